/*
 * Shows a full-screen splash ad from the Ks SDK over a caller-supplied container, one reused
 * instance per Activity. Callers get an instance from getInstance, may set the app and position
 * IDs, then call show. show inflates the layout, starts a 3000 ms timeout and requests the ad. SDK
 * callbacks reveal the ad view, start a skip countdown or report failure, and every exit path
 * (timeout, error, click, skip, countdown end) goes through stop. stop tears the overlay down,
 * resets the per-show flags and resumes the game.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements Handler.Callback so the main-looper handler delivers MSG_TIMEOUT to handleMessage.
 */
public class KsSplashAdView extends BaseSplashAdView implements Handler.Callback {
    private static final int MSG_TIMEOUT = 1;
    /**
     * Static map from Activity to instance, which is how getInstance hands back the same view for
     * repeat calls from one Activity.
     */
    private static Map<Activity, KsSplashAdView> splashMap = new HashMap<Activity, KsSplashAdView>();
    private ViewGroup mSplashAdContainer;
    private CountDownTimer countDownTimer = null;
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Milliseconds show waits for the ad to begin; onAdShowStart, onError and onAdShowError cancel
     * the wait, and if none of them arrive handleMessage ends the splash.
     */
    private int AD_TIME_OUT = 3000;
    private String splashAppID = "";
    private String splashPosID = "";
    /**
     * Set on the first onAdShowStart so the show event and countdown happen once per show; stop
     * clears it.
     */
    private boolean adshown = false;
    /**
     * Guards the failure statistics so only the first of onError or onAdShowError reports them;
     * stop clears it.
     */
    private boolean adend = false;
    private int skipNum = 0;
    /**
     * Time of the first onAdShowStart since the last show call, or 0 before that.
     */
    private long millisFinished = 0;
    private boolean isBreatheOut = true;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    View xbl_logo;
    TextView tv_skip_button;
    private Activity activity;
    protected ViewGroup splashContainer;

    /**
     * Only an Activity context is kept; any other context leaves activity null, and show later
     * passes that to the inflater and SDK init.
     */
    private KsSplashAdView(Context context, ViewGroup splashContainer) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.splashContainer = splashContainer;
        onCreate();
    }

    // 每个Activity复用同一个实例
    public static KsSplashAdView getInstance(Activity activity, ViewGroup container) {
        // Returns null rather than building an instance without a host Activity or container.
        if (activity == null || container == null) {
            return null;
        }
        if (splashMap.containsKey(activity)) {
            return splashMap.get(activity);
        }
        KsSplashAdView view = new KsSplashAdView(activity, container);
        // The map is passed to Utils.removeFinishedActivities before the new entry goes in, so the
        // new Activity is added after that call.
        Utils.removeFinishedActivities(splashMap, activity);
        splashMap.put(activity, view);
        return view;
    }

    public KsSplashAdView setSplashPosID(String splashPosID) {
        this.splashPosID = splashPosID;
        return this;
    }

    public KsSplashAdView setSplashAppID(String splashAppID) {
        this.splashAppID = splashAppID;
        return this;
    }

    public void show() {
        LogUtil.i("XBL_ADVERT", "KsSplashAdView show--->");
        if (Norvomex.instance != null) {
            Norvomex.instance.pauseCocos2dx();
        }
        millisFinished = 0;
        Norvomex.statisticsBaidu("screenad_ks", "onAdStart");
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,4|type,1|pos,101", "");
        View content = LayoutInflater.from(activity).inflate(R.layout.activity_adks, null);
        AdvertConst.setTypeKs();
        splashContainer.bringToFront();
        Norvomex.bringStayTimeViewToFront();
        splashContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Either ID being empty makes both fall back to the fixed pair, so a half-set
        // configuration is never used.
        if (TextUtils.isEmpty(splashAppID) || TextUtils.isEmpty(splashPosID)) {
            splashAppID = "YOUR_KS_APP_ID";
            splashPosID = String.valueOf(6138000005L);
        }
        Utils.initKsSDK(activity, splashAppID);
        splashContainer.setBackgroundResource(R.drawable.white);
        setVisibility(splashContainer, View.VISIBLE);
        mSplashAdContainer = (ViewGroup) content.findViewById(R.id.splash_ad_container);
        // Kept hidden until onSplashScreenAdLoad makes it visible; onError sets it to GONE
        // instead.
        mSplashAdContainer.setVisibility(View.INVISIBLE);
        xbl_logo = content.findViewById(R.id.xbl_logo);
        tv_skip_button = (TextView) content.findViewById(R.id.tv_skip_button);
        // The layout's own skip button ends the splash at any time, even before an ad has loaded.
        tv_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onClick--->");
                Norvomex.statisticsBaidu("splashad", "hot_ad_skip_first");
                stop();
            }
        });
        // The timeout is posted before the request so that a request that never answers still
        // reaches stop after 3000 ms.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, AD_TIME_OUT);
        requestSplashScreenAd();
    }


    public void requestSplashScreenAd() {
        LogUtil.i("XBL_ADVERT", "KsSplashAdView requestSplashScreenAd splashAppID:" + splashAppID + ",splashPosID:" + splashPosID);
        // An empty position ID uses the fixed default; a non-numeric one makes Long.parseLong
        // throw NumberFormatException.
        long posId = TextUtils.isEmpty(splashPosID) ? 6138000005L : Long.parseLong(splashPosID);
        KsScene scene = new KsScene.Builder(posId)
                .build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Cancels the pending timeout so handleMessage does not report a second, timeout
                // result for the same attempt.
                if (handler.hasMessages(MSG_TIMEOUT)) {
                    handler.removeMessages(MSG_TIMEOUT);
                }
                mSplashAdContainer.setVisibility(View.GONE);
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onError 开屏广告请求失败" + code + msg);
                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_ksdev", "onError");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,2|pos,101", "");
                }
                stop();
            }

            @Override
            public void onRequestResult(int adNumber) {
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onRequestResult 开屏广告广告填充" + adNumber);
                Norvomex.statisticsBaidu("screenad_ksdev", "onRequestResult");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,1|pos,101", "");
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                //开始数据返回成功
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onSplashScreenAdLoad 开始数据返回成功--->");
                // Loading alone does not cancel the timeout; only onAdShowStart does, so an ad
                // that loads but never starts showing within the timeout is still stopped.
                mSplashAdContainer.setVisibility(View.VISIBLE);
                addView(ksSplashScreenAd);
                Norvomex.statisticsBaidu("screenad_ksdev", "onSplashScreenAdLoad");
            }
        });
    }

    private void showImageAdLayout() {
        try {
            LogUtil.i("XBL_ADVERT", "KsSplashAdView showImageAdLayout AdvertConst.clickAreaFlag:" + AdvertConst.canClickFullScreen);
            xbl_logo.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Wraps the loaded ad in a view with an interaction listener and puts it in the ad container;
     * each listener path except the download-dialog ones and onAdShowStart ends in stop.
     */
    private void addView(final KsSplashScreenAd ksSplashScreenAd) {
        View msplashView = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onAdClicked 开屏广告点击--->");
                // The click marks the attempt as ended only if the ad had actually started
                // showing.
                if (adshown && !adend) {
                    adend = true;
                }
                Norvomex.statisticsBaidu("screenad_ksdev", "onAdClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,4|type,1|pos,101", "");
                KsSplashAdView.this.onAdClicked();
                stop();
            }

            @Override
            public void onAdShowError(int code, String extra) {
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onAdClicked 开屏广告显示错误--->" + "code:" + code + ",extra:" + extra);
                if (handler.hasMessages(MSG_TIMEOUT)) {
                    handler.removeMessages(MSG_TIMEOUT);
                }
                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_ksdev", "onAdShowError");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,5|pos,101", "");
                }
                stop();
            }

            @Override
            public void onAdShowEnd() {
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onAdShowEnd 开屏广告显示结束--->");
                Norvomex.statisticsBaidu("screenad_ksdev", "onAdShowEnd");
                stop();
            }

            @Override
            public void onAdShowStart() {
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onAdShowStart 开屏广告显示开始--->");
                // Once the ad is on screen the load timeout no longer applies; the countdown below
                // takes over the end of the splash.
                if (handler.hasMessages(MSG_TIMEOUT)) {
                    handler.removeMessages(MSG_TIMEOUT);
                }
                Norvomex.cancelRemoveWhiteBgmsg();
                // Only the first show start after show records a time, since show resets the field
                // to 0.
                if (millisFinished == 0) {
                    millisFinished = System.currentTimeMillis();
                }
                Norvomex.statisticsBaidu("screenad_ksdev", "onAdShowStart");
                KsSplashAdView.this.onAdShow();
                if (!adshown) {//统计一次adshow
                    adshown = true;
                    StatisticsUpdateManager.statEventNew("281", "e", "adtype,4|type,1|pos,101", "");
                    // Shows the logo, then starts a 3400 * 3 = 10200 ms countdown ticking every
                    // 1000 ms whose onFinish calls stop; the try keeps an exception here from
                    // escaping the SDK callback.
                    try {
                        showImageAdLayout();
                        //倒计时
                        countDownTimer = new CountDownTimer(3400 * 3, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (tv_skip_button != null) {
                                    // Integer seconds left, e.g. about 10200 ms remaining gives
                                    // "跳过 10" and 5400 ms gives "跳过 5".
                                    tv_skip_button.setText(String.format("跳过 %s", millisUntilFinished / 1000));
                                }
                            }

                            @Override
                            public void onFinish() {
                                stop();
                            }
                        };
                        countDownTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onSkippedAd() {
                LogUtil.i("XBL_ADVERT", "KsSplashAdView onSkippedAd 用户跳过开屏广告--->");
                Norvomex.statisticsBaidu("screenad_ksdev", "onSkippedAd");
                StatisticsUpdateManager.statEventNew("282", "c", "adtype,4|type,1|pos,101", "");
                stop();
                //开屏广告跳过时触发
            }

            @Override
            public void onDownloadTipsDialogShow() {
                //下载提示弹窗出现时触发
                Norvomex.statisticsBaidu("screenad_ksdev", "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                Norvomex.statisticsBaidu("screenad_ksdev", "onDownloadTipsDialogDismiss");
                //下载提示弹窗消失时触发

            }

            @Override
            public void onDownloadTipsDialogCancel() {
                Norvomex.statisticsBaidu("screenad_ksdev", "onDownloadTipsDialogCancel");
                //下载提示弹窗点击取消时触发

            }

        });
        // Clearing first keeps at most one SDK ad view in the container.
        mSplashAdContainer.removeAllViews();
        msplashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSplashAdContainer.addView(msplashView);
    }

    /**
     * Safe to reach more than once per show, since every step either clears state or checks it;
     * the try stops any exception from escaping to the SDK or handler callers.
     */
    public void stop() {
        try {
            AdvertConst.setTypeUnknow();
            // The countdown is only created once adshown is set, so this check also covers the
            // case where no ad ever showed.
            if (adshown && countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            splashContainer.setBackgroundResource(R.color.transparent);
            handler.removeCallbacks(runnable);
            handler.removeMessages(MSG_TIMEOUT);
            // Removes the inflated layout and ad view, so the next show inflates a fresh layout.
            splashContainer.removeAllViews();
            setVisibility(splashContainer, View.GONE);
            adshown = false;
            adend = false;
            if (Norvomex.instance != null) {
                // The game is resumed only while the app is in the foreground, leaving it paused
                // if the splash ends in the background.
                if (ActivityLifeUtil.isOnForeground()) {
                    Norvomex.instance.resumeCocos2dx();
                }
                Norvomex.instance.getBannerContainer().bringToFront();
                Norvomex.bringStayTimeViewToFront();
            }
            Norvomex.setWhiteMask(false, 0L, "KsSplashAdView stop");
            // Runs last, after the views are removed and the flags reset.
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips the call when the view is null or already has the requested visibility.
     */
    protected void setVisibility(View v, int visibility) {
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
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
    public boolean handleMessage(Message msg) {
        // Reaching here means no show start or error arrived within the timeout, so the timeout
        // result is reported and the splash ends.
        if (msg.what == MSG_TIMEOUT) {
            LogUtil.i("XBL_ADVERT", "KsSplashAdView MSG_TIMEOUT--->");
            if (handler.hasMessages(MSG_TIMEOUT)) {
                handler.removeMessages(MSG_TIMEOUT);
            }
            StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,3|pos,101", "");
            stop();
        }
        // Returning false lets the Handler's own handleMessage run after this callback, as the
        // Handler.Callback contract defines.
        return false;
    }
}
