/*
 * A ListView with a pull-down header and a load-more footer, driven by its own touch and scroll
 * callbacks. onTouchEvent grows the header row while the list is at its top; on release it either
 * calls startRefresh(true) or collapses the header, and the caller ends a refresh with
 * stopRefresh. The scroll callbacks call checkLoadMore, which sets mLoadingMore and calls
 * onLoadMore; no further page starts until stopLoadMore clears it. The list is its own scroll
 * listener and forwards every event to the one given to setOnScrollListener, and onScroll also
 * shows or hides the floating layout given to setLayout.
 */
package com.vellarex.haigou.ui.categateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellarex.haigou.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 * Its own header (layout mylistview_header) is always the first header row; pulling it down past
 * its full height and letting go starts a refresh. Scrolling to the end while load-more is on
 * shows the view given to setLoadMoreView and asks the listener for the next page.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** The header follows the finger at this fraction of the pull distance. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Header states; setState maps each one to the progress bar's visibility and the hint text.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/** True while the list is not scrolling; adapters load images only then. */
	public boolean isMovingStop = true;

	private MyListViewListener mListViewListener;
	private OnScrollListener mScrollListener;

	private View mHeaderView;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private ProgressBar mProgressBar;
	/**
	 * Pulling past this height arms a refresh, and a running refresh shows the header at exactly
	 * this height.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh; while it is set, touches don't resize the header
	 * and checkLoadMore starts nothing.
	 */
	private boolean mPullRefreshing = false;
	/**
	 * Raw Y of the previous touch event; -1 means none, so the next event starts from its own
	 * position with a delta of 0.
	 */
	private float mLastY = -1;

	/**
	 * Created on the first setLoadMoreView and reused afterwards, so the list never gets a second
	 * load-more footer.
	 */
	private LinearLayout mLoadMoreFooter;
	private LinearLayout mLoadMoreView;
	private boolean mCanLoadMore = false;
	/**
	 * Set by checkLoadMore and cleared only by stopLoadMore, so the caller must call stopLoadMore
	 * after every onLoadMore, on failure and on an empty page too, or paging stops.
	 */
	private boolean mLoadingMore = false;
	/**
	 * Last reported scroll state; onScroll checks for the end only while the list moves, and
	 * onScrollStateChanged checks once it stops.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	/** Shown over the list once the last header row reaches the top. */
	private LinearLayout mFloatLayout;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Calls the super method because the override below only stores the caller's listener;
		// this keeps the list itself receiving scroll events.
		super.setOnScrollListener(this);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.mylistview_header, this, false);
		mHintTextView = (TextView) mHeaderView.findViewById(R.id.listview_header_hint_textview);
		mTimeTextView = (TextView) mHeaderView.findViewById(R.id.listview_header_time);
		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.listview_header_progressbar);
		// The pull threshold is the content's layout height, so that view needs a fixed height in
		// the layout for the comparisons in onTouchEvent to measure a distance.
		mHeaderContentHeight = mHeaderView.findViewById(R.id.listview_header_content).getLayoutParams().height;
		mTimeTextView.setText(R.string.listview_header_last_time);
		// A list measures a header row of height 0 as wrap_content, so the pulled part sits in a
		// holder row that takes the height it is given.
		LinearLayout holder = new LinearLayout(context);
		// Starts at height 0, so the header stays hidden until a pull or a refresh gives it
		// height.
		holder.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added during construction, before any caller can add headers, so it is always header row
		// 0; updateFloatLayout counts on that.
		addHeaderView(holder, null, false);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface MyListViewListener {
		/** Called when a pull starts, before the header grows, so the time text can be updated. */
		void onBeforeChangeHeight();

		void onRefresh();

		void onLoadMore();
	}

	public void setListViewListener(MyListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * Disabled, the header is made invisible and collapsed, and onTouchEvent ignores pulls.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setRefreshTime(String time) {
		mTimeTextView.setText(time);
	}

	/**
	 * Shows the refreshing header; with notify the listener's onRefresh is called too.
	 */
	public void startRefresh(boolean notify) {
		// Set before the listener runs, so pulls and load-more checks are ignored for the whole
		// refresh.
		mPullRefreshing = true;
		setState(STATE_REFRESHING);
		// With pull refresh off the header stays collapsed, but the flag and the listener call
		// still happen.
		if (mEnablePullRefresh) {
			setHeaderHeight(mHeaderContentHeight);
		}
		if (notify && mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** Shows the refreshing header without calling onRefresh. */
	public void startRefreshNot2OnRefresh() {
		startRefresh(false);
	}

	/**
	 * Always collapses the header and resets the hint, whether or not a refresh was showing.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		setState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		if (!canLoadMore) {
			showLoadMoreView(false);
		}
	}

	/**
	 * The view is kept in a footer of its own and shown only while a page is loading.
	 */
	public void setLoadMoreView(LinearLayout loadMoreView) {
		if (mLoadMoreFooter == null) {
			mLoadMoreFooter = new LinearLayout(getContext());
			addFooterView(mLoadMoreFooter, null, false);
		}
		// Replaces any earlier view, then shows the new one only if a page is loading at this
		// moment.
		mLoadMoreFooter.removeAllViews();
		mLoadMoreView = loadMoreView;
		mLoadMoreFooter.addView(loadMoreView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		showLoadMoreView(mLoadingMore);
	}

	public void stopLoadMore() {
		mLoadingMore = false;
		showLoadMoreView(false);
	}

	/**
	 * A layout outside the list (a copy of the tab row in the last header) that is shown while that
	 * header row is scrolled up to or past the top of the list.
	 */
	public void setLayout(LinearLayout layout) {
		mFloatLayout = layout;
		// Applies the current scroll position at once, so the layout is right before the next
		// scroll event.
		updateFloatLayout(getFirstVisiblePosition());
	}

	private void showLoadMoreView(boolean show) {
		if (mLoadMoreView != null) {
			mLoadMoreView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights are clamped to 0, so an upward drag can collapse the header but never
		// go below hidden.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setState(int state) {
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_REFRESHING) {
			mHintTextView.setText("正在刷新...");
		} else if (state == STATE_READY) {
			mHintTextView.setText("松开刷新数据");
		} else {
			mHintTextView.setText("下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN was not seen here: its first event then gets a delta of 0
		// instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes only at the top of the list with no refresh running, and only when the
			// finger moves down or the header is already open; moving up on an open header shrinks
			// it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				if (getHeaderHeight() == 0 && mListViewListener != null) {
					mListViewListener.onBeforeChangeHeight();
				}
				// Example: with mHeaderContentHeight 100 and an open height of 90, a 36 px
				// downward move adds 36 / 1.8 = 20, giving 110, which passes 100 and shows the
				// release hint; the int cast means a 1 px move adds nothing.
				int height = getHeaderHeight() + (int) (deltaY / OFFSET_RADIO);
				setHeaderHeight(height);
				setState(height > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				// Keeps row 0 at the top so the list content doesn't scroll while the header
				// grows.
				setSelection(0);
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture; -1 makes the next gesture start
			// afresh.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// Released past the threshold it refreshes and stays at the content height;
				// otherwise it snaps shut without animation.
				if (getHeaderHeight() > mHeaderContentHeight) {
					startRefresh(true);
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event is always passed on, so scrolling and item clicks keep working while the
		// header is pulled.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		isMovingStop = scrollState == SCROLL_STATE_IDLE;
		if (isMovingStop) {
			// Checking once on stop catches a fling that comes to rest at the bottom.
			checkLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateFloatLayout(firstVisibleItem);
		// Checks only during a drag or fling; onScroll calls made while the list is idle start no
		// page.
		if (mScrollState != SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Starts loading the next page once the last row is on screen. */
	private void checkLoadMore() {
		// getCount includes header and footer rows, so the count test asks for at least one
		// adapter row, and the last test means the final row, the load-more footer once one is
		// set, is on screen. Example: two headers, 10 items and a footer give 13 rows, so the last
		// visible position must reach 12.
		if (mCanLoadMore && !mLoadingMore && !mPullRefreshing && mListViewListener != null
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			mLoadingMore = true;
			showLoadMoreView(true);
			mListViewListener.onLoadMore();
		}
	}

	private void updateFloatLayout(int firstVisibleItem) {
		if (mFloatLayout == null) {
			return;
		}
		// Index of the last header row, since this list's own header is row 0. Example: with one
		// added header, pinned is 1; the float shows once row 1's top reaches the list top or row
		// 2 is first visible. With no added header pinned is 0 and it never shows.
		int pinned = getHeaderViewsCount() - 1;
		boolean show = pinned > 0 && (firstVisibleItem > pinned
				|| (firstVisibleItem == pinned && getChildCount() > 0 && getChildAt(0).getTop() <= 0));
		mFloatLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
