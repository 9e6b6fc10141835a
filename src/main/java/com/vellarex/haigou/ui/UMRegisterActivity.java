/*
 * Runs the phone-number registration screen, which also sends third-party profile data with the
 * new account. Typing a valid phone number enables the code button. That button posts to /getcode
 * and starts a 60-second countdown. Once a six-digit code is entered with a valid number, the
 * watchers post it to /confirmcode automatically. A success there sets ifConfirmSuccess, which the
 * password watchers need before they enable registering. Register posts to /users, and
 * requestHandler then stores the profile in the "LoginCookies" preferences, uploads the local cart
 * to /cart/sync, and UploadHandler finally either sets a result code or navigates by the caller's
 * flags. The watchers, handlers and countdown timer coordinate only through shared boolean fields
 * and by detaching and re-attaching the phone watcher.
 */
package com.vellarex.haigou.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CartGroupBean;
import com.vellarex.haigou.data.beans.CartProductNewBean;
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
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.LoginHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.PatternUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Extends BaseActivity, which supplies the inherited showToast, showWaitingDialog and
 * dismissWaitingDialog calls used below; the activity itself is the click listener only for the
 * code-request button.
 */
public class UMRegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText mPhoneNumberEditText;
	private EditText mPassWordEditText;
	private Button mRegisterButton;
	private TextView mBackToLoginButton;
	private EditText mConfirmPassWordEditText;
	private TitleBar mTitleBar;
	private EditText mConfirmNumberEditText;
	private Button mConfirNumberButton;
	private ImageView mImageView;
	private CheckBox mCheckBox;
	private TextView mGetConfirmNumberNotice;
	private CheckBox mReadPassedCheckBox;
	/**
	 * Starts true to match the box being checked in initLoginActivity; both password watchers
	 * require it before enabling registration.
	 */
	private boolean ifCheckBox = true;
	private String mPhoneNumber;
	private String mPassWord;
	private LoginHelper mLoginHelper;
	private ProgressDialog mWaitDialog;
	private TimeCount mTimeCount;
	/**
	 * Set true only by requestConfirmcodeHandler on server code 200, and cleared again when the
	 * phone number or the code is edited afterwards.
	 */
	private boolean ifConfirmSuccess = false;
	private SharedPreferences mUserCookies = null;
	/**
	 * jumpTo also handles the value 4; any other value leads to no navigation after a successful
	 * sync.
	 */
	private int mFromFlag = 0; //用以判断是从登录界面跳转过来的,1为购物车;2为猜你想要
	/**
	 * UploadHandler turns 10001, 10002 and 10003 into the matching result code; any other value
	 * falls through to jumpTo.
	 */
	private int mFromFlagData = 0; // 10002为购物车
	/**
	 * Filled in onCreate from the stored email, or the phone if no email is stored; requestHandler
	 * compares it with the new account when code is 401.
	 */
	String account = "";//用于存住之前的账号
	/**
	 * Read from the same "from" extra as mFromFlag, so the two always start equal; it is also
	 * published to MyApplication.code.
	 */
	private int code = 0;//用于判断登录状态
	
	/**
	 * Static reference set at the start of onCreate; the back-to-login listener uses it as the
	 * intent's context.
	 */
	public static UMRegisterActivity instance;
	/**
	 * Set true by the code watcher and false by the phone watcher, so a confirm failure is toasted
	 * only when a code edit triggered the check, not a phone edit.
	 */
	private boolean isNeededToastMsg;// 标示是否需要显示获取验证码的错误信息
	/**
	 * Cleared on every countdown tick and set after a finish for the same number or after
	 * confirmation, letting the phone watcher restore the button label.
	 */
	private boolean mIsTimeCountFinished;// 标示倒计时是否结束
	private static HashMap<String, String> mTestConfirmNumber;
	/**
	 * Holds the phone number a code was last requested for; isSamePhoneNumber compares against it
	 * to choose between the resend and request labels.
	 */
	private RegisterConfirmNum mCurrentRegisterConfirmNum;
	private UMSocialService mController;
	/**
	 * Public static switch; when true, a successful registration posts a direct share through
	 * mController.
	 */
	public static Boolean WeiboFlag = false;
	private AsyncBitmapLoader asyncBitmapLoader;
	private CartDBNewService dbService;
	/**
	 * Cursor from dbService.queryAll, read and closed inside UploadLocalDataToServer.
	 */
	private Cursor cur;
	private List<CartProductNewBean> cartProductBeans;
	private List<CartGroupBean> cartGroupBeans;
	private CartProductNewBean mItemBean;
	private CartGroupBean mGroupItemBeans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any listener can fire, because the back-to-login handler reads it.
		instance = this;
		asyncBitmapLoader = new AsyncBitmapLoader();
		Intent intent = getIntent();
		if (intent != null) {
			mFromFlag = intent.getIntExtra("from", 0);
			mFromFlagData = intent.getIntExtra("fromScanCodeToBuy", 0);
			code = intent.getIntExtra("from", 0);
		}
		// Shared login state is reset each time the screen is created; requestHandler overwrites
		// currentLoginNumber later only when code is 401.
		MyApplication.code=code;
		MyApplication.currentLoginNumber=100001;
		// Must run before the listeners below, because it inflates the layout and looks up
		// mRegisterButton and mBackToLoginButton.
		initLoginActivity();
		dbService = new CartDBNewService(this);
		// The same preferences file is written by requestHandler after a successful registration.
		mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);
		String countType = mUserCookies.getString("email", "");
		// Email is preferred over phone, the same order requestHandler uses for currentAccount, so
		// the later equality check compares like with like.
		if (!TextUtils.isEmpty(countType)) {
			account=countType;
		}else{
			account = mUserCookies.getString("phone", "");
		}
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any JSONException raised while registering is only printed, and the click has no
				// other effect.
				try {
					RegisterStrategy();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		mBackToLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// CLEAR_TOP reuses an existing LoginActivity on the back stack; finish() then
				// removes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(UMRegisterActivity.instance, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Created last; used only in requestHandler when WeiboFlag is set.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session call is paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Both password fields are passed so the soft keyboard is hidden whichever one had focus.
		Util.hiddenWindowToken(this, mPassWordEditText);

		Util.hiddenWindowToken(this, mConfirmPassWordEditText);

	}

	private void initLoginActivity() {

		// Android requires window features to be requested before setContentView, which otherwise
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.um_register_view);
		// Must follow setContentView because it looks up the title bar view.
		titleBar();
		mPhoneNumberEditText = (EditText) findViewById(R.id.mail_edit);
		mPassWordEditText = (EditText) findViewById(R.id.password_edit);
		mRegisterButton = (Button) findViewById(R.id.registerButton);
		mBackToLoginButton = (TextView) findViewById(R.id.backToLoginButton);
		mConfirmNumberEditText = (EditText) findViewById(R.id.username_edit);
		mConfirmPassWordEditText = (EditText) findViewById(R.id.password_edit_confirm);
		// The watcher fields are instance initializers, so they are already built when onCreate
		// runs, even though they are declared further down.
		mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
		mConfirmNumberEditText.addTextChangedListener(mConfirmNumberTextWatcher);
		mPassWordEditText.addTextChangedListener(mPassWordTextWatch);
		mConfirmPassWordEditText.addTextChangedListener(mConfirmPassWordTextWatch);
		mConfirNumberButton = (Button) findViewById(R.id.confirmButton);
		mConfirNumberButton.setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.confirmsuccess);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		mCheckBox.setChecked(true);
		mGetConfirmNumberNotice = (TextView) findViewById(R.id.confirm_notice);
		// A remote config value from the analytics SDK; when it is empty the notice view is hidden
		// rather than left blank.
		String smsTips = MobclickAgent.getConfigParams(this, "smsTips");
		if (TextUtils.isEmpty(smsTips)) {
			mGetConfirmNumberNotice.setVisibility(View.GONE);
		} else {
			mGetConfirmNumberNotice.setText(smsTips);
		}
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					mCheckBox.setChecked(false);
				} else {
					mCheckBox.setChecked(true);
				}

			}
		});
		// Opens the terms page in WebViewActivity using UrlUtil.WEBURL with "4" appended.
		TextView tiaokuan = (TextView) findViewById(R.id.tiaokuan);
		tiaokuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("WebSiteUrl", UrlUtil.WEBURL + "4");
				intent.setClass(UMRegisterActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		metric = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Supplies isLoginInfoRight, which RegisterStrategy uses to check the two passwords.
		mLoginHelper = LoginHelper.getLoginInstance(this);
		// This is the same R.id.checkBox view as mCheckBox, so this listener replaces the one set
		// above and is the only one that runs.
		mReadPassedCheckBox = (CheckBox) findViewById(R.id.checkBox);
		mReadPassedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ifCheckBox = isChecked;

			}

		});
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("注册", 0);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
		// Only the right title button reacts, by finishing the screen; every other title child is
		// ignored.
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_RIGHT_BUTTON:
					finish();
					break;
				default:
					break;
				}

			}

		});
	}

	/**
	 * Posts {"phonenumber", "identifyingcode"} to /confirmcode; the reply goes to
	 * requestConfirmcodeHandler, which dismisses the waiting dialog.
	 */
	private void toConfirmNumberServer(String phoneNumber, String identifyingCode) throws JSONException {
		// Refreshes the shared connectivity flag in UrlUtil before each request.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("phonenumber", phoneNumber);
			map.put("identifyingcode", identifyingCode);
			Gson gson = new Gson();
			// Every backslash is stripped from the serialized body before posting.
			String data_str = gson.toJson(map).replace("\\","");
			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/confirmcode", data_str, requestConfirmcodeHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不给力.");
		}
	}

	private Handler requestConfirmcodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what values 0, 200 and 201 are treated as a delivered response; any other value
			// is ignored.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// Starts at 0, so a missing or non-integer "code" counts as a failure.
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						// Registration is enabled here only if both password fields already hold
						// text; otherwise the password watchers enable it later.
						if (!TextUtils.isEmpty(mPassWordEditText.getText().toString())
								&& !TextUtils.isEmpty(mConfirmPassWordEditText.getText().toString())) {
							mRegisterButton.setEnabled(true);
							mRegisterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt));
						}
						// Re-attaches the phone watcher, which every countdown tick detaches.
						mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
						mConfirNumberButton.setClickable(true);
						mImageView.setVisibility(View.VISIBLE);
						// Marks the code as confirmed, hides the request button and cancels the
						// countdown so its onFinish does not change the button again.
						ifConfirmSuccess = true;
						mConfirNumberButton.setVisibility(View.GONE);
						mIsTimeCountFinished = true;
						if (mTimeCount != null) {
							mTimeCount.cancel();
						}
					} else {
						// Failures are toasted only when a code edit started the check.
						if (isNeededToastMsg) {
							try {
								String dataString = messageContents_obj.getString("data");
								// ConvertErrorInfo maps the server's data string to a message;
								// when the result is empty the raw data string is shown instead.
								String message = UrlUtil.ConvertErrorInfo(dataString);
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
				}
				break;
			default:
				break;
			}

		}
	};
	private TextWatcher mMobilePhoneNumberTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Edits to the phone number silence confirm-failure toasts until the code field is
			// edited again.
			isNeededToastMsg = false;
			String currentPhoneNumber = s.toString();
			String currentConfirmNumber = mConfirmNumberEditText.getText().toString();
			if (TextUtils.isEmpty(currentPhoneNumber)) {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundColor(getResources().getColor(R.color.register_normal));
			}
			// Editing the phone after a successful confirmation revokes it: registration is greyed
			// out, the code button reappears disabled, and isChanged makes afterTextChanged clear
			// both fields.
			if (ifConfirmSuccess) {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundColor(getResources().getColor(R.color.register_normal));
				mConfirNumberButton.setVisibility(View.VISIBLE);
				mConfirNumberButton.setText("获取验证码");
				mConfirNumberButton.setEnabled(false);
				ifConfirmSuccess = false;
				mImageView.setVisibility(View.GONE);
				isChanged = true;
			}
			if (mIsTimeCountFinished) {
				mConfirNumberButton.setText("获取验证码");
			}
			// The code button is enabled only for a full number that passes isMobile, so partial
			// input keeps it grey.
			if (isMobile(currentPhoneNumber)) {
				mConfirNumberButton.setEnabled(true);
				mConfirNumberButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt));
			} else {
				mConfirNumberButton.setEnabled(false);
				mConfirNumberButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt_grey));
			}
			// If a valid six-digit code is already present, completing a valid number submits the
			// pair at once without any button press.
			if (!TextUtils.isEmpty(currentConfirmNumber) && !TextUtils.isEmpty(currentPhoneNumber)
					&& isNumeric(currentConfirmNumber) && isMobile(currentPhoneNumber)) {
				try {
					toConfirmNumberServer(currentPhoneNumber, currentConfirmNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Lives in the anonymous watcher; it is set in onTextChanged and consumed in
		// afterTextChanged of the same edit.
		private boolean isChanged = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 验证成功后修改了手机号,清空手机号和验证码重新输入
			if (isChanged) {
				// Both watchers are detached while the fields are cleared, so the two setText("")
				// calls do not re-enter this logic or fire a confirm request; they are re-attached
				// straight after.
				mConfirmNumberEditText.removeTextChangedListener(mConfirmNumberTextWatcher);
				mPhoneNumberEditText.removeTextChangedListener(mMobilePhoneNumberTextWatcher);
				mConfirmNumberEditText.setText("");
				mPhoneNumberEditText.setText("");
				mConfirmNumberEditText.addTextChangedListener(mConfirmNumberTextWatcher);
				mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
				isChanged = false;
			}
		}
	};
	private TextWatcher mPassWordTextWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String password = s.toString();
			// Registration is enabled only when this field has text, the code is confirmed, the
			// other password has text and the box is checked; any failure greys it out. Toggling
			// the box alone does not re-run this check.
			if (!TextUtils.isEmpty(password) && ifConfirmSuccess
					&& !TextUtils.isEmpty(mConfirmPassWordEditText.getText().toString()) && ifCheckBox) {
				mRegisterButton.setEnabled(true);
				mRegisterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt));
			} else {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt_grey));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	};
	private TextWatcher mConfirmPassWordTextWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String password = s.toString();
			// Mirror of the password watcher with the two fields swapped, so the last field edited
			// decides the button state.
			if (!TextUtils.isEmpty(password) && ifConfirmSuccess
					&& !TextUtils.isEmpty(mPassWordEditText.getText().toString()) && ifCheckBox) {
				mRegisterButton.setEnabled(true);
				mRegisterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt));
			} else {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt_grey));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	private TextWatcher mConfirmNumberTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Code edits re-enable confirm-failure toasts.
			isNeededToastMsg = true;
			String currentConfirmNumber = s.toString();
			String currentPhoneNumber = mPhoneNumberEditText.getText().toString();
			if (TextUtils.isEmpty(currentConfirmNumber)) {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundColor(getResources().getColor(R.color.register_normal));
			}
			// Submits automatically once the code is exactly six digits and the phone passes
			// isMobile. For example, the sixth digit typed with a valid number triggers the
			// request.
			if (!TextUtils.isEmpty(currentConfirmNumber) && !TextUtils.isEmpty(currentPhoneNumber)
					&& isNumeric(currentConfirmNumber) && isMobile(currentPhoneNumber)) {
				try {
					toConfirmNumberServer(currentPhoneNumber, currentConfirmNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (ifConfirmSuccess) {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt_grey));
				mConfirNumberButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt));
				mConfirNumberButton.setVisibility(View.VISIBLE);
				mConfirNumberButton.setEnabled(true);
				mImageView.setVisibility(View.GONE);
				ifConfirmSuccess = false;
				// Shows the resend label when the number still matches the one a code was
				// requested for, and the request label otherwise.
				if (isSamePhoneNumber(currentPhoneNumber)) {
					mConfirNumberButton.setText("重新发送");
				} else {
					mConfirNumberButton.setText("获取验证码");
				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	};

	private boolean isSamePhoneNumber(String currentPhoneNumber) {
		// Returns false before any code has been requested, because mCurrentRegisterConfirmNum is
		// still null.
		return mCurrentRegisterConfirmNum != null && !TextUtils.isEmpty(mCurrentRegisterConfirmNum.getmPhoneNumber())
				&& mCurrentRegisterConfirmNum.getmPhoneNumber().equals(currentPhoneNumber);
	}

	public void OnBackClick(View v) {
		// Records the back-button event through DataStatistics before closing the screen.
		DataStatistics.uploadEventStatus(UMRegisterActivity.this, "loginview_back_btn", "1");
		finish();
	}

	// 判断是否为以1开头的11位手机号
	public static boolean isMobile(String mobiles) {
		// matches() needs the whole string to fit, so "13800000000" passes while 10 or 12 digits,
		// or a leading 2, fail.
		Pattern p = Pattern.compile("^1\\d{10}");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	private void getLoginInfo() {
		mPhoneNumber = mPhoneNumberEditText.toString();
		// Copies the two password fields into fields that RegisterStrategy validates.
		mPassWord = mPassWordEditText.getText().toString();
		mConfirmpassword = mConfirmPassWordEditText.getText().toString();
	}

	private String  mConfirmpassword;// 确认密码
	private void RegisterStrategy() throws JSONException {
			// The terms checkbox is checked first, so nothing is read or sent while it is
			// unticked.
			if (!mCheckBox.isChecked()) {
				showToast("未同意服务条款");
				return;
			}

			getLoginInfo();
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			// Register runs only if LoginHelper accepts the password pair and the network is up;
			// on rejection the button is just made clickable again.
			if (mLoginHelper.isLoginInfoRight(mPassWord, mConfirmpassword)) {
				if (UrlUtil.isConnected) {
					Register();
				} else {
					showToast(R.string.login_net_error);
				}
			} else {
				mRegisterButton.setClickable(true);
			}
		}
	

	/**
	 * 请求服务器向该手机号发送验证码
	 */
	private void getIdentifyingCodeServer(String phoneNumber) throws JSONException {
		// onClick starts the countdown whether or not this method returns early here or below.
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("手机号不能为空");
			return;
		}
		// 网络判断
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("phonenumber", phoneNumber);
			Gson gson = new Gson();
			// Sends {"phonenumber"} with backslashes removed; requestGetcodeHandler receives the
			// reply.
			String data_str = gson.toJson(map).replace("\\","");
			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/getcode", data_str, requestGetcodeHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不给力.");
		}
	}

	private Handler requestGetcodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A successful request changes nothing on screen; only failures are reported,
					// and unlike confirm failures they are always toasted.
					if (LoginFlag != 200) {
						try {
							String dataString = messageContents_obj.getString("data");
							String message = UrlUtil.ConvertErrorInfo(dataString);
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
		}
	};
	private void Register() throws JSONException {

		// The dialog is built once, reused on later attempts, and cannot be cancelled by the user.
		if (mWaitDialog == null) {
			mWaitDialog = new ProgressDialog(this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setMessage("正在注册...");
		}
		mWaitDialog.show();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			HashMap<String, String> map=new HashMap<String, String>();
			// Besides phone, password and code, the body carries the uid, provider, token, avatar
			// and nickname held statically by ThirdPartyUserInfo. Unlike the other request bodies,
			// backslashes are not stripped here.
			map.put("phonenumber", mPhoneNumberEditText.getText().toString());
			map.put("password", mPassWordEditText.getText().toString());
			map.put("uid", ThirdPartyUserInfo.getUid());
			map.put("provider", ThirdPartyUserInfo.getProvider());
			map.put("token", ThirdPartyUserInfo.getAccess_token());
			map.put("avatar", ThirdPartyUserInfo.getProfile_image_url());
			map.put("nickname", ThirdPartyUserInfo.getScreen_name());
			map.put("identifyingcode", mConfirmNumberEditText.getText().toString());
			Gson gson = new Gson();
			String data_str = gson.toJson(map);
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/users", data_str, requestHandler);
		} else {
			mWaitDialog.dismiss();
			showToast("网络不给力.");
		}

	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				mWaitDialog.dismiss();
				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// On success, data is parsed as a nested JSON object. If a field is missing,
					// the fields read before it keep their values and the rest stay "".
					if (LoginFlag == 200) {
						String dataString;
						String id = "";
						String nickname = "";
						String email = "";
						String avatar = "";
						String phone = "";
						try {
							dataString = messageContents_obj.getString("data");
							JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
							 id = dataString_obj.getString("id");
							 nickname = dataString_obj.getString("nickname");
							 email = dataString_obj.getString("email");
							 avatar = dataString_obj.getString("avatar");
							 phone = dataString_obj.getString("phone");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			            String currentAccount = null;
						// Email takes precedence, matching how account was chosen in onCreate.
						if (!TextUtils.isEmpty(email)) {
							currentAccount = email;
						}else {
							currentAccount = phone;
						}
						// Stores the session cookie from HttpsUtil and the profile. commit()
						// writes synchronously, so the values are on disk before the next steps
						// run.
						SharedPreferences.Editor editor = mUserCookies.edit();
						editor.putString("Cookies", HttpsUtil.cookies_value);
						editor.putString("id", id);
						editor.putString("nickname", nickname);
						editor.putString("email", email);
						editor.putString("avatar", avatar);
						editor.putString("phone", phone);
						editor.commit();
						MyApplication.uid = id;
						MyVellaRexLoginView.flag=false;
						// Only when the screen was opened with from=401: the same account as
						// before, a different one (which also sends the MY_BROADCAST_FZO
						// broadcast), or no earlier account each set a different
						// currentLoginNumber.
						if (code==401) {
							if (account!=null && !"".equals(account)) {
							if (account.equals(currentAccount)) {
								MyApplication.currentLoginNumber=100003;
								}else{
									MyApplication.currentLoginNumber=100002;
									Intent intent = new Intent("android.intent.action.MY_BROADCAST_FZO");
									sendBroadcast(intent);
									}
							}else{
								MyApplication.currentLoginNumber=0;
							}
							
						}
						NetUtil.saveCookie(UMRegisterActivity.this, HttpsUtil.cookies_value);
						showToast("注册成功");
						UrlUtil.isConnected = NetUtil.isNetworkConnected(UMRegisterActivity.this);
						if (UrlUtil.isConnected) {
							// Starts the cart sync; its reply later reaches UploadHandler even
							// though this activity finishes just below.
							UploadLocalDataToServer();
						}
						// The direct share to the SINA media target sends fixed text and a
						// drawable image; both listener callbacks are empty.
						if (WeiboFlag) {
							mController.setShareContent("我开始使用优购-韩国免税店啦！韩范儿潮人必备购物神器，潮流爆款样样有，最新潮品周周更！注册还能享优惠哦！http://share.example/app");
							mController.setShareMedia(new UMImage(UMRegisterActivity.this, R.drawable.biz_ad_new_version1_img0));
							mController.directShare(UMRegisterActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
								
								@Override
								public void onStart() {
									
								}
								
								@Override
								public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
									
								}
							});
						}
						//获取个推cid信息,上传到服务器
						UrlUtil.isConnected = NetUtil.isNetworkConnected(UMRegisterActivity.this);
						// The client id is uploaded only when online and MyApplication.cid is
						// non-empty.
						if (UrlUtil.isConnected&&MyApplication.cid!=null&&!"".equals(MyApplication.cid)) {
							updataClientId(MyApplication.cid);
						}
						if (LoginActivity.isRunning) {
							LoginActivity.instance.finish();
						}
						// Finishes at once; the sync, cart-count and cid replies are still
						// delivered to their handlers on the main looper afterwards.
						UMRegisterActivity.this.finish();
					} else {
						try {
							String dataString = messageContents_obj.getString("data");

							String message = UrlUtil.ConvertErrorInfo(dataString);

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
			// Runs for every msg.what, so the dialog is also closed for responses the switch
			// ignores.
			mWaitDialog.dismiss();
			super.handleMessage(msg);
		}

	};

	@Override
	protected void reInitData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirmButton:
			try {
				getIdentifyingCodeServer(mPhoneNumberEditText.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Records the number the code was requested for, which onFinish and the code watcher
			// use to pick the button label.
			mCurrentRegisterConfirmNum = new RegisterConfirmNum();
			mCurrentRegisterConfirmNum.setmPhoneNumber(mPhoneNumberEditText.getText().toString());
			// A 60-second countdown ticking every second; each click builds and starts a new
			// timer.
			mTimeCount = new TimeCount(60000, 1000);
			mTimeCount.start();
			break;
		default:
			break;
		}

	}

	/**
	 * Locks the code button during the countdown and restores it when the countdown ends; it reads
	 * and writes the activity's fields directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// For the same number the button offers a resend; otherwise it shows the request label
			// and is enabled only if the current text passes isMobile.
			if (isSamePhoneNumber(mPhoneNumberEditText.getText().toString())) {
				mIsTimeCountFinished = true;
				mConfirNumberButton.setText("重新发送");
				mConfirNumberButton.setEnabled(true);
				mConfirNumberButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt));
			} else {
				mConfirNumberButton.setText("获取验证码");
				if (isMobile(mPhoneNumberEditText.getText().toString())) {
					mConfirNumberButton.setEnabled(true);
					mConfirNumberButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt));
				}else{
					mConfirNumberButton.setEnabled(false);
					mConfirNumberButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt_grey));
					}
			}
			mConfirNumberButton.setClickable(true);
			// Re-attaches the phone watcher removed by onTick, so phone edits drive the button
			// again.
			mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick detaches the phone watcher, so phone edits during the countdown neither
			// change the button nor trigger a confirm request.
			mIsTimeCountFinished = false;
			mConfirNumberButton.setClickable(false);
			mConfirNumberButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sd_bt_grey));
			// Whole seconds left: for example, 42000 ms remaining shows "42秒".
			mConfirNumberButton.setText(millisUntilFinished / 1000 + "秒");
			mPhoneNumberEditText.removeTextChangedListener(mMobilePhoneNumberTextWatcher);
		}
	}

	private boolean isNumeric(String str) {
		boolean flag = false;
		// True only for exactly six characters that are all digits: "123456" passes, while "12345"
		// and "12a456" fail.
		if (str.length() == 6) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if (isNum.matches()) {
				flag = true;
			}
		}
		return flag;
	}
    /**
     *注册成功后,上传本地购物车数据
     */
	private void UploadLocalDataToServer() {
		showWaitingDialog("正在加载...");
		// Rows are read from the last to the first, so the array is in reverse query order, one
		// CartSyncBean of offerItemId and quantity per row.
		cur = dbService.queryAll();
		JSONArray mCartUploadDataBean=new JSONArray();
		StringWriter out = new StringWriter();
		if (cur != null) {
			for (int i = cur.getCount() - 1; i >= 0; i--) {
				cur.moveToPosition(i);
				mCartUploadDataBean.add(new CartSyncBean(cur.getInt(cur.getColumnIndex("offerItemId")),
						cur.getInt(cur.getColumnIndex("quantity"))));
			}
			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			cur.close();
		}
		// If the cursor is null the body is an empty string, which is still posted; backslashes
		// are stripped as in the other requests.
		String data_str = out.toString().replace("\\","");
		Log.i("synchronize", data_str);
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/sync", data_str, UploadHandler);
	}

	private Handler UploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Only a sync that returns 200 clears the local cart table, refreshes the cart
					// count and leaves the screen; any other code just closes the dialog.
					if (SyncFlag == 200) {
						try {
							dbService.deleteAllData();
							UrlUtil.isConnected = NetUtil.isNetworkConnected(UMRegisterActivity.this);
							if (UrlUtil.isConnected) {
								NetUtil.downloadString(UrlUtil.NewEndpoint + "/cart/productInCart", null, cartNumberHandler);
							}
							// Each 10001, 10002 or 10003 source gets that same number back as its
							// result code; every other source goes through jumpTo instead.
							if (mFromFlagData == 10002) {
								Intent data = new Intent(UMRegisterActivity.this, ShoppingCartActivity.class);
								setResult(10002, data);
							} else if (mFromFlagData == 10001) {
								Intent data = new Intent(UMRegisterActivity.this, MipcaActivityCapture.class);
								setResult(10001, data);
							} else if (mFromFlagData == 10003) {
								Intent data = new Intent(UMRegisterActivity.this, TobuyActivity.class);
								setResult(10003, data);
							} else {
								jumpTo();
							}
							finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
		}
	};

	/**
	 * 网络获取当前购买的商品数量
	 */
	private Handler cartNumberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (null != jsonString) {// 网络加载数据成功后
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (LoginFlag == 200) {// 用户已登录
						try {
							// On 200 the numeric data becomes the shared cart count, and it is
							// shown on the home page's bottom bar if that bar exists.
							int number = messageContents_obj.getInt("data");
							ShoppingCartNewHelper.CartCount = number;
							if (null != HomePageActivity.mBarBottom) {
								HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							String dataString = messageContents_obj.getString("data");
							// Non-200 replies toast the converted error text, which may be empty
							// because no raw fallback is used here.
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
		}
	};

	private void checkInfo() {
		if (mPhoneNumber != null && !"".equals(mPhoneNumber) && !PatternUtils.cheeckEmail(mPhoneNumber)) {
			showToast("邮箱格式不正确");
		}
	}

	// 把图片裁成居中的正方形并画成圆形
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float top;
		float bottom;
		float left;
		float right;
		float dst_left;
		float dst_top;
		float dst_right;
		float dst_bottom;
		// Takes a square whose side is the shorter edge; tall images use the top square. For
		// example, a 200×100 bitmap gives roundPx 50, a clip of 50, src (50,0,150,100) and dst
		// (0,0,100,100).
		if (width <= height) {
			// The int division happens before the float conversion, so an odd width of 101 gives a
			// radius of 50.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// A rounded rectangle whose radius is half the side draws a full circle, and the SRC_IN
		// mode then keeps bitmap pixels only inside it.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 注册成功后根据来源页面跳转
	 */
	private void jumpTo() {

		// Source 1 opens CartSecondViewActivity, adding to_jiesuan when mFromFlagData is 10001.
		if (mFromFlag == 1) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, CartSecondViewActivity.class);
			//去结算时登录成功的跳转
			if (mFromFlagData == 10001) {
				intent.putExtra("to_jiesuan", mFromFlagData);
			}
			startActivity(intent);
		} else if (mFromFlag == 2) {// 猜你要
			// Source 2 selects bottom-bar item 4 and, 30 ms later, pops every activity through
			// MyActivityManager; nothing happens if the bar does not exist.
			if (null != HomePageActivity.mBarBottom) {
				HomePageActivity.mBarBottom.setCurrentItem(4);
				new Handler().postDelayed(new Runnable() {

					public void run() {
						MyActivityManager.getActivityManager().popAllActivity();
					}
				}, 30);
			}
		} else if (mFromFlag == 4) { // 我要代购
			Intent intent = new Intent();
			intent.setClass(this, IWanbuyActivity.class);
			startActivity(intent);
		}
	}
	
	private Handler uploadCidHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only logs the reply to the client-id upload.
			Log.i("up load cid", "msg======"+msg);
			super.handleMessage(msg);
		}
	};
	private void updataClientId(String cid) {
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("cid", cid);
		String data_str = gson.toJson(uploadjson).replace("\\","");
		Log.i("updataClientId", data_str);
		// Posts {"cid"} to a path under UrlUtil.Endpoint rather than NewEndpoint, which every
		// other request here uses.
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"stats/getui", data_str, uploadCidHandler);
	}
	
}
