/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat itself can't
 * be reached here): sending a message to
 * WeChat (the request, and the answer WeChat sends back).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

	/**
	 * The SDK's Req carries a message and a scene, but this one carries nothing.
	 */
	public static class Req extends BaseReq {
	}

	public static class Resp extends BaseResp {
	}
}
