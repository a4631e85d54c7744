/*
 * Bridges a Cocos2d-x scene with Android services: onCreate loads the native library, sets up the
 * window, registers receivers and staggers start-up work, and later callbacks route push intents,
 * permission results, ad overlays and touch gestures into the native scene. Work for the scene
 * mostly travels through execOnGLThread and the OnGlThread wrappers. Timed work goes through
 * mainHandler, whose integer message codes are handled in handleMessage and queued by static
 * senders that reach it through the static instance. That instance, mainHandler and the shared
 * AppConst and AdvertConst flags tie the lifecycle callbacks, receivers and handler together, so
 * initLocalData has to run before any sender has an effect. Screen-off and home or recent-apps arm
 * a kill-process alarm that MainReceiver and killProcessArbitrary act on, and onStart cancels it
 * when the user comes back with the screen on.
 */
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
import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.baidu.mobstat.StatService;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.MyBabyActivity;
import com.norvomex.main.activity.SetHeadActivity;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.ShowENdrTrySuccAdActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.activityutil.ScanZipUtil;
import com.norvomex.main.buymember.XblAliPay;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.constant.PushConst;
import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.dialog.OnekeyFreeadPopupwin;
import com.norvomex.main.gewu.util.GeWuConst;
import com.norvomex.main.model.AudioPlayer;
import com.norvomex.main.model.PushBean;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.music.MusicService;
import com.norvomex.main.music.MusicUtil;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.ToponDrawAdManager;
import com.norvomex.main.topon.ToponInterAutoAdManager;
import com.norvomex.main.topon.ToponSplashManager;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.HookUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.SoundDetectUtil;
import com.norvomex.main.util.SoundMonitUtil;
import com.norvomex.main.util.SoundRecorder2;
import com.norvomex.main.util.SoundUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.UtilsRecord;
import com.norvomex.main.video.EllaBookUtils;
import com.norvomex.main.view.FloatView;
import com.norvomex.main.view.GroupDrawVideoAdView;
import com.norvomex.main.view.VersionInfoView;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The main Cocos2d-x activity. It owns the handler for numbered messages, the ad and touch
 * routing, and the app-wide broadcast receiver.
 *
 * Main Cocos2d-x activity. It routes push intents into the Cocos layer and handles permission
 * results, update checks, the kill-process alarm and motion sampling.
 *
 * Main Cocos2d-x activity. It hangs ad, banner, web view, permission-tip and debug overlays on the
 * first child of the content view, and exposes static helpers that act through the current
 * instance.
 *
 * Hosts the cocos2dx scene and handles main-thread work by message code. The static instance lets
 * the static senders below reach mainHandler; while it or its handler is null, those senders drop
 * the message without notice.
 *
 * Activity that bridges the Cocos2d-x side to Android services such as recording, permissions,
 * WeChat and settings. The static instance is read by the static entry points, and several of them
 * assume it is already set.
 *
 * Cocos2d-x host activity that bridges Java and the native scene code. Native entry points that
 * touch the scene are called through the GL-thread wrappers below rather than directly from UI
 * callbacks.
 */
public class Norvomex extends Cocos2dxActivity implements Handler.Callback, SensorEventListener, UpdateDelegate {
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Last update-check arguments, saved with _fromType and _needRunOnUiThread by
     * checkAllUpdateTaskOnUiThread so that invokeUpdate can repeat the same check; the
     * COCOS_ENTER_MAINSCENE path resets them to 0 and false.
     */
    private static int _subgroupId;
    /**
     * Static context set to this activity in initLocalData; the StatService helpers skip their
     * calls while it is null, and statisticsUmeng then falls back to the application instance.
     */
    private static Context mContext;
    private static boolean killProcessCanceled;
    /**
     * Process-wide guard: once cocos2dcpp has been loaded, later calls, for example from a
     * recreated activity, only log.
     */
    private static boolean isAlreadyLoadNativeLibraries;
    private NetRequestDialog loadingDialog;
    private TextView tv_prompt_title_h;
    private TextView tv_prompt_title;
    private TextView tv_prompt_memo_h;
    private TextView tv_prompt_memo;
    private TextView tv_stayTime;
    private View permissionTipsContainer_h;
    private View permissionTipsContainer;
    /**
     * Set by the first back press and cleared by a runnable 5 seconds later; a second press while
     * it is still true exits through killProcessArbitrary.
     */
    private boolean hasPressKeyBackOnece = false;
    private boolean onlyPauseActivity = false;//只执行activity的pause
    private boolean onlyResumeActivity = false;//只执行activity的resume
    /**
     * Together with onlyPauseActivity, makes SoundEndRunnable perform the pauseCocos2dx call that
     * the shortened onPause skipped.
     */
    private boolean isAutoRecoverBySound = false;
    /**
     * Set only when the CLOCK_TO_KILL_PROCESS broadcast arrives; killProcessArbitrary reads it to
     * decide whether to relaunch from the splash screen.
     */
    private boolean killProcessByalarm = false;
    /**
     * False until the first onResume of this instance, which uses it to send the cold-start
     * statistics once.
     */
    private boolean isFromBackground = false;
    /**
     * volatile makes writes to this flag visible to threads other than the one that wrote them.
     *
     * This is volatile so that writes from lifecycle callbacks are seen by readers on other
     * threads.
     */
    private volatile boolean onForegroundState = false;
    /**
     * True while a kill alarm is pending; screen-off arms the alarm only when it is false, and
     * each cancellation path resets it together with miliSecondsToKillProcess.
     */
    private boolean hasSetKillProcessAlarm = false;
    /**
     * Follows the last screen on/off broadcast; onStartEvent cancels the kill alarm only while
     * this is true.
     */
    private boolean screenOnOrOff = true;
    /**
     * Wall-clock deadline of the pending kill alarm in milliseconds, or -1 when none is set;
     * MainReceiver compares it with the current time on each minute tick and screen-on.
     */
    private long miliSecondsToKillProcess = -1;
    /**
     * Static flag set once a non-empty uclist has been handed to the native side, after which
     * setNewErjiInfoOnGlThread(true) from onResume does nothing.
     */
    private static boolean isMenuinfoSetOnce = false;
    /**
     * Time of the last intent startDealPushInfo accepted; starting at -1 lets the first call pass,
     * and a second call within 1000 ms is dropped.
     */
    private long dealGetuiPushIntentTick = -1;
    /**
     * Tag supplied by the scene for the pending subscription request; RECEIVE_WEIXIN_SUBSCRIBE
     * results are ignored unless their REASON extra equals it.
     */
    private String wxSuscribetag = "";
    private String xblpushid = "";
    private boolean callSplashAdOnce = false;
    /**
     * False until the first COCOS_ENTER_MAINSCENE broadcast; from the second one on, entering the
     * main scene also reruns checkAllUpdateTask.
     */
    private boolean everReceiveCocosCmd8 = false;
    /**
     * Timeout passed to startDetectVoice, or -1 for the other recording paths;
     * showRecordPermissionGuide uses it for the dialog stay time and to decide whether dismissal
     * reports a refusal to the scene.
     */
    private static int checkSoundTimeoutSeconds = -1;
    /**
     * Static task stored by the denied branch of checkRecordPermissionWithTask;
     * onRequestPermissionsResult, or onResume after the settings screen, runs it on the thread
     * pool once permission is granted. Each start method clears it first so a task from an earlier
     * request is not run.
     */
    private static Runnable recordTask;
    /**
     * Camera counterpart of recordTask: startCamera clears it and the request-code 104 branch of
     * onRequestPermissionsResult runs it when granted.
     */
    private static Runnable cameraTask;
    /**
     * Start of the current accelerometer sampling window in milliseconds; 0 means the next event
     * opens a new window.
     */
    private long lastTime = 0;
    private PendingIntent killProcessPi = null;
    private AudioManager audioManager = null;
    private UpdateManager updateManager = new UpdateManager();
    private boolean startBackupSplashAdOnce = false;
    /**
     * Set when the user leaves for the app-details settings screen from the microphone guide;
     * onResume consumes it to run or give up the pending recordTask.
     */
    private boolean isJumpRecordSetting = false;
    private int screenBigSideSize = 0;
    private int screenLittleSideSize = 0;
    /**
     * Created in initLocalData with this activity as its callback, so each message it receives
     * ends up in handleMessage on the main thread.
     */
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

    /**
     * Y of the last ACTION_DOWN while a draw video ad plays, used to measure the vertical swipe on
     * ACTION_UP and reset to 0 after each measurement.
     */
    private float drawVideoDownY = 0;


    private MainReceiver mBroadcastReceiver = null;
    private NetworkChangeReceiver mNetReceiver;
    /**
     * Static and never reset, so only the first network notification of the process is swallowed,
     * not the first one per activity.
     */
    private static boolean netStateHadChanged = false;
    /**
     * These overlays are created lazily on the first child of the content view during onResume;
     * each stays null when that child is not a FrameLayout or the creation throws.
     */
    private ViewGroup bannerContainer;
    private RelativeLayout interAdContainer;
    private ImageView ivSplash;

    /**
     * Public and static, so the library can be loaded without an activity instance;
     * onLoadNativeLibraries delegates here so the Cocos base class goes through the same guarded
     * path.
     */
    public static void loadNativeLibraries() {
        LogUtil.i("XBL_ADVERT", "start-check Norvomex loadLibrary start--->isAlreadyLoadNativeLibraries:" + isAlreadyLoadNativeLibraries);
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
        // Application init, the title-less window and the fullscreen flag come before
        // super.onCreate, because a window feature has to be requested before content is added.
        mBaseApplication.initApp();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // initLocalData runs first: it sets instance and creates mainHandler, which initOtherData,
        // initRemoteData and the static senders all depend on.
        initLocalData();
        initThirdSdk();
        initOtherData();
        initRemoteData();
        // Receivers registered here are released by destroyResource, called from onDestroy and
        // from killProcessArbitrary.
        setupBroadCast();
        // When the app starts with its start video the window begins fully transparent; message
        // 36, or the fallback 37, makes it visible again.
        setMainSceneVisible(false);
        LogUtil.i("XBL_ADVERT", "start-check Norvomex onCreate end--->");
        initNativeAd();
        testAD();
        reportStartLog();
    }
    /**
     * True requests transient audio focus on the music stream and false abandons it; the result is
     * true only when AudioManager reports AUDIOFOCUS_REQUEST_GRANTED. The audio manager is fetched
     * once and reused.
     */
    public boolean muteAudio(boolean bMute) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        boolean result = false;
        if (bMute) {
            int status = audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            result = status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int status = audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            result = status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        LogUtil.i("XBL_BASE", "UnityPlayerActivity muteAudio--->bMute:" + bMute + ",result:" + result);
        return result;
    }

    /**
     * The focus listener only logs; gaining or losing focus changes nothing else in this class.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i("XBL_BASE", "UnityPlayerActivity onAudioFocusChange--->focusChange:" + focusChange);
        }
    };

    /**
     * Set by resetMainSceneVisibleTargetS after its 3 s delay and not cleared here, so from then
     * on every onResume forces the window back to full alpha.
     */
    private boolean needCheckMainsceneVisible = false;
    /**
     * Creation time; message 48 shows the seconds elapsed since it in the debug overlay.
     */
    private long createTick = 0;
    private long mainStayTicks = 0;
    private long otherStayTicks = 0;
    /**
     * Acts only on API 31 or later: hides the window at once with alpha 0 and restores it 3 s
     * later. Unlike setMainSceneVisible it does not check the start-video flag.
     */
    private void resetMainSceneVisibleTargetS() {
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
        // Only TRIM_MEMORY_COMPLETE leaves a note in the Cocos-side log; other levels go to super
        // and are otherwise ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            onWriteToCocosFileOnGlThread("onTrimMemory TRIM_MEMORY_COMPLETE系统内存已经非常低", false, 0);
        }
    }


    /**
     * 移除开屏广告超时消息(39)
     */
    public static void clearSplashAdStatusMsg() {
        LogUtil.i("XBL_ADVERT", "Norvomex clearSplashAdStatusMsg--->");
        // Removing 39 cancels the forced switch of platformStartStatus to "3" and the reset of
        // onlyPauseActivity that handleMessage would perform.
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
                // A down event strictly inside the rectangle stored by BannerConst.setBannerRegion
                // records its time; a touch exactly on an edge does not count.
                if(event.getX()>BannerConst.leftTopX&&event.getX()<BannerConst.rightBottomX&&event.getY()>BannerConst.leftTopY&&event.getY()<BannerConst.rightBottomY){
                    BannerConst.lastTouchDownTick= System.currentTimeMillis();
                }
            }

            // The down position is kept only while a draw video ad plays outside a VIP purchase,
            // which is what isPlayingDrawAD tests.
            if (isPlayingDrawAD()) {
                drawVideoDownY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isPlayingDrawAD()) {
                // A vertical swipe longer than a tenth of the longer screen side is consumed and
                // turned into cmd 13. Example: with a 1920 px long side the threshold is 192;
                // moving down 250 px sends ori -1, moving up 250 px sends ori 1. Returning true
                // keeps this up event from the views and from BayesSplashAdView.setTouchXY.
                float dis = event.getY() - drawVideoDownY;
                drawVideoDownY = 0;
                LogUtil.e("XBL_DRAWVIDEO", "TTDrawVideoAdView dis:--->" + dis);
                if (dis > Utils.getBiggerScreenVisualSize() / 10) {
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":-1}");
                    return true;
                } else if (dis < -Utils.getBiggerScreenVisualSize() / 10) {
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":1}");
                    return true;
                }
            }
        }
        // Each event not consumed above also reaches BayesSplashAdView when that ad type is
        // active, before normal dispatch.
        if(AdvertConst.isTypeBayes()){
            BayesSplashAdView.setTouchXY(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否正在播放draw视频广告(非购买VIP状态)
     */
    public static boolean isPlayingDrawAD() {
        // All conditions must hold, and the container only exists after addDrawVideoAdContainer
        // ran in onResume, so before the first resume this is false.
        return Norvomex.instance != null && AdvertConst.isDrawVideoPlaying && !AdvertConst.isVipBuying && Norvomex.instance.drawVideoAdContainer != null && Norvomex.instance.drawVideoAdContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否正在播放draw视频广告且处于购买VIP状态
     */
    public static boolean isDrawADBuyingVip() {
        // Same test as isPlayingDrawAD with the VIP-purchase flag inverted, so at most one of the
        // two is true at a time.
        return Norvomex.instance != null && AdvertConst.isDrawVideoPlaying && AdvertConst.isVipBuying && Norvomex.instance.drawVideoAdContainer != null && Norvomex.instance.drawVideoAdContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化本地基本信息
     */
    private void initLocalData() {
        try {
            // The static instance is set first so static helpers called during the rest of
            // start-up reach this activity. All steps share one try, so an exception skips every
            // step after it, including creating mainHandler.
            Norvomex.instance = this;
            mContext = this;
            AppConst.isXblRunning = true;
            killProcessAlarm = (AlarmManager) Utils.getApplicationContext(this).getSystemService(Context.ALARM_SERVICE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AppConst.initScreenSize(this);
            mainHandler = new Handler(this);
            AppConst.initialize(this);
            initGewuConst();
            // The music stream is unmuted first, then muteAudio(true) takes transient audio focus.
            ensureAudioNormal();
            muteAudio(true);
            createTick = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted 500 ms after start: a user id of 0 starts a visitor login, any other id refreshes the
     * user info and sets that id as the crash-report user.
     */
    private class SendStatistics implements Runnable {
        @Override
        public void run() {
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

    /**
     * Runs 10 s after start on the main looper: scans the user-files folder for uploads and saves
     * the baby head when Utils reports it still needs uploading.
     */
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
        // Start-up requests are staggered on mainHandler: statistics at 0.5 s, the start-show
        // report at 1.5 s, the upload scan and ad video check at 10 s, and message 33 clears
        // extInfo at 20 s when one is present.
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
        if (!TextUtils.isEmpty(WechatConst.extInfo)) {
            mainHandler.sendEmptyMessageDelayed(33, 20000);
        }
        DeliveryUtils.checkDeliverfailList();
        // The launch intent is checked with pushClicked and setPushMsg both false, so push data
        // that started the app is stored through NotifyPushUtil rather than sent to the scene at
        // once.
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
        // setFirstInstall is native, so this depends on super.onCreate having loaded the library
        // through onLoadNativeLibraries.
        if (AppConst.isCorverFirstInstall) {
            setFirstInstall(AppConst.isNewInstallFirstStart);
        }
        if (AppConst.isReinstallXbl) {
            onCocosTongJiOnGlThread("reinstall", "1");
        }

        updateManager.autoDeleteInstalledAPK(Norvomex.this);//检测回收apk
        ActivityLifeUtil.registerActivityLifecycleCallbacks(mBaseApplication);
        // Message 39 is the start-up fallback: unless clearSplashAdStatusMsg removes it or
        // sendShowMainSceneMsg re-arms it for 7 s, handleMessage forces platformStartStatus to "3"
        // after 10 s.
        mainHandler.sendEmptyMessageDelayed(39, 10 * 1000);//开屏广告超时消息
        // Message 46 marks the start sound as finished after 20 s unless cancelCheckStartSoundmsg
        // removes it first; a start with video skips it.
        if (!AppConst.isAppStartWithVideoPlaying) {
            mainHandler.sendEmptyMessageDelayed(46, 20000);
        }
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("小伴龙开机启动计时10秒到了,强行把platformStartStatus赋值为3,从而防止进不了主场景的问题发生---开始");
        }
        // With ads needed and toponIsOn false the built-in ad flow starts here; users who get no
        // ads have splashAdStatus set to 0.
        if (Utils.isNeedShowAd()) {
            if (!AdvertConst.toponIsOn) {
                AdvertConst.startShowAdvert(true);
            }
        } else {
            AdvertConst.splashAdStatus = 0;
        }
    }

    /**
     * Handles the local broadcasts registered in setupBroadCast, branching on the action string;
     * work for the native scene is moved to the GL thread.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_RECEIVE_SPIRIT_BEAD")) {
                LogUtil.i("XBL_BASE", "Norvomex spirit-bead-log ACTION_RECEIVE_SPIRIT_BEAD--->");
                int cmd = intent.getIntExtra("EXTRA", 0);
                // Only EXTRA 1 is handled: RESULT 1 shows the float view, while 2 or 3 queries the
                // bead cycle for the last played bag again after 3 s. A missing RESULT defaults to
                // 2 and therefore retries.
                if (cmd == 1) {
                    int result = intent.getIntExtra("RESULT", 2);
                    if (result == 1) {
                        showSpiritFloatView();
                    } else if (result == 2 || result == 3) {
                        Utils.postDelayed(mainHandler, () -> ApiRequests.queryLinzhuBeadCycle(Norvomex.this, AppConst.lastPlayBagType, AppConst.lastPlayBagId), 3000);
                    }
                }
            } else if (action.equals("RECEIVE_RESET_GLMAINVIEW") || action.equals("RECEIVE_CHANGE_HEAD")) {
                // In the background the reset is skipped; onResume sets onForegroundState and then
                // sends RECEIVE_RESET_GLMAINVIEW again when nextGlSignalType is 1 or 3.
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
                    // The unzipped content gets its check count cleared, its download time set to
                    // its update time and its last-use time refreshed; clearing the pointer
                    // afterwards makes a second unzipok do nothing.
                    ContentVo.clearFileCheckNum(AppConst.downLoadingContentVo.type, AppConst.downLoadingContentVo.getId());
                    AppConst.downLoadingContentVo.setDowntime(AppConst.downLoadingContentVo.getUpdatetime(false));
                    AppConst.downLoadingContentVo.refreshLastUseTime();
                    AppConst.downLoadingContentVo = null;
                    // Downloads started by id skip this; others have the native progress set to
                    // 100 on the GL thread.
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
                // updateListState records the outcome of the last list download: 0 here, 2 in the
                // failure branch.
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
                            AppConst.paySuccess2Refreshej = false;
                            // Call type 32 is added before m_nToMainViewCallType is read, so the
                            // reset carries it, and resetCallType clears it afterwards.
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
                // Only gettype 3 schedules the retry, and the scene is told with count 2.
                if (intent.getIntExtra("ejDataGettype", 0) == 3) {
                    Norvomex.sendStatisticsErjiRequestDelay(2);
                }
            } else if (action.equals("RECEIVE_COINS_EXCHANGE")) {
                LogUtil.i("XBL_BASE", "Norvomex RECEIVE_COINS_EXCHANGE--->");
                int result = intent.getIntExtra("RESULT", 2);
                // RESULT 1 means the exchange went through: the coin window starts waiting for
                // fresh list data and a list request with type 3 is sent, whose
                // DOWNLOAD_ERJI_LIST_* broadcast then updates the window.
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
                    // A failure whose error code is nonet, in any letter case, gets no retry;
                    // other failures reschedule with count 3.
                    if (!"nonet".equalsIgnoreCase(str)) {
                        Norvomex.sendStatisticsErjiRequestDelay(3);
                    }
                }
            } else if (action.equals("RECEIVE_WEIXIN_SUBSCRIBE")) {
                // Results are dropped unless the request came from the scene and the REASON extra
                // matches the stored tag, so a result for another request never reaches the native
                // callback.
                if (!AppConst.isScribefromCocos) {
                    return;
                }
                String reason = intent.getStringExtra("REASON");
                if (TextUtils.isEmpty(wxSuscribetag) || !wxSuscribetag.equals(reason)) {
                    return;
                }
                int result = intent.getIntExtra("RESULT", 2);
                // Success reports code 2 to the native side and failure reports the FAILCODE
                // extra, 0 when missing; the tag is read when the runnable runs on the GL thread.
                if (result == 1) {
                    execOnGLThread(new Runnable() {
                        @Override
                        public void run() {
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
                        // 800 ms after entering the main scene a version check is requested. The
                        // first entry only sets everReceiveCocosCmd8; later entries reset the
                        // saved update arguments and run checkAllUpdateTask directly.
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
                // A successful login clears the logout marker in the login MMKV store.
                SharedPreferencesMMKV.getInstance(mContext, "login")
                        .putBoolean("logout_account_identification", false);
            }else if(action.equalsIgnoreCase("RECEIVE_PUSH_ONLINE")){
                LogUtil.i("XBL_PUSH", "Norvomex RECEIVE_PUSH_ONLINE--->");
                // Online push: pushClicked false and setPushMsg true, so the data is stored for
                // later and the activity is brought forward when the app is not in the foreground.
                startDealPushInfo(intent, false,true);
            }
        }
    };

    /**
     * Start time of the last accepted startSoundRecord; a new start less than 1000 ms later is
     * ignored.
     */
    private long lastRecordTick = -1;

    /**
     * Posted to the GL thread by callBackSound. After reporting the finished sound it performs the
     * pause that a shortened onPause skipped, and clears onlyPauseActivity so this happens once.
     */
    private class SoundEndRunnable implements Runnable {
        private String myTag;

        public SoundEndRunnable(String sTag) {
            myTag = sTag;
        }

        @Override
        public void run() {
            SoundUtil.getInstance().playSoundFinish(myTag);

            if (isAutoRecoverBySound && onlyPauseActivity) {
                onlyPauseActivity = false;
                pauseCocos2dx();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 录音权限
            case PermissionUtil.REQUEST_CODE_RECORD: {
                hidePermissionTipsContainer();
                // Success needs exactly one result and it must be granted; an empty array, as when
                // the request is interrupted, takes the denied branch. The pending recordTask runs
                // on the thread pool and the scene gets cmd 20 naming the permission.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Runnable recordTask = Norvomex.recordTask;
                    if(recordTask != null) {
                        ThreadPoolUtil.execute(recordTask);
                    }
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":20,\"action\":\"android.permission.RECORD_AUDIO\"}");
                } else {
                    // 判断用户是否勾选了禁止访问,returns true，代表用户没有选择禁止访问，还有回旋的余地
                    // if return false，代表用户选择禁止访问. 当权限申请弹窗上有不再询问选项时，用户点击了不再询问。此时返回false
                    int isHasPer = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                    // applyRecordShouldShow becomes 1 when the system would still show its request
                    // dialog and 0 otherwise; checkRecordPermissionWithTask requests again for -1
                    // or 1 and sends 0 to the settings guide.
                    if (isHasPer == PackageManager.PERMISSION_GRANTED) {
                        AppConst.applyRecordShouldShow = 0;
                    } else {
                        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                        AppConst.applyRecordShouldShow = shouldShow ? 1 : 0;
                    }

                    showRecordPermissionGuide();
                }
                break;
            }

            // 相机权限
            case 104: {
                // 104 matches the code passed to PermissionUtil.sendApplyCamera; this branch
                // mirrors the microphone one with applyCameraShouldShow and the camera guide.
                hidePermissionTipsContainer();
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Runnable cameraTask = Norvomex.cameraTask;
                    if(cameraTask != null) {
                        ThreadPoolUtil.execute(cameraTask);
                    }
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":20,\"action\":\"android.permission.CAMERA\"}");
                } else {
                    // 判断用户是否勾选了禁止访问,returns true，代表用户没有选择禁止访问，还有回旋的余地
                    // if return false，代表用户选择禁止访问. 当权限申请弹窗上有不再询问选项时，用户点击了不再询问。此时返回false
                    int isHasPer = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (isHasPer == PackageManager.PERMISSION_GRANTED) {
                        AppConst.applyCameraShouldShow = 0;
                    } else {
                        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                        AppConst.applyCameraShouldShow = shouldShow ? 1 : 0;
                    }

                    showCameraPermissionGuide();
                }
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.i("XBL_PUSH", "Norvomex onNewIntent--->");

        // An intent delivered to the running activity counts as a clicked notification, so
        // pushClicked true sends the data to the scene at once.
        startDealPushInfo(intent, true, false);
    }

    private void startDealPushInfo(Intent intent, boolean pushClicked, boolean setPushMsg) {
        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->");
        // Intents closer together than 1000 ms are dropped, so the launch intent and an
        // onNewIntent or online push right after it are handled once. Example: one handled at
        // t=5000 makes a call at t=5800 return and lets one at t=6100 through.
        if(System.currentTimeMillis() - dealGetuiPushIntentTick < 1000) {
            return;
        } else {
            dealGetuiPushIntentTick = System.currentTimeMillis();
        }

        try {
            Bundle bundle = intent.getExtras();
            // Push data needs a bundle with at least three keys and a network connection; anything
            // else is logged as a non-push start. The try also catches JSONException from put.
            if (bundle != null && bundle.keySet() != null && bundle.keySet().size() >= 3 && CheckNet.checkNet(this) != 0) {
                LogUtil.i("XBL_PUSH", "start-check Norvomex start-intent startDealPushInfo--->"
                        + "uid:" + Settings.uid + ",bundle.keySet.size:" + bundle.keySet().size() + ",start-entry:push");

                // Only non-click calls record the start source, so onNewIntent does not overwrite
                // the source set at launch.
                if (!pushClicked) {
                    AppConst.startSource = "push";
                    statisticsUmeng("start_source", AppConst.startSource);
                }

                // With no signed-in user (uid 0) the push content is not used; an online push in
                // the background only brings the activity forward.
                if (Settings.uid == 0) {
                    if(setPushMsg && !ActivityLifeUtil.isOnForeground()) {
                        displayXblActivity();

                        if(LogUtil.LOG_DEBUG) {
                            onWriteToCocosFileOnGlThread("检测到属于在线推送,但是进程不在前台:Norvomex startDealPushInfo--->", 0);
                        }
                    }
                } else {
                    String action = bundle.getString("action");
                    String targetUrl = bundle.getString("url");
                    boolean isOnlinePush = bundle.getBoolean("isonline");
                    xblpushid = bundle.getString("pushId");
                    String bagType = bundle.getString("bagType");
                    String bagId = bundle.getString("bagId");

                    String pushSdkCompany = bundle.getString("sdkcompany");
                    if(NotifyPushUtil.isJgpush(pushSdkCompany)) {
                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->"
                                + "action:" + action + ",url:" + targetUrl + ",isonline:" + isOnlinePush +",xblpushid:" + xblpushid
                                + ",bagtype:" + bagType + ",bagid:" + bagId);

                        statisticsBaidu("push", "jg_offline_click");
                    }

                    if (!TextUtils.isEmpty(xblpushid)) {
                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->"
                                + "onCocosTongJiOnGlThread pushid:" + xblpushid);

                        onCocosTongJiOnGlThread("pushid", xblpushid);
                    }
                    if ("webview".equalsIgnoreCase(action)) {
                        // 网页动作: url不以http开头时补上https://
                        if (!TextUtils.isEmpty(targetUrl) && !targetUrl.startsWith("http")) {
                            targetUrl = "https://" + targetUrl;
                        }
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("action", action);
                        jsonParams.put("url", targetUrl);
                        jsonParams.put("pushId", xblpushid);
                        jsonParams.put("bagType", bagType);
                        jsonParams.put("bagId", bagId);
                        jsonParams.put("cmd", 25);

                        if(setPushMsg && !ActivityLifeUtil.isOnForeground() && pushClicked) {
                            displayXblActivity();
                        }
                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->1 transValueToCocosOnGlThread,jsonParams:"
                                + jsonParams.toString());

                        // A click sends the cmd 25 JSON to the scene now and reports the click;
                        // otherwise the JSON goes to NotifyPushUtil.setPushMsgJson for later use.
                        if(pushClicked) {
                            JavaUtil.transValueToCocosOnGlThread(jsonParams.toString());
                            Utils.pushClick(intent, this);
                        } else {
                            NotifyPushUtil.setPushMsgJson(jsonParams.toString());
                        }
                    } else {
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("action", action);
                        jsonParams.put("url", targetUrl);
                        jsonParams.put("pushId", xblpushid);
                        jsonParams.put("bagType", bagType);
                        jsonParams.put("bagId", bagId);

                        // Here cmd 25 is added only for the click, so the JSON stored for later
                        // has no cmd field.
                        if(pushClicked) {
                            jsonParams.put("cmd", 25);
                            JavaUtil.transValueToCocosOnGlThread(jsonParams.toString());
                            Utils.pushClick(intent, this);
                        } else {
                            NotifyPushUtil.setPushMsgJson(jsonParams.toString());
                        }

                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->2 transValueToCocosOnGlThread,jsonParams:"
                                + jsonParams.toString());

                        if(setPushMsg && !ActivityLifeUtil.isOnForeground()) {
                            displayXblActivity();
                        }
                    }
                }
            } else {
                LogUtil.i("XBL_PUSH", "start-check Norvomex start-intent startDealPushInfo--->" + "push data is null!bundle:" +
                        (bundle == null ? "null,start-entry:other" : (bundle.toString() + ",start-entry:" +
                                ((bundle.keySet() == null || bundle.keySet().size() == 0 ||
                                        (!"shortcut".equalsIgnoreCase(bundle.getString("startFromLauncher")))) ? "other" : "icon"))));
                if(!pushClicked) {
                    AppConst.startSource = "other";
                    statisticsUmeng("start_source", AppConst.startSource);

                }

                if(LogUtil.LOG_DEBUG) {
                    onWriteToCocosFileOnGlThread("启动消息不符合推送格式或者无网络:Norvomex startDealPushInfo--->", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从最近运行的任务中找到本应用的task，并切换到前台
     */
    public void bringToFront() {
        // Looks at up to three running tasks and moves each one whose top activity belongs to this
        // package to the front, together with the home stack.
        ActivityManager mActivityManager = (ActivityManager) Utils.getApplicationContext(this).
                getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(3);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            // 找到本应用的 task，并将它切换到前台
            if (getPackageName().equals(taskInfo.topActivity.getPackageName())) {
                mActivityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    private void startSatellite() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", SettingActivity.URL_APP_MOREXBL);
        startActivity(intent);
    }

    @Override
    public void changeSplashBg(boolean passed) {
        SplashActivity.changeSplashBg(passed);
    }

    @Override
    protected void onRestart() {
        LogUtil.i("XBL_ADVERT", "start-check Norvomex onRestart--->");
        super.onRestart();

    }

    /**
     * Nothing runs here: the task is stored in AppConst.windowFocusTask and run once by the next
     * onWindowFocusChanged(true). Without an instance nothing is stored.
     */
    public static void sendWindowFocusTask() {
        LogUtil.i("XBL_DRAWVIDEO", "start-check Norvomex sendWindowFocusTask--->1 isAliPaying:" + XblAliPay.isAliPaying);
        if (instance != null) {
            AppConst.windowFocusTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("XBL_DRAWVIDEO", "start-check Norvomex sendWindowFocusTask--->2 execute task!isAliPaying:" + XblAliPay.isAliPaying);
                    // While XblAliPay.isAliPaying is set, the process is killed and relaunched
                    // from the splash screen; otherwise popups, the nickname window,
                    // EllaBookUtils, other activities, the coin window and the update dialog are
                    // closed.
                    if(XblAliPay.isAliPaying) {
                        instance.killProcessArbitrary(true);
                    } else {
                        if(Utils.isNeedShowAd()) {
                            OnekeyFreeadPopupwin.close();
                            BaseAdView.stopBannerAdView();
                        }
                        closeNickSetDialog(true);
                        EllaBookUtils.exit();
                        if (BaseActivity.hasActivity()) {
                            // nextGlSignalType 1 makes the following onResume broadcast
                            // RECEIVE_RESET_GLMAINVIEW once the other activities are finished.
                            AppConst.nextGlSignalType = 1;
                            BaseActivity.finishAllWithoutSplashAd();
                        }
                        dismissCoinBuyView();
                        dismissUpdateDialog();
                    }
                }
            };
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("XBL_STARTUP", "start-check Norvomex onWindowFocusChanged--->" + "hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again each time focus returns, and the stored focus task
        // runs once and is cleared.
        if (hasFocus) {
            hideSystemUI();
            if (LogUtil.DEBUG && LogUtil.XBL_MAINUI_DEBUG) {
                LogUtil.XBL_MAINUI_DEBUG = false;
                ToastUtils.show(this, "onWindowFocusChanged-" + String.format("%.2f", (System.currentTimeMillis() - BaseApplication.appStartTick) / 1000f) + "秒");
            }
            if (AppConst.windowFocusTask != null) {
                AppConst.windowFocusTask.run();
                AppConst.windowFocusTask = null;
            }
        }

    }

    private void hideSystemUI() {
        LogUtil.i("XBL_STARTUP", "start-check Norvomex hideSystemUI--->");
        // 隐藏状态栏和导航栏,沉浸式全屏
        if (TextUtils.isEmpty(Settings.factory)) {
            // Applied only while Settings.factory is empty; builds with a factory value keep the
            // system bars.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        LogUtil.i("XBL_ADVERT", "start-check Norvomex onCreateView--->");
        this.glSurfaceView = new Cocos2dxGLSurfaceView(this);
        hideSystemUI();
        // RGB565, 无alpha, 16位深度, 8位模板
        this.glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return this.glSurfaceView;
    }

    /**
     * True only when the top activity of the top task comes from another package; an empty task
     * list gives false.
     */
    public boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) Utils.getApplicationContext(this).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("XBL_STARTUP", "Norvomex onStart--->"
                + "hasSetKillProcessAlarm:" + hasSetKillProcessAlarm + ",screenOnOrOff:" + screenOnOrOff);

        // onStartEvent cancels a pending kill alarm; the stay-duration report is sent only when
        // ActivityLifeUtil measured a positive time in the background.
        onStartEvent();

        long stayDuration = ActivityLifeUtil.getStayBackDuration();
        if(stayDuration > 0) {
            LogUtil.i("XBL_BASE", "Norvomex onStart--->stayDuration:" + stayDuration);
            statisticsBaiduDuration("event_startup", "startup_foreground", (int)stayDuration);
            onYouBanTongJiOnGlThread("event_startup", "startup_foreground");
        }

        LogUtil.i("XBL_ADVERT", "Norvomex setWhiteMask onStart--->call hotStartSplashAd!");
        // onResume reads and clears onlyResumeActivity, so hotStartSplashAd has to set it here in
        // onStart, which always runs before onResume.
        onlyResumeActivity = ActivityLifeUtil.hotStartSplashAd();
    }

    /**
     * While the screen is reported off the alarm stays armed even if the activity starts;
     * cancelling uses the PendingIntent that setKillProcessAlarm stored.
     */
    public void onStartEvent() {
        // 回到前台时取消已设置的杀进程闹钟
        if (hasSetKillProcessAlarm && screenOnOrOff) {
            LogUtil.i("XBL_MAINUI", "onStartEvent cancel  killProcessAlarm--->1");
            killProcessAlarm.cancel(killProcessPi);
            hasSetKillProcessAlarm = false;
            miliSecondsToKillProcess = -1;
        }
    }

    public void callBackSound(String sTag) {
        runOnGLThread(new SoundEndRunnable(sTag));
    }

    /**
     * Returns the hashCode of the first signing certificate, or -1 when the lookup or the cast
     * fails. The lookup is synchronized on the class, like getUnknowOther1, getHomes and getSign.
     */
    public int getHaHaOther2() {
        int haha = -1;
        try {
            PackageInfo packageInfo;
            synchronized (Norvomex.class) {
                packageInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            }
            Object object = packageInfo.signatures[0].hashCode();
            if (object != null) {
                haha = (Integer) (object);
            }
        } catch (Exception e) {
        }
        return haha;
    }

    public static void cancelKillProcess(boolean cancel) {
        killProcessCanceled = cancel;
    }

    /**
     * Saves the arguments in static fields before delegating so invokeUpdate can repeat the same
     * check; returns "0" when there is no instance or update manager.
     */
    public static String checkAllUpdateTaskOnUiThread(int fromType, int subgroupId, boolean needRunOnUiThread) {
        if (instance != null) {
            if (instance.updateManager != null) {
                _fromType = fromType;
                _subgroupId = subgroupId;
                _needRunOnUiThread = needRunOnUiThread;
                return instance.updateManager.checkAllUpdateTask(instance, fromType, subgroupId, needRunOnUiThread);
            }
        }
        return "0";
    }

    /**
     * UpdateDelegate callback: reruns checkAllUpdateTask on the static instance with the last
     * saved arguments, not on this object.
     */
    @Override
    public String invokeUpdate() {
        if (instance != null) {
            if (instance.updateManager != null) {
                return instance.updateManager.checkAllUpdateTask(instance, _fromType, _subgroupId, _needRunOnUiThread);
            }
        }
        return "0";
    }

    /**
     * Compares today's date in yyyy-MM-dd with Settings.dateTime. An equal value gives false; an
     * empty or different one is replaced with today and gives true, so only the first call of a
     * day returns true.
     */
    public boolean isNewDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String nowDateTime = format.format(new Date());
        if (Settings.dateTime == null || Settings.dateTime.length() < 1) {
            mBaseApplication.setDateTime(nowDateTime);
            return true;
        } else if (!nowDateTime.equals(Settings.dateTime)) {
            mBaseApplication.setDateTime(nowDateTime);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Samples linear acceleration in windows of about 2 s. Events inside a window add their
     * magnitude to AdvertConst; the first event after 2 s computes the variance and, instead of
     * being added, either stops sampling or unregisters and schedules message 34, which opens a
     * new window 10 s later.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            if(lastTime == 0L) {
                lastTime = System.currentTimeMillis();
            } else if(System.currentTimeMillis() - lastTime > 2000L) {
                AdvertConst.caculateVariance();
                if (AdvertConst.needStopGyroscope()) {
                    destroySensorManager();
                    LogUtil.i("XBL_BASE", "tly onSensorChanged destroySensorManager--->");
                } else {
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(this);
                    }
                    mainHandler.sendEmptyMessageDelayed(34, 10000);
                    LogUtil.i("XBL_BASE", "tly onSensorChanged sendEmptyMessageDelayed--->");
                }

                return;
            }

            // 三个方向值的合成大小
            double sqrt = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                    + event.values[2] * event.values[2]);
            // Example: x 3, y 4, z 0 adds 5.0; the log truncates the value to four decimals.
            AdvertConst.addAccs(sqrt);
            LogUtil.i("XBL_BASE", "tly： x:" + event.values[0] + " y:" + event.values[1]
                    + " z:" + event.values[2] + ",√￣:" + (int)(sqrt * 10000) / 10000f
                    + ",max:" + Settings.accsMax);
        }
    }
	
	@Override
	protected void onResume() {
		LogUtil.i("XBL_ADVERT","start-check Norvomex resetXbltoMainViewOnGlThread onResume start--->AppConst.nextGlSignalType:"+AppConst.nextGlSignalType
				+",onlyResumeActivity:"+onlyResumeActivity);
		// Each resume clears onlyPauseActivity, so a pause deferred to the end of a sound is
		// dropped once the activity is back.
		onlyPauseActivity = false;
		// Set before the RECEIVE_RESET_GLMAINVIEW broadcast below, whose handler only resets the
		// scene while this is true.
		onForegroundState = true;
		AppConst.isGuideLoginUiOnTop = false;
		
		// onlyResumeActivity comes from onStart and is cleared right after use, so it shapes one
		// resume only.
		if(onlyResumeActivity) {
			super.onResumeOnlyActivity();
		}else {
			super.onResume();
		}
		StatService.onResume(this);
		onlyResumeActivity = false;


				
		muteAudio(true);

		setNewErjiInfoOnGlThread(true);
		
		// Cold-start statistics go out on the first resume only; isFromBackground stays true
		// afterwards.
		if(!isFromBackground) {
			//百度统计
			isFromBackground = true;
			statisticsBaidu("splashad","cold_startup");
			if(Utils.isVip()) {
				statisticsBaidu("splashad","cold_startup_vip");
			}
			statisticsBaidu("deviceinfo",Settings.isHd==1?"IS_HD":"NOT_HD");
		}
		
		// Channels containing one marker keep their orientation; the others get back the
		// orientation saved when another page was opened, 1 and 0 being ActivityInfo's portrait
		// and landscape.
		if(!Settings.BaiduMobAd_CHANNEL.contains("seewo")) {
			//恢复进入其它页面前的屏幕方向
			LogUtil.i("TOPONADMANAGER","isPortraitBeforEnterOtherPage:"+AppConst.isPortraitBeforEnterOtherPage);
			setRequestedOrientation(AppConst.isPortraitBeforEnterOtherPage?1:0);
		}

		// nextGlSignalType is the request left by the page that just closed: 1 or 3 resets the
		// scene to the main view, 2 refreshes the Lua view, and clearing it to 0 makes each
		// request run once.
		if(AppConst.nextGlSignalType ==1 || AppConst.nextGlSignalType ==3) {
			LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_RESET_GLMAINVIEW"));
		}else if(AppConst.nextGlSignalType ==2) {
			refreshLuaViewOnGlThread();
		}
		
		AppConst.nextGlSignalType = 0;

		// Each add method builds its overlay only the first time and returns at once afterwards.
		addDrawVideoAdContainer();
		addInterAdContainer();
		addBannerContainer();
		addStayTimeView();
		
		//如果是由于看完广告回来，则回调
		if(AppConst.isEverGetVideoReward) {
			AppConst.isEverGetVideoReward = false;
			JavaUtil.playDialogAdCallbackOnGLThread(1,500L);
		}

		BannerConst.resumeNativeUnifiedADData();

		if(AdvertConst.drawTypeway==1){
			ToponDrawAdManager.resumeNativeUnifiedADData(this);
		}else{
			GroupDrawVideoAdView.resumeNativeUnifiedADData(this);
		}
		if(mainSceneWebView != null)
		{
			if(mainSceneWebView.isVisible())
			{
				mainSceneWebView.onResume();
			}
		}
		BaseAdView.checkNeedShowAd(this);
		// Back from the settings screen: with permission now granted the pending recordTask runs;
		// without it the scene gets acceptedVoice(0) after 3 s.
		if(isJumpRecordSetting){
			isJumpRecordSetting = false;
			if(PermissionUtil.hasRecordPermission(this)){
				if(recordTask!=null){
					ThreadPoolUtil.execute(recordTask);
				}
			}else{
				mainHandler.postDelayed(()->{
					acceptedVoiceOnGlThread(0);
				}, 3000);
			}
		}

		// If message 47 is still queued, its JSON commands are replayed from the thread pool 100
		// ms later instead of by handleMessage, and the list is cleared.
		if(mainHandler.hasMessages(47)){
			LogUtil.i("XBL_ADVERT","start-check Norvomex onResume--->hasMessages MSG_DELAY_EXECUTE_WEBCMD jsonValue:"+AppConst.delayExecuteCommandJsonArray);
			mainHandler.removeMessages(47);
			if(AppConst.delayExecuteCommandJsonArray!=null&&AppConst.delayExecuteCommandJsonArray.size()>0){
				ThreadPoolUtil.executeDelay(()-> {
					for (String jsonValue : AppConst.delayExecuteCommandJsonArray) {
						JavaUtil.transValueToCocosOnGlThread(jsonValue);
					}
					AppConst.delayExecuteCommandJsonArray.clear();
				}, 100);
			}
		}

		//需要时重新让主场景可见
		if(needCheckMainsceneVisible){
			setMainSceneVisibleTargetS(true);
		}

		LogUtil.i("XBL_ADVERT","HorModelBanner Norvomex onResume");
	}

	private void addBannerContainer() {
		if(bannerContainer!=null){
			return;
		}
		try{
			// Overlays hang on the first child of android.R.id.content; when that child is not a
			// FrameLayout nothing is added and the field stays null, so the next onResume tries
			// again.
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				bannerContainer = new RelativeLayout(this);
				bannerContainer.setVisibility(View.GONE);
				// Example with X_DENSITY 2: width 408, height round(408 / 6.4) = 64, top margin
				// 10, side margins 116; the touch region given to BannerConst is left 116, top 10,
				// right 524 and bottom 10 + 1224 / 20 = 71 in integer math.
				int bannerWidth = (int)(204*AppConst.X_DENSITY);
				float bannerRadio = 6.4F;
				int bannerHeight = Math.round(bannerWidth/bannerRadio);
				FrameLayout.LayoutParams bannerLayout = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
				bannerLayout.topMargin = (int)(5*AppConst.X_DENSITY);
				int leftMargin = (int)(58*AppConst.X_DENSITY);
				bannerLayout.leftMargin = leftMargin;
				bannerLayout.rightMargin = leftMargin;
				((FrameLayout) contentView).addView(bannerContainer,bannerLayout);
				bannerContainer.setBackgroundColor(Color.TRANSPARENT);
				BannerConst.setBannerRegion(leftMargin,
						(int)(5*AppConst.X_DENSITY),
						(int)(262*AppConst.X_DENSITY),
						(int)(5*AppConst.X_DENSITY) + (int)(612*AppConst.X_DENSITY)/20);
			}
		}
		catch (Exception e){
			// A failure leaves the field null so a later onResume retries.
			bannerContainer = null;
		}
	}

	public ViewGroup getBannerContainer() {
		return bannerContainer;
	}

	
	/**
	 * Full-screen container whose ImageView is the white or black mask used by setWhiteMask and
	 * setBlackMask; it starts hidden.
	 */
	private void addInterAdContainer() {
		if(interAdContainer!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				interAdContainer = new RelativeLayout(this);
				interAdContainer.setVisibility(View.GONE);
				ivSplash = new ImageView(this);
				RelativeLayout.LayoutParams ivLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				ivSplash.setScaleType(ImageView.ScaleType.FIT_XY);
				interAdContainer.addView(ivSplash,ivLayout);
				FrameLayout.LayoutParams interAdLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				interAdLayout.gravity = Gravity.CENTER;
				((FrameLayout) contentView).addView(interAdContainer,interAdLayout);
				interAdContainer.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		catch (Exception e){
			interAdContainer = null;
		}
	}
	/**
	 * Centered and sized to the shorter by the longer visual screen side; it stays hidden until a
	 * draw video ad uses it, and isPlayingDrawAD checks its visibility.
	 */
	private void addDrawVideoAdContainer() {
		if(drawVideoAdContainer!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				drawVideoAdContainer = new RelativeLayout(this);
				drawVideoAdContainer.setVisibility(View.GONE);

				FrameLayout.LayoutParams interAdLayout = new FrameLayout.LayoutParams(Utils.getSmallerScreenVisualSize(), Utils.getBiggerScreenVisualSize());
				interAdLayout.gravity = Gravity.CENTER;
				((FrameLayout) contentView).addView(drawVideoAdContainer,interAdLayout);
				drawVideoAdContainer.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		catch (Exception e){
			drawVideoAdContainer = null;
		}
	}

	/**
	 * With isCreate false it returns null until the web view has been attached once.
	 */
	public MainSceneWebView getWebviewContainer(boolean isCreate){
		if(isCreate) {
			addWebviewContainer();
		}
		return mainSceneWebView;
	}

	/**
	 * The view from MainSceneWebView.getInstance is attached INVISIBLE, so lifecycle, result and
	 * back-key forwarding act on it only once isVisible returns true.
	 */
	private void addWebviewContainer() {
		if(mainSceneWebView!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				mainSceneWebView = MainSceneWebView.getInstance(this);
				mainSceneWebView.getParentView().setVisibility(View.INVISIBLE);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				layout.gravity = Gravity.CENTER;
				((FrameLayout) contentView).addView(mainSceneWebView.getParentView(),layout);
				mainSceneWebView.getParentView().setBackgroundColor(Color.TRANSPARENT);
			}
		}
		catch (Exception e){
			mainSceneWebView = null;
		}
	}
	
	/**
	 * Debug-only overlay that needs both LogUtil.DEBUG and LOG_DEBUG; it starts message 48, which
	 * then updates the text every second.
	 */
	private void addStayTimeView() {
		if(!LogUtil.DEBUG||!LogUtil.LOG_DEBUG) {
			return;
		}
		if(tv_stayTime!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				tv_stayTime = new TextView(this);
				tv_stayTime.setTextColor(0xaaff0000);
				tv_stayTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
				FrameLayout.LayoutParams tv_stayTimeLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				tv_stayTimeLayout.gravity = Gravity.LEFT|Gravity.BOTTOM;
				((FrameLayout) contentView).addView(tv_stayTime,tv_stayTimeLayout);
				
				Utils.sendEmptyMessageDelayed(mainHandler,48,1000);
			}
		}
		catch (Exception e){
			tv_stayTime = null;
		}
	}
	
	/**
	 * Touches the view directly, so it belongs on the UI thread; the OnGlThread variant below
	 * posts the same call to the UI thread instead.
	 */
	public static void bringStayTimeViewToFront() {
		if(!LogUtil.DEBUG||!LogUtil.LOG_DEBUG) {
			return;
		}
		if(instance!=null&&instance.tv_stayTime!=null) {
			instance.tv_stayTime.bringToFront();
		}	
	}
	public static void bringStayTimeViewToFrontOnGlThread() {
		if(!LogUtil.DEBUG||!LogUtil.LOG_DEBUG) {
			return;
		}
		if(instance!=null&&instance.tv_stayTime!=null){
			instance.runOnUiThread(()-> {
				instance.tv_stayTime.bringToFront();
			});
		}
	}

	/**
	 * Portrait tip panel, with addPermissionTipsContainerH as the landscape twin; each is inflated
	 * once from its layout, starts hidden, and keeps its title and memo views for
	 * showPermissionTipsContainer.
	 */
	private void addPermissionTipsContainer() {
		if(!Utils.isOrientationPortrait(this)){
			return;
		}
		if(permissionTipsContainer!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				permissionTipsContainer = LayoutInflater.from(this).inflate(R.layout.layout_permission_tips, null);
				permissionTipsContainer.setVisibility(View.GONE);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				((FrameLayout) contentView).addView(permissionTipsContainer,layout);
				permissionTipsContainer.setBackgroundColor(Color.TRANSPARENT);

				tv_prompt_title = permissionTipsContainer.findViewById(R.id.tv_prompt_title);
				tv_prompt_memo = permissionTipsContainer.findViewById(R.id.tv_prompt_memo);
			}
		}
		catch (Exception e){
			permissionTipsContainer = null;
		}
	}
	private void addPermissionTipsContainerH() {
		if (Utils.isOrientationPortrait(this)) {
			return;
		}
		if (permissionTipsContainer_h != null) return;
		try {
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if (contentView instanceof FrameLayout) {
				permissionTipsContainer_h = LayoutInflater.from(this).inflate(R.layout.layout_permission_tips_h, null);
				permissionTipsContainer_h.setVisibility(View.GONE);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				((FrameLayout) contentView).addView(permissionTipsContainer_h, layout);
				permissionTipsContainer_h.setBackgroundColor(Color.TRANSPARENT);

				tv_prompt_title_h = permissionTipsContainer_h.findViewById(R.id.tv_prompt_title);
				tv_prompt_memo_h = permissionTipsContainer_h.findViewById(R.id.tv_prompt_memo);
			}
		} catch (Exception e) {
			permissionTipsContainer_h = null;
		}
	}
	/**
	 * Shows the panel for the current orientation and hides the other; a panel never built, for
	 * example after a rotation since creation, leaves nothing visible.
	 */
	private void showPermissionTipsContainer(String title,String memo){
		hidePermissionTipsContainer();
		if(Utils.isOrientationPortrait(this)) {
			if (permissionTipsContainer != null) {
				permissionTipsContainer.setVisibility(View.VISIBLE);
				tv_prompt_title.setText(title);
				tv_prompt_memo.setText(memo);
			}
			if (permissionTipsContainer_h != null) {
				permissionTipsContainer_h.setVisibility(View.GONE);
			}
		}else{
			if (permissionTipsContainer != null) {
				permissionTipsContainer.setVisibility(View.GONE);
			}
			if (permissionTipsContainer_h != null) {
				permissionTipsContainer_h.setVisibility(View.VISIBLE);
				tv_prompt_title_h.setText(title);
				tv_prompt_memo_h.setText(memo);
			}
		}
	}
	private void hidePermissionTipsContainer(){
		if(permissionTipsContainer!=null){
			permissionTipsContainer.setVisibility(View.GONE);
		}
		if(permissionTipsContainer_h!=null){
			permissionTipsContainer_h.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A pending message 32 is replaced so only the latest delay counts; when it fires,
	 * handleMessage hides the white mask at once.
	 */
	public static void sendRemoveWhiteBgmsg(long delayTime) {
		try{
			if(instance!=null) {
				if(instance.mainHandler.hasMessages(32)) {
					instance.mainHandler.removeMessages(32);
				}
				instance.mainHandler.sendEmptyMessageDelayed(32,delayTime);
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
	}
	public static void cancelRemoveWhiteBgmsg() {
		try{
			if(instance!=null&&instance.mainHandler.hasMessages(32)) {
				instance.mainHandler.removeMessages(32);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
	}

	
	public static void cancelCheckStartSoundmsg() {
		try{
			if(instance!=null&&instance.mainHandler.hasMessages(46)) {
				instance.mainHandler.removeMessages(46);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
	}

	public static void setWhiteMask(boolean showMask, long delMil, String tag) {
		try{
			LogUtil.i("XBL_ADVERT",tag+" setWhiteMask--->visible:"+showMask+",isNeedShowAd:"+Utils.isNeedShowAd()+",interAdContainer==null:"+(instance.interAdContainer==null));
			// The mask is shown only while ads are needed; it is lifted whenever the ad container exists.
			if(instance!=null&&(!showMask||Utils.isNeedShowAd())&&instance.interAdContainer!=null){
				// Showing puts the white image into the inter-ad container. Hiding with delMil
				// below 1 acts now, otherwise later on mainHandler: delMil 0 hides at once, delMil
				// 300 hides 300 ms later.
				if(showMask) {
					instance.interAdContainer.setVisibility(View.VISIBLE);
					instance.ivSplash.setImageResource(R.drawable.white);
				}else{
					if(instance.mainHandler!=null) {
						if (delMil < 1) {
							LogUtil.i("XBL_ADVERT",tag+" setWhiteMask--->2");
							instance.interAdContainer.setVisibility(View.GONE);
							instance.ivSplash.setImageResource(R.color.transparent);
						}else{
							instance.mainHandler.postDelayed(()-> {
								LogUtil.i("XBL_ADVERT",tag+" setWhiteMask--->3");
								instance.interAdContainer.setVisibility(View.GONE);
								instance.ivSplash.setImageResource(R.color.transparent);
							}, delMil);
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Swaps the mask image to black only after an advert was ever shown; visibility is left
	 * unchanged.
	 */
	public static void setBlackMask() {
		try{
			LogUtil.i("XBL_ADVERT","setBlackMask--->");
			if(instance!=null&&AdvertConst.everShowAdvert&&instance.interAdContainer!=null){
				instance.ivSplash.setImageResource(R.color.black);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public RelativeLayout getDrawVideoAdContainer() {
		return drawVideoAdContainer;
	}

	public RelativeLayout getInterAdContainer() {
		return interAdContainer;
	}

	/**
	 * On the UI thread: needs a positive lastPlaySpiritCycle and uses the last bead in
	 * spiritBeadList, shown only when its total is above 0.
	 */
	public static void showSpiritFloatView(){
		LogUtil.i("XBL_BASE","Norvomex spirit-bead-log showSpiritFloatView--->");
		execOnUiThread(() -> {
			if(AppConst.lastPlaySpiritCycle>0) {
				SpiritBead spiritBead = null;
				if(AppConst.spiritBeadList!=null&&AppConst.spiritBeadList.size()>0) {
					spiritBead = AppConst.spiritBeadList.get(AppConst.spiritBeadList.size() - 1);
				}
				if(spiritBead!=null&&spiritBead.getTotal()>0) {
					FloatView.getInstance(instance,instance.getCocosFragment()).show(spiritBead);
				}
			}
		});
	}
	public static void stopSpiritFloatView(){
		LogUtil.i("XBL_BASE","Norvomex spirit-bead-log stopSpiritFloatView--->");
		execOnUiThread(() -> {
			if (FloatView.containsKey(instance)) {
				FloatView.stop(instance,false);
			}
		});
	}

	/**
	 * The dialog cannot be cancelled by the user or by touching outside. Each call re-arms message
	 * 30 for 10 s, which handleMessage treats as a reward-video timeout unless
	 * dismissLoadingDialog removes it first.
	 */
	public static void showLoadingDialog(){
		LogUtil.i("XBL_BASE","showLoadingDialog--->");
		if(instance==null){
			return;
		}
		if (instance.loadingDialog == null) {
			instance.loadingDialog = NetRequestDialog.createDialogWithoutMsg(instance);
		}
		instance.loadingDialog.setDismissEnabled(false)
				.setCanceledOnTouchOutside(false);
		if(!instance.loadingDialog.isShowing())
			instance.loadingDialog.show();
		if(instance.mainHandler!=null) {
			if (instance.mainHandler.hasMessages(30)) {
				instance.mainHandler.removeMessages(30);
			}
			instance.mainHandler.sendEmptyMessageDelayed(30, 10 * 1000);
		}
	}
	public static void dismissLoadingDialog(){
		LogUtil.i("XBL_BASE","dismissLoadingDialog--->");
		if(instance==null){
			return;
		}
		if (instance.loadingDialog != null && instance.loadingDialog.isShowing()) {
			instance.loadingDialog.dismiss();
		}
		if(instance.mainHandler!=null&&instance.mainHandler.hasMessages(30)){
			instance.mainHandler.removeMessages(30);
		}
	}

	/**
	 * With needConsiderExeOnce true, as from onResume, nothing happens once a list was set. On the
	 * GL thread an empty uclist changes nothing; a non-empty one sets the flag and is passed with
	 * isNewUser false.
	 */
	public static void setNewErjiInfoOnGlThread(boolean needConsiderExeOnce) {
		LogUtil.i("XBL_BASE","setNewErjiInfoOnGlThread--->thread:"+Thread.currentThread().getName()+",needConsiderExeOnce:"+needConsiderExeOnce+",isMenuinfoSetOnce:"+isMenuinfoSetOnce+",mypid:"+Process.myPid());
		if(needConsiderExeOnce&&isMenuinfoSetOnce){
			return;
		}
		execOnGLThread(new Runnable() {
			
			@Override
			public void run() {	
				
				String uclist = Settings.uclist;
				if (!TextUtils.isEmpty(uclist)) {
					isMenuinfoSetOnce = true;
				}
				LogUtil.i("XBL_BASE","setNewErjiInfoOnGlThread--->thread:"+Thread.currentThread().getName()+",setNewUserBuyListInfo and setNewMenuInfoAll--->isMenuinfoSetOnce:"+isMenuinfoSetOnce+",mypid:"+Process.myPid());
				if (!TextUtils.isEmpty(uclist)) {
					setNewUserBuyListInfo(uclist,false);
				}
				
			}
		});
	}

	/**
	 * execOnGLThreadDelay.
	 *
	 * @param runnable .
	 * @param delayInMillis .
	 * @return .
	 */
	public static boolean execOnGLThreadDelay(final Runnable runnable, final long delayInMillis) {
		// The delay runs on mainHandler and the runnable then moves to the GL thread, so both an
		// instance and a GL view are needed; false means nothing was scheduled.
		if (instance != null) {
			if (instance.glSurfaceView == null) {
				return false;
			}
			if (instance.mainHandler != null) {
				instance.mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						instance.runOnGLThread(runnable);
					}
				}, delayInMillis);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * execOnGLThread.
	 *
	 * @param runnable .
	 * @return .
	 */
	public static boolean execOnGLThread(final Runnable runnable) {
		// False when there is no instance or its GL view does not exist yet, and the runnable is
		// then dropped; the OnGlThread wrappers in this class ignore this result.
		if (instance != null) {
			if (instance.glSurfaceView == null) {
				return false;
			}
			instance.runOnGLThread(runnable);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * execOnUiThread.
	 *
	 * @param runnable .
	 */
	public static void execOnUiThread(final Runnable runnable) {
        // Without an instance the runnable is silently dropped.
        if (instance != null) {
            instance.runOnUiThread(runnable);
        }
    }

	/**
	 * destroySensorManager.
	 */
	private void destroySensorManager() {
		// With the manager nulled, message 34 registers nothing again unless
		// AdvertConst.needOpenGyroscope makes it fetch a new one.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	/**
	 * Example: type 3, id 12 and enterType 1 open popup 5 with the query
	 * ?as=12&type=3&enterType=1.
	 */
	private class ShowBuyAllDialog implements Runnable {
		private int type;
		private String id;
		private int enterType;

		public ShowBuyAllDialog(int addType, String allId, int nEnterType) {
			type = addType;
			id = allId;
			enterType = nEnterType;
		}

		@Override
		public void run() {
			AppConst.resetCallType();
			PopwinUtil.showPopwinAD(Norvomex.this, 5, "?as=" + id + "&type=" + type + "&enterType=" + enterType);
		}
	}

	/**
	 * startSetHead.
	 */
	public static void startSetHead() {
        // Opening the head page with onlyPauseActivity and isAutoRecoverBySound set makes the next
        // onPause skip the full Cocos pause; nextGlSignalType 1 resets the scene on return.
        execOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConst.nextGlSignalType = 1;
				instance.isAutoRecoverBySound = true;
				instance.onlyPauseActivity = true;
				Intent intent = new Intent(instance, SetHeadActivity.class);
		        instance.startActivity(intent);
				onCocosTongJiOnGlThread("touxiang", "touxiangview2");
			}
        });
    }

    @Override
    protected void onPause() {
		LogUtil.i("XBL_ADVERT", "start-check Norvomex onPause start--->onlyPauseActivity:" + onlyPauseActivity);
		onForegroundState = false;

        // The full super.onPause runs only when onlyPauseActivity is false and either the login
        // guide is on top or platformStartStatus is "3"; otherwise only the activity part pauses.
        if (onlyPauseActivity || (!AppConst.isGuideLoginUiOnTop && !"3".equals(AdvertConst.platformStartStatus))) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex onPause start--->call onPauseOnlyActivity()");
			onPauseOnlyActivity();
		} else {
			super.onPause();
		}

        StatService.onPause(this);
        // On certain devices and one factory value, when a foreign activity is on top, a matching
        // channel kills the process unless that top activity belongs to one exempt package.
        if ((Utils.isDushulangDevice() || Settings.factory.equals("xiaotiancai")) && !isRunningForeground()) {
            String topName = getTopActivityName(this);
            if ("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL) && topName.indexOf("com.xtc.health") == -1) {
                killProcessArbitrary(false);
            }
        }

		if (mainSceneWebView != null && mainSceneWebView.isVisible()) {
			mainSceneWebView.onPause();
		}
		LogUtil.i("XBL_ADVERT", "start-check Norvomex onPause end--->");
    }

    /**
     * coverThemePatchEndOnGlThread.
     *
     * @param themeID .
     */
    public static void coverThemePatchEndOnGlThread(final String themeID) {
        execOnGLThread(new Runnable() {
            public void run() {
                coverThemePatchEnd(themeID);
            }
        });
    }

	/**
	 * onCocosTongJiOnGlThread.
	 *
	 * @param eventType 事件类型
	 * @param eventName 点击名称
	 */
	public static void onCocosTongJiOnGlThread(final String eventType, final String eventName) {
		LogUtil.i("XBL_BASE", "onCocosTongJiOnGlThread--->eventType:" + eventType + ",eventName:" + eventName);
		execOnGLThread(new Runnable(){
			public void run() {
				onCocosTongJi(eventType, eventName);
			}
		});
	}

	/**
	 * onYouBanTongJiOnGlThread.
	 *
	 * @param eventType 事件类型
	 * @param eventName 点击名称
	 */
	public static void onYouBanTongJiOnGlThread(final String eventType, final String eventName) {
		execOnGLThread(new Runnable(){
			public void run() {
				onYouBanTongJi(eventType, eventName);
			}
		});
	}

	// Vibrate Control.
	public static void startVibrate(int time, boolean infinite) {
		try {
			if (instance != null) {
				if (time <= 0) {
					return;
				}
				// The pattern alternates off and on times and repeats from index 2. Infinite: 1000
				// ms on, then 1000 off and 1000 on repeated. Otherwise 500 on, then 0 off and 500
				// on repeated, so it vibrates without a break. Message 11 stops it after time ms;
				// time 0 or less does nothing.
				long[] pattern = {0, infinite ? 1000 : 500, infinite ? 1000 : 0, infinite ? 1000 : 500};
				Vibrator vibrator = (Vibrator) Utils.getApplicationContext(instance).getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(pattern, 2);
				if (instance.mainHandler != null) {
					instance.mainHandler.removeMessages(11);
					instance.mainHandler.sendEmptyMessageDelayed(11, time);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels the vibration and removes the pending stop message 11.
	 */
	public static void stopVibrate() {
		try {
			if (instance != null) {
				Vibrator vibrator = (Vibrator) Utils.getApplicationContext(instance).getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.cancel();
				if (instance.mainHandler != null) {
					instance.mainHandler.removeMessages(11);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * stop.
	 */
	public void stop() {
		LogUtil.i("XBL_BASE", "Norvomex SoundUtil stop--->");
		SoundUtil.getInstance().stop();
	}

	/**
	 * statisticsBaidu.
	 *
	 * @param touchEvent 点击名
	 * @param touchName 点击位置
	 */
	public static void statisticsBaidu(final String touchEvent, final String touchName) {
		LogUtil.i("XBL_BASE", "statisticsBaidu touchEvent:" + touchEvent + ",touchName:" + touchName);

		// StatService gets the event only with its switch on and a context set; statisticsUmeng
		// below is called in both cases.
		if (mContext != null && LogUtil.BD_STAT_SWITCH) {
			StatService.onEvent(mContext, touchEvent, touchName, 1);
		}

		statisticsUmeng(touchEvent, touchName);
	}
	
	/**
	 * statisticsBaiduWithDebugLog.
	 *
	 * @param touchEvent .
	 * @param touchName .
	 */
	public static void statisticsBaiduWithDebugLog(final String touchEvent, final String touchName) {
		LogUtil.i("XBL_BASE", "statisticsBaiduWithDebugLog touchEvent:" + touchEvent + ",touchName:" + touchName);

		if (mContext != null) {
			if (LogUtil.BD_STAT_SWITCH) {
				StatService.onEvent(mContext, touchEvent, touchName, 1);
			}

			// In DEBUG builds the same event also goes to the native onYouBanTongJi on the GL
			// thread, but only while mContext is set.
			if (LogUtil.DEBUG) {
				onYouBanTongJiOnGlThread(touchEvent, touchName); //调试时同时记录统计
			}
		}

		statisticsUmeng(touchEvent, touchName);
	}
	
	/**
	 * statisticsUmeng.
	 *
	 * @param touchEvent .
	 * @param touchName .
	 */
	public static void statisticsUmeng(final String touchEvent, final String touchName) {
		LogUtil.i("XBL_BASE", (touchEvent.contains("527") ? "start-check 527 " : "") + "statisticsUmeng touchEvent:" + touchEvent + ",touchName:" + touchName + ",mContext==null:" + (mContext == null) + (touchEvent.contains("527") && LogUtil.LOG_DEBUG ? (",isVip:" + Utils.isVip() + ",addTime:"+Settings.getNowtime("yyyy-MM-dd HH:mm:ss", (Settings.addTime*1000L))) : ""));

		// An empty event or name is not sent to MobclickAgent.
		if (TextUtils.isEmpty(touchEvent) || TextUtils.isEmpty(touchName)) {
		    return;
		}

		if (mContext == null) {
			MobclickAgent.onEvent(BaseApplication.INSTANCE, touchEvent, touchName);
		} else {
			MobclickAgent.onEvent(mContext, touchEvent, touchName);
		}
	}
	
	/**
	 * statisticsBaidu.
	 *
	 * @param eventId .
	 * @param label .
	 * @param contentMap .
	 */
	public static void statisticsBaidu(String eventId, String label, Map<String, String> contentMap) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
            StatService.onEvent(mContext, eventId, label, 1, contentMap);
        }
	}
	
	/**
	 * statisticsBaidu.
	 *
	 * @param eventId .
	 * @param label .
	 * @param contentMap .
	 * @param count .
	 */
	public static void statisticsBaidu(String eventId, String label, Map<String, String> contentMap, int count) {
		// count is passed as the duration argument of onEventDuration.
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventDuration(mContext, eventId, label, count, contentMap);
		}
	}
	
	/**
	 * statisticsBaiduStart.
	 *
	 * @param eventId .
	 * @param label .
	 */
	public static void statisticsBaiduStart(String eventId, String label) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventStart(mContext, eventId, label);
		}
	}
	
	/**
	 * statisticsBaiduEnd.
	 *
	 * @param eventId .
	 * @param label .
	 */
	public static void statisticsBaiduEnd(String eventId, String label) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventEnd(mContext, eventId, label);
		}
	}
	
	/**
	 * statisticsBaiduDuration.
	 *
	 * @param eventId .
	 * @param label .
	 * @param duration .
	 */
	public static void statisticsBaiduDuration(String eventId, String label, int duration) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventDuration(mContext, eventId, label, duration);
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		super.setRequestedOrientation(requestedOrientation);
		LogUtil.i("XBL_BASE", "start-check Norvomex screen-orientation-change setRequestedOrientation--->wantOrientation:" + (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
	}
	
	/**
	 * readDeviceRealSize.
	 */
	private void readDeviceRealSize() {
		// For two manufacturer strings the real display metrics are used and passed to
		// Utils.refreshScreenRealSize; other devices use Utils' visual sizes. The scene gets cmd
		// 28 with the short side as width and the long side as height, so 1080 x 2340 sends width
		// 1080 and height 2340 in either orientation.
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		if ("seewo".equalsIgnoreCase(Utils.getDeviceManufacturer()) || "eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer())) {
			getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			screenBigSideSize = Math.max(dm.widthPixels, dm.heightPixels);
			screenLittleSideSize = Math.min(dm.widthPixels, dm.heightPixels);
			Utils.refreshScreenRealSize(screenLittleSideSize, screenBigSideSize);
		} else {
			// 大屏幕尺寸
			screenBigSideSize = Utils.getBiggerScreenVisualSize();
			// 小屏幕尺寸
			screenLittleSideSize = Utils.getSmallerScreenVisualSize();
		}

		final int fScreenWidth = screenLittleSideSize;
		final int fScreenHeight = screenBigSideSize;
		JavaUtil.transValueToCocosOnGlThread("{"
				+ "\"cmd\":" + 28 + ","
				+ "\"ori\":" + getRequestedOrientation() + ","
						+ "\"width\":" + fScreenWidth + ","
								+ "\"height\":" + fScreenHeight
										+ "}");

		LogUtil.i("XBL_PAY", "Norvomex readDeviceRealSize--->screenBigSideSize:" + screenBigSideSize
				+ ",screenLittleSideSize:" + screenLittleSideSize);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The size is re-sent only while no other page (BaseActivity) is open; the new orientation
		// then updates isPortraitBeforEnterOtherPage and Settings.isNeedShowHorizen, and an open
		// float view is laid out again.
		if (!BaseActivity.hasActivity()) {
			readDeviceRealSize();
		}

        int orientation = getResources().getConfiguration().orientation;
		AppConst.isPortraitBeforEnterOtherPage = orientation == Configuration.ORIENTATION_PORTRAIT;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.i("XBL_BASE", "start-check Norvomex screen-orientation-change onConfigurationChanged ORIENTATION_LANDSCAPE--->");

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogUtil.i("XBL_BASE", "start-check Norvomex screen-orientation-change onConfigurationChanged ORIENTATION_PORTRAIT--->");
		}
		if (FloatView.containsKey(this)) {
			FloatView.getInstance(this, getCocosFragment()).requestLayout();
		}

        Settings.isNeedShowHorizen = orientation == Configuration.ORIENTATION_LANDSCAPE;
        LogUtil.i("TOPONADMANAGER","屏幕旋转了--onConfigurationChanged--isNeedShowHorizen:"+Settings.isNeedShowHorizen);
	}

	//hideNavigation.
	public void hideNavigation() {
		LogUtil.i("XBL_STARTUP", "start-check Norvomex hideNavigation--->");
		try {
			WindowManager.LayoutParams l =getWindow().getAttributes();
			int statusbar = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			// Assigns the flag instead of adding it, so systemUiVisibility ends up holding only
			// SYSTEM_UI_FLAG_HIDE_NAVIGATION; errors are ignored.
			l.systemUiVisibility =statusbar;	
			getWindow().setAttributes(l);
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * startSetting.
	 *
	 * @param requestCode .
	 * @param nEnterType .
	 */
	public void startSetting(final int requestCode, final int nEnterType) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConst.nextGlSignalType = 1;

				// 广告调试模式下只执行对应的广告测试，不打开页面
				boolean isExecuteOk = true;
				// With LogUtil.ADVERT_DEBUG above 0, values 1 to 11 run an ad or push test instead
				// of opening a page; values without a branch, and 4 when the device check fails,
				// fall back to opening the page.
				if (LogUtil.ADVERT_DEBUG > 0) {
					isExecuteOk = false;
					if (LogUtil.ADVERT_DEBUG == 1) {
						AdvertConst.startUMSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 2) {
						AdvertConst.startGDTSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 3) {
						AdvertConst.startBDSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 4 && Utils.isOppoDevice()) {
						ToponConst.init(true);
						if (ToponInterAutoAdManager.getInstance(Norvomex.instance).getAdReadyStatus()==1){
							ToponInterAutoAdManager.getInstance(Norvomex.instance).startShowAd(2,1);
						}
					} else if (LogUtil.ADVERT_DEBUG == 5) {
					    AdvertConst.startTTSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 6) {
						BaseAdView.testAllBanners();
					} else if (LogUtil.ADVERT_DEBUG == 7) {
					    AdvertConst.requestJingdongSplashAd(false, "YOUR_JD_AD_ID", "YOUR_JD_AD_ID", 0, "", "", 5000);
					} else if (LogUtil.ADVERT_DEBUG == 8) {
						if (LogUtil.DEBUG) {
							ToponConst.init(true);
						} else {
							ToponConst.init(false);
						}
						if (ToponInterAutoAdManager.getInstance(Norvomex.instance).getAdReadyStatus()==1){
							ToponInterAutoAdManager.getInstance(Norvomex.instance).startShowAd(2,1);
						}
					} else if (LogUtil.ADVERT_DEBUG == 9) {
						AdvertConst.startBAYESSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 10) {
						AdvertConst.startKSSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 11) {
						NotifyPushUtil.prePopNotification(Norvomex.this, "{\"title\":\"会员限量免费送，惊喜等你拿45\",\"content\":\"限量666个!示例英语APP@你，打开APP领属于你的44......\",\"url\":\"https://app.example/app/school/index?from=gs\",\"action\":\"bag\",\"pushId\":\"P801\",\"bagType\":\"1\",\"bagId\":\"18\",\"icon\":\"https://i-1.lanrentuku.com/2020/9/4/fea79a43-2125-4b31-ae55-31a5b5ddd04d.png\"}", "GT_0807_db9bd1a7fd2365b46f87c049bb681d44", "1000");
					} else if (LogUtil.ADVERT_DEBUG == 4 && Utils.isOppoDevice()) {
						((JavaUtil) JavaUtil.getInstance()).startShowAdvert(6, "");
					} else {
						isExecuteOk = true;
					}
				}

				// Only requestCode 0, 1 and 2 build an intent: 0 opens settings when logged in or
				// login with guidetype 8; 1 opens login with guidetype 2; 2 opens the baby page
				// when logged in, marking the nickname guide as clicked, or login with guidetype
				// 2.
				if (isExecuteOk) {
					AppConst.resetCallType();
					vipBuyOpenStatOnGlThread();
					Intent inte = null;
					if (requestCode == 0) {
						if (Settings.login) {
							inte = new Intent(Cocos2dxActivity.getContext(), SettingActivity.class);
						} else {
							inte = new Intent(Cocos2dxActivity.getContext(), LoginActivity.class);
							inte.putExtra("guidetype", 8);
						}
						inte.putExtra("nEnterType", nEnterType);
					} else if (requestCode == 1) {
						inte = new Intent(Cocos2dxActivity.getContext(), LoginActivity.class);
						inte.putExtra("guidetype", 2);
					} else if (requestCode == 2) {
						if (Settings.login) {
							inte = new Intent(Cocos2dxActivity.getContext(), MyBabyActivity.class);
							if (!Utils.isNickguidepicClicked()) {
								Utils.setNickguidepicClicked(true);
							}
							inte.putExtra("guidefromLogin", true);
						} else {
							inte = new Intent(Cocos2dxActivity.getContext(), LoginActivity.class);
							inte.putExtra("nEnterType", nEnterType);
							inte.putExtra("guidetype", 2);
						}
					}
					startActivity(inte);
				}
			}
		});
	}

	/**
	 * closeNickSetDialog.
	 *
	 * @param invokeBackBtn .
	 */
	public static void closeNickSetDialog(final boolean invokeBackBtn) {
		if (instance != null
				&& instance.mNicksetWin != null && !instance.mNicksetWin.isDismissed()) {
			// With invokeBackBtn true the dismissal is posted to the UI thread, otherwise it
			// happens on the calling thread; both clear the field so the window is not reused.
			if (invokeBackBtn) {
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        instance.mNicksetWin.forceDismiss();
                        instance.mNicksetWin = null;
                    }
                });
			} else {
				instance.mNicksetWin.forceDismiss();
				instance.mNicksetWin = null;
			}
		}
	}

	/**
	 * startNoviceguideOnUiThread.
	 *
	 * @param openTypeValue .
	 */
	public void startNoviceguideOnUiThread(final int openTypeValue) {
		this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// 0 replaces any open nickname window with a new one; 1 and 2 show its gender or
				// birth part only while one is open; 4 shows the privacy page and closes the
				// window at once, 5 closes it 500 ms later. Other values do nothing.
				if (openTypeValue == 0) {
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.dismiss();
					}
					mNicksetWin = null;
					mNicksetWin = new NicksetPopupWindow(Norvomex.this);
					mNicksetWin.showNicksetDialog();
					onCocosTongJiOnGlThread("showdialog","showdialog");
					onCocosTongJiOnGlThread("daofen", "new_nickname");
				} else if (openTypeValue == 1) {
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.displayGenderPart();
					}
				} else if (openTypeValue == 2) {
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.displayBirthPath();
					}
				} else if (openTypeValue == 4) {
                    Utils.startShowPrivacy(Norvomex.this);
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.closeSelf(true);
						onCocosTongJiOnGlThread("daofen", "follow_tips");
					}
				} else if (openTypeValue == 5) {
                    Utils.startShowPrivacy(Norvomex.this);
					if (mainHandler != null) {
						mainHandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
									mNicksetWin.closeSelf(true);
								}
							}
						}, 500L);
					}
				}
			}
		});
	}

	/**
	 * startHailuowu.
	 */
	public void startHailuowu() {
		this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				if (mBaseApplication.hasHailuoNewsflag()) {
					mBaseApplication.removeHailuoNewsflag();
				}
				PopwinUtil.showPopwinAD(Norvomex.this, 2);
			}
		});
	}

	/**
	 * startShowBuyAllView.
	 *
	 * @param addType .
	 * @param allId .
	 * @param nEnterType .
	 */
	public void startShowBuyAllView(int addType, String allId, int nEnterType) {
		this.runOnUiThread(new ShowBuyAllDialog(addType, allId, nEnterType));
	}
	/**
	 * ShowBuyAllDialog2 receives jsonData as its pkg, tefan as its enterType and version as its
	 * customParams.
	 */
	public void startShowBuyAllView2(final int nType, final String id, final String jsonData, final int tefan, final String version) {
		this.runOnUiThread(new ShowBuyAllDialog2(nType, id, jsonData, tefan, version));
	}

	public void startShowWeiXinDaoFenView() {
		AppConst.wx_subscribe_transaction = "-1";
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					
					AppConst.resetCallType();
					Norvomex.onCocosTongJiOnGlThread("wxdaofen", "xtInto");
					PopwinUtil.showWxattentionDialog(Norvomex.this, 2);
				} catch (Exception e) {

				}
			}
		});
	}

	public void startShowXueTangJieShaoView() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					
					AppConst.resetCallType();
					PopwinUtil.showPopwinAD(Norvomex.this, 8);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * The intent is built on the calling thread; the launch and the pause flags happen on the UI
	 * thread, and nextGlSignalType 1 resets the scene on return.
	 */
	public void startShowQunaShopView(final int type, final String id, final int enterPage) {
		Intent intent = new Intent();
		intent.setClass(Norvomex.this, ActivityUtil.getXuetangWebActivityClass());
		intent.putExtra("nEnterType", enterPage);
		intent.putExtra("startUrl", LogUtil.H5_PROTOCOL + "://mall.example/shop/index");
		intent.putExtra("pagetype", 6);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("isFromErjiPopwin", true);
		AppConst.nextGlSignalType = 1;
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					
					AppConst.resetCallType();
					onlyPauseActivity = true;
					isAutoRecoverBySound = true;
					Norvomex.this.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
	}

	public void startShowNotBuyView(int type, String id, int openActivity) {
		/* 发送统计消息 */
		ApiRequests.ejitemClickStat(this, type, id);
		// activate_url comes from the app string type_id and the target URL from tgurl_type_id,
		// falling back to the content's webview_url; without either the scene is reset to the main
		// view and nothing opens.
		String activate_url = Utils.getAppStringinfo(type + "_" + id);
		String url = Utils.getAppStringinfo("tgurl_" + type + "_" + id);
		if (TextUtils.isEmpty(url) || url == null) {
			ContentVo contentVo = mBaseApplication.getContentVo(type, id);
			if (contentVo == null) {
				Norvomex.resetXbltoMainViewOnGlThread();
				return;
			}
			url = contentVo.webview_url;
			if (TextUtils.isEmpty(url)) {
				Norvomex.resetXbltoMainViewOnGlThread();
				return;
			}
		}
		// openActivity 1 rewrites the markers: a URL with from=ej&urltag=abc becomes
		// from=sleep&urltag=sleepabc.
		if (openActivity == 1) {
			url = url.replace("from=ej", "from=sleep");
			url = url.replace("urltag=", "urltag=sleep");
		}
		ShowNotBuyDialog mShowNotBuyDialog = new ShowNotBuyDialog(activate_url, url, openActivity);
		this.runOnUiThread(mShowNotBuyDialog);
		// For openActivity 2 the caller then waits in checkTimeout until the dialog has been shown
		// for about 290 ms, or about 3.5 s at most.
		if (openActivity == 2) {
			mShowNotBuyDialog.checkTimeout();
		}

	}

	public boolean startShowCoinBuyView(int coins, String sId, int nEnterType) {
		// The window opens only for coins from 0 up to a balance of at least 1. Example: balance
		// 20 accepts 0 to 20 and rejects 30; balance 0 rejects everything.
		if (coins >= 0 && Settings.coins >= 1L && coins <= Settings.coins) {
			this.runOnUiThread(new ShowCoinBuyViewRunnable(coins, sId, nEnterType));
			return true;
		}
		return false;
	}

	public static void dismissCoinBuyView() {
		if (instance != null && instance.mCoinpayWin != null && !instance.mCoinpayWin.isDismissed()) {
			instance.mCoinpayWin.dismiss();
			instance.mCoinpayWin = null;
		}
	}

	public static void dismissUpdateDialog() {
		if (instance != null && instance.updateManager != null) {
			instance.updateManager.dismissUpdateDialog();
		}
	}

	public static void startNorvomex() {
		instance.startActivity(new Intent("android.intent.action.norvomex"));
	}

	public static Object help() {
		return instance;
	}

	public static boolean getSimState() {
		Context context = instance;
		return Utils.hasSimCard(context == null ? BaseApplication.getContext() : context);
	}

	private void initGewuConst() {
		AnimUtil.resources = getResources();
	}

	/**
	 * Maps the receiver callbacks to the codes sent to the scene: 1 for Wi-Fi, 2 for mobile, 0 for
	 * no connection.
	 */
	private void regNetstateChangeReceiver() {
		mNetReceiver = new NetworkChangeReceiver();
		mNetReceiver.setListener(new NetworkChangeReceiver.OnNetworkChangeListener() {

			@Override
			public void onMobile() {
				LogUtil.e("XBL_BASE", "onMobile  onNetStateHadChangeListener(2)--->");
				onNetStateHadChangeListenerOnGlThread(2);
			}

			@Override
			public void onNoConnection() {
				LogUtil.e("XBL_BASE", "onMobile  onNetStateHadChangeListener(0)--->");
				onNetStateHadChangeListenerOnGlThread(0);
			}

			@Override
			public void onWifi() {
				LogUtil.e("XBL_BASE", "onMobile  onNetStateHadChangeListener(2)--->");
				onNetStateHadChangeListenerOnGlThread(1);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetReceiver, filter);
	}

	/**
	 * Example: data package:com.x.y gives com.x.y; a missing or empty data string, or one that is
	 * only the prefix, gives an empty string.
	 */
	private String getPackageName(Intent intent) {
		try {
			String data = intent.getDataString();
			if (data == null || "".equals(data)) {
				return "";
			}
				data = data.replace("package:", "");
			if (data == null || "".equals(data)) {
				return "";
			}
			return data;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	private void setupBroadCast() {
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new MainReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.DATE_CHANGED");
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.TIME_SET");
		// setPriority applies to the whole filter, so its place among the addAction calls does not
		// matter.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.intent.action.USER_PRESENT");
		filter.addAction("CLOCK_TO_KILL_PROCESS");
		filter.addAction("android.intent.action.WALLPAPER_CHANGED");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mBroadcastReceiver, filter);
		// These are the local actions broadcastReceiver branches on; an action missing from this
		// list never reaches its branch.
		String[] intents = new String[] { "RECEIVE_RESET_GLMAINVIEW", "RECEIVE_CHANGE_HEAD",
				"com.norvomex.main.unzipok", "DOWNLOAD_ERJI_LIST_SUCCESS", "DOWNLOAD_ERJI_LIST_FAILURE",
				"RECEIVE_COINS_EXCHANGE", "RECEIVE_WEIXIN_SUBSCRIBE", "COCOS_ENTER_MAINSCENE",
				"LOGIN_SUCCESS", "RECEIVE_PUSH_ONLINE" ,"ACTION_RECEIVE_SPIRIT_BEAD" };
		LocalBroadcast.getLocalBroadcast().registerReceivers(intents, broadcastReceiver);
		regNetstateChangeReceiver();
	}

	/**
	 * API 26 and above go through BannerConst.blockIllegalIntent, older versions through
	 * HookUtil's handler-callback hook.
	 */
	private void setupIntentFilter() {
		if (Build.VERSION.SDK_INT >= 26) {
			BannerConst.blockIllegalIntent();
			return;
		} else {
			new HookUtil().hookHandlerCallback(this);
			return;
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("XBL_STARTUP", "start-check Norvomex onStop--->");
	}

	/**
	 * Does nothing for one factory value or while a kill alarm is pending; otherwise starts the
	 * activity class from ActivityUtil.
	 */
	public void popXblActivityToTop() {
		if (Settings.factory.equals("xiaotiancai"))
			return;
		if (this.hasSetKillProcessAlarm) {
			return;
		}
		displayXblActivity();
	}

	private void displayXblActivity() {
		startActivity(new Intent(this, ActivityUtil.getNorvomexClass()));
	}

	public void restartSound() {
		SoundUtil.getInstance().stop();
	}

	/**
	 * Resets the player held by AppConst's controller and then the one from the
	 * AudioPlayerController singleton; a failure getting the first is ignored.
	 */
	public void pauseSound() {
		AudioPlayer audioPlayer = null;
		try {
			audioPlayer = AppConst.getAudioPlayerController().getAudioPlayer();
		} catch (Exception e) {

		}
		if (audioPlayer != null) {
			audioPlayer.resetMediaPlayer();
		}
		AudioPlayerController controller = AudioPlayerController.getInstance();
		if (controller != null) {
			audioPlayer = controller.getAudioPlayer();
			if (null != audioPlayer) {
				audioPlayer.resetMediaPlayer();
			}
		}
	}

	/**
	 * True when the top task's top activity belongs to one of the packages answering the HOME
	 * intent; any failure, such as an empty task list, gives false.
	 */
	public boolean isHome() {
		boolean isHome = false;
		try {
			ActivityManager mActivityManager = (ActivityManager) Utils.getApplicationContext(this)
					.getSystemService("activity");
			List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			isHome = getHomes().contains(rti.get(0).topActivity.getPackageName());
		} catch (Exception e) {
		}
		return isHome;
	}

	private boolean isCalling() {
		TelephonyManager mTelephonyManager = (TelephonyManager) Utils.getApplicationContext(this)
				.getSystemService("phone");
		// Call state 1 is TelephonyManager.CALL_STATE_RINGING, so only a ringing call counts.
		return mTelephonyManager.getCallState() == 1;
	}

	public int getUnknowOther1() {
		try {
			synchronized (Norvomex.class) {
				// 64 is PackageManager.GET_SIGNATURES; the result matches getSign, or -1 on
				// failure.
				return (mContext.getPackageManager().getPackageInfo(getPackageName(), 64)).signatures[0].hashCode();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	private List<String> getHomes() {
		List<String> names = new ArrayList();
		try {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			synchronized (Norvomex.class) {
				// 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only launchers answering the
				// default category are listed.
				List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 65536);
				for (ResolveInfo ri : resolveInfo) {
					names.add(ri.activityInfo.packageName);
				}
			}
		} catch (Exception e) {
		}
		return names;
	}

	/**
	 * Each receiver field is nulled after unregistering, so a second call, such as onDestroy after
	 * killProcessArbitrary, skips it; the local receiver is unregistered on each call.
	 */
	private void destroyResource() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		if (mNetReceiver != null) {
			mNetReceiver.setListener(null);
			unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
		if (hasSetKillProcessAlarm) {
			killProcessAlarm.cancel(killProcessPi);
			hasSetKillProcessAlarm = false;
			miliSecondsToKillProcess = -1;
		}
	}

	public void killProcessArbitrary(boolean autoStartXbl) {
		LogUtil.i("XBL_MAINUI", "killProcessArbitrary--->");
		AppConst.isPortraitBeforEnterOtherPage = true;
		AppConst.isXblRunning = false;
		MobclickAgent.onKillProcess(getApplicationContext());
		// The foreground state is captured before destroyResource; the UI is then finished and
		// instance cleared, a relaunch started if needed, and only after that is the process
		// killed and System.exit called, so this method does not return.
		boolean currentMainUiStatusOnForeground = onForegroundState;
		destroyResource();
		BaseApplication.appStartTick = 0;

		Utils.destroyBaiduModAdSdk();
		BaseActivity.finishAll();
		if (SplashActivity.instance != null) {
			SplashActivity.instance.close();
		}
		if (hasSetKillProcessAlarm) {
			killProcessAlarm.cancel(killProcessPi);
			hasSetKillProcessAlarm = false;
			miliSecondsToKillProcess = -1;
		}
		SoundUtil.getInstance().stop();
		if (Settings.isFirstStart) {
			mBaseApplication.setIsFirstStart(false);
		}
		MobclickAgent.onKillProcess(this);
		this.finish();
		instance = null;

		// Relaunch from the splash screen when asked to, or when the kill alarm fired while in the foreground
		if (autoStartXbl || (currentMainUiStatusOnForeground && killProcessByalarm && Build.VERSION.SDK_INT >= 23)) {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getApplicationContext().startActivity(intent);
		}
		ActivityManager am = (ActivityManager) Utils.getApplicationContext(this).getSystemService("activity");
		am.killBackgroundProcesses("com.norvomex.main");
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Replaces any open coin window; the coins and sId passed by startShowCoinBuyView become
	 * mLevel and mTitle.
	 */
	private class ShowCoinBuyViewRunnable implements Runnable {

		private int mLevel;
		private String mTitle;
		private int openActivity;

		public ShowCoinBuyViewRunnable(int level, String title, int openActivity) {
			this.mLevel = level;
			this.mTitle = title;
			this.openActivity = openActivity;
		}

		@Override
		public void run() {
			if (mCoinpayWin != null) {
				if (!mCoinpayWin.isDismissed()) {
					mCoinpayWin.dismiss();
				}
			}
			mCoinpayWin = null;
			mCoinpayWin = new CoinpayPopupWindow(Norvomex.this, mLevel, mTitle, openActivity);
			mCoinpayWin.showCoinpayDialog();
		}
	}

	public void showFirstSetNameView() {
		runOnUiThread(new Runnable() {
			public void run() {
				PopwinUtil.showGuideDialog(Norvomex.this, 3, "", "", 0);
			}
		});
	}

	/**
	 * With an instance and handler it re-arms message 28, which re-requests the list after 5 s; a
	 * count of 0 does only that, other counts also tell the scene through onBuyXueTangInfoError.
	 */
	public static void sendStatisticsErjiRequestDelay(final int loaded_erji_count) {
		if (instance != null && instance.mainHandler != null) {
			if (instance.mainHandler.hasMessages(28)) {
				instance.mainHandler.removeMessages(28);
			}
			instance.mainHandler.sendEmptyMessageDelayed(28, 5000L);
		}
		if (loaded_erji_count == 0) {
			return;
		}
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				onBuyXueTangInfoError(loaded_erji_count);
			}
		});
	}

	public static void postTaskDelay(Runnable runnable, long delay) {
		if (instance != null && instance.mainHandler != null) {
			instance.mainHandler.postDelayed(runnable, delay);
		}
	}

	/**
	 * Same pattern with message 29, which asks for the VIP member info again after 5 s.
	 */
	public static void obtainVipMemberinfoDelay(final int loaded_vipmember_count) {
		if (instance != null && instance.mainHandler != null) {
			if (instance.mainHandler.hasMessages(29)) {
				instance.mainHandler.removeMessages(29);
			}
			instance.mainHandler.sendEmptyMessageDelayed(29, 5000L);
		}
		if (loaded_vipmember_count == 0) {
			return;
		}
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				onBuyXueTangInfoError(loaded_vipmember_count);
			}
		});
	}

	/**
	 * Sends 36 now and moves the fallback 39 to 7 s from now, replacing the 10 s one armed in
	 * initOtherData.
	 */
	public static void sendShowMainSceneMsg() {
		LogUtil.i("XBL_ADVERT", "start-check sendShowMainSceneMsg--->1");
		if (instance != null && instance.mainHandler != null) {
			LogUtil.i("XBL_ADVERT", "start-check sendShowMainSceneMsg--->2");
			if (instance.mainHandler.hasMessages(36)) {
				instance.mainHandler.removeMessages(36);
			}
			instance.mainHandler.sendEmptyMessage(36);
			if (instance.mainHandler.hasMessages(39)) {
				instance.mainHandler.removeMessages(39);
			}
			instance.mainHandler.sendEmptyMessageDelayed(39, 7 * 1000);
			if (LogUtil.LOG_DEBUG) {
				Utils.appendToYbAdLogFile("小伴龙开机启动计时10秒内检测到开屏广告成功展示,取消原来的10秒计时,重新计时7秒(因为oppo k1手机上存在广告超过5秒的开屏广告),防止展示广告的时候进入主场景!");
			}
			LogUtil.i("XBL_ADVERT", "start-check sendShowMainSceneMsg--->refresh MSG_ZERO_SPLASHAD_STATUS delay=7000");
		}
	}

	/**
	 * Replaces any pending 40; a delay of 0 or less sends it at once.
	 */
	public static void sendStartToponSplashMsg(int delay) {
		LogUtil.i("XBL_ADVERT", "sendStartToponSplashMsg--->1,delay:" + delay);
		if (instance != null && instance.mainHandler != null) {
			LogUtil.i("XBL_ADVERT", "sendStartToponSplashMsg--->2");
			if (instance.mainHandler.hasMessages(40)) {
				instance.mainHandler.removeMessages(40);
			}
			if (delay > 0) {
				instance.mainHandler.sendEmptyMessageDelayed(40, delay);
			} else {
				instance.mainHandler.sendEmptyMessage(40);
			}
		}
	}

	/**
	 * Replaces any pending 43 so only the latest delay counts.
	 */
	public static void sendStartCustomSplashMsg(int delay) {
		LogUtil.i("XBL_ADVERT", "sendStartCustomSplashMsg--->delay:" + delay);
		if (instance != null && instance.mainHandler != null) {
			LogUtil.i("XBL_ADVERT", "sendStartCustomSplashMsg--->2");
			if (instance.mainHandler.hasMessages(43)) {
				instance.mainHandler.removeMessages(43);
			}
			instance.mainHandler.sendEmptyMessageDelayed(43, delay);
		}
	}

	public static void sendCheckMainSceneMsg(int delay) {
		LogUtil.i("XBL_ADVERT", "sendCheckMainSceneMsg--->delay:" + delay);
		// Scheduled only when the app starts with its video; 36 removes a pending 37 when it shows
		// the scene first.
		if (AppConst.isAppStartWithVideoPlaying) {
			if (instance != null && instance.mainHandler != null) {
				LogUtil.i("XBL_ADVERT", "sendCheckMainSceneMsg--->2");
				if (instance.mainHandler.hasMessages(37)) {
					instance.mainHandler.removeMessages(37);
				}
				instance.mainHandler.sendEmptyMessageDelayed(37, delay);
			}
		}

	}

	/**
	 * Sends 38 at once, replacing any pending one; handleMessage then runs startBackupSplashAd.
	 */
	public static void sendStartBackupSplashAdMsg() {
		LogUtil.i("XBL_ADVERT", "sendShowMainSceneMsg--->");
		if (instance != null && instance.mainHandler != null) {
			if (instance.mainHandler.hasMessages(38)) {
				instance.mainHandler.removeMessages(38);
			}
			instance.mainHandler.sendEmptyMessage(38);
		}
	}

    /*******************************************************************************************************
     * 展示兜底广点通开屏广告
     ******************************************************************************************************/
    private void startBackupSplashAd() {
        LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->启动广点通兜底开屏广告");
        // Without ads, or on a second call, the status becomes "3" at once, so the backup ad is
        // tried once per activity.
        if (!Utils.isNeedShowAd() || startBackupSplashAdOnce) {
            AdvertConst.setPlatformStartStatus("3");
            return;
        }
        startBackupSplashAdOnce = true;
        //首次请求topon起6.5s内剩余的时间
        long remainTime = 6500L
                - (System.currentTimeMillis() - ToponConst.firstRequestToponTick);
        // Example: 2 s after the first request remainTime is 4500 and is cut to 3000; after 6 s it
        // is 500 and raised to 1000; after 7 s it is -500 and the timeout branch sets "3".
        if (remainTime > 0) {
            int ynet = CheckNet.checkNet(this);
            if (ynet == 0) {//无网络
                LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->2");
                AdvertConst.setPlatformStartStatus("3");
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("请求广点通兜底开屏广告时发现无网络!");
                }
            } else {
                LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->3");
                //剩余时间限制在1s到3s之间
                if (remainTime < 1000) {
                    remainTime = 1000;
                } else if (remainTime > 3000) {
                    remainTime = 3000;
                }
                AdvertConst.splitLoadAndShow = false;
                Intent intent = new Intent(this, ActivityUtil.getAdGdtActivityClass()).putExtra("allowHotAd", false)
                        .putExtra("mainCodeid", "GDT_SPLASH_CODE_ID").putExtra("backupSplash", true).putExtra("remainMilliSeconds", remainTime);
                // Status "2" is set before the ad activity starts without the slide animation.
                AdvertConst.setPlatformStartStatus("2");
                startActivityWithoutAnim(intent);
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("开始请求广点通兜底开屏广告!");
                }
            }
        } else {
            LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->4");
            AdvertConst.setPlatformStartStatus("3");
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("请求广点通兜底开屏广告时发现已经超时,所以不展示兜底开屏广告了!");
            }
        }
    }


    /**
     * No-op unless the app started with its video and ActivityUtil.isAndroid8 is false. Assigning
     * flags 128 (FLAG_KEEP_SCREEN_ON) replaces the other flags in these attributes; showing writes
     * the attributes only when alpha is below 0.99.
     */
    private void setMainSceneVisible(boolean set) {
        LogUtil.i("XBL_ADVERT", "start-check setMainSceneVisible--->visible:" + set + ",isAndroid8:" + ActivityUtil.isAndroid8());
        if (!AppConst.isAppStartWithVideoPlaying || ActivityUtil.isAndroid8()) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.flags = 128;
        if (set) {
            if (localLayoutParams.alpha < 0.99f) {
                localLayoutParams.alpha = 1f;
                window.setAttributes(localLayoutParams);
            }
        } else {
            localLayoutParams.alpha = 0f;
            window.setAttributes(localLayoutParams);
        }
    }

    /**
     * Same as setMainSceneVisible without the start-video and version checks;
     * resetMainSceneVisibleTargetS and onResume use it.
     */
    private void setMainSceneVisibleTargetS(boolean set) {
        LogUtil.i("XBL_ADVERT", "start-check setMainSceneVisible--->visible:" + set + ",isAndroid8:" + ActivityUtil.isAndroid8());
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.flags = 128;
        if (set) {//set为true的意思就是要展示主场景
            if (localLayoutParams.alpha < 0.99f) {
                localLayoutParams.alpha = 1f;
                window.setAttributes(localLayoutParams);
            }
        } else {//set为false的意思就是要隐藏主场景
            localLayoutParams.alpha = 0f;
            window.setAttributes(localLayoutParams);
        }
    }

    /********************************************************************************************************************
     * 冷启动开屏广告判定策略
     *******************************************************************************************************************/
    public static void checkColdSplashAd(String curecords) {
        LogUtil.i("XBL_ADVERT", "start-check checkColdSplashAd--->1 isNeedShowAd:" + Utils.isNeedShowAd() + ",toponIsOn:" + AdvertConst.toponIsOn
                + ",toponColdSplashFlag:" + AdvertConst.toponColdSplashFlag + ",firstRequestToponResult:" + ToponConst.firstRequestToponResult);
        // curecords only labels the debug log. With toponIsOn, a ready splash sets status "2" and
        // sends 40 after 1 ms, and one not ready yet sends nothing here; with it off, message 43
        // decides after 3 s.
        if (Utils.isNeedShowAd()) {//非vip、非新用户且不在屏蔽广告地区才展示广告
            if (AdvertConst.toponIsOn) {//后台开启了topon走topon冷启动
                if (ToponSplashManager.getInstance().isSplashAdReady()) {
                    LogUtil.i("XBL_ADVERT", "start-check checkColdSplashAd--->2");
                    AdvertConst.setPlatformStartStatus("2");
                    sendStartToponSplashMsg(1);
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,发现topon开屏广告已经预加载成功了,所以开始展示topon开屏广告!");
                    }
                } else if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,发现topon开屏广告预加载失败或者未完成!");
                }
            } else {//后台未开启topon,则走自建广告sdk的冷启动开屏广告展示逻辑
                sendStartCustomSplashMsg(3000);
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,由于发现后台ad/detail接口配置的topon=0,所以定时三秒检测自建开屏广告!");
                }
            }
        } else {//不展示开屏广告
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,因为当前用户为vip或者新用户或者屏蔽广告地区,所以不展示开屏广告,立即设置platformStartStatus=3!");
            }
            AdvertConst.setPlatformStartStatus("3");
        }
    }

    /**
     * Unlike sendEmptyMessageDelayed, both sendMsg variants leave earlier messages with the same
     * code queued, so several can be pending.
     */
    public static void sendMsg(int nWhat, Object objData) {
        if (null != instance) {
            if (instance.mainHandler != null) {
                Message message = Message.obtain();
                message.what = nWhat;
                message.obj = objData;
                instance.mainHandler.sendMessage(message);
            }
        }
    }

    public static void sendMsg(int nWhat, Object objData, long delay) {
        if (null != instance) {
            if (instance.mainHandler != null) {
                Message message = Message.obtain();
                message.what = nWhat;
                message.obj = objData;
                instance.mainHandler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * Replaces a pending message with the same code, so only the latest delay counts.
     */
    public static void sendEmptyMessageDelayed(int nWhat, long delay) {
        if (instance != null) {
            if (instance.mainHandler != null) {
                if (instance.mainHandler.hasMessages(nWhat))
                    instance.mainHandler.removeMessages(nWhat);
                instance.mainHandler.sendEmptyMessageDelayed(nWhat, delay);
            }
        }
    }

    //topon开屏广告预加载完成后调用,发消息检测是否需要展示开屏广告
    public static void checkSplashAdOnAdLoaded() {
        LogUtil.i("XBL_ADVERT", "checkSplashAdCanShow--->");
        if (instance != null) {
            if (instance.mainHandler != null) {
                //避免重复的消息
                if (instance.mainHandler.hasMessages(50)) {
                    instance.mainHandler.removeMessages(50);
                }
                instance.mainHandler.sendEmptyMessage(50);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread. Returning false lets Handler.handleMessage run afterwards,
        // which does nothing for a handler built with new Handler(this); codes without a case are
        // ignored.
        int nWhat = msg.what;
        switch (nWhat) {
            case 39://启动10秒后,强行把platformStartStatus赋值为3,从而防止进不了主场景的问题发生
                LogUtil.i("XBL_ADVERT", "start-check handleMessage MSG_CHECK_SPLASHAD_STATUS--->");
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙开机启动计时10秒到了,强行把platformStartStatus赋值为3,从而防止进不了主场景的问题发生---结束");
                }
                // Also clears onlyPauseActivity, so the next onPause can take the full pause path.
                AdvertConst.setPlatformStartStatus("3");
                AdvertConst.clearSplashAdStatusMsg("Norvomex MSG_ZERO_SPLASHAD_STATUS");
                onlyPauseActivity = false;
                break;
            case 32://MSG_REMOVE_WHITEBG
                setWhiteMask(false, 0, "Norvomex MSG_REMOVE_WHITEBG");
                break;
            case AppConst.MSG_UNZIP_TIMEOUT://解压超时
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.ACTION_UNZIP_TIMEOUT));
                break;
            case 33://清空微信extInfo
                WechatConst.extInfo = "";
                break;
            case 50://MSG_RECEIVE_TOPON_SPLASHAD
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_RECEIVE_TOPON_SPLASHAD--->");
                if (AdvertConst.cmd32UnreceivedSplashAd && ToponSplashManager.getInstance().isSplashAdReady()) {
                    LogUtil.i("XBL_ADVERT", "Norvomex topon-ad-sdk startToponActivity--->");
                    AdvertConst.cmd32UnreceivedSplashAd = false;
                    AdvertConst.setPlatformStartStatus("2");
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("由于cmd=32时机未收到topon开屏广告数据,所以这里在收到数据时需要补充展示,防止开屏广告展示过低的问题发生!");
                    }
                    sendStartToponSplashMsg(0);
                }
                break;
            case 901://语音识别成功
                SpeechRecogHelper.onRecogSuccess((String) msg.obj);
                break;
            case 900://语音识别失败
                SpeechRecogHelper.onRecogFail();
                break;
            case -801://终止语音识别
                SpeechRecogHelper.terminate();
                break;
            case 11://停止震动
                stopVibrate();
                break;
            case 10://通话中直接结束进程,在后台则定时结束进程,否则1秒后再检测
                if (isCalling()) {
                    killProcessArbitrary(false);
                } else if (isHome()) {
                    // 180000 ms arms the kill alarm 3 minutes ahead; when neither calling nor
                    // home, the check repeats every second.
                    setKillProcessAlarm(180000);
                } else if (mainHandler != null) {
                    mainHandler.sendEmptyMessageDelayed(10, 1000);
                }
                break;
            case 14://MSG_STATISTICS_BACK
                LogUtil.i("XBL_BASE", "MSG_STATISTICS_BACK++++++++++");
                // The prompt appears only when version data was stored and its haveversion is not
                // "0".
                if (AppConst.mVersionData != null && !AppConst.mVersionData.getHaveversion().equals("0")) {
                    VersionInfoView dialog = new VersionInfoView(this);
                    dialog.showVersionPrompt(true);
                }
                break;
            case 43://MSG_START_CUSTOM_SPLASH
                LogUtil.i("XBL_ADVERT", "MSG_START_CUSTOM_SPLASH--->");
                if (AdvertConst.splashAdStatus == 1) {//启动过程中就可以展示开屏广告
                    AdvertConst.setPlatformStartStatus("2");
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_DISPLAY_SPLASHAD"));
                } else {
                    AdvertConst.setPlatformStartStatus("3");
                }
                break;
            case 40://MSG_START_TOPON_SPLASH
                LogUtil.i("XBL_ADVERT", "MSG_START_TOPON_SPLASH--->");
                if (!AdvertConst.toponColdSplashFlag) {//没有展示过冷启动topon开屏广告才展示
                    AdvertConst.toponColdSplashFlag = true;
                    AdvertConst.setPlatformStartStatus("2");
                    AdvertConst.everShowAdvert = true;
                    startActivityWithoutAnim(new Intent(this, ActivityUtil.getAdToponActivityClass()));
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("开始展示topon开屏广告,同时设置platformStartStatus=2!");
                    }
                }
                break;
            case 28://MSG_DELAY_REGET_EJDATA
                LogUtil.i("XBL_BASE", "Norvomex MSG_DELAY_REGET_EJDATA--->");
                mBaseApplication.sendStatisticsErjiRequest(false, 0);
                break;
            case 29://获取vip会员信息
                ApiRequests.obtainVipMemberinfo(this, true, false, false);
                break;
            case 31://MSG_REQUEST_PARENT_INFO
                LogUtil.i("XBL_BASE", "MSG_REQUEST_PARENT_INFO--->");
                ApiRequests.refreshParentInfo();
                break;
            case 47://MSG_DELAY_EXECUTE_WEBCMD
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_DELAY_EXECUTE_WEBCMD--->");
                // Replays each queued JSON command on the GL thread and clears the list; onResume
                // does the same if it finds this message still pending.
                if (AppConst.delayExecuteCommandJsonArray != null && AppConst.delayExecuteCommandJsonArray.size() > 0) {
                    for (String json : AppConst.delayExecuteCommandJsonArray) {
                        JavaUtil.transValueToCocosOnGlThread(json);
                    }
                    AppConst.delayExecuteCommandJsonArray.clear();
                }
                break;
            case 48://每秒刷新停留时间显示
                // Shows the current time and whole seconds since createTick, ending in - 125s two
                // minutes and five seconds after creation, and re-arms itself every second.
                if (tv_stayTime != null) {
                    tv_stayTime.setText("      " + Settings.getNowtime("yyyy-MM-dd HH:mm:ss") + " - "
                            + (System.currentTimeMillis() - createTick) / 1000 + "s");
                }
                Utils.sendEmptyMessageDelayed(mainHandler, 48, 1000);
                break;
            case 34://MSG_GYROSCOPE_LISTEN
                LogUtil.i("XBL_BASE", "tly MSG_GYROSCOPE_LISTEN--->");
                // Re-registers the listener at game rate and restarts the 2 s window; if the
                // manager was destroyed and needOpenGyroscope is false, no listener is registered.
                if (AdvertConst.needOpenGyroscope()) {
                    sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);// 获取传感器管理服务
                    gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                }
                lastTime = System.currentTimeMillis();
                if (sensorManager != null) {
                    sensorManager.registerListener(this, gyroSensor,
                            SensorManager.SENSOR_DELAY_GAME);// 注册listener，第三个参数是采样频率
                }
                break;
            case 44://MSG_POP_NOTIFICATION_ONLINE
                LogUtil.i("XBL_PUSH", "handleMessage MSG_POP_NOTIFICATION_ONLINE--->");
                try {
                    // An obj that is not a PushBean throws ClassCastException, which the catch
                    // logs.
                    PushBean pushBean = (PushBean) msg.obj;
                    if (pushBean != null) {
                        NotifyPushUtil.popNotification(this, pushBean.getJsondata(), pushBean.getTaskid(),
                                pushBean.getMessageid(), pushBean.getIconBitmap());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 35://MSG_LOAD_BANNERAD
                LogUtil.i("XBL_PUSH", "MSG_LOAD_BANNERAD--->");
                PushConst.loadPushAd();
                break;
            case 30://激励视频播放超时
                LogUtil.i("XBL_BASE", "MSG_REWARD_BUFFER_ANIM--->");
                // The statistics label depends on videoAdType, with 1, 2 and any other value
                // giving three names; the scene gets dialog callback 4 after 1000 ms and
                // videoPlayTimeout is set.
                onCocosTongJiOnGlThread(AppConst.videoAdType == 1 ? "oppojili" : AppConst.videoAdType == 2 ? "gdtjili" : "toutiaojili", "playTimeOut");
                JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
                AppConst.videoPlayTimeout = true;
                break;
            case 36://MSG_SHOW_MAINSCENE
                LogUtil.i("XBL_ADVERT", "MSG_SHOW_MAINSCENE--->");
                if (mainHandler.hasMessages(37)) {
                    mainHandler.removeMessages(37);
                }
                setMainSceneVisible(true);
                break;
            case 37://MSG_CHECK_MAINSCENE
                LogUtil.i("XBL_ADVERT", "MSG_CHECK_MAINSCENE--->");
                //兜底设置主场景可见
                setMainSceneVisible(true);
                break;
            case 38://MSG_REQUEST_BACKUP_SPLASHAD
                LogUtil.i("XBL_ADVERT", "MSG_REQUEST_BACKUP_SPLASHAD--->AdvertConst.platformStartStatus:" + AdvertConst.platformStartStatus);
                startBackupSplashAd();
                break;
            case 46://MSG_CHECK_START_SOUND
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_CHECK_START_SOUND--->");
                AppConst.isAppStartSoundPlayEnd = true;
                break;
            case 45://检测网络:无网设为3,有网且状态仍为0则设为1并检测冷启动开屏广告
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_CHECK_SPLASHAD--->set platformStartStatus=1 or 3,hasNetWork:" + (CheckNet.checkNet(this) == 0 ? false : true));
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙启动4.5秒后," + (CheckNet.checkNet(this) != 0 ? ("0".equals(AdvertConst.platformStartStatus) ? "设置platformStartStatus为1" :
                            "检测到当前platformStartStatus不为0,所以这时设置platformStartStatus为1是无法生效的") : "发现无网络,所以设置platformStartStatus为3"));
                }
                if (CheckNet.checkNet(this) == 0) {//没网,直接设置为3
                    AdvertConst.setPlatformStartStatus("3");
                } else {
                    // Status "1" is set only from "0", so a status already moved on by another
                    // path is kept.
                    if ("0".equals(AdvertConst.platformStartStatus)) {
                        AdvertConst.setPlatformStartStatus("1");
                        checkColdSplashAd("3.5");
                    }
                }
                SplashActivity.statisticsStep2Start1();
                break;
            case 42://MSG_CHECK_UN_DELIVER
                LogUtil.i("XBL_ADVERT", "handleMessage MSG_CHECK_UN_DELIVER--->");
                if (AppConst.isHasUnDeliverOrder) {//再次检查未发货订单
                    DeliveryUtils.checkOrderLostAndMakeGood(instance);
                    DeliveryUtils.checkDeliverfailList();
                }
                break;
            case 49://录音超时,停止录音
                LogUtil.i("XBL_BASE", "start-check Norvomex MSG_RECORD_TIMEOUT--->");
                SoundRecorder2.stopRecording();
                break;
        }
        return false;
    }

	/**
	 * Fetches the manager from the application context if missing and unmutes the music stream;
	 * errors are logged.
	 */
	private void ensureAudioNormal(){
		try {
			if (audioManager == null) {
				audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			}
			if(audioManager != null) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * execOnUiThread drops the call while there is no instance.
	 */
	public static void cancelAudioMute(){
		execOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.ensureAudioNormal();
			}
		});
	}
	/**
	 * The stored task checks permission again when it runs: if granted it starts SoundMonitUtil
	 * and notifies the scene on the GL thread, otherwise it asks again through PermissionUtil.
	 */
	private void createRecordTask(final int contentType, final String contentId, final String tipAudio) {
		recordTask = new Runnable() {
			@Override
			public void run() {
				if(PermissionUtil.hasRecordPermission(Norvomex.this)) {
					SoundMonitUtil.getInstance().start(contentType, contentId, tipAudio);
					startRecordCallBackOnGlThread();
				}else{
					PermissionUtil.sendApplyRecordOnUiThread(Norvomex.this);
				}
			}
		};
	}

	/**
	 * Same as above for SoundDetectUtil, carrying the sound timeout.
	 */
	private void createRecordTask(final int contentType, final String contentId, final String tipAudio, final int checkSoundTimeout) {
		recordTask = new Runnable() {
			@Override
			public void run() {
				if(PermissionUtil.hasRecordPermission(Norvomex.this)) {
					SoundDetectUtil.getInstance().start(contentType, contentId, tipAudio, checkSoundTimeout);
					startRecordCallBackOnGlThread();
				}else{
					PermissionUtil.sendApplyRecordOnUiThread(Norvomex.this);
				}
			}
		};
	}

	/**
	 * Clears recordTask and the timeout before the check, so only the task made for this request
	 * can run later. Granted: monitoring starts on the UI thread and startRecordCallBack is called
	 * there; denied: the task is stored for the permission callback.
	 */
	public void startCheckVoice(final int contentType, final String contentId, final String tipAudio){
		LogUtil.i("XBL_SOUND_RECOG","startCheckVoice--->contentType:"+contentType+",contentId:"+contentId+",tipAudio:"+tipAudio);
		recordTask = null;
		checkSoundTimeoutSeconds = -1;
		runOnUiThread(() -> checkRecordPermissionWithTask(() -> {
			SoundMonitUtil.getInstance().start(contentType,contentId,tipAudio);
			startRecordCallBack();
		}, () -> createRecordTask(contentType, contentId, tipAudio)));
	}
	public void stopCheckVoice(){
		LogUtil.i("XBL_SOUND_RECOG","stopCheckVoice--->");
		SoundMonitUtil.getInstance().stop();
	}

	public static void startSoundRecord(final int contentType, final String contentId, final String tipAudio){
		LogUtil.i("XBL_SOUND_RECOG","startSoundRecord--->contentType:"+contentType+",contentId:"+contentId+",tipAudio:"+tipAudio);
		if(instance != null) {
			recordTask = null;
			checkSoundTimeoutSeconds = -1;
			execOnUiThread(() -> instance.checkRecordPermissionWithTask(() -> {
				// ignore restarts within one second
				if (System.currentTimeMillis() - instance.lastRecordTick < 1000) {
					return;
				}
				instance.lastRecordTick = System.currentTimeMillis();
				// A new recording first drops the pending timeout 49 and stops any current
				// recording, then arms 49 for 30 s so the recording stops by itself.
				Utils.removeMessage(instance.mainHandler, 49);
				SoundRecorder2.stopRecording();
				Utils.sendEmptyMessageDelayed(instance.mainHandler, 49, 30 * 1000);
				SoundRecorder2.startRecording(contentType, contentId, tipAudio);
				startRecordCallBack();
			}, () -> instance.createRecordTask(contentType, contentId, tipAudio)));
		}
	}
	public static void stopSoundRecord(){
		LogUtil.i("XBL_SOUND_RECOG","stopSoundRecord--->");
		if(instance != null){
			Utils.removeMessage(instance.mainHandler, 49);
			SoundRecorder2.stopRecording();
		}
	}

	/**
	 * Clears cameraTask before the check; grantedTask and deniedTask are the caller's and run on
	 * the UI thread.
	 */
	public static void startCamera(final Runnable grantedTask, final Runnable deniedTask) {
		cameraTask = null;
		if(instance != null){
			instance.runOnUiThread(() -> instance.checkCameraPermissionWithTask(grantedTask, deniedTask));
		}
	}

	private void checkRecordPermissionWithTask(Runnable _grantedTask, Runnable _deniedTask){
		try {
			// Denied path order: the denied task runs first (callers here pass one that stores
			// recordTask, or null), both tip panels are created, and then either the system
			// request or the settings guide appears depending on applyRecordShouldShow. Exceptions
			// are swallowed.
			if(PermissionUtil.hasRecordPermission(this)){
				if(_grantedTask != null) {
					_grantedTask.run();
				}
			}else{
				if(_deniedTask != null) {
					_deniedTask.run();
				}

				addPermissionTipsContainer();
				addPermissionTipsContainerH();

				if(AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1){
					onWriteToCocosFileOnGlThread("开始申请【麦克风】权限1", 0);
					showPermissionTipsContainer("麦克风权限","用户小伴龙使用过程中的语音识别环节");
					PermissionUtil.applyRecordPermission(this);
				}else{
					onWriteToCocosFileOnGlThread("跳转手动打开【麦克风】权限界面2", 0);
					showRecordPermissionGuide();
				}
			}
		} catch (Exception ignored) {
		}
	}

	private void checkCameraPermissionWithTask(Runnable _grantedTask, Runnable _deniedTask){
		try {
			if(PermissionUtil.hasCameraPermission(this)){
				if(_grantedTask != null) {
					_grantedTask.run();
				}
			}else{
				if(_deniedTask != null) {
					_deniedTask.run();
				}

				addPermissionTipsContainer();
				addPermissionTipsContainerH();

				// -1 or 1 sends the system request with code 104, which onRequestPermissionsResult
				// handles; 0 shows the settings guide.
				if(AppConst.applyCameraShouldShow == -1 || AppConst.applyCameraShouldShow == 1){
					onWriteToCocosFileOnGlThread("开始申请【摄像头】权限1", 0);
					showPermissionTipsContainer("摄像头权限","用于通过拍照方式来上传头像、画作或扫描二维码");
					PermissionUtil.sendApplyCamera(this, 104);
				}else{
					onWriteToCocosFileOnGlThread("跳转手动打开【摄像头】权限界面2", 0);
					showCameraPermissionGuide();
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * The timeout is stored in the static field before the check so that showRecordPermissionGuide
	 * and its dismissal can read it.
	 */
	public void startDetectVoice(final int contentType, final String contentId, final String tipAudio, final int checkSoundTimeoutSeconds){
		recordTask = null;
		Norvomex.checkSoundTimeoutSeconds = checkSoundTimeoutSeconds;
		runOnUiThread(() -> checkRecordPermissionWithTask(() -> {
			SoundDetectUtil.getInstance().start(contentType, contentId, tipAudio, checkSoundTimeoutSeconds);
			startRecordCallBack();
		}, () -> createRecordTask(contentType, contentId, tipAudio, checkSoundTimeoutSeconds)));
	}

	public void stopDetectVoice(){
		SoundDetectUtil.getInstance().stop();
	}
	public static void showRecordPermissionGuideOnUiThread(){
		execOnUiThread(() -> instance.showRecordPermissionGuide());
	}
	private void showRecordPermissionGuide() {
		LogUtil.i("XBL_SOUND_RECOG", "Norvomex acceptedVoiceOnGlThread-showRecordPermissionGuide--->checkSoundTimeoutSeconds:" + checkSoundTimeoutSeconds);
		addPermissionTipsContainer();
		addPermissionTipsContainerH();
		showPermissionTipsContainer("麦克风权限","用户小伴龙使用过程中的语音识别环节");
		DialogAdapter permissionAdapter = new DialogAdapter(){

			@Override
			public void onRightClick() {
				// isJumpRecordSetting makes onResume finish the request when the user comes back
				// from the settings screen.
				isJumpRecordSetting = true;
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", Norvomex.this.getPackageName(), null);
				intent.setData(uri);
				Norvomex.this.startActivity(intent);
			}

			@Override
			public void onLeftClick(){
				// Cancelling without permission reports acceptedVoice(0) after 3 s.
				if(!PermissionUtil.hasRecordPermission(Norvomex.this)) {
					mainHandler.postDelayed(() -> acceptedVoiceOnGlThread(0), 3000);
				}
			}

			@Override
			public void onDismissDialog(){
				hidePermissionTipsContainer();
				// Dismissal reports acceptedVoice(0) at once only for a positive timeout from
				// startDetectVoice.
				if(checkSoundTimeoutSeconds > 0) {
					LogUtil.i("XBL_SOUND_RECOG", "Norvomex acceptedVoiceOnGlThread-showRecordPermissionGuide onDismissDialog acceptedVoiceOnGlThread--->checkSoundTimeoutSeconds:" + checkSoundTimeoutSeconds);
					acceptedVoiceOnGlThread(0);
				}
			}
		};

		// KEY_STAY_DURATION is 1000 times the timeout when it is -1 or at least 6, otherwise 8
		// seconds: -1 gives -1000, 10 gives 10000, and 0 or 3 give 8000.
		permissionAdapter.putParameter("leftCommandRid", R.string.cancel)
				.putParameter("rightCommand", "设置")
				.putParameter("rightColor", Color.parseColor("#ff0000"))
				.putParameter("leftColor", Color.parseColor("#000000"))
				.putParameter("fontBold", true)
				.putParameter("promptSize", 11)
				.putParameter("textGravity", Gravity.CENTER)
				.putParameter("KEY_HAS_SHADOW_EFFECT", false)
				.putParameter("KEY_STAY_DURATION", 1000*(checkSoundTimeoutSeconds == -1 || checkSoundTimeoutSeconds >= 6 ? checkSoundTimeoutSeconds : 8))
				.putParameter("prompt", "需要麦克风权限才能录音，\n是否前往设置?");
		DialogFactory.showSimplePromptDialog(this, permissionAdapter);
	}

	private void showCameraPermissionGuide() {
		// Unlike the microphone guide, cancelling or returning from settings neither notifies the
		// scene nor reruns cameraTask.
		LogUtil.i("XBL_SOUND_RECOG","Norvomex showAlbumPermissionGuide--->");

		addPermissionTipsContainer();
		addPermissionTipsContainerH();
		showPermissionTipsContainer("摄像头权限","用于通过拍照方式来上传头像、画作或扫描二维码");

		DialogAdapter permissionAdapter = new DialogAdapter(){

			@Override
			public void onRightClick() {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", Norvomex.this.getPackageName(), null);
				intent.setData(uri);
				Norvomex.this.startActivity(intent);
			}

			@Override
			public void onDismissDialog(){
				hidePermissionTipsContainer();
			}

			@Override
			public void onLeftClick() {
			}
		};

		permissionAdapter.putParameter("leftCommandRid", R.string.cancel)
				.putParameter("rightCommand", "设置")
				.putParameter("rightColor", Color.parseColor("#ff0000"))
				.putParameter("leftColor", Color.parseColor("#000000"))
				.putParameter("fontBold", true)
				.putParameter("promptSize", 11)
				.putParameter("textGravity", Gravity.CENTER)
				.putParameter("KEY_HAS_SHADOW_EFFECT", false)
				.putParameter("prompt", "需要摄像头权限才能通过拍照方式来上传头像、画作或扫描二维码，\n是否前往设置?");
		DialogFactory.showSimplePromptDialog(this, permissionAdapter);
	}

	public static void applyRecordPermissionWithDialog(){
		// With null tasks, a granted permission does nothing and a denied one only shows the tip
		// and the request or guide.
		execOnUiThread(() -> instance.checkRecordPermissionWithTask(null, null));
	}

	/**
	 * Returns true at once; recording starts later on the UI thread and only if permission is
	 * already granted, because the denied path stores no task.
	 */
	public boolean startRecord(final int contentType, final String contentId, final String tipAudio){
		checkSoundTimeoutSeconds = -1;
		runOnUiThread(() -> checkRecordPermissionWithTask(() -> {
			try {
				UtilsRecord.getInstance().start(contentType, contentId, tipAudio, true);
				UtilsRecord.getInstance().haveHighSound = true;
				UtilsRecord.getInstance().startWriteData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, null));
		return true;
	}

	/**
	 * Returns true at once; the stop runs later on the UI thread.
	 */
	public boolean stopRecord(final boolean _saveFlag){
		LogUtil.i("XBL_SOUND_RECOG", "Norvomex stopRecord--->saveFlag:"+_saveFlag);
		runOnUiThread(new Runnable() {
			public void run() {
				UtilsRecord.getInstance().stop(_saveFlag);
			}
		});
		return true;
	}

	public void prepareAmrStorage(){
		runOnUiThread(new Runnable() {
			public void run() {
				UtilsRecord.getInstance().prepareAmrStorage();
				SoundRecorder2.prepareAmrStorage();
			}
		});
	}

	public void uploadAfterSuccessPlay(){
		runOnUiThread(new Runnable() {
			public void run() {
				UtilsRecord.getInstance().uploadAfterSuccessPlay();
				SoundRecorder2.uploadAfterSuccessPlay();
			}
		});
	}

	//================================回调方法===========================================

	public static void acceptedVoiceOnGlThread(final int receive){
		// Each refusal path in this class passes 0.
		LogUtil.i("XBL_SOUND_RECOG","acceptedVoiceOnGlThread--->receive:"+receive);
		execOnGLThread(new Runnable() {
			public void run() {
				acceptedVoice(receive);
			}
		});
	}

	public boolean isForeground() {
		return onForegroundState;
	}

	/**
	 * Reads m_nToMainViewCallType and then resets it, both on the GL thread, so the call type set
	 * beforehand is used once.
	 */
	public static void resetXbltoMainViewOnGlThread(){
		LogUtil.i("XBL_BASE","resetXbltoMainViewOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				resetXbltoMainView(AppConst.m_nToMainViewCallType);
				AppConst.resetCallType();
			}
		});
	}

	public void refreshLuaViewOnGlThread(){
		LogUtil.i("XBL_PAY","refreshLuaViewOnGlThread--->");
		runOnGLThread(new Runnable() {
			public void run() {
				refreshLuaView();
			}
		});
	}

	public static void startRecordCallBackOnGlThread(){
		LogUtil.i("XBL_BASE","startRecordCallBackOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				startRecordCallBack();
			}
		});
	}

	public static void stopRecordCallBackOnGlThread(){
		LogUtil.i("XBL_BASE","stopRecordCallBackOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				stopRecordCallBack();
			}
		});
	}

	//vip购买打开了
	public static void vipBuyOpenStatOnGlThread(){
		LogUtil.i("XBL_BASE","vipBuyOpenStatOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				vipBuyOpenStat();
			}
		});
	}

	public static void onWriteToCocosFileOnGlThread(final String sInfo,final boolean flag,final int nType){
		LogUtil.i("XBL_STARTUP","onWriteToCocosFileOnGlThread sInfo = " + sInfo);
		// Queued only when LogUtil.isAllowYBLog() is true; onWriteToYbLogOnGlThread below queues
		// without that check.
		if(LogUtil.isAllowYBLog()) {
			execOnGLThread(new Runnable() {
				public void run() {
					onWriteToCocosFile(sInfo, nType);
				}
			});
		}
	}

	public static void onWriteToCocosFileOnGlThread(final String sInfo, final int nType){
		LogUtil.i("XBL_STARTUP","onWriteToCocosFileOnGlThread2 sInfo = " + sInfo);
		if(LogUtil.isAllowYBLog()) {
			execOnGLThread(new Runnable() {
				public void run() {
					onWriteToCocosFile(sInfo, nType);
				}
			});
		}
	}
	@Override
	public void onWriteToYbLogOnGlThread(final String sInfo, final int nType){
		LogUtil.i("XBL_STARTUP","onWriteToYbLogOnGlThread sInfo = " + sInfo);
		execOnGLThread(new Runnable() {
			public void run() {
				onWriteToCocosFile(sInfo, nType);
			}
		});
	}

	// the first network state notification is only recorded, not forwarded
	private static void onNetStateHadChangeListenerOnGlThread(final int state){
		// After the first call has set the flag, every later call forwards its state.
		if(!netStateHadChanged) {
			netStateHadChanged = true;
			return;
		}
		execOnGLThread(new Runnable() {
			public void run() {
				onNetStateHadChangeListener(state);
			}
		});
	}

	public static void postNetErrorInfoServerOnGlThread(final String urlPath, final int code,final String errmsg){
		execOnGLThread(new Runnable() {
			public void run() {
				postNetErrorInfoServer(urlPath, code, errmsg);
			}
		});
	}

	public static void transValueToCocosOnGlThread(final int nCmd,final String sInfo) {
		execOnGLThread(new Runnable() {
			public void run() {
				transValueToCocos(nCmd, sInfo);
			}
		});
	}


	/**
	 * The tag is stored on the calling thread before the UI-thread check so a result broadcast can
	 * match it; the request starts only when the app package is installed and supports one-time
	 * subscription, otherwise a toast explains why.
	 */
	public void startShowWeiXinDingYueXiaoXi(final int scene, final String wxSuscribetag) {
		this.wxSuscribetag = wxSuscribetag;
		runOnUiThread(new Runnable() {
			public void run() {
				if (Utils.isAppInstalled(Norvomex.this, "com.tencent.mm")) {
					if (Utils.isWXAppSupportSubscribe(Norvomex.this)) {
						AppConst.isScribefromCocos = true;
						AppConst.wx_subscribe_transaction = Norvomex.this.wxSuscribetag;
						Utils.startWxonceSubscribe(Norvomex.this, scene);
						onCocosTongJiOnGlThread("wxdaofen", "fromPayresult");
					} else {
						ToastUtils.show(Norvomex.this, "当前微信版本过低");
					}
				} else {
					ToastUtils.show(Norvomex.this, "未安装微信");
				}
			}
		});
	}

	public void setUploadAudioEnable(final boolean needUploadAudio){
		UtilsRecord.needUploadAudio = needUploadAudio;
	}

	public void setWxminiEnable(final boolean wxMiniSwitch){
		AppConst.wxMiniSwitch = wxMiniSwitch;
	}

	public void showENdrTrySuccAdADialog(){
		startActivity(new Intent(this, ShowENdrTrySuccAdActivity.class));
	}

	/**
	 * 获得软件当前版本号
	 */
	public static String versionName(){
		// Returns AppConst.getApiVersion(), or the fixed test version when LogUtil.UPGRADE_DEBUG
		// is on.
		Utils.getAppVersionName(instance);
		return LogUtil.UPGRADE_DEBUG ? "7.0.0" : AppConst.getApiVersion();
	}

	public static String fakeVersionName(){
		// getAppVersionName is called only while CURRENT_VERSION_FAKE is empty, and that field is
		// returned unless UPGRADE_DEBUG is on.
		if(TextUtils.isEmpty(AppConst.CURRENT_VERSION_FAKE)) {
			Utils.getAppVersionName(instance);
		}
		return LogUtil.UPGRADE_DEBUG ? "7.0.0" : AppConst.CURRENT_VERSION_FAKE;
	}

	public int getIsHd(){
		return com.norvomex.main.Settings.isHd;
	}
	public int getMessageNum(){
		// Rereads the parent info first; returns 1 when the study-report or new-version flag is
		// set, else 0.
		mBaseApplication.readBaseParentinfo();
		return (mBaseApplication.hasStudyReportNewsflag() || mBaseApplication.hasNewVersionNewsflag()) ? 1 : 0;
	}
	public int getHailuowuMessageNum(){
		return mBaseApplication.hasHailuoNewsflag() ? 1: 0;
	}
	public void scanZip(final String strType){
		runOnUiThread(new Runnable() {
			public void run() {
				ScanZipUtil.initzip(mContext,ScanZipUtil.ZipType.parseString(strType));
			}
		});
	}
	public static native boolean isDebugMode();

	// return absolute paths of the entries under dirPath
	public static String[] getPathDirsForData(String dirPath) {
		// Returns null for a null path, a path that cannot be listed, and an empty directory.
		// Example: /d holding a and b gives /d/a and /d/b, in listFiles order.
		if (dirPath != null) {
			LogUtil.e("XBL_BASE", "getPathDirsForData dirPath = " + dirPath);
			List<String> templist = null;
			File f = new File(dirPath);
			File[] files = f.listFiles();
			if (files == null) {
				LogUtil.i("error", "空目录");
				return null;
			}
			templist = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				templist.add(files[i].getAbsolutePath());
			}

			if (templist.size() > 0) {
				String[] strArray = new String[templist.size()];
				for (int i = 0; i < templist.size(); i++) {
					strArray[i] = templist.get(i);
					LogUtil.e("XBL_BASE", "getPathDirsForData " + strArray[i]);
				}
				return strArray;
			}
		} else {
			LogUtil.e("XBL_BASE", "getPathDirsForData dirPath = null");
		}
		return null;
	}

	// return name of dir under dirPath
	public static String[] getPathDirs(String dirPath) {
		if (dirPath != null) {
			LogUtil.e("XBL_BASE", "getPathDirs dirPath = " + dirPath);
			List<String> templist = null;
			String strArray[] = null;
			int templistLen = 0;
			try {
				// One trailing slash is removed, so img/ and img behave the same. Paths containing
				// AppConst.SDPATH are listed from storage, others from the APK assets; an
				// IOException from assets counts as empty.
				if (dirPath.lastIndexOf("/") == dirPath.length() - 1) {
					dirPath = dirPath.substring(0, dirPath.length() - 1);
				}

				if (dirPath.indexOf(AppConst.SDPATH) > -1) {
					strArray = getSdFiles(dirPath);
				} else {
					strArray = BaseApplication.INSTANCE.getAssets().list(dirPath);
					LogUtil.e("XBL_BASE", "templist.size() " + strArray.length);
				}
				LogUtil.e("XBL_BASE", "getPathDirs strArray " + strArray);
				if(strArray == null) {
					return null;
				}
				templistLen = strArray.length;
			} catch (IOException e) {
				templistLen = 0;
			}
			templist = new ArrayList<String>();
			if (templistLen > 0) {
				for (int i = 0; i < templistLen; i++) {
					// Names without a dot are kept as directories: bg, a.png and data give bg and
					// data; an empty result gives null.
					if (strArray[i].indexOf(".") == -1) {
						templist.add(strArray[i]);
					}
				}
			}
			LogUtil.e("XBL_BASE", "templist.size() " + templist.size());
			if (templist.size() > 0) {
				String[] strArray2 = new String[templist.size()];
				for (int i = 0; i < templist.size(); i++) {
					strArray2[i] = templist.get(i);
					LogUtil.e("XBL_BASE", "getPathDirs " + strArray2[i]);
				}
				return strArray2;
			}
		} else {
			LogUtil.e("XBL_BASE", "getPathDirs dirPath = null");
		}
		return null;
	}


	public void replaceScene(final int islocalthemeinfo, final String dirPath){
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Norvomex.replaceScenes(islocalthemeinfo, dirPath);
			}
		});
	}
	public static native void replaceScenes(int islocalthemeinfo, String dirPath);

	public void closeErjiMenuOnGl() {
		// Waits 100 ms on mainHandler before moving to the GL thread, and does nothing without a
		// handler.
		if(mainHandler == null) {
			return;
		}
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						closeErjiMenu();
					}
				});

			}
		}, 100);
	}

	private static native void closeErjiMenu();

	public static void setKeyValueOnGlThread(final String key, final String value) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				setKeyValue(key, value);
			}
		});
	}
	public static native void setKeyValue(String key, String value);

	public static void setKeyValueIntOnGlThread(final String key, final int value) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				setKeyValueInt(key, value);
			}
		});
	}
	public static native void setKeyValueInt(String key, int value);

	private void setKillProcessAlarm(int second){
		// The argument is added to the current time in milliseconds: 180000 arms the alarm 3
		// minutes ahead, 3600000 one hour ahead. Request code 0 and the same action yield the same
		// PendingIntent, so arming again moves the pending alarm rather than adding one;
		// RTC_WAKEUP fires even while the device sleeps.
		miliSecondsToKillProcess = System.currentTimeMillis() + second;
		killProcessPi = PendingIntent.getBroadcast(this, 0, new Intent("CLOCK_TO_KILL_PROCESS"), PendingIntent.FLAG_IMMUTABLE);
		killProcessAlarm.set(AlarmManager.RTC_WAKEUP, miliSecondsToKillProcess, killProcessPi);
		hasSetKillProcessAlarm = true;
	}

	private static String[] getSdFiles(String dirPath) {
		// Returns bare names, not paths; null when storage is missing or the path is not an
		// existing directory.
		if(!Utils.hasSdcard()){
			LogUtil.e("XBL_BASE", "getSdFiles error 1");
			return  null;
		}
		File file = new File(dirPath);
		if(file.exists() && file.isDirectory()) {
			File files[] = file.listFiles();
			String[] s = new String[files.length];
			for(int i=0; i<files.length; i++){
				String filename = files[i].getName();//不加路径
				s[i] = filename;
			}
			return s;
		}else{
			LogUtil.e("XBL_BASE", "getSdFiles error2");
			return null;
		}
	}

	private static native void updateMsgNum();


	public String[] getGewuIdS() {
		// Copies the GeWuConst list into an array for the native side; an empty list gives an
		// empty array.
		ArrayList<String> gewuidList = GeWuConst.getGewuList();
		int pathLen = gewuidList.size();
		String strArray[] = new String[pathLen];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		LogUtil.e("XBL_BASE", "getGewuIdS " + pathLen);
		return strArray;
	}

	/**
	 * Same copy for the other GeWuConst lists, here and in the methods below.
	 */
	public String[] getDiyouGewuIds() {
		ArrayList<String> gewuidList = GeWuConst.getAllDiyouNames();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	public String[] getPuzzleIds() {
		ArrayList<String> gewuidList = GeWuConst.getPuzzleList();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	public String[] getXuetangIds() {
		ArrayList<String> gewuidList = GeWuConst.getXuetangList();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	public String[] getGushiIds() {
		ArrayList<String> gewuidList = GeWuConst.getGushiList();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the main-scene web view only while it is visible.
		if (mainSceneWebView != null && mainSceneWebView.isVisible()) {
			mainSceneWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void backPressed() {
		LogUtil.i("XBL_BASE", "Norvomex backPressed on cocos--->");
		// Checks run in order: an open coin window swallows the press, a visible web view is
		// finished, an interstitial ad is stopped, and only then does the press count toward exit.
		if (mCoinpayWin != null && !mCoinpayWin.isDismissed()) {
			return;
		}
		if (mainSceneWebView != null && mainSceneWebView.isVisible()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainSceneWebView.finish();
				}
			});
			return;
		}
		if (AppConst.interAdType > 0) {
			((JavaUtil) JavaUtil.getInstance()).stopShowInterAd();
			return;
		}
		// a second back press within 5 seconds exits the app
		if (hasPressKeyBackOnece) {
			killProcessArbitrary(false);
		} else {
			hasPressKeyBackOnece = true;
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hasPressKeyBackOnece = false;
				}
			}, 5000);
			// The toast is posted through mainHandler so it shows on the main thread whichever
			// thread delivered the press.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Cocos2dxActivity.getContext(), "再点一次退出程序", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void onKeyBackPressed() {
		backPressed();
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	public void volume() {
		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		try {
			// Example: a maximum of 15 gives a threshold of 5 by integer division, so levels 0 to
			// 4 lead to adjustStreamVolume with ADJUST_SAME and no flags.
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < maxVolume / 3) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("XBL_ADVERT", "start-check Norvomex onDestroy--->");
		super.onDestroy();
		destroyResource();
		updateManager.unbindUpdateService();
	}

	private boolean isRunningForeground() {
		String packageName = getPackageName(this);
		String topActivityName = getTopActivityName(this);
		// True when the top activity's class name starts with this package name, as
		// com.norvomex.main.Norvomex does.
		return packageName != null && topActivityName != null && topActivityName.startsWith(packageName);
	}

	private String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		return runningTasks != null ? runningTasks.get(0).topActivity.getClassName() : null;
	}

	private String getPackageName(Context context) {
		return context.getPackageName();
	}

	private boolean checkIntentValid(Intent intent) {
		// Both validators must accept the intent; BannerConst checks it with the fromact key.
		if (!AdvertConst.isValidIntent(intent)) {
			return false;
		}
		if (!BannerConst.isValidIntent(intent, "fromact")) {
			return false;
		}
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		// Each start records whether the screen is portrait so onResume can restore that
		// orientation on return; this override also plays the slide-in animation, while the Bundle
		// and result variants keep the default one.
		LogUtil.i("XBL_ADVERT","Norvomex startActivity--->" + (intent == null ? "" : intent.toString()));
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivity(intent);
		this.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out_static);
	}

	public void startActivityWithoutAnim(Intent intent) {
		// Same orientation bookkeeping, with overridePendingTransition(0, 0) removing the
		// transition.
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivity(intent);
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		LogUtil.i("XBL_ADVERT","Norvomex startActivity2--->" + (intent == null ? "" : intent.toString()));
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivity(intent,options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		LogUtil.i("XBL_ADVERT","Norvomex startActivityForResult--->" + (intent == null ? "" : intent.toString()));
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivityForResult(intent,requestCode);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		LogUtil.i("XBL_ADVERT","Norvomex startActivityForResult2--->" + (intent == null ? "" : intent.toString()));
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivityForResult(intent,requestCode, options);
	}

	public int getSign() {
		int signature = -1;
		try {
			Context context = mContext;
			PackageInfo packageInfo = null;
			synchronized (Norvomex.class) {
				packageInfo = context.getPackageManager().getPackageInfo(
						Norvomex.this.getPackageName(),
						PackageManager.GET_SIGNATURES);
			}
			signature = packageInfo.signatures[0].hashCode();

		} catch (Exception e) {
			return signature;
		}
		return signature;
	}

	public void crushDownApp(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Calls a method on a null String inside the UI-thread runnable, which throws
				// NullPointerException there.
				LogUtil.i("error unrecord", "some uncatch error from j");
				String s = null;
				s.lastIndexOf("crush");
			}
		});
	}

	public FrameLayout getCocosFragment() {
		return mFrameLayout;
	}

	private void initNativeAd() {
		Settings.isNeedShowHorizen = Utils.isHorizen(this);
		ADManager.getInstance().initNativeAd(instance);
		// The preload runs 5 s later and only for non-VIP users, checked when the task runs.
		postTaskDelay(new Runnable() {
			@Override
			public void run() {
				if (!Utils.isVip()) {
					ADManager.getInstance().preLoadNativeADData(Norvomex.instance);
				}
			}
		}, 5000);
	}


	private void testAD(){
		// Two debug-only buttons, 150 dp and 200 dp from the top; each needs its own Settings
		// debug switch plus LOG_DEBUG.
		if(Settings.DebugToponBannerADMustShow && LogUtil.LOG_DEBUG) {
			ViewGroup rootView = Utils.getRootView(this);
			if(rootView != null) {
				Button testBtn = new Button(mContext);
				ViewGroup.MarginLayoutParams lp = Utils.getMarginLayoutParams(rootView, Utils.dp2px(100), Utils.dp2px(40));
				lp.setMargins(0, Utils.dp2px(150), 0, 0);
				testBtn.setLayoutParams(lp);
				rootView.addView(testBtn);
				testBtn.setText("测Banner");
				testBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ADManager.getInstance().testNativeModelBannerAd();
					}
				});
			}
		}

		if(Settings.DebugUMFloatADTestMustShow && LogUtil.LOG_DEBUG) {
			ViewGroup rootView = Utils.getRootView(this);
			if(rootView != null) {
				Button testBtn = new Button(mContext);
				ViewGroup.MarginLayoutParams lp = Utils.getMarginLayoutParams(rootView, Utils.dp2px(100), Utils.dp2px(40));
				lp.setMargins(0, Utils.dp2px(200), 0, 0);
				testBtn.setLayoutParams(lp);
				rootView.addView(testBtn);
				testBtn.setText("测友盟浮窗");
				testBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ADManager.getInstance().showUMFlaotAdAutoFactory();
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported to ADManager before normal key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ADManager.getInstance().onKeyBackClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void reportStartLog() {
		// Ten seconds after start, channels flagged by Settings.isHonorChannel report code 10 when
		// AppConst.honorInitSucc is true, else code 11 with the stored failure message.
		if (Settings.isHonorChannel && mainHandler != null) {
			LogUtil.i("XBL_BASE", "荣耀渠道启动日志汇报");
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AppConst.honorInitSucc) {
						ApiRequests.statStartLog(mContext, 10, "荣耀渠道初始化成功");
					} else {
						ApiRequests.statStartLog(mContext, 11, Settings.honorInitFailMessage);
					}
				}
			}, 10000);
		}
	}

	public static native void acceptedVoice(int voice);

	public static native void callDelEnd(int result);

	public static native boolean checkGetVip();

	public static native void coverThemePatchEnd(String themeId);

	public static native void downloadMenuListEnd();

	public static native void enBtnTouchStat();

	public static native byte[] encryptStr(String str);

	public static native void executeDialogCallBack();

	public static native void executeDialogLeftCallBack();

	public static native void executeDialogRightCallBack();

	public static String firstReleaseImg() {
		return "";
	}

	public static native String getAccount();

	public static native int getBeamNumber(int index);

	public static native String getMd5Pre();

	public static native String getMobileAppId();

	public static native String getMobileAppKey();

	public static native String getMobilePaycode12();

	public static native String getMobilePaycode30();

	public static native String getNetCustomValue(String key);

	public static native String getPayKey();

	public static native int getRecordAudioRateScore(int type, String id, String path, int index, String text);

	public static native String getUnicomPaycode12();

	public static native String getUnicomPaycode30();

	public static native void getUserInfoEnd();

	public static native String getWeixinAppId();

	public static native String getWeixinAppSecret();

	public static native String getWeixinPartnerId();

	public static native boolean isAndroidCanUploadAudio(int type, String id, String path, int index);

	public static native boolean isEnBtnOn();

	public static native void noticeRecordAudioScoreFailed(int type, String id, String path, int index);

	public static native void onBuyXueTangInfoError(int code);

	public static native void onClickViewCallBack(int viewId, int state);

	public static native void onCocosTongJi(String event, String value);

	public static void onCocosTongJiAdsOnGlThread(String event, String value, int first, int second, int third, int fourth, int fifth) {
	}

	public static native void onDownLoadEror(int type, String id, int errorCode, String message);

	public static native void onLoadProgressId(String id);

	public static native void onLoadProgressUrl(int type, int progress, int total, String url);

	public static native void onLongPressDeleteListener(int index);

	public static native void onNetState(int state);

	public static native void onNetStateHadChangeListener(int state);

	public static native void onUnzipProgressId(String id);

	public static native void onUnzipProgressUrl(int type, int progress, String url);

	public static native void onWriteToCocosFile(String content, int type);

	public static native void onYouBanTongJi(String event, String value);

	private native void playSoundFinish2(String soundPath);

	public static native void playXianzhi();

	public static native void postNetErrorInfoServer(String url, int code, String message);

	public static native void refreshLuaView();

	public static native void resetXbltoLoadingView(int type);

	public static void resetXbltoLoadingViewOnGlThread() {
	}

	public static native void resetXbltoMainView(int type);

	public static native void setBeamNumber(int number);

	public static native void setDelayComplete();

	public static native void setEnBtnOn(int on);

	private static native void setFirstInstall(boolean firstInstall);

	public static native void setLoadProgress(int progress);

	public static native void setNetState(int state);

	public static native void setNewMenuInfoAll(String menuInfo);

	public static native void setNewUserBuyListInfo(String info, boolean isNewUser);

	public static native void setVipResLeftTimeSecond(int seconds);

	public static native void setVisiblesettingItemMenu();

	public static native void startAllAnimation();

	public static native void startRecordCallBack();

	public static native void stopAllAnimation();

	public static native void stopRecordCallBack();

	public static native void storyVipOpen(String storyId);

	public static native String strSimpleDecrypt(String str);

	public static native String strSimpleEncrypt(String str);

	public static native String transValueToCocos(int type, String value);

	public static native void updateActivityMsgNum();

	public static native void vipBuyOpenStat();

	public static native void weiXinDingYueXiaoXiBackInfo(int code, String info);

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setAllReady() {
	}

	public void showQianDaoAdDialog() {
	}
	/**
	 * Drives the kill-process timer: screen-off and home or recent-apps arm the alarm, the minute
	 * tick and screen-on check its deadline, and CLOCK_TO_KILL_PROCESS or a wallpaper change kills
	 * the process.
	 */
	class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogUtil.i("XBL_BASE", "action = " + action);
			String reason;
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// With music playing, the music's one-hour close is set instead of the kill alarm;
				// otherwise the 3-minute alarm is armed once.
				screenOnOrOff = false;
				if (MusicUtil.getInstanceMusicUtil().getIsPlayMusic()) {
					MusicUtil.isHome = true;
					MusicUtil.getInstanceMusicUtil().setOneHourClose();
					if (MusicService.musicService.getPalyStutis() == 2) {
						MusicUtil.getInstanceMusicUtil().updateTimeLong(true);
					}
				} else {
					// 灭屏的时候就设置一个定时器，如果过了一定时间就杀掉进程
					if (!hasSetKillProcessAlarm) {
						LogUtil.i("XBL_BASE",
								"press power-key set 3x60s to exit app--->");
						setKillProcessAlarm(180000);
					}
				}

			} else if (action.equals(Intent.ACTION_TIME_TICK)
					|| action.equals(Intent.ACTION_SCREEN_ON)) {
				if (action.equals(Intent.ACTION_SCREEN_ON)) {
					screenOnOrOff = true;
				}
				LogUtil.i("XBL_BASE",
						"ACTION_TIME_TICK or ACTION_SCREEN_ON--->hasSetKillProcessAlarm:"
								+ hasSetKillProcessAlarm
								+ ",currentTime:"
								+ System.currentTimeMillis()
								+ ",miliSecondsToKillProcess:"
								+ miliSecondsToKillProcess);
				// If the deadline has already passed when a minute tick or screen-on arrives, the
				// process is killed here, the same end as the alarm broadcast.
				if (hasSetKillProcessAlarm
						&& miliSecondsToKillProcess != -1
						&& System.currentTimeMillis() >= miliSecondsToKillProcess) {
					killProcessArbitrary(false);
				}
			} else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
				mainHandler.sendEmptyMessage(9);
			} else if (action.equals("android.intent.action.USER_PRESENT")) {
				LogUtil.i("XBL_BASE", "present");
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				reason = intent.getStringExtra("reason");
				LogUtil.i("XBL_BASE", "ACTION_CLOSE_SYSTEM_DIALOGS reason:"
						+ reason);
				// Home, recent apps in any letter case, and fs_gesture arm the alarm, replacing a
				// pending one: 3 minutes normally, one hour while music plays. Home on one device
				// family kills at once; elsewhere it makes the window visible first.
				if (reason != null
						&& (reason.equals("homekey")
								|| reason.equalsIgnoreCase("recentapps") || reason
									.equals("fs_gesture"))) {
					if (reason.equals("homekey")) {
						if (Utils.isGuangmingyuandiDevice()) {
							killProcessArbitrary(false);
							return;
						} else {
							setMainSceneVisible(true);
						}
					}
					if (!MusicUtil.getInstanceMusicUtil().getIsPlayMusic()) {
						setKillProcessAlarm(180000);
					} else {
						MusicUtil.getInstanceMusicUtil().setOneHourClose();
						setKillProcessAlarm(3600000);
					}
				}

				if (MusicUtil.getInstanceMusicUtil().getIsPlayMusic()) {
					MusicUtil.isHome = true;
					if (MusicService.musicService.getPalyStutis() == 2) {
						MusicUtil.getInstanceMusicUtil().updateTimeLong(true);
					}
				}
			} else if (action.equals("CLOCK_TO_KILL_PROCESS")) {
				LogUtil.i("setKillProcessAlarm ", "setKillProcessAlarm 2");
				LogUtil.i("norvomex", "come to clockmy clockmy");
				// killProcessByalarm lets killProcessArbitrary relaunch the app when the main UI
				// was in the foreground on API 23 and above.
				killProcessByalarm = true;
				popXblActivityToTop(); // 把小伴龙主界面提到栈顶后再走
				killProcessArbitrary(false);
			}
			// 当壁纸修改的时候也需把进程杀了
			else if (action.equals("android.intent.action.WALLPAPER_CHANGED")) {
				killProcessArbitrary(false);
			}
		}
	}

	private class OnCheckVersionHandler implements NetHandler {
		@Override
		public void handle(int what, String response) {
			// Only what 101 is handled. haveversion 1 stores the parsed vinfo in
			// AppConst.mVersionData and shows the prompt; parse errors are ignored.
			if (what == 101) {
				try {
					JSONObject jobj = (JSONObject) new JSONTokener(response)
							.nextValue();
					String isH = Utils.jsTryStr("haveversion", jobj);
					Utils.refreshTokenAndServertick(jobj);
					if (isH.equals("1")) {
						JSONObject jobjSon = jobj.getJSONObject("vinfo");
						VersionData vinf = new VersionData();
						vinf.setHaveversion(isH);
						vinf.parseMsg(jobjSon);
						AppConst.mVersionData = vinf;
						VersionInfoView verinfview = new VersionInfoView(
								Norvomex.this);
						verinfview.showVersionPrompt(true);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private class CheckVersion implements Runnable {
		@Override
		public void run() {
			// Sends app 0, hd 0, the version, factory, channel and hd type, to the test endpoint
			// when UPGRADE_DEBUG is on or the normal one otherwise; OnCheckVersionHandler reads
			// the reply.
			HashMap<String, String> reqMap = ApiRequests
					.createRequestMap(Norvomex.this);
			reqMap.put("app", "0");
			if (LogUtil.UPGRADE_DEBUG) {
				reqMap.put("version", "7.0.0");
			} else {
				reqMap.put("version", AppConst.getApiVersion());
			}
			reqMap.put("factory", Settings.factory);
			reqMap.put("channel", Settings.BaiduMobAd_CHANNEL);
			reqMap.put("hdtype", String.valueOf(Settings.isHd));
			reqMap.put("hd", "0");
			NetPost mnetPost = new NetPost();
			if (LogUtil.UPGRADE_DEBUG) {
				mnetPost.start(Norvomex.this,
						"https://testapi.example/phonexbl/getLatestVersion.php",
						reqMap, new OnCheckVersionHandler());
			} else {
				mnetPost.start(Norvomex.this,
						"https://api.example/phonexbl/getLatestVersion.php",
						reqMap, new OnCheckVersionHandler());
			}
		}
	}

	private class ShowNotBuyDialog implements Runnable {
		private String fimg;
		private String furl;
		private int enterType;
		private int notBuyViewShowTick;

		public ShowNotBuyDialog(String img, String url, int enterType) {
			fimg = img;
			furl = url;
			this.enterType = enterType;
			notBuyViewShowTick = 0;
		}

		@Override
		public void run() {
			LogUtil.i("XBL_MAINUI", "img:" + fimg + ",url:" + furl);
			PopwinUtil.showGuideDialog(Norvomex.this, 6, fimg, furl,
					enterType);
			notBuyViewShowTick = 1;
		}

		public void checkTimeout() {
			try {
				int timeOutTick = 0;
				// Blocks the calling thread in 10 ms steps. Once run() sets the counter to 1, each
				// step adds one, so it returns about 290 ms after the dialog was shown; if run()
				// never happens it gives up after 350 steps, about 3.5 s.
				while ((notBuyViewShowTick < 30) && (timeOutTick++ < 350)) {
					if (notBuyViewShowTick > 0) {
						notBuyViewShowTick++;
					}

					Thread.sleep(10);
				}
			} catch (Exception e) {
			}

		}
	}

	private class ShowBuyAllDialog2 implements Runnable {
		private int type;
		private String id;
		private int enterType;
		private String customParams;

		private String pkg;

		public ShowBuyAllDialog2(int aType, String aId, String pkg,
				int enterType, String customParams) {
			type = aType;
			id = aId;
			this.pkg = pkg;
			this.enterType = enterType;
			this.customParams = customParams;
		}

		@Override
		public void run() {
			// These flags make the next onPause skip the full Cocos pause until a sound ends.
			onlyPauseActivity = true;
			isAutoRecoverBySound = true;
			Intent intent = new Intent();
			intent.setClass(Cocos2dxActivity.getContext(),
					ActivityUtil.getXuetangWebActivityClass());
			intent.putExtra("isFromErjiPopwin", true);
			AppConst.nextGlSignalType = 1;
			int asNum = Utils.strTryInt(id, 0);
			// Ids 1001 to 1013 open the VIP intro page; other ids open the business page when
			// enterType is -1, sending enterType 0, or the one-key purchase URL otherwise.
			// Example: id 1005 goes to the intro page, id 20 with enterType -1 to the business
			// page with enterType=0; DEBUG builds use the test host.
			if (asNum >= 1001 && asNum <= 1013) {
				intent.putExtra("startUrl", LogUtil.H5_PROTOCOL + "://"
						+ ((LogUtil.DEBUG) ? "test." : "")
						+ "h5.example/vip/intro?"
						+ "froms=school_" + id + "&as=" + id + "&type=" + type
						+ "&enterType=" + enterType + "&pkg=" + pkg + "&"
						+ customParams);
			} else {
				if (enterType == -1) {
					enterType = 0;
					intent.putExtra("startUrl", LogUtil.H5_PROTOCOL + "://"
							+ ((LogUtil.DEBUG) ? "test." : "")
							+ "h5.example/app/school/business?"
							+ "as=" + id + "&type=" + type + "&enterType="
							+ enterType + "&pkg=" + pkg + "&" + customParams);
				} else {
					intent.putExtra("startUrl", XuetangWebActivity.oneKeyPurchaseUrl + "?"
							+ "as=" + id + "&type=" + type + "&enterType="
							+ enterType + "&pkg=" + pkg + "&" + customParams);
				}
			}
			intent.putExtra("nEnterType", enterType);
			Norvomex.this.startActivity(intent);
		}

	}

}
