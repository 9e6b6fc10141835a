/*
 * A ViewPager that ignores touches: both touch hooks return false, so a swipe never changes the
 * page and only setCurrentItem does.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that does not page on swipes: its pages are switched only by setCurrentItem from the
 * tab bar beside it, which does not follow swipes. Touches go to the page content.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false never claims a touch, so it passes on to the views inside the page.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
