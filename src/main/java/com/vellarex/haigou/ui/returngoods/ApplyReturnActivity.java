/*
 * Shows a return request form for one ordered product and submits it. init reads the ProductItem
 * from the launching intent and draws it; loadDataFromServer then fetches prompt text, package
 * statuses and return reasons into the static lists. Tapping a row opens ReturnReasonActivity or
 * PackageStatusActivity, and their results come back through onActivityResult into the fields that
 * commitApply checks. The title bar's submit button calls commitApply, which uploads the form and
 * images; the reply is handled by commitHandler. The pickers receive whatever the static lists
 * hold when tapped, which may still be null before the base data arrives.
 */
package com.vellarex.haigou.ui.returngoods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CartSecondProductImg;
import com.vellarex.haigou.data.beans.ProductItem;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.ordermanager.OrderDetailActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyReturnActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout item;
	private TextView pay_txt;
	private LinearLayout pay_txt_layout;
	private RelativeLayout return_reason_lay;
	private RelativeLayout package_status_lay;
	private TextView return_reason_txt;
	private TextView package_status_txt;
	private TitleBar mTitleBar;
	/***页面回调请求码：100001-->包裹状态  100002-->退货原因**/
	public static final int PACKAGE_STATUE_CODE = 100001;      
	public static final int RETURN_REASON_CODE = 100002;     
	/**
	 * Bundle keys read from the package status screen's result in onActivityResult: image list,
	 * needs-pictures flag, status number and status label.
	 */
	public static final String PACKAGE_IMGLIST = "package_img_list";   		
	public static final String PACKAGE_IMGFLAG = "package_img_flag";   		
	public static final String PACKAGE_STATUE = "package_statue_int";	
	public static final String PACKAGE_STATUE_STR = "package_statue_str";	
	/**
	 * Static, so they are shared by every instance of this screen; initData clears and refills
	 * them on each successful base-data load.
	 */
	private static List<ReturnTypeBean> mReturnTypelist=null;
	private static List<ReturnTypeBean> mReturnReasonlist=null;
	/**
	 * Bundle keys read from the return reason screen's result; the flag under
	 * RETURN_REASON_IMGFLAG decides whether commitApply requires returnReasonValue or only
	 * returnReasonName.
	 */
	public static final String RETURN_REASON_VALUE="return_reason_value";   //退货原因
	public static final String RETURN_REASON_NAME="return_reason_name";   //退货原因
	public static final String RETURN_REASON_IMGFLAG="return_reason_flag";   //退货原因
	private String returnReasonName;
	private String returnReasonValue;
	private TextView return_reason;
	private TextView return_packet;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Intent extra key: onStar stores the ProductItem under it and init reads it back.
	 */
	private static final String ORDER = "orderItem";
	private ProductItem pb;
	private DisplayImageOptions options;
	/**
	 * Images from the package status result; handed back to that screen on each tap and uploaded
	 * by commitApply.
	 */
	private ArrayList<String> imgList=new ArrayList<String>();
	/**
	 * Stays true until a package status result carries a non-empty label; commitApply refuses to
	 * submit while it is true.
	 */
	private boolean isFlag=true;
	private boolean returnReasonFlag=false;
	private boolean packageStatueFlag=false;
	/**
	 * -1 means no package status has been chosen yet; commitApply blocks on it.
	 */
	private int status =-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_return);
		titleBar();
		init();
		// Placeholders for loading, empty URI and failure all use the same grey colour; images are
		// cached on disc but not in memory.
		options =new DisplayImageOptions.Builder()
		.showStubImage(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.color.grey_color_1)
		.cacheInMemory(false).cacheOnDisc(true)
		.resetViewBeforeLoading(false).build();
		loadDataFromServer();
	}
	
	
	/***用于加载本地Json数据**/
	public String getFromAssets(String fileName){ 
        try { 
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) ); 
            BufferedReader bufReader = new BufferedReader(inputReader); 
            String line =""; 
            String Result=""; 
            while((line = bufReader.readLine()) != null){
            	Result += line;
            }
            return Result; 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
        return ""; 
    } 
	
	/**
	 * 显示自定义titlebar
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("填写信息",0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SUBMIT);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				// Left button closes the form without submitting; right button runs validation and
				// submission.
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				case CHILD_RIGHT_BUTTON:
					commitApply();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Checks run in this order: reason, package status, required pictures, then network; the first
	 * failure shows its hint label and stops.
	 */
	private void commitApply() {
		// With the reason flag set, the free-text value is required and a toast explains why;
		// otherwise only a chosen name is needed and just the hint label shows.
		if(returnReasonFlag){
			if(returnReasonValue==null||"".equals(returnReasonValue.trim())){
				showToast("退货原因必须填写"); 
				return_reason.setVisibility(View.VISIBLE);
				return;
			}else{
				return_reason.setVisibility(View.GONE);
			}
		}else{
			if(returnReasonName==null||"".equals(returnReasonName.trim())){
				return_reason.setVisibility(View.VISIBLE);
				return;
			}else{
				return_reason.setVisibility(View.GONE);
			}
		}
		
		// Both conditions matter: a result can set status yet leave isFlag true when its label is
		// empty.
		if(isFlag||status==-1){
			return_packet.setVisibility(View.VISIBLE);
			return ;
		}else{
			return_packet.setVisibility(View.GONE);
		}
		
		// Only statuses whose result set the image flag need pictures; e.g. flag true with zero
		// images blocks with a toast.
		if(packageStatueFlag){
			if(imgList == null || imgList.size()<1){
				showToast("至少上传一张破损商品的图片"); 
				return_packet.setVisibility(View.VISIBLE);
				return ;
			}
		}else{
			return_packet.setVisibility(View.GONE);
		}
		// The network check result is written to the shared UrlUtil.isConnected field, not kept
		// locally.
		UrlUtil.isConnected =NetUtil.isNetworkConnected(ApplyReturnActivity.this);
		if(UrlUtil.isConnected){
			showWaitingDialog("提交中，请稍候...");
			// The free text wins over the picked name: name "Other" plus value "box crushed" sends
			// "box crushed"; an empty value sends the name.
			String reason = "";
			if(returnReasonValue!=null&&!"".equals(returnReasonValue)){
				reason=returnReasonValue;
			}else{
				reason=returnReasonName;
			}
			// Four form fields; quantity and status go as text, e.g. status 2 becomes "2".
			List<DataBean> mList= new ArrayList<DataBean>();
			DataBean db1= new DataBean("orderItemId", pb.getOrderItemId());
			DataBean db2= new DataBean("quantity", pb.getQuantity()+"");
			DataBean db3= new DataBean("reason", reason);
			DataBean db4= new DataBean("packetStatus", status+"");			
			mList.add(db1);
			mList.add(db2);
			mList.add(db3);
			mList.add(db4);
			// The upload's reply is delivered to commitHandler, which also dismisses the waiting
			// dialog.
			NetUtil.CommitReturnGoods( imgList,
					mList,UrlUtil.Endpoint+"refund/client/request",  commitHandler);
		}
		else
		{
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	
	
	/**
	 * Message codes 0, 200 and 201 mean a body arrived; any other code is treated as a timeout.
	 * The waiting dialog is dismissed on every path.
	 */
	@SuppressLint("HandlerLeak")
	private Handler commitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String json = (String) msg.obj;

				if (json != null) {
					// If "code" cannot be read it stays 0 and falls into the error branch.
					int code = 0;
					JSONObject obj = JsonHelper.loadJSON(json);
					try {
						code = obj.getInt("code");
						currentCode=code;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (code == 200) {// 请求成功，处理数据
						try {
							// The static refresh flag on OrderDetailActivity is raised before this
							// screen closes.
							OrderDetailActivity.isRefresh=true;
							showToast("提交成功"); 
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// A 401 goes to UrlUtil.ConvertErrorInfo with this activity; other
							// codes show the converted "data" text as a toast.
							if (code==401) { // 需要重新登录
								 UrlUtil.ConvertErrorInfo(ApplyReturnActivity.this);
							}
							else{
								String error = obj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(error));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
				break;

			default:// 连接超时，服务器访问失败
				showToast("连接超时，请稍后再试...");
				break;
			}
			dismissWaitingDialog();

			super.handleMessage(msg);
		}

	};
	
	
	@Override
	protected void reInitData() {
		
	}
	
	private void init(){
		item = (LinearLayout) findViewById(R.id.item);	
		pay_txt = (TextView) findViewById(R.id.pay_txt);	
		pay_txt_layout = (LinearLayout) findViewById(R.id.pay_txt_layout);	
		return_reason_txt = (TextView) findViewById(R.id.return_reason_txt);	
		package_status_txt = (TextView) findViewById(R.id.package_status_txt);	
		return_reason_lay = (RelativeLayout) findViewById(R.id.return_reason_lay);	
		package_status_lay = (RelativeLayout) findViewById(R.id.package_status_lay);
		return_reason_lay.setOnClickListener(this); 
		package_status_lay.setOnClickListener(this); 
		return_reason = (TextView) findViewById(R.id.return_reason);	
		return_packet = (TextView) findViewById(R.id.return_packet);	
		// finish only schedules closing, so onCreate still continues and loads the base data when
		// the product is missing.
		pb = (ProductItem)getIntent().getSerializableExtra(ORDER);
		if(pb==null){
			showToast("数据错误"); 
			this.finish();
		} else {
			initProduct();
		}
		
	}
	
	/**从服务器加载数据**/
	private void loadDataFromServer(){
		// When offline the dialog is closed again with no message.
		showWaitingDialog("");
		UrlUtil.isConnected =NetUtil.isNetworkConnected(ApplyReturnActivity.this);
		if(UrlUtil.isConnected){
			NetUtil.downloadString(UrlUtil.Endpoint+"refund/client/refund_base_data",null,
					requestHandler);
		} else {
			dismissWaitingDialog();
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String json = (String) msg.obj;
				if (json != null) {
					int code = 0;
					JSONObject obj = JsonHelper.loadJSON(json);
					try {
						code = obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (code == 200) {// 请求成功，处理数据
						try {
							initData(json);
						} catch (JSONException e) {
							showToast("加载数据失败，请重试...");
						} 
					} else {
						try {
							String error = obj.getString("data");
							 error=UrlUtil.ConvertErrorInfo(error);
							 // An empty or null converted message falls back to the generic retry
							 // text.
							 if(error!=null&&!"".equals(error))
							 showToast(error);
							 else
								 showToast("加载数据失败，请重试...");
						} catch (JSONException e) {
						}
					}
				} else{
					showToast("加载数据失败，请重试...");
				}
				break;
			default:// 连接超时，服务器访问失败
				showToast("加载数据失败，请重试...");
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};
	
	/**处理服务器返回的json数据**/
	@SuppressWarnings("unused")
	private void initData(String json) throws JSONException{
		// "data" holds JSON as a string, so it is read as text and parsed a second time.
		String data = JsonHelper.loadJSON(json).getString("data");
		JSONObject data1= JsonHelper.loadJSON(data);
		// If "prompts" is absent the prompt row's visibility is left as the layout set it.
		if(data1.has("prompts")){
			String string = data1.getString("prompts");
			if(string!=null&&!"".equals(string)){
				pay_txt.setText(string);
				pay_txt_layout.setVisibility(View.VISIBLE);
			}else{
				pay_txt_layout.setVisibility(View.GONE);
			}
		}
		
		if(data1.has("packets")){
			// Clearing the reused list keeps a repeat load from adding duplicate entries.
			if(mReturnTypelist==null){
				mReturnTypelist= new ArrayList<ReturnTypeBean>();
			}else{
				mReturnTypelist.clear();
			}
			JSONArray array= data1.getJSONArray("packets");
			int length = array.length();
			for(int i=0;i<length;i++){
				ReturnTypeBean mReturnType=new ReturnTypeBean();
				JSONObject object = JsonHelper.getJSONObject(array, i);
				String string = JsonHelper.getString(object, "name");
				// For packets, imageFlag goes into needPic and the numeric status is kept
				// alongside the name.
				boolean flag = JsonHelper.getBoolean(object, "imageFlag");
				int statusCode = JsonHelper.getInt(object, "status");
				mReturnType.setContent(string);
				mReturnType.setNeedPic(flag);
				mReturnType.setStatus(statusCode);
				mReturnTypelist.add(mReturnType);
			}
		}
		
		if(data1.has("reasons")){
			if(mReturnReasonlist==null){
				mReturnReasonlist= new ArrayList<ReturnTypeBean>();
			}else{
				mReturnReasonlist.clear();
			}
			JSONArray array= data1.getJSONArray("reasons");
			int length = array.length();
			for(int i=0;i<length;i++){
				ReturnTypeBean mReturnType=new ReturnTypeBean();
				JSONObject object = JsonHelper.getJSONObject(array, i);
				String string = JsonHelper.getString(object, "name");
				// Reasons store otherFlag in the same needPic slot and set no status.
				boolean flag = JsonHelper.getBoolean(object, "otherFlag");
				mReturnType.setContent(string);
				mReturnType.setNeedPic(flag);
				mReturnReasonlist.add(mReturnType);
			}
		}
		
	}
	
	/**
	 * 加载详细货品信息
	 * 
	 */
	private void initProduct() {
		// Removing old rows keeps the product from appearing twice if this runs again.
		if (item != null && item.getChildCount() > 0) {
			item.removeAllViews();
		}
		ProductItem pb = this.pb;
		if (pb != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout layoutProduct = (LinearLayout) inflater.inflate(R.layout.cart_second_view_item, null);
			CartSecondProductImg productImg = (CartSecondProductImg) layoutProduct.findViewById(R.id.productImg);
			TextView productPrice = (TextView) layoutProduct.findViewById(R.id.productPrice);
			TextView productNumber = (TextView) layoutProduct.findViewById(R.id.productNumber);
			TextView productName = (TextView) layoutProduct.findViewById(R.id.productName);
			TextView option1_tv=(TextView)layoutProduct.findViewById(R.id.option1_tv);
			TextView option2_tv=(TextView)layoutProduct.findViewById(R.id.option2_tv);
			TextView line =(TextView)layoutProduct.findViewById(R.id.line);
			TextView totalWeight =(TextView)layoutProduct.findViewById(R.id.totalWeight);
			LinearLayout supplier_lay = (LinearLayout)layoutProduct.findViewById(R.id.supplier_lay);
			TextView line1 =(TextView)layoutProduct.findViewById(R.id.line1);
			line1.setVisibility(View.GONE);
			supplier_lay.setVisibility(View.GONE);
			totalWeight.setText("重量: "+pb.getTotalWeight());
			productPrice.setText(getCurrency(pb.getCurrency(), pb.getPrice()));
			productNumber.setText("x" + pb.getQuantity());
			productName.setText(pb.getName());
			String option1key=pb.getOption1();
			String option1Value=pb.getOption1Value();
			String option2key=pb.getOption2();
			String option2Value=pb.getOption2Value();
			// An option line shows only when both its key and value are non-empty, e.g. "Colour:
			// Red".
			if(option1key!=null&&!"".equals(option1key)&&option1Value!=null&&!"".equals(option1Value)){
				option1_tv.setText(option1key+ ": "+option1Value);
				option1_tv.setVisibility(View.VISIBLE);
			}else{
				option1_tv.setVisibility(View.GONE);
			}
			
			if(option2key!=null&&!"".equals(option2key)&&option2Value!=null&&!"".equals(option2Value)){
				option2_tv.setText(option2key+ ": "+option2Value);
				option2_tv.setVisibility(View.VISIBLE);
			}else{
				option2_tv.setVisibility(View.GONE);
			}
			
			// animateFirstListener fades the picture in the first time its URI loads.
			imageLoader.displayImage(pb.getPhoto(), productImg,options, animateFirstListener);
			
			line.setVisibility(View.GONE);
			item.addView(layoutProduct);
		}
	}
	
	
	/**
	 * Builds the price label. currency must be non-null because it is trimmed first.
	 */
	private String getCurrency(String currency, String price) {

		String currency_tv = currency.trim();
		String currency_logo = "";

		// With the shared currency list present, a case-insensitive code match gives the symbol,
		// the last match winning; no match leaves the price bare.
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}

		} else if (currency_tv.equalsIgnoreCase("USD")) {
			currency_logo = "$";
		} else if (currency_tv.equalsIgnoreCase("HKD")) {
			currency_logo = "$";
		} else if (currency_tv.equalsIgnoreCase("JPY")) {
			currency_logo = "円";
		} else if (currency_tv.equalsIgnoreCase("EUR")) {
			currency_logo = "€";
		} else if (currency_tv.equalsIgnoreCase("RMB")) {
			currency_logo = "￥";
		} else if (currency_tv.equalsIgnoreCase("GRP")) {
			currency_logo = "£";
		} else if (currency_tv.equalsIgnoreCase("KRW")) {
			currency_logo = "₩";
		}

		// JPY puts the symbol after the price, e.g. "1200円", whichever source supplied the symbol.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			return price + currency_logo;
		}
		return currency_logo + price;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PACKAGE_STATUE_CODE://选择包裹状态回调
			// The image list is cleared only once a result bundle arrives, so returning with no
			// data keeps the chosen images together with status, isFlag and packageStatueFlag.
			if(data==null){
				return;
			}
			Bundle bundle=data.getExtras();
			if(bundle==null){
				return;
			}
			// Clearing before addAll replaces the images instead of piling them up across visits.
			// The bundle must carry a list under PACKAGE_IMGLIST, since addAll rejects null.
			if(imgList!=null&&imgList.size()>0)
			imgList.clear();
			packageStatueFlag=bundle.getBoolean(PACKAGE_IMGFLAG);
			String str = bundle.getString(PACKAGE_STATUE_STR);
			status=bundle.getInt(PACKAGE_STATUE);
			List<String> imgS= (List<String>) bundle.getSerializable(PACKAGE_IMGLIST);
			imgList.addAll(imgS);
			// An empty label keeps isFlag true, though status, images and the image flag are
			// already updated.
			if(str==null||"".equals(str)){
				isFlag=true;
				return;
			}
			package_status_txt.setText(str);
			isFlag=false;
			break;
		case RETURN_REASON_CODE://选择退货原因回调
			if(data==null){
				return;
			}
			Bundle bundle2=data.getExtras();
			if(bundle2==null){
				return;
			}
			// Resetting first means any missing key leaves null or false rather than the previous
			// choice.
			returnReasonValue="";
			returnReasonName="";
			returnReasonFlag=false;
			returnReasonValue=bundle2.getString(RETURN_REASON_VALUE);
			returnReasonName=bundle2.getString(RETURN_REASON_NAME);
			returnReasonFlag=bundle2.getBoolean(RETURN_REASON_IMGFLAG);
			// A blank name leaves the old label on screen even though the fields were already
			// overwritten.
			if(returnReasonName==null||"".equals(returnReasonName.trim())){
				return;
			}
			return_reason_txt.setText(returnReasonName);
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_reason_lay:			
			// Nulls become "" before being passed to the picker.
			if(returnReasonName==null||"".equals(returnReasonName)){
				returnReasonName="";
			}
			if(returnReasonValue==null||"".equals(returnReasonValue)){
				returnReasonValue="";
			}
			ReturnReasonActivity.onStar(this,mReturnReasonlist,returnReasonName,returnReasonValue);
			break;
		case R.id.package_status_lay:		
			String  Str=package_status_txt.getText().toString();
			if(Str==null ||"".equals(Str.trim())){
				Str = "";
			}
			// The picker gets the current label text and the live image list.
			PackageStatusActivity.onStar(this,mReturnTypelist,Str , imgList);
			break;
		}
	}
	
	public static final void onStar(Context ctx,ProductItem pbItem) {
		Intent intent = new Intent(ctx, ApplyReturnActivity.class);
		intent.putExtra(ORDER, pbItem);
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * The URI list is static and synchronized, so each URI fades in over 500 ms only once per
	 * process, on whichever screen shows it first.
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
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
