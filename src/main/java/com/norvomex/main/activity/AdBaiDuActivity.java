/*
 * Shows a Baidu splash ad for the cold or hot app start and hands control on to backup ad sources
 * when it cannot show in time. onCreate reads the ad IDs and time budget from the launching
 * Intent, then fetchSplashAD starts the load and arms a timeout message on the handler. The SDK
 * listener and the ACTION_DISPLAY_SPLASHAD broadcast together decide when splashAd.show runs,
 * depending on the shared AdvertConst.splitLoadAndShow flag. finish is the single exit: it tears
 * the ad down and, if nothing was shown, passes the remaining time budget to
 * AdvertConst.toBackSplashAd.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class AdBaiDuActivity extends BaseSplashAdActivity {

    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_SHOW_SPLASH = 2;

    private CountDownTimer countDownTimer = null;
    /**
     * Runs on the thread that builds the activity; MSG_TIMEOUT gives up on the ad and closes the
     * screen, and MSG_SHOW_SPLASH only reveals the ad and logo views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    LogUtil.i("XBL_ADVERT", "AdBaiDuActivity MSG_TIMEOUT--->");
                    // The SDK callbacks that cancel MSG_TIMEOUT (load, present, fail) normally
                    // prevent this branch, so it runs only when none of them arrived within the
                    // delay.
                    if (splashAd != null) {
                        splashAd.destroy();
                    }
                    StatisticsUpdateManager.statEventNew("280", "r",
                            "adtype,1|type,1|result,3|pos,100", "");
                    AdBaiDuActivity.this.finish();
                    break;
                case MSG_SHOW_SPLASH:
                    LogUtil.i("XBL_ADVERT", "AdBaiDuActivity MSG_SHOW_SPLASH--->");
                    showSplashAd();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Upper bound in milliseconds, used both as the SDK's own request timeout and as the cap on
     * the local timeout message.
     */
    private int AD_TIME_OUT = 2500;
    RelativeLayout adsParent;
    View xbl_logo;
    private String mainAppID = "";
    private String mainPosID = "";
    /**
     * Backup source type, app ID and position ID, plus a second backup set; they are only
     * forwarded to AdvertConst.toBackSplashAd from finish, -1 and empty meaning none supplied.
     */
    private int backAdType = -1;
    private String backAppID = "";
    private String backPosID = "";
    private int backAdType2 = -1;
    private String backAppID2 = "";
    private String backPosID2 = "";
    /**
     * adshown becomes true once the ad has been presented and decides which branch finish takes;
     * adend keeps the failure statistics from being sent twice and is also set by a click after
     * presentation.
     */
    private boolean adshown = false;
    private boolean adend = false;
    private int skipNum = 1;
    private long createTime = 0L;
    /**
     * Time of the first onAdPresent, written only while still 0 so later presents do not move it.
     */
    private long millisFinished = 0L;
    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_BAIDU;
    /**
     * Total time budget in milliseconds that the caller allows for this ad plus any backup,
     * defaulting to 3000 when the Intent has no value.
     */
    private int remainMilliSeconds = 0;
    private SplashAd splashAd = null;
    private boolean isBackupSplash = false;
    private boolean isAdLoadSucc = false;

    /**
     * Lets another component decide when a loaded ad is shown. If the ad is already loaded it is
     * shown now; otherwise splitLoadAndShow is cleared so onADLoaded will show it itself as soon
     * as loading ends.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtil.d("XBL_ADVERT", "AdBaiduActivity action : " + action);

                if (action.equals("ACTION_DISPLAY_SPLASHAD")) {
                    if (isAdLoadSucc && splashAd != null) {
                        LogUtil.d("XBL_ADVERT", "AdBaiduActivity ACTION_DISPLAY_SPLASHAD --->1");
                        // The visibility check keeps show from running twice, because onADLoaded
                        // uses the same guard and either path may come first.
                        if (adsParent.getVisibility() != View.VISIBLE) {
                            adsParent.setVisibility(View.VISIBLE);
                            splashAd.show(adsParent);
                        }
                    } else {
                        LogUtil.d("XBL_ADVERT", "AdBaiduActivity ACTION_DISPLAY_SPLASHAD --->2");
                        AdvertConst.splitLoadAndShow = false;
                    }
                }
            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and system bar flags are set before super.onCreate and setContentView,
        // since requestWindowFeature must precede content creation; the layout then draws under a
        // transparent status bar.
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        setContentView(R.layout.activity_ad_bai_du);
        AdvertConst.setTypeBaidu();
        Utils.initBaiduMobAdSdk();
        Intent intent = getIntent();
        // skipNum and allowHotAd come from the launcher and only matter in finish, where they
        // decide whether a backup ad may still be requested.
        skipNum = intent.getIntExtra("skipNum", 1);
        allowHotAd = intent.getBooleanExtra("allowHotAd", false);
        mainAppID = intent.getStringExtra("mainAppid");
        mainPosID = intent.getStringExtra("mainCodeid");
        backAdType = intent.getIntExtra("backAdtype", -1);
        backAppID = intent.getStringExtra("backAppid");
        backPosID = intent.getStringExtra("backCodeid");
        backAdType2 = intent.getIntExtra("backAdtype2", -1);
        backAppID2 = intent.getStringExtra("backAppid2");
        backPosID2 = intent.getStringExtra("backCodeid2");
        isBackupSplash = intent.getBooleanExtra("backupSplash", false);
        remainMilliSeconds = intent.getIntExtra("remainMilliSeconds", 3000);

        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity onCreate--->remainMilliSeconds(当前广告可用请求时间，单位毫秒):" + remainMilliSeconds);
        // If either ID is missing both are replaced together, so the SDK never receives a mixed
        // pair.
        if (TextUtils.isEmpty(mainAppID) || TextUtils.isEmpty(mainPosID)) {
            mainAppID = "YOUR_BAIDU_APP_ID";
            mainPosID = "YOUR_BAIDU_SPLASH_POS_ID";
        }
        adsParent = (RelativeLayout) this.findViewById(R.id.ad_img);
        xbl_logo = this.findViewById(R.id.xbl_logo);
        // For a hot start the splash background is replaced with a plain white drawable.
        if (allowHotAd) {
            ImageView iv_splashbg = (ImageView) this.findViewById(R.id.iv_splashbg);
            iv_splashbg.setImageResource(R.drawable.white);
        }
        LogUtil.e("XBL_ADVERT", "百度广告SDK的版本号为：" + AdSettings.getSDKVersion());
        // The ad request starts before the receiver is registered, so display commands are only
        // accepted after loading has begun.
        fetchSplashAD();
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_DISPLAY_SPLASHAD"}, broadcastReceiver);
    }

    // 请求开屏广告，并在超时后结束
    private void fetchSplashAD() {

        /**
         * 广告监听器
         */
        SplashInteractionListener listener = new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                LogUtil.i("XBL_ADVERT", "onAdDismissed");
                long nTotalTime = System.currentTimeMillis();
                long nTime = millisFinished;

                Norvomex.statisticsBaidu("screenad_bd", "onAdDismissed");

                // Whether dismissing the ad also closes this screen is controlled globally by
                // AdvertConst.autoFinishFlag.
                if (AdvertConst.autoFinishFlag) {
                    finish();
                }
            }

            /**
             * 开发者可以获取到广告被成功点击
             */
            @Override
            public void onAdClick() {
                LogUtil.i("XBL_ADVERT", "onAdClick");
                AdvertConst.isClickSplashAd = true;
                if (adshown && !adend) {
                    adend = true;
                }

                Norvomex.statisticsBaidu("screenad_bd", "onAdClick");
                StatisticsUpdateManager.statEventNew("281", "c",
                        "adtype,1|type,1|pos,100", "");
            }

            @Override
            public void onAdFailed(String message) {
                LogUtil.i("XBL_ADVERT", "onAdFailed");
                // Failure arrives before the timeout, so the pending timeout is cancelled to avoid
                // a second finish call and a second result statistic.
                Utils.removeMessage(handler, MSG_TIMEOUT);
                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_bd", "onAdFailed");
                    StatisticsUpdateManager.statEventNew("280", "r",
                            "adtype,1|type,1|result,2|pos,100", "");
                }
                finish();
            }

            @Override
            public void onAdPresent() {
                LogUtil.i("XBL_ADVERT", "onAdPresent");
                adsParent.setVisibility(View.VISIBLE);
                // Presentation counts as success, so the timeout must not close the screen under a
                // visible ad.
                Utils.removeMessage(handler, MSG_TIMEOUT);
                AdvertConst.isShowColdSplashAd = true;
                if (millisFinished == 0L) {
                    millisFinished = System.currentTimeMillis();
                }

                Norvomex.statisticsBaidu("screenad_bd", "onAdPresent");
                StatisticsUpdateManager.statEventNew("281", "e",
                        "adtype,1|type,1|pos,100", "");

                if (!adshown) {
                    adshown = true;
                    String totalTime = Long.toString(System.currentTimeMillis() - createTime);
                }
                // Reveals the ad container and logo, then tells the app its main scene may be
                // shown behind the splash.
                showSplashAd();
                Norvomex.sendShowMainSceneMsg();
            }

            @Override
            public void onAdCacheSuccess() {
                LogUtil.i("XBL_ADVERT", "onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                LogUtil.i("XBL_ADVERT", "onAdCacheFailed");
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onADLoaded() {
                LogUtil.i("XBL_ADVERT", "onADLoaded--->splitLoadAndShow:" + AdvertConst.splitLoadAndShow);
                Utils.removeMessage(handler, MSG_TIMEOUT);
                isAdLoadSucc = true;
                // When splitLoadAndShow is set, showing waits for ACTION_DISPLAY_SPLASHAD;
                // isAdLoadSucc lets that receiver know the ad is ready.
                if (!AdvertConst.splitLoadAndShow) {
                    if (adsParent.getVisibility() != View.VISIBLE) {
                        adsParent.setVisibility(View.VISIBLE);
                        splashAd.show(adsParent);
                    }
                }

                Norvomex.statisticsBaidu("screenad_bd", "onADLoaded");
                StatisticsUpdateManager.statEventNew("280", "r",
                        "adtype,1|type,1|result,1|pos,100", "");
            }

            @Override
            public void onAdExposed() {
                LogUtil.i("XBL_ADVERT", "onAdExposed");
            }

            @Override
            public void onAdSkip() {
                LogUtil.i("XBL_ADVERT", "onAdSkip");
            }
        };

        // 开发者创建RequestParameters实例用于配置广告请求的各属性
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // Extras are passed to the SDK as strings, so the timeout is converted from int.
        builder.addExtra("timeout", String.valueOf(AD_TIME_OUT));
        builder.addExtra("displayDownloadInfo", "true");
        builder.addExtra("use_dialog_frame", "true");
        RequestParameters requestParameters = builder.build();

        // The SDK instance is kept in a field so the timeout handler and finish can destroy it.
        splashAd = new SplashAd(this, mainPosID, requestParameters, listener);
        splashAd.setAppSid(mainAppID);
        splashAd.load();

        Norvomex.statisticsBaidu("screenad_bd", "onAdStart");
        StatisticsUpdateManager.statEventNew("279", "e",
                "adtype,1|type,1|pos,100", "");

        // The local timeout is the smaller of the budget and AD_TIME_OUT, for example 3000 vs 2500
        // gives 2500, while a budget of 1800 gives 1800.
        Utils.sendEmptyMessageDelayed(handler,
                MSG_TIMEOUT, remainMilliSeconds > AD_TIME_OUT ? AD_TIME_OUT : remainMilliSeconds);
    }


    /**
     * Failures while changing visibility are printed and ignored so a view problem cannot stop the
     * ad flow.
     */
    private void showSplashAd() {
        try {
            adsParent.setVisibility(View.VISIBLE);
            xbl_logo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity onResume--->");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity onPause--->");
    }

    /**
     * When AdvertConst.adBlockFlag is set and Utils.isThridIntent reports true for the intent, a
     * finish command is broadcast and the caller drops the launch; otherwise the launch proceeds
     * unchanged.
     */
    private boolean needInterSkip(Intent intent) {
        if (AdvertConst.adBlockFlag &&
                Utils.isThridIntent(intent, false)) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(
                    new Intent(AppConst.RECEIVE_FINISH_COMMAND));

            Norvomex.statisticsBaidu("screenad_bd", "open_3rd_app");
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity startActivity--->" + (intent == null ? "" : intent.toString()));
        // Each of the four start overrides routes the intent through needInterSkip first, so
        // launches raised from the ad view go through the same check.
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle option) {
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity startActivity2--->" + (intent == null ? "" : intent.toString()));
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivity(intent, option);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity startActivityForResult--->" + (intent == null ? "" : intent.toString()));
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle option) {
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity startActivityForResult2--->" + (intent == null ? "" : intent.toString()));
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivityForResult(intent, requestCode, option);
    }

    @Override
    public void finish() {
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity finish--->");
        // The base class closes without a transition before ad state and pending messages are
        // cleaned up.
        super.finishWithoutAnim();
        AdvertConst.setTypeUnknow();
        Utils.removeMessage(handler, MSG_TIMEOUT);
        if (null != splashAd) {
            splashAd.destroy();
            splashAd = null;
        }

        // A shown ad ends the splash sequence; otherwise a backup ad is tried only for a cold
        // start with skipNum 1.
        if (adshown) {
            AdvertConst.clearSplashAdStatusMsg("AdBaiDuActivity finish1");
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            if (!allowHotAd) {
                if (skipNum == 1) {
                    // Budget left after the time already spent: with 3000 ms allowed and 1200 ms
                    // elapsed, 1800 ms goes to the backup ad; with 3100 ms elapsed the result is
                    // -100 and the sequence is cleared instead.
                    int remainMillis = remainMilliSeconds - (int) (System.currentTimeMillis() - createTime);
                    LogUtil.i("XBL_ADVERT", "AdBaiDuActivity onDestroy--->remainMillis(留给备选广告的请求时间，单位毫秒):" + remainMillis);

                    if (remainMillis > 0) {
                        AdvertConst.toBackSplashAd(backAdType, backAppID, backPosID,
                                backAdType2, backAppID2, backPosID2, allowHotAd, skipNum, remainMillis);
                    } else {
                        AdvertConst.clearSplashAdStatusMsg("AdBaiDuActivity finish2");
                    }
                } else {
                    AdvertConst.clearSplashAdStatusMsg("AdBaiDuActivity finish3");
                }
            }
        }
        // The white mask is removed on every exit path, with a 300 ms argument.
        Norvomex.setWhiteMask(false, 300L, "AdBaiDuActivity finish");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("XBL_ADVERT", "AdBaiDuActivity onDestroy--->");
        super.onDestroy();
        // The receiver registered in onCreate is removed here so broadcasts no longer reach a
        // destroyed activity.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        if (handler != null) {
            // 清理消息队列，防止handle内存泄露
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed so they do not end the splash through this
        // activity; other keys use the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
