/*
 * Wraps an MMKV store, named by the space string, behind typed put and get methods that use fixed
 * defaults. The constructor initializes MMKV at most once per process through the AppConst flag
 * and then opens the store for the space. When the API version is "9.0.3" and that store has no
 * keys, it copies the SharedPreferences file of the same name into the store and clears the file.
 * getInstance keeps the first instance it builds, so later calls return that instance whatever
 * space they pass.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;

import java.util.Map;

public class SharedPreferencesMMKV {

    private static SharedPreferencesMMKV sharedPreferencesPkg;
    public static final String BASE = "user_center";
    public static final String RANK = "user_rank";
    public static final String LIVE = "user_live";

    private MMKV sp;
    private String space;

    public static SharedPreferencesMMKV getInstance(Context context, String space) {
        if (sharedPreferencesPkg == null) {
            sharedPreferencesPkg = new SharedPreferencesMMKV(context, space);
        }
        return sharedPreferencesPkg;
    }

    public SharedPreferencesMMKV(Context context, String space) {
        this.space = space;
        if (!AppConst.isMMKVInit) {
            AppConst.isMMKVInit = true;
            MMKV.initialize(context.getApplicationContext());
        }
        // This must come after the initialize step above. Each distinct space string gets its own
        // store.
        sp = MMKV.mmkvWithID(space, 0);
        String api_version = AppConst.getApiVersion();

        if ("9.0.3".equals(api_version)) {
            String[] keys = sp.allKeys();
            // Migration runs only into an empty store. After an import the store holds keys and
            // the old file is cleared, so later constructions skip this block.
            if (keys == null || keys.length == 0) {
                //MMKV为空时，把SharedPreferences中的旧数据迁移到MMKV并清空旧数据
                SharedPreferences pref = context.getSharedPreferences(space, Context.MODE_PRIVATE);
                Map<String, ?> oldEntries = pref == null ? null : pref.getAll();
                if (oldEntries != null && oldEntries.size()>0) {
                    sp.importFromSharedPreferences(pref);
                    // commit writes the cleared file synchronously before construction returns.
                    pref.edit().clear().commit();
                }
            }
        }
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * The float is boxed, and a missing key reads as 0.0f rather than null.
     */
    public Float getFloat(String key) {
        return sp.getFloat(key, 0);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    /**
     * A missing key reads as -1, so callers can't tell a stored -1 from an absent key.
     */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }


    /**
     * This is the same lookup as getInt, but a missing key reads as 2.
     */
    public int getTrain(String key) {
        return sp.getInt(key, 2);
    }

}
