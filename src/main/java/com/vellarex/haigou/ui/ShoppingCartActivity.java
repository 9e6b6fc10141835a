/*
 * Shows the shopping cart as an expandable list of supplier groups with their items, and handles
 * selection, quantity editing, deletion, per-item prices and whole-cart totals. Items are always
 * read from the local CartDBService table. When the user is logged in and online, onCreate and
 * pull-to-refresh first post the local items to the sync endpoint, and a code-200 reply makes
 * initData replace the table with the server's items. loadLocalResource fills groupArray and
 * childArray. initUi then rebuilds the index-aligned groupCheckBox/childCheckBox maps, installs
 * the adapter and applies the default selection. AccounPrice turns the checked items into the
 * static totals and the offerList/quantityList that settleAccounts checks.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CartViewImageLayout;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.data.beans.CartGroupBean;
import com.vellarex.haigou.data.beans.CartProductBean;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.logic.homeview.PullToRefreshView;
import com.vellarex.haigou.logic.shoppingcart.CartDBService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartHelper;
import com.vellarex.haigou.ui.homeview.HomeActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MainActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Registered as the pull-to-refresh header listener in onCreate, so dragging the list calls
 * onHeaderRefresh.
 */
public class ShoppingCartActivity extends BaseListViewActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Set to this in onCreate and used as the Context for intents started from inner listeners.
	 */
	private Activity mActivity;
	/**
	 * Passed to every image load so that an image fades in only the first time its URI is loaded.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ExpandableListView expandableListView;
	private List<CartGroupBean> cartGroupBeans;
	private List<CartProductBean> cartProductBeans;
	private CartProductBean mItemBean;
	private CartGroupBean mGroupItemBeans;
	/**
	 * One product list per group, in the same order as groupArray; childCheckBox must keep exactly
	 * this shape.
	 */
	private List<List<CartProductBean>> childArray;
	/**
	 * Supplier groups shown as list headers; index i here pairs with childArray.get(i) and
	 * groupCheckBox.get(i).
	 */
	private List<CartGroupBean> groupArray;
	private List<String> SupplierIdArray = new ArrayList<String>();
	private ListView mList;
	private CheckBox mMarkAll;
	/**
	 * Selection flag of each item under key C_CB, nested exactly like childArray; initUi rebuilds
	 * it all false after every reload.
	 */
	private List<List<Map<String, Boolean>>> childCheckBox;
	/**
	 * Selection flag of each group under key G_CB, one map per entry of groupArray.
	 */
	private List<Map<String, Boolean>> groupCheckBox;
	private static final String G_CB = "G_CB";
	private static final String C_CB = "C_CB";
	private CartDBService dbService;
	/**
	 * Holds the cursor from queryAll while SyncDataToServer serializes the rows; it is closed
	 * right after.
	 */
	private Cursor cur;
	/**
	 * Created anew by each initUi call, so it stays null until the first initUi; several callers
	 * check for null first.
	 */
	private MyExpListAdapter myAdapter;
	private RelativeLayout bottom_bar;
	private Button pay_btn;
	private View mFooterView;

	/**
	 * Cart totals that AccounPrice resets to zero and recomputes from the checked items on every
	 * call; public and static, so they keep the last computed values after this screen is gone.
	 */
	public static Float TotalPrice, TotalOverseasFreight, TotalinternationalFreight,
			TotalSalePrice, TotalOrgPrice, TotalFreight, TotalTax,
			TotalTariff, TotalHomeFreight;
	/**
	 * Scratch values shared by AccounPrice and getChildView: currency_value is the exchange rate
	 * of the item being processed, currency_price its converted sale price.
	 */
	private Float currency_value, currency_price;
	private List<String> list = new ArrayList<String>();
	private List<String> listTag = new ArrayList<String>();
	private List<String> alist = new ArrayList<String>();
	DisplayImageOptions options;
	private LinearLayout cart_foot_view, total_price_area, empty_view;
	private TextView edit_btn;
	private int length;
	private List<String> supplierIds;
	private PullToRefreshView mPullToRefreshView;
	private SharedPreferences mUserCookies = null;
	private ProgressDialog mWaitDialog;
	/**
	 * 0 is normal mode with checkboxes and the bottom bar; 1 is edit mode, which shows the
	 * plus/minus quantity controls and hides the group checkboxes.
	 */
	private int mode = 0;
	/**
	 * Read from the "from" intent extra; the value 1 makes initCheckState preselect the first item
	 * instead of applying the select-all rule.
	 */
	private int mFromFlag = 0;
	/**
	 * Row count of the whole local cart table, set in loadLocalResource; initCheckState preselects
	 * everything only when it is 5 or less.
	 */
	private int TotalCount = 0;

	/**
	 * Offer id of the item whose server-side delete is pending; DeleteHandler removes that id from
	 * the local table once the server confirms.
	 */
	private String SelectedId;

	/**
	 * Offer ids and quantities of the checked items, index-aligned and rebuilt by AccounPrice;
	 * settleAccounts refuses to continue while offerList is empty.
	 */
	public static List<Long> offerList;
	public static List<Long> quantityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_view);
		// Preferences file that holds the login cookie; onContextItemSelected reads it again from
		// here.
		mUserCookies = this.getSharedPreferences("LoginCookies",
				Context.MODE_PRIVATE);
		mActivity = this;
		dbService = new CartDBService(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extra defaults to 0, so only an explicit 1 triggers the single-item
			// preselection.
			mFromFlag = intent.getIntExtra("from", 0);
		}
		// setUpView must run before any load, because it creates the lists and checkbox maps and
		// adds the footer that AccounPrice writes into.
		setUpView();
		// Found before loading, since loadLocalResource and the response handlers call
		// onHeaderRefreshComplete on this view.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// Local copy of the same view that setUpView stores in the edit_btn field, captured by the
		// click listener below.
		final TextView edit_btn = (TextView) findViewById(R.id.edit_btn);
		edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Entering edit mode only switches the label, hides the bottom bar and redraws the
				// rows so they show their quantity editors.
				if (mode == 0) {
					edit_btn.setText("完成");
					mode = 1;
					bottom_bar.setVisibility(View.INVISIBLE);
					if (myAdapter != null)
						myAdapter.notifyDataSetChanged();
				} else {
					// Leaving edit mode: a guest's quantity changes were already written to the
					// local table on each tap, so the mode is left at once. A logged-in user's
					// changes must be sent with PUT first, and requestHandler1 leaves the mode
					// only when the server answers code 200; offline, nothing happens and edit
					// mode stays on.
					if (!ShoppingCartHelper.iSLogined()) {
						edit_btn.setText("编辑");
						mode = 0;
						bottom_bar.setVisibility(View.VISIBLE);
						myAdapter.notifyDataSetChanged();
					} else {
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(ShoppingCartActivity.this);
						if (UrlUtil.isConnected) {
							PutEditDataToServer();
						}
					}
				}
			}
		});
		// Three start-up paths: a guest builds the list from the local table at once; a logged-in
		// online user syncs first and the list is built when requestHandler gets the reply; a
		// logged-in offline user gets no load, so the list stays empty.
		if (!ShoppingCartHelper.iSLogined()) {
			loadLocalResource();
			initUi();
			myAdapter.notifyDataSetChanged();
		} else {
			UrlUtil.isConnected = NetUtil
					.isNetworkConnected(ShoppingCartActivity.this);
			if (UrlUtil.isConnected) {
				SyncDataToServer();
			}
		}
	}

	@Override
	public void onResume() {
		// Umeng session tracking is paired with onPause below so that time on this screen is
		// counted.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * 按钮事件
	 * 
	 * @param v
	 */
	public void OnBackClick(View v) {
		// Hooked up from the layout as the back button handler; it only closes this screen.
		finish();
	}

	// 按所有子项的高度之和设置列表高度
	public void setListViewHeight(ListView listView) {

		// Each item is created without a recycled view and measured with a 0 spec, which is
		// MeasureSpec UNSPECIFIED, so it reports its natural height.
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {

			int totalHeight = 0;
			int len = listAdapter.getCount();

			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of items; for 3 items of 100 px and a 2 px
			// divider the height is 300 + 2 * 2 = 304.
			params.height = totalHeight
					+ listView.getDividerHeight()
					* (listAdapter.getCount() - 1);

			listView.setLayoutParams(params);

		}

	}

	private void addFooterView() {
		// The footer holds the total_* TextViews that AccounPrice fills; it is added once from
		// setUpView, before initUi sets any adapter.
		mFooterView = this.getLayoutInflater().inflate(
				R.layout.cartview_footview_view, null);

		expandableListView.addFooterView(mFooterView);
	}

	private void setUpView() {
		// All four lists start empty here, so ifAllMarked, AccounPrice and the mark-all listener
		// work before any data has loaded.
		groupArray = new ArrayList<CartGroupBean>();
		childArray = new ArrayList<List<CartProductBean>>();
		groupCheckBox = new ArrayList<Map<String, Boolean>>();
		childCheckBox = new ArrayList<List<Map<String, Boolean>>>();
		expandableListView = (ExpandableListView) findViewById(R.id.order_list);
		// 添加底部视图
		addFooterView();
		edit_btn = (TextView) findViewById(R.id.edit_btn);
		bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		mMarkAll = (CheckBox) findViewById(R.id.mark_all);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		// The mark-all box writes its state into every group flag and, through changChildStates,
		// into every item flag. It then recomputes the totals and redraws; the button image is
		// swapped between the checked and unchecked drawables to match.
		mMarkAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							mMarkAll.setButtonDrawable(getResources()
									.getDrawable(R.drawable.bl_sc_choosebox_03));

						} else {
							mMarkAll.setButtonDrawable(getResources()
									.getDrawable(R.drawable.bl_sc_choosebox_02));
						}
						// changChildStates already recomputes the totals for each group; the
						// AccounPrice call after the loop makes sure it runs even when there are
						// no groups.
						int groupCount = groupArray.size();

						for (int i = 0; i < groupCount; i++) {
							groupCheckBox.get(i).put(G_CB, isChecked);
							changChildStates(i, isChecked);
						}
						AccounPrice();
						if (myAdapter != null)
							myAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Default selection applied after each rebuild. With from flag 1, the first item of the first
	 * group is checked, and the group itself only when it holds a single item. Otherwise
	 * everything is checked when the cart has at most 5 items and nothing when it has more. The
	 * mark-all image, totals and rows are then refreshed.
	 */
	private void initCheckState() {
		if (mFromFlag == 1) {
			pay_btn.setClickable(true);
			if (childArray.size() > 0) {
				if (childArray.get(0).size() == 1) {
					changChildStates(0, true);
					for (int i = 0; i < childCheckBox.get(0).size(); i++) {
						childCheckBox.get(0).get(0).put(C_CB, true);
						String tag = "true" + "c" + i;
					}
					if (1 == childCheckBox.get(0).size()) {
						groupCheckBox.get(0).put(G_CB, true);
					}
					AccounPrice();
				} else {
					for (int i = 0; i < childCheckBox.get(0).size(); i++) {
						childCheckBox.get(0).get(0).put(C_CB, true);
						String tag = "0" + "c" + i;
					}
					if (1 == childCheckBox.get(0).size()) {
						groupCheckBox.get(0).put(G_CB, true);
					}
					AccounPrice();
				}
			}
		} else {
			// Example: 4 items over 2 suppliers gives TotalCount 4, so both groups and all 4 items
			// start checked; 6 items leaves everything unchecked.
			if (TotalCount <= 5) {
				for (int i = 0; i < groupArray.size(); i++) {
					groupCheckBox.get(i).put(G_CB, true);
					changChildStates(i, true);
				}
			}
		}
		ifAllMarked();
		AccounPrice();
		myAdapter.notifyDataSetChanged();
	}

	private Boolean ifAllMarked() {
		// A group counts as marked only by its own G_CB flag; item flags are not consulted here.
		int groupCount = groupArray.size(), groupCheckedCount = 0;

		for (int i = 0; i < groupArray.size(); i++) {
			if (groupCheckBox.get(i).get(G_CB)) {
				groupCheckedCount++;
			}
		}
		// 有选中的组时结算按钮可用
		if (groupCheckedCount != 0) {
			// This only ever enables the pay button; no code in this method disables it.
			pay_btn.setClickable(true);
		}

		// With no groups both counts are 0, so the method returns true and shows the checked
		// image.
		if (groupCount == groupCheckedCount) {
			mMarkAll.setButtonDrawable(getResources().getDrawable(
					R.drawable.bl_sc_choosebox_03));
			return true;
		} else {
			mMarkAll.setButtonDrawable(getResources().getDrawable(
					R.drawable.bl_sc_choosebox_02));
			return false;
		}
	}

	private void changChildStates(int groupPosition, Boolean isChecked) {
		// Sets every item flag of one group and recomputes the totals, but does not redraw; each
		// caller calls notifyDataSetChanged itself.
		for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
			childCheckBox.get(groupPosition).get(i).put(C_CB, isChecked);
			String tag = groupPosition + "c" + i;
		}

		AccounPrice();
	}

	private void SyncDataToServer() {
		// The dialog is dismissed by requestHandler when the reply arrives, whatever its status.
		showWaitingDialog("正在加载...");
		cur = dbService.queryAll();
		JSONArray mCartUploadDataBean = new JSONArray();
		StringWriter out = new StringWriter();
		if (cur != null) {
			// Each local row becomes one CartSyncBean of offerId and quantity, so the server
			// receives the guest-side cart exactly as stored.
			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				mCartUploadDataBean.add(new CartSyncBean((cur.getInt(cur
						.getColumnIndex("offerId"))), (cur.getInt(cur
						.getColumnIndex("quantity")))));
			}
			try {
				// json-simple writes the whole array into the StringWriter; if the cursor was null
				// nothing is written and "items" is sent as an empty string.
				mCartUploadDataBean.writeJSONString(out);

			} catch (IOException e) {
				e.printStackTrace();
			}
			cur.close();

		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("items", out.toString());
		// Posted as a form field named "items"; the reply is delivered to requestHandler, which
		// may replace the local table with the server's cart.
		NetUtil.getNetInfoByPost("https://api.shop.example/api/synchronize/", map,
				requestHandler);

	}

	private void PutEditDataToServer() {
		// The dialog is dismissed by requestHandler1 in every branch.
		showWaitingDialog("正在编辑...");

		JSONArray mCartUploadDataBean = new JSONArray();
		StringWriter out = new StringWriter();

		// Every item in memory is sent, checked or not, with its current quantity, so the server
		// gets the whole edited cart in one request.
		for (int x = 0; x < groupArray.size(); x++) {

			for (int y = 0; y < childArray.get(x).size(); y++) {
				// The offer id is stored as a string and must parse as an int here, otherwise
				// Integer.valueOf throws NumberFormatException.
				int mOfferid = Integer.valueOf((childArray.get(x).get(y)
						.getOfferId()));
				int mQuantity = Integer.valueOf((childArray.get(x).get(y)
						.getQuantity()));
				mCartUploadDataBean.add(new CartSyncBean((mOfferid),
						(mQuantity)));

			}

		}
		try {
			mCartUploadDataBean.writeJSONString(out);

		} catch (IOException e) {
			e.printStackTrace();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("items", out.toString());
		// The single "items" field is turned into name/value pairs because NetUtil.putData takes
		// that form rather than a map.
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				nvps.add(new BasicNameValuePair(key, map.get(key)));
			}
		}
		// The reply goes to requestHandler1, which leaves edit mode only on code 200.
		NetUtil.putData("https://api.shop.example/api/cart/", nvps, requestHandler1);
	}

	private void loadLocalResource() {
		// 从本地获取数据
		showWaitingDialog("正在加载...");
		// Reads the supplier ids first, then queries the rows of each supplier, so groups appear
		// in the order queryAllsupplierId returns them.
		supplierIds = new ArrayList<String>();
		Cursor mCursor = dbService.queryAllsupplierId();
		Cursor mAllProductCursor = dbService.queryAll();
		// Total number of rows in the table, later used by initCheckState to decide on select-all.
		TotalCount = mAllProductCursor.getCount();
		if (mCursor != null) {
			for (int i = 0; i < mCursor.getCount(); i++) {
				mCursor.moveToPosition(i);
				supplierIds.add(mCursor.getString((mCursor
						.getColumnIndex("supplierId"))));
			}
			mCursor.close();
		}
		// The lists are cleared in place rather than replaced, so the adapter and checkbox code
		// keep reading the same list objects.
		if (cartGroupBeans == null) {
			cartGroupBeans = new ArrayList<CartGroupBean>();
		} else {
			cartGroupBeans.clear();
		}
		if (childArray == null) {
			childArray = new ArrayList<List<CartProductBean>>();
		} else {
			childArray.clear();
		}
		if (groupArray == null) {
			groupArray = new ArrayList<CartGroupBean>();
		} else {
			groupArray.clear();
		}
		// This method does not touch the checkbox maps; each caller follows it with initUi, which
		// rebuilds them to the new shape before the adapter reads them.
		for (int i = 0; i < supplierIds.size(); i++) {
			Cursor mCursor1 = dbService.queryBySupplierId(supplierIds.get(i));
			int length = mCursor1.getCount();

			if (mCursor1 != null) {
				// A fresh group bean and product list per supplier; a supplier whose query returns
				// no rows still yields a group with an empty product list.
				mGroupItemBeans = new CartGroupBean();
				cartProductBeans = new ArrayList<CartProductBean>();
				String currency = "";
				String supplierLogo = "";
				// Every column is read by name; price, freight, weight, tax and tariff are kept as
				// strings and only parsed to Float when totals are computed.
				for (int x = 0; x < mCursor1.getCount(); x++) {
					mCursor1.moveToPosition(x);
					mItemBean = new CartProductBean();
					mItemBean.setId(mCursor1.getString((mCursor1
							.getColumnIndex("id"))));
					mItemBean.setProductId(mCursor1.getString((mCursor1
							.getColumnIndex("productId"))));
					mItemBean.setName(mCursor1.getString((mCursor1
							.getColumnIndex("name"))));
					mItemBean.setSalePrice(mCursor1.getString((mCursor1
							.getColumnIndex("salePrice"))));
					mItemBean.setPrice(mCursor1.getString((mCursor1
							.getColumnIndex("price"))));
					mItemBean.setPhoto(mCursor1.getString((mCursor1
							.getColumnIndex("photo"))));
					mItemBean.setInternationalFreight(mCursor1.getString((mCursor1
							.getColumnIndex("internationalFreight"))));
					mItemBean.setOverseasFreight(mCursor1.getString((mCursor1
							.getColumnIndex("overseasFreight"))));
					mItemBean.setHomeFreight(mCursor1.getString((mCursor1
							.getColumnIndex("homeFreight"))));
					mItemBean.setSupplierId(mCursor1.getString((mCursor1
							.getColumnIndex("supplierId"))));
					supplierLogo = mCursor1.getString((mCursor1
							.getColumnIndex("supplierLogo")));
					mItemBean.setSupplierLogo(supplierLogo);
					mItemBean.setCountry(mCursor1.getString((mCursor1
							.getColumnIndex("country"))));
					currency = mCursor1.getString((mCursor1
							.getColumnIndex("currency")));
					mItemBean.setCurrency(currency);
					mItemBean.setWeight(mCursor1.getString((mCursor1
							.getColumnIndex("weight"))));
					mItemBean.setTax(mCursor1.getString((mCursor1
							.getColumnIndex("tax"))));
					mItemBean.setTariff(mCursor1.getString((mCursor1
							.getColumnIndex("tariff"))));
					mItemBean.setOfferId(mCursor1.getString((mCursor1
							.getColumnIndex("offerId"))));
					mItemBean.setOption1(mCursor1.getString((mCursor1
							.getColumnIndex("option1"))));
					mItemBean.setOption2(mCursor1.getString((mCursor1
							.getColumnIndex("option2"))));
					mItemBean.setOption1Value(mCursor1.getString((mCursor1
							.getColumnIndex("option1Value"))));
					mItemBean.setOption2Value(mCursor1.getString((mCursor1
							.getColumnIndex("option2Value"))));
					mItemBean.setQuantity(mCursor1.getInt((mCursor1
							.getColumnIndex("quantity"))));
					mItemBean.setLimits(mCursor1.getInt((mCursor1
							.getColumnIndex("limits"))));
					cartProductBeans.add(mItemBean);
				}
				// The group's logo and currency come from the last row read, so all rows of one
				// supplier are expected to share them; with no rows both stay empty strings.
				mGroupItemBeans.setSupplierId(supplierIds.get(i));
				mGroupItemBeans.setSupplierLogo(supplierLogo);
				mGroupItemBeans.setCurrencuy(currency);
			}
			childArray.add(cartProductBeans);
			groupArray.add(mGroupItemBeans);
			mCursor1.close();
		}
		// Closes the loading dialog and the refresh header for every caller, including the
		// initData path.
		dismissWaitingDialog();
		mPullToRefreshView.onHeaderRefreshComplete("更新于:"
				+ new Date().toLocaleString());
	}

	/**
	 * 返回数据
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				dismissWaitingDialog();
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
				String jsonString = (String) msg.obj;
				Log.i("cart", "jsonString is " + jsonString);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If "code" is missing or not an int, SyncFlag stays 0 and the reply is
					// ignored.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						Log.i("T2", "SyncFlag is " + SyncFlag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
				break;
			}
			dismissWaitingDialog();
			Log.i("cart", "status=" + msg.what);
			super.handleMessage(msg);
		}
	};
	
	//编辑购物车
	private Handler requestHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				Log.i("cart", "jsonString is " + jsonString);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						Log.i("T2", "SyncFlag is " + SyncFlag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {		
						edit_btn.setText("编辑");
						mode = 0;
						bottom_bar.setVisibility(View.VISIBLE);
						if (myAdapter != null)
							myAdapter.notifyDataSetChanged();
					} else {
						Log.e("cart", "修改购物车失败");
						showToast("修改失败..");
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			Log.i("cart", "status=" + msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * 真实数据集合
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initData(String jsonString) throws JSONException {
		// The local table is emptied first and then refilled with each server item as it is
		// parsed, so afterwards it mirrors the server cart and loadLocalResource can build the
		// list from it.
		dbService.deleteAllData();
		Log.i("new", jsonString);
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		if (cartGroupBeans == null) {
			cartGroupBeans = new ArrayList<CartGroupBean>();
		} else {
			cartGroupBeans.clear();
		}
		// A reply without a "data" array makes getJSONArray throw, and the JSONException reaches
		// requestHandler.
		org.json.JSONArray group_list = messageContents_obj.getJSONArray("data");

		Log.i("T2", "dataString_obj is" + group_list);

		int group_length = group_list.length();
		for (int b = 0; b < group_length; b++) {
			mGroupItemBeans = new CartGroupBean();
			JSONObject obj = JsonHelper.getJSONObject(group_list, b);
			mGroupItemBeans.setSupplierId(JsonHelper.getString(obj,
					"supplierId"));
			mGroupItemBeans.setSupplierLogo(JsonHelper.getString(obj,
					"supplierLogo"));
			// cartProductBeans is only scratch here; the lists actually shown come from the
			// loadLocalResource call at the end.
			if (cartProductBeans == null) {
				cartProductBeans = new ArrayList<CartProductBean>();
			} else {
				cartProductBeans.clear();
			}
			org.json.JSONArray items_list = JsonHelper.getJSONArray(obj, "items");
			int item_length = items_list.length();
			for (int i = 0; i < item_length; i++) {
				mItemBean = new CartProductBean();
				JSONObject object = JsonHelper.getJSONObject(
						items_list, i);
				mItemBean.setId(JsonHelper.getString(object, "id"));
				mItemBean.setProductId(JsonHelper.getString(object, "productId"));
				mItemBean.setName(JsonHelper.getString(object, "name"));
				mItemBean.setSalePrice(JsonHelper.getString(object, "salePrice"));
				mItemBean.setPrice(JsonHelper.getString(object, "price"));
				mItemBean.setPhoto(JsonHelper.getString(object, "photo"));
				mItemBean.setInternationalFreight(JsonHelper.getString(object,
						"internationalFreight"));
				mItemBean.setOverseasFreight(JsonHelper.getString(object, "overseasFreight"));
				mItemBean.setHomeFreight(JsonHelper.getString(object, "homeFreight"));
				mItemBean.setSupplierId(JsonHelper.getString(object, "supplierId"));
				mItemBean.setSupplierLogo(JsonHelper.getString(object, "supplierLogo"));
				mItemBean.setCountry(JsonHelper.getString(object, "country"));
				mItemBean.setCurrency(JsonHelper.getString(object, "currency"));
				mItemBean.setWeight(JsonHelper.getString(object, "weight"));
				mItemBean.setTax(JsonHelper.getString(object, "tax"));
				mItemBean.setTariff(JsonHelper.getString(object, "tariff"));
				mItemBean.setOfferId(JsonHelper.getString(object, "offerId"));
				mItemBean.setOption1(JsonHelper.getString(object, "option1"));
				mItemBean.setOption2(JsonHelper.getString(object, "option2"));
				mItemBean.setOption1Value(JsonHelper.getString(object, "option1Value"));
				mItemBean.setOption2Value(JsonHelper.getString(object, "option2Value"));
				mItemBean.setQuantity(JsonHelper.getInt(object, "quantity"));
				mItemBean.setLimits(JsonHelper.getInt(object, "limits"));

				cartProductBeans.add(mItemBean);
				
				dbService.insert(mItemBean);
			}
		}

		// The UI is built from the table just filled, so guests and logged-in users go through the
		// same loading code.
		loadLocalResource();
		initUi();

	}

	/**
	 * 调整UI
	 */
	private void initUi() {
		// With no groups the list, footer, bottom bar and edit button are hidden and the
		// empty-cart view is shown instead.
		if (childArray.size() == 0) {// 隐藏
			Log.i("cart", "111111111111111111");
			bottom_bar.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
			edit_btn.setVisibility(View.INVISIBLE);

		} else {// 显示
			Log.i("cart", "22222222222222222");
			bottom_bar.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			mFooterView.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
			edit_btn.setVisibility(View.VISIBLE);
		}

		// Rebuilds both checkbox structures all false, one map per group and per item, so their
		// indices match childArray exactly.
		groupCheckBox.clear();
		childCheckBox.clear();
		for (int i = 0; i < childArray.size(); i++) {
			Map<String, Boolean> curGB = new HashMap<String, Boolean>();
			curGB.put(G_CB, false);
			groupCheckBox.add(curGB);

			List<Map<String, Boolean>> curCArray = new ArrayList<Map<String, Boolean>>();

			curCArray = new ArrayList<Map<String, Boolean>>();
			for (int j = 0; j < childArray.get(i).size(); j++) {
				Map<String, Boolean> curCB = new HashMap<String, Boolean>();
				curCB.put(C_CB, false);
				curCArray.add(curCB);
			}
			childCheckBox.add(curCArray);
		}

		// A new adapter for each rebuild; callers that call myAdapter.notifyDataSetChanged
		// afterwards reach this new instance.
		myAdapter = new MyExpListAdapter(this);
		expandableListView.setAdapter(myAdapter);
		int groupCount = expandableListView.getCount();

		// Groups are expanded so every item is visible without tapping.
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		expandableListView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showToast("arg0 is" + arg0);
				return false;
			}
		});
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes group clicks, so the user cannot collapse a
						// group.
						return true;
					}
				});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						String GSupplierId = groupArray.get(groupPosition)
								.getSupplierId();
						String CTitle = childArray.get(groupPosition)
								.get(childPosition).getName();
						String tag = "g" + groupPosition + "c" + childPosition;
						CheckBox checkBox = (CheckBox) v
								.findViewById(R.id.childCheckBox);
						checkBox.toggle();
						{
							// The condition reads "was unchecked". Checking an item also checks
							// its group once every item of the group is checked. Unchecking clears
							// the group flag and sets the other items back to true. Example: a
							// group of 3, all checked; tapping item 1 leaves items 0 and 2
							// checked, item 1 unchecked and the group unchecked.
							if (!childCheckBox
									.get(groupPosition)
									.get(childPosition)
									.get(C_CB)
									.booleanValue() == true) {
								int count = 0;
								childCheckBox.get(groupPosition).get(
										childPosition).put(C_CB, true);
								for (int i = 0; i < childCheckBox.get(
										groupPosition).size(); i++) {
									if (childCheckBox.get(groupPosition).get(i)
											.get(C_CB) == true) {
										count++;
									}

								}
								if (count == childCheckBox.get(groupPosition)
										.size()) {

									groupCheckBox.get(groupPosition).put(G_CB,
											true);

									for (int j = 0; j < childCheckBox.get(
											groupPosition).size(); j++) {
										String ctag = "g" + groupPosition + "c"
												+ j;
									}
								}
							} else {
								childCheckBox.get(groupPosition).get(
										childPosition).put(C_CB, false);
								if (groupCheckBox.get(groupPosition).get(G_CB) == true) {

									groupCheckBox.get(groupPosition).put(G_CB,
											false);
									for (int j = 0; j < childCheckBox.get(
											groupPosition).size(); j++) {
										if (childPosition != j) {
											String ctag = "g" + groupPosition
													+ "c" + j;
											String title = childArray
													.get(groupPosition).get(j)
													.getName();

											childCheckBox.get(groupPosition)
													.get(j).put(C_CB, true);

										}
									}
								}
							}
							// Totals, the mark-all image and the row backgrounds are all
							// recomputed from the flags just changed.
							AccounPrice();
							ifAllMarked();

							myAdapter.notifyDataSetChanged();
						}
						return false;
					}
				});
		// Run after the listeners are set and the maps rebuilt, since it reads the maps and
		// redraws through myAdapter.
		initCheckState();
		expandableListView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						// Long-pressing a row offers two entries: id 0 confirms the delete and id
						// 1 cancels; only id 0 is acted on in onContextItemSelected.
						menu.setHeaderTitle("您将删除该商品");

						menu.add(0, 0, 0, "    确定");

						menu.add(0, 1, 0, "    取消");

					}

				});

	}

	/**
	 * ExpandableListView上下文菜单的选择处理
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only id 0 on an item row deletes anything. A guest's item is removed from the local
		// table by offer id and the list is rebuilt. A logged-in user's delete goes to the server
		// first, and the local row is removed in DeleteHandler.
		boolean handled = false;
		switch (item.getItemId()) {
		case 0:
			mUserCookies = this.getSharedPreferences("LoginCookies",
					Context.MODE_PRIVATE);
			if (mUserCookies.getString("Cookies", "").equalsIgnoreCase("")) {
				// 未登录
				HttpsUtil.cookies_value.equalsIgnoreCase("");
			}
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
					.getMenuInfo();
			// Packed positions distinguish group rows from item rows; a long press on a group
			// header is ignored and returns false.
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				int groupPos = ExpandableListView
						.getPackedPositionGroup(info.packedPosition);
				int childPos = ExpandableListView
						.getPackedPositionChild(info.packedPosition);
				if (!ShoppingCartHelper.iSLogined()) {
					dbService.deleteByofferId(childArray.get(groupPos)
							.get(childPos).getOfferId());
					ShoppingCartHelper.GetLocalProductCount();
					loadLocalResource();
					initUi();
					myAdapter.notifyDataSetChanged();

				} else {
					// Uses the connectivity value stored by the last check instead of probing
					// again.
					if (UrlUtil.isConnected) {
						// Stored in a field because DeleteHandler needs the id once the reply
						// comes back.
						SelectedId = childArray.get(groupPos).get(childPos)
								.getOfferId();
						NetUtil.deleteData("https://api.shop.example/api/cart/"
								+ SelectedId, null, DeleteHandler);

					} else {
						showToast("删除失败，请检查网络");
					}
				}
				handled = true;

			}
			break;
		}
		return handled;
	}

	/**
	 * 删除商品的回调函数
	 */
	private Handler DeleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				String jsonString = (String) msg.obj;
				Log.i("cart", "jsonString is " + jsonString);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						Log.i("T2", "SyncFlag is " + SyncFlag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						dbService.deleteByofferId(SelectedId);
						loadLocalResource();
						initUi();
						ShoppingCartHelper.GetLocalProductCount();
					}
				}
				break;
			default:
				break;
			}
			Log.i("cart", "status=" + msg.what);
			super.handleMessage(msg);
		}
	};


	/**
	 * 结算
	 * 
	 * @param v
	 */
	public void settleAccounts(View v) {
		// offerList reflects the checked items as of the last AccounPrice call; null or empty
		// means nothing was selected.
		if (offerList == null || offerList.size() == 0) {
			showToast("请至少选择一样要购买的商品");
		} else {
			// A guest is sent to login with "from" set to 1, and a logged-in user goes on to the
			// next cart screen only when the network is up.
			if (!ShoppingCartHelper.iSLogined()) {
				Intent intent = new Intent();
				// 跳转登录
				intent.putExtra("from", 1);
				intent.setClass(mActivity, com.vellarex.haigou.ui.LoginActivity.class);
				startActivity(intent);
			} else {
				UrlUtil.isConnected = NetUtil
						.isNetworkConnected(ShoppingCartActivity.this);
				if (UrlUtil.isConnected) {
					MobclickAgent.onEvent(mActivity, "购物车结算");
					Intent intent = new Intent();
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing CartSecondViewActivity in the
					// task and removes the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(ShoppingCartActivity.this,
							CartSecondViewActivity.class);
					startActivity(intent);
				} else {
					showToast("请连接网络再试");
				}
			}
		}

	}

	/**
	 * 计算价格
	 */
	private void AccounPrice() {
		// Holds the quantity of the item being processed.
		int Count = 0;
		int groupCount = groupArray.size();
		Float weight, saleprice, internationalFreight;

		// The footer views are looked up on every call, so mFooterView must already exist;
		// setUpView creates it before anything can call this.
		TextView total_tariff = (TextView) mFooterView
				.findViewById(R.id.total_tariff);
		TextView total_freight = (TextView) mFooterView
				.findViewById(R.id.total_freight);
		TextView total_tax = (TextView) mFooterView
				.findViewById(R.id.total_tax);
		TextView total_sale_price = (TextView) mFooterView
				.findViewById(R.id.total_sale_price);
		TextView total_org_price = (TextView) mFooterView
				.findViewById(R.id.total_org_price);
		TextView total_home_freight = (TextView) mFooterView
				.findViewById(R.id.total_home_freight);
		TextView total_international_freight = (TextView) mFooterView
				.findViewById(R.id.total_international_freight);
		TextView total_overseas_Freight = (TextView) mFooterView
				.findViewById(R.id.total_overseas_Freight);
		TextView total_price = (TextView) mFooterView
				.findViewById(R.id.total_price);
		TextView bottom_price_tv = (TextView) findViewById(R.id.bottom_price_tv);
		// Totals and both lists are reset at the start, so each call recomputes everything from
		// the current flags rather than adding to earlier results.
		TotalHomeFreight = 0.0f;
		TotalOverseasFreight = 0.0f;
		TotalinternationalFreight = 0.0f;
		TotalSalePrice = 0.0f;
		TotalOrgPrice = 0.0f;
		TotalTax = 0.0f;
		TotalTariff = 0.0f;
		TotalFreight = 0.0f;
		TotalPrice = 0.0f;
		if (offerList == null) {
			offerList = new ArrayList<Long>();
		} else {
			offerList.clear();
		}
		if (quantityList == null) {
			quantityList = new ArrayList<Long>();
		} else {
			quantityList.clear();
		}
		// Uses the checkbox map as the source of selection, so it must have the same shape as
		// childArray; initUi guarantees that after each reload.
		for (int x = 0; x < groupCount; x++) {
			for (int y = 0; y < childCheckBox.get(x).size(); y++) {
				Boolean ifChecked = childCheckBox.get(x).get(y).get(C_CB);
				if (ifChecked) {

					offerList.add(Long.valueOf((childArray.get(x).get(y)
							.getOfferId())));
					quantityList.add(Long.valueOf((childArray.get(x).get(y)
							.getQuantity())));
					Log.i("cart1", "group is" + x);
					Log.i("cart1", "group is" + y);
					Log.i("cart1", "name is "
							+ childArray.get(x).get(y).getName());
					Count = childArray.get(x).get(y).getQuantity();
					String currency = childArray.get(x).get(y).getCurrency();
					// Matches the item's currency code to HomeActivity.mCurrencyBeans
					// case-insensitively, and the last match wins. With no match a fresh
					// CurrencyBean is used, and its rate string must still parse as a float.
					List<CurrencyBean> CurrencyBeans = HomeActivity.mCurrencyBeans;
					CurrencyBean mCurrencyBean = new CurrencyBean();
					for (CurrencyBean p : CurrencyBeans) {
						if (currency.equalsIgnoreCase(p.getCode())) {
							mCurrencyBean = p;
						}
					}

					currency_value = Float.valueOf(mCurrencyBean.getRefePrice());
					weight = Float.valueOf(childArray.get(x).get(y).getWeight());
					saleprice = Float.valueOf(childArray.get(x).get(y)
							.getSalePrice());
					internationalFreight = Float.valueOf(childArray.get(x)
							.get(y).getInternationalFreight());

					// weight * Count / 1000 is rounded up to a whole number: weight 1200 with
					// Count 2 gives 2.4, so 3; an exact 2.0 stays 2. Home freight is its rate
					// times that count.
					Float Temp_Weight = weight * Count / 1000;
					Float Temp_weight = Float.valueOf(String
							.valueOf(Temp_Weight.intValue()));
					int total_kg_count = 0;
					if (Temp_Weight > Temp_weight) {
						total_kg_count = Temp_Weight.intValue() + 1;
					} else {
						total_kg_count = Temp_Weight.intValue();
					}
					TotalHomeFreight = TotalHomeFreight
							+ Float.valueOf(childArray.get(x).get(y)
									.getHomeFreight()) * total_kg_count;
					// Overseas freight is added once per checked item, whatever its quantity.
					TotalOverseasFreight = TotalOverseasFreight
							+ Float.valueOf(childArray.get(x).get(y)
									.getOverseasFreight());
					// International freight is rate * weight * Count / 500; rate 10, weight 250
					// and Count 2 add 10.
					TotalinternationalFreight = TotalinternationalFreight
							+ (internationalFreight * weight * Count / 500);

					// The sale total is converted with the currency rate and rounded to one
					// decimal after each item: 12.34 becomes round(123.4) / 10 = 12.3.
					TotalSalePrice = TotalSalePrice + (saleprice * currency_value * Count);
					TotalSalePrice = Float.valueOf((float) (Math
							.round(TotalSalePrice * 10)) / 10);
					// Original-price total, computed and rounded the same way from the price
					// field; it is shown struck through.
					TotalOrgPrice = TotalOrgPrice
							+ (Float.valueOf(childArray.get(x).get(y)
									.getPrice()) * currency_value * Count);
					TotalOrgPrice = Float.valueOf((float) (Math
							.round(TotalOrgPrice * 10)) / 10);
					// Tax and tariff each add the converted sale price times the quantity and the
					// item's rate, rounded to one decimal per step like the sale total. Both rate
					// strings must parse as floats.
					TotalTax = TotalTax
							+ saleprice * currency_value * Count
							* Float.valueOf(childArray.get(x).get(y).getTax()
									.toString());
					TotalTax = Float.valueOf((float) (Math.round(TotalTax * 10)) / 10);
					TotalTariff = TotalTariff
							+ saleprice * currency_value * Count
							* Float.valueOf(childArray.get(x).get(y).getTariff()
									.toString());
					TotalTariff = Float.valueOf((float) (Math
							.round(TotalTariff * 10)) / 10);
				}
			}
		}
		// Freight is the sum of the three freight totals and is not rounded.
		TotalFreight = TotalHomeFreight + TotalOverseasFreight
				+ TotalinternationalFreight;
		total_overseas_Freight.setText("￥" + TotalOverseasFreight);
		total_international_freight.setText("￥" + TotalinternationalFreight);
		total_home_freight.setText("￥" + TotalHomeFreight);
		total_sale_price.setText("￥" + TotalSalePrice);
		total_org_price.setText("原价：￥" + TotalOrgPrice);
		total_tariff.setText("￥" + TotalTariff);
		total_freight.setText("￥" + TotalFreight);
		total_tax.setText("￥" + TotalTax);
		total_org_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// Totals above 10000 are shown divided by 10000 with two decimals and the 万 suffix:
		// 23456.7 gives 2.35万. Lower totals are rounded up to an integer: 123.4 shows 124. Exactly
		// 10000 gives 1, which is not above 1, so it shows 10000.
		TotalPrice = TotalFreight + TotalTax + TotalTariff + TotalSalePrice;
		Float mPrice = Float.valueOf(TotalPrice);
		mPrice = mPrice / 10000;
		if (mPrice > 1) {
			mPrice = (float) (Math.round(mPrice * 100)) / 100;
			bottom_price_tv.setText("￥" + mPrice + "万");
			total_price.setText("￥" + mPrice + "万");

		} else {
			int price_int = TotalPrice.intValue();
			if (TotalPrice > price_int) {
				price_int = price_int + 1;
			}
			bottom_price_tv.setText("￥" + String.valueOf(price_int));
			total_price.setText("￥" + String.valueOf(price_int));
		}

	}

	/**
	 * 跳转到首页
	 * 
	 * @param v
	 */
	public void GotoBuy(View v) {
		// 重新进入首页activity
		Intent it = new Intent(mActivity, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity and closes everything
		// above it, including this cart.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(it);

	}

	/**
	 * Caches the views of one item row; it is stored as the row's tag so that recycled rows skip
	 * the findViewById calls.
	 */
	private static class ViewHolder {
		RelativeLayout list_item,express_area;
		CartViewImageLayout product_image;
		TextView cText, option1_title, option2_title,
				option1_tv, option2_tv, count_tv, express_tv1, price_tv,
				org_price_tv, weight_tv, ship_price_tv, tax_tv, tariff_tv,
				last_price_tv,count_tv_ed; 
		LinearLayout count_tv_area,count_ed_area;
		CheckBox checkBox;
		Button minus_btn, add_btn, delete_btn;

	}

	/**
	 * add the expandablelistView
	 */
	public class MyExpListAdapter extends BaseExpandableListAdapter {
		ViewHolder holder;
		private Context context;

		public MyExpListAdapter(Context context) {
			this.context = context;
			// Image options shared with the activity: images are cached in memory and on disk, and
			// the previous image is kept in a recycled view until the new one loads.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).resetViewBeforeLoading(false).build();
		}

		@Override
		public int getGroupCount() {
			Log.i("new", "groupArray count is" + groupArray.size());
			return groupArray.size();

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Positions past the end of groupArray report 0 items instead of indexing childArray.
			return groupPosition < groupArray.size() ? childArray.get(
					groupPosition).size() : 0;

		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds is false, so the list does not track rows
			// across data changes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getGroupView(final int groupPosition,
				boolean isExpanded, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled header view is reused as is; every field below is set again on each bind.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.gwc_group_list_item_tag, null);
			}
			TextView view = (TextView) v.findViewById(R.id.groupText);

			FormSiteLogo from_site = (FormSiteLogo) v
					.findViewById(R.id.FormSiteLogo);

			final CheckBox gCheckBox = (CheckBox) v
					.findViewById(R.id.groupCheckBox);
			String title = groupArray.get(groupPosition).getSupplierId();
			// The supplier logo is loaded through the inherited imageLoader with the shared
			// options and first-display fade-in.
			imageLoader.displayImage(groupArray.get(groupPosition)
					.getSupplierLogo(), from_site, options,
					animateFirstListener);
			// Checked state comes from G_CB on every bind, and the listener is attached again with
			// this bind's groupPosition.
			gCheckBox.setChecked(groupCheckBox.get(groupPosition).get(G_CB));
			gCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap writes the new state to the group flag, sets all its items through
					// changChildStates, then updates the mark-all image and redraws.
					Boolean isChecked = gCheckBox.isChecked();
					String tag = "g" + groupPosition;
					groupCheckBox.get(groupPosition).put(G_CB, isChecked);
					changChildStates(groupPosition, isChecked);
					ifAllMarked();
					MyExpListAdapter.this.notifyDataSetChanged();
				}
			});

			// Group checkboxes are hidden in edit mode so that selection cannot change while
			// quantities are edited.
			if (mode == 0) {
				gCheckBox.setVisibility(View.VISIBLE);

			} else {

				gCheckBox.setVisibility(View.INVISIBLE);

			}
			// The header shows the group's currency name and rate, formatted with the
			// cart_currency string; the lookup works like the one in AccounPrice.
			String currency = groupArray.get(groupPosition).getCurrencuy();
			List<CurrencyBean> CurrencyBeans = HomeActivity.mCurrencyBeans;
			CurrencyBean mCurrencyBean = new CurrencyBean();
			for (CurrencyBean p : CurrencyBeans) {
				if (currency.equalsIgnoreCase(p.getCode())) {
					mCurrencyBean = p;
				}
			}
			TextView currency_textview = (TextView) v
					.findViewById(R.id.currency_tv);
			currency_textview.setText(String.format(
					getString(R.string.cart_currency),
					mCurrencyBean.getName(), mCurrencyBean.getRefePrice()));
			return v;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A new row inflates the layout and caches its views in a ViewHolder; a recycled row
			// takes the holder from its tag.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(R.layout.gwc_group_list_item, null);
				holder = new ViewHolder();

				holder.cText = (TextView) convertView.findViewById(R.id.childText);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.childCheckBox);
				holder.list_item = (RelativeLayout) convertView.findViewById(R.id.list_item);
				holder.option1_title = (TextView) convertView.findViewById(R.id.option1_title);
				holder.option2_title = (TextView) convertView.findViewById(R.id.option2_title);
				holder.option1_tv = (TextView) convertView.findViewById(R.id.option1_tv);
				holder.option2_tv = (TextView) convertView.findViewById(R.id.option2_tv);
				holder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
				holder.express_tv1 = (TextView) convertView.findViewById(R.id.express_tv1);
				holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
				holder.org_price_tv = (TextView) convertView.findViewById(R.id.org_price_tv);
				holder.weight_tv = (TextView) convertView.findViewById(R.id.weight_tv);
				holder.ship_price_tv = (TextView) convertView.findViewById(R.id.ship_price_tv);
				holder.tax_tv = (TextView) convertView.findViewById(R.id.tax_tv);
				holder.tariff_tv = (TextView) convertView.findViewById(R.id.tariff_tv);
				holder.last_price_tv = (TextView) convertView.findViewById(R.id.last_price_tv);
				holder.express_area = (RelativeLayout) convertView.findViewById(R.id.express_area);
				holder.product_image = (CartViewImageLayout) convertView.findViewById(R.id.product_image);
				holder.count_tv_area = (LinearLayout) convertView.findViewById(R.id.count_tv_area);
				holder.count_ed_area = (LinearLayout) convertView.findViewById(R.id.count_ed_area);
				holder.count_tv_ed = (TextView)convertView.findViewById(R.id.count_tv_ed);
				holder.minus_btn = (Button) convertView.findViewById(R.id.jian_btn);
				holder.add_btn = (Button) convertView.findViewById(R.id.jia_btn);
				holder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Log.i("haha111", "groupPosition is" + groupPosition);
			Log.i("haha111", "childPosition is" + childPosition);
			Log.i("haha111",
					"title is" + childArray.get(groupPosition)
							.get(childPosition).getName());
			holder.cText.setText(childArray.get(groupPosition)
					.get(childPosition).getName());

			// Checked items get the framed background, others a plain white one, so the background
			// shows the selection.
			if (childCheckBox.get(groupPosition).get(childPosition).get(C_CB)) {
				holder.list_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sc_frame));
			} else {
				holder.list_item.setBackgroundDrawable(null);
				holder.list_item.setBackgroundColor(getResources().getColor(
						R.color.white));
			}

			// Delete asks for confirmation, then behaves like the context-menu delete: local
			// removal for a guest, server DELETE via DeleteHandler for a logged-in user.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							ShoppingCartActivity.this);
					ab.setMessage("您将删除该商品");
					ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!ShoppingCartHelper.iSLogined()) {
								dbService.deleteByofferId(childArray
										.get(groupPosition).get(childPosition)
										.getOfferId());
								ShoppingCartHelper.GetLocalProductCount();
								loadLocalResource();
								initUi();
								myAdapter.notifyDataSetChanged();

							} else {
								if (UrlUtil.isConnected) {
									SelectedId = childArray.get(groupPosition)
											.get(childPosition).getOfferId();
									NetUtil.deleteData("https://api.shop.example/api/cart/"
											+ SelectedId, null,
											DeleteHandler);

								} else {
									showToast("删除失败，请检查网络");
								}
							}

						}
					});
					ab.setNegativeButton("取消", null);
					ab.create().show();
				}
			});
			holder.product_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Connectivity is checked again at tap time before opening the product details
					// by product id.
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) {
						Intent it = new Intent(mActivity,
								com.vellarex.haigou.ui.ProductDetailsActivity.class);
						it.putExtra("id",
								childArray.get(groupPosition)
										.get(childPosition).getProductId());
						mActivity.startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				}
			});
			holder.minus_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Quantity never goes below 1. The new value is kept in memory and the totals
					// are recomputed; only a guest's value is written to the local table right
					// away, while a logged-in user's changes are sent when edit mode ends.
					int tobuyCount = childArray.get(groupPosition)
							.get(childPosition).getQuantity();
					if (tobuyCount > 1) {
						tobuyCount--;
						childArray.get(groupPosition).get(childPosition)
								.setQuantity(tobuyCount);
						holder.count_tv_ed.setText(String.valueOf(tobuyCount));
						MyExpListAdapter.this.notifyDataSetChanged();
						AccounPrice();
						if(!ShoppingCartHelper.iSLogined()){
							dbService.updateCount(childArray.get(groupPosition)
									.get(childPosition).getOfferId(), tobuyCount);
						}
					}

				}
			});
			holder.add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tobuyCount = childArray.get(groupPosition)
							.get(childPosition).getQuantity();
					// Quantity cannot exceed the item's limit: with limit 3 and quantity 3 the
					// dialog appears and nothing changes; with a limit of 0 every tap shows it.
					if (tobuyCount >= childArray.get(groupPosition)
							.get(childPosition).getLimits()) {
						showConfirmDialog("已超过此商品限购数量，请重新选择");
					} else {
						tobuyCount++;
						childArray.get(groupPosition).get(childPosition)
								.setQuantity(tobuyCount);
						holder.count_tv_ed.setText(String.valueOf(tobuyCount));
						MyExpListAdapter.this.notifyDataSetChanged();
						AccounPrice();
							if(!ShoppingCartHelper.iSLogined()){
								dbService.updateCount(childArray.get(groupPosition)
										.get(childPosition).getOfferId(), tobuyCount);
							}
					}
				}
			});
			// Edit mode swaps the read-only count for the plus/minus editor.
			if (mode == 0) {
				holder.count_tv_area.setVisibility(View.VISIBLE);
				holder.count_ed_area.setVisibility(View.INVISIBLE);
			} else {
				holder.count_tv_area.setVisibility(View.INVISIBLE);
				holder.count_ed_area.setVisibility(View.VISIBLE);
			}
			// The price fields are filled only when the item has an international freight value;
			// otherwise the row keeps its recycled text.
			if (childArray.get(groupPosition).get(childPosition)
					.getInternationalFreight() != null) {
				Log.i("haha111",
						"title is"
								+ childArray.get(groupPosition)
										.get(childPosition)
										.getInternationalFreight());
				Float internationalFreight = Float.valueOf(childArray
						.get(groupPosition).get(childPosition)
						.getInternationalFreight());
				Float overseasFreight = Float.valueOf(childArray
						.get(groupPosition).get(childPosition)
						.getOverseasFreight());
				Float homeFreight = Float.valueOf(childArray
						.get(groupPosition).get(childPosition).getHomeFreight());
				Float weight = Float.valueOf(childArray.get(groupPosition)
						.get(childPosition).getWeight());
				int Count = childArray.get(groupPosition).get(childPosition)
						.getQuantity();

				// Same rounding up as in AccounPrice: 2.4 becomes 3, and 2.0 stays 2.
				Float Tempweight = weight * Count / 1000;
				Float weight1 = Float.valueOf(String.valueOf(Tempweight
						.intValue()));
				int total_kg_count = 0;
				if (Tempweight > weight1) {
					total_kg_count = Tempweight.intValue() + 1;
				} else {
					total_kg_count = Tempweight.intValue();
				}
				// Unlike the cart totals, overseas freight is multiplied by quantity here: weight
				// 250, rate 10, overseas 5 and Count 2 give (5 + 5) * 2 = 20.
				Float Total_Internation_Ship_price = ((weight
						* internationalFreight / 500) + overseasFreight)
						* Count;
				Float ToTal_home_Ship_price = homeFreight * total_kg_count;

				String currency = childArray.get(groupPosition)
						.get(childPosition).getCurrency();
				List<CurrencyBean> CurrencyBeans = HomeActivity.mCurrencyBeans;
				CurrencyBean mCurrencyBean = new CurrencyBean();
				for (CurrencyBean p : CurrencyBeans) {
					if (currency.equalsIgnoreCase(p.getCode())) {
						mCurrencyBean = p;
					}
				}

				currency_value = Float.valueOf(mCurrencyBean.getRefePrice());
				currency_price = Float.valueOf(childArray.get(groupPosition)
						.get(childPosition).getSalePrice()) * currency_value;

				// Tax and tariff here are the item's rates multiplied by the quantity; taxprice
				// and tariff_price convert them with the converted unit price.
				Float tax = Float.valueOf(childArray.get(groupPosition)
						.get(childPosition).getTax())
						* Count;
				Float tariff = Float.valueOf(childArray.get(groupPosition)
						.get(childPosition).getTariff())
						* Count;

				// The row total is the converted unit price times (quantity + tax + tariff),
				// plus both shipping parts. Tax and tariff here are the quantity-scaled
				// values above.
				Float mlast_price = (currency_price * (Count + tax + tariff))
						+ Total_Internation_Ship_price + ToTal_home_Ship_price;
				Float taxprice = currency_price * tax;
				Float tariff_price = currency_price * tariff;
				// 赋值

				String currency_tv = childArray.get(groupPosition)
						.get(childPosition).getCurrency().trim();
				// Codes not listed here get an empty symbol; USD and HKD share the same symbol.
				String currency_logo = "";
				if (currency_tv.equalsIgnoreCase("USD")) {
					currency_logo = "$";

				} else if (currency_tv.equalsIgnoreCase("HKD")) {
					currency_logo = "$";
				} else if (currency_tv.equalsIgnoreCase("JPY")) {
					currency_logo = "円";

				}

				else if (currency_tv.equalsIgnoreCase("EUR")) {
					currency_logo = "€";
				} else if (currency_tv.equalsIgnoreCase("RMB")) {
					currency_logo = "￥";
				}
				Log.i("cart", "currency_logo is" + currency_logo);
				String SalePrice = childArray.get(groupPosition)
						.get(childPosition).getSalePrice();
				String Price = childArray.get(groupPosition).get(childPosition)
						.getPrice();
				// The struck-through original price is hidden when the sale and original price
				// strings are equal, ignoring case.
				if (SalePrice.equalsIgnoreCase(Price)) {
					holder.org_price_tv.setVisibility(View.GONE);
				}
				// For JPY the symbol follows the number, for other currencies it comes first.
				if(currency_tv.equalsIgnoreCase("JPY")){
					holder.price_tv.setText(SalePrice + currency_logo);
					holder.org_price_tv.setText(Price + currency_logo);
				}else{
					holder.price_tv.setText(currency_logo+SalePrice);
					holder.org_price_tv.setText(currency_logo+Price);
				}

				holder.org_price_tv.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); 

				// Zero amounts are shown without the currency sign, as the plain float text.
				if (taxprice == 0) {
					holder.tax_tv.setText(String.valueOf(taxprice));
				} else {
					holder.tax_tv.setText("￥" + taxprice);
				}
				if (tariff_price == 0) {
					holder.tariff_tv.setText(String.valueOf(tariff_price));
				} else {
					holder.tariff_tv.setText("￥" + tariff_price);
				}
				Float allshipprice = Total_Internation_Ship_price
						+ ToTal_home_Ship_price;
				if (allshipprice == 0) {
					holder.ship_price_tv.setText(String.valueOf(allshipprice));
				} else {
					holder.ship_price_tv.setText("￥" + allshipprice);
				}

				String title1 = childArray.get(groupPosition)
						.get(childPosition).getOption1();
				String title2 = childArray.get(groupPosition)
						.get(childPosition).getOption2();
				// An empty option name leaves its label blank; otherwise a full-width colon is
				// appended.
				if (title1.equalsIgnoreCase("")) {
					holder.option1_title.setText("");
				} else {
					holder.option1_title.setText(childArray.get(groupPosition)
							.get(childPosition).getOption1() + "：");
				}
				if (title2.equalsIgnoreCase("")) {
					holder.option2_title.setText("");
				} else {
					holder.option2_title.setText(childArray.get(groupPosition)
							.get(childPosition).getOption2() + "：");
				}
				holder.option1_tv.setText(childArray.get(groupPosition)
						.get(childPosition).getOption1Value());
				holder.option2_tv.setText(childArray.get(groupPosition)
						.get(childPosition).getOption2Value());
				holder.count_tv.setText(String.valueOf(childArray.get(
						groupPosition).get(childPosition).getQuantity()));
				holder.count_tv_ed.setText(String.valueOf(childArray.get(
						groupPosition).get(childPosition).getQuantity()));
				// The weight label shows the unrounded weight * Count / 1000 with a Kg suffix, for
				// example 250 and 2 give 0.5Kg.
				holder.weight_tv.setText(String.valueOf(weight * Count / 1000)
						+ "Kg");
				holder.express_tv1.setText(String.format(
						getString(R.string.from_country_info),
						childArray.get(groupPosition).get(childPosition)
								.getCountry()));
				// The row total is rounded to one decimal and then up to an integer: 123.44
				// becomes 123.4, shown as 124; 123.0 shows 123.
				mlast_price = (float) (Math.round(mlast_price * 10)) / 10;
				int Last_value = mlast_price.intValue();
				if (mlast_price > mlast_price.intValue()) {
					Last_value = Last_value + 1;
				}
				holder.last_price_tv.setText("￥" + Last_value);
			}
			imageLoader.displayImage(childArray.get(groupPosition)
					.get(childPosition).getPhoto(),
					holder.product_image, options, animateFirstListener);
			int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
			if (holder.express_area != null) {
				ViewGroup.LayoutParams laParams = holder.express_area.getLayoutParams();
				// The area is made square at 180/720 of the screen width, for example 270 px on a
				// 1080 px screen.
				laParams.height = screenWidth * 180/720;
				laParams.width = screenWidth * 180/720;
				holder.express_area.setLayoutParams(laParams);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Items must be selectable, otherwise the child click listener that toggles selection
			// would not be called.
			return true;
		}
	}

	/**
	 * Fades an image in the first time its URI finishes loading; later loads of the same URI are
	 * shown directly.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all instances for the life of the
		 * process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The 500 passed here is the fade-in duration in milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public static void setListViewHeightBasedOnChildren(
			ExpandableListView listView) {

		// Sets a fixed height of 100 px, whatever the list's children are.
		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = 100;

		listView.setLayoutParams(params);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A guest's refresh just reloads the local table. A logged-in online user syncs, and
		// requestHandler closes the refresh header when the reply arrives. Offline, the header is
		// closed at once without loading anything.
		if (!ShoppingCartHelper.iSLogined()) {
			showToast("未登录");
			loadLocalResource();
			initUi();
		} else {
			UrlUtil.isConnected = NetUtil
					.isNetworkConnected(ShoppingCartActivity.this);
			if (UrlUtil.isConnected) {
				SyncDataToServer();
			} else {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}
	}

}
