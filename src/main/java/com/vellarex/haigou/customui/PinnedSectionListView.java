/*
 * Draws a detached copy of the current section row over the list's top edge. Each scroll callback
 * runs updatePinnedView, which finds the nearest section row at or above the first visible row,
 * builds the copy with makePinnedView and works out how far the next section row pushes it up.
 * dispatchDraw then paints the copy after the real rows. Only adapters that implement
 * PinnedSectionListAdapter get pinning.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the view types the adapter marks as pinned) stay drawn at the top
 * while their section scrolls under them; the next section row pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter of a PinnedSectionListView: tells which view types are section rows.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * Null when the adapter does not implement the interface, and then nothing is ever pinned.
	 */
	private PinnedSectionListAdapter mPinnedAdapter;
	private View mPinnedView;
	/**
	 * Adapter position the copy was built from, or -1 when there is none. A scroll within one
	 * section reuses the copy.
	 */
	private int mPinnedPosition = -1;
	/**
	 * Zero or negative number of pixels the copy is moved up while the next section row pushes it
	 * out.
	 */
	private int mTranslateY;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updatePinnedView(firstVisibleItem, visibleItemCount);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old copy is cleared before super.setAdapter, so a row built from the old adapter is
		// never drawn over the new data.
		mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(int position) {
		return position >= 0 && position < mPinnedAdapter.getCount()
				&& mPinnedAdapter.isItemViewTypePinned(mPinnedAdapter.getItemViewType(position));
	}

	private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
		View pinned = null;
		int headers = getHeaderViewsCount();
		// Scroll positions count header views, so subtracting them gives adapter positions: first
		// visible 3 with one header is adapter row 2.
		int first = firstVisibleItem - headers;
		int section = -1;
		if (mPinnedAdapter != null && getChildCount() > 0) {
			for (int p = Math.min(first, mPinnedAdapter.getCount() - 1); p >= 0; p--) {
				if (isPinned(p)) {
					section = p;
					break;
				}
			}
		}
		// A section row that is itself fully at the top needs no copy drawn over it.
		boolean onTop = section >= 0 && section == first && getChildAt(0).getTop() >= getPaddingTop();
		if (section >= 0 && !onTop) {
			// getView, measure and layout run again only when the section changes, not on every
			// scroll frame.
			if (section != mPinnedPosition || mPinnedView == null) {
				mPinnedView = makePinnedView(section);
				mPinnedPosition = section;
			}
			pinned = mPinnedView;
			mTranslateY = 0;
			// Finds the next section row on screen. If its top is closer than the copy's height,
			// the copy moves up by the overlap: a copy 80 high with the next top at 50 gives 50 -
			// 80 = -30.
			for (int i = 1; i < visibleItemCount && i < getChildCount(); i++) {
				if (isPinned(first + i)) {
					int nextTop = getChildAt(i).getTop() - getPaddingTop();
					if (nextTop < pinned.getHeight()) {
						mTranslateY = nextTop - pinned.getHeight();
					}
					break;
				}
			}
		}
		if (pinned == null) {
			mPinnedView = null;
			mPinnedPosition = -1;
		}
		invalidate();
	}

	private View makePinnedView(int position) {
		View view = mPinnedAdapter.getView(position, null, this);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A positive fixed height in the row's params is used exactly. Wrap or match values are
		// measured unbounded, so the copy takes its content height.
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// The copy is placed at 0,0, and its place on screen comes only from the canvas translate
		// in dispatchDraw.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}
}
