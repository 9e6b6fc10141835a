/*
 * Lets the user type a promotion code, posts it to the coupon exchange endpoint, and shows the
 * result. onClick checks that the input is not blank and calls LoadDataFromServer, which posts
 * through NetUtil with requestHandler as the callback. The handler reads the response "code". On
 * 200 it calls initData, which puts one CouponBean into the list and sets a success message. On
 * 401 it passes the activity to UrlUtil.ConvertErrorInfo, and on other codes it sets a converted
 * error text. The msgs and color fields carry the message and its colour from those branches to
 * setIntrValue, which shows them in the intr view.
 */
package com.vellarex.haigou.ui.mywallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCouponCodeActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private TextView click_edit;
	private EditText txt_edit;
	private TextView intr;
	private CouponAdapter couponAdapter;
	private Context mContext;
	/**
	 * Holds the last "code" value the handler parsed from a response.
	 */
	private int currentCode;
	private TitleBar mTitleBar;
	/**
	 * msgs and color are never reset, so a response that sets no new message, such as a 401, shows
	 * the previous text again.
	 */
	private String msgs = "";
	private int color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_coupon_code);
		init();
		titleBar();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("兑换优惠码", 0);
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

	private void init() {
		this.mContext = this.getBaseContext();
		listview = (ListView) this.findViewById(R.id.listview);
		click_edit = (TextView) this.findViewById(R.id.click_edit);
		txt_edit = (EditText) this.findViewById(R.id.txt_edit);
		intr = (TextView) this.findViewById(R.id.intr);
		click_edit.setOnClickListener(this);
	}

	@Override
	protected void reInitData() {

	}

	/**
	 * Starts this screen; the NEW_TASK flag lets the caller pass a context that is not an
	 * Activity.
	 */
	public static final void onStar(Context context) {
		Intent intent = new Intent(context, ExchangeCouponCodeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void LoadDataFromServer(String two_code) {
		// Stores the connectivity check in the shared UrlUtil.isConnected flag before posting.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("promotionCode", two_code);
			// The body is {"promotionCode": code}; every backslash is stripped from the serialised
			// text, including any typed in the code itself.
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("synchronize", data_str);
			NetUtil.getNetInfoByPost(new StringBuilder(String.valueOf(UrlUtil.Endpoint)).append("v2/user/coupon/exchange").toString(),
					data_str, requestHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// NetUtil statuses 0, 200 and 201 are handled alike, with msg.obj read as the response
			// body; any other status skips parsing but still reaches setIntrValue and the dialog
			// dismissal below.
			case 0:
			case 200:
			case 201://根据不同状态码进行不同操作
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// If "code" is missing, SyncFlag stays 0 and the response takes the error-text
					// branch that reads "data".
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						try {
							if(SyncFlag == 401){
								UrlUtil.ConvertErrorInfo(ExchangeCouponCodeActivity.this);
							}else{
								// For other failure codes, the server's "data" text, converted to
								// its Chinese message, is shown in the exchange_code colour.
								String dataString = messageContents_obj.getString("data");
								msgs = dataString;
								msgs = UrlUtil.ConvertErrorInfo(dataString);
								color = mContext.getResources().getColor(R.color.exchange_code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			// Runs for every message, so the waiting dialog is dismissed whatever the status.
			setIntrValue(msgs, color);
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};

	private void setIntrValue(String value, int color) {
		// A null or empty value leaves the current text and colour of intr unchanged.
		if (value != null && !"".equals(value)) {
			intr.setText(value);
			intr.setTextColor(color);
		}
	}

	/**
	 * 处理兑换得到的优惠券数据
	 * 
	 * @throws JSONException
	 */
	private void initData(String data) throws JSONException {
		// The "data" field holds JSON as a string, so it is parsed a second time to reach the
		// coupon fields.
		String dataString = JsonHelper.loadJSON(data).getString("data");
		JSONObject data_obj = JsonHelper.loadJSON(dataString);
		CouponBean cBean = new CouponBean();
		cBean.setLongTerm(JsonHelper.getString(data_obj, "longTerm"));
		cBean.setBeginTime(JsonHelper.getString(data_obj, "beginTime"));
		cBean.setCreated(JsonHelper.getLong(data_obj, "created"));
		cBean.setEndTime(JsonHelper.getString(data_obj, "endTime"));
		cBean.setRules(JsonHelper.getString(data_obj, "rules"));
		cBean.setSubTitle(JsonHelper.getString(data_obj, "subTitle"));
		cBean.setTitle(JsonHelper.getString(data_obj, "title"));
		cBean.setType(JsonHelper.getInt(data_obj, "type"));
		cBean.setId(JsonHelper.getInt(data_obj, "id"));
		cBean.setClick(false);
		// The adapter is created on the first successful exchange; later successes clear it first,
		// so the list only ever shows the latest coupon.
		if (couponAdapter == null) {
			couponAdapter = new CouponAdapter(mContext);
			listview.setAdapter(couponAdapter);
		} else {
			couponAdapter.clearData();
		}
		couponAdapter.addDataToFooter(cBean);
		// The success message comes from "msg" inside the coupon data and is shown in the title_bg
		// colour.
		msgs = JsonHelper.getString(data_obj, "msg");
		color = mContext.getResources().getColor(R.color.title_bg);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.click_edit:
			String txt = txt_edit.getText().toString();
			// Blankness is tested on the trimmed text, but the untrimmed text is what gets sent.
			if (txt != null && !"".equals(txt.trim())) {
				LoadDataFromServer(txt);
			} else {
				showToast("请输入优惠码");
			}
			break;
		}
	}
}
