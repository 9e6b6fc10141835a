/*
 * Shows a two-tab list of sale items with a banner carousel in the list header: tab 0 holds the
 * current sales and tab 1 the ending ones, picked by TabIndex. loadDataFromServer requests the
 * current tab's first page, and requestHandler gets the reply. On success it saves the raw JSON to
 * a per-tab cache file, parses it into the static bean lists, rebuilds the header and a new
 * TmHomeAdapter, and fills it through loadDataFromLocal. When the reply fails, loadLocalResource
 * rebuilds the same state from the cache file. Pull-to-load-more sends the last item's cursor, and
 * the page handlers append the results to both the bean list and the adapter. mHandler drives the
 * refresh indicators and the "last updated" label.
 */
package com.vellarex.haigou.ui.special;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CountryBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.HomeCategoryBean;
import com.vellarex.haigou.data.beans.HomeCollectionsBean;
import com.vellarex.haigou.data.beans.ListItemPostion;
import com.vellarex.haigou.data.beans.TmBundleBean;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.homeview.TmHomeAdapter;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特卖
 * 
 * @Description: 该类主要是 列表显示不同商品
 * 
 */
public class SpecialSaleActivity extends BaseListViewActivity implements MyListView.MyListViewListener {

	private String TAG = "HomeActivity";
	/**
	 * Thresholds used by checkTimeIsOver: 2 s since the last successful update in general, or 60 s
	 * when the check is for a list refresh.
	 */
	private static final long DIFF_UPDATE_TIME = 2000L;
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60000L;

	/**
	 * Message codes handled by mHandler; requestHandler and
	 * reflush2UpdateTextTime/reflush2UpdateListView post them.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * SharedPreferences file holding the time of the last successful first-page response, stored
	 * as epoch milliseconds under the key "channel_update_times_tm_home".
	 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";

	/**
	 * Environment.getDataDirectory() normally returns "/data", so this resolves to
	 * /data/data/com.vellarex.haigou/vellarex/tempfile/. The last server response for each tab is
	 * cached here.
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";

	private TitleBar mTitleBar;
	private int positon = 0;

	/**
	 * Static, so it outlives this activity instance; initHeaderViewData assigns it and onDestroy
	 * calls destroy on it.
	 */
	public static BannerGallery gallery = null;

	/**
	 * Scratch beans: the parsers and page handlers reassign mTmBundleItem and mHomeSpecialsItem
	 * for each parsed JSON entry before adding it to a list.
	 */
	public static HomeCategoryBean mHomeCategorItem = null;
	public static TmBundleBean mTmBundleItem = null;
	public static HomeCollectionsBean mHomeCollectionsItem = null;
	public static TmHomeListBean mHomeSpecialsItem = null;
	public static CountryBean mCountryItem = null;
	public static CurrencyBean mCurrencyItem = null;

	/**
	 * Scroll positions that loadDataFromLocal restores after filling the adapter:
	 * mListItemPostions for tab 0 and mListItemPostions_2 for tab 1; onCreate sets both to
	 * position 1 with top offset 0.
	 */
	public ListItemPostion mListItemPostions; // List位置
	public ListItemPostion mListItemPostions_2; // List位置

	/**
	 * Static lists shared by the parsers, adapters and click handlers: mTmBundleBeans feeds the
	 * banner, mHomeSpecialsBeans is tab 0's list and mHomeSpecialsBeans_2 is tab 1's. Being
	 * static, they keep their contents across activity instances within the process.
	 */
	public static ArrayList<TmBundleBean> mTmBundleBeans; // 轮播广告
	public static ArrayList<HomeCategoryBean> mHomeCategoryBeans; // 品类数据
	public static ArrayList<HomeCollectionsBean> mHomeCollectionsBeans; // 系列精选数据
	public static ArrayList<TmHomeListBean> mHomeSpecialsBeans; // 特卖数据
	public static ArrayList<TmHomeListBean> mHomeSpecialsBeans_2; // 特卖数据(结束)
	public static ArrayList<CountryBean> mCountryBeans; // 国家数据
	public static ArrayList<CurrencyBean> mCurrencyBeans; // 货币类型
	/**
	 * Set to the length of the "guides" array on each tab-0 parse, so it can be 0 when the server
	 * sends no banners.
	 */
	public static int BannerCount = 1;

	private Activity mActivity;
	private RefreshableView mPullToRefreshView;
	public static MyListView mList;
	public static MyListView mList2;
	/**
	 * Reused buffer for one load-more page; each page handler creates it once and then clears it
	 * before parsing the next page.
	 */
	public ArrayList<TmHomeListBean> mLoadMoreDatas;
	private DisplayImageOptions options_banner;

	public SpecialListViewHeader mHomeListViewHeader;
	private LinearLayout ll_focus_indicator_container = null;
	private TextView Banner_tv_1, Banner_tv_2, Banner_tv_3, Banner_tv_4;
	/**
	 * View id of the indicator dot currently drawn as selected; the dot ids run from 0 to banner
	 * count minus 1, so this starts on the first dot.
	 */
	private int preSelImgIndex = 0;
	private Button TabOne, TabTwo;
	private LinearLayout tabs_view;
	private RelativeLayout layout_tab1, layout_tab2;
	/**
	 * 0 selects the current-sales tab (endpoint "specials/", cache file "tmhome", page path
	 * "/special/list"); 1 selects the ending tab ("specials/endings/", "tmhome2",
	 * "/special/ending/list").
	 */
	private int TabIndex = 0;

	/**
	 * Replaced with a new adapter on every full load or tab switch; it is null until the first
	 * load, and page handlers append to whichever instance is current.
	 */
	private TmHomeAdapter mAdapter;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Month-day pattern, used by updateTextTime only when the last update is more than 24 hours
	 * old.
	 */
	private SimpleDateFormat mDateFormat;
	private Handler mHandler;
	public static String updateTime;
	private SharedPreferences mPreferences;
	/**
	 * Epoch milliseconds of the last successful server response, 0 when none was ever stored;
	 * updateTextTime and checkTimeIsOver measure elapsed time from it.
	 */
	private long mUpdateDateTime;

	private LinearLayout pointLinear;
	private ProgressDialog mWaitDialog;
	private LinearLayout reload_view;

	private int Flag = 0;

	/**
	 * Builds the list with its header and footers, wires the click handlers, then starts the first
	 * load for tab 0 before setting up the title bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_sale_view);
		reload_view = (LinearLayout) findViewById(R.id.reload_view);

		Intent intent = getIntent();

		if (intent != null) {
			// Defaults to 0 when the launching intent has no "flag" extra.
			Flag = intent.getIntExtra("flag", 0);
		}

		mListItemPostions = new ListItemPostion();
		mListItemPostions.setPostion(1);
		mListItemPostions.setTop(0);

		mListItemPostions_2 = new ListItemPostion();
		mListItemPostions_2.setPostion(1);
		mListItemPostions_2.setTop(0);

		tabs_view = (LinearLayout) findViewById(R.id.tabs_view);

		Button reload_btn = (Button) reload_view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		MobclickAgent.onResume(this);
		// Banner images show a grey placeholder while loading, for an empty URI and on failure;
		// RGB_565 uses 2 bytes per pixel, and images are cached on disk but not in memory.
		options_banner = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1).showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false).cacheOnDisc(true).build();

		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}

		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// UI message loop for the list's refresh state; each case reacts to one of the codes
		// declared above.
		if (mHandler == null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
						// Ends both the pull-refresh and load-more indicators, then rewrites the
						// last-update label.
						case DATE_CHANGE_NOTIFY:
							stopListRefresh();
							updateTextTime();
							break;

						case LIST_VIEW_TO_STOP_REFRESH:
							stopListRefresh();
							break;

						// Scrolls to the top before starting the refresh animation so the refresh
						// header is visible.
						case LIST_VIEW_TO_SHOW_REFRESH:
							mList.setSelection(0);
							mList.startRefresh(true);
							break;

						case LIST_VIEW_TO_SHOW_UPDATE_TIME:
							updateTextTime();
							break;
						// Stops only the pull-refresh indicator; a running load-more indicator is
						// left as it is.
						case DATE_CHANGE_FAIL:
							mList.stopRefresh();
							break;
					}
				}

			};
		}

		mActivity = this;
		mList = (MyListView) findViewById(R.id.list);
		mList.setListViewListener(this);
		// The header holds the tab buttons and the banner gallery that initHeaderViewData later
		// looks up, and it shares the inherited imageLoader.
		mHomeListViewHeader = new SpecialListViewHeader(mActivity, imageLoader);
		mList.addHeaderView(mHomeListViewHeader);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);

		// mAdapter is still null here, so the list has no data rows until the first response or
		// cache read sets a real adapter.
		mList.setAdapter(mAdapter);

		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);

		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);

		// Opens the tapped sale. arg2 counts two leading rows before the first data row, so index
		// arg2 - 2 is used: a tap at position 5 opens item 3. The size check drops taps on header
		// and footer rows.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The network state is re-read on each tap and written to the shared
				// UrlUtil.isConnected flag, which the load methods read without checking again.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);

				if (UrlUtil.isConnected) {
					if (TabIndex == 0) {
						if ((arg2 >= 2) && (mHomeSpecialsBeans != null) && (mHomeSpecialsBeans.size() > arg2 - 2)) {
							// A type equal to "SPECIALSET", ignoring case, opens
							// SpecialSetActivity; any other type opens SpecialDetails. Both
							// receive the item id in the "id" extra.
							if ((mHomeSpecialsBeans.get(arg2 - 2).getType()).equalsIgnoreCase("SPECIALSET")) {
								Intent it = new Intent(SpecialSaleActivity.this, SpecialSetActivity.class);
								it.putExtra("id", mHomeSpecialsBeans.get(arg2 - 2).getId());
								startActivity(it);
							} else {
								DataStatistics.uploadEventStatus(SpecialSaleActivity.this, "tm_home_item_id", mHomeSpecialsBeans
										.get(arg2 - 2).getId());
								Intent it = new Intent(SpecialSaleActivity.this, SpecialDetails.class);
								it.putExtra("id", mHomeSpecialsBeans.get(arg2 - 2).getId());
								startActivity(it);
							}

						}

					} else if (TabIndex == 1) {
						if ((arg2 >= 2) && (mHomeSpecialsBeans_2 != null) && (mHomeSpecialsBeans_2.size() > arg2 - 2)) {
							// On tab 1 the item-id event is uploaded for every valid tap, before
							// the type branch.
							DataStatistics.uploadEventStatus(SpecialSaleActivity.this, "tm_home_item_id", mHomeSpecialsBeans_2.get(
									arg2 - 2).getId());
							if ((mHomeSpecialsBeans_2.get(arg2 - 2).getType()).equalsIgnoreCase("SPECIALSET")) {
								Intent it = new Intent(SpecialSaleActivity.this, SpecialSetActivity.class);
								it.putExtra("id", mHomeSpecialsBeans_2.get(arg2 - 2).getId());
								startActivity(it);
							} else {
								DataStatistics.uploadEventStatus(SpecialSaleActivity.this, "tm_home_item_id", mHomeSpecialsBeans_2
										.get(arg2 - 2).getId());
								Intent it = new Intent(SpecialSaleActivity.this, SpecialDetails.class);
								it.putExtra("id", mHomeSpecialsBeans_2.get(arg2 - 2).getId());
								startActivity(it);
							}

						}

					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}

		});

		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 当屏幕停止滚动时为滚动状态 SCROLL_STATE_IDLE
						if ((mList.getLastVisiblePosition() == (mList.getCount() - 1))
								&& (mList.getFirstVisiblePosition() > 0)) {
							// 屏幕滚动到底部
						} else if ((mList.getFirstVisiblePosition() == 0) && (mList.getFirstVisiblePosition() > 0)) {
							// 屏幕滚动到顶部
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

		});

		// Read before the first load so the label shows the age of the last stored successful
		// refresh, even from an earlier session.
		mUpdateDateTime = getUpdateDateTime();
		try {
			// TabIndex is still 0, so this requests the current-sales tab; it relies on
			// UrlUtil.isConnected as last set elsewhere and does not re-check the network.
			loadDataFromServer();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Only a warning; loading continues whether or not external storage is mounted.
		if (!ExistSDCard()) {
			showToast("检测到存储卡暂时不可用，蜜淘部分功能可能不能用");
		}

		titleBar();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the page-browse report for the visible tab's path; onPause ends the same path,
		// and the tab-area clicks emit matching end/begin pairs when the tab changes.
		if (TabIndex == 0) {
			ReportDataUtil.updataBrowse(this, "begin", "/special/list");
		} else {
			ReportDataUtil.updataBrowse(this, "begin", "/special/ending/list");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (TabIndex == 0) {
			ReportDataUtil.updataBrowse(this, "end", "/special/list");
		} else {
			ReportDataUtil.updataBrowse(this, "end", "/special/ending/list");
		}
	}

	/**
	 * 标题
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("特卖", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
					case CHILD_LEFT_BUTTON:
						finish();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 点击回退
	 * 
	 * @param v
	 */
	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * sdcard卡
	 * 
	 * @return
	 */
	private boolean ExistSDCard() {
		// True only for MEDIA_MOUNTED; states such as read-only mounted or removed return false.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void loadDataFromServer() throws JSONException {
		// The label update is queued before the request, so it shows the time of the previous
		// success while loading.
		reflush2UpdateTextTime();

		if (UrlUtil.isConnected) {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json", jsonObject.toString()));

			// Tab 0 loads without a dialog and relies on the pull-refresh indicator; tab 1 shows a
			// waiting dialog and always asks for the first page with cursor=1. Both replies go to
			// requestHandler.
			if (TabIndex == 0) {
				NetUtil.downloadString(UrlUtil.Endpoint + "specials/", null, requestHandler);
			} else {
				showWaitingDialog("加载中...");
				NetUtil.downloadString(UrlUtil.Endpoint + "specials/endings/" + "?cursor=" + 1, null, requestHandler);
			}
		} else {
			// Offline: any open dialog and the refresh indicator are closed so the UI is not left
			// waiting.
			dismissWaitingDialog();
			mList.stopRefresh();
			showToast("网络不可用...");
		}

	}

	/**
	 * Handles a first-page reply, where msg.what is a status code and msg.obj the body. 0, 200 and
	 * 201 count as transport success; 404, 500 and 2046 go straight to the cache; any other code
	 * only runs the shared tail.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
				case 200:
				case 201:
					dismissWaitingDialog();

					mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
					// This 1000 ms stop is replaced by the 300 ms one posted after the switch,
					// because the tail removes pending stop messages first.
					mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000L);
					// The time is stored on any success code, before the body is checked, so a
					// reply whose "code" is not 200 still resets the label.
					setUpdateDateTime(System.currentTimeMillis());

					String jsonString = (String) msg.obj;

					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							// If "code" is missing or not an integer, SyncFlag stays 0 and the
							// cached copy is loaded instead.
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (SyncFlag == 200) {
							if (TabIndex == 0) {
								try {
									// The raw reply is cached per tab so loadLocalResource can
									// rebuild the same lists offline; a failed save is only
									// logged.
									FileUtil.localSave(jsonString, FILE_PATH, "tmhome");
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									FileUtil.localSave(jsonString, FILE_PATH, "tmhome2");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (TabIndex == 0) {
								try {
									// A parse error is swallowed, so the list keeps whatever
									// entries were parsed before the failure.
									initDataForUpcoming(jsonString);
								} catch (JSONException e) {

								}
								// initHeaderViewData reads mTmBundleBeans.size(), so on tab 1 the
								// banner list must already exist from an earlier tab-0 parse.
								initHeaderViewData();
								mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans, imageLoader);
								mList.setAdapter(mAdapter);
							} else {
								try {
									initDataForEnding(jsonString);
								} catch (JSONException e) {

								}
								initHeaderViewData();
								mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans_2, imageLoader);
								mList.setAdapter(mAdapter);
							}
							// Pushes each bean into the new adapter and restores the tab's saved
							// scroll position.
							loadDataFromLocal();
						} else {
							// The server answered but not with code 200, so the last cached copy
							// is shown instead.
							loadLocalResource();
						}
					}
					break;
				case 404:
				case 500:
				case 2046:
					loadLocalResource();
					break;
			}
			// Runs for every status code, so the dialog closes and the refresh indicator stops 300
			// ms later even when nothing was parsed.
			dismissWaitingDialog();

			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 300L);

			super.handleMessage(msg);
		}
	};

	/**
	 * 获取本地资源
	 */
	private void loadLocalResource() {
		// Rebuilds the current tab from its cache file. It returns without change when the file is
		// missing or cannot be opened, and any read or parse error is swallowed, leaving the list
		// as it was.
		InputStream instreamChannelInfo;
		try {
			if (TabIndex == 0) {
				File files = new File(FILE_PATH, "tmhome");
				if (files.exists()) {
					instreamChannelInfo = new FileInputStream(FILE_PATH + "/" + "tmhome");
				} else {
					return;
				}
			} else {
				File files = new File(FILE_PATH, "tmhome2");
				if (files.exists()) {
					instreamChannelInfo = new FileInputStream(FILE_PATH + "/" + "tmhome2");
				} else {
					return;
				}

			}
		} catch (Exception e1) {
			return;
		}
		try {
			// The file is read in 2048-byte chunks. The bytes are collected and decoded to text
			// once, after the last chunk.
			byte[] buffer = new byte[2048];
			int readBytes = 0;
			StringBuilder stringBuilder = new StringBuilder();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
				byteStream.write(buffer, 0, readBytes);
			}
			// Decoding uses the platform default charset; trim removes surrounding whitespace
			// before parsing.
			stringBuilder.append(new String(byteStream.toByteArray()));
			if (TabIndex == 0) {
				initDataForUpcoming(stringBuilder.toString().trim());
			} else {
				initDataForEnding(stringBuilder.toString().trim());
			}
			// Same rebuild order as a successful server reply: parse, header, new adapter, then
			// fill and restore position.
			initHeaderViewData();
			if (TabIndex == 0) {
				mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans, imageLoader);
			} else {
				mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans_2, imageLoader);
			}

			mList.setAdapter(mAdapter);
			loadDataFromLocal();

		} catch (Exception e) {

		}
	}

	/**
	 * 添加头部轮播广告
	 */
	private void initHeaderViewData() {
		// 特卖页面 tab事件
		TabOne = (Button) mHomeListViewHeader.findViewById(R.id.tab1);
		// Re-binds the header views on every load: the tab buttons, the indicator dots, the banner
		// text views and the gallery with a new ImageAdapter. The gallery gets the real banner
		// count even though its adapter reports Integer.MAX_VALUE items.
		TabTwo = (Button) mHomeListViewHeader.findViewById(R.id.tab2);
		layout_tab1 = (RelativeLayout) mHomeListViewHeader.findViewById(R.id.layout_tab1);
		layout_tab2 = (RelativeLayout) mHomeListViewHeader.findViewById(R.id.layout_tab2);

		// 轮播广告 div
		ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		// Clearing first matters because this runs on every load; without it each reload would add
		// another set of dots.
		ll_focus_indicator_container.removeAllViews();
		// 动态初始化广告标识个数，TmBundleBeans.size()轮播广告的个数
		InitFocusIndicatorContainer();
		// 初始化TextView的组件，用于轮播广告
		Banner_tv_1 = (TextView) findViewById(R.id.des_tv_1);
		Banner_tv_2 = (TextView) findViewById(R.id.des_tv_2);
		Banner_tv_3 = (TextView) findViewById(R.id.des_tv_3);
		Banner_tv_4 = (TextView) findViewById(R.id.des_tv_4);

		// 初始化轮播广告组件
		gallery = (BannerGallery) findViewById(R.id.special_banner_gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setFocusable(true);
		BannerGallery.setPagerCount(mTmBundleBeans.size());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {

				if (mTmBundleBeans.size() > 0) {
					// selIndex can be far beyond the banner count because the adapter is
					// effectively endless, so the modulo maps it back: with 3 banners, selIndex 7
					// gives dot 1. The previous dot is turned off and dot i on, found by the ids
					// InitFocusIndicatorContainer assigned.
					int i = selIndex % mTmBundleBeans.size();
					ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
					if (preSelImg != null) {
						preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.bl_home_page_off));
					}

					ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(i);
					curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.bl_home_page_on));
					preSelImgIndex = i;
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Same modulo mapping as selection, so a tap on any repeated copy of a banner
				// resolves to its bean.
				int index = arg2 % mTmBundleBeans.size();
				String id = mTmBundleBeans.get(index).getId();
				String type = mTmBundleBeans.get(index).getType();

				// Both analytics events are sent before the network check, so they are recorded
				// even when the tap then fails offline.
				DataStatistics.uploadEventStatus(SpecialSaleActivity.this, "tm_banner_id", id);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", type);
				map.put("id", id);
				MobclickAgent.onEvent(mActivity, "特卖banner", map);

				UrlUtil.isConnected = NetUtil.isNetworkConnected(SpecialSaleActivity.this);
				if (UrlUtil.isConnected) {
					if (type.equalsIgnoreCase("SPECIALSET")) {
						Intent it = new Intent(SpecialSaleActivity.this, SpecialSetActivity.class);
						it.putExtra("id", id);
						mActivity.startActivity(it);
					} else {
						Intent it = new Intent(SpecialSaleActivity.this, SpecialDetails.class);
						it.putExtra("id", id);
						mActivity.startActivity(it);
					}

				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		// tab点击事情初始化
		TabOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TabOneClick();
			}
		});

		TabTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TabTwoClick();
			}
		});

		// The whole tab areas also wrap the switch in browse reports, ending the other tab's path
		// and beginning this one; the bare buttons switch without reporting.
		layout_tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "end", "/special/ending/list");
				TabOneClick();
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "begin", "/special/list");
			}
		});

		layout_tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "end", "/special/list");
				TabTwoClick();
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "begin", "/special/ending/list");
			}
		});

	}

	/**
	 * 解析大聚惠
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initDataForUpcoming(String jsonString) throws JSONException {

		// Expects {"code", "data"} where data is read with getString and parsed again as an
		// object; its "guides" array becomes the banners and its "specials" array becomes tab 0's
		// list.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		if (mTmBundleBeans == null) {
			mTmBundleBeans = new ArrayList<TmBundleBean>();
		} else {
			mTmBundleBeans.clear();
		}

		// A missing "guides" array throws here, after the banner list was cleared but before the
		// specials list is touched, so tab 0 keeps its previous items.
		JSONArray guides_list = dataString_obj.getJSONArray("guides");

		int guides_length = guides_list.length();
		BannerCount = guides_length; // 获取banner的总数
		for (int i = 0; i < guides_length; i++) {

			mTmBundleItem = new TmBundleBean();

			JSONObject obj = JsonHelper.getJSONObject(guides_list, i);
			mTmBundleItem.setPhoto_url(JsonHelper.getString(obj, "photo"));
			mTmBundleItem.setId(JsonHelper.getString(obj, "id"));
			mTmBundleItem.setType(JsonHelper.getString(obj, "type"));
			mTmBundleItem.setPromotion(JsonHelper.getString(obj, "promotion"));
			mTmBundleItem.setLogo(JsonHelper.getString(obj, "logo"));
			mTmBundleItem.setSummary(JsonHelper.getString(obj, "summary"));
			mTmBundleItem.setNote(JsonHelper.getString(obj, "note"));
			mTmBundleItem.setDescription(JsonHelper.getString(obj, "description"));
			mTmBundleItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mTmBundleItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mTmBundleItem.setName(JsonHelper.getString(obj, "name"));

			mTmBundleBeans.add(mTmBundleItem);
		}

		if (mHomeSpecialsBeans == null) {
			mHomeSpecialsBeans = new ArrayList<TmHomeListBean>();
		} else {
			mHomeSpecialsBeans.clear();
		}

		JSONArray specials_list = dataString_obj.getJSONArray("specials");

		int specials_length = specials_list.length();

		for (int i = 0; i < specials_length; i++) {

			mHomeSpecialsItem = new TmHomeListBean();

			JSONObject obj = JsonHelper.getJSONObject(specials_list, i);
			mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
			mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
			mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
			mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
			mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));

			mHomeSpecialsItem.setDescription(JsonHelper.getString(obj, "description"));
			mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mHomeSpecialsItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			// Tab-0 items are marked not to show their time; the ending tab sets true for the same
			// flag.
			mHomeSpecialsItem.setNeedShowTime(false);

			mHomeSpecialsBeans.add(mHomeSpecialsItem);
		}
	}

	/**
	 * 解析结束
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initDataForEnding(String jsonString) throws JSONException {
		// For the ending tab "data" is the item array itself, and the banner list is left
		// untouched.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);

		if (mHomeSpecialsBeans_2 == null) {
			mHomeSpecialsBeans_2 = new ArrayList<TmHomeListBean>();
		} else {
			mHomeSpecialsBeans_2.clear();
		}

		// A missing or non-array "data" throws after the list was cleared, leaving tab 1 empty.
		JSONArray specials_list = messageContents_obj.getJSONArray("data");

		int specials_length = specials_list.length();
		for (int i = 0; i < specials_length; i++) {

			mHomeSpecialsItem = new TmHomeListBean();

			JSONObject obj = JsonHelper.getJSONObject(specials_list, i);
			mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
			mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
			mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
			mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
			mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));

			mHomeSpecialsItem.setDescription(JsonHelper.getString(obj, "description"));
			mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mHomeSpecialsItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mHomeSpecialsItem.setNeedShowTime(true);
			mHomeSpecialsBeans_2.add(mHomeSpecialsItem);
		}

	}

	/**
	 * 加载数据
	 */
	public void loadDataFromLocal() {
		// Copies each bean of the current tab's in-memory list into mAdapter through addProduct,
		// in list order, then scrolls to that tab's saved position. mAdapter must already be set;
		// callers create it just before.
		if (TabIndex == 0) {
			if (mHomeSpecialsBeans == null) {
				return;
			}
			for (int i = 0; i < mHomeSpecialsBeans.size(); i++) {
				mAdapter.addProduct(mHomeSpecialsBeans.get(i).getId(), mHomeSpecialsBeans.get(i).getName(),
						mHomeSpecialsBeans.get(i).getType(), mHomeSpecialsBeans.get(i).getPromotion(),
						mHomeSpecialsBeans.get(i).getDescription(), mHomeSpecialsBeans.get(i).getLogo(),
						mHomeSpecialsBeans.get(i).getPhoto(), mHomeSpecialsBeans.get(i).getBeginTime(), mHomeSpecialsBeans.get(i)
								.getEndTime(), mHomeSpecialsBeans.get(i).getCursor(), mHomeSpecialsBeans.get(i).getNeedShowTime());
			}
			mList.setSelectionFromTop(mListItemPostions.getPostion(), mListItemPostions.getTop());
		} else {
			if (mHomeSpecialsBeans_2 == null) {
				return;
			}
			for (int i = 0; i < mHomeSpecialsBeans_2.size(); i++) {

				mAdapter.addProduct(mHomeSpecialsBeans_2.get(i).getId(), mHomeSpecialsBeans_2.get(i).getName(),
						mHomeSpecialsBeans_2.get(i).getType(), mHomeSpecialsBeans_2.get(i).getPromotion(),
						mHomeSpecialsBeans_2.get(i).getDescription(), mHomeSpecialsBeans_2.get(i).getLogo(),
						mHomeSpecialsBeans_2.get(i).getPhoto(), mHomeSpecialsBeans_2.get(i).getBeginTime(),
						mHomeSpecialsBeans_2.get(i).getEndTime(), mHomeSpecialsBeans_2.get(i).getCursor(),
						mHomeSpecialsBeans_2.get(i).getNeedShowTime());
			}
			mList.setSelectionFromTop(mListItemPostions_2.getPostion(), mListItemPostions_2.getTop());
		}

	}

	public void clickToTop(View v) {
		// Position 0 is the first row of the list, ahead of the header.
		mList.setSelection(0);
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		// Re-checks the network, logs a pull_refresh stat for the current tab's path, then reloads
		// that tab from its first page.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		if (UrlUtil.isConnected) {
			if (TabIndex == 0) {
				ReportDataUtil.statsRefreshAction(this, "/special/list", "pull_refresh");
			} else {
				ReportDataUtil.statsRefreshAction(this, "/special/ending/list", "pull_refresh");
			}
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
		// The event is logged before the network check; offline, the load-more indicator is
		// stopped without a message.
		MobclickAgent.onEvent(this, "首页加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if (TabIndex == 0) {
				ReportDataUtil.statsRefreshAction(this, "/special/list", "drag_load_more");
			} else {
				ReportDataUtil.statsRefreshAction(this, "/special/ending/list", "drag_load_more");
			}
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
		}
	}

	/**
	 * Asks for the page after the last loaded item by sending its cursor: a last item with cursor
	 * 42 sends "?cursor=42". Tab 0 pages through "specials/upcoming/" and tab 1 through
	 * "specials/endings/". No request goes out when the tab's list is null or empty.
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			if (TabIndex == 0) {
				if ((mHomeSpecialsBeans != null) && (mHomeSpecialsBeans.size() > 0)) {
					Long last_curser = mHomeSpecialsBeans.get(mHomeSpecialsBeans.size() - 1).getCursor();

					NetUtil.downloadString(UrlUtil.Endpoint + "specials/upcoming/" + "?cursor=" + last_curser, null,
							LoadMoreHandler);
				}
			} else {
				if ((mHomeSpecialsBeans_2 != null) && (mHomeSpecialsBeans_2.size() > 0)) {
					Long last_curser = mHomeSpecialsBeans_2.get(mHomeSpecialsBeans_2.size() - 1).getCursor();

					NetUtil.downloadString(UrlUtil.Endpoint + "specials/endings/" + "?cursor=" + last_curser, null,
							LoadMoreHandler_ending);
				}
			}

		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * Handles a tab-0 page. A 200 reply's "data" array is parsed into mLoadMoreDatas, appended to
	 * mHomeSpecialsBeans and added to the adapter, which is then notified.
	 */
	private Handler LoadMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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

								// Without "data" the handler stops the load-more indicator and
								// returns early, skipping super.handleMessage.
								if (messageContents_obj.has("data")) {
									JSONArray product_list = messageContents_obj.getJSONArray("data");
									if (mLoadMoreDatas == null) {
										mLoadMoreDatas = new ArrayList<TmHomeListBean>();
									} else {
										mLoadMoreDatas.clear();
									}

									int product_length = product_list.length();
									for (int i = 0; i < product_length; i++) {
										mHomeSpecialsItem = new TmHomeListBean();
										JSONObject obj = JsonHelper.getJSONObject(product_list, i);
										mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
										mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
										mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
										mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
										mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));

										mHomeSpecialsItem.setDescription(JsonHelper.getString(obj, "description"));
										mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
										mHomeSpecialsItem.setEndTime(JsonHelper.getString(obj, "endTime"));
										mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));

										mLoadMoreDatas.add(mHomeSpecialsItem);
									}

								} else {

									mList.stopLoadMore();
									return;
								}
							} catch (JSONException e) {
							}

							// Appending to the backing list is what moves the next request's
							// cursor to the last item of this page.
							mHomeSpecialsBeans.addAll(mLoadMoreDatas);
							if (mHomeSpecialsBeans != null) {
								for (int i = 0; i < mLoadMoreDatas.size(); i++) {
									mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(),
											mLoadMoreDatas.get(i).getType(), mLoadMoreDatas.get(i).getPromotion(), mLoadMoreDatas
													.get(i).getDescription(), mLoadMoreDatas.get(i).getLogo(), mLoadMoreDatas.get(i)
													.getPhoto(), mLoadMoreDatas.get(i).getBeginTime(), mLoadMoreDatas.get(i)
													.getEndTime(), mLoadMoreDatas.get(i).getCursor(),
											mLoadMoreDatas.get(i).needShowTime);

								}
								mAdapter.notifyDataSetChanged();

								mList.stopLoadMore();
							} else {
								return;
							}
						}
					}
					break;
			}

			// Stops the indicator for every status code, including unhandled ones.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};

	/**
	 * Ending-tab counterpart of LoadMoreHandler. A missing "data" array throws after the buffer
	 * was cleared, so nothing is appended.
	 */
	private Handler LoadMoreHandler_ending = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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

								if (mLoadMoreDatas == null) {
									mLoadMoreDatas = new ArrayList<TmHomeListBean>();
								} else {
									mLoadMoreDatas.clear();
								}
								JSONArray product_list = messageContents_obj.getJSONArray("data");
								int product_length = product_list.length();
								for (int i = 0; i < product_length; i++) {
									mHomeSpecialsItem = new TmHomeListBean();
									JSONObject obj = JsonHelper.getJSONObject(product_list, i);
									mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
									mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
									mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
									mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
									mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));

									mHomeSpecialsItem.setDescription(JsonHelper.getString(obj, "description"));
									mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
									mHomeSpecialsItem.setEndTime(JsonHelper.getString(obj, "endTime"));
									mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
									mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
									mLoadMoreDatas.add(mHomeSpecialsItem);
								}

							} catch (JSONException e) {
							}

							// Keeps tab 1's list in step with the adapter so the next cursor comes
							// from this page's last item.
							mHomeSpecialsBeans_2.addAll(mLoadMoreDatas);

							if (mHomeSpecialsBeans_2 != null) {
								for (int i = 0; i < mLoadMoreDatas.size(); i++) {
									mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(),
											mLoadMoreDatas.get(i).getType(), mLoadMoreDatas.get(i).getPromotion(), mLoadMoreDatas
													.get(i).getDescription(), mLoadMoreDatas.get(i).getLogo(), mLoadMoreDatas.get(i)
													.getPhoto(), mLoadMoreDatas.get(i).getBeginTime(), mLoadMoreDatas.get(i)
													.getEndTime(), mLoadMoreDatas.get(i).getCursor(),
											mLoadMoreDatas.get(i).needShowTime);

								}
								mAdapter.notifyDataSetChanged();
							} else {
								return;
							}
						}
					}
					break;
			}
			if (mList != null) {
				mList.stopLoadMore();
			}
			super.handleMessage(msg);
		}
	};

	public void invisibleOnScreen() {

	}

	/**
	 * 轮播广告 适配器
	 * 
	 * @category gallery 类
	 */
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Context used to create the ImageViews for banner pages.
		 */
		private Context _context;

		public ImageAdapter(Context context) {
			_context = context;
		}

		public int getCount() {
			// 将最大值定义为Integer.MAX_VALUE，即把数据源循环放到该图库中
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ImageView kept in the ViewHolder tag and sizes it to the screen width at a
		 * 720:404 ratio: a 1080 px wide screen gives 1080 * 404 / 720 = 606 px of height.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				ImageView imageView = new ImageView(_context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
						Gallery.LayoutParams.WRAP_CONTENT));
				convertView = imageView;
				viewHolder.imageView = (ImageView) convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DisplayMetrics dm = new DisplayMetrics();
			dm = this._context.getApplicationContext().getResources().getDisplayMetrics();

			int screenWidth = dm.widthPixels;// 取全屏宽度
			int heightPixels = dm.heightPixels;// 取全屏高度

			android.view.ViewGroup.LayoutParams laParams = viewHolder.imageView.getLayoutParams();
			laParams.height = screenWidth * 404 / 720;
			laParams.width = screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);

			try {
				final ImageView mImageView = viewHolder.imageView;
				// position % size picks the bean for each repeated page. With no banners the
				// modulo by zero throws ArithmeticException, which the catch absorbs and returns
				// an empty view.
				imageLoader.displayImage(mTmBundleBeans.get(position % mTmBundleBeans.size()).getPhoto_url(), mImageView,
						options_banner, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The loaded bitmap is replaced by a recompressed JPEG copy from
								// compressImage.
								mImageView.setImageBitmap(compressImage(loadedImage));
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
							}
						});
			} catch (Exception e) {

			}

			return convertView;
		}
	}

	/**
	 * 首次显示图片时淡入
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so across all instances in the process each URI fades in (500
		 * ms) only on its first successful load.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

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

	private static class ViewHolder {
		/**
		 * Holds the banner ImageView so a recycled view skips the lookup.
		 */
		ImageView imageView;
	}

	/**
	 * 组建轮播广告个数
	 */
	private void InitFocusIndicatorContainer() {
		// 初始话标识条形框
		for (int i = 0; i < mTmBundleBeans.size(); i++) {
			// One 24 x 24 px dot per banner, with view id equal to its index; onItemSelected finds
			// dots by these ids. Requires mTmBundleBeans to be non-null.
			ImageView localImageView = new ImageView(this);
			localImageView.setId(i);// 设置标识咨询
			ImageView.ScaleType localScaleType = ImageView.ScaleType.CENTER_INSIDE;
			localImageView.setScaleType(localScaleType);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(4, 4, 4, 4);
			localImageView.setImageResource(R.drawable.bl_home_page_off);
			ll_focus_indicator_container.addView(localImageView);
		}
	}

	private int getValueM(int value) {
		// The argument is not used: the result scales 24 px from a 1080 px reference width to this
		// screen, so 720 px gives 720 * 24 / 1080 = 16.
		int screenWidth = MyApplication.screenWidth;
		int scaledValue = screenWidth * 24 / 1080;
		return scaledValue;
	}

	/**
	 * 图片优化
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {
		// The first pass encodes at quality 80. While the result exceeds 100 KB the loop retries
		// at 90, then 80, 70 and so on. The check uses whole kilobytes, so any size up to 103,423
		// bytes (100 KB after integer division) ends the loop.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			options -= 10;// 每次都减少10
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Decoding the compressed bytes gives a new bitmap; the original is not modified.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * 最新特卖Tab
	 */
	public void TabOneClick() {
		// Logs the tab event, marks tab 0 selected in the tab styling, then shows its data through
		// LoadListData.
		DataStatistics.uploadEventStatus(this, "tm_new_btn", "1");

		TabIndex = 0;
		layout_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_select));
		layout_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right));
		TabOne.setTextColor(getResources().getColor(R.color.white));
		TabTwo.setTextColor(getResources().getColor(R.color.search_right_color));
		LoadListData();
	}

	/**
	 * 加载数据2
	 */
	private void LoadListData() {
		// Acts only for tab 0: a non-empty in-memory list is shown directly, otherwise the cache
		// file is tried. It never contacts the server.
		if (TabIndex == 0) {
			if (mHomeSpecialsBeans != null && mHomeSpecialsBeans.size() > 0) {
				mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans, imageLoader);
				mList.setAdapter(mAdapter);
				loadDataFromLocal();
			} else {
				loadLocalResource();
			}
		}
	}

	/**
	 * 直接结束
	 */
	public void TabTwoClick() {
		// Logs the tab event and restyles the tabs. The ending list is fetched only when it has
		// never been built (null): from the server if UrlUtil.isConnected says online, otherwise
		// from the cache. An existing list, even an empty one, is shown from memory.
		DataStatistics.uploadEventStatus(this, "tm_end_btn", "1");
		TabIndex = 1;
		layout_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left));
		layout_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_select));
		TabTwo.setTextColor(getResources().getColor(R.color.white));
		TabOne.setTextColor(getResources().getColor(R.color.search_right_color));
		if (mHomeSpecialsBeans_2 == null) {
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
				}
			} else {
				loadLocalResource();
			}
		} else {
			mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans_2, imageLoader);
			mList.setAdapter(mAdapter);
			loadDataFromLocal();
		}
	}

	private void updateTextTime() {
		// Chooses the label by elapsed time since mUpdateDateTime. 0 gives the default text; under
		// an hour gives minutes with a floor of 1 (45 s shows 1, 150 s shows 2); under 24 hours
		// gives hours (7,200 s shows 2); the 24th hour (86,400 to 89,999 s) shows 1 day; anything
		// older shows the "MM月dd日" date.
		if (mUpdateDateTime == 0L) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			Resources resources = null;
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 3600) {
				resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, new Object[] { Long
							.valueOf((diffTimeSecs < 60) ? 1 : (diffTimeSecs / 60)) }));
				}

			} else {
				long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, new Object[] { diffTimeHours }));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, new Object[] { 1 }));
				} else {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, new Object[] { mDateFormat
							.format(new Date(mUpdateDateTime)) }));
				}
			}
		}
	}

	/**
	 * True once at least 60 s (list refresh) or 2 s (otherwise) have passed since the last stored
	 * update; with no stored update (0) the difference is the full current time, so it is true.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME : DIFF_UPDATE_TIME;
		if (System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime) {
			return true;
		}
		return false;
	}

	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// Same 2-second threshold as DIFF_UPDATE_TIME, written inline.
		if (System.currentTimeMillis() - mUpdateDateTime >= 2000L) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing it first keeps at most one label update queued.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private void reflush2UpdateListView() {
		// Removing it first keeps at most one queued refresh.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	private long getUpdateDateTime() {
		// Returns 0 when nothing was stored yet, which updateTextTime shows as the default label.
		return mPreferences.getLong("channel_update_times_tm_home", 0L);
	}

	private void setUpdateDateTime(long nowTime) {
		// The field changes only when the commit succeeds, so the label never shows a time that
		// was not persisted.
		if (mPreferences.edit().putLong("channel_update_times_tm_home", nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// gallery is static and may still be null if no load ever reached initHeaderViewData.
		if (gallery != null) {
			gallery.destroy();
		}
	}

}
