package com.norvomex.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.constant.WechatConst;
import com.norvomex.main.hms.DeliveryUtils;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.manager.UpdateManager;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.AdVideoUtil;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkChangeReceiver;
import com.norvomex.main.util.SharedPreferencesMMKV;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BaseAdView;
import com.norvomex.main.view.BayesSplashAdView;
import com.norvomex.main.view.CoinpayPopupWindow;
import com.norvomex.main.view.MainSceneWebView;
import com.norvomex.main.view.NicksetPopupWindow;
import com.norvomex.main.widgit.NetRequestDialog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The main Cocos2d-x activity. It owns the handler for numbered messages, the ad and touch
 * routing, and the app-wide broadcast receiver.
 */
public class Norvomex extends Cocos2dxActivity implements Handler.Callback, SensorEventListener, UpdateDelegate {
    private static final int REQUEST_PERMISSION = 0;
    private static int _subgroupId;
    private static Context mContext;
    private static boolean killProcessCanceled;
    private static boolean isAlreadyLoadNativeLibraries;
    private NetRequestDialog loadingDialog;
    private TextView tv_prompt_title_h;
    private TextView tv_prompt_title;
    private TextView tv_prompt_memo_h;
    private TextView tv_prompt_memo;
    private TextView tv_stayTime;
    private View permissionTipsContainer_h;
    private View permissionTipsContainer;
    private boolean hasPressKeyBackOnece = false;
    private boolean onlyPauseActivity = false;
    private boolean onlyResumeActivity = false;
    private boolean isAutoRecoverBySound = false;
    private boolean killProcessByalarm = false;
    private boolean isFromBackground = false;
    private volatile boolean onForegroundState = false;
    private boolean hasSetKillProcessAlarm = false;
    private boolean screenOnOrOff = true;
    private long miliSecondsToKillProcess = -1;
    private static boolean isMenuinfoSetOnce = false;
    private long dealGetuiPushIntentTick = -1;
    private String wxSuscribetag = "";
    private String xblpushid = "";
    private boolean callSplashAdOnce = false;
    private boolean everReceiveCocosCmd8 = false;
    private static int checkSoundTimeoutSeconds = -1;
    private static Runnable recordTask;
    private static Runnable cameraTask;
    private long lastTime = 0;
    private PendingIntent killProcessPi = null;
    private AudioManager audioManager = null;
    private UpdateManager updateManager = new UpdateManager();
    private boolean startBackupSplashAdOnce = false;
    private boolean isJumpRecordSetting = false;
    private int screenBigSideSize = 0;
    private int screenLittleSideSize = 0;
    public Handler mainHandler;
    public Cocos2dxGLSurfaceView glSurfaceView;
    private RelativeLayout drawVideoAdContainer;
    private MainSceneWebView mainSceneWebView;
    private static boolean _needRunOnUiThread;
    private static int _fromType;
    private AlarmManager killProcessAlarm;
    private SensorManager sensorManager = null;
    private Sensor gyroSensor = null;
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private CoinpayPopupWindow mCoinpayWin = null;
    private NicksetPopupWindow mNicksetWin = null;
    public static Norvomex instance = null;

    private float drawVideoDownY = 0;


    private MainReceiver mBroadcastReceiver = null;
    private NetworkChangeReceiver mNetReceiver;
    private static boolean netStateHadChanged = false;
    private ViewGroup bannerContainer;
    private RelativeLayout interAdContainer;
    private ImageView ivSplash;

    public static void loadNativeLibraries() {
        LogUtil.i("XBL_ADVERT", "start-check Norvomex loadLibrary start--->isAlreadyLoadNativeLibraries:" + isAlreadyLoadNativeLibraries);
        // This static flag makes the library load once per process, whether the call comes from
        // onLoadNativeLibraries or from the public static entry.
        if (!isAlreadyLoadNativeLibraries) {
            System.loadLibrary("cocos2dcpp");
            isAlreadyLoadNativeLibraries = true;
        }
        LogUtil.i("XBL_ADVERT", "start-check Norvomex loadLibrary end--->");
    }

    @Override
    protected void onLoadNativeLibraries() {
        loadNativeLibraries();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i("XBL_ADVERT", "start-check Norvomex onCreate start--->");
        mBaseApplication.initApp();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before super.onCreate, because the platform rejects window
        // features once content has been added. Moving it below the super call makes onCreate
        // throw.
        super.onCreate(savedInstanceState);
        // initLocalData must run first. It sets instance, mContext and mainHandler, and
        // initOtherData, initRemoteData and later posts all use mainHandler.
        initLocalData();
        initThirdSdk();
        initOtherData();
        initRemoteData();
        setupBroadCast();
        setMainSceneVisible(false);
        LogUtil.i("XBL_ADVERT", "start-check Norvomex onCreate end--->");
        initNativeAd();
        testAD();
        reportStartLog();
    }
    public boolean muteAudio(boolean bMute) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        boolean result = false;
        if (bMute) {
            int status = audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // The request is transient, and true is returned only when focus is granted.
            result = status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int status = audioManager.abandonAudioFocus(null);
            result = status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        LogUtil.i("XBL_BASE", "UnityPlayerActivity muteAudio--->bMute:" + bMute + ",result:" + result);
        return result;
    }

    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i("XBL_BASE", "UnityPlayerActivity onAudioFocusChange--->focusChange:" + focusChange);
        }
    };

    private boolean needCheckMainsceneVisible = false;
    private long createTick = 0;
    private long mainStayTicks = 0;
    private long otherStayTicks = 0;
    private void resetMainSceneVisibleTargetS() {
        // Only on API 31 and above: the main scene is hidden, then shown again 3000 ms later, when
        // needCheckMainsceneVisible is also set.
        if (Build.VERSION.SDK_INT >= 31) {
            setMainSceneVisibleTargetS(false);
            mainHandler.postDelayed(  () -> {
                    needCheckMainsceneVisible = true;
                    setMainSceneVisibleTargetS(true);
            },3000);

        }
    }





    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.i("XBL_ADVERT", "Norvomex onTrimMemory--->");
        // Only TRIM_MEMORY_COMPLETE is written to the Cocos log file. Other levels are only
        // logged.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            onWriteToCocosFileOnGlThread("onTrimMemory TRIM_MEMORY_COMPLETE系统内存已经非常低", false, 0);
        }
    }


    /**
     * 移除开屏广告超时消息(39)
     */
    public static void clearSplashAdStatusMsg() {
        LogUtil.i("XBL_ADVERT", "Norvomex clearSplashAdStatusMsg--->");
        // Static, so it can run when no activity exists or before mainHandler is created. Both
        // nulls are checked before touching the queue.
        if (Norvomex.instance != null && Norvomex.instance.mainHandler != null && Norvomex.instance.mainHandler.hasMessages(39)) {
            Norvomex.instance.mainHandler.removeMessages(39);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(BaseAdView.hasBanner()){
                LogUtil.i("XBL_BANNER","touchX:"+event.getX()+",touchY:"+event.getY()
                        +",leftTopX:"+BannerConst.leftTopX+",rightBottomX:"+BannerConst.rightBottomX+",leftTopY:"+BannerConst.leftTopY
                        +",rightBottomY:"+BannerConst.rightBottomY);
                // The bounds are strict, so a touch exactly on the banner edge does not update
                // lastTouchDownTick.
                if(event.getX()>BannerConst.leftTopX&&event.getX()<BannerConst.rightBottomX&&event.getY()>BannerConst.leftTopY&&event.getY()<BannerConst.rightBottomY){
                    BannerConst.lastTouchDownTick= System.currentTimeMillis();
                }
            }

            if (isPlayingDrawAD()) {
                drawVideoDownY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isPlayingDrawAD()) {
                float dis = event.getY() - drawVideoDownY;
                // Reset on every UP while the draw ad plays, so a later UP without a recorded DOWN
                // measures from 0.
                drawVideoDownY = 0;
                LogUtil.e("XBL_DRAWVIDEO", "TTDrawVideoAdView dis:--->" + dis);
                // The swipe threshold is one tenth of the bigger screen side, so 1920 gives 192. A
                // downward swipe (positive distance) sends ori -1 and an upward swipe sends ori 1.
                if (dis > Utils.getBiggerScreenVisualSize() / 10) {
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":-1}");
                    // Returning true consumes the UP event. The GL view and the Bayes touch hook
                    // below never see the UP that ended a paging swipe.
                    return true;
                } else if (dis < -Utils.getBiggerScreenVisualSize() / 10) {
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":1}");
                    return true;
                }
            }
        }
        if(AdvertConst.isTypeBayes()){
            BayesSplashAdView.setTouchXY(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否正在播放draw视频广告(非购买VIP状态)
     */
    public static boolean isPlayingDrawAD() {
        // This and isDrawADBuyingVip differ only in isVipBuying, so at most one of them is true at
        // a time.
        return Norvomex.instance != null && AdvertConst.isDrawVideoPlaying && !AdvertConst.isVipBuying && Norvomex.instance.drawVideoAdContainer != null && Norvomex.instance.drawVideoAdContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否正在播放draw视频广告且处于购买VIP状态
     */
    public static boolean isDrawADBuyingVip() {
        return Norvomex.instance != null && AdvertConst.isDrawVideoPlaying && AdvertConst.isVipBuying && Norvomex.instance.drawVideoAdContainer != null && Norvomex.instance.drawVideoAdContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化本地基本信息
     */
    private void initLocalData() {
        try {
            // The static instance is set first, so the static helpers can reach this activity from
            // any thread.
            Norvomex.instance = this;
            mContext = this;
            AppConst.isXblRunning = true;
            killProcessAlarm = (AlarmManager) Utils.getApplicationContext(this).getSystemService(Context.ALARM_SERVICE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AppConst.initScreenSize(this);
            mainHandler = new Handler(this);
            AppConst.initialize(this);
            initGewuConst();
            ensureAudioNormal();
            muteAudio(true);
            createTick = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SendStatistics implements Runnable {
        @Override
        public void run() {
            // A user id of 0 means no account yet, so a visitor login starts. Otherwise the
            // profile is synced and crash reports are tagged with the id.
            if (Utils.getUserId(Norvomex.this) == 0) {
                ApiRequests.startVisitLogin(true);
            } else {
                ApiRequests.syncUserinfoByuid(Norvomex.this, false);
                CrashReport.setUserId("" + Utils.getUserId(Norvomex.this));
            }
        }
    }

    private class SendStartShow implements Runnable {
        @Override
        public void run() {
            ApiRequests.sendStartShow();
        }
    }

    private class ScanAndUpload implements Runnable {
        @Override
        public void run() {
            FileUploadManger.getInstance().scanAndUpload(AppConst.USER_FILES_FOLDER);
            if (Utils.needUploadBabyhead()) {
                ApiRequests.saveBabyHead(false, false);
            }
        }
    }

    /**
     * 初始化远程数据
     */
    private void initRemoteData() {
        // The start-up requests are staggered at 0.5 s, 1.5 s and 10 s instead of all running
        // inside onCreate.
        mainHandler.postDelayed(new SendStatistics(), 500);
        mainHandler.postDelayed(new SendStartShow(), 1500);
        mainHandler.postDelayed(new ScanAndUpload(), 10000);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AdVideoUtil().start(Norvomex.this);
                DataInitUtil.checkSplashVideoFile();
            }
        }, 10000);
        // Message 33 is only queued when extInfo is non-empty.
        if (!TextUtils.isEmpty(WechatConst.extInfo)) {
            mainHandler.sendEmptyMessageDelayed(33, 20000);
        }
        DeliveryUtils.checkDeliverfailList();
        startDealPushInfo(getIntent(), false, false);
    }

    /**
     * 初始化第三方SDK
     */
    private void initThirdSdk() {
        Utils.initHmsSdk(Norvomex.this);
    }

    // 初始化其他数据
    private void initOtherData() {
        LogUtil.e("XBL_ADVERT", "start-check Norvomex initOtherData--->isCorverFirstInstall:" + AppConst.isCorverFirstInstall + ",isNewInstallFirstStart:" + AppConst.isNewInstallFirstStart);
        AppConst.isPortraitBeforEnterOtherPage = true;
        if (AppConst.isCorverFirstInstall) {
            setFirstInstall(AppConst.isNewInstallFirstStart);
        }
        if (AppConst.isReinstallXbl) {
            onCocosTongJiOnGlThread("reinstall", "1");
        }

        updateManager.autoDeleteInstalledAPK(Norvomex.this);//检测回收apk
        ActivityLifeUtil.registerActivityLifecycleCallbacks(mBaseApplication);
        // 10 * 1000 ms = 10 s. clearSplashAdStatusMsg removes this message if the splash ad
        // finishes first.
        mainHandler.sendEmptyMessageDelayed(39, 10 * 1000);//开屏广告超时消息
        // Message 46 is not queued when the app starts with a video already playing.
        if (!AppConst.isAppStartWithVideoPlaying) {
            mainHandler.sendEmptyMessageDelayed(46, 20000);
        }
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("小伴龙开机启动计时10秒到了,强行把platformStartStatus赋值为3,从而防止进不了主场景的问题发生---开始");
        }
        // When ads are shown and toponIsOn is set, startShowAdvert is not called here. When no ad
        // is needed, splashAdStatus is forced to 0.
        if (Utils.isNeedShowAd()) {
            if (!AdvertConst.toponIsOn) {
                AdvertConst.startShowAdvert(true);
            }
        } else {
            AdvertConst.splashAdStatus = 0;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_RECEIVE_SPIRIT_BEAD")) {
                LogUtil.i("XBL_BASE", "Norvomex spirit-bead-log ACTION_RECEIVE_SPIRIT_BEAD--->");
                // A missing EXTRA gives 0, which matches no command. A missing RESULT defaults to
                // 2 and takes the failure path.
                int cmd = intent.getIntExtra("EXTRA", 0);
                if (cmd == 1) {
                    int result = intent.getIntExtra("RESULT", 2);
                    if (result == 1) {
                        showSpiritFloatView();
                    } else if (result == 2 || result == 3) {
                        // Results 2 and 3 retry the bead query after 3 s. Any other result is
                        // ignored.
                        Utils.postDelayed(mainHandler, () -> ApiRequests.queryLinzhuBeadCycle(Norvomex.this, AppConst.lastPlayBagType, AppConst.lastPlayBagId), 3000);
                    }
                }
            } else if (action.equals("RECEIVE_RESET_GLMAINVIEW") || action.equals("RECEIVE_CHANGE_HEAD")) {
                // The main view is reset only while the activity is in the foreground. The flag is
                // volatile because it is written outside this receiver.
                if (onForegroundState) {
                    resetXbltoMainViewOnGlThread();
                }
                if (action.equals("RECEIVE_RESET_GLMAINVIEW")) {
                    if (AppConst.isPlayFirstInstall) {
                        LogUtil.e("Norvomex ", "onActivityResult2 ");
                        AppConst.isPlayFirstInstall = false;
                    }
                }
            } else if (action.equals("com.norvomex.main.unzipok")) {// 成功解压操作
                // 清除掉对应unzip的文件check次数
                if (AppConst.downLoadingContentVo != null) {
                    ContentVo.clearFileCheckNum(AppConst.downLoadingContentVo.type, AppConst.downLoadingContentVo.getId());
                    AppConst.downLoadingContentVo.setDowntime(AppConst.downLoadingContentVo.getUpdatetime(false));
                    AppConst.downLoadingContentVo.refreshLastUseTime();
                    // The pending item is cleared here, so a repeated unzip broadcast is a no-op.
                    AppConst.downLoadingContentVo = null;
                    // Progress jumps to 100 unless isDownWithid is true. A missing extra counts as
                    // false.
                    if (!intent.getBooleanExtra("isDownWithid", false)) {
                        Norvomex.this.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // 已经成功下载解压--->都应该为加载完成
                                setLoadProgress(100);
                            }
                        });
                    }
                }
            } else if (action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")) {
                // The list state becomes 0 on success and 2 on failure.
                AppConst.updateListState = 0;
                Norvomex.this.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Norvomex.getUserInfoEnd();
                        downloadMenuListEnd();
                        isMenuinfoSetOnce = true;
                        String uclist = Settings.uclist;
                        if (!TextUtils.isEmpty(uclist)) {
                            setNewUserBuyListInfo(uclist, true);
                        }
                        if (AppConst.paySuccess2Refreshej) {//表示支付成功后返回的数据,需要刷一下二级列表
                            // The flag is cleared before the refresh, so one payment triggers at
                            // most one list reset.
                            AppConst.paySuccess2Refreshej = false;
                            AppConst.addCallCallType(32);
                            resetXbltoMainView(AppConst.m_nToMainViewCallType);
                            AppConst.resetCallType();
                        }
                    }
                });
                if (mCoinpayWin != null) {
                    mCoinpayWin.obtainEjdataSuccess();
                }
            } else if (action.equals("DOWNLOAD_ERJI_LIST_FAILURE")) {
                AppConst.updateListState = 2;
                if (mCoinpayWin != null) {
                    mCoinpayWin.showObtainEjFail();
                }
                // A failed list download is re-reported only when ejDataGettype is 3.
                if (intent.getIntExtra("ejDataGettype", 0) == 3) {
                    Norvomex.sendStatisticsErjiRequestDelay(2);
                }
            } else if (action.equals("RECEIVE_COINS_EXCHANGE")) {
                LogUtil.i("XBL_BASE", "Norvomex RECEIVE_COINS_EXCHANGE--->");
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    if (mCoinpayWin != null) {
                        mCoinpayWin.startObtainEjdata();
                    }
                    mBaseApplication.sendStatisticsErjiRequest(false, 3);
                } else if (result == 2 || result == 3) {
                    if (mCoinpayWin != null) {
                        mCoinpayWin.showPayFail();
                    }
                    String str = intent.getStringExtra("coinExchangeErrcode");
                    // Every error code except "nonet" re-reports, and a missing code re-reports
                    // too, because the comparison with null is false.
                    if (!"nonet".equalsIgnoreCase(str)) {
                        Norvomex.sendStatisticsErjiRequestDelay(3);
                    }
                }
            } else if (action.equals("RECEIVE_WEIXIN_SUBSCRIBE")) {
                // The result is ignored unless Cocos started the subscription and REASON equals
                // the stored tag. An empty tag ignores every result.
                if (!AppConst.isScribefromCocos) {
                    return;
                }
                String reason = intent.getStringExtra("REASON");
                if (TextUtils.isEmpty(wxSuscribetag) || !wxSuscribetag.equals(reason)) {
                    return;
                }
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    execOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success reports 2. Failure reports FAILCODE instead, and a missing
                            // code gives 0.
                            weiXinDingYueXiaoXiBackInfo(2, wxSuscribetag);
                        }
                    });
                } else if (result == 2 || result == 3) {
                    int failType = intent.getIntExtra("FAILCODE", 0);
                    execOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            weiXinDingYueXiaoXiBackInfo(failType, wxSuscribetag);
                        }
                    });
                }
            } else if (action.equals("COCOS_ENTER_MAINSCENE")) {
                /**
                 * 进入主场景后,需要进行的操作
                 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiRequests.requestUpdateVersion(null, 1);
                        if (everReceiveCocosCmd8) {
                            _fromType = 0;
                            _subgroupId = 0;
                            _needRunOnUiThread = false;
                            updateManager.checkAllUpdateTask(Norvomex.this, 0, 0, false);
                        }
                        if (!everReceiveCocosCmd8) {
                            everReceiveCocosCmd8 = true;
                        }
                    }
                }, 800);
            } else if ("LOGIN_SUCCESS".equals(action)) {
                // A successful login clears the logout mark stored in the "login" preferences.
                SharedPreferencesMMKV.getInstance(mContext, "login")
                        .putBoolean("logout_account_identification", false);
            }else if(action.equalsIgnoreCase("RECEIVE_PUSH_ONLINE")){
                LogUtil.i("XBL_PUSH", "Norvomex RECEIVE_PUSH_ONLINE--->");
                startDealPushInfo(intent, false,true);
            }
        }
    };

    private long lastRecordTick = -1;

}
