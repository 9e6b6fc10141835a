/*
 * Decides for each gesture whether the vertical scroller takes the touches, by comparing how far
 * the finger has moved along each axis.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes only mainly vertical moves, so horizontal galleries inside keep their
 * swipes. A child may still keep the touches with requestDisallowInterceptTouchEvent.
 */
public class ScrollViewExtend extends ScrollView {

	/**
	 * Both distances are summed from ACTION_DOWN, and each move adds the absolute step on its
	 * axis.
	 */
	private float mDistanceX;
	private float mDistanceY;
	private float mLastX;
	private float mLastY;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDistanceX = 0f;
			mDistanceY = 0f;
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mDistanceX += Math.abs(ev.getX() - mLastX);
			mDistanceY += Math.abs(ev.getY() - mLastY);
			mLastX = ev.getX();
			mLastY = ev.getY();
			// Once the horizontal total is larger, every move goes to the children. Moves of
			// (10,4) then (8,6) give 18 against 10.
			if (mDistanceX > mDistanceY) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
