/*
 * Shows one express banner from the com.bytedance.sdk.openadsdk SDK inside a caller-supplied
 * container, with one instance kept per Activity in a static map. The caller configures an
 * instance through chained setters and then calls start(), which posts a delayed message;
 * handleMessage then runs show(), and show() sizes the container and requests an ad in
 * initCsjBanner. A loaded ad schedules the next refresh after cotime, replaces the previous ad,
 * binds listeners and renders. A successful render adds the scaled ad view, the ad mark and the
 * close button with the container at alpha 0, and onAdShow fades it in and slides it down. Load
 * and render failures go either to sendFailRestartMsg or to startWaterfall, and stop() tears
 * everything down and resets the sizing flag.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.dialog.DislikeDialog;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTBannerAdView extends BaseAdView implements Handler.Callback {
    /**
     * Keyed by Activity, so each activity gets its own instance; the map is passed to
     * Utils.removeFinishedActivities before every lookup in getInstance.
     */
    private static Map<Activity, TTBannerAdView> bannerMap = new HashMap<Activity, TTBannerAdView>();
    /**
     * Assigned only when getInstance creates a new instance, so it is the most recently created
     * one, not necessarily the one for the activity in front.
     */
    private static TTBannerAdView currentInstance = null;
    private TTAdNative mTTAdNative;
    /**
     * The ad on screen; a replaced ad is destroyed in onNativeExpressAdLoad, and stop() destroys
     * and nulls it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set just before render() so that the render callbacks can log how long rendering took.
     */
    private long startTime = 0;
    /**
     * Only ever set to true in this class, so onDownloadActive is reported at most once per
     * instance, even across later ads.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Both are recreated on each successful render, added INVISIBLE, and revealed together by
     * MSG_DELAY_SHOW_CLOSEBTN.
     */
    private View view_ad_flag, view_close_button;

    /**
     * Private; instances come only from getInstance. The Handler is built with this class as its
     * callback, so every delayed message ends up in handleMessage on the thread that created the
     * instance.
     */
    private TTBannerAdView(Context context, ViewGroup bannerContainer) {
        if (context instanceof Activity) this.activity = (Activity) context;
        this.bannerContainer = bannerContainer;
        mainHandler = new Handler(this);

        Utils.initToutiaoMobAdSdk();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    public TTBannerAdView setBagtype(int bagtype) {
        this.bagtype = bagtype;
        return this;
    }

    public TTBannerAdView setBagid(String bagid) {
        this.bagid = bagid;
        return this;
    }

    public TTBannerAdView setBannerAppID(String bannerAppID) {
        this.bannerAppID = bannerAppID;
        return this;
    }

    public TTBannerAdView setBannerPosID(String bannerPosID) {
        this.bannerPosID = bannerPosID;
        return this;
    }

    public TTBannerAdView setLatime(int latime) {
        // Positive seconds become the start() delay in milliseconds, for example 5 gives 5000;
        // zero or negative gives 10.
        this.latime = latime <= 0 ? 10 : latime * 1000;
        return this;
    }

    public TTBannerAdView setCotime(int cotime) {
        // Sets the refresh interval used in onNativeExpressAdLoad, with a floor of 30000 ms: 20
        // gives 30000 and 45 gives 45000.
        this.cotime = cotime <= 30 ? 30000 : cotime * 1000;
        return this;
    }

    public TTBannerAdView setNetime(int netime) {
        // Stored in milliseconds with a floor of 60000: 60 or less gives 60000, and 90 gives
        // 90000.
        this.netime = netime <= 60 ? 60000 : netime * 1000;
        return this;
    }

    public TTBannerAdView setScaleY(float scaleY) {
        // Clamped to at least 1.0; it multiplies the container height and the vertical scale of
        // the ad view.
        this.scaleY = scaleY < 1.0f ? 1.0f : scaleY;
        return this;
    }

    public TTBannerAdView setClkHideEnabled(boolean clkHideEnabled) {
        this.clkHideEnabled = clkHideEnabled;
        return this;
    }

    public TTBannerAdView setDecorateEnabled(boolean decorateEnabled) {
        this.decorateEnabled = decorateEnabled;
        return this;
    }

    public TTBannerAdView setAnimationType(int animationType) {
        this.animationType = animationType;
        return this;
    }

    public TTBannerAdView setAltway(int altway) {
        this.altway = altway;
        return this;
    }

    public TTBannerAdView setBannerJson(JSONObject bannerJson) {
        this.bannerJson = bannerJson;
        return this;
    }

    /**
     * Returns null when either argument is null. For an activity that already has an instance, the
     * given container is ignored and the existing instance comes back unchanged.
     */
    public static TTBannerAdView getInstance(Activity activity, ViewGroup bannerContainer) {
        if (activity == null || bannerContainer == null) return null;

        Utils.removeFinishedActivities(bannerMap, activity);
        if (bannerMap.containsKey(activity)) {
            return bannerMap.get(activity);
        } else {
            TTBannerAdView bannerAdView = new TTBannerAdView(activity, bannerContainer);
            bannerMap.put(activity, bannerAdView);
            currentInstance = bannerAdView;
            return bannerAdView;
        }
    }

    public static TTBannerAdView getCurrentInstance() {
        return currentInstance;
    }

    /**
     * Does nothing for activities that have no instance; exceptions from teardown are caught and
     * only printed.
     */
    public static void stop(Activity activity) {
        if (activity == null) return;

        try {
            if (bannerMap.containsKey(activity)) {
                final TTBannerAdView bannerAdView = bannerMap.get(activity);
                if (bannerAdView != null) {
                    bannerAdView.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the activity's banner when checkContinueShow() returns false, and leaves it alone
     * otherwise.
     */
    public static void checkNeedShowAd(Activity activity) {
        if (activity == null) return;

        try {
            if (bannerMap.containsKey(activity)) {
                final TTBannerAdView bannerAdView = bannerMap.get(activity);
                if (bannerAdView != null && !bannerAdView.checkContinueShow()) {
                    bannerAdView.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Clearing a pending show first makes repeated calls restart the delay instead of queuing
        // several shows; with latime 5000 the banner shows 5 s after the last call.
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
            mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
    }

    private void show() {
        // The banner flags are set and the container is made visible and brought forward before
        // the ad request, so the request only fills an already visible slot.
        if (checkContinueShow()) {
            _hasBanner = true;
            _hasBanner2 = true;
            setVisibility(bannerContainer, View.VISIBLE);
            bannerContainer.bringToFront();
            Norvomex.bringStayTimeViewToFront();
            initCsjBanner();
            Norvomex.statisticsBaidu("toutiaobanner", "request_bannerads");
            BannerConst.setTypeToutiao();
        } else {
            stopShow();
        }
    }

    public void stop() {
        LogUtil.i("XBL_ADVERT", "TTBannerAdView stop--->");

        // Clearing this flag makes the next initCsjBanner recompute the container size. The ids
        // are blanked, so a later request uses the fallback code id unless the setters run again.
        isEverSetContainerY = false;
        bannerAppID = "";
        bannerPosID = "";
        bannerJson = null;
        clkIntentCache = null;

        destroyButterfly();
        // Cancels pending show, refresh, close-button and restart messages, so nothing can revive
        // the banner after teardown.
        removeAllMessages();

        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
        view_close_button = null;
        setVisibility(bannerContainer, View.GONE);
        bannerContainer.setBackgroundResource(R.color.transparent);
        bannerContainer.removeAllViews();
        bannerContainer.postInvalidate();
        BannerConst.setTypeUnknow();

        _hasBanner = false;
        _hasBanner2 = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_SHOW_BANNER:
                LogUtil.i("XBL_ADVERT", "TTBannerAdView MSG_DELAY_SHOW_BANNER--->");
                show();
                break;
            case MSG_CONTINUOUS_BANNER:
                show();
                break;
            case MSG_DELAY_SHOW_CLOSEBTN:
                setVisibility(view_close_button, View.VISIBLE);
                setVisibility(view_ad_flag, View.VISIBLE);
                break;
            case MSG_BUTTERFLY_SETUP:
                // Scheduled 1500 ms after onAdShow, when the slide-in animation ends.
                setButterflyAnimation(true, 0.15f);
                break;
            case MSG_BUTTERFLY_MOVE:
                moveButterfly(true);
                break;
            case MSG_RESTART_FOR_FAIL:
                restartBanner();
                break;
        }
        return false;
    }

    /**
     * The only call site in this class passes true. With true, a custom dialog is attached only
     * when the ad offers at least one filter word, and the method then returns, so the SDK dislike
     * callback below is bound only for false.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customDislike) {
        if (customDislike) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo) {
                    @Override
                    public void show() {
                        super.show();
                        stopShow();
                        dismiss();
                        LogUtil.i("XBL_ADVERT", "TTBannerAdView onCloseBtnClick--->");
                        Norvomex.statisticsBaidu("toutiaobanner", "onCloseBtnClick_" + bagtype);
                        checkShowBuyview();
                    }
                };
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        bannerContainer.removeAllViews();
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
            return;
        }

        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onSelected--->position:" + position + ",value:" + value);
                Norvomex.statisticsBaidu("toutiaobanner", "onSelected_" + bagtype);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onCancel--->");
                Norvomex.statisticsBaidu("toutiaobanner", "onCancel_" + bagtype);
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            // Kept per listener, so the click debounce restarts with each newly bound ad.
            private long lastClickTick = 0;

            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onAdClicked--->");
                // A click within 1000 ms of the last counted click is ignored: clicks at 0 ms and
                // 600 ms count once, and a click at 1200 ms counts again.
                if (System.currentTimeMillis() - lastClickTick > 1000) {
                    lastClickTick = System.currentTimeMillis();
                    Norvomex.statisticsBaidu("toutiaobanner", "onAdClicked_" + bagtype);
                    Norvomex.statisticsBaidu("bannerJump", "banner_csj_clk");
                    if (clkHideEnabled) {
                        stopShow();
                    }
                    checkBannerClkIndex();
                    handleClkIntent();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onAdShow--->type:" + type);
                _hasBanner2 = true;
                // If the banner should no longer show, the ad is stopped even though it has just
                // been displayed.
                if (checkContinueShow()) {
                    bannerContainer.setAlpha(1.0f);
                    setVisibility(bannerContainer, View.VISIBLE);

                    // Moves from one own height above its place (Y from -1 to 0 relative to
                    // itself) down to its laid-out position over 1500 ms.
                    TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -1,
                            Animation.RELATIVE_TO_SELF, 0);
                    mTranslateAnimation.setDuration(1500L);
                    bannerContainer.startAnimation(mTranslateAnimation);
                    // The close button and the ad mark appear 1700 ms after the show, just after
                    // the 1500 ms slide has finished.
                    mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN, 1700L);
                    Norvomex.statisticsBaidu("toutiaobanner", "onAdShow_" + bagtype);
                    mainHandler.sendEmptyMessageDelayed(MSG_BUTTERFLY_SETUP, 1500L);

                    if (isWaterfall()) {
                        // A displayed ad resets the waterfall, so the next failure starts it from
                        // the beginning.
                        resetWaterfall();
                    }
                } else {
                    stopShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onRenderFail:" + (System.currentTimeMillis() - startTime));
                Norvomex.onWriteToCocosFileOnGlThread("穿山甲单banner发生onRenderFail--->code:" + code + ",msg:" + msg, true, 0);
                Norvomex.statisticsBaidu("toutiaobanner", "onRenderFail_" + bagtype);
                // When CheckNet.checkNet returns 0, it always schedules a restart. Otherwise it
                // moves on through the waterfall if one is active, or schedules a restart.
                if (CheckNet.checkNet(Norvomex.instance) == 0) {
                    sendFailRestartMsg();
                } else {
                    if (isWaterfall()) {
                        startWaterfall();
                    } else {
                        sendFailRestartMsg();
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView render suc:" + (System.currentTimeMillis() - startTime));
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onRenderSuccess--->width:" + width + ",height:" + height);
                Norvomex.statisticsBaidu("toutiaobanner", "onRenderSuccess_" + bagtype);
                // Clears the previous ad view, ad mark, close button and decoration before adding
                // the new set, so they never stack up.
                destroyButterfly();
                bannerContainer.removeAllViews();

                // When rl is null, no scaling is applied and the view fills the container, but
                // addADFlag and addCloseButton still read rl, so the container must have
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
                final RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (rl != null) {
                    if (decorateEnabled) {
                        rl.topMargin = 0;
                        RelativeLayout.LayoutParams decorate_relparams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        View bannerDecorate = new View(activity);
                        bannerDecorate.setBackgroundResource(R.drawable.picture_banner_decoratebg);
                        // The decoration keeps a 760:160 aspect ratio stretched by scaleY. With
                        // X_DENSITY 3 and scaleY 1 it is 684 wide and 684*160/760 = 144 high, and
                        // on a 1080-wide screen its left margin is (1080-684)/2 = 198.
                        int decorateWidth = (int) (228 * AppConst.X_DENSITY);
                        int decorateHeight = (int) (228 * AppConst.X_DENSITY * scaleY * 160 / 760);
                        decorate_relparams.width = decorateWidth;
                        decorate_relparams.height = decorateHeight;
                        decorate_relparams.topMargin = 0;
                        decorate_relparams.leftMargin = (Utils.getSmallerScreenVisualSize() - decorateWidth) / 2;
                        decorate_relparams.rightMargin = decorate_relparams.leftMargin;
                        bannerContainer.addView(bannerDecorate, decorate_relparams);

                        // The pivot sits at the top center, so the scaling below shrinks the view
                        // toward the top edge and stays horizontally centered. bannerWidth/2 uses
                        // integer division.
                        view.setPivotX(bannerWidth / 2);
                        view.setPivotY(0);
                        relparams.topMargin = (int) (scaleY * 2.5 * AppConst.X_DENSITY);
                        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // 0.6375 equals 204/320, which shrinks the 320-unit-wide ad to the
                        // 204-unit width also used for bannerMarginLeft and the ad mark scale.
                        view.setScaleX(0.6375f);
                        view.setScaleY(scaleY * 0.8571429f);
                    } else {
                        rl.topMargin = (int) (5 * AppConst.X_DENSITY);
                        float scaleX = 0.6375f;
                        // This local shadows the scaleY field; the field is read explicitly as
                        // TTBannerAdView.this.scaleY below.
                        float scaleY = 0.6375f;
                        view.setPivotX(bannerWidth / 2);
                        view.setPivotY(0);
                        relparams.topMargin = 0;
                        relparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        view.setScaleX(scaleX);
                        // stretch very flat banners up to a 0.15 height/width ratio
                        float ratio = height / width;
                        if (ratio < 0.15f) {
                            // For a render of 600 by 60 the ratio is 0.1, so the local scale
                            // becomes 0.6375*1.5 = 0.95625 before it is multiplied by the field
                            // scaleY.
                            scaleY *= 0.15f / ratio;
                        }
                        view.setScaleY(TTBannerAdView.this.scaleY * scaleY);
                    }
                }
                view.setId(R.id.banner);
                bannerContainer.addView(view, relparams);
                addADFlag(rl);
                addCloseButton(rl);
                // Keeps the freshly added views invisible until onAdShow sets alpha back to 1 and
                // starts the slide.
                bannerContainer.setAlpha(0.0f);
            }
        });

        // Bound with custom dislike after the interaction listener, for every ad that reaches this
        // method.
        bindDislike(ad, true);

        // 4: download-type ad
        if (ad.getInteractionType() != 4) {
            // Ads of any other interaction type return here, so the download callbacks below are
            // registered only for type 4.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onIdle--->");
                Norvomex.statisticsBaidu("toutiaobanner", "onIdle_" + bagtype);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download callback is logged and reported; later progress
                // updates are dropped.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogUtil.i("XBL_ADVERT", "TTBannerAdView onDownloadActive--->");
                    Norvomex.statisticsBaidu("toutiaobanner", "onDownloadActive_" + bagtype);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onDownloadPaused--->");
                Norvomex.statisticsBaidu("toutiaobanner", "onDownloadPaused_" + bagtype);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onDownloadFailed--->");
                Norvomex.statisticsBaidu("toutiaobanner", "onDownloadFailed_" + bagtype);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onInstalled--->");
                Norvomex.statisticsBaidu("toutiaobanner", "onInstalled_" + bagtype);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onDownloadFinished--->");
                Norvomex.statisticsBaidu("toutiaobanner", "onDownloadFinished_" + bagtype);
            }
        });
    }

    /**
     * add the ad mark in the banner's bottom-right corner
     *
     * @param parentParams the container's layoutparams
     */
    private void addADFlag(ViewGroup.MarginLayoutParams parentParams) {
        // parentParams must be non-null; its width and height come from initCsjBanner.
        view_ad_flag = null;
        view_ad_flag = new View(activity);
        view_ad_flag.setBackgroundResource(R.drawable.picture_ad_flag);
        setVisibility(view_ad_flag, View.INVISIBLE);
        float scale = decorateEnabled ? (228.0f / 320) : (204.0f / 320);
        // The mark is twice as wide as it is high. With a container 960 wide and scale 204/320,
        // 960*scale = 612, so the mark is 76 by 38.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                (int) (2 * parentParams.width * scale / 16),
                (int) (parentParams.width * scale / 16));
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Lines the mark up with the right edge of the scaled banner. On a 1080 screen without
        // decoration, 1080*(1-0.6375)/2 gives 195.
        int margin = (decorateEnabled ? (int) (12 * AppConst.X_DENSITY) : 0) +
                (int) (Utils.getSmallerScreenVisualSize() * (1 - scale) / 2);
        adParams.rightMargin = margin;
        float paramsScaleY = decorateEnabled ? 0.8571429f : scale;
        // Lifts the mark to the bottom of the scaled ad. Without decoration, a 144-high container
        // gives 144*(1-0.6375) = 52. The stretch for flat banners in onRenderSuccess is not
        // included.
        adParams.bottomMargin = (decorateEnabled ? (int) (scaleY * 1.0 * AppConst.X_DENSITY) : 0) +
                (int) (parentParams.height * (1 - paramsScaleY * scaleY));
        bannerContainer.addView(view_ad_flag, adParams);
    }

    /**
     * parentParams must be non-null; the button is a square of width*scale/13, which is 47 for a
     * 960-wide container without decoration.
     */
    private void addCloseButton(ViewGroup.MarginLayoutParams parentParams) {
        view_close_button = null;
        view_close_button = new View(activity);
        view_close_button.setBackgroundResource(R.drawable.icon_shut);
        view_close_button.setClickable(true);
        view_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopShow();
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onCloseBtnClick--->");
                Norvomex.statisticsBaidu("toutiaobanner", "onCloseBtnClick2_" + bagtype);
                checkShowBuyview();
            }

        });
        setVisibility(view_close_button, View.INVISIBLE);
        float scale = decorateEnabled ? (228.0f / 320) : (204.0f / 320);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                (int) (parentParams.width * scale / 13),
                (int) (parentParams.width * scale / 13));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // With decoration, the top margin equals the ad view's top margin in onRenderSuccess, so
        // the button sits on the ad's top edge; the right margin follows the same rule as the ad
        // mark.
        int margin = decorateEnabled ? (int) (scaleY * 2.5 * AppConst.X_DENSITY) : 0;
        closeParams.topMargin = margin;
        margin = (decorateEnabled ? (int) (12 * AppConst.X_DENSITY) : 0) +
                (int) (Utils.getSmallerScreenVisualSize() * (1 - scale) / 2);
        closeParams.rightMargin = margin;
        bannerContainer.addView(view_close_button, closeParams);
    }

    private void initCsjBanner() {
        // The container is sized once until stop() clears the flag. With X_DENSITY 3 and scaleY 1
        // it is 960 wide and 960*9/60 = 144 high, and on a 1080 screen its side margins are
        // (1080-960)/2 = 60 while bannerMarginLeft is (1080-612)/2 = 234.
        if (!isEverSetContainerY && bannerContainer != null) {
            bannerWidth = (int) (320 * AppConst.X_DENSITY);
            ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
            if (rl != null) {
                rl.width = bannerWidth;
                rl.height = (int) (bannerWidth * scaleY * 9 / 60);
                bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - (int) ((204) * AppConst.X_DENSITY)) / 2;
                rl.leftMargin = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
                rl.rightMargin = rl.leftMargin;
            }
            isEverSetContainerY = true;
        }

        // Recreated if missing, so a request never runs without a native ad loader.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        }

        // An empty position id, which is what stop() leaves behind, falls back to a fixed code id.
        String bannerId = TextUtils.isEmpty(bannerPosID) ? "YOUR_CSJ_BANNER_CODE_ID" : bannerPosID;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, 0)
                .setImageAcceptedSize(bannerWidth > 640 ? bannerWidth : 640, 320)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onError--->code:" + code + ",message:" + message);
                Norvomex.onWriteToCocosFileOnGlThread("穿山甲单banner发生onError--->code:" + code + ",message:" + message, true, 0);
                Norvomex.statisticsBaidu("toutiaobanner", "onError_" + bagtype);
                // Clears the container before the same restart-or-waterfall choice used for render
                // failures.
                bannerContainer.removeAllViews();

                if (CheckNet.checkNet(Norvomex.instance) == 0) {
                    sendFailRestartMsg();
                } else {
                    if (isWaterfall()) {
                        startWaterfall();
                    } else {
                        sendFailRestartMsg();
                    }
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtil.i("XBL_ADVERT", "TTBannerAdView onNativeExpressAdLoad--->ads size:" + (ads == null ? 0 : ads.size()));
                Norvomex.statisticsBaidu("toutiaobanner", "onNativeExpressAdLoad_" + bagtype);
                if (checkContinueShow()) {
                    // The next refresh is scheduled cotime later before the list is checked, so an
                    // empty result also gets a restart or waterfall step on top of that refresh.
                    if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
                        mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
                    }
                    mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, TTBannerAdView.this.cotime);
                    if (ads == null || ads.size() == 0) {
                        Norvomex.onWriteToCocosFileOnGlThread("穿山甲单banner发生onNativeExpressAdLoad adsList is empty--->", true, 0);
                        if (CheckNet.checkNet(Norvomex.instance) == 0) {
                            sendFailRestartMsg();
                        } else {
                            if (isWaterfall()) {
                                startWaterfall();
                            } else {
                                sendFailRestartMsg();
                            }
                        }
                        return;
                    }

                    if (mTTAd != null) {
                        // The previous ad is destroyed before it is replaced, and only the first
                        // ad in the list is used, which matches setAdCount(1).
                        mTTAd.destroy();
                    }
                    mTTAd = ads.get(0);
                    bindAdListener(mTTAd);
                    startTime = System.currentTimeMillis();
                    mTTAd.render();
                } else {
                    stopShow();
                }
            }
        });
    }

}
