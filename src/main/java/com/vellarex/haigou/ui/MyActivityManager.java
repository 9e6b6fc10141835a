/*
 * A single lazily created instance holds a stack of Activity references. Screens are pushed and
 * removed one at a time, and popAllActivity finishes whatever is left, newest first.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens that are open (BaseActivity pushes itself in onCreate and pops itself in onDestroy),
 * so that all of them can be closed at once.
 */
public class MyActivityManager {

	private static MyActivityManager mActivityManager;

	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getActivityManager() {
		if (mActivityManager == null) {
			mActivityManager = new MyActivityManager();
		}
		return mActivityManager;
	}

	public void pushActivity(Activity activity) {
		mActivityStack.push(activity);
	}

	public void popActivity(Activity activity) {
		// Removes that instance wherever it sits in the stack; an instance that is not there
		// leaves the stack unchanged.
		mActivityStack.remove(activity);
	}

	/** Closes every screen on the stack. */
	public void popAllActivity() {
		while (!mActivityStack.isEmpty()) {
			Activity activity = mActivityStack.pop();
			// Screens that are already closing are not finished again, but they are still dropped
			// from the stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
