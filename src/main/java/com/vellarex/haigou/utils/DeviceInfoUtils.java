/*
 * Reports device facts for the app: its version name, the platform API level, and a root flag
 * found by looking for su at fixed locations.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.os.Build;

import com.vellarex.haigou.ui.main.MyApplication;

import java.io.File;

/**
 * 设备信息
 */
public class DeviceInfoUtils {

    /**
     * Checked in order; the first path that exists ends the search.
     */
    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su" };

    /** The app's version name, as MyApplication reads it. */
    public static String getCurrentVersion(Context context) {
        return MyApplication.getCurrentVersion();
    }

    /**
     * The platform API level, for example 19 on Android 4.4.
     */
    public static int getSDKVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    /** "1" when the device is rooted (an su binary is present), else "0". */
    public static String isRootNumber() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }
}
