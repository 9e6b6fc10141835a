/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): the entity a
 * share belongs to; carries nothing here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
