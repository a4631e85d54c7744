/*
 * Holds TopOn setup and ad-network helpers: placement codes, network firm ids, and lookups that
 * turn a firm id into a statistics suffix or number. init starts the TopOn SDK at most once per
 * process. It first sets the channel and registers privacy controllers for the Kuaishou, Toutiao
 * and Baidu adapters, then calls ATSDK.init, then starts further ad SDKs through Utils. The static
 * flags isToponSdkInited and isSetDataDirectorySuffix keep that one-time work from repeating, and
 * setDataDirectorySuffix and initWebview share the second flag.
 */
package com.norvomex.main.topon;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.network.baidu.BaiduATCustomController;
import com.anythink.network.baidu.BaiduATInitManager;
import com.anythink.network.ks.KSATCustomController;
import com.anythink.network.ks.KSATInitManager;
import com.anythink.network.toutiao.TTATInitManager;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.kwad.sdk.api.KsCustomController;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ToponConst {
    public static final String appid = "YOUR_TOPON_APP_ID";
    public static final String appKey = "YOUR_TOPON_APP_KEY";
    public static int firstRequestToponResult = -1;
    public static long firstRequestToponTick;
    /**
     * Set before any SDK call in init, so a second call returns early even while the first is
     * still running.
     */
    private static boolean isToponSdkInited = false;
    private static boolean isSetDataDirectorySuffix = false;

    /**
     * WebView.setDataDirectorySuffix exists only from API 28 (P) on and must run before the
     * process creates any WebView. The shared flag means whichever of this method and initWebview
     * runs first does the work, and the other does nothing.
     */
    public static void setDataDirectorySuffix(Context context) {
        if(!isSetDataDirectorySuffix) {
            isSetDataDirectorySuffix = true;

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                android.webkit.WebView.setDataDirectorySuffix("com.norvomex.main");
            }
        }
    }

    /**
     * Does the same one-time work as setDataDirectorySuffix and shares its flag, so calling both
     * still sets the suffix only once.
     */
    public static void initWebview() {
        if(!isSetDataDirectorySuffix) {
            isSetDataDirectorySuffix = true;

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                android.webkit.WebView.setDataDirectorySuffix("com.norvomex.main");
            }
        }
    }

    /**
     * In test mode only a previous init blocks the call; otherwise Utils.isNeedShowAd() must also
     * be true.
     */
    public static void init(boolean isTest) {
        LogUtil.i("XBL_ADVERT", "start-check init Topon SDK--->begin! isToponSdkInited:" + isToponSdkInited + ",isTest:" + isTest);
        if (isTest) {
            if (isToponSdkInited) {
                LogUtil.i("XBL_ADVERT", "init Topon SDK--->end!(need't show ad) isTest=true");
                return;
            }
        } else if (isToponSdkInited || !Utils.isNeedShowAd()) {
            LogUtil.i("XBL_ADVERT", "init Topon SDK--->end!(need't show ad)");
            return;
        }

        isToponSdkInited = true;

        // The init counter moves 0 to 1, then 1 to 2, and stays unchanged from 2 on.
        if (AppConst.adSdkInitTimes == 0) {
            Utils.setAdSdkInitTimes(1);
        } else if (AppConst.adSdkInitTimes == 1) {
            Utils.setAdSdkInitTimes(2);
        }

        long t1 = System.currentTimeMillis();

        // Debug builds only: Settings.addTime is in seconds, so it is multiplied by 1000 to give
        // Date the milliseconds it expects.
        if (LogUtil.LOG_DEBUG) {
            Date dateTime = new Date();
            dateTime.setTime(Settings.addTime * 1000L);
            Utils.appendToYbAdLogFile("开始初始化 topon SDK!(如果是oppo渠道,则同时初始化oppo广告sdk),是否为会员:" + Utils.isVip() + ",isNewUser():" + Utils.isNewUser() + ",isNewUser(1):" + Utils.isNewUser(1) + ",注册时间:" + Settings.getFormatter("yyyy-MM-dd HH:mm:ss").format(dateTime));
        }

        LogUtil.i("XBL_ADVERT", "TopOn SDK version: " + ATSDK.getSDKVersionName());
        // The channel is set before ATSDK.init further down.
        ATSDK.setChannel(Settings.BaiduMobAd_CHANNEL);

        //快手权限
        KSATInitManager.getInstance().setKSATCustomController(new KSATCustomController() {

            @Override
            public boolean getCanReadICCID() {
                return super.getCanReadICCID();
            }

            @Override
            public boolean getCanReadMacAddress() {
                return super.getCanReadMacAddress();
            }

            @Override
            public boolean getCanReadNearbyWifiList() {
                return super.getCanReadNearbyWifiList();
            }

            @Override
            public KsCustomController getKsCustomeController() {
                return new KsCustomController() {

                    @Override
                    public boolean canUseNetworkState() {
                        return false;
                    }
                };
            }
        });

        //穿山甲权限
        TTATInitManager.getInstance().setTtCustomController(new TTCustomController() {

            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean isCanUseWifiState() {
                return false;
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }
        });

        //百度权限
        BaiduATInitManager.getInstance().setBaiduATCustomController(new BaiduATCustomController() {

            @Override
            public boolean getPermissionDeviceInfo() {
                return false;
            }

            @Override
            public boolean getPermissionLocation() {
                return false;
            }

            @Override
            public boolean getPermissionReadDeviceID() {
                return false;
            }
        });

        Utils.initBaiduMobAdSdk();

        // A one-entry map is handed to the com.qq.e GlobalSetting before ATSDK.init runs.
        Map<String, Boolean> convOptimizeInfo = new HashMap<>();
        convOptimizeInfo.put("hieib", false);
        com.qq.e.comm.managers.setting.GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);

        // Uses the application context, so the SDK holds no reference to an activity.
        ATSDK.init(BaseApplication.INSTANCE.getApplicationContext(), appid, appKey);//请填入正确的App id和App key
        Utils.initOppoAdSdk(BaseApplication.INSTANCE);

        Utils.initMeishuMobAdSdk();

        Utils.initBeiziMobAdSdk();

        // Time in milliseconds measured from t1, covering all the SDK setup above.
        Log.i("XBL_ADVERT", "start-check ToponConst oaid-sdk initThirdSdk--->init topon cost:" + (System.currentTimeMillis() - t1) + "ms!");
    }

    public static final String splashAdCode = "b621e4b87419f1";
    public static final String splashAdCode_debug = "b66306ba4ae5c9";
    public static final String interAdCode = "b624fd10b33b6d";
    public static final String drawVideoAdCode = "b621e4b42160b2";
    public static final String nativeAdCode_inputPackage = "b678a02a9074ce";//输入包名
    public static final String nativeAdCode_landscape = "b64a7c30eeca2c";//横版
    public static final String nativeModelBannerAdCode = "b67bd1e907d0e0";//原生-模板
    public static final String nativeImageTextAdCode = "b621e4b540e206";//原生-图文
    public static final String nativeAdCode_inputPackageERROR = "b678xxx555sss444";

    /**
     * Firm ids compared with ATAdInfo.getNetworkFirmId(), as ToponInterAdManagerOld does in
     * checkFirmName.
     */
    public static final int TYPE_BD = 22;
    public static final int TYPE_GDT = 8;
    public static final int TYPE_CSJ = 15;
    public static final int TYPE_IFLY = 100387;
    public static final int TYPE_UM = 100386;
    public static final int TYPE_KS = 28;
    public static final int TYPE_ZHITOU = 67;
    public static final int TYPE_VIVO = 100412;
    public static final int TYPE_TOPON_ADX = 66;
    public static final int TYPE_TOPON_GROMORE_OLD = 46;
    public static final int TYPE_TOPON_GROMORE = 101062;
    public static final int TYPE_BAYES = 100411;
    public static final int TYPE_OPPO = 100385;
    public static final int TYPE_MS = 100420;
    public static final int TYPE_BEIZI = 102211;
    /**
     * Both GroMore firm ids count as GroMore.
     */
    public static boolean isGromoreAd(int advertType) {
        return advertType == ToponConst.TYPE_TOPON_GROMORE || advertType == ToponConst.TYPE_TOPON_GROMORE_OLD;
    }
    public static boolean isAdxAd(int advertType) {
        return advertType == ToponConst.TYPE_TOPON_ADX;
    }
    public static boolean isBdAd(int advertType) {
        return advertType == ToponConst.TYPE_BD;
    }
    public static boolean isGdtAd(int advertType) {
        return advertType == ToponConst.TYPE_GDT;
    }
    public static boolean isCsjAd(int advertType) {
        return advertType == ToponConst.TYPE_CSJ;
    }
    public static boolean isKsAd(int advertType) {
        return advertType == ToponConst.TYPE_KS;
    }
    public static boolean isUmengAd(int advertType) {
        return advertType == ToponConst.TYPE_UM;
    }
    public static boolean isZhitouAd(int advertType) {
        return advertType == ToponConst.TYPE_ZHITOU;
    }
    public static boolean isVivoAd(int advertType) {
        return advertType == ToponConst.TYPE_VIVO;
    }
    public static boolean isBayesAd(int advertType) {
        return advertType == ToponConst.TYPE_BAYES;
    }
    public static boolean isHRAd(int advertType) {
        return advertType == ToponConst.TYPE_MS;
    }
    public static boolean isOppoAd(int advertType) {
        return advertType == ToponConst.TYPE_OPPO;
    }
    public static boolean isBeiziAd(int advertType) {
        return advertType == ToponConst.TYPE_BEIZI;
    }

    /**
     * Chained ternaries turn a firm id into the suffix added to statistics event names. For
     * example, 15 gives "_csj", and any id not listed gives "_unknown". TYPE_IFLY has a name here
     * but no is...Ad predicate.
     */
    public static String getAdFirmName(int adFirmId) {
        return adFirmId == TYPE_BD ? "_bd" : adFirmId == TYPE_CSJ ? "_csj" : (adFirmId == TYPE_GDT ? "_gdt" : (adFirmId == TYPE_KS ? "_ks" : (adFirmId == TYPE_UM ? "_um" : (adFirmId == TYPE_ZHITOU ? "_zhitou" : (adFirmId == TYPE_VIVO ? "_vivo" : (adFirmId == TYPE_IFLY ? "_ifly" : (adFirmId == TYPE_TOPON_ADX ? "_adx" : (adFirmId == TYPE_TOPON_GROMORE ? "_gromore" : (adFirmId == TYPE_TOPON_GROMORE_OLD ? "_gromore_old" : (adFirmId == TYPE_OPPO ? "_oppo" : (adFirmId == TYPE_BAYES ? "_bayes" : (adFirmId == TYPE_MS ? "_meishu" : (adFirmId == TYPE_BEIZI ? "_beizi" : "_unknown")))))))))))));
    }

    /**
     * Groups firm ids into statistics numbers. TYPE_CSJ and both GroMore ids give 3, so 15 and
     * 101062 each return 3. Any id without a case comes back unchanged, for example 100385 returns
     * 100385.
     */
    public static int getAdStatValue(int adFirmId) {
        if (adFirmId == TYPE_BD) {
            return 1;
        } else if (adFirmId == TYPE_GDT) {
            return 2;
        } else if (adFirmId == TYPE_TOPON_GROMORE || adFirmId == TYPE_TOPON_GROMORE_OLD || adFirmId == TYPE_CSJ) { // 穿山甲
            return 3;
        } else if (adFirmId == TYPE_KS) {
            return 4;
        } else if (adFirmId == TYPE_UM) { // 友盟
            return 6;
        }

        return adFirmId;
    }

    /**
     * Always returns the release code, never splashAdCode_debug.
     */
    public static String getSplashAdCode() {
        return splashAdCode;
    }

    public static void testModeDeviceInfo() {
    }
    private static boolean isTestModeDeviceInfoOnce = false;
}
