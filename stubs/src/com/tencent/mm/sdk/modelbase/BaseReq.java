/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat itself can't
 * be reached here): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseReq also carries transaction and openId and declares getType and checkArgs, but
 * this one is empty.
 */
public abstract class BaseReq {
}
