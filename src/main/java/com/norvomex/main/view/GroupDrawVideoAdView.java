/*
 * Caches full-screen draw-video ads from three ad SDKs and shows them inside a host container,
 * with one controller per Activity. setDrawVideoJson parses an ordered list of ad sources, and
 * getInstance creates the controller and its SDK loaders. preLoad then walks that list one source
 * at a time through startLoadNextAds, moving on after each error or empty result and stopping at
 * the first source that returns ads. Loaded ads become Item entries in the static mainAdList;
 * startPlay picks one and builds its view and overlay buttons, setAlreadyPlayFlag moves it to
 * secondAdList for reuse, and stop or clearCache tear the views down. The static lists are shared
 * by every controller and guarded by the class lock, while view work is funneled through
 * mainHandler on the main thread.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.LightingActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.gdt.DemoUtil;
import com.norvomex.main.gdt.DownloadConfirmHelper;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.UIUtils;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the load listener for every NativeUnifiedAD built in initDrawAd, so results for
 * providerId 3 and 6 entries arrive in onADLoaded and onNoAD on this instance and continue the
 * same config chain.
 */
public class GroupDrawVideoAdView implements NativeADUnifiedListener {
    /**
     * Internal message codes: MSG_INIT_AD carries a freshly loaded NativeUnifiedADData from
     * onADLoaded, and MSG_VIDEO_START swaps the poster for the media view.
     */
    private static final int MSG_INIT_AD = 0;
    private static final int MSG_VIDEO_START = 1;

    /**
     * Codes callers post through sendEmptyMessage or sendMessage; each is handled on the main
     * thread by mainHandler.
     */
    public static final int MSG_PLAYER_YLOCATION = 3001;
    public static final int MSG_PRE_PLAYAD = 3002;
    public static final int MSG_STOP_PLAYAD = 3003;
    public static final int MSG_BREATHE = 3004;
    public static final int MSG_CLEAR_CACHE = 3005;
    public static final int MSG_CLICK_SHUT = 3006;
    public static final int MSG_CLICK_CONFIRM = 3007;
    public static final int MSG_ACTIVATE_BY_EMPTYACTIVITY = 3008;
    public static final int MSG_ADD_FINGER = 3010;

    /**
     * Appended as the "pos" field of every StatisticsUpdateManager event; the constructor sets it
     * to 16 until setBagtype overrides it.
     */
    protected int bagtype;
    protected String bagid;
    protected Activity activity;
    protected ViewGroup drawVideoContainer;
    /**
     * One NativeUnifiedAD per distinct codeid; loadGdtAd looks the loader up here by codeid, so a
     * codeid with no entry gets no request.
     */
    private Map<String, NativeUnifiedAD> mAdManagerMap;
    private NativeUnifiedADData currentAdData;
    private Button mDownloadButton;
    private MediaView mMediaView;
    private Button mCTAButton;
    private Button mAppStatusButton;
    private ImageView mImagePoster;
    private TTAdNative mTTAdNative;
    private NativeAdContainer mContainer;

    /**
     * Static map from Activity to its controller; getInstance prunes entries for finished
     * Activities before looking one up.
     */
    private static Map<Activity, GroupDrawVideoAdView> bannerMap = new HashMap<>();
    /**
     * The Item currently attached to drawVideoContainer, or null after stop or after a
     * TTNativeExpressAd video completes.
     */
    private Item currentAdItem = null;
    /**
     * Items loaded but not yet marked played, oldest first; getAdItem takes index 0. All access
     * that changes it holds the GroupDrawVideoAdView.class lock.
     */
    private static List<Item> mainAdList = new ArrayList<>();
    /**
     * Items already played once; getAdItem picks one at random from here only when mainAdList is
     * empty.
     */
    private static List<Item> secondAdList = new ArrayList<>();
    private static String drawVideoJson = "";
    /**
     * Ad sources in priority order, rebuilt by setDrawVideoJson; drawConfigListIndex walks it.
     */
    protected static List<DrawConfig> drawConfigList = null;
    /**
     * Static, so once any controller runs initDrawAd, getInstance skips it for every controller
     * until setDrawVideoJson clears the flag.
     */
    private static boolean isAlreadyInitSdk = false;

    private View adView;
    private ImageView img_logo;
    private ImageView img_poster;
    private TextView text_title;
    private TextView text_desc;
    private TextView native_3img_title;
    private TextView native_3img_desc;
    private View ad_info_container;
    private View view_close_button;
    private View view_member_freead;
    private View view_drawad_button;



    public static final int DURATION_BOTTOM_UI_SHOW = 1200;
    /**
     * Direction of the next MSG_BREATHE step: true means the button grows next, false means it
     * shrinks.
     */
    private boolean isBreatheOut = true;
    /**
     * Multiplier applied to both finger-hint sizes in initView and addFingerAnim.
     */
    private float finger_delta = 1.2f;
    /**
     * Prevents addFingerAnim from adding a second finger view for the same displayed item;
     * startPlay and stop reset it.
     */
    private boolean isFingerAdded = false;
    /**
     * -1 means no load chain is running; otherwise it is the index of the next drawConfigList
     * entry startLoadNextAds will try.
     */
    private int drawConfigListIndex = -1;

    /**
     * Bound to the main looper so SDK callbacks and external callers can all touch views; each
     * case below runs on the UI thread in posting order.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_AD:
                    try {
                        // The SDK object arrives through the message so it is added to mainAdList
                        // on the main thread.
                        NativeUnifiedADData ad = (NativeUnifiedADData) msg.obj;
                        LogUtil.e("XBL_DRAWVIDEO", String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)", ad.getPictureWidth(), ad.getPictureHeight()));
                        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoCached--->ad.hashCode:"+ad.hashCode()+",start add to mainAdList!");
                        // Same class lock used by hasDrawVideo, setAlreadyPlayFlag and the other
                        // loaders, because several threads may touch the static lists.
                        synchronized (GroupDrawVideoAdView.class) {
                            mainAdList.add(new Item(ad, -1, -1, System.currentTimeMillis()));
                        }
                        com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoCached");
                        LogUtil.e("XBL_DRAWVIDEO", "eCPMLevel = " + ad.getECPMLevel() + "， ECPM: " + ad.getECPM() + " "
                                + ",videoDuration = " + ad.getVideoDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_VIDEO_START:
                    // Sent by showAd just before bindMediaView for pattern type 2, so the poster
                    // disappears as the video view becomes visible.
                    mImagePoster.setVisibility(View.GONE);
                    mMediaView.setVisibility(View.VISIBLE);
                    break;

                case MSG_PLAYER_YLOCATION:
                    try {
                        // Raises the container above its siblings first, then keeps the stay-time
                        // view above it, before moving it by the ratio in msg.obj.
                        drawVideoContainer.bringToFront();
                        Norvomex.bringStayTimeViewToFront();
                        setVisibility(drawVideoContainer, View.VISIBLE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawVideoContainer.getLayoutParams();
                        float ratio = (float) msg.obj;
                        // Shifts the container up by a fraction of the longer screen side. For
                        // example, a longer side of 1920 px and a ratio of 0.5 give a topMargin of
                        // -960, so half the ad is scrolled off the top.
                        int topMargin = -(int) (Utils.getBiggerScreenVisualSize()*ratio);
                        params.topMargin = topMargin;
                        LogUtil.i("XBL_BASE", "GroupDrawVideoAdView MSG_PLAYER_YLOCATION--->topmargin:" + params.topMargin);
                        // Any ratio that truncates to 0 counts as fully on screen, for example
                        // 0.0004 × 1920 = 0.768, which becomes 0. Only then does the container
                        // fill its parent and the close button kept from the TTNativeExpressAd
                        // branch appear.
                        if (topMargin == 0) {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            if (view_close_button != null) {
                                view_close_button.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // While offset, the container keeps an explicit full-screen pixel size
                            // so moving the margin does not shrink it.
                            params.width = Utils.getSmallerScreenVisualSize();
                            params.height = Utils.getBiggerScreenVisualSize();
                        }
                        drawVideoContainer.setLayoutParams(params);
                        drawVideoContainer.postInvalidate();
                    } catch (Exception e) {

                    }
                    break;


                case MSG_STOP_PLAYAD:
                    // Posted by callers to tear down the current ad on the main thread; the body
                    // is stop().
                    stop();
                    break;


                case MSG_BREATHE:
                    // Each step snaps the scale to its start value and animates for 1150 ms. The
                    // next step arrives after 600 ms, so every phase is cut short and restarts
                    // from a fixed value, giving a steady pulse.
                    if (isBreatheOut) {
                        isBreatheOut = false;
                        view_drawad_button.setScaleX(1f);
                        view_drawad_button.setScaleY(1f);
                        view_drawad_button.animate().scaleX(1.05f).scaleY(1.05f).setDuration(600*2-50).start();
                    } else {
                        isBreatheOut = true;
                        view_drawad_button.setScaleX(1.05f);
                        view_drawad_button.setScaleY(1.05f);
                        view_drawad_button.animate().scaleX(1f).scaleY(1f).setDuration(600*2-50).start();
                    }
                    // 1200/2 = 600 ms; the loop reposts itself until removeAllMessages, called
                    // from stop, removes the pending MSG_BREATHE.
                    mainHandler.sendEmptyMessageDelayed(MSG_BREATHE, 1200/2);
                    break;


                case MSG_PRE_PLAYAD:
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView MSG_START_PLAYAD startPlay--->");
                    // Lets a caller queue startPlay behind pending layout messages instead of
                    // calling it directly.
                    startPlay();
                    break;



                case MSG_CLEAR_CACHE:
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView MSG_CLEAR_CACHE--->");
                    // Runs clearCache on the main thread, which also stops any ad on screen.
                    clearCache();
                    break;

                case MSG_CLICK_SHUT:
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView MSG_CLICK_SHUT--->");
                    // MSG_CLICK_SHUT restores the hidden ad with a black background, and
                    // MSG_CLICK_CONFIRM below hides it.
                    showDrawAD();
                    break;

                case MSG_CLICK_CONFIRM:
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView MSG_CLICK_CONFIRM--->");
                    hideDrawAD();
                    break;

                case MSG_ACTIVATE_BY_EMPTYACTIVITY:
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView MSG_ACTIVATE_BY_EMPTYACTIVITY start LightingActivity--->");
                    // Starts LightingActivity from the hosting Activity; posted once per
                    // TTNativeExpressAd showing by setAlreadyPlayFlag.
                    activity.startActivity(new Intent(activity, LightingActivity.class));
                    break;

                case MSG_ADD_FINGER:
                    // Posted from each SDK's onAdShow; addFingerAnim ignores repeats for the same
                    // item.
                    addFingerAnim();
                    break;
            }
        }
    };
    /**
     * Rebuilds drawConfigList from the JSON and clears isAlreadyInitSdk so the next getInstance
     * creates loaders for the new sources. Only the first array inside cfg.adList is read, and its
     * entries keep their order as load priority. Parse failures are swallowed, leaving the list
     * empty or holding the entries parsed so far.
     */
    public static void setDrawVideoJson(String json) {
        LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView setDrawVideoJson--->");
        drawVideoJson = json;
        if (drawConfigList == null) {
            drawConfigList = new ArrayList<>();
        }
        drawConfigList.clear();
        try {
            isAlreadyInitSdk = false;
            JSONObject jsonObject = new JSONObject(drawVideoJson);
            JSONObject cfgJson = Utils.jsTryJSONObject("cfg", jsonObject);
            JSONArray array = Utils.jsTryJSONArray("adList", cfgJson);
            JSONArray ssp = array.getJSONArray(0);
            for (int i = 0; i < ssp.length(); i++) {
                JSONObject item = Utils.jsTryJSONObject(i, ssp);
                int id = Utils.jsTryInt("id", item);
                int bid = Utils.jsTryInt("providerId", item);
                String appid = Utils.jsTryStr("appid", item);
                String codeid = Utils.jsTryStr("codeid", item);
                int cacheNum = Utils.jsTryInt("cacheNum", item);
                int switcher = Utils.jsTryInt("switch", item);
                DrawConfig config = new DrawConfig();
                config.id = id;
                config.providerId = bid;
                config.appid = appid;
                config.codeid = codeid;
                config.cacheNum = cacheNum;
                config.switcher = switcher;
                drawConfigList.add(config);
            }
        } catch (Exception e) {
        }
    }

    /**
     * One ad source: providerId selects the SDK (2, 3 or 6 in the shown code), codeid is the slot
     * id passed to that SDK, and cacheNum is how many ads to request at once.
     */
    private static class DrawConfig {
        public int id;
        public int providerId;
        public String appid;
        public String codeid;
        public int cacheNum;
        public int switcher;
    }

    /**
     * Fluent setter, so a caller can chain it after getInstance.
     */
    public GroupDrawVideoAdView setBagtype(int bagtype) {
        this.bagtype = bagtype;
        return this;
    }

    public GroupDrawVideoAdView setBagid(String bagid) {
        this.bagid = bagid;
        return this;
    }

    /**
     * Prepares each SDK named in drawConfigList. providerId 2 shares a single TTAdNative;
     * providerId 3 and 6 each get a NativeUnifiedAD per distinct codeid with this as listener, so
     * a duplicate codeid reuses the first loader. The static flag is set before the loop, so later
     * getInstance calls skip this even when the list is empty.
     */
    private void initDrawAd() {
        LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView initSDK--->");
        isAlreadyInitSdk = true;
        if (drawConfigList != null && drawConfigList.size() > 0) {
            for (int i = 0; i < drawConfigList.size(); i++) {
                DrawConfig config = drawConfigList.get(i);
                if (config != null) {
                    if (config.providerId == 2) {
                        Utils.initToutiaoMobAdSdk();
                        // Only the first providerId 2 entry creates the TTAdNative and asks for
                        // permissions; later entries only repeat the SDK init call.
                        if (mTTAdNative == null) {
                            mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
                        }
                    } else if (config.providerId == 3) {
                        Utils.initGdtMobAdSdk();
                        if (mAdManagerMap == null) {
                            mAdManagerMap = new HashMap<String, NativeUnifiedAD>();
                        }
                        if (!mAdManagerMap.containsKey(config.codeid)) {
                            NativeUnifiedAD mAdManager = new NativeUnifiedAD(activity, config.codeid, this);
                            mAdManager.setMinVideoDuration(0);
                            mAdManager.setMaxVideoDuration(0);
                            mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
                            mAdManagerMap.put(config.codeid, mAdManager);
                        }
                    } else if (config.providerId == 6) {
                        Utils.initKsSDK(activity, "YOUR_KS_APP_ID");
                        if (mAdManagerMap == null) {
                            mAdManagerMap = new HashMap<String, NativeUnifiedAD>();
                        }
                        if (!mAdManagerMap.containsKey(config.codeid)) {
                            NativeUnifiedAD mAdManager = new NativeUnifiedAD(activity, config.codeid, this);
                            mAdManager.setMinVideoDuration(0);
                            mAdManager.setMaxVideoDuration(0);
                            mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
                            mAdManagerMap.put(config.codeid, mAdManager);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when either argument is null. Otherwise it drops the views of other Activities
     * that have finished, then reuses the instance for this Activity or creates and registers one.
     * Initialization runs only while the static flag is false.
     */
    public static GroupDrawVideoAdView getInstance(Activity activity, ViewGroup drawVideoContainer) {
        if (activity == null || drawVideoContainer == null) {
            return null;
        }
        Utils.removeFinishedActivities(bannerMap, activity);
        if (bannerMap.containsKey(activity)) {
            GroupDrawVideoAdView view = bannerMap.get(activity);
            if (!isAlreadyInitSdk) {
                view.initDrawAd();
            }
            return view;
        } else {
            GroupDrawVideoAdView view = new GroupDrawVideoAdView(activity, drawVideoContainer);
            if (!isAlreadyInitSdk) {
                view.initDrawAd();
            }
            bannerMap.put(activity, view);
            return view;
        }
    }



    /**
     * activity stays null when the context is not an Activity; getInstance always passes an
     * Activity.
     */
    private GroupDrawVideoAdView(Context context, ViewGroup drawVideoContainer) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.drawVideoContainer = drawVideoContainer;
        bagtype = 16;
    }

    /**
     * Reports whether any cached ad can be played, pruning expired ones along the way. VIP users
     * always get false. mainAdList is pruned and checked first; secondAdList is consulted only
     * when no unplayed ad is left. Exceptions are logged and the result so far is returned.
     */
    public boolean hasDrawVideo() {
        boolean result = false;
        try {
            if (Utils.isVip()) {
                return false;
            }
            if (mainAdList != null && mainAdList.size() > 0) {
                synchronized (GroupDrawVideoAdView.class) {
                    Iterator<Item> iterator = mainAdList.iterator();
                    while (iterator.hasNext()) {
                        Item item = iterator.next();
                        // 55*60*1000 = 3,300,000 ms. An item added 56 minutes ago (3,360,000 ms)
                        // is removed; one added 54 minutes ago stays.
                        if (System.currentTimeMillis() - item.addtime > 55*60*1000) {
                            // The item on screen is not destroyed, only removed from the list, so
                            // its playing view keeps working.
                            if (item != currentAdItem && item.ad instanceof NativeUnifiedADData) {
                                ((NativeUnifiedADData) item.ad).destroy();
                            }
                            iterator.remove();
                        }
                    }
                    if (mainAdList.size() > 0) {
                        result = true;
                    }
                }
            }
            // An empty mainAdList ends any finished or stalled load chain, so the next preLoad can
            // start again from entry 0.
            if (mainAdList == null || mainAdList.size() == 0) {
                drawConfigListIndex = -1;
            }
            if (!result) {
                if (secondAdList != null && secondAdList.size() > 0) {
                    synchronized (GroupDrawVideoAdView.class) {
                        Iterator<Item> iterator = secondAdList.iterator();
                        while (iterator.hasNext()) {
                            Item item = iterator.next();
                            if (System.currentTimeMillis() - item.addtime > 55*60*1000) {
                                if (item != currentAdItem && item.ad instanceof NativeUnifiedADData) {
                                    ((NativeUnifiedADData) item.ad).destroy();
                                }
                                iterator.remove();
                            }
                        }
                        if (secondAdList.size() > 0) {
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView hasDrawVideo--->result:" + result);
        return result;
    }


    /**
     * Starts a load chain only when nothing unplayed is cached and no chain is running (index -1).
     * Setting 0 makes startLoadNextAds try the highest-priority source first.
     */
    public void preLoad() {
        LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView preLoad--->");
        if (mainAdList.size() < 1) {
            if (drawConfigListIndex == -1) {
                drawConfigListIndex = 0;
                startLoadNextAds();
            }
        }
    }

    /**
     * Tries the entry at drawConfigListIndex and advances the index before dispatching, so error
     * and empty callbacks that call back here move to the next entry. With three entries where all
     * fail, the index goes 0→1→2→3 and then stops, staying at 3 until hasDrawVideo or clearCache
     * resets it. An unknown providerId advances the index but sends no request, so nothing
     * continues the chain.
     */
    private void startLoadNextAds() {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView startLoadNextAds--->drawConfigList.size:" + (drawConfigList != null ? drawConfigList.size():0) + ",drawConfigListIndex:"+drawConfigListIndex);
        if (drawConfigList != null && drawConfigList.size() > 0 && drawConfigListIndex >= 0 && drawConfigListIndex < drawConfigList.size()) {
            DrawConfig config = drawConfigList.get(drawConfigListIndex);
            drawConfigListIndex++;
            if (config != null) {
                if (config.providerId == 2) {
                    loadToutiaoAd(config.codeid, config.cacheNum);
                } else if (config.providerId == 3) {
                    loadGdtAd(config.codeid, config.cacheNum);
                } else if (config.providerId == 6) {
                    loadKsAd(config.codeid, config.cacheNum);
                }
            }
        }
    }

    /**
     * Returns the index to -1 once it has run past the last entry: with three entries, an index of
     * 3 exceeds 2 and is reset. With a null list the bound is -1, so any index of 0 or more is
     * reset.
     */
    private void resetDrawConfigListIndex() {
        if (drawConfigListIndex > (drawConfigList == null ? 0 : drawConfigList.size())-1) {
            drawConfigListIndex = -1;
            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView resetDrawConfigListIndex set --->drawConfigListIndex=-1");
        }
    }

    /**
     * No-op for a null view or one already in the requested state.
     */
    protected void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Choice order: the current item if not yet marked played, then the oldest unplayed item, then
     * a random played one, then null. Nothing is removed from the lists here; setAlreadyPlayFlag
     * moves the item later.
     */
    private Item getAdItem() {
        LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView getAdItem--->mainAdList.size:"+(mainAdList==null?0:mainAdList.size()));
        if (currentAdItem != null && !currentAdItem.isAlreadyPlay) {
            return currentAdItem;
        }
        if (mainAdList != null && mainAdList.size() > 0) {
            return mainAdList.get(0);
        }
        if (secondAdList != null && secondAdList.size() > 0) {
            return secondAdList.get(Utils.getRandomInstance().nextInt(secondAdList.size()));
        }
        return null;
    }

    /**
     * Shows the item from getAdItem in drawVideoContainer. It returns early when nothing is
     * cached, or when the same item is already attached. Each SDK branch clears the container,
     * attaches the ad view, then adds home, close and, for two branches, member overlay buttons.
     * Synchronized on the instance, like stop, so the two never interleave on one controller.
     * Exceptions are logged and leave whatever views were already added.
     */
    public synchronized void startPlay() {
        try {
            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay--->");
            setVisibility(drawVideoContainer, View.VISIBLE);
            Item localAdItem = getAdItem();
            if (localAdItem == null) {
                return;
            } else {
                // A child count of zero means stop cleared the views, so the same item is rebuilt
                // rather than skipped.
                if (currentAdItem == localAdItem && drawVideoContainer.getChildCount() > 0) {
                    return;
                }
                currentAdItem = localAdItem;
                isFingerAdded = false;
            }
            if (currentAdItem.ad instanceof TTNativeExpressAd) {
                TTNativeExpressAd ad = (TTNativeExpressAd) currentAdItem.ad;
                if (ad != null) {
                    // Cleared on each new showing so setAlreadyPlayFlag starts LightingActivity
                    // once for this showing.
                    currentAdItem.showLightFlag = false;
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay toutiao--->ad.hashCode:"+currentAdItem.ad.hashCode());
                    View drawAdView  = ad.getExpressAdView();
                    drawVideoContainer.removeAllViews();
                    drawVideoContainer.bringToFront();
                    Norvomex.bringStayTimeViewToFront();
                    drawVideoContainer.addView(drawAdView);
                    View view_home_button = new View(activity);
                    view_home_button.setBackgroundResource(R.drawable.home_selecter);
                    // Buttons scale with the shorter screen side: at 1080 px the home button is
                    // 1080 × 0.1481389 ≈ 159.99, truncated to 159 px square.
                    int home_w = (int)(Utils.getSmallerScreenVisualSize()*0.1481389f);
                    RelativeLayout.LayoutParams params_home = new RelativeLayout.LayoutParams(home_w, home_w);
                    params_home.leftMargin = (int)(Utils.getSmallerScreenVisualSize()*0.036111113f);
                    params_home.topMargin = (int)(Utils.getSmallerScreenVisualSize()*0.04536111f);
                    drawVideoContainer.addView(view_home_button, params_home);
                    view_home_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay toutiao click exit to home button--->");
                            // The home button tears the ad down, then passes command 14 to the
                            // game side and logs a click tagged adtype 3.
                            stop();
                            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":14}");
                            Norvomex.statisticsBaidu("drawad", "click_home");
                            StatisticsUpdateManager.statEventNew("282", "c", "adtype,3"+"|type,3|pos,"+bagtype, "");
                        }
                    });


                    // Kept in the field: MSG_PLAYER_YLOCATION shows it when the page reaches the top.
                    view_close_button = new View(activity);
                    view_close_button.setBackgroundResource(R.drawable.close_drawad_selecter);
                    int close_button_cw = (int)(Utils.getSmallerScreenVisualSize()*0.10369445f);
                    RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(close_button_cw, close_button_cw);
                    params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params_close.rightMargin = (int)(Utils.getSmallerScreenVisualSize()*0.05463889f);
                    params_close.topMargin = (int)(Utils.getSmallerScreenVisualSize()*0.047222223f);
                    drawVideoContainer.addView(view_close_button, params_close);
                    view_close_button.setVisibility(View.GONE);
                    view_close_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startPlay click close to home button--->");
                            stop();
                            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":1}");
                            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_close");
                        }
                    });

                    // This local shadows the field of the same name, so the field keeps its
                    // earlier value.
                    View view_member_freead = new View(activity);
                    view_member_freead.setBackgroundResource(R.drawable.member_freead_selecter2);
                    RelativeLayout.LayoutParams params_mff = new RelativeLayout.LayoutParams(Utils.dip2px(activity, 56f),Utils.dip2px(activity, 56f));
                    params_mff.addRule(RelativeLayout.CENTER_VERTICAL);
                    params_mff.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    drawVideoContainer.addView(view_member_freead, params_mff);
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay toutiao drawVideoContainer isVisible:--->"+(drawVideoContainer.getVisibility()==View.VISIBLE));

                    Norvomex.onYouBanTongJiOnGlThread("Newpart", "Newpart_vip_show");
                    view_member_freead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay toutiao click view_member_freead to open vip--->");
                            // Hides only the ad view before the member dialog opens;
                            // resumeNativeUnifiedADData later either clears the cache or shows the
                            // ad again.
                            hideDrawAD();
                            JavaUtil.showDialogForUrlOnGlThread("12777", "1", LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG?"test.":"")+"vip.app.example/vip/intro?froms=clearadvert");
                            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_freead");
                            Norvomex.onYouBanTongJiOnGlThread("Newpart", "Newpart_vip_click");
                        }
                    });

                }
            } else if (currentAdItem.ad instanceof NativeUnifiedADData) {
                // The GDT-style branch inflates its own layout, binds the view fields in initView
                // and lets showAd attach the ad to them, so initView must run first.
                NativeUnifiedADData ad = (NativeUnifiedADData) currentAdItem.ad;
                if (ad != null) {
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay gdt--->ad.hashCode:"+currentAdItem.ad.hashCode());
                    drawVideoContainer.removeAllViews();
                    drawVideoContainer.bringToFront();
                    Norvomex.bringStayTimeViewToFront();
                    adView = LayoutInflater.from(activity).inflate(R.layout.layout_gdt_drawvideo, null);
                    drawVideoContainer.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    initView(adView);
                    showAd(ad);
                    // A replayed item from secondAdList resumes its existing video instead of
                    // waiting for autoplay.
                    if (currentAdItem.isAlreadyPlay) {
                        ad.resumeVideo();
                    }
                    // add buttons
                    View view_home_button = new View(activity);
                    view_home_button.setBackgroundResource(R.drawable.home_selecter);
                    int home_w = (int)(Utils.getSmallerScreenVisualSize()*0.1481389f);
                    RelativeLayout.LayoutParams params_home = new RelativeLayout.LayoutParams(home_w, home_w);
                    params_home.leftMargin = (int)(Utils.getSmallerScreenVisualSize()*0.036111113f);
                    params_home.topMargin = (int)(Utils.getSmallerScreenVisualSize()*0.04536111f);
                    drawVideoContainer.addView(view_home_button, params_home);
                    view_home_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay gdt click exit to home button--->");
                            stop();
                            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":14}");
                            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_home");
                            StatisticsUpdateManager.statEventNew("282", "c", "adtype,2"+"|type,3|pos,"+bagtype, "");
                        }
                    });


                    // Unlike the TTNativeExpressAd branch, this close button is a local and is
                    // visible at once.
                    View view_close_button = new View(activity);
                    view_close_button.setBackgroundResource(R.drawable.close_drawad_selecter);
                    int close_button_cw = (int)(Utils.getSmallerScreenVisualSize()*0.10369445f);
                    RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(close_button_cw, close_button_cw);
                    params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params_close.rightMargin = (int)(Utils.getSmallerScreenVisualSize()*0.05463889f);
                    params_close.topMargin = (int)(Utils.getSmallerScreenVisualSize()*0.047222223f);
                    drawVideoContainer.addView(view_close_button, params_close);
                    view_close_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startPlay click close to home button--->");
                            stop();
                            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":1}");
                            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_close");
                        }
                    });

                }
            } else if (currentAdItem.ad instanceof KsDrawAd) {
                // Keeps the KsDrawAd view's holder in the item so stop can empty it; the draw view
                // is moved into that holder below.
                KsDrawAd ksDrawAd = (KsDrawAd) currentAdItem.ad;
                if (ksDrawAd != null) {
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay ks--->ad.hashCode:"+currentAdItem.ad.hashCode());
                    drawVideoContainer.removeAllViews();
                    drawVideoContainer.bringToFront();
                    Norvomex.bringStayTimeViewToFront();
                    adView = LayoutInflater.from(activity).inflate(R.layout.layout_ks_draw_item, null);
                    currentAdItem.ksDrawContainer = adView.findViewById(R.id.video_container);
                    drawVideoContainer.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    View drawView = ksDrawAd.getDrawView(activity);
                    if (drawView != null) {
                        // A View can have only one parent, so a draw view still attached from an
                        // earlier showing is detached before addView; otherwise addView would
                        // throw.
                        if (drawView.getParent() != null) {
                            ViewGroup parent = (ViewGroup) drawView.getParent();
                            if (parent != null) {
                                parent.removeAllViews();
                            }
                        }
                        currentAdItem.ksDrawContainer.removeAllViews();
                        currentAdItem.ksDrawContainer.addView(drawView);
                    }
                    //  Bind AdInteractionListener to listen for AD engagement
                    setKsListener(ksDrawAd);
                    // add buttons
                    View view_home_button = new View(activity);
                    view_home_button.setBackgroundResource(R.drawable.home_selecter);
                    int home_w = (int)(Utils.getSmallerScreenVisualSize()*0.1481389f);
                    RelativeLayout.LayoutParams params_home = new RelativeLayout.LayoutParams(home_w, home_w);
                    params_home.leftMargin = (int)(Utils.getSmallerScreenVisualSize()*0.036111113f);
                    params_home.topMargin = (int)(Utils.getSmallerScreenVisualSize()*0.04536111f);
                    drawVideoContainer.addView(view_home_button, params_home);
                    view_home_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay ks click exit to home button--->");
                            stop();
                            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":14}");
                            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_home");
                            StatisticsUpdateManager.statEventNew("282", "c", "adtype,4"+"|type,3|pos,"+bagtype, "");
                        }
                    });

                    View view_close_button = new View(activity);
                    view_close_button.setBackgroundResource(R.drawable.close_drawad_selecter);
                    int close_button_cw = (int)(Utils.getSmallerScreenVisualSize()*0.10369445f);
                    RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(close_button_cw, close_button_cw);
                    params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params_close.rightMargin = (int)(Utils.getSmallerScreenVisualSize()*0.05463889f);
                    params_close.topMargin = (int)(Utils.getSmallerScreenVisualSize()*0.047222223f);
                    drawVideoContainer.addView(view_close_button, params_close);
                    view_close_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startPlay click close to home button--->");
                            stop();
                            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":1}");
                            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_close");
                        }
                    });

                    View view_member_freead = new View(activity);
                    view_member_freead.setBackgroundResource(R.drawable.member_freead_selecter2);
                    RelativeLayout.LayoutParams params_mff = new RelativeLayout.LayoutParams(Utils.dip2px(activity, 56f),Utils.dip2px(activity, 56f));
                    params_mff.addRule(RelativeLayout.CENTER_VERTICAL);
                    params_mff.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    drawVideoContainer.addView(view_member_freead, params_mff);
                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay ks drawVideoContainer isVisible:--->"+(drawVideoContainer.getVisibility()==View.VISIBLE));

                    Norvomex.onYouBanTongJiOnGlThread("Newpart", "Newpart_vip_show");
                    view_member_freead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay ks click view_member_freead to open vip--->");
                            hideDrawAD();
                            JavaUtil.showDialogForUrlOnGlThread("12777", "1", LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG?"test.":"")+"vip.app.example/vip/intro?froms=clearadvert");
                            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_freead");
                            Norvomex.onYouBanTongJiOnGlThread("Newpart", "Newpart_vip_click");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps KsDrawAd events to statistics; onAdShow also queues a single MSG_ADD_FINGER, replacing
     * any pending one.
     */
    private void setKsListener(KsDrawAd ksDrawAd) {
        ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onAdClicked--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onAdClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,4|type,3|pos,"+bagtype, "");
            }

            @Override
            public void onAdShow() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onAdShow--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onAdShow");
                StatisticsUpdateManager.statEventNew("281", "e", "adtype,4|type,3|pos,"+bagtype, "");
                if (mainHandler.hasMessages(MSG_ADD_FINGER)) {
                    mainHandler.removeMessages(MSG_ADD_FINGER);
                }
                mainHandler.sendEmptyMessage(MSG_ADD_FINGER);
            }

            @Override
            public void onVideoPlayStart() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onVideoPlayStart--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoPlayStart");
            }

            @Override
            public void onVideoPlayPause() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onVideoPlayPause--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoPlayPause");
            }
            @Override
            public void onVideoPlayResume() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onVideoPlayResume--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoPlayResume");
            }
            @Override
            public void onVideoPlayEnd() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onVideoPlayEnd--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoPlayEnd");
            }
            @Override
            public void onVideoPlayError() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onVideoPlayError--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoPlayError");
            }
        });
    }

    /**
     * Marks the current ad as played, once per item: it leaves mainAdList for secondAdList under
     * the class lock. It then sets the global playing flags and runs per-type extras, such as the
     * sliding info panel and the one-time LightingActivity start. Nothing happens when no item is
     * current; exceptions are logged.
     */
    public void setAlreadyPlayFlag() {
        LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView setAlreadyPlayFlag--->currentItem==null:"+(currentAdItem==null));
        try {
            if (currentAdItem != null) {
                if (!currentAdItem.isAlreadyPlay) {
                    synchronized (GroupDrawVideoAdView.class) {
                        mainAdList.remove(currentAdItem);
                        currentAdItem.isAlreadyPlay = true;
                        secondAdList.add(currentAdItem);
                    }
                }


                AdvertConst.isDrawVideoPlaying = true;
                AdvertConst.isVipBuying = false;
                LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay--->set AdvertConst.isDrawVideoPlaying=true");
                if (ad_info_container != null) {
                    if (currentAdItem.ad instanceof NativeUnifiedADData) {
                        // The runnable rechecks the field because stop may null it before the 10
                        // ms delay ends.
                        ad_info_container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ad_info_container != null) {
                                    ad_info_container.setVisibility(View.VISIBLE);
                                    // Starts the panel one shorter-screen-side off to the right or
                                    // left at random, then slides translationX back to 0 over 1200
                                    // ms.
                                    ad_info_container.setX(Utils.getRandomInstance().nextBoolean()?Utils.getSmallerScreenVisualSize():-Utils.getSmallerScreenVisualSize());
                                    ad_info_container.animate().translationX(0).setDuration(1200).start();
                                }
                            }
                        }, 10);
                    }
                }
                // Only TTNativeExpressAd items start LightingActivity, and showLightFlag keeps it
                // to one start per showing.
                if (!currentAdItem.showLightFlag && currentAdItem.ad instanceof TTNativeExpressAd) {
                    currentAdItem.showLightFlag = true;
                    activateByLightingActivity();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses repeated requests into one pending MSG_ACTIVATE_BY_EMPTYACTIVITY.
     */
    private void activateByLightingActivity() {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView activateByLightingActivity--->");
        if (mainHandler.hasMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY)) {
            mainHandler.removeMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY);
        }
        mainHandler.sendEmptyMessage(MSG_ACTIVATE_BY_EMPTYACTIVITY);
    }

    /**
     * Only the latest ratio matters, so a pending layout message is replaced. The float is boxed
     * into msg.obj and unboxed by the MSG_PLAYER_YLOCATION case.
     */
    public void sendMessage(float topMarginRatio) {
        if (mainHandler.hasMessages(MSG_PLAYER_YLOCATION)) {
            mainHandler.removeMessages(MSG_PLAYER_YLOCATION);
        }
        Message msg = new Message();
        msg.what = MSG_PLAYER_YLOCATION;
        msg.obj = topMarginRatio;
        mainHandler.sendMessage(msg);
    }

    /**
     * Clears all eleven codes the handler handles. Because stop calls this, a pending MSG_INIT_AD
     * is dropped too, and its ad is never added to mainAdList.
     */
    protected void removeAllMessages() {
        LogUtil.i("XBL_BASE", this.getClass().getName() + " removeAllMessages--->");
        if (mainHandler.hasMessages(MSG_PRE_PLAYAD)) {
            mainHandler.removeMessages(MSG_PRE_PLAYAD);
        }
        if (mainHandler.hasMessages(MSG_PLAYER_YLOCATION)) {
            mainHandler.removeMessages(MSG_PLAYER_YLOCATION);
        }
        if (mainHandler.hasMessages(MSG_STOP_PLAYAD)) {
            mainHandler.removeMessages(MSG_STOP_PLAYAD);
        }
        if (mainHandler.hasMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY)) {
            mainHandler.removeMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY);
        }
        if (mainHandler.hasMessages(MSG_BREATHE)) {
            mainHandler.removeMessages(MSG_BREATHE);
        }
        if (mainHandler.hasMessages(MSG_VIDEO_START)) {
            mainHandler.removeMessages(MSG_VIDEO_START);
        }
        if (mainHandler.hasMessages(MSG_INIT_AD)) {
            mainHandler.removeMessages(MSG_INIT_AD);
        }
        if (mainHandler.hasMessages(MSG_CLEAR_CACHE)) {
            mainHandler.removeMessages(MSG_CLEAR_CACHE);
        }
        if (mainHandler.hasMessages(MSG_CLICK_SHUT)) {
            mainHandler.removeMessages(MSG_CLICK_SHUT);
        }
        if (mainHandler.hasMessages(MSG_CLICK_CONFIRM)) {
            mainHandler.removeMessages(MSG_CLICK_CONFIRM);
        }
        if (mainHandler.hasMessages(MSG_ADD_FINGER)) {
            mainHandler.removeMessages(MSG_ADD_FINGER);
        }
    }

    /**
     * Replaces any pending message with the same code, so repeated posts run the action once.
     */
    public void sendEmptyMessage(int what) {
        if (mainHandler.hasMessages(what)) {
            mainHandler.removeMessages(what);
        }
        mainHandler.sendEmptyMessage(what);
    }

    /**
     * Stops playback, ends the load chain and destroys every NativeUnifiedADData in both lists
     * before emptying them; other ad types are just dropped. An exception in any step skips the
     * clears after it.
     */
    private void clearCache() {
        try {
            stop();
            drawConfigListIndex = -1;
            if (mainAdList != null && mainAdList.size() > 0) {
                for (Item item : mainAdList) {
                    if (item.ad != null && item.ad instanceof NativeUnifiedADData) {
                        NativeUnifiedADData localAd = (NativeUnifiedADData) item.ad;
                        if (localAd != null) {
                            localAd.destroy();
                        }
                    }
                }
            }
            if (secondAdList != null && secondAdList.size() > 0) {
                for (Item item : secondAdList) {
                    if (item.ad != null && item.ad instanceof NativeUnifiedADData) {
                        NativeUnifiedADData localAd = (NativeUnifiedADData) item.ad;
                        if (localAd != null) {
                            localAd.destroy();
                        }
                    }
                }
            }
            mainAdList.clear();
            secondAdList.clear();
        } catch (Exception e) {

        }
    }

    /**
     * Tears down the current showing: drops view references, empties the KsDrawAd holder and
     * forgets the current item. It then cancels all handler messages, hides and empties the
     * container, resets the global flags, and restores a zero top margin at full-screen size. The
     * item stays in whichever list it was in, so it can be shown again. Exceptions are swallowed.
     */
    public synchronized void stop() {
        LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView stop--->set AdvertConst.isDrawVideoPlaying=false");
        try {
            isFingerAdded = false;
            mDownloadButton = null;
            mCTAButton = null;
            currentAdData = null;
            mMediaView = null;
            mImagePoster = null;
            mContainer = null;
            mAppStatusButton = null;

            img_logo = null;
            text_title = null;
            text_desc = null;
            native_3img_title = null;
            native_3img_desc = null;
            img_poster = null;
            ad_info_container = null;

            view_drawad_button = null;
            view_member_freead = null;
            view_close_button = null;
            if (currentAdItem != null && currentAdItem.ksDrawContainer != null) {
                currentAdItem.ksDrawContainer.removeAllViews();
                currentAdItem.ksDrawContainer = null;
            }
            currentAdItem = null;
            removeAllMessages();

            setVisibility(drawVideoContainer, View.GONE);
            // The transparent background replaces the black one set while a video was playing.
            drawVideoContainer.setBackgroundResource(R.color.transparent);
            drawVideoContainer.removeAllViews();
            AdvertConst.isDrawVideoPlaying = false;
            AdvertConst.isVipBuying = false;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawVideoContainer.getLayoutParams();
            params.topMargin = 0;
            params.width = Utils.getSmallerScreenVisualSize();
            params.height = Utils.getBiggerScreenVisualSize();
            drawVideoContainer.setLayoutParams(params);
        } catch (Exception ee) {
        }
    }

    /**
     * Requests cacheNum express draw ads sized to the screen and renders each one. Only ads whose
     * render succeeds enter mainAdList. A request error or empty result moves the chain to the
     * next source, but a render failure does not.
     */
    private void loadToutiaoAd(String codeId, int cacheNum) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView loadToutiaoAd--->drawConfigListIndex:"+drawConfigListIndex+",mainList.size:"+mainAdList.size());
        //step2:创建TT广告加载对象
        {
            float expressViewWidth = UIUtils.getScreenWidthDp(activity);
            float expressViewHeight = UIUtils.getHeight(activity);

            //设置广告参数
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(cacheNum)
                    .build();
            //step4:请求广告
            LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView ad.hashCode mainAdList.size:"+(mainAdList==null?0:mainAdList.size())+",start request loadToutiaoAd--->");
            // mTTAdNative is created in initDrawAd for a providerId 2 entry, or here on first use.
            if (mTTAdNative == null) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
            }
            mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onError--->code:" + code + ",message:" + message);
                    startLoadNextAds();
                    com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onError");
                    StatisticsUpdateManager.statEventNew("280", "r","adtype,3|type,3|result,2|pos,"+bagtype, "");
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onNativeExpressAdLoad--->ads size:" + (ads == null ? 0 : ads.size()));
                    // An empty result counts as a failure, so the next source is tried.
                    if (ads == null || ads.isEmpty()) {
                        startLoadNextAds();
                        com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onNativeExpressAdLoad_0");
                        StatisticsUpdateManager.statEventNew("280", "r","adtype,3|type,3|result,2|pos,"+bagtype, "");
                        return;
                    }
                    com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onNativeExpressAdLoad_1");
                    StatisticsUpdateManager.statEventNew("280", "r","adtype,3|type,3|result,1|pos,"+bagtype, "");
                    for (final TTNativeExpressAd ad : ads) {
                        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                            @Override
                            public void onVideoLoad() {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onVideoLoad--->");
                                if (currentAdItem != null) {
                                    LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView onVideoLoad--->hascode:" + currentAdItem.hashCode());
                                }
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoLoad");
                            }

                            @Override
                            public void onVideoError(int errorCode, int extraCode) {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onVideoError--->");
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoError");
                            }

                            @Override
                            public void onVideoAdStartPlay() {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao ad.hashCode onVideoAdStartPlay--->");
                                // The container turns black while the video plays; stop resets it
                                // to transparent.
                                drawVideoContainer.setBackgroundResource(R.color.black);
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoAdStartPlay");
                            }

                            @Override
                            public void onVideoAdPaused() {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onVideoAdPaused--->");
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoAdPaused");
                            }

                            @Override
                            public void onVideoAdContinuePlay() {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onVideoAdContinuePlay--->");
                                drawVideoContainer.setBackgroundResource(R.color.black);
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoAdContinuePlay");
                            }

                            @Override
                            public void onProgressUpdate(long current, long duration) {
                            }

                            @Override
                            public void onVideoAdComplete() {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onVideoAdComplete--->set currentItem=null");
                                // With no current item, the next startPlay no longer matches it
                                // and rebuilds the container from getAdItem.
                                currentAdItem = null;
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoAdComplete");
                            }

                            @Override
                            public void onClickRetry() {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onClickRetry--->");
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onClickRetry");
                            }
                        });
                        ad.setCanInterruptVideoPlay(true);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onAdClicked--->type:" + type);
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onAdClicked");
                                StatisticsUpdateManager.statEventNew("281", "c","adtype,3|type,3|pos,"+bagtype, "");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onAdShow--->type:" + type);
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onAdShow");
                                StatisticsUpdateManager.statEventNew("281", "e","adtype,3|type,3|pos,"+bagtype, "");
                                if (mainHandler.hasMessages(MSG_ADD_FINGER)) {
                                    mainHandler.removeMessages(MSG_ADD_FINGER);
                                }
                                mainHandler.sendEmptyMessage(MSG_ADD_FINGER);
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onRenderFail--->msg:" + msg+",code:"+code);
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onRenderFail");
                                StatisticsUpdateManager.statEventNew("280", "r","adtype,3|type,3|result,5|pos,"+bagtype, "");
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView toutiao onRenderSuccess--->width:" + width+",height:"+height+",ad.hashCode:"+ad.hashCode()+",start add to mainAdList!");
                                //渲染成功
                                synchronized (GroupDrawVideoAdView.class) {
                                    mainAdList.add(new Item(ad, -1, -1, System.currentTimeMillis()));
                                }
                                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onRenderSuccess");
                            }
                        });
                        // Triggers onRenderSuccess or onRenderFail on the listener set above.
                        ad.render();
                    }
                }
            });
            // Counts the request as issued, regardless of its outcome.
            StatisticsUpdateManager.statEventNew("279", "e","adtype,3|type,3|pos,"+bagtype, "");
        }
    }

    /**
     * Attaches a loaded NativeUnifiedADData to the views from initView. renderAdUi fills the text,
     * then the pattern type chooses the image or click views. The ad is bound to mContainer, and
     * images or the media view are bound after it. The event listener, app-status button and CTA
     * button are wired last.
     */
    private void showAd(NativeUnifiedADData ad) {
        LogUtil.i("XBL_DRAWVIDEO", "TTDrawVideoAdView gdt showAd--->");
        renderAdUi(ad);

        // 可点击的 View 列表，强烈建议 App 根据实际情况将视频也作为 View 传递给 SDK
        List<View> clickViewList = new ArrayList<>();
        List<View> videoViewList = new ArrayList<>();
        videoViewList.add(ad_info_container);
        List<ImageView> imgViewList = new ArrayList<>();
        // 创意类型
        int adPatternType = ad.getAdPatternType();
        // Types 1 and 4 use the single poster, type 3 the three image views, so for these
        // bindImageViews runs below.
        if (adPatternType == 1 || adPatternType == 4) {
            imgViewList.add(mImagePoster);
            clickViewList.add(mImagePoster);
        } else if (adPatternType == 3) {
            clickViewList.add(adView.findViewById(R.id.native_3img_ad_container));
            imgViewList.add((ImageView) adView.findViewById(R.id.img_1));
            imgViewList.add((ImageView) adView.findViewById(R.id.img_2));
            imgViewList.add((ImageView) adView.findViewById(R.id.img_3));
        }

        ad.bindAdToView(activity, mContainer, null, clickViewList, videoViewList);

        if (!imgViewList.isEmpty()) {
            // Starts loading the creative images into the listed views; the 0 is passed straight
            // to the SDK.
            ad.bindImageViews(imgViewList, 0);
        } else  {
            // pattern type 2 is a video ad
            if (adPatternType == 2) {
                mainHandler.sendEmptyMessage(MSG_VIDEO_START);
                bindMediaView(ad);
            } else if (adPatternType != 1 && adPatternType != 4) {
                clickViewList.add(adView.findViewById(R.id.native_3img_ad_container));
            } else {
                clickViewList.add(mImagePoster);
            }
        }

        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onADExposed--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onADExposed");
                StatisticsUpdateManager.statEventNew("281", "e","adtype,2|type,3|pos,"+bagtype, "");
            }

            @Override
            public void onADClicked() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onADClicked--->clickUrl: " + ad.getExtraInfo().get("clickUrl"));
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onADClicked");
                StatisticsUpdateManager.statEventNew("281", "c","adtype,2|type,3|pos,"+bagtype, "");
                // A click sends command 13 with ori -1 to the game side.
                JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":-1}");
            }

            @Override
            public void onADError(AdError error) {
                LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onADError--->error code:" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onADError");
                StatisticsUpdateManager.statEventNew("280", "r","adtype,2|type,3|result,5|pos,"+bagtype, "");
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onADStatusChanged--->");
            }
        });

        // Status 4 pauses the app download and 32 resumes it; any other status does nothing.
        mAppStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad.getAppStatus() == 4) {
                    ad.pauseAppDownload();
                } else if (ad.getAppStatus() == 32) {
                    ad.resumeAppDownload();
                }
            }
        });

        List<View> ctaViewList = new ArrayList<>();
        ctaViewList.add(mCTAButton);
        ad.bindCTAViews(ctaViewList);

        String ctaString = ad.getCTAText();
        // A non-empty CTA text shows the CTA button and hides the download button; otherwise the
        // CTA is hidden and the download button keeps its layout visibility.
        if (!TextUtils.isEmpty(ctaString)) {
            mCTAButton.setText(ctaString);
            mCTAButton.setVisibility(View.VISIBLE);
            mDownloadButton.setVisibility(View.INVISIBLE);
        } else {
            mCTAButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the request through the loader made in initDrawAd. Results come back to onADLoaded or
     * onNoAD. When no loader exists for the codeid, nothing is sent and the chain stops.
     */
    private void loadGdtAd(String codeId, int cacheNum) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView loadGdtAd--->drawConfigListIndex:"+drawConfigListIndex+",mainList.size:"+mainAdList.size());
        try {
            NativeUnifiedAD localManager = mAdManagerMap.get(codeId);
            if (localManager != null) {
                //step4:请求广告
                LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView ad.hashCode mainAdList.size:"+(mainAdList==null?0:mainAdList.size())+",start request loadGdtAd--->");
                localManager.loadData(cacheNum);
                StatisticsUpdateManager.statEventNew("279", "e","adtype,2|type,3|pos,"+bagtype, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The codeid must parse as a long; a NumberFormatException or any other thrown error moves to
     * the next source. Every returned KsDrawAd goes straight into mainAdList, with no render step.
     */
    private void loadKsAd(String codeId, int cacheNum) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView loadKsAd--->drawConfigListIndex:"+drawConfigListIndex+",mainList.size:"+mainAdList.size());
        try {
            // Create a loading scenario
            KsScene scene = new KsScene.Builder(Long.parseLong(codeId)) // advertising position id
                    .adNum(cacheNum)
                    .build();
            // Call the ad request API to request advertising data
            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onError error code: " + code + ", error msg: " + msg);
                    startLoadNextAds();
                    com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onError");
                    StatisticsUpdateManager.statEventNew("280", "r","adtype,4|type,3|result,2|pos,"+bagtype, "");
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> list) {
                    LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks onDrawAdLoad--->adList.size:" + (list == null || list.isEmpty() ? "广告数据为空" : list.size()));
                    if (list == null || list.size() <= 0) {
                        startLoadNextAds();
                        com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onDrawAdLoad_0");
                        StatisticsUpdateManager.statEventNew("280", "r","adtype,4|type,3|result,2|pos,"+bagtype, "");
                        return;
                    }
                    com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onDrawAdLoad_1");
                    StatisticsUpdateManager.statEventNew("280", "r","adtype,4|type,3|result,1|pos,"+bagtype, "");
                    synchronized (GroupDrawVideoAdView.class) {
                        for (KsDrawAd ksDrawAd : list) {
                            mainAdList.add(new Item(ksDrawAd, -1, -1, System.currentTimeMillis()));
                            LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks additem--->hascode:" + ksDrawAd.hashCode());
                        }
                    }
                }
            });
            StatisticsUpdateManager.statEventNew("279", "e","adtype,4|type,3|pos,"+bagtype, "");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView ks loadDrawAd happen a exception:"+e.getMessage());
            startLoadNextAds();
            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onException");
        }
    }

    /**
     * Binds the fields used by showAd, renderAdUi and the breathing animation from the inflated
     * layout, and starts the looping finger hint. The finger size at a 1080 px width is 1080 ×
     * 0.12592593 × 1.2 ≈ 163 px wide, 1080 × 0.17962962 × 1.2 ≈ 232 px high, and 270 px from the
     * right.
     */
    private void initView(View adView) {
        mMediaView = (MediaView) adView.findViewById(R.id.gdt_media_view);
        mAppStatusButton = (Button) adView.findViewById(R.id.app_download_button);
        mImagePoster = (ImageView) adView.findViewById(R.id.img_poster);
        mDownloadButton = (Button) adView.findViewById(R.id.btn_download);
        mCTAButton = (Button) adView.findViewById(R.id.btn_cta);
        mContainer = (NativeAdContainer) adView.findViewById(R.id.native_ad_container);

        img_logo = adView.findViewById(R.id.img_logo);
        text_title = adView.findViewById(R.id.text_title);
        text_desc = adView.findViewById(R.id.text_desc);
        native_3img_title = adView.findViewById(R.id.native_3img_title);
        native_3img_desc = adView.findViewById(R.id.native_3img_desc);
        // Same view id as mImagePoster, so both fields reference one ImageView.
        img_poster = adView.findViewById(R.id.img_poster);
        ad_info_container = adView.findViewById(R.id.ad_info_container);

        view_drawad_button = adView.findViewById(R.id.view_drawad_button);
        view_member_freead = adView.findViewById(R.id.view_member_freead);
        View view_drawad_finger = adView.findViewById(R.id.view_drawad_finger);

        Norvomex.onYouBanTongJiOnGlThread("Newpart", "Newpart_vip_show");
        view_member_freead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt click view_member_freead to open vip--->");
                hideDrawAD();
                JavaUtil.showDialogForUrlOnGlThread("12777", "1", LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG?"test.":"")+"vip.app.example/vip/intro?froms=clearadvert");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "click_freead");
                Norvomex.onYouBanTongJiOnGlThread("Newpart", "Newpart_vip_click");
            }
        });
        RelativeLayout.LayoutParams finger_params = (RelativeLayout.LayoutParams) view_drawad_finger.getLayoutParams();
        if (finger_params != null) {
            finger_params.width = (int) (AppConst.SCREEN_VISUAL_WIDTH * 0.12592593f * finger_delta);
            finger_params.height = (int) (AppConst.SCREEN_VISUAL_WIDTH * 0.17962962f * finger_delta);
            finger_params.rightMargin = (int) (AppConst.SCREEN_VISUAL_WIDTH * 0.25f);
        }
        view_drawad_finger.setRotation(135f);
        // The finger background must be an AnimationDrawable; any other drawable throws here, and
        // startPlay's catch ends the setup.
        AnimationDrawable draw_anim = (AnimationDrawable) view_drawad_finger.getBackground();
        draw_anim.setOneShot(false);
        draw_anim.start();
    }

    /**
     * Hides only child 0, the ad view startPlay added first; overlay buttons added after it stay
     * visible.
     */
    private void hideDrawAD() {
        AdvertConst.isVipBuying = true;
        setVisibility(drawVideoContainer.getChildAt(0), View.GONE);
        drawVideoContainer.setBackgroundResource(R.color.transparent);
    }

    /**
     * Reverses hideDrawAD, putting the ad view and the black background back.
     */
    private void showDrawAD() {
        AdvertConst.isVipBuying = false;
        setVisibility(drawVideoContainer.getChildAt(0), View.VISIBLE);
        drawVideoContainer.setBackgroundResource(R.color.black);
    }

    /**
     * An empty or null result moves to the next source. Otherwise each ad reports its bidding
     * result, may get the custom download-confirm listener, and is posted as MSG_INIT_AD so the
     * list insertion happens on the main thread.
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onADLoaded--->ads.size:"+(ads==null?0:ads.size()));
        if (ads == null || ads.size() <= 0) {
            startLoadNextAds();
            com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onADLoaded_0");
            StatisticsUpdateManager.statEventNew("280", "r","adtype,2|type,3|result,2|pos,"+bagtype, "");
            return;
        }
        com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onADLoaded_1");
        StatisticsUpdateManager.statEventNew("280", "r","adtype,2|type,3|result,1|pos,"+bagtype, "");
        for (int i = 0; i < ads.size(); i++) {
            final NativeUnifiedADData ad = ads.get(i);
            // Message.obtain reuses a pooled message; a new one is needed per ad because each
            // carries its own obj.
            Message msg = Message.obtain();
            msg.what = MSG_INIT_AD;


            reportBiddingResult(ad);

            // 监听二次确认下载弹窗的曝光和点击
            if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                ad.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
            }
            NativeUnifiedADAppMiitInfo miitInfoData = ad.getAppMiitInfo();
            LogUtil.e("XBL_DRAWVIDEO", miitInfoData !=null? "miit info appName ='" + miitInfoData.getAppName() + "', authorName='" + miitInfoData.getAuthorName() + "', packageSizeBytes=" + miitInfoData.getPackageSizeBytes() + ", permissionsUrl='" + miitInfoData.getPermissionsUrl() + "', privacyAgreement='" + miitInfoData.getPrivacyAgreement() +"', versionName='" + miitInfoData.getVersionName() + "'}" : "miit info is null");

            msg.obj = ad;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Whether a win, a loss or nothing is reported depends on DemoUtil's setting; the values are
     * passed to the SDK as they are.
     */
    private void reportBiddingResult(NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt reportBiddingResult--->");
        if (DemoUtil.isReportBiddingLoss() == DemoUtil.REPORT_BIDDING_LOSS) {
            ad.sendLossNotification(100, 1, "WinAdnID");
        } else if(DemoUtil.isReportBiddingLoss() == DemoUtil.REPORT_BIDDING_WIN) {
            ad.sendWinNotification(200);
        }
    }

    /**
     * Plays the video ad in mMediaView with the shared options, so initView must have bound
     * mMediaView first.
     */
    private void bindMediaView(NativeUnifiedADData ad) {
        LogUtil.i("XBL_DRAWVIDEO", "TTDrawVideoAdView gdt bindMediaView--->ad.hashCode:"+ad.hashCode());
        VideoOption option = getVideoOption();
        ad.bindMediaView(mMediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoInit--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoLoading--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoReady--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoLoaded--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoStart--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoPause--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoResume--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoCompleted--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoError--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoError");
            }

            @Override
            public void onVideoStop() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoStop--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onVideoClicked--->");
                com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onVideoClicked");
            }
        });
    }

    /**
     * Builds a fresh option each call: it autoplays with sound, shows a cover image and progress
     * bar, and allows the detail page but not user control.
     */
    public static VideoOption getVideoOption() {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt getVideoOption--->");
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(false);
        builder.setDetailPageMuted(false);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        return builder.build();
    }

    /**
     * Adds the looping finger hint once per showing. It is skipped when nothing is shown and for
     * NativeUnifiedADData, whose inflated layout already contains the hint. At a 1080 px width it
     * is 136 × 1.2 ≈ 163 px wide and 194 × 1.2 ≈ 232 px high, matching initView.
     */
    private void addFingerAnim() {
        if (isFingerAdded || currentAdItem == null || currentAdItem.ad instanceof NativeUnifiedADData) {
            return;
        }
        isFingerAdded = true;
        View view_drawad_finger = new View(activity);
        RelativeLayout.LayoutParams params_rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_rl.height = (int) (AppConst.SCREEN_VISUAL_WIDTH * 194f / 1080 * finger_delta);
        params_rl.width = (int) (AppConst.SCREEN_VISUAL_WIDTH * 136f / 1080 * finger_delta);
        params_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_rl.rightMargin = (int) (AppConst.SCREEN_VISUAL_WIDTH * 0.25f);
        view_drawad_finger.setBackgroundResource(R.drawable.drawad_finger_anim);
        drawVideoContainer.addView(view_drawad_finger, params_rl);
        view_drawad_finger.setRotation(135f);
        AnimationDrawable draw_anim = (AnimationDrawable) view_drawad_finger.getBackground();
        draw_anim.setOneShot(false);
        draw_anim.start();
    }

    /**
     * Cache entry wrapping one ad object of any of the three SDK types. addtime drives the
     * 55-minute expiry in hasDrawVideo, and isAlreadyPlay decides which list the entry belongs to.
     */
    private static class Item {
        public Object ad;
        /**
         * Every construction shown passes -1 for videoId and imgId.
         */
        public int videoId;
        public int ImgId;
        public long addtime;
        public boolean isAlreadyPlay;
        public boolean showLightFlag;
        public ViewGroup ksDrawContainer;

        public Item(Object ad, int videoId, int imgId, long addtime) {
            this.ad = ad;
            this.videoId = videoId;
            this.ImgId = imgId;
            this.addtime = addtime;
            this.isAlreadyPlay = false;
        }
    }
    /**
     * Fills title, description and icon by pattern type. Types 1 and 2 show the poster and load
     * the icon with its transformed image cached on disk. Type 4 clears the poster image and tag.
     * It then shrinks the button from 1.05 to 1 over 600 ms and starts the breathing loop 600 ms
     * later, after removing any pending MSG_BREATHE so only one loop runs.
     */
    private void renderAdUi(NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt renderAdUi--->");
        int adPatternType = ad.getAdPatternType();
        if (adPatternType == 1 || adPatternType == 2) {
            mImagePoster.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(activity).load(ad.getIconUrl()).apply(options).into(img_logo);
            text_title.setText(ad.getTitle());
            text_desc.setText(ad.getDesc());
        } else if (adPatternType == 3) {
            native_3img_title.setText(ad.getTitle());
            native_3img_desc.setText(ad.getDesc());
        } else if (adPatternType == 4) {
            img_poster.setImageBitmap(null);
            img_poster.setTag(null);
            text_title.setText(ad.getTitle());
            text_desc.setText(ad.getDesc());
        }
        view_drawad_button.setScaleX(1.05f);
        view_drawad_button.setScaleY(1.05f);
        view_drawad_button.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
        mainHandler.removeMessages(MSG_BREATHE);
        mainHandler.sendEmptyMessageDelayed(MSG_BREATHE, 600);
    }
    /**
     * Only app ads are affected: status 4 shows the pause label, 32 shows the resume label, and
     * any other status hides the button.
     */
    private void updateAppStatusButton(NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt updateAppStatusButton--->ad.isAppAd:"+ad.isAppAd());
        if (!ad.isAppAd()) {
            return;
        }
        int status = ad.getAppStatus();
        if (status == 4 || status == 32) {
            mAppStatusButton.setText(status == 4 ? R.string.pause_app_download : R.string.resume_app_download);
            if (!mAppStatusButton.isShown()) {
                mAppStatusButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAppStatusButton.isShown()) {
                mAppStatusButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Canvas ads are checked first, then non-app ads, then the app status. Status 4 shows the
     * progress as a percentage, for example 37 becomes "37%". Statuses 0 and 32 share a label, and
     * unknown statuses get the same label as non-app ads.
     */
    static void updateAdAction(Button button, NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt updateAdAction--->");
        if (ad.isWeChatCanvasAd()) {
            button.setText("去微信看看");
            return;
        }
        if (!ad.isAppAd()) {
            button.setText("浏览");
            return;
        }
        int status = ad.getAppStatus();
        switch (status) {
            case 1:
                button.setText("启动");
                break;
            case 4:
                button.setText(ad.getProgress() + "%");
                break;
            case 8:
                button.setText("安装");
                break;
            case 0:
            case 32:
                button.setText("下载");
                break;
            case 16:
                button.setText("下载失败，重新下载");
                break;
            default:
                button.setText("浏览");
        }
    }




    /**
     * No fill from this loader moves the chain to the next source.
     */
    @Override
    public void onNoAD(AdError adError) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView gdt onNoAd error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
        startLoadNextAds();
        com.norvomex.main.Norvomex.statisticsBaidu("drawad", "onNoAD");
        StatisticsUpdateManager.statEventNew("280", "r","adtype,2|type,3|result,2|pos,"+bagtype, "");
    }

    /**
     * Resumes every NativeUnifiedADData in both lists for the given Activity. When
     * Norvomex.isDrawADBuyingVip reports true, a user who is now VIP gets the cache cleared and
     * command 13 with ori -2 sent. Otherwise the hidden ad is shown again. Nothing happens when
     * the Activity has no controller.
     */
    public static void resumeNativeUnifiedADData(Activity activity) {
        LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView resumeNativeUnifiedADData 1--->vipLevel:" + Settings.vipLevel);
        if (mainAdList != null && mainAdList.size() > 0) {
            for (Item item : mainAdList) {
                if (item.ad != null && item.ad instanceof NativeUnifiedADData) {
                    NativeUnifiedADData localAd = (NativeUnifiedADData) item.ad;
                    if (localAd != null) {
                        localAd.resume();
                    }
                }
            }
        }
        if (secondAdList != null && secondAdList.size() > 0) {
            for (Item item : secondAdList) {
                if (item.ad != null && item.ad instanceof NativeUnifiedADData) {
                    NativeUnifiedADData localAd = (NativeUnifiedADData) item.ad;
                    if (localAd != null) {
                        localAd.resume();
                    }
                }
            }
        }
        if (com.norvomex.main.Norvomex.isDrawADBuyingVip()) {
            LogUtil.e("XBL_DRAWVIDEO", "GroupDrawVideoAdView resumeNativeUnifiedADData 2--->");
            GroupDrawVideoAdView view = bannerMap.get(activity);
            if (view != null) {
                if (Utils.isVip()) {
                    view.clearCache();
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":-2}");
                } else {
                    view.showDrawAD();
                }
            }
        }
    }
}
