/*
 * Custom splash-ad adapter for the AnyThink SDK that fetches an own-brand ad. loadCustomNetworkAd
 * reads appid and slotid from the server extras and calls startRequestBrandAd. That method posts a
 * JSON header and body through HttpRawConnect and reports the outcome to mLoadListener. A parsed
 * ad is kept in the shared static AdvertConst.newAdBean. show launches a separate activity and
 * hands it the impression listener through the static showingListener.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.google.gson.Gson;
import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.model.NewAdBean;
import com.norvomex.main.network.HttpRawConnect;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.Map;

import org.json.JSONObject;

public class BrandSplashAdapter extends CustomSplashAdapter {
    /** The impression listener of the own ad on screen: ActivityLifeUtil reports XblNewAdActivity's show and end to it. */
    public static CustomSplashEventListener showingListener;
    /**
     * Filled from the server extras only when both keys are present.
     */
    String appId = "";
    String slotId = "";
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras,  Map<String, Object> localExtras) {
        LogUtil.i("XBL_ADVERT", "BrandSplashAdapter loadCustomNetworkAd--->");
        // Both keys are required; if either is missing, the load fails at once with an empty error
        // code and no request is sent.
        if (serverExtras.containsKey("appid") && serverExtras.containsKey("slotid")) {
            appId = (String)  serverExtras.get("appid");
            slotId = (String)  serverExtras.get("slotid");
            // Asks for ad type 9 with a 4000 ms budget, which the call below splits into 2000 ms
            // to connect and 2000 ms to read.
            startRequestBrandAd(9,4000);
        }else {
            if(mLoadListener != null){
                mLoadListener.onAdLoadError("", "appid or slotid is empty!");
            }
        }
    }

    /**
     * Returns once the request is started; mLoadListener hears the result later from
     * HttpRawConnect's callbacks. remainMilliSeconds is both the timeout budget and the deadline
     * checked after a successful reply.
     */
    public void startRequestBrandAd(int adType,int remainMilliSeconds) {
        JSONObject requestJsonObject = new JSONObject();
        try {
            LogUtil.i("XBL_ADVERT", "BrandSplashAdapter requestNewAd--->adtype:" + adType + ",remainMilliSeconds:" + remainMilliSeconds);
            JSONObject hObject = new JSONObject();
            hObject.put("ver", AppConst.getApiVersion());
            hObject.put("channel", Settings.BaiduMobAd_CHANNEL);
            // With an expired token, the header sends device and user identifiers in place of the
            // stored auth token.
            if (Utils.isTokenExpired()) {
                hObject.put("udid", Utils.getAndroidId(Norvomex.instance));
                hObject.put("deviceid", Utils.getDeviceId(Norvomex.instance));
                hObject.put("device", Settings.device);
                hObject.put("uid", String.valueOf(Utils.getUserId(Norvomex.instance)));
            } else {
                hObject.put("authToken", Settings.authToken);
            }
            requestJsonObject.put("h", hObject);

            int showDailyTimes = AdvertConst.getNewAdShowNum();
            JSONObject bObject = new JSONObject();
            bObject.put("startDaiylyTimes", showDailyTimes);
            bObject.put("adType", adType);
            requestJsonObject.put("b", bObject);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.savayblog("出错：" + e.getMessage());
            AdvertConst.clearSplashAdStatusMsg("BrandSplashAdapter startRequestBrandAd");
            //退出广告
            return;
        }
        String requestString = requestJsonObject.toString();
        // Start time for the deadline check in onNext.
        final long startTick = System.currentTimeMillis();
        String requestUrl = (LogUtil.DEBUG ? "http://test" : "https://") + "api.example/openscreen/queryadinfo";
        // half of the remaining time for connecting, half for reading
        new HttpRawConnect(requestUrl, requestString, remainMilliSeconds / 2, remainMilliSeconds / 2, new HttpRawConnect.OnHttpEnd() {
            @Override
            public void onNext(String rs, String apiUrl) {
                try {
                    LogUtil.i("XBL_ADVERT", "BrandSplashAdapter requestNewAd--->onNext rs:" + rs + ",apiUrl:" + apiUrl);
                    JSONObject jSONObject = new JSONObject(rs);
                    // put returns the same object, so the response, now tagged with the request
                    // path, is handed on to refresh the token and server tick before rc is read.
                    Utils.refreshTokenAndServertick(jSONObject.put("requestUrl", "api.example/openscreen/queryadinfo"));
                    int rc = jSONObject.optInt("rc");
                    if (rc == 0) {
                        // Example: with the 4000 ms budget, a reply after 4200 ms fails the check
                        // and reports time out even though data arrived; a reply after 1500 ms
                        // goes on to parsing.
                        int currentMilliSecond = (int) (System.currentTimeMillis() - startTick);
                        if (remainMilliSeconds > currentMilliSecond) {
                            Gson gson = new Gson();
                            // Overwrites any earlier shared bean; if info is missing,
                            // optJSONObject gives null, toString throws, and the catch below
                            // reports 1004.
                            AdvertConst.newAdBean = gson.fromJson(jSONObject.optJSONObject("info").toString(), NewAdBean.class);
                            // A null bean or a material id of zero or less counts as no ad.
                            if (AdvertConst.newAdBean == null || AdvertConst.newAdBean.getMaterialId() <=0) {
                                if(mLoadListener != null){
                                    mLoadListener.onAdLoadError("1001", "no ad!");
                                }
                                // Here the show count changes only when the server returned no
                                // usable material (a shown ad moves it in XblNewAdActivity).
                                AdvertConst.changeShowNum();
                            } else {
                                if(mLoadListener != null){
                                    // Success is reported as data loaded and then cache loaded,
                                    // back to back, with the bean already stored.
                                    mLoadListener.onAdDataLoaded();
                                    mLoadListener.onAdCacheLoaded();
                                }
                            }
                        } else {
                            //请求时间太长
                            if(mLoadListener != null){
                                mLoadListener.onAdLoadError("1002", "time out!");
                            }
                        }
                    } else {
                        if(mLoadListener != null){
                            mLoadListener.onAdLoadError("1003", "data error! rc is not 0");
                        }
                        AdvertConst.clearSplashAdStatusMsg("BrandSplashAdapter startRequestBrandAd onNext1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mLoadListener != null){
                        mLoadListener.onAdLoadError("1004", "connect exception!");
                    }
                    AdvertConst.clearSplashAdStatusMsg("BrandSplashAdapter startRequestBrandAd onNext2");
                }
            }

            @Override
            public void onError(Throwable throwable, final String errcode) {
                // Error reporting is posted to the main thread (the first load runs before Norvomex exists).
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.savayblog("请求出错：" + errcode);
                        if(mLoadListener != null){
                            mLoadListener.onAdLoadError("1005", "api error!");
                        }
                        AdvertConst.clearSplashAdStatusMsg("BrandSplashAdapter startRequestBrandAd onError");
                    }
                });
            }
        });
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkName() {
        // The name, placement id and SDK version getters all return null.
        return null;
    }

    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }

    @Override
    public boolean isAdReady() {
        // Always false; readiness is signalled only through the load listener callbacks above.
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Stored before the activity is launched, so it is in place when that activity appears; a
        // later show replaces it, so only one listener is held at a time.
        showingListener = mImpressionListener;
        // The container is not used; the ad activity gets ad type 9 and a 3000 ms extra, shorter
        // than the 4000 ms used for loading.
        activity.startActivity(new Intent(activity, ActivityUtil.getXblNewAdActivityClass()).putExtra("adtype", 9).putExtra("remainMilliSeconds", 3000));
    }
}
