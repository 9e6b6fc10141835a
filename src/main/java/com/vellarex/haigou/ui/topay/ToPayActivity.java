/*
 * Fetches each order id from the intent as an unpaid order, all requests in flight at once. Each
 * answer fills its own slot in mOrders, and the list is redrawn after every answer. A payment is
 * sent for one order with the chosen method. When either kind of answer carries 401, currentCode
 * keeps that value, and on return the screen's onResume calls reInitData. reInitData either
 * repeats the payment held in mPayingBean and mPayingType or reloads the orders.
 */
package com.vellarex.haigou.ui.topay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.pay.PaySuccessActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment of the orders it is started with: each unpaid order with its products, amount and
 * payment methods; "立即支付" asks the billing service to pay the order with the chosen method.
 * Only a paid answer marks the order paid and opens the payment result.
 */
public class ToPayActivity extends BaseListViewActivity {

	/**
	 * Intent extra key under which onStar passes the order ids.
	 */
	private static final String ORDER_IDS = "order_ids";

	private ToPayListAdapter mAdapter;
	private String[] mOrderIds;
	/** The loaded orders in the order they were asked for; null until each answer arrives. */
	private ToPayBean[] mOrders;
	/** The order and method of the last payment, repeated after a new login (401). */
	private ToPayBean mPayingBean;
	/**
	 * The method sent with mPayingBean, reused unchanged when the payment is repeated.
	 */
	private int mPayingType;

	public static void onStar(Context context, String[] orderIds) {
		Intent intent = new Intent(context, ToPayActivity.class);
		intent.putExtra(ORDER_IDS, orderIds);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_pay_view);
		titleBar();

		ListView list = (ListView) findViewById(R.id.listview);
		// The header is added as not selectable, so it takes no clicks.
		list.addHeaderView(LayoutInflater.from(this).inflate(R.layout.to_pay_view_header, null), null, false);
		mAdapter = new ToPayListAdapter(this, imageLoader);
		mAdapter.setOnItemClick(new ToPayListAdapter.onItemClickLinster() {
			@Override
			public void topay(ToPayBean bean, int payType) {
				// A negative payType is answered with a prompt instead of a request.
				if (payType < 0) {
					showToast("请选择支付方式");
				} else {
					pay(bean, payType);
				}
			}
		});
		list.setAdapter(mAdapter);

		mOrderIds = getIntent().getStringArrayExtra(ORDER_IDS);
		// A missing extra is treated as an empty list of orders.
		if (mOrderIds == null) {
			mOrderIds = new String[0];
		}
		loadOrders();
	}

	private void titleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title);
		titleBar.setPageTitle("支付订单", 0);
		titleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (flag == TitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// currentCode still holds 401 only if the last answer was a login error, so reInitData
		// runs only then.
		if (currentCode == 401) {
			reInitData();
		}
	}

	/**
	 * After a login: 100001 and 100002 close the screen, 100003 repeats what the 401 stopped.
	 */
	@Override
	protected void reInitData() {
		// Reset first so that a later onResume does not repeat the retry.
		currentCode = 0;
		switch (MyApplication.currentLoginNumber) {
		case 100001:
		case 100002:
			finish();
			break;
		case 100003:
			// mPayingBean is set when a payment is sent and cleared on a 200 or non-401 answer, so
			// a non-null value marks a payment that got no final answer.
			if (mPayingBean != null) {
				pay(mPayingBean, mPayingType);
			} else {
				loadOrders();
			}
			break;
		default:
			break;
		}
	}

	private void loadOrders() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (!UrlUtil.isConnected) {
			showToast("网络不可用...");
			return;
		}
		// A new array per load drops earlier results. Each slot fills when its own answer arrives,
		// whatever order the answers come in.
		mOrders = new ToPayBean[mOrderIds.length];
		showWaitingDialog("加载中...");
		for (int i = 0; i < mOrderIds.length; i++) {
			// One request per id, each with its own OrderHandler that holds the id's index.
			NetUtil.downloadString(UrlUtil.Endpoint + "v2/order/unpaid/" + mOrderIds[i], null, new OrderHandler(i));
		}
	}

	/** One unpaid order's answer, for its place in the list. */
	private class OrderHandler extends Handler {
		private final int mIndex;

		OrderHandler(int index) {
			mIndex = index;
		}

		@Override
		public void handleMessage(Message msg) {
			dismissWaitingDialog();
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				JSONObject messageContents_obj = JsonHelper.loadJSON((String) msg.obj);
				if (messageContents_obj == null) {
					break;
				}
				try {
					int code = messageContents_obj.getInt("code");
					// Every answer overwrites currentCode, so with several orders onResume sees
					// the code of the last answer.
					currentCode = code;
					if (code == 200) {
						// A 200 stores the parsed order at this handler's index and then rebuilds
						// the whole list.
						mOrders[mIndex] = parseOrder(mOrderIds[mIndex],
								JsonHelper.loadJSON(messageContents_obj.getString("data")));
						showOrders();
					} else if (code == 401) {
						UrlUtil.ConvertErrorInfo(ToPayActivity.this);
					} else {
						showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				showToast("网络不给力，加载失败");
				break;
			}
			super.handleMessage(msg);
		}
	}

	private static ToPayBean parseOrder(String orderId, JSONObject data) {
		ToPayBean bean = new ToPayBean();
		bean.setId(orderId);
		bean.setTradeid(JsonHelper.getString(data, "tradeid"));
		bean.setState(JsonHelper.getInt(data, "state"));
		String payPrice = JsonHelper.getString(data, "payPrice");
		// An empty or missing payPrice falls back to totalPrice: payPrice "" with totalPrice
		// "99.00" shows 99.00.
		bean.setTotalPrice(payPrice == null || "".equals(payPrice) ? JsonHelper.getString(data, "totalPrice") : payPrice);
		// Every order starts with -1 as its method, meaning none is chosen yet.
		bean.setPayMethod(-1);

		List<Integer> methods = new ArrayList<Integer>();
		JSONArray methodArray = JsonHelper.getJSONArray(data, "paymentMethods");
		if (methodArray != null) {
			for (int i = 0; i < methodArray.length(); i++) {
				// optInt gives 0 for an entry that is not a number.
				methods.add(methodArray.optInt(i));
			}
		}
		bean.setPaymentMethods(methods);

		List<ToPayProductBean> products = new ArrayList<ToPayProductBean>();
		JSONArray productArray = JsonHelper.getJSONArray(data, "products");
		if (productArray != null) {
			for (int i = 0; i < productArray.length(); i++) {
				ToPayProductBean product = new ToPayProductBean();
				// Only the photo is read for each product.
				product.setPhoto(JsonHelper.getString(JsonHelper.getJSONObject(productArray, i), "photo"));
				products.add(product);
			}
		}
		bean.setProductList(products);
		return bean;
	}

	/** Shows the orders loaded so far, in the order they were asked for. */
	private void showOrders() {
		List<ToPayBean> loaded = new ArrayList<ToPayBean>();
		// Skipping nulls keeps request order and leaves out orders with no stored answer. For ids
		// A, B and C where only C and A have answered, the list shows A then C.
		for (ToPayBean bean : mOrders) {
			if (bean != null) {
				loaded.add(bean);
			}
		}
		// The adapter is emptied and refilled on each call, so no order is ever shown twice.
		mAdapter.clean();
		mAdapter.addDataToFooter(loaded);
	}

	private void pay(ToPayBean bean, int payType) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (!UrlUtil.isConnected) {
			showToast("网络不可用...");
			return;
		}
		mPayingBean = bean;
		mPayingType = payType;
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("payType", payType);
		// For payType 2 the body is {"payType":2}; any backslashes are removed from the JSON text
		// before it is sent.
		String data_str = new Gson().toJson(body).replace("\\", "");
		showWaitingDialog("正在支付...");
		// The handler is bound to this bean, so its answer updates the order it was sent for.
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/order/pay/" + bean.getId(), data_str, new PayHandler(bean));
	}

	/** The billing service's answer for one order: paid (with the order number) or not. */
	private class PayHandler extends Handler {
		private final ToPayBean mBean;

		PayHandler(ToPayBean bean) {
			mBean = bean;
		}

		@Override
		public void handleMessage(Message msg) {
			dismissWaitingDialog();
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				JSONObject messageContents_obj = JsonHelper.loadJSON((String) msg.obj);
				if (messageContents_obj == null) {
					break;
				}
				try {
					int code = messageContents_obj.getInt("code");
					currentCode = code;
					if (code == 200) {
						// Cleared on a final answer so that reInitData will not send the payment
						// again.
						mPayingBean = null;
						JSONObject data = JsonHelper.loadJSON(messageContents_obj.getString("data"));
						// A 200 alone is not success. Only paid true marks the order in the list
						// and opens the result screen with the returned number.
						if (JsonHelper.getBoolean(data, "paid")) {
							mAdapter.updateState(mBean.getId());
							PaySuccessActivity.onStar(ToPayActivity.this, JsonHelper.getString(data, "number"));
						} else {
							showToast("订单尚未支付，请完成支付后再试");
						}
					} else if (code == 401) {
						// A 401 keeps mPayingBean, so the same payment is sent again after login.
						UrlUtil.ConvertErrorInfo(ToPayActivity.this);
					} else {
						mPayingBean = null;
						showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				// On a failed request mPayingBean is kept, and only a toast reports the failure.
				showToast("网络不给力，支付失败");
				break;
			}
			super.handleMessage(msg);
		}
	}
}
