package com.vellarex.haigou.ui.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellarex.haigou.ui.categateview.MyListView;

/**
 * 下拉刷新容器：the layout that holds a pull-to-refresh list (MyListView, which draws the pull
 * header itself). finishRefresh ends the refresh of the lists inside.
 */
public class RefreshableView extends LinearLayout {

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void finishRefresh() {
		finishRefresh(this);
	}

	private static void finishRefresh(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof MyListView) {
				((MyListView) child).stopRefresh();
			} else if (child instanceof ViewGroup) {
				finishRefresh((ViewGroup) child);
			}
		}
	}
}
