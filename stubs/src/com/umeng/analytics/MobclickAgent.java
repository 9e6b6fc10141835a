/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry): the
 * analytics service can't be reached here, so page and event reports go nowhere (they are written
 * to the log in debug mode), and no online parameter is ever set: getConfigParams answers "".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean sDebugMode;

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

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
