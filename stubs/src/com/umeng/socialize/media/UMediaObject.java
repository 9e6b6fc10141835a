/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): what can be
 * handed to UMSocialService.setShareMedia.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
