/*
 * Composes and publishes a community post built around at least one local picture, a required
 * topic, and optional text and location. Launch goes through onStar, which packs the topic, first
 * picture path and optional product id into the intent; onCreate closes the screen when no picture
 * path arrives. Submitting runs a login check, builds a FeedItem from the views and the static
 * imgsPath list, uploads the pictures on a worker thread in PostFeedTask, then posts the feed
 * through the community SDK. On success the feed is bound to the product on the app server,
 * optionally shared, and every tracked activity is closed. The static fields imgsPath, adapter and
 * locationItem let other screens add or remove pictures and report a chosen location.
 */
package com.vellarex.haigou.ui.createfeed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MyGridView;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.imageviewer.ImagePagerActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.topic.SharedUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.image.ImageUploader;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.sdkmanager.ImageUploaderManager;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateMyFeedActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Local paths of the pictures to post. It is static so removePic and later instances reach it;
	 * it is set to null after a successful post, rebuilt in onCreate and cleared in onDestroy.
	 */
	private static List<String> imgsPath = new ArrayList<String>();
	public static boolean flag = false;
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public static final int EDIT_REQUEST_CODE = 1;
	public static final int TOPIC_REQUEST_CODE = 2;
	public static final int LOCATION_REQUEST_CODE = 3;
	public static final int PHOTOHRAPH = 4;
	public static final int PHOTOZOOM = 5;

	public static final String TXT_FEED = "txt_feed";
	public static final String TOPIC = "topic_name";

	private TitleBar mTitleBar;
	private TextView txt_topic, txt_location;
	private RelativeLayout layout_topic, layout_location;
	/**
	 * Static so the static removePic can reach the grid; each init replaces it with the newest
	 * instance's adapter.
	 */
	private static CreateFeedPicAdapter adapter;
	private TextView edt_txt;
	private MyGridView gridview;
	Dialog storyDialog;

	private ImageView sina, weixin;

	private UMSocialService mController;

	/**
	 * Filled in by the location picker screen, read when its result returns, and reset to null in
	 * onDestroy.
	 */
	public static LocationItem locationItem;
	Location mLocation;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String imgPath;
	private Topic mTopic = null;
	private CommunitySDK mSdkImpl = null;
	private CommUser commUser;
	/**
	 * Share toggles read only after the post succeeds; SINA starts on when the logged-in user's
	 * source is SINA (see init).
	 */
	private boolean sinaClick = false;
	private boolean weixinClick = false;
	/**
	 * Blocks a second submit while a post is in flight. Any failed attempt resets it; success
	 * finishes the screen.
	 */
	private boolean isCommitIng = false;
	private String productId;
	private final static String TOPIC_BEAN = "topicBean";
	private final static String IMG_PATH = "img_path";
	private final static String PRODUCT_ID = "product_id";
	private boolean callback = false;
	private int clickFlag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_my_feed);
		// Extras are optional here, but a missing or empty image path below ends the screen at
		// once.
		if (getIntent().getExtras() != null) {
			imgPath = getIntent().getExtras().getString(IMG_PATH);
			productId = getIntent().getExtras().getString(PRODUCT_ID);
		}

		// A successful post sets imgsPath to null, so a later launch must create a new list before
		// adding its path.
		if (imgsPath == null) {
			imgsPath = new ArrayList<String>();
		}
		// init must run before click and titleBar, because both attach listeners to views that
		// init looks up.
		if (imgPath != null && !"".equals(imgPath)) {
			imgsPath.add(imgPath);
			init();
			click();
			titleBar();


			// The location lookup starts now so the address label can fill in while the user
			// writes.
			getMyLocation();

			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			// The SSO handler registered here is the one the default branch of onActivityResult
			// looks up when a share login returns.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
		} else {
			showToast("请选择一张图片");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Receives the reply to the feed-product bind request; every message is passed on without any
	 * action.
	 */
	private Handler bindtHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void commitFeed() {
		// Set first so further submit taps are refused. It is reset on the offline path, on upload
		// failure and on a server error.
		isCommitIng = true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected) {
			// prepareFeed reads the views and imgsPath on the main thread, before the background
			// upload begins.
			FeedItem feed = prepareFeed();
			getStoryDialog().show();
			executePostFeed(feed, false);
		} else {
			isCommitIng = false;
			showToast("加载数据失败，请检查网络再试...");
		}

	}

	private void executePostFeed(FeedItem feedItem, boolean isbulletin) {
		// Overwrites the type prepareFeed chose from the creator's permission; commitFeed passes
		// false, so the type ends as 0.
		feedItem.type = isbulletin ? 1 : 0;
		new CreateMyFeedActivity.PostFeedTask(feedItem).execute();
	}

	/**
	 * real send request to server to post feed
	 */
	class PostFeedTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Uses whichever image uploader SDK is current when the task object is built.
		 */
		ImageUploader mImageUploader = ImageUploaderManager.getInstance()
				.getCurrentSDK();
		/**
		 * Replaced by the uploader's result; stays empty when the network check fails.
		 */
		List<ImageItem> uploadedImageItems = new ArrayList<ImageItem>();
		FeedItem mFeedItem;
		Listeners.SimpleFetchListener<FeedItemResponse> postFeedListener = new Listeners.SimpleFetchListener<FeedItemResponse>() {
			@Override
			public void onComplete(FeedItemResponse response) {
				if (response != null) {
					// response.result is the server's copy of the feed and supplies the id used
					// for the product bind and the link used for sharing.
					postFeedResponse(response, response.result);
				}
			}
		};

		public PostFeedTask(FeedItem feedItem) {
			mFeedItem = feedItem;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * 将ImageItem对象的列表转成图片地址的列表
		 */
		private List<String> getImagePathList(List<ImageItem> imageItems) {
			List<String> imagesList = new ArrayList<String>(imageItems.size());
			Uri uri = null;
			for (ImageItem item : imageItems) {
				uri = Uri.parse(item.originImageUrl);
				imagesList.add(uri.getPath());
			}
			return imagesList;
		}

		/**
		 * 上传Feed所有图片
		 *
		 * @return 上传成功，返回true，否则返回false
		 */
		private boolean uploadFeedImages(List<ImageItem> imageItems) {
			boolean uploadSucceeded = false;
			if (DeviceUtils.isNetworkAvailable(CreateMyFeedActivity.this)) {
				List<String> imageUrls = getImagePathList(imageItems);
				uploadedImageItems = mImageUploader.upload(imageUrls);
				// Success needs one uploaded item per input: 3 local pictures and 3 returned items
				// pass, 3 and 2 fail the whole post. With no pictures 0 equals 0 and the post goes
				// ahead.
				if (imageItems.size() == uploadedImageItems.size()) {
					uploadSucceeded = true;
				}
			}
			return uploadSucceeded;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a worker thread, so the blocking upload never holds the UI thread.
			return uploadFeedImages(mFeedItem.imageUrls);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 无上传图片或者上传图片成功
			if (result) {
				// 更新FeedItem的图片URL数据
				mFeedItem.imageUrls.clear();
				// Local items are swapped for the uploaded ones so the server receives remote URLs
				// rather than device paths.
				mFeedItem.imageUrls.addAll(uploadedImageItems);
				// postFeed answers through postFeedListener, which hands a non-null response on to
				// postFeedResponse.
				mSdkImpl.postFeed(mFeedItem, postFeedListener);
			} else {
				isCommitIng = false;
				getStoryDialog().dismiss();
				showToast("发送失败");
			}
		}
	}

	protected void postFeedResponse(FeedItemResponse response, FeedItem feedItem) {

		if (response.errCode == 0) {
			// The bind request is sent without waiting for its reply; the post counts as finished
			// either way.
			bindFeedAndProduct(feedItem.id);
			BroadcastUtils.sendCreateFeedSuccess(this);
			CommUser loginUser = CommConfig.getConfig().loginedUser;
			if (loginUser != null) {
				BroadcastUtils.sendLoginSuccess(this, loginUser);
			}
			// The SINA path returns here because its share callback performs the closing steps
			// itself, including the weixin share when that toggle is also on.
			if (sinaClick) {
				share(feedItem);
				return;
			} else if (weixinClick) {
				MyApplication.iscreateFeedShared = true;
				// Marks in MyApplication that this screen started a share.
				SharedUtil.share(this, feedItem, 1, 1);
			}

			// Selects item 1 of the home screen's bottom bar when that bar exists.
			if (HomePageActivity.mBarBottom != null) {
				HomePageActivity.mBarBottom.setCurrentItem(1);
			}

			showToast("发表成功");
			if (imgsPath != null && imgsPath.size() > 0) {
				imgsPath.clear();
			}
			// Nulling the list makes the next onCreate build a fresh one.
			imgsPath = null;
			getStoryDialog().dismiss();
			finish();
			// Closes every activity the manager tracks, not only this one.
			MyActivityManager.getActivityManager().popAllActivity();
		} else {
			// On a server error the form stays filled in so the user can submit again.
			isCommitIng = false;
			getStoryDialog().dismiss();
			showToast(response.errMsg);
		}
	}

	private void bindFeedAndProduct(String feedid) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected) {
			Gson gson = new Gson();

			HashMap<String, Object> map = new HashMap<>();
			map.put("productId", productId);
			map.put("feed", feedid);
			// The map serializes to JSON such as {"productId":"42","feed":"abc"}; any backslashes
			// are removed before it is posted to umeng/bind_feed.
			String data_str = gson.toJson(map).replace("\\", "");
			Log.i("jsontest", data_str);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint
					+ "umeng/bind_feed", data_str, bindtHandler);
		} else{
			showToast("请检查网络...");
		}
	}

	private void share(FeedItem mFeedItem) {
		String targetUrl = mFeedItem.shareLink;

		// When this feed has no share link, the source feed's link is used if a source feed
		// exists.
		if (TextUtils.isEmpty(targetUrl)) {
			if (mFeedItem.sourceFeed != null) {
				targetUrl = mFeedItem.sourceFeed.shareLink;
			}
		}

		String content = mFeedItem.text;
		if (content == null || "".equals(content)) {
			content = "我在好货手机客户端发表了一篇大作，小伙伴们快来围观吧！" + targetUrl
					+ "  下载好货App http://app.shop.example，开启口袋里的韩国传送门 " +
					"#韩范儿#@好货网";
		} else {
			// Only the first 15 characters of the post text go into the message: a 20-character
			// text keeps characters 0 to 14.
			if (content.length() > 15) {
				content = content.substring(0, 15);
			}
			content = "我在好货手机客户端发表了一篇大作:" + content + "，小伙伴们快来围观吧！" + targetUrl
					+ " 下载好货App http://app.shop.example，开启口袋里的韩国传送门 #韩范儿#@好货网";

		}

		// 设置分享图片
		List<ImageItem> imageItems = mFeedItem.imageUrls;
		// The picture comes from the source feed when there is one, otherwise from this feed's
		// uploaded items; with no items the URL stays empty.
		if (mFeedItem.sourceFeed != null) {
			imageItems = mFeedItem.sourceFeed.imageUrls;
		}
		String imgUrl = "";
		if (imageItems.size() > 0) {
			imgUrl = imageItems.get(0).middleImageUrl;
		}

		mController
				.setShareImage(new UMImage(CreateMyFeedActivity.this, imgUrl));
		mController.setShareContent(content);

		// Posts straight to SINA; the callback below finishes the screen whatever the outcome.
		mController.directShare(this, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
										   SocializeEntity entity) {
						// 200 means the share went through; -101 adds a no-authorization note to
						// the failure toast, and other codes show only the number.
						if (eCode == 200) {
							Toast.makeText(CreateMyFeedActivity.this, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(CreateMyFeedActivity.this,
									"分享失败[" + eCode + "] " +
											eMsg, Toast.LENGTH_SHORT).show();
						}

						// These steps repeat the closing work of postFeedResponse, since that
						// method returned before reaching it.
						if (weixinClick) {
							SharedUtil.share(CreateMyFeedActivity.this,
									mFeedItem, 1, 1);
						}
						if (HomePageActivity.mBarBottom != null) {
							HomePageActivity.mBarBottom.setCurrentItem(1);
						}
						showToast("发表成功");
						if (imgsPath != null && imgsPath.size() > 0) {
							imgsPath.clear();
						}
						imgsPath = null;
						dismissWaitingDialog();
						finish();
						MyActivityManager.getActivityManager().popAllActivity();
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// A logged-in user is required: commUser is dereferenced here and later becomes the feed
		// creator.
		commUser = CommConfig.getConfig().loginedUser;
		Log.e("commUser          ", commUser.source.name());
		mSdkImpl = CommunityFactory.getCommSDK(this);
		edt_txt = (TextView) findViewById(R.id.edt_txt);
		gridview = (MyGridView) findViewById(R.id.gridview);
		txt_topic = (TextView) findViewById(R.id.txt_topic);
		sina = (ImageView) findViewById(R.id.sina);
		// Users who signed in through SINA get that share toggle switched on by default.
		if (commUser.source == Source.SINA) {
			sinaClick = true;
			sina.setImageDrawable(getResources().getDrawable(
					R.drawable.bi_android_share_icon_weibo_pressed));
		}
		weixin = (ImageView) findViewById(R.id.weixin);

		txt_location = (TextView) findViewById(R.id.txt_location);
		layout_topic = (RelativeLayout) findViewById(R.id.layout_topic);
		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		adapter = new CreateFeedPicAdapter(this, imageLoader, 1);
		gridview.setAdapter(adapter);
		// The string "1" is the add-picture marker the grid click handler looks for; it is added
		// before the first picture.
		String footerFlag = new String("1");
		adapter.addDataToFooter(footerFlag);
		adapter.addDataToFooter(imgPath);
		// getExtras is non-null here because onCreate calls init only after reading a non-empty
		// path from it.
		mTopic = getIntent().getExtras().getParcelable(TOPIC_BEAN);
		if (mTopic != null) {
			txt_topic.setText(mTopic.name);
		}
	}

	private void click() {
		edt_txt.setOnClickListener(this);
		sina.setOnClickListener(this);
		weixin.setOnClickListener(this);
		layout_location.setOnClickListener(this);
		layout_topic.setOnClickListener(this);
		sina.setOnClickListener(this);
		weixin.setOnClickListener(this);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Position is checked against the adapter count before getItem is called.
				if (position < adapter.getCount()) {
					String model = (String) adapter.getItem(position);
					if (model != null && !"".equals(model)) {
						// Tapping the marker opens the picker unless the grid already holds 10
						// entries, the marker plus nine pictures; tapping any other entry opens
						// the viewer at that position.
						if (model.equals("1")) {
							if (adapter.getCount() >= 10) {
								showToast("最多只能上传九张图片...");
							} else {
								SelectImgActivity.onStar(
										CreateMyFeedActivity.this, null, true);
							}
						} else {
							imageBrower(position);
						}
					}
				}
			}
		});

	}

	private void imageBrower(int currengPosition) {
		if (currengPosition != -1) {
			List<String> imgs = adapter.getAllData();
			if (imgs == null || imgs.size() == 0) {
				return;
			}
			String[] arr = new String[imgs.size() - 1];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = "file://" + imgs.get(i);
			}
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", arr);
			intent.putExtra("image_index", currengPosition);
			intent.putExtra("from_createfeed", true);
			startActivity(intent);
		}
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("我的故事", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.CREATE_FEED);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
					case CHILD_LEFT_BUTTON:
						finish();
						break;
					case CHILD_RIGHT_BUTTON:
						// Submit needs at least one picture and a topic, ignores taps while a post
						// is in flight, and posts only after the login check reports errCode 0.
						if (imgsPath == null || imgsPath.size() < 1) {
							showToast("图片不可为空");
						} else if (mTopic == null) {
							showToast("话题不可为空");
						} else if (!isCommitIng) {
							CommonUtils.checkLoginAndFireCallback(
									CreateMyFeedActivity.this,
									new Listeners.SimpleFetchListener<LoginResponse>() {
										@Override
										public void onComplete(
												LoginResponse response) {
											if (response.errCode == 0) {
												commitFeed();
											}
										}
									});
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * activity 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case EDIT_REQUEST_CODE:
				if (data != null) {
					// The text returned under TXT_FEED replaces the body shown here.
					String txt = data.getExtras().getString(TXT_FEED);
					edt_txt.setText(txt);
				}
				break;
			case TOPIC_REQUEST_CODE:
				if (data != null) {
					mTopic = data.getExtras().getParcelable(TOPIC);
					if (mTopic != null) {
						txt_topic.setText(mTopic.name);
					}
				}
				break;
			case LOCATION_REQUEST_CODE:
				// The location screen reports through the static locationItem rather than the
				// result intent, so data is not read.
				if (locationItem != null) {
					txt_location.setText(locationItem.description);
				}
				break;
			case PHOTOHRAPH:
				if (data != null) {
					String imgPath = data.getStringExtra("img");
					if (imgPath != null && !"".equals(imgPath)) {
						// A new picture goes into both imgsPath, which is posted, and the adapter,
						// which is shown; null or empty paths are ignored.
						imgsPath.add(imgPath);
						adapter.addDataToFooter(imgPath);
					}
				}
				break;
			case PHOTOZOOM:

				break;

			default:
				/** 使用SSO授权必须添加如下代码 */
				UMSsoHandler ssoHandler = mController.getConfig()
						.getSsoHandler(requestCode);
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
				break;
		}
	}

	@Override
	protected void reInitData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edt_txt:
				String txt = edt_txt.getText().toString();
				if (txt == null) {
					txt = "";
				}
				// The body is edited on a separate screen that starts with the current text.
				EditMyFeedActivity.onStar(this, txt);
				break;
			case R.id.layout_topic:
				SelectTopicActivity.onStar(this);
				break;
			case R.id.layout_location:
				// Passes the current fix, which stays null until the location lookup answers,
				// together with the address now shown.
				SelectLocationActivity.onStar(this, mLocation, txt_location
						.getText().toString());
				break;
			case R.id.sina:
				// Each tap flips the flag and swaps the icon between normal and pressed.
				if (sinaClick) {
					sinaClick = false;
					sina.setImageDrawable(getResources().getDrawable(
							R.drawable.bi_android_share_icon_weibo_nomal));
				} else {
					sinaClick = true;
					sina.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.bi_android_share_icon_weibo_pressed));
				}
				break;
			case R.id.weixin:
				if (weixinClick) {
					weixinClick = false;
					weixin.setImageDrawable(getResources().getDrawable(
							R.drawable.bi_android_share_icon_pengyouquan_nomal));

				} else {
					weixinClick = true;
					weixin.setImageDrawable(getResources().getDrawable(
							R.drawable.bi_android_share_icon_pengyouquan_pressed));
				}
				// 微信
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Static state is reset so the next compose screen starts without the previous location or
		// pictures.
		locationItem = null;
		if (imgsPath != null) {
			imgsPath.clear();
		}
		// Deletes the app-specific external DCIM folder each time this screen is destroyed.
		FileUtil.deleteDir(getExternalFilesDir(Environment.DIRECTORY_DCIM)
				.getPath());
	}

	/**
	 * 创建为新的Feed
	 */
	protected FeedItem prepareFeed() {
		FeedItem mNewFeed = new FeedItem();

		// Feed内容
		mNewFeed.text = edt_txt.getText().toString().trim();

		// 位置
		mNewFeed.location = mLocation;
		String addr = txt_location.getText().toString();
		// The two placeholder labels, no location shown and locating in progress, are kept out of
		// locationAddr; any other label is sent as the address.
		if (!addr.equals("不显示位置") && !addr.equals("正在定位...")) {
			mNewFeed.locationAddr = addr;
		}

		// 添加图片
		for (String url : imgsPath) {
			// Each local path becomes an ImageItem whose first two fields are empty; PostFeedTask
			// later reads originImageUrl from these items for the upload.
			mNewFeed.imageUrls.add(new ImageItem("", "", url));
		}

		// 话题
		List<Topic> topicList = new ArrayList<Topic>();
		// Exactly one topic is attached; submit refuses to reach this point while mTopic is null.
		topicList.add(mTopic);
		mNewFeed.topics.addAll(topicList);

		// 用户信息
		mNewFeed.creator = commUser;
		// Admins get type 1 and others 0, but executePostFeed sets the type again afterwards.
		mNewFeed.type = mNewFeed.creator.permisson == CommUser.Permisson.ADMIN ? 1
				: 0;// 管理员权限

		Log.d("", " @@@ my new Feed = " + mNewFeed);
		return mNewFeed;
	}

	/**
	 * 获取gps
	 */
	public void getMyLocation() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected) {
			// Uses whichever location SDK is registered; a null answer skips the address lookup.
			final Locateable locateService = ((Locateable) LocationSDKManager.getInstance().getCurrentSDK());
			locateService.requestLocation(this,
					new Listeners.SimpleFetchListener<Location>() {

						@Override
						public void onComplete(Location result) {
							mLocation = result;
							if (mLocation != null) {
								getLocationDetailAddr();
							}
						}
					});
		} else{
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * 通过当前的经度和纬度从服务器获取位置信息
	 */
	private void getLocationDetailAddr() {
		// The address is fetched through the community SDK only once the login check reports
		// errCode 0.
		CommonUtils.checkLoginAndFireCallback(CreateMyFeedActivity.this,
				new Listeners.SimpleFetchListener<LoginResponse>() {
					@Override
					public void onComplete(LoginResponse response) {

						if (response.errCode == 0) {
							mSdkImpl.getLocationAddr(mLocation,
									new Listeners.SimpleFetchListener<LocationResponse>() {
										@Override
										public void onComplete(
												LocationResponse response) {

											if (response.errCode == 0) {
												// 显示位置
												List<LocationItem> list = (List<LocationItem>) response.result;
												// Only the first place returned is shown; a null or
												// empty list leaves the label unchanged.
												if (list != null && list.size() > 0) {
													txt_location.setText(list
															.get(0).description);
												}
											} else {
												showToast(response.errMsg);
											}
										}
									});
						}
					}
				});
	}

	/**
	 * Removes the picture from the grid of the newest instance, then from imgsPath.
	 */
	public static void removePic(String info) {
		adapter.removeData(info);
		if (imgsPath != null && imgsPath.size() > 0) {
			for (int i = 0; i < imgsPath.size(); i++) {
				if (info.contains(imgsPath.get(i))) {
					imgsPath.remove(i);
				}
			}
		}
	}

	/**
	 * Launches without a product id, so productId stays null when the bind request is built.
	 */
	public static final void onStar(Activity context, Topic topic, String imgPath) {
		Intent intent = new Intent(context, CreateMyFeedActivity.class);
		intent.putExtra(TOPIC_BEAN, topic);
		intent.putExtra(IMG_PATH, imgPath);
		context.startActivity(intent);
	}

	public static final void onStar(Activity context, Topic topic,
									String imgPath, String productId) {
		Intent intent = new Intent(context, CreateMyFeedActivity.class);
		intent.putExtra(TOPIC_BEAN, topic);
		intent.putExtra(IMG_PATH, imgPath);
		intent.putExtra(PRODUCT_ID, productId);
		context.startActivity(intent);
	}

	/**
	 * The dialog is built once and reused, so commitFeed and every dismiss act on the same
	 * instance.
	 */
	private Dialog getStoryDialog() {
		if (storyDialog == null) {
			storyDialog = new Dialog(this, R.style.story_dialog);
			// One device brand gets a layout whose image is loaded through Glide; all other
			// devices use the common layout.
			if ("Meizu".equals(android.os.Build.BRAND)) {
				View view = View.inflate(this,
						R.layout.story_dialog_layout, null);
				ImageView iv = (ImageView) view
						.findViewById(R.id.iv);
				Glide.with(this).load(R.drawable.story_dialog).into(iv);
				storyDialog.setContentView(view);
			} else {
				View view = View.inflate(this, R.layout.story_dialog_common_layout, null);
				storyDialog.setContentView(view);
			}
		}
		return storyDialog;
	}
}
