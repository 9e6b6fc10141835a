/*
 * Adds no behaviour to CustomViewPager; the two-argument constructor lets layouts inflate it from
 * XML.
 */
package com.vellarex.haigou.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.vellarex.haigou.ui.searchview.CustomViewPager;

/**
 * 首页的ViewPager：pages change only through the bottom bar (see CustomViewPager).
 */
public class HomeViewPager extends CustomViewPager {

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
