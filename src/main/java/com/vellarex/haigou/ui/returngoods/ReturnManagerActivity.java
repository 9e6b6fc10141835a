/*
 * Shows a pull-to-refresh list of return orders fetched from the refund orders endpoint, paged by
 * a server cursor. onCreate wires the list view, its header and footers and the UI handler, then
 * loadDataFromServer sends the first-page request; requestHandler parses the reply through
 * initData and jsonCommon and rebuilds the adapter. onLoadMore requests the next page with
 * mLastCursor, and LoadMoreHandler appends that page to the same list and adapter. The statue
 * field records which kind of request was last sent, so reInitData (run on a 401 reply at resume
 * or on the login broadcast) can repeat it. The time of the last delivered reply is kept in
 * SharedPreferences and shown as relative text in the list header.
 */
package com.vellarex.haigou.ui.returngoods;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the list's refresh and load-more callbacks. It also overrides reInitData, which the
 * login broadcast and a 401 reply both lead to.
 */
public class ReturnManagerActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener, ControlJumpUtil {

	private final static boolean ISDEBUG = false;
	private static final String TAG = "ReturnManagerActivity";
	
	/**
	 * The same string is used as the key inside this preferences file for the last-update
	 * timestamp.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_update_times";

	/**
	 * 36 * 60 * 1000 = 2,160,000 ms, or 36 minutes. check2UpdateListView compares the time since
	 * the last load against this.
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000L;

	/**
	 * Message codes handled by mHandler on the main thread.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

	/**
	 * Millis of the last delivered first-page reply, or 0 if there has never been one. onCreate
	 * loads it from preferences.
	 */
	private long mUpdateDateTime;
	private SimpleDateFormat mDateFormat;

	private SharedPreferences mPreferences;

	private MyListView mReturnItemListView;
	/**
	 * Static flag that onResume reads. When it is true, the list reloads once and the flag is
	 * cleared.
	 */
	public static Boolean isRefresh;
	private ReturnGoodsManagerAdapter mAdapter;
	private Activity mActivity;
	/**
	 * Rows behind the adapter. initData clears and refills it for a first page, and load-more
	 * appends to it.
	 */
	public ArrayList<ReturnGoodBean> mReturnListItemBeans;
	private LinearLayout load_foot_view, load_more_view,
			headerLinearLayout;
	private LayoutInflater mInflater;
	private Handler mHandler;
	public ReturnGoodBean mReturnGoodItem = null;
	private TitleBar mTitleBar;
	private int mFromFlag = 0;
	private LinearLayout empty_view;
	/**
	 * Cursor from the most recently parsed reply. It is appended as "?cursor=" to the next
	 * load-more request.
	 */
	private long mLastCursor;
	/**
	 * Holds one load-more page at a time. It is cleared and refilled for each reply.
	 */
	public ArrayList<ReturnGoodBean> mLoadMoreDatas;
	private SharedPreferences mUserCookies = null;

	public static final int RETURN_STATUS_APPLY_PASS = 2050;
	public static final int RETURN_STATUS_RETURN_PASS = 6020;
	public static final int RETURN_STATUS_REFUSE = 9999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_return_manager_layout);
		mUserCookies = getSharedPreferences("LoginCookies",
				MODE_PRIVATE);
		mInflater = LayoutInflater.from(this);
		if (mDateFormat == null) {
			// Month-and-day format, used by updateTextTime when the last update is more than a day
			// old.
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);

		Intent intent = getIntent();
		if (intent != null) {
			// Stays 0 when the intent has no "from" extra.
			mFromFlag = intent.getIntExtra("from", 0);
		}
		mActivity = this;
		// Resets a value left by an earlier instance, so the first onResume does not reload on top
		// of the load that onCreate starts.
		isRefresh = false;
		mReturnItemListView = (MyListView) findViewById(R.id.category_list);
		mReturnItemListView.setListViewListener(this);

		// Created on the UI thread, so its messages run there and may touch views.
		if (mHandler == null) {
			mHandler = new Handler() {
				public void handleMessage(android.os.Message m) {
					switch (m.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mReturnItemListView.setSelection(1);
						updateTextTime();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mReturnItemListView.setSelection(0);
						mReturnItemListView.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mReturnItemListView.stopRefresh();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					default:
						break;
					}
				};
			};
		}

		// The header and footer views are added here, before any adapter is set; requestHandler
		// sets the adapter later.
		load_foot_view = (LinearLayout) mInflater.inflate(
				R.layout.list_foot_view, null);
		load_more_view = (LinearLayout) mInflater.inflate(
				R.layout.load_more_view, null);
		headerLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.bl_return_listview_header, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mReturnItemListView.addFooterView(load_foot_view);
		mReturnItemListView.addHeaderView(headerLinearLayout);
		mReturnItemListView.setCanLoadMore(true);
		mReturnItemListView.setLoadMoreView(load_more_view);
		// Read from storage so the header can show the time since the last load even after a
		// restart.
		mUpdateDateTime = getUpdateDateTime();
		// UrlUtil.isConnected is a shared flag. It is refreshed here and before each request.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			loadDataFromServer();
		}
		titleBar();
		// Must stay paired with cancleReciver in onDestroy.
		registerReciver();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("退货管理", 0);
		// The back button in the title bar and the hardware back key both only finish this screen.
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);

		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

					@Override
					public void onClick(View v,
							TitleBar.TITLE_CHILDVIEW_FLAG which) {

						switch (which) {
						case CHILD_LEFT_BUTTON:

							finish();
							break;

						default:
							break;
						}

					}
				});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause call and the browse "end" report pair with the "begin" report in
		// onResume, under the path "/return/list".
		MobclickAgent.onPause(this);
		ReportDataUtil.updataBrowse(this, "end", "/return/list");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/return/list");
		// currentCode holds the JSON "code" of the most recent reply from either handler. A 401
		// passes control to reInitData, which clears it.
		if (currentCode == 401) {
			reInitData();
		} else if (isRefresh) {
			isRefresh = false;
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops any load-more in progress, shows the waiting dialog, sets statue to 1 so a retry
	 * repeats the first page, queues a header time update, then sends the request; the reply
	 * arrives in requestHandler. When offline it only stops the refresh and dismisses the dialog.
	 */
	public void loadDataFromServer() {

		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		mReturnItemListView.stopLoadMore();
		if (UrlUtil.isConnected) {
			showWaitingDialog("加载中...");
			statue = 1;
			reflush2UpdateTextTime();
			NetUtil.downloadString(UrlUtil.Endpoint + "refund/client/refund_orders",
						null, requestHandler);
		} else {
			mReturnItemListView.stopRefresh();
			dismissWaitingDialog();
		}
	}
	
	/**
	 * 0 means no request has been sent yet, 1 means the last one was a first-page load and 2 a
	 * load-more. reInitData chooses what to repeat from this value.
	 */
	private int statue = 0;
	/**
	 * m.what values 200, 201 and 0 all count as a delivered reply with a body. The JSON "code"
	 * inside the body then picks the branch.
	 */
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 200:
			case 201:
			case 0:
				// The timestamp is saved for any delivered reply, before the body is checked, so
				// an error reply also resets the "last updated" text.
				setUpdateDateTime(System.currentTimeMillis());
				dismissWaitingDialog();
				mReturnItemListView.stopRefresh();
				String result = (String) m.obj;
				if (result != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(result);
					// If "code" is missing, SyncFlag stays 0 and the default branch shows the
					// "data" field as an error toast.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					switch (SyncFlag) {
					case 200:
						try {
							initData(result);
						} catch (JSONException err) {

						}
						// A new adapter is made on every successful first page, so the list is
						// replaced rather than appended to.
						mAdapter = new ReturnGoodsManagerAdapter(mActivity,mReturnItemListView, imageLoader);
						mAdapter.clean();
						mReturnItemListView.setAdapter(mAdapter);
						if (mReturnListItemBeans != null) {
							for (int i = 0; i < mReturnListItemBeans.size(); i++) {
								mAdapter.addProduct(mReturnListItemBeans.get(i).getId(),
										mReturnListItemBeans.get(i).getReturnGoodsList(),
										mReturnListItemBeans.get(i).getRefundCode(),
										mReturnListItemBeans.get(i).getRefundRemark(),
										mReturnListItemBeans.get(i).getRefundTip(),
										mReturnListItemBeans.get(i).getShortRefundTip(),
										mReturnListItemBeans.get(i).getPackageId());
							}
							mAdapter.notifyDataSetChanged();
						} else {
							// Leaves early without the trailing dismiss; the dialog was already
							// dismissed above.
							return;
						}
						break;
					case 401:
						// currentCode is now 401, so the next onResume calls reInitData.
						UrlUtil.ConvertErrorInfo(ReturnManagerActivity.this);
						break;

					default:
						try {
							String errorMessage = messageContents_obj
									.getString("data");
							showToast(UrlUtil
									.ConvertErrorInfo(errorMessage));
						} catch (JSONException err) {
							err.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
			// Also covers m.what values outside the reply branch, which never reach the dismiss at
			// the top.
			dismissWaitingDialog();
			super.handleMessage(m);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleReciver();
	}

	/**
	 * The rows array is read here only to switch between the empty view and the list. If "rows" is
	 * absent, the list stays visible. jsonCommon then parses the reply again and fills the cleared
	 * list.
	 */
	public void initData(String result) throws JSONException {

		JSONObject messageContents_obj = JsonHelper.loadJSON(result);
		String dataString = JsonHelper.getString(messageContents_obj, "data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		JSONArray returnGoodlist = JsonHelper.getJSONArray(dataString_obj,
				"rows");
		if (mReturnListItemBeans == null) {
			mReturnListItemBeans = new ArrayList<ReturnGoodBean>();
		} else {
			mReturnListItemBeans.clear();
		}
		if (returnGoodlist != null && returnGoodlist.length() == 0) {
			empty_view.setVisibility(View.VISIBLE);
			mReturnItemListView.setVisibility(View.GONE);
		} else {
			mReturnItemListView.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}
		jsonCommon(messageContents_obj, mReturnListItemBeans);

	}

	/**
	 * A default of 0 means "never updated", which updateTextTime shows as its default text.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	/**
	 * The in-memory time changes only when the commit succeeds, so it always matches what was
	 * stored.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Stops the load-more indicator so that it and the pull refresh are not shown together.
		mReturnItemListView.stopLoadMore();
		if (UrlUtil.isConnected) {
			try {
				ReportDataUtil.statsRefreshAction(this, "/return/list", "pull_refresh");
				loadDataFromServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadMore() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/return/list", "drag_load_more");
			LoadMoreDataFromServer();
		} else {
			mReturnItemListView.stopLoadMore();
		}
	}

	/**
	 * statue is set to 2 before the empty check, so a retry through reInitData also repeats
	 * load-more. With no rows yet, nothing is sent. Example: with mLastCursor 1234 the URL ends in
	 * "refund_orders?cursor=1234", and the reply goes to LoadMoreHandler.
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 2;
			if (mReturnListItemBeans == null
					|| mReturnListItemBeans.size() == 0) {
				return;
			}
			NetUtil.downloadString(UrlUtil.Endpoint
					+ "refund/client/refund_orders"
					+ "?cursor=" + mLastCursor, null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
			mReturnItemListView.stopLoadMore();
		}

	}

	/**
	 * Unlike requestHandler, this handler does not change the update time or the waiting dialog.
	 * It ends every message by stopping the load-more indicator.
	 */
	private Handler LoadMoreHandler = new Handler() {
		public void handleMessage(android.os.Message m) {
			switch (m.what) {
			case 200:
			case 201:
			case 0:
				String result = (String) m.obj;
				if (result != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(result);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					switch (SyncFlag) {
					case 200:
						if (mLoadMoreDatas == null) {
							mLoadMoreDatas = new ArrayList<ReturnGoodBean>();
						} else {
							mLoadMoreDatas.clear();
						}
						try {
							jsonCommon(messageContents_obj, mLoadMoreDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The page is appended both to the backing list and, row by row, to the
						// existing adapter.
						mReturnListItemBeans.addAll(mLoadMoreDatas);
						if (mReturnListItemBeans != null) {							
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), 
										mLoadMoreDatas.get(i).getReturnGoodsList(),
										mLoadMoreDatas.get(i).getRefundCode(), 
										mLoadMoreDatas.get(i).getRefundRemark(),
										mLoadMoreDatas.get(i).getRefundTip(),
										mLoadMoreDatas.get(i).getShortRefundTip(),
										mLoadMoreDatas.get(i).getPackageId());
							}
							mAdapter.notifyDataSetChanged();
						}
						break;
					case 401:
						UrlUtil.ConvertErrorInfo(ReturnManagerActivity.this);
						break;

					default:
						try {
							String errorMessage = messageContents_obj
									.getString("data");
							showToast(UrlUtil
									.ConvertErrorInfo(errorMessage));
						} catch (JSONException err) {
							err.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
			mReturnItemListView.stopLoadMore();
			super.handleMessage(m);
		}
	};

	/**
	 * "data" is read as a string and parsed again as an object. mLastCursor is set on every call,
	 * before the rows are checked, so even an empty page updates the cursor. Each row becomes a
	 * ReturnGoodBean. Its "items" become ReturnProductItems, with the price taken from
	 * "actualPrice". When "items" is missing or empty, the goods list is left unset.
	 */
	private void jsonCommon(JSONObject messageContents_obj,
			ArrayList<ReturnGoodBean> returnListItemBeans) throws JSONException {
		String dataString = JsonHelper.getString(messageContents_obj, "data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		mLastCursor = JsonHelper.getLong(dataString_obj, "cursor");
		JSONArray returnGoodlist = JsonHelper.getJSONArray(dataString_obj,
				"rows");
		if (returnGoodlist == null || returnGoodlist.length() <= 0) {
			return;
		}
		for (int i = 0; i < returnGoodlist.length(); i++) {
			// This field is overwritten for each row, so after the loop it refers to the last row
			// parsed.
			mReturnGoodItem = new ReturnGoodBean();
			JSONObject obj = JsonHelper.getJSONObject(returnGoodlist, i);
			if (obj.has("items")) {
				JSONArray productItemArray = JsonHelper.getJSONArray(obj, "items");
				ArrayList<ReturnProductItem> mProductItemList = new ArrayList<ReturnProductItem>();
				if (productItemArray != null && productItemArray.length() > 0) {
					for (int j = 0; j < productItemArray.length(); j++) {
						ReturnProductItem mProductItem = new ReturnProductItem();
						JSONObject productItemsObj = JsonHelper.getJSONObject(
								productItemArray, j);
						mProductItem
								.setProductId(JsonHelper.getLong(productItemsObj, "productId"));
						mProductItem.setRefundId(JsonHelper.getLong(productItemsObj,
								"refundId"));
						mProductItem.setBusinessType(JsonHelper.getInt(productItemsObj,
								"businessType"));
						mProductItem.setOrderItemId(JsonHelper.getLong(productItemsObj,
								"orderItemId"));
						mProductItem.setName(JsonHelper
								.getString(productItemsObj, "name"));
						mProductItem.setPrice(JsonHelper.getString(productItemsObj,
								"actualPrice"));
						mProductItem.setPhoto(JsonHelper.getString(productItemsObj,
								"photo"));
						mProductItem.setCurrency(JsonHelper.getString(productItemsObj,
								"currency"));
						mProductItem.setOption1(JsonHelper.getString(productItemsObj,
								"option1"));
						mProductItem.setOption2(JsonHelper.getString(productItemsObj,
								"option2"));
						mProductItem.setOption1Value(JsonHelper
								.getString(productItemsObj, "option1Value"));
						mProductItem.setOption2Value(JsonHelper
								.getString(productItemsObj, "option2Value"));
						mProductItem.setQuantity(JsonHelper.getInt(productItemsObj,
								"quantity"));
						mProductItem.setTotalWeight(JsonHelper.getString(
								productItemsObj, "totalWeight"));
						mProductItem.setSpecil(JsonHelper.getBoolean(productItemsObj,
								"special"));
						mProductItem.setActive(JsonHelper.getBoolean(productItemsObj,
								"isActive"));
						mProductItemList.add(mProductItem);
					}

					mReturnGoodItem.setReturnGoodsList(mProductItemList);
				}
			}
			mReturnGoodItem.setRefundCode(JsonHelper.getInt(obj, "refundCode"));
			mReturnGoodItem.setRefundRemark(JsonHelper.getString(obj,
					"refundRemark"));
			mReturnGoodItem.setShortRefundTip(JsonHelper.getString(obj,
					"shortRefundTip"));
			mReturnGoodItem.setRefundTip(JsonHelper.getString(obj, "refundTip"));
			// The package id is read from the JSON key "packetId".
			mReturnGoodItem.setPackageId(JsonHelper.getLong(obj, "packetId"));
			returnListItemBeans.add(mReturnGoodItem);
		}
	}

	/**
	 * The signature fits a layout onClick handler. It runs only while the home page's bottom bar
	 * exists: it selects tab index 2, then after 30 ms pops every activity in MyActivityManager.
	 */
	public void GotoBuy(View v) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back finishes this screen. Search is consumed and does nothing, and any other key goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Examples: 0 shows the default text. 45 s shows 1 minute and 600 s shows 10 minutes. 7200 s
	 * gives 2 hours, and 86,400 to 89,999 s gives hour 24, shown as 1 day. From 25 hours on, the
	 * stored date is shown in month-day format.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mReturnItemListView.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					if (diffTimeSecs < 60) {
						diffTimeSecs = 1;
					} else {
						diffTimeSecs /= 60;
					}
					mReturnItemListView.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs));
				}
			} else {
				long nDiffHour = diffTimeSecs / 3600;
				if (nDiffHour < 24) {
					mReturnItemListView.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_hour,
									nDiffHour));
				} else if (nDiffHour == 24) {
					mReturnItemListView.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_day,
									1));
				} else {
					mReturnItemListView.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_date,
									mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and scrolls to position 1.
	 */
	private void stopListRefresh() {
		mReturnItemListView.stopRefresh();
		mReturnItemListView.setSelection(1);
		mReturnItemListView.stopLoadMore();
	}

	/**
	 * Once 36 minutes have passed since the last load, this updates the header text and calls
	 * startRefreshNot2OnRefresh on the list.
	 */
	public void check2UpdateListView() {
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mReturnItemListView.startRefreshNot2OnRefresh();
		}
	}

	/**
	 * Removing before sending keeps at most one pending time-update message in the queue.
	 */
	private void reflush2UpdateTextTime() {
		if (mHandler != null) {
			mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
			mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		}
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	/**
	 * The branch depends on MyApplication.currentLoginNumber. For 100001, the screen finishes if
	 * the last request was a first page. For 100002, the first page reloads. For 100003, whichever
	 * request statue records is repeated. Other values do nothing. currentCode is reset each time
	 * so onResume does not repeat this.
	 */
	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100001:
			if (statue == 1) {
				finish();
			}
			break;
		case 100002:
			loadDataFromServer();
			break;
		case 100003:
			if (statue == 1) {
				loadDataFromServer();
			} else if (statue == 2) {
				LoadMoreDataFromServer();
			}
			break;
		}
		currentCode = 0;
	}

	/**
	 * Created with the activity and registered in onCreate.
	 */
	MyReceiver myReceiver = new MyReceiver();

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			reInitData();
		}

	}

	private void cancleReciver() {
		unregisterReceiver(myReceiver);
	}

	private void registerReciver() {
		IntentFilter intentFilter = new IntentFilter();
		// Because of the permission argument, only senders holding that permission reach this
		// receiver. Each delivery runs reInitData.
		intentFilter.addAction("android.intent.action.MY_BROADCAST_FZO");
		registerReceiver(myReceiver, intentFilter, "com.vellarex.haigou.permission.MY_BROADCAST_FZO", null);
	}
}
