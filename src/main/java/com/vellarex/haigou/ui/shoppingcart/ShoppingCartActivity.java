/*
 * Shows the shopping cart as an expandable list whose groups are suppliers and whose children are
 * cart items, with per-item selection, quantity editing, deletion and checkout. loadData or a pull
 * refresh sends the cart request, carrying the local database rows when the user is logged out.
 * getCartListHandler passes the reply to initCartListData, which builds groupArray and childArray;
 * initUi then runs initCheckState and AccounPrice to fill the totals and the offerList and
 * quantityList that checkoutData serializes for checkout. groupArray, childArray, groupCheckBox
 * and childCheckBox are parallel lists indexed by group and child position, and the adapter reads
 * them directly. Edit, delete and checkout requests record the target position and the request
 * kind in fields, so a response handler, or reInitData after a 401, can act on or replay the same
 * item.
 */
package com.vellarex.haigou.ui.shoppingcart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.vellarex.haigou.data.beans.CartProductNewBean;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.UserAddress;
import com.vellarex.haigou.data.beans.YouHuiBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.homeview.PullToRefreshView;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.logic.shoppingcart.CartDBService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

	/**
	 * 购物车页面
	 * 
	 */
	public class ShoppingCartActivity extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener{
		
		/**
		 * Request code for the login screen started by settleAccounts; onActivityResult matches it
		 * to continue checkout once the user is logged in. The same value is passed as the
		 * "fromScanCodeToBuy" extra.
		 */
		public static final int FROM_INT = 10002;
		/**
		 * Static and writable from outside. When it is 1, initCheckState preselects in the first
		 * group instead of applying the auto-select-all rule; setUserVisibleHint resets it to 0
		 * when the fragment is hidden.
		 */
		public static int mFromFlag = 0;
		
		/**
		 * Static reload switch: onResume calls loadData when it is false and no 401 is pending,
		 * then sets it back to true.
		 */
		public static boolean flag = true;
		
		//优惠券可以优惠总价格
		public static int couponLimit_s;
		//红包可以优惠总价格
		public static int redPacketLimit_s;
		//优惠券集合
		public static List<CouponBean> couponList_s = null;
		//红包集合
		public static List<CouponBean> redpacketList_s = null;
		
		// 收货地址
		public static UserAddress mUserAddressItem_s = null;
	    // 优惠券
		public static YouHuiBean mYouHuiBeanItem_s = null;
		
	    private static final String G_CB = "G_CB"; // 父列表checkBox选中状态key	
	    private static final String C_CB = "C_CB"; // 子列表checkBox选中状态key
	    
		/**
		 * One child list per supplier group. initCartListData fills it with the very lists
		 * returned by each group's getChildAarray(), so removing an item through childArray also
		 * removes it from the matching group in groupArray.
		 */
		private List<List<CartProductNewBean>> childArray;
		/**
		 * Flat list of every parsed item in server order, cleared and refilled by
		 * initCartListData.
		 */
		private List<CartProductNewBean> cartProductBeans;
		private CartProductNewBean mItemBean;

		/**
		 * Each element is a single-entry map under G_CB, or C_CB for children. initCheckState
		 * sizes both lists to match childArray, so one group or child position indexes all four
		 * lists alike.
		 */
		private List<Map<String, Boolean>> groupCheckBox; // 父列表checkBox选中状态集合
		private List<List<Map<String, Boolean>>> childCheckBox; // 子列表的选中状态集合

		DisplayImageOptions options;
		private ExpandableListView expandableListView;
		private RelativeLayout bottom_bar;
		private String SelectedId;
		private TextView bottom_price_tv;
		private TextView price_detail_info;
		private LinearLayout empty_view;
		private LinearLayout mNetWorkErroView;//没有网络时，加载失败页面
	    private Button mReloadButton;//重新加载按钮
	    
	    private View view;
		private View mFooterView;
		private TitleBar mTitleBar;

		private TextView total_international_freight;
		private TextView total_home_freight;
		private TextView total_overseas_Freight;
		private TextView total_freight;
		private TextView total_sale_price;
		private TextView total_org_price;
		private TextView total_tariff;
		private TextView total_tax;
		private TextView total_price;
		
		private PullToRefreshView mPullToRefreshView;//刷新控件
		
		/**
		 * These static totals are zeroed and summed over the checked items by AccounPrice, then
		 * rounded to one decimal before display.
		 */
		public static Float TotalinternationalFreight; // 总国际运费
		public static Float TotalHomeFreight; // 总国内运费
		public static Float TotalOverseasFreight; // 总国外运费
		
		public static Float TotalSalePrice; // 总售价
		public static Float TotalOrgPrice;// 总原价
		public static Float TotalTax; // 总税费
		public static Float TotalTariff; // 总关税
	
		public static Float TotalFreight;//总运费
		public static Float TotalPrice;//总价格
		
		/**
		 * offerList, quantityList and buzChannelList are parallel lists rebuilt by AccounPrice
		 * from the checked items. checkoutData pairs offerList.get(i) with quantityList.get(i),
		 * and settleAccounts refuses checkout while offerList is empty.
		 */
		public static List<Long>offerList;//商品Id集合
		public static String totalhomeFreight_s;//国内运费 
		public static String totalOriginalPrice_s;//原价
		public static String totalSalePrice_s;//特卖价
		public static String totalOverseasFreight_s;//国外运费
		public static String totalInternationalFreight_s;//国际运费
		public static String totalTariff_s;//关税
		public static String totalTax_s;//税费
		public static String totalShipping_s;//总运费
		public static String totalPrice_s;//总价
		
		/**
		 * Currency list used to label each group's exchange rate; it is taken from MyApplication
		 * or HomeMainFragment, or read from the cached rates file by getRatesFromLoacl.
		 */
		private List<CurrencyBean> CurrencyBeans;
		
		public static List<Long>quantityList;//商品数量集合
		public static List<String>buzChannelList;//商品类型
		
		private MyExpListAdapter myAdapter; 
		private SharedPreferences mUserCookies = null;
		/**
		 * 0 is the normal view with checkboxes and plain counts; 1 is edit mode with plus, minus
		 * and delete controls and a hidden bottom bar. titleRightClick toggles it.
		 */
		private int mode = 0;      //用来设置编辑和完成的状态，与标签一致
		/**
		 * Environment.getDataDirectory() is "/data" on Android, so this path becomes
		 * "/data/data/com.vellarex.haigou/vellarex/tempfile/"; getRatesFromLoacl reads the file
		 * "tempdata1" from it.
		 */
		private final String FILE_PATH_MAIN = "/data"
				+ Environment.getDataDirectory()
				+ "/com.vellarex.haigou/vellarex/tempfile/";
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public CurrencyBean mCurrencyItem = null;
		/**
		 * Holder of the supplier groups; replaced with a new instance on each parse in
		 * initCartListData, after which groupArray points at its group list.
		 */
		private TotalListBean totalList = null;
		private List<CartGroupListBean> groupArray = null;
		
		/**
		 * Group and child position of the item targeted by the last quantity edit or delete. The
		 * response handlers and reInitData read the item from childArray at these indexes, so they
		 * must not change while a request is pending.
		 */
		private int groupsPosition = 0;
		private int childsPosition = 0;
		
		private CartDBNewService dbService;
		private CartDBService oldDBService = null;
		private Cursor cur;
		
		/**
		 * Quantity of the item before a plus or minus click, and the direction of the change;
		 * getEditItemHandler and reInitData derive the new quantity as tobuyCountNew + 1 or
		 * tobuyCountNew - 1 from them.
		 */
		int tobuyCountNew = 0;
		boolean isAdd =false;
		
		private int statue = 0; //最近一次请求：1,获取列表；2,修改数量；3,删除商品；4,结算。登录失效后据此重新请求
		/**
		 * Body of the last cart list response, kept so setUserVisibleHint can rebuild the list
		 * from it without a new request when the fragment becomes visible.
		 */
		private String jsonString = "";
		private CheckBox mMarkAll;
		private Button pay_btn;
		private Button gotobuy;
	
		/**
		 * Set from the "code" field of each list, edit, delete and checkout response; 401 makes
		 * onResume call reInitData, which resets it to 0.
		 */
		private int currentCode = 0; //验证用户是否已失效
		
		/**
		 * Set by onSelectedFragment; browse start and end are reported from onResume and onPause
		 * only while this is true.
		 */
		private boolean selectedFragment = false; //判断是否是当前fragment
		
		private Activity mActivity;
		
		/**
		 * Checkout body built by checkoutData; posted by checkout and also attached to the
		 * "cart_checkout" click reports.
		 */
		private String checkout_data_str = null;

		/**
		 * Registered in onViewCreated and unregistered in onDestroyView. Any broadcast it receives
		 * calls reInitData, which re-sends a request according to the login state and statue.
		 */
		MyReceiver myReceiver = new MyReceiver();

		/**
		 * 广播接收者的内部类
		 * 
		 */
		public class MyReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				reInitData();
			}
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.shopping_cart_view, null);
			return view;
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			Log.e("onViewCreated", "onViewCreated   onViewCreated");
			// Login cookie preferences; they are read again in onContextItemSelected.
			mUserCookies = getActivity().getSharedPreferences("LoginCookies", Activity.MODE_PRIVATE);
			mActivity = getActivity();
			dbService = new CartDBNewService(getActivity());
			oldDBService = new CartDBService(getActivity());
			mPullToRefreshView = (PullToRefreshView)view. findViewById(R.id.main_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			// The pull-to-refresh header starts with the current time as its last-updated label;
			// getCartListHandler replaces it after each response.
			mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
			// setUpView must run first: it finds the list, bottom bar and buttons that titleBar,
			// initUi and the handlers use, and it adds the footer before any adapter is set on the
			// list.
			setUpView();
			titleBar();
			registerReciver();
		}
		
		/**
		 * 初始化标题栏
		 */
		private void titleBar() {
			mTitleBar = (TitleBar)view.findViewById(R.id.layout_title);
			mTitleBar.setPageTitle("购物车", 0);
			mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_EDIT);
			// Only the right button is handled; it toggles between normal and edit mode and
			// reports the click.
			mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
				@Override
				public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
					switch (flag) {
					case CHILD_RIGHT_BUTTON:
						titleRightClick(true);
						break;
					default:
						break;
					}
				}
			});
		}
		
		/**
		 * 标题栏编辑按钮点击事件
		 */
		private void titleRightClick(boolean flag){
			// Flips mode. The flag argument only decides whether leaving edit mode is reported;
			// changeEdittoRefresh passes false to return to normal mode silently after a reload.
			if (mode == 0) {  
					mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
					mode = 1;
					if(bottom_bar != null){
						bottom_bar.setVisibility(View.INVISIBLE);
					}
					ReportDataUtil.updataClick(getActivity(),  "cart_edit" , null, null, null);
				} else {
					if(flag){
						ReportDataUtil.updataClick(getActivity(),  "cart_edit_done" , null, null, null);
					}
					mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_EDIT);
					mode = 0;
					// Leaving edit mode shows the bottom bar again only when the cart has at least
					// one group, so an empty cart keeps it hidden.
					if(childArray != null && childArray.size() > 0){
						if(bottom_bar != null){
							bottom_bar.setVisibility(View.VISIBLE);
						}
					}
				}
				// Refreshing the adapter makes every row switch between the count text and the
				// plus and minus controls for the new mode.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
		}
		
		/**
		 * 恢复时按需重新加载购物车数据
		 */
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(getActivity());
			// A 401 recorded from any response takes priority and reInitData replays the last
			// request; otherwise a reload runs only when the static flag was cleared.
			if(currentCode == 401){
				reInitData();
			}else if(!flag){
				loadData();
				flag = true;
			}
			if(selectedFragment){
				ReportDataUtil.updataBrowse(getActivity(), "begin", "/cart/list");
			}
		}
		
		/**
		 * 暂停
		 */
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(getActivity());
			// Ends the browse record that onResume started, but only while this fragment is the
			// selected tab.
			if(selectedFragment){
				ReportDataUtil.updataBrowse(getActivity(), "end", "/cart/list");
			}
		}
		
		/**
		 * 按所有子项计算ListView的实际高度
		 */
		public void setListViewHeight(ListView listView) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			// Sums the measured height of every row plus the dividers between them and fixes the
			// ListView to that height; for example 3 rows of 100 px with 2 px dividers give 300 +
			// 2 * 2 = 304. measure(0, 0) measures each row without constraints.
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;

			int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高

				totalHeight += listItem.getMeasuredHeight(); 
			// 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
		/**
		 * 添加底部价格汇总页面
		 */
		private void addFooterView() {
			// The footer holds the price breakdown; it is inflated once and added to the list
			// before initCartListData sets the adapter.
			mFooterView = getActivity().getLayoutInflater().inflate(
					R.layout.cartview_footview_view, null);
			initFooterView();
			expandableListView.addFooterView(mFooterView);
		}
		
		/**
		 * 初始化底部页面
		 */
		private void initFooterView() {
			total_tariff = (TextView) mFooterView
					.findViewById(R.id.total_tariff); // 总关税
			total_freight = (TextView) mFooterView
					.findViewById(R.id.total_freight); // 总运费
			total_tax = (TextView) mFooterView.findViewById(R.id.total_tax); // 总税费
			total_sale_price = (TextView) mFooterView
					.findViewById(R.id.total_sale_price); // 总售价
			total_org_price = (TextView) mFooterView
					.findViewById(R.id.total_org_price); // 总原价					
			total_home_freight = (TextView) mFooterView
					.findViewById(R.id.total_home_freight); // 总国内运费
			total_international_freight = (TextView) mFooterView
					.findViewById(R.id.total_international_freight); // 总国际运费
			total_overseas_Freight = (TextView) mFooterView
					.findViewById(R.id.total_overseas_Freight); // 总海外运费
			total_price = (TextView) mFooterView.findViewById(R.id.total_price); // 总价格
			
			// These two price labels live in the fragment layout, not in the footer.
			bottom_price_tv = (TextView) view
					.findViewById(R.id.bottom_price_tv);
			price_detail_info = (TextView) view
					.findViewById(R.id.price_detail_info);
			
		}
		
			/**
			 * 	初始化列表、底部栏和按钮
			 */
			private void setUpView() {
				// The view starts in its empty state, with bottom bar and footer hidden and the
				// empty view shown, until initCartListData or initUi changes that.
				groupCheckBox = new ArrayList<Map<String, Boolean>>();
				childCheckBox = new ArrayList<List<Map<String, Boolean>>>();
				expandableListView = (ExpandableListView) view
						.findViewById(R.id.order_list);
					addFooterView();
				bottom_bar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
				empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
				if(bottom_bar != null){
					bottom_bar.setVisibility(View.GONE);
				}
				if(mFooterView != null){
					mFooterView.setVisibility(View.GONE);
				}
				if(empty_view != null){
					empty_view.setVisibility(View.VISIBLE);
				}
				// An empty listener, so taps on the bottom bar are consumed by the bar itself.
				bottom_bar.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {}
				});
				mMarkAll = (CheckBox) view.findViewById(R.id.mark_all);
				pay_btn = (Button) view.findViewById(R.id.pay_btn);
				gotobuy = (Button) view.findViewById(R.id.gotobuy);
				pay_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 结算
						settleAccounts();
					}
				});
				gotobuy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 去逛逛
						GotoBuy();
					}
				});
				// Mark-all sets every group and all its children to the new state, then recomputes
				// the totals. The loop bound comes from totalList, so groupCheckBox must have at
				// least as many entries as there are groups.
				mMarkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						DataStatistics.uploadEventStatus(getActivity(), "cartview_markall", "1");
						if(getActivity() != null){
							if(isChecked){
								mMarkAll.setButtonDrawable(getResources().getDrawable(R.drawable.bl_sc_choosebox_03));
							}else{
								mMarkAll.setButtonDrawable(getResources().getDrawable(R.drawable.bl_sc_choosebox_02));
							}
						}
						// 全选框
						if (totalList != null) {
							// groupCheckBox 集合的大小 等于 购物车group列表的大小
							for (int i = 0; i < totalList.getGroupArray().size(); i++) {
								groupCheckBox.get(i).put(G_CB, isChecked);
								changChildStates(i, isChecked);
							}
						}
						AccounPrice();
						myAdapter.notifyDataSetChanged();
					}
				});
			}

		/**
		 * 初始化group,child列表选中状态初始化为false
		 */
		private void initCheckState() {
			// 非编辑模式下重置选中状态
			if (mode == 0) {
				
				// Selections are rebuilt only in normal mode: each group and child gets a new
				// false entry, so the check lists align with childArray. In edit mode the existing
				// selections are kept.
				groupCheckBox.clear();
				childCheckBox.clear();
	
				for (int i = 0; i < childArray.size(); i++) {
					Map<String, Boolean> curGB = new HashMap<String, Boolean>();
					curGB.put(G_CB, false); // 默认选中状态为false
					groupCheckBox.add(curGB);
	
					List<Map<String, Boolean>> curCB_s = new ArrayList<Map<String, Boolean>>();
					List<Map<String, Boolean>> childCB = new ArrayList<Map<String, Boolean>>();
					for (int j = 0; j < childArray.get(i).size(); j++) {
						Map<String, Boolean> curCB = new HashMap<String, Boolean>();
						curCB.put(C_CB, false);// 默认选中状态为false
						childCB.add(curCB);
					}
					childCheckBox.add(childCB);
				}
				// Expands each position counted by the list so the items show; the group click
				// listener below swallows clicks so groups cannot collapse.
				int groupCount = expandableListView.getCount();
				for (int i = 0; i < groupCount; i++) {
					expandableListView.expandGroup(i);
				}
				expandableListView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showToast("arg0 is" + v);
						return false;
					}
				});
				// click gruop item
				expandableListView
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							// Returning true consumes the click, so tapping a supplier header
							// neither collapses nor expands the group.
							public boolean onGroupClick(
									ExpandableListView parent, View v,
									int groupPosition, long id) {
								return true;
							}
						});
				// click child item
				expandableListView
						.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							// Toggles one item. childCheckBox is the source of truth and the row's
							// CheckBox toggle is visual only. Selecting an item checks the group
							// once every child is checked; deselecting an item in a checked group
							// unchecks the group and sets the other children true. For example,
							// three checked children with child 1 tapped leave children 0 and 2
							// checked and the group unchecked.
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
							
								DataStatistics.uploadEventStatus(getActivity(), "cartview_mark", "1");
								String storeMsg = groupArray.get(
										groupPosition).getSupplierId();
								String ChildMsg = childArray.get(
										groupPosition).get(childPosition)
										.getProductName();

								String groups = "g" + groupPosition;
								String childs = groupPosition + "c"
										+ childPosition;

								// 新建checkBox
								CheckBox ck = (CheckBox) v
										.findViewById(R.id.childCheckBox);
								ck.toggle(); // 切换编辑状态
								Boolean tag = childCheckBox.get(groupPosition)
										.get(childPosition).get(C_CB);
								
								if (tag == false) {
									// The count is taken after this item is marked true, so it
									// reaches the list size exactly when this was the last
									// unchecked child, e.g. 2 of 3 checked plus this tap gives 3.
									int count = 0; // 计算group下被选中的children数
									childCheckBox.get(groupPosition)
											.get(childPosition).put(C_CB, true);
									for (int i = 0; i <childCheckBox
											.get(groupPosition).size(); i++) {
										Boolean flag = childCheckBox
												.get(groupPosition).get(i)
												.get(C_CB);
										if (flag == true)
											count++;}
									if (count == childCheckBox.get(groupPosition)
											.size()) {
										// 如果该group下的child全部被选中，则将group状态变为选中
										groupCheckBox.get(groupPosition).put(G_CB, true);
										for (int j = 0; j <childCheckBox
												.get(groupPosition).size(); j++) {
											String position = groupPosition + "c"+ j;
										}
									}							
								} else {
									childCheckBox.get(groupPosition).get(
											childPosition).put(C_CB, false);
									// 如果该group的选中状态为true，则需要修改
									if (groupCheckBox.get(groupPosition).get(G_CB) == true) {
										groupCheckBox.get(groupPosition).put(G_CB, false);
										for (int i = 0; i < childCheckBox
												.get(groupPosition).size(); i++) {
											if (childPosition != i) {
												String position = groupPosition
														+ "c" + i;
												ChildMsg = childArray.get(
														groupPosition).get(i)
														.getProductName();
												childCheckBox.get(groupPosition)
														.get(i).put(C_CB, true);
												}
										}
									}
								}
								// Totals, mark-all state and rows are refreshed after every tap;
								// returning false leaves the click unconsumed.
								AccounPrice();
								ifAllMarked();
								myAdapter.notifyDataSetChanged();
								return false;
							}
						});
			
				// With mFromFlag 1 only the first group is touched: its first child is marked
				// checked, and the group itself is checked only when it holds exactly one child.
				if(mFromFlag == 1){
					pay_btn.setClickable(true);
					if(childArray.size() > 0){
						if(childArray.get(0).size() == 1){
							changChildStates(0, true);
							for(int k = 0 ; k < childCheckBox.get(0).size() ; k++){
								childCheckBox.get(0).get(0).put(C_CB,true); 
								String position = "true" + "c" + k;
							}
							if(1 == childCheckBox.get(0).size()){
								groupCheckBox.get(0).put(G_CB, true);
							}
						}else{
							for(int k = 0 ; k < childCheckBox.get(0).size() ; k++){
								childCheckBox.get(0).get(0).put(C_CB,true);
								String position = 0 + "c" + k;
							}
							if(1 == childCheckBox.get(0).size()){
								groupCheckBox.get(0).put(G_CB, true);
							}
						}
					}
				}else{
					// Otherwise every group and child is preselected when the cart count is at
					// most 5, e.g. 5 items start all selected and 6 start all unselected.
					if(ShoppingCartNewHelper.CartCount <= 5)
					{ //如果商品列表中的数量小于等于5 就自动全选
						for (int i = 0; i < groupArray.size(); i++) { // 设置group选中状态
							groupCheckBox.get(i).put(G_CB, true);
							changChildStates(i, true);
						}
					}
				}
			}
			
			// Any exception from the mark-all check or the totals is swallowed so the adapter
			// refresh below still runs.
			try {
				ifAllMarked();
				AccounPrice();
			} catch (Exception e) {
			}
		
			myAdapter.notifyDataSetChanged();
		}
	
		/**
		 * Counts checked groups to set the mark-all drawable, and makes the pay button clickable
		 * when at least one group is checked; it never makes the button unclickable. It returns
		 * true only when the fragment is attached and every group is checked, which includes an
		 * empty cart where 0 equals 0.
		 */
		private Boolean ifAllMarked() {
			boolean isSelectAll = false;
			int groupSize = groupArray.size();
			int groupCheckCount = 0;
			for(int i = 0; i < groupArray.size(); i++){
				if(groupCheckBox.get(i).get(G_CB)){
					groupCheckCount++;
				}
			}
			if(groupCheckCount != 0)
			{
				pay_btn.setClickable(true);
			}
			
			if(getActivity() != null){
				if(groupSize == groupCheckCount){
					mMarkAll.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.bl_sc_choosebox_03));
					isSelectAll = true;
				}else{
					mMarkAll.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.bl_sc_choosebox_02));
					isSelectAll = false;
				}
			}
			
			return isSelectAll;

		}

		/***
		 * 当groupCheckBox状态发生改变时，变更该group下所有childCheckBox的状态
		 * */
		private void changChildStates(int groupPosition, Boolean states) {
			// Writes the same state into every child of one group; the caller updates the group
			// entry itself.
			for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) { // 变更其groupCheckBox状态
				childCheckBox.get(groupPosition).get(i).put(C_CB, states);
				String childPosition = groupPosition + "c" + i;
			}
		}
		
		private void getCartListFromServer(boolean isLogin){
			
			// With a connection the list area is shown and the request sent; without one the
			// refresh header and waiting dialog are closed and the reload view is shown.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				loadNetWork(true);
				getDataToServer(isLogin);
			}else{
				if(mPullToRefreshView != null){
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				dismissWaitingDialog();
				showToast("网络不可用...");
				loadNetWork(false);
			}
		}
		
		private void getCartNumber(){
			// Logged-in users get the count from the server through cartNumberHandler; logged-out
			// users get it from the local database. Nothing happens without a connection.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				if(ShoppingCartNewHelper.iSLogined()){
					NetUtil.downloadString(UrlUtil.NewEndpoint + "/cart/productInCart",null, cartNumberHandler);
				}else{
					int number = ShoppingCartNewHelper.GetLocalProductCount();
					ShoppingCartNewHelper.CartCount = number;
					if (HomePageActivity.mBarBottom != null) {
						HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
					}
				}
			}
		}
		
		/**
		 * 从服务器端获取更新之后的数量或者重新登陆之后同步购物车的数量
		 * @param isLogin 是否登陆
		 * @param offerItemId 需要更新的商品
		 * @param quantity 需要更新商品的数量
		 */
		private void getEditItemFromServer(boolean isLogin, String offerItemId, String quantity){
			// Sends one item's new quantity. Logged in, it posts {"offerItemId", "quantity"} to
			// /cart/edit and records statue 2 for replay. Logged out, it posts a one-element array
			// for that item to /cart/list, whose reply initEditData reads from data[0]. Both
			// replies go to getEditItemHandler. The logged-out path parses the id and quantity as
			// ints, so non-numeric strings throw NumberFormatException.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				showWaitingDialog("正在加载...");
				if(isLogin){
					statue = 2;
					Gson gson = new Gson();
					HashMap<String, Object> uploadjson = new HashMap<String, Object>();
						uploadjson.put("offerItemId", offerItemId);
						uploadjson.put("quantity",quantity);
					// Every backslash is removed from the serialized body before posting; the
					// other request bodies in this class get the same step.
					String data_str = gson.toJson(uploadjson).replace("\\", "");
					Log.i("synchronize", data_str);
					NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/edit",data_str,getEditItemHandler);
				}else{
					JSONArray mCartUploadDataBean = new JSONArray();
					StringWriter out = new StringWriter(); 
					mCartUploadDataBean.add(new CartSyncBean(Integer.parseInt(offerItemId), Integer
							.parseInt(quantity)));
					try {
						mCartUploadDataBean.writeJSONString(out);
					} catch (IOException e) {
						e.printStackTrace();
					}
					String data_str = out.toString().replace("\\", "");
					NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/list",data_str,getEditItemHandler);
				}
			}else{
				showToast("网络连接错误...");
			}
		}
		
		/**
		 * 从服务器端获取购物车列表
		 * @param isLogin 是否登陆，未登录时上传本地购物车数据
		 */
		private void getDataToServer(boolean isLogin) {
			
			// Logged-out users upload their local cart rows so the server can price them;
			// logged-in users send a null body. statue is set to 1 either way, so a 401 replays
			// the list request.
			String data_str = null;
			if(!isLogin){
				cur = dbService.queryAll();
				JSONArray mCartUploadDataBean = new JSONArray();
				StringWriter out = new StringWriter(); 
				if(cur != null){
					// Rows are read from last to first, so the uploaded array is in reverse cursor
					// order; a cursor of 3 rows yields positions 2, 1, 0.
					for (int i=cur.getCount() -1;i>=0;i--) {
						cur.moveToPosition(i);
						mCartUploadDataBean.add(new CartSyncBean(
								cur.getInt(cur
										.getColumnIndex("offerItemId")),
								cur.getInt(cur
										.getColumnIndex("quantity"))));
					}
					try {
						mCartUploadDataBean.writeJSONString(out);
					} catch (IOException e) {
						e.printStackTrace();
					}
					cur.close();
				}
				data_str = out.toString().replace("\\", "");
				Log.i("cart_list", data_str);
			}
			statue = 1;
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/list",data_str,getCartListHandler);
		}
		
		/**
		 * 数据初始化完成，初始化界面
		 */
		private void initUi() {
			// An empty childArray switches to the empty view and removes the title button.
			// Otherwise the list, footer and bottom bar are shown, with the bottom bar hidden
			// again in edit mode. initCheckState runs in both cases and resets selections in
			// normal mode.
			if (childArray.size() == 0) {
				bottom_bar.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
				empty_view.setVisibility(View.VISIBLE);
				mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
			} else {
				bottom_bar.setVisibility(View.VISIBLE);
				if(mode == 1){
					bottom_bar.setVisibility(View.GONE);
					mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
				}else{
					mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_EDIT);
				}
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mFooterView.setVisibility(View.VISIBLE);
				empty_view.setVisibility(View.GONE);	
			}
			initCheckState();
		}
		
		// 上下文菜单删除商品
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			// Menu item 0 deletes a child row; type 1 is
			// ExpandableListView.PACKED_POSITION_TYPE_CHILD. Logged out, the item leaves the local
			// database and the list at once; logged in, the position is stored and a DELETE to
			// cart/{offerItemId} is sent, which DeleteHandler finishes. A non-child press falls
			// through to case 1 and returns false.
			switch (item.getItemId()) {
			case 0:
				mUserCookies = getActivity().getSharedPreferences("LoginCookies", Activity.MODE_PRIVATE);
				if(mUserCookies.getString("Cookies", "").equalsIgnoreCase("")){
					HttpsUtil.cookies_value.equalsIgnoreCase("");
				}
				ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
				
				int type = ExpandableListView.getPackedPositionType(info.packedPosition);
				int childPos = 0;
				int groupPos = 0;
				if (type == 1) {
					// get the group and child position by getPackedPositionGroup and getPackedPositionChild
					groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
					childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
					// 删除商品
					
					if(!ShoppingCartNewHelper.iSLogined())
					{
						dbService.deleteByofferId(childArray.get(groupPos).get(childPos).getOfferItemId());
						
						myAdapter.removeItem(groupPos, childPos);
						ShoppingCartNewHelper.CartCount = ShoppingCartNewHelper.GetLocalProductCount();
						if (HomePageActivity.mBarBottom != null) {
							HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
						}
						if (groupArray != null && childArray != null) {
							initUi();
						}
						myAdapter.notifyDataSetChanged();
					}else{
						// Uses the last stored connectivity flag rather than checking the network
						// again.
						if (UrlUtil.isConnected) {
							groupsPosition = groupPos;
							childsPosition = childPos;
							SelectedId=childArray.get(groupPos).get(childPos).getOfferItemId();
							NetUtil.deleteData(UrlUtil.Endpoint + "cart/"+SelectedId, null, DeleteHandler);
						}else{
							showToast("删除失败，请检查网络");
						}
					}
					
					
					return true;
				}
			case 1:
			}
			return false;
		}
		
		/**
		 * 结算
		 */
		public void settleAccounts() {
			// offerList comes from the last AccounPrice run, so it holds exactly the checked
			// items. Logged-in users check out directly. Logged-out users get the payload built
			// and reported and are sent to the login screen, and onActivityResult continues
			// checkout afterward.
			DataStatistics.uploadEventStatus(getActivity(), "cartview_check", "1");
			if(offerList == null || offerList.size() == 0){
				showToast("请至少选择一样要购买的商品");
			}else{
				if (ShoppingCartNewHelper.iSLogined()) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
					if (UrlUtil.isConnected) {
						checkout();
					} else {
						showToast("请连接网络再试");
					}
				} else {
					checkoutData();
					ReportDataUtil.updataClick(mActivity, "cart_checkout", checkout_data_str, null, null);
					Intent intent = new Intent();
					intent.setClass(mActivity, LoginActivity.class);
					intent.putExtra("fromScanCodeToBuy", FROM_INT);
					startActivityForResult(intent, FROM_INT);
				}
			}
		}
		
		
		/***
		 * 计算价格
		 * **/
		private void AccounPrice() {
			// Recomputes every total from scratch: totals are zeroed and the three id lists
			// emptied, then the string amounts of each checked item are parsed with Float.valueOf
			// and added. Each total is rounded to one decimal as Math.round(x * 10) / 10f, so
			// 12.34 + 5.67 = 18.01 gives round(180.1) = 180 and shows 18.0. A null or non-numeric
			// amount throws. Nothing is computed before the first parse sets groupArray.
			if (groupArray == null) {
				return;
			}
			int groupCount = groupArray.size();

			TotalHomeFreight = 0f;
			TotalOverseasFreight = 0f;
			TotalinternationalFreight = 0f;
			TotalSalePrice = 0f;
			TotalOrgPrice = 0f;
			TotalTax = 0f;
			TotalTariff = 0f;
			TotalFreight = 0f;
			TotalPrice = 0f;
			if(offerList == null){
				offerList = new ArrayList<Long>();
			}else{
				offerList.clear();
			}
			if(quantityList == null){
				quantityList = new ArrayList<Long>();
			}else{
				quantityList.clear();
			}
			if(buzChannelList == null){
				buzChannelList = new ArrayList<String>();
			}else{
				buzChannelList.clear();
			}
			// The outer bound comes from groupArray but the lookups go through childCheckBox and
			// childArray, so the three lists must be aligned by index.
			for (int x = 0; x < groupCount; x++) {
				for (int y = 0; y < childCheckBox.get(x).size(); y++) {
					boolean tag = false;
					if (y < childCheckBox.get(x).size()) {
						tag = childCheckBox.get(x).get(y).get(C_CB);
					}
					if (tag) {
						offerList.add(Long.valueOf(childArray.get(x).get(y).getOfferItemId()));
						quantityList.add(Long.valueOf(childArray.get(x).get(y).getQuantity()));
						buzChannelList.add(childArray.get(x).get(y).getBuzChannel());
						TotalHomeFreight += Float.valueOf(childArray.get(x).get(y)
								.getTotalhomeFreight());
						TotalOverseasFreight += Float.valueOf(childArray.get(x).get(y)
								.getTotalOverseasFreight());
						TotalinternationalFreight += Float.valueOf(childArray.get(x).get(y)
								.getTotalInternationalFreight());
						TotalSalePrice += Float.valueOf(childArray.get(x).get(y)
								.getTotalSalePrice());
						TotalOrgPrice += Float.valueOf(childArray.get(x).get(y)
								.getTotalOriginalPrice());
						TotalTax += Float.valueOf(childArray.get(x).get(y)
								.getTotalTax());
						TotalTariff += Float.valueOf(childArray.get(x).get(y)
								.getTotalTariff());
						// The grand total is the sum of the server's per-item totalPrice, not a
						// sum of the parts shown above.
						TotalPrice += Float.valueOf(childArray.get(x).get(y)
								.getTotalPrice());
					}
				}
			}

			
			// Total freight is added from the three unrounded freights and then rounded. For
			// example, three freights of 0.14 each sum to 0.42 and show as 0.4, while each one
			// alone shows as 0.1.
			TotalFreight = TotalHomeFreight + TotalOverseasFreight
					+ TotalinternationalFreight;
			TotalFreight = Math.round(TotalFreight * 10) / 10f;
			
			TotalOverseasFreight = Math.round(TotalOverseasFreight* 10) / 10f;
			total_overseas_Freight.setText("￥" + TotalOverseasFreight);
			
			TotalinternationalFreight = Math.round(TotalinternationalFreight* 10) / 10f;
			total_international_freight.setText("￥" + TotalinternationalFreight);
			
			TotalHomeFreight = Math.round(TotalHomeFreight* 10) / 10f;
			total_home_freight.setText("￥" + TotalHomeFreight);
			
			TotalSalePrice = Math.round(TotalSalePrice * 10) / 10f;
			total_sale_price.setText("￥"+TotalSalePrice);
			
			TotalOrgPrice = Math.round(TotalOrgPrice * 10) / 10f;
			total_org_price.setText("原价：" + "￥" + TotalOrgPrice);
			
			TotalTariff = Math.round(TotalTariff * 10) / 10f;
			total_tariff.setText("￥" + TotalTariff);
			
			TotalFreight = Math.round(TotalFreight * 10) / 10f;
			total_freight.setText("￥" + TotalFreight);
			
			TotalTax = Math.round(TotalTax * 10) / 10f;
			total_tax.setText("￥" + TotalTax);

			// The original price total is drawn struck through.
			total_org_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// 保留一位小数
			Float mPrice = Float.valueOf(TotalPrice) / 10000f;
			Float price_int = (Float) (Math.round(TotalPrice * 10) / 10f);
			if (mPrice > 1f) {
				bottom_price_tv.setText("￥" + price_int);	
				
				total_price.setText("￥" + price_int );
			} else {
				bottom_price_tv.setText("￥" + price_int);
				total_price.setText("￥" + price_int);
			}
		}
		
		/**
		 * 点击逛一逛按钮，底部tab索引设置为2
		 */
		public void GotoBuy() {
			// Switches the app's bottom bar to tab index 2 when that bar exists.
			DataStatistics.uploadEventStatus(getActivity(), "cartview_tocart", "1");
			if(HomePageActivity.mBarBottom != null){
				HomePageActivity.mBarBottom.setCurrentItem(2);
			}
		}
		
		// 从文件中读取汇率数据
		private void getRatesFromLoacl() {
			// Reads the cached rate file whole, 2048 bytes at a time, and hands the trimmed text
			// to SetRateInfo. A missing file, an open failure or any parse error returns with
			// CurrencyBeans unchanged. The bytes are decoded with the platform default charset.
			File files = null;
			InputStream instreamChannelInfo;
			try {
				files = new File(FILE_PATH_MAIN, "tempdata1");
				if (!files.exists()) {
					return;
				}
				instreamChannelInfo = new FileInputStream(FILE_PATH_MAIN
						+ "/" + "tempdata1");
			} catch (Exception e) {
				return;
			}
			try {
				int readBytes = 0;

				byte[] buffer = new byte[2048];
				ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();

				while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
					stringBuilder.write(buffer, 0, readBytes);
				}
				SetRateInfo(stringBuilder.toString().trim());
			} catch (Exception e) {
			}
	}
		/**
		 * Expects an object whose "data" value, read as a string and parsed again, holds "rates"
		 * with a "currencies" array of name, code and rate entries. CurrencyBeans is cleared and
		 * refilled in array order, and mCurrencyItem ends at the last entry. Missing keys throw
		 * JSONException to the caller.
		 */
		public void SetRateInfo(String jsonString) throws JSONException {
			JSONObject message_obj = JsonHelper.loadJSON(jsonString);
			String data_str = message_obj.getString("data");

			JSONObject messageContents_obj = JsonHelper.loadJSON(data_str);

			String rateString = messageContents_obj.getString("rates");
			JSONObject ratesString_obj = JsonHelper.loadJSON(rateString);
			if (CurrencyBeans == null) {
				CurrencyBeans = new ArrayList<CurrencyBean>();
			} else {
				CurrencyBeans.clear();
			}
			org.json.JSONArray currency_list = ratesString_obj
					.getJSONArray("currencies");
			int currency_length = currency_list.length();
			for (int i = 0; i < currency_length; i++) {
				mCurrencyItem = new CurrencyBean();
				JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
				mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
				mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
				mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
				CurrencyBeans.add(mCurrencyItem);
			}
		}
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			if(isVisibleToUser){
				if(jsonString != null && !"".equals(jsonString)){
					try {
						initCartListData(jsonString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				if(groupArray != null && groupArray.size() > 0){
					groupArray.clear();
				}
				if(childArray != null && childArray.size() > 0){
					childArray.clear();
				}
				mFromFlag = 0;
				if(myAdapter != null){
					myAdapter.notifyDataSetChanged();
				}
			}
		}
		
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			ReportDataUtil.statsRefreshAction(getActivity(), "/cart/list", "pull_refresh");
			// A pull refresh sends a request only when the cart count is above zero.
			if(ShoppingCartNewHelper.CartCount > 0){
				if(!ShoppingCartNewHelper.iSLogined()){
					getCartListFromServer(false);
				}else{
					getCartListFromServer(true);
				}	
			}
		}
		
		public static void setListViewHeightBasedOnChildren(ExpandableListView listView) { 
	        // Fixes the given list's height at 100 pixels, whatever its content.
	        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        params.height=100;
	        
	        listView.setLayoutParams(params); 
	    } 
		
		
		public void initCartListData(String jsonString) throws JSONException{
			// Parses the "data" array into beans and groups them by supplierId in order of first
			// appearance, so items from suppliers A, B, A yield groups [A with 2 items, B with 1].
			// Each item is appended to the first group with an equal supplierId or starts a new
			// group, and a group's logo, rate and currency are overwritten by its latest item.
			// childArray is then filled with each group's own child list. The adapter is created
			// on the first non-empty parse; an empty array shows the empty view instead.
			JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
			
			if (cartProductBeans == null) {
				cartProductBeans = new ArrayList<CartProductNewBean>();
			} else {
				cartProductBeans.clear();
			}
			// The old lists are cleared and the adapter notified before rebuilding, so the list
			// never draws from half-filled data.
			if (groupArray != null && groupArray.size() > 0) {
				groupArray.clear();
				myAdapter.notifyDataSetChanged();
			}
			if (childArray != null && childArray.size() > 0) {
				childArray.clear();
				myAdapter.notifyDataSetChanged();
			} else {
				childArray = new ArrayList<List<CartProductNewBean>>();
			}
			totalList = null;
			totalList = new TotalListBean();
			org.json.JSONArray group_list = messageContents_obj.getJSONArray("data");
			int group_length = group_list.length();
			if (group_length != 0) {
				for (int i = 0; i < group_length; i++) {
					JSONObject obj = JsonHelper.getJSONObject(group_list, i);
					mItemBean = new CartProductNewBean();
					try {
						mItemBean.setBuzChannel(JsonHelper.getString(obj,
								"buzChannel"));
					} catch (Exception e) {
						mItemBean.setBuzChannel(null);
					}
					mItemBean.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
					mItemBean.setTotalShipping(JsonHelper.getString(obj,"totalShipping"));
					mItemBean.setTotalOriginalPrice(JsonHelper.getString(obj,"totalOriginalPrice"));
					mItemBean.setProductId(JsonHelper.getString(obj, "productId"));
					mItemBean.setProductName(JsonHelper.getString(obj,"productName"));
					mItemBean.setSalePrice(JsonHelper.getString(obj, "salePrice"));
					mItemBean.setPrice(JsonHelper.getString(obj,"price"));
					mItemBean.setPhoto(JsonHelper.getString(obj, "photo"));
					mItemBean.setInternationalFreight(JsonHelper.getString(obj,"internationalFreight"));
					mItemBean.setOverseasFreight(JsonHelper.getString(obj,"overseasFreight"));
					mItemBean.setHomeFreight(JsonHelper.getString(obj,"homeFreight"));
					mItemBean.setSupplierId(JsonHelper.getString(obj,"supplierId"));
					mItemBean.setSupplierLogo(JsonHelper
							.getString(obj, "supplierLogo"));
					mItemBean.setCountry(JsonHelper.getString(obj, "country"));
					mItemBean.setCurrency(JsonHelper.getString(obj, "currency"));
					mItemBean.setWeight(JsonHelper.getString(obj, "weight"));
					mItemBean.setTax(JsonHelper.getString(obj, "tax"));
					mItemBean.setTariff(JsonHelper.getString(obj, "tariff"));
					mItemBean.setOfferItemId(JsonHelper.getString(obj,"offerItemId"));
					mItemBean.setOption1(JsonHelper.getString(obj, "option1"));
					mItemBean.setOption2(JsonHelper.getString(obj, "option2"));
					mItemBean.setOption1Value(JsonHelper.getString(obj,"option1Value"));
					mItemBean.setOption2Value(JsonHelper.getString(obj,"option2Value"));
					mItemBean.setQuantity(JsonHelper.getInt(obj, "quantity"));
					mItemBean.setLimits(JsonHelper.getInt(obj, "limits"));
					mItemBean.setAmount(JsonHelper.getString(obj, "amount"));
					mItemBean.setTotalTax(JsonHelper.getString(obj, "totalTax"));
					mItemBean.setTotalTariff(JsonHelper
							.getString(obj, "totalTariff"));
					mItemBean.setTotalOverseasFreight(JsonHelper
							.getString(obj, "totalOverseasFreight"));
					mItemBean.setTotalSalePrice(JsonHelper
							.getString(obj,"totalSalePrice"));
					mItemBean.setTotalInternationalFreight(JsonHelper
							.getString(obj, "totalInternationalFreight"));
					mItemBean.setTotalPrice(JsonHelper.getString(obj,"totalPrice"));
					mItemBean.setTotalhomeFreight(JsonHelper.getString(obj,"totalhomeFreight"));
					mItemBean.setSpecial(JsonHelper.getBoolean(obj, "special"));
					mItemBean.setRate(JsonHelper.getString(obj, "rate"));
					if (totalList.getGroupArray().size() != 0) {
						// bool ends false only when no existing group matched, since a match
						// breaks out of the loop right after setting it true.
						boolean bool = true;
						for (int ii = 0, len = totalList.getGroupArray().size(); ii < len; ii++) {
							CartGroupListBean mGroupBean = totalList.getGroupArray()
									.get(ii);

							if (mItemBean.getSupplierId().equals(
									mGroupBean.getSupplierId())) {
								bool = true;
								mGroupBean.getChildAarray().add(mItemBean);
								mGroupBean
										.setSupplierId(mItemBean.getSupplierId());
								mGroupBean.setSupplierLogo(mItemBean
										.getSupplierLogo());
								mGroupBean.setRate(mItemBean.getRate());
								mGroupBean.setCurrencuy(mItemBean.getCurrency());
								break;
							} else {
								bool = false;
							}
						}

						if (!bool) {
							CartGroupListBean mGroupBean = new CartGroupListBean();
							mGroupBean.setSupplierId(mItemBean.getSupplierId());
							mGroupBean.setSupplierLogo(mItemBean
									.getSupplierLogo());
							mGroupBean.setRate(mItemBean.getRate());
							mGroupBean.setCurrencuy(mItemBean.getCurrency());
							mGroupBean.getChildAarray().add(mItemBean);
							totalList.getGroupArray().add(mGroupBean);
						}
					} else
					{
						CartGroupListBean mGroupBean = new CartGroupListBean();
						mGroupBean.setSupplierId(mItemBean.getSupplierId());
						mGroupBean.setSupplierLogo(mItemBean.getSupplierLogo());
						mGroupBean.getChildAarray().add(mItemBean);
						mGroupBean.setCurrencuy(mItemBean.getCurrency());
						mGroupBean.setRate(mItemBean.getRate());
						totalList.getGroupArray().add(mGroupBean);
					}

					cartProductBeans.add(mItemBean);
				}
			
				// 商品不空,显示列表
				groupArray = totalList.getGroupArray();
				if (groupArray != null) {
					for (int ii = 0; ii < groupArray.size(); ii++) {
						childArray.add(groupArray.get(ii).getChildAarray());
					}
				}
				if (myAdapter == null) {
					myAdapter = new MyExpListAdapter(getActivity());
					expandableListView.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
				if (groupArray != null && childArray != null) {
					// changeEdittoRefresh(false) forces normal mode without reporting a click, so
					// a reload with items leaves edit mode before initUi rebuilds the selections.
					changeEdittoRefresh(false);
					initUi();
				}
				
			}else{
				if(bottom_bar != null){
					bottom_bar.setVisibility(View.GONE);
				}
				if(mFooterView != null){
					mFooterView.setVisibility(View.GONE);
				}
				if(empty_view != null){
					empty_view.setVisibility(View.VISIBLE);
				}
				mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
			}
			
		}
		
		public void initEditData(String jsonString) throws JSONException{
			
			JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
			
			String dataString = messageContents_obj.getString("data");
			
			JSONObject obj = null;
			
			if(ShoppingCartNewHelper.iSLogined()){
				obj = JsonHelper.loadJSON(dataString);
			}else{
				org.json.JSONArray data = messageContents_obj.getJSONArray("data");
				obj = JsonHelper.getJSONObject(data, 0);
			}
			CartProductNewBean data = childArray.get(groupsPosition).get(childsPosition);
			
			data.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
			data.setProductId(JsonHelper.getString(obj, "productId"));
			data.setProductName(JsonHelper.getString(obj,"productName"));
			data.setSalePrice(JsonHelper.getString(obj, "salePrice"));
			data.setPrice(JsonHelper.getString(obj,"price"));
			data.setPhoto(JsonHelper.getString(obj, "photo"));
			data.setInternationalFreight(JsonHelper.getString(obj,"internationalFreight"));
			data.setOverseasFreight(JsonHelper.getString(obj,"overseasFreight"));
			data.setHomeFreight(JsonHelper.getString(obj,"homeFreight"));
			data.setSupplierId(JsonHelper.getString(obj,"supplierId"));
			data.setSupplierLogo(JsonHelper
					.getString(obj, "supplierLogo"));
			data.setCountry(JsonHelper.getString(obj, "country"));
			data.setCurrency(JsonHelper.getString(obj, "currency"));
			data.setWeight(JsonHelper.getString(obj, "weight"));
			data.setTax(JsonHelper.getString(obj, "tax"));
			data.setTariff(JsonHelper.getString(obj, "tariff"));
			data.setOfferItemId(JsonHelper.getString(obj,"offerItemId"));
			data.setOption1(JsonHelper.getString(obj, "option1"));
			data.setOption2(JsonHelper.getString(obj, "option2"));
			data.setOption1Value(JsonHelper.getString(obj,"option1Value"));
			data.setOption2Value(JsonHelper.getString(obj,"option2Value"));
			data.setQuantity(JsonHelper.getInt(obj, "quantity"));
			data.setLimits(JsonHelper.getInt(obj, "limits"));
			data.setAmount(JsonHelper.getString(obj, "amount"));
			data.setTotalTax(JsonHelper.getString(obj, "totalTax"));
			data.setTotalTariff(JsonHelper.getString(obj, "totalTariff"));
			data.setTotalOverseasFreight(JsonHelper.getString(obj, "totalOverseasFreight"));
			data.setTotalSalePrice(JsonHelper.getString(obj,"totalSalePrice"));
			data.setTotalInternationalFreight(JsonHelper.getString(obj, "totalInternationalFreight"));
			data.setTotalPrice(JsonHelper.getString(obj,"totalPrice"));
			data.setTotalhomeFreight(JsonHelper.getString(obj,"totalhomeFreight"));
			data.setSpecial(JsonHelper.getBoolean(obj, "special"));
			data.setRate(JsonHelper.getString(obj, "rate"));
			data.setTotalOriginalPrice(JsonHelper.getString(obj,"totalOriginalPrice"));
			data.setTotalShipping(JsonHelper.getString(obj,"totalShipping"));
		}
		
		   private final Handler cartNumberHandler = new Handler() {
			    	// Treats message codes 0, 200 and 201 as a reply; when the body's "code" is
			    	// 200, its "data" integer becomes the cart count and the bottom bar badge.
			    	public void handleMessage(Message msg) {
			    		String jsonString;
			    		int LoginFlag = 0;
			    		switch (msg.what) {
										
						case 0:
						case 200:	
						case 201:							
							jsonString = (String)msg.obj;
							if(jsonString != null){
								JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							try {
								LoginFlag = messageContents_obj.getInt("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}			
						
							if(LoginFlag == 200)
							{
								try {
									int number = messageContents_obj.getInt("data");
									ShoppingCartNewHelper.CartCount = number;
									if (HomePageActivity.mBarBottom != null) {
										HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
									}
								} catch (JSONException e) {
								}
							}
							}
							break;
						}
						super.handleMessage(msg);
			    	}
			    }; 
		   
		   private final Handler DeleteHandler = new Handler() {
				// Finishes a logged-in delete. On body code 200 the cart count drops by one and
				// the item at groupsPosition and childsPosition is removed before initUi redraws.
				// On 401 the error goes to UrlUtil.ConvertErrorInfo with the activity, and since
				// currentCode is now 401 the next onResume calls reInitData, which repeats the
				// delete through statue 3. Other codes show the converted "data" message.
				public void handleMessage(Message msg) {
					String jsonString;
					switch (msg.what) {
					case 0:
					case 200:
					case 201:
						int SyncFlag = 0;
						jsonString = (String) msg.obj;
						if (jsonString != null) {
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							try {
								SyncFlag = messageContents_obj.getInt("code");
								currentCode = SyncFlag;
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							if (SyncFlag == 200) // 删除成功
							{
								ShoppingCartNewHelper.CartCount --;
								if(HomePageActivity.mBarBottom != null){
									HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
								}
								if (groupArray != null && childArray != null) {
									myAdapter.removeItem(groupsPosition, childsPosition);
									initUi();
								}
							} else {
								try {
									if(SyncFlag == 401){
										UrlUtil.ConvertErrorInfo(getActivity());
									}else{
										String dataString = messageContents_obj
												.getString("data");
										showToast(UrlUtil.ConvertErrorInfo(dataString));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						break;
					}
					dismissWaitingDialog();
					super.handleMessage(msg);
				};
				};
	    
			private final Handler getEditItemHandler = new Handler() {
		    	// Finishes a quantity edit. On body code 200 the bean's quantity becomes
		    	// tobuyCountNew plus or minus one, and for logged-out users the local database is
		    	// updated too; initEditData then applies the server's item and initUi recomputes
		    	// selections and totals. For example, quantity 2 with plus sends 3 and stores 3 on
		    	// success. Other codes go through UrlUtil.ConvertErrorInfo as in the delete
		    	// handler.
		    	public void handleMessage(Message msg) {
		    		String jsonString;
		    		int SyncFlag = 0;
		    		switch (msg.what) {
		    		
					case 0:
					case 200:
					case 201:
						jsonString = (String)msg.obj;
						
						Log.i("cart", jsonString);
						
						if(jsonString != null){
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							   try {
								SyncFlag = messageContents_obj.getInt("code");
								currentCode = SyncFlag;
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						if(SyncFlag == 200) //同步成功
						{		
							try {
								if(isAdd){
									childArray.get(groupsPosition).get(childsPosition).setQuantity(tobuyCountNew+1);
									if(!ShoppingCartNewHelper.iSLogined()){
										dbService.updateCount(childArray.get(groupsPosition).get(childsPosition).getOfferItemId(), tobuyCountNew+1);
									}
								}else{
									if(!ShoppingCartNewHelper.iSLogined()){
										dbService.updateCount(childArray.get(groupsPosition).get(childsPosition).getOfferItemId(), tobuyCountNew -1);
									}
									childArray.get(groupsPosition).get(childsPosition).setQuantity(tobuyCountNew-1);
								}
								initEditData(jsonString);
								initUi();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else{
							try {
								
								if(SyncFlag == 401){
									UrlUtil.ConvertErrorInfo(getActivity());
								}else{
									String dataString = messageContents_obj.getString("data");
									showToast(UrlUtil.ConvertErrorInfo(dataString));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						}
						
						dismissWaitingDialog();
						break;
					
					}
					dismissWaitingDialog();
					super.handleMessage(msg);
		    	}

			
		    }; 
		    
		    private final Handler getCartListHandler = new Handler() {
		    	// Handles the list reply. The body is kept in jsonString for setUserVisibleHint,
		    	// and on body code 200 the badge count is refreshed and the list rebuilt. A 401
		    	// goes to UrlUtil.ConvertErrorInfo; any other code shows the empty view and the
		    	// converted message. The refresh header and waiting dialog are closed after every
		    	// message, whatever its code.
		    	public void handleMessage(Message msg) {		    		
		    		switch (msg.what) {
					case 0:
					case 200:
					case 201:
					    mPullToRefreshView.onHeaderRefreshComplete("更新于:"+new Date().toLocaleString());
						jsonString = (String) msg.obj;
						if(jsonString != null){
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						   int SyncFlag = 0;
						   try {
							SyncFlag = messageContents_obj.getInt("code");
							currentCode = SyncFlag;
						} catch (JSONException e1) {
							dismissWaitingDialog();
						}
						if(SyncFlag == 200) //同步成功
						{	
							try {
								getCartNumber();
								initCartListData(jsonString);
							} catch (JSONException e) {
								dismissWaitingDialog();
							}
							
						}else{
							try {
								
								if(currentCode == 401){
									UrlUtil.ConvertErrorInfo(getActivity());
								}
								else{
									if(bottom_bar != null){
										bottom_bar.setVisibility(View.GONE);
									}
									if(mFooterView != null){
										mFooterView.setVisibility(View.GONE);
									}
									if(empty_view != null){
										empty_view.setVisibility(View.VISIBLE);
									}
									String dataString = messageContents_obj.getString("data");
									showToast(UrlUtil.ConvertErrorInfo(dataString));
								}
							} catch (JSONException e) {
								dismissWaitingDialog();
							}
						}
						
						}
					}
					dismissWaitingDialog();
					if(mPullToRefreshView != null){
						mPullToRefreshView.onHeaderRefreshComplete();
					}
					super.handleMessage(msg);
		    	}
		    }; 
		    
		    private final Handler requestHandler = new Handler() {
		    	// Handles the checkout reply. Message codes 400, 404, 500 and 600 show a server
		    	// error. On body code 200 the whole body is handed to
		    	// CartSecondViewActivity.onStar and the returned checkoutId is reported with the
		    	// payload. Otherwise the checkout is reported with id "0", and the error is shown
		    	// or, for 401, passed to UrlUtil.ConvertErrorInfo.
		    	public void handleMessage(Message msg) {
		    		String jsonString;
		    		switch (msg.what) {
		    		case 400:
		    		case 404:
		    		case 500:
		    		case 600:
		    			showToast("操作失败，服务器异常");
		    			break;
					case 0:
					case 200:
					case 201:
						int LoginFlag = 0;
						jsonString = (String)msg.obj;
						if(jsonString != null){
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							try {
								LoginFlag = messageContents_obj.getInt("code");
								currentCode = LoginFlag;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(LoginFlag == 200)
							{
								try {
									CartSecondViewActivity.onStar(getActivity(), jsonString);
								} catch (Exception e) {
									dismissWaitingDialog();
								}
								try {
									String dataString = messageContents_obj.getString("data");
									JSONObject obj = JsonHelper.loadJSON(dataString);
									String checkoutId = JsonHelper.getString(obj, "checkoutId");
									ReportDataUtil.updataClick(mActivity, "cart_checkout", checkout_data_str, checkoutId, null);
									MobclickAgent.onEvent(mActivity, "购物车结算");
									
								} catch (Exception e) {
								}
							}
							else
							{
								ReportDataUtil.updataClick(mActivity, "cart_checkout", checkout_data_str, "0", null);
								JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
								try {
									
									if(LoginFlag == 401){
										UrlUtil.ConvertErrorInfo(getActivity());
									}else{
										String dataString = errorContents_obj.getString("data");
										showToast(UrlUtil.ConvertErrorInfo(dataString));
									}
								} catch (JSONException e) {
									dismissWaitingDialog();
								}
							}
						}

						break;
					}
		    		dismissWaitingDialog();
					super.handleMessage(msg);
		    	}
		    };
		
		/**
		 * Reads groupArray, childArray and both check lists straight from the fragment, so every
		 * change there must be followed by notifyDataSetChanged. The constructor sets the
		 * fragment's image options to cache in memory and on disk.
		 */
		public class MyExpListAdapter extends BaseExpandableListAdapter {
			ViewHolder holder;
			private Context context;

			public MyExpListAdapter(Context context) {
				this.context = context;
				options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(false)
				.build();
			}
			
				// 删除指定商品
			public void removeItem(int groupsPosition, int childsPosition) {
				// The bounds are checked against the group's own child list, which is the same
				// list held in childArray. If a group becomes empty, it is removed from both lists
				// so they stay aligned. The matching checkbox entries are removed as well, and
				// callers run initUi afterward.
				if(groupsPosition < groupArray.size() && childsPosition < groupArray.get(groupsPosition).getChildAarray().size()){
					CartProductNewBean mBean = childArray.get(groupsPosition).get(
							childsPosition); // 当前item
					if(mBean != null){
						childArray.get(groupsPosition).remove(mBean);
						if (groupsPosition < childCheckBox.size() && childsPosition < childCheckBox.get(groupsPosition).size()) {
							childCheckBox.get(groupsPosition).remove(childsPosition);
						}
					}
					if (childArray.get(groupsPosition).size() == 0) {
						groupArray.remove(groupArray.get(groupsPosition));
						childArray.remove(childArray.get(groupsPosition));
						if (groupsPosition < groupCheckBox.size() && groupsPosition < childCheckBox.size()) {
							groupCheckBox.remove(groupsPosition);
							childCheckBox.remove(groupsPosition);
						}
					}
					myAdapter.notifyDataSetChanged();	
				}
			}
			
			/**
			 * 返回父列表个数
			 * 
			 */
			@Override
			public int getGroupCount() {
				// getChildrenCount checks the position against groupArray but reads childArray,
				// relying on the two lists having the same length.
				return groupArray != null && groupArray.size() > 0 ? groupArray.size() : 0;
			}
			/**
			 * 返回子列表个数
			 * 
			 */
			@Override
			public int getChildrenCount(int groupPosition) {
				return groupPosition < groupArray.size() ? childArray.get(groupPosition).size() : 0;
			}
			/**
			 * 获取指定组位置处的组数据
			 * 
			 */
			@Override
			public Object getGroup(int groupPosition) {
				return (groupArray != null && groupPosition < groupArray.size()) ? groupArray.get(groupPosition) : null;
			}
			/**
			 * 获取指定位置处的子数据
			 * 
			 */
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childArray.get(groupPosition).get(childPosition);
			}
			
			@Override
			public long getGroupId(int groupPosition) {
				// Ids are positions and hasStableIds returns false, so the list does not carry
				// rows over by id after removals.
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
			public View getGroupView(final int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// Binds a supplier header: logo, check state and exchange-rate label. The checkbox
				// click writes the new state into groupCheckBox, copies it to all children, then
				// refreshes the mark-all state, rows and totals. The click listener is set only
				// when the group has an entry in groupCheckBox.
				GroupHolder holder;
	
				if (convertView == null) {
					holder = new GroupHolder();
					LayoutInflater inflater_group = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater_group.inflate(
							R.layout.gwc_group_list_item_tag, null);
					holder.groupText = (TextView) convertView
							.findViewById(R.id.groupText);
	
					holder.from_site = (FormSiteLogo) convertView.findViewById(R.id.FormSiteLogo); // 供应商Logo
					holder.gCheckBox = (CheckBox) convertView
							.findViewById(R.id.groupCheckBox);
					holder.currency_textview = (TextView) convertView
							.findViewById(R.id.currency_tv);
					
					convertView.setTag(holder);
				} else {
					holder = (GroupHolder) convertView.getTag();
				}
	
				// 显示供应商Logo
				if(groupArray.get(groupPosition) != null && groupArray.get(groupPosition).getSupplierLogo() != null){
				imageLoader.displayImage(groupArray.get(groupPosition).getSupplierLogo(), holder.from_site, options, animateFirstListener);
				}
				
				if (groupPosition < groupCheckBox.size()) {
					holder.gCheckBox.setChecked(groupCheckBox.get(groupPosition)
							.get(G_CB)); // 获取父列表checkBox的当前状态
				
					// A final copy of the holder, so the listener reads this row's checkbox.
					final GroupHolder holder_s = holder;
					holder.gCheckBox.setOnClickListener(new View.OnClickListener() {	
								@Override
									public void onClick(View v) {
										DataStatistics.uploadEventStatus(getActivity(), "cartview_mark_items", "1");
										Boolean tag = holder_s.gCheckBox
												.isChecked();
										// 记录父列表选中状态
										String groups ="g" + groupPosition;		
										groupCheckBox.get(groupPosition).put(G_CB, tag);
										// 修改其子列表状态
										changChildStates(groupPosition,tag); 
										ifAllMarked();
										notifyDataSetChanged();
										AccounPrice();
								}
					});
				}
	
				// In edit mode the group checkbox is hidden but still takes its space.
				if (mode == 0) {
					holder.gCheckBox.setVisibility(View.VISIBLE);
				} else {
					holder.gCheckBox.setVisibility(View.INVISIBLE);
				}
				
				String currency = groupArray.get(groupPosition).getCurrencuy();
				// The group's currency code is looked up in MyApplication's list, then
				// HomeMainFragment's, then the cached file. When several entries share the code
				// the last one wins, and no match leaves an empty bean whose name is null.
				CurrencyBeans = MyApplication.mCurrencyBeans;
				CurrencyBean mCurrencyBean = new CurrencyBean();
					if (CurrencyBeans != null) {
						for (CurrencyBean p : CurrencyBeans) {
							if (currency.equalsIgnoreCase(p.getCode())) {
								mCurrencyBean = p;
							}
						}
					} else {
						CurrencyBeans = HomeMainFragment.mCurrencyBeans;
						if (CurrencyBeans == null) {
							getRatesFromLoacl();
						}
						if (CurrencyBeans != null) {
							for (CurrencyBean p : CurrencyBeans) {
								if (currency.equalsIgnoreCase(p.getCode())) {
									mCurrencyBean = p;
								}
							}
						}
					}
				String rate = groupArray.get(groupPosition).getRate();		
				if(rate != null && !"".equals(rate)){
					// The rate is rounded to four decimals, e.g. 6.83456 gives round(68345.6) =
					// 68346 and so 6.8346; a group without a rate leaves the label as it was.
					float rateF = Float.parseFloat(rate);
					rateF = Math.round(rateF*10000)/10000f;
					if(mCurrencyBean.getName() != null){
						holder.currency_textview.setText(String.format(getString(R.string.cart_currency), mCurrencyBean.getName(), rateF+""));
					}else{
						holder.currency_textview.setVisibility(View.INVISIBLE);
					}	
				}
				return convertView;
			}

			/**
			 * 构造子列表的显示
			 * 
			 */
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				// Returns no row once the activity is finishing.
				if(getActivity().isFinishing()){
					return null;
				}
				
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.gwc_group_list_item,
							null);

					// holder is an adapter field reassigned on each call, so it refers to the row
					// being bound only during this call; the listeners below capture bean instead.
					holder = new ViewHolder();
					holder.cText = (TextView) convertView
							.findViewById(R.id.childText);
					holder.checkBox = (CheckBox) convertView
							.findViewById(R.id.childCheckBox);
					holder.list_item = (RelativeLayout) convertView
							.findViewById(R.id.list_item);
					holder.option1_title = (TextView) convertView
							.findViewById(R.id.option1_title);
					holder.option2_title = (TextView) convertView
							.findViewById(R.id.option2_title);
					holder.option1_tv = (TextView) convertView
							.findViewById(R.id.option1_tv);
					holder.option2_tv = (TextView) convertView
							.findViewById(R.id.option2_tv);
					holder.count_tv = (TextView) convertView
							.findViewById(R.id.count_tv);
					holder.express_tv1 = (TextView) convertView
							.findViewById(R.id.express_tv1);
					holder.price_tv = (TextView) convertView
							.findViewById(R.id.price_tv);
					holder.org_price_tv = (TextView) convertView
							.findViewById(R.id.org_price_tv);
					holder.weight_tv = (TextView) convertView
							.findViewById(R.id.weight_tv);
					holder.ship_price_tv = (TextView) convertView
							.findViewById(R.id.ship_price_tv);
					holder.tax_tv = (TextView) convertView
							.findViewById(R.id.tax_tv);
					holder.tariff_tv = (TextView) convertView
							.findViewById(R.id.tariff_tv);
					holder.last_price_tv = (TextView) convertView
							.findViewById(R.id.last_price_tv);
					holder.express_area = (RelativeLayout) convertView
							.findViewById(R.id.express_area);
					holder.product_image = (CartViewImageLayout) convertView
							.findViewById(R.id.product_image);
					holder.count_tv_area = (LinearLayout) convertView
							.findViewById(R.id.count_tv_area);
					holder.count_ed_area = (LinearLayout) convertView
							.findViewById(R.id.count_ed_area);
					holder.count_tv_ed = (TextView) convertView
							.findViewById(R.id.count_tv_ed);
					holder.minus_btn = (Button) convertView
							.findViewById(R.id.jian_btn);
					holder.add_btn = (Button) convertView
							.findViewById(R.id.jia_btn);
					holder.delete_btn = (Button) convertView
							.findViewById(R.id.delete_btn);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder)convertView.getTag();
				}

				if (childArray != null) {
					final CartProductNewBean bean = childArray.get(groupPosition)
							.get(childPosition);
					if (bean != null) {
						holder.cText.setText(bean.getProductName()); // 子列表item中的Text

						boolean b = false;
						// Guards against a list of check entries shorter than the items, treating
						// a missing entry as unchecked.
						if (childPosition < childCheckBox.get(groupPosition).size()) {
							b = childCheckBox.get(groupPosition).get(childPosition)
									.get(C_CB);
						}
						if(getActivity() != null){
							// A checked item gets the frame background; an unchecked one gets a
							// plain white background.
							if (b) {
								holder.list_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_sc_frame));
								
							} else {
								holder.list_item.setBackgroundDrawable(null);
								holder.list_item.setBackgroundColor(getResources().getColor(R.color.white));
							}
						}
						
						// 子列表删除按钮
						holder.delete_btn
								.setOnClickListener(new android.view.View.OnClickListener() {
									// Delete asks for confirmation first. Logged out, the item is
									// removed from the local database and the list immediately,
									// the count drops by one and the removal is reported. Logged
									// in, statue 3 is recorded and loginDeleteData posts the
									// delete, which DeleteHandler completes.
									@Override
									public void onClick(View v) {
										DataStatistics.uploadEventStatus(getActivity(), "cartview_delete", "1");
										AlertDialog.Builder ab = new AlertDialog.Builder(
												getActivity());
										ab.setMessage("您将删除该商品");
										ab.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														groupsPosition = groupPosition;
														childsPosition = childPosition;
														if(!ShoppingCartNewHelper.iSLogined()){
															String offerItemid = bean.getOfferItemId();
															dbService.deleteByofferId(bean.getOfferItemId());
															myAdapter.removeItem(groupPosition, childPosition);
															ShoppingCartNewHelper.CartCount --;												
															HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
															initUi();
															ReportDataUtil.updataClick(getActivity(), "cart_delete", offerItemid, null, null);
														}else{
															ReportDataUtil.updataClick(getActivity(), "cart_delete", bean.getOfferItemId(), null, null);
															statue = 3;
															loginDeleteData();
														}
													}
												});
										ab.setNegativeButton("取消", null);
										ab.create().show();
									}
								});


						// 商品图片
						holder.product_image
								.setOnClickListener(new android.view.View.OnClickListener() {

									// Opens the special or the normal product detail screen by the
									// item's isSpecial flag, passing its productId; without a
									// network only a toast is shown.
									public void onClick(View v) {
										UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
										if (UrlUtil.isConnected) {
											if (bean.getIsSpecial()) {
												Intent it = new Intent(
														getActivity(),
														SpecialProductDetailsActivity.class);
												it.putExtra("id",
														bean.getProductId());
												startActivity(it);
											} else {
												Intent it = new Intent(
														getActivity(),
														ProductDetailsActivity.class);
												it.putExtra("id",
														bean.getProductId());
												startActivity(it);
											} 
										} else {
											showToast("加载失败，请检查网络再试...");
										}
									}
								});
						/**
						 * 减按钮
						 */
						holder.minus_btn
								.setOnClickListener(new android.view.View.OnClickListener() {

									// Minus acts only above quantity 1, so an item cannot drop
									// below one this way; quantity 3 sends 2. The click is
									// reported under the same event as plus, with "0" as the
									// direction.
									public void onClick(View v) {
										tobuyCountNew = bean.getQuantity();
										isAdd = false;
										if (tobuyCountNew > 1) {
											groupsPosition = groupPosition;
											childsPosition = childPosition;
											if(!ShoppingCartNewHelper.iSLogined()){
												getEditItemFromServer(false, bean.getOfferItemId(),tobuyCountNew-1+"");
											}else{
												getEditItemFromServer(true, bean.getOfferItemId(),tobuyCountNew-1+"");
											}
											ReportDataUtil.updataClick(getActivity(), "cart_increase_count", bean.getOfferItemId(), "0", null);
										}
									}
								});
						/**
						 * 加按钮
						 */
						holder.add_btn
								.setOnClickListener(new android.view.View.OnClickListener() {

									// Plus is refused with a dialog once the quantity reaches the
									// item's limit, e.g. limit 3 with quantity 3; quantity 2 sends
									// 3 and reports direction "1".
									public void onClick(View v) {

										tobuyCountNew = bean.getQuantity();
										isAdd = true;
										if (tobuyCountNew >= bean.getLimits()) {
											showConfirmDialog("已超过此商品限购数量，请重新选择");
										} else {
											groupsPosition = groupPosition;
											childsPosition = childPosition;
											if(!ShoppingCartNewHelper.iSLogined()){
												getEditItemFromServer(false,  bean.getOfferItemId(),tobuyCountNew+1+"");
											}else{
												getEditItemFromServer(true,  bean.getOfferItemId(),tobuyCountNew+1+"");
											}
											ReportDataUtil.updataClick(getActivity(), "cart_increase_count", bean.getOfferItemId(), "1", null);
										}
									}

								});
						// Normal mode shows the plain count; edit mode shows the count with plus
						// and minus.
						if (mode == 0) {
							holder.count_tv_area.setVisibility(View.VISIBLE);
							holder.count_ed_area.setVisibility(View.INVISIBLE);
						} else {
							holder.count_tv_area.setVisibility(View.INVISIBLE);
							holder.count_ed_area.setVisibility(View.VISIBLE);
						}
						if (bean.getInternationalFreight() != null) {
							// The weight line is weight times quantity over 1000 shown with "Kg",
							// e.g. 500 and 3 give 1.5Kg.
							Float weight = Float.valueOf(bean.getWeight());
							int Count = bean.getQuantity();
							Float Tempweight = weight * Count / 1000f;
							if (Tempweight > Float.valueOf(String
									.valueOf(Tempweight.intValue()))) {
								Tempweight.intValue();
								Tempweight.intValue();
							} else {
								Tempweight.intValue();
							}
							
							String ratio = bean.getCurrency();
							CurrencyBeans = MyApplication.mCurrencyBeans;
							if (CurrencyBeans == null) {
								CurrencyBeans = HomeMainFragment.mCurrencyBeans;
								if (CurrencyBeans == null) {
									getRatesFromLoacl();
								}
							}
							// The currency symbol comes from HomeMainFragment's list when it
							// exists, with the last matching code winning; otherwise it comes from
							// the fixed table below, and an unknown code leaves no symbol.
							String currency_tv = bean.getCurrency().trim();
							String currency_logo = "";
							if(HomeMainFragment.mCurrencyBeans != null){
								for(int i = 0 ; i< HomeMainFragment.mCurrencyBeans.size() ; i ++){
									if(currency_tv.equalsIgnoreCase(
											HomeMainFragment.mCurrencyBeans.get(i).getCode())){
										currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
									}
								}
							}else{
								if(currency_tv.equalsIgnoreCase("USD"))
									currency_logo = "$";
								else if(currency_tv.equalsIgnoreCase("HKD"))
									currency_logo = "$";
								else if(currency_tv.equalsIgnoreCase("JPY"))
									currency_logo = "円";
								else if(currency_tv.equalsIgnoreCase("EUR"))
									currency_logo = "€";
								else if(currency_tv.equalsIgnoreCase("RMB"))
									currency_logo = "￥";
								else if(currency_tv.equalsIgnoreCase("GRP"))
									currency_logo = "£";
								else if(currency_tv.equalsIgnoreCase("KRW"))
									currency_logo = "₩";
							}

							
							// Prices are rounded to one decimal. The struck-through original price
							// is hidden when the sale and original price strings are equal,
							// compared as text, so "10" and "10.0" count as different.
							String SalePrice  =  bean.getSalePrice();
							String Price = bean.getPrice();
							float SalePriceF = Float.valueOf(SalePrice);
							SalePriceF = (float) Math.round(SalePriceF*10)/10;
							float PriceF = Float.valueOf(Price);
							PriceF = (float) Math.round(PriceF*10)/10;
							
							if(SalePrice.equalsIgnoreCase(Price)){
								holder.org_price_tv.setVisibility(View.GONE);
							}
							else{
								holder.org_price_tv.setVisibility(View.VISIBLE);
							}
							// For JPY the symbol follows the number; for every other code it
							// precedes it.
							if(currency_tv.equalsIgnoreCase("JPY")){
								holder.price_tv
								.setText(SalePriceF+currency_logo);
								holder.org_price_tv
								.setText(PriceF+currency_logo);
							}else{
								holder.price_tv
								.setText(currency_logo+SalePriceF);
								holder.org_price_tv
								.setText(currency_logo+PriceF);
							}
							holder.org_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							
							float taxprice = Float.valueOf(bean.getTotalTax());
							taxprice = (float) Math.round(taxprice*10)/10;
							// A zero tax or tariff prints "0.0" without the ￥ sign; non-zero
							// amounts get the sign.
							if(taxprice == 0f){
								holder.tax_tv.setText(String.valueOf(taxprice));
							}else{
								holder.tax_tv.setText("￥"+String.valueOf(taxprice));
							}
							float tariff_price = Float.valueOf(bean.getTotalTariff());
							tariff_price = (float) Math.round(tariff_price*10)/10;
							if(tariff_price == 0f){
								holder.tariff_tv.setText(String.valueOf(tariff_price));
							}else{
								holder.tariff_tv.setText("￥"+String.valueOf(tariff_price));
							}
							float ship_price_tv = Float.valueOf(bean.getTotalShipping());
							ship_price_tv = (float) Math.round(ship_price_tv*10)/10;
							holder.ship_price_tv
									.setText("￥"+String.valueOf(ship_price_tv));
							String title1 = bean.getOption1();
							String title2 = bean.getOption2();
							// An empty option name leaves the title blank; a non-empty one gets a
							// full-width colon.
							if (title1.equalsIgnoreCase("")) {
								holder.option1_title.setText("");
							} else {
								holder.option1_title.setText(bean.getOption1()
										+ "：");
							}
							if (title2.equalsIgnoreCase("")) {
								holder.option2_title.setText("");
							} else {
								holder.option2_title.setText(bean.getOption2()
										+ "：");
							}
							holder.option1_tv.setText(bean.getOption1Value());
							holder.option2_tv.setText(bean.getOption2Value());
							holder.count_tv.setText(String.valueOf(bean
									.getQuantity()));
							holder.count_tv_ed.setText(String.valueOf(bean
									.getQuantity()));
							holder.weight_tv
									.setText(weight * Count / 1000f + "Kg");
							holder.express_tv1.setText(String.format(getString(R.string.from_country_info), bean.getCountry()));
							float totalPrice = Float.valueOf(bean.getTotalPrice());
							totalPrice = (float) Math.round(totalPrice*10)/10;
							holder.last_price_tv.setText("￥" + totalPrice);
								
								}
								// The photo loads for every non-null item, including those that
								// skip the freight block above; AnimateFirstDisplayListener fades
								// it in the first time its URL appears.
								imageLoader.displayImage(bean.getPhoto(), holder.product_image, options, animateFirstListener);
								}
								}
								return convertView;
								}

					@Override
					public boolean isChildSelectable(int groupPosition, int childPosition) {
						return true;
					}
				
				/**
				 * 立刻更新指定商品信息
				 */
				private void updateItem(int groupsPosition, int childsPosition, CartProductNewBean _bean) {
					
					CartProductNewBean bean = childArray.get(groupsPosition).get(childsPosition);
					notifyDataSetChanged();
				}
				
					// 集合view
					class GroupHolder {
						/**
						 * Caches a header row's views in the row tag so getGroupView finds them
						 * without searching on reuse.
						 */
						TextView currency_textview;
					FormSiteLogo from_site;
					TextView groupText;
					CheckBox gCheckBox; // checkBox
					
				}
			}

		/**
		 * Caches one child row's views in the row tag so getChildView finds them without searching
		 * on reuse.
		 */
		private static class ViewHolder {
			TextView cText;
			CheckBox checkBox;
			RelativeLayout list_item;
			TextView option1_title;
			TextView option2_title;
			TextView option1_tv;
			TextView option2_tv;
			TextView count_tv;
			TextView express_tv1;
			TextView price_tv;
			TextView org_price_tv;
			TextView weight_tv;
			TextView ship_price_tv;
			TextView tax_tv;
			TextView tariff_tv;
			TextView last_price_tv;
			TextView count_tv_ed;
			RelativeLayout express_area;
			CartViewImageLayout product_image;
			LinearLayout count_tv_area;
			LinearLayout count_ed_area;
			Button minus_btn;
			Button add_btn;
			Button delete_btn;
		}

		/**
		 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
		 * synchronized list is shared by all instances and keeps each URI for the life of the
		 * process.
		 */
		private static class AnimateFirstDisplayListener extends
				SimpleImageLoadingListener {
			final static List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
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
		 * Pairs with registerReciver in onViewCreated and is called from onDestroyView.
		 */
		private void cancleReciver(){
			// 注销广播监听器
			getActivity().unregisterReceiver(myReceiver);
		}
		
		/**
		 * Setting mode to 1 first makes titleRightClick take its leave-edit branch, so the call
		 * always ends in normal mode with the edit button shown.
		 */
		private void changeEdittoRefresh(boolean flag){
			mode = 1;
			titleRightClick(flag);
		}
		
		/**
		 * The receiver accepts this broadcast only from senders holding the app's custom
		 * permission.
		 */
		private void registerReciver(){
			// 实例化intent筛选器
			IntentFilter localIntentFilter = new IntentFilter();

			localIntentFilter.addAction("android.intent.action.MY_BROADCAST_FZO");

			// 注册广播监听器
			getActivity().registerReceiver(myReceiver, localIntentFilter, "com.vellarex.haigou.permission.MY_BROADCAST_FZO", null);
		}
		
		// 登录之后重新加载页面
		public void reInitData() {
		
			// After a login, 100002 reloads the logged-in list, while 100003 replays the request
			// named by statue: the list, the same quantity edit (statue 2, isAdd true and
			// tobuyCountNew 4 resend 5), the delete, or the checkout. Other values send nothing,
			// and currentCode is reset to 0 in every case.
			switch(MyApplication.currentLoginNumber){
			case 100002:
				getDataToServer(true);
				break;
			case 100003:
				if(statue == 1){
					getDataToServer(true);
				}else if(statue == 2){ 
					if(isAdd){
						getEditItemFromServer(true, childArray.get(groupsPosition).get(childsPosition).getOfferItemId(), (tobuyCountNew + 1) +"");
					}else{
						getEditItemFromServer(true, childArray.get(groupsPosition).get(childsPosition).getOfferItemId(), (tobuyCountNew - 1) +"");
					}
				}else if(statue == 3){
					loginDeleteData();
				}else if(statue == 4){
					checkout();
				}
				break;
			}
			
			currentCode = 0;
		}
		
		
		/**
		 *判定是否是选中的fragment
		 */
		@Override
		public void onSelectedFragment(boolean flag) {
			// Selecting the tab shows a waiting dialog and loads the cart 30 ms later through a
			// Handler; the Runnable removes itself after running.
			selectedFragment = flag;
			if(flag){
				showWaitingDialog("数据加载中...");
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						loadData();
						handler.removeCallbacks(this);
					}
				}, 30);
			}		
		}
		
		/**
		 * 按登录状态加载购物车数据
		 */
		private void loadData(){
				// Chooses the logged-out or logged-in list request; both paths go through
				// getCartListFromServer.
				if(!ShoppingCartNewHelper.iSLogined()){
					getCartListFromServer(false);
				}else{
					getCartListFromServer(true);
				}	
		}
				
		private void loginDeleteData(){
			// The id comes from the stored positions, so the delete click must set them first. The
			// body is built before the connectivity check; offline, only a toast is shown.
			SelectedId=childArray.get(groupsPosition).get(childsPosition).getOfferItemId();
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();	
			uploadjson.put("offerItemId", SelectedId);
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				showWaitingDialog("删除中...");
				NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/delete",data_str, DeleteHandler);
			}else{
				showToast("网络连接错误...");
			}
		}
		
		private void checkout(){
			// Builds the checkout body from the current selection and posts it to the v2 checkout
			// endpoint, answered by requestHandler; offline it does nothing.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				checkoutData();	
				showWaitingDialog("正在加载...");
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/checkout", checkout_data_str, requestHandler);	
			}
		}
		
		
		private void loadNetWork(boolean isNetWorkOn){
			// Finds the reload view on first use. Online mode hides the bottom bar and error view
			// until initUi shows content; offline mode shows only the reload view, whose button
			// calls loadData.
			if(mNetWorkErroView == null){
				mNetWorkErroView = (LinearLayout) view.findViewById(R.id.reload_view);
			}
			if(isNetWorkOn){
				mPullToRefreshView.setVisibility(View.VISIBLE);
				empty_view.setVisibility(View.GONE);
				bottom_bar.setVisibility(View.GONE);
				mNetWorkErroView.setVisibility(View.GONE);
			}else{
				bottom_bar.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
				mNetWorkErroView.setVisibility(View.VISIBLE);
				if(mReloadButton == null){
					mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
				}
				mReloadButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			}
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			cancleReciver();
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The login screen's result code is ignored; checkout continues only if the login
			// state now says the user is logged in.
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case FROM_INT:
				if (ShoppingCartNewHelper.iSLogined()) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
					if (UrlUtil.isConnected) {
						checkout();
					} else {
						showToast("请连接网络再试");
					}
				} else {
					showToast("请登陆");
				}
				break;
			default:
				break;
			}
		}
		
		private void checkoutData(){
			// Pairs offerList.get(i) with quantityList.get(i) into CartSyncBean entries, e.g.
			// offer 101 with quantity 2 becomes one entry. statue is set to 4 only when both lists
			// exist; otherwise checkout_data_str stays null.
			checkout_data_str = null;
			JSONArray mCartUploadDataBean = new JSONArray();
			StringWriter out = new StringWriter(); 
			if(offerList != null && quantityList != null){
				for (int i = 0; i < offerList.size() ; i++){
					int offerId = Integer.valueOf(offerList.get(i).toString());
					int quantity = Integer.valueOf(quantityList.get(i).toString());
					mCartUploadDataBean.add(new CartSyncBean(offerId, quantity));
				}
				try {
					mCartUploadDataBean.writeJSONString(out);
				} catch (Exception e) {
					e.printStackTrace();
				}
				checkout_data_str = out.toString();
				Log.e("checkout---", checkout_data_str);
				statue = 4;
			}
		}
}
