/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the image loader
 * in use; this one hands on to Glide (served).
 */
package com.umeng.comm.core.sdkmanager;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.imageloader.UMImageLoader;

public class ImageLoaderManager {

	private static final ImageLoaderManager sInstance = new ImageLoaderManager();

	private final UMImageLoader mLoader = new UMImageLoader() {
		@Override
		public void displayImage(String url, ImageView imageView, ImgDisplayOption option) {
			DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url);
			if (option != null && option.mLoadingResId != 0) {
				Drawable loading;
				try {
					loading = imageView.getResources().getDrawable(option.mLoadingResId);
				} catch (Resources.NotFoundException e) {
					loading = new ColorDrawable(option.mLoadingResId);
				}
				request = request.placeholder(loading);
			}
			request.into(imageView);
		}
	};

	public static ImageLoaderManager getInstance() {
		return sInstance;
	}

	public UMImageLoader getCurrentSDK() {
		return mLoader;
	}
}
