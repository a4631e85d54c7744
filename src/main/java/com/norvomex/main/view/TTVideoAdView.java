/*
 * Runs rewarded video ads for an Activity, keeping one instance per Activity until hide() removes
 * it. start() checks permissions, show() clears the shared reward flag and requests an ad, and the
 * load listener stores the ad and attaches its interaction and download listeners. When the video
 * is cached, playVideo() shows it and drops the reference. Each event is passed back to the game
 * as a numeric code through JavaUtil.playDialogAdCallbackOnGLThread. The reward flag in AppConst,
 * set on verification, decides whether closing the ad also sends code 4.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class TTVideoAdView {
    /**
     * Entries stay until hide() removes them, so repeated getInstance calls for one Activity
     * return the same object with its earlier builder values.
     */
    private static Map<Activity, TTVideoAdView> videoMap = new HashMap<Activity, TTVideoAdView>();
    private int bagtype;
    private String bagid;

    private com.bytedance.sdk.openadsdk.TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    private Activity activity;

    private float scaleY = 1.0F;
    /**
     * Time of the last accepted bar click; starting at 0 lets the first click through.
     */
    private long lastClickTick = 0;
    /**
     * Keeps onDownloadActive reporting once per active run; onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Returns null for a null Activity. The constructor runs only when no entry exists, and with
     * it SDK init and reward enabling.
     */
    static public TTVideoAdView getInstance(Activity act) {
        if (act == null) return null;

        if (videoMap.containsKey(act)) {
            return videoMap.get(act);
        } else {
            TTVideoAdView instance = new TTVideoAdView(act);
            videoMap.put(act, instance);
            return instance;
        }
    }

    /**
     * activity must be set before initData(), which takes the application context from it.
     */
    private TTVideoAdView(Context context) {
        if (context instanceof Activity) this.activity = (Activity) context;
        ActivityLifeUtil.setRewardEnabled(true);

        // 初始化穿山甲广告
        Utils.initToutiaoMobAdSdk();
        initData();
    }

    public TTVideoAdView setBagtype(int mbagtype) {
        bagtype = mbagtype;
        return this;
    }

    public TTVideoAdView setBagid(final String bagidIn) {
        bagid = bagidIn;
        return this;
    }

    /**
     * Without the permissions checked by Utils.hasNecessaryPMSGranted, no ad is requested and the
     * game is sent code 0 instead.
     */
    public void start() {
        if (Utils.hasNecessaryPMSGranted()) {
            show();
        } else {
            JavaUtil.playDialogAdCallbackOnGLThread(0, 100);
        }
    }

    private void removeAllMessages() {
        LogUtil.i("XBL_BASE", "OppoVideoAdView removeAllMessages--->");
    }

    /**
     * The flag is cleared before loading, so a reward from an earlier video cannot suppress the
     * code 4 that onAdClose sends.
     */
    private void show() {
        AppConst.isEverGetVideoReward = false;
        loadVideo();
        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onAdRequest");
    }

    /**
     * Clears the reward flag and drops the map entry. The next getInstance for this Activity
     * therefore builds a new instance and repeats SDK setup.
     */
    public void hide() {
        LogUtil.i("XBL_BASE", "OppoVideoAdView hide--->");
        AppConst.isEverGetVideoReward = false;
        removeAllMessages();
        destroyVideo();
        videoMap.remove(activity);
    }

    private void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }

    private void initData() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity.getApplicationContext());
    }

    private void loadVideo() {
        loadAd("927834926", TTAdConstant.VERTICAL);
    }

    /**
     * Each loaded ad is shown once: the reference is cleared right after showRewardVideoAd, so a
     * second call before another load only shows a toast.
     */
    private void playVideo() {
        if (mttRewardVideoAd != null) {
            //step6:在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
            Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onAdSuccess");
        } else {
            LogUtil.i("XBL_BASE", "rewardVideoAd 请先加载广告--->");
            ToastUtils.show(activity, "请先加载广告");
        }
    }

    //step4:创建广告请求参数AdSlot,具体参数含义参考文档
    private void loadAd(String codeId, int orientation) {
        // The fixed image size, user id and media extra go with every request; the code id and
        // orientation come from loadVideo.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A load failure sends code 4, the same code as a close without reward and a playback
            // error.
            @Override
            public void onError(int code, String message) {
                LogUtil.i("XBL_BASE", "TTVideoAdView onAdFailed--->msg:" + message);
                Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onError");
                JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);

            }

            // 视频缓存完成后开始播放
            @Override
            public void onRewardVideoCached() {
                LogUtil.i("XBL_BASE", "TTVideoAdView onRewardVideoCached--->");
                Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onRewardVideoCached");
                // Playback starts only from this no-argument callback. It relies on
                // onRewardVideoAdLoad having stored the ad; if it has not, playVideo shows the
                // toast.
                playVideo();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.i("XBL_BASE", "TTVideoAdView onRewardVideoAdLoad--->");
                Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onRewardVideoAdLoad");
                // playVideo reads this field; both listeners are attached here, before the ad can
                // be shown.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onAdShow--->");

                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onAdShow");

                        // Exposure sends code 5 to the game.
                        JavaUtil.playDialogAdCallbackOnGLThread(5, 1000);

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onAdVideoBarClick--->");
                        //点击有时会收到两次的bug，此处做限制，如果这次点击的时间距离上次小于1秒钟，则忽略
                        if ((System.currentTimeMillis() - lastClickTick) > 1000) {
                            // Example: clicks at 5000 ms and 5600 ms are 600 ms apart, not over
                            // 1000, so the second is ignored. The tick moves only on accepted
                            // clicks.
                            lastClickTick = System.currentTimeMillis();
                            Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onAdVideoBarClick");
                            // An accepted bar click sends code 2.
                            JavaUtil.playDialogAdCallbackOnGLThread(2, 1000);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onAdClose--->");
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onAdClose");

                        // 未获得奖励时关闭
                        if (!AppConst.isEverGetVideoReward) {
                            JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onVideoComplete--->");
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onVideoComplete");

                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onVideoError--->");
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onVideoError");
                        JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onRewardVerify--->verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        // Only a verified reward sets the reward flag that onAdClose reads; an
                        // unverified one is just reported.
                        if (rewardVerify) {
                            AppConst.isEverGetVideoReward = true;
                            ActivityLifeUtil.hideExitButton(true);
                        }
                        // The statistic name carries the amount whether or not verification
                        // passed; for example, an amount of 10 gives onRewardVerify10.
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onRewardVerify" + rewardAmount);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, final int rewardType, Bundle extraInfo) {
                        // Only logs; reward state is set in onRewardVerify.
                        LogUtil.i("XBL_BASE", "TTVideoAdView onRewardArrived--->");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onSkippedVideo--->");
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onSkippedVideo");
                    }
                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                        LogUtil.i("XBL_BASE", "TTVideoAdView onIdle--->");
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogUtil.i("XBL_BASE", "TTVideoAdView onDownloadActive--->fileName:" + fileName + ",appName:"+appName);
                            Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onDownloadActive");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onDownloadPaused--->fileName:"+fileName+",appName:"+appName);
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onDownloadFailed--->fileName:"+fileName+",appName:"+appName);
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onDownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onDownloadFinished--->fileName:"+fileName+",appName:"+appName);
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onDownloadFinished");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.i("XBL_BASE", "TTVideoAdView onInstalled--->");
                        Norvomex.onCocosTongJiOnGlThread("toutiaojili", "onInstalled");
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }

    private void destroyVideo() {
    }
}
