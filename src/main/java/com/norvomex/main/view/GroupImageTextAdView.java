/*
 * Shows a rotating strip of native image-and-text ads in a container owned by one Activity,
 * loading ads from several SDKs listed in a JSON adList. A caller gets the instance from
 * getInstance, configures it with the chained setters and calls start. From then on every step
 * runs as a message on mainHandler, handled in handleMessage. show turns the adList into
 * FeedConfig entries, and initFeed asks one entry at a time to load ads, moving to the next entry
 * on failure or timeout. Loaded ads collect in nrAdList. showNextFeed steps through them, display
 * builds each ad's views, and a MSG_CONTINUOUS_BANNER posted after cotime moves on to the next ad,
 * requesting a fresh batch when the list runs out.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.umeng.union.UMNativeAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.JavaUtil;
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
 * The class is its own Handler.Callback, so the start delay, request timeouts, close-button reveal
 * and rotation all arrive in handleMessage on the thread whose Looper mainHandler was built on. Ad
 * SDK callbacks change nrAdList and then post messages rather than drawing directly, except for
 * the failure paths, which call dealFailResult or initFeed at once.
 */
public class GroupImageTextAdView extends BaseAdView implements Handler.Callback {
    /**
     * Number of ads asked for in one request: passed to NativeUnifiedAD.loadData, KsScene.setAdNum
     * and AdSlot.setAdCount, so each successful batch fills nrAdList with up to this many ads to
     * rotate through.
     */
    private static final int AD_COUNT = 3;
    /**
     * Message codes local to this class; both are also removed in removeAllMessages, so stop
     * cancels any pending start or stop of the display.
     */
    protected static final int MSG_START_DISPLAY = 3014;
    protected static final int MSG_STOP_DISPLAY = 3015;

    /**
     * Static, so every instance in bannerMap shares one list. setFeedList only appends to it, and
     * only clearFeedList, run from stop, empties it; the index stored in each FeedConfig is its
     * position in this list.
     */
    private static List<FeedConfig> mFeedList = new ArrayList<>();
    protected Activity activity;
    protected ViewGroup bannerContainer;
    private static final int bannerImagePadding = 5;
    protected static final int DURATION_DISPLAY_BANNER = 800;
    protected static final int DURATION_DISPLAY_FEED = 800;
    /**
     * Delay in ms between the close button appearing (MSG_DELAY_SHOW_CLOSEBTN) and the "vip免广告"
     * tag sliding in via MSG_SHOW_VIP_OFFAD; showNextFeed cancels the pending tag when the next ad
     * replaces the current one.
     */
    protected static final int DURATION_DISPLAY_VIPOFF = 5000;

    /**
     * Each provider request in FeedConfig.init posts its timeout message with this delay; if no
     * load callback cancels it within 5000 ms, the config is marked dropped and the next config is
     * tried.
     */
    protected static final int DURATION_REQUEST_TIMEOUT = 5000;
    /**
     * Banner组件
     */
    private View mGoToVipPay = null;
    /**
     * These cached child views, together with mGoToVipPay, tv_vip_offad and adLogo, are created
     * lazily by the add* methods. They are nulled whenever bannerContainer.removeAllViews runs (in
     * stop and showNextFeed), so the next add* call builds and attaches fresh ones instead of
     * touching detached views.
     */
    private ImageView iv_feed;
    private ImageView adLogo;
    private TextView tv_vip_offad;
    /**
     * Ads from the latest successful batch, in the order the SDK returned them. Elements can be
     * NativeResponse, NativeUnifiedADData, KsNativeAd, TTNativeAd or UMNativeAD, and display picks
     * the branch with instanceof. initFeed clears it before each new request.
     */
    private List<Object> nrAdList = new ArrayList<>();
    /**
     * Position in nrAdList of the ad on screen; -1 means none shown yet, so the first showNextFeed
     * pre-increments it to 0.
     */
    private int currentFeedIndex = -1;
    private String baiduLogoUrl = "";
    private String adFontLogoUrl = "";
    /**
     * Percent chance (compared with nextInt(100)) that the container shakes when the close button
     * appears: 100 shakes every time, 0 never, 30 about three times in ten.
     */
    private int shakeRate = 100;
    /**
     * Ad currently on screen with its chosen image URL; display, renderViewBuyUrl, addAdFlags and
     * getAdtype all read it, so showNextFeed must replace it before calling display.
     */
    private FeedObject currentFeedObject = null;
    /**
     * Time in ms of the last counted click on a NativeUnifiedADData ad, used to ignore repeated
     * click callbacks within one second.
     */
    long lastClickTick = 0;

    /**
     * Banner父组件尺寸
     */
    protected int bannerHeight;
    protected int bannerWidth;
    protected int bannerMarginLeft;
    /**
     * Times in ms as stored by the setters: latime is the delay before the first show, cotime the
     * time each ad stays before rotation. cotime and netime start with defaults that apply when
     * their setters are not called.
     */
    protected int latime, cotime = 10000, netime = 60000, bfHalfSize;
    //广告位配置信息key
    private static String KEY_ADTYPE = "adtype",
            KEY_APPID = "appid",
            KEY_CODEID = "codeid",
            KEY_SWITCH = "switch",
            KEY_CACHENUM = "cacheNum";

    /**
     * Takes seconds and stores ms: 3 becomes 3000. Zero or negative input gives 10, that is 10 ms,
     * so the first show fires almost at once.
     */
    public GroupImageTextAdView setLatime(int latime) {
        this.latime = latime <= 0 ? 10 : latime * 1000;
        return this;
    }

    /**
     * Takes seconds with a floor: any value up to 10 gives 10000 ms, so 5 and 10 both rotate every
     * 10 s, while 15 gives 15000 ms.
     */
    public GroupImageTextAdView setCotime(int cotime) {
        this.cotime = cotime <= 10 ? 10000 : cotime * 1000;
        return this;
    }

    /**
     * Takes seconds with a floor of 60: anything up to 60 stores 60000 ms, while 90 stores 90000.
     */
    public GroupImageTextAdView setNetime(int netime) {
        this.netime = netime <= 60 ? 60000 : netime * 1000;
        return this;
    }

    /**
     * Stored as is and compared with Utils.getRandomInstance().nextInt(100) in handleMessage, so
     * values of 100 or more always shake and values of 0 or below never do.
     */
    public GroupImageTextAdView setShakeRate(int shakeRate) {
        this.shakeRate = shakeRate;
        return this;
    }

    /**
     * bannerJson is read by setFeedList only when show runs after the latime delay, so it has to
     * be set before start; stop sets it back to null.
     */
    public GroupImageTextAdView setBannerJson(JSONObject bannerJson) {
        this.bannerJson = bannerJson;
        return this;
    }

    public GroupImageTextAdView setBagtype(int bagtype) {
        this.bagtype = bagtype;
        return this;
    }

    public GroupImageTextAdView setBagid(String bagid) {
        this.bagid = bagid;
        return this;
    }
    public GroupImageTextAdView setClkHideEnabled(boolean clkHideEnabled) {
        this.clkHideEnabled = clkHideEnabled;
        return this;
    }

    /**
     * Returns one view per Activity, reusing the instance cached in bannerMap. Returns null when
     * either argument is null. When an instance already exists, the bannerContainer passed here is
     * ignored and the container given on first creation is kept.
     */
    public static GroupImageTextAdView getInstance(Activity activity, ViewGroup bannerContainer) {
        if (activity == null || bannerContainer == null) {
            return null;
        }
        // Prunes entries for finished Activities first, so a recreated Activity does not get the
        // instance bound to its old container.
        Utils.removeFinishedActivities(bannerMap, activity);
        if (bannerMap.containsKey(activity)) {
            return bannerMap.get(activity);
        }
        GroupImageTextAdView bannerAdView = new GroupImageTextAdView(activity, bannerContainer);
        bannerMap.put(activity, bannerAdView);
        return bannerAdView;
    }

    /**
     * Keys are Activity objects and values hold that Activity's container, so entries stay
     * reachable until removeFinishedActivities drops them.
     */
    private static Map<Activity, GroupImageTextAdView> bannerMap = new HashMap<>();

    /**
     * Private so that instances come only through getInstance. new Handler(this) binds mainHandler
     * to the calling thread's Looper, so the instance has to be created on a thread that has one,
     * normally the UI thread.
     */
    private GroupImageTextAdView(Context context, ViewGroup bannerContainer) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.bannerContainer = bannerContainer;
        mainHandler = new Handler(this);
    }

    /**
     * Turns each usable object in bannerJson's "adList" array into a FeedConfig appended to the
     * shared mFeedList. Parse errors are printed and stop the loop, keeping the entries added so
     * far.
     */
    private void setFeedList() {
        LogUtil.d("XBL_ADVERT", "GroupImageTextAdView setFeedList--->");
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            jsonArray = Utils.jsTryJSONArray("adList", bannerJson);
            if (jsonArray != null && jsonArray.length() > 0) {
                // index counts only accepted entries, so it matches the FeedConfig's position in
                // mFeedList even when some items are skipped. For example, with four items where
                // the second lacks codeid, the others get 0, 1 and 2, and dealFailResult can use
                // index + 1 to reach the next config.
                int index = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = Utils.jsTryJSONObject(i, jsonArray);
                    if (jsonObject != null) {
                        int adType = Utils.jsTryInt(KEY_ADTYPE, jsonObject, -1);
                        String appId = Utils.jsTryStr(KEY_APPID, jsonObject);
                        String codeId = Utils.jsTryStr(KEY_CODEID, jsonObject);
                        int cacheNum = Utils.jsTryInt(KEY_CACHENUM, jsonObject, -1);
                        int switcherSetting = Utils.jsTryInt(KEY_SWITCH, jsonObject, -1);
                        int id = Utils.jsTryInt("id", jsonObject, 1001);
                        // An entry needs adtype, appid and codeid; cacheNum and switch fall back
                        // to -1 and id to 1001 when absent.
                        if (adType != -1 && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(codeId)) {
                            mFeedList.add(new FeedConfig(adType, appId, codeId, cacheNum, switcherSetting, id, index));
                            index++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the first show after latime, cancelling an earlier pending start so repeated calls
     * restart the delay instead of queuing two shows.
     */
    public void start() {
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
            mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
    }

    /**
     * Sizes the container to a strip six times as tall as it is wide and centres it horizontally.
     * With AppConst.X_DENSITY at 3 the height is 99 px and the width 594 px; on a 1080 px smaller
     * screen side each side margin is (1080 - 594) / 2 = 243 px, and the top margin is 15 px.
     */
    private void initContainer() {
        bannerHeight = (int) (AppConst.X_DENSITY * 33);
        bannerWidth = bannerHeight * 6;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
        // Without MarginLayoutParams from the parent, the container keeps its old size, yet
        // bannerHeight and bannerWidth are still set and used by every child layout below.
        if (marginLayoutParams != null) {
            marginLayoutParams.width = bannerWidth;
            marginLayoutParams.height = bannerHeight;
            int bannerEdgePb = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
            bannerMarginLeft = bannerEdgePb;
            marginLayoutParams.rightMargin = bannerEdgePb;
            marginLayoutParams.leftMargin = bannerEdgePb;
            marginLayoutParams.topMargin = (int) (5 * AppConst.X_DENSITY);
            bannerContainer.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void setVisibility(View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Entry point reached from MSG_DELAY_SHOW_BANNER. If checkContinueShow passes, it lays out the
     * container, builds mFeedList and starts requesting from the first config; otherwise it tears
     * everything down with stop.
     */
    private void show() {
        if (checkContinueShow()) {
            initContainer();
            setFeedList();
            setVisibility(bannerContainer, View.VISIBLE);
            // The container is made visible but fully transparent, so nothing shows until display
            // sets alpha to 1 once an ad is ready.
            bannerContainer.setAlpha(0f);
            bannerContainer.bringToFront();
            Norvomex.bringStayTimeViewToFront();
            // Requests begin with config 0; later configs are tried only through dealFailResult or
            // a failure callback.
            initFeed(0);
        } else {
            stop();
        }
    }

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
        if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
            mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
        }
        if (mainHandler.hasMessages(MSG_START_DISPLAY)) {
            mainHandler.removeMessages(MSG_START_DISPLAY);
        }
        if (mainHandler.hasMessages(MSG_STOP_DISPLAY)) {
            mainHandler.removeMessages(MSG_STOP_DISPLAY);
        }
    }

    /**
     * Releases SDK objects held by each config before emptying the shared list. Only adtype 1 (the
     * manager reference is dropped) and adtype 3 (the NativeUnifiedADData is destroyed) hold
     * anything here.
     */
    private void clearFeedList() {
        try {
            for (FeedConfig feedConfig : mFeedList) {
                if (feedConfig.adtype == 1) {
                    feedConfig.mBaiduNativeManager = null;
                } else if (feedConfig.adtype == 3) {
                    if (feedConfig.mAdData != null) {
                        feedConfig.mAdData.destroy();
                        feedConfig.mAdData = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if a destroy call throws, so mFeedList is always emptied and the next show
            // rebuilds it from bannerJson.
            mFeedList.clear();
        }
    }

    /**
     * Full reset: forgets the shown position and loaded ads, empties mFeedList, drops bannerJson,
     * cancels pending messages and removes every child view. A later show therefore needs
     * setBannerJson again before start.
     */
    public void stop() {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView stop--->");
        currentFeedIndex = -1;
        nrAdList.clear();
        clearFeedList();
        bannerJson = null;
        removeAllMessages();
        setVisibility(bannerContainer, View.GONE);
        // These views were just detached by removeAllViews, and nulling them makes the add*
        // methods create new ones on the next ad.
        adLogo = null;
        tv_vip_offad = null;
        mGoToVipPay = null;
        iv_feed = null;
        bannerContainer.setBackgroundResource(R.color.transparent);
        bannerContainer.removeAllViews();
        bannerContainer.postInvalidate();
        // Empties the list that FeedObject fills with each NativeUnifiedADData it wraps.
        BannerConst.clearNativeUnifiedADDataList();
    }

    //尝试添加vip免广告标志
    private void addVipOffFlags() {
        // Builds the tag once per ad, sized relative to the strip and anchored to the right edge
        // of the close button (R.id.closead), then slides it down from above. It runs from
        // MSG_SHOW_VIP_OFFAD, 5000 ms after the close button.
        if (tv_vip_offad == null) {
            tv_vip_offad = new TextView(activity);
            tv_vip_offad.setBackgroundResource(R.drawable.picture_vip_offadbg);
            tv_vip_offad.setText("vip免广告");
            tv_vip_offad.setTextColor(0xffffc438);
            tv_vip_offad.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4);
            tv_vip_offad.setGravity(Gravity.LEFT | Gravity.CLIP_HORIZONTAL);
            tv_vip_offad.setPadding(bannerHeight / 6, 0, 0, 0);
            setVisibility(tv_vip_offad, View.INVISIBLE);
            // With a 99 px strip the tag is 132 x 33 px, which is a third of the strip's height,
            // the same height as the close button.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bannerHeight * 4 / 3, bannerHeight / 3);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.closead);
            rlp.topMargin = 0;
            bannerContainer.addView(tv_vip_offad, rlp);
        }
        // Starts one tag height above its laid-out spot (-33 px for a 99 px strip), and the
        // animation brings translationY back to 0 over 400 ms.
        tv_vip_offad.setY(-bannerHeight / 3);
        setVisibility(tv_vip_offad, View.VISIBLE);
        // The close button is brought forward after the tag is added so the tag cannot cover the
        // tap target; the stay-time view is then brought forward again so it stays on top of the
        // strip.
        if (mGoToVipPay != null) {
            mGoToVipPay.bringToFront();
            Norvomex.bringStayTimeViewToFront();
        }
        tv_vip_offad.animate().translationY(0).setDuration(400);
    }

    /**
     * Puts the source logo in the strip's bottom-right corner, sized from bannerHeight by type.
     * Any exception, such as a null currentFeedObject, is printed and the logo is skipped.
     */
    private void addAdFlags() {
        try {
            if (adLogo == null) {
                adLogo = new ImageView(activity);
                // Starts at 0 x 0; the size set below depends on the ad class, and an unmatched
                // class leaves it at 0 x 0 so nothing is visible.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(0, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerContainer.addView(adLogo, rlp);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLogo.getLayoutParams();
            if (currentFeedObject.nrAd instanceof NativeResponse) {
                // Integer math runs left to right: for a 99 px strip, 99 * 164 = 16236, / 7 =
                // 2319, / 30 = 77 px wide, and 99 * 56 / 7 / 30 = 26 px high.
                layoutParams.width = bannerHeight * 164 / 7 / 30;
                layoutParams.height = bannerHeight * 56 / 7 / 30;
                adLogo.setBackgroundResource(R.drawable.bdlogo);
            } else if (currentFeedObject.nrAd instanceof NativeUnifiedADData) {
                layoutParams.height = bannerHeight * 56 / 7 / 30;
                // The width is taken from the height to keep a 142:38 ratio: 26 px high gives 26 *
                // 142 / 38 = 97 px wide.
                layoutParams.width = layoutParams.height * 142 / 38;
                adLogo.setBackgroundResource(R.drawable.gdtlogo);
            } else if (currentFeedObject.nrAd instanceof KsNativeAd) {
                layoutParams.width = bannerHeight * 164 / 7 / 30;
                layoutParams.height = bannerHeight * 56 / 7 / 30;
                adLogo.setBackgroundResource(R.drawable.kslogo);
            } else if (currentFeedObject.nrAd instanceof TTNativeAd) {
                layoutParams.width = bannerHeight * 160 / 7 / 30;
                layoutParams.height = bannerHeight * 62 / 7 / 30;
                adLogo.setBackgroundResource(R.drawable.csjlogo);
            } else if (currentFeedObject.nrAd instanceof UMNativeAD) {
                layoutParams.width = bannerHeight * 164 / 7 / 30;
                layoutParams.height = bannerHeight * 56 / 7 / 30;
                adLogo.setBackgroundResource(R.drawable.umlogo);
            }
            setVisibility(adLogo, View.VISIBLE);
            adLogo.bringToFront();
            Norvomex.bringStayTimeViewToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the ad on screen to the adtype value used in the close-button statistic. The values
     * differ from the config adtype in FeedConfig: both NativeUnifiedADData and TTNativeAd report
     * 2. The result is 1 when currentFeedObject is null, because the exception is caught and the
     * default kept.
     */
    private int getAdtype() {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getAdtype--->");
        int adtype = 1;
        try {
            if (currentFeedObject.nrAd instanceof NativeResponse) {
                adtype = 1;
            } else if ((currentFeedObject.nrAd instanceof NativeUnifiedADData || currentFeedObject.nrAd instanceof TTNativeAd)) {
                adtype = 2;
            } else if (currentFeedObject.nrAd instanceof KsNativeAd) {
                adtype = 4;
            } else if (currentFeedObject.nrAd instanceof UMNativeAD) {
                adtype = 6;
            }
        } catch (Exception e) {
            LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getAdtype--->exception:" + e.getMessage());
        }
        return adtype;
    }

    /**
     * Adds a square close button in the top-right corner, created once per ad. Tapping it stops
     * the strip, records the close event and opens the VIP page through JavaUtil.
     */
    private void addCloseButton() {
        if (mGoToVipPay == null) {
            mGoToVipPay = new View(activity);
            // addVipOffFlags aligns its tag with this id, so the button must be added before the
            // tag.
            mGoToVipPay.setId(R.id.closead);
            mGoToVipPay.setBackgroundResource(R.drawable.icon_shut);
            mGoToVipPay.setClickable(true);

            mGoToVipPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // stopShow runs first; getAdtype still works afterwards because stop leaves
                    // currentFeedObject in place.
                    stopShow();
                    StatisticsUpdateManager.statEventNew("282", "c", "adtype," + getAdtype() + "|type,2|pos," + bagtype, "");
                    JavaUtil.showDialogForUrlOnGlThread("12777", "1", LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG ? "test." : "") + "app.example/vip/intro?froms=clearadvert");
                }
            });
            // Square side of a third of the strip height: 33 px for a 99 px strip.
            RelativeLayout.LayoutParams rlp_go = new RelativeLayout.LayoutParams(bannerHeight / 3, bannerHeight / 3);
            rlp_go.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp_go.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bannerContainer.addView(mGoToVipPay, rlp_go);
        }
        setVisibility(mGoToVipPay, View.VISIBLE);
    }

    //停止当前展示并用当前配置重新拉取广告
    @Override
    protected void restartBanner() {
        // Reloads the whole strip from the current JSON by handing it back to
        // JavaUtil.startShowBanner. It does nothing while AppConst.erjiAdType is 0.
        LogUtil.i("XBL_ADVERT", getClass().getName() + " restartBanner--->");
        if (AppConst.erjiAdType == 0) {
            return;
        }

        // The JSON is turned into a string before stopShow, so the restart request carries the
        // configuration that was active when the restart began; an empty string means no restart
        // is issued.
        String json = bannerJson == null ? "" : bannerJson.toString();
        stopShow();
        if (!TextUtils.isEmpty(json)) {
            ((JavaUtil) JavaUtil.getInstance()).startShowBanner(json);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        FeedConfig feedConfig;
        switch (what) {
            // Reached after latime once start has run.
            case MSG_DELAY_SHOW_BANNER:
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView MSG_DELAY_SHOW_BANNER--->");
                show();
                break;
            // MSG_START_DISPLAY comes from a successful load and MSG_CONTINUOUS_BANNER from the
            // cotime rotation; both advance to the next ad in nrAdList.
            case MSG_START_DISPLAY:
            case MSG_CONTINUOUS_BANNER:
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView " + (what == MSG_START_DISPLAY ? "MSG_START_DISPLAY" : "MSG_CONTINUOUS_BANNER") + "--->");
                showNextFeed();
                break;
            case MSG_STOP_DISPLAY:
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView MSG_STOP_DISPLAY--->");
                stop();
            // Posted by showBannerWithAnim to fire when the 800 ms slide-in ends: it adds the logo
            // and close button, may shake the strip and schedules the VIP tag.
            case MSG_DELAY_SHOW_CLOSEBTN:
                addAdFlags();
                addCloseButton();
                // nextInt(100) gives 0..99, so with shakeRate 100 the test always passes and with
                // 0 it never does.
                if (Utils.getRandomInstance().nextInt(100) < shakeRate) {
                    bannerContainer.startAnimation(shakeAnimation(3));
                }
                mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIP_OFFAD, DURATION_DISPLAY_VIPOFF);
                break;
            case MSG_RESTART_FOR_FAIL:
                restartBanner();
                break;
            case MSG_SHOW_VIP_OFFAD:
                addVipOffFlags();
                break;
            // A provider did not answer within DURATION_REQUEST_TIMEOUT; msg.obj carries the
            // FeedConfig that was waiting.
            case MSG_GDT_FEED_TIMEOUT:
            case MSG_CSJ_FEED_TIMEOUT:
            case MSG_KS_FEED_TIMEOUT:
            case MSG_UMENG_FEED_TIMEOUT:
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView " + (msg.what == MSG_CSJ_FEED_TIMEOUT ? "MSG_CSJ_FEED_TIMEOUT" : (msg.what == MSG_GDT_FEED_TIMEOUT ? "MSG_GDT_FEED_TIMEOUT" : "MSG_KS_FEED_TIMEOUT")) + "--->");
                feedConfig = (FeedConfig) msg.obj;
                if (feedConfig != null) {
                    // Marking the config lets a load or error callback that arrives later see
                    // dropFlag, clear it and return without adding ads or moving the chain a
                    // second time.
                    feedConfig.dropFlag = true;
                    dealFailResult(feedConfig);
                }
                break;
        }
        return false;
    }

    /**
     * Small rocking rotation between -1 and +1 degrees around the strip's centre.
     * CycleInterpolator(counts) repeats the swing counts times within the 600 ms, so 3 gives three
     * 200 ms swings.
     */
    public Animation shakeAnimation(int counts) {
        Animation translateAnimation = new RotateAnimation(-1, 1, bannerWidth / 2, bannerHeight / 2);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(600);
        return translateAnimation;
    }

    /**
     * Picks one image URL from an ad of any supported class, or returns an empty string when none
     * fits or a call throws. index selects an image in multi-image ads; showNextFeed always passes
     * 0.
     */
    private String getImageUrlByIndex(Object ad, int index) {
        String imageUrl = "";
        try {
            //百度广告
            if (ad instanceof NativeResponse) {
                NativeResponse nativeResponse = (NativeResponse) ad;
                // For index 0 the main image is preferred, falling back to the first multi-picture
                // URL; indexes 1 and 2 come only from the multi-picture list and stay empty if it
                // is too short.
                if (index == 0) {
                    if (TextUtils.isEmpty(nativeResponse.getImageUrl())) {
                        if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 0) {
                            imageUrl = nativeResponse.getMultiPicUrls().get(0);
                        }

                    } else {
                        imageUrl = nativeResponse.getImageUrl();
                    }
                } else if (index == 1) {
                    if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 1) {
                        imageUrl = nativeResponse.getMultiPicUrls().get(1);
                    }
                } else if (index == 2) {
                    if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 2) {
                        imageUrl = nativeResponse.getMultiPicUrls().get(2);
                    }
                }
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getBDImageUrlByIndex --->imgurl: " + imageUrl + ",index:" + index);
            }
            //广点通广告
            else if (ad instanceof NativeUnifiedADData) {
                NativeUnifiedADData gdtAd = (NativeUnifiedADData) ad;
                int adPatternType = gdtAd.getAdPatternType();
                // 1、2：双图双文/视频，3：三图，4：单图双文
                if (adPatternType == 1 || adPatternType == 2) {
                    imageUrl = !TextUtils.isEmpty(gdtAd.getImgUrl()) ? gdtAd.getImgUrl() : (gdtAd.getImgList() != null && gdtAd.getImgList().size() != 0 ? gdtAd.getImgList().get(0) : "");
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getGdtImageUrlByIndex NATIVE_2IMAGE_2TEXT--->ad.getImgUrl: " + gdtAd.getImgUrl() + ",ad.getImgList().get(0):" + (gdtAd.getImgList() == null || gdtAd.getImgList().size() == 0 ? "" : gdtAd.getImgList().get(0)));
                } else if (adPatternType == 3) {
                    // Indexes 0-2 pick that image and higher ones the first; a list shorter than
                    // index + 1 throws, which the outer catch turns into an empty URL.
                    imageUrl = index < 3 ? gdtAd.getImgList().get(index) : gdtAd.getImgList().get(0);
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getGdtImageUrlByIndex NATIVE_3IMAGE--->imgurl: " + imageUrl + ",index:" + index);
                } else if (adPatternType == 4) {
                    imageUrl = gdtAd.getImgUrl();
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getGdtImageUrlByIndex NATIVE_1IMAGE_2TEXT--->pictureUrl: " + gdtAd.getImgUrl());
                }
            }

            // 快手广告
            else if (ad instanceof KsNativeAd) {
                KsNativeAd ksAd = (KsNativeAd) ad;
                int materialType = ksAd.getMaterialType();
                // Material type 3 takes the image at index (or the first for index 3 and up); type
                // 2 uses the first image only when isValid. Other types give an empty URL.
                if (materialType == 3) {
                    KsImage imageData;
                    //组图
                    if (ksAd.getImageList() == null || ksAd.getImageList().isEmpty()) {
                        imageData = null;
                    } else {
                        imageData = index < 3 ? ksAd.getImageList().get(index) : ksAd.getImageList().get(0);
                    }
                    if (imageData != null) {
                        imageUrl = imageData.getImageUrl();
                    }
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getKsImageUrlByIndex GROUP_IMG--->imgurl: " + imageUrl + ",index:" + index);
                } else if (materialType == 2) {
                    //单图
                    KsImage imageData = (ksAd.getImageList() == null || ksAd.getImageList().isEmpty()) ? null : ksAd.getImageList().get(0);
                    if (imageData != null && imageData.isValid()) {
                        imageUrl = imageData.getImageUrl();
                    }
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getKsImageUrlByIndex SINGLE_IMG--->imgurl: " + imageUrl);
                }
            }

            // 今日头条
            else if (ad instanceof TTNativeAd) {
                TTNativeAd ttAd = (TTNativeAd) ad;
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getCsjImageUrlByIndex --->imageList.size: " + (ttAd == null ? "null" : (ttAd.getImageList() == null ? 0 : ttAd.getImageList().size())));

                // Only the first image is used, whatever index is, and only when isValid returns
                // true.
                if (ttAd.getImageList() != null && !ttAd.getImageList().isEmpty()) {
                    TTImage image = ttAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        imageUrl = image.getImageUrl();
                    }
                }
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getCsjImageUrlByIndex --->imgurl: " + imageUrl + ",index:" + index);
            }

            // 友盟
            else if (ad instanceof UMNativeAD) {
                UMNativeAD umAd = (UMNativeAD) ad;
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView getUmengImageUrlByIndex --->imageList.size: " + (umAd == null ? "null" : umAd.getImageUrl()));

                // index has no effect for this class; its single image URL is returned as is.
                imageUrl = umAd.getImageUrl();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * Moves to the next loaded ad and redraws the strip. When the index passes the end of
     * nrAdList, it requests a fresh batch through initFeed(0) instead. With three ads the calls
     * show positions 0, 1 and 2, and the fourth call starts a new request.
     */
    private void showNextFeed() {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView showNextFeed--->");
        try {
            if (mainHandler.hasMessages(MSG_SHOW_VIP_OFFAD)) {
                mainHandler.removeMessages(MSG_SHOW_VIP_OFFAD);
            }
            // Also covers an empty list: from -1 the index becomes 0, which is not less than size
            // 0, so a new request starts.
            if (++currentFeedIndex >= nrAdList.size()) {
                initFeed(0);
                return;
            }
            currentFeedIndex = currentFeedIndex >= nrAdList.size() ? (nrAdList.size() - 1) : currentFeedIndex;
            Object nrAd = nrAdList.get(currentFeedIndex);
            String imageUrl = getImageUrlByIndex(nrAd, 0);
            // Constructing the FeedObject registers a NativeUnifiedADData in BannerConst, so the
            // object is made only for the ad actually being shown.
            currentFeedObject = null;
            currentFeedObject = new FeedObject(imageUrl, nrAd, 1);
            iv_feed = null;
            setVisibility(tv_vip_offad, View.INVISIBLE);
            setVisibility(mGoToVipPay, View.INVISIBLE);
            setVisibility(adLogo, View.INVISIBLE);
            setVisibility(bannerContainer, View.VISIBLE);
            bannerContainer.setAlpha(0.f);
            // Clears the previous ad's views, then drops the references to the cached children so
            // the add* methods rebuild them for this ad.
            bannerContainer.removeAllViews();
            mGoToVipPay = null;
            adLogo = null;
            tv_vip_offad = null;
            bannerContainer.setBackgroundResource(R.color.transparent);
            // display checks checkContinueShow again, so a strip disabled while the ad waited is
            // torn down instead of drawn.
            display();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the image and starts the slide-in, then registers bannerContainer with the
     * NativeResponse so the SDK reports exposure and clicks on the views in clickViewList. Each
     * callback only logs and records statistics.
     */
    private void setBdAdEventListener(final NativeResponse nrAd, ArrayList<View> clickViewList) {
        if (nrAd == null) {
            return;
        }
        // Called before registration so the Glide load and the refresh timer start even if
        // registration throws.
        renderViewBuyUrl();
        nrAd.registerViewForInteraction(bannerContainer, clickViewList, new ArrayList<View>(), new NativeResponse.AdInteractionListener() {     //设置自渲染View的点击事件回调
            @Override
            public void onAdClick() { // 广告点击后调用
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onAdClick--->" + nrAd.getTitle());
                Norvomex.statisticsBaidu("twNativeAd_bd", "onAdClick");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,1|type,2|pos," + bagtype, "");
            }

            @Override
            public void onADExposed() { //广告曝光成功后调用
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADExposed--->" + nrAd.getTitle());
                Norvomex.statisticsBaidu("twNativeAd_bd", "onADExposed");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype,1|type,2|pos," + bagtype, "");
            }

            @Override
            public void onADExposureFailed(int i) {   //广告曝光失败
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADExposureFailed--->");
                StatisticsUpdateManager.statEventNew("280", "c", "adtype,1|type,2|result,5|pos," + bagtype, "");
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADStatusChanged--->");
            }

            @Override
            public void onAdUnionClick() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onAdUnionClick--->");
            }

        });
    }

    /**
     * Builds the view tree for currentFeedObject according to its class, then hands it to the
     * matching set*AdEventListener, which loads the image and starts the animation. Each layout is
     * an image 2 x bannerHeight wide on the left, with a bold title and a description to its
     * right.
     */
    private void display() {
        if (!checkContinueShow()) {
            stop();
            return;
        }
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView display--->bannerContainer.setAlpha(1) and setVISIBLE!");
        // Undoes the zero alpha set in show and showNextFeed; from here on the strip is visible.
        bannerContainer.setAlpha(1);
        setVisibility(bannerContainer, View.VISIBLE);
        //百度广告
        if (currentFeedObject.nrAd instanceof NativeResponse) {
            // For a 99 px strip the outer view is 594 x 99 and the image 198 x 99, leaving 396 px
            // to the right for title and description.
            RelativeLayout.LayoutParams root = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            iv_feed = new ImageView(activity);
            iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
            iv_feed.setId(R.id.banner_ad_image);
            iv_feed.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout rl = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (bannerHeight * 2f), bannerHeight);
            rl.addView(iv_feed, rlp);
            NativeResponse nativeResponse = (NativeResponse) currentFeedObject.nrAd;
            TextView tv_title = new TextView(activity);
            tv_title.setTextColor(Color.BLACK);
            tv_title.setId(R.id.banner_ad_title);
            tv_title.setText(nativeResponse == null ? "" : nativeResponse.getTitle());
            RelativeLayout.LayoutParams desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            desc.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            desc.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
            desc.topMargin = 0;
            desc.leftMargin = 5;
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 5);
            tv_title.getPaint().setFakeBoldText(true);//加粗
            rl.addView(tv_title, desc);
            TextView tv_content = new TextView(activity);
            tv_content.setMaxLines(2);
            tv_content.setTextColor(Color.BLACK);
            tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv_content.setText(nativeResponse != null ? nativeResponse.getDesc() : "");
            RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            text.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            text.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
            text.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
            text.leftMargin = 5;
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4);
            rl.addView(tv_content, text);
            bannerContainer.addView(rl, root);
            ArrayList<View> clickViewList = new ArrayList<>();
            // Only the inner RelativeLayout is passed as a click view, so taps anywhere on the
            // drawn ad count; the close button is a sibling outside it.
            clickViewList.add(rl);
            setBdAdEventListener((NativeResponse) currentFeedObject.nrAd, clickViewList);
        }
        //广点通Gdt
        else if (currentFeedObject.nrAd instanceof NativeUnifiedADData) {
            RelativeLayout.LayoutParams root = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            // NativeUnifiedADData.bindAdToView needs a NativeAdContainer, so the layout goes
            // inside one, and that container, kept on the FeedObject, is what bannerContainer
            // holds.
            currentFeedObject.nativeAdContainer = new NativeAdContainer(activity);
            iv_feed = new ImageView(activity);
            iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
            iv_feed.setId(R.id.banner_ad_image);
            iv_feed.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams cRoot = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
            RelativeLayout rl = new RelativeLayout(activity);
            currentFeedObject.nativeAdContainer.addView(rl, cRoot);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (bannerHeight * 2f), bannerHeight);
            rl.addView(iv_feed, rlp);
            final NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) currentFeedObject.nrAd;
            TextView tv_title = new TextView(activity);
            tv_title.setTextColor(Color.BLACK);
            tv_title.setId(R.id.banner_ad_title);
            tv_title.setText(nativeUnifiedADData == null ? "" : nativeUnifiedADData.getTitle());
            RelativeLayout.LayoutParams desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            desc.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            desc.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
            desc.topMargin = 0;
            desc.leftMargin = 5;
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 5);
            tv_title.getPaint().setFakeBoldText(true);//加粗
            rl.addView(tv_title, desc);
            TextView tv_content = new TextView(activity);
            tv_content.setMaxLines(2);
            tv_content.setTextColor(Color.BLACK);
            tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv_content.setText(nativeUnifiedADData != null ? nativeUnifiedADData.getDesc() : "");
            RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            text.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            text.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
            text.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
            text.leftMargin = 5;
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4);

            rl.addView(tv_content, text);
            // The container, not rl, is attached to bannerContainer, because the SDK binds to the
            // NativeAdContainer.
            bannerContainer.addView(currentFeedObject.nativeAdContainer, root);

            setGdtAdEventListener(currentFeedObject.nativeAdContainer, (NativeUnifiedADData) currentFeedObject.nrAd, rl);
        }
        //KS
        else if (currentFeedObject.nrAd instanceof KsNativeAd) {
            RelativeLayout.LayoutParams root = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            iv_feed = new ImageView(activity);
            iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
            iv_feed.setId(R.id.banner_ad_image);
            iv_feed.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout rl = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (bannerHeight * 2f), bannerHeight);
            rl.addView(iv_feed, rlp);
            KsNativeAd ksNativeAd = (KsNativeAd) currentFeedObject.nrAd;
            // Without an app name the description alone takes up to three lines, centred
            // vertically at the title's larger text size; with one, the app name is the title and
            // the description gets two lines below it.
            String appName = ksNativeAd == null ? "" : ksNativeAd.getAppName();
            if (TextUtils.isEmpty(appName)) {
                TextView tv_content = new TextView(activity);
                tv_content.setMaxLines(3);
                tv_content.setTextColor(Color.BLACK);
                tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv_content.setText(ksNativeAd != null ? ksNativeAd.getAdDescription() : "");
                RelativeLayout.LayoutParams desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                desc.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
                desc.addRule(RelativeLayout.CENTER_VERTICAL);
                desc.leftMargin = 5;
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 5);
                rl.addView(tv_content, desc);
            } else {
                TextView tv_title = new TextView(activity);
                tv_title.setTextColor(Color.BLACK);
                tv_title.setId(R.id.banner_ad_title);
                tv_title.setText(appName);
                RelativeLayout.LayoutParams desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                desc.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
                desc.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
                desc.topMargin = 0;
                desc.leftMargin = 5;
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 5);
                tv_title.getPaint().setFakeBoldText(true);//加粗
                rl.addView(tv_title, desc);
                TextView tv_content = new TextView(activity);
                tv_content.setMaxLines(2);
                tv_content.setTextColor(Color.BLACK);
                tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv_content.setText(ksNativeAd != null ? ksNativeAd.getAdDescription() : "");
                RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                text.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
                text.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
                text.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
                text.leftMargin = 5;
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4);
                rl.addView(tv_content, text);
            }

            bannerContainer.addView(rl, root);
            setKsAdEventListener(rl, (KsNativeAd) currentFeedObject.nrAd);
        }
        //CSj
        else if (currentFeedObject.nrAd instanceof TTNativeAd) {
            // A 1 x 1 view added straight to bannerContainer and passed as the separate View
            // argument of TTNativeAd.registerViewForInteraction in setCsjAdEventListener.
            View view = new View(activity);
            RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(1, 1);
            bannerContainer.addView(view, viewLayoutParams);
            RelativeLayout.LayoutParams root = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            iv_feed = new ImageView(activity);
            iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
            iv_feed.setId(R.id.banner_ad_image);
            iv_feed.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout rl = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (bannerHeight * 2f), bannerHeight);
            rl.addView(iv_feed, rlp);
            TTNativeAd ttNativeAd = (TTNativeAd) currentFeedObject.nrAd;
            TextView tv_title = new TextView(activity);
            tv_title.setTextColor(Color.BLACK);
            tv_title.setId(R.id.banner_ad_title);
            tv_title.setText(ttNativeAd == null ? "" : ttNativeAd.getTitle());
            RelativeLayout.LayoutParams desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            desc.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            desc.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
            desc.topMargin = 0;
            desc.leftMargin = 5;
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 5);
            tv_title.getPaint().setFakeBoldText(true);//加粗
            rl.addView(tv_title, desc);
            TextView tv_content = new TextView(activity);
            tv_content.setTextColor(Color.BLACK);
            tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv_content.setText(ttNativeAd != null ? ttNativeAd.getDescription() : "");
            RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            text.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            text.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
            text.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
            text.leftMargin = 5;
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4);
            rl.addView(tv_content, text);
            bannerContainer.addView(rl, root);
            // The whole bannerContainer is given as the registration container, while only rl is a
            // click view.
            setCsjAdEventListener(bannerContainer, (TTNativeAd) currentFeedObject.nrAd, rl, view);
        }//UMeng
        else if (currentFeedObject.nrAd instanceof UMNativeAD) {
            // UMNativeLayout wraps the layout because setUmengAdEventListener binds the ad with it
            // as the root.
            UMNativeLayout root = new UMNativeLayout(activity);
            RelativeLayout.LayoutParams root1 = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            iv_feed = new ImageView(activity);
            iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
            iv_feed.setId(R.id.banner_ad_image);
            iv_feed.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams cRoot = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
            RelativeLayout rl = new RelativeLayout(activity);
            root.addView(rl, cRoot);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (bannerHeight * 2f), bannerHeight);
            rl.addView(iv_feed, rlp);
            UMNativeAD umNativeAd = (UMNativeAD) currentFeedObject.nrAd;
            TextView tv_title = new TextView(activity);
            tv_title.setTextColor(Color.BLACK);
            tv_title.setId(R.id.banner_ad_title);
            tv_title.setText(umNativeAd == null ? "" : umNativeAd.getTitle());
            RelativeLayout.LayoutParams desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            desc.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            desc.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
            desc.topMargin = 0;
            desc.leftMargin = 5;
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 5);
            tv_title.getPaint().setFakeBoldText(true);//加粗
            rl.addView(tv_title, desc);
            TextView tv_content = new TextView(activity);
            tv_content.setMaxLines(2);
            tv_content.setTextColor(Color.BLACK);
            tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv_content.setText(umNativeAd != null ? umNativeAd.getContent() : "");
            RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            text.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
            text.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
            text.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
            text.leftMargin = 5;
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4);
            rl.addView(tv_content, text);
            bannerContainer.addView(root, root1);
            // umNativeAd is the same object as currentFeedObject.nrAd, already cast.
            setUmengAdEventListener(umNativeAd, root);
        }
    }

    /**
     * Loads the current image into iv_feed with a centre crop when a URL exists, then starts the
     * slide-in regardless. An ad with no image is still shown, with an empty image area.
     */
    private void renderViewBuyUrl() {
        // iv_feed must already be set by display, since Glide's into() targets it.
        if (!TextUtils.isEmpty(currentFeedObject.imageUrl)) {
            RequestOptions options = new RequestOptions()
                    .centerCrop();
            Glide.with(activity).asBitmap()
                    .load(currentFeedObject.imageUrl)
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onLoadFailed--->" + (e == null ? "null" : e.getMessage()));
                            // Returning false in both callbacks lets Glide go on with its default
                            // handling, so on success the bitmap is set into iv_feed; the listener
                            // only logs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                // Width/height ratio for the log only; a 600 x 257 bitmap gives
                                // about 2.33.
                                float delWh = ((float) (resource.getWidth())) / ((float) (resource.getHeight()));
                                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onResourceReady--->delta:" + delWh + ",url:" + (currentFeedObject == null ? "currentFeedObject is empty" : currentFeedObject.imageUrl));
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onResourceReady Exception--->" + e.getMessage());
                            }
                            return false;
                        }
                    }).into(iv_feed);
        }
        // Runs right after the Glide request is queued, not after the bitmap arrives, so the strip
        // slides in while the image may still be loading.
        showBannerWithAnim();
    }

    /**
     * Slides the strip down from one full height above its place into position over
     * DURATION_DISPLAY_BANNER, on a white background. It then schedules the close button for when
     * the slide ends and the rotation to the next ad after cotime.
     */
    private void showBannerWithAnim() {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView showBannerWithAnim--->");
        bannerContainer.setBackgroundResource(R.color.white);
        // RELATIVE_TO_SELF -1 on the Y start means the animation begins exactly one container
        // height above the final position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
        bannerContainer.startAnimation(translateAnimation);
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)) {
            mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
        }
        // The earlier pending close-button message is removed first, so rapid rotations add the
        // button once, 800 ms after the latest slide-in.
        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN, DURATION_DISPLAY_BANNER);
        // Each display re-arms the rotation, so the cycle continues as long as ads keep being
        // shown.
        setRefreshTask();
    }

    /**
     * Keeps exactly one pending rotation by removing any queued MSG_CONTINUOUS_BANNER before
     * posting a new one cotime ms ahead.
     */
    private void setRefreshTask() {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView setRefreshTask--->");
        if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);
    }

    /**
     * Posts MSG_START_DISPLAY for the next loop turn, removing a queued one first, so several load
     * callbacks in a row lead to one showNextFeed.
     */
    private void setStartDisplayTask() {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView setStartDisplayTask--->");
        if (mainHandler.hasMessages(MSG_START_DISPLAY)) {
            mainHandler.removeMessages(MSG_START_DISPLAY);
        }
        mainHandler.sendEmptyMessage(MSG_START_DISPLAY);
    }

    /**
     * Same coalescing for MSG_STOP_DISPLAY: at most one stop message is queued at a time.
     */
    private void setStopDisplayTask() {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView MSG_STOP_DISPLAY--->");
        if (mainHandler.hasMessages(MSG_STOP_DISPLAY)) {
            mainHandler.removeMessages(MSG_STOP_DISPLAY);
        }
        mainHandler.sendEmptyMessage(MSG_STOP_DISPLAY);
    }

    /**
     * The ad on screen, its chosen image URL, and for NativeUnifiedADData the NativeAdContainer
     * built by display. showNextFeed passes 1 as bannerIndex.
     */
    private class FeedObject {
        public String imageUrl;
        public int bannerIndex;
        public Object nrAd;
        public NativeAdContainer nativeAdContainer;

        public FeedObject(String imageUrl, Object nrAd, int bannerIndex) {
            this.imageUrl = imageUrl;
            this.nrAd = nrAd;
            this.bannerIndex = bannerIndex;
            // Each wrapped NativeUnifiedADData is added to BannerConst's list; initFeed and stop
            // clear that list.
            if (nrAd instanceof NativeUnifiedADData) {
                BannerConst.addNativeUnifiedADData((NativeUnifiedADData) nrAd);
            }
        }
    }

    /**
     * One configured ad source from the adList, holding its SDK objects and its place in the
     * fallback chain. It is also the NativeUnifiedAD listener, so load results for adtype 3 come
     * back to the config that asked.
     */
    private class FeedConfig implements NativeADUnifiedListener {
        public int adtype;
        public String appId;
        public String codeId;
        public int cacheNum;
        public int switcher;
        public int id;
        /**
         * Set when a request times out, so the late callback for that request clears it and
         * returns instead of adding ads or moving the chain again; init resets it for each new
         * request.
         */
        public boolean dropFlag;
        /**
         * This config's position in mFeedList; dealFailResult and the failure callbacks move on to
         * position + 1.
         */
        private int currentRequestFeedIndex;
        /**
         * 百度
         */
        public BaiduNativeManager mBaiduNativeManager;

        /**
         * 广点通
         */
        private NativeUnifiedADData mAdData;
        private NativeUnifiedAD mAdManager;

        private TTAdNative mTTAdNative;

        public FeedConfig(int adtype, String appId, String codeId, int cacheNum, int switcher, int id, int currentRequestFeedIndex) {
            this.adtype = adtype;
            this.appId = appId;
            this.codeId = codeId;
            this.cacheNum = cacheNum;
            this.switcher = switcher;
            this.dropFlag = false;
            this.id = id;
            this.currentRequestFeedIndex = currentRequestFeedIndex;
        }

        /**
         * Starts one load for this config, chosen by adtype: 1 BaiduNativeManager, 3
         * NativeUnifiedAD, 6 KsAdSDK, 2 TTAdNative, 9 loadUmengBannerAd. Every type except 1 also
         * posts its own timeout message first; other adtype values do nothing, so the chain stops
         * at that config.
         */
        public void init() {
            dropFlag = false;
            //百度广告
            if (adtype == 1) {
                Utils.initBaiduMobAdSdk();
                AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_NAVYBLUE_THEME);
                if (mBaiduNativeManager == null) {
                    mBaiduNativeManager = new BaiduNativeManager(activity, TextUtils.isEmpty(codeId) ? "YOUR_BAIDU_CODE_ID" : codeId);
                }
                mBaiduNativeManager.setAppSid(TextUtils.isEmpty(appId) ? "YOUR_BAIDU_APP_SID" : appId);
                loadBDFeedAd(mBaiduNativeManager, currentRequestFeedIndex);
            }
            //广点通广告
            else if (adtype == 3) {
                Utils.initGdtMobAdSdk();
                if (mAdManager == null) {
                    mAdManager = new NativeUnifiedAD(activity, TextUtils.isEmpty(codeId) ? "YOUR_GDT_POS_ID" : codeId, this);
                    mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
                }
                // Removing by message code keeps only one pending timeout for this provider, even
                // if another config of the same type armed one earlier.
                if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
                }
                // The config travels in msg.obj so the timeout case in handleMessage knows which
                // entry to mark dropped and where the chain goes next.
                Message msg = new Message();
                msg.what = MSG_GDT_FEED_TIMEOUT;
                msg.obj = this;
                mainHandler.sendMessageDelayed(msg, DURATION_REQUEST_TIMEOUT);
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView loadGdtFeedAd--->appid:" + appId + ",codeId:" + codeId);
                loadGdtFeedAd(mAdData, mAdManager);
            }
            //Ks
            else if (adtype == 6) {
                Utils.initKsSDK(activity, appId);
                if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
                }
                Message msg = new Message();
                msg.what = MSG_KS_FEED_TIMEOUT;
                msg.obj = this;
                mainHandler.sendMessageDelayed(msg, DURATION_REQUEST_TIMEOUT);
                loadKSNativeAd(this);
            }
            //Csj
            else if (adtype == 2) {
                Utils.initToutiaoMobAdSdk();
                if (mTTAdNative == null) {
                    mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                    TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
                }
                if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
                }
                Message msg = new Message();
                msg.what = MSG_CSJ_FEED_TIMEOUT;
                msg.obj = this;
                mainHandler.sendMessageDelayed(msg, DURATION_REQUEST_TIMEOUT);
                loadToutiaoBannerAd(this);
            }
            //Umeng
            else if (adtype == 9) {
                if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
                }
                Message msg = new Message();
                msg.what = MSG_UMENG_FEED_TIMEOUT;
                msg.obj = this;
                mainHandler.sendMessageDelayed(msg, DURATION_REQUEST_TIMEOUT);
                loadUmengBannerAd(this);
            }

        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onNoAD--->error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
            if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
                mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
            }
            Norvomex.statisticsBaidu("twNative_gdt", "onLoadFail");
            StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 2 + "|type,2|result,2|pos," + bagtype, "");
            // A failure that arrived late only clears the drop mark: the timeout already moved on.
            if (dropFlag) {
                dropFlag = false;
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView GDT onNoAD drop--->");
                Norvomex.statisticsBaidu("twNative_gdt", "onLoadFail_drop");
                return;
            }
            dealFailResult(this);
        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> list) {
            LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADLoaded--->ads.size: " + (list == null ? 0 : list.size()));
            if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
                mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
            }
            // Re-checked because the answer can arrive after the strip was disabled; in that case
            // the strip is torn down instead of filled.
            if (checkContinueShow()) {
                try {
                    Norvomex.statisticsBaidu("twNativeAd_gdt", "onADLoaded");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 2 + "|type,2|result,1|pos," + bagtype, "");
                    // The success statistic is sent before this check, so a dropped late result is
                    // still counted as loaded.
                    if (dropFlag) {
                        dropFlag = false;
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView GDT onADLoaded drop--->");
                        Norvomex.statisticsBaidu("twNativeAd_gdt", "onADLoaded_drop");
                        return;
                    }
                    if (list != null && list.size() != 0) {
                        nrAdList.addAll(list);
                        setStartDisplayTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                stop();
            }
        }
    }

    /**
     * Tries the config after the failed one, or, when the failed one was last, posts the base
     * class's restart-on-fail message. With three configs, a failure at 1 moves to 2, and a
     * failure at 2 triggers the restart.
     */
    private void dealFailResult(FeedConfig feedConfig) {
        if (mFeedList.size() > feedConfig.currentRequestFeedIndex + 1) {
            initFeed(feedConfig.currentRequestFeedIndex + 1);
        } else {
            sendFailRestartMsg();
        }
    }

    /*******
     * * * * * * * * * * * * * * * * * ********************************* 百度广告请求 **********************************
     ************/
    private void loadBDFeedAd(BaiduNativeManager manager, final int currentRequestFeedIndex) {
        // Requests native feed ads with fixed extra targeting values. Successes go into nrAdList
        // and start the display. Failures move to the next config; when this config is last, they
        // post MSG_START_DISPLAY instead of the restart used by dealFailResult.
        manager.loadFeedAd(new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(1)
                        .addExtra("sex", "0")
                        .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                        .addExtra("page_title", "测试书名")
                        .addExtra("page_content_id", "10930484090")
                        .addExtra("page_content_category", "一级分类/二级分类")
                        .addExtra("page_content_label", "标签1/标签2/标签3")
                        .build(),
                new BaiduNativeManager.FeedAdListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> listAd) {
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onNativeLoad--->size:" + (listAd == null ? null : listAd.size()));
                        // Late success after the strip was disabled tears it down rather than
                        // adding ads.
                        if (checkContinueShow()) {
                            try {
                                Norvomex.statisticsBaidu("twNativeAd_bd", "onNativeLoad");
                                StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 1 + "|type,2|result,1|pos," + bagtype, "");
                                // An empty answer adds nothing and posts nothing, so no display
                                // starts and no other config is tried.
                                if (listAd == null || listAd.size() == 0) {
                                    return;
                                }
                                nrAdList.addAll(listAd);
                                setStartDisplayTask();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            stop();
                        }
                    }

                    @Override
                    public void onNativeFail(int reason, String message, NativeResponse nativeResponse) {
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onLoadFail--->" + "onLoadFail reason:" + message + "errorCode:" + reason);
                        Norvomex.statisticsBaidu("twNativeAd_bd", "onLoadFail");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 1 + "|type,2|result,2|pos," + bagtype, "");
                        if (mFeedList.size() > currentRequestFeedIndex + 1) {
                            initFeed(currentRequestFeedIndex + 1);
                        } else {
                            // nrAdList is empty here, since initFeed cleared it, so showNextFeed
                            // takes the index from -1 to 0, finds 0 not less than 0 and calls
                            // initFeed(0): the chain starts over from the first config at once.
                            setStartDisplayTask();
                        }
                    }

                    @Override
                    public void onNoAd(int status, String reason, NativeResponse nativeResponse) {
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onLoadFail--->" + "onLoadFail reason:" + reason + "errorCode:" + status);
                        Norvomex.statisticsBaidu("twNativeAd_bd", "onLoadFail");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 1 + "|type,2|result,2|pos," + bagtype, "");
                        if (mFeedList.size() > currentRequestFeedIndex + 1) {
                            initFeed(currentRequestFeedIndex + 1);
                        } else {
                            setStartDisplayTask();
                        }
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onVideoDownloadSuccess--->");
                        Norvomex.statisticsBaidu("twNativeAd_bd", "onVideoDownloadSuccess");
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onVideoDownloadFailed--->");
                        Norvomex.statisticsBaidu("twNativeAd_bd", "onVideoDownloadFailed");
                    }

                    @Override
                    public void onLpClosed() {
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onLpClosed--->");
                        Norvomex.statisticsBaidu("twNativeAd_bd", "onLpClosed");
                    }
                });
        // Counted when the request has been handed to the SDK, before any result comes back.
        StatisticsUpdateManager.statEventNew("279", "e", "adtype," + 1 + "|type,2|pos," + bagtype, "");
    }

    /**
     * Starts a request for the config at the given position, but first resets the shown index,
     * nrAdList and BannerConst's list so the new batch replaces the old. If the position is past
     * the end of mFeedList (including an empty list), get throws and the catch leaves the strip
     * idle.
     */
    private void initFeed(int currentRequestFeedIndex) {
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView initFeed currentRequestFeedIndex:" + currentRequestFeedIndex);
        if (checkContinueShow()) {
            try {
                // mFeedList is built from the adList in setFeedList and is empty after stop, so a
                // call between stop and the next show does nothing.
                FeedConfig feedConfig = mFeedList.get(currentRequestFeedIndex);
                if (feedConfig != null) {
                    // Resetting here rather than in the callbacks means the previous batch is gone
                    // as soon as a new request begins, even if that request later fails.
                    currentFeedIndex = -1;
                    nrAdList.clear();
                    BannerConst.clearNativeUnifiedADDataList();
                    feedConfig.init();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stop();
        }
    }

    /*******
     * * * * * * * * * * * * * * * * * ********************************* 广点通广告请求 **********************************
     ************/
    private void loadGdtFeedAd(NativeUnifiedADData mAdData, NativeUnifiedAD mAdManager) {
        // Destroys any earlier NativeUnifiedADData passed in, then asks for AD_COUNT ads; results
        // arrive in FeedConfig.onADLoaded or onNoAD.
        if (mAdData != null) {
            mAdData.destroy();
        }
        if (mAdManager != null) {
            mAdManager.loadData(AD_COUNT);
            StatisticsUpdateManager.statEventNew("279", "e", "adtype," + 2 + "|type,2|pos," + bagtype, "");
        }
    }

    /**
     * Starts the image load and slide-in, then binds the ad to its NativeAdContainer with rl as
     * the only click view and attaches the event listener. The 0 x 0 FrameLayout params are passed
     * as bindAdToView's layout params.
     */
    private void setGdtAdEventListener(NativeAdContainer nativeAdContainer, final NativeUnifiedADData ad, View view) {
        renderViewBuyUrl();
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(view);
        int customLogoHeight = bannerHeight * 56 / 7 / 30;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
        // Binding must come after display has added the container to bannerContainer, which is why
        // display calls this last.
        ad.bindAdToView(activity, nativeAdContainer, lp, clickableViews);
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADError(AdError adError) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADError--->" + "onADError error code :"
                        + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
                Norvomex.statisticsBaidu("twNativeAd_gdt", "onADError");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 2 + "|type,2|result,5|pos," + bagtype, "");
            }

            @Override
            public void onADExposed() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADExposed--->");
                Norvomex.statisticsBaidu("twNativeAd_gdt", "onADExposed");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype," + 2 + "|type,2|pos," + bagtype, "");
            }

            @Override
            public void onADClicked() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADClicked--->" + " clickUrl: "
                        + ad.getExtraInfo().get("clickUrl"));
                // Only clicks more than 1000 ms after the last counted one are recorded: clicks at
                // 0, 600 and 1200 ms count the first and third.
                if (System.currentTimeMillis() - lastClickTick > 1000) {
                    lastClickTick = System.currentTimeMillis();
                    Norvomex.statisticsBaidu("twNativeAd_gdt", "onADClicked");
                    StatisticsUpdateManager.statEventNew("281", "c", "adtype," + 2 + "|type,2|pos," + bagtype, "");
                }
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView onADStatusChanged--->");
                Norvomex.statisticsBaidu("twNativeAd_gdt", "onADStatusChanged");
            }
        });
    }

    /*******
     * * * * * * * * * * * * * * * * * ********************************* Ks广告请求 **********************************
     ************/
    private void loadKSNativeAd(final FeedConfig feedConfig) {
        // Requests AD_COUNT ads for this config's codeId, which has to be a decimal number for
        // Long.parseLong. Results are handled as for the other providers: errors go through
        // dealFailResult unless dropped, successes fill nrAdList and post MSG_START_DISPLAY.
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView loadKSNativeAd--->codeId:" + feedConfig.codeId + ",locationIndex:" + feedConfig.currentRequestFeedIndex);
        KsScene scene = new KsScene.Builder(Long.parseLong(feedConfig.codeId)).adNum(1).build();
        // Replaces the 1 set in the builder, so three ads are requested.
        scene.setAdNum(AD_COUNT);
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onError--->error code: " + code + ", error msg: " + msg);
                if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
                }
                Norvomex.statisticsBaidu("twNativeAd_ks", "onError");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 4 + "|type,2|result,2|pos," + bagtype, "");
                // A dropped config had already been passed over by its timeout, so the error only
                // clears the flag.
                if (feedConfig.dropFlag) {
                    feedConfig.dropFlag = false;
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onError drop--->");
                    Norvomex.statisticsBaidu("twNativeAd_ks", "onError_drop");
                    return;
                }
                dealFailResult(feedConfig);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onNativeAdLoad--->ads.size: " + (ads == null ? 0 : ads.size()));
                if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
                }
                if (checkContinueShow()) {
                    try {
                        Norvomex.statisticsBaidu("twNativeAd_ks", "onNativeAdLoad");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 4 + "|type,2|result,1|pos," + bagtype, "");
                        if (feedConfig.dropFlag) {
                            feedConfig.dropFlag = false;
                            LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onNativeAdLoad drop--->");
                            Norvomex.statisticsBaidu("twNativeAd_ks", "onNativeAdLoad_drop");
                            return;
                        }
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        nrAdList.addAll(ads);
                        setStartDisplayTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stop();
                }
            }
        });
        StatisticsUpdateManager.statEventNew("279", "e", "adtype," + 4 + "|type,2|pos," + bagtype, "");
    }

    /**
     * Starts the image load and slide-in, registers rl as the container and sole click view, and
     * for ads whose interaction type is 1 attaches a download listener. All callbacks only log and
     * record statistics.
     */
    private void setKsAdEventListener(ViewGroup container, final KsNativeAd ad) {
        renderViewBuyUrl();
        List<View> clickViews = new ArrayList<>();
        clickViews.add(container);
        ad.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onAdClicked--->" + (ksNativeAd == null ? "null error!" : "广告" + ksNativeAd.getAppName() + "被点击"));
                Norvomex.statisticsBaidu("twNativeAd_ks", "onAdClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype," + 4 + "|type,2|pos," + bagtype, "");
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onAdShow--->" + (ksNativeAd == null ? "null error!" : "广告" + ksNativeAd.getAppName() + "展示"));
                Norvomex.statisticsBaidu("twNativeAd_ks", "onAdShow");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype," + 4 + "|type,2|pos," + bagtype, "");
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS handleDownloadDialog--->");
                Norvomex.statisticsBaidu("twNativeAd_ks", "handleDownloadDialog");
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onDownloadTipsDialogShow--->");
                Norvomex.statisticsBaidu("twNativeAd_ks", "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onDownloadTipsDialogDismiss--->");
                Norvomex.statisticsBaidu("twNativeAd_ks", "onDownloadTipsDialogDismiss");
            }
        });
        // 下载类广告
        if (ad.getInteractionType() == 1) {
            // Interaction type 1 marks a download ad (per the original comment above); the
            // listener only records download progress events.
            ad.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onIdle--->");
                }

                @Override
                public void onDownloadStarted() {
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onDownloadStarted--->");
                    Norvomex.statisticsBaidu("twNativeAd_ks", "onDownloadStarted");
                }

                @Override
                public void onProgressUpdate(int i) {

                }

                @Override
                public void onDownloadFinished() {
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onDownloadFinished--->立即安装");
                    Norvomex.statisticsBaidu("twNativeAd_ks", "onDownloadFinished");
                }

                @Override
                public void onDownloadFailed() {
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onDownloadFailed--->");
                    Norvomex.statisticsBaidu("twNativeAd_ks", "onDownloadFailed");
                }

                @Override
                public void onInstalled() {
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView KS onInstalled--->立即打开");
                    Norvomex.statisticsBaidu("twNativeAd_ks", "onInstalled");
                }
            });
        }


    }

    /**
     * 加载友盟横幅广告
     *
     * @param mFeedConfig
     */
    private void loadUmengBannerAd(FeedConfig mFeedConfig) {
        // Records the request statistic for this source; the MSG_UMENG_FEED_TIMEOUT armed in
        // FeedConfig.init is what passes over the config if no result reaches this class.
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView loadUmengBannerAd--->");
        StatisticsUpdateManager.statEventNew("279", "e", "adtype," + 6 + "|type,2|pos," + bagtype, "");
    }

    /*******
     * * * * * * * * * * * * * * * * * ********************************* 穿山甲广告请求 **********************************
     ************/
    private void loadToutiaoBannerAd(final FeedConfig feedConfig) {
        // Requests AD_COUNT native ads from TTAdNative with the slot sizes below. Errors go
        // through dealFailResult unless dropped, and each returned ad is rendered before it can
        // join nrAdList.
        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView loadToutiaoBannerAd--->codeId : " + feedConfig.codeId);
        // TTAdNative is created in FeedConfig.init, so this must only be called from there; the
        // image and express sizes are fixed here, not taken from the strip size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(feedConfig.codeId)
                .setImageAcceptedSize(600, 257)
                .supportRenderControl()
                .setExpressViewAcceptedSize(350, 300)
                .setNativeAdType(5)
                .setAdCount(AD_COUNT).build();

        feedConfig.mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onError--->load error : " + i + ", " + s);
                if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
                }
                Norvomex.statisticsBaidu("twNativeAd_csj", "onLoadFail");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 3 + "|type,2|result,2|pos," + bagtype, "");
                if (feedConfig.dropFlag) {
                    feedConfig.dropFlag = false;
                    LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onError drop--->");
                    Norvomex.statisticsBaidu("twNativeAd_csj", "onLoadFail_drop");
                    return;
                }
                dealFailResult(feedConfig);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onNativeAdLoad--->");
                if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
                    mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
                }
                if (checkContinueShow()) {
                    try {
                        Norvomex.statisticsBaidu("twNativeAd_csj", "onNativeLoad");
                        StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 3 + "|type,2|result,1|pos," + bagtype, "");
                        if (feedConfig.dropFlag) {
                            feedConfig.dropFlag = false;
                            LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onNativeAdLoad drop--->");
                            Norvomex.statisticsBaidu("twNativeAd_csj", "onNativeLoad_drop");
                            return;
                        }
                        LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onNativeAdLoad--->ads.size: " + (list == null ? 0 : list.size()));
                        if (list == null || list.size() == 0) {
                            return;
                        }

                        // An ad is added to nrAdList only when its onRenderSuccess runs; ads whose
                        // render never succeeds are never shown.
                        for (int i = 0; i < list.size(); i++) {
                            final TTNativeAd ad = list.get(i);
                            if (ad != null) {
                                ad.setExpressRenderListener(new TTNativeAd.ExpressRenderListener() {
                                    @Override
                                    public void onRenderSuccess(View view, float v, float v1, boolean b) {
                                        nrAdList.add(ad);
                                    }
                                });
                                ad.render();
                            }

                        }
                        // Posted right after the render() calls, so the batch seen by showNextFeed
                        // holds the ads whose render has succeeded by the time MSG_START_DISPLAY
                        // is handled; if none has, showNextFeed requests again from config 0.
                        setStartDisplayTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stop();
                }
            }
        });
        StatisticsUpdateManager.statEventNew("279", "e", "adtype," + 3 + "|type,2|pos," + bagtype, "");
    }


    /**
     * Starts the image load and slide-in, then attaches the event listener before bindView so
     * exposure and clicks reported during binding are caught. The UMNativeLayout root is both the
     * bound view and the only click view.
     */
    private void setUmengAdEventListener(final UMNativeAD ad, UMNativeLayout root) {
        renderViewBuyUrl();
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(root);
        ad.setAdEventListener(new UMUnionApi.AdEventListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView umeng onClicked--->");
                Norvomex.statisticsBaidu("twNativeAd_um", "onError");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 6 + "|type,2|result,5|pos," + bagtype, "");
            }

            @Override
            public void onExposed() {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView umeng onExposed--->");
                Norvomex.statisticsBaidu("twNativeAd_um", "onExposed");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype," + 6 + "|type,2|pos," + bagtype, "");
            }

            @Override
            public void onClicked(View clickView) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView umeng onClicked--->");
                Norvomex.statisticsBaidu("twNativeAd_um", "onClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype," + 6 + "|type,2|pos," + bagtype, "");
            }
        });
        // Binds the ad to the layout that display already attached to bannerContainer.
        ad.bindView(activity, root, clickableViews);
    }

    /**
     * Starts the image load and slide-in, then registers bannerContainer with the SDK. adView (the
     * drawn layout) is the click view, and the 1 x 1 view from display is passed as the separate
     * View argument.
     */
    private void setCsjAdEventListener(ViewGroup container, final TTNativeAd ad, View adView, View view) {
        renderViewBuyUrl();
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        // The same clickViews list is passed as both the click list and the creative list, so a
        // tap on the layout can report as either onAdClicked or onAdCreativeClick; only
        // onAdClicked records the click statistic.
        ad.registerViewForInteraction(container, clickViews, clickViews, new ArrayList(), view, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdClicked--->" + (ttNativeAd == null ? "null" : "广告" + ttNativeAd.getTitle() + "被点击"));
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype," + 3 + "|type,2|pos," + bagtype, "");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdCreativeClick--->" + (ttNativeAd == null ? "null" : "广告" + ttNativeAd.getTitle() + "被创意按钮被点击"));
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdCreativeClick");
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdShow--->" + (ttNativeAd == null ? "null" : "广告" + ttNativeAd.getTitle() + "展示"));
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdShow");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype," + 3 + "|type,2|pos," + bagtype, "");
            }

        });
    }

}
