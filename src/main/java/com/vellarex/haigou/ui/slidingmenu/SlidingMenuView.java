/*
 * Lays all children in one horizontal row and moves between them by scrolling this view's own
 * content. A scroll x equal to the first child's width shows the body, and 0 shows the menu. A
 * Scroller animates each move, and computeScroll applies one step per frame until the Scroller
 * finishes.
 */
package com.vellarex.haigou.ui.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单：the first child is the menu, the last child the page body, laid side by side. The
 * body is shown at first; scrollRight slides the body right to show the menu, scrollLeft slides it
 * back. A menu child without an exact width takes four fifths of the view's width.
 */
public class SlidingMenuView extends ViewGroup {

	private static final int SCROLL_DURATION = 300;

	private final Scroller mScroller;
	private boolean mFirstLayout = true;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Every child is given the measured height exactly, so menu and body always fill the view
		// vertically.
		int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = width;
			if (i < getChildCount() - 1) {
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				// Every child but the last uses its layout width if positive, otherwise 4/5 of the
				// view: 864 px on a 1080 px view. MATCH_PARENT and WRAP_CONTENT are negative, so
				// they also get 4/5.
				childWidth = lp != null && lp.width > 0 ? lp.width : width * 4 / 5;
			}
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Only the first layout jumps straight to the body, with no animation; later layouts keep
		// the current scroll position.
		if (mFirstLayout) {
			mFirstLayout = false;
			scrollTo(getMenuWidth(), 0);
		}
	}

	private int getMenuWidth() {
		// With one child or none there is no menu, so both scroll targets are 0.
		return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
	}

	/** Hides the menu: the body slides back over it. */
	public void scrollLeft() {
		smoothScrollTo(getMenuWidth());
	}

	/** Shows the menu at the left: the body slides right. */
	public void scrollRight() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		// The distance is measured from the current scroll, so a call made during an animation
		// starts from where the content is now.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Each step asks for another frame until computeScrollOffset reports that the Scroller
			// has finished.
			postInvalidate();
		}
	}
}
