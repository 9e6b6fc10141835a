/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): keeps the
 * location providers the app registers by key, and which one is in use.
 */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.location.Locateable;

import java.util.HashMap;
import java.util.Map;

public class LocationSDKManager {

	private static final LocationSDKManager sInstance = new LocationSDKManager();

	private final Map<String, Locateable> mImpls = new HashMap<String, Locateable>();
	private String mCurrentKey;

	public static LocationSDKManager getInstance() {
		return sInstance;
	}

	public synchronized LocationSDKManager addImpl(String key, Locateable impl) {
		mImpls.put(key, impl);
		return this;
	}

	public synchronized void useThis(String key) {
		mCurrentKey = key;
	}

	public synchronized Locateable getCurrentSDK() {
		return mImpls.get(mCurrentKey);
	}
}
