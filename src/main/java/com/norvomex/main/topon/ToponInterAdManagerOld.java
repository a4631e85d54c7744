/*
 * Keeps one TopOn ATInterstitial, bound to the activity last passed to getInstance, and rebuilds
 * it when that activity changes. Callers load with startRequestAd, check with isAdReady and show
 * with startShowAd. Listener callbacks keep lastReqTick up to date: it is set on a successful load
 * and cleared on show, close and video error. That tick blocks repeat loads, and marks the ad not
 * ready, once 30 minutes have passed. Each callback refreshes the firm id and name, which are
 * appended to statistics events. Close and video error report command 18 to Cocos with result 1 or
 * 0.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;

public class ToponInterAdManagerOld {
    /**
     * Created lazily by the first getInstance call.
     */
    private static ToponInterAdManagerOld instance = null;

    private ATInterstitial mInterstitialAd = null;
    private Activity thisContext = null;
    private int firmId = 0;
    private String firmName = "";
    /**
     * 0 means no loaded, unshown ad is being tracked; otherwise it holds the time in milliseconds
     * of the last successful load.
     */
    private long lastReqTick = 0;

    private ToponInterAdManagerOld() {

    }

    /**
     * thisContext starts null, so the first call with a real activity builds the interstitial; a
     * first call with null leaves mInterstitialAd null.
     */
    public static ToponInterAdManagerOld getInstance(Activity p_thisContext) {
        if (instance == null) instance = new ToponInterAdManagerOld();
        // A different activity builds a new ATInterstitial with fresh listeners, while the same
        // activity reuses the existing one. lastReqTick is reset for a new ATInterstitial.
        if (instance.thisContext != p_thisContext) {
            instance.thisContext = p_thisContext;
            instance.lastReqTick = 0;
            instance.init();
        }

        return instance;
    }

    /**
     * An ad loaded at time T counts as not ready from T+30min on, even if the SDK reports it
     * ready. A tick of 0 skips the age check, a null interstitial gives false, and any exception
     * gives false.
     */
    public boolean isAdReady() {
        try {
            if(lastReqTick != 0) {
                if (System.currentTimeMillis() - lastReqTick > 30 * 60 * 1000) {//加载超过30分钟视为未就绪
                    return false;
                }
            }

            return mInterstitialAd == null ? false : mInterstitialAd.checkAdStatus().isReady();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns early if an ad loaded less than 30 minutes ago, and loads again once it is older. A
     * failed load never sets the tick, so a retry goes through at once. getInstance must already
     * have built mInterstitialAd.
     */
    public void startRequestAd() {
        if(lastReqTick != 0) {
            if (System.currentTimeMillis() - lastReqTick < 30 * 60 * 1000) {//30分钟内已加载过则不重复请求
                return;
            }
        }

        // The firm is cleared before a new load; checkFirmName fills it in again when a callback
        // fires.
        firmId = 0;
        firmName = "";
        mInterstitialAd.load();
        Norvomex.statisticsBaidu("interad_topon", "onAdStartLoad");
    }

    /**
     * Shows on the activity bound in getInstance, with no readiness check of its own.
     */
    public void startShowAd() {
        mInterstitialAd.show(thisContext);
        Norvomex.statisticsBaidu("interad_topon", "onAdStartShow");
    }

    /**
     * Reads the firm id of the top ad in the cache. An exception, such as missing top-ad info,
     * leaves the previous id and name in place.
     */
    private void checkFirmName() {
        try {
            firmId = mInterstitialAd.checkAdStatus().getATTopAdInfo().getNetworkFirmId();
            firmName = ToponConst.getAdFirmName(firmId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mInterstitialAd = new ATInterstitial(thisContext, ToponConst.interAdCode);
        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onDeeplinkCallback--->" + atAdInfo.toString() + "--status:" + isSuccess);

                Norvomex.statisticsBaidu("interad_topon", "onDeeplinkCallback");
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onDownloadConfirm--->");

                Norvomex.statisticsBaidu("interad_topon", "onDownloadConfirm");
            }

            @Override
            public void onInterstitialAdLoaded() {
                checkFirmName();
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdLoaded--->firmName:" + firmName);

                // Starts the 30-minute window that both isAdReady and startRequestAd check.
                lastReqTick = System.currentTimeMillis();
                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdLoaded");
                if(!TextUtils.isEmpty(firmName))Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdLoaded" + firmName);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdLoadFail--->" + adError.getFullErrorInfo());

                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdLoadFail");
                // The error text is stored in AppConst for use outside this class.
                AppConst.toponNoAdError = adError.getFullErrorInfo();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                checkFirmName();
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdClicked--->firmName:" + firmName);

                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClicked");
                if(!TextUtils.isEmpty(firmName))Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClicked" + firmName);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                checkFirmName();
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdShow--->firmName:" + firmName);

                // Clearing the tick lets the next startRequestAd load at once instead of waiting
                // out the 30 minutes.
                lastReqTick = 0;
                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdShow");
                if(!TextUtils.isEmpty(firmName))Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdShow" + firmName);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                checkFirmName();
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdClose--->firmName:" + firmName);

                lastReqTick = 0;
                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClose");
                if(!TextUtils.isEmpty(firmName))Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClose" + firmName);
                // Tells the Cocos side, on its GL thread, that the interstitial closed normally
                // (result 1).
                JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":1}");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdVideoStart--->");

                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdVideoStart");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdVideoEnd--->");

                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                LogUtil.i("XBL_ADVERT", "ToponInterAdManager onInterstitialAdVideoError--->" + adError.getFullErrorInfo());

                lastReqTick = 0;
                Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdVideoError");
                // A video error sends the same command to Cocos with result 0.
                JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
            }
        });

        // The download listener overrides nothing.
        mInterstitialAd.setAdDownloadListener(new ATEventInterface() {

        });
    }
}
