package com.vellarex.haigou.ui.special;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellarex.haigou.R;

/**
 * 特卖页列表头部：两个标签（正在特卖、即将开始）。
 * Wraps special_listview_header as a list header row; the screen finds its views with findViewById and fills them.
 */
public class SpecialListViewHeader extends LinearLayout {

	public SpecialListViewHeader(Context context, ImageLoader imageLoader) {
		super(context);
		View headerView = LayoutInflater.from(context).inflate(R.layout.special_listview_header, this, false);
		addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
