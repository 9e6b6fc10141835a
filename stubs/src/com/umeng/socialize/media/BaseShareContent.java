/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): the content of
 * a share to one platform (text, title, link, image). No share can be sent, so none of it is kept.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	public void setShareContent(String shareContent) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
	}
}
