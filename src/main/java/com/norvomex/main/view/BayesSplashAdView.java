/*
 * Shows a full-screen splash ad inside a container supplied by the host Activity, using ad data
 * already stored in AdvertConst.bayesSplashAdBean. getInstance keeps one view per Activity in a
 * static map until stop removes it. show() pauses the game engine, copies the ad fields via
 * initData, inflates the layout, hides every child, then takes either the image path or the video
 * path and wires the clicks. On the image path, a Glide load races a 2000 ms timeout message; on
 * success it shows the ad, reports impressions and starts a countdown, and on failure it calls
 * stop. A click fills touch, size and time placeholders into tracking URLs (touch points come from
 * the static setTouchXY), reports them, opens a deep link, a web page or an APK download, and then
 * calls stop, which tears everything down and resumes the engine.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.DownloadApkService;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.HttpRawConnect;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.DownloadApkUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkRequestUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BayesSplashAdView extends BaseSplashAdView {
    private Activity activity;
    protected ViewGroup splashContainer;
    private boolean isSkip = false;     // 是否被用户跳过
    private boolean isFail = false;     // 是否广告拉取失败
    /**
     * Created only once the image is ready; stop cancels it and sets it to null, so a countdown
     * never outlives the view.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Delay in milliseconds for MSG_TIMEOUT, posted before the image load starts; if Glide has not
     * answered by then, the handler calls stop.
     */
    private int AD_TIME_OUT = 2000;
    private String splashAppID = "";
    private String splashPosID = "";
    private boolean adshown = false;
    private boolean adend = false;
    private int skipNum = 0;
    private long millisFinished = 0;
    private int volume = 0;    // 0 代表静音，1代表有声音

    ImageView ad_img;
    TextureVideoView textureView;
    TextView tv_skip_button;
    ImageView volume_but;
    ImageView iv_guanggao_logo;
    View xbl_logo;
    View xbl_logo2;
    View view_caict_entry;
    View view_caict_entry2;
    View view_caict_finger;
    View tv_ad_label;

    /**
     * The handler also uses the literal 1000 for the entry-button breathing loop; stop removes
     * both kinds of message.
     */
    private static final int MSG_TIMEOUT = 1;

    private Map<String, String> paramsMap = new HashMap<>();
    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_BAYES;    // 默认贝叶斯
    //baidu上报用时长
    private long createTime = 0;    // 广告请求时间
    //贝叶斯使用用成员变量
    private static int __DOWN_X__ = 0;
    /**
     * These four static coordinates are shared by every instance, written by setTouchXY and read
     * in clickStatistics; initData and stop zero them, so a new ad never reports an old touch.
     */
    private static int __DOWN_Y__ = 0;
    private static int __UP_X__ = 0;
    private static int __UP_Y__ = 0;
    /**
     * Timestamps in milliseconds, as strings, substituted into tracking URLs: the response time
     * comes from the bean, ready and show are set at exposure, and click time is set on click.
     */
    private String __RESPONSE_TIME__, __READY_TIME__, __SHOW_TIME__, __CLICK_TIME__;
    /**
     * Filled lazily by getAdSize and kept for this instance once the width is non-zero.
     */
    private int __WIDTH__, __HEIGHT__;

    private String splashImgUrl = "";    // 启动页图片地址
    private String videoUrl = "";    // 启动页视频地址
    /**
     * Also sets the image ad's countdown length, as duration * 1000 + 200 ms.
     */
    private int duration = 5;   // 视频播放时间，默认5秒

    private int action = 0; // 0 未知 ，1 网页，2 下载
    private String link; // 跳转连接或者下载链接
    private String deeplink; // deeplink链接


    private boolean allowHotAd = false; //是否允许热启动加载
    // 两个广告位ID和广告类型
    private int mainAdType = -1;
    private String mainAppID = "";
    private String mainPosID = "";
    private int backAdType = -1;
    private String backAppID = "";
    private String backPosID = "";

    /**
     * Direction flag for the breathing animation; each 1000 message flips it, so true means the
     * next half-cycle grows the button.
     */
    private boolean isBreatheOut = true;

    /**
     * One view per Activity; stop removes the entry, so the next getInstance after a stop builds a
     * fresh view.
     */
    private static Map<Activity, BayesSplashAdView>  splashMap = new HashMap<Activity, BayesSplashAdView>();

    /**
     * Returns null if either argument is null; repeat calls with the same Activity return the
     * cached view, including its old container, until stop has run.
     */
    public static BayesSplashAdView getInstance(Activity activity, ViewGroup splashContainer){
        if(activity == null || splashContainer == null){
            return null;
        }
        if(splashMap.containsKey(activity)){
            return splashMap.get(activity);
        }else{
            BayesSplashAdView mInstance = new BayesSplashAdView(activity, splashContainer);
            splashMap.put(activity,mInstance);
            return mInstance;
        }
    }

    /**
     * Only reached through getInstance, which always passes an Activity, so activity is set here.
     */
    private BayesSplashAdView(Context context, ViewGroup splashContainer) {
        if(context instanceof Activity){
            this.activity = (Activity)context;
        }
        this.splashContainer = splashContainer;
        onCreate();
    }

    /**
     * Returns this so the setters can be chained after getInstance.
     */
    public BayesSplashAdView setSplashPosID(String splashPosID) {
        this.splashPosID = splashPosID;
        return this;
    }

    public BayesSplashAdView setSplashAppID(String splashAppID) {
        this.splashAppID = splashAppID;
        return this;
    }

    /**
     * Copies the shared bean into fields. Creative type 1 takes the first image URL, or "" if the
     * list is null or empty. Type 2 takes the cover image and duration only when the video URL is
     * non-empty. A missing bean, or a type-2 ad with an empty vurl, leaves splashImgUrl at "", and
     * show then fails straight to stop.
     */
    private void initData(){
        if(AdvertConst.bayesSplashAdBean != null){
            List<String> image = AdvertConst.bayesSplashAdBean.getImage();

            // 广告类型是1的时候是图片
            if(AdvertConst.bayesSplashAdBean.getCreative_type() == 1){
                splashImgUrl = (image != null && image.size() > 0) ? image.get(0) : "";
                videoUrl = "";
            }
            else if(AdvertConst.bayesSplashAdBean.getCreative_type() == 2){	// 广告类型是2的时候为视频
                videoUrl = AdvertConst.bayesSplashAdBean.getVurl();
                if(!TextUtils.isEmpty(videoUrl)){	// 视频地址不为空才执行赋值
                    splashImgUrl = AdvertConst.bayesSplashAdBean.getVideo_image();
                    duration = AdvertConst.bayesSplashAdBean.getDuration();
                }
            }
            __RESPONSE_TIME__ = String.valueOf(AdvertConst.bayesSplashAdBean.getReponseTimeStamp());
            action = AdvertConst.bayesSplashAdBean.getAction();
            link = AdvertConst.bayesSplashAdBean.getLink();
            deeplink = AdvertConst.bayesSplashAdBean.getDeeplink();
        }
        // Zeroed so a click with no recorded touch reports 0 for every coordinate.
        __DOWN_X__ = 0;
        __DOWN_Y__ = 0;
        __UP_X__ = 0;
        __UP_Y__ = 0;
    }

    public void show(){
        // The engine stays paused while the ad covers the screen; stop resumes it only if the app
        // is in the foreground.
        if(Norvomex.instance != null){
            Norvomex.instance.pauseCocos2dx();
        }
        // Marks this ad type as current; stop sets it back to unknown.
        AdvertConst.setTypeBayes();
        //baidu上报用时长
        createTime = System.currentTimeMillis();
        millisFinished = 0;
        Norvomex.statisticsBaidu("splashad","hot_ad_req_first");
        // Must run before the URL check below, since it sets splashImgUrl and videoUrl.
        initData();
        LogUtil.i("XBL_ADVERT", "BayesSplashAdView show--->" + "splashImgUrl:"+splashImgUrl);
        // With no image or cover URL there is nothing to show, so the ad is marked failed and stop
        // undoes the engine pause and container state.
        if(TextUtils.isEmpty(splashImgUrl)){
            isFail = true;
            stop();
            return;
        }
        // Inflated with no parent; the match_parent params are applied when it is added to the
        // container below.
        View view =  LayoutInflater.from(activity).inflate(R.layout.activity_adbayes,null);


        // The container goes to the front first, then the stay-time view is raised above it so it
        // stays visible.
        splashContainer.bringToFront();
        Norvomex.bringStayTimeViewToFront();

        splashContainer.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // White backdrop while the ad is up; stop switches it to transparent.
        splashContainer.setBackgroundResource(R.drawable.white);
        setVisibility(splashContainer,View.VISIBLE);
        ad_img = (ImageView)view.findViewById(R.id.ad_img);
        xbl_logo = view.findViewById(R.id.xbl_logo);
        xbl_logo2 = view.findViewById(R.id.xbl_logo2);
        tv_skip_button = (TextView)view.findViewById(R.id.tv_skip_button);
        textureView = (TextureVideoView)view.findViewById(R.id.textureView);
        volume_but = (ImageView)view.findViewById(R.id.volume_but);
        view_caict_entry = view.findViewById(R.id.view_caict_entry);
        view_caict_entry2 = view.findViewById(R.id.view_caict_entry2);
        tv_ad_label = view.findViewById(R.id.tv_ad_label);
        iv_guanggao_logo = (ImageView)view.findViewById(R.id.iv_guanggao_logo);
        view_caict_finger = view.findViewById(R.id.view_caict_finger);

        // Everything starts INVISIBLE, and the chosen path then reveals only its own views.
        hideAdLayout();

        // An empty videoUrl means an image ad, which carries the load timeout and countdown;
        // otherwise the video layout is shown.
        if(TextUtils.isEmpty(videoUrl)){
            jsonParansImg();
        }else{
            jsonParansVideo();
        }
        // Runs after all views are found, because the listeners are attached to them.
        initClick();

    }

    /**
     * Common teardown, reached from the empty-URL check, image failure, the timeout, the countdown
     * end, skip and click. Exceptions are caught and logged, so callers never see a failure from
     * it.
     */
    public void stop(){
        try{
            LogUtil.i("XBL_ADVERT", "BayesSplashAdView stop--->");
            AdvertConst.setTypeUnknow();
            if(countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Removes both pending timeout and breathing messages, so neither runs against views
            // that are about to be removed.
            handler.removeMessages(MSG_TIMEOUT);
            handler.removeMessages(1000);
            // Drops the cache entry so this view is not handed out again.
            splashMap.remove(activity);
            splashContainer.setBackgroundResource(R.color.transparent);
            splashContainer.removeAllViews();
            setVisibility(splashContainer,View.GONE);
            adshown = false;
            adend = false;
            if(Norvomex.instance != null){
                // Resuming in the background would restart the engine while the app is not
                // visible.
                if(ActivityLifeUtil.isOnForeground()){
                    Norvomex.instance.resumeCocos2dx();
                }
                // Raises the banner and the stay-time view back above the now-hidden splash
                // container.
                Norvomex.instance.getBannerContainer().bringToFront();
                Norvomex.bringStayTimeViewToFront();
            }
            Norvomex.setWhiteMask(false, 0, "BayesSplashAdView stop");
            __DOWN_X__ = 0;
            __DOWN_Y__ = 0;
            __UP_X__ = 0;
            __UP_Y__ = 0;
            // Base-class hook, called last after all local state is cleared.
            onDestroy();
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.i("XBL_ADVERT", "BayesSplashAdView stop Exception--->"+"msg:"+e.getMessage());
        }
    }


    /**
     * Ignores a null view and only calls setVisibility when the value actually changes.
     */
    protected void setVisibility(View view, int visibility){
        if(view == null) return;
        if(view.getVisibility() != visibility){
            view.setVisibility(visibility);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the instance, so
     * messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:  // 启动页超时处理
                    LogUtil.i("XBL_ADVERT", "BayesSplashAdView MSG_TIMEOUT--->");
                    // Removes any duplicate timeout still queued so stop is not triggered a second
                    // time.
                    if(handler.hasMessages(MSG_TIMEOUT)){
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    // Result 3 reports a timeout; a Glide load failure reports result 2 instead.
                    StatisticsUpdateManager.statEventNew("280","r", "adtype,7|type,1|result,3|pos,101","");
                    stop();
                    break;
                case 1000:  // 入口按钮呼吸动画
                    // Each message runs one 600 ms half-cycle and reposts itself: 1 to 1.05, then
                    // 1.05 to 1, so one full breath takes 1200 ms. It loops until stop removes
                    // message 1000.
                    if(isBreatheOut){
                        isBreatheOut = false;
                        view_caict_entry.setScaleX(1f);
                        view_caict_entry.setScaleY(1f);
                        view_caict_entry.animate().scaleX(1.05f).scaleY(1.05f).setDuration(600).start();
                    }else{
                        isBreatheOut = true;
                        view_caict_entry.setScaleX(1.05f);
                        view_caict_entry.setScaleY(1.05f);
                        view_caict_entry.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
                    }
                    handler.sendEmptyMessageDelayed(1000,600);

                    break;
            }

        }
    };

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onAdShow() {
        super.onAdShow();
    }

    @Override
    protected void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * INVISIBLE keeps each view's layout space while hiding it. Any exception, such as from a view
     * missing in the layout, is swallowed.
     */
    private void hideAdLayout(){
        try{
            ad_img.setVisibility(View.INVISIBLE);
            textureView.setVisibility(View.INVISIBLE);
            tv_ad_label.setVisibility(View.INVISIBLE);
            tv_skip_button.setVisibility(View.INVISIBLE);
            xbl_logo2.setVisibility(View.INVISIBLE);
            volume_but.setVisibility(View.INVISIBLE);
            xbl_logo.setVisibility(View.INVISIBLE);
            iv_guanggao_logo.setVisibility(View.INVISIBLE);
            view_caict_entry.setVisibility(View.INVISIBLE);
            view_caict_entry2.setVisibility(View.INVISIBLE);
            view_caict_finger.setVisibility(View.INVISIBLE);

        }catch(Exception e){

        }
    }

    /**
     * Video layout: shows the video surface, its second logo and the volume button, and hides the
     * image and the first logo.
     */
    private void jsonParansVideo() {
        iv_guanggao_logo.setVisibility(View.VISIBLE);
        tv_skip_button.setVisibility(View.VISIBLE);
        tv_ad_label.setVisibility(View.VISIBLE);
        xbl_logo.setVisibility(View.GONE);
        ad_img.setVisibility(View.GONE);
        xbl_logo2.setVisibility(View.VISIBLE);
        textureView.setVisibility(View.VISIBLE);
        view_caict_entry.setVisibility(View.VISIBLE);
        view_caict_finger.setVisibility(View.VISIBLE);
        volume_but.setVisibility(View.VISIBLE);

        // volume 0 shows the off icon and 1 shows the on icon.
        volume_but.setImageResource(volume == 0 ? R.drawable.gui_btn_off: R.drawable.gui_btn_on); // 根据是否有声音的状态显示不同的图标

        volume_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and then redraws the icon to match.
                if(volume == 0){
                    volume = 1;
                }else{
                    volume = 0;
                }
                volume_but.setImageResource(volume == 0 ? R.drawable.gui_btn_off : R.drawable.gui_btn_on);
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                    int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false leaves releasing the SurfaceTexture to the app rather than to
                // the TextureView.
                return false;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                                  int width, int height) {
            }
        });
    }

    /**
     * Called once the bitmap is ready; shows the image ad views and hides the video ones.
     */
    private void showImageAdLayout(){
        try{
            LogUtil.i("XBL_ADVERT", "BayesSplashAdView showImageAdLayout 1--->");
            tv_skip_button.setVisibility(View.VISIBLE);
            tv_ad_label.setVisibility(View.VISIBLE);
            xbl_logo.setVisibility(View.VISIBLE);
            ad_img.setVisibility(View.VISIBLE);
            xbl_logo2.setVisibility(View.GONE);
            textureView.setVisibility(View.GONE);
            volume_but.setVisibility(View.GONE);
            iv_guanggao_logo.setVisibility(View.VISIBLE);

            // For the specified channel only the static second entry is shown; otherwise the
            // animated entry and the finger animation are used.
            if(AdvertConst.isSpecifiedChannel()){
                view_caict_entry2.setVisibility(View.VISIBLE);
            }else{
                // Starts at 1.05 and shrinks to 1 over 600 ms; the first 1000 message is timed to
                // arrive as this shrink ends and begins the loop.
                view_caict_entry.setScaleX(1.05f);
                view_caict_entry.setScaleY(1.05f);
                view_caict_entry.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
                handler.sendEmptyMessageDelayed(1000,600);
                view_caict_entry.setVisibility(View.VISIBLE);
                view_caict_finger.setVisibility(View.VISIBLE);
                // Assumes the finger view's background is an AnimationDrawable; a different
                // background throws, and the catch below logs it.
                AnimationDrawable anim = (AnimationDrawable)view_caict_finger.getBackground();
                anim.setOneShot(false);
                anim.start();
            }

            LogUtil.i("XBL_ADVERT", "BayesSplashAdView showImageAdLayout 2--->");
        }catch(Exception e){
            LogUtil.i("XBL_ADVERT", "BayesSplashAdView showImageAdLayout Exception--->"+"msg:"+e.getMessage());
        }

    }

    /**
     * Posts the timeout before starting the load, so a slow load ends in stop after AD_TIME_OUT
     * ms.
     */
    private void jsonParansImg() {
        LogUtil.i("XBL_ADVERT", "BayesSplashAdView jsonParansImg--->");
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, AD_TIME_OUT);
        try{
            Glide.with(activity).asBitmap().load(splashImgUrl).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    LogUtil.i("XBL_ADVERT", "BayesSplashAdView jsonParansImg onException--->");
                    //判断是否超时
                    if(handler.hasMessages(MSG_TIMEOUT)){
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    isFail = true;
                    Norvomex.statisticsBaidu("screenad_bayes", "onAdLoadFail");
                    StatisticsUpdateManager.statEventNew("280","r", "adtype,7|type,1|result,2|pos,101", "");
                    stop();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    LogUtil.i("XBL_ADVERT", "onResourceReady--->");
                    //判断是否超时
                    if(handler.hasMessages(MSG_TIMEOUT)){
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    // Set here directly; returning false below also lets Glide deliver the bitmap
                    // to ad_img.
                    ad_img.setImageBitmap(resource);
                    //取消白色过度状态
                    Norvomex.cancelRemoveWhiteBgmsg();
                    showImageAdLayout();
                    exposureStatistics();
                    // 开启倒计时
                    countDownTimer = new CountDownTimer(duration * 1000 + 200, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if(tv_skip_button != null){
                                tv_skip_button.setText(String.format("跳过 %s",millisUntilFinished / 1000));
                            }
                        }
                        @Override
                        public void onFinish() {
                            LogUtil.i("XBL_ADVERT", "BayesSplashAdView CountDownTimer onFinish--->");
                            stop();
                        }
                    };
                    countDownTimer.start();//开始计时
                    // false means the listener does not consume the result, so Glide still runs
                    // its normal into(ad_img) handling.
                    return false;
                }
            }).into(ad_img);
        }catch(Exception e){
            // Synchronous errors from building the request count as a failed load and tear the ad
            // down at once.
            LogUtil.i("XBL_ADVERT", "BayesSplashAdView jsonParansImg Exception--->"+"msg:"+e.getMessage());
            e.printStackTrace();

            isFail = true;
            stop();
        }

    }

    /**
     * Static so the host can forward raw touch events without an instance. Only DOWN and UP are
     * recorded, in the receiving view's coordinates, and truncated by the int cast (123.7 becomes
     * 123); other actions are ignored.
     */
    public static void setTouchXY(MotionEvent motionEvent){
        LogUtil.i("XBL_ADVERT", "BayesSplashAdView setTouchXY--->");
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            __DOWN_X__ = (int) motionEvent.getX();
            __DOWN_Y__ = (int) motionEvent.getY();
            LogUtil.i("XBL_ADVERT", "__DOWN_X__:" + __DOWN_X__ + ",__DOWN_Y__:" + __DOWN_Y__);
        }else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            __UP_X__ = (int) motionEvent.getX();
            __UP_Y__ = (int) motionEvent.getY();
            LogUtil.i("XBL_ADVERT", "__UP_X__:" + __UP_X__ + ",__UP_Y__:" + __UP_Y__);
        }
    }


    /**
     * Handles a click: computes the size, fills the placeholders, reports the click, runs the ad's
     * action, and always ends with stop.
     */
    private void clickStatistics(){
        String temp;
        boolean isStart = false;    // 防止跳转,下载只弹出一次

        // Must run before the substitution below so __WIDTH__ and __HEIGHT__ are non-zero.
        getAdSize();
        temp = Long.toString(System.currentTimeMillis() - createTime); // 广告停留时间
        //baidu
        Norvomex.statisticsBaidu("screenad_bayes", "onAdClick");
        StatisticsUpdateManager.statEventNew("281","c", "adtype,7|type,1|pos,101", "");
        onAdClicked();
        __CLICK_TIME__ = String.valueOf(System.currentTimeMillis()); // 点击时间
        // Placeholders are replaced inside the bean's own list through set(i), so once a URL is
        // filled, a later click on the same bean finds no placeholder left in it. For example,
        // "dx=__DOWN_X__" with a down touch at x 123 becomes "dx=123". The placeholder names
        // contain no regex metacharacters, so replaceAll matches them literally.
        if(AdvertConst.bayesSplashAdBean != null && AdvertConst.bayesSplashAdBean.getClicktk() != null && AdvertConst.bayesSplashAdBean.getClicktk().size() > 0){
            for(int i=0; i<AdvertConst.bayesSplashAdBean.getClicktk().size(); i++){
                String item = AdvertConst.bayesSplashAdBean.getClicktk().get(i);
                item = item.replaceAll("__DOWN_X__", String.valueOf(__DOWN_X__));
                item = item.replaceAll("__DOWN_Y__", String.valueOf(__DOWN_Y__));
                item = item.replaceAll("__UP_X__", String.valueOf(__UP_X__));
                item = item.replaceAll("__UP_Y__", String.valueOf(__UP_Y__));
                item = item.replaceAll("__WIDTH__", String.valueOf(__WIDTH__));
                item = item.replaceAll("__HEIGHT__", String.valueOf(__HEIGHT__));
                item = item.replaceAll("__CLICK_TIME__", __CLICK_TIME__);
                AdvertConst.bayesSplashAdBean.getClicktk().set(i, item);
            }
        }
        // Same substitution for the deep-link tracking URLs, which are reported only if the deep
        // link opens.
        if(AdvertConst.bayesSplashAdBean != null && AdvertConst.bayesSplashAdBean.getDeeplinktk() != null && AdvertConst.bayesSplashAdBean.getDeeplinktk().size() > 0){
            for(int i=0; i<AdvertConst.bayesSplashAdBean.getDeeplinktk().size(); i++){
                String item = AdvertConst.bayesSplashAdBean.getDeeplinktk().get(i);
                item = item.replaceAll("__DOWN_X__", String.valueOf(__DOWN_X__));
                item = item.replaceAll("__DOWN_Y__", String.valueOf(__DOWN_Y__));
                item = item.replaceAll("__UP_X__", String.valueOf(__UP_X__));
                item = item.replaceAll("__UP_Y__", String.valueOf(__UP_Y__));
                item = item.replaceAll("__WIDTH__", String.valueOf(__WIDTH__));
                item = item.replaceAll("__HEIGHT__", String.valueOf(__HEIGHT__));
                item = item.replaceAll("__CLICK_TIME__", __CLICK_TIME__);
                AdvertConst.bayesSplashAdBean.getDeeplinktk().set(i, item);
            }
        }

        // Web action: report the clicks, then try the deep link. Its tracking is reported only
        // when jumpApp returns true; otherwise a non-empty link opens in the web Activity. isStart
        // ensures at most one of the two opens per click.
        if(action == 1){ //  网页
            NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getClicktk(), activity);
            if (!isStart) {
                if (!TextUtils.isEmpty(deeplink)) {
                    if (DeepLinkUtils.jumpApp(activity, deeplink, DeepLinkUtils.FROM_APP)) {
                        isStart = true;
                        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getDeeplinktk(), activity);
                    }
                }
                if (!isStart && !TextUtils.isEmpty(link)) {
                    isStart = true;
                    Intent intent = new Intent();
                    intent.setClass(activity, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", link);
                    intent.putExtra("isFromErjiPopwin", true);
                    intent.putExtra("isNewAd", true);
                    activity.startActivity(intent);
                }
            }
        }
        else if(action == 2){	// 下载
            NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getClicktk(), activity);
            if(!TextUtils.isEmpty(link)){
                String apkName = "";
                apkName = AdvertConst.bayesSplashAdBean.getApp_name();
                String notificationTitle = "";
                if(!TextUtils.isEmpty(apkName)){
                    notificationTitle = "正在下载" + apkName;
                }
                DownloadApkUtil.downloadAPK(link, notificationTitle, new DownloadApkService.DownloadCallback(){

                    @Override
                    public void onComplete(File apkFile) {
                        // Download-complete and install URLs are reported together when the file
                        // arrives, and the package name is stored on the bean. Norvomex.instance
                        // is used here because this view has already been stopped by then.
                        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getDownloadedtk(), Norvomex.instance);
                        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getInstalltk(), Norvomex.instance);
                        AdvertConst.bayesSplashAdBean.setApkPackagename(DownloadApkUtil.getApkPackageName(activity, apkFile.getAbsolutePath()));
                        Norvomex.statisticsBaidu("screenad_bayes", "onAdStartInstall");
                        StatisticsUpdateManager.statEventNew("283", "i", "adtype,7|type,1|pos,101", "");
                        LogUtil.i("XBL_ADVERT", "BayesSplashAdView onComplete--->"+"file packagename:"+AdvertConst.bayesSplashAdBean.getApkPackagename());
                    }

                    @Override
                    public void onStart() {
                        // Download tracking fires when the download starts, not when the user
                        // clicks.
                        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getDownloadtk(), Norvomex.instance);
                        Norvomex.statisticsBaidu("screenad_bayes", "onAdStartDown");
                        StatisticsUpdateManager.statEventNew("283", "d", "adtype,7|type,1|pos,101", "");
                    }

                    @Override
                    public void onFailToast(String toast) {
                        LogUtil.i("XBL_ADVERT", "BayesSplashAdView onFailToast--->"+"msg:"+toast);
                        Norvomex.statisticsBaidu("screenad_bayes", "onAdDownFail");
                        StatisticsUpdateManager.statEventNew("283", "r", "adtype,7|type,1|pos,101", "");
                    }

                    @Override
                    public void onFailNeedOpenBrowser(String url) {
                    }

                    @Override
                    public void onProgress(int progress) {}
                });
            }
        }

        // Every click closes the ad after dispatch, whatever the action.
        stop();
    }

    /**
     * Runs once per successful image load. The analytics events are always sent, but with no
     * impression URLs the method returns early, before getAdSize and onAdShow.
     */
    private void exposureStatistics() {
        String temp;
        temp = Long.toString(System.currentTimeMillis() - createTime); // 广告停留时间
        Norvomex.statisticsBaidu("screenad_bayes", "onAdShow");
        StatisticsUpdateManager.statEventNew("281","e", "adtype,7|type,1|pos,101", "");
        if(AdvertConst.bayesSplashAdBean == null || AdvertConst.bayesSplashAdBean.getImptk() == null || AdvertConst.bayesSplashAdBean.getImptk().size() == 0){
            return;
        }
        // 曝光（展示）类型上报
        // 应用数据动态化替换 ： __RESPONSE_TIME__ = 广告请求时间，__READY_TIME__ = 广告就绪时间（即广告数据加载完成，可以开始展示的时间戳），__SHOW_TIME__ = 广告展示时间
        __READY_TIME__ = __SHOW_TIME__ = String.valueOf(System.currentTimeMillis()); // 曝光时间
        for(int i = 0; i < AdvertConst.bayesSplashAdBean.getImptk().size(); i++){
            String item = AdvertConst.bayesSplashAdBean.getImptk().get(i);
            item = item.replaceAll("__RESPONSE_TIME__", __RESPONSE_TIME__);
            item = item.replaceAll("__READY_TIME__", __READY_TIME__);
            item = item.replaceAll("__SHOW_TIME__", __SHOW_TIME__);
            AdvertConst.bayesSplashAdBean.getImptk().set(i, item);
        }
        // Reports the filled impression URLs; the lists are changed in place, as with the click
        // URLs.
        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getImptk(), activity);
        getAdSize();
        onAdShow();
    }

    /**
     * Uses the measured image size first. If the width is still 0 (not yet measured, or the image
     * is GONE), it falls back to the screen: width is the short side, and height is the long side
     * minus the short side * 122 / 360. For 1080 x 2340 this gives width 1080 and height 2340 -
     * 366 = 1974.
     */
    private void getAdSize(){

        if(__WIDTH__ == 0){
            __WIDTH__ = ad_img.getMeasuredWidth();	// 图片广告获取
            __HEIGHT__ = ad_img.getMeasuredHeight();
        }
        if(__WIDTH__ == 0){
            __WIDTH__ = Utils.getSmallerScreenVisualSize();	//  __WIDTH__ 等于屏幕短边
            // __HEIGHT__ 等于屏幕长边减去按 360：122 比例算出的底部区域高度
            __HEIGHT__ = (int)(Utils.getBiggerScreenVisualSize() - Utils.getSmallerScreenVisualSize() * 122.0f / 360.0f);
        }


    }
    /**
     * Builds {"h": header, "b": {"throwId": id}}. The header carries device and user identifiers
     * when the token has expired, and the auth token otherwise. DEBUG picks the test host prefix
     * for the URL.
     */
    private void cpmRequest(int throwId){
        JSONObject json =  new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("ver", AppConst.getApiVersion());
            if(Utils.isTokenExpired()){
                header.put("udid", Utils.getAndroidId(Norvomex.instance));
                header.put("deviceid", Utils.getDeviceId(Norvomex.instance));
                header.put("device", Settings.device);
                header.put("uid", Utils.getUserId(Norvomex.instance)+"");
            }else{
                header.put("authToken", Settings.authToken);
            }
            json.put("h", header);

            JSONObject body = new JSONObject();
            body.put("throwId", throwId);
            json.put("b", body);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = (LogUtil.DEBUG?"http://test":"https://") + "api.appvendor.example/openscreen/updateadpcm";
        new HttpRawConnect(url, json.toString(), null);
    }

    /**
     * The skip button always closes the ad. With canClickFullScreen true, clicks on the image or
     * video surface open the ad; otherwise only the entry button does.
     */
    private void initClick() {
        tv_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳过
                isSkip = true;

                // 跳过表示用户手动点击
                //baidu
                Norvomex.statisticsBaidu("screenad_bayes", "onAdSkip");
                // Event 282 marks a skip; clicks use 281 with type c, and exposures use 281 with
                // type e.
                StatisticsUpdateManager.statEventNew("282","c", "adtype,7|type,1|pos,101", "");
                stop();
            }
        });

        // The empty listener makes the entry button clickable, and it is replaced with the real
        // click handler further down.
        if(!AdvertConst.canClickFullScreen){
            view_caict_entry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        // An empty listener makes the logo consume its own clicks, so they do not reach the ad
        // views behind it.
        xbl_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if(AdvertConst.canClickFullScreen){
            ad_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickStatistics();
                }
            });
            textureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickStatistics();
                }
            });
        }else{
            view_caict_entry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickStatistics();
                }
            });
        }
    }



}
