package com.norvomex.main.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;

/**
 * Starts the Pangle (CSJ) ad SDK with the app's id (init, called by
 * topon.nativead.ADManager.initToutiaoMobAdSdk) and hands out its ad manager (get).
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(AppConst.TT_APPID)
                .appName(context.getString(R.string.app_name))
                .build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
