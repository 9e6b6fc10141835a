/*
 * Runs a phone-number sign-up screen. Entering an 11-digit mobile number enables the code button.
 * Pressing it posts a code request and starts a 60-second countdown. Once the code field holds six
 * digits, each edit posts a verification, and a success sets ifConfirmSuccess. The text watchers,
 * the timer and the reply Handlers share the flags ifConfirmSuccess, mIsTimeCountFinished,
 * ifCheckBox and isNeededToastMsg, which decide when the register button is enabled. Registering
 * posts to /users. On success it saves the profile to the "LoginCookies" preferences, pushes local
 * cart rows to /cart/sync, then clears them and returns a result or navigates according to the
 * launch extras.
 */
package com.vellarex.haigou.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.vellarex.haigou.data.beans.UserInfo;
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
import com.vellarex.haigou.utils.CountDownTimer;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.LoginHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar mTitleBar;
	private static HashMap<String, String> mTestConfirmNumber;
	private static final String Tag = "Meetao";

	/**
	 * Gates the Log.e calls in the reply Handlers; while true, every reply's status is logged.
	 */
	private boolean isDebug = true;

	/**
	 * Static handle set in onCreate; the back-to-login listeners use it as the Intent context, and
	 * UploadHandler finishes the screen through it.
	 */
	public static RegisterActivity instance;
	public static ThirdPartyUserInfo mThirdPartyUserInfo;
	public static String provider;
	public static String uid;

	public static String UserSessionID = "";
	private Button mRegisterButton;
	private EditText mPhoneNumberEditText;
	private EditText mConfirmNumberEditText;
	private EditText mPassWordEditText;
	private TextView mBackToLoginTextView;
	private EditText mConfirmPassWordEditText;
	private Button mConfirNumberButton;
	/**
	 * Account (email preferred, otherwise phone) that was stored before this registration; it is
	 * compared with the new account after success when code is 401.
	 */
	String account="";
    /**
     * Mirrors the terms checkbox; starts true because initLoginActivity checks the box before
     * attaching its listener.
     */
    private boolean ifCheckBox = true;
	private ImageView mImageView;
	private TextView mBackToLoginButton;
	private CheckBox mCheckBox;
	private CheckBox mReadPassedCheckBox;
	private TextView mGetConfirmNumberNotice;
	private LoginHelper mLoginHelper;
	private String mPhoneNumber;
	private String mPassWord;
	/**
	 * Set only by a verification reply with code 200. Editing the phone or code field resets it,
	 * and the register button can only be enabled while it is true.
	 */
	private boolean ifConfirmSuccess = false;
	private SharedPreferences mUserCookies = null;
	/**
	 * Launch extra "from" (1, 2 or 4), read by jumpTo to pick where to go after a successful cart
	 * sync.
	 */
	private int mFromFlag = 0;
	/**
	 * Launch extra "fromScanCodeToBuy"; 10001, 10002 or 10003 make UploadHandler return that value
	 * as the result code instead of calling jumpTo.
	 */
	private int mFromFlagData = 0;
	private UserInfo mUserInfo;
	private Cursor cur;
	private CartDBNewService dbService;
	private List<CartProductNewBean> cartProductBeans;
	private List<CartGroupBean> cartGroupBeans;
	private CartProductNewBean mItemBean;
	private CartGroupBean mGroupItemBeans;
	/**
	 * True when the latest verification came from editing the code field and false when it came
	 * from the phone field, so a failed verification shows a toast only for code edits.
	 */
	private boolean isNeededToastMsg;
	private String mConfirmpassword;
	/**
	 * Copy of the "from" extra, also published to MyApplication.code; the value 401 makes the
	 * success handler compare accounts and set currentLoginNumber.
	 */
	private int code=0;

	/**
	 * True once the countdown has finished or verification has succeeded; the phone watcher then
	 * resets the code button label.
	 */
	private boolean mIsTimeCountFinished;

	// 此activity里面要保存的数据
	class RegisterConfirmNum {
		/**
		 * Phone number the last code was requested for, kept so that isSamePhoneNumber can tell
		 * whether the user still has the same number.
		 */
		private String mPhoneNumber = null; // 手机号码

		public String getmPhoneNumber() {
			return mPhoneNumber;
		}

		public void setmPhoneNumber(String mPhoneNumber) {
			this.mPhoneNumber = mPhoneNumber;
		}

	}

	/**
	 * Created anew on each code-button press; stays null until the first press, and
	 * isSamePhoneNumber returns false while it is null.
	 */
	private RegisterConfirmNum mCurrentRegisterConfirmNum;

	private UMSocialService mController;

	/**
	 * Reads the stored account and launch extras before building the views. initLoginActivity must
	 * run before the listeners are set, because it is what finds the buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		dbService = new CartDBNewService(this);
		mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);

		String countType = mUserCookies.getString("email", "");
		if (!TextUtils.isEmpty(countType)) {
			account = countType;
		} else {
			account = mUserCookies.getString("phone", "");
		}
		Intent intent = getIntent();
		if (intent != null) {
			mFromFlag = intent.getIntExtra("from", 0);
			mFromFlagData = intent.getIntExtra("fromScanCodeToBuy", 0);
			code=intent.getIntExtra("from", 0);
		}
	
		MyApplication.code=code;
		// Default login marker; the registration reply replaces it only when code is 401.
		MyApplication.currentLoginNumber=100001;
		initLoginActivity();

		mRegisterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// checkInfo only shows a warning toast, so RegisterStrategy still runs after it.
				MobclickAgent.onEvent(RegisterActivity.this, "注册");
				try {
					checkInfo();
					RegisterStrategy();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		mBackToLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the login screen with CLEAR_TOP, so an existing login instance is
				// reused and the screens above it are cleared.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(RegisterActivity.instance,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mBackToLoginTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(RegisterActivity.instance,
						LoginActivity.class);
				// Differs from the other back path only by this login_type extra.
				intent.putExtra("login_type", true);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Sets the page title and makes the left title button close the screen; all other title
	 * children are ignored.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("注册", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);

		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {

				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Hides the keyboard from both password fields and reports the end of the page view, paired
	 * with the begin report in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 友盟数据统计
		 */
		MobclickAgent.onPause(this);
		Util.hiddenWindowToken(this, mPassWordEditText);
		Util.hiddenWindowToken(this, mConfirmPassWordEditText);
		
		/**
		 * 上报浏览的页面
		 */
		ReportDataUtil.updataBrowse(this, "end", "/register");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.hiddenWindowToken(this, mPassWordEditText);
		Util.hiddenWindowToken(this, mConfirmPassWordEditText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 友盟数据统计
		 */
		MobclickAgent.onResume(this);
		// The social service is fetched on each resume; onActivityResult reads it to find the SSO
		// callback handler.
		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.login", RequestType.SOCIAL);

		/**
		 * 上报浏览的页面
		 */
		ReportDataUtil.updataBrowse(this, "begin", "/register");
	}

	/**
	 * Reacts to phone-number edits. It invalidates an earlier verification, toggles the code
	 * button by format, and re-verifies when a six-digit code is already entered.
	 */
	private TextWatcher mMobilePhoneNumberTextWatcher = new TextWatcher() {
		private boolean isChanged = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			// A verification started from a phone edit must not toast its failure.
			isNeededToastMsg = false;
			String currentPhoneNumber = s.toString();
			String currentConfirmNumber = mConfirmNumberEditText.getText()
					.toString();
			if (TextUtils.isEmpty(currentPhoneNumber)) {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundColor(getResources().getColor(
						R.color.register_normal));
			}
			// A verified number has just changed, so the verification no longer applies. The
			// register button is disabled, the code button comes back, and isChanged asks
			// afterTextChanged to clear both fields.
			if (ifConfirmSuccess) {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundColor(getResources().getColor(
						R.color.register_normal));
				mConfirNumberButton.setVisibility(View.VISIBLE);
				mConfirNumberButton.setText("获取验证码");
				mConfirNumberButton.setEnabled(false);
				ifConfirmSuccess = false;
				mImageView.setVisibility(View.GONE);
				isChanged = true;  //直接改变EditText的值而不触发改变事件
			}
			if (mIsTimeCountFinished) {
				mConfirNumberButton.setText("获取验证码");
			}
			// Reports one click event per 11-character input: "1" when it matches isMobile, "0"
			// otherwise.
			if (currentPhoneNumber.length() == 11) {
				if (isMobile(currentPhoneNumber)) {
					ReportDataUtil.updataClick(RegisterActivity.this, "register_input_number", "1",null,null);
				} else {
					ReportDataUtil.updataClick(RegisterActivity.this, "register_input_number", "0",null,null);
				}
			}
			// For example, an input of 1 followed by ten digits enables the code button with the
			// normal background; any other input greys it out.
			if (isMobile(currentPhoneNumber)) {
				mConfirNumberButton.setEnabled(true);
				mConfirNumberButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bl_sd_bt));
			}else{
				mConfirNumberButton.setEnabled(false);
				mConfirNumberButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bl_sd_bt_grey));
			}	
			
			// Only a six-digit numeric code together with a valid phone is sent; any other
			// combination makes no request.
			if (!TextUtils.isEmpty(currentConfirmNumber)
					&& !TextUtils.isEmpty(currentPhoneNumber)
					&& isNumeric(currentConfirmNumber)
					&& isMobile(currentPhoneNumber)) {
				try {
					toConfirmNumberServer(currentPhoneNumber,
							currentConfirmNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both watchers are removed before setText("") and re-added afterwards, so clearing
			// the fields neither fires the watchers nor starts verification requests.
			if(isChanged){
				
				mConfirmNumberEditText.removeTextChangedListener(mConfirmNumberTextWatcher);
				mPhoneNumberEditText.removeTextChangedListener(mMobilePhoneNumberTextWatcher);
				
				mConfirmNumberEditText.setText("");
				mPhoneNumberEditText.setText("");
				mConfirmNumberEditText.addTextChangedListener(mConfirmNumberTextWatcher);
				mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
				isChanged=false;
			 }
		}

	};
	/**
	 * Handles replies from /confirmcode. Only msg.what 0, 200 and 201 are processed, and msg.obj
	 * is a JSON string whose "code" and "data" decide the outcome.
	 */
	private Handler requestConfirmcodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isDebug)
				Log.e(Tag, "-----------验证码校验结果----- " + msg.what);
			switch (msg.what) {
			case 0:
			case 201:
			case 200:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// Stays 0 if "code" is missing, so a reply without it is treated as a failure.
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
                         // The register button is enabled here only when both password fields are
                         // already filled; otherwise the password watchers enable it later.
                         if(!TextUtils.isEmpty(mPassWordEditText.getText().toString())&&!TextUtils.isEmpty(mConfirmPassWordEditText.getText().toString())){
                        	 mRegisterButton.setEnabled(true);
 							mRegisterButton.setBackgroundDrawable(getResources()
 									.getDrawable(R.drawable.bl_sd_bt));
						}							
						// Re-attaches the phone watcher that onTick detached while the countdown
						// ran.
						mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
						mConfirNumberButton.setClickable(true);
						mImageView.setVisibility(View.VISIBLE);//显示对号
						ifConfirmSuccess = true;
						mConfirNumberButton.setVisibility(View.GONE);

						// Cancelling the timer stops further ticks, and the flag lets the phone
						// watcher reset the button label on the next edit.
						mIsTimeCountFinished = true;
						if (mTimeCount != null) {
							mTimeCount.cancel();
						}
						ReportDataUtil.updataClick(RegisterActivity.this, "register_input_identification", "1",null,null);
					} else {
						ReportDataUtil.updataClick(RegisterActivity.this, "register_input_identification", "0",null,null);
						// The server's "data" text is mapped through ConvertErrorInfo, and the raw
						// text is shown when the mapping is empty.
						if (isNeededToastMsg) {
							try {
								String dataString = messageContents_obj
										.getString("data");
								String message = UrlUtil
										.ConvertErrorInfo(dataString);
								if (!TextUtils.isEmpty(message)) {

									showToast(message);

								} else
									showToast(dataString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Handles replies from /getcode. A success needs no action because the countdown already
	 * started on the click, so only a code other than 200 shows the mapped error text.
	 */
	private Handler requestGetcodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isDebug) {
				Log.e(Tag, "-----------获取验证码结果----- " + msg.what);
			}
			switch (msg.what) {
			case 0:
			case 201:
			case 200:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						if (isDebug) {
							Log.e(Tag, "-----------LoginFlag----- " + LoginFlag);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag != 200) {
						try {
							String dataString = messageContents_obj
									.getString("data");
							String message = UrlUtil
									.ConvertErrorInfo(dataString);
							if (!TextUtils.isEmpty(message)) {

								showToast(message);

							} else
								showToast(dataString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Posts {"phonenumber": ...} to /getcode. Backslashes are stripped from the Gson output before
	 * sending. The connectivity result is stored in the shared UrlUtil.isConnected.
	 */
	private void getIdentifyingCodeServer(String phoneNumber)
			throws JSONException {
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("手机号不能为空");
		} else {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phonenumber", phoneNumber);

				Gson gson = new Gson();
				String data_str = gson.toJson(map).replace("\\", "");
				showWaitingDialog("");
				NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/getcode", data_str,
						requestGetcodeHandler);

			} else {
				dismissWaitingDialog();
				showToast("网络不给力.");
			}
		}
	}

	/**
	 * Same request shape as the code request plus "identifyingcode". It has no empty check,
	 * because both watchers call it only after isMobile and isNumeric pass.
	 */
	private void toConfirmNumberServer(String phoneNumber,
			String identifyingCode) throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phonenumber", phoneNumber);
			map.put("identifyingcode", identifyingCode);
			Gson gson = new Gson();
			String data_str = gson.toJson(map).replace("\\", "");
			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/confirmcode", data_str,
					requestConfirmcodeHandler);

		} else {
			dismissWaitingDialog();
			showToast("网络不给力.");
		}
	}

	/**
	 * Countdown for the code button. onTick shows the seconds left and blocks the button, and
	 * onFinish restores the button according to whether the phone changed.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The label reads resend only when the field still holds the number the code was sent
			// to; otherwise the button is reset by the phone's format.
			if (isSamePhoneNumber(mPhoneNumberEditText.getText().toString())) {
				mIsTimeCountFinished = true;
				mConfirNumberButton.setText("重新发送");
				mConfirNumberButton.setEnabled(true);
				mConfirNumberButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bl_sd_bt));
			} else {
				mConfirNumberButton.setText("获取验证码");
				if (isMobile(mPhoneNumberEditText.getText().toString())) {
						mConfirNumberButton.setEnabled(true);
						mConfirNumberButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bl_sd_bt));
				}else{
					mConfirNumberButton.setEnabled(false);
					mConfirNumberButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bl_sd_bt_grey));

				}
			}

			mConfirNumberButton.setClickable(true);
			
			// The phone watcher was detached on each tick, so it is re-attached here.
			mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// cancel() stops later ticks, but the rest of this tick still updates the views.
			if(isFinishing()){
				this.cancel();
			}
			mIsTimeCountFinished = false;
			mConfirNumberButton.setClickable(false);
			mConfirNumberButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.bl_sd_bt_grey));
			// Integer division drops the remainder: 59 999 ms left shows "59秒", and 999 ms shows
			// "0秒".
			mConfirNumberButton.setText(millisUntilFinished / 1000 + "秒");
			// Detaching on every tick means phone edits during the countdown do not run the phone
			// watcher or start verifications.
			mPhoneNumberEditText.removeTextChangedListener(mMobilePhoneNumberTextWatcher);
		}
	}

	private TimeCount mTimeCount;
	/**
	 * Enables the register button only when this field is non-empty, verification succeeded, the
	 * confirm field is non-empty and the terms box is checked; otherwise it is greyed out.
	 */
	private TextWatcher mPassWordTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String password = s.toString();
			if(!TextUtils.isEmpty(password)&& ifConfirmSuccess && !TextUtils.isEmpty(mConfirmPassWordEditText.getText().toString()) && ifCheckBox){
				mRegisterButton.setEnabled(true);
				mRegisterButton
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bl_sd_bt));
			}else{
				mRegisterButton.setEnabled(false);
				mRegisterButton
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bl_sd_bt_grey));
			}
	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	/**
	 * Mirror of the password watcher with the two fields swapped, so typing in either field
	 * re-checks the same four conditions.
	 */
	private TextWatcher mConfirmPassWordTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String password = s.toString();
			if(!TextUtils.isEmpty(password)&& ifConfirmSuccess && !TextUtils.isEmpty(mPassWordEditText.getText().toString()) && ifCheckBox){
				mRegisterButton.setEnabled(true);
				mRegisterButton
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bl_sd_bt));
			}else{
				mRegisterButton.setEnabled(false);
				mRegisterButton
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bl_sd_bt_grey));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * Reacts to code edits. Each edit that leaves a six-digit code with a valid phone posts a
	 * verification; any other edit undoes an earlier success.
	 */
	private TextWatcher mConfirmNumberTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Marks this verification as user-triggered from the code field, so its failure is
			// shown as a toast.
			isNeededToastMsg = true;
			String currentConfirmNumber = s.toString();
			String currentPhoneNumber = mPhoneNumberEditText.getText()
					.toString();
			if (TextUtils.isEmpty(currentConfirmNumber)) {
				mRegisterButton.setEnabled(false);
				mRegisterButton.setBackgroundColor(getResources().getColor(
						R.color.register_normal));
			}
			if (!TextUtils.isEmpty(currentConfirmNumber)
					&& !TextUtils.isEmpty(currentPhoneNumber)
					&& isNumeric(currentConfirmNumber)
					&& isMobile(currentPhoneNumber)) {
				try {
					toConfirmNumberServer(currentPhoneNumber,
							currentConfirmNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The code no longer matches the verified one, so the success state is undone and
				// the code button is shown again. Its label depends on whether the phone is still
				// the one the code was sent to.
				if (ifConfirmSuccess) {
					mRegisterButton.setEnabled(false);
					mRegisterButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bl_sd_bt_grey));
					
					mConfirNumberButton
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.bl_sd_bt));			
					mConfirNumberButton.setVisibility(View.VISIBLE);
					mConfirNumberButton.setEnabled(true);
					mImageView.setVisibility(View.GONE);
					ifConfirmSuccess = false;
					if (isSamePhoneNumber(currentPhoneNumber)) {
						mConfirNumberButton.setText("重新发送");
					} else {
						mConfirNumberButton.setText("获取验证码");
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * True only when a code was requested before, with a non-empty number, and that number equals
	 * the argument exactly.
	 */
	private boolean isSamePhoneNumber(String currentPhoneNumber) {
		if (mCurrentRegisterConfirmNum != null
				&& !TextUtils.isEmpty(mCurrentRegisterConfirmNum
						.getmPhoneNumber())
				&& mCurrentRegisterConfirmNum.getmPhoneNumber().equals(
						currentPhoneNumber)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Exactly six characters, all digits: "012345" passes, while "12345" and "12a456" fail. The
	 * length check comes first, so an empty string also fails.
	 */
	private boolean isNumeric(String tempNumber) {
		boolean flag = false;
		if (tempNumber.length() == 6) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher isNum = p.matcher(tempNumber);
			if (isNum.matches()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Matches the whole string against a 1 followed by ten digits, so 11 characters in all;
	 * spaces, a leading "+" or a twelfth digit fail.
	 */
	public static boolean isMobile(String str) {
		Pattern pattern1 = Pattern.compile("^1\\d{10}");
		Matcher matcher1 = pattern1.matcher(str);
		return matcher1.matches();
	}

	// 输入信息的策略
	private void RegisterStrategy() throws JSONException {
		
		// Reads the three fields first, because checkInfo and isRegisterInfoRight work on the
		// snapshot fields rather than on the views.
		getRegisterInfo();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// 密码不为空
		if (mLoginHelper.isRegisterInfoRight(mPassWord,mConfirmpassword)) {
			// 判断网络连接
			if (UrlUtil.isConnected) {
				Register();
			} else {
				showToast(R.string.login_net_error);
			}
		} else {
			// A failed LoginHelper check only restores clickability and sends no request.
			mRegisterButton.setClickable(true);
		}
	}

	/**
	 * Warns about a non-empty phone that fails isMobile; it returns nothing and does not stop
	 * registration.
	 */
	private void checkInfo() {
		if (mPhoneNumber != null && !"".equals(mPhoneNumber)
				&& !isMobile(mPhoneNumber)) {
			showToast("手机号输入不正确");
		}
	}

	// 初始化信息
	private void initLoginActivity() {
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.register_view);

		titleBar();
		mRegisterButton = (Button) findViewById(R.id.registerButton);
		mBackToLoginButton = (TextView) findViewById(R.id.backToLoginButton);
		mPhoneNumberEditText = (EditText) findViewById(R.id.phonenumber_edit);
		mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
		mConfirmNumberEditText = (EditText) findViewById(R.id.confirmnumber_edit); 
		mConfirmNumberEditText.addTextChangedListener(mConfirmNumberTextWatcher);  
		mPassWordEditText = (EditText) findViewById(R.id.password_edit);
		mPassWordEditText.addTextChangedListener(mPassWordTextWatch);
		mBackToLoginTextView = (TextView) findViewById(R.id.back_to_indentify);
		mConfirmPassWordEditText = (EditText) findViewById(R.id.password_edit_confirm);
		mConfirmPassWordEditText.addTextChangedListener(mConfirmPassWordTextWatch);
		mConfirNumberButton = (Button) findViewById(R.id.confirmButton);
		mConfirNumberButton.setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.confirmsuccess);
		TextView tiaokuan = (TextView) findViewById(R.id.tiaokuan);
		
		mGetConfirmNumberNotice=(TextView) findViewById(R.id.confirm_notice);
		// SMS tip text comes from the analytics library's online configuration; the notice is
		// hidden when that value is empty.
		String smsTips = MobclickAgent.getConfigParams(this, "smsTips");
		if(TextUtils.isEmpty(smsTips)){
			mGetConfirmNumberNotice.setVisibility(View.GONE);
		}else{
			mGetConfirmNumberNotice.setText(smsTips);
		}
		tiaokuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The terms link opens the web page at WEBURL with "4" appended.
				intent.putExtra("WebSiteUrl", UrlUtil.WEBURL + "4");
				intent.setClass(RegisterActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});

		mLoginHelper = LoginHelper.getLoginInstance(this);
		mReadPassedCheckBox = (CheckBox) findViewById(R.id.checkBox);
		// Checked before the listener is attached, so this call does not fire it and ifCheckBox
		// keeps its initial true.
		mReadPassedCheckBox.setChecked(true);
		mReadPassedCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Unchecking always disables registration. Checking re-enables it only
						// under the same three conditions the password watchers use.
						ifCheckBox = isChecked;

						if (!isChecked) {
							mRegisterButton.setEnabled(false);
							mRegisterButton.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.bl_sd_bt_grey));
							mReadPassedCheckBox.setChecked(false);
						} else {
							mReadPassedCheckBox.setChecked(true);
							if (!TextUtils.isEmpty(mPassWordEditText
									.getText().toString()) && ifConfirmSuccess && !TextUtils.isEmpty(mConfirmPassWordEditText.getText().toString())) {
								mRegisterButton.setEnabled(true);
								mRegisterButton
										.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.bl_sd_bt));
							}else{
								mRegisterButton.setEnabled(false);
								mRegisterButton.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.bl_sd_bt_grey));
							}

						}
					}
				});
	}

	/**
	 * Records a back-button statistics event and closes the screen.
	 */
	public void OnBackClick(View v) {
		DataStatistics.uploadEventStatus(this, "loginview_back_btn", "1");
		finish();
	}

	/**
	 * 注册
	 * 
	 * @throws JSONException
	 */
	private void Register() throws JSONException {	
		// Repeats the terms check, since it can be reached when ifCheckBox is false. The body
		// sends phone, password and code as sent at this moment, and unlike the other requests it
		// keeps backslashes in the Gson output.
		if (!ifCheckBox) {
			showToast("请选择蜜淘服务条款");
		}else{
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// 判断网络连接
		 if (UrlUtil.isConnected) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phonenumber", mPhoneNumberEditText.getText().toString());
			map.put("password", mPassWordEditText.getText().toString());
			map.put("identifyingcode", mConfirmNumberEditText.getText()
					.toString());
			Gson gson = new Gson();
			String data_str = gson.toJson(map);

			// 给用户提示
			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/users", data_str,
					requestHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不给力.");
		}
	}
	}

	/**
	 * Handles the /users reply. On code 200 it saves the new user, updates app-wide login state,
	 * syncs the cart and closes the login screens; otherwise it reports the code and shows the
	 * error.
	 */
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isDebug) {
				Log.e(Tag, "-----------注册返回码----- " + msg.what);
			}
			switch (msg.what) {

			case 0:
			case 201:
			case 200:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						// Defaults to empty strings. If parsing "data" fails partway, fields read
						// before the failure keep their values and the rest stay empty.
						String id = "", nickname = "", email = "", avatar = "", phone = "";
						try {
							JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
							id = dataString_obj.getString("id");
							ReportDataUtil.statsRefreshAction(RegisterActivity.this, id, "register_commit");
							nickname = dataString_obj.getString("nickname");
							phone = dataString_obj.getString("phone");
							avatar = dataString_obj.getString("avatar");
							email = dataString_obj.getString("email");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The email is preferred; an empty email falls back to the phone, the same
						// rule onCreate used to build account.
						String currentAccount;
						if(!TextUtils.isEmpty(email)){
							currentAccount=email;
						}else{
							currentAccount=phone;
						}

						// Stores the session cookie value and the profile in the preferences that
						// onCreate reads the previous account from.
						SharedPreferences.Editor editor = mUserCookies.edit();
						editor.putString("Cookies", HttpsUtil.cookies_value);

						editor.putString("id", id);
						editor.putString("nickname", nickname);
						editor.putString("email", email);
						editor.putString("phone", phone);
						editor.putString("avatar", avatar);

						editor.commit();
						MyApplication.uid=id;
						MyVellaRexLoginView.flag=false;
						// With code 401 the result depends on the earlier account. The same
						// account gives 100003. A different one gives 100002 and sends the
						// broadcast. No stored account gives 0.
						if(code==401){
							if(account != null && !"".equals(account) ){
								if(account.equals(currentAccount)){
									MyApplication.currentLoginNumber=100003;
								}else{
									MyApplication.currentLoginNumber=100002;
									//发送广播
									Intent intent=new Intent("android.intent.action.MY_BROADCAST_FZO");
						            sendBroadcast(intent);
								}
							}else{
								MyApplication.currentLoginNumber=0;
							}
						}
						NetUtil.saveCookie(RegisterActivity.this, HttpsUtil.cookies_value);
						showToast("注册成功");
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(RegisterActivity.this);
						if (UrlUtil.isConnected) {
							// The cart upload runs only when online at this moment; otherwise the
							// local cart rows are left in place.
							UploadLocalDataToServer();
						}
					
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(RegisterActivity.this);
						// The client id is sent only when online and MyApplication.cid is non-null
						// and non-empty.
						if (UrlUtil.isConnected
								&& MyApplication.cid != null
								&& !"".equals(MyApplication.cid)) {
							updataClientId(MyApplication.cid);
						}

						// The login screen is finished too, so the user does not land back on it
						// after registering.
						if (LoginActivity.isRunning) {
							LoginActivity.instance.finish();
						}

						finish();
						
					} else {
						try {
							String dataString = messageContents_obj
									.getString("data");
							String message = UrlUtil
									.ConvertErrorInfo(dataString);

							// The failing server code is reported as text, for example "0" when
							// the reply carried no code.
							ReportDataUtil.statsRefreshAction(RegisterActivity.this, String.valueOf(LoginFlag), "register_commit");
							if (!TextUtils.isEmpty(message)) {
									
								showToast(message);

							} else
								showToast(dataString);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				break;
			default:
				break;
			}
			// Runs for every msg.what, including values outside 0, 200 and 201.
			dismissWaitingDialog();

			super.handleMessage(msg);
		}
	};
    
	/**
	 * 注册成功后，上传购物车数据
	 */
	private void UploadLocalDataToServer() {
		// Builds a JSON array of {offerItemId, quantity} pairs from every local cart row and posts
		// it to /cart/sync.
		showWaitingDialog("正在加载...");

		cur = dbService.queryAll();
		JSONArray mCartUploadDataBean = new JSONArray();
		StringWriter out = new StringWriter();
	
		if (cur != null) {
			// Rows are read from the last position down to 0, so the array is in reverse cursor
			// order; for three rows the positions are 2, 1, 0.
			for (int i = cur.getCount() - 1; i >= 0; i--) {
				cur.moveToPosition(i);
				mCartUploadDataBean.add(new CartSyncBean(cur.getInt(cur
						.getColumnIndex("offerItemId")), cur.getInt(cur
						.getColumnIndex("quantity"))));
			}
		try {
			mCartUploadDataBean.writeJSONString(out);
		} catch (IOException e) {

			e.printStackTrace();
		}
			cur.close();
		}
		// If the query returned null, nothing was written and the posted body is an empty string.
		String data_str = out.toString().replace("\\", "");
		Log.i("synchronize", data_str);
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/sync", data_str,
				UploadHandler);
	}

	/**
	 * Handles the cart sync reply. Only code 200 clears the local rows, refreshes the cart count
	 * and decides how the screen closes; any other reply leaves the rows in place.
	 */
	private Handler UploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
			case 201:
			case 200:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							// Local rows are deleted only after the server accepted them, so a
							// failed sync keeps them for a later attempt.
							dbService.deleteAllData();
							// 从服务器获取购物车数量

							UrlUtil.isConnected = NetUtil
									.isNetworkConnected(RegisterActivity.this);
							if (UrlUtil.isConnected) {
								NetUtil.downloadString(
										UrlUtil.NewEndpoint + "/cart/productInCart",
										null, cartNumberHandler);
							}
							// For 10001, 10002 and 10003 the same value becomes the result code
							// for the caller; any other value hands navigation to jumpTo.
							if (mFromFlagData == 10002) {
								Intent data = new Intent(RegisterActivity.this,
										ShoppingCartActivity.class);
								RegisterActivity.this.setResult(10002, data);
							} else if (mFromFlagData == 10001) {
								Intent data = new Intent(RegisterActivity.this,
										MipcaActivityCapture.class);
								RegisterActivity.this.setResult(10001, data);
							} else if (mFromFlagData == 10003) {
								Intent data = new Intent(RegisterActivity.this,
										TobuyActivity.class);
								RegisterActivity.this.setResult(10003, data);
							} else {
								jumpTo();
							}
							// Closes through the static instance, which onCreate set to this
							// screen.
							instance.finish();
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
			super.handleMessage(msg);
		}
	};
    /**
     * 从服务器同步更新购物车数量
     */
	private Handler cartNumberHandler = new Handler() {

		// Handles the cart-count reply. On code 200 the integer "data" becomes the shared cart
		// count, and the home bottom bar badge shows it if that bar exists; any other code toasts
		// the mapped error.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
			case 201:
			case 200:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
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
		};
	};
	// 保存在本地的信息
	private void getRegisterInfo() {
		// Snapshots the three inputs into fields for RegisterStrategy and checkInfo.
		mPhoneNumber = mPhoneNumberEditText.getText().toString();
		mPassWord = mPassWordEditText.getText().toString();
		mConfirmpassword = mConfirmPassWordEditText.getText().toString();

	}

	/**
	 * 注册成功后跳到其它界面
	 */
	private void jumpTo() {
		// Navigation after a sync. 1 opens the cart's second view with CLEAR_TOP. 2 selects
		// bottom-bar item 4 on the home screen and pops all activities after 30 ms. 4 opens the
		// want-buy screen. Any other value opens nothing, and the caller still finishes this
		// screen.
		if (mFromFlag == 1) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, CartSecondViewActivity.class);
			if (mFromFlagData == 10001) {
				intent.putExtra("to_jiesuan", mFromFlagData);	
			}
			startActivity(intent);

		} else if (mFromFlag == 2) {
			if (HomePageActivity.mBarBottom != null) {
				HomePageActivity.mBarBottom.setCurrentItem(4);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MyActivityManager.getActivityManager().popAllActivity();

					}

				}, 30);
			}
			
		} else if (mFromFlag == 4) {
			Intent intent = new Intent();
			intent.setClass(this, IWanbuyActivity.class);
			startActivity(intent);
		}
	}

	// 系统方法 点击完自动响应
	@Override
	public void onClick(View view) {

		// Only the code button is handled. The request is posted, the number is recorded for
		// isSamePhoneNumber, and a 60-second countdown ticking every 1000 ms starts at once
		// without waiting for the reply.
		switch (view.getId()) {
		default:
			break;

		case R.id.confirmButton:
			try {			
				ReportDataUtil.statsRefreshAction(RegisterActivity.this, "register_get_identification");
				getIdentifyingCodeServer(mPhoneNumberEditText.getText()
						.toString());
		
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mCurrentRegisterConfirmNum = new RegisterConfirmNum();
			mCurrentRegisterConfirmNum.setmPhoneNumber(mPhoneNumberEditText
					.getText().toString());
			mTimeCount = new TimeCount(60 * 1000, 1000);
			mTimeCount.start();

			break;

		}

	}


	/**
	 * 通知服务器客户端id
	 */

	private void updataClientId(String clientId) {

		// Posts {"cid": clientId} to Endpoint + "stats/getui". It uses the Endpoint base, unlike
		// the NewEndpoint paths used everywhere else in this class.
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("cid", clientId);
		String data_str = gson.toJson(uploadjson).replace("\\", "");
		Log.i("updataClientId", data_str);
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "stats/getui", data_str,	uploadCidHandler);

	}
	/**
	 * Only logs the reply; no status changes any state.
	 */
	private Handler uploadCidHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("up load cid", "msg======" + msg);
			switch (msg.what) {
			default: {

			}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Passes the result to the social SSO handler registered for this request code. Nothing is
	 * forwarded when onResume has not yet created mController or no handler matches.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = null;
		if (mController != null) {
			ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		}

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void reInitData() {
	}
}
