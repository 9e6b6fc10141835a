/*
 * Base for the app's screens: each instance registers with MyActivityManager in onCreate and
 * unregisters in onDestroy. It also supplies helpers for toasts, alert dialogs, an animated
 * waiting dialog, and starting activities with an optional Bundle. The waiting dialog and its
 * frame animation live in instance fields, so showWaitingDialog and dismissWaitingDialog work as a
 * pair, and onDestroy closes any dialog still open. Subclasses implement reInitData and can record
 * the last server reply code in currentCode.
 */
package com.vellarex.haigou.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellarex.haigou.R;

public abstract class BaseActivity extends ActivityGroup {

    public static boolean isRunning = false;
    private Dialog mWaitingDialog;
    protected static BaseActivity mBaseActivity;
    protected AnimationDrawable _animaition;
    protected int currentCode = 0; // 当前接口返回码

    protected boolean mHandleBackButton; // 是否重写返回键处理逻辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandleBackButton = false;
        // Registers this screen with the manager; onDestroy makes the matching pop call.
        MyActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The waiting dialog is closed before the activity goes away, so it is not left attached
        // to a destroyed window.
        dismissWaitingDialog();
        MyActivityManager.getActivityManager().popActivity(this);
    }

    /**
     * 退出提示
     */
    public void alertExit() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage("\u0237\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\u01bb\ufffd\ufffd\ufffd\ufffd\ufffd");
        ab.setPositiveButton("\ufffd\u02f3\ufffd", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.isRunning = false;
                finish();
                // Killing the process ends every screen of the app, not only this one.
                android.os.Process.killProcess(android.os.Process.myPid()); // 杀死应用程序
            }
        });
        ab.setNegativeButton("\u0221\ufffd\ufffd", null);
        ab.create().show();
    }

    protected abstract void reInitData();

    /**
     * Extras are copied into the Intent only when a Bundle is given; null starts the target with
     * no extras.
     */
    protected void startActivity(Class<?> aTargetClass, Bundle aBundle) {
        Intent i = new Intent(this, aTargetClass);
        if (aBundle != null) {
            i.putExtras(aBundle);
        }
        startActivity(i);
    }

    /**
     * for 显示数据初始化的等待画面
     *
     * @param aMessage
     *            提示文字（当前未显示）
     */
    protected void showWaitingDialog(String aMessage) {
        // Nothing is shown once the activity is finishing, because its window is going away.
        if (!isFinishing()) {
            // Any existing dialog is dismissed and its field set to null, so the next check always
            // passes and each call builds a fresh dialog.
            if (mWaitingDialog != null) {
                dismissWaitingDialog();
            }
            if (mWaitingDialog == null) {
                mWaitingDialog = new Dialog(this, R.style.dialog);
                mWaitingDialog.getWindow();
                mWaitingDialog.setContentView(R.layout.loading_new);
                mWaitingDialog.setCancelable(true);
                ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);
                // The cast requires the background of img_loading in the loading layout to be an
                // AnimationDrawable.
                _animaition = (AnimationDrawable) img_loading.getBackground();
                // The animation loops until dismissWaitingDialog stops it; stopping before start
                // restarts it from the first frame.
                _animaition.setOneShot(false);
                if (_animaition.isRunning()) {
                    _animaition.stop();
                }
                _animaition.start();
                mWaitingDialog.show();
            }
        }
    }

    /**
     * for 关闭等待画面
     */
    protected void dismissWaitingDialog() {
        // The animation is stopped first, then the dialog is dismissed. dismiss can throw
        // IllegalArgumentException once the dialog's window is detached; that exception is ignored
        // here, and in that case mWaitingDialog keeps its old reference.
        try {
            if (_animaition != null && _animaition.isRunning()) {
                _animaition.stop();
            }
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
        catch (IllegalArgumentException e) {

        }
    }

    /**
     * Returns true when there is no waiting dialog or it is hidden, and false only while it is on
     * screen.
     */
    protected boolean windowIsShow() {
        if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * 吐司 Toast
     *
     * @param aMessage
     */
    public void showToast(String aMessage) {
        // Null or empty messages are skipped, so callers can pass server text without checking it
        // first.
        if (aMessage != null && !"".equals(aMessage)) {
            Toast.makeText(this, aMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 吐司 Toast
     *
     * @param resId
     */
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 确认对话框
     *
     * @param aMessage
     */
    protected void showConfirmDialog(String aMessage) {
        AlertDialog errorDialog = new AlertDialog.Builder(this).setMessage(aMessage).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        // The search key is consumed while the dialog is open, and every other key passes through
        // unchanged.
        errorDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (!isFinishing()) {
            errorDialog.show();
        }
    }

    /**
     * 确认对话框
     *
     * @param aResId
     */
    protected void showConfirmDialog(int aResId) {
        // Looks up the string resource and delegates to the String overload.
        showConfirmDialog(getString(aResId));
    }

    /**
     * startActivityForResult
     *
     * @param aTargetClass
     * @param aBundle
     * @param aRequestCode
     */
    protected void startActivityForResult(Class<?> aTargetClass, Bundle aBundle, int aRequestCode) {
        Intent i = new Intent(this, aTargetClass);
        if (aBundle != null) {
            i.putExtras(aBundle);
        }
        startActivityForResult(i, aRequestCode);
    }

    protected void showErrorDialog(String message) {
        AlertDialog errorDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("\u05aa\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        errorDialog.show();
    }

}
