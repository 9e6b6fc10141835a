/*
 * Shows today's exchange rates. `onCreate` and the refresh action check connectivity and, when
 * online, request the "rates" endpoint, showing a waiting dialog. The response arrives in
 * `requestHandler`, which checks the JSON "code" and passes the body to `initData`. `initData`
 * refills the static currency list and the update time, then calls `Initui` to rebuild one row per
 * currency. The list is static, so it is shared by every instance of this page and keeps its last
 * contents after the page closes.
 */
package com.vellarex.haigou.ui.mybeilou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇率页
 */
public class RatesActivity extends BaseActivity {

    /**
     * Static and reused: `initData` clears it instead of replacing it, so any other holder of this
     * reference sees the new rates.
     */
    public static ArrayList<CurrencyBean> mCurrencyBeans;

    public static CurrencyBean mCurrencyItem = null;

    private String updateTime;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate);
        // The connectivity result is also stored in the shared `UrlUtil` flag, not only used here.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(RatesActivity.this);
        if (UrlUtil.isConnected) {
            loadDataFromServer();
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
        titleBar();
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("今日汇率", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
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
    protected void reInitData() {

    }

    /**
     * 页面UI更新方法
     */
    private void Initui() {

        // With no currencies nothing is redrawn, including the update time, so the previous rows
        // stay visible.
        if (mCurrencyBeans == null || mCurrencyBeans.size() == 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout lin = (LinearLayout) findViewById(R.id.currency_area_2);

        // clear all the views
        lin.removeAllViews();
        // Each row reads as an exchange of 1 yuan: a bean with name "美元", code "USD" and rate
        // "6.5" shows "美元(USD)", "人民币", "1", "6.5".
        for (int i = 0; i < mCurrencyBeans.size(); i++) {
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.currecy_item, null);
            TextView tv1 = ((TextView) layout.findViewById(R.id.currency_item_tv1));
            tv1.setText(new StringBuilder(String.valueOf(mCurrencyBeans.get(i).getName()))
                    .append("(").append(mCurrencyBeans.get(i).getCode())
                    .append(")").toString());
            ((TextView) layout.findViewById(R.id.currency_item_tv2))
                    .setText("人民币");
            ((TextView) layout.findViewById(R.id.currency_item_tv3))
                    .setText("1");
            TextView tv4 = ((TextView) layout.findViewById(R.id.currency_item_tv4));
            tv4.setText(mCurrencyBeans.get(i).getRefePrice());

            lin.addView(layout);
        }
        TextView update_time_tv = (TextView) this
                .findViewById(R.id.update_time);
        // The string resource holds a format placeholder that receives the "updated" value from
        // the response.
        update_time_tv
                .setText(String.format(getString(R.string.update_time), updateTime));
    }

    private void loadDataFromServer() {
        showWaitingDialog("加载中");
        // Request URL is the shared endpoint base with "rates" appended; the result is delivered
        // to `requestHandler`.
        NetUtil.downloadString(
                new StringBuilder(String.valueOf(UrlUtil.Endpoint)).append("rates").toString(),
                null, requestHandler);
    }

    /**
     * 数据请求异步接口
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Cases 0 and 201 fall through into 200, so all three message types go through the
            // same parse path.
            case 0:
            case 201:

            case 200:
                dismissWaitingDialog();
                String jsonString = (String) msg.obj;
                if (jsonString == null) {
                    break;
                }
                JSONObject messageContents_obj = JsonHelper
                        .loadJSON(jsonString);
                // Stays 0 if "code" is missing or not an int, and the data is then ignored.
                int SyncFlag = 0;
                try {
                    SyncFlag = messageContents_obj.getInt("code");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Only a body whose "code" is 200 is parsed; a `JSONException` in `initData` is
                // swallowed, leaving the screen as it was.
                if (SyncFlag == 200) {
                    try {
                        initData(jsonString);
                    } catch (JSONException e) {

                    }
                }
                break;
            default:
                break;
            }
            // Runs for every message type, including ones not handled above, so the waiting dialog
            // always closes.
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * Expects a JSON object whose "data" field holds an "updated" string and a "currencies" array
     * of objects with "name", "code" and "rate". A missing "updated" or "currencies" throws before
     * the list is refilled, but after it has been cleared.
     */
    public void initData(String jsonString) throws JSONException {
        String dataString = JsonHelper.loadJSON(jsonString).getString("data");

        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
        // Created lazily on the first response; later responses clear and refill the same list.
        if (mCurrencyBeans == null) {
            mCurrencyBeans = new ArrayList<CurrencyBean>();
        } else {
            mCurrencyBeans.clear();
        }

        updateTime = dataString_obj.getString("updated");
        JSONArray currency_list = dataString_obj.getJSONArray("currencies");
        int currency_length = currency_list.length();
        for (int i = 0; i < currency_length; i++) {
            mCurrencyItem = new CurrencyBean();
            JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
            mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
            mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
            mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));

            mCurrencyBeans.add(mCurrencyItem);
        }
        Initui();
    }

    public void OnRefresh(View v) {
        DataStatistics.uploadEventStatus(this, "rate_refresh", "1");
        // Refresh repeats the `onCreate` logic: check connectivity, then reload or show the
        // network error toast.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(RatesActivity.this);
        if (UrlUtil.isConnected) {
            loadDataFromServer();
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    public void OnBackClick(View v) {
        DataStatistics.uploadEventStatus(this, "rate_back_btn", "1");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportDataUtil.updataBrowse(this, "begin", "/help/exchage_rate");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportDataUtil.updataBrowse(this, "end", "/help/exchage_rate");
    }

}
