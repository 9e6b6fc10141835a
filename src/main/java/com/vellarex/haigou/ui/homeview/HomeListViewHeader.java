/*
 * Inflates the home_listview_header layout into this LinearLayout, so a list can add the whole
 * header as one view.
 */
package com.vellarex.haigou.ui.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellarex.haigou.R;

/**
 * 首页列表头部：轮播广告、想买入口、特卖入口、首页图片和爆品列表。
 * Wraps home_listview_header as a list header row; the screen finds its views with findViewById and fills them.
 */
public class HomeListViewHeader extends LinearLayout {

	public HomeListViewHeader(Context context, ImageLoader imageLoader) {
		super(context);
		// attachToRoot is false so the view is added only once, by the addView below, with full
		// width and content height.
		View headerView = LayoutInflater.from(context).inflate(R.layout.home_listview_header, this, false);
		addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
