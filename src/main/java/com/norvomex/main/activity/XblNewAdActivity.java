/*
 * Shows one full-screen splash advert described by the shared AdvertConst.newAdBean, either as an
 * image loaded with Glide or as a video file already cached on storage, and closes itself on
 * timeout, skip, countdown end, click or failure. onCreate checks the bean, builds a map of mostly
 * hashed device values, arms a timeout message and branches on the resource type. On the image
 * path the timeout is cancelled once the bitmap arrives, then exposure is reported and the
 * countdown starts. Tracking URLs get their placeholders filled from that map. onDestroy reads
 * isFail to choose between handing off to another ad activity and clearing the splash state, and
 * counts successful shows per day.
 */
package com.norvomex.main.activity;

import android.content.Context;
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
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.HttpGetConnect;
import com.norvomex.main.network.HttpRawConnect;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.AdVideoUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MacAddress;
import com.norvomex.main.util.SharedPreferencesMMKV;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;
import com.norvomex.main.view.TextureVideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class XblNewAdActivity extends BaseSplashAdActivity {

    /**
     * Handler message code for the load timeout; the same handler also uses code 1000 for the
     * pulsing click-tip animation.
     */
    private static final int MSG_TIMEOUT = 1;

    @BindView(R.id.xbl_logo)
    View xbl_logo;

    @BindView(R.id.iv_guanggao_logo)
    ImageView iv_guanggao_logo;

    @BindView(R.id.view_caict_finger)
    View view_caict_finger;

    @BindView(R.id.view_caict_entry)
    View view_caict_entry;

    @BindView(R.id.view_caict_entry2)
    View view_caict_entry2;

    @BindView(R.id.ad_img)
    ImageView ad_img;

    @BindView(R.id.textureView)
    TextureVideoView textureView;

    @BindView(R.id.tv_skip_button)
    TextView tv_skip_button;

    @BindView(R.id.xbl_logo2)
    View xbl_logo2;

    @BindView(R.id.volume_but)
    ImageView volume_but;

    @BindView(R.id.tv_ad_label)
    View tv_ad_label;

    /**
     * Countdown length in seconds, taken from the bean's show time and clamped in onCreate to at
     * most 10, with values below 1 replaced by 3.
     */
    private int duration;
    /**
     * 1 means sound on and 0 off; it starts from the bean's voice switch and is flipped by the
     * volume button, which also swaps its icon.
     */
    private int volume = 0;

    /**
     * Set only by the skip button, so onDestroy can send the skip statistic instead of the
     * normal-exit one.
     */
    private boolean isSkip = false;
    /**
     * Raised when the bean is unusable, the cached video is missing or the image cannot load;
     * onDestroy then skips the show counter and may launch the fallback ad.
     */
    private boolean isFail = false;
    private CountDownTimer countDownTimer = null;

    /**
     * Placeholder token to value, filled once by initParams and read by repliceallParams for every
     * show, click and end URL.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_SELF;

    private long createTime = 0;

    /**
     * How long the ad may take to appear before MSG_TIMEOUT closes it; defaults to 3000 ms, and
     * zero or less arms no timeout at all.
     */
    private int remainMilliSeconds = 0;
    /**
     * Direction of the next pulse step: true means the entry view grows next, false means it
     * shrinks next.
     */
    private boolean isBreatheOut = true;
    /**
     * Read from the launching intent with default 9; the value 9 forces the ad label and click
     * tips on and selects statistic type 8.
     */
    private int adtype = 9;
    /**
     * When true the whole image or video takes clicks, otherwise only the two entry views do.
     */
    private boolean clickAreaFlag = false;

    /**
     * Built on the main thread together with the activity, so both message codes are handled on
     * the UI thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    LogUtil.i("XBL_ADVERT", "XblNewAdActivity MSG_TIMEOUT--->");
                    // The message being handled is already out of the queue, so this only drops
                    // any other timeout that was posted.
                    if (handler.hasMessages(MSG_TIMEOUT)) {
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    // Reports event 280 with result 3 and closes. isFail stays false here, so
                    // onDestroy still counts this as a show.
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype," + getStatType() + "|type,1|result,3|pos,100", "");
                    finish();
                    break;
                case 1000: //动画
                    // Each message runs one 600 ms scale step, alternating 1.0 to 1.05 and back,
                    // then posts itself again, so the pulse loops until onDestroy removes code
                    // 1000.
                    if (isBreatheOut) {
                        isBreatheOut = false;
                        view_caict_entry.setScaleX(1.0f);
                        view_caict_entry.setScaleY(1.0f);
                        view_caict_entry.animate().scaleX(1.05f).scaleY(1.05f).setDuration(600).start();
                    } else {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();

        setContentView(R.layout.activity_xbl_new_ad_v2);
        ButterKnife.bind(this);

        adtype = getIntent().getIntExtra("adtype", 9);

        // Full-screen clicking follows a global switch for adtype 9. For other types the click tip
        // status decides: status 1 gives false and only the entry views react; any other status,
        // or a null bean, gives true.
        if (adtype == 9) {
            clickAreaFlag = AdvertConst.canClickFullScreen;
        } else {
            clickAreaFlag = (AdvertConst.newAdBean != null && AdvertConst.newAdBean.getClickTipsStatus() == 1) ? false : true;
        }
        // Runs before the bean check so no view shows when the activity closes at once.
        initAdLayout();
        // A missing bean or empty resource URL counts as a failure. With a null bean onDestroy
        // cannot hand off and clears the splash state instead.
        if (AdvertConst.newAdBean == null || TextUtils.isEmpty(AdvertConst.newAdBean.getResourceUrl())) {
            isFail = true;
            finish();
            return;
        }

        // Must come after the bean check because it reads the bean's IP.
        initParams();

        tv_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSkip = true;
                StatisticsUpdateManager.statEventNew("282", "c", "adtype," + getStatType() + "|type,1|pos,100", "");
                finish();
            }
        });

        // Example: a show time of 15 becomes 10, 0 or a negative value becomes 3, and 5 stays 5.
        duration = AdvertConst.newAdBean.getShowTime();
        if (duration > 10) {
            duration = 10;
        }
        if (duration < 1) {
            duration = 3;
        }

        remainMilliSeconds = getIntent().getIntExtra("remainMilliSeconds", 3000);
        if (remainMilliSeconds > 0) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, remainMilliSeconds);
        }

        // Resource type 2 is treated as video; every other value falls through to the image path.
        if (AdvertConst.newAdBean.getResourceType() == 2) { //视频
            jsonParansVideo();
        } else { //图片
            jsonParansImg();
        }

        initListener();
    }

    private int getStatType() {
        // Maps adtype 9 to statistic type 8 and every other adtype to 9.
        return adtype == 9 ? 8 : 9;
    }

    /**
     * 初始化界面
     */
    private void initAdLayout() {
        // Hides every element until the chosen path decides which ones to show; exceptions are
        // swallowed.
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
        } catch (Exception e) {
        }
    }

    /**
     * 视频广告显示
     */
    private void showVideoAdLayout() {
        try {
            iv_guanggao_logo.setVisibility(View.VISIBLE);
            tv_skip_button.setVisibility(View.VISIBLE);
            xbl_logo.setVisibility(View.GONE);
            ad_img.setVisibility(View.GONE);
            xbl_logo2.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.VISIBLE);
            // The ad label is always shown for adtype 9; for other types it depends on the bean's
            // font status being 1.
            if (adtype == 9 || AdvertConst.newAdBean.getAdFontStatus() == 1) {
                tv_ad_label.setVisibility(View.VISIBLE); //显示广告标识
            }
            if (adtype == 9 || AdvertConst.newAdBean.getClickTipsStatus() == 1) {
                // Starts at 1.05 and shrinks to 1.0; the first code-1000 message 600 ms later
                // finds isBreatheOut true and grows it again, so the loop continues smoothly.
                view_caict_entry.setScaleX(1.05f);
                view_caict_entry.setScaleY(1.05f);
                view_caict_entry.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600).start();
                handler.sendEmptyMessageDelayed(1000, 600);
                view_caict_entry.setVisibility(View.VISIBLE);
                // The cast needs the finger view's background to be an AnimationDrawable; any
                // exception leaves the entry view already visible and is swallowed.
                AnimationDrawable drawable = (AnimationDrawable) view_caict_finger.getBackground();
                drawable.setOneShot(false);
                drawable.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 视频广告
     */
    private void jsonParansVideo() {
        // The video layout and countdown start before the cached file is checked, so a missing
        // file still closes through the failure branch below.
        showVideoAdLayout();

        setCountDownTimer();

        //声音开关
        volume = (AdvertConst.newAdBean.getVoiceSwitch() == 1) ? 1 : 0;
        // The volume button appears only when the bean says the video has sound; otherwise it is
        // removed from the layout.
        if (AdvertConst.newAdBean.getVoiceExist() == 1) {
            volume_but.setVisibility(View.VISIBLE);
            volume_but.setImageResource(volume == 0 ? R.drawable.gui_btn_off : R.drawable.gui_btn_on);
            volume_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    volume = (volume == 0) ? 1 : 0;
                    volume_but.setImageResource(volume == 0 ? R.drawable.gui_btn_off : R.drawable.gui_btn_on);
                }
            });
        } else {
            volume_but.setVisibility(View.GONE);
        }

        // The cache name combines the MD5 of the resource URL with the bean's end time, so the
        // same URL with a new end time maps to a different file.
        String localPath = AdVideoUtil.down_sd_path + "/" + MD5.md5(AdvertConst.newAdBean.getResourceUrl()) + "_" + AdvertConst.newAdBean.getEndTime() + ".mp4";
        File videoFile = new File(localPath);
        if (videoFile.exists()) {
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
        } else {
            // Ad type 1 forbids the fallback, and any other type allows onDestroy to open the
            // other ad activity after this failure.
            if (AdvertConst.newAdBean.getAdType() == 1) {
                AdvertConst.newAdBean.setIsAgreeOtherAd(0);
            } else {
                AdvertConst.newAdBean.setIsAgreeOtherAd(1);
            }

            isFail = true;
            // Cancelling the timeout keeps its event 280 report from firing after this failure.
            if (handler.hasMessages(MSG_TIMEOUT)) {
                handler.removeMessages(MSG_TIMEOUT);
            }
            finish();
        }
    }

    /**
     * 所有参数
     */
    private void initParams() {
        // Most values are MD5 hashed before substitution; version, OS, connection type, screen
        // sizes, PPI and IP go in as plain text.
        paramsMap.put("__UID__", MD5.md5(String.valueOf(Utils.getUserId(Norvomex.instance))));
        paramsMap.put("__UDID__", MD5.md5(Utils.getAndroidId(Norvomex.instance)));
        paramsMap.put("__DEVICEID__", MD5.md5(Utils.getDeviceId(Norvomex.instance)));
        paramsMap.put("__CHANNEL__", MD5.md5(Settings.BaiduMobAd_CHANNEL));
        paramsMap.put("__HAVESIM__", MD5.md5((Utils.hasSimCard(XblNewAdActivity.this) ? "1" : "0")));
        paramsMap.put("__HAVEWX__", MD5.md5((Utils.isAppInstalled(XblNewAdActivity.this, "com.tencent.mm") ? "1" : "0")));
        paramsMap.put("__VERSION__", AppConst.getApiVersion());
        paramsMap.put("__OS__", "android");
        paramsMap.put("__MODEL__", MD5.md5(Utils.getDeviceModel()));
        String mac = MacAddress.getMac(Norvomex.instance);
        paramsMap.put("__MAC__", MD5.md5(mac == null ? "" : mac));
        paramsMap.put("__IMEI__", MD5.md5((Utils.getDeviceId(Norvomex.instance))));
        String connType = CheckNet.GetNetworkType(Norvomex.instance);
        paramsMap.put("__CONNECTIONTYPE__", connType);
        // The larger screen side is used as height and the smaller as width, so the values do not
        // depend on the current rotation.
        paramsMap.put("__SCREENHEIGHT__", String.valueOf(Utils.getBiggerScreenVisualSize()));
        paramsMap.put("__SCREENWIDTH__", String.valueOf(Utils.getSmallerScreenVisualSize()));
        paramsMap.put("__PPI__", String.valueOf(Utils.getDevicePPI(Norvomex.instance)));
        String userAgent = Utils.getUserAgent(Norvomex.instance);
        paramsMap.put("__UA__", MD5.md5(userAgent));

        // Empty defaults make sure the location placeholders are still replaced when no GPS string
        // is available.
        paramsMap.put("__LON__", "");
        paramsMap.put("__LAT__", "");
        paramsMap.put("__IP__", AdvertConst.newAdBean.getIp());

        try {
            if (!TextUtils.isEmpty(AppConst.locationGps)) {
                // Expects "latitude|longitude". Example: "30.5|120.25" rounds to five decimals,
                // giving "120.25" for __LON__ and "30.5" for __LAT__, which are then hashed. A
                // parse error keeps the empty defaults for any value not yet set.
                String[] logStrs = AppConst.locationGps.split("\\|");

                if (logStrs.length == 2) {
                    if (!TextUtils.isEmpty(logStrs[1])) {
                        paramsMap.put("__LON__", MD5.md5(String.valueOf (Math.round(Float.parseFloat(logStrs[1]) * 100000) / 100000.0)));
                    }
                    if (!TextUtils.isEmpty(logStrs[0])) {
                        paramsMap.put("__LAT__", MD5.md5(String.valueOf (Math.round(Float.parseFloat(logStrs[0]) * 100000) / 100000.0)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换所有参数
     */
    private String repliceallParams(String url) {
        // An empty or null URL yields an empty string, not null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Iterator<String> it = paramsMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Each key is used as a regular expression; the keys in the map contain only letters
            // and underscores, so they match literally wherever they appear.
            url = url.replaceAll(key, paramsMap.get(key));            
        }
        return url;
    }

    private void setCountDownTimer() {
        // The extra 200 ms keeps later ticks from landing just under a whole second. With duration
        // 3 the ticks show 3, 2, 1 instead of values that floor one lower.
        countDownTimer = new CountDownTimer(duration * 1000 + 200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tv_skip_button != null) {
                    tv_skip_button.setText(String.format("跳过 %s", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // Reaching the end of the countdown reports the end URLs before closing; isFail
                // stays false, so the show is counted.
                try {
                    endUrlArray();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showImageAdLayout() {
        try {
            tv_skip_button.setVisibility(View.VISIBLE);
            xbl_logo.setVisibility(View.VISIBLE);
            ad_img.setVisibility(View.VISIBLE);
            xbl_logo2.setVisibility(View.GONE);
            textureView.setVisibility(View.GONE);
            volume_but.setVisibility(View.GONE);
            iv_guanggao_logo.setVisibility(View.VISIBLE);
            if (adtype == 9 || AdvertConst.newAdBean.getAdFontStatus() == 1) {
                tv_ad_label.setVisibility(View.VISIBLE); //显示广告标识
            }
            // Specified channels get the static second entry view; other channels get the pulsing
            // entry with the animated finger.
            if (AdvertConst.isSpecifiedChannel()) {
                if (adtype == 9 || AdvertConst.newAdBean.getClickTipsStatus() == 1) {
                    view_caict_entry2.setVisibility(View.VISIBLE);
                }
            } else {
                if (adtype == 9 || AdvertConst.newAdBean.getClickTipsStatus() == 1) {
                    view_caict_entry.setScaleX(1.05f);
                    view_caict_entry.setScaleY(1.05f);
                    view_caict_entry.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600).start();
                    handler.sendEmptyMessageDelayed(1000, 600);
                    view_caict_entry.setVisibility(View.VISIBLE);
                    view_caict_finger.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) view_caict_finger.getBackground();
                    drawable.setOneShot(false);
                    drawable.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 图片广告
     */
    private void jsonParansImg() {
        try {
            Glide.with(XblNewAdActivity.this)
                    .asBitmap()
                    .load(AdvertConst.newAdBean.getResourceUrl())
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil.i("XBL_ADVERT", "onResourceReady--->");
                            // The image has arrived, so the timeout must not close the ad while it
                            // is on screen.
                            if (handler.hasMessages(MSG_TIMEOUT)) {
                                handler.removeMessages(MSG_TIMEOUT);
                            }
                            ad_img.setImageBitmap(resource);

                            //曝光统计
                            exposureStatistics();
                            showImageAdLayout();
                            setCountDownTimer();
                            // Returning false lets Glide carry on and set the same bitmap into ad_img.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // The pending timeout is removed so a failed load reports only as a
                            // failure, not also as event 280.
                            if (handler.hasMessages(MSG_TIMEOUT)) {
                                handler.removeMessages(MSG_TIMEOUT);
                            }
                            isFail = true;
                            finish();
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
     * 结束URL数组
     */
    private void endUrlArray() {
        // An empty end list sends nothing; otherwise every entry is sent after its placeholders
        // are filled in.
        if (AdvertConst.newAdBean.getEndUrlArray().size() == 0) {
            return;
        }
        for (int i = 0; i < AdvertConst.newAdBean.getEndUrlArray().size(); i++) {
            HttpGetConnect getConn = new HttpGetConnect(repliceallParams(AdvertConst.newAdBean.getEndUrlArray().get(i).getEndUrl()), null);
        }
    }

    /**
     * 点击统计
     */
    private void clickStatistics() {
        // The flag is set before any reporting or navigation, so it holds even when the deep link
        // succeeds.
        AdvertConst.isClickSplashAd = true;

        // Reports event 281 with action "c", then hands each click tracking URL, with its
        // placeholders filled in, to HttpGetConnect.
        StatisticsUpdateManager.statEventNew("281", "c", "adtype," + getStatType() + "|type,1|pos,100", "");
        if (AdvertConst.newAdBean.getClickUrlArray().size() > 0) {
            for (int i = 0; i < AdvertConst.newAdBean.getClickUrlArray().size(); i++) {
                HttpGetConnect getConn = new HttpGetConnect(repliceallParams(AdvertConst.newAdBean.getClickUrlArray().get(i).getClickUrl()), null);
            }
        }

        //先深度链接，若失败则跳转链接
        if (!TextUtils.isEmpty(AdvertConst.newAdBean.getAppJumpUrl()) && AdvertConst.newAdBean.getAppJumpUrl().contains(":")) {
            if (DeepLinkUtils.jumpApp(this, AdvertConst.newAdBean.getAppJumpUrl(), DeepLinkUtils.FROM_APP)) {
                return;
            }
        }

        // Without a jump URL there is nowhere to go, so the method returns and the activity stays
        // open.
        if (TextUtils.isEmpty(AdvertConst.newAdBean.getJumpUrl())) {
            return;
        }

        // A URL ending in ".apk" starts a download and shows a toast; any other URL opens the web
        // activity with the ad flags attached.
        if (AdvertConst.newAdBean.getJumpUrl().endsWith(".apk")) {
            YDSDownloadUtil.getRemoteFileinfo(XblNewAdActivity.this, AdvertConst.newAdBean.getJumpUrl() , ".apk", true, false);
            Toast.makeText(this, "应用开始下载...", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(XblNewAdActivity.this, ActivityUtil.getXuetangWebActivityClass());
            intent.putExtra("startUrl", AdvertConst.newAdBean.getJumpUrl());
            intent.putExtra("isFromErjiPopwin", true);
            intent.putExtra("key_jumpOut", AdvertConst.newAdBean.getIsJumpOut());
            intent.putExtra("isNewAd", true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 曝光统计
     */
    private void exposureStatistics() {
        // The flag is set first, so it holds even when the bean lists no show URLs.
        AdvertConst.isShowColdSplashAd = true;

        // Reports event 281 with action "e", the exposure counterpart of the click report.
        StatisticsUpdateManager.statEventNew("281", "e", "adtype," + getStatType() + "|type,1|pos,100", "");

        //cpm广告显示时才需要上报
        if (AdvertConst.newAdBean.getAdType() == 3) {
            cpmRequest(AdvertConst.newAdBean.getThrowId());
        }

        // An empty show list returns here, which also skips the main-scene message at the end.
        if (AdvertConst.newAdBean.getShowUrlArray().size() == 0) {
            return;
        }
        for (int i = 0; i < AdvertConst.newAdBean.getShowUrlArray().size(); i++) {
            HttpGetConnect getConn = new HttpGetConnect(repliceallParams(AdvertConst.newAdBean.getShowUrlArray().get(i).getShowUrl()), null);
        }
        Norvomex.sendShowMainSceneMsg();
    }

    /**
     * 广告id上报
     */
    private void cpmRequest(int throwId) {
        // Builds a JSON body with header "h" and body "b" carrying the throw id.
        JSONObject jbo = new JSONObject();
        try {
            JSONObject jboHead = new JSONObject();
            jboHead.put("ver", AppConst.getApiVersion());
            // With an expired token the header carries device and user identifiers; otherwise only
            // the auth token is sent.
            if (Utils.isTokenExpired()) {
                jboHead.put("udid", Utils.getAndroidId(Norvomex.instance));
                jboHead.put("deviceid", Utils.getDeviceId(Norvomex.instance));
                jboHead.put("device", Settings.device);
                jboHead.put("uid", String.valueOf(Utils.getUserId(Norvomex.instance)));
            } else {
                jboHead.put("authToken", Settings.authToken);
            }
            jbo.put("h", jboHead);

            JSONObject jboBody = new JSONObject();
            jboBody.put("throwId", throwId);
            jbo.put("b", jboBody);
        } catch (Exception e) {
            // If the JSON cannot be built, nothing is sent.
            e.printStackTrace();
            return;
        }

        // LogUtil.DEBUG picks a plain-HTTP test host; otherwise HTTPS is used.
        String url = (LogUtil.DEBUG ? "http://test" : "https://") + "adapi.example/openscreen/updateadpcm";
        HttpRawConnect httpConn = new HttpRawConnect(url, jbo.toString(), null);
    }

    private void initListener() {
        // An empty click listener still makes the logo clickable, so taps on it are consumed and
        // do not reach the views beneath.
        xbl_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Exactly one set of click targets is wired: the media views when clickAreaFlag is true,
        // otherwise the two entry views.
        if (clickAreaFlag) {
            ad_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickStatistics();
                }
            });
            textureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickStatistics();
                }
            });
        } else {
            view_caict_entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStatistics();
                }
            });
            view_caict_entry2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStatistics();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so the ad closes only by skip, click, countdown, timeout or
        // failure.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every finish() call in this class closes without the usual exit animation.
     */
    @Override
    public void finish() {
        super.finishWithoutAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Logs the failure statistic first; the skip or normal-exit statistic below is sent
        // whether or not the ad failed.
        if (isFail) Norvomex.statisticsBaidu("screenad", "apinewadfail");

        // A failed ad whose bean allows other ads hands off to the other ad activity with skipNum
        // 2; any other outcome clears the splash ad state.
        if (isFail && AdvertConst.newAdBean != null && AdvertConst.newAdBean.getIsAgreeOtherAd() == 1) {
            Intent intent = new Intent(Norvomex.instance, ActivityUtil.getAdGdtActivityClass());
            intent.putExtra("skipNum", 2);
            Norvomex.instance.startActivityWithoutAnim(intent);
        } else {
            AdvertConst.clearSplashAdStatusMsg("AdXblNewAdActivity finish");
        }

        if (!isFail) changeShowNum(this);

        if (isSkip){
            Norvomex.statisticsBaidu("screenad", "apinewadskip");
        } else {
            Norvomex.statisticsBaidu("screenad", "apinewadout");
        }

        // Cancelling the timer stops a later onFinish from sending end URLs and calling finish on
        // a destroyed activity; removing code 1000 ends the pulse loop.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeMessages(1000);
        Norvomex.setWhiteMask(false, 300, "XblNewAdActivity onDestroy");
    }

    /**
     * Counts successful shows per day in shared storage. The day is whole days since the epoch in
     * UTC. Example: stored day 19000 with count 2 becomes 3 on day 19000 but resets to 1 on day
     * 19001; a stored count of -1 also resets to 1.
     */
    public static void changeShowNum(Context context) {
        long time = SharedPreferencesMMKV.getInstance(context, "base").getLong("new_ad_show_num_time");
        int num = SharedPreferencesMMKV.getInstance(context,"base").getInt("new_ad_show_num");
        long thisTime = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        if (time != thisTime || num == -1){
            num = 1;
        } else {
            num++;
        }

        Utils.savayblog("【changeShowNum2】time=" + time + ",thisTime=" + thisTime + ",num=" + num);

        SharedPreferencesMMKV.getInstance(context,"base").putInt("new_ad_show_num", num);
        SharedPreferencesMMKV.getInstance(context, "base").putLong("new_ad_show_num_time", thisTime);
    }
}
