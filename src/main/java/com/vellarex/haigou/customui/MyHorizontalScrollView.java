/*
 * Turns an adapter's items into a fixed row of views inside one horizontal scroller, with no
 * recycling.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滑动的图片条：initDatas puts one view per adapter item into a horizontal row.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * The row that holds the item views. It is found or made on the first initDatas call and kept
	 * for later calls.
	 */
	private LinearLayout mContainer;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDatas(BaseAdapter adapter) {
		if (mContainer == null) {
			// A LinearLayout already declared as the first child is reused. Otherwise the children
			// are removed, because a HorizontalScrollView holds only one child.
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				removeAllViews();
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer);
			}
		}
		// Each call rebuilds the whole row. Passing null as convertView offers the adapter no view
		// to reuse.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			mContainer.addView(adapter.getView(i, null, mContainer));
		}
	}
}
