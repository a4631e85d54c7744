/*
 * Loads one TopOn (AnyThink) interstitial placement, shows it on the current Activity and reports
 * the outcome to Cocos. Once the SDK reports the ad shown, the code finds the ad's window by
 * reflection on the process window list. It then adds a skip button with a countdown and locates
 * the ad network's own close control. Listener callbacks and mainHandler messages drive the flow:
 * a show posts a window check, and that check starts a one-second countdown. The countdown, the
 * skip button or a click on the ad then ends in performClickCloseButton, which dismisses the ad by
 * a route chosen per network. The static isNeedCallCmd18_1 flag lets the result-1 cmd 18 message
 * reach Cocos at most once per shown ad.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

//topon 插屏广告
public class ToponInterAdManager implements Handler.Callback{

    /**
     * Message codes handled by handleMessage on mainHandler. removeAllMessages clears all five,
     * and MSG_CHECK_AD_WINDOW_RETRY is re-posted every 300 ms while checkAdUiRetryTimes is above
     * zero.
     */
    private static final int MSG_CHECK_AD_WINDOW = 0x1;
    private static final int MSG_COUNT_DOWN = 0x2;
    private static final int MSG_TIMEOUT_DISMISS = 0x3;
    private static final int MSG_REMOVE_UI = 0x4;
    private static final int MSG_CHECK_AD_WINDOW_RETRY = 0x5;

    private static ToponInterAdManager instance = null;
    /**
     * Activity the ad is loaded and shown on. Passing a different one to getInstance runs init,
     * which replaces mInterstitialAd and mainHandler.
     */
    private Activity thisContext = null;
    private ATInterstitial mInterstitialAd;
    /**
     * Network firm id of the current ad, read from checkAdStatus after load and from ATAdInfo on
     * show, click and close. startRequestAd resets it to 0, and every per-network branch below
     * keys off it.
     */
    private int firmId = 0;//联盟ID
    private String firmName = "";//联盟名称
    /**
     * Static so that sendCocosCmd18 can be called without an instance. It is set on show, cleared
     * when a load starts and consumed by the first sendCocosCmd18 call.
     */
    private static boolean isNeedCallCmd18_1 = false;//是否需要向cocos发送cmd18通知，一次广告只通知一次
    /**
     * Wall-clock milliseconds of the last load that actually started. It starts at 0, so the first
     * startRequestAd always passes the 5 s throttle.
     */
    private long lastReqTick = 0;//上一次请求广告的时间

    /**
     * Seconds left before the countdown closes the ad; MSG_COUNT_DOWN decrements it once per
     * second.
     */
    private int countdownSeconds = 10;
    /**
     * Built in init with the Callback-only constructor, so messages run on the Looper of the
     * thread that called getInstance.
     */
    protected Handler mainHandler;
    /**
     * Root view of the most recently added window, treated as the ad. checkInterAdWindow fills it,
     * and both close paths clear it.
     */
    private ViewGroup interAdView;
    /**
     * Close control found inside interAdView, or null. performClickCloseButton clicks it, or its
     * parent when that parent qualifies.
     */
    private View closeView;
    /**
     * Context of the ad window when it differs from thisContext, else null. When it is an
     * Activity, closing finishes that Activity instead of clicking anything.
     */
    private Context windowContext = null;
    /**
     * Skip button container. When it is non-null, the isGdtAd branch does not add a second one on
     * retries.
     */
    private RelativeLayout rl_skip_bg = null;
    private TextView tv_skip_count = null;

    /**
     * True when the close view's parent is square and 37 to 239 px wide. In that case the parent,
     * not the view itself, is clicked, shifted and scaled.
     */
    private boolean isCloseViewHasRightParent = false;
    /**
     * Remaining 300 ms retries for finding the close view in the isGdtAd branch. It is set to 11
     * on each MSG_CHECK_AD_WINDOW for that network and to 0 on close.
     */
    private int checkAdUiRetryTimes = 0;


    private ToponInterAdManager() {
    }

    /**
     * The first call, and any call with a different Activity than last time, runs init, which
     * replaces the ad object and drops any ad loaded for the old Activity. The same Activity
     * reuses everything.
     */
    public static ToponInterAdManager getInstance(Activity context){
        if(instance == null){
            instance = new ToponInterAdManager();
        }
        if(instance.thisContext != context){
            instance.thisContext = context;
            instance.init();
        }
        return instance;
    }

    /**
     * Clears the flag before sending, so of the two close paths (the skip/close route and
     * onInterstitialAdClose) only the first one to run reaches Cocos for a given ad.
     */
    public static void sendCocosCmd18() {
        if(isNeedCallCmd18_1){
            isNeedCallCmd18_1 = false;
            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":1}");
        }
    }

    /**
     * Asks checkAdStatus for readiness. Any exception from the SDK counts as not ready, and null
     * is returned as false before the SDK is touched.
     */
    public boolean isAdReady() {
        boolean ready = false;
        try {
            if(mInterstitialAd == null) return false;
            if (mInterstitialAd.checkAdStatus().isReady()) {
                ready = true;
            }
        }catch (Exception e){
        }
        return ready;
    }

    public void startRequestAd(){
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager startRequestAd--->");
        // Calls within 5000 ms of the last started load are dropped; for example, a load started
        // at t and a call at t+3000 return here.
        if(System.currentTimeMillis() - lastReqTick < 5000){
            return;
        }
        if(mInterstitialAd != null) {
            long newTick = (System.currentTimeMillis() - lastReqTick);
            LogUtil.i("XBL_ADVERT","topon-ad-sdk ToponInterAdManager startRequestAd--->mInterstitialAd.isAdReady():"+mInterstitialAd.isAdReady()+",cacheTimeTicks:"+newTick+"ms");
            // An ad already cached is kept: there is no reload, and lastReqTick stays unchanged,
            // so the next call is not throttled.
            if (!mInterstitialAd.isAdReady()) {
                lastReqTick = System.currentTimeMillis();
                // Firm data and the Cocos flag are reset before the load so that values from the
                // previous ad do not carry over to this one.
                firmId = 0;
                firmName = "";
                isNeedCallCmd18_1 = false;//重置cocos通知标记
                mInterstitialAd.load();
                Norvomex.statisticsBaidu("interad_topon","onAdStartLoad");
            }
        }
    }

    /**
     * Gives the same answer as mInterstitialAd.isAdReady(), logging how long ago the last load
     * started.
     */
    public boolean hasInterstitialAd(){
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager hasInterstitialAd--->");
        if(mInterstitialAd == null) return false;
        long newTick = (System.currentTimeMillis() - lastReqTick);
        LogUtil.i("XBL_ADVERT","topon-ad-sdk ToponInterAdManager hasInterstitialAd--->mInterstitialAd.isAdReady():"+mInterstitialAd.isAdReady()+",cacheTimeTicks:"+newTick+"ms");
        boolean isReady;
        if(mInterstitialAd.isAdReady()){
            isReady = true;
        }else{
            isReady = false;
        }
        return isReady;
    }

    public void startShowAd(){
        // The rest of the show flow is driven by onInterstitialAdShow, which posts
        // MSG_CHECK_AD_WINDOW.
        mInterstitialAd.show(thisContext);
        Norvomex.statisticsBaidu("interad_topon","onAdStartShow");
    }

    /**
     * Called from onInterstitialAdLoaded. If the status chain throws, the exception is printed and
     * firmId and firmName keep whatever they held, normally the values reset by startRequestAd.
     */
    private void checkFirmName(){
        try {
            firmId = mInterstitialAd.checkAdStatus().getATTopAdInfo().getNetworkFirmId();
            firmName = ToponConst.getAdFirmName(firmId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //判断View是否有OnClickListener或OnTouchListener
    private boolean isHasOnClickOrTouchListener(View view){
        // Reads View's private listener holder by reflection, looking the field up on the view's
        // runtime class. A non-null click listener, or failing that a non-null touch listener,
        // gives true; any reflection failure leaves false.
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager isHasOnClickOrTouchListener--->");
        boolean mOnClickListener = false;
        if (view != null) {
            try {
                // 获取li
                Field mListenerInfo = view.getClass().getDeclaredField("mListenerInfo");
                mListenerInfo.setAccessible(true);
                // 获得到mListenerInfo的实例变量
                Object li = mListenerInfo.get(view);

                if (li != null) {
                    Field field = li.getClass().getDeclaredField("mOnClickListener");
                    field.setAccessible(true);
                    mOnClickListener = field.get(li) != null;
                    if(!mOnClickListener){
                        field = li.getClass().getDeclaredField("mOnTouchListener");
                        field.setAccessible(true);
                        mOnClickListener = field.get(li) != null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager isHasOnClickOrTouchListener--->hasOnClickOrTouchListener:"
                +mOnClickListener);
        return mOnClickListener;
    }

    /**
     * Ends the shown ad by a route chosen from firmId. isCsjAd and isGromoreAd ads are finished
     * through ActivityLifeUtil, and isBdAd ads are left alone. All others have the countdown
     * stopped, then the ad Activity finished, the close control clicked or the ad window removed.
     */
    private void performClickCloseButton(){
        try {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager performClickCloseButton--->");
            sendCocosCmd18();//点击关闭按钮后，向Cocos发送（cmd=18,result=1）通知广告已展示
            if(ToponConst.isCsjAd(firmId) || ToponConst.isGromoreAd(firmId)) {//穿山甲插屏广告
                ActivityLifeUtil.finishCsjInterAd();
                // These early returns skip the reset at the end; checkInterAdWindow also returns
                // early for these networks, so those fields were never filled for them.
                return;
            }
            if(ToponConst.isBdAd(firmId)) {//百度插屏广告
                return;
            }
            boolean finished = false;
            // Zeroing the count and purging the queue keeps countdown ticks and retries from
            // firing again after the ad is dismissed.
            countdownSeconds = 0;
            removeAllMessages();
            removeSkipView();
            // windowContext is non-null only when the ad window was created on a context other
            // than thisContext; if that context is an Activity, finishing it closes the ad.
            if(windowContext != null && windowContext instanceof Activity){
                ((Activity) windowContext).finish();
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager performClickCloseButton--->finish inter-ad activity!");
                finished = true;
            }
            if(!finished) {
                // When no close control was found, the ad window is removed directly through the
                // application WindowManager.
                if (closeView == null) {
                    if(interAdView != null) {
                        WindowManager windowManager = (WindowManager) Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeView(interAdView);
                    }
                } else {
                    boolean performedClick;
                    // performClick returns true only when an OnClickListener ran, so the
                    // qualifying parent is tried first and the close view itself is the fallback.
                    if(isCloseViewHasRightParent) {
                        View parentView = (View) closeView.getParent();
                        performedClick = parentView.performClick();
                        if(!performedClick) performedClick = closeView.performClick();
                    }else{
                        performedClick = closeView.performClick();
                    }
                    // isKsAd ads are always removed from WindowManager, and so is any ad whose
                    // click ran no listener.
                    if (ToponConst.isKsAd(firmId) || !performedClick) {
                        if(interAdView != null) {
                            WindowManager windowManager = (WindowManager) Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
                            windowManager.removeView(interAdView);
                        }
                    }
                }
            }
            // Clearing these references makes the next shown ad search for its window and close
            // control from scratch.
            interAdView = null;
            rl_skip_bg = null;
            tv_skip_count = null;
            closeView = null;
            countdownSeconds = 0;
            checkAdUiRetryTimes = 0;
        }catch (Exception e){
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager performClickCloseButton--->Exception:"+e.getMessage());
        }
    }

    /**
     * Builds a floating skip button in its own window at the top right, sized from
     * SCREEN_VISUAL_WIDTH. At 1080 it is 270 by 98 px, with a 3 px divider 77 px tall. interAdView
     * must already be set, since its context is used.
     */
    private void addSkipWindow(){
        WindowManager windowManager = (WindowManager) Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
        rl_skip_bg = new RelativeLayout(interAdView.getContext());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        //设置window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, apps can no longer use TYPE_PHONE for their windows, so a sub-panel
            // type is chosen there.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //设置图片格式，效果为背景透明
        lp.format = PixelFormat.TRANSLUCENT;
        //设置浮动窗口不可聚焦、不拦截窗口外的触摸
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.width = AppConst.SCREEN_VISUAL_WIDTH / 4;
        lp.height = AppConst.SCREEN_VISUAL_WIDTH / 11;
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.x = (int)(20 * Utils.px());
        lp.y = (int)(25 * Utils.px());
        rl_skip_bg.setBackgroundResource(R.drawable.inter_ad_skip_selecter);

        View splitV = new View(interAdView.getContext());
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rll.width = 3;
        rll.height = AppConst.SCREEN_VISUAL_WIDTH / 14;
        rll.addRule(RelativeLayout.CENTER_IN_PARENT);
        splitV.setId(R.id.inter_ad_skip_split);
        splitV.setBackgroundColor(Color.WHITE);
        rl_skip_bg.addView(splitV,rll);

        TextView tv_skip = new TextView(interAdView.getContext());
        RelativeLayout.LayoutParams rll_skip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rll_skip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rll_skip.addRule(RelativeLayout.LEFT_OF,R.id.inter_ad_skip_split);
        tv_skip.setTextColor(Color.WHITE);
        tv_skip.setGravity(Gravity.CENTER);
        tv_skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7.0f * Utils.px());
        tv_skip.setText("跳过");
        rl_skip_bg.addView(tv_skip,rll_skip);

        tv_skip_count = new TextView(interAdView.getContext());
        RelativeLayout.LayoutParams rll_count = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rll_count.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rll_count.addRule(RelativeLayout.RIGHT_OF,R.id.inter_ad_skip_split);
        tv_skip_count.setTextColor(Color.WHITE);
        tv_skip_count.setGravity(Gravity.CENTER);
        tv_skip_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7.0f * Utils.px());
        tv_skip_count.setText("10秒");
        rl_skip_bg.addView(tv_skip_count,rll_count);

        windowManager.addView(rl_skip_bg, lp);

        // Tapping the floating button takes the same close path as an expired countdown.
        rl_skip_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickCloseButton();
            }
        });
    }

    /**
     * Puts the skip button inside the ad's own root view rather than in a new window, so it goes
     * away with that window. At SCREEN_VISUAL_WIDTH 1080 it is 284 by 96 px and sits 51 px from
     * the right edge.
     */
    private void addSkipViews(){
        //顶部位置，增加跳过按钮
        rl_skip_bg = new RelativeLayout(interAdView.getContext());
        FrameLayout.LayoutParams rll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rll.width = (int)(AppConst.SCREEN_VISUAL_WIDTH * 94.67f / 360.0f);
        rll.height = (int)(AppConst.SCREEN_VISUAL_WIDTH * 32.0f / 360.0f);
        rll.gravity = Gravity.RIGHT | Gravity.TOP;
        View statusBar = interAdView.findViewById(android.R.id.content);
        // The Y of android.R.id.content inside the ad window is added to the top margin, pushing
        // the button below anything above the content area. It is 0 when that view is absent.
        int statusBarY = statusBar == null ? 0 : (int)statusBar.getY();
        // At width 1080 the base top margin is 57 px for most networks and 135 px for isZhitouAd
        // or isAdxAd; statusBarY is added to either.
        int mTop = (int)(AppConst.SCREEN_VISUAL_WIDTH * ((!ToponConst.isZhitouAd(firmId) && !ToponConst.isAdxAd(firmId) ? 19.33f : 45.0f) / 360.0f)) + statusBarY;
        int mRight = (int)(AppConst.SCREEN_VISUAL_WIDTH * 17.33f / 360.0f);
        rll.setMargins(0,mTop,mRight,0);
        rl_skip_bg.setBackgroundResource(R.drawable.picture_interad_skipbg);

        View splitV = new View(interAdView.getContext());
        RelativeLayout.LayoutParams rlSplitV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlSplitV.width = 3;
        rlSplitV.height = (int)(AppConst.SCREEN_VISUAL_WIDTH * 14.0f / 360.0f);
        rlSplitV.addRule(RelativeLayout.CENTER_IN_PARENT);
        splitV.setId(R.id.inter_ad_skip_split);
        splitV.setBackgroundColor(0xFF6F8794);
        rl_skip_bg.addView(splitV,rlSplitV);

        TextView tv_skip = new TextView(interAdView.getContext());
        RelativeLayout.LayoutParams rll_skip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rll_skip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rll_skip.addRule(RelativeLayout.LEFT_OF,R.id.inter_ad_skip_split);
        tv_skip.setTextColor(Color.WHITE);
        tv_skip.setGravity(Gravity.CENTER);
        tv_skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7.0f * Utils.px());
        tv_skip.setText("跳过");
        rl_skip_bg.addView(tv_skip,rll_skip);

        tv_skip_count = new TextView(interAdView.getContext());
        RelativeLayout.LayoutParams rll_count = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rll_count.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rll_count.addRule(RelativeLayout.RIGHT_OF,R.id.inter_ad_skip_split);
        tv_skip_count.setTextColor(Color.WHITE);
        tv_skip_count.setGravity(Gravity.CENTER);
        tv_skip_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7.0f * Utils.px());
        // No text is set yet; checkInterAdWindow writes the starting count on the first pass, and
        // later MSG_COUNT_DOWN ticks update it.
        rl_skip_bg.addView(tv_skip_count,rll_count);

        interAdView.addView(rl_skip_bg, rll);

        // Tapping the in-window button takes the same close path as an expired countdown.
        rl_skip_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickCloseButton();
            }
        });
    }

    /**
     * Click-only counterpart of isHasOnClickOrTouchListener. When the view has no listener holder,
     * it checks the parent instead, but only if the parent is square and 37 to 239 px wide; a
     * 120x120 parent is checked, while a 240x240 or 100x120 one is not.
     */
    private boolean isHasOnClickListener(View view){
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager isHasOnClickListener--->");
        boolean mOnClickListener = false;
        int maxSize = 240;
        if (view != null) {
            try {
                Field mListenerInfoField = view.getClass().getDeclaredField("mListenerInfo");
                if (mListenerInfoField != null) {
                    mListenerInfoField.setAccessible(true);
                    Object mListenerInfo = mListenerInfoField.get(view);
                    if (mListenerInfo == null) {
                        View parentView = (View) view.getParent();
                        if(parentView != null) {
                            ViewGroup.LayoutParams lp2 = parentView.getLayoutParams();
                            if (lp2 != null && lp2.width < maxSize && lp2.width > 36 && lp2.width == lp2.height) {
                                mListenerInfoField = parentView.getClass().getDeclaredField("mListenerInfo");
                                if (mListenerInfoField != null) {
                                    mListenerInfoField.setAccessible(true);
                                    mListenerInfo = mListenerInfoField.get(parentView);
                                    if (mListenerInfo != null) {
                                        Field field = mListenerInfo.getClass().getDeclaredField("mOnClickListener");
                                        field.setAccessible(true);
                                        mOnClickListener = field.get(mListenerInfo) != null;
                                    }
                                }
                            }
                        }
                    } else {
                        Field field = mListenerInfo.getClass().getDeclaredField("mOnClickListener");
                        field.setAccessible(true);
                        mOnClickListener = field.get(mListenerInfo) != null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager isHasOnClickListener--->hasOnClickListener:"+mOnClickListener);
        return mOnClickListener;
    }

    /**
     * Finds the ad window and close control, adds skip views and, on the first pass only, starts
     * the countdown. hasAdded is false when called from MSG_CHECK_AD_WINDOW and true from retries,
     * so retries never restart the countdown.
     */
    private void checkInterAdWindow(boolean hasAdded){
        try {
            // These networks get no window search, skip button or countdown;
            // performClickCloseButton handles them separately.
            if(ToponConst.isCsjAd(firmId) || ToponConst.isGromoreAd(firmId)) return;//穿山甲插屏广告
            if(ToponConst.isBdAd(firmId)) return;//百度插屏广告
            int minSize = 200;
            int maxSize = 240;
            WindowManager windowManager = (WindowManager) Utils.getApplicationContext(thisContext).getSystemService(Context.WINDOW_SERVICE);
            // Reads the WindowManager implementation's private mGlobal and its mViews list, which
            // holds the root views of this process's windows in the order addView added them.
            Field field = windowManager.getClass().getDeclaredField("mGlobal");
            field.setAccessible(true);
            Object mGlobal = field.get(windowManager);
            if (mGlobal != null) {
                field = mGlobal.getClass().getDeclaredField("mViews");
                field.setAccessible(true);
                ArrayList<View> mViews = (ArrayList<View>)field.get(mGlobal);
                // A single root is taken to be the host window alone, so at least two roots are
                // needed before the last one is treated as the ad.
                if(mViews != null && mViews.size() > 1){
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager checkInterAdWindow--->views size:"+mViews.size());

                    // If the last root is not a ViewGroup, the cast throws and the outer catch
                    // logs and returns.
                    interAdView = (ViewGroup)mViews.get(mViews.size() - 1);
                    if(interAdView != null) {
                        try {
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager checkInterAdWindow--->MeasuredWidth:"+interAdView.getMeasuredWidth()+",MeasuredHeight:"+interAdView.getMeasuredHeight());
                            // The window context counts as distinct only when the ad window was
                            // created on something other than the host Activity.
                            windowContext = interAdView.getContext() == thisContext ? null : interAdView.getContext();
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager checkInterAdWindow--->windowContext is:"+(windowContext == null ? "null" : "not null"));

                            // Only views of the two listed class names qualify here. Among them,
                            // the smallest square with a width from 17 to 199 px becomes
                            // closeView, and ties keep the first one found.
                            if (ToponConst.isGdtAd(firmId)) {
                                ArrayList<View> allIvs = ViewUtils.getAllViews(interAdView, new ArrayList<View>());
                                if(allIvs != null && allIvs.size() > 0){
                                    closeView = null;
                                    int widthOfLast = 0;
                                    for(View v : allIvs) {
                                        final String className = v.getClass().getName();
                                        if ("com.qq.e.dl.j.m.a.c".equalsIgnoreCase(className) || "com.qq.e.dl.i.m.a.c".equalsIgnoreCase(className)) {
                                            ViewGroup.LayoutParams lp = v.getLayoutParams();
                                            if (lp == null || lp.width >= minSize || lp.width <= 16 || lp.width != lp.height) {
                                                continue;
                                            }
                                            if (closeView == null) {
                                                closeView = v;
                                                widthOfLast = lp.width;
                                            } else if (widthOfLast > lp.width) {
                                                closeView = v;
                                                widthOfLast = lp.width;
                                            }
                                        }
                                    }
                                }
                                // If nothing qualifies, the search repeats every 300 ms while
                                // checkAdUiRetryTimes lasts. With 11 set, that is up to 11 retries
                                // over about 3.3 s, after which skip views are added anyway.
                                boolean addSkipWindow = closeView != null;
                                if(!addSkipWindow) {
                                    if (checkAdUiRetryTimes > 0) mainHandler.sendEmptyMessageDelayed(MSG_CHECK_AD_WINDOW_RETRY, 300);
                                    else addSkipWindow = true;
                                }
                                // The rl_skip_bg check keeps later retries from adding a second
                                // skip button.
                                if(addSkipWindow && rl_skip_bg == null) addSkipViews();
                            }else if (ToponConst.isKsAd(firmId)) {
                                // Skip views are added unconditionally. The close control is
                                // looked up by its resource id and may be null.
                                addSkipViews();
                                closeView = interAdView.findViewById(R.id.ksad_auto_close_btn);
                            }else if (ToponConst.isUmengAd(firmId)) {
                                // Same smallest-square search as the isGdtAd branch, but over
                                // every descendant regardless of class, with skip views added
                                // before the search.
                                ArrayList<View> allIvs = ViewUtils.getAllViews(interAdView, new ArrayList<View>());
                                addSkipViews();
                                if(allIvs != null && allIvs.size() > 0){
                                    closeView = null;
                                    int widthOfLast = 0;
                                    for(View v : allIvs) {
                                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                                        if(lp == null || lp.width >= minSize || lp.width <= 16 || lp.width != lp.height) {
                                            continue;
                                        }
                                        if(closeView == null) {
                                            closeView = v;
                                            widthOfLast = lp.width;
                                        }else if(widthOfLast > lp.width){
                                            closeView = v;
                                            widthOfLast = lp.width;
                                        }
                                    }
                                }
                            }else if (ToponConst.isOppoAd(firmId)) {
                                ArrayList<View> allIvs = ViewUtils.getAllViews(interAdView, new ArrayList<View>());
                                addSkipViews();
                                if(allIvs != null && allIvs.size() > 0){
                                    closeView = null;
                                    int widthOfLast = 0;
                                    for(View v : allIvs) {
                                        // Only views that have click listeners count here, and the
                                        // accepted square width is 33 to 255 px.
                                        if(v.hasOnClickListeners()) {
                                            ViewGroup.LayoutParams lp = v.getLayoutParams();
                                            if (lp == null || lp.width >= 256 || lp.width <= 32 || lp.width != lp.height) {
                                                continue;
                                            }
                                            if (closeView == null) {
                                                closeView = v;
                                                widthOfLast = lp.width;
                                            } else if (widthOfLast > lp.width) {
                                                closeView = v;
                                                widthOfLast = lp.width;
                                            }
                                        }
                                    }
                                }
                            }else if (ToponConst.isZhitouAd(firmId) || ToponConst.isAdxAd(firmId)) {
                                // The SDK's own close button id is tried first, and only
                                // isZhitouAd falls back to the square search. Skip views are added
                                // only when a close control was found.
                                closeView = interAdView.findViewById(R.id.anythink_myoffer_btn_close_id);
                                if(closeView == null && !ToponConst.isAdxAd(firmId)){
                                    ArrayList<View> allIvs = ViewUtils.getAllViews(interAdView, new ArrayList<View>());
                                    if(allIvs != null && allIvs.size() > 0){
                                        closeView = null;
                                        int widthOfLast = 0;
                                        for(View v : allIvs) {
                                            ViewGroup.LayoutParams lp = v.getLayoutParams();
                                            if(lp == null || lp.width >= minSize || lp.width <= 16 || lp.width != lp.height) {
                                                continue;
                                            }
                                            if(closeView == null) {
                                                closeView = v;
                                                widthOfLast = lp.width;
                                            }else if(widthOfLast > lp.width){
                                                closeView = v;
                                                widthOfLast = lp.width;
                                            }
                                        }
                                    }
                                }
                                if(closeView != null) {
                                    addSkipViews();
                                }
                            }
                            if(closeView != null) {
                                // The qualifying square parent is transformed if there is one;
                                // otherwise the close view itself is.
                                View parentView = (View)closeView.getParent();
                                ViewGroup.LayoutParams lp2 = parentView.getLayoutParams();
                                // The flag is only reassigned when the parent has layout params;
                                // otherwise it keeps its previous value.
                                if(lp2 != null) isCloseViewHasRightParent = lp2.width < maxSize && lp2.width > 36 && lp2.width == lp2.height;
                                if(!isCloseViewHasRightParent) parentView = closeView;
                                if(ToponConst.isGdtAd(firmId) || ToponConst.isUmengAd(firmId)) {
                                    // Shifts by half the layout width before the 2x scale below; a
                                    // 60 px wide view moves 30 px left and 30 px down.
                                    parentView.setTranslationX(-parentView.getLayoutParams().width / 2);
                                    parentView.setTranslationY(parentView.getLayoutParams().width / 2);
                                }
                                if(ToponConst.isGdtAd(firmId) || ToponConst.isKsAd(firmId) || ToponConst.isUmengAd(firmId)) {
                                    // Scaling is about the view's pivot, by default its centre.
                                    // Because View transforms also apply to touch handling, this
                                    // doubles both the drawn size and the tap area.
                                    parentView.setScaleX(2);
                                    parentView.setScaleY(2);
                                }
                            }
                            if(!hasAdded) {
                                // The countdown restarts from 10 for each shown ad. Both close
                                // paths set it to 0.
                                countdownSeconds = 10;
                                if(tv_skip_count != null) tv_skip_count.setText(countdownSeconds+"");
                                // An isAdxAd ad with no close control gets no countdown. Any other
                                // ad counts down even when no close control was found.
                                boolean startCountDown = !ToponConst.isAdxAd(firmId) || closeView != null;
                                // The first tick comes 1 s later. Starting from 10, the label
                                // reaches 0 after 10 s, and the tick after that, about 11 s in,
                                // calls performClickCloseButton.
                                if (startCountDown) mainHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e){
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager checkInterAdWindow--->Exception:"+e.getMessage());
        }
    }

    private void removeSkipView(){
    }

    private void init(){
        // Created here so the handler belongs to the thread calling getInstance; a new handler and
        // ad object replace the old ones on each Activity change.
        mainHandler = new Handler(this);

        mInterstitialAd = new ATInterstitial(thisContext,"YOUR_TOPON_PLACEMENT_ID");
        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adinfo, ATNetworkConfirmInfo networkConfirmInfo) {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onDownloadConfirm--->");
                Norvomex.statisticsBaidu("interad_topon","onDownloadConfirm");
            }
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // Stores the full error text in AppConst.toponNoAdError. Debug builds also append
                // it to the ad log file and write it to Cocos.
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdLoadFail--->" + adError.getFullErrorInfo());
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdLoadFail");
                AppConst.toponNoAdError = adError.getFullErrorInfo();
                if(LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("插屏广告加载失败，回调onInterstitialAdLoadFail方法，失败原因:"+adError.getFullErrorInfo());
                    Norvomex.onWriteToCocosFileOnGlThread("插屏广告加载失败，回调onInterstitialAdLoadFail方法，失败原因:"+adError.getFullErrorInfo(), true, 0);
                }
            }
            @Override
            public void onInterstitialAdLoaded() {
                // Firm info comes from the loaded ad here; the show, click and close callbacks
                // refresh it from ATAdInfo.
                checkFirmName();
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdLoaded--->firmName:"+firmName);
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdLoaded");
                // A second event with the firm name appended is recorded only when the name is
                // known.
                if(!TextUtils.isEmpty(firmName)) Norvomex.statisticsBaidu("interad_topon","onInterstitialAdLoaded"+firmName);
                if(LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("插屏广告加载成功，回调onInterstitialAdLoaded方法");
                }
            }
            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                if (entity != null) {
                    firmId = entity.getNetworkFirmId();
                    firmName = ToponConst.getAdFirmName(firmId);
                }
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdClicked--->firmName:"+firmName);
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdClicked");
                if(!TextUtils.isEmpty(firmName)) Norvomex.statisticsBaidu("interad_topon","onInterstitialAdClicked"+firmName);
                // A click on the ad closes it at once through performClickCloseButton, except for
                // isAdxAd ads.
                if(!ToponConst.isAdxAd(firmId)) performClickCloseButton();
                if(LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("插屏广告点击,回调onInterstitialAdClicked方法");
                }
            }
            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                if (entity != null) {
                    firmId = entity.getNetworkFirmId();
                    firmName = ToponConst.getAdFirmName(firmId);
                    // Sets a fixed display label for each firm id listed here and a default label
                    // for any other id.
                    AdvertConst.toponInterAdName = firmId == ToponConst.TYPE_BD ? "百度" : firmId == ToponConst.TYPE_CSJ ? "穿山甲" : firmId == ToponConst.TYPE_GDT ? "广点通" : firmId == ToponConst.TYPE_KS ? "快手" : firmId == ToponConst.TYPE_UM ? "友盟" : firmId == ToponConst.TYPE_ZHITOU ? "直投" : "未知";
                }
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdShow--->firmName:"+firmName);
                isNeedCallCmd18_1 = true;//标记需要向cocos发送通知
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdShow");
                if(!TextUtils.isEmpty(firmName)) Norvomex.statisticsBaidu("interad_topon","onInterstitialAdShow"+firmName);
                // The window check is posted rather than run inline, so it runs after this
                // callback returns, on mainHandler's Looper.
                mainHandler.sendEmptyMessage(MSG_CHECK_AD_WINDOW);
                if(LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("插屏广告展示成功,回调onInterstitialAdShow方法");
                }
            }
            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                if (entity != null) {
                    firmId = entity.getNetworkFirmId();
                    firmName = ToponConst.getAdFirmName(firmId);
                }
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdClose--->firmName:"+firmName);
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdClose");
                if(!TextUtils.isEmpty(firmName)) Norvomex.statisticsBaidu("interad_topon","onInterstitialAdClose"+firmName);
                // The count is zeroed before MSG_REMOVE_UI is handled, so a countdown tick
                // processed in between goes to performClickCloseButton instead of counting down.
                countdownSeconds = 0;
                // Any pending removal is replaced, so only one MSG_REMOVE_UI is queued at a time.
                if (mainHandler.hasMessages(MSG_REMOVE_UI)) mainHandler.removeMessages(MSG_REMOVE_UI);
                mainHandler.sendEmptyMessage(MSG_REMOVE_UI);
                sendCocosCmd18();//点击关闭按钮后，向Cocos发送（cmd=18,result=1）通知广告已展示
                if(LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("插屏广告关闭,回调onInterstitialAdClose方法");
                }
            }
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdVideoStart--->");
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdVideoStart");
            }
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdVideoEnd--->");
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdVideoEnd");
            }
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onInterstitialAdVideoError--->" + adError.getFullErrorInfo());
                Norvomex.statisticsBaidu("interad_topon","onInterstitialAdVideoError");
                // Sends result 0 directly without touching isNeedCallCmd18_1; if that flag is
                // still set, a later close also sends result 1.
                JavaUtil.transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                if(LogUtil.LOG_DEBUG){
                    Utils.appendToYbAdLogFile("插屏广告视频播放失败,回调onInterstitialAdVideoError方法，失败原因:"+adError.getFullErrorInfo());
                    Norvomex.onWriteToCocosFileOnGlThread("插屏广告视频播放失败,回调onInterstitialAdVideoError方法，失败原因:"+adError.getFullErrorInfo(), true, 0);
                }
            }
            @Override
            public void onDeeplinkCallback(ATAdInfo adinfo, boolean isSuccess) {
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager onDeeplinkCallback--->"+adinfo.toString()+"--status:"+isSuccess);
                Norvomex.statisticsBaidu("interad_topon","onDeeplinkCallback");
            }
        });
        mInterstitialAd.setAdDownloadListener(new ATEventInterface() {
        });
    }

    /**
     * Drops every queued message of the five codes, which stops countdown ticks, window checks and
     * retries.
     */
    private void removeAllMessages(){
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager removeAllMessages--->");
        if(mainHandler.hasMessages(MSG_CHECK_AD_WINDOW)) mainHandler.removeMessages(MSG_CHECK_AD_WINDOW);
        if(mainHandler.hasMessages(MSG_COUNT_DOWN)) mainHandler.removeMessages(MSG_COUNT_DOWN);
        if(mainHandler.hasMessages(MSG_TIMEOUT_DISMISS)) mainHandler.removeMessages(MSG_TIMEOUT_DISMISS);
        if(mainHandler.hasMessages(MSG_REMOVE_UI)) mainHandler.removeMessages(MSG_REMOVE_UI);
        if(mainHandler.hasMessages(MSG_CHECK_AD_WINDOW_RETRY)) mainHandler.removeMessages(MSG_CHECK_AD_WINDOW_RETRY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean processResult = false;
        switch (msg.what) {
            case MSG_CHECK_AD_WINDOW:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager MSG_CHECK_AD_WINDOW--->");
                // Only isGdtAd ads get a retry budget here. Other networks keep the current value,
                // which each close resets to 0.
                if(ToponConst.isGdtAd(firmId)) checkAdUiRetryTimes = 11;
                checkInterAdWindow(false);
                break;
            case MSG_COUNT_DOWN:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager MSG_COUNT_DOWN--->");
                // After each decrement the label shows the bare number. Reaching 0 does not close
                // the ad; the next tick does.
                if(countdownSeconds > 0){
                    --countdownSeconds;
                    if(tv_skip_count != null) tv_skip_count.setText(countdownSeconds+"");
                    mainHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                }else{
                    performClickCloseButton();
                }
                break;
            case MSG_TIMEOUT_DISMISS:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager MSG_TIMEOUT_DISMISS--->");
                // Dismisses the ad through the same per-network close path as the skip button.
                performClickCloseButton();
                break;
            case MSG_REMOVE_UI:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager MSG_REMOVE_UI--->");
                // Clears the per-show references and every pending message after
                // onInterstitialAdClose. windowContext is not reset here; the next window check
                // overwrites it.
                removeSkipView();
                rl_skip_bg = null;
                tv_skip_count = null;
                interAdView = null;
                closeView = null;
                checkAdUiRetryTimes = 0;
                removeAllMessages();
                break;
            case MSG_CHECK_AD_WINDOW_RETRY:
                LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponInterAdManager MSG_CHECK_AD_WINDOW_RETRY--->");
                // Each retry spends one unit before rechecking with hasAdded true. At 0 the
                // message is ignored, and the last check has already added skip views.
                if(checkAdUiRetryTimes > 0) {
                    --checkAdUiRetryTimes;
                    checkInterAdWindow(true);
                }
                break;
        }
        return processResult;
    }
}
