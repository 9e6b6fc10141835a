/*
 * Shows a user's wish list in a pull-to-refresh list, loading it from the server and falling back
 * to a copy cached on disk. A full load runs from loadDataFromServer to requestHandler, which
 * caches a code-200 reply, rebuilds the shared static mProductBeans through initData and fills a
 * new adapter through loadDataFromLocal; loadLocalResource replays the same parse from the cache
 * file. Paging through onLoadMore sends the last item's cursor, and LoadMoreHandler appends the
 * next page. mHandler drives the refresh header and its relative-time label from a stored
 * last-update time, and a permission-guarded broadcast calls reInitData to repeat the last kind of
 * request.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.ToBuyListBean;
import com.vellarex.haigou.logic.homeview.IWantBuyAdapter;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeListViewHeader;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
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

/**
 * The screen is both the activity and the list's own pull-to-refresh and load-more listener, so
 * MyListView calls back into onRefresh and onLoadMore here.
 */
public class IWanbuyActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {

	private String TAG = "HomeActivity";

	/**
	 * Holds this activity so that the anonymous listeners and handlers can pass it as a Context.
	 */
	private Activity mActivity;

	/**
	 * With the usual data directory this resolves to
	 * /data/data/com.vellarex.haigou/vellarex/tempfile/. The cache write in requestHandler and the
	 * read in loadLocalResource both use this path with the name "iwantbuy".
	 */
	private final String FILE_PATH = "/data"
			+ Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";

	private ProgressDialog mWaitDialog;

	private LinearLayout reload_view;

	private TitleBar mTitleBar;

	// 心愿列表
	public static MyListView mList;

	/**
	 * Hidden together with the list when a loaded reply has an empty data array, and shown again
	 * once items exist.
	 */
	private RelativeLayout bottom_area;

	// listview 加载更多的数据源
	public ArrayList<ToBuyListBean> mLoadMoreDatas;

	/**
	 * A new adapter is built after every full load or cache load. Load-more pages are added to the
	 * existing adapter, so paging needs a prior full load.
	 */
	private IWantBuyAdapter mAdapter;

	// 静态公共变量：当前解析的心愿条目bean
	public static ToBuyListBean mProductItem = null;

	// 心愿条目bean列表
	public static ArrayList<ToBuyListBean> mProductBeans;

	private LinearLayout empty_view;

	public static CurrencyBean mCurrencyItem = null;

	public static ArrayList<CurrencyBean> mCurrencyBeans;

	/**
	 * Message codes handled by mHandler. The two times are in milliseconds: 36 * 60 * 1000 =
	 * 2,160,000 (36 minutes) and 1 * 60 * 1000 = 60,000 (1 minute).
	 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;

	private static final int DATE_CHANGE_NOTIFY = 1; // 后台更新了List，通知前台更新
	private static final int DATE_CHANGE_FAIL = 4;

	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

	private Handler mHandler;
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";

	private SimpleDateFormat mDateFormat;

	private SharedPreferences mPreferences;
	public static String updateTime;

	/**
	 * Time of the last reply in epoch milliseconds, read from preferences and kept equal to the
	 * stored value by setUpdateDateTime. 0 means no reply has been recorded.
	 */
	private long mUpdateDateTime;

	/**
	 * A single listener instance for this activity, but the set of URIs it checks is static, so
	 * the fade-in state is shared by every instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private DisplayImageOptions options;

	private DisplayImageOptions options_banner;

	public HomeListViewHeader mHomeListViewHeader;

	private LinearLayout ll_focus_indicator_container = null;

	private ArrayList<Drawable> imgList = new ArrayList<Drawable>();

	public static MyGallery gallery = null;

	private int preSelImgIndex = 0;
	private LinearLayout pointLinear;
	private String user_id;
	private SharedPreferences mUserCookies = null;
	/**
	 * reInitData reads this value to decide whether to repeat a full load or a load-more request
	 * after a login result.
	 */
	private int statue = 0;// 1是正常加载，2是点击加载更多.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_want_buy_listview);

		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		bottom_area = (RelativeLayout) findViewById(R.id.bottom_area);
		// The user id read here is used in every request URL. reInitData reads it again after
		// login.
		mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);
		user_id = mUserCookies.getString("id", "");

		// 重新加载视图
		reload_view = (LinearLayout) findViewById(R.id.reload_view);
		Button reload_btn = (Button) reload_view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		MobclickAgent.onResume(this);

		// Both option sets decode with in-sample scaling and RGB_565, which uses 2 bytes per pixel
		// instead of 4. They cache on disk but not in memory.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.options_banner = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisc(true).build();

		if (mDateFormat == null) {
			// The pattern gives month and day only; updateTextTime uses it for labels older than a
			// day.
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}

		mPreferences = getSharedPreferences(
				IWanbuyActivity.PREFERENCES_FILE_NAME, MODE_PRIVATE);

		if (mHandler == null) {
			// Runs on the main thread, so the handlers for network replies can post list-state
			// changes here instead of touching the header directly.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Scrolls to the top before starting the refresh, so the header is visible
					// while the refresh animation runs.
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;

					// DATE_CHANGE_NOTIFY stops both the refresh and load-more states and redraws
					// the time label. DATE_CHANGE_FAIL only stops the refresh.
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						updateTextTime();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					}
				}
			};
		}

		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.vellarex.action.homeview");

		// This receiver stays registered until onDestroy, which unregisters it after the
		// MyReceiver registration made in registerReciver.
		this.registerReceiver(mBroadcastReciver, intentFilter);

		// 得到UI主Activity
		mActivity = this;

		// 加载心愿列表
		mList = (MyListView) findViewById(R.id.list);

		// This must be set before any refresh or load-more gesture, because those gestures call
		// onRefresh and onLoadMore on this activity.
		mList.setListViewListener(this);

		mList.setFooterDividersEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		// 设置ListView加载更多视图
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);

		load_foot_view.setGravity(Gravity.CENTER);

		// The footer is added before setAdapter runs in a later load; that order matters for list
		// views on older platform versions.
		mList.addFooterView(load_foot_view);
		mList.setLoadMoreView(load_more_view);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 点击头部或底部视图时没有对应的条目
				if (mProductBeans == null || position < 1
						|| position > mProductBeans.size()) {
					return;
				}
				// 数据统计
				HashMap<String, String> map = new HashMap<String, String>();
				// The analytics event records the product's item id and title. The detail screen
				// gets the topic id and status instead.
				map.put("id", mProductBeans.get(position - 1).getItemID());
				map.put("name", mProductBeans.get(position - 1).getTitle());
				MobclickAgent.onEvent(mActivity, "首页列表点击", map);
				// Connectivity is checked again on every tap, and the shared UrlUtil.isConnected
				// flag is updated as a side effect.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);

				if (UrlUtil.isConnected) {
					if (mProductBeans.size() > position - 1) {
						Intent it = new Intent(IWanbuyActivity.this,
								ToBuyDetailsActivity.class);
						it.putExtra("id", mProductBeans.get(position - 1).getId());
						it.putExtra("status", mProductBeans.get(position - 1)
								.getStatus());
						startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}

		});

		// A stored time of 0 makes the first label update show the default "last time" text.
		mUpdateDateTime = getUpdateDateTime();

		// Only a state of MEDIA_MOUNTED counts as available. Read-only or removed storage only
		// produces the warning toast, and the screen still loads.
		if (!ExistSDCard()) {
			showToast("检测到存储卡暂时不可用，蜜淘部分功能可能不能用");
		}

		titleBar();
		// Must run after onCreate has set up the receiver field; onDestroy undoes it through
		// cancleReciver.
		registerReciver();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);

		mTitleBar.setPageTitle("我的心愿单", 0);
		// The back-style left button just finishes this screen. The right button has no action.
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {

				case CHILD_LEFT_BUTTON:
					finish();
					break;
				case CHILD_RIGHT_BUTTON:
					break;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

		// 列表数据加载
		if (this.currentCode == 401) {
			this.reInitData();
		} else {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// With no network the cached reply is shown instead, and the refresh header is
				// closed first so it does not keep spinning.
				mList.stopRefresh();
				loadLocalResource();
				showToast("刷新失败，请检查网络再试...");
			}
		}
	}

	public void CommitOne(View v) {
		Intent it = new Intent(mActivity, CommitOneActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an instance of CommitOneActivity already in the task is
		// reused and every activity above it is cleared. Otherwise a new instance starts.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(it);
	}
	
	private boolean ExistSDCard() {   
        // Compares the current external storage state with MEDIA_MOUNTED.
        if (android.os.Environment.getExternalStorageState().equals(   
                android.os.Environment.MEDIA_MOUNTED)) {   
            return true;   
        } else  
            return false;   
    }   

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	/*
	 * 从服务器加载心愿列表
	 */
	public void loadDataFromServer() throws JSONException {
		// 显示转圈圈
		showWaitingDialog("加载中...");
		// The label update goes through mHandler, so it runs after this method returns and shows
		// the age of the previous load.
		reflush2UpdateTextTime();

		UrlUtil.isConnected = NetUtil
					.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// Marks this as a full load, so a login-triggered reInitData knows to repeat it.
			statue = 1;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json", jsonObject.toString()));
			// The URL is Endpoint + "users/" + id + "/topics/"; with an empty stored id it becomes
			// "users//topics/". requestHandler receives the reply.
			NetUtil.downloadString(UrlUtil.Endpoint + "users/" + user_id + "/topics/", null,
					requestHandler);
		} else {
				// Load-more is turned back on here because onRefresh turns it off before calling
				// this method.
				mList.setCanLoadMore(true);
				dismissWaitingDialog();
				mList.stopRefresh();
				showToast("网络不可用...");
		}

	}

	/*
	 * 加载本地资源
	 */
	private void loadLocalResource() {
		try {
			File files = new File(FILE_PATH, "iwantbuy");
			if (files.exists()) {
				if (!files.exists()) {
					return;
				}

			}
		} catch (Exception e) {
			return;
		}
		InputStream instreamChannelInfo;
		try {
			// A missing file makes this constructor throw; the outer catch absorbs the exception
			// and the list stays as it was.
			instreamChannelInfo = new FileInputStream(FILE_PATH + "/"
					+ "iwantbuy");
			if (instreamChannelInfo != null) {
				StringBuilder localStringBuilder = new StringBuilder();
				// Reads the file in 2,048-character chunks until read returns 0 or -1.
				InputStreamReader reader = new InputStreamReader(instreamChannelInfo);
				char[] arrayOfByte = new char[2048];
				while (true) {
					int i = reader.read(arrayOfByte);
					if (i <= 0) {
						break;
					}
					String str2 = new String(arrayOfByte, 0, i);
					localStringBuilder.append(str2);
				}
				// 初始化产品列表
				initData(localStringBuilder.toString().trim());
				
				mAdapter = new IWantBuyAdapter(mActivity,
						mProductBeans, imageLoader);
				mList.setAdapter(mAdapter);
				// 把产品信息get到adapter中
				loadDataFromLocal();
				
				// After a cache load, a pending flag set elsewhere can open a product detail
				// screen for HomePageActivity.itemId, but only while a network is connected.
				if(HomePageActivity.GotoDetailView){
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) {
						Intent it = new Intent(mActivity, ProductDetailsActivity.class);
						it.putExtra("id", HomePageActivity.itemId);
						mActivity.startActivity(it);
					}
				}
				
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads an asset file line by line and joins the lines without newlines. An IOException is
	 * printed and the text read so far is returned, which may be an empty string.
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

	/*
	 * 静态类变量赋值
	 * 
	 * @data 完整的json数据
	 */
	public void initData(String jsonString) throws JSONException {

		// Expects a top-level "data" array; if it is missing, getJSONArray throws and the existing
		// beans are left unchanged.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray tobuy_item_list = messageContents_obj.getJSONArray("data");
		int list_length = tobuy_item_list.length();
		if (list_length == 0) {
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
			bottom_area.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
			bottom_area.setVisibility(View.VISIBLE);
		}
		// 第一次加载时需要对列表进行初始化
		if (mProductBeans == null) {
			// The list is static and is cleared rather than replaced, so other code holding a
			// reference to it sees the new items.
			mProductBeans = new ArrayList<ToBuyListBean>();
		} else {
			mProductBeans.clear();
		}
		for (int i = 0; i < list_length; i++) {
			// Each item is built in the static mProductItem, so once the loop ends that field
			// refers to the last item parsed.
			mProductItem = new ToBuyListBean();

			JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
			mProductItem.setId(JsonHelper.getString(obj, "id"));
			mProductItem.setTitle(JsonHelper.getString(obj, "title"));
			
			// author and product are read as strings and parsed again, which works whether the
			// server sends nested objects or JSON text. If either key is missing, the method
			// throws, and only the items before that one remain in the list.
			String AuthorInfoString = obj.getString("author");
			JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
			mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
			mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj,
					"avatar"));
			mProductItem.setEmail(JsonHelper.getString(author_obj,
					"email"));
			mProductItem.setPhone(JsonHelper.getString(author_obj,
					"phone"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj,
					"avatar"));

			mProductItem.setContent(JsonHelper.getString(obj, "content"));
			
			mProductItem.setLink(JsonHelper.getString(obj, "link"));
			
			String ProductInfoString = obj.getString("product");
			JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
			mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
			
			mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
			mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
			mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));
			mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));
			mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
			mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));
			mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
			mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));
			mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
			mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
			mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));

			JSONArray PhotoArray = obj.getJSONArray("photos");
			// Photo URLs are copied into a fixed-size array in server order; an empty photos array
			// gives a zero-length array.
			String[] photosArrayList = new String[PhotoArray.length()];
			for(int photoIndex = 0; photoIndex < PhotoArray.length(); photoIndex++){
				photosArrayList[photoIndex] = JsonHelper.getStringFromArray(PhotoArray, photoIndex);
			}
			mProductItem.setPhotosArrayList(photosArrayList);
			
			mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
			mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
			mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
			// The cursor of the last bean is what LoadMoreDataFromServer sends to fetch the next
			// page.
			mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mProductItem.setStatus(JsonHelper.getString(obj, "status"));
			mProductItem.setReason(JsonHelper.getString(obj, "reason"));
			mProductItem.setCreated(JsonHelper.getString(obj, "created"));
			mProductItem.setModified(JsonHelper.getString(obj, "modified"));


			mProductBeans.add(mProductItem);
		}
	}

	/**
	 * Copies each bean's display fields into the current adapter through addProduct, so mAdapter
	 * must be the adapter just built for this list. Callers create it immediately before calling
	 * this method.
	 */
	public void loadDataFromLocal() {

		// 将结果加入视图适配器中
		if (mProductBeans != null) {
			for (int i = 0; i < mProductBeans.size(); i++) {
				mAdapter.addProduct(
						mProductBeans.get(i).getId(),
						mProductBeans.get(i).getTitle(),
						mProductBeans.get(i).getNickname(),
						mProductBeans.get(i).getContent(),
						mProductBeans.get(i).getLikeCount(),
						mProductBeans.get(i).getVotes(),
						mProductBeans.get(i).getRates(),
						mProductBeans.get(i).getReports(),
						mProductBeans.get(i).getCreated(),
						mProductBeans.get(i).getPhotosArrayList(),
						mProductBeans.get(i).getSticky(),
						mProductBeans.get(i).getStatus());
			}
		}
	}
	
	public void clickToTop(View v){
		mList.setSelection(0);
	}

	@Override
	public void onBeforeChangeHeight() {
		return;
	}

	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
	
		// Load-more is turned off for the duration of a pull refresh; requestHandler turns it back
		// on when the reply arrives.
		mList.setCanLoadMore(false);
		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
			showToast("刷新失败，请检查网络再试...");
		}
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(this, "我想买加载更多");
		LoadMoreDataFromServer();
	}

	// 以最后一条的cursor请求下一页
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// Set before the empty-list check, so reInitData may later repeat a load-more request
			// even if this call sent nothing.
			statue = 2;
			if (mProductBeans == null || mProductBeans.size() == 0) {
				return;
			}
			Long last_curser = mProductBeans.get(mProductBeans.size() - 1)
					.getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "users/" + user_id + "/topics/" + "?cursor=" + last_curser,
					null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
			mList.stopLoadMore();
		}
	}

	/**
	 * Builds the header's "last updated" text from the age of mUpdateDateTime. For example, 45 s
	 * shows 1 minute, 150 s shows 2 minutes (integer division), 7,200 s shows 2 hours, and any age
	 * from 86,400 to 89,999 s (diffTimeHours == 24) shows 1 day. Ages from 90,000 s up show the
	 * month and day of the update.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime)
					/ 1000;

			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60)));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;

				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else if (diffTimeHours == 24) {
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


	/**
	 * Returns whether at least 1 minute (list refresh) or 36 minutes (otherwise) has passed since
	 * the last update. With no stored time (0), the difference is the whole epoch time, so it
	 * returns true.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {

		long diffUpdateTime;

		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}

		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
	}

	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// Refreshes automatically only once the data is at least 36 minutes old, updating the
		// label first so the header shows that age.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing any pending message first means repeated calls before the handler runs produce
		// a single update.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	private long getUpdateDateTime() {
		// The preference key is fixed, so every instance of this screen shares one last-update
		// time.
		return mPreferences.getLong("channel_update_times_home", 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// The field changes only when commit succeeds, so the in-memory time never gets ahead of
		// the stored one.
		if (mPreferences.edit()
				.putLong("channel_update_times_home", nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	/**
	 * Handles a full-load reply. msg.what values 0, 200 and 201 carry the reply text in msg.obj;
	 * 2046 falls back to the cache; anything else only resets the list state after the switch.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
			case 200:
			case 201:

				mList.setCanLoadMore(true);

				dismissWaitingDialog();
				// Stop-refresh is scheduled 1,000 ms later, with any earlier one cancelled, so the
				// header stays open briefly after the data arrives.
				mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH,
						1000);
				// The time is recorded for any reply in these message codes, before the JSON code
				// inside it is checked.
				setUpdateDateTime(System.currentTimeMillis());
				String jsonString = (String) msg.obj;
				try {
					// Only a reply with code 200 is written to the cache file.
					// loadLocalResource later reparses whatever was stored here.
					if (JsonHelper.loadJSON(jsonString).optInt("code") == 200) {
						FileUtil.localSave(jsonString, FILE_PATH, "iwantbuy");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;

					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Storing the code lets onResume send a 401 into reInitData on the next
						// resume.
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
						} catch (JSONException e) {
						}
						// A fresh adapter over the rebuilt list replaces the old one, so earlier
						// appended pages are dropped and paging starts again from this page's last
						// cursor.
						mAdapter = new IWantBuyAdapter(mActivity,
								mProductBeans, imageLoader);
						mList.setAdapter(mAdapter);
						// 把产品信息get到adapter中
						loadDataFromLocal();
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(IWanbuyActivity.this);
								// This break leaves the switch, skipping the error toast and the
								// cache fallback; the list reset after the switch still runs.
								break;
							}
							String dataString = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
							// A non-200, non-401 code shows the server's error text and then shows
							// the cached copy instead.
							loadLocalResource();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 2046:
				loadLocalResource();
				break;
			default:
				break;
			}
			// These run after every message, whatever its code, so the dialog and refresh header
			// close even on failure.
			mList.setCanLoadMore(true);
			dismissWaitingDialog();
			mList.stopRefresh();
			super.handleMessage(msg);

		}
	};

	/**
	 * Handles a load-more reply. A code-200 page is parsed into mLoadMoreDatas and appended to
	 * both mProductBeans and the current adapter, and the load-more footer is stopped at the end.
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
			case 200:
			case 201:

				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;

					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {

						try {
							JSONArray tobuy_item_list = messageContents_obj
									.getJSONArray("data");
							int list_length = tobuy_item_list.length();
							// 第一次加载更多时需要对其进行初始化
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<ToBuyListBean>();
							} else {
								// The list holds only the newest page, so every page is parsed
								// into an emptied buffer before it is appended.
								mLoadMoreDatas.clear();
							}
							for (int i = 0; i < list_length; i++) {
								// This repeats the per-item parse in initData field by field, so a
								// field added there must also be added here.
								mProductItem = new ToBuyListBean();
								JSONObject obj = JsonHelper.getJSONObject(
										tobuy_item_list, i);
								mProductItem.setId(JsonHelper.getString(obj,
										"id"));
								mProductItem.setTitle(JsonHelper.getString(obj,
										"title"));

								String AuthorInfoString = obj.getString("author");
								JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
								mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
								mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
								mProductItem.setAvatar(JsonHelper.getString(author_obj,
										"avatar"));
								mProductItem.setEmail(JsonHelper.getString(author_obj,
										"email"));
								mProductItem.setPhone(JsonHelper.getString(author_obj,
										"phone"));
								mProductItem.setAvatar(JsonHelper.getString(author_obj,
										"avatar"));

								mProductItem.setContent(JsonHelper.getString(obj,
										"content"));

								mProductItem.setLink(JsonHelper.getString(obj,
										"link"));

								String ProductInfoString = obj.getString("product");
								JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
								mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
								
								mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
								mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
								mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));
								mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));
								mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));
								mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
								mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
								mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));
								mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
								mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));
								mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
								mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
								mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));

								JSONArray PhotoArray = obj.getJSONArray("photos");
								String[] photosArrayList = new String[PhotoArray.length()];
								for(int photoIndex = 0; photoIndex < PhotoArray.length(); photoIndex++){
									photosArrayList[photoIndex] = JsonHelper.getStringFromArray(PhotoArray, photoIndex);
								}
								mProductItem.setPhotosArrayList(photosArrayList);
								
								mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
								mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
								mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
								mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								mProductItem.setStatus(JsonHelper.getString(obj, "status"));
								mProductItem.setReason(JsonHelper.getString(obj, "reason"));
								mProductItem.setCreated(JsonHelper.getString(obj, "created"));
								mProductItem.setModified(JsonHelper.getString(obj, "modified"));
								

								mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {
						}
						
						// Items are appended in server order after the existing ones, keeping each
						// bean index in line with list position minus one for taps.
						mProductBeans.addAll(mLoadMoreDatas);
						 //把产品信息get到adapter中
						 if (mProductBeans != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(
										mLoadMoreDatas.get(i).getId(),
										mLoadMoreDatas.get(i).getTitle(),
										mLoadMoreDatas.get(i).getNickname(),
										mLoadMoreDatas.get(i).getContent(),
										mLoadMoreDatas.get(i).getLikeCount(),
										mLoadMoreDatas.get(i).getVotes(),
										mLoadMoreDatas.get(i).getRates(),
										mLoadMoreDatas.get(i).getReports(),
										mLoadMoreDatas.get(i).getCreated(),
										mLoadMoreDatas.get(i).getPhotosArrayList(),
										mLoadMoreDatas.get(i).getSticky(),
										mLoadMoreDatas.get(i).getStatus());
							}
							// notifyDataSetChanged is called after all rows are added, so the list
							// redraws once per page.
							mAdapter.notifyDataSetChanged();
						}else{
							return;	
						}
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(IWanbuyActivity.this);
								// As in requestHandler, a 401 leaves the switch without a toast;
								// stopLoadMore still runs and currentCode keeps 401 for onResume.
								break;
							}
							String dataString = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			// Closes the load-more footer after every message, including failures and unknown
			// codes.
			mList.stopLoadMore();
			super.handleMessage(msg);

		}
	};

	/* 图片首次显示时做渐显动画的监听器 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so image callbacks on any thread share one record. It only
		 * grows, so each URI fades in once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped, and the URI stays unrecorded, so a later successful load
			// of it can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms, and only the first time each URI is
					// displayed.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private MyBroadcastReciver mBroadcastReciver = new MyBroadcastReciver();

	/*
	 * 广播接收器 接收cn.vellarex.action.homeview广播
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("cn.vellarex.action.homeview")) {
				intent.getStringExtra("author");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The two receivers registered in onCreate are unregistered here: MyReceiver through
		// cancleReciver, then mBroadcastReciver.
		super.onDestroy();
		// 取消activity注册的广播
		cancleReciver();
		unregisterReceiver(mBroadcastReciver);
	}

	// 根据登录结果重新加载数据
	@Override
	public void reInitData() {
		// The user id is read again first, so any request repeated below uses the id stored by the
		// most recent login.
		user_id = mUserCookies.getString("id", "");
		switch (MyApplication.currentLoginNumber) {
		// Only the codes 100001, 100002 and 100003 cause an action. 100001 closes the screen after
		// a full load, 100002 always reloads, and 100003 repeats whichever request statue records.
		case 100001:
			if (statue == 1) {
				finish();
			}
			break;
		case 100002:
			try {
				loadDataFromServer();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 100003:
			if (statue == 1) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (statue == 2) {
				LoadMoreDataFromServer();
			}
			break;

		default:
			break;
		}
		// Clearing the code stops onResume from sending control back here on the next resume.
		currentCode = 0;
	}

	public void OnCommitClick(View v) {
		Intent it = new Intent(this, CommitOneActivity.class);
		startActivity(it);
	}

	/**
	 * Inner class tied to this activity; any broadcast it receives calls reInitData, without
	 * looking at the intent's contents.
	 */
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			reInitData();
		}
		
	}
	
	private void cancleReciver(){
		unregisterReceiver(myReceiver);
	}
	
	private void registerReciver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_BROADCAST_FZO");
		// Only senders holding this permission can deliver the action, and the broadcast is
		// delivered on the main thread because no handler is given.
		registerReceiver(myReceiver, filter, "com.vellarex.haigou.permission.MY_BROADCAST_FZO", null);
	}
	
	MyReceiver myReceiver = new MyReceiver();
}
