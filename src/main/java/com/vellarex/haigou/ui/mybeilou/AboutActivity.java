/*
 * Shows the about page: the version line built from the channel name in the app's manifest
 * metadata, or an update notice when `HomeFragment.isupdate` is set. Tapping that notice checks
 * the network and starts the app update through `UploadAppUtil`. `onCreate` sets up the version
 * line first and the title bar last. `onResume` and `onPause` report the start and end of a visit
 * to "/help/about" as a begin/end pair.
 */
package com.vellarex.haigou.ui.mybeilou;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.homeview.HomeFragment;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UploadAppUtil;
import com.vellarex.haigou.utils.UrlUtil;

/**
 * 关于页
 */
public class AboutActivity extends BaseActivity {

    private TitleBar mTitleBar;

    /**
     * Filled from the "UMENG_CHANNEL" manifest metadata entry; stays empty if the package lookup
     * throws.
     */
    private String channel_name = "";

    private int aboutInfoLock = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView version_tv = (TextView) findViewById(R.id.version_info);
        try {
            // `GET_META_DATA` is needed for `appInfo.metaData` to be filled; without it the
            // `getString` call below has no bundle to read.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            channel_name = appInfo.metaData.getString("UMENG_CHANNEL");
            // The flag is read once here to pick the label, and read again inside the click
            // listener, so the tap action follows the flag's value at tap time.
            if (HomeFragment.isupdate) {
                version_tv.setTextColor(getResources().getColor(
                        R.color.title_bg));
                version_tv.setText("有最新可用版本");
            } else {
                // The string resource is expected to end with an open bracket: a resource "版本
                // 1.0(" with channel "abc" gives "版本 1.0(abc)".
                String version_info = new StringBuilder(
                        getResources().getString(R.string.version_info))
                        .append(channel_name).append(")").toString();
                version_tv.setText(version_info);
            }
            // The listener is attached only if the package lookup succeeds; on
            // `NameNotFoundException` the text view keeps no click handler.
            version_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HomeFragment.isupdate) {
                        UrlUtil.isConnected = NetUtil
                                .isNetworkConnected(AboutActivity.this);
                        if (UrlUtil.isConnected) {
                            // `mTitleBar` is still null while `onCreate` runs this block, but
                            // `titleBar()` assigns it before any tap can occur, so the updater
                            // receives the real view.
                            UploadAppUtil uploadFileUtil = new UploadAppUtil(
                                    AboutActivity.this, mTitleBar);
                            uploadFileUtil.updateApp();
                        } else {
                            showToast("网络连接错误...");
                        }

                    }
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LinearLayout address_status = (LinearLayout) findViewById(R.id.address_status);

        if (aboutInfoLock == 1) {
            address_status.setVisibility(View.GONE);
        } else {
            address_status.setVisibility(View.GONE);
        }
        initValue();
        // Runs after the listener is set, which is why the listener may safely use `mTitleBar`
        // later.
        titleBar();
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("关于", 0);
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
     * 页面初始化
     */
    private void initValue() {

    }

    /**
     * 动作监听实现层 左上角返回按钮触发接口
     */
    public void OnBackClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportDataUtil.updataBrowse(this, "begin", "/help/about");
    }

    @Override
    protected void onPause() {
        // Reported before `super.onPause()`, matching the "begin" sent after `super.onResume()`.
        ReportDataUtil.updataBrowse(this, "end", "/help/about");
        super.onPause();
    }
}
