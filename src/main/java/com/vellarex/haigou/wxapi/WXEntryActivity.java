/*
 * Receives WeChat SDK callbacks for this app. onCreate builds the API client from the app ID and
 * passes the launching intent to handleIntent, which reports results to this handler. onResp
 * stores whether a share succeeded in MyApplication.shareBack and then closes the activity.
 */
package com.vellarex.haigou.wxapi;

import android.os.Bundle;

import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ShareActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private String appID="YOUR_WECHAT_APP_ID";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, appID, false);
        // This object is passed as the IWXAPIEventHandler, so onReq or onResp receives what the
        // intent carries.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
public void onResp(BaseResp resp) {
        // Denied or cancelled sets shareBack false. Success sets it true only when
        // ShareActivity.mFromFlag is 5, so a success from anywhere else keeps the earlier value.
        // Any other error code also leaves it untouched.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	MyApplication.shareBack = false;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	MyApplication.shareBack = false;
            break;
        case BaseResp.ErrCode.ERR_OK:
        	// 仅在来自分享页时记录分享成功
        	if(ShareActivity.mFromFlag == 5){
        		MyApplication.shareBack = true;
        	}
            break;
        }
        // Closes this activity after every response, whatever its code.
        finish();
}
	@Override
	protected void reInitData() {
	}

	 
}
