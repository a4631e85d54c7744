/*
 * Chooses between each activity class and its Android 8 counterpart at runtime. Every getter
 * repeats the same API-level test as isAndroid8 rather than calling it. SDK 26 or 27 returns the
 * ForAndroid8 class, and any other level returns the standard one. Callers receive only the Class
 * object, so the version check lives here instead of at each call site.
 */
package com.norvomex.main.util;

import android.os.Build;

import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.AdBaiDuActivity;
import com.norvomex.main.activity.AdBayesActivity;
import com.norvomex.main.activity.AdDJTActivity;
import com.norvomex.main.activity.AdGdtActivity;
import com.norvomex.main.activity.AdJdTgActivity;
import com.norvomex.main.activity.AdKsActivity;
import com.norvomex.main.activity.AdToponActivity;
import com.norvomex.main.activity.AdToutiaoActivity;
import com.norvomex.main.activity.AdUmengActivity;
import com.norvomex.main.activity.GameWebActivity;
import com.norvomex.main.activity.GameWebActivityV;
import com.norvomex.main.activity.XblNewAdActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.android8.AdBaiDuActivityForAndroid8;
import com.norvomex.main.activity.android8.AdBayesActivityForAndroid8;
import com.norvomex.main.activity.android8.AdDJTActivityForAndroid8;
import com.norvomex.main.activity.android8.AdGdtActivityForAndroid8;
import com.norvomex.main.activity.android8.AdJdTgActivityForAndroid8;
import com.norvomex.main.activity.android8.AdKsActivityForAndroid8;
import com.norvomex.main.activity.android8.AdToponActivityForAndroid8;
import com.norvomex.main.activity.android8.AdToutiaoActivityForAndroid8;
import com.norvomex.main.activity.android8.AdUmengActivityForAndroid8;
import com.norvomex.main.activity.android8.GameWebActivityForAndroid8;
import com.norvomex.main.activity.android8.GameWebActivityVForAndroid8;
import com.norvomex.main.activity.android8.XblNewAdActivityForAndroid8;
import com.norvomex.main.activity.android8.NorvomexForAndroid8;
import com.norvomex.main.activity.android8.XuetangWebActivityForAndroid8;

public class ActivityUtil {


    /**
     * True only for API 26 and 27, which are Android 8.0 and 8.1. API 28 and above, and 25 and
     * below, return false.
     */
    public static boolean isAndroid8() {
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return true;
        }
        return false;
    }

    //获取Android 8 的Activity路径 Norvomex
    public static Class getNorvomexClass() {
        // API 26 or 27 selects NorvomexForAndroid8; every other level, such as 25 or 28, selects
        // Norvomex.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return NorvomexForAndroid8.class;
        }
        return Norvomex.class;
    }

    //获取Android 8 的Activity路径 XuetangWebActivity
    public static Class getXuetangWebActivityClass() {
        // Same range test as isAndroid8, written inline: API 27 gives
        // XuetangWebActivityForAndroid8, while API 29 gives XuetangWebActivity.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return XuetangWebActivityForAndroid8.class;
        }
        return XuetangWebActivity.class;
    }

    //获取Android 8 的Activity路径 GameWebActivity
    public static Class getGameWebActivityClass() {
        // The upper bound is exclusive, so API 28 already falls through to GameWebActivity rather
        // than the Android 8 variant.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return GameWebActivityForAndroid8.class;
        }
        return GameWebActivity.class;
    }

    //获取Android 8 的Activity路径 GameWebActivityV
    public static Class getGameWebActivityVClass() {
        // The lower bound is inclusive: API 26 returns GameWebActivityVForAndroid8, and API 25
        // returns GameWebActivityV.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return GameWebActivityVForAndroid8.class;
        }
        return GameWebActivityV.class;
    }

    //获取Android 8 的Activity路径 AdBaiDuActivity
    public static Class getAdBaiDuActivityClass() {
        // Only the class object is returned and nothing is started here, so the caller decides how
        // to launch AdBaiDuActivity or its variant.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdBaiDuActivityForAndroid8.class;
        }
        return AdBaiDuActivity.class;
    }

    //获取Android 8 的Activity路径 AdBayesActivity
    public static Class getAdBayesActivityClass() {
        // Changing the API range means editing this test in every getter and in isAndroid8 alike,
        // since none of them calls another.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdBayesActivityForAndroid8.class;
        }
        return AdBayesActivity.class;
    }

    //获取Android 8 的Activity路径 AdDJTActivity
    public static Class getAdDJTActivityClass() {
        // API 27 gives AdDJTActivityForAndroid8; API 30 gives AdDJTActivity.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdDJTActivityForAndroid8.class;
        }
        return AdDJTActivity.class;
    }

    //获取Android 8 的Activity路径 AdGdtActivity
    public static Class getAdGdtActivityClass() {
        // Both classes are imported and referenced here, so each must exist in the build whichever
        // branch runs on the device.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdGdtActivityForAndroid8.class;
        }
        return AdGdtActivity.class;
    }

    //获取Android 8 的Activity路径 AdKsActivity
    public static Class getAdKsActivityClass() {
        // API 26 selects AdKsActivityForAndroid8; API 24 selects AdKsActivity.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdKsActivityForAndroid8.class;
        }
        return AdKsActivity.class;
    }

    //获取Android 8 的Activity路径 AdToponActivity
    public static Class getAdToponActivityClass() {
        // Both outcomes come back as a plain Class: AdToponActivityForAndroid8 on API 26 and 27,
        // and AdToponActivity everywhere else.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdToponActivityForAndroid8.class;
        }
        return AdToponActivity.class;
    }

    //获取Android 8 的Activity路径 AdToutiaoActivity
    public static Class getAdToutiaoActivityClass() {
        // API 28 returns AdToutiaoActivity, since only 26 and 27 pass the test.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdToutiaoActivityForAndroid8.class;
        }
        return AdToutiaoActivity.class;
    }

    //获取Android 8 的Activity路径 AdUmengActivity
    public static Class getAdUmengActivityClass() {
        // API 26 or 27 yields AdUmengActivityForAndroid8, and any other API yields
        // AdUmengActivity.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdUmengActivityForAndroid8.class;
        }
        return AdUmengActivity.class;
    }

    //获取Android 8 的Activity路径 XblNewAdActivity
    public static Class getXblNewAdActivityClass() {
        // API 27 maps to XblNewAdActivityForAndroid8; API 33 maps to XblNewAdActivity.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return XblNewAdActivityForAndroid8.class;
        }
        return XblNewAdActivity.class;
    }

    //获取Android 8 的Activity路径 AdJdTgActivity
    public static Class getAdJdTgActivityClass() {
        // Same two-level test: AdJdTgActivityForAndroid8 for API 26 and 27, and AdJdTgActivity for
        // all others.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            return AdJdTgActivityForAndroid8.class;
        }
        return AdJdTgActivity.class;
    }
}
