/*
 * Reads and writes int and long values in a private preferences file whose name the caller
 * chooses; each instance opens its own handle on that file. Setters commit synchronously, and
 * getters return the default they are given when the key is absent.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写一个SharedPreferences文件中的数值
 */
public class SharePreferenceUtil {

    private SharedPreferences mPreferences;

    public SharePreferenceUtil(Context context, String fileName) {
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getInteger(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void setInteger(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }
}
