/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the SDK's
 * process-wide settings: the logged-in user (an empty id means nobody), the login result strategy
 * called after each login, and the page size of the following list fetches.
 */
package com.umeng.comm.core.beans;

import com.umeng.comm.core.login.AbsLoginResultStrategy;

public class CommConfig {

	private static final CommConfig sConfig = new CommConfig();

	public CommUser loginedUser = new CommUser();
	private AbsLoginResultStrategy mLoginResultStrategy;
	private int mFetchCount = 10;

	public static CommConfig getConfig() {
		return sConfig;
	}

	public void setLoginResultStrategy(AbsLoginResultStrategy strategy) {
		mLoginResultStrategy = strategy;
	}

	public AbsLoginResultStrategy getLoginResultStrategy() {
		return mLoginResultStrategy;
	}

	public void setFetchCount(int count) {
		mFetchCount = count;
	}

	public int getFetchCount() {
		return mFetchCount;
	}
}
