/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry): the
 * analytics service can't be reached here, so page and event reports go nowhere (they are written
 * to the log in debug mode). Online parameters are set on the analytics service's console, which
 * here is setConfigParams (only tests call it); getConfigParams answers "" for a key never set.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean sDebugMode;
	private static final Map<String, String> sConfigParams = new HashMap<String, String>();

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		if (sDebugMode) {
			Log.d(TAG, "event " + eventId + (attributes == null ? "" : " " + attributes));
		}
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static synchronized String getConfigParams(Context context, String key) {
		String value = sConfigParams.get(key);
		return value == null ? "" : value;
	}

	/** The console: sets an online parameter (null removes it). */
	public static synchronized void setConfigParams(String key, String value) {
		if (value == null) {
			sConfigParams.remove(key);
		} else {
			sConfigParams.put(key, value);
		}
	}
}
