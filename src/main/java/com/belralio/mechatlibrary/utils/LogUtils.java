/*
 * Passes info messages straight to Android's Log under the caller's tag.
 */
package com.belralio.mechatlibrary.utils;

import android.util.Log;

public class LogUtils {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
