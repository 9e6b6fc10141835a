/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): base of every
 * answer of the in-memory community service: errCode 0 = success, otherwise errMsg says why
 * (1200 = not logged in, 20001 = feed deleted, 1 = any other refusal).
 */
package com.umeng.comm.core.nets;

public class Response {

	public int errCode;
	public String errMsg;
}
