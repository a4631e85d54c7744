/*
 * Holds the app-wide singleton, the in-memory content bag lists and most persisted user and device
 * settings, and starts the third-party SDKs. onCreate stores INSTANCE, does a few setups that run
 * before consent, and calls initAllSdk only when the privacy flag is accepted; initAllSdk spreads
 * the SDK work over ThreadPoolUtil tasks and runs a smaller set in processes other than the main
 * one. initApp, when called, loads MMKV values into static Settings fields, parses the cached
 * content-update list with parseStatistics and restores baby info from a local file. Most getters
 * and setters pair a static Settings field with a key in one of several MMKV stores, and many
 * setters also push the value to the GL thread through Norvomex. The content lists are read by bag
 * type through getContentVo and related lookups, several of which fall back to the Baoxiang list
 * for types they do not match.
 */
package com.norvomex.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.anythink.core.api.ATSDK;
import com.baidu.mobstat.StatService;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.mdid.msa.OAIDHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.InitListener;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.constant.PopupWinConst;
import com.norvomex.main.getui.KeepAliveActivity;
import com.norvomex.main.getui.KeepAliveService;
import com.norvomex.main.model.Baoxiang;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.Funny;
import com.norvomex.main.model.Gewu;
import com.norvomex.main.model.Gushi;
import com.norvomex.main.model.Jingdian;
import com.norvomex.main.model.NickName;
import com.norvomex.main.model.SummerCamp;
import com.norvomex.main.model.Toybox;
import com.norvomex.main.model.Xuetang;
import com.norvomex.main.model.YunyingPic;
import com.norvomex.main.model.Zhuti;
import com.norvomex.main.model.ZhutiPatch;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MemberUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.TimeUtil;
import com.norvomex.main.util.UMInitSDKHelper;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.X5ProcessInitService;
import com.norvomex.main.view.BaseAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseApplication extends MultiDexApplication {
    /**
     * Each content kind has a pair of lists. The plain list is the one getContentVo,
     * getContentSize, getBuildInContentVo and the next-id helpers search. The mNet lists are only
     * declared here and are neither read nor written by any method of this class. None of these
     * lists is guarded by a lock here, so code that fills them on another thread has to coordinate
     * with the lookups itself.
     */
    public List<Gewu> mGewuList = new ArrayList<>();
    public List<Gewu> mNetGewuList = new ArrayList<>();
    public List<Gushi> mGushilist = new ArrayList<>();
    public List<Gushi> mNetGushilist = new ArrayList<>();
    public List<Baoxiang> mBaoxianglist = new ArrayList<>();
    public List<Baoxiang> mNetBaoxianglist = new ArrayList<>();
    public List<Xuetang> mXuetangList = new ArrayList<>();
    public List<Xuetang> mNetXuetangList = new ArrayList<>();
    public List<Zhuti> mZhutilist = new ArrayList<>();
    public List<Zhuti> mNetZhutilist = new ArrayList<>();
    public List<ZhutiPatch> mZhutiPatchlist = new ArrayList<>();
    public List<ZhutiPatch> mNetZhutiPatchlist = new ArrayList<>();
    public List<Jingdian> mJingdianList = new ArrayList<>();
    public List<Jingdian> mNetJingdianList = new ArrayList<>();
    public List<Toybox> mToyboxList = new ArrayList<>();
    public List<Toybox> mNetToyboxList = new ArrayList<>();
    public List<SummerCamp> mSummerCampList = new ArrayList<>();
    public List<SummerCamp> mNetSummerCampList = new ArrayList<>();
    public List<Funny> mFunnyList = new ArrayList<>();
    public List<Funny> mNetFunnyList = new ArrayList<>();
    /**
     * Rebuilt by parseYunyingPic. That method clears the list when it gets a non-null array and
     * then adds only the entries that pass its per-opentype filters.
     */
    public List<YunyingPic> mYunyingpiclist = new ArrayList<>();
    /**
     * Set as the first step of onCreate after super. getContext, the JVerification callbacks,
     * readConfigFile and getFileList read it, so they return null or fail if they are used before
     * onCreate has run in this process.
     */
    public static BaseApplication INSTANCE;
    /**
     * Cleared and refilled by resolveUclist. The key is the bag type of a uclist entry, and the
     * value maps each id of that entry to the count at the same position. A type with no usable
     * id-count pair gets no entry at all, so get() returns null for it.
     */
    public SparseArray<HashMap<String, Integer>> mIdsArray = new SparseArray<>();//每种包类型对应一组id
    /**
     * Filled by resolveUclist from the uclist entry with bagtype 10000. Unlike mIdsArray it is not
     * cleared before a new parse, so a key from an earlier parse stays until a later parse
     * overwrites it.
     */
    public Map<String, String> extraParamsMap = new HashMap<String, String>();
    public List<NickName> nickNames;
    /**
     * Wall-clock milliseconds of the first onCreate in this process. The zero check keeps that
     * first value if onCreate is reached again while the static is still set.
     */
    public static long appStartTick = 0;
    /**
     * Re-entry guard for sendStatisticsErjiRequest. That method sets it to true before sending,
     * and no method of this class sets it back to false. While it stays true, further calls return
     * at once without sending anything.
     */
    public boolean erjidataObtaining = false;


    /**
     * Accepts an intent only when AdvertConst.isValidIntent and BannerConst.isValidIntent with the
     * "fromapp" tag both accept it. The first check that fails ends the method with false, so the
     * banner check is skipped in that case.
     */
    private boolean checkIntentValid(Intent intent) {
        if (!AdvertConst.isValidIntent(intent)) {
            return false;
        }
        if (!BannerConst.isValidIntent(intent, "fromapp")) {
            return false;
        }
        return true;
    }

    /**
     * Array form of the check. AdvertConst validates the whole array, but the BannerConst check
     * runs only on the single intent that Utils.getThridIntent picks from it.
     */
    private boolean checkIntentValid(Intent[] intent) {
        if (!AdvertConst.isValidIntent(intent)) {
            return false;
        }
        Intent oneIntent = Utils.getThridIntent(intent);
        if (!BannerConst.isValidIntent(oneIntent, "fromapp")) {
            return false;
        }
        return true;
    }

    /**
     * The four start overrides only log under the XBL_ADVERT tag and then delegate unchanged to
     * the platform. The single-intent forms print the intent, with an empty string for null so the
     * log line itself cannot throw. The array forms log just a marker. Null handling is left to
     * the framework.
     */
    @Override
    public void startActivity(Intent intent) {
        LogUtil.i("XBL_ADVERT", "BaseApplication startActivity--->"+(intent==null?"":intent.toString()));
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        LogUtil.i("XBL_ADVERT", "BaseApplication startActivity2--->"+(intent==null?"":intent.toString()));
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        LogUtil.i("XBL_ADVERT","BaseApplication startActivities--->");
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        LogUtil.i("XBL_ADVERT","BaseApplication startActivities2--->");
        super.startActivities(intents, options);
    }

    /**
     * Looks up this package's PackageInfo with no extra flags. On NameNotFoundException it returns
     * an empty PackageInfo instead of null, so callers get default field values rather than a
     * NullPointerException.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    0);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new PackageInfo();
    }

    /**
     * Cached privacy consent: -1 means not read yet, 0 means not accepted, 1 means accepted.
     * isAcceptPrivacy fills it from the stored flag on first use, and setAcceptPrivacy updates
     * both the cache and the stored flag.
     */
    private int caictPrivacyStep = -1;

    /**
     * Runs once per process start. The analytics pre-init and StatService's unauthorized state are
     * applied regardless of consent. Every SDK that initAllSdk starts waits for isAcceptPrivacy to
     * be true. onCreate does not retry, so when consent is missing at launch nothing in this
     * method starts those SDKs later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        ((JavaUtil) JavaUtil.getInstance()).getEnvSymbol();
        //UM预初始化
        UMInitSDKHelper.preInit(getBaseContext());
        /*百度统计*/
        StatService.setAuthorizedState(this, false);

        if (appStartTick == 0) {
            appStartTick = System.currentTimeMillis();
        }

        // Consent is kept in the default SharedPreferences rather than in MMKV. MMKV is not
        // initialized yet at this point, because Utils.initMMKV is first called inside initAllSdk.
        if (isAcceptPrivacy()) {
            initAllSdk();
        }
    }


    /**
     * Runs before onCreate. Through reflection it loads the runtime's hidden
     * FinalizerWatchdogDaemon class, reads its static INSTANCE and invokes the stop method
     * declared on its superclass, so that watchdog stops timing finalizers in this process. These
     * members are not public API. If a platform version renames or removes them, the reflection
     * throws, the catch only prints the stack trace, and the daemon keeps running.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // 停止FinalizerWatchdogDaemon
            Class<?> daemons = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method methodStop = daemons.getSuperclass().getDeclaredMethod("stop");
            methodStop.setAccessible(true);
            Field instance = daemons.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object ins = instance.get(null);
            methodStop.invoke(ins);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Initializes JVerificationInterface with secure control off and, when that succeeds, prepares
     * a pre-login. Only result code 8000 is treated as success. In that case the cached pre-login
     * is cleared and preLogin runs with a 5000 ms timeout. A preLogin result of 7000 stores
     * securityNum and operator in AppConst, and any other code is only logged. The callbacks use
     * INSTANCE, not this, so onCreate must already have run. initAllSdk calls this from both its
     * main-process path and its sub-process path.
     */
    public void initJPushAndJVerification() {
        JVerificationInterface.setSecureControl(this, false);
        JVerificationInterface.init(getApplicationContext(), new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                if (code != 8000) {
                    LogUtil.i("", "JVerificationInterface init failed!");
                } else {
                    JVerificationInterface.clearPreLoginCache(INSTANCE);
                    boolean hasSimCard = Utils.hasSimCard(INSTANCE);
                    // Without a SIM card, as Utils.hasSimCard reports it, preLogin is skipped and
                    // the AppConst phone and operator fields keep whatever values they had.
                    if (hasSimCard) {
                        JVerificationInterface.preLogin(INSTANCE, 5000, new PreLoginListener() {
                            @Override
                            public void onResult(int code, String message, String operator, String securityNum, JSONObject jsonData) {
                                LogUtil.i("", "BaseApplication JVerificationInterface preLogin onResult--->code:" + code + "" + message + ",operator:" + operator + ",securityNum:" + securityNum + ",jsonData:" + jsonData);
                                if (code == 7000) {
                                    AppConst.JVerification_Phone = securityNum;
                                    AppConst.JVerification_Operator = operator;
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Decides Settings.isHd. A type stored under KEY_SP_DEVICE_HD is reused. If none is stored
     * (-1), getIsUseHdScreen computes 1 or 2 and the result is stored. memoryCap has to be set
     * first because getIsUseHdScreen reads Settings.memoryCap. In initAllSdk, initEnvs runs before
     * this method, so any hdtype it applies to Settings.isHd is replaced here by the stored or
     * computed type.
     */
    private void initHDEnvs() {
        Settings.memoryCap = getMemoryCap();
        int hdType = getScreenHDType();
        if (hdType < 0) {
            hdType = getIsUseHdScreen();
            setScreenHDType(hdType);
        }
        Settings.isHd = hdType;
    }


    /**
     * 仅在主进程中启动X5ProcessInitService服务
     */
    private boolean startX5WebProcessPreinitService() {
        // Sets the WebView data directory suffix to the current process name in whichever process
        // calls this. It then starts X5ProcessInitService only when that name equals the package
        // name. The result is true only when the service was started; any exception, including one
        // from a null process name, gives false.
        try {
            String processName = QbSdk.getCurrentProcessName(this);
            WebView.setDataDirectorySuffix(QbSdk.getCurrentProcessName(this));
            Log.i("XBL_ADVERT", processName);
            String packageName = getPackageName();
            if (processName.equals(packageName)) {
                Intent intent = new Intent(this, X5ProcessInitService.class);
                startService(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Set by initEnvs when the stored KEY_ENVS value differs from the environment chosen by
     * LogUtil.DEBUG. checkEnvsChanged later consumes it and also reuses it as a handshake flag
     * with the GL thread.
     */
    public boolean envs_switch = false;

    /**
     * Configures QbSdk, then starts or skips the core download and calls initX5Sdk. The settings
     * map and the minimum core version are applied before initX5Environment runs, and the listener
     * is installed before any download starts so that onInstallFinish can trigger another init
     * attempt. The KEY_X5_INIT_SUCCESS flag in the DEFAULT_APP_METE store decides whether a
     * download starts. initX5Sdk is called right after either way, and it returns at once when the
     * flag is already true.
     */
    public void initX5Service() {
        long start = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);//非wifi条件下允许下载X5内核
        //设置TBS内核最小版本号
        QbSdk.setCoreMinVersion(45912);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView onDownloadFinish--->下载X5内核完成：" + code);
            }

            @Override
            public void onInstallFinish(int code) {
                LogUtil.i("XBL_ADVERT", code + "");
                // An install result of 200 triggers another initX5Sdk call. x5SdkInitTimes limits
                // that method to two real attempts per process.
                if (code == 200) {
                    initX5Sdk();
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView onInstallFinish--->下载X5内核进度：" + progress);
            }
        });

        try {
            // The store is typed as SharedPreferences here. MMKV implements that interface, so
            // this read and the MMKV read in onViewInitFinished see the same key.
            final SharedPreferences sharedPreferences = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            AppConst.isX5SdkInitSuccess = sharedPreferences.getBoolean("KEY_X5_INIT_SUCCESS", false);
            if (!AppConst.isX5SdkInitSuccess) {
                LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView startDownload--->");
                TbsDownloader.startDownload(INSTANCE.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initX5Sdk();
        LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView initThirdSdk app是否主动禁用了X5内核: " + QbSdk.getIsSysWebViewForcedByOuter());
        LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView initThirdSdk--->init tbs cost:" + (System.currentTimeMillis() - start) + "");
    }

    /**
     * Counts initX5Environment attempts in this process. Example: the first call from
     * initX5Service runs with 0 and leaves 1, and a call from onInstallFinish runs with 1 and
     * leaves 2.
     */
    private int x5SdkInitTimes = 0;

    private void initX5Sdk() {
        LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView initX5Sdk--->isX5SdkInitSuccess:" + AppConst.isX5SdkInitSuccess + ",x5SdkInitTimes:" + x5SdkInitTimes);
        if (AppConst.isX5SdkInitSuccess) {
            return;
        }
        // With the counter at 0 or 1 the call proceeds and increments it. A third call sees 2 and
        // returns without calling QbSdk.
        if (x5SdkInitTimes > 1) {
            return;
        }
        x5SdkInitTimes++;
        LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView initX5Sdk initX5Environment--->");
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView onCoreInitFinished--->");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.i("XBL_ADVERT", "start-check BaseApplication x5WebView onViewInitFinished--->X5内核是否成功加载= " + isX5Core);
                // The success flag is read again from storage and written only when it was false
                // and isX5Core is true. Once true has been saved it is not cleared anywhere in
                // this class, so on later launches initX5Service starts no download and initX5Sdk
                // returns before initX5Environment.
                try {
                    MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
                    AppConst.isX5SdkInitSuccess = mmkv.getBoolean("KEY_X5_INIT_SUCCESS", false);
                    if (!AppConst.isX5SdkInitSuccess && isX5Core) {
                        AppConst.isX5SdkInitSuccess = true;
                        mmkv.putBoolean("KEY_X5_INIT_SUCCESS", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Starts the SDKs once consent is given. In a process other than the main one, it runs only
     * the analytics helper, JVerification and the optional HuaweiService hook, all in one pool
     * task, and then returns. In the main process, storage and settings work runs in one pool task
     * in a fixed order, push and analytics run in separate tasks, and initMiitSdk runs on the
     * calling thread. This code sets no ordering between the separate pool tasks.
     */
    public void initAllSdk() {
        if (!isMainProcess()) {
            ThreadPoolUtil.execute(() -> {
                LogUtil.i("XBL_ADVERT", "start-check BaseApplication initAllSdk in sub process start--->");
                UMInitSDKHelper.init(getApplicationContext());
                initJPushAndJVerification();
                if (Utils.isHuaweiDevice()) {
                    // The class is loaded by name, so a build without it only prints the
                    // ClassNotFoundException and continues. The method is invoked with a null
                    // target, which Java reflection accepts only for a static method.
                    try {
                        Class<?> hwClass = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                        hwClass.getMethod("", Application.class).invoke(null, this);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.i("XBL_ADVERT", "start-check BaseApplication initAllSdk in sub process start--->");
            });
            return;
        }
        // The order inside this task matters. initMMKV comes before every MMKV read.
        // increaseStartCount counts one start per main-process initAllSdk. initEnvs can raise
        // LogUtil debug flags before the later steps run. initChannelAndFactory fills the channel
        // name that initThirdpay's checks read.
        ThreadPoolUtil.execute(() -> {
            Utils.initMMKV(this);
            increaseStartCount();
            long currentTimeMillis = System.currentTimeMillis();
            initEnvs();
            initChannelAndFactory();//初始化渠道信息
            initThirdpay();
            initHDEnvs();
            initX5Service();
            Log.i("XBL_ADVERT", "start-check BaseApplication initThirdSdk--->init envs cost:" + (System.currentTimeMillis() - currentTimeMillis) + "");
        });
        ThreadPoolUtil.execute(() -> {
            long time4 = System.currentTimeMillis();
            initGetuiSdk(false);//个推推送初始化
            Log.i("XBL_ADVERT", "start-check BaseApplication initThirdSdk--->init getui cost:" + (System.currentTimeMillis() - time4) + "");
        });

        // Runs on the calling thread, which is the main thread when initAllSdk is reached from
        // onCreate. It calls Utils.initMMKV itself because the pool task above may not have
        // initialized MMKV yet.
        long time3 = System.currentTimeMillis();
        initMiitSdk();//移动安全联盟：获取用于标识开发者的设备标识符（OAID）
        Log.i("XBL_ADVERT", "start-check BaseApplication initThirdSdk--->init oaid-sdk cost:" + (System.currentTimeMillis() - time3) + "");

        ThreadPoolUtil.execute(() -> {
            long time1 = System.currentTimeMillis();
            UMInitSDKHelper.init(getApplicationContext());
            Log.i("XBL_ADVERT", "start-check BaseApplication initThirdSdk--->init umeng cost:" + (System.currentTimeMillis() - time1) + "");
        });

        // StatService is started with MAC collection disabled and the authorized state still set
        // to false. JVerification is initialized in this task as well, in parallel with the other
        // tasks.
        ThreadPoolUtil.execute(() -> {
            long time2 = System.currentTimeMillis();
            StatService.enableDeviceMac(this, false);/*百度统计*/
            StatService.setAuthorizedState(this, false);/*百度统计*/
            StatService.start(this);/*百度统计*/
            ToponConst.initWebview();
            initJPushAndJVerification();
            Log.i("XBL_ADVERT", "start-check BaseApplication initThirdSdk--->init baidutj & jiguang cost:" + (System.currentTimeMillis() - time2) + "");
        });
    }

    /**
     * Before PushManager.initialize, registers KeepAliveActivity and KeepAliveService with
     * PushManager through reflection on its declared registerPushActivity and registerUserService
     * methods. Each registration has its own catch of Throwable, so a method missing from the
     * bundled SDK only prints a trace and the remaining steps still run. The debug logger that
     * forwards SDK lines to the PUSH_LOG tag is attached only when simulateTest is true and
     * LogUtil.DEBUG is on; initAllSdk passes false.
     */
    public void initGetuiSdk(boolean simulateTest) {
        try {
            Method m = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            m.setAccessible(true);
            m.invoke(PushManager.getInstance(), getApplicationContext(), KeepAliveActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Method m = PushManager.class.getDeclaredMethod("registerUserService", Context.class, Class.class);
            m.setAccessible(true);
            m.invoke(PushManager.getInstance(), getApplicationContext(), KeepAliveService.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        PushManager.getInstance().initialize(this);
        if (simulateTest && LogUtil.DEBUG) {
            PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
                @Override
                public void log(String s) {
                    Log.i("PUSH_LOG", s);
                }
            });
        }
    }


    /**
     * Resolves the device OAID into Settings.oaid and hands it to StatService. A non-empty value
     * cached in MAP_SHARE_LOGIN_TAG is used directly. The msaoaidsec native library is loaded
     * before that check on every call. With an empty cache, OAIDHelper queries the ids
     * asynchronously, and its result and the support flag are stored back. If the OAID is still
     * empty, a pool task falls back to AdvertisingIdClient. Exceptions in the outer block only
     * print a trace and leave the cached values in Settings.
     */
    private void initMiitSdk() {
        try {
            Utils.initMMKV(this);
            // The cached values are read first, so Settings holds them even when the later steps
            // fail. supportMiit is true only for the stored text "true", compared without regard
            // to case.
            MMKV mmkvShareLogin = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            Settings.oaid = mmkvShareLogin.getString(Settings.KEY_MIIT_MSA_OAID, "");
            String supportStr = mmkvShareLogin.getString(Settings.KEY_MIIT_MSA_SUPPORT, "");
            Settings.supportMiit = "true".equalsIgnoreCase(supportStr);
            LogUtil.d("", "BaseApplication before init oaid-sdk initMiitSdk--->supportMiit:"+supportStr+",oaid:"+Settings.oaid);

            String libMsaSec = "msaoaidsec";
            System.loadLibrary(libMsaSec);
            if (TextUtils.isEmpty(Settings.oaid)) {
                new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsValid(String oaid, String id2, String id3, boolean isSupported, String id4) {
                        try {
                            LogUtil.d("", "BaseApplication after init oaid-sdk initMiitSdk onIdsValid--->isSupported:" + isSupported + ",oaid:" + oaid);
                            // The callback always overwrites supportMiit but keeps the previous
                            // oaid when the new one is empty. Both values are then written back
                            // through the MMKV editor, which stores each put at once.
                            Settings.supportMiit = isSupported;
                            if (!TextUtils.isEmpty(oaid)) {
                                Settings.oaid = oaid;
                            }

                            MMKV mmkvShareLogin = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mmkvShareLogin.edit();
                            editor.putString(Settings.KEY_MIIT_MSA_OAID, Settings.oaid);
                            editor.putString(Settings.KEY_MIIT_MSA_SUPPORT, String.valueOf(Settings.supportMiit));
                            if (TextUtils.isEmpty(Settings.oaid)) {
                                // Fallback when no OAID was found. A non-null result replaces oaid
                                // with the advertising id and sets supportMiit to false, and both
                                // are stored. A non-empty id therefore becomes the cache, and on
                                // the next launch OAIDHelper is skipped. A failure inside the task
                                // is only logged.
                                ThreadPoolUtil.execute(() -> {
                                    try {
                                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                                        if (adInfo != null) {
                                            Settings.supportMiit = false;
                                            Settings.oaid = adInfo.getId();
                                            MMKV mmkvShareLogin2 = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor2 = mmkvShareLogin2.edit();
                                            editor2.putString(Settings.KEY_MIIT_MSA_OAID, Settings.oaid);
                                            editor2.putString(Settings.KEY_MIIT_MSA_SUPPORT, String.valueOf(Settings.supportMiit));
                                            if (!TextUtils.isEmpty(Settings.oaid)) {
                                                StatService.setOaid(BaseApplication.this, Settings.oaid);
                                            }
                                            LogUtil.i("", "BaseApplication init oaid-sdk complete initMiitSdk--->oaid:" + Settings.oaid + ", isLimitAdTrackingEnabled="+adInfo.isLimitAdTrackingEnabled());
                                        }
                                    } catch (Exception e1) {
                                        LogUtil.i("", "BaseApplication init oaid-sdk complete initMiitSdk--->oaid:" + Settings.oaid+",Exception1: "+e1.toString());
                                    }
                                });
                            } else {
                                StatService.setOaid(BaseApplication.this, Settings.oaid);
                            }
                        } catch (Exception e) {
                            LogUtil.i("", "BaseApplication use cache oaid initMiitSdk--->oaid:" + Settings.oaid+",Exception2: "+e.toString());
                        }
                    }
                }).getDeviceIds(this);
            } else {
                StatService.setOaid(this, Settings.oaid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Configures CrashReport in a pool task. It sets a 10 s report delay, the channel when one is
     * known, and the app version from AppConst.CURRENT_VERSION_BUGLY or, when that is empty, from
     * AppConst.getApiVersion. Only the process whose name equals the package name, or one whose
     * name could not be read, becomes the upload process. Below API 28, processName stays the
     * package name from ApplicationInfo, so every process counts as the upload process there.
     */
    public void initBugly() {
        ThreadPoolUtil.execute(() -> {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            String processName = getApplicationInfo().packageName;
            if (Build.VERSION. SDK_INT >= Build.VERSION_CODES.P) {
                processName = BaseApplication.getProcessName();
            }
            Log.i("XBL_ADVERT","start-check BaseApplication initBugly--->packageName:"+packageName+",processName:"+processName);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppReportDelay(10000);//10秒
            if (!TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
                strategy.setAppChannel(Settings.BaiduMobAd_CHANNEL);
            }
            if (TextUtils.isEmpty(AppConst.CURRENT_VERSION_BUGLY)) {
                strategy.setAppVersion(AppConst.getApiVersion());
            } else {
                strategy.setAppVersion(AppConst.CURRENT_VERSION_BUGLY);
            }
            // Returns extra key-value data to attach to each crash. The first branch sends
            // JavaUtil.static_text3 in place of the stack. The other branch keeps the real stack,
            // adds the JavaUtil.buglyLuaError text under errorCocosBack, and appends a line with
            // the current millis to a local log through Utils.savayblog.
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    LogUtil.e("bugly", "捕捉到错误onCrashHandleStart crashType=" + crashType + ",errorType=" + errorType + ",errorMessage=" + errorMessage + ",errorStack=" + errorStack);
                    if (!TextUtils.isEmpty(errorType) && errorType.startsWith("")) {
                        Map<String, String> crashExtraMessage = new LinkedHashMap<String, String>();
                        crashExtraMessage.put("crashType", crashType + "");
                        crashExtraMessage.put("errorType", errorType + "");
                        crashExtraMessage.put("errorMessage", errorMessage + "");
                        crashExtraMessage.put("errorStack", JavaUtil.static_text3);
                        return crashExtraMessage;
                    } else {
                        String buglyLuaError = JavaUtil.buglyLuaError();
                        LogUtil.e("bugly", buglyLuaError);
                        Map<String, String> crashExtraMessage = new LinkedHashMap<String, String>();
                        crashExtraMessage.put("crashType", crashType + "");
                        crashExtraMessage.put("errorType", errorType + "");
                        crashExtraMessage.put("errorMessage", errorMessage + "");
                        crashExtraMessage.put("errorStack", errorStack + "");
                        crashExtraMessage.put("errorCocosBack", buglyLuaError + "");
                        String saveErr = "\n time" + System.currentTimeMillis() + ",捕捉到错误onCrashHandleStart crashType=" + crashType + ",errorType=" + errorType + ",errorMessage=" + errorMessage + ",errorStack=" + errorStack + "" + buglyLuaError;
                        Utils.savayblog(saveErr);
                        return crashExtraMessage;
                    }
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    LogUtil.e("bugly", "捕捉到错误onCrashHandleStart2GetExtraDatas crashType=" + crashType + ",errorType=" + errorType + ",errorMessage=" + errorMessage + ",errorStack=" + errorStack);
                    return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
                }
            });
            // 判断是否是上报进程
            boolean isUploadProcess = processName == null || processName.equals(packageName);
            // 设置上报进程
            strategy.setUploadProcess(isUploadProcess);
            // 初始化Bugly
            CrashReport.initCrashReport(getApplicationContext(), "".equals(Settings.BaiduMobAd_CHANNEL) ? "" : "", LogUtil.DEBUG, strategy);
        });
    }

    /**
     * The main process is the one whose name, from getProcessName below, equals the package name
     * in ApplicationInfo. Any exception, or an empty name when the pid is not found, gives false,
     * and initAllSdk then takes its sub-process path.
     */
    private boolean isMainProcess() {
        String processName = "";
        try {
            //通过获取应用包名与当前进程名是否一致来判断是否是主进程
            processName = getProcessName(this, android.os.Process.myPid());
            String mainProcessName = getApplicationInfo().packageName;
            if (mainProcessName.equals(processName)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only delegates. The platform calls onTerminate only in emulated processes, not on real
     * devices, so work placed here would not run in production.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Sets the static pay-support flags from the channel name and device checks, one stage at a
     * time. Utils.initSupportHwpay decides isSupportHwpay first. Only when it is false are
     * isHonorChannel and the later flags assigned, and each later flag is reached only when every
     * earlier check failed. A flag that is not reached keeps its previous value. Any exception is
     * printed and ends the method.
     */
    public void initThirdpay() {
        try {
            // initChannelAndFactory returns at once when the channel is already set, so this call
            // matters only when initThirdpay runs before anything else has resolved the channel.
            initChannelAndFactory();
            Settings.isHwchannel = TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL) ? false : Settings.BaiduMobAd_CHANNEL.contains("");
            Utils.initSupportHwpay();
            if (Utils.isHuaweiDevice()) {
                try {
                    Class<?> hwClass = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                    hwClass.getMethod("", Application.class).invoke(null, this);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!Settings.isSupportHwpay) {
                Settings.isHonorChannel = TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL) ? false : Settings.BaiduMobAd_CHANNEL.equalsIgnoreCase("xbl_honor");
                if (Settings.isHonorChannel) {
                    Utils.initHonorApplication(this);
                } else {
                    // Oppo pay needs three conditions in turn: a channel containing "oppo",
                    // Utils.isOppoDevice, and a non-empty OPPO_APPSECRET_FOR_PAY meta-data value.
                    // Each failing step clears the flag. A channel containing "oppoad" also passes
                    // the first test.
                    Settings.isSupportOppopay = TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL) ? false : Settings.BaiduMobAd_CHANNEL.contains("oppo");
                    if (Settings.isSupportOppopay) {
                        Settings.isSupportOppopay = Utils.isOppoDevice();
                        if (Settings.isSupportOppopay) {
                            Settings.isSupportOppopay = !TextUtils.isEmpty(Utils.getMetaValue(this, "OPPO_APPSECRET_FOR_PAY"));
                        }
                    } else {
                        Settings.isSupportXiaomipay = TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL) ? false : Settings.BaiduMobAd_CHANNEL.contains("");
                        if (Settings.isSupportXiaomipay) {
                            Settings.isSupportXiaomipay = Utils.getDeviceManufacturer().toLowerCase().contains("");
                        }
                        if (Settings.isSupportXiaomipay) {
                            try {
                                // setApplication is looked up by name and invoked statically with
                                // a null target. If the class is missing from the build, the
                                // ClassNotFoundException is only printed and isSupportXiaomipay
                                // stays true.
                                Class<?> xmClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                                xmClass.getMethod("setApplication", Application.class).invoke(null, this);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does anything only when initThirdpay left isSupportXiaomipay true. The flag is cleared
     * before the reflective init, and only the InitListener result sets it again. So the flag
     * reads false while initialization is pending, after a failed init, and when the class cannot
     * be found. The work runs in a pool task, so the Activity passed in is used off the calling
     * thread.
     */
    public void initXiaomiSdk(Activity context) {
        if (Settings.isSupportXiaomipay) {
            ThreadPoolUtil.execute(() -> {
                long time5 = System.currentTimeMillis();
                Settings.isSupportXiaomipay = false;
                try {
                    Class<?> xmClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                    xmClass.getMethod("", Activity.class, InitListener.class).invoke(null, context, new InitListener() {
                        @Override
                        public void initResult(boolean success, String message) {
                            LogUtil.i("", "Xiaomi sdk Init--->result:" + success + " message:" + message);
                            Settings.isSupportXiaomipay = success;
                        }
                    });
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("XBL_ADVERT", "start-check BaseApplication initThirdSdk--->init xiaomi-sdk cost:" + (System.currentTimeMillis() - time5) + "");
            });

        }
    }

    /**
     * Reads the process name declared for the application in the package manager, which is the
     * package name unless the manifest sets another one. On NameNotFoundException it falls back to
     * the package name.
     */
    public static String getMainProcessName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName();
    }

    /**
     * 获得进程名字
     *
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        // From API 28 it uses the static Application.getProcessName and ignores pid. Earlier
        // versions scan ActivityManager's running processes for the given pid, using the
        // application context from Utils. An empty string comes back when no entry matches, when
        // the list is null, or when an exception was caught.
        String processName = "";
        try {
            if (Build.VERSION. SDK_INT >= Build.VERSION_CODES.P) {
                processName = BaseApplication.getProcessName();
            } else {
                Context appContext = Utils.getApplicationContext(context);
                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == pid) {
                            processName = process.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("XBL_ADVERT","start-check BaseApplication getProcessName--->processName:" + processName);
        return processName;
    }


    /**
     * Loads the in-memory state in dependent order. loadSettings fills Settings, including uid
     * through readConfigFile. The root path is created next. initStatic parses the cached content
     * list, whose MMKV key contains that uid. DataInitUtil adds other data. readBabyInfoLocal runs
     * last and overrides the baby fields from the local file when it can be read.
     */
    public void initApp() {
        loadSettings();
        FileUtils.makeRootPath();
        initStatic();
        DataInitUtil.initOtherData();
        readBabyInfoLocal();
    }


    /**
     * 预置了环境开关
     */
    public void initEnvs() {
        // Reads the encrypted environment override stored under KEY_ENV_SETTING. It is decrypted
        // with a key built from the ENV_SECRET meta-data, the device manufacturer and the device
        // model, and its switches are applied to LogUtil and Settings. An override whose
        // versionCode is below 38 makes the method return early, which also skips the KEY_ENVS
        // check and the SDK debug settings at the end. The boolean switches here only ever set
        // their flag to true.
        try {
            envs_switch = false;
            Utils.initMMKV(this);
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            AppConst.initBasePath();
            String envs = mmkv.getString(AppConst.KEY_ENV_SETTING, "");
            if (!TextUtils.isEmpty(envs)) {
                // udid, deviceid and env_secret are filled here when empty, so the key can be
                // built even if readConfigFile has not run yet. The return value of
                // Utils.getDeviceId is not used here.
                if (TextUtils.isEmpty(Settings.udid)) {
                    Settings.udid = Utils.getAndroidId(this);
                }
                if (TextUtils.isEmpty(Settings.deviceid)) {
                    Utils.getDeviceId(this);
                }
                if (TextUtils.isEmpty(Settings.env_secret)) {
                    Settings.env_secret = Utils.getMetaValue(this, "ENV_SECRET");
                }
                envs = Utils.decrypt(envs, Settings.env_secret + "" + Utils.getDeviceManufacturer() + "" + Utils.getDeviceModel());
                JSONObject jsonObject = new JSONObject(envs);
                int versionCode = 0;
                if (!jsonObject.isNull("versionCode")) {
                    versionCode = jsonObject.optInt("versionCode");
                }
                Log.i("XBL_ADVERT", "BaseApplication initEnvs--->versionCode:" + versionCode);
                if (versionCode < 38) {
                    return;
                }
                if (!jsonObject.isNull("envswitch")) {
                    int envswitch = jsonObject.optInt("envswitch");
                    if (envswitch == 2) {
                        LogUtil.DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("logswitch")) {
                    int logswitch = jsonObject.optInt("logswitch");
                    if (logswitch == 1) {
                        LogUtil.LOG_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("waitswitch")) {
                    int waitswitch = jsonObject.optInt("waitswitch");
                    if (waitswitch == 2) {
                        LogUtil.WAIT_3MIN_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("marketswitch")) {
                    int marketswitch = jsonObject.optInt("marketswitch");
                    if (marketswitch == 2) {
                        LogUtil.MARKET_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("")) {
                    int host = jsonObject.optInt("");
                    if (host == 2) {
                        LogUtil.H5_PROTOCOL = "http";
                    }
                }
                if (!jsonObject.isNull("upgradeswitch")) {
                    int upgradeswitch = jsonObject.optInt("upgradeswitch");
                    if (upgradeswitch == 1) {
                        LogUtil.UPGRADE_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("restinterval")) {
                    int restinterval = jsonObject.optInt("restinterval");
                    if (restinterval == 2) {
                        LogUtil.RESTINTERVAL_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("restduration")) {
                    int restduration = jsonObject.optInt("restduration");
                    if (restduration == 2) {
                        LogUtil.RESTDURATION_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("wechat")) {
                    LogUtil.APP_UNINSTALL_FLAG = jsonObject.optInt("wechat");
                }
                if (!jsonObject.isNull("cocosdialog")) {
                    int cocosdialog = jsonObject.optInt("cocosdialog");
                    if (cocosdialog == 2) {
                        LogUtil.COCOS_DIALOG_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("sandbox")) {
                    int sandbox = jsonObject.optInt("sandbox");
                    if (sandbox == 2) {
                        LogUtil.SANDBOX_DEBUG = true;
                    }
                }
                if (!jsonObject.isNull("wxmini")) {
                    int wxmini = jsonObject.optInt("wxmini");
                    LogUtil.WXMINI_DEBUG_VALUE = wxmini;
                }
                if (!jsonObject.isNull("advert")) {
                    int advert = jsonObject.optInt("advert");
                    LogUtil.ADVERT_DEBUG = advert;
                }
                if (!jsonObject.isNull("speed")) {
                    // speed is parsed from its string form, and zero or a negative value becomes
                    // 1.0: "0" gives 1.0 and "1.5" gives 1.5. Text that is not a number throws
                    // NumberFormatException. The Throwable catch takes it, skipping the remaining
                    // switches, the KEY_ENVS check and the SDK debug settings.
                    float speed = Float.parseFloat(jsonObject.optString("speed"));
                    LogUtil.AUDIO_SPEED = speed <= 0 ? 1.0f : speed;
                }
                // Only 1 or 2 change Settings.isHd; other values leave it as it was. initHDEnvs
                // sets isHd again afterwards in initAllSdk.
                if (!jsonObject.isNull("hdtype")) {
                    int hdtype = jsonObject.optInt("hdtype");
                    if (hdtype == 1) {
                        Settings.isHd = 1;
                    } else if (hdtype == 2) {
                        Settings.isHd = 2;
                    }
                }
            }
            // KEY_ENVS records which environment the stored data belongs to: 0 for release, 1 for
            // test, following LogUtil.DEBUG. A change in either direction resets the baby profile,
            // the sleep and rest timers, the tip ticks, the coins, the login data and the version
            // markers, deletes the BABYINFO file, and sets envs_switch for checkEnvsChanged. The
            // defaults written here match the ones loadSettings reads, for example sleep at 23:00
            // and get-up at 6:00, so a reset store reads like a fresh one.
            int pre_envs = mmkv.getInt("KEY_ENVS", 0);
            int envs_val = 0;//默认是发布环境
            if (LogUtil.DEBUG) {
                envs_val = 1;//测试环境
            }
            if (pre_envs != envs_val) {
                envs_switch = true;//环境发生了改变
                SharedPreferences.Editor edit = mmkv.edit();
                edit.putInt("KEY_ENVS", envs_val);
                edit.putInt("LAST_VERSION_CODE", 0);
                edit.putString("LOCAL_VERSION_NAME_FOR_VALID", "");
                edit.putString("babyName", "");
                edit.putString("nameMp3", "");
                edit.putString("pinyin", "");
                edit.putString("birthday", "");
                edit.putInt("KEY_BABY_HEAD_COLORID", 0);
                edit.putInt("gender", -1);
                edit.putString("blid", "");
                edit.putInt("sleepHour", 23);
                edit.putInt("sleepMinute", 0);
                edit.putInt("getupHour", 6);
                edit.putInt("getupMinute", 0);
                edit.putInt("intervalTime", AppConst.REST_INTERVAL_30);
                edit.putInt("relaxIntervalTime", -1);
                edit.putBoolean("isupload_babyinfo", false); //是否已经上传本地数据
                edit.putBoolean("upload_state", false);
                edit.putBoolean("isFirstStart", true);
                edit.putBoolean(AppConst.KEY_WXSUBSCRIBE_ONCE, false);//微信订阅
                edit.putLong(AppConst.KEY_WXATTENTION_PCCTICK, 0);
                edit.putString("datetime", "");
                edit.putString("NEED_UPLOAD_VIP_BUY_LIST", "");
                edit.putInt("nameState", 0);
                edit.putString("ulog", "");
                edit.putLong(Settings.KEY_XUETANG_LAST_TICK, 0);
                edit.putLong(Settings.KEY_HAILUO_LAST_TICK, 0);
                edit.putLong(Settings.KEY_WEIXIN_LAST_TICK, 0);
                edit.putLong(Settings.KEY_PCWXDF_LAST_TICK, 0);
                edit.putLong(Settings.KEY_PCMINI_LAST_TICK, 0);
                edit.putLong(Settings.KEY_PCWEB_LAST_TICK, 0);
                edit.putLong(Settings.KEY_COUPON_LAST_TICK, 0);
                edit.putInt("KEY_COINS", 0);
                // Login data and the other configs live in separate MMKV stores, so each is reset
                // through its own instance. MMKV writes every put immediately, so nothing has to
                // be committed afterwards.
                final MMKV mmkvShareLogin = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
                final SharedPreferences.Editor loginEditor = mmkvShareLogin.edit();
                loginEditor.putLong(Settings.USER_LOGIN_USERID, 0);
                loginEditor.putString("KEY_USER_UNIONID", "");
                loginEditor.putString("", "");
                loginEditor.putString(Settings.LOGIN_BANGDING_SHOUJI, "");
                loginEditor.putBoolean("LOGIN_HAVE_PWD", false);
                loginEditor.putString(Settings.LOGIN_BANGDING_WEIXIN, "");
                loginEditor.putString(Settings.LOGIN_BANGDING_WEIXIN_CITY, "");
                loginEditor.putString(Settings.LOGIN_BANGDING_WEIXIN_HIMG, "");
                loginEditor.putString(Settings.LOGIN_BANGDING_WEIXIN_UNIONID, "");
                loginEditor.putLong("KEY_COMMENT_EXPIRE_TICK", 0);
                loginEditor.putInt("KEY_COMMENT_CLOSE_CLKTIMES", 0);
                loginEditor.putLong("KEY_NOTIFY_PERMISSION_TICK", 0);
                loginEditor.putString("KEY_AUTH_TOKEN", "");
                final MMKV sharePreferences = MMKV.mmkvWithID("SHARE_ERJI_DATA", Context.MODE_PRIVATE);
                sharePreferences.putString("KEY_LAST_STATICS2", "");
                final MMKV startupPref = MMKV.mmkvWithID(AppConst.CONFIG_XTIMG_INFO, Context.MODE_PRIVATE);
                startupPref.edit().putInt("KEY_BABYHEAD_UPLOADTIMES", 0);
                final SharedPreferences startupPref2 = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
                startupPref2.edit().putBoolean(AppConst.KEY_NICK_GUIDEPIC, false);
                BaseAdView.cleanCloseIndexAndTimes();
                File file = new File(AppConst.BABYINFO);
                if (file.exists()) {//如果文件存在
                    LogUtil.w("xbl-locate-bug BaseApplication delete filepath:" + AppConst.BABYINFO);
                    file.delete();
                }
            }
            // These SDK debug switches follow the final LogUtil flags. They run on every pass that
            // neither returns early nor throws, including when no override is stored.
            UMConfigure.setLogEnabled(LogUtil.DEBUG);
            JVerificationInterface.setDebugMode(LogUtil.DEBUG);
            ATSDK.setNetworkLogDebug(LogUtil.DEBUG || LogUtil.LOG_DEBUG);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * After initEnvs has seen an environment change, clears the nameMp3 value on the GL side and
     * waits for it to finish. envs_switch is set false first, and the GL runnable sets it back to
     * true when done, so the loop polls it every 10 ms for at most 200 rounds. The flag is cleared
     * again at the end, so one environment change is handled once. If the runnable never runs, the
     * wait simply times out.
     */
    public void checkEnvsChanged() {
        if (envs_switch) {
            envs_switch = false;
            Norvomex.execOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Norvomex.setKeyValue("nameMp3", "");
                    envs_switch = true;
                }
            });
            // 最多等待约2秒，直到GL线程处理完成
            int sleep = 0;
            while (sleep++ < 200) {
                if (envs_switch) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
            envs_switch = false;
        }
    }

    /**
     * After the first call the answer comes from caictPrivacyStep. A change to KEY_ACCEPT_PRIVACY
     * made without setAcceptPrivacy is therefore not seen until the process restarts.
     */
    public boolean isAcceptPrivacy() {
        if (caictPrivacyStep > -1) {
            return caictPrivacyStep == 1;
        }
        SharedPreferences protocolPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isConfirm = protocolPref.getBoolean("KEY_ACCEPT_PRIVACY", false);
        caictPrivacyStep = isConfirm ? 1 : 0;
        return isConfirm;
    }

    /**
     * Updates the cache before writing. commit is synchronous, so the flag is on disk when this
     * returns, even if the process is killed right after consent is given.
     */
    public void setAcceptPrivacy(boolean accept) {
        caictPrivacyStep = accept ? 1 : 0;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("KEY_ACCEPT_PRIVACY", accept).commit();
    }

    /**
     * Stores only Integer or String values, each with a synchronous commit. Any other type, and
     * null, is ignored without a message.
     */
    public <T> void setKeyValueInSP(String key, T value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).commit();
        }
    }

    /**
     * Missing keys read as 0 here and as an empty string in getStrValueInSP, so a missing key
     * cannot be told apart from a stored 0 or empty value.
     */
    public int getIntValueInSP(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getInt(key, 0);
    }

    public String getStrValueInSP(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getString(key, "");
    }

    /**
     * -1 means no type has been stored yet; initHDEnvs then computes one and stores it.
     */
    public int getScreenHDType() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getInt("KEY_SP_DEVICE_HD", -1);
    }

    /**
     * MMKV writes each put at once and edit() hands back the store itself, so the MMKV setters in
     * this class do not follow their put with apply or commit.
     */
    public void setScreenHDType(int hdType) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("KEY_SP_DEVICE_HD", hdType);
    }

    public String getLocalVersionName() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getString("LOCAL_VERSION_NAME_FOR_VALID", "");
    }

    public void setLocalVersionName(String localVersionName) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("LOCAL_VERSION_NAME_FOR_VALID", localVersionName);
    }

    /**
     * initEnvs resets both version markers on an environment change: the code to 0 and the name to
     * an empty string. Those are the same values a fresh install reads here.
     */
    public int getLocalVersionCode() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getInt("LAST_VERSION_CODE", 0);
    }

    public void setLocalVersionCode(int localVersionCode) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("LAST_VERSION_CODE", localVersionCode);
    }

    /**
     * Defaults to 7 when no value is stored.
     */
    public int getStorageOutdateDay() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getInt("STORAGE_FILE_OUTDATE_DAY", 7);
    }

    public void setStorageOutdateDay(int outdateDay) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("STORAGE_FILE_OUTDATE_DAY", outdateDay);
    }

    public void setApplyStorageTick(long tick) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        mmkv.edit().putLong("KEY_STORAGE_PERMISSION", tick);
    }

    /**
     * The permission-request ticks share the MAP_SHARE_LOGIN_TAG store. Each getter returns -1
     * when nothing is stored, so -1 means never recorded, while 0 is a value that was actually
     * stored.
     */
    public long getApplyStorageTick() {
        final MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        return mmkv.getLong("KEY_STORAGE_PERMISSION", -1);
    }

    public long getApplyPhoneTick() {
        final MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        return mmkv.getLong("KEY_PHONE_PERMISSION", -1);
    }

    public void setApplyPhoneTick(long tick) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        mmkv.edit().putLong("KEY_PHONE_PERMISSION", tick);
    }

    public void setApplyCameraTick(long tick) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        mmkv.edit().putLong("KEY_CAMERA_PERMISSION", tick);
    }

    public long getApplyCameraTick() {
        final MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        return mmkv.getLong("KEY_CAMERA_PERMISSION", -1);
    }

    public void setApplyAudioTick(long tick) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        mmkv.edit().putLong("KEY_AUDIO_PERMISSION", tick);
    }

    public long getApplyAudioTick() {
        final MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        return mmkv.getLong("KEY_AUDIO_PERMISSION", -1);
    }

    public void setKeepPlan(boolean needKeep) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        mmkv.edit().putBoolean("KEY_KEEP_PLAN", needKeep);
    }

    public boolean getKeepPlan() {
        final MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        return mmkv.getBoolean("KEY_KEEP_PLAN", false);
    }

    public boolean getNeedPhoneVerifyCode() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getBoolean("NEED_PHONE_VERIFY_CODE", false);
    }

    public void setNeedPhoneVerifyCode(boolean need) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putBoolean("NEED_PHONE_VERIFY_CODE", need);
    }


    public int getIsWantBuy() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getInt("IS_CLICK_WANT_BUY", 0);
    }

    public void setIsWantBuy(int isClickWantBuy) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("IS_CLICK_WANT_BUY", isClickWantBuy);
    }

    public int getHistoryMinAmp() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getInt("MIN_DB_TO_LEARN", -1);
    }

    public void setHistoryMinAmp(int minAmp) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("MIN_DB_TO_LEARN", minAmp);
    }


    /**
     * Returns the first item, in list order, of the list for bagType whose isSdcard is false. It
     * returns null when the list is empty or every item is on the sdcard. TYPE_BAOXIANG and any
     * type not named here search mBaoxianglist.
     */
    public ContentVo getBuildInContentVo(int bagType) {
        if (bagType == ContentVo.TYPE_GEWU) {
            for (int i = 0; i < mGewuList.size(); i++) {
                if (!mGewuList.get(i).isSdcard()) {
                    return mGewuList.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_GUSHI) {
            for (int i = 0; i < mGushilist.size(); i++) {
                if (!mGushilist.get(i).isSdcard()) {
                    return mGushilist.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_XUETANG) {
            for (int i = 0; i < mXuetangList.size(); i++) {
                if (!mXuetangList.get(i).isSdcard()) {
                    return mXuetangList.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_ZHUTI) {
            for (int i = 0; i < mZhutilist.size(); i++) {
                if (!mZhutilist.get(i).isSdcard()) {
                    return mZhutilist.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_ZHUTI_PATCH) {
            for (int i = 0; i < mZhutiPatchlist.size(); i++) {
                if (!mZhutiPatchlist.get(i).isSdcard()) {
                    return mZhutiPatchlist.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_JINGDIAN) {
            for (int i = 0; i < mJingdianList.size(); i++) {
                if (!mJingdianList.get(i).isSdcard()) {
                    return mJingdianList.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_TOYBOX) {
            for (int i = 0; i < mToyboxList.size(); i++) {
                if (!mToyboxList.get(i).isSdcard()) {
                    return mToyboxList.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_SUMMERCAMP) {
            for (int i = 0; i < mSummerCampList.size(); i++) {
                if (!mSummerCampList.get(i).isSdcard()) {
                    return mSummerCampList.get(i);
                }
            }
        } else if (bagType == ContentVo.TYPE_FUNNY) {
            for (int i = 0; i < mFunnyList.size(); i++) {
                if (!mFunnyList.get(i).isSdcard()) {
                    return mFunnyList.get(i);
                }
            }
        } else {
            for (int i = 0; i < mBaoxianglist.size(); i++) {
                if (!mBaoxianglist.get(i).isSdcard()) {
                    return mBaoxianglist.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Parses the id of item 0 of the list for bagType. An empty list throws
     * IndexOutOfBoundsException and a non-numeric id throws NumberFormatException; neither is
     * caught here. Types not named here read mBaoxianglist.
     */
    public int getLastTouchBagId(int bagType) {
        if (bagType == ContentVo.TYPE_GEWU) {
            return Integer.parseInt(mGewuList.get(0).getId());
        } else if (bagType == ContentVo.TYPE_GUSHI) {
            return Integer.parseInt(mGushilist.get(0).getId());
        } else if (bagType == ContentVo.TYPE_XUETANG) {
            return Integer.parseInt(mXuetangList.get(0).getId());
        } else if (bagType == ContentVo.TYPE_JINGDIAN) {
            return Integer.parseInt(mJingdianList.get(0).getId());
        } else if (bagType == ContentVo.TYPE_TOYBOX) {
            return Integer.parseInt(mToyboxList.get(0).getId());
        } else if (bagType == ContentVo.TYPE_SUMMERCAMP) {
            return Integer.parseInt(mSummerCampList.get(0).getId());
        } else if (bagType == ContentVo.TYPE_ZHUTI) {
            return Integer.parseInt(INSTANCE.mZhutilist.get(0).getId());
        } else if (bagType == ContentVo.TYPE_ZHUTI_PATCH) {
            return Integer.parseInt(mZhutiPatchlist.get(0).getId());
        } else if (bagType == ContentVo.TYPE_FUNNY) {
            return Integer.parseInt(mFunnyList.get(0).getId());
        } else {
            return Integer.parseInt(mBaoxianglist.get(0).getId());
        }
    }

    public void setRepairTipCount(int count) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("REPARE_TIP_COUNT2", count);
    }

    public int getRepairTipCount() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getInt("REPARE_TIP_COUNT2", 0);
    }

    public void setLastzt(String ztzt) {
        Settings.lastzt = ztzt;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("", Settings.lastzt);
    }

    public void setCoins(int coins) {
        Settings.coins = coins;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("KEY_COINS", Settings.coins);
    }

    public void setExtParams(int lbvip, int yuyin1908) {
        Settings.lbVip = lbvip;
        Settings.yuyin1908 = yuyin1908;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("", Settings.lbVip);
        mmkv.edit().putInt("", Settings.yuyin1908);
    }

    /**
     * resolveUclist calls this with a value already raised to at least 0.
     */
    public void setAntiAddiction(int anti_addiction) {
        Settings.anti_addiction = anti_addiction;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("KEY_ANTI_ADDICTION", Settings.anti_addiction);
    }

    public void setUnreadMsgnum(int msgnum) {
        Settings.unreadMsgnum = msgnum;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("KEY_UNREAD_MSGNUM", Settings.unreadMsgnum);
    }

    /**
     * Rebuilds mYunyingpiclist from the server array. A null array leaves the list untouched; a
     * non-null one clears it first. Entries with an empty img, or whose file name from
     * Utils.resolveWebfileName is empty, are skipped. opentype defaults to 1. Type 2 is kept only
     * when the com.tencent.mm package is installed, together with its sParam and sPath. Types 12,
     * 14 and 15 carry bag fields and are kept. Any other type keeps its click and show arrays and
     * is kept only with a non-empty url. An exception stops parsing and keeps the entries already
     * added.
     */
    public void parseYunyingPic(JSONArray bag) {
        try {
            if (bag != null) {
                int length = bag.length();
                mYunyingpiclist.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = bag.getJSONObject(i);
                    String img = jsonObject.optString("img");
                    String url = jsonObject.optString("url");
                    String appUrl = jsonObject.optString("appUrl");
                    String picname = Utils.resolveWebfileName(img);
                    int opentype = Utils.jsTryInt("opentype", jsonObject, 1);
                    int id = Utils.jsTryInt("", jsonObject);
                    if (TextUtils.isEmpty(img) || TextUtils.isEmpty(picname)) {
                        continue;
                    }
                    // Worked cases, for an img that yields a file name: opentype 2 is dropped when
                    // that package is missing. opentype 3 with an empty url is dropped. opentype
                    // 15 with bagid "7" is kept with that bag id.
                    if (opentype == 2) {
                        if (Utils.isAppInstalled(this, "com.tencent.mm")) {
                            YunyingPic yp = new YunyingPic();
                            yp.setOpentype(opentype);
                            yp.setsId(Utils.jsTryStr("", jsonObject));
                            yp.setsParam(Utils.jsTryStr("sParam", jsonObject));
                            yp.setsPath(Utils.jsTryStr("sPath", jsonObject));
                            yp.setPicUrl(img);
                            yp.setWebUrl(url);
                            yp.setPicName(picname);
                            yp.setId(id);
                            mYunyingpiclist.add(yp);
                        }
                    } else {
                        YunyingPic yp = new YunyingPic();
                        yp.setOpentype(opentype);
                        yp.setPicUrl(img);
                        yp.setWebUrl(url);
                        yp.setPicName(picname);
                        yp.setAppUrl(appUrl);
                        yp.setId(id);
                        if (opentype == 12) {
                            yp.setBagImg(Utils.jsTryStr("bagimg",jsonObject));
                            yp.setBagType(Utils.jsTryInt("bagtype",jsonObject));
                            yp.setBagId(Utils.jsTryStr("bagid",jsonObject));
                            mYunyingpiclist.add(yp);
                        } else if (opentype == 14) {
                            yp.setBagImg(Utils.jsTryStr("bagimg",jsonObject));
                            yp.setBagType(Utils.jsTryInt("bagtype",jsonObject));
                            mYunyingpiclist.add(yp);
                        } else if (opentype == 15) {
                            yp.setBagId(Utils.jsTryStr("bagid",jsonObject));
                            mYunyingpiclist.add(yp);
                        } else {
                            yp.setClkUrls(jsonObject.isNull("clickinfo") ? null : jsonObject.optJSONArray("clickinfo"));
                            yp.setExpUrls(jsonObject.isNull("showinfo") ? null : jsonObject.optJSONArray("showinfo"));
                            if (!TextUtils.isEmpty(url)) {
                                mYunyingpiclist.add(yp);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Copies persisted values into the static Settings fields. initChannelAndFactory and
     * readConfigFile run first because the statics key below is built from Settings.uid, which
     * readConfigFile loads; with uid 0 the key is "statics38_uid0". Several strings, such as
     * nameMp3, pinyin, blid and dateTime, default to null rather than an empty string, so readers
     * must handle both.
     */
    public void loadSettings() {
        initChannelAndFactory();
        readConfigFile();
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        Settings.babyName = mmkv.getString("babyName", "");
        Settings.nameMp3 = mmkv.getString("nameMp3", null);
        Settings.pinyin = mmkv.getString("pinyin", null);
        Settings.birthday = mmkv.getString("birthday", "");
        Settings.babyheadColorid = mmkv.getInt("KEY_BABY_HEAD_COLORID", 0);
        Settings.gender = mmkv.getInt("gender", -1);
        Settings.blid = mmkv.getString("blid", null);
        Settings.sleepHour = mmkv.getInt("sleepHour", 23);
        Settings.sleepMinute = mmkv.getInt("sleepMinute", 0);
        Settings.getupHour = mmkv.getInt("getupHour", 6);
        Settings.getupMinute = mmkv.getInt("getupMinute", 0);
        Settings.interval = mmkv.getInt("intervalTime", AppConst.REST_INTERVAL_30);
        Settings.relax_interval = mmkv.getInt("relaxIntervalTime", -1);
        Settings.screentime = mmkv.getInt("ForceRelax_Time", AppConst.SCREEN_TIME_120);
        Settings.isupload_babyinfo = mmkv.getBoolean("isupload_babyinfo", false);
        Settings.upload_state = mmkv.getBoolean("upload_state", false);
        Settings.isFirstStart = mmkv.getBoolean("isFirstStart", true);
        Settings.dateTime = mmkv.getString("datetime", null);
        Settings.needUploadVipBuyList = mmkv.getString("NEED_UPLOAD_VIP_BUY_LIST", null);
        Settings.nameState = mmkv.getInt("nameState", 0);
        Settings.ulog = mmkv.getString("ulog", "");
        Settings.coins = mmkv.getInt("KEY_COINS", 0);
        Settings.lbVip = mmkv.getInt("", 0);
        Settings.yuyin1908 = mmkv.getInt("", 0);
        Settings.unreadMsgnum = mmkv.getInt("KEY_UNREAD_MSGNUM", 0);
        Settings.accsMax = mmkv.getInt("KEY_ACCS_MAX", 0);
        Settings.accsDays = mmkv.getInt("KEY_ACCS_DAYS", 0);
        Settings.accsDate = mmkv.getString("KEY_ACCS_DATE", "");
        Settings.anti_addiction = mmkv.getInt("KEY_ANTI_ADDICTION", 0);
        // checkAccsData is called only after accsMax, accsDays and accsDate have been placed in
        // Settings.
        AdvertConst.checkAccsData();

        Settings.initdatabase = mmkv.getBoolean("initdatabase26", false);
        Settings.gewuIndex = mmkv.getInt("", 0);
        Settings.tangshiIndex = mmkv.getInt("tangshiIndex", 0);
        Settings.statics = mmkv.getString("statics38_uid" + Settings.uid, "");
        Settings.msginfo = mmkv.getString("KEY_LAST_MSGINFO", "");
        Settings.startshow = mmkv.getString("startshow", "");
        Settings.startshowUrl = mmkv.getString("startshowUrl", "");
        Settings.startshowLength = mmkv.getLong("startshowLength", 0);
        Settings.startshowLastModified = mmkv.getLong("startshowLastModified", 0);
        Settings.lastContentTime = mmkv.getLong("KEY_LAST_CONTENT_TIME", 0);
        Settings.lastzt = mmkv.getString("", "1");
        Settings.lastHailuoPt = mmkv.getLong(Settings.KEY_HAILUO_LAST_TICK, 0);
        Settings.lastXuetangPt = mmkv.getLong(Settings.KEY_XUETANG_LAST_TICK, 0);
        Settings.lastWeixinPt = mmkv.getLong(Settings.KEY_WEIXIN_LAST_TICK, 0);
        Settings.lastFuliPt = mmkv.getLong(Settings.KEY_FULI_LAST_TICK, 0);
        Settings.localStudyReport = mmkv.getLong(Settings.KEY_STUDYREPORT_LAST_TICK, 0);
        Settings.localCacheVersion = mmkv.getString(Settings.KEY_NEWVERSION_LAST, "");
        Settings.maxGewuPt = mmkv.getInt("", 0);
        Settings.maxGushiPt = mmkv.getInt("MAX_GUSHI_PT", 0);
        Settings.maxTangshiPt = mmkv.getInt("MAX_TANGSHI_PT", 0);
        Settings.maxBaoxiangPt = mmkv.getInt("MAX_BAOXIANG_PT", 0);
        Settings.maxJingdianPt = mmkv.getInt("MAX_JINGDIAN_PT", 0);
        Settings.maxToyboxPt = mmkv.getInt("MAX_TOYBOX_PT", 0);
        Settings.isSubscribeOnce = mmkv.getBoolean(AppConst.KEY_WXSUBSCRIBE_ONCE, false);
        Settings.isAllow4gDownload = mmkv.getBoolean(AppConst.KEY_ALLOW4G_DOWNLOAD, false);
        Settings.isAllowIndividuation = mmkv.getBoolean(AppConst.KEY_ALLOW_INDIVIDUATION, false);
        PopupWinConst.lastWxDaofenPt = mmkv.getLong(Settings.KEY_PCWXDF_LAST_TICK, 0);
        PopupWinConst.lastWxMiniPt = mmkv.getLong(Settings.KEY_PCMINI_LAST_TICK, 0);
        PopupWinConst.lastPcwebviewPt = mmkv.getLong(Settings.KEY_PCWEB_LAST_TICK, 0);
        PopupWinConst.lastCouponPt = mmkv.getLong(Settings.KEY_COUPON_LAST_TICK, 0);
        PopupWinConst.lastRecommendPt = mmkv.getLong(Settings.KEY_RECOMMEND_LAST_TICK, 0);
        PopupWinConst.lastErjiPanelPt = mmkv.getLong(Settings.KEY_ERJIPANEL_LAST_TICK, 0);

        // Reinstall detection: when AppConst.isCorverFirstInstall is set and lastVersionCode is 0,
        // the install counts as a reinstall if a user id was restored from storage or the
        // AppConst.SD folder still exists.
        if (AppConst.isCorverFirstInstall && AppConst.lastVersionCode == 0) {
            boolean isPathExist = Utils.isPathExist(AppConst.SD);
            LogUtil.e("", AppConst.SD + " exist:" + isPathExist + ",uid:" + Settings.uid);
            AppConst.isReinstallXbl = (Settings.uid != 0 || isPathExist) ? true : false;
        }
    }

    /**
     * Resolves the channel name and the factory. The body runs only while
     * Settings.BaiduMobAd_CHANNEL is empty. After Utils.getChannelName and Utils.initMMKV it reads
     * the field again, so the remaining steps act on whatever that call left there. With the
     * channel still empty, nothing else happens.
     */
    public void initChannelAndFactory() {
        if (TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
            Utils.getChannelName(this);
            Settings.COMPILE_TIME = Utils.getMetaValue(this, "COMPILE_TIME");
            Utils.initMMKV(this);
            if (!TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
                // A channel containing "oppoad" is saved to KEY_CHANNEL_NAME when the key is
                // missing or holds a different name. Any other channel containing "oppo" is
                // replaced by a saved non-empty name. Example: an install first run as "oppoad1"
                // and then updated to an "oppo" build keeps reporting "oppoad1". The "oppoad" test
                // comes first because such names also contain "oppo".
                if (Settings.BaiduMobAd_CHANNEL.contains("oppoad")) {
                    MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
                    if (mmkv.containsKey("KEY_CHANNEL_NAME")) {
                        if (!Settings.BaiduMobAd_CHANNEL.equalsIgnoreCase(mmkv.getString("KEY_CHANNEL_NAME", ""))) {
                            mmkv.edit().putString("KEY_CHANNEL_NAME", Settings.BaiduMobAd_CHANNEL);
                        }
                    } else {
                        mmkv.edit().putString("KEY_CHANNEL_NAME", Settings.BaiduMobAd_CHANNEL);
                    }
                } else if (Settings.BaiduMobAd_CHANNEL.contains("oppo")) {
                    MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
                    if (mmkv.containsKey("KEY_CHANNEL_NAME")) {
                        String channel = mmkv.getString("KEY_CHANNEL_NAME", "");
                        if (!TextUtils.isEmpty(channel)) {
                            Settings.BaiduMobAd_CHANNEL = channel;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
                if (Settings.BaiduMobAd_CHANNEL.contains("") || Settings.BaiduMobAd_CHANNEL.contains("")) {
                    if (TextUtils.isEmpty(Settings.deviceBrand)) {
                        Utils.getDeviceBrand();
                    }
                    if (TextUtils.isEmpty(Settings.deviceManufacturer)) {
                        Utils.getDeviceManufacturer();
                    }
                }
                // Settings.factory is taken from the first branch that matches, in this order, and
                // is left alone once it is non-empty. The xiaotiancai branch can also match on the
                // device manufacturer instead of the channel.
                if (TextUtils.isEmpty(Settings.factory)) {
                    if (Settings.BaiduMobAd_CHANNEL.contains("")) {
                        Settings.factory = "";
                    } else if (Settings.BaiduMobAd_CHANNEL.contains("dushulang")) {
                        Settings.factory = "dushulang";
                    } else if (Settings.BaiduMobAd_CHANNEL.contains("")) {
                        Settings.factory = "";
                    } else if (Settings.BaiduMobAd_CHANNEL.contains("xiaotiancai") || "".equalsIgnoreCase(Utils.getDeviceManufacturer())) {
                        Settings.factory = "xiaotiancai";
                    } else if (Settings.BaiduMobAd_CHANNEL.contains("")) {
                        Settings.factory = "";
                    } else if (Settings.BaiduMobAd_CHANNEL.contains("guangmingyuandi")) {
                        Settings.factory = "guangmingyuandi";
                    }
                }
            }
        }

    }

    /**
     * Loads app, login and token state from manifest meta-data and the MAP_SHARE_LOGIN_TAG store
     * into Settings and AppConst. The app ids and secrets, udid, deviceid, passport id and uid are
     * filled only when they are empty or 0, so values set earlier in the process win. The other
     * fields are overwritten on every call. An exception ends the method silently, and the fields
     * after the failing step keep their old values.
     */
    public void readConfigFile() {
        try {
            Utils.initMMKV(this);
            Utils.getAppVersionName(this);

            if (TextUtils.isEmpty(Settings.WEIXIN_APPID)) { //微信appid
                Settings.WEIXIN_APPID = Utils.getMetaValue(INSTANCE, "WEIXIN_APPID");
            }
            if (TextUtils.isEmpty(Settings.WEIXIN_APPSECRET)) { //微信appsecret
                Settings.WEIXIN_APPSECRET = Utils.getMetaValue(INSTANCE, "WEIXIN_APPSECRET");
            }
            if (TextUtils.isEmpty(Settings.WEIXIN_TEMPLET_ID)) { //微信订阅模板id
                Settings.WEIXIN_TEMPLET_ID = Utils.getMetaValue(INSTANCE, "WEIXIN_TEMPLET_ID");
            }
            if (TextUtils.isEmpty(Settings.udid)) {
                Settings.udid = Utils.getAndroidId(this);
            }
            if (TextUtils.isEmpty(Settings.deviceid)) {
                Utils.getDeviceId(this);
            }
            MMKV mmkvShareLogin = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            if (Settings.passport_id == 0) {
                Settings.passport_id = mmkvShareLogin.getLong(Settings.USER_LOGIN_PASSPORT, 0);
            }
            LogUtil.e("","init uid:"+Settings.uid);
            if (Settings.uid == 0) {
                Settings.uid = mmkvShareLogin.getLong(Settings.USER_LOGIN_USERID, 0);
                LogUtil.e("","init start checkDevicePassport uid:"+Settings.uid);
            }
            Settings.phone = mmkvShareLogin.getString(Settings.LOGIN_BANGDING_SHOUJI, "");
            Settings.uuid = mmkvShareLogin.getString("", "");
            Settings.unionid = mmkvShareLogin.getString("KEY_USER_UNIONID", "");
            Settings.pushcid = mmkvShareLogin.getString(Settings.KEY_GETUI_PUSHCID, "");
            Settings.umDeviceToken = mmkvShareLogin.getString(Settings.KEY_UM_DEVICE_TOKEN, "");
            Settings.isUserReged = mmkvShareLogin.getBoolean("KEY_USER_ISREG", false);
            // Logged in requires both a positive uid and the stored registered flag. Example: uid
            // 0 with isUserReged true still gives false.
            Settings.login = Settings.uid > 0 && Settings.isUserReged;
            // With no stored LOGIN_ADD_TIME, the default is the current time in whole seconds, for
            // example 1700000000123 ms gives 1700000000.
            Settings.addTime = mmkvShareLogin.getLong("LOGIN_ADD_TIME", System.currentTimeMillis() / 1000);
            AppConst.lastServerTick = mmkvShareLogin.getLong("KEY_REMOTESERVER_TICK", 0);
            AppConst.currentCompareTick = mmkvShareLogin.getLong("KEY_LOCALCOMPARE_TICK", 0);
            AppConst.tokenExpireTick = mmkvShareLogin.getLong("KEY_TOKENEXPIRE_TICK", 0);
            Settings.authToken = mmkvShareLogin.getString("KEY_AUTH_TOKEN", "");
            AppConst.adSdkInitTimes = mmkvShareLogin.getInt("KEY_AD_SDK_INITONCE", 0);
            boolean supportedArm64 = false;
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                for (int i = 0, size = Build.SUPPORTED_ABIS.length; i < size; i++) {
                    if ("".equalsIgnoreCase(Build.SUPPORTED_ABIS[i])) {
                        supportedArm64 = true;
                        break;
                    }
                }
            }
            // 64-bit is assumed only when the loop above found a match in SUPPORTED_ABIS and
            // SUPPORTED_64_BIT_ABIS is non-empty.
            AppConst.isCpuArchitecture64 = supportedArm64 && null != Build.SUPPORTED_64_BIT_ABIS && Build.SUPPORTED_64_BIT_ABIS.length > 0;
        } catch (Exception e) {
        }
    }

    /**
     * Reads the parent-centre fields from the CONFIG_PARENT_INFO store once per process.
     * AppConst.isEverReadPcinfo is set before the reads, so later calls return at once even if the
     * store has changed. A later change reaches Settings only if the code that writes it sets the
     * fields too.
     */
    public void readBaseParentinfo() {
        if (AppConst.isEverReadPcinfo) {
            return;
        }
        AppConst.isEverReadPcinfo = true;
        MMKV pref = MMKV.mmkvWithID(AppConst.CONFIG_PARENT_INFO, Context.MODE_PRIVATE);
        Settings.pc_not_vip_filename = pref.getString("pc_not_vip_filename", "");
        Settings.pc_vip_filename = pref.getString("pc_vip_filename", "");
        Settings.pc_new_filename = pref.getString("pc_new_filename", "");
        Settings.coupon_show_reddot = pref.getBoolean("coupon_show_reddot", false);
        Settings.coupon_count = pref.getInt("coupon_count", 0);
        Settings.invite_click_url = pref.getString("invite_click_url", "");
        Settings.invite_req_login = pref.getBoolean("invite_req_login", false);
        Settings.invite_img_filename = pref.getString("invite_img_filename", "");
        Settings.mars_img_url = pref.getString("mars_img_url", "");
        Settings.mars_click_url = pref.getString("mars_click_url", "");
        Settings.mars_img_filename = pref.getString("mars_img_filename", "");
    }


    public void setWxsubscribeOnce(boolean isSubscribeOnce) {
        Settings.isSubscribeOnce = isSubscribeOnce;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putBoolean(AppConst.KEY_WXSUBSCRIBE_ONCE, isSubscribeOnce);
    }

    public void setAllow4gDownload(boolean allow4gDownload) {
        Settings.isAllow4gDownload = allow4gDownload;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putBoolean(AppConst.KEY_ALLOW4G_DOWNLOAD, allow4gDownload);
    }

    public void setAllowIndividuation(boolean allowIndividuation) {
        Settings.isAllowIndividuation = allowIndividuation;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putBoolean(AppConst.KEY_ALLOW_INDIVIDUATION, allowIndividuation);
    }

    /**
     * The news flags compare a server end tick with the last tick a remove method stored. A flag
     * shows when the server value is non-zero and differs. Example: flmsg_et 1200 with lastFuliPt
     * 1100 shows it; removeFuliNewsflag copies 1200 into lastFuliPt and stores it, so the flag
     * stays hidden until the server sends another value. The hailuo, xuetang, weixin and
     * study-report pairs below follow the same rule.
     */
    public boolean hasFuliNewsflag() {
        return Settings.flmsg_et != 0 && Settings.lastFuliPt != Settings.flmsg_et;
    }

    public void removeFuliNewsflag() {
        if (hasFuliNewsflag()) {
            Settings.lastFuliPt = Settings.flmsg_et;
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.edit().putLong(Settings.KEY_FULI_LAST_TICK, Settings.lastFuliPt);
        }
    }

    public boolean hasHailuoNewsflag() {
        return Settings.hlmsg_et != 0 && Settings.lastHailuoPt != Settings.hlmsg_et;
    }

    public void removeHailuoNewsflag() {
        if (hasHailuoNewsflag()) {
            Settings.lastHailuoPt = Settings.hlmsg_et;
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.edit().putLong(Settings.KEY_HAILUO_LAST_TICK, Settings.lastHailuoPt);
        }
    }

    public boolean hasXuetangNewsflag() {
        return Settings.xtmsg_et != 0 && Settings.lastXuetangPt != Settings.xtmsg_et;
    }

    public void removeXuetangNewsflag() {
        if (hasXuetangNewsflag()) {
            Settings.lastXuetangPt = Settings.xtmsg_et;
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.edit().putLong(Settings.KEY_XUETANG_LAST_TICK, Settings.lastXuetangPt);
        }
    }

    public boolean hasWeixinNewsflag() {
        return Settings.wxmsg_et != 0 && Settings.lastWeixinPt != Settings.wxmsg_et;
    }

    public void removeWeixinNewsflag() {
        if (hasWeixinNewsflag()) {
            Settings.lastWeixinPt = Settings.wxmsg_et;
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.edit().putLong(Settings.KEY_WEIXIN_LAST_TICK, Settings.lastWeixinPt);
        }
    }


    public boolean hasStudyReportNewsflag() {
        return Settings.lastStudyReport != 0 && Settings.localStudyReport != Settings.lastStudyReport;
    }

    public void removeStudyReportNewsflag() {
        if (hasStudyReportNewsflag()) {
            Settings.localStudyReport = Settings.lastStudyReport;
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.edit().putLong(Settings.KEY_STUDYREPORT_LAST_TICK, Settings.localStudyReport);
        }
    }

    /**
     * Compares version strings. An empty server version never shows the flag. localCacheVersion
     * must not be null; loadSettings defaults it to an empty string.
     */
    public boolean hasNewVersionNewsflag() {
        return !TextUtils.isEmpty(Settings.lastServerVersion) && !Settings.localCacheVersion.equals(Settings.lastServerVersion);
    }

    public void removeNewVersionNewsflag() {
        if (hasNewVersionNewsflag()) {
            Settings.localCacheVersion = Settings.lastServerVersion;
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.edit().putString(Settings.KEY_NEWVERSION_LAST, Settings.localCacheVersion);
        }
    }

    public void setStartShow() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("startshow", Settings.startshow);
    }

    public void setStartShowUrl() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("startshowUrl", Settings.startshowUrl);
    }

    public void setStartShowLength() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putLong("startshowLength", Settings.startshowLength);
    }

    /**
     * The lastModified time of loading.info is stored only when the file exists. Otherwise both
     * the Settings field and the store keep their previous values. The three setters above persist
     * whatever the caller already placed in Settings.
     */
    public void setStartShowLastmodified() {
        File loadingPath = new File(AppConst.LOADING_IMAGE_DIRECTORY + "loading.info");
        if (loadingPath.exists()) {
            Settings.startshowLastModified = loadingPath.lastModified();
            MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            mmkv.edit().putLong("startshowLastModified", Settings.startshowLastModified);
        }
    }


    /**
     * Clears the statics entry of the current uid and the erji statics cache in storage.
     * Settings.statics in memory is left as it is.
     */
    public void clearHistoryStatics() {//清除缓存
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("statics38_uid" + Settings.uid, "");
        final MMKV sharePreferences = MMKV.mmkvWithID("SHARE_ERJI_DATA", Context.MODE_PRIVATE);
        sharePreferences.edit().putString("KEY_LAST_STATICS2", "");
    }


    /**
     * 保存内容更新列表的内容
     *
     * @param statics
     */
    public void setStatics(String statics) {
        // The key contains the current uid, so each user id keeps its own list. Settings.uid must
        // already hold the right user when this is called.
        Settings.statics = statics;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("statics38_uid" + Settings.uid, Settings.statics);
    }

    public void setMsginfo(String msginfo) {
        Settings.msginfo = msginfo;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("KEY_LAST_MSGINFO", Settings.msginfo);
    }

    /**
     * saveUpdateTime and saveDownLoadTime write to the same SHARE_ERJI_BAGINFO store under the key
     * the caller passes, so only the caller's key keeps update times and download times apart.
     * Missing keys read as 0.
     */
    public void saveUpdateTime(String updatetimeInfo, long now) {
        final MMKV sp = MMKV.mmkvWithID("SHARE_ERJI_BAGINFO", Context.MODE_PRIVATE);
        sp.edit().putLong(updatetimeInfo, now);
    }

    public long getUpdatetimeTime(String updatetimeInfo) {
        final MMKV sp = MMKV.mmkvWithID("SHARE_ERJI_BAGINFO", Context.MODE_PRIVATE);
        return sp.getLong(updatetimeInfo, 0);
    }

    /**
     * The key is "LAST_USE_TIME" followed by the id, for example id "12" gives "LAST_USE_TIME12".
     */
    public long getContentLastUseTime(String id) {
        final MMKV sp = MMKV.mmkvWithID("SHARE_ERJI_BAGINFO", Context.MODE_PRIVATE);
        return sp.getLong("LAST_USE_TIME" + id, 0);
    }

    public void setContentLastUseTime(String id, long lastUseTime) {
        final MMKV sp = MMKV.mmkvWithID("SHARE_ERJI_BAGINFO", Context.MODE_PRIVATE);
        sp.edit().putLong("LAST_USE_TIME" + id, lastUseTime);
    }

    public void saveDownLoadTime(String updatetimeInfo, long now) {
        final MMKV sp = MMKV.mmkvWithID("SHARE_ERJI_BAGINFO", Context.MODE_PRIVATE);
        sp.edit().putLong(updatetimeInfo, now);
    }

    public long getSourceDownLoadTime(String updatetimeInfo) {
        final MMKV sp = MMKV.mmkvWithID("SHARE_ERJI_BAGINFO", Context.MODE_PRIVATE);
        return sp.getLong(updatetimeInfo, 0);
    }


    public void setMaxPublishTime(String maxPublishTime, int time) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt(maxPublishTime, time);
    }

    public void setLastContentTime(long lastContentTime) {
        Settings.lastContentTime = lastContentTime;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putLong("KEY_LAST_CONTENT_TIME", Settings.lastContentTime);
    }

    /**
     * Refreshes the use time of the bag with this id. It then also refreshes the first non-sdcard
     * item of the same type, but only when that item's sortTime still equals the exact constant
     * below; the inline comment ties that case to a built-in bag.
     */
    public void updateLastTouchBagId(int bagType, String bagId) {
        ContentVo obj = INSTANCE.getContentVo(bagType, bagId);
        if (obj != null) {
            obj.refreshLastUseTime();
        }
        obj = getBuildInContentVo(bagType);
        if (obj != null) {
            if (obj.sortTime == 9223372036854775707L) {
                //点击了内建包
                obj.refreshLastUseTime();
            }

        }
    }

    /**
     * Applies a use time given in seconds. time * 1000L multiplies in long arithmetic, so
     * 1700000000 becomes 1700000000000 without int overflow. For the types listed, it also lowers
     * the per-type minimum, where 0 means unset: a minimum of 0, or one above the new value, is
     * replaced by the new value. Types not listed, such as toybox and the zhuti types, instead
     * refresh a built-in bag as updateLastTouchBagId does.
     */
    public void updateLastTouchBagIdByTime(int bagType, String bagId, int time) {
        LogUtil.i("", "getSortWeight updateLastTouchBagIdByTime bag " + bagId + "  " + time);
        ContentVo obj = getContentVo(bagType, bagId);
        long longTime = time * 1000L;
        if (obj != null) {
            LogUtil.i("", "getSortWeight updateLastTouchBagIdByTime " + longTime);
            obj.setLastUseTime(longTime, true);
        }
        switch (bagType) {
            case ContentVo.TYPE_GEWU:
                Settings.minGewuSt = Settings.minGewuSt == 0 || Settings.minGewuSt > longTime ? longTime : Settings.minGewuSt;
                break;
            case ContentVo.TYPE_GUSHI:
                Settings.minGushiSt = Settings.minGushiSt == 0 || Settings.minGushiSt > longTime ? longTime : Settings.minGushiSt;
                break;
            case ContentVo.TYPE_BAOXIANG:
                Settings.minBaoxiangSt = Settings.minBaoxiangSt == 0 || Settings.minBaoxiangSt > longTime ? longTime : Settings.minBaoxiangSt;
                break;
            case ContentVo.TYPE_XUETANG:
                Settings.minXuetangSt = Settings.minXuetangSt == 0 || Settings.minXuetangSt > longTime ? longTime : Settings.minXuetangSt;
                break;
            case ContentVo.TYPE_JINGDIAN:
                Settings.minJingdianSt = Settings.minJingdianSt == 0 || Settings.minJingdianSt > longTime ? longTime : Settings.minJingdianSt;
                break;
            case ContentVo.TYPE_SUMMERCAMP:
                Settings.minSummerCampSt = Settings.minSummerCampSt == 0 || Settings.minSummerCampSt > longTime ? longTime : Settings.minSummerCampSt;
                break;
            case ContentVo.TYPE_FUNNY:
                Settings.minFunnySt = Settings.minFunnySt == 0 || Settings.minFunnySt > longTime ? longTime : Settings.minFunnySt;
                break;
            default:
                obj = getBuildInContentVo(bagType);
                if (obj != null) {
                    if (obj.sortTime == 9223372036854775707L) {
                        //点击了内建包
                        obj.refreshLastUseTime();
                    }

                }
                break;
        }
    }


    public int getMaxPublishTime(String maxPublishTime) {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        return mmkv.getInt(maxPublishTime, 0);
    }


    public void setNameState(int nameState) {
        Settings.nameState = nameState;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("nameState", Settings.nameState);
    }

    /**
     * Reads, increments and stores startCount; a stored 4 gives Settings.startCount 5. initAllSdk
     * calls it once per main-process start.
     */
    public void increaseStartCount() {
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        Settings.startCount = mmkv.getInt("startCount", 0);
        Settings.startCount++;
        mmkv.edit().putInt("startCount", Settings.startCount);
    }

    /**
     * 设置修改会员bag id，及时刷新到本地
     *
     * @param bagStr
     */
    private boolean needPayConfirm = false;

    /**
     * True while a pay attempt of the old VIP pay page has no confirmed result; the page then
     * shows the "if you have paid, please wait" tip.
     */
    public boolean getNeedPayConfirm() {
        return needPayConfirm;
    }

    public void setNeedPayConfirm(boolean needPayConfirm) {
        this.needPayConfirm = needPayConfirm;
    }

    /**
     * The old pay flow reports a local VIP claim here. VIP itself comes only from the server's
     * member info (Utils.isVip), so the claim is only logged and grants nothing.
     */
    public void setIsVipLocal(int isVipLocal) {
        LogUtil.i("XBL_PAY", "setIsVipLocal--->" + isVipLocal + " (VIP follows the server's member info)");
    }

    /**
     * After a pay attempt whose result is unsure: asks the server for the member info 8 times,
     * 30 s apart, so that a VIP the server grants shows up.
     */
    public void checkVip8Times() {
        // All eight runnables are posted at once on the main looper, due at 30, 60, and so on up
        // to 240 s. Calling this again adds another eight instead of restarting the schedule, and
        // nothing here removes pending ones.
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        for (int i = 1; i <= 8; i++) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiRequests.obtainVipMemberinfo(BaseApplication.this, false, false, true);
                }
            }, i * 30000L);
        }
    }

    /**
     * 会员页广告条: asks for the ad entries of the membership page (title, one, two, thr, for),
     * keeps them in AppConst.advertisinglist and broadcasts ZHIFU_GUANGGAO_MSG_PARSE_OK.
     */
    public void sendActivityList() {
        // Only netState 101 is handled; any other state returns without touching
        // AppConst.advertisinglist. Each list object becomes a map from its keys to optString
        // values, so {"one":5} becomes "one" mapped to "5". The whole list is replaced before the
        // broadcast, and setPackage limits that broadcast to this app.
        new NetPost().start(this, "http://api.service.example/phoneapi/get_activitylist.php",
                ApiRequests.createRequestMap(this), new NetHandler() {
            @Override
            public void handle(int netState, String data) {
                if (netState != 101) {
                    return;
                }
                try {
                    JSONArray list = new JSONObject(data).optJSONArray("list");
                    List<Map<String, String>> entries = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        Map<String, String> entry = new HashMap<>();
                        for (java.util.Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            entry.put(key, obj.optString(key));
                        }
                        entries.add(entry);
                    }
                    AppConst.advertisinglist = entries;
                    sendBroadcast(new Intent("ZHIFU_GUANGGAO_MSG_PARSE_OK").setPackage(getPackageName()));
                } catch (Exception e) {
                    LogUtil.i("XBL_BASE", "sendActivityList parse error " + e);
                }
            }
        });
    }

    /**
     * Reports that an activity-centre message (mid) was opened.
     */
    public void sendBlvisitumsg(String mid) {
        // No handler is passed, so the response is not read here.
        HashMap<String, String> params = ApiRequests.createRequestMap(this);
        params.put("mid", mid);
        new NetPost().start(this, "http://api.service.example/phoneapi/blvisitumsg.php", params, null);
    }

    /**
     * Keeps a comma-joined list in Settings and MMKV. From null, "12" gives "12", and adding "15"
     * then gives "12,15".
     */
    public void setAddVipBuyList(String bagStr) {
        if (Settings.needUploadVipBuyList == null) {
            Settings.needUploadVipBuyList = bagStr;
        } else {
            Settings.needUploadVipBuyList += "," + bagStr;
        }
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("NEED_UPLOAD_VIP_BUY_LIST", Settings.needUploadVipBuyList);
    }

    /**
     * Removes ",id" first and then the id text itself, so "12,15" without "15" gives "12". An
     * empty result is stored as null, the same state setAddVipBuyList starts from.
     */
    public void setRemoveVipBuyList(String strId) {
        if (Settings.needUploadVipBuyList == null) {
            return;
        }
        String str = Settings.needUploadVipBuyList.replace("," + strId, "").replace(strId, "");
        Settings.needUploadVipBuyList = str.equals("") ? null : str;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("NEED_UPLOAD_VIP_BUY_LIST", Settings.needUploadVipBuyList);
    }

    public void setUploadState(Boolean state) {
        Settings.upload_state = state;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putBoolean("upload_state", Settings.upload_state);
    }

    /**
     * 清除宝宝的个人信息
     */
    public void clearBabyInfo() {
        // Resets the baby fields in Settings and in MMKV, and writes an empty string to the
        // BABYINFO file. blid and the sleep and get-up times are not touched. Exceptions are
        // swallowed.
        try {
            Settings.babyName = "";
            Settings.birthday = "";
            Settings.nameMp3 = "";
            Settings.pinyin = "";
            Settings.gender = -1;
            Settings.babyheadColorid = 0;

            final MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mmkv.edit();
            editor.putString("babyName", Settings.babyName);
            editor.putString("birthday", Settings.birthday);
            editor.putString("nameMp3", Settings.nameMp3);
            editor.putString("pinyin", Settings.pinyin);
            editor.putInt("gender", Settings.gender);
            editor.putInt("KEY_BABY_HEAD_COLORID", 0);
            String filePath = AppConst.BABYINFO;
            FileUtils.saveBabyInfo(filePath, "");
        } catch (Exception e) {
        }
    }


    public void setBabyName(String name) {
        Settings.babyName = name;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("babyName", Settings.babyName);
    }

    public void setBabyHeadColorid(int id) {
        Settings.babyheadColorid = id;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("KEY_BABY_HEAD_COLORID", Settings.babyheadColorid);
    }

    /**
     * 存音频名字，设置到cocos内部
     *
     * @param nameMp3
     */
    public void setNameMp3(String nameMp3) {
        // An empty name is stored but not pushed to the native side, so a value set there earlier
        // stays until something clears it, as checkEnvsChanged does.
        Settings.nameMp3 = nameMp3;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("nameMp3", Settings.nameMp3);
        try {
            if (!TextUtils.isEmpty(Settings.nameMp3)) {
                Norvomex.setKeyValueOnGlThread("nameMp3", Settings.nameMp3);
            }
        } catch (Exception e) {
        }
    }

    public void setPinyin(String pinyin) {
        Settings.pinyin = pinyin;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("pinyin", Settings.pinyin);
    }

    public void setBirthday(String birthday) {
        Settings.birthday = birthday;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putString("birthday", Settings.birthday);
    }

    public void setGender(int gender) {
        Settings.gender = gender;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE", Context.MODE_PRIVATE);
        mmkv.edit().putInt("gender", Settings.gender);
    }

    /**
     * The remaining setters open the DEFAULT_APP_METE store through the one-argument overload,
     * with the same store id the other setters use.
     */
    public void setBlid(String blid) {
        Settings.blid = blid;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putString("blid", Settings.blid);
    }

    public void setSleepHour(int hour) {
        Settings.sleepHour = hour;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putInt("sleepHour", Settings.sleepHour);
        // Each of the four time setters also pushes its value as text through the GL thread, so
        // the native side sees the change without a restart.
        Norvomex.setKeyValueOnGlThread("sleepHour", String.valueOf(Settings.sleepHour));
    }

    public void setSleepMinute(int minute) {
        Settings.sleepMinute = minute;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putInt("sleepMinute", Settings.sleepMinute);
        Norvomex.setKeyValueOnGlThread("sleepMinute", String.valueOf(Settings.sleepMinute));
    }

    public void setGetUpHour(int hour) {
        Settings.getupHour = hour;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putInt("getupHour", Settings.getupHour);
        Norvomex.setKeyValueOnGlThread("getupHour", String.valueOf(Settings.getupHour));
    }

    public void setGetupMinute(int minute) {
        Settings.getupMinute = minute;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putInt("getupMinute", Settings.getupMinute);
        Norvomex.setKeyValueOnGlThread("getupMinute", String.valueOf(Settings.getupMinute));
    }

    /**
     * Stores the real interval. With RESTINTERVAL_DEBUG on, a shortened value goes to the native
     * side: up to REST_INTERVAL_15 sends 2, up to REST_INTERVAL_30 sends 4, and anything larger
     * sends 6. hasCallback also calls Norvomex.getUserInfoEnd afterwards.
     */
    public void setInterval(int interval, boolean hasCallback) {
        Settings.interval = interval;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putInt("intervalTime", Settings.interval);
        if (LogUtil.RESTINTERVAL_DEBUG) {
            int changeInterval = Settings.interval <= AppConst.REST_INTERVAL_15 ? 2 : Settings.interval <= AppConst.REST_INTERVAL_30 ? 4 : 6;
            Norvomex.setKeyValueIntOnGlThread("intervalTime", changeInterval);
        } else {
            Norvomex.setKeyValueIntOnGlThread("intervalTime", Settings.interval);
        }
        if (hasCallback) {
            Norvomex.getUserInfoEnd();
        }
    }

    public int getInterval() {
        return Settings.interval;
    }

    public void setRelaxInterval(int interval) {
        // A value outside 1 to 15 becomes 3, so 0 or 20 give 3 while 5 stays 5. The native side
        // receives minutes * 60 + 30 under id 1000, so 5 gives 330. With RESTDURATION_DEBUG on it
        // gets a fixed value by range instead, so 5 gives 135 and 12 gives 255.
        Settings.relax_interval = interval <= 0 ? 3 : interval > 15 ? 3 : interval;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putInt("relaxIntervalTime", Settings.relax_interval);
        int realRelate = Settings.relax_interval * 60 + 30;
        if (LogUtil.RESTDURATION_DEBUG) {
			realRelate = Settings.relax_interval <= 1 ? 45 : Settings.relax_interval <= 3 ? 75 :
                    Settings.relax_interval <= 5 ? 135 : Settings.relax_interval <= 10 ? 195 : 255;
		}
        LogUtil.i("", "setRelaxInterval relax:" + realRelate);
        Norvomex.transValueToCocosOnGlThread(1000, String.valueOf(realRelate));
    }

    public int getRelaxInterval() {
        return Settings.relax_interval;
    }

    public void setScreenTime(int time, boolean getuserinfoEnd) {
        // A time outside 1 to SCREEN_TIME_180 falls back to SCREEN_TIME_120. ForceRelax_Time is
        // pushed once with the stored value and then again with either the debug value or the same
        // value, so the second push decides. In debug mode, 60 or less sends 10, up to 90 sends
        // 15, up to 120 sends 20, up to 150 sends 25, and anything more sends 30.
        Settings.screentime = time <= 0 ? AppConst.SCREEN_TIME_120 : time > AppConst.SCREEN_TIME_180 ? AppConst.SCREEN_TIME_120 : time;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putInt("ForceRelax_Time", Settings.screentime);
        Norvomex.setKeyValueIntOnGlThread("ForceRelax_Time", Settings.screentime);
        if (LogUtil.RESTINTERVAL_DEBUG) {
            int changeTime = Settings.screentime <= 60 ? 10 : Settings.screentime <= 90 ? 15 : Settings.screentime <= 120 ? 20 :
                    Settings.screentime <= 150 ? 25 : 30;
            Norvomex.setKeyValueIntOnGlThread("ForceRelax_Time", changeTime);
        } else {
            Norvomex.setKeyValueIntOnGlThread("ForceRelax_Time", Settings.screentime);
        }
        if (getuserinfoEnd) {
            Norvomex.getUserInfoEnd();
        }
    }

    /**
     * Not stored; the value only goes to the native side.
     */
    public void setPlayTime(int time) {
        Norvomex.setKeyValueIntOnGlThread("ForceRelax_CumulativeTime", time);
    }

    public void setIsFirstStart(Boolean isFirstStart) {
        Settings.isFirstStart = isFirstStart;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putBoolean("isFirstStart", Settings.isFirstStart);
    }

    public void setDateTime(String dateTime) {
        Settings.dateTime = dateTime;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putString("datetime", Settings.dateTime);
    }

    public void setUlog(String ulog) {
        Settings.ulog = ulog;
        MMKV mmkv = MMKV.mmkvWithID("DEFAULT_APP_METE");
        mmkv.edit().putString("ulog", Settings.ulog);
    }


    /**
     * Writes name, birthday, gender, nameMp3 and head color id as one comma-joined line. Empty
     * text fields become a single space, so the line keeps five parts. Example: name "abc", no
     * birthday, gender 1, no mp3 and color 3 give "abc, ,1, ,3".
     */
    public void saveBabyInfoToLocal() {
        try {
            String name = TextUtils.isEmpty(Settings.babyName) ? " " : Settings.babyName;
            String birth = TextUtils.isEmpty(Settings.birthday) ? " " : Settings.birthday;
            String nameMp3 = !TextUtils.isEmpty(Settings.nameMp3) ? Settings.nameMp3 : " ";
            String str = name + "," + birth + "," + Settings.gender + "," + nameMp3 + "," + Settings.babyheadColorid;
            String filePath = AppConst.BABYINFO;
            FileUtils.saveBabyInfo(filePath, str);
        } catch (Exception e) {
        }
    }

    /**
     * 内容更新列表的请求实现
     */
    public void sendStatisticsRequest() {
        // Appends the value from TimeUtil.getCurMillis to the comma-joined ulog and stores it
        // before sending, so every call adds one entry: "100" becomes "100,250". With an expired
        // token the request identifies the device by udid, deviceid, device and uid; otherwise
        // only authToken is sent.
        if (Settings.ulog != null && !Settings.ulog.equals("")) {
            Settings.ulog += "," + TimeUtil.getInstance().getCurMillis();
        } else {
            Settings.ulog = TimeUtil.getInstance().getCurMillis()+"";
        }
        setUlog(Settings.ulog);

        HashMap<String ,String > paramMap = new HashMap<String, String>();
        paramMap.put("app","0");
        paramMap.put("version", AppConst.getApiVersion());
        paramMap.put("ulog",Settings.ulog);
        paramMap.put("oaid",Settings.oaid);
        paramMap.put("hdtype",String.valueOf(Settings.isHd));
        paramMap.put("channel",Settings.BaiduMobAd_CHANNEL);
        if(Utils.isTokenExpired()){
            paramMap.put("udid",Utils.getAndroidId(Norvomex.instance));
            paramMap.put("deviceid",Utils.getDeviceId(Norvomex.instance));
            paramMap.put("device",Settings.device);
            paramMap.put("uid",String.valueOf(Utils.getUserId(Norvomex.instance)));
        }else{
            paramMap.put("authToken",Settings.authToken);
        }
        // 日志中不输出authToken
        HashMap<String, String> logMap = new HashMap<String, String>(paramMap);
        logMap.remove("authToken");
        LogUtil.i("XBL_UPDATELIST", "(sendStatisticsRequest)UserInfoParser base = " + logMap);
        ApiRequests.sendStatisticsRequest(paramMap);
    }

    /**
     * Builds and sends the erji list request. erjidataObtaining blocks overlapping calls and is
     * not reset here, and updateListState is set to 1 before sending. refreshType 1 maps to
     * reqtype "1" and any other value to "0". isRefresh sends lasttime "0" instead of the stored
     * lastContentTime. The push and analytics tokens are added only in DEBUG builds.
     */
    public void sendStatisticsErjiRequest(boolean isRefresh, int refreshType) {
        LogUtil.i("","sendStatisticsErjiRequest--->");
        if(erjidataObtaining){
			return;
		}
        erjidataObtaining = true;
        Norvomex.onWriteToCocosFileOnGlThread("",0);
        AppConst.updateListState = 1;
        HashMap<String ,String> paramMap = new HashMap<String, String>();
        paramMap.put("app","0");
        paramMap.put("version",AppConst.getApiVersion());
        paramMap.put("skid",Utils.getSkid(this));
        paramMap.put("oaid",Settings.oaid);
        paramMap.put("hdtype",String.valueOf(Settings.isHd));
        paramMap.put("channel",Settings.BaiduMobAd_CHANNEL);
        paramMap.put("",Utils.getDeviceOsversion());
        paramMap.put("maker",Utils.getDeviceManufacturer());
        paramMap.put("model",Utils.getDeviceModel());
        paramMap.put("",Settings.lastzt);
        if(LogUtil.DEBUG) {
            paramMap.put("", TextUtils.isEmpty(Settings.pushcid)?"":Settings.pushcid);
            paramMap.put("umtoken", TextUtils.isEmpty(Settings.umDeviceToken)?"":Settings.umDeviceToken);
        }
        if(Utils.isTokenExpired()){
            paramMap.put("udid",Utils.getAndroidId(Norvomex.instance));
            paramMap.put("deviceid",Utils.getDeviceId(Norvomex.instance));
            paramMap.put("device",Settings.device);
            paramMap.put("uid",String.valueOf(Utils.getUserId(Norvomex.instance)));
        }else{
            paramMap.put("authToken",Settings.authToken);
        }
        paramMap.put("reqtype",refreshType == 1?"1":"0");

        if (isRefresh) {
            paramMap.put("lasttime","0");
        }else {
            paramMap.put("lasttime",""+ Settings.lastContentTime);
            LogUtil.i("XBL_UPDATELIST","lasttime "+Settings.lastContentTime);
        }
        // 日志中不输出authToken
        HashMap<String, String> logMap = new HashMap<String, String>(paramMap);
        logMap.remove("authToken");
        LogUtil.i("XBL_UPDATELIST", "(sendStatisticsErjiRequest)UserInfoParser base = " + logMap);
        ApiRequests.sendStatisticsErjiRequest(paramMap, refreshType);

    }


    /**
     * 读取存放在本地的宝宝信息
     */
    public void readBabyInfoLocal() {
        // Expects the five-part line that saveBabyInfoToLocal writes. Spaces are stripped from the
        // text parts, which turns the " " placeholders back into empty strings. Each part goes
        // through its setter, so it is also saved to MMKV and nameMp3 reaches the native side. A
        // line with too few parts, or a non-numeric gender, stops at the failing part and keeps
        // the parts already applied.
        try {
            String filePath = AppConst.BABYINFO;
            String content = FileUtils.getString(filePath);
            if (content != null) {
                String[] arr = content.split(","); //只取前五个元素
                setBabyName(trimSpace(arr[0]));
                setBirthday(trimSpace(arr[1]));
                setGender(Integer.valueOf(arr[2]));
                setNameMp3(trimSpace(arr[3]));
                setBabyHeadColorid(Integer.valueOf(arr[4]));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 去掉空格
     *
     * @param sourceText
     * @return
     */
    private String trimSpace(String sourceText) {
        // Removes every space, not only leading and trailing ones, so "a b" gives "ab". Null or
        // empty input gives an empty string.
        String trimText = "";
        if (!TextUtils.isEmpty(sourceText)) {
            trimText = sourceText.replace(" ", "");
        }
        return trimText;
    }

    /**
     * Copies the raw resource norvomex1 in 1 KB chunks to a fixed path in the app's databases
     * folder, replacing any file already there. The loop ends when read returns 0 or -1. The
     * folder must already exist; otherwise FileOutputStream throws and the empty catch ignores it.
     */
    public void initDatabase() {
        try {
            InputStream is;
            is = getResources().openRawResource(R.raw.norvomex1);
            OutputStream fos = new FileOutputStream("/data/data/com.norvomex.main/databases/norvomex1");

            byte[] buffer = new byte[1024];
            int count = 0;

            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

            fos.flush();
            fos.close();
            is.close();
        } catch (Exception e) {

        }
    }


    /**
     * 获取宝宝名字mp3文件地址
     *
     * @return
     */
    public String getBabyNameMp3Url() {
        // Returns the full path of the recorded name file under /youban/.norvomex/13 when
        // Settings.nameMp3 is set and FileUtils finds that file. Otherwise it returns the bundled
        // theme/common/sounds/nickname.mp3. The existence check goes through FileUtils with a
        // relative path, but the returned path is built on AppConst.SDPATH, so both have to point
        // at the same root.
        String url = null;
        boolean flag = true;
        String nameMp3 = Settings.nameMp3;
        if (nameMp3 != null && nameMp3.length() > 0) {
            if (nameMp3 != null && nameMp3.lastIndexOf("") > 0) {
                File file = FileUtils.getInstance().getFile("/youban/.norvomex/13/" + nameMp3);
                if (file != null && file.exists()) {
                    url = AppConst.SDPATH + "/youban/.norvomex/13/" + nameMp3;
                    flag = false;
                }
            }
        }
        return flag ? "theme/common/sounds/nickname.mp3" : url;
    }

    /**
     * True under exactly the conditions that make getBabyNameMp3Url return the recorded file
     * instead of the bundled one.
     */
    public boolean hasBabyName() {
        String nameMp3 = Settings.nameMp3;
        boolean flag = false;
        if (nameMp3 != null && nameMp3.length() > 0) {
            if (nameMp3 != null && nameMp3.lastIndexOf("") > 0) {
                File file = FileUtils.getInstance().getFile("/youban/.norvomex/13/" + nameMp3);
                if (file != null && file.exists()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * sdcard上是否有该古诗包
     * @param uid
     * @return
     */
    public boolean haveGushiSdcard(String uid) {
        // A gushi bag counts as present when a directory named by uid exists under the "45" folder
        // or, failing that, under "55". The other have-Sdcard methods below each check one folder.
        // All of them return false without an sdcard, before touching the file system.
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "45" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            localFilePath = new File(AppConst.SD + "55" + File.separator + uid);
            if (!localFilePath.exists() || !localFilePath.isDirectory()) {
                return false;
            }
        }
        return true;
    }

    /**
     * sdcard上是否有该保险柜包
     * @param uid
     * @return
     */
    public boolean haveBaoxiangSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "56" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    /**
     * sdcard上是否有该格物包
     * @param uid
     * @return
     */
    public boolean haveGewuSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "43" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    /**
     * sdcard上是否有该唐诗包
     * @param uid
     * @return
     */
    public boolean haveTangshiSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "44" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    /**
     * sdcard上是否有该经典包
     * @param uid
     * @return
     */
    public boolean haveJingdianSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "59" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    public boolean haveToyboxSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "toybox" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    public boolean haveSummerCampSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "xialingying" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    public boolean haveFunnySdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    public boolean haveXuetangSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "57" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    /**
     * Zhuti bags are looked up under theme/list and patches under theme/patch, each in a folder
     * named by the uid.
     */
    public boolean haveZhutiSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "theme/list" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    public boolean haveZhutiPatchSdcard(String uid) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File localFilePath = new File(AppConst.SD + "theme/patch" + File.separator + uid);
        if (!localFilePath.exists() || !localFilePath.isDirectory()) {
            return false;
        }
        return true;
    }

    /**
     * Parses the content-update JSON into ContentVo and Settings. getString("baseurl") is
     * required, so a missing baseurl throws and the method returns false before anything else is
     * read. Each optional block is applied only when it is present. The method is synchronized on
     * the application object, so it cannot interleave with parseMsginfo.
     */
    public synchronized boolean parseStatistics(JSONTokener jo, boolean isFirst) {
        try {
            JSONObject jsonObject = (JSONObject) jo.nextValue();
            ContentVo.baseUrl1 = jsonObject.getString("baseurl");
            // A non-empty uclist is kept as text in Settings.uclist and resolved into mIdsArray
            // and extraParamsMap. An empty one clears the text but leaves both maps as they were.
            if (!jsonObject.isNull("uclist")) {
                JSONArray bag = Utils.jsTryJSONArray("uclist", jsonObject);
                if (bag != null && bag.length() > 0) {
                    Settings.uclist = bag.toString();
                    resolveUclist(bag);
                } else {
                    Settings.uclist = "";
                }
            }
            if (!jsonObject.isNull("ztoper")) {
                Settings.ztoper = Utils.jsTryStr("ztoper", jsonObject);
            }
            if (!jsonObject.isNull("svrtime")) {
                long time = Utils.jsTryLong("svrtime", jsonObject);
                Utils.refreshServerTick(time);
            }
            if (!jsonObject.isNull("")) {
                JSONObject obj = jsonObject.getJSONObject("");
                if (obj != null) {
                    LogUtil.i("", obj.toString() + "");
                    Settings.hlmsg_desc = Utils.jsTryStr("desc", obj);
                    Settings.hlmsg_img = Utils.jsTryStr("img", obj);
                    Settings.hlmsg_url = Utils.jsTryStr("url", obj);
                    Settings.hlmsg_tm = Utils.jsTryLong("", obj);
                    Settings.hlmsg_et = Utils.jsTryLong("", obj);
                }
            }
            if (!jsonObject.isNull("")) {
                JSONObject obj = jsonObject.getJSONObject("");
                if (obj != null) {
                    LogUtil.i("", obj.toString() + "");
                    Settings.xtmsg_desc = Utils.jsTryStr("desc", obj);
                    Settings.xtmsg_img = Utils.jsTryStr("img", obj);
                    Settings.xtmsg_url = Utils.jsTryStr("url", obj);
                    Settings.xtmsg_tm = Utils.jsTryLong("", obj);
                    Settings.xtmsg_et = Utils.jsTryLong("", obj);
                }
            }
            if (!jsonObject.isNull("")) {
                JSONObject obj = jsonObject.getJSONObject("");
                if (obj != null) {
                    LogUtil.i("", obj.toString() + "");
                    Settings.wxmsg_desc = Utils.jsTryStr("desc", obj);
                    Settings.wxmsg_img = Utils.jsTryStr("img", obj);
                    Settings.wxmsg_url = Utils.jsTryStr("url", obj);
                    Settings.wxmsg_tm = Utils.jsTryLong("", obj);
                    Settings.wxmsg_et = Utils.jsTryLong("", obj);
                }
            }
            if (!jsonObject.isNull("")) {
                JSONObject obj = jsonObject.getJSONObject("");
                if (obj != null) {
                    LogUtil.i("", obj.toString() + "");
                    Settings.ydsmsg_desc = Utils.jsTryStr("desc", obj);
                    Settings.ydsmsg_img = Utils.jsTryStr("img", obj);
                    Settings.ydsmsg_url = Utils.jsTryStr("url", obj);
                    Settings.ydsmsg_tm = Utils.jsTryLong("", obj);
                    Settings.ydsmsg_et = Utils.jsTryLong("", obj);
                }
            }
            if (!jsonObject.isNull("")) {
                JSONObject statusobj = Utils.jsTryJSONObject("", jsonObject);
                if (statusobj != null) {
                    long commentSupport = Utils.jsTryLong("", statusobj);
                    if (commentSupport != Utils.getAppLonginfo("")) {
                        Utils.setAppLonginfo("", commentSupport);
                    }
                    String cmntImageUrl = Utils.jsTryStr("img", statusobj);
                    if (!TextUtils.isEmpty(cmntImageUrl)) {
                        if (!cmntImageUrl.startsWith("http://")) {
                            cmntImageUrl = ContentVo.baseUrl1 + cmntImageUrl;
                        }
                        if (!cmntImageUrl.equalsIgnoreCase(Utils.getAppStringinfo(""))) {
                            Utils.setAppStringinfo("", cmntImageUrl);
                        }
                    }
                    String clkUrl = Utils.jsTryStr("url", statusobj);
                    if (!TextUtils.isEmpty(clkUrl) && !clkUrl.equalsIgnoreCase(Utils.getAppStringinfo(""))) {
                        Utils.setAppStringinfo("", clkUrl);
                    }
                }
            }
            // sync_switch is true only for the value 1, and false when the key is missing.
            if (!jsonObject.isNull("sync_switch")) {
                Settings.sync_switch = Utils.jsTryInt("sync_switch", jsonObject) == 1 ? true : false;
            } else {
                Settings.sync_switch = false;
            }
            return true;

        } catch (Exception e) {
            LogUtil.i("XBL_UPDATELIST", "parse statics error");
        }
        return false;
    }

    /**
     * Turns the uclist array into mIdsArray, which it clears first. The entry with bagtype 10000
     * carries extra parameters as one string split on "|": the first part is skipped and each
     * later part is key#value. For example "x|lbVip#1|accs#3" puts lbVip=1 and accs=3 into
     * extraParamsMap. Every other entry maps its ids to the counts at the same positions.
     */
    private void resolveUclist(JSONArray uclist) {
        mIdsArray.clear();
        int length = uclist.length();
        for (int i = 0; i < length; i++) {
            JSONObject bagobj = Utils.jsTryJSONObject(i, uclist);
            if (bagobj != null) {
                int bagtype = Utils.jsTryInt("", bagobj);
                if (bagtype == 10000) { //额外参数
                    String str = Utils.jsTryStr("extra_param", bagobj);
                    if (!TextUtils.isEmpty(str)) {
                        String[] expararmArray = str.split("\\|");
                        if (expararmArray != null && expararmArray.length > 1) {
                            for (int j = 1; j < expararmArray.length; j++) {
                                if (!TextUtils.isEmpty(expararmArray[j])) {
                                    String[] keyAndval = expararmArray[j].split("\\#");
                                    if (keyAndval != null && keyAndval.length > 1) {
                                        extraParamsMap.put(keyAndval[0], keyAndval[1]);
                                    }
                                }
                            }
                            // Numeric values go through Utils.strTryInt with 0 as the default for
                            // missing or non-numeric text. accs and anti_addiction are raised to
                            // at least 0, so -2 becomes 0. ellaDialogBg and splashVideo replace
                            // the current Settings value only when they are non-empty.
                            if (extraParamsMap != null && extraParamsMap.size() > 0) {
                                int lbvip = 0;
                                if (extraParamsMap.containsKey("lbVip")) {
                                    lbvip = Utils.strTryInt(extraParamsMap.get("lbVip"), 0);
                                }

                                int yuyin1908 = 0;
                                if (extraParamsMap.containsKey("")) {
                                    yuyin1908 = Utils.strTryInt(extraParamsMap.get(""), 0);
                                }
                                setExtParams(lbvip, yuyin1908);

                                int yuyin24 = 0;
                                if (extraParamsMap.containsKey("")) {
                                    yuyin24 = Utils.strTryInt(extraParamsMap.get(""), 0);
                                }
                                Settings.yuyinqxtk = yuyin24;

                                int bannerclkjump = 0;
                                if (extraParamsMap.containsKey("banner_clk_jump")) {
                                    bannerclkjump = Utils.strTryInt(extraParamsMap.get("banner_clk_jump"), 0);
                                }
                                Settings.allowBannerClickJump = bannerclkjump;

                                int usedevtimeSwitch = 0;
                                if (extraParamsMap.containsKey("usedevtime")) {
                                    usedevtimeSwitch = Utils.strTryInt(extraParamsMap.get("usedevtime"), 0);
                                }
                                Settings.usedevtime = usedevtimeSwitch;

                                int needHotad = extraParamsMap.containsKey("hotad") ? Utils.strTryInt(extraParamsMap.get("hotad"), 0) : 0;
                                Settings.hotad = needHotad;

                                Settings.logv = extraParamsMap.containsKey("") ? extraParamsMap.get("") : "0";
                                Settings.AnimDialogNoPChs = extraParamsMap.containsKey("AnimDialogNoPChs") ? extraParamsMap.get("AnimDialogNoPChs") : "";
                                if ("all".equals(Settings.logv) || AppConst.VERSION_AVOID_NULL.equals(Settings.logv)) {
                                    Settings.logc = extraParamsMap.containsKey("") ? extraParamsMap.get("") : "all";
                                }

                                int accsSwitch = 0;
                                if (extraParamsMap.containsKey("accs")) {
                                    accsSwitch = Utils.strTryInt(extraParamsMap.get("accs"), 0);
                                }
                                accsSwitch = accsSwitch < 0 ? 0 : accsSwitch;
                                AdvertConst.setAccs(accsSwitch);

                                int anti_addiction = 0;
                                if (extraParamsMap.containsKey("anti_addiction")) {
                                    anti_addiction = Utils.strTryInt(extraParamsMap.get("anti_addiction"), 0);
                                }
                                anti_addiction = anti_addiction < 0 ? 0 : anti_addiction;
                                setAntiAddiction(anti_addiction);

                                String ellaDialogBg = "";
                                if (extraParamsMap.containsKey("ellaDialogBg")) {
                                    ellaDialogBg = extraParamsMap.get("ellaDialogBg");
                                }
                                if (!TextUtils.isEmpty(ellaDialogBg)) {
                                    Settings.ellaDialogBg = ellaDialogBg;
                                }
                                // splashVideo wins over splashvideo when both keys exist. The file
                                // name is the text after the last slash, so "v/intro.mp4" gives
                                // "intro.mp4"; with no slash the whole string is the name.
                                String splashUrl = "";
                                if (extraParamsMap.containsKey("splashVideo")) {
                                    splashUrl = extraParamsMap.get("splashVideo");
                                } else if (extraParamsMap.containsKey("splashvideo")) {
                                    splashUrl = extraParamsMap.get("splashvideo");
                                }
                                if (!TextUtils.isEmpty(splashUrl)) {
                                    Settings.splashVideo = splashUrl;
                                    Settings.splashVideo_filename = Settings.splashVideo.substring(Settings.splashVideo.lastIndexOf("/") + 1);
                                }
                            } else {
                                setExtParams(0, 0);
                            }
                        }
                    }
                } else {
                    // Spaces are removed from both strings first. Pairs are built by position, and
                    // an id past the end of the counts is dropped: ids "3|5|7" with counts "1|2"
                    // give {3=1, 5=2}. A count that is not a number becomes 0. A type is added
                    // only when at least one pair exists. A repeated bagtype replaces the earlier
                    // map, because SparseArray.append falls back to put for an existing key.
                    String str = Utils.jsTryStr("ids", bagobj);
                    if (!TextUtils.isEmpty(str)) {
                        if (str.contains(" ")) {
                            str = str.replace(" ", "");
                        }
                        String count = Utils.jsTryStr("", bagobj);
                        if (count.contains(" ")) {
                            count = count.replace(" ", "");
                        }
                        String[] ids = str.split("\\|");
                        String[] counts = count.split("\\|");
                        if (ids != null && counts != null) {
                            HashMap<String, Integer> idsInfo = new HashMap<>();
                            int len = ids.length;
                            int countlen = counts.length;
                            for (int j = 0; j < len; j++) {
                                if (j < countlen) {
                                    idsInfo.put(ids[j], Utils.strTryInt(counts[j], 0));
                                } else {
                                    continue;
                                }
                            }
                            if (idsInfo.size() > 0) {
                                mIdsArray.append(bagtype, idsInfo);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Fills the skmsg and flmsg fields from a message response. With justParse true, as initStatic
     * uses it, only Settings changes; with false the raw string is also stored through setMsginfo.
     * A parse exception stores an empty msginfo, so the same bad cached text is not parsed again
     * on the next start. Empty input returns false without touching anything.
     */
    public synchronized boolean parseMsginfo(String resultStr, boolean justParse) {
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                JSONObject jsonObject = new JSONObject(resultStr);
                if ("".equalsIgnoreCase(jsonObject.optString("res"))) {
                    if (!jsonObject.isNull("")) {
                        JSONObject obj = jsonObject.getJSONObject("");
                        if (obj != null) {
                            LogUtil.i("", obj.toString() + "");
                            Settings.skmsg_desc = Utils.jsTryStr("desc", obj);
                            Settings.skmsg_img = Utils.jsTryStr("img", obj);
                            Settings.skmsg_url = Utils.jsTryStr("url", obj);
                            Settings.skmsg_tm = Utils.jsTryLong("", obj);
                            Settings.skmsg_et = Utils.jsTryLong("", obj);
                        }
                    }
                    if (!jsonObject.isNull("")) {
                        JSONObject obj = jsonObject.getJSONObject("");
                        if (obj != null) {
                            LogUtil.i("", obj.toString() + "");
                            Settings.flmsg_desc = Utils.jsTryStr("desc", obj);
                            Settings.flmsg_img = Utils.jsTryStr("img", obj);
                            Settings.flmsg_url = Utils.jsTryStr("url", obj);
                            Settings.flmsg_tm = Utils.jsTryLong("", obj);
                            Settings.flmsg_et = Utils.jsTryLong("", obj);
                        }
                    }
                    if (!justParse) {
                        setMsginfo(resultStr);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.i("XBL_UPDATELIST", "parse statics error");
            setMsginfo("");
        }
        return false;
    }

    /**
     * saveStatics
     *
     * @param string
     */
    public void saveStatics(String string) {
        // Uses FileUtils.saveBabyInfo as a plain string writer for static.txt under AppConst.SD.
        FileUtils.saveBabyInfo(AppConst.SD + File.separator + "static.txt", string);
    }


    /**
     * 初始化userinfo 初始化内容更新列表
     */
    private void initStatic() {

        // Returns at once for builds marked isForBuildIn. Otherwise member info is prepared before
        // the cached content list is parsed. With no cached statics, Settings.getFirstJoson
        // supplies a default, which is also kept in Settings.statics but not saved to MMKV here.
        // Messages are parsed with justParse true, so the cached string is not rewritten.
        if (Settings.isForBuildIn) {//区别内置包
            return;
        }



        MemberUtil.initMemberInfo();

        boolean defaultInfo = false;
        if (TextUtils.isEmpty(Settings.statics)) {
            Settings.statics = Settings.getFirstJoson();
            defaultInfo = true;
        }
        parseStatistics(new JSONTokener(Settings.statics), defaultInfo);
        parseMsginfo(Settings.msginfo, true);
    }

    /**
     * True when any item with this id reports isFileGood. If an earlier item with the same id is
     * not good, a later one with that id is still checked. The four methods below follow the same
     * rule.
     */
    public boolean checkIsGewuFileGood(String bagId) {
        for (int i = 0; i < mGewuList.size(); i++) {
            Gewu gewu = mGewuList.get(i);
            if (gewu.getId().equals(bagId)) {
                if (gewu.isFileGood()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkIsJingdianFileGood(String bagId) {
        for (int i = 0; i < mJingdianList.size(); i++) {
            Jingdian jingdian = mJingdianList.get(i);
            if (jingdian.getId().equals(bagId)) {
                if (jingdian.isFileGood()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkIsXuetangFileGood(String bagId) {
        for (int i = 0; i < mXuetangList.size(); i++) {
            Xuetang xue = mXuetangList.get(i);
            if (xue.getId().equals(bagId)) {
                if (xue.isFileGood()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkIsZhutiFileGood(String bagId) {
        for (int i = 0; i < mZhutilist.size(); i++) {
            Zhuti xue = mZhutilist.get(i);
            if (xue.getId().equals(bagId)) {
                if (xue.isFileGood()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkIsZhutiPatchFileGood(String bagId) {
        for (int i = 0; i < mZhutiPatchlist.size(); i++) {
            ZhutiPatch xue = mZhutiPatchlist.get(i);
            if (xue.getId().equals(bagId)) {
                if (xue.isFileGood()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cycles through the playable items, meaning those where isFileExist and isFileGood are both
     * true, in list order, and returns the one after bid, wrapping from last to first. Example:
     * playable ids A, B and C give B for A and A for C. When bid is not playable, or nothing is
     * playable, bid itself comes back.
     */
    public String getNextGewuId(String bid) {
        Gewu obj = null;
        int vindex = 0;

        ArrayList<Gewu> temps = new ArrayList<Gewu>();

        for (int i = 0; i < mGewuList.size(); i++) {

            obj = mGewuList.get(i);
            if (obj.isFileExist() && obj.isFileGood()) {
                temps.add(obj);
            }
        }

        for (int i = 0; i < temps.size(); i++) {
            if (temps.get(i).getId().equals(bid)) {
                vindex = i;
                if (vindex == temps.size() - 1) {
                    return temps.get(0).getId();
                } else {
                    return temps.get(vindex + 1).getId();
                }
            }
        }
        return bid;
    }

    /**
     * Same rule as getNextGewuId, over mJingdianList; getNextXuetangId below applies it to
     * mXuetangList.
     */
    public String getNextJingdianId(String bid) {
        Jingdian obj = null;
        int vindex = 0;

        ArrayList<Jingdian> temps = new ArrayList<Jingdian>();

        for (int i = 0; i < mJingdianList.size(); i++) {

            obj = mJingdianList.get(i);
            if (obj.isFileExist() && obj.isFileGood()) {
                temps.add(obj);
            }
        }

        for (int i = 0; i < temps.size(); i++) {
            if (temps.get(i).getId().equals(bid)) {
                vindex = i;
                if (vindex == temps.size() - 1) {
                    return temps.get(0).getId();
                } else {
                    return temps.get(vindex + 1).getId();
                }
            }
        }
        return bid;
    }

    public String getNextXuetangId(String bid) {
        Xuetang obj = null;
        int vindex = 0;
        ArrayList<Xuetang> temps = new ArrayList<Xuetang>();
        for (int i = 0; i < mXuetangList.size(); i++) {
            obj = mXuetangList.get(i);
            if (obj.isFileExist() && obj.isFileGood()) {
                temps.add(obj);
            }
        }
        for (int i = 0; i < temps.size(); i++) {
            if (temps.get(i).getId().equals(bid)) {
                vindex = i;
                if (vindex == temps.size() - 1) {
                    return temps.get(0).getId();
                } else {
                    return temps.get(vindex + 1).getId();
                }
            }
        }
        return bid;
    }

    /**
     * Returns null until onCreate has set INSTANCE.
     */
    public static Context getContext() {
        return INSTANCE;
    }

    /**
     * Hashes androidId and deviceId joined by an underscore; "a1" and "d2" hash the text "a1_d2".
     * The result changes whenever either id changes.
     */
    public String getMd5AccountId(){
		String androidId= Utils.getAndroidId(this);
		String deviceId = Utils.getDeviceId(this);
		String md5DeviceId=MD5.md5(androidId+"_"+deviceId);
		return md5DeviceId;

	}

    /**
     * Lists a directory and returns the full child paths. A trailing slash is dropped first. Paths
     * containing AppConst.SDPATH are read from the file system; all others are asset paths, with a
     * leading "assets/" removed, so "assets/theme/" lists asset folder "theme" and returns entries
     * like "theme/x". An empty or missing directory, or any exception, gives null rather than an
     * empty array.
     */
    public static String[] getFileList(String path) {
        String[] names = null;
        int length = 0;
        try {
            if (path != null) {
                if (path.lastIndexOf("/") == (path.length() - 1)) {
                    path = path.substring(0, path.length() - 1);
                }
                if (path.indexOf(AppConst.SDPATH) > -1) {
                    names = getSdFiles(path);
                } else {
                    if (path.indexOf("assets/") == 0) {
                        path = path.substring(7);
                    }
                    names = INSTANCE.getAssets().list(path);
                }
                if (names != null) {
                    length = names.length;
                }
            }
            if (length > 0) {
                String[] newest_files = new String[length];
                for (int i = 0; i < length; i++) {
                    newest_files[i] = path + "/" + names[i];
                }
                return newest_files;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null without an sdcard, and also for a path that is not an existing directory. When
     * listFiles returns null, the loop throws, and the catch returns the empty array already
     * created, which getFileList then turns into null.
     */
    private static String[] getSdFiles(String path) {
        String name[] = null;
        try {
            if (!Utils.hasSdcard()) {
                return null;
            }
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                name = new String[files == null ? 0 : files.length];
                for (int i = 0; i < files.length; i++) {
                    name[i] = files[i].getName();
                }
            }
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Types not named here report the size of mBaoxianglist.
     */
    public int getContentSize(int type) {
        if (type == ContentVo.TYPE_GEWU) {
            return mGewuList.size();
        } else if (type == ContentVo.TYPE_GUSHI) {
            return mGushilist.size();
        } else if (type == ContentVo.TYPE_XUETANG) {
            return mXuetangList.size();
        } else if (type == ContentVo.TYPE_ZHUTI) {
            return mZhutilist.size();
        } else if (type == ContentVo.TYPE_ZHUTI_PATCH) {
            return mZhutiPatchlist.size();
        } else if (type == ContentVo.TYPE_JINGDIAN) {
            return mJingdianList.size();
        } else if (type == ContentVo.TYPE_TOYBOX) {
            return mToyboxList.size();
        } else if (type == ContentVo.TYPE_SUMMERCAMP) {
            return mSummerCampList.size();
        } else if (type == ContentVo.TYPE_FUNNY) {
            return mFunnyList.size();
        } else {
            return mBaoxianglist.size();
        }
    }

    /**
     * A missing item reports 4 for TYPE_ZHUTI_PATCH and 5 for every other type; otherwise the
     * item's own state is returned. This form looks up by position, the String form below by id.
     */
    public int getContentDecState(int type, int loc) {
        ContentVo obj = getContentVo(type, loc);
        if (obj == null) {
            if (type == ContentVo.TYPE_ZHUTI_PATCH) {
                return 4;
            }
            return 5;
        }
        return obj.getContentDecState();
    }

    public int getContentDecState(int type, String id) {
        if (LogUtil.LOG_DEBUG) {
            LogUtil.i("XBL_CONTENTVO", "BaseApplication getContentDecState--->type:" + type + "" + id);
        }
        ContentVo obj = getContentVo(type, id);
        if (obj == null) {
            if (type == ContentVo.TYPE_ZHUTI_PATCH) {
                return 4;
            }
            return 5;
        }
        return obj.getContentDecState();
    }

    /**
     * No null check is done here, so a position with no item throws NullPointerException.
     * getContentId below returns an empty string in that case instead.
     */
    public String getContentLogoPath(int type, int loc) {
        ContentVo obj = getContentVo(type, loc);
        return obj.getLocalLogoPath();
    }

    public String getContentId(int type, int loc) {
        ContentVo obj = getContentVo(type, loc);
        return obj == null ? "" : obj.getId();
    }

    /**
     * Position lookup. A position at or past the end, or an unmatched type, gives null. A negative
     * position is not checked and throws from List.get. Unlike the size and built-in lookups,
     * unmatched types do not fall back to mBaoxianglist here.
     */
    public ContentVo getContentVo(int type, int loc) {
        if (type == ContentVo.TYPE_GEWU) {
            if (loc < mGewuList.size()) {
                return mGewuList.get(loc);
            }
        } else if (type == ContentVo.TYPE_GUSHI) {
            if (loc < mGushilist.size()) {
                return mGushilist.get(loc);
            }
        } else if (type == ContentVo.TYPE_XUETANG) {
            if (loc < mXuetangList.size()) {
                return mXuetangList.get(loc);
            }
        } else if (type == ContentVo.TYPE_BAOXIANG) {
            if (loc < mBaoxianglist.size()) {
                return mBaoxianglist.get(loc);
            }
        } else if (type == ContentVo.TYPE_JINGDIAN) {
            if (loc < mJingdianList.size()) {
                return mJingdianList.get(loc);
            }
        } else if (type == ContentVo.TYPE_TOYBOX) {
            if (loc < mToyboxList.size()) {
                return mToyboxList.get(loc);
            }
        } else if (type == ContentVo.TYPE_SUMMERCAMP) {
            if (loc < mSummerCampList.size()) {
                return mSummerCampList.get(loc);
            }
        } else if (type == ContentVo.TYPE_ZHUTI) {
            if (loc < mZhutilist.size()) {
                return mZhutilist.get(loc);
            }
        } else if (type == ContentVo.TYPE_ZHUTI_PATCH) {
            if (loc < mZhutiPatchlist.size()) {
                return mZhutiPatchlist.get(loc);
            }
        } else if (type == ContentVo.TYPE_FUNNY) {
            if (loc < mFunnyList.size()) {
                return mFunnyList.get(loc);
            }
        }
        return null;
    }

    /**
     * Returns the first item whose id equals bagId, or null. A null bagId matches nothing. Any
     * exception, such as one from an item with a null id, also gives null.
     */
    public ContentVo getContentVo(int type, String bagId) {
        try {
            if (type == ContentVo.TYPE_GEWU) {
                for (int i = 0; i < mGewuList.size(); i++) {
                    if (mGewuList.get(i).getId().equals(bagId)) {
                        return mGewuList.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_GUSHI) {
                for (int i = 0; i < mGushilist.size(); i++) {
                    if (mGushilist.get(i).getId().equals(bagId)) {
                        return mGushilist.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_XUETANG) {
                for (int i = 0; i < mXuetangList.size(); i++) {
                    if (mXuetangList.get(i).getId().equals(bagId)) {
                        return mXuetangList.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_BAOXIANG) {
                for (int i = 0; i < mBaoxianglist.size(); i++) {
                    if (mBaoxianglist.get(i).getId().equals(bagId)) {
                        return mBaoxianglist.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_JINGDIAN) {
                for (int i = 0; i < mJingdianList.size(); i++) {
                    if (mJingdianList.get(i).getId().equals(bagId)) {
                        return mJingdianList.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_SUMMERCAMP) {
                for (int i = 0; i < mSummerCampList.size(); i++) {
                    if (mSummerCampList.get(i).getId().equals(bagId)) {
                        return mSummerCampList.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_TOYBOX) {
                for (int i = 0; i < mToyboxList.size(); i++) {
                    if (mToyboxList.get(i).getId().equals(bagId)) {
                        return mToyboxList.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_ZHUTI) {
                for (int i = 0; i < mZhutilist.size(); i++) {
                    if (mZhutilist.get(i).getId().equals(bagId)) {
                        return mZhutilist.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_ZHUTI_PATCH) {
                for (int i = 0; i < mZhutiPatchlist.size(); i++) {
                    if (mZhutiPatchlist.get(i).getId().equals(bagId)) {
                        return mZhutiPatchlist.get(i);
                    }
                }
            } else if (type == ContentVo.TYPE_FUNNY) {
                for (int i = 0; i < mFunnyList.size(); i++) {
                    if (mFunnyList.get(i).getId().equals(bagId)) {
                        return mFunnyList.get(i);
                    }
                }
            }
        }catch (Exception e){
        }
        return null;
    }

    /**
     * path is taken as relative to AppConst.MENU_INFO_DIRECTORY. TYPE_ZHUTI_PATCH is not among the
     * handled types, so patch items keep their current logo path.
     */
    public void setContentVoLogoPath(int type, String id, String path) {
        ContentVo obj = null;
        if (type == ContentVo.TYPE_GEWU) {
            obj = getContentVo(ContentVo.TYPE_GEWU, id);
        } else if (type == ContentVo.TYPE_GUSHI) {
            obj = getContentVo(ContentVo.TYPE_GUSHI, id);
        } else if (type == ContentVo.TYPE_XUETANG) {
            obj = getContentVo(ContentVo.TYPE_XUETANG, id);
        } else if (type == ContentVo.TYPE_BAOXIANG) {
            obj = getContentVo(ContentVo.TYPE_BAOXIANG, id);
        } else if (type == ContentVo.TYPE_JINGDIAN) {
            obj = getContentVo(ContentVo.TYPE_JINGDIAN, id);
        } else if (type == ContentVo.TYPE_TOYBOX) {
            obj = getContentVo(ContentVo.TYPE_TOYBOX, id);
        } else if (type == ContentVo.TYPE_SUMMERCAMP) {
            obj = getContentVo(ContentVo.TYPE_SUMMERCAMP, id);
        } else if (type == ContentVo.TYPE_ZHUTI) {
            obj = getContentVo(ContentVo.TYPE_ZHUTI, id);
        } else if (type == ContentVo.TYPE_FUNNY) {
            obj = getContentVo(ContentVo.TYPE_FUNNY, id);
        }
        if (obj != null) {
            path = AppConst.MENU_INFO_DIRECTORY + path;
            obj.setLocalLogoPath(path);
        }
    }

    public static String getSdcardPath() {
        LogUtil.i("","BaseApplication getSdcardPath--->AppConst.SD:"+AppConst.SD);
        return AppConst.SD;
    }

    /**
     * Returns 1 only for a screen of at least 160 dpi with at least 770000 pixels and, when memory
     * is known, at least 512 MB; otherwise 2. Example: 1080x1920 is 2073600 pixels, which with
     * 2048 MB gives 1, while 480x800 is 384000 pixels and gives 2. A memoryCap of -1 means unknown
     * and does not block type 1.
     */
    public int getIsUseHdScreen() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int hdType = 2;
        System.out.println("" + metrics.densityDpi);
        if ((metrics.densityDpi >= 160)) {
            int pixl = metrics.widthPixels * metrics.heightPixels;
            System.out.println("" + pixl);
            if (pixl < 770000 || (Settings.memoryCap < 512 && Settings.memoryCap != -1)) {
                hdType = 2;
            } else {
                hdType = 1;
            }
        }
        System.out.println("" + hdType);

        return hdType;
    }

    /**
     * 得到当前内存大小
     *
     * @return
     */

    public int getMemoryCap() {
        // Reads the first line of /proc/meminfo, splits it, and converts its second token from kB
        // to MB, rounding up: 3891108 / 1024.0 is about 3799.9, which becomes 3800. Any exception
        // returns -1, which getIsUseHdScreen treats as unknown memory.
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String text = br.readLine();
            String[] arrayOfString = text.split("");
            int num = arrayOfString.length;
            for (int i = 0; i < num; i++) {
                Log.i(text, arrayOfString[i] + "\t");
            }

            int initial_memory = (int) Math.ceil(Integer.valueOf(arrayOfString[1]) / 1024.0);  //换算为MB并向上取整
            br.close();
            System.out.println("" + initial_memory);
            return initial_memory;
        } catch (Exception e) {
            System.out.println("内存文件找不到");
            return -1;
        }
    }

}
