/*
 * Started with extras by onStar, it does all its work in onCreate and sets no layout. It registers
 * the chosen platform's handler with the UMeng social service, puts title, text, image and link
 * into that platform's content object, and posts it. The result arrives in mPostListener. Replies
 * from an SSO login come back through onActivityResult.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Shares straight to one platform, chosen by type: 1 WeChat Moments, 2 WeChat chat, 3 QQ zone,
 * 4 Sina Weibo. The platform's answer is shown and the screen closes.
 */
public class ShareNewActivity extends Activity {

	/**
	 * Extra keys shared by onStar and onCreate; changing the key on only one side loses that
	 * value.
	 */
	private static final String TYPE = "type";
	private static final String TITLE = "title";
	private static final String IMGURL = "img_url";
	private static final String CONTENT = "content";
	private static final String TARGET_URL = "target_url";

	private final String appID = "YOUR_WX_APP_ID";
	private UMSocialService mController;

	public static void onStar(Context context, int type, String title, String imgUrl, String content, String targetUrl) {
		Intent intent = new Intent(context, ShareNewActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra(TITLE, title);
		intent.putExtra(IMGURL, imgUrl);
		intent.putExtra(CONTENT, content);
		intent.putExtra(TARGET_URL, targetUrl);
		// On Android, starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		Intent intent = getIntent();
		String title = intent.getStringExtra(TITLE);
		String imgUrl = intent.getStringExtra(IMGURL);
		String content = intent.getStringExtra(CONTENT);
		String targetUrl = intent.getStringExtra(TARGET_URL);
		// A missing image URL becomes an empty string instead of null before UMImage receives it.
		UMImage image = new UMImage(this, imgUrl == null ? "" : imgUrl);

		// A missing or unknown type falls to the default branch, and the screen closes without
		// sharing.
		switch (intent.getIntExtra(TYPE, 0)) {
		case 1:
			UMWXHandler wxCircleHandler = new UMWXHandler(this, appID);
			// The same WeChat handler class posts to Moments once setToCircle is on; case 2 leaves
			// it off for a chat.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			circleMedia.setTitle(title);
			circleMedia.setShareImage(image);
			circleMedia.setTargetUrl(targetUrl);
			mController.setShareMedia(circleMedia);
			mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, mPostListener);
			break;
		case 2:
			UMWXHandler wxHandler = new UMWXHandler(this, appID);
			wxHandler.addToSocialSDK();
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareImage(image);
			mController.setShareMedia(weixinContent);
			mController.postShare(this, SHARE_MEDIA.WEIXIN, mPostListener);
			break;
		case 3:
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qZoneSsoHandler.addToSocialSDK();
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			qzone.setTargetUrl(targetUrl);
			qzone.setTitle(title);
			qzone.setShareImage(image);
			mController.setShareMedia(qzone);
			mController.postShare(this, SHARE_MEDIA.QZONE, mPostListener);
			break;
		case 4:
			// Weibo is configured on the controller itself: its SSO handler is set first, then the
			// image and text are set directly rather than through a content object.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.setShareImage(image);
			// Weibo takes one text; the feed's share text already carries its link.
			mController.setShareContent(content);
			mController.postShare(this, SHARE_MEDIA.SINA, mPostListener);
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Created together with the activity object, before onCreate runs, so postShare always
	 * receives a listener.
	 */
	private SocializeListeners.SnsPostListener mPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode == 200) {
				Toast.makeText(ShareNewActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
			} else {
				// Only -101 gets a reason, missing authorisation; other failure codes show just
				// the number.
				String eMsg = eCode == -101 ? "没有授权" : "";
				Toast.makeText(ShareNewActivity.this, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
			}
			// The screen finishes after success and failure alike.
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the SSO handler registered for this request code, which completes a
		// platform login begun during postShare; codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
