/*
 * Shows one splash advertisement, taking its image or video URL, click action, links and tracking
 * URL lists from the shared AdvertConst.bayesSplashAdBean. The page closes itself on skip, click,
 * load failure, the end of the countdown or a deadline. onCreate reads intent extras and the bean
 * through initData, arms a MSG_TIMEOUT message for the remaining request budget, then loads the
 * creative and wires the click targets. When the image arrives, the deadline is cancelled,
 * impression URLs are filled in and reported, and a countdown drives the skip button. onDestroy
 * hands any time left to a fallback ad request, but only when the load failed.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.DownloadApkService;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.HttpRawConnect;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.DownloadApkUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkRequestUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.TextureVideoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every call to finish() here goes through the override below, and onDestroy decides from isFail
 * and allowHotAd whether a fallback ad is requested.
 */
public class AdBayesActivity extends BaseSplashAdActivity {

    /**
     * The deadline message. The breathing animation uses what = 1000, so the two message kinds
     * must keep distinct values for the handler switch to tell them apart.
     */
    private static final int MSG_TIMEOUT = 1;
    @BindView(R.id.ad_img)
    ImageView ad_img;
    @BindView(R.id.textureView)
    TextureVideoView textureView;
    @BindView(R.id.iv_guanggao_logo)
    ImageView iv_guanggao_logo;
    @BindView(R.id.tv_ad_label)
    View tv_ad_label;
    @BindView(R.id.tv_skip_button)
    TextView tv_skip_button;
    @BindView(R.id.xbl_logo2)
    View xbl_logo2;
    @BindView(R.id.volume_but)
    ImageView volume_but;
    @BindView(R.id.xbl_logo)
    View xbl_logo;
    @BindView(R.id.view_caict_entry)//蛙蛙
            View view_caict_entry;
    @BindView(R.id.view_caict_entry2)
    View view_caict_entry2;
    @BindView(R.id.view_caict_finger)//手指
            View view_caict_finger;
    /**
     * In the code here this is only read to choose the volume button image, 0 giving gui_btn_off
     * and 1 giving gui_btn_on.
     */
    private int volume = 0;//0：静音，1：非静音
    private boolean isSkip = false;
    /**
     * Set when there is no creative URL, when the image load fails or when building the request
     * throws. onDestroy reads it to decide whether to launch the fallback ad.
     */
    private boolean isFail = false;
    private CountDownTimer countDownTimer = null;
    //统计项
    private Map<String, String> paramsMap = new HashMap<>();
    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_BAYES;
    /**
     * Taken at the start of onCreate. onDestroy subtracts the elapsed time from remainMilliSeconds
     * to find the budget left for the fallback ad.
     */
    private long createTime = 0;//当前页面创建时间
    /**
     * The request budget in milliseconds, defaulting to 3000. It is used both as the deadline
     * delay and as the base of the fallback budget.
     */
    private int remainMilliSeconds = 0;
    private String splashImgUrl = "";
    private String videoUrl = "";
    /**
     * The __X__ fields hold the values that replace placeholders of the same text inside the
     * tracking URLs before those URLs are reported.
     */
    private String __CLICK_TIME__;
    private String __RESPONSE_TIME__;
    private String __SHOW_TIME__;
    private String __READY_TIME__;
    private int __WIDTH__, __HEIGHT__;
    private int __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__;
    /**
     * Countdown length in seconds, kept at 5 unless a video creative supplies its own duration.
     */
    private int duration = 5;
    private int action = 0;//广告点击行为（1：应用内打开落地页，2：应用内直接下载，3：应用外打开，4：应用外下载）
    private String link;
    private String deeplink;
    /**
     * The back* values are forwarded unchanged to AdvertConst.toBackSplashAd when a fallback ad is
     * requested.
     */
    private int mainAdType = -1, backAdType = -1;
    private String mainAppID = "", backAppID = "", mainPosID = "", backPosID = "";

    /**
     * Picks the creative by creative_type. Type 1 takes the first image, or "" for a null or empty
     * list. Type 2 takes vurl and, when that is non-empty, uses video_image as splashImgUrl and
     * takes the bean's duration. Any other type, or a null bean, leaves splashImgUrl empty, and
     * onCreate then closes the page.
     */
    private void initData() {
        AdvertConst.setTypeBayes();//命中Bayes广告
        Intent intent = getIntent();
        allowHotAd = intent.getBooleanExtra("allowHotAd", false);
        mainAdType = intent.getIntExtra("mainAdtype", -1);
        mainAppID = intent.getStringExtra("mainAppid");
        mainPosID = intent.getStringExtra("mainCodeid");
        backAdType = intent.getIntExtra("backAdtype", -1);
        backAppID = intent.getStringExtra("backAppid");
        backPosID = intent.getStringExtra("backCodeid");
        remainMilliSeconds = intent.getIntExtra("remainMilliSeconds", 3000);
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity onCreate--->remainMilliSeconds(当前广告可用请求时间，单位毫秒):" + remainMilliSeconds);
        if (AdvertConst.bayesSplashAdBean != null) {
            List<String> imgList = AdvertConst.bayesSplashAdBean.getImage();
            if (AdvertConst.bayesSplashAdBean.getCreative_type() == 1) {
                splashImgUrl = imgList != null && imgList.size() > 0 ? imgList.get(0) : "";
            } else if (AdvertConst.bayesSplashAdBean.getCreative_type() == 2) {
                videoUrl = AdvertConst.bayesSplashAdBean.getVurl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    splashImgUrl = AdvertConst.bayesSplashAdBean.getVideo_image();
                    duration = AdvertConst.bayesSplashAdBean.getDuration();
                }
            }
            // Captured as a string now so exposureStatistics can put it into __RESPONSE_TIME__.
            __RESPONSE_TIME__ = String.valueOf(AdvertConst.bayesSplashAdBean.getReponseTimeStamp());
            action = AdvertConst.bayesSplashAdBean.getAction();
            link = AdvertConst.bayesSplashAdBean.getLink();
            deeplink = AdvertConst.bayesSplashAdBean.getDeeplink();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the layout and image load so the fallback budget accounts for all time
        // spent on this page.
        createTime = System.currentTimeMillis();
        setContentView(R.layout.activity_adbayes);
        initData();
        LogUtil.i("XBL_ADVERT", "AdBayesActivity onCreate--->splashImgUrl:" + splashImgUrl);
        // An empty URL covers a null bean, an empty image list, an unknown creative type and an
        // empty video URL. Views are never bound on this path, and onDestroy touches none of them.
        if (TextUtils.isEmpty(splashImgUrl)) {//素材地址为空，关闭广告
            isFail = true;
            finish();
        } else {
            ButterKnife.bind(this);
            // Everything starts hidden, with INVISIBLE keeping layout space, until the image or
            // video layout decides what to show.
            hideAdLayout();
            tv_skip_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSkip = true;
                    //百度统计-广告被跳过
                    Norvomex.statisticsBaidu("screenad_bayes", "onAdSkip");
                    // The statistics event strings follow one pattern throughout: an event code, a
                    // kind letter, then "adtype,7|type,1|pos,100", with result 2 for load failure
                    // and 3 for timeout.
                    StatisticsUpdateManager.statEventNew("282", "c", "adtype," + 7 + "|type," + 1 + "|pos," + 100, "");
                    finish();
                }
            });
            // A zero or negative budget means the time ran out before the page opened. Timeout is
            // reported and the page finishes with isFail still false, so onDestroy clears the
            // status rather than requesting a fallback.
            if (remainMilliSeconds > 0) {
                //每一个广告单独设置各自的定时时间
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, remainMilliSeconds);//当可用时间到了后，该页自动关闭
                // videoUrl is non-empty only for a type 2 creative with a vurl.
                if (TextUtils.isEmpty(videoUrl)) {//展示图片
                    jsonParansImg();
                } else {//展示视频
                    jsonParansVideo();
                }
                initClick();
            } else {
                //百度统计-广告请求超时
                Norvomex.statisticsBaidu("screenad_bayes", "timeout");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 7 + "|type," + 1 + "|result," + 3 + "|pos," + 100, "");
                finish();
            }
        }
    }

    /**
     * Exceptions are swallowed, so a missing bound view does not stop the page.
     */
    private void hideAdLayout() {
        try {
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
        } catch (Exception e) {
        }
    }

    /**
     * 展示视频
     */
    private void jsonParansVideo() {
        // Switches to the video layout, with ad_img GONE and the texture view, labels and volume
        // button shown. The volume state only swaps the button image here.
        iv_guanggao_logo.setVisibility(View.VISIBLE);
        tv_skip_button.setVisibility(View.VISIBLE);
        tv_ad_label.setVisibility(View.VISIBLE);
        xbl_logo.setVisibility(View.GONE);
        ad_img.setVisibility(View.GONE);//隐藏广告图片的容器
        xbl_logo2.setVisibility(View.VISIBLE);
        textureView.setVisibility(View.VISIBLE);//显示视频的容器
        view_caict_entry.setVisibility(View.VISIBLE);
        volume_but.setVisibility(View.VISIBLE);
        volume_but.setImageResource(volume == 0 ? R.drawable.gui_btn_off : R.drawable.gui_btn_on);
        volume_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and redraws the icon to match.
                if (volume == 0) {
                    volume = 1;
                } else {
                    volume = 0;
                }
                volume_but.setImageResource(volume == 0 ? R.drawable.gui_btn_off : R.drawable.gui_btn_on);
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * 展示图片
     */
    private void showImageAdLayout() {
        // Image layout: hides the video container and volume button. The catch also absorbs a
        // ClassCastException if the finger view's background is not an AnimationDrawable.
        try {
            tv_skip_button.setVisibility(View.VISIBLE);
            tv_ad_label.setVisibility(View.VISIBLE);
            xbl_logo.setVisibility(View.VISIBLE);
            ad_img.setVisibility(View.VISIBLE);//显示广告图片的容器
            xbl_logo2.setVisibility(View.GONE);
            textureView.setVisibility(View.GONE);//隐藏视频的容器
            volume_but.setVisibility(View.GONE);
            iv_guanggao_logo.setVisibility(View.VISIBLE);

            // The specified channel only shows view_caict_entry2. Other channels get the pulsing
            // entry and the looping finger animation.
            if (AdvertConst.isSpecifiedChannel()) {//指定渠道不需要蛙蛙/手势
                view_caict_entry2.setVisibility(View.VISIBLE);
            } else {
                // Starts at 1.05 scale and shrinks to 1.0 over 600 ms. The delayed 1000 message
                // then continues the pulse in the other direction, because isBreatheOut starts
                // true and the first handler pass grows the view.
                view_caict_entry.setScaleX(1.05f);
                view_caict_entry.setScaleY(1.05f);
                view_caict_entry.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600).start();
                handler.sendEmptyMessageDelayed(1000, 600);
                view_caict_entry.setVisibility(View.VISIBLE);
                view_caict_finger.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) view_caict_finger.getBackground();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the image as a Bitmap through Glide. Both listener methods return false, so Glide
     * still delivers the result or the failure to the ad_img target as usual.
     */
    private void jsonParansImg() {
        try {
            LogUtil.i("XBL_ADVERT", "AdBayesActivity jsonParansImg--->");
            Glide.with(this).asBitmap().load(splashImgUrl).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Cancelling the deadline first keeps a late timeout from reporting a second
                    // result for the same ad.
                    if (handler.hasMessages(MSG_TIMEOUT)) {//移除广告超时
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    // Set before finish() so onDestroy sees the failure and passes the remaining
                    // budget to the fallback ad.
                    isFail = true;
                    //百度统计-广告请求失败
                    Norvomex.statisticsBaidu("screenad_bayes", "onAdLoadFail");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 7 + "|type," + 1 + "|result," + 2 + "|pos," + 100, "");
                    finish();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    LogUtil.i("XBL_ADVERT", "onResourceReady--->");
                    if (handler.hasMessages(MSG_TIMEOUT)) {//移除广告超时
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    // The bitmap is set right away so the view is filled before the layout and
                    // exposure steps that follow.
                    ad_img.setImageBitmap(resource);
                    showImageAdLayout();
                    exposureStatistics();
                    // The extra 200 ms keeps each tick just above a whole second. For example,
                    // with duration 5 the ticks arrive near 5200, 4200, 3200 ms and so on, and l /
                    // 1000 shows 5, 4, 3, 2, 1 even when a tick is delivered a little late.
                    countDownTimer = new CountDownTimer(duration * 1000 + 200, 1000) {
                        @Override
                        public void onTick(long l) {
                            // Guarded because a tick can arrive after the bound views are no
                            // longer usable.
                            if (tv_skip_button != null) {
                                tv_skip_button.setText(String.format("跳过 %s", l / 1000));
                            }
                        }

                        @Override
                        public void onFinish() {
                            try {
                                endUrlArray();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    countDownTimer.start();
                    return false;
                }
            }).into(ad_img);
        } catch (Exception e) {
            e.printStackTrace();
            isFail = true;
            finish();
        }
    }

    /**
     * Records the window coordinates of every press and release before any view handles them,
     * truncated to int. clickStatistics therefore sees the positions of the tap that triggered it.
     * The event is always passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            __DOWN_X__ = (int) ev.getX();
            __DOWN_Y__ = (int) ev.getY();
            LogUtil.i("XBL_ADVERT", "__DOWN_X__:" + __DOWN_X__ + ",__DOWN_Y__:" + __DOWN_Y__);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            __UP_X__ = (int) ev.getX();
            __UP_Y__ = (int) ev.getY();
            LogUtil.i("XBL_ADVERT", "__UP_X__:" + __UP_X__ + ",__UP_Y__:" + __UP_Y__);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击统计
     */
    private void clickStatistics() {
        // Flags the click, makes sure the ad size is known, then fills the placeholders in the
        // click and deeplink tracking lists before acting on the action code.
        AdvertConst.isClickSplashAd = true;//标示此次点击了
        getAdSize();//获取广告宽高
        //百度统计-广告被点击
        Norvomex.statisticsBaidu("screenad_bayes", "onAdClick");
        StatisticsUpdateManager.statEventNew("281", "c", "adtype," + 7 + "|type," + 1 + "|pos," + 100, "");
        boolean isJumpSuccess = false;
        __CLICK_TIME__ = String.valueOf(System.currentTimeMillis());
        // The lists are rewritten in place on the shared bean, so after this pass they hold
        // concrete URLs and a later pass finds no placeholders left.
        if (AdvertConst.bayesSplashAdBean != null && AdvertConst.bayesSplashAdBean.getClicktk() != null && AdvertConst.bayesSplashAdBean.getClicktk().size() > 0) {
            for (int i = 0; i < AdvertConst.bayesSplashAdBean.getClicktk().size(); i++) {
                //{__DOWN_X__}&{__DOWN_Y__}&{__UP_X__}&{__UP_Y__}&{__WIDTH__}&{__HEIGHT__}&{__CLICK_TIME__}
                String url = AdvertConst.bayesSplashAdBean.getClicktk().get(i).replaceAll("__DOWN_X__", String.valueOf(__DOWN_X__)).replaceAll("__DOWN_Y__", String.valueOf(__DOWN_Y__)).replaceAll("__UP_X__", String.valueOf(__UP_X__)).replaceAll("__UP_Y__", String.valueOf(__UP_Y__)).replaceAll("__WIDTH__", String.valueOf(__WIDTH__)).replaceAll("__HEIGHT__", String.valueOf(__HEIGHT__)).replaceAll("__CLICK_TIME__", __CLICK_TIME__);
                // For example, a URL containing x=__DOWN_X__ after a press at x 120 is stored as
                // x=120. Every placeholder is replaced in the same chained pass.
                AdvertConst.bayesSplashAdBean.getClicktk().set(i, url);
            }
        }
        if (AdvertConst.bayesSplashAdBean != null && AdvertConst.bayesSplashAdBean.getDeeplinktk() != null && AdvertConst.bayesSplashAdBean.getDeeplinktk().size() > 0) {
            for (int i = 0; i < AdvertConst.bayesSplashAdBean.getDeeplinktk().size(); i++) {
                //{__DOWN_X__}&{__DOWN_Y__}&{__UP_X__}&{__UP_Y__}&{__WIDTH__}&{__HEIGHT__}&{__CLICK_TIME__}
                String url = AdvertConst.bayesSplashAdBean.getDeeplinktk().get(i).replaceAll("__DOWN_X__", String.valueOf(__DOWN_X__)).replaceAll("__DOWN_Y__", String.valueOf(__DOWN_Y__)).replaceAll("__UP_X__", String.valueOf(__UP_X__)).replaceAll("__UP_Y__", String.valueOf(__UP_Y__)).replaceAll("__WIDTH__", String.valueOf(__WIDTH__)).replaceAll("__HEIGHT__", String.valueOf(__HEIGHT__)).replaceAll("__CLICK_TIME__", __CLICK_TIME__);
                AdvertConst.bayesSplashAdBean.getDeeplinktk().set(i, url);
            }
        }
        // Action 1 reports the click URLs, then tries the deeplink first. Only when no deeplink
        // jump succeeds does it open link in the in-app web page.
        if (action == 1) {//应用内打开落地页
            NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getClicktk(), this);
            // The deeplink tracking URLs are reported only when jumpApp returns true.
            if (!TextUtils.isEmpty(deeplink) && DeepLinkUtils.jumpApp(this, deeplink, DeepLinkUtils.FROM_APP)) {
                NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getDeeplinktk(), this);
                isJumpSuccess = true;
            }
            if (!isJumpSuccess && !TextUtils.isEmpty(link)) {
                Intent intent = new Intent();
                intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
                intent.putExtra("startUrl", link);//落地页地址
                intent.putExtra("isFromErjiPopwin", true);
                intent.putExtra("isNewAd", true);//标示为新广告打开的新页
                startActivity(intent);
            }
        } else if (action == 2) {//应用内直接下载
            NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getClicktk(), this);
            // Action 2 downloads only when link is non-empty. The notice text is empty if the bean
            // has no app name.
            if (!TextUtils.isEmpty(link)) {
                String appName = AdvertConst.bayesSplashAdBean.getApp_name();
                String msg = !TextUtils.isEmpty(appName) ? "正在下载" + appName : "";
                // The callbacks report download start, download completion and install through the
                // bean's tracking lists. They use the application instance as context because this
                // page finishes right after the download starts.
                DownloadApkUtil.downloadAPK(link, msg, new DownloadApkService.DownloadCallback() {
                    @Override
                    public void onComplete(File file) {
                        //下载完成回调,并安装
                        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getDownloadedtk(), Norvomex.instance);
                        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getInstalltk(), Norvomex.instance);
                        // The package name is read from the downloaded APK and stored on the bean
                        // before the installer is launched.
                        String apkPkg = DownloadApkUtil.getApkPackageName(AdBayesActivity.this, file.getAbsolutePath());
                        AdvertConst.bayesSplashAdBean.setApkPackagename(apkPkg);
                        //百度统计-开始安装
                        Norvomex.statisticsBaidu("screenad_bayes", "onAdStartInstall");
                        StatisticsUpdateManager.statEventNew("283", "i", "adtype," + 7 + "|type," + 1 + "|pos," + 100, "");
                        Utils.startInstallApk(file);
                        LogUtil.i("XBL_ADVERT", "AdBayesActivity onComplete--->file packagename:" + AdvertConst.bayesSplashAdBean.getApkPackagename());
                    }

                    @Override
                    public void onFailToast(String msg) {
                        LogUtil.i("XBL_ADVERT", "AdBayesActivity onFailToast--->msg:" + msg);
                        //百度统计-下载失败
                        Norvomex.statisticsBaidu("screenad_bayes", "onAdDownFail");
                        StatisticsUpdateManager.statEventNew("283", "r", "adtype," + 7 + "|type," + 1 + "|pos," + 100, "");
                    }

                    @Override
                    public void onFailNeedOpenBrowser(String link) {

                    }
                    @Override
                    public void onStart() {
                        NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getDownloadtk(), Norvomex.instance);
                        //百度统计-点击下载
                        Norvomex.statisticsBaidu("screenad_bayes", "onAdStartDown");
                        StatisticsUpdateManager.statEventNew("283", "d", "adtype," + 7 + "|type," + 1 + "|pos," + 100, "");
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        } else if (action == 3) {//应用外打开
            // Action 3 only reports the click URLs. Any other action value reports nothing but
            // still finishes.
            NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getClicktk(), this);
        }
        // Every click ends the page, whatever the action. Any pending deadline is cleared later in
        // onDestroy.
        finish();
    }

    /**
     * 展示图片/视频后，上报必要地址
     */
    private void exposureStatistics() {
        // Marks the cold splash ad as shown and reports the impression. The tracking work below
        // runs only when the bean has a non-empty impression list.
        AdvertConst.isShowColdSplashAd = true;//标示为已展示冷启动开屏广告
        //百度统计-广告显示成功
        Norvomex.statisticsBaidu("screenad_bayes", "onAdShow");
        StatisticsUpdateManager.statEventNew("281", "e", "adtype," + 7 + "|type," + 1 + "|pos," + 100, "");
        Norvomex.sendShowMainSceneMsg();
        if (AdvertConst.bayesSplashAdBean != null && AdvertConst.bayesSplashAdBean.getImptk() != null && AdvertConst.bayesSplashAdBean.getImptk().size() != 0) {
            // Ready and show time get the same timestamp, since the image is shown in the same
            // callback that has it ready.
            __READY_TIME__ = __SHOW_TIME__ = String.valueOf(System.currentTimeMillis());
            for (int i = 0; i < AdvertConst.bayesSplashAdBean.getImptk().size(); i++) {
                String url = AdvertConst.bayesSplashAdBean.getImptk().get(i).replaceAll("__RESPONSE_TIME__", __RESPONSE_TIME__).replaceAll("__READY_TIME__", __READY_TIME__).replaceAll("__SHOW_TIME__", __SHOW_TIME__);
                AdvertConst.bayesSplashAdBean.getImptk().set(i, url);
            }
            // Reporting happens after every URL in the list has been rewritten in place.
            NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getImptk(), this);
            getAdSize();
        }
    }

    /**
     * Uses the measured size of ad_img when it has one. Otherwise it falls back to the screen: the
     * width is the smaller screen side, and the height is the larger side minus a logo band of
     * width × 122 / 360. For example, 1080 × 1920 gives a band of 366 and a height of 1554. A
     * non-zero width is kept, so the size is fixed at the first call.
     */
    private void getAdSize() {
        if (__WIDTH__ == 0) {
            __WIDTH__ = ad_img.getMeasuredWidth();
            __HEIGHT__ = ad_img.getMeasuredHeight();
        }
        if (__WIDTH__ == 0) {
            __WIDTH__ = Utils.getSmallerScreenVisualSize();
            int totalHeight = Utils.getBiggerScreenVisualSize();//减去结构高度
            float logoHeight = Utils.getSmallerScreenVisualSize() * 122.0f / 360.0f;//logo高度
            __HEIGHT__ = (int) (totalHeight - logoHeight);
        }
    }

    /**
     * 信息数据上报
     */
    private void cpmRequest(int throwId) {
        // Builds {"h":{udid, deviceid, uid, ver, device:1}, "b":{throwId}} and passes it to
        // HttpRawConnect. If building the JSON throws, it returns without sending anything.
        JSONObject mainObject = new JSONObject();
        try {
            JSONObject hObject = new JSONObject();
            hObject.put("udid", Utils.getAndroidId(Norvomex.instance));
            hObject.put("deviceid", Utils.getDeviceId(Norvomex.instance));
            hObject.put("uid", Utils.getUserId(Norvomex.instance));
            hObject.put("ver", AppConst.getApiVersion());
            hObject.put("device", 1);
            mainObject.put("h", hObject);

            JSONObject bObject = new JSONObject();
            bObject.put("throwId", throwId);
            mainObject.put("b", bObject);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The debug flag switches the URL prefix between the test host and the https host.
        String url = LogUtil.DEBUG ? "http://test" : "https://";
        url = url + "api.example/openscreen/updateadpcm";
        new HttpRawConnect(url, mainObject.toString(), null);
    }

    private void initClick() {
        //阻止点击事件透传给父节点
        xbl_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // With canClickFullScreen set, the whole image or video counts as the click target.
        // Otherwise only the two entry views react.
        if (AdvertConst.canClickFullScreen) {
            ad_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdBayesActivity.this.clickStatistics();
                }
            });

            textureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdBayesActivity.this.clickStatistics();
                }
            });
        } else {
            view_caict_entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdBayesActivity.this.clickStatistics();
                }
            });

            view_caict_entry2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdBayesActivity.this.clickStatistics();
                }
            });
        }
    }

    /**
     * Created as a field initializer, so it runs on the thread that builds the activity. Both
     * message kinds are removed together in onDestroy.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The deadline reports a timeout and finishes without setting isFail, so onDestroy
                // clears the status instead of requesting a fallback ad.
                case MSG_TIMEOUT:
                    LogUtil.i("XBL_ADVERT", "AdBayesActivity MSG_TIMEOUT--->");
                    if (handler.hasMessages(MSG_TIMEOUT)) {
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    //百度统计-广告请求超时
                    Norvomex.statisticsBaidu("screenad_bayes", "timeout");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype," + 7 + "|type," + 1 + "|result," + 3 + "|pos," + 100, "");
                    finish();
                    break;
                // Each pass flips direction, animates for 600 ms and reposts itself, so the pulse
                // runs until onDestroy clears the handler.
                case 1000:
                    if (isBreatheOut) {//自动加大
                        isBreatheOut = false;
                        view_caict_entry.setScaleX(1f);
                        view_caict_entry.setScaleY(1f);
                        view_caict_entry.animate().scaleX(1.05f).scaleY(1.05f).setDuration(600).start();
                    } else {//自动缩小
                        isBreatheOut = true;
                        view_caict_entry.setScaleX(1.05f);
                        view_caict_entry.setScaleY(1.05f);
                        view_caict_entry.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600).start();
                    }
                    handler.sendEmptyMessageDelayed(1000, 600);
                    break;
            }
        }
    };
    /**
     * True means the next pass grows the entry view, which matches the shrink already started by
     * showImageAdLayout.
     */
    private boolean isBreatheOut = true;//是否是向外擴散

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the page is not left by back while the ad runs.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {//屏蔽退出按钮，保证此页正常存活直到请求超时
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Routes every finish request, including those from timers and callbacks, to the base
        // class exit without a transition animation.
        super.finishWithoutAnim();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown and removes every handler message so no timer, deadline or pulse
        // runs after destruction.
        super.onDestroy();
        AdvertConst.setTypeUnknow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // On failure, and only when a hot-start ad is not allowed, the remaining budget goes to
        // the fallback ad. For example, a budget of 3000 with 1200 ms elapsed leaves 1800. A
        // result of zero or less clears the status instead. A failure with allowHotAd set does
        // neither.
        if (isFail) {
            if (!allowHotAd) {
                //发起一次备选广告请求
                int remainMillis = remainMilliSeconds - (int) (System.currentTimeMillis() - createTime);
                LogUtil.i("XBL_ADVERT", "AdBayesActivity onDestroy--->remainMillis(留给备选广告的请求时间，单位毫秒):" + remainMillis);
                if (remainMillis > 0) {
                    AdvertConst.toBackSplashAd(backAdType, backAppID, backPosID, 0, "", "", allowHotAd, 1, remainMillis);
                } else {
                    AdvertConst.clearSplashAdStatusMsg("AdBayesActivity onDestroy1");
                }
            }
        } else {
            AdvertConst.clearSplashAdStatusMsg("AdBayesActivity onDestroy2");
        }
        // Runs on every destroy, whatever the outcome, to turn the white mask off over 300.
        Norvomex.setWhiteMask(false, 300, "AdBayesActivity onDestroy");
    }

    private void endUrlArray() {
    }
}
