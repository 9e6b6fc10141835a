/*
 * Shows the signed-in user's orders in a pull-to-refresh list, with paging and a network-error
 * screen. loadDataFromServer requests the first page, and requestHandler parses the reply through
 * initData into mOrderListItemBeans and rebuilds the adapter. Load-more sends the cursor and state
 * of the last loaded order, and LoadMoreHandler appends the returned page. The statue field
 * records which request went out last, so reInitData can repeat it or finish the screen after a
 * 401 code, a resume or a broadcast. The time of the last successful reply is kept in
 * SharedPreferences and drives the list header's "last updated" text.
 */
package com.vellarex.haigou.ui.ordermanager;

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
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.OrderListItemBean;
import com.vellarex.haigou.data.beans.PhotoMode;
import com.vellarex.haigou.logic.homeview.OrderListAdapter;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.returngoods.ReturnManagerActivity;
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
 * MyListView calls back into the MyListViewListener methods here: onRefresh for pull-down,
 * onLoadMore for paging, and onBeforeChangeHeight.
 */
public class OrderManagerActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener,ControlJumpUtil{
	private final static String TAG = "OrderManagerActivity";
	private OrderListAdapter mAdapter;
	private MyListView mList;
	private static final boolean ISDEBUG = false;

	/**
	 * Every order loaded so far. initData replaces its contents and LoadMoreHandler appends to it;
	 * its last element supplies the cursor and state for the next page request.
	 */
	public ArrayList<OrderListItemBean> mOrderListItemBeans;
	/**
	 * Only the page parsed by the latest load-more; it is cleared before each parse and then
	 * appended to mOrderListItemBeans.
	 */
	public ArrayList<OrderListItemBean> mLoadMoreDatas;
	public static final int DATA_TYPE_TRADE = 0; 
	public static final int DATA_TYPE_ORDER = 1; 
	/**
	 * Scratch reference that both parsers point at each new bean while filling it in.
	 */
	public OrderListItemBean mOrderListItem = null;
	private Activity mActivity;
	private Handler mHandler;
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;
	public static final int ORDER_STATE_NOPAY = 0;
	public static final int ORDER_STATE_PAID = 1;
	public static final int ORDER_STATE_CLOSE = 3;
	public static final int ORDER_STATE_CANCEl = 4;
	/**
	 * Message codes dispatched by mHandler's switch in onCreate.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	
	/**
	 * Used both as the preferences file name and as the key under which the last update time is
	 * stored.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_update_times";

	/**
	 * Milliseconds: 2,160,000 / 60,000 = 36 minutes, the age after which check2UpdateListView
	 * refreshes the header.
	 */
	private static final long DIFF_UPDATE_TIME = 2160000;
	private int mFromFlag = 0;
	/**
	 * Static and boxed; onCreate resets it to false so that onResume can unbox it, and onResume
	 * reloads once and clears it when it is true.
	 */
	public static Boolean needRefresh;

	private SharedPreferences mUserCookies = null;
	private TitleBar mTitleBar;
	/**
	 * Epoch millis of the last successful response, or 0 when none was ever saved.
	 */
	private long mUpdateDateTime;
	private LinearLayout empty_view;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	MyReceiver myReceiver = new MyReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		
		// Its "id" entry is sent as userId with the order-click analytics event.
		mUserCookies = getSharedPreferences("LoginCookies",Context.MODE_PRIVATE); // 存数据的XML
		
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				Context.MODE_PRIVATE);

		needRefresh = false;
		
		empty_view=(LinearLayout)findViewById(R.id.empty_view);
		
		mNetWorkErroViewStub = (ViewStub) findViewById(R.id.order_list_network_erro);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.order_list_main_view);
	
		
		Intent intent = getIntent();
		if (intent != null) {
			mFromFlag = intent.getIntExtra("from", 0);
		}

		mActivity = this;
		mList = (MyListView) findViewById(R.id.category_list);

		mList.setListViewListener(this);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//底部加载更多
				if (arg2 - 1 >= OrderListAdapter.mModels.size()) {
					return;
				}

				if (arg2 - 1 < 0) {
					return;
				}
				// Rows are read from the adapter's static mModels list, not from
				// mOrderListItemBeans.
				ReportDataUtil.statsRefreshAction(mActivity,OrderListAdapter.mModels.get(arg2 - 1).getId(),"orderdetail");
				if (mUserCookies != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userId", mUserCookies.getString("id", ""));
					MobclickAgent.onEvent(mActivity, "订单列表点击", map);
				}

				// The detail screen gets the order's id, state and dataType.
				Intent it = new Intent(mActivity, OrderDetailActivity.class);

				it.putExtra("orderId", OrderListAdapter.mModels.get(arg2 - 1)
						.getId()); // ID
				it.putExtra("orderStatus", OrderListAdapter.mModels
						.get(arg2 - 1).getState());
                it.putExtra("dataType", OrderListAdapter.mModels.get(arg2 - 1).getDataType());
				mActivity.startActivity(it);

			}

		});

		if (mHandler == null) {
			// Runs on the main thread. DATE_CHANGE_NOTIFY and LIST_VIEW_TO_STOP_REFRESH end the
			// refresh and load-more animations, and LIST_VIEW_TO_SHOW_REFRESH scrolls to the top
			// before starting one.
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mList.setSelection(1);
						updateTextTime();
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
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					default:
						break;
					}
				}
			};
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// The footer is added as a fixed last row; load_more_view becomes the list's own paging
		// indicator.
		LinearLayout load_foot_view = (LinearLayout)inflater.inflate(R.layout.list_foot_view, null);	
		LinearLayout load_more_view = (LinearLayout)inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
	
		
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		
		// The first load starts before the title bar is set up and before the receiver is
		// registered.
		loadDataFromServer(false);
		titleBar();
		
		registerReciver();
	}

	// 设置断网加载布局
		private ViewStub mNetWorkErroViewStub;
		/**
		 * A ViewStub can be inflated only once, so after the first inflate this flag makes later
		 * calls return at once.
		 */
		private boolean isFirstInitStub;
		private Button mReloadButton;
		private View mLinearLayoutView;
		private RelativeLayout mRelativeLayout;
		private void setNetWorkErroViewVisable() {
			
			if (mNetWorkErroViewStub != null) {
				if (isFirstInitStub) {
					return;
				}
				isFirstInitStub = true;
				mLinearLayoutView = mNetWorkErroViewStub.inflate();

				mReloadButton = (Button) mLinearLayoutView
						.findViewById(R.id.reload_btn);
				mReloadButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Retry uses the first-load path, which hides this view again on success.
						loadDataFromServer(false);
					}
				});

			}

		}

		private void setNetWorkErroViewGone() {
		
			if (mLinearLayoutView != null && mLinearLayoutView.getVisibility() == View.VISIBLE) {
				mLinearLayoutView.setVisibility(View.GONE);
			}
		}

		/**
		 * The code is passed straight to setVisibility; callers pass 0 (VISIBLE) and 8 (GONE).
		 */
		private void setMainViewShow(int code) {
		
			if(mRelativeLayout != null)
			{
				mRelativeLayout.setVisibility(code);
			}
		}

	/**
	 * TitleBar
	 */
	private void titleBar() {

		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("订单管理", 0);

		mTitleBar
				.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_RETURN_GOODS);

		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_RIGHT_BUTTON:
					ToReturnManager();
					break;
                case CHILD_LEFT_BUTTON:
                    finish();
                    break;
				}

			}

		});

	}

	/**
	 * 
	 * 功能描述：跳转到退货页面
	 */

	public void ToReturnManager() {

		// UrlUtil.isConnected is a shared static flag refreshed before every request in this
		// class.
		UrlUtil.isConnected = NetUtil
				.isNetworkConnected(mActivity);
		if (!UrlUtil.isConnected) {
			showToast("网络无连接....");
		} else {

			Intent intent = new Intent();
			intent.setClass(mActivity, ReturnManagerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Analytics pause/resume and the "end"/"begin" browse reports for "/order/list" are paired
		// across onPause and onResume.
		MobclickAgent.onPause(this);
		ReportDataUtil.updataBrowse(this, "end", "/order/list");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		ReportDataUtil.updataBrowse(this, "begin", "/order/list");
		
		// Reloaded from preferences on each resume so the header text uses the stored time.
		mUpdateDateTime = getUpdateDateTime();
		MobclickAgent.onResume(this);
		
		// currentCode holds the "code" of the last parsed reply; 401 sends control to reInitData,
		// which resets it to 0.
		if (currentCode == 401) {
			
			reInitData();
		} else {
			
			if (needRefresh) {
				needRefresh = false;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					try {
						loadDataFromServer(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	
	/**
	 * 
	 * 
	 * 功能描述：第一次加载和下拉刷新
	 * 
	 * 输入参数：isRefresh ==true 是下拉刷新     isRefresh ==false  是第一次加载
	 */
	public void loadDataFromServer(boolean isRefresh) {
	
		// Online, it shows the main view, hides the error view and shows the waiting dialog before
		// requesting. Offline, a pull refresh keeps the list and only stops its animations, while
		// a first load hides the list and shows the error view.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Any paging in progress is stopped, since a new first page replaces the list.
		mList.stopLoadMore();
		if (UrlUtil.isConnected) {
            setMainViewShow(0);
            setNetWorkErroViewGone();
            showWaitingDialog("加载中...");
			// Marks a first-page request as the one to repeat in reInitData.
			statue=1;
			reflush2UpdateTextTime();

			ArrayList<String> params = new ArrayList<String>();

			// The reply goes to requestHandler, which reads msg.what values 0, 200 and 201 as
			// carrying the response string in obj.
			NetUtil.downloadString(
					UrlUtil.Endpoint + "v2/order/list",null, requestHandler);
		} else {
			if (isRefresh) {
                setMainViewShow(0);
                setNetWorkErroViewGone();
				mList.stopRefresh();
				mList.stopLoadMore();
				showToast(getResources()
						.getString(R.string.login_net_error));
			} else {
                // 8 is View.GONE, so only the error view is visible.
                setMainViewShow(8);
				setNetWorkErroViewVisable();
				showToast(getResources()
						.getString(R.string.login_net_error));
			}
			dismissWaitingDialog();
		}

		
	}


	/**
	 * Handles first-page replies; the waiting dialog is dismissed for every message. A body "code"
	 * of 200 rebuilds the list, 401 goes to UrlUtil.ConvertErrorInfo with this activity, and any
	 * other code toasts the converted "data" text. When "code" is missing, SyncFlag stays 0,
	 * currentCode is left unchanged and the error branch runs.
	 */
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// The time is saved before the body is checked, so an error body also counts as an
				// update.
				setUpdateDateTime(System.currentTimeMillis());
				dismissWaitingDialog();
				mList.stopRefresh();
				String jsonString = (String) msg.obj;
				// 返回成功的消息
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);

					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {

						e1.printStackTrace();

					}
					if (SyncFlag == 200) {
						try {
							// A JSONException here is ignored, and the adapter below is built from
							// whatever beans were added before it.
							initData(jsonString);
						} catch (JSONException e) {

						}
						// A new adapter replaces any earlier one on each successful first page, so
						// rows from earlier pages are dropped.
						mAdapter = new OrderListAdapter(mActivity, mList, imageLoader);

						mAdapter.clean();
						mList.setAdapter(mAdapter);
						if (mOrderListItemBeans != null) {
							for (int i = 0; i < mOrderListItemBeans.size(); i++) {
							
								mAdapter.addProduct(
										mOrderListItemBeans.get(i).getId(),
										mOrderListItemBeans.get(i).getNumber(),
										mOrderListItemBeans.get(i).getPrice(),
										mOrderListItemBeans.get(i).getPhoto(),
										mOrderListItemBeans.get(i).getState(),
										mOrderListItemBeans.get(i).getCursor(),
										mOrderListItemBeans.get(i).getTypeLogo(),
										mOrderListItemBeans.get(i).getTypeName(), 
										mOrderListItemBeans.get(i).getShipper(),
										mOrderListItemBeans.get(i).getDataType());
							}
	
							mAdapter.notifyDataSetChanged();
						}

					} else {
						try {
	                        //数据过期处理
	                        if(SyncFlag == 401){
	                           UrlUtil.ConvertErrorInfo(OrderManagerActivity.this); 
	                           
	                        }else{
	    						String dataString = messageContents_obj
	    								.getString("data");
	    					 
	    						String erroString = UrlUtil.ConvertErrorInfo(dataString);
	                            showToast(erroString);
	                        }
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
				break;
			}
			
			
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleReciver();

	}

	/**
	 * 
	 * 
	 * 功能描述:初始化数据
	 * 
	 * 输入参数：jsonString 待解析的字符串 各参数的意义： 添加请在底部添加对应的变量
	 */
	public void initData(String jsonString) throws JSONException {
		// Rebuilds mOrderListItemBeans from the "data" array, one bean per element with id,
		// number, totalPrice as the price, dataType, photos, state, cursor, typeLogo, typeName and
		// shipper. The empty view is shown only when the array exists and has no elements; a
		// missing array hides it.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray order_list = null;
		order_list = JsonHelper.getJSONArray(messageContents_obj, "data");
		JSONObject obj = null;
	
		if (mOrderListItemBeans == null) {
			mOrderListItemBeans = new ArrayList<OrderListItemBean>();
		} else {
			mOrderListItemBeans.clear();
		}
		if (order_list != null && order_list.length() == 0) {
			empty_view.setVisibility(View.VISIBLE);			
		}else {
			empty_view.setVisibility(View.GONE);		
		}

		if (order_list != null && order_list.length() > 0) {
			for (int i = 0; i < order_list.length(); i++) {
				mOrderListItem = new OrderListItemBean();
				obj = JsonHelper.getJSONObject(order_list, i);
				mOrderListItem.setId(JsonHelper.getString(obj, "id"));// 订单ID
				mOrderListItem.setNumber(JsonHelper.getString(obj, "number"));// 订单单号
				mOrderListItem.setPrice(JsonHelper.getString(obj, "totalPrice"));// 商品价格
				mOrderListItem.setDataType(JsonHelper.getInt(obj,"dataType"));//订单类型
                // The photo list is set only when "products" exists; the load-more parser uses an
                // empty list instead.
                if(obj.has("products")){
                	//商品图片的集合
    				JSONArray photoArray = obj.getJSONArray("products");
    				ArrayList<PhotoMode> phontList = new ArrayList<PhotoMode>();
    				if (photoArray != null && photoArray.length() > 0) {
    					for (int j = 0; j < photoArray.length(); j++) {
    						PhotoMode photoMode = new PhotoMode();
    						JSONObject objphoto = JsonHelper.getJSONObject(photoArray, j);
    						photoMode.setPhotoUrl(JsonHelper.getString(objphoto, "photo"));
    						photoMode.setName(JsonHelper.getString(objphoto, "name"));
    						phontList.add(photoMode);
    					}
    				}
    				mOrderListItem.setPhoto(phontList);
                }
				
				mOrderListItem.setState(JsonHelper.getInt(obj, "state"));// 订单状态
				mOrderListItem.setCursor(JsonHelper.getLong(obj, "cursor"));//游标
				mOrderListItem.setTypeLogo(JsonHelper.getString(obj, "typeLogo"));//各个平台的logo
				mOrderListItem.setTypeName(JsonHelper.getString(obj, "typeName"));//各个  平台的名字
				mOrderListItem.setShipper(JsonHelper.getString(obj, "shipper"));//物流方式
				mOrderListItemBeans.add(mOrderListItem);
			
			}
		}
	
	}

	private long getUpdateDateTime() {
		// A default of 0 means no update time has been saved yet.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously, and mUpdateDateTime changes only if the write succeeds.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	/**
	 * 下拉刷新
	 */
	
	@Override
	public void onRefresh() {
		// Offline, it returns without calling loadDataFromServer.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		mList.stopLoadMore();
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/order/list", "drag_load_more");
			try {
				loadDataFromServer(true);
			} catch (Exception e) {			
				e.printStackTrace();
			}
		} 	

	}

	@Override
	public void onLoadMore() {
		
		MobclickAgent.onEvent(this, "地址管理加载更多");	
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Offline, only the load-more indicator is stopped.
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/order/list", "pull_refresh");
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
		}			
	}
	/**
	 * 上拉加载更多
	 */
	private void LoadMoreDataFromServer() {
	
		// Sends the cursor and state of the last loaded order, for example
		// ".../v2/order/list?cursor=1500&status=1" for a last bean with cursor 1500 and state 1.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			setMainViewShow(0);
			setNetWorkErroViewGone();
			// statue is set to 2 before the list checks, so it changes even when no request is
			// sent.
			statue=2;
			if (mOrderListItemBeans == null) {
				return;
			} 
			// With no orders loaded there is no cursor to page from, so no request is made.
			if (mOrderListItemBeans.size() == 0) {
				return;
			}
			Long last_curser = mOrderListItemBeans.get(mOrderListItemBeans.size()-1).getCursor();
			int last_order_status = mOrderListItemBeans.get(mOrderListItemBeans.size()-1).getState();
			NetUtil.downloadString(
					UrlUtil.Endpoint + "v2/order/list" + "?cursor="+last_curser + "&status="+last_order_status,
					null, LoadMoreHandler);
			 
		} else {
            setMainViewShow(0);
			setNetWorkErroViewGone();
			mList.stopRefresh();
			mList.stopLoadMore();
			showToast(getResources()
					.getString(R.string.login_net_error));
			dismissWaitingDialog();
		}

	}

	/**
	 * Handles load-more replies with the same code rules as requestHandler, but it neither saves
	 * the update time nor dismisses the dialog; every message ends by stopping the load-more
	 * indicator.
	 */
	private Handler LoadMoreHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				// 返回成功的消息
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);

					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {
	
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {							
							JSONArray product_list = JsonHelper
									.getJSONArray(messageContents_obj,"data");

							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<OrderListItemBean>();
							} else {
								mLoadMoreDatas.clear();
							}

							if (product_list != null && product_list.length() > 0) {
								for (int i = 0; i < product_list.length(); i++) {
									mOrderListItem = new OrderListItemBean();
									JSONObject obj = JsonHelper
											.getJSONObject(product_list, i);
									mOrderListItem.setId(JsonHelper.getString(obj, "id"));
									mOrderListItem.setNumber(JsonHelper.getString(obj, "number"));
									mOrderListItem.setPrice(JsonHelper
											.getString(obj, "totalPrice"));
									mOrderListItem.setDataType(JsonHelper.getInt(obj,"dataType"));//订单类型
									// A missing "products" gives the order an empty photo list.
									JSONArray photoArray = obj.has("products") ? obj.getJSONArray("products") : new JSONArray();
									ArrayList<PhotoMode> phontList = new ArrayList<PhotoMode>();
									for (int j = 0; j < photoArray.length(); j++) {
										PhotoMode photoMode = new PhotoMode();
										JSONObject objphoto = JsonHelper.getJSONObject(photoArray, j);
										photoMode.setPhotoUrl(JsonHelper.getString(objphoto, "photo"));
										photoMode.setName(JsonHelper.getString(objphoto, "name"));
										phontList.add(photoMode);
									}
									
									mOrderListItem.setPhoto(phontList);

									mOrderListItem.setState(JsonHelper.getInt(obj, "state"));
									
									mOrderListItem.setCursor(JsonHelper.getLong(obj, "cursor"));
									mOrderListItem.setTypeLogo(JsonHelper.getString(obj, "typeLogo"));
									mOrderListItem.setTypeName(JsonHelper.getString(obj, "typeName"));
									mOrderListItem.setShipper(JsonHelper.getString(obj, "shipper"));
									mLoadMoreDatas.add(mOrderListItem);
								}
							}
						} catch (JSONException e) {						
							e.printStackTrace();
						}		
						// Runs even when parsing threw, appending the beans parsed before the
						// exception. mAdapter is set by then, because a request only goes out once
						// initData has filled the list, just before requestHandler builds the
						// adapter.
						mOrderListItemBeans.addAll(mLoadMoreDatas);
						if (mOrderListItemBeans != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(
										mLoadMoreDatas.get(i).getId(),
										mLoadMoreDatas.get(i).getNumber(),
										mLoadMoreDatas.get(i).getPrice(),
										mLoadMoreDatas.get(i).getPhoto(),
										mLoadMoreDatas.get(i).getState(),
										mLoadMoreDatas.get(i).getCursor(),
										mLoadMoreDatas.get(i).getTypeLogo(),
										mLoadMoreDatas.get(i).getTypeName(),
										mLoadMoreDatas.get(i).getShipper(),
										mLoadMoreDatas.get(i).getDataType());
							}
							mAdapter.notifyDataSetChanged();
						}

					} else {
						try {
							  
							//数据过期处理
	                        if(SyncFlag == 401){
	                           UrlUtil.ConvertErrorInfo(OrderManagerActivity.this); 
	                          
	                           
	                        }else{
	    						String dataString = messageContents_obj
	    								.getString("data");
	    					 
	    						String erroString = UrlUtil.ConvertErrorInfo(dataString);
	                            showToast(erroString);
	                        }
						} catch (JSONException e) {
											
							e.printStackTrace();
						}
					}
				}
				break;
			}
			
			mList.stopLoadMore();	
			super.handleMessage(msg);

		}
	};


	public void GotoBuy(View v){
		// Switches HomePageActivity's bottom bar to item 2, then pops every activity through
		// MyActivityManager after 30 ms. Nothing happens when mBarBottom is null.
		if (HomePageActivity.mBarBottom != null) {
			HomePageActivity.mBarBottom.setCurrentItem(2);
			Handler handler = new Handler();  
			final Runnable runable = new Runnable() {  
			            public void run() {  
			            	MyActivityManager.getActivityManager().popAllActivity();
			            }  
			};  
			handler.postDelayed(runable, 30);
		}
		
	}
	/** 截取返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
	    // The search key is consumed, and back finishes this screen directly.
	    if (keyCode == KeyEvent.KEYCODE_SEARCH)
	    {  
			return true; 
	    }
	    else if (keyCode == KeyEvent.KEYCODE_BACK) 
	    { 
	    	finish();
			return true; 
	    } 
		else
		{ 
			return super.onKeyDown(keyCode, event);
	    }
		
	}

	/**
	 * For example, 30 s shows 1 minute, 150 s shows 2, 7,200 s shows 2 hours, 86,400 to 89,999 s
	 * gives diffTimeHours 24 and shows 1 day, and anything older shows the MM月dd日 date of the
	 * update.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;

			// 不足1小时，精确到分
			if (diffTimeSecs < 3600) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_min,
							(diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60))));
				}
			} else {
				// 不足24小时，精确到小时
				long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else {
					if (diffTimeHours == 24) {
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
	}

	/**
	 * setSelection(1) scrolls so that the first row is out of view once the refresh ends.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	/**
	 * 是否需要刷新listview
	 */
	public void check2UpdateListView() {
		// With mUpdateDateTime at 0, the difference is the current epoch time, so this always
		// passes.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) { // 上次刷新已超过DIFF_UPDATE_TIME
			updateTextTime();
			// 刷新头部
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		if (mHandler != null) {
			// Removing before sending keeps at most one pending update-time message.
			mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
			mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		}
	}
	
	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	@Override
	public void reInitData() {
		// Routes on MyApplication.currentLoginNumber: 100001 finishes only after a first-page
		// request, 100002 always reloads the first page, and 100003 repeats whichever request
		// statue records. Other values do nothing, and currentCode is reset to 0 in every case.
		switch (MyApplication.currentLoginNumber) {
		case 100001:
			if (statue==1) {
				finish();
			}
			break;
		case 100002:
			loadDataFromServer(false);
			break;
		case 100003:
			if (statue==1) {
				loadDataFromServer(false);
			}else if (statue==2) {
				LoadMoreDataFromServer();
			}
			break;
		}
		currentCode=0;
	}

	/**
	 * 0 until a request is made, 1 after a first-page or refresh request, 2 after a load-more
	 * attempt.
	 */
	private int statue=0;
	/** 
	* 功能描述：注册广播
	* 输入参数： 
	* 返回类型：void
	**/
	private void registerReciver(){
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("android.intent.action.MY_BROADCAST_FZO"); 
		// Only senders holding this permission are delivered, and a null scheduler makes onReceive
		// run on the main thread.
		registerReceiver(myReceiver, intentFilter, "com.vellarex.haigou.permission.MY_BROADCAST_FZO", null);   
	}
	/** 
	* 功能描述：取消广播
	* 输入参数： 
	* 返回类型：void
	**/
	private void cancleReciver(){
		unregisterReceiver(myReceiver);
	}
	
	public class MyReceiver extends BroadcastReceiver {
		  @Override
		  public void onReceive(Context context, Intent intent) { 
			  // Every matching broadcast calls reInitData, whatever currentCode is.
			  reInitData();
		  }
	 }
}
