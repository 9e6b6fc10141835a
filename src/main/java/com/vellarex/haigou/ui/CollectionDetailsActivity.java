/*
 * Shows one product collection, chosen by the "id" extra, as a list under a header with the
 * collection photo and description. A full load posts collectionId to collection/query through
 * NetUtil.downloadString. requestHandler caches a code-200 response to a per-collection file,
 * parses it with initData into mCategoryProductBeans and rebuilds the adapter from that list.
 * Without network, the first load reads that cached file instead; if the file is missing, the
 * network-error layout appears and its reload button repeats the load. Load-more sends the last
 * product's cursor, and LoadMoreHandler appends the returned page to both the list and the
 * adapter. The time of the last successful load is kept in SharedPreferences per collection and
 * drives the "last updated" text in the list header.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.homeview.CollectionDetailsAdapter;
import com.vellarex.haigou.ui.categateview.HomeSearchBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.cache.ImageLoader;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListView.MyListViewListener so the list calls onRefresh for a pull-down, onLoadMore
 * for a pull-up and onBeforeChangeHeight before its header resizes.
 */
public class CollectionDetailsActivity extends BaseListViewActivity implements MyListView.MyListViewListener   {
	private ViewStub mNetWorkErroViewStub;
	private ImageLoader mImageLoader;
	private View mLinearLayoutView;
	private Activity mActivity;
	private Button mReloadButton;
	/**
	 * Holds only the products of the latest load-more page; each page clears and refills it before
	 * it is appended to mCategoryProductBeans.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas;         //上拉加载的数据
	/**
	 * Scratch bean used while parsing; every loop iteration points it at a new ProductBean, so
	 * items already added to a list are not overwritten.
	 */
	public ProductBean mCategoryProductItem = null;
	/**
	 * All products shown, in list order. The item-click handler indexes it and load-more reads its
	 * last element's cursor, so it must stay in step with the adapter's rows.
	 */
	public ArrayList<ProductBean> mCategoryProductBeans;
	private RefreshableView mPullToRefreshView;
	/**
	 * Header values filled by initData from the collection's photo, name and description, then
	 * applied by initHeaderView.
	 */
	private String photo_url;
	private String title_tv;
	private String desc_tv;
	private MyListView mList;
	private CollectionDetailsAdapter mAdapter;
	/**
	 * Collection id from the launching intent. It keys the request, the cache file name, the
	 * preference key and the reported browse path, and it is null when the intent has no "id"
	 * extra.
	 */
	private String item_id;
	private LinearLayout mLinearLayout;
	private ImageView sItemIcon;
	private TextView sDesc;
	private TitleBar mTitleBar;
	/**上次更新时间的字符串常量，用于作为SharedPreferences的键值*/
	private static final String PREFERENCES_FILE_NAME = "collections_update_times";
	/**SimpleDataFormat对象,用于时间显示的格式化，不要方法内new*/
	private SimpleDateFormat mDateFormat;
	/**判断是否第一次初始化了ViewStub*/
	private boolean isFirstInitStub;
	/**SharedPreferences对象*/
	private SharedPreferences mPreferences;
	/**时间差36分钟，用于后台切换过来的下拉刷新*/
	private static final long DIFF_UPDATE_TIME = 2160000L;
	/**时间差1分钟，避免在1分钟内的多次刷新*/
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60000L;

	/**
	 * Message codes for mHandler. Together with the LIST_VIEW_TO_* codes below they take the
	 * distinct values 1 to 5, so one switch can tell them apart.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int DATE_CHANGE_FAIL = 4;

	/**当前更新时间*/
	private long mUpdateDateTime;
	/**
	 * Used only by onRefresh(RefreshableView). When its delayed message arrives it ends the
	 * refresh on mPullToRefreshView and shows a toast, whatever the message code.
	 */
	Handler handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshView.finishRefresh();
			Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Created in onCreate. reflush2UpdateTextTime and reflush2UpdateListView post to it, so it
	 * must exist before any response reaches requestHandler.
	 */
	private Handler mHandler;
	private ProgressDialog mWaitDialog;
	/**ListView滚动到顶部请求刷新数据*/
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	/**更新刷新时间的显示*/
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	private HomeSearchBar mHomeSearchBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail_listview);
		mImageLoader=new ImageLoader(this);
		mActivity = this;
		mList = (MyListView) findViewById(R.id.category_list);
		mNetWorkErroViewStub = (ViewStub) findViewById(R.id.allfeeds_network_erro);
		Intent intent = getIntent();
		if (intent!=null) {
			item_id = intent.getStringExtra("id");
		}
		// Inflated header row holding the collection photo and description block; initHeaderView
		// fills it once data has been parsed.
		View view=LayoutInflater.from(this).inflate(R.layout.zhuanti_detail_adapter, null);
		mLinearLayout=(LinearLayout)view.findViewById(R.id.zhuanti_dec_layout);
		sItemIcon=(ImageView)view.findViewById(R.id.sItemIcon);
		sDesc=(TextView)view.findViewById(R.id.desc_tv);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			};
		});
		
		mList.addHeaderView(view);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The footer and the load-more view are separate views; only load_more_view is handed to
		// MyListView for pull-up loading.
		LinearLayout load_foot_view = (LinearLayout)inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view=(LinearLayout)inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);	
		mList.setLoadMoreView(load_more_view);
		mList.setOnScrollListener(mScrollListener);
		mList.setListViewListener(this);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions are shifted by two rows before indexing products, so position 2 maps
				// to index 0 and position 5 to index 3. Positions at or beyond size + 2 are
				// ignored.
				if(mCategoryProductBeans == null || (mCategoryProductBeans.size() <= (arg2 -2))){
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mCategoryProductBeans.get(arg2 - 2).getItemID());
				map.put("name",mCategoryProductBeans.get(arg2 -2).getTitle());
				MobclickAgent.onEvent(mActivity, "专题详情商品点击", map);
				// Network state is checked at tap time and stored in the shared
				// UrlUtil.isConnected flag; an offline tap only shows a toast.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					// Special products open SpecialProductDetailsActivity and others open
					// ProductDetailsActivity; both receive the product id as the "id" extra.
					if(mCategoryProductBeans.get(arg2 - 2).getIsSpecial()){
						Intent it = new Intent(CollectionDetailsActivity.this, SpecialProductDetailsActivity.class);
						it.putExtra("id", mCategoryProductBeans.get(arg2 - 2).getItemID());
						startActivity(it);
					}else{
						Intent it = new Intent(CollectionDetailsActivity.this, ProductDetailsActivity.class);
						it.putExtra("id", mCategoryProductBeans.get(arg2 - 2).getItemID());
						startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		// Used only for the oldest case in updateTextTime, which shows the month and day of the
		// last update as two digits each.
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}	
		// The same name serves as the preferences file and as the prefix of each per-collection
		// key read and written by getUpdateDateTime and setUpdateDateTime.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);	
		if(mHandler == null){
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// DATE_CHANGE_NOTIFY stops the refresh and load-more and scrolls to index 1.
					// LIST_VIEW_TO_SHOW_REFRESH scrolls to the top and starts a pull refresh.
					// DATE_CHANGE_FAIL stops only the pull refresh.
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
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					}
				}
			};
		}		
		// Must come after getSharedPreferences above and after item_id is read, so the
		// per-collection key is right; 0 means no load has been recorded.
		mUpdateDateTime = getUpdateDateTime();
		titleBar(); 
		try {
			// First load rather than a refresh, so when offline it falls back to the cached file.
			loadDataFromServer(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 显示网络错误布局
	 * **/
	private void setNetWorkErroViewVisable(){
		// A ViewStub can be inflated only once, so isFirstInitStub guards the inflate. Later calls
		// do nothing, which is why requestHandler sets the inflated view visible itself after a
		// failure.
		if(mNetWorkErroViewStub!=null&&!isFirstInitStub){
			isFirstInitStub=true;
			mLinearLayoutView=mNetWorkErroViewStub.inflate();
			mReloadButton=(Button)mLinearLayoutView.findViewById(R.id.reload_btn);
			mReloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Reload takes the non-refresh path, so when offline it tries the cached
						// file again.
						loadDataFromServer(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * 控制主布局
	 * **/

	private void setMainViewShow(int code){
		// code is a View visibility constant such as View.VISIBLE or View.GONE; it applies to the
		// list only, never the error layout.
		if(mList!=null){
			mList.setVisibility(code);
		}
	}
	/**
	 * 隐藏网络错误布局
	 * **/
	private void setNetWorkErroViewGone(){
		// Before the stub is first inflated, mLinearLayoutView is null and nothing happens.
		if(mLinearLayoutView!=null&&mLinearLayoutView.getVisibility()==View.VISIBLE){
			mLinearLayoutView.setVisibility(View.GONE);
		}
	}
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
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
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Paired with the "begin" report in onResume for the same /album_detail/ path, so each
		// visible period is reported as a begin and an end.
		ReportDataUtil.updataBrowse(this, "end", "/album_detail/"+item_id);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/album_detail/"+item_id);
	}

	public void OnBackClick(View v) {
		finish();

	}

	public void onRefresh(RefreshableView view) {
		// The message code 1 is not inspected by handler, which ends the mPullToRefreshView
		// refresh after the 2000 ms delay.
		handler.sendEmptyMessageDelayed(1, 2000);
	}
	/**
	 * 自己实现的异步加载解析
	 * @throws JSONException 
	 * **/
	public void loadDataFromServer(boolean isRefresh) throws JSONException{		
		// isRefresh separates a pull-down refresh from a first load or reload; only the latter
		// falls back to the cached file when offline.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// The wait dialog is dismissed by requestHandler whatever status code arrives.
			showWaitingDialog("加载中...");
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("collectionId", item_id));
			// requestHandler receives the outcome, reading the status from msg.what and the body
			// text from msg.obj.
			NetUtil.downloadString(UrlUtil.Endpoint + "collection/query", params,
					requestHandler);
		}else{
			// An offline pull refresh keeps the current list and just ends the refresh, while an
			// offline first load replaces the list from the cache file.
			if (isRefresh) {
				dismissWaitingDialog();
				mList.stopRefresh();
				showToast("加载数据失败，请检查网络再试...");
			}else{
			dismissWaitingDialog();
			loadLocalResource();
			showToast("加载数据失败，请检查网络再试...");
			}
		
		}
	}
	/**
	 * 无网络时加载本地数据显示
	 */
	private void loadLocalResource() {
		InputStream instreamChannelInfo = null;
		try {
			// This is the file requestHandler writes after a code-200 response. A missing file
			// means this collection was never loaded here, so the error layout replaces the list.
			File dataFile = new File(FileUtil.FILE_DATA_PATH, "collectiondetails" +  item_id);	
			if (!dataFile.exists()) {
				setMainViewShow(View.GONE);
				setNetWorkErroViewVisable();
				return;
			}else{
			setMainViewShow(View.VISIBLE);
			setNetWorkErroViewGone();
			}
			String dataFile_path = FileUtil.FILE_DATA_PATH + "/" + "collectiondetails" +  item_id;
			instreamChannelInfo = new FileInputStream(dataFile_path);		
		} catch (Exception e) {
			return;
		}
		try {
			byte[] buffer = new byte[2048];
			int readBytes = 0;
			StringBuilder sb = new StringBuilder();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads in 2048-byte chunks until read returns no bytes; for example, a 5000-byte file
			// takes reads of 2048, 2048 and 904 bytes.
			while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
				bytes.write(buffer, 0, readBytes);
			}
			// bytes.toString decodes with the platform default charset.
			sb.append(bytes.toString());
			// Malformed or incomplete JSON throws here, and the outer catch swallows it, so no new
			// adapter is set.
			initData(sb.toString().trim());
			// A new adapter replaces any previous one. Each product is copied into it field by
			// field in list order, so adapter rows match mCategoryProductBeans indices.
			mAdapter=new CollectionDetailsAdapter(mActivity, mList, imageLoader);
			mList.setAdapter(mAdapter);
			if (mCategoryProductBeans == null) {
				return;
			}
			for (int i = 0; i < mCategoryProductBeans.size(); i++) {
				mAdapter.addProduct(mCategoryProductBeans.get(i).getItemID(), mCategoryProductBeans.get(i).getTitle(), mCategoryProductBeans
						.get(i).getSpecialPrice(), mCategoryProductBeans.get(i).getDiscountPrice(), mCategoryProductBeans.get(i).getOriginalPrice(),
						mCategoryProductBeans.get(i).getProductImgUrl(), mCategoryProductBeans.get(i).getShippingDescription(), mCategoryProductBeans
						.get(i).getOffPercent(),mCategoryProductBeans.get(i).getFromSiteImgUrl(),  mCategoryProductBeans.get(i).getWeight(),
						mCategoryProductBeans.get(i).getTax(), mCategoryProductBeans.get(i).getTariff(),  mCategoryProductBeans.get(i).getTotalAmount(),
						mCategoryProductBeans.get(i).getInternationalFreight(),  mCategoryProductBeans.get(i).getOverseasFreight(), mCategoryProductBeans.get(i).getHomeFreight(),
						mCategoryProductBeans.get(i).getCurrency(), mCategoryProductBeans.get(i).getIsLiked(), mCategoryProductBeans.get(i).getIsSpecial(),
						mCategoryProductBeans.get(i).getLabelType(), mCategoryProductBeans.get(i).getLabelContent(), mCategoryProductBeans.get(i).getIsComing(),
						mCategoryProductBeans.get(i).getProductName(),mCategoryProductBeans.get(i).getDiscountDesc());
				}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Status 200, 201 and 0 are all handled as success. Any other what value shows the
			// network error layout.
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
			case 0:
				dismissWaitingDialog();
				// A successful status restores the list and hides the error layout even when the
				// body's own code is not 200.
				setMainViewShow(View.VISIBLE);
				setNetWorkErroViewGone();
				// The label update is only queued here. It runs after setUpdateDateTime below has
				// stored the current time, so the label normally shows 1 minute.
				reflush2UpdateTextTime();
				// Stored on every successful HTTP status, including responses whose body code is
				// not 200.
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);

					// Stays 0 if the body has no integer code. That matches neither branch below,
					// so nothing is cached or shown.
					int SyncFlag = 0;

					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
					}
					if (SyncFlag == HttpStatus.SC_OK) {
						try {
							// Only a response with code 200 is cached. loadLocalResource reads this
							// same "collectiondetails" + item_id file back when there is no network.
							FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, "collectiondetails" + item_id);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// A JSONException here is ignored, and mCategoryProductBeans keeps
							// whatever products initData added before failing, possibly none.
							initData(jsonString);
						} catch (JSONException e) {
						}
						mAdapter=new CollectionDetailsAdapter(mActivity, mList, imageLoader);
						mList.setAdapter(mAdapter);
						if (mCategoryProductBeans == null) {
							return;
						}
						for (int i = 0; i < mCategoryProductBeans.size(); i++) {
							mAdapter.addProduct(mCategoryProductBeans.get(i).getItemID(), mCategoryProductBeans.get(i).getTitle(), mCategoryProductBeans
									.get(i).getSpecialPrice(), mCategoryProductBeans.get(i).getDiscountPrice(), mCategoryProductBeans.get(i).getOriginalPrice(),
									mCategoryProductBeans.get(i).getProductImgUrl(), mCategoryProductBeans.get(i).getShippingDescription(), mCategoryProductBeans
									.get(i).getOffPercent(),mCategoryProductBeans.get(i).getFromSiteImgUrl(),  mCategoryProductBeans.get(i).getWeight(),
									mCategoryProductBeans.get(i).getTax(), mCategoryProductBeans.get(i).getTariff(),  mCategoryProductBeans.get(i).getTotalAmount(),
									mCategoryProductBeans.get(i).getInternationalFreight(),  mCategoryProductBeans.get(i).getOverseasFreight(), mCategoryProductBeans.get(i).getHomeFreight(),
									mCategoryProductBeans.get(i).getCurrency(), mCategoryProductBeans.get(i).getIsLiked(), mCategoryProductBeans.get(i).getIsSpecial(),
									mCategoryProductBeans.get(i).getLabelType(), mCategoryProductBeans.get(i).getLabelContent(), mCategoryProductBeans.get(i).getIsComing(),
									mCategoryProductBeans.get(i).getProductName(),mCategoryProductBeans.get(i).getDiscountDesc());
									}
							mAdapter.notifyDataSetChanged();
					} else if (SyncFlag == HttpStatus.SC_NOT_FOUND) {
						showToast("网络错误");
					}
				}
			break;
			// Any other status hides the list and shows the error layout. The explicit
			// setVisibility covers a stub that was inflated earlier and then hidden.
			default:
				dismissWaitingDialog();
				setMainViewShow(View.GONE);
				setNetWorkErroViewVisable();
				if (mLinearLayoutView != null) {
					mLinearLayoutView.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Runs for every code, so the pull refresh always ends when a response arrives.
			mList.stopRefresh();
			super.handleMessage(msg);
		}
	};
	/**
	 * Handles a load-more response. It parses the page into mLoadMoreDatas, appends it to
	 * mCategoryProductBeans and adds the same items to the existing adapter in the same order; any
	 * other status only ends the load-more.
	 */
	private Handler LoadMoreHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
			case 0:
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
					if (SyncFlag == HttpStatus.SC_OK) {
						try {
							// Uses the same data layout as initData, but the page's name,
							// description and photo are not read, so the header stays unchanged.
							String dataString=messageContents_obj.getString("data");
							JSONObject dataString_obj=JsonHelper.loadJSON(dataString);
							if(mLoadMoreDatas==null){
								mLoadMoreDatas=new ArrayList<ProductBean>();
							}else{
								mLoadMoreDatas.clear();
							}
							JSONArray product_list = dataString_obj
									.getJSONArray("products");
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mCategoryProductItem = new ProductBean();
								JSONObject obj = JsonHelper.getJSONObject(
										product_list, i);
								// 设置商品id
								mCategoryProductItem.setItemID(JsonHelper
										.getString(obj, "id"));
								// 设置商品小图
								mCategoryProductItem.setProductImgUrl(JsonHelper
										.getString(obj, "photo"));
								// 设置商品简介
								mCategoryProductItem.setTitle(JsonHelper
										.getString(obj, "name"));
								// 设置商品原价
								mCategoryProductItem.setOriginalPrice(JsonHelper
										.getString(obj, "price"));
								// 设置商品现价
								mCategoryProductItem.setDiscountPrice(JsonHelper
										.getString(obj, "salePrice"));
								// 设置商品特价
								mCategoryProductItem
										.setSpecialPrice(JsonHelper.getString(
												obj, "salePrice"));
								mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
								//设置商品重量
								mCategoryProductItem.setWeight(JsonHelper.getString(obj, "weight"));
								//设置商品税费
								mCategoryProductItem.setTax(JsonHelper.getString(obj, "tax"));
								//设置商品关税
								mCategoryProductItem.setTariff(JsonHelper.getString(obj, "tariff"));
								//设置商品总额
								mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
								//设置商品国际运费
								mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
								//设置商品海外运费
								mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
								//设置商品国内运费
								mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
								//设置商品币种
								mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
								 // 设置商品时间戳
							    mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
								// 设置商品是否喜欢.
								mCategoryProductItem.setIsLiked(false);
								mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj,"special"));									
								mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj,"coming"));
								//标签类型
								 mCategoryProductItem.setLabelType(JsonHelper.getString(obj,"labelType"));
								 //标签内容
								 mCategoryProductItem.setLabelContent(JsonHelper.getString(obj,"labelContent"));
								 //商品英文名
								mCategoryProductItem.setProductName(JsonHelper.getString(obj,"productName"));
								 //活動內容
								 mCategoryProductItem.setDiscountDesc(JsonHelper.getString(obj,"discountPersent"));
								 //对象集合
								mLoadMoreDatas.add(mCategoryProductItem);
							}
						} catch (JSONException e) {
						}
						// The page is appended to the full list before the adapter, so click
						// positions for the new rows index valid products.
						mCategoryProductBeans.addAll(mLoadMoreDatas);
						if (mCategoryProductBeans == null) {
							return;
						}
						for (int i = 0; i < mLoadMoreDatas.size(); i++) {
							mAdapter.addProduct(mLoadMoreDatas.get(i).getItemID(), mLoadMoreDatas.get(i).getTitle(), mLoadMoreDatas
									.get(i).getSpecialPrice(), mLoadMoreDatas.get(i).getDiscountPrice(), mLoadMoreDatas.get(i).getOriginalPrice(),
									mLoadMoreDatas.get(i).getProductImgUrl(), mLoadMoreDatas.get(i).getShippingDescription(), mLoadMoreDatas
									.get(i).getOffPercent(),mLoadMoreDatas.get(i).getFromSiteImgUrl(),  mLoadMoreDatas.get(i).getWeight(),
									mLoadMoreDatas.get(i).getTax(), mLoadMoreDatas.get(i).getTariff(),  mLoadMoreDatas.get(i).getTotalAmount(),
									mLoadMoreDatas.get(i).getInternationalFreight(),  mLoadMoreDatas.get(i).getOverseasFreight(), mLoadMoreDatas.get(i).getHomeFreight(),
									mLoadMoreDatas.get(i).getCurrency(), mLoadMoreDatas.get(i).getIsLiked(), mLoadMoreDatas.get(i).getIsSpecial(),
									mLoadMoreDatas.get(i).getLabelType(), mLoadMoreDatas.get(i).getLabelContent(), mLoadMoreDatas.get(i).getIsComing(),
									mLoadMoreDatas.get(i).getProductName(),mLoadMoreDatas.get(i).getDiscountDesc());
									}
							mAdapter.notifyDataSetChanged();
						mList.stopLoadMore();
					}
				}
				break;
			}
			// Runs for every status, so the load-more indicator does not stay on after a response.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};
	/**
	 * Parses a collection response into the header fields and mCategoryProductBeans, replacing any
	 * earlier products. It expects a data entry holding name, description, photo and a products
	 * array; if any of these is missing, a JSONException goes to the caller.
	 */
	public void initData(String jsonString) throws JSONException{
	
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);

		// data is read as text and then parsed again by JsonHelper.loadJSON.
		String dataString=messageContents_obj.getString("data");
		JSONObject dataString_obj=JsonHelper.loadJSON(dataString);
		// The list is cleared before the header fields are read, so a failure below leaves it
		// empty or partly filled.
		if(mCategoryProductBeans==null){
			mCategoryProductBeans=new ArrayList<ProductBean>();
		}else{
			mCategoryProductBeans.clear();
		}
		title_tv=dataString_obj.getString("name");
		desc_tv=dataString_obj.getString("description");
		photo_url=dataString_obj.getString("photo");
		JSONArray product_list = dataString_obj
				.getJSONArray("products");
		int product_length = product_list.length();
		for (int i = 0; i < product_length; i++) {
			mCategoryProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(
					product_list, i);
			// 设置商品id
			mCategoryProductItem.setItemID(JsonHelper
					.getString(obj, "id"));
			// 设置商品小图
			mCategoryProductItem.setProductImgUrl(JsonHelper
					.getString(obj, "photo"));
			// 设置商品简介
			mCategoryProductItem.setTitle(JsonHelper
					.getString(obj, "name"));
			// 设置商品原价
			mCategoryProductItem.setOriginalPrice(JsonHelper
					.getString(obj, "price"));
			// 设置商品现价
			mCategoryProductItem.setDiscountPrice(JsonHelper
					.getString(obj, "salePrice"));
			// 设置商品特价
			mCategoryProductItem
					.setSpecialPrice(JsonHelper.getString(
							obj, "salePrice"));
			mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
			//设置商品重量
			mCategoryProductItem.setWeight(JsonHelper.getString(obj, "weight"));
			//设置商品税费
			mCategoryProductItem.setTax(JsonHelper.getString(obj, "tax"));
			//设置商品关税
			mCategoryProductItem.setTariff(JsonHelper.getString(obj, "tariff"));
			//设置商品总额
			mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			//设置商品国际运费
			mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
			//设置商品海外运费
			mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
			//设置商品国内运费
			mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
			//设置商品币种
			mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
			 // 设置商品时间戳
		    mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj,"special"));							
			
			mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj,"coming"));
			//标签类型
			 mCategoryProductItem.setLabelType(JsonHelper.getString(obj,"labelType"));
			 //标签内容
			 mCategoryProductItem.setLabelContent(JsonHelper.getString(obj,"labelContent"));
			 //商品英文名
			mCategoryProductItem.setProductName(JsonHelper.getString(obj,"productName"));
			 //活動內容
			 mCategoryProductItem.setDiscountDesc(JsonHelper.getString(obj,"discountPersent"));
			 
			// The liked state is not taken from the response; every parsed product starts as not
			// liked.
			mCategoryProductItem.setIsLiked(false);
			mCategoryProductBeans.add(mCategoryProductItem);
			// Runs once per product, so the header is filled only when the products array is
			// non-empty.
			mList.setSelection(0);	
			initHeaderView();
		}
		
	}
	
	/**
	 * Sets the title bar text, loads the photo with Glide, and hides the description block when
	 * the description is null or empty.
	 */
	private void initHeaderView(){
		// 标题栏
		mTitleBar.setPageTitle(title_tv, 0);
		//头像
		Glide.with(this).load(photo_url).into(sItemIcon);
		if(TextUtils.isEmpty(desc_tv)){
			mLinearLayout.setVisibility(View.GONE);
		}else{
			mLinearLayout.setVisibility(View.VISIBLE);
		sDesc.setText(desc_tv);
		}
	}
	
	@Override
	public void onBeforeChangeHeight() {
		// Refreshes the last-updated label just before the list header changes height, so the
		// label is current when it is shown.
		updateTextTime();
	};

	/**
	 * Turns the time since mUpdateDateTime into the header label. For example, 30 s shows as 1
	 * minute, 150 s as 2 minutes by integer division, 7200 s as 2 hours, 86400 to 89999 s as 1
	 * day, and 90000 s or more as the month and day of the last update.
	 */
	private void updateTextTime() {
		// 0 is the default from getUpdateDateTime when no load has been stored for this
		// collection.
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));            //第一次，没有时间更新
		}else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime)/1000;
			if(diffTimeSecs < 3600){          //小于1小时
				Resources res = getResources();
				if(res != null){
					// Under 60 s the minute count is raised to 1, so the label never shows 0
					// minutes.
					mList.setRefreshTime(res.getString(R.string.listview_header_last_time_for_min, diffTimeSecs < 60 ? 1 : diffTimeSecs/60));
				}
			}else{
				long diffTimeHours = diffTimeSecs/3600;
				if(diffTimeHours < 24){      //小于24小时
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
				}else if(diffTimeHours == 24){
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
				}else{
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}	
	
	/**
	 * Returns true once at least 1 minute (list refresh) or 36 minutes (otherwise) has passed
	 * since mUpdateDateTime. With 40 minutes elapsed both cases are true; with 10 minutes only the
	 * list-refresh case is.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh){
		long diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME : DIFF_UPDATE_TIME;
		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime ? true : false ;
	}
	
	private void stopListRefresh(){
		mList.stopRefresh();         //停止下拉刷新
		mList.setSelection(1);       //设置显示的Item index
		mList.stopLoadMore();        //停止加载更多
	}
	

	
	/**
	 * 距上次更新超过时间差时自动刷新
	 */
	public void check2UpdateListView(){
		// Uses the 36-minute threshold, the same as checkTimeIsOver(false). With no stored time
		// (0), the difference is the whole current time, so the check passes.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}
	
	private void reflush2UpdateTextTime(){
		// Removing any pending message first keeps at most one label update queued, however often
		// this is called.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}
	
	private void reflush2UpdateListView(){
		// Same pattern as above, so repeated calls queue at most one refresh request.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}
	/**
	 * ListView 滚轮方法 下拉刷新
	 * **/
	@Override
	public void onRefresh() {
		try {
			// true selects the refresh branch, so when offline the list on screen is kept.
			loadDataFromServer(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * ListView 上拉加载
	 * **/
	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(mActivity, "专题详情加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	/**
	 * 加载更多调用方法
	 * **/
	private void LoadMoreDataFromServer(){
		// Re-checks the shared flag that onLoadMore set just before.
		if (UrlUtil.isConnected) {
			// With no loaded product, load-more just stops. The last product's cursor is sent as
			// the paging point for the next page.
			if (mCategoryProductBeans == null || mCategoryProductBeans.isEmpty()) {
				mList.stopLoadMore();
				return;
			}
			Long last_curser= mCategoryProductBeans
					.get(mCategoryProductBeans.size() - 1)
					.getCursor();
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("collectionId", item_id));
			params.add(new BasicNameValuePair("cursor", String
					.valueOf(last_curser)));
			NetUtil.downloadString(UrlUtil.Endpoint + "collection/query", params,
					LoadMoreHandler);
		} else {
			mList.stopLoadMore();
			showToast("网络不可用...");
		}
	}

	/***
	 * 获取更新数据的时间
	 * @return
	 */
	private long getUpdateDateTime(){
		// The key is the preferences name, "_" and item_id, for example
		// collections_update_times_42; it returns 0 when no time has been stored.
		return mPreferences.getLong(PREFERENCES_FILE_NAME+"_"+item_id, 0);
	}
	/**
	 * 保存这次更新的 时间
	 * @param nowTime
	 */
	private void setUpdateDateTime(long nowTime){	
		// The field changes only when commit reports success, so the label and time checks never
		// get ahead of what is stored.
		if(mPreferences.edit().putLong(PREFERENCES_FILE_NAME + "_" +item_id, nowTime).commit()){
			mUpdateDateTime = nowTime;
		}
	}
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The adapter is null until the first load creates it, so scrolls before then are
			// ignored.
			if (mAdapter != null) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mAdapter.setFlagBusy(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mAdapter.setFlagBusy(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// The adapter is marked busy only while flinging; idle and finger scrolling
					// both clear the flag.
					mAdapter.setFlagBusy(true);
					break;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};
}
