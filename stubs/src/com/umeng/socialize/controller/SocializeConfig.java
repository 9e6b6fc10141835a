/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): the SSO
 * handlers set on a social service. No sign-in screen is ever started, so no request code belongs to
 * a handler and getSsoHandler finds none.
 */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

	private final List<com.umeng.socialize.sso.UMSsoHandler> mHandlers = new ArrayList<com.umeng.socialize.sso.UMSsoHandler>();

	public void setSsoHandler(com.umeng.socialize.sso.UMSsoHandler handler) {
		mHandlers.add(handler);
	}

	public com.umeng.socialize.sso.UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
