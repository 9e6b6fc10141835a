/*
 * Shows the login screen and signs the user in with either an account and password or a Sina Weibo
 * or QQ authorization through the Umeng social SDK. A password login posts to "/authorize" and its
 * reply goes to requestHandler; a social login gets a uid and profile from Umeng, then Verify
 * posts to "/verify" and its reply goes to requestHandler1. On success, both handlers store the
 * profile and cookie in the "LoginCookies" preferences, compare the account with the one saved
 * before, and call UploadLocalDataToServer. Its reply, in UploadHandler, clears the local cart,
 * asks for the cart count through cartNumberHandler, and then either sets a result or calls jumpTo
 * before finishing. The static fields instance, uid, provider, mThirdPartyUserInfo and mUserName
 * hold state that the asynchronous callbacks share.
 */
package com.vellarex.haigou.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.ThirdPartyUserInfo;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.qr_codescan.MipcaActivityCapture;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.mybeilou.MyVellaRexLoginView;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.ui.shoppingcart.ShoppingCartActivity;
import com.vellarex.haigou.ui.wantbuy.IWanbuyActivity;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.LoginHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.OtherUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private final String TAG = new String("LoginActivity");
	/**
	 * Log tag for the requestHandler debug lines, which print only while isDebug is true.
	 */
	private static final String Tag = "Meetao";
	private boolean isDebug = true;

	private EditText mUserNameEditText;
	private EditText mPassWordEditText;
	private TextView mRegButton;
	private Button mLoginButton;
	private TextView forget_pwd;

	/**
	 * Private "LoginCookies" preferences. onCreate reads the previous account from them, and both
	 * login reply handlers write the new profile into them.
	 */
	private SharedPreferences mUserCookies = null;
	private String mPassWord;
	/**
	 * Copy of the "from" extra. jumpTo uses it to pick the next screen (1, 2 or 4), and it is
	 * passed on to RegisterActivity.
	 */
	private int mFromFlag = 0;
	/**
	 * Copy of the "fromScanCodeToBuy" extra. UploadHandler turns the values 10001 to 10004 into
	 * matching result codes, and the register button uses it as its request code.
	 */
	private int mFromFlagData = 0;
	/**
	 * Static, so other classes can read the name that getLoginInfo last copied from the user name
	 * field.
	 */
	public static String mUserName;
	private ProgressDialog mWaitDialog;
	public static String UserSessionID = "";
	private CartDBNewService dbService;
	/**
	 * Cursor over every local cart row. UploadLocalDataToServer opens it and closes it once the
	 * upload body has been built.
	 */
	private Cursor cur;
	private LoginHelper mLoginHelper;
	private RelativeLayout login_title;
	private ScrollView mScrollView;
	/**
	 * Account saved by an earlier login, email first and phone otherwise. When code is 401 it is
	 * compared with the account that just logged in.
	 */
	String account="";

	/**
	 * Holds the same "from" extra as mFromFlag. It is published to MyApplication.code and checked
	 * for 401 after a successful login.
	 */
	private int code = 0;

	/**
	 * Static so the nested Umeng listeners and Verify share one profile object. The Weibo and QQ
	 * entry points create it on first use.
	 */
	public static ThirdPartyUserInfo mThirdPartyUserInfo;
	public static LoginActivity instance;
	public static String uid;
	public static String provider;

	/**
	 * Umeng social service. onCreate sets it up with three SSO handlers, and onActivityResult asks
	 * it for the handler that matches a request code.
	 */
	private UMSocialService mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mUserCookies = this.getSharedPreferences("LoginCookies",
				Context.MODE_PRIVATE);
		
		// Email wins over phone. With email "" and phone stored, account becomes the phone; with
		// neither stored, account stays "".
		String countType = mUserCookies.getString("email", "");
		
		if(!TextUtils.isEmpty(countType)){
			account = countType;
		}else{
			account = mUserCookies.getString("phone", "");
		}

		Intent intent = this.getIntent();
		
		// Both extras default to 0 when the caller did not set them.
		if (intent != null) {
			mFromFlag = intent.getIntExtra("from", 0);
			mFromFlagData = intent.getIntExtra("fromScanCodeToBuy", 0);
			code = intent.getIntExtra("from", 0);
		}

		// Sets currentLoginNumber to 100001 before any login. A successful login with code 401 may
		// later change it to 100002, 100003 or 0.
		MyApplication.code = code;
		MyApplication.currentLoginNumber = 100001;
		// Must run before the listeners below, because it inflates the layout that mRegButton and
		// mLoginButton come from.
		initLoginActivity();
		dbService = new CartDBNewService(this);
		// Logs the register event, opens RegisterActivity with the caller's flags, and closes this
		// screen.
		mRegButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataStatistics.uploadEventStatus(LoginActivity.this,
						"loginview_register", "1");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(instance, RegisterActivity.class);
				intent.putExtra("from", mFromFlag);
				// This second "from" replaces the first. Both values come from the same "from"
				// extra, so RegisterActivity receives the same number either way.
				intent.putExtra("from", code);
				intent.putExtra("fromScanCodeToBuy", mFromFlagData);
				// The request code is mFromFlagData, which is 0 unless the caller passed
				// "fromScanCodeToBuy".
				startActivityForResult(intent, mFromFlagData);
				finish();
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rapid repeat taps are dropped, so one tap sends at most one login request.
				if (!OtherUtils.isFastDoubleClick()) {
					try {
						loginStrategy();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// Each setSsoHandler call registers a handler by its request code. onActivityResult relies
		// on that registration to finish Sina, Tencent Weibo and QZone authorizations.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login",
				RequestType.SOCIAL);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯微博SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加QQ平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this);
		mController.getConfig().setSsoHandler(qZoneSsoHandler);
	}

	/**
	 * Logs the back-button event and closes the screen without setting a result.
	 */
	public void OnBackClick(View v) {
		DataStatistics.uploadEventStatus(LoginActivity.this,"loginview_back_btn", "1");
		finish();
	}

	/**
	 * requestWindowFeature has to come before setContentView, because Android rejects window
	 * features requested after content is added.
	 */
	private void initLoginActivity() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_view);
		mLoginButton = (Button) findViewById(R.id.loginButton);
		mRegButton = (TextView) findViewById(R.id.RegButton);
		mUserNameEditText = (EditText) findViewById(R.id.username_edit);
		mPassWordEditText = (EditText) findViewById(R.id.password_edit);
		this.forget_pwd = (TextView) this.findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataStatistics.uploadEventStatus(LoginActivity.this,
						"loginview_forgetpwd", "1");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// "Forgot password" opens the "h5/forget" page under UrlUtil.WEBURL_NEW in
				// WebViewActivity.
				intent.putExtra("WebSiteUrl", UrlUtil.WEBURL_NEW
						+ "h5/forget");
				intent.setClass(LoginActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
		
		ImageView login_logo = (ImageView)findViewById(R.id.login_logo);
		login_logo.setFocusable(true);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		// The touch listener swaps the title bar background depending on scroll position.
		mScrollView.setOnTouchListener(new TouchListenerImpl());

		login_title = (RelativeLayout) findViewById(R.id.login_title1);
		mLoginHelper = LoginHelper.getLoginInstance(this);
	}

	/**
	 * Copies both fields, checks them with LoginHelper.isRight, and sends the request only when
	 * the network is up. If the check fails, the login button is made clickable again.
	 */
	private void loginStrategy() throws JSONException {
		getLoginInfo();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(LoginActivity.this);
		if (mLoginHelper.isRight(mUserName, mPassWord)) {
			if (UrlUtil.isConnected) {
				Login();
			} else {
				showToast(R.string.login_net_error);
			}
		} else {
			mLoginButton.setClickable(true);
		}
	}

	/**
	 * Shows the waiting dialog, checks the network again, and posts {"login","password"} as Gson
	 * JSON to "/authorize". The text is read again from the fields here, not from mUserName and
	 * mPassWord.
	 */
	private void Login() throws JSONException {
		showWaitingDialog("正在登录");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("login", mUserNameEditText.getText().toString());
			map.put("password", mPassWordEditText.getText().toString());
			Gson gson = new Gson();
			String data_str = gson.toJson(map);
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/authorize",
					data_str, requestHandler);
		} else {
			mWaitDialog.dismiss();
			showToast("网络不给力.");
		}
	}

	/**
	 * Posts uid, provider and the stored access token to "/verify"; the token is null when there
	 * is no profile object. The reply is handled on the main thread by requestHandler1.
	 */
	private void Verify() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("provider", provider);
		if (mThirdPartyUserInfo != null) {
			map.put("token", mThirdPartyUserInfo.getAccess_token());
		} else {
			map.put("token", null);
		}
		Gson gson = new Gson();
		String data_str = gson.toJson(map);
		 showWaitingDialog("正在加载...");
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/verify", data_str,
				requestHandler1);
	}

	/**
	 * Handles the "/authorize" reply. Only what values 0, 200 and 201 with a non-null body are
	 * parsed; any other value just hides the dialog. A JSON code of 200 means success; any other
	 * code shows an error toast.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isDebug)
				Log.e(Tag, "-----------登陆结果----- " + msg.what);
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog(); // 隐藏对话框
				String jsonString = (String) msg.obj;
				// 处理登录情况
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// Stays 0 when "code" is missing, which sends the reply down the error branch.
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						if (isDebug)
							Log.e(Tag, "-----------LoginFlag----- " + LoginFlag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						String id = "";
						String nickname = "";
						String email = "";
						String avatar = "";
						String phone = "";
						// getString throws at the first missing key, so the fields read before it
						// keep their values and the rest stay "".
						try {
							String dataString = messageContents_obj
									.getString("data");
							JSONObject dataString_obj = JsonHelper
									.loadJSON(dataString);
							id = dataString_obj.getString("id");
							nickname = dataString_obj.getString("nickname");
							email = dataString_obj.getString("email");
							avatar = dataString_obj.getString("avatar");
							phone = dataString_obj.getString("phone");
						} catch (JSONException e) {

							e.printStackTrace();
						}
						// Uses the same email-then-phone rule as onCreate, so the two accounts are
						// compared on the same basis.
						String currentAccount;
						if (!TextUtils.isEmpty(email)) {
							currentAccount = email;
						} else {
							currentAccount = phone;
						}
						SharedPreferences.Editor editor = mUserCookies
								.edit();
						// Keeps the session cookie that HttpsUtil captured during the request, and
						// NetUtil.saveCookie below stores it as well.
						editor.putString("Cookies", HttpsUtil.cookies_value);
						editor.putString("id", id);
						editor.putString("nickname", nickname);
						editor.putString("email", email);
						editor.putString("avatar", avatar);
						editor.putString("phone", phone);
						editor.commit();
						NetUtil.saveCookie(LoginActivity.this,
								HttpsUtil.cookies_value);
						MyVellaRexLoginView.flag = false;
						// 比较本次登录账号与上次保存的账号
						if (code == 401) {
							if (account != null && !"".equals(account)) {
								if (account.equals(currentAccount))
									MyApplication.currentLoginNumber = 100003;
								else {
									MyApplication.currentLoginNumber = 100002;
									Intent intent = new Intent(
											"android.intent.action.MY_BROADCAST_FZO");
									sendBroadcast(intent);
								}
							} else
								MyApplication.currentLoginNumber = 0;
						}
						// 同步本地购物车
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(LoginActivity.this);
						// Finishing and navigation happen only in UploadHandler, so they depend on
						// this upload being sent.
						if (UrlUtil.isConnected) {
							UploadLocalDataToServer();
							DataStatistics.uploadEventStatus(LoginActivity.this,"loginview_login_sucess", "1");
						}
						// 上传CID
						UrlUtil.isConnected = NetUtil.isNetworkConnected(LoginActivity.this);
						// The push client id is uploaded only when the network is up and
						// MyApplication.cid is non-empty.
						if (UrlUtil.isConnected&&MyApplication.cid!=null&&!"".equals(MyApplication.cid)) {
							updataClientId(MyApplication.cid);
						}
					} else {
						try {
							String dataString = messageContents_obj
									.getString("data");
							String message = UrlUtil
									.ConvertErrorInfo(dataString);
							if (!TextUtils.isEmpty(message)) {
								showToast(message);
							} else {
								showToast(dataString);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			// Runs for every message value, so the dialog is hidden even on unexpected replies.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles the "/verify" reply after a social login. Success works as in requestHandler, except
	 * there is no success event and no cid upload, and the cookie is saved after the account
	 * comparison. A JSON code of 401 opens UMRegisterActivity instead.
	 */
	private Handler requestHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				// 处理登录情况
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						String id = "";
						String nickname = "";
						String email = "";
						String avatar = "";
						String phone = "";

						try {
							String dataString = messageContents_obj
									.getString("data");
							JSONObject dataString_obj = JsonHelper
									.loadJSON(dataString);
							id = dataString_obj.getString("id");
							nickname = dataString_obj.getString("nickname");
							email = dataString_obj.getString("email");
							avatar = dataString_obj.getString("avatar");
							phone = dataString_obj.getString("phone");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String currentAccount;
						if (!TextUtils.isEmpty(email)) {
							currentAccount = email;
						} else {
							currentAccount = phone;
						}
						SharedPreferences.Editor editor = mUserCookies.edit();
						editor.putString("Cookies", HttpsUtil.cookies_value);
						editor.putString("id", id);
						editor.putString("nickname", nickname);
						editor.putString("email", email);
						editor.putString("avatar", avatar);
						editor.putString("phone", phone);
						editor.commit();
						MyVellaRexLoginView.flag=false;
						// 比较本次登录账号与上次保存的账号
						if (code == 401) {
							if (account != null && !"".equals(account)) {
								if (account.equals(currentAccount))
									MyApplication.currentLoginNumber = 100003;
								else {
									MyApplication.currentLoginNumber = 100002;
									Intent intent = new Intent(
											"android.intent.action.MY_BROADCAST_FZO");
									sendBroadcast(intent);
								}
							} else
								MyApplication.currentLoginNumber = 0;
						}
						// 恢复cookie
						NetUtil.saveCookie(LoginActivity.this,
								HttpsUtil.cookies_value);
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(LoginActivity.this);
						if (UrlUtil.isConnected) {
							UploadLocalDataToServer();
						}
					} else if (LoginFlag == 401) {
						dismissWaitingDialog();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(instance, UMRegisterActivity.class);
						intent.putExtra("from", code);
						startActivity(intent);
						LoginActivity.this.finish();
						
					} else {
						try {
							String dataString = messageContents_obj
									.getString("data");
							String message = UrlUtil
									.ConvertErrorInfo(dataString);
							if (!TextUtils.isEmpty(message)) {
								showToast(message);
							} else {
								showToast(dataString);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles the "/cart/sync" reply. On code 200 it clears the local cart and requests the server
	 * cart count; on other codes it shows the converted error. With any non-null body it then sets
	 * a result or calls jumpTo, and finishes.
	 */
	private Handler UploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						// 清除购物车
						try {
							// Local rows are removed only after the server has accepted them with
							// code 200.
							dbService.deleteAllData();
							// 重新获取数据
							UrlUtil.isConnected = NetUtil
									.isNetworkConnected(LoginActivity.this);
							if (UrlUtil.isConnected) {
								NetUtil.downloadString(UrlUtil.NewEndpoint
										+ "/cart/productInCart", null,
										cartNumberHandler);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							String dataString = messageContents_obj
									.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Example: mFromFlagData 10003 sets result 10003 with an intent naming
					// TobuyActivity. A value of 0 matches no branch and falls through to jumpTo.
					if (mFromFlagData == 10002) {
						Intent data = new Intent(LoginActivity.this,ShoppingCartActivity.class);
						setResult(10002, data);
					} else if (mFromFlagData == 10001) {
						Intent data = new Intent(LoginActivity.this,MipcaActivityCapture.class);
						setResult(10001, data);
					} else if (mFromFlagData == 10003) {
						Intent data = new Intent(LoginActivity.this,TobuyActivity.class);
						setResult(10003, data);
					}else if (mFromFlagData==10004) {
						Intent data = new Intent(LoginActivity.this,TobuyActivity.class);
						setResult(10004, data);
					} else {
						jumpTo();
					}
					// Reached only when the body was non-null, so an empty reply leaves the screen
					// open.
					finish();
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles the cart count reply. On code 200 the integer in "data" becomes
	 * ShoppingCartNewHelper.CartCount and appears as the badge on the home bottom bar, if that bar
	 * exists.
	 */
	private Handler cartNumberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog(); // 隐藏对话框
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						try {
							int number = messageContents_obj.getInt("data");
							ShoppingCartNewHelper.CartCount = number;
							if (HomePageActivity.mBarBottom != null) {
								HomePageActivity.mBarBottom
										.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							String dataString = messageContents_obj
									.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Fills the fields that loginStrategy checks with LoginHelper.isRight.
	 */
	private void getLoginInfo() {
		mUserName = this.mUserNameEditText.getText().toString();
		mPassWord = this.mPassWordEditText.getText().toString();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Hides the soft keyboard tied to the password field when the screen leaves the
		// foreground.
		Util.hiddenWindowToken(LoginActivity.this, mPassWordEditText);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void reInitData() {
	}

	/**
	 * 第三方新浪微博登录接口
	 * 
	 * @param v
	 */
	public void sina_weibo_login(View v) {
		// Starts Sina authorization. When it completes with a uid, this fetches the platform
		// profile; on status 200 it copies four keys, matched without regard to case, into
		// mThirdPartyUserInfo and calls Verify. Keys not listed are ignored.
		DataStatistics.uploadEventStatus(LoginActivity.this, "loginview_weibo", "1");
		if (!OtherUtils.isFastDoubleClick()) {
			if (mThirdPartyUserInfo == null) {
				mThirdPartyUserInfo = new ThirdPartyUserInfo();
			}
			provider = "weibo";
			mThirdPartyUserInfo.setProvider(provider);
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {

							// 获取相关授权信息
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								uid = value.getString("uid");
								mThirdPartyUserInfo.setUid(uid);
								mController.getPlatformInfo(LoginActivity.this,
										SHARE_MEDIA.SINA,
										new SocializeListeners.UMDataListener() {
											@Override
											public void onStart() {
											}

											@Override
											public void onComplete(int status,
													Map<String, Object> info) {

												if (status == 200 && info != null) {
													StringBuilder sb = new StringBuilder();
													Set<String> keys = info
															.keySet();
													for (String key : keys) {
														sb.append(key
																+ "="
																+ info.get(key)
																		.toString()
																+ "\r\n");

														if (key.equalsIgnoreCase("screen_name")) {
															mThirdPartyUserInfo
																	.setScreen_name(info
																			.get(key)
																			.toString());

														} else if (key
																.equalsIgnoreCase("openid")) {
															mThirdPartyUserInfo
																	.setOpenid(info
																			.get(key)
																			.toString());

														} else if (key
																.equalsIgnoreCase("profile_image_url")) {
															mThirdPartyUserInfo
																	.setProfile_image_url(info
																			.get(key)
																			.toString());
														} else if (key
																.equalsIgnoreCase("access_token")) {
															mThirdPartyUserInfo
																	.setAccess_token(info
																			.get(key)
																			.toString());
														}
													}
													// Verify only sends the request, so WeiboFlag is
													// already true by the time requestHandler1 handles
													// the reply.
													Verify();
													UMRegisterActivity.WeiboFlag=true;
												} else {
													showToast("获取用户信息失败");
												}
											}
										});
							} else {
								// Reached when authorization returned no bundle or an empty uid;
								// no profile is fetched.
								Toast.makeText(LoginActivity.this, "授权失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					});
		}
	}

	/**
	 * Follows the same flow as sina_weibo_login, but with SHARE_MEDIA.QZONE and provider "qq", and
	 * it leaves WeiboFlag false.
	 */
	public void qq_login(View v) {
		DataStatistics.uploadEventStatus(LoginActivity.this, "loginview_qq", "1");
		// Cleared before the double-click guard, so even a dropped tap resets the flag.
		UMRegisterActivity.WeiboFlag=false;
		if (!OtherUtils.isFastDoubleClick()) {
			if (mThirdPartyUserInfo == null) {
				mThirdPartyUserInfo = new ThirdPartyUserInfo();
			}
			provider = "qq";
			mThirdPartyUserInfo.setProvider(provider);
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QZONE,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// 获取相关授权信息
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								uid = value.getString("uid");
								mThirdPartyUserInfo.setUid(uid);
								mController.getPlatformInfo(LoginActivity.this,
										SHARE_MEDIA.QZONE,
										new SocializeListeners.UMDataListener() {
											@Override
											public void onStart() {
											}

											@Override
											public void onComplete(int status,
													Map<String, Object> info) {
												if (status == 200 && info != null) {
													StringBuilder sb = new StringBuilder();
													Set<String> keys = info
															.keySet();
													for (String key : keys) {
														sb.append(key
																+ "="
																+ info.get(key)
																		.toString()
																+ "\r\n");
														if (key.equalsIgnoreCase("screen_name")) {
															mThirdPartyUserInfo
																	.setScreen_name(info
																			.get(key)
																			.toString());

														} else if (key
																.equalsIgnoreCase("openid")) {
															mThirdPartyUserInfo
																	.setOpenid(info
																			.get(key)
																			.toString());

														} else if (key
																.equalsIgnoreCase("profile_image_url")) {
															mThirdPartyUserInfo
																	.setProfile_image_url(info
																			.get(key)
																			.toString());
														} else if (key
																.equalsIgnoreCase("access_token")) {
															mThirdPartyUserInfo
																	.setAccess_token(info
																			.get(key)
																			.toString());
														}
													}

													Verify();
												} else {
													showToast("获取用户信息失败");
												}
											}
										});
							} else {
								Toast.makeText(LoginActivity.this, "授权失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					});

		}
	}

	public void zhifubao_login(View v) {
		provider = "alipay";
	}

	/**
	 * 根据requestCode获取对应的SsoHandler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the Umeng SSO handler registered for this request code so
		// authorization can finish. Request codes with no matching handler are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = null;
		if (mController != null)
			ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * Reads every local cart row from last to first into a json-simple array of
	 * CartSyncBean(offerItemId, quantity) and posts it to "/cart/sync" for UploadHandler. For
	 * example, rows (5, 2) then (7, 1) are sent as the bean for 7 first, then the bean for 5.
	 */
	private void UploadLocalDataToServer() {
		showWaitingDialog("正在加载...");
		cur = dbService.queryAll();
		JSONArray mCartUploadDataBean = new JSONArray();
		StringWriter out = new StringWriter();
		if (cur != null) {
			for (int i = cur.getCount() - 1; i >= 0; i--) {
				cur.moveToPosition(i);
				mCartUploadDataBean.add(new CartSyncBean(cur.getInt(cur.getColumnIndex("offerItemId")),cur.getInt(cur.getColumnIndex("quantity"))));
			}

			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e1) {

				e1.printStackTrace();
			}

			cur.close();
		}
		// When cur is null, nothing is written to out, so an empty body is posted.
		String data_str = out.toString().replace("\\", "");
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/sync", data_str,
				UploadHandler);
	}

	/**
	 * Picks the next screen after a sync that set no result. A mFromFlag of 1 opens
	 * CartSecondViewActivity, 2 switches the home bar to item 4, and 4 opens IWanbuyActivity. Any
	 * other value opens nothing, and the caller then finishes.
	 */
	private void jumpTo() {
		if (mFromFlag == 1) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(LoginActivity.this, CartSecondViewActivity.class);
			if (mFromFlagData == 10001) {
				intent.putExtra("to_jiesuan", mFromFlagData);
			}
			startActivity(intent);
		} else if (mFromFlag == 2) {
			if (HomePageActivity.mBarBottom != null) {
				HomePageActivity.mBarBottom.setCurrentItem(4);
				// The pop runs 30 ms later on the main thread, after setCurrentItem has returned
				// and this handler has finished.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						MyActivityManager activityManager = MyActivityManager.getActivityManager();
						activityManager.popAllActivity();
					}
				}, 30);
			}
		} else if (mFromFlag == 4) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this,IWanbuyActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 上传个推Cid的结果
	 */
	private Handler uploadCidHandler = new Handler() {
		// Only logs the cid upload reply and passes it to the base Handler. Nothing depends on its
		// result.
		public void handleMessage(Message msg) {
			Log.i("up load cid", "msg======" + msg);
			switch (msg.what) {
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Posts {"cid": clientId} to "stats/getui" under UrlUtil.Endpoint, not NewEndpoint, and strips
	 * backslashes from the JSON first.
	 */
	private void updataClientId(String clientId) {
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("cid", clientId);
		String data_str = gson.toJson(uploadjson).replace("\\", "");
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "stats/getui", data_str,
				uploadCidHandler);
	}
	/**
	 * On drag moves only, shows one title drawable when the scroll view is at its top (scrollY 0)
	 * and another otherwise. It returns false, so the ScrollView still scrolls.
	 */
	private class TouchListenerImpl implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent){
			switch (motionEvent.getAction()){
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
				if(scrollY == 0){
					login_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_login_bar_kong));
				}else{
					login_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_login_bar));
				}
				
				break;
			}
			return false;
		}
		
	}

	/**
	 * Static launcher that sets only "from", so "fromScanCodeToBuy" defaults to 0.
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen.
	 */
	public static final void onStar(Context context, int from) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("from", from);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
