/*
 * Shows a full-screen splash ad inside a caller-supplied container, with one instance cached per
 * Activity. show() pauses the game engine, attaches the ad layout, posts a 2000 ms timeout message
 * and requests an ad. The SDK callbacks then either place the rendered ad view or end the splash.
 * Every exit path runs stop(), which empties and hides the containers, clears the per-show flags
 * and resumes the engine when the app is in the foreground: a load or render failure, the timeout
 * in handleMsg, a click after exposure, and the close callback. The shared adshown and adend flags
 * keep each result statistic to one report per show.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.UIUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.WeakHandler;

import java.util.HashMap;
import java.util.Map;

public class TTSplashAdView extends BaseSplashAdView implements WeakHandler.IHandler {
    private static final int MSG_GO_MAIN = 1;


    /**
     * Keyed by the Activity itself; getInstance calls Utils.removeFinishedActivities on this map
     * before every lookup.
     */
    private static Map<Activity, TTSplashAdView> splashMap = new HashMap<Activity, TTSplashAdView>();
    /**
     * 开屏广告加载超时时间
     */
    private static final int AD_TIME_OUT = 2000;
    private Activity activity;
    private ImageView app_logo;
    private FrameLayout mSplashContainer;

    private final WeakHandler mHandler = new WeakHandler(this);
    private boolean mForceGoMain;
    /**
     * Set by a load failure, a render failure or a render success; the timeout in handleMsg ends
     * the splash only while this is still false.
     */
    private boolean mHasLoaded;
    private long createTime = 0;
    /**
     * stop() clears both flags, so they only describe the current show.
     */
    private boolean adshown = false; //广告是否曝光过
    private boolean adend = false; //广告是否完成，防止统计错误
    /**
     * An empty value makes loadSplashAd fall back to the built-in code id.
     */
    private String splashPosID = "";
    // 声明mTTAdNative对象
    private TTAdNative mTTAdNative;
    /**
     * stop() removes every child of this view and hides it, so anything else the caller put in it
     * is removed too.
     */
    protected ViewGroup splashContainer;

    /**
     * Returns this for chaining after getInstance; it must run before show(), because the code id
     * is read when loadSplashAd builds the request.
     */
    public TTSplashAdView setSplashPosID(String splashPosID) {
        this.splashPosID = splashPosID;
        return this;
    }

    /**
     * Returns null if either argument is null. A cached instance is returned unchanged, so a
     * different splashContainer passed later for the same Activity is not used.
     */
    public static TTSplashAdView getInstance(Activity activity, ViewGroup splashContainer) {
        if (activity == null || splashContainer == null) {
            return null;
        }

        Utils.removeFinishedActivities(splashMap, activity);

        if (splashMap.containsKey(activity)) {
            return splashMap.get(activity);
        } else {
            TTSplashAdView instance = new TTSplashAdView(activity, splashContainer);
            splashMap.put(activity, instance);
            return instance;
        }
    }

    /**
     * getInstance always passes an Activity here; the rest of the class uses the activity field
     * directly.
     */
    private TTSplashAdView(Context context, ViewGroup splashContainer) {
        if (context instanceof Activity) this.activity = (Activity) context;
        this.splashContainer = splashContainer;
        onCreate();
    }

    /**
     * Starts one show, in this order. mHasLoaded is reset, and the layout is attached and made
     * visible before any request. The timeout message is posted before loadSplashAd, so the load
     * callbacks have a pending message to cancel.
     */
    public void show() {

        if (Norvomex.instance != null) {
            Norvomex.instance.pauseCocos2dx();
        }

        Norvomex.statisticsBaidu("screenad_tt", "onAdStart");
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,3|type,1|pos,101", "");

        createTime = System.currentTimeMillis();
        mHasLoaded = false;

        View adContainer = LayoutInflater.from(activity).inflate(R.layout.activity_adtoutiao, null);
        AdvertConst.setTypeToutiao();

        // 初始化穿山甲广告
        Utils.initToutiaoMobAdSdk();

        // Raises the host view and then the stay-time view before the ad layout is added, so the
        // stay-time view stays on top.
        splashContainer.bringToFront();
        Norvomex.bringStayTimeViewToFront();
        splashContainer.addView(adContainer);
        splashContainer.setBackgroundResource(R.drawable.white);
        setVisibility(splashContainer, View.VISIBLE);

        // 初始化抽象的广告容器
        mSplashContainer = (FrameLayout) adContainer.findViewById(R.id.splash_container);

        // The empty listener makes the logo clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        app_logo = (ImageView) adContainer.findViewById(R.id.app_logo);
        app_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this.activity);

        // 加载超时后关闭开屏
        Utils.sendEmptyMessageDelayed(mHandler, MSG_GO_MAIN, 2000);

        // 加载并显示图片广告
        loadSplashAd();
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }

    private boolean needInterSkip(final Intent data) {
        if (AdvertConst.adBlockFlag && Utils.isThridIntent(data, false)) {
            // 跳过所有广告
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_COMMAND));
            Norvomex.onCocosTongJiOnGlThread("screenad_tt", "open_3rd_app");
            return true;
        }
        return false;
    }

    /**
     * If stop() has already nulled mSplashContainer or app_logo, the exception is caught and
     * nothing is shown.
     */
    private void showAdLayout() {
        try {
            mSplashContainer.setVisibility(View.VISIBLE);
            app_logo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Requests an area 80 dp shorter than the screen: in dp for the template view and in px for
     * the image. For example, on a 1920 px screen where px2dip gives 640 dp and dp2px maps 80 dp
     * to 240 px, the dp height is 560 and imgH is 1680.
     */
    private void loadSplashAd() {

        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);


        float screenWidth = UIUtils.getScreenWidthDp(activity);
        int imgW = UIUtils.getScreenWidthInPx(activity);

        int screenHeightPx = UIUtils.getScreenHeight(activity);
        float screenHeight = UIUtils.px2dip(activity, screenHeightPx) - 80;
        int imgH = screenHeightPx - UIUtils.dp2px(activity, 80);

        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(splashPosID) ? "827834654" : splashPosID)
                .setExpressViewAcceptedSize(screenWidth, screenHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(imgW, imgH)
                .build();

        // The last argument, AD_TIME_OUT (2000 ms), is the SDK's own load timeout. It is separate
        // from the handler message posted in show().
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashLoadFail--->code:" + csjAdError.getCode() + ",msg:" + csjAdError.getMsg());
                // 1 is MSG_GO_MAIN. Cancelling it stops handleMsg from also reporting a timeout
                // after this failure.
                Utils.removeMessage(mHandler, 1);
                // adend makes the failure statistic go out at most once, even if more than one
                // failure callback fires.
                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_tt", "onSplashLoadFail");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,2|pos,101", "");
                }
                mHasLoaded = true;
                stop();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashLoadSuccess--->");
                Norvomex.statisticsBaidu("screenad_tt", "onSplashLoadSuccess");
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashRenderFail--->");
                Utils.removeMessage(mHandler, 1);
                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_tt", "onSplashRenderFail");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,2|pos,101", "");
                }
                mHasLoaded = true;
                stop();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashRenderSuccess--->");
                // Removes the timeout and every other pending message or callback on this handler,
                // so nothing queued here can end a rendered ad.
                mHasLoaded = true;
                Utils.removeMessage(mHandler, MSG_GO_MAIN);
                mHandler.removeCallbacksAndMessages(null);
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,1|pos,101", "");

                LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashAdLoad 1 AdvertConst.canClickFullScreen:" + AdvertConst.canClickFullScreen);

                // 把开屏广告view放入容器
                    View view = csjSplashAd.getSplashView();
                    // A render success without a view ends the splash with result 4; the
                    // interaction listener below is still attached to the ad.
                    if(view != null) {
                        showAdLayout();
                        if (mSplashContainer != null) {
                            mSplashContainer.removeAllViews();
                            mSplashContainer.addView(view);
                        }
                    } else {
                        stop();
                        Norvomex.statisticsBaidu("screenad_tt", "onAdException");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,4|pos,101", "");
                    }


                //设置广告互动监听回调
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    // On exposure, the white-background removal message and the timeout are
                    // cancelled. adshown is set, which the click and close statistics require, and
                    // the host background turns transparent.
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashAdShow--->");
                        Norvomex.cancelRemoveWhiteBgmsg();
                        Utils.removeMessage(mHandler, MSG_GO_MAIN);

                        if (!adshown) {
                            adshown = true;
                        }
                        Norvomex.statisticsBaidu("screenad_tt", "onSplashAdShow");
                        StatisticsUpdateManager.statEventNew("281", "e", "adtype,3|type,1|pos,101", "");

                        splashContainer.setBackgroundResource(R.color.transparent);
                        TTSplashAdView.this.onAdShow();
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashAdClick--->");
                        TTSplashAdView.this.onAdClicked();

                        if (adshown && !adend) {
                            adend = true;

                            mHandler.removeCallbacksAndMessages(null);
                            stop();
                        }

                        Norvomex.statisticsBaidu("screenad_tt", "onSplashAdClick");
                        StatisticsUpdateManager.statEventNew("281", "c", "adtype,3|type,1|pos,101", "");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        LogUtil.i("XBL_ADVERT", "TTSplashAdView onSplashAdClose--->");

                        if (adshown && !adend) {
                            adend = true;

                            Norvomex.statisticsBaidu("screenad_tt", "onSplashAdClose");
                            StatisticsUpdateManager.statEventNew("282", "c", "adtype,3|type,1|pos,101", "");
                        }

                        // stop() resets adshown/adend, so it runs after the close statistics
                        stop();
                    }
                });

                //对于下载类型的广告(交互类型4)，设置TTAppDownloadListener回调，实时获取下载状态
                if (csjSplashAd.getInteractionType() == 4) {
                    csjSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                            LogUtil.i("XBL_ADVERT", "onIdle");

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.i("XBL_ADVERT", "onDownloadActive");
                            if (!hasShow) {
                                hasShow = true;


                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.i("XBL_ADVERT", "onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.i("XBL_ADVERT", "onDownloadFailed");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogUtil.i("XBL_ADVERT", "onDownloadFinished");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogUtil.i("XBL_ADVERT", "onInstalled");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);

    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onAdShow() {
        super.onAdShow();
    }

    @Override
    protected void onAdClicked() {
        super.onAdClicked();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            Utils.removeMessage(mHandler, MSG_GO_MAIN);
            if (!mHasLoaded) {
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,3|pos,101", "");
                stop();
            }
        }
    }

    /**
     * Can run more than once per show, for example after a click and again on close. Each run
     * clears the views and flags, resumes the engine only if ActivityLifeUtil reports the
     * foreground, raises the banner and stay-time view, and calls onDestroy() last. An exception
     * is printed and the remaining steps are skipped.
     */
    public void stop() {
        try {
            LogUtil.i("XBL_ADVERT", "onDestroy");

            AdvertConst.setTypeUnknow();

            splashContainer.setBackgroundResource(R.color.transparent);

            if (mSplashContainer != null)
                mSplashContainer.removeAllViews();
            // With these nulled, showAdLayout and the render path find no container once the show
            // has ended.
            app_logo = null;
            mSplashContainer = null;
            splashContainer.removeAllViews();
            setVisibility(splashContainer, View.GONE);
            adshown = false;
            adend = false;
            if (Norvomex.instance != null) {
                if (ActivityLifeUtil.isOnForeground()) {
                    Norvomex.instance.resumeCocos2dx();
                }
                Norvomex.instance.getBannerContainer().bringToFront();
                Norvomex.bringStayTimeViewToFront();
            }

            Norvomex.setWhiteMask(false, 0, "TTSplashAdView stop");

            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
