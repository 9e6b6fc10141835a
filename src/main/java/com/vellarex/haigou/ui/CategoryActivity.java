/*
 * Shows one product category as a list with pull-to-refresh and load-more, and keeps three stores
 * for it in step: the per-category product list in MainActivity, a JSON file per category under
 * FILE_PATH, and a last-update time per category in SharedPreferences. invisibleOnScreen(position)
 * must run before the other loaders, because it sets SelectedItemId, mPreferences, mDateFormat and
 * mHandler, which they all use. It then fills the adapter from memory or from the file, or fetches
 * from the server when the stored time is six hours old or more. Server replies reach
 * requestHandler, which saves, parses and rebuilds the list. LoadMoreHandler appends a page that
 * is fetched by cursor.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ListItemPostion;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.homeview.CategoryProductAdapter;
import com.vellarex.haigou.ui.categateview.HomeSearchBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MainActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {

	/**
	 * Pull-to-refresh list with a load-more footer; a header row takes adapter position 0, so
	 * product rows start at position 1.
	 */
	private MyListView mList;
	/**
	 * Product list of the shown category; the same object is stored in
	 * MainActivity.mCategoryListBeans, so clearing or appending here also changes that cached
	 * entry.
	 */
	public ArrayList<ProductBean> mCategoryProductBeans;
	/**
	 * Holds only the latest load-more page and is cleared before each page is parsed.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas;
	/**
	 * Scratch bean that the parse loops reuse as they build each product.
	 */
	public ProductBean mCategoryProductItem = null;
	private CategoryProductAdapter mAdapter;
	/**
	 * Read from the intent extra "tag" in onCreate.
	 */
	private String item_id;
	private Activity mActivity;
	/**
	 * Category index as a decimal string; it is parsed with Integer.valueOf to index the
	 * MainActivity lists and is appended to the cache file name, preference key and request URL.
	 */
	private String SelectedItemId;
	/**
	 * Message codes handled by mHandler in invisibleOnScreen.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * Serves as both the preferences file name and the key prefix, so category 3 is stored under
	 * "channel_update_times_3".
	 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	private HomeSearchBar mHomeSearchBar;
	private SharedPreferences mPreferences;
	private SimpleDateFormat mDateFormat;
	private Handler mHandler;
	private ProgressDialog mWaitDialog;
	private boolean mIsFristCount;
	/**
	 * Epoch milliseconds of the last successful update of this category; 0 means never, which
	 * makes every staleness check true.
	 */
	private long mUpdateDateTime;
	/**
	 * Saved first visible position and top offset for the current category, restored after each
	 * adapter rebuild.
	 */
	private ListItemPostion ListItemPostionIndex;
	/**
	 * Finished by the handler field below.
	 */
	private RefreshableView mPullToRefreshView;
	/**
	 * Environment.getDataDirectory() is usually "/data", which gives
	 * "/data/data/com.vellarex.haigou/vellarex/tempfile/".
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";

	public static void clickToTop() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.categoryview);

		Intent intent = getIntent();
		if (intent != null) {
			item_id = intent.getStringExtra("tag");
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.vellarex.action.category");
		mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);

		mActivity = this;

		mList = (MyListView) findViewById(R.id.category_list);
		mList.setAdapter(mAdapter);

		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		// When scrolling stops, records the first visible position and the pixel top of the first
		// child into MainActivity.mListItemPostions, so returning to this category can restore the
		// exact offset; SelectedItemId must already be set or the parse fails.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					Log.i("des",
							new StringBuilder().append(
									view.getLastVisiblePosition()).toString());
					int FirstVisiblePosition = view
							.getFirstVisiblePosition();
					View v = mList.getChildAt(0);
					// With no child views, such as an empty list, the offset falls back to 0.
					int getTop = (v == null) ? 0 : v.getTop();
					Log.i("des", "getTop is " + getTop);
					ListItemPostion mListItemPostion = new ListItemPostion();
					mListItemPostion.setPostion(FirstVisiblePosition);
					mListItemPostion.setTop(getTop);
					MainActivity.mListItemPostions.set(
							Integer.valueOf(SelectedItemId), mListItemPostion);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		// The foot view is a fixed footer, and load_more_view is handed to MyListView as its
		// load-more indicator; onLoadMore is the callback that fills it.
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (mCategoryProductBeans != null) {
					// Click positions are shifted by one for the header, so position 3 maps to
					// bean index 2; the footer at position size+1 maps to index size and fails
					// this check.
					if ((arg2 - 1) < mCategoryProductBeans.size()) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", mCategoryProductBeans.get(arg2 - 1)
								.getItemID());
						map.put("name", mCategoryProductBeans.get(arg2 - 1)
								.getTitle());
						map.put("type", SelectedItemId);
						MobclickAgent.onEvent(mActivity,"分类列表点击",map);
						// Connectivity is checked again at click time, and the shared
						// UrlUtil.isConnected flag is refreshed before the details screen is
						// opened with the product id.
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(mActivity);
						if (UrlUtil.isConnected) {
							Intent it = new Intent(CategoryActivity.this,
									ProductDetailsActivity.class);
							it.putExtra("id", mCategoryProductBeans.get(
									arg2 - 1).getItemID());
							startActivity(it);
						} else {
							showToast("加载失败，请检查网络再试...");
						}
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Ends the pull-to-refresh animation on mPullToRefreshView and shows the string toast_text for
	 * any message it receives.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshView.finishRefresh();
			Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT)
					.show();
		}
	};

	public void OnBackClick(View v) {
		this.finish();
	}

	/**
	 * Prefers the cache file for this category; without it, fetches when online, and otherwise
	 * calls loadLocalResource, which returns at once because the file is missing, then warns the
	 * user.
	 */
	public void initUI() {

		File files = new File(FILE_PATH, "category" + SelectedItemId);
		if (files.exists()) {

			loadLocalResource();
		} else {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.print(e.toString());
				}
			} else {
				loadLocalResource();
				showToast("加载数据失败，请检查网络再试...");
			}
		}

	}

	/**
	 * Marks the adapter busy only during a fling; idle and touch scrolling clear the flag.
	 * mAdapter must be non-null when this runs.
	 */
	OnScrollListener mScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 正在滚动时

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
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};
	private boolean isRefresh = false;

	/**
	 * Entry point for showing category postion: it reads the saved scroll position, clears the
	 * image memory cache, and sets up the date format and message handler once. It then chooses a
	 * data source. With the stored time at least six hours old, it fetches when online, and when
	 * offline it uses the memory list or else the file. With fresh data it uses the memory list,
	 * or else the file if one exists; with neither, nothing is loaded.
	 */
	public void invisibleOnScreen(int postion) {
		ListItemPostionIndex = MainActivity.mListItemPostions.get(Integer
				.valueOf(postion));
		// Any unfinished load-more from the previous category is stopped before SelectedItemId
		// switches.
		mList.stopLoadMore();
		imageLoader.clearMemoryCache();
		imageLoader.handleSlowNetwork(true);
		SelectedItemId = String.valueOf(postion);
		Log.i("SelectedItemId", "SelectedItemId is " + SelectedItemId);
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				Context.MODE_PRIVATE);
		if (mHandler == null) {
			// Created once and reused, so loadDataFromServer and the reflush2 helpers must not run
			// before the first call here.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;

					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						updateTextTime();
						break;

					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.startRefreshNot2OnRefresh();
						break;

					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					}
				}
			};
		}
		// Registers this list with MainActivity, then takes the cached product list for the
		// category; it may be null when the category has not been loaded yet.
		MainActivity.SetListObject(mList);
		mCategoryProductBeans = MainActivity.mCategoryListBeans.get(Integer
				.valueOf(SelectedItemId));
		// Read per category after mPreferences is set; getUpdateDateTime depends on both
		// SelectedItemId and mPreferences.
		mUpdateDateTime = getUpdateDateTime();
		Log.i("timecheck",
				"current time is "
						+ Long.valueOf(System.currentTimeMillis()).toString());
		Log.i("timecheck",
				"mUpdateDateTime is "
						+ Long.valueOf(mUpdateDateTime).toString());
		Log.i("timecheck",
				"DIFF_UPDATE_TIME is "
						+ Long.valueOf(DIFF_UPDATE_TIME).toString());
		// Example: an update at 09:00 gives a difference of 21,600,000 ms at 15:00, which equals
		// DIFF_UPDATE_TIME and triggers a refetch; a stored 0 always triggers one.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			Log.i("timecheck", "update");
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.print(e.toString());
				}
			} else {
				if (mCategoryProductBeans != null) {

					if (!mCategoryProductBeans.isEmpty())
						Log.i("des", mCategoryProductBeans.get(0).getTitle());
					// Offline with stale data: a new adapter is built from the in-memory beans, so
					// the old list is still shown; the toast below is shown in both offline
					// branches.
					mAdapter = new CategoryProductAdapter(mActivity,mList,imageLoader);
					mList.setAdapter(mAdapter);
					if (mCategoryProductBeans == null)
						return;
					for (int i = 0; i < mCategoryProductBeans.size(); i++) {
						mAdapter.addProduct(mCategoryProductBeans.get(i)
								.getItemID(), mCategoryProductBeans.get(i)
								.getTitle(), mCategoryProductBeans.get(i)
								.getSpecialPrice(), mCategoryProductBeans
								.get(i).getDiscountPrice(), mCategoryProductBeans
								.get(i).getOriginalPrice(), mCategoryProductBeans
								.get(i).getProductImgUrl(),
								mCategoryProductBeans.get(i)
										.getShippingDescription(),
								mCategoryProductBeans.get(i).getOffPercent(),
								mCategoryProductBeans.get(i)
										.getFromSiteImgUrl(),
								mCategoryProductBeans.get(i).getLikeCount(),
								mCategoryProductBeans.get(i).getTime(),
								mCategoryProductBeans.get(i)
										.getInternationalFreight(),
								mCategoryProductBeans.get(i)
										.getOverseasFreight(),
								mCategoryProductBeans.get(i).getHomeFreight(),
								mCategoryProductBeans.get(i).getCurrency(),
								mCategoryProductBeans.get(i).getTotalAmount(),
								mCategoryProductBeans.get(i).getIsLiked());
						// Runs inside the loop, so an empty list restores no position.
						mList.setSelectionFromTop(ListItemPostionIndex.getPostion(), ListItemPostionIndex.getTop());
					}
				} else {
					loadLocalResource();
				}

				showToast("加载数据失败，请检查网络再试...");
			}
		} else {
			Log.i("update", "no update");
			if (mCategoryProductBeans != null) {

				if (!mCategoryProductBeans.isEmpty())
					Log.i("des", mCategoryProductBeans.get(0).getTitle());
				// Fresh data already in memory: the adapter is rebuilt from it without any network
				// or file access.
				mAdapter = new CategoryProductAdapter(mActivity,mList,imageLoader);
				mList.setAdapter(mAdapter);
				if (mCategoryProductBeans != null) {
					for (int i = 0; i < mCategoryProductBeans.size(); i++) {
						mAdapter.addProduct(mCategoryProductBeans.get(i)
								.getItemID(), mCategoryProductBeans.get(i)
								.getTitle(), mCategoryProductBeans.get(i)
								.getSpecialPrice(), mCategoryProductBeans
								.get(i).getDiscountPrice(), mCategoryProductBeans
								.get(i).getOriginalPrice(), mCategoryProductBeans
								.get(i).getProductImgUrl(),
								mCategoryProductBeans.get(i)
										.getShippingDescription(),
								mCategoryProductBeans.get(i).getOffPercent(),
								mCategoryProductBeans.get(i)
										.getFromSiteImgUrl(),
								mCategoryProductBeans.get(i).getLikeCount(),
								mCategoryProductBeans.get(i).getTime(),
								mCategoryProductBeans.get(i)
										.getInternationalFreight(),
								mCategoryProductBeans.get(i)
										.getOverseasFreight(),
								mCategoryProductBeans.get(i).getHomeFreight(),
								mCategoryProductBeans.get(i).getCurrency(),
								mCategoryProductBeans.get(i).getTotalAmount(),
								mCategoryProductBeans.get(i).getIsLiked());
						mList.setSelectionFromTop(ListItemPostionIndex.getPostion(), ListItemPostionIndex.getTop());
					}
				}

			} else {
				// No memory copy: the file is used only when it exists, and otherwise the list
				// stays as it was.
				if (new File(FILE_PATH, "category" + SelectedItemId).exists()) {
					loadLocalResource();
				}
			}
		}

	}

	public void goneOnScreen() {

	}

	/**
	 * Returns 0 when this category has never been stamped.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME + "_"
				+ this.SelectedItemId, 0);
	}

	/**
	 * The field changes only after commit() reports success, so memory and disk agree on the
	 * stored time.
	 */
	private void setUpdateDateTime(long nowTime) {
		Editor editor = mPreferences.edit();
		if (editor.putLong(PREFERENCES_FILE_NAME + "_" + this.SelectedItemId,
				nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	/**
	 * Posts two messages to mHandler that update the header time text and show the refresh header
	 * without calling onRefresh again. It then requests the category URL, for example
	 * ".../categories/3/" for SelectedItemId "3", and the reply is delivered to requestHandler.
	 */
	public void loadDataFromServer() throws JSONException {
		reflush2UpdateTextTime();
		reflush2UpdateListView();
		Log.i("update", String.valueOf(mUpdateDateTime));
		// 网络可用
		if (UrlUtil.isConnected) {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");

			params.add(new BasicNameValuePair("json", jsonObject.toString()));
			Log.i("SelectedItemId", "URL is " + SelectedItemId);
			NetUtil.downloadString("https://api.shop.example/api/categories/"
					+ SelectedItemId + "/", null, requestHandler);
		} else {
			// Offline: the header is closed at once and no request is made.
			mList.stopRefresh();

			showToast("网络不可用...");
		}
	}

	/**
	 * Rebuilds the list from the cache file for SelectedItemId. It returns silently if the file is
	 * missing or cannot be opened, and any later error, including a JSON parse failure, is
	 * swallowed by the outer catch so the current list stays unchanged.
	 */
	private void loadLocalResource() {
		InputStream instreamChannelInfo;
		StringBuilder strbufClass = null;
		try {
			if (!new File(FILE_PATH, "category" + SelectedItemId).exists())
				return;
			instreamChannelInfo = new FileInputStream(FILE_PATH + "/"
					+ "category" + SelectedItemId);
		} catch (Exception e) {
			return;
		}
		try {
			strbufClass = new StringBuilder();
			byte[] buffer = new byte[2 * 1024];

			int size = -1;
			// read returns -1 at end of stream. Chunks of up to 2,048 bytes are collected and
			// decoded once with the platform default charset.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// A read of 0 bytes would also end this loop, but for a FileInputStream with a
			// non-empty buffer the end of the file is signalled by -1.
			while ((size = instreamChannelInfo.read(buffer)) > 0) {
				bytes.write(buffer, 0, size);
			}
			strbufClass.append(bytes.toString());

			Log.i("test4", "---------------" + strbufClass.toString());
			// The file holds the full server body, so initData reads the same "data" and
			// "products" layout as a live response.
			initData(strbufClass.toString().trim());

			// A fresh adapter is always created, so rows from another category never carry over.
			mAdapter = new CategoryProductAdapter(mActivity,mList,imageLoader);
			mList.setAdapter(mAdapter);

			if (mCategoryProductBeans == null)
				return;
			for (int i = 0; i < mCategoryProductBeans.size(); i++) {
				mAdapter.addProduct(mCategoryProductBeans.get(i)
						.getItemID(), mCategoryProductBeans.get(i)
						.getTitle(), mCategoryProductBeans.get(i)
						.getSpecialPrice(), mCategoryProductBeans.get(i)
						.getDiscountPrice(), mCategoryProductBeans.get(i)
						.getOriginalPrice(), mCategoryProductBeans.get(i)
						.getProductImgUrl(), mCategoryProductBeans.get(i)
						.getShippingDescription(), mCategoryProductBeans
						.get(i).getOffPercent(), mCategoryProductBeans
						.get(i).getFromSiteImgUrl(),
						mCategoryProductBeans.get(i).getLikeCount(),
						mCategoryProductBeans.get(i).getTime(),
						mCategoryProductBeans.get(i)
								.getInternationalFreight(),
						mCategoryProductBeans.get(i).getOverseasFreight(),
						mCategoryProductBeans.get(i).getHomeFreight(),
						mCategoryProductBeans.get(i).getCurrency(),
						mCategoryProductBeans.get(i).getTotalAmount(),
						mCategoryProductBeans.get(i).getIsLiked());
			}
			// Save to Memory;
			MainActivity.mCategoryListBeans
					.set(Integer.valueOf(SelectedItemId), null);
			// Storing the parsed list in this category's slot lets the next invisibleOnScreen for
			// it use memory instead of the file.
			MainActivity.mCategoryListBeans.set(
					Integer.valueOf(SelectedItemId), mCategoryProductBeans);

			mList.setSelected(true);
			// Go to the position of the pager
			mList.setSelectionFromTop(
					ListItemPostionIndex.getPostion(), ListItemPostionIndex.getTop());

		} catch (Exception e) {
		}
	}

	/**
	 * Parses a body shaped like {"data": {"products": [...]}}; "data" is read as a string and
	 * parsed again, which also accepts a nested object because getString returns its JSON text.
	 * The existing list is cleared and refilled in place instead of being replaced.
	 */
	public void initData(String jsonString) throws JSONException {

		String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		Log.i("test6", "init fen lei Data is called");
		if (mCategoryProductBeans == null)
			mCategoryProductBeans = new ArrayList<ProductBean>();
		else
			mCategoryProductBeans.clear();
		// A missing "products" key throws JSONException before any bean is added, leaving the list
		// cleared.
		JSONArray product_list = dataString_obj.getJSONArray("products");
		Log.i("T2", "dataString_obj is" + product_list);
		int product_length = product_list.length();
		for (int i = 0; i < product_length; i++) {
			mCategoryProductItem = new ProductBean();
			JSONObject product_list_obj = JsonHelper
					.getJSONObject(product_list, i);
			mCategoryProductItem.setItemID(JsonHelper.getString(
					product_list_obj, "id"));
			mCategoryProductItem.setProductImgUrl(JsonHelper.getString(
					product_list_obj, "photo"));
			mCategoryProductItem.setTitle(JsonHelper.getString(product_list_obj,
					"name"));
			mCategoryProductItem.setOriginalPrice(JsonHelper.getString(
					product_list_obj, "price"));
			mCategoryProductItem.setDiscountPrice(JsonHelper.getString(
					product_list_obj, "salePrice"));
			mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(
					product_list_obj, "supplierLogo"));
			// "internationalFreight" fills both the shipping description and the international
			// freight field.
			mCategoryProductItem.setShippingDescription(JsonHelper.getString(
					product_list_obj, "internationalFreight"));
			mCategoryProductItem.setLikeCount(JsonHelper.getString(
					product_list_obj, "likes"));
			mCategoryProductItem.setTime(JsonHelper.getString(product_list_obj,
					"time"));

			mCategoryProductItem.setInternationalFreight(JsonHelper.getString(
					product_list_obj, "internationalFreight"));
			mCategoryProductItem.setOverseasFreight(JsonHelper.getString(
					product_list_obj, "overseasFreight"));
			mCategoryProductItem.setHomeFreight(JsonHelper.getString(
					product_list_obj, "homeFreight"));
			mCategoryProductItem.setCurrency(JsonHelper.getString(
					product_list_obj, "currency"));
			// The offPercent field is taken from the "promotionPrice" key.
			mCategoryProductItem.setOffPercent(JsonHelper.getString(
					product_list_obj, "promotionPrice"));
			// The cursor of the last bean is what LoadMoreDataFromServer sends to fetch the next
			// page.
			mCategoryProductItem.setCursor(JsonHelper.getLong(product_list_obj,
					"cursor"));
			mCategoryProductItem.setTotalAmount(JsonHelper.getString(
					product_list_obj, "totalAmount"));
			// Like state is not read from the response; every parsed product starts as not liked.
			mCategoryProductItem.setIsLiked(false);
			mCategoryProductBeans.add(mCategoryProductItem);

			Log.i("test1", "555555" + JsonHelper.getString(product_list_obj, "name"));

		}
	}

	// 列表头高度变化前更新刷新时间
	@Override
	public void onBeforeChangeHeight() {
		// Refreshes the relative time label just before the header height changes, so the header
		// shows the current age.
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		// The flag tells requestHandler to jump to the first product row instead of restoring the
		// saved scroll position, and it is reset there.
		isRefresh = true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.print(e.toString());
			}
		} else {
			mList.stopRefresh();
			// Offline: selecting position 1 moves the list to the first product row below the
			// header.
			mList.setSelection(1);

			showToast("刷新失败，请检查网络再试...");
		}
	}

	@Override
	public void onLoadMore() {
		// Counted as an analytics event before the connectivity check, so offline attempts are
		// counted too.
		MobclickAgent.onEvent(this, "分类加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		} else {
			// Offline: only the footer is stopped, with no toast.
			mList.stopLoadMore();
		}
	}

	/**
	 * Receives the category fetch. Statuses 0, 200 and 201 are handled; all others only reach the
	 * log and super call below.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// The time is stamped as soon as a handled status arrives, before the body is
				// checked, so a body with another code still delays the next automatic refetch by
				// six hours.
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				String jsonString = (String) msg.obj;
				Log.i("test", "jsonString is " + jsonString);

				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// A missing or non-integer "code" leaves 0, which takes the fallback to the
					// cache file.
					int SyncFlag = 0;
					try {

						SyncFlag = messageContents_obj.getInt("code");
						Log.i("T2", "SyncFlag is " + SyncFlag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// On code 200 the body is saved first, then parsed, so the file and the memory
					// list come from the same response.
					if (SyncFlag == 200) {
						try {

							// Only a body with code 200 is written to "category" + SelectedItemId.
							// loadLocalResource and initUI read that same file name.
							FileUtil.localSave(jsonString, FILE_PATH, "category"
									+ SelectedItemId);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							setUpdateDateTime(System.currentTimeMillis());
							initData(jsonString);
						} catch (JSONException e) {
							Log.i("T2", "messageContents_array is"
									+ e.toString());
						}

						// Rebuilt from the freshly parsed list; a parse error above leaves
						// whatever initData added before it failed.
						mAdapter = new CategoryProductAdapter(mActivity,mList,imageLoader);
						mList.setAdapter(mAdapter);

						if (mCategoryProductBeans == null)
							return;
						for (int i = 0; i < mCategoryProductBeans.size(); i++) {
							mAdapter.addProduct(
									mCategoryProductBeans.get(i).getItemID(),
									mCategoryProductBeans.get(i).getTitle(),
									mCategoryProductBeans.get(i)
											.getSpecialPrice(),
									mCategoryProductBeans.get(i)
											.getDiscountPrice(),
									mCategoryProductBeans.get(i)
											.getOriginalPrice(),
									mCategoryProductBeans.get(i)
											.getProductImgUrl(),
									mCategoryProductBeans.get(i)
											.getShippingDescription(),
									mCategoryProductBeans.get(i)
											.getOffPercent(),
									mCategoryProductBeans.get(i)
											.getFromSiteImgUrl(),
									mCategoryProductBeans.get(i).getLikeCount(),
									mCategoryProductBeans.get(i).getTime(),
									mCategoryProductBeans.get(i)
											.getInternationalFreight(),
									mCategoryProductBeans.get(i)
											.getOverseasFreight(),
									mCategoryProductBeans.get(i)
											.getHomeFreight(),
									mCategoryProductBeans.get(i).getCurrency(),
									mCategoryProductBeans.get(i)
											.getTotalAmount(),
									mCategoryProductBeans.get(i).getIsLiked());
						}
						MainActivity.mCategoryListBeans.set(
								Integer.valueOf(SelectedItemId), null);
						MainActivity.mCategoryListBeans.set(
								Integer.valueOf(SelectedItemId),
								mCategoryProductBeans);
						// A user pull-to-refresh lands on the first product row; any other load
						// restores the saved position for this category.
						if (isRefresh == true) {
							mList.setSelection(1);
							isRefresh = false;
						} else {
							mList.setSelected(true);
							// Go to the item of postion
							mList.setSelectionFromTop(
									ListItemPostionIndex.getPostion(), ListItemPostionIndex.getTop());
						}
						// This break leaves the switch before the log and super call at the end;
						// other paths reach them.
						break;
					} else {

						// A body with another code shows the last cached copy instead.
						loadLocalResource();
					}
				}
				break;
			}

			Log.i("test", "status=" + msg.what);

			super.handleMessage(msg);
		}
	};
	/**
	 * Receives one load-more page. The page is parsed into mLoadMoreDatas, appended to the
	 * category list and its MainActivity entry, and only the new rows are added to the existing
	 * adapter, so the current scroll position is kept.
	 */
	private Handler LoadMoreHandler = new Handler() {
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

						if (mLoadMoreDatas == null)
							mLoadMoreDatas = new ArrayList<ProductBean>();
						else
							mLoadMoreDatas.clear();
						try {
							String dataString = messageContents_obj
									.getString("data");
							JSONObject dataString_obj = JsonHelper
									.loadJSON(dataString);

							Log.i("test6", "init fen lei Data is called");
							JSONArray product_list = dataString_obj
									.getJSONArray("products");
							Log.i("T2", "dataString_obj is" + product_list);
							int product_length = product_list.length();
							// An empty page means no more products; the toast is shown and nothing
							// is appended.
							if (product_length == 0)
								Toast.makeText(mActivity, "没有更多了...", 5000)
										.show();
							for (int i = 0; i < product_length; i++) {
								mCategoryProductItem = new ProductBean();
								JSONObject product_list_obj = JsonHelper
										.getJSONObject(product_list, i);
								mCategoryProductItem.setItemID(JsonHelper
										.getString(product_list_obj, "id"));
								mCategoryProductItem.setProductImgUrl(JsonHelper
										.getString(product_list_obj, "photo"));
								mCategoryProductItem.setTitle(JsonHelper
										.getString(product_list_obj, "name"));
								mCategoryProductItem
										.setOriginalPrice(JsonHelper.getString(
												product_list_obj, "price"));
								mCategoryProductItem
										.setDiscountPrice(JsonHelper.getString(
												product_list_obj, "salePrice"));
								mCategoryProductItem
										.setFromSiteImgUrl(JsonHelper
												.getString(product_list_obj,
														"supplierLogo"));
								mCategoryProductItem
										.setShippingDescription(JsonHelper
												.getString(product_list_obj,
														"internationalFreight"));
								mCategoryProductItem.setLikeCount(JsonHelper
										.getString(product_list_obj, "likes"));
								mCategoryProductItem.setTime(JsonHelper
										.getString(product_list_obj, "time"));
								mCategoryProductItem
										.setInternationalFreight(JsonHelper
												.getString(product_list_obj,
														"internationalFreight"));
								mCategoryProductItem
										.setOverseasFreight(JsonHelper
												.getString(product_list_obj,
														"overseasFreight"));
								mCategoryProductItem
										.setHomeFreight(JsonHelper.getString(
												product_list_obj, "homeFreight"));
								mCategoryProductItem
										.setCurrency(JsonHelper.getString(
												product_list_obj, "currency"));
								mCategoryProductItem
										.setOffPercent(JsonHelper.getString(
												product_list_obj,
												"promotionPrice"));
								mCategoryProductItem.setCursor(JsonHelper
										.getLong(product_list_obj, "cursor"));
								mCategoryProductItem
										.setTotalAmount(JsonHelper.getString(
												product_list_obj, "totalAmount"));
								mCategoryProductItem.setIsLiked(false);

								mLoadMoreDatas.add(mCategoryProductItem);

								Log.i("test1",
										"555555"
												+ JsonHelper.getString(
														product_list_obj,
														"name"));

							}
						} catch (JSONException e) {
							Log.i("T2", "messageContents_array is"
									+ e.toString());
						}
						// If parsing stopped partway with a JSONException, the products parsed
						// before the error are still appended.
						mCategoryProductBeans.addAll(mLoadMoreDatas);

						MainActivity.mCategoryListBeans.set(
								Integer.valueOf(SelectedItemId), null);
						MainActivity.mCategoryListBeans.set(
								Integer.valueOf(SelectedItemId),
								mCategoryProductBeans);

						if (mCategoryProductBeans != null) {
							// Adds only the new page to the adapter already in place, without a
							// rebuild, then notifies it once for the whole batch.
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(
										mLoadMoreDatas.get(i).getItemID(),
										mLoadMoreDatas.get(i).getTitle(),
										mLoadMoreDatas.get(i)
												.getSpecialPrice(),
										mLoadMoreDatas.get(i)
												.getDiscountPrice(),
										mLoadMoreDatas.get(i)
												.getOriginalPrice(),
										mLoadMoreDatas.get(i)
												.getProductImgUrl(),
										mLoadMoreDatas.get(i)
												.getShippingDescription(),
										mLoadMoreDatas.get(i).getOffPercent(),
										mLoadMoreDatas.get(i)
												.getFromSiteImgUrl(),
										mLoadMoreDatas.get(i).getLikeCount(),
										mLoadMoreDatas.get(i).getTime(),
										mLoadMoreDatas.get(i)
												.getInternationalFreight(),
										mLoadMoreDatas.get(i)
												.getOverseasFreight(),
										mLoadMoreDatas.get(i).getHomeFreight(),
										mLoadMoreDatas.get(i).getCurrency(),
										mLoadMoreDatas.get(i).getTotalAmount(),
										mLoadMoreDatas.get(i).getIsLiked());
							}
							mAdapter.notifyDataSetChanged();

							mList.stopLoadMore();

							break;
						}
						return;
					}
				}

				break;
			}

			Log.i("loadmore", "status=" + msg.what);

			super.handleMessage(msg);
		}
	};

	/**
	 * Asks for the page after the last loaded product, for example ".../categories/3/?cursor=1024"
	 * when the last bean's cursor is 1024; an empty or null list just closes the footer.
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			if (mCategoryProductBeans == null
					|| mCategoryProductBeans.size() <= 0) {
				mList.stopLoadMore();
			} else {
				Long last_curser = mCategoryProductBeans.get(
						mCategoryProductBeans.size() - 1).getCursor();
				NetUtil.downloadString("https://api.shop.example/api/categories/"
						+ SelectedItemId + "/?cursor=" + last_curser, null,
						LoadMoreHandler);
			}

		} else {
			// onLoadMore checks connectivity before calling this method, so this branch only runs
			// when a caller skips that check.
			showToast("网络不可用...");
		}
	}

	/**
	 * Formats the age of mUpdateDateTime for the list header. For example, 45 s shows 1 minute,
	 * 125 s shows 2 minutes, and 7,200 s shows 2 hours. Any time within the 24th hour (86,400 to
	 * 89,999 s) shows 1 day, and 25 hours or more shows the update date in the mDateFormat
	 * pattern.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {

					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							Long.valueOf(
									diffTimeSecs < 60 ? 1 : diffTimeSecs / 60)));
				}
			} else {
				// Integer division: 5,399 s gives 1 hour.
				long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day,
							Integer.valueOf(1)));
				} else {
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_date,
									mDateFormat.format(new Date(mUpdateDateTime)))
							.toString());
				}
			}
		}
	}

	/**
	 * 判断距上次更新是否已超过时限
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		// Picks a 60,000 ms limit for list refresh checks and the 21,600,000 ms (six hour) limit
		// otherwise, then compares it with the age of the last update.
		long diffUpdateTime;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
	}

	private void stopListRefresh() {
		// 停止下拉刷新和加载更多
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	/**
	 * 判断是否满足重新更新ListView的数据的条件 如果满足更新则更新
	 */
	public void check2UpdateListView() {
		// Uses the same six hour rule as invisibleOnScreen, but only shows the refresh header and
		// label without calling onRefresh.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	/**
	 * 更新ListView刷新时间的UI
	 */
	private void reflush2UpdateTextTime() {
		// Removing any pending copy first keeps at most one label update queued, however often
		// this is called.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * 更新ListView的刷新
	 */
	private void reflush2UpdateListView() {
		// Same pattern for the refresh header: at most one pending request to show it.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	/**
	 * Six hours in milliseconds, 6 × 60 × 60 × 1000 = 21,600,000; data younger than this is reused
	 * from memory or the file.
	 */
	private static final long DIFF_UPDATE_TIME = 6 * 60 * 60 * 1000;
	/**
	 * One minute in milliseconds, used only by checkTimeIsOver when isListRefresh is true.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60 * 1000;
}
