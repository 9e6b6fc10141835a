/*
 * Moves only the header's top margin through three states: -height hides the header and 0 shows it
 * whole. onInterceptTouchEvent takes a downward drag only when the content is at its top.
 * onTouchEvent then moves the header by half the drag. On release the header either snaps back or
 * stays open and starts the listener's refresh, which lasts until onHeaderRefreshComplete is
 * called.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellarex.haigou.R;

/**
 * 下拉刷新布局：a vertical LinearLayout whose first child is a header (layout refresh_header) kept
 * above the content by a negative top margin. When the list or scroll view inside is at its top,
 * pulling down moves the header into view; letting go once it is fully shown starts a refresh.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View mHeaderView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Read from the header's layout params, so refresh_header needs a fixed height; this value is
	 * both the hidden offset and the distance the margin must climb to reach 0.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private float mLastMotionY;
	/**
	 * Minimum downward travel, in pixels, before a drag is taken away from the child.
	 */
	private final int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		mHeaderViewHeight = params.height;
		params.topMargin = -mHeaderViewHeight;
		// Index 0 puts the header above every other child, and the negative margin places it above
		// the visible area.
		addView(mHeaderView, 0, params);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	/** The "last updated" line under the header text; null hides it. */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called after each refresh: until then the state stays REFRESHING, so new pulls are
	 * neither intercepted nor tracked.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		setState(PULL_TO_REFRESH);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true hands the rest of the gesture to onTouchEvent. mLastMotionY is not
			// updated here, so the first tracked move is measured from the down point and the slop
			// distance counts toward the pull.
			return mHeaderState != REFRESHING && e.getRawY() - mLastMotionY > mTouchSlop
					&& isContentAtTop(this);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderState != REFRESHING) {
				float deltaY = e.getRawY() - mLastMotionY;
				mLastMotionY = e.getRawY();
				// Example with height 60 and margin -60: a finger moving down 80 px gives -20,
				// still PULL_TO_REFRESH; another 50 px gives 5, which is RELEASE_TO_REFRESH. The
				// margin never goes below fully hidden and has no upper limit.
				int top = Math.max(getHeaderTopMargin() + (int) (deltaY / 2), -mHeaderViewHeight);
				setHeaderTopMargin(top);
				setState(top >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		default:
			// Every action other than down and move, up and cancel included, ends the drag. A
			// fully shown header locks at 0 and fires the listener, a partly shown one slides back
			// to hidden, and a refreshing one stays as it is.
			if (mHeaderState == RELEASE_TO_REFRESH) {
				setHeaderTopMargin(0);
				setState(REFRESHING);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mHeaderState != REFRESHING) {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		return true;
	}

	/**
	 * True when the first list or scroll view inside is scrolled to its top (or there is none).
	 */
	private boolean isContentAtTop(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child == mHeaderView || child.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (child instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child;
				// An empty adapter view counts as at its top; otherwise its first item must be
				// position 0, with its top not above the top padding.
				return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
						&& list.getChildAt(0).getTop() >= list.getPaddingTop());
			}
			if (child instanceof ScrollView) {
				return child.getScrollY() == 0;
			}
			// Other containers are searched in turn. A nested one that is not at its top ends the
			// search with false; one that is at its top lets the loop go on to the next sibling.
			if (child instanceof ViewGroup && !isContentAtTop((ViewGroup) child)) {
				return false;
			}
		}
		return true;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again makes the view lay itself out again, so the new margin shows.
		mHeaderView.setLayoutParams(params);
	}

	private void setState(int state) {
		mHeaderState = state;
		mHeaderProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == REFRESHING) {
			mHeaderTextView.setText("正在刷新...");
		} else if (state == RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开刷新数据");
		} else {
			mHeaderTextView.setText("下拉刷新");
		}
	}
}
