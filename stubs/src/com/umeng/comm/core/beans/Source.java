/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): where a
 * community user's account comes from. SELF_ACCOUNT is the default (an account of this app).
 */
package com.umeng.comm.core.beans;

public enum Source {
	SELF_ACCOUNT, SINA
}
