/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): the platforms
 * the app shares to or signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, WEIXIN, WEIXIN_CIRCLE
}
