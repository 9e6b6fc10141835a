/*
 * The host screen calls getSlideImageLayout once per picture, then setCircleImageLayout with the
 * count, then getCircleImageLayout and getLinearLayout for each dot. setPageIndex later relights
 * the dots as pages change. Page and dot sizes come from the static screen width. What a tap opens
 * depends on the screen flag read when the object is built.
 */
package com.vellarex.haigou.customui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.wantbuy.ToBuyDetailsActivity;

/**
 * Builds the pages and indicator dots of a details screen's picture slides. The pages are square,
 * as wide as the screen; a tap on a page opens the screen's picture viewer.
 */
public class SlideImageLayout {

	/**
	 * The details screen being built, set by it before its slides: 1 ProductDetailsActivity, 2
	 * SpecialProductDetailsActivity, 3 ToBuyDetailsActivity.
	 */
	public static int CurrentViewFlag = 0;

	private Activity mActivity;
	/**
	 * Copied from CurrentViewFlag in the constructor, so a later change to the static flag does
	 * not affect this instance.
	 */
	private int mViewFlag;
	/**
	 * Null until setCircleImageLayout runs, and getCircleImageLayout and setPageIndex need it set
	 * first.
	 */
	private ImageView[] mCircleImageViews;
	/**
	 * Index of the lit dot. It stays 0 until setPageIndex runs, which is why dot 0 starts lit.
	 */
	private int mPageIndex = 0;

	public SlideImageLayout(Activity activity) {
		mActivity = activity;
		mViewFlag = CurrentViewFlag;
	}

	/** A page showing the picture at url. */
	public View getSlideImageLayout(String url) {
		LinearLayout layout = new LinearLayout(mActivity);
		ImageView imageView = new ImageView(mActivity);
		// Both sides are the screen width, which gives a full-width square page.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(getParentWidth(), getParentHeight()));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the flag and the activity's class must match. With any other pair, such as
				// flag 0, a tap does nothing.
				if (mViewFlag == 1 && mActivity instanceof ProductDetailsActivity) {
					((ProductDetailsActivity) mActivity).onClickPicArea(v);
				} else if (mViewFlag == 2 && mActivity instanceof SpecialProductDetailsActivity) {
					((SpecialProductDetailsActivity) mActivity).onClickPicAreaSpecial(v);
				} else if (mViewFlag == 3 && mActivity instanceof ToBuyDetailsActivity) {
					((ToBuyDetailsActivity) mActivity).onClickPicArea(v);
				}
			}
		});
		// The shared ImageLoader loads the picture asynchronously, and it must be initialised
		// before this runs.
		ImageLoader.getInstance().displayImage(url, imageView);
		layout.addView(imageView);
		return layout;
	}

	/** Makes room for size indicator dots. */
	public void setCircleImageLayout(int size) {
		// A new array drops its hold on earlier dots, so setPageIndex then reaches only dots made
		// after this call.
		mCircleImageViews = new ImageView[size];
	}

	/** The indicator dot of page index; the first one starts lit. */
	public ImageView getCircleImageLayout(int index) {
		ImageView imageView = new ImageView(mActivity);
		// The dot is compared with mPageIndex, so dots made after setPageIndex(2) start with dot 2
		// lit, not dot 0.
		imageView.setBackgroundResource(index == mPageIndex ? R.drawable.bl_home_page_on
				: R.drawable.bl_home_page_off);
		// index must be below the size given to setCircleImageLayout, or this store throws
		// ArrayIndexOutOfBoundsException.
		mCircleImageViews[index] = imageView;
		return imageView;
	}

	/** Wraps a dot in a layout, width by height on a 720-pixel wide design, with a gap on each side. */
	public View getLinearLayout(ImageView imageView, int width, int height) {
		// Design pixels are scaled to the screen: on a 1080-pixel screen a 10 x 10 dot becomes 15
		// x 15, with margins of 1080 * 5 / 720 = 7.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scale(width), scale(height));
		params.leftMargin = scale(5);
		params.rightMargin = scale(5);
		imageView.setLayoutParams(params);
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(imageView);
		return layout;
	}

	/** The page shown now: its dot is lit, the others not. */
	public void setPageIndex(int index) {
		mPageIndex = index;
		for (int i = 0; i < mCircleImageViews.length; i++) {
			// Empty slots are skipped, so the call does not fail before every dot exists.
			if (mCircleImageViews[i] != null) {
				mCircleImageViews[i].setBackgroundResource(i == index ? R.drawable.bl_home_page_on
						: R.drawable.bl_home_page_off);
			}
		}
	}

	/**
	 * Both page dimensions come from the screen width alone, whatever the real parent is.
	 */
	public int getParentWidth() {
		return MyApplication.screenWidth;
	}

	public int getParentHeight() {
		return MyApplication.screenWidth;
	}

	private int scale(int size) {
		// Math.max keeps every size at least 1 pixel: 1 design pixel on a 480-pixel screen is 480
		// / 720 = 0, which is raised to 1.
		return Math.max(1, MyApplication.screenWidth * size / 720);
	}
}
