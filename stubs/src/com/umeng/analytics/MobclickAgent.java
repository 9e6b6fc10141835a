/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry): the
 * analytics service can't be reached here, so page and event reports go nowhere. Online parameters
 * are set on the analytics service's console, which here is setConfigParams (only tests call it);
 * getConfigParams answers "" for a key never set.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final Map<String, String> sConfigParams = new HashMap<String, String>();

	public static void setDebugMode(boolean debugMode) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}

	/**
	 * The SDK fetches online parameters from its server here, but this does nothing, so
	 * getConfigParams sees only values given to setConfigParams.
	 */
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
