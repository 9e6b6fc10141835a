/*
 * Shows the detail screen for one new-arrivals message: a header with an icon, a date and a title,
 * followed by one tappable row per product. The screen is started with a long id extra, and a
 * missing id closes it at once. Otherwise the id is sent to the server, and the reply comes back
 * through requestHandler on the main thread. The handler checks the response code and passes good
 * replies to initData, which fills the shared fields icon, lastUpdated, title and list before
 * calling init to rebuild the views from them. Browse start and end events for the same id are
 * reported on resume and pause.
 */
package com.vellarex.haigou.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.msg.bean.TodaysNewsBean;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaysNewActivity extends BaseActivity
{
	
	private TitleBar mTitleBar;
	private DisplayImageOptions	options;
	/**
	 * One shared loader instance serves both the header icon and every product photo on this
	 * screen.
	 */
	protected ImageLoader	imageLoader	= ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<TodaysNewsBean> list = null;
	/**
	 * -1 is the sentinel for "no id given"; onCreate finishes the screen when the extra is missing
	 * and getLongExtra falls back to it.
	 */
	private long id = -1l;
	/**
	 * Extra key written by onStar and read in onCreate; both sides must use this same constant.
	 */
	private static final	String ID = "id_";
	/// json数据
	private String	icon;	
	/**
	 * Filled by initData from the reply and read by init; each product bean also copies these
	 * three values.
	 */
	private String	lastUpdated;			
	private String	title;
	/**
	 * Created on the thread that builds the activity, so the download result is handled there. The
	 * what values 0, 200 and 201 all mean msg.obj carries the reply JSON text. Any other what
	 * value skips parsing but still reaches the dialog dismissal below.
	 */
	private Handler requestHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null)
				{
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// Stays 0 when the reply has no "code", which sends the flow to the error
					// branch and makes it read "data" as an error text.
					int	SyncFlag = 0;
					try
					{
						SyncFlag = messageContents_obj
								.getInt("code");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Only 200 leads to parsing and drawing. 401 goes to the error handler that
					// takes this activity, and any other code shows the converted "data" text as a
					// toast.
					if (SyncFlag == 200)// 200:成功 401 未认证
					{
						try {
							initData(jsonString);
						} catch (JSONException e) {
						}
					} else
					{
						try
						{
							if (SyncFlag == 401)
							{
								UrlUtil.ConvertErrorInfo(TodaysNewActivity.this);
							} else
							{
								String	dataString = messageContents_obj.getString("data");
							
								showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}

						} catch (JSONException e1)
						{
							e1.printStackTrace();
						}

					}
				}
				break;

			}
			// Runs for every message, so the waiting dialog closes whether the request succeeded,
			// failed or was never parsed.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todays_new_layout);
		// Grey placeholders show while loading, for an empty URI and on failure. Images are cached
		// on disk only, and the view is cleared before each load.
		options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.color.grey_color_1)
				.cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true).build();
		// The title bar is set up before the request starts, so the header and back button work
		// while data is loading.
		titleBar();
		Intent intent = getIntent();
		if(intent == null){
			finish();
		}else{
			id = intent.getLongExtra(ID, -1l);
			if(id == -1){
				finish();
			}else{
				
				try {
					loadDataFromServer(id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Opens a browse record keyed by the same path that onPause closes, so the two always pair
		// on this id.
		ReportDataUtil.updataBrowse(this,"begin","/msg_center/new/"+id);  
	}
	@Override
	protected void onPause() {
	
		super.onPause();
		ReportDataUtil.updataBrowse(this,"end","/msg_center/new/"+id);  
	}
	/**
	 * Rebuilds the whole content area from the current fields. removeAllViews comes first, so
	 * calling it again after a reload replaces the rows instead of appending. The title text is
	 * added first, then one inflated row for each non-null bean in order. list must already be
	 * set, which initData ensures before calling it.
	 */
	private void init(){
		LinearLayout	parent_layout = (LinearLayout)findViewById(R.id.parent_layout);
		parent_layout.removeAllViews();
		TextView	date = (TextView)findViewById(R.id.date);
		ImageView	icon_img = (ImageView)findViewById(R.id.icon);
		imageLoader.displayImage(icon, icon_img, options, animateFirstListener);
		date.setText(lastUpdated);
		TextView	tip = new TextView(this);
		LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A bottom margin of 15 pixels separates the title from the first product row.
		params.setMargins(0, 0, 0, 15);
		tip.setLayoutParams(params);
		tip.setTextSize(17);
		tip.setTextColor(getResources().getColor(R.color.black));
		tip.setGravity(Gravity.LEFT);
		tip.setText(title);
		parent_layout.addView(tip);
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int j = 0,length = list.size(); j < length; j++){
			// Declared final so each row's click listener captures its own bean.
			final TodaysNewsBean	bean = list.get(j);
			if(bean != null){
				RelativeLayout	layout = (RelativeLayout)inflater.inflate(R.layout.todays_new_sublayout, null);
				ImageView	photo = (ImageView)layout.findViewById(R.id.photo);
				TextView	productName = (TextView)layout.findViewById(R.id.productName);
				TextView	salePrice = (TextView)layout.findViewById(R.id.salePrice);
				imageLoader.displayImage(bean.getPhoto(), photo, options,animateFirstListener);
				productName.setText(bean.getName());
				salePrice.setText(bean.getSalePrice());
				layout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// The special flag picks which detail screen opens; both receive the
						// product id as a string under the key "id".
						if(bean.isSpecial()){
							Intent	it = new Intent(TodaysNewActivity.this,SpecialProductDetailsActivity.class);
							it.putExtra("id", bean.getProductId());
							TodaysNewActivity.this.startActivity(it);
						}else{
							Intent it = new Intent(TodaysNewActivity.this,ProductDetailsActivity.class);
							it.putExtra("id", bean.getProductId());
							TodaysNewActivity.this.startActivity(it);
						}
					}
					
				});
				parent_layout.addView(layout);
			}
		}
	}
	private void titleBar(){
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("今日上新", 0);
		mTitleBar
				.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener()
				{

					@Override
					public void onClick(View view,
							TitleBar.TITLE_CHILDVIEW_FLAG flag)
					{

						switch (flag)
						{
						case CHILD_LEFT_BUTTON:
							finish();
							break;
						}
					}
				});
	}
	@Override
	protected void reInitData()
	{}
	/**
	 * When connected, starts an asynchronous download whose result is posted to requestHandler.
	 * When offline, it closes any waiting dialog and shows a toast, and nothing is posted.
	 */
	public void loadDataFromServer(long id) throws JSONException
	{
		if (UrlUtil.isConnected)
		{
			NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/new_arrival_detail/"+id, null, requestHandler);
		} else
		{
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}
	public void loadMoreDataFromServer() throws JSONException
	{
		if (UrlUtil.isConnected)
		{
			showWaitingDialog("");
		}else
		{
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}
	
	/**
	 * The reply's "data" field is itself JSON text, so it is parsed a second time. For example, a
	 * products array of 3 objects yields 3 beans, each carrying the shared header values. The list
	 * is emptied first, so a new reply replaces earlier products. If "data" does not parse, the
	 * list stays empty and init is not called, so the previous views remain.
	 */
	private void initData(String jsonString) throws JSONException
	{
		
		String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if(list == null){
			list = new ArrayList<TodaysNewsBean>();
		}else{
			list.clear();
		}
		if (dataString_obj != null)
		{	
			icon = JsonHelper.getString(dataString_obj, "icon");
			lastUpdated = JsonHelper.getString(dataString_obj, "lastUpdated");
			title = JsonHelper.getString(dataString_obj, "title");
			// With no "products" key, the list stays empty and init shows only the header and
			// title.
			if(dataString_obj.has("products")){
				JSONArray	dataString_array = JsonHelper.getJSONArray(dataString_obj, "products");
				if(dataString_array != null){
					for(int i = 0,length = dataString_array.length();i < length; i++){
						JSONObject	obj = JsonHelper.getJSONObject(dataString_array, i);
						TodaysNewsBean	todaysNewsBean = new TodaysNewsBean();
						todaysNewsBean.setLastUpdated(lastUpdated);
						todaysNewsBean.setIcon(icon);
						todaysNewsBean.setTitle(title);
						todaysNewsBean.setProductId(JsonHelper.getString(obj, "id"));
						todaysNewsBean.setSalePrice(JsonHelper.getString(obj, "salePrice"));
						todaysNewsBean.setPhoto(JsonHelper.getString(obj, "photo"));
						todaysNewsBean.setName(JsonHelper.getString(obj, "name"));
						todaysNewsBean.setSpecial(JsonHelper.getBoolean(obj, "special"));
						list.add(todaysNewsBean);
					}
				}
			}
			init();
		}
		
	}
	/**
	 * The set of shown URIs is static, so it is shared by every listener instance for the life of
	 * the process. An image fades in over 500 ms only the first time its URI completes; later
	 * loads of the same URI appear without animation.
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
	 * Static launcher that puts the id under the shared key. FLAG_ACTIVITY_NEW_TASK lets a context
	 * that is not an activity start this screen.
	 */
	public static final void onStar(Context context,long id)
	{
		Intent	intent = new Intent(context,TodaysNewActivity.class);
		intent.putExtra(ID,id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
