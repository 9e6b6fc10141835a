/*
 * Checks for a newer app version and drives downloading and installing its APK. updateApp asks for
 * upgrade tips for the running version; updateHandler reacts only when the reply's JSON code is
 * 200, and initUpdata then reads version, title, content, download URL and force flag and builds
 * and shows a full-screen PopupWindow centred on mTitleBar. A download button calls downloadFile,
 * which either reuses an existing APK or downloads to a ".temp" path; progress and completion
 * reach dowmloadAppHandler, which renames the file, compares its package name and signatures with
 * the running app and starts the installer. The force flag, stored before the popup is built,
 * picks which button is shown and updated and whether the process is killed after the installer
 * starts.
 */
package com.vellarex.haigou.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.homeview.HomeFragment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAppUtil {

    private Activity mActivity;
    private View mTitleBar;
    private PopupWindow dialog = null;
    /**
     * Set before a download starts and cleared on failure or success, so repeated clicks while
     * downloading only show a toast.
     */
    private boolean isDownLoading = false;
    /**
     * Directory and file name are set by downloadFile and initDialog and joined by plain
     * concatenation to form the APK path.
     */
    private String sdCartDir = null;
    private String apkName = null;//下载文件的名字

    public UploadAppUtil(Activity mActivity, View mTitleBar) {
        this.mActivity = mActivity;
        this.mTitleBar = mTitleBar;
    }

    public void updateApp() {
        String versionName = DeviceInfoUtils.getCurrentVersion(mActivity);
        NetUtil.downloadString(UrlUtil.Endpoint + "upgradetips/android/" + versionName, null, updateHandler);
    }


    /**
     * Assigned in initDialog and later updated by dowmloadAppHandler, so a download can only run
     * after the popup has been built.
     */
    private TextView download_must, download;
    private ProgressBar progress;
    private boolean force;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread constructing this
     * object.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0, 200 and 201 are all read as JSON text. If "code" is missing, LoginFlag
            // stays 0 and no popup appears; any exception from initUpdata is swallowed, so a
            // malformed reply shows nothing.
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    if (msg.obj != null) {
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject  messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int LoginFlag = 0;
                            try {
                                LoginFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (LoginFlag == 200) {
                                try {
                                    initUpdata(jsonString);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initUpdata(String jsonString) throws JSONException {
        JSONObject  messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        JSONObject  dataString_obj = JsonHelper.loadJSON(dataString);
        String ver = dataString_obj.getString("ver");
        String title = dataString_obj.getString("title");
        String content = dataString_obj.getString("content");
        String downloadUrl = dataString_obj.getString("downloadUrl");
        // force must be stored before showPopupWindows, because initDialog reads it to choose the
        // visible button.
        force = dataString_obj.getBoolean("force");
        showPopupWindows(mActivity, ver, title, content, downloadUrl);
        // Shown only if not already on screen; each call has just replaced dialog with a new
        // window.
        if (dialog != null && !dialog.isShowing()) {
            dialog.showAtLocation(mTitleBar, Gravity.CENTER, 0, 0);
        }

    }

    public void showPopupWindows(Activity mContext, String ver, String title, String content, String apkurl) {
        View view = View.inflate(mContext, R.layout.update_app, null);
        // 更新内容的初始化
        if (view != null) {
            initDialog(view, ver, title, content, apkurl);
        }
        // Every call creates a new PopupWindow and replaces the dialog reference.
        dialog = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        dialog.setFocusable(true);           //获取焦点
        dialog.setOutsideTouchable(true);     //允许点击外部消失
        dialog.update();
    }

    private void initDialog(View view_download, String ver, String title, String content, String apkurl) {
        TextView titleTxt = (TextView) view_download.findViewById(R.id.title);
        TextView contentTxt = (TextView) view_download.findViewById(R.id.content);
        titleTxt.setText(title);
        contentTxt.setText(content);
        download_must = (TextView) view_download.findViewById(R.id.update_must);
        LinearLayout update_lin = (LinearLayout) view_download.findViewById(R.id.update_lin);
        if (force) {
            download_must.setVisibility(View.VISIBLE);
            update_lin.setVisibility(View.GONE);
        } else {
            download_must.setVisibility(View.GONE);
            update_lin.setVisibility(View.VISIBLE);
        }

        // The file name is the last URL segment with its extension swapped for "_" plus version
        // plus ".apk": ".../app.apk" with ver "2.1" gives "/app.apk", then "app", then
        // "app_2.1.apk". The segment must contain a dot, or substring throws before the dialog is
        // created.
        apkName = apkurl.substring(apkurl.lastIndexOf("/"), apkurl.length());
        apkName = apkName.substring(1, apkName.lastIndexOf(".")); //去掉后缀如.apk
        apkName = apkName + "_" + ver + ".apk";

        String url = apkurl;
        download = (TextView) view_download.findViewById(R.id.download);
        TextView cancle = (TextView) view_download.findViewById(R.id.cancle);
        progress = (ProgressBar) view_download.findViewById(R.id.progress);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    // Dismissal by the user is recorded in a static flag on HomeFragment.
                    HomeFragment.isupdate = true;
                    dialog.dismiss();
                }
            }
        });
        download_must.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                downloadFile(url);
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                downloadFile(url);
            }
        });
    }

    /**
     * Message codes: 0 means download failed, 1 is progress with the percentage in arg1, 2 means
     * the file is complete.
     */
    private Handler dowmloadAppHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isDownLoading = false;
                    Toast.makeText(mActivity, "下载失败,请检查网络后重试...", 3000).show();
                    break;
                case 1:
                    isDownLoading = true;
                    int index = msg.arg1;
                    progress.setProgress(index);
                    if (force) {
                        download_must.setText("更新到" + index + "%");
                    } else {
                        download.setText("更新到" + index + "%");
                    }
                    // A progress value of 99 is displayed as 100 percent.
                    if (index == 99) {
                        progress.setProgress(100);
                        if (force) {
                            download_must.setText("更新到" + 100 + "%");
                        } else {
                            download.setText("更新到" + 100 + "%");
                        }
                    }
                    break;
                case 2:
                    isDownLoading = false;
                    Toast.makeText(mActivity, "下载成功", 3000).show();
                    //将文件改名
                    FileUtil.renameFile(sdCartDir, apkName + ".temp", apkName);
                    //本地安装
                    File file = new File(sdCartDir + apkName);
                    if (file.exists()) {
                        // The installer starts only if the file passes hasSameSignature; otherwise
                        // the file is deleted, so the next attempt downloads it again.
                        if (hasSameSignature(sdCartDir + apkName)) {
                            FileUtil.installApk(mActivity, sdCartDir + apkName);
                            if (force) {
                                // For a forced update the app kills its own process right after
                                // starting the installer.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        } else {
                            file.delete();
                        }
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    private void downloadFile(String url) {
        //第一步，获取存储卡目录
        sdCartDir = FileUtil.getSdcardAddress(FileUtil.apkAddr);
        //第二步，判断文件是否存在，存在则直接安装，不存在则下载
        if (isDownLoading) {
            Toast.makeText(mActivity, "下载中", 3000).show();
        } else {
            File file = new File(sdCartDir + apkName);
            // Rejects a name that resolves outside sdCartDir, for example one containing "..",
            // since apkName comes from the server URL.
            if (!isInDirectory(file, sdCartDir)) {
                return;
            }
            // An APK already present under its final name skips the network and goes straight to
            // the completion path through message 2.
            if (!file.exists()) {
                // 网络是否可用
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    // Set before the asynchronous download starts, so a second click during it
                    // hits the toast branch.
                    isDownLoading = true;
                    progress.setVisibility(View.VISIBLE);
                    NetUtil.downloadApp(mActivity, url, sdCartDir + apkName + ".temp", dowmloadAppHandler);
                } else {
                    Toast.makeText(mActivity, "网络不可用...", 3000).show();
                }
            } else {
                Message msg = new Message();
                msg.what = 2;
                dowmloadAppHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links; only the direct parent is compared, so
     * files in subdirectories of dir are also rejected, and an IOException counts as outside.
     */
    private boolean isInDirectory(File file, String dir) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(new File(dir).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Passes only if the archive can be parsed, carries at least one signature, has the running
     * app's package name and has signature arrays equal in the same order; an unknown own package
     * returns false.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && mActivity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
