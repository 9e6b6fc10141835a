/*
 * Decides for each gesture whether the enclosing scroll view may intercept touches: the DOWN uses
 * the current isScrollViewExtend_botm flag, and every MOVE recomputes it from the list's position
 * and the finger's distance from the DOWN point.
 */
package com.vellarex.haigou.ui.categateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 商品详情页评论列表。
 * The list sits inside a ScrollViewExtend. While that scroll view is scrolled to its bottom
 * (isScrollViewExtend_botm), the list keeps the touches for itself, and hands them back when it is
 * at its own top and the finger moves down, so the page scrolls back up.
 */
public class SpecialMyListView extends MyListView {

	/**
	 * Public and written from outside; read at every DOWN and MOVE, so a change takes effect on
	 * the next touch event.
	 */
	public boolean isScrollViewExtend_botm = false;
	private float mDownY;

	public SpecialMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface SpecialMyListViewListener extends MyListViewListener {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(isScrollViewExtend_botm);
				break;
			case MotionEvent.ACTION_MOVE:
				// At its top when row 0 is first and its top edge is not above the list's, or when
				// there are no child rows.
				boolean atTop = getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				// ev.getY() > mDownY means the finger is below where it went down, a downward
				// pull; at the top that gives the gesture back to the parent.
				getParent().requestDisallowInterceptTouchEvent(
						isScrollViewExtend_botm && !(atTop && ev.getY() > mDownY));
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
