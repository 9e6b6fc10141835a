/*
 * Shows one order's details: address, amounts, discounts, products, tracking and return controls,
 * and lets the user cancel or pay. onCreate reads the order id, status and data type from the
 * intent, binds the header, footer and title views, then LoadOrderList requests the paid or unpaid
 * endpoint. The matching Handler parses the reply into fields and lists (initPayData or
 * initNoPayData), and those methods rebuild the header, footer and product rows in
 * mOrderListLayout. The statue field records the last network action so reInitData can repeat it
 * after a 401 reply. Pull-to-refresh and the static isRefresh flag reload the same order.
 */
package com.vellarex.haigou.ui.ordermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.customui.ToPayImagetviewView;
import com.vellarex.haigou.data.beans.CartProductBean;
import com.vellarex.haigou.data.beans.OrderDetailPromotionBean;
import com.vellarex.haigou.data.beans.ProductItem;
import com.vellarex.haigou.data.beans.TrackInfo;
import com.vellarex.haigou.logic.homeview.MyListView;
import com.vellarex.haigou.logic.homeview.PullToRefreshView;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.returngoods.ApplyReturnActivity;
import com.vellarex.haigou.ui.returngoods.ReturnManagerActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.topay.ToPayActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 * 
 */
public class OrderDetailActivity extends BaseListViewActivity implements ControlJumpUtil,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Log tag for the load and type-display error paths.
	 */
	private static final String TAG = "OrderDetailActivity";
	/**
	 * When false, error toasts show the server's "data" text after UrlUtil.ConvertErrorInfo
	 * instead of the raw text.
	 */
	private static final boolean ISDEBUG = false;
	/**
	 * Month-day pattern used only by updateTextTime when the last refresh is more than 24 whole
	 * hours old.
	 */
	private SimpleDateFormat mDateFormat;

	// 最少显示物流数量
	private static final int TRACK_MIN_COUNT = 2;
	// 需要用户登录
	private SharedPreferences mUserCookies = null;
	// 已购买商品列表
	private LinearLayout mOrderListLayout;
	/**
	 * Scratch reference reused by every parse loop; after a parse it points at the last item
	 * built.
	 */
	private ProductItem mProductItem;
	/**
	 * Scratch reference for tracking entries, reused the same way as mProductItem.
	 */
	private TrackInfo mTrackInfo;
	/**
	 * Items from "otherProducts" of a paid order whose productStatus is empty; drawn without a
	 * package card.
	 */
	private List<ProductItem> mProductItemWithoutPkgNum;
	/**
	 * Products of an unpaid order, parsed from the top-level "products" array and created on first
	 * use.
	 */
	private ArrayList<ProductItem> mProductItemNoPayList;
	/**
	 * Items from "otherProducts" whose productStatus is not empty; each is drawn under a tip that
	 * shows that status text.
	 */
	private ArrayList<ProductItem> mProductItemListLack;
	/**
	 * Tracking entries that belong to "otherProducts", shown only when the order has no packages
	 * at all.
	 */
	private ArrayList<TrackInfo> mTrackListItemBeansWithouPk;

	/**
	 * One bean per entry of the paid order's "packages" array, each holding its products and
	 * tracking list.
	 */
	private List<CartProductBean> mCartListWithPkgNum;
	/**
	 * Number of tracking rows each expanded or collapsed adapter shows once its list is longer
	 * than TRACK_MIN_COUNT; one value for all adapters, set by whichever toggle changed last and
	 * reset on pull refresh.
	 */
	private int mCurrentExpressCount = -1;
	private Activity mActivity;
	/**
	 * Display options passed to every image load in this class.
	 */
	DisplayImageOptions options;
	/**
	 * Shared listener that fades in an image the first time its URI loads.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// FooterView
	private LinearLayout mOrderFooterLayout;

	/**
	 * Footer amount views; the init methods fill each with "￥" plus the server value, or "￥0.0"
	 * when the value is empty.
	 */
	private TextView mTotalPriceTextView;
	private TextView mTotalSalePriceTextView;
	private TextView mTotalFreightPriceTextView;
	private TextView mTotalTariffPriceTextView;
	private TextView mPayPriceTextView;
	private TextView mOrderTimeTextView;
	private TextView mRedCardTextView;
	private TextView mUserCouponTextView;
	private TextView mPromotionTextView;
	/**
	 * Containers that get one inflated row per red packet, coupon or promotion entry when detailed
	 * discounts are shown.
	 */
	private LinearLayout mRedCardRelatvieDetailLayout;
	private LinearLayout mUserCouponRelativeDetailLayout;
	private LinearLayout mUserPromotionDetailRelative;
	/**
	 * Summary rows for the combined discount and for the red packet, coupon and promotion totals.
	 */
	private RelativeLayout mYouHuiLinearLayout, mRedCardRelativeLayout, mUserCouponRelativeLayout,
			mUserPromotionRelativeLayout;
	/**
	 * Divider views shown and hidden together with the row above them.
	 */
	private TextView mYouhuiLine;
	private TextView mPromotionLine;
	private TextView mUserCouponLine;
	private TextView mRedCardLine;
	private TextView mPayButtonLine, mTypeNameLine;
	// HearderView
	private RelativeLayout mOrderHeaderLayout;

	/**
	 * Header view that shows the order type logo when the server sends one.
	 */
	private ToPayImagetviewView mOrderDetailTypeImageView;
	private TextView mOrderDetailOtherTypeTexitVew;
	private TextView mOrderStatusTextView;
	private TextView mZhiYouShipperTextView;

	private TextView mOrderNumberTextView;
	private TextView mAddressTextView;
	private TextView mPersonNameTextView;
	private TextView mPhoneNumberTextView;

	/**
	 * Type logo URL, type name and shipper text from the response; isShowOrderType decides which
	 * of them appear.
	 */
	private String mOrderTypeLogo;
	private Button mToPayButton;
	private String mOrderTypeName;
	private String mOrderZhiyouName;
	private long mOrderTime;

	// TitleBar
	private TitleBar mTitleBar;

	/**
	 * Taken from the intent, then replaced by the response "id"; used in the load, cancel and pay
	 * calls and the browse reports.
	 */
	private String mOrderId;
	/**
	 * Taken from the intent, then replaced by the response "state"; 0 shows pay and cancel, 1
	 * shows the paid discount rows, 3 and 4 show the closed look.
	 */
	private int mOrderState;
	/**
	 * Order number shown in the header.
	 */
	private String mOrderNum;
	private String mTotalPrice;
	private String mTotalSalePrice;
	private String mTotalFreight;
	private String mTotalTariff;
	private String mPayPrice;
	private String mUserAddress;
	private String mUserName;
	private String mUserPhoneNum;

	/**
	 * Red packet, coupon and promotion totals; they keep their old value when the next response
	 * lacks the key.
	 */
	private String mUserCoupon;
	private String mRedCard;
	private String mPromotion;

	/**
	 * Discount entries for the detailed view; each list is created on first use and cleared before
	 * refill.
	 */
	private List<OrderDetailPromotionBean> couponList, promotionsList, redPacketList;

	// 是否显示优惠明细
	private boolean isShowPromotionsDetail;
	/**
	 * True when a paid order has no packages, so the unpackaged items get their own tracking block
	 * instead of the handling tip.
	 */
	private boolean isAllNoPK;
	/**
	 * Cart table service; its data is deleted at the start of each parse.
	 */
	private CartDBNewService dbService;

	// 数据类型
	private int mDataType;
	/**
	 * Pull-to-refresh container; the handlers end its refresh through updateTextTime.
	 */
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Time in ms of the last successful load, kept in preferences; 0 means none recorded.
	 */
	private long mUpdateDateTime;
	private SharedPreferences mPreferences;
	/**
	 * Used both as the preferences file name and as the key of the stored time.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_detail_update_times";
	/**
	 * Set false in onCreate; when something sets it true, the next onResume reloads once and
	 * clears it.
	 */
	public static Boolean isRefresh;

	/**
	 * Views are bound before LoadOrderList because the reply handlers write straight into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_view_new);

		// Login cookie preferences, opened here and held for the activity's lifetime.
		mUserCookies = this.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);

		// 显示物流信息个数
		mCurrentExpressCount = TRACK_MIN_COUNT;

		// Created once per activity; only the refresh label uses it.
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mActivity = this;

		dbService = new CartDBNewService(this);

		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Cleared so a flag left set by an earlier screen does not cause a second load in the
		// first onResume.
		isRefresh = false;
		// Creates the packages, unpackaged and lacking lists before any reply can arrive.
		initArrayList();
		Intent intent = getIntent();
		// Missing extras default to 0, so an intent without "dataType" loads the unpaid endpoint.
		if (intent != null) {
			mOrderId = intent.getStringExtra("orderId");
			mOrderState = intent.getIntExtra("orderStatus", 0);
			mDataType = intent.getIntExtra("dataType", 0);// 0 代表未付款 ，1
															// 已付款
		}

		mOrderHeaderLayout = (RelativeLayout) findViewById(R.id.order_header_view);
		mOrderFooterLayout = (LinearLayout) findViewById(R.id.order_footer_view);
		// Footer, header and title bar must all be bound before changeShowByOrderState or
		// isShowOrderType run.
		initFooterView();
		initHeaderView();
		initTitleBar();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mOrderListLayout = (LinearLayout) findViewById(R.id.order_list);

		// Read now so the first refresh label can say how long ago this order screen last loaded.
		mUpdateDateTime = getUpdateDateTime();

		// 加载数据
		UrlUtil.isConnected = NetUtil.isNetworkConnected(OrderDetailActivity.this);
		// Offline, nothing is requested and the header and footer stay as the layout defines until
		// a refresh succeeds.
		if (UrlUtil.isConnected) {
			LoadOrderList();
		}
	}

	/**
	 * Sets the cancel button, pay button and discount rows from mOrderState; only state 1 uses the
	 * paid discount display, and states other than 0, 1, 3 and 4 change nothing.
	 */
	private void changeShowByOrderState() {

		switch (mOrderState) {
		case 0:// 去支付
			mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_CANCLE_ORDER);
			mToPayButton.setVisibility(View.VISIBLE);
			mPayButtonLine.setVisibility(View.VISIBLE);
			mPayButtonLine.setVisibility(View.VISIBLE);
			showYouhuiDetail(false);
			break;
		case 1:// 不需要按钮
			mPayButtonLine.setVisibility(View.GONE);
			mToPayButton.setVisibility(View.GONE);
			mPayButtonLine.setVisibility(View.GONE);
			showYouhuiDetail(true);
			break;
		case 3:// 已关闭
			showYouhuiDetail(false);
			mPayButtonLine.setVisibility(View.GONE);
			mPayButtonLine.setVisibility(View.GONE);
			mToPayButton.setVisibility(View.GONE);
			break;
		case 4:
			mPayButtonLine.setVisibility(View.GONE);
			mToPayButton.setVisibility(View.GONE);
			mPayButtonLine.setVisibility(View.GONE);
			showYouhuiDetail(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the three discount totals only when their keys exist, so an absent key keeps the value
	 * from an earlier load. Each present array clears its list and adds one bean per entry from
	 * "name" and "discount"; e.g. "coupons" with two entries gives two beans in couponList.
	 */
	private void getPromotionsDetail(JSONObject dataString_obj) {
		if (dataString_obj.has("redPacketsPrice"))
			mRedCard = JsonHelper.getString(dataString_obj, "redPacketsPrice");

		if (dataString_obj.has("couponsPrice"))
			mUserCoupon = JsonHelper.getString(dataString_obj, "couponsPrice");
		if (dataString_obj.has("promotionsPrice"))
			mPromotion = JsonHelper.getString(dataString_obj, "promotionsPrice");

		if (dataString_obj.has("redPackets")) {
			JSONArray redPackets_list = null;
			try {
				redPackets_list = dataString_obj.getJSONArray("redPackets");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int redPackets_list_length = redPackets_list.length();
			if (redPacketList == null)
				redPacketList = new ArrayList<OrderDetailPromotionBean>();
			else
				redPacketList.clear();
			for (int m = 0; m < redPackets_list_length; m++) {
				OrderDetailPromotionBean redPacketBean = new OrderDetailPromotionBean();
				JSONObject redPacketObj = JsonHelper.getJSONObject(redPackets_list, m);
				redPacketBean.setName(JsonHelper.getString(redPacketObj, "name"));
				redPacketBean.setPrice(JsonHelper.getString(redPacketObj, "discount"));
				redPacketList.add(redPacketBean);
			}
		}

		if (dataString_obj.has("coupons")) {
			JSONArray coupons_list = null;
			try {
				coupons_list = dataString_obj.getJSONArray("coupons");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int coupons_list_length = coupons_list.length();
			if (couponList == null)
				couponList = new ArrayList<OrderDetailPromotionBean>();
			else
				couponList.clear();
			for (int n = 0; n < coupons_list_length; n++) {
				OrderDetailPromotionBean couponBean = new OrderDetailPromotionBean();
				JSONObject redPacketObjObj = JsonHelper.getJSONObject(coupons_list, n);
				couponBean.setName(JsonHelper.getString(redPacketObjObj, "name"));
				couponBean.setPrice(JsonHelper.getString(redPacketObjObj, "discount"));
				couponList.add(couponBean);
			}
		}

		if (dataString_obj.has("promotions")) {
			JSONArray promotions_list = null;
			try {
				promotions_list = dataString_obj.getJSONArray("promotions");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int promotions_list_length = promotions_list.length();
			if (promotionsList == null)
				promotionsList = new ArrayList<OrderDetailPromotionBean>();
			else
				promotionsList.clear();
			for (int x = 0; x < promotions_list_length; x++) {
				OrderDetailPromotionBean youHuiBean = new OrderDetailPromotionBean();
				JSONObject youHuiObj = JsonHelper.getJSONObject(promotions_list, x);
				youHuiBean.setName(JsonHelper.getString(youHuiObj, "name"));
				youHuiBean.setPrice(JsonHelper.getString(youHuiObj, "discount"));
				promotionsList.add(youHuiBean);
			}
		}
	}

	/**
	 * When isPaid is true, the red packet, coupon and promotion rows show for non-empty totals
	 * (e.g. mRedCard "5" gives "-￥5") and the combined discount row is hidden. When isPaid is
	 * false, only the combined row from mTotalSalePrice shows.
	 */
	private void showYouhuiDetail(boolean isPaid) {
		if (isPaid) {
			if (!TextUtils.isEmpty(mRedCard)) {
				mRedCardRelativeLayout.setVisibility(View.VISIBLE);
				mRedCardLine.setVisibility(View.VISIBLE);
				mRedCardTextView.setText("-￥" + mRedCard);
			} else {
				mRedCardRelativeLayout.setVisibility(View.GONE);
				mRedCardLine.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mUserCoupon)) {
				mUserCouponRelativeLayout.setVisibility(View.VISIBLE);
				mUserCouponTextView.setText("-￥" + mUserCoupon);
				mUserCouponLine.setVisibility(View.VISIBLE);
			} else {
				mUserCouponRelativeLayout.setVisibility(View.GONE);
				mUserCouponLine.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mPromotion)) {
				mUserPromotionRelativeLayout.setVisibility(View.VISIBLE);
				mPromotionTextView.setText("-￥" + mPromotion);
				mPromotionLine.setVisibility(View.VISIBLE);
			} else {
				mUserPromotionRelativeLayout.setVisibility(View.GONE);
				mPromotionLine.setVisibility(View.GONE);
			}

			mYouHuiLinearLayout.setVisibility(View.GONE);
			mYouhuiLine.setVisibility(View.GONE);

			// Detailed mode hides the three summary rows and fills each detail container instead;
			// removeAllViews keeps a reload from adding the rows a second time.
			if (isShowPromotionsDetail) {
				// 先隐藏优惠清单
				mPromotionLine.setVisibility(View.GONE);
				mUserCouponLine.setVisibility(View.GONE);
				mRedCardLine.setVisibility(View.GONE);
				mRedCardRelativeLayout.setVisibility(View.GONE);
				mUserCouponRelativeLayout.setVisibility(View.GONE);
				mUserPromotionRelativeLayout.setVisibility(View.GONE);

				LayoutInflater inflater = LayoutInflater.from(this);
				// An empty or null list leaves its detail container as it was.
				if (redPacketList != null && redPacketList.size() > 0) {
					mRedCardRelatvieDetailLayout.setVisibility(View.VISIBLE);
					mRedCardRelatvieDetailLayout.removeAllViews();
					for (int i = 0; i < redPacketList.size(); i++) {
						OrderDetailPromotionBean redPacketBean = redPacketList.get(i);
						LinearLayout layoutPromotion = (LinearLayout) inflater
								.inflate(R.layout.bl_order_detail_youhui_item, null);
						TextView tv1 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title);
						tv1.setText("" + redPacketBean.getName());
						TextView tv2 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_value);
						TextView title_tv = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title_type);
						title_tv.setText("红         包：");
						tv2.setText("-￥" + redPacketBean.getPrice());
						// 5 px top padding separates the stacked entry rows.
						layoutPromotion.setPadding(0, 5, 0, 0);
						mRedCardRelatvieDetailLayout.addView(layoutPromotion);
					}
				}

				if (couponList != null && couponList.size() > 0) {
					mUserCouponRelativeDetailLayout.setVisibility(View.VISIBLE);
					mUserCouponRelativeDetailLayout.removeAllViews();
					for (int i = 0; i < couponList.size(); i++) {
						OrderDetailPromotionBean couponBean = couponList.get(i);
						LinearLayout layoutPromotion = (LinearLayout) inflater
								.inflate(R.layout.bl_order_detail_youhui_item, null);
						TextView tv1 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title);
						tv1.setText("" + couponBean.getName());
						TextView tv2 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_value);
						tv2.setText("-￥" + couponBean.getPrice());
						TextView title_tv = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title_type);
						title_tv.setText("优  惠  券：");
						layoutPromotion.setPadding(0, 5, 0, 0);
						mUserCouponRelativeDetailLayout.addView(layoutPromotion);
					}
				}

				if (promotionsList != null && promotionsList.size() > 0) {
					mUserPromotionDetailRelative.setVisibility(View.VISIBLE);
					mUserPromotionDetailRelative.removeAllViews();
					for (int i = 0; i < promotionsList.size(); i++) {
						OrderDetailPromotionBean couponBean = promotionsList.get(i);
						LinearLayout layoutPromotion = (LinearLayout) inflater
								.inflate(R.layout.bl_order_detail_youhui_item, null);
						TextView tv1 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title);
						tv1.setText("" + couponBean.getName());
						TextView tv2 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_value);
						tv2.setText("-￥" + couponBean.getPrice());
						TextView title_tv = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title_type);
						title_tv.setText("优惠政策：");
						layoutPromotion.setPadding(0, 5, 0, 0);
						mUserPromotionDetailRelative.addView(layoutPromotion);
					}
				}
			}

		} else {
			if (!TextUtils.isEmpty(mTotalSalePrice)) {
				mYouhuiLine.setVisibility(View.VISIBLE);
				mYouHuiLinearLayout.setVisibility(View.VISIBLE);
				mTotalSalePriceTextView.setText("-￥" + mTotalSalePrice);
			} else {
				mYouhuiLine.setVisibility(View.GONE);
				mYouHuiLinearLayout.setVisibility(View.GONE);
			}
			mPromotionLine.setVisibility(View.GONE);
			mUserCouponLine.setVisibility(View.GONE);
			mRedCardLine.setVisibility(View.GONE);
			mRedCardRelativeLayout.setVisibility(View.GONE);
			mUserCouponRelativeLayout.setVisibility(View.GONE);
			mUserPromotionRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Left button closes the screen; the right button, given the cancel style in state 0, starts
	 * the cancel flow.
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("订单详情", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new com.vellarex.haigou.ui.TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View layout, final TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					OrderDetailActivity.this.finish();
					break;
				case CHILD_RIGHT_BUTTON:

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("orderId", mOrderNum);
					UrlUtil.isConnected = NetUtil.isNetworkConnected(OrderDetailActivity.this);
					if (UrlUtil.isConnected) {
						// Recorded before the request so reInitData can repeat the cancel after a
						// 401 reply.
						statue = cancleOrder;
						CancelOrder();
					} else {
						showToast("无网络连接....");
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Ends the browse record that onResume begins for the same order path.
	 */
	@Override
	protected void onPause() {
		ReportDataUtil.updataBrowse(this, "end", "/order/detail/" + mOrderId);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Asks for confirmation; only the positive button goes on to send the cancel request, and the
	 * negative button just closes the dialog.
	 */
	private void CancelOrder() {
		AlertDialog.Builder ab = new AlertDialog.Builder(OrderDetailActivity.this);
		ab.setMessage("您确认取消订单吗？");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancleOrder();
			}
		});
		ab.setNegativeButton("取消", null);
		ab.create().show();
	}

	/**
	 * Checks the network again because the dialog may have stayed open; sends an empty POST to
	 * v2/order/cancel/{mOrderId} and handles the reply in CancelOrderHandler.
	 */
	private void cancleOrder() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(OrderDetailActivity.this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("正在加载...");
			HashMap<String, String> map = new HashMap<String, String>();
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/order/cancel/" + mOrderId, map,
					CancelOrderHandler);
			// The click is reported as soon as the request is queued, before its result is known.
			ReportDataUtil.updataClick(this, "pay_cancel_order", mOrderId, null, null);
		} else {
			showToast("无网络连接....");
		}
	}

	/**
	 * mProductItemNoPayList and mTrackListItemBeansWithouPk are created later by the parsers that
	 * use them.
	 */
	private void initArrayList() {
		mCartListWithPkgNum = new ArrayList<CartProductBean>();
		mProductItemWithoutPkgNum = new ArrayList<ProductItem>();
		mProductItemListLack = new ArrayList<ProductItem>();
	}

	/**
	 * currentCode holds the code of the last reply; 401 means the session needs handling, so
	 * reInitData runs instead of a normal reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/order/detail/" + mOrderId);
		if (currentCode == 401) {
			reInitData();
		} else {
			if (isRefresh) {
				isRefresh = false;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					try {
						LoadOrderList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Values stored in statue so reInitData knows which request to repeat.
	 */
	private final int cancleOrder = 1;
	private final int LoadOrder = 2;
	private int statue = 0;

	/**
	 * Uses the UrlUtil.isConnected value the caller last stored rather than checking the network
	 * itself; reInitData calls it without a fresh check.
	 */
	private void LoadOrderList() {
		statue = LoadOrder;
		if (UrlUtil.isConnected) {
			showWaitingDialog("加载中...");
			// The endpoint and handler pair decides which parser runs: paid goes to initPayData,
			// unpaid to initNoPayData.
			if (mDataType == 1) {
				NetUtil.downloadString(UrlUtil.Endpoint + "v2/order/paid/" + mOrderId, null,
						requestHandlerForPay);
			} else if (mDataType == 0) {
				NetUtil.downloadString(UrlUtil.Endpoint + "v2/order/unpaid/" + mOrderId, null,
						requestHandlerForNopay);
			} else {
				Log.e(TAG, "LoadOrderList erro");
			}
		} else {
			dismissWaitingDialog();
		}
	}

	/**
	 * 已经支付数据类型
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initPayData(String jsonString) throws JSONException {
		// Cart table is cleared before parsing, every time a paid order loads.
		dbService.deleteAllData();

		// 1、解析订单数据
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		// The reply's "data" field holds a JSON string, so it is parsed a second time.
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		// Common fields and discounts are read before the UI is built, since
		// changeShowByOrderState and showYouhuiDetail use them.
		initCommonJson(dataString_obj);
		getPromotionsDetail(dataString_obj);
		// Cleared so a reload replaces the packages instead of adding to them.
		if (mCartListWithPkgNum == null) {
			mCartListWithPkgNum = new ArrayList<CartProductBean>();
		} else {
			mCartListWithPkgNum.clear();
		}

		// Each package becomes a bean with its id, packageNumber, products and tracking entries.
		JSONArray itemArray = JsonHelper.getJSONArray(dataString_obj, "packages");
		if (itemArray != null && itemArray.length() > 0) {
			for (int i = 0; i < itemArray.length(); i++) {
				CartProductBean mItemBean = new CartProductBean();
				JSONObject itemsObj = JsonHelper.getJSONObject(itemArray, i);
				mItemBean.setId(JsonHelper.getString(itemsObj, "id"));
				mItemBean.setPackageNumber(JsonHelper.getString(itemsObj, "packageNumber"));

				// item
				JSONArray productItemArray = JsonHelper.getJSONArray(itemsObj, "products");
				ArrayList<ProductItem> mProductItemList = new ArrayList<ProductItem>();
				if (productItemArray != null && productItemArray.length() > 0) {
					for (int j = 0; j < productItemArray.length(); j++) {
						// Packaged products carry the refund fields the return controls use, but
						// not productStatus.
						mProductItem = new ProductItem();
						JSONObject productItemsObj = JsonHelper.getJSONObject(productItemArray, j);
						mProductItem.setProductId(JsonHelper.getString(productItemsObj, "id"));
						mProductItem.setName(JsonHelper.getString(productItemsObj, "name"));
						mProductItem.setPrice(JsonHelper.getString(productItemsObj, "price"));
						mProductItem.setPhoto(JsonHelper.getString(productItemsObj, "photo"));
						mProductItem.setCurrency(JsonHelper.getString(productItemsObj, "currency"));
						mProductItem.setOption1(JsonHelper.getString(productItemsObj, "option1"));
						mProductItem.setOption2(JsonHelper.getString(productItemsObj, "option2"));
						mProductItem.setOption1Value(JsonHelper.getString(productItemsObj,
								"option1Value"));
						mProductItem.setOption2Value(JsonHelper.getString(productItemsObj,
								"option2Value"));
						mProductItem.setQuantity(JsonHelper.getInt(productItemsObj, "quantity"));
						mProductItem.setTotalWeight(JsonHelper.getString(productItemsObj,
								"totalWeight"));
						mProductItem.setActive(JsonHelper.getBoolean(productItemsObj, "isActive"));
						mProductItem.setSpecil(JsonHelper.getBoolean(productItemsObj, "special"));
						mProductItem.setSupplierLogo(JsonHelper.getString(productItemsObj,
								"supplierLogoUrl"));

						mProductItem.setRefundCode(JsonHelper.getInt(productItemsObj, "refundCode"));
						mProductItem.setCanRefund(JsonHelper
								.getBoolean(productItemsObj, "canRefund"));
						mProductItem.setRefundDescription(JsonHelper.getString(productItemsObj,
								"refundDescription"));
						mProductItem.setOrderItemId(JsonHelper.getString(productItemsObj,
								"orderItemId"));
						mProductItemList.add(mProductItem);
					}
				}
				// expressInfos
				JSONArray expressArray = JsonHelper.getJSONArray(itemsObj, "expressInfos");
				ArrayList<TrackInfo> mTrackListItemBeans = new ArrayList<TrackInfo>();
				// The tracking list is attached only when the package has at least one entry.
				if (expressArray != null && expressArray.length() > 0) {
					for (int k = 0; k < expressArray.length(); k++) {
						mTrackInfo = new TrackInfo();
						JSONObject trackInfoObj = JsonHelper.getJSONObject(expressArray, k);
						// Server time is ms since the epoch, shown as "yyyy-MM-dd HH:mm:ss".
						mTrackInfo.setTime(formateDate(JsonHelper.getLong(trackInfoObj, "time")));
						mTrackInfo.setDescription(JsonHelper.getString(trackInfoObj, "description"));
						mTrackListItemBeans.add(mTrackInfo);
					}
					mItemBean.setExpressInfoArrayList(mTrackListItemBeans);
				}
				mItemBean.setProductArrayList(mProductItemList);
				mCartListWithPkgNum.add(mItemBean);
			}
		}

		// Both lists are cleared so a reload with fewer items leaves no stale rows.
		if (mProductItemWithoutPkgNum == null) {
			mProductItemWithoutPkgNum = new ArrayList<ProductItem>();
		} else {
			mProductItemWithoutPkgNum.clear();
		}

		if (mTrackListItemBeansWithouPk == null) {
			mTrackListItemBeansWithouPk = new ArrayList<TrackInfo>();
		} else {
			mTrackListItemBeansWithouPk.clear();
		}
		JSONObject dataStringNoPk = JsonHelper.getJSONObject(dataString_obj, "otherProducts");
		JSONArray productItemArrayWithoutPk = JsonHelper.getJSONArray(dataStringNoPk, "products");

		// Cleared before the split below refills it.
		if (mProductItemListLack == null) {
			mProductItemListLack = new ArrayList<ProductItem>();
		} else {
			mProductItemListLack.clear();
		}
		// Tracking for the unpackaged part is read only when "otherProducts" has at least one
		// product.
		if (productItemArrayWithoutPk != null && productItemArrayWithoutPk.length() > 0) {
			for (int j = 0; j < productItemArrayWithoutPk.length(); j++) {
				mProductItem = new ProductItem();
				JSONObject productItemsObj = JsonHelper.getJSONObject(productItemArrayWithoutPk, j);
				mProductItem.setProductId(JsonHelper.getString(productItemsObj, "id"));
				mProductItem.setName(JsonHelper.getString(productItemsObj, "name"));
				mProductItem.setPrice(JsonHelper.getString(productItemsObj, "price"));
				mProductItem.setPhoto(JsonHelper.getString(productItemsObj, "photo"));
				mProductItem.setCurrency(JsonHelper.getString(productItemsObj, "currency"));
				mProductItem.setOption1(JsonHelper.getString(productItemsObj, "option1"));
				mProductItem.setOption2(JsonHelper.getString(productItemsObj, "option2"));
				mProductItem
						.setOption1Value(JsonHelper.getString(productItemsObj, "option1Value"));
				mProductItem
						.setOption2Value(JsonHelper.getString(productItemsObj, "option2Value"));
				mProductItem.setQuantity(JsonHelper.getInt(productItemsObj, "quantity"));
				mProductItem.setTotalWeight(JsonHelper.getString(productItemsObj, "totalWeight"));
				mProductItem.setActive(JsonHelper.getBoolean(productItemsObj, "isActive"));
				mProductItem.setSpecil(JsonHelper.getBoolean(productItemsObj, "special"));
				mProductItem.setSupplierLogo(JsonHelper.getString(productItemsObj, "supplierLogoUrl"));
				mProductItem.setProductStatus(JsonHelper
						.getString(productItemsObj, "productStatus"));
				mProductItem.setRefundCode(JsonHelper.getInt(productItemsObj, "refundCode"));
				mProductItem.setCanRefund(JsonHelper.getBoolean(productItemsObj, "canRefund"));
				mProductItem.setRefundDescription(JsonHelper.getString(productItemsObj,
						"refundDescription"));
				mProductItem.setOrderItemId(JsonHelper.getString(productItemsObj, "orderItemId"));
				// Split by productStatus: an item with empty status goes to the unpackaged list,
				// and an item with a status goes to the lacking list, where the status text
				// becomes its tip.
				if (TextUtils.isEmpty(mProductItem.getProductStatus())) {
					mProductItemWithoutPkgNum.add(mProductItem);
				} else {
					mProductItemListLack.add(mProductItem);
				}
			}
			// expressInfos
			JSONArray expressArray = JsonHelper.getJSONArray(dataStringNoPk, "expressInfos");
			if (expressArray != null && expressArray.length() > 0) {
				for (int k = 0; k < expressArray.length(); k++) {
					mTrackInfo = new TrackInfo();
					JSONObject trackInfoObj = JsonHelper.getJSONObject(expressArray, k);
					mTrackInfo.setTime(formateDate(JsonHelper.getLong(trackInfoObj, "time")));
					mTrackInfo.setDescription(JsonHelper.getString(trackInfoObj, "description"));
					mTrackListItemBeansWithouPk.add(mTrackInfo);
				}
			}
		}

		// Builds the screen from the fields just parsed.
		initOrderPaidUi();
	}

	/**
	 * New formatter per call, using the device's default time zone.
	 */
	private String formateDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	/**
	 * Shows the order type before the shared header and footer setup; a closed state (3 or 4) then
	 * overrides the type display with the closed text.
	 */
	private void initOrderPaidUi() {
		isShowOrderType(mOrderTypeLogo, mOrderTypeName, mOrderZhiyouName);
		initHeaderAndFooterUi();
		if (mOrderState == 4 || mOrderState == 3) {// 交易关闭
			mOrderStatusTextView.setVisibility(View.VISIBLE);
			mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
			mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
			mOrderStatusTextView.setText("订单已关闭");
			mOrderDetailTypeImageView.setVisibility(View.GONE);
			mTypeNameLine.setVisibility(View.VISIBLE);
			mZhiYouShipperTextView.setVisibility(View.GONE);
		} else {
			mOrderStatusTextView.setVisibility(View.GONE);
		}
		if (mOrderListLayout != null) {
			if (mOrderListLayout.getChildCount() > 0)
				mOrderListLayout.removeAllViews();
		}
		// The branches are checked in this order. With packages and no unpackaged or out-of-stock
		// item, only packages are drawn. With no packages, unpackaged and out-of-stock items are
		// drawn with their own tracking (isAllNoPK true). With both, packages come first, and the
		// unpackaged part shows the "正在处理" tip instead of tracking. With nothing at all, the
		// list stays empty.
		if (mCartListWithPkgNum.size() > 0 && mProductItemWithoutPkgNum.size() <= 0
				&& mProductItemListLack.size() <= 0) {
			loadOrderListWithPk();
		} else if (mCartListWithPkgNum.size() <= 0
				&& (mProductItemWithoutPkgNum.size() > 0 || mProductItemListLack.size() > 0)) {
			// With no packages, the unpackaged items show their own tracking.
			isAllNoPK = true;
			loadOrderListWithoutPk();
		} else if (mCartListWithPkgNum.size() > 0
				&& (mProductItemWithoutPkgNum.size() > 0 || mProductItemListLack.size() > 0)) {
			// With packages present, the unpackaged part shows the handling tip instead of
			// tracking.
			isAllNoPK = false;
			loadOrderListWithPk();
			loadOrderListWithoutPk();
		}
	}

	/**
	 * Adds one tip row with the lack icon and the given text (a product's productStatus), 5 dp
	 * below the row above.
	 */
	private void loadTipsLayoutLack(LayoutInflater inflater, String name) {
		LinearLayout layoutTipLack = (LinearLayout) inflater.inflate(R.layout.bl_tip_layout_top, null);
		ImageView mTipImage = (ImageView) layoutTipLack.findViewById(R.id.tip_image);
		TextView mTipText = (TextView) layoutTipLack.findViewById(R.id.tip_text);
		mTipImage.setImageDrawable(getResources().getDrawable(R.drawable.bl_product_lack));
		mTipText.setText(name);
		mTipText.setTextColor(getResources().getColor(R.color.return_button_diable));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, dip2px(this, 5), 0, 0);
		layoutTipLack.setLayoutParams(lp);
		mOrderListLayout.addView(layoutTipLack);
	}

	/**
	 * Adds one tip row with the handling icon and the fixed "正在处理" text in black.
	 */
	private void loadTipsLayoutHandle(LayoutInflater inflater) {
		LinearLayout layoutTipHandle = (LinearLayout) inflater.inflate(R.layout.bl_tip_layout_top, null);
		ImageView mTipImage = (ImageView) layoutTipHandle.findViewById(R.id.tip_image);
		TextView mTipText = (TextView) layoutTipHandle.findViewById(R.id.tip_text);
		mTipImage.setImageDrawable(getResources().getDrawable(R.drawable.bl_order_handling));
		mTipText.setText("正在处理");
		mTipText.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, dip2px(this, 5), 0, 0);
		layoutTipHandle.setLayoutParams(lp);
		mOrderListLayout.addView(layoutTipHandle);
	}

	/**
	 * Lacking items go first, each with its own tip. Unpackaged items follow under either the
	 * handling tip (mixed order) or a tracking block (no packages). isHasExpress tells
	 * addProductItemToLayout not to reset the list's margins.
	 */
	private void loadOrderListWithoutPk() {
		LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);

		addProductItemToLayout(mProductItemListLack, true, inflater, false, true);

		if (mProductItemWithoutPkgNum != null && mProductItemWithoutPkgNum.size() > 0) {
			boolean isHasExpress = false;
			if (!isAllNoPK) {
				loadTipsLayoutHandle(inflater);
			} else {
				// 处理物流信息
				if (mTrackListItemBeansWithouPk != null && mTrackListItemBeansWithouPk.size() > 0) {
					isHasExpress = true;
					LinearLayout layout = (LinearLayout) inflater.inflate(
							R.layout.bl_express_layout_top_without_pk, null);
					MyListView mExpressInfoListView = (MyListView) layout
							.findViewById(R.id.express_info_listview);
					ToggleButton mExpressButton = (ToggleButton) layout.findViewById(R.id.toggleButton);

					final ExpressInforAdapter expressAdapter = new ExpressInforAdapter(OrderDetailActivity.this,
							mTrackListItemBeansWithouPk);
					mExpressInfoListView.setAdapter(expressAdapter);
					mExpressButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
							// Checked shows every entry; unchecked goes back to TRACK_MIN_COUNT,
							// e.g. 5 entries show 2 rows, then 5 when checked.
							if (isChecked) {
								mCurrentExpressCount = mTrackListItemBeansWithouPk.size();
							} else {
								mCurrentExpressCount = TRACK_MIN_COUNT;
							}
							expressAdapter.notifyDataSetChanged();
						}
					});
					// The toggle is shown only for more than TRACK_MIN_COUNT entries; otherwise
					// its listener is removed and the adapter shows the whole short list.
					if (mTrackListItemBeansWithouPk != null
							&& mTrackListItemBeansWithouPk.size() > TRACK_MIN_COUNT) {
						mExpressButton.setVisibility(View.VISIBLE);
					} else {
						mExpressButton.setVisibility(View.GONE);
						mExpressButton.setOnCheckedChangeListener(null);
					}

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, dip2px(this, 5), 0, 0);
					layout.setLayoutParams(lp);
					// Tracking block is added before the unpackaged product rows so it sits above
					// them.
					mOrderListLayout.addView(layout);
				}
			}
			addProductItemToLayout(mProductItemWithoutPkgNum, false, inflater, isHasExpress, true);
		}
	}

	// 给布局添加显示商品信息
	private void addProductItemToLayout(List<ProductItem> list, boolean isLackList,
			LayoutInflater inflater, boolean isHadExpress, boolean isPaid) {
		// Inflates one row per item and appends it to mOrderListLayout. isLackList puts a tip
		// above each item and hides its divider; isPaid turns on the return controls. When
		// isHadExpress is false, the list container itself gets 5 dp margins on every side, even
		// for an empty list.
		if (list != null && list.size() > 0) {
			for (int m = 0; m < list.size(); m++) {
				final ProductItem pb = list.get(m);
				// 去没货但是还支持继续布局
				if (isLackList)
					loadTipsLayoutLack(inflater, pb.getProductStatus());
				if (pb != null) {
					LinearLayout layoutProduct = (LinearLayout) inflater.inflate(
							R.layout.bl_order_detail_product_item_nopay, null);
					LinearLayout optionLayout1 = (LinearLayout) layoutProduct.findViewById(R.id.sku_1);
					LinearLayout optionLayout2 = (LinearLayout) layoutProduct.findViewById(R.id.sku_2);
					TextView mProductName = (TextView) layoutProduct.findViewById(R.id.childText);
					TextView mOptionTitle1 = (TextView) layoutProduct.findViewById(R.id.option1_title);
					TextView mOptionTitle2 = (TextView) layoutProduct.findViewById(R.id.option2_title);
					TextView mOptionValue1 = (TextView) layoutProduct.findViewById(R.id.option1_tv);
					TextView mOptionValue2 = (TextView) layoutProduct.findViewById(R.id.option2_tv);
					TextView mProductCount = (TextView) layoutProduct.findViewById(R.id.count_tv);
					TextView mProductPrice = (TextView) layoutProduct.findViewById(R.id.price_tv);
					TextView mProductLine = (TextView) layoutProduct
							.findViewById(R.id.order_detail_withoutpk_line);
					TextView mTotalWeight = (TextView) layoutProduct.findViewById(R.id.weight_value);
					FormSiteLogo logo = (FormSiteLogo) layoutProduct
							.findViewById(R.id.product_supplier_logo);
					ImageView mProductImage = (ImageView) layoutProduct
							.findViewById(R.id.product_image);
					TextView mReturnApplaytButton = null;
					mReturnApplaytButton = (TextView) layoutProduct.findViewById(R.id.apply_return);
					TextView mReturnBeginButton = null;
					mReturnBeginButton = (TextView) layoutProduct.findViewById(R.id.begin_return);
					TextView view1 = null;
					view1 = (TextView) layoutProduct.findViewById(R.id.return_goods_content);

					// Divider shows between normal rows only; it is hidden under the last row and
					// under every lacking row.
					if (isLackList) {
						mProductLine.setVisibility(View.INVISIBLE);
					} else {
						if (m == list.size() - 1) {
							mProductLine.setVisibility(View.INVISIBLE);
						} else {
							mProductLine.setVisibility(View.VISIBLE);
						}
					}

					imageLoader.displayImage(pb.getPhoto(), mProductImage, options,
							animateFirstListener);

					imageLoader.displayImage(pb.getSupplierLogo(), logo, options,
							animateFirstListener);
					boolean isSpecial = pb.isSpecil();
					boolean isActive = pb.isActive();
					// Clicking the row opens the product page, or shows a toast if the product is
					// inactive or the device is offline.
					productImageOnclick(isSpecial, isActive, layoutProduct, pb.getProductId());
					mProductName.setText(pb.getName());
					String title1 = pb.getOption1();
					String title2 = pb.getOption2();
					String value1 = pb.getOption1Value();
					String value2 = pb.getOption2Value();
					// An option row is shown only when both its title and its value are non-empty.
					if (TextUtils.isEmpty(title1) || TextUtils.isEmpty(value1)) {
						optionLayout1.setVisibility(View.GONE);
					} else {
						optionLayout1.setVisibility(View.VISIBLE);
						mOptionTitle1.setText(title1 + "：");
						mOptionValue1.setText(value1);
					}
					if (TextUtils.isEmpty(title2) || TextUtils.isEmpty(value2)) {
						optionLayout2.setVisibility(View.GONE);
					} else {
						optionLayout2.setVisibility(View.VISIBLE);
						mOptionTitle2.setText(title2 + "：");
						mOptionValue2.setText(value2);
					}

					mTotalWeight.setText(pb.getTotalWeight());
					// Price is prefixed or suffixed with the currency symbol by getCurrency.
					mProductPrice.setText(getCurrency(pb.getCurrency(), pb.getPrice()));
					mProductCount.setText(String.valueOf(pb.getQuantity()));

					// 是否可退换货判断
					if (isPaid) {
						boolean canRefund = pb.isCanRefund();
						// A refundable item shows the apply button; otherwise a non-empty refund
						// description is shown as a status label.
						if (canRefund) {
							mReturnApplaytButton.setVisibility(View.VISIBLE);
						} else {
							mReturnApplaytButton.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(pb.getRefundDescription())) {
								mReturnBeginButton.setVisibility(View.VISIBLE);
								mReturnBeginButton.setText(pb.getRefundDescription());
								// Code 9999 gets the refuse colour and background; any other code
								// gets grey text.
								if (pb.getRefundCode() == 9999) {
									mReturnBeginButton.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.bl_pay_button_3));
									mReturnBeginButton.setTextColor(getResources().getColor(
											R.color.return_status_refuse));
								} else {
									mReturnBeginButton.setTextColor(getResources().getColor(
											R.color.grey_color));
									mReturnBeginButton.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.bl_pay_button_1));
								}
							} else {
								mReturnBeginButton.setVisibility(View.GONE);
							}
						}
						// Both listeners are set whether or not the button is visible; apply
						// passes the item to ApplyReturnActivity.
						mReturnApplaytButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ApplyReturnActivity.onStar(OrderDetailActivity.this, pb);
							}
						});
						mReturnBeginButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								intent.setClass(mActivity, ReturnManagerActivity.class);
								// FLAG_ACTIVITY_NEW_TASK is added to the intent that opens the
								// return manager.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
					}
					mOrderListLayout.addView(layoutProduct);
				}
			}
		}
		if (!isHadExpress) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(dip2px(this, 5), dip2px(this, 5), dip2px(this, 5), dip2px(this, 5));
			mOrderListLayout.setLayoutParams(lp);
		}
	}

	/**
	 * Looks up the symbol by code, ignoring case, in HomeMainFragment.mCurrencyBeans when that
	 * list exists (the last match wins), else in a fixed table. An unknown code gets an empty
	 * symbol. JPY puts the symbol after the price: ("USD", "12.5") gives "$12.5", ("JPY", "1200")
	 * gives "1200円".
	 */
	private String getCurrency(String currency, String price) {
		String currency_tv = currency.trim();
		String currency_logo = "";
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}
		} else {
			if (currency_tv.equalsIgnoreCase("USD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("JPY")) {
				currency_logo = "円";
			} else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo = "€";
			} else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo = "￥";
			} else if (currency_tv.equalsIgnoreCase("GRP")) {
				currency_logo = "£";
			} else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
		}
		// The suffix rule looks only at the code, so JPY is suffixed even when the symbol comes
		// from mCurrencyBeans.
		String returnString = "";
		if (currency_tv.equalsIgnoreCase("JPY")) {
			returnString = price + currency_logo;
		} else {
			returnString = currency_logo + price;
		}
		return returnString;
	}

	/**
	 * Builds one card per package: a top block with supplier logo, package number and tracking,
	 * then the package's product rows. Each card is added to mOrderListLayout with a 5 dp top
	 * margin. Only initOrderPaidUi calls it, so these rows always show return controls.
	 */
	private void loadOrderListWithPk() {
		LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);
		for (int j = 0; j < mCartListWithPkgNum.size(); j++) {
			RelativeLayout mainlayout = (RelativeLayout) inflater.inflate(R.layout.bl_order_main_item,
					null);
			LinearLayout mOrderDetailProductListView = (LinearLayout) mainlayout
					.findViewById(R.id.order_detail_product_listview);

			// A freshly inflated card normally has no children; the check only clears any views
			// the layout itself holds.
			if (mOrderDetailProductListView != null) {
				if (mOrderDetailProductListView.getChildCount() > 0)
					mOrderDetailProductListView.removeAllViews();
			}

			final CartProductBean bean = mCartListWithPkgNum.get(j);
			if (bean != null) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.bl_express_layout_top, null);
				LinearLayout supplierLayout = (LinearLayout) layout.findViewById(R.id.suppier_layout);
				FormSiteLogo orderFormSiteLog = (FormSiteLogo) layout
						.findViewById(R.id.order_formSiteLogo);
				TextView supplierLine = (TextView) layout.findViewById(R.id.supplier_line);
				LinearLayout mPackageNumberLayout = (LinearLayout) layout
						.findViewById(R.id.package_num_layout);
				TextView mPackageNumberTextView = (TextView) layout
						.findViewById(R.id.package_num_value);
				TextView mPackageNumberLine = (TextView) layout.findViewById(R.id.package_num_line);
				LinearLayout mExpressLayout = (LinearLayout) layout.findViewById(R.id.express_layout);
				MyListView mExpressInfoListView = (MyListView) layout
						.findViewById(R.id.express_info_listview);
				ToggleButton mExpressButton = (ToggleButton) layout.findViewById(R.id.toggleButton);
				TextView expressLine = (TextView) layout.findViewById(R.id.express_layout_line);
				// The supplier logo comes from the first product of the package only; an empty URL
				// leaves the layout's default visibility.
				if (bean.getProductArrayList() != null && bean.getProductArrayList().size() > 0) {
					String supplierLogo = bean.getProductArrayList().get(0).getSupplierLogo();
					if (!TextUtils.isEmpty(supplierLogo)) {
						supplierLayout.setVisibility(View.VISIBLE);
						imageLoader.displayImage(supplierLogo, orderFormSiteLog, options,
								animateFirstListener);
						supplierLine.setVisibility(View.VISIBLE);
					}
				}
				// Package number row appears only when the server sent a number.
				if (!TextUtils.isEmpty(bean.getPackageNumber())) {
					mPackageNumberLayout.setVisibility(View.VISIBLE);
					mPackageNumberLine.setVisibility(View.VISIBLE);
					mPackageNumberTextView.setText(bean.getPackageNumber());
				}
				if (bean.getExpressInfoArrayList() != null
						&& bean.getExpressInfoArrayList().size() > 0) {
					mExpressLayout.setVisibility(View.VISIBLE);
					expressLine.setVisibility(View.VISIBLE);
					final ExpressInforAdapter expressAdapter = new ExpressInforAdapter(
							OrderDetailActivity.this, bean.getExpressInfoArrayList());
					mExpressInfoListView.setAdapter(expressAdapter);
					// Same expand and collapse rule as the unpackaged tracking block, but counting
					// this package's entries.
					mExpressButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
							if (isChecked) {
								mCurrentExpressCount = bean.getExpressInfoArrayList().size();
							} else {
								mCurrentExpressCount = TRACK_MIN_COUNT;
							}
							expressAdapter.notifyDataSetChanged();
						}
					});
					if (bean.getExpressInfoArrayList() != null
							&& bean.getExpressInfoArrayList().size() > TRACK_MIN_COUNT) {
						mExpressButton.setVisibility(View.VISIBLE);
					} else {
						mExpressButton.setVisibility(View.GONE);
						mExpressButton.setOnCheckedChangeListener(null);
					}
				}
				mOrderDetailProductListView.addView(layout);

				ArrayList<ProductItem> list = bean.getProductArrayList();
				if (list != null && list.size() > 0) {
					for (int m = 0; m < list.size(); m++) {
						final ProductItem pb = list.get(m);
						if (pb != null) {
							LinearLayout layoutProduct = (LinearLayout) inflater.inflate(
									R.layout.bl_order_detail_product_item, null);
							LinearLayout optionLayout1 = (LinearLayout) layoutProduct
									.findViewById(R.id.sku_1);
							LinearLayout optionLayout2 = (LinearLayout) layoutProduct
									.findViewById(R.id.sku_2);
							TextView mProductName = (TextView) layoutProduct.findViewById(R.id.childText);
							TextView mOptionTitle1 = (TextView) layoutProduct
									.findViewById(R.id.option1_title);
							TextView mOptionTitle2 = (TextView) layoutProduct
									.findViewById(R.id.option2_title);
							TextView mOptionValue1 = (TextView) layoutProduct
									.findViewById(R.id.option1_tv);
							TextView mOptionValue2 = (TextView) layoutProduct
									.findViewById(R.id.option2_tv);
							TextView mProductCount = (TextView) layoutProduct.findViewById(R.id.count_tv);
							TextView mProductPrice = (TextView) layoutProduct.findViewById(R.id.price_tv);
							ImageView mProductImage = (ImageView) layoutProduct
									.findViewById(R.id.product_image);
							TextView mReturnApplaytButton = null;
							mReturnApplaytButton = (TextView) layoutProduct
									.findViewById(R.id.apply_return);
							TextView mReturnBeginButton = null;
							mReturnBeginButton = (TextView) layoutProduct
									.findViewById(R.id.begin_return);
							TextView view = null;
							view = (TextView) layoutProduct.findViewById(R.id.return_goods_content);
							TextView mProductLineWithPk = (TextView) layoutProduct
									.findViewById(R.id.order_detail_withpk_line);
							TextView mTotalWeight = (TextView) layoutProduct
									.findViewById(R.id.weight_value);
							boolean isSpecial = pb.isSpecil();
							boolean isActive = pb.isActive();
							productImageOnclick(isSpecial, isActive, layoutProduct, pb.getProductId());
							// Divider is hidden under the last product of this package only.
							if (m == (list.size() - 1)) {
								mProductLineWithPk.setVisibility(View.INVISIBLE);
							} else {
								mProductLineWithPk.setVisibility(View.VISIBLE);
							}

							imageLoader.displayImage(pb.getPhoto(), mProductImage, options,
									animateFirstListener);

							mProductName.setText(pb.getName());
							String title1 = pb.getOption1();
							String title2 = pb.getOption2();
							String value1 = pb.getOption1Value();
							String value2 = pb.getOption2Value();
							if (TextUtils.isEmpty(title1) || TextUtils.isEmpty(value1)) {
								optionLayout1.setVisibility(View.GONE);
							} else {
								optionLayout1.setVisibility(View.VISIBLE);
								mOptionTitle1.setText(title1 + "：");
								mOptionValue1.setText(value1);
							}
							if (TextUtils.isEmpty(title2) || TextUtils.isEmpty(value2)) {
								optionLayout2.setVisibility(View.GONE);
							} else {
								optionLayout2.setVisibility(View.VISIBLE);
								mOptionTitle2.setText(title2 + "：");
								mOptionValue2.setText(value2);
							}

							mProductPrice.setText(getCurrency(pb.getCurrency(), pb.getPrice()));
							mProductCount.setText(String.valueOf(pb.getQuantity()));
							// 显示重量
							mTotalWeight.setText(pb.getTotalWeight());

							// 是否可退换货判断
							if (pb.isCanRefund()) {
								mReturnApplaytButton.setVisibility(View.VISIBLE);
							} else {
								mReturnApplaytButton.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(pb.getRefundDescription())) {
									mReturnBeginButton.setVisibility(View.VISIBLE);
									mReturnBeginButton.setText(pb.getRefundDescription());

									if (pb.getRefundCode() == 9999) {
										mReturnBeginButton.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.bl_pay_button_3));
										mReturnBeginButton.setTextColor(getResources().getColor(
												R.color.return_status_refuse));
									} else {
										mReturnBeginButton.setTextColor(getResources().getColor(
												R.color.grey_color));
										mReturnBeginButton.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.bl_pay_button_1));
									}
								} else {
									mReturnBeginButton.setVisibility(View.GONE);
								}
							}
							mReturnApplaytButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ApplyReturnActivity.onStar(OrderDetailActivity.this, pb);
								}
							});
							mReturnBeginButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent();
									intent.setClass(mActivity, ReturnManagerActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
							mOrderDetailProductListView.addView(layoutProduct);
						}
					}
				}
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, dip2px(this, 5), 0, 0);
			mainlayout.setLayoutParams(lp);
			mOrderListLayout.addView(mainlayout);
		}
	}

	/**
	 * Makes the whole product row clickable. An inactive product only shows the "off shelf" toast.
	 * When online, a special product opens SpecialProductDetailsActivity and any other product
	 * opens ProductDetailsActivity, both with the product id as "id".
	 */
	private void productImageOnclick(final boolean isSpecial, final boolean isActive,
			LinearLayout relativeLayout, final String productId) {
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isActive) {
					// Network is checked at click time, not when the row was built.
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) {
						if (isSpecial) {
							Intent it = new Intent(mActivity, SpecialProductDetailsActivity.class);
							it.putExtra("id", productId);
							mActivity.startActivity(it);
						} else {
							Intent it = new Intent(mActivity, ProductDetailsActivity.class);
							it.putExtra("id", productId);
							mActivity.startActivity(it);
						}
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				} else {
					Toast.makeText(mActivity, "商品已下架", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * A null object leaves every field unchanged. Otherwise it overwrites the order id and state,
	 * so the intent values matter only until the first reply.
	 */
	private void initCommonJson(JSONObject dataString_obj) {
		if (dataString_obj != null) {
			mOrderId = JsonHelper.getString(dataString_obj, "id");
			mOrderTypeLogo = JsonHelper.getString(dataString_obj, "typeLogo");
			mOrderTypeName = JsonHelper.getString(dataString_obj, "typename");
			mOrderZhiyouName = JsonHelper.getString(dataString_obj, "shipper");

			// Parts are joined with no separator, e.g. a province, city, district and street
			// become one unbroken string.
			mUserAddress = JsonHelper.getString(dataString_obj, "province")
					+ JsonHelper.getString(dataString_obj, "city")
					+ JsonHelper.getString(dataString_obj, "district")
					+ JsonHelper.getString(dataString_obj, "address");
			mUserName = JsonHelper.getString(dataString_obj, "consignee");
			mUserPhoneNum = JsonHelper.getString(dataString_obj, "phone");
			mOrderNum = JsonHelper.getString(dataString_obj, "number");
			mOrderState = JsonHelper.getInt(dataString_obj, "state");
			mOrderTime = JsonHelper.getLong(dataString_obj, "time");
			// Read here so showYouhuiDetail knows whether to list each discount entry.
			isShowPromotionsDetail = JsonHelper.getBoolean(dataString_obj, "isPromotionsDetail");

			mTotalFreight = JsonHelper.getString(dataString_obj, "freight");
			mTotalPrice = JsonHelper.getString(dataString_obj, "totalPrice");
			mTotalSalePrice = JsonHelper.getString(dataString_obj, "totalDiscount");
			mPayPrice = JsonHelper.getString(dataString_obj, "payPrice");
			mTotalTariff = JsonHelper.getString(dataString_obj, "tariff");
		}
	}

	public void initNoPayData(String jsonString) throws JSONException {
		// 1、清空数据表cart
		dbService.deleteAllData();

		// 2、解析订单数据
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		// "data" holds a JSON string that needs a second parse, as in initPayData.
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		// Discounts are parsed for unpaid orders too, though changeShowByOrderState shows the
		// entry rows only for state 1.
		initCommonJson(dataString_obj);
		getPromotionsDetail(dataString_obj);
		// Cleared so a reload replaces the products.
		if (mProductItemNoPayList == null) {
			mProductItemNoPayList = new ArrayList<ProductItem>();
		} else {
			mProductItemNoPayList.clear();
		}

		// Unpaid products have no packages, tracking, refund or status fields in this parse.
		JSONArray itemArray = JsonHelper.getJSONArray(dataString_obj, "products");
		if (itemArray != null && itemArray.length() > 0) {
			for (int j = 0; j < itemArray.length(); j++) {
				mProductItem = new ProductItem();
				JSONObject productItemsObj = JsonHelper.getJSONObject(itemArray, j);
				mProductItem.setProductId(JsonHelper.getString(productItemsObj, "id"));
				mProductItem.setName(JsonHelper.getString(productItemsObj, "name"));
				mProductItem.setPrice(JsonHelper.getString(productItemsObj, "price"));
				mProductItem.setPhoto(JsonHelper.getString(productItemsObj, "photo"));
				mProductItem.setCurrency(JsonHelper.getString(productItemsObj, "currency"));
				mProductItem.setOption1(JsonHelper.getString(productItemsObj, "option1"));
				mProductItem.setOption2(JsonHelper.getString(productItemsObj, "option2"));
				mProductItem.setOption1Value(JsonHelper.getString(productItemsObj, "option1Value"));
				mProductItem.setOption2Value(JsonHelper.getString(productItemsObj, "option2Value"));
				mProductItem.setQuantity(JsonHelper.getInt(productItemsObj, "quantity"));
				mProductItem.setTotalWeight(JsonHelper.getString(productItemsObj, "totalWeight"));
				mProductItem.setActive(JsonHelper.getBoolean(productItemsObj, "isActive"));
				mProductItem.setSpecil(JsonHelper.getBoolean(productItemsObj, "special"));
				mProductItem.setSupplierLogo(JsonHelper.getString(productItemsObj, "supplierLogoUrl"));
				mProductItemNoPayList.add(mProductItem);
			}
		}

		// Builds the screen from the fields just parsed.
		initOrderNoPayUi();
	}

	/**
	 * Fills the order number, contact, address and time, then the four amounts, using "￥0.0" for
	 * an empty value.
	 */
	private void initHeaderAndFooterUi() {
		mOrderHeaderLayout.setVisibility(View.VISIBLE);
		mOrderFooterLayout.setVisibility(View.VISIBLE);
		mOrderNumberTextView.setText(mOrderNum);
		mPhoneNumberTextView.setText(mUserPhoneNum);
		mAddressTextView.setText(mUserAddress);
		mPersonNameTextView.setText(mUserName);
		mOrderTimeTextView.setText(formateDate(mOrderTime));

		if (!TextUtils.isEmpty(mTotalPrice)) {
			mTotalPriceTextView.setText("￥" + mTotalPrice);
		} else {
			mTotalPriceTextView.setText("￥0.0");
		}

		if (!TextUtils.isEmpty(mPayPrice)) {
			mPayPriceTextView.setText("￥" + mPayPrice);
		} else {
			mPayPriceTextView.setText("￥0.0");
		}

		if (!TextUtils.isEmpty(mTotalTariff)) {
			mTotalTariffPriceTextView.setText("￥" + mTotalTariff);
		} else {
			mTotalTariffPriceTextView.setText("￥0.0");
		}

		if (!TextUtils.isEmpty(mTotalFreight)) {
			mTotalFreightPriceTextView.setText("￥" + mTotalFreight);
		} else {
			mTotalFreightPriceTextView.setText("￥0.0");
		}
		// Runs after the discount fields are parsed, since the rows it toggles depend on them.
		changeShowByOrderState();
		// Clears the product area so each caller starts from an empty list.
		if (mOrderListLayout != null) {
			if (mOrderListLayout.getChildCount() > 0)
				mOrderListLayout.removeAllViews();
		}
	}

	/**
	 * Unlike the paid path, the header and footer are set before the type is shown, and the type
	 * result also decides the type divider.
	 */
	private void initOrderNoPayUi() {
		initHeaderAndFooterUi();
		boolean isNoPayOrder = false;
		boolean isShowTypeSuccess = isShowOrderType(mOrderTypeLogo, mOrderTypeName, mOrderZhiyouName);

		// States 3 and 4 override the type display with the closed text and mark the order as
		// closed.
		if (mOrderState == 4 || mOrderState == 3) {// 交易关闭
			mOrderStatusTextView.setVisibility(View.VISIBLE);
			mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
			mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
			mOrderStatusTextView.setText("订单已关闭");
			mOrderDetailTypeImageView.setVisibility(View.GONE);
			mTypeNameLine.setVisibility(View.VISIBLE);
			mZhiYouShipperTextView.setVisibility(View.GONE);
			isNoPayOrder = true;
		} else {
			mOrderStatusTextView.setVisibility(View.GONE);
		}
		// An open order with no type shown hides the type divider.
		if (!isNoPayOrder && !isShowTypeSuccess) {
			mTypeNameLine.setVisibility(View.GONE);
		}

		LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);
		// isPaid false keeps the return controls off, and isHadExpress false sets the list's 5 dp
		// margins.
		addProductItemToLayout(mProductItemNoPayList, false, inflater, false, false);
	}

	/**
	 * Empty logo with a name shows the name as text. Empty logo and empty name hide both and
	 * return false. A logo with no name shows the image. Both present only logs an error and
	 * returns false, leaving the views as they were. The shipper line is shown or hidden on its
	 * own.
	 */
	private boolean isShowOrderType(String typeLogo, String typeName, String shipper) {

		boolean isShowTypeSuccess;
		if (TextUtils.isEmpty(typeLogo)) {
			if (!TextUtils.isEmpty(typeName)) {
				mTypeNameLine.setVisibility(View.VISIBLE);
				mOrderDetailOtherTypeTexitVew.setVisibility(View.VISIBLE);
				mOrderDetailOtherTypeTexitVew.setText(typeName);
				isShowTypeSuccess = true;
			} else {
				mTypeNameLine.setVisibility(View.GONE);
				mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
				isShowTypeSuccess = false;
			}
		} else {
			if (TextUtils.isEmpty(typeName)) {
				mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
				mTypeNameLine.setVisibility(View.VISIBLE);
				mOrderDetailTypeImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(typeLogo, mOrderDetailTypeImageView, options,
						animateFirstListener);
				isShowTypeSuccess = true;
			} else {
				Log.e(TAG, "erro");
				isShowTypeSuccess = false;
			}
		}

		if (TextUtils.isEmpty(shipper)) {
			mZhiYouShipperTextView.setVisibility(View.GONE);
		} else {
			mZhiYouShipperTextView.setVisibility(View.VISIBLE);
			mZhiYouShipperTextView.setText(shipper);
		}
		return isShowTypeSuccess;
	}

	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 5 dp at density
	 * 1.5 gives (int)(7.5 + 0.5) = 8.
	 */
	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Takes a View so it fits the android:onClick handler form; it only closes the screen.
	 */
	public void GotoBuy(View v) {
		finish();
	}

	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * 头布局
	 */
	private void initHeaderView() {
		// Binds the header views that isShowOrderType, the closed state and CancelOrderHandler
		// toggle.
		mOrderDetailTypeImageView = (ToPayImagetviewView) findViewById(R.id.order_detail_type);
		mOrderDetailOtherTypeTexitVew = (TextView) findViewById(R.id.good_type_other);
		mOrderStatusTextView = (TextView) findViewById(R.id.order_status_msg);
		mZhiYouShipperTextView = (TextView) findViewById(R.id.zhiyou_type);

		mOrderNumberTextView = (TextView) findViewById(R.id.order_id_tv);
		mAddressTextView = (TextView) findViewById(R.id.address_tv);
		mPersonNameTextView = (TextView) findViewById(R.id.person_name_tv);
		mPhoneNumberTextView = (TextView) findViewById(R.id.phone_num_tv);
		mTypeNameLine = (TextView) findViewById(R.id.type_name_line);
		mPayButtonLine = (TextView) findViewById(R.id.pay_line);
	}

	/**
	 * 底布局
	 */
	private void initFooterView() {
		// Binds the amount, discount and divider views used by initHeaderAndFooterUi and
		// showYouhuiDetail.
		mTotalPriceTextView = (TextView) findViewById(R.id.total_org_price);
		mTotalSalePriceTextView = (TextView) findViewById(R.id.youhui_price);
		mTotalFreightPriceTextView = (TextView) findViewById(R.id.total_freight);
		mTotalTariffPriceTextView = (TextView) findViewById(R.id.total_tariff);
		mPayPriceTextView = (TextView) findViewById(R.id.total_price);
		mYouHuiLinearLayout = (RelativeLayout) findViewById(R.id.youhui_layout);

		mOrderTimeTextView = (TextView) findViewById(R.id.order_time);

		mRedCardRelativeLayout = (RelativeLayout) findViewById(R.id.redCard_layout);
		mUserCouponRelativeLayout = (RelativeLayout) findViewById(R.id.userCoupon_layout);
		mUserPromotionRelativeLayout = (RelativeLayout) findViewById(R.id.promotions_layout);

		mUserCouponTextView = (TextView) findViewById(R.id.userCoupon_value);
		mRedCardTextView = (TextView) findViewById(R.id.redCard_value);
		mPromotionTextView = (TextView) findViewById(R.id.promotions_value);
		mRedCardRelatvieDetailLayout = (LinearLayout) findViewById(R.id.redCard_layout_detail);
		mUserCouponRelativeDetailLayout = (LinearLayout) findViewById(R.id.userCoupon_layout_detail);
		mUserPromotionDetailRelative = (LinearLayout) findViewById(R.id.promotions_layout_detail);

		mYouhuiLine = (TextView) findViewById(R.id.youhui_line);
		mPromotionLine = (TextView) findViewById(R.id.promotions_line);
		mUserCouponLine = (TextView) findViewById(R.id.userCoupon_line);
		mRedCardLine = (TextView) findViewById(R.id.redCard_line);
		mToPayButton = (Button) findViewById(R.id.pay_btn);

		// mOrderId is read at click time, so payment uses the id from the latest reply, passed as
		// a one-element array.
		mToPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToPayActivity.onStar(OrderDetailActivity.this, new String[] { mOrderId });
			}
		});
	}

	/**
	 * Runs when the last reply code was 401, from onResume or a pull refresh. Login numbers 100001
	 * and 100002 close the screen, 100003 repeats the action in statue, and any other value does
	 * nothing. currentCode is then set to 0 so the same reply is not handled twice.
	 */
	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100001:
		case 100002:
			finish();
			break;
		case 100003:
			if (statue == cancleOrder) {
				cancleOrder();
			} else if (statue == LoadOrder) {
				LoadOrderList();
			}
			break;
		}
		currentCode = 0;
	}

	/**
	 * Ends the header refresh with a "last updated" label. Examples: stored time 0 gives the never
	 * text, 45 s gives 1 minute, 600 s gives 10 minutes, 7200 s gives 2 hours, 86400 to 89999 s
	 * give 1 day, and 25 hours or more give the stored date. The handlers call it before saving
	 * the new time, so the label shows the gap since the previous load.
	 */
	private void updateTextTime(final PullToRefreshView view) {

		if (mUpdateDateTime == 0L) {
			view.onHeaderRefreshComplete(getResources().getString(R.string.listview_header_last_time));
		} else {

			final long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000L;

			if (diffTimeSecs < 3600) {
				final Resources resources = getResources();
				if (resources != null) {
					view.onHeaderRefreshComplete(resources.getString(
							R.string.listview_header_last_time_for_min, (diffTimeSecs < 60) ? 1
									: diffTimeSecs / 60));
				}
			} else {
				// Integer division, so 24 counts any gap from 86400 up to 89999 seconds.
				final long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					view.onHeaderRefreshComplete(getResources().getString(
							R.string.listview_header_last_time_for_hour, diffTimeHours));
				} else if (diffTimeHours == 24) {
					view.onHeaderRefreshComplete(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else {
					view.onHeaderRefreshComplete(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * 获取上一次数据更新的时间
	 * 
	 * @return 时间(毫秒)
	 */
	private long getUpdateDateTime() {
		// Returns 0 when nothing was ever saved, which updateTextTime treats as never refreshed.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0L);
	}

	/**
	 * 设置数据更新的时间，会自动记录(用来显示是多久前刷新过)
	 * 
	 * @param nowTime
	 *            时间(毫秒),当前系统时间或者将要刷新时的系统时间
	 */
	private void setUpdateDateTime(final long nowTime) {
		// commit writes synchronously; the field changes only when the write succeeds.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	/**
	 * Resets the tracking row count so the rebuilt adapters start collapsed. A pending 401 runs
	 * reInitData; otherwise the refresh is reported and the order reloads, and offline it only
	 * ends the refresh animation.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mCurrentExpressCount = TRACK_MIN_COUNT;
		if (currentCode == 401) {
			reInitData();
		} else {
			// The path is "/order/detail/order_id" followed by the id, e.g. id A1 gives
			// "/order/detail/order_idA1".
			ReportDataUtil.statsRefreshAction(this, "/order/detail/" + "order_id" + mOrderId,
					"pull_refresh");
			UrlUtil.isConnected = NetUtil.isNetworkConnected(OrderDetailActivity.this);
			if (UrlUtil.isConnected) {
				LoadOrderList();
			} else {
				updateTextTime(view);
			}
		}
	}

	/**
	 * The URI list is static and synchronized, so it is shared by every instance for the life of
	 * the process and grows by one entry per distinct URI. A URI fades in over 500 ms only on its
	 * first load; later loads show at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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

	/**
	 * what values 0, 200 and 201 carry a reply body; any other value only dismisses the waiting
	 * dialog. Body code 200 switches the header to the closed look and marks the order list for
	 * refresh. 401 goes to the login handling, and any other code, including an unparsable one
	 * that leaves 0, shows the failure toast.
	 */
	private Handler CancelOrderHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				OrderDetailActivity.this.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					// 解析获得code的值
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int CancelFlag = 0;
					try {
						CancelFlag = messageContents_obj.getInt("code");
						// Stored so onResume and pull refresh can call reInitData after a 401.
						currentCode = CancelFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (CancelFlag == 200) {
						// Tells the order list screen to reload when it is shown again.
						OrderManagerActivity.needRefresh = true;
						OrderDetailActivity.this.showToast("成功取消订单");
						mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
						mToPayButton.setVisibility(View.GONE);
						mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
						mOrderDetailTypeImageView.setVisibility(View.GONE);
						mOrderStatusTextView.setVisibility(View.VISIBLE);
						mTypeNameLine.setVisibility(View.VISIBLE);
						mZhiYouShipperTextView.setVisibility(View.GONE);
						mOrderStatusTextView.setText("订单已关闭");
					} else {
						try {
							if (CancelFlag == 401) {
								UrlUtil.ConvertErrorInfo(OrderDetailActivity.this);
							} else {
								OrderDetailActivity.this.showToast("取消订单失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			// Runs for every message, so the dialog closes even when what is not a reply code.
			OrderDetailActivity.this.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Switch order does not matter: 0, 200 and 201 match their cases, and any other value only
	 * ends the refresh. For a reply, code 200 parses and builds the paid order. 401 goes to the
	 * login handling, and other codes show the converted "data" text. A reply without "data" only
	 * dismisses the dialog.
	 */
	private Handler requestHandlerForPay = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				// Non-reply messages end the pull refresh without saving a new update time.
				updateTextTime(mPullToRefreshView);
				break;
			case 0:
			case 200:
			case 201:
				updateTextTime(mPullToRefreshView);
				// Saved after updateTextTime so the label reflects the previous load.
				setUpdateDateTime(System.currentTimeMillis());
				OrderDetailActivity.this.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					// 解析获得code的值
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Stored for reInitData; a code that cannot be read leaves SyncFlag at 0
						// and takes the error branch.
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initPayData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(OrderDetailActivity.this);
							} else {
								String dataString = errorContents_obj.getString("data");
								if (ISDEBUG)
									OrderDetailActivity.this.showToast(dataString);
								else
									OrderDetailActivity.this.showToast(UrlUtil
											.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							OrderDetailActivity.this.dismissWaitingDialog();
						}
					}
				}
				break;
			}
			// Every message path ends with the dialog dismissed.
			OrderDetailActivity.this.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Same flow as requestHandlerForPay, but a 200 reply goes to initNoPayData.
	 */
	private Handler requestHandlerForNopay = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				updateTextTime(mPullToRefreshView);
				break;
			case 0:
			case 200:
			case 201:
				updateTextTime(mPullToRefreshView);
				// As in the paid handler, the new time is saved only after the label is drawn.
				setUpdateDateTime(System.currentTimeMillis());
				OrderDetailActivity.this.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					// 解析获得code的值
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 加载数据成功
					if (SyncFlag == 200) {
						try {
							// Builds the unpaid order screen from this reply.
							initNoPayData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(OrderDetailActivity.this);
							} else {
								String dataString = errorContents_obj.getString("data");
								if (ISDEBUG)
									OrderDetailActivity.this.showToast(dataString);
								else
									OrderDetailActivity.this.showToast(UrlUtil
											.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							OrderDetailActivity.this.dismissWaitingDialog();
						}
					}
				}
				break;
			}
			OrderDetailActivity.this.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Lists tracking entries for one package or for the unpackaged items. The row count depends on
	 * the shared mCurrentExpressCount once the list is longer than TRACK_MIN_COUNT. Rows are
	 * display only: every item is disabled and getItem returns null.
	 */
	private class ExpressInforAdapter extends BaseAdapter {

		private ArrayList<TrackInfo> mTasckInfoList;
		private Context context;
		/**
		 * Holder of the row most recently bound; only used inside getView.
		 */
		ExpressViewHolder holder;

		public ExpressInforAdapter(Context context, ArrayList<TrackInfo> list) {
			mTasckInfoList = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A list of 2 or fewer entries shows all of them. A longer list shows
			// mCurrentExpressCount rows, e.g. 5 entries show 2 collapsed and 5 expanded.
			return (mTasckInfoList != null && mTasckInfoList.size() <= TRACK_MIN_COUNT) ? mTasckInfoList
					.size() : mCurrentExpressCount;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Reuses a recycled row's holder from its tag and inflates a new row only when none is
			// given.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.bl_express_item, null);
				holder = new ExpressViewHolder();
				holder.expressDescribition = (TextView) convertView.findViewById(R.id.describution);
				holder.expressTime = (TextView) convertView.findViewById(R.id.time);
				holder.expressImageView = (ImageView) convertView.findViewById(R.id.express_image);
				holder.expressLine = (TextView) convertView.findViewById(R.id.express_line);
				convertView.setTag(holder);
			} else {
				holder = (ExpressViewHolder) convertView.getTag();
			}

			// A position beyond the list leaves the recycled row's old content in place.
			if (position < mTasckInfoList.size()) {
				if (mTasckInfoList != null && mTasckInfoList.size() > 0) {
					holder.expressDescribition.setText(mTasckInfoList.get(position).getDescription()
							.toString());
					holder.expressTime.setText(mTasckInfoList.get(position).getTime().toString());
				}
				// The first entry is highlighted with its own colour and icon; later entries are
				// grey.
				if (position == 0) {
					holder.expressDescribition.setTextColor(getResources().getColor(
							R.color.search_right_color));
					holder.expressImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.bl_express_image));
				} else {
					holder.expressDescribition.setTextColor(getResources().getColor(
							R.color.grey_color));
					holder.expressImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.bl_express_image_grep));
				}
				// Divider hides under the list's last entry, not under the last visible row, so a
				// collapsed list keeps its bottom divider.
				if (mTasckInfoList != null && position == (mTasckInfoList.size() - 1)) {
					holder.expressLine.setVisibility(View.GONE);
				} else {
					holder.expressLine.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the four views of one tracking row so getView avoids repeated findViewById calls.
	 */
	private class ExpressViewHolder {
		TextView expressDescribition;
		TextView expressTime;
		ImageView expressImageView;
		TextView expressLine;
	}
}
