/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat itself can't
 * be reached here): makes the app's link
 * to WeChat. sendReq can't reach WeChat and returns false. handleIntent hands the answer that an
 * intent to the app's WXEntryActivity carries (int extra EXTRA_ERR_CODE, set by WeChat or a test)
 * to the handler's onResp; an intent without one is not an answer and returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Unlike the SDK, which picks the answer's class from the intent's command type,
				// every answer here is a SendMessageToWX.Resp with only errCode set, and appId and
				// checkSignature are ignored.
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
