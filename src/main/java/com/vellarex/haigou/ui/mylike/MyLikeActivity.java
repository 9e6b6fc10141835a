/*
 * Shows the liked products fetched from the user/likes/ endpoint in a pull-to-refresh list, opens
 * a product's detail screen on tap and deletes a like after a long press and a confirmation. A
 * refresh runs loadDataFromServer, whose reply reaches requestHandler; it parses the reply through
 * initData into mProductBeans and rebuilds the LikeItemAdapter. Scrolling to the end runs
 * LoadMoreDataFromServer with the last item's cursor, and LoadMoreHandler appends that page. Taps,
 * long presses and deletes read the adapter's static model list, not mProductBeans. The statue
 * field remembers which request ran last, so reInitData, started by a 401 on resume or by a
 * broadcast, can repeat it.
 */
package com.vellarex.haigou.ui.mylike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.homeview.LikeItemAdapter;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MyListView listener, so the list's pull and scroll gestures call onRefresh,
 * onLoadMore and onBeforeChangeHeight below.
 */
public class MyLikeActivity extends BaseListViewActivity implements MyListView.MyListViewListener,ControlJumpUtil{
	private String SelectedItemId;
	/**
	 * Static, so the parsed list outlives this instance; initData clears and refills it on each
	 * full load and LoadMoreHandler appends to it.
	 */
	public static ArrayList<ProductBean> mProductBeans;
	private static MyListView mList;
	public static ProductBean mProductItem = null;
	private Activity mActivity;
	private LinearLayout empty_view;
	/**
	 * Holds the raw list position of the long-pressed row, not a model index; deleteHandler
	 * subtracts one again when the server confirms.
	 */
	private int index;// 长按条目
	private TitleBar mTitleBar;
	/**
	 * Holds only the most recent page of results; it is cleared before each new page is parsed.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas;
	private LikeItemAdapter mAdapter;
	private ProgressDialog mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylikeview);
		mActivity = this;
		mList = (MyListView) findViewById(R.id.like_list);
		// 设置listview分割线
		mList.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view,
				null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view,
				null);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		load_foot_view.setGravity(Gravity.CENTER | Gravity.CENTER);
		// The footer is added before the load-more view and listener are set, so it sits below the
		// last row.
		mList.addFooterView(load_foot_view);
		// 设置加载更多可用
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		// 监听
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		// List positions are one ahead of model indexes, so position 0 and any position past the
		// models are ignored; tapping position 3 opens model 2.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ((position - 1) >= 0 && (position - 1) < LikeItemAdapter.mModels.size()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", LikeItemAdapter.mModels.get(position - 1).getItemID());
					map.put("name", LikeItemAdapter.mModels.get(position - 1).getTitle());
					// Logs the tapped item's id and name as an analytics event before navigating.
					MobclickAgent.onEvent(mActivity, "我的喜欢", map);
					// Sale items open a separate detail screen; both screens receive the item id
					// under the key id.
					if (LikeItemAdapter.mModels.get(position-1).getIsSpecial()) {
						Intent it = new Intent(mActivity, SpecialProductDetailsActivity.class);
						it.putExtra("id", LikeItemAdapter.mModels.get(position - 1).getItemID());
						mActivity.startActivity(it);
					} else {
						Intent it = new Intent(mActivity, ProductDetailsActivity.class);
						it.putExtra("id", LikeItemAdapter.mModels.get(position - 1).getItemID());
						mActivity.startActivity(it);
					}
				}
			}
		});

		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 头部或底部视图不对应条目
				if ((position - 1) < 0 || (position - 1) >= LikeItemAdapter.mModels.size()) {
					return false;
				}
				// Stores position rather than position - 1 because deleteHandler subtracts one
				// itself when the reply arrives.
				index = position;
				ReportDataUtil.updataClick(MyLikeActivity.this,"like_no_more",LikeItemAdapter.mModels.get(index-1).getItemID(),null,null);
				AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
				ab.setMessage("确认删除吗？");
				ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked when the user confirms, not at the long press,
						// and the result is stored in the shared UrlUtil flag.
						UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
						if (UrlUtil.isConnected) {
							ReportDataUtil.updataClick(MyLikeActivity.this,"like_cancel_collect",null,null,null);
							// The DELETE reply goes to deleteHandler; the row is removed only
							// after the server reports code 200.
							NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/"+ LikeItemAdapter.mModels.get(index-1).getItemID(), null,deleteHandler);
						} else {
							showToast("无网络连接...");
						}
					}
				});
				ab.setNegativeButton("取消", null);
				ab.create().show();
				return true;
			}
		});
		// Formats the header date once the last update is more than a day old.
		if (mDateFormat == null)
			mDateFormat = new SimpleDateFormat("MM月dd日");
		// Must be set before getUpdateDateTime below reads it.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Must exist before loadDataFromServer runs, because that method posts to it through
		// reflush2UpdateTextTime.
		if (mHandler == null) {
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						// Selection 1 scrolls past the refresh header to the first row.
						mList.setSelection(1);
						// 设置更新时间
						updateTextTime();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					}
				};
			};
		}
		// Restores the last saved load time so the header can say how long ago it was.
		mUpdateDateTime = getUpdateDateTime();
		// 获取数据
		loadDataFromServer();
		// titlebar
		titleBar();
		// 广播接收
		registerReciver();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) this.findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("我的喜欢", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				}
			}
		});
	}
	
	/**
	 * Treats msg.what 0, 200 and 201 as a delivered reply, but the body's own code must still be
	 * 200 before anything is removed. A body whose code can't be read keeps SyncFlag at 0 and is
	 * ignored.
	 */
	private Handler deleteHandler=new Handler()
	{
		public void handleMessage(Message msg) {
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
						// index - 1 turns the stored list position back into a model index. The
						// empty view replaces the list once the last like is gone.
						LikeItemAdapter.mModels.remove(index - 1);
						mAdapter.notifyDataSetChanged();
						if (LikeItemAdapter.mModels.size() == 0) {
							mList.setVisibility(View.GONE);
							empty_view.setVisibility(View.VISIBLE);
						}
						showToast("删除成功");
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onPause() {
		// The end report here pairs with the begin report in onResume for the same page path.
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/user/like/product/list");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/user/like/product/list");
		// A 401 left by the last reply starts reInitData when the screen comes back to the front.
		if (currentCode == 401) {
			reInitData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消广播接收
		cancleReciver();
	}

	/**
	 * Starts a full reload: refreshes the header text, shows the wait dialog, sets statue to 1 and
	 * requests the first page; requestHandler finishes the work.
	 */
	public void loadDataFromServer() {
		// 刷新timetext
		reflush2UpdateTextTime();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		showWaitingDialog("正在加载...");
		if (UrlUtil.isConnected == true) {
			ReportDataUtil.statsRefreshAction(this, "/user/like/product/list", "pull_refresh");
			statue = 1;
			NetUtil.downloadString(UrlUtil.Endpoint + "user/likes/", null, requestHandler);
		} else {
			// Offline, no reply will come, so the dialog and refresh header are stopped here and
			// load more is re-enabled after onRefresh turned it off.
			dismissWaitingDialog();
			mList.stopRefresh();
			mList.setCanLoadMore(true);
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * Parses the data array of a reply into mProductBeans, reusing the static list if it exists,
	 * and swaps the list for the empty view when the array is empty. A reply without a data array
	 * throws at the first line, before the old list is cleared.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONArray product_list = JsonHelper.loadJSON(jsonString).getJSONArray("data");
		if (mProductBeans == null) {
			mProductBeans = new ArrayList<ProductBean>();
		} else {
			mProductBeans.clear();
		}
		int product_length = product_list.length();
		if (product_length == 0) {
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}
		for (int i = 0; i < product_length; i++) {
			mProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mProductItem.setItemID(JsonHelper.getString(obj, "id"));
			mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
			mProductItem.setTitle(JsonHelper.getString(obj, "name"));
			mProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
			mProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
			mProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
			mProductItem.setTime(JsonHelper.getString(obj, "time"));
			mProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
			mProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
			mProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
			mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
			mProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
			mProductItem.setCountry(JsonHelper.getString(obj, "country"));
			mProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			mProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));// 是否为特卖
			mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
			mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
			mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
			// The last item's cursor is what LoadMoreDataFromServer sends to fetch the next page.
			mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			mProductBeans.add(mProductItem);
		}
	}

	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		// Load more stays off while a refresh runs; requestHandler turns it back on when a reply
		// with what 0, 200 or 201 arrives.
		mList.setCanLoadMore(false);
		loadDataFromServer();
	}

	@Override
	public void onLoadMore() {
		LoadMoreDataFromServer();
	}

	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * 0 before any request, 1 once a full load starts, 2 once a load-more starts; reInitData reads
	 * it to repeat the right request.
	 */
	private int statue=0;
	/**
	 * Handles the first-page reply. The update time is saved as soon as a reply arrives and again
	 * before parsing, so the header counts from this load.
	 */
	private Handler requestHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				mList.setCanLoadMore(true);
				dismissWaitingDialog();
				setUpdateDateTime(System.currentTimeMillis());
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Kept so onResume can call reInitData after a 401.
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							setUpdateDateTime(System.currentTimeMillis());
							initData(jsonString);
						} catch (JSONException e) {
						}
						// Each full load builds a new adapter; clean() empties it before a row is
						// added for each parsed bean, and LoadMoreHandler later appends to this
						// same adapter.
						mAdapter = new LikeItemAdapter(mActivity, mProductBeans, imageLoader);
						mAdapter.clean();
						mList.setAdapter(mAdapter);
						if (mProductBeans != null) {
							for (int i = 0; i < mProductBeans.size(); i++) {
								mAdapter.addProduct(mProductBeans.get(i).getItemID(), mProductBeans.get(i).getTitle(),
										
										mProductBeans.get(i).getSpecialPrice(),
										
										mProductBeans.get(i).getDiscountPrice(),
										mProductBeans.get(i).getOriginalPrice(),
										mProductBeans.get(i).getProductImgUrl(),
										mProductBeans.get(i).getShippingDescription(),
										
										mProductBeans.get(i).getOffPercent(),
										
										mProductBeans.get(i).getFromSiteImgUrl(),
										mProductBeans.get(i).getTime(),
										mProductBeans.get(i).getCountry(), 
										mProductBeans.get(i).getCurrency(),
										mProductBeans.get(i).getSticky(),
										mProductBeans.get(i).getTotalAmount(),
										mProductBeans.get(i).getIsSpecial(), 
										mProductBeans.get(i).getLabelType(),
										mProductBeans.get(i).getLabelContent(),
										mProductBeans.get(i).getIsComing());
							}
						} else {
							return;
						}
					} else {
						try {
							// For 401 the activity is handed to UrlUtil; any other code shows a
							// toast built from the reply's data text.
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(MyLikeActivity.this);
							}else {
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
			// Also reached for message codes not handled above, so the refresh header and dialog
			// close for those too.
			mList.stopRefresh();
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles a next-page reply like requestHandler, but it appends: the page is parsed into
	 * mLoadMoreDatas, added to mProductBeans and to the existing adapter, and then the adapter is
	 * notified.
	 */
	private Handler LoadMoreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag1 = 0;
					try {
						SyncFlag1 = messageContents_obj.getInt("code");
						// Stored so a 401 here also leads onResume to call reInitData, which
						// repeats the load-more because statue is 2.
						currentCode = SyncFlag1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag1 == 200) {
						try {
							JSONArray product_list = messageContents_obj.getJSONArray("data");
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<ProductBean>();
							} else {
								mLoadMoreDatas.clear();
							}
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mProductItem = new ProductBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mProductItem.setItemID(JsonHelper.getString(obj, "id"));
								mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
								mProductItem.setTitle(JsonHelper.getString(obj, "name"));
								mProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
								mProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
								mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
								mProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
								mProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
								mProductItem.setTime(JsonHelper.getString(obj, "time"));
								mProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
								mProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
								mProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
								mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
								mProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
								mProductItem.setCountry(JsonHelper.getString(obj, "country"));
								mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
								mProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
								mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
								mProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));// 是否为特卖
								mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
								mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
								mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
								mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {
						}
						mProductBeans.addAll(mLoadMoreDatas);
						if (mProductBeans != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i).getItemID(),
										mLoadMoreDatas.get(i).getTitle(),
										
										mLoadMoreDatas.get(i).getSpecialPrice(),
										mLoadMoreDatas.get(i).getDiscountPrice(),
										mLoadMoreDatas.get(i).getOriginalPrice(),
										mLoadMoreDatas.get(i).getProductImgUrl(),
										mLoadMoreDatas.get(i).getShippingDescription(),
										
										mLoadMoreDatas.get(i).getOffPercent(),
										
										mLoadMoreDatas.get(i).getFromSiteImgUrl(),
										mLoadMoreDatas.get(i).getTime(), 
										mLoadMoreDatas.get(i).getCountry(),
										mLoadMoreDatas.get(i).getCurrency(),
										mLoadMoreDatas.get(i).getSticky(),
										mLoadMoreDatas.get(i).getTotalAmount(),
										mLoadMoreDatas.get(i).getIsSpecial(), 
										mLoadMoreDatas.get(i).getLabelType(),
										mLoadMoreDatas.get(i).getLabelContent(),
										mLoadMoreDatas.get(i).getIsComing());
							}
							mAdapter.notifyDataSetChanged();
						} else {
							return;
						}
					} else {
						try {
							if (SyncFlag1 == 401) {
								UrlUtil.ConvertErrorInfo(MyLikeActivity.this);
							}else {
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
			// Closes the load-more footer for every message that reaches this point.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends the cursor of the last loaded item, so a last item with cursor 1500 requests
	 * user/likes/?cursor=1500. Nothing is requested while the list is empty.
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected == true) {
			ReportDataUtil.statsRefreshAction(this, "/user/like/product/list", "drag_load_more");
			if (mProductBeans == null || mProductBeans.size() == 0) {
				return;
			}
			// Set only once a request is sure to go out, so reInitData repeats a load-more only
			// when one was sent.
			statue=2;
			Long last_curser = mProductBeans.get(mProductBeans.size() - 1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "user/likes/"+"?cursor="+last_curser, null,LoadMoreHandler);

		} else {
			mList.stopLoadMore();
			showToast("网络不可用...");
		}
	}

	// ------------------------refresh------------------------//
	private static final String PREFERENCES_FILE_NAME = "mylike_update_times";
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	/**
	 * 36 minutes in milliseconds (36 × 60 × 1000 = 2,160,000); check2UpdateListView and
	 * checkTimeIsOver compare against it.
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;
	/**
	 * One minute (60,000 ms), used when checkTimeIsOver is asked about a list refresh.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60 * 1000;
	private SimpleDateFormat mDateFormat;
	private long mUpdateDateTime;
	private SharedPreferences mPreferences;
	private Handler mHandler;

	/**
	 * Builds the header's last-updated text from the time elapsed; zero means no load was ever
	 * saved. Under an hour it shows minutes, rounding anything under 60 s up to 1 (150 s gives 2).
	 * Under 24 hours it shows whole hours (7,300 s gives 2), exactly 24 hours shows one day, and
	 * anything longer shows the saved date.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			// less than one hour
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null)
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1L : diffTimeSecs / 60));
			} else {
				long diffTimeHours = diffTimeSecs / 60 / 60;
				if (diffTimeHours < 24)
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour, diffTimeHours));
				else if (diffTimeHours == 24)
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				else
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
			}
		}
	}

	/**
	 * Starts the header refresh animation without calling onRefresh once 36 minutes have passed
	 * since the last saved load.
	 */
	public void check2UpdateListView() {
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	/**
	 * Returns true once the elapsed time reaches one minute for a list refresh, or 36 minutes
	 * otherwise.
	 */
	private boolean checkTimeIsOver(boolean is_list_refresh) {
		long diff_time = is_list_refresh ? DIFF_LIST_REFRESH_UPDATE_TIME : DIFF_UPDATE_TIME;
		return (System.currentTimeMillis() - mUpdateDateTime >= diff_time);
	}

	/**
	 * Selection 1 keeps the header scrolled out of view after it closes.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	/**
	 * Removing any pending message first leaves at most one queued update, which then runs on the
	 * handler's thread rather than inline.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	/**
	 * Returns 0 when nothing has been saved, which updateTextTime shows as its default text.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong("mylike_update_times", 0);
	}

	/**
	 * The in-memory time changes only when commit() reports that the write succeeded, so it stays
	 * equal to the stored value.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences.edit().putLong("mylike_update_times", nowTime).commit())
			mUpdateDateTime = nowTime;
	}

	/**
	 * Switches the home screen's bottom bar to tab 2 and then, 30 ms later rather than at once,
	 * calls popAllActivity; nothing happens when that bar is null.
	 */
	public void GotoBuy(View v) {
		if (HomePageActivity.mBarBottom != null) {
			HomePageActivity.mBarBottom.setCurrentItem(2);
			Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
        			MyActivityManager.getActivityManager().popAllActivity();
                }
            };
            handler.postDelayed(r, 30);
		}
	}

	/**
	 * 
	 * @Description 重新初始化数据
	 */
	@Override
	public void reInitData() {
		// Acts on the login result number kept by MyApplication: 100001 closes the screen if the
		// last request was a full load, 100002 always reloads, and 100003 repeats whichever
		// request ran last; other values do nothing.
		switch (MyApplication.currentLoginNumber) {
		case 100001:
			if (statue==1) {
				this.finish();
			}
			break;
		case 100002:
			loadDataFromServer();
			break;

		case 100003:
			if (statue==1) {
				loadDataFromServer();
			}
			else if (statue==2) {
				LoadMoreDataFromServer();
			}
			break;
		}
		// Cleared so onResume doesn't run this again for the same 401.
		currentCode = 0;
	}

	/** 广播 **/
	MyReceiver myReceiver = new MyReceiver();

	/**
	 * Pairs with registerReciver in onCreate; it runs in onDestroy so the receiver doesn't outlive
	 * the activity.
	 */
	private void cancleReciver() {
		unregisterReceiver(myReceiver);
	}

	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_BROADCAST_FZO");
		// Only senders holding the named permission can deliver this action.
		this.registerReceiver(myReceiver, filter, "com.vellarex.haigou.permission.MY_BROADCAST_FZO", null);
	}

	/**
	 * Any matching broadcast reruns reInitData with the current login number and statue.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			reInitData();
		}
	}
	
}
