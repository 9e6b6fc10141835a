/*
 * Shows one supplier's products as a paged list loaded from the server as JSON over POST. onCreate
 * reads the supplier id and title from the launching intent, sets up the list, a message handler
 * and the preferences store, then requests the first page through loadDataFromServer and
 * jsonToString. requestHandler parses that page with initData into the static mProductBeans and
 * installs a new adapter. Later pages come through onLoadMore or onRefresh, which pass the
 * adapter's last cursor to jsonToString; LoadMoreHandler appends the parsed items. The time of the
 * last first-page response is kept in SharedPreferences and shown as relative text in the list
 * header.
 */
package com.vellarex.haigou.ui.searchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListView.MyListViewListener, so the list calls back into onRefresh, onLoadMore and
 * onBeforeChangeHeight.
 */
public class SuppliersResultsActivity extends BaseListViewActivity implements MyListView.MyListViewListener {
	private Activity mActivity;
	private MyListView mList;
	private LinearLayout empty_view;
	private SearchResultstemAdapter mAdapter;
	/**
	 * Static, so the product list is shared by every instance of this screen; initData clears and
	 * refills it, and LoadMoreHandler appends to it.
	 */
	public static ArrayList<ProductBean> mProductBeans;
	/**
	 * A per-page buffer that is reused: it is cleared before each page is parsed, then copied into
	 * mProductBeans and the adapter.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas;// 加载更多数据的过渡
	/**
	 * Static holder for the item being parsed; after parsing, it points at the last product read.
	 */
	public static ProductBean mProductItem = null;
	private String SearchContent = "";
	private String supplierId = "";
	private TitleBar mTitleBar;
	/**
	 * 更新视图的标识
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;

	/**
	 * Codes 1 to 5 are the message kinds that mHandler switches on in onCreate.
	 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;

	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;

	private static final int DATE_CHANGE_FAIL = 4;

	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

	private Handler mHandler;

	/**
	 * Epoch milliseconds of the last successful first-page response, or 0 if none is stored; it is
	 * kept equal to the stored preference by setUpdateDateTime.
	 */
	private long mUpdateDateTime;
	private SimpleDateFormat mDateFormat;

	// 36分钟
	private static final long DIFF_UPDATE_TIME = 2 * 60 * 1000 * 18;

	/**
	 * The same string also serves as the preference key in getUpdateDateTime and
	 * setUpdateDateTime.
	 */
	private static final String PREFERENCES_FILE_NAME = "mylike_update_times";
	private SharedPreferences mPreferences;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results_view);
		mActivity = this;
		Intent intent = getIntent();
		if (intent != null) {

			SearchContent = intent.getStringExtra("content");
			supplierId = intent.getStringExtra("supplierId");
		}
		// Without a supplier id, the screen finishes and returns before any view is wired up, so
		// no request is sent.
		if (supplierId == null || "".equals(supplierId)) {
			showToast("供应商信息错误");
			finish();
			return;
		}
		mList = (MyListView) findViewById(R.id.like_list);
		mList.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		load_foot_view.setGravity(Gravity.CENTER);
		// The footer is added here, before requestHandler calls setAdapter.
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		// Pull-to-refresh is off and load-more is on, so new data arrives by appending at the
		// bottom.
		mList.setPullRefreshEnable(false);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of mModels, so row 1 maps to model 0. The header row and
				// footer rows fall outside mModels and are ignored.
				if (position >= 1 && (position - 1) < SearchResultstemAdapter.mModels.size()) {
					// The product's special flag chooses the details screen; both screens receive
					// the product's item id as "id".
					if (SearchResultstemAdapter.mModels.get(position - 1)
							.getIsSpecial()) {
						Intent it = new Intent(mActivity,
								SpecialProductDetailsActivity.class);
						it.putExtra(
								"id",
								SearchResultstemAdapter.mModels
										.get(position - 1)
										.getItemID());
						mActivity.startActivity(it);
					} else {
						Intent it = new Intent(mActivity,
								ProductDetailsActivity.class);
						it.putExtra(
								"id",
								SearchResultstemAdapter.mModels
										.get(position - 1)
										.getItemID());
						mActivity.startActivity(it);
					}
				}
			}
		});
		if (mDateFormat == null) {
			// Used by updateTextTime only when the last update is more than a day old, giving text
			// such as month and day.
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		if (mHandler == null) {
			// Maps message codes to list actions: success stops refreshing and jumps to row 1,
			// failure only stops the refresh, and the other codes show the refresh or update the
			// time text.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mList.setSelection(1);
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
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

		// Loads the stored timestamp before the first request so the header can show the age of
		// the last update at once.
		mUpdateDateTime = getUpdateDateTime();

		// UrlUtil.isConnected is a shared flag; it is refreshed here and read again in
		// loadDataFromServer and LoadMoreDataFromServer.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
		// Runs after the request is started; the title is SearchContent, which is null if the
		// intent had no "content" extra.
		titleBar();

	}

	/**
	 * 处理标题栏
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle(SearchContent, 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
					@Override
					public void onClick(View view,
							TitleBar.TITLE_CHILDVIEW_FLAG position) {
						switch (position) {
						case CHILD_LEFT_BUTTON:
							finish();
							break;
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Pairs with MobclickAgent.onResume in onResume so the analytics session brackets the time
		// this screen is visible.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Static launcher that puts the name and supplier id into the extras onCreate reads.
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity.
	 */
	public static final void onStar(Context context, String name, String id) {
		Intent intent = new Intent(context, SuppliersResultsActivity.class);
		intent.putExtra("content", name);
		intent.putExtra("supplierId", id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void loadDataFromServer() throws JSONException {
		// The dialog is dismissed by requestHandler when the first-page response arrives.
		showWaitingDialog("正在加载...");

		if (UrlUtil.isConnected) {
			// A null cursor selects the first-page path in jsonToString.
			jsonToString(null);
		} else
			showToast("网络不可用...");

	}

	/*
	 * json数据组装
	 */
	private void jsonToString(Long cursor) {
		// Builds the body {"data":{"supplierProducts":{"supplierId":…,"limit":20,"cursor":…}}}.
		// With a null cursor, the body cursor is "" and the URL ends in /0, and the reply goes to
		// requestHandler. With a cursor, it goes into both the body and the URL (for example,
		// cursor 1500 gives …/supplierProducts/<supplierId>/1500), and the reply goes to
		// LoadMoreHandler.
		Gson gson = new Gson();
		HashMap<String, Object> data1 = new HashMap<String, Object>();
		data1.put("supplierId", supplierId);
		data1.put("limit", 20);
		if (cursor != null && !"".equals(cursor)) {
			data1.put("cursor", cursor);
		} else {
			data1.put("cursor", "");
		}
		HashMap<String, Object> data2 = new HashMap<String, Object>();
		data2.put("supplierProducts", data1);
		HashMap<String, Object> data3 = new HashMap<String, Object>();
		data3.put("data", data2);
		// Removes every backslash from the serialized JSON text before it is logged and sent.
		String data_str = gson.toJson(data3).replace("\\", "");
		Log.i("TAG", data_str);
		if (cursor != null && !"".equals(cursor)) {
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint
					+ "/001/supplierProducts/" + supplierId + "/" + cursor,
					data_str, LoadMoreHandler);
		} else
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint
					+ "/001/supplierProducts/" + supplierId + "/" + 0,
					data_str, requestHandler);

	}

	// 更多加载---------------------------------------------------------------------------------------------------------
	private Handler LoadMoreHandler = new Handler() {
		// Handles the reply for a later page. msg.what 0, 200 or 201 carries the response string
		// in msg.obj. Only a body whose "code" is 200 is parsed, and its items are appended to
		// both mProductBeans and the adapter.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject obj = JsonHelper.loadJSON(jsonString);

					// Stays 0 if "code" is missing or unreadable, so such a body is skipped.
					int SyncFlag = 0;
					try {
						SyncFlag = obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							JSONArray product_list = obj.getJSONObject("data")
									.getJSONArray("supplierProducts");
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<ProductBean>();
							} else {
								mLoadMoreDatas.clear();
							}

							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								// Reads the same fields as initData; change both together if the
								// product JSON changes.
								mProductItem = new ProductBean();
								JSONObject product_obj = JsonHelper
										.getJSONObject(product_list, i);

								mProductItem.setItemID(JsonHelper.getString(
										product_obj, "id"));
								mProductItem.setProductImgUrl(JsonHelper
										.getString(product_obj, "photo"));
								mProductItem.setTitle(JsonHelper.getString(
										product_obj, "name"));
								mProductItem.setOriginalPrice(JsonHelper
										.getString(product_obj, "price"));
								mProductItem.setDiscountPrice(JsonHelper
										.getString(product_obj, "salePrice"));
								mProductItem.setFromSiteImgUrl(JsonHelper
										.getString(product_obj, "supplierLogo"));
								mProductItem
										.setShippingDescription(JsonHelper
												.getString(product_obj,
														"internationalFreight"));
								mProductItem.setLikeCount(JsonHelper.getString(
										product_obj, "likes"));
								mProductItem.setTime(JsonHelper.getString(
										product_obj, "time"));
								mProductItem
										.setInternationalFreight((JsonHelper
												.getString(product_obj,
														"internationalFreight")));
								mProductItem.setOverseasFreight((JsonHelper
										.getString(product_obj,
												"overseasFreight")));
								mProductItem.setHomeFreight((JsonHelper
										.getString(product_obj, "homeFreight")));
								mProductItem.setCurrency((JsonHelper.getString(
										product_obj, "currency")));
								mProductItem.setOffPercent((JsonHelper
										.getString(product_obj,
												"promotionPrice")));
								mProductItem.setCountry((JsonHelper.getString(
										product_obj, "country")));
								mProductItem
										.setTotalAmount((JsonHelper.getString(
												product_obj, "totalAmount")));
								mProductItem.setIsSpecial((JsonHelper
										.getBoolean(product_obj, "special")));// 是否是聚货特卖
								mProductItem.setIsComing((JsonHelper.getBoolean(
										product_obj, "coming")));// 是否是即将开卖
								mProductItem.setLabelType(JsonHelper.getString(
										product_obj, "labelType"));
								mProductItem.setLabelContent(JsonHelper
										.getString(product_obj, "labelContent"));
								// Each product keeps its own cursor value from the response.
								mProductItem.setCursor(JsonHelper.getLong(
										product_obj, "cursor"));

								// If a JSONException stops this loop partway, the items added so
								// far stay in mLoadMoreDatas and are still appended below.
								mLoadMoreDatas.add(mProductItem);

							}
						} catch (JSONException e) {
						}

						// mProductBeans is null when no first page was ever parsed; the load-more
						// indicator is stopped before returning.
						if (mProductBeans == null || mLoadMoreDatas == null) {
							mList.stopLoadMore();
							return;
						}
						mProductBeans.addAll(mLoadMoreDatas);
						mAdapter.addDataToFooter(mLoadMoreDatas);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;

			}
			// Runs for every message, including failures and non-200 codes, so the load-more
			// footer always stops spinning.
			mList.stopLoadMore();
			super.handleMessage(msg);

		};

	};

	// Handler-------------------------------------------------------------------------------------------------------------------------
	private Handler requestHandler = new Handler() {
		// Handles the first-page reply. For msg.what 0, 200 or 201 it dismisses the dialog, stores
		// the current time and stops the refresh, whatever the body holds. On code 200 it parses
		// with initData and replaces the list's adapter.
		@Override
		public void handleMessage(Message msg) {
			int SyncFlag;

			switch (msg.what) {
			case 0:
			case 200:
			case 201: {

				String jsonString = (String) msg.obj;
				dismissWaitingDialog();
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				if (jsonString != null) {
					JSONObject json = JsonHelper.loadJSON(jsonString);
					SyncFlag = 0;
					try {
						SyncFlag = json.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {

						try {

							setUpdateDateTime(System.currentTimeMillis());
							initData(jsonString);
						} catch (JSONException e) {

						}

						// A new adapter is created even if initData threw; if mProductBeans is
						// still null, the adapter is installed but no rows are added.
						mAdapter = new SearchResultstemAdapter(mActivity,
								mProductBeans, imageLoader);
						mAdapter.clean();
						mList.setAdapter(mAdapter);
						if (mProductBeans == null) {
							return;
						}
						mAdapter.addDataToFooter(mProductBeans);
					}
				}
			}

			}
			// Also runs for message codes outside 0, 200 and 201, so the waiting dialog is closed
			// on those too.
			dismissWaitingDialog();
			super.handleMessage(msg);

		}
	};

	/*
	 * 请求到的json数据解析
	 */
	public void initData(String jsonString) throws JSONException {

		// Throws JSONException if "data" or "supplierProducts" is missing; that happens before the
		// clear below, so an earlier list stays as it was.
		JSONObject obj = JsonHelper.loadJSON(jsonString);

		JSONArray product_list = obj.getJSONObject("data").getJSONArray(
				"supplierProducts");
		if (mProductBeans == null) {
			mProductBeans = new ArrayList<ProductBean>();
		} else {
			// Clearing rather than appending means the first-page result replaces any products
			// already held in the shared static list.
			mProductBeans.clear();
		}

		int product_length = product_list.length();

		// An empty page hides the list and shows empty_view; any item shows the list again.
		if (product_length == 0) {
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}

		for (int i = 0; i < product_length; i++) {
			mProductItem = new ProductBean();
			JSONObject product_obj = JsonHelper.getJSONObject(product_list, i);

			mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
			mProductItem.setProductImgUrl(JsonHelper.getString(product_obj,
					"photo"));
			mProductItem.setTitle(JsonHelper.getString(product_obj, "name"));
			mProductItem.setOriginalPrice(JsonHelper.getString(product_obj,
					"price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(product_obj,
					"salePrice"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj,
					"supplierLogo"));
			mProductItem.setShippingDescription(JsonHelper.getString(
					product_obj, "internationalFreight"));
			mProductItem.setLikeCount(JsonHelper
					.getString(product_obj, "likes"));
			mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
			mProductItem.setInternationalFreight((JsonHelper.getString(
					product_obj, "internationalFreight")));
			mProductItem.setOverseasFreight((JsonHelper.getString(product_obj,
					"overseasFreight")));
			mProductItem.setHomeFreight((JsonHelper.getString(product_obj,
					"homeFreight")));
			mProductItem.setCurrency((JsonHelper.getString(product_obj,
					"currency")));
			mProductItem.setOffPercent((JsonHelper.getString(product_obj,
					"promotionPrice")));
			mProductItem.setCountry((JsonHelper.getString(product_obj,
					"country")));
			mProductItem.setTotalAmount((JsonHelper.getString(product_obj,
					"totalAmount")));
			mProductItem.setIsSpecial((JsonHelper.getBoolean(product_obj,
					"special")));// 是否是聚货特卖
			mProductItem.setIsComing((JsonHelper.getBoolean(product_obj,
					"coming")));// 是否是即将开卖
			mProductItem.setLabelType(JsonHelper.getString(product_obj,
					"labelType"));
			mProductItem.setLabelContent(JsonHelper.getString(product_obj,
					"labelContent"));
			mProductItem.setCursor(JsonHelper.getLong(product_obj, "cursor"));
			Log.e("tag1", "" + mProductItem.getCursor());
			mProductBeans.add(mProductItem);

		}
	}

	@Override
	public void onBeforeChangeHeight() {
		// Refreshes the "last updated" text when the list header changes height.
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		// Does the same work as onLoadMore: it appends the next page rather than reloading the
		// first. Unlike onLoadMore, it shows a toast when offline.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		} else
			showToast("刷新失败，请检查网络再试...");

	}

	/**
	 * 回到列表顶部
	 * 
	 * @param v
	 */
	public void clickToTop(View v) {
		// Scrolls to position 0, the top of the list.
		mList.setSelection(0);
	}

	/**
	 * 返回
	 * 
	 * 
	 * @param v
	 */
	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * go and shopping
	 * 
	 * @param v
	 */
	public void GotoBuy(View v) {
		// Does nothing unless the home screen's bottom bar exists. Otherwise it selects item 2
		// there and, 30 ms later on a new Handler, pops every activity held by MyActivityManager.
		if (HomePageActivity.mBarBottom != null) {
			HomePageActivity.mBarBottom.setCurrentItem(2);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyActivityManager.getActivityManager().popAllActivity();
				}
			}, 30);
		}
	}

	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			// A null cursor from the adapter means there is nothing to page from, so only the
			// load-more indicator is stopped.
			Long last_curser = mAdapter.getLastCursor();
			// 判断数据为空
			if (last_curser != null) {
				jsonToString(last_curser);
			} else {
				mList.stopLoadMore();
			}
		} else
			showToast("网络不可用...");

	}

	private void updateTextTime() {
		// 0 means no stored update, so the generic header string is shown instead of an age.
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
			return;
		}

		// Worked cases: 45 s shows 1 minute (anything under 60 s rounds up to 1), 600 s shows 10
		// minutes, 7200 s shows 2 hours, 24 whole hours shows 1 day, and 25 hours or more shows
		// the date of the update.
		long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
		Resources resources;
		long diffTimeHours;
		if (diffTimeSecs < (3600)) {
			resources = getResources();
			if (resources != null) {
				mList.setRefreshTime(resources.getString(
						R.string.listview_header_last_time_for_min,
						(diffTimeSecs < 60) ? 1 : diffTimeSecs / 60));
			}
		} else if ((diffTimeHours = diffTimeSecs / 3600) < 24) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time_for_hour,
					diffTimeHours));
		} else if (diffTimeHours == 24) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time_for_day,
					diffTimeHours / 24));
		} else {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time_for_date,
					mDateFormat.format(new Date(mUpdateDateTime))));
		}
	}

	/**
	 * Ends both refresh and load-more, then selects row 1.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// Starts a header refresh without an onRefresh callback once 36 minutes have passed; a
		// stored time of 0 always meets this condition.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private long getUpdateDateTime() {
		// Returns 0 when nothing has been stored under the key yet.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// The in-memory time changes only if commit reports success, so the field and the stored
		// value stay equal.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onLoadMore() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		}
	}
}
