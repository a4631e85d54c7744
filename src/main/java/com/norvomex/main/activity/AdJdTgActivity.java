/*
 * Shows a splash ad whose image URL, click URL and deep link come from AdvertConst, and finishes
 * itself by one of several routes. onCreate reads the intent, posts a timeout message for the
 * remaining request time and starts a Glide load. The load callbacks cancel that timeout and then
 * either show the image with a countdown that finishes the activity, or flag failure and finish.
 * Clicks open the deep link or fall back to a web page, and exposure and click events go to
 * statistics and tracking URLs. onDestroy reads the isFail flag and the time left to decide
 * whether the backup splash ad gets a turn.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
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
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.HttpRawConnect;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkRequestUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.TextureVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdJdTgActivity extends BaseSplashAdActivity {
    /**
     * Mute state shown by volume_but: 0 selects the off icon, any other value the on icon; the
     * button flips it between 0 and 1.
     */
    private int volume=0;
    private boolean isSkip=false;
    /**
     * Set when the ad could not be shown (empty image URL, failed load, or an exception starting
     * the load); onDestroy reads it to choose between the backup ad and clearing the splash
     * status.
     */
    private boolean isFail=false;
    private CountDownTimer countDownTimer=null;
    private Map<String,String> paramsMap = new HashMap<>();
    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_JDTG;
    /**
     * Wall-clock start in milliseconds, subtracted in onDestroy to find how much of
     * remainMilliSeconds is still unused.
     */
    private long createTime=0;
    /**
     * Time budget in milliseconds for this ad to appear; it is both the timeout delay and the
     * total that onDestroy splits with the backup ad.
     */
    private int remainMilliSeconds = 0;
    @BindView(R.id.ad_img)
    ImageView ad_img;
    @BindView(R.id.xbl_logo)
    View xbl_logo;

    @BindView(R.id.xbl_logo2)
    View xbl_logo2;
    @BindView(R.id.tv_skip_button)
    TextView tv_skip_button;
    @BindView(R.id.textureView)
    TextureVideoView textureView;
    @BindView(R.id.volume_but)
    ImageView volume_but;
    @BindView(R.id.view_caict_entry)
    View view_caict_entry;
    @BindView(R.id.view_caict_finger)
    View view_caict_finger;

    @BindView(R.id.view_caict_entry2)
    View view_caict_entry2;

    @BindView(R.id.view_caict_arrow2)
    View view_caict_arrow2;

    @BindView(R.id.tv_caict_entry2)
    View tv_caict_entry2;

    @BindView(R.id.tv_ad_label)
    View tv_ad_label;

    @BindView(R.id.iv_guanggao_logo)
    ImageView iv_guanggao_logo;



    private String splashImgUrl = "";
    private String videoUrl = "";
    private String link = "";
    private String deeplink = "";
    /**
     * Countdown length in seconds once the image is shown.
     */
    private int duration = 5;

    /**
     * Filled from the intent; the back* values are passed to AdvertConst.toBackSplashAd when this
     * ad fails.
     */
    private int mainAdType = -1;
    private String mainAppID = "";
    private String mainPosID = "";
    private int backAdType = -1;
    private String backAppID = "";
    private String backPosID = "";

    /**
     * Which way the next breathing step scales: true grows view_caict_entry to 1.05, false shrinks
     * it back to 1.
     */
    private boolean isBreatheOut = true;

    private static final int MSG_TIMEOUT = 1;
    private static final boolean useColorButtonFlag = false;

    /**
     * Built on the thread that constructs the activity, so both messages run on the UI thread and
     * can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_TIMEOUT:
                    LogUtil.i("XBL_ADVERT", "AdJdTgActivity MSG_TIMEOUT--->");
                    // Also clears any other pending timeout, so this branch cannot fire a second
                    // time.
                    if(handler.hasMessages(MSG_TIMEOUT)){
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    Norvomex.statisticsBaidu("screenad_jdtg","timeout");
                    // result,3 is the code this class reports for a timeout; the load-failure path
                    // sends result,2. The timeout does not set isFail, so onDestroy clears the
                    // splash status instead of starting the backup ad.
                    StatisticsUpdateManager.statEventNew("280","r","adtype,13|type,1|result,3|pos,100","");
                    AdJdTgActivity.this.finish();
                    break;
                // Each pass runs a 600 ms scale step and reposts itself 600 ms later, so once a
                // 1000 message arrives the entry keeps pulsing 1 → 1.05 → 1 until the handler's
                // messages are removed.
                case 1000: // breathing animation of the click entry
                    if(isBreatheOut){
                        isBreatheOut = false;
                        view_caict_entry.setScaleX(1f);
                        view_caict_entry.setScaleY(1f);
                        view_caict_entry.animate().scaleX(1.05f).scaleY(1.05f).setDuration(600).start();
                    }else {
                        isBreatheOut = true;
                        view_caict_entry.setScaleX(1.05f);
                        view_caict_entry.setScaleY(1.05f);
                        view_caict_entry.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
                    }
                    handler.sendEmptyMessageDelayed(1000,600);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before the URL check in onCreate, because splashImgUrl is empty until it is read
     * here.
     */
    private void initData(){
        // Paired with AdvertConst.setTypeUnknow in onDestroy.
        AdvertConst.setTypeBayes();
        Intent intent = getIntent();
        allowHotAd = intent.getBooleanExtra("allowHotAd",false);
        mainAdType = intent.getIntExtra("mainAdtype",-1);
        mainAppID = intent.getStringExtra("mainAppid");
        mainPosID = intent.getStringExtra("mainCodeid");
        backAdType = intent.getIntExtra("backAdtype",-1);
        backAppID = intent.getStringExtra("backAppid");
        backPosID = intent.getStringExtra("backCodeid");
        // Falls back to 3000 ms when the launcher passes no budget.
        remainMilliSeconds = intent.getIntExtra("remainMilliSeconds",3000);
        LogUtil.i("XBL_ADVERT","AdBaiDuActivity onCreate--->remainMilliSeconds(\u5f53\u524d\u5e7f\u544a\u53ef\u7528\u8bf7\u6c42\u65f6\u95f4\uff0c\u5355\u4f4d\u6beb\u79d2):"+remainMilliSeconds);

        splashImgUrl = AdvertConst.getJdAdImgUrl();
        link = AdvertConst.getJdClickUrl();
        deeplink = AdvertConst.getJdOpenUrl();
    }

    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        setContentView(R.layout.activity_ad_jdtg);

        initData();

        LogUtil.i("XBL_ADVERT","AdJdTgActivity onCreate--->splashImgUrl:"+splashImgUrl);

        // Finishes before ButterKnife.bind, so no view field is touched on this path; with isFail
        // set, onDestroy may still start the backup ad.
        if(TextUtils.isEmpty(splashImgUrl)){
            isFail = true;
            finish();
            return;
        }

        ButterKnife.bind(this);

        // Everything stays invisible until the image callback reveals the image layout, so nothing
        // half-loaded is shown.
        hideAdLayout();

        tv_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSkip=true;
                Norvomex.statisticsBaidu("screenad_jdtg","onAdSkip");
                StatisticsUpdateManager.statEventNew("282","c","adtype,13|type,1|pos,100","");
                AdJdTgActivity.this.finish();
            }
        });
        // A budget of zero or less counts as a timeout at once, without isFail, so no backup ad
        // follows.
        if(remainMilliSeconds>0) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT,remainMilliSeconds);
            // videoUrl starts empty and is not assigned anywhere in this class.
            if (TextUtils.isEmpty(videoUrl)){
                jsonParansImg();
            }else{
                jsonParansVideo();
            }
            initClick();
        }else{
            Norvomex.statisticsBaidu("screenad_jdtg","timeout");
            StatisticsUpdateManager.statEventNew("280","r","adtype,13|type,1|result,3|pos,100","");
            finish();
        }
    }

    private void hideAdLayout() {
        // The try lets a missing view skip the remaining calls without throwing.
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
        }catch (Exception e){

        }
    }

    /**
     * Swaps the image views for the TextureVideoView, volume button and pulsing entry view.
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
        volume_but.setVisibility(View.VISIBLE);
        volume_but.setImageResource(volume==0?R.drawable.gui_btn_off:R.drawable.gui_btn_on);
        volume_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(volume==0)
                    volume=1;
                else
                    volume=0;
                volume_but.setImageResource(volume==0?R.drawable.gui_btn_off:R.drawable.gui_btn_on);
            }
        });
        // Every callback is empty and onSurfaceTextureDestroyed returns false, so the activity
        // takes no part in the surface's lifecycle.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * Counterpart of jsonParansVideo for still images: it hides the video views and shows the
     * second-style click entry (view_caict_entry2 with its text and arrow).
     */
    private void showImageAdLayout(){
        try {
            tv_skip_button.setVisibility(View.VISIBLE);
            tv_ad_label.setVisibility(View.VISIBLE);
            xbl_logo.setVisibility(View.VISIBLE);
            ad_img.setVisibility(View.VISIBLE);
            xbl_logo2.setVisibility(View.GONE);
            textureView.setVisibility(View.GONE);
            volume_but.setVisibility(View.GONE);
            iv_guanggao_logo.setVisibility(View.VISIBLE);
            view_caict_entry2.setVisibility(View.VISIBLE);
            tv_caict_entry2.setVisibility(View.VISIBLE);
            view_caict_arrow2.setVisibility(View.VISIBLE);
        }catch (Exception e){

        }
    }

    /**
     * Loaded into ad_img, so the listener callbacks run on the main thread. They do all the showing,
     * and the load result is the only thing that removes the timeout message.
     */
    private void jsonParansImg() {
        try {
            LogUtil.i("XBL_ADVERT","AdJdTgActivity jsonParansImg--->");
            Glide.with(this)
                    .asBitmap()
                    .load(splashImgUrl)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Cancelling the timeout first keeps MSG_TIMEOUT from also finishing
                            // and sending a second result event.
                            if(handler.hasMessages(MSG_TIMEOUT)){
                                handler.removeMessages(MSG_TIMEOUT);
                            }
                            isFail= true;
                            Norvomex.statisticsBaidu("screenad_jdtg","onAdLoadFail");
                            StatisticsUpdateManager.statEventNew("280","r","adtype,13|type,1|result,2|pos,100","");
                            AdJdTgActivity.this.finish();
                            // Returning false lets Glide go on with its own failure handling for
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil.i("XBL_ADVERT","onResourceReady--->");
                            if(handler.hasMessages(MSG_TIMEOUT)){
                                handler.removeMessages(MSG_TIMEOUT);
                            }
                            ad_img.setImageBitmap(resource );
                            showImageAdLayout();
                            exposureStatistics();
                            // With duration 5 the timer runs 5200 ms with 1000 ms ticks, so ticks
                            // see about 5200, 4200, 3200, 2200 and 1200 ms and show 5, 4, 3, 2, 1.
                            // The extra 200 ms keeps integer division from dropping a digit when a
                            // tick is a few milliseconds late.
                            countDownTimer = new CountDownTimer(duration*1000 + 200, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // The null check covers a tick that arrives after the view
                                    // fields have been cleared.
                                    if (tv_skip_button != null) {
                                        tv_skip_button.setText(String.format("\u8df3\u8fc7 %s",
                                                millisUntilFinished / 1000));
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // Reaching the end of the countdown finishes without isFail,
                                    // so onDestroy clears the splash status.
                                    try {
                                        endUrlArray();
                                        finish();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            };
                            countDownTimer.start();
                            return false;
                        }
                    }).into(ad_img);
        }catch (Exception e){
            e.printStackTrace();
            isFail =true;
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs for every click on whichever views initClick wired, so repeated taps report and
     * navigate repeatedly.
     */
    private void clickStatistics(){
                LogUtil.i("XBL_ADVERT","AdJdTgActivity clickStatistics--->");
                AdvertConst.isClickSplashAd = true;
                Norvomex.statisticsBaidu("screenad_jdtg","onAdClick");
                StatisticsUpdateManager.statEventNew("281","c","adtype,13|type,1|pos,100","");

                boolean isAppOpened = false;
                // jumpApp's boolean tells whether an app was opened; only then are the deep-link
                // tracking URLs from bayesSplashAdBean reported.
                if(!TextUtils.isEmpty(deeplink) && DeepLinkUtils.jumpApp(this, deeplink, DeepLinkUtils.FROM_APP)){
                    NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getDeeplinktk(), this);
                    isAppOpened = true;
                }

                // fall back to the web page when the deep link did not open an app
                if(!isAppOpened && !TextUtils.isEmpty(link)){
                    // The web activity gets the ad's landing URL as startUrl; the two boolean
                    // extras tell it how it was opened.
                    Intent intent = new Intent();
                    intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", link);
                    intent.putExtra("isFromErjiPopwin", true);
                    intent.putExtra("isNewAd", true);
                    startActivity(intent);
                }

                //上报当前点击相关监测平台
                List<String> extendClickUrlsList = AdvertConst.getExtendClickUrlsList();
                List<String> resultExpUrlList = new ArrayList<>(); // 对数据进行转换
                if(extendClickUrlsList != null && extendClickUrlsList.size() > 0){
                    for (int i = 0; i < extendClickUrlsList.size(); i++) {
                        String mAdUrl =  extendClickUrlsList.get(i);
                        // Fills the tracking macros with the device ID and OAID, raw and
                        // MD5-hashed. The four placeholders do not overlap, so the order of the
                        // replacements does not change the result.
                        String resultUrl = mAdUrl.replaceAll("__IMEI__", Utils.getDeviceId(this))
                                .replaceAll("__IMEIIMEI__", MD5.md5(Utils.getDeviceId(this)))
                                .replaceAll("__OAID__", Settings.oaid)
                                .replaceAll("__OAID1__", MD5.md5(Settings.oaid));
                        resultExpUrlList.add(resultUrl);
                    }
                    NetworkRequestUtil.reportToUrls(resultExpUrlList, this);
                }
    }

    /**
     * Called once, when the image is ready. It marks the splash ad as shown, sends the statistics
     * events, reports the impression URL after the same macro replacement as clicks, and then
     * notifies the app.
     */
    private void exposureStatistics() {
        LogUtil.i("XBL_ADVERT","AdJdTgActivity exposureStatistics--->");
        AdvertConst.isShowColdSplashAd = true;
        Norvomex.statisticsBaidu("screenad_jdtg","onAdShow");
        StatisticsUpdateManager.statEventNew("281","e","adtype,13|type,1|pos,100","");

        String exp_url = AdvertConst.getJdImpUrl();
        if(!TextUtils.isEmpty(exp_url)){
            NetworkRequestUtil.reportToUrl(exp_url.replaceAll("__IMEI__", Utils.getDeviceId(this))
                    .replaceAll("__IMEIIMEI__", MD5.md5(Utils.getDeviceId(this)))
                    .replaceAll("__OAID__", Settings.oaid)
                    .replaceAll("__OAID1__", MD5.md5(Settings.oaid)),
                    this);
        }

        Norvomex.sendShowMainSceneMsg();
    }



    /**
     * Builds a body of the form {"h": device and user header, "b": {"throwId": id}} and creates a
     * connection to the test host in debug builds or the HTTPS host otherwise.
     */
    private void cpmRequest(int  throwId){
        JSONObject object;
        try {
            JSONObject header = new JSONObject();
            header.put("udid",Utils.getAndroidId(Norvomex.instance));
            header.put("deviceid",Utils.getDeviceId(Norvomex.instance));
            header.put("uid",Utils.getUserId(Norvomex.instance));
            header.put("ver", AppConst.getApiVersion());
            header.put("device",1);
            object = new JSONObject();
            object.put("h",header);

            JSONObject b = new JSONObject();
            b.put("throwId",throwId);
            object.put("b",b);
        } catch (Exception e) {
            e.printStackTrace();
            // If any header value fails to serialise, no request is created.
            return;
        }

        String url= LogUtil.DEBUG?"http://test":"https://";
        url+="api.adserver.example/openscreen/updateadpcm";

        HttpRawConnect connect=new HttpRawConnect(url,object.toString(),null);
    }

    private void initClick(){
        // The empty listener makes the logo clickable, so taps on it are consumed and do not reach
        // the ad views under it.
        xbl_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The flag chooses between the whole image or video being tappable and only the small
        // entry views being tappable.
        if(AdvertConst.canClickFullScreen) {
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
            view_caict_entry2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickStatistics();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows Back (and Home where delivered), so the user cannot leave the ad
        // with a key and must skip or wait.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void finish() {
        // Every finish() here, including the early exits in onCreate and the timer, goes through
        // the base class's finishWithoutAnim.
        super.finishWithoutAnim();
    }


    private void endUrlArray() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdvertConst.setTypeUnknow();
        // Stops the countdown so onFinish cannot run against a destroyed activity.
        if(countDownTimer!=null)
            countDownTimer.cancel();
        if(isFail){
            // on failure hand the remaining time over to the backup splash ad
            if (!allowHotAd){
                // Example: a budget of 3000 ms with the failure 1200 ms after onCreate leaves 1800
                // ms, which goes to the backup ad; at 3000 ms or later the splash status is
                // cleared instead.
                int remainMillis = remainMilliSeconds - (int) (System.currentTimeMillis()-createTime);
                LogUtil.i("XBL_ADVERT","AdJdTgActivity onDestroy--->remainMillis(\u7559\u7ed9\u5907\u9009\u5e7f\u544a\u7684\u8bf7\u6c42\u65f6\u95f4\uff0c\u5355\u4f4d\u6beb\u79d2):" + remainMillis);
                if(remainMillis > 0){
                    AdvertConst.toBackSplashAd(backAdType,backAppID,backPosID,0,"","",allowHotAd,1,remainMillis);
                }else{
                    AdvertConst.clearSplashAdStatusMsg("AdJdtgActivity onDestroy1");
                }
            }
        }else{
            AdvertConst.clearSplashAdStatusMsg("AdJdtgActivity onDestroy2");
        }
        Norvomex.setWhiteMask(false,300,"AdJdtgActivity onDestroy");
    }

    private void getAdSize() {
    }
}
