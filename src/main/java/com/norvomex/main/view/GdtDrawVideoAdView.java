/*
 * Shows native video ads from the ad SDK inside a host container, with one controller per
 * Activity. Ads wait in two static lists shared by every instance. The main list is preferred;
 * when it is empty, a random secondary item is replayed. startPlay moves a main item into the
 * secondary list, and hasDrawVideo drops items older than 55 minutes. Public calls such as
 * startPrePlay, stop and setPlayerYLocation post messages to a main-looper Handler, which inflates
 * the layout, binds the ad, places the container and runs the breathing button animation. Ad
 * requests go through loadAd, limited to one every five seconds, and results return through the
 * SDK listener callbacks.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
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
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.gdt.DemoUtil;
import com.norvomex.main.gdt.DownloadConfirmHelper;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as the SDK load listener, so onADLoaded and onNoAD of the manager created in the
 * constructor arrive here.
 */
public class GdtDrawVideoAdView implements NativeADUnifiedListener{
    /**
     * Minimum gap in milliseconds between two ad requests; loadAd, onADLoaded with no ads, and
     * onNoAD all measure against lastRequestTick.
     */
    private static final long TICK_ONCE_REQ_LIMIT = 5000L;
    protected Activity activity;
    protected ViewGroup drawVideoContainer;

    /**
     * Root of the layout inflated by prePlay; showAd looks up the three-image container and images
     * through it, so it must be set before showAd runs.
     */
    private View adView;
    //-----------------------------------广点通相关定义-------------------------------
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData currentAdData;

    private MediaView mMediaView;
    private ImageView mImagePoster;
    private Button mAppStatusButton;
    private Button mDownloadButton;
    private Button mCTAButton;
    private NativeAdContainer mContainer;

    //--------------------- 自定义模板--------------
    private ImageView img_logo,img_poster;
    private TextView native_3img_title,native_3img_desc;
    private TextView text_title,text_desc;
    private View ad_info_container,view_member_freead,view_drawad_button;

    /**
     * Caches one controller per Activity for getInstance. The map is static, so an entry stays
     * until it is removed elsewhere.
     */
    private static Map<Activity,GdtDrawVideoAdView> bannerMap = new HashMap<Activity, GdtDrawVideoAdView>();
    /**
     * Preferred queue, shared by all instances. Removals in hasDrawVideo and the move in startPlay
     * lock on the class object.
     */
    private static List<Item> mainAdList = new ArrayList<Item>();
    /**
     * Already-played items, kept for replay; getAdItem picks one of them at random when mainAdList
     * is empty.
     */
    private static List<Item> secondAdList = new ArrayList<Item>();
    /**
     * Item now shown in the container. prePlay compares by identity to decide whether to rebuild
     * the view, and stopPlay clears it so the next prePlay always rebuilds.
     */
    private Item currentItem = null;
    /**
     * Passed to loadData, so each request asks for one ad, and onADLoaded only reads the first
     * element.
     */
    private final static int AD_COUNT = 1; //每次请求的广告数量
    private final static int MSG_INIT_AD = 0;
    private final static int MSG_VIDEO_START = 1;
    /**
     * These message codes can also be used by subclasses; removeAllMessages clears all six codes
     * on teardown.
     */
    protected final static int MSG_PLAYER_YLOCATION = 3001;
    protected final static int MSG_PRE_PLAYAD = 3002;
    protected final static int MSG_STOP_PLAYAD = 3003;
    protected final static int MSG_BREATHE = 3004;
    protected int bagtype;
    protected String bagid;
    /**
     * Time of the last request or of the last empty or failed load. Zero at start, so the first
     * loadAd call always gets past the five-second gate.
     */
    private long lastRequestTick = 0;
    /**
     * Direction flag for the breathing animation; each MSG_BREATHE flips it so the button
     * alternately grows and shrinks.
     */
    private boolean isBreatheOut = true;
    /**
     * Runs on the main looper, so every view change below happens on the UI thread, even when a
     * message is posted from an SDK callback thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Arrives from onADLoaded. Exceptions from the ad object are caught so that a bad
                // ad cannot stop the handler.
                case MSG_INIT_AD:
                    try{
                        final NativeUnifiedADData ad = (NativeUnifiedADData)msg.obj;
                        LogUtil.e("XBL_DRAWVIDEO",
                                String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)", ad.getPictureWidth(), ad.getPictureHeight()));
                        initAd(ad);
                        LogUtil.e("XBL_DRAWVIDEO","eCPMLevel = " + ad.getECPMLevel() + "， ECPM: " + ad.getECPM() + " ,videoDuration = " + ad.getVideoDuration());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Posted by showAd for video ads, type 2: the static poster is hidden and the
                // media view shown in its place.
                case MSG_VIDEO_START:
                    mImagePoster.setVisibility(View.GONE);
                    mMediaView.setVisibility(View.VISIBLE);
                    break;
                // msg.obj holds a float between 0 and 1 as a fraction of the longer screen side.
                // The container is moved up by that fraction and kept on top of the stay-time
                // view.
                case MSG_PLAYER_YLOCATION:
                {
                    try {
                        drawVideoContainer.bringToFront();
                        Norvomex.bringStayTimeViewToFront();
                        setVisibility(drawVideoContainer, View.VISIBLE);
                        FrameLayout.LayoutParams drawLp0 = (FrameLayout.LayoutParams) drawVideoContainer.getLayoutParams();
                        float ylocation = (float) msg.obj;//0~1之间
                        // Example: with a longer side of 1920 and ylocation 0.5, topMargin is
                        // -960, which pushes half the ad above the screen.
                        drawLp0.topMargin = -(int) (Utils.getBiggerScreenVisualSize() * ylocation);
                        LogUtil.i("XBL_BASE", "GdtDrawVideoAdView MSG_PLAYER_YLOCATION--->topmargin:" + drawLp0.topMargin);
                        // Only an exact zero offset makes the container fill its parent. Any other
                        // value fixes it at shorter side × longer side, so it keeps portrait size
                        // while it is shifted.
                        if (drawLp0.topMargin == 0) {
                            drawLp0.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            drawLp0.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            drawLp0.width = Utils.getSmallerScreenVisualSize();
                            drawLp0.height = Utils.getBiggerScreenVisualSize();
                        }
                        drawVideoContainer.setLayoutParams(drawLp0);
                    }catch (Exception e){ }
                }
                break;
                case MSG_PRE_PLAYAD:
                {
                    LogUtil.i("XBL_DRAWVIDEO", "GdtDrawVideoAdView MSG_START_PLAYAD startPrePlay--->");
                    prePlay();
                }
                break;
                case MSG_STOP_PLAYAD:
                    stopPlay();
                    break;
                // Self-repeating every 600 ms: each tick sets the start scale explicitly, then
                // animates to the other end. The button keeps pulsing between 1.0 and 1.05 until
                // MSG_BREATHE is removed.
                case MSG_BREATHE:
                    if(isBreatheOut){
                        isBreatheOut = false;
                        view_drawad_button.setScaleX(1.0f);
                        view_drawad_button.setScaleY(1.0f);
                        view_drawad_button.animate().scaleX(1.05f).scaleY(1.05f).setDuration(600).start();
                    }else{
                        isBreatheOut = true;
                        view_drawad_button.setScaleX(1.05f);
                        view_drawad_button.setScaleY(1.05f);
                        view_drawad_button.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
                    }
                    // Re-posts itself. renderAdUi and removeAllMessages are the places that remove
                    // pending MSG_BREATHE messages.
                    mainHandler.sendEmptyMessageDelayed(MSG_BREATHE,600);
                break;
            }
        }
    };

    /**
     * Private; instances come only from getInstance. If the Context is not an Activity, the
     * activity field stays null and that null is passed to the ad manager.
     */
    private GdtDrawVideoAdView(Context c,ViewGroup videoContainer){
        if(c instanceof Activity){
            this.activity = (Activity) c;
        }
        this.drawVideoContainer = videoContainer;
        // The SDK is initialised before the NativeUnifiedAD is built, because the manager is
        // created straight after.
        Utils.initGdtMobAdSdk();
        mAdManager = new NativeUnifiedAD(activity,"YOUR_GDT_POS_ID",this);
        mAdManager.setMinVideoDuration(0);
        mAdManager.setMaxVideoDuration(0);
        mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
    }

    /**
     * Returns this, so calls can be chained after getInstance.
     */
    public GdtDrawVideoAdView setBagtype(int bagtype){
        this.bagtype = bagtype;
        return this;
    }

    public GdtDrawVideoAdView setBagid(String bagid){
        this.bagid = bagid;
        return this;
    }

    /**
     * Returns the cached controller for this Activity, or creates and caches one. A null Activity
     * or container gives null, and nothing is stored. A second call with another container reuses
     * the first instance and its original container.
     */
    public static GdtDrawVideoAdView getInstance(final Activity act, final ViewGroup videoContainer){
        if((act != null) && (videoContainer != null)){
            if(bannerMap.containsKey(act)){
                return bannerMap.get(act);
            }else{
                GdtDrawVideoAdView mGdtDrawVideoAdView = new GdtDrawVideoAdView(act,videoContainer);
                bannerMap.put(act,mGdtDrawVideoAdView);
                return mGdtDrawVideoAdView;
            }
        }else{
            return null;
        }
    }

    /**
     * Removes any pending pre-play request before posting a new one, so quick repeated calls run
     * prePlay once on the main thread.
     */
    public void startPrePlay(){
        if(mainHandler.hasMessages(MSG_PRE_PLAYAD)){
            mainHandler.removeMessages(MSG_PRE_PLAYAD);
        }
        mainHandler.sendEmptyMessage(MSG_PRE_PLAYAD);
    }

    /**
     * Reports whether any ad can be shown. First, main-list items added more than 55 minutes ago
     * (3,300,000 ms) are removed under the class lock. The secondary list is scanned the same way
     * only if the main list ends up empty. Exceptions are swallowed, and false is returned in that
     * case.
     */
    public boolean hasDrawVideo(){
        boolean result = false;
        try{
            if(mainAdList != null && mainAdList.size()>0){
                synchronized (GdtDrawVideoAdView.class){
                    Iterator<Item> mainItemIterator = mainAdList.iterator();
                    while(mainItemIterator.hasNext()){//过期失效
                        Item mainItem = mainItemIterator.next();
                        // Example: an item added at t=0 is removed on a call at t=3,300,001 ms,
                        // because the difference exceeds 55×60×1000.
                        if(System.currentTimeMillis()-mainItem.addtime>55*60*1000){
                            mainItemIterator.remove();
                        }
                    }
                    if(mainAdList.size()>0){
                        result = true;
                    }
                }
            }
            // The secondary list is only checked, and pruned, when no main item is left, so stale
            // secondary items can remain while main items exist.
            if(!result){
                if(secondAdList != null && secondAdList.size()>0){
                    synchronized (GdtDrawVideoAdView.class){
                        Iterator<Item> subItemIterator = secondAdList.iterator();
                        while(subItemIterator.hasNext()){//过期失效
                            Item subItem = subItemIterator.next();
                            if(System.currentTimeMillis()-subItem.addtime>55*60*1000){
                                subItemIterator.remove();
                            }
                        }
                        if(secondAdList.size()>0){
                            result = true;
                        }
                    }
                }
            }
        }catch (Exception e){ e.printStackTrace(); }
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView hasDrawVideo--->result:"+result);
        return result;
    }

    /**
     * Starts a request only when the main list is empty. The request is still subject to the
     * five-second limit inside loadAd.
     */
    public void preLoad(){
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView preLoad--->");
        if(mainAdList.size()<1){//主列表没有广告，需要提前加载
            loadAd();
        }
    }

    /**
     * Changes visibility only when it differs, so repeated calls do nothing when v is null or
     * already in the requested state.
     */
    protected void setVisibility(View v,int visibility){
        if((v!=null) && (v.getVisibility()!=visibility)){
            v.setVisibility(visibility);
        }
    }

    /**
     * Picks the next ad. The head of the main list wins. Otherwise a random secondary item is
     * chosen, for example nextInt(3) with three items gives index 0, 1 or 2. Null means nothing to
     * show.
     */
    private Item getAdItem(){
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView getAdItem--->mainAdList.size:"+(mainAdList==null?0:mainAdList.size())+
                ",secondAdList.size:"+(secondAdList==null?0:secondAdList.size()));
        if(mainAdList != null && mainAdList.size()>0){//有主广告，优先播放
            return mainAdList.get(0);
        }else if(secondAdList != null && secondAdList.size()>0){//播放副广告
            int adIndex = Utils.getRandomInstance().nextInt(secondAdList.size());
            return secondAdList.get(adIndex);
        }else{//没有广告可播放
            return null;
        }
    }

    /**
     * Makes the container visible and, if getAdItem returns a different item from currentItem,
     * rebuilds the whole ad view and starts its video. The same item keeps playing untouched.
     * Returns true whenever an item exists. With no item it calls loadAd and returns false. Any
     * exception is caught and gives false.
     */
    public boolean prePlay(){
        boolean playable = false;
        try{
            LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView prePlay--->");
            setVisibility(drawVideoContainer,View.VISIBLE);
            Item newItem =  getAdItem();
            if(newItem != null){
                // Identity comparison: a random secondary pick can match the current item, and
                // then nothing is torn down.
                if(currentItem != newItem){//新的广告
                    currentItem = newItem;
                    LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView prePlay--->mainFlag:"+currentItem.mainFlag
                            +",ad.hashCode:"+currentItem.ad.hashCode());
                    // Old views are removed before inflating, so only one ad layout and one home
                    // button are ever in the container.
                    drawVideoContainer.removeAllViews();
                    drawVideoContainer.bringToFront();
                    Norvomex.bringStayTimeViewToFront();
                    // initView has to run on the new layout before showAd, because showAd and
                    // renderAdUi use the views it looks up.
                    adView = LayoutInflater.from(activity).inflate(R.layout.layout_gdt_drawvideo, null);
                    drawVideoContainer.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    initView(adView);
                    showAd(currentItem.ad);
                    currentItem.ad.startVideo();

                    // Home button added on top of the ad, sized from the shorter screen side. With
                    // a side of 1080 it is 154 px square, with a left margin of 30 px and a top
                    // margin of 45 px, using integer division.
                    View homeButton = new View(activity);
                    homeButton.setBackgroundResource(R.drawable.home_selecter);
                    RelativeLayout.LayoutParams drawLp = new RelativeLayout.LayoutParams(Utils.getSmallerScreenVisualSize()*1/7, Utils.getSmallerScreenVisualSize()*1/7);
                    drawLp.leftMargin = Utils.getSmallerScreenVisualSize()*1/36;
                    drawLp.topMargin = Utils.getSmallerScreenVisualSize()*1/24;
                    drawVideoContainer.addView(homeButton,drawLp);
                    homeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView prePlay click exit to home button--->");
                            // stop only posts MSG_STOP_PLAYAD. The command to open the home screen
                            // is sent right away, before the teardown runs.
                            stop();//先关闭
                            //进入首页
                            JavaUtil.transValueToCocosOnGlThread("{\"cmd\":14}");
                        }
                    });
                }//旧的广告保持播放
                playable = true;
            }else{////广告没有初始化，过来的时候提前初始化
                if(newItem == null || !newItem.mainFlag){
                    loadAd();
                }
            }
        }catch (Exception e){ e.printStackTrace(); }
        return playable;
    }

    /**
     * Binds one ad to the inflated layout. Texts are rendered first. The click and image views are
     * then chosen by pattern type: types 1 and 4 use the poster, type 3 uses the three small
     * images, and other types use none. Then bindAdToView runs, then image or media binding, then
     * the event listener, and finally the download and call-to-action buttons.
     */
    private void showAd(NativeUnifiedADData ad) {
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView showAd--->");
        renderAdUi(ad);
        // 可点击的View列表
        List<View> clickableViews = new ArrayList<>();
        List<View> customViews = new ArrayList<>();
        customViews.add(ad_info_container);
        // 需绑定图片的View列表
        List<ImageView> customImageViews = new ArrayList<>();
        // Types 1 and 4 take the else branch. Type 2 adds nothing here, so its customImageViews
        // stays empty and it reaches the media-view path below.
        if (ad.getAdPatternType() != 1 && ad.getAdPatternType() != 4) {
            if (ad.getAdPatternType() == 3) {//三小图，可点击View：mContainer、三张小图
                clickableViews.add(adView.findViewById(R.id.native_3img_ad_container));
                customImageViews.add((ImageView)adView.findViewById(R.id.img_1));
                customImageViews.add((ImageView)adView.findViewById(R.id.img_2));
                customImageViews.add((ImageView)adView.findViewById(R.id.img_3));
            }
        } else {//可点击View：mContainer、mImagePoster
            clickableViews.add(mImagePoster);
            customImageViews.add(mImagePoster);
        }
        // The container and click lists must be bound before bindImageViews or bindMediaView run
        // on the same ad.
        ad.bindAdToView(activity, mContainer, null, clickableViews, customViews);
        // An empty image list means the ad is not type 1, 3 or 4. Only type 2 then gets a media
        // view. The views added to clickableViews after this point are not passed to bindAdToView
        // again.
        if(!customImageViews.isEmpty()){
            ad.bindImageViews(customImageViews, 0);
        }else{
            if (ad.getAdPatternType() == 2) {//视频
                mainHandler.sendEmptyMessage(MSG_VIDEO_START);
                bindMediaView(ad);
            }else if(ad.getAdPatternType() == 1 || ad.getAdPatternType() == 4){
                clickableViews.add(mImagePoster);
            }else{
                clickableViews.add(adView.findViewById(R.id.native_3img_ad_container));
            }
        }

        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onADExposed--->");
            }

            @Override
            public void onADClicked() {
                Object clickUrl = ad.getExtraInfo().get("clickUrl");
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onADClicked--->" + "clickUrl: " + clickUrl);
            }

            @Override
            public void onADError(AdError error) {
                LogUtil.i("XBL_DRAWVIDEO", "GdtDrawVideoAdView onADError--->"+"error code:" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("XBL_DRAWVIDEO","GdtDrawVideoAdView onADStatusChanged--->");
            }
        });
        // 下载中点击暂停，已暂停点击继续下载
        mAppStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Per the existing labels in updateAppStatusButton, status 4 means downloading and
                // 32 means paused. A tap on the first pauses, a tap on the second resumes, and any
                // other status ignores the tap.
                if (ad.getAppStatus() == 4) {
                    ad.pauseAppDownload();
                } else if (ad.getAppStatus() == 32) {
                    ad.resumeAppDownload();
                }
            }
        });
        // The CTA button is registered with the SDK whatever text it gets. A non-empty CTA text
        // shows it and hides the download button; empty text hides it instead.
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(mCTAButton);
        ad.bindCTAViews(ctaViews);
        String ctaText = ad.getCTAText();
        if (!TextUtils.isEmpty(ctaText)) {
            mCTAButton.setText(ctaText);
            mCTAButton.setVisibility(View.VISIBLE);
            mDownloadButton.setVisibility(View.INVISIBLE);
        } else {
            mCTAButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Call when the prepared ad is actually shown. A main item moves to the secondary list under
     * the class lock and loses mainFlag, so a later prePlay will only replay it as a random
     * secondary pick. The playing flag is set, and the container is asked to fill the screen.
     */
    public void startPlay(){
        LogUtil.i("XBL_DRAWVIDEO","GdtDrawVideoAdView startPlay--->currentItem==null:"+(currentItem==null));
        if(currentItem != null){
            if(currentItem.mainFlag){//播放主广告后移入副列表
                synchronized (GdtDrawVideoAdView.class){
                    mainAdList.remove(currentItem);
                    currentItem.mainFlag = false;
                    secondAdList.add(currentItem);
                }
            }
            AdvertConst.isDrawVideoPlaying = true;
            AdvertConst.isVipBuying = false;
            // Zero gives topMargin 0, which the MSG_PLAYER_YLOCATION branch treats as full screen
            // with MATCH_PARENT on both sides.
            setPlayerYLocation(0);// 全屏
            LogUtil.i("XBL_DRAWVIDEO","GdtDrawVideoAdView startPlay--->set AdvertConst.isDrawVideoPlaying=true");
        }
    }

    /**
     * Can be called from any thread: the float travels in msg.obj, and the layout change is done
     * by the main-looper handler.
     */
    public void setPlayerYLocation(float ylocation){
        Message msgLocation = new Message();
        msgLocation.what = MSG_PLAYER_YLOCATION;
        msgLocation.obj = ylocation;//0~1之间
        mainHandler.sendMessage(msgLocation);
    }

    /**
     * Removes pending messages of all six codes. This stops the self-repeating breathing loop and
     * drops queued load, play or layout work before teardown.
     */
    protected void removeAllMessages(){
        LogUtil.i("XBL_BASE",this.getClass().getName()+" removeAllMessages--->");
        if(mainHandler.hasMessages(MSG_PRE_PLAYAD)){
            mainHandler.removeMessages(MSG_PRE_PLAYAD);
        }
        if(mainHandler.hasMessages(MSG_PLAYER_YLOCATION)){
            mainHandler.removeMessages(MSG_PLAYER_YLOCATION);
        }
        if(mainHandler.hasMessages(MSG_STOP_PLAYAD)){
            mainHandler.removeMessages(MSG_STOP_PLAYAD);
        }
        if(mainHandler.hasMessages(MSG_BREATHE)){
            mainHandler.removeMessages(MSG_BREATHE);
        }
        if(mainHandler.hasMessages(MSG_VIDEO_START)){
            mainHandler.removeMessages(MSG_VIDEO_START);
        }
        if(mainHandler.hasMessages(MSG_INIT_AD)){
            mainHandler.removeMessages(MSG_INIT_AD);
        }
    }

    /**
     * Posts the teardown to the main thread. A pending stop is removed first, so at most one stop
     * is queued.
     */
    public void stop(){
        if(mainHandler.hasMessages(MSG_STOP_PLAYAD)){
            mainHandler.removeMessages(MSG_STOP_PLAYAD);
        }
        mainHandler.sendEmptyMessage(MSG_STOP_PLAYAD);
    }

    /**
     * Drops the view references and currentItem, clears all pending messages, hides and empties
     * the container, and resets the playing flags. The lists are left as they are, so the next
     * prePlay rebuilds from getAdItem.
     */
    public void stopPlay(){
        LogUtil.i("XBL_DRAWVIDEO","GdtDrawVideoAdView stop--->set AdvertConst.isDrawVideoPlaying=false");
        try{
            mDownloadButton = null;
            mCTAButton = null;
            currentAdData = null;
            mMediaView = null;
            mImagePoster = null;
            mContainer = null;
            mAppStatusButton = null;
            //--------------------- 自定义模板View--------------
            img_logo = null;
            text_title = null;
            text_desc = null;
            native_3img_title = null;
            native_3img_desc = null;
            img_poster = null;
            ad_info_container = null;
            view_drawad_button = null;
            view_member_freead = null;
            currentItem = null;
            // Has to run before the container is emptied, or a queued MSG_BREATHE or
            // MSG_VIDEO_START would touch views that were just set to null.
            removeAllMessages();
            setVisibility(drawVideoContainer,View.GONE);
            drawVideoContainer.removeAllViews();
            AdvertConst.isDrawVideoPlaying = false;

            AdvertConst.isVipBuying = false;
            // The layout is restored to the portrait size with no offset, so the next
            // MSG_PLAYER_YLOCATION starts from a known state. The cast assumes the container sits
            // in a FrameLayout; otherwise the catch skips the reset.
            FrameLayout.LayoutParams drawLp = (FrameLayout.LayoutParams) drawVideoContainer.getLayoutParams();
            drawLp.topMargin = 0;
            drawLp.width = Utils.getSmallerScreenVisualSize();
            drawLp.height = Utils.getBiggerScreenVisualSize();
            drawVideoContainer.setLayoutParams(drawLp);
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Asks the SDK for AD_COUNT ads at most once per five seconds; results come back in onADLoaded
     * or onNoAD.
     */
    private void loadAd(){
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView loadExpressDrawNativeAd--->lastRequestTick:"+lastRequestTick+",mainList.size:"+mainAdList.size());
        try{
            // Example: lastRequestTick 10,000 and now 13,000 gives a gap of 3,000, which is under
            // 5,000, so the call returns without a request.
            if(System.currentTimeMillis() - lastRequestTick<TICK_ONCE_REQ_LIMIT){
                return;//小于5s请求一次
            }
            // The tick is stamped before loadData is called, so a second call during a slow
            // request is also blocked.
            lastRequestTick = System.currentTimeMillis();
            if (mAdManager != null){
                Norvomex.statisticsBaidu("gdtdraw","request_draws");
                LogUtil.i("XBL_DRAWVIDEO","GdtDrawVideoAdView ad.hashCode mainAdList.size:"+(mainAdList==null?0:mainAdList.size())
                        +",secondAdList.size:"+(secondAdList==null?0:secondAdList.size())+",start request loadExpressDrawNativeAd--->");
                mAdManager.loadData(AD_COUNT);
            }
        } catch (Exception e){ e.printStackTrace(); }
    }
    //-----------------------------------------------------------广点通-----------------------------------------

    private void initView(View adLayout) {
        // Looks up every view used by showAd, renderAdUi and the handler. img_poster and
        // mImagePoster point to the same view id.
        mMediaView = adLayout.findViewById(R.id.gdt_media_view);
        mAppStatusButton = adLayout.findViewById(R.id.app_download_button);
        mImagePoster = adLayout.findViewById(R.id.img_poster);
        mDownloadButton = adLayout.findViewById(R.id.btn_download);
        mCTAButton = adLayout.findViewById(R.id.btn_cta);
        mContainer = adLayout.findViewById(R.id.native_ad_container);
        img_logo = adLayout.findViewById(R.id.img_logo);
        text_title = adLayout.findViewById(R.id.text_title);
        text_desc = adLayout.findViewById(R.id.text_desc);
        native_3img_title = adLayout.findViewById(R.id.native_3img_title);
        native_3img_desc = adLayout.findViewById(R.id.native_3img_desc);
        img_poster = adLayout.findViewById(R.id.img_poster);
        ad_info_container = adLayout.findViewById(R.id.ad_info_container);
        view_drawad_button = adLayout.findViewById(R.id.view_drawad_button);
        view_member_freead = adLayout.findViewById(R.id.view_member_freead);
        // This tap only hides the container and opens the membership page. It does not call stop,
        // so the current item and any pending messages stay as they are.
        view_member_freead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("XBL_DRAWVIDEO","GdtDrawVideoAdView prePlay click view_member_freead to open vip--->");
                setVisibility(drawVideoContainer,View.GONE);
                JavaUtil.showDialogForUrlOnGlThread("12777","1", LogUtil.H5_PROTOCOL+"://app-host.example/vip/intro?froms=clearadvert");
            }
        });
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onADLoaded--->ads.size:"+(ads==null?0:ads.size()));
        if(ads != null && ads.size()>0){//存在广告
            // Only the first ad is used, matching AD_COUNT of 1.
            final NativeUnifiedADData ad = ads.get(0);

            Message msg = Message.obtain();
            msg.what = MSG_INIT_AD;
            // 竞价结果回传
            {
                // The bidding result is reported first, then the download dialog listener is set.
                // Both are set on the SDK thread, before the ad is passed to the main thread.
                reportBiddingResult(ad);
            }
            // 设置自定义下载弹窗
            if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                ad.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
            }
            NativeUnifiedADAppMiitInfo appMiitInfo = ad.getAppMiitInfo();
            LogUtil.e("XBL_DRAWVIDEO",appMiitInfo != null ? "miit info " + "appName ='" + appMiitInfo.getAppName() + "', authorName='" + appMiitInfo.getAuthorName() + "', packageSizeBytes=" + appMiitInfo.getPackageSizeBytes() + ", permissionsUrl='" + appMiitInfo.getPermissionsUrl() + "', privacyAgreement='" + appMiitInfo.getPrivacyAgreement() + "', versionName='" + appMiitInfo.getVersionName() + "'}" : "miit info is null");
            msg.obj = ad;
            // The ad is passed to the main looper as msg.obj, and MSG_INIT_AD reads it there.
            mainHandler.sendMessage(msg);
        }else{//不存在广告
            // An empty result counts as a request time, so the next loadAd waits five seconds.
            lastRequestTick = System.currentTimeMillis();//隔5s才再次请求
        }
    }
    /**
     * DemoUtil decides whether a loss (price 100, loss type 1, fixed winner id) or a win (price
     * 200) is sent. Any other setting reports nothing.
     */
    private void reportBiddingResult(NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView reportBiddingResult--->");
        if (DemoUtil.isReportBiddingLoss() == DemoUtil.REPORT_BIDDING_LOSS) {
            int lossType = 1;
            String winnerAdnId = "WinAdnID";
            ad.sendLossNotification(100, lossType, winnerAdnId);
        } else if (DemoUtil.isReportBiddingLoss() == DemoUtil.REPORT_BIDDING_WIN) {
            ad.sendWinNotification(200);
        }
    }

    /**
     * Only logs and reads the pattern type. No views or list entries are changed here.
     */
    private void initAd(NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView initAd--->");
        ad.getAdPatternType();
    }

    /**
     * Attaches the ad's video to mMediaView with the options from getVideoOption. Each callback in
     * the listener only logs.
     */
    private void bindMediaView(NativeUnifiedADData ad) {
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView bindMediaView--->ad.hashCode:"+ad.hashCode());
        VideoOption videoOption = getVideoOption();
        ad.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoInit--->");
            }

            @Override
            public void onVideoLoading() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoLoading--->");
            }

            @Override
            public void onVideoReady() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoReady--->");
            }

            @Override
            public void onVideoLoaded(int i) {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoLoaded--->");
            }

            @Override
            public void onVideoStart() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoStart--->");
            }

            @Override
            public void onVideoPause() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoPause--->");
            }

            @Override
            public void onVideoResume() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoResume--->");
            }

            @Override
            public void onVideoCompleted() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoCompleted--->");
            }

            @Override
            public void onVideoError(AdError adError) {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoError--->");
            }

            @Override
            public void onVideoStop() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoStop--->");
            }

            @Override
            public void onVideoClicked() {
                LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView onVideoClicked--->");
            }
        });
    }

    /**
     * Static and built fresh on every call, so each bind gets its own options object.
     */
    public static VideoOption getVideoOption(){
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView getVideoOption--->");
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);                                  // 自动播放策略
        builder.setAutoPlayMuted(false);                               // 设置自动播放过程中音频是否静音
        builder.setDetailPageMuted(false);                             // 设置从列表页进入详情页后音频是否静音
        builder.setNeedCoverImage(true);                               // 设置视频对应播放器首帧是否需要抽帧作为封面图
        builder.setNeedProgressBar(true);                              // 设置视频播放器是否显示进度条
        builder.setEnableDetailPage(true);                             // 设置是否允许视频详情页
        builder.setEnableUserControl(true);                            // 设置是否允许用户播放器交互

        return builder.build();
    }

    /**
     * Fills texts and images for the ad's pattern type: types 1 and 2 show the poster, load the
     * icon with Glide into img_logo, and set title and description. Type 3 fills the three-image
     * texts, type 4 clears the poster. Any other type skips to the animation, which always starts.
     */
    private void renderAdUi(NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView renderAdUi--->");
        // 原生三小图广告, 视频广告，图文广告
        switch (ad.getAdPatternType()) {
            case 1:
            case 2:
                mImagePoster.setVisibility(View.VISIBLE);
                // The RESOURCE strategy makes Glide cache the decoded, transformed image on disk
                // rather than the source data.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(activity).load(ad.getIconUrl()).apply(options).into(img_logo);
                text_title.setText(ad.getTitle());
                text_desc.setText(ad.getDesc());
                break;
            case 3:
                native_3img_title.setText(ad.getTitle());
                native_3img_desc.setText(ad.getDesc());
                break;
            case 4:
                img_poster.setImageBitmap(null);
                img_poster.setTag(null);
                text_title.setText(ad.getTitle());
                text_desc.setText(ad.getDesc());
                break;
        }
        // The first shrink from 1.05 to 1 starts here. The pending MSG_BREATHE is removed before a
        // new one is posted, so a second render cannot start two loops.
        view_drawad_button.setScaleX(1.05f);
        view_drawad_button.setScaleY(1.05f);
        view_drawad_button.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
        mainHandler.removeMessages(MSG_BREATHE);
        mainHandler.sendEmptyMessageDelayed(MSG_BREATHE,600);
    }

    /**
     * Shows the pause or resume label only while an app ad is downloading (4) or paused (32), and
     * hides the button in every other state. Ads that are not app ads return at once. The isShown
     * checks skip redundant visibility changes.
     */
    private void updateAppStatusButton(NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView updateAppStatusButton--->ad.isAppAd:"+ad.isAppAd());
        if (!ad.isAppAd()) {
            return;
        }
        int status = ad.getAppStatus();
        if (status == 4 || status == 32) {//下载中、已暂停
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
     * Chooses the action label in a fixed order: the WeChat canvas check comes first, then non-app
     * ads, then the app status. Downloading shows the progress value, for example 42 becomes
     * "42%". Paused gets the same label as not installed, and unknown statuses fall to the browse
     * label.
     */
    static void updateAdAction(Button button, NativeUnifiedADData ad) {
        LogUtil.e("XBL_DRAWVIDEO","GdtDrawVideoAdView updateAdAction--->");
        if (ad.isWeChatCanvasAd()) {
            button.setText("去微信看看");
            return;
        }
        if (!ad.isAppAd()) {
            button.setText("浏览");
            return;
        }
        switch (ad.getAppStatus()) {
            case 0://未安装
                button.setText("下载");
                break;
            case 1://已安装
                button.setText("启动");
                break;
            case 8://已下载
                button.setText("安装");
                break;
            case 4://下载中
                button.setText(ad.getProgress() + "%");
                break;
            case 16://下载失败
                button.setText("下载失败，重新下载");
                break;
            case 32://已暂停
                button.setText("下载");
                break;
            default:
                button.setText("浏览");
                break;
        }
    }

    /**
     * A failed load also updates the request time, so retries are spaced at least five seconds
     * apart.
     */
    @Override
    public void onNoAD(AdError error) {
        LogUtil.e("XBL_DRAWVIDEO", "GdtDrawVideoAdView onNoAd error code: " + error.getErrorCode() + ", error msg: " + error.getErrorMsg());
        lastRequestTick = System.currentTimeMillis();//隔5s才再次请求
    }

    /**
     * Calls resume on every ad in both static lists. This runs without the class lock used
     * elsewhere for these lists.
     */
    public static void resumeNativeUnifiedADData(){
        if(mainAdList != null && mainAdList.size()>0){
            Iterator<Item> itemIterator = mainAdList.iterator();
            while (itemIterator.hasNext()){
                Item item = itemIterator.next();
                if(item.ad != null){
                    item.ad.resume();
                }
            }
        }
        if(secondAdList != null && secondAdList.size()>0){
            Iterator<Item> itemIterator = secondAdList.iterator();
            while (itemIterator.hasNext()){
                Item item = itemIterator.next();
                if(item.ad != null){
                    item.ad.resume();
                }
            }
        }
    }

    /**
     * Queue entry for one ad. addtime is compared with the current time for the 55-minute expiry,
     * and mainFlag, set to true on creation, marks membership in the main list.
     */
    private static class Item{
        public NativeUnifiedADData ad;
        public int videoId;
        public int ImgId;
        public long addtime;
        /**
         * Set to false by startPlay when the item moves to secondAdList.
         */
        public boolean mainFlag;
        public Item(NativeUnifiedADData ad,int videoId,int ImgId,long addtime){
            this.ad = ad;
            this.videoId = videoId;
            this.ImgId = ImgId;
            this.addtime = addtime;
            this.mainFlag = true;
        }
    }
}
