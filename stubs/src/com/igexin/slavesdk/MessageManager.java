/*
 * Stand-in for the Getui push SDK (com.igexin, not served by any registry): the push service can't
 * be reached here, so initialize() registers nothing and no push message or client id ever comes
 * to the app's SdkMsgReceiver.
 */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static final MessageManager sInstance = new MessageManager();

	public static MessageManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
	}
}
