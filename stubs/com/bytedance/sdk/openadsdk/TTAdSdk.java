/* Stand-in for the Pangle (bytedance openadsdk) SDK: init; the manager it hands out serves plain ads. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new PlainAdNative(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return true;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
