/* Stand-in for the GDT (com.qq.e) ad SDK: init keeps the app id; no network. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }
}
