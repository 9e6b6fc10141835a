/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the login
 * implementation the app hands to LoginSDKManager (the app's MetaoLoginImpl). login() links the
 * app's own account to a community user: it calls listener.onComplete(200, user) with a CommUser
 * whose id is stable for that account (name, iconUrl as known), or another code when nobody is
 * logged in to the app. logout() ends that link. Either may answer on any thread.
 */
package com.umeng.comm.core.login;

import android.content.Context;

public interface Loginable {
	void login(Context context, LoginListener listener);

	void logout(Context context, LoginListener listener);
}
