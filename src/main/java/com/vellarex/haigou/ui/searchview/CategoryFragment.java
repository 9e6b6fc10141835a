/*
 * Shows one tab of a shopping browser. When the tab's name is 精选, it lists home promotions under a
 * banner carousel; otherwise it lists one category's products under category banners, sub-category
 * shortcuts and brand logos. Each mode sends a JSON body by POST and receives the reply in a
 * Handler. A code-200 reply is cached in a file, and its time is stored in SharedPreferences under
 * "categorytime" plus the tab id; that file is read instead of the server for the next three
 * hours. Network and cache paths parse into the same bean-list fields, rebuild the list header and
 * install a fresh adapter. Paging sends the cursor of the last loaded product and appends the
 * reply. onViewCreated must run before any load, because it creates the list view, mHandler and
 * the preferences that the loaders use.
 */
package com.vellarex.haigou.ui.searchview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.BrandLogo;
import com.vellarex.haigou.customui.CategorySub;
import com.vellarex.haigou.customui.MyGridView;
import com.vellarex.haigou.data.beans.CategoryBannerBean;
import com.vellarex.haigou.data.beans.CategoryBean;
import com.vellarex.haigou.data.beans.CategoryBrandsBean;
import com.vellarex.haigou.data.beans.HomeBundleBean;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.data.beans.SubCategoryBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.homeview.CategoryProductAdapter;
import com.vellarex.haigou.logic.homeview.ProductItemAdapter;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.categateview.BrandDetailActivity;
import com.vellarex.haigou.ui.categateview.CategoryDetailActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CategoryFragment.java
 * @Description: 产品列表主界面模块
 */
public class CategoryFragment extends BaseFragment implements MyListView.MyListViewListener, View.OnClickListener ,AdapterView.OnItemClickListener{
    
	/**
	 * True while the extra sub-category grid is visible. ShowCategoryMoreMenu flips it, and
	 * initNewHeaderViewData resets it to false each time the category header is rebuilt.
	 */
	private boolean mMoreAreaShowed;
	/**
	 * Message codes handled by mHandler, which onViewCreated creates. Each code maps to one
	 * list-view action: stop refresh, stop load-more, rewrite the time label, or scroll up and
	 * start the refresh animation.
	 */
	private static final int DATE_CHANGE_NOTIFY = 0X00000001;
	
	/**
	 * Cache lifetime in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000. A stored timestamp younger
	 * than this makes the loaders read the cached file instead of asking the server.
	 */
	private static final long DIFF_UPDATE_TIME = 3 * 60 * 60 * 1000;// 3小时更新
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 0X00000002;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 0X00000003;
	private static final int DATE_CHANGE_FAIL = 0X00000004;// 停止下拉刷新
	private static final int LIST_VIEW_TO_STOP_REFRESH = 0X00000005;// 停止下拉刷新
	
	/**
	 * Formats the date of the last update once it is more than 24 hours old. It is created lazily
	 * in onViewCreated and reused by every updateTextTime call.
	 */
	private SimpleDateFormat mDateFormat;
	private MyListView mDiscountListView;
	private MyGridView mGridView;
	private LinearLayout mMoreAreaLinearlayout;
	/**
	 * Static, so every instance of this fragment writes the same reference. initHeaderViewData and
	 * initNewHeaderViewData each point it at the gallery inside this fragment's own header.
	 */
	private static   MyGallery gallery=null;//图片广告
	
	private ProductItemAdapter mAdapter;
	private CategoryProductAdapter mCategoryAdapter;
	private Handler mHandler;
	private ArrayList<ProductBean> mProductBeans;
	private ArrayList<CategoryBean>  mCategoryBeans;
	/**
	 * Public and static: the home banners parsed by initData are shared by all instances.
	 * ImageAdapter and the home gallery listeners read them through this field.
	 */
	public static  ArrayList<HomeBundleBean> mHomeBannerBeans;
	private ArrayList<SubCategoryBean>  mSubCategoryBeans;
	/**
	 * Sub-categories from index 7 onward, shown in the expandable grid. The first seven have fixed
	 * slots in the header.
	 */
	private ArrayList<SubCategoryBean>  mMoreSubCategoryBeans;
	private  ArrayList<CategoryBrandsBean>  mCategoryBrandsBeans;
	private  ArrayList<CategoryBannerBean>  mCategoryBannerBeans;
	/**
	 * Set in onViewCreated. The click handlers use it as the context for analytics and for
	 * starting activities.
	 */
	private Activity mActivity;
	/**
	 * Opened in onViewCreated under "search_update_times". While it is null, getUpdateDateTime
	 * returns 0 and setUpdateDateTime stores nothing.
	 */
	private SharedPreferences mPreferences;
	private SearchListViewHeader mSearchListViewHeader;
	private RelativeLayout  mTabRelativeLayout;
	private LinearLayout mBannerIndicatorContainerLayout = null;
	private static final String PREFERENCES_FILE_NAME = "search_update_times";
	/**
	 * Time of the last stored successful load, in milliseconds since the epoch, or 0 when none is
	 * stored. It drives both the freshness checks and the text built by updateTextTime.
	 */
	private long mUpdateDateTime;
	private CategoryBean mCategoryItem=null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View mMainView;
	private HomeBundleBean mHomeBundleItem = null;
	private ProductBean mProductItem = null;
	/**
	 * Id of the dot currently lit. Dots receive ids 0..n-1 in InitFocusIndicatorContainer, so this
	 * value is also the banner index.
	 */
	private int mPreSelImgIndex = 0;
	private Dialog mLoadingDialog;
	Handler handler = new Handler();
	protected AnimationDrawable dialogAnimaition;
	/**
	 * Reused buffer for one page of load-more results. Both paging handlers clear it, fill it,
	 * then append it to the main product list.
	 */
	private ArrayList<ProductBean> mLoadMoreDatas;
	/**
	 * One shared listener instance, so each brand logo URL fades in only the first time it
	 * finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Options for banners and brand logos: a grey colour while loading, for an empty URI and on
	 * failure, RGB_565 decoding, and caching in memory and on disk.
	 */
	private DisplayImageOptions mOptionsBanner;
	
	private DisplayImageOptions options_subs;
	//品类精选数据
	private  ArrayList<ProductBean>  mCategoryProductBeans;
	private ProductBean mCategoryProductItem = null;
	//品类某个品牌
	private CategoryBrandsBean  mCategoryBrandsBean=null;
	//品牌广告
	private CategoryBannerBean mCategoryBannerBean=null;
	private SubCategoryBean  mSubCategoryBean=null;
	/**
	 * Set by onRefresh. requestCategoryHandler reads it to scroll to position 1 after a pulled
	 * refresh, then clears it.
	 */
	private boolean isRefresh = false;

	//用来表示是否是一级页面
	private boolean isFirstPage = true;
	/**
	 * Numeric category id taken from the "id" argument. It goes into request bodies, URLs and
	 * report page names such as "oversea_category_12".
	 */
	private int mCategoryId;
	/**
	 * 获取子分类的id
	 * */
	private String SelectedItemId;
	/**
	 * The "name" argument. Only its comparison with 精选 in onCreate reads it, and that comparison
	 * chooses the mode.
	 */
	private String  text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 // Arguments come from newInstance. Without arguments, text is "" and mCategoryId is 0.
		 // With them, "id" must be decimal integer text, because Integer.valueOf throws
		 // NumberFormatException on anything else.
		 Bundle args = getArguments();
	       text = args != null ? args.getString("name") : "";
	       mCategoryId=args != null ? Integer.valueOf(args.getString("id")) :0;
	       // The string form of the id is kept separately because it is appended to the cache file
	       // name and to the preference key. For example, id "12" gives "newcategory12" and
	       // "categorytime12".
	       SelectedItemId = args != null ? args.getString("id") : "";
	       // The tab named 精选 takes the home path (promotions and home banners); any other name
	       // takes the category path. isFirstPage then switches every loader, click handler and
	       // report path below.
	       if(text.equals("精选")){
	    	   isFirstPage=true;
	       }else{
	    	   isFirstPage=false;
	       }
		super.onCreate(savedInstanceState);
	}
	/**
	 * Stores tag id and name as strings in the arguments bundle. onCreate reads them back and
	 * parses the id as an integer.
	 */
	public static CategoryFragment newInstance(String tag_id, String name) 
	{
		CategoryFragment articleFragment = new CategoryFragment();
	    Bundle args = new Bundle();
	    args.putString("id", tag_id);
	    args.putString("name", name);
	    articleFragment.setArguments(args);
	    return articleFragment;
	}
    
	public View onCreateView(LayoutInflater inflater1, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in mMainView because onViewCreated looks up the list and the to-top button in it.
		mMainView = inflater1.inflate(R.layout.new_fragment_view, null);
		return mMainView;
	}
	/**加载首页信息*/
	private void loadFirstPageData() {
		// Example: a timestamp saved 2 hours ago gives 7,200,000 ms, below 10,800,000, so the
		// cache is read. After 4 hours the server is asked if the network is up.
		mUpdateDateTime = getUpdateDateTime();
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			// The shared UrlUtil.isConnected flag is refreshed here because loadDataFromServer
			// tests the flag rather than querying the network itself.
			UrlUtil.isConnected=NetUtil.isNetworkConnected(getActivity());
			if(UrlUtil.isConnected){
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Offline with a stale cache, the old file is shown anyway and a toast asks the
				// user to check the network. If no file exists, loadLocalResource falls through to
				// loadDataFromServer, which sees the offline flag.
				loadLocalResource();
				showToast("请检查网络后重试...");
			}
		}else{
			loadLocalResource();
		}
	}
	
	/**加载品类信息*/
	public void loadCategoryData(int postion) {
		// Both forms of the id are updated first, because getUpdateDateTime, the cache file name
		// and the request bodies all read them.
		mCategoryId=postion;
		// Ends any load-more footer still running from the previously shown category.
		mDiscountListView.stopLoadMore();
		imageLoader.handleSlowNetwork(true);
		SelectedItemId=String.valueOf(postion);
		mUpdateDateTime = getUpdateDateTime();
		// Same three-hour rule as the home page, except that a fresh timestamp is not enough. The
		// category's cache file must also exist, otherwise the server is asked.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			UrlUtil.isConnected=NetUtil.isNetworkConnected(getActivity());
			if(UrlUtil.isConnected){
				try {
					loadCategoryDataFromServer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				loadCategoryLocalResource();
				showToast("加载数据失败，请检查网络再试...");
			}
		} else {
			File files = new File(FileUtil.FILE_DATA_PATH, "newcategory" + SelectedItemId);
			if (files.exists()) {
				loadCategoryLocalResource();
			} else {
				try {
					loadCategoryDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onViewCreated(View mView, Bundle savedInstanceState) {
		super.onViewCreated(mView, savedInstanceState);
		mActivity = getActivity();
		// The header is created before addHeaderView and before any adapter is set. It contains
		// the tab layout, banner gallery, indicator container, sub-category slots and brand logos
		// that later methods look up.
		mSearchListViewHeader=new SearchListViewHeader(mActivity,imageLoader);
		mDiscountListView = (MyListView) mMainView.findViewById(R.id.lists);
		// Lets the image loader keep loading while the list scrolls slowly but pause during
		// flings.
		mDiscountListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		mDiscountListView.addHeaderView(mSearchListViewHeader);
		// Registers this fragment's onRefresh and onLoadMore as the pull-to-refresh and load-more
		// callbacks.
		mDiscountListView.setListViewListener(this);
		mDiscountListView.setHeaderDividersEnabled(false);
		mDiscountListView.setFooterDividersEnabled(false);

		// Hidden by default. The mode check at the end of this method shows it for category tabs
		// only.
		mTabRelativeLayout=(RelativeLayout) mSearchListViewHeader.findViewById(R.id.tab_layout);
		mTabRelativeLayout.setVisibility(View.GONE);


		//底部infin加载视图
		LayoutInflater inflater = LayoutInflater.from(getActivity());                                 
		LinearLayout load_foot_view = (LinearLayout) inflater                              
				.inflate(R.layout.list_foot_view, null);           
		LinearLayout load_more_view = (LinearLayout) inflater                              
				.inflate(R.layout.load_more_view, null);           
		load_foot_view.setGravity(Gravity.CENTER);                                            
		mDiscountListView.addFooterView(load_foot_view);// 添加底部视图  必须在setAdapter前　                
		mDiscountListView.setCanLoadMore(true);// 设置支持加载更多的属性                                        
		mDiscountListView.setLoadMoreView(load_more_view);

		// Product rows route to onItemClick, which subtracts two from the position to skip the
		// rows above the first product.
		mDiscountListView.setOnItemClickListener(this);
		//显示带缓存的图片
		mOptionsBanner = new DisplayImageOptions.Builder()
		.showStubImage(R.color.grey_color_1).showImageForEmptyUri(R.color.grey_color_1)
		.showImageOnFail(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true)
		.build();

		// Created only once, so a re-created view keeps the same formatter.
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}

		// Created only once and bound to the main thread's looper, because onViewCreated runs
		// there. All list-view calls below therefore run on the UI thread.
		if (mHandler == null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// DATE_CHANGE_NOTIFY ends refresh and load-more and then rewrites the time
					// label. LIST_VIEW_TO_SHOW_REFRESH scrolls to the top and starts the refresh
					// animation.
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mDiscountListView.stopRefresh();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mDiscountListView.setSelection(0);
						mDiscountListView.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					default:
						break;
					}
				}
			};
		}
		// Scrolls the list to its first position and reports the tap under the home path or the
		// category path.
		ImageView toTop = (ImageView) mMainView.findViewById(R.id.toTop);
		toTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDiscountListView.setSelection(0);
				if(isFirstPage){
					ReportDataUtil.updataClick(getActivity(), "click_to_top", "/oversea/index", null, null);
				}else{
					// For example, category 12 reports the tap under "/oversea/category/12/0/0".
					ReportDataUtil.updataClick(getActivity(), "click_to_top", "/oversea/category/"+mCategoryId+"/0/0", null, null);
				}
			}
		});
		// Preferences must be opened before the loads below. Without them getUpdateDateTime
		// returns 0, and every load would count as stale.
		if (getActivity() != null) {
			mPreferences = getActivity().getSharedPreferences("search_update_times", Context.MODE_PRIVATE);
		}
		// The mode decided in onCreate picks both the tab strip's visibility and the initial
		// loader.
		if(isFirstPage){
			mTabRelativeLayout.setVisibility(View.GONE);
			loadFirstPageData();
		}else{
			mTabRelativeLayout.setVisibility(View.VISIBLE);
			loadCategoryData(mCategoryId);
		}  	 
	}

	private void stopListRefresh() {
		mDiscountListView.stopRefresh();
		mDiscountListView.stopLoadMore();
	}

	private void updateTextTime() {
		// 0 means no load time is recorded, so a fixed label is shown instead of an age.
		if (mUpdateDateTime == 0) {
			mDiscountListView
			.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			// The age is truncated to whole seconds. Under an hour it is shown in minutes with a
			// floor of 1 (30 s → 1, 150 s → 2). Under 24 hours it is shown in hours (7,300 s → 2).
			// At exactly 24 whole hours (86,400 to 89,999 s) it shows one day. Beyond that it
			// shows the update date as MM月dd日.
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;

			if (diffTimeSecs < 3600) {
				long diffTimeMin;
				Resources resources = getResources();

				// The minutes branch tests getResources for null; the hour and date branches below
				// call it without that test.
				if (resources != null) {
					diffTimeMin = diffTimeSecs < 60 ? 1 : diffTimeSecs / 60;
					mDiscountListView.setRefreshTime(resources
							.getString(R.string.listview_header_last_time_for_min, diffTimeMin));
				}
			} else {
				long diffTimeHours;

				diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mDiscountListView.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour, diffTimeHours));
				} else if (diffTimeHours == 24) {
					mDiscountListView.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else {

					mDiscountListView.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing the pending message before sending leaves at most one queued label update, so
		// back-to-back loads rewrite the label once.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Returns true only when the timestamp is over three hours old and the fragment is attached.
	 * It then calls loadDataFromServer, which tests UrlUtil.isConnected as last stored without
	 * refreshing it.
	 */
	public boolean check2UpdateListView() {
		boolean updateList = false;
		mUpdateDateTime = getUpdateDateTime();
		if ((System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME)
				&& getActivity() != null) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			updateList = true;
		}
		return updateList;
	}
	/**
	 * Reads "categorytime" plus SelectedItemId, so each tab id keeps its own timestamp. With no
	 * preferences or no saved value it returns 0, which always counts as stale because the current
	 * time minus 0 far exceeds three hours.
	 */
	private long getUpdateDateTime() {
		long dateTime = 0L;

		if (mPreferences != null) 
		{
			dateTime=mPreferences.getLong("categorytime"+SelectedItemId, 0);
		}    
		return dateTime;
	}


	private void createDialog() {
		// Builds a dialog only when none exists. The loading_new layout's image background is cast
		// to AnimationDrawable and started in a loop before the dialog is shown.
		if(mLoadingDialog == null) {
			mLoadingDialog = new Dialog(getActivity(), R.style.dialog);
			mLoadingDialog.getWindow();
			mLoadingDialog.setContentView(R.layout.loading_new);
			mLoadingDialog.setCancelable(true);
			ImageView img_loading =  (ImageView)mLoadingDialog.findViewById(R.id.img_loading);
			dialogAnimaition = (AnimationDrawable)img_loading.getBackground();
			dialogAnimaition.setOneShot(false);
			if(dialogAnimaition.isRunning())
			{
				dialogAnimaition.stop();
			}
			dialogAnimaition.start();
			mLoadingDialog.show();					
		}
	}

	private void showLoadingDialog(){
		// Does nothing when the fragment is detached or its activity is finishing.
		if ((getActivity() == null) || getActivity().isFinishing()) {
			return;
		}
		// A hidden existing dialog is simply shown again. In every other case (no dialog yet, or
		// one already showing) the reference is dropped and createDialog builds and shows a new
		// one.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		} else {
			mLoadingDialog = null;
			createDialog();
		}    	
	}
	private void dismissLoadingDialog(){
		// Dismisses only a dialog that is showing. An IllegalArgumentException from dismiss is
		// printed rather than propagated.
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}		
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 

	}
	private void setUpdateDateTime(long nowTime) {
		boolean result;
		if (mPreferences != null) 
		{
			// commit writes synchronously and returns whether the write succeeded. mUpdateDateTime
			// changes only on success, keeping the field in line with what getUpdateDateTime will
			// read.
			result=mPreferences.edit().putLong("categorytime"+SelectedItemId, nowTime).commit();
			if(result)
			{
				mUpdateDateTime = nowTime;
			}
		}
	}
	private void loadDataFromServer() throws JSONException {
		// The label update and the loading dialog are started before the request. requestHandler
		// dismisses the dialog when the reply arrives.
		reflush2UpdateTextTime();
		showLoadingDialog();
		if(UrlUtil.isConnected){
			Gson gson=new Gson();
			//首页焦点图banner
			HashMap<String, Object> bannerMap = new HashMap<String, Object>();
			bannerMap.put("type", "banner");
			// Photos are requested as a list holding a single filter object of type banner;
			// initData later keeps only entries of that type.
			List photos = new ArrayList<HashMap>();
			photos.add(bannerMap);
			// 加载商品信息
			HashMap<String, Object> promotions_limit = new HashMap<String, Object>();
			promotions_limit.put("limit", 20);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("promotions", promotions_limit);
			data.put("photos", photos);
			data.put("suppliers", new HashMap<String, Object>());
			data.put("categories", new HashMap<String, Object>());
			HashMap<String, Object> uploadjson=new HashMap<String, Object>();
			uploadjson.put("data", data);
			// The body serializes as
			// {"data":{"promotions":{"limit":20},"photos":[{"type":"banner"}],"suppliers":{},"categories":{}}},
			// with key order left to HashMap. Every backslash in Gson's output is removed before
			// posting.
			String data_str= gson.toJson(uploadjson).replace("\\", "");
			Log.i("jsontest", data_str);
			// The reply reaches requestHandler as a status in msg.what and the response text in
			// msg.obj.
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"v1/001/oversea", data_str, requestHandler);

		}else{
			dismissWaitingDialog();
			showToast("网络不可用...");
		}

	}
	/**读取本地已缓存的首页数据*/
	private void loadLocalResource() {
		try {
			// Reads tempdatasearch, the file that requestHandler writes after a code-200 home
			// response.
			File files = new File(FileUtil.FILE_DATA_PATH, "tempdatasearch");
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(FileUtil.FILE_DATA_PATH + "/" + "tempdatasearch");
				byte[] buffer = new byte[2048];
				int readBytes = 0;
				ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();
				// The file is read in 2048-byte chunks, and the bytes are turned into text once the
				// whole file has been read.
				while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
					stringBuilder.write(buffer, 0, readBytes);
				}      	            
				// Parsing must come before the header and the adapter. initData fills
				// mHomeBannerBeans, which the header gallery reads, and mProductBeans, which the
				// new adapter and loadDataFromLocal read.
				initData(stringBuilder.toString().trim());
				initHeaderViewData();
				// A new adapter is made on each load. loadDataFromLocal then pushes every product
				// into it through addProduct.
				mAdapter = new ProductItemAdapter(mActivity, mProductBeans,imageLoader);
				mDiscountListView.setAdapter(mAdapter);
				loadDataFromLocal();
				// When HomePageActivity's flag asks for a detail page, it is opened with
				// HomePageActivity.itemId after the cached list is shown, if the network is up.
				// The flag is not cleared here.
				if(HomePageActivity.GotoDetailView)//跳转到详情页面
				{
					UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
					if(UrlUtil.isConnected)
					{
						Intent it = new Intent(mActivity,
								ProductDetailsActivity.class);
						it.putExtra("id", HomePageActivity.itemId);
						mActivity.startActivity(it);
					}	
				}    			
			} else {
				// No cached file yet, so the server is asked instead.
				loadDataFromServer();
			}
		} catch (Exception e) {
			// Any failure here is only logged under the "Search" tag: a read error, malformed
			// JSON, or a missing key that makes initData throw.
			Log.i("Search", e.toString());
		}
	}
	/**
	 * Description:设置焦点图容器
	 * */
	private void initHeaderViewData() {	
		//初始化焦点图片容器
		mBannerIndicatorContainerLayout=(LinearLayout) mSearchListViewHeader.findViewById(R.id.ll_focus_indicator_container);
		// Clearing before InitFocusIndicatorContainer keeps dots from piling up, since the header
		// is rebuilt on every load.
		mBannerIndicatorContainerLayout.removeAllViews();
		InitFocusIndicatorContainer();
		
		gallery=(MyGallery) mSearchListViewHeader.findViewById(R.id.banner_gallery);
		// ImageAdapter reports an effectively endless count, so both listeners below wrap gallery
		// positions back to banner indexes with a modulo.
		gallery.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(getActivity()!=null&&mHomeBannerBeans!=null&&mHomeBannerBeans.size()>0){
					// Example: with 3 banners and gallery position 7, 7 % 3 = 1, so dot 1 lights
					// and the previous dot goes dark. The size test above keeps the modulo from
					// dividing by zero.
					int i = arg2 % mHomeBannerBeans.size();
					ImageView preSelImg = (ImageView) mBannerIndicatorContainerLayout.findViewById(mPreSelImgIndex);
					if (null != preSelImg) {
						preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bl_home_page_off));
					}
					ImageView curSelImg = (ImageView) mBannerIndicatorContainerLayout.findViewById(i);
					curSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bl_home_page_on));
					mPreSelImgIndex = i;			       			
				}	
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(getActivity()!=null&&mHomeBannerBeans!=null&&mHomeBannerBeans.size()>0){
					int index=arg2%mHomeBannerBeans.size();
					String id=mHomeBannerBeans.get(index).getTarget();
					String type=mHomeBannerBeans.get(index).getType();
					String name=mHomeBannerBeans.get(index).getName();
					// Example: type "PRODUCT", an empty title and target "88" give
					// "type=PRODUCT&target=88". A null or empty title or target is left out.
					String target="type="+type;
					if(name!=null && !"".equals(name)){
						target=target+"&title="+name;
					}
					if(id!=null && !"".equals(id)){
						target=target+"&target="+id;
					}
					ReportDataUtil.updataOperateResource(getActivity(), "oversea_chosen_page",
							"banner",  String.valueOf(index) , "0", "resource_click", target);
					//友盟
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", type);
					map.put("id", id);
					MobclickAgent.onEvent(mActivity, "首页banner", map);
					UrlUtil.isConnected=NetUtil.isNetworkConnected(getActivity());
					// Navigation needs the network, but the report and the Umeng event above are
					// sent either way.
					if(UrlUtil.isConnected){
						ActivityUtil.GoToOtherView(getActivity(), type, id,name,"");
					}else{
						showToast("加载失败，请检查网络再试...");
					}

				}	
			}

		});

	}
	private Bitmap compressImage(Bitmap image) {

		// The bitmap is re-encoded as JPEG, starting at quality 80. The loop repeats with the
		// options value lowered by 10 on each pass while the encoded size, in whole kilobytes,
		// exceeds 100. Integer division means 103,000 bytes (100 KB) ends the loop, while 103,500
		// bytes (101 KB) continues it.
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			options -= 10;// 每次都减少10
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The final bytes are decoded into a new Bitmap; the input bitmap is left as it was.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}
	/**
	 * Description:设置品类新焦点图容器
	 * */
	private void initNewHeaderViewData() {
		// Slots 1 to 7 are bound to sub-category indexes 0 to 6, and slot 8 is the "more" entry.
		// Each slot's listener tests the list size when tapped, so a slot without data does
		// nothing.
		RelativeLayout sub_category_item_1=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_1);
		RelativeLayout sub_category_item_2=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_2);
		RelativeLayout  sub_category_item_3=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_3);
		RelativeLayout  sub_category_item_4=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_4);
		RelativeLayout  sub_category_item_5=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_5);
		RelativeLayout  sub_category_item_6=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_6);
		RelativeLayout  sub_category_item_7=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_7);
		final RelativeLayout   sub_category_item_more=(RelativeLayout)mSearchListViewHeader.findViewById(R.id.sub_category_item_8);
		
		
		sub_category_item_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					Intent it = new Intent(mActivity,
							CategoryDetailActivity.class);
					String id;
					// For the report, a non-empty level-3 id is used, otherwise the level-2 id.
					// The intent carries the category id, keyword, both level ids and the title to
					// CategoryDetailActivity.
					if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>=1){
						String categoryLevel3Id=mSubCategoryBeans.get(0).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mSubCategoryBeans.get(0).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						it.putExtra("id", mSubCategoryBeans.get(0).getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(0).getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(0).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(0).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(0).getTitle());
						mActivity.startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}	
			}
		});
		sub_category_item_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					String id;
					// Same as slot 1 but for index 1, so it needs at least two entries. Slots 3 to
					// 7 repeat the pattern for indexes 2 to 6.
					if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>=2){
						String categoryLevel3Id=mSubCategoryBeans.get(1).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mSubCategoryBeans.get(1).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(1).getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(1).getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(1).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(1).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(1).getTitle());
						it.putExtra("title", mSubCategoryBeans.get(1).getTitle());
						it.putExtra("title", mSubCategoryBeans.get(1).getTitle());
						mActivity.startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}	

			}
		});
		sub_category_item_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					String id;
					if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>=3){
						String categoryLevel3Id=mSubCategoryBeans.get(2).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mSubCategoryBeans.get(2).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(2).getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(2).getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(2).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(2).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(2).getTitle());
						mActivity.startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}	
			}
		});
		sub_category_item_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					String id;
					if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>=4){
						String categoryLevel3Id=mSubCategoryBeans.get(3).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mSubCategoryBeans.get(3).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(3).getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(3).getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(3).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(3).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(3).getTitle());
						mActivity.startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}	
			}
		});
		sub_category_item_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					String id;
					if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>=5){
						String categoryLevel3Id=mSubCategoryBeans.get(4).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mSubCategoryBeans.get(4).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(4).getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(4).getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(4).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(4).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(4).getTitle());
						mActivity.startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		sub_category_item_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					String id;
					if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>=6){
						String categoryLevel3Id=mSubCategoryBeans.get(5).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mSubCategoryBeans.get(5).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(5).getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(5).getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(5).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(5).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(5).getTitle());
						mActivity.startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}	
			}
		});
		sub_category_item_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					String id;
					if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>=7){
						String categoryLevel3Id=mSubCategoryBeans.get(6).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mSubCategoryBeans.get(6).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(6).getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(6).getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(6).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(6).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(6).getTitle());
						mActivity.startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}	
			}
		});
		ImageView moreButton=(ImageView) mSearchListViewHeader.findViewById(R.id.sub_cate_pic_more);
       // The "more" image is handled by this fragment's onClick, which toggles the extra grid.
       moreButton.setOnClickListener(this);
		// Titles and icons are filled only for slots that have an entry. Slots beyond the list
		// size keep whatever their layout already shows.
		if(mSubCategoryBeans!=null&&mSubCategoryBeans.size()>0){
			//子品类1
			CategorySub  icon1=(CategorySub)sub_category_item_1.findViewById(R.id.sub_cate_pic_1);
			CategorySub  icon2=(CategorySub)sub_category_item_2.findViewById(R.id.sub_cate_pic_1);
			CategorySub  icon3=(CategorySub)sub_category_item_3.findViewById(R.id.sub_cate_pic_1);
			CategorySub  icon4=(CategorySub)sub_category_item_4.findViewById(R.id.sub_cate_pic_1);
			CategorySub  icon5=(CategorySub)sub_category_item_5.findViewById(R.id.sub_cate_pic_1);
			CategorySub  icon6=(CategorySub)sub_category_item_6.findViewById(R.id.sub_cate_pic_1);
			CategorySub  icon7=(CategorySub)sub_category_item_7.findViewById(R.id.sub_cate_pic_1);
			
			TextView tv1=(TextView)sub_category_item_1.findViewById(R.id.sub_cate_tv_1);
			if(mSubCategoryBeans.size()>=1){
				tv1.setText(mSubCategoryBeans.get(0).getTitle());
			}
			TextView tv2=(TextView)sub_category_item_2.findViewById(R.id.sub_cate_tv_1);
			if(mSubCategoryBeans.size()>=2){
				tv2.setText(mSubCategoryBeans.get(1).getTitle());
			}
			TextView tv3=(TextView)sub_category_item_3.findViewById(R.id.sub_cate_tv_1);
			if(mSubCategoryBeans.size()>=3){
				tv3.setText(mSubCategoryBeans.get(2).getTitle());
			}
			TextView tv4=(TextView)sub_category_item_4.findViewById(R.id.sub_cate_tv_1);
			if(mSubCategoryBeans.size()>=4){
				tv4.setText(mSubCategoryBeans.get(3).getTitle());
			}
			TextView tv5=(TextView)sub_category_item_5.findViewById(R.id.sub_cate_tv_1);
			if(mSubCategoryBeans.size()>=5){
				tv5.setText(mSubCategoryBeans.get(4).getTitle());
			}
			TextView tv6=(TextView)sub_category_item_6.findViewById(R.id.sub_cate_tv_1);
			if(mSubCategoryBeans.size()>=6){
				tv6.setText(mSubCategoryBeans.get(5).getTitle());
			}
			TextView tv7=(TextView)sub_category_item_7.findViewById(R.id.sub_cate_tv_1);
			if(mSubCategoryBeans.size()>=7){
				tv7.setText(mSubCategoryBeans.get(6).getTitle());
			}
			if(mSubCategoryBeans.size()>=1){
				imageLoader.displayImage(mSubCategoryBeans.get(0).getImgUrl(), icon1, options_subs);
			}
			if(mSubCategoryBeans.size()>=2){
				imageLoader.displayImage(mSubCategoryBeans.get(1).getImgUrl(), icon2, options_subs);
			}
			if(mSubCategoryBeans.size()>=3){
				imageLoader.displayImage(mSubCategoryBeans.get(2).getImgUrl(), icon3, options_subs);
			}
			if(mSubCategoryBeans.size()>=4){
				imageLoader.displayImage(mSubCategoryBeans.get(3).getImgUrl(), icon4, options_subs);
			}
			if(mSubCategoryBeans.size()>=5){
				imageLoader.displayImage(mSubCategoryBeans.get(4).getImgUrl(), icon5, options_subs);
			}
			if(mSubCategoryBeans.size()>=6){
				imageLoader.displayImage(mSubCategoryBeans.get(5).getImgUrl(), icon6, options_subs);
			}
			if(mSubCategoryBeans.size()>=7){
				imageLoader.displayImage(mSubCategoryBeans.get(6).getImgUrl(), icon7, options_subs);
			}
			// Example: with 10 sub-categories the more slot appears, and the grid lists entries 7,
			// 8 and 9.
			if(mSubCategoryBeans.size()>7){
				sub_category_item_more.setVisibility(View.VISIBLE);
			}
		}
		mMoreAreaLinearlayout=(LinearLayout) mSearchListViewHeader.findViewById(R.id.more_area);
		 mMoreAreaShowed = false;
		mGridView=(MyGridView) mSearchListViewHeader.findViewById(R.id.gridview);		
		// The names and pictures arguments are not stored. getCount and getView read
		// mMoreSubCategoryBeans, which initCategoryData must have filled before this point.
		PictureAdapter adapter=new PictureAdapter(null, null, getActivity());
		mGridView.setAdapter(adapter);

	      BrandLogo BrandLogo1=(BrandLogo) mSearchListViewHeader.findViewById(R.id.brand_logo_1);
	      BrandLogo BrandLogo2=(BrandLogo) mSearchListViewHeader.findViewById(R.id.brand_logo_2);
	      BrandLogo BrandLogo3=(BrandLogo) mSearchListViewHeader.findViewById(R.id.brand_logo_3);
	      
		// Brand logos 1 to 3 show brands 0 to 2, each loaded only when the list is long enough.
		if(mCategoryBrandsBeans!=null&&mCategoryBrandsBeans.size()>0){
			if(mCategoryBrandsBeans.size()>=1){
				imageLoader.displayImage(mCategoryBrandsBeans.get(0).getImgUrl(), BrandLogo1, mOptionsBanner,animateFirstListener);
			}
			if(mCategoryBrandsBeans.size()>=2){
				imageLoader.displayImage(mCategoryBrandsBeans.get(1).getImgUrl(), BrandLogo2, mOptionsBanner,animateFirstListener);
			}
			if(mCategoryBrandsBeans.size()>=3){
				imageLoader.displayImage(mCategoryBrandsBeans.get(2).getImgUrl(), BrandLogo3, mOptionsBanner,animateFirstListener);
			}			
		}
		BrandLogo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View  arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					// The size is tested when the logo is tapped. Brand id and name go to
					// BrandDetailActivity together with the string category id.
					if(mCategoryBrandsBeans.size()>=1)
					{							
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId, "brand", 
								new StringBuilder(String.valueOf(mCategoryBrandsBeans.get(0).getBrandId())).toString(),
								"0", "resource_click");
						Intent it = new Intent(mActivity,
								BrandDetailActivity.class);
						it.putExtra("brandId",mCategoryBrandsBeans.get(0).getBrandId());
						it.putExtra("brandName",mCategoryBrandsBeans.get(0).getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				}else{
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		BrandLogo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View  arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					if(mCategoryBrandsBeans.size()>=2)
					{
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId, "brand", 
								new StringBuilder(String.valueOf(mCategoryBrandsBeans.get(1).getBrandId())).toString(),
								"0", "resource_click");
						Intent it = new Intent(mActivity,
								BrandDetailActivity.class);
						it.putExtra("brandId",mCategoryBrandsBeans.get(1).getBrandId());
						it.putExtra("brandName",mCategoryBrandsBeans.get(1).getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				}else{
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		BrandLogo3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View  arg0) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					if(mCategoryBrandsBeans.size()>=3)
					{
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId, "brand", 
								new StringBuilder(String.valueOf(mCategoryBrandsBeans.get(2).getBrandId())).toString(),
								"0", "resource_click");
						Intent it = new Intent(mActivity,
								BrandDetailActivity.class);
						it.putExtra("brandId",mCategoryBrandsBeans.get(2).getBrandId());
						it.putExtra("brandName",mCategoryBrandsBeans.get(2).getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				}else{
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		// Category mode reuses the header's gallery and indicator container. ImageCategoryAdapter
		// fixes its page count from mCategoryBannerBeans at this moment, so that list must already
		// be non-null.
		mBannerIndicatorContainerLayout=(LinearLayout) mSearchListViewHeader.findViewById(R.id.ll_focus_indicator_container);
     	mBannerIndicatorContainerLayout.removeAllViews();
		gallery=(MyGallery) mSearchListViewHeader.findViewById(R.id.banner_gallery);
		gallery.setAdapter(new ImageCategoryAdapter(getActivity(),mCategoryBannerBeans.size()));
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(getActivity()!=null&&mCategoryBannerBeans!=null&&mCategoryBannerBeans.size()>0){
					int i = arg2 % mCategoryBannerBeans.size();
					ImageView preSelImg = (ImageView) mBannerIndicatorContainerLayout.findViewById(mPreSelImgIndex);
					if (null != preSelImg) {
						preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bl_home_page_off));
					}
					ImageView curSelImg = (ImageView) mBannerIndicatorContainerLayout.findViewById(i);
					mPreSelImgIndex = i;			       			
				}	
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(getActivity()!=null&&mCategoryBannerBeans!=null&&mCategoryBannerBeans.size()>0){
					// Positions wrap with a modulo as in the home gallery. The target string has
					// the same "type=…&title=…&target=…" shape, reported under "oversea_category_"
					// plus the id.
					int index=arg2%mCategoryBannerBeans.size();
					String id=mCategoryBannerBeans.get(index).getTarget();
					String type=mCategoryBannerBeans.get(index).getType();
					String name=mCategoryBannerBeans.get(index).getName();
					String target="type="+type;
					if(name!=null && !"".equals(name)){
						target=target+"&title="+name;
					}
					if(id!=null && !"".equals(id)){
						target=target+"&target="+id;
					}
					ReportDataUtil.updataOperateResource(getActivity(), "oversea_category_"+mCategoryId,
							"banner",  String.valueOf(index) , "0", "resource_click", target);
					UrlUtil.isConnected=NetUtil.isNetworkConnected(getActivity());
					if(UrlUtil.isConnected){
						ActivityUtil.GoToOtherView(getActivity(), type, id,name,null);
					}else{
						showToast("加载失败，请检查网络再试...");
					}
				}	
			}

		});
	}
	/**加载更多品类信息*/
	private void LoadMoreCategoryDataFromServer() {
		// Relies on UrlUtil.isConnected as just refreshed by onLoadMore. With no products loaded,
		// nothing is sent.
		if(UrlUtil.isConnected){
			if(mCategoryProductBeans!=null&&mCategoryProductBeans.size()>0)
			{
				// Example: if the last product's cursor is 5000 in category 12, the body carries
				// categoryId 12 and cursor 5000 and is posted to ".../v1/001/categories/12/5000".
				Long last_curser=mCategoryProductBeans.get(mCategoryProductBeans.size()-1).getCursor();
				Gson gson=new Gson();
                HashMap<String, Object> products = new HashMap<String, Object>();
				products.put("categoryId",mCategoryId);
				products.put("cursor",last_curser);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("products", products);
				HashMap<String, Object> uploadjson=new HashMap<String, Object>();
				uploadjson.put("data", data);
				String data_str= gson.toJson(uploadjson).replace("\\", "");
				Log.i("jsontest", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"v1/001/categories/"+mCategoryId+"/"+last_curser, data_str, LoadCategoryMoreHandler);
				Log.i("category", UrlUtil.Endpoint+"v1"+MyApplication.DevicesInfo);
			}
		}else{
			showToast("网络不可用...");
		}
	}

	/**
	 * Receives load-more replies for category mode. Status 0, 200 or 201 means a body to inspect,
	 * and only a JSON "code" of 200 appends anything.
	 */
	private Handler LoadCategoryMoreHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// A missing or non-integer "code" leaves SyncFlag at 0, so the page is
					// ignored.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ((SyncFlag == 200)) {
						try {
							String dataString = messageContents_obj.getString("data");							 								
							JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
							// The buffer is reused between pages. Clearing it keeps a previous
							// page from being appended a second time.
							if(mLoadMoreDatas == null){
								mLoadMoreDatas=new ArrayList<ProductBean>();
							}else {
								mLoadMoreDatas.clear();
							}
							 JSONArray product_list = dataString_obj.getJSONArray("products");
							 int product_length = product_list.length();				 
							 for (int i = 0; i < product_length; i++) 
							 {
								mProductItem = new ProductBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mProductItem.setItemID(JsonHelper.getString(obj, "id"));
								mProductItem.setCountry(JsonHelper.getString(obj, "country"));
								mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
								mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
								mProductItem.setTime(JsonHelper.getString(obj, "time"));
								mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
								mProductItem.setTitle(JsonHelper.getString(obj, "name"));
								mProductItem.setOriginalPrice(JsonHelper.getString(obj,"price"));
								mProductItem.setDiscountPrice(JsonHelper.getString(obj,"salePrice"));
								mProductItem.setSpecialPrice(JsonHelper.getString(obj,"promotionPrice"));
								mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
								mProductItem.setShippingDescription(JsonHelper.getString(obj,"internationalFreight"));
								mProductItem.setOffPercent(JsonHelper.getString(obj,"promotionPrice"));
								mProductItem.setSticky(JsonHelper.getBoolean(obj,"sticky"));
								mProductItem.setCursor(JsonHelper.getLong(obj,"cursor"));
								mProductItem.setIsSpecial(JsonHelper.getBoolean(obj,"special"));
								mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
								mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
								mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
								mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
								mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {  
						}
						// A JSON error partway through keeps the items parsed before it, and those
						// are still appended. The bean list and the adapter receive the same items
						// in the same order, which keeps onItemClick's index mapping aligned with
						// the rows.
						mCategoryProductBeans.addAll(mLoadMoreDatas);
						if(mCategoryProductBeans!=null&&mLoadMoreDatas!=null){							
							for (int i = 0; i <mLoadMoreDatas.size(); i++) 
							{
								mCategoryAdapter.addProduct(mLoadMoreDatas.get(i).getItemID(),mLoadMoreDatas.get(i).getTitle(),
										mLoadMoreDatas.get(i).getSpecialPrice(),mLoadMoreDatas.get(i).getDiscountPrice(),
										mLoadMoreDatas.get(i).getOriginalPrice(),
										mLoadMoreDatas.get(i).getProductImgUrl(),mLoadMoreDatas.get(i).
										getShippingDescription(),mLoadMoreDatas.get(i).getOffPercent(),mLoadMoreDatas.get(i).getFromSiteImgUrl(),
										mLoadMoreDatas.get(i).getLikeCount(),mLoadMoreDatas.get(i).getTime(),
										mLoadMoreDatas.get(i).getInternationalFreight(),mLoadMoreDatas.get(i).getOverseasFreight(),
										mLoadMoreDatas.get(i).getHomeFreight(),mLoadMoreDatas.get(i).getCurrency(),
										mLoadMoreDatas.get(i).getTotalAmount(),mLoadMoreDatas.get(i).getIsLiked(),
										mLoadMoreDatas.get(i).getCountry(),mLoadMoreDatas.get(i).getIsSpecial(),
										mLoadMoreDatas.get(i).getLabelType(),mLoadMoreDatas.get(i).getLabelContent(),
										mLoadMoreDatas.get(i).getIsComing());
							}
							// Ends the load-more footer once the new rows have been added.
							mDiscountListView.stopLoadMore();				
						} else{
							return;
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
	 * Flips the grid's visibility based on mMoreAreaShowed alone, and records the new state in
	 * that flag.
	 */
	public void ShowCategoryMoreMenu() {
		if(mMoreAreaShowed )
		{
			mMoreAreaLinearlayout.setVisibility(View.GONE);
			 mMoreAreaShowed = false;
		}else
		{
			mMoreAreaLinearlayout.setVisibility(View.VISIBLE);
			 mMoreAreaShowed = true;
		}
		
	}
	/**
	 *初始化首页焦点图容器
	 */
	private void InitFocusIndicatorContainer()
	{
		// Adds one 24×24 px dot per home banner, with 4 px padding on each side, starting in the
		// off state. setId(i) gives dot i the id i, which the gallery listeners look up.
		for (int i = 0; i < mHomeBannerBeans.size(); i++) {
			ImageView localImageView = new ImageView(getActivity());
			localImageView.setId(i);
			ImageView.ScaleType localScaleType = ImageView.ScaleType.CENTER_INSIDE;
			localImageView.setScaleType(localScaleType);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(4,4,4,4);
			localImageView.setImageResource(R.drawable.bl_home_page_off);
			mBannerIndicatorContainerLayout.addView(localImageView);
		}

	}
	/**
	 * Parses a full home response: data.photos into mHomeBannerBeans, then data.promotions into
	 * mProductBeans, then data.categories into mCategoryBeans. getJSONArray throws JSONException
	 * for a missing key, so parsing stops at the first absent section and the later lists keep
	 * their earlier contents.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		JSONArray photos_list = dataString_obj.getJSONArray("photos");
		for (int i = 0; i < photos_list.length(); i++) {
			JSONObject obj = JsonHelper.getJSONObject(photos_list, i);
			// Only photo entries of type banner are read. Each one clears mHomeBannerBeans first,
			// so with several banner entries only the last one's items remain.
			if(JsonHelper.getString(obj, "type").equalsIgnoreCase("banner")){
				if(mHomeBannerBeans==null){
					mHomeBannerBeans=new ArrayList<HomeBundleBean>();
				}else{
					mHomeBannerBeans.clear();
				}
				JSONArray guides_list = obj.getJSONArray("data");
				int guides_length = guides_list.length();
				for (int guideIndex = 0; guideIndex < guides_length; guideIndex++) {
					mHomeBundleItem = new HomeBundleBean();
					JSONObject obj_banner = JsonHelper.getJSONObject(guides_list, guideIndex);
					mHomeBundleItem.setName(JsonHelper.getString(obj_banner, "title"));
					mHomeBundleItem.setPhoto_url(JsonHelper.getString(obj_banner, "imgUrl"));
					mHomeBundleItem.setTarget(JsonHelper.getString(obj_banner, "target"));
					mHomeBundleItem.setType(JsonHelper.getString(obj_banner, "type"));
					mHomeBannerBeans.add(mHomeBundleItem);
				}
			}
		}
		//商品广告
		if(mProductBeans == null){
			mProductBeans=new ArrayList<ProductBean>();
		}else {
			mProductBeans.clear();
		}
		// Promotions are read in payload order. Their cursors feed the next LoadMoreDataFromServer
		// request, which uses the last item's cursor.
		JSONArray product_list = dataString_obj.getJSONArray("promotions");
		int product_length = product_list.length();				 
		for (int i = 0; i < product_length; i++) 
		{
			mProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mProductItem.setItemID(JsonHelper.getString(obj, "id"));
			mProductItem.setCountry(JsonHelper.getString(obj, "country"));
			mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			mProductItem.setTime(JsonHelper.getString(obj, "time"));
			mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
			mProductItem.setTitle(JsonHelper.getString(obj, "name"));
			mProductItem.setOriginalPrice(JsonHelper.getString(obj,"price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(obj,"salePrice"));
			mProductItem.setSpecialPrice(JsonHelper.getString(obj,"promotionPrice"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
			mProductItem.setShippingDescription(JsonHelper.getString(obj,"internationalFreight"));
			mProductItem.setOffPercent(JsonHelper.getString(obj,"promotionPrice"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj,"sticky"));
			mProductItem.setIsSpecial(JsonHelper.getBoolean(obj,"special"));
			mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
			mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
			mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
			mProductItem.setCursor(JsonHelper.getLong(obj,"cursor"));
			mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			mProductBeans.add(mProductItem);
		}
		//品类
		 //商品分类信息
      	if(mCategoryBeans==null){
      		mCategoryBeans=new ArrayList<CategoryBean>();
      	}else{
      		mCategoryBeans.clear();
      	}
      	// The category list always begins with a fixed 精选 entry carrying id "123456", followed by
      	// the server's categories in payload order.
      	CategoryBean categoryBean =new CategoryBean();
      	categoryBean.setName("精选");
      	categoryBean.setId("123456");
      	mCategoryBeans.add(categoryBean);
		JSONArray productCategoryList = dataString_obj.getJSONArray("categories");
		int productCategorytLengh = productCategoryList.length();
		 for (int i = 0; i < productCategorytLengh; i++) 
		 {
			mCategoryItem = new CategoryBean();
			JSONObject obj = JsonHelper.getJSONObject(productCategoryList, i);
			mCategoryItem.setId(JsonHelper.getString(obj, "id"));
			mCategoryItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mCategoryItem.setPhotoV5(JsonHelper.getString(obj,"photoV5"));
			mCategoryItem.setName(JsonHelper.getString(obj,"name"));
			mCategoryItem.setPosition(JsonHelper.getString(obj,"position"));
			mCategoryItem.setUrlH5(JsonHelper.getString(obj, "urlH5"));
			mCategoryBeans.add(mCategoryItem);
		}		 
	}
	public void loadDataFromLocal() {
		// Needs mAdapter to be the adapter just built for mProductBeans. A null list returns
		// without stopping the refresh animation.
		if(mProductBeans != null){
			for (int i = 0; i < mProductBeans.size(); i++) 
			{
				mAdapter.addProduct(mProductBeans.get(i).getItemID(),mProductBeans.get(i).getTitle(),
						mProductBeans.get(i).getSpecialPrice(),mProductBeans.get(i).getDiscountPrice(),
						mProductBeans.get(i).getOriginalPrice(),mProductBeans.get(i).getProductImgUrl(),mProductBeans.get(i).
						getShippingDescription(),mProductBeans.get(i).getOffPercent(),mProductBeans.get(i).getFromSiteImgUrl(),
						mProductBeans.get(i).getTime(),mProductBeans.get(i).getCountry(),
						mProductBeans.get(i).getCurrency(),mProductBeans.get(i).getSticky(),
						mProductBeans.get(i).getTotalAmount(),mProductBeans.get(i).getIsSpecial(),
						mProductBeans.get(i).getLabelType(),mProductBeans.get(i).getLabelContent(),
						mProductBeans.get(i).getIsComing());
			}	
			// Stopping the refresh here ends the pull animation when the data comes from the
			// cache, where no network handler runs.
			mDiscountListView.stopRefresh();
		}else{
			return;
		}
	}
	@Override
	public void onBeforeChangeHeight() {

	}
	@Override
	public void onRefresh() {
		// Set before any request, so a category reply arriving later knows it answers a pull.
		isRefresh=true;
			UrlUtil.isConnected=NetUtil.isNetworkConnected(getActivity());
			if(UrlUtil.isConnected){		
				if(isFirstPage){
					ReportDataUtil.statsRefreshAction(getActivity(), "/oversea/index", "pull_refresh");
					try {
						loadDataFromServer();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						 ReportDataUtil.statsRefreshAction(getActivity(), "/oversea/category/"+mCategoryId+"/0/0", "pull_refresh");
						 loadCategoryDataFromServer();
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
				}
			}else{
				// Offline, the pull animation ends at once and no request is sent.
				mDiscountListView.stopRefresh();
				showToast("刷新失败，请检查网络再试...");
			}
	}

/**
 * Receives replies from loadDataFromServer. Status 0, 200 or 201 carries a body to inspect, and
 * 2046 makes it read the cache. After any message, LIST_VIEW_TO_STOP_REFRESH is queued for one
 * second later, replacing any pending one.
 */
private Handler requestHandler = new Handler() {
		//首页信息
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// The dialog and the pull animation end before parsing, so they stop even when the
				// body is null or unusable.
				dismissLoadingDialog();
				mDiscountListView.stopRefresh();
				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only code 200 refreshes the views from this response. Any other code falls
					// back to the cached file when one exists.
					if ((SyncFlag == 200)) {
						// The timestamp is stored for a code 200 response. For the next three hours
						// loadFirstPageData reads the cache instead of fetching.
						setUpdateDateTime(System.currentTimeMillis());
						try {
							// The response is written to tempdatasearch, the file loadLocalResource reads.
							FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, "tempdatasearch");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							initData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						initHeaderViewData();
						// The header and the adapter are rebuilt from the freshly parsed lists in
						// the same order loadLocalResource uses.
						mAdapter = new ProductItemAdapter(mActivity, mProductBeans,imageLoader);
						mDiscountListView.setAdapter(mAdapter);
                        loadDataFromLocal();
                        if(HomePageActivity.GotoDetailView)
    					{
    		    	
    						UrlUtil.isConnected=NetUtil.isNetworkConnected(getActivity());
    						if(UrlUtil.isConnected)
    						{
    							Intent it = new Intent(getActivity(),
    									ProductDetailsActivity.class);
    							it.putExtra("id", HomePageActivity.itemId);
    							getActivity().startActivity(it);
    						}
    					}
					} else if (new File(FileUtil.FILE_DATA_PATH, "tempdatasearch").exists()) {
						loadLocalResource();	
					}
				}
				break;			
			// Message code 2046 shows the cached home file instead of parsing a body.
			case 2046:
				loadLocalResource();			
				break;
			default:
				break;
			}

			// Needs mHandler, created in onViewCreated. The delayed message ends refresh and
			// load-more one second after any reply.
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
			mDiscountListView.stopRefresh();
			super.handleMessage(msg);
		}
	};
/**
 * Receives replies to loadCategoryDataFromServer. A code-200 body is cached in "newcategory" plus
 * the id and replaces the header and list; any other code reads that cached file if it exists.
 */
private Handler requestCategoryHandler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 200:
		case 201:
			mDiscountListView.stopRefresh();
			dismissLoadingDialog();
			String jsonString = (String) msg.obj;					
			if (null != jsonString) {
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only code 200 rebuilds the header and list from this response. Other codes load
				// the cached category file when it exists.
				if ((SyncFlag == 200)) {
					try {
						FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, "newcategory" + SelectedItemId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {  
						// The timestamp is saved before parsing, so it is stored whether or not
						// initCategoryData succeeds. A JSONException there skips
						// initNewHeaderViewData and is ignored.
						setUpdateDateTime(System.currentTimeMillis());
						initCategoryData(jsonString);
						initNewHeaderViewData();
					} catch (JSONException e) {
					} 		
					// A new adapter bound to the list view; every category product is then fed to
					// it through addProduct.
					mCategoryAdapter  = new CategoryProductAdapter(mActivity, mDiscountListView,imageLoader);
					mDiscountListView.setAdapter(mCategoryAdapter);
					
					if(mCategoryProductBeans == null)
					{
						return;
					}else {
						for (int i = 0; i < mCategoryProductBeans.size(); i++) 
						{
							mCategoryAdapter.addProduct(mCategoryProductBeans.get(i).getItemID(),mCategoryProductBeans.get(i).getTitle(),
									mCategoryProductBeans.get(i).getSpecialPrice(),mCategoryProductBeans.get(i).getDiscountPrice(),
									mCategoryProductBeans.get(i).getOriginalPrice(),
									mCategoryProductBeans.get(i).getProductImgUrl(),mCategoryProductBeans.get(i).
									getShippingDescription(),mCategoryProductBeans.get(i).getOffPercent(),mCategoryProductBeans.get(i).getFromSiteImgUrl(),
									mCategoryProductBeans.get(i).getLikeCount(),mCategoryProductBeans.get(i).getTime(),
									mCategoryProductBeans.get(i).getInternationalFreight(),mCategoryProductBeans.get(i).getOverseasFreight(),
									mCategoryProductBeans.get(i).getHomeFreight(),mCategoryProductBeans.get(i).getCurrency(),
									mCategoryProductBeans.get(i).getTotalAmount(),mCategoryProductBeans.get(i).getIsLiked(),
									mCategoryProductBeans.get(i).getCountry(),mCategoryProductBeans.get(i).getIsSpecial(),
									mCategoryProductBeans.get(i).getLabelType(),mCategoryProductBeans.get(i).getLabelContent(),
									mCategoryProductBeans.get(i).getIsComing());
						}	
						// After a pulled refresh, the list jumps to position 1, the row just above
						// the first product as onItemClick counts positions.
						if(isRefresh)
                         {
							mDiscountListView.setSelection(1);
							isRefresh=false;
						}else {
							mDiscountListView.setSelected(true);
						}
					}
				}else if (new File(FileUtil.FILE_DATA_PATH, "newcategory" + SelectedItemId).exists()) {
					loadCategoryLocalResource();
				}
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
};
	private void LoadMoreDataFromServer() {
		// Relies on UrlUtil.isConnected as refreshed by onLoadMore. With no products loaded,
		// nothing is sent.
		if(UrlUtil.isConnected){ 
			if(mProductBeans!=null&&mProductBeans.size()>0)
			{
				// Example: a last cursor of 1500 gives the body
				// {"data":{"promotions":{"limit":20,"cursor":1500}}}, and the URL ends in
				// "homepage/last_curser1500".
				Long last_curser=mProductBeans.get(mProductBeans.size()-1).getCursor();
				
				Gson gson=new Gson();
				HashMap<String, Object> promotions_limit = new HashMap<String, Object>();
				promotions_limit.put("limit", 20);
				promotions_limit.put("cursor", last_curser);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("promotions", promotions_limit);
				HashMap<String, Object> uploadjson=new HashMap<String, Object>();
				uploadjson.put("data", data);
				String data_str= gson.toJson(uploadjson).replace("\\", "");
				Log.i("jsontest", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"v1/001/homepage/last_curser"+last_curser, data_str, LoadMoreHandler);

			}  

		}else{
			showToast("网络不可用...");
		}
	}
	/**加载品类信息*/
	public void loadCategoryDataFromServer() throws JSONException
	{
		// The body has four sections (categoryBanners, categorySubs, categoryBrands, products),
		// each holding the same categoryId. For id 12 it is posted to
		// ".../v1/001/categories/12/0", with 0 in the slot where paging puts the cursor.
		reflush2UpdateTextTime();
		if(UrlUtil.isConnected){
			showLoadingDialog();
			Gson gson=new Gson();
			HashMap<String, Object> categoryBanners = new HashMap<String, Object>();
			categoryBanners.put("categoryId", mCategoryId);
			HashMap<String, Object> categorySubs = new HashMap<String, Object>();
			categorySubs.put("categoryId", mCategoryId);
			HashMap<String, Object> categoryBrands =new HashMap<String, Object>();
			categoryBrands.put("categoryId", mCategoryId);
			HashMap<String, Object> products = new HashMap<String, Object>();
			products.put("categoryId", mCategoryId);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("categoryBanners", categoryBanners);
			data.put("categorySubs", categorySubs);
			data.put("categoryBrands", categoryBrands);
			data.put("products", products);
			HashMap<String, Object> uploadjson=new HashMap<String, Object>();
			uploadjson.put("data", data);
			String data_str= gson.toJson(uploadjson).replace("\\", "");
			Log.i("category", data_str);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"v1/001/categories/"+mCategoryId+"/0",data_str, requestCategoryHandler);
		}else{
			dismissLoadingDialog();
			mDiscountListView.stopRefresh();
			showToast("网络不可用...");
		}
	}
	private void loadCategoryLocalResource() {
		try {
			// Reads the file that requestCategoryHandler writes for this id, so every category
			// keeps its own cache.
			File files = new File(FileUtil.FILE_DATA_PATH, "newcategory"+SelectedItemId);
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(FileUtil.FILE_DATA_PATH + "/" + "newcategory"+SelectedItemId);
				byte[] buffer = new byte[2048];
				int readBytes = 0;
				ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();
				while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
					stringBuilder.write(buffer, 0, readBytes);
				}      	            
				// Same order as the network path: parse, rebuild the header, replace the adapter,
				// then feed it the products.
				initCategoryData(stringBuilder.toString().trim());
				initNewHeaderViewData();
				mCategoryAdapter = new CategoryProductAdapter(mActivity, mDiscountListView,imageLoader);
				mDiscountListView.setAdapter(mCategoryAdapter);
				if(mCategoryProductBeans == null)
				{
					return;
				}else {
				for (int i = 0; i < mCategoryProductBeans.size(); i++) 
				{
					mCategoryAdapter.addProduct(mCategoryProductBeans.get(i).getItemID(),mCategoryProductBeans.get(i).getTitle(),
							mCategoryProductBeans.get(i).getSpecialPrice(),mCategoryProductBeans.get(i).getDiscountPrice(),
							mCategoryProductBeans.get(i).getOriginalPrice(),
							mCategoryProductBeans.get(i).getProductImgUrl(),mCategoryProductBeans.get(i).
							getShippingDescription(),mCategoryProductBeans.get(i).getOffPercent(),mCategoryProductBeans.get(i).getFromSiteImgUrl(),
							mCategoryProductBeans.get(i).getLikeCount(),mCategoryProductBeans.get(i).getTime(),
							mCategoryProductBeans.get(i).getInternationalFreight(),mCategoryProductBeans.get(i).getOverseasFreight(),
							mCategoryProductBeans.get(i).getHomeFreight(),mCategoryProductBeans.get(i).getCurrency(),
							mCategoryProductBeans.get(i).getTotalAmount(),mCategoryProductBeans.get(i).getIsLiked(),
							mCategoryProductBeans.get(i).getCountry(),mCategoryProductBeans.get(i).getIsSpecial(),
							mCategoryProductBeans.get(i).getLabelType(),mCategoryProductBeans.get(i).getLabelContent(),
							mCategoryProductBeans.get(i).getIsComing());
				}	
				mDiscountListView.setSelected(true);
				}
			} else {
				// No cached file for this category, so the server is asked.
				loadCategoryDataFromServer();
			}
		} catch (Exception e) {
			// Read errors and JSON errors, including a missing section, are only logged under the
			// "category" tag.
			Log.i("category", "error is "+e.toString());
		}
	}
	/**
	 * Description:处理品类数据
	 * */
	public void initCategoryData(String jsonString) throws JSONException {
		// Parses in this order: categoryBanners, categorySubs, the sub-category overflow,
		// categoryBrands, then products. A missing section throws JSONException from getJSONArray
		// and leaves the later lists as they were.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		//处理品类图片广告
		if(mCategoryBannerBeans==null){
			mCategoryBannerBeans=new ArrayList<CategoryBannerBean>();
		}else{
			mCategoryBannerBeans.clear();
		}
		JSONArray banner_list = dataString_obj.getJSONArray("categoryBanners");
		int banner_length = banner_list.length();
		for (int i = 0; i < banner_length; i++) 
		{
			mCategoryBannerBean=new CategoryBannerBean();
			JSONObject obj = JsonHelper.getJSONObject(banner_list, i);
			mCategoryBannerBean.setName(JsonHelper.getString(obj, "title"));
			mCategoryBannerBean.setPhoto_url(JsonHelper.getString(obj, "imgUrl"));
			mCategoryBannerBean.setTarget(JsonHelper.getString(obj, "target"));
			mCategoryBannerBean.setType(JsonHelper.getString(obj, "type"));
			mCategoryBannerBeans.add(mCategoryBannerBean);
		}		
		//处理子品类
		if(mSubCategoryBeans==null){
			mSubCategoryBeans=new ArrayList<SubCategoryBean>();
		}else{
			mSubCategoryBeans.clear();
		}
		
		JSONArray sub_category_list = dataString_obj.getJSONArray("categorySubs");
		int sub_category_list_length = sub_category_list.length();	
		for (int i = 0; i < sub_category_list_length; i++) 
		{
			mSubCategoryBean=new SubCategoryBean();
			JSONObject obj = JsonHelper.getJSONObject(sub_category_list, i);
			mSubCategoryBean.setCategoryId(JsonHelper.getString(obj, "categoryId"));
			mSubCategoryBean.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
			mSubCategoryBean.setKeyword(JsonHelper.getString(obj, "keyword"));
			mSubCategoryBean.setTitle(JsonHelper.getString(obj, "title"));
			mSubCategoryBean.setCategoryLevel2Id(JsonHelper.getString(obj, "categoryLevel2Id"));
			mSubCategoryBean.setCategoryLevel3Id(JsonHelper.getString(obj, "categoryLevel3Id"));
			mSubCategoryBeans.add(mSubCategoryBean);	
		}
		
		//处理子品类更多
		if(mMoreSubCategoryBeans==null){
			mMoreSubCategoryBeans=new ArrayList<SubCategoryBean>();
		}else{
			mMoreSubCategoryBeans.clear();
		}
		// Entries from index 7 onward are copied by reference, so they are the same objects held
		// in mSubCategoryBeans. Ten sub-categories give three overflow entries, and seven or fewer
		// give none.
		for (int i = 7; i < sub_category_list_length; i++) {
			mSubCategoryBean=new SubCategoryBean();
			mSubCategoryBean=mSubCategoryBeans.get(i);
			mMoreSubCategoryBeans.add(mSubCategoryBean);
		}
		//处理品类品牌数据
		if(mCategoryBrandsBeans==null){
			mCategoryBrandsBeans=new ArrayList<CategoryBrandsBean>();
		}else{
			mCategoryBrandsBeans.clear();
		}
		JSONArray brand_list = dataString_obj.getJSONArray("categoryBrands");
		int brand_list_length = brand_list.length();
		for (int i = 0; i < brand_list_length; i++) 
		{
			mCategoryBrandsBean=new CategoryBrandsBean();
			JSONObject obj = JsonHelper.getJSONObject(brand_list, i);
			mCategoryBrandsBean.setBrandId(JsonHelper.getString(obj, "brandId"));
			mCategoryBrandsBean.setBrandName(JsonHelper.getString(obj, "brandName"));
			mCategoryBrandsBean.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
			mCategoryBrandsBean.setTitle(JsonHelper.getString(obj, "title"));
			mCategoryBrandsBeans.add(mCategoryBrandsBean);
		}

		//品类精选
		if(mCategoryProductBeans==null){
			mCategoryProductBeans=new ArrayList<ProductBean>();
		}else{
			mCategoryProductBeans.clear();
		}
		JSONArray product_list = dataString_obj.getJSONArray("products");
		int product_length = product_list.length();
		for (int i = 0; i < product_length; i++) 
		{
			mCategoryProductItem=new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
			mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
			mCategoryProductItem.setTitle(JsonHelper.getString(obj,"name"));
			mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj,"price"));
			mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj,"salePrice"));
			mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
			mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj,"internationalFreight"));
			mCategoryProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
			mCategoryProductItem.setTime(JsonHelper.getString(obj,"time"));
			mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
			mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
			mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
			mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
			mCategoryProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
			mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj,"special"));
			mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
			mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
			mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
			mCategoryProductItem.setCursor(JsonHelper.getLong(obj,"cursor"));
			mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			// The liked state always starts as false, whatever the payload holds.
			mCategoryProductItem.setIsLiked(false);
			mCategoryProductItem.setCountry(JsonHelper.getString(obj, "country"));
			mCategoryProductBeans.add(mCategoryProductItem);
		}		
	}
	/**
	 * Receives home-mode load-more replies. It parses "promotions" into the reused buffer and
	 * appends it to mProductBeans and mAdapter.
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (null != jsonString) {					
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ((SyncFlag == 200)) {
						try {
							String dataString = messageContents_obj.getString("data");							 								
							JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
							if(mLoadMoreDatas == null){
								mLoadMoreDatas=new ArrayList<ProductBean>();
							}else {
								mLoadMoreDatas.clear();
							}
							// A reply without "promotions" ends handling at once, before the list
							// or the adapter changes.
							if(!dataString_obj.has("promotions")){
								return;
							}
							 JSONArray product_list = dataString_obj.getJSONArray("promotions");
							 int product_length = product_list.length();				 
							 for (int i = 0; i < product_length; i++) 
							 {
								mProductItem = new ProductBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mProductItem.setItemID(JsonHelper.getString(obj, "id"));
								mProductItem.setCountry(JsonHelper.getString(obj, "country"));
								mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
								mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
								mProductItem.setTime(JsonHelper.getString(obj, "time"));
								mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
								mProductItem.setTitle(JsonHelper.getString(obj, "name"));
								mProductItem.setOriginalPrice(JsonHelper.getString(obj,"price"));
								mProductItem.setDiscountPrice(JsonHelper.getString(obj,"salePrice"));
								mProductItem.setSpecialPrice(JsonHelper.getString(obj,"promotionPrice"));
								mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
								mProductItem.setShippingDescription(JsonHelper.getString(obj,"internationalFreight"));
								mProductItem.setOffPercent(JsonHelper.getString(obj,"promotionPrice"));
								mProductItem.setSticky(JsonHelper.getBoolean(obj,"sticky"));
								mProductItem.setCursor(JsonHelper.getLong(obj,"cursor"));
								mProductItem.setIsSpecial(JsonHelper.getBoolean(obj,"special"));
								mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
								mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
								mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
								mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
								mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {  
						}
						// Appends to both the bean list and the adapter in the same order, so
						// onItemClick's position-minus-two indexing still matches the rows.
						mProductBeans.addAll(mLoadMoreDatas);
						if(mProductBeans!=null){							
							for (int i = 0; i <mLoadMoreDatas.size(); i++) 
							{
								mAdapter.addProduct(mLoadMoreDatas.get(i).getItemID(),mLoadMoreDatas.get(i).getTitle(),
										mLoadMoreDatas.get(i).getSpecialPrice(),mLoadMoreDatas.get(i).getDiscountPrice(),
										mLoadMoreDatas.get(i).getOriginalPrice(),mLoadMoreDatas.get(i).getProductImgUrl(),mLoadMoreDatas.get(i).
										getShippingDescription(),mLoadMoreDatas.get(i).getOffPercent(),
										mLoadMoreDatas.get(i).getFromSiteImgUrl(),
										mLoadMoreDatas.get(i).getTime(),mLoadMoreDatas.get(i).getCountry(),
										mLoadMoreDatas.get(i).getCurrency(),mLoadMoreDatas.get(i).getSticky(),
										mLoadMoreDatas.get(i).getTotalAmount(),mLoadMoreDatas.get(i).getIsSpecial(),
										mLoadMoreDatas.get(i).getLabelType(),mLoadMoreDatas.get(i).getLabelContent(),
										mLoadMoreDatas.get(i).getIsComing());
							} 
							mDiscountListView.stopLoadMore();				
						} else{
							return;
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
	@Override
	public void onLoadMore() {
		// The Umeng event is sent before the network check. The check's result goes into
		// UrlUtil.isConnected, which both paging senders read.
		MobclickAgent.onEvent(getActivity(), "首页加载更多");
		UrlUtil.isConnected=NetUtil.isNetworkConnected(getActivity());
		if(UrlUtil.isConnected){
			if(isFirstPage){
				ReportDataUtil.statsRefreshAction(getActivity(), "/oversea/index", "drag_load_more");
				LoadMoreDataFromServer();
			}else{
				ReportDataUtil.statsRefreshAction(getActivity(), "/oversea/category/"+mCategoryId+"/0/0", "drag_load_more");
				LoadMoreCategoryDataFromServer();
			}		
		}else{
			// Offline, the load-more footer is stopped at once and no request is sent.
			mDiscountListView.stopLoadMore();
		}
	}

	/**
	 * The list of seen URIs is static and synchronized, so it is shared by every instance in the
	 * process. Each URI fades in over 500 ms the first time it finishes loading; later loads of
	 * the same URI appear without animation. The list gains one entry per distinct URI.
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
	@Override
	public void onClick(View view) {
		// The search frame hands over to SearchNewActivity.onStar and records a statistics event.
		// The more image toggles the sub-category grid.
		switch (view.getId()) {
		case R.id.rlSearchFrameDelete: {
			SearchNewActivity.onStar(getActivity());	
			DataStatistics.uploadEventStatus(getActivity(), "zhiyou_search", "zhiyou_search");
			break;
		}
		case R.id.sub_cate_pic_more:
			
		    ShowCategoryMoreMenu();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions 0 and 1 come before the first product row, so position 2 maps to product 0.
		// The bounds test makes taps on those rows and on the footer do nothing.
		if(isFirstPage){
			if((arg2-2)<mProductBeans.size()&&(arg2-2)>=0){	
				//友盟
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mProductBeans.get(arg2-2).getItemID());
				map.put("name", mProductBeans.get(arg2-2).getTitle());
				MobclickAgent.onEvent(mActivity, "首页列表点击", map);
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					// Special products open SpecialProductDetailsActivity and report type
					// SPECIALDETAIL; others open ProductDetailsActivity with type PRODUCT. For
					// example, item "991" reports "type=PRODUCT&target=991".
					if (mProductBeans.get(arg2-2).getIsSpecial()) {
						String target="type=SPECIALDETAIL&target="+mProductBeans.get(arg2-2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity, "oversea_chosen_page",
								"chosen_list", String.valueOf(arg2-2), "0","resource_click", target);
						Intent it = new Intent(getActivity(), SpecialProductDetailsActivity.class);
						it.putExtra("id", mProductBeans.get(arg2-2).getItemID());
						startActivity(it);
					}else {
						String target="type=PRODUCT&target="+mProductBeans.get(arg2-2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity, "oversea_chosen_page",
								"chosen_list", String.valueOf(arg2-2), "0","resource_click", target); 
						Intent it = new Intent(getActivity(), ProductDetailsActivity.class);
						it.putExtra("id", mProductBeans.get(arg2-2).getItemID());
						startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}
			}
		}else{
			// Category mode applies the same offset and bounds test to mCategoryProductBeans, and
			// also tests that list for null.
			if(mCategoryProductBeans!=null&&(arg2-2)>=0&&((arg2-2)<mCategoryProductBeans.size())){
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
				if(UrlUtil.isConnected){
					if (mCategoryProductBeans.get(arg2-2).getIsSpecial()) {
						String target="type=SPECIALDETAIL&target="+mCategoryProductBeans.get(arg2-2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity, "oversea_category_"+mCategoryId,
								"chosen_list", String.valueOf(arg2-2), "0","resource_click", target);
						Intent it = new Intent(getActivity(), SpecialProductDetailsActivity.class);
						it.putExtra("id", mCategoryProductBeans.get(arg2-2).getItemID());
						getActivity().startActivity(it);
					}else {
						String target="type=PRODUCT&target="+mCategoryProductBeans.get(arg2-2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity, "oversea_category_"+mCategoryId,
								"chosen_list", String.valueOf(arg2-2), "0","resource_click", target);
						Intent it = new Intent(getActivity(), ProductDetailsActivity.class);
						it.putExtra("id", mCategoryProductBeans.get(arg2-2).getItemID());
						getActivity().startActivity(it);
					}	
				}else{
					showToast("加载失败，请检查网络再试...");
				}
			}
		}
		
	}

	@Override
	public void onSelectedFragment(boolean state) {
	}
	
	/**
	 * Adapter for the home banner gallery. Pages repeat endlessly and map back to mHomeBannerBeans
	 * with a modulo.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;
		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			this._context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() 
		{
			// Exactly one banner gives a count of 1, so that single page does not repeat. Any
			// other case, including a null list, gives Integer.MAX_VALUE, so 3 banners at position
			// 5 show banner 5 % 3 = 2.
			int rst = mHomeBannerBeans == null || mHomeBannerBeans.size() != 1 ? Integer.MAX_VALUE
					: 1;
					return rst;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.home_banner_item, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.banner_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DisplayMetrics dm=new DisplayMetrics();//获取屏幕分辨率
			dm= _context.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			ViewGroup.LayoutParams laParams=viewHolder.imageView.getLayoutParams();
			// Height is width × 316 / 720 in integer pixels. For example, a 1080 px wide screen
			// gives 474 px.
			laParams.height=screenWidth*316/720;
			laParams.width=screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);
			try{
				// Lookup and loading errors, including a null banner list, are swallowed, leaving
				// the configured grey colour in place.
				imageLoader.displayImage(mHomeBannerBeans.get(position%mHomeBannerBeans.size()).getPhoto_url(),viewHolder.imageView, mOptionsBanner);

			}catch(Exception e){
			}

			return convertView;	
		}
	}
	/**
	 * Adapter for the category banner gallery. Its page count is fixed when it is built, and pages
	 * map back to mCategoryBannerBeans with a modulo.
	 */
	public class ImageCategoryAdapter extends BaseAdapter {
		private Context _context;
		private int Page_count;

		public ImageCategoryAdapter(Context context,int pagecount) {
			this._context = context;
			this.Page_count=pagecount;
		}

		public int getCount() 
		{
			// A count of 1 gives one page; any other value, including 0, gives Integer.MAX_VALUE.
			// With no banners, the modulo in getView throws ArithmeticException, which the catch
			// there swallows.
			int rst = Page_count != 1 ? Integer.MAX_VALUE
					: 1;
					return rst;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The page view is built in code and stretched with FIT_XY, because no layout is
				// inflated for category banners.
				ImageView imageView=new ImageView(_context);		
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			  	  imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		 ViewGroup.LayoutParams.WRAP_CONTENT));	  	 
			  	  convertView=imageView;
				viewHolder.imageView = (ImageView) convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DisplayMetrics dm=new DisplayMetrics();//获取屏幕分辨率
			dm= _context.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			ViewGroup.LayoutParams laParams=viewHolder.imageView.getLayoutParams();
			// Height is width × 315 / 720 in integer pixels. For example, 1080 px wide gives
			// 340,200 / 720 = 472 px (472.5 truncated).
			laParams.height=screenWidth*315/720;
			laParams.width=screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);

			try{
				final	ImageView mImageView = viewHolder.imageView;
				imageLoader.displayImage(mCategoryBannerBeans.get(position%mCategoryBannerBeans.size()).getPhoto_url(),mImageView, mOptionsBanner,
						new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {


					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						try {
							Bitmap bitmap=compressImage(loadedImage);
							mImageView.setImageBitmap(bitmap);
							if (null!=bitmap && !bitmap.isRecycled()) {
								if (!bitmap.isRecycled()) {		    
								}
							}
						} catch (OutOfMemoryError e) {

							imageLoader.clearMemoryCache();
							System.gc();
						}
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}
				},new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current,
							int total) {

					}
				});
			}catch(Exception e){	
			}

			return convertView;	
		}
	}
	/**
	 * Caches the banner ImageView in the row's tag, so a recycled row skips the lookup or the
	 * construction.
	 */
	private static class ViewHolder {
		ImageView imageView;
	}


	/**
	 * Grid adapter for the sub-category overflow. Rows come from mMoreSubCategoryBeans, and
	 * tapping a title opens CategoryDetailActivity exactly as the fixed slots do.
	 */
	class PictureAdapter extends BaseAdapter{
		private List<String> pictures;
		private LayoutInflater inflater;
		public PictureAdapter(String[] names,int[] pictures,Context context){
			if(context!=null){
				this.inflater=LayoutInflater.from(context);
			}
		}
		public int getCount() {
			// A null list counts as empty, so the grid shows no rows before initCategoryData has
			// run.
			return mMoreSubCategoryBeans!=null?mMoreSubCategoryBeans.size():0;		
		}
		public Object getItem(int position) {
			return pictures.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			GirdViewHolder viewHolder=null;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.more_menu_item, null);
				viewHolder=new GirdViewHolder();
				viewHolder.title=(TextView)convertView.findViewById(R.id.ItemText);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(GirdViewHolder)convertView.getTag();
			}
			viewHolder.title.setText(mMoreSubCategoryBeans.get(position).getTitle());
			// A final copy of the position for the listener. A new listener is set on every
			// getView, so a recycled row opens the entry it currently shows.
			final int index=position;
			viewHolder.title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UrlUtil.isConnected=NetUtil.isNetworkConnected(mActivity);
					if(UrlUtil.isConnected){
						String id;
						String categoryLevel3Id=mMoreSubCategoryBeans.get(index).getCategoryLevel3Id();
						if(categoryLevel3Id!=null &&!"".equals(categoryLevel3Id)){
							id=categoryLevel3Id;
						}else{
							id=mMoreSubCategoryBeans.get(index).getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity, "oversea_category_"+mCategoryId,
								"sub_category_list", id , "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mMoreSubCategoryBeans.get(index).getCategoryId());
						it.putExtra("keyword", mMoreSubCategoryBeans.get(index).getKeyword());
						it.putExtra("categoryLevel2Id", mMoreSubCategoryBeans.get(index).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mMoreSubCategoryBeans.get(index).getCategoryLevel3Id());
						it.putExtra("title", mMoreSubCategoryBeans.get(index).getTitle());
						mActivity.startActivity(it);
					}else{
						showToast("加载失败，请检查网络再试...");
					}	
				}
			});
			return  convertView;
		}
	}
	/**
	 * Holds the title view of a recycled grid row.
	 */
	class GirdViewHolder{
		public TextView title;
		}  
}
