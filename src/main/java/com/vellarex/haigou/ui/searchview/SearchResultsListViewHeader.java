/*
 * Inflates search_results_list_header into this LinearLayout at full width and wrapped height, so
 * the list adds the whole block as one header view.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellarex.haigou.R;

/**
 * 搜索结果列表头部：轮播广告、运营位和排序栏。
 * Wraps search_results_list_header as a list header row; the screen finds its views with findViewById and fills them.
 */
public class SearchResultsListViewHeader extends LinearLayout {

	public SearchResultsListViewHeader(Context context, ImageLoader imageLoader) {
		super(context);
		// The layout is inflated with this view as parent but not attached. The explicit addView
		// then sets the width to match this view.
		View headerView = LayoutInflater.from(context).inflate(R.layout.search_results_list_header, this, false);
		addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
