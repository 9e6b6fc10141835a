/*
 * Keeps every touch on a row for the row itself.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 待支付订单的商品图片行：takes the touches of its children, so a tap anywhere on the row reaches
 * the row's own click listener.
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true for every event, ACTION_DOWN included, sends the whole gesture to this
		// layout's own touch handling, so child clicks never run.
		return true;
	}
}
