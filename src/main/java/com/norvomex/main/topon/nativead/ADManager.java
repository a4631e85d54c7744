/*
 * Gives the app one shared entry point for advertising: it starts several third-party ad SDKs,
 * each at most once, and forwards native, banner and floating-ad calls to the NativeEnterAd,
 * NativeModelBannerAd and UmFloatAd singletons. Boolean flags guard the SDK starters, so a later
 * call skips any SDK that has already started. Those flags are static for the third-party SDKs and
 * an instance field for ToponConst. Every starter except the ToponConst one reads the clock before
 * its SDK call and logs the elapsed milliseconds. The forwarding methods keep no state of their
 * own, and a few debug helpers pass fixed JSON strings to JavaUtil.
 */
package com.norvomex.main.topon.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import cn.haorui.sdk.core.AdSdk;
import cn.haorui.sdk.core.HRConfig;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.beizi.ad.model.BeiZiLocation;
import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.nativead.ad.NativeEnterAd;
import com.norvomex.main.topon.nativead.ad.NativeModelBannerAd;
import com.norvomex.main.topon.nativead.ad.UmFloatAd;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.topon.nativead.holder.UserDataObtainController;
import com.norvomex.main.topon.nativead.listener.ToponADBannerListener;
import com.norvomex.main.topon.nativead.listener.ToponADListener;
import com.norvomex.main.topon.nativead.model.AdBannerModel;
import com.norvomex.main.topon.nativead.model.UMFloatModel;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ADManager {
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static ADManager instance;
    /**
     * Unlike the static flags below, this one is per instance and public, and it is set before
     * ToponConst.init runs.
     */
    public boolean isToponInit = false;
    /**
     * Each static flag is set only after its SDK init call returns. If that call throws, the flag
     * stays false and the next call tries again. Because the starters are static, they can also be
     * called without getInstance.
     */
    private static boolean isKsModAdInit = false;
    private static boolean isToutiaoModAdInit = false;
    private static boolean isBaiduModAdInit = false;
    private static boolean isGdtModAdInit = false;
    private static boolean isBeiziModAdInit = false;
    private static boolean isMeishuModAdInit = false;

    public static ADManager getInstance() {
        if(instance == null)
            instance = new ADManager();
        return instance;
    }

    /**
     * Starts ToponConst first, then the Ks, Baidu, GDT, Toutiao, Beizi and Meishu SDKs, in that
     * order. Every call is guarded, so an SDK already started elsewhere is skipped.
     */
    private void initSDK(Context appCtx) {
        initToponSDK(appCtx);
        initKsSDK(appCtx);
        initBaiduMobAdSdk(appCtx);
        initGdtMobAdSdk(appCtx);
        initToutiaoMobAdSdk(appCtx);
        initBeiziMobAdSdk(appCtx);
        initMeishuMobAdSdk(appCtx);
    }

    public void initToponSDK(Context appCtx) {
        LogUtil.i("TOPONADMANAGER","initToponSDK:");
        if(!isToponInit) {
            // The flag is raised before the call, so ToponConst.init(true) is attempted at most
            // once, even if it throws.
            isToponInit = true;
            ToponConst.init(true);
        }
    }

    public static void initToutiaoMobAdSdk(Context appCtx) {
        LogUtil.i("TOPONADMANAGER","initToutiaoMobAdSdk:");
        if(!isToutiaoModAdInit) {
            // The logged cost is the difference of two millisecond readings. For example, 1000
            // before and 1250 after gives "cost:250ms!".
            long ttTick = System.currentTimeMillis();
            TTAdManagerHolder.init(appCtx);
            isToutiaoModAdInit = true;
            LogUtil.i("TOPONADMANAGER","start-check ToponConst initThirdSdk--->init csj sdk cost:" + (System.currentTimeMillis() - ttTick) + "ms!");
        }
    }

    public static void initMeishuMobAdSdk(Context appCtx) {
        LogUtil.i("TOPONADMANAGER","initMeishuMobAdSdk:");
        if(!isMeishuModAdInit) {
            long meishuTick = System.currentTimeMillis();
            // The debug switch follows LogUtil.DEBUG, and the WeChat app id comes from
            // Settings.WEIXIN_APPID. downloadConfirm is passed the literal 1.
            AdSdk.init(appCtx, new HRConfig.Builder()
                    .appId("YOUR_MEISHU_APP_ID")
                    .enableDebug(LogUtil.DEBUG)
                    .downloadConfirm(1)
                    .setWxAppid(Settings.WEIXIN_APPID)
                    .build());
            isMeishuModAdInit = true;
            LogUtil.i("TOPONADMANAGER","start-check ToponConst initThirdSdk--->init meishu sdk cost:" + (System.currentTimeMillis() - meishuTick) + "ms!");
        }
    }

    public static void initBeiziMobAdSdk(Context appCtx) {
        LogUtil.i("TOPONADMANAGER","initBeiziMobAdSdk:");
        if(!isBeiziModAdInit) {
            long beiziTick = System.currentTimeMillis();
            // The controller answers false for Wi-Fi state and phone state, and returns null for
            // both location and OAID. It still answers true to the location, OAID, app-list and
            // GAID permission questions.
            BeiZis.init(appCtx, "YOUR_BEIZI_APP_ID", new BeiZiCustomController() {
                @Override
                public boolean isCanUseWifiState() {
                    return false;
                }

                @Override
                public BeiZiLocation getLocation() {
                    return null;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return false;
                }

                @Override
                public String getDevOaid() {
                    return null;
                }

                @Override
                public boolean isCanUseLocation() {
                    return true;
                }

                @Override
                public boolean isCanUseOaid() {
                    return true;
                }

                @Override
                public boolean isCanUseAppList() {
                    return true;
                }

                @Override
                public boolean isCanUseGaid() {
                    return true;
                }
            });
            isBeiziModAdInit = true;
            LogUtil.i("TOPONADMANAGER","start-check ToponConst initThirdSdk--->init beizi sdk cost:" + (System.currentTimeMillis() - beiziTick) + "ms!");
        }
    }


    public static void initBaiduMobAdSdk(Context appCtx) {
        LogUtil.i("TOPONADMANAGER","initBaiduMobAdSdk:");
        if(!isBaiduModAdInit) {
            long bqtTick = System.currentTimeMillis();
            // The config is built with BaseApplication.INSTANCE rather than the appCtx argument.
            // Both extra params are the string "false", HTTPS and debug are off, and the dialog
            // type and animation style are both 0.
            BDAdConfig config = new BDAdConfig.Builder()
                    .putExtraParam("pk_change_rc", "false")
                    .putExtraParam("mi_market_rc", "false")
                    .setAppName("\u5c0f\u4f34\u9f99")
                    .setAppsid("YOUR_BAIDU_APPSID")
                    .setDialogParams(new BDDialogParams.Builder()
                            .setDlDialogType(0)
                            .setDlDialogAnimStyle(0)
                            .build())
                    .setHttps(false)
                    .setDebug(false)
                    .setWXAppid(Settings.WEIXIN_APPID)
                    .build(BaseApplication.INSTANCE);

            // init runs on the built config before the permission switches below are applied.
            config.init();

            // Device-id, location and storage access are switched off, and app-list access is
            // switched on.
            MobadsPermissionSettings.setPermissionReadDeviceID(false);
            MobadsPermissionSettings.setPermissionAppList(true);
            MobadsPermissionSettings.setPermissionLocation(false);
            MobadsPermissionSettings.setPermissionStorage(false);
            isBaiduModAdInit = true;
            // Logged through android.util.Log directly rather than LogUtil.
            Log.i("TOPONADMANAGER","start-check ToponConst initThirdSdk--->init bqt sdk cost:" + (System.currentTimeMillis() - bqtTick) + "ms!");
        }
    }

    public static void initKsSDK(Context appCtx) {
        LogUtil.i("TOPONADMANAGER","initKsSDK:");
        if(!isKsModAdInit) {
            // final so the anonymous KsInitCallback can read it.
            final long ksTick = System.currentTimeMillis();
            KsAdSDK.init(appCtx, new SdkConfig.Builder()
                    .appId("YOUR_KS_APP_ID")
                    .appName("\u5c0f\u4f34\u9f99")
                    .customController(UserDataObtainController.getInstance())
                    .showNotification(true)
                    .debug(false)
                    .setInitCallback(new KsInitCallback() {
                        @Override public void onSuccess() {
                            LogUtil.i("XBL_ADVERT","start-check initThirdSdk ks sdk success time: " +  (System.currentTimeMillis() - ksTick));
                        }
                        @Override public void onFail(int code, String msg) {
                            LogUtil.i("XBL_ADVERT","start-check initThirdSdk ks sdk fail code:" + code + "--msg:" + msg);
                        }
                    })
                    .build());
            isKsModAdInit = true;
            Log.i("TOPONADMANAGER","start-check initThirdSdk--->init ks sdk cost:" + (System.currentTimeMillis() - ksTick) + "ms!");
        }
    }

    public static void initGdtMobAdSdk(Context appCtx) {
        LogUtil.i("TOPONADMANAGER","initGdtMobAdSdk:");
        if(!isGdtModAdInit) {
            long gdtTick = System.currentTimeMillis();

            // A one-entry map with its value set to false is handed to GlobalSetting before
            // initWithoutStart, so the setting is already in place when the SDK is initialized.
            Map<String, Boolean> conv_map = new HashMap<>();
            conv_map.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(conv_map);

            GDTAdSdk.initWithoutStart(appCtx, "YOUR_GDT_APP_ID");

            isGdtModAdInit = true;
            Log.i("TOPONADMANAGER","start-check ToponConst initThirdSdk--->init gdt sdk cost:" + (System.currentTimeMillis() - gdtTick) + "ms!");
        }
    }


    /**
     * The methods down to closeNativeAD pass their arguments straight to the NativeEnterAd
     * singleton and return its result unchanged.
     */
    public void initNativeAd(Context context) {
        NativeEnterAd.getInstance().initNativeAd(context);
    }
    public void preLoadNativeADData(Context context) {
        NativeEnterAd.getInstance().preLoadNativeADData(context);
    }

    /**
     * This overload takes no Context; how it differs from the Context version is up to
     * NativeEnterAd.
     */
    public void preLoadNativeADData() {
        NativeEnterAd.getInstance().preLoadNativeADData();
    }
    public void setEnterPackageNatvieOutListener(ToponADListener listener) {
        NativeEnterAd.getInstance().setEnterPackageNatvieOutListener(listener);
    }

    public void showNativeViewAutoFactory(Activity context, ViewGroup enterPlaceView, boolean whiteOrLocal) {
        NativeEnterAd.getInstance().showNativeViewAutoFactory(context, enterPlaceView, whiteOrLocal);
    }

    public void setCurrentInputStep(int curStep) {
        NativeEnterAd.getInstance().setCurrentInputStep(curStep);
    }

    public void setInAlterSpan(int span) {
        NativeEnterAd.getInstance().setInAlterSpan(span);
    }

    public int getCurrentInputStep() {
        return NativeEnterAd.getInstance().getCurrentInputStep();
    }
    public void stopNativeAd() {
        NativeEnterAd.getInstance().stopNativeAd();
    }

    public void closeNativeAD() {
        NativeEnterAd.getInstance().closeNativeAD();
    }

    /**
     * The banner lifecycle calls here and the banner model accessors further down forward to the
     * NativeModelBannerAd singleton.
     */
    public void showNativeModelBannerAutoFactory() {
        NativeModelBannerAd.getInstance().showNativeModelBannerAutoFactory();
    }

    public void pauseNativeModelBannerAd() {
        NativeModelBannerAd.getInstance().pauseNativeModelBannerAd();
    }

    public void resumeNativeModelBannerAd(Activity act) {
        NativeModelBannerAd.getInstance().resumeNativeModelBannerAd(act);
    }

    public void stopNativieModelBannerAd() {
        NativeModelBannerAd.getInstance().stopNativieModelBannerAd();
    }

    public void closeNativeModelBannerAD() {
        NativeModelBannerAd.getInstance().closeNativeModelBannerAD();
    }

    public void testNativeModelBannerAd() {
        // A fixed banner configuration. Its alterSpanConf holds three bands of startPrice,
        // endPrice and showTime, with showTime rising through 10, 15 and 20.
        String bannerJson = "{" +
                "\"latime\":0,\"cotime\":30,\"netime\":10,\"bagtype\":1,\"bagid\":\"22\",\"closebuycnt\":2,\"closebuyidx\":2,\"scaleY\":1,\"jumpoff\":\"\",\"typeway\":1,\"adType\":1,\"erjitype\":5,\"removeAdPopupId\":0," +
                "\"shake\":100,\"clkhide\":0,\"alterspan\":10," +
                "\"heightPixes\":150," +
                "\"adHeightPixesAndroidH\":150," +
                "\"adHeightPixesIosV\":150," +
                "\"adHeightPixesIosH\":300," +
                "\"alterSpanConf\":[{\"startPrice\":0,\"endPrice\":1,\"showTime\":10},{\"startPrice\":1,\"endPrice\":2,\"showTime\":15},{\"startPrice\":2.09,\"endPrice\":3,\"showTime\":20}]" +
                "}";
        ((JavaUtil) JavaUtil.getInstance()).startShowBanner(bannerJson);
    }

    public void testStop(int delay) {
        // A delay of zero or less sends cmd 53 right away on the calling thread. Otherwise the
        // send is posted through Norvomex.postTaskDelay.
        if (delay > 0) {
            Norvomex.postTaskDelay(new Runnable() {
                @Override
                public void run() {
                    ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":53}");
                }
            }, delay);
        } else {
            ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":53}");
        }

    }

    /**
     * showDefault is passed through untouched; its effect is decided by NativeModelBannerAd.
     */
    public void preLoadBannerADData(boolean showDefault) {
        NativeModelBannerAd.getInstance().preLoadBannerADData(showDefault);
    }

    public void setAdBannerModel(AdBannerModel model) {
        NativeModelBannerAd.getInstance().setAdBannerModel(model);
    }

    public AdBannerModel getAdBannerModel() {
        return NativeModelBannerAd.getInstance().getAdBannerModel();
    }

    /**
     * The floating-ad calls, including the model setters and the back-key hook further down,
     * forward to the UmFloatAd singleton.
     */
    public void showUMFlaotAdAutoFactory() {
        UmFloatAd.getInstance().showUMFlaotAdAutoFactory();
    }

    public void showUMFlaotAdAutoFactory(Activity activity, boolean shake, ToponADBannerListener listener) {
        UmFloatAd.getInstance().showUMFlaotAdAutoFactory(activity, shake, listener);
    }

    public void pauseUMFloatAd() {
        UmFloatAd.getInstance().pauseUMFloatAd();
    }

    public void resumeUMFloatAd(Activity activity) {
        UmFloatAd.getInstance().resumeUMFloatAd(activity);
    }


    /**
     * Returns UmFloatAd's answer unchanged.
     */
    public boolean checkH5CanStopUmAd(Activity activity) {
        return UmFloatAd.getInstance().checkH5CanStopUmAd(activity);
    }

    public void  stopUMFloatAD() {
        UmFloatAd.getInstance().stopUMFloatAD();
    }

    public void closeUMFloatAD() {
        UmFloatAd.getInstance().closeUMFloatAD();
    }

    public void loadUMFloatingBannerAd(Activity context) {
        UmFloatAd.getInstance().loadUMFloatingBannerAd(context);
    }


    public void sendcmd37totest() {
        // Does nothing unless LogUtil.DEBUG is true.
        if(!LogUtil.DEBUG)  return;
        long nt =  System.currentTimeMillis();
        // The gap must be strictly greater than 15000 ms. For example, after a send at t, a call
        // at t+10000 or exactly t+15000 is skipped, while one at t+15001 sends. lasttime moves
        // only when a send happens.
        if((nt - lasttime) > (15 * 1000)) {
            String jsonobj = "{\"cmd\":37, \"type\":1, \"bagtype\":2, \"alterSpan\":8}";
            ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform(jsonobj);
            lasttime = nt;
        }
    }
    /**
     * Starts at 0, so the first debug call always sends, because any current clock reading is far
     * past 15000 ms.
     */
    private long lasttime = 0;


    public void saveDataToLocal() {
    }

    public void setUmFloatModel(UMFloatModel obj) {
        UmFloatAd.getInstance().setUmFloatModel(obj);
    }

    /**
     * Passes the request outcome straight to UmFloatAd.
     */
    public void setUmFloatAdApiRequestSuccess(boolean isSuccess) {
        UmFloatAd.getInstance().setUmFloatAdApiRequestSuccess(isSuccess);
    }

    public UMFloatModel getUmFloatModel() {
       return UmFloatAd.getInstance().getUmFloatModel();
    }


    /**
     * The back key is handed to UmFloatAd only; nothing else here reacts to it.
     */
    public void onKeyBackClick() {
        UmFloatAd.getInstance().onKeyBackClick();
    }
}
