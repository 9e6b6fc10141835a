/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): told the end of
 * a login or logout done by a Loginable. code 200 = done (with the user on login), anything else =
 * failed.
 */
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
	void onStart();

	void onComplete(int code, CommUser user);
}
