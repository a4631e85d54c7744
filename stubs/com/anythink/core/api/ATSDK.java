/* Stand-in for the TopOn (anythink) SDK: init and settings. */
package com.anythink.core.api;

import android.content.Context;

/**
 * Only stores settings: init ignores the key the SDK uses, and the version is fixed.
 */
public class ATSDK {
    private static Context appContext;
    private static String appId;
    private static String channel;
    private static boolean networkLogDebug;

    public static void init(Context context, String id, String key) {
        appContext = context.getApplicationContext();
        appId = id;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }
}
