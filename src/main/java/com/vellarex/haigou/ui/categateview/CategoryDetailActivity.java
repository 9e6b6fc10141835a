/*
 * Shows the products of one category level as a pull-to-refresh, load-more list and opens a detail
 * screen for a tapped product. onCreate reads the category ids from the Intent, wires the list and
 * its listener callbacks, and posts the first page request. requestHandler parses that reply
 * through initData into the static mProductBeans list and rebuilds the adapter. onLoadMore sends
 * the cursor of the last loaded product, and LoadMoreHandler appends the next page to both
 * mProductBeans and the adapter. The time of the last successful load is kept in SharedPreferences
 * and drives the "last updated" text in the list header.
 */
package com.vellarex.haigou.ui.categateview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.homeview.LikeItemAdapter;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.searchview.SearchResultstemAdapter;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as MyListView's listener, so the list calls onRefresh, onLoadMore and onBeforeChangeHeight
 * on this activity.
 */
public class CategoryDetailActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {
	/**
	 * What codes for mHandler: 1 and 5 stop the refresh and load-more indicators, 2 scrolls to the
	 * top and starts the refresh animation, 3 redraws the update-time text, and 4 only stops the
	 * pull refresh.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1; // 时间更新
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * Used both as the SharedPreferences file name and as the key of the single long stored in it.
	 */
	private static final String PREFERENCES_FILE_NAME = "mylike_update_times";
	/**
	 * Threshold used by checkTimeIsOver when isListRefresh is true: 1 * 1000 * 60 = 60,000 ms.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 1000 * 60; // 60S
	/**
	 * 1000 * 60 * 36 = 2,160,000 ms; used by checkTimeIsOver and check2UpdateListView to decide
	 * whether the list is stale.
	 */
	private static final long DIFF_UPDATE_TIME = 1000 * 60 * 36; // 36分钟
	
	/**
	 * Created in onCreate; reflush2UpdateTextTime and reflush2UpdateListView post to it.
	 */
	private Handler mHandler; // 1 界面时间更新用到
	private SimpleDateFormat mDateFormat; // 时间显示类
	private ProgressDialog mWaitDialog; // basic wait dialog
	private Activity mActivity;
	private String SelectedItemId; // 选择删除项的ITEMID
	/**
	 * Milliseconds since the epoch of the last successful load, mirrored from preferences; 0 means
	 * no load has been recorded yet.
	 */
	private long mUpdateDateTime;
	private SharedPreferences mPreferences;
	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which yields null for a
	 * missing extra, so each of these four fields can later be null.
	 */
	private String categoryId = "";
	private String keyword = "";
	private String categoryLevel2Id = "";
	private String categoryLevel3Id ="";
	private SearchResultstemAdapter mAdapter;
	private LinearLayout empty_view; // 空视图
	/**
	 * Row position used by deleteHandler, which removes model entry index - 1.
	 */
	private int index;// 选择操作的项
	private MyListView mList; // listview控件
	/**
	 * Static, so the loaded products are shared by every instance of this activity and outlive it;
	 * initData refills the list and LoadMoreHandler appends to it.
	 */
	public static ArrayList<ProductBean> mProductBeans; // Bean数据项
	/**
	 * Scratch field reassigned for each parsed product in initData and LoadMoreHandler.
	 */
	public static ProductBean mProductItem = null;
	/**
	 * Reused buffer holding only the most recent page; it is cleared before each parse.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas; // 更多加载的数据项
	private String title = "";
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results_view);
		mActivity = this;

		Intent intent = getIntent();
		if (intent != null) {
			categoryId = intent.getStringExtra("id");
			keyword = intent.getStringExtra("keyword");
			categoryLevel2Id = intent.getStringExtra("categoryLevel2Id");
			categoryLevel3Id = intent.getStringExtra("categoryLevel3Id");
			title = intent.getStringExtra("title");
		}

		mList = (MyListView) findViewById(R.id.like_list);
		mList.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		// 增加底部主动更新
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		// empty_view and the list swap visibility in initData, depending on whether the reply
		// holds any product.
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		mList.setPullRefreshEnable(true);

		// 商品表
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a product row, so the model index is position - 1, and the
				// size check also rejects the footer. Example: with 10 models, positions 1 to 10
				// open products, while 0 and 11 do nothing.
				if (position >= 1 && position - 1 < SearchResultstemAdapter.mModels.size()) {
					// Special products open SpecialProductDetailsActivity and all others open
					// ProductDetailsActivity; both receive only the item id as "id".
					if (SearchResultstemAdapter.mModels.get(position - 1).getIsSpecial()) {
						Intent it = new Intent(mActivity,
								SpecialProductDetailsActivity.class);
						it.putExtra("id", SearchResultstemAdapter.mModels
								.get(position-1).getItemID());
						mActivity.startActivity(it);
					}else
					{
						Intent it = new Intent(mActivity,
								ProductDetailsActivity.class);
						it.putExtra("id", SearchResultstemAdapter.mModels
								.get(position-1).getItemID());
						mActivity.startActivity(it);
					}
					
				}
			}
		});

		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		// Private preferences file that holds only the last update time.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		
		if (mHandler == null) {
			// The no-argument Handler binds to the Looper of the thread running onCreate, the main
			// thread, so these cases may touch views.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mList.setSelection(1); // 移动到第一个控件上
						updateTextTime();
						break;

					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;

					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
						break;

					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime(); // 界面时间更新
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
		// Loaded before the first request so the header can show the previous update time.
		mUpdateDateTime = getUpdateDateTime();

		// The connectivity result is stored in the shared UrlUtil.isConnected, which
		// loadDataFromServer and LoadMoreDataFromServer check again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			try {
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
	 * Sets the page title from the Intent extra and makes the left back button finish the
	 * activity; other title bar children are ignored.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle(title, 0);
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
		MobclickAgent.onPause(this);
		// Reports the end of a browse session for a path built from the category ids. An empty or
		// null level-3 id becomes 0, while level 2 is used as is.
		if (TextUtils.isEmpty(categoryLevel3Id)) {
			ReportDataUtil.updataBrowse(
					CategoryDetailActivity.this,
					"end",
					"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + 0);
		} else {
			ReportDataUtil.updataBrowse(
					CategoryDetailActivity.this,
					"end",
					"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + categoryLevel3Id);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Mirrors onPause with "begin", so each resume and pause pair reports the same path.
		if (TextUtils.isEmpty(categoryLevel3Id)) {
			ReportDataUtil.updataBrowse(
					CategoryDetailActivity.this,
					"begin",
					"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + 0);
		} else {
			ReportDataUtil.updataBrowse(
					CategoryDetailActivity.this,
					"begin",
					"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + categoryLevel3Id);
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * 返回
	 */
	public void OnBackClick(View v) {
		finish();
	}

	public void GotoBuy(View v) {

	}
	
	// 处理删除操作
	private Handler deleteHandler = new Handler() {
		// Treats what values 0, 200 and 201 as a reply whose obj is the JSON text. Only a body
		// code of 200 removes entry index - 1 from LikeItemAdapter.mModels and refreshes mAdapter;
		// it also swaps to the empty view when no entries are left. A missing or non-integer code
		// leaves SyncFlag at 0, so nothing is removed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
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
					// 删除成功
					if (SyncFlag == 200) {
						LikeItemAdapter.mModels.remove(index - 1);
						mAdapter.notifyDataSetChanged();
						if (LikeItemAdapter.mModels.size() == 0) {
							mList.setVisibility(View.GONE);
							empty_view.setVisibility(View.VISIBLE);
						}
						showToast("删除成功");
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 处理数据加载
	private Handler requestHandler = new Handler() {
		// Handles the first-page reply. For what 0, 200 or 201 it closes the dialog, stores the
		// current time as the update time and stops the pull refresh before looking at the body,
		// so these steps happen even when the body code is not 200. Other what values skip
		// straight to dismissing the dialog.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					Log.i("cda", jsonString);
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// SyncFlag stays 0 when "code" is missing or not an int, which skips the
					// rebuild below.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// 页面加载正常
					if (SyncFlag == 200) {

						try {

							// 更新订阅时间
							setUpdateDateTime(System.currentTimeMillis());
							// Refills mProductBeans. A JSONException here is swallowed, and the
							// adapter below is still built from whatever initData managed to add.
							initData(jsonString);

						} catch (JSONException e) {

						}

						// A new adapter is made on each successful load. clean() then empties it,
						// and every bean is added again through addProduct, field by field in the
						// order addProduct takes them.
						mAdapter = new SearchResultstemAdapter(mActivity,
								mProductBeans, imageLoader);
						mAdapter.clean();
						mList.setAdapter(mAdapter);
						if (mProductBeans != null) {
							for (int i = 0; i < mProductBeans.size(); i++) {
								mAdapter.addProduct(mProductBeans.get(i)
										.getItemID(), mProductBeans.get(i)
										.getTitle(), mProductBeans.get(i)
										.getSpecialPrice(), mProductBeans.get(
										i).getDiscountPrice(), mProductBeans
										.get(i).getOriginalPrice(),
										mProductBeans.get(i).getProductImgUrl(),mProductBeans.get(i).getShippingDescription(),mProductBeans.get(i).getOffPercent(),mProductBeans.get(i).getFromSiteImgUrl(),mProductBeans.get(i).getTime(),mProductBeans.get(i).getCountry(),mProductBeans.get(i).getCurrency(),mProductBeans.get(i).getSticky(),mProductBeans.get(i).getTotalAmount(),mProductBeans.get(i).getIsSpecial(),mProductBeans.get(i).getLabelType(),mProductBeans.get(i).getLabelContent(),mProductBeans.get(i).getIsComing());
							}
							mAdapter.notifyDataSetChanged();
						} else {
							// Returns before the trailing dismissWaitingDialog and super call; the
							// dialog was already dismissed at the top of this case.
							return;
						}
					}
				}
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	private Handler LoadMoreHandler = new Handler() {
		// Handles a next-page reply the same way as requestHandler, but appends instead of
		// replacing. Parsed items go into mLoadMoreDatas, then onto mProductBeans and the existing
		// mAdapter. stopLoadMore runs for every message, whatever its what value or body code.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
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
					// 页面加载正常
					if (SyncFlag == 200) {
						try {
							// The "data" field is itself a JSON string, which is parsed again
							// before "products" is read.
							String product_String = messageContents_obj
									.getString("data");
							JSONObject product_obj = JsonHelper
									.loadJSON(product_String);
							JSONArray product_list = product_obj
									.getJSONArray("products");
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<ProductBean>();
							} else {
								mLoadMoreDatas.clear();
							}
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								// Same field mapping as initData: "internationalFreight" fills
								// both the shipping description and the international freight, and
								// "promotionPrice" fills the off percent.
								mProductItem = new ProductBean();
								JSONObject obj = JsonHelper.getJSONObject(
										product_list, i);
								mProductItem.setItemID(JsonHelper.getString(
										obj, "id"));
								mProductItem.setProductImgUrl(JsonHelper
										.getString(obj, "photo"));
								mProductItem.setTitle(JsonHelper.getString(obj,
										"name"));
								mProductItem.setOriginalPrice(JsonHelper
										.getString(obj, "price"));
								mProductItem.setDiscountPrice(JsonHelper
										.getString(obj, "salePrice"));
								mProductItem.setFromSiteImgUrl(JsonHelper
										.getString(obj, "supplierLogo"));
								mProductItem.setShippingDescription(JsonHelper
										.getString(obj, "internationalFreight"));
								mProductItem.setLikeCount(JsonHelper.getString(
										obj, "likes"));
								mProductItem.setTime(JsonHelper.getString(obj,
										"time"));
								mProductItem.setInternationalFreight(JsonHelper.getString(
										obj, "internationalFreight"));
								mProductItem.setOverseasFreight(JsonHelper.getString(
										obj, "overseasFreight"));
								mProductItem.setHomeFreight(JsonHelper.getString(
										obj, "homeFreight"));
								mProductItem.setCurrency(JsonHelper.getString(
										obj, "currency"));
								mProductItem.setOffPercent(JsonHelper.getString(
										obj, "promotionPrice"));
								mProductItem.setCountry(JsonHelper.getString(
										obj, "country"));
								mProductItem.setTotalAmount(JsonHelper.getString(
										obj, "totalAmount"));
								mProductItem.setIsSpecial(JsonHelper.getBoolean(
										obj, "special"));
								mProductItem.setIsComing(JsonHelper.getBoolean(
										obj, "coming"));
								mProductItem.setLabelType(JsonHelper.getString(
										obj, "labelType"));
								mProductItem.setLabelContent(JsonHelper.getString(
										obj, "labelContent"));
								mProductItem.setCursor(JsonHelper.getLong(
										obj, "cursor"));
								mLoadMoreDatas.add(mProductItem);

							}
						} catch (JSONException e) {

						}
						// Appending keeps mProductBeans in the same order as the adapter, so the
						// next LoadMoreDataFromServer call reads the cursor of the new last item.
						mProductBeans.addAll(mLoadMoreDatas);

						if (mLoadMoreDatas != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i)
										.getItemID(), mLoadMoreDatas.get(i)
										.getTitle(), mLoadMoreDatas.get(i)
										.getSpecialPrice(), mLoadMoreDatas
										.get(i).getDiscountPrice(),
										mLoadMoreDatas.get(i)
												.getOriginalPrice(),
										mLoadMoreDatas.get(i)
												.getProductImgUrl(),mLoadMoreDatas.get(i).getShippingDescription(),mLoadMoreDatas.get(i).getOffPercent(),mLoadMoreDatas.get(i).getFromSiteImgUrl(),mLoadMoreDatas.get(i).getTime(),mLoadMoreDatas.get(i).getCountry(),mLoadMoreDatas.get(i).getCurrency(),mLoadMoreDatas.get(i).getSticky(),mLoadMoreDatas.get(i).getTotalAmount(),mLoadMoreDatas.get(i).getIsSpecial(),mLoadMoreDatas.get(i).getLabelType(),mLoadMoreDatas.get(i).getLabelContent(),mLoadMoreDatas.get(i).getIsComing());
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};

	/**
	 * 从版务器端根据网络获取数据
	 * 
	 * @throws JSONException
	 */
	public void loadDataFromServer() throws JSONException {
		// requestHandler dismisses this dialog when the reply arrives.
		showWaitingDialog("正在加载...");
		if (UrlUtil.isConnected) {
			// Body shape:
			// {"data":{"products":{"categoryId":...,"keyword":...,"categoryLevel2Id":...,"categoryLevel3Id":...}}}.
			// Gson leaves out keys whose value is null.
			Gson gson = new Gson();
			HashMap<String, Object> products = new HashMap<String, Object>();
			products.put("categoryId", categoryId);
			products.put("keyword", keyword);
			products.put("categoryLevel2Id", categoryLevel2Id);
			products.put("categoryLevel3Id", categoryLevel3Id);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("products", products);
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data", data);
			String data_str = gson.toJson(uploadjson);
			// Every backslash is removed from the serialized text, including any escape sequences
			// Gson wrote inside values.
			data_str = data_str.replace("\\", "");
			String cl2id = categoryLevel2Id;
			String cl3id = categoryLevel3Id;
			// Empty or null level ids become "0" in the URL path. Example: categoryId "12",
			// categoryLevel2Id "5" and categoryLevel3Id null give subcategories/12/5/0/0, where
			// the last 0 is the cursor for the first page.
			if (categoryLevel2Id == null || "".equals(categoryLevel2Id)) {
				cl2id = "0";
			}
			if (categoryLevel3Id == null || "".equals(categoryLevel3Id)) {
				cl3id = "0";
			}
			Log.i("cda", data_str);
			// requestHandler receives the result; its handleMessage reads msg.obj as the response
			// text.
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/subcategories/"
					+ categoryId + "/" + cl2id + "/" + cl3id + "/"
					+ 0, data_str, requestHandler);
		} else {
			showToast("网络不可用...");
		}
	}

	// 初始化界面数据
	public void initData(final String jsonString) throws JSONException {
		// Parses the reply's "data" string into ProductBeans and replaces the contents of the
		// static list. An empty "products" array hides the list and shows empty_view; any other
		// length does the reverse. A missing "data" or "products" throws before the list is
		// touched.
		JSONObject msgnotification_obj = JsonHelper.loadJSON(jsonString);
		String dataString = msgnotification_obj.getString("data");
		JSONObject result_obj = JsonHelper.loadJSON(dataString);
		JSONArray product_list = result_obj.getJSONArray("products");
		if (mProductBeans == null) {
			mProductBeans = new ArrayList<ProductBean>();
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
			// Each bean copies its fields by JSON key; cursor is the value the next load-more
			// request sends.
			mProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mProductItem.setItemID(JsonHelper.getString(obj, "id"));
			mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
			mProductItem.setTitle(JsonHelper.getString(obj, "name"));
			mProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
			mProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
			mProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
			mProductItem.setTime(JsonHelper.getString(obj, "time"));
			mProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
			mProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
			mProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
			mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
			mProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
			mProductItem.setCountry(JsonHelper.getString(obj, "country"));
			mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			mProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
			mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
			mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
			mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
			mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mProductBeans.add(mProductItem);
		}
	}
	
	@Override
	public void onBeforeChangeHeight() {
		// Redraws the header's time text from mUpdateDateTime whenever MyListView calls this.
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh: rechecks connectivity, reports a "pull_refresh" stat with the same path
		// format as onResume, then reloads the first page through loadDataFromServer.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			if (TextUtils.isEmpty(categoryLevel3Id)) {
				ReportDataUtil.statsRefreshAction(
						CategoryDetailActivity.this,
						"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + 0,
						"pull_refresh");
			} else {
				ReportDataUtil.statsRefreshAction(
						CategoryDetailActivity.this,
						"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + categoryLevel3Id,
						"pull_refresh");
			}
			try {
				loadDataFromServer();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			showToast("刷新失败，请检查网络再试...");
		}
	}

	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	/**
	 * Requests the page after the last loaded product, sending its cursor both in the body and as
	 * the last URL segment. Example: if the last bean's cursor is 1405, the path ends in /1405.
	 * Nothing is sent when mProductBeans is null or empty. It relies on UrlUtil.isConnected as set
	 * by onLoadMore.
	 */
	private void LoadMoreDataFromServer()

	{
		if (UrlUtil.isConnected) {
			if (mProductBeans != null && mProductBeans.size() > 0) {
				Long last_curser = mProductBeans.get(mProductBeans.size() - 1)
						.getCursor();
				Gson gson = new Gson();
				HashMap<String, Object> products = new HashMap<String, Object>();
				products.put("categoryId", categoryId);
				products.put("keyword", keyword);
				products.put("categoryLevel2Id", categoryLevel2Id);
				products.put("categoryLevel3Id", categoryLevel3Id);
				products.put("cursor", last_curser);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("products", products);
				HashMap<String, Object> uploadjson = new HashMap<String, Object>();
				uploadjson.put("data", data);
				String data_str = gson.toJson(uploadjson);
				data_str = data_str.replace("\\", "");
				String cl2id = categoryLevel2Id;
				String cl3id = categoryLevel3Id;
				if (categoryLevel2Id == null || "".equals(categoryLevel2Id)) {
					cl2id = "0";
				}
				if (categoryLevel3Id == null || "".equals(categoryLevel3Id)) {
					cl3id = "0";
				}
				Log.i("cda", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/subcategories/"
						+ categoryId + "/" + cl2id + "/" + cl3id + "/"
						+ last_curser, data_str, LoadMoreHandler);
			}
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * 方法一：功能：更新图片展示时间
	 */
	private void updateTextTime() {
		// A stored time of 0 means no load was ever recorded, so the plain default string is
		// shown.
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			// Integer division truncates. Example: 45 s shows 1 minute (anything under 60 s is
			// raised to 1), 150 s shows 2, and 3,599 s shows 59.
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000; // 秒
			if (diffTimeSecs < 60 * 60) {
				// 小于1小时
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources
							.getString(
									R.string.listview_header_last_time_for_min,
									diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60)));
				}
			} else {
				// 1小时已经过去
				long diffTimeHours = diffTimeSecs / (60 * 60); // 小时
				// Example: 7,300 s gives 2 hours. Exactly 24 whole hours (86,400 to 89,999 s)
				// shows 1 day, and 25 hours or more shows the MM月dd日 date of the last update.
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_hour,
									diffTimeHours));
				} else if (diffTimeHours == 24) { // 一天
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_day,
									1));
				} else {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * 方法一：判断距上次更新是否已超过指定时间
	 * 
	 * @param isListRefresh
	 *            是否是刷新
	 * @return true-已经超过指定时间
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		// Returns true once at least 60 s (list refresh) or 36 minutes (otherwise) have passed
		// since mUpdateDateTime; with mUpdateDateTime at 0 it returns true for any current clock.
		long diffUpdateTime;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		return (System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime);
	}

	/**
	 * 方法一：功能：停止刷新
	 */
	private void stopListRefresh() {
		// Ends both the pull refresh and the load-more state, then scrolls to row 1 rather than 0.
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// Uses the 36-minute threshold, so nothing happens before 2,160,000 ms have passed. When
		// the list is stale, it redraws the time text and calls the list's
		// startRefreshNot2OnRefresh.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			// 更新到最新
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing any pending message first keeps at most one of this code queued, so repeated
		// calls lead to one redraw.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private void reflush2UpdateListView() {
		// Same coalescing for the refresh code, whose case scrolls to row 0 and starts the list's
		// refresh.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	/**
	 * 方法一：取得上次刷新时间
	 * 
	 * @return 上次刷新时间(ms)
	 */
	private long getUpdateDateTime() {
		// Returns 0 when nothing has been stored, which updateTextTime treats as never loaded.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	/**
	 * 方法一：功能：设置上次刷新与更新时间
	 * 
	 * @param nowTime
	 */
	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously and returns whether it succeeded; the in-memory time changes
		// only on success, which keeps it equal to the stored value.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh, nothing is shown when offline. The request goes out only through
		// LoadMoreDataFromServer, which needs at least one loaded product.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			if (TextUtils.isEmpty(categoryLevel3Id)) {
				ReportDataUtil.statsRefreshAction(
						CategoryDetailActivity.this,
						"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + 0,
						"drag_load_more");
			} else {
				ReportDataUtil.statsRefreshAction(
						CategoryDetailActivity.this,
						"/oversea/category/" + categoryId + "/" + categoryLevel2Id + "/" + categoryLevel3Id,
						"drag_load_more");
			}
			LoadMoreDataFromServer();
		}
	}
	
}
