/*
 * Hosts the home screen: a title bar, a scrollable strip of server-defined tabs, and one child
 * fragment per content tab. Tab data comes from the "index_data" endpoint, or from a cached copy
 * of it when offline or when the request fails. onActivityCreated starts the server-time and tab
 * requests, then runs a 5-second delayed batch: floating ad, app update check, splash data,
 * splash-click routing and address version check. Each network call answers on its own Handler,
 * and a success is a message code of 0, 200 or 201 carrying the JSON text. Several static fields
 * here, and on MyApplication and HomePageActivity, hold state that other classes can read or set.
 */
package com.vellarex.haigou.ui.homeview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TitleHeighView;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.SplashBean;
import com.vellarex.haigou.qr_codescan.MipcaActivityCapture;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.CollectionDetailsActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.bean.FloatBean;
import com.vellarex.haigou.ui.homeview.bean.HomeTabBean;
import com.vellarex.haigou.ui.homeview.citydb.CityDB;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.msg.MsgActivity;
import com.vellarex.haigou.ui.searchview.SearchNewActivity;
import com.vellarex.haigou.ui.special.SpecialDetails;
import com.vellarex.haigou.ui.special.SpecialSetActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.SharePreferenceUtil;
import com.vellarex.haigou.utils.UploadAppUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.MessageCount;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment {

	/**
	 * Root view set in onCreateView; titleBar, initTabColumn, loadNetWork and createFloatView all
	 * look up children in it, so none of them may run before onCreateView.
	 */
	private View mView;
	public static CityDB cityDB = null;
	/**
	 * Tab id of the child page currently shown, or -1 until one is. It builds the "/template/<id>"
	 * browse-report path and the float-ad report key, and being static it is shared by every
	 * instance.
	 */
	public static int fragmentID=-1;

	/**
	 * Tab descriptors in server order; initData never adds null, so index i here matches child i
	 * of mRadioGroupContent and entry i of tablist.
	 */
	private ArrayList<HomeTabBean> mHomeTabBeans = null;
	private HorizontalScrollView mColumnHorizontalScrollView;
	private TextView txt_line;
	private LinearLayout mRadioGroupContent;
	/**
	 * Title TextViews of the tab strip, kept in tab order so isSelectTabTextview can move the
	 * selected state by index.
	 */
	private List<TextView> tablist = null;
	public static ImageView home_msg_remind;
	private TitleHeighView layout_bg;
	private ImageView  home_search,home_scan_code;
	private LinearLayout home_msg_layout;
	/**
	 * Set by initData only when the tab with id 0 carries a "displaySpecial" key; otherwise it
	 * keeps its earlier value, initially true.
	 */
	public static boolean showHomeMainSpecial=true;
	
	//更新app时
	private int update_code;
	public static boolean isupdate=false;

	// 闪屏部分
	public ArrayList<SplashBean> mSplashBeans;
	public ArrayList<CurrencyBean> mCurrencyBeans;
	public SplashBean mSplashItem = null;
	/**
	 * "splashinfo" preferences holding the one splash that is currently active; opened before the
	 * delayed task, because initSplashData writes to it.
	 */
	private SharedPreferences mSplashInfo = null;
	// 顶部消息数
	public static MessageCount msgCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the fragment container attaches the view itself after it
		// is returned.
		mView = inflater.inflate(R.layout.home_listview, null);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so mView is already set for the title-bar lookups.
		titleBar();
		mColumnHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
		txt_line=(TextView) view.findViewById(R.id.txt_line);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// fm and fragments must exist before loadDataFromServer, because when offline it parses
		// the cache right away and initData adds child fragments through them.
		fragments=new ArrayList<Fragment>();
		fm = getChildFragmentManager();
		// Must be created before loadServerTime, whose offline branch and failure handler read the
		// saved times from it; requestAddressHandler later replaces this shared field with the
		// "address_version" store.
		sharePreferenceUpdateAddress = new SharePreferenceUtil(getActivity(),"serverTime_1");
		loadServerTime();
		try {
			loadDataFromServer();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mSplashInfo = getActivity().getSharedPreferences("splashinfo",Context.MODE_PRIVATE);
		// Secondary work waits 5000 ms so the tab content loads first; the five calls then run in
		// the order shown.
		final Handler handler=new Handler();
		handler.postDelayed(new Runnable(){
            @Override
            public void run(){
            	// The fragment may be detached during the delay; without this guard the calls
            	// below would get a null activity.
            	if (!isAdded() || getActivity() == null) {
            		return;
            	}
            	loadFloatView();// 加载浮动广告栏
            	updateAppFrom();// 检查更新
            	loadSplashData();// 加载闪屏页
            	splashClicked();
            	updateAddress(); //更新收货地址
                handler.removeCallbacks(this);
           }
        }, 5000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a browse record only while this page is the selected one in its host and a child
		// tab has been shown; onPause closes the same record with "end".
		if (selectedFragment&&fragmentID!=-1) {
			ReportDataUtil.updataBrowse(getActivity(), "begin","/template/"+fragmentID);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (selectedFragment&&fragmentID!=-1) {
			ReportDataUtil.updataBrowse(getActivity(), "end","/template/"+fragmentID);
		}
	}

	private void titleBar() {

		// 标题栏
		layout_bg = (TitleHeighView) mView.findViewById(R.id.layout_bg);
		
		home_msg_layout = (LinearLayout) mView.findViewById(R.id.home_msg_layout);
		home_msg_remind = (ImageView) mView.findViewById(R.id.home_msg_remind);
		home_search = (ImageView) mView.findViewById(R.id.home_search);
		home_scan_code = (ImageView) mView.findViewById(R.id.home_scan_code);
		
		// The scan button is shown only when the online parameter "scanbtnflag" is exactly "1"; a
		// missing or different value hides it while keeping its layout space.
		String scanbtnflag = MobclickAgent.getConfigParams(getActivity(), "scanbtnflag");
		if(scanbtnflag!=null && !"".equals(scanbtnflag) && scanbtnflag.equals("1")){
			home_scan_code.setVisibility(View.VISIBLE);
		}else{
			home_scan_code.setVisibility(View.INVISIBLE);
		}

		home_msg_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// toMsg declares IOException, so the click handler must catch it.
				try {
					toMsg();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		home_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchNewActivity.onStar(getActivity());
			}
		});
		
		home_scan_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toScanCodeToBuy();
			}
		});

	}
	
	/**
	 * 更新收货地址
	 * */
	private SharePreferenceUtil sharePreferenceUpdateAddress = null;
	/**
	 * "home_file_0" names the cached index_data JSON under FileUtil.FILE_DATA_PATH; "home_address"
	 * names the file the address data is downloaded into.
	 */
	private final String PREFERENCES_FILE_NAME_HEADER = "home_file_0", PREFERENCES_ADDRESS="home_address";
	private String PREFERENCES_ADDRESS_VERSION = "address_version";
	/**
	 * Asks the server for the current address data version; requestAddressHandler compares it with
	 * the stored one.
	 */
	private void updateAddress(){
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			String url = UrlUtil.Endpoint + "address_verion";
			NetUtil.downloadString(url, null, requestAddressHandler);
		}
	}
	
	/**
	 * Reads "ver" and "file_url" from the reply and downloads only when the server version is
	 * greater than the stored "ver_code" (0 if never stored). Example: stored 3 and server 4
	 * starts a download; server 3 does nothing. Any exception is swallowed, which leaves the
	 * stored version unchanged.
	 */
	private Handler requestAddressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功返回
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					try {
						// Points the shared field at the "address_version" store, so
						// dowmloadAppHandler writes ver_code to the same file it was read from.
						sharePreferenceUpdateAddress = new SharePreferenceUtil(getActivity(),PREFERENCES_ADDRESS_VERSION);
						update_code = JsonHelper.getInt(messageContents_obj, "ver");
						int ver_code =sharePreferenceUpdateAddress.getInteger("ver_code", 0);
						String url = JsonHelper.getString(messageContents_obj, "file_url");

						if (update_code > ver_code) {
							NetUtil.downloadAddress(getActivity(), url,FileUtil.FILE_DATA_PATH+PREFERENCES_ADDRESS, dowmloadAppHandler);
						}
					} catch (Exception e1) {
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
	 * Only message code 2 from the address download stores the new version, so a download that
	 * does not finish is attempted again on the next check.
	 */
	private Handler dowmloadAppHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				sharePreferenceUpdateAddress.setInteger("ver_code", update_code);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 获取服务器当前时间
	 * */
	public void loadServerTime() {
		// Offline, the server/local time pair from the last successful request is restored, or 0
		// for both if none was ever saved.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			String url = UrlUtil.Endpoint + "server_data/current_time";
			NetUtil.downloadString(url, null, requestTimeHandler);
		}else{
			MyApplication.serverTime = sharePreferenceUpdateAddress.getLong("servertime", 0);
			MyApplication.currentTime = sharePreferenceUpdateAddress.getLong("nativetime", 0);
		}
	}
	
	/**
	 * Records the server time together with the local clock at the moment the reply arrives, and
	 * saves both. Any non-success code restores the saved pair instead.
	 */
	private Handler requestTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					MyApplication.serverTime = JsonHelper.getLong(messageContents_obj,"data");
					MyApplication.currentTime = System.currentTimeMillis();
					sharePreferenceUpdateAddress.setLong("servertime",MyApplication.serverTime);
					sharePreferenceUpdateAddress.setLong("nativetime",MyApplication.currentTime);
					
				}
				break;
			// 请求失败时使用本地保存的时间
			default:
				MyApplication.serverTime=sharePreferenceUpdateAddress.getLong("servertime", 0);
				MyApplication.currentTime= sharePreferenceUpdateAddress.getLong("nativetime", 0);
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 从服务器获取首页首页数据
	 * */
	public void loadDataFromServer() throws JSONException {
		// Online, the request answers on requestHandler; offline, the cached JSON is parsed
		// synchronously and any waiting dialog is closed.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			String url = UrlUtil.Endpoint + "index_data";
			NetUtil.downloadString(url, null, requestHandler);
		} else {
			loadLocalResource();
			dismissWaitingDialog();
		}
	}

	/**
	 * On code 200, the handler records the update time, hides the reload view, caches the raw JSON
	 * and then builds the tabs. Saving comes before parsing, so a parse failure still leaves the
	 * new response cached. A code of 401 goes to UrlUtil.ConvertErrorInfo with the activity; any
	 * other code shows its "data" text as a toast. A transport failure falls back to the local
	 * cache.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功返回
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// Unparseable text returns here, before the waiting dialog is dismissed at the
					// end of the method.
					if(messageContents_obj ==null) return;
					// Stays 0 when "code" is missing, which sends the reply into the error branch.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						// 如果数据有更新，就更新本地更新时间
						setUpdateDateTime(System.currentTimeMillis());
						loadNetWork(true);
						try {
							FileUtil.localSave(jsonString,FileUtil.FILE_DATA_PATH, PREFERENCES_FILE_NAME_HEADER);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							initData(jsonString);
						} catch (JSONException e) {
						}
					} else {
						
						JSONObject messageContents_obj2 = JsonHelper.loadJSON(jsonString);
						try {
							if(SyncFlag == 401){
								UrlUtil.ConvertErrorInfo(getActivity());
							}else{
								String data = messageContents_obj2.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(data));
							}
						} catch (JSONException e) {
							dismissWaitingDialog();
						}
					}
				}
				break;
			// 请求失败时加载本地缓存
			default:
				loadLocalResource();
				break;
			}
			// Reached on every path except the early return above.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};

	/**
	 * 加载汇率数据
	 * */
	public void initRatesData(String jsonString) throws JSONException {
		
		JSONObject obj = JsonHelper.loadJSON(jsonString);
		String d=obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(d);
		if(dataString_obj.has("rates")){
			if (mCurrencyBeans == null) {
				mCurrencyBeans = new ArrayList<CurrencyBean>();
			} else {
				mCurrencyBeans.clear();
			}
			String rateString=dataString_obj.getString("rates");
			JSONArray currency_list = JsonHelper.loadJSON(rateString)
					.getJSONArray("currencies");
			int currency_length = currency_list.length();
			for (int i = 0; i < currency_length; i++) {
				CurrencyBean mCurrencyItem = new CurrencyBean();
				JSONObject obj2 = JsonHelper.getJSONObject(currency_list, i);
				mCurrencyItem.setName(JsonHelper.getString(obj2, "name"));
				mCurrencyItem.setCode(JsonHelper.getString(obj2, "code"));
				mCurrencyItem.setRefePrice(JsonHelper.getString(obj2, "rate"));
				mCurrencyItem.setSymbol(JsonHelper.getString(obj2, "symbol"));
				mCurrencyBeans.add(mCurrencyItem);
			}
			MyApplication.mCurrencyBeans=mCurrencyBeans;
		}
	}

	/**
	 * 加载本地缓存
	 * */
	public void loadLocalResource() {
		try {
			File files = new File(FileUtil.FILE_DATA_PATH,PREFERENCES_FILE_NAME_HEADER);
			if (files.exists()) {
				showWaitingDialog("");
				String jsonData = FileUtil.loadLocalFile(getActivity(),PREFERENCES_FILE_NAME_HEADER);
				if(jsonData !=null && !"".equals(jsonData)){
					initData(jsonData);
				}
				dismissWaitingDialog();
			} else {
				loadNetWork(false);
			}
		} catch (Exception e) {
			dismissWaitingDialog();
			loadNetWork(false);
		} finally {
			// Closes the dialog on every path, including after an exception.
			dismissWaitingDialog();
		}
	}

	/**
	 * 写入更新时间到SharedPreferences中
	 * 
	 * @param nowTime
	 */
	private void setUpdateDateTime(long nowTime) {
		// Stores the time of the last successful home-data sync under a key with suffix "0".
		SharePreferenceUtil sdLastUpdateTime = new SharePreferenceUtil(getActivity(),"home_last_updatetime");
		sdLastUpdateTime.setLong("home_last_updatetime_" + "0", nowTime);
	}

	/**
	 * 从服务器获取闪屏页数据
	 * */
	private void loadSplashData() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			String url = UrlUtil.Endpoint + "splashes";
			// Uses NetUtil.getInfo rather than downloadString; the reply still arrives on
			// SplashHandler with the same success codes.
			NetUtil.getInfo(url, null, SplashHandler);
		}
	}

	private Handler SplashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功返回
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				try {
					// The raw reply is saved to the "splashes" file before its code is checked, so
					// a non-200 reply is saved as well.
					FileUtil.localSave(jsonString,FileUtil.FILE_DATA_PATH, "splashes");
				} catch (Exception e) {
					e.printStackTrace();
				}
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
							initSplashData(jsonString);
						} catch (JSONException e) {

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
	 * Parses the "data" array into SplashBeans, then picks the splash to show. "visiable" is first
	 * set to false, and every entry whose begin time is before now and end time after now
	 * overwrites the stored fields. The last active entry in list order therefore wins: with A
	 * active, B expired and C active, C is stored. Times are parsed as "yyyy-MM-dd HH:mm:ss" in
	 * the default time zone.
	 */
	public void initSplashData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray splash_list = null;
		try {
			splash_list = messageContents_obj.getJSONArray("data");
		} catch (Exception e) {
		}
		// A missing or non-array "data" leaves both the list and the stored splash untouched.
		if (splash_list == null) {
			return;
		}
		int categories_length = splash_list.length();
		if (mSplashBeans == null) {
			mSplashBeans = new ArrayList<SplashBean>();
		} else {
			mSplashBeans.clear();
		}

		for (int i = 0; i < categories_length; i++) {
			mSplashItem = new SplashBean();
			JSONObject obj = JsonHelper.getJSONObject(splash_list, i);
			mSplashItem.setId(JsonHelper.getString(obj, "id"));
			mSplashItem.setName(JsonHelper.getString(obj, "name"));
			mSplashItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mSplashItem.setTarget(JsonHelper.getString(obj, "target"));
			mSplashItem.setType(JsonHelper.getString(obj, "type"));
			mSplashItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mSplashItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mSplashBeans.add(mSplashItem);
		}

		// Resets visibility before scanning, so if no entry is active the splash stays hidden.
		SharedPreferences.Editor editor1 = mSplashInfo.edit();
		editor1.putBoolean("visiable", false);
		editor1.commit();
		if (mSplashBeans != null && mSplashBeans.size() > 0) {
			for (int i = 0; i < mSplashBeans.size(); i++) {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date BeginDate = df.parse(mSplashBeans.get(i).getBeginTime());
					Date EndDate = df.parse(mSplashBeans.get(i).getEndTime());
					if (BeginDate.getTime() < System.currentTimeMillis()&& EndDate.getTime() > System.currentTimeMillis()) {
						SharedPreferences.Editor editor = mSplashInfo.edit();
						editor.putBoolean("visiable", true);
						editor.putString("id", mSplashBeans.get(i).getId());
						editor.putString("name", mSplashBeans.get(i).getName());
						editor.putString("photo",mSplashBeans.get(i).getPhoto());
						editor.putString("target", mSplashBeans.get(i).getTarget());
						editor.putString("type", mSplashBeans.get(i).getType());
						editor.putString("beginTime",mSplashBeans.get(i).getBeginTime());
						editor.putString("endTime", mSplashBeans.get(i).getEndTime());
						editor.commit();
					}
				} catch (ParseException e) {
				}
			}
		}

	}

	/**
	 * 闪屏页被点击时
	 * */
	private void splashClicked() {
		// Handles a splash tap recorded by HomePageActivity, using its stored id and type. The
		// type is matched case-insensitively to one of six screens; PAGE opens WEBURL plus the id
		// in a web view, and the other types pass the id as the "id" extra. An unknown type opens
		// nothing.
		if (HomePageActivity.SplashIsClicked) {
			// The flag is cleared before the network check, so a tap made while offline is not
			// handled later.
			HomePageActivity.SplashIsClicked = false;
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				String splash_id = HomePageActivity.SplashId;
				String splash_type = HomePageActivity.SplashType;
				if (splash_id != null && splash_type != null && !"".equals(splash_id) && !"".equals(splash_type)){
					if (splash_type.equalsIgnoreCase("PRODUCT")) {
						Intent it = new Intent(getActivity(),ProductDetailsActivity.class);
						it.putExtra("id", splash_id);
						getActivity().startActivity(it);
					} else if (splash_type.equalsIgnoreCase("COLLECTION")) {
						Intent it = new Intent(getActivity(),CollectionDetailsActivity.class);
						it.putExtra("id", splash_id);
						getActivity().startActivity(it);
					} else if (splash_type.equalsIgnoreCase("PAGE")) {
						Intent it = new Intent(getActivity(),WebViewActivity.class);
						it.putExtra("WebSiteUrl", UrlUtil.WEBURL + splash_id);
						getActivity().startActivity(it);
					} else if (splash_type.equalsIgnoreCase("ACTIVITY")) {
						Intent it = new Intent(getActivity(),ActivityListView.class);
						it.putExtra("id", splash_id);
						getActivity().startActivity(it);
					} else if (splash_type.equalsIgnoreCase("SPECIALSET")) {
						Intent it = new Intent(getActivity(),SpecialSetActivity.class);
						it.putExtra("id", splash_id);
						getActivity().startActivity(it);
					} else if (splash_type.equalsIgnoreCase("SPECIAL")) {
						Intent it = new Intent(getActivity(),SpecialDetails.class);
						it.putExtra("id", splash_id);
						getActivity().startActivity(it);
					}
				}
			}
		}
		// Cleared on every call, whether or not a tap was handled, so stale values are never
		// reused.
		HomePageActivity.SplashId = null;
		HomePageActivity.SplashType = null;
	}

	/**
	 * 根据在线参数选择检查更新App的方式
	 * */
	private void updateAppFrom() {
		// Refreshes the online parameters, then reads "updateflag". A missing or empty value
		// counts as "1" and uses the Umeng update agent on any network type; any other value uses
		// uodateApp.
		MobclickAgent.updateOnlineConfig(getActivity());
		String updateFlag = MobclickAgent.getConfigParams(getActivity(),"updateflag");
		if(updateFlag==null || "".equals(updateFlag)){
			updateFlag = "1";
		}
		if(updateFlag.equals("1")){
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(getActivity());
		}else{
			uodateApp();
		}
	}
	
	/**
	 * 检查更新App
	 * */
	private void uodateApp() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			// Runs the update check through UploadAppUtil, giving it the title bar view; offline
			// only a toast is shown.
			UploadAppUtil uploadFileUtil = new UploadAppUtil(getActivity(),layout_bg);
			uploadFileUtil.updateApp();
		} else {
			showToast("网络连接错误...");
		}
	}
	
	/**
	 * 扫码进入购物车
	 * */
	public void toScanCodeToBuy() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		intent.putExtra("from", 10001);
		// CLEAR_TOP removes activities above an existing scanner instance instead of stacking a
		// second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * 进入消息
	 * @throws IOException 
	 * */
	public void toMsg() throws IOException {
		MsgActivity.onStar(getActivity(), msgCount);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * True unless the host reports otherwise through onSelectedFragment; it gates the browse
	 * reports in onResume and onPause.
	 */
	private boolean selectedFragment = true;

	@Override
	public void onSelectedFragment(boolean bool) {
		selectedFragment = bool;
	}

	/**
	 * Rebuilds the tab strip from mHomeTabBeans. Removing the old views and clearing tablist first
	 * keeps a second initData from duplicating tabs. A tab without the new flag gets a 70-pixel
	 * right margin and no badge; a new tab gets 22 pixels and shows its text as a badge. The first
	 * tab starts out selected.
	 */
	private void initTabColumn() {
		mRadioGroupContent = (LinearLayout) mView.findViewById(R.id.mRadioGroup_content);
		mRadioGroupContent.removeAllViews();
		int count = mHomeTabBeans.size();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if(tablist==null){
			tablist = new ArrayList<TextView>();	
		}else{
			tablist.clear();
		}
		for (int i = 0; i < count; i++) {
			final HomeTabBean cb = mHomeTabBeans.get(i);
			final int currentPositon;
			// A final copy of the loop index, so each click listener keeps its own tab position.
			currentPositon=i;
			if (cb != null) {
				RelativeLayout layout = (RelativeLayout) inflater.inflate(
						R.layout.home_tab_item, null);
				final TextView tab_txt = (TextView) layout.findViewById(R.id.tab_txt);
				TextView tishi_txt = (TextView) layout.findViewById(R.id.tishi_txt);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				tablist.add(tab_txt);
				if (cb.isNew() == false) {
					layoutParams.setMargins(0, 0, 70, 0);
					tishi_txt.setVisibility(View.GONE);
				} else {
					layoutParams.setMargins(0, 0, 22, 0);
					tishi_txt.setText("");
					tishi_txt.setVisibility(View.VISIBLE);
					tishi_txt.setText(cb.getText());
				}
				layout.setLayoutParams(layoutParams);
				tab_txt.setText(cb.getName());
				if(i==0){
					tab_txt.setSelected(true);
				}
				// Clicks route through toFragment, which decides by tab type whether to switch
				// pages or open a link.
				tab_txt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if (cb != null) {
									toFragment(currentPositon,cb);
								}
							};

						});
				mRadioGroupContent.addView(layout);
			}
		}

	}
	
	/**
	 * 改变tab选中状态
	 * 
	 * @param position
	 */
	private void isSelectTabTextview(int position) {
		int selectedPosition = position;
		int size = tablist.size();
		if (selectedPosition < size) {
			for (int i = 0; i < size; i++) {
				TextView textView = tablist.get(i);
				if(textView != null){
					if (selectedPosition == i) {
						textView.setSelected(true);
					} else {
						textView.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * 分发fragment
	 * */
	private void toFragment(int currentPositon,HomeTabBean cb) {
		// Type 0 selects the tab and switches the child page; type 1 opens the tab's target URL
		// through ActivityUtil.
		if(cb.getType()==0){
			isSelectTabTextview(currentPositon);
			selectTab(currentPositon,cb);
		}else if(cb.getType()==1){
			ActivityUtil.GoToOtherView(getActivity(), cb.getTargetURL());
		}else{
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				Toast toast = Toast.makeText(getActivity(),"加载失败，请检查网络再试...",5000);
				toast.show();
			}
		}
	}

	/**
	 * 根据tabId切换tab
	 * */
	public void toFragment(String tabId) {
		if(mHomeTabBeans == null || mHomeTabBeans.size() < 1) return;
		int count = mHomeTabBeans.size();
		for (int i = 0; i < count; i++) {
			final HomeTabBean cb = mHomeTabBeans.get(i);
			if(cb !=null && tabId.equals(cb.getTabId()+"")){
				toFragment(i,cb);
				return;
			}
		}
	}

	/**
	 * 切换
	 * @param tab_postion
	 * @param cb
	 */
	private void selectTab(int tab_postion,final HomeTabBean cb) {
		// The tab view must already exist and be laid out, because its measured width and left
		// edge are used below.
		if (mRadioGroupContent != null && mRadioGroupContent.getChildCount() > tab_postion) {
			View checkView = mRadioGroupContent.getChildAt(tab_postion);
			int width_check = checkView.getMeasuredWidth();
			int left_check = checkView.getLeft();
			// Offset that centres the tab: x = width/2 + left - screenWidth/2. Example: a tab 100
			// pixels wide at left 600 on a 720-pixel screen gives 50 + 600 - 360 = 290.
			int x = width_check / 2 + left_check - (MyApplication.screenWidth / 2);
			ObjectAnimator animator = ObjectAnimator.ofInt(mColumnHorizontalScrollView ,"scrollX",new int[]{x});
			animator.setInterpolator(new AccelerateInterpolator());
			animator.setDuration(250);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {}
				@Override
				public void onAnimationRepeat(Animator arg0) {}
				@Override
				public void onAnimationEnd(Animator arg0) {
					if (fragmentID!=-1) {
						ReportDataUtil.updataBrowse(getActivity(), "end","/template/"+fragmentID);
					}
					FragmentTransaction transaction = fm.beginTransaction();
					hideAllFragment(transaction);
					if(cb.getType()==0){
						if(cb.getTabId()==0){
							// Looking up by tag reuses the child created earlier for this tab
							// instead of adding a duplicate.
							HomeMainFragment mHomeMainFragment = (HomeMainFragment) fm.findFragmentByTag(cb.getTabId() + "");
							if (mHomeMainFragment != null && mHomeMainFragment.isAdded()) {
								transaction.show(mHomeMainFragment).commitAllowingStateLoss();
							}else{
								mHomeMainFragment = HomeMainFragment.newInstance(cb.getTabId() + "",cb.getName());
								fragments.add(mHomeMainFragment);
								transaction.add(R.id.frameLayout_main,mHomeMainFragment, cb.getTabId() + "").show(mHomeMainFragment).commitAllowingStateLoss();
							}

							ReportDataUtil.updataBrowse(getActivity(), "begin","/template/"+0);
							fragmentID=0;
						}else{
							HomeOtherFragment mHomeOtherFragment = (HomeOtherFragment) fm.findFragmentByTag(cb.getTabId()+"");
							if (mHomeOtherFragment != null&& mHomeOtherFragment.isAdded()) {
								transaction.show(mHomeOtherFragment).commitAllowingStateLoss();
							} else {
								mHomeOtherFragment = HomeOtherFragment.newInstance(cb.getTabId()+"",cb.getName());
								fragments.add(mHomeOtherFragment);
								transaction.add(R.id.frameLayout_main,mHomeOtherFragment, cb.getTabId()+"").show(mHomeOtherFragment).commitAllowingStateLoss();
							}
							fragmentID=cb.getTabId();
							ReportDataUtil.updataBrowse(getActivity(), "begin","/template/"+cb.getTabId());
						}
					}
				}	
				@Override
				public void onAnimationCancel(Animator arg0) {}
			});
			animator.start();
		}
	}
	
	/**
	 * Child fragment manager; created in onActivityCreated before any tab data is parsed.
	 */
	private FragmentManager fm = null;
	/**
	 * Every child fragment added here, kept so hideAllFragment can hide them all before one is
	 * shown.
	 */
	private ArrayList<Fragment> fragments = null;
	/**
	 * Ids of the type-0 tabs, refilled on each initData.
	 */
	private List<Integer> fragmentsItemIdList=new ArrayList<Integer>();
	
	/**
	 * Parses the "data" field as a JSON string and reads its "tab" array into HomeTabBeans. Each
	 * tab's "content" JSON string supplies the new flag, badge text, and either tabId (type 0) or
	 * targetUrl (type 1). When tabs exist the strip is built and the page for tab id 0, if
	 * present, is added and shown. An empty array hides the strip. A missing "tab" key or a null
	 * array adds a default main page tagged "0".
	 */
	private void initData(String jsonString) throws JSONException {
		FragmentTransaction transaction = fm.beginTransaction();
		int screenWidth = MyApplication.screenWidth;
		// Falls back to the display metrics when MyApplication has no usable width; values under
		// 100 count as unusable.
		if(screenWidth<100){
			DisplayMetrics dm = new DisplayMetrics();  
			dm = getActivity().getResources().getDisplayMetrics();  
			screenWidth = dm.widthPixels;
		}
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString=messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if(dataString_obj.has("tab")){
			if (mHomeTabBeans == null) {
				mHomeTabBeans = new ArrayList<HomeTabBean>();
			} else {
				mHomeTabBeans.clear();
			}
			fragmentsItemIdList.clear();
			JSONArray currency_list = JsonHelper.getJSONArray(dataString_obj, "tab");
			if(currency_list!=null){
				int currency_length = currency_list.length();
				HomeTabBean cb = null;
				HomeTabBean mianTabBean = null;
				for (int i = 0; i < currency_length; i++) {
					cb = new HomeTabBean();
					JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
					cb.setName(JsonHelper.getString(obj, "name"));
					// Tabs that are not type 0 keep -1, so they never match tag or id 0.
					cb.setTabId(-1);
					int type=JsonHelper.getInt(obj, "type");
					cb.setType(type);
					if(obj.has("content")){
						String contentString=obj.getString("content");
						
						JSONObject contentString_obj = JsonHelper.loadJSON(contentString);
						if(contentString_obj != null){
							cb.setNew(JsonHelper.getBoolean(contentString_obj, "is_new"));
							cb.setText(JsonHelper.getString(contentString_obj, "text"));
							
							if(type==0){
								int tabId = JsonHelper.getInt(contentString_obj, "tabId");
								cb.setTabId(tabId);
								fragmentsItemIdList.add(tabId);
								//获取首页是否显示情景控制
								if(tabId==0){
									boolean displaySpecial=false;
									if(contentString_obj.has("displaySpecial")){
										displaySpecial = JsonHelper.getBoolean(contentString_obj, "displaySpecial");
										showHomeMainSpecial=displaySpecial;
									}
								}
							}else if(type==1){
								String url=JsonHelper.getString(contentString_obj, "targetUrl");
								cb.setTargetURL(url);
							}
						}
					}
					// If several tabs have id 0, the last one becomes the main page.
					if(cb.getTabId()==0){
						mianTabBean=cb;
					}
					mHomeTabBeans.add(cb);
				}
				if(mHomeTabBeans.size()>0){
					mColumnHorizontalScrollView.setVisibility(View.VISIBLE);
					txt_line.setVisibility(View.VISIBLE);
					initTabColumn();
					if(mianTabBean!=null){
						HomeMainFragment mHomeMainFragment =HomeMainFragment.newInstance(mianTabBean.getTabId()+"",mianTabBean.getName());
						fragments.add(mHomeMainFragment);
						transaction.add(R.id.frameLayout_main, mHomeMainFragment,mianTabBean.getTabId()+"").show(mHomeMainFragment).commitAllowingStateLoss();
						ReportDataUtil.updataBrowse(getActivity(), "begin","/template/"+0);
						fragmentID=0;
					}
				}else{
					mColumnHorizontalScrollView.setVisibility(View.GONE);
					txt_line.setVisibility(View.GONE);
				}
			}else{
				HomeMainFragment mHomeMainFragment =HomeMainFragment.newInstance("0","首页");
				fragments.add(mHomeMainFragment);
				transaction.add(R.id.frameLayout_main, mHomeMainFragment,"0").show(mHomeMainFragment).commitAllowingStateLoss();
				ReportDataUtil.updataBrowse(getActivity(), "begin","/template/"+0);
				fragmentID=0;
			}
		}else{
			HomeMainFragment mHomeMainFragment =HomeMainFragment.newInstance("0","首页");
			fragments.add(mHomeMainFragment);
			transaction.add(R.id.frameLayout_main, mHomeMainFragment,"0").show(mHomeMainFragment).commitAllowingStateLoss();
			ReportDataUtil.updataBrowse(getActivity(), "begin","/template/"+0);
			fragmentID=0;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds a remove step for every child fragment to a new transaction and then clears the
		// list obtained from the manager; it returns early when there are none.
		List<Fragment> fs = fm.getFragments();
		FragmentTransaction transaction = fm.beginTransaction();
		if (fs == null || fs.size() <= 0)
			return;
		for (Fragment f : fs) {
			transaction.remove(f);
		}
		fs.clear();
	}

	/**
	 * Only fragments recorded in the fragments list are hidden; children the manager holds without
	 * being recorded are not.
	 */
	private void hideAllFragment(FragmentTransaction transaction) {
		if (fragments != null) {
			int len = fragments.size();
			for (int i = 0; i < len; i++) {
				transaction.hide(fragments.get(i));
			}
		}
	}

	/**
	 * 网络异常时显示重新加载视图
	 * */
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	/**
	 * true hides the reload view after a successful load; false shows it and wires its button to
	 * retry loadDataFromServer. Both views are looked up once and then reused.
	 */
	private void loadNetWork(boolean flag) {
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) mView.findViewById(R.id.reload_view);
		}
		if (flag) {
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {
				mReloadButton = (Button) mView.findViewById(R.id.reload_btn);
			}
			// Setting the listener again replaces the earlier one, so repeated failures do not
			// stack retries.
			mReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						loadDataFromServer();
					} catch (JSONException e) {
					}
				}
			});
		}
	}
	
	private FloatView floatView = null;

	private void loadFloatView() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			// The reply on requestFloatViewHandler decides whether the floating ad is shown.
			String url = UrlUtil.Endpoint + "index_photo";
			NetUtil.downloadString(url, null, requestFloatViewHandler);
		}
	}

	/**
	 * On code 200, only the first entry of the "content" array is used. An empty array still calls
	 * createFloatView with an empty bean, which hides the ad. A missing array leaves the ad as it
	 * was.
	 */
	private Handler requestFloatViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功返回
			case 0:
			case 200:
			case 201:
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
							String dataString=messageContents_obj.getString("data");
							JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
							FloatBean fb =new FloatBean();
							JSONArray dataString_array = JsonHelper.getJSONArray(dataString_obj, "content");
							if(dataString_array!=null){
								// 只取第一项
								if(dataString_array.length()>0){
									JSONObject i_item_obj = JsonHelper.getJSONObject(dataString_array, 0);
									if(i_item_obj != null){
										fb.setImgURL(JsonHelper.getString(i_item_obj, "imgURL"));
										fb.setTargetURL(JsonHelper.getString(i_item_obj, "targetURL"));
										
									}
								}
								createFloatView(fb);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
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
	 * 创建浮动广告栏
	 * */
	private void createFloatView(final FloatBean fb) {
		// With no image URL the ad is hidden. Otherwise its click reports the tap under the
		// current template page and opens the target. The image is cached on disk but not in
		// memory, decoded as RGB_565 and scaled to fit exactly.
		floatView = (FloatView) mView.findViewById(R.id.floatview);
		if (fb.getImgURL() == null || "".equals(fb.getImgURL())) {
			floatView.setVisibility(View.GONE);
		} else {
			floatView.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
					.cacheOnDisk(true).resetViewBeforeLoading(false).build();

			floatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ReportDataUtil.updataOperateResource(getActivity(), "template_page_"+fragmentID, "floating_icon", "0", "resource_click", fb.getTargetURL());
					ActivityUtil.GoToOtherView(getActivity(),fb.getTargetURL());
				}
			});

			imageLoader.displayImage(fb.getImgURL(), floatView, options,new AnimateFirstDisplayListener());
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI loads successfully in this
	 * process. The static synchronized list is shared by all listener instances and gains one
	 * entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			// A failed load gives a null bitmap, so it is neither animated nor recorded, and the
			// next successful load of that URI still fades in.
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
