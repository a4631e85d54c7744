/*
 * Runs a floating banner ad from the Umeng Union SDK through one shared instance: server config
 * sets the on/off switch, the daily cap, the display span and the repeat interval. Each show
 * request checks eligibility, loads an AdDisplay if no valid one is held, shows it, and starts a
 * countdown that ends the display. Load results reach the waiting request through a
 * CheckToponADLoadListener. Timer end, click, error and close all go through a
 * ToponADBannerListener, which recycles the ad via closeUMFloatAD and, unless the cycle was
 * stopped, posts the next show after the interval. The ad's window view is found by reflection so
 * it can be hidden on pause, clicked closed or removed, and today's show count is stored in MMKV
 * keyed by the calendar day.
 */
package com.norvomex.main.topon.nativead.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.topon.nativead.ADStatus;
import com.norvomex.main.topon.nativead.ADUtils;
import com.norvomex.main.topon.nativead.custom.CountDownTimerExt;
import com.norvomex.main.topon.nativead.listener.CheckToponADLoadListener;
import com.norvomex.main.topon.nativead.listener.ToponADBannerListener;
import com.norvomex.main.topon.nativead.model.UMFloatModel;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.video.EllaBookUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * All ad state lives in instance fields of one object, so every caller, listener and posted
 * Runnable reads and writes the same flags.
 */
public class UmFloatAd {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UmFloatAd instance;
    private boolean isInitUMSDK = false;
    private UMFloatModel umFloatModel; // 友盟浮窗广告后台配置
    private CountDownTimerExt umFloatSkipCountDownTimer;
    private CheckToponADLoadListener checkUMFloatADListener;
    private Runnable pauseUMFloatADRunnable;
    private Runnable pauseUMFloatADCircleRunnable;

    private UMUnionApi.AdDisplay currentUMFloatAdDisplay;
    /**
     * Random tag from 0 to 999, picked for each show request and reset to 0 by closeUMFloatAD; it
     * only appears in log lines, to group the entries of one display.
     */
    private int umFloatAdFlag = 0;
    /**
     * Moves INIT -> LOADDING -> LOADSUCCESS or LOADERROR, then SHOWING on exposure, SHOWSUCCESS on
     * click or SHOWERROR, and CLOSE on recycle; only LOADDING blocks a new load request.
     */
    private ADStatus currentUMFloatAdStatus = ADStatus.INIT;
    /**
     * Starts true, so nothing is shown until showUMFlaotAdAutoFactory(activity, ...) clears it;
     * stopUMFloatAD sets it back to true.
     */
    private boolean stopUMFloatAdShow = true;
    /**
     * Set true whenever a show request gets an activity, and cleared only when that request has to
     * wait for a load; onLoadSuccess drops the result while it is true.
     */
    private boolean stopUMFloatAdAutoLoadShow = false;
    /**
     * Cleared at the start of each show cycle and set by stopCirclShowUMFloatAd; the timer-end and
     * dismiss callbacks schedule the next show only while it is false.
     */
    public boolean stopCircleUMFloatAdShow = false;
    /**
     * While true, a finished load is held in pauseUMFloatADRunnable instead of being shown;
     * closeUMFloatAD resets it.
     */
    private boolean pauseUMFloatADShow = false;
    private Activity currentUMFloatADActivity = null;
    /**
     * Handler and Runnable of the pending next show; pause removes the Runnable, resume reposts
     * it, and stop clears both.
     */
    private Handler currentUMFloatAdHandler;
    private Runnable currentUMFloatAdDelayedTask;

    private boolean umFloatAdApiRequestSuccess = false; // 友盟浮窗广告业务 是否拿到了后台接口数据
    /**
     * Defaults used until setUmFloatModel copies the server values.
     */
    private int umFloatAdDayShowNum = 99; // 友盟浮窗广告业务 今日最大展示次数
    private int umFloatAdAlterSpan = 3; // 友盟浮窗广告业务 展示时间 （秒）
    private int umFloatAdInterval = 10; // 友盟浮窗广告业务 循环展示间隔 （秒）
    /**
     * Stays false until a config with a non-zero id arrives, so no ad shows before the server
     * answers.
     */
    private boolean umFloatAdCanshow = false; // 友盟浮窗广告业务 是否开启
    private Map<Integer, ArrayList<String>> umFloatAdignoreMap = new HashMap<>(); //友盟浮窗广告业务 后台下发的忽略配置
    private int todayShowNum = 0; // 友盟浮窗广告业务 今日已展示次数
    private boolean umFloatAdUseCloseButton = true; // 友盟浮窗广告业务 回收时是否先模拟点击closeView
    private ToponADBannerListener umFloatAdOutListener; // 广告监听触发事件
    private boolean isUmFloatAdFromElla = false; // 友盟浮窗广告业务 是否在艾拉绘本中展示
    /**
     * Time of the last server request, used by getUMFloatAdDetail for its 10-second throttle.
     */
    public long lastApiRequestTime = 0; // 友盟浮窗广告业务 后台上次请求时间
    /**
     * Replaced by the host activity's orientation on every show, then passed to the arithmetic
     * check on close.
     */
    boolean isUmFloatAdNeedShowHorizen = false; // 友盟浮窗广告业务 需要展示的是横屏广告
    private UMUnionApi.AdCloseListener umCloseListener; // 友盟的广告监听事件
    private boolean umFloatAdAlreadyClick = false;// 友盟浮窗广告业务 是否已经点击了关闭区域
    /**
     * Time of the last accepted no-argument show call, used for the one-second debounce.
     */
    private long lockUmFloatAdTime = 0; // 友盟浮窗广告业务 多次调用锁定当前时间

    private View umFloatAdView = null;
    private View umFloatAdCloseView = null;
    /**
     * Keyed by width; TreeMap order makes firstEntry the narrowest square image, and a later image
     * of the same width replaces the earlier one.
     */
    TreeMap<Integer, View> squareMap = null;
    /**
     * Set just before a simulated close click; onClosed and onDismiss treat a callback within 500
     * ms of it as caused by that click.
     */
    private long umFloatAdClosClickTime = -1; //友盟浮窗广告业务 点击时间--广告关闭回调时辅助判断是点击广告还是点击了广告关闭按钮
    private String umFloatAdClickKey = "umFloatAdClickKey";

    /**
     * Compared in onClosed: a close callback within 100 ms of a back press is ignored.
     */
    private long onKyeBackClickTime = 0; // 返回键点击时间, 用于过滤友盟因返回键触发的关闭回调


    /**
     * Lazily creates the single instance on first use.
     */
    public static UmFloatAd getInstance() {
        if (instance == null) {
            instance = new UmFloatAd();
        }
        return instance;
    }


    /**
     * If another caller already ran UMConfigure.init, only the local flag is set; otherwise
     * UMConfigure.init runs before UMUnionSdk.init here.
     */
    public void initUMSDK(Context context){
        if(!UMConfigure.isInit){
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", Settings.BaiduMobAd_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
            UMUnionSdk.init(context);
            isInitUMSDK = true;
        }else{
            isInitUMSDK = true;
        }
    }

    /**
     * 获取友盟浮窗广告后台配置详情
     */
    public void getUMFloatAdDetail(boolean isForceRefresh) {
        // Requests again only when forced or no success is recorded, and never within 10 s of the
        // last request. For example, a forced call 4 s after the last one is skipped. The time is
        // stored when the request is sent, so a failed request also blocks retries for 10 s.
        if (isForceRefresh || !umFloatAdApiRequestSuccess) {
            long time = System.currentTimeMillis();
            if (time - lastApiRequestTime > 10 * 1000L) {
                ApiRequests.obtainUMFloatAdDetail();
                lastApiRequestTime = time;
            }
        }
    }

    /**
     * 设置是否成功请求到浮窗广告后台数据
     */
    public void setUmFloatAdApiRequestSuccess(boolean umFloatAdApiRequestSuccess) {
        // Recording success stops non-forced getUMFloatAdDetail calls from requesting again.
        this.umFloatAdApiRequestSuccess = umFloatAdApiRequestSuccess;
    }

    /**
     * 加载友盟浮窗广告
     */
    public void loadUMFloatingBannerAd(Activity activity) {
        // The global callback only logs. The load result arrives through getUmFloatAdLoadListener,
        // which stores the AdDisplay and notifies whatever checkUMFloatADListener is set when the
        // result comes back.
        if (!isInitUMSDK) {
            initUMSDK(activity);
        }
        UMUnionSdk.setAdCallback(new UMUnionApi.AdCallback() {
            @Override
            public void onShow(UMUnionApi.AdType type) {
                LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")->(?)友盟sdk回调--UMUnionSdk.setAdCallback");
            }

            @Override
            public void onClicked(UMUnionApi.AdType type) {
                LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")->(?)友盟sdk回调--UMUnionSdk.setAdCallback");
            }
        });

        UMAdConfig config = new UMAdConfig.Builder()
                .setSlotId("YOUR_UM_FLOAT_SLOT_ID")
                .build();

        // SDK logging follows the app's debug log switch.
        if (LogUtil.LOG_DEBUG) {
            UMConfigure.setLogEnabled(true);
        }

        UMUnionSdk.getApi().loadFloatingBannerAd(activity, config, getUmFloatAdLoadListener());
    }
    /**
     * 开启浮窗广告的循环逻辑控制
     */
    public Runnable startCircleShowUMFloatAd(Handler handlerToponAd, final int intervalTimeSecond, Runnable currentToponNativeDelayedTask) {
        // Stores the handler and task so pause, resume and stop can find them. The delay is
        // interval × 1000 ms, so 10 gives 10000 ms. With a null handler nothing is posted and the
        // previously stored task is returned.
        if (handlerToponAd != null) {
            currentUMFloatAdDelayedTask = currentToponNativeDelayedTask;
            currentUMFloatAdHandler = handlerToponAd;
            currentUMFloatAdHandler.postDelayed(currentUMFloatAdDelayedTask, 1000 * intervalTimeSecond);
        }
        return currentUMFloatAdDelayedTask;
    }

    /**
     * 关闭浮窗广告的循环逻辑控制
     */
    public void stopCirclShowUMFloatAd(Handler handlerToponAd, Runnable currentToponNativeDelayedTask) {
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()中断循环 stopCirclShowUMFloatAd");
        // With either argument null, the stored pair is cancelled instead. In both cases the loop
        // flag is set and the stored pair is cleared, so a later resume has nothing to repost.
        if (currentToponNativeDelayedTask == null || handlerToponAd == null) {
            if (currentUMFloatAdHandler != null && currentUMFloatAdDelayedTask != null) {
                currentUMFloatAdHandler.removeCallbacks(currentUMFloatAdDelayedTask);
            }
        } else {
            handlerToponAd.removeCallbacks(currentToponNativeDelayedTask);
        }
        stopCircleUMFloatAdShow = true;
        currentUMFloatAdHandler = null;
        currentUMFloatAdDelayedTask = null;
    }

    /**
     * Cancels whatever repeat is stored from the last startCircleShowUMFloatAd.
     */
    public void stopCirclShowUMFloatAd() {
        stopCirclShowUMFloatAd(currentUMFloatAdHandler, currentUMFloatAdDelayedTask);
    }


    /**
     * Picks the host in priority order: Ella playback context, then the game web page, then the
     * Xuetang web page if on top, else Norvomex.instance.
     */
    private Activity getCurrentActivity() {
        return EllaBookUtils.getIsEllaPlaying() ? EllaBookUtils.getContext() :
                BaseActivity.isGameWebActivityOnTop() ? BaseActivity.getGameWebActivity() :
                        BaseActivity.isXuetangWebActivityOnTop() ? BaseActivity.getXuetangWebActivity() : Norvomex.instance;
    }

    // 显示浮窗广告 自动推断所有业务场景
    public void showUMFlaotAdAutoFactory() {
        // One-second debounce measured from the last accepted call. For example, calls at 0 ms and
        // 600 ms run once, and a call at 1200 ms runs again.
        long curTime = System.currentTimeMillis();
        if (curTime - lockUmFloatAdTime < 1000) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(1)重复调用已拦截--showUMFlaotAdAutoFactory");
            return;
        }
        lockUmFloatAdTime = curTime;
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(0)首次运行--showUMFlaotAdAutoFactory");
        Activity curActivity = getCurrentActivity();
        if (EllaBookUtils.getIsEllaPlaying()) {
            EllaBookUtils.getBannerContainer();
        } else if (BaseActivity.isGameWebActivityOnTop()) {
            BaseActivity.getGameWebActivity().getBannerContainer();
        } else if (BaseActivity.isXuetangWebActivityOnTop()) {
            BaseActivity.getXuetangWebActivity().getBannerContainer();
        } else {
            Norvomex.instance.getBannerContainer();
        }
        showUMFlaotAdAutoFactory(curActivity);
    }


    // 显示浮窗广告 自动推断所有业务场景 根据业务进行内部的布局控制
    private void showUMFlaotAdAutoFactory(Activity curActivity) {
        // The eligibility gate runs first on every attempt, looped ones included, so reaching the
        // daily cap or becoming VIP ends the loop here.
        if (!isCanShowUMFloatAd()) {
            return;
        }
        // Looped calls pass the activity captured when the loop started; during Ella playback it
        // is looked up again so the current Ella context is used.
        if (EllaBookUtils.getIsEllaPlaying()) {
            curActivity = getCurrentActivity();
        }
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(1)开始执行--showUMFlaotAdAutoFactory curActivity:" + curActivity);
        isUmFloatAdFromElla = curActivity == EllaBookUtils.getContext();
        final Activity finalCurActivity = curActivity;
        // Allows the callbacks below to schedule repeats for this cycle.
        stopCircleUMFloatAdShow = false;
        showUMFlaotAdAutoFactory(curActivity, isUmFloatAdNeedShowHorizen, new ToponADBannerListener() {

            // A user close shows the arithmetic check and then stops fully; no repeat is
            // scheduled.
            @Override
            public void onCloseClick() {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(8)点击关闭按钮 onCloseClick");
                ADUtils.popShowArithmeticVerify(finalCurActivity, isUmFloatAdFromElla, isUmFloatAdNeedShowHorizen);
                stopUMFloatAD();
            }

            @Override
            public void onTimeOverFinish() {
                // Recycles first, then schedules the next show. With interval 10, the next attempt
                // comes 10 s after the display ended; the stored handler is reused if present,
                // otherwise a new one on the activity's main looper.
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(8.1)广告计时结束 触发onTimeOverFinish()--回收广告界面--开启循坏展示逻辑 间隔:" + umFloatAdInterval);
                closeUMFloatAD();
                //开启循坏展示逻辑
                if (!stopCircleUMFloatAdShow && finalCurActivity != null) {
                    Handler mDelayed = null;
                    if(currentUMFloatAdHandler != null){
                        mDelayed = currentUMFloatAdHandler;
                    }else{
                        mDelayed = new Handler(finalCurActivity.getMainLooper());
                    }
                    startCircleShowUMFloatAd(mDelayed, umFloatAdInterval, new Runnable() {
                        @Override
                        public void run() {
                            showUMFlaotAdAutoFactory(finalCurActivity);
                            // Cleared after the show call, so pause and resume no longer treat it
                            // as a pending repeat.
                            currentUMFloatAdDelayedTask = null;
                        }
                    });
                }

            }

            @Override
            public void onShowError() {
                // Recycles without scheduling a repeat, so the cycle ends until a show is
                // requested again.
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(8.2)广告展示异常(加载失败/展示失败/其他)() onShowError()--回收广告界面");
                closeUMFloatAD();
            }

            @Override
            public void onVipClick() {

            }

            @Override
            public void onDismiss() {
                // Reached from the ad's onClicked event. It recycles and schedules a repeat just
                // like the timer end.
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(8.3)点击广告 触发onDismiss()--回收广告界面---开启循坏展示逻辑 间隔:" + umFloatAdInterval);
                closeUMFloatAD();
                if (!stopCircleUMFloatAdShow && finalCurActivity != null) {
                    Handler mDelayed = null;
                    if(currentUMFloatAdHandler != null){
                        mDelayed = currentUMFloatAdHandler;
                    }else {
                        mDelayed = new Handler(finalCurActivity.getMainLooper());
                    }
                    startCircleShowUMFloatAd(mDelayed, umFloatAdInterval, new Runnable() {
                        @Override
                        public void run() {
                            showUMFlaotAdAutoFactory(finalCurActivity);
                            currentUMFloatAdDelayedTask = null;
                        }
                    }
                    );
                }
                //此处根据时间判断是点击了广告还是点击了关闭广告按钮
                long timeSpan = System.currentTimeMillis() - umFloatAdClosClickTime;
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()点击广告 -判断是点了广告还是点了关闭按钮- 时间差:" + timeSpan);
                // The span is measured from the last simulated close click. Within 500 ms, for
                // example 120 ms, the close-button mode is turned off and saved, so later recycles
                // only remove the window.
                if (timeSpan < 500) {
                    umFloatAdUseCloseButton = false;
                    saveUMFloatInfoToLocal();
                }
            }
        });
    }

    /**
     * 展示浮窗广告广告
     *
     * @param activity 当前活动页面
     */
    public void showUMFlaotAdAutoFactory(Activity activity, boolean isCurrentNeedHorizen, ToponADBannerListener toponADUtilListener) {
        // Recycles anything not already closed. The listener is installed after that, because
        // closeUMFloatAD nulls umFloatAdOutListener and would wipe a listener set earlier.
        if (currentUMFloatAdStatus != ADStatus.CLOSE) {
            closeUMFloatAD();
        }
        // Math.random() is below 1, so the tag falls in 0 to 999.
        umFloatAdFlag = (int) (Math.random() * 1000);
        stopUMFloatAdShow = false;
        pauseUMFloatADShow = false;

        setUmFloatAdOutListener(toponADUtilListener);

        showUMFloatAutoView(activity, isCurrentNeedHorizen);
    }

    /**
     * Three outcomes: a valid ad is shown at once; if no load is running, one is started and a
     * check listener is installed; if a load is already running, only a new check listener bound
     * to this activity is installed, so that load's result is shown here.
     */
    private void showUMFloatAutoView(Activity activity, boolean isCurrentNeedHorizen) {
        if (activity != null) {
            this.currentUMFloatADActivity = activity;
            // The orientation comes from the activity's configuration; the isCurrentNeedHorizen
            // argument is only logged and passed on to the check listener.
            isUmFloatAdNeedShowHorizen = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            stopUMFloatAdAutoLoadShow = true;
            if (!isInitUMSDK) {
                initUMSDK(activity);
            }
        } else {
            // Without an activity, the out listener's onShowError (or closeUMFloatAD) ends the
            // attempt.
            umFloatAdException();
            return;
        }
        if (stopUMFloatAdShow) {
            umFloatAdException();
            return;
        }
        if (isUMFloatAdReady()) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(2)正常操作:有广告数据展开--showBannerAutoView->showBannerInActivity()--当前是横屏吗?:" + isCurrentNeedHorizen);
            showUMFloatAdDisplay(activity);
        } else {
            if (currentUMFloatAdStatus != ADStatus.LOADDING) {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(2.2)正常操作:缺少数据,且不在加载中,开始执行自动加载逻辑--makeAdRequest()--当前是横屏吗?:" + isCurrentNeedHorizen);
                currentUMFloatAdStatus = ADStatus.LOADDING;
                stopUMFloatAdAutoLoadShow = false;
                loadUMFloatingBannerAd(activity);
                // Assigned after the load call; the load listener reads checkUMFloatADListener
                // when its result arrives.
                checkUMFloatADListener = getCheckUMFloatADListener(activity, isCurrentNeedHorizen);
            } else {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(2.3)异常操作:缺少数据,且在加载中,进入纠正逻辑----当前是横屏吗?:" + isCurrentNeedHorizen);
                checkUMFloatADListener = getCheckUMFloatADListener(activity, isCurrentNeedHorizen);
                stopUMFloatAdAutoLoadShow = false;
            }
        }
    }

    // 页面展示
    private void showUMFloatAdDisplay(Activity activity) {
        // The close and event listeners are attached before show so no callback is missed. The
        // countdown then starts with no click area; alterSpan 3 gives 3000 ms with 1000 ms ticks.
        if (currentUMFloatAdDisplay != null) {
            // 设置关闭浮窗广告 的触发事件
            currentUMFloatAdDisplay.setAdCloseListener(getUmFloatAdCloseListener());
            // 设置浮窗广告 的内部触发事件
            currentUMFloatAdDisplay.setAdEventListener(getUmFloatAdEventListener());
            // 展示浮窗广告
            currentUMFloatAdDisplay.show(activity);
            excuteUMFloatCloseView(null, umFloatAdAlterSpan);
        } else {
            umFloatAdException();
        }
    }

    /**
     * The AdDisplay is stored even when no check listener is waiting, for example after
     * closeUMFloatAD; the next show request then finds it through isUMFloatAdReady.
     */
    public UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> getUmFloatAdLoadListener() {
        // 创建监听对象
        return new UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay>() {
            @Override
            public void onSuccess(UMUnionApi.AdType type, UMUnionApi.AdDisplay adDisplay) {
                currentUMFloatAdDisplay = adDisplay;
                currentUMFloatAdStatus = ADStatus.LOADSUCCESS;
                if (checkUMFloatADListener != null) {
                    checkUMFloatADListener.onLoadSuccess(); //广告数据加载完毕 可开启下一步动作
                }
            }

            @Override
            public void onFailure(UMUnionApi.AdType type, String message) {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()加载错误 onError type:" + type + " message:" + message);
                currentUMFloatAdStatus = ADStatus.LOADERROR;
                if (checkUMFloatADListener != null) {
                    checkUMFloatADListener.onLoadError();
                }
            }
        };
    }

    private void findAllView(ViewGroup view) {
        if (view == null) {
            return;
        }
        int children = view.getChildCount();
        for (int i = 0; i < children; i++) {
            View curView = view.getChildAt(i);
            if (curView == null) {
                continue;
            }
            int width = curView.getWidth();
            int height = curView.getHeight();
            String clazzName = curView.toString();
            if (clazzName.contains("com.qq.e.comm.plugin.v0.i")) {

            }
            if (curView instanceof ViewGroup) {
                findAllView((ViewGroup) curView);
            }
        }
    }

    /**
     * Depth-first walk that records ImageViews whose width equals their height. Views not yet laid
     * out (width 0) are skipped. squareMap must be created first, as onExposed does. For example,
     * 24×24 and 300×300 images give the 24 one as firstEntry.
     */
    private void findSquareImageView(ViewGroup view) {
        if (view == null) {
            return;
        }
        int children = view.getChildCount();
        for (int i = 0; i < children; i++) {
            View curView = view.getChildAt(i);
            if (curView == null) {
                continue;
            }
            int width = curView.getWidth();
            int height = curView.getHeight();
            if (curView instanceof ImageView) {
                if (width > 0 && width == height) {
                    squareMap.put(width, curView);
                }
            }
            if (curView instanceof ViewGroup) {
                findSquareImageView((ViewGroup) curView);
            }
        }
    }

    /**
     * Any exception from removeView, such as one for a view not attached to this window manager,
     * is swallowed so recycling carries on.
     */
    private void removeViewFromWindow(Context context, View view) {
        if(context != null && view != null){
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if(wm != null)wm.removeView(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the hidden WindowManagerGlobal singleton and its mViews list of the process's root
     * views. It returns the first visible one whose class name contains the Umeng internal
     * package. Any reflection failure is logged and gives null.
     */
    private View findFloatingAdView(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstanceMethod = windowManagerGlobalClass.getDeclaredMethod("getInstance");
            Object windowManagerGlobal = getInstanceMethod.invoke(null);
            // 获取mViews字段
            Field mViewsField = windowManagerGlobalClass.getDeclaredField("mViews");
            mViewsField.setAccessible(true);
            ArrayList<View> mViews = (ArrayList<View>) mViewsField.get(windowManagerGlobal);
            // 遍历mViews查找浮动广告视图
            for (View view : mViews) {
                // 浮动广告视图的类名包含友盟内部包名
                LogUtil.i("TOPONADMANAGER", view.toString());
                if (view != null && view.getClass().getName().contains("com.umeng.union.internal") &&
                        view.getVisibility() == View.VISIBLE) {
                    // 找到浮动广告视图
                    return view;
                }
            }
        } catch (Exception e) {
            LogUtil.i("FINDVIEW", "Error accessing WindowManagerGlobal e:" + e);
        }// 未找到浮动广告视图
        return null;
    }


    // 设置 展示事件
    private UMUnionApi.AdEventListener getUmFloatAdEventListener() {
        return new UMUnionApi.AdEventListener() {
            @Override
            public void onExposed() {
                // Each exposure is counted and saved at once, so isCanShowUMFloatAd sees the new
                // count. With a cap of 3, the third exposure blocks the next show.
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(5.1)曝光回调 onExposed 显示持续时间:" + umFloatAdAlterSpan);
                todayShowNum++;
                saveUMFloatInfoToLocal();
                currentUMFloatAdStatus = ADStatus.SHOWING;
                umFloatAdView = findFloatingAdView(currentUMFloatADActivity);
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(5.2)曝光回调 onExposed 通过反射遍历窗体查找浮窗广告 umFloatAdView:" + String.valueOf(umFloatAdView));
                squareMap = new TreeMap<>(); //初始化
                // With a null umFloatAdView, the walk returns at once, the map stays empty and
                // umFloatAdCloseView is not replaced.
                findSquareImageView((ViewGroup) umFloatAdView);  // 查找当前浮层广告中所有的正方形图片 尺寸最小的视为关闭按钮
                if(squareMap != null && squareMap.size() > 0){
                    umFloatAdCloseView = squareMap.firstEntry().getValue();
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(5.3)曝光回调 onExposed 通过遍历查找返回按钮 umFloatAdCloseView:" + umFloatAdCloseView.toString());
                }
                if (umFloatAdCloseView != null) {
                    Activity activity = currentUMFloatADActivity;
                }
            }

            @Override
            public void onClicked(View view) {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()点击回调 onClicked");
                currentUMFloatAdStatus = ADStatus.SHOWSUCCESS;
                if (umFloatAdOutListener != null) {
                    umFloatAdOutListener.onDismiss();
                }
            }

            @Override
            public void onError(int code, String message) {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()显示错误回调 onError code:" + code + " message:" + message);
                currentUMFloatAdStatus = ADStatus.SHOWERROR;
                umFloatAdException();
            }
        };
    }

    // 设置 关闭事件
    private UMUnionApi.AdCloseListener getUmFloatAdCloseListener() {
        // The status becomes CLOSE before any filter. Closes within 100 ms of a back press are
        // then ignored. Closes within 500 ms of a simulated click are our own recycle. Any other
        // close counts as a user close only when the countdown has more than 1000 ms left and is
        // not paused. With alterSpan 3, a close at 0.8 s leaves about 2200 ms and triggers
        // onCloseClick; a close at 2.5 s leaves 500 ms and is left to the countdown's own finish.
        umCloseListener = new UMUnionApi.AdCloseListener() {
            @Override
            public void onClosed(UMUnionApi.AdType type) {
                currentUMFloatAdStatus = ADStatus.CLOSE;
                long curTime = System.currentTimeMillis();
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()浮窗广告关闭() 返回差值:" + (curTime - onKyeBackClickTime));
                if(curTime - onKyeBackClickTime < 100){
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()浮窗广告关闭() 友盟监听了返回按钮,此处过滤掉");
                    return;
                }

                long timeSpan = curTime - umFloatAdClosClickTime;
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()浮窗广告关闭(主动?自动?关闭) onClosed adType:" + type + " 时间差:" + timeSpan);
                if (timeSpan < 500) {
                    umFloatAdCloseView = null;
                    umFloatAdClosClickTime = 0;
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()浮窗广告关闭-主动调用关闭");
                } else {
                    umFloatAdCloseView = null; // 移除关闭按钮拦截
                    umFloatAdClosClickTime = 0;

                    if (umFloatSkipCountDownTimer != null) {
                        long remainingTime = umFloatSkipCountDownTimer.getRemainingTime();
                        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()浮窗广告关闭(自动关闭) 本地计时器剩余时间 remainingTime:" + remainingTime);
                        if (remainingTime > 1000 && !pauseUMFloatADShow) { // 剩余超过一秒且不是暂停导致的关闭 说明广告被提前关闭 需要进行本地的回收
                            if (umFloatAdOutListener != null) {
                                umFloatAdOutListener.onCloseClick();
                            }else{
                                closeUMFloatAD();
                            }
                        }
                    }else{
                        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()浮窗广告关闭(自动关闭) 本地计时器不存在了,说明此处为友盟sdk内部计时结束的回调 无需处理");
                    }
                }
            }
        };
        return umCloseListener;
    }

    /**
     * closeUMFloatAD clears this, so it must be set again after each recycle.
     */
    public void setUmFloatAdOutListener(ToponADBannerListener umFloatAdOutListener) {
        this.umFloatAdOutListener = umFloatAdOutListener;
    }

    // 设置监听
    private CheckToponADLoadListener getCheckUMFloatADListener(Activity activity, boolean isCurrentNeedHorizen) {
        // onLoadSuccess checks in order: stopped reports an error, a request that did not wait for
        // this load drops it, paused holds it, and otherwise it shows. The resume Runnable is
        // built before the pause check, so resumeUMFloatAd can finish a load that completed while
        // paused. Running it re-enters showUMFloatAutoView, which now finds a ready ad and
        // displays it.
        checkUMFloatADListener = new CheckToponADLoadListener() {
            @Override
            public void onLoadSuccess() {
                if (stopUMFloatAdShow) { //中断了
                    if (umFloatAdOutListener != null) {
                        umFloatAdOutListener.onShowError();
                    }
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(4.1)广告加载监听->中断广告 stopUMFloatAdShow:" + stopUMFloatAdShow);
                    return;
                }
                if (stopUMFloatAdAutoLoadShow) { //中断了自动加载
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(4.2)广告加载监听->中断自动加载广告 stopUMFloatAdAutoLoadShow:" + stopUMFloatAdAutoLoadShow);
                    return;
                }
                pauseUMFloatADRunnable = new Runnable() { //构建了一个中断重现恢复的runnable
                    @Override
                    public void run() {
                        showUMFloatAutoView(activity, isCurrentNeedHorizen);
                    }
                };

                if (pauseUMFloatADShow) { //暂停中了
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(4.3)广告加载监听-> 暂停广告 pauseUMFloatADShow:" + pauseUMFloatADShow);
                    return;
                }
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(4.4)广告加载监听->正常进行 stopUMFloatAdShow:" + stopUMFloatAdShow + " stopUMFloatAdAutoLoadShow:" + stopUMFloatAdAutoLoadShow);
                if (pauseUMFloatADRunnable != null) {
                    pauseUMFloatADRunnable.run();
                }
                return;
            }

            @Override
            public void onLoadError() {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(4.4) 加载广告数据失败,此时会继续拉取,断网也会走这里,注意是否会存在死锁问题CheckToponADLoadListener--onLoadError--");
                if (activity != null) {
                    new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!stopUMFloatAdShow) {
                                showUMFloatAutoView(activity, isCurrentNeedHorizen);
                            }
                        }
                    }, 5000);
                }
                return;
            }
        };
        return checkUMFloatADListener;
    }

    //启动展示计时器, 并设置关闭区域点击
    private void excuteUMFloatCloseView(FrameLayout fl_ad_view, int alterSpan) {
        // The previous countdown is cancelled, so only one timer can fire onTimeOverFinish for a
        // display.
        if (umFloatSkipCountDownTimer != null) {
            umFloatSkipCountDownTimer.cancel();
            umFloatSkipCountDownTimer = null;
        }
        // Reset for each display, so the close area reacts to one click per display.
        umFloatAdAlreadyClick = false;
        umFloatSkipCountDownTimer = new CountDownTimerExt(alterSpan * 1000, 1000L) {
            @Override
            public void onTimerTick(long millisUntilFinished) {
            }

            @Override
            public void onTimerFinish() {
                //展示时间结束 通知回收资源
                if (umFloatAdOutListener != null) {
                    umFloatAdOutListener.onTimeOverFinish();
                }
            }
        };
        umFloatSkipCountDownTimer.start();
        // showUMFloatAdDisplay passes null, so on that path only the countdown starts.
        if (fl_ad_view != null) {
            fl_ad_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (umFloatAdAlreadyClick) {
                        return;
                    }
                    umFloatAdAlreadyClick = true;
                    LogUtil.i("TOPONADMANAGER", "excuteBannerSkipView tv_skip onClick");
                    if (umFloatAdOutListener != null) {
                        umFloatAdOutListener.onCloseClick();
                    }else{
                        closeUMFloatAD();
                    }
                }

            });
            fl_ad_view.bringToFront();
        }
    }

    /**
     * Checks in order: server switch, VIP, new user, then the daily cap; the first failing check
     * is logged and blocks the show.
     */
    public boolean isCanShowUMFloatAd() {
        LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")->判断能否展示浮窗广告 isCanShowUMFloatAd");
        if (!umFloatAdCanshow) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->不需要显示广告 原因: 后台关闭,id字段为0,或者没拿到服务器数据默认为关闭 是否拿到服务器数据?" + umFloatAdApiRequestSuccess);
            return false;
        }
        if (Utils.isVip()) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->不需要显示广告 原因: 是vip");
            return false;
        }
        if (Utils.isNewUser()) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->不需要显示广告 原因: 是新用户");
            return false;
        }
        // The limit blocks once the count reaches it. With dayShowNum 3, calls pass while
        // todayShowNum is 0 to 2.
        if (todayShowNum >= umFloatAdDayShowNum) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag +
                    ")->不需要显示广告 原因: 超过今日展示次数=>今日已展示次数:" + todayShowNum +
                    " 今日最大展示次数:" + umFloatAdDayShowNum);
            return false;
        }
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->显示广告---->" +
                "今日已展示次数:" + todayShowNum +
                " 今日最大展示次数:" + umFloatAdDayShowNum);
        return true;
    }

    /**
     * Needs a stored AdDisplay that the SDK still reports as valid; a stale one causes a new load.
     */
    private boolean isUMFloatAdReady() {
        return currentUMFloatAdDisplay != null && currentUMFloatAdDisplay.isValid();
    }

    /**
     * Ignored when already paused or stopped. During a display the countdown is paused. Between
     * displays the pending repeat is removed but stays stored for resume. During a load only the
     * flag is set, and onLoadSuccess holds the result. Any found window view is hidden in all
     * three cases.
     */
    public void pauseUMFloatAd() {
        if (pauseUMFloatADShow) {
            return;
        }
        if (stopUMFloatAdShow) {
            return;
        }

        pauseUMFloatADShow = true;
        if (umFloatSkipCountDownTimer != null) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(pause1)暂停广告->暂停计时器 剩余时间:" + umFloatSkipCountDownTimer.getRemainingTime());
            umFloatSkipCountDownTimer.pause();
        } else if (currentUMFloatAdHandler != null && currentUMFloatAdDelayedTask != null) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(pause1.3)暂停广告->暂停循环控制器的展开");
            currentUMFloatAdHandler.removeCallbacks(currentUMFloatAdDelayedTask);
        } else {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(pause1.3)暂停广告->暂停网络加载的展开");
        }
        setUmFloatADViewVisible(false);
    }

    /**
     * Works only when paused and not stopped, and only for the activity that hosts the ad (or when
     * none is recorded). A pending repeat is posted at once, not after its remaining delay:
     * pausing 3 s into a 10 s interval shows the next ad right on resume. If the load is still
     * running, the held Runnable is null, and the pending onLoadSuccess goes ahead because the
     * pause flag is now clear.
     */
    public void resumeUMFloatAd(Activity activity) {
        if (stopUMFloatAdShow) {
            LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")->1");
            return;
        }
        if (!pauseUMFloatADShow) {
            LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")->2");
            return;
        }
        if (currentUMFloatADActivity != null && activity != currentUMFloatADActivity) {
            LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")->恢复阻断 3 activity:" + activity + " currentUMFloatADActivity:" + currentUMFloatADActivity);
            return;
        }
        pauseUMFloatADShow = false;
        if (umFloatSkipCountDownTimer != null) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(pause2)恢复广告->在有计时器的时候暂停的, resumeNativeModelBannerAd");
            umFloatSkipCountDownTimer.resume();
        } else if (currentUMFloatAdHandler != null && currentUMFloatAdDelayedTask != null) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(pause1.3)恢复广告->恢复循环控制器的展开");
            currentUMFloatAdHandler.post(currentUMFloatAdDelayedTask);
        } else {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(pause2.2)恢复广告->在网络加载过程中调用的暂停,resumeNativeModelBannerAd");
            if (pauseUMFloatADRunnable != null) {
                pauseUMFloatADRunnable.run();
            }
        }
       setUmFloatADViewVisible(true);
    }


    /**
     * With a listener, its onShowError does the recycling; without one, the ad is closed directly.
     */
    private void umFloatAdException() {
        if (umFloatAdOutListener != null) {
            umFloatAdOutListener.onShowError();
        }else{
            closeUMFloatAD();
        }
    }

    /**
     * Returns true when either activity is unknown; otherwise only the activity hosting the ad may
     * stop it.
     */
    public boolean checkH5CanStopUmAd(Activity activity) {
        LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")->H5的ondestroy尝试关闭广告 checkH5CanStopUmAd activity:" + activity +
                " currentUMFloatADActivity:" + currentUMFloatADActivity);
        if (activity != null && currentUMFloatADActivity != null) {  //只有广告所在页面才能关闭广告
            return activity == currentUMFloatADActivity;
        }
        return true;
    }

    /**
     * Repeated calls do nothing once the ad is stopped and no activity is recorded. The loop is
     * cancelled before the flags are set. closeUMFloatAD can run twice here (once through
     * onShowError) because it only null-checks and clears. The activity is cleared last because
     * closeUmFloatAdViewPlant1 needs it to reach the window manager.
     */
    public void stopUMFloatAD() {
        if (currentUMFloatADActivity == null && stopUMFloatAdShow) {
            return;
        }
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->()中断广告 stopUMFloatAD");
        stopCirclShowUMFloatAd();
        stopUMFloatAdShow = true;
        stopUMFloatAdAutoLoadShow = true;
        if (umFloatAdOutListener != null) {
            umFloatAdOutListener.onShowError();
        }
        closeUMFloatAD();
        currentUMFloatADActivity = null;
    }

    /**
     * Safe to call repeatedly: each step null-checks or just resets a field. The window view is
     * only torn down while an AdDisplay is held. Exceptions are swallowed so the remaining fields
     * are still reset up to the failing step.
     */
    public void closeUMFloatAD() {
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(9)回收广告资源");
        try {
            if (umFloatSkipCountDownTimer != null) {
                umFloatSkipCountDownTimer.stop();
                umFloatSkipCountDownTimer = null;
            }
            checkUMFloatADListener = null;
            umFloatAdOutListener = null;
            currentUMFloatAdStatus = ADStatus.CLOSE;
            umFloatAdFlag = 0;
            if (currentUMFloatAdDisplay != null) {
                closeUmFloatAdView();
                currentUMFloatAdDisplay = null;
            }
            umCloseListener = null;
            pauseUMFloatADRunnable = null;
            pauseUMFloatADShow = false;
        } catch (Exception e) {

        }
    }

    /**
     * In close-button mode the found close view is clicked first, so the SDK handles its own close
     * and onClosed sees a span under 500 ms; the window is then removed anyway. Otherwise it is
     * only removed.
     */
    private void closeUmFloatAdView() {
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(9.2)回收广告资源 销毁currentUMFloatAdDisplay");
        if (umFloatAdView != null) {
            if (umFloatAdUseCloseButton) {
                closeUmFloatAdViewPlant3();
                closeUmFloatAdViewPlant1();
            } else {
                closeUmFloatAdViewPlant1();
            }
            umFloatAdView = null;
        }
    }

    //将整个浮窗视图从窗口中移除
    private void closeUmFloatAdViewPlant1() {
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(9.4)回收广告资源 使用方案1->整个组件移除");
        // Uses currentUMFloatADActivity for the window manager; with it null, nothing is removed.
        removeViewFromWindow(currentUMFloatADActivity, umFloatAdView);
    }

    private void closeUmFloatAdViewPlant2() {
        if (umFloatAdView != null) {
            umFloatAdView.setVisibility(View.GONE);
        }
    }

    //模拟点击找到的关闭按钮
    private void closeUmFloatAdViewPlant3() {
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志(" + umFloatAdFlag + ")->(9.3)回收广告资源 使用方案3->关闭按钮移除");
        if (umFloatAdCloseView != null) {
            // The time is set before the click so onClosed, even if it fires during callOnClick,
            // measures a span near 0.
            umFloatAdClosClickTime = System.currentTimeMillis(); // 记录点击时间 供关闭回调判断
            umFloatAdCloseView.callOnClick();
        }
    }

    /**
     * Must be called from the host's back handler before the SDK's close callback arrives, so
     * onClosed can skip it within 100 ms.
     */
    public void onKeyBackClick() {
        onKyeBackClickTime = System.currentTimeMillis();
        LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志(" + umFloatAdFlag + ")+按了返回按钮+onKyeBackClickTime:" + onKyeBackClickTime);
    }

    public UMFloatModel getUmFloatModel() {
        return umFloatModel;
    }

    /**
     * umFloatModel must be non-null because its fields are read directly. An id of 0 switches the
     * ad off. The stored count for today is reloaded afterwards, so the cap also counts shows from
     * earlier sessions.
     */
    public void setUmFloatModel(UMFloatModel umFloatModel) {
        this.umFloatModel = umFloatModel;
        umFloatAdDayShowNum = umFloatModel.dayShowNum;
        umFloatAdAlterSpan = umFloatModel.alterSpan;
        umFloatAdInterval = umFloatModel.interval;
        umFloatAdignoreMap = umFloatModel.ignoreMap;
        umFloatAdCanshow = umFloatModel.id != 0;

        getUMFloatInfoFromLocal();
    }

    private void saveUMFloatInfoToLocal() {
        // The stored day is the full date, such as "20240105". A different stored
        // day resets the count to 1, since this call follows an exposure.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        MMKV xbl_data = MMKV.mmkvWithID("CONFIG_AD_DATA", Context.MODE_PRIVATE);
        if (day.equals(xbl_data.getString("KEY_AD_UMFLOAT_DAY", ""))) {
            xbl_data.edit().putString("KEY_AD_UMFLOAT_DAY", day).putInt("KEY_AD_UMFLOAT_DAYSHOWNUM", todayShowNum);
        } else {
            todayShowNum = 1;
            xbl_data.edit().putString("KEY_AD_UMFLOAT_DAY", day).putInt("KEY_AD_UMFLOAT_DAYSHOWNUM", todayShowNum);
        }
        xbl_data.putBoolean("KEY_AD_UMFLOAT_NOTUSECLOSBUTTON", umFloatAdUseCloseButton);
    }

    /**
     * On a new day the count starts at 0 and the day is recorded. The close-button mode defaults
     * to true when nothing is stored.
     */
    private void getUMFloatInfoFromLocal() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        MMKV xbl_data = MMKV.mmkvWithID("CONFIG_AD_DATA", Context.MODE_PRIVATE);
        if (day.equals(xbl_data.getString("KEY_AD_UMFLOAT_DAY", ""))) {
            todayShowNum = xbl_data.getInt("KEY_AD_UMFLOAT_DAYSHOWNUM", 0);
        } else {
            todayShowNum = 0;
            xbl_data.edit().putString("KEY_AD_UMFLOAT_DAY", day).putInt("KEY_AD_UMFLOAT_DAYSHOWNUM", todayShowNum);
        }
        umFloatAdUseCloseButton = xbl_data.getBoolean("KEY_AD_UMFLOAT_NOTUSECLOSBUTTON", true);
    }

    /**
     * The change runs on the UI thread. INVISIBLE hides the ad while keeping its window, so a
     * resume can show it again without a reload.
     */
    public void setUmFloatADViewVisible(boolean show) { //设置广告显示隐藏
        if (umFloatAdView != null) {
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    umFloatAdView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }
}
