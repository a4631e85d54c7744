/*
 * Shows one TopOn (AnyThink) splash ad in a sized container and closes itself when the ad ends,
 * fails or times out. onCreate shows a cached ad straight away and arms a display timeout, or
 * starts a load whose onAdLoaded callback shows the ad. SDK callbacks send statistics tagged with
 * the ad firm's name and set shared AdvertConst flags. A main-thread Handler that calls back into
 * this class runs three delayed messages: the display timeout, a delayed GDT show, and a backup
 * close for one firm. finish resets the shared splash state, and onDestroy releases the ad and
 * drops pending messages.
 */
package com.norvomex.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.gdt.DownloadApkConfirmDialogWebView;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own SDK listener and as the Callback of mainHandler, so every delayed step ends up
 * in handleMessage.
 */
public class AdToponActivity extends BaseSplashAdActivity implements ATSplashExListener, Handler.Callback {

    private ViewGroup splash_ad_container;
    private ImageView xbl_logo;

    /**
     * The what-codes for mainHandler; handleMessage switches on them and onAdShow/onAdDismiss
     * remove them by code.
     */
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_DELAY_SHOW_GDT = 2;
    private static final int MSG_UNCALL_TIMEOVER = 3;

    /**
     * Backup close delay of 5100 ms after onAdShow, armed only when firmId is 100412.
     */
    private static final int DURATION_AD_TIMEOUT = 5100;

    //ATSplashAd是开屏的顶层管理类(用来帮助开发者加载、展示广告)
    private ATSplashAd splashAd;
    private Handler mainHandler;

    /**
     * Empty until the firm is known; while empty, the callbacks send only the generic statistics
     * event, not the per-firm one.
     */
    private String firmName = "";
    private int firmId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_topon);

        splash_ad_container = findViewById(R.id.splash_ad_container);
        xbl_logo = findViewById(R.id.xbl_logo);
        // Must exist before the first Utils.sendEmptyMessageDelayed below; it is created in
        // onCreate, so it runs on the main thread.
        mainHandler = new Handler(this);

        // Logo starts fully transparent and is revealed only in onAdShow (alpha 1), or removed
        // there for vivo ads.
        xbl_logo.setAlpha(0f);

        ViewGroup.LayoutParams layoutParams = splash_ad_container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AppConst.SCREEN_VISUAL_WIDTH;
            // Height is the screen height minus a fifth of the width (integer division), e.g.
            // 1080x1920 gives 1920 - 216 = 1704.
            layoutParams.height = AppConst.SCREEN_VISUAL_HEIGHT - AppConst.SCREEN_VISUAL_WIDTH / 5;
            splash_ad_container.setLayoutParams(layoutParams);
        }

        // The activity is passed as the listener, so every load and show event comes back to the
        // methods below.
        splashAd = new ATSplashAd(getApplicationContext(), ToponConst.getSplashAdCode(), this, 2000);

        Map<String, Object> localMap = new HashMap<>();
        //把广告容器大小传递给SDK
        localMap.put("key_width", AppConst.SCREEN_VISUAL_WIDTH);
        // Same size as the container above; if one formula changes, the other must match it.
        localMap.put("key_height", AppConst.SCREEN_VISUAL_HEIGHT - AppConst.SCREEN_VISUAL_WIDTH / 5);

        //广告点击需要确认
        localMap.put("ad_click_confirm_status", true);

        // Extras are set before isAdReady/loadAd, so they apply to both the cached and the freshly
        // loaded ad.
        splashAd.setLocalExtra(localMap);

        if (splashAd.isAdReady()) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity SplashAd is ready to show.");
            splash_ad_container.bringToFront();

            // Takes the network firm of the top cached ad so later callbacks can tag statistics
            // and pick per-firm handling.
            ATAdInfo adInfo = splashAd.checkAdStatus().getATTopAdInfo();
            firmId = adInfo.getNetworkFirmId();
            // firmId and firmName are filled on this cached path, and in onAdLoaded after loadAd.
            firmName = ToponConst.getAdFirmName(firmId);
            // GDT ads are shown 100 ms later through MSG_DELAY_SHOW_GDT. Whichever branch runs, a
            // MSG_TIMEOUT follows: 3500 ms when firmId is 67, otherwise 2500 ms. onAdShow cancels
            // it; if it fires first, handleMessage finishes.
            if (ToponConst.isGdtAd(firmId)) {
                Utils.sendEmptyMessageDelayed(mainHandler, MSG_DELAY_SHOW_GDT, 100);
            } else {
                // Bayes ads start with the container invisible; onAdShow makes it visible again.
                if (ToponConst.isBayesAd(firmId)) {
                    //贝叶斯广告先隐藏容器，展示时再显示
                    splash_ad_container.setVisibility(View.INVISIBLE);
                }
                splashAd.show(this, splash_ad_container);
            }

            //展示超时后自行关闭
            Utils.sendEmptyMessageDelayed(mainHandler, MSG_TIMEOUT, firmId == 67 ? 3500 : 2500);

        } else {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity SplashAd isn't ready to show, start to request.");

            // No display timeout is armed on this path; it ends in onAdLoaded, onNoAdError or
            // onAdLoadTimeout.
            splashAd.loadAd();
        }
    }

    @Override
    public void onAdLoaded(boolean b) {
        //广告加载成功, 马上调用开屏展示接口。
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity onAdLoaded--->");
        if (splashAd != null) {
            // Sets the firm here on the load path, so show, click and dismiss statistics carry the
            // firm name.
            firmId = splashAd.checkAdStatus().getATTopAdInfo().getNetworkFirmId();
            firmName = ToponConst.getAdFirmName(firmId);
            splashAd.show(this, splash_ad_container);
        }
        Norvomex.statisticsBaidu("screenad_topon", "onAdLoaded");
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告加载成功，回调onAdLoaded接口");
        }
    }

    @Override
    public void onAdLoadTimeout() {
        // On the load path firmName is usually still empty here, so the event is just
        // "onAdLoadTimeout".
        String event = "onAdLoadTimeout" + firmName;
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity " + event + "--->");
        Norvomex.statisticsBaidu("screenad_topon", "onAdLoadTimeout");
        if (!TextUtils.isEmpty(firmName)) {
            Norvomex.statisticsBaidu("screenad_topon", event);
        }
        finish();
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告加载超时，回调onAdLoadTimeout接口");
        }
    }

    @Override
    public void onNoAdError(AdError adError) {
        String event = "onNoAdError" + firmName;
        // The full error info from the SDK is logged and, in debug builds, also written to both
        // log targets below.
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity " + event + "--->" + adError.getFullErrorInfo());
        Norvomex.statisticsBaidu("screenad_topon", "onNoAdError");
        if (!TextUtils.isEmpty(firmName)) {
            Norvomex.statisticsBaidu("screenad_topon", event);
        }
        finish();

        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告填充失败，回调onNoAdError接口，失败原因:" + adError.getFullErrorInfo());
            Norvomex.onWriteToCocosFileOnGlThread("开屏广告填充失败，回调onNoAdError接口，失败原因:" + adError.getFullErrorInfo(), true, 0);
        }
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        //开屏展示成功回调
        String event = "onAdShow" + firmName;
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk AdToponActivity " + event + "--->");

        // Cancels the display timeout so an ad that did show is not closed after 2500 or 3500 ms.
        Utils.removeMessage(mainHandler, MSG_TIMEOUT);
        AdvertConst.isShowColdSplashAd = true;

        // Reveals the container that was hidden in onCreate for Bayes ads.
        if (splash_ad_container != null && splash_ad_container.getVisibility() != View.VISIBLE) {
            splash_ad_container.setVisibility(View.VISIBLE);
        }

        // For vivo ads the container grows to MATCH_PARENT height and the logo is removed; for
        // every other firm the logo is faded in instead.
        if (ToponConst.isVivoAd(firmId)) {
            //vivo广告容器铺满高度，并隐藏logo
            ViewGroup.LayoutParams layoutParams = splash_ad_container.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = AppConst.SCREEN_VISUAL_WIDTH;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                splash_ad_container.setLayoutParams(layoutParams);
            }
            xbl_logo.setVisibility(View.GONE);

        } else {
            xbl_logo.setAlpha(1f);
        }
        // The main scene is requested as soon as the ad shows; both timeout messages request it
        // too.
        Norvomex.sendShowMainSceneMsg();
        Norvomex.statisticsBaidu("screenad_topon", "onAdShow");
        if (!TextUtils.isEmpty(firmName)) {
            Norvomex.statisticsBaidu("screenad_topon", event);
        }

        // For firm 100412 a backup close is armed for DURATION_AD_TIMEOUT ms in case onAdDismiss
        // never comes. onAdDismiss removes it.
        if (firmId == 100412) {
            //关闭回调可能不来，超时后自行关闭
            Utils.sendEmptyMessageDelayed(mainHandler, MSG_UNCALL_TIMEOVER, DURATION_AD_TIMEOUT);
        }

        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告展示成功，回调onAdShow接口:" + firmName);
        }
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        //开屏点击回调
        String event = "onAdClick" + firmName;
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity " + event + "--->");
        // Global flag read elsewhere; it is set here and never cleared in this class.
        AdvertConst.isClickSplashAd = true;
        Norvomex.statisticsBaidu("screenad_topon", "onAdClick");
        if (!TextUtils.isEmpty(firmName)) {
            Norvomex.statisticsBaidu("screenad_topon", event);
        }

        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告点击了，回调onAdClick接口");
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        //广告被关闭的回调
        Utils.removeMessage(mainHandler, MSG_UNCALL_TIMEOVER);
        // The backup close was removed just before this, so handleMessage cannot call finish again
        // after this dismissal.
        String event = "onAdDismiss" + firmName;
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity " + event + "--->");
        Norvomex.statisticsBaidu("screenad_topon", "onAdDismiss");
        if (!TextUtils.isEmpty(firmName)) {
            Norvomex.statisticsBaidu("screenad_topon", event);
        }
        finish();
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告关闭了，回调onAdDismiss接口");
        }
    }

    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd splashEyeAd) {
        //浮层广告不做处理
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {
        //Deeplink 回调，b 表示是否唤起成功
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + b);
        // Only logged and counted; the deeplink result does not change the flow.
        Norvomex.statisticsBaidu("screenad_topon", "onDeeplinkCallback");
    }

    /**
     * 下载类广告下载前的确认，广点通广告弹出确认弹窗
     */
    @Override
    public void onDownloadConfirm(Context activity, ATAdInfo adInfo, ATNetworkConfirmInfo confirmInfo) {
        // Only GDT download ads get the custom confirm dialog, which receives the SDK's confirm
        // callback. Every type is still counted below.
        if (confirmInfo instanceof GDTDownloadFirmInfo) {
            //Gdt广告下载类广告，下载前的二次确认
            GDTDownloadFirmInfo gdtDownloadFirmInfo = (GDTDownloadFirmInfo) confirmInfo;

            //自定义弹框
            new DownloadApkConfirmDialogWebView(activity, gdtDownloadFirmInfo.appInfoUrl, gdtDownloadFirmInfo.confirmCallBack).show();
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity nonDownloadConfirm open confirm dialog");
        }
        Norvomex.statisticsBaidu("screenad_topon", "onDownloadConfirm");
    }

    @Override
    protected void onResume() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity onResume--->");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity onPause--->");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity onDestroy--->");
        super.onDestroy();
        if (splashAd != null) {
            // Releases the SDK ad and nulls the field, so any later use of splashAd in this
            // activity must check for null.
            splashAd.onDestory();
            splashAd = null;
        }
        if (mainHandler != null) {
            // Drops every pending message, so no timeout or delayed show runs after destroy.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    @Override
    public void finish() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity finish--->");
        // Closes through the base class without a transition, then resets the shared splash type,
        // status and white mask. Every close path (timeouts, errors, dismiss) comes through here.
        super.finishWithoutAnim();
        AdvertConst.setTypeUnknow();
        AdvertConst.clearSplashAdStatusMsg("AdToponActivity onDestroy");
        Norvomex.setWhiteMask(false, 300L, "AdToponActivity finish");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home return true, so the key is consumed and the user cannot leave the splash
        // this way.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both timeout cases request the main scene before closing, because no onAdShow may have
        // done it.
        switch (msg.what) {
            case MSG_TIMEOUT:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity MSG_TIMEOUT--->");
                Norvomex.sendShowMainSceneMsg();
                finish();
                break;

            case MSG_UNCALL_TIMEOVER:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk AdToponActivity MSG_UNCALL_TIMEOVER--->");
                Norvomex.sendShowMainSceneMsg();
                finish();
                break;

            case MSG_DELAY_SHOW_GDT:
                // Delayed GDT show from onCreate; it cannot run after onDestroy, because the
                // pending messages are cleared there.
                splashAd.show(this, splash_ad_container);
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards; a plain Handler
        // does nothing in it.
        return false;
    }
}
