/*
 * Shows three native feed ads side by side in a host ViewGroup (left, middle and right slots),
 * each slot filled from Baidu or GDT according to its own ordered list of configs. A caller gets
 * the per-Activity instance from getInstance, sets the config lists and timings through the
 * chained setters, then calls start; a delayed handler message runs show, which requests slot 1.
 * Each load callback, or onSlotFailed, moves on to slot 2, then slot 3, and finally to
 * showNextFeed. showNextFeed picks each slot's next ad, fills a missing slot from another ad's
 * extra pictures, and loads the first picture so that display can size the bar from its aspect
 * ratio. Every later step (staggered slide-ins, logo, close button, shake, VIP label and the
 * periodic refresh) is a message on mainHandler, so stop cancels them and clears the shared lists
 * and views.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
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
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that every delayed step of the banner arrives in handleMessage
 * through the handler made in the constructor.
 */
public class GroupFeedAdView extends BaseAdView implements Handler.Callback {
    /**
     * Number of slots; display divides bannerWidth by it, so each slot takes one third of the bar.
     */
    private static final int AD_COUNT = 3;
    /**
     * Same values as FeedConfig.TYPE_BAIDU and TYPE_GDT; this one is used for the default configs
     * that the set*FeedList methods add when the server list yields nothing.
     */
    private static final int TYPE_BAIDU = 1;
    private static final int TYPE_GDT = 3;
    
    /**
     * One instance per Activity; getInstance returns the cached one, so a different ViewGroup
     * passed on a later call has no effect.
     */
    private static Map<Activity,GroupFeedAdView> bannerMap = new HashMap<Activity, GroupFeedAdView>();

    /**
     * Close button; the name stands as is. Its id R.id.closead is the anchor the VIP label aligns
     * to.
     */
    private View mGoToVipPay = null;

    /**
     * Ads loaded per slot, holding NativeResponse or NativeUnifiedADData objects. Each successful
     * request appends to the list and only stop clears it, so indexes keep growing across refresh
     * rounds.
     */
    private List<Object> nrAdList1 = new ArrayList<>();
    private List<Object> nrAdList2 = new ArrayList<>();
    private List<Object> nrAdList3 = new ArrayList<>();
    
    private String bannerPosID2 = "";
    private String bannerAppID2 = "";
    private String bannerPosID3 = "";
    private String bannerAppID3 = "";
    /**
     * orderIndex of the config last requested for each slot; initFeed overwrites it and FeedObject
     * copies it for statistics.
     */
    private String bannerPosIndex1 = "1";
    private String bannerPosIndex2 = "1";
    private String bannerPosIndex3 = "1";

    /**
     * Index into the matching nrAdList of the ad shown now, -1 before the first; showNextFeed
     * increments it once per round.
     */
    private int currentFeedIndex1 = -1;
    private int currentFeedIndex2 = -1;
    private int currentFeedIndex3 = -1;

    /**
     * True once the slot's latest request delivered; a slot left false is filled from other slots'
     * pictures.
     */
    private boolean feedRequestSucc1 = false;
    private boolean feedRequestSucc2 = false;
    private boolean feedRequestSucc3 = false;

    private String baiduLogoUrl = "";
    private String adFontLogoUrl = "";

    /**
     * Compared as a percentage against nextInt(100) when the close button appears; the default of
     * 100 shakes the bar every round.
     */
    private int shakeRate = 100;

    /**
     * The three entries display uses, in left-to-right screen order; list position, not
     * FeedObject.bannerIndex, decides where an entry appears.
     */
    private List<FeedObject> mFeedGroup = new ArrayList<FeedObject>();

    /**
     * Fallback chains: each slot tries its configs in list order until one loads.
     */
    private List<FeedConfig> mLeftFeedList = new ArrayList<FeedConfig>();
    private List<FeedConfig> mCenterFeedList = new ArrayList<FeedConfig>();
    private List<FeedConfig> mRightFeedList = new ArrayList<FeedConfig>();

    /**
     * Slot containers with ids rl_feed1 to rl_feed3, created on the first display after stop and
     * reused afterwards; stop nulls them.
     */
    private RelativeLayout feedHolder1,feedHolder2,feedHolder3;
    private ImageView iv_feed1,iv_feed2,iv_feed3;
    private ImageView adLogo;
    private TextView tv_vip_offad;
    
    /**
     * Staggered slide-in of the middle and right slots, posted one after the other.
     */
    protected static final int MSG_SHOW_FEED2 = 4001;
    protected static final int MSG_SHOW_FEED3 = 4002;

    /**
     * Milliseconds for the bar's drop-in and for each slot's slide.
     */
    protected static final int DURATION_DISPLAY_FEED = 800;
    protected static final int DURATION_DISPLAY_BANNER = 800;
    /**
     * Delay in milliseconds from the close button appearing to the VIP label sliding in.
     */
    protected static final int DURATION_DISPLAY_VIPOFF = 5000;
    /**
     * Milliseconds a GDT request may run before MSG_GDT_FEED_TIMEOUT drops it and moves the chain
     * on.
     */
    protected static final int DURATION_REQUEST_GDT_TIMEOUT = 5000;

    // 记录上一次用户点击广告的时间戳，防止重复点击
    long lastClickTick = 0;
    
    /**
     * Reused by statisticsBaidu; cleared and refilled on each call.
     */
    private Map<String, String> bdstaticMap;

    /**
     * Private so that instances come only from getInstance; activity stays unset when context is
     * not an Activity.
     */
    private GroupFeedAdView(Context context, ViewGroup v) {
        if (context instanceof Activity)
        	activity = (Activity) context;
        this.bannerContainer = v;
        // A Handler built with a Callback binds to the current thread's Looper and routes every
        // message in this class to handleMessage.
        mainHandler = new Handler(this);
    }
    
    /**
     * Every setter returns this so a caller can configure the view and then call start in one
     * chained expression.
     */
    public GroupFeedAdView setBagtype(int bagtype) {
    	this.bagtype = bagtype;
    	return this;
    }
    
    public GroupFeedAdView setBagid(String bagid) {
    	this.bagid = bagid;
    	return this;
    }
    
    public GroupFeedAdView setBannerAppID(String bannerAppID) {
    	this.bannerAppID = bannerAppID;
    	return this;
    }
    
    public GroupFeedAdView setBannerPosID(String bannerPosID) {
    	this.bannerPosID = bannerPosID;
    	return this;
    }
    
    public GroupFeedAdView setBannerAppID2(String bannerAppID2) {
    	this.bannerAppID2 = bannerAppID2;
    	return this;
    }
    
    public GroupFeedAdView setBannerPosID2(String bannerPosID2) {
    	this.bannerPosID2 = bannerPosID2;
    	return this;
    }
    
    public GroupFeedAdView setBannerAppID3(String bannerAppID3) {
    	this.bannerAppID3 = bannerAppID3;
    	return this;
    }
    
    public GroupFeedAdView setBannerPosID3(String bannerPosID3) {
    	this.bannerPosID3 = bannerPosID3;
    	return this;
    }
    
    /**
     * Default value only; initFeed replaces each of these with the orderIndex of the config it
     * requests for that slot.
     */
    public GroupFeedAdView setBannerPosIndex1(String bannerPosIndex1) {
    	this.bannerPosIndex1 = bannerPosIndex1;
        return this;
    }
    
    public GroupFeedAdView setBannerPosIndex2(String bannerPosIndex2) {
    	this.bannerPosIndex2 = bannerPosIndex2;
        return this;
    }
    
    public GroupFeedAdView setBannerPosIndex3(String bannerPosIndex3) {
    	this.bannerPosIndex3 = bannerPosIndex3;
        return this;
    }


    /**
     * Replaces the left slot's configs from a JSON array of objects with adtype, appid, codeid and
     * orderIndex. Entries with no adtype or an empty appid or codeid are skipped, and malformed
     * JSON is caught and logged. Example: [{adtype:3, appid:a, codeid:c}, {adtype:1, appid:""}]
     * keeps only the first, GDT entry.
     */
    public GroupFeedAdView setLeftFeedList(String leftFeedList) {
        if (mLeftFeedList.size() > 0) {
            mLeftFeedList.clear();
        }

        try {
            JSONArray jsonArray = new JSONArray(leftFeedList);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = Utils.jsTryJSONObject(i, jsonArray);
                    if (jsonObject != null) {
                        // The -1 default marks a missing or unreadable adtype, which the check
                        // below rejects.
                        int adtype = Utils.jsTryInt("adtype", jsonObject, -1);
                        String appid = Utils.jsTryStr("appid", jsonObject);
                        String codeid = Utils.jsTryStr("codeid", jsonObject);
                        String orderIndex = Utils.jsTryStr("orderIndex", jsonObject);

                        // orderIndex is not checked; it may be empty and is only carried into
                        // statistics labels.
                        if (adtype != -1 && !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(codeid)) {
                            mLeftFeedList.add(new FeedConfig(adtype, appid, codeid, orderIndex));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // After this the list holds at least one config, so initFeed(1, 0) has an element to read.
        if (mLeftFeedList.size() == 0) {
            // 后台未配置时，添加百度默认值
        	mLeftFeedList.add(new FeedConfig(TYPE_BAIDU, "YOUR_BAIDU_APP_SID", "YOUR_BAIDU_FEED_ID_1", "1001"));
        }

        return this;
    }

    /**
     * Same parsing, filtering and single Baidu fallback as setLeftFeedList, for the middle slot.
     */
    public GroupFeedAdView setCenterFeedList(String feedList2) {
        if (mCenterFeedList.size() > 0) {
            mCenterFeedList.clear();
        }

        try {
            JSONArray jsonArray = new JSONArray(feedList2);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = Utils.jsTryJSONObject(i, jsonArray);
                    if (jsonObject != null) {
                        int adtype = Utils.jsTryInt("adtype", jsonObject, -1);
                        String appid = Utils.jsTryStr("appid", jsonObject);
                        String codeid = Utils.jsTryStr("codeid", jsonObject);
                        String orderIndex = Utils.jsTryStr("orderIndex", jsonObject);

                        if (adtype != -1 && !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(codeid)) {
                            mCenterFeedList.add(new FeedConfig(adtype, appid, codeid, orderIndex));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mCenterFeedList.size() == 0) {
            // 后台未配置时，添加百度默认值
            mCenterFeedList.add(new FeedConfig(TYPE_BAIDU, "YOUR_BAIDU_APP_SID", "YOUR_BAIDU_FEED_ID_2", "1002"));
        }

        return this;
    }

    /**
     * Same parsing, filtering and single Baidu fallback as setLeftFeedList, for the right slot.
     */
    public GroupFeedAdView setRightFeedList(String feedList3) {
        if (mRightFeedList.size() > 0) {
            mRightFeedList.clear();
        }

        try {
            JSONArray jsonArray = new JSONArray(feedList3);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = Utils.jsTryJSONObject(i, jsonArray);
                    if (jsonObject != null) {
                        int adtype = Utils.jsTryInt("adtype", jsonObject, -1);
                        String appid = Utils.jsTryStr("appid", jsonObject);
                        String codeid = Utils.jsTryStr("codeid", jsonObject);
                        String orderIndex = Utils.jsTryStr("orderIndex", jsonObject);

                        if (adtype != -1 && !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(codeid)) {
                            mRightFeedList.add(new FeedConfig(adtype, appid, codeid, orderIndex));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mRightFeedList.size() == 0) {
            // 后台未配置时，添加百度默认值
            mRightFeedList.add(new FeedConfig(TYPE_BAIDU, "YOUR_BAIDU_APP_SID", "YOUR_BAIDU_FEED_ID_3", "1003"));
        }

        return this;
    }
    
    public GroupFeedAdView setLatime(int latime) {
        this.latime = (latime <= 0) ? 10 : latime * 1000;
        return this;
    }
    
    /**
     * Seconds to milliseconds for the refresh and retry interval, with a floor: 10 or below
     * becomes 10 000 ms, while 30 gives 30 000.
     */
    public GroupFeedAdView setCotime(int cotime) {
        this.cotime = (cotime <= 10) ? 10 * 1000 : cotime * 1000;
        return this;
    }
    
    /**
     * Seconds to milliseconds with a floor of 60 000; 90 gives 90 000.
     */
    public GroupFeedAdView setNetime(int netime) {
        this.netime = (netime <= 60) ? 60 * 1000 : netime * 1000;
        return this;
    }
    
    /**
     * Vertical factor for the undecorated bar height and for the top gap of the close button and
     * VIP label; values below 1 become 1.
     */
    public GroupFeedAdView setScaleY(float scaleY) {
        this.scaleY = (scaleY < 1) ? 1.0f : scaleY;
        return this;
    }
    
    /**
     * When true, a counted GDT click hides the bar through stopShow.
     */
    public GroupFeedAdView setClkHideEnabled(boolean clkHideEnabled) {
        this.clkHideEnabled = clkHideEnabled;
        return this;
    }
    
    public GroupFeedAdView setDecorateEnabled(boolean decorateEnabled) {
        this.decorateEnabled = decorateEnabled;
        return this;
    }
    
    public GroupFeedAdView setAnimationType(int animationType) {
        this.animationType = animationType;
        return this;
    }

    public GroupFeedAdView setShakeRate(int shakeRate) {
        this.shakeRate = shakeRate;
        return this;
    }

    public GroupFeedAdView setAltway(int altway) {
        this.altway = altway;
        return this;
    }

    public GroupFeedAdView setBannerJson(JSONObject dataJson) {
        this.bannerJson = dataJson;
        return this;
    }
    
    /**
     * Returns null if either argument is null; otherwise it returns the Activity's cached
     * instance, creating and caching one on first use.
     */
    public static GroupFeedAdView getInstance(Activity context, ViewGroup v) {
    	if (context == null || v == null)
    		return null;

        if (bannerMap.containsKey(context))
            return bannerMap.get(context);

        GroupFeedAdView bannerAdView = new GroupFeedAdView(context, v);
        bannerMap.put(context, bannerAdView);

        return bannerAdView;
    }
    
    /**
     * Replaces any pending first-show message, so calling start twice still schedules a single
     * show, latime milliseconds from now.
     */
    public void start() {
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER))
            mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
    }

    /**
     * Runs on MSG_DELAY_SHOW_BANNER. If showing is still allowed, the container becomes visible
     * but fully transparent and raised above its siblings, and slot 1's request starts the load
     * chain; display sets alpha back to 1 once the views are built. Otherwise the banner is
     * stopped.
     */
    private void show() {
        if (checkContinueShow()) {
            setVisibility(bannerContainer, View.VISIBLE);
            bannerContainer.setAlpha(0f);
            bannerContainer.bringToFront(); // 将bannerContainer置于顶部
            Norvomex.bringStayTimeViewToFront();

            // 百度落地页标题栏配色
            AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_NAVYBLUE_THEME);

            // 初始化广告（左侧）
            initFeed(1, 0);

            Norvomex.onCocosTongJiOnGlThread("feedbanner","request_feeds");
        } else {
            stopShow();
        }
    }

    /**
     * Also cancels the three messages this class posts itself, so no slide-in or GDT timeout fires
     * after stop has cleared the views and lists.
     */
    @Override
    protected void removeAllMessages() {
        super.removeAllMessages();
        if (mainHandler.hasMessages(MSG_SHOW_FEED2))
        	mainHandler.removeMessages(MSG_SHOW_FEED2);
        if (mainHandler.hasMessages(MSG_SHOW_FEED3))
        	mainHandler.removeMessages(MSG_SHOW_FEED3);
        if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT))
            mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
    }

    /**
     * Releases each config's ad objects: GDT data is destroyed and the Baidu manager reference
     * dropped. The finally block empties all three lists even if a destroy throws, so the
     * set*FeedList setters must run again before the next start; until then initFeed's get(0)
     * throws, the exception is caught and nothing is requested.
     */
    private void clearFeedList() {

        try {

            // 清空左侧广告列表
            for (FeedConfig feedConfig : mLeftFeedList) {
                if (feedConfig.adtype == FeedConfig.TYPE_BAIDU) {
                    feedConfig.mBaiduNativeManager = null;
                } else if (feedConfig.adtype == FeedConfig.TYPE_GDT) {
                    if (feedConfig.mAdData != null) {
                        feedConfig.mAdData.destroy();
                        feedConfig.mAdData = null;
                    }
                }
            }

            // 清空中间广告列表
            for (FeedConfig feedConfig : mCenterFeedList) {
                if (feedConfig.adtype == FeedConfig.TYPE_BAIDU) {
                    feedConfig.mBaiduNativeManager = null;
                } else if (feedConfig.adtype == FeedConfig.TYPE_GDT) {
                    if (feedConfig.mAdData != null) {
                        feedConfig.mAdData.destroy();
                        feedConfig.mAdData = null;
                    }
                }
            }

            // 清空右侧广告列表
            for (FeedConfig feedConfig : mRightFeedList) {
                if (feedConfig.adtype == FeedConfig.TYPE_BAIDU) {
                    feedConfig.mBaiduNativeManager = null;
                } else if (feedConfig.adtype == FeedConfig.TYPE_GDT) {
                    if (feedConfig.mAdData != null) {
                        feedConfig.mAdData.destroy();
                        feedConfig.mAdData = null;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mLeftFeedList.clear();
            mCenterFeedList.clear();
            mRightFeedList.clear();
        }

    }

    /**
     * Full teardown: resets slot state and ad lists, releases the configs, cancels pending
     * messages, hides the container and removes its views. It also nulls the view fields, so the
     * next display builds new holders, and later rounds build a new logo, close button and VIP
     * label.
     */
    public void stop() {
        LogUtil.i("XBL_BASE", "GroupFeedAdView stop--->");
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
        // This also empties the three config lists; see clearFeedList.
        clearFeedList();

        mFeedGroup.clear();
        bannerJson = null;
        clkIntentCache = null;
        destroyButterfly();
        // Goes through the override above, so the slide-in and GDT timeout messages are cancelled
        // as well.
        removeAllMessages();
        setVisibility(bannerContainer,View.GONE);
        feedHolder1 = null;
        feedHolder2 = null;
        feedHolder3 = null;
        adLogo = null;
        tv_vip_offad = null;
        mGoToVipPay = null;
        iv_feed1 = iv_feed2 = iv_feed3 = null;
        bannerContainer.setBackgroundResource(R.color.transparent);
        bannerContainer.removeAllViews();
        bannerContainer.postInvalidate();
        BannerConst.clearNativeUnifiedADDataList();
        BannerConst.setTypeUnknow();
        _hasBanner = false;
    }

    /**
     * Runs from MSG_SHOW_VIP_OFFAD, which is posted only after addCloseButton. That order matters
     * because the label's layout aligns right with R.id.closead. The label is built once per stop
     * cycle; later rounds only replay the slide.
     */
    private void addVipOffFlags() {
        if (tv_vip_offad == null) {
            tv_vip_offad = new TextView(activity);
            tv_vip_offad.setBackgroundResource(R.drawable.picture_vip_offadbg);
            tv_vip_offad.setText("vip免广告");
            tv_vip_offad.setTextColor(0xffffc438);
			tv_vip_offad.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 4.0f);
            tv_vip_offad.setGravity(Gravity.LEFT|Gravity.CLIP_HORIZONTAL);
            tv_vip_offad.setPadding(bannerHeight/6,0,0,0);
            setVisibility(tv_vip_offad, View.INVISIBLE);

            // bannerHeight * 4 / 3 wide by bannerHeight / 3 high; with bannerHeight 99 that is 132
            // by 33 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerHeight *4/3, bannerHeight /3);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.closead);
            int topGap = decorateEnabled ? (int) (scaleY * 2.5 * AppConst.X_DENSITY) : 0;
            layoutParams.topMargin = topGap;

            bannerContainer.addView(tv_vip_offad, layoutParams);
        }

        // Starts one label height above its place and slides down to translationY 0 over 400 ms.
        tv_vip_offad.setY(-bannerHeight /3);
        setVisibility(tv_vip_offad, View.VISIBLE);

        if (mGoToVipPay != null) {
            mGoToVipPay.bringToFront(); // 将mGoToVipPay设置到前面，防止点不到
            Norvomex.bringStayTimeViewToFront();
        }

        tv_vip_offad.animate().translationY(0).setDuration(400);
    }

    /**
     * Shows the network logo at the bar's bottom right (right edge of slot 3, bottom of slot 1),
     * chosen by the type of mFeedGroup's third entry. The layout starts at 0 by 0 and is sized on
     * each call, because the third entry may come from a different network each round.
     */
    private void addAdFlags() {
        
        try {
            if (adLogo == null) {
                adLogo = new ImageView(activity);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0,0);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,R.id.rl_feed3);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.rl_feed1);
                bannerContainer.addView(adLogo, layoutParams);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLogo.getLayoutParams();

            if (mFeedGroup.get(2).nrAd instanceof NativeResponse) {
                // 百度
                layoutParams.width = bannerHeight *164/7/30;
                layoutParams.height = bannerHeight *56/7/30;

                adLogo.setBackgroundResource(R.drawable.bdlogo);
            } else if (mFeedGroup.get(2).nrAd instanceof NativeUnifiedADData) {
                // 广点通
                layoutParams.height = bannerHeight *56/7/30;
                // GDT keeps the same height with a 142:38 width; a height of 26 gives 26*142/38 =
                // 97 px.
                layoutParams.width = layoutParams.height *142/38;

                adLogo.setBackgroundResource(R.drawable.gdtlogo);
            }

            setVisibility(adLogo, View.VISIBLE);
            adLogo.bringToFront(); // 将logo设置到前面，防止点不到
            Norvomex.bringStayTimeViewToFront();

        } catch (Exception ex) {
            // Also catches mFeedGroup having fewer than three entries, in which case no logo is
            // shown.
            ex.printStackTrace();
        }
    }

    /**
     * Created once per stop cycle and aligned to the top right of slot 3, with margins that clear
     * the decorative frame when decorateEnabled is set. A click hides the bar, records the close
     * and opens the purchase view.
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
                    stopShow();
                    Norvomex.onCocosTongJiOnGlThread("feedbanner","clickClose");
                    checkShowBuyview(); // 显示购买界面
                    
                    //百度关闭时统计
                    statisticsBaidu("ad_close","right","default");
                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerHeight /3, bannerHeight /3);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_feed3);
            // 上边距
            int topGap = decorateEnabled ? (int) (scaleY * 2.5 * AppConst.X_DENSITY) : 0;
            // 右边距
            int rightGap = decorateEnabled ? (int) (AppConst.X_DENSITY * 12.0f) : 0;
            layoutParams.topMargin = topGap;
            layoutParams.rightMargin = rightGap;

            bannerContainer.addView(mGoToVipPay, layoutParams);
        }

        setVisibility(mGoToVipPay, View.VISIBLE);
    }

    /**
     * Dispatches every delayed step. After display, the sequence is: MSG_BUTTERFLY_SETUP at 800
     * ms, MSG_SHOW_FEED2 at 1000, MSG_SHOW_FEED3 at 1800, MSG_DELAY_SHOW_CLOSEBTN at 2800 and
     * MSG_SHOW_VIP_OFFAD at 7800. MSG_CONTINUOUS_BANNER fires cotime after display and starts the
     * next round.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_SHOW_BANNER: // 延迟显示广告
                LogUtil.i("XBL_BASE", "GroupFeedAdView MSG_DELAY_SHOW_BANNER--->");
                show();
                break;

            case MSG_CONTINUOUS_BANNER: // 定时刷新广告
                LogUtil.i("XBL_BASE", "GroupFeedAdView MSG_CONTINUOUS_BANNER--->");
                // Refresh round: the previous round's butterfly is removed before the next ads are
                // picked.
                destroyButterfly();
                showNextFeed();
                break;

            case MSG_DELAY_SHOW_CLOSEBTN: // 广告全部展示后加标识、关闭按钮与抖动
                // White fill only once all three slots have slid into place.
                bannerContainer.setBackgroundResource(R.color.white);
                addAdFlags();
                addCloseButton();
                
                if (Utils.getRandomInstance().nextInt(100) < shakeRate) {
                    bannerContainer.startAnimation(shakeAnimation(3));
                }

                mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIP_OFFAD, DURATION_DISPLAY_VIPOFF);
                break;

            case MSG_BUTTERFLY_SETUP:
                // Passes the bar's height-to-width ratio, for example 99 / 594 ≈ 0.17 for the wide
                // layout.
                setButterflyAnimation(false, (float) bannerHeight / bannerWidth);
                break;

            case MSG_BUTTERFLY_MOVE:
                moveButterfly(false);
                break;

            case MSG_RESTART_FOR_FAIL: // 失败后重启
                restartBanner();
                break;

            case MSG_SHOW_VIP_OFFAD: // 显示vip免广告标识
                addVipOffFlags();
                break;

            // GDT slots animate their NativeAdContainer and Baidu slots the ImageView itself,
            // matching the view that display offset. MSG_SHOW_FEED3 is posted after one slide
            // duration, so the slots arrive one after another.
            case MSG_SHOW_FEED2:
                try {
                    if (mFeedGroup.get(1).nativeAdContainer != null) {
                        mFeedGroup.get(1).nativeAdContainer.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    } else if (iv_feed2 != null) {
                        iv_feed2.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    }

                    mainHandler.sendEmptyMessageDelayed(MSG_SHOW_FEED3, DURATION_DISPLAY_FEED);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

            case MSG_SHOW_FEED3:
                try {
                    if (mFeedGroup.get(2).nativeAdContainer != null) {
                        mFeedGroup.get(2).nativeAdContainer.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    } else if (iv_feed3 != null) {
                        // The ImageView path resets the start to one slot width left, so slot 3
                        // slides one slot; the container path keeps display's two-slot offset and
                        // travels twice as far.
                        iv_feed3.setX(-bannerWidth/3);
                        iv_feed3.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
                    }

                    // One second after the last slide starts, the logo, close button and optional
                    // shake are added.
                    mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN, 1000);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

            // Posted by FeedConfig.init with that config as obj. Setting dropFlag makes a late
            // onADLoaded or onNoAD return early, so the chain advances only once, from here.
            case MSG_GDT_FEED_TIMEOUT: { // 广点通请求超时
                LogUtil.i("XBL_BASE", "GroupFeedAdView MSG_GDT_FEED_TIMEOUT--->");
                FeedConfig feedConfig = (FeedConfig) msg.obj;
                if (feedConfig != null) {
                    feedConfig.dropFlag = true;
                    onSlotFailed(feedConfig.locationIndex, feedConfig.subIndex);
                }
                break;
            }


            default:
                break;

        }

        // Returning false lets Handler.handleMessage run as well, which for a plain Handler does
        // nothing.
        return false;
    }

    /**
     * Despite the variable name, this is a rotation from -1 to 1 degrees about the bar's centre;
     * CycleInterpolator(counts) swings it counts times within 600 ms.
     */
    public Animation shakeAnimation(int counts) {
        Animation translateAnimation = new RotateAnimation(-1, 1, bannerWidth / 2, bannerHeight / 2);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(600);
        return translateAnimation;
    }

    /**
     * Returns a picture URL for position index (0 main, 1 and 2 extra), or "" when there is none
     * or adobj is null. Baidu: index 0 uses getImageUrl, falling back to the first multi-picture;
     * 1 and 2 use only the second and third multi-pictures. GDT: pattern types 1, 2 and 4 give the
     * single image for every index, 3 gives that entry of the image list, and any other pattern
     * gives "".
     */
    private String getImageUrlByIndex(Object adobj, int index) {
        String imageUrl = "";
        if (adobj instanceof NativeResponse) {
            // 百度
            NativeResponse nrAd = (NativeResponse) adobj;

            if (index == 0) {
                //大图
                if (TextUtils.isEmpty(nrAd.getImageUrl())) {
                    if (nrAd.getMultiPicUrls() != null && nrAd.getMultiPicUrls().size() > 0) {
                        imageUrl = nrAd.getMultiPicUrls().get(0);
                    }
                } else {
                    imageUrl = nrAd.getImageUrl();
                }
            } else if (index == 1) {
                //左边图
                if (nrAd.getMultiPicUrls() != null && nrAd.getMultiPicUrls().size() > 1) {
                    imageUrl = nrAd.getMultiPicUrls().get(1);
                }
            } else if (index == 2) {
                //右边图
                if (nrAd.getMultiPicUrls() != null && nrAd.getMultiPicUrls().size() > 2) {
                    imageUrl = nrAd.getMultiPicUrls().get(2);
                }
            }

        } else if (adobj instanceof NativeUnifiedADData) {
            // 广点通
            NativeUnifiedADData adData = (NativeUnifiedADData) adobj;

            switch (adData.getAdPatternType()) {
                case 1:
                case 2: {
	                LogUtil.i("XBL_BASE", "GroupFeedAdView getGdtImageUrlByIndex NATIVE_2IMAGE_2TEXT--->" + "ad.getImgUrl: " + adData.getImgUrl());
					imageUrl = adData.getImgUrl();
                }
                    break;
                case 3: {
                    List<String> urlList = adData.getImgList();

                    // Index 3 and above fall back to the first picture of the list.
                    imageUrl = (index < 3) ? urlList.get(index) : urlList.get(0);

                    LogUtil.i("XBL_BASE", "GroupFeedAdView getGdtImageUrlByIndex NATIVE_3IMAGE--->" + "imgurl: " + imageUrl + ",index:" + index);

                }
                    break;
                case 4: {
                    LogUtil.i("XBL_BASE", "GroupFeedAdView getGdtImageUrlByIndex NATIVE_1IMAGE_2TEXT--->" + "pictureUrl: " + adData.getImgUrl());
                    imageUrl = adData.getImgUrl();
                }
                    break;
            }

        }

        return imageUrl;
    }

    /**
     * Advances every slot to its next loaded ad, builds the three on-screen entries and loads the
     * first picture to learn its aspect ratio before display runs. Example: with three old ads,
     * initFeed(1, 0) set currentFeedIndex1 to 2; after three new ads are appended, the increment
     * lands on 3, the first new one. Later refreshes show 4 and 5, and reaching 6 starts a new
     * request round.
     */
    private void showNextFeed() {
        LogUtil.i("XBL_BASE", "GroupFeedAdView showNextFeed--->");

        try {
            currentFeedIndex1++;
            currentFeedIndex2++;
            currentFeedIndex3++;

            // If any slot loaded and that slot has run past its list, a new request round starts
            // instead of a display. With no slot loaded, a restart is scheduled; the rest of the
            // method then finds no pictures and reaches dealFailure again, whose restart replaces
            // the first.
            if (feedRequestSucc1 || feedRequestSucc2 || feedRequestSucc3) {
                if ((feedRequestSucc1 && currentFeedIndex1 >= nrAdList1.size())
                        || (feedRequestSucc2 && currentFeedIndex2 >= nrAdList2.size())
                        || (feedRequestSucc3 && currentFeedIndex3 >= nrAdList3.size())) {
                    initFeed(1,0); // 初始化重新请求
                    return;
                }
            } else {
                dealFailure();
            }

            // Clamps to the last ad; an empty list gives -1, and the ad is read below only when
            // the slot's success flag is set.
            if (currentFeedIndex1 >= nrAdList1.size()) {
                currentFeedIndex1 = nrAdList1.size() - 1;
            }

            if (currentFeedIndex2 >= nrAdList2.size()) {
                currentFeedIndex2 = nrAdList2.size() - 1;
            }

            if (currentFeedIndex3 >= nrAdList3.size()) {
                currentFeedIndex3 = nrAdList3.size() - 1;
            }

            Object adobj1 = (feedRequestSucc1) ? nrAdList1.get(currentFeedIndex1) : null;
            Object adobj2 = (feedRequestSucc2) ? nrAdList2.get(currentFeedIndex2) : null;
            Object adobj3 = (feedRequestSucc3) ? nrAdList3.get(currentFeedIndex3) : null;

            // Main picture per slot, "" for a slot that did not load or whose ad has no picture.
            String imageUrl1 = getImageUrlByIndex(adobj1, 0);
            String imageUrl2 = getImageUrlByIndex(adobj2, 0);
            String imageUrl3 = getImageUrlByIndex(adobj3, 0);

            // 还原集合
            mFeedGroup.clear();

            // 某一方的广告无法加载时，用其它广告的图片补齐三个广告位
            if (!TextUtils.isEmpty(imageUrl1)) {
                // bannerIndex records the source slot for statistics; the order of add calls is
                // what places an entry on screen.
                mFeedGroup.add(new FeedObject(imageUrl1,adobj1,bannerPosIndex1,1));
            }

            if (!TextUtils.isEmpty(imageUrl2)) {
                mFeedGroup.add(new FeedObject(imageUrl2,adobj2,bannerPosIndex2,2));
            }

            if (!TextUtils.isEmpty(imageUrl3)) {
                mFeedGroup.add(new FeedObject(imageUrl3,adobj3,bannerPosIndex3,3));
            }

            // 补齐缺少的图片
            if (mFeedGroup.size() == 1) {

                if (!TextUtils.isEmpty(imageUrl1)) {
                    String imageUrlL = getImageUrlByIndex(adobj1, 1);
                    String imageUrlR = getImageUrlByIndex(adobj1, 2);
                    mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrlL) ? imageUrl1 : imageUrlL),adobj1,bannerPosIndex1,1));
                    mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrlR) ? imageUrl1 : imageUrlR),adobj1,bannerPosIndex1,1));
                } else if (!TextUtils.isEmpty(imageUrl2)) {
                    String imageUrlL = getImageUrlByIndex(adobj2, 1);
                    String imageUrlR = getImageUrlByIndex(adobj2, 2);
                    mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrlL) ? imageUrl2 : imageUrlL),adobj2,bannerPosIndex2,2));
                    mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrlR) ? imageUrl2 : imageUrlR),adobj2,bannerPosIndex2,2));
                } else if (!TextUtils.isEmpty(imageUrl3)) {
                    String imageUrlL = getImageUrlByIndex(adobj3, 1);
                    String imageUrlR = getImageUrlByIndex(adobj3, 2);
                    mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrlL) ? imageUrl3 : imageUrlL),adobj3,bannerPosIndex3,3));
                    mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrlR) ? imageUrl3 : imageUrlR),adobj3,bannerPosIndex3,3));
                }

            } else if (mFeedGroup.size() == 2) {

                if (TextUtils.isEmpty(imageUrl1)) {
                    String imageUrl = getImageUrlByIndex(adobj2, 1);
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = getImageUrlByIndex(adobj3, 1);
                        if (TextUtils.isEmpty(imageUrl)) {
                            mFeedGroup.add(new FeedObject(imageUrl2, adobj2, bannerPosIndex2, 2));
                        } else {
                            mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrl) ? imageUrl3 : imageUrl), adobj3, bannerPosIndex3, 3));
                        }
                    } else {
                        mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrl) ? imageUrl2 : imageUrl), adobj2, bannerPosIndex2, 2));
                    }
                } else if (TextUtils.isEmpty(imageUrl2)) {
                    String imageUrl = getImageUrlByIndex(adobj1, 1);
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = getImageUrlByIndex(adobj3, 1);
                        if (TextUtils.isEmpty(imageUrl)) {
                            mFeedGroup.add(new FeedObject(imageUrl1, adobj1, bannerPosIndex1, 1));
                        } else {
                            mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrl) ? imageUrl3 : imageUrl), adobj3, bannerPosIndex3, 3));
                        }
                    } else {
                        mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrl) ? imageUrl1 : imageUrl), adobj1, bannerPosIndex1, 1));
                    }

                } else if (TextUtils.isEmpty(imageUrl3)) {
                    String imageUrl = getImageUrlByIndex(adobj1, 1);
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = getImageUrlByIndex(adobj2, 1);
                        if (TextUtils.isEmpty(imageUrl)) {
                            mFeedGroup.add(new FeedObject(imageUrl1, adobj1, bannerPosIndex1, 1));
                        } else {
                            mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrl) ? imageUrl2 : imageUrl), adobj2, bannerPosIndex2, 2));
                        }
                    } else {
                        mFeedGroup.add(new FeedObject((TextUtils.isEmpty(imageUrl) ? imageUrl1 : imageUrl), adobj1, bannerPosIndex1, 1));
                    }

                }

            }

            // 只有三张图片都不为空，才去显示
            if (mFeedGroup != null && mFeedGroup.size() >= 3) {
                // 重置，广点通贴图使用
                iv_feed1 = iv_feed2 = iv_feed3 = null;

                // Hides the previous round's logo, close button and VIP label; the handler steps
                // after display bring them back.
                setVisibility(tv_vip_offad, View.INVISIBLE);
                setVisibility(mGoToVipPay, View.INVISIBLE);
                setVisibility(adLogo, View.INVISIBLE);
                setVisibility(bannerContainer, View.VISIBLE);

                // Kept transparent while the holders are emptied and rebuilt; display sets alpha
                // to 1.
                bannerContainer.setAlpha(0f);
                // Holders stay in place; only their ad views are removed, and display adds new
                // ones.
                if (feedHolder1 != null) feedHolder1.removeAllViews();
                if (feedHolder2 != null) feedHolder2.removeAllViews();
                if (feedHolder3 != null) feedHolder3.removeAllViews();

                // 先加载第一张图片，按其宽高比例决定广告栏尺寸
                Glide.with(activity).asBitmap().load(mFeedGroup.get(0).imageUrl).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        LogUtil.i("XBL_BASE", "GroupFeedAdView onLoadFailed--->" + (null == e ? "null" : e.getMessage()));
                        Norvomex.onCocosTongJiOnGlThread("feedbanner", "resolve_fail");
                        if (LogUtil.LOG_DEBUG)
                            Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdView onLoadFailed--->resolve banner-picture size happen error", true, 0);
                        // The next rotation is scheduled as after a display. Returning false lets
                        // Glide carry on with its normal failure handling.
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
                                    Norvomex.onCocosTongJiOnGlThread("feedbanner", "resolve_succ");
                                    // delta is the first picture's width over its height; for
                                    // example 1280 by 720 gives 1.78, which is above 1.6, so
                                    // display picks the wide layout.
                                    float delta = ((float) resource.getWidth()) / resource.getHeight(); // 宽高比例
                                    FeedObject feedObject = ((mFeedGroup != null && mFeedGroup.size() > 0) ? mFeedGroup.get(0) : null);
                                    LogUtil.i("XBL_BASE", "GroupFeedAdView onResourceReady--->" + "delta:" + delta + ",url:" + ((feedObject == null) ? "mFeedGroup is empty" : feedObject.imageUrl));
                                    if (LogUtil.LOG_DEBUG)
                                        Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdView onResourceReady--->" + "delta:" + delta + ",url:" + ((feedObject == null) ? "mFeedGroup is empty" : feedObject.imageUrl), true, 0);

                                    display(delta);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.i("XBL_BASE", "GroupFeedAdView onResourceReady Exception--->" + e.getMessage());
                                }
                            }
                        });
                        return false;
                    }
                }).submit();
            } else {
                // Reached only when no slot had a main picture, since one or two pictures are
                // always padded to three.
                dealFailure();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Schedules a restart only when CheckNet.checkNet returns 0; any other result leaves this
     * round without a retry from here.
     */
    private void dealFailure() {
        if ((CheckNet.checkNet(Norvomex.instance)) == 0) {
            sendFailRestartMsg();
        }
    }

    @Override
    protected void sendFailRestartMsg() {
        if (mainHandler.hasMessages(MSG_RESTART_FOR_FAIL))
            mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
        mainHandler.sendEmptyMessageDelayed(MSG_RESTART_FOR_FAIL, cotime);
    }

    // 百度
    private void setBdEventListener(NativeResponse feedAd, List<View> views) {

        if (feedAd == null) return;

        // 注册点击与曝光
        feedAd.registerViewForInteraction(bannerContainer, views, new ArrayList<View>(),
                new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        LogUtil.i("XBL_BASE", "GroupFeedAdView onAdClick--->" + feedAd.getTitle());
                    }


                    @Override
                    public void onADExposed() {
                        LogUtil.i("XBL_BASE", "GroupFeedAdView onADExposed--->" + feedAd.getTitle());
                    }

                    @Override
                    public void onADStatusChanged() {
                        LogUtil.i("XBL_BASE", "GroupFeedAdView onADStatusChanged--->");
                    }

                    @Override
                    public void onAdUnionClick() {
                        LogUtil.i("XBL_BASE", "GroupFeedAdView onAdUnionClick--->");
                    }

                    @Override
                    public void onADExposureFailed(int i) {

                    }


                });


        feedAd.setAdPrivacyListener(new NativeResponse.AdPrivacyListener() {
            @Override
            public void onADPermissionShow() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onADPermissionShow--->");
            }

            @Override
            public void onADPermissionClose() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onADPermissionClose--->");
            }

            @Override
            public void onADPrivacyClick() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onADPrivacyClick--->");
            }

            @Override
            public void onADFunctionClick() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onADFunctionClick--->");
            }

        });

    }

    /**
     * Builds and shows one round once the first picture's ratio is known. A delta above 1.6 gives
     * a height of 33 times X_DENSITY and a width of six times that; otherwise 36 and 4.5 times. At
     * X_DENSITY 3 that is 99 by 594 or 108 by 486 px, each slot a third of the width. The
     * decorated frame adds 24 units of width and 15.5 of height; the undecorated bar uses scaleY
     * for its height, and the margins centre it on the smaller screen side.
     */
    private void display(float delta) {
        LogUtil.i("XBL_BASE", "GroupFeedAdView display--->" + "delta:" + delta);
        if (checkContinueShow()) {
            RelativeLayout.LayoutParams layoutParams;

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();

            // 处理广告栏大小与横纵之间的边距
            if (delta > 1.6f) {
                // 高度使用像素进行转化显示
                bannerHeight = (int) (AppConst.X_DENSITY * 33);
                // 宽度为高度的6倍
                bannerWidth = bannerHeight * 6;

                if (marginLayoutParams != null) {
                    if (decorateEnabled) {
                        // 广告宽 = 广告区宽度(bannerWidth) + 装饰边框左右各12
                        int widthGap = (int) (AppConst.X_DENSITY * (12 + 10 + 2)) + bannerWidth;
                        // 广告高 = 广告区高度(bannerHeight) + 装饰边框上2.5、下13
                        int heightGap = (int) (AppConst.X_DENSITY * 2.5 + bannerHeight + AppConst.X_DENSITY * 13.0f);
                        marginLayoutParams.width = widthGap;
                        marginLayoutParams.height = heightGap;
                        // 上边距为0dp
                        marginLayoutParams.topMargin = 0;
                        // Centres the frame: with a smaller side of 1080 px and a width of 666
                        // (594 + 72 at density 3), each side margin is 207 px.
                        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (Utils.getSmallerScreenVisualSize() - widthGap) / 2;
                        bannerContainer.setBackgroundResource(R.drawable.picture_banner_decoratebg);
                    } else {
                        marginLayoutParams.width = bannerWidth;
                        marginLayoutParams.height = Math.round(scaleY * bannerHeight);
                        // bannerMarginLeft is updated only in the undecorated layout; for example
                        // (1080 - 594) / 2 = 243.
                        bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
                        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = bannerMarginLeft;
                        marginLayoutParams.topMargin = (int) (AppConst.X_DENSITY * 5.0f);

                        bannerContainer.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            } else {
                // 高度使用像素进行转化显示
                bannerHeight = (int) (AppConst.X_DENSITY * 36);
                // 宽度为高度的4.5倍
                bannerWidth = (int) (bannerHeight * 4.5);

                if (decorateEnabled) {
                    // 广告宽 = 广告区宽度(bannerWidth) + 装饰边框左右各12
                    int widthGap = (int) (AppConst.X_DENSITY * (12 + 10 + 2)) + bannerWidth;
                    // 广告高 = 广告区高度(bannerHeight) + 装饰边框上2.5、下13
                    int heightGap = (int) (AppConst.X_DENSITY * 2.5 + bannerHeight + AppConst.X_DENSITY * 13.0f);
                    marginLayoutParams.width = widthGap;
                    marginLayoutParams.height = heightGap;
                    // 上边距为0dp
                    marginLayoutParams.topMargin = 0;
                    marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (Utils.getSmallerScreenVisualSize() - widthGap) / 2;
                    bannerContainer.setBackgroundResource(R.drawable.picture_banner_decoratebg);
                } else {
                    marginLayoutParams.width = bannerWidth;
                    marginLayoutParams.height = Math.round(scaleY * bannerHeight);
                    bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
                    marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = bannerMarginLeft;
                    marginLayoutParams.topMargin = (int) (AppConst.X_DENSITY * 5.0f);

                    bannerContainer.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // 布局宽高
            int feedWidth = bannerWidth / AD_COUNT;
            int feedHeight = bannerHeight;

            // 布局左边距
            int feedLeftMargin = decorateEnabled ? (int) (AppConst.X_DENSITY * 12.0f) : 0;
            // 布局上边距
            int feedTopMargin = decorateEnabled ? (int) (AppConst.X_DENSITY * 2.5) : 0;

            // 处理广告位1
            if (feedHolder1 == null) {
                // Holders are created on the first display after stop and only resized afterwards,
                // so their ids stay available for the RIGHT_OF rules of slots 2 and 3, the logo
                // and the close button.
                feedHolder1 = new RelativeLayout(activity);
                feedHolder1.setId(R.id.rl_feed1);

                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);
                layoutParams.leftMargin = feedLeftMargin;
                layoutParams.topMargin = feedTopMargin;

                bannerContainer.addView(feedHolder1, layoutParams);

            } else {
                // Existing holders get new sizes and margins because the layout can switch between
                // the wide and narrow forms from round to round.
                layoutParams = (RelativeLayout.LayoutParams) (feedHolder1.getLayoutParams());
                layoutParams.width = feedWidth;
                layoutParams.height = feedHeight;
                layoutParams.leftMargin = feedLeftMargin;
                layoutParams.topMargin = feedTopMargin;
            }

            // 为holder放ImageView
            if (mFeedGroup.get(0).nrAd instanceof NativeResponse) {

                // Baidu: the ImageView goes straight into the holder.
                iv_feed1 = new ImageView(activity);
                iv_feed1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);
                feedHolder1.addView(iv_feed1, layoutParams);

            } else if (mFeedGroup.get(0).nrAd instanceof NativeUnifiedADData) {

                // 先加到NativeAdContainer中，绑定给广点通注册点击事件
                mFeedGroup.get(0).nativeAdContainer = new NativeAdContainer(activity);
                // GDT: the ImageView sits inside a NativeAdContainer that bindAdToView in
                // setGdtAdEventListener needs. The container is stored on the FeedObject so that
                // MSG_SHOW_FEED2 and MSG_SHOW_FEED3 animate it rather than the image.
                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);

                iv_feed1 = new ImageView(activity);
                iv_feed1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(feedWidth, feedHeight);
                mFeedGroup.get(0).nativeAdContainer.addView(iv_feed1, fparams);
                feedHolder1.addView(mFeedGroup.get(0).nativeAdContainer, layoutParams);

            }

            // 处理广告位2
            if (feedHolder2 == null) {
                feedHolder2 = new RelativeLayout(activity);
                feedHolder2.setId(R.id.rl_feed2);

                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed1);
                layoutParams.topMargin = feedTopMargin;

                bannerContainer.addView(feedHolder2, layoutParams);

            } else {
                layoutParams = (RelativeLayout.LayoutParams) (feedHolder2.getLayoutParams());
                layoutParams.width = feedWidth;
                layoutParams.height = feedHeight;
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed1);
                layoutParams.topMargin = feedTopMargin;
            }

            if (mFeedGroup.get(1).nrAd instanceof NativeResponse) {

                // With bannerWidth 594 the offset below is -198 px, one slot to the left of the
                // holder, and MSG_SHOW_FEED2 animates translationX back to 0.
                iv_feed2 = new ImageView(activity);
                iv_feed2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);
                feedHolder2.addView(iv_feed2, layoutParams);
                iv_feed2.setX(-bannerWidth/3); // 设置头部离屏

            } else if (mFeedGroup.get(1).nrAd instanceof NativeUnifiedADData) {

                // 先加到NativeAdContainer中，绑定给广点通注册点击事件
                mFeedGroup.get(1).nativeAdContainer = new NativeAdContainer(activity);
                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);

                iv_feed2 = new ImageView(activity);
                iv_feed2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(feedWidth, feedHeight);
                mFeedGroup.get(1).nativeAdContainer.addView(iv_feed2, fparams);
                feedHolder2.addView(mFeedGroup.get(1).nativeAdContainer, layoutParams);
                mFeedGroup.get(1).nativeAdContainer.setX(-bannerWidth/3); // 设置头部离屏

            }

            // 处理广告位3
            if (feedHolder3 == null) {
                feedHolder3 = new RelativeLayout(activity);
                feedHolder3.setId(R.id.rl_feed3);

                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed2);
                layoutParams.topMargin = feedTopMargin;

                bannerContainer.addView(feedHolder3, layoutParams);

            } else {
                layoutParams = (RelativeLayout.LayoutParams) (feedHolder3.getLayoutParams());
                layoutParams.width = feedWidth;
                layoutParams.height = feedHeight;
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed2);
                layoutParams.topMargin = feedTopMargin;
            }

            // 为holder放ImageView
            if (mFeedGroup.get(2).nrAd instanceof NativeResponse) {

                // Slot 3 starts two slot widths to the left, -396 px at a bannerWidth of 594.
                iv_feed3 = new ImageView(activity);
                iv_feed3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);
                feedHolder3.addView(iv_feed3, layoutParams);
                iv_feed3.setX(bannerWidth*-2/3); // 设置头部离屏

            } else if (mFeedGroup.get(2).nrAd instanceof NativeUnifiedADData) {

                // 先加到NativeAdContainer中，绑定给广点通注册点击事件
                mFeedGroup.get(2).nativeAdContainer = new NativeAdContainer(activity);
                layoutParams = new RelativeLayout.LayoutParams(feedWidth, feedHeight);

                iv_feed3 = new ImageView(activity);
                iv_feed3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(feedWidth, feedHeight);
                mFeedGroup.get(2).nativeAdContainer.addView(iv_feed3, fparams);
                feedHolder3.addView(mFeedGroup.get(2).nativeAdContainer, layoutParams);
                mFeedGroup.get(2).nativeAdContainer.setX(bannerWidth*-2/3); // 设置头部离屏

            }

            // 加载图片（采用Glide进行加载）
            RequestOptions options = new RequestOptions().centerCrop();

            // Pictures load asynchronously into the ImageViews; the first URL was already fetched
            // once in showNextFeed for sizing.
            Glide.with(activity).load(mFeedGroup.get(0).imageUrl)
                    .apply(options)
                    .into(iv_feed1);

            // Each slot registers with its own network; the GDT path binds through the container
            // built above, which must already hold the ImageView.
            if (mFeedGroup.get(0).nrAd instanceof NativeResponse) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iv_feed1); // 设置点击
                setBdEventListener((NativeResponse) mFeedGroup.get(0).nrAd, clickableViews);
            } else if (mFeedGroup.get(0).nrAd instanceof NativeUnifiedADData) {
                setGdtAdEventListener(mFeedGroup.get(0).nativeAdContainer, (NativeUnifiedADData) mFeedGroup.get(0).nrAd, iv_feed1);
            }

            Glide.with(activity).load(mFeedGroup.get(1).imageUrl)
                    .apply(options).into(iv_feed2);

            if (mFeedGroup.get(1).nrAd instanceof NativeResponse) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iv_feed2); // 设置点击
                setBdEventListener((NativeResponse) mFeedGroup.get(1).nrAd, clickableViews);
            } else if (mFeedGroup.get(1).nrAd instanceof NativeUnifiedADData) {
                setGdtAdEventListener(mFeedGroup.get(1).nativeAdContainer, (NativeUnifiedADData) mFeedGroup.get(1).nrAd, iv_feed2);
            }

            Glide.with(activity).load(mFeedGroup.get(2).imageUrl)
                    .apply(options).into(iv_feed3);

            if (mFeedGroup.get(2).nrAd instanceof NativeResponse) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iv_feed3); // 设置点击
                setBdEventListener((NativeResponse) mFeedGroup.get(2).nrAd, clickableViews);
            } else if (mFeedGroup.get(2).nrAd instanceof NativeUnifiedADData) {
                setGdtAdEventListener(mFeedGroup.get(2).nativeAdContainer, (NativeUnifiedADData) mFeedGroup.get(2).nrAd, iv_feed3);
            }

            LogUtil.i("XBL_BASE", "GroupFeedAdView display--->bannerContainer.setAlpha(1) and setVISIBLE!");
            // Opaque from here; show and showNextFeed left the container transparent.
            bannerContainer.setAlpha(1f);
            setVisibility(bannerContainer, View.VISIBLE);

            // 广告栏从上方滑入
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(DURATION_DISPLAY_FEED);
            bannerContainer.startAnimation(animation);

            // 上报
            Norvomex.onCocosTongJiOnGlThread("feedbanner","onAdShow");

            // Starts the timed sequence listed at handleMessage.
            mainHandler.sendEmptyMessageDelayed(MSG_BUTTERFLY_SETUP, DURATION_DISPLAY_FEED);
            mainHandler.sendEmptyMessageDelayed(MSG_SHOW_FEED2, 1000); // 显示feed2

            // 统计各广告位的展示来源
            boolean b1 = false;
            boolean b2 = false;
            boolean b3 = false;
            int type1 = 0;
            int type2 = 0;
            int type3 = 0;

            // Records, per source slot, whether it appears and from which network. A slot that
            // appears only as another slot's filler, or not at all, gets no show statistic, and
            // non-Baidu ads are labelled csj. Example: [slot 1, slot 3, slot 1 filler] reports
            // left and right but not middle.
            for (FeedObject feedObject : mFeedGroup) {
                if (feedObject.bannerIndex == 1) {
                    type1 = (feedObject.nrAd instanceof NativeResponse) ? 1 : 2;
                    b1 = true;
                } else if (feedObject.bannerIndex == 2) {
                    type2 = (feedObject.nrAd instanceof NativeResponse) ? 1 : 2;
                    b2 = true;
                } else if (feedObject.bannerIndex == 3) {
                    type3 = (feedObject.nrAd instanceof NativeResponse) ? 1 : 2;
                    b3 = true;
                }
            }

            if (b1) statisticsBaidu("ad_show","left",((type1 == 1) ? "baidu" : "csj"));
            if (b2) statisticsBaidu("ad_show","middle",((type2 == 1) ? "baidu" : "csj"));
            if (b3) statisticsBaidu("ad_show","right",((type3 == 1) ? "baidu" : "csj"));

            // A completed display, or a first picture that failed to load, schedules the next
            // rotation.
            setRefreshTask();
            
            // 瀑布逻辑
            if (isWaterfall()) {
                resetWaterfall();
            }

        } else {
            stopShow();
        }
    }

    /**
     * Keeps one refresh queued: a pending MSG_CONTINUOUS_BANNER is replaced, so display and the
     * first-picture failure path cannot stack two rounds.
     */
    private void setRefreshTask() {
        LogUtil.i("XBL_BASE", "GroupFeedAdView setRefreshTask--->");
        if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        }

        // 间隔cotime后重新刷新
        mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);
    }

    /**
     * A failed or timed-out request moves the chain on: the next config of the same slot, else the
     * next slot, else showNextFeed.
     */
    private void onSlotFailed(int bannerIndex, int subIndex) {
        // Example: the left list holds two configs and subIndex 0 fails, so initFeed(1, 1) runs;
        // if that also fails, subIndex + 1 = 2 equals the size and the middle slot starts with
        // initFeed(2, 0). Clearing the slot's flag makes showNextFeed treat it as empty.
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

    /**
     * 百度的广告界面加载
     * @param manager 百度信息流管理器
     * @param bannerCodeIndex 广告顺位，用于统计
     * @param bannerIndex 广告位（1左、2中、3右）
     * @param subIndex 该广告位配置列表中的序号
     */
    private void loadBDFeedAd(BaiduNativeManager manager,
                              final String bannerCodeIndex, final int bannerIndex, final int subIndex) {

        // downloadAppConfirmPolicy(1) and the fixed extras go with every request. The listener
        // either appends the results and moves to the next slot, or hands over to onSlotFailed.
        manager.loadFeedAd(new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .addExtra("sex", "0")
                .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                .addExtra("page_title", "测试书名")
                .addExtra("page_content_id", "10930484090")
                .addExtra("page_content_category", "一级分类/二级分类")
                .addExtra("page_content_label", "标签1/标签2/标签3")
                .build(), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onNativeLoad--->size:" + ((list != null) ? list.size() : null));

                // Showing may have been switched off while the request was out; then nothing is
                // stored and stopShow releases the banner.
                if (checkContinueShow()) {

                    try {

                        if (LogUtil.LOG_DEBUG)
                            Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdView onNativeLoad--->size:" + ((list != null) ? list.size() : null), true, 0);

                        statisticsBaidu("ad_request_success",((bannerIndex == 1) ? "left" : ((bannerIndex == 2) ? "middle" : "right")),"baidu");

                        Norvomex.onCocosTongJiOnGlThread("feedbanner","onNativeLoad");
                        Norvomex.onCocosTongJiOnGlThread("feedbanner","onNativeLoad_" + bannerCodeIndex+"_"+bagtype);
                        
                        // Results are appended to the slot's list; an empty list still marks the
                        // slot as loaded below.
                        if (list != null && list.size() != 0) {
                            if (bannerIndex == 1) {
                                nrAdList1.addAll(list);
                            } else if (bannerIndex == 2) {
                                nrAdList2.addAll(list);
                            } else if (bannerIndex == 3) {
                                nrAdList3.addAll(list);
                            }
                        }

                        // 当前广告位加载完成后，加载下一个广告位
                        if (bannerIndex == 1) {
                            feedRequestSucc1 = true;
                            initFeed(2,0);
                        } else if (bannerIndex == 2) {
                            feedRequestSucc2 = true;
                            initFeed(3, 0);
                        } else if (bannerIndex == 3) {
                            feedRequestSucc3 = true;
                            showNextFeed();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // 如果显示广告的开关已经关闭，那么执行释放等流程
                    stopShow();
                }

            }

            @Override
            public void onNoAd(int i, String s, NativeResponse response) {
                // No fill moves the chain forward just as onNativeFail does.
                LogUtil.i("XBL_BASE", "GroupFeedAdView onNativeFail--->onNativeFail reason:" + i);

                if (LogUtil.LOG_DEBUG)
                    Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdView onNativeFail--->" + "reason:" + "errorCode:" + i, true, 0);


                // Unlike onNativeFail, no ad_request_fail statistic is sent for a no-fill.
                Norvomex.onCocosTongJiOnGlThread("feedbanner","onLoadFail");
                Norvomex.onCocosTongJiOnGlThread("feedbanner","onLoadFail_" + bannerCodeIndex+"_"+bagtype);

                onSlotFailed(bannerIndex, subIndex);
            }

            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                    LogUtil.i("XBL_BASE", "GroupFeedAdView onLoadFail--->" + "onLoadFail reason:" + s + "errorCode:" + i);

                    if (LogUtil.LOG_DEBUG)
                        Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdView onLoadFail--->" + "reason:" + s + "errorCode:" + i , true, 0);

                    statisticsBaidu("ad_request_fail",((bannerIndex == 1) ? "left" : ((bannerIndex == 2) ? "middle" : "right")),"baidu");

                    Norvomex.onCocosTongJiOnGlThread("feedbanner", "onLoadFail");
                    Norvomex.onCocosTongJiOnGlThread("feedbanner", "onLoadFail_" + bannerCodeIndex + "_" + bagtype);

                    // 加载失败时，先尝试该广告位的下一个配置，否则加载下一个广告位
                    onSlotFailed(bannerIndex, subIndex);
            }

            // The video and landing-page callbacks only record statistics; they do not move the
            // load chain.
            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onVideoDownloadSuccess--->");
                Norvomex.onCocosTongJiOnGlThread("feedbanner","onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onVideoDownloadFailed--->");
                Norvomex.onCocosTongJiOnGlThread("feedbanner","onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onLpClosed--->");
                Norvomex.onCocosTongJiOnGlThread("feedbanner","onLpClosed");
                Norvomex.onCocosTongJiOnGlThread("feedbanner","onLpClosed" + "_" + bannerCodeIndex+"_"+bagtype);
            }

        });



    }

    /**
     * Forwards a click on the view with containerId inside adLogo to the ad's unionLogoClick.
     */
    private void setUnionLogoClick(View adLogo, int containerId, NativeResponse ad) {
        View logo = adLogo.findViewById(containerId);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.unionLogoClick();
            }
        });
    }

    //判断此广告是否包含下载信息
    private boolean isDownloadAd(NativeResponse adResponse) {
        // True only when the version, publisher, privacy link and permission link are all
        // non-empty.
        return !TextUtils.isEmpty(adResponse.getAppVersion()) &&
                !TextUtils.isEmpty(adResponse.getPublisher()) &&
                !TextUtils.isEmpty(adResponse.getAppPrivacyLink()) &&
                !TextUtils.isEmpty(adResponse.getAppPermissionLink());
    }

    private void hideDownloadInfo(View convertView) {
    }
    
    /**
     * Maps bagtype codes to module labels for statistics; any other code becomes its decimal
     * string, so 7 gives "7".
     */
    private String getModuleName() {
    	if (bagtype == 1)
    		return "dance";
    	else if (bagtype == 2)
    		return "go_where";
    	else if (bagtype == 4)
    		return "magic_box";
    	else if (bagtype == 5)
    		return "study";
    	else if (bagtype == 11)
    		return "play_box";
    	else if (bagtype == 12)
    		return "music";
    	else if (bagtype == 12345)
    		return "rest";
    	else if (bagtype == 17)
    		return "funny";

    	return String.valueOf(bagtype);
    }
    
    /**
     * Fills the shared map with three keys, each value prefixed by strid, and sends it as a
     * feed_ad event. Example: strid ad_show, positionId left and channelId baidu with bagtype 2
     * give ad_channelid=ad_show_baidu, ad_positon=ad_show_left and ad_from=ad_show_go_where.
     */
    private void statisticsBaidu(String strid, String positionId, String channelId) {
    	if (bdstaticMap == null)
    		bdstaticMap = new HashMap<String, String>();
    	
    	bdstaticMap.clear();
    	
        // 广告渠道
        bdstaticMap.put("ad_channelid", strid+"_"+channelId);
        
        // 广告位置
        bdstaticMap.put("ad_positon", strid+"_"+positionId);
        
        // 模块标记
        bdstaticMap.put("ad_from", strid+"_"+getModuleName());

        Norvomex.statisticsBaidu("feed_ad", strid, bdstaticMap);
	}
    
    /**
     * Starts the request for one slot's config at subIndex and saves its orderIndex and ids. Slot
     * 1 begins a round: success flags are cleared, each current index is set to the last existing
     * ad so the next showNextFeed increment lands on the first new one, and BannerConst's GDT list
     * is emptied. A subIndex past the end of the list throws, is caught, and nothing is requested.
     */
    private void initFeed(int bannerIndex,int subIndex) {
        LogUtil.i("XBL_BASE", "GroupFeedAdView initFeed " +
                "bannerIndex:" + bannerIndex + ",subIndex:" + subIndex);

        if (checkContinueShow()) {
        	
        	try {
        		
        		if (bannerIndex == 1) {
        			// 声明左侧广告部分
        			FeedConfig  feedConfig = mLeftFeedList.get(subIndex);
        			if (feedConfig == null) return;
        			
        			bannerPosIndex1 = feedConfig.orderIndex;
        			bannerAppID = feedConfig.appId;
        			bannerPosID = feedConfig.codeId;
        			
        			LogUtil.i("XBL_BASE", "GroupFeedAdView initFeed1 " +
        					"bannerAppID:" + bannerAppID + ",bannerPosID:" + bannerPosID);
        			
        			feedRequestSucc1 = false;
        			feedRequestSucc2 = false;
        			feedRequestSucc3 = false;
        			currentFeedIndex1 = (nrAdList1 == null) ? -1 : nrAdList1.size()-1;
    	    		currentFeedIndex2 = (nrAdList2 == null) ? -1 : nrAdList2.size()-1;
    	    		currentFeedIndex3 = (nrAdList3 == null) ? -1 : nrAdList3.size()-1;
        			BannerConst.clearNativeUnifiedADDataList();
        			
        			// The first argument is the code id used when the config's codeId is empty;
        			// the label names the slot in statistics.
        			feedConfig.init("YOUR_BAIDU_FEED_ID_1", "left", bannerIndex, subIndex);
        			
        		} else if (bannerIndex == 2) {
        			// 声明中间广告部分
        			FeedConfig  feedConfig = mCenterFeedList.get(subIndex);
        			if (feedConfig == null) return;
        			
        			bannerPosIndex2 = feedConfig.orderIndex;
        			bannerAppID2 = feedConfig.appId;
        			bannerPosID2 = feedConfig.codeId;
        			
        			LogUtil.i("XBL_BASE", "GroupFeedAdView initFeed2 " +
        					"bannerAppID2:" + bannerAppID2 + ",bannerPosID2:" + bannerPosID2);
        			
        			feedConfig.init("YOUR_BAIDU_FEED_ID_2", "middle", bannerIndex, subIndex);
        			
        		} else if (bannerIndex == 3) {
        			// 声明右侧广告部分
        			FeedConfig feedConfig = mRightFeedList.get(subIndex);
        			if (feedConfig == null) return;
        			
        			bannerPosIndex3 = feedConfig.orderIndex;
        			bannerAppID3 = feedConfig.appId;
        			bannerPosID3 = feedConfig.codeId;
        			
        			LogUtil.i("XBL_BASE", "GroupFeedAdView initFeed3 " +
        					"bannerAppID3:" + bannerAppID3 + ",bannerPosID3:" + bannerPosID3);
        			
        			feedConfig.init("YOUR_BAIDU_FEED_ID_3", "right", bannerIndex, subIndex);
        			
        		}
        		
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
            
        } else {
            stopShow();
        }
    }

    /**
     * Destroys any previous GDT data, then requests three ads; the results arrive in
     * FeedConfig.onADLoaded or onNoAD.
     */
    private void loadGdtFeedAd(NativeUnifiedADData mAdData, NativeUnifiedAD feedAd) {
        // 如果mAdData不为空，那么要释放
        if (mAdData != null) mAdData.destroy();
        
        // 如果feedAd不为空，那么重新加载
        if (feedAd != null) feedAd.loadData(3);
    }
    
    /**
     * Logs a GDT ad's fields by pattern type; pattern 3 reads three entries of the image list.
     */
    private void renderGdtFeedAdUi(NativeUnifiedADData adData) {
        switch (adData.getAdPatternType()) {
            case 1:
            case 2:
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->" + "ad.getTitle: " + adData.getTitle());
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->" + "ad.getDesc: " + adData.getDesc());
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->" + "ad.getIconUrl: " + adData.getIconUrl());
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_2IMAGE_2TEXT--->" + "ad.getImgUrl: " + adData.getImgUrl());
                break;
            case 3:
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_3IMAGE--->" + "ad.getTitle: " + adData.getTitle());
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_3IMAGE--->" + "ad.getDesc: " + adData.getDesc());
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_3IMAGE--->" + "pictureUrl1: " + adData.getImgList().get(0));
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_3IMAGE--->" + "pictureUrl2: " + adData.getImgList().get(1));
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_3IMAGE--->" + "pictureUrl3: " + adData.getImgList().get(2));
                break;
            case 4:
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_1IMAGE_2TEXT--->" + "ad.getTitle: " + adData.getTitle());
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_1IMAGE_2TEXT--->" + "ad.getDesc: " + adData.getDesc());
                LogUtil.i("XBL_BASE", "GroupFeedAdView renderGdtFeedAdUi NATIVE_1IMAGE_2TEXT--->" + "pictureUrl: " + adData.getImgUrl());
                break;
        }
    }

    /**
     * Binds the GDT ad to its container, with clickView as the clickable view and zero-sized
     * layout params, then handles its events. A click counts only when more than 1000 ms have
     * passed since the last counted click in any slot: clicks at 0, 600 and 1200 ms count at 0 and
     * 1200.
     */
    private void setGdtAdEventListener(NativeAdContainer nativeAdContainer, NativeUnifiedADData ad,
                                       View clickView) {

        List<View> clickViews = new ArrayList<>();
        clickViews.add(clickView);

        // 广告logo高度（未使用）
        int logoHeight = bannerHeight * 56/7/30;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(0, 0);
        ad.bindAdToView(activity, nativeAdContainer, frameParams, clickViews);

        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onADExposed--->");
            }

            @Override
            public void onADClicked() {

                LogUtil.i("XBL_BASE", "GroupFeedAdView onADClicked---> clickUrl: " + ad.getExtraInfo().get("clickUrl"));

                if (System.currentTimeMillis() - lastClickTick > (1000)) {
                    lastClickTick = System.currentTimeMillis();

                    Norvomex.onCocosTongJiOnGlThread("feedbanner","onADClicked");

                    if (clkHideEnabled) {
                        stopShow();
                    }

                    // Runs only for counted clicks, after the optional hide.
                    checkBannerClkIndex();
                }
            }

            @Override
            public void onADError(AdError adError) {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onADError--->" + "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("XBL_BASE", "GroupFeedAdView onADStatusChanged--->");
            }

        });
    }

    /**
     * One on-screen entry: picture URL, source ad, the GDT container, the config's orderIndex and
     * the source slot number. The constructor adds GDT data to BannerConst's shared list, so every
     * entry made is added, fillers included; initFeed(1, …) and stop empty that list.
     */
    private class FeedObject {
        public String imageUrl;
        public Object nrAd;
        public NativeAdContainer nativeAdContainer;
        public String bannerPosIndex;
        public int bannerIndex;

        public FeedObject(String imageUrl, Object nrAd,String bannerPosIndex,int bannerIndex) {
            this.imageUrl = imageUrl;
            this.nrAd = nrAd;
            this.bannerPosIndex = bannerPosIndex;
            this.bannerIndex = bannerIndex;

            if (nrAd instanceof NativeUnifiedADData) {
                BannerConst.addNativeUnifiedADData((NativeUnifiedADData) nrAd);
            }
        }

    }

    /**
     * One ad config for a slot together with its live request. It is also the GDT load listener,
     * so each GDT callback knows its slot and position through locationIndex and subIndex.
     */
    private class FeedConfig implements NativeADUnifiedListener {

        public static final int TYPE_BAIDU = 1;/* 百度 */
        public static final int TYPE_GDT = 3;/* 广点通 */

        // 广告类型——由后台下发
        public int adtype;
        // 广告顺位——由后台下发，用于统计
        public String orderIndex;
        // 百度信息流管理器
        public BaiduNativeManager mBaiduNativeManager;
        // 广点通广告请求
        private NativeUnifiedAD mAdManager;
        // 广点通广告数据
        private NativeUnifiedADData mAdData;
        // 广告平台的应用id与代码位id
        public String appId;
        public String codeId;

        private String locationDesc = ""; // 做统计
        /**
         * Set by init; the timeout handler and the callbacks use it with subIndex to route
         * onSlotFailed.
         */
        private int locationIndex = -1; // 哪个广告位（1左、2中、3右）
        private int subIndex;
        // 丢弃标记（请求已超时）
        public boolean dropFlag;

        public FeedConfig(int adtype, String appId, String codeId, String orderIndex) {
            this.adtype = adtype;
            this.appId = appId;
            this.codeId = codeId;
            this.orderIndex = orderIndex;
            dropFlag = false;
        }

        /**
         * Records where this config runs, clears dropFlag and starts a request. The Baidu manager
         * is built once per config and reused on later rounds, while a GDT request gets a new
         * NativeUnifiedAD each time plus a timeout message carrying this config. Only one timeout
         * is queued at a time, so starting another GDT request cancels the earlier one.
         */
        public void init(String defaultCodeId, String locationDesc, int locationIndex, int subIndex) {
            this.locationDesc = locationDesc;
            this.locationIndex = locationIndex;
            this.subIndex = subIndex;
            this.dropFlag = false;
            if (adtype == TYPE_BAIDU) {
				// 百度
                Utils.initBaiduMobAdSdk();

                if (mBaiduNativeManager == null) {
                    // The code id falls back to defaultCodeId when the config's own is empty.
                    mBaiduNativeManager = new BaiduNativeManager(activity,TextUtils.isEmpty(codeId) ? defaultCodeId : codeId);
                }

                statisticsBaidu("ad_request",locationDesc,"baidu");

                mBaiduNativeManager.setAppSid(TextUtils.isEmpty(appId) ? "YOUR_BAIDU_APP_SID" : appId);

				loadBDFeedAd(mBaiduNativeManager, orderIndex, locationIndex, this.subIndex);

            } else if (adtype == TYPE_GDT) {
                // 广点通
                Utils.initGdtMobAdSdk();

                mAdManager = new NativeUnifiedAD(activity, TextUtils.isEmpty(codeId) ? "YOUR_GDT_FEED_POS_ID" : codeId, this);
                mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");

                // GDT requests are labelled csj in statistics, as in display.
                statisticsBaidu("ad_request",locationDesc,"csj");
                
                // 部分机型不回调，自行设置请求超时
                if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT))
                    mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
                // obj lets the timeout handler find which config timed out.
                Message message = new Message();
                message.what = MSG_GDT_FEED_TIMEOUT;
                message.obj = this;
                mainHandler.sendMessageDelayed(message, DURATION_REQUEST_GDT_TIMEOUT);

                loadGdtFeedAd(mAdData, mAdManager);

            }
        }

        /**
         * Cancels the pending timeout and records the failure, then moves the chain on unless the
         * timeout has already done so.
         */
        @Override
        public void onNoAD(AdError adError) {
            LogUtil.i("XBL_BASE", "GroupFeedAdView onNoAD--->" + "error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
            if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT))
                mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);

            if (LogUtil.LOG_DEBUG)
                Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdView onNoAD--->" + "error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg(), true, 0);

            statisticsBaidu("ad_request_fail",locationDesc,"csj");

            Norvomex.onCocosTongJiOnGlThread("feedbanner","onLoadFail");
            Norvomex.onCocosTongJiOnGlThread("feedbanner","onLoadFail_" + orderIndex+"_"+bagtype);

            if (dropFlag) {
                Norvomex.onCocosTongJiOnGlThread("feedbanner","onLoadFail_drop");
                return;
            }

            // 加载失败时，先尝试该广告位的下一个配置，否则加载下一个广告位
            onSlotFailed(locationIndex, subIndex);
        }

        /**
         * Cancels the timeout, then stores the ads in this slot's list and starts the next slot,
         * or showNextFeed after slot 3. A dropped request only records statistics, because the
         * timeout already advanced the chain.
         */
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            LogUtil.i("XBL_BASE", "GroupFeedAdView onADLoaded--->" + "ads.size: " + (ads == null ? 0 : ads.size()));
            // 取消超时处理
            if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT))
                mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);

            if (checkContinueShow()) {

                try {

                    if (LogUtil.LOG_DEBUG)
                        Norvomex.onWriteToCocosFileOnGlThread("GroupFeedAdView onADLoaded--->" + "size:" + ((ads == null) ? 0 : ads.size()), true, 0);

                    statisticsBaidu("ad_request_success",locationDesc,"csj");

                    Norvomex.onCocosTongJiOnGlThread("feedbanner","onNativeLoad");
                    Norvomex.onCocosTongJiOnGlThread("feedbanner","onNativeLoad_" + orderIndex+"_"+bagtype);

                    // Checked after the show check, so a late result that arrives after showing
                    // was switched off still reaches stopShow.
                    if (dropFlag) {
                        Norvomex.onCocosTongJiOnGlThread("feedbanner","onNativeLoad_drop");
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
                        initFeed(2,0);
                    } else if (locationIndex == 2) {
                        feedRequestSucc2 = true;
                        initFeed(3, 0);
                    } else if (locationIndex == 3) {
                        feedRequestSucc3 = true;
                        showNextFeed();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // 如果显示广告的开关已经关闭，那么执行释放等流程
                stopShow();
            }

        }

    }

}
