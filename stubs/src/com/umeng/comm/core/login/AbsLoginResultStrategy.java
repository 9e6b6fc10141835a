/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): told the result
 * of each login the SDK makes through the current Loginable (registered with CommConfig).
 */
package com.umeng.comm.core.login;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.responses.LoginResponse;

public abstract class AbsLoginResultStrategy {

	public abstract void onLoginResult(Context context, CommUser user, LoginResponse response);
}
