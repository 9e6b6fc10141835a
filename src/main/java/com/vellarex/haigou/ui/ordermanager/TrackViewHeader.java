/*
 * A LinearLayout that inflates track_view_header into itself when constructed, so
 * LogisticsInfoActivity can find order_id and price in it. The inflated view sits in a static
 * field, so each new instance replaces the reference.
 */
package com.vellarex.haigou.ui.ordermanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;

public class TrackViewHeader extends LinearLayout {
	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private static final String TAG = "HomeListViewHeader";
	private static View mHeaderView;
	Context mContext;

	public TrackViewHeader(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		addHeaderView();
	}

	/**
	 * 初始化头部
	 */
	private void addHeaderView() {
		// Inflated without attaching, then added full width with wrapped height.
		mHeaderView = mInflater.inflate(R.layout.track_view_header, this, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mHeaderView,params);
	}
}
