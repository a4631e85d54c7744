/*
 * Plugs a custom native-ad source into TopOn as a CustomNativeAdapter. loadCustomNetworkAd reads
 * appid and slotid from the server extras and initialises the Toutiao SDK through Utils. It then
 * creates a TTAdNative shared by every instance, if none exists yet. loadTTNativeAd sends one
 * request, wraps each returned TTNativeAd in a TTCustomNativeAd and passes the array to
 * mLoadListener. slotId and mContext are set by the load call and read later by the request
 * callback and getNetworkPlacementId, so the load call has to come first.
 */
package com.norvomex.main.topon;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TTNativeAdapter extends CustomNativeAdapter {
    private String appId = "";
    private String slotId = "";
    private Context mContext = null;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        LogUtil.i("XBL_ADVERT", "TTNativeAdapter loadCustomNetworkAd--->");
        // Only the keys are checked, not their values, so a key mapped to null passes and the
        // casts below leave appId or slotId null.
        if (!serviceExtras.containsKey("appid") || !serviceExtras.containsKey("slotid")) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "appid or slotid is empty!");
            }
        } else {
            appId = (String) serviceExtras.get("appid");
            slotId = (String) serviceExtras.get("slotid");
            mContext = context;

            // Called on every load, before the shared TTAdNative is created below.
            Utils.initToutiaoMobAdSdk();

            // mTTAdNative is static, so the first adapter's context builds it and later adapters
            // reuse it; the permission request runs only alongside that first creation.
            if (mTTAdNative == null) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
                TTAdManagerHolder.get().requestPermissionIfNecessary(context);
            }

            loadTTNativeAd();
        }
    }

    @Override
    public String getNetworkName() {
        return "穿山甲自定义";
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "4.3.1.4";
    }

    /**
     * Number of ads asked for in one request; each ad returned becomes one CustomNativeAd.
     */
    private static final int AD_COUNT = 3;
    private static TTAdNative mTTAdNative;

    private void loadTTNativeAd() {
        LogUtil.i("XBL_ADVERT", "TTNativeAdapter loadToutiaoBannerAd--->");

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId) //广告位id
                .setImageAcceptedSize(600, 257)
                .supportRenderControl()
                .setExpressViewAcceptedSize(350, 300) //期望模板广告view的size,单位dp
                .setNativeAdType(5)
                .setAdCount(AD_COUNT)
                .build();

        // All results go out through mLoadListener; when it is null, both errors and ads are
        // dropped without notice.
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.i("XBL_ADVERT", "TTNativeAdapter csj loadNativeBannerAd onError--->code:" + code + ",message:" + message);

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(code), message);
                }

                // The error is also counted in statistics under the event "twNativeAd_csj".
                Norvomex.statisticsBaidu("twNativeAd_csj", "onError");
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                LogUtil.i("XBL_ADVERT", "TTNativeAdapter csj loadNativeBannerAd onNativeAdLoad--->");
                // A null or empty list calls neither onAdCacheLoaded nor onAdLoadError.
                if (ads != null && ads.size() > 0) {
                    List<CustomNativeAd> customNativeAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        // Each wrapper gets the context saved at load time, not one passed to the
                        // callback.
                        customNativeAds.add(new TTCustomNativeAd(mContext, ads.get(i)));
                    }

                    if (mLoadListener != null) {
                        // With 3 ads returned, the array holds 3 wrappers, in the order the SDK
                        // returned them.
                        CustomNativeAd[] results = customNativeAds.toArray(new CustomNativeAd[customNativeAds.size()]);
                        mLoadListener.onAdCacheLoaded(results);
                    }
                }
            }
        });
    }
}
