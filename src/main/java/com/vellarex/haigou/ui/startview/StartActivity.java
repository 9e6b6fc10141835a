/*
 * Shows a fullscreen start screen for four seconds, fetches homepage data in the background, then
 * moves to the next screen. The alpha animation does not visibly fade anything. Its start begins
 * the request and its end calls ShowNextView. The request runs through NetUtil and returns to
 * requestHandler. That handler stores a response whose "code" is 200 in a local file and parses
 * its currency rates into MyApplication.mCurrencyBeans. Navigation does not wait for the response:
 * after 4000 ms the next screen opens whether or not data arrived.
 */
package com.vellarex.haigou.ui.startview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.HomeCategoryBean;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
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

public class StartActivity extends BaseListViewActivity {
	
	private View view;
    public ArrayList<CurrencyBean> mCurrencyBeans;//汇率
    public static ArrayList<HomeCategoryBean> mHomeCategoryBeans;
	
	/**
	 * Length of the start screen in milliseconds; the animation keeps alpha at 1.0 for this long,
	 * so it acts as a timer rather than a fade.
	 */
	private final static int mDuring_Time = 4000;
	private final static float mAlpha_End = 1.0f;
	public static Boolean SplashClicked = false;
	private SharedPreferences mSettingsUser = null;
	/**
	 * Name of the file that holds the raw homepage response, written through FileUtil.localSave in
	 * FileUtil.FILE_DATA_PATH.
	 */
	private final String PREFERENCES_FILE_NAME = "home_file_main";
	
	/**
	 * Preferences "splashinfo": this class only reads the "visiable", "photo", "type" and "target"
	 * keys, in ShowNextView.
	 */
	private SharedPreferences mSplashInfo = null;
	private Boolean SplashShowed = false;
	
	ImageLoader mImageLoader;//加载图片类
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		setContentView(R.layout.enter_anim);
		view = findViewById(R.id.fscreen);
		
		mImageLoader = imageLoader;
		
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
		
		// Two preference files feed the routing decision: "splashinfo" decides whether the advert
		// screen appears, and "MyPrefsFile" decides whether the guide appears.
		mSplashInfo = getSharedPreferences("splashinfo", Context.MODE_PRIVATE);
		mSettingsUser = getSharedPreferences("MyPrefsFile", 0);
		
		// Start and end alpha are both 1.0, so the view never changes; only the listener callbacks
		// at start and end matter.
		AlphaAnimation alphaAnimation = new AlphaAnimation(mAlpha_End, mAlpha_End);		
		alphaAnimation.setDuration(mDuring_Time);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				ShowNextView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
				// The request starts when the animation starts, so it has the full 4000 ms to
				// complete before this activity finishes.
				loadDataFromServer();//请求广告首页
			}
			
		});
		
		// Starting the animation triggers both the network request (on start) and the navigation
		// (on end).
		view.startAnimation(alphaAnimation);
	}
   

    /**
     * Picks one of three screens and finishes this one so Back does not return here. For example,
     * on a first launch "user_guide_home" is absent and defaults to true, so NewGuideActivity
     * opens. Once that key is false and "visiable" is true, StartAdvertActivity opens with photo,
     * type and target extras, each defaulting to "" when missing. Otherwise HomePageActivity
     * opens.
     */
    private void ShowNextView(){
    	if(mSettingsUser != null){
        	
        	if(mSettingsUser.getBoolean("user_guide_home", true)){
        	    Intent it = new Intent(this, NewGuideActivity.class);
        	    startActivity(it);
        	    finish();
        	}else{
        		
        		if(mSplashInfo != null){
            		if(mSplashInfo.getBoolean("visiable", false)){
            		    Intent it = new Intent(this, StartAdvertActivity.class);
            		    it.putExtra("photo", mSplashInfo.getString("photo", ""));
            		    it.putExtra("type", mSplashInfo.getString("type", ""));
            		    it.putExtra("target", mSplashInfo.getString("target", ""));
            		    startActivity(it);
            		    finish();
            		}else{
            			Intent it = new Intent(this, HomePageActivity.class);
            			startActivity(it);
            	        finish();
            		}
            	}else{
            		Intent it = new Intent(this, HomePageActivity.class);
            		startActivity(it);
                    finish();
            	}
        	}
        }else{
        	// With no user preferences object, the guide is shown, the same as the first-launch
        	// default.
        	Intent it = new Intent(this, NewGuideActivity.class);
        	startActivity(it);
        	finish();
        }
    }

    
    /**
     * Receives the server reply. Only what values 0, 200 and 201 are handled, and msg.obj must be
     * the JSON text. SyncFlag stays 0 when "code" is missing or unreadable, so nothing is saved.
     * For example, {"code":200,"data":{...}} is both written to disk and passed to initRatesData.
     */
    private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {

					int SyncFlag = 0;
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					if (messageContents_obj != null) {
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								FileUtil.localSave(jsonString,
										FileUtil.FILE_DATA_PATH, PREFERENCES_FILE_NAME);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								initRatesData(jsonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					} else {
						// A body that JsonHelper cannot parse returns early, skipping
						// super.handleMessage.
						return;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
    
    
    /**
     * Builds the request body
     * {"data":{"photos":[{"type":"tabbarItem","limit":"5"}],"rates":{},"specialActivity":{"limit":10},"specialActivityWillStart":{"limit":10},"theme":{"type":"title","subtype":"subtitle"}}}.
     * The photos limit goes out as the string "5" and the other limits as the number 10. Of the
     * reply, only "rates" is read in this class.
     */
    private void loadDataFromServer() {
		// Check to make sure that we have a connection to the Internet before attempting
		// to load data.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			//首页广告数据
			Gson gson = new Gson();
			String data_str;
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			HashMap<String, Object> map5 = new HashMap<String, Object>();
			map5.put("type", "tabbarItem");
			map5.put("limit", "5");
			List<HashMap> photos = new ArrayList<HashMap>();
			photos.add(map5);
			HashMap<String, Object> specialActivity_limit = new HashMap<String, Object>();
			specialActivity_limit.put("limit", 10);
			HashMap<String, Object> specialActivityWillStart_limit = new HashMap<String, Object>();
			specialActivityWillStart_limit.put("limit", 10);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("photos", photos);
			data.put("rates", new HashMap<String, Object>());
			data.put("specialActivity", specialActivity_limit);
			data.put("specialActivityWillStart", specialActivityWillStart_limit);
			HashMap<String, Object> theme = new HashMap<String, Object>();
			theme.put("type", "title");
			theme.put("subtype", "subtitle");
			data.put("theme", theme);
			uploadjson.put("data", data);   
			data_str = gson.toJson(uploadjson);
			
			// Every backslash is stripped from the serialized text before it is sent.
			data_str = data_str.replace("\\", "");
			
			Log.i("jsontest", data_str);
			
			//网络请求数据		
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/002/homepage/0", data_str, requestHandler);
		}else{
			showToast("网络不可用...");
		}
	}
    
    /**
     * Reads "data" with getString and parses it again, and does the same for "rates", so each part
     * is handled as JSON text. If "rates" is absent, the previous currency list is left untouched.
     * Each entry in "currencies" becomes a CurrencyBean. Its "rate" value goes into the
     * reference-price field.
     */
    private void initRatesData(String jsonString) throws JSONException {
		String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		
		if(dataString_obj.has("rates")){
			// The list is reused and cleared rather than replaced, so the object already held by
			// MyApplication is emptied and refilled.
			if(mCurrencyBeans == null){
				mCurrencyBeans = new ArrayList<CurrencyBean>();
			}else{
				mCurrencyBeans.clear();
			}
			String rateString = dataString_obj.getString("rates");
			JSONArray currency_list = JsonHelper.loadJSON(rateString).getJSONArray("currencies");
			int currency_length = currency_list.length();
			for (int i = 0; i < currency_length; i++) {
				CurrencyBean mCurrencyItem = new CurrencyBean();
				JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
				mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
				mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
				mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
				mCurrencyItem.setSymbol(JsonHelper.getString(obj, "symbol"));
				mCurrencyBeans.add(mCurrencyItem);
			}
			
			// Shares this list instance globally rather than a copy, so later calls to this method
			// change what MyApplication exposes.
			MyApplication.mCurrencyBeans = mCurrencyBeans;
		}
	}

}
