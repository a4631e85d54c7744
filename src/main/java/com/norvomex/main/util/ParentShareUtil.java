package com.norvomex.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * String and long values kept in the app's default key-value store (DEFAULT_APP_METE); used for
 * the saved state of downloaded pictures.
 */
public class ParentShareUtil {

    private static SharedPreferences store() {
        return MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
    }

    public static String getAppStringinfo(String key) {
        return store().getString(key, "");
    }

    public static void setAppStringinfo(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public static long getAppLonginfo(String key) {
        return store().getLong(key, 0L);
    }

    public static void setAppLonginfo(String key, long value) {
        store().edit().putLong(key, value).apply();
    }
}
