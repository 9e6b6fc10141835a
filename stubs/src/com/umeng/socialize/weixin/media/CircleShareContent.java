/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): a share to
 * the WeChat moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
