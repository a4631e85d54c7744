/*
 * Shows a banner of three native feed ads side by side, one per slot, with each slot filled from
 * its own ordered list of ad SDK configurations (NativeResponse, NativeUnifiedADData, TTNativeAd
 * or KsNativeAd ads). start() posts a delayed message, and the Handler callback then runs show(),
 * which requests slot 1. Each request's success or failure calls initFeed for the next
 * configuration or the next slot, until slot 3 ends in showNextFeed. showNextFeed picks one ad per
 * slot, fills any gaps with extra images and loads the first image to learn its aspect ratio.
 * display then builds the views, registers each ad with its SDK and starts a chain of timed
 * messages for slide-in, close button, shake and label, while a refresh message repeats
 * showNextFeed every cotime. stop() clears the lists, the views and the pending messages;
 * getInstance keeps one instance per Activity.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback, so every timed step and every request timeout runs in handleMessage
 * on the Looper of the thread that built the instance. The success flags, ad lists and indexes are
 * shared between these messages and the SDK load callbacks.
 */
public class GroupFeedAdViewNew extends BaseAdView implements Handler.Callback {

    /**
     * Message codes owned by this class; removeAllMessages clears them together with the base
     * class codes.
     */
    protected static final int MSG_SHOW_FEED2 = 4001;
    protected static final int MSG_SHOW_FEED3 = 4002;

    /**
     * Timeline after display starts, in ms: the container drops in over 800, the butterfly is set
     * up at 800, slot 2 slides at 1000, slot 3 at 1800, the close button appears at 2800 and the
     * label at 7800.
     */
    protected static final int DURATION_DISPLAY_BANNER = 800;
    protected static final int DURATION_DISPLAY_FEED = 800;
    protected static final int DURATION_DISPLAY_VIPOFF = 5000;
    /**
     * Each CSJ, KS or GDT request gets this long before its timeout message marks it dropped and
     * moves the chain on; NativeResponse requests post no timeout.
     */
    protected static final int DURATION_REQUEST_TIMEOUT = 5000;

    /**
     * Number of slots, the divisor for slot width, and the ad count asked of the GDT, KS and CSJ
     * SDKs on each request.
     */
    private static final int AD_COUNT = 3;

    /**
     * Static, so each entry keeps its Activity and views reachable until that Activity has
     * finished and a later getInstance call prunes it.
     */
    private static Map<Activity, GroupFeedAdViewNew> bannerMap = new HashMap<>();

    /**
     * Slot containers with ids rl_feed1 to rl_feed3; the close button, the ad logo and slots 2 and
     * 3 are positioned against these ids through RelativeLayout rules. display builds them lazily
     * and stop nulls them.
     */
    private RelativeLayout feedHolder1, feedHolder2, feedHolder3;
    /**
     * The three ImageViews are rebuilt on every display; iv_feed2 and iv_feed3 start shifted left
     * and the Handler steps slide them into place. adLogo is created once and resized for the SDK
     * of the slot 3 ad.
     */
    private ImageView iv_feed1, iv_feed2, iv_feed3, adLogo;
    /**
     * The label and the close button are created on first use and afterwards only shown or hidden,
     * until stop nulls them.
     */
    private TextView tv_vip_offad;
    private View mGoToVipPay = null;

    /**
     * One map reused by statisticsBaidu and cleared before each event, so an event never carries
     * keys from the previous one.
     */
    private Map<String, String> bdstaticMap;

    /**
     * Loaded ads per slot, of any SDK type, read back with instanceof checks. Between stop calls
     * these lists only grow: each load appends and currentFeedIndex walks forward through them.
     */
    private List<Object> nrAdList1 = new ArrayList<>();
    private List<Object> nrAdList2 = new ArrayList<>();
    private List<Object> nrAdList3 = new ArrayList<>();

    /**
     * App and code ids of the configuration last requested for slots 2 and 3, written by initFeed;
     * slot 1 uses the base class bannerAppID and bannerPosID.
     */
    private String bannerPosID2 = "", bannerAppID2 = "";
    private String bannerPosID3 = "", bannerAppID3 = "";

    /**
     * orderIndex of each slot's current configuration, overwritten by initFeed and copied into
     * every FeedObject built for that slot.
     */
    private String bannerPosIndex1 = "1";
    private String bannerPosIndex2 = "1";
    private String bannerPosIndex3 = "1";

    /**
     * Position in nrAdList of the ad last shown per slot, -1 before any. showNextFeed increments
     * before reading, and initFeed for slot 1 sets each to size - 1 so the next read lands on the
     * first ad appended by the new load.
     */
    private int currentFeedIndex1 = -1;
    private int currentFeedIndex2 = -1;
    private int currentFeedIndex3 = -1;

    /**
     * True once the slot's current request got a load callback; cleared by a failure, a timeout or
     * the start of a new round. showNextFeed only takes an ad from a slot whose flag is set.
     */
    private boolean feedRequestSucc1 = false;
    private boolean feedRequestSucc2 = false;
    private boolean feedRequestSucc3 = false;

    private String baiduLogoUrl = "";
    private String adFontLogoUrl = "";

    /**
     * Percent chance, compared with nextInt(100), that the banner shakes when the close button
     * appears; 100 shakes every time and 0 never does.
     */
    private int shakeRate = 100;

    /**
     * The entries on screen in position order. display, addAdFlags and getAdtype index it 0 to 2,
     * so it must hold three entries when they run.
     */
    private List<FeedObject> mFeedGroup = new ArrayList<>();

    /**
     * Time of the last GDT click that was counted; further GDT clicks within 1000 ms of it are
     * ignored.
     */
    long lastClickTick = 0L;

    /**
     * Ordered fallback chains per slot: a failed or timed-out request moves to the next entry of
     * the same slot, and after its last entry to the next slot.
     */
    private List<FeedConfig> mLeftFeedList = new ArrayList<>();
    private List<FeedConfig> mCenterFeedList = new ArrayList<>();
    private List<FeedConfig> mRightFeedList = new ArrayList<>();

    /**
     * Private, so instances come only from getInstance. activity stays unset unless ctx is an
     * Activity, which getInstance guarantees by its parameter type.
     */
    private GroupFeedAdViewNew(Context ctx, ViewGroup ctn) {
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }
        // The caller's container; every banner view is added to it, and stop removes them again
        // while keeping the container itself.
        bannerContainer = ctn;
        // Passing this as the Callback routes every posted message to handleMessage; the Handler
        // binds to the Looper of the current thread.
        mainHandler = new Handler(this);
    }

    /**
     * Builder-style setters return this so calls can be chained after getInstance. Their values
     * are read when requests and views are built, so they must be set before start.
     */
    public GroupFeedAdViewNew setBagtype(int bagtype) {
        this.bagtype = bagtype;
        return this;
    }

    public GroupFeedAdViewNew setBagid(String bagid) {
        this.bagid = bagid;
        return this;
    }

    public GroupFeedAdViewNew setBannerAppID(String appId) {
        bannerAppID = appId;
        return this;
    }

    public GroupFeedAdViewNew setBannerPosID(String posId) {
        bannerPosID = posId;
        return this;
    }

    public GroupFeedAdViewNew setBannerAppID2(String appId) {
        bannerAppID2 = appId;
        return this;
    }

    public GroupFeedAdViewNew setBannerPosID2(String posId) {
        bannerPosID2 = posId;
        return this;
    }

    public GroupFeedAdViewNew setBannerAppID3(String appId) {
        bannerAppID3 = appId;
        return this;
    }

    public GroupFeedAdViewNew setBannerPosID3(String posId) {
        bannerPosID3 = posId;
        return this;
    }

    /**
     * Defaults only; initFeed replaces each one with the orderIndex of the configuration it
     * requests.
     */
    public GroupFeedAdViewNew setBannerPosIndex1(String index) {
        bannerPosIndex1 = index;
        return this;
    }

    public GroupFeedAdViewNew setBannerPosIndex2(String index) {
        bannerPosIndex2 = index;
        return this;
    }

    public GroupFeedAdViewNew setBannerPosIndex3(String index) {
        bannerPosIndex3 = index;
        return this;
    }

    /**
     * Parses a JSON array of objects with adtype, appid, codeid and orderIndex into the slot 1
     * chain, replacing the previous chain. Entries whose adtype reads as -1 or whose appid or
     * codeid is empty are skipped, and a string that fails to parse adds nothing. An empty result
     * gets one adtype 1 default entry, so initFeed(1, 0) always finds an element. Example:
     * [{"adtype":6,"appid":"a","codeid":"123","orderIndex":"2"},{"adtype":2,"appid":""}] keeps
     * only the first object.
     */
    public GroupFeedAdViewNew setLeftFeedList(String info) {
        if (mLeftFeedList.size() > 0) {
            mLeftFeedList.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(info);
            if (jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jso = Utils.jsTryJSONObject(index, jsonArray);
                    if (jso != null) {
                        int adtype = Utils.jsTryInt("adtype", jso, -1);
                        String appid = Utils.jsTryStr("appid", jso);
                        String codeid = Utils.jsTryStr("codeid", jso);
                        String orderIndex = Utils.jsTryStr("orderIndex", jso);
                        if (adtype != -1 && !TextUtils.isEmpty(appid)
                                && !TextUtils.isEmpty(codeid)) {//SDK配置正确的情况下才能将对象加入队列
                            mLeftFeedList.add(new FeedConfig(adtype, appid, codeid, orderIndex));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLeftFeedList.size() == 0) {
            mLeftFeedList.add(new FeedConfig(1, "YOUR_BAIDU_APP_ID", "7369129", "1001"));
        }
        return this;
    }

    /**
     * Same parsing, filtering and single default entry as setLeftFeedList, here for the slot 2
     * chain.
     */
    public GroupFeedAdViewNew setCenterFeedList(String info) {
        if (mCenterFeedList.size() > 0) {
            mCenterFeedList.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(info);
            if (jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jso = Utils.jsTryJSONObject(index, jsonArray);
                    if (jso != null) {
                        int adtype = Utils.jsTryInt("adtype", jso, -1);
                        String appid = Utils.jsTryStr("appid", jso);
                        String codeid = Utils.jsTryStr("codeid", jso);
                        String orderIndex = Utils.jsTryStr("orderIndex", jso);
                        if (adtype != -1 && !TextUtils.isEmpty(appid)
                                && !TextUtils.isEmpty(codeid)) {//SDK配置正确的情况下才能将对象加入队列
                            mCenterFeedList.add(new FeedConfig(adtype, appid, codeid, orderIndex));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCenterFeedList.size() == 0) {
            mCenterFeedList.add(new FeedConfig(1, "YOUR_BAIDU_APP_ID", "7372228", "1002"));
        }
        return this;
    }

    /**
     * Same parsing, filtering and single default entry as setLeftFeedList, here for the slot 3
     * chain.
     */
    public GroupFeedAdViewNew setRightFeedList(String info) {
        if (mRightFeedList.size() > 0) {
            mRightFeedList.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(info);
            if (jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jso = Utils.jsTryJSONObject(index, jsonArray);
                    if (jso != null) {
                        int adtype = Utils.jsTryInt("adtype", jso, -1);
                        String appid = Utils.jsTryStr("appid", jso);
                        String codeid = Utils.jsTryStr("codeid", jso);
                        String orderIndex = Utils.jsTryStr("orderIndex", jso);
                        if (adtype != -1 && !TextUtils.isEmpty(appid)
                                && !TextUtils.isEmpty(codeid)) {//SDK配置正确的情况下才能将对象加入队列
                            mRightFeedList.add(new FeedConfig(adtype, appid, codeid, orderIndex));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRightFeedList.size() == 0) {
            mRightFeedList.add(new FeedConfig(1, "YOUR_BAIDU_APP_ID", "7372229", "1003"));
        }
        return this;
    }

    /**
     * Delay before the first show, read by start. Positive seconds become milliseconds, so 3 gives
     * 3000, while zero or a negative value is stored as 10.
     */
    public GroupFeedAdViewNew setLatime(int latime) {
        this.latime = latime <= 0 ? 10 : latime * 1000;
        return this;
    }

    /**
     * Refresh and retry interval in ms. Input up to 10 gives 10000; larger input is seconds, so 30
     * gives 30000.
     */
    public GroupFeedAdViewNew setCotime(int cotime) {
        this.cotime = cotime <= 10 ? 10000 : cotime * 1000;
        return this;
    }

    /**
     * Stored in ms with a 60000 floor: 90 gives 90000, and 20 or 60 gives 60000.
     */
    public GroupFeedAdViewNew setNetime(int netime) {
        this.netime = netime <= 60 ? 60000 : netime * 1000;
        return this;
    }

    /**
     * Values below 1 become 1. scaleY stretches the undecorated container height and the decorated
     * top margins of the label and the close button.
     */
    public GroupFeedAdViewNew setScaleY(float scaleY) {
        this.scaleY = scaleY < 1 ? 1 : scaleY;
        return this;
    }

    public GroupFeedAdViewNew setClkHideEnabled(boolean enabled) {
        this.clkHideEnabled = enabled;
        return this;
    }

    public GroupFeedAdViewNew setDecorateEnabled(boolean enabled) {
        this.decorateEnabled = enabled;
        return this;
    }

    public GroupFeedAdViewNew setAnimationType(int animationType) {
        this.animationType = animationType;
        return this;
    }

    public GroupFeedAdViewNew setShakeRate(int rate) {
        shakeRate = rate;
        return this;
    }

    public GroupFeedAdViewNew setAltway(int altway) {
        this.altway = altway;
        return this;
    }

    public GroupFeedAdViewNew setBannerJson(JSONObject jsonObject) {
        bannerJson = jsonObject;
        return this;
    }

    /**
     * One instance per Activity, kept in a static map. A later call with the same Activity returns
     * the existing instance and ignores ctn, so the first container stays in use. The instances of
     * other Activities that have finished are dropped from the map first.
     */
    public static GroupFeedAdViewNew getInstance(Activity ctx, ViewGroup ctn) {
        if (ctx == null || ctn == null) {
            return null;
        }
        Utils.removeFinishedActivities(bannerMap, ctx);
        if (bannerMap.containsKey(ctx)) {
            return bannerMap.get(ctx);
        } else {
            GroupFeedAdViewNew banner = new GroupFeedAdViewNew(ctx, ctn);
            bannerMap.put(ctx, banner);
            return banner;
        }
    }

    /**
     * Replacing a pending first-show message means repeated start calls restart the latime
     * countdown instead of queueing several shows.
     */
    public void start() {

        if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
            mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        }

        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
    }

    /**
     * Runs from the delayed first-show message. The container is made visible but fully
     * transparent so it can be laid out while showing nothing; display sets the alpha back to 1
     * once three ads are ready.
     */
    private void show() {

        if (checkContinueShow()) {
            setVisibility(bannerContainer, View.VISIBLE);
            bannerContainer.setAlpha(0);
            bannerContainer.bringToFront();
            Norvomex.bringStayTimeViewToFront();
            AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_NAVYBLUE_THEME);
            // Opens the request chain with the first configuration of slot 1; every later request
            // is started from the previous request's callbacks.
            initFeed(1, 0);
        } else {
            stopShow();
        }
    }

    /**
     * Adds the slide and timeout messages of this class to the base cleanup, so after stop no step
     * of the show sequence or the request chain is still pending.
     */
    @Override
    protected void removeAllMessages() {
        super.removeAllMessages();
        if (mainHandler.hasMessages(MSG_SHOW_FEED2)) {
            mainHandler.removeMessages(MSG_SHOW_FEED2);
        }
        if (mainHandler.hasMessages(MSG_SHOW_FEED3)) {
            mainHandler.removeMessages(MSG_SHOW_FEED3);
        }
        if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
            mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
        }
        if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
            mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
        }
        if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
            mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
        }
    }

    /**
     * Releases the SDK objects held by each configuration, then empties all three chains in
     * finally, even if a destroy call throws. The chains must be set again before the next start,
     * because initFeed reads them by index and an empty chain starts no request.
     */
    private void clearFeedList() {
        try {
            for (FeedConfig config : mLeftFeedList) {
                // Configurations with adtype 1 only drop their manager, and those with adtype 3
                // also destroy their loaded data; other configurations are left as they are until
                // the clear.
                if (config.adtype == 1) {
                    config.mBaiduNativeManager = null;
                } else if (config.adtype == 3 && config.mAdData != null) {
                    config.mAdData.destroy();
                    config.mAdData = null;
                }
            }
            for (FeedConfig config : mCenterFeedList) {
                if (config.adtype == 1) {
                    config.mBaiduNativeManager = null;
                } else if (config.adtype == 3 && config.mAdData != null) {
                    config.mAdData.destroy();
                    config.mAdData = null;
                }
            }
            for (FeedConfig config : mRightFeedList) {
                if (config.adtype == 1) {
                    config.mBaiduNativeManager = null;
                } else if (config.adtype == 3 && config.mAdData != null) {
                    config.mAdData.destroy();
                    config.mAdData = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLeftFeedList.clear();
            mCenterFeedList.clear();
            mRightFeedList.clear();
        }
    }

    /**
     * Tears the banner down: indexes back to -1, success flags cleared, ids emptied, ad lists and
     * configuration chains cleared, pending messages removed and all views detached. Settings held
     * in the base class, such as latime, cotime and bagtype, are not reset here, so a later start
     * reuses them.
     */
    public void stop() {

        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew stop--->");

        currentFeedIndex1 = -1;
        currentFeedIndex2 = -1;
        currentFeedIndex3 = -1;

        feedRequestSucc1 = false;
        feedRequestSucc2 = false;
        feedRequestSucc3 = false;

        isEverSetContainerY = false;
        bannerAppID = "";
        bannerPosID = "";

        bannerPosID2 = "";
        bannerAppID2 = "";

        bannerPosID3 = "";
        bannerAppID3 = "";

        nrAdList1.clear();
        nrAdList2.clear();
        nrAdList3.clear();

        clearFeedList();

        mFeedGroup.clear();

        bannerJson = null;
        clkIntentCache = null;
        destroyButterfly();

        // Messages are cancelled before the views are nulled, so a pending slide or close-button
        // step cannot run against views that are gone.
        removeAllMessages();
        setVisibility(bannerContainer, View.GONE);

        feedHolder1 = null;
        feedHolder2 = null;
        feedHolder3 = null;
        adLogo = null;
        tv_vip_offad = null;
        mGoToVipPay = null;
        iv_feed1 = null;
        iv_feed2 = null;
        iv_feed3 = null;

        // Only the children and the background of the caller's container are cleared; the
        // container stays in its parent.
        bannerContainer.setBackgroundResource(R.color.transparent);
        bannerContainer.removeAllViews();
        bannerContainer.postInvalidate();

        // BannerConst's GDT list is filled by the FeedObject constructor and emptied here and in
        // initFeed for slot 1.
        BannerConst.clearNativeUnifiedADDataList();

        BannerConst.setTypeUnknow();

        _hasBanner = false;
    }

    /**
     * Creates the label once, sized from bannerHeight at that moment (bannerHeight 99 gives 132 x
     * 33), with its right edge aligned to the close button. Each call starts it one third of
     * bannerHeight above its place and slides it down over 400 ms, then raises the close button
     * above it.
     */
    private void addVipOffFlags() {

        if (tv_vip_offad == null) {
            tv_vip_offad = new TextView(activity);
            tv_vip_offad.setBackgroundResource(R.drawable.picture_vip_offadbg);
            tv_vip_offad.setText("vip免广告");
            tv_vip_offad.setTextColor(0xffffc438);
            tv_vip_offad.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4);
            tv_vip_offad.setGravity(Gravity.LEFT | Gravity.CLIP_HORIZONTAL);
            tv_vip_offad.setPadding(bannerHeight / 6, 0, 0, 0);
            setVisibility(tv_vip_offad, View.INVISIBLE);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(bannerHeight * 4 / 3, bannerHeight / 3);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.closead);
            layoutParams1.topMargin = decorateEnabled ? (int) (scaleY * 2.5 * AppConst.X_DENSITY) : 0;
            bannerContainer.addView(tv_vip_offad, layoutParams1);
        }
        tv_vip_offad.setY(-bannerHeight / 3);
        setVisibility(tv_vip_offad, View.VISIBLE);
        if (mGoToVipPay != null) {
            mGoToVipPay.bringToFront();
            Norvomex.bringStayTimeViewToFront();
        }
        tv_vip_offad.animate().translationY(0).setDuration(400);
    }

    /**
     * Shows a logo for the SDK of the slot 3 ad at the right of slot 3 and the bottom of slot 1.
     * With bannerHeight 99 the integer arithmetic gives NativeResponse 77 x 26, GDT height 26 and
     * width 26 * 142 / 38 = 97, KS 77 x 26 and CSJ 75 x 29. Any exception, such as mFeedGroup
     * holding fewer than three entries, is caught and the logo stays as it was.
     */
    private void addAdFlags() {
        try {
            if (adLogo == null) {
                adLogo = new ImageView(activity);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_feed3);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_feed1);
                bannerContainer.addView(adLogo, layoutParams);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLogo.getLayoutParams();
            if (mFeedGroup.get(2).nrAd instanceof NativeResponse) {
                layoutParams.width = bannerHeight * 164 / 7 / 30;
                layoutParams.height = bannerHeight * 56 / 7 / 30;
                adLogo.setBackgroundResource(R.drawable.bdlogo);
            } else if (mFeedGroup.get(2).nrAd instanceof NativeUnifiedADData) {
                layoutParams.height = bannerHeight * 56 / 7 / 30;
                layoutParams.width = layoutParams.height * 142 / 38;
                adLogo.setBackgroundResource(R.drawable.gdtlogo);
            } else if (mFeedGroup.get(2).nrAd instanceof KsNativeAd) {
                layoutParams.width = bannerHeight * 164 / 7 / 30;
                layoutParams.height = bannerHeight * 56 / 7 / 30;
                adLogo.setBackgroundResource(R.drawable.kslogo);
            } else if (mFeedGroup.get(2).nrAd instanceof TTNativeAd) {
                layoutParams.width = bannerHeight * 160 / 7 / 30;
                layoutParams.height = bannerHeight * 62 / 7 / 30;
                adLogo.setBackgroundResource(R.drawable.csjlogo);
            }
            setVisibility(adLogo, View.VISIBLE);
            adLogo.bringToFront();
            Norvomex.bringStayTimeViewToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the slot 3 ad to the code sent with the close-click event: 1 NativeResponse, 2 GDT, 3
     * CSJ, 4 KS. These differ from FeedConfig's adtype codes. The result stays 1 when the ad is
     * none of these types or when mFeedGroup has fewer than three entries, in which case the
     * exception is logged.
     */
    private int getAdtype() {
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getAdtype--->");
        int adtype = 1;
        try {
            if (mFeedGroup.get(2).nrAd instanceof NativeResponse) {
                adtype = 1;
            } else if (mFeedGroup.get(2).nrAd instanceof NativeUnifiedADData) {
                adtype = 2;
            } else if (mFeedGroup.get(2).nrAd instanceof TTNativeAd) {
                adtype = 3;
            } else if (mFeedGroup.get(2).nrAd instanceof KsNativeAd) {
                adtype = 4;
            }
        } catch (Exception e) {
            LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getAdtype--->exception:" + e.getMessage());
        }
        return adtype;
    }

    /**
     * Created once with the id closead, which the label aligns to, as a bannerHeight / 3 square
     * (33 for bannerHeight 99) at the top right of slot 3, inset by 12 * X_DENSITY when decorated.
     * A click hides the banner with stopShow, sends event 282 with getAdtype's code and bagtype,
     * then calls checkShowBuyview.
     */
    private void addCloseButton() {
        if (mGoToVipPay == null) {
            mGoToVipPay = new View(activity);
            mGoToVipPay.setId(R.id.closead);
            mGoToVipPay.setBackgroundResource(R.drawable.icon_shut2);
            mGoToVipPay.setClickable(true);
            mGoToVipPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adtype = getAdtype();
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onClick--->adtype:" + adtype);
                    stopShow();
                    StatisticsUpdateManager.statEventNew("282", "c", "adtype," + adtype + "|type,2|pos," + bagtype, "");
                    checkShowBuyview();
                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerHeight / 3, bannerHeight / 3);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_feed3);
            layoutParams.topMargin = decorateEnabled ? (int) (scaleY * 2.5 * AppConst.X_DENSITY) : 0;
            layoutParams.rightMargin = decorateEnabled ? (int) (12 * AppConst.X_DENSITY) : 0;
            bannerContainer.addView(mGoToVipPay, layoutParams);
        }
        setVisibility(mGoToVipPay, View.VISIBLE);
    }

    /**
     * Every timed step runs here. Returning false also lets the Handler's own handleMessage run,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_DELAY_SHOW_BANNER: // delayed first show
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew MSG_DELAY_SHOW_BANNER--->");
                show();
                break;
            case MSG_CONTINUOUS_BANNER: // periodic refresh
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew MSG_CONTINUOUS_BANNER--->");
                destroyButterfly();
                // destroyButterfly is paired with the MSG_BUTTERFLY_SETUP that each display posts,
                // and runs before the next round is built.
                showNextFeed();

                break;
            case MSG_BUTTERFLY_SETUP:
                // Passes the banner's height-to-width ratio, for example 99 / 594 ≈ 0.167 in the
                // wide layout.
                setButterflyAnimation(false, (float) bannerHeight / (float) bannerWidth);
                break;
            case MSG_BUTTERFLY_MOVE:
                moveButterfly(false);
                break;
            // Slot 2 slides from its left offset back to translationX 0, moving the
            // NativeAdContainer for a GDT ad and the ImageView otherwise. The slot 3 step is
            // posted 800 ms later only if nothing here throws, so an emptied mFeedGroup ends the
            // sequence.
            case MSG_SHOW_FEED2:
                try {
                    if (mFeedGroup.get(1).nativeAdContainer != null) {
                        mFeedGroup.get(1).nativeAdContainer.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    } else if (iv_feed2 != null) {
                        iv_feed2.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    }
                    mainHandler.sendEmptyMessageDelayed(MSG_SHOW_FEED3, DURATION_DISPLAY_FEED);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A slot 3 ImageView is first reset to one slot width left of its place before
            // sliding, while a GDT container slides from the two-slot offset set by display. The
            // close-button step follows 1000 ms later.
            case MSG_SHOW_FEED3:
                try {
                    if (mFeedGroup.get(2).nativeAdContainer !=  null) {
                        mFeedGroup.get(2).nativeAdContainer.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    } else if (iv_feed3 !=  null) {
                        iv_feed3.setX(-bannerWidth / 3);
                        iv_feed3.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    }
                    mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Example: shakeRate 30 shakes when nextInt(100) returns 0 to 29. The label step is
            // scheduled 5000 ms after this one.
            case MSG_DELAY_SHOW_CLOSEBTN: // flags, close button and shake
                addAdFlags();
                addCloseButton();
                if (Utils.getRandomInstance().nextInt(100) < shakeRate) {
                    bannerContainer.startAnimation(shakeAnimation(3));
                }
                mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIP_OFFAD, DURATION_DISPLAY_VIPOFF);
                break;
            case MSG_RESTART_FOR_FAIL: // restart after failure
                restartBanner();
                break;
            case MSG_SHOW_VIP_OFFAD: // "vip" label
                addVipOffFlags();
                break;
            // Timeout path for CSJ, KS and GDT requests, where msg.obj is the FeedConfig that
            // posted it. Setting dropFlag makes that configuration's late callback discard itself;
            // the chain then moves on like dealFailResult. Example: a slot 1 chain of two entries
            // timing out at subIndex 0 has size 2 > 1, so initFeed(1, 1) runs.
            case MSG_GDT_FEED_TIMEOUT: // request timeouts: gdt, csj, ks
            case MSG_CSJ_FEED_TIMEOUT:
            case MSG_KS_FEED_TIMEOUT:
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew " + (msg.what == MSG_CSJ_FEED_TIMEOUT ? "MSG_CSJ_FEED_TIMEOUT" : (msg.what == MSG_GDT_FEED_TIMEOUT ? "MSG_GDT_FEED_TIMEOUT" : "MSG_KS_FEED_TIMEOUT")) + "--->");
                FeedConfig feedInfo = (FeedConfig) msg.obj;
                if (feedInfo != null) {
                    feedInfo.dropFlag = true;
                    if (feedInfo.locationIndex == 1) {
                        feedRequestSucc1 = false;
                        if (mLeftFeedList.size() > feedInfo.subIndex + 1) {
                            initFeed(1, feedInfo.subIndex + 1);
                        } else {
                            initFeed(2, 0);
                        }
                    } else if (feedInfo.locationIndex == 2) {
                        feedRequestSucc2 = false;
                        if (mCenterFeedList.size() > feedInfo.subIndex + 1) {
                            initFeed(2, feedInfo.subIndex + 1);
                        } else {
                            initFeed(3, 0);
                        }
                    } else if (feedInfo.locationIndex == 3) {
                        feedRequestSucc3 = false;
                        if (mRightFeedList.size() > feedInfo.subIndex + 1) {
                            initFeed(3, feedInfo.subIndex + 1);
                        } else {
                            showNextFeed();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Rotates between -1 and 1 degrees about the point (bannerWidth / 2, bannerHeight / 2) for 600
     * ms; CycleInterpolator(CycleTimes) swings through that many full cycles, three at its only
     * call.
     */
    public Animation shakeAnimation(int CycleTimes) {
        Animation translateAnimation = new RotateAnimation(-1, 1, bannerWidth / 2, bannerHeight / 2);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(600);
        return translateAnimation;
    }

    /**
     * Returns the URL of image index (0 to 2) of an ad, or "" when there is none, the ad is null
     * or any call throws. Index 0 decides whether a slot takes part in a round; indexes 1 and 2
     * only supply extra images when slots are missing.
     */
    private String getImageUrlByIndex(Object ad, int index) {
        String imgurl = "";
        try {
            if (ad instanceof NativeResponse) {
                NativeResponse nraditem = (NativeResponse) ad;
                // NativeResponse: index 0 prefers the main image and falls back to the first
                // multi-picture; indexes 1 and 2 come only from the multi-picture list.
                if (index == 0) {
                    imgurl = TextUtils.isEmpty(nraditem.getImageUrl()) ? ((nraditem.getMultiPicUrls() != null && nraditem.getMultiPicUrls().size() > 0) ? nraditem.getMultiPicUrls().get(0) : "") : nraditem.getImageUrl();
                } else if (index == 1) {
                    imgurl = (nraditem.getMultiPicUrls() != null && nraditem.getMultiPicUrls().size() > 1) ? nraditem.getMultiPicUrls().get(1) : "";
                } else if (index == 2) {
                    imgurl = (nraditem.getMultiPicUrls() != null && nraditem.getMultiPicUrls().size() > 2) ? nraditem.getMultiPicUrls().get(2) : "";
                }
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getBDImageUrlByIndex --->imgurl: " + imgurl + ",index:" + index);
            } else if (ad instanceof NativeUnifiedADData) {
                NativeUnifiedADData item = (NativeUnifiedADData) ad;
                // GDT: patterns 1, 2 and 4 ignore index and give the single image, pattern 3 takes
                // imgList at index, and other patterns give "".
                switch (item.getAdPatternType()) {
                    case 1:
                    case 2:
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getGdtImageUrlByIndex NATIVE_2IMAGE_2TEXT--->ad.getImgUrl: " + item.getImgUrl() + ",ad.getImgList().get(0):" + ((item.getImgList() == null || item.getImgList().size() == 0) ? "" : item.getImgList().get(0)));
                        imgurl = TextUtils.isEmpty(item.getImgUrl()) ? ((item.getImgList() == null || item.getImgList().size() == 0) ? "" : item.getImgList().get(0)) : item.getImgUrl();
                        break;
                    case 3:
                        // A pattern 3 ad whose list is shorter than index + 1 throws here; the
                        // catch below turns that into "".
                        imgurl = index < 3 ? item.getImgList().get(index) : item.getImgList().get(0);
                        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getGdtImageUrlByIndex NATIVE_3IMAGE--->imgurl: " + imgurl + ",index:" + index);
                        break;
                    case 4:
                        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getGdtImageUrlByIndex NATIVE_1IMAGE_2TEXT--->pictureUrl: " + item.getImgUrl());
                        imgurl = item.getImgUrl();
                        break;
                    default:
                }
            } else if (ad instanceof KsNativeAd) {
                KsNativeAd item = (KsNativeAd) ad;
                int materialType = item.getMaterialType();
                // KS: material 3 reads the list by index, material 2 gives only the first image
                // and only when isValid, and other materials give "". An index past a short list
                // throws and is caught.
                if (materialType == 3) {
                    // group of images
                    List<KsImage> imageList = item.getImageList();
                    if (imageList != null && !imageList.isEmpty()) {
                        imgurl = index < 3 ? item.getImageList().get(index).getImageUrl() : item.getImageList().get(0).getImageUrl();
                    }
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getKsImageUrlByIndex GROUP_IMG--->imgurl: " + imgurl + ",index:" + index);
                } else if (materialType == 2) {
                    // single image
                    if (item.getImageList() != null && !item.getImageList().isEmpty()) {
                        KsImage image = item.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            imgurl = image.getImageUrl();
                        }
                    }
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getKsImageUrlByIndex SINGLE_IMG--->imgurl: " + imgurl);
                }
            } else if (ad instanceof TTNativeAd) {
                // CSJ: always the first valid image whatever the index, so a round with only a CSJ
                // ad shows that image in all three positions.
                TTNativeAd tTNativeAd = (TTNativeAd) ad;
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getCsjImageUrlByIndex --->imageList.size: " + (tTNativeAd == null ? "null" : (tTNativeAd.getImageList() == null ? 0 : tTNativeAd.getImageList().size())));
                if (tTNativeAd.getImageList() != null && !tTNativeAd.getImageList().isEmpty()) {
                    TTImage image = tTNativeAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        imgurl = image.getImageUrl();
                    }
                }
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew getCsjImageUrlByIndex --->imgurl: " + imgurl + ",index:" + index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgurl;
    }

    /**
     * One refresh round. All three indexes advance; if a slot whose request succeeded has run past
     * its list, a new chain starts from slot 1 and this round ends. Otherwise each succeeded slot
     * gives its ad, gaps are filled from the extra images of the ads present, and the first image
     * is fetched before display. Example: nrAdList1 holds 3 ads with index 2; the increment makes
     * 3 ≥ 3, so initFeed(1, 0) reloads.
     */
    private void showNextFeed() {
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew showNextFeed--->");
        try {

            // All three advance together, including slots without ads; the clamp below pulls those
            // back within their lists.
            ++currentFeedIndex1;
            ++currentFeedIndex2;
            ++currentFeedIndex3;

            // dealFailure covers a round in which every slot's chain failed; the next branch
            // covers a slot that did load but has no unshown ads left.
            if (!feedRequestSucc1 && !feedRequestSucc2 && !feedRequestSucc3) {
                dealFailure();
            } else if ((feedRequestSucc1 && currentFeedIndex1 >= nrAdList1.size())
                    || (feedRequestSucc2 && currentFeedIndex2 >= nrAdList2.size())
                    || (feedRequestSucc3 && currentFeedIndex3 >= nrAdList3.size())) {
                initFeed(1, 0);
                return;
            }

            // Clamping keeps the indexes of slots without a success from growing each round. For
            // an empty list it yields -1, which is never read: a succeeded slot with an empty list
            // already returned through the reload branch above.
            if (currentFeedIndex1 >= nrAdList1.size()) {
                currentFeedIndex1 = nrAdList1.size() - 1;
            }
            if (currentFeedIndex2 >= nrAdList2.size()) {
                currentFeedIndex2 = nrAdList2.size() - 1;
            }
            if (currentFeedIndex3 >= nrAdList3.size()) {
                currentFeedIndex3 = nrAdList3.size() - 1;
            }

            Object ad1 = feedRequestSucc1 ? nrAdList1.get(currentFeedIndex1) : null;
            Object ad2 = feedRequestSucc2 ? nrAdList2.get(currentFeedIndex2) : null;
            Object ad3 = feedRequestSucc3 ? nrAdList3.get(currentFeedIndex3) : null;

            // Only the main image of each slot's ad decides whether that slot takes part this
            // round.
            String imageUrl1 = getImageUrlByIndex(ad1, 0);
            String imageUrl2 = getImageUrlByIndex(ad2, 0);
            String imageUrl3 = getImageUrlByIndex(ad3, 0);

            // Entries are appended in slot order and only for non-empty URLs, so when slot 1 has
            // none, slot 2's ad takes position 0.
            mFeedGroup.clear();

            if (!TextUtils.isEmpty(imageUrl1)) {
                mFeedGroup.add(new FeedObject(imageUrl1, ad1, bannerPosIndex1, 1));
            }
            if (!TextUtils.isEmpty(imageUrl2)) {
                mFeedGroup.add(new FeedObject(imageUrl2, ad2, bannerPosIndex2, 2));
            }
            if (!TextUtils.isEmpty(imageUrl3)) {
                mFeedGroup.add(new FeedObject(imageUrl3, ad3, bannerPosIndex3, 3));
            }

            // One usable ad: positions 1 and 2 take its second and third images, or repeat its
            // first. Example: an ad2 with images u, "" and w gives u, u, w, all tagged as slot 2.
            if (mFeedGroup.size() == 1) {
                if (!TextUtils.isEmpty(imageUrl1)) {
                    String imageUrl4 = getImageUrlByIndex(ad1, 1);
                    String imageUrl5 = getImageUrlByIndex(ad1, 2);

                    mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imageUrl4) ? imageUrl1 : imageUrl4, ad1, bannerPosIndex1, 1));
                    mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imageUrl5) ? imageUrl1 : imageUrl5, ad1, bannerPosIndex1, 1));

                } else if (!TextUtils.isEmpty(imageUrl2)) {
                    String imageUrl4 = getImageUrlByIndex(ad2, 1);
                    String imageUrl5 = getImageUrlByIndex(ad2, 2);

                    mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imageUrl4) ? imageUrl2 : imageUrl4, ad2, bannerPosIndex2, 2));
                    mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imageUrl5) ? imageUrl2 : imageUrl5, ad2, bannerPosIndex2, 2));

                } else if (!TextUtils.isEmpty(imageUrl3)) {
                    String imageUrl4 = getImageUrlByIndex(ad3, 1);
                    String imageUrl5 = getImageUrlByIndex(ad3, 2);

                    mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imageUrl4) ? imageUrl3 : imageUrl4, ad3, bannerPosIndex3, 3));
                    mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imageUrl5) ? imageUrl3 : imageUrl5, ad3, bannerPosIndex3, 3));
                }
            } else if (mFeedGroup.size() == 2) {
                // Two usable ads: the missing position takes the second image of a present ad,
                // trying them in slot order, else repeats the main image of the first present ad.
                // Example: slot 3 empty, ad1 without a second image and ad2 with v2 make the third
                // entry v2, tagged as slot 2.
                if (TextUtils.isEmpty(imageUrl1)) {
                    String imgst4 = getImageUrlByIndex(ad2, 1);
                    if (!TextUtils.isEmpty(imgst4)) {
                        mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imgst4) ? imageUrl2 : imgst4, ad2, bannerPosIndex2, 2));
                    } else {
                        String imgst5 = getImageUrlByIndex(ad3, 1);
                        if (!TextUtils.isEmpty(imgst5)) {
                            mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imgst5) ? imageUrl3 : imgst5, ad3, bannerPosIndex3, 3));
                        } else {
                            mFeedGroup.add(new FeedObject(imageUrl2, ad2, bannerPosIndex2, 2));
                        }
                    }
                } else if (TextUtils.isEmpty(imageUrl2)) {
                    String imgst4 = getImageUrlByIndex(ad1, 1);
                    if (!TextUtils.isEmpty(imgst4)) {
                        mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imgst4) ? imageUrl1 : imgst4, ad1, bannerPosIndex1, 1));
                    } else {
                        String imgst5 = getImageUrlByIndex(ad3, 1);
                        if (!TextUtils.isEmpty(imgst5)) {
                            mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imgst5) ? imageUrl3 : imgst5, ad3, bannerPosIndex3, 3));
                        } else {
                            mFeedGroup.add(new FeedObject(imageUrl1, ad1, bannerPosIndex1, 1));
                        }
                    }
                } else if (TextUtils.isEmpty(imageUrl3)) {
                    String imgst4 = getImageUrlByIndex(ad1, 1);
                    if (!TextUtils.isEmpty(imgst4)) {
                        mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imgst4) ? imageUrl1 : imgst4, ad1, bannerPosIndex1, 1));
                    } else {
                        String imgst5 = getImageUrlByIndex(ad2, 1);
                        if (!TextUtils.isEmpty(imgst5)) {
                            mFeedGroup.add(new FeedObject(TextUtils.isEmpty(imgst5) ? imageUrl2 : imgst5, ad2, bannerPosIndex2, 2));
                        } else {
                            mFeedGroup.add(new FeedObject(imageUrl1, ad1, bannerPosIndex1, 1));
                        }
                    }
                }
            }

            // Only an empty group reaches dealFailure here, because one or two entries were filled
            // up to three above.
            if (mFeedGroup == null || mFeedGroup.size() < 3) {
                dealFailure();
                return;
            }

            // Old image views are dropped, the slots emptied and the container kept transparent
            // until display finishes, so old and new ads never show together.
            iv_feed1 = null;
            iv_feed2 = null;
            iv_feed3 = null;

            setVisibility(tv_vip_offad, View.INVISIBLE);
            setVisibility(mGoToVipPay, View.INVISIBLE);
            setVisibility(adLogo, View.INVISIBLE);
            setVisibility(bannerContainer, View.VISIBLE);
            bannerContainer.setAlpha(0);

            if (feedHolder1 != null) {
                feedHolder1.removeAllViews();
            }
            if (feedHolder2 != null) {
                feedHolder2.removeAllViews();
            }
            if (feedHolder3 != null) {
                feedHolder3.removeAllViews();
            }

            // submit() loads the full bitmap of position 0's image only to read its
            // width-to-height ratio, from which display picks the layout.
            Glide.with(activity).asBitmap().load(mFeedGroup.get(0).imageUrl).listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                        boolean isFirstResource) {
                    LogUtil.i("XBL_ADVERT",
                            "GroupFeedAdViewNew onLoadFailed--->" + (e == null ? "null" : e.getMessage()));
                    if (LogUtil.LOG_DEBUG) {
                        Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onLoadFailed--->resolve banner-picture size happen error", true, 0);
                    }
                    // A failed image leaves the container transparent with the old views already
                    // removed; the rearmed refresh runs showNextFeed again after cotime.
                    setRefreshTask();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // submit() answers on a Glide worker thread. display() builds and shows views,
                    // so this runs on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Example: a 690 x 388 image gives 1.78, above 1.6, so display
                                // uses the wide 6:1 layout; 400 x 300 gives 1.33 and the 4.5:1
                                // layout.
                                float delta = (float) resource.getWidth() / (float) resource.getHeight();
                                FeedObject feedObject = null;
                                if (mFeedGroup != null && mFeedGroup.size() > 0) {
                                    feedObject = mFeedGroup.get(0);
                                }
                                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onResourceReady--->delta:" + delta + ",url:" + (feedObject == null ? "mFeedGroup is empty" : feedObject.imageUrl));
                                if (LogUtil.LOG_DEBUG) {
                                    Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onResourceReady--->delta:" + delta + ",url:" + (feedObject == null ? "mFeedGroup is empty" : feedObject.imageUrl), true, 0);
                                }
                                display(delta);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onResourceReady Exception--->" + e.getMessage());
                            }
                        }
                    });
                    return false;
                }
            }).submit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When checkNet returns 0, or when isWaterfall is false, the whole banner restarts after
     * cotime through MSG_RESTART_FOR_FAIL; otherwise startWaterfall takes over.
     */
    private void dealFailure() {
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew dealFailure--->");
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

    /**
     * Only one restart can be pending: each failure pushes it back to cotime from now, for example
     * 10000 ms.
     */
    @Override
    protected void sendFailRestartMsg() {
        if (mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)) {
            mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_RESTART_FOR_FAIL, cotime);
    }

    /**
     * Registers the NativeResponse ad on bannerContainer with the slot's ImageView as its only
     * click view and an empty list as the third argument. Exposure and click send events 281 e and
     * c with bagtype; a null ad leaves that slot unregistered.
     */
    private void setBdEventListener(final NativeResponse ad, List<View> clickViews) {
        if (ad == null) return;
        ad.registerViewForInteraction(bannerContainer, clickViews, new ArrayList<>(), new NativeResponse.AdInteractionListener() {

            @Override
            public void onAdClick() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onAdClick--->" + ad.getTitle());
                Norvomex.statisticsBaidu("tpNativeAd_bd", "onAdClick");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,1|type,2|pos," + bagtype, "");
            }

            @Override
            public void onADExposed() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADExposed--->" + ad.getTitle());
                Norvomex.statisticsBaidu("tpNativeAd_bd", "onADExposed");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype,1|type,2|pos," + bagtype, "");
            }

            @Override
            public void onADExposureFailed(int paramInt) {
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADStatusChanged--->");
            }

            @Override
            public void onAdUnionClick() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onAdUnionClick--->");
            }
        });

        ad.setAdPrivacyListener(new NativeResponse.AdPrivacyListener() {
            @Override
            public void onADPermissionShow() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADPermissionShow--->");
            }

            @Override
            public void onADPermissionClose() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADPermissionClose--->");
            }

            @Override
            public void onADPrivacyClick() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADPrivacyClick--->");
            }

            @Override
            public void onADFunctionClick() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADFunctionClick--->");
            }
        });
    }

    /**
     * Lays out the container and three slots for the aspect ratio of position 0's image, puts one
     * ad in each slot and registers it with its SDK. It then starts the drop-in and slide
     * sequence, sends show statistics per slot and arms the next refresh. If checkContinueShow is
     * false it calls stopShow instead.
     */
    private void display(float delta) {
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew display--->delta:" + delta);

        if (checkContinueShow()) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
            // Wide images: height 33 * X_DENSITY and width six times that; with X_DENSITY 3 that
            // is 99 x 594, each slot 198 wide. The decorated frame adds 24 * X_DENSITY across and
            // 15.5 * X_DENSITY down, giving 666 x 145.
            if (delta > 1.6f) {
                bannerHeight = (int) (33 * AppConst.X_DENSITY);
                bannerWidth = bannerHeight * 6;
                if (layoutParams != null) {
                    if (decorateEnabled) {
                        int width = (int) (24 * AppConst.X_DENSITY) + bannerWidth;
                        int height = (int) (2.5 * AppConst.X_DENSITY + bannerHeight + 13 * AppConst.X_DENSITY);
                        layoutParams.width = width;
                        layoutParams.height = height;
                        layoutParams.topMargin = 0;
                        // Equal side margins centre the frame on the smaller screen dimension:
                        // 1080 and a width of 666 give 207 on each side.
                        layoutParams.leftMargin = layoutParams.rightMargin = (Utils.getSmallerScreenVisualSize() - width) / 2;
                        bannerContainer.setBackgroundResource(R.drawable.picture_banner_decoratebg);
                    } else {
                        layoutParams.width = bannerWidth;
                        // The undecorated height is stretched by scaleY while the slots keep
                        // bannerHeight; scaleY 1.2 with height 99 rounds 118.8 to 119.
                        layoutParams.height = Math.round(scaleY * bannerHeight);
                        bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
                        layoutParams.leftMargin = layoutParams.rightMargin = bannerMarginLeft;
                        layoutParams.topMargin = (int) (5 * AppConst.X_DENSITY);
                        bannerContainer.setBackgroundColor(0);
                    }
                }
            } else {
                // Other images: height 36 * X_DENSITY and width 4.5 times that; with X_DENSITY 3
                // that is 108 x 486, slots 162 wide, with the same decorated and undecorated frame
                // rules as the wide branch.
                bannerHeight = (int) (36 * AppConst.X_DENSITY);
                bannerWidth = (int) (bannerHeight * 4.5);
                if (decorateEnabled) {
                    int width = (int) (24 * AppConst.X_DENSITY) + bannerWidth;
                    int height = (int) (2.5 * AppConst.X_DENSITY + bannerHeight + 13 * AppConst.X_DENSITY);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = layoutParams.rightMargin = (Utils.getSmallerScreenVisualSize() - width) / 2;
                    bannerContainer.setBackgroundResource(R.drawable.picture_banner_decoratebg);
                } else {
                    layoutParams.width = bannerWidth;
                    layoutParams.height = Math.round(scaleY * bannerHeight);
                    bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
                    layoutParams.leftMargin = layoutParams.rightMargin = bannerMarginLeft;
                    layoutParams.topMargin = (int) (5 * AppConst.X_DENSITY);
                    bannerContainer.setBackgroundColor(0);
                }
            }

            // Slot containers are built once and only resized on later rounds, so their ids remain
            // in place for the RelativeLayout rules of the other slots, the logo and the close
            // button.
            if (feedHolder1 == null) {
                feedHolder1 = new RelativeLayout(activity);
                feedHolder1.setId(R.id.rl_feed1);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(bannerWidth / AD_COUNT, bannerHeight);
                layoutParams4.leftMargin = decorateEnabled ? (int) (12 * AppConst.X_DENSITY) : 0;
                layoutParams4.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
                bannerContainer.addView(feedHolder1, layoutParams4);
            } else {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) feedHolder1.getLayoutParams();
                layoutParams4.width = bannerWidth / 3;
                layoutParams4.height = bannerHeight;
                layoutParams4.leftMargin = decorateEnabled ? (int) (12 * AppConst.X_DENSITY) : 0;
                layoutParams4.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
            }

            // A GDT ad gets a NativeAdContainer around its ImageView, kept on the FeedObject for
            // binding and for the slide steps; the other SDKs use a bare ImageView in the slot.
            if (mFeedGroup.get(0).nrAd instanceof NativeResponse) {
                iv_feed1 = new ImageView(activity);
                iv_feed1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder1.addView(iv_feed1, layoutParams2);
            } else if (mFeedGroup.get(0).nrAd instanceof NativeUnifiedADData) {
                mFeedGroup.get(0).nativeAdContainer = new NativeAdContainer(activity);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                iv_feed1 = new ImageView(activity);
                iv_feed1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                mFeedGroup.get(0).nativeAdContainer.addView(iv_feed1, layoutParams3);
                feedHolder1.addView(mFeedGroup.get(0).nativeAdContainer, layoutParams2);
            } else if (mFeedGroup.get(0).nrAd instanceof KsNativeAd) {
                iv_feed1 = new ImageView(activity);
                iv_feed1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder1.addView(iv_feed1, layoutParams2);
            } else if (mFeedGroup.get(0).nrAd instanceof TTNativeAd) {
                iv_feed1 = new ImageView(activity);
                iv_feed1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder1.addView(iv_feed1, layoutParams2);
            }

            if (feedHolder2 == null) {
                feedHolder2 = new RelativeLayout(activity);
                feedHolder2.setId(R.id.rl_feed2);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(bannerWidth / AD_COUNT, bannerHeight);
                // Slot 2 sits right of slot 1 and slot 3 right of slot 2, giving a row of three
                // equal slots of bannerWidth / 3.
                layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed1);
                layoutParams4.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
                bannerContainer.addView(feedHolder2, layoutParams4);
            } else {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) feedHolder2.getLayoutParams();
                layoutParams4.width = bannerWidth / 3;
                layoutParams4.height = bannerHeight;
                layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed1);
                layoutParams4.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
            }
            if (mFeedGroup.get(1).nrAd instanceof NativeResponse) {
                iv_feed2 = new ImageView(activity);
                iv_feed2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder2.addView(iv_feed2, layoutParams2);
                // Slot 2 starts one slot width left of its resting place; MSG_SHOW_FEED2 animates
                // translationX back to 0.
                iv_feed2.setX(-bannerWidth / 3);
            } else if (mFeedGroup.get(1).nrAd instanceof NativeUnifiedADData) {
                mFeedGroup.get(1).nativeAdContainer = new NativeAdContainer(activity);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                iv_feed2 = new ImageView(activity);
                iv_feed2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                mFeedGroup.get(1).nativeAdContainer.addView(iv_feed2, layoutParams3);
                feedHolder2.addView(mFeedGroup.get(1).nativeAdContainer, layoutParams2);
                mFeedGroup.get(1).nativeAdContainer.setX(-bannerWidth / 3);
            } else if (mFeedGroup.get(1).nrAd instanceof KsNativeAd) {
                iv_feed2 = new ImageView(activity);
                iv_feed2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder2.addView(iv_feed2, layoutParams2);
                iv_feed2.setX(-bannerWidth / 3);
            } else if (mFeedGroup.get(1).nrAd instanceof TTNativeAd) {
                iv_feed2 = new ImageView(activity);
                iv_feed2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder2.addView(iv_feed2, layoutParams2);
                iv_feed2.setX(-bannerWidth / 3);
            }

            if (feedHolder3 == null) {
                feedHolder3 = new RelativeLayout(activity);
                feedHolder3.setId(R.id.rl_feed3);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(bannerWidth / AD_COUNT, bannerHeight);
                layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed2);
                layoutParams4.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
                bannerContainer.addView(feedHolder3, layoutParams4);
            } else {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) feedHolder3.getLayoutParams();
                layoutParams4.width = bannerWidth / 3;
                layoutParams4.height = bannerHeight;
                layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed2);
                layoutParams4.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
            }
            if (mFeedGroup.get(2).nrAd instanceof NativeResponse) {
                iv_feed3 = new ImageView(activity);
                iv_feed3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder3.addView(iv_feed3, layoutParams2);
                // Slot 3 starts two slot widths left of its resting place.
                iv_feed3.setX(-bannerWidth * 2 / 3);
            } else if (mFeedGroup.get(2).nrAd instanceof NativeUnifiedADData) {
                mFeedGroup.get(2).nativeAdContainer = new NativeAdContainer(activity);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                iv_feed3 = new ImageView(activity);
                iv_feed3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                mFeedGroup.get(2).nativeAdContainer.addView(iv_feed3, layoutParams3);
                feedHolder3.addView(mFeedGroup.get(2).nativeAdContainer, layoutParams2);
                mFeedGroup.get(2).nativeAdContainer.setX(-bannerWidth * 2 / 3);
            } else if (mFeedGroup.get(2).nrAd instanceof KsNativeAd) {
                iv_feed3 = new ImageView(activity);
                iv_feed3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder3.addView(iv_feed3, layoutParams2);
                iv_feed3.setX(-bannerWidth * 2 / 3);
            } else if (mFeedGroup.get(2).nrAd instanceof TTNativeAd) {
                iv_feed3 = new ImageView(activity);
                iv_feed3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
                feedHolder3.addView(iv_feed3, layoutParams2);
                iv_feed3.setX(-bannerWidth * 2 / 3);
            }

            // Glide fills each ImageView with a centre-cropped image, and registration follows, so
            // each SDK tracks exposure and clicks on the view it is bound to.
            RequestOptions options = new RequestOptions().centerCrop();
            Glide.with(activity).load(mFeedGroup.get(0).imageUrl).apply(options).into(iv_feed1);

            if (mFeedGroup.get(0).nrAd instanceof NativeResponse) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iv_feed1);
                setBdEventListener((NativeResponse) mFeedGroup.get(0).nrAd, clickableViews);
            } else if (mFeedGroup.get(0).nrAd instanceof NativeUnifiedADData) {
                setGdtAdEventListener(mFeedGroup.get(0).nativeAdContainer, (NativeUnifiedADData) mFeedGroup.get(0).nrAd, iv_feed1);
            } else if (mFeedGroup.get(0).nrAd instanceof KsNativeAd) {
                // KS registers the whole slot container rather than the ImageView.
                setKsAdEventListener(feedHolder1, (KsNativeAd) mFeedGroup.get(0).nrAd);
            } else if (mFeedGroup.get(0).nrAd instanceof TTNativeAd) {

                // CSJ registration takes a download view; a 1 x 1 View is added to feedHolder1 for
                // it.
                View adDownLoadView = new View(activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                feedHolder1.addView(adDownLoadView, lp);

                setCsjAdEventListener(feedHolder1, (TTNativeAd) mFeedGroup.get(0).nrAd, iv_feed1, adDownLoadView);
            }

            Glide.with(activity).load(mFeedGroup.get(1).imageUrl).apply(options).into(iv_feed2);

            if (mFeedGroup.get(1).nrAd instanceof NativeResponse) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iv_feed2);
                setBdEventListener((NativeResponse) mFeedGroup.get(1).nrAd, clickableViews);
            } else if (mFeedGroup.get(1).nrAd instanceof NativeUnifiedADData) {
                setGdtAdEventListener(mFeedGroup.get(1).nativeAdContainer, (NativeUnifiedADData) mFeedGroup.get(1).nrAd, iv_feed2);
            } else if (mFeedGroup.get(1).nrAd instanceof KsNativeAd) {
                setKsAdEventListener(feedHolder2, (KsNativeAd) mFeedGroup.get(1).nrAd);
            } else if (mFeedGroup.get(1).nrAd instanceof TTNativeAd) {

                View adDownLoadView = new View(activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                feedHolder1.addView(adDownLoadView, lp);

                setCsjAdEventListener(feedHolder2, (TTNativeAd) mFeedGroup.get(1).nrAd, iv_feed2, adDownLoadView);
            }

            Glide.with(activity).load(mFeedGroup.get(2).imageUrl).apply(options).into(iv_feed3);

            if (mFeedGroup.get(2).nrAd instanceof NativeResponse) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iv_feed3);
                setBdEventListener((NativeResponse) mFeedGroup.get(2).nrAd, clickableViews);
            } else if (mFeedGroup.get(2).nrAd instanceof NativeUnifiedADData) {
                setGdtAdEventListener(mFeedGroup.get(2).nativeAdContainer, (NativeUnifiedADData) mFeedGroup.get(2).nrAd, iv_feed3);
            } else if (mFeedGroup.get(2).nrAd instanceof KsNativeAd) {
                setKsAdEventListener(feedHolder3, (KsNativeAd) mFeedGroup.get(2).nrAd);
            } else if (mFeedGroup.get(2).nrAd instanceof TTNativeAd) {

                View adDownLoadView = new View(activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                feedHolder1.addView(adDownLoadView, lp);

                setCsjAdEventListener(feedHolder3, (TTNativeAd) mFeedGroup.get(2).nrAd, iv_feed3, adDownLoadView);
            }

            LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew display--->bannerContainer.setAlpha(1) and setVISIBLE!");
            // Alpha back to 1 makes the container visible for the first time this round, since
            // show and showNextFeed had set it to 0.
            bannerContainer.setAlpha(1);
            setVisibility(bannerContainer, View.VISIBLE);

            // The container drops in from one of its own heights above over 800 ms; the butterfly
            // step is timed to its end and slot 2 starts 200 ms later.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
            bannerContainer.startAnimation(translateAnimation);

            mainHandler.sendEmptyMessageDelayed(MSG_BUTTERFLY_SETUP, DURATION_DISPLAY_BANNER);
            mainHandler.sendEmptyMessageDelayed(MSG_SHOW_FEED2, DURATION_DISPLAY_BANNER + 200);

            // Show statistics follow each entry's bannerIndex, so a position filled with another
            // slot's extra image reports under that slot, and a slot without an ad sends nothing.
            // Any ad that is not NativeResponse, GDT or KS is labelled csj.
            boolean feed1 = false;
            boolean feed2 = false;
            boolean feed3 = false;

            // 1: baidu, 3: gdt, 6: ks, 2: csj
            int feed1Adtype = 0;
            int feed2Adtype = 0;
            int feed3Adtype = 0;
            for (FeedObject feedObj : mFeedGroup) {
                if (feedObj.bannerIndex == 1) {
                    feed1 = true;
                    feed1Adtype = feedObj.nrAd instanceof NativeResponse ? 1 : (feedObj.nrAd instanceof NativeUnifiedADData ? 3 : (feedObj.nrAd instanceof KsNativeAd ? 6 : 2));
                } else if (feedObj.bannerIndex == 2) {
                    feed2 = true;
                    feed2Adtype = feedObj.nrAd instanceof NativeResponse ? 1 : (feedObj.nrAd instanceof NativeUnifiedADData ? 3 : (feedObj.nrAd instanceof KsNativeAd ? 6 : 2));
                } else if (feedObj.bannerIndex == 3) {
                    feed3 = true;
                    feed3Adtype = feedObj.nrAd instanceof NativeResponse ? 1 : (feedObj.nrAd instanceof NativeUnifiedADData ? 3 : (feedObj.nrAd instanceof KsNativeAd ? 6 : 2));
                }
            }

            if (feed1) {
                statisticsBaidu("ad_show", "left", feed1Adtype == 1 ? "baidu" :
                        (feed1Adtype == 3 ? "gdt" :
                                (feed1Adtype == 6 ? "ks" : "csj")));
            }
            if (feed2) {
                statisticsBaidu("ad_show", "middle", feed2Adtype == 1 ? "baidu" :
                        (feed2Adtype == 3 ? "gdt" :
                                (feed2Adtype == 6 ? "ks" : "csj")));
            }
            if (feed3) {
                statisticsBaidu("ad_show", "right", feed3Adtype == 1 ? "baidu" :
                        (feed3Adtype == 3 ? "gdt" :
                                (feed3Adtype == 6 ? "ks" : "csj")));
            }

            // Refresh is armed after a successful display, or when the first image fails to load;
            // failed requests go through dealFailure and message 3008 instead.
            setRefreshTask();

            if (isWaterfall()) {
                resetWaterfall();
            }
        } else {
            stopShow();
        }
    }

    /**
     * At most one refresh is pending; each successful display, or failed first image, restarts
     * the cotime countdown.
     */
    private void setRefreshTask() {
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew setRefreshTask--->");
        if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        }

        mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);
    }

    //baidu ad start

    private void loadBDFeedAd(BaiduNativeManager bdNativeManager, final String orderIndex, final int bannerIndex, final int subIndex) {

        // Requests feed ads through the given manager with fixed extras and download-confirm
        // policy on every request. No timeout is posted, so the chain moves only when one of the
        // load callbacks fires. Loaded ads go to the list of bannerIndex and the chain goes to the
        // next slot; a failure or no-ad first tries the next configuration of the same slot.
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).addExtra("sex", "0").addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                .addExtra("page_title", "测试书名").addExtra("page_content_id", "10930484090").addExtra("page_content_category", "一级分类/二级分类").addExtra("page_content_label", "标签1/标签2/标签3").build();
        bdNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onNativeLoad--->size:" + (responses == null ? null : responses.size()));
                if (checkContinueShow()) {
                    try {
                        if (LogUtil.LOG_DEBUG) {
                            Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onNativeLoad--->size:" + (responses == null ? null : responses.size()), true, 0);
                        }
                        Norvomex.statisticsBaidu("tpNativeAd_bd", "onNativeLoad");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype,1|type,2|result,1|pos," + bagtype, "");
                        // An empty response still marks the slot as succeeded; showNextFeed then
                        // finds that slot's index at the end of its list and restarts the chain
                        // from slot 1.
                        if (responses != null && responses.size() != 0) {
                            if (bannerIndex == 1) {
                                nrAdList1.addAll(responses);
                            } else if (bannerIndex == 2) {
                                nrAdList2.addAll(responses);
                            } else if (bannerIndex == 3) {
                                nrAdList3.addAll(responses);
                            }
                        }
                        // Success always moves on to the next slot rather than to more
                        // configurations of this one: slot 1 leads to initFeed(2, 0), slot 2 to
                        // initFeed(3, 0), slot 3 to showNextFeed.
                        if (bannerIndex == 1) {
                            feedRequestSucc1 = true;
                            initFeed(2, 0);
                        } else if (bannerIndex == 2) {
                            feedRequestSucc2 = true;
                            initFeed(3, 0);
                        } else if (bannerIndex == 3) {
                            feedRequestSucc3 = true;
                            showNextFeed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stopShow();
                }
            }

            // Both failure callbacks route like dealFailResult. checkContinueShow is not called
            // here; initFeed checks it before any new request starts.
            @Override
            public void onNativeFail(int errorCode, String message, NativeResponse ad) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onLoadFail--->onLoadFail reason:" + message + "errorCode:" + errorCode);
                if (LogUtil.LOG_DEBUG) {
                    Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onLoadFail--->" + "reason:" + message + "errorCode:" + errorCode, true, 0);
                }
                Norvomex.statisticsBaidu("tpNativeAd_bd", "onLoadFail");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,1|type,2|result,2|pos," + bagtype, "");
                if (bannerIndex == 1) {
                    feedRequestSucc1 = false;
                    if (mLeftFeedList.size() > subIndex + 1) {
                        initFeed(1, subIndex + 1);
                    } else {
                        initFeed(2, 0);
                    }
                } else if (bannerIndex == 2) {
                    feedRequestSucc2 = false;
                    if (mCenterFeedList.size() > subIndex + 1) {
                        initFeed(2, subIndex + 1);
                    } else {
                        initFeed(3, 0);
                    }
                } else if (bannerIndex == 3) {
                    feedRequestSucc3 = false;
                    if (mRightFeedList.size() > subIndex + 1) {
                        initFeed(3, subIndex + 1);
                    } else {
                        showNextFeed();
                    }
                }
            }

            @Override
            public void onNoAd(int errorCode, String message, NativeResponse ad) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onNoAd--->onLoadFail reason:" + message + "errorCode:" + errorCode);
                if (LogUtil.LOG_DEBUG) {
                    Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onLoadFail--->" + "reason:" + message + "errorCode:" + errorCode, true, 0);
                }
                Norvomex.statisticsBaidu("tpNativeAd_bd", "onLoadFail");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,1|type,2|result,2|pos," + bagtype, "");
                if (bannerIndex == 1) {
                    feedRequestSucc1 = false;
                    if (mLeftFeedList.size() > subIndex + 1) {
                        initFeed(1, subIndex + 1);
                    } else {
                        initFeed(2, 0);
                    }
                } else if (bannerIndex == 2) {
                    feedRequestSucc2 = false;
                    if (mCenterFeedList.size() > subIndex + 1) {
                        initFeed(2, subIndex + 1);
                    } else {
                        initFeed(3, 0);
                    }
                } else if (bannerIndex == 3) {
                    feedRequestSucc3 = false;
                    if (mRightFeedList.size() > subIndex + 1) {
                        initFeed(3, subIndex + 1);
                    } else {
                        showNextFeed();
                    }
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onVideoDownloadSuccess--->");
                Norvomex.statisticsBaidu("tpNativeAd_bd", "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onVideoDownloadFailed--->");
                Norvomex.statisticsBaidu("tpNativeAd_bd", "onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onLpClosed--->");
                Norvomex.statisticsBaidu("tpNativeAd_bd", "onLpClosed");
            }
        });

        // Event 279 is sent right after the request is issued, before any callback arrives.
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,1|type,2|pos," + bagtype, "");
    }

    /**
     * Makes the child with viewId inside v call the ad's unionLogoClick. v must contain that id;
     * otherwise findViewById returns null and setOnClickListener throws.
     */
    private void setUnionLogoClick(View v, int viewId, final NativeResponse ad) {
        v.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.unionLogoClick();
            }
        });
    }

    /**
     * True only when the version, publisher, privacy link and permission link of the ad are all
     * non-empty.
     */
    private boolean isDownloadAd(NativeResponse ad) {
        return !TextUtils.isEmpty(ad.getAppVersion()) && !TextUtils.isEmpty(ad.getPublisher())
                && !TextUtils.isEmpty(ad.getAppPrivacyLink()) && !TextUtils.isEmpty(ad.getAppPermissionLink());
    }

    //baidu ad end

    private String getModuleName() {
        // Maps bagtype to the module name sent as ad_from; an unlisted value gives the number
        // itself, so 7 gives "7".
        if (bagtype == 1) {
            return "dance";
        } else if (bagtype == 2) {
            return "go_where";
        } else if (bagtype == 4) {
            return "magic_box";
        } else if (bagtype == 5) {
            return "study";
        } else if (bagtype == 11) {
            return "play_box";
        } else if (bagtype == 12) {
            return "music";
        } else if (bagtype == 12345) {
            return "rest";
        } else if (bagtype == 17) {
            return "funny";
        } else {
            return String.valueOf(bagtype);
        }
    }

    /**
     * Fills the shared map with three keys, each prefixed by type. Example: type "ad_show",
     * positon "left", adName "gdt" and bagtype 1 give ad_channelid ad_show_gdt, ad_positon
     * ad_show_left and ad_from ad_show_dance.
     */
    private void statisticsBaidu(String type, String positon, String adName) {
        if (bdstaticMap == null) {
            bdstaticMap = new HashMap<>();
        }
        bdstaticMap.clear();
        bdstaticMap.put("ad_channelid", type + "_" + adName);
        bdstaticMap.put("ad_positon", type + "_" + positon);
        bdstaticMap.put("ad_from", type + "_" + getModuleName());
        Norvomex.statisticsBaidu("feed_ad", type, bdstaticMap);
    }

    /**
     * Starts the request for configuration subIndex of slot bannerIndex (1 to 3). Every slot 1
     * request opens a new round: all three success flags are cleared and each index points at its
     * list's last ad, so ads appended this round are read first. An out-of-range subIndex throws
     * inside the try, is printed, and starts no request; a bannerIndex outside 1 to 3 does
     * nothing.
     */
    private void initFeed(int bannerIndex, int subIndex) {
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew initFeed bannerIndex:" + bannerIndex + ",subIndex:" + subIndex);
        if (checkContinueShow()) {
            try {
                if (bannerIndex == 1) {
                    FeedConfig feedInfo = mLeftFeedList.get(subIndex);

                    if (feedInfo != null) {
                        bannerPosIndex1 = feedInfo.orderIndex;

                        bannerAppID = feedInfo.appId;
                        bannerPosID = feedInfo.codeId;
                        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew initFeed1 bannerAppID:" + bannerAppID + ",bannerPosID:" + bannerPosID);
                        feedRequestSucc1 = false;
                        feedRequestSucc2 = false;
                        feedRequestSucc3 = false;
                        // Example: nrAdList1 holds 3 ads, so the index becomes 2; this round
                        // appends 3 more and showNextFeed's increment reads position 3, the first
                        // new ad.
                        currentFeedIndex1 = nrAdList1 == null ? -1 : nrAdList1.size() - 1;
                        currentFeedIndex2 = nrAdList2 == null ? -1 : nrAdList2.size() - 1;
                        currentFeedIndex3 = nrAdList3 == null ? -1 : nrAdList3.size() - 1;

                        // Empties the GDT list that the FeedObject constructor adds to, before
                        // this round creates new FeedObjects.
                        BannerConst.clearNativeUnifiedADDataList();

                        // The code id passed here is used by init only for an adtype 1
                        // configuration whose own codeId is empty.
                        feedInfo.init("7369129", "left", 1, subIndex);
                    }
                } else if (bannerIndex == 2) {
                    FeedConfig feedInfo = mCenterFeedList.get(subIndex);
                    if (feedInfo != null) {
                        bannerPosIndex2 = feedInfo.orderIndex;
                        bannerAppID2 = feedInfo.appId;
                        bannerPosID2 = feedInfo.codeId;
                        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew initFeed2 bannerAppID2:" + bannerAppID2 + ",bannerPosID2:" + bannerPosID2);
                        feedInfo.init("7372228", "middle", 2, subIndex);
                    }
                } else if (bannerIndex == 3) {
                    FeedConfig feedInfo = mRightFeedList.get(subIndex);
                    if (feedInfo != null) {
                        bannerPosIndex3 = feedInfo.orderIndex;
                        bannerAppID3 = feedInfo.appId;
                        bannerPosID3 = feedInfo.codeId;
                        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew initFeed3 bannerAppID3:" + bannerAppID3 + ",bannerPosID3:" + bannerPosID3);
                        feedInfo.init("7372229", "right", 3, subIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stopShow();
        }
    }

    /**
     * Failure routing shared by the CSJ, KS and GDT callbacks: the next configuration of the same
     * slot if there is one, else the first configuration of the next slot, and past slot 3,
     * showNextFeed with whatever loaded. Example: a slot 3 chain of size 1 failing at subIndex 0
     * goes straight to showNextFeed.
     */
    private void dealFailResult(FeedConfig feedInfo) {
        if (feedInfo.locationIndex == 1) {
            feedRequestSucc1 = false;
            if (mLeftFeedList.size() > feedInfo.subIndex + 1) {
                initFeed(1, feedInfo.subIndex + 1);
            } else {
                initFeed(2, 0);
            }
        } else if (feedInfo.locationIndex == 2) {
            feedRequestSucc2 = false;
            if (mCenterFeedList.size() > feedInfo.subIndex + 1) {
                initFeed(2, feedInfo.subIndex + 1);
            } else {
                initFeed(3, 0);
            }
        } else if (feedInfo.locationIndex == 3) {
            feedRequestSucc3 = false;
            if (mRightFeedList.size() > feedInfo.subIndex + 1) {
                initFeed(3, feedInfo.subIndex + 1);
            } else {
                showNextFeed();
            }
        }
    }

    /**
     * Destroys the previous data passed in, if any, then asks the manager for AD_COUNT ads;
     * results arrive in FeedConfig's onADLoaded or onNoAD. Event 279 is sent only when a manager
     * exists.
     */
    private void loadGdtFeedAd(NativeUnifiedADData ad1, NativeUnifiedAD mAdManager) {
        if (ad1 != null) {
            ad1.destroy();
        }
        if (mAdManager != null) {
            mAdManager.loadData(AD_COUNT);
            StatisticsUpdateManager.statEventNew("279", "e", "adtype,2|type,2|pos," + bagtype, "");
        }
    }

    /**
     * Logs the fields of a GDT ad by pattern; pattern 3 reads three list entries and throws if the
     * list holds fewer.
     */
    private void renderGdtFeedAdUi(NativeUnifiedADData d) {
        switch (d.getAdPatternType()) {
            case 1:
            case 2:
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->ad.getTitle: " + d.getTitle());
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->ad.getDesc: " + d.getDesc());
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->ad.getIconUrl: " + d.getIconUrl());
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->ad.getImgUrl: " + d.getImgUrl());
                break;
            case 3:
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_3IMAGE--->ad.getTitle: " + d.getTitle());
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_3IMAGE--->ad.getDesc: " + d.getDesc());
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_3IMAGE--->pictureUrl1: " + d.getImgList().get(0));
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_3IMAGE--->pictureUrl2: " + d.getImgList().get(1));
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_3IMAGE--->pictureUrl3: " + d.getImgList().get(2));
                break;
            case 4:
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_1IMAGE_2TEXT--->ad.getTitle: " + d.getTitle());
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_1IMAGE_2TEXT--->ad.getDesc: " + d.getDesc());
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew renderGdtFeedAdUi NATIVE_1IMAGE_2TEXT--->pictureUrl: " + d.getImgUrl());
                break;
        }
    }

    /**
     * Binds the GDT ad to its NativeAdContainer with the ImageView as the only click view, passing
     * zero-size layout params to bindAdToView. A counted click may hide the banner when
     * clkHideEnabled, then calls checkBannerClkIndex; lastClickTick is shared by all GDT ads of
     * this instance.
     */
    private void setGdtAdEventListener(NativeAdContainer contaniner, final NativeUnifiedADData ad, View view) {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(view);

        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(0, 0);
        ad.bindAdToView(activity, contaniner, layoutParams3, clickableViews);
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADExposed--->");
                Norvomex.statisticsBaidu("tpNativeAd_gdt", "onADExposed");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype,2|type,2|pos," + bagtype, "");
            }

            @Override
            public void onADClicked() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADClicked---> clickUrl: " + ad.getExtraInfo().get("clickUrl"));
                if (System.currentTimeMillis() - lastClickTick > 1000L) {
                    lastClickTick = System.currentTimeMillis();
                    Norvomex.statisticsBaidu("tpNativeAd_gdt", "onADClicked");
                    StatisticsUpdateManager.statEventNew("281", "c", "adtype,2|type,2|pos," + bagtype, "");
                    if (clkHideEnabled) {
                        stopShow();
                    }
                    checkBannerClkIndex();
                }
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADStatusChanged--->");
                Norvomex.statisticsBaidu("tpNativeAd_gdt", "onADStatusChanged");
            }

            @Override
            public void onADError(AdError error) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADError--->onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                Norvomex.statisticsBaidu("tpNativeAd_gdt", "onADError");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,2|type,2|result,5|pos," + bagtype, "");
            }
        });
    }

    //ks

    private void loadKSNativeAd(FeedConfig feedConfig) {
        // Requests AD_COUNT KS ads for the configuration's numeric code id; setAdNum overrides the
        // 1 given to the builder. A codeId that is not a decimal long makes parseLong throw before
        // any request; initFeed catches it, and the KS timeout already posted by init moves the
        // chain on after 5000 ms.
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew loadKSNativeAd--->codeId:" + feedConfig.codeId + ",orderIndex:" + feedConfig.orderIndex + ",locationDesc:" + feedConfig.locationDesc + ",locationIndex:" + feedConfig.locationIndex + ",subIndex:" + feedConfig.subIndex);
        KsScene scene = new KsScene.Builder(Long.parseLong(feedConfig.codeId))
                .adNum(1)
                .build();

        scene.setAdNum(AD_COUNT);

        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onError--->error code: " + code + ", error msg: " + msg);
                if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
                }
                if (LogUtil.LOG_DEBUG) {
                    Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew KS onError--->error code: " + code + ", error msg: " + msg, true, 0);
                }
                Norvomex.statisticsBaidu("tpNativeAd_ks", "onError");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,2|result,2|pos," + bagtype, "");
                // A callback arriving after its timeout finds dropFlag set, clears it and returns,
                // because the timeout path has already advanced the chain.
                if (feedConfig.dropFlag) {
                    feedConfig.dropFlag = false;
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onError drop--->");
                    Norvomex.statisticsBaidu("tpNativeAd_ks", "onError_drop");
                    return;
                }
                dealFailResult(feedConfig);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onNativeAdLoad--->ads.size: " + (ads == null ? 0 : ads.size()));
                if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
                }
                // checkContinueShow is checked only on success; a failed KS load goes through
                // dealFailResult, whose initFeed performs the check.
                if (checkContinueShow()) {
                    try {
                        if (LogUtil.LOG_DEBUG) {
                            Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew KS onNativeAdLoad--->size:" + (ads == null ? 0 : ads.size()), true, 0);
                        }
                        Norvomex.statisticsBaidu("tpNativeAd_ks", "onNativeAdLoad");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,2|result,1|pos," + bagtype, "");
                        if (feedConfig.dropFlag) {
                            feedConfig.dropFlag = false;
                            LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onNativeAdLoad drop--->");
                            Norvomex.statisticsBaidu("tpNativeAd_ks", "onNativeAdLoad_drop");
                            return;
                        }
                        if (ads != null && ads.size() != 0) {
                            if (feedConfig.locationIndex == 1) {
                                nrAdList1.addAll(ads);
                            } else if (feedConfig.locationIndex == 2) {
                                nrAdList2.addAll(ads);
                            } else if (feedConfig.locationIndex == 3) {
                                nrAdList3.addAll(ads);
                            }
                        }
                        if (feedConfig.locationIndex == 1) {
                            feedRequestSucc1 = true;
                            initFeed(2, 0);
                        } else if (feedConfig.locationIndex == 2) {
                            feedRequestSucc2 = true;
                            initFeed(3, 0);
                        } else if (feedConfig.locationIndex == 3) {
                            feedRequestSucc3 = true;
                            showNextFeed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stopShow();
                }
            }
        });
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,4|type,2|pos," + bagtype, "");
    }

    private void hideDownloadInfo(View view) {
    }

    /**
     * The whole slot container is both the registered view and the only clickable view, so a tap
     * anywhere in the slot reaches the SDK.
     */
    private void setKsAdEventListener(ViewGroup contaniner, final KsNativeAd ad) {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(contaniner);

        ad.registerViewForInteraction(contaniner, clickableViews, new KsNativeAd.AdInteractionListener() {

            @Override
            public void onAdShow(KsNativeAd ad) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onAdShow--->" + (ad == null ? "null error!" : ("广告" + ad.getAppName() + "展示")));
                Norvomex.statisticsBaidu("tpNativeAd_ks", "onAdShow");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype,4|type,2|pos," + bagtype, "");
            }

            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onAdClicked--->" + (ad == null ? "null error!" : ("广告" + ad.getAppName() + "被点击")));
                Norvomex.statisticsBaidu("tpNativeAd_ks", "onAdClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,4|type,2|pos," + bagtype, "");
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener positiveListener) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS handleDownloadDialog--->");
                Norvomex.statisticsBaidu("tpNativeAd_ks", "handleDownloadDialog");
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onDownloadTipsDialogShow--->");
                Norvomex.statisticsBaidu("tpNativeAd_ks", "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onDownloadTipsDialogDismiss--->");
                Norvomex.statisticsBaidu("tpNativeAd_ks", "onDownloadTipsDialogDismiss");
            }
        });
        // interaction type 1: app download
        if (ad.getInteractionType() == 1) {
            ad.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onIdle--->");
                }

                @Override
                public void onDownloadStarted() {
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onDownloadStarted--->");
                    Norvomex.statisticsBaidu("tpNativeAd_ks", "onDownloadStarted");
                }

                @Override
                public void onProgressUpdate(int percent) {
                }

                @Override
                public void onDownloadFinished() {
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onDownloadFinished--->立即安装");
                    Norvomex.statisticsBaidu("tpNativeAd_ks", "onDownloadFinished");
                }

                @Override
                public void onDownloadFailed() {
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onDownloadFailed--->");
                    Norvomex.statisticsBaidu("tpNativeAd_ks", "onDownloadFailed");
                }

                @Override
                public void onInstalled() {
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew KS onInstalled--->立即打开");
                    Norvomex.statisticsBaidu("tpNativeAd_ks", "onInstalled");
                }
            });
        }
    }

    //ks end

    private void loadToutiaoBannerAd(final FeedConfig feedConfig) {
        // Requests AD_COUNT CSJ ads with mTTAdNative, which FeedConfig.init must have created
        // first. On success the flag is set and the next request starts right away, without
        // waiting for the renders, so showNextFeed may find fewer ads in the list than were
        // returned, or none.
        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew loadToutiaoBannerAd--->codeId : " + feedConfig.codeId);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(feedConfig.codeId)
                .setImageAcceptedSize(600, 257)
                .supportRenderControl()
                .setExpressViewAcceptedSize(350, 300)
                .setNativeAdType(5)
                .setAdCount(AD_COUNT)
                .build();

        // 加载广告 结果在回调中
        feedConfig.mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onError--->load error : " + i + ", " + s);
                if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
                }
                if (LogUtil.LOG_DEBUG) {
                    Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onError--->error code: " + i + ", error msg: " + s, true, 0);
                }
                Norvomex.statisticsBaidu("tpNativeAd_csj", "onLoadFail");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,2|result,2|pos," + bagtype, "");
                if (feedConfig.dropFlag) {
                    feedConfig.dropFlag = false;
                    LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onError drop--->");
                    Norvomex.statisticsBaidu("tpNativeAd_csj", "onLoadFail_drop");
                    return;
                }
                dealFailResult(feedConfig);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onNativeAdLoad--->");
                if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
                }
                if (checkContinueShow()) {
                    try {
                        if (LogUtil.LOG_DEBUG) {
                            Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onADLoaded--->size:" + (list == null ? 0 : list.size()), true, 0);
                        }
                        Norvomex.statisticsBaidu("tpNativeAd_csj", "onNativeLoad");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,2|result,1|pos," + bagtype, "");
                        if (feedConfig.dropFlag) {
                            feedConfig.dropFlag = false;
                            LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onNativeAdLoad drop--->");
                            Norvomex.statisticsBaidu("tpNativeAd_csj", "onNativeLoad_drop");
                            return;
                        }
                        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onNativeAdLoad--->ads.size: " + (list == null ? 0 : list.size()));
                        if (list != null && list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                final TTNativeAd ad = list.get(i);
                                if (ad != null) {
                                    // ads are queued only once rendered
                                    ad.setExpressRenderListener(new TTNativeAd.ExpressRenderListener() {
                                        @Override
                                        public void onRenderSuccess(View view, float v, float v1, boolean b) {
                                            if (feedConfig.locationIndex == 1) {
                                                nrAdList1.add(ad);
                                            } else if (feedConfig.locationIndex == 2) {
                                                nrAdList2.add(ad);
                                            } else if (feedConfig.locationIndex == 3) {
                                                nrAdList3.add(ad);
                                            }
                                        }
                                    });
                                    ad.render();
                                }
                            }
                        }
                        if (feedConfig.locationIndex == 1) {
                            feedRequestSucc1 = true;
                            initFeed(2, 0);
                        } else if (feedConfig.locationIndex == 2) {
                            feedRequestSucc2 = true;
                            initFeed(3, 0);
                        } else if (feedConfig.locationIndex == 3) {
                            feedRequestSucc3 = true;
                            showNextFeed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stopShow();
                }
            }
        });
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,3|type,2|pos," + bagtype, "");
    }

    /**
     * Passes the ImageView list as both the clickable and the creative views, an empty raw
     * ArrayList as the third list, and the 1 x 1 view that display added as the download view.
     */
    private void setCsjAdEventListener(ViewGroup contaniner, final TTNativeAd ad, View view, View adDownLoadView) {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(view);
        ad.registerViewForInteraction(contaniner, clickableViews, clickableViews, new ArrayList(), adDownLoadView, new TTNativeAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {//广告被点击
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onAdClicked--->" + (ad == null ? "null" : ("广告" + ad.getTitle() + "被点击")));
                Norvomex.statisticsBaidu("tpNativeAd_csj", "onAdClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,3|type,2|pos," + bagtype, "");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onAdCreativeClick--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "被创意按钮被点击"));
                Norvomex.statisticsBaidu("tpNativeAd_csj", "onAdCreativeClick");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {//广告展示
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew CSJ onAdShow--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "展示"));
                Norvomex.statisticsBaidu("tpNativeAd_csj", "onAdShow");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype,3|type,2|pos," + bagtype, "");
            }
        });
    }

    /**
     * One entry of a slot's fallback chain, holding its SDK ids and, once init has run, the SDK
     * loader objects reused by later requests. init records the slot and the chain position it
     * serves, and the callbacks and the timeout path use them to route the next request. It is
     * also the GDT load listener.
     */
    private class FeedConfig implements NativeADUnifiedListener {
        /**
         * Chooses the SDK in init; a value outside init's four codes starts no request and posts
         * no timeout.
         */
        public int adtype;
        public String appId;
        public String codeId;
        public String orderIndex;

        /**
         * Set by init: the slot label used in statistics, the slot number 1 to 3, and this entry's
         * position in that slot's chain.
         */
        private String locationDesc = "";
        private int locationIndex = -1;
        private int subIndex;
        /**
         * Set by the timeout handler so this configuration's late SDK callback is discarded once,
         * clearing the flag; init resets it for each new request.
         */
        public boolean dropFlag;

        /**
         * Loader objects created on the first init and reused afterwards; clearFeedList releases
         * the NativeResponse manager and the GDT data.
         */
        public BaiduNativeManager mBaiduNativeManager;

        private NativeUnifiedAD mAdManager;
        private NativeUnifiedADData mAdData;

        private TTAdNative mTTAdNative;

        public FeedConfig(int adtype, String appId, String codeId, String orderIndex) {
            this.adtype = adtype;
            this.appId = appId;
            this.codeId = codeId;
            this.orderIndex = orderIndex;
            this.dropFlag = false;
        }

        // adtype 1: baidu, 2: csj, 6: ks, 3: gdt
        public void init(String defaultCodeId, String locationDesc, int locationIndex, int subIndex) {
            // Records slot and position, then starts one request through the SDK chosen by adtype.
            // CSJ, KS and GDT first replace any pending timeout of their type with one carrying
            // this configuration, due in 5000 ms. Loaders are created only on the first call, so a
            // codeId changed afterwards is not picked up by the adtype 1 or GDT manager.
            this.locationDesc = locationDesc;
            this.locationIndex = locationIndex;
            this.subIndex = subIndex;
            this.dropFlag = false;
            if (adtype == 1) {
                Utils.initBaiduMobAdSdk();
                if (mBaiduNativeManager == null) {
                    mBaiduNativeManager = new BaiduNativeManager(activity, TextUtils.isEmpty(codeId) ? defaultCodeId : codeId);
                }
                mBaiduNativeManager.setAppSid(TextUtils.isEmpty(appId) ? "YOUR_BAIDU_APP_ID" : appId);
                loadBDFeedAd(mBaiduNativeManager, orderIndex, locationIndex, subIndex);
            } else if (adtype == 2) {
                Utils.initToutiaoMobAdSdk();
                // 可以用一个变量管理创建mTTAdNative，创建一个TTAdNative 对象
                if (mTTAdNative == null) {
                    mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                }
                if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
                }
                // message.obj carries this configuration, so the timeout handler knows which chain
                // position to skip.
                Message message = new Message();
                message.what = MSG_CSJ_FEED_TIMEOUT;
                message.obj = this;
                mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
                loadToutiaoBannerAd(FeedConfig.this);
            } else if (adtype == 6) {
                Utils.initKsSDK(activity, appId);
                if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
                }
                Message message = new Message();
                message.what = MSG_KS_FEED_TIMEOUT;
                message.obj = FeedConfig.this;
                mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
                loadKSNativeAd(FeedConfig.this);
            } else if (adtype == 3) {
                Utils.initGdtMobAdSdk();
                if (mAdManager == null) {
                    // A fixed code id is used when codeId is empty.
                    mAdManager = new NativeUnifiedAD(activity, TextUtils.isEmpty(codeId) ? "5081860318365240" : codeId, this);
                    //API提供类全名，为包含包名的类名。
                    mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
                }
                // In init, only the GDT branch sends an ad_request event.
                statisticsBaidu("ad_request", locationDesc, "gdt");
                if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
                }
                Message message = new Message();
                message.what = MSG_GDT_FEED_TIMEOUT;
                message.obj = FeedConfig.this;
                mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
                // mAdData is passed so that any previous data is destroyed before the new load.
                loadGdtFeedAd(mAdData, mAdManager);
            }
        }

        /**
         * GDT failure for this configuration: clears the GDT timeout, and unless a timeout has
         * already dropped the request, routes through dealFailResult.
         */
        @Override
        public void onNoAD(AdError error) {
            LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onNoAD--->error code: " + error.getErrorCode() + ", error msg: " + error.getErrorMsg());
            if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
                mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
            }
            if (LogUtil.LOG_DEBUG) {
                Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onNoAD--->error code: " + error.getErrorCode() + ", error msg: " + error.getErrorMsg(), true, 0);
            }
            Norvomex.statisticsBaidu("tpNative_gdt", "onLoadFail");
            StatisticsUpdateManager.statEventNew("280", "r", "adtype,2|type,2|result,2|pos," + bagtype, "");
            if (dropFlag) {
                dropFlag = false;
                LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew GDT onNoAD drop--->");
                Norvomex.statisticsBaidu("tpNative_gdt", "onLoadFail_drop");
                return;
            }
            dealFailResult(FeedConfig.this);
        }

        /**
         * Loaded GDT data are appended to this configuration's slot and the chain moves on like
         * the other SDKs' success paths; a late result of a dropped request is discarded without
         * storing the ads.
         */
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew onADLoaded--->ads.size: " + (ads == null ? 0 : ads.size()));
            if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
                mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
            }
            if (checkContinueShow()) {
                try {
                    if (LogUtil.LOG_DEBUG) {
                        Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdViewNew onADLoaded--->size:" + (ads == null ? 0 : ads.size()), true, 0);
                    }
                    Norvomex.statisticsBaidu("tpNativeAd_gdt", "onADLoaded");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,2|type,2|result,1|pos," + bagtype, "");
                    if (dropFlag) {
                        dropFlag = false;
                        LogUtil.i("XBL_ADVERT", "GroupFeedAdViewNew GDT onADLoaded drop--->");
                        Norvomex.statisticsBaidu("tpNativeAd_gdt", "onADLoaded_drop");
                        return;
                    }
                    if (ads != null && ads.size() != 0) {
                        if (locationIndex == 1) {
                            nrAdList1.addAll(ads);
                        } else if (locationIndex == 2) {
                            nrAdList2.addAll(ads);
                        } else if (locationIndex == 3) {
                            nrAdList3.addAll(ads);
                        }
                    }
                    if (locationIndex == 1) {
                        feedRequestSucc1 = true;
                        initFeed(2, 0);
                    } else if (locationIndex == 2) {
                        feedRequestSucc2 = true;
                        initFeed(3, 0);
                    } else if (locationIndex == 3) {
                        feedRequestSucc3 = true;
                        showNextFeed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                stopShow();
            }
        }
    }

    /**
     * One position of the displayed group: the image URL chosen for it, the ad it belongs to, the
     * slot it came from and, for GDT, the container that display creates.
     */
    private class FeedObject {
        public String imageUrl;
        public Object nrAd;
        public String bannerPosIndex;
        public int bannerIndex;
        public NativeAdContainer nativeAdContainer;

        public FeedObject(String imageUrl, Object nrAd, String bannerPosIndex, int bannerIndex) {
            this.imageUrl = imageUrl;
            this.nrAd = nrAd;
            this.bannerPosIndex = bannerPosIndex;
            this.bannerIndex = bannerIndex;
            // Every FeedObject built with GDT data also adds that data to BannerConst's list,
            // which initFeed for slot 1 and stop clear.
            if (nrAd instanceof NativeUnifiedADData) {
                BannerConst.addNativeUnifiedADData((NativeUnifiedADData) nrAd);
            }
        }
    }
}
