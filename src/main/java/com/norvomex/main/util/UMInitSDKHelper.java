package com.norvomex.main.util;

import android.content.Context;

import com.norvomex.main.Settings;
import com.norvomex.main.constant.UMPushConstants;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the Umeng common SDK: preInit at application start (it collects nothing before the user
 * has agreed to the privacy terms), init once the app starts its SDKs.
 */
public class UMInitSDKHelper {

    public static void preInit(Context context) {
        UMConfigure.preInit(context, UMPushConstants.APP_KEY, Settings.BaiduMobAd_CHANNEL);
    }

    public static void init(Context context) {
        if (!UMConfigure.isInit) {
            UMConfigure.init(context, UMPushConstants.APP_KEY, Settings.BaiduMobAd_CHANNEL,
                    UMConfigure.DEVICE_TYPE_PHONE, UMPushConstants.MESSAGE_SECRET);
        }
    }
}
