/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat itself can't
 * be reached here): the app's link to
 * WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's IWXAPI also declares registerApp, isWXAppInstalled and more, but only these two are
 * declared here.
 */
public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
