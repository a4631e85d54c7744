/* Stand-in for the Taobao TAE SDK's TaeSdkLog: the SDK's log, to logcat. */
package com.taobao.tae.sdk.util;

import android.util.Log;

public class TaeSdkLog {

    public static boolean isLogEnabled() {
        return Log.isLoggable("TaeSdk", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
