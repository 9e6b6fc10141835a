/*
 * Shows a product's comments in a pull-to-refresh list, pages further comments by cursor, posts
 * new comments and reports a comment on long press. onCreate reads the product id and wires the
 * list, then loadDataFromServer fetches the first page into requestHandler, which parses it
 * through initData into the static mProductBeans and builds a fresh adapter. onLoadMore sends the
 * last bean's cursor so LoadMoreHandler can append a page, and a successful post in
 * requestHandler1 reloads the first page. The statue field records the last request, and
 * reInitData, run from onResume when currentCode is 401, repeats it. The time of the last load is
 * kept in SharedPreferences and drives the list header's "last updated" text.
 */
package com.vellarex.haigou.ui.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CommentBean;
import com.vellarex.haigou.logic.homeview.CommentItemAdapter;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.CoderUtils;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.KeywordFilter;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListViewListener so the list can call back into onRefresh, onLoadMore and
 * onBeforeChangeHeight.
 */
public class CommentActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {
	private Activity mActivity;
	private CommentItemAdapter mAdapter;
	/**
	 * Static scratch bean that both parsers overwrite on every element, so after parsing it holds
	 * the last comment of the most recent page.
	 */
	public static CommentBean mProductItem = null;
	/**
	 * Static list holding the first page plus every appended page. initData rebuilds it and
	 * LoadMoreHandler extends it; the cursor of its last element is the paging key.
	 */
	public static ArrayList<CommentBean> mProductBeans;
	/**
	 * Holds only the most recently loaded extra page; it is cleared before each load-more parse.
	 */
	public ArrayList<CommentBean> mLoadMoreDatas;
	private String mProductId;
	private String SelectedItemId;
	private LinearLayout empty_view;
	/**
	 * Elapsed-time thresholds in milliseconds, compared with mUpdateDateTime. The list-refresh
	 * threshold is one minute (60 × 1000).
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60 * 1000L;
	private static final long DIFF_UPDATE_TIME = 2160000L;
	/**
	 * Message codes understood by mHandler.
	 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	private static final int DATE_CHANGE_FAIL = 4;
	/**
	 * The same string serves as the preferences file name and as the key of the stored timestamp.
	 */
	private static final String PREFERENCES_FILE_NAME = "comment_update_times";
	private EditText etContent;
	private TitleBar mTitleBar;
	private MyListView mList;
	/**
	 * List position from the last long press. Position 0 is the list header, so comment n sits at
	 * position n and maps to model index n-1.
	 */
	private int index;
	private SimpleDateFormat mDateFormat;
	private Handler mHandler;
	private SharedPreferences mPreferences;
	private long mUpdateDateTime;
	private ProgressDialog mWaitDialog;
	
	/**
	 * Set just before each request so that reInitData can repeat the same kind of request after a
	 * 401. Load-more also sets 2.
	 */
	private int statue = 0;// 1 加载  2 瀑布刷新 3提交评论 0其他
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentview);
		mActivity = this;
		etContent = (EditText) findViewById(R.id.etContent);
		Intent intent = getIntent();
		// With no intent, mProductId stays null.
		if (intent != null) {
			mProductId = intent.getStringExtra("id");
		}
		mList = (MyListView) findViewById(R.id.like_list);

		mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
		LayoutInflater inflater = LayoutInflater.from(this);
		// The foot view is a fixed footer, while the load-more view is handed to MyListView for
		// its own load-more state.
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);

		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				index = arg2;
				// Accepts only positions 1..mModels.size(), which rejects the header and the
				// footer. For example, with 3 comments, positions 1–3 open the dialog and position
				// 4 (the footer) does not.
				if (index < 1 || index > CommentItemAdapter.mModels.size()) {
					return false;
				}
				AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
				ab.setMessage("确认举报该条评论吗？");
				ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked again at confirm time and stored in the shared
						// UrlUtil flag that the other request methods read.
						UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
						if (UrlUtil.isConnected) {
							showWaitingDialog("正在提交...");
							HashMap<String, String> map = new HashMap<String, String>();
							// Posts an empty form to the report endpoint of the selected comment's
							// id; reportHandler receives the result.
							NetUtil.getNetInfoByPost(UrlUtil.Endpoint
									+ "comments/report/"
									+ CommentItemAdapter.mModels.get(index - 1)
											.getId(), map, reportHandler);
						} else {
							showToast("无网络连接...");
						}
					}
				});
				ab.setNegativeButton("取消", null);
				ab.create().show();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		if (mDateFormat == null) {
			// Month/day pattern, used only for the header text once the last update is more than a
			// day old.
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				Context.MODE_PRIVATE);

		if (mHandler == null) {
			// UI-thread handler that drives the list header. Refresh scrolls to the top and starts
			// the refresh animation, and the stop paths scroll to position 1, just past the
			// header.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
						break;
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mList.setSelection(1);
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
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
		// The stored time is restored before the first load so the header can show how old the
		// data is.
		mUpdateDateTime = getUpdateDateTime();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			try {
				showWaitingDialog("正在加载...");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
		titleBar();
	}

	/**
	 * Sets the title, and makes the left (back) button finish the activity.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("商品评论", 0);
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

	@Override
	protected void onPause() {
		super.onPause();
		// Sends the "end" browse event for this product's comment path; onResume sends the
		// matching "begin".
		MobclickAgent.onPause(this);
		ReportDataUtil.updataBrowse(this, "end", "/product/comment/"
				+ mProductId);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// currentCode holds the code from the last response that a request handler parsed. 401
		// means the request needed login, so it is replayed here when the user returns.
		if (currentCode == 401) {
			reInitData();
		}
		ReportDataUtil.updataBrowse(this, "begin", "/product/comment/"
				+ mProductId);
	}

	/**
	 * Refreshes the header text through mHandler, marks statue as 1 and fetches the first page (no
	 * cursor) into requestHandler. It reads the UrlUtil.isConnected flag set by its callers and
	 * does not probe the network itself.
	 */
	public void loadDataFromServer() throws JSONException {
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			new ArrayList<>();

			showWaitingDialog("");
			statue = 1;
			NetUtil.downloadString(UrlUtil.Endpoint+"products/"+mProductId+"/comments/", null, requestHandler);
		} else {
			dismissWaitingDialog();
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * Receives first-page results. msg.what values 200, 201 and 0 carry a body; any other value
	 * only dismisses the dialog.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				dismissWaitingDialog();
				// The timestamp is saved for every delivered response, including ones whose JSON
				// code is an error.
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If the JSON has no "code", SyncFlag stays 0 and the error branch reads
					// "data" for a message.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) { // 请求成功
						// The keyboard is hidden because this handler also runs the reload that
						// follows a posted comment.
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									etContent.getWindowToken(), 0);
						}
						try {

							setUpdateDateTime(System.currentTimeMillis());
							initData(jsonString);
						} catch (JSONException e) {
						}
						// A new adapter is made on each first-page load, so the later load-more
						// appends go to this latest adapter.
						mAdapter = new CommentItemAdapter(mActivity,
								mProductBeans, imageLoader);
						mAdapter.clean();
						mList.setAdapter(mAdapter);
						if (mProductBeans != null) {
							for (int i = 0; i < mProductBeans.size(); i++) {
								mAdapter.addProduct(
										mProductBeans.get(i).getId(),
										mProductBeans.get(i).getNickname(),
										mProductBeans.get(i).getCreated(),
										mProductBeans.get(i).getContent(),
										mProductBeans.get(i).getAvatar());
							}
						} else {
							// The early return skips the trailing dismiss, but the dialog was
							// already dismissed at the top of this case.
							return;
						}
					} else {
						try {
							if (SyncFlag == 401) {
								// A 401 is handed to UrlUtil with this activity. currentCode is
								// already 401, so onResume will call reInitData.
								UrlUtil.ConvertErrorInfo(CommentActivity.this);
							} else {
								String dataString = messageContents_obj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			// Runs for every msg.what, including codes the switch ignores.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Parses the "data" array into mProductBeans, reusing the list if it exists. For example, 0
	 * elements hide the list and show empty_view, while 3 elements show the list and add 3 beans.
	 * Each "author" is read as a string and parsed again as JSON. A missing "data" or "author"
	 * throws, which leaves the list partly filled.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray product_list = messageContents_obj.getJSONArray("data");
		if (mProductBeans == null) {
			mProductBeans = new ArrayList<CommentBean>();
		} else {
			mProductBeans.clear();
		}

		int product_length = product_list.length();
		if (product_length == 0) {
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}
		for (int i = 0; i < product_length; i++) {
			mProductItem = new CommentBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mProductItem.setId(JsonHelper.getString(obj, "id"));
			String AuthorInfoString = obj.getString("author");
			JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
			mProductItem.setNickname(JsonHelper
					.getString(author_obj, "nickname"));
			mProductItem
					.setAvatar(JsonHelper.getString(author_obj, "avatar"));
			mProductItem.setCreated(JsonHelper
					.getString(obj, "created"));
			mProductItem.setContent(JsonHelper
					.getString(obj, "content"));
			// The cursor of the last bean is what LoadMoreDataFromServer sends.
			mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mProductBeans.add(mProductItem);
		}
	}
	
	@Override
	public void onBeforeChangeHeight(){
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/product/comment/"+mProductId, "pull_refresh");
			try {
				mList.stopLoadMore();
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("刷新失败，请检查网络再试...");
		}
	}

	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	public void OnBackClick(View v) {
		finish();
	}
	
	/**
	 * Receives extra pages. It parses into mLoadMoreDatas, appends them to mProductBeans and the
	 * adapter, then notifies the adapter. It never dismisses a waiting dialog.
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// As in requestHandler, a missing code leaves the flag at 0 and falls to the
					// error branch.
					if (SyncFlag == 200) {
						try {
							JSONArray product_list = messageContents_obj
									.getJSONArray("data");
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<CommentBean>();
							} else {
								mLoadMoreDatas.clear();
							}

							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mProductItem = new CommentBean();
								JSONObject obj = JsonHelper.getJSONObject(
										product_list, i);
								mProductItem
										.setId(JsonHelper.getString(obj, "id"));
								String AuthorInfoString = obj
										.getString("author");
								JSONObject author_obj = JsonHelper
										.loadJSON(AuthorInfoString);
								mProductItem
										.setNickname(JsonHelper
												.getString(
														author_obj,
														"nickname"));
								mProductItem
										.setAvatar(JsonHelper
												.getString(
														author_obj,
														"avatar"));
								mProductItem
										.setCreated(JsonHelper
												.getString(
														obj,
														"created"));
								mProductItem
										.setContent(JsonHelper
												.getString(
														obj,
														"content"));
								mProductItem.setCursor(JsonHelper.getLong(obj,
										"cursor"));
								mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {

						}
						mProductBeans.addAll(mLoadMoreDatas);
						if (mProductBeans != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(
										mLoadMoreDatas.get(i).getId(),
										mLoadMoreDatas.get(i).getNickname(),
										mLoadMoreDatas.get(i).getCreated(),
										mLoadMoreDatas.get(i).getContent(),
										mLoadMoreDatas.get(i).getAvatar());
							}
						} else {
							return;
						}
						mAdapter.notifyDataSetChanged();
						// The load-more footer is stopped only on this success path.
						mList.stopLoadMore();
					} else {
						try {

							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(CommentActivity.this);
							} else {
								String dataString = messageContents_obj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * With no loaded comments there is no cursor to page from, so the footer is stopped and
	 * nothing is sent. Otherwise it sends the last bean's cursor; for example, cursor 12345 yields
	 * ".../comments/?cursor=12345".
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			if (mProductBeans == null || mProductBeans.isEmpty()) {
				mList.stopLoadMore();
				return;
			}
			Long last_curser = mProductBeans.get(mProductBeans.size() - 1).getCursor();
			statue = 2;
			NetUtil.downloadString(UrlUtil.Endpoint
					+ "products/"+mProductId+"/comments/" 
					+ "?cursor=" + last_curser, null,
					LoadMoreHandler);
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * Sets the header text from the seconds elapsed since mUpdateDateTime, where 0 means never
	 * loaded. For example, 30 s shows 1 minute, 150 s shows 2 minutes and 7200 s shows 2 hours.
	 * 86400–89999 s shows 1 day, and anything later shows the saved date in MM月dd日 form.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {// 60 * 60秒 = 1小时
				// Anything under one minute is shown as 1 minute rather than 0.
				diffTimeSecs = diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60);
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							(diffTimeSecs)));
				}

			} else {
				long diffTimeHours = diffTimeSecs / (60 * 60);
				if (diffTimeHours < 24) {// 60 * 60 * 24秒 = 1天
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							(diffTimeHours)));
					;
				} else if (diffTimeHours == 24) {// 1天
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
	 * Returns true once the elapsed time since the last update reaches the threshold: one minute
	 * for a list refresh, DIFF_UPDATE_TIME otherwise.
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

	private void stopListRefresh() {
		// Ends both the refresh and load-more states and scrolls to position 1, past the header.
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// Once the stored time is at least DIFF_UPDATE_TIME old, it refreshes the header text and
		// calls the list's startRefreshNot2OnRefresh.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing the pending message first keeps at most one update-time message of this kind
		// queued.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage((LIST_VIEW_TO_SHOW_UPDATE_TIME));
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage((LIST_VIEW_TO_SHOW_REFRESH));
	}

	private long getUpdateDateTime() {
		// Returns 0 when nothing has been saved, which updateTextTime treats as never updated.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// commit() writes synchronously, and the in-memory time changes only if the write
		// succeeded, so memory and storage stay in step.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh, when offline it gives no toast and does not stop the load-more footer.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/product/comment/"+mProductId, "drag_load_more");
			LoadMoreDataFromServer();
		}
	}

	public void GotoBuy(View v) {
		Intent it = new Intent(mActivity, HomePageActivity.class);
		// CLEAR_TOP together with SINGLE_TOP returns to an existing HomePageActivity, finishing
		// the activities above it, instead of starting a new instance.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(it);
	}
	
	public void OnCommitClick(View v){
			commitComment();	
	}

	/**
	 * Checks the trimmed text in order: blank, then the keyword filter, then login, then network.
	 * The form field "content" carries the text as typed, untrimmed. When the user is not logged
	 * in it opens LoginActivity with from=3.
	 */
	private void commitComment(){
		String string = etContent.getText().toString();
		if (string.trim().equalsIgnoreCase("")) {
			showToast("评论不得为空...");
		} else if (KeywordFilter.getResults(this, string.trim())) {
			showToast("评论中包含敏感词...");
		} else {
			String msg = etContent.getText().toString();
			Message mContent = new Message();
			ParseEmojiMsgUtil.convertToMsg(etContent.getText(),this);
			CoderUtils.utf8ToUnicode(msg);
			if (ShoppingCartNewHelper.iSLogined()) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					showWaitingDialog("提交中，请稍候...");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", msg);
					// Marking statue 3 lets reInitData call commitComment again after a 401. That
					// retry re-reads the EditText.
					statue = 3;
					ReportDataUtil.updataClick(mActivity, "product_confirm_comment", "1", null, null);
					NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"products/"
									+ mProductId + "/comments/", map, requestHandler1);
				} else {
					showToast("网络不可用...");
				}
			} else { // 未登录跳转到登录界面
				Intent intent = new Intent();
				intent.putExtra("from", 3);
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				showToast("请先登录...");
			}
		}
	
	}
	
	@Override
	protected void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100001:
			if (statue==1) {
				this.finish();
			}
			break;
		case 100002:
			if (statue==1) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
				}
			}else if(statue==2){
				try {
					loadDataFromServer();
				} catch (JSONException e) {
				}
			}else if(statue==3){
				commitComment();
			}
			break;
		case 100003:
			if (statue==1) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
				}
			}else if(statue==2){
				LoadMoreDataFromServer();
			}else if(statue==3){
				commitComment();
			}
			break;
		default:
			break;
		}
		currentCode = 0;
	}

	/**
	 * Receives the post result. On code 200 it clears the input and reloads the first page, which
	 * sets statue back to 1. Transport codes 404, 500 and 600 show the unsupported-emoji message.
	 */
	private Handler requestHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						currentCode = LoginFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {// 请求成功
						etContent.setText("");
						showToast("评论成功...");
						try {
							showWaitingDialog("正在更新评论");
							loadDataFromServer();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							if (LoginFlag == 401) {
								UrlUtil.ConvertErrorInfo(CommentActivity.this);
							} else {
								String dataString = messageContents_obj.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 404:
			case 500:
			case 600:
				showToast("评论失败，可能含有不支持的表情，请重试...");
				dismissWaitingDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the report result and shows success only for JSON code 200. It does not set
	 * currentCode, so a report never triggers reInitData.
	 */
	private Handler reportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				dismissWaitingDialog();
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
					if (SyncFlag == 200) {
						showToast("举报成功");
					} else {
						showToast("举报失败");
					}
				}
				break;
			case 404:
			case 500:
			case 600:
				dismissWaitingDialog();
				showToast("举报失败");
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
}
