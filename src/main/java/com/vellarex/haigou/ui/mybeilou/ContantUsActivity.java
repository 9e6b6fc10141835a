/*
 * Shows the contact page: hotline, service hours, and two social account labels. Each label takes
 * its value from the `MobclickAgent` online config keys and falls back to a hard-coded default
 * when the key is null or empty. The view click handlers record a statistics event and then hand
 * off to another app: the mail composer, the dialer, an external app launched by explicit
 * component, or the in-app `WebViewActivity` for a web page. Launch failures in the mail, dialer
 * and external-app handlers are caught and ignored, so a missing target app leaves the page
 * unchanged.
 */
package com.vellarex.haigou.ui.mybeilou;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 联系我们页
 */
public class ContantUsActivity extends Activity {
    private TitleBar mTitleBar;
    private TextView txt_tel, txt_time, txt_weixin, txt_weibo;

    /**
     * Defaults shown when the matching online config value is absent; they already carry their
     * label prefix, unlike config values, which get the prefix added in `init()`.
     */
    private String telDedetail = "电话：400-555-0100";
    private String timeDedetail = "(时间：周一到周日 09：00-18：00)";
    private String weixinDedetail = "微信：shop-example";
    private String weiboDedetail = "微博：@示例商城";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contant_us);
        titleBar();
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // `MobclickAgent.onResume` and `onPause` are paired so the analytics library can time the
        // session on this page.
        MobclickAgent.onResume(this);
        ReportDataUtil.updataBrowse(this, "begin", "/help/contact");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportDataUtil.updataBrowse(this, "end", "/help/contact");
        MobclickAgent.onPause(this);
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("联系我们", 0);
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

    private void init() {
        txt_tel = (TextView) findViewById(R.id.txt_tel);
        txt_time = (TextView) findViewById(R.id.txt_time);

        txt_weixin = (TextView) findViewById(R.id.txt_weixin);
        txt_weibo = (TextView) findViewById(R.id.txt_weibo);
        
        // Config values can be null or empty, for example before the online parameters have been
        // fetched, so each one is checked before use.
        String tel = MobclickAgent.getConfigParams( this, "hotline");
        String time = MobclickAgent.getConfigParams( this, "worktime");
        String weixin = MobclickAgent.getConfigParams( this, "weixin");
        String weibo = MobclickAgent.getConfigParams( this, "weibo");
        Log.i("wenan-----",tel+"--"+time+"---"+weibo+"----"+weixin);
        
        if (tel != null && !"".equals(tel)) {
            txt_tel.setText("电话："+tel);
        }else{
            txt_tel.setText(telDedetail);
        }
        if (time != null && !"".equals(time)) {
            // Unlike the other three fields, the time value is shown as-is with no label prefix.
            txt_time.setText(time);
        }else{
            txt_time.setText(timeDedetail);
        }

        if (weixin != null && !"".equals(weixin)) {
            txt_weixin.setText("微信："+weixin);
        }else{
            txt_weixin.setText(weixinDedetail);
        }

        if (weibo != null && !"".equals(weibo)) {
            txt_weibo.setText("微博："+weibo);
        }else{
            txt_weibo.setText(weiboDedetail);
        }

    }

    /**
     * 动作监听实现层 左上角返回按钮触发接口
     */
    public void OnBackClick(View v) {
        DataStatistics.uploadEventStatus(this, "contact_back_btn", "1");
        finish();
    }

    /**
     * 邮箱触发点击接口
     * 
     * @param view
     */
    public void ToMail(View view) {
        DataStatistics.uploadEventStatus(this, "contact_email", "1");
        // `ACTION_SENDTO` with a mailto URI limits the chooser to mail apps; if none is installed,
        // the exception is swallowed and nothing happens.
        Uri uri = Uri.parse("mailto:support@shop.example");
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                    uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 点击拨打客服热线电话
     * 
     * @param view
     */
    public void CallUs(View view) {
        DataStatistics.uploadEventStatus(this, "contact_call", "1");
        ReportDataUtil.statsRefreshAction(this, "contant_us_tel");
        String tel = MobclickAgent.getConfigParams(this, "hotline");
        // The built-in number is used unless a non-empty "hotline" config value exists.
        // `Uri.fromParts` encodes the configured number, so spaces or symbols in it do not break
        // the URI.
        Uri uri = Uri.parse("tel:4005550100");
        if (tel != null && !"".equals(tel)) {
            uri = Uri.fromParts("tel", tel, null);
        }
        try {
            // `ACTION_DIAL` only opens the dialer with the number filled in; the user must still
            // place the call.
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void ToWeiXin(View view) {
        DataStatistics.uploadEventStatus(this, "contact_weixin", "1");
        ReportDataUtil.statsRefreshAction(this, "contant_us_wechat");
        try {
            Intent intent = new Intent();
            // Targets one fixed package and launcher activity. If that app is absent,
            // `startActivity` throws and the catch block ignores it.
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void ToWeiBo(View view) {
        DataStatistics.uploadEventStatus(this, "contact_weibo", "1");
        ReportDataUtil.statsRefreshAction(this, "contant_us_microblog");
        Intent intent1 = new Intent();
        // `CLEAR_TOP` reuses an existing `WebViewActivity` in the task, finishing the activities
        // above it, instead of stacking a second copy; the page address travels in the
        // "WebSiteUrl" extra.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("WebSiteUrl", "http://weibo.cn/sample-shop");
        intent1.setClass(this, WebViewActivity.class);
        startActivity(intent1);
    }
}
