package com.vellarex.haigou.ui.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Full-screen viewer of the pictures it is given ("image_urls"), opened at "image_index"; swiping
 * pages through them, "n/total" tells where one is, and a tap closes the viewer. Pictures of a
 * post being written ("from_createfeed") are local files and are not cached.
 */
public class ImagePagerActivity extends Activity {

	private String[] mUrls;
	private TextView mIndicator;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		mUrls = getIntent().getStringArrayExtra("image_urls");
		if (mUrls == null) {
			mUrls = new String[0];
		}
		int index = getIntent().getIntExtra("image_index", 0);
		boolean localFiles = getIntent().getBooleanExtra("from_createfeed", false);
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false).cacheOnDisk(!localFiles)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

		mIndicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		if (index < 0 || index >= mUrls.length) {
			index = 0;
		}
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		mIndicator.setText(mUrls.length == 0 ? "" : (position + 1) + "/" + mUrls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.item_pager_image, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image_item);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(mUrls[position], image, mOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
