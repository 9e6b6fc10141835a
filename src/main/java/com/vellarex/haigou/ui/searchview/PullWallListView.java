/*
 * Adds no behaviour to PLA_AbsListView. Its nested MyListViewListener only extends MyListView's
 * listener, so one can be passed wherever the other is expected.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 瀑布流列表：two columns (PLA_AbsListView) with the pull-to-refresh and load-more of
 * ui.categateview.MyListView.
 */
public class PullWallListView extends PLA_AbsListView {

	public PullWallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface MyListViewListener extends com.vellarex.haigou.ui.categateview.MyListView.MyListViewListener {
	}
}
