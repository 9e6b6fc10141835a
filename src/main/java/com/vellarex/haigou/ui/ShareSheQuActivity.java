/*
 * Reads the share values from the extras written by onStar and wires the six buttons of
 * umeng_comm_share_dialog_layout to one click handler. Each button either hands off to
 * ShareNewActivity with the matching type code and closes, or, for the community button, keeps the
 * panel open. In that case postToCommunity checks the login and posts a feed through the community
 * SDK.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * Share panel of a community feed: WeChat chat, Moments, Weibo and QQ zone go to those platforms
 * (through ShareNewActivity); "韩范儿" posts the share text and picture into the community as a
 * feed of the logged-in user.
 */
public class ShareSheQuActivity extends Activity implements View.OnClickListener {

	private static final String TITLE = "title";
	private static final String IMGURL = "img_url";
	private static final String CONTENT = "content";
	private static final String CONTENT_PENGYOUQUAN = "content_pengyouquan";
	private static final String TARGET_URL = "target_url";

	private String title;
	private String imgUrl;
	private String content;
	private String contentPengYouQuan;
	private String targetUrl;
	/**
	 * Set while a login check or post is running, so repeated taps start only one; every callback
	 * path clears it.
	 */
	private boolean isPosting = false;

	public static void onStar(Context context, String title, String imgUrl, String content,
			String contentPengYouQuan, String targetUrl) {
		Intent intent = new Intent(context, ShareSheQuActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(IMGURL, imgUrl);
		intent.putExtra(CONTENT, content);
		intent.putExtra(CONTENT_PENGYOUQUAN, contentPengYouQuan);
		intent.putExtra(TARGET_URL, targetUrl);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_comm_share_dialog_layout);
		Intent intent = getIntent();
		title = intent.getStringExtra(TITLE);
		imgUrl = intent.getStringExtra(IMGURL);
		content = intent.getStringExtra(CONTENT);
		contentPengYouQuan = intent.getStringExtra(CONTENT_PENGYOUQUAN);
		targetUrl = intent.getStringExtra(TARGET_URL);

		findViewById(R.id.weixin_share).setOnClickListener(this);
		findViewById(R.id.weixin_pyq_share).setOnClickListener(this);
		findViewById(R.id.sina).setOnClickListener(this);
		findViewById(R.id.qzone_share).setOnClickListener(this);
		findViewById(R.id.hanfaner).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_share:
			// Type 2 is WeChat chat in ShareNewActivity; 1 is Moments, 3 QQ zone and 4 Weibo
			// below. Each branch closes this panel once the share screen has been started.
			ShareNewActivity.onStar(this, 2, title, imgUrl, content, targetUrl);
			finish();
			break;
		case R.id.weixin_pyq_share:
			// Moments gets contentPengYouQuan as both the title and the text, in place of title
			// and content.
			ShareNewActivity.onStar(this, 1, contentPengYouQuan, imgUrl, contentPengYouQuan, targetUrl);
			finish();
			break;
		case R.id.sina:
			ShareNewActivity.onStar(this, 4, title, imgUrl, content, targetUrl);
			finish();
			break;
		case R.id.qzone_share:
			ShareNewActivity.onStar(this, 3, title, imgUrl, content, targetUrl);
			finish();
			break;
		case R.id.hanfaner:
			// Unlike the other buttons this does not finish here; the panel closes only after a
			// successful post.
			postToCommunity();
			break;
		default:
			// The cancel button, like any other id, just closes the panel.
			finish();
			break;
		}
	}

	/** Logged out, the app's login opens and the panel stays for a second try. */
	private void postToCommunity() {
		if (isPosting) {
			return;
		}
		isPosting = true;
		CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>() {
			@Override
			public void onComplete(LoginResponse response) {
				// A non-zero code is taken as not logged in, and the flag is cleared so that a
				// later tap can try again.
				if (response.errCode != 0) {
					isPosting = false;
					startActivity(new Intent(ShareSheQuActivity.this, LoginActivity.class));
					return;
				}
				FeedItem feed = new FeedItem();
				// Only the content text and the picture are posted; title and targetUrl are not
				// part of the feed.
				feed.text = content;
				if (!TextUtils.isEmpty(imgUrl)) {
					// The same URL fills all three slots of the ImageItem; with no URL the feed is
					// text only.
					feed.imageUrls.add(new ImageItem(imgUrl, imgUrl, imgUrl));
				}
				CommunityFactory.getCommSDK(ShareSheQuActivity.this).postFeed(feed,
						new Listeners.SimpleFetchListener<FeedItemResponse>() {
							@Override
							public void onComplete(FeedItemResponse response) {
								isPosting = false;
								if (response.errCode == 0) {
									// Sent before finishing, so other screens learn that a feed
									// was created.
									BroadcastUtils.sendCreateFeedSuccess(ShareSheQuActivity.this);
									Toast.makeText(ShareSheQuActivity.this, "已分享到韩范儿", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									// On failure the panel stays open and the flag is already
									// clear, so the user can try again.
									Toast.makeText(ShareSheQuActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
	}

	/** A tap outside the panel closes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first event that reaches the activity, usually the down, closes it without waiting
		// for the finger to lift; touches on the buttons are consumed by them and never get here.
		finish();
		return true;
	}
}
