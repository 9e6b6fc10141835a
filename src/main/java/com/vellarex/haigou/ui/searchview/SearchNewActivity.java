/*
 * Shows a search screen with the locally stored search history and a set of hot keywords fetched
 * from the server. In onCreate the list, search button, text watcher and header/footer views are
 * wired. History is then read from SearchHistoryUtils, newest first, into mSearchHistoryData, and
 * the hot-keyword request is started. The download result arrives on requestHandler, which passes
 * it to initData, and addViewTolayout turns each keyword into a tappable view. The shared flag
 * tracks whether the search box has text and decides whether the button searches or closes the
 * screen. History taps and the search button re-check connectivity into UrlUtil.isConnected before
 * opening SearchResultsActivity.
 */
package com.vellarex.haigou.ui.searchview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.XCFlowLayout;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchNewActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener {
	/**
	 * Same object as this, kept so anonymous listeners can use it as a Context.
	 */
	private Activity mActivity;
	private SearchHistoryListAdapter mSearchHistoryAdapter;
	private View mSearchHistoryListViewHeader;
	private View mSearchHistoryListViewFooter;
	private TextView mClearHistoryButton;
	private ListView mList;
	private RelativeLayout mSearchHistoryList;
	/**
	 * Backs mSearchHistoryAdapter and is only mutated in place, so the adapter always sees the
	 * current entries. Index i is shown at list position i + 1 because the header view takes
	 * position 0.
	 */
	private ArrayList<String> mSearchHistoryData;
	private SearchHistoryUtils mSearchHistoryUtils;
	private ImageView mRlSearchErr;
	private XCFlowLayout mFlowLayout;
	private RelativeLayout mHotWordsMainView;
	/**
	 * Holds only the bean created last in initData's loop, since it is reassigned on every
	 * iteration.
	 */
	public HotKeysBean mHotKeysBean =null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True while the search box is non-empty; set in afterTextChanged and read by the search
	 * button and setButtonText.
	 */
	private boolean flag = false;
	private Button btnSearch;
	private ImageView ivDeleteText;
	private EditText etSearch;
	/**
	 * Reused across responses: initData clears it instead of allocating a new list.
	 */
	private ArrayList<HotKeysBean> mHotWordsList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.to_search_new_activity);
		mActivity = SearchNewActivity.this;

		mList = (ListView) findViewById(R.id.lstSearchScene);
		mList.setFocusable(true);
		mList.setFooterDividersEnabled(false);
		mList.setOnItemLongClickListener(SearchNewActivity.this);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DataStatistics.uploadEventStatus(SearchNewActivity.this,
						"search_record", "1");

				// Subtracting one skips the header at position 0, and the upper bound rejects the
				// footer. Example: with 3 entries, positions 1..3 map to indices 0..2, and
				// position 4 (the footer) is ignored.
				if (arg2 - 1 < mSearchHistoryData.size() && arg2 - 1 >= 0) {
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(mActivity); // 判断是否已联网

					// 收起输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								etSearch.getWindowToken(), 0);
					}

					if (UrlUtil.isConnected) {
						Intent it = new Intent(mActivity,
								SearchResultsActivity.class);
						if (arg2 != 0) {
							ReportDataUtil.updataOperateResourceNew(
									SearchNewActivity.this, "search",
									"history", mSearchHistoryData
											.get(arg2 - 1), "0",
									"resource_click");
							ReportDataUtil.statsRefreshAction(mActivity,
									mSearchHistoryData.get(arg2 - 1),
									"search_history");
							it.putExtra("content",
									mSearchHistoryData.get(arg2 - 1));
							mActivity.startActivity(it);
						}
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				}

			}
		});

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty box means the button reads 取消, so it hides the keyboard and closes the
				// screen instead of searching.
				if (!flag) {
					Util.hiddenWindowToken(SearchNewActivity.this, etSearch);
					finish();
				} else {
					String string = etSearch.getText().toString();
					ReportDataUtil.statsRefreshAction(SearchNewActivity.this, string, "search_confirm_keyword");
					// Queries that are empty or only whitespace are ignored, with no search and no
					// history record.
					if (mSearchHistoryUtils != null
							&& !string.trim().equalsIgnoreCase("")) {
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(mActivity); // 判断是否已联网
						if (UrlUtil.isConnected) {
							ReportDataUtil.updataOperateResourceNew(
									SearchNewActivity.this, "search", "custom",
									string, "0", "resource_click");
							InputMethodManager imm = (InputMethodManager) SearchNewActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										etSearch.getWindowToken(), 0);
							}
							Intent it = new Intent(mActivity,
									SearchResultsActivity.class);
							it.putExtra("content", string);
							mActivity.startActivity(it);
							// The record is stored after the results screen starts; onResume
							// re-reads history, so the new entry appears when the user returns.
							mSearchHistoryUtils
									.insertSearchHistoryRecord(string);
						} else {
							showToast("加载失败，请检查网络再试...");
						}

					}
				}
			}
		});

		// 初始化列表的adapter
		mSearchHistoryUtils = new SearchHistoryUtils(this);
		// The adapter receives this exact list instance, which is why getSearchHistoryData clears
		// and refills it rather than replacing it.
		mSearchHistoryData = new ArrayList<String>();
		mSearchHistoryAdapter = new SearchHistoryListAdapter(this,
				mSearchHistoryData);

		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		etSearch = (EditText) findViewById(R.id.etSearch);
		MobclickAgent.updateOnlineConfig(this);
		// The hint comes from an online config parameter; a null or empty value falls back to the
		// built-in hint text.
		String searchStr = MobclickAgent.getConfigParams(this, "searchcontent");
		if (searchStr != null && !"".equals(searchStr)) {
			etSearch.setHint(searchStr);
		} else {
			etSearch.setHint("搜索您想要找的宝贝");
		}

		initListViewHeader();
		initListViewFooter();

		mSearchHistoryList = (RelativeLayout) findViewById(R.id.search_tab);

		// Header and footer are added before getSearchHistoryData calls setAdapter, which older
		// ListView versions require.
		mList.addHeaderView(mSearchHistoryListViewHeader);
		mList.addFooterView(mSearchHistoryListViewFooter);

		mFlowLayout = (XCFlowLayout) findViewById(R.id.hot_words_layout);
		mHotWordsMainView = (RelativeLayout) findViewById(R.id.hot_words_view);
		showSearchErrView(false);
		initSearchHistoryList();
		ivDeleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
					flag = false;
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
					flag = true;
				}
				setButtonText(flag);
			}
		});
		// The watcher only fires on changes, so the initial label is set here; with an empty box
		// the button starts as 取消.
		setButtonText(flag);
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		if (UrlUtil.isConnected) {
			try {
				// This only starts the request; the data is handled later in requestHandler.
				loadHotKeyFromService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}

	}

	/**
	 * Built on the main thread, so its messages run on the UI thread where views can be changed.
	 * What values 0, 200 and 201 all expect a JSON string in obj. The body's own "code" must be
	 * 200 before initData runs; if reading the code fails, SyncFlag stays 0 and nothing is shown.
	 */
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				SearchNewActivity.this.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);

					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							SearchNewActivity.this.initData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				break;
			default:
				break;
			}
			// Runs for every message, including unlisted codes, so the waiting dialog is closed
			// whatever the outcome.
			SearchNewActivity.this.dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};

	/**
	 * 加载热词数据
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initData(String jsonString) throws JSONException {
		// A missing "data" array makes getJSONArray throw JSONException, which requestHandler
		// catches. In that case the hot-word area keeps its previous state.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		if (mHotWordsList == null) {
			mHotWordsList = new ArrayList<HotKeysBean>();
		} else {
			mHotWordsList.clear();
		}
		JSONArray product_list = messageContents_obj
				.getJSONArray("data");
		int product_length = product_list.length();
		if (product_length > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Gives the history block a 7dp gap below the now-visible hot-word area. Example: at
			// density 2.0 this is (int)(14 + 0.5) = 14 px.
			lp.setMargins(0, dip2px(this, 7), 0, 0);
			mSearchHistoryList.setLayoutParams(lp);
			mHotWordsMainView.setVisibility(View.VISIBLE);
			for (int i = 0; i < product_length; i++) {
				mHotKeysBean = new HotKeysBean();
				JSONObject obj = JsonHelper.getJSONObject(product_list, i);

				mHotKeysBean.setHotkeys(JsonHelper.getString(obj, "hotKey"));
				mHotKeysBean.setTargetURL(JsonHelper.getString(obj, "targetUrl"));

				mHotWordsList.add(mHotKeysBean);

			}
			// The views are rebuilt from the freshly filled list, replacing the old ones.
			addViewTolayout(mHotWordsList);
		} else {
			// An empty array hides the whole hot-word section.
			mHotWordsMainView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * 初始化listview最后一个 footerview
	 */

	private void initListViewFooter() {
		// The footer holds the clear-all button. Confirming empties the store and then reloads,
		// which hides the header and footer and shows the empty-history image.
		mSearchHistoryListViewFooter = View.inflate(this,
				R.layout.searchhistorylistfooterview, null);
		mClearHistoryButton = (TextView) mSearchHistoryListViewFooter
				.findViewById(R.id.btnClearSearchHistory);
		mClearHistoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DataStatistics.uploadEventStatus(SearchNewActivity.this,
						"search_record_clear", "1");
				ReportDataUtil.statsRefreshAction(mActivity,
						"search_clean_history");
				AlertDialog.Builder ab = new AlertDialog.Builder(
						SearchNewActivity.this);
				ab.setMessage("是否要清空搜索记录？");
				ab.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 清空操作
								mSearchHistoryUtils
										.clearSearchHistoryRecord();
								getSearchHistoryData(); // 刷新view
							}
						});
				ab.setNegativeButton("取消", null);
				ab.create().show();
			}
		});
	}

	/**
	 * 初始化listview第一个 headerview
	 */

	private void initListViewHeader() {
		// The header is a static view; getSearchHistoryData only toggles its visibility.
		mSearchHistoryListViewHeader = View.inflate(this,
				R.layout.searchhistorylistheaderview, null);
	}

	/**
	 * 初始化搜索列表
	 */
	private void initSearchHistoryList() {
		getSearchHistoryData();
	}

	/**
	 * 获取搜索记录
	 */
	private void getSearchHistoryData() {
		// 取历史搜索内容
		showSearchErrView(false);
		// Cleared in place because the adapter holds this same list.
		mSearchHistoryData.clear();
		List<String> historyStringList = mSearchHistoryUtils
				.getSearchHistoryList();
		int count = historyStringList.size();
		// 判断history是否有记录 没有则显示无搜索记录界面
		if (count != 0) {

			// Walks the stored list backwards so its last element is shown first, skipping blank
			// strings. Example: stored [a, "", c] is shown as c, a.
			for (int i = count - 1; i >= 0; i--) {
				String dataItem = historyStringList.get(i);
				if (!dataItem.equals("")) {
					mSearchHistoryData.add(dataItem);
				}
			}

			// 刷新列表内容
			mList.setAdapter(mSearchHistoryAdapter);

			mSearchHistoryListViewHeader.setVisibility(View.VISIBLE);
			mSearchHistoryListViewFooter.setVisibility(View.VISIBLE);

		} else {
			// The list was just cleared, so the adapter must be notified. Hiding the header and
			// footer leaves only the empty-history image visible.
			mSearchHistoryAdapter.notifyDataSetChanged();
			mSearchHistoryListViewHeader.setVisibility(View.GONE);
			mSearchHistoryListViewFooter.setVisibility(View.GONE);
			showSearchErrView(true);
		}
	}

	private void showSearchErrView(boolean aIsVisibility) {
		// The view is looked up once and cached, since this runs on every refresh.
		if (mRlSearchErr == null) {
			mRlSearchErr = (ImageView) findViewById(R.id.rlSearchHistoryErr);
		}
		mRlSearchErr.setVisibility(aIsVisibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 返回按钮响应
	 * 
	 * @param v
	 */
	public void OnBackClick(View v) {
		DataStatistics.uploadEventStatus(SearchNewActivity.this,
				"search_back_btn", "1");

		finish();
	}

	/**
	 * 启动
	 * 
	 * @param pContext
	 */
	public static final void onStar(Context pContext) {
		Intent tIntent = new Intent(pContext, SearchNewActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
		// Activity.
		tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pContext.startActivity(tIntent);
	}

	@Override
	protected void reInitData() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int arg2, long arg3) {
		// Uses the same header offset and bounds check as the click listener, so header and footer
		// long presses do nothing.
		if (arg2 - 1 < mSearchHistoryData.size() && arg2 - 1 >= 0) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("是否要删除此条搜索记录？");
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 删除操作
					ReportDataUtil.statsRefreshAction(mActivity,
							"search_delete_history");

					// arg2 is read when the dialog is confirmed, so it uses the list contents at
					// that moment.
					mSearchHistoryUtils.removeSearchHistoryRecord(
							mSearchHistoryData.get(arg2 - 1));

					getSearchHistoryData(); // 刷新view
				}
			});
			ab.setNegativeButton("取消", null);
			ab.create().show();

		}

		// Returning true consumes the long press, so the item click listener does not also fire.
		return true;
	}

	private void setButtonText(boolean flag) {

		if (flag) {
			btnSearch.setText("搜索");
		} else {
			btnSearch.setText("取消");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so history is loaded twice on first launch. On return
		// from the results screen it picks up entries added by the search button.
		getSearchHistoryData();

		// Paired with the "end" report in onPause to bracket time spent on this screen.
		ReportDataUtil.updataBrowse(this, "begin", "/search/index");
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/search/index");
	}

	/**
	 * Shows the waiting dialog, then downloads asynchronously; requestHandler dismisses the dialog
	 * when a message arrives.
	 */
	private void loadHotKeyFromService() {
		// 显示加载中
		this.showWaitingDialog("正在加载...");
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "search/hot_keys", null,
					requestHandler);
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * Creates one styled TextView per hot key, inserted at index i to keep server order. A tap
	 * reports the keyword and opens its targetUrl through ActivityUtil rather than running a text
	 * search.
	 */
	private void addViewTolayout(ArrayList<HotKeysBean> hotkeysList) {
		mFlowLayout.removeAllViews();
		for (int i = 0; i < hotkeysList.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are converted from dp, but the padding below is given in raw pixels, so the
			// padding varies with screen density.
			params.rightMargin = dip2px(mActivity, 6);
			params.leftMargin = dip2px(mActivity, 6);
			params.topMargin = dip2px(mActivity, 3);
			params.bottomMargin = dip2px(mActivity, 3);
			final String name = hotkeysList.get(i).getHotkeys();
			final String targetUri = hotkeysList.get(i).getTargetURL();

			TextView columnTextView = new TextView(SearchNewActivity.this);
			columnTextView.setText(name);
			columnTextView.setTextColor(Color.BLACK);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.option_bg_1));
			columnTextView.setPadding(50, 15, 50, 15);
			columnTextView.setSingleLine();
			columnTextView.setEllipsize(TextUtils.TruncateAt.END);
			columnTextView.setTextSize(14);
			columnTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ReportDataUtil.updataOperateResource(
							SearchNewActivity.this, "search", "recommend",
							name, "0", "resource_click", targetUri);
					ReportDataUtil.statsRefreshAction(mActivity,
							name, "search_hotkey");
					ActivityUtil.GoToOtherView(mActivity, targetUri);
				}
			});

			mFlowLayout.addView(columnTextView, i, params);
		}
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
	 * nearest pixel. Example: 7dp at density 1.5 gives 10.5 + 0.5 = 11 px.
	 */
	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
