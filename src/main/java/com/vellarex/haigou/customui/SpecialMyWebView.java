/*
 * Lets a WebView share vertical drags with an enclosing scrolling parent. While the public flag is
 * set, the view keeps the gesture as long as its page can still scroll in the drag direction, and
 * it hands the gesture back to the parent at the top or bottom edge.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SpecialMyWebView extends WebView {

	private boolean isScroll = false;
	PointF downP = new PointF();
	PointF curP = new PointF();
	public boolean isScrollViewExtend_botm = false;
	private boolean isRun = false;

	public SpecialMyWebView(Context context) {
		super(context);

	}

	public SpecialMyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialMyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandle = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			curP.x = event.getX();
			curP.y = event.getY();

			if (isScrollViewExtend_botm) {
				isScroll = true;
				isRun = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;
		case MotionEvent.ACTION_UP:
			isScroll = false;

			if (isScrollViewExtend_botm) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;
		case MotionEvent.ACTION_MOVE: {
			// Drag direction is measured from the down position. At the bottom, an upward drag
			// releases the gesture to the parent; at the top, a downward drag releases it.
			float y = event.getY(event.getPointerCount() - 1);

			if (isBottom())
				isScroll = false;
			if (isScrollViewExtend_botm && isBottom()) {
				if ((curP.y - y) < 0)
					isScroll = true;
			}

			if (isTop())
				isScroll = false;
			if (isScrollViewExtend_botm && isTop()) {
				if ((curP.y - y) >= 0)
					isScroll = true;
			}

			getParent().requestDisallowInterceptTouchEvent(isScroll); 

			break;
		}
		}

		// isRun becomes true only on a down event with the flag set; before that the WebView
		// itself gets no touches and this method returns false.
		if(isRun)
			isHandle = super.onTouchEvent(event);

		return isHandle;
	}

	private boolean isBottom() {
		return this.getContentHeight() * getScale()
				- (this.getHeight() + this.getScrollY()) < 1;
	}

	private boolean isTop() {
		return this.getScrollY() < 10;
	}

}
