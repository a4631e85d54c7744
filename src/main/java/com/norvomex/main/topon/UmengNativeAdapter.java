/*
 * A TopOn custom native adapter for Umeng. It reads appid and slotid from the server extras into
 * fields, keeps the load context, and then calls loadUmengNativeAd. If either key is missing, it
 * reports "appid or slotid is empty!" to the load listener instead. getNetworkPlacementId returns
 * the stored slot id.
 */
package com.norvomex.main.topon;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.norvomex.main.util.LogUtil;

import java.util.Map;

public class UmengNativeAdapter extends CustomNativeAdapter {

    private String appId = "";
    private String slotId = "";
    private Context mContext = null;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengNativeAdapter loadCustomNetworkAd--->");
        // Only the presence of each key is checked. A key mapped to null still passes and stores
        // null.
        if (serverExtra.containsKey("appid") && serverExtra.containsKey("slotid")) {
            appId = (String) serverExtra.get("appid");
            slotId = (String) serverExtra.get("slotid");
            // The context is kept for the load step that follows.
            mContext = context;

            loadUmengNativeAd();
        } else {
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
