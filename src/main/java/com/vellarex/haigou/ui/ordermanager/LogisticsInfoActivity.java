/*
 * Shows the tracking history of one order. onCreate reads orderNum, price and orderId from the
 * launching intent, fills a header with the number and price, and asks the server for the order's
 * tracks. The reply comes back through requestHandler, which saves it to a file, parses it with
 * initData into mTrackListItemBeans and binds a fresh adapter. A server code of 401 is kept in
 * currentCode, and the next onResume calls reInitData, which either closes the screen or reloads
 * it depending on MyApplication.currentLoginNumber. Pull-to-refresh sends the same request again.
 */
package com.vellarex.haigou.ui.ordermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.TrackInfo;
import com.vellarex.haigou.logic.homeview.LogisiticInfoListAdapter;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsInfoActivity extends BaseListViewActivity implements MyListView.MyListViewListener, ControlJumpUtil{
	private Activity mActivity;
	private MyListView mList;
	private TitleBar mTitleBar;

	/**
	 * Directory on external storage where every raw server reply is written under the name
	 * "order".
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory()
			+ "/vellarex/tempfile/";
	public ArrayList<TrackInfo> mTrackListItemBeans;
	public TrackInfo mTrackItem = null;
	private RefreshableView mPullToRefreshView;
	/**
	 * These belong to each screen instance, so a newly opened screen does not overwrite them.
	 */
	public String orderNum;
	private TextView order_id_txt;
	private TextView price_txt;
	public String price;
	public String orderId;
	private ProgressDialog waitDialog;
	/**
	 * Starts at 0 and is set to 1 before each request; reInitData reloads only when it is 1.
	 */
	private int statue = 0;
	private LogisiticInfoListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_list);
		mActivity = this;
		Intent intent = getIntent();
		if (intent != null) {
			orderNum = intent.getStringExtra("orderNum");
			price = intent.getStringExtra("price");
			orderId = intent.getStringExtra("orderId");
		}

		mList = (MyListView) findViewById(R.id.category_list);
		mList.setListViewListener(this);
		TrackViewHeader mTrackViewHeader = new TrackViewHeader(mActivity);
		initHeader(mTrackViewHeader);
		mList.addHeaderView(mTrackViewHeader);
		statue = 1;
		getLogisticsMsg();
		titleBar();
	}
	
    /**
     * 初始化标题栏
     */
    private void titleBar()
    {
    	mTitleBar = (TitleBar) findViewById(R.id.layout_title);
    	mTitleBar.setPageTitle("物流追踪", 0);//设置标题栏的文字
    	mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);//设置左边的按钮样式为返回键
    	mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch(flag)
                {
                    case CHILD_LEFT_BUTTON:
                        LogisticsInfoActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }
	@Override
	public void onResume() {
		super.onResume();
		// currentCode becomes 401 when a reply carried that code, so returning to the screen lets
		// reInitData decide whether to close or reload.
		if (currentCode == 401)
			reInitData();
	}

	private void getLogisticsMsg() {
		// The result is stored in the shared static UrlUtil.isConnected; when offline no wait
		// dialog is shown, only a toast.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		// 网络可达
		if (UrlUtil.isConnected) {
			try {
				// The dialog opened here is closed in requestHandler, which dismisses it after
				// every message.
				showWaitingDialog("正在加载");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * 初始化头部
	 */
	private void initHeader(TrackViewHeader mHeader) {
		order_id_txt = (TextView) mHeader.findViewById(R.id.order_id);
		price_txt = (TextView) mHeader.findViewById(R.id.price);
		order_id_txt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				copy(orderNum);
				showToast("订单号已复制");
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		setValue();
	}

	private void setValue() {
		order_id_txt.setText(orderNum);
		// price is replaced by its formatted form. initData first puts the raw server price back
		// into price and then calls this method, so each value is formatted only once.
		if (price != null && !"".equals(price)) {
			price = Util.setPrice(price);
		}

		price_txt.setText("￥" + price);
	}

	/**
	 * 发起请求服务器数据
	 * 
	 * @throws JSONException
	 */
	public void loadDataFromServer() throws JSONException {
		new ArrayList<>();

		// The request goes to Endpoint + "orders/" + orderId + "/tracks/". The handler reads
		// msg.what as the status and casts msg.obj to the body String.
		NetUtil.downloadString(UrlUtil.Endpoint + "orders/" + orderId
				+ "/tracks/", null, requestHandler);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can update views directly.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// UI刷新
			case 0:
			// Statuses 0, 200 and 201 are all treated as a reply with a body; the JSON "code"
			// field then decides success.
			case 200:
			case 201:
				dismissWaitingDialog();
				mList.stopRefresh();
				String jsonString = (String) msg.obj;
				try {
					// The raw reply is saved before the null check, and a failed save is only
					// printed.
					FileUtil.localSave(jsonString, FILE_PATH, "order");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If "code" is missing, SyncFlag stays 0 and the else branch shows the "data"
					// field as an error.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
							// A new adapter is built for every successful reply and filled in list
							// order, so a refresh replaces the old rows instead of appending to
							// them.
							mAdapter = new LogisiticInfoListAdapter(mActivity,
									mList, imageLoader);
							mList.setAdapter(mAdapter);
							if (mTrackListItemBeans != null) {
								for (int i = 0; i < mTrackListItemBeans.size(); i++) {
									mAdapter.addProduct(mTrackListItemBeans
											.get(i).getTime(),
											mTrackListItemBeans.get(i)
													.getDescription());
								}
								mAdapter.notifyDataSetChanged();
							} else {
								// Returning here skips the final dismiss and super call; the
								// dialog was already dismissed above.
								return;
							}
						} catch (JSONException e) {
						}

					} else {
						try {
							// A 401 hands the activity to ConvertErrorInfo; any other code turns
							// the "data" string into a toast message.
							if (SyncFlag == 401)
								UrlUtil.ConvertErrorInfo(LogisticsInfoActivity.this);
							else {
								String dataString = messageContents_obj
										.getString("data");
								showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 404:
				finish();
				break;
			default:
				break;
			}
			// Runs for every message, including a second time after the success branch.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * 加载数据
	 * 
	 * @throws JSONException
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject object = JsonHelper.loadJSON(jsonString);
		JSONObject dataString_obj;
		try {
			// "data" is read as a string and parsed again as its own JSON object; its price and
			// number refresh the header before the tracks are read.
			dataString_obj = JsonHelper.loadJSON(object.getString("data"));
			price = dataString_obj.getString("price");
			orderNum = dataString_obj.getString("number");
			setValue();
			JSONArray track_list = dataString_obj.getJSONArray("tracks");
			// The list is reused and cleared, so running this again does not duplicate rows. For
			// example, a "tracks" array of 3 objects leaves exactly 3 TrackInfo entries.
			if (mTrackListItemBeans == null) {
				mTrackListItemBeans = new ArrayList<>();
			} else {
				mTrackListItemBeans.clear();
			}
			int tracklist_length = track_list.length();
			for (int i = 0; i < tracklist_length; i++) {
				mTrackItem = new TrackInfo();
				JSONObject obj = JsonHelper.getJSONObject(track_list, i);

				mTrackItem.setTime(JsonHelper.getString(obj, "time"));
				mTrackItem.setDescription(JsonHelper.getString(obj,
						"description"));
				mTrackListItemBeans.add(mTrackItem);
			}
		} catch (JSONException e1) {
			// A parse error is only printed, so the list can be left partly filled.
			e1.printStackTrace();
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
		// Unlike getLogisticsMsg, no wait dialog is shown; when offline, only the refresh
		// animation is stopped.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		// 网络可达
		if (UrlUtil.isConnected) {
			try {
				statue = 1;
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {

	}

	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	public void OnBackClick(View v) {
		finish();
	}
	
	@SuppressLint("NewApi")
	public void copy(String content) {
		// Build.VERSION.SDK is a string and is parsed here. Below API 11 the older
		// android.text.ClipboardManager is used, otherwise android.content.ClipboardManager.
		if(Integer.parseInt(Build.VERSION.SDK)<11){
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			cmb.setText(content.trim()); 
		}else{
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content.trim());
		}
		showToast("订单号已复制");
	}

	@Override
	public void reInitData() {
		// Login states 100001 and 100002 close the screen; 100003 reloads once a request has been
		// made. currentCode is then reset so the next onResume does not repeat this.
		switch (MyApplication.currentLoginNumber) {
		case 100001:
		case 100002:
			finish();
			break;
		case 100003:
			if (statue == 1)
				getLogisticsMsg();
			break;
		default:
			break;
		}
		currentCode = 0;
	}
}
