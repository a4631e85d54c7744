/*
 * Shows an interstitial native ad over a RelativeLayout supplied by the host Activity, loading it
 * through the ByteDance open ad SDK and drawing its image with Glide. getInstance keeps one
 * instance per Activity. After the chained setters, start() posts a delayed message whose handler
 * runs show(), which builds the views, arms a 10-second timeout and requests the ad; the first
 * image of the loaded ad then drives showAd() and onPresetComplete(), which add the close button
 * and ad flag and cancel the timeout. The reveal animation runs from MSG_SHOW_ANIM, posted either
 * at once or, in separate mode, only after display() has also been called. Outcomes leave through
 * JavaUtil.showInterAdCallBackOnGLThread as numeric codes, and static counters persisted in MMKV
 * decide whether closing the ad reports code 1 or 2.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.Utils;

import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Handler.Callback, so every delayed step (delayed show, timeout, reveal,
 * post-animation check) arrives in handleMessage on the looper of the thread that created the
 * instance.
 */
public class TTInterAdView implements Handler.Callback {

    /**
     * The size figures below share a 1080-wide reference: addAxisContainer turns each into pixels
     * by dividing by 1080 and multiplying by 320 and AppConst.X_DENSITY.
     */
    private static float decorateAdparentWidth = 820;

    /**
     * Static, so calling setSmallDisplayEnabled on any instance changes the container height used
     * by every instance: 1097 normally, 880 in small mode.
     */
    private static float decoratePngHeight = 1097;
    private static final float decoratePngWidth = 1019;
    /**
     * Static like decoratePngHeight and switched by the same setter: 800 normally, 623 in small
     * mode.
     */
    private static float maskHeight = 800;
    private static final float maskWidth = 900;
    /**
     * One cached instance per Activity; getInstance adds entries and nothing in this class removes
     * them.
     */
    private static Map<Activity,TTInterAdView> interstitialMap = new HashMap<>();
    /**
     * Scale applied to both axes of the ad image in onPresetComplete when small display is off;
     * small mode keeps scale 1.
     */
    private static float widthOfDecorateBg = 0.9185476f;



    /**
     * Colored backing view under the ad image, kept at alpha 0 until showAdWithAnim sets it to 1.
     * Like the two views below, it is nulled by stop().
     */
    protected View maskView;
    /**
     * Centered box holding the mask, image, close button and ad flag; this is the view that
     * showAdWithAnim scales and fades in.
     */
    protected RelativeLayout interAdAxisContainer;
    /**
     * ImageView that receives the ad image. Glide callbacks check it for null because stop() may
     * have cleared it before the image arrives.
     */
    protected ImageView actualContainer;


    protected String adPosID = "";
    protected String adAppID = "";

    protected Activity activity;

    /**
     * Pixel size of the ad image view, computed in addAxisContainer and reused for the image
     * pivots and the ad flag size in onPresetComplete.
     */
    private int adtargetWidth = 0;
    private int adtargetHeight = 0;



    private TTAdNative mTTAdNative;
    private RequestManager mRequestManager;
    protected RelativeLayout interstitialContainer;

    private int request_ad_width = 600;
    private int request_ad_height = 500;

    protected static final int DURATION_RETRY_LOAD = 1000;
    /**
     * Length of the reveal animation; MSG_COMPLETE_ANIM is posted 50 ms after it, at 650 ms.
     */
    protected static final int DURATION_SHOW_ANIM = 600;

    /**
     * Message codes sent to mainHandler and dispatched in handleMessage.
     */
    protected static final int MSG_DELAY_SHOW_INESTITIAL = 4001;
    protected static final int MSG_RETRY_LOAD = 4002;
    protected static final int MSG_TIMEOUT_EXIT = 4003;
    protected static final int MSG_SHOW_ANIM = 4004;
    protected static final int MSG_COMPLETE_ANIM = 4005;

    /**
     * Armed in show() and cancelled in onPresetComplete once the image is ready; if it fires
     * first, the attempt ends with result 4.
     */
    protected static final int DURATION_TIMEOUT = 10000;

    protected Handler mainHandler;

    /**
     * Set when the ad image first reaches onResourceReady; while it is true, a later SDK load
     * error sends no result. Only stop() resets it.
     */
    private boolean isEverOnReady = false;

    protected int bagtype;
    protected String bagid;

    /**
     * When true, a click on the ad (after debounce) ends the show and reports result 1.
     */
    protected boolean clkHideEnabled = false;
    /**
     * When true, show() makes the full-screen container clickable so taps on the dimmed area are
     * consumed.
     */
    protected boolean parentClkEnabled = false;
    /**
     * Separate mode: the reveal waits for both the loaded image and a display() call, whichever
     * comes last.
     */
    protected boolean separateEnabled = false;
    /**
     * Small mode: smaller container, a shorter image height and no blurred background.
     */
    protected boolean smallDisplayEnabled = false;
    /**
     * Delay in milliseconds before start() triggers show(); set through setLatime.
     */
    protected int latime;
    /**
     * MMKV keys under AppConst.CONFIG_STARTUP_PREFERENCE for the close and skip counters and the
     * day they belong to.
     */
    private static final String KEY_TTINTERAD_LOCAL_CLOSE_INDEX = "KEY_TTINTERAD_LOCAL_CLOSE_INDEX";
    private static final String KEY_TTINTERAD_LOCAL_SKIP_TIMES = "KEY_TTINTERAD_LOCAL_SKIP_TIMES";
    private static final String KEY_TTINTERAD_REMOTE_CLOSE_INDEX = "KEY_TTINTERAD_REMOTE_CLOSE_INDEX";
    private static final String KEY_TTINTERAD_REMOTE_SKIP_TIMES = "KEY_TTINTERAD_REMOTE_SKIP_TIMES";
    private static final String KEY_TTINTERAD_LAST_DATE = "KEY_TTINTERAD_LAST_DATE";


    /**
     * Time of the last accepted click, shared by the close button and both ad click callbacks so
     * any two clicks within 1000 ms count once.
     */
    long lastClickTick = 0;

    /**
     * Static background painted on the container when the ad is revealed; all three gradient stops
     * are the same color.
     */
    private static final GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{Color.parseColor("#D9222324"),Color.parseColor("#D9222324"),Color.parseColor("#D9222324")});

    /**
     * Result kept back for display() in separate mode: -1 means none, any other value is delivered
     * as soon as display() runs. show() resets it; stop() does not.
     */
    private int callbackResult = -1;

    /**
     * Set by onPresetComplete in separate mode, meaning the image is ready and only display() is
     * still awaited.
     */
    private boolean waitShowWithAnim = false;
    /**
     * Set by display() in separate mode; onPresetComplete then reveals at once, and onError sends
     * its code directly instead of storing it.
     */
    private boolean displayCallFlag = false;
    /**
     * Prevents a second SDK request while one is in flight; set in loadInteractionAd and cleared
     * in both listener callbacks.
     */
    private boolean mIsLoading = false;

    /**
     * Makes onDownloadActive report its statistic only once until onIdle clears this.
     */
    boolean mHasShowDownloadActive = false;

    /**
     * Process-wide counters shared by all instances: the remote pair holds the limits passed to
     * initCloseIndexAndTimes, the local pair holds today's tallies of closes and skips.
     */
    protected static String appLastDate = "";
    protected static int remoteSkipTimes = 0;
    protected static int remoteCloseIndex = 0;
    protected static int localSkipTimes = 0;
    protected static int localCloseIndex = 0;

    /**
     * Reached only through getInstance. new Handler(this) binds to the creating thread's looper,
     * and showAd() requires the main looper, so instances are expected to be created on the main
     * thread.
     */
    private TTInterAdView(Context activity, RelativeLayout interstitialContainer) {
        this.activity = activity instanceof Activity ? (Activity)activity : null;
        this.interstitialContainer = interstitialContainer;
        mainHandler = new Handler(this);
        this.interstitialContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    public TTInterAdView setClkHideEnabled(boolean clkHideEnabled) {
        this.clkHideEnabled = clkHideEnabled;
        return this;
    }

    public TTInterAdView setParentClkEnabled(boolean parentClkEnabled) {
        this.parentClkEnabled = parentClkEnabled;
        return this;
    }

    public TTInterAdView setSmallDisplayEnabled(boolean smallDisplayEnabled) {
        this.smallDisplayEnabled = smallDisplayEnabled;
        // Writes static fields, so the new heights affect every instance, not just this one.
        decoratePngHeight = this.smallDisplayEnabled ? 880 :1097;
        maskHeight = this.smallDisplayEnabled ? 623 :800;
        return this;
    }

    public TTInterAdView setLatime(int latime){
        // Converts seconds to milliseconds, with a floor case: setLatime(3) gives 3000 ms, while
        // setLatime(0) or any negative value gives 10 ms.
        this.latime = latime <= 0 ? 10 : latime * 1000;
        return this;
    }

    public TTInterAdView setBagtype(int bagtype) {
        this.bagtype = bagtype;
        return this;
    }

    public TTInterAdView setBagid(String bagid){
        this.bagid = bagid;
        return this;
    }

    public TTInterAdView setAppID(String adAppID) {
        this.adAppID = adAppID;
        return this;
    }

    public TTInterAdView setPosID(String adPosID) {
        this.adPosID = adPosID;
        return this;
    }

    public TTInterAdView setSeparateEnabled(boolean separateEnabled) {
        this.separateEnabled = separateEnabled;
        return this;
    }

    /**
     * Returns null if either argument is null. A cached instance is returned as it is, so the
     * container passed on later calls for the same Activity is ignored.
     */
    public static TTInterAdView getInstance(Activity context, RelativeLayout interstitialContainer) {
        if(context == null || interstitialContainer == null) return null;
        if(interstitialMap.containsKey(context)) return interstitialMap.get(context);
        TTInterAdView instance = new TTInterAdView(context,interstitialContainer);
        interstitialMap.put(context, instance);
        return instance;
    }

    /**
     * Runs on every show(): it creates a fresh TTAdNative and Glide request manager bound to the
     * activity and asks the SDK holder for permissions if needed.
     */
    protected void initInterAd() {
        Utils.initToutiaoMobAdSdk();
        mRequestManager = Glide.with(activity);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
    }

    /**
     * Tolerates a null view and only calls setVisibility when the value actually changes.
     */
    protected void setVisibility(View view,int visivility){
        if(null != view){
            if(view.getVisibility() != visivility){
                view.setVisibility(visivility);
            }
        }
    }

    /**
     * No-argument overload called from onResourceReady. It throws off the main thread because the
     * steps that follow touch views and mainHandler.
     */
    private void showAd(){
        if(interstitialContainer == null) return;
        if(Looper.getMainLooper() != Looper.myLooper()){
            throw  new IllegalStateException("不能在子线程调用 TTInteractionAd.showInteractionAd");
        }

        onPresetComplete();
    }

    /**
     * With X_DENSITY 3 in normal mode: containerW = 905, containerH = 1097/1080*320*3 = 975,
     * adtargetWidth = 820/1080*320*3 = 728, adtargetHeight = 905*5/6 = 754, mask 800 by 711.
     */
    private void addAxisContainer(){
        interAdAxisContainer = new RelativeLayout(activity);
        int containerW = (int) (301.92593f * AppConst.X_DENSITY);
        int containerH = (int) (decoratePngHeight/1080 * 320 * AppConst.X_DENSITY);

        adtargetWidth = (int)(decorateAdparentWidth /1080 * 320 * AppConst.X_DENSITY);
        // In small mode the height follows the image width instead: 728 / 1.78 = 408 at X_DENSITY
        // 3; normal mode uses five sixths of the container width.
        adtargetHeight = (int)(smallDisplayEnabled ? adtargetWidth / 1.78f : containerW * 5f / 6);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(containerW, containerH);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        interstitialContainer.addView(interAdAxisContainer, lp);


        maskView = new View(activity);
        // Added first, so it sits beneath the ad image; alpha 0 keeps it invisible until the
        // reveal.
        maskView.setBackgroundColor(0xFFF17D59);

        int maskW =(int) (maskWidth /1080 * 320 * AppConst.X_DENSITY);
        int maskH = (int) (maskHeight/1080 * 320 * AppConst.X_DENSITY);

        RelativeLayout.LayoutParams allScreenLp = new RelativeLayout.LayoutParams(maskW, maskH);
        allScreenLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        allScreenLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        interAdAxisContainer.addView(maskView,allScreenLp);
        maskView.setAlpha(0);
        LogUtil.i("XBL_ADVERT","TTInterAdView addAxisContainer--->interAdAxisContainer w:" + containerW + ",h:" + containerH +
                ",adtargetWidth:" + adtargetWidth + ",adtargetHeight:" + adtargetHeight + ",maskw:" + maskW + ",maskh:" + maskH);

    }

    // 添加显示广告图片的容器
    private void addActualContainer(){
        // The id set here must exist before onPresetComplete adds the ad flag, whose layout rules
        // align it to this view's bottom-right.
        actualContainer = new ImageView(activity);
        LogUtil.i("XBL_ADVERT","TTInterAdView addActualContainer--->");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adtargetWidth,adtargetHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // In small mode the image is lifted off the bottom by this margin; in normal mode the ad
        // flag gets the same offset instead.
        lp.bottomMargin = smallDisplayEnabled ? (int) (22.518518f * AppConst.X_DENSITY) : 0;
        // Zero horizontal scale keeps the image invisible until onPresetComplete rescales it.
        actualContainer.setScaleX(0);
        actualContainer.setId(R.id.iv_inter_ad);
        interAdAxisContainer.addView(actualContainer,lp);
    }

    /**
     * Clears the per-attempt flags, then builds the views before requesting the ad, because the
     * SDK and Glide callbacks write into actualContainer and its parents.
     */
    private void show(){
        callbackResult = -1;
        waitShowWithAnim = false;
        displayCallFlag = false;
        setVisibility(interstitialContainer,View.VISIBLE);
        interstitialContainer.bringToFront();
        Norvomex.bringStayTimeViewToFront();
        initInterAd();
        addAxisContainer();
        addActualContainer();

        LogUtil.i("XBL_ADVERT","TTInterAdView loadAdForVideoApp--->request_ad_width:" + request_ad_width  + ",request_ad_height:" + request_ad_height);
        // Armed before the mIsLoading check, so a show() during an in-flight request still ends
        // after 10 s even though no new request is sent.
        mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_EXIT, DURATION_TIMEOUT);
        if(mIsLoading) return;
        // Falls back to a fixed code id string when no position id has been set.
        loadInteractionAd(TextUtils.isEmpty(adPosID) ? "YOUR_TT_INTER_AD_CODE_ID" : adPosID);

        // A no-op listener plus clickable=true makes the container consume taps; when disabled the
        // listener is cleared and clicks pass through.
        interstitialContainer.setOnClickListener(parentClkEnabled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        } : null);
        interstitialContainer.setClickable(parentClkEnabled);
        Norvomex.onCocosTongJiOnGlThread("ttinterad","request_interads");
    }

    /**
     * Removes any pending show message first, so repeated calls restart the latime delay instead
     * of queuing several shows.
     */
    public void start(){

        Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView start--->",true,0);
        if(mainHandler.hasMessages(MSG_DELAY_SHOW_INESTITIAL)){
            mainHandler.removeMessages(MSG_DELAY_SHOW_INESTITIAL);

        }
        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_INESTITIAL, latime);
    }

    /**
     * Cancels every pending step of this instance; stop() relies on it so no delayed show, timeout
     * or animation check fires after teardown.
     */
    protected void removeAllMessages(){
        LogUtil.i("XBL_BASE", this.getClass().getName() + " removeAllMessages--->");
        if (mainHandler.hasMessages(MSG_DELAY_SHOW_INESTITIAL))
            mainHandler.removeMessages(MSG_DELAY_SHOW_INESTITIAL);

        if (mainHandler.hasMessages(MSG_RETRY_LOAD))
            mainHandler.removeMessages(MSG_RETRY_LOAD);

        if (mainHandler.hasMessages(MSG_TIMEOUT_EXIT))
            mainHandler.removeMessages(MSG_TIMEOUT_EXIT);

        if (mainHandler.hasMessages(MSG_SHOW_ANIM))
            mainHandler.removeMessages(MSG_SHOW_ANIM);

        if (mainHandler.hasMessages(MSG_COMPLETE_ANIM))
            mainHandler.removeMessages(MSG_COMPLETE_ANIM);
    }

    /**
     * Tears down the views and pending messages. callbackResult, displayCallFlag, waitShowWithAnim
     * and mIsLoading survive, which lets a stored result still reach display().
     */
    public void stop(){
        LogUtil.i("XBL_BASE","TTInterAdView stop--->");
        isEverOnReady = false;
        interAdAxisContainer = null;
        actualContainer = null;
        maskView = null;

        removeAllMessages();
        if(mTTAdNative != null){
            mTTAdNative = null;
        }

        setVisibility(interstitialContainer,View.GONE);
        interstitialContainer.setBackgroundColor(0);
        // Removes every child built by addAxisContainer and onPresetComplete, so the next show()
        // rebuilds the layout from scratch.
        interstitialContainer.removeAllViews();
        interstitialContainer.postInvalidate();
    }

    /**
     * Runs once the ad image is in actualContainer. Views added here stack above the image and
     * mask in order: a full-size blank view, the close button, then the ad flag.
     */
    private void onPresetComplete(){

        LogUtil.i("XBL_ADVERT","TTInterAdView onPresetComplete--->");
        Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView onPresetComplete--->",true,0);
        interstitialContainer.setAlpha(0);
        // Pivots at the image center so scaling shrinks it in place: with a 728-pixel width the X
        // pivot is 364.
        actualContainer.setPivotX(adtargetWidth /2);
        actualContainer.setPivotY(adtargetHeight /2);
        actualContainer.setScaleX(smallDisplayEnabled ? 1 : widthOfDecorateBg);
        actualContainer.setScaleY(smallDisplayEnabled ? 1 : widthOfDecorateBg);

        View borderContainer = new View(activity);
        RelativeLayout.LayoutParams adparentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        interAdAxisContainer.addView(borderContainer,adparentParams);

        View clickerView = new View(activity);
        RelativeLayout.LayoutParams clickerLp = new RelativeLayout.LayoutParams(
                (int) (32 * AppConst.X_DENSITY),(int) (32 * AppConst.X_DENSITY));
        clickerLp.topMargin = (int) (98 * AppConst.X_DENSITY);
        clickerLp.rightMargin = (int) (30 * AppConst.X_DENSITY);
        clickerLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clickerView.setBackgroundResource(R.drawable.picture_interad_normalclose);
        interAdAxisContainer.addView(clickerView, clickerLp);


        View adFlag = new View(activity);
        adFlag.setBackgroundResource(R.drawable.picture_ad_flag);
        // Flag is two sixteenths of the image width wide and one sixteenth high: 91 by 45 pixels
        // for a 728 width.
        RelativeLayout.LayoutParams flagLp = new RelativeLayout.LayoutParams(adtargetWidth * 2 / 16, adtargetWidth / 16);
        flagLp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.iv_inter_ad);
        flagLp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.iv_inter_ad);
        flagLp.rightMargin = 10;
        flagLp.bottomMargin = 10 + (smallDisplayEnabled ? 0 : (int) (22.518518f * AppConst.X_DENSITY));
        interAdAxisContainer.addView(adFlag,flagLp);

        clickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("XBL_ADVERT","TTInterAdView closeView onClick--->");
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView closeView onClick--->",true,0);
                // Debounce: clicks at 5000 ms and 5600 ms count once, because 600 is not above
                // 1000.
                if(System.currentTimeMillis() - lastClickTick > 1000){
                    lastClickTick = System.currentTimeMillis();
                    // Ends the display, then checkShowBuyview reports result 2 or 1 depending on
                    // the persisted counters.
                    stopShow();
                    checkShowBuyview();
                    Norvomex.onCocosTongJiOnGlThread("ttinterad","onAdClose_" + bagtype);
                }

            }
        });
        // The container stays GONE until showAdWithAnim. The timeout is cancelled because the
        // image is ready, and from here only checkContinueShow or an exception can end the attempt
        // early.
        setVisibility(interstitialContainer,View.GONE);
        if(mainHandler.hasMessages(MSG_TIMEOUT_EXIT))
            mainHandler.removeMessages(MSG_TIMEOUT_EXIT);
        // Separate mode reveals now only if display() was already called; otherwise the flag waits
        // for display(). Normal mode reveals after 150 ms.
        if(separateEnabled){
            waitShowWithAnim = true;
            if(displayCallFlag){
                display();
            }
        }else{
            mainHandler.sendEmptyMessageDelayed(MSG_SHOW_ANIM,150);
        }
    }

    /**
     * Does nothing outside separate mode. A stored result such as 3 from onError is delivered;
     * otherwise a ready image is revealed after 100 ms, or the call is remembered so
     * onPresetComplete reveals it.
     */
    public void display(){
        Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView display--->",true,0);
        if(separateEnabled){
            displayCallFlag = true;
            Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView display--->callbackResult:" + callbackResult,true,0);
            if(callbackResult == -1){
                if(waitShowWithAnim)
                    mainHandler.sendEmptyMessageDelayed(MSG_SHOW_ANIM,100);
            }else{
                JavaUtil.showInterAdCallBackOnGLThread(callbackResult);
            }
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run too, which for this plain Handler
     * does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_SHOW_INESTITIAL:
                LogUtil.i("XBL_BASE","TTInterAdView MSG_DELAY_SHOW_INESTITIAL--->");
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView MSG_DELAY_SHOW_INESTITIAL--->",true,0);
                show();
                break;
            case MSG_RETRY_LOAD:
                LogUtil.i("XBL_BASE","TTInterAdView MSG_RETRY_LOAD--->");
                break;
            // Result 4 is sent at once in both modes: stopShow clears interAdType, so a later
            // display() call no longer reaches this view to deliver a stored result.
            case MSG_TIMEOUT_EXIT:
                LogUtil.i("XBL_BASE","TTInterAdView MSG_TIMEOUT_EXIT showInterAdCallBackOnGLThread(4)--->");
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView MSG_TIMEOUT_EXIT showInterAdCallBackOnGLThread(4)--->",true,0);
                stopShow();
                JavaUtil.showInterAdCallBackOnGLThread(4);
                Norvomex.onCocosTongJiOnGlThread("ttinterad","request_timeout");
                break;
            case MSG_SHOW_ANIM:
                LogUtil.i("XBL_BASE","TTInterAdView MSG_SHOW_ANIM--->");
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView MSG_SHOW_ANIM--->",true,0);
                // Reveals only while AppConst.interAdType is above zero; otherwise the ad is no
                // longer wanted and the attempt ends with result 4.
                if(checkContinueShow())
                    showAdWithAnim();
                else{
                    stopShow();
                    JavaUtil.showInterAdCallBackOnGLThread(4);
                    LogUtil.i("XBL_ADVERT","TTInterAdView handleMessage showInterAdCallBackOnGLThread(4)--->1");
                }

                break;
            case MSG_COMPLETE_ANIM:
                LogUtil.i("XBL_BASE","TTInterAdView MSG_COMPLETE_ANIM--->");
                // Checks again after the animation, so an ad cancelled during those 650 ms is
                // taken down with result 4.
                if(!checkContinueShow()){
                    stopShow();
                    JavaUtil.showInterAdCallBackOnGLThread(4);
                    LogUtil.i("XBL_ADVERT","TTInterAdView handleMessage showInterAdCallBackOnGLThread(4)--->2");
                }
                break;
        }
        return false;
    }

    /**
     * Starts the box at scale 0 and alpha 0; scaleXBy(1), scaleYBy(1) and alphaBy(1) each add 1,
     * so the box ends at full size and opacity after 600 ms. Any exception, such as a view field
     * that stop() has nulled, ends the attempt with result 4.
     */
    private void showAdWithAnim(){
        try{
            LogUtil.i("XBL_ADVERT","TTInterAdView showAdWithAnim--->");
            Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView showAdWithAnim--->",true,0);
            setVisibility(interstitialContainer,View.VISIBLE);
            maskView.setAlpha(1);
            interstitialContainer.setAlpha(1);
            // Undoes the zero or reduced horizontal scale; the vertical scale set in
            // onPresetComplete stays.
            actualContainer.setScaleX(1);
            interAdAxisContainer.setScaleX(0);
            interAdAxisContainer.setScaleY(0);
            interAdAxisContainer.setAlpha(0);

            interstitialContainer.setBackground(mGradientDrawable);

            interAdAxisContainer.animate()
                    .scaleXBy(1).scaleYBy(1).alphaBy(1)
                    .setDuration(DURATION_SHOW_ANIM)
                    .start();
            mainHandler.sendEmptyMessageDelayed(MSG_COMPLETE_ANIM,DURATION_SHOW_ANIM+50);
        }catch (Exception e){
            e.printStackTrace();
            stopShow();
            JavaUtil.showInterAdCallBackOnGLThread(4);
            LogUtil.i("XBL_ADVERT","TTInterAdView showAdWithAnim showInterAdCallBackOnGLThread(4)--->");
        }
    }


    public static int getRemoteSkipTimes(){
        return remoteSkipTimes;
    }

    public static int getRemoteCloseIndex(){
        return remoteCloseIndex;
    }

    public static int getLocalSkipTimes(){
        return localSkipTimes;
    }

    public static int getLocalCloseIndex(){
        return localCloseIndex;
    }

    /**
     * Counts a close only when both remote limits are positive. With remote index 3 and skip times
     * 1: closes one and two report 1, close three reports 2 and uses the skip, close four reports
     * 1 because the skips are spent.
     */
    protected void checkShowBuyview(){
        if(remoteCloseIndex > 0 && remoteSkipTimes > 0){
            increaseCloseIndex();
            if(localCloseIndex >= remoteCloseIndex){
                if(localSkipTimes < remoteSkipTimes){
                    increaseSkipTimes();
                    JavaUtil.showInterAdCallBackOnGLThread(2);
                    LogUtil.i("XBL_BASE","TTInterAdView checkShowBuyview showInterAdCallBackOnGLThread(2)--->");
                    return;
                }
            }
        }
        JavaUtil.showInterAdCallBackOnGLThread(1);
        LogUtil.i("XBL_BASE","TTInterAdView checkShowBuyview showInterAdCallBackOnGLThread(1)--->");
    }

    /**
     * Zeroes all four counters in memory and through the store's editor, which switches off the
     * code 2 path until initCloseIndexAndTimes sets new limits.
     */
    public static void cleanCloseIndexAndTimes(){
        LogUtil.i("XBL_BASE","TTInterAdView cleanCloseIndexAndTimes--->");
        MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE,0);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt(KEY_TTINTERAD_LOCAL_SKIP_TIMES,0);
        editor.putInt(KEY_TTINTERAD_LOCAL_CLOSE_INDEX,0);
        editor.putInt(KEY_TTINTERAD_REMOTE_CLOSE_INDEX,0);
        editor.putInt(KEY_TTINTERAD_REMOTE_SKIP_TIMES,0);
        localSkipTimes = 0;
        localCloseIndex = 0;
        remoteCloseIndex = 0;
        remoteSkipTimes = 0;
    }

    /**
     * Bumps today's close tally in memory and in the store; it does not check the date, which only
     * initCloseIndexAndTimes does.
     */
    public static void increaseCloseIndex(){
        LogUtil.i("XBL_BASE","TTInterAdView increaseCloseIndex--->localCloseIndex:" + localCloseIndex + ",localSkipTimes:" + localSkipTimes);
        MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE,0);
        SharedPreferences.Editor editor = mmkv.edit();
        localCloseIndex++;
        editor.putInt(KEY_TTINTERAD_LOCAL_CLOSE_INDEX, localCloseIndex);
    }

    /**
     * Bumps today's skip tally in memory and in the store.
     */
    public static void increaseSkipTimes(){
        LogUtil.i("XBL_BASE","TTInterAdView increaseCloseIndex--->localCloseIndex:" + localCloseIndex + ",localSkipTimes:" + localSkipTimes);
        MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE,0);
        SharedPreferences.Editor editor = mmkv.edit();
        localSkipTimes++;
        editor.putInt(KEY_TTINTERAD_LOCAL_SKIP_TIMES, localSkipTimes);
    }

    /**
     * Ignores non-positive values and a pair equal to the current one, so the day check below runs
     * only when the limits change. Because the statics start at 0, the first valid call in a
     * process always gets through.
     */
    public static void initCloseIndexAndTimes(int index,int times){
        LogUtil.i("XBL_BASE","TTInterAdView initCloseIndexAndTimes--->index:" + index + ",times:" + times);
        if(index <= 0 || times <= 0 ||
                (remoteCloseIndex == index && remoteSkipTimes == times)) return;
        LogUtil.i("XBL_BASE","TTInterAdView setCloseIndexAndTimes--->");
        remoteCloseIndex = index;
        remoteSkipTimes = times;
        MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE,0);
        SharedPreferences.Editor editor = mmkv.edit();
        appLastDate = mmkv.getString(KEY_TTINTERAD_LAST_DATE,"");
        String today = Settings.getFormatter("yyyy-MM-dd").format(new Date());
        // Same day as the stored date: restore today's tallies. New day: record today's date and
        // start both tallies at 0.
        if(today.equals(appLastDate)){
            localCloseIndex = mmkv.getInt(KEY_TTINTERAD_LOCAL_CLOSE_INDEX,0);
            localSkipTimes = mmkv.getInt(KEY_TTINTERAD_LOCAL_SKIP_TIMES,0);
        }else{
            editor.putString(KEY_TTINTERAD_LAST_DATE,today);
            editor.putInt(KEY_TTINTERAD_LOCAL_SKIP_TIMES,0);
            editor.putInt(KEY_TTINTERAD_LOCAL_CLOSE_INDEX,0);
            localCloseIndex = 0;
            localSkipTimes = 0;
        }
        // The remote limits are stored in both branches, after the day check.
        editor.putInt(KEY_TTINTERAD_REMOTE_CLOSE_INDEX,remoteCloseIndex);
        editor.putInt(KEY_TTINTERAD_REMOTE_SKIP_TIMES,remoteSkipTimes);
    }

    /**
     * AppConst.interAdType above zero is read as the host still wanting the ad on screen.
     */
    protected boolean checkContinueShow(){
        LogUtil.i("XBL_BASE", this.getClass().getName() + " checkContinueShow--->");
        return AppConst.interAdType > 0;
    }

    /**
     * Ends the display through JavaUtil; it sends no result code itself, so callers follow it with
     * their own code where one is needed.
     */
    protected void stopShow() {
        LogUtil.i("XBL_BASE", this.getClass().getName() + " stopShow--->");
        ((JavaUtil) JavaUtil.getInstance()).stopShowInterAd();
        Norvomex.onWriteToCocosFileOnGlThread(this.getClass().getName() + " stopShow--->",true,0);
    }

    /**
     * Requests one native ad of interaction type that accepts deep links and images up to 1080 by
     * 1920.
     */
    private void loadInteractionAd(String codeId) {
        mIsLoading = true;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                .build();
        // Both callbacks clear mIsLoading, so a later show() may request again.
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onError--->" + "load error : " + code + ", " + message);
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView onError--->" + "load error : " + code + ", " + message,true,0);
                mIsLoading = false;
                // A load error is reported only if no image has reached onResourceReady since the
                // last stop(). In split mode before display() result 3 is stored for display() to
                // deliver, and stop() keeps interAdType so that call still arrives. Otherwise it
                // is sent at once.
                if (!isEverOnReady) {
                    if(separateEnabled && !displayCallFlag) {
                        stop();
                        callbackResult = 3;
                    } else {
                        stopShow();
                        JavaUtil.showInterAdCallBackOnGLThread(3);
                    }
                    LogUtil.i("XBL_ADVERT","TTInterAdView onAdFailed showInterAdCallBackOnGLThread(3)--->");
                    Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onError_" + bagtype);
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onNativeAdLoad--->");
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView onNativeAdLoad--->",true,0);
                mIsLoading = false;
                // Only the first ad is used. A null first entry returns silently, and nothing here
                // cancels the timeout armed in show().
                if (ads.get(0) == null) {
                    return;
                }
                showAd(ads.get(0));
            }
        });
    }

    /**
     * Binds click and download listeners before the image loads; the image callback then drives
     * the reveal.
     */
    private void showAd(TTNativeAd ad) {
        bindViewInteraction(ad);
        loadAdImage(ad);
    }

    /**
     * Hands the container and the image view to the SDK for click and impression tracking; the
     * callbacks below only log, send statistics and, with clkHideEnabled, end the show.
     */
    private void bindViewInteraction(TTNativeAd ad) {
        ad.registerViewForInteraction(interstitialContainer, actualContainer, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onAdClicked--->" + "广告" + (ad == null ? "null" : ad.getTitle()) + "被点击");
                // Shares lastClickTick with the close button, so a close click followed within a
                // second by an ad click is ignored.
                if(System.currentTimeMillis() - lastClickTick > 1000) {
                    lastClickTick = System.currentTimeMillis();
                    if (clkHideEnabled) {
                        stopShow();
                        JavaUtil.showInterAdCallBackOnGLThread(1);
                        LogUtil.i("XBL_BASE","TTInterAdView onAdClicked showInterAdCallBackOnGLThread(1)--->");
                    }
                    Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onAdClicked_" + bagtype);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onAdCreativeClick--->" + "广告" + (ad == null ? "null" : ad.getTitle()) + "创意按钮被点击");
                if(System.currentTimeMillis() - lastClickTick > 1000) {
                    lastClickTick = System.currentTimeMillis();
                    if (clkHideEnabled) {
                        stopShow();
                        JavaUtil.showInterAdCallBackOnGLThread(1);
                        LogUtil.i("XBL_BASE","TTInterAdView onAdCreativeClick showInterAdCallBackOnGLThread(1)--->");
                    }
                    Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onAdCreativeClick_" + bagtype);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onAdShow--->" + "广告" + (ad == null ? "null" : ad.getTitle()) + "展示");
                Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onAdShow_" + bagtype);
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView onAdShow--->",true,0);
            }
        });

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                mHasShowDownloadActive = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onDownloadActive--->totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                // Reports the download start once; onIdle resets the flag so a later download
                // reports again.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onDownloadActive_" + bagtype);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onDownloadPaused--->totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onDownloadPaused_" + bagtype);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onDownloadFailed--->totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onDownloadFailed_" + bagtype);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onDownloadFinished--->" + "totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onDownloadFinished_" + bagtype);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onInstalled--->" + "fileName=" + fileName + ",appName=" + appName);
                Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onInstalled_" + bagtype);
            }
        });
    }

    /**
     * Takes the URL of the first image in the ad's image list, if there is one.
     */
    private void loadAdImage(TTNativeAd ad) {
        String adImgUrl = "";
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            adImgUrl = image.getImageUrl();
        }
        LogUtil.i("XBL_ADVERT","TTInterAdView loadAdImage url--->" + adImgUrl);
        // With no image URL the show is ended without a result code sent from here.
        if(TextUtils.isEmpty(adImgUrl)){
            stopShow();
            return;
        }
        mRequestManager.load(adImgUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                LogUtil.i("XBL_ADVERT","TTInterAdView onResourceReady--->");
                // A stop() between request and delivery leaves actualContainer null, so the image
                // is dropped and no reveal happens.
                if(actualContainer != null) {
                    actualContainer.setImageDrawable(resource);
                    isEverOnReady = true;
                    showAd();
                    Norvomex.onCocosTongJiOnGlThread("toutiaointerad","onResourceReady_" + bagtype);
                }
                Norvomex.onWriteToCocosFileOnGlThread("TTInterAdView onResourceReady--->",true,0);
            }
        });
        // Normal mode also loads the same URL blurred (radius 20, alpha 70) as the ImageView's
        // background, behind the scaled-down sharp image.
        if(!smallDisplayEnabled){
            mRequestManager.load(adImgUrl).apply(RequestOptions.bitmapTransform(new BlurTransformation(activity,20,70))).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    LogUtil.i("XBL_ADVERT","TTInterAdView onResourceReady BlurTransformation--->");
                    if(actualContainer != null) {
                        actualContainer.setBackgroundDrawable(resource);
                    }
                }
            });
        }
    }

    /**
     * Glide transformation that fades every pixel to a fixed alpha and then blurs the bitmap with
     * RenderScript's intrinsic blur. Non-static, so each instance holds a reference to its
     * TTInterAdView.
     */
    public class BlurTransformation extends BitmapTransformation {

        private RenderScript rs;
        private Context context;

        /**
         * Defaults that the constructor always overwrites with its arguments.
         */
        private int blurRadius = 25;
        private int alpha = 100;

        public BlurTransformation(Context context,int blurRadius,int alpha){
            super();
            this.context = context;
            this.blurRadius = blurRadius;
            this.alpha = alpha;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

            if(alpha < 100){
                int pixels[] = new int[blurredBitmap.getWidth() * blurredBitmap.getHeight()];
                blurredBitmap.getPixels(pixels, 0, blurredBitmap.getWidth(), 0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
                // Converts a percentage to an alpha byte: 70 becomes 70*255/100 = 178 by integer
                // division.
                alpha = alpha * 255 / 100;

                for (int i = 0; i < pixels.length; i++) {
                    // Keeps each pixel's RGB bits and replaces the top byte with the new alpha.
                    pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
                }
                blurredBitmap = Bitmap.createBitmap(pixels, blurredBitmap.getWidth(), blurredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            // Allocate memory for Renderscript to work with
            rs = RenderScript.create(context);
            // A new RenderScript context is created for every transform and destroyed at the end.
            Allocation input = Allocation.createFromBitmap(
                    rs,
                    blurredBitmap,
                    Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED
            );
            Allocation output = Allocation.createTyped(rs, input.getType());

            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);

            // Set the blur radius
            script.setRadius(blurRadius);

            // Start the ScriptIntrinsicBlur
            script.forEach(output);

            // Copy the output to the blurred bitmap
            output.copyTo(blurredBitmap);

            // Releases the native allocations, script and context created above; the returned
            // bitmap stays valid.
            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();

            return blurredBitmap;
        }


    }
}
