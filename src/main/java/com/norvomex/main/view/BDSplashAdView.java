/*
 * Shows a full-screen Baidu splash ad over an Activity and tears it down when the ad ends.
 * getInstance keeps one view per Activity. show() pauses the Cocos2d-x layer, inflates the ad
 * layout into the given container, starts a local timeout and calls fetchSplashAD, which builds
 * and loads a SplashAd whose listener callbacks drive what is displayed. The skip button,
 * dismissal, load failure and timeout each call stop(), which resets the shared flags, clears the
 * container, drops the map entry and resumes the engine when in the foreground. Statistics events
 * are reported at each stage.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BDSplashAdView extends BaseSplashAdView implements Handler.Callback {

    TextView tv_skip_button;
    View xbl_logo;
    RelativeLayout adsParent;
    private boolean isSkip = false;
    private CountDownTimer countDownTimer = null;
    /**
     * Bound to the main looper with this class as callback, so delayed MSG_TIMEOUT messages arrive
     * in handleMessage on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Milliseconds the local timeout waits for the SDK to load, present or fail before stop()
     * runs.
     */
    private int AD_TIME_OUT = 3000;
    private static final int MSG_TIMEOUT = 1;

    private String splashAppID = "";
    private String splashPosID = "";
    /**
     * adshown becomes true on the first presentation and gates the one-time reveal and the skip or
     * out event in stop(); adend marks a failed or clicked ad; stop() resets both.
     */
    private boolean adshown = false;
    private boolean adend = false;
    /**
     * Wall-clock time of the first onAdPresent, or 0 before any presentation.
     */
    private long millisFinished = 0;
    protected ViewGroup splashContainer;
    /**
     * Left null when the constructor gets a non-Activity context, though getInstance only passes
     * Activities.
     */
    private Activity activity;
    /**
     * Instances are added on the first getInstance call for an Activity and removed again by
     * stop().
     */
    private static Map<Activity, BDSplashAdView> splashMap = new HashMap<>();
    private SplashAd splashAd = null;


    /**
     * Private so instances come only from getInstance; the base onCreate hook runs right after the
     * container is stored.
     */
    private BDSplashAdView(Context context, ViewGroup viewGroup) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.splashContainer = viewGroup;
        onCreate();
    }

    /**
     * Returns null when either argument is null; a later call for the same Activity returns the
     * stored instance and ignores the new viewGroup.
     */
    public static BDSplashAdView getInstance(final Activity activity, ViewGroup viewGroup) {
        if (activity == null || viewGroup == null) {
            return null;
        }
        if (splashMap.containsKey(activity)) {
            return splashMap.get(activity);
        }
        BDSplashAdView instance = new BDSplashAdView(activity, viewGroup);
        splashMap.put(activity, instance);
        return instance;
    }

    /**
     * Chainable; set both IDs before show(), which reads them and replaces both if either is
     * empty.
     */
    public BDSplashAdView setSplashPosID(String splashPosID) {
        this.splashPosID = splashPosID;
        return this;
    }

    public BDSplashAdView setSplashAppID(String splashAppID) {
        this.splashAppID = splashAppID;
        return this;
    }

    public void show() {
        if (Norvomex.instance != null) {
            Norvomex.instance.pauseCocos2dx();
        }
        // Reset so the 4800 ms check in onAdDismissed measures from this run's first presentation.
        millisFinished = 0;
        Norvomex.statisticsBaidu("screenad_bd", "onAdStart");

        StatisticsUpdateManager.statEventNew("279", "e", "adtype,1|type,1|pos,101", "");


        // Inflated without a parent, then added to splashContainer after the container is raised
        // above the other views.
        final View view = LayoutInflater.from(activity).inflate(R.layout.activity_ad_bai_du, null);
        AdvertConst.setTypeBaidu();
        Utils.initBaiduMobAdSdk();

        splashContainer.bringToFront();
        Norvomex.bringStayTimeViewToFront();
        splashContainer.addView(view);

        // If either ID is missing, both are replaced with fixed defaults, so fetchSplashAD never
        // builds a SplashAd with an empty ID.
        if (TextUtils.isEmpty(splashAppID) || TextUtils.isEmpty(splashPosID)) {
            splashAppID = "YOUR_BAIDU_APP_ID";
            splashPosID = "YOUR_BAIDU_SPLASH_POS_ID";
        }

        // The white background covers the content behind until onAdPresent switches it to
        // transparent.
        splashContainer.setBackgroundResource(R.drawable.white);
        setVisibility(splashContainer, View.VISIBLE);

        adsParent = (RelativeLayout) view.findViewById(R.id.ad_img);
        xbl_logo = view.findViewById(R.id.xbl_logo);
        tv_skip_button = (TextView) view.findViewById(R.id.tv_skip_button);
        // isSkip is set before stop() so stop reports onAdSkip instead of onAdOut, which it does
        // only once an ad has been presented.
        tv_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSkip = true;
                StatisticsUpdateManager.statEventNew("282", "c", "adtype,1|type,1|result,1|pos,101", "");

                stop();
            }
        });
        // Two MSG_TIMEOUT messages end up queued, this one and another in fetchSplashAD; the first
        // to fire removes the other, and each callback that cancels the timeout removes both.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, AD_TIME_OUT);
        fetchSplashAD();

    }

    private void fetchSplashAD() {

        SplashInteractionListener listener = new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                LogUtil.i("XBL_ADVERT", "onAdDismissed");
                Norvomex.statisticsBaidu("screenad_bd", "onAdDismissed");
                // millisFinished is 0 when nothing was presented, so the difference is huge and no
                // event fires; an ad presented at T and dismissed at T+3000 gives 3000 < 4800 and
                // records the early-dismiss event.
                if (System.currentTimeMillis() - millisFinished < 4800) {
                    Norvomex.statisticsBaidu("splashad", "hot_ad_skip_first");
                }
                stop();
            }

            @Override
            public void onAdSkip() {
                LogUtil.i("XBL_ADVERT", "onAdSkip");
            }

            @Override
            public void onAdExposed() {
                LogUtil.i("XBL_ADVERT", "onAdExposed");
            }

            @Override
            public void onADLoaded() {
                LogUtil.i("XBL_ADVERT", "onADLoaded");
                // The timeout is cancelled before showing, so handleMessage cannot stop an ad that
                // has loaded.
                if (mHandler.hasMessages(MSG_TIMEOUT)) {
                    mHandler.removeMessages(MSG_TIMEOUT);
                }
                adsParent.setVisibility(View.VISIBLE);
                // Renders into the adsParent found in show(); the transparent background and the
                // logo wait for onAdPresent.
                splashAd.show(adsParent);
                Norvomex.statisticsBaidu("screenad_bd", "onADLoaded");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,1|type,1|result,1|pos,101", "");
            }

            @Override
            public void onAdFailed(String arg0) {
                LogUtil.i("XBL_ADVERT", "onAdFailed");
                if (mHandler.hasMessages(MSG_TIMEOUT)) {
                    mHandler.removeMessages(MSG_TIMEOUT);
                }
                if (!adend) {
                    adend = true;
                }

                Norvomex.statisticsBaidu("screenad_bd", "onAdFailed");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,1|type,1|result,2|pos,101", "");

                // stop() also runs here when nothing was presented, so it sends no skip or out
                // event for this path.
                stop();
            }

            @Override
            public void onAdPresent() {
                LogUtil.i("XBL_ADVERT", "onAdPresent");
                // Only the first presentation sets the start time, so repeated calls don't move
                // the 4800 ms window.
                if (millisFinished == 0) {
                    millisFinished = System.currentTimeMillis();
                }

                Norvomex.cancelRemoveWhiteBgmsg();

                if (mHandler.hasMessages(MSG_TIMEOUT)) {
                    mHandler.removeMessages(MSG_TIMEOUT);
                }

                Norvomex.statisticsBaidu("screenad_bd", "onAdPresent");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype,1|type,1|pos,101", "");

                onAdShow();
                // The reveal runs once per show(), and stop() clears adshown for the next run;
                // exceptions from the views are printed and ignored.
                if (!adshown) {
                    adshown = true;
                    try {
                        splashContainer.setBackgroundResource(R.color.transparent);
                        adsParent.setVisibility(View.VISIBLE);
                        xbl_logo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.i("XBL_ADVERT", "onAdClick");
                // adend is set only for an ad that has been presented.
                if (adshown && !adend) {
                    adend = true;
                }
                Norvomex.onCocosTongJiOnGlThread("screenad_bd", "onAdClick");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,1|type,1|pos,101", "");

                onAdClicked();
            }

            @Override
            public void onAdCacheSuccess() {
                LogUtil.i("XBL_ADVERT", "onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                LogUtil.i("XBL_ADVERT", "onAdCacheFailed");
            }

            @Override
            public void onLpClosed() {
            }
        };

        // The SDK's 4200 ms limit is longer than AD_TIME_OUT, so a request with no load, present
        // or failure callback after 3000 ms is ended by handleMessage first.
        RequestParameters mExtra = new RequestParameters.Builder()
                .addExtra("timeout", "4200") //设置开屏请求超时时间
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "true")
                .build();

        // Destroys an ad left by an earlier fetch on this instance before the reference is
        // replaced.
        if (splashAd != null) {
            splashAd.destroy();
        }
        splashAd = new SplashAd(activity, splashPosID, mExtra, listener);
        splashAd.setAppSid(splashAppID);
        splashAd.load();
        Norvomex.statisticsBaidu("screenad_bd", "onAdStart");

        StatisticsUpdateManager.statEventNew("279", "e", "adtype,1|type,1|pos,100", "");

        //开启超时倒计时
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, AD_TIME_OUT);


    }

    public void stop() {
        // The whole teardown runs in one try; an exception is printed and the remaining steps are
        // skipped.
        try {
            AdvertConst.setTypeUnknow();
            if (adshown) {
                if (isSkip) {
                    Norvomex.onCocosTongJiOnGlThread("screenad_bd", "onAdSkip");
                } else {
                    Norvomex.onCocosTongJiOnGlThread("screenad_bd", "onAdOut");
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
            // Emptying the container and resetting the flags lets the next show() start from a
            // blank layout.
            splashContainer.setBackgroundResource(R.color.transparent);
            splashContainer.removeAllViews();
            setVisibility(splashContainer, View.GONE);
            adshown = false;
            adend = false;
            isSkip = false;
            // Once removed, the next getInstance for this Activity builds a fresh instance.
            splashMap.remove(activity);

            if (Norvomex.instance != null) {

                // The engine paused in show() resumes only while the app is in the foreground.
                if (ActivityLifeUtil.isOnForeground()) {
                    Norvomex.instance.resumeCocos2dx();
                }

                // Puts the banner and stay-time views back above the hidden splash container.
                Norvomex.instance.getBannerContainer().bringToFront();
                Norvomex.bringStayTimeViewToFront();

            }

            Norvomex.setWhiteMask(false, 0, "BDSplashAdView stop");
            onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null views and skips the call when the visibility already matches.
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
        // Any MSG_TIMEOUT means no load, present or failure callback came in time; it reports
        // result 3 and stops. Returning false lets the Handler run its own handleMessage too.
        if (msg.what == MSG_TIMEOUT) {
            if (mHandler.hasMessages(MSG_TIMEOUT)) {
                mHandler.removeMessages(MSG_TIMEOUT);
            }

            StatisticsUpdateManager.statEventNew("280", "r", "adtype,1|type,1|result,3|pos,101", "");

            stop();
        }
        return false;
    }
}
