/*
 * Shows the user's order-status messages in a pull-to-refresh list that also pages. A refresh or
 * load-more from the list calls loadDataFromServer or loadMoreDataFromServer, which start a
 * network request whose reply comes back to requestHandler; that handler checks the JSON code and
 * passes successful replies to initData, which turns the "data" array into StateBean rows for
 * OrderStateListAdapter. The fields loadState and statue carry state between request and reply:
 * loadState marks a full refresh so old rows are replaced, and statue remembers which kind of
 * request ran last so reInitData can repeat it. A 401 code is kept in currentCode, and onResume
 * then retries through reInitData.
 */
package com.vellarex.haigou.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.msg.bean.StateBean;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrderStateListActivity
 */
public class OrderStateListActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {

	private Context mContext;
	private List<StateBean> list = null;
	private MyListView mListView;
	private OrderStateListAdapter adapter;
	private TitleBar mTitleBar;
	/**
	 * True only between the start of a full refresh and its reply, telling initData to clear the
	 * adapter before adding the new rows; load-more replies leave it false so rows are appended.
	 */
	private boolean loadState = false;

	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	/**
	 * 0 before any request, 1 after a full load was sent, 2 after a load-more was attempted
	 * online; reInitData repeats the matching request.
	 */
	private int statue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);
		init();
		initListView();
		titleBar();
		// Asks the list to begin its refresh as soon as the screen opens.
		mListView.startRefresh(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the "end" report in onPause so the screen's visit is recorded from resume to
		// pause.
		ReportDataUtil.updataBrowse(this, "begin", "/msg_center/order");
		// currentCode holds the last reply's code; a 401 seen before the user left is retried when
		// they return, and reInitData resets it so the retry runs once.
		if (currentCode == 401) {
			this.reInitData();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/msg_center/order");
	}

	/**
	 * Initialize
	 */
	private void init() {
		mContext = getBaseContext();
	}

	/**
	 * initialize the ListView
	 */
	private void initListView() {
		mListView = (MyListView) findViewById(R.id.msg_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mListView.addFooterView(load_foot_view);
		mListView.setCanLoadMore(true);
		mListView.setLoadMoreView(load_more_view);
		mListView.setListViewListener(this);
		// The adapter gets the base context and the image loader held by BaseListViewActivity.
		adapter = new OrderStateListAdapter(mContext, super.imageLoader);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one ahead of adapter indices. The checks skip the header
				// row and positions past the last item; for example, with 10 items, position 11 maps to
				// index 10 and is ignored.
				if ((position - 1) >= 0 && (position - 1) < adapter.getCount()) {
					StateBean bean = (StateBean) adapter.getItem(position - 1);
					toDDXQ(bean);
				}
			}
		});
	}

	/**
	 * open the target page of the item
	 */
	private void toDDXQ(StateBean bean) {
		// A null item is ignored; otherwise navigation is handed to ActivityUtil with the item's
		// target taken from "targetUrl".
		if (bean != null) {
			ActivityUtil.GoToOtherView(OrderStateListActivity.this,
					bean.getTarget());
		}
	}

	/**
	 * TitleBar
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("\u8ba2\u5355\u72b6\u6001", 0);
		mTitleBar
				.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					// The back button only finishes this activity.
					OrderStateListActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * get data from server
	 * 
	 * @throws JSONException
	 */
	public void loadDataFromServer() throws JSONException {
		// Refreshes the shared connectivity flag in UrlUtil before each request.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 1;
			loadState = true;
			// A full load sends no cursor, so the server returns the first page.
			NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/user_orders",
					null, requestHandler);
		} else {
			// Offline on a full load swaps the list for the reload view, stops both list
			// indicators and shows a toast.
			loadNetWork(false);
			loadState = false;
			stopState();
			this.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528...");
		}
	}

	/**
	 * get more data from server
	 * 
	 * @throws JSONException
	 */
	public void loadMoreDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Offline on load-more only stops the indicators and shows a toast; the list and its rows
		// stay visible.
		if (!UrlUtil.isConnected) {
			loadState = false;
			stopState();
			this.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528...");
		} else {
			statue = 2;
			// A cursor is needed for paging, so no request is sent when the adapter has no rows.
			if (adapter != null && adapter.getCount() > 0) {
				String lastCursor = adapter.getlastCursor();
				// The last row's id becomes the cursor; for example, a last id of abc gives
				// msg_center/user_orders?cursor=abc.
				NetUtil.downloadString(UrlUtil.Endpoint
						+ ("msg_center/user_orders" + "?cursor=" + lastCursor),
						null, requestHandler);
			}
		}
	}

	/**
	 * Stop the ListView status
	 */
	private void stopState() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	/**
	 * Initialize data
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	private void initData(String jsonString) throws JSONException {
		JSONObject messageContentsObj = JsonHelper.loadJSON(jsonString);
		JSONArray dataStringArray = JsonHelper.getJSONArray(
				messageContentsObj, "data");
		// The same list object is reused for every reply and cleared first; addDataToFooter copies
		// its elements into the adapter's own list, so clearing it later does not remove shown
		// rows.
		if (list == null) {
			list = new ArrayList<StateBean>();
		} else {
			list.clear();
		}
		if (dataStringArray != null) {
			int length = dataStringArray.length();
			for (int i = 0; i < length; i++) {
				StateBean stateBean = new StateBean();
				JSONObject itemObj = JsonHelper.getJSONObject(dataStringArray,
						i);
				stateBean.setOrderId(JsonHelper.getString(itemObj, "orderId"));
				stateBean.setIcon(JsonHelper.getString(itemObj, "icon"));
				stateBean.setTimeDesc(JsonHelper
						.getString(itemObj, "timeDesc"));
				stateBean.setTip(JsonHelper.getString(itemObj, "tip"));
				stateBean.setDetail(JsonHelper.getString(itemObj, "detail"));
				stateBean.setDetailTime(JsonHelper.getString(itemObj,
						"detailTime"));
				// The JSON key "targetUrl" is stored as the bean's target, which toDDXQ opens on
				// click.
				stateBean.setTarget(JsonHelper.getString(itemObj, "targetUrl"));
				stateBean.setId(JsonHelper.getString(itemObj, "id"));
				list.add(stateBean);
			}
			if (list.size() > 0) {
				// On a full refresh with rows already shown, the old rows are replaced; on
				// load-more the new page is appended after them.
				if (loadState && adapter != null && adapter.getCount() > 0) {
					adapter.clear();
				}
				adapter.addDataToFooter(list);
			} else {
				// An empty page when rows already exist means paging reached the end, so nothing
				// is shown; the toast appears only when the list is empty. If "data" is missing,
				// nothing changes at all.
				if (adapter != null && adapter.getCount() >= 1) {
					return;
				}
				this.showToast("\u6682\u65e0\u6d88\u606f");
			}
		}
	}

	/**
	 * Handle the requested data
	 * 
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what values 0, 200 and 201 are read as replies with a body; any other value
			// just runs the shared clean-up below.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				if (msg.obj != null) {
					String jsonString = (String) msg.obj;
					// Stays 0 if the reply has no readable "code", which sends it to the error
					// branch below.
					int SyncFlag = 0;
					JSONObject messageContentsObj = JsonHelper
							.loadJSON(jsonString);
					try {
						SyncFlag = messageContentsObj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Any reply that arrives brings the list back and hides the reload view, even
					// when the code is an error.
					loadNetWork(true);
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
						} catch (JSONException e) {
						}
					} else {
						try {
							// The break leaves the switch, so the clean-up after it still runs.
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(OrderStateListActivity.this);
								break;
							} else {
								// For other codes the server's "data" string is converted to a
								// message and shown as a toast.
								String dataString = messageContentsObj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			// Runs after every message, success or not, so the refresh and load-more indicators
			// always stop and the next reply is no longer treated as a full refresh.
			loadState = false;
			stopState();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		try {
			// Each pull-to-refresh is reported before the request starts; onLoadMore reports its
			// own action label.
			ReportDataUtil
					.statsRefreshAction(OrderStateListActivity.this, "/msg_center/user_orders", "pull_refresh");
			loadDataFromServer();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			ReportDataUtil
					.statsRefreshAction(OrderStateListActivity.this, "/msg_center/user_orders", "drag_load_more");
			loadMoreDataFromServer();
		} catch (JSONException e) {
			// If load-more fails while building the request, the indicators are stopped so the
			// footer does not keep spinning.
			stopState();
		}
	}

	@Override
	protected void reInitData() {
		super.reInitData();
		// Cleared first so onResume does not start the same retry again.
		currentCode = 0;
		// Repeats only the last kind of request; with statue still 0 nothing is sent.
		if (statue == 1) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (statue == 2) {
			try {
				loadMoreDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * set the visibility state
	 * 
	 * @param flag
	 */
	private void loadNetWork(boolean flag) {
		// The reload view and its button are looked up once and then kept.
		if (this.mNetWorkErroView == null) {
			this.mNetWorkErroView = (LinearLayout) this
					.findViewById(R.id.reload_view);
		}
		if (flag) {
			this.mListView.setVisibility(View.VISIBLE);
			this.mNetWorkErroView.setVisibility(View.GONE);
		} else {
			this.mListView.setVisibility(View.GONE);
			this.mNetWorkErroView.setVisibility(View.VISIBLE);
			if (this.mReloadButton == null) {
				this.mReloadButton = (Button) this.mNetWorkErroView
						.findViewById(R.id.reload_btn);
			}
			// The click listener is set again on each offline display, replacing the previous one;
			// a tap always runs a full load, never a load-more.
			this.mReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						loadDataFromServer();
					} catch (JSONException e) {
					}
				}
			});
		}
	}

	/**
	 * transform to current activity
	 * 
	 * @param context
	 * @param packetId
	 */
	public static final void onStar(Context context, String packetId) {
		Intent intent = new Intent(context, OrderStateListActivity.class);
		// NEW_TASK is required when the context passed in is not an Activity. packetId is not put
		// into the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
