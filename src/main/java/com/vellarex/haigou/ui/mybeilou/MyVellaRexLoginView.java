/*
 * Drives an account screen that shows either a logged-in header (avatar, nickname, balance,
 * points) or login and register buttons, with a grid, a list and an operation image built from
 * server data below it. When the tab is first selected, the profile layout is downloaded, cached
 * to a file, and split into three bean lists by type. getDataByloginState then switches the
 * layouts and, when logged in, fetches balance and score. Replies arrive on Handler fields that
 * act only on a JSON "code" of 200. Avatar changes run through a gallery or camera pick, a crop
 * activity and an upload, while currentCode, mStatue and a broadcast let an interrupted request be
 * retried after logging in again.
 */
package com.vellarex.haigou.ui.mybeilou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.LoginUserImageView;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.RegisterActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.bean.HomeNavigationBean;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.widgets.WrapperGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVellaRexLoginView extends BaseFragment implements View.OnClickListener {
	/**
	 * Values of the "type" field in each "data" entry; initOperationData routes type 1 to the
	 * grid, 2 to the footer list and 3 to the operation image.
	 */
	public static final int NAVIGATION = 1;
	public static final int LIST = 2;

	public static final int OPERATION = 3;
	public static final int NONE = 0;
	
	private Activity mActivity;

	private View mLinearLayoutView;
	private TitleBar mTitleBar;
	private Button mLoginButton, mRegisterButton;
	private ViewStub mNetWorkErroView;
	private View mMainView;
	private Button mReloadButton;
	private WrapperGridView mGridView;
	private ImageView mFooterImageView;
	private AsyncBitmapLoader mAsyncBitmapLoader;

	private LinearLayout mFooterLinearLayout;
	private View mDialogView;
	private ImageView mDialogDismissButton;
	private EditText mNickNameEditText;
	private ImageView mNickNameDeleteText;
	private TextView mNoticeMsgTextView;
	private TextView mFinishButton;

	private Dialog mNickNameDialog = null;

	private TextView mUserBalance;
	private TextView mUserIntegral;
	private TextView mUserName;
	private MyVellarexGridAdapter mGridAdapter;
	private LoginUserImageView mUserHeaderIcon;
	private RelativeLayout mLoginRelativeLayout;
	private RelativeLayout mUnLoginRelativeLayout;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for startActivityForResult in the avatar flow: camera capture, then gallery
	 * pick, then the crop result. They share numbers with the type constants above but are never
	 * compared with them.
	 */
	public static final int PHOTOHRAPH = 1;

	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * Set only by setUserMessage; the nickname dialog and the avatar and nickname handlers read
	 * it, so they rely on setUserMessage having run first.
	 */
	private SharedPreferences mUserCookies = null;

	private String[] mSelectItems = { "选择本地图片", "拍照" };

	private BalanceBean mBalanceBean = null;

	/**
	 * Static, so it is shared by every instance; onResume reloads by login state when it is false,
	 * and this class only ever sets it back to true.
	 */
	public static boolean flag = true;
	/**
	 * Records which request the user last started: 1 for an avatar upload, 2 for the balance and
	 * score fetch. reInitData reads it to repeat that request.
	 */
	private int mStatue = 0;
	/**
	 * Last "code" seen by the score, nickname or avatar handlers; a value of 401 makes onResume
	 * call reInitData.
	 */
	private int currentCode = 0;

	/**
	 * Directory for the cropped avatar; startPhotoZoom writes userhead.jpg here and upDataPic
	 * uploads it from the same path.
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory()
			+ "/vellarex/tempfile/";

	/**
	 * Filled by jsonNavigationData, jsonListData and jsonOperationData. Each list is cleared and
	 * refilled in place, never replaced, once it exists.
	 */
	public ArrayList<HomeNavigationBean> mNavigationBeans;
	public ArrayList<HomeNavigationBean> mListBeans;
	public ArrayList<HomeNavigationBean> mOperationBeans;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		mMainView = inflater.inflate(R.layout.bl_my_vellarex, null);
		return mMainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title bar must be set up before findMainView, because getDataByloginState and
		// logOutHandler later change its right button. The receiver registered here is
		// unregistered in onDestroy.
		mAsyncBitmapLoader = new AsyncBitmapLoader();
		mActivity=getActivity();
		initTitleBar();
		findMainView();
		registerReciver();
	}

	private void findMainView() {
		mGridView = (WrapperGridView)mMainView.findViewById(R.id.my_vellarex_gridview);
		initHeaderView();
		initFooterView();
	}

	private void initHeaderView() {
		mUserHeaderIcon = (LoginUserImageView) mMainView
				.findViewById(R.id.user_header_icon);
		mLoginRelativeLayout = (RelativeLayout) mMainView
				.findViewById(R.id.login_rel);
		mUnLoginRelativeLayout = (RelativeLayout) mMainView
				.findViewById(R.id.unlogin_rel);
		mUserBalance = (TextView) mMainView.findViewById(R.id.user_balance);
		mUserIntegral = (TextView) mMainView.findViewById(R.id.user_integral);
		mUserName = (TextView) mMainView.findViewById(R.id.user_name);
		mLoginButton = (Button) mMainView.findViewById(R.id.loginButton);
		mRegisterButton = (Button) mMainView.findViewById(R.id.wantBuyButton);
		mNetWorkErroView = (ViewStub) mMainView
				.findViewById(R.id.mybeilou_network_erro);
		mFooterImageView = (ImageView)mMainView.findViewById(R.id.footer_image);
		
		mRegisterButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mUserHeaderIcon.setOnClickListener(this);

		// Shows a balance of 0 and 0 points until the score request replaces them.
		setInitValue("0", 0);
	}

	private void initFooterView() {
		mFooterLinearLayout = (LinearLayout) mMainView.findViewById(R.id.footer_list);
	}

	/**
	 * Rebuilds the footer rows from mListBeans, and shows the operation image only when the user
	 * is logged in. Nothing happens when mListBeans is null or empty, so the footer image keeps
	 * whatever visibility it had before.
	 */
	private void bindFooterData() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		
		if (mListBeans != null && mListBeans.size() > 0) {
			if (mFooterLinearLayout != null) {
			    // Clears the old rows first, so repeated calls after each reload do not stack
			    // duplicate rows.
			    mFooterLinearLayout.removeAllViews();    
			    for(int i = 0; i < mListBeans.size(); i++) {
			    	final HomeNavigationBean bean = mListBeans.get(i);
			    	
			    	if(bean != null) {
						RelativeLayout layoutProduct = (RelativeLayout) layoutInflater.inflate(R.layout.bl_my_vellarex_list_item, null);
					    ImageView itemImage = (ImageView)layoutProduct.findViewById(R.id.list_item_image);
					    TextView itemTextView = (TextView)layoutProduct.findViewById(R.id.list_item_text);
						
						Glide.with(getActivity()).load(bean.getIcon()).placeholder(R.color.community_loading_color)
						    .diskCacheStrategy(DiskCacheStrategy.ALL).into(itemImage);
						itemTextView.setText(bean.getName());
						layoutProduct.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Each row captures its own final bean, so a tap opens that row's
								// target URL.
								ActivityUtil.GoToOtherView(mActivity, bean.getTargetURL());
							}
						});
						mFooterLinearLayout.addView(layoutProduct);	
			    	}
			    }
			}
			    
		   	if(ShoppingCartNewHelper.iSLogined()) {
				mFooterImageView.setVisibility(View.VISIBLE);
				
    			if (mOperationBeans != null && mOperationBeans.size() > 0) {
			    	// All operation beans load into the same ImageView, and each loop pass
			    	// replaces its click listener. With beans A and B, B's icon and URL are what
			    	// stays.
			    	for(int i = 0; i < mOperationBeans.size(); i++) {
						final HomeNavigationBean bean = mOperationBeans.get(i);
					    				
						Glide.with(getActivity()).load(bean.getIcon()).placeholder(R.color.community_loading_color)
				    		.diskCacheStrategy(DiskCacheStrategy.ALL).into(mFooterImageView);
						mFooterImageView.setOnClickListener(new View.OnClickListener() {
					
							@Override
							public void onClick(View arg0) {
								ActivityUtil.GoToOtherView(mActivity, bean.getTargetURL());
							}
						});
			    	}
	    		}
			} else {
			    mFooterImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the grid adapter only once, on the first non-empty navigation list, and sets it on
	 * the grid again on every call. Nothing is done while the list is null or empty.
	 */
	protected void initAdapter() {
		if (mNavigationBeans != null && mNavigationBeans.size() > 0) {
			if (mGridAdapter == null)
				mGridAdapter = new MyVellarexGridAdapter(getActivity(), mNavigationBeans);

			mGridView.setAdapter(mGridAdapter);
		}	
	}
	
	private void initTitleBar() {
		mTitleBar = (TitleBar) mMainView.findViewById(R.id.layout_title);
		// The right button starts hidden; getDataByloginState turns it into a logout button once a
		// login is detected, and a tap on it reaches OnLogOut.
		mTitleBar.setPageTitle("我的小背篓", 0);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v,
					TitleBar.TITLE_CHILDVIEW_FLAG childViewFlag) {
				switch (childViewFlag) {
				case CHILD_RIGHT_BUTTON:
					OnLogOut();
					break;
				default:
					break;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void showDialog() {
		mNickNameDialog = new Dialog(getActivity());
		mNickNameDialog.setContentView(R.layout.bl_update_username);
		mNickNameDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		Window dialogWindow = mNickNameDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		lp.height = (int) (d.getHeight() * 0.85); // 高度设置为屏幕的0.85倍
		lp.width = d.getWidth(); // 宽度设置为屏幕
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); // 设置居中，偏上
		// 设置大小
		dialogWindow.setAttributes(lp);

		// initDialog runs before show and binds every dialog view field that onClick and
		// nickNameHandler use later.
		initDialog(mNickNameDialog);

		if (!mNickNameDialog.isShowing()) {
			mNickNameDialog.show();
		}
	}

	private void initDialog(Dialog dialog) {
		mDialogView = (RelativeLayout) dialog.findViewById(R.id.main_view);
		mDialogDismissButton = (ImageView) dialog.findViewById(R.id.img_del);
		mNickNameDeleteText = (ImageView) dialog.findViewById(R.id.username_clear);
		mNoticeMsgTextView = (TextView) dialog.findViewById(R.id.warning_text);
		mNickNameEditText = (EditText) dialog.findViewById(R.id.username_edittext);
		mNickNameEditText.setSelection(0, mNickNameEditText.length());
		// Reads mUserCookies, which is non-null only after setUserMessage. The user_name click
		// that leads here is registered in setUserMessage, so that order holds on this path.
		mNickNameEditText.setText(mUserCookies.getString("nickname", ""));
		mFinishButton = (TextView) dialog.findViewById(R.id.nick_finish);
		dialogOnclick();
	}

	private void dialogOnclick() {
		mDialogDismissButton.setOnClickListener(this);
		mNickNameDeleteText.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
		// Only afterTextChanged acts. The other two callbacks are required by the TextWatcher
		// interface.
		mNickNameEditText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String value = mNickNameEditText.getText().toString();
				// When the field is emptied, the hint text, its black colour and the normal
				// background come back, undoing what nickNameErro set, and the clear icon is
				// hidden.
				if(value != null && !value.equals("")) {
					mNickNameDeleteText.setVisibility(View.VISIBLE);
				}else {	
					mNoticeMsgTextView.setText("请输入长度为1-18个字符的昵称");
					mNoticeMsgTextView.setTextColor(Color.BLACK);
					mNickNameEditText.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bl_sou_input));
					mNickNameDeleteText.setVisibility(View.GONE);						
				}
			}
		});

	}

	/**
	 * Fills the logged-in header from the "LoginCookies" preferences, then pushes the stored
	 * nickname to the community profile.
	 */
	private void setUserMessage() {
		mUserCookies = getActivity().getSharedPreferences("LoginCookies",
				Context.MODE_PRIVATE);
		if (mUserCookies != null) {
			// The default head image is set first, so a missing or slow avatar still shows
			// something.
			mUserHeaderIcon.setImageResource(R.drawable.bl_login_head);
			mUserName.setOnClickListener(this);
			mUserName.setText(mUserCookies.getString("nickname", ""));
			// loadBitmap may return a cached bitmap at once; otherwise the callback supplies it
			// later. Both paths crop the bitmap to a circle through toRoundBitmap.
			Bitmap bitmap = mAsyncBitmapLoader.loadBitmap(mUserHeaderIcon,
					mUserCookies.getString("avatar", ""),
					new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView,
								Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(toRoundBitmap(bitmap));
							}

						}
					}, "userheader");
			if(bitmap != null){
				mUserHeaderIcon.setImageBitmap(toRoundBitmap(bitmap));
			}
			CommonUtils.checkLoginAndFireCallback(mActivity,
					new Listeners.SimpleFetchListener<LoginResponse>() {

						@Override
						public void onComplete(LoginResponse response) {
							// Only a successful community login check (errCode 0) copies the local
							// nickname onto the logged-in community user and uploads it.
							if (response.errCode == 0) {
								CommUser newUser = CommConfig.getConfig().loginedUser;
								newUser.name = mUserCookies.getString("nickname", "");
								updateUserProfile(newUser);
							}

						}
					});
		}
	}

	/**
	 * Records the login tap for analytics and opens the login screen with a "from" extra of 2.
	 */
	public void ToLoginView() {
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "登录");
	    DataStatistics.uploadEventStatus(getActivity(), "usercenter_login", "1");
		Intent intent = new Intent();
		intent.putExtra("from", 2);
		intent.setClass(mActivity, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing RegisterActivity in the task instead of stacking
	 * a new one.
	 */
	public void regist() {
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "注册");
		DataStatistics.uploadEventStatus(getActivity(), "usercenter_wantbuy", "1");
		
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(getActivity(), RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * Fetches balance and score into initHandler. mStatue is set to 2 first, so a 401 reply can be
	 * retried by reInitData after the user logs in.
	 */
	private void getMyVellaRexData() {

		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			mStatue = 2;
			NetUtil.downloadString(UrlUtil.Endpoint + "user_props/scores", null, initHandler);
		} else
			showToast("加载数据失败，请检查网络再试...");

	}

	/**
	 * Loads the page layout with a waiting dialog and hides the network error view if it is
	 * showing. Offline, it falls back to the layout cached by getVellarexDataHandler.
	 */
	private void getMainViewData() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
			if (mLinearLayoutView != null
					&& mLinearLayoutView.getVisibility() == View.VISIBLE) {
				mLinearLayoutView.setVisibility(View.GONE);
			}
			NetUtil.downloadString(UrlUtil.Endpoint + "my_profile", null,
					getVellarexDataHandler);
		} else {
			loadLocalResource();
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * A null or empty balance is shown as 0. The points value is shown exactly as given.
	 */
	private void setInitValue(String yu_e, int jifen) {
		if(yu_e != null && !"".equals(yu_e))
			mUserBalance.setText(yu_e + "元");
		else
			mUserBalance.setText("0" + "元");
		mUserIntegral.setText(jifen + "");
	}

	/**
	 * Reads the cached "mybeilou_data" file in 2048-byte chunks and parses it as if it were a
	 * fresh reply. Any exception here, including bad JSON, is only logged.
	 */
	private void loadLocalResource() {
		try {
			File files = new File(FileUtil.FILE_DATA_PATH, "mybeilou_data");
			if (files.exists()) {

				InputStream instreamChannelInfo = new FileInputStream(
						FileUtil.FILE_DATA_PATH + "/" + "mybeilou_data");
				byte[] buffer = new byte[2048];
				int readBytes = 0;

				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				while ((readBytes = instreamChannelInfo.read(buffer)) > 0)
					sb.write(buffer, 0, readBytes);
				// ByteArrayOutputStream.toString decodes using the platform default charset; the
				// text is trimmed before parsing.
				initOperationData(sb.toString().trim());
			} else {
				// With no cache file, the network error stub is inflated and its reload button is
				// wired to onClick.
				mLinearLayoutView = mNetWorkErroView.inflate();
				if (mNetWorkErroView.getVisibility() == View.GONE)
					mNetWorkErroView.setVisibility(View.VISIBLE);
				mReloadButton = (Button) mLinearLayoutView
						.findViewById(R.id.reload_btn);
				mReloadButton.setOnClickListener(this);
			}
		} catch (Exception e) {
			com.umeng.comm.core.utils.Log.i("category", "error is "
					+ e.toString());
		}
	}

	/**
	 * Removes session cookies from the WebView cookie store and syncs it, so web pages stop
	 * sending the logged-out session.
	 */
	private void synCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Handles the page layout reply. A "code" of 200 is parsed into the bean lists and also
	 * written to the cache file that loadLocalResource reads offline. Any other code shows the
	 * server's "data" text converted by UrlUtil.
	 */
	private Handler getVellarexDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If "code" is missing, SyncFlag stays 0, so the reply takes the error branch.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {

							initOperationData(jsonString);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							// The save runs even when parsing failed just above, because the two
							// steps sit in separate try blocks.
							FileUtil.localSave(jsonString,
									FileUtil.FILE_DATA_PATH, "mybeilou_data");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							String dataString = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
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
	 * Handles the logout reply. On 200 it clears the HTTP and WebView cookies, resets the cart
	 * count, logs out of the community SDK and redraws the page in its logged-out state.
	 */
	private Handler logOutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				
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
						NetUtil.clearCookie(getActivity());
						synCookies(getActivity());
						
						ShoppingCartNewHelper.CartCount = 0;
						showToast("注销成功");
                        
                        // The community logout completes on its own callback. The local UI reset
                        // below does not wait for it.
                        LoginSDKManager.getInstance().getImpl("metao").logout(getActivity(), new LoginListener() {
            				
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onComplete(int code, CommUser user) {
								CommonUtils.logout();
								CommConfig.getConfig().loginedUser = new CommUser();
                                BroadcastUtils.sendLogoutSuccess(getActivity());
							}
						});
                        
                        // The user is now logged out, so this shows the login and register buttons
                        // and hides the grid. The title's logout button is then removed and the
                        // bottom bar's unread count set to 0.
                        getDataByloginState();
                        mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
                        HomePageActivity.mBarBottom.setMessageUnreadNum(0);
					} else {
						try {
							String dataString = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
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
	 * Handles the balance and score reply. A "code" of 401 is kept in currentCode so that onResume
	 * calls reInitData when the fragment returns.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initMyVellaRexData(jsonString);
							// mBalanceBean is created by initMyVellaRexData just above, so it is
							// non-null here on the success path.
							setInitValue(mBalanceBean.getBalance(), mBalanceBean.getScore());
						} catch (JSONException e) {
						}
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {
								String dataString = messageContents_obj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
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
	 * Handles the nickname change reply. On 200 the accepted nickname from "data" is stored, the
	 * header is refreshed and the dialog closed. Other codes except 401 leave the dialog open,
	 * shake it and show the server's message.
	 */
	private Handler nickNameHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The waiting dialog opened by updateNickName is dismissed for every reply
					// that carries a body, whatever its code.
					dismissWaitingDialog();
				
					if (SyncFlag == 200) {
						try {
							String dataString = messageContents_obj.getString("data");
							SharedPreferences.Editor editor = mUserCookies.edit();
							editor.putString("nickname", dataString);
							editor.commit();
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setUserMessage();
						mNickNameDialog.dismiss();
					} else {
                        try {
                        	if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {
                                String dataString = messageContents_obj.getString("data");
                        	    mNoticeMsgTextView.setText(dataString);
                        	    nickNameErro(dataString);
							}
			            } catch (JSONException e) {
							e.printStackTrace();
					        }
                
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles the avatar upload reply from upDataPic. On 200 the new avatar URL from "data" is
	 * stored and setUserMessage reloads the header image from it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					if (SyncFlag == 200) {
						try {
							String dataString = messageContents_obj.getString("data");
							SharedPreferences.Editor editor = mUserCookies.edit();
							editor.putString("avatar", dataString);
							editor.commit();
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setUserMessage();
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {
								String dataString = messageContents_obj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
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
	 * The "data" field is read as a string and parsed a second time into an object, whose balance,
	 * refund, score and transfer fields fill the single reused mBalanceBean.
	 */
	private void initMyVellaRexData(String jsonString) throws JSONException {
		if (mBalanceBean == null)
			mBalanceBean = new BalanceBean();
		String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject obj = JsonHelper.loadJSON(dataString);
		mBalanceBean.setBalance(JsonHelper.getString(obj,"balance"));
		mBalanceBean.setRefundBalance(JsonHelper.getString(obj,"refundBalance"));
		mBalanceBean.setScore(JsonHelper.getInt(obj,"score"));
		mBalanceBean.setTransferBalance(JsonHelper.getString(obj,"transferBalance"));
		
	}
	/**
	 * Paired with the onResume call so the analytics SDK can time this screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(getActivity());
	}

	/**
	 * Left empty and without a super call, so the base visibility handling does not run. Loading
	 * is triggered instead through onSelectedFragment.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(getActivity());
		// A pending 401 takes precedence: reInitData retries the interrupted request, and the flag
		// check waits until a later resume.
		if (currentCode == 401) {
			reInitData();
		} else if (!flag) {
			getDataByloginState();
			flag = true;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancleReciver();
	}

	/**
	 * Crops the bitmap to a centred square and masks it to a circle. For 300x200, roundPx is 100
	 * and clip is 50, so source (50,0,250,200) is drawn into a 200x200 output. Integer division
	 * applies: for 301x200, clip is 50, so a 201-pixel-wide source is scaled into 200.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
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

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// A rounded rectangle whose corner radius is half its side is a circle. This opaque circle
		// becomes the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;

	}

	/**
	 * Asks for confirmation first; only the positive button records the stat and sends the logout
	 * request.
	 */
	public void OnLogOut() {
		AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
		ab.setMessage("确认注销当前用户？");
		ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ReportDataUtil.statsRefreshAction(getActivity(), "mybeilou_logout");
				logout();
			}
		});
		ab.setNegativeButton("取消", null);
		ab.create().show();
	}

	private void logout() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			HashMap<String , String> map = new HashMap<String, String>();
			// The logout request is a POST with an empty parameter map; its reply goes to
			// logOutHandler.
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "logout", map, logOutHandler);
			
		} else {
			showToast("网络不给力.");
		}
	}

	private void showIconDialog() {
		// Marks a pending avatar upload so reInitData can repeat upDataPic after a 401 and a new
		// login.
		mStatue = 1;
		new AlertDialog.Builder(getActivity())
				.setTitle("设置头像")
				.setItems(mSelectItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent(
									Intent.ACTION_PICK, null);
							// 设置文件类型
							intentFromGallery.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							// Gallery picks come back as PHOTOZOOM with the image URI in the
							// result intent's data.
							startActivityForResult(intentFromGallery,
									PHOTOZOOM);
							break;

						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// 存储照片文件
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpg")));
							// The camera writes to temp.jpg at the storage root, and its result
							// intent may carry no data. onActivityResult therefore reads that file
							// rather than the intent.
							startActivityForResult(intentFromCapture,
									PHOTOHRAPH);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Routes results from the three steps: a camera shot or gallery image is sent to the crop
	 * activity, and the cropped file is uploaded both to the app server and to the community SDK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
	        return;
	    }
		
		// The camera case is handled before the null-data check, since the photo is read from
		// temp.jpg rather than from the intent.
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null) {
			return;
		}

		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}

		if (requestCode == PHOTORESOULT) {
			File pathName = new File(FILE_PATH, "userhead.jpg");
			// Decoded before the storage check; the bitmap is used only for the community
			// portrait, while upDataPic uploads the file itself.
			final Bitmap photo = BitmapFactory.decodeFile(pathName.toString());
			if (hasSdcard()) {
				upDataPic();
				CommonUtils.checkLoginAndFireCallback(mActivity,
						new Listeners.SimpleFetchListener<LoginResponse>() {
							@Override
							public void onComplete(LoginResponse response) {
								if (response
										.errCode == 0) {
									updateUserPortrait(photo);
								}
							}
						});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends the edited nickname as a JSON body built with Gson, for example {"nickName":"abc"}, to
	 * nickNameHandler after showing a waiting dialog. The thrown JSONException is part of the
	 * signature only; nothing in the body throws it.
	 */
	private void updateNickName() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		
		if (UrlUtil.isConnected) {
			HashMap<String , String> map = new HashMap<String, String>();
			map.put("nickName", mNickNameEditText.getText().toString());
			Gson gson = new Gson(); 
			String data_str = gson.toJson(map);
			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/user/nickName/modify", data_str, nickNameHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不给力.");
		}	
	}

	/**
	 * Runs the file upload on a new thread. handler was created as a field on the main thread, so
	 * its replies are handled there.
	 */
	private void upDataPic() {

		new Thread() {

			@Override
			public void run() {
				try {
					mStatue = 1;
					NetUtil.uploadFile(FILE_PATH + "userhead" + ".jpg",
							UrlUtil.Endpoint + "user/avatar", handler);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * The progress dialog appears when the SDK calls onStart and is dismissed on completion.
	 * Success stores the new icon URL on the logged-in community user and broadcasts the update;
	 * failure shows a toast.
	 */
	private void updateUserPortrait(Bitmap bmp) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(ResFinder.getString("umeng_comm_update_user_icon"));
		progressDialog.setCanceledOnTouchOutside(false);
		CommunityFactory.getCommSDK(getActivity()).updateUserProtrait(bmp,
				new Listeners.SimpleFetchListener<PortraitUploadResponse>() {

					@Override
					public void onStart() {
						progressDialog.show();
					}

					@Override
					public void onComplete(PortraitUploadResponse response) {
						progressDialog.dismiss();
						if (response != null && response.errCode == 0) {
							CommUser user = CommConfig.getConfig().loginedUser;
							user.iconUrl = response.mIconUrl;
							CommonUtils.saveLoginUserInfo(getActivity(), user);
							BroadcastUtils.sendUserUpdateBroadcast(
									getActivity(), user);
						} else {
							ToastMsg.showShortMsgByResName("头像更新失败~");
						}

					}
				});
	}

	/**
	 * Only a reply with errCode 0 replaces the logged-in community user with this one, saves it to
	 * the SDK database and login storage, and broadcasts the change.
	 */
	public void updateUserProfile(final CommUser user) {
		CommunityFactory.getCommSDK(getActivity()).updateUserProfile(user, new Listeners.CommListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(Response data) {
				if (data.errCode == 0) {
					CommConfig.getConfig().loginedUser = user;
					saveUserInfo(data, user);
					BroadcastUtils.sendUserUpdateBroadcast(mActivity, user);
				}
			}

		});

	}

	private void saveUserInfo(Response data, CommUser newUser) {
	
		DatabaseAPI.getInstance().getUserDBAPI().saveUserInfoToDB(newUser);
		CommonUtils.saveLoginUserInfo(mActivity, newUser);
	}

	/**
	 * Starts the system crop activity on the given image and has it write a 200x200 square to
	 * userhead.jpg under FILE_PATH. The directory is created first so the crop can write there.
	 */
	public void startPhotoZoom(Uri uri) {
		File file = new File(FILE_PATH, "userhead" + ".jpg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// With return-data false, no bitmap comes back in the intent; the PHOTORESOULT branch
		// reads the output file instead.
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(file));
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * True only when external storage is mounted read-write (MEDIA_MOUNTED); a read-only mount
	 * returns false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Retries work cut short by a 401 after a new login. Case 100002 reloads the header and
	 * scores, repeating an avatar upload first if one was pending. Case 100003 repeats only the
	 * pending step chosen by mStatue. currentCode is reset so onResume does not retry again.
	 */
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100002:
			if (mStatue == 1)
				upDataPic();
			setUserMessage();
			getMyVellaRexData();
			break;
		case 100003:
			if (mStatue == 1)
				upDataPic();
			else if (mStatue == 2)
				getMyVellaRexData();
			break;
		default:
			break;
		}
		currentCode = 0;
	}
	
	/**
	 * 首次选中该Fragment时加载数据
	 */
	private boolean firstClick = true;

	/**
	 * Loads the page layout only the first time the fragment is selected; later selections change
	 * nothing here.
	 */
	@Override
	public void onSelectedFragment(boolean state) {
		if (state && firstClick) {
			getMainViewData();
			firstClick = false;
		}
	}

	/**
	 * Shows the logged-in or logged-out header and grid according to the cart helper's login flag.
	 * When logged in, it also sets the logout button, fills the header and fetches the scores. The
	 * grid and footer are rebuilt in both cases.
	 */
	private void getDataByloginState() {
		if (!ShoppingCartNewHelper.iSLogined()) {
			if (mLoginRelativeLayout != null && mUnLoginRelativeLayout != null) {
				mLoginRelativeLayout.setVisibility(View.GONE);
				mUnLoginRelativeLayout.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);


			}
		} else {
			if (mLoginRelativeLayout != null && mUnLoginRelativeLayout != null) {
				mLoginRelativeLayout.setVisibility(View.VISIBLE);
				mUnLoginRelativeLayout.setVisibility(View.GONE);
				
				mGridView.setVisibility(View.VISIBLE);
				mGridView.setBackgroundColor(Color.WHITE);

			}
			mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_LOGOUT);
			setUserMessage();

			getMyVellaRexData();
		}
		initAdapter();
		bindFooterData();
	}

	/**
	 * Each "data" entry carries a "type" and a "content" array. Unknown types are skipped, and a
	 * type missing from the reply keeps its previous list. The page is redrawn once, after all
	 * entries are parsed.
	 */
	private void initOperationData(String jsonString) throws JSONException {
		JSONArray productList = JsonHelper.loadJSON(jsonString).getJSONArray(
				"data");
		for (int j = 0; j < productList.length(); j++) {
			JSONObject obj = JsonHelper.getJSONObject(productList, j);
			int type =JsonHelper.getInt(obj,"type");
			
			switch (type) {
			case NAVIGATION:
				JSONArray navigaContentList = JsonHelper.getJSONArray(obj,"content");
				jsonNavigationData(navigaContentList);
				break;
			case LIST:
				JSONArray listContentList = JsonHelper.getJSONArray(obj,"content");
				jsonListData(listContentList);
				break;
			case OPERATION:
				JSONArray operationContentList = JsonHelper.getJSONArray(obj,"content");
				jsonOperationData(operationContentList);
				break;
			}

		}
		getDataByloginState();
	}
	
	private void jsonNavigationData(JSONArray contentList) {
		if (mNavigationBeans == null) 
			mNavigationBeans = new ArrayList<HomeNavigationBean>();
		else 
			mNavigationBeans.clear();
		jsonCommonData(contentList,mNavigationBeans);
		
	}
	
	/**
	 * Appends one bean per content object, copying icon, name and targetUrl. Callers clear the
	 * list first, so results never mix across reloads.
	 */
	private void jsonCommonData(JSONArray contentList,ArrayList<HomeNavigationBean> list) {
		for (int i = 0; i < contentList.length(); i++) {
			HomeNavigationBean bean = new HomeNavigationBean();
			
			JSONObject obj = JsonHelper.getJSONObject(contentList,i);
			bean.setIcon(JsonHelper.getString(obj,"icon"));
			bean.setName(JsonHelper.getString(obj,"name"));					
			bean.setTargetURL(JsonHelper.getString(obj,"targetUrl"));	
			
			list.add(bean);
		}
	}
	
	private void jsonListData(JSONArray contentList) {
		if (mListBeans == null) 
			mListBeans = new ArrayList<HomeNavigationBean>();
		else 
			mListBeans.clear();
		jsonCommonData(contentList,mListBeans);
		
	}
	
	private void jsonOperationData(JSONArray contentList) {
		if (mOperationBeans == null) 
			mOperationBeans = new ArrayList<HomeNavigationBean>();
		else 
			mOperationBeans.clear();	
		jsonCommonData(contentList,mOperationBeans);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_header_icon:
			showIconDialog();
			break;
		case R.id.user_name:
			showDialog();
			break;
		case R.id.loginButton:
			ToLoginView();
			break;
		case R.id.wantBuyButton:
			regist();
			break;
		case R.id.username_clear:	
			mNickNameEditText.setText("");
			break;
		case R.id.nick_finish:
			// The length check runs first, and updateNickName is called only for 1 to 18 chars.
			// Otherwise the dialog shakes with the length hint. setUserMessage runs in both cases.
			if(isNickNameRightCount(mNickNameEditText.getText().toString())) {
				try {
					updateNickName();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				nickNameErro("请输入长度为1-18个字符的昵称");
			}
			setUserMessage();
			break;
		case R.id.img_del:
			if (mNickNameDialog != null && mNickNameDialog.isShowing()) {
				mNickNameDialog.dismiss();
			}
			// After closing the dialog, the activity's soft input mode is set to hidden with pan
			// adjustment, so the keyboard opened for the nickname does not reappear.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			break;
		case R.id.reload_btn:
			// The network is checked again before retrying; offline, a toast is shown and the
			// error view stays up.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				getMainViewData();
			} else
				showToast("加载数据失败，请检查网络再试...");

			break;
			
		default:
			break;
		}
	}
	
	private boolean isNickNameRightCount(String nickName) {
		// Counts UTF-16 code units, so an 18-character limit admits 18 BMP characters but only 9
		// characters that need surrogate pairs.
		return nickName.length() > 0 && nickName.length() <= 18;
	}
	
	@SuppressWarnings("deprecation")
	private void nickNameErro(String erroInfo) {
		// Highlights the field, shakes the whole dialog and shows the message in the error colour.
		// afterTextChanged undoes this once the field is emptied.
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		mNickNameEditText.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bl_sou_input_focus));
		mDialogView.startAnimation(shake);
		mNoticeMsgTextView.setText(erroInfo);
		mNoticeMsgTextView.setTextColor(getActivity().getResources().getColor(R.color.search_right_color));
	}
	
	/**
	 * Any broadcast that passes the filter triggers reInitData, whatever extras the intent
	 * carries.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			reInitData();
			
		}
		
	}
	
	/**
	 * Called from onDestroy, which pairs with the registration done in onViewCreated.
	 */
	private void cancleReciver() {
		getActivity().unregisterReceiver(myReceiver);
	}
	
	MyReceiver myReceiver = new MyReceiver();
	
	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_BROADCAST_FZO");
		// Only senders holding the named permission can deliver this action to the receiver.
		getActivity().registerReceiver(myReceiver, filter, "com.vellarex.haigou.permission.MY_BROADCAST_FZO", null);
	}
	
}
