/*
 * Runs the main screen as a ViewPager whose pages are the window views of child activities,
 * started and kept by a LocalActivityManager under ids equal to their page index. The pages, in
 * order, are home, specials, one category page for each home category bean from index 2 on, and a
 * closing collection page. Selecting a page sets the static ViewFlag and the first toolbar icon,
 * and sends a broadcast, and the toolbar handlers later read that state. Many static fields (cart
 * badge, list objects, category caches) are shared with the other screens. onResume and
 * onNewIntent route notification and deep-link intents to detail screens, and two back presses
 * within two seconds end the process.
 */
package com.vellarex.haigou.ui.main;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.HomeCategoryBean;
import com.vellarex.haigou.data.beans.ListItemPostion;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartHelper;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.CollectionDetailsActivity;
import com.vellarex.haigou.ui.CollectionListActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.ShoppingCartActivity;
import com.vellarex.haigou.ui.categateview.CategoryNewActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.GuideGallery1;
import com.vellarex.haigou.ui.homeview.HomeActivity;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.mybeilou.MyVellaRexLoginView;
import com.vellarex.haigou.ui.mybeilou.MyVellaRexUnLoginView;
import com.vellarex.haigou.ui.searchview.SearchActivity;
import com.vellarex.haigou.ui.searchview.SearchResultsActivity;
import com.vellarex.haigou.ui.slidingmenu.SlidingMenuView;
import com.vellarex.haigou.ui.special.BannerGallery;
import com.vellarex.haigou.ui.special.SpecialCategoryActivity;
import com.vellarex.haigou.ui.special.SpecialDetails;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialSaleActivity;
import com.vellarex.haigou.ui.startview.StartActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.OtherUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Window in milliseconds within which a second back press exits rather than showing the exit
	 * hint again.
	 */
	private static final long DIFF_DEFAULT_BACK_TIME = 2000;
	private ViewPager mViewPager;
	private ImageView btn1;
	public static Button mCartCountBtn;
	private ShoppingCartHelper mShoppingCartHelper;
	/**
	 * Starts at -1 so the first back press is always far enough from it to show the hint instead
	 * of exiting.
	 */
	private long mBackTime = -1;
	/**
	 * Set when the launching intent carries a data URI; itemId then holds that URI with the
	 * products prefix stripped.
	 */
	public static Boolean GotoDetailView;
	public static String itemId;
	private TabPageIndicator indicator;

	public static final String PACKAGE_NAME = "com.vellarex.haigou";
	public static int selectedPage = 0; // 此时页页的页数
	private LinearLayout mSlidingView; // 滑动弹窗目录

	public static int DEFAULT_OFFSCREEN_PAGES_COUNT = 1;
	public static MyPagerAdapter mAdapter;
	public static Boolean CanLoadMore = true;

	public static ImageView mode_btn;
	private LinearLayout mCategory_btn;

	public static int ViewFlag = 1; // 1--首页 2--二级分类页面 3--集合页面4--分卖页面

	/**
	 * Guards onResume so that a notification intent is routed at most once; it is cleared only
	 * when a detail screen is actually started.
	 */
	public static Boolean firstLaunch = true;

	private ImageView TabOne;
	private ImageView TabTwo;

	private int scrollX;

	/**
	 * Holds whichever category list a category page registered through SetListObject, so
	 * clickToTop can scroll it to the top.
	 */
	private static MyListView mList;

	public static int status_bar_height = 0;

	public static ArrayList<HomeCategoryBean> mHomeCategoryBeans;
	public static HomeCategoryBean mHomeCategorItem = null;
	public static SlidingMenuView slidingMenuView;
	public static Boolean isSlidingMenuShown;
	private ViewGroup tabcontent;
	/**
	 * One-shot request, set to true by other screens, that makes onResume read the "type" and
	 * "switchto" extras once and then reset the flag.
	 */
	public static Boolean SwitchFlag = false;

	/**
	 * Filled with 100 slots in onCreate, so these lists can be read and written by index 0 through
	 * 99 without growing them.
	 */
	public static ArrayList<ArrayList<ProductBean>> mCategoryListBeans;
	public static ArrayList<ListItemPostion> mListItemPostions;
	public static String OrderConfirmInfo = "订单支付成功，我们会尽快为您处理，请及时查看物流跟踪信息，如涉及供应商缺货，客服会第一时间联系您退款事宜，感谢您的支持";

	private ImageView cover;
	private int curUpdatePager;

	LocalActivityManager manager = null;
	private SharedPreferences mSettings = null;
	private static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * With the usual data directory "/data", this resolves to
	 * /data/data/com.vellarex.haigou/vellarex/tempfile/.
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";

	private String mFromFlag = "";
	private int mCurrentPage;

	private ImageView menu_btn;

	private String WanDouJiaFlag = "0";

	private ImageView user_guilder;

	private static final String fTag = "maybe";

	/**
	 * Builds the sliding menu and the page list, wires the indicator to the pager and starts the
	 * update check; the child activities must be started after dispatchCreate, and the category
	 * beans must be known before the collection page's id is computed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_main_tabs);

		MobclickAgent.setDebugMode(false);

		isSlidingMenuShown = false;

		cover = (ImageView) findViewById(R.id.cover);

		// The cover is visible only while the menu is open, so a tap on it acts as a toggle that
		// closes the menu and hides the cover again.
		cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSlidingMenuShown) {
					slidingMenuView.scrollRight();
					isSlidingMenuShown = true;
					cover.setVisibility(View.VISIBLE);
				} else {
					slidingMenuView.scrollLeft();
					isSlidingMenuShown = false;
					cover.setVisibility(View.INVISIBLE);
				}
			}
		});
		mSlidingView = (LinearLayout) findViewById(R.id.sliding_layout);
		initSlidingViewLayout();

		// Reads the online config values (order confirmation text and a flag); these replace the
		// defaults the fields were given.
		MobclickAgent.updateOnlineConfig(this);
		OrderConfirmInfo = MobclickAgent.getConfigParams(this, "下单提示文案");
		WanDouJiaFlag = MobclickAgent.getConfigParams(this, "umeng");

		slidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
		tabcontent = (ViewGroup) slidingMenuView
				.findViewById(R.id.sliding_body);
		mCategoryListBeans = new ArrayList<ArrayList<ProductBean>>();
		mListItemPostions = new ArrayList<ListItemPostion>();
		MessageManager.getInstance().initialize(this.getApplicationContext());

		mCategory_btn = (LinearLayout) findViewById(R.id.category_btn);

		mSettings = getSharedPreferences(PREFS_NAME, 0);
		mShoppingCartHelper = new ShoppingCartHelper(this);
		mCartCountBtn = (Button) findViewById(R.id.cart_count);
		GotoDetailView = false;
		// A deep-link URI marks the launch as going to a product; the text after the products
		// prefix becomes the item id.
		Uri uri = getIntent().getData();
		if (uri != null) {
			GotoDetailView = true;
			String scheme = uri.toString();
			itemId = scheme.replace("haitaocn://products/", "").trim();
		} else {
			GotoDetailView = false;
		}

		user_guilder = (ImageView) findViewById(R.id.user_guilder);

		// With no stored preference the key defaults to true, and tapping the guide image stores
		// false, which selects the else branch on every later launch.
		if (mSettings == null || mSettings.getBoolean("user_guide_details", true)) {

			user_guilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_home_tehui));
			user_guilder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SharedPreferences.Editor editor = mSettings.edit();
					editor.putBoolean("user_guide_details", false);
					editor.commit();
					user_guilder.setVisibility(View.GONE);
				}
			});

			user_guilder.setVisibility(View.GONE);
			
		} else {

			user_guilder.setVisibility(View.GONE);

		}
		
		btn1 = (ImageView) findViewById(R.id.Bottom_button_1);
		mode_btn = (ImageView) findViewById(R.id.mode_btn);

		// Shows the cart badge only for a non-zero count, taken from the static count that
		// ShoppingCartHelper keeps.
		if (ShoppingCartHelper.CartCount != 0) {
			mCartCountBtn.setVisibility(View.VISIBLE);
			mCartCountBtn.setText(String.valueOf(ShoppingCartHelper.CartCount));
		} else {
			mCartCountBtn.setVisibility(View.INVISIBLE);
		}

		manager = new LocalActivityManager(this, true);// 必须参数
		manager.dispatchCreate(savedInstanceState);// 不可少，否则所有的组件都不会初始化
		Resources res = getResources();
		mViewPager = (ViewPager) findViewById(R.id.pager);

		// The order of adds fixes the page indexes: 0 home, 1 specials, then category pages, then
		// collection; each child's id string equals its index.
		viewlist = new ArrayList<View>();

		Intent intent1 = FragmentPageActivity.intent(MainActivity.this, HomeActivity.class);
		intent1.putExtra("tag", "0");
		View View6 = getView("0", intent1);
		viewlist.add(View6);

		Intent intent2 = FragmentPageActivity.intent(MainActivity.this,
				SpecialCategoryActivity.class);
		intent2.putExtra("tag", "1");
		View View7 = getView("1", intent2);
		viewlist.add(View7);

		// When StartActivity already holds categories they are used; otherwise the local cached
		// file is read and its result is shared back to StartActivity.
		if (StartActivity.mHomeCategoryBeans != null) {
			// Each scroll-position slot starts at position 1 and top 0, and each product-list slot
			// starts as null.
			for (int i = 0; i < 100; i++) {
				ListItemPostion mListItemPostion = new ListItemPostion();
				mListItemPostion.setPostion(1);
				mListItemPostion.setTop(0);
				mListItemPostions.add(mListItemPostion);
			}

			for (int i = 0; i < 100; i++) {
				ArrayList<ProductBean> mCategorList = null;
				mCategoryListBeans.add(mCategorList);
			}
			// Category pages start at bean index 2, so with 6 beans the pages 2 to 5 are category
			// pages and the collection page lands at index 6.
			for (int i = 2; i < StartActivity.mHomeCategoryBeans.size(); i++) {
				Intent it = new Intent(MainActivity.this,
						CategoryNewActivity.class);
				View mView = getView(String.valueOf(i), it);
				viewlist.add(mView);
			}
		}

		else {
			// Falls back to the cached category file and publishes the result to StartActivity, so
			// later reads of StartActivity.mHomeCategoryBeans see it. If the file is missing or
			// unreadable, mHomeCategoryBeans keeps its previous value, or starts empty.
			loadLocalResource(); // 取本地
			if (mHomeCategoryBeans == null) {
				mHomeCategoryBeans = new ArrayList<HomeCategoryBean>();
			}
			StartActivity.mHomeCategoryBeans = mHomeCategoryBeans;
			for (int i = 0; i < 100; i++) {
				ListItemPostion mListItemPostion = new ListItemPostion();
				mListItemPostion.setPostion(1);
				mListItemPostion.setTop(0);
				mListItemPostions.add(mListItemPostion);
			}

			for (int i = 0; i < 100; i++) {
				ArrayList<ProductBean> mCategorList = null;
				mCategoryListBeans.add(mCategorList);
			}
			for (int i = 2; i < mHomeCategoryBeans.size(); i++) {
				Intent it = new Intent(MainActivity.this,
						CategoryNewActivity.class);
				View mView = getView(String.valueOf(i), it);
				viewlist.add(mView);
			}

		}

		// The collection page's id is its page index: the bean count, but at least 2, after the
		// home and specials pages, so that it never takes their ids.
		// StartActivity.mHomeCategoryBeans must be set by this point.
		Intent intent5 = new Intent(this, CollectionListActivity.class);
		View View5 = getView(
				String.valueOf(Math.max(2, StartActivity.mHomeCategoryBeans.size())),
				intent5);
		viewlist.add(View5);

		mAdapter = new MyPagerAdapter(viewlist);
		mViewPager.setAdapter(mAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);

		indicator.setOnTouchListener(new ScrollOnTouchListener());
		// Page selection keeps ViewFlag in step with the visible page: 1 home, 4 specials, 2
		// category, 3 collection.
		ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
			private int mPageIndex;

			@Override
			public void onPageSelected(int position) {
				// selectedPage and mCurrentPage mirror the selected page; ChangeMode and onResume read
				// mCurrentPage. ViewFlag tells clickToTop and OnClickFirstButton which kind of
				// page is showing.
				selectedPage = position;
				mCurrentPage = position;
				// The home banner gallery runs only on page 0; it is destroyed when a category or
				// collection page is selected.
				if (position == 0) {
					if (HomeActivity.gallery != null) {
						HomeActivity.gallery.start();
					}
					ViewFlag = 1;
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.bl_home_icon_special));
					Intent intent = new Intent(); // Itent就是我们要发送的内容
					intent.setAction("cn.vellarex.action.homeview");
					intent.putExtra("author", "Robin");
					mCategory_btn.setVisibility(View.INVISIBLE);
					sendBroadcast(intent); // 发送一个无序广播

				} else if (position == 1) {
					ViewFlag = 4;
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.bl_home_icon_home));
					mCategory_btn.setVisibility(View.INVISIBLE);
				}

				else if (position > 1
						&& position < StartActivity.mHomeCategoryBeans.size()) {
					if (HomeActivity.gallery != null) {
						HomeActivity.gallery.destroy();
					}

					// Category page p reads bean p-1: for page 3 it uses bean 2's id and url,
					// tells the child registered as "3" to load them, and broadcasts the page
					// number.
					ViewFlag = 2;
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.bl_home_icon_special));
					mCategory_btn.setVisibility(View.INVISIBLE);
					res.getIntArray(R.array.start_time_array1_id);

					((CategoryNewActivity) manager
							.getActivity(String.valueOf(position)))
							.invisibleOnScreen(
									Integer.valueOf(StartActivity.mHomeCategoryBeans
											.get(position - 1).getId()),
									StartActivity.mHomeCategoryBeans
											.get(position - 1).getUrl());

					// Re-enables paging for the category list that has just come into view.
					CanLoadMore = true;
					Intent intent = new Intent(); // Itent就是我们要发送的内容
					intent.setAction("cn.vellarex.action.category");
					DataStatistics.uploadEventStatus(MainActivity.this,
							"category_id",
							StartActivity.mHomeCategoryBeans.get(position - 1)
									.getId());
					intent.putExtra("author", String.valueOf(position));
					sendBroadcast(intent); // 发送一个无序广播

				} else if (position == StartActivity.mHomeCategoryBeans.size()) {

					// The collection page sits at index equal to the bean count, matching the id
					// computed when the page list was built.
					if (HomeActivity.gallery != null) {
						HomeActivity.gallery.destroy();
					}

					ViewFlag = 3;

					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.bl_home_icon_home));
					Intent intent = new Intent(); // Itent就是我们要发送的内容
					intent.setAction("cn.vellarex.action.collection");
					intent.putExtra("author", "Robin");
					sendBroadcast(intent); // 发送一个无序广播
					mCategory_btn.setVisibility(View.INVISIBLE);

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				if (positionOffset != 0 && positionOffsetPixels != 0) {
					if (mPageIndex == 0) {
						int next = mPageIndex + 1;
					} else if (mPageIndex == position) {
						int next = mPageIndex + 1;
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// Values follow ViewPager's scroll states: idle (0) makes the mode button
				// clickable again, dragging (1) disables it, and settling (2) leaves it as it was.
				switch (state) {
				case 0:
					mode_btn.setClickable(true);
					break;
				case 1:
					mode_btn.setClickable(false);
					break;

				default:
					break;
				}
			}

		};
		indicator.setOnPageChangeListener(mPageChangeListener);
		// Hands the pager to the galleries, which need it to drive or coordinate paging from
		// within a page.
		MyGallery.setmPager(mViewPager);
		GuideGallery1.setmPager(mViewPager);
		BannerGallery.setmPager(mViewPager);

		// Refreshes the static cart count before the update check starts.
		ShoppingCartHelper.GetLocalProductCount();

		// Asks the update service for a new version; the listener set below only reacts to status
		// 0 and then shows the update dialog.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MainActivity.this,
							updateInfo);
					break;
				default:
					break;
				}

			}
		});

	}

	// 加载本地资源
	private void loadLocalResource() {
		// Loads the cached category JSON from FILE_PATH/tempdata1 and passes it to initData; any
		// exception while reading or parsing is caught and ignored, so the caller must cope with
		// mHomeCategoryBeans still being null.
		String gettext = null;
		StringBuilder sb = new StringBuilder();
		InputStream instreamChannelInfo;
		try {
			File files = new File(FILE_PATH, "tempdata1");

			// A missing cache file is not an error: the method returns and the beans keep their
			// previous value.
			if (!files.exists()) {
				return;
			}
			instreamChannelInfo = new FileInputStream(FILE_PATH + "/"
					+ "tempdata1");
			// Reads in 2 KB chunks until read returns no more bytes; the collected bytes are
			// decoded with the platform default charset.
			byte[] bufferChannelInfo = new byte[1024 * 2];
			int len1 = -1;
			ByteArrayOutputStream bufferOut = new ByteArrayOutputStream();

			while ((len1 = instreamChannelInfo.read(bufferChannelInfo)) > 0) {
				bufferOut.write(bufferChannelInfo, 0, len1);
			}
			sb.append(bufferOut.toString());

			gettext = sb.toString();
			gettext = gettext.trim();
			initData(gettext);

		} catch (Exception e) {
		}

	}

	// 加载本地json
	public void initData(String strJson) throws JSONException {

		// Expects an object whose "data" value holds an object with a "categories" array;
		// getString returns the text of that value, which is parsed again.
		JSONObject json = JsonHelper.loadJSON(strJson);
		String datastr = json.getString("data");
		JSONObject datastr_obj = JsonHelper.loadJSON(datastr);
		JSONArray categories_list = null;

		try {

			// A missing "categories" array leaves categories_list null, and the next line then
			// throws, which loadLocalResource catches.
			categories_list = datastr_obj.getJSONArray("categories");

		} catch (Exception e) {

		}

		int categories_length = categories_list.length();

		// The existing list is cleared instead of replaced, so any reference shared with
		// StartActivity sees the new contents.
		if (mHomeCategoryBeans == null) {
			mHomeCategoryBeans = new ArrayList<HomeCategoryBean>();
		} else {
			mHomeCategoryBeans.clear();
		}

		// Each array element gives only id and name; url and the other bean fields stay unset for
		// beans loaded from the cache.
		for (int i = 0; i < categories_length; i++) {
			mHomeCategorItem = new HomeCategoryBean();
			JSONObject obj1 = JsonHelper.getJSONObject(categories_list, i);
			mHomeCategorItem.setId(JsonHelper.getString(obj1, "id"));
			mHomeCategorItem.setName(JsonHelper.getString(obj1, "name"));
			mHomeCategoryBeans.add(mHomeCategorItem);
		}
	}

	/**
	 * Unlike slidingmenu, hideMenu and showMenu only scroll the menu and leave isSlidingMenuShown
	 * and the cover untouched.
	 */
	public static void hideMenu(View v) {
		slidingMenuView.scrollLeft();
	}

	public static void showMenu(View v) {
		slidingMenuView.scrollRight();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes the hosted child activities along with this one.
		manager.dispatchResume();
		MobclickAgent.onResume(this);

		Intent intent2 = getIntent();
		// A search screen can ask for a category page: switchto is an offset from the first
		// category page, so switchto 0 selects page 2.
		if (intent2 != null && SwitchFlag) {
			SwitchFlag = false;
			mFromFlag = intent2.getStringExtra("type");
			int switchto = intent2.getIntExtra("switchto", 0);
			if (mFromFlag != null
					&& mFromFlag.equalsIgnoreCase("search")) {
				indicator.onPageSelected(switchto + 2);
			}

		}

		// Looks up the badge again on every resume, since the static field is shared and may have
		// been reassigned while this screen was paused.
		mCartCountBtn = (Button) findViewById(R.id.cart_count);

		int cartCount = ShoppingCartHelper.CartCount;

		if (cartCount != 0) {
			mCartCountBtn.setVisibility(View.VISIBLE);
			mCartCountBtn.setText(String.valueOf(cartCount));
		} else {
			mCartCountBtn.setVisibility(View.INVISIBLE);
		}

		if (mViewPager != null) {
			// For pages 0 to 13, looks up the child registered under the id "T1Activity" and, if
			// it is a category activity, passes it the current page.
			if (mCurrentPage >= 0 && mCurrentPage < 14) {
				Activity _activity = manager.getActivity("T1Activity");
				if (_activity != null && _activity instanceof CategoryNewActivity) {
					((CategoryNewActivity) _activity).invisibleOnScreen(mCurrentPage, "");
				}
			}

			Intent intent1 = getIntent();
			if (intent1 != null) {

				String notify_id = intent1.getStringExtra("notify_id");
				String from_flag = intent1.getStringExtra("fromsite");
				String from_type = intent1.getStringExtra("notify_type");

				// Routes on notify_type only when the intent came from a notification and no route
				// has succeeded yet: 1 product, 2 activity list, 3 collection, 5 search, 7 and 9
				// special sale, 8 special, 10 special product; 6 does nothing.
				if (from_flag != null && from_flag.equalsIgnoreCase("notification") && firstLaunch) {
					// key 值须为：“notify_type”

					if (from_type.equalsIgnoreCase("1")) {
						// Each route checks the network first; when offline only a toast is shown
						// and firstLaunch stays true, so the next resume tries again.
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									ProductDetailsActivity.class);
							it.putExtra("id", notify_id); // 单品id
							it.putExtra("from_flag", "2"); // 2--通知栏
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}
					} else if (from_type.equalsIgnoreCase("2")) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									ActivityListView.class);
							it.putExtra("id", notify_id); // 活动列表id
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}
					} else if (from_type.equalsIgnoreCase("3")) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									CollectionDetailsActivity.class);
							it.putExtra("id", notify_id); // 集合id
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}

					} else if (from_type.equalsIgnoreCase("5")) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									SearchResultsActivity.class);
							it.putExtra("content", notify_id); // 搜索内容
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}

					} else if (from_type.equalsIgnoreCase("6")) {

					} else if (from_type.equalsIgnoreCase("7")) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									SpecialSaleActivity.class);
							it.putExtra("flag", 1);
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}

					} else if (from_type.equalsIgnoreCase("8")) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									SpecialDetails.class);
							it.putExtra("id", notify_id); // 专场id
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}

					} else if (from_type.equalsIgnoreCase("9")) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									SpecialSaleActivity.class);
							it.putExtra("id", notify_id);
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}

					} else if (from_type.equalsIgnoreCase("10")) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
						if (UrlUtil.isConnected) {
							firstLaunch = false;
							Intent it = new Intent(MainActivity.this,
									SpecialProductDetailsActivity.class);
							it.putExtra("id", notify_id); // 单品id
							it.putExtra("from_flag", "2"); // 2--通知栏
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}
					}
				}

			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts, or with the same id returns, the child activity and uses its window's decor view as
	 * the page; the id is the key that manager.getActivity uses later.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Swaps the view at pagerNum and notifies the adapter so the pager rebuilds that page;
	 * pagerNum must be a valid index into viewlist.
	 */
	private void updateViewPagerItem(View view, int pagerNum) { // 更新view pager
																// 里面
																// pager内容
		curUpdatePager = pagerNum;
		viewlist.remove(pagerNum);
		viewlist.add(pagerNum, view);
		mViewPager.getAdapter().notifyDataSetChanged();
	}

	private List<View> viewlist;

	@Override
	protected void onDestroy() {

		// Drops the static adapter and the pager so they do not hold this activity's views after
		// it is destroyed.
		if (mAdapter != null) {

			mAdapter = null;

		}

		if (mViewPager != null) {
			mViewPager.destroyDrawingCache();
			mViewPager = null;
		}

		super.onDestroy();

		// Kills the whole process after the activity is destroyed, so every static field starts
		// again from its initializer on the next launch.
		int myPid = android.os.Process.myPid();

		android.os.Process.killProcess(myPid);

	}

	/**
	 * Watches finger-up on the tab indicator to pick up its horizontal scroll position after a
	 * swipe.
	 */
	public class ScrollOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				scrollX = indicator.getScrollX();
				changeTextSwicher(scrollX);
				detectScrollX();
				break;
			default:
				break;
			}
			// Returns false so the indicator still gets and handles the touch itself.
			return false;
		}

		/**
		 * Checks the scroll again 100 ms after the finger lifts, because a fling can keep moving
		 * the indicator after the touch ends.
		 */
		public void detectScrollX() {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					int tempScrollX = indicator.getScrollX();
					if (tempScrollX != scrollX) {
						scrollX = tempScrollX;
						changeTextSwicher(tempScrollX);
					}

				}
			}, 100);

		}

		public void changeTextSwicher(int tempScrollX) {
		}
	}

	@Override
	public void onBackPressed() {
		// Same two-press rule as dispatchKeyEvent: if the last press was at least 2000 ms ago, the
		// time is recorded and a hint shown; otherwise the default back action runs.
		long nowTime = System.currentTimeMillis();
		if ((nowTime - mBackTime) >= DIFF_DEFAULT_BACK_TIME) {
			mBackTime = nowTime;
			Toast.makeText(getApplicationContext(), R.string.exit_news_str,
					Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent here and in the next onResume read the new
		// extras instead of the launch ones.
		setIntent(intent);
		processExtraData();
		Uri uri = getIntent().getData();
		if (uri != null) {
			GotoDetailView = true;
			String scheme = uri.toString();
			// In this path a deep link opens the product screen at once, but only when the network
			// is connected; offline it is dropped without a message.
			itemId = scheme.replace("haitaocn://products/", "").trim();
			if (GotoDetailView) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					Intent it = new Intent(MainActivity.this,
							ProductDetailsActivity.class);
					it.putExtra("id", itemId);
					startActivity(it);
				}
			}
		} else {
			GotoDetailView = false;
		}

		Intent intent1 = getIntent();

		if (intent1 != null) {

			String notify_id = intent1.getStringExtra("notify_id");
			String from_flag = intent1.getStringExtra("fromsite");
			String from_type = intent1.getStringExtra("notify_type");

			// Same routing as in onResume, but without the firstLaunch guard, so each new
			// notification intent is routed even after an earlier one was.
			if (from_flag != null
					&& from_flag.equalsIgnoreCase("notification")) {
				// key 值须为：“notify_type”

				if (from_type.equalsIgnoreCase("1")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								ProductDetailsActivity.class);
						it.putExtra("id", notify_id); // 单品id
						it.putExtra("from_flag", "2"); // 2--通知栏
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				} else if (from_type.equalsIgnoreCase("2")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								ActivityListView.class);
						it.putExtra("id", notify_id); // 活动列表id
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				} else if (from_type.equalsIgnoreCase("3")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								CollectionDetailsActivity.class);
						it.putExtra("id", notify_id); // 集合id
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}

				} else if (from_type.equalsIgnoreCase("5")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								SearchResultsActivity.class);
						it.putExtra("content", notify_id); // 搜索内容
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}

				} else if (from_type.equalsIgnoreCase("6")) {

				} else if (from_type.equalsIgnoreCase("7")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								SpecialSaleActivity.class);
						it.putExtra("flag", 1);
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}

				} else if (from_type.equalsIgnoreCase("8")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								SpecialDetails.class);
						it.putExtra("id", notify_id); // 专场id
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}

				} else if (from_type.equalsIgnoreCase("9")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								SpecialSaleActivity.class);
						it.putExtra("id", notify_id);
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}

				} else if (from_type.equalsIgnoreCase("10")) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
					if (UrlUtil.isConnected) {
						firstLaunch = false;
						Intent it = new Intent(MainActivity.this,
								SpecialProductDetailsActivity.class);
						it.putExtra("id", notify_id); // 单品id
						it.putExtra("from_flag", "2"); // 2--通知栏
						startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				}
			}

		}

	}

	private void processExtraData() {
	}

	/**
	 * Scrolls the visible list to its first row, choosing the list by ViewFlag: home, the
	 * registered category list, collection, or specials.
	 */
	public void clickToTop(View v) {
		if (ViewFlag == 1) {
			HomeActivity.mList.setSelection(0);
		} else if (ViewFlag == 2) {
			GetListObject().setSelection(0);
		} else if (ViewFlag == 3) {
			CollectionListActivity.mList.setSelection(0);

		} else if (ViewFlag == 4) {
			SpecialCategoryActivity.mList.setSelection(0);
		}

	}

	/**
	 * Opens the current page's mode menu; the cast assumes the current page is a category page,
	 * and isFastDoubleClick2 drops rapid repeated taps.
	 */
	public void ChangeMode(View v) {
		if (!OtherUtils.isFastDoubleClick2()) {
			((CategoryNewActivity) manager.getActivity(String
					.valueOf(mCurrentPage))).ShowMoreMenu(v);
		}

	}

	public void OnLoginClick(View v) {

		 MobclickAgent.onEvent(this, "myProfile");
		
		 DataStatistics.uploadEventStatus(this,"home_toolbar_usercenter","1"); 

		// Logged-in users go to the profile screen built by FragmentPageActivity.intent, the
		// others to the logged-out profile screen.
		if (ShoppingCartHelper.iSLogined()) {
			Intent it = FragmentPageActivity.intent(this, MyVellaRexLoginView.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, MyVellaRexUnLoginView.class);
			startActivity(it);
		}

	}

	/**
	 * Toggles the menu and keeps isSlidingMenuShown and the cover in step, the same way the
	 * cover's click listener does.
	 */
	public void slidingmenu(View v) {
		if (!isSlidingMenuShown) {
			slidingMenuView.scrollRight();
			isSlidingMenuShown = true;
			cover.setVisibility(View.VISIBLE);
		} else {
			slidingMenuView.scrollLeft();
			isSlidingMenuShown = false;
			cover.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The first toolbar button switches between home and specials: from home or a category page it
	 * selects page 1, and from collection or specials it selects page 0.
	 */
	public void OnClickFirstButton(View v) {
		if (ViewFlag == 1) {

			DataStatistics.uploadEventStatus(this,"home_toolbar_tm", "1");
			
			 	MobclickAgent.onEvent(this,"首页专题");
			if (StartActivity.mHomeCategoryBeans != null) {
				indicator.onPageSelected(1);
			}

		} else if (ViewFlag == 2) {
			
			MobclickAgent.onEvent(this,"首页专题");
			if (StartActivity.mHomeCategoryBeans != null) {
				indicator.onPageSelected(1);
			}

		} else if (ViewFlag == 3) {
			
			MobclickAgent.onEvent(this,"首页专题");
			indicator.onPageSelected(0);
		} else if (ViewFlag == 4) {
			MobclickAgent.onEvent(this,"首页专题");
			indicator.onPageSelected(0);
		}

	}

	/**
	 * Category pages register their list here so clickToTop can reach it while ViewFlag is 2.
	 */
	public static void SetListObject(MyListView List) { // 获取list 对象
		mList = List;
	}

	public static MyListView GetListObject() { // 获取list 对象
		return mList;
	}

	public void GotoShoppingCart(View V) {

		 MobclickAgent.onEvent(this, "cart");

		  DataStatistics.uploadEventStatus(this,"home_toolbar_cart","1");
		  
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Blocks the cart only for a logged-in user with no network; a logged-out user reaches the
		// cart even when offline.
		if (!UrlUtil.isConnected && ShoppingCartHelper.iSLogined()) {
			showToast("加载失败，请检查网络再试...");
		} else {
			Intent it = new Intent(this, ShoppingCartActivity.class);
			startActivity(it);
		}
	}

	public void GotoSearchView(View V) {
		DataStatistics.uploadEventStatus(this,"home_toolbar_search","1");
		Intent it = new Intent(this, SearchActivity.class);
		startActivity(it);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Takes every back key-down itself: a first press (or one more than 2000 ms after the
		// last) records the time and shows a hint, and a second press within 2000 ms, say at 11500
		// after 10000, finishes and kills the process.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			long nowTime = System.currentTimeMillis();
			if ((nowTime - mBackTime) >= DIFF_DEFAULT_BACK_TIME) {
				mBackTime = nowTime;
				Toast.makeText(getApplicationContext(), "再按一次退出蜜淘全球购",
						Toast.LENGTH_SHORT).show();
			} else {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;
		}
		return mHandleBackButton;
	}

	private void initSlidingViewLayout() {
		TabOne = (ImageView) mSlidingView.findViewById(R.id.tab1);
		TabTwo = (ImageView) mSlidingView.findViewById(R.id.tab2);

	}

	/**
	 * The two tab handlers swap the tab images so that exactly one tab shows as selected.
	 */
	public void TabOneClick(View v) {
		TabOne.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bl_xun_bt_g1));

		TabTwo.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bl_xun_bt_p2));
	}

	public void TabTwoClick(View v) {
		TabOne.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bl_xun_bt_g2));

		TabTwo.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bl_xun_bt_p1));
	}

	/**
	 * Reads the status bar height by reflection: loads the internal dimen class, takes the
	 * resource id stored in its status_bar_height field and converts it to pixels.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			// The field value is read as text and parsed as an int resource id; any failure along
			// the way is printed and the method returns 0.
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	protected void reInitData() {}

}
