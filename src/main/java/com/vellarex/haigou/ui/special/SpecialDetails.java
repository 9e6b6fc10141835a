/*
 * Shows one special for the id passed in the launching Intent: a header with photo, description
 * and time left, then a list of products grouped into named blocks. onCreate builds the list and
 * title bar and calls loadDataFromServer. When online, that method fetches page 0 into
 * requestHandler. When offline, loadLocalResource reads the last saved response from a file named
 * after the id. Both paths run initData, which flattens the blocks into mCategoryProductBeans, and
 * then fill a fresh SpecialActivityDetailsAdapter from that list. Scrolling to the end fetches the
 * next page from the last row's cursor, and LoadMoreHandler appends it to both the list and the
 * adapter; the time of the last successful load is kept per id in SharedPreferences and drives the
 * "last updated" text.
 */
package com.vellarex.haigou.ui.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.homeview.SpecialActivityDetailsAdapter;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.cache.ImageLoader;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Handler here is created on the main thread, so network replies, list-state messages and
 * view updates run one at a time on that thread. Fields such as up_block_length and
 * mCategoryProductBeans are shared between the first load and each load-more without locking.
 */
public class SpecialDetails extends BaseListViewActivity implements MyListView.MyListViewListener{
	private Activity mActivity;
	
	/**
	 * Message codes read only by mHandler's switch in onCreate; they must stay distinct because
	 * msg.what alone picks the action.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;// 回到顶部并自动刷新listView
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;// 更新显示时间
	private static final int DATE_CHANGE_FAIL = 4;// 停止下拉刷新
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;// 停止刷新
	
	/**
	 * 36 minutes, or 2,160,000 ms: the age after which check2UpdateListView starts a refresh and
	 * checkTimeIsOver(false) returns true.
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;// 自动刷新间隔
	/**
	 * 1 minute, or 60,000 ms, the threshold checkTimeIsOver uses when its argument is true.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000;// 列表刷新间隔
	/**
	 * Also the prefix of each preferences key: a special's key is this name, an underscore and
	 * item_id.
	 */
	private static final String PREFERENCES_FILE_NAME = "activity_update_times";// 保存更新时间的文件
	
	private SharedPreferences mPreferences;
	/**
	 * Milliseconds of the last successful load for this id, or 0 if there was none; updateTextTime
	 * shows a generic text for 0.
	 */
	private long mUpdateDateTime;
	private SimpleDateFormat mDateFormat;
	private Handler mHandler;
	
	private RefreshableView mPullToRefreshView;
	private MyListView mList;
	private TitleBar mTitleBar;
	private ViewStub mNetWorkErroViewStub;
	private View mLinearLayoutView;
	/**
	 * Set once the error stub has been inflated; a ViewStub can be inflated only once, so later
	 * calls skip the inflate.
	 */
	private boolean isFirstInitStub;
	private Button mReloadButton;
	private SpecialActivityDetailsAdapter mAdapter;
	
	private String id ;
	private String name ;
	private String description;
	private String photo;
	private String beginTime;
	private String endTime;
	private String title_tv;
	private String photo_url;
	private String desc_tv;
	/**
	 * Read from the Intent extra "id" and used in the request URL, the cache file name, the
	 * preferences key and every report path.
	 */
	private String item_id;
	private String activities_id;
	
	private ImageLoader mImageLoader;// 加载图片工具类
	
	private ImageView sItemIcon;
	private TextView left_time;
	private TextView sTitle;
	private TextView sDesc;
	private LinearLayout mLinearLayout;
	
	private RelativeLayout left_time_area;
	/**
	 * Every row handed to the adapter, in order, padding entries included; initData rebuilds it
	 * and LoadMoreHandler appends to it.
	 */
	public ArrayList<ProductBean> mCategoryProductBeans;
	public ProductBean mCategoryProductItem = null;
	/**
	 * Product count of the block parsed last, or -1 before any block. It carries over from one
	 * page to the next, so padding is decided across the page boundary, and it goes back to -1
	 * only when a server load starts.
	 */
	private int up_block_length = -1;
	public ArrayList<ProductBean> mLoadMoreDatas;//每次加载更多的数据
	
	
	/**
	 * Views, preferences and the title bar are prepared before loading, because the offline path
	 * and the reply handler write to mList, the header views and mTitleBar, and initData sets the
	 * page title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail_listview);
		mImageLoader = new ImageLoader(this);
		mActivity = this;
		this.mList = (MyListView) findViewById(R.id.category_list);
		this.mNetWorkErroViewStub = (ViewStub) findViewById(R.id.allfeeds_network_erro);
		
		//top photo 
		Intent intent = getIntent();
		// Without an Intent, item_id stays null, and string concatenation turns it into the text
		// "null" in the URL, file name and keys.
		if(intent != null){
			item_id = intent.getStringExtra("id");
		}
		View view  = LayoutInflater.from(this).inflate(R.layout.special_activity_list_head, null);
		sItemIcon = (ImageView) view.findViewById(R.id.top_pic);
		left_time = (TextView) view.findViewById(R.id.time_left);
		sDesc = (TextView) view.findViewById(R.id.special_text);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.special_dec_layout);
		
		// Header and footer are added here, before loadLocalResource or requestHandler call
		// setAdapter.
		mList.addHeaderView(view);
		LayoutInflater inflater =   LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true); 
		mList.setLoadMoreView(load_more_view);
		mList.setListViewListener(this);
		
		
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,Context.MODE_PRIVATE);// 上次加载过的时间

		// mHandler turns the list-state codes above into calls on mList, so they run on the main
		// thread.
		if (mHandler == null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);// 自动触发下拉刷新
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mList.setSelection(1);
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					}
				}

			};
		}
		// Read only after mPreferences is assigned and item_id is known, since the key contains
		// the id.
		mUpdateDateTime = getUpdateDateTime();
		titleBar();
		try {
			loadDataFromServer(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void titleBar(){
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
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
	 * Inflates the error layout on the first call and wires its reload button. After that nothing
	 * happens, so a layout hidden by setNetWorkErroViewGone is not shown again here.
	 */
	private void setNetWorkErroViewVisable() {
		if (mNetWorkErroViewStub != null && !isFirstInitStub) {
			isFirstInitStub = true;
			mLinearLayoutView = mNetWorkErroViewStub.inflate();
			mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);

			// The retry is a first load (isRefresh false), so when it is still offline it falls
			// back to the cache file again.
			mReloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						loadDataFromServer(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
	/**
	 * code is a View visibility constant such as View.GONE or View.VISIBLE.
	 */
	private void setMainViewShow(int code) {
		if (this.mList != null) {
			this.mList.setVisibility(code);
		}
	}
	
	/**
	 * Does nothing until the stub has been inflated, because mLinearLayoutView stays null until
	 * then.
	 */
	private void setNetWorkErroViewGone() {
		if (mLinearLayoutView != null && mLinearLayoutView.getVisibility() == View.VISIBLE) {
			mLinearLayoutView.setVisibility(View.GONE);
		}
	}

	/**
	 * The "end" report here pairs with the "begin" report in onResume for the same "/special/"
	 * path.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ReportDataUtil.updataBrowse(this, "end", "/special/"+item_id);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/special/"+item_id);
	}

	//返回按钮
	public void OnBackClick(View v){
		finish();
	}
	
	/**
	 * Any message ends the RefreshableView refresh and shows a toast. In this class only
	 * onRefresh(RefreshableView) posts to it, with what 1 and a 2-second delay.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshView.finishRefresh();
			Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT).show();
		}

	};
	
	public void onRefresh(RefreshableView view) {

		handler.sendEmptyMessageDelayed(1, 2000);
	}
	
	/**
	 * Starts a load of page 0. isRefresh only matters when offline: a pull refresh keeps what is
	 * on screen, while a first load falls back to the cache file.
	 */
	public void loadDataFromServer(boolean isRefresh) throws JSONException {

		// The result is stored in the shared UrlUtil.isConnected, and LoadMoreDataFromServer reads
		// that stored value rather than checking again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		
		if (UrlUtil.isConnected) {
			showWaitingDialog("加载中...");
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();   
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID","Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json",jsonObject.toString()));
			
			// A new first page starts with no previous block, so initData adds no padding before
			// its first block.
			up_block_length = -1;
		
			// Page 0 of the special; later pages replace the final 0 with a cursor.
			String url = UrlUtil.Endpoint+"v1/001/specials/"+item_id+"/0";
			NetUtil.downloadString(url, null,requestHandler);
			
		} else {
			if (isRefresh) {
				dismissWaitingDialog();
				mList.stopRefresh();
				showToast("加载数据失败，请检查网络再试...");
			} else {
				dismissWaitingDialog();
				loadLocalResource();
				showToast("加载数据失败，请检查网络再试...");
			}
		}

	}
	
	//本地加载内容
	private void loadLocalResource() {
		// Rebuilds the list from the response that requestHandler saved for this id. If the file
		// is missing, the list is hidden and the error view is shown. If the stream can't be
		// opened, it returns without touching the screen.
		InputStream instreamChannelInfo;
		try {
			File cacheFile = new File(FileUtil.FILE_DATA_PATH, "tmdetails_" + item_id);
			if (!cacheFile.exists()) {
				setMainViewShow(View.GONE);
				setNetWorkErroViewVisable();

				return;
			}
			instreamChannelInfo = new FileInputStream(	FileUtil.FILE_DATA_PATH	+ "/" + "tmdetails_" + item_id);
		} catch (Exception e) {
			return;
		}

		try {
			// Reads the whole file in 2048-byte chunks; read returns -1 at the end, which ends the
			// loop. toString() decodes the bytes with the platform default charset.
			byte[] buffer = new byte[2048];
			int readBytes = 0;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
				byteStream.write(buffer, 0, readBytes);
			}
			
			// initData must run before the adapter is filled, because it rebuilds
			// mCategoryProductBeans. Any exception from here on is dropped by the empty catch
			// below, leaving whatever state was reached.
			initData(byteStream.toString().trim());
			
			// A new adapter for each load, so rows from an earlier load are not kept.
			mAdapter = new SpecialActivityDetailsAdapter(mActivity,mList,imageLoader);
			mList.setAdapter(mAdapter);
			
			if (mCategoryProductBeans != null) {
				for (int i = 0; i < mCategoryProductBeans.size(); i++) {
					mAdapter.addProduct(mCategoryProductBeans
							.get(i).getItemID(), mCategoryProductBeans.get(i).getTitle(), mCategoryProductBeans.get(i).getSpecialPrice(),mCategoryProductBeans.get(i).getDiscountPrice(), mCategoryProductBeans.get(i).getOriginalPrice(),
							mCategoryProductBeans.get(i).getProductImgUrl(), mCategoryProductBeans.get(i).getShippingDescription(), mCategoryProductBeans.get(i).getOffPercent(), mCategoryProductBeans.get(i).getFromSiteImgUrl(), mCategoryProductBeans.get(i).getTotalAmount(),
							mCategoryProductBeans.get(i).getCurrency(), mCategoryProductBeans.get(i).getIsTag(), mCategoryProductBeans.get(i).getTagTitle(), mCategoryProductBeans.get(i).getIsSpecial(), mCategoryProductBeans.get(i).getLabelType(), mCategoryProductBeans.get(i).getLabelContent(), mCategoryProductBeans.get(i).getIsComing());
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}

	
	}

	/**
	 * Joins the lines of an asset file without line breaks. On IOException it returns what was
	 * read so far, which may be empty.
	 */
	private String getJson(String fileName) {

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

	//初始化头部
	public void initData(String jsonString) throws JSONException {
		// The body holds a "data" field that is parsed again as its own JSON object; org.json's
		// getString coerces a nested object to its text, so both forms parse. A missing header
		// field makes getString throw, which stops the parse before any product is added.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		
		// Cleared rather than replaced, so the same list object lives across loads.
		if(mCategoryProductBeans ==null){
			mCategoryProductBeans = new ArrayList<ProductBean>();
		}else{
			mCategoryProductBeans.clear();
		}
	
		
		
		this.id = dataString_obj.getString("id");
		this.name = dataString_obj.getString("name");
		this.description = dataString_obj.getString("description");
		this.photo = dataString_obj.getString("photo");
		this.beginTime = dataString_obj.getString("beginTime");
		this.endTime = dataString_obj.getString("endTime");
		mTitleBar.setPageTitle(name, 0);
		try {
			// The time left is computed from endTime. On ParseException the text view keeps its
			// previous text.
			this.left_time.setText(TimeUtils.getLeftTime(this,
					this.endTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		JSONArray block_list = dataString_obj.getJSONArray("blocks");
		int block_length = block_list.length();

		// Blocks become consecutive runs of rows in the flat list, in server order.
		for (int i = 0; i < block_length; i++) {
			JSONObject block_obj = JsonHelper.getJSONObject(block_list, i);

			JSONArray product_list = block_obj
					.getJSONArray("products");
			
			int product_length = product_list.length();
			
			Long curser_id = null;
			
			// When the previous block had an odd count, one empty non-tag entry with a null cursor
			// is added first. Example: blocks of 3, 2 and 4 products give 3, padding, 2, 4, which
			// is 10 entries.
			if(up_block_length != -1){
				

				if(IsOddNumber(up_block_length)){
					ProductBean mCategoryProductItem = new ProductBean();
					mCategoryProductItem.setIsTag(false);
					mCategoryProductItem.setCursor(curser_id);
					mCategoryProductBeans.add(mCategoryProductItem);   
				}
						
			}
			
			for (int productIndex = 0; productIndex < product_length; productIndex++) {

			
				mCategoryProductItem = new ProductBean();
				JSONObject obj = JsonHelper.getJSONObject(
						product_list, productIndex);
				
				// The block's name becomes the tag title of every product in it. Only the first
				// product of a block with a non-empty name is marked as a tag.
				String TagName = JsonHelper.getString(block_obj, "name");
			
				mCategoryProductItem.setTagTitle(TagName);
				
				if (productIndex == 0 && !TagName.equalsIgnoreCase("")) {
					
					mCategoryProductItem.setIsTag(true);
				}else{
					mCategoryProductItem.setIsTag(false);
				}
				mCategoryProductItem
				.setItemID(JsonHelper.getString(obj, "id"));
				mCategoryProductItem
				.setProductImgUrl(JsonHelper.getString(obj, "photo"));
				mCategoryProductItem
				.setTitle(JsonHelper.getString(obj, "name"));
				mCategoryProductItem
				.setOriginalPrice(JsonHelper.getString(obj, "price"));
				mCategoryProductItem
				.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
				mCategoryProductItem
				.setSpecialPrice(JsonHelper.getString(obj, "promotionPrice"));
				mCategoryProductItem
				.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
				mCategoryProductItem
				.setShippingDescription(JsonHelper.getString(obj,"internationalFreight"));
				mCategoryProductItem
				.setOffPercent(JsonHelper.getString(obj,"promotionPrice"));
				Long curser = JsonHelper.getLong(obj, "cursor");
				mCategoryProductItem
				.setCursor(JsonHelper.getLong(obj, "cursor"));
				mCategoryProductItem
				.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
				mCategoryProductItem
				.setCurrency(JsonHelper.getString(obj, "currency"));
				//获取special
				mCategoryProductItem
				.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
				//获取ComingSoon
				mCategoryProductItem
				.setIsComing(JsonHelper.getBoolean(obj, "coming"));
				mCategoryProductItem
				.setLabelType(JsonHelper.getString(obj, "labelType"));
				mCategoryProductItem
				.setLabelContent(JsonHelper.getString(obj, "labelContent"));
				
				mCategoryProductBeans.add(mCategoryProductItem);

			}
			
			
			// Kept in the field, not in a local, so both the next block and the next page see it.
			up_block_length = product_length;
			
			
		}
		// Drawn after the parse, so photo and description hold this load's values.
		initHeaderView();




	
	}
	
	/**
	 * Returns true for any odd value, negative ones included, since -3 % 2 is -1. Callers rule out
	 * -1 before calling.
	 */
	private Boolean IsOddNumber(int position){
		return position % 2 == 0 ? false : true;
	}
	
	
	/**
	 * Glide loads the header photo into the image view. A null or empty description hides the
	 * whole description area.
	 */
	private void initHeaderView(){
		Glide.with(getApplicationContext()).load(photo).into(sItemIcon);
		if(TextUtils.isEmpty(description)){
			mLinearLayout.setVisibility(View.GONE);
		}else{
			mLinearLayout.setVisibility(View.VISIBLE);
			sDesc.setText(description);
		}
	}

	/**
	 * Keeps the "last updated" text current each time the list reports a header height change.
	 */
	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}
	
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources()
					.getString(R.string.listview_header_last_time));
		} else {

			// Example: a last load 150 s ago shows 2 minutes, and 45 s shows the minimum of 1.
			// Five hours shows 5 hours. From 24 h up to just under 25 h it shows 1 day, and from
			// 25 h on it shows the date of the last load.
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;

			if (diffTimeSecs < 60 * 60) {// 一小时内以分钟为单位

				Resources res = getResources();
				if (res != null) {
					long diffTimeMins = 1;
					if (diffTimeSecs < 60) {
						diffTimeMins = 1;
					} else {
						diffTimeMins = diffTimeSecs / 60;
					}
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_min,
							diffTimeMins));
				}
			} else {

				long diffTime = diffTimeSecs / 60 / 60;
				if (diffTime < 24) {// 以小时为单位
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_hour,
									diffTime));
				} else if (diffTime == 24) {

					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_day,
									1));
				} else {

					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_date,
									mDateFormat.format(new Date(mUpdateDateTime))));

				}
			}
		}
	}
	
	/**
	 * isListRefresh picks the 1-minute threshold and otherwise the 36-minute one. The result is
	 * true once that much time has passed since mUpdateDateTime, and always true while it is 0.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime;
		diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME
				: DIFF_UPDATE_TIME;
		return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
	}
	
	/**
	 * Ends both the pull refresh and the load-more state, and scrolls to position 1, one past
	 * position 0.
	 */
	private void stopListRefresh() {
		
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}
	
	/**
	 * Refreshes only after DIFF_UPDATE_TIME. It updates the time text first so the header shows
	 * the age while the refresh starts.
	 */
	public void check2UpdateListView() {
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {// 超过更新间隔，刷新数据
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}
	
	/**
	 * Removing first keeps at most one update pending, so repeated calls before the queue runs
	 * cause a single redraw.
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
	 * Receives the reply to the page-0 request. A body with code 200 is cached and rebuilds the
	 * list; 404 shows a toast.
	 */
	private Handler requestHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// What 0, 200 and 201 count as success. Any other value only stops the pull refresh
			// and closes the waiting dialog below.
			case 0:
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
					
					dismissWaitingDialog();
					setMainViewShow(View.VISIBLE);
					setNetWorkErroViewGone();

					// Posted rather than run now: it is handled after this method returns, and by
					// then setUpdateDateTime below has normally stored the new time, so the text
					// reflects this load.
					reflush2UpdateTextTime();
					setUpdateDateTime(System.currentTimeMillis());
					mList.stopRefresh();
					String jsonString = (String) msg.obj;
					
					// A null body still counts as a load, because the time has already been saved
					// above.
					if (jsonString == null) {
						break;
					}
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// If "code" is missing, SyncFlag stays 0, so neither the 200 nor the 404
					// branch runs and the list is left as it was.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						//缓存数据
						try {
							// Only a body with code 200 replaces the cache. The file name includes
							// item_id, so each special keeps only its own latest response.
							FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH,"tmdetails_" + item_id);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
						try {
							// Parse errors are dropped here, so the list may be partly rebuilt
							// before the adapter is filled from it.
							initData(jsonString);
						} catch (JSONException e) {
						}
						

						mAdapter = new SpecialActivityDetailsAdapter(mActivity,mList,imageLoader);
						mList.setAdapter(mAdapter);
						if (mCategoryProductBeans != null) {
							for (int i = 0; i < mCategoryProductBeans.size(); i++) {
								mAdapter.addProduct(mCategoryProductBeans
										.get(i).getItemID(), mCategoryProductBeans.get(i).getTitle(), mCategoryProductBeans.get(i).getSpecialPrice(), mCategoryProductBeans.get(i).getDiscountPrice(), mCategoryProductBeans.get(i).getOriginalPrice(),
										mCategoryProductBeans.get(i).getProductImgUrl(), mCategoryProductBeans.get(i).getShippingDescription(), mCategoryProductBeans.get(i).getOffPercent(), mCategoryProductBeans.get(i).getFromSiteImgUrl(), mCategoryProductBeans.get(i).getTotalAmount(),
										mCategoryProductBeans.get(i).getCurrency(), mCategoryProductBeans.get(i).getIsTag(), mCategoryProductBeans.get(i).getTagTitle(), mCategoryProductBeans.get(i).getIsSpecial(), mCategoryProductBeans.get(i).getLabelType(), mCategoryProductBeans.get(i).getLabelContent(), mCategoryProductBeans.get(i).getIsComing());
							}
							mAdapter.notifyDataSetChanged();
						} else {
							// Returning skips the shared tail, but the dialog and refresh were
							// already stopped at the top of this case.
							return;
						}

						
					} else if (SyncFlag == 404) {
						showToast("数据错误");

					}

				break;
			default:

				break;

			}
			// Shared tail for every status, so a failed request still closes the dialog and ends
			// the refresh.
			dismissWaitingDialog();
			mList.stopRefresh();
			super.handleMessage(msg);
		}

	};
	
	/**
	 * A pull refresh reports the action and then reloads page 0 as a refresh, so an offline pull
	 * keeps the current rows.
	 */
	@Override
	public void onRefresh() {
		ReportDataUtil.statsRefreshAction(this, "/special/"+item_id, "pull_refresh");
		try {
			loadDataFromServer(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(mActivity, "专题详情加载更多");
		// Network state is stored here for LoadMoreDataFromServer, which reads the stored value.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/special/"+item_id, "drag_load_more");
			LoadMoreDataFromServer();
			
		} else {
			mList.stopLoadMore();
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	
	/**
	 * Receives the next page. It parses the blocks into mLoadMoreDatas with the same padding rule
	 * as initData, but decides tags by comparing block names, then appends the page to
	 * mCategoryProductBeans and the existing adapter.
	 */
	private Handler LoadMoreHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String TagName = "";
			// Stopped first, so every status, including the early returns below, ends the
			// load-more indicator.
			mList.stopLoadMore();
			switch (msg.what) {
			case 0:
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
				String jsonString = (String) msg.obj;
				if (jsonString == null) {
					break;
				}
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (SyncFlag == 200) {
					try {
						String dataString = messageContents_obj.getString("data");
						JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
						
						if(mLoadMoreDatas == null){
							mLoadMoreDatas = new ArrayList<ProductBean>();
						}else{
							mLoadMoreDatas.clear();
						}
						
						// These overwrite the header fields and the title with the new page's
						// values; the header view itself is not redrawn here.
						id = dataString_obj.getString("id");
						name = dataString_obj.getString("name");
						description = dataString_obj.getString("description");
						photo = dataString_obj.getString("photo");
						beginTime = dataString_obj.getString("beginTime");
						endTime = dataString_obj.getString("endTime");
						mTitleBar.setPageTitle(name, 0);
						JSONArray block_list = dataString_obj.getJSONArray("blocks");
						int block_length = block_list.length();

						for (int i = 0; i < block_length; i++) {
							JSONObject block_obj = JsonHelper.getJSONObject(block_list, i);

							JSONArray product_list = block_obj
									.getJSONArray("products");
							
							int product_length = product_list.length();
							
							Long curser_id = null;
							
							// up_block_length still holds the previous page's last block count.
							// Example: a first page ending with a 5-product block gets one padding
							// entry before the next page's first block.
							if(up_block_length != -1){
								
	
								if(IsOddNumber(up_block_length)){
									ProductBean mCategoryProductItem = new ProductBean();
									mCategoryProductItem.setIsTag(false);
									mCategoryProductItem.setCursor(curser_id);
									mLoadMoreDatas.add(mCategoryProductItem);   	
								}
										
							}
							
							for (int productIndex = 0; productIndex < product_length; productIndex++) {
								
								 TagName = JsonHelper.getString(block_obj, "name");
								
								mCategoryProductItem = new ProductBean();
								JSONObject obj = JsonHelper.getJSONObject(
										product_list, productIndex);
								
								mCategoryProductItem.setTagTitle(JsonHelper.getString(block_obj, "name"));
								// A block's first product becomes a tag only if its name differs
								// from the last row already in mCategoryProductBeans. Example: a
								// page ending in "Shoes" followed by a block "Shoes" shows no new
								// tag, while a block "Bags" does.
								if(productIndex == 0){
									if((mCategoryProductBeans != null && mCategoryProductBeans.size()>0)){

										String last_title = mCategoryProductBeans.get(mCategoryProductBeans.size()-1).getTagTitle();
										if(TagName.equals(last_title)){
											mCategoryProductItem.setIsTag(false);
										}else{
											mCategoryProductItem.setIsTag(true);
										}
									}else{
										// With no earlier rows there is nothing to compare, so the
										// whole reply is dropped: nothing is merged and
										// super.handleMessage is not called.
										return;
									}
								}else if(mLoadMoreDatas.size() == 0){
									mCategoryProductItem.setIsTag(true);
								}
								else{
									
									// For later products, the last entry of this page decides: a
									// matching block name means the product is not a tag.
									String last_title = mLoadMoreDatas.get(mLoadMoreDatas.size()-1).getTagTitle();
									if(TagName.equals(last_title)){
										mCategoryProductItem.setIsTag(false);
									}else{
										mCategoryProductItem.setIsTag(true);
									}
								}
								
								mCategoryProductItem
								.setItemID(JsonHelper.getString(obj, "id"));
								mCategoryProductItem
								.setProductImgUrl(JsonHelper.getString(obj, "photo"));
								mCategoryProductItem
								.setTitle(JsonHelper.getString(obj, "name"));
								mCategoryProductItem
								.setOriginalPrice(JsonHelper.getString(obj, "price"));
								mCategoryProductItem
								.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
								mCategoryProductItem
								.setSpecialPrice(JsonHelper.getString(obj, "promotionPrice"));
								mCategoryProductItem
								.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
								mCategoryProductItem
								.setShippingDescription(JsonHelper.getString(obj,"internationalFreight"));
								mCategoryProductItem
								.setOffPercent(JsonHelper.getString(obj,"promotionPrice"));
								Long curser = JsonHelper.getLong(obj, "cursor");
								mCategoryProductItem
								.setCursor(JsonHelper.getLong(obj, "cursor"));
								mCategoryProductItem
								.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
								mCategoryProductItem
								.setCurrency(JsonHelper.getString(obj, "currency"));
								//获取special
								mCategoryProductItem
								.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
								//获取ComingSoon
								mCategoryProductItem
								.setIsComing(JsonHelper.getBoolean(obj, "coming"));
								mCategoryProductItem
								.setLabelType(JsonHelper.getString(obj, "labelType"));
								mCategoryProductItem
								.setLabelContent(JsonHelper.getString(obj, "labelContent"));
								
								
								mLoadMoreDatas.add(mCategoryProductItem);

							}
							
							
							up_block_length = product_length;
							
							
						}
						
						
					} catch (JSONException e) {
					}
					
					 
					// The page is appended to the full list first, so the next load-more reads its
					// cursor from this page's last row. After a JSONException, the entries parsed
					// before it are still appended.
					mCategoryProductBeans.addAll(mLoadMoreDatas);

					if (mCategoryProductBeans != null) {
						// Only the new page is added; the adapter set by the first load already
						// holds the earlier rows.
						for (int i = 0; i <mLoadMoreDatas.size(); i++) {
							mAdapter.addProduct(mLoadMoreDatas
									.get(i).getItemID(), mLoadMoreDatas.get(i).getTitle(), mLoadMoreDatas.get(i).getSpecialPrice(), mLoadMoreDatas.get(i).getDiscountPrice(), mLoadMoreDatas.get(i).getOriginalPrice(),
									mLoadMoreDatas.get(i).getProductImgUrl(), mLoadMoreDatas.get(i).getShippingDescription(), mLoadMoreDatas.get(i).getOffPercent(), mLoadMoreDatas.get(i).getFromSiteImgUrl(), mLoadMoreDatas.get(i).getTotalAmount(),
									mLoadMoreDatas.get(i).getCurrency(), mLoadMoreDatas.get(i).getIsTag(), mLoadMoreDatas.get(i).getTagTitle(), mLoadMoreDatas.get(i).getIsSpecial(), mLoadMoreDatas.get(i).getLabelType(), mLoadMoreDatas.get(i).getLabelContent(), mLoadMoreDatas.get(i).getIsComing());
						}
						mAdapter.notifyDataSetChanged();
						// The load-more indicator is also stopped at the start of this handler,
						// for every status.
						mList.stopLoadMore();
					} else {
						return;
					}
				
				} 

				break;
			default:

				break;

			}

			super.handleMessage(msg);
		}

	};

	//下拉加载更多
	private void LoadMoreDataFromServer() {
		// Reads UrlUtil.isConnected as set by onLoadMore. The last row's cursor selects the next
		// page and is sent both as the final URL segment and as a "cursor" parameter. With no
		// rows, no request is made.
		if (UrlUtil.isConnected) {
			
			if(mCategoryProductBeans != null && mCategoryProductBeans.size()>0){
				Long last_curser = mCategoryProductBeans.get(mCategoryProductBeans.size()-1).getCursor();
				List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
				aParameters.add(new BasicNameValuePair("cursor", last_curser+""));
				String url = UrlUtil.Endpoint+"v1/001/specials/"+item_id+"/"+last_curser;
				NetUtil.downloadString(url,aParameters,LoadMoreHandler);
				
			}
		} else {
			showToast("网络不可用...");
		}

	}
	
	/**
	 * Returns 0 for an id that has never loaded, which updateTextTime shows as the generic text.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME+"_"+item_id,0);
	}

	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously and reports success. The field changes only when the write
		// succeeded, so memory and storage agree.
		boolean result = mPreferences.edit().putLong(PREFERENCES_FILE_NAME+"_"+item_id, nowTime).commit();
		if (result) {
			mUpdateDateTime = nowTime;
		}
	}

}
