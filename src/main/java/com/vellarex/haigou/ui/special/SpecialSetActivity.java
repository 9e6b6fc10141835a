/*
 * Shows one special set: a header with a banner image, title, description and time left, then a
 * paged list of entries that open either another set or a detail screen. onCreate fetches the
 * first page with cursor 0 through NetUtil.downloadString, and requestHandler receives the body. A
 * body whose code is 200 is cached under tmset plus the id, parsed by initData into mTmSetBeans,
 * and loaded into a fresh adapter. HTTP 500 or 404, and the offline path, fall back to that cached
 * file through loadLocalResource. Load more sends the last entry's cursor, and LoadMoreHandler
 * appends the page to both mTmSetBeans and the adapter. The time of the last successful load is
 * kept per id in shared preferences and drives the last-updated text that mHandler refreshes.
 */
package com.vellarex.haigou.ui.special;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.homeview.TmSetAdapter;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.HomeSearchBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.cache.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialSetActivity extends BaseListViewActivity implements MyListView.MyListViewListener {
	/**
	 * Id of the set, read from the "id" extra; it names the cache file, the preferences key, the
	 * request URL and the browse path, so all of these are kept per set.
	 */
	private String item_id;
	/**
	 * Scratch bean shared by the parsing loops; after a parse it points at the last entry built.
	 */
	public TmHomeListBean mTmSetItem = null;
	private TmSetAdapter mAdapter;
	private MyListView mList;
	/**
	 * Entries shown in the list, in adapter order; item clicks index it with position minus two,
	 * and load more reads the cursor of its last element.
	 */
	public ArrayList<TmHomeListBean> mTmSetBeans;
	/**
	 * Entries of the latest load-more page only, cleared on each page before being appended to
	 * mTmSetBeans.
	 */
	public ArrayList<TmHomeListBean> mLoadMoreDatas;
	private Activity mActivity;
	private ImageLoader mImageLoader;
	private RefreshableView mPullToRefreshView;
	private Handler mHandler;
	private SimpleDateFormat mDateFormat;
	/**
	 * Milliseconds of the last successful load, or 0 when none is stored; read by updateTextTime
	 * and the staleness checks.
	 */
	private long mUpdateDateTime;
	private SharedPreferences mPreferences;
	private TextView left_time_tv;
	private RelativeLayout time_area;

	//处理标题栏
	private TitleBar mTitleBar;
	private static final String PREFERENCES_FILE_NAME = "collections_update_times";
	/**
	 * 2160000 ms is 36 minutes, the age after which check2UpdateListView starts a refresh.
	 */
	private static final long DIFF_UPDATE_TIME = 2160000L;
	/**
	 * One minute, the threshold checkTimeIsOver uses when asked about a list refresh.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60000L;

	/**
	 * What codes for mHandler; each selects one case in its switch.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	private HomeSearchBar mHomeSearchBar;

	// 头部的一些信息
	private ImageView sItemIcon;
	private TextView sTitle;
	private TextView sDesc;
	private String title_tv;
	private String desc_tv;
	private String photo_url;

	private ProgressDialog mWaitDialog;

	/**
	 * Directory for the cached server response, built under the device data directory; files in it
	 * are named tmset followed by the set id.
	 */
	private final String FILE_PATH = Environment.getDataDirectory() + "/data/com.vellarex.haigou/vellarex/tempfile/";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.collection_detail_listview);
		mImageLoader = new ImageLoader(this);
		mActivity = this;

		mList = (MyListView) findViewById(R.id.category_list);

		Intent intent = this.getIntent();

		if (intent != null) {
			item_id = intent.getStringExtra("id");
		}

		// Header for the banner, title, description and time-left views; initData and
		// initHeaderView fill these views later.
		View view = LayoutInflater.from(this).inflate(R.layout.set_list_adapter, null);
		sItemIcon = (ImageView) view.findViewById(R.id.sItemIcon);
		sTitle = (TextView) view.findViewById(R.id.title_tv);
		sDesc = (TextView) view.findViewById(R.id.desc_tv);

		time_area = (RelativeLayout) view.findViewById(R.id.left_time_area);
		left_time_tv = (TextView) view.findViewById(R.id.time_left);

		// The empty listener makes the header clickable, so a tap on it is handled by the view
		// itself and does nothing.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		mList.addHeaderView(view);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);

		load_foot_view.setGravity(Gravity.CENTER);

		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);

		mList.setLoadMoreView(load_more_view);

		mList.setOnScrollListener(mScrollListener);
		mList.setListViewListener(this);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// Positions 0 and 1 are not entries, so position p maps to mTmSetBeans index p
				// minus 2; position 2 opens the first entry, and a position past the last entry is
				// ignored.
				if (arg2 < 2 || mTmSetBeans == null || arg2 - 2 >= mTmSetBeans.size()) {
					return;
				}
				DataStatistics.uploadEventStatus(SpecialSetActivity.this, "tm_home_item_id", mTmSetBeans.get(arg2 - 2).getId());
				// Entries of type SPECIALSET, compared without case, open another instance of this
				// screen with the entry id; every other type opens SpecialDetails.
				if (mTmSetBeans.get(arg2 - 2).getType().equalsIgnoreCase("SPECIALSET")) {
					Intent it = new Intent(SpecialSetActivity.this, SpecialSetActivity.class);
					it.putExtra("id", mTmSetBeans.get(arg2 - 2).getId());

					startActivity(it);
				}
				else {
					Intent it = new Intent(SpecialSetActivity.this, SpecialDetails.class);
					it.putExtra("id", mTmSetBeans.get(arg2 - 2).getId());
					startActivity(it);
				}
			}
		});
		// Month and day only, used by updateTextTime for updates older than a day.
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		// Must be set before getUpdateDateTime below, which reads the per-id timestamp from it.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

		if (mHandler == null) {
			// Handler bound to the creating thread; reflush2UpdateTextTime and
			// reflush2UpdateListView post to it, so the view updates run after the current message
			// finishes.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case LIST_VIEW_TO_SHOW_REFRESH:
							mList.setSelection(0);
							mList.startRefresh(true);
							break;
						case LIST_VIEW_TO_SHOW_UPDATE_TIME:
							updateTextTime();
							break;
						// Stops refresh and load more, moves the list to position 1, then
						// refreshes the time text.
						case DATE_CHANGE_NOTIFY:
							stopListRefresh();
							mList.setSelection(1);
							updateTextTime();
							break;
						case LIST_VIEW_TO_STOP_REFRESH:
							stopListRefresh();
							break;
						case DATE_CHANGE_FAIL:
							mList.stopRefresh();
							break;
					}
				}
			};
		}

		// 标题栏要在加载缓存之前初始化，头部界面会用到它
		titleBar();
		// Read only after item_id and mPreferences are set, since the key includes the id.
		mUpdateDateTime = getUpdateDateTime();
		// The connectivity result goes into the shared UrlUtil field, which loadDataFromServer and
		// LoadMoreDataFromServer check again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				// The dialog is dismissed by requestHandler when the response arrives, or in the
				// catch below if building the request throws.
				showWaitingDialog("加载中...");
				loadDataFromServer();
			} catch (JSONException e) {
				dismissWaitingDialog();
				e.printStackTrace();
			}
		} else {
			// Offline, the screen shows the last cached response for this id, if there is one, and
			// still shows the failure toast.
			loadLocalResource();
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);

		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
					// Only the back button acts: it closes the screen.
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
	 * Concatenates every line of an asset file without line breaks; on an IOException it returns
	 * whatever was read before it, which may be empty.
	 */
	private String getJson(String fileName) {

		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stringBuilder.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Browse reports are paired: onResume sends begin and onPause sends end for the same
		// /special/ path.
		ReportDataUtil.updataBrowse(this, "end", "/special/" + item_id);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/special/" + item_id);
	}

	public void OnBackClick(View v) {
		DataStatistics.uploadEventStatus(this, "tm_back_btn", "1");
		finish();
	}

	// 下拉刷新数据
	public void onRefresh(RefreshableView view) {
		// Sends what 1 to handler after 2000 ms, which then finishes the pull-to-refresh view and
		// shows a toast; no data is requested on this path.
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshView.finishRefresh();
			Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Neither callback changes any state; the idle case only breaks.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
			}
		}
	};

	/**
	 * 请求服务器返回数据界面
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Status 0, 201 and 200 all count as a received body; 500 and 404 fall back to the
			// cached file, and any other status only clears the refresh indicator and dialog.
			switch (msg.what) {
				case 0:
                case HttpStatus.SC_CREATED:
                case HttpStatus.SC_OK:
					dismissWaitingDialog();
					// The update-time message is queued on mHandler, so it runs after this method
					// returns and already sees the time stored by setUpdateDateTime on the next
					// line.
					reflush2UpdateTextTime();
					setUpdateDateTime(System.currentTimeMillis());
					mList.stopRefresh();
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						// If the body has no integer code, SyncFlag stays 0, so the body is
						// neither saved nor shown.
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
						}
						if (SyncFlag == 200) {
							try {
								// The response is saved before it is parsed, so the cache holds the
								// last body with code 200, even one that fails to parse.
								FileUtil.localSave(jsonString, FILE_PATH, "tmset"+item_id);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							try {
								// A JSONException from initData is dropped and the adapter below
								// is still rebuilt from whatever mTmSetBeans then holds; a missing
								// data key throws before the list is cleared, so the previous
								// entries reappear.
								initData(jsonString);
							} catch (JSONException e) {

							}
							// Each successful load builds a new adapter from mTmSetBeans, which
							// initData has cleared, so entries added by earlier load-more pages
							// are no longer shown.
							mAdapter = new TmSetAdapter(mActivity, mList, imageLoader);

							mList.setAdapter(mAdapter);

							if (mTmSetBeans != null) {
								for (int i = 0; i < mTmSetBeans.size(); i++) {
									mAdapter.addProduct(mTmSetBeans.get(i).getId(), mTmSetBeans.get(i).getName(), mTmSetBeans.get(i).getType(),
											mTmSetBeans.get(i).getPromotion(), mTmSetBeans.get(i).getDescription(), mTmSetBeans.get(i).getLogo(),
											mTmSetBeans.get(i).getPhoto(), mTmSetBeans.get(i).getBeginTime(), mTmSetBeans.get(i).getEndTime(),
											mTmSetBeans.get(i).getCursor());
								}
								mAdapter.notifyDataSetChanged();
							} else {
								// The early return skips the trailing stopRefresh and dismiss,
								// which already ran at the top of this case.
								return;
							}
						} else if (SyncFlag == 404) {
							showToast("网络错误");
						}
					}
					break;
				case HttpStatus.SC_INTERNAL_SERVER_ERROR://当http服务器出现异常也显示缓存数据
				case HttpStatus.SC_NOT_FOUND:
					loadLocalResource();//加载缓存
					break;
				default:
					break;
			}
			// These run for every status, so the refresh indicator and dialog are cleared even
			// when the body is ignored.
			mList.stopRefresh();
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * 加载更多服务器返回数据界面
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The same statuses as in requestHandler count as a body; an error status ends the
			// load-more state without any cache fallback.
			switch (msg.what) {
				case 0:
                case HttpStatus.SC_CREATED:
                case HttpStatus.SC_OK:
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								String dataString = messageContents_obj.getString("data");
								JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
								int i = 0;

								// The page list is reused and cleared, so it holds only the latest
								// page.
								if (mLoadMoreDatas == null) {
									mLoadMoreDatas = new ArrayList<TmHomeListBean>();
								} else {
									mLoadMoreDatas.clear();
								}

								JSONArray product_list = dataString_obj.getJSONArray("specials");

								int product_length = product_list.length();
								for (i = 0; i < product_length; i++) {
									mTmSetItem = new TmHomeListBean();
									JSONObject obj = JsonHelper.getJSONObject(product_list, i);
									mTmSetItem.setPhoto(JsonHelper.getString(obj, "photo"));
									mTmSetItem.setId(JsonHelper.getString(obj, "id"));
									mTmSetItem.setType(JsonHelper.getString(obj, "type"));
									mTmSetItem.setPromotion(JsonHelper.getString(obj, "promotion"));
									mTmSetItem.setLogo(JsonHelper.getString(obj, "logo"));
									mTmSetItem.setDescription(JsonHelper.getString(obj, "description"));
									mTmSetItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
									mTmSetItem.setEndTime(JsonHelper.getString(obj, "endTime"));
									mTmSetItem.setCursor(JsonHelper.getLong(obj, "cursor"));
									mTmSetItem.setName(JsonHelper.getString(obj, "name"));

									mLoadMoreDatas.add(mTmSetItem);
								}

							} catch (JSONException e) {
							}

							// If parsing stops with an exception, the entries built before it are
							// still appended here and added to the adapter below.
							mTmSetBeans.addAll(mLoadMoreDatas);

							if (mTmSetBeans != null) {
								for (int i = 0; i < mLoadMoreDatas.size(); i++) {
									mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(), mLoadMoreDatas.get(i).getType(),
											mLoadMoreDatas.get(i).getPromotion(), mLoadMoreDatas.get(i).getDescription(), mLoadMoreDatas.get(i).getLogo(),
											mLoadMoreDatas.get(i).getPhoto(), mLoadMoreDatas.get(i).getBeginTime(), mLoadMoreDatas.get(i).getEndTime(),
											mLoadMoreDatas.get(i).getCursor());
								}
								mAdapter.notifyDataSetChanged();
								mList.stopLoadMore();
							} else {
								return;
							}
						}
					}
					break;
				default:
					break;
			}
			// Runs for every status, so the load-more view is reset even when the page is ignored.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};

	/**
	 * 请求服务器数据
	 *
	 * @throws org.json.JSONException
	 */
	public void loadDataFromServer() throws JSONException {
		if (UrlUtil.isConnected) {

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");

			params.add(new BasicNameValuePair("json", jsonObject.toString()));

			// The first page is requested with cursor 0 at the end of the path;
			// LoadMoreDataFromServer puts the last entry's cursor in the same place.
			NetUtil.downloadString(UrlUtil.Endpoint + "v1/001/specials/" + item_id + "/0", null,
					requestHandler);

		} else {
			mList.stopRefresh();

			showToast("网络不可用...");

		}
	}
	private void loadLocalResource() {
		try {
			File files = new File(FILE_PATH, "tmset" + item_id);
			// A missing cache file leaves the list as it is, with no message.
			if (!files.exists()) {
				return;
			}
			InputStream instreamChannelInfo = null;
			try {
				instreamChannelInfo = new FileInputStream(FILE_PATH + "/"
						+ "tmset" + item_id);
			} catch (Exception e) {
				return;
			}
			try {
				// Reads the whole file in 2048-byte chunks until read returns 0 or -1, then trims
				// the text and parses it like a server body.
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				while (true) {
					int readBytes = instreamChannelInfo.read(buffer);
					if (readBytes <= 0)
						break;
					byteStream.write(buffer, 0, readBytes);
				}
				initData(byteStream.toString().trim());
				mAdapter = new TmSetAdapter(mActivity, mList, imageLoader);
				mList.setAdapter(mAdapter);

				if (mTmSetBeans != null) {
					for (int i = 0; i < mTmSetBeans.size(); i++) {
						mAdapter.addProduct(mTmSetBeans.get(i).getId(), mTmSetBeans.get(i).getName(), mTmSetBeans.get(i).getType(),
								mTmSetBeans.get(i).getPromotion(), mTmSetBeans.get(i).getDescription(), mTmSetBeans.get(i).getLogo(),
								mTmSetBeans.get(i).getPhoto(), mTmSetBeans.get(i).getBeginTime(), mTmSetBeans.get(i).getEndTime(),
								mTmSetBeans.get(i).getCursor());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					return;
				}
			} catch (Exception e) {

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Reads data, then its name, description, photo and specials; each of these calls throws
	 * JSONException when its key is absent, and a bad endTime only prints a ParseException while
	 * parsing goes on.
	 */
	public void initData(String jsonString) throws JSONException {

		String dataString = JsonHelper.loadJSON(jsonString).getString("data");

		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);


		// The list is cleared only after data has been read, so a body without data leaves the
		// earlier entries in place.
		if (mTmSetBeans == null) {
			mTmSetBeans = new ArrayList<TmHomeListBean>();
		} else {
			mTmSetBeans.clear();
		}

		title_tv = dataString_obj.getString("name");
		desc_tv = dataString_obj.getString("description");
		photo_url = dataString_obj.getString("photo");

		// 专题的时候一直显示
		time_area.setVisibility(View.VISIBLE);

		try {
			// The time left is computed by TimeUtils from the set's endTime; if that fails to
			// parse, the text keeps its earlier value.
			left_time_tv.setText(TimeUtils.getLeftTime(this, dataString_obj.getString("endTime")));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		int i = 0;

		JSONArray product_list = dataString_obj.getJSONArray("specials");

		int product_length = product_list.length();

		for (i = 0; i < product_length; i++) {
			mTmSetItem = new TmHomeListBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);

			mTmSetItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mTmSetItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mTmSetItem.setName(JsonHelper.getString(obj, "name"));
			mTmSetItem.setId(JsonHelper.getString(obj, "id"));
			mTmSetItem.setType(JsonHelper.getString(obj, "type"));
			mTmSetItem.setPromotion(JsonHelper.getString(obj, "promotion"));
			mTmSetItem.setLogo(JsonHelper.getString(obj, "logo"));
			mTmSetItem.setDescription(JsonHelper.getString(obj, "description"));
			mTmSetItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mTmSetItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mTmSetItem.setCursor(JsonHelper.getLong(obj, "cursor"));


			mTmSetBeans.add(mTmSetItem);

			// These two calls sit inside the loop, so the header is filled only when specials has
			// at least one entry, and it is reapplied once per entry.
			mList.setSelection(0);

			// 初始化头部界面
			initHeaderView();

		}


	}

	// 初始化头部布局
	private void initHeaderView() {
		sTitle.setText(title_tv);
		sDesc.setText(desc_tv);

		// Needs mTitleBar from titleBar(), which onCreate calls before any data is loaded.
		mTitleBar.setPageTitle(title_tv, 0);

		time_area.setVisibility(View.VISIBLE);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		ViewGroup.LayoutParams laParams = sItemIcon.getLayoutParams();
		// Banner height keeps a 720 by 405 ratio to the screen width; on a 1080-pixel-wide screen,
		// 1080 * 405 / 720 gives 607 after integer division.
		laParams.height = screenWidth * 405 / 720;
		laParams.width = screenWidth;

		sItemIcon.setLayoutParams(laParams);
		mImageLoader.DisplayImage(photo_url, sItemIcon, false);

	}

	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	private void updateTextTime() {

		// 0 means no stored load for this id, which shows the plain last-time text.
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = ((System.currentTimeMillis() - mUpdateDateTime) / 1000);
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					// Under a minute shows 1 minute, otherwise whole minutes: 30 s shows 1 and 150
					// s shows 2.
					diffTimeSecs = diffTimeSecs < 60 ? 1 : diffTimeSecs / 60;
					mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeSecs));
				}
			} else {
				// From one hour on it counts whole hours: 7200 s gives 2. Exactly 24 whole hours,
				// 86400 to 89999 s, shows one day, and 25 hours or more shows the month and day of
				// the update.
				long diffTimeHours = diffTimeSecs / 60 / 60;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
				} else {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * True once at least one minute (list refresh) or 36 minutes (otherwise) have passed since
	 * mUpdateDateTime; with a stored time of 0, any current clock passes.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}

		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
	}

	/**
	 * Ends both the pull-to-refresh and the load-more states and puts the list at position 1.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// Same 36-minute threshold as checkTimeIsOver(false).
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing before sending keeps at most one pending message of this kind.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	@Override
	public void onRefresh() {
		// Connectivity is checked again on every pull, so loadDataFromServer sees the current
		// state; offline, the refresh indicator is only stopped.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {

			try {
				ReportDataUtil.statsRefreshAction(this, "/special/" + item_id, "pull_refresh");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(mActivity, "专题详情加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/special/" + item_id, "drag_load_more");
			LoadMoreDataFromServer();
		}
	}

	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			// Nothing is requested while the list is empty, since the next page is found from the
			// last entry's cursor; a last cursor of 1234 goes into both the path and the cursor
			// parameter.
			if (mTmSetBeans != null && mTmSetBeans.size() > 0) {
				Long last_curser = mTmSetBeans.get(mTmSetBeans.size() - 1).getCursor();
				List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
				aParameters.add(new BasicNameValuePair("cursor", "" + last_curser));

				NetUtil.downloadString(UrlUtil.Endpoint + "v1/001/specials/" + item_id
						+ "/" + last_curser, aParameters, LoadMoreHandler);
			}
		} else {
			showToast("网络不可用...");
		}
	}

	private long getUpdateDateTime() {
		// The key is the preferences file name, an underscore and the id, so each set keeps its
		// own time; 0 when none is stored.
		return mPreferences.getLong(PREFERENCES_FILE_NAME + "_" + item_id, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// The field changes only when commit succeeds, so mUpdateDateTime stays equal to the
		// stored value.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME + "_" + item_id, nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}
}
