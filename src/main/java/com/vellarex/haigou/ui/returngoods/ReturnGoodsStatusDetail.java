/*
 * Shows the progress of one return request: the returned item comes from the launching intent, the
 * refund's tracks are fetched from the server, and the screen renders the item above a timeline of
 * those tracks. onCreate, onResume and pull-to-refresh start a request through LoadReturnDetail,
 * and its reply arrives on requestHandler; a body code of 200 leads to initData, which parses the
 * tracks, rebuilds the title bar and re-inflates the content through addProductItemToLayout. A 401
 * code is kept in currentCode, so the next resume or pull refresh goes through reInitData instead
 * of reloading. The time of the last delivered response is stored in shared preferences and drives
 * the age text in the refresh header.
 */
package com.vellarex.haigou.ui.returngoods;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.homeview.MyListView;
import com.vellarex.haigou.logic.homeview.PullToRefreshView;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnGoodsStatusDetail extends BaseListViewActivity implements
		ControlJumpUtil, PullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = "ReturnGoodsStatusDetail";
	/**
	 * Compile-time false, so the browse and refresh reports to ReportDataUtil below always run.
	 */
	private static final boolean ISDEBUG = false;
	private LayoutInflater mInflater;
	/**
	 * Item passed in under the "bean" extra; it fills the product row and supplies the refund id.
	 */
	private ReturnProductItem mReturnProductItem ;
	
	private LinearLayout mProductLinearLayout ;
	/**
	 * Created once by initData and then cleared and refilled on each load, so the adapter built
	 * from it sees the newest tracks.
	 */
	private ArrayList<ReturnBean> mReturnBeanDetailList ;
	private TitleBar mTitleBar ;
	private SharedPreferences mPreferences ;
	private SimpleDateFormat mDateFormat;
	/**
	 * Epoch milliseconds of the last delivered response, or 0 when none was ever stored;
	 * updateTextTime measures the header age from it.
	 */
	private long mUpdateDateTime;
	DisplayImageOptions options;
	/**
	 * One listener shared by every image this screen loads, so each URI fades in only on its first
	 * completed load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private PullToRefreshView mPullToRefreshView ;
	private SharedPreferences mUserCookies = null ;
	private long mRefundId = -1 ;
	/**
	 * Starts as the "packageId" extra, then initData overwrites it with the server's packetId; the
	 * apply button passes it to LaunchReturnActivity.
	 */
	private long mPackageId = -1 ;
	/**
	 * Stays -1 until a response is parsed; only the value 1 shows the apply button in the title
	 * bar.
	 */
	private int needUploadExpress = -1 ;
	private String denyReason ;
	private static final int NEEDUPLOAD_TRUE = 1;
	/**
	 * The same string is both the preferences file name and the key of the stored timestamp.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_detail_update_times";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.bl_return_goods_status_detail);
		
		mProductLinearLayout = (LinearLayout)this.findViewById(R.id.mail_linearlayout);
		
		mUserCookies = this.getSharedPreferences("LoginCookies", 0);
		mInflater = LayoutInflater.from(this);
		
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				Context.MODE_PRIVATE);
		// The activity must be started with a ReturnProductItem under "bean"; without it the next
		// line throws.
		mReturnProductItem = (ReturnProductItem)this.getIntent().getSerializableExtra("bean");
		mRefundId = mReturnProductItem.getRefundId();
		mPackageId = this.getIntent().getLongExtra("packageId", -1);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// Loaded before the first request so the header can report the age of the previous load.
		mUpdateDateTime = getUpdateDateTime();
		// The result goes into the shared static flag that LoadReturnDetail checks again; with no
		// network nothing is requested and the screen stays empty until a later refresh.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected){
			LoadReturnDetail();
		}
	}
	
	/**
	 * Runs after every parse and on pull refresh, because the right button depends on
	 * needUploadExpress from the last response.
	 */
	private void initTitleBar(){
		mTitleBar = (TitleBar)this.findViewById(R.id.layout_title) ;
		mTitleBar.setPageTitle("退货进度", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		if (needUploadExpress == NEEDUPLOAD_TRUE) {
			mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_APPLY_GOON);
		}else{
			mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
		}
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG titleFlag) {
				switch (titleFlag) {
				case CHILD_LEFT_BUTTON:
					ReturnGoodsStatusDetail.this.finish();
					break;
				case CHILD_RIGHT_BUTTON:
					LaunchReturnActivity.onStar(ReturnGoodsStatusDetail.this, String.valueOf(mPackageId));
				default:
					break;
				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume; both report against the path "/return/detail/<refundId>".
		MobclickAgent.onPause(this);
		if(!ISDEBUG)
		ReportDataUtil.updataBrowse(this, "end", "/return/detail/"+mRefundId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(!ISDEBUG)
		ReportDataUtil.updataBrowse(this, "begin", "/return/detail/"+mRefundId);
		// After a 401 reply reInitData decides what to do; otherwise a reload happens only when
		// ReturnManagerActivity.isRefresh is set, and clearing it first makes one change trigger
		// one reload.
		if(currentCode == 401){
			reInitData() ;
		}else{
			if(ReturnManagerActivity.isRefresh){
				ReturnManagerActivity.isRefresh = false ;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this) ;
				if(UrlUtil.isConnected){
					try{
						LoadReturnDetail() ;
					}catch(Exception e){
						e.printStackTrace();
					}	
				}
			}
		}
	}
	

	
	/**
	 * Clears the target and inflates a fresh item layout on every call, so repeated loads replace
	 * the content instead of stacking it; nothing is drawn when no item was passed in.
	 */
	private void addProductItemToLayout(ArrayList<ReturnBean> returnBeanDetailList,LinearLayout orderListLayout) {
		if(mReturnProductItem == null){
			return ;
		}
		if (orderListLayout != null) {
			orderListLayout.removeAllViews();
		}
		LinearLayout returnDetailLayout = (LinearLayout)mInflater.inflate(R.layout.bl_return_item,null) ;
		LinearLayout productLinearout = (LinearLayout) returnDetailLayout.findViewById(R.id.return_goods_layout);
		MyListView returnInfoListView = (MyListView) returnDetailLayout.findViewById(R.id.return_info_listview) ;
		productLinearout.removeAllViews();
		LinearLayout layoutProduct = (LinearLayout) mInflater.inflate(
					R.layout.bl_return_good_item, null);
		LinearLayout optionLayout1 = (LinearLayout) layoutProduct.findViewById(R.id.sku_1) ;
		LinearLayout optionLayout2 = (LinearLayout) layoutProduct.findViewById(R.id.sku_2) ;
		TextView mProductName = (TextView) layoutProduct.findViewById(R.id.childText);
		TextView mOptionTitle1 = (TextView) layoutProduct.findViewById(R.id.option1_title);
		TextView mOptionTitle2 = (TextView) layoutProduct.findViewById(R.id.option2_title);
		TextView mOptionValue1 = (TextView) layoutProduct.findViewById(R.id.option1_tv);
		TextView mOptionValue2 = (TextView) layoutProduct.findViewById(R.id.option2_tv);
		TextView mProductCount = (TextView) layoutProduct.findViewById(R.id.count_tv);
		TextView mProductPrice = (TextView) layoutProduct.findViewById(R.id.price_tv);
		TextView mTotalWeight = (TextView) layoutProduct.findViewById(R.id.weight_value);
		ImageView mProductImage = (ImageView) layoutProduct.findViewById(R.id.product_image);
		imageLoader.displayImage(mReturnProductItem.getPhoto(), mProductImage, options,
					animateFirstListener);
		mProductName.setText(mReturnProductItem.getName());
		String title1 =  mReturnProductItem.getOption1() ;
		String title2 = mReturnProductItem.getOption2() ;
		String value1 = mReturnProductItem.getOption1Value();
		String value2 = mReturnProductItem.getOption2Value();
		// An option row shows only when both its title and value are non-empty, e.g. "Color" and
		// "Red" become "Color：" and "Red"; either empty hides the row.
		if(TextUtils.isEmpty(title1)||TextUtils.isEmpty(value1)){
			optionLayout1.setVisibility(View.GONE);
		}else{
			optionLayout1.setVisibility(View.VISIBLE);
			mOptionTitle1.setText(title1+"：");
			mOptionValue1.setText(value1);
		}
		if(TextUtils.isEmpty(title2)||TextUtils.isEmpty(value2)){
			optionLayout2.setVisibility(View.GONE);
		}else{
			optionLayout2.setVisibility(View.VISIBLE);
			mOptionTitle2.setText(title2+"：");
			mOptionValue2.setText(value2);
		}
		
		mTotalWeight.setText(mReturnProductItem.getTotalWeight());
		mProductPrice.setText(getCurrency(mReturnProductItem.getCurrency(),mReturnProductItem.getPrice()));
		mProductCount.setText(String.valueOf(mReturnProductItem.getQuantity()));
		productLinearout.addView(layoutProduct);
			
		// With no tracks no adapter is set, so the freshly inflated list stays empty.
		if(returnBeanDetailList != null && returnBeanDetailList.size()>0){
			ReturnInforAdapter returnAdapter = new ReturnInforAdapter(this, returnBeanDetailList) ;
			returnInfoListView.setAdapter(returnAdapter);
		}
		orderListLayout.addView(returnDetailLayout) ;
	}
	
	/**
	 * Requests Endpoint + "refund/client/tracks/" + refundId; the reply comes back as a Message to
	 * requestHandler, which dismisses the waiting dialog shown here.
	 */
	private void LoadReturnDetail(){
		if(UrlUtil.isConnected){
			showWaitingDialog("加载中...");
			NetUtil.downloadString(UrlUtil.Endpoint+"refund/client/tracks/"+mRefundId, null, requestHandler);
		}else{
			dismissWaitingDialog();
		}
	}
	
	/**
	 * msg.what values 200, 0 and 201 carry a body; any other value only closes the refresh header.
	 * Inside the body, "code" decides the outcome: 200 parses the data, 401 is handed to UrlUtil
	 * with the activity, and any other code shows a toast built from the "data" text.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stays 0 when "code" cannot be read, which sends the body to the error branch.
			int SyncFlag = 0;
			switch (msg.what) {
			case 200:
			case 0:
			case 201:
				updateTextTime(mPullToRefreshView);
				// Saved for every delivered body, even one whose code reports an error.
				setUpdateDateTime(System.currentTimeMillis());
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Kept so that onResume and onHeaderRefresh can route through reInitData
						// after a 401.
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
					JSONObject errorContents_obj = JsonHelper
							.loadJSON(jsonString);
					try {
						if ((SyncFlag) == 401) {
							UrlUtil.ConvertErrorInfo(ReturnGoodsStatusDetail.this);
						} else {
							String dataString = errorContents_obj
									.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						}
					} catch (JSONException e) {
						dismissWaitingDialog();
					}
				}
			}
				break;
			default:
				updateTextTime(mPullToRefreshView);
				break;
			}
			// Runs for every message, including those in the default branch.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	
    /**
     * The "data" field is read as text and parsed again as its own object holding
     * needUploadExpress, packetId, denyReason and a "tracks" array of {time, content, stateCode}.
     * These fields must be set before initTitleBar and addProductItemToLayout run, since both read
     * them.
     */
    public void initData(String jsonString) throws JSONException{
    	JSONObject jsonObject = JsonHelper.loadJSON(jsonString) ;
    	String dataString = JsonHelper.getString(jsonObject, "data") ;
    	 JSONObject dataString_obj = JsonHelper
			.loadJSON(dataString);
    	 if(mReturnBeanDetailList == null){
    		 mReturnBeanDetailList = new ArrayList<ReturnBean>();
    	 }else {
			mReturnBeanDetailList.clear();
		}
    	 needUploadExpress = JsonHelper.getInt(dataString_obj, "needUploadExpress");
    	 mPackageId = JsonHelper.getLong(dataString_obj,"packetId") ;
    	 denyReason = JsonHelper.getString(dataString_obj , "denyReason") ;
    	JSONArray expressArray = JsonHelper.getJSONArray(dataString_obj, "tracks") ;
    	if(expressArray != null && expressArray.length()>0){
    		for(int k = 0 ; k<expressArray.length()  ; k++){
				ReturnBean returnInfo = new ReturnBean(); 
				JSONObject trackInfoObj = JsonHelper.getJSONObject(expressArray, k) ;
				// Track times are epoch milliseconds shown as "yyyy-MM-dd HH:mm:ss" in the device
				// time zone.
				returnInfo.setTime(formateDate(JsonHelper.getLong(trackInfoObj, "time"))) ;
				returnInfo.setDescription(JsonHelper.getString(trackInfoObj, "content"));
				returnInfo.setStatusCode(JsonHelper.getInt(trackInfoObj, "stateCode"));
				mReturnBeanDetailList.add(returnInfo);
    		}
    	}
    	initTitleBar() ;
    	addProductItemToLayout(mReturnBeanDetailList,mProductLinearLayout);
    }
    


	private String formateDate(long time){
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}
	
	/**
	 * Uses the currency list from HomeMainFragment when it is loaded, matching codes
	 * case-insensitively (a later match overwrites an earlier one), and otherwise a fixed table;
	 * an unknown code leaves the symbol empty so only the price shows. currency must not be null
	 * because it is trimmed first.
	 */
	private String getCurrency(String currency,String price){
		String currency_tv = currency.trim() ;
		String currency_logo = "" ;
		if(HomeMainFragment.mCurrencyBeans != null){
			for(int i = 0 ; i< HomeMainFragment.mCurrencyBeans.size() ; i++){
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())){
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol() ;
				}
			}
		}else{
			if(currency_tv.equalsIgnoreCase("USD")){
				currency_logo = "$";
			}else if(currency_tv.equalsIgnoreCase("HKD")){
				currency_logo = "$";
			}else if(currency_tv.equalsIgnoreCase("JPY")){
				currency_logo = "円";
			}else if(currency_tv.equalsIgnoreCase("EUR")){
				currency_logo ="€" ;
			}else if(currency_tv.equalsIgnoreCase("RMB")){
				currency_logo ="￥" ;
			}else if(currency_tv.equalsIgnoreCase("GRP")){
				currency_logo ="£" ;
			}else if(currency_tv.equalsIgnoreCase("KRW")){
				currency_logo ="₩" ;
			}
		}
		// Only JPY puts the symbol after the number: ("jpy", "1200") gives "1200円", while ("USD",
		// "9.99") gives "$9.99".
		return currency_tv.equalsIgnoreCase("JPY") ? price+currency_logo : currency_logo+price;
	}




	/**
	 * Acts on MyApplication.currentLoginNumber: 100001 and 100002 close the screen, 100003 reloads
	 * and rebuilds the title bar, and any other value does nothing. currentCode is reset in every
	 * case so a later resume does not come back here.
	 */
	@Override
	public void reInitData() {		
		switch(MyApplication.currentLoginNumber){
		case 100001:
		case 100002:
			this.finish() ;
			break ;
		case 100003:
			LoadReturnDetail() ;
			initTitleBar() ;
			break ;
		default:
			break ;
		}
		currentCode = 0 ;
	}
	
	/**
	 * Picks a header text from the time since mUpdateDateTime: 30 s gives 1 minute (anything under
	 * a minute counts as 1), 150 s gives 2 minutes, 7200 s gives 2 hours, 86400 to 89999 s give 1
	 * day, and anything older shows the stored day in month-and-day form.
	 */
	@SuppressWarnings("static-access")
	private void updateTextTime(PullToRefreshView view) {
		if (mUpdateDateTime == 0) {
			view.onHeaderRefreshComplete(this.getResources().getString(
					R.string.listview_header_last_time));
			return;
		}

		long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
		if (diffTimeSecs < 3600) {
			Resources resources = this.getResources();
			if (resources != null) {
				view.onHeaderRefreshComplete(resources.getString(
						R.string.listview_header_last_time_for_min,
						(diffTimeSecs < 60) ? 1 : (diffTimeSecs / 60)));
			}
			return;
		} else {
			long diffTimeHours = diffTimeSecs / 3600;
			if (diffTimeHours < 24) {
				view.onHeaderRefreshComplete(this.getResources().getString(
						R.string.listview_header_last_time_for_hour,
						diffTimeHours));
				return;
			} else if (diffTimeHours == 24) {
				view.onHeaderRefreshComplete(this.getResources().getString(
						R.string.listview_header_last_time_for_day,
						1));
			} else {
				view.onHeaderRefreshComplete(this.getResources().getString(
						R.string.listview_header_last_time_for_date,mDateFormat.format(new Date(mUpdateDateTime))));
			}
		}
	}
	
	/**
	 * Returns 0 when no load has been stored yet, which selects the plain text in updateTextTime.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// The in-memory time changes only when the write succeeds, so the field and the stored
		// value stay equal.
		if (editor.putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}
	
	/**
	 * After a 401 this defers to reInitData; otherwise it reloads when online, or just closes the
	 * header with the age text. The title bar is rebuilt at once from the last parsed
	 * needUploadExpress, before any new reply arrives.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(currentCode == 401){
			reInitData() ;
		}else{
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this) ;
			if(UrlUtil.isConnected){	
				if(!ISDEBUG)
				ReportDataUtil.statsRefreshAction(this, "/return/detail/"+mRefundId, "pull_refresh");
				LoadReturnDetail() ;
			}else{
				updateTextTime(view);
			}
			initTitleBar() ;
		}
	
    }
	
	
	/**
	 * The static synchronized list is shared by every instance in the process, so an image that
	 * already faded in once shows directly on later loads; entries are only ever added here.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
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
	 * Reads the list it was given, which is the activity's mReturnBeanDetailList, and the
	 * activity's denyReason at bind time; every row is disabled, so the timeline cannot be
	 * clicked.
	 */
	private class ReturnInforAdapter extends BaseAdapter{
		private ArrayList<ReturnBean> returnInfoList ;
		private Context context ;
		/**
		 * Points at the holder of the row bound most recently and is reassigned on each getView.
		 */
		ExpressViewHolder holder ;
		public ReturnInforAdapter(Context context , ArrayList<ReturnBean> list) {
			returnInfoList = list ;
			this.context = context ;
		}



	@Override
	public int getCount() {
		return returnInfoList.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their views cached in a tag; recycled rows reuse that tag
		// instead of searching the layout again.
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bl_express_item, null) ;
			holder = new ExpressViewHolder();
			holder.expressDescribition = (TextView) convertView.findViewById(R.id.describution) ;
			holder.expressTime = (TextView) convertView.findViewById(R.id.time) ;
			holder.expressImageView = (ImageView) convertView.findViewById(R.id.express_image);
			holder.expressLine = (TextView) convertView.findViewById(R.id.express_line);
			holder.denyReasonTextView = (TextView) convertView.findViewById(R.id.deny_reason);			
			convertView.setTag(holder);
		}else {
			holder = (ExpressViewHolder)convertView.getTag();
		}
		if(returnInfoList != null && returnInfoList.size()>0){
			holder.expressDescribition.setText(returnInfoList.get(position)
					.getDescription().toString()) ;
			holder.expressTime.setText(returnInfoList.get(position).getTime().toString());
		}
		// The latest track is highlighted: red when rejected (9999), green otherwise
		if(position == returnInfoList.size()-1){
			if(returnInfoList.get(position).getStatusCode()== 9999){
				holder.expressDescribition.setTextColor(getResources().getColor(R.color.apply_info_refuse));
				holder.expressImageView.setImageDrawable(getResources().getDrawable(R.drawable.bl_return_info_red));
				holder.expressTime.setTextColor(getResources().getColor(R.color.apply_info_refuse));
			}else {
				holder.expressDescribition.setTextColor(getResources().getColor(R.color.apply_info_pass));
				holder.expressImageView.setImageDrawable(getResources().getDrawable(R.drawable.bl_return_info_green));
				holder.expressTime.setTextColor(getResources().getColor(R.color.apply_info_pass));
			}
		}else {
			holder.expressDescribition.setTextColor(getResources().getColor(R.color.grey_color));
			holder.expressImageView.setImageDrawable(getResources().getDrawable(R.drawable.bl_return_info_grey));
			holder.expressTime.setTextColor(getResources().getColor(R.color.grey_color));
		}
		// The connector line is hidden on the last row so the timeline ends at the final entry.
		if(returnInfoList != null && position == returnInfoList.size()-1){
			holder.expressLine.setVisibility(View.GONE);
		}else {
			holder.expressLine.setVisibility(View.VISIBLE);
		}
		// The deny reason appears under any row whose status code is 9999, not only the last,
		// provided the server sent a non-empty reason; other rows hide it so recycled views do not
		// keep old text.
		if(returnInfoList.get(position).getStatusCode()== 9999 && !TextUtils.isEmpty(denyReason)){
			holder.denyReasonTextView.setText(denyReason);
			holder.denyReasonTextView.setVisibility(View.VISIBLE);
			holder.denyReasonTextView.setTextColor(getResources().getColor(R.color.apply_info_refuse));
		}else {
			holder.denyReasonTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	

	
}
	
	/**
	 * Holds the five views of one timeline row, stored as the row's tag.
	 */
	private class ExpressViewHolder{
		TextView expressDescribition ;
		TextView expressTime ;
		ImageView expressImageView ; 
		TextView expressLine ;
		TextView denyReasonTextView ;
	}

}
