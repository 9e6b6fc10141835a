/*
 * Shows a pull-to-refresh, load-more list of collections fetched from the server, and falls back
 * to a locally cached reply when offline or when the server's "code" is not 200. onCreate wires up
 * the list and then either requests the first page, whose reply arrives on requestHandler, or
 * reads the cache. Each successful reply is saved to disk, parsed by initData into
 * mHomeCollectionsBeans and copied into a newly created adapter. Load-more requests page from the
 * last item's cursor and append their results through LoadMoreHandler. The last update time is
 * kept in shared preferences and shown by the list as relative text, and tapping a row opens
 * CollectionDetailsActivity with that row's id, photo, title and description.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.HomeCollectionsBean;
import com.vellarex.haigou.logic.homeview.CollectionListAdapter;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionListActivity extends BaseListViewActivity implements MyListView.MyListViewListener{
	
	/**
	 * Static, so each onCreate overwrites it with the newest instance's list view; the other
	 * members reach the list through this field.
	 */
	public static MyListView mList;
	private CollectionListAdapter mAdapter;
	private Activity mActivity;
	private TitleBar mTitleBar;
	/**
	 * Full list in display order; initData replaces its contents, load-more appends to it, and row
	 * clicks index into it.
	 */
	public ArrayList<HomeCollectionsBean> mHomeCollectionsBeans;
	/**
	 * Holds only the latest load-more page; it is cleared and refilled for each reply before being
	 * appended to the full list.
	 */
	public ArrayList<HomeCollectionsBean> mLoadMoreDatas;
	/**
	 * Holds the last bean built while parsing; each parsed item is a new object stored here in
	 * turn.
	 */
	public HomeCollectionsBean mHomeCollectionsItem = null;
	private RefreshableView mPullToRefreshView;
	/**
	 * Environment.getDataDirectory() is "/data", so this resolves to
	 * "/data/data/com.vellarex.haigou/vellarex/tempfile/", the directory holding the cached
	 * "collection" response.
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";
	private ProgressDialog mWaitDialog;
	
	/** 日期格式 */
	private SimpleDateFormat mDateFormat;
	/** 上一次更新数据时间 */
	private long mUpdateDateTime;
	/** 变化时间 */
	private static final long DIFF_UPDATE_TIME = 1000 * 60 * 36;
	/** 变化时间 2*/
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1000 * 60 * 1; 
	/** 刷新UI */
	private static final int DATE_CHANGE_NOTIFY = 1;
	/** failed */
	private static final int DATE_CHANGE_FAIL = 4;
	/** 每个频道的更新时间 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	/** 刷新 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;//刷新列表
	/** 更新时间 */
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3; //更新时间
	/** stop refresh view */
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;//停止更新
	
	
	/**
	 * Main-thread handler for list UI messages; the reflush2 methods post to it.
	 */
	private Handler mHandler; 
	/**
	 * Backed by the "channel_update_times" preferences file.
	 */
	private SharedPreferences mPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.collection_list);
		mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.vellarex.action.collection");
		registerReceiver(mBroadcastReciver, intentFilter);
		mActivity = this;
		mList = (MyListView) findViewById(R.id.category_list);
		mList.setListViewListener(CollectionListActivity.this);
		mList.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		// mAdapter is still null here; each successful parse creates a new CollectionListAdapter
		// and sets it on the list.
		mList.setAdapter(mAdapter);
		
		// open the details of the clicked collection
        
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// Positions are offset by one, so position 1 maps to bean 0. Position 0 and
				// positions past the data, such as the footer, are ignored, which also keeps index
				// - 1 in range.
				if (mHomeCollectionsBeans == null || index < 1 || index > mHomeCollectionsBeans.size()) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mHomeCollectionsBeans.get(index - 1).getId());
				map.put("name", mHomeCollectionsBeans.get(index - 1).getName());
				// Records an analytics event carrying the clicked collection's id and name before
				// opening its details.
				MobclickAgent.onEvent(mActivity, "专题列表点击", map);
				Intent it = new Intent(CollectionListActivity.this, CollectionDetailsActivity.class);
				it.putExtra("id", mHomeCollectionsBeans.get(index - 1).getId());
				it.putExtra("photo_url", mHomeCollectionsBeans.get(index - 1).getPhoto_url());
				it.putExtra("title", mHomeCollectionsBeans.get(index - 1).getName());
				it.putExtra("desc", mHomeCollectionsBeans.get(index - 1).getDesciption());
				startActivity(it);
			}    	

        });
        
		// UrlUtil.isConnected is a shared static flag, so it is refreshed here, in onRefresh and
		// in onLoadMore, because the load methods read it again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected){
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// When offline, shows the cached list if there is one and tells the user the load
			// failed.
			loadLocalResource();
			showToast("加载数据失败，请检查网络再试...");
		}

        LayoutInflater inflater = LayoutInflater.from(this);  
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);  
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view , null);
        load_foot_view.setGravity(Gravity.CENTER);
        mList.addFooterView(load_foot_view);
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);
		MobclickAgent.onResume(mActivity);
		
		if(mDateFormat == null) {
			//重置日期格式
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
				
		// mPreferences must be set before a server reply reaches requestHandler, because that
		// handler calls setUpdateDateTime, which dereferences it.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored yet, which updateTextTime shows as the generic
		// last-time text.
		mUpdateDateTime = getUpdateDateTime();
		
		if(mHandler == null) {
			mHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					// LIST_VIEW_TO_SHOW_UPDATE_TIME falls through into default, which only breaks.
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
					case LIST_VIEW_TO_SHOW_UPDATE_TIME: {
							updateTextTime();
					}
					default:	
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					}
				};
			};
		}
		titleBar();
	}
	
	/**
	 * Sets the page title and a back-style left button; tapping that button finishes the activity,
	 * and taps on the other title parts do nothing.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("专题" , 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {			
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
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
	 * Receives the first-page reply for loadDataFromServer and onRefresh. When msg.what is 200,
	 * 201 or 0, msg.obj carries the body as a String; any other value only stops the refresh.
	 */
	private Handler requestHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                	// The update time is stored on every reply in these cases, even when the body
                	// later proves not to be a success.
                	setUpdateDateTime(System.currentTimeMillis());
                	mList.stopRefresh();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // Stays 0 when the body is not JSON or has no int "code", which sends the
                        // reply to the cache fallback.
                        int SyncFlag = 0;
                        if (messageContents_obj != null) {
    						try {
    							SyncFlag = messageContents_obj.getInt("code");
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
                        }if(SyncFlag == 200){
                            try {
            					// Saved before parsing, so the next offline start can rebuild the
            					// list from this same body.
            					FileUtil.localSave(jsonString, FILE_PATH, "collection");
            				} catch (Exception e1) {
            					e1.printStackTrace();
            				}
        					try {
        						setUpdateDateTime(System.currentTimeMillis());
        						// A JSONException is swallowed, so the adapter below is filled
        						// from whatever mHomeCollectionsBeans holds at that point.
        						initData(jsonString);
        					} catch (JSONException e) {
        						
        					}
        					
        					// A fresh adapter replaces the old one, so the list shows only this
        					// page, and load-more starts again from this page's last cursor.
        					mAdapter = new CollectionListAdapter(mActivity, mList, imageLoader);
        					mList.setAdapter(mAdapter);
        					if(mHomeCollectionsBeans == null){
        						return;
        					}
        					
        					for (int i = 0; i < mHomeCollectionsBeans.size(); i++) {
    							mAdapter.addProduct(mHomeCollectionsBeans.get(i).getId(), mHomeCollectionsBeans.get(i).getName(), mHomeCollectionsBeans.get(i).getDesciption(), mHomeCollectionsBeans.get(i).getPhoto_url());
    						}
                        }else{
                        	stopListRefresh();
                        	loadLocalResource();
                        	showToast("网络错误");
                        }
                        
                    } 
                    break;
            } 
            mList.stopRefresh();
            super.handleMessage(msg);
        }
    };
    
    /**
     * Receives load-more replies. On code 200 it parses "data" into mLoadMoreDatas, appends those
     * items to the full list and to the adapter, and then refreshes the view.
     */
    private Handler LoadMoreHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                	
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        if (messageContents_obj != null) {
                        try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        }
                        if(SyncFlag == 200){
		        			try {
		        				
		        				// A JSONException here, for example when there is no "data" array,
		        				// breaks out of the switch, so nothing is appended.
		        				JSONArray product_list = messageContents_obj.getJSONArray("data");
		        				
		        				if(mLoadMoreDatas == null){
		        					mLoadMoreDatas = new ArrayList<HomeCollectionsBean>();
		        				}else{
		        					mLoadMoreDatas.clear();
		        				}
		        				int product_length = product_list.length();
		        				for (int i = 0; i < product_length; i++) {
			        				mHomeCollectionsItem = new HomeCollectionsBean();
			        				JSONObject obj = JsonHelper.getJSONObject(product_list,
			        						 i);
			        				mHomeCollectionsItem.setId(JsonHelper.getString(obj,
			        						"id"));
			        				mHomeCollectionsItem.setName(JsonHelper.getString(obj,
			        						"name"));
			        				mHomeCollectionsItem.setDesciption(JsonHelper.getString(obj,
			        						"description"));
			        				mHomeCollectionsItem.setPhoto_url(JsonHelper.getString(obj,
			        						"photo"));
			        				
			        				mHomeCollectionsItem.setCursor(JsonHelper.getLong(obj,
			        						"cursor"));
			        				mLoadMoreDatas.add(mHomeCollectionsItem);
		        				}
								
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
		        			
		        			// Appending keeps mHomeCollectionsBeans in step with the adapter rows,
		        			// so the next load-more reads its cursor from the last new item.
		        			mHomeCollectionsBeans.addAll(mLoadMoreDatas);
		        			
		        			if(mHomeCollectionsBeans == null){
		        				return;
		        			}
		        			
		        			for (int i = 0; i < mLoadMoreDatas.size(); i++) {
		        				mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(), mLoadMoreDatas.get(i).getDesciption(), mLoadMoreDatas.get(i).getPhoto_url());
							}
							// stopLoadMore runs after the switch for every response.
							mAdapter.notifyDataSetChanged();

                        }
                    } 
                    break;
            } 
            mList.stopLoadMore();
            super.handleMessage(msg);
        }

    };
	    
	 /**
	  * Requests the first page at UrlUtil.Endpoint + "collections/", and the reply goes to
	  * requestHandler. When offline, it stops the refresh indicator and shows a toast instead.
	  */
	 public void loadDataFromServer() throws JSONException {
	    	 if(UrlUtil.isConnected) {
   	            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("lastItemID", "Action");
					jsonObject.put("timestamp", "Login");
					params.add(new BasicNameValuePair("json", jsonObject.toString()));
					NetUtil.downloadString(UrlUtil.Endpoint + "collections/",null,requestHandler);
    	     }else{
	    		mList.stopRefresh();
	    		showToast("网络不可用...");
	    	}
     }
		
	/**
	 * Rebuilds the list from the cached body at FILE_PATH/"collection". It returns without changes
	 * when no file named "tempdata1" exists in FILE_PATH or when the cache cannot be opened, and
	 * it swallows any later error.
	 */
	private void loadLocalResource(){
		InputStream instreamChannelInfo;
		try {
			File files = new File(FILE_PATH, "tempdata1");
			if(!files.exists()){
				return;
			}

			instreamChannelInfo = new FileInputStream(FILE_PATH + "/"+"collection");
		} catch (Exception e1) {
			return;
		}
		try {
			// Reads in 2048-byte chunks until read returns 0 or -1, then decodes all the bytes at
			// once with the platform default charset, so multi-byte characters split across chunks
			// stay intact.
			byte[] buffer = new byte[2048];
			int readBytes = 0;
			StringBuilder sb = new StringBuilder();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
				bytes.write(buffer, 0, readBytes);
			}
			sb.append(bytes.toString());
 
			
			
			initData(sb.toString().trim());
			mAdapter = new CollectionListAdapter(mActivity, mList, imageLoader);
			mList.setAdapter(mAdapter);
			
			if(mHomeCollectionsBeans == null){
				return;
			}
			
			for (int i = 0; i < mHomeCollectionsBeans.size(); i++) {
				mAdapter.addProduct(mHomeCollectionsBeans.get(i).getId(), mHomeCollectionsBeans.get(i).getName(), mHomeCollectionsBeans.get(i).getDesciption(), mHomeCollectionsBeans.get(i).getPhoto_url());
			}
				
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		} 
	}
    
    /**
     * Parses the reply's "data" array into HomeCollectionsBean items, replacing the contents of
     * mHomeCollectionsBeans, which is created on first use. Each item takes its id, name,
     * description, photo and cursor, and the method throws JSONException when "data" is not an
     * array.
     */
    public void initData(String jsonString) throws JSONException{
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray product_list = messageContents_obj.getJSONArray("data");
		if(mHomeCollectionsBeans == null){
			mHomeCollectionsBeans = new ArrayList<HomeCollectionsBean>();
		}else{
			mHomeCollectionsBeans.clear();
		}
		int collectionlist_length = product_list.length();
		for (int i = 0; i < collectionlist_length; i++) {
			mHomeCollectionsItem = new HomeCollectionsBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list,
					 i);
			mHomeCollectionsItem.setId(JsonHelper.getString(obj,
					"id"));
			mHomeCollectionsItem.setName(JsonHelper.getString(obj,
					"name"));
			mHomeCollectionsItem.setDesciption(JsonHelper.getString(obj,
					"description"));
			mHomeCollectionsItem.setPhoto_url(JsonHelper.getString(obj,
					"photo"));
			mHomeCollectionsItem.setCursor(JsonHelper.getLong(obj,
					"cursor"));
			mHomeCollectionsBeans.add(mHomeCollectionsItem);
		}
	}
    
	@Override
	public void onBeforeChangeHeight() {
		// Refreshes the relative update-time text each time the list calls back before changing
		// its height.
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// An offline pull-to-refresh just stops the indicator, and the list keeps its current
		// data.
		if(UrlUtil.isConnected){
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			mList.stopRefresh();
		}
	}


	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(this,"专题加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected){
			LoadMoreDataFromServer();
		}else{
			mList.stopLoadMore();
		}
	}


	private void LoadMoreDataFromServer() {
		if(UrlUtil.isConnected) {
			
			// With no items there is no cursor to page from, so no request is made.
			if(mHomeCollectionsBeans==null||mHomeCollectionsBeans.size() == 0){
				return;
			}
			
			int product_size = mHomeCollectionsBeans.size();
			// Paging continues from the last item's cursor; for example, if the last item has
			// cursor 1500, the request is UrlUtil.Endpoint + "collections/?cursor=1500".
			Long last_curser = mHomeCollectionsBeans.get(product_size - 1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "collections" + "/?cursor=" + last_curser,null,LoadMoreHandler);
		}else{
			showToast("网络不可用...");
		}
	}
	
	
	public void clickToTop(View view){
		mList.setSelection(0);
	}
	
	public void OnBackClick(View v)
	{
	}
	
	public void invisibleOnScreen(){
		showToast("14");
	}
	
	/**
	 * 显示更新时间
	 */
	private void updateTextTime() {
		// When no time is stored (0), the generic last-time text is shown.
		if(mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
			return;
		}
		
		// Under an hour shows minutes, at least 1 (150 s shows 2). Under 24 hours shows whole
		// hours (7,300 s shows 2). Exactly 24 whole hours shows 1 day, and anything older shows
		// the MM月dd日 date.
		long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
		if(diffTimeSecs < 60 * 60) {
			Resources res = getResources();
			if(res != null) {
				mList.setRefreshTime(res.getString(R.string.listview_header_last_time_for_min, diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
			}
		} else if(diffTimeSecs / (60 * 60) < 24) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeSecs / (60 * 60)));
		} else if(diffTimeSecs / (60 * 60) == 24) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
		} else {
				mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
		}
	}
	
	/**
	 * 检测时间是否已超过限制
	 *
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {	
		// With mUpdateDateTime at 0, the elapsed time is the whole current epoch value, so it
		// always counts as over.
		long diffUpdateTime;
		if(isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		
		return (System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime);
	}
	
	
	/**
	 * Stops both the pull-to-refresh and load-more indicators and moves the selection to position
	 * 1, the first data row.
	 */
	private void stopListRefresh() {
		//停止刷新和加载更多
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mBroadcastReciver);
	}

	/**
	 * Created by the field initializer, so it exists before onCreate registers it.
	 */
	private MyBroadcastReciver mBroadcastReciver = new MyBroadcastReciver();

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.vellarex.action.collection")) {
				intent.getStringExtra("author");
			}
		}
	}
	
	public void check2UpdateListView() {
		// Only after 36 minutes since the last stored update does it show the time and start the
		// list's refresh display.
		if(checkTimeIsOver(false)) {
				updateTextTime();
				mList.startRefreshNot2OnRefresh();
		}
	}
	
	/**
	 * 更新时间显示
	 */
	private void reflush2UpdateTextTime() {
		// Removing first leaves at most one pending message of this kind, so repeated calls cause
		// a single UI update.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * 更新列表为刷新状态
	 */
	private void reflush2UpdateListView() {
		// As with the time text, at most one refresh message stays queued.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}
	
	/**
	 * 获取更新时间
	 */
	private long getUpdateDateTime() {
		// The key is "channel_update_times_collection", and 0 means it was never updated.
		return mPreferences.getLong(PREFERENCES_FILE_NAME + "_collection", 0);
	}
	
	private void setUpdateDateTime(long nowTime) {
		//保存更新时间
		if(mPreferences.edit().putLong(PREFERENCES_FILE_NAME + "_collection", nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}
}
