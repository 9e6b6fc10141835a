/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): the SSO
 * handlers set on a social service. No sign-in screen is ever started, so no request code belongs to
 * a handler: none is kept, and getSsoHandler finds none.
 */
package com.umeng.socialize.controller;

public class SocializeConfig {

	/**
	 * The Umeng social SDK keeps each handler set here and hands it back for its request code.
	 */
	public void setSsoHandler(com.umeng.socialize.sso.UMSsoHandler handler) {
	}

	public com.umeng.socialize.sso.UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
