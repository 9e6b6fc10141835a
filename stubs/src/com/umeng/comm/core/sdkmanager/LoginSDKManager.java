/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): keeps the login
 * implementations the app registers by key, and which one is in use.
 */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.login.Loginable;

import java.util.HashMap;
import java.util.Map;

public class LoginSDKManager {

	private static final LoginSDKManager sInstance = new LoginSDKManager();

	private final Map<String, Loginable> mImpls = new HashMap<String, Loginable>();
	private String mCurrentKey;

	public static LoginSDKManager getInstance() {
		return sInstance;
	}

	public synchronized LoginSDKManager addImpl(String key, Loginable impl) {
		mImpls.put(key, impl);
		return this;
	}

	public synchronized void useThis(String key) {
		mCurrentKey = key;
	}

	public synchronized Loginable getImpl(String key) {
		return mImpls.get(key);
	}

	public synchronized Loginable getCurrentSDK() {
		return mImpls.get(mCurrentKey);
	}
}
