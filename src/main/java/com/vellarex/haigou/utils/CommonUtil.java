/*
 * Adds the storage root path to FileUtil's checks: the external storage directory when hasSDCard
 * reports a card, else a folder under the app's package name.
 */
package com.vellarex.haigou.utils;

import android.os.Environment;

/**
 * FileUtil's storage checks under the name FileManager uses, with the storage root.
 */
public class CommonUtil extends FileUtil {

    /** The SD card's root, or the app's data folder when there is no card; ends with "/". */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }
        return "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/";
    }
}
