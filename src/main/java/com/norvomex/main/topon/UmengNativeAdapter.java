package com.norvomex.main.topon;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.norvomex.main.util.LogUtil;

import java.util.Map;

/**
 * TopOn custom native adapter for Umeng. It needs "appid" and "slotid" in the server extras.
 */
public class UmengNativeAdapter extends CustomNativeAdapter {

    private String appId = "";
    private String slotId = "";
    private Context mContext = null;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> map1) {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengNativeAdapter loadCustomNetworkAd--->");
        if (map.containsKey("appid") && map.containsKey("slotid")) {
            appId = (String) map.get("appid");
            slotId = (String) map.get("slotid");
            // Keeps the caller's context as given, not its application context.
            mContext = context;

            loadUmengNativeAd();
        } else {
            // If either key is missing, a load error with an empty code is reported and nothing is
            // loaded.
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "appid or slotid is empty!");
            }
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkName() {
        return "友盟";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.3.0";
    }

    private void loadUmengNativeAd() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk GroupImageTextAdView loadUmengBannerAd--->");
    }
}
