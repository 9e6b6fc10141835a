/*
 * Shows one special-sale product. onCreate reads the product id from the intent and starts three
 * asynchronous loads: the product JSON, the user's like state and the list of community feed ids.
 * Each answer arrives on a main-thread Handler, with msg.what carrying the transport status and
 * msg.obj the body. A successful product answer goes through requestHandler to initData, which
 * fills the static mProductDetailsBean and offers, builds the tabs and photo pager, and calls
 * initUiData to price the product and size the tab pages. The parameter page and comment list are
 * built only when their tabs are first opened, and comments page by the cursor of the last loaded
 * comment.
 */
package com.vellarex.haigou.ui.special;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.customui.MsgHanFanErImgAdapter;
import com.vellarex.haigou.customui.ScrollViewExtend;
import com.vellarex.haigou.customui.SlideImageLayout;
import com.vellarex.haigou.customui.SpecialMyWebView;
import com.vellarex.haigou.data.beans.CommentBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.Offerbean;
import com.vellarex.haigou.data.beans.PromiseBean;
import com.vellarex.haigou.data.beans.SpecialProductDetailsBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.homeview.CommentItemAdapter;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.KeFuWebViewActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.ShareActivity;
import com.vellarex.haigou.ui.TobuyActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.SpecialMyListView;
import com.vellarex.haigou.ui.comment.CommentActivity;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.imageviewer.ImagePagerActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.ShoppingCartActivity;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the comment list's listener in initCommentsUI, so the list's refresh, load-more
 * and header-resize callbacks arrive at onRefresh, onLoadMore and onBeforeChangeHeight below.
 */
public class SpecialProductDetailsActivity extends BaseActivity implements SpecialMyListView.SpecialMyListViewListener {

	/**
	 * Replaced by initData on every successful product response. Because it is static, it keeps
	 * the last loaded product after this screen closes and is shared by every instance of the
	 * screen.
	 */
	public static SpecialProductDetailsBean mProductDetailsBean;
	private SpecialMyListView mList;
	private LinearLayout mImageCircleView = null;
	private LinearLayout hanfaner_listview = null;
	/**
	 * Photo URLs in the order of the response's "photos" array. The pager builds one page per
	 * entry, imageBrower passes the whole array to the viewer, and ShareButtonClick uses entry 0,
	 * so sharing needs at least one photo.
	 */
	public static  String[] SpecialphotosArrayList;
	DisplayImageOptions options;
	public ArrayList<CommentBean> mLoadMoreDatas;
	private CommentItemAdapter mAdapter;
	/**
	 * Set from the "buzChannel" intent extra in onCreate. getStringExtra returns null for a
	 * missing extra rather than throwing, so the catch does not cover that case and the field can
	 * end up null.
	 */
	public static String buzChannel = "";
	/**
	 * Used twice: as the name of the preferences file opened in initCommentsUI and as the key
	 * under which the last comment refresh time is stored.
	 */
	private static final String PREFERENCES_FILE_NAME = "comment_update_times";
	private long mUpdateDateTime;
	private SimpleDateFormat mDateFormat;
	private Handler mHandler;
	private SharedPreferences mPreferences;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	
	/**
	 * Rebuilt by initData from the "offers" array on each product load. initUiData takes the
	 * displayed total price from element 0 and falls back to 0 when the list is empty.
	 */
	public static List<Offerbean> offers;
	private Offerbean mOfferbean;
	private RelativeLayout feed_layout;

	/**
	 * Message codes handled by mHandler in initCommentsUI. reflush2UpdateTextTime sends
	 * LIST_VIEW_TO_SHOW_UPDATE_TIME before every first-page comment request so the header's
	 * last-update label is refreshed.
	 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 0x02;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 0x03;
	private static final int DATE_CHANGE_FAIL = 0x04;
	private static final int DATE_CHANGE_NOTIFY = 0x01;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 0x05;
	
	private Timer mTimer = null;

	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private int pageIndex = 0;
	
	/**
	 * Read from "businessType" in initData before initUiData runs. 1 and 3 get their own badge and
	 * text color, 2 uses the default badge, and any other value, including this initial -1, hides
	 * the badge.
	 */
	int businessType = -1;
	/**
	 * From the response's "checkoutRule": 1 labels the buy button as an immediate order, anything
	 * else as add to cart. The button opens the same order screen either way.
	 */
	public static int checkoutRule = 0;
	
	/**
	 * Shared listener that fades an image in the first time its URI finishes loading; used for
	 * feed avatars, feed photos and promise icons.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private EditText etContent;
	/**
	 * After initData this holds the sale's length, endStamp minus startStamp, not the end time
	 * itself.
	 */
	private long endStamp ;
	public  Boolean firstTouch;
	private TextView value_djs;
	private LinearLayout layout_djs;
	private LayoutInflater inflater;
	private RelativeLayout PriceArea2_layout1,shelves_layout,color_type;
	private TextView shelves_txt;
	private String pro_imageurl;
	/**
	 * mlast_price is the first offer's totalPrice. sp_price is the reference price minus the sale
	 * price converted at the currency's rate. Both are set in initUiData and passed as text to the
	 * share screen.
	 */
	public Float  mlast_price ,sp_price;
	private Float Last_value;
	Button buy_it_btn;
	private long startStamp;
	/**
	 * From "isActive"; false swaps the price area for shelves_layout in setProductState. A
	 * response without the key counts as active.
	 */
	private boolean shelves = true;
	private boolean isSale = true;
	private CommunitySDK mSdkImpl = null;
	private int from_flag;
	private String mProductId;
	/**
	 * Set to 1 whenever a like or unlike request is sent. reInitData re-sends the toggle only
	 * while this is 1.
	 */
	private int statue = 0;
	
	private ImageView img_type;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public Activity mActivity;
	private List<CurrencyBean> CurrencyBeans;
	public  CurrencyBean mCurrencyItem = null;
	private LinearLayout empty_view;
	private Button comments_btn;
	private int comments_count=0;
	protected ImageLoader imageLoader1 = ImageLoader.getInstance();
	TabHost tabHost;
	/**
	 * Count how often tab02 and tab03 were selected. Their first-time work runs only when a
	 * counter reaches exactly 1.
	 */
	int cntTab02=0,cntTab03=0;
	//上一次滚动条滚动的位置
	int scrolLocation = 0;
	/**
	 * Screen_height is the application's screen height minus the status bar. initUiData uses it as
	 * the tab host height and derives each tab page's height from it.
	 */
	int Screen_height_total;
	int Screen_height ;
	int screen_height = 0;
	float density;
	public CommentBean mProductItem = null;
	DisplayMetrics dm = new DisplayMetrics();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstTouch = true;
		setContentView(R.layout.special_product_details_view);
		
		//获取状态栏高度
		int height = this.getStatusBarHeight(this);
		
		Screen_height_total = MyApplication.screenHeight;
		// getStatusBarHeight returns 0 when its reflection fails, and Screen_height is then the
		// full screen height.
		Screen_height = Screen_height_total - height;
		
		
		
		inflater = LayoutInflater.from(this);
		comments_btn = (Button)findViewById(R.id.special_comments_count);
		// Set here, before initData creates the SlideImageLayout used for the photo pager.
		SlideImageLayout.CurrentViewFlag = 2;
		mActivity = this;
		
		// Images loaded with these options are cached on disk only, not in memory. Each target
		// view is cleared before its new image loads, so a view never shows its previous picture
		// while loading.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true)
		.build();
		mScrollViewExtend = (ScrollViewExtend) findViewById(R.id.special_ScrollView);
		
		mTabHost = (TabHost)findViewById(R.id.tabhost);
		
		webView_detail = (SpecialMyWebView)findViewById(R.id.special_webView_detail);
		webView_attr = (SpecialMyWebView)findViewById(R.id.special_webView_attr);
		mList = (SpecialMyListView)findViewById(R.id.special_comt_list);
		
		
		Intent intent = getIntent();
		// Extras read: "id" is the product id used in every request URL. "from" equal to 1 makes
		// initData open the order screen as soon as the product loads. "buzChannel" goes to the
		// static field.
		if (intent != null) {
			item_id = intent.getStringExtra("id");
			this.from_flag = intent.getIntExtra("from", 0);
			
			try{
				buzChannel = intent.getStringExtra("buzChannel");
			}catch(Exception e){
				buzChannel = "";
			}
			
		}
		// mProductId is used for the comment URLs. item_id, used by the other requests, is later
		// trimmed in onResume and onPause, but this copy is not.
		mProductId = item_id;
		
		//加载数据
		try {
			// Both calls only start requests; the product data and like state arrive later on
			// requestHandler and getLikeStateHandler. The JSONException can come from the JSON
			// body that loadDataFromServer builds.
			loadDataFromServer();
			this.getLikeState();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	
		// Tab ids match those added in initData. Selecting tab01 marks the three inner views as at
		// bottom. The first selection of tab02 reports a click and loads the parameter page, and
		// the first selection of tab03 reports a click and builds and fills the comment list, so
		// later switches reuse what was loaded.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener(){
		    @Override
		    public void onTabChanged(String tabId) {

		    	if(tabId == "tab01"){
                	
		    		webView_detail.isScrollViewExtend_botm = true;
		    		webView_attr.isScrollViewExtend_botm = true;
		    		mList.isScrollViewExtend_botm = true;
                }
		    
		    	if(tabId == "tab02"){
		    		cntTab02++;
		    		if(cntTab02 == 1){
		    			
		    			ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_parameter",null,null,null); 
		    			loadWebViewAttr();
		    		}
		    		
                }
		    	if(tabId == "tab03"){
		    		cntTab03++;
		    		
		    		
		    		if(cntTab03 == 1){
		    			
		    			ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_check_comment",null,null,null); 
		    			initCommentsUI();
		    		}
                }
		      }
		   });
		
		// Detects when the outer scroll view has stopped moving. Every move or up event posts a
		// message 10 ms later, and the handler keeps reposting while getScrollY changes between
		// checks. For example, successive positions 300, 340, 340 call handleStop on the second
		// 340.
		mScrollViewExtend.setOnTouchListener(new OnTouchListener() {
			private int lastY = 0;
			// msg.what value that tags this poller's messages; handleMessage acts only on messages
			// carrying it.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 10);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			// When the content is scrolled to its bottom, the inner web views and comment list are
			// flagged as at bottom and the scroll view asks its parents not to intercept touches.
			// Otherwise the flags are cleared and interception is allowed again. The stop position
			// is kept in scrolLocation.
			private void handleStop(Object view) {
				ScrollViewExtend extend = (ScrollViewExtend) view;
				if (isScrollBottom()) {
					webView_detail.isScrollViewExtend_botm = true;
					if(webView_detail.isScrollViewExtend_botm){
						mScrollViewExtend.requestDisallowInterceptTouchEvent(true);
					}
					webView_attr.isScrollViewExtend_botm = true;
	    			mList.isScrollViewExtend_botm = true;
				} else {
					webView_detail.isScrollViewExtend_botm = false;
					webView_attr.isScrollViewExtend_botm = false;
					mList.isScrollViewExtend_botm = false;
					mScrollViewExtend.requestDisallowInterceptTouchEvent(false);
				}
				scrolLocation = mScrollViewExtend.getScrollY();
			}

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 10);
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// normally; this listener only watches.
				return false;
			}
		});
		
		// The guide overlay shows while "kefu_guide_details" is true, which is also the default,
		// so it appears on first visit. Tapping the cover stores false and hides both images from
		// then on.
		mKefuguider = getSharedPreferences(PREFS_NAME, 0); 
	    Kefu_guider = (ImageView)findViewById(R.id.kefu_guider);
	    Kefu_guider_cover = (ImageView)findViewById(R.id.kefu_guider_cover);
	    
	 	if (mKefuguider != null && !mKefuguider.getBoolean("kefu_guide_details", true)) {
	 		
	 		Kefu_guider.setVisibility(View.GONE);
	 		Kefu_guider_cover.setVisibility(View.GONE);
		} else {
			
			Kefu_guider_cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = mKefuguider.edit();
	                //存入数据
					editor.putBoolean("kefu_guide_details", false);
	                //提交修改
	                editor.commit();
	                Kefu_guider.setVisibility(View.GONE);
	                Kefu_guider_cover.setVisibility(View.GONE);
				}
			});
			
			Kefu_guider.setVisibility(View.VISIBLE);
			Kefu_guider_cover.setVisibility(View.VISIBLE);
		}
	    
		likebtn=(ImageButton)findViewById(R.id.like_btn);
		// Liking needs a connection and a logged-in user. A logged-out user is sent to
		// LoginActivity instead, and the like state is left unchanged.
		likebtn.setOnClickListener(new OnClickListener() {		
		public void onClick(View v) {
			
			DataStatistics.uploadEventStatus(SpecialProductDetailsActivity.this, "detail_like", "1");
			UrlUtil.isConnected= NetUtil.isNetworkConnected(SpecialProductDetailsActivity.this);
			if (UrlUtil.isConnected) {
				
					if(ShoppingCartNewHelper.iSLogined()){	
						isLikeToServer();
					}else{
						// 跳转登陆载面
						Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
					}
				} else {
					showToast("操作失败。请检查网络...");
				}
			}
			});
		
		//好凡儿数据
		loadFeedFromServer();
	}
	
	/**
	 * Fetches the ids of community feeds about this product. feedRequestHandler passes them to
	 * setHanFanerData, which fetches each feed through the community SDK.
	 */
	private void loadFeedFromServer() {
		
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "umeng/feeds" +"?productId=" + item_id, null, feedRequestHandler);
			} else {
				showToast("请检查网络...");
			}
		}
	
	/**
	 * Asks whether the current user likes this product; getLikeStateHandler reads code 200 as
	 * liked and 404 as not liked. When offline, nothing is requested and the button keeps its
	 * layout icon.
	 */
	private void getLikeState() throws JSONException {
		
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "user/likes/" + item_id, null, getLikeStateHandler);
		}
	}
	
	/**
	 * Toggles the like. A liked product gets a DELETE answered by UnLikeHandler; otherwise a PUT
	 * answered by LikeHandler is sent. Only those handlers change isLiked and the icon. The click
	 * report carries "1" for unlike and "0" for like. statue = 1 marks that a toggle was
	 * attempted, so reInitData can repeat it in the same direction.
	 */
	private void isLikeToServer(){
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id",item_id);
			MobclickAgent.onEvent(mActivity, "详情页收藏",map);

			if(isLiked)
			{
				NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/" + item_id, null, this.UnLikeHandler);
				ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_like",1+"",null,null); 
				statue = 1;
				
			}else{
				statue = 1;	
				ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_like",0+"",null,null); 
				NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + item_id, null, LikeHandler);
			}
		} else {
			showToast("操作失败。请检查网络...");
		}
	}
	
	/**
	 * msg.what 0, 200 or 201 means a body arrived, and the body's own "code" must then be 200.
	 * Each element of "data" contributes its "feed" string, and a non-empty list goes to
	 * setHanFanerData. A body without "code" leaves SyncFlag at 0 and is ignored.
	 */
	private Handler feedRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String)msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					if(messageContents_obj != null){
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
                        if(SyncFlag == 200){
                      
                        	JSONArray dataString_array = JsonHelper.getJSONArray(messageContents_obj, "data");
    						
    						if(dataString_array != null){
    							List<String> feedIdList = new ArrayList<String>();
    							
    							int length = dataString_array.length();
    							for(int i=0;i<length;++i){
    								feedIdList.add(JsonHelper.getString(JsonHelper.getJSONObject(dataString_array, i), "feed"));
    							}
    							
    							if(feedIdList != null  && feedIdList.size() > 0 )
    							{
    								setHanFanerData(feedIdList);
    							}
 						}

								}	
							}
					}
				break;
				default:
					break;
		 }
			super.handleMessage(msg);
		}
	};

/**
 * Answer to the unlike DELETE. Code 200 clears isLiked and shows the plain icon. 401 hands the
 * activity to UrlUtil.ConvertErrorInfo, and any other code shows the converted "data" text. The
 * code is stored in currentCode, so a 401 makes the next onResume call reInitData.
 */
private Handler UnLikeHandler = new Handler() {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 200:
		case 201:
			String jsonString = (String)msg.obj;
			if (jsonString != null) {
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
					currentCode = SyncFlag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(SyncFlag == 200){

					isLiked = false;
					likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_sd_icon_like)); 
				
				}else {

					try {
						if(SyncFlag==401){
							UrlUtil.ConvertErrorInfo(SpecialProductDetailsActivity.this);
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
			default:
				break;
	 }
		dismissWaitingDialog();
		super.handleMessage(msg);
	}
};

/**
 * Mirror of UnLikeHandler for the like PUT: code 200 sets isLiked and shows the filled icon. It
 * uses the same 401 and error handling and the same currentCode bookkeeping.
 */
private Handler LikeHandler = new Handler() {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 200:
		case 201:
			String jsonString = (String)msg.obj;
			if (jsonString != null) {
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
					currentCode = SyncFlag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(SyncFlag == 200){

					isLiked = true;
					likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_sd_icon_like_02)); 
				
				}else {

					try {
						
						if(SyncFlag==401){
							UrlUtil.ConvertErrorInfo(SpecialProductDetailsActivity.this);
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
			default:
				break;
	 }
		dismissWaitingDialog();
		super.handleMessage(msg);
	}
};

/**
 * Sets the initial like state. 200 means liked with the filled icon, and 404 means not liked with
 * the plain icon. Any other code clears isLiked but leaves whatever icon is showing.
 */
private Handler getLikeStateHandler = new Handler() {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 200:
		case 201:
			String jsonString = (String)msg.obj;
			if (jsonString != null) {
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(SyncFlag == 200){

					isLiked = true;
					likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_sd_icon_like_02)); 		
				}else if(SyncFlag == 404){
					
					isLiked = false;
					likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_sd_icon_like)); 
				}else{
					isLiked = false;
				}
			}
			break;
			default:
				break;
	 }
		dismissWaitingDialog();
		super.handleMessage(msg);
	}
};
	
	/**
	 * When the activity is restored, copies the saved "Cookies" value from the "LoginCookies"
	 * preferences into the two static cookie holders. An empty or missing value leaves them
	 * unchanged.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState( savedInstanceState );
		SharedPreferences mUserCookies = this.getSharedPreferences("LoginCookies",0);		
		if(mUserCookies != null){
			String cookie = mUserCookies.getString("Cookies","");	
			if(cookie != null && !"".equals(cookie)){
				HttpsUtil.cookies_value= cookie;
				MyApplication.cookies_value= cookie;
			}	
		}
	}
	
	/**
	 * Reads the platform's internal status_bar_height dimension id through reflection and converts
	 * it to pixels with this context's resources. Any failure, such as the class or field being
	 * absent, is printed and 0 is returned.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();

			Field field = c.getField("status_bar_height");

			int x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		return statusBarHeight;
	}
	
	/**
	 * True when the visible bottom edge, scrollY plus the view's height, reaches the height of the
	 * scroll view's first child. Example: height 1000 and scrollY 2000 against content 3000 gives
	 * 3000 >= 3000, so true.
	 */
	public boolean isScrollBottom() {
		
	    float allheight = mScrollViewExtend.getHeight();
	    float curentheight = mScrollViewExtend.getScrollY() + allheight;
	    float f = mTabHost.getMeasuredHeight();
	    float content_height = (float) mScrollViewExtend.getChildAt(0).getMeasuredHeight();
	    return curentheight >= content_height;
	}
	
	private Boolean isLiked = false;

	/**
	 * The cart badge shows ShoppingCartNewHelper.CartCount, or is made invisible when it is 0 so
	 * the layout keeps its space. A 401 left in currentCode by a like request triggers reInitData.
	 * The "begin" browse report pairs with the "end" one in onPause under the same /product/ path.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        Button mCartCountBtn = (Button)findViewById(R.id.special_cart_count);
		int cartCount = ShoppingCartNewHelper.CartCount;
		
		if(cartCount != 0){
			mCartCountBtn.setVisibility(View.VISIBLE);
			mCartCountBtn.setText(String.valueOf(cartCount));
		}else {
			mCartCountBtn.setVisibility(View.INVISIBLE);
		}
		
		if(currentCode == 401){
			reInitData();
		}
		if (item_id != null) {
			item_id = item_id.trim();
		}
		ReportDataUtil.updataBrowse(this, "begin",
				"/product/" + item_id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (item_id != null) {
			item_id = item_id.trim();
		}
		ReportDataUtil.updataBrowse(this, "end",
				"/product/" + item_id);
	}
	
	/**
	 * Shows the waiting dialog first, which requestHandler later dismisses. Online, the reload
	 * view is hidden and the product is fetched from products/<id>. Offline, the reload view
	 * appears with a retry button and the dialog is dismissed here.
	 */
	public void loadDataFromServer() throws JSONException {

		showWaitingDialog("加载中...");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			this.loadNetWork(true);

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject  = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json",jsonObject.toString()));
			NetUtil.downloadString(UrlUtil.Endpoint + "products/"  + item_id, null, requestHandler);
		} else {
			this.loadNetWork(false);
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}
	
	/**
	 * Reads an asset as text line by line and joins the lines with no separator, so "a\nb" becomes
	 * "ab". Any failure is printed and yields an empty string.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Ends both the refresh and load-more states and selects position 1, which the long-press
	 * handler treats as the first comment.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}
	
	/**
	 * Builds the header's last-update text from mUpdateDateTime. 0 gives the default string. Under
	 * an hour gives minutes, at least 1 (45 s gives 1, 150 s gives 2), and under a day gives hours
	 * (7200 s gives 2). Exactly 24 hours, 86400 to 89999 s, gives one day, and anything older
	 * shows the date in mDateFormat, which initCommentsUI creates.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 3600) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min, (diffTimeSecs < 60 ? 1
									: diffTimeSecs / 60)));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources()
							.getString(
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
	 * mPreferences is only assigned in initCommentsUI, so this and setUpdateDateTime must not run
	 * before the comment tab has been opened. A missing entry reads as 0.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	/**
	 * The in-memory time changes only if the write commits, so the label and the stored value stay
	 * in step.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	
	/**
	 * Called by the list before its header changes height, so the last-update text is current when
	 * it shows.
	 */
	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	/**
	 * Reloads the first comment page after ending the list's load-more state. Offline, it only
	 * shows a toast.
	 */
	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			mList.stopLoadMore();
			loadCommentFromServer();
		} else {
			showToast("刷新失败，请检查网络再试...");
		}
	}

	/**
	 * Fetches the next comment page when online; offline the call does nothing.
	 */
	@Override
	public void onLoadMore() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			LoadMoreCmtsDataFromServer();
		}
	}
	
	/**
	 * Pages by cursor: the request carries the cursor of the last comment already held.
	 * commentBean_list must hold at least one comment, since an empty list makes get(-1) throw.
	 */
	private void LoadMoreCmtsDataFromServer() {
		if (UrlUtil.isConnected) {
			Long last_curser = commentBean_list.get(commentBean_list.size() -  1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId  + "/comments/" + "?" + "cursor=" + last_curser, null, LoadMoreHandler);
			} else {
				showToast("网络不可用...");
			}
		}
	
	 /**
	  * Answer for a further comment page. mLoadMoreDatas is reused and cleared each time, so it
	  * holds only the newest page, and its items are appended in order to commentBean_list and to
	  * the adapter. A JSON error partway through the page keeps the comments parsed before it,
	  * which are still appended.
	  */
	 private Handler LoadMoreHandler = new Handler() {
	 		@Override
	 		public void handleMessage(Message msg) {
	 			switch (msg.what) {
	 			case 0:
	 			case 200:
	 			case 201:
	 				String jsonString = (String)msg.obj;
	 				if (jsonString != null) {
	 					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
	 					int SyncFlag = 0;
	 					try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
	 				if(SyncFlag == 200){
	 						
	 					JSONArray product_list;
						try {
							product_list = messageContents_obj.getJSONArray("data");
	 					
	 					
	 					if(mLoadMoreDatas == null){
		 					mLoadMoreDatas = new ArrayList<CommentBean>();
	 					}else{
	 						mLoadMoreDatas.clear();
	 					}
	 					
	 					int product_length = product_list.length();
	                    
	            
	 					
	                    for(int i=0;i<product_length;i++){				
	                    	mProductItem = new CommentBean();
	                    	JSONObject obj = JsonHelper.getJSONObject(product_list, i);
	                    	mProductItem.setId(JsonHelper.getString(obj, "id"));
	              
	                    	String AuthorInfoString = obj.getString("author");
	                    	JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
	                    	mProductItem.setNickname(JsonHelper.getString(author_obj,"nickname"));
	                    	mProductItem.setAvatar(JsonHelper.getString(author_obj,"avatar"));
	                    	
	                    	mProductItem.setCreated(JsonHelper.getString(obj, "created"));
	                    	mProductItem.setContent(JsonHelper.getString(obj, "content"));
	                    	mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
	                    	mLoadMoreDatas.add(mProductItem);
	                   
		 				}
	                    
						} catch (JSONException e) {
						}
	                    commentBean_list.addAll(mLoadMoreDatas);
	                    if (commentBean_list != null) {
	                    	for(int i=0;i<mLoadMoreDatas.size();i++){
	                    		mAdapter.addProduct(mLoadMoreDatas.get(i).getId(),
	    								mLoadMoreDatas.get(i).getNickname(), mLoadMoreDatas.get(i).getCreated(),
	    								mLoadMoreDatas.get(i).getContent(), mLoadMoreDatas.get(i).getAvatar());
	                    	}
	                    	mAdapter.notifyDataSetChanged();
	                    	mList.stopLoadMore();
	                    }				
	                    }
	 			}
	 			break;
	 			default:
	 				break;
	 		 }
	 			super.handleMessage(msg);
	 		}
	 };

	/**
	 * Removing any queued message first keeps at most one pending label update.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}
	
	/**
	 * Runs on the first selection of tab03. Sets up the list once (footer, load-more view, pull
	 * refresh off, this activity as listener, long-press reporting). It then lazily creates the
	 * date format, handler and preferences, reads the stored refresh time and requests the first
	 * page.
	 */
	public void initCommentsUI(){
		//评论的list
			mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
			
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
			LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
			empty_view = (LinearLayout)findViewById(R.id.special_empty_view);
			load_foot_view.setGravity(Gravity.CENTER);
			
			mList.addFooterView(load_foot_view);
			mList.setCanLoadMore(true);
			mList.setLoadMoreView(load_more_view);
			mList.setPullRefreshEnable(false);
			mList.setListViewListener(this);
			mList.setHeaderDividersEnabled(false);
			mList.setFooterDividersEnabled(false);
			mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The handler treats list position 0 as lying before the first comment, so
					// position p maps to CommentItemAdapter.mModels entry p - 1: long-pressing
					// position 3 reports the third comment. Positions outside 1..size are ignored.
					// index is a field, so the dialog reads its value at the moment of
					// confirmation.
					index = position;
					if (index < 1 || index > CommentItemAdapter.mModels.size()) {
						return false;
					}
					AlertDialog.Builder ab = new AlertDialog.Builder(
							mActivity);
					ab.setMessage("确认举报该条评论吗？");
					ab.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									UrlUtil.isConnected = NetUtil
											.isNetworkConnected(mActivity);
									if (UrlUtil.isConnected) {
										showWaitingDialog("正在提交...");
										HashMap<String, String> map = new HashMap<String, String>();
										// The report posts an empty form to
										// comments/report/<comment id>; comt_reportHandler shows
										// the outcome.
										NetUtil.getNetInfoByPost(
												UrlUtil.Endpoint
														+ "comments/report/"
														+ CommentItemAdapter.mModels
																.get(index - 1).getId(),
												map, comt_reportHandler);

									} else {
										showToast("无网络连接...");
									}
								}
							});
					ab.setNegativeButton("取消", null);
					ab.create().show();

					return false;
				}
			});

			if (mDateFormat == null) {
				mDateFormat = new SimpleDateFormat("MM月dd日");
			}
			mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
					MODE_PRIVATE);
			if (mHandler == null) {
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
						case DATE_CHANGE_FAIL:
							mList.stopRefresh();
							break;
						case LIST_VIEW_TO_STOP_REFRESH:
							stopListRefresh();
							break;
						}
					}
				};
			}
			// mUpdateDateTime must be loaded before loadCommentFromServer, whose first step
			// refreshes the label from it.
			mUpdateDateTime = getUpdateDateTime();
			UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
			if (UrlUtil.isConnected) {
				showWaitingDialog("正在加载...");
				loadCommentFromServer();
				
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}
	}
	
	private int index;
	public ArrayList<CommentBean> commentBean_list;


	/**
	 * Rebuilds commentBean_list from the response's "data" array, clearing the old list rather
	 * than replacing it. An empty array hides the list and shows empty_view, which initCommentsUI
	 * looks up, so that method must have run first. Each "author" is read as a string and parsed
	 * again for nickname and avatar, and "cursor" keeps the paging position.
	 */
	public void initCommentsData(String jsonString) throws JSONException
{		
	    JSONArray product_list = JsonHelper.loadJSON(jsonString).getJSONArray("data");		

		if (commentBean_list == null) {
			commentBean_list = new ArrayList<CommentBean>();
		} else {
			commentBean_list.clear();
		}
		
		int product_length = product_list.length();
		if(product_length==0){
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		}else{
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}
        for(int i=0;i<product_length;i++){			
        	mProductItem = new CommentBean();
        	JSONObject obj = JsonHelper.getJSONObject(product_list, i);
        	mProductItem.setId(JsonHelper.getString(obj, "id"));
   
        	String AuthorInfoString = obj.getString("author");
        	JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
        	mProductItem.setNickname(JsonHelper.getString(author_obj,"nickname"));
        	mProductItem.setAvatar(JsonHelper.getString(author_obj,"avatar"));
        	
        	mProductItem.setCreated(JsonHelper.getString(obj, "created"));
        	mProductItem.setContent(JsonHelper.getString(obj, "content"));
        	mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
        	commentBean_list.add(mProductItem);
        	
       
		}
}	
	
	/**
	 * Relies on UrlUtil.isConnected as last set by the caller instead of checking again. The first
	 * page has no cursor parameter, and cmt_requestHandler replaces the whole list with the
	 * answer.
	 */
	public void loadCommentFromServer()  {
			reflush2UpdateTextTime();
			
			if (UrlUtil.isConnected) {
				List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
				NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId
						+ "/comments/" , null, cmt_requestHandler);	
			}else {
				
				dismissWaitingDialog();
				showToast("加载数据失败，请检查网络再试...");
			}
		}

	/**
	 * Parses the product response and builds the screen. getString and getInt throw on a missing
	 * key, and requestHandler answers that by closing the screen. Order matters: tabs are added
	 * before initUiData, which sizes pages from the tab indicators and assigns buy_it_btn, and
	 * buy_it_btn is labelled only after that call.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		mProductDetailsBean = new SpecialProductDetailsBean();
		mProductDetailsBean.setId(dataString_obj.getString("id"));
		mProductDetailsBean.setName(dataString_obj.getString("name"));
		mProductDetailsBean.setTags(dataString_obj.getString("tags"));
		mProductDetailsBean.setRating(dataString_obj.getInt("rating"));
		mProductDetailsBean.setPrice(dataString_obj.getString("price"));
		mProductDetailsBean.setSalePrice(dataString_obj.getString("salePrice"));
		mProductDetailsBean.setReferencePrice(dataString_obj.getString("referencePrice"));
		mProductDetailsBean.setUrl(dataString_obj.getString("url"));
		mProductDetailsBean.setSku(dataString_obj.getString("sku"));
		mProductDetailsBean.setTax(Float.valueOf(dataString_obj.getString("tax")));
		mProductDetailsBean.setTariff(Float.valueOf(dataString_obj.getString("tariff")));
		mProductDetailsBean.setInternationalFreight(dataString_obj.getString("internationalFreight"));
		mProductDetailsBean.setOverseasFreight(dataString_obj.getString("overseasFreight"));
		mProductDetailsBean.setHomeFreight(dataString_obj.getString("homeFreight"));
		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));
		mProductDetailsBean.setCountry(dataString_obj.getString("country"));
		mProductDetailsBean.setCurrency(dataString_obj.getString("currency"));
		mProductDetailsBean.setHomeFreight(dataString_obj.getString("homeFreight"));
		mProductDetailsBean.setSupplierId(dataString_obj.getString("supplierId"));
		mProductDetailsBean.setSupplierLogo(dataString_obj.getString("supplierLogo"));
		mProductDetailsBean.setWeight(dataString_obj.getString("weight"));
		mProductDetailsBean.setLikes(dataString_obj.getString("likes"));
		mProductDetailsBean.setLimit(dataString_obj.getInt("limits"));
		mProductDetailsBean.setComments(dataString_obj.getInt("comments"));
		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));
		
		JSONArray option1Array = dataString_obj.getJSONArray("option1Values");
		JSONArray option2Array = dataString_obj.getJSONArray("option2Values");
		JSONArray tipsArray = dataString_obj.getJSONArray("tips");
		JSONArray promisesArray = dataString_obj.getJSONArray("promises");
		
		JSONArray offer_list = dataString_obj.getJSONArray("offers");
		offers = new ArrayList<Offerbean>();
		
		// Comment count on the toolbar badge: 0 hides it, 100 or more shows "..." (so 150 shows
		// "..."), and 1 to 99 shows the number.
		comments_count = mProductDetailsBean.getComments();
		if(comments_count == 0){
			comments_btn.setVisibility(View.INVISIBLE);
		}else if(comments_count >=100 ){
			comments_btn.setVisibility(View.VISIBLE);
			comments_btn.setText("...");
		}else{
			comments_btn.setVisibility(View.VISIBLE);
			comments_btn.setText(""+comments_count);
		}
		int offerList_length = offer_list.length();
		
		for (int i = 0; i < offerList_length; i++) {
			mOfferbean = new Offerbean();
			JSONObject obj = JsonHelper.getJSONObject(offer_list, i);
			mOfferbean.setId(JsonHelper.getString(obj, "id"));
			mOfferbean.setPrice(JsonHelper.getString(obj, "price"));
			mOfferbean.setSalePrice(JsonHelper.getString(obj, "salePrice"));
			mOfferbean.setAmount(JsonHelper.getInt(obj, "amount"));
			mOfferbean.setOption1(JsonHelper.getString(obj, "option1"));
			mOfferbean.setOption2(JsonHelper.getString(obj, "option2"));
			mOfferbean.setCurrency(JsonHelper.getString(obj, "currency"));
			mOfferbean.setWeight(JsonHelper.getString(obj, "weight"));
			// If JsonHelper.getString throws for "totalPrice", the offer's total falls back to
			// "0".
			try {
				
	    		mOfferbean.setTotalPrice(JsonHelper.getString(obj, "totalPrice"));
				
			} catch (Exception e2) {

				mOfferbean.setTotalPrice("0");
			}
			
			offers.add(mOfferbean);
		}
		
		final String[] option1Values = new String[option1Array.length()];
		final String[] option2Values = new String[option2Array.length()];
		
		for (int i = 0; i < option1Array.length(); i++) {
			option1Values[i] =JsonHelper.getStringFromArray(option1Array, i);
		}
		for (int i = 0; i < option2Array.length(); i++) {
			option2Values[i] =JsonHelper.getStringFromArray(option2Array, i);
		}
		mProductDetailsBean.setOption1Values(option1Values);
		mProductDetailsBean.setOption2Values(option2Values);
		mProductDetailsBean.setConsignor(dataString_obj.getString("consignor"));
		mProductDetailsBean.setLabelType(dataString_obj.getString("labelType"));
		mProductDetailsBean.setLabelContent(dataString_obj.getString("labelContent"));
		final String [] tips = new String[tipsArray.length()];
		final ArrayList<PromiseBean> promises = new ArrayList<PromiseBean>();
		for (int i = 0; i < tipsArray.length(); i++) {
			tips[i] =JsonHelper.getStringFromArray(tipsArray, i);
		}
		for (int i = 0; i < promisesArray.length(); i++) {
			JSONObject obj =  JsonHelper.getJSONObject(promisesArray, i);
			PromiseBean promis = new PromiseBean();
			promis.setTitle(JsonHelper.getString(obj, "title"));
			promis.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
			promis.setUrl(JsonHelper.getString(obj, "url"));
			promises.add(promis);
		}
		
		mProductDetailsBean.setTips(tips);
		mProductDetailsBean.setPromises(promises);
		mProductDetailsBean.setDescription(dataString_obj.getString("description"));
		mProductDetailsBean.setAttributes(dataString_obj.getString("attributes"));
		
		View view0=LayoutInflater.from(this).inflate(R.layout.special_tablabel_mini, null);
        TextView text0 = (TextView) view0.findViewById(R.id.special_tab_label);
        text0.setText("商品详情");
		
        
		View view1=LayoutInflater.from(this).inflate(R.layout.special_tablabel_mini_1, null);
		TextView text1 = (TextView) view1.findViewById(R.id.special_tab_label_1);
        text1.setText("产品参数");
        
    	View view2=LayoutInflater.from(this).inflate(R.layout.special_tablabel_mini_2, null);
        TextView text2 = (TextView) view2.findViewById(R.id.special_tab_label_2);
        text2.setText("商品评论("+comments_count+")");
		
        
        // setup() must come before addTab for a TabHost found by id. This is the same view as
        // mTabHost.
        tabHost = (TabHost)findViewById(R.id.tabhost);
        tabHost.setup();
                                                 
        tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(view0).setContent(R.id.special_tab01));
        tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(view1).setContent(R.id.special_tab02));
        tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(view2).setContent(R.id.special_tab03));
	      
		// businessType is read before initUiData, which picks text colors from it.
		businessType = JsonHelper.getInt(dataString_obj, "businessType");
		
		initUiData();
		
		JSONArray photos_list = dataString_obj.getJSONArray("photos");	
			
		SpecialphotosArrayList = new String[photos_list.length()];
				
		for (int i = 0; i < photos_list.length(); i++) {
			SpecialphotosArrayList[i] =JsonHelper.getStringFromArray(photos_list, i);
		}
		
		
		mImagePageViewList = new ArrayList<View>();
		@SuppressWarnings("unused")
		LayoutInflater mInflater = getLayoutInflater();
		mViewPager = (ViewPager)findViewById(R.id.special_image_slide_page);
		
		mViewPager.setFocusable(true);
		mViewPager.setFocusableInTouchMode(true);
		mViewPager.requestFocus();
		RelativeLayout top_pic_area = (RelativeLayout) findViewById(R.id.special_top_pic_area);

		// Each photo gets one page view and one 10 by 10 indicator dot. The pages are kept in
		// mImagePageViewList for SlideImageAdapter and the dots in mImageCircleViews for
		// ImagePageChangeListener.
		int length = SpecialphotosArrayList.length;
		mImageCircleViews = new ImageView[length];
		mImageCircleView = (LinearLayout) findViewById(R.id.special_layout_circle_images);
		mSlideLayout = new SlideImageLayout(this);
		mSlideLayout.setCircleImageLayout(length);
		
		for (int i = 0; i < length; i++) {
			View pic_view = mSlideLayout.getSlideImageLayout(SpecialphotosArrayList[i]);
			pic_view.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					
				}
			});
			int pic_view_height = pic_view.getHeight();
			int pic_view_width = pic_view.getWidth();
			mImagePageViewList.add(pic_view);
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideLayout.getLinearLayout(
					mImageCircleViews[i], 10, 10));
		}
		
		// The pager takes its size from mSlideLayout's parent width and height. The same params
		// object is applied to the surrounding picture area, so both match.
		ViewGroup.LayoutParams laParams = mViewPager.getLayoutParams();
		laParams.width = mSlideLayout.getParentWidth();
		laParams.height = mSlideLayout.getParentHeight();
		top_pic_area.setLayoutParams(laParams);
		mViewPager.setLayoutParams(laParams);

		mViewPager.setAdapter(new SlideImageAdapter());
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		
		checkoutRule = JsonHelper.getInt(dataString_obj, "checkoutRule");
		// Example: startStamp 1000 and endStamp 4600 leave endStamp at 3600.
		startStamp = JsonHelper.getLong(dataString_obj, "startStamp");
		endStamp = JsonHelper.getLong(dataString_obj, "endStamp");
		endStamp = endStamp - startStamp;
		String businessLogo = JsonHelper.getString(dataString_obj, "businessLogo");
		// getBoolean's result is kept only when the key exists; without "isActive" the product
		// counts as active.
		shelves = JsonHelper.getBoolean(dataString_obj, "isActive");
		if(!dataString_obj.has("isActive")){
			shelves = true;
		}
		mProductDetailsBean.setBusinessLogo(businessLogo);
		mProductDetailsBean.setBusinessType(businessType);
		mProductDetailsBean.setCheckoutRule(checkoutRule);	
		
		if(checkoutRule == 1){
			buy_it_btn.setText("立即下单");
         }else{
        	 buy_it_btn.setText("加入购物车");
         }
			
		layout_djs = (LinearLayout)findViewById(R.id.layout_djs);
		value_djs = (TextView)findViewById(R.id.value_djs);
		img_type = (ImageView)findViewById(R.id.img_type);
		
		color_type = (RelativeLayout)findViewById(R.id.color_type);
		// 1 and 3 have their own badge and color. 2 keeps the default badge, and any other type
		// keeps the default color but hides the badge.
		if(businessType == 1){
			img_type.setImageDrawable(getResources().getDrawable(R.drawable.tm_hwzy));
			color_type.setBackgroundColor(getResources().getColor(R.color.tm_hwzy));
		}else if(businessType == 3){
			
			img_type.setImageDrawable(getResources().getDrawable(R.drawable.tm_bsq));
			color_type.setBackgroundColor(getResources().getColor(R.color.tm_bsq));
		}else{
			img_type.setImageDrawable(getResources().getDrawable(R.drawable.tm_tm));
			color_type.setBackgroundColor(getResources().getColor(R.color.tm_tm));
			if(businessType != 2){
				img_type.setVisibility(View.GONE);
			}
		}
		
		// With "from" equal to 1, the order screen opens right after the data loads, the same as
		// tapping the buy button.
		if(from_flag ==1){
			//立即下单
			Intent intent = new Intent(this,TobuyActivity.class);
			intent.putExtra("xd_from", 1);
			startActivity(intent);
		}	
		setProductState();
	}
	

	/**
	 * Feeds are fetched one by one through the community SDK. Rows are added only in fetch
	 * callbacks, so the loop's child-count check sees what existed at call time. The limit of
	 * three rows is checked again when each feed arrives and before it is added.
	 */
	private void setHanFanerData(  List<String> feedItemIds) {
		feed_layout = (RelativeLayout) findViewById(R.id.feed_layout);
		
		if (feedItemIds == null || feedItemIds.size() <= 0) return;
		mSdkImpl = CommunityFactory.getCommSDK(this);
		hanfaner_listview = (LinearLayout)findViewById(R.id.hanfaner_listview);
			// 一页最多显示3条好凡儿数据
		int size = feedItemIds.size();
		for (int i = 0; (i < size) && (hanfaner_listview == null || hanfaner_listview.getChildCount() <= 2); i++) {
			loadFeedFromServer(feedItemIds.get(i));
		}
	}
	
	/**
	 * A feed is shown only when the SDK reports errCode 0, the result carries at least one image
	 * and fewer than three rows exist. feed_layout becomes visible with the first feed shown.
	 */
	private void loadFeedFromServer(final String feedItemId) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			mSdkImpl.fetchFeedWithId(feedItemId,new Listeners.SimpleFetchListener<FeedItemResponse>() {
				
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(FeedItemResponse response) {
					if (response != null && response.errCode == 0) {
						final FeedItem feedItem = response.result;
						if(feedItem != null)
						{
							List<ImageItem> imgs = feedItem.imageUrls;
							if(imgs != null){
								if (imgs != null && imgs.size() > 0 && (hanfaner_listview == null || hanfaner_listview.getChildCount() <= 2))
								{
									feed_layout.setVisibility(View.VISIBLE);
									initFeedItem(feedItem);
								}
							}
						}
					}
				}
			});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	
	
	/**
	 * Inflates one feed row with the comment and like counts, the text (its view hidden when the
	 * text is empty), the relative publish time, the author's name and avatar, and up to three
	 * photos.
	 */
	private void initFeedItem(final FeedItem feedItem) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.product_hanfaner, null);
		MetaoRoundImageView login_user_img = (MetaoRoundImageView)convertView. findViewById(R.id.login_user_img);
		TextView login_user_name = (TextView)convertView. findViewById(R.id.login_user_name);
		TextView create_time = (TextView)convertView. findViewById(R.id.create_time);
		TextView feed_txt = (TextView)convertView. findViewById(R.id.feed_txt);
		MsgHanFanErImgAdapter img_1 = (MsgHanFanErImgAdapter) convertView.findViewById(R.id.img_1);
		MsgHanFanErImgAdapter img_2 = (MsgHanFanErImgAdapter) convertView.findViewById(R.id.img_2);
		MsgHanFanErImgAdapter img_3 = (MsgHanFanErImgAdapter) convertView.findViewById(R.id.img_3);
		
		TextView like_count_text = (TextView)convertView. findViewById(R.id.like_count_text);

		like_count_text.setText("评论(" + feedItem.commentCount + ")"  + "   赞(" + feedItem.likeCount + ")");
		String feedTxt=feedItem.text;
		
		if (feedTxt != null && !"".equals(feedTxt)) {
			
			feed_txt.setVisibility(View.VISIBLE);
			feed_txt.setText(feedTxt);
		} else {	
			feed_txt.setVisibility(View.GONE);
		}
		
		create_time.setText(TimeUtils.showTime(feedItem.publishTime));
		
		CommUser feedUser = feedItem.creator;
		if(feedUser != null){
			
			// An icon URL of three characters or fewer counts as missing, and the default avatar
			// is shown instead.
			login_user_name.setText(feedUser.name);
			
			//设置头像
			if(feedUser.iconUrl != null  && !"".equals(feedUser.iconUrl) && feedUser.iconUrl.length() >3)
	        {
	        	imageLoader.displayImage(feedUser.iconUrl,login_user_img,options,animateFirstListener );
			}else{
	        	
	        	login_user_img.setImageDrawable(getResources().getDrawable(R.drawable.bi_android_hanfan_details_page_default_avatar));
			}
			
		}
		
		// Photo views follow the image count: with 2 images, img_1 and img_2 show and img_3 is
		// hidden. When imageUrls is null, the layout's own visibility is left as is.
		List<ImageItem> imgs = feedItem.imageUrls;
		if (imgs != null) {
			int length = imgs.size();
			if (length > 0) {
				img_1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(imgs.get(0).middleImageUrl, img_1, options,
						animateFirstListener);
				if (length > 1) {
					img_2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgs.get(1).middleImageUrl, img_2, options,
							animateFirstListener);
					
					if (length > 2) {
						img_3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(imgs.get(2).middleImageUrl, img_3, options,
								animateFirstListener);

					} else {
						
						img_3.setVisibility(View.GONE);
					}
				} else {
					img_2.setVisibility(View.GONE);
					img_3.setVisibility(View.GONE);
				}
			} else {
				img_1.setVisibility(View.GONE);
				img_2.setVisibility(View.GONE);
				img_3.setVisibility(View.GONE);
			}
		}
		// 查看话题信息
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tapping the row reports the feed id as "type=FEED_DETAIL&target=<id>" and opens
				// FeedActivity with the feed.
				String target = "type=FEED_DETAIL&target=" + feedItem.id;
				ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_partners_said",target,null,null); 
				FeedActivity.onStar(SpecialProductDetailsActivity.this, feedItem, false);
			}
		});
		
		// 添加单条信息到listview
		if (hanfaner_listview == null || hanfaner_listview.getChildCount() <= 2) {
			
			// Caps the block at three rows, so a fourth arriving feed is dropped.
			hanfaner_listview.addView(convertView);
		}
	}
	
	/**
	 * PriceArea2_layout1 and color_type are the same view, so hiding the price area also hides the
	 * business-type strip.
	 */
	private void setProductState() {
		
		PriceArea2_layout1 = (RelativeLayout)findViewById(R.id.color_type);
		shelves_layout = (RelativeLayout)findViewById(R.id.shelves_layout);
		shelves_txt = (TextView)findViewById(R.id.shelves_txt);
		
		if (!shelves) {
			
			shelves_layout.setVisibility(View.VISIBLE);
			PriceArea2_layout1.setVisibility(View.GONE);
		}else{
			
			shelves_layout.setVisibility(View.GONE);
			PriceArea2_layout1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reads the cached rates file "tempdata1" in 2048-character chunks. If the file is missing or
	 * unreadable, CurrencyBeans is left as it was.
	 */
	private void getRatesFromLoacl() {
		File files;
		try {

			files = new File(FILE_PATH_MAIN, "tempdata1");
			if (!files.exists()) {
				return;
			}

		} catch (Exception e1) {
			return;
		}
		InputStream instreamChannelInfo;

		try {
			instreamChannelInfo = new FileInputStream(FILE_PATH_MAIN
					+ "/" + "tempdata1");
		} catch (Exception e2) {
			return;
		}

		int readBytes = 0;
		char[] buffer = new char[2048];
		InputStreamReader reader = new InputStreamReader(instreamChannelInfo);
		StringBuilder stringBuilder = new StringBuilder();

		try {

			while (true) {
				readBytes = reader.read(buffer);
				if (readBytes > 0) {
					stringBuilder.append(buffer, 0, readBytes);
				} else {
					break;
				}
			}
			// The whole text, trimmed, goes to SetRateInfo; a parse failure there ends in the
			// empty catch below.
			SetRateInfo(stringBuilder.toString().trim());

		} catch (Exception e) {
		}
	}

	/**
	 * Expects {"data": {"rates": {"currencies": [...]}}}, where "data" and "rates" are read as
	 * strings and parsed again, and each currency supplies "name", "code" and "rate". An existing
	 * CurrencyBeans list is cleared and refilled rather than replaced.
	 */
	public void SetRateInfo(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		String rateString = dataString_obj.getString("rates");
		JSONObject ratesString_obj = JsonHelper.loadJSON(rateString);
		if(CurrencyBeans == null )
		{		
			CurrencyBeans = new ArrayList<CurrencyBean>();
		}else
		{
			CurrencyBeans.clear();
		}
		JSONArray currency_list = ratesString_obj.getJSONArray("currencies");			
		int currency_length = currency_list.length();
		
        for(int i=0;i<currency_length;i++){
        	
        	mCurrencyItem = new CurrencyBean();
        	JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
        	mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
        	mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
        	mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
        	CurrencyBeans.add(mCurrencyItem);
       
       
		}
	}
	
	
	/**
	 * Picks the currency symbol and rate. The first non-null list among
	 * HomeMainFragment.mCurrencyBeans and MyApplication.mCurrencyBeans is searched by code,
	 * ignoring case, and the last match wins. Without either list, only the fixed symbol table is
	 * used and refePrice stays empty, which the price step below turns into rate 1.
	 */
	private void initUiData() {
		
		String currency_logo = "";
		String refePrice= "";
		String currency_tv = mProductDetailsBean.getCurrency().trim();
		if(HomeMainFragment.mCurrencyBeans != null)
		{
			for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++)
			{
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
					
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
					refePrice = HomeMainFragment.mCurrencyBeans.get(i).getRefePrice();
				}
			}
		}else if(MyApplication.mCurrencyBeans != null){
			for(int i=0;i<MyApplication.mCurrencyBeans.size();i++)
			{
				if (currency_tv.equalsIgnoreCase(MyApplication.mCurrencyBeans.get(i).getCode())) {
					
					currency_logo = MyApplication.mCurrencyBeans.get(i).getSymbol();
					refePrice = MyApplication.mCurrencyBeans.get(i).getRefePrice();
				}
			}

		}else{
			// Codes outside this table leave the symbol empty.
			if(currency_tv.equalsIgnoreCase("USD")){
					
					currency_logo = "$";
			}
			else if(currency_tv.equalsIgnoreCase("HKD"))
			{	
				
				currency_logo = "$";
			}
			else if (currency_tv.equalsIgnoreCase("JPY"))
			{	
				
				currency_logo = "円";
			}
			else if (currency_tv.equalsIgnoreCase("EUR"))
			{
				
				currency_logo = "€";
				
			}
			else if (currency_tv.equalsIgnoreCase("RMB"))
			{
				
				currency_logo = "￥";
			}
			else if (currency_tv.equalsIgnoreCase("GRP"))
			{
				
				currency_logo = "£";
			}
			else if (currency_tv.equalsIgnoreCase("KRW"))
			{
				
				currency_logo = "₩";
			}
			
		}
			
		TextView mProduct_title_tv = (TextView) findViewById(R.id.special_sItemTitle);
		TextView mDiscountPrice_tv = (TextView) findViewById(R.id.special_sdiscountPrice);
		TextView mReference_Price = (TextView)findViewById(R.id.special_sReference_Price);
		setTextColorByType(mReference_Price);
		TextView mOriginalPrice_tv = (TextView) findViewById(R.id.special_soriginalPrice);
		setTextColorByType(mOriginalPrice_tv);
		TextView consignorPlace_tv = (TextView)	findViewById(R.id.special_consignor);
		setTextColorByType(consignorPlace_tv);
		
		TextView special_consignor_intr = (TextView)	findViewById(R.id.special_consignor_intr);
		setTextColorByType(special_consignor_intr);
		
		TextView special_sp_price_intr = (TextView)	findViewById(R.id.special_sp_price_intr);
		setTextColorByType(special_sp_price_intr);
		
		FormSiteLogo mFormSiteLogo = (FormSiteLogo)findViewById(R.id.special_from_site);
		final TextView mSp_price_tv = (TextView) findViewById(R.id.special_sp_price);
		mSp_price_tv.getPaint().setFakeBoldText(true);
		TextView mDiscount_value = (TextView) findViewById(R.id.special_discount_value);
		mProduct_title_tv.setText(mProductDetailsBean.getName());
		buy_it_btn = (Button)findViewById(R.id.special_buy_it);
		
		 // The button always opens the order screen with "xd_from" 1, whatever checkoutRule says.
		 // The pressed background is swapped back right after startActivity returns.
		 buy_it_btn.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					buy_it_btn.setBackgroundResource(R.drawable.bl_tmxq_bt_xd2);
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id",item_id);
					MobclickAgent.onEvent(mActivity, "立即下单",map);
					
					Intent intent = new Intent(SpecialProductDetailsActivity.this,TobuyActivity.class);
					intent.putExtra("xd_from", 1);
					SpecialProductDetailsActivity.this.startActivity(intent);
					
					buy_it_btn.setBackgroundResource(R.drawable.bl_tmxq_bt_xd);
					ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_add_cart_popup", item_id ,null,null); 
				}		
		});
		 
		String SalePrice = mProductDetailsBean.getSalePrice();
		String Price = mProductDetailsBean.getPrice();
		// When sale and original price are the same text, the struck-through original price and
		// the discount are hidden.
		if (SalePrice.equalsIgnoreCase(Price)) {
			mOriginalPrice_tv.setVisibility(View.INVISIBLE);
			mDiscount_value.setVisibility(View.GONE);
		 }
		
		// Yen amounts put the symbol after the number; all others put it before. Each price is
		// divided by 10000 and passed through Util.floatToFloat. A result above 1 is shown with 万,
		// so 25000 gives 2.5 and shows as 2.5万. Otherwise a string ending in ".0" is shown as is,
		// and any other goes through Util.StringToFloat.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			mDiscountPrice_tv.setText(SalePrice + currency_logo);
			mOriginalPrice_tv.setText("原价：" + Price + currency_logo);
			
			Float price_to_value = Util.floatToFloat((float)Float.valueOf(SalePrice)/10000.00f,100);
			if (price_to_value > 1.00) {
				mDiscountPrice_tv.setText(price_to_value + "万" + currency_logo);
			}else if (String.valueOf(SalePrice).endsWith(".0")) {
				mDiscountPrice_tv.setText(SalePrice + currency_logo);
			}else{
				float SalePrice_float = Util.StringToFloat(SalePrice, 10);
				mDiscountPrice_tv.setText(SalePrice_float + currency_logo);
			}
			
			
			mOriginalPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			Float Price_to_value = Util.floatToFloat((float)Float.valueOf(Price)/(float)10000.00,100);
			if (Price_to_value > 1.00) {
				mOriginalPrice_tv.setText(Price_to_value + "万" + currency_logo);
			}else if (String.valueOf(Price).endsWith(".0")) {
				mOriginalPrice_tv.setText(Price + currency_logo);
			}else{
				float SalePrice_float = Util.StringToFloat(Price, 10);
				mOriginalPrice_tv.setText(SalePrice_float + currency_logo);
			}
		}else{
			mDiscountPrice_tv.setText(currency_logo + SalePrice);
			mOriginalPrice_tv.setText("原价：" + currency_logo + Price);
			
			Float price_to_value = Util.floatToFloat((float)Float.valueOf(SalePrice)/10000.00f,100);
			
			if (price_to_value > 1.00) {
				mDiscountPrice_tv.setText(currency_logo + price_to_value + "万");
			}else if (String.valueOf(SalePrice).endsWith(".0")) {
				mDiscountPrice_tv.setText(currency_logo + SalePrice);
			}else{
				float SalePrice_float = Util.StringToFloat(SalePrice, 10);
				mDiscountPrice_tv.setText(currency_logo + SalePrice_float);
			}
			
			mOriginalPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			Float Price_to_value = Util.floatToFloat((float)Float.valueOf(Price)/10000.00f,100);
			if (Price_to_value > 1.00) {
				mOriginalPrice_tv.setText(currency_logo + Price_to_value + "万");
			}else if (String.valueOf(Price).endsWith(".0")) {
				mOriginalPrice_tv.setText(currency_logo + Price);
			}else{
				float SalePrice_float = Util.StringToFloat(Price, 10);
				mOriginalPrice_tv.setText(currency_logo + SalePrice_float);
			}
		 }
		mOriginalPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		// Discount in percent off, truncated. Sale 80 against price 100 gives 80 and shows 20;
		// sale 85.5 gives 85.5, which truncates to 85 and shows 15.
		Float discount_value = (Float.valueOf(SalePrice)/Float.valueOf(Price))*100;
		Float discount_value_Integer = new Float(discount_value);
		mDiscount_value.setText(String.valueOf(100-discount_value_Integer.intValue()));

		mDiscountPrice_tv.getPaint().setFakeBoldText(true);
		
		String currency = mProductDetailsBean.getCurrency();
		// Sets the CurrencyBeans field from the shared lists. When neither MyApplication nor
		// HomeMainFragment has one, getRatesFromLoacl fills it from the cached file.
		CurrencyBeans = MyApplication.mCurrencyBeans;
		CurrencyBean mCurrencyBean = new CurrencyBean();
		if (CurrencyBeans != null) {
			
			for (CurrencyBean bean : CurrencyBeans) {

				if (currency.equalsIgnoreCase(bean.getCode())) {
					
				}
			}
		} else {
			
			CurrencyBeans = HomeMainFragment.mCurrencyBeans;
			if (CurrencyBeans == null) {
				
				getRatesFromLoacl();
			}
			if (CurrencyBeans != null) {
				
				for (CurrencyBean bean : CurrencyBeans) {

					if (currency.equalsIgnoreCase(bean.getCode())) {
						
					}
				}
			}
		}
				
		Float internationalFreight = Float.valueOf( mProductDetailsBean.getInternationalFreight());
		Float overseasFreight = Float.valueOf( mProductDetailsBean.getOverseasFreight());
		Float homeFreight = Float.valueOf( mProductDetailsBean.getHomeFreight());
		Float weight = Float.valueOf(mProductDetailsBean.getWeight());
		Float SalePrice_value = Float.valueOf(mProductDetailsBean.getSalePrice());
		Float Price_value = Float.valueOf(mProductDetailsBean.getPrice());
		Float tax = mProductDetailsBean.getTax().floatValue();
		Float tariff = mProductDetailsBean.getTariff().floatValue();
		
		// Weight in grams rounded up to whole kilograms: 1200 g gives 1.2 and then 2, while 2000 g
		// stays 2.
		Float mWeight = weight/1000.0f;
		if(mWeight > Float.valueOf(String.valueOf(mWeight.intValue()))){
			
			mWeight = Float.valueOf(String.valueOf(mWeight.intValue()+1));
		}else{
			
			mWeight = Float.valueOf(String.valueOf(mWeight.intValue()));
		}
		
		// 从服务器获取
		String totalPrice = offers.isEmpty() ? null : offers.get(0).getTotalPrice();
		// An empty offers list or an empty totalPrice counts as 0. Otherwise the string is parsed,
		// and a non-numeric value throws here.
		if (totalPrice== null ||"".equals(totalPrice)) {
			mlast_price = 0.00f;
		}else{
			mlast_price =  Float.parseFloat(totalPrice);
		}
		

		// Both branches round to one decimal: 123.456 becomes round(1234.56) = 1235, and dividing
		// by 10 gives 123.5. The cast to float comes before the division, so the decimal is kept.
		if (String.valueOf(mlast_price).endsWith(".0")) {
			Last_value = (float) Math.round(mlast_price * 10) / 10;
			
		}else {
			
			Last_value = (float) Math.round(mlast_price * 10) / 10;
		}		
		
		// The reference price is rounded to one decimal the same way and shown through the
		// reference_price format string.
		Float mReference_price = (float) Math.round(Float.valueOf(mProductDetailsBean.getReferencePrice()) * 10) / 10;
		mReference_Price.setText(String.format(getString(R.string.reference_price), String.valueOf(mReference_price )));
		
		BigDecimal a = new BigDecimal(Float.toString(mReference_price));
		
			// An empty rate becomes "1", leaving the sale price unscaled. Example: reference
			// 500.0, rate "6.5" and sale "60" give 6.5 × 60 = 390, so sp_price is 500.0 − 390 =
			// 110.0, shown as "￥110.0". Both operands pass through their string forms into
			// BigDecimal before subtracting.
			if (refePrice == null || "".equals(refePrice)) {
				refePrice = "1";
			}
		float SalePriceF = Float.parseFloat(refePrice)*Float.parseFloat(SalePrice);

		BigDecimal b=new BigDecimal(String.valueOf(SalePriceF));
		sp_price = a.subtract(b).floatValue();
		
		if(sp_price != null)
		{
			sp_price = (float) Math.round(sp_price * 10) / 10;
		}
		
		mSp_price_tv.setText("￥"+sp_price);
		// International freight is charged per 500 g plus a fixed overseas part: 1000 g at 20 and
		// 5 gives 20 × 1000 / 500 + 5 = 45. freight_value is the weight in kilograms to two
		// decimals.
		Float EachGoodPrice = internationalFreight*weight/500 + overseasFreight;
		Float freight = Float.valueOf(weight/1000.0f);
		Float freight_value = (float) Math.round(freight * 100) / 100;
		
		Boolean isFreightFree;
		// A charge counts as free only when its float prints exactly as "0.0". The formula text
		// then lists only the non-free parts: tax 0, some freight and tariff 0.1 yield
		// "到手价=商品总价×汇率+物流+关税".
		if(
				String.valueOf(internationalFreight).equals("0.0")&&
				String.valueOf(overseasFreight).equals("0.0")&&
				String.valueOf(homeFreight).equals("0.0") ){
			
			isFreightFree = true;			
		}else{
			
			isFreightFree = false;
		}
		
		Boolean isTaxFree;
		if(String.valueOf(tax).equals("0.0")){
			
			isTaxFree = true;			
		}else{
			
			isTaxFree = false;
		}
		
		Boolean isTariffFree;
		if(String.valueOf(tariff).equals("0.0")){
			
			isTariffFree = true;			
		}else{
			
			isTariffFree = false;
		}
		
		String price_detail_tv = "到手价=商品总价×汇率";
		
		if(!isTaxFree){
			
			price_detail_tv = price_detail_tv + "+消费税";
		}
		if(!isFreightFree){
			
			price_detail_tv = price_detail_tv + "+物流";
		}
		if(!isTariffFree){
			
			price_detail_tv = price_detail_tv + "+关税";
		}
		imageLoader.displayImage(mProductDetailsBean.getSupplierLogo(), mFormSiteLogo);
		consignorPlace_tv.setText(mProductDetailsBean.getConsignor());
		
		loadTips();
		loadPromises();
		loadWebViewDetail();
		
		// The tab host gets Screen_height, and each page gets Screen_height minus the layout
		// height of its own tab indicator: 0 for details, 1 for parameters, 2 for comments. This
		// needs the three tabs that initData adds before calling here.
		ViewGroup.LayoutParams laParams = mTabHost.getLayoutParams();
		laParams.height = Screen_height ;
		mTabHost.setLayoutParams(laParams);
		
		//内容页高度=屏幕高度-tabHost的标签页高度
		laParams = webView_attr.getLayoutParams();
        TabWidget tabWidget = mTabHost.getTabWidget();
		laParams.height = Screen_height - tabWidget.getChildAt(1).getLayoutParams().height;
		webView_attr.setLayoutParams(laParams);
		
		laParams = webView_detail.getLayoutParams();
		laParams.height = Screen_height - tabWidget.getChildAt(0).getLayoutParams().height;
		webView_detail.setLayoutParams(laParams);
		
		laParams = mList.getLayoutParams();
		laParams.height = Screen_height - tabWidget.getChildAt(2).getLayoutParams().height;
		mList.setLayoutParams(laParams);
}
	
	/**
	 * Text color follows businessType: 1 and 3 have their own colors, and every other value uses
	 * product_tm_zc.
	 */
	private void setTextColorByType(TextView tv){
		int color = getResources().getColor(R.color.product_tm_zc);
		switch(businessType)
		{
		  case 1:
			 color = getResources().getColor(R.color.product_dj_zc);
			 break;
		  case 3:
			 color = getResources().getColor(R.color.product_tm_mszy);
			 break;
		default:
			break;
		}
		tv.setTextColor(color);
	}
	
	/**
	 * Wraps the description HTML in a page with a fixed viewport and stylesheet, saves it as
	 * des_webview.html under FILE_PATH through FileUtil.localSave, and loads it by file URL with
	 * JavaScript and zoom off. A failed save is printed and the load still goes ahead.
	 */
	@SuppressWarnings("deprecation")
	private void loadWebViewDetail(){
		webView_detail.getSettings().setBuiltInZoomControls(false);
		webView_detail.getSettings().setSupportZoom(false);

		WebSettings wSet = webView_detail.getSettings();
	
		wSet.setJavaScriptEnabled(false);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		String detail_html  = mProductDetailsBean.getDescription();
		
		String summary = "<!DOCTYPE html> <html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0\" /><style type=\"text/css\">";
		summary +=  "img { width:100%% }";
		summary += "body {font-family: \"雅黑\"; font-size: 12px; color: #8d8d8d; margin: 0px;} p { padding:10px 0px 0px; line-height:18px}\n";	
		summary += "</style></head><body style=\"padding-bottom:20px\">" + detail_html +  "<br><br><br><br>" + "</body></html>";

		
		File files = new File(FILE_PATH, "des_webview");
		if(files !=null && files.exists()) {
			files.delete();
		}
		
		try {
			FileUtil.localSave(summary, FILE_PATH, "des_webview" + ".html");
		} catch (Exception e) {
			e.printStackTrace();
		}

		webView_detail.loadUrl("file://" + FILE_PATH + "des_webview" + ".html");
	}

	/**
	 * Builds the page the same way as loadWebViewDetail, but from the attributes and into
	 * attr_webview.html. It is called only on the first selection of tab02.
	 */
	@SuppressWarnings("deprecation")
	private void loadWebViewAttr(){
		webView_attr.getSettings().setBuiltInZoomControls(false);
		webView_attr.getSettings().setSupportZoom(false);

		WebSettings wSet1 = webView_attr.getSettings();
		wSet1.setJavaScriptEnabled(false);
		wSet1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		String att_html  = mProductDetailsBean.getAttributes();
		
		String summary_att = "<!DOCTYPE html> <html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0\" /><style type=\"text/css\">";
		summary_att +=  "img { width:100%% }";
		summary_att += "body {font-family: \"雅黑\"; font-size: 12px; color: #8d8d8d; margin: 0px;} p { padding:10px 0px 0px; line-height:18px}\n";
		summary_att += "</style></head><body>" + att_html +  "<br><br><br><br>" + "</body></html>";

		File files1 = new File(FILE_PATH, "attr_webview");
		if(files1 !=null && files1.exists()) {
			files1.delete();
		}

		try {
			FileUtil.localSave(summary_att, FILE_PATH, "attr_webview" + ".html");
		} catch (Exception e) {
			e.printStackTrace();
		}

		webView_attr.loadUrl("file://" + FILE_PATH + "attr_webview" + ".html");
	}
	
	/**
	 * Rebuilds the tag row. First comes an optional label from labelContent, colored tips_bg_1
	 * when labelType is "SPECIAL" and tips_bg_2 otherwise, then one chip per tip. The row stays
	 * empty when there is neither.
	 */
	private void loadTips(){
		LinearLayout tipsLayout = (LinearLayout) findViewById(R.id.special_PriceArea1_tag_layout4);
		tipsLayout.removeAllViews();
		
		if(mProductDetailsBean.getLabelContent() != null && !"".equals(mProductDetailsBean.getLabelContent())){
			
			String labelContent = mProductDetailsBean.getLabelContent();
			String slabeltype = mProductDetailsBean.getLabelType();

			LinearLayout tiplayout = (LinearLayout) inflater.inflate(R.layout.special_tips_textview, null);
			TextView label = (TextView)tiplayout.findViewById(R.id.special_tip_text);
			
			if (slabeltype.equals("SPECIAL")) {
				label.setBackgroundColor(this.getResources().getColor(R.color.tips_bg_1));
			}else{
				label.setBackgroundColor(this.getResources().getColor(R.color.tips_bg_2));
			}		
	        
	        label.setText(mProductDetailsBean.getLabelContent());
	        tipsLayout.addView(tiplayout);		
		}

		if(mProductDetailsBean.getTips() == null || mProductDetailsBean.getTips().length < 1){
			return;
		}
		
		final String [] ss = new String[mProductDetailsBean.getTips().length];
		
		String[] tips = mProductDetailsBean.getTips();
		for (int i = 0; i < tips.length; i++) {
			
			LinearLayout onetip = (LinearLayout) inflater.inflate(R.layout.special_tips_textview, null);
			final TextView tiptext = (TextView)onetip.findViewById(R.id.special_tip_text);
			tiptext.setText(tips[i]);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();  
			int width=dm.widthPixels;
			// The left gap scales from 12 px on a 720 px wide screen: 1080 px gives 1.0 × 1080 /
			// 720 × 12 = 18. The first child has no gap, so when a label exists every tip gets
			// one.
			int leftmargin =  (int) (1.00*width/720*12);
			if(tipsLayout != null && tipsLayout.getChildCount() > 0){			
				lp1.setMargins(leftmargin, 0, 0, 0);
			}else{
				lp1.setMargins(0, 0, 0, 0);
			}
			onetip.setLayoutParams(lp1);
			tiptext.setBackgroundColor(this.getResources().getColor(R.color.tips_bg_2));
	        tipsLayout.addView(onetip);	
		}
	}
	
	/**
	 * Each promise gets one equal-weight cell with its title and icon. Tapping an icon opens
	 * WebViewActivity with the promise's url and title and reports a click. position is copied to
	 * a final local so each listener keeps its own index.
	 */
	private void  loadPromises(){
		LinearLayout promisesLayout = (LinearLayout) findViewById(R.id.special_btn_area);
		promisesLayout.removeAllViews();
		ImageView[] proimages = new ImageView[20];
		for (int i = 0; i < mProductDetailsBean.getPromises().size(); i++) {
			RelativeLayout promislayout = (RelativeLayout) inflater.inflate(R.layout.special_promises_view, null);
			
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.weight = 1;
			promislayout.setLayoutParams(lp1);
			
			TextView pro_title = (TextView)promislayout.findViewById(R.id.promise_text);
			String pro_title_string = mProductDetailsBean.getPromises().get(i).getUrl();
			proimages[i] = (ImageView)promislayout.findViewById(R.id.promise_image);
			pro_imageurl = mProductDetailsBean.getPromises().get(i).getImgUrl();
			imageLoader.displayImage(pro_imageurl, proimages[i], options, animateFirstListener);
			final int position = i;
			proimages[i].setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );//防止多次开启此Activity
					intent.putExtra("WebSiteUrl", mProductDetailsBean.getPromises().get(position).getUrl());
					intent.putExtra("title", mProductDetailsBean.getPromises().get(position).getTitle());
					intent.setClass(SpecialProductDetailsActivity.this, WebViewActivity.class);
					ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_service_page",null,null,null); 
					startActivity(intent);
				}
			});
			pro_title.setText(mProductDetailsBean.getPromises().get(i).getTitle());
			promisesLayout.addView(promislayout);
					
		}
			
		
	}
	
    /**
     * Opens the URL and decodes the stream into a bitmap on the calling thread, so it blocks while
     * downloading. An IOException is printed and null returned; decodeStream also returns null for
     * data it cannot decode.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            InputStream is = myFileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	
     
	/**
	 * Layout click handler for the picture area; it opens the viewer at the photo last selected in
	 * the pager.
	 */
	public void onClickPicAreaSpecial(View view) {
		
		MobclickAgent.onEvent(SpecialProductDetailsActivity.this, "详情页点击大图");
		imageBrower(pageIndex);
	}

    /**
     * Hands the whole photo array and the start index to ImagePagerActivity.
     */
    private void  imageBrower(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", SpecialphotosArrayList);
		intent.putExtra("image_index", position);
		startActivity(intent);
    }
	
	/**
	 * Shares the name, first photo, total price and saving. mlast_price and sp_price are set in
	 * initUiData and go over as their string forms, such as "110.0".
	 */
	public void ShareButtonClick(View v) {

		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id",item_id);
		MobclickAgent.onEvent(mActivity, "分享",map);
		
		ShareActivity.onStar(SpecialProductDetailsActivity.this, 4,mProductDetailsBean.getName(),
				SpecialphotosArrayList[0], "", "" + mlast_price, "" + sp_price, mProductDetailsBean.getId(),null);
	}
	
	private ImageView Kefu_guider_cover;
	private ImageView Kefu_guider;
	private final String PREFS_NAME = "KefuPrefsFile";
	private SharedPreferences mKefuguider = null;
	private ScrollViewExtend mScrollViewExtend; 
	/**
	 * Layout click handler that jumps the outer scroll view back to the top.
	 */
	public void clickToTop(View v) {

		mScrollViewExtend.scrollTo(0, 0);
	}
	
	public void OnBackClick(View v) {
		MobclickAgent.onEvent(mActivity, "详情页返回");
		finish();
	}
	
	/**
	 * Feed rows added by initFeedItem are removed when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hanfaner_listview != null && hanfaner_listview.getChildCount() > 0) {
			hanfaner_listview.removeAllViews();
		}
	}
	
	/**
	 * When the home screen's bottom bar exists, it switches to item 3 and reports the click. 30 ms
	 * later, it pops every activity held by MyActivityManager. Without the bar, only the analytics
	 * event and the cart flag change.
	 */
	public void GotoShoppingCart(View v) {
		MobclickAgent.onEvent(mActivity, "详情页购物车");
		ShoppingCartActivity.flag = false;
		if(HomePageActivity.mBarBottom != null)
		{
			HomePageActivity.mBarBottom.setCurrentItem(3);
			ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_toolbar_cart",null,null,null); 
            //关闭下级所有页面
			new Handler().postDelayed(new Runnable() {			        
			    public void run() {
			    	MyActivityManager.getActivityManager().popAllActivity();
			    }
			}, 30);
		}
	}
	
	/**
	 * Same pattern as GotoShoppingCart, but selects bottom bar item 4.
	 */
	public void OnVellaRexClick(View v) {
		MobclickAgent.onEvent(mActivity, "详情页小背篓");
		
		if(HomePageActivity.mBarBottom != null)
		{
			HomePageActivity.mBarBottom.setCurrentItem(4);
			ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_toolbar_my_profile",null,null,null); 
			//关闭下级所有页面
			new Handler().postDelayed(new Runnable() {			        
			    public void run() {
			    	MyActivityManager.getActivityManager().popAllActivity();
			    }
			}, 30);
		}
	}
	
	/**
	 * 跳转到客服
	 * @param v
	 */
	public void ToKefu(View v) {
		
		// Opens the customer service chat page in KeFuWebViewActivity with an empty title.
		ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_toolbar_customservice",null,null,null); 
		String kefuUrl = "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";
		
		KeFuWebViewActivity.onStar(SpecialProductDetailsActivity.this, kefuUrl,"");
	}
	
	/**
	 * 跳转到评论页面
	 * @param v
	 */
	public void OnCommentClick(View v) {
		MobclickAgent.onEvent(mActivity, "详情页评论");
		
		// The comment screen receives only the product id; offline, a toast is shown instead.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			
				ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_toolbar_comment",null,null,null); 
				Intent it = new Intent(this, CommentActivity.class);
				it.putExtra("id", item_id);
				startActivity(it);
			
		}else{
			showToast("网络不可用...");
		}
	}
	
	/**
	 * The set of URIs already shown is static and synchronized, so all listeners and threads share
	 * it. The first completed load of a URI fades in over 500 ms, and later loads of the same URI
	 * appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	 * Answer to the product request. msg.what 0, 200 or 201 carries a body whose "code" must be
	 * 200 for initData to run. A JSONException from initData or any other code closes the screen.
	 * The dialog is dismissed at the end of every handled message.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 200:
			case 201:
			case 0: {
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
							
							initData(jsonString);
						} catch (JSONException e) {
							
							dismissWaitingDialog();
							finish();
						}
					}else {
						dismissWaitingDialog();
						showToast("数据错误");
						finish();
					}
					dismissWaitingDialog();

				}

				break;
			}
			// Other statuses also close the screen after a message: 400 or 404 say the product
			// does not exist, 403 and 500 report a server error, 600 a read-only server, and 2046
			// a failed load. Unknown statuses are ignored.
			case 400:
			case 404: {
				showToast("该商品不存在...");
				finish();
				break;
			}
			case 403: {
				showToast("服务器异常");
				finish();
				break;
			}
			case 500: {
				showToast("服务器异常");
				finish();
				break;
			}
			case 600: {
				showToast("政策原因，服务器只读不可操作");
				finish();
				break;
			}
			case 2046: {
				showToast("网络不给力，加载失败");
				finish();
				break;
			}
			default: {
				break;
			}
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	private String item_id;
	private SpecialMyWebView webView_detail;
	private SpecialMyWebView webView_attr;
	private ImageButton likebtn;
	private SlideImageLayout mSlideLayout = null;
	private ImageView[] mImageCircleViews = null;
	/**
	 * Environment.getDataDirectory() is "/data", so this is
	 * "/data/data/com.vellarex.haigou/vellarex/localhtml/". The trailing slash lets file names be
	 * appended directly.
	 */
	private final String FILE_PATH = Environment.getDataDirectory() + "/data/com.vellarex.haigou/vellarex/localhtml/";
	/**
	 * "/data" plus the data directory gives "/data/data/com.vellarex.haigou/vellarex/tempfile/", the
	 * folder getRatesFromLoacl reads "tempdata1" from.
	 */
	private final String FILE_PATH_MAIN = "/data" + Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";
	
	/**
	 * Answer to a comment report: a body with code 200 shows success and any other code shows
	 * failure. Status 404, 500 or 600 also shows failure.
	 */
	private Handler comt_reportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:
			case 201:
			case 0: {
				dismissWaitingDialog();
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
						showToast("举报成功");
					} else {
					
						showToast("举报失败");
					}

				}

				break;
			}
			case 404:
			case 500:
			case 600: {
				dismissWaitingDialog();
				showToast("举报失败");
				break;
			}
			default: {
				break;
			}
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
		
	};

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {			
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
		}

		/**
		 * Records the selected page for the image viewer and mSlideLayout, then lights that page's
		 * dot and dims the rest. With three photos and page 1 selected, dot 1 is on and dots 0 and
		 * 2 are off.
		 */
		public void onPageSelected(int index) {
			pageIndex = index;
			mSlideLayout.setPageIndex(index);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.bl_home_page_on);
				if (index != i) {
					mImageCircleViews[i]
							.setBackgroundResource(R.drawable.bl_home_page_off);
				}
			}
		}
	}
	
	/**
	 * Pages are the views prebuilt in initData. instantiateItem adds the view for a position to
	 * the pager and returns it as the key, destroyItem removes it, and isViewFromObject compares
	 * by identity. No state is saved.
	 */
	private class SlideImageAdapter extends PagerAdapter {

		public int getCount() {
			return mImagePageViewList.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(mImagePageViewList.get(position));
		}

		public void finishUpdate(View container) {
		}

		public Object instantiateItem(View view, int position) {

			((ViewPager) view).addView(mImagePageViewList.get(position));

			return mImagePageViewList.get(position);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}
	
	/**
	 * Same TabHost as tabHost; it is found in onCreate so the tab listener, scroll check and page
	 * sizing can use it.
	 */
	TabHost mTabHost;
	/**
	 * Answer to the first comment page. It stores the refresh time and stops the refresh state for
	 * any body. With code 200, the list is rebuilt and a new CommentItemAdapter is set, and after
	 * clean() each comment is added again with addProduct. The long-press handler indexes
	 * CommentItemAdapter.mModels, so its order follows this loop.
	 */
	private Handler cmt_requestHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 200:
			case 201:
			case 0: {				
				dismissWaitingDialog();
				setUpdateDateTime(System.currentTimeMillis());
				//update加载好之后将刷新状态停下来
				mList.stopRefresh();
				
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
							
							setUpdateDateTime(System.currentTimeMillis());
							initCommentsData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						mAdapter = new CommentItemAdapter(mActivity, commentBean_list,
								imageLoader);
						mAdapter.clean();
						
						mList.setAdapter(mAdapter);

						if (commentBean_list != null) {
							for (int i = 0; i < commentBean_list.size(); i++) {
								mAdapter.addProduct(commentBean_list.get(i).getId(),
										commentBean_list.get(i).getNickname(),
										commentBean_list.get(i).getCreated(),
										commentBean_list.get(i).getContent(),
										commentBean_list.get(i).getAvatar());
							}
						}	
					}					
				}
				break;
			}	

			default: {
				break;
			}
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * onResume calls this when currentCode is 401. For currentLoginNumber 100002 or 100003 with a
	 * toggle attempted (statue 1), the toggle is sent again. currentCode is reset in every case,
	 * so the next onResume does not repeat this.
	 */
	@Override
	protected void reInitData() {
		
		switch (MyApplication.currentLoginNumber) {
		case 100002:
		case 100003:
			
			if (statue == 1) {
				
				isLikeToServer();
			}
			break;

		default:
			break;
		}
		
		currentCode = 0;
	}
	
	/**
	 * true hides the reload view. false shows it and sets a retry listener on its button that
	 * restarts the product, like-state and feed requests. The view and button are looked up once
	 * and reused, and the listener is replaced on each false call.
	 */
	private void  loadNetWork(boolean flag) {
		
		if(mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout)findViewById(R.id.reload_view);
		}
		if(flag) {
			
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if(mReloadButton==null) {
				
				mReloadButton = (Button)mNetWorkErroView.findViewById(R.id.reload_btn);
			}
			mReloadButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					try {
						loadDataFromServer();
						getLikeState();
						loadFeedFromServer();
					} catch (JSONException e) {
					}
				}
			});
		}
		
	}
	
}
