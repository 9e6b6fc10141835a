/*
 * Shows one product category as a single list: a header with a looping banner gallery, up to seven
 * sub-category tiles plus a "more" grid, and three brand logos, followed by the category's
 * products with pull-to-refresh and cursor-based load-more. onCreate reads the category id from
 * the launching intent and passes it to invisibleOnScreen. That method compares a per-category
 * timestamp in SharedPreferences against six hours to choose between a server refresh and the
 * cached JSON file. Server replies reach requestHandler, which caches the body, stamps the time
 * and rebuilds through initData, initHeaderViewData and a fresh CategoryProductAdapter;
 * loadLocalResource runs the same rebuild from the file. Load-more posts the last product's
 * cursor, and LoadMoreHandler appends the returned page. mHandler must be created by
 * invisibleOnScreen before loadDataFromServer or the reflush methods run, because they post
 * messages to it.
 */
package com.vellarex.haigou.ui.categateview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.BrandLogo;
import com.vellarex.haigou.customui.CategorySub;
import com.vellarex.haigou.customui.MyGridView;
import com.vellarex.haigou.data.beans.CategoryBannerBean;
import com.vellarex.haigou.data.beans.CategoryBrandsBean;
import com.vellarex.haigou.data.beans.ListItemPostion;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.data.beans.SubCategoryBean;
import com.vellarex.haigou.logic.homeview.CategoryProductAdapter;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.special.BannerGallery;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the list's refresh and load-more listener. imageLoader, showToast and the
 * waiting-dialog helpers are inherited from BaseListViewActivity. All data lists live in fields
 * that are shared by the parser, the adapters and the click listeners.
 */
public class CategoryNewActivity extends BaseListViewActivity implements com.vellarex.haigou.ui.categateview.MyListView.MyListViewListener,
		OnClickListener {

	/**
	 * Intent extra keys written by onStar and read in onCreate. The category id travels as a
	 * string and is parsed to an int on arrival.
	 */
	public static final String CATRGORY_BEAN = "category_bean";
	public static final String CATRGORY_NAME = "category_name";

	/**
	 * Static, so it is shared by every instance of this activity. A value of 1 gives the list a
	 * line divider; any other value removes the divider.
	 */
	public static int mode = 1;
	private TitleBar mTitleBar;
	/**
	 * Custom list that owns a refresh header and a load-more footer. The category header is added
	 * to it as a list header, so adapter rows start at position 2.
	 */
	private MyListView mList;
	private MyGridView mGridView;
	private CategoryListHeader mCategoryListHeader;
	/**
	 * Filled by initData. Its size sets the number of indicator dots and the banner count that the
	 * gallery adapter wraps around.
	 */
	public ArrayList<CategoryBannerBean> mCategoryBannerBeans;
	/**
	 * Scratch bean that the banner loop in initData reassigns for each banner.
	 */
	public CategoryBannerBean mCategoryBannerBean = null;
	public ArrayList<SubCategoryBean> mSubCategoryBeans;
	public SubCategoryBean mSubCategoryBean = null;
	/**
	 * Holds references to the entries of mSubCategoryBeans from index 7 onward. PictureAdapter
	 * reads this field directly at bind time.
	 */
	public ArrayList<SubCategoryBean> mMoreSubCategoryBeans;
	public SubCategoryBean mMoreSubCategoryBean = null;
	public ArrayList<CategoryBrandsBean> mCategoryBrandsBeans;
	public CategoryBrandsBean mCategoryBrandsBean = null;
	/**
	 * Products currently shown, in adapter order. A click at list position p maps to index p - 2,
	 * load-more appends to the end, and the last entry's cursor selects the next page.
	 */
	public ArrayList<ProductBean> mCategoryProductBeans;
	public ProductBean mCategoryProductItem = null;
	/**
	 * The page parsed by the most recent load-more reply. It is cleared at the start of each reply
	 * before being appended to mCategoryProductBeans.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas;

	private Activity mActivity;
	/**
	 * Null when onCreate first attaches it. Every full load, whether from cache or server,
	 * replaces it with a new adapter.
	 */
	private CategoryProductAdapter mAdapter;
	/**
	 * With the usual "/data" data directory, this resolves to
	 * /data/data/com.vellarex.haigou/vellarex/tempfile/. Each category is cached there as
	 * "newcategory" plus its id.
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";
	/**
	 * Used only by the handler field near the end, which finishes its refresh when a message
	 * arrives.
	 */
	private RefreshableView mPullToRefreshView;
	/**
	 * Set by onRefresh. The next successful server reply scrolls to position 1 and then clears it.
	 */
	private Boolean isRefresh = false;
	private LinearLayout ll_focus_indicator_container = null;
	/**
	 * Id of the indicator dot that is currently highlighted. Dots receive ids 0 to n-1 in
	 * InitFocusIndicatorContainer, so this doubles as the banner index.
	 */
	private int preSelImgIndex = 0;
	public BannerGallery gallery = null;
	/**
	 * Fades a loaded image in the first time each URI is shown. It is passed to the brand logo
	 * loads.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private WebView mWebView;
	public static ImageView cover;
	/**
	 * Banner and brand-logo image options: a grey color on failure, sampled decoding, RGB_565,
	 * disk cache on and memory cache off.
	 */
	private DisplayImageOptions options_banner;
	private DisplayImageOptions options_subs;
	/**
	 * Toggled by ShowMoreMenu. initHeaderViewData resets it to false on every rebuild.
	 */
	private Boolean MoreAreaShowed;
	private LinearLayout more_area;
	private LinearLayout reload_view;
	private Boolean needGoBack = false;
	/**
	 * String form of the category id. It is used as the cache file suffix, the preference key
	 * suffix, the analytics "type" value and the "categoryid" extra for brands.
	 */
	private String SelectedItemId;
	/**
	 * Integer category id, placed in request bodies and in the request URL path.
	 */
	private int CategoryId;
	private boolean fromServer = true;
	private ProgressDialog mWaitDialog;

	/**
	 * Milliseconds of the last successful server load for this category, read from preferences. A
	 * value of 0 means there has never been one.
	 */
	private long mUpdateDateTime;

	/**
	 * what codes handled by mHandler.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * Six hours, which is 21,600,000 ms. Once this much time has passed since the last server
	 * load, opening the screen triggers a refresh.
	 */
	private static final long DIFF_UPDATE_TIME = 1000 * 60 * 60 * 6;
	/**
	 * One minute, which is 60,000 ms. checkTimeIsOver uses it when asked about a list refresh.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1000 * 60;

	/**
	 * Name of the preference file and prefix of each per-category key. For category 12 the key is
	 * "new_channel_update_times_12".
	 */
	private static final String PREFERENCES_FILE_NAME = "new_channel_update_times";
	private SharedPreferences mPreferences;
	private SimpleDateFormat mDateFormat;
	/**
	 * Created lazily in invisibleOnScreen. The reflush methods and loadDataFromServer post to it,
	 * so they need it to be non-null.
	 */
	private Handler mHandler;

	private boolean mIsFristCount;
	private HomeSearchBar mHomeSearchBar;
	/**
	 * Copied from the "tag" extra of the launching intent.
	 */
	private String item_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcategoryview);
        // Failed loads show grey_color_1. Bitmaps are sampled and decoded as RGB_565, cached on
        // disk but not in memory.
        options_banner = new DisplayImageOptions.Builder()
		.showImageOnFail(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
		.cacheOnDisc(true).build();
        // Sub-category icon options, with the same settings as options_banner.
        options_subs = new DisplayImageOptions.Builder()
		.showImageOnFail(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
		.cacheOnDisc(true).build();
         IntentFilter filter  = new IntentFilter();
        filter.addAction("cn.vellarex.action.category");
		mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);
		mWebView = (WebView) findViewById(R.id.category_wv);
		mActivity = this;
		mList = (MyListView) findViewById(R.id.category_list);
		// When scrolling stops, this listener reads the first visible position and the top offset
		// of the first attached child.
		mList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int visibleHeight = 0;
					int FirstVisiblePosition = view.getFirstVisiblePosition();
					View v = mList.getChildAt(0);
					// getChildAt(0) returns null when no child is attached, so the offset falls
					// back to 0.
					visibleHeight = v == null ? 0 : v.getTop();
					ListItemPostion mListItemPostion = new ListItemPostion();
					mListItemPostion.setPostion(FirstVisiblePosition);
					mListItemPostion.setTop(visibleHeight);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The category header holds the banner gallery, tiles, logos and the "more" grid. It is
		// added before setAdapter, which older ListView versions require for header views.
		mCategoryListHeader = new CategoryListHeader(mActivity, imageLoader);
		mList.addHeaderView(mCategoryListHeader);
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		// mAdapter is still null here. The real adapter is attached once cached or server data has
		// been parsed.
		mList.setAdapter(mAdapter);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both footer views are inflated without a parent. One becomes the fixed footer and the
		// other is handed to the list as its load-more view.
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		// Enables the load-more footer. Reaching it calls onLoadMore on this activity.
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// positions are shifted by the refresh header and the category header
				if (mCategoryProductBeans != null
						&& (arg2 - 2) >= 0
						&& (arg2 - 2) < mCategoryProductBeans.size()) {
					// Raw map for the analytics event, holding the product id, the title and the
					// current category id under "type".
					HashMap map = new HashMap();
					map.put("id", mCategoryProductBeans.get(arg2 - 2).getItemID());
					map.put("name", mCategoryProductBeans.get(arg2 - 2).getTitle());
					map.put("type", SelectedItemId );
					MobclickAgent.onEvent(mActivity, "\u5206\u7c7b\u5217\u8868\u70b9\u51fb",map);
					if ((arg2 - 2) < mCategoryProductBeans.size()) {
						// Connectivity is rechecked on every tap and stored in the shared
						// UrlUtil.isConnected flag, which other methods read.
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(mActivity);
						if (UrlUtil.isConnected) {
							// Special products open SpecialProductDetailsActivity and all others
							// open ProductDetailsActivity. Both receive the product id as the "id"
							// extra.
							if (mCategoryProductBeans.get(arg2 - 2).getIsSpecial()) {
								Intent it = new Intent(CategoryNewActivity.this,
										SpecialProductDetailsActivity.class);
								it.putExtra("id", mCategoryProductBeans.get(arg2 - 2)
										.getItemID());
								startActivity(it);
							} else {
								Intent it = new Intent(CategoryNewActivity.this,
										ProductDetailsActivity.class);
								it.putExtra("id", mCategoryProductBeans.get(arg2 - 2)
										.getItemID());
								startActivity(it);
							}
						} else {
							showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
						}
					}

				}
			}
		});
		// -1 marks "no valid category". url stays null, so invisibleOnScreen always takes the list
		// path from here.
		int id = -1;
		String url = null;
		Intent intent = getIntent();
		if (intent != null) {
			item_id = intent.getStringExtra("tag");
			String model = intent.getStringExtra(CATRGORY_BEAN);
			String name = intent.getStringExtra(CATRGORY_NAME);
			// An empty or missing extra leaves id at -1. A non-numeric value hits the catch and
			// also leaves -1, so either way the activity shows a toast and finishes.
			if (null != model && !"".equals(model)) {
				try {
					id = Integer.parseInt(model);
				} catch (NumberFormatException e) {
					showToast("");
				}
			}
			if (id != -1) {
				// Data loading is started before the title bar is configured. Both run
				// synchronously within onCreate.
				invisibleOnScreen(id, url);
				titleBar(name);
			} else {
				showToast("\u6570\u636e\u5f02\u5e38");
				finish();
			}
		} else {
			showToast("\u6570\u636e\u5f02\u5e38");
			finish();
		}
	}
	/**
	 * Sets the page title from the intent and makes the title bar's left button finish the
	 * activity. Other title bar children are ignored.
	 */
	private void titleBar(String titleName) {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle(titleName, 0);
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
	 * Reports the pause to MobclickAgent and then requests garbage collection.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        System.gc();
	}

	/**
	 * Its public (View) signature fits an android:onClick layout attribute. It simply closes the
	 * screen.
	 */
	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * An existing cache file always wins here, with no freshness check. Without a file, the server
	 * is used when online. Offline, loadLocalResource finds no file and asks the list to refresh,
	 * and a toast is shown.
	 */
	public void initUI() {
		File files = new File(FILE_PATH, "newcategory" + SelectedItemId);
		if (files.exists()) {
			loadLocalResource();
		}else{
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				loadLocalResource();
				showToast("\u52a0\u8f7d\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
			}
		}
	}

	/**
	 * Entry point for one category. The id is stored first because both the web view path and the
	 * list path depend on it. A non-empty url switches to the web view; otherwise the list is
	 * configured and the freshness check picks a data source.
	 */
	public void invisibleOnScreen(int postion, String url) {
		CategoryId = postion;
		if (url != null && !url.equalsIgnoreCase("")) {
			initWebView(url);
		} else {
			if (mode == 1) {
				mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
			} else {
				mList.setDivider(null);
			}
			// Clears any load-more state left over before new data arrives.
			mList.stopLoadMore();
			imageLoader.handleSlowNetwork(true);
			// Must be set before getUpdateDateTime and the cache file lookups, because both derive
			// their names from this string.
			SelectedItemId = String.valueOf(postion);
			if (mDateFormat == null) {
				mDateFormat = new SimpleDateFormat("MM\u6708dd\u65e5");
			}
			// Private preference file that holds one timestamp per category.
			mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
			if (mHandler == null) {
				// Runs on the main thread. Posting these codes lets list refresh calls run on a
				// later pass of the message loop instead of inside the caller.
				mHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case DATE_CHANGE_NOTIFY:
							stopListRefresh();
							updateTextTime();
							break;
						case LIST_VIEW_TO_STOP_REFRESH:
							stopListRefresh();
							break;
						case DATE_CHANGE_FAIL:
							mList.stopRefresh();
							break;
						case LIST_VIEW_TO_SHOW_REFRESH:
							mList.startRefresh(true);
							break;
						case LIST_VIEW_TO_SHOW_UPDATE_TIME:
							updateTextTime();
							break;
						}
					}
				};
			}
			// Example: if the last load was at 0 (never), the difference is at least six hours, so
			// an online device requests a refresh. If it was two hours ago, the cache file is used
			// when it exists.
			mUpdateDateTime = getUpdateDateTime();
			if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					try {
						// Only posts LIST_VIEW_TO_SHOW_REFRESH, which makes mHandler call
						// mList.startRefresh(true).
						reflush2UpdateListView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					loadLocalResource();
					showToast("\u52a0\u8f7d\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}else{// cached data is still fresh
				// The timestamp is recent, but a missing cache file still leads to a refresh
				// request instead of an empty screen.
				File files = new File(FILE_PATH, "newcategory" + SelectedItemId);
				if (files.exists()) {
					loadLocalResource();
				}else{
					reflush2UpdateListView();
				}
					
			}
		}

	}

	/**
	 * Makes the web view visible, enables JavaScript, and prefixes the user agent with
	 * MyApplication.UserAgentInfo. It then loads HomePageActivity.webViewUrl.
	 */
	private void initWebView(String url) {
		mWebView.setVisibility(View.VISIBLE);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(false);
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		String versionName = MyApplication.UserAgentInfo;
		String ua = versionName + " " + wSet.getUserAgentString();
		wSet.setUserAgentString(ua);
		// When logged in, the part of the stored cookie text from "sessionid" up to, but not
		// including, the last character is sent as a Cookie header. For "a=1;sessionid=xyz;" that
		// gives start 4 and end 17, so the header is "sessionid=xyz".
		if (ShoppingCartNewHelper.iSLogined()) {
			Map<String, String> map = new HashMap<String, String>();
			String str = MyApplication.cookies_value;
			if (str != null && !"".equals(str)) {
				int start = str.indexOf("sessionid");
				int end = str.length() - 1;
				if (start < end) {
					str = str.substring(start, end);
					map.put("Cookie", str);
					mWebView.loadUrl(HomePageActivity.webViewUrl, map);
				} else {
					mWebView.loadUrl(HomePageActivity.webViewUrl);
				}
			} else {
				mWebView.loadUrl(HomePageActivity.webViewUrl);
			}
		} else {
			mWebView.loadUrl(HomePageActivity.webViewUrl);
		}
		mWebView.setDrawingCacheEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ActivityUtil.nativeToOtherView(url, CategoryNewActivity.this);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showWaitingDialog("\u52a0\u8f7d\u4e2d...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url.contains("haitaocn://")) {
					view.goBack();
				}
				dismissWaitingDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

			}

		});
	}

	public void goneOnScreen() {

	}
	
	/**
	 * Key is the preference file name, an underscore and the category id. It returns 0 when no
	 * value exists. mPreferences must already be set by invisibleOnScreen.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(
				PREFERENCES_FILE_NAME + "_" + SelectedItemId, 0);
	}

	/**
	 * commit writes synchronously and reports success. The field changes only when the write
	 * succeeds, so memory and storage stay equal.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences.edit()
				.putLong(PREFERENCES_FILE_NAME + "_" + SelectedItemId, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	/**
	 * Requests banners, sub-categories, brands and products of this category from the server.
	 * @throws JSONException
	 */
	public void loadDataFromServer() throws JSONException{
		// Queues an update of the header's "last updated" text before the request is sent.
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			// Builds {"data":{...}} with four sections, each carrying the same categoryId. Key
			// order in the JSON follows HashMap iteration.
			Gson gson = new Gson();
			HashMap categoryBanners = new HashMap();
			categoryBanners.put("categoryId", CategoryId);
			HashMap categorySubs = new HashMap();
			categorySubs.put("categoryId", CategoryId);
			HashMap categoryBrands = new HashMap();
			categoryBrands.put("categoryId", CategoryId);
			HashMap products = new HashMap();
			products.put("categoryId", CategoryId);
			HashMap data = new HashMap();
			data.put("categoryBanners", categoryBanners);
			data.put("categorySubs", categorySubs);
			data.put("categoryBrands", categoryBrands);
			data.put("products", products);
			HashMap uploadjson = new HashMap();
			uploadjson.put("data", data);
			String data_str = gson.toJson(uploadjson);
			// Every backslash is removed from the serialized text before it is logged and posted.
			data_str = data_str.replace("\\", "");
			Log.i("category", data_str);
			// For category 12, the body is posted to Endpoint + "v1/001/categories/12/0". The
			// trailing segment is the cursor slot that load-more fills with a real cursor, and the
			// reply goes to requestHandler.
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/categories/"
					+ CategoryId + "/0", data_str, requestHandler);
		} else {
			// Offline: the refresh header is stopped so it does not stay in its loading state.
			mList.stopRefresh();
			showToast("\u7f51\u7edc\u4e0d\u53ef\u7528...");
		}
	}

	/**
	 * Reads the whole cache file, decodes it with the platform default charset and trims it. It
	 * then runs the same rebuild as a server reply. A missing file requests a refresh instead. Any
	 * exception, such as malformed JSON, is logged and the remaining steps are skipped.
	 */
	private void loadLocalResource() {
		try {
			File file = new File(FILE_PATH, "newcategory" + SelectedItemId);
			if (file.exists()) {
				String ret = "";
				// FILE_PATH already ends in "/", so the path contains a doubled slash, which the
				// file system treats as one.
				InputStream instreamChannelInfo = new FileInputStream(FILE_PATH
						+ "/" + "newcategory" + SelectedItemId);
				byte[] buffer = new byte[2048];
				int readBytes = 0;
				StringBuilder stringBuilder = new StringBuilder();
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				// read returns -1 at end of stream, so the loop ends there. Each pass appends up
				// to 2048 bytes.
				while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
					byteStream.write(buffer, 0, readBytes);
				}
				stringBuilder.append(new String(byteStream.toByteArray()));
				ret = stringBuilder.toString();
				ret = ret.trim();
				initData(ret);
				// Header views are rebound after initData, because they read the lists that
				// initData fills.
				initHeaderViewData();
				// A new adapter replaces any previous one, so the list shows only the products
				// parsed just now.
				mAdapter = new CategoryProductAdapter(
						mActivity, mList,imageLoader);
				mList.setAdapter(mAdapter);
				if (mCategoryProductBeans == null)
					return;
				// Each bean is flattened into addProduct arguments. The order here must match the
				// parameter list of CategoryProductAdapter.addProduct.
				for (int i = 0; i < mCategoryProductBeans.size(); i++) {
					mAdapter.addProduct(mCategoryProductBeans.get(i)
							.getItemID(), mCategoryProductBeans.get(i)
							.getTitle(),mCategoryProductBeans.get(i)
							.getSpecialPrice(), mCategoryProductBeans.get(i)
							.getDiscountPrice(), mCategoryProductBeans
							.get(i).getOriginalPrice(), mCategoryProductBeans.get(i)
							.getProductImgUrl(), mCategoryProductBeans.get(i)
							.getShippingDescription(), mCategoryProductBeans.get(i).getOffPercent(),
							mCategoryProductBeans.get(i).getFromSiteImgUrl(), mCategoryProductBeans.get(i).getLikeCount(),
							mCategoryProductBeans.get(i).getTime(),
							mCategoryProductBeans.get(i).getInternationalFreight(),
							mCategoryProductBeans.get(i).getOverseasFreight(),
							mCategoryProductBeans.get(i).getHomeFreight(),
							mCategoryProductBeans.get(i).getCurrency(),
							mCategoryProductBeans.get(i).getTotalAmount(),
							mCategoryProductBeans.get(i).getIsLiked(),
							mCategoryProductBeans.get(i).getCountry(),
							mCategoryProductBeans.get(i).getIsSpecial(),
							mCategoryProductBeans.get(i).getLabelType(),
							mCategoryProductBeans.get(i).getLabelContent(),
							mCategoryProductBeans.get(i).getIsComing());

				}

				// Marks the list as selected after it is filled.
				mList.setSelected(true);

			} else {
				reflush2UpdateListView();
			}
		} catch (Exception e) {
			Log.i("category", "error is " + e.toString());
		}

	}

	/**
	 * Expects a top-level "data" entry that holds four arrays: categoryBanners, categorySubs,
	 * categoryBrands and products. A missing array throws JSONException and stops parsing at that
	 * section. Each list is created once and cleared afterwards, so adapters and listeners that
	 * read these fields see the new contents.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		// org.json's getString returns the text form of a nested object, which is then parsed
		// again into dataString_obj.
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if (mCategoryBannerBeans == null) {
			mCategoryBannerBeans = new ArrayList<CategoryBannerBean>();
		} else {
			mCategoryBannerBeans.clear();
		}
		JSONArray banner_list = dataString_obj.getJSONArray("categoryBanners");
		int banner_length = banner_list.length();
		// Each banner keeps the title, image URL, target and type. The gallery click later passes
		// these to ActivityUtil.GoToOtherView.
		for (int i = 0; i < banner_length; i++) {
			mCategoryBannerBean = new CategoryBannerBean();
			JSONObject obj = JsonHelper.getJSONObject(banner_list, i);
			mCategoryBannerBean.setName(JsonHelper.getString(obj, "title"));
			mCategoryBannerBean
					.setPhoto_url(JsonHelper.getString(obj, "imgUrl"));
			mCategoryBannerBean.setTarget(JsonHelper.getString(obj, "target"));
			mCategoryBannerBean.setType(JsonHelper.getString(obj, "type"));
			mCategoryBannerBeans.add(mCategoryBannerBean);
		}

		if (mSubCategoryBeans == null) {
			mSubCategoryBeans = new ArrayList<SubCategoryBean>();
		} else {
			mSubCategoryBeans.clear();
		}
		JSONArray sub_category_list = dataString_obj
				.getJSONArray("categorySubs");
		int sub_category_list_length = sub_category_list.length();
		for (int i = 0; i < sub_category_list_length; i++) {
			mSubCategoryBean = new SubCategoryBean();
			JSONObject obj = JsonHelper.getJSONObject(sub_category_list, i);
			mSubCategoryBean.setCategoryId(JsonHelper.getString(obj,
					"categoryId"));
			mSubCategoryBean.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
			mSubCategoryBean.setKeyword(JsonHelper.getString(obj, "keyword"));
			mSubCategoryBean.setTitle(JsonHelper.getString(obj, "title"));
			mSubCategoryBean.setCategoryLevel2Id(JsonHelper.getString(obj,
					"categoryLevel2Id"));
			mSubCategoryBean.setCategoryLevel3Id(JsonHelper.getString(obj,
					"categoryLevel3Id"));
			mSubCategoryBeans.add(mSubCategoryBean);
		}
		if (mMoreSubCategoryBeans == null) {
			mMoreSubCategoryBeans = new ArrayList<SubCategoryBean>();
		} else {
			mMoreSubCategoryBeans.clear();
		}
		// sub-categories beyond the seventh go into the "more" grid
		for (int i = 7; i < sub_category_list_length; i++) {
			// The new bean is replaced at once by a reference into mSubCategoryBeans, so both
			// lists share objects. With ten sub-categories, indexes 7, 8 and 9 become three grid
			// items; with seven or fewer, the grid is empty.
			mSubCategoryBean = new SubCategoryBean();
			mSubCategoryBean = mSubCategoryBeans.get(i);
			mMoreSubCategoryBeans.add(mSubCategoryBean);
		}

		if (mCategoryBrandsBeans == null) {
			mCategoryBrandsBeans = new ArrayList<CategoryBrandsBean>();
		} else {
			mCategoryBrandsBeans.clear();
		}
		JSONArray brand_list = dataString_obj.getJSONArray("categoryBrands");
		int brand_list_length = brand_list.length();
		// Every brand is parsed, but initHeaderViewData binds only the first three to logos.
		for (int i = 0; i < brand_list_length; i++) {
			mCategoryBrandsBean = new CategoryBrandsBean();
			JSONObject obj = JsonHelper.getJSONObject(brand_list, i);
			mCategoryBrandsBean.setBrandId(JsonHelper.getString(obj, "brandId"));
			mCategoryBrandsBean.setBrandName(JsonHelper.getString(obj,
					"brandName"));
			mCategoryBrandsBean
					.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
			mCategoryBrandsBean.setTitle(JsonHelper.getString(obj, "title"));
			mCategoryBrandsBeans.add(mCategoryBrandsBean);
		}
		if (mCategoryProductBeans == null) {
			mCategoryProductBeans = new ArrayList<ProductBean>();
		} else {
			mCategoryProductBeans.clear();
		}
		JSONArray product_list = dataString_obj.getJSONArray("products");
		int product_length = product_list.length();
		// "internationalFreight" feeds both the shipping description and the international freight
		// field. isLiked always starts false. The cursor is what load-more sends to request the
		// next page.
		for (int i = 0; i < product_length; i++) {
			mCategoryProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
			mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj,
					"photo"));
			mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
			mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj,
					"price"));
			mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj,
					"salePrice"));
			mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,
					"supplierLogo"));
			mCategoryProductItem.setShippingDescription(JsonHelper.getString(
					obj, "internationalFreight"));
			mCategoryProductItem.setLikeCount(JsonHelper
					.getString(obj, "likes"));
			mCategoryProductItem
					.setTime(JsonHelper.getString(obj, "time"));
			mCategoryProductItem.setInternationalFreight(JsonHelper.getString(
					obj, "internationalFreight"));
			mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj,
					"overseasFreight"));
			mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj,
					"homeFreight"));
			mCategoryProductItem
					.setCurrency(JsonHelper.getString(obj, "currency"));
			mCategoryProductItem.setOffPercent(JsonHelper
					.getString(obj, "promotionPrice"));
			mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
			mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
			mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
			mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
			mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj,
					"totalAmount"));
			mCategoryProductItem.setIsLiked(false);
			mCategoryProductItem
					.setCountry(JsonHelper.getString(obj, "country"));
			mCategoryProductBeans.add(mCategoryProductItem);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks registered with the activity itself read the view id and take no action.
		v.getId();
	}

	/**
	 * Binds the header to the parsed lists. Tiles 1 to 7 show sub-categories 0 to 6, the eighth
	 * tile opens the "more" area, and three brand logos and the banner gallery follow. Listeners
	 * read the fields at click time, so after a refresh they act on the newest data.
	 */
	private void initHeaderViewData() {
		RelativeLayout sub_category_item_1 = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_1);
		RelativeLayout sub_category_item_2 = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_2);
		RelativeLayout sub_category_item_3 = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_3);
		RelativeLayout sub_category_item_4 = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_4);
		RelativeLayout sub_category_item_5 = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_5);
		RelativeLayout sub_category_item_6 = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_6);
		RelativeLayout sub_category_item_7 = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_7);
		RelativeLayout sub_category_item_more = (RelativeLayout) mCategoryListHeader
				.findViewById(R.id.sub_category_item_8);

		// Each tile N opens CategoryDetailActivity with the id, keyword, level-2 id, level-3 id
		// and title of sub-category N-1. It does so only when online and at least N sub-categories
		// exist.
		sub_category_item_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					Intent it = new Intent(mActivity, CategoryDetailActivity.class);
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 1) {
						it.putExtra("id", mSubCategoryBeans.get(0)
								.getCategoryId());
						it.putExtra("keyword",
								mSubCategoryBeans.get(0).getKeyword());
						it.putExtra("categoryLevel2Id",
								mSubCategoryBeans.get(0).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mSubCategoryBeans.get(0).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(0)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		sub_category_item_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 2) {
						Intent it = new Intent(mActivity, CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(1)
								.getCategoryId());
						it.putExtra("keyword",
								mSubCategoryBeans.get(1).getKeyword());
						it.putExtra("categoryLevel2Id",
								mSubCategoryBeans.get(1).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mSubCategoryBeans.get(1).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(1)
								.getTitle());
						it.putExtra("title", mSubCategoryBeans.get(1)
								.getTitle());
						it.putExtra("title", mSubCategoryBeans.get(1)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		sub_category_item_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 3) {
						Intent it = new Intent(mActivity, CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(2)
								.getCategoryId());
						it.putExtra("keyword",
								mSubCategoryBeans.get(2).getKeyword());
						it.putExtra("categoryLevel2Id",
								mSubCategoryBeans.get(2).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mSubCategoryBeans.get(2).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(2)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		sub_category_item_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 4) {
						Intent it = new Intent(mActivity, CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(3)
								.getCategoryId());
						it.putExtra("keyword",
								mSubCategoryBeans.get(3).getKeyword());
						it.putExtra("categoryLevel2Id",
								mSubCategoryBeans.get(3).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mSubCategoryBeans.get(3).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(3)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		sub_category_item_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 5) {
						Intent it = new Intent(mActivity, CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(4)
								.getCategoryId());
						it.putExtra("keyword",
								mSubCategoryBeans.get(4).getKeyword());
						it.putExtra("categoryLevel2Id",
								mSubCategoryBeans.get(4).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mSubCategoryBeans.get(4).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(4)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		sub_category_item_6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 6) {
						Intent it = new Intent(mActivity, CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(5)
								.getCategoryId());
						it.putExtra("keyword",
								mSubCategoryBeans.get(5).getKeyword());
						it.putExtra("categoryLevel2Id",
								mSubCategoryBeans.get(5).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mSubCategoryBeans.get(5).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(5)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		sub_category_item_7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 7) {
						Intent it = new Intent(mActivity, CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(6)
								.getCategoryId());
						it.putExtra("keyword",
								mSubCategoryBeans.get(6).getKeyword());
						it.putExtra("categoryLevel2Id",
								mSubCategoryBeans.get(6).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mSubCategoryBeans.get(6).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(6)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});

		// Text and icons are set only for tiles that have a matching sub-category. Tiles beyond
		// the list size are left unchanged.
		if (mSubCategoryBeans != null && mSubCategoryBeans.size() > 0) {

			CategorySub icon1 = (CategorySub) sub_category_item_1.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon2 = (CategorySub) sub_category_item_2.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon3 = (CategorySub) sub_category_item_3.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon4 = (CategorySub) sub_category_item_4.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon5 = (CategorySub) sub_category_item_5.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon6 = (CategorySub) sub_category_item_6.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon7 = (CategorySub) sub_category_item_7.findViewById(R.id.sub_cate_pic_1);
			TextView tv1 = (TextView) sub_category_item_1.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 1) {
				tv1.setText(mSubCategoryBeans.get(0).getTitle());
			}
			TextView tv2 = (TextView) sub_category_item_2.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 2) {
				tv2.setText(mSubCategoryBeans.get(1).getTitle());
			}
			TextView tv3 = (TextView) sub_category_item_3.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 3) {
				tv3.setText(mSubCategoryBeans.get(2).getTitle());
			}

			TextView tv4 = (TextView) sub_category_item_4.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 4) {
				tv4.setText(mSubCategoryBeans.get(3).getTitle());
			}

			TextView tv5 = (TextView) sub_category_item_5.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 5) {
				tv5.setText(mSubCategoryBeans.get(4).getTitle());
			}
			TextView tv6 = (TextView) sub_category_item_6.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 6) {
				tv6.setText(mSubCategoryBeans.get(5).getTitle());
			}

			TextView tv7 = (TextView) sub_category_item_7.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 7) {
				tv7.setText(mSubCategoryBeans.get(6).getTitle());
			}
			if (mSubCategoryBeans.size() >= 1) {
				imageLoader.displayImage(mSubCategoryBeans.get(0).getImgUrl(),
						icon1, options_subs);
			}
			if (mSubCategoryBeans.size() >= 2) {
				imageLoader.displayImage(mSubCategoryBeans.get(1).getImgUrl(),
						icon2, options_subs);
			}
			if (mSubCategoryBeans.size() >= 3) {
				imageLoader.displayImage(mSubCategoryBeans.get(2).getImgUrl(),
						icon3, options_subs);
			}
			if (mSubCategoryBeans.size() >= 4) {
				imageLoader.displayImage(mSubCategoryBeans.get(3).getImgUrl(),
						icon4, options_subs);
			}
			if (mSubCategoryBeans.size() >= 5) {
				imageLoader.displayImage(mSubCategoryBeans.get(4).getImgUrl(),
						icon5, options_subs);
			}
			if (mSubCategoryBeans.size() >= 6) {
				imageLoader.displayImage(mSubCategoryBeans.get(5).getImgUrl(),
						icon6, options_subs);
			}
			if (mSubCategoryBeans.size() >= 7) {
				imageLoader.displayImage(mSubCategoryBeans.get(6).getImgUrl(),
						icon7, options_subs);
			}
			// The more tile is shown only for eight or more sub-categories. This method never
			// hides it again.
			if (mSubCategoryBeans.size() > 7) {
				sub_category_item_more.setVisibility(View.VISIBLE);
			}
		}
		more_area = (LinearLayout) mCategoryListHeader.findViewById(R.id.more_area);
		MoreAreaShowed = false;
		mGridView = (MyGridView) mCategoryListHeader.findViewById(R.id.gridview);
		// The constructor arguments are unused apart from the context. Item count and titles come
		// from mMoreSubCategoryBeans.
		PictureAdapter adapter = new PictureAdapter(null, null, this);
		mGridView.setAdapter(adapter);
		BrandLogo BrandLogo1 = (BrandLogo) mCategoryListHeader.findViewById(R.id.brand_logo_1);
		BrandLogo BrandLogo2 = (BrandLogo) mCategoryListHeader.findViewById(R.id.brand_logo_2);
		BrandLogo BrandLogo3 = (BrandLogo) mCategoryListHeader.findViewById(R.id.brand_logo_3);
		// Up to three logos are loaded with the fade-in listener. Each missing brand leaves its
		// logo unloaded.
		if (mCategoryBrandsBeans != null && mCategoryBrandsBeans.size() > 0) {
			if (mCategoryBrandsBeans.size() >= 1) {
				imageLoader.displayImage(mCategoryBrandsBeans.get(0).getImgUrl(),
						BrandLogo1, options_banner, animateFirstListener);
			}
			if (mCategoryBrandsBeans.size() >= 2) {
				imageLoader.displayImage(mCategoryBrandsBeans.get(1).getImgUrl(),
						BrandLogo2, options_banner, animateFirstListener);
			}
			if (mCategoryBrandsBeans.size() >= 3) {
				imageLoader.displayImage(mCategoryBrandsBeans.get(2).getImgUrl(),
						BrandLogo3, options_banner, animateFirstListener);
			}

		}
		// Logo N opens BrandDetailActivity with that brand's id and name plus the current category
		// id. It does so only when online and at least N brands exist.
		BrandLogo1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mCategoryBrandsBeans.size() >= 1) {
						Intent it = new Intent(mActivity, BrandDetailActivity.class);
						it.putExtra("brandId", mCategoryBrandsBeans.get(0)
								.getBrandId());
						it.putExtra("brandName", mCategoryBrandsBeans.get(0)
								.getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		BrandLogo2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mCategoryBrandsBeans.size() >= 2) {
						Intent it = new Intent(mActivity, BrandDetailActivity.class);
						it.putExtra("brandId", mCategoryBrandsBeans.get(1)
								.getBrandId());
						it.putExtra("brandName", mCategoryBrandsBeans.get(1)
								.getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}

			}
		});
		BrandLogo3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mCategoryBrandsBeans.size() >= 3) {
						Intent it = new Intent(mActivity, BrandDetailActivity.class);
						it.putExtra("brandId", mCategoryBrandsBeans.get(2)
								.getBrandId());
						it.putExtra("brandName", mCategoryBrandsBeans.get(2)
								.getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				} else {
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
				}
			}
		});
		// Old dots are removed before one dot per banner is added, so a rebuild never keeps stale
		// dots.
		ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		ll_focus_indicator_container.removeAllViews();
		InitFocusIndicatorContainer();

		// The gallery is looked up from the activity's layout. ImageAdapter wraps around the
		// banner count so that swiping loops.
		gallery = (BannerGallery) findViewById(R.id.special_banner_gallery);
		gallery.setAdapter(new ImageAdapter(this, mCategoryBannerBeans.size()));
		gallery.setFocusable(true);
		BannerGallery.setPagerCount(mCategoryBannerBeans.size());
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selIndex, long arg3) {
				// Example: with 3 banners, selecting position 1000 gives dot 1000 % 3 = 1. The
				// previous dot is switched off and dot 1 switched on. The size check avoids a
				// modulo by zero.
				if (mCategoryBannerBeans.size() > 0) {
					int i = selIndex % mCategoryBannerBeans.size();
					ImageView preSelImg = (ImageView) ll_focus_indicator_container
							.findViewById(preSelImgIndex);
					if (null != preSelImg) {
						preSelImg.setImageDrawable(getResources().getDrawable(
								R.drawable.bl_home_page_off));
					}
					ImageView curSelImg = (ImageView) ll_focus_indicator_container
							.findViewById(i);
					if (null != curSelImg) {
						curSelImg.setImageDrawable(getResources().getDrawable(
								R.drawable.bl_home_page_on));
					}
					preSelImgIndex = i;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is reduced modulo the banner count. An analytics event is
				// logged with type and target, then ActivityUtil.GoToOtherView opens the target
				// when online.
				if (mCategoryBannerBeans.size() > 0) {
					int index = arg2 % mCategoryBannerBeans.size();
					String id = mCategoryBannerBeans.get(index).getTarget();
					String type = mCategoryBannerBeans.get(index).getType();
					String name = mCategoryBannerBeans.get(index).getName();
					HashMap map = new HashMap();
					map.put("type", type);
					map.put("id", id);
					MobclickAgent.onEvent(mActivity, "\u7279\u5356banner",map);
					UrlUtil.isConnected = NetUtil.isNetworkConnected(CategoryNewActivity.this);
					if (UrlUtil.isConnected) {
						ActivityUtil.GoToOtherView(CategoryNewActivity.this, type, id, name, "");
					} else {
						showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
					}
				}
			}
		});
	}

	// Re-encodes the image as JPEG, lowering the quality until it is at most 100 KB
	private Bitmap compressImage(Bitmap image) {

		// First encodes at quality 80. While the result exceeds 100 KB by integer division
		// (103,424 bytes or more), it re-encodes at 90, 80, 70 and so on. The final bytes are
		// decoded into a new bitmap.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) {
			options -= 10;
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// gallery is set only by initHeaderViewData, so it is null when no data was ever loaded.
		if (null != gallery) {
			gallery.destroy();
		}
	}

	// Adds one indicator dot per banner
	private void InitFocusIndicatorContainer() {
		// Each dot's view id equals its banner index, which is how onItemSelected finds it. Sizes
		// and padding are raw pixels. All dots start in the off state.
		for (int i = 0; i < mCategoryBannerBeans.size(); i++) {
			ImageView localImageView = new ImageView(this);
			localImageView.setId(i);
			ImageView.ScaleType localScaleType = ImageView.ScaleType.CENTER_INSIDE;
			localImageView.setScaleType(localScaleType);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(4, 4, 4, 4);
			localImageView.setImageResource(R.drawable.bl_home_page_off);
			ll_focus_indicator_container.addView(localImageView);
		}
	}
	/**
	 * Caches the title TextView of a recycled "more" grid cell.
	 */
	class GirdViewHolder {
		public TextView title;
	}
	/**
	 * Adapter for the "more" grid. Each cell shows one entry of mMoreSubCategoryBeans, and tapping
	 * its title opens CategoryDetailActivity for that entry.
	 */
	class PictureAdapter extends BaseAdapter {
		private List<String> pictures;
		private LayoutInflater inflater;

		public PictureAdapter(String[] titles, int[] images, Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Returns 0 until initData has created the list.
		 */
		public int getCount() {
			return mMoreSubCategoryBeans != null ? mMoreSubCategoryBeans.size()
					: 0;
		}

		public Object getItem(int position) {
			return pictures.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GirdViewHolder viewHolder;
			// Cells are inflated only when there is no view to recycle. Recycled cells reuse the
			// cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.more_menu_item, null);
				viewHolder = new GirdViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.ItemText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GirdViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(mMoreSubCategoryBeans.get(position)
					.getTitle());
			// The listener is rebuilt on every bind, so a recycled cell always opens the
			// sub-category for its current position.
			final int index = position;
			viewHolder.title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) {
						Intent it = new Intent(mActivity, CategoryDetailActivity.class);
						it.putExtra("id", mMoreSubCategoryBeans.get(index)
								.getCategoryId());
						it.putExtra("keyword", mMoreSubCategoryBeans.get(index)
								.getKeyword());
						it.putExtra("categoryLevel2Id",
								mMoreSubCategoryBeans.get(index)
										.getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mMoreSubCategoryBeans.get(index)
										.getCategoryLevel3Id());
						it.putExtra(
								"title",
								mMoreSubCategoryBeans.get(index).getTitle());

						mActivity.startActivity(it);
					} else {
						showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches the ImageView of a recycled banner cell.
	 */
	private static class ViewHolder {
		ImageView imageView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares it. It grows by one entry for
		 * each new URI shown during the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade runs only the first time a URI is shown. Later loads of the
					// same URI appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Banner gallery adapter that maps any position onto a banner by modulo, so the gallery can be
	 * swiped without end.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context _context;
		private int Page_count;

		public ImageAdapter(Context context, int pagecount) {
			_context = context;
			Page_count = pagecount;
		}

		/**
		 * With 3 banners the count is Integer.MAX_VALUE, and position p shows banner p % 3. With 0
		 * or 1 banner the count equals the banner count.
		 */
		public int getCount() {
			// zero or one banner does not loop
			return Page_count <= 1 ? Page_count : Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				ImageView imageView = new ImageView(_context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				convertView = imageView;
				viewHolder.imageView = (ImageView) convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DisplayMetrics dm = new DisplayMetrics();
			dm = _context.getApplicationContext().getResources()
					.getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			final ImageView mImageView;
			{
				ViewGroup.LayoutParams laParams = viewHolder.imageView
						.getLayoutParams();
				// Banners keep a 720:315 ratio at full screen width. On a 1080-pixel-wide screen,
				// the height is 1080 * 315 / 720 = 472 pixels.
				laParams.height = screenWidth * 315 / 720;
				laParams.width = screenWidth;
				viewHolder.imageView.setLayoutParams(laParams);
				try {
					mImageView = viewHolder.imageView;
					// Each loaded bitmap is passed through compressImage before being set on the
					// view. An OutOfMemoryError clears the loader's memory cache and requests
					// garbage collection. Exceptions around the call are swallowed.
					imageLoader.displayImage(
							mCategoryBannerBeans.get(position
									% mCategoryBannerBeans.size())
									.getPhoto_url(), mImageView, options_banner,
							new ImageLoadingListener() {


								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									try {
										Bitmap bitmap = compressImage(loadedImage);
										mImageView.setImageBitmap(bitmap);
										if (bitmap != null
												&& !bitmap.isRecycled()) {
											bitmap.isRecycled();
										}
									} catch (OutOfMemoryError e) {
										imageLoader.clearMemoryCache();
										System.gc();
									}
								}

								@Override
								public void onLoadingCancelled(
										String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String arg0, View arg1,
										FailReason arg2) {

								}
							},
							new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
								}
							});
				} catch (Exception e) {
				}
			}
			return convertView;
		}
	}

	/**
	 * Reads a text asset and joins its lines without line separators. It returns an empty string
	 * on any error.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
// refreshlistener
	@Override
	public void onBeforeChangeHeight() {
		// Keeps the "last updated" text current while the refresh header is being pulled.
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		// Marks this as a user refresh, so requestHandler scrolls to position 1 after the reply.
		isRefresh = true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
				// The request is asynchronous, so the load-more footer is stopped right after
				// sending it.
				mList.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
			// Position 1 puts the category header at the top, just below the refresh header.
			mList.setSelection(1);
			showToast("\u5237\u65b0\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
		}
	}
// loadmorelistener
	@Override
	public void onLoadMore() {
		// Logs an analytics event on every load-more attempt. When offline, it only stops the
		// footer.
		MobclickAgent.onEvent(this, "\u5206\u7c7b\u52a0\u8f7d\u66f4\u591a");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		}else{
			mList.stopLoadMore();
		}
	}

	/**
	 * With no products yet, nothing is sent. Otherwise, for category 12 and a last cursor of
	 * 12345, the body {"data":{"products":{"categoryId":12,"cursor":12345}}} goes to
	 * ".../categories/12/12345" and the reply goes to LoadMoreHandler.
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			if (mCategoryProductBeans != null
					&& mCategoryProductBeans.size() > 0) {
				// the next page starts after the cursor of the last loaded product
				Long last_curser = mCategoryProductBeans.get(mCategoryProductBeans.size()-1).getCursor();
				Gson gson = new Gson();
				HashMap products = new HashMap();
				products.put("categoryId", CategoryId);
				products.put("cursor", last_curser);
				HashMap data = new HashMap();
				data.put("products", products);
				HashMap uploadjson = new HashMap();
				uploadjson.put("data", data);
				String data_str = gson.toJson(uploadjson);
				data_str = data_str.replace("\\", "");
				Log.i("jsontest",data_str);
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/categories/"
						+ CategoryId + "/" + last_curser, data_str, LoadMoreHandler);
				
				Log.i("category",UrlUtil.Endpoint + "v1"+MyApplication.DevicesInfo);
			}
		}else{
			showToast("\u7f51\u7edc\u4e0d\u53ef\u7528...");
		}
		
	}
	/**
	 * Example traces: 0 gives the generic text; 30 s gives the minute string with 1; 600 s gives
	 * 10 minutes; 5 h gives the hour string with 5; any time in the 24th whole hour gives the
	 * one-day string; 25 h or more gives the date via mDateFormat.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 3600) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60)));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * Returns true once at least one minute (list refresh) or six hours (otherwise) has passed
	 * since mUpdateDateTime.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME
				: DIFF_UPDATE_TIME;
		if (System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops both the refresh header and the load-more footer.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	// UpdateListView
	public void check2UpdateListView() {
		// Once six hours have passed since the last load, this updates the time text and calls
		// startRefreshNot2OnRefresh on the list.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}
	
	private void reflush2UpdateTextTime() {
		// Removing the pending message first collapses repeated calls into a single update.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}
	
	private void reflush2UpdateListView() {
		// Same collapsing: several refresh requests in a row start the list refresh only once.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	public static void clickToTop() {
	}

	/**
	 * Sets the adapter's busy flag only while the list is flinging, and clears it when idle or
	 * touch-scrolling.
	 */
	OnScrollListener mScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				mAdapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mAdapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				mAdapter.setFlagBusy(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * For any message, finishes the pull-to-refresh view and shows the toast_text string.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			mPullToRefreshView.finishRefresh();
			Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Handles the reply to loadDataFromServer. A what value of 0, 200 or 201 counts as a reply;
	 * any other value goes only to super.
	 */
	private Handler requestHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
				// The timestamp and cache file are written only once the body's own "code" is
				// 200. The file therefore holds the last good body received, and
				// loadLocalResource reads that file.
				mList.stopRefresh();
				// The reply body arrives as a String in msg.obj. A null body leaves the screen
				// unchanged.
				String jsonString = (String) msg.obj;
				Log.i("fenlei","fenlei jia zai wan bi");
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If "code" is missing or not an int, the flag stays 0 and the cached file is
					// used instead.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == HttpURLConnection.HTTP_OK) {
						try {
							// The body is saved before it is parsed, under the same name that
							// loadLocalResource reads.
							FileUtil.localSave(jsonString, FILE_PATH, "newcategory"
									+ SelectedItemId);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							setUpdateDateTime(System.currentTimeMillis());
							initData(jsonString);
							initHeaderViewData();
							
						} catch (JSONException e) {
						}
						// Same rebuild as loadLocalResource: a new adapter filled from
						// mCategoryProductBeans in addProduct's argument order.
						mAdapter = new CategoryProductAdapter(
								mActivity, mList,imageLoader);
						mList.setAdapter(mAdapter);
						if (mCategoryProductBeans == null)
							return;
						for (int i = 0; i < mCategoryProductBeans.size(); i++) {
							mAdapter.addProduct(mCategoryProductBeans.get(i)
									.getItemID(), mCategoryProductBeans.get(i)
									.getTitle(),mCategoryProductBeans.get(i)
									.getSpecialPrice(), mCategoryProductBeans.get(i)
									.getDiscountPrice(), mCategoryProductBeans
									.get(i).getOriginalPrice(), mCategoryProductBeans.get(i)
									.getProductImgUrl(), mCategoryProductBeans.get(i)
									.getShippingDescription(), mCategoryProductBeans.get(i).getOffPercent(),
									mCategoryProductBeans.get(i).getFromSiteImgUrl(), mCategoryProductBeans.get(i).getLikeCount(),
									mCategoryProductBeans.get(i).getTime(),
									mCategoryProductBeans.get(i).getInternationalFreight(),
									mCategoryProductBeans.get(i).getOverseasFreight(),
									mCategoryProductBeans.get(i).getHomeFreight(),
									mCategoryProductBeans.get(i).getCurrency(),
									mCategoryProductBeans.get(i).getTotalAmount(),
									mCategoryProductBeans.get(i).getIsLiked(),
									mCategoryProductBeans.get(i).getCountry(),
									mCategoryProductBeans.get(i).getIsSpecial(),
									mCategoryProductBeans.get(i).getLabelType(),
									mCategoryProductBeans.get(i).getLabelContent(),
									mCategoryProductBeans.get(i).getIsComing());
						}
						// After a pull refresh, the list scrolls to the category header. Other
						// loads only mark the list as selected.
						if (isRefresh) {
							mList.setSelection(1);
							isRefresh = false;
						} else {
							mList.setSelected(true);
						}
					} else {
						// A body whose code is not 200 falls back to the cache file, or to a
						// refresh request when there is no file.
						loadLocalResource();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles load-more replies. The footer is stopped first for every message. A page with code
	 * 200 is parsed into mLoadMoreDatas, appended to the product list and added to the adapter.
	 */
	private Handler LoadMoreHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			mList.stopLoadMore();
			switch (msg.what) {
			case 0:
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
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
					if (SyncFlag == HttpURLConnection.HTTP_OK) {
						try {
							String dataString = messageContents_obj.getString("data");
							JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<ProductBean>();
							} else {
								mLoadMoreDatas.clear();
							}
							JSONArray product_list = dataString_obj.getJSONArray("products");
							int product_length = product_list.length();
							// The same field mapping as initData's product loop. The cursor of the
							// last item in this page becomes the next request's cursor.
							for (int i = 0; i < product_length; i++) {
								mCategoryProductItem = new ProductBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
								mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
								mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
								mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
								mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
								mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
								mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
								mCategoryProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
								mCategoryProductItem.setTime(JsonHelper.getString(obj, "time"));
								mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
								mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
								mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj,"homeFreight"));
								mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
								mCategoryProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
								mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj,"totalAmount"));
								mCategoryProductItem.setIsLiked(false);
								mCategoryProductItem.setCountry(JsonHelper.getString(obj, "country"));
								mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
								mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
								mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
								mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
								mLoadMoreDatas.add(mCategoryProductItem);
							}
						} catch (JSONException e) {
						}
							
						// Appended before the adapter rows are added, so list index p - 2 keeps
						// matching the adapter's rows. For a page of 20, both grow by 20.
						mCategoryProductBeans.addAll(mLoadMoreDatas);
						if (mCategoryProductBeans != null && mLoadMoreDatas != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++){
								mAdapter.addProduct(mLoadMoreDatas.get(i)
										.getItemID(), mLoadMoreDatas.get(i).getTitle(),
										mLoadMoreDatas.get(i).getSpecialPrice(), mLoadMoreDatas.get(i)
										.getDiscountPrice(), mLoadMoreDatas
										.get(i).getOriginalPrice(), mLoadMoreDatas.get(i)
										.getProductImgUrl(), mLoadMoreDatas.get(i)
										.getShippingDescription(), mLoadMoreDatas.get(i).getOffPercent(),
										mLoadMoreDatas.get(i).getFromSiteImgUrl(), mLoadMoreDatas.get(i).getLikeCount(),
										mLoadMoreDatas.get(i).getTime(),
										mLoadMoreDatas.get(i).getInternationalFreight(),
										mLoadMoreDatas.get(i).getOverseasFreight(),
										mLoadMoreDatas.get(i).getHomeFreight(),
										mLoadMoreDatas.get(i).getCurrency(),
										mLoadMoreDatas.get(i).getTotalAmount(),
										mLoadMoreDatas.get(i).getIsLiked(),
										mLoadMoreDatas.get(i).getCountry(),
										mLoadMoreDatas.get(i).getIsSpecial(),
										mLoadMoreDatas.get(i).getLabelType(),
										mLoadMoreDatas.get(i).getLabelContent(),
										mLoadMoreDatas.get(i).getIsComing());
							}
							// Redraws the list once after all new rows have been added.
							mAdapter.notifyDataSetChanged();
						}else{
							return;
						}
						mList.stopLoadMore();
					}
						
				}
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Opens a download URL with ACTION_VIEW, leaving it to another app to handle.
	 */
	private class MyWebViewDownLoadListener implements
			DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	/**
	 * Shows or hides the "more" area and flips the flag to match. Its public (View) signature fits
	 * an android:onClick layout attribute.
	 */
	public void ShowMoreMenu(View v) {
		if (MoreAreaShowed) {
			more_area.setVisibility(View.GONE);
			MoreAreaShowed = false;
		} else {
			more_area.setVisibility(View.VISIBLE);
			MoreAreaShowed = true;
		}
	}

	/**
	 * Starts this screen with the category id and title as extras. FLAG_ACTIVITY_NEW_TASK lets a
	 * context that is not an activity start it.
	 */
	public static final void onStar(Context context, String id, String name) {
		Intent intent = new Intent(context, CategoryNewActivity.class);
		intent.putExtra(CATRGORY_BEAN, id);
		intent.putExtra(CATRGORY_NAME, name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
