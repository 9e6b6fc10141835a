/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): hands out the
 * one community service of the process (CommunitySDKImpl over the in-memory CommStore).
 */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

public class CommunityFactory {

	private static CommunitySDKImpl sSDK;

	public static synchronized CommunitySDK getCommSDK(Context context) {
		if (sSDK == null) {
			CommStore.get().setContext(context.getApplicationContext());
			sSDK = new CommunitySDKImpl(CommStore.get());
		}
		return sSDK;
	}
}
