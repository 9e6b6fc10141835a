/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the image loader
 * in use; this one hands on to Glide (served).
 */
package com.umeng.comm.core.sdkmanager;

import android.graphics.drawable.ColorDrawable;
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
				request = request.placeholder(new ColorDrawable(option.mLoadingResId));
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
