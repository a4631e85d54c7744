/*
 * Shows a full-screen splash ad loaded through the KsAdSDK, then closes itself, handing off to
 * backup ad settings when nothing was shown. onCreate reads ad IDs and a time budget from the
 * Intent, arms a timeout message and starts the load. The load listener either displays the ad at
 * once or, when AdvertConst.splitLoadAndShow is set, waits for the ACTION_DISPLAY_SPLASHAD local
 * broadcast. Display and show callbacks drive a skip countdown and statistics. Every exit path
 * funnels into finish(), which is deferred while paused and decides between clearing splash state
 * and passing the remaining time to the backup ad.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class AdKsActivity extends BaseSplashAdActivity {

    /**
     * Upper bound in milliseconds on how long the load may take, whatever larger budget the Intent
     * allows.
     */
    private static final int AD_TIME_OUT = 2000;
    private static final int MSG_TIMEOUT = 1;
    /**
     * Only picks which skip label is reported when the skip button is tapped.
     */
    private boolean isBackupSplash = false;

    private String mainAppID = "";
    private String mainPosID = "";

    private int backAdType = -1;
    private String backAppID = "";
    private String backPosID = "";

    private int backAdType2 = -1;
    private String backAppID2 = "";
    private String backPosID2 = "";

    /**
     * Set when the activity must close but is paused; onResume then finishes.
     */
    private boolean mGotoMainActivity;
    private boolean mIsPaused;

    /**
     * True once the ad has started showing; finish() checks it to decide whether to hand off to
     * the backup ad.
     */
    private boolean adshown = false;
    /**
     * Keeps the terminal result statistic (error or show error) from being sent more than once.
     */
    private boolean adend = false;

    /**
     * finish() hands off to the backup ad only when this is 1.
     */
    private int skipNum = 1;
    private long createTime = 0;
    /**
     * Time of the first show start; set once and never reset.
     */
    private long millisFinished = 0;
    //当前广告可用请求时间，单位毫秒
    private int remainMilliSeconds = 0;

    // 更新统计信息的类型
    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_KS;
    private CountDownTimer countDownTimer = null;
    private TextView tv_skip_button;

    private View xbl_logo;

    /**
     * Together with splashAD, lets the display broadcast know a loaded ad is ready.
     */
    private boolean isAdLoadSucc;
    private ViewGroup mSplashAdContainer;
    private boolean isBreatheOut = true;

    private KsSplashScreenAd splashAD = null;

    /**
     * Runs on the timeout: reports result 3 and closes, and because no ad was shown, finish() may
     * still hand the remaining budget to the backup ad.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                LogUtil.i("XBL_ADVERT", "AdKsActivity MSG_TIMEOUT--->");
                removeTimeoutMessage();
                Norvomex.statisticsBaidu("screenad_ksdev", "timeout");
                // Result codes sent under event 280 are 1 for a filled request, 2 for a load
                // error, 3 for a timeout and 5 for a show error.
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,3|pos,100", "");
                AdKsActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adks);

        // Marks the current splash type; finish() resets it to unknown.
        AdvertConst.setTypeKs();
        createTime = System.currentTimeMillis();

        Intent intent = getIntent();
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

        // Defaults to 3000 ms; finish() also uses it to work out how much time is left for the
        // backup ad.
        remainMilliSeconds = intent.getIntExtra("remainMilliSeconds", 3000);

        // The SDK must be initialised with the app ID before requestSplashScreenAd asks it for an
        // ad.
        Utils.initKsSDK(this, mainAppID);
        LogUtil.i("XBL_ADVERT", "AdKsActivity onCreate--->remainMilliSeconds(当前广告可用请求时间，单位毫秒):" + remainMilliSeconds);

        mSplashAdContainer = (ViewGroup)findViewById(R.id.splash_ad_container);
        // The container's visibility doubles as the "already displayed" flag checked before
        // calling diplaySplashAd.
        mSplashAdContainer.setVisibility(View.GONE);
        xbl_logo = findViewById(R.id.xbl_logo);
        tv_skip_button = (TextView) findViewById(R.id.tv_skip_button);

        tv_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports one of four labels from the hot/cold and backup/first flags, then closes
                // without waiting for the ad.
                Norvomex.statisticsBaidu("splashad", allowHotAd ? isBackupSplash ? "hot_ad_skip_backup" : "hot_ad_skip_first" : isBackupSplash ? "cold_ad_skip_backup" : "cold_ad_skip_first");
                removeTimeoutMessage();
                finish();
            }
        });
        // For a hot-start ad the background image is switched to a plain white drawable.
        if (allowHotAd)
        {
            ImageView iv_splash = (ImageView) findViewById(R.id.iv_splashbg);
            if (iv_splash != null)
            {
                iv_splash.setImageResource(R.drawable.white);
            }
        }

        // Registered before the load starts so a display broadcast is not missed; unregistered in
        // onDestroy.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_DISPLAY_SPLASHAD"}, broadcastReceiver);

        requestSplashScreenAd();
    }

    /**
     * 显示广告布局和logo
     */
    private void showImageAdLayout() {
        try {
            LogUtil.i("XBL_ADVERT", "AdKsActivity showImageAdLayout AdvertConst.clickAreaFlag:" + AdvertConst.canClickFullScreen);
            // Undoes the zero alpha set in diplaySplashAd, so the ad only becomes visible once the
            // SDK reports the show has started.
            mSplashAdContainer.setAlpha(1);
            xbl_logo.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }


    /**
     * 请求开屏广告
     */
    public void requestSplashScreenAd() {

        LogUtil.i("XBL_ADVERT", "AdKsActivity requestSplashScreenAd mainAppID:" + mainAppID + ",mainPosID:" + mainPosID);

        Norvomex.statisticsBaidu("screenad_ks", "onAdStart");
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,4|type,1|pos,100", "");

        // An empty position ID falls back to a built-in one; a non-numeric ID makes Long.parseLong
        // throw here.
        KsScene scene = new KsScene.Builder(TextUtils.isEmpty(mainPosID)?6138000005L:Long.parseLong(mainPosID))
                .build();

        //最多等2秒，如果没拉回来广告，就放弃拉取广告
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, remainMilliSeconds > AD_TIME_OUT ? AD_TIME_OUT : remainMilliSeconds);

        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override

            public void onError(int code, String msg) {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onError 开屏广告请求失败"+code + msg);
                removeTimeoutMessage();
                mSplashAdContainer.setVisibility(View.GONE);
                // adend keeps the error statistic from repeating; closing happens either way.
                if(!adend){
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_ksdev", "onError");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,2|pos,100", "");
                }
                gotoMainActivity();
            }

            @Override
            public void onRequestResult(int adNumber) {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onRequestResult 开屏广告广告填充"+adNumber);
                // A fill report alone cancels the timeout, so the activity then waits on the load
                // or error callback.
                removeTimeoutMessage();
                Norvomex.statisticsBaidu("screenad_ksdev", "onRequestResult");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,1|pos,100", "");
            }


            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onSplashScreenAdLoad 开始数据返回成功");
                isAdLoadSucc = true;
                splashAD = ad;
                removeTimeoutMessage();
                // In split mode the ad is held until the ACTION_DISPLAY_SPLASHAD broadcast; the
                // visibility check stops a second display.
                if (!AdvertConst.splitLoadAndShow && mSplashAdContainer.getVisibility() != View.VISIBLE) {
                    diplaySplashAd();
                }
                Norvomex.statisticsBaidu("screenad_ksdev", "onSplashScreenAdLoad");
            }
        });

    }

    /**
     * 显示广告
     */
    private void diplaySplashAd() {
        LogUtil.i("XBL_ADVERT", "AdKsActivity diplaySplashAd--->");
        mSplashAdContainer.setVisibility(View.VISIBLE);
        // Visible but transparent so the SDK view can be laid out and start its show before the
        // user sees it.
        mSplashAdContainer.setAlpha(0);
        View splashAdView = splashAD.getView(this, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onAdClicked 开屏广告点击");
                removeTimeoutMessage();
                AdvertConst.isClickSplashAd = true;
                // Leaving the app through a click pauses this activity, so the flag makes onResume
                // close it on return.
                mGotoMainActivity = true;
                // adend is only set for a click after the ad has shown.
                if (adshown && !adend) {
                    adend = true;
                }
                Norvomex.statisticsBaidu("screenad_ksdev", "onAdClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,4|type,1|pos,100", "");
            }

            @Override
            public void onAdShowError(int code, String extra) {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onAdShowError 开屏广告显示错误 "+code  + " extra " + extra  );
                removeTimeoutMessage();
                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_ksdev", "onAdShowError");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,4|type,1|result,5|pos,100", "");
                }
                gotoMainActivity();
            }

            @Override
            public void onAdShowEnd() {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onAdShowEnd 开屏广告显示结束");
                removeTimeoutMessage();
                Norvomex.statisticsBaidu("screenad_ksdev", "onAdShowEnd");
                gotoMainActivity();
            }

            @Override
            public void onAdShowStart() {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onAdShowStart 开屏广告显示开始");
                removeTimeoutMessage();
                AdvertConst.isShowColdSplashAd = true;
                // Only the first show start records its time.
                if (millisFinished == 0) {
                    millisFinished = System.currentTimeMillis();
                }
                Norvomex.statisticsBaidu("screenad_ksdev", "onAdShowStart");
                // Guards the show statistic and countdown so a repeated start callback does not
                // create a second timer.
                if (!adshown) {
                    adshown = true;
                    String showtime = Long.toString(System.currentTimeMillis() - createTime);
                    StatisticsUpdateManager.statEventNew("281", "e", "adtype,4|type,1|pos,100", "");
                    try {
                        showImageAdLayout();
                        adshown = true;
                        // 10200 ms with 1 s ticks: the first tick shows about 10200/1000 = 10,
                        // then counting down, and onFinish closes the activity.
                        countDownTimer = new CountDownTimer(10200L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (tv_skip_button != null)
                                    tv_skip_button.setText(String.format("跳过 %s", (millisUntilFinished / 1000)));
                            }

                            @Override
                            public void onFinish() {
                                AdKsActivity.this.finish();
                            }
                        };
                        countDownTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sent on every show start, outside the adshown guard.
                Norvomex.sendShowMainSceneMsg();
            }

            @Override
            public void onSkippedAd() {
                LogUtil.i("XBL_ADVERT", "AdKsActivity onSkippedAd 用户跳过开屏广告");
                removeTimeoutMessage();
                Norvomex.statisticsBaidu("screenad_ksdev", "onSkippedAd");
                StatisticsUpdateManager.statEventNew("282", "c", "adtype,4|type,1|pos,100", "");
                gotoMainActivity();
            }
            @Override
            public void onDownloadTipsDialogShow() {
                Norvomex.statisticsBaidu("screenad_ksdev", "onDownloadTipsDialogShow");
            }
            @Override
            public void onDownloadTipsDialogDismiss() {
                Norvomex.statisticsBaidu("screenad_ksdev", "onDownloadTipsDialogDismiss");
            }
            @Override
            public void onDownloadTipsDialogCancel() {
                Norvomex.statisticsBaidu("screenad_ksdev", "onDownloadTipsDialogCancel");
            }
        });

        // The SDK view is attached only if the activity is not already closing; any earlier child
        // is removed first.
        if (!isFinishing()) {
            ViewGroup container = (ViewGroup) this.findViewById(R.id.splash_ad_container);
            container.removeAllViews();
            splashAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(splashAdView);
        }
    }

    /**
     * 移除超时消息
     */
    private void removeTimeoutMessage() {

        if (handler == null) {
            return;
        }

        // Cancels the pending timeout so it cannot close the activity after a callback has taken
        // over.
        if (handler.hasMessages(MSG_TIMEOUT)) {
            handler.removeMessages(MSG_TIMEOUT);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    /**
     * 屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are consumed so the user can leave only through skip or the ad's
        // own callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        // Completes a close that gotoMainActivity deferred while the activity was paused.
        if (mGotoMainActivity) {
            gotoMainActivity();
        }
    }

    @Override
    public void finish() {
        // Closes through the base class's finishWithoutAnim instead of calling super.finish().
        super.finishWithoutAnim();
        AdvertConst.setTypeUnknow();
        // After a shown ad, splash state is cleared and the countdown stopped so its onFinish
        // cannot fire again.
        if (adshown) {
            AdvertConst.clearSplashAdStatusMsg("AdKsActivity finish1");
            if (countDownTimer != null)
                countDownTimer.cancel();
        } else if (!allowHotAd) {
            if (skipNum == 1) {
                int remainMillis = remainMilliSeconds - (int) (System.currentTimeMillis() - createTime);
                LogUtil.i("XBL_ADVERT", "AdKsActivity onDestroy--->remainMillis(留给备选广告的请求时间，单位毫秒):" + remainMillis);
                if (remainMillis > 0) {
                    AdvertConst.toBackSplashAd(backAdType, backAppID, backPosID, backAdType2, backAppID2, backPosID2, allowHotAd, skipNum, remainMillis);
                } else {
                    AdvertConst.clearSplashAdStatusMsg("AdKsActivity finish2");
                }
            } else {
                AdvertConst.clearSplashAdStatusMsg("AdKsActivity finish3");
            }
        }
        // Runs on every close path, whatever the ad outcome.
        Norvomex.setWhiteMask(false, 300, "AdKsActivity finish");
    }

    /**
     * Every callback that ends the ad closes through here, so a close while paused waits until
     * onResume.
     */
    private void gotoMainActivity() {
        if (mIsPaused) {
            mGotoMainActivity = true;
        } else {
            finish();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtil.d("XBL_ADVERT", "AdKsActivity action : " + action);
                // Any exception thrown while handling the broadcast is caught and ignored.
                if (action.equals("ACTION_DISPLAY_SPLASHAD")) {
                    if (isAdLoadSucc && splashAD != null) {
                        LogUtil.d("XBL_ADVERT", "AdKsActivity ACTION_DISPLAY_SPLASHAD --->1");
                        if (mSplashAdContainer.getVisibility() != View.VISIBLE) {
                            diplaySplashAd();
                        }
                    } else {
                        LogUtil.d("XBL_ADVERT", "AdKsActivity ACTION_DISPLAY_SPLASHAD --->2");
                        // If the display request arrives before the ad has loaded, split mode is
                        // turned off so onSplashScreenAdLoad displays the ad as soon as it
                        // arrives.
                        AdvertConst.splitLoadAndShow = false;
                    }
                }
            } catch (Exception sdke) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

}
