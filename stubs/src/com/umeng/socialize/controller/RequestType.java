/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): the kind of
 * social service asked for (the controller package's own type of that name).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
