/*
 * Adapter that shows a list of applications in pages of four, each page holding up to four
 * icon-and-name slots. The constructor stores the list and page count in static fields, so every
 * instance shares them and the newest adapter's data is what all pages read. getView maps page p
 * to items 4p through 4p+3. Icons load through the supplied ImageLoader with caching and a
 * one-time fade-in. Tapping a filled slot checks connectivity, stores the result in
 * UrlUtil.isConnected, and opens the item's link with a VIEW intent, or shows a toast when
 * offline.
 */
package com.vellarex.haigou.ui.mybeilou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ApplicationBean;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApplicationAdapter extends BaseAdapter {

	/**
	 * Static list replaced by each constructor; getView and the click handlers read it when they
	 * run, so a newer adapter changes what an older one displays and opens.
	 */
	public static ArrayList<ApplicationBean> mHomeSpecialsBeans;
	/**
	 * Used only as the tag on each inflated page view.
	 */
	public static Integer[] imgs = {
			R.drawable.biz_ad_new_version1_img0,
			R.drawable.biz_ad_new_version1_img0, R.drawable.biz_ad_new_version1_img0 };
	private Context context;
	/**
	 * Static page count written by the constructor and returned by getCount.
	 */
	public static int PagerCount;
	ImageView imageView, imageView1, imageView2;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Uri uri;
	Intent intent;
	private List<String> imageUrls;
	private ApplicationAdapter self;
	private AsyncBitmapLoader asyncBitmapLoader;

	public ApplicationAdapter(ArrayList<ApplicationBean> HomeSpecialsBeans,
			Context context, ImageLoader mImageLoader) {

		this.context = context;
		// Kept so the handler's inner class can reach this adapter.
		self = this;
		imageLoader = mImageLoader;
		int AllSpecialCount;
		mHomeSpecialsBeans = HomeSpecialsBeans;
		// HomeSpecialsBeans must be non-null, since its size is read here.
		AllSpecialCount = HomeSpecialsBeans.size();

		// 每页显示 4 个应用
		if (AllSpecialCount > 0) {
			// Four apps per page, rounded up: 10 apps give 3 pages, 16 give 4. The chain covers up
			// to 24 apps, or 6 pages, and the last branch covers larger lists.
			if (AllSpecialCount <= 4) {
				PagerCount = 1;
			} else if (AllSpecialCount <= 8 && AllSpecialCount > 4) {
				PagerCount = 2;
			} else if (AllSpecialCount <= 12 && AllSpecialCount > 8) {
				PagerCount = 3;
			} else if (AllSpecialCount <= 16 && AllSpecialCount > 12) {
				PagerCount = 4;
			} else if (AllSpecialCount <= 20 && AllSpecialCount > 16) {
				PagerCount = 5;
			} else if (AllSpecialCount <= 24 && AllSpecialCount > 20) {
				PagerCount = 6;
			} else {
				// Adding 3 before dividing rounds up: 25 apps give 28 / 4 = 7 pages.
				PagerCount = (AllSpecialCount + 3) / 4;
			}
		} else {
			// An empty list gives zero pages, so getView is not asked for any.
			PagerCount = 0;
		}

		asyncBitmapLoader = new AsyncBitmapLoader();

		// Resetting the view before loading stops a recycled slot from showing its old icon while
		// the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.build();
	}

	/**
	 * Counts pages, not applications.
	 */
	public int getCount() {

		return PagerCount;
	}

	public Object getItem(int arg0) {
		// The position itself, boxed, stands in for the item.
		return arg0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates only when there is no recycled view, giving it full-width Gallery layout
		// params.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.app_item, null);

			Gallery.LayoutParams para = new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(para);
			convertView.setTag(imgs);
		}

		ImageView gallery_image = (ImageView) convertView
				.findViewById(R.id.gallery_image);
		ImageView gallery_image2 = (ImageView) convertView
				.findViewById(R.id.gallery_image_1);
		ImageView gallery_image3 = (ImageView) convertView
				.findViewById(R.id.gallery_image_2);
		ImageView gallery_image4 = (ImageView) convertView
				.findViewById(R.id.gallery_image_3);

		TextView gallery_text = (TextView) convertView
				.findViewById(R.id.gallery_text);
		TextView gallery_text_2 = (TextView) convertView
				.findViewById(R.id.gallery_text_2);
		TextView gallery_text_3 = (TextView) convertView
				.findViewById(R.id.gallery_text_3);
		TextView gallery_text_4 = (TextView) convertView
				.findViewById(R.id.gallery_text_4);
		// Slot one is filled without a bounds check: since position is below ceil(n / 4), index 4p
		// is at most n - 1. With 5 apps, page 1 starts at index 4, the last one.
		String AppName1 = mHomeSpecialsBeans.get(position * 4).getName();
		gallery_text.setText(AppName1);

		// Slots two to four are filled only when their index exists; with 5 apps, page 1 fills
		// slot one alone.
		if (position * 4 + 1 <= mHomeSpecialsBeans.size() - 1) {
			String AppName2 = mHomeSpecialsBeans.get(position * 4 + 1).getName();
			gallery_text_2.setText(AppName2);
			imageLoader.displayImage(mHomeSpecialsBeans.get(position * 4 + 1)
					.getIcon(), gallery_image2, options,
					animateFirstListener);
		}
		if (position * 4 + 2 <= mHomeSpecialsBeans.size() - 1) {
			String AppName3 = mHomeSpecialsBeans.get(position * 4 + 2).getName();
			gallery_text_3.setText(AppName3);
			imageLoader.displayImage(mHomeSpecialsBeans.get(position * 4 + 2)
					.getIcon(), gallery_image3, options,
					animateFirstListener);
		}
		if (position * 4 + 3 <= mHomeSpecialsBeans.size() - 1) {
			String AppName4 = mHomeSpecialsBeans.get(position * 4 + 3).getName();
			gallery_text_4.setText(AppName4);
			imageLoader.displayImage(mHomeSpecialsBeans.get(position * 4 + 3)
					.getIcon(), gallery_image4, options,
					animateFirstListener);
		}
		imageLoader.displayImage(mHomeSpecialsBeans.get(position * 4)
				.getIcon(), gallery_image, options,
				animateFirstListener);

		// Each handler captures position and checks its index against the list's size at click
		// time, because the static list may have been replaced since the page was built.
		gallery_image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (position * 4 < mHomeSpecialsBeans.size()) {
					// The network result is written to a shared static flag before it is tested,
					// so other code sees the latest check.
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(context);
					if (UrlUtil.isConnected) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri
								.parse(mHomeSpecialsBeans.get(position * 4)
										.getLink());
						intent.setData(content_url);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...",
								1000).show();
					}
				}
			}
		});
		gallery_image2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Unlike the other three handlers, this one checks the network before the bounds
				// check, so the shared flag is refreshed even when the slot is empty.
				UrlUtil.isConnected = NetUtil
						.isNetworkConnected(context);
				if (UrlUtil.isConnected) {
					if (position * 4 + 1 < mHomeSpecialsBeans.size()) {
						Uri uri = Uri
								.parse(mHomeSpecialsBeans.get(position * 4 + 1)
										.getLink());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					}
				} else {
					Toast.makeText(context, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...", 1000)
							.show();
				}
			}
		});
		gallery_image3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (position * 4 + 2 < mHomeSpecialsBeans.size()) {
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(context);
					if (UrlUtil.isConnected) {
						Uri uri = Uri
								.parse(mHomeSpecialsBeans.get(position * 4 + 2)
										.getLink());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					} else {
						Toast.makeText(context, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...",
								1000).show();
					}
				}
			}
		});
		gallery_image4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (position * 4 + 3 < mHomeSpecialsBeans.size()) {
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(context);
					if (UrlUtil.isConnected) {
						Uri uri = Uri.parse(mHomeSpecialsBeans.get(position * 4 + 3)
										.getLink());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					} else {
						Toast.makeText(context, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...",
								1000).show();
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Fades a bitmap in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI appear at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of shown URIs is shared by all instances; shown
		 * code only adds to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed or empty load is skipped and not recorded, so a later successful load still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * One listener instance serves all four slots on every page.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter; message 0
	 * refreshes the adapter, other codes only reach the superclass, and any exception is
	 * swallowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:

					self.notifyDataSetChanged();
					break;

				}

				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

}
