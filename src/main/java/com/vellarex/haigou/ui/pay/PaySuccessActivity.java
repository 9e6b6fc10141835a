/*
 * Shows the result page after a payment: it reads the order number from the launching intent,
 * fetches promotion actions from the server's spreadinfos endpoint, and splits them into a header
 * red-packet area and a list below it. requestHandler receives the download result and calls
 * initData, which parses every action, keeps the first action with actionType 1 as redpacketBean
 * and hands the rest to the adapter. Taps on the header button or on list rows open ShareActivity
 * or another page, and record clickType and position. When the activity resumes with
 * MyApplication.shareBack set, onResume marks the shared entry and reports it through sharedBack,
 * then clears the flag.
 */
package com.vellarex.haigou.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.PaySuccessAdapterImgTwo;
import com.vellarex.haigou.data.beans.CategoryBannerBean;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ShareActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.TitleBar.OnTitleClickListener;
import com.vellarex.haigou.ui.TitleBar.STYLES_LEFT_BUTTON;
import com.vellarex.haigou.ui.TitleBar.TITLE_CHILDVIEW_FLAG;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：支付结算后，显示结算提示信息。
 *
 */
public class PaySuccessActivity extends BaseActivity {
	/**
	 * Shared loader instance, used both by the list adapter and for the header's red packet image.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
	private TextView txt_intr;
	private PaySuccessAdapterImgTwo red_packet_img;
	private RelativeLayout readpacket_layout;
	private TextView red_packet_intr;
	private TextView red_packet_txt;
	private ListView listview;
	private PaySuccessAdapter adapter=null;
	private TitleBar mTitleBar;
	/**
	 * Intent extra key; onStar writes it and init reads it, so both sides use this same constant.
	 */
	private static final String ORDER_NEMBER="order_bumber";
	private String orderNumber;//支付成功后的订单号。
    private PaySuccessBean redpacketBean;//红包数据。
    /**
     * Adapter index of the last tapped list row, with the header already subtracted; -1 until a
     * row is tapped, and read by onResume.
     */
    private int position=-1;
    /**
     * Set just before opening the share page and read in onResume to decide which entry to mark;
     * reset to -1 after handling.
     */
    private int clickType=-1;//1代表红包点击，2代表活动区点击。
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		// init must run before click and loadDataFromServer, because those use the listview,
		// adapter and header views created there.
		init();
		titleBar();
		click();
		loadDataFromServer();
	}

	private void titleBar() {
		mTitleBar =(TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("支付结算", Color.TRANSPARENT);
		mTitleBar.setLeftButtonStyle(STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new OnTitleClickListener() {
			
			@Override
			public void onClick(View view, TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					PaySuccessActivity.this.finish();
					break;

				default:
					break;
				}
			}
		});
	}

	private void init() {
        listview=(ListView) findViewById(R.id.listview);
        View view=LayoutInflater.from(this).inflate(R.layout.pay_success_header, null);
        TextView order_namber=(TextView) view.findViewById(R.id.order_namber);
        txt_intr=(TextView) view.findViewById(R.id.txt_intr);
        red_packet_img=(PaySuccessAdapterImgTwo) view.findViewById(R.id.red_packet_img);
        readpacket_layout=(RelativeLayout) view.findViewById(R.id.readpacket_layout);
        red_packet_intr=(TextView) view.findViewById(R.id.red_packet_intr);
        red_packet_txt=(TextView) view.findViewById(R.id.red_packet_txt);
        red_packet_txt.setClickable(true);
        // The header is added before setAdapter is called below, which older ListView versions
        // require.
        listview.addHeaderView(view);
        // With its own click listener the header takes its own taps, so the list's item listener
        // is not reached with the header's position.
        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		red_packet_txt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Marks the red packet as the share source, so onResume later updates
				// red_packet_txt and reports redpacketBean's itemID.
				clickType=1;
				PaySuccessBean bean=redpacketBean;
			    //打开分享页面。
        		ReportDataUtil.updataClick(PaySuccessActivity.this, "order_sucess_resource", null, null, null);       				
        		ShareActivity.onStar(PaySuccessActivity.this, 5, bean.getContent(), bean.getIcon(), 
        				bean.getContent(), bean.getLink(), "", "",null);
			}
		});
		adapter=new PaySuccessAdapter(this, imageLoader);
        listview.setAdapter(adapter);
        Intent intent=getIntent();
        if(intent!=null){
        	// Kept so that sharedBack can send it along with the shared item's ID.
        	orderNumber=intent.getStringExtra(ORDER_NEMBER); 
        	order_namber.setText(orderNumber);
        }
        
	
	}

	private void click() {
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				// The header occupies list position 0, so the adapter index is itemPosition - 1;
				// tapping the first row under the header gives itemPosition 1 and adapter item 0.
				if (adapter != null && adapter.getCount() >= 1) {
					PaySuccessBean bean = (PaySuccessBean) adapter
							.getItem(itemPosition - 1);
					position = itemPosition - 1;
					if (bean != null) {
						// actionType 1 opens the share page and sets clickType to 2, while 2
						// navigates using the parsed transform target; 0 and 3 do nothing.
						if (bean.getActionType() == 0) {// 无操作。

						} else if (bean.getActionType() == 1) {// 分享操作。
							clickType=2;
							// 打开分享页面。
							ReportDataUtil.updataClick(PaySuccessActivity.this,"order_sucess_resource", null,null, null);
							ShareActivity.onStar(PaySuccessActivity.this,5, bean.getContent(), bean.getIcon(),
											bean.getContent(),
											bean.getLink(), "",
											"", null);
						} else if (bean.getActionType() == 2) {// 跳转其它页面。
						    // type, target and name come from transformTarget's type, target and
						    // title fields, as filled in initData.
						    ActivityUtil.GoToOtherView(PaySuccessActivity.this, bean.getCbBean().getType()
                            		,bean.getCbBean().getTarget(), bean.getCbBean().getName(),"");
						} else if (bean.getActionType() == 3) {

						}

					}

				}

			}

		});
	}

	private void loadDataFromServer() {
		// The connectivity result is stored in the static UrlUtil.isConnected; with no network
		// only a toast is shown and no request is made.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("获取数据中，请稍候...");
			String url=UrlUtil.Endpoint + "spreadinfos";
			// The result arrives in requestHandler, which also dismisses the waiting dialog.
			NetUtil.downloadString(url, null, requestHandler);
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}

	}
    
	/**
	 * 分享成功后，通知服务器分享成功。
	 * @param itemId
	 */
	private void sharedBack(String itemId,String orderNumber){
		// Nothing is sent when itemId is null or empty. The body is a JSON object with itemID and
		// orderNumber, with backslashes stripped from the serialized string.
		if (itemId != null && !"".equals(itemId)) {
			Gson gson=new Gson();
			HashMap<String,Object> uploadjson=new HashMap<String, Object>();
		    uploadjson.put("itemID",itemId);
		    uploadjson.put("orderNumber", orderNumber);
		    String data_str = gson.toJson(uploadjson).replace("\\", "");
		    Log.i("sharedBack",data_str);
		    // The reply goes to sharedBacktHandler, which only shows a toast on failure.
		    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "spreadinfos/sharecallback", data_str, sharedBacktHandler);		    
		}
		    
		
	}
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what values 200, 0 and 201 are handled alike; any other value skips parsing but
			// still dismisses the dialog.
			switch (msg.what) {
			case 200:
			case 0:
			case 201:

				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// Stays 0 when "code" is missing or not an int, so the else branch shows the
					// converted "data" text instead.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							// A JSONException here is swallowed; since initData sets txt_intr
							// before reading "actions", a missing actions array leaves the header
							// and list unfilled.
							initData(jsonString);
						} catch (JSONException e) {
							
						}
					} else {
						JSONObject object = JsonHelper.loadJSON(jsonString);
						try {
							String dataString = object.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
						}
					}
				}
				break;
			}
			// Runs for every message, including what values not handled above.
			dismissWaitingDialog();    //取消等待对话框  
			super.handleMessage(msg);
		}
	};
	private Handler sharedBacktHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("微信分享", msg+"");
			switch (msg.what) {
			case 200:
			case 0:
			case 201:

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
					// Only failure replies are shown; a success code gives no visible feedback.
					if (SyncFlag != 200) {
						JSONObject object = JsonHelper.loadJSON(jsonString);
						try {
							String dataString = object.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
						}
					}
				}
				break;
			}
			dismissWaitingDialog();    //取消等待对话框  
			super.handleMessage(msg);
		}
	};
	/**
	 * 初始化列表头部内容信息。
	 */
    private void initHeader(){
    	// redpacketBean stays null when no action with actionType 1 arrived.
    	if(redpacketBean==null){ //没有红包提示，不显示红包区。
    		readpacket_layout.setVisibility(View.GONE);
       }else{//显示红包区。
    	    readpacket_layout.setVisibility(View.VISIBLE);
    	    String txt=redpacketBean.getRedPacketTip();
    	    // An empty tip keeps whatever text the layout already shows.
    	    if(txt!=null&&!"".equals(txt)){
    	    	red_packet_intr.setText(txt);
    	    }
    	    String url=redpacketBean.getRedPacketBaseImage();
    	    if(url!=null&&!"".equals(url)){
    	    	 // A grey stub while loading, the red packet drawable for an empty or failed URL,
    	    	 // RGB_565 decoding, and caching on disk but not in memory.
    	    	 DisplayImageOptions	options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1)
    					.showImageForEmptyUri(getResources().getDrawable(R.drawable.bl_android_720_xdcg_image_hongbao))
    					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    					.bitmapConfig(Bitmap.Config.RGB_565)
    					.showImageOnFail(getResources().getDrawable(R.drawable.bl_android_720_xdcg_image_hongbao))
    					.cacheInMemory(false).cacheOnDisc(true).resetViewBeforeLoading(true).build();
    				imageLoader.displayImage(url,red_packet_img,options);
    	    }
       }
    }
	public void initData(String jsonString) throws JSONException {
		// Lets only the first actionType 1 entry become the red packet; for types [2,1,1,0], index
		// 1 goes to the header and indexes 0, 2 and 3 go to the list.
		boolean flag=true;
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        // "data", and further down "shareTarget" and "transformTarget", are read as strings and
        // then parsed again as JSON objects.
        JSONObject dataString_obj=JsonHelper.loadJSON(dataString);
        String msg= JsonHelper.getString(dataString_obj,"msg");
        txt_intr.setText(msg);
        //提示信息
        JSONArray actions_list = dataString_obj.getJSONArray("actions");  
        int actions_length=actions_list.length();
        List<PaySuccessBean> mList = new ArrayList<PaySuccessBean>();
        for (int i = 0; i < actions_length; i++) {
			PaySuccessBean psBean=new PaySuccessBean();
			JSONObject obj = JsonHelper.getJSONObject(actions_list, i);  
			psBean.setActionType(JsonHelper.getLong(obj,"actionType"));
			psBean.setRedPacketBaseImage(JsonHelper.getString(obj,"redPacketBaseImage"));
			psBean.setRedPacketTip(JsonHelper.getString(obj,"redPacketTip"));	
			// Every parsed item starts with its clicked state false.
			psBean.setClick(false);
			psBean.setItemID(JsonHelper.getString(obj,"itemID"));
			psBean.setNormalImgURL(JsonHelper.getString(obj,"normalImgURL"));
			psBean.setSuccessImgURL(JsonHelper.getString(obj,"successImgURL"));
			String shareList = JsonHelper.getString(obj, "shareTarget");
			JSONObject share_obj=JsonHelper.loadJSON(shareList);
			psBean.setIcon(JsonHelper.getString(share_obj,"icon"));
			psBean.setContent(JsonHelper.getString(share_obj,"content"));
			psBean.setLink(JsonHelper.getString(share_obj,"link"));
			String transformTargetList = JsonHelper.getString(obj, "transformTarget");
			JSONObject ds_obj=JsonHelper.loadJSON(transformTargetList);
			CategoryBannerBean cbBean=new CategoryBannerBean();
			cbBean.setName(JsonHelper.getString(ds_obj,"title"));
			// The target's description is stored as the banner's photo_url.
			cbBean.setPhoto_url(JsonHelper.getString(ds_obj,"description"));
			cbBean.setTarget(JsonHelper.getString(ds_obj,"target"));
			cbBean.setType(JsonHelper.getString(ds_obj,"type"));	
			psBean.setCbBean(cbBean);
			if(psBean.getActionType()==1&&flag){//取第一个红包
				flag=false;
				redpacketBean=psBean;
			}else{
				mList.add(psBean);
			}	
		}
         // The header is filled only after the loop, because redpacketBean is known only once
         // every action has been scanned.
         initHeader();
         adapter.addDataToFooter(mList);	
	}
    @Override
	protected void onResume() {
		super.onResume();
	    // Browse begin here pairs with the browse end sent in onPause for the same path.
	    ReportDataUtil.updataBrowse(this, "begin", "/trade/paid");
	    // Handled only when MyApplication.shareBack is true; clickType then picks between the red
	    // packet and a list row.
	    if (MyApplication.shareBack) {
			if(clickType==1){//红包点击回调。
				// The button is disabled and greyed out, so the red packet cannot be shared again
				// from this screen.
				red_packet_txt.setClickable(false);
				red_packet_txt.setText("已领取");
				red_packet_txt.setTextColor(getResources().getColor(R.color.grey_color_2));
				red_packet_txt.setBackgroundColor(getResources().getColor(R.color.grey_color_1));
				 sharedBack(redpacketBean.getItemID(),orderNumber);
			}else{
			    // Otherwise the row at the stored position is updated through updataData and its
			    // itemID is reported.
			    if (adapter != null) {				      
					adapter.updataData(position);
					PaySuccessBean bean=(PaySuccessBean) adapter.getItem(position);
					if(bean!=null){
					  String itemId=bean.getItemID();	
					  sharedBack(itemId,orderNumber);
					} 
			    }	
			}
			// Both are reset, so a later resume without a new share does nothing.
			clickType=-1;
			MyApplication.shareBack = false;
		}
	   
    }
    @Override
	protected void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/trade/paid");
	}
    /**
	 * 提供给外面启动此页面的静态方法。
	 * @param context
	 * @param orderNumber
	 */
	public static final void onStar(Context context,String orderNumber) {
		Intent intent = new Intent(context, PaySuccessActivity.class);
		intent.putExtra(ORDER_NEMBER, orderNumber);
		// NEW_TASK lets callers start this page from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	protected void reInitData() {
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared flag so that a share result left over is not applied to a later
		// instance.
		MyApplication.shareBack = false;
	}
}
