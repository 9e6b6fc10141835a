/*
 * Shows a pull-to-refresh list of purchasable topics loaded from the server, with a file cache as
 * fallback and cursor-based paging for more items. onCreate builds the image options and a UI
 * handler, then either starts loadDataFromServer or reads the cache through loadLocalResource. The
 * server reply reaches requestHandler, which caches a reply whose body code is 200, parses it with
 * initData into the static mProductBeans and rebuilds the WishTimeAdapter through
 * loadDataFromLocal. Reaching the list end calls onLoadMore, whose reply LoadMoreHandler parses
 * and appends. The last load time is kept in SharedPreferences and drives the header's "last
 * updated" text.
 */
package com.vellarex.haigou.ui.wantbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.ToBuyListBean;
import com.vellarex.haigou.logic.homeview.WishTimeAdapter;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeListViewHeader;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasAbleView extends BaseListViewActivity implements MyListView.MyListViewListener {

	private WishTimeAdapter mAdapter;
	/**
	 * Static, so the handlers and listeners reach the same list view; it is assigned in onCreate
	 * before any request starts.
	 */
	public static MyListView mList;

	private Activity mActivity;
	/**
	 * Holds only the most recent page parsed by LoadMoreHandler; it is cleared before each page is
	 * parsed.
	 */
	public  ArrayList<ToBuyListBean> mLoadMoreDatas;
	
	public static String updateTime;

	public static MyGallery gallery = null;
	private LinearLayout pointLinear;// 图片标志

	public static ToBuyListBean mProductItem = null;
	public static CurrencyBean mCurrencyItem = null;
	/**
	 * Source for item clicks, for the paging cursor and for the adapter rows; each full load
	 * clears and refills it, and each extra page is appended to it.
	 */
	public static ArrayList<ToBuyListBean> mProductBeans;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	private DisplayImageOptions options;
	private DisplayImageOptions options_banner;

	public  HomeListViewHeader mHomeListViewHeader;

	private LinearLayout reload_view;

	private String TAG = "HomeActivity";

	/**
	 * getDataDirectory() returns "/data", so this yields
	 * "/data/data/com.vellarex.haigou/vellarex/tempfile/".
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";

	/**
	 * Fades an image in only the first time its URI is displayed.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LinearLayout ll_focus_indicator_container = null;
	private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
	private int preSelImgIndex = 0;
	private int lvIndex;

	/**
	 * Message codes handled by mHandler; reflush2UpdateTextTime and reflush2UpdateListView drop an
	 * earlier message of the same code before posting.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * 36 * 60 * 1000 = 2,160,000 ms, i.e. 36 minutes; used by check2UpdateListView and by
	 * checkTimeIsOver(false).
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;
	/**
	 * 60,000 ms, i.e. one minute; used by checkTimeIsOver(true).
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000;
	
	/**
	 * Used both as the preferences file name and as the key prefix, so the stored key is
	 * "channel_update_times_home".
	 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	/**
	 * Epoch milliseconds of the last successful server reply; 0 means no reply has been stored
	 * yet.
	 */
	private long mUpdateDateTime;
	private Handler mHandler;
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;
	
	 private ProgressDialog mWaitDialog;
	 private RefreshableView mPullToRefreshView;
	 /**
	  * Together with scrollFlag, this tracks drag direction for the toolbar; it is updated only
	  * while a finger drag is in progress.
	  */
	 private int lastVisibleItemPosition;
	 private boolean scrollFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_buy_listview);
		mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);
		
		reload_view = (LinearLayout) findViewById(R.id.reload_view);
		Button reload_btn = (Button) reload_view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		// Starts the analytics session for this screen.
		MobclickAgent.onResume(this);

		// List images are cached on disk only, and RGB_565 uses two bytes per pixel instead of the
		// four of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		
		// Banner images show the same grey color while loading, for an empty URI and on failure.
		options_banner = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisc(true)
				.build();
		
		// Month-and-day format, used by updateTextTime once the last update is more than 24 hours
		// old.
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		
		// mHandler must exist before loadDataFromServer runs below, because that method posts
		// LIST_VIEW_TO_SHOW_UPDATE_TIME to it at once.
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case DATE_CHANGE_NOTIFY: {
							// A successful reply closes the header and footer first, then rewrites
							// the elapsed-time text.
							stopListRefresh();
							updateTextTime();
							break;
						}
			
						case LIST_VIEW_TO_SHOW_REFRESH: {
							// Scrolls to the top before starting the refresh so the header is
							// visible.
							mList.setSelection(0);
							mList.startRefresh(true);
							break;
						}
			
						case LIST_VIEW_TO_SHOW_UPDATE_TIME: {
							updateTextTime();
							break;
						}
			
						case DATE_CHANGE_FAIL: {
							mList.stopRefresh();
							break;
						}
						
						case LIST_VIEW_TO_STOP_REFRESH: {
							stopListRefresh();
							break;
						}
						}
					}
			};
		}

		// Registered here and unregistered in onDestroy, so the registration follows the
		// activity's lifetime.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.vellarex.action.homeview");
		mBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(mBroadcastReciver, intentFilter);

		mActivity = this;
		mList = (MyListView) findViewById(R.id.list);
		mList.setListViewListener(this);
		mList.setFooterDividersEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(this);
	     // The foot view is a fixed footer, while load_more_view is passed to the list as its
	     // load-more indicator.
	     LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
	     LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
	     load_foot_view.setGravity(Gravity.CENTER);
	     mList.addFooterView(load_foot_view);
	     mList.setCanLoadMore(true);
	     mList.setLoadMoreView(load_more_view);

		// List positions are one ahead of mProductBeans indexes: with 10 beans, positions 1 to 10
		// map to indexes 0 to 9, while position 0 and position 11 return early.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					HashMap<String, String> map = new HashMap<String, String>();
					if (mProductBeans == null || position < 1 || position > mProductBeans.size()) {
						return;
					}
					// Sends an analytics event carrying the product's item id and the topic title.
					map.put("id", mProductBeans.get(position-1).getItemID());
					map.put("name", mProductBeans.get(position-1).getTitle());
					MobclickAgent.onEvent(mActivity, "首页列表点击",
							map);

					// The network is checked again on every click, and the shared
					// UrlUtil.isConnected flag is refreshed as a side effect.
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) {
						Intent it = new Intent(PurchasAbleView.this, ToBuyDetailsActivity.class);
						// The detail screen receives the topic id, not the product item id sent to
						// analytics.
						it.putExtra("id", mProductBeans.get(position-1).getId());
						it.putExtra("status", mProductBeans.get(position-1).getStatus());
						PurchasAbleView.this.startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				}
		});

		 // The stored time is read before any request so that the header text shown during loading
		 // is based on it.
		 mUpdateDateTime = getUpdateDateTime();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// When online, the wait dialog stays up until requestHandler dismisses it. When offline,
		// the cached reply is shown instead.
		if (UrlUtil.isConnected) {
			try {
				showWaitingDialog("加载中...");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			} // 每次都刷新
		} else {
			mList.stopRefresh();
			loadLocalResource();
			showToast("刷新失败，请检查网络再试...");
		}
		// Only warns the user; loading continues whatever the storage state is.
		if (!ExistSDCard()) {
			showToast("检测到存储卡暂时不可用，蜜淘部分功能可能不能用");
		}
		
		// Only finger drags count. A larger first visible item means scrolling down, which hides
		// WantBuyActivity's toolbar, and a smaller one shows it again. bottom_Showed stops the
		// same animation from running twice in a row.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ){ 
	                //手指拖动滚动时设置为真 
	                scrollFlag = true;
	            } else { 
	                scrollFlag = false;
	            } 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            if( scrollFlag ){
	            	 if( firstVisibleItem > lastVisibleItemPosition){ //向下滑动时隐藏底部工具栏  
		            	if( WantBuyActivity.bottom_Showed ){
		            		WantBuyActivity.doAnimOnToolBar(false);
		            		WantBuyActivity.bottom_Showed = false;
		            	}
		            	
		            } else if( firstVisibleItem < lastVisibleItemPosition ){  
		            	if( !WantBuyActivity.bottom_Showed ){
		            		WantBuyActivity.doAnimOnToolBar(true);
		            		WantBuyActivity.bottom_Showed = true;
		            	}
		            	
		            }
	            	lastVisibleItemPosition = firstVisibleItem;
	            }
	            
			}
		});
	}

	/**
	 * Returns true only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
	 */
	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;

	}


	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Entry point for a full reload. The header time text is refreshed first, then the download
	 * runs and its result is delivered to requestHandler.
	 */
	public void loadDataFromServer() throws JSONException {
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 构建json对象

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json", jsonObject.toString()));

			// The first page is sorted by modified time, newest first.
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=PURCHASABLE&sort=modified&direction=desc", null, requestHandler);
		} else {
			// Without a connection, the dialog and the header spinner are closed here because no
			// reply will ever reach requestHandler.
			dismissWaitingDialog();
			mList.stopRefresh();
			showToast("网络不可用...");
		}
	}

	/**
	 * Reads the reply cached by requestHandler and renders it exactly like a fresh reply. If the
	 * file cannot be opened, the method returns and the list stays as it is. Parse errors are
	 * swallowed, which can leave mProductBeans partly filled.
	 */
	private void loadLocalResource() {
		try {
			InputStream instreamChannelInfo = null;

			File files = new File(FILE_PATH, "purchasable");
			if (files.exists() || !files.exists()) {
				try {
					instreamChannelInfo = new FileInputStream(FILE_PATH + "/" + "purchasable");
				} catch (Exception e) {
					return;
				}

				try {
					// Reads in 2048-char chunks until read returns -1 at end of stream, so files
					// of any length are read whole.
					char[] buffer = new char[2048];
					InputStreamReader reader = new InputStreamReader(instreamChannelInfo);
					StringBuilder stringBuilder = new StringBuilder();

					int readBytes;
					while ((readBytes = reader.read(buffer)) > 0) {
						stringBuilder.append(buffer, 0, readBytes);
					}

					// Surrounding whitespace is trimmed before parsing.
					initData(stringBuilder.toString().trim());

					// A new adapter is made for each load, and loadDataFromLocal then adds the
					// rows, so the adapter must be set before that call.
					mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
					// 键入adapter
					mList.setAdapter(mAdapter);
					
					loadDataFromLocal();

					// When HomePageActivity asked to open a detail view, it is opened here with
					// HomePageActivity.itemId once the cache is shown, but only while online.
					if (HomePageActivity.GotoDetailView) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
						if (UrlUtil.isConnected) {
							Intent it = new Intent(mActivity, ProductDetailsActivity.class);
							it.putExtra("id", HomePageActivity.itemId);
							mActivity.startActivity(it);
						}
					}
				} catch (Exception e) {
				}

			}

		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Reads an asset file line by line. Lines are joined without separators. On an IOException it
	 * returns whatever was read up to that point, possibly an empty string.
	 */
	private String getJson(String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Receives the download result in msg.what, with the body in msg.obj. The handler is created
	 * with the activity, so it runs on the main thread and may touch views.
	 */
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A what of 2046 falls back to the cached file.
				case 2046:
					loadLocalResource();
					break;
				// The codes 0, 201 and 200 are all treated as a delivered body.
				case 0:
				case HttpURLConnection.HTTP_CREATED:
				case HttpURLConnection.HTTP_OK:
					dismissWaitingDialog();
					mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
					// Schedules the header to close after one second; removing first ensures only
					// one such message is pending.
					mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
					
					// The refresh time is stored as soon as a body arrives, before its inner code
					// is checked.
					setUpdateDateTime(System.currentTimeMillis());

					String jsonString = (String) msg.obj;

					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							// If the body has no integer "code", SyncFlag stays 0 and the cached
							// file is used instead.
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (SyncFlag == HttpURLConnection.HTTP_OK) {
							try {
								// Only a reply with code 200 is cached for loadLocalResource.
								FileUtil.localSave(jsonString, FILE_PATH, "purchasable");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							try {
								initData(jsonString);
							} catch (JSONException e) {
							}
							// The adapter is rebuilt only after initData refilled mProductBeans,
							// so rows and click positions line up.
							mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
							// 键入adapter
							mList.setAdapter(mAdapter);
							
							loadDataFromLocal();

						} else {
							loadLocalResource();
						}
					}

					break;
			}

			// Runs for every what. On a success reply it replaces the 1000 ms message queued
			// above, so the header always closes about 300 ms after the reply.
			dismissWaitingDialog();
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 300);

			super.handleMessage(msg);
		}
	};

	/**
	 * Expects a body shaped {"data": ...} whose data holds a "topics" array and a page "cursor".
	 * data, author and product are each read as strings and parsed again. A missing author,
	 * product or photos value makes org.json throw partway through the loop, leaving only the
	 * earlier topics in mProductBeans.
	 */
	public void initData(String jsonString) throws JSONException {

		String dataString = JsonHelper.loadJSON(jsonString).getString("data");

		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
		int list_length = tobuy_item_list.length();
		String AuthorInfoString =null;
		String ProductInfoString = null;
			
		// The existing list is cleared, not replaced, so everything holding this static list sees
		// the new contents.
		if (mProductBeans == null) {
			mProductBeans = new ArrayList<ToBuyListBean>();
		} else {
			mProductBeans.clear();
		}

		for (int i = 0; i < list_length; i++) {
			// mProductItem is static and is reassigned for each topic, so after the loop it refers
			// to the last bean.
			mProductItem = new ToBuyListBean();
			JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
			mProductItem.setId(JsonHelper.getString(obj, "id"));// 取出jsonObject里面的id
			mProductItem.setTitle(JsonHelper.getString(obj, "title"));// 取出jsonObject里面的title
			// 取出jsonObject里面的author
			AuthorInfoString = obj.getString("author");
			JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);		
			mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));// 取出author里面的nickname		
			mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));// 取出author里面的id
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));// 取出author里面的avatar
			mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));// 取出author里面的email
			mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));// 取出author里面的phone
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));// 取出author里面的avatar
			mProductItem.setContent(JsonHelper.getString(obj, "content"));// 取出jsonObject里面的content
			mProductItem.setLink(JsonHelper.getString(obj, "link"));// 取出jsonObject里面的link
			
			// 取出jsonObject里面的product
			ProductInfoString = obj.getString("product");
			JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
			mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));// 取出product里面的id
			mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));// 取出product里面的likeCount
			mProductItem.setTime(JsonHelper.getString(product_obj, "time"));// 取出product里面的time
			mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));// 取出product里面的price
			mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));// 取出product里面的salePrice
			mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));// 取出product里面的internationalFreight
			mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));// 取出product里面的overseasFreight
			mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));// 取出product里面的homeFreight
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));// 取出product里面的supplierLogo 原网站LOGO
			mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));// 取出product里面的country
			mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));// 取出product里面的currency
			mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));// 取出product里面的weight
			mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));// 取出product里面的tax
			mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));// 取出product里面的tariff
			 
			JSONArray PhotoArray=obj.getJSONArray("photos");
			// The photo URLs are copied into an array of the same length, in order.
			String[] photosArrayList =new String[PhotoArray.length()];                    //声明一个数组用来存储photos
		    for (int a = 0; a < PhotoArray.length(); a++) {
		    	
		    	photosArrayList[a]=JsonHelper.getStringFromArray(PhotoArray, a);
		    	
			}
		    mProductItem.setPhotosArrayList(photosArrayList);
		    mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
		    mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
		    mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
		    // Every bean on the page gets the same page-level cursor, so the last bean's cursor is
		    // the one LoadMoreDataFromServer sends.
		    mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
		    mProductItem.setStatus(JsonHelper.getString(obj, "status"));
		    mProductItem.setReason(JsonHelper.getString(obj, "reason"));
		    mProductItem.setCreated(JsonHelper.getString(obj, "created"));
		    mProductItem.setModified(JsonHelper.getString(obj, "modified"));
		    mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			
			mProductBeans.add(mProductItem);
		}
	}
	
	/**
	 * Passes each bean's display fields to mAdapter in list order. It does nothing when
	 * mProductBeans is null, but it requires mAdapter to be set.
	 */
	public void loadDataFromLocal() {
        //----------------- 添加数据 -------------------
        if (mProductBeans != null) {
	        for (int i = 0; i < mProductBeans.size(); i++) {
				mAdapter.addProduct(mProductBeans.get(i).getId(),
									mProductBeans.get(i).getTitle(),
			                        mProductBeans.get(i).getNickname(),
			                        mProductBeans.get(i).getContent(),
			                        mProductBeans.get(i).getLikeCount(),
			                        mProductBeans.get(i).getVotes(),
			                        mProductBeans.get(i).getRates(),
			                        mProductBeans.get(i).getReports(),
			                        mProductBeans.get(i).getCreated(),
			                        mProductBeans.get(i).getPhotosArrayList(),
			                        mProductBeans.get(i).getSticky());
			}
        }
    }
	
	/**
	 * Takes a View so that a layout can bind it as an onClick handler; it jumps to the first row.
	 */
	public void clickToTop(View v) {
		mList.setSelection(0);
	}


	@Override
	public void onBeforeChangeHeight() {
		
	}

	@Override
	public void onRefresh() {
		
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try{
			loadDataFromServer();
			}catch(JSONException e){
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
			showToast("刷新失败，请检查网络再试...");
		}
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(this, "首页加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		}
		else{
			mList.stopLoadMore();
		}
	}
	/**
	 * Continues from the cursor of the last loaded bean. For a cursor of 1234, the URL ends in
	 * "&cursor=1234". Paging results are sorted by creation time, newest first.
	 */
	private void  LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			// With no loaded beans there is no cursor to continue from, so the footer is closed.
			if (mProductBeans == null || mProductBeans.isEmpty()) {
				mList.stopLoadMore();
				return;
			}
			Long last_curser = mProductBeans.get(mProductBeans.size()-1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=PURCHASABLE&sort=created&direction=desc"+"&cursor="+last_curser, null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
		}
		
	}
	/**
	 * Parses a paging reply in the same way as initData, but into mLoadMoreDatas. It then appends
	 * those beans to mProductBeans and adds the same beans to the existing adapter, so the rows
	 * already shown stay in place.
	 */
	private Handler LoadMoreHandler= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
				case 0:
				case HttpURLConnection.HTTP_CREATED:
				case HttpURLConnection.HTTP_OK:

					String jsonString = (String) msg.obj;
					
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (SyncFlag == HttpURLConnection.HTTP_OK) {
							try {
								// A JSONException inside this block keeps only the topics parsed
								// before it, and those are still appended below.
								String dataString = messageContents_obj.getString("data");

								JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
								JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
								int list_length = tobuy_item_list.length();
								String AuthorInfoString =null;
								String ProductInfoString = null;
									
								if (mLoadMoreDatas == null) {
									mLoadMoreDatas = new ArrayList<ToBuyListBean>();
								} else {
									mLoadMoreDatas.clear();
								}

								for (int i = 0; i < list_length; i++) {
									mProductItem = new ToBuyListBean();
									JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
									mProductItem.setId(JsonHelper.getString(obj, "id"));// 取出jsonObject里面的id
									mProductItem.setTitle(JsonHelper.getString(obj, "title"));// 取出jsonObject里面的title
									// 取出jsonObject里面的author
									AuthorInfoString = obj.getString("author");
									JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);		
									mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));// 取出author里面的nickname		
									mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));// 取出author里面的id
									mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));// 取出author里面的avatar
									mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));// 取出author里面的email
									mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));// 取出author里面的phone
									mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));// 取出author里面的avatar
									mProductItem.setContent(JsonHelper.getString(obj, "content"));// 取出jsonObject里面的content
									mProductItem.setLink(JsonHelper.getString(obj, "link"));// 取出jsonObject里面的link
									
									// 取出jsonObject里面的product
									ProductInfoString = obj.getString("product");
									JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
									mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));// 取出product里面的id
									mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));// 取出product里面的likeCount
									mProductItem.setTime(JsonHelper.getString(product_obj, "time"));// 取出product里面的time
									mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));// 取出product里面的price
									mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));// 取出product里面的salePrice
									mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));// 取出product里面的internationalFreight
									mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));// 取出product里面的overseasFreight
									mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));// 取出product里面的homeFreight
									mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));// 取出product里面的supplierLogo 原网站LOGO
									mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));// 取出product里面的country
									mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));// 取出product里面的currency
									mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));// 取出product里面的weight
									mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));// 取出product里面的tax
									mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));// 取出product里面的tariff
									 
									JSONArray PhotoArray=obj.getJSONArray("photos");
									String[] photosArrayList =new String[PhotoArray.length()];                    //声明一个数组用来存储photos
								    for (int a = 0; a < PhotoArray.length(); a++) {
								    	
								    	photosArrayList[a]=JsonHelper.getStringFromArray(PhotoArray, a);
								    	
									}
								    mProductItem.setPhotosArrayList(photosArrayList);
								    mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
								    mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
								    mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
								    mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
								    mProductItem.setStatus(JsonHelper.getString(obj, "status"));
								    mProductItem.setReason(JsonHelper.getString(obj, "reason"));
								    mProductItem.setCreated(JsonHelper.getString(obj, "created"));
								    mProductItem.setModified(JsonHelper.getString(obj, "modified"));
								    mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
									
									mLoadMoreDatas.add(mProductItem);
								}
							} catch (JSONException e) {
							}
							// Appending here lets later click positions and the next cursor cover
							// the new page.
							mProductBeans.addAll(mLoadMoreDatas);
			                if (mProductBeans != null) {
					
						        for (int i = 0; i < mLoadMoreDatas.size(); i++) {
									mAdapter.addProduct(mLoadMoreDatas.get(i).getId(),
											mLoadMoreDatas.get(i).getTitle(),
											mLoadMoreDatas.get(i).getNickname(),
											mLoadMoreDatas.get(i).getContent(),
											mLoadMoreDatas.get(i).getLikeCount(),
											mLoadMoreDatas.get(i).getVotes(),
											mLoadMoreDatas.get(i).getRates(),
											mLoadMoreDatas.get(i).getReports(),
											mLoadMoreDatas.get(i).getCreated(),
											mLoadMoreDatas.get(i).getPhotosArrayList(),
											mLoadMoreDatas.get(i).getSticky());
								}
						        
						        // Called once after all rows are added, so the list redraws a
						        // single time.
						        mAdapter.notifyDataSetChanged();
						        mList.stopLoadMore();
			                }else return;
							

						}
						}
					break;
			}

			// Runs for every what, including failure codes, so the footer never stays spinning.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the header text from the time since mUpdateDateTime. For example, 45 s shows 1
	 * minute, 600 s shows 10 minutes and 7,200 s shows 2 hours. Hours are whole numbers, so 86,400
	 * to 89,999 s shows 1 day, and anything from 25 hours on shows the month and day of the last
	 * update.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60)));
				}
			} else {
				long diffTimeHours = diffTimeSecs / (60 * 60);
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
				} else {
					if (diffTimeHours == 24) {
						mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
					} else {
						mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
					}
				}
			}
		}
	}

	/**
	 * Returns true once at least one minute (list refresh) or 36 minutes have passed since the
	 * last stored update.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime = 0;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
	}
	
	/**
	 * Closes both the header refresh and the footer load-more indicators.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}
	
	/**
	 * After 36 minutes without a reply, it rewrites the time text and calls
	 * startRefreshNot2OnRefresh on the list.
	 */
	public void check2UpdateListView() {
		long diffUpdateTime = System.currentTimeMillis() - mUpdateDateTime;
		if (diffUpdateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}
	
	/**
	 * Removes any pending update-time message before posting, so at most one is queued.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}
	
	/**
	 * Same removal rule, for the scroll-to-top-and-refresh message.
	 */
	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}
	
	/**
	 * Reads "channel_update_times_home", with 0 as the default when nothing was stored.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME + "_home", 0);
	}
	
	private void setUpdateDateTime(long nowTime) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// commit writes synchronously, and the in-memory time changes only if it succeeded, so
		// both values stay the same.
		boolean isCommit = editor.putLong(PREFERENCES_FILE_NAME + "_home", nowTime).commit();
		if (isCommit) {
			mUpdateDateTime = nowTime;
		}
	}

	private MyBroadcastReciver mBroadcastReciver;

	/**
	 * Listens for the "cn.vellarex.action.homeview" broadcast registered in onCreate and checks
	 * the action before reading the intent.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.vellarex.action.homeview")) {
				intent.getStringExtra("author");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver registered in onCreate stops Android from reporting a leaked
		// receiver when the activity is destroyed.
		unregisterReceiver(mBroadcastReciver);
	}

	/**
	 * Fades a loaded bitmap in over 500 ms the first time its URI appears. The URI list is static
	 * and synchronized, so it is shared by every instance and by the image loader's threads, and
	 * it keeps each URI it has seen. A null bitmap changes nothing.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
