/* Stand-in for the HaoRui ad SDK: init keeps the config; no network. */
package cn.haorui.sdk.core;

import android.content.Context;

public class AdSdk {
    private static HRConfig config;

    public static void init(Context context, HRConfig hrConfig) {
        config = hrConfig;
    }
}
