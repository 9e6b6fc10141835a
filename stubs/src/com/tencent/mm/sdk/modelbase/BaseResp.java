/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat itself can't
 * be reached here): WeChat's answer to
 * a request, with its error code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * The SDK also defines ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5), which this
	 * stub does not.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
