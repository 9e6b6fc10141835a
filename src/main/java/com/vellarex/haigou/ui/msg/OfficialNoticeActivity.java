/*
 * Shows official notices in a pull-to-refresh list. onCreate builds the list with a load-more
 * footer and starts a refresh; MyListView's onRefresh and onLoadMore call loadDataFromServer and
 * loadMoreDataFromServer, and both send their reply to requestHandler. The handler checks the JSON
 * code and passes success bodies to initData, which parses the notices and hands them to
 * OfficialNoticeAdapter. After every message the handler stops both spinners. loadState marks a
 * refresh so initData replaces rows, while load-more appends; currentPage keeps the server's
 * nextPage. Tapping a row opens its target URL.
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
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.msg.bean.OfficialNoticeBean;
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

public class OfficialNoticeActivity extends BaseListViewActivity implements MyListView.MyListViewListener {
	
	private MyListView mListView;

	private OfficialNoticeAdapter adapter;

	/**
	 * Reused for every response: initData clears it and fills it again before passing it to the
	 * adapter.
	 */
	private List<OfficialNoticeBean> list = null;

	private TitleBar mTitleBar;
	
	private Context mContext;
	
	/**
	 * -1 means no nextPage has arrived yet, so load-more asks for the unpaged URL.
	 */
	private int currentPage = -1;
	/**
	 * True only between a refresh request and the handler's reply, where it is reset.
	 */
	private boolean loadState = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);
		init();
		initListView();
		titleBar();
		// Runs last so the list, adapter, listener and title bar set up above exist before loading
		// begins.
		mListView.startRefresh(true);
	}

	@Override
	public void onBeforeChangeHeight() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the "end" report in onPause for the same path.
		ReportDataUtil.updataBrowse(this,"begin","/msg_center/notice");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this,"end","/msg_center/notice");
	}
	
	private void init(){
		mContext = getBaseContext();
		
	}
	
	/**
	 * initListView
	 */
	private void initListView() {
		mListView = (MyListView) findViewById(R.id.msg_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mListView.addFooterView(load_foot_view);
		mListView.setCanLoadMore(true);
		mListView.setLoadMoreView(load_more_view);
		mListView.setListViewListener(this);
		adapter = new OfficialNoticeAdapter(mContext,imageLoader);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The list position is one ahead of the adapter index, so position 1 is item 0.
				// This check drops clicks on the header row and on the footer row past the last item.
				if( (position - 1) >= 0 && (position - 1) < adapter.getCount()){
					OfficialNoticeBean mOfficialNoticeBean = (OfficialNoticeBean) adapter.getItem(position - 1);
					if(mOfficialNoticeBean != null ){
						String url = mOfficialNoticeBean.getTargetUrl();
						// Null or empty URLs are ignored, so a tap on such a row does nothing.
						if(url != null && !"".equals(url)){
							ActivityUtil.GoToOtherView(OfficialNoticeActivity.this, url);
						}
					}
				}
			}
		});
	}
	
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("官方公告", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View viewId, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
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
	 * loadDataFromServer
	 * @throws JSONException 
	 */
	public void loadDataFromServer() throws JSONException {
		// When offline, no request is sent: the spinners are stopped at once and a toast is shown.
		if(UrlUtil.isConnected){
			loadState = true;
			// A refresh always asks for the first, unpaged result, and initData then replaces the
			// adapter's rows.
			NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/official_notices", null, requestHandler);
		}else{
			stopState();
			this.showToast("网络不可用...");
		}
	}

	/**
	 * loadMoreDataFromServer
	 * @throws JSONException 
	 */
	public void loadMoreDataFromServer() throws JSONException {
		if(UrlUtil.isConnected){
			// false makes initData append to the adapter instead of clearing it.
			loadState = false;
			if(currentPage != -1){
				// For example, a nextPage of 2 gives "msg_center/official_notices?currentPage=2".
				NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/official_notices?currentPage="+currentPage, null, requestHandler);
			} else {
				NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/official_notices", null, requestHandler);
			}
		}else{
			stopState();
			this.showToast("网络不可用...");
		}
	}

	 private void stopState() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}
	
	/**
	 * Created without a Looper, so replies are handled on the thread that builds the activity,
	 * where view and adapter calls can be made.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only these what values are parsed as a reply body; any other value skips straight to
			// stopping the spinners.
			case 200:
			case 0:
			case 201:
				int syncFlag = 0;
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageObj = JsonHelper.loadJSON(jsonString);
					try {
						// If "code" is missing, syncFlag stays 0 and the error branch runs.
						syncFlag = messageObj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (syncFlag == 200) {
						try {
							initData(jsonString);
						} catch (JSONException e) {
						}
					} else {
						try {
							// 401 is passed to the activity-level converter; any other code shows
							// the server's "data" text converted by UrlUtil.
							if (syncFlag == 401) {
								UrlUtil.ConvertErrorInfo(OfficialNoticeActivity.this);
							} else {
								String data = messageObj.getString("data");
								OfficialNoticeActivity.this.showToast(UrlUtil.ConvertErrorInfo(data));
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
			// Reset after every message, so a later load-more reply appends unless a new refresh
			// sets it again.
			loadState = false;
			stopState();
			super.handleMessage(msg);
		}

	};
	
	private void initData(String jsonString) throws JSONException{
		JSONObject messageObj = JsonHelper.loadJSON(jsonString);
		// nextPage is stored before the items are parsed, so the next load-more asks for it even
		// if this page turns out empty.
		currentPage = JsonHelper.getInt(messageObj, "nextPage");
		JSONArray dataArray = JsonHelper.getJSONArray(messageObj, "data");
		JSONObject itemObj;
		
		if(list == null){
			list = new ArrayList<OfficialNoticeBean>();
		}else{
			 list.clear();
		}
		
		if (dataArray != null) {
			int length = dataArray.length();
			for (int i = 0; i < length; i++) {
				OfficialNoticeBean officialNoticeBean = new OfficialNoticeBean();
				
				itemObj = JsonHelper.getJSONObject(dataArray, i);
				//ID
				officialNoticeBean.setId(JsonHelper.getString(itemObj, "id"));
				//描述时间
				officialNoticeBean.setTimeDesc(JsonHelper.getString(itemObj, "created"));
				
				//类型及与该对象相关的URL
				int type = JsonHelper.getInt(itemObj, "type");
				officialNoticeBean.setType(type);
				officialNoticeBean.setTargetUrl(JsonHelper.getString(itemObj, "targetUrl"));
				
				// Items without "content" are skipped completely and never reach the list.
				if(itemObj.has("content")){
					String stringData = itemObj.getString("content");
					// "content" is itself a JSON string, so it is parsed a second time.
					JSONObject dataObj = JsonHelper.loadJSON(stringData);
					if(dataObj != null){
						//消息显示title
						if(type == 0){
							//图标
							officialNoticeBean.setIcon(JsonHelper.getString(dataObj, "icon"));
							//提示
							officialNoticeBean.setTip(JsonHelper.getString(dataObj, "tip"));
							officialNoticeBean.setContent(JsonHelper.getString(dataObj, "content"));
						}else if( type == 1 ){
							officialNoticeBean.setTitle(JsonHelper.getString(dataObj, "tip"));
							officialNoticeBean.setSubTitle(JsonHelper.getString(dataObj, "content"));
							officialNoticeBean.setPhoto(JsonHelper.getString(dataObj, "photo"));
						}
					}
					list.add(officialNoticeBean);
				}
			}

			// An empty page only shows a toast, so on a refresh the adapter keeps its old rows.
			if (list.size() > 0) {
				// Only a refresh clears old rows; load-more appends.
				if (loadState) {
					if (adapter != null && adapter.getCount() > 0) {
						adapter.clear();
					}
				}
				adapter.addDataToFooter(list);
			} else {
				this.showToast("暂无数据");
			}
		} 
	}

	@Override
	public void onRefresh() {
		try {
			ReportDataUtil.statsRefreshAction(this, "/msg_center/official_notices", "pull_refresh");
			loadDataFromServer();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			ReportDataUtil.statsRefreshAction(this, "/msg_center/official_notices", "drag_load_more");
			loadMoreDataFromServer();
		} catch (JSONException e) {
			// Stops the spinners so the footer does not stay in its loading state after a parse
			// error.
			stopState();
		}
	}

	/**
	 * 跳转到官方公告界面
	 */
	public static final void onStar(Context mContext, String uid) {
		Intent mIntent = new Intent(mContext, OfficialNoticeActivity.class);
		// A new-task flag is needed because the given Context may not be an Activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}

}
