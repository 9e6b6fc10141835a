/*
 * Lets MyGallery auto-scroll only when setPagerCount reported more than one banner.
 */
package com.vellarex.haigou.ui.special;

import android.content.Context;
import android.util.AttributeSet;

import com.vellarex.haigou.ui.homeview.MyGallery;

/**
 * 特卖/品类页轮播广告：MyGallery whose adapters report Integer.MAX_VALUE items, so the real banner
 * count is given with setPagerCount; a single banner does not page by itself.
 */
public class BannerGallery extends MyGallery {

	/**
	 * Static, so one count is shared by every BannerGallery; the last setPagerCount call applies
	 * to all of them. With the default of 0, none auto-scrolls.
	 */
	private static int mPagerCount = 0;

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setPagerCount(int count) {
		mPagerCount = count;
	}

	@Override
	protected boolean canAutoScroll() {
		return mPagerCount > 1;
	}
}
