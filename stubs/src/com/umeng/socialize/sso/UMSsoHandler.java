/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): a platform's
 * SSO sign-in handler as the sso package names it.
 */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler extends com.umeng.socialize.controller.UMSsoHandler {

	/** Would register the platform with the social SDK; there is no platform client to register. */
	public void addToSocialSDK() {
	}
}
