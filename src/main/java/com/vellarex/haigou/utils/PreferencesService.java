/*
 * Keeps string values in the private preferences file user_info through one instance shared across
 * the process. getInstance creates it on its first call, using that call's context; contexts
 * passed on later calls are ignored. Every write goes through commit, so it is stored
 * synchronously before the method returns.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 保存用户登录信息的SharedPreferences
 */
public class PreferencesService {

    private static final String FILE_NAME = "user_info";

    private static PreferencesService mPreferencesService;

    private SharedPreferences mPreferences;

    private PreferencesService(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesService getInstance(Context context) {
        if (mPreferencesService == null) {
            mPreferencesService = new PreferencesService(context);
        }
        return mPreferencesService;
    }

    /** null when nothing is stored under key. */
    public String getInfo(String key) {
        return mPreferences.getString(key, null);
    }

    public void saveInfo(Map<String, String> info) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // All entries go into a single commit, so they are stored together; an empty map still
        // commits, but changes nothing.
        editor.commit();
    }

    public void setPreferences(String key, String value) {
        // Stores one value and commits at once, the same way saveInfo stores a whole map.
        mPreferences.edit().putString(key, value).commit();
    }
}
