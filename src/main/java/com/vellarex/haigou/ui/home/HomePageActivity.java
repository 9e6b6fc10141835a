/*
 * Hosts the app's main screen: a five-page view pager driven by a bottom tab bar, whose first page
 * is chosen from tab-bar data read from a locally cached JSON file or, failing that, from a POST
 * to the homepage endpoint. onCreate finds the views and loads that data, which always ends in
 * initViewPager once parsing or the request finishes. It then sets up analytics and push messaging
 * and migrates the old cart database once. Each resume handles notification and deep-link intents
 * held in getIntent() and refreshes the cart badge, either from the server through
 * cartNumberHandler or from the local count. Static fields carry splash, deep-link and cart state,
 * and every tab switch reports a browse end for the page left and a begin for the page entered.
 */
package com.vellarex.haigou.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CartProductNewBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.logic.shoppingcart.CartDBService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartHelper;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.CollectionDetailsActivity;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.CategoryNewActivity;
import com.vellarex.haigou.ui.community.fragment.CommunityFragment;
import com.vellarex.haigou.ui.community.util.MetaoLoginImpl;
import com.vellarex.haigou.ui.homeview.GuideGallery1;
import com.vellarex.haigou.ui.homeview.HomeFragment;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.mybeilou.MyVellaRexLoginView;
import com.vellarex.haigou.ui.ordermanager.LogisticsInfoActivity;
import com.vellarex.haigou.ui.searchview.SearchResultsActivity;
import com.vellarex.haigou.ui.shoppingcart.ShoppingCartActivity;
import com.vellarex.haigou.ui.special.BannerGallery;
import com.vellarex.haigou.ui.special.SpecialCategoryActivity;
import com.vellarex.haigou.ui.special.SpecialDetails;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialSaleActivity;
import com.vellarex.haigou.ui.special.SpecialSetActivity;
import com.vellarex.haigou.ui.taxexemption.TaxExemptionActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.google.gson.Gson;
import com.igexin.slavesdk.MessageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity  extends BaseFragmentActivity {

	public static Boolean GotoDetailView;
	public static final String PACKAGE_NAME = "com.vellarex.haigou";

	private static HomePageActivity mActivity = null; // 当前activity对象
	private FragmentPageAdapter mPageAdapter = null;
	public ArrayList<CurrencyBean> mCurrencyBeans;

	/**
	 * Static handle to the bottom tab bar. findControl assigns it from the same view as buttomBar,
	 * and both cart-count paths write the badge number into it.
	 */
	public static HomePageBottomBar mBarBottom = null; // 底部bar控件
	private HomePageBottomBar buttomBar;
	private RadioButton firstBar;
	private String firstBarType;

	/**
	 * Default text. initControl overwrites it with the online parameter "OrderString".
	 */
	public static String OrderConfirmInfo = "订单支付成功，我们会尽快为您处理，请及时查看物流跟踪信息，如涉及供应商缺货，客服会第一时间联系您退款事宜，感谢您的支持";
	
	/**
	 * Set back to true by onNewIntent, and set to false whenever fromNotice opens a screen from a
	 * notification.
	 */
	public static Boolean firstLaunch = true;
	public static Boolean SwitchFlag = false;
	public static int status_bar_height = 0;
	
	private WebViewFragment mVebViewFragment;
	private TaxExemptionActivity mTaxExemptionFragment;
	private String WanDouJiaFlag = "0";
	private static final String TAG = HomePageActivity.class.getName();

	private ImageView user_guilder;
	private SharedPreferences mSettings = null;
	private ShoppingCartNewHelper mShoppingCartHelper;
	
	
	public static int cartNumber = 0;
	/**
	 * Label for the first tab. getFirstFragment replaces it with the first tab's name from the
	 * server data, and detailFirstFragment resets it to this default.
	 */
	public static String firstBarName = "免税自营店";

	/**
	 * Filled by getFirstFragment from the first tab's url when that tab is of type "3".
	 */
	public static String webViewUrl = "";

	public static boolean isMszifirstShow = true;
	public static int notificationId = 10000;

	/**
	 * Copied from intent extras in onCreate. onStar is what puts these extras on the intent; when
	 * they are absent, the values become null, null and false.
	 */
	public static String SplashType = null;
	public static String SplashId = null;
	public static boolean SplashIsClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Drops the image loader's in-memory bitmap cache and requests a garbage collection before
		// the layout is inflated.
		if (ImageLoader.getInstance() != null) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		System.gc();

		setContentView(R.layout.home_page);
		Intent intent = getIntent();
		if (intent != null) {
			SplashType = intent.getStringExtra("SplashType");
			SplashId = intent.getStringExtra("SplashId");
			SplashIsClicked = intent.getBooleanExtra("SplashIsClicked", false);
		}
		MetaoLoginImpl meataoLogin = new MetaoLoginImpl();

		// Registers MetaoLoginImpl with LoginSDKManager under the key "metao" and then selects
		// that key, so addImpl must run before useThis.
		LoginSDKManager.getInstance().addImpl("metao", meataoLogin);
		LoginSDKManager.getInstance().useThis("metao");

		// findControl must come before loadLocalResource. A valid cached file makes
		// loadLocalResource call initData and then initViewPager right away, and that uses
		// mViewPager, mBarBottom and firstBar.
		findControl(); // 控件查找
		loadLocalResource(); // 装载本地资源
		initControl();

		isMszifirstShow = true;
		notificationId = 0;
	}

	private void findControl() {
		mBarBottom = (HomePageBottomBar) findViewById(R.id.bar_bottom);
		mViewPager = (HomeViewPager) findViewById(R.id.viewPager_home);
		
		hidden_ext = (EditText) findViewById(R.id.hidden_ext); // 隐藏光标
		buttomBar = (HomePageBottomBar) findViewById(R.id.bar_bottom);
		// The first tab's radio button, looked up inside the bottom bar. Its text is set from
		// firstBarName.
		firstBar = (RadioButton) buttomBar.findViewById(R.id.rb_special);
	}

	private void initControl() {

		firstBar.setText(firstBarName);
		MyGallery.setmPager(mViewPager);
		GuideGallery1.setmPager(mViewPager);
		BannerGallery.setmPager(mViewPager);
		// 友盟统计 start...
		MobclickAgent.updateOnlineConfig(this);
		// Replaces the default confirmation text and WanDouJiaFlag with online parameters fetched
		// through MobclickAgent after updateOnlineConfig.
		OrderConfirmInfo = MobclickAgent.getConfigParams(this, "OrderString"); // 支付成功后的弹出框提示信息
		WanDouJiaFlag = MobclickAgent.getConfigParams(this, "umeng");
		// 友盟统计 end...

		// 个推方法
		MessageManager.getInstance().initialize(
				this.getApplicationContext());

		GotoDetailView = false;

		// 新功能引导图
		user_guilder = (ImageView) findViewById(R.id.user_guilder);

		// When the "user_guide_details" flag is unset or true, the guide image gets its drawable
		// and a click handler. The handler stores false for the flag and hides the image.
		if (mSettings == null || mSettings.getBoolean("user_guide_details", true)) {

			user_guilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_home_tehui));

			user_guilder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					SharedPreferences.Editor editor = mSettings.edit();
					editor.putBoolean("user_guide_details", false);
					editor.commit();
					user_guilder.setVisibility(View.GONE);
				}
			});

			user_guilder.setVisibility(View.GONE);
		} else
			user_guilder.setVisibility(View.GONE);

		
		// Both cart services must exist before removalDataBase, which reads through oldDBService
		// and inserts through dbService.
		dbService = new CartDBNewService(this);
		oldDBService = new CartDBService(this);
		mShoppingCartHelper = new ShoppingCartNewHelper(this);

		removalDataBase();

		// 第一次进入app执行
		mFirstInApp = getApplicationContext().getSharedPreferences("firstInApp", 0);
		if (null != mFirstInApp) {
			SharedPreferences.Editor editor = mFirstInApp.edit();
			editor.putBoolean("firstInApp", true);
			editor.commit();
		}
	}

	private HomeViewPager mViewPager = null;
	private EditText hidden_ext;

	private void initViewPager() {
		// With five pages and a limit of 5, every page stays attached, so switching tabs never
		// recreates a fragment.
		mViewPager.setOffscreenPageLimit(5);
		mPageAdapter = new FragmentPageAdapter(this);
		// Page order is fixed: 0 is the server-chosen first tab, 1 community, 2 home, 3 cart and 4
		// user. onPageSelected, updateBegin and updateEnd rely on these indexes.
		baseFragment = getFirstFragment();
		mPageAdapter.addFragment(baseFragment);

		// Existing fragment instances are reused, so building the pager again keeps the same
		// fragments.
		if (mCommunityFragment == null) {
			mCommunityFragment = new CommunityFragment();
		}
		mPageAdapter.addFragment(mCommunityFragment);

		if (mHomeFragment == null)
			mHomeFragment = new HomeFragment();

		mPageAdapter.addFragment(mHomeFragment);

		if (mShoppingCartFragment == null)
			mShoppingCartFragment = new ShoppingCartActivity();
		mPageAdapter.addFragment(mShoppingCartFragment);

		if (mMyVellaRexLoginFragment == null)
			mMyVellaRexLoginFragment = new MyVellaRexLoginView();

		mPageAdapter.addFragment(mMyVellaRexLoginFragment);
		mViewPager.setAdapter(mPageAdapter);

		mBarBottom.setViewPager(mViewPager);
		// Page changes reported by the bar are forwarded to the private onPageSelected, which does
		// the fragment notification and browse reporting.
		mBarBottom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				Log.d(TAG, "page index:" + index);
				HomePageActivity.this.onPageSelected(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 初始化设定为home
		mBarBottom.setCurrentItem(2);

	}

	/*
	 * 首次运行时将旧购物车数据库中的商品迁移到新购物车数据库
	 * */
	private SharedPreferences mFirstUp = null;	private CartDBNewService dbService;
	private CartDBService oldDBService = null;
	/**
	 * Runs once per install, guarded by "firstIn" in the "firstInfourPointTwo" preferences. Each
	 * old row's integer offerId and productId are stored as strings, and supplierId and quantity
	 * are copied as they are. Example: a row with offerId 15 and productId 320 becomes "15" and
	 * "320". The old table and database file are removed even when the query returned no cursor.
	 */
	private void removalDataBase() {

		List<CartProductNewBean> mList = new ArrayList<CartProductNewBean>();
		mFirstUp = getApplicationContext().getSharedPreferences("firstInfourPointTwo", 0);
		if (mFirstUp == null || mFirstUp.getBoolean("firstIn", true)) {

			new ShoppingCartHelper(this);
			cur = oldDBService.queryAll();

			if (cur != null) {
				for (int i = 0; i < cur.getCount(); i++) {

					cur.moveToPosition(i);

					CartProductNewBean mBean = new CartProductNewBean();

					mBean.setOfferItemId(new StringBuilder(String.valueOf(cur.getInt(cur.getColumnIndex("offerId")))).toString());
					mBean.setProductId(new StringBuilder(String.valueOf(cur.getInt(cur.getColumnIndex("productId")))).toString());
					mBean.setSupplierId(cur.getString(cur.getColumnIndex("supplierId")));
					mBean.setQuantity(cur.getInt(cur.getColumnIndex("quantity")));
					mList.add(mBean);
				}

				if (mList != null) {
					for (int i = 0; i < mList.size(); i++)
						dbService.insert(mList.get(i));
				}

				cur.close();
			}

			oldDBService.dropTable("CartDatabase");
			this.deleteDatabase("CartDatabase");

			// The flag is written only after the copy and delete, so a failure before this point
			// repeats the migration on the next start.
			SharedPreferences.Editor editor = mFirstUp.edit();
			editor.putBoolean("firstIn", false);
			editor.commit();
		}
	}
	private int currentSelect = 2;
	private List<TabbarBean> barList = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(data!=null){
			int value=data.getIntExtra("result", -1);
			switch (value) {
			case 1:
				// Re-resolves the first-tab fragment from barList. The cached instances make this
				// return the fragment already in the pager.
				baseFragment = getFirstFragment();
				baseFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 3:
				if (mHomeFragment != null) {
					mHomeFragment.onActivityResult(requestCode, resultCode, data);
				}


				break;
			case 4:
				if (mShoppingCartFragment != null) {
					mShoppingCartFragment.onActivityResult(requestCode, resultCode, data);
				}

				break;
			case 5:
				if (mMyVellaRexLoginFragment != null) {
					mMyVellaRexLoginFragment.onActivityResult(requestCode, resultCode, data);
				}

				break;


			default:
				break;
			}
		}else{
			baseFragment = getFirstFragment();
			baseFragment.onActivityResult(requestCode, resultCode, data);
			if (mCommunityFragment != null) {

				mCommunityFragment.onActivityResult(requestCode, resultCode, data);
			}
			if (mHomeFragment != null) {

				mHomeFragment.onActivityResult(requestCode, resultCode, data);
			}
			if (mShoppingCartFragment != null) {

				mShoppingCartFragment.onActivityResult(requestCode, resultCode, data);
			}

			if (mMyVellaRexLoginFragment != null) {
				mMyVellaRexLoginFragment.onActivityResult(requestCode, resultCode, data);
			}
		}






	}

	public HomeFragment mHomeFragment;
	private BaseFragment baseFragment = null;
	private String baseFragmentName = null;

	private MyVellaRexLoginView mMyVellaRexLoginFragment;
	private SpecialCategoryActivity mSpecialCategoryFragment;
	private ShoppingCartActivity mShoppingCartFragment;
	private CommunityFragment mCommunityFragment;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Reselecting page 2 while a tofragment jump is pending moves HomeFragment to tofragmentId and
	 * clears the request. Moving to a different page tells each fragment whether it is now
	 * selected. The jump also runs if the target is home. Then the browse end for the old page is
	 * reported, currentSelect is updated, and the begin for the new page is reported. Example:
	 * going from 2 to 3 reports end "/template/<fragmentID>" and then begin "/cart/list".
	 */
	private void onPageSelected(int index) {


		if (currentSelect == index && tofragment&&index==2) {
			
			if (tofragment && tofragmentId != null && !"".equals(tofragmentId)) {

				mHomeFragment.toFragment(tofragmentId);
				tofragment = false;
				tofragmentId = "";
			}
		} else {
			if (currentSelect != index) {
				baseFragment = getFirstFragment();
				baseFragment.onSelectedFragment(index == 0);
				mCommunityFragment.onSelectedFragment(index == 1);
				mHomeFragment.onSelectedFragment(index == 2);
				mShoppingCartFragment.onSelectedFragment(index == 3);
				mMyVellaRexLoginFragment.onSelectedFragment(index == 4);


				if (index == 2 && tofragment && tofragmentId != null && !"".equals(tofragmentId)) {

					mHomeFragment.toFragment(tofragmentId);
					tofragment = false;
					tofragmentId = "";
				}

				updateEnd();
				currentSelect = index;
				updateBegin();
			}

		}

}

@Override
protected void onResume() {
	super.onResume();
	MyActivityManager.getActivityManager().popAllActivity();
	MobclickAgent.onResume(this);
	// fromNotice runs before toActivity. When fromNotice handles a notification it calls
	// setIntent(null), so toActivity then finds no intent and opens no deep link on the same
	// resume.
	Util.hiddenWindowToken(this, hidden_ext); // 隐藏光标
	fromNotice(); // 更新通知跳转
	toActivity();
	showShoppingCartNumbere(); // 九宫格图标购物车提醒数目
}
	/**
	 * Reports a browse begin for the page in currentSelect. For home, the path is built from
	 * HomeFragment.fragmentID at the moment of the call.
	 */
	private void updateBegin() {
		if (currentSelect == 0) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "begin", "/bonded/index");
		} else if (currentSelect == 1) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "begin", "/community/index");

		} else if (currentSelect == 2) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "begin", "/template/" + HomeFragment.fragmentID);

		} else if (currentSelect == 3) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "begin", "/cart/list");

		} else if (currentSelect == 4) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "begin", "/user/index");

		}
	}
	/**
	 * Must run while currentSelect still holds the page being left, which is why onPageSelected
	 * calls it before updating the index.
	 */
	private void updateEnd() {
		if (currentSelect == 0) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "end", "/bonded/index");
		} else if (currentSelect == 1) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "end", "/community/index");

		} else if (currentSelect == 2) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "end", "/template/" + HomeFragment.fragmentID);

		} else if (currentSelect == 3) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "end", "/cart/list");

		} else if (currentSelect == 4) {
			ReportDataUtil.updataBrowse(HomePageActivity.this, "end", "/user/index");

		}
	}

/**
 * Hands the trimmed URI of a VIEW-style intent to ActivityUtil.nativeToOtherView. It then clears
 * the data, so later resumes do not open the same target again.
 */
private void toActivity() {

	Intent intent = getIntent();

	if (intent != null) {

		Uri uri = intent.getData();
		if (uri != null) {

			ActivityUtil.nativeToOtherView(uri.toString().trim(), this);
			getIntent().setData(null);
		}
	}
}

@Override
protected void onPause() {
	super.onPause();

	MobclickAgent.onPause(this);
}

@Override
protected void onDestroy() {

	super.onDestroy();

	if (mPageAdapter != null)
		mPageAdapter = null;

	if (mViewPager != null) {
		mViewPager.destroyDrawingCache();
		mViewPager = null;
	}

	mActivity = null;

	// Ends the whole application process whenever this activity is destroyed, so every other
	// component in the process stops with it.
	int myPid = android.os.Process.myPid();

	android.os.Process.killProcess(myPid);

}

/***
 * 购物车图标消息提示
 */
private void showShoppingCartNumbere() {

	// 若处于登陆状态
	if (ShoppingCartNewHelper.iSLogined() && ((null == mFirstInApp) || (mFirstInApp.getBoolean("firstInApp", true)) )) {

		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.NewEndpoint + "/cart/productInCart", null, cartNumberHandler);
		}
	} else {

		int number = 0;

		if (null != mFirstInApp && (!mFirstInApp.getBoolean("firstInApp", true))) {

			number = ShoppingCartNewHelper.CartCount;
		} else {

			number = ShoppingCartNewHelper.GetLocalProductCount();
			ShoppingCartNewHelper.CartCount = number;
			SharedPreferences.Editor editor = mFirstInApp.edit();
			editor.putBoolean("firstInApp", false);
			editor.commit();
			
		}
		if(mBarBottom != null) {
			mBarBottom.setMessageUnreadNum(number);
		}
	}
}

private SharedPreferences mFirstInApp;

@Override
protected void onNewIntent(final Intent intent) {
	super.onNewIntent(intent);
	// 必须调用此方法，否则获取不是想要的intent，会始终为第一次调用getIntent()时的值
	setIntent(intent);

	// onResume runs after onNewIntent and calls fromNotice and toActivity again. The second call
	// does nothing for handled intents, because each one clears the intent or its data.
	firstLaunch = true;
	fromNotice(); // 更新通知跳转
	toActivity();
	isMszifirstShow = true;

}

/**
 * Acts only when "fromsite" equals "notification", ignoring case. notify_type "1" to "11" chooses
 * the screen, and notify_id is passed as its id, URL, search text or order id. Each screen opens
 * only with a network, and shows a toast otherwise. The intent is cleared afterwards in both
 * cases, so an offline notification is not retried.
 */
private void fromNotice() {

	Intent intent = getIntent();
	if (intent != null) {

		String notify_id = intent.getStringExtra("notify_id");
		String from_flag = intent.getStringExtra("fromsite");

		String from_type = intent.getStringExtra("notify_type");

		if (from_flag != null && from_flag.equalsIgnoreCase("notification")) {
			// Report target built from the type. Example: type "1" with id "88" gives
			// "type=PRODUCT&target=88". Type "11" leaves it empty, so nothing is reported for it.
			String target="";
			if (from_type.equalsIgnoreCase("1")) {
				target="type=PRODUCT&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;
					Intent it = new Intent(this, ProductDetailsActivity.class);
					it.putExtra("id", notify_id);
					it.putExtra("from_flag", "2");
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			} else if (from_type.equalsIgnoreCase("2")) {
				target="type=ACTIVITY&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;
					Intent it = new Intent(this, ActivityListView.class);
					it.putExtra("id", notify_id);
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			} else if (from_type.equalsIgnoreCase("3")) {
				target="type=COLLECTION&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;
					Intent it = new Intent(this, CollectionDetailsActivity.class);
					it.putExtra("id", notify_id);
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			} else if (from_type.equalsIgnoreCase("4")) {
				target="type=OUT_LINK&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;
					Intent it = new Intent(this, WebViewActivity.class);
					it.putExtra("WebSiteUrl",notify_id);
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}else if (from_type.equalsIgnoreCase("5")) {
				target="type=SEARCH&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;

					Intent it = new Intent(this, SearchResultsActivity.class);
					it.putExtra("content", notify_id);
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			}else if (from_type.equalsIgnoreCase("6")) {
				target="type=CATEGORY&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;
					CategoryNewActivity.onStar(this, notify_id,"");
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			}else if (from_type.equalsIgnoreCase("7")) {
				target="type=SPECIALHOME";
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;

					Intent chooseItem = new Intent(this, SpecialSaleActivity.class);
					chooseItem.putExtra("flag", 1);
					startActivity(chooseItem);
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			}else if (from_type.equalsIgnoreCase("8")) {
				target="type=SPECIAL&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;

					Intent it = new Intent(this, SpecialDetails.class);
					it.putExtra("id", notify_id);
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			}else if (from_type.equalsIgnoreCase("9")) {
				target="type=SPECIALSET&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;

					Intent it = new Intent(this, SpecialSetActivity.class);
					it.putExtra("id", notify_id);
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			}else if (from_type.equalsIgnoreCase("10")) {
				target="type=SPECIALDETAIL&target="+notify_id;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;

					Intent it = new Intent(this, SpecialProductDetailsActivity.class);
					it.putExtra("id", notify_id);
					it.putExtra("from_flag", "2");
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			}else if (from_type.equalsIgnoreCase("11")) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					firstLaunch = false;

					Intent it = new Intent(this, LogisticsInfoActivity.class);
					it.putExtra("orderId", notify_id);
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			} 
			setIntent(null);
			// A push click is reported only once: only when MyApplication.recordId is set and a
			// target was built, after which recordId is cleared.
			if(MyApplication.recordId!=null&&!"".equals(MyApplication.recordId)){
				if(target!=null&&!"".equals(target)){

					ReportDataUtil.updataOperateResource(HomePageActivity.this,"push","android",MyApplication.recordId,"0","resource_click",target);
					ReportDataUtil.updataClick(HomePageActivity.this,"push_click",MyApplication.recordId,null,null);
					MyApplication.recordId=null;
				}

			}
		}
	}
}

/**
 * Reads the resource id of the internal dimen "status_bar_height" by reflection and resolves it to
 * pixels. Any failure along the way makes the method return 0.
 */
public static int getStatusBarHeight(Context context) {
	Class<?> c = null;
	Object obj = null;
	java.lang.reflect.Field field = null;
	int x = 0, statusBarHeight = 0;
	try {
		c = Class.forName("com.android.internal.R$dimen");
		obj = c.newInstance();
		field = c.getField("status_bar_height");
		x = Integer.parseInt(field.get(obj).toString());
		statusBarHeight = context.getResources().getDimensionPixelSize(x);
	} catch (Exception e1) {
		e1.printStackTrace();
	}
	return statusBarHeight;
}

/**
 * -1 makes the first press always fall outside the 2000 ms window.
 */
private long mBackTime = -1L;
private static final long DIFF_DEFAULT_BACK_TIME = 2000;

@Override
public boolean dispatchKeyEvent(KeyEvent event) {

	// A second back press within 2000 ms saves cookies and stores "firstInApp" as true so the next
	// launch fetches the cart count again. It also reports the current page's browse end and
	// clears the image cache before finishing and killing the process. Example: presses at 10000
	// and 11500 ms exit; presses at 10000 and 12500 ms only re-arm the timer and show the toast
	// again. The back DOWN event is consumed either way.
	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
		long nowTime = System.currentTimeMillis();
		if (nowTime - mBackTime < DIFF_DEFAULT_BACK_TIME) {

			NetUtil.saveCookie(this, MyApplication.cookies_value);

			SharedPreferences.Editor editor = mFirstInApp.edit();
			editor.putBoolean("firstInApp", true);
			editor.commit();
			updateEnd();
			if (null != ImageLoader.getInstance()) {
				ImageLoader.getInstance().clearMemoryCache();
			}

			finish();
			int myPid = android.os.Process.myPid();
			android.os.Process.killProcess(myPid);

		} else {
			mBackTime = nowTime;
			Toast.makeText(getApplicationContext(), "再按一次退出蜜淘", Toast.LENGTH_SHORT).show();
		}
		return true; // 不再向下传递
	}
	return super.dispatchKeyEvent(event);
}

/**
 * Uses the cached homepage JSON when the file exists and is non-empty. A missing or empty file
 * goes to the server. So does any exception, including a JSONException thrown by initData.
 */
private void loadLocalResource() {

	// 获取本地存储数据
	try {
		File files = new File(FileUtil.FILE_DATA_PATH, PREFERENCES_FILE_NAME);
		if (files.exists()) {
			String jsonData = FileUtil.loadLocalFile(this, PREFERENCES_FILE_NAME);

			if (jsonData != null && !"".equals(jsonData))
				initData(jsonData); // 初始化页面资源
			else {

				loadDataFromServer();
			}

		} else {

			loadDataFromServer();
		}
	} catch (Exception e) {
		loadDataFromServer();
	}
}
private final String PREFERENCES_FILE_NAME = "home_file_main";

/**
 * Sends the body
 * {"data":{"photos":[{"type":"tabbarItem","limit":"5"}],"rates":{},"specialActivity":{"limit":10},"specialActivityWillStart":{"limit":10},"theme":{"type":"title","subtype":"subtitle"}}}.
 * Key order may vary because the maps are HashMaps. Backslashes are stripped from the serialized
 * text. Offline, the pager is built with the default first tab.
 */
private void loadDataFromServer() {

	UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
	if (UrlUtil.isConnected) {

		Gson gson = new Gson();

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("type", "tabbarItem");
		map5.put("limit", "5");

		List<HashMap> photos = new ArrayList<HashMap>();

		photos.add(map5);
		HashMap<String, Object> specialActivity_limit = new HashMap<String, Object>();
		specialActivity_limit.put("limit", 10);

		HashMap<String, Object> specialActivityWillStart_limit = new HashMap<String, Object>();
		specialActivityWillStart_limit.put("limit", 10);

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("photos", photos);
		data.put("rates", new HashMap<String, Object>());
		data.put("specialActivity", specialActivity_limit);
		data.put("specialActivityWillStart", specialActivityWillStart_limit);
		HashMap<String, Object> theme = new HashMap<String, Object>();
		theme.put("type", "title");
		theme.put("subtype", "subtitle");
		data.put("theme", theme);

		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("data", data);

		String data_str = gson.toJson(uploadjson).replace("\\", "");
		Log.i("jsontest", data_str);
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/002/homepage/0", data_str, requestHandler);
	} else {
		initViewPager();
		showToast("网络不可用...");
	}
}

/**
 * Transport codes 0, 200 and 201 go on to parse. The body's "code" must then be 200: in that case
 * the response is saved as "tempdata1", initData builds the tab data and the pager, and the
 * exchange rates are parsed. Every other outcome builds the pager with the default first tab, so
 * the pager is created on each path that initData does not throw on.
 */
private Handler requestHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 200:
		case 201:// 数据请求成功
			String jsonString = (String) msg.obj;
			if (jsonString != null) {
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				// 返回码
				try {
					if (messageContents_obj != null)
						SyncFlag = messageContents_obj.getInt("code");
				} catch (JSONException e) {

					e.printStackTrace();
				}

				if (SyncFlag == 200) {

					try {
						FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, "tempdata1");
						initData(jsonString); // 初始化数据
					} catch (Exception e) {

						e.printStackTrace();
					}

					try {

						initRatesData(jsonString);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					initViewPager();
				}
			} else {
				initViewPager();
			}
			break;
		default:
			initViewPager();
			break;
		}
		super.handleMessage(msg);
	}
};

/**
 * Only a body "code" of 200 updates anything. "data" is the cart count, which is cached in
 * CartCount and shown on the badge, and "firstInApp" is set to false so later resumes reuse the
 * cache. Other responses leave the flag true, so the next resume asks the server again.
 */
private Handler cartNumberHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 200:
		case 201:// 数据请求成功
			String jsonString = (String) msg.obj;
			if (jsonString != null) {
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				if (messageContents_obj == null)
					return;

				int LoginFlag = 0;
				// 返回码
				try {
					LoginFlag = messageContents_obj.getInt("code");
				} catch (JSONException e) {

					e.printStackTrace();
				}

				// 已登录
				if (LoginFlag == 200) {
					try {
						int number = messageContents_obj.getInt("data");
						ShoppingCartNewHelper.CartCount = number;
						mBarBottom.setMessageUnreadNum(number);
						SharedPreferences.Editor editor = mFirstInApp.edit();
						editor.putBoolean("firstInApp", false);
						editor.commit();

					} catch (JSONException e) {
					}

				}

			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
};

/**
 * Reads the "data" string, parses it again, and turns rates.currencies into CurrencyBeans. Without
 * a "rates" key, the previous list is kept.
 */
public void initRatesData(String jsonString) throws JSONException { // 初始化币种数据
	String dataString = JsonHelper.loadJSON(jsonString).getString("data");
	JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
	if (dataString_obj.has("rates")) { // 汇率信息
		if (mCurrencyBeans == null)
			mCurrencyBeans = new ArrayList<CurrencyBean>();
		else
			mCurrencyBeans.clear();

		String rateString = dataString_obj.getString("rates");
		JSONArray currency_list = JsonHelper.loadJSON(rateString).getJSONArray("currencies");
		int currency_length = currency_list.length();
		for (int i = 0; i < currency_length; i++) {
			CurrencyBean mCurrencyItem = new CurrencyBean();
			JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
			mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
			mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
			mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
			mCurrencyItem.setSymbol(JsonHelper.getString(obj, "symbol"));
			mCurrencyBeans.add(mCurrencyItem);
		}

		// Shares the same list object, so a later call that clears mCurrencyBeans also empties
		// what MyApplication holds.
		MyApplication.mCurrencyBeans = mCurrencyBeans;

	}
}

/*
 * 初始化数据
 */
public void initData(String jsonString) throws JSONException {
	// Scans data.photos for entries of type "tabbarItem" and rebuilds barList from each one's
	// "data" array. The list is cleared for every such entry, so the last one wins. initViewPager
	// must come after this, because getFirstFragment reads barList.get(0).
	String dataString = JsonHelper.loadJSON(jsonString).getString("data");
	JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
	if (dataString_obj.has("photos")) { // 获取广告位资源信息

		JSONArray photos_list = dataString_obj.getJSONArray("photos");
		for (int i = 0; i < photos_list.length(); i++) {
			JSONObject obj = JsonHelper.getJSONObject(photos_list, i);
			if (JsonHelper.getString(obj, "type").equalsIgnoreCase("tabbarItem")) {
				if (barList == null) {
					barList = new ArrayList<TabbarBean>();
				} else {
					barList.clear();
				}
				JSONArray bar_list = obj.getJSONArray("data");
				int bar_length = bar_list.length();

				for (int barIndex = 0; barIndex < bar_length; barIndex++) {
					TabbarBean item = new TabbarBean();
					JSONObject obj_banner = JsonHelper.getJSONObject(bar_list, barIndex); // 获取底部tab信息
					item.setUrl(JsonHelper.getString(obj_banner, "url"));
					item.setName(JsonHelper.getString(obj_banner, "name"));
					item.setType(JsonHelper.getString(obj_banner, "type"));
					item.setClickBeforeImg(JsonHelper.getString(obj_banner, "imgUrl"));
					barList.add(item);
				}
			}
		}
	}
	initViewPager();
}

@Override
public void onBackPressed() {


 	// Separate double-press exit through the normal back path. It shares mBackTime and the 2000 ms
 	// window with dispatchKeyEvent.
 	long nowTime = System.currentTimeMillis();
	if (nowTime - mBackTime < DIFF_DEFAULT_BACK_TIME) {

		super.onBackPressed();
	} else {

		mBackTime = nowTime;
		Toast.makeText(getApplicationContext(), R.string.exit_news_str, Toast.LENGTH_SHORT).show();
	}

}

private Cursor cur;

/**
 * Picks the page-0 fragment from the first tab's type. "1" gives the special category page, "2"
 * tax exemption, and "3" a web view whose URL goes into webViewUrl. A missing list, a null bean,
 * or an empty or other type falls back to detailFirstFragment. Instances are cached, so repeated
 * calls with unchanged barList return the same fragment.
 */
private BaseFragment getFirstFragment() {
if (barList != null && barList.size() > 0) {
	TabbarBean bean = barList.get(0);
	if (bean != null) {
		firstBarType = bean.getType();
		firstBarName = bean.getName();
		firstBar.setText(firstBarName);

		if (firstBarType != null && !"".equals(firstBarType.trim())) {
			if (firstBarType.equals("1")) {

				if (mSpecialCategoryFragment == null) {
					mSpecialCategoryFragment = new SpecialCategoryActivity();
				}
				baseFragment = mSpecialCategoryFragment;
				baseFragmentName = "SpecialCategoryActivity";
			}

			else if (firstBarType.equals("2")) {
				if (mTaxExemptionFragment == null) {
					mTaxExemptionFragment = new TaxExemptionActivity();
				}
				baseFragment = mTaxExemptionFragment;
				baseFragmentName = "TaxExemptionActivity";
			} else if (!firstBarType.equals("3")) {
				detailFirstFragment();
			} else {

				if (mVebViewFragment == null) {
					mVebViewFragment = new com.vellarex.haigou.ui.home.WebViewFragment();
				}
				baseFragment = mVebViewFragment;
				baseFragmentName = "WebViewFragment";

				webViewUrl = bean.getUrl();

			}

		} else {

			detailFirstFragment();
		}

	} else {
		detailFirstFragment();
	}

} else {
	detailFirstFragment();
}

return baseFragment;

}

/**
 * Default first tab: tax exemption, with the default label values.
 */
private void detailFirstFragment() {

	firstBarType = "2";
	firstBarName = "免税自营店";
	if (mTaxExemptionFragment == null) {
		mTaxExemptionFragment = new TaxExemptionActivity();
	}
	baseFragment = mTaxExemptionFragment;
	baseFragmentName = "TaxExemptionActivity";
}

public static String itemId;
public static String mCurrentSearchPage = null;
/**
 * A pending jump target for HomeFragment. onPageSelected consumes it and resets it to false and ""
 * when page 2 is selected.
 */
public static boolean tofragment=false;
public static String tofragmentId="";
/*
 * 闪屏跳入的静态方法
 */
public static final void onStar(Context context,String type,String id,boolean SplashClicked) {
	Intent intent = new Intent(context, HomePageActivity.class);
	intent.putExtra("SplashType", type);
	intent.putExtra("SplashId", id);
	intent.putExtra("SplashIsClicked", SplashClicked);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);

}

}
