/*
 * Builds the scrollable header of a home or template tab from a JSON layout and handles the taps,
 * countdowns and cart actions on what it shows. The constructor either asks the server for fresh
 * data (when the last stored update for this id is three hours old or more) or replays a cached
 * copy from disk. Server replies reach requestHandler, which saves the timestamp and the file and
 * then calls initDataHeader. Cached replays go through LoadLocalDateThread and handler, which also
 * call initDataHeader. That method tears down the old views and adds one section per "content"
 * element to the shared layouts container: a banner carousel, a four-column grid, a flash-sale
 * list, or positioned operation blocks. Countdown cards share one timeHandler and runnable over
 * the list of maps, and destory stops them.
 */
package com.vellarex.haigou.ui.homeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.HomeHeaderIconImageView;
import com.vellarex.haigou.customui.HomeProductImageView;
import com.vellarex.haigou.customui.HomeProductRelativeLayout;
import com.vellarex.haigou.data.beans.CartProductNewBean;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.HomeBundleBean;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.bean.HomeBean;
import com.vellarex.haigou.ui.homeview.bean.HomeItemBean;
import com.vellarex.haigou.ui.homeview.bean.HomeNavigationBean;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.ListViewUtil;
import com.vellarex.haigou.utils.LoadLocalDateThread;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.SharePreferenceUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.ui.widgets.WrapperGridView;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选模版 自定义ListView头部文件
 */
public class HomeHeader {
	
	/**
	 * Entries of the most recent type-3 section; the list is reused and cleared on each parse, and
	 * initNavigation reads it.
	 */
	public ArrayList<HomeNavigationBean> mNavigationBeans;
	
	/**
	 * Parent container that receives every section view in the order the sections are parsed;
	 * initDataHeader and destory empty it.
	 */
	private LinearLayout layouts;

	/**
	 * View id of the indicator dot shown as selected; dot ids equal banner indices, so this value
	 * is also the findViewById key.
	 */
	private int preSelImgIndex = 0;

	/**
	 * Tab or template id; it goes into the request URL, the cache file name, the preference key
	 * and every report tag.
	 */
	private String currentId;

	/**
	 * Chooses the endpoint: 0 requests custom_template/<id>, 1 requests index_data?tabId=<id>, and
	 * any other value sends no request.
	 */
	private int fromActivity = -1;

	private SharePreferenceUtil sharePreferenceUpdateTime = null;

	/**
	 * Set to false when a server request is sent and back to true when requestHandler runs.
	 */
	private boolean loaddateFinish = true;

	/**
	 * Name of the preferences file and prefix of the per-id key that holds the last update time.
	 */
	private String PREFERENCES_UPDATE_TIME = "home_last_updatetime";

	/**
	 * Prefix of the cache file name; the full name is this prefix plus currentId, saved under
	 * FileUtil.FILE_DATA_PATH.
	 */
	private String PREFERENCES_FILE_NAME = "home_file_";
	
	/**
	 * Millis of the last successful server load for this id as read or written here; 0 if none was
	 * ever stored.
	 */
	private long mUpdateDateTime;
	
	private Context mContext;

	/**
	 * Loading dialog created once by showWaitingDialog and then shown and dismissed again on later
	 * loads.
	 */
	private Dialog mWaitingDialog;

	protected AnimationDrawable _animaition;
	
	/**
	 * Outer list whose refresh and load-more indicators are stopped after each server reply.
	 */
	public MyListView mList;

	/**
	 * Receives a Message whose what is 1 before a request is sent, or 0 when offline with no cache
	 * file.
	 */
	private Handler netWorkhandler;

	private ListView baopinListview = null;

	/**
	 * Adapter of the nested flash-sale list; initDataHeader and destory clear it and set it to
	 * null before a rebuild.
	 */
	private HomeBaoPinAdapter baopinAdapter = null;

	/**
	 * Flash-sale beans from the last type-4 section; initBaoPinListView hands them to the adapter,
	 * then clears the field and sets it to null.
	 */
	private List<HomeBaoPinBean> baopinList = null;

	/**
	 * Operation blocks from the last type-5 section; initOperate uses them and then sets the field
	 * to null.
	 */
	private List<HomeBean> homeBeans = null;

	/**
	 * Index of the current type-5 section that has children. It starts at -1, so the first such
	 * section gets 0, the second gets 1, and so on. Each HomeBean stores it for click reports.
	 */
	private int resPosition = -1;

	/**
	 * Image options shared by every image shown here: grey placeholder while loading, for an empty
	 * URI and on failure; EXACTLY scaling; RGB_565; disk cache but no memory cache.
	 */
	private DisplayImageOptions options;

	protected ImageLoader imageLoader = null;
	
	/**
	 * The last flash-sale item sent to checkout or to the cart.
	 */
	private HomeBaoPinBean mProductBean = null;
	
	/**
	 * Local cart database, created lazily on the first add made while logged out.
	 */
	private CartDBNewService dbService;
	
	/**
	 * Passed to HomeBaoPinAdapter when the flash-sale list is built.
	 */
	public boolean countryTime = true;

	/**
	 * Three hours is 10,800,000 ms; a stored update time at least this old makes
	 * check2UpdateListView request fresh data.
	 */
	private static final long DIFF_UPDATE_TIME = 3 * 60 * 60 * 1000;// 距上次更新超过3小时则获取最新数据

	public HomeHeader(String currentId, Context mContext, int fromActivity, MyListView mList, LinearLayout layouts,
			Handler netWorkhandler) {
		// The fields are set before check2UpdateListView, because that call may start a request or
		// a local load that uses currentId, mList and the handlers.
		super();
		this.layouts = layouts;
		this.currentId = currentId;
		this.mContext = mContext;
		this.fromActivity = fromActivity;
		this.mList = mList;
		this.netWorkhandler = netWorkhandler;
		// Drops bitmaps held in memory before a new header is built, then asks the VM for a
		// collection.
		if(ImageLoader.getInstance() != null){
			ImageLoader.getInstance().clearMemoryCache();
		}
		System.gc();
		resPosition = -1;
		// Must exist before check2UpdateListView, which reads the stored update time through it.
		sharePreferenceUpdateTime = new SharePreferenceUtil(mContext, PREFERENCES_UPDATE_TIME);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1).showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).build();
		// When the data is stale, check2UpdateListView has already called refresh. Otherwise the
		// cached file is replayed with type 0.
		if(!check2UpdateListView()){
			//如果时间没过3小时，抽取本地数据.
			loadLocalResource(PREFERENCES_FILE_NAME + currentId, 0);
		}

	}
	
	/**
	 * Replays a saved server response from disk. LoadLocalDateThread gets this class's handler,
	 * whose case 0 parses msg.obj with initDataHeader.
	 */
	private void loadLocalResource(final String fileName, int type) {
		// showWaitingDialog casts mContext to Activity; any exception from it is ignored, so the
		// load goes ahead without a dialog.
		try {
			showWaitingDialog("");
		} catch (Exception e) {
		}
		try {
			File files = new File(FileUtil.FILE_DATA_PATH, fileName);
			// With no cache file, or any exception while checking for it, the outer list's refresh
			// is started instead.
			if (files.exists()) {
				LoadLocalDateThread thread = new LoadLocalDateThread(mContext, fileName, type, handler);
				thread.execute();
			} else {
				mList.startRefresh(true);
			}
		} catch (Exception e) {
			mList.startRefresh(true);
		}

	}
	
	/**
	 * Reads the stored time and starts a server refresh when the gap reaches three hours. With
	 * nothing stored the time is 0, the gap is huge, and it refreshes. A time stored two hours ago
	 * gives 7,200,000 < 10,800,000, so it returns false and the caller loads the cache.
	 */
	public boolean check2UpdateListView() {
		mUpdateDateTime = getUpdateDateTime();
		Log.e("------", "time==" + (System.currentTimeMillis() - mUpdateDateTime));
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			refresh();
			return true;
		}
		return false;
	}
	
	private long getUpdateDateTime() {
		// The key is "home_last_updatetime_" plus currentId, so each tab keeps its own time; it
		// defaults to 0.
		long time = sharePreferenceUpdateTime.getLong(PREFERENCES_UPDATE_TIME + "_" + currentId, 0);
		return time;
	}
	
	/**
	 * Starts a server download when the device is online and routes the reply to requestHandler.
	 * Offline, netWorkState(0) either replays the cache or notifies netWorkhandler, and the
	 * refresh indicator is stopped.
	 */
	private void loadHeaderDataFromServer() {
		Log.e("currentId=====", currentId);
		// Refreshes the shared UrlUtil.isConnected flag, which other code here also sets before
		// network work.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			netWorkState(1);
			// Marked unfinished until requestHandler runs, whatever the reply.
			loaddateFinish = false;
			try {
				showWaitingDialog("");
			} catch (Exception e) {
			}
			if (fromActivity == 0){
				NetUtil.downloadString(UrlUtil.Endpoint + "custom_template/" + currentId, null, requestHandler);
				
			}
			else if(fromActivity == 1){
				NetUtil.downloadString(UrlUtil.Endpoint + "index_data?tabId=" + currentId, null, requestHandler);
			}

		} else {
			netWorkState(0);
			mList.stopRefresh();
		}
	}
	
	/**
	 * Resets resPosition so type-5 section indices start again at 0 for the new response.
	 */
	public void refresh() {
		resPosition = -1;
		loadHeaderDataFromServer();
	}
	
	/**
	 * Returns the value from the last check2UpdateListView or successful load, not a fresh
	 * preference read.
	 */
	public long getLastUpdateDateTime() {
		return mUpdateDateTime;
	}
	
	/**
	 * Rebuilds all header views from a response shaped as {"data": {"content": [...]}}. Each
	 * content element's "type" chooses a builder, and the builders append views to layouts in
	 * array order; types 1 and unknown types add nothing. A missing "data" throws JSONException,
	 * which both callers ignore.
	 */
	public void initDataHeader(String jsonString) throws JSONException {

		if (layouts != null) {
			// The countdown is stopped and its entries dropped before the views go, so the old
			// runnable no longer ticks cards that are being thrown away.
			if (timeHandler != null) {
				timeHandler.removeCallbacks(runnable);
				timeHandler = null;
				list.clear();
			}
			if (baopinAdapter != null) {
				baopinAdapter.clearData();
				baopinListview = null;
				baopinAdapter = null;
			}

			// Every earlier section view is removed before the new ones are appended.
			layouts.removeAllViews();
		}
		if(ImageLoader.getInstance() != null){
			ImageLoader.getInstance().clearMemoryCache();
		}
		System.gc();
		final int screenWidth;
		// A stored width under 100 px counts as not yet set, and the display metrics are used
		// instead.
		if (MyApplication.screenWidth < 100) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		} else
			screenWidth = MyApplication.screenWidth;
		Log.e("before-----------", System.currentTimeMillis() + "");
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		
		//保存服务器时间.
		TimeUtils.saveServerTime();
		
		// Without a "content" array nothing is built, but the old views have already been removed
		// above.
		if (dataString_obj.has("content")) {
			JSONArray dataString_array = JsonHelper.getJSONArray(dataString_obj, "content");
			 if (dataString_array != null) {
		            int length = dataString_array.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = JsonHelper.getJSONObject(dataString_array, i);
				int type = JsonHelper.getInt(obj, "type");
				if (type == 1) {
					// 类型1不需要处理
				} else if (type == 2) {
					// Type 2 is a banner carousel built from targetUrl and imageUrl pairs. The
					// view is inflated only when at least one banner is present. initBanner adds
					// the banner to layouts, then initHeader adds one indicator dot per banner.
					ArrayList<HomeBundleBean> mHomeBannerBeans = new ArrayList<HomeBundleBean>();
					if (obj.has("content")) {
						JSONArray dataStringChild_array = JsonHelper.getJSONArray(obj, "content");
						 if (dataStringChild_array != null) {
					            int childLength = dataStringChild_array.length();

					            for (int j = 0; j < childLength; j++) {
									JSONObject childObj = JsonHelper.getJSONObject(dataStringChild_array, j);

									HomeBundleBean homeBundleBean = new HomeBundleBean();
									homeBundleBean.setTarget(JsonHelper.getString(childObj, "targetUrl"));
									homeBundleBean.setPhoto_url(JsonHelper.getString(childObj, "imageUrl"));
									mHomeBannerBeans.add(homeBundleBean);
							}
							if (mHomeBannerBeans.size() > 0) {
									LayoutInflater inflater = LayoutInflater.from(mContext);
									View banner = inflater.inflate(R.layout.home_list_header, null);
									LinearLayout ll_focus_indicator_container = (LinearLayout) banner.findViewById(R.id.ll_focus_indicator_container);
									initBanner(banner, ll_focus_indicator_container, mHomeBannerBeans);
									initHeader(ll_focus_indicator_container, mHomeBannerBeans);
							}
						}
					}

					JsonHelper.getString(obj, "title");
					JsonHelper.getString(obj, "subTitle");

				} else if (type == 3) {
					// Type 3 is the navigation grid; initNavigation is called only when the
					// section has at least one entry.
					if (mNavigationBeans == null)
						mNavigationBeans = new ArrayList<HomeNavigationBean>();
					else
						mNavigationBeans.clear();
					String title = JsonHelper.getString(obj, "title");
					String subTitle = JsonHelper.getString(obj, "subTitle");
					if (obj.has("content")) {
						JSONArray dataStringChild_array = JsonHelper.getJSONArray(obj, "content");
						 if (dataStringChild_array != null) {
				            int childLength = dataStringChild_array.length();
				            for (int j = 0; j < childLength; j++) {
										JSONObject childObj = JsonHelper.getJSONObject(dataStringChild_array, j);
										HomeNavigationBean navigationBean = new HomeNavigationBean();
										navigationBean.setIcon(JsonHelper.getString(childObj, "icon"));
										navigationBean.setName(JsonHelper.getString(childObj, "name"));
										navigationBean.setTargetURL(JsonHelper.getString(childObj, "targetUrl"));
										mNavigationBeans.add(navigationBean);
							
							}
							if (mNavigationBeans.size() > 0) {
								initNavigation(title, subTitle);
							}
				         }
					}
				} else if (type == 4) {
					// Type 4 is the flash-sale list. Times are stored relative to
					// MyApplication.serverTime, so the countdown logic works in remaining
					// milliseconds.
					if (baopinList == null)
						baopinList = new ArrayList<HomeBaoPinBean>();
					else
						baopinList.clear();
					String title = JsonHelper.getString(obj, "title");
					String subTitle = JsonHelper.getString(obj, "subTitle");

					if (obj.has("content")) {
						JSONArray baopin_array = JsonHelper.getJSONArray(obj, "content");
						 if (baopin_array != null) {
					            int baopin_list_length = baopin_array.length();

					            for (int j = 0; j < baopin_list_length; j++) {

										HomeBaoPinBean hbBean = new HomeBaoPinBean();

										JSONObject baoPinobj = JsonHelper.getJSONObject(baopin_array, j);

										hbBean.setInPromotion(true);

										hbBean.setId(JsonHelper.getString(baoPinobj, "id"));
										hbBean.setIsComing(JsonHelper.getBoolean(baoPinobj, "coming"));
										hbBean.setSpecial(JsonHelper.getBoolean(baoPinobj, "special"));
										// Milliseconds until the sale starts, clamped to 0 once it
										// has begun. With serverTime 1,000,000 and startStamp
										// 1,060,000 the value is 60,000; a past start gives 0.
										long startStamp = JsonHelper.getLong(baoPinobj, "startStamp") - MyApplication.serverTime;
										if (startStamp < 0) {
											startStamp = 0;
										}
										hbBean.setStartStamp(startStamp);
										// For a future sale this is the length of the window after
										// it opens; for a running sale it is the time left. Start
										// 60,000 ahead and endStamp 1,600,000 give 1,600,000 -
										// 60,000 - 1,000,000 = 540,000. A running sale ending at
										// 1,300,000 gives 300,000.
										long end = JsonHelper.getLong(baoPinobj, "endStamp") - startStamp - MyApplication.serverTime;
										hbBean.setEndStamp(end);
										// Started (clamped to 0) with no time left means the
										// window is over, so the item is no longer treated as a
										// promotion.
										if (startStamp <= 0 && end <= 0) {
											hbBean.setInPromotion(false);
										}
										hbBean.setSaleprice(JsonHelper.getString(baoPinobj, "salePrice"));
										hbBean.setPrice(JsonHelper.getString(baoPinobj, "price"));
										hbBean.setPhoto(JsonHelper.getString(baoPinobj, "productImage"));
										hbBean.setCountry(JsonHelper.getString(baoPinobj, "country"));
										hbBean.setCurrency(JsonHelper.getString(baoPinobj, "currency"));
										hbBean.setCursor(JsonHelper.getLong(baoPinobj, "cursor"));
										hbBean.setHomeFreight(JsonHelper.getString(baoPinobj, "homeFreight"));
										hbBean.setInternationalFreight(JsonHelper.getString(baoPinobj, "internationalFreight"));
										hbBean.setLikes(JsonHelper.getLong(baoPinobj, "likes"));
										hbBean.setName(JsonHelper.getString(baoPinobj, "title"));
										hbBean.setOverseasFreight(JsonHelper.getString(baoPinobj, "overseasFreight"));
										hbBean.setSticky(JsonHelper.getBoolean(baoPinobj, "sticky"));
										hbBean.setSupplierLogo(JsonHelper.getString(baoPinobj, "supplierLogo"));
										hbBean.setTariff(JsonHelper.getString(baoPinobj, "tariff"));
										hbBean.setTax(JsonHelper.getString(baoPinobj, "tax"));
										hbBean.setTime(JsonHelper.getString(baoPinobj, "time"));
										hbBean.setTotalAmount(JsonHelper.getLong(baoPinobj, "totalAmount"));

										hbBean.setWeight(JsonHelper.getString(baoPinobj, "weight"));
										hbBean.setOfferItemId(JsonHelper.getString(baoPinobj, "offerItemId"));
										hbBean.setCurrencySymbol(JsonHelper.getString(baoPinobj, "currencySymbol"));
										hbBean.setCheckout_rule(JsonHelper.getInt(baoPinobj, "checkoutRule"));
										hbBean.setRealTotalAmount(JsonHelper.getLong(baoPinobj, "realTotalAmount"));
								
										// Counts the milliseconds already counted down; it starts
										// at zero for each parse.
										hbBean.setRemainingTime(0);
										baopinList.add(hbBean);
									
							}
							if (baopinList.size() > 0) {
								initBaoPin(title, subTitle);
							}
				     }
					}

				} else if (type == 5) {
					// Type 5 holds operation blocks. Each child becomes one HomeBean, which may
					// hold positioned images, divider lines, a product grid and one single-product
					// card.
					if (homeBeans == null)
						homeBeans = new ArrayList<HomeBean>();
					else
						homeBeans.clear();
					String title = JsonHelper.getString(obj, "title");
					String subTitle = JsonHelper.getString(obj, "subTitle");
					if (obj.has("content")) {
						JSONArray dataStringChild_array = JsonHelper.getJSONArray(obj, "content");
						 if (dataStringChild_array != null) {
					            int childLength = dataStringChild_array.length();
					
							// Raised once per type-5 section that has children, so every block in
							// the section reports the same index.
							if (childLength > 0)
								resPosition++;
							// These flags set top padding in initOperate and initProduct. An image
							// block gets firstOption when it is first in the section or follows
							// products or a singleTemplate. A singleTemplate gets notModelProduct
							// when it follows images or products, or comes first. For blocks
							// [images, images, single, single, images] the results are true,
							// false; true, false; true.
							boolean upOptionValue = true;
							boolean upModelProductValue=true;
							for (int j = 0; j < childLength; j++) {
										JSONObject childObj = JsonHelper.getJSONObject(dataStringChild_array, j);
										HomeBean homeBean = new HomeBean();
										int height = JsonHelper.getInt(childObj, "height");
										int width = JsonHelper.getInt(childObj, "width");
										// Scales the design height to the screen width at the same
										// aspect ratio: a 720x316 design on a 1080 px screen gives
										// 1080*316/720 = 474.
										int newHeight = reckonlayoutHeigh(screenWidth, width, height);
										homeBean.setHeight(newHeight);
										homeBean.setWidth(screenWidth);
										homeBean.setTemplateId(JsonHelper.getString(childObj, "templateId"));
										homeBean.setResPosition(resPosition);
										homeBean.setFirstOption(false);
										if (childObj.has("images")) {
											JSONArray images_array = JsonHelper.getJSONArray(childObj, "images");
											 if (images_array != null) {
									            int imagesLength = images_array.length();
									            if (imagesLength > 0) {
									            	if (upOptionValue) {
														homeBean.setFirstOption(true);
													}
													if (homeBeans.size() == 0) {
														homeBean.setFirstOption(true);
													}
													upOptionValue = false;
													upModelProductValue = true;
								            	}
												// Every image keeps its place in proportion: x and
												// width scale by screenWidth/width, y and height by
												// newHeight/height. On the 720-wide design above, x
												// 360 becomes 540 on a 1080 screen.
												for (int x = 0; x < imagesLength; x++) {
													JSONObject imageObj = JsonHelper.getJSONObject(images_array, x);
													HomeItemBean homeItemBean = new HomeItemBean();
													int marginleft = JsonHelper.getInt(imageObj, "x");
													marginleft = reckonMarginLeft(screenWidth, marginleft, width);
													homeItemBean.setX(marginleft);
													int marginTop = JsonHelper.getInt(imageObj, "y");
													marginTop = reckonMarginTop(newHeight, marginTop, height);
													homeItemBean.setY(marginTop);
													int imgWidth = JsonHelper.getInt(imageObj, "width");
													imgWidth = reckonImgWidth(screenWidth, imgWidth, width);
													homeItemBean.setWidth(imgWidth);
													int imgHeight = JsonHelper.getInt(imageObj, "height");
													imgHeight = reckonImgHeigh(newHeight, imgHeight, height);
													homeItemBean.setHeigh(imgHeight);
													homeItemBean.setImageURL(JsonHelper.getString(imageObj, "imageUrl"));
													homeItemBean.setTargetURL(JsonHelper.getString(imageObj, "targetUrl"));
													homeItemBean.setPositionName(JsonHelper.getString(imageObj, "positionName"));
													homeBean.getImages().add(homeItemBean);
												}
											}
										}

										if (childObj.has("lines")) {
											JSONArray lines_array = JsonHelper.getJSONArray(childObj, "lines");
											 if (lines_array != null) {
									            int imagesLength = lines_array.length();
									            for (int x = 0; x < imagesLength; x++) {
													JSONObject imageObj = JsonHelper.getJSONObject(lines_array, x);
													HomeItemBean homeItemBean = new HomeItemBean();
													int marginleft = JsonHelper.getInt(imageObj, "x");
													marginleft = reckonMarginLeft(screenWidth, marginleft, width);
													homeItemBean.setX(marginleft);
													int marginTop = JsonHelper.getInt(imageObj, "y");
													marginTop = reckonMarginTop(newHeight, marginTop, height);
													homeItemBean.setY(marginTop);
													int lineWidth = JsonHelper.getInt(imageObj, "width");
													// A width or height of exactly 1 is kept at 1 px, so
													// hairline dividers stay one pixel thick at any
													// scale; other values scale like images.
													if (lineWidth != 1)
														lineWidth = reckonImgWidth(screenWidth, lineWidth, width);
													homeItemBean.setWidth(lineWidth);
													int lineHeight = JsonHelper.getInt(imageObj, "height");
													if (lineHeight != 1)
														lineHeight = reckonImgHeigh(newHeight, lineHeight, height);
													homeItemBean.setHeigh(lineHeight);
													homeBean.getLines().add(homeItemBean);
												}
											}
										}
										if (childObj.has("products")) {
											JSONArray product_array = JsonHelper.getJSONArray(childObj, "products");
											 if (product_array != null) {
									            int productLength = product_array.length();
			    	          
												// Each product resets both flags, so a block with
												// products makes the next image block and the next
												// single-product card get top padding.
												for (int y = 0; y < productLength; y++) {
													upOptionValue = true;
													upModelProductValue=true;
													JSONObject imageObj = JsonHelper.getJSONObject(product_array, y);
													ProductBean productBean = new ProductBean();

													// The fields are kept as strings; initProduct later
													// parses totalAmount and realTotalAmount with
													// Integer.parseInt.
													productBean.setIsComing(JsonHelper.getBoolean(imageObj, "isComing"));
													productBean.setOriginalPrice(JsonHelper.getString(imageObj, "price"));
													productBean.setSpecialPrice(JsonHelper.getString(imageObj, "salePrice"));
													productBean.setRealTotalAmount(JsonHelper.getString(imageObj, "realTotalAmount"));
													productBean.setProductName(JsonHelper.getString(imageObj, "name"));
													productBean.setTotalAmount(JsonHelper.getString(imageObj, "totalAmount"));
													productBean.setIsSpecial(JsonHelper.getBoolean(imageObj, "isSpecial"));
													productBean.setProductImgUrl(JsonHelper.getString(imageObj, "photo"));
													productBean.setDiscountDesc(JsonHelper.getString(imageObj, "discountPersent"));
													productBean.setItemID(JsonHelper.getString(imageObj, "productId"));
													homeBean.getProducts().add(productBean);
												}
											}
										}
										// singleTemplate holds a nested JSON string, parsed again
										// into one HomeBaoPinBean shown as a large card.
										if (childObj.has("singleTemplate")) {
											String  productString=childObj.getString("singleTemplate");
											JSONObject prrductString_obj = JsonHelper.loadJSON(productString);
											if(prrductString_obj!=null)
											{
												upOptionValue = true;
												HomeBaoPinBean productBean=new HomeBaoPinBean();
									
												
												//-----------非modle-----------
												productBean.setNotModelProduct(false);
												if (upModelProductValue) {
													productBean.setNotModelProduct(true);
												}
												upModelProductValue = false;
												
												productBean.setId(JsonHelper.getString(prrductString_obj, "productId"));
												productBean.setIsComing(JsonHelper.getBoolean(prrductString_obj, "coming"));
												productBean.setDiscount(JsonHelper.getString(prrductString_obj, "discountPersent"));
												productBean.setSaleprice(JsonHelper.getString(prrductString_obj, "salePrice"));
												productBean.setPrice(JsonHelper.getString(prrductString_obj, "price"));
												productBean.setName(JsonHelper.getString(prrductString_obj, "name"));
												productBean.setPromotion(JsonHelper.getString(prrductString_obj, "promotionInfo"));
												productBean.setIsComing(JsonHelper.getBoolean(prrductString_obj, "coming"));
												productBean.setBussinessType(JsonHelper.getInt(prrductString_obj, "bussinessType"));
												productBean.setMszyImg(JsonHelper.getString(prrductString_obj, "icon"));
												productBean.setInPromotion(JsonHelper.getBoolean(prrductString_obj, "promotionActive"));
												productBean.setSpecial(JsonHelper.getBoolean(prrductString_obj, "special"));
												productBean.setPhoto(JsonHelper.getString(prrductString_obj, "photo"));
										
											    // Same relative start as in type 4: milliseconds
											    // until the promotion begins, clamped to 0.
											    long startStamp = JsonHelper.getLong(prrductString_obj, "promotionStartTime") - MyApplication.serverTime;
												if (startStamp < 0) {
													startStamp = 0;
												}
												productBean.setStartStamp(startStamp);
												productBean.setRemainingTime(0);
												long endtime = JsonHelper.getLong(prrductString_obj, "promotionEndTime");
												// A promotionEndTime of 0 stays 0; any other value
												// goes through the same end formula as type 4.
												if (endtime != 0) {
													endtime = JsonHelper.getLong(prrductString_obj, "promotionEndTime") - startStamp - MyApplication.serverTime;
												}
												productBean.setEndStamp(endtime);

												
												productBean.setTotalAmount(JsonHelper.getInt(prrductString_obj, "totalAmount"));
												productBean.setRealTotalAmount(JsonHelper.getInt(prrductString_obj, "realTotalAmount"));
												homeBean.setProductObj(productBean);
											}
										}
										// Every child is added, even one with no images, lines or
										// products; initOperate skips the parts that are empty.
										homeBeans.add(homeBean);							
							}
							if (homeBeans.size() > 0) {
								initOperate(title, subTitle);
							}
				 }
				}

				}

			}
		}}
		Log.e("after-----------", System.currentTimeMillis() + "");

	}
	
	/**
	 * Stops both indicators of the outer list; it is skipped when the list is null.
	 */
	private void stopListRefresh() {
		if (mList != null) {
			mList.stopRefresh();
			mList.stopLoadMore();
		}
	}
	
	/**
	 * Saves the time under this id's key and updates the field, so getLastUpdateDateTime matches
	 * the stored value.
	 */
	private void setUpdateDateTime(long nowTime) {
		sharePreferenceUpdateTime.setLong(PREFERENCES_UPDATE_TIME + "_" + currentId, nowTime);
		mUpdateDateTime = nowTime;
	}
	
	/*
	 * 计算图片新宽度
	 */
	private int reckonImgWidth(final int screenWidth, final int picOldWidth, final int oldWidth) {
		// Multiplies before dividing so integer truncation happens once: a 200 px piece of a 720
		// px design on a 1080 px screen becomes 300. A design width of 0 throws
		// ArithmeticException.
		return (screenWidth * picOldWidth) / oldWidth;
	}

	/*
	 * 计算图片新高度
	 */
	private int reckonImgHeigh(final int newHeight, final int picOldHeigh, final int oldHeight) {
		// Scales a piece height by the block's new height: with newHeight 474 and design height
		// 316, a 158 px piece becomes 237.
		return (newHeight * picOldHeigh) / oldHeight;
	}

	/*
	 * 计算布局新高度
	 */
	private int reckonlayoutHeigh(final int screenWidth, final int oldWidth, final int oldheight) {
		// Keeps the design aspect ratio at screen width: 1080*316/720 = 474. A design width of 0
		// throws ArithmeticException.
		return (screenWidth * oldheight) / oldWidth;
	}

	/*
	 * 计算新的左边距
	 */
	private int reckonMarginLeft(final int screenWidth, final int marginLeft, final int width) {
		// Horizontal offset scaled like widths: x 100 on a 720 design becomes 150 on a 1080
		// screen.
		return (screenWidth * marginLeft) / width;
	}

	/*
	 * 计算新的上边距
	 */
	private int reckonMarginTop(final int newHeight, final int marginTop, final int height) {
		// Vertical offset scaled like heights: y 100 with design height 316 and newHeight 474
		// becomes 150.
		return (newHeight * marginTop) / height;
	}

	/*
	 * 初始化轮播图
	 */
	private void initBanner(View banner, LinearLayout ll_focus_indicator_container,
			ArrayList<HomeBundleBean> mHomeBannerBeans) {
		// The adapter and listeners are wired before the banner is added, so it enters layouts at
		// its parse position, ready to scroll.
		initNewHeaderViewData(banner, ll_focus_indicator_container, mHomeBannerBeans);
		layouts.addView(banner);
	}

	/*
	 * 初始化轮播图布局容器
	 */
	private void initHeader(LinearLayout ll_focus_indicator_container,
			ArrayList<HomeBundleBean> mHomeBannerBeans) {
		// Old dots are removed first so dot ids stay unique from 0 to n-1 and match banner
		// indices.
		ll_focus_indicator_container.removeAllViews();
		InitFocusIndicatorContainer(ll_focus_indicator_container, mHomeBannerBeans);
	}

	/*
	 * 初始化轮播图布局容器 子元素
	 */
	private void InitFocusIndicatorContainer(LinearLayout ll_focus_indicator_container,
			ArrayList<HomeBundleBean> mHomeBannerBeans) {
		if (mHomeBannerBeans != null) {
			// Each dot's id is its banner index, which lets onItemSelected find it with
			// findViewById. Dots are 24x24 px with 4 px padding and start in the off state.
			for (int i = 0; i < mHomeBannerBeans.size(); i++) {
				ImageView localImageView = new ImageView(mContext.getApplicationContext());
				localImageView.setId(i);
				ImageView.ScaleType localScaleType = ImageView.ScaleType.CENTER_INSIDE;
				localImageView.setScaleType(localScaleType);
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(24, 24);
				localImageView.setLayoutParams(localLayoutParams);
				localImageView.setPadding(4, 4, 4, 4);
				localImageView.setImageResource(R.drawable.bl_home_page_off);
				ll_focus_indicator_container.addView(localImageView);
			}
		}

	}

	/*
	 * 轮播图 自定义适配器
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HomeBundleBean> mHomeBannerBeans;
		private Context _context;

		public ImageAdapter(Context c, ArrayList<HomeBundleBean> mHomeBannerBeans) {
			_context = c;
			mInflater = LayoutInflater.from(_context);
			this.mHomeBannerBeans = mHomeBannerBeans;
		}

		@Override
		public int getCount() {
			// One banner gives a count of 1 so it stays still; any other case reports
			// Integer.MAX_VALUE.
			if (mHomeBannerBeans == null) {
				return Integer.MAX_VALUE;
			} else {
				if (mHomeBannerBeans.size() == 1) {
					return 1;
				} else {
					return Integer.MAX_VALUE;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			// Item and id are the raw gallery position; callers reduce it modulo the banner count.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.home_banner_item, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.banner_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final int screenWidth;
			final int screenHeight;
			DisplayMetrics dm = new DisplayMetrics();
			dm = _context.getApplicationContext().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

			ViewGroup.LayoutParams laParams = viewHolder.imageView.getLayoutParams();
			// Banner height is fixed at 316/720 of the screen width: 1080 px wide gives 474 px
			// tall.
			laParams.height = (screenWidth * 316) / 720;
			laParams.width = screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);
			try {
				// The modulo picks the banner for endless positions: with 3 banners, position 7
				// shows banner 1. Any exception while loading is ignored after a GC request.
				imageLoader.displayImage((mHomeBannerBeans.get(position % mHomeBannerBeans.size())).getPhoto_url(),
						viewHolder.imageView, options);
			} catch (Exception e) {
				System.gc();
			}

			return convertView;
		}

	}

	/**
	 * Caches the banner ImageView on a recycled row so getView skips findViewById.
	 */
	private static class ViewHolder {
		ImageView imageView;
	}

	/*
	 * 初始化轮播图 适配器数据 增加焦点
	 */
	private void initNewHeaderViewData(View mHomeListViewHeader, final LinearLayout ll_focus_indicator_container,
			final ArrayList<HomeBundleBean> mHomeBannerBeans) {
		
		// The gallery is taken from the inflated banner layout; its adapter gets the application
		// context.
		MyGallery gallery = (MyGallery) mHomeListViewHeader.findViewById(R.id.banner_gallery);
		gallery.setAdapter(new ImageAdapter(mContext.getApplicationContext(), mHomeBannerBeans));
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {
				if (mContext != null) {
					if (mHomeBannerBeans != null && mHomeBannerBeans.size() > 0) {
						// Reduces the endless position to a banner index, turns the previous dot
						// off and this one on, then stores this index as the new previous.
						int i = selIndex % mHomeBannerBeans.size();
						ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
						if (preSelImg != null)
							preSelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_home_page_off));
						ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(i);
						if (curSelImg != null)
							curSelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_home_page_on));
						preSelImgIndex = i;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 点击轮播图效果
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mContext != null) {
					if (mHomeBannerBeans != null && mHomeBannerBeans.size() > 0) {
						// The tapped position is reduced to a banner index. The app navigates to
						// that banner's target and reports it only when online; otherwise it shows
						// a failure toast.
						int index = position % mHomeBannerBeans.size();
						String targetUrl = mHomeBannerBeans.get(index).getTarget();
						UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
						if (UrlUtil.isConnected) {
							ActivityUtil.GoToOtherView(mContext, targetUrl);
							ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "banner", index + "", "0", "resource_click", targetUrl);
						} else {
							showToast("加载失败，请检查网络再试...");
						}
					}
				}
			}
		});
		
	}

	/*
	 * 九宫格导航
	 */
	private void initNavigation(String title, String subTitle) {
		// Adds a white four-column grid with 16 px top margin and 20 px padding and spacing; the
		// adapter gets the shared loader, options and currentId.
		if (mNavigationBeans != null && mNavigationBeans.size() > 0) {
			WrapperGridView mGridView = new WrapperGridView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 16, 0, 0);
			mGridView.setLayoutParams(params);
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mGridView.setNumColumns(4);
			mGridView.setPadding(0, 20, 0, 20);
			mGridView.setVerticalSpacing(20);
			HomeGridViewAdapter mGridAdapter = new HomeGridViewAdapter(mContext, mNavigationBeans, imageLoader,
					options, currentId);
			mGridView.setAdapter(mGridAdapter);
			layouts.addView(mGridView);
		}

	}

	/*
	 * 添加爆品标题
	 */
	private void initBaoPin(String title, String subTitle) {

		// Builds the white vertical container for the flash-sale section; the title bar is added
		// only when the title is non-empty.
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 16, 0, 0);
		layout.setLayoutParams(params);
		// 加入标题栏
		if (title != null && !"".equals(title)) {
			LinearLayout titleLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.home_header_title, null);
			TextView titie = (TextView) titleLayout.findViewById(R.id.titie);
			TextView subtitle = (TextView) titleLayout.findViewById(R.id.subtitle);
			titie.setText(title);
			subtitle.setText(subTitle);
			layout.addView(titleLayout);
		}
		// 添加adapter
		initBaoPinListView(layout);

		layouts.addView(layout);

	}

	/**
	 * Creates the nested flash-sale list and its adapter, then hands over the parsed beans. An
	 * image tap opens product details. A cart tap goes straight to checkout when checkout_rule is
	 * 1 and adds to the cart otherwise, reporting the click either way.
	 */
	private void initBaoPinListView(LinearLayout layout) {
		baopinListview = new ListView(mContext);
		baopinListview.setDivider(null);
		baopinAdapter = new HomeBaoPinAdapter(mContext, imageLoader, baopinListview, mList,countryTime);
		baopinListview.setAdapter(baopinAdapter);
		
		baopinAdapter.setOnItemClick(new HomeBaoPinAdapter.onItemClickLinster() {
			
			@Override
			public void onClick_img(HomeBaoPinBean data, int position) {
				if (data != null) {
					toProduct(data.isSpecial(), data.getId(), position);
				}
			}
			
			@Override
			public void onClick_cart(HomeBaoPinBean data, int position) {
				if (data != null) {
					ReportDataUtil.updataOperateResourceNew(mContext, "template_page_" + currentId, "chosen_list", "0", "resource_click");
					mProductBean = data;
					
					if (data.getCheckout_rule() == 1) {
						ReportDataUtil.updataClick(mContext, "flash_to_trade", "template_page_" + currentId, data.getOfferItemId(), null);
						checkout(data);
					} else {
						ReportDataUtil.updataClick(mContext, "flash_to_cart", "template_page_" + currentId, data.getOfferItemId(), null);
						AddToCart(data);
					}
						
				}
			}
		}); // item 增加购物车事件的监听
    	// 给ListView加载数据
		baopinAdapter.addDataToFooter(baopinList);
		
		// Sizes the nested list from its children so it shows every row inside the outer scrolling
		// list.
		ListViewUtil.setListViewHeightBasedOnChildren(baopinListview, handler);
		layout.addView(baopinListview);
		// The field is cleared and set to null after the hand-off; the next type-4 section creates
		// a new list.
		if (baopinList != null)
			baopinList.clear();
		baopinList = null;
	}
	
	/*
	 * 添加到结算页面
	 */
	private void checkout(HomeBaoPinBean data) {
		// Posts a one-item checkout for this offer at quantity 1 to v2/trade/checkout;
		// requestCheckoutHandler gets the reply. Offline, nothing is sent and nothing is shown.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			org.json.simple.JSONArray mCartUploadDataBean = new org.json.simple.JSONArray();
			StringWriter out = new StringWriter();
			// Integer.valueOf throws NumberFormatException if the offer id is not numeric.
			int offerId = Integer.valueOf(data.getOfferItemId());
			int quantity = 1;
			mCartUploadDataBean.add(new CartSyncBean(offerId, quantity));
			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e) {
				e.printStackTrace();
			}

			String data_str = out.toString();
			Log.i("checkout", data_str);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/checkout", data_str, requestCheckoutHandler);
		}
	}

	/*
	 * 跳转爆品
	 */
	private void toProduct(boolean isSpecial, String productId, int position) {
		// Opens the special or the normal product detail screen by isSpecial and reports the click
		// with the list position. Offline, it only shows a toast.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			if (isSpecial) {
				String target = "type=SPECIALDETAIL&target=" + productId;
				ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "chosen_list", position + "", "0", "resource_click", target);
				Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
				it.putExtra("id", productId);
				mContext.startActivity(it);

			} else {
				String target = "type=PRODUCT&target=" + productId;
				ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "chosen_list", position + "", "0", "resource_click", target);
				Intent it = new Intent(mContext, ProductDetailsActivity.class);
				it.putExtra("id", productId);
				mContext.startActivity(it);

			}
		} else {
			showToast("加载失败，请检查网络再试...");
		}
		
	}
	
	/**
	 * Checks stock, then adds one unit locally when logged out or on the server when logged in.
	 * The stock field depends on timing. A sale not yet started (startStamp > 0) checks
	 * realTotalAmount. A running one with time left checks totalAmount. Anything else checks
	 * realTotalAmount. Example: startStamp 0, endStamp 300,000, totalAmount 0 shows the
	 * out-of-stock toast and returns.
	 */
	public void AddToCart(HomeBaoPinBean mProductBean) {
		this.mProductBean = mProductBean;
		// 添加购物车逻辑 3步骤 1. 库存判断 2.未登录逻辑 3.已登录逻逻辑
		// 1.库存值为0的时候，返回提示
		if (mProductBean.getStartStamp() > 0) {
			if (mProductBean.getRealTotalAmount() <= 0) {
				showToast("库存没啦，下回请赶早");
				return;
			}
		} else {
			if (mProductBean.getEndStamp() > 0) {
				if (mProductBean.getTotalAmount() <= 0) {
					showToast("库存没啦，下回请赶早");
					return;
				}
			} else {
				if (mProductBean.getEndStamp() <= 0 && mProductBean.getRealTotalAmount() <= 0) {
					showToast("库存没啦，下回请赶早");
					return;
				}
			}
		}
		// 2. 若用户未登录，则将商品添加到本地数据库，并存储OfferId和数量
		if (!ShoppingCartNewHelper.iSLogined()) {
			AddProductToLocal(mProductBean);
		} else {
			// 3. 若用户已登录，则执行以下逻辑：
			// a. 发送Post请求至服务器，增加当前商品到服务器购物车
			UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
			if (UrlUtil.isConnected) {
			AddProductToServer(mProductBean);
			} else {
				showToast("网络连接失败...");
			}
		}
	
	}
	
	/**
	 * Looks up the offer in the local cart. An existing row gets its quantity raised by one, with
	 * no toast and no change to the badge. A new row is inserted, a toast is shown, and the global
	 * cart count and bottom-bar badge go up by one.
	 */
	private void AddProductToLocal(HomeBaoPinBean mProductBean) {
		if (dbService == null) {
			dbService = new CartDBNewService(mContext);
		}
		CartProductNewBean mCartProductBean = new CartProductNewBean();
		mCartProductBean.setProductId(mProductBean.getId());
		mCartProductBean.setOfferItemId(mProductBean.getOfferItemId());
		mCartProductBean.setQuantity(1);
		int newQuantity = 0;
		Cursor Tempcursor = dbService.queryByOfferId(mProductBean.getOfferItemId());
		if (Tempcursor.getCount() != 0) {
			int orgQuantity = 0;
			if (Tempcursor != null) {
				while (Tempcursor.moveToNext()) {
					// With several matching rows the last row's quantity wins; the new quantity is
					// that value plus 1.
					orgQuantity = Tempcursor.getInt(Tempcursor.getColumnIndex("quantity"));
				}
			}
			newQuantity = orgQuantity + 1;
			// 重置数量，本地添加先不做判断是否大于库存量。
			dbService.updateCount(mProductBean.getOfferItemId(), newQuantity);
		} else {
			dbService.insert(mCartProductBean);
			showToast("闪购成功,已加入购物车");
			ShoppingCartNewHelper.CartCount++;
			HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
		}
		Tempcursor.close();
	}
	
	/*
	 * 添加商品到服务器
	 */
	private void AddProductToServer(HomeBaoPinBean mProductBean) {
		// Sends {"offerItemId": ..., "quantity": "1"} to NewEndpoint/cart/add after removing every
		// backslash from the Gson output; CartRequestHandler gets the reply.
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("offerItemId", mProductBean.getOfferItemId());
		uploadjson.put("quantity", "1");
		String data_str = gson.toJson(uploadjson).replace("\\", "");
		Log.i("synchronize", data_str);
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/add", data_str, CartRequestHandler);
	}

	/*
	 * 6.添加今日热门操作
	 */
	@SuppressWarnings("deprecation")
	private void initOperate(String title, String subTitle) {
		// Lays out the parsed type-5 blocks in one vertical container. Each block can add an
		// absolutely positioned image area with divider lines, then a two-column product grid,
		// then a single-product card. homeBeans is used up here and set to null at the end.
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params1.setMargins(0, 16, 0, 0);
		layout.setLayoutParams(params1);

		if (title != null && !"".equals(title)) {
			LinearLayout layoutChildOne = new LinearLayout(mContext);
			layoutChildOne.setOrientation(LinearLayout.VERTICAL);
			layoutChildOne.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			// 加入标题栏
			LayoutInflater inflater = LayoutInflater.from(mContext);
			LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.home_header_title, null);
			TextView titie = (TextView) titleLayout.findViewById(R.id.titie);
			TextView subtitle = (TextView) titleLayout.findViewById(R.id.subtitle);
			if (subTitle == null || "".equals(subTitle)) {
				subtitle.setVisibility(View.GONE);
			}
			titie.setText(title);
			subtitle.setText(subTitle);

			layoutChildOne.addView(titleLayout);
			layout.addView(layoutChildOne);

		}

		// 循环出多个功能块
		RelativeLayout.LayoutParams layoutParams;
        int length=homeBeans.size();
		for (int j = 0; j < length; j++) {
			final HomeBean hb = homeBeans.get(j);
			if (hb != null) {
				List<HomeItemBean> images = hb.getImages();
				// 生成一个功能块布局
				// 生成这个布局下的功能图片
				int imgLength = images.size();
				RelativeLayout relativeLayoutItem;
				if (imgLength > 0) {
					// 生成布局
					relativeLayoutItem = new RelativeLayout(mContext);
					// Top padding of 10 px separates a block from the content above it; blocks
					// that follow image blocks get only bottom padding.
					if (hb.isFirstOption()) {
						relativeLayoutItem.setPadding(0, 10, 0, 10);
					} else {
						relativeLayoutItem.setPadding(0, 0, 0, 10);
					}
					for (int i = 0; i < imgLength; i++) {
						final HomeItemBean hib = images.get(i);
						if (hib != null) {
							// 生成图片

							ImageView img = new ImageView(mContext);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							// Size and margins are the pixel values already scaled in
							// initDataHeader, so each image sits at its design position inside the
							// RelativeLayout.
							layoutParams = new RelativeLayout.LayoutParams(hib.getWidth(), hib.getHeigh());
							layoutParams.setMargins(hib.getX(), hib.getY(), 0, 0);
							img.setLayoutParams(layoutParams);
							// animateFirstListener fades an image in only the first time its URI
							// is shown.
							imageLoader.displayImage(hib.getImageURL(), img, options, animateFirstListener);
							img.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// Navigates to the image's target and reports the section
									// index, template id and position name.
									ActivityUtil.GoToOtherView(mContext, hib.getTargetURL());
									ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation",
											String.valueOf(hb.getResPosition()), hb.getTemplateId(),
											hib.getPositionName(), "0", "resource_click", hib.getTargetURL());
								}
							});
							relativeLayoutItem.addView(img);
						}
					}

					List<HomeItemBean> lines = hb.getLines();
					int lineLength=lines.size();
					// Lines are drawn only for blocks with at least one image, since this loop
					// sits inside that branch; each becomes a plain coloured view.
					for (int i = 0; i < lineLength; i++) {
						final HomeItemBean hib = lines.get(i);
						ImageView img = new ImageView(mContext);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						layoutParams = new RelativeLayout.LayoutParams(hib.getWidth(), hib.getHeigh());
						layoutParams.setMargins(hib.getX(), hib.getY(), 0, 0);
						img.setLayoutParams(layoutParams);
						img.setBackgroundColor(mContext.getResources().getColor(R.color.home_line));
						relativeLayoutItem.addView(img);

					}
					// The block is added only when it ended up with at least one child.
					if (relativeLayoutItem != null && relativeLayoutItem.getChildCount() > 0) {
						relativeLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						layout.addView(relativeLayoutItem);
					}
				}

				List<ProductBean> products = hb.getProducts();
				if (products != null && products.size() > 0) {
					// The grid is built and the block's product list is then cleared.
					initProduct(hb, products, layout);
					products.clear();
				}
				HomeBaoPinBean productObj = hb.getProductObj();
				if (productObj != null) {
					initProduct(hb, productObj, layout);
				}
			}
		}

		layouts.addView(layout);
		if (homeBeans != null)
			homeBeans.clear();
		homeBeans = null;
	}

	/*
	 * 初始化商品
	 */
	private void initProduct(final HomeBean hb, final List<ProductBean> products, LinearLayout layoutItem) {
		if (products != null && products.size() >= 0) {
			int productSize = products.size();
			if (productSize > 0) {
				int length = 0;
				if (productSize % 2 == 0) {
					length = productSize / 2;
				} else {
					length = productSize / 2 + 1;
				}
				LayoutInflater inflater = LayoutInflater.from(mContext);
				for (int i = 0; i < length; i++) {
					LinearLayout navigation = (LinearLayout) inflater.inflate(R.layout.home_product, null);
					if (i == 0) {
						navigation.setPadding(0, 10, 0, 10);
					} else {
						navigation.setPadding(0, 0, 0, 10);
					}
					RelativeLayout item1 = (RelativeLayout) navigation.findViewById(R.id.item1);
					RelativeLayout item2 = (RelativeLayout) navigation.findViewById(R.id.item2);
					HomeProductImageView sItemIcon_1 = (HomeProductImageView) navigation.findViewById(R.id.sItemIcon_1);
					HomeProductImageView sItemIcon_2 = (HomeProductImageView) navigation.findViewById(R.id.sItemIcon_2);
					TextView sdiscountPrice_1 = (TextView) navigation.findViewById(R.id.sdiscountPrice_1);
					TextView sdiscountPrice_2 = (TextView) navigation.findViewById(R.id.sdiscountPrice_2);
					TextView soriginalPrice_1 = (TextView) navigation.findViewById(R.id.soriginalPrice_1);
					TextView soriginalPrice_2 = (TextView) navigation.findViewById(R.id.soriginalPrice_2);
					TextView discount_value_1 = (TextView) navigation.findViewById(R.id.discount_value_1);
					TextView discount_value_2 = (TextView) navigation.findViewById(R.id.discount_value_2);
					TextView sItemTitle_1 = (TextView) navigation.findViewById(R.id.sItemTitle_1);
					TextView sItemTitle_2 = (TextView) navigation.findViewById(R.id.sItemTitle_2);
					ImageView jjks_1 = (ImageView) navigation.findViewById(R.id.jjks_1);
					ImageView jjks_2 = (ImageView) navigation.findViewById(R.id.jjks_2);
					ImageView sale_over_1 = (ImageView) navigation.findViewById(R.id.sale_over_1);
					ImageView sale_over_2 = (ImageView) navigation.findViewById(R.id.sale_over_2);
					// The left cell shows product 2i and the right cell shows 2i+1.
					int position = i * 2;
					ProductBean productBean;
					if (position < productSize) {
						productBean = products.get(position);
						// A null left product stops the method, and no later rows are added.
						if (productBean == null)
							return;
						sdiscountPrice_1.setText(productBean.getSpecialPrice());
						soriginalPrice_1.setText(productBean.getOriginalPrice());
						discount_value_1.setText(productBean.getDiscountDesc());
						// The original price is struck through next to the sale price.
						soriginalPrice_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						sItemTitle_1.setText(productBean.getProductName());
						// An upcoming product shows the jjks_1 badge. Otherwise the sold-out mark
						// is shown when totalAmount and realTotalAmount, each parsed as an int,
						// add up to 0.
						if (productBean.IsComing) {
							jjks_1.setVisibility(View.VISIBLE);
							sale_over_1.setVisibility(View.GONE);
						} else {
							jjks_1.setVisibility(View.GONE);
							if (Integer.parseInt(productBean.getTotalAmount().trim())
									+ Integer.parseInt(productBean.getRealTotalAmount().trim()) == 0) {
								sale_over_1.setVisibility(View.VISIBLE);
							}
						}
						imageLoader.displayImage(productBean.getProductImgUrl(), sItemIcon_1, options,
								animateFirstListener);
						item1.setVisibility(View.VISIBLE);
						final boolean isSpecial = productBean.getIsSpecial();
				
						final String id = productBean.getItemID();
						// The product's index in the list is captured and reported as
						// "product_<index>" on click.
						final int resPosition1 = position;
						item1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (isSpecial) {
									String target = "type=SPECIALDETAIL&target=" + id;
									ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation",
											String.valueOf(hb.getResPosition()), hb.getTemplateId(),
											"product_" + resPosition1, "0", "resource_click", target);
									Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
									it.putExtra("id", id);
									mContext.startActivity(it);
								} else {
									String target = "type=PRODUCT&target=" + id;
									ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation",
											String.valueOf(hb.getResPosition()), hb.getTemplateId(),
											"product_" + resPosition1, "0", "resource_click", target);
									Intent it = new Intent(mContext, ProductDetailsActivity.class);
									it.putExtra("id", id);
									mContext.startActivity(it);
								}
							}
						});
					} else {
						// INVISIBLE keeps the empty cell's space, so a lone left product keeps its
						// half width.
						item1.setVisibility(View.INVISIBLE);
					}
					position = i * 2 + 1;
					if (position < productSize) {
						productBean = products.get(position);
						sdiscountPrice_2.setText(productBean.getSpecialPrice());
						soriginalPrice_2.setText(productBean.getOriginalPrice());
						discount_value_2.setText(productBean.getDiscountDesc());
						sItemTitle_2.setText(productBean.getProductName());
						soriginalPrice_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						// Same badge and sold-out rule as the left cell.
						if (productBean.IsComing) {
							jjks_2.setVisibility(View.VISIBLE);
							sale_over_2.setVisibility(View.GONE);
						} else {
							jjks_2.setVisibility(View.GONE);
							if (Integer.parseInt(productBean.getTotalAmount().trim())
									+ Integer.parseInt(productBean.getRealTotalAmount().trim()) == 0) {
								sale_over_2.setVisibility(View.VISIBLE);
							}
						}
						imageLoader.displayImage(productBean.getProductImgUrl(), sItemIcon_2, options,
								animateFirstListener);
						item2.setVisibility(View.VISIBLE);
						final boolean isSpecial = productBean.getIsSpecial();
					
						final String id = productBean.getItemID();
						final int resPosition2 = position;
						item2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (isSpecial) {
									String target = "type=SPECIALDETAIL&target=" + id;
									ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation",
											String.valueOf(hb.getResPosition()), hb.getTemplateId(),
											"product_" + resPosition2, "0", "resource_click", target);
									Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
									it.putExtra("id", id);
									mContext.startActivity(it);
								} else {
									String target = "type=PRODUCT&target=" + id;
									ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation",
											String.valueOf(hb.getResPosition()), hb.getTemplateId(),
											"product_" + resPosition2, "0", "resource_click", target);
									Intent it = new Intent(mContext, ProductDetailsActivity.class);
									it.putExtra("id", id);
									mContext.startActivity(it);
								}
							}
						});
					} else {
						item2.setVisibility(View.INVISIBLE);
					}
					layoutItem.addView(navigation);
				}

			}
		}
	}
	
	/**
	 * Builds one large product card. Top padding depends on notModelProduct. Upcoming items join
	 * the shared countdown. Others show the buy button or the sold-out mark according to stock.
	 */
	private void initProduct(final HomeBean hb,  HomeBaoPinBean product, LinearLayout productObj) {
		if (product != null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			FrameLayout home_product = (FrameLayout) inflater.inflate(R.layout.home_product_new, null);
			//----------------不是model--------------------------
			if (product.isNotModelProduct()) {
				home_product.setPadding(0, 10, 0, 10);
			} else {
				home_product.setPadding(0, 0, 0, 10);
			}
			ImageView product_img = (ImageView) home_product.findViewById(R.id.product_img);
			TextView product_name = (TextView) home_product.findViewById(R.id.product_name);
			TextView sale_price = (TextView) home_product.findViewById(R.id.sale_price);
			TextView total_price = (TextView) home_product.findViewById(R.id.total_price);
			ImageView buy_img = (ImageView) home_product.findViewById(R.id.buy_img);
			TextView lines = (TextView) home_product.findViewById(R.id.lines);
			ImageView sal_over = (ImageView) home_product.findViewById(R.id.sal_over);
			// bussinessType 6 adds a small icon, loaded only when its URL is non-empty.
			if (product.getBussinessType() == 6) {//6代表是美食自由
				String iconUrl = product.getMszyImg();
				final HomeHeaderIconImageView icon = (HomeHeaderIconImageView) home_product.findViewById(R.id.icon);
				if (iconUrl != null && !"".equals(iconUrl)) {
					imageLoader.displayImage(iconUrl, icon, options);
				}
			}
			imageLoader.displayImage(product.getPhoto(), product_img, options);
			// 促销信息为null或空字符串时只显示名称
			if (product.getPromotion() != null && !"".equals(product.getPromotion())) {
				product_name.setText(Html.fromHtml("<font color='#ff1b66'>" + product.getPromotion()
						+ " </font><font color='#000000'>" + product.getName() + "</font>"));
			} else {
				product_name.setText(product.getName());
			}

			sale_price.setText(product.getSaleprice());
			total_price.setText(product.getPrice());
			boolean show = false;
			// show becomes true when the sale price, name or original price text is non-empty.
			// Then the price line and buy button appear and the original price is struck through;
			// otherwise all three are hidden.
			if (sale_price.getText().toString() != null && !"".equals(sale_price.getText().toString())
					|| product_name.getText().toString() != null && !"".equals(product_name.getText().toString())
					|| total_price.getText().toString() != null && !"".equals(total_price.getText().toString())) {
				show = true;
				lines.setVisibility(View.VISIBLE);
				buy_img.setVisibility(View.VISIBLE);
				total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				buy_img.setVisibility(View.GONE);
				lines.setVisibility(View.GONE);
				sal_over.setVisibility(View.GONE);
			}
			// ---------------------倒计时和发售逻辑设置----------------------------------
			if (product.getIsComing()) {

				// An upcoming item hides buy and sold-out and shows its countdown layout. The
				// views and the bean go into a map the runnable reads each second; "show" tells
				// the runnable whether to reveal buy or sold-out when the countdown ends.
				HomeProductRelativeLayout tqkk_layout = (HomeProductRelativeLayout) home_product
						.findViewById(R.id.tqkk_layout);
				TextView begin_time = (TextView) home_product.findViewById(R.id.begin_time);

				sal_over.setVisibility(View.GONE);
				tqkk_layout.setVisibility(View.VISIBLE);
				buy_img.setVisibility(View.GONE);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("textview", begin_time);
				map.put("layout", tqkk_layout);
				map.put("bean", product);
				map.put("imageview", buy_img);
				map.put("sal_over", sal_over);
				map.put("show", show);

				list.add(map);
				// One handler serves every countdown card; it is created and started only when
				// none is running, so a single one-second chain ticks them all.
				if (timeHandler == null) {
					timeHandler = new Handler();
					timeHandler.postDelayed(runnable, 1000);
				}
			} else {
				// Cards that are not upcoming choose buy or sold-out at once: promotions check
				// totalAmount, others check realTotalAmount.
				if (show) {
					if (product.isInPromotion()) {// true表示促销
						if (product.getTotalAmount() > 0) {
							sal_over.setVisibility(View.GONE);
							buy_img.setVisibility(View.VISIBLE);
						} else {
							sal_over.setVisibility(View.VISIBLE);
							buy_img.setVisibility(View.GONE);
						}
					} else {
						if (product.getRealTotalAmount() > 0) {
							sal_over.setVisibility(View.GONE);
							buy_img.setVisibility(View.VISIBLE);
						} else {
							sal_over.setVisibility(View.VISIBLE);
							buy_img.setVisibility(View.GONE);
						}
					}
				}
			}
			final boolean isSpecial = product.isSpecial();
			final String id = product.getId();
			home_product.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSpecial) {
						String target = "type=SPECIALDETAIL&target=" + id;
						ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation",
								String.valueOf(hb.getResPosition()), hb.getTemplateId(), "product_" + 0, "0", "resource_click", target);
						Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
						it.putExtra("id", id);
						mContext.startActivity(it);
					} else {
						String target = "type=PRODUCT&target=" + id;
						ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation",
								String.valueOf(hb.getResPosition()), hb.getTemplateId(), "product_" + 0, "0", "resource_click", target);
						Intent it = new Intent(mContext, ProductDetailsActivity.class);
						it.putExtra("id", id);
						mContext.startActivity(it);
					}

				}
			});
			productObj.addView(home_product);
		}
	}

	/*
	 * 显示提示
	 */
	private void showToast(String str) {
		// Short toast on mContext; it is used for every message here.
		Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/*
	 * 销毁时清除数据
	 */
	public void destory() {
		// Releases the views built here: drops the flash-sale adapter, stops the countdown chain,
		// empties the container and forgets the operation blocks.
		if (layouts != null) {
			if (baopinAdapter != null) {
				baopinAdapter.clearData();
				baopinListview = null;
				baopinAdapter = null;
			}
			if (timeHandler != null) {
				timeHandler.removeCallbacks(runnable);
				timeHandler = null;
				list.clear();
			}
			layouts.removeAllViews();
		}
		homeBeans=null;
		
	}
	
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 区分http请求操作成功还是失败
			case 201:
			case 0:
				String jsonString = (String) msg.obj;

				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The time is stored before parsing, so a response that fails to parse still
					// counts as an update for the three-hour check.
					if (SyncFlag == 200) {
						// 记录本次更新时间
						setUpdateDateTime(System.currentTimeMillis());

						try {
							// The raw response is saved under this id's cache name for later
							// replay; a failed save is ignored.
							FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, PREFERENCES_FILE_NAME
										+ currentId);
						} catch (Exception e) {
							
						}

						try {
							initDataHeader(jsonString);
						} catch (JSONException e) {

						}
					} else {
						JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
						try {
							if( SyncFlag == 401){
								UrlUtil.ConvertErrorInfo(mContext);
							}else{
								String dataString = errorContents_obj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {

						}
					}
				}

				break;
			}
			loaddateFinish = true;
			try {
				dismissWaitingDialog();
			} catch (Exception e) {
			}

			stopListRefresh();

			super.handleMessage(msg);
		}

	};

	/**
	 * Created on the first upcoming card and set back to null when the header is rebuilt or
	 * destroyed.
	 */
	private Handler timeHandler = null;

	/**
	 * Runs once a second over all countdown entries. Time left is startStamp minus remainingTime;
	 * while it is positive the label is updated (only when the outer list has stopped moving) and
	 * remainingTime grows by 1000. At zero the countdown layout hides, buy or sold-out is shown by
	 * totalAmount when "show" is set, and the entry is removed. Example: startStamp 3,000 shows
	 * 3000, 2000, 1000, then ends on the fourth tick.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				HomeBaoPinBean bean = (HomeBaoPinBean) map.get("bean");
				TextView textView = (TextView) map.get("textview");
				long lastTime = bean.getStartStamp() - bean.getRemainingTime();

				if (lastTime > 0) {
					if(mList.isMovingStop)
							textView.setText(TimeUtils.setTime(lastTime));
					bean.setRemainingTime(bean.getRemainingTime() + 1000);
				} else {
					HomeProductRelativeLayout layout = (HomeProductRelativeLayout) map.get("layout");
					layout.setVisibility(View.GONE);
					boolean show = (Boolean) map.get("show");
					if (show) {
						ImageView buy_img = (ImageView) map.get("imageview");
						ImageView sal_over = (ImageView) map.get("sal_over");
						if (bean.getTotalAmount() > 0) {
								sal_over.setVisibility(View.GONE);
								buy_img.setVisibility(View.VISIBLE);
						} else {
							sal_over.setVisibility(View.VISIBLE);
							buy_img.setVisibility(View.GONE);
						}
					}
					list.remove(i);
					// Steps the index back after a removal so the entry that moves into slot i is
					// not skipped.
					i--;
				}
			}

			// The chain keeps posting only while entries remain; once all have ended it stops.
			if (list.size() > 0) {
				timeHandler.postDelayed(this, 1000);
			} else {
				timeHandler.removeCallbacks(this);
			}
		}

	};

	/**
	 * Countdown entries as maps with the keys textview, layout, bean, imageview, sal_over and
	 * show; filled by initProduct and read by runnable.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	// 立即购买回调
		private Handler requestCheckoutHandler = new Handler() {

			// Checkout reply. what 400, 404, 500 and 600 show a server-error toast. On success,
			// body code 200 opens the second cart screen with the full response, 401 goes to
			// ConvertErrorInfo(mContext), and other codes show the converted "data" message.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 400:
				case 404:
				case 500:
				case 600:
					showToast("操作失败，服务器异常");
					break;

				case 200:// 区分http请求操作成功还是失败
				case 201:
				case 0:
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int LoginFlag = 0;
						try {
							LoginFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (LoginFlag == 200) {

							try {
								CartSecondViewActivity.onStar(mContext, jsonString);
							} catch (Exception e) {
							}
						} else {
							try {
								if( LoginFlag == 401){
									UrlUtil.ConvertErrorInfo(mContext);
								}else{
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

				super.handleMessage(msg);
			}

		};
		
		// 精选添加购物车功能
		private Handler CartRequestHandler = new Handler() {
			// Add-to-cart reply with the same what and code handling as checkout; on code 200 the
			// "data" field is the new cart count.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 400:
				case 404:
				case 500:
				case 600:
					showToast("操作失败，服务器异常");
					break;
				case 200:// 区分http请求操作成功还是失败
				case 201:
				case 0:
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
							try {
								// The count from the server replaces the global cart count and the
								// bottom-bar badge; if it is not an int the error is printed and
								// the success toast is still shown.
								int number = messageContents_obj.getInt("data");
								ShoppingCartNewHelper.CartCount = number;
								HomePageActivity.mBarBottom.setMessageUnreadNum(number);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							showToast("闪购成功,已加入购物车");
						} else {
							JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
							try {
								if( SyncFlag == 401){
									UrlUtil.ConvertErrorInfo(mContext);
								}else{
									String dataString = errorContents_obj.getString("data");
									showToast(UrlUtil.ConvertErrorInfo(dataString));
								}
						
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;

				}
				super.handleMessage(msg);
			}

		};
		
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static list of
	 * shown URIs is shared by every instance and synchronized, so later loads of the same URI
	 * appear without a fade.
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

	/**
	 * One listener instance is passed with every operation image and product photo.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 显示进度条
	 */
	protected void showWaitingDialog(String aMessage) {
		// Works only when mContext is an Activity that is not finishing; any other context throws
		// ClassCastException, which every caller ignores. The dialog is built once. A later call
		// dismisses it, then shows it again and restarts its animation.
		if (!((Activity) mContext).isFinishing()) {
			if (mWaitingDialog != null) {
				dismissWaitingDialog();
			}
			if (mWaitingDialog == null) {
				
				mWaitingDialog = new Dialog(mContext, R.style.dialog);
				mWaitingDialog.getWindow();
				mWaitingDialog.setContentView(R.layout.loading_new);
				
				mWaitingDialog.setCancelable(true);
				
				ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);
				// The loading image's background must be an AnimationDrawable; it loops until
				// dismissWaitingDialog stops it.
				_animaition = (AnimationDrawable) img_loading.getBackground();
				_animaition.setOneShot(false);
				if (_animaition.isRunning()) {
					_animaition.stop();
				}
				_animaition.start();
				mWaitingDialog.show();
			} else {
				_animaition.start();
				mWaitingDialog.show();
			}
		}

	}

	/**
	 * 隐藏进度条
	 */
	protected void dismissWaitingDialog() {
		// Stops the animation and hides the dialog if shown; IllegalArgumentException from dismiss
		// is ignored.
		try {
			if (_animaition != null && _animaition.isRunning()) {
				_animaition.stop();
			}
			if (mWaitingDialog!=null&&mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {

		}
	}
	
	/**
	 * Offline (type 0), an existing cache file is replayed instead of notifying netWorkhandler, so
	 * the host hears about being offline only when there is nothing to show. Type 1 is always
	 * passed on.
	 */
	private	void netWorkState(int type){
		Message msg = new Message();
		msg.what = type;
		if(type == 0){
			File files = new File(FileUtil.FILE_DATA_PATH, PREFERENCES_FILE_NAME + currentId);
			if(!files.exists()){
				netWorkhandler.sendMessage(msg);
			}else{
				loadLocalResource(PREFERENCES_FILE_NAME + currentId, 0);
			}
		}else{
			netWorkhandler.sendMessage(msg);
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String msgString = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					if (msgString != null && !"".equals(msgString)) {
						initDataHeader(msgString);
					}
				} catch (JSONException e) {

				}
				break;
			}
			try {
				dismissWaitingDialog();
			} catch (Exception e) {
			}
			super.handleMessage(msg);
		}
	};

}
