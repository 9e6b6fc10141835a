/*
 * An Android screen for a user who is not logged in. Its taps log analytics events and open login,
 * about, contact, rates or a web page. When resumed with a logged-in user, it switches to the
 * logged-in view and finishes. On creation it asks a server for a JSON list of apps. A reply with
 * code 200 is cached to a file, and the cached file is read instead when offline or when the
 * server code is not 200. The parsed list goes into the static mApplicationBeans and is shown in
 * the gallery through ApplicationAdapter.
 */
package com.vellarex.haigou.ui.mybeilou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ApplicationBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartHelper;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.homeview.GuideGallery1;
import com.vellarex.haigou.ui.main.FragmentPageActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVellaRexUnLoginView extends BaseActivity {
    private ScrollView mScrollView;
    private RelativeLayout login_title;
    /**
     * Static reference set in onCreate. The click handlers and onResume use it as the Context for
     * analytics calls and intents.
     */
    public static Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vellarex_unlogin);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mScrollView.setOnTouchListener(new TouchListenerImpl());
        login_title = (RelativeLayout) findViewById(R.id.login_title);
        mActivity = this;

        specials_ga = (GuideGallery1) findViewById(R.id.image_wall_gallery_1);
        /* init Application UI */
        if (AppInfoLock == 1) {
            // AppInfoLock starts at 1 and is not reassigned in this class, so each creation
            // requests the app list. The title and separator views are made visible here, since 0
            // is View.VISIBLE.
            initApplicationData();
            ((TextView) findViewById(R.id.app_title)).setVisibility(0);
            ((TextView) findViewById(R.id.app_sp)).setVisibility(0);
        }
    }

    private void initApplicationData() {
        // The connectivity result is stored in the shared static UrlUtil.isConnected. When online,
        // the download result comes back as a Message to requestHandler.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            NetUtil.downloadString(UrlUtil.Endpoint + "apps/android.json", null, requestHandler);
        } else {
            // Offline, the cached list is loaded if the file exists, but the failure toast is
            // shown in both cases.
            File files = new File(FILE_PATH_JSON, "applications");
            if (files.exists())
                loadLocalResource();
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    public void OnBackClick(View v) {
        this.finish();
    }

    /**
     * This method and WantBuyClick both open LoginActivity. They differ only in the logged event
     * and the "from" extra, which is 2 here and 4 there.
     */
    public void ToLoginView(View v) {
        MobclickAgent.onEvent(mActivity, "登录");
        DataStatistics.uploadEventStatus(this, "usercenter_login", "1");
        Intent intent = new Intent();
        intent.putExtra("from", 2);
        intent.setClass(mActivity, LoginActivity.class);
        startActivity(intent);
    }

    public void WantBuyClick(View v) {
        MobclickAgent.onEvent(mActivity, "想买什么");
        DataStatistics.uploadEventStatus(this, "usercenter_wantbuy", "1");
        Intent intent = new Intent();
        intent.putExtra("from", 4);
        intent.setClass(mActivity, LoginActivity.class);
        startActivity(intent);
    }

    public void ToAbout(View v) {
        MobclickAgent.onEvent(mActivity, "关于我们");
        DataStatistics.uploadEventStatus(this, "usercenter_about", "1");
        Intent intent = new Intent();
        intent.setClass(mActivity, AboutActivity.class);
        startActivity(intent);
    }

    public void ToContantUs(View v) {
        MobclickAgent.onEvent(mActivity, "联系我们");
        DataStatistics.uploadEventStatus(this, "usercenter_contact", "1");
        Intent intent = new Intent();
        intent.setClass(mActivity, ContantUsActivity.class);
        startActivity(intent);
    }

    public void ToRateView(View v) {
        DataStatistics.uploadEventStatus(this, "usercenter_rates", "1");
        // Connectivity is checked again at tap time, so RatesActivity opens only while a network
        // is reported.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (!UrlUtil.isConnected)   //if the internet connection failed,show toast info...
            showToast("网络无连接....");
        else {
            Intent intent = new Intent();
            intent.setClass(mActivity, RatesActivity.class);
            startActivity(intent);
        }
    }

    public void ToServiceInfo(View v) {
        DataStatistics.uploadEventStatus(this, "usercenter_servicesinfo", "1");
        Intent intent = new Intent();
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing WebViewActivity in the task is brought forward
        // and the activities above it are cleared, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("WebSiteUrl", "http://m.store.example/h5/pages/4");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // After a login elsewhere, returning here finds the user logged in. The logged-in view is
        // started and this activity finishes, so Back does not lead back to the unlogged page.
        if (ShoppingCartHelper.iSLogined()) {
            Intent intent = FragmentPageActivity.intent(mActivity, MyVellaRexLoginView.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /* switches the title bar background depending on the scroll position */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // On each move event, the title bar background follows the scroll position: offset 0
            // uses the empty bar drawable, and any other offset uses the filled one.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        login_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_login_bar_kong));
                    } else {
                        login_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_login_bar));
                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so the ScrollView still scrolls
            // normally.
            return false;
        }

    }

    /**
     * Static, so the list is shared by every instance of this screen. mApplicationItem ends up
     * holding the last item parsed.
     */
    public static ApplicationBean mApplicationItem = null;

    public static ArrayList<ApplicationBean> mApplicationBeans;

    /**
     * Reads the "apps" array and rebuilds the shared list from it. Clearing an existing list means
     * a repeat call replaces the entries rather than appending, so three apps always give a list
     * of size three. getJSONArray throws JSONException when "apps" is missing, before the list is
     * touched.
     */
    public void initData(String string) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(string);
        JSONArray currency_list = messageContents_obj.getJSONArray("apps");
        if (mApplicationBeans == null) {
            mApplicationBeans = new ArrayList<ApplicationBean>();
        } else {
            mApplicationBeans.clear();
        }
        int currency_length = currency_list.length();
        for (int i = 0; i < currency_length; i++) {
            mApplicationItem = new ApplicationBean();
            JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
            mApplicationItem.setName(JsonHelper.getString(obj, "name"));
            mApplicationItem.setIcon(JsonHelper.getString(obj, "icon"));
            // "descripiton" is read with exactly this spelling from the JSON.
            mApplicationItem.setDescripiton(JsonHelper.getString(obj, "descripiton"));
            mApplicationItem.setLink(JsonHelper.getString(obj, "link"));
            mApplicationBeans.add(mApplicationItem);
        }
        // A new adapter is built on each parse and set on the gallery, replacing any earlier one.
        ApplicationAdapter mApplicationAdapter1 = new ApplicationAdapter(mApplicationBeans, this, imageLoader);
        specials_ga.setAdapter(mApplicationAdapter1);
    }

    private GuideGallery1 specials_ga;
    /**
     * Directory for the cache file "applications". FileUtil.localSave writes it, and
     * loadLocalResource reads it.
     */
    private final String FILE_PATH_JSON = "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int AppInfoLock = 1;

    private Handler requestHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject messageContents_obj;
            switch (msg.what) {
                // Message codes 201, 200 and 0 are handled alike. Other codes only reach the
                // dismiss call below.
                case 201:
                case 200:
                case 0:
                    dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // SyncFlag stays 0 when "code" is absent, so such a body counts as a
                        // failure. For example, {"code":200,"apps":[...]} is cached and then
                        // parsed, while {"code":500} or a body with no code falls back to the
                        // cached file.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                // The body is written to the cache file only once its code is 200,
                                // so an offline start reads back the last good list.
                                FileUtil.localSave(jsonString, FILE_PATH_JSON, "applications");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // A parse failure here is dropped, so the gallery keeps whatever
                                // adapter it already had.
                                initData(jsonString);
                            } catch (JSONException e) {
                            }
                        } else {
                            //服务器返回异常的时候加载本地数据
                            loadLocalResource();
                        }
                    }
                    break;
            }
            // The waiting dialog is dismissed for every message, including codes the switch does
            // not handle.
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * Returns silently when the cache file is missing or cannot be read. Otherwise it hands the
     * file text to initData and swallows any parse error.
     */
    private void loadLocalResource() {
        String json = null;
        try {
            File f = new File(FILE_PATH_JSON, "applications");
            if (!f.exists()) {
                return;
            }
            InputStream instreamChannelInfo = new FileInputStream(FILE_PATH_JSON + "/" + "applications");
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int bytecount = 0;
            // Reads in 2048-byte chunks until read stops returning a positive count, which happens
            // at end of file.
            while ((bytecount = instreamChannelInfo.read(buffer)) > 0) {
                byteStream.write(buffer, 0, bytecount);
            }
            // The bytes are decoded with the platform default charset and trimmed before parsing.
            json = new String(byteStream.toByteArray()).trim();
        } catch (Exception e) {
            return;
        }
        try {
            initData(json);
        } catch (Exception e) {
        }
    }

    /**
     * Overrides the BaseActivity hook with an empty body, so a call to it reloads nothing on this
     * screen.
     */
    @Override
    protected void reInitData() {}
}
