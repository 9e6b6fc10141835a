/*
 * Fetches a list of approved topics, newest first, from the server, shows it in a pull-to-refresh
 * list, and caches the first page in a local file so the list can start offline. onCreate sets up
 * the list, a UI handler (mHandler) and a scroll listener, then either downloads the first page or
 * reads the cache through loadLocalResource. A downloaded page reaches requestHandler, which saves
 * it, parses it through initData into the static mProductBeans and builds a new WishTimeAdapter.
 * Paging sends the cursor of the last bean, and LoadMoreHandler appends the next page to both
 * mProductBeans and the adapter. The last refresh time is kept in SharedPreferences, and
 * updateTextTime turns it into the header label when mHandler messages arrive.
 */
package com.vellarex.haigou.ui.wantbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.ToBuyListBean;
import com.vellarex.haigou.logic.homeview.WishTimeAdapter;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeListViewHeader;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives refresh and load-more callbacks from MyListView. The list, the beans and the scratch
 * bean are static, so every instance shares them and other classes can reach them.
 */
public class ByTimeView extends BaseListViewActivity implements
		MyListView.MyListViewListener {
	/**
	 * Beans of the list as shown. initData clears and refills it, LoadMoreHandler appends to it,
	 * and item clicks index into it.
	 */
	public static ArrayList<ToBuyListBean> mProductBeans;
	/**
	 * Scratch reference for both parse loops. Each loop pass assigns a fresh bean before filling
	 * it, so beans already added are not overwritten.
	 */
	public static ToBuyListBean mProductItem = null;
	public static CurrencyBean mCurrencyItem = null;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	private String TAG = "HomeActivity";
	public static MyListView mList;
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	/**
	 * Message codes for mHandler. REFRESH scrolls to the top and starts a refresh, UPDATE_TIME
	 * relabels the header, NOTIFY stops the refresh and relabels, FAIL stops only the refresh, and
	 * STOP_REFRESH stops both refresh and load-more.
	 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000L; // 36分钟的时间毫秒
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000L; // 1分钟刷新时间毫秒
	private WishTimeAdapter mAdapter;
	/**
	 * Holds only the most recent load-more page. LoadMoreHandler clears it before each parse and
	 * then copies it into mProductBeans.
	 */
	public ArrayList<ToBuyListBean> mLoadMoreDatas;
	private Activity mActivity;
	/**
	 * Epoch milliseconds of the last successful load, 0 when nothing is stored yet. updateTextTime
	 * treats 0 as "never refreshed".
	 */
	private long mUpdateDateTime;
	/**
	 * Month-day pattern, used for the header label once the last refresh is more than 24 whole
	 * hours old.
	 */
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;
	public static String updateTime; // 刷新时间
	private Handler mHandler;
	private RefreshableView mPullToRefreshView;
	private LinearLayout reload_view;
	private ProgressDialog mWaitDialog;
	public HomeListViewHeader mHomeListViewHeader;
	private DisplayImageOptions options;
	private DisplayImageOptions options_banner;
	private LinearLayout pointLinear;
	/**
	 * Shared fade-in listener; it fades an image only the first time its URI loads.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Environment.getDataDirectory() is "/data", so this resolves to
	 * /data/data/com.vellarex.haigou/vellarex/tempfile/.
	 */
	private final String FILE_PATH = "/data"
			+ Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";
	private LinearLayout ll_focus_indicator_container = null;
	public static MyGallery gallery = null;
	private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
	private int preSelImgIndex = 0;
	private int lvIndex;
	/**
	 * First visible position seen at the previous touch-scroll callback. The scroll listener
	 * compares the new position with it to tell the scroll direction.
	 */
	private int lastVisibleItemPosition;
	/**
	 * True only while a finger drags the list, so position changes during a fling or while idle
	 * never move the toolbar.
	 */
	private boolean scrollFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or those calls return null.
		setContentView(R.layout.want_buy_listview);
		mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);
		reload_view = (LinearLayout) findViewById(R.id.reload_view);
		Button reload_btn = (Button) reload_view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// Reports the analytics resume event as soon as the screen is created.
		MobclickAgent.onResume(this);
		// List images are cached on disk but not in memory and decoded as RGB_565. That format
		// uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Banner options match the list options but add a grey placeholder for loading, for an
		// empty URI and for a failed load.
		options_banner = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisc(true).build();
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		// Preferences must be opened before getUpdateDateTime reads the stored time further down.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		// mHandler must exist before the first loadDataFromServer call, because
		// reflush2UpdateTextTime posts to it straight away.
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					}
				}
			};
		}
		// The receiver is registered here and unregistered in onDestroy. These two calls must stay
		// paired, because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.vellarex.action.homeview");
		registerReceiver(mBroadcastReciver, intentFilter);
		mActivity = ByTimeView.this;
		// mList is assigned before any load starts, because both network handlers and
		// loadLocalResource use it.
		mList = (MyListView) findViewById(R.id.list);

		mList.setListViewListener(this);
		mList.setFooterDividersEnabled(false);
		// 获取布局填充器
		LayoutInflater inflater = LayoutInflater.from(this);
		// 加载自定义的脚布局
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);

		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);

		// 设置脚布局的重力居中
		load_foot_view.setGravity(Gravity.CENTER);
		// The footer is added before an adapter is set; that order was required by ListView on
		// older platform versions.
		mList.addFooterView(load_foot_view);
		// Enables paging; MyListView shows load_more_view and calls onLoadMore.
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Click positions are shifted by one against the beans. Position 1 opens bean 0,
				// and position size+1, the first row past the beans, returns early.
				if (mProductBeans == null || arg2 > mProductBeans.size()) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mProductBeans.get(arg2 - 1).getItemID());
				map.put("name", mProductBeans.get(arg2 - 1).getTitle());
				MobclickAgent.onEvent(mActivity, "首页列表点击", map);
				// Connectivity is checked again on each click. When offline, the detail screen is
				// not opened and a toast is shown instead.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					// Copies the bean's fields into extras, so the detail screen can render
					// without reparsing.
					Intent it = new Intent(ByTimeView.this,
							ToBuyDetailsActivity.class);
					it.putExtra("id", mProductBeans.get(arg2 - 1).getId());
					it.putExtra("title", mProductBeans.get(arg2 - 1).getTitle());
					it.putExtra("avatar", mProductBeans.get(arg2 - 1)
							.getAvatar());
					it.putExtra("time", mProductBeans.get(arg2 - 1).getTime());
					it.putExtra("salePrice", mProductBeans.get(arg2 - 1)
							.getDiscountPrice());
					it.putExtra("price", mProductBeans.get(arg2 - 1)
							.getOriginalPrice());
					it.putExtra("internationalFreight", mProductBeans
							.get(arg2 - 1).getInternationalFreight());
					it.putExtra("overseasFreight", mProductBeans.get(arg2 - 1)
							.getOverseasFreight());
					it.putExtra("homeFreight", mProductBeans.get(arg2 - 1)
							.getHomeFreight());
					it.putExtra("currency", mProductBeans.get(arg2 - 1)
							.getCurrency());
					it.putExtra("country", mProductBeans.get(arg2 - 1)
							.getCountry());
					it.putExtra("weight", mProductBeans.get(arg2 - 1)
							.getWeight());
					it.putExtra("tax", mProductBeans.get(arg2 - 1).getTax());
					it.putExtra("tariff", mProductBeans.get(arg2 - 1)
							.getTariff());
					it.putExtra("status", mProductBeans.get(arg2 - 1)
							.getStatus());
					startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		// Loads the stored refresh time before any refresh, so the header label has a value to
		// work from.
		mUpdateDateTime = getUpdateDateTime();
		// Online start shows a wait dialog and downloads the first page. Offline start closes the
		// header and fills the list from the cache file.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(ByTimeView.this);
		if (UrlUtil.isConnected) {
			try {
				showWaitingDialog("加载中...");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
			loadLocalResource();
			showToast("刷新失败，请检查网络再试...");
		}
		// Only an unmounted external storage state produces a toast; a mounted state does nothing.
		if (ExistSDCard() == true) {

		} else {
			showToast("检测到存储卡暂时不可用，蜜淘部分功能可能不能用");
		}
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Only SCROLL_STATE_TOUCH_SCROLL sets the flag; both idle and fling clear it.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				if (scrollFlag) {
					// If the first visible item moves from 3 to 5, the toolbar hides; if it moves
					// from 5 to 4, it shows again. The bottom_Showed flag stops the same animation
					// from running twice in a row.
					if (arg1 > lastVisibleItemPosition) {
						// 向下滑动
						if (WantBuyActivity.bottom_Showed) {
							WantBuyActivity.doAnimOnToolBar(false);
							WantBuyActivity.bottom_Showed = false;
						}

					} else if (arg1 < lastVisibleItemPosition) {
						// 向上滑动
						if (!WantBuyActivity.bottom_Showed) {
							WantBuyActivity.doAnimOnToolBar(true);
							WantBuyActivity.bottom_Showed = true;
						}

					}
					// Updated only during touch scrolls, so a fling's end position becomes the
					// baseline for the next drag.
					lastVisibleItemPosition = arg1;
				}
			}
		});

	}

	/**
	 * 判断SD卡是否可用
	 */
	private boolean ExistSDCard() {
		// True only when the external storage state equals MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Relabels the header first, then requests the first page with no cursor. The reply arrives in
	 * requestHandler. When offline, it closes the dialog and the refresh header and shows a toast.
	 */
	public void loadDataFromServer() throws JSONException {
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 设置参数

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");

			params.add(new BasicNameValuePair("json", jsonObject.toString()));
			// The URL carries no cursor, so the server returns the newest page.
			NetUtil.downloadString(
					UrlUtil.Endpoint
							+ "topics/?status=APPROVED&sort=created&direction=desc",
					null, requestHandler);
		} else {
			dismissWaitingDialog();
			mList.stopRefresh();
			showToast("网络不可用...");
		}
	}

	/**
	 * 加载上次缓存数据 read tobuylist date from local file
	 */
	private void loadLocalResource() {
		// Rebuilds the list from the cached first page. If the file is missing or can't be opened,
		// the method returns and the list stays as it was.
		FileInputStream instreamChannelInfo;
		try {
			File files = new File(FILE_PATH, "bytime");
			if (!files.exists()) {
				return;
			}
			instreamChannelInfo = new FileInputStream(FILE_PATH + "/"
					+ "bytime");

		} catch (Exception e) {
			return;
		}
		try {
			char buffer[] = new char[2048];
			int nReadBytes;
			StringBuilder buffers = new StringBuilder();
			InputStreamReader reader = new InputStreamReader(instreamChannelInfo);
			// Reads in 2048-character chunks until read() returns -1 (or 0).
			while ((nReadBytes = reader.read(buffer)) > 0) {
				buffers.append(buffer, 0, nReadBytes);

			}
			// Surrounding whitespace is trimmed before parsing, which replaces mProductBeans with
			// the cached beans.
			String json = buffers.toString().trim();
			initData(json);
			// A new adapter is built each time, so rows added earlier are dropped before
			// loadDataFromLocal adds the cached ones.
			mAdapter = new WishTimeAdapter(ByTimeView.this.mActivity,
					mProductBeans, imageLoader);
			mList.setAdapter(mAdapter);
			loadDataFromLocal();
			// After the cache loads, a pending jump flagged by HomePageActivity opens the product
			// details for HomePageActivity.itemId, but only when online.
			if (HomePageActivity.GotoDetailView == true) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					Intent it = new Intent(mActivity,
							ProductDetailsActivity.class);
					it.putExtra("id", HomePageActivity.itemId);
					mActivity.startActivity(it);
				}
			}
		} catch (Exception e) {
			// Any read or parse failure ends the method silently. The list keeps whatever was set
			// before the failure.
			return;
		}
	}

	/**
	 * read json text from an assets file
	 *
	 */
	private String getJson(String fileName) {

		// Joins the asset's lines with no separator. On IOException the text read so far is
		// returned, which is empty if the open failed.
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * 解析列表数据 重要的JSON解析代码
	 *
	 * @param jsonString
	 * @throws JSONException 
	 */
	public void initData(String jsonString) throws JSONException {
		// The body must hold "data", and inside it "topics". The org.json getString and
		// getJSONArray calls throw JSONException when a key is absent, which ends the parse with
		// only the beans added so far.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
		int list_length = tobuy_item_list.length();
		// The existing list object is cleared rather than replaced, so any code holding a
		// reference to mProductBeans sees the new content.
		if (mProductBeans == null) {
			mProductBeans = new ArrayList<ToBuyListBean>();
		} else {
			mProductBeans.clear();
		}
		String[] photosArrayList;
		JSONArray PhotoArray;

		for (int i = 0; i < list_length; i++) {
			mProductItem = new ToBuyListBean();
			JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
			mProductItem.setId(JsonHelper.getString(obj, "id"));
			mProductItem.setTitle(JsonHelper.getString(obj, "title"));
			// 用户信息
			String AuthorInfoString = obj.getString("author");
			JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
			mProductItem.setNickname(JsonHelper.getString(author_obj,
					"nickname"));
			mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
			mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
			mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));

			// 描述信息
			mProductItem.setContent(JsonHelper.getString(obj, "content"));
			mProductItem.setLink(JsonHelper.getString(obj, "link"));
			// 商品信息
			String ProductInfoString = obj.getString("product");
			JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
			mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
			mProductItem.setLikeCount(JsonHelper
					.getInt(product_obj, "likeCount"));
			mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
			mProductItem.setOriginalPrice(JsonHelper.getString(product_obj,
					"price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(product_obj,
					"salePrice"));
			mProductItem.setShippingDescription(JsonHelper.getString(
					product_obj, "internationalFreight"));
			mProductItem.setOverseasFreight(JsonHelper.getString(product_obj,
					"overseasFreight"));
			mProductItem.setHomeFreight(JsonHelper.getString(product_obj,
					"homeFreight"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj,
					"supplierLogo"));
			mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
			mProductItem.setCurrency(JsonHelper.getString(product_obj,
					"currency"));
			mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
			mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
			mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));
			// 图片信息
			PhotoArray = obj.getJSONArray("photos");
			photosArrayList = new String[PhotoArray.length()];
			for (int photoIndex = 0; photoIndex < PhotoArray.length(); photoIndex++) {
				photosArrayList[photoIndex] = JsonHelper.getStringFromArray(
						PhotoArray, photoIndex);
			}
			mProductItem.setPhotosArrayList(photosArrayList);
			mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
			mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
			mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
			// The cursor is read from the page-level data object, not from the item, so every bean
			// in a page carries the same value.
			mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
			mProductItem.setStatus(JsonHelper.getString(obj, "status"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			mProductItem.setReason(JsonHelper.getString(obj, "reason"));
			mProductItem.setCreated(JsonHelper.getString(obj, "created"));
			mProductItem.setModified(JsonHelper.getString(obj, "modified"));
			mProductBeans.add(mProductItem);
		}

	}

	/**
	 * Pushes the display fields of each bean into the adapter in list order. mAdapter must already
	 * be set whenever mProductBeans is not empty.
	 */
	public void loadDataFromLocal() {
		if (mProductBeans != null) {
			for (int i = 0; i < mProductBeans.size(); i++) {
				mAdapter.addProduct(mProductBeans.get(i).getId(),
						mProductBeans.get(i).getTitle(), mProductBeans.get(i)
								.getNickname(), mProductBeans.get(i)
								.getContent(), mProductBeans.get(i)
								.getLikeCount(), mProductBeans.get(i)
								.getVotes(), mProductBeans.get(i).getRates(),
						mProductBeans.get(i).getReports(), mProductBeans.get(i)
								.getCreated(), mProductBeans.get(i)
								.getPhotosArrayList(), mProductBeans.get(i)
								.getSticky());
			}
		}
	}

	// 返回顶部
	public void clickToTop(View v) {

		// setSelection jumps to the first row without a scroll animation.
		mList.setSelection(0);
	}

	@Override
	public void onBeforeChangeHeight() {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh checks the network again. When offline, it closes the header and shows a
		// toast instead of requesting.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(ByTimeView.this);
		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
			showToast("刷新失败，请检查网络再试...");
		}

	}

	@Override
	public void onLoadMore() {
		// Logs the analytics event first. When offline, only the footer is closed and no toast is
		// shown.
		MobclickAgent.onEvent(ByTimeView.this, "首页加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(ByTimeView.this);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
		}
	}

	/**
	 * Requests the page after the last loaded bean. The reply is handled by LoadMoreHandler.
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			// Without a loaded bean there is no cursor to continue from, so the footer is closed.
			if (mProductBeans == null || mProductBeans.isEmpty()) {
				mList.stopLoadMore();
				return;
			}
			// Every bean in a page carries that page's top-level cursor, so the last bean's cursor
			// asks for the page after it.
			Long last_curser = mProductBeans.get(mProductBeans.size() - 1)
					.getCursor();
			// A last cursor of 12345, for example, appends "&cursor=12345" to the same query the
			// first page uses.
			NetUtil.downloadString(
					UrlUtil.Endpoint
							+ "topics/?status=APPROVED&sort=created&direction=desc"
							+ "&cursor=" + last_curser, null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * Chooses the header label from the time elapsed since mUpdateDateTime. The label is in
	 * minutes under an hour, in hours under a day, "1 day" for exactly 24 whole hours, and
	 * otherwise the stored date.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			long diffTimeHours = 0;
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					// Values under a minute are raised to 60 seconds, so 30 s shows 1 minute.
					// Integer division turns 150 s into 2 minutes.
					diffTimeSecs = (diffTimeSecs < 60 ? 60 : diffTimeSecs);
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs / 60));
				}
			} else if ((diffTimeHours = diffTimeSecs / (60 * 60)) < 24) {
				mList.setRefreshTime(getResources().getString(
						R.string.listview_header_last_time_for_hour,
						diffTimeHours));
			} else if (diffTimeHours == 24) {
				mList.setRefreshTime(getResources().getString(
						R.string.listview_header_last_time_for_day, 1));
			} else {
				// From 25 whole hours on, the label shows the month and day of the last refresh.
				mList.setRefreshTime(getResources().getString(
						R.string.listview_header_last_time_for_date,
						mDateFormat.format(new Date(mUpdateDateTime))));
			}
		}
	}

	/**
	 * True when at least 1 minute (list refresh) or 36 minutes (otherwise) has passed since the
	 * last load. With no stored time (0), the elapsed time is the whole epoch value, so the result
	 * is true.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		return ((System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime);
	}

	private void stopListRefresh() {
		// Stops both the header and the footer, so neither spinner is left running whichever one
		// started.
		mList.stopRefresh();
		mList.stopLoadMore(); // 通知程序加载更多数据完毕
	}

	/**
	 *
	 * Description: 检查listview的内容是否超过36分钟未更新，如果超过，进行更新
	 */
	public void check2UpdateListView() {
		// With the last load 40 minutes ago, for example, the label is refreshed and the list
		// starts its refresh animation through startRefreshNot2OnRefresh.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Any queued message of the same kind is removed first, so at most one is pending.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	/**
	 * 读取SharedPreferences文件中的上一次更新时间。
	 */
	private long getUpdateDateTime() {
		// Returns 0 when the key was never written, which updateTextTime reads as "never
		// refreshed".
		return mPreferences.getLong("channel_update_times_home", 0);
	}

	/**
	 *
	 * Description: 保存当前时间到sharedpreference中去，用于Listview刷新。 @param nowTime
	 */
	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously and returns success. The field changes only on success, so
		// the in-memory time and the stored time stay equal.
		if (mPreferences.edit().putLong("channel_update_times_home", nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReciver);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all listener instances share one set of seen URIs. Entries
		 * are only ever added here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped, so a failed image does not count as displayed.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Handles the first-page reply. msg.what values 200, 0 and 201 carry the body in msg.obj, and
	 * 2046 only reloads the cache. Every branch then closes the dialog and schedules the refresh
	 * stop.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 0:
			case 201:
				dismissWaitingDialog();
				mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH); // 移除以前队列中的刷新
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
				// The refresh time is recorded before the body is checked, so it also advances
				// when the body's code is not 200.
				setUpdateDateTime(System.currentTimeMillis()); // 记录当前时间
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
					// A missing or unreadable "code" leaves the flag at 0, which sends the flow to
					// the cached copy.
					if (SyncFlag == 200) {
						try {
							// Only a body with code 200 is written to the cache file. A save
							// failure is only logged, and the response is still parsed.
							FileUtil.localSave(jsonString, FILE_PATH, "bytime");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							// A parse failure is swallowed. The adapter is still rebuilt from
							// whatever beans were added before the exception.
							initData(jsonString);
						} catch (JSONException e) {
						}
						mAdapter = new WishTimeAdapter(ByTimeView.this.mActivity,
								mProductBeans, imageLoader);
						mList.setAdapter(mAdapter);
						loadDataFromLocal();

					} else {
						loadLocalResource();
					}
				}
				break;
			default:
				break;
			case 2046:
				loadLocalResource();
				break;
			}
			// Runs for every msg.what. Removing the message cancels the 1000 ms stop queued above,
			// so the refresh actually stops about 300 ms after this point.
			dismissWaitingDialog();
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH); // 移除以前队列中的刷新
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 300);
			super.handleMessage(msg);
		}
	};

	/**
	 * Created when the field is initialized, so the receiver exists before onCreate registers it.
	 */
	private MyBroadcastReciver mBroadcastReciver = new MyBroadcastReciver();

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.vellarex.action.homeview")) {
				String flage = intent.getStringExtra("author");
			}

		}
	}

	/**
	 * Handles a load-more reply. Success codes with a body whose code is 200 are parsed with the
	 * same field mapping as initData and appended to the list. The footer is closed afterwards in
	 * every case.
	 */
	private Handler LoadMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 0:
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
						try {
							String dataString = messageContents_obj
									.getString("data");
							JSONObject dataString_obj = JsonHelper
									.loadJSON(dataString);
							JSONArray tobuy_item_list = dataString_obj
									.getJSONArray("topics");
							int list_length = tobuy_item_list.length();
							// Reusing and clearing the list means it holds only this page's beans
							// when they are appended below.
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<ToBuyListBean>();
							} else {
								mLoadMoreDatas.clear();
							}
							for (int i = 0; i < list_length; i++) {
								mProductItem = new ToBuyListBean();
								JSONObject obj = JsonHelper.getJSONObject(
										tobuy_item_list, i);
								mProductItem.setId(JsonHelper.getString(obj,
										"id"));
								mProductItem.setTitle(JsonHelper.getString(obj,
										"title"));
								// 用户信息
								String AuthorInfoString = obj
										.getString("author");
								JSONObject author_obj = JsonHelper
										.loadJSON(AuthorInfoString);
								mProductItem.setNickname(JsonHelper.getString(
										author_obj, "nickname"));
								mProductItem.setUserId(JsonHelper.getString(
										author_obj, "id"));
								mProductItem.setAvatar(JsonHelper.getString(
										author_obj, "avatar"));
								mProductItem.setEmail(JsonHelper.getString(
										author_obj, "email"));
								mProductItem.setPhone(JsonHelper.getString(
										author_obj, "phone"));
								mProductItem.setAvatar(JsonHelper.getString(
										author_obj, "avatar"));

								// 描述信息
								mProductItem.setContent(JsonHelper.getString(
										obj, "content"));
								mProductItem.setLink(JsonHelper.getString(obj,
										"link"));
								// 商品信息
								String ProductInfoString = obj
										.getString("product");
								JSONObject product_obj = JsonHelper
										.loadJSON(ProductInfoString);
								mProductItem.setItemID(JsonHelper.getString(
										product_obj, "id"));
								mProductItem
										.setLikeCount(JsonHelper.getInt(
												product_obj, "likeCount"));
								mProductItem.setTime(JsonHelper.getString(
										product_obj, "time"));
								mProductItem.setOriginalPrice(JsonHelper
										.getString(product_obj, "price"));
								mProductItem
										.setDiscountPrice(JsonHelper
												.getString(product_obj,
														"salePrice"));
								mProductItem
										.setShippingDescription(JsonHelper
												.getString(product_obj,
														"internationalFreight"));
								mProductItem
										.setOverseasFreight(JsonHelper
												.getString(product_obj,
														"overseasFreight"));
								mProductItem.setHomeFreight(JsonHelper
										.getString(product_obj, "homeFreight"));
								mProductItem.setFromSiteImgUrl(JsonHelper
										.getString(product_obj, "supplierLogo"));
								mProductItem.setCountry(JsonHelper.getString(
										product_obj, "country"));
								mProductItem.setCurrency(JsonHelper.getString(
										product_obj, "currency"));
								mProductItem.setWeight(JsonHelper.getString(
										product_obj, "weight"));
								mProductItem.setTax(JsonHelper.getString(
										product_obj, "tax"));
								mProductItem.setTariff(JsonHelper.getString(
										product_obj, "tariff"));
								// 图片信息
								JSONArray PhotoArray = obj
										.getJSONArray("photos");
								String[] photosArrayList = new String[PhotoArray
										.length()];
								for (int photoIndex = 0; photoIndex < PhotoArray
										.length(); photoIndex++) {
									photosArrayList[photoIndex] = JsonHelper
											.getStringFromArray(PhotoArray,
													photoIndex);
								}
								mProductItem
										.setPhotosArrayList(photosArrayList);
								mProductItem.setVotes(JsonHelper.getInt(obj,
										"votes"));
								mProductItem.setRates(JsonHelper.getInt(obj,
										"rates"));
								mProductItem.setReports(JsonHelper.getInt(obj,
										"reports"));
								// Like initData, this reads the page-level cursor, so the last
								// appended bean supplies the cursor for the next request.
								mProductItem.setCursor(JsonHelper.getLong(
										dataString_obj, "cursor"));
								mProductItem.setStatus(JsonHelper.getString(
										obj, "status"));
								mProductItem.setReason(JsonHelper.getString(
										obj, "reason"));
								mProductItem.setCreated(JsonHelper.getString(
										obj, "created"));
								mProductItem.setModified(JsonHelper.getString(
										obj, "modified"));
								mProductItem.setSticky(JsonHelper.getBoolean(
										obj, "sticky"));
								mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {
						}
						// New beans are appended to both the shared list and the adapter.
						mProductBeans.addAll(mLoadMoreDatas);
						// Each new bean is also added to the current adapter, after the beans
						// already shown.
						if (mProductBeans != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i)
										.getId(), mLoadMoreDatas.get(i)
										.getTitle(), mLoadMoreDatas.get(i)
										.getNickname(), mLoadMoreDatas.get(i)
										.getContent(), mLoadMoreDatas.get(i)
										.getLikeCount(), mLoadMoreDatas.get(i)
										.getVotes(), mLoadMoreDatas.get(i)
										.getRates(), mLoadMoreDatas.get(i)
										.getReports(), mLoadMoreDatas.get(i)
										.getCreated(), mLoadMoreDatas.get(i)
										.getPhotosArrayList(), mLoadMoreDatas
										.get(i).getSticky());
							}
							// Tells the list to redraw with the appended rows.
							mAdapter.notifyDataSetChanged();
							mList.stopLoadMore();
						} else {
							return;
						}
					}
				}
				break;
			default:
				break;
			}
			// Called on every path, so failure codes and null bodies also close the footer.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};
}
