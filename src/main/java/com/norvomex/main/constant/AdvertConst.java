package com.norvomex.main.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.XblNewAdActivity;
import com.norvomex.main.dialog.OnekeyFreeadPopupwin;
import com.norvomex.main.model.BayesAdBean;
import com.norvomex.main.model.DjTAdBean;
import com.norvomex.main.model.GameCmdObject;
import com.norvomex.main.model.NewAdBean;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SharedPreferencesMMKV;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ad start-up state and the splash-ad chain.
 *
 * platformStartStatus tells Cocos (JavaUtil cmd 31) where the start-up splash stands:
 * "0" not decided yet, "1" network found and the cold splash is being checked, "2" a splash ad is
 * showing, "3" done (no ad, or the ad has finished), so the main scene may show.
 *
 * The splash activities take their network from the numbers the code uses in its statistics:
 * 1 Baidu, 2 GDT, 3 Pangle (toutiao), 4 Kuaishou, 6 Umeng, 7 Bayes, 13 Jingdong.
 */
public class AdvertConst {

    private static final String SPLASH_TYPE_UNKNOW = "unknow";
    private static final String KEY_XIAOMI_SPLASH_ENABLED = "KEY_XIAOMI_SPLASH_ENABLED";

    public static String platformStartStatus = "0";
    public static int splashAdStatus = 0; // 1: a cold splash ad is loading and may be shown during start-up
    public static boolean splitLoadAndShow = true; // load during start-up, show on ACTION_DISPLAY_SPLASHAD
    public static boolean toponIsOn = true;
    public static boolean toponColdSplashFlag = false;
    public static boolean cmd32UnreceivedSplashAd = false;
    public static boolean everShowAdvert = false;
    public static boolean isShowColdSplashAd = false;
    public static boolean isClickSplashAd = false;
    public static boolean adBlockFlag = false;
    public static boolean autoFinishFlag = true;
    public static boolean canClickFullScreen = false;

    public static boolean isDrawVideoPlaying = false;
    public static boolean isVipBuying = false;
    public static int drawTypeway = 0;

    public static int interAdType = 0;
    public static int interOpSwitch = 0;
    public static int interAdDuration = 0;
    public static String interAdJson = "";
    public static int interAdNativeType = 0;
    public static int interAdNativeDuration = 0;
    public static HashMap<String, JSONObject> moduleData_interad = null;
    public static String toponInterAdName = "";

    public static int removeAdPopupId = 0;
    public static String lastBannerAdJson = "";
    public static GameCmdObject lastGameCmdObject = null;

    public static BayesAdBean bayesSplashAdBean = null;
    public static NewAdBean newAdBean = null;
    public static DjTAdBean djTAdBean = null;

    private static String splashType = SPLASH_TYPE_UNKNOW;
    private static final List<Double> accsValues = new ArrayList<>();

    public static void setPlatformStartStatus(String status) {
        LogUtil.i("XBL_ADVERT", "AdvertConst setPlatformStartStatus--->" + platformStartStatus + " -> " + status);
        platformStartStatus = status;
    }

    /**
     * The splash ad has ended (or failed for good): drop the start-up splash timeout (message 39)
     * and let start-up go on.
     */
    public static void clearSplashAdStatusMsg(String from) {
        LogUtil.i("XBL_ADVERT", "AdvertConst clearSplashAdStatusMsg--->from:" + from);
        splashAdStatus = 0;
        Norvomex.clearSplashAdStatusMsg();
        if (!"3".equals(platformStartStatus)) {
            setPlatformStartStatus("3");
        }
    }

    /**
     * Loads the state kept between starts: the daily count of brand ads. The start-up flags begin
     * afresh.
     */
    public static void initAdDetailData() {
        platformStartStatus = "0";
        splashAdStatus = 0;
        toponColdSplashFlag = false;
        cmd32UnreceivedSplashAd = false;
        isShowColdSplashAd = false;
        isClickSplashAd = false;
        getNewAdShowNum();
    }

    /**
     * Starts the self-built splash ad: cold start (during start-up, shown on
     * ACTION_DISPLAY_SPLASHAD) or hot start (back from the background, shown at once).
     */
    public static void startShowAdvert(boolean coldStart) {
        if (Norvomex.instance == null || !Utils.isNeedShowAd()) {
            splashAdStatus = 0;
            return;
        }
        if (coldStart) {
            splashAdStatus = 1;
        } else {
            splitLoadAndShow = false;
        }
        startSplashActivity(2, "", "GDT_SPLASH_CODE_ID", -1, "", "", -1, "", "", !coldStart, 1, 3000);
    }

    /**
     * The current splash ad failed: hand the time left to the backup network, or end the splash.
     */
    public static void toBackSplashAd(int backAdType, String backAppID, String backPosID, int backAdType2,
                                      String backAppID2, String backPosID2, boolean allowHotAd, int skipNum, int remainMillis) {
        LogUtil.i("XBL_ADVERT", "AdvertConst toBackSplashAd--->backAdType:" + backAdType + ",backAdType2:" + backAdType2 + ",remainMillis:" + remainMillis);
        if (remainMillis <= 0 || !startSplashActivity(backAdType, backAppID, backPosID, backAdType2, backAppID2, backPosID2,
                -1, "", "", allowHotAd, skipNum + 1, remainMillis)) {
            clearSplashAdStatusMsg("AdvertConst toBackSplashAd");
        }
    }

    private static boolean startSplashActivity(int adType, String appId, String posId, int backAdType, String backAppID,
                                               String backPosID, int backAdType2, String backAppID2, String backPosID2,
                                               boolean allowHotAd, int skipNum, int remainMillis) {
        Class<?> cls = getSplashActivityClass(adType);
        Norvomex activity = Norvomex.instance;
        if (cls == null || activity == null) {
            return false;
        }
        Intent intent = new Intent(activity, cls)
                .putExtra("mainAdtype", adType).putExtra("mainAppid", appId).putExtra("mainCodeid", posId)
                .putExtra("backAdtype", backAdType).putExtra("backAppid", backAppID).putExtra("backCodeid", backPosID)
                .putExtra("backAdtype2", backAdType2).putExtra("backAppid2", backAppID2).putExtra("backCodeid2", backPosID2)
                .putExtra("allowHotAd", allowHotAd).putExtra("skipNum", skipNum).putExtra("remainMilliSeconds", remainMillis);
        everShowAdvert = true;
        activity.startActivityWithoutAnim(intent);
        return true;
    }

    private static Class<?> getSplashActivityClass(int adType) {
        switch (adType) {
            case 1:
                return ActivityUtil.getAdBaiDuActivityClass();
            case 2:
                return ActivityUtil.getAdGdtActivityClass();
            case 3:
                return ActivityUtil.getAdToutiaoActivityClass();
            case 4:
                return ActivityUtil.getAdKsActivityClass();
            case 6:
                return ActivityUtil.getAdUmengActivityClass();
            case 7:
                return ActivityUtil.getAdBayesActivityClass();
            case 13:
                return ActivityUtil.getAdJdTgActivityClass();
            default:
                return null;
        }
    }

    // Ad-test entries (LogUtil.ADVERT_DEBUG): each opens one network's splash.
    public static void startUMSplashAd() {
        startSplashActivity(6, "", "", -1, "", "", -1, "", "", true, 1, 3000);
    }

    public static void startGDTSplashAd() {
        startSplashActivity(2, "", "GDT_SPLASH_CODE_ID", -1, "", "", -1, "", "", true, 1, 3000);
    }

    public static void startBDSplashAd() {
        startSplashActivity(1, "", "", -1, "", "", -1, "", "", true, 1, 3000);
    }

    public static void startTTSplashAd() {
        startSplashActivity(3, "", "", -1, "", "", -1, "", "", true, 1, 3000);
    }

    public static void startKSSplashAd() {
        startSplashActivity(4, "", "", -1, "", "", -1, "", "", true, 1, 3000);
    }

    public static void startBAYESSplashAd() {
        startSplashActivity(7, "", "", -1, "", "", -1, "", "", true, 1, 3000);
    }

    /**
     * The Jingdong splash page shows an ad answer (image, click, deeplink and report urls) that
     * has to be fetched from Jingdong first. The app holds no source for that answer, so there is
     * never one, and the time goes to the backup network.
     */
    public static void requestJingdongSplashAd(boolean allowHotAd, String appId, String posId, int backAdType,
                                               String backAppID, String backPosID, int remainMillis) {
        LogUtil.i("XBL_ADVERT", "AdvertConst requestJingdongSplashAd--->no ad, backAdType:" + backAdType);
        toBackSplashAd(backAdType, backAppID, backPosID, -1, "", "", allowHotAd, 1, remainMillis);
    }

    // The Jingdong ad answer (none, see requestJingdongSplashAd).
    public static String getJdAdImgUrl() {
        return "";
    }

    public static String getJdClickUrl() {
        return "";
    }

    public static String getJdOpenUrl() {
        return "";
    }

    public static String getJdImpUrl() {
        return "";
    }

    public static List<String> getExtendClickUrlsList() {
        return new ArrayList<>();
    }

    // Which splash network is on screen (set by the splash pages and views, reset when they end).
    public static void setTypeUnknow() {
        splashType = SPLASH_TYPE_UNKNOW;
    }

    public static void setTypeBaidu() {
        splashType = "baidu";
    }

    public static void setTypeGdt() {
        splashType = "gdt";
    }

    public static void setTypeToutiao() {
        splashType = "toutiao";
    }

    public static void setTypeKs() {
        splashType = "ks";
    }

    public static void setTypeUmeng() {
        splashType = "umeng";
    }

    public static void setTypeBayes() {
        splashType = "bayes";
    }

    public static void setTypeTopon() {
        splashType = "topon";
    }

    public static boolean isTypeBayes() {
        return "bayes".equals(splashType);
    }

    /**
     * While a splash ad is on screen and not clicked, a jump out of the app that it fires on its
     * own is not let through when the block flag is on.
     */
    public static boolean isValidIntent(Intent intent) {
        return !(adBlockFlag && !SPLASH_TYPE_UNKNOW.equals(splashType) && !isClickSplashAd
                && Utils.isThridIntent(intent, false));
    }

    public static boolean isValidIntent(Intent[] intents) {
        if (intents == null) {
            return true;
        }
        for (Intent intent : intents) {
            if (!isValidIntent(intent)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A launch that an ad fires by itself (see isValidIntent) is swallowed.
     */
    public static boolean needInterAdvert(Intent intent) {
        return intent != null && !isValidIntent(intent);
    }

    /**
     * Vendor-store channels (Huawei, Honor, Oppo, Xiaomi) get the splash without the shake and
     * gesture hints.
     */
    public static boolean isSpecifiedChannel() {
        return Settings.isSupportHwpay || Settings.isHonorChannel || Settings.isSupportOppopay || Settings.isSupportXiaomipay;
    }

    /**
     * The parent-check popup in Cocos for the "remove ads" tap, leading to the VIP page.
     */
    public static void jump2CocosCommonPopupDialog(Activity activity, String froms, OnekeyFreeadPopupwin.OnPopupDismissListener listener) {
        JavaUtil.showDialogForUrlOnGlThread("12777", "1", LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG ? "test." : "")
                + "app.example/vip/intro?froms=" + froms);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    // Today's count of own (new) ads, the one XblNewAdActivity keeps in "base" (its day counted
    // from the epoch; -1 restarts it), sent with the next request; a request without material
    // moves it too.
    public static int getNewAdShowNum() {
        SharedPreferencesMMKV sp = SharedPreferencesMMKV.getInstance(BaseApplication.getContext(), "base");
        int num = sp.getInt("new_ad_show_num");
        return sp.getLong("new_ad_show_num_time") != System.currentTimeMillis() / 1000 / 60 / 60 / 24 || num == -1 ? 0 : num;
    }

    public static void changeShowNum() {
        XblNewAdActivity.changeShowNum(BaseApplication.getContext());
    }

    public static String getUserAgent(Context context) {
        return Utils.getUserAgent(context);
    }

    /**
     * Whether the Xiaomi system splash may show this app (only after the privacy consent).
     */
    public static void setXiaomisplashEnabled(Context context, boolean enabled) {
        Utils.initMMKV(context);
        MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE).putBoolean(KEY_XIAOMI_SPLASH_ENABLED, enabled);
    }

    // Motion sampling ("accs" switch from the server): up to Settings.accsMax samples a day.
    public static void setAccs(int accs) {
        Settings.accsMax = accs;
        MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE).putInt("KEY_ACCS_MAX", accs);
    }

    public static void checkAccsData() {
        String today = Settings.getNowtime("yyyy-MM-dd");
        if (!today.equals(Settings.accsDate)) {
            Settings.accsDate = today;
            Settings.accsDays = 0;
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.putString("KEY_ACCS_DATE", today);
            mmkv.putInt("KEY_ACCS_DAYS", 0);
        }
    }

    public static boolean needOpenGyroscope() {
        checkAccsData();
        return Settings.accsMax > 0 && Settings.accsDays < Settings.accsMax;
    }

    public static boolean needStopGyroscope() {
        return !needOpenGyroscope();
    }

    public static void addAccs(double value) {
        synchronized (accsValues) {
            accsValues.add(value);
        }
    }

    /**
     * Ends one sample: the variance of the magnitudes gathered in the window is logged and the
     * day's sample count goes up.
     */
    public static void caculateVariance() {
        double variance = 0;
        synchronized (accsValues) {
            int n = accsValues.size();
            if (n > 0) {
                double sum = 0;
                for (double v : accsValues) {
                    sum += v;
                }
                double avg = sum / n;
                for (double v : accsValues) {
                    variance += (v - avg) * (v - avg);
                }
                variance /= n;
            }
            accsValues.clear();
        }
        checkAccsData();
        Settings.accsDays++;
        MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE).putInt("KEY_ACCS_DAYS", Settings.accsDays);
        LogUtil.i("XBL_BASE", "AdvertConst caculateVariance--->variance:" + variance + ",samples today:" + Settings.accsDays);
    }
}
