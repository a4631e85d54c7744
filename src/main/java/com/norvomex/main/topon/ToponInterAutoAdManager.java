/*
 * Drives the AnyThink (TopOn) full-auto interstitial placement. init registers the placement with
 * ATInterstitialAutoAd and records load results, and startShowAd shows a ready ad and arms a 5
 * second show timeout. The show listener's callbacks feed a main Handler whose messages find the
 * ad's window through WindowManager reflection, attach a countdown skip badge, locate or enlarge
 * the network's close control, and finally close the ad. Outcomes reach the Cocos layer as cmd 18
 * JSON messages with result 0, 1 or 2 through JavaUtil. One shared instance holds all per-show
 * state (network id, window view, close view, countdown), so only one interstitial is tracked at a
 * time, and init must run before startShowAd because init creates mainHandler.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements Handler.Callback so that mainHandler, which init builds with this instance, routes
 * every MSG_ constant below to handleMessage.
 */
public class ToponInterAutoAdManager implements Handler.Callback {

    /**
     * Null until init runs; every method that posts or removes messages dereferences it.
     */
    protected Handler mainHandler;
    private static ToponInterAutoAdManager instance;

    /**
     * The Activity from the latest getInstance call; it hosts the shown ad, supplies the
     * application context for WindowManager and is compared against the detected ad window's
     * context.
     */
    private Activity thisContext = null;
    /**
     * The context of the detected ad root view when it differs from thisContext, otherwise null;
     * performClickCloseButton finishes it when it is a separate Activity.
     */
    private Context windowContext = null;
    /**
     * Network id and name of the current ad, refreshed by each show callback; every
     * ToponConst.isXxxAd branch in the close and window logic reads firmId.
     */
    private int firmId = 0;
    private String firmName = "";
    /**
     * Seconds left on the skip badge; MSG_COUNT_DOWN decrements it and closes the ad once it
     * reaches 0, and every close path resets it to 0.
     */
    private int countdownSeconds = 0;

    /**
     * Root view of the newest window found by checkInterAdWindow, assumed to be the ad; it
     * receives the skip badge and is removed from WindowManager when no usable close control
     * exists.
     */
    private ViewGroup interAdView;
    private RelativeLayout rl_skip_bg = null;
    private TextView tv_skip_count = null;
    /**
     * Close control found inside interAdView; isCloseViewHasRightParent records whether its parent
     * looked like a square button, so performClickCloseButton clicks the parent first.
     */
    private View closeView;
    private boolean isCloseViewHasRightParent;
    /**
     * Retry budget consumed by MSG_CHECK_AD_WINDOW_RETRY; MSG_CHECK_AD_WINDOW sets it to 11 for
     * GDT ads and the close paths reset it to 0.
     */
    private int checkAdUiRetryTimes = 0;
    /**
     * While false, GDT ads get neither a skip badge nor a countdown, in addSkipViews and in
     * checkInterAdWindow alike.
     */
    private static boolean gdtSkipBtnEnabled = false;

    /**
     * Message ids handled in handleMessage; each one is also cleared by removeAllMessages.
     */
    private static final int MSG_CHECK_AD_WINDOW = 1;
    private static final int MSG_COUNT_DOWN = 2;
    private static final int MSG_TIMEOUT_DISMISS = 3;
    private static final int MSG_REMOVE_UI = 4;
    private static final int MSG_CHECK_AD_WINDOW_RETRY = 5;
    private static final int MSG_CHECK_AD_SHOW_TIMEOUT = 6;

    /**
     * Static, so it survives instance changes: once the first readiness wait finishes, later
     * checkInterAdIsReady calls send result 2 at once without waiting.
     */
    private static boolean isAutoLoadStart = false;
    private boolean isInited = false;

    /**
     * Set by onInterstitialAdShow and cleared by both send methods, so result 1 reaches Cocos at
     * most once per displayed ad.
     */
    private static boolean isNeedCallCmd18_1 = false;
    /**
     * Countdown length chosen by initCountDownSeconds for the current show; values below 1
     * suppress the badge and the timer.
     */
    private int configCountDownSeconds = 0;
    /**
     * Copies of startShowAd's type and pos, written into the statistics payloads as timing and
     * pos.
     */
    private int entertype = 0;
    private int bagtype = 0;
    private static final int LOAD_TIMEOUT_SECONDS = 30;//首次触发插屏广告全自动加载预留加载时长30s
    private static final int LOAD_DELAY_SECONDS = 8;//首次加载耗时超过该时长才补时，单位s

    /**
     * Lazily creates the single instance, and on every call rebinds thisContext to the given
     * Activity, so whichever caller came last decides where ads show.
     */
    public static ToponInterAutoAdManager getInstance(Activity context) {
        if (instance == null) {
            instance = new ToponInterAutoAdManager();
        }
        if (instance.thisContext != context) {
            instance.thisContext = context;
        }
        return instance;
    }

    private ToponInterAutoAdManager() {
    }

    /**
     * Sends result 1 first, and resumes the floating native ad, only when an ad was shown since
     * the flag was last cleared; result 0 is sent on every call, so a shown ad produces two
     * messages in that order.
     */
    public static void sendCocosCmd18Succ() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager sendCocosCmd18Succ--->" + "isNeedCallCmd18_1:" + isNeedCallCmd18_1 + ",transValueToCocos:{\"cmd\":18,\"result\":0}");
        if (isNeedCallCmd18_1){
            isNeedCallCmd18_1 = false;
            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":1}");
            if (instance != null){
                ADManager.getInstance().resumeUMFloatAd(instance.thisContext);
            }
        }
        JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
    }

    /**
     * Clears the shown flag so a later close cannot report result 1, then always sends result 0.
     */
    public static void sendCocosCmd18Fail() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager sendCocosCmd18Fail--->" + "isNeedCallCmd18_1:" + isNeedCallCmd18_1);
        isNeedCallCmd18_1 = false;
        JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
    }

    /**
     * 获取广告是否准备好的状态
     * @return  0未准备好,1准备好了,2状态获取出现异常
     * */
    public int getAdReadyStatus() {
        try {

            //如果本次冷启动还没有初始化插屏广告,则肯定广告还没有准备好
            if (!isInited) {
                return 0;
            }
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager getAdReadyStatus--->");
            // Any exception from checkAdStatus or isReady yields 2, and the polling loop in
            // checkInterAdIsReady treats 2 the same as 0 because it only stops on 1.
            return ATInterstitialAutoAd.checkAdStatus("your_topon_placement_id").isReady() ? 1 : 0;
        } catch (Exception e) {
            return 2;
        }
    }

    /**
     * Picks the countdown length. In legacy mode it uses interAdDuration, with negatives falling
     * back to 10 (-1 gives 10, 0 gives 0). In the per-position mode it reads the entry for pos,
     * falling back to 10 when the map is empty or lacks pos.
     */
    private void initCountDownSeconds(int type, int pos){
        if (AdvertConst.interOpSwitch == 0){//非新二级设置
            configCountDownSeconds = AdvertConst.interAdDuration >= 0 ? AdvertConst.interAdDuration : 10;
        } else {
            if (AdvertConst.moduleData_interad == null || AdvertConst.moduleData_interad.size() == 0){
                configCountDownSeconds = 10;
            } else {
                // The map is keyed by pos as text (pos 3 looks up "3"), and type 1 reads the
                // inAlterSpan field while any other type reads alterSpan; Utils.jsTryInt's result
                // is stored unchanged.
                if (AdvertConst.moduleData_interad.containsKey(String.valueOf(pos))){
                    configCountDownSeconds = Utils.jsTryInt(type == 1 ? "inAlterSpan" : "alterSpan", AdvertConst.moduleData_interad.get(String.valueOf(pos)));
                } else {
                    configCountDownSeconds = 10;
                }
            }
            if (LogUtil.LOG_DEBUG){
                Utils.appendToYbAdLogFile("展示Topon插屏广告时，发现opSwitch=1为新二级,读到" + (type == 1 ? "进" : "出") + "包倒计时为:" + configCountDownSeconds);
            }
        }
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager initCountDownSeconds--->" + "configCountDownSeconds:" + configCountDownSeconds);
    }
    public int getConfigCountDownSeconds(){
        return configCountDownSeconds;
    }

    /**
     * Stores the countdown, type and pos for this show, then shows only when a cached ad is ready;
     * when none is ready nothing is shown, no timeout is armed and nothing is sent to Cocos from
     * here.
     */
    public void startShowAd(int type, int pos) {
        initCountDownSeconds(type, pos);
        entertype = type;
        bagtype =pos;
        Norvomex.statisticsBaidu("interad_topon", "onAdStartShow");
        ATInterstitial.entryAdScenario("placementId", "your_topon_placement_id");
        if (ATInterstitialAutoAd.isAdReady("your_topon_placement_id")) {

            // Any earlier pending timeout is dropped so only one is live; if no listener callback
            // arrives within 5000 ms, handleMessage reports the show as failed through
            // sendCocosCmd18Fail.
            if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)){
                mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
            }
            mainHandler.sendEmptyMessageDelayed(MSG_CHECK_AD_SHOW_TIMEOUT, 5 * 1000);

            // Most callbacks below start by cancelling the show timeout, because any callback
            // proves the SDK reached the display stage.
            ATInterstitialAutoAd.show(thisContext, "your_topon_placement_id", new ATInterstitialAutoEventListener() {
                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {

                    if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)){
                        mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
                    }

                    // A null entity keeps the firmId and firmName from the previous callback.
                    if(entity != null) {
                        firmId = entity.getNetworkFirmId();
                        firmName = ToponConst.getAdFirmName(firmId);
                    }
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAdClicked--->" + "firmName:" + firmName);
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClicked");
                    if (!TextUtils.isEmpty(firmName)) {
                        Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClicked" + firmName);
                    }

                    // Clicking closes every ad except ADX ones at once, which also reports the
                    // close to Cocos through sendCocosCmd18Succ.
                    if (!ToponConst.isAdxAd(firmId)){
                        performClickCloseButton();
                    }
                    if (LogUtil.LOG_DEBUG){
                        Utils.appendToYbAdLogFile("点击了topon插屏广告,回调onInterstitialAdClicked方法");
                    }

                    //统计广告
                    StatisticsUpdateManager.statEventNew("281", "c", "type,8|result,1|pos," + bagtype + "|timing," + entertype, "");
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {

                    if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)){
                        mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
                    }

                    if(entity != null) {
                        firmId = entity.getNetworkFirmId();
                        firmName = ToponConst.getAdFirmName(firmId);
                        // Stores a display name chosen by network id for use elsewhere; any id
                        // outside the listed ones gets the fixed fallback label.
                        AdvertConst.toponInterAdName = firmId == ToponConst.TYPE_BD ? "百度" : firmId == ToponConst.TYPE_CSJ ? "穿山甲" : firmId == ToponConst.TYPE_GDT ? "广点通" : firmId == ToponConst.TYPE_KS ? "快手" : firmId == ToponConst.TYPE_UM ? "友盟" : firmId == ToponConst.TYPE_ZHITOU ? "直投" : "未知";
                    }
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAdShow--->" + "firmName:" + firmName);
                    // Marks the show so the eventual close report also carries result 1.
                    isNeedCallCmd18_1 = true;
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdShow");
                    if (!TextUtils.isEmpty(firmName)) {
                        Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdShow" + firmName);
                    }

                    // Window detection is queued instead of run inline, so it runs on the
                    // handler's thread after this callback returns, once the SDK has had the
                    // chance to add the ad window.
                    mainHandler.sendEmptyMessage(MSG_CHECK_AD_WINDOW);
                    if (LogUtil.LOG_DEBUG){
                        Utils.appendToYbAdLogFile("topon插屏广告展示成功,回调onInterstitialAdShow方法,联盟名称标识:" + firmName);
                    }

                    //统计广告
                    StatisticsUpdateManager.statEventNew("281", "e", "type,8|result,1|pos," + bagtype + "|timing," + entertype, "");

                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {

                    if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)){
                        mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
                    }

                    if(entity != null) {
                        firmId = entity.getNetworkFirmId();
                        firmName = ToponConst.getAdFirmName(firmId);
                    }
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAdClose--->" + "firmName:" + firmName);
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClose");
                    if (!TextUtils.isEmpty(firmName)) {
                        Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdClose" + firmName);
                    }
                    // Zeroing the countdown and queuing a single MSG_REMOVE_UI releases every view
                    // reference; that message also clears every other pending message, including
                    // any countdown tick.
                    countdownSeconds = 0;

                    if (mainHandler.hasMessages(MSG_REMOVE_UI)) {
                        mainHandler.removeMessages(MSG_REMOVE_UI);
                    }
                    mainHandler.sendEmptyMessage(MSG_REMOVE_UI);
                    // Sends result 1 when this ad was shown and the flag is still set, and result
                    // 0 in every case; if performClickCloseButton already reported, the flag is
                    // clear and only result 0 goes out.
                    sendCocosCmd18Succ();
                    if (LogUtil.LOG_DEBUG){
                        Utils.appendToYbAdLogFile("点击了topon插屏广告上的关闭按钮,回调onInterstitialAdClose方法");
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {

                    if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)){
                        mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
                    }

                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAdVideoStart--->");
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdVideoStart");
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {

                    if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)){
                        mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
                    }

                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAdVideoEnd--->");
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdVideoEnd");
                }

                @Override
                public void onInterstitialAdVideoError(AdError entity) {

                    if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)){
                        mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
                    }

                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAdVideoError--->" + entity.getFullErrorInfo());
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdVideoError");
                    ToastUtils.debugShow("插屏广告视屏播放失败.");
                    if (LogUtil.LOG_DEBUG){
                        Utils.appendToYbAdLogFile("topon插屏广告视频播放失败,回调onInterstitialAdVideoError方法，失败原因:" + entity.getFullErrorInfo());
                        Norvomex.onWriteToCocosFileOnGlThread("topon插屏广告视频播放失败,回调onInterstitialAdVideoError方法，失败原因:" + entity.getFullErrorInfo(), true, 0);
                    }
                }

                @Override
                public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onDeeplinkCallback--->" + entity.toString() + "--status:" + isSuccess);
                    Norvomex.statisticsBaidu("interad_topon", "onDeeplinkCallback");
                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onDownloadConfirm--->");
                    Norvomex.statisticsBaidu("interad_topon", "onDownloadConfirm");
                }
            });
        }
    }

    /**
     * Reads the network of the top cached ad into firmId and firmName; any failure, such as no
     * cached ad, is swallowed and the previous values stay.
     */
    private void checkFirmName() {
        try {
            firmId = ATInterstitialAutoAd.checkAdStatus("your_topon_placement_id").getATTopAdInfo().getNetworkFirmId();
            firmName = ToponConst.getAdFirmName(firmId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses reflection on View's private listener holder and returns true when a click listener is
     * set, checking the touch listener only when no click listener exists. getDeclaredField
     * searches only the runtime class itself, so when that class does not declare mListenerInfo
     * the exception is caught and the result stays false.
     */
    private boolean isHasOnClickOrTouchListener(View targetView) {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager isHasOnClickOrTouchListener--->");
        boolean hasOnClickOrTouchListener = false;
        if (targetView != null) {
            try {
                Field field = targetView.getClass().getDeclaredField("mListenerInfo");
                field.setAccessible(true);
                Object mListenerInfo = field.get(targetView);
                if (mListenerInfo != null) {
                    Field mOnClickListener = mListenerInfo.getClass().getDeclaredField("mOnClickListener");
                    mOnClickListener.setAccessible(true);

                    //判断是否找到当前上是否有mOnClickListener监听(单击事件)
                    if (mOnClickListener.get(mListenerInfo) != null) {
                        hasOnClickOrTouchListener = true;
                    }

                    if (!hasOnClickOrTouchListener) {
                        Field mOnTouchListener = mListenerInfo.getClass().getDeclaredField("mOnTouchListener");
                        mOnTouchListener.setAccessible(true);
                        if (mOnTouchListener.get(mListenerInfo) != null) {
                            hasOnClickOrTouchListener = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager isHasOnClickOrTouchListener--->" + "hasOnClickOrTouchListener:" + hasOnClickOrTouchListener);
        return hasOnClickOrTouchListener;
    }

    /**
     * Closes the current ad by whichever means fits the network. It reports to Cocos, finishes or
     * ignores ActivityLifeUtil-managed networks, and otherwise stops timers and then finishes the
     * ad Activity, clicks the close control or removes the ad window. The handler calls it when
     * the countdown ends or the timeout fires, the badge calls it on tap and the click callback
     * calls it too.
     */
    public void performClickCloseButton() {

        try {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager performClickCloseButton--->" + "1");

            //发送按钮点击进包消息
            sendCocosCmd18Succ();
            StatisticsUpdateManager.statEventNew("282", "c", "type,8|result,1|pos," + bagtype + "|timing," + entertype, "");
            // These networks return before removeAllMessages and the field resets below, so any
            // pending messages and stored view references stay untouched on these paths.
            if (ToponConst.isCsjAd(firmId) || ToponConst.isGromoreAd(firmId)) {
                ActivityLifeUtil.finishCsjInterAd();
                return;
            } else if (ToponConst.isBdAd(firmId)) {
                return;
            } else if (ToponConst.isBayesAd(firmId)) {
                ActivityLifeUtil.finishBayesInterAd();
                return;
            }

            countdownSeconds = 0;
            removeAllMessages();
            removeSkipView();

            // Set when the close is handled by finishing a separate Activity, which makes the
            // window and click fallbacks below unnecessary.
            boolean isWindowDismiss = false;
            // A separate ad Activity, other than the main Norvomex screen, is finished
            // outright. HR and Beizi never take this path and go through their close view instead.
            if (windowContext != null && !ToponConst.isHRAd(firmId) && !ToponConst.isBeiziAd(firmId)) {
                if (windowContext instanceof Activity && !(windowContext instanceof Norvomex)) {
                    ((Activity)windowContext).finish();
                    isWindowDismiss = true;
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager dismissInterAdWindow--->" + "2");
                }
            }
            if (!isWindowDismiss) {
                // With no close control found, the whole ad root view is removed from
                // WindowManager instead.
                if (closeView == null && interAdView != null) {
                    WindowManager windowManager = (WindowManager) Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(interAdView);
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager performClickCloseButton--->" + "3");
                } else {
                    boolean performClickResult = false;
                    if (closeView != null) {
                        // When the parent passed the square-button test in checkInterAdWindow, the
                        // parent is clicked first, and the close view itself only when
                        // performClick on the parent reports that no click listener handled it.
                        if (isCloseViewHasRightParent) {
                            performClickResult = ((View)closeView.getParent()).performClick();
                            if (!performClickResult) {
                                performClickResult = closeView.performClick();
                            }

                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager performClickCloseButton--->" + "4");
                        } else {
                            performClickResult = closeView.performClick();
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager performClickCloseButton--->" + "5");
                        }
                    }

                    // KS ads always have their window removed even after a handled click, while
                    // other networks lose their window only when no click was handled.
                    if (ToponConst.isKsAd(firmId) || !performClickResult) {
                        if (interAdView != null) {
                            WindowManager windowManager = (WindowManager)Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
                            windowManager.removeView(interAdView);
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager performClickCloseButton--->" + "6");
                        }
                    }
                }
            }
            // Clearing every reference lets the next show start detection from scratch; an
            // exception above skips these resets and is only logged.
            interAdView = null;
            rl_skip_bg = null;
            tv_skip_count = null;
            closeView = null;
            countdownSeconds = 0;
            checkAdUiRetryTimes = 0;
        } catch (Exception e) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager performClickCloseButton--->" + "Exception:" + e.getMessage());
        }

    }

    /**
     * Builds the skip badge as its own overlay window anchored top-right. On a 1080 px visual
     * width it is 270 by 98 px (1080/4 and 1080/11) and sits 20 and 25 scaled px in from the
     * corner.
     */
    private void addSkipWindow() {
        WindowManager windowManager = (WindowManager) Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
        rl_skip_bg = new RelativeLayout(interAdView.getContext());

        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        // Android O and later use an application sub-panel type; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        } else {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touch-modal, so the badge never takes key focus and touches
        // outside it still reach the windows beneath.
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowLayoutParams.width = AppConst.SCREEN_VISUAL_WIDTH / 4;
        windowLayoutParams.height = AppConst.SCREEN_VISUAL_WIDTH / 11;
        windowLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        windowLayoutParams.x = (int)(20 * Utils.px());
        windowLayoutParams.y = (int)(25 * Utils.px());

        rl_skip_bg.setBackgroundResource(R.drawable.inter_ad_skip_selecter);
        View splitView = new View(interAdView.getContext());
        // -2 is WRAP_CONTENT, overridden by a 3 px width and a height of visual width/14; rule 13
        // is CENTER_IN_PARENT and colour -1 is opaque white, giving a centred white divider.
        RelativeLayout.LayoutParams splitLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        splitLayoutParams.width = 3;
        splitLayoutParams.height = AppConst.SCREEN_VISUAL_WIDTH / 14;
        splitLayoutParams.addRule(13);
        splitView.setId(R.id.inter_ad_skip_split);
        splitView.setBackgroundColor(-1);
        rl_skip_bg.addView(splitView, splitLayoutParams);

        TextView textSkip = new TextView(interAdView.getContext());
        // -1 is MATCH_PARENT; rules 9 (ALIGN_PARENT_LEFT) and 0 (LEFT_OF the divider) place the
        // fixed skip label in the left half.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(9);
        layoutParams.addRule(0, R.id.inter_ad_skip_split);
        textSkip.setTextColor(-1);
        textSkip.setGravity(Gravity.CENTER);
        textSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
        textSkip.setText("跳过");
        rl_skip_bg.addView(textSkip, layoutParams);
        tv_skip_count = new TextView(interAdView.getContext());
        layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // Rules 11 (ALIGN_PARENT_RIGHT) and 1 (RIGHT_OF the divider) place the count in the right
        // half, which starts at configCountDownSeconds.
        layoutParams.addRule(11);
        layoutParams.addRule(1, R.id.inter_ad_skip_split);
        tv_skip_count.setTextColor(-1);
        tv_skip_count.setGravity(Gravity.CENTER);
        tv_skip_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
        tv_skip_count.setText("" + configCountDownSeconds);
        rl_skip_bg.addView(tv_skip_count, layoutParams);
        windowManager.addView(rl_skip_bg, windowLayoutParams);
        // Tapping anywhere on the badge closes the ad.
        rl_skip_bg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performClickCloseButton();
            }
        });
    }

    /**
     * Adds the badge only when the countdown is at least 1 second and the ad is not a GDT ad with
     * the GDT badge disabled; for example, a configured 0 shows no badge.
     */
    private void addSkipViews(){
        if (configCountDownSeconds < 1 || (ToponConst.isGdtAd(firmId) && !gdtSkipBtnEnabled)){//倒计时至少1秒才显示跳过按钮
            return;
        }
        addSkipViewNew();
    }

    private void removeSkipView(){
        //不再需要
    }

    /**
     * Adds a small count-only badge inside the ad's own root view, sized in proportion to the
     * screen. On 1080 by 1920 it is 135 by 66 px: (int)(1080*45.33/360) is 135 and 1920*22/640 is
     * 66.
     */
    private void addSkipViewNew() {
        rl_skip_bg = new RelativeLayout(interAdView.getContext());
        FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(-2, -2);

        //新插屏大小按比例调整
        relativeLayoutParams.width = (int) (AppConst.SCREEN_VISUAL_WIDTH * 45.33f / 360);
        relativeLayoutParams.height = (int) (AppConst.SCREEN_VISUAL_HEIGHT * 22f / 640);

        relativeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The content view's Y offset pushes the badge below whatever sits above the content area;
        // when there is no content view the offset is 0.
        View contentParentView = interAdView.findViewById(android.R.id.content);
        // Zhitou and ADX ads use a 45/360 top margin instead of 19.33/360; on a 1080 px width that
        // is 135 px rather than 57 px, with a 51 px right margin either way.
        float topMarginScaleValue = ToponConst.isZhitouAd(firmId) || ToponConst.isAdxAd(firmId) ? 45f : 19.33f;
        relativeLayoutParams.setMargins(0, (int) (AppConst.SCREEN_VISUAL_WIDTH * (topMarginScaleValue / 360f)) + (contentParentView == null ? 0 : (int)contentParentView.getY()), (int) (AppConst.SCREEN_VISUAL_WIDTH * 17.33f / 360), 0);

        rl_skip_bg.setBackgroundResource(R.drawable.picture_interad_skipbg);

        //只显示倒计时数字
        tv_skip_count = new TextView(interAdView.getContext());
        // No text is set here; checkInterAdWindow writes the label when the countdown starts.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(13);
        tv_skip_count.setTextColor(-1);
        tv_skip_count.setGravity(Gravity.CENTER);
        tv_skip_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        rl_skip_bg.addView(tv_skip_count, layoutParams);
        // FrameLayout.LayoutParams carry the gravity and margins, which take effect when the ad
        // root is a FrameLayout, as an Activity's DecorView is.
        interAdView.addView(rl_skip_bg, relativeLayoutParams);
        rl_skip_bg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performClickCloseButton();
            }
        });
    }

    /**
     * Two-part badge with a skip label and a count split by a divider, anchored like
     * addSkipViewNew but larger: on a 1080 px width it is 284 by 96 px (94.67/360 and 32/360 of
     * the width).
     */
    private void addSkipViewOldMethod() {
        rl_skip_bg = new RelativeLayout(interAdView.getContext());
        FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        relativeLayoutParams.width = (int) (AppConst.SCREEN_VISUAL_WIDTH * 94.67f / 360);
        relativeLayoutParams.height = (int) (AppConst.SCREEN_VISUAL_WIDTH * 32f / 360);
        relativeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        View contentParentView = interAdView.findViewById(android.R.id.content);
        float topMarginScaleValue = ToponConst.isZhitouAd(firmId) || ToponConst.isAdxAd(firmId) ? 45f : 19.33f;
        relativeLayoutParams.setMargins(0, (int) (AppConst.SCREEN_VISUAL_WIDTH * (topMarginScaleValue / 360f)) + (contentParentView == null ? 0 : (int)contentParentView.getY()), (int) (AppConst.SCREEN_VISUAL_WIDTH * 17.33f / 360), 0);
        rl_skip_bg.setBackgroundResource(R.drawable.picture_interad_skipbg);

        View splitView = new View(interAdView.getContext());
        RelativeLayout.LayoutParams splitLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        splitLayoutParams.width = 3;
        splitLayoutParams.height = (int) (AppConst.SCREEN_VISUAL_WIDTH * 14f / 360);
        splitLayoutParams.addRule(13);
        splitView.setId(R.id.inter_ad_skip_split);
        splitView.setBackgroundColor(-9468012);
        rl_skip_bg.addView(splitView, splitLayoutParams);

        TextView textSkip = new TextView(interAdView.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(9);
        layoutParams.addRule(0, R.id.inter_ad_skip_split);
        textSkip.setTextColor(-1);
        textSkip.setGravity(Gravity.CENTER);
        textSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
        textSkip.setText("跳过");
        rl_skip_bg.addView(textSkip, layoutParams);
        tv_skip_count = new TextView(interAdView.getContext());
        layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(11);
        layoutParams.addRule(1, R.id.inter_ad_skip_split);
        tv_skip_count.setTextColor(-1);
        tv_skip_count.setGravity(Gravity.CENTER);
        tv_skip_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
        rl_skip_bg.addView(tv_skip_count, layoutParams);
        interAdView.addView(rl_skip_bg, relativeLayoutParams);
        rl_skip_bg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performClickCloseButton();
            }
        });
    }

    /**
     * Reports whether a click listener is attached, using reflection. When the view has no
     * listener holder at all, it checks the parent instead, but only if the parent is a square
     * between 37 and 239 px: a 96 by 96 parent qualifies, while a 240 px or a 36 px one does not.
     * Reflection failures are caught and give false.
     */
    private boolean isHasOnClickListener(View targetView) {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager isHasOnClickListener--->");
        boolean hasOnClickListener = false;
        if (targetView != null) {
            try {
                Field field = targetView.getClass().getDeclaredField("mListenerInfo");
                field.setAccessible(true);
                Object listenerInfo = field.get(targetView);
                if (listenerInfo == null) {
                    View contentView = (View)targetView.getParent();
                    //查看是否是关闭按钮，如果是，则判断其父布局的mListenerInfo是否设置有OnClickListener
                    if (contentView != null) {
                        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                        if (layoutParams != null) {
                            boolean isPossibleCloseButtonView = layoutParams.width < 240 && layoutParams.width > 36 && layoutParams.width == layoutParams.height;
                            if (isPossibleCloseButtonView) {
                                field = contentView.getClass().getDeclaredField("mListenerInfo");
                                field.setAccessible(true);
                                Object contentViewListenerInfo = field.get(contentView);
                                if (contentViewListenerInfo != null) {
                                    Field mOnClickListener = contentViewListenerInfo.getClass().getDeclaredField("mOnClickListener");
                                    mOnClickListener.setAccessible(true);
                                    if (mOnClickListener.get(contentViewListenerInfo) != null) {
                                        hasOnClickListener = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Field mOnClickListener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
                    mOnClickListener.setAccessible(true);
                    if (mOnClickListener.get(listenerInfo) != null) {
                        hasOnClickListener = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager isHasOnClickListener--->" + "hasOnClickListener:" + hasOnClickListener);
        return hasOnClickListener;
    }


    /**
     * Finds the ad's window and prepares it for closing. It reads WindowManager's private global
     * view list, takes the newest root as the ad, then adds the skip badge and locates and resizes
     * the close control according to the network. Finally it starts the countdown unless this is a
     * retry.
     */
    private void checkInterAdWindow(boolean isRetry) {
        try {
            // These networks skip detection entirely; performClickCloseButton closes them through
            // ActivityLifeUtil or leaves them alone.
            if (ToponConst.isCsjAd(firmId) || ToponConst.isGromoreAd(firmId) || ToponConst.isBdAd(firmId)) {
                return;
            }
            WindowManager windowManager = (WindowManager) Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
            // Reflection goes from the WindowManager's mGlobal to its mViews list, which holds the
            // root view of every window this process has added, in the order they were added.
            Field mGlobalField = windowManager.getClass().getDeclaredField("mGlobal");
            mGlobalField.setAccessible(true);
            Object mGlobalObject = mGlobalField.get(windowManager);
            if (mGlobalObject != null) {
                Field mViewsField = mGlobalObject.getClass().getDeclaredField("mViews");
                mViewsField.setAccessible(true);
                ArrayList mViews = (ArrayList)mViewsField.get(mGlobalObject);
                // More than one root is required, since the host Activity's own window is always
                // present; the last root is the most recently added and is taken as the ad, and a
                // root that is not a ViewGroup throws and ends up in a catch.
                if (mViews != null && mViews.size() > 1) {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager checkInterAdWindow--->" + "views size:" + mViews.size());
                    interAdView = (ViewGroup)mViews.get(mViews.size() - 1);
                    if (interAdView != null) {
                        try {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager checkInterAdWindow--->" + "MeasuredWidth:" + interAdView.getMeasuredWidth() + ",MeasuredHeight:" + interAdView.getMeasuredHeight());
                            // An ad drawn in the game's own Activity gives null here; a separate
                            // ad Activity or context is kept so performClickCloseButton can finish
                            // it.
                            windowContext = interAdView.getContext() == thisContext ? null : interAdView.getContext();
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager checkInterAdWindow--->" + "windowContext is:" + (windowContext == null ? "null" : "not null"));
                            if (ToponConst.isGdtAd(firmId)) {
                                addSkipViews();
                            } else if (ToponConst.isKsAd(firmId)) {
                                addSkipViews();
                                // KS ads expose a close button under a known resource id, so no
                                // scan is needed.
                                closeView = interAdView.findViewById(R.id.ksad_auto_close_btn);
                            } else if (ToponConst.isHRAd(firmId)) {
                                closeView = interAdView.findViewById(R.id.activity_sdk_interstitial_cacel);
                                // When the known id is missing, every descendant is scanned for
                                // the smallest square view, on the assumption that it is the close
                                // button.
                                if (closeView == null) {
                                    ArrayList<View> allViews = ViewUtils.getAllViews(interAdView, new ArrayList<>());
                                    if (allViews != null && allViews.size() > 0) {
                                        closeView = null;
                                        int minViewWidth = 0;
                                        Iterator iterator = allViews.iterator();
                                        while(iterator.hasNext()) {
                                            View view = (View)iterator.next();
                                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                            // Accepts views whose laid-out width lies between 17
                                            // and 199 px and equals the height, which excludes
                                            // MATCH_PARENT (-1) and WRAP_CONTENT (-2); if 48 and
                                            // 120 px squares qualify, the 48 px one wins.
                                            if (layoutParams != null && layoutParams.width < 200 && layoutParams.width > 16 && layoutParams.width == layoutParams.height) {
                                                if (closeView == null) {
                                                    closeView = view;
                                                    minViewWidth = layoutParams.width;
                                                } else if (minViewWidth > layoutParams.width) {
                                                    closeView = view;
                                                    minViewWidth = layoutParams.width;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (ToponConst.isBeiziAd(firmId)){
                                addSkipViews();
                                closeView = interAdView.findViewById(R.id.beizi_interstitial_ad_close_container_rl);
                            } else if (ToponConst.isUmengAd(firmId)) {
                                // Umeng ads have no known id, so the smallest-square scan always
                                // runs.
                                ArrayList<View> allViews = ViewUtils.getAllViews(interAdView, new ArrayList<>());
                                if (allViews != null && allViews.size() > 0) {
                                    closeView = null;
                                    int minViewWidth = 0;
                                    Iterator iterator =allViews.iterator();
                                    while(iterator.hasNext()) {
                                        View view = (View)iterator.next();
                                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                        if (layoutParams != null && layoutParams.width < 200 && layoutParams.width > 16 && layoutParams.width == layoutParams.height) {
                                            if (closeView == null) {
                                                closeView = view;
                                                minViewWidth = layoutParams.width;
                                            } else if (minViewWidth > layoutParams.width) {
                                                closeView = view;
                                                minViewWidth = layoutParams.width;
                                            }
                                        }
                                    }
                                }
                            } else if (ToponConst.isOppoAd(firmId)){
                                ArrayList<View> allViews = ViewUtils.getAllViews(interAdView, new ArrayList<>());
                                // Oppo candidates must have a click listener and a square width
                                // between 33 and 255 px; the smallest one found wins.
                                addSkipViews();
                                if (allViews != null && allViews.size() > 0) {
                                    closeView = null;
                                    int minViewWidth = 0;
                                    Iterator iterator =allViews.iterator();
                                    while(iterator.hasNext()) {
                                        View view = (View)iterator.next();
                                        if (view.hasOnClickListeners()){
                                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                            if (layoutParams != null && layoutParams.width < 256 && layoutParams.width > 32 && layoutParams.width == layoutParams.height) {
                                                if (closeView == null) {
                                                    closeView = view;
                                                    minViewWidth = layoutParams.width;
                                                } else if (minViewWidth > layoutParams.width) {
                                                    closeView = view;
                                                    minViewWidth = layoutParams.width;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (ToponConst.isZhitouAd(firmId) || ToponConst.isAdxAd(firmId)) {
                                closeView = interAdView.findViewById(R.id.anythink_myoffer_btn_close_id);
                                if (closeView == null && !ToponConst.isAdxAd(firmId)) {//ADX广告只使用自带的关闭按钮，不遍历查找
                                    ArrayList<View> allViews = ViewUtils.getAllViews(interAdView, new ArrayList<>());
                                    if (allViews != null && allViews.size() > 0) {
                                        closeView = null;
                                        int minViewWidth = 0;
                                        Iterator iterator =allViews.iterator();
                                        while(iterator.hasNext()) {
                                            View view = (View)iterator.next();
                                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                            if (layoutParams != null && layoutParams.width < 200 && layoutParams.width > 16 && layoutParams.width == layoutParams.height) {
                                                if (closeView == null) {
                                                    closeView = view;
                                                    minViewWidth = layoutParams.width;
                                                } else if (minViewWidth > layoutParams.width) {
                                                    closeView = view;
                                                    minViewWidth = layoutParams.width;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Zhitou and ADX ads get a badge only once a close control is
                                // found, and the countdown below is likewise started only then.
                                if (closeView != null){
                                    addSkipViews();
                                }
                            }

                            // The parent counts as the real button when it is a square between 37
                            // and 239 px; if its layout params are null, the flag keeps its value
                            // from the previous show.
                            if (closeView != null) {
                                View possibleCloseButton = (View)closeView.getParent();
                                ViewGroup.LayoutParams layoutParams = possibleCloseButton.getLayoutParams();
                                if (layoutParams != null) {
                                    isCloseViewHasRightParent = layoutParams.width < 240 && layoutParams.width > 36 && layoutParams.width == layoutParams.height;
                                }
                                if (!isCloseViewHasRightParent) {
                                    possibleCloseButton = closeView;
                                }
                                // GDT, KS and Umeng close targets are doubled in size; among the
                                // rest only HR ads are changed, to 1.5x with top and right margins
                                // of a quarter of their size (15 px for a 60 px button).
                                if (!ToponConst.isGdtAd(firmId) && !ToponConst.isKsAd(firmId) && !ToponConst.isUmengAd(firmId)) {
                                    if (!ToponConst.isBayesAd(firmId) && !ToponConst.isBeiziAd(firmId) && ToponConst.isHRAd(firmId)) {
                                        possibleCloseButton.setScaleX(1.5f);
                                        possibleCloseButton.setScaleY(1.5f);
                                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) possibleCloseButton.getLayoutParams();
                                        marginLayoutParams.topMargin = (int) (marginLayoutParams.height * 0.25);
                                        marginLayoutParams.rightMargin = (int) (marginLayoutParams.width * 0.25);
                                    }
                                } else {
                                    possibleCloseButton.setScaleX(2.0f);
                                    possibleCloseButton.setScaleY(2.0f);
                                }

                                // Scaling grows a view around its centre, so with a 2x scale a 60
                                // px button grows 30 px on every side; shifting it 30 px left and
                                // 30 px down keeps its top-right corner where it was.
                                if (ToponConst.isGdtAd(firmId) || ToponConst.isUmengAd(firmId)) {
                                    possibleCloseButton.setTranslationX(0 - possibleCloseButton.getLayoutParams().width / 2);
                                    possibleCloseButton.setTranslationY(possibleCloseButton.getLayoutParams().width / 2);
                                }
                            }

                            // Only the first check starts the countdown; retries pass isRetry true
                            // and leave a running countdown alone.
                            if (!isRetry && configCountDownSeconds > 0 && (!ToponConst.isGdtAd(firmId) || gdtSkipBtnEnabled)) {
                                countdownSeconds = configCountDownSeconds;
                                if (tv_skip_count != null) {
                                    tv_skip_count.setText("跳过 " + countdownSeconds + " ");
                                }
                                // An ADX ad without a close control gets no timer, so it is never
                                // closed automatically.
                                if (!ToponConst.isAdxAd(firmId) || closeView != null) {
                                    mainHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager checkInterAdWindow--->" + "Exception:" + e.getMessage());
        }

    }

    /**
     * Sends result 2 to Cocos once the first auto-load is ready or has waited too long, adding
     * extra delay after a slow load. After the first completed wait, later calls send result 2
     * immediately.
     */
    private void checkInterAdIsReady() {
        if (isAutoLoadStart){
            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":2}");
            if (LogUtil.LOG_DEBUG){
                Utils.appendToYbAdLogFile("由于本次冷启动已经触发过一次插屏广告全自动加载,平台端直接发送cocos进包命令cmd=18,result=2,不用等待插屏广告加载完成");
            }
            return;
        }
        //开启线程专门检测加载完成时间，超出30秒不再检测加载完成时间，直接发送进包cocos命令，防止白屏问题
        ThreadPoolUtil.execute(() -> {
            long sysLoadTime = System.currentTimeMillis();
            int loadTimeSec = 0;
            //如果首次初始化插屏广告，即开始加载广告，【首次触发插屏广告全自动加载】
            while (getAdReadyStatus() != 1) {
                // The counter rises before each sleep and the loop breaks once it exceeds 30, so
                // it waits at most about 30 seconds, and it also keeps polling while
                // getAdReadyStatus returns 0 because init has not run yet.
                loadTimeSec += 1;
                //如果没有超出30秒，就一直检测广告是否加载完成，超出不再检测，直接假定加载完成了，防止白屏。
                if (loadTimeSec > LOAD_TIMEOUT_SECONDS) {
                    break;
                } else {
                    try {
                        Thread.sleep(1000);
                        //记录加载时长，用以辅助分析
                        if (LogUtil.LOG_DEBUG && loadTimeSec % 5 == 0){
                            Utils.appendToYbAdLogFile("冷启动后首次触发插屏广告全自动加载,超过【" + loadTimeSec + "】秒还没加载完成,继续等待加载完成……");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Set even after a timeout, so no later call repeats this wait.
            isAutoLoadStart = true;
            //加载耗时超出LOAD_DELAY_SECONDS秒，就按超出部分的3倍补时(向上取整到秒)
            long costTimeMs = System.currentTimeMillis() - sysLoadTime;
            int costTimeSec = 0;
            if (costTimeMs >= LOAD_DELAY_SECONDS * 1000){
                //这个耗时的3倍,与送包最大值LOAD_TIMEOUT_SECONDS秒取小值
                costTimeSec = (int) Math.ceil((costTimeMs - LOAD_DELAY_SECONDS * 1000) * 3 / 1000f);
                if (LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("冷启动后首次触发插屏广告全自动加载,由于加载完成耗时【"+String.format("%.2f",costTimeMs / 1000f)+"】秒超过了【" + LOAD_DELAY_SECONDS + "】秒,为了防止卡顿问题,预计补时【" + costTimeSec + "】秒");
                }
                costTimeSec *= 1000;
                // After a timed-out wait of about 31 s the cap comes out negative, so the check
                // below skips the sleep.
                if (costTimeSec + costTimeMs > LOAD_TIMEOUT_SECONDS * 1000){
                    costTimeSec = (int) (LOAD_TIMEOUT_SECONDS * 1000 - costTimeMs);
                }
                if (LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("冷启动后首次触发插屏广告全自动加载,由于加载完成耗时【"+String.format("%.2f", costTimeMs / 1000f)+"】秒超过了【" + LOAD_DELAY_SECONDS + "】秒,为了防止卡顿问题,实际补时【" + (costTimeSec > 0 ? String.format("%.2f", costTimeSec / 1000f) : "0") + "】秒");
                }
            }
            if (!LogUtil.DEBUG){
                boolean isDebugAccount = LogUtil.LOG_DEBUG;
            }
            if (costTimeSec > 0){
                try {
                    Thread.sleep(costTimeSec);
                    if (LogUtil.LOG_DEBUG){
                        Utils.appendToYbAdLogFile("冷启动后首次触发插屏广告全自动加载,由于加载完成耗时【"+String.format("%.2f",costTimeMs / 1000f)+"】秒超过了【" + LOAD_DELAY_SECONDS + "】秒,为了防止卡顿问题,所以再延后【" + (costTimeSec > 0 ? String.format("%.2f", costTimeSec / 1000f) : "0") + "】秒才发送进包命令");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sent whether the ad became ready or the wait timed out.
            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":2}");
            if (LogUtil.LOG_DEBUG){
                // A timed-out wait leaves loadTimeSec at 31, which selects the timeout log line.
                if (loadTimeSec >= 30){
                    Utils.appendToYbAdLogFile("冷启动后首次触发插屏广告全自动加载,超过【" + LOAD_TIMEOUT_SECONDS + "】秒还没加载完成,直接发送cocos进包命令cmd=18,result=2");
                } else {
                    Utils.appendToYbAdLogFile("冷启动后首次触发插屏广告全自动加载,加载完成耗时:" + String.format("%.2f",(costTimeMs / 1000f)) + "秒,平台端发送cocos进包命令cmd=18,result=2");
                }
            }
        });
    }

    /**
     * Runs the one-time placement setup and, for non-first opens, the entry handshake. Each call
     * repeats the handshake, but only the first call registers the placement, creates mainHandler
     * and records statistics.
     */
    public void init(boolean isFirstOpen) {
        try {
            // On a non-first open Cocos receives result 2 immediately, and again from
            // checkInterAdIsReady when its wait ends, or a second time at once when that wait
            // already happened.
            if (!isFirstOpen){
                //平台端主动发送进包消息
                checkInterAdIsReady();
                JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":2}");
            }

            if (isInited){//如果初始化过就不再进行初始化操作
                return;
            }
            isInited = true;
            ToponConst.init(false);
            // Handler(this) binds to the calling thread's Looper, so init must run on a Looper
            // thread, normally the main one, and the callbacks and view work then run there too.
            mainHandler =  new Handler(this);

            StatisticsUpdateManager.statEventNew("279", "e", "type,8|result,1", "");
            //初始化自动加载插屏广告
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager init--->" + "before ATInterstitialAutoAd.init thread-num:" + Thread.activeCount());
            // Uses the bound Activity when there is one, otherwise BaseApplication.INSTANCE as the
            // context.
            ATInterstitialAutoAd.init(thisContext == null ? BaseApplication.INSTANCE : thisContext, new String[]{"your_topon_placement_id"}, new ATInterstitialAutoLoadListener() {

                @Override
                public void onInterstitialAutoLoaded(String s) {

                    String mFirmName = "";
                    int mFirmId = 0;

                    try {
                        // Load callbacks write only to locals, so firmId and firmName for the
                        // current show are not disturbed by background reloads.
                        mFirmId = ATInterstitialAutoAd.checkAdStatus("your_topon_placement_id").getATTopAdInfo().getNetworkFirmId();
                        mFirmName = ToponConst.getAdFirmName(mFirmId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAutoLoaded--->" + "firmName:" + mFirmName + ",firmId:" + mFirmId + ",thread-num:" + Thread.activeCount());
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAdLoaded");
                    if (!TextUtils.isEmpty(mFirmName)) {
                        Norvomex.statisticsBaidu("interad_topon", "onInterstitialAutoLoaded" + mFirmName);
                    }

                    if (LogUtil.LOG_DEBUG){
                        Utils.appendToYbAdLogFile("topon插屏广告预加载成功，回调onInterstitialAutoLoaded方法");
                    }

                    //加载成功后，统计一次
                    StatisticsUpdateManager.statEventNew("280", "r", "type,8|result,1", "");

                }

                @Override
                public void onInterstitialAutoLoadFail(String s, AdError adError) {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager onInterstitialAutoLoadFail--->" + adError.getFullErrorInfo());
                    Norvomex.statisticsBaidu("interad_topon", "onInterstitialAutoLoadFail");
                    // The last load error text is kept in AppConst.toponNoAdError for use
                    // elsewhere.
                    AppConst.toponNoAdError = adError.getFullErrorInfo();
                    if (LogUtil.LOG_DEBUG){
                        Utils.appendToYbAdLogFile("topon插屏广告预加载失败，回调onInterstitialAdLoadFail方法，失败原因:" + adError.getFullErrorInfo());
                        Norvomex.onWriteToCocosFileOnGlThread("topon插屏广告预加载失败，回调onInterstitialAutoLoadFail方法，失败原因:" + adError.getFullErrorInfo(), true, 0);
                    }

                    //加载失败后，统计一次
                    StatisticsUpdateManager.statEventNew("280", "r", "type,8|result,0", "");
                }
            });
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager init--->" + "after ATInterstitialAutoAd.init thread-num:" + Thread.activeCount());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every pending message id this class posts; mainHandler must already exist, so init
     * must have run.
     */
    private void removeAllMessages() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager removeAllMessages--->");
        if (mainHandler.hasMessages(MSG_CHECK_AD_WINDOW)) {
            mainHandler.removeMessages(MSG_CHECK_AD_WINDOW);
        }

        if (mainHandler.hasMessages(MSG_COUNT_DOWN)) {
            mainHandler.removeMessages(MSG_COUNT_DOWN);
        }

        if (mainHandler.hasMessages(MSG_TIMEOUT_DISMISS)) {
            mainHandler.removeMessages(MSG_TIMEOUT_DISMISS);
        }
        if (mainHandler.hasMessages(MSG_REMOVE_UI)) {
            mainHandler.removeMessages(MSG_REMOVE_UI);
        }
        if (mainHandler.hasMessages(MSG_CHECK_AD_WINDOW_RETRY)) {
            mainHandler.removeMessages(MSG_CHECK_AD_WINDOW_RETRY);
        }
        if (mainHandler.hasMessages(MSG_CHECK_AD_SHOW_TIMEOUT)) {
            mainHandler.removeMessages(MSG_CHECK_AD_SHOW_TIMEOUT);
        }
    }

    /**
     * Handles the messages posted by the show callbacks, by startShowAd and by the handler itself,
     * all on mainHandler's thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_AD_WINDOW:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager MSG_CHECK_AD_WINDOW--->");
                // GDT ads get a budget of 11 detection retries before the first check.
                if (ToponConst.isGdtAd(firmId)) {
                    this.checkAdUiRetryTimes = 11;
                }
                checkInterAdWindow(false);
                break;
            case MSG_COUNT_DOWN:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager MSG_COUNT_DOWN--->" + "countdownSeconds:" + countdownSeconds);
                // Each tick shows the current value, decrements it, and closes the ad on the tick
                // after it reaches 0; a count of 5 set at detection closes the ad about 6 seconds
                // later.
                if (countdownSeconds > 0) {
                    --countdownSeconds;
                    if (tv_skip_count != null) {
                        tv_skip_count.setText("跳过 " + countdownSeconds + " ");
                    }
                    mainHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                } else {
                    performClickCloseButton();
                }
                break;
            case MSG_TIMEOUT_DISMISS:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager MSG_TIMEOUT_DISMISS--->");
                performClickCloseButton();
                break;
            // Only forgets view references and messages; a badge added inside the ad root goes
            // away with that window, while nothing is removed from WindowManager here.
            case MSG_REMOVE_UI:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager MSG_REMOVE_UI--->");
                removeSkipView();
                rl_skip_bg = null;
                tv_skip_count = null;
                interAdView = null;
                closeView = null;
                checkAdUiRetryTimes = 0;
                removeAllMessages();
                break;
            case MSG_CHECK_AD_WINDOW_RETRY:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager MSG_CHECK_AD_WINDOW_RETRY--->");
                // Retries run only while budget remains, and they pass isRetry true so the
                // countdown is not restarted.
                if (checkAdUiRetryTimes > 0) {
                    --checkAdUiRetryTimes;
                    checkInterAdWindow(true);
                }
                break;
            // No show callback arrived within 5 s of the show request, so Cocos receives result 0
            // and the shown flag is cleared.
            case MSG_CHECK_AD_SHOW_TIMEOUT:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAutoAdManager MSG_CHECK_AD_SHOW_TIMEOUT--->" + "already-interad happen fatal error:can't display success!");
                sendCocosCmd18Fail();
                break;
        }
        // Returning false lets Handler.handleMessage run afterwards, which for a plain Handler
        // does nothing.
        return false;
    }
}
