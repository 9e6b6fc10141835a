/*
 * Schedules the activity's finish five minutes ahead on a Handler bound to the thread that creates
 * the timer, which therefore needs a Looper. onActivity removes the pending finish and posts a new
 * one, and shutdown only removes it, so the timer must be shut down when the activity ends or the
 * finish stays queued.
 */
package com.vellarex.haigou.zxing.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * Closes the scanner when nothing has been decoded for five minutes, so an open camera does not
 * stay on unattended. Every decode calls onActivity() and starts the wait again.
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler mHandler = new Handler();
	private final Runnable mFinisher;

	public InactivityTimer(final Activity activity) {
		mFinisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		mHandler.removeCallbacks(mFinisher);
		mHandler.postDelayed(mFinisher, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		mHandler.removeCallbacks(mFinisher);
	}
}
