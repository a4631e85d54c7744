/*
 * Shows a native ad from the AnyThink SDK as a slide-in banner inside a caller-supplied container,
 * with one instance per Activity kept in a static map. All work runs as messages on mainHandler.
 * start() posts a delayed show, show() sizes the container and calls initNative() to request an ad
 * with a 5 s timeout, and onNativeAdLoaded posts MSG_CONTINUOUS_BANNER so that showNextFeed()
 * binds the loaded ad into an inflated layout. When Glide delivers the ad image,
 * showBannerWithAnim() slides the banner in, reveals the logo and close button, and schedules the
 * next refresh after cotime, which readAlterSpanConf derives from the ad's ecpm. Each refresh
 * issues a new request, and each step rechecks checkContinueShow() and calls stop() once showing
 * is no longer wanted.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.model.AlterSpanConfig;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that every delayed step goes through handleMessage on the handler
 * built in the constructor: the first show, refresh, retry, timeout, close-button reveal and hint.
 */
public class ToponImageTextAdView extends BaseAdView implements Handler.Callback {

    private static final int AD_COUNT = 3;
    /**
     * Pixel padding around the main image and video area, also used as the title and description
     * left margin; initContainer scales it by AppConst.X_DENSITY for the container's top margin,
     * so density 3 gives 15 px.
     */
    private static final int bannerImagePadding = 5;
    protected Activity activity;
    protected ViewGroup bannerContainer;
    /**
     * Delay between revealing the close button and sliding in the vip-off hint; with the 800 ms
     * slide-in, the hint appears about 5.8 s after the image is ready.
     */
    protected final static int DURATION_DISPLAY_VIPOFF = 5000;
    /**
     * How long initNative waits for a load callback before MSG_TOPON_NATIVE_TIMEOUT fires and a
     * fail-restart is requested.
     */
    protected final static int DURATION_REQUEST_TIMEOUT = 5000;
    /**
     * Both the slide-in duration and the delay before MSG_DELAY_SHOW_CLOSEBTN, so the logo and
     * close button appear just as the slide ends.
     */
    protected final static int DURATION_DISPLAY_BANNER = 800;
    protected final static int DURATION_DISPLAY_FEED = 800;

    /**
     * These codes share mainHandler with the inherited MSG_* codes, so each must stay distinct
     * from them for removeAllMessages and handleMessage to tell them apart.
     */
    protected final static int MSG_HIDE_CHECK = 3013;
    protected final static int MSG_STOP_DISPLAY = 3015;
    protected final static int MSG_TOPON_NATIVE_TIMEOUT = 3016;


    /**
     * Keyed by Activity; entries are removed only by stop(activity, true). getInstance returns the
     * stored view for a known Activity and ignores any different bannerContainer passed later.
     */
    private static Map<Activity, ToponImageTextAdView> bannerMap = new HashMap<>();
    /**
     * This is set only when a new instance is created. Returning an existing one does not change
     * it, and stop(activity, true) clears it when it refers to that activity's view.
     */
    private static ToponImageTextAdView currentInstance = null;

    protected int bannerWidth;
    protected int bannerHeight;
    protected int bannerMarginLeft;
    /**
     * Delay in ms before the first show; it stays 0 unless setLatime is called, in which case
     * start() posts the show with no delay.
     */
    protected int latime;
    /**
     * Refresh interval in ms. readAlterSpanConf overwrites it for every ad that gets bound, with a
     * floor of 10000 and a default of 30000.
     */
    protected long cotime = 10 * 1000L;
    protected int netime = 60 * 1000;
    long lastClickTick = 0L;
    private TextView tv_vip_offad;
    private ImageView adLogo;
    private View native_self_adlogo;
    private ImageView iv_close_button = null;
    /**
     * Created once in initNative and kept across stop(), so every later request reuses it and its
     * load listener.
     */
    private ATNative atNative;
    /**
     * The view the SDK renders into; stop() destroys it and initNative creates a new one when it
     * is null.
     */
    private ATNativeAdView anyThinkNativeAdView;
    /**
     * The ad currently bound; it is destroyed when showNextFeed replaces it and in stop().
     */
    private NativeAd mNativeAd;
    /**
     * Height in units of a 668-unit-wide banner: bannerHeight = bannerWidth * configBannerHeight /
     * 668, so the default 188 on a 668 px banner gives 188 px. Also used to size the main image
     * width in bindSelfRenderView.
     */
    private float configBannerHeight = 188;
    /**
     * Set only by onNativeAdLoaded and cleared by showNextFeed and initNative; while it is false,
     * showNextFeed starts a new request instead of reading atNative.getNativeAd().
     */
    private boolean isNewAd = false;
    /**
     * Network firm id of the ad being shown. initNative resets it to 0 and checkFirmName sets it;
     * it chooses the layout, the close-button placement, the logo drawable and the stat values.
     */
    private int firmId = 0;
    private String firmName = "";
    /**
     * When true, the next successful load is dropped once (the flag is cleared) and a fail-restart
     * is requested instead of showing the ad.
     */
    private boolean dropFlag;
    private int closeBtnWidth, closeBtnHeight, closeBtnMargintop, closeBtnMarginright;
    /**
     * Compared against nextInt(100), which yields 0..99: a value of 100 or more always shakes, 0
     * or less never shakes, and 30 shakes about 30% of reveals.
     */
    private int shakeRate = 100;//抖动的概率,默认是100%
    /**
     * Price bands filled by setAlterSpanConf and read by readAlterSpanConf. stop() discards the
     * list, so bands must be set again before the next cycle or the 30 s default applies.
     */
    private List<AlterSpanConfig> alterSpanConfigList;

    /**
     * Private so that instances come only from getInstance. A context that is not an Activity
     * leaves activity null. new Handler(this) binds to the Looper of the calling thread.
     */
    private ToponImageTextAdView(Context context, ViewGroup bannerContainer) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.bannerContainer = bannerContainer;
        mainHandler = new Handler(this);
    }

    /**
     * Converts seconds to milliseconds: 3 gives 3000, while 0 or a negative value gives 10, which
     * start() then uses as a 10 ms delay.
     */
    public ToponImageTextAdView setLatime(int second) {
        this.latime = second <= 0 ? 10 : second * 1000;
        return this;
    }

    /**
     * Converts seconds to milliseconds with a 10 s floor: 5 gives 10000 and 20 gives 20000. The
     * value only holds until readAlterSpanConf recomputes cotime for the next bound ad.
     */
    public ToponImageTextAdView setCotime(int second) {
        this.cotime = second <= 10 ? 10000L : second * 1000L;
        return this;
    }

    /**
     * Converts seconds to milliseconds with a 60 s floor: 30 gives 60000 and 90 gives 90000.
     */
    public ToponImageTextAdView setNetime(int second) {
        this.netime = second <= 60 ? 60000 : second * 1000;
        return this;
    }

    public ToponImageTextAdView setShakeRate(int shakeRate) {
        this.shakeRate = shakeRate;
        return this;
    }

    /**
     * The value is used both as 668-based height units and as the divisor (value - 12) for the
     * main image width, so it needs to exceed 12 for a positive, finite width.
     */
    public ToponImageTextAdView setConfigBannerHeight(int configBannerHeight) {
        this.configBannerHeight = configBannerHeight;
        return this;
    }

    public ToponImageTextAdView setBannerJson(JSONObject jsonObject) {
        this.bannerJson = jsonObject;
        return this;
    }

    public ToponImageTextAdView setBagtype(int bagtype) {
        this.bagtype = bagtype;
        return this;
    }

    public ToponImageTextAdView setBagid(String bagid) {
        this.bagid = bagid;
        return this;
    }

    public ToponImageTextAdView setClkHideEnabled(boolean clkHideEnabled) {
        this.clkHideEnabled = clkHideEnabled;
        return this;
    }

    /**
     * Appends valid bands to the current list without clearing it first; only a null or empty
     * array clears the list. Prices are stored in ascending order, so {startPrice:50, endPrice:20,
     * showTime:15} becomes the band (20, 50, 15).
     */
    public ToponImageTextAdView setAlterSpanConf(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject;
            float startPrice;
            float endPrice;
            int showTime;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = Utils.jsTryJSONObject(i, jsonArray);
                if (jsonObject != null) {
                    startPrice = Utils.jsTryFloat("startPrice", jsonObject);
                    endPrice = Utils.jsTryFloat("endPrice", jsonObject);
                    showTime = Utils.jsTryInt("showTime", jsonObject);
                    // The -0.000001 bound admits a price of 0 despite float error but rejects
                    // negative prices; entries with showTime of 0 or less are skipped.
                    if (startPrice > -0.000001F && endPrice > -0.000001F && showTime > 0) {
                        if (alterSpanConfigList == null) {
                            alterSpanConfigList = new ArrayList<>();
                        }
                        alterSpanConfigList.add(new AlterSpanConfig(startPrice < endPrice ? startPrice : endPrice,
                                startPrice < endPrice ? endPrice : startPrice, showTime));
                    }
                }
            }
        } else {
            if (alterSpanConfigList != null) {
                alterSpanConfigList.clear();
            }
            alterSpanConfigList = null;
        }
        return this;
    }

    /**
     * The first band with startPrice < ecpm <= endPrice wins, and no match gives 30 s. With the
     * band (20, 50, 15), ecpm 30 gives cotime 15000, while ecpm 20 misses the open lower bound and
     * gives 30000. A showTime below 10 is raised to 10000 ms.
     */
    private void readAlterSpanConf(double ecpm) {
        int interval = 30;
        if (alterSpanConfigList != null && alterSpanConfigList.size() > 0) {
            for (AlterSpanConfig alterSpanConfig : alterSpanConfigList) {
                if (ecpm > alterSpanConfig.getStartPrice() && ecpm <= alterSpanConfig.getEndPrice()) {
                    interval = alterSpanConfig.getShowTime();
                    break;
                }
            }
        }
        cotime = interval < 10 ? 10000L : interval * 1000L;
        LogUtil.i("XBL_ADVERT", "ToponImageTextAdView ecpm-log readAlterSpanConf--->" + "firmName:" + firmName + ",ecpm:" + ecpm + ",cotime:" + cotime);
    }

    /**
     * Returns null when either argument is null. A newly created instance becomes currentInstance;
     * an existing instance is returned unchanged, still bound to its original container.
     */
    public static ToponImageTextAdView getInstance(Activity activity, ViewGroup bannerContainer) {
        if (activity == null || bannerContainer == null) {
            return null;
        }

        if (bannerMap.containsKey(activity)) {
            return bannerMap.get(activity);
        } else {
            ToponImageTextAdView bannerAdView = new ToponImageTextAdView(activity, bannerContainer);
            bannerMap.put(activity, bannerAdView);
            currentInstance = bannerAdView;
            return bannerAdView;
        }
    }

    public static ToponImageTextAdView getCurrentInstance() {
        return currentInstance;
    }

    /**
     * Stops the Activity's view. With needClearActivity, the view also drops its Activity and
     * leaves the map, so the next getInstance builds a new one; without it, the stopped view stays
     * registered and start() can run it again.
     */
    public static void stop(Activity activity, boolean needClearActivity) {
        if (activity == null) {
            return;
        }

        try {
            if (bannerMap.containsKey(activity)) {
                ToponImageTextAdView bannerView = bannerMap.get(activity);
                if (bannerView != null) {
                    bannerView.stop();
                    if (needClearActivity) {
                        bannerView.activity = null;
                        bannerMap.remove(activity);
                        if (currentInstance == bannerView) {
                            currentInstance = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears the banner down when checkContinueShow() no longer holds; it never starts one, and an
     * Activity not in the map is ignored.
     */
    public static void checkNeedShowAd(Activity activity) {
        try {
            LogUtil.i("XBL_ADVERT", "ToponImageTextAdView checkNeedShowAd--->");
            if (activity == null) {
                return;
            }

            if (bannerMap.containsKey(activity)) {
                ToponImageTextAdView bannerView = bannerMap.get(activity);
                if (bannerView != null && !bannerView.checkContinueShow()) {
                    bannerView.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing a pending MSG_DELAY_SHOW_BANNER first means repeated start() calls leave a single
     * pending show, timed from the last call.
     */
    public void start() {
        // 3001: delayed show of the banner
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
            mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
    }

    /**
     * Sizes the container from the smaller screen side. With 1080: bannerWidth = (int)(0.61851853
     * * 1080) = 668 and bannerHeight = 668 * 188 / 668 = 188 with the default config. Each side
     * margin is (1080 - 668) / 2 = 206. The close button is roughly 49 by 50 px, with top margin
     * 668 * 1.5 / 501 = 2 and right margin 668 * 3 / 501 = 4.
     */
    private void initContainer() {
        bannerWidth = (int) (0.61851853f * Utils.getSmallerScreenVisualSize());
        bannerHeight = (int) (bannerWidth * (configBannerHeight / 668f));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
        // Without layout params, only the close-button sizes below are computed; the container
        // keeps its existing size and margins.
        if (layoutParams != null) {
            layoutParams.width = bannerWidth;
            layoutParams.height = bannerHeight;
            bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
            layoutParams.rightMargin = bannerMarginLeft;
            layoutParams.leftMargin = bannerMarginLeft;
            layoutParams.topMargin = (int) (bannerImagePadding * AppConst.X_DENSITY);
            bannerContainer.setBackgroundColor(0);
        }
        closeBtnWidth = (int) (bannerWidth * 0.07335329F);
        closeBtnHeight = (int) (bannerWidth * 0.0748503F);
        closeBtnMargintop = (int) (bannerWidth * 1.5f / 501f);
        closeBtnMarginright = (int) (bannerWidth * 3f / 501f);
    }

    /**
     * Null-safe, and skips setVisibility when the view already has the requested value.
     */
    @Override
    protected void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Runs from MSG_DELAY_SHOW_BANNER. The container is made VISIBLE but with alpha 0, then
     * initNative hides it as GONE until showBannerWithAnim restores alpha 1 once the image is
     * ready.
     */
    private void show() {
        LogUtil.i("TOPONADMANAGER", "banner广告入口");
        if (checkContinueShow()) {
            initContainer();
            setVisibility(bannerContainer, View.VISIBLE);
            bannerContainer.setAlpha(0f);
            bannerContainer.bringToFront();
            Norvomex.bringStayTimeViewToFront();
            initNative();
            Norvomex.statisticsBaidu("twNativeAd_topon", "onAdStart");
        } else {
            stop();
        }
    }

    /**
     * Cancels every pending step, including the inherited codes, so no message already queued on
     * mainHandler can revive the banner after stop().
     */
    @Override
    protected void removeAllMessages() {
        super.removeAllMessages();
        if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
            mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
        }
        if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
            mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
        }
        if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
            mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
        }
        if (mainHandler.hasMessages(MSG_HIDE_CHECK)) {
            mainHandler.removeMessages(MSG_HIDE_CHECK);
        }
        if (mainHandler.hasMessages(MSG_STOP_DISPLAY)) {
            mainHandler.removeMessages(MSG_STOP_DISPLAY);
        }
        if (mainHandler.hasMessages(MSG_TOPON_NATIVE_TIMEOUT)) {
            mainHandler.removeMessages(MSG_TOPON_NATIVE_TIMEOUT);
        }
        if (mainHandler.hasMessages(MSG_SHOW_VIP_OFFAD)) {
            mainHandler.removeMessages(MSG_SHOW_VIP_OFFAD);
        }
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
            mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        }
        if (mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)) {
            mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
        }
        if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        }
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)) {
            mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
        }
    }

    /**
     * Destroys the bound NativeAd and the ATNativeAdView, releases the views found in the inflated
     * layout and empties the container. atNative is kept, and initNative recreates the ad view and
     * close button on the next cycle.
     */
    public void stop() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView stop--->");
        if (mNativeAd != null) {
            mNativeAd.destory();
            mNativeAd = null;
        }

        // bannerJson is cleared here, so setBannerJson must be called again if a later cycle needs
        // it.
        bannerJson = null;
        removeAllMessages();
        setVisibility(bannerContainer, View.GONE);
        if (alterSpanConfigList != null) {
            alterSpanConfigList.clear();
        }
        if (anyThinkNativeAdView != null) {
            anyThinkNativeAdView.destory();
            anyThinkNativeAdView = null;
        }

        alterSpanConfigList = null;
        adLogo = null;
        tv_vip_offad = null;
        iv_close_button = null;
        bannerContainer.setBackgroundResource(R.color.transparent);
        bannerContainer.removeAllViews();
        bannerContainer.postInvalidate();
        BannerConst.clearNativeUnifiedADDataList();
    }

    /**
     * Maps firmId to a number: TYPE_BD gives 1, TYPE_GDT and TYPE_CSJ give 2, TYPE_KS gives 4,
     * TYPE_UM gives 6, and anything else gives 1, including the 0 that initNative sets.
     */
    private int getAdtype() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView getAdtype--->");
        int adType = 1;
        try {
            switch (firmId) {
                case ToponConst.TYPE_BD:
                    adType = 1;
                    break;
                case ToponConst.TYPE_GDT:
                case ToponConst.TYPE_CSJ:
                    adType = 2;
                    break;
                case ToponConst.TYPE_KS:
                    adType = 4;
                    break;
                case ToponConst.TYPE_UM:
                    adType = 6;
                    break;
                default:
                    adType = 1;
                    break;
            }
        } catch (Exception e) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView getAdtype--->exception:" + e.getMessage());
        }
        return adType;
    }

    /**
     * Creates the close ImageView only when none exists; stop() nulls it, so each new cycle gets a
     * fresh one. Its click listener is attached in showNextFeed.
     */
    private void addCloseButton() {
        if (iv_close_button == null) {
            iv_close_button = new ImageView(activity);
            iv_close_button.setImageResource(R.drawable.icon_shut2);
        }
    }

    /**
     * Both conditions are required: Utils.isNeedShowAd() and AppConst.bannerTypeway == 1. Every
     * step of the cycle calls this, so changing either global halts the banner at the next step.
     */
    @Override
    protected boolean checkContinueShow() {
        LogUtil.i("XBL_ADVERT", getClass().getName() + " checkContinueShow--->");
        if (Utils.isNeedShowAd() && AppConst.bannerTypeway == 1) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches each step of the cycle. Returning false lets the Handler's own handleMessage run
     * as well, as Handler.Callback defines.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int msgType = msg.what;
        switch (msgType) {
            case MSG_DELAY_SHOW_BANNER:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView MSG_DELAY_SHOW_BANNER--->");
                show();
                break;
            case MSG_CONTINUOUS_BANNER:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView MSG_CONTINUOUS_BANNER--->");
                showNextFeed();
                break;
            // Retries by issuing a fresh ad request through initNative.
            case MSG_RESTART_FOR_FAIL:
                initNative();
                break;
            case MSG_SHOW_VIP_OFFAD:
                // slide in the vip-off hint above the banner
                if (tv_vip_offad != null) {
                    // Starts a third of the banner height above its place (188 / 3 = 62 px up for
                    // a 188 px banner) and animates down to 0 over 400 ms.
                    tv_vip_offad.setY(-bannerHeight / 3);
                    setVisibility(tv_vip_offad, View.VISIBLE);
                    tv_vip_offad.animate().translationY(0f).setDuration(400L);
                }
                // Keeps the close button drawn above the hint that has just appeared.
                if (iv_close_button != null) {
                    iv_close_button.bringToFront();
                    Norvomex.bringStayTimeViewToFront();
                }
                StatisticsUpdateManager.statEventNew("611", "e", "type,2" + "|pos," + bagtype, "");
                break;
            // Arrives DURATION_DISPLAY_BANNER after the slide-in starts. It reveals the logo and
            // close button, may shake the banner according to shakeRate, and queues the vip-off
            // hint 5 s later.
            case MSG_DELAY_SHOW_CLOSEBTN:
                setVisibility(native_self_adlogo, View.VISIBLE);
                setVisibility(iv_close_button, View.VISIBLE);
                boolean shakeFlag = Utils.getRandomInstance().nextInt(100) < shakeRate;
                if (shakeFlag) {
                    bannerContainer.startAnimation(this.shakeAnimation(3));
                }
                mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIP_OFFAD, DURATION_DISPLAY_VIPOFF);
                break;
            case MSG_STOP_DISPLAY:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView MSG_STOP_DISPLAY--->");
                stop();
                break;
            // No load callback arrived within DURATION_REQUEST_TIMEOUT; onNativeAdLoaded removes
            // this message when it comes in time.
            case MSG_TOPON_NATIVE_TIMEOUT:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView MSG_TOPON_NATIVE_TIMEOUT--->");
                Norvomex.statisticsBaidu("twNativeAd_topon", "timeout");
                sendFailRestartMsg();
                break;
        }
        return false;
    }

    /**
     * Rotates from -1 to +1 degree about the banner centre, (334, 94) for a 668 x 188 banner.
     * CycleInterpolator(counts) repeats the swing counts times within 600 ms, so 3 gives three
     * swings of 200 ms each. The pivot depends on initContainer having set the sizes.
     */
    public Animation shakeAnimation(int counts) {
        RotateAnimation rotateAnimation = new RotateAnimation(-1, 1, bannerWidth / 2, bannerHeight / 2);
        rotateAnimation.setInterpolator(new CycleInterpolator(counts));
        rotateAnimation.setDuration(600L);
        return rotateAnimation;
    }

    /**
     * Runs for MSG_CONTINUOUS_BANNER. After a fresh load (isNewAd), it takes the ad from atNative
     * and renders it. Otherwise, as on a refresh after cotime or after a failed image, it calls
     * initNative, so every refresh costs a new request. isNewAd is cleared before use so a second
     * message cannot bind the same ad twice.
     */
    private void showNextFeed() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView showNextFeed--->");
        try {
            // A pending vip-off hint belongs to the previous ad, so it is cancelled before the
            // next one is bound.
            if (mainHandler.hasMessages(MSG_SHOW_VIP_OFFAD)) {
                mainHandler.removeMessages(MSG_SHOW_VIP_OFFAD);
            }

            if (checkContinueShow()) {
                NativeAd nativeAd = isNewAd ? atNative.getNativeAd() : null;
                isNewAd = false;
                if (nativeAd == null) {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView nativeAd is null!");
                    initNative();
                } else {
                    checkFirmName(nativeAd);
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView nativeAd is not null,hashcode:" + nativeAd.hashCode() + ",firmName:" + firmName);
                    // The previous render is cleared, and the ad view is attached to the container
                    // only when it has no parent: on first use, or after the dislike callback
                    // detached it.
                    if (anyThinkNativeAdView != null) {
                        anyThinkNativeAdView.removeAllViews();
                        if (anyThinkNativeAdView.getParent() == null) {
                            bannerContainer.addView(anyThinkNativeAdView, new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
                        }
                    }
                    // The old ad is destroyed before its reference is replaced.
                    if (mNativeAd != null) {
                        mNativeAd.destory();
                    }
                    mNativeAd = nativeAd;
                    // Impression and click callbacks only report statistics and logs; they do not
                    // change the cycle.
                    mNativeAd.setNativeEventListener(new ATNativeEventExListener() {
                        @Override
                        public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean isSuccess) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onDeeplinkCallback--->");
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onDeeplinkCallback");
                        }

                        @Override
                        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onAdImpressed--->ecpm:" + atAdInfo.getEcpm() + ",EcpmPrecision:" + atAdInfo.getEcpmPrecision() + ",EcpmLevel:" + atAdInfo.getEcpmLevel() + ",data:" + atAdInfo.toString());
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onAdImpressed");
                            if (!TextUtils.isEmpty(firmName)) {
                                Norvomex.statisticsBaidu("twNativeAd_topon", "onAdImpressed" + firmName);
                            }
                            StatisticsUpdateManager.statEventNew("281", "e", "adtype," + ToponConst.getAdStatValue(firmId) + "|type,6|result,1|pos," + bagtype, "");
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("topon原生广告展示成功," + "回调onAdImpressed方法");
                            }
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onAdClicked--->");
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onAdClicked");
                            StatisticsUpdateManager.statEventNew("281", "c", "adtype," + ToponConst.getAdStatValue(firmId) + "|type,6|result,1|pos," + bagtype, "");
                            if (!TextUtils.isEmpty(firmName)) {
                                Norvomex.statisticsBaidu("twNativeAd_topon", "onAdClicked" + firmName);
                            }
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("点击了一次topon原生广告," + "回调onAdClicked方法");
                            }
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onAdVideoStart--->");
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onAdVideoStart");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onAdVideoEnd--->");
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

                        }
                    });
                    // SDK close path: detaches the ad view, stops showing through stopShow() and
                    // opens the clearadvert popup. If a later showNextFeed runs, it re-adds the
                    // detached view because its parent is then null.
                    mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onAdCloseButtonClick--->");
                            if (atNativeAdView.getParent() != null) {
                                ((ViewGroup) (atNativeAdView.getParent())).removeView(atNativeAdView);
                            }
                            stopShow();
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onAdClose");
                            AppConst.answerDialogTriggerFromType = 2;
                            AdvertConst.jump2CocosCommonPopupDialog(activity, "clearadvert", null);
                            StatisticsUpdateManager.statEventNew("612", "c", "type,2" + "|pos," + bagtype, "");
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("点击了topon原生广告上的关闭按钮,回调onAdCloseButtonClick方法");
                            }
                        }
                    });

                    // Same close handling for the app's own close button, except that the ad view
                    // stays attached.
                    iv_close_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onAdCloseButtonClick--->");
                            stopShow();
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onAdClose");
                            AppConst.answerDialogTriggerFromType = 2;
                            AdvertConst.jump2CocosCommonPopupDialog(activity, "clearadvert", null);
                            StatisticsUpdateManager.statEventNew("612", "c", "type,2" + "|pos," + bagtype, "");
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("点击了topon原生广告上的关闭按钮,回调onClick方法");
                            }
                        }
                    });

                    mNativeAd.setAdDownloadListener(new ATEventInterface() {
                    });
                    // Collects the click views and close view that bindSelfRenderView chooses;
                    // prepare() applies them at the end.
                    ATNativePrepareExInfo natviePrepareInfo = new ATNativePrepareExInfo();
                    // TYPE_UM ads use their own layout. Both layouts must provide every id that
                    // bindSelfRenderView looks up, and view_tt_dislike is the only one allowed to
                    // be absent.
                    View view = LayoutInflater.from(activity).inflate(firmId == ToponConst.TYPE_UM ? R.layout.layout_native_item_umeng : R.layout.layout_native_aditem, null);
                    // This ad's ecpm sets cotime before binding, so the refresh scheduled after
                    // its image loads uses this ad's band.
                    double ecpm = (nativeAd == null || nativeAd.getAdInfo() == null) ? 0 : nativeAd.getAdInfo().getEcpm();
                    readAlterSpanConf(ecpm);
                    bindSelfRenderView(activity, mNativeAd.getAdMaterial(), view, natviePrepareInfo, bannerHeight, ecpm);
                    // The layout is rendered into the ad view first, so the close button added
                    // below goes on top of it.
                    mNativeAd.renderAdContainer(anyThinkNativeAdView, view);

                    // A View can have only one parent, so the button is detached from the previous
                    // layout; otherwise addView would throw IllegalStateException.
                    if (iv_close_button != null && iv_close_button.getParent() != null) {
                        ((ViewGroup) (iv_close_button.getParent())).removeView(iv_close_button);
                    }

                    // TYPE_CSJ ads get the button on bannerContainer with RelativeLayout rules,
                    // outside the SDK view; all other ads get it inside the ad view at the top
                    // right. Both placements use the 2 px and 4 px margins from initContainer.
                    if (ToponConst.isCsjAd(firmId)) {
                        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
                        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        relativeLayoutParams.topMargin = closeBtnMargintop;
                        relativeLayoutParams.rightMargin = closeBtnMarginright;
                        bannerContainer.addView(iv_close_button, relativeLayoutParams);
                    } else {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
                        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        layoutParams.topMargin = closeBtnMargintop;
                        layoutParams.rightMargin = closeBtnMarginright;
                        anyThinkNativeAdView.addView(iv_close_button, layoutParams);
                    }
                    anyThinkNativeAdView.setVisibility(View.VISIBLE);

                    if (iv_close_button != null) {
                        iv_close_button.bringToFront();
                        Norvomex.bringStayTimeViewToFront();
                    }

                    // prepare registers the click list and close view gathered in
                    // bindSelfRenderView. It runs last so that every view, including the close
                    // button, is already in place.
                    mNativeAd.prepare(anyThinkNativeAdView, natviePrepareInfo);
                    anyThinkNativeAdView.setVisibility(View.VISIBLE);
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView " + "mNativeAd.prepare--->anyThinkNativeAdView.getVisibility():" + anyThinkNativeAdView.getVisibility()+",firmId:"+firmId+",firmName:"+firmName);
                }
            } else {
                stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView showNextFeed--->exception:" + e.getMessage());
        }
    }

    /**
     * Picks the first entry of the image list, then the icon URL, then the main image URL, and
     * returns "" when none is set. An exception returns whatever was found before it. The ad-type
     * checks only log.
     */
    private String getImageUrl(ATNativeMaterial adObject) {
        String imageUrl = "";
        try {
            if (adObject.getAdType() == "2") {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView Ad source type: Image");
            } else if (adObject.getAdType() == "1") {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView Ad source type: Video, video duration: " + adObject.getVideoDuration());
            }

            if (TextUtils.isEmpty(imageUrl)) {
                List<String> list = adObject.getImageUrlList();
                if (list != null && list.size() != 0) {
                    imageUrl = list.get(0);
                }
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = adObject.getIconImageUrl();
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = adObject.getMainImageUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * Fills the inflated layout from the material and sizes its parts from the banner and
     * close-button sizes. It starts the Glide load that drives the reveal and records the click
     * views and close view into selfRenderInfo.
     */
    private void bindSelfRenderView(Context context, ATNativeMaterial mATNativeMaterial, View selfRenderView, ATNativePrepareInfo selfRenderInfo, int videoHeight, double ecpm) {
        String imageUrl = getImageUrl(mATNativeMaterial);
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView bindSelfRenderView--->imageUrl:" + imageUrl);
        List<View> clickViewList = new ArrayList<View>();

        //get view
        TextView titleView = (TextView) selfRenderView.findViewById(R.id.native_ad_title);
        TextView descView = (TextView) selfRenderView.findViewById(R.id.native_ad_desc);
        ImageView mainImageView = (ImageView) selfRenderView.findViewById(R.id.native_ad_image);
        native_self_adlogo = selfRenderView.findViewById(R.id.native_self_adlogo);
        tv_vip_offad = (TextView) selfRenderView.findViewById(R.id.tv_vip_offad);

        View clickView = selfRenderView.findViewById(R.id.view_click_ad);
        View adTtDislike = selfRenderView.findViewById(R.id.view_tt_dislike);
        FrameLayout mainImageArea = (FrameLayout) selfRenderView.findViewById(R.id.native_ad_content_image_area);
        FrameLayout videoArea = (FrameLayout) selfRenderView.findViewById(R.id.native_ad_video);

        clickViewList.add(titleView);
        clickViewList.add(descView);
        clickViewList.add(mainImageView);
        clickViewList.add(clickView);

        // With closeBtnHeight 50: blank 10, hint padding 22 on the left and 43 on the right,
        // height 40, right margin 18, and top margin 5 + 2 = 7. That gives the hint the same
        // vertical centre (27 px) as the close button.
        int btnBlankHeight = (int) (closeBtnHeight * 0.2f);
        tv_vip_offad.setPadding((int) (closeBtnHeight * 0.44f), 0, (int) (closeBtnHeight * 0.86f), 0);
        RelativeLayout.LayoutParams offLp = (RelativeLayout.LayoutParams) tv_vip_offad.getLayoutParams();
        if (offLp != null) {
            offLp.height = closeBtnHeight - btnBlankHeight;
            offLp.rightMargin = (int) (closeBtnHeight * 0.36f);
            offLp.topMargin = btnBlankHeight / 2 + closeBtnMargintop;
        }

        // Width = 240 / (configBannerHeight - 12) * bannerHeight; with 188 and 188 px that is 240
        // / 176 * 188 = 256 px, and the height fills the banner.
        RelativeLayout.LayoutParams mainLp = (RelativeLayout.LayoutParams) mainImageView.getLayoutParams();
        mainLp.width = (int) ((240f / (configBannerHeight - 12)) * (bannerHeight));
        mainLp.height = bannerHeight;

        String mainTitle = mATNativeMaterial.getTitle();
        String descText = mATNativeMaterial.getDescriptionText();
        String iconUrl = mATNativeMaterial.getIconImageUrl();
        String btnText = mATNativeMaterial.getCallToActionText();
        String adChoiceIconUrl = mATNativeMaterial.getAdChoiceIconUrl();
        // May return null; the media branches below handle both a media view and no media view.
        View videoView = mATNativeMaterial.getAdMediaView(mainImageArea);

        // At 0.001 alpha, the area and any child added to it below are practically invisible,
        // although the area is still registered as a click view.
        mainImageArea.setAlpha(0.001f);
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView bindSelfRenderView--->" + "\n title:" + mainTitle + "\n descriptionText:" + descText + "\n iconImageUrl:" + iconUrl
                + "\n callToActionText:" + btnText + "\n adChoiceIconUrl:" + adChoiceIconUrl);
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("topon原生广告开始一次全新的展示，广告标题:" + mainTitle + ",ecpm:" + ecpm + ",广告图标url:" + iconUrl);
        }

        titleView.setText("");
        descView.setText("");
        titleView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        mainImageView.setVisibility(View.VISIBLE);
        // The button is made VISIBLE here, but showBannerWithAnim hides it again until the
        // slide-in ends.
        if (iv_close_button != null) {
            iv_close_button.setVisibility(View.VISIBLE);
        }

        //bind view data
        mainImageView.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
        videoArea.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
        // Starts the Glide load; its callbacks, not this method, decide whether the banner appears
        // and when the next refresh is queued.
        renderViewBuyUrl(imageUrl, mainImageView);

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (titleLp != null) {
            titleLp.leftMargin = bannerImagePadding;
            // Keeps the title clear of the close button: right margin = closeBtnWidth + 4 px.
            titleLp.rightMargin = closeBtnWidth + closeBtnMarginright;
            titleLp.topMargin = (int) (closeBtnHeight * 0.36f);
        }
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(mainTitle);

        RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) descView.getLayoutParams();
        if (descLp != null) {
            descLp.leftMargin = bannerImagePadding;
            descLp.bottomMargin = (int) (closeBtnHeight * 0.1f);
        }
        descView.setMaxLines(2);
        descView.setText(descText);

        // Logo sizes use left-to-right integer division. For bannerHeight 188, 164 * 188 / 7 / 30
        // = 146 and 56 * 188 / 7 / 30 = 50, while the 160 x 62 variant gives 143 x 55. TYPE_GDT
        // keeps the layout's own size with a transparent background.
        RelativeLayout.LayoutParams adLogoLp = (RelativeLayout.LayoutParams) native_self_adlogo.getLayoutParams();
        if (ToponConst.isBdAd(firmId)) {
            adLogoLp.width = 164 * (bannerHeight) / 7 / 30;
            adLogoLp.height = 56 * (bannerHeight) / 7 / 30;
            native_self_adlogo.setBackgroundResource(R.drawable.bdlogo);
        } else if (ToponConst.isGdtAd(firmId)) {
            native_self_adlogo.setBackgroundResource(R.color.transparent);
        } else if (ToponConst.isKsAd(firmId)) {
            adLogoLp.width = 164 * (bannerHeight) / 7 / 30;
            adLogoLp.height = 56 * (bannerHeight) / 7 / 30;
            native_self_adlogo.setBackgroundResource(R.drawable.kslogo);
        } else if (ToponConst.isCsjAd(firmId) || ToponConst.isGromoreAd(firmId)) {
            adLogoLp.width = 160 * (bannerHeight) / 7 / 30;
            adLogoLp.height = 62 * (bannerHeight) / 7 / 30;
            native_self_adlogo.setBackgroundResource(ToponConst.isCsjAd(firmId) ?
                    R.drawable.csjlogo : R.drawable.gromorelogo);
        } else {
            adLogoLp.width = 164 * (bannerHeight) / 7 / 30;
            adLogoLp.height = 56 * (bannerHeight) / 7 / 30;
            native_self_adlogo.setBackgroundResource(R.drawable.umlogo);
        }
        // The description's right margin equals the logo width, so the text ends where the logo
        // begins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) descView.getLayoutParams();
        if (lp != null) {
            lp.rightMargin = adLogoLp.width;
        }
        // Three cases: the SDK media view goes into videoArea; otherwise a video URL gets a
        // VideoView in mainImageArea at videoHeight, which is the banner height; otherwise an
        // ATNativeImageView shows the same image URL. Each one is added to the click list.
        if (videoView != null) {
            // The media view may still sit in a previous parent, and addView needs it detached
            // first.
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(videoLayoutParams);
            videoArea.addView(videoView, videoLayoutParams);
            clickViewList.add(videoView);
        } else if (!TextUtils.isEmpty(mATNativeMaterial.getVideoUrl())) {
            videoView = initializePlayer(context, mATNativeMaterial.getVideoUrl());
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
            videoLayoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(videoLayoutParams);
            mainImageArea.addView(videoView, videoLayoutParams);
            clickViewList.add(videoView);
        } else {
            ATNativeImageView imageView = new ATNativeImageView(context);
            imageView.setImage(imageUrl);
            // With a title, the image is 2 * bannerHeight wide and bannerHeight tall (376 x 188
            // for a 188 px banner); without a title it fills the area.
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(TextUtils.isEmpty(mainTitle) ? ViewGroup.LayoutParams.MATCH_PARENT : 2 * bannerHeight, !TextUtils.isEmpty(mainTitle) ? bannerHeight : ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageLayoutParams);
            mainImageArea.addView(imageView, imageLayoutParams);
            selfRenderInfo.setMainImageView(imageView);
            clickViewList.add(imageView);
        }
        clickViewList.add(mainImageArea);
        // TYPE_CSJ ads report the layout's dislike view as the close view; all other ads report
        // iv_close_button, which also has the app's own click listener.
        if (ToponConst.isCsjAd(firmId)) {
            if (adTtDislike != null) {
                adTtDislike.setVisibility(View.VISIBLE);
                selfRenderInfo.setCloseView(adTtDislike);
            }
        } else {
            selfRenderInfo.setCloseView(iv_close_button);
        }
        selfRenderInfo.setClickViewList(clickViewList);
    }

    /**
     * Playback is requested at once without waiting for preparation, and the prepared listener
     * does nothing.
     */
    private static View initializePlayer(Context context, String videoUrl) {
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        videoView.start();
        return videoView;
    }

    private void renderViewBuyUrl(final String imageUrl, ImageView ivBuyImage) {
        // With an empty URL no load starts, and only the next refresh is scheduled.
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestOptions requestOptions = new RequestOptions().centerCrop();
            // Glide is bound to the Activity's lifecycle. Both listener methods return false, so
            // Glide still delivers the result to ivBuyImage.
            Glide.with(activity).asBitmap().load(imageUrl).apply(requestOptions).listener(
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onLoadFailed--->" + (e == null ? "null" : e.getMessage()));
                            // A failed image keeps the cycle going: the next request comes after
                            // cotime.
                            setRefreshTask();
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("topon原生广告展示展示失败，回调Glide-onLoadFailed方法" + "，广告图片url:" + imageUrl);
                                Norvomex.onWriteToCocosFileOnGlThread("原生广告展示展示失败，回调Glide-onLoadFailed方法" + "，广告图片url:" + imageUrl, true, 0);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                // delta is used only in the log line below.
                                float delta = bitmap.getWidth() / (float) bitmap.getHeight();
                                showBannerWithAnim();
                                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onResourceReady--->" + "delta:" + delta + ",url:" + imageUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onResourceReady Exception--->" + e.getMessage());
                                setRefreshTask();
                            }
                            return false;
                        }
                    }
            ).into(ivBuyImage);
        } else {
            setRefreshTask();
        }
    }

    /**
     * Slides the banner down from one banner height above over 800 ms, on a white background, with
     * the hint and close button hidden. With cotime 30000: at 0 ms the slide starts; at 800 ms the
     * logo, close button and possible shake appear; at 5800 ms the hint shows; at 30000 ms the
     * next request starts.
     */
    private void showBannerWithAnim() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView showBannerWithAnim--->");
        if (checkContinueShow()) {
            bannerContainer.setAlpha(1f);
            setVisibility(bannerContainer, View.VISIBLE);
            setVisibility(tv_vip_offad, View.GONE);
            setVisibility(iv_close_button, View.GONE);
            bannerContainer.setBackgroundResource(R.color.white);
            TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            ta.setDuration(DURATION_DISPLAY_BANNER);
            bannerContainer.startAnimation(ta);
            // 3004: show ad logo and close button once the slide-in is done
            if (mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)) {
                mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
            }
            mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN, DURATION_DISPLAY_BANNER);
            setRefreshTask();
        } else {
            stop();
        }
    }

    /**
     * Replaces any pending refresh so that only one exists. It is called after a reveal, after an
     * image failure and when the image URL is empty.
     */
    private void setRefreshTask() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView setRefreshTask--->");
        if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);
    }

    /**
     * A near-immediate MSG_CONTINUOUS_BANNER (10 ms) after a successful load, so that binding runs
     * from handleMessage instead of inside the SDK callback.
     */
    private void setStartDisplayTask() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView setStartDisplayTask--->");
        if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, 10);
    }

    /**
     * Posts MSG_STOP_DISPLAY without delay so that stop() runs from handleMessage.
     */
    private void setStopDisplayTask() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView MSG_STOP_DISPLAY--->");
        if (mainHandler.hasMessages(MSG_STOP_DISPLAY)) {
            mainHandler.removeMessages(MSG_STOP_DISPLAY);
        }
        mainHandler.sendEmptyMessage(MSG_STOP_DISPLAY);
    }

    /**
     * Starts one ad request. It resets the firm info, hides the banner, creates ATNative once,
     * ensures the close button and ad view exist, arms the 5 s timeout and then calls
     * makeAdRequest.
     */
    private void initNative() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView initNative--->");
        if (checkContinueShow()) {
            try {
                firmId = 0;
                firmName = "";
                bannerContainer.setAlpha(0f);
                setVisibility(bannerContainer, View.GONE);
                setVisibility(tv_vip_offad, View.GONE);
                setVisibility(iv_close_button, View.GONE);
                if (atNative == null) {
                    atNative = new ATNative(activity, "YOUR_TOPON_PLACEMENT_ID", new ATNativeNetworkListener() {
                        @Override
                        public void onNativeAdLoaded() {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onNativeAdLoaded--->");
                            // A timely load cancels the pending timeout so that no retry is fired
                            // for it.
                            if (mainHandler.hasMessages(MSG_TOPON_NATIVE_TIMEOUT)) {
                                mainHandler.removeMessages(MSG_TOPON_NATIVE_TIMEOUT);
                            }
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onNativeAdLoaded");
                            StatisticsUpdateManager.statEventNew("280", "r", "type,6|result,1|pos," + bagtype, "");
                            // The show conditions may have changed while the request was in
                            // flight; if they no longer hold, the banner is stopped through
                            // MSG_STOP_DISPLAY instead of being shown.
                            if (checkContinueShow()) {
                                try {
                                    if (dropFlag) {
                                        dropFlag = false;
                                        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView topon onSuccess drop--->");
                                        Norvomex.statisticsBaidu("twNativeAd_topon", "onNativeAdLoaded_drop");
                                        sendFailRestartMsg();
                                        return;
                                    }
                                    // Tells showNextFeed to take this ad rather than request
                                    // another one.
                                    isNewAd = true;
                                    setStartDisplayTask();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                setStopDisplayTask();
                            }
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("topon原生广告加载成功," + "回调onNativeAdLoaded方法");
                            }
                        }

                        @Override
                        public void onNativeAdLoadFail(AdError adError) {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView onNativeAdLoadFail, " + adError.getFullErrorInfo());
                            // Mirrors the timeout path with a fail-restart request, followed by
                            // statistics.
                            sendFailRestartMsg();
                            Norvomex.statisticsBaidu("twNativeAd_topon", "onNativeAdLoadFail");
                            StatisticsUpdateManager.statEventNew("280", "r", "type,6|result,0|pos," + bagtype, "");
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("topon原生广告加载失败,回调onNativeAdLoadFail方法,失败原因:" + adError.getFullErrorInfo());
                                Norvomex.onWriteToCocosFileOnGlThread("topon原生广告加载失败,回调onNativeAdLoadFail方法,失败原因:" + adError.getFullErrorInfo(), true, 0);
                            }
                        }
                    });

                }
                addCloseButton();
                // obj carries this view; handleMessage does not read it.
                Message message = new Message();
                message.what = MSG_TOPON_NATIVE_TIMEOUT;
                message.obj = this;
                mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
                // Recreated only after stop() nulled it; ToponCustomView is the container the SDK
                // renders into.
                if (anyThinkNativeAdView == null) {
                    anyThinkNativeAdView = new ToponCustomView(activity);
                    anyThinkNativeAdView.setPadding(0, 0, 0, 0);
                }

                // Passes the banner size to the SDK, for example 668 x 188.
                Map<String, Object> localExtra = new HashMap<>();
                localExtra.put("key_width", bannerWidth);
                localExtra.put("key_height", bannerHeight);
                atNative.setLocalExtra(localExtra);
                // Cleared before the request so that a showNextFeed arriving in the meantime
                // cannot take a stale ad.
                isNewAd = false;
                StatisticsUpdateManager.statEventNew("279", "e", "type,6|result,1|pos," + bagtype, "");
                atNative.makeAdRequest();
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("开始请求topon原生广告!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stop();
        }
    }

    /**
     * Same fallback order as the ATNativeMaterial overload (image list, icon URL, main image URL),
     * for a CustomNativeAd.
     */
    private String getImageUrl(CustomNativeAd mCustomNativeAd) {
        String imageUrl = "";
        try {
            if (mCustomNativeAd.getAdType() == "2") {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView Ad source type: Image");
            } else if (mCustomNativeAd.getAdType() == "1") {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView Ad source type: Video, video duration: " + mCustomNativeAd.getVideoDuration());
            }

            if (TextUtils.isEmpty(imageUrl)) {
                List<String> list = mCustomNativeAd.getImageUrlList();
                if (list != null && list.size() != 0) {
                    imageUrl = list.get(0);
                }
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = mCustomNativeAd.getIconImageUrl();
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = mCustomNativeAd.getMainImageUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * If an exception occurs, for example when the ad info is missing, firmId and firmName keep
     * the 0 and "" that initNative set, and those fall to the default branches in
     * bindSelfRenderView.
     */
    private void checkFirmName(NativeAd nativeAd) {
        try {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView checkFirmName--->");
            firmId = nativeAd.getAdInfo().getNetworkFirmId();
            firmName = ToponConst.getAdFirmName(firmId);
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView checkFirmName--->firmName:" + firmName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView checkFirmName--->Exception:" + e.getMessage());
        }
    }

    private void dealFailResult() {
    }
}
