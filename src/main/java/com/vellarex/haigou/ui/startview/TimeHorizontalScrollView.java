/*
 * A horizontal scroll view that passes every scroll change to a listener and reports a finished
 * scroll once the touch has ended and the position has stopped moving. A background thread polls
 * the scroll position every 100 ms while mIsStart is true and, on a still poll after mIsEnd is
 * set, posts to mHandler, which calls onScrollFinished on the thread that built the view. Touch
 * down or the first scroll change starts the poller, and touch up or cancel sets mIsEnd. The
 * listener must be set before any scrolling, as both callbacks use it unchecked.
 */
package com.vellarex.haigou.ui.startview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.vellarex.haigou.R;

public class TimeHorizontalScrollView extends HorizontalScrollView {
	private OnScrollListener mOnScrollListener;
	/**
	 * Volatile because the UI thread writes these flags and the poller thread reads them; mIsStart
	 * also keeps a second poller from starting.
	 */
	private volatile boolean mIsStart = false;
	private volatile boolean mIsEnd = false;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mOnScrollListener.onScrollFinished();
		}
	};
	private static final int MSG_SCROLL_DONE = 0;
	public TimeHorizontalScrollView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.image_find_owner_cell_cover);
	}

	public TimeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.image_find_owner_cell_cover);
	}

	public TimeHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(R.drawable.image_find_owner_cell_cover);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (!mIsStart) {
			mIsStart = true;
			new ScrollListenerThread().start();
		}
		mOnScrollListener.onAutoScroll(l, t, oldl, oldt);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsEnd = true;
			break;
		case MotionEvent.ACTION_DOWN:
			if (!mIsStart) {
				mIsStart = true;
				// Clearing mIsEnd keeps a new drag from ending at its first still poll.
				mIsEnd = false;
				new ScrollListenerThread().start();
			}
			break;
		}
		return true;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	class ScrollListenerThread extends Thread {
		int mOldX;
		int mOldY;

		public ScrollListenerThread(int oldx, int oldy) {
			mOldX = oldx;
			mOldY = oldy;
		}

		public ScrollListenerThread() {
			mOldX = 0;
			mOldY = 0;
		}

		@Override
		public void run() {
			int newX;
			int newY;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			while (mIsStart) {
				newX = getScrollX();
				newY = getScrollY();
				// Example: after ACTION_UP, polls reading 120 then 120 send the message and stop
				// the loop.
				if (newX == mOldX && newY == mOldY && mIsEnd) {
					mHandler.sendEmptyMessage(MSG_SCROLL_DONE);
					mIsStart = false;
				} else {
					mOldX = newX;
					mOldY = newY;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface OnScrollListener {
		public void onAutoScroll(int l, int t, int oldl, int oldt);

		public void onScrollFinished();
	}

	@Override
	public void fling(int velocityX) {
		// Flings run at one twentieth of the given speed, so 4000 becomes 200.
		super.fling(velocityX / 20);
	}
}
