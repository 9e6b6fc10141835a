/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): its log, handed
 * on to android.util.Log.
 */
package com.umeng.comm.core.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
