/*
 * Shows a full-screen splash ad from the openadsdk SDK at startup, then finishes itself. onCreate
 * reads the ad slot and backup settings from the launching Intent, registers a local broadcast
 * receiver and calls loadSplashAd. loadSplashAd posts a MSG_TIMEOUT message and asks the SDK to
 * load and render the ad. A render success shows the ad at once, or waits for an
 * ACTION_DISPLAY_SPLASHAD broadcast while AdvertConst.splitLoadAndShow is set. Failure, timeout,
 * ad close, a finish broadcast and a return after onStop all end in finish, which runs once and
 * may hand the leftover time to a backup splash ad.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.UIUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.WeakHandler;

public class AdToutiaoActivity extends BaseSplashAdActivity implements WeakHandler.IHandler {
    /**
     * The SDK load timeout is the smaller of remainMilliSeconds and this cap: 3000 gives 2500 and
     * 1800 gives 1800. MSG_TIMEOUT, by contrast, is posted after the full remainMilliSeconds.
     */
    private static final int AD_TIME_OUT = 2500;
    private static final int MSG_TIMEOUT = 2;

    /**
     * Messages posted here reach handleMsg through the IHandler interface.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private TTAdNative mTTAdNative;
    private CSJSplashAd mTTSplashAd = null;
    private long createTime = 0;

    /**
     * adshown is set on the first show callback so the show event is reported once, and finish
     * uses it to skip the backup ad. adend makes sure only one end result (failure or close) is
     * reported.
     */
    private boolean adshown = false;
    private boolean adend = false;
    /**
     * Set in onStop so that the next onResume finishes the activity instead of leaving the splash
     * on screen after the user comes back.
     */
    private boolean mForceGoMain;

    /**
     * Read from the Intent with a default of 1; finish only hands time to the backup ad when it is
     * still 1.
     */
    private int skipNum = 1;

    private FrameLayout mSplashContainer;
    private boolean isAdLoadSucc;
    private int mainAdType = -1;
    private String mainAppID = "";
    private String mainPosID = "";
    /**
     * These backup settings are not used for loading here; finish forwards them unchanged to
     * AdvertConst.toBackSplashAd.
     */
    private int backAdType = -1;
    private String backAppID = "";
    private String backPosID = "";
    private int backAdType2 = -1;
    private String backAppID2 = "";
    private String backPosID2 = "";
    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_CHUANSHANJIA;
    /**
     * Time budget for the whole splash phase, defaulting to 3000 ms when the extra is absent. It
     * drives the handler timeout, the SDK timeout cap and the leftover time computed in finish.
     */
    private int remainMilliSeconds = 0;
    private boolean isBackupSplash = false;
    /**
     * Makes finish idempotent, since timeout, SDK callbacks, the broadcast receiver and onResume
     * can each call it.
     */
    private boolean isFinished = false;

    private ImageView app_logo;

    /**
     * RECEIVE_FINISH_COMMAND closes the activity. ACTION_DISPLAY_SPLASHAD shows an ad that already
     * rendered. If no ad is ready yet, it clears splitLoadAndShow so a later render success
     * displays the ad immediately. Any exception, such as a null action, is caught and ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtil.d("XBL_ADVERT", "AdToutiaoActivity onReceive--->action: " + action);
                if (action.equals(AppConst.RECEIVE_FINISH_COMMAND)) {
                    finish();
                } else if (action.equals("ACTION_DISPLAY_SPLASHAD")) {
                    if (isAdLoadSucc && mTTSplashAd != null) {
                        LogUtil.d("XBL_ADVERT", "AdToutiaoActivity ACTION_DISPLAY_SPLASHAD --->1");
                        // Container visibility acts as the "already displayed" flag, so the
                        // broadcast and the render callback never both add the ad view.
                        if (mSplashContainer.getVisibility() != View.VISIBLE) {
                            diplaySplashAd();
                        }
                    } else {
                        LogUtil.d("XBL_ADVERT", "AdToutiaoActivity ACTION_DISPLAY_SPLASHAD --->2");
                        AdvertConst.splitLoadAndShow = false;
                    }
                }
            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time used by finish to work out how much of remainMilliSeconds is left for a
        // backup ad.
        createTime = System.currentTimeMillis();
        AdvertConst.setTypeToutiao();
        setContentView(R.layout.activity_adtoutiao);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
        Intent it = getIntent();
        skipNum = it.getIntExtra("skipNum", 1);
        mainAdType = it.getIntExtra("mainAdtype", -1);
        mainAppID = it.getStringExtra("mainAppid");
        mainPosID = it.getStringExtra("mainCodeid");

        backAdType = it.getIntExtra("backAdtype", -1);
        backAppID = it.getStringExtra("backAppid");
        backPosID = it.getStringExtra("backCodeid");
        backAdType2 = it.getIntExtra("backAdtype2", -1);
        backAppID2 = it.getStringExtra("backAppid2");
        backPosID2 = it.getStringExtra("backCodeid2");
        allowHotAd = it.getBooleanExtra("allowHotAd", false);
        isBackupSplash = it.getBooleanExtra("backupSplash", false);
        remainMilliSeconds = it.getIntExtra("remainMilliSeconds", 3000);

        LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onCreate--->remainMilliSeconds(当前广告可用请求时间，单位毫秒):"
                + remainMilliSeconds);

        app_logo = (ImageView)findViewById(R.id.app_logo);
        app_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // For a hot-start ad the splash background is replaced with a white drawable.
        if (allowHotAd) {
            ((ImageView) findViewById(R.id.iv_splashbg)).setImageResource(R.drawable.white);
        }

        // The SDK is initialised before createAdNative is called on the holder.
        Utils.initToutiaoMobAdSdk();

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        // Registered before loading starts so a display or finish broadcast sent during loading is
        // not missed; it is unregistered in onDestroy.
        LocalBroadcast.getLocalBroadcast().registerReceivers(
                new String[]{AppConst.RECEIVE_FINISH_COMMAND, "ACTION_DISPLAY_SPLASHAD"},
                broadcastReceiver);

        loadSplashAd();
        Norvomex.statisticsBaidu("screenad_tt", "onAdStart");
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,3|type,1|pos,100", "");
    }

    /**
     * When AdvertConst.adBlockFlag is set and Utils.isThridIntent accepts the intent, this
     * broadcasts RECEIVE_FINISH_COMMAND, which this activity's own receiver answers with finish.
     * It then returns true so the caller drops the launch.
     */
    private boolean needInterSkip(Intent it) {
        if (AdvertConst.adBlockFlag && Utils.isThridIntent(it, false)){
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_COMMAND));
            Norvomex.statisticsBaidu("screenad_tt", "open_3rd_app");
            return true;
        } else
            return false;

    }

    /**
     * Each of the four launch overrides logs the intent and applies needInterSkip before
     * delegating to the superclass.
     */
    @Override
    public void startActivity(Intent intent) {
        LogUtil.i("XBL_ADVERT", "AdToutiaoActivity startActivity--->" + (intent==null?"":intent.toString()));
        if(needInterSkip(intent)) return;

        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        LogUtil.i("XBL_ADVERT", "AdToutiaoActivity startActivity2--->" + (intent==null?"":intent.toString()));
        if(needInterSkip(intent)) return;

        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LogUtil.i("XBL_ADVERT", "AdToutiaoActivity startActivityForResult--->" + (intent==null?"":intent.toString()));
        if(needInterSkip(intent)) return;

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        LogUtil.i("XBL_ADVERT", "AdToutiaoActivity startActivityForResult2--->" + (intent==null?"":intent.toString()));
        if(needInterSkip(intent)) return;

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onResume() {
        if (mForceGoMain) {
            // Pending messages are cleared before finishing so MSG_TIMEOUT cannot fire afterwards.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * Exceptions, for example from views not yet found, are swallowed so the display path keeps
     * going.
     */
    private void showAdLayout() {
        try {
            mSplashContainer.setVisibility(View.VISIBLE);
            app_logo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Sizes leave 80 dp of the screen height out of the ad area. At density 3 on a 2400 px tall
     * screen, the express height is 800 − 80 = 720 dp and the image height is 2400 − 240 = 2160
     * px.
     */
    private void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        int width = UIUtils.getScreenWidthInPx(this);

        int initHeight = UIUtils.getScreenHeight(this);
        float expressViewHeight = UIUtils.px2dip(this, initHeight);
        expressViewHeight -= 80;
        int height = initHeight - UIUtils.dp2px(this, 80);



        // TextUtils.isEmpty also covers a null extra, so a missing mainCodeid falls back to the
        // fixed code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(mainPosID) ? "827834654" : mainPosID)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(width, height)
                .build();

        // The timeout message is posted before the load call, using the full budget, while the SDK
        // gets the capped value, so the SDK normally reports first.
        Utils.sendEmptyMessageDelayed(mHandler, MSG_TIMEOUT, remainMilliSeconds);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onSplashRenderSuccess--->");
                isAdLoadSucc = true;
                mTTSplashAd = ad;

                // Clearing every handler message cancels the timeout, so a rendered ad may stay on
                // screen past remainMilliSeconds.
                mHandler.removeCallbacksAndMessages(null);

                // In split mode, showing waits for the ACTION_DISPLAY_SPLASHAD broadcast.
                // Otherwise the ad is shown here unless it is already visible.
                if (!AdvertConst.splitLoadAndShow && mSplashContainer.getVisibility()!=View.VISIBLE) {
                    diplaySplashAd();
                }

                Norvomex.statisticsBaidu("screenad_tt", "onSplashAdLoad");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,1|pos,100", "");
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onSplashRenderFail--->");
                // Both failure callbacks cancel the timeout, report result 2 only if no end result
                // was reported yet, then finish.
                Utils.removeMessage(mHandler, MSG_TIMEOUT);

                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_tt", "onSplashRenderFail");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,2|pos,100", "");
                }

                goToMainActivity();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onSplashLoadSuccess--->");
                Norvomex.statisticsBaidu("screenad_tt", "onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onSplashLoadFail--->code:"
                        + error.getCode() + ",msg:" + error.getMsg());
                Utils.removeMessage(mHandler, MSG_TIMEOUT);

                if (!adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_tt", "onSplashLoadFail");
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,2|pos,100", "");
                }

                goToMainActivity();
            }
        }, remainMilliSeconds > AD_TIME_OUT ? AD_TIME_OUT : remainMilliSeconds);
    }

    /**
     * Expects mTTSplashAd to be non-null, which both callers check first. If the SDK gives no
     * view, the activity finishes and reports result 4, but the listeners below are still
     * attached.
     */
    private void diplaySplashAd() {
        LogUtil.i("XBL_ADVERT", "AdToutiaoActivity diplaySplashAd--->");
        View view = mTTSplashAd.getSplashView();
        if (view != null) {
            showAdLayout();
            mSplashContainer.removeAllViews();
            mSplashContainer.addView(view);
        } else {
            goToMainActivity();

            Norvomex.statisticsBaidu("screenad_tt", "onAdException");
            StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,4|pos,100", "");
        }
        mTTSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onSplashAdShow--->");
                // Once the ad is visible, the timeout is cancelled and
                // AdvertConst.isShowColdSplashAd records that a cold-start ad was shown for other
                // code to read.
                Utils.removeMessage(mHandler, MSG_TIMEOUT);

                AdvertConst.isShowColdSplashAd = true;
                if (!adshown) {
                    adshown = true;
                    Norvomex.statisticsBaidu("screenad_tt", "onSplashAdShow");
                    StatisticsUpdateManager.statEventNew("281", "e", "adtype,3|type,1|pos,100", "");
                }
                Norvomex.sendShowMainSceneMsg();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onSplashAdClick--->");
                AdvertConst.isClickSplashAd = true;

                // A click after the ad was shown marks it ended, so the later close callback does
                // not report a close event.
                if (adshown && !adend) adend = true;
                Norvomex.statisticsBaidu("screenad_tt", "onSplashAdClick");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,3|type,1|pos,100", "");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closetype) {
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onSplashAdClose--->");
                // The activity finishes before the close event is reported; isFinished makes any
                // further finish calls no-ops.
                goToMainActivity();
                if (adshown && !adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_tt", "onSplashAdClose");
                    StatisticsUpdateManager.statEventNew("282", "c", "adtype,3|type,1|pos,100", "");
                }
            }
        });
        // 4: ad that downloads an app
        if (mTTSplashAd.getInteractionType() == 4) {
            // Each download state is only logged; hasShow flips to true on the first active
            // update.
            mTTSplashAd.setDownloadListener(new TTAppDownloadListener() {
                boolean hasShow = false;

                @Override
                public void onIdle() {
                    LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onIdle--->");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onDownloadActive--->");
                    if (!hasShow) {
                        hasShow = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onDownloadPaused--->");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onDownloadFailed--->");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onDownloadFinished--->");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onInstalled--->");
                }
            });
        }
    }

    /**
     * Empties the ad container and finishes; no activity is started from here.
     */
    private void goToMainActivity() {
        mSplashContainer.removeAllViews();
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        // The timeout reports result 3 and finishes. finish then decides whether a backup ad gets
        // the remaining time.
        if (msg.what == MSG_TIMEOUT) {
            LogUtil.i("XBL_ADVERT", "AdToutiaoActivity MSG_TIMEOUT--->");
            Utils.removeMessage(mHandler, MSG_TIMEOUT);
            StatisticsUpdateManager.statEventNew("280", "r", "adtype,3|type,1|result,3|pos,100", "");
            finish();
        }

    }

    @Override
    public void finish() {
        // The ordering matters here: the guard comes first, then the activity is closed without
        // animation, the ad type is reset and all handler messages are cleared before any backup
        // hand-off.
        if (isFinished) return;
        isFinished = true;
        super.finishWithoutAnim();
        AdvertConst.setTypeUnknow();
        Utils.removeMessage(mHandler, MSG_TIMEOUT);

        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);

        // If an ad was shown, the splash status is simply cleared. If no ad was shown and this is
        // not a hot-start ad, the backup rules below apply. For a hot-start ad that was never
        // shown, neither branch runs.
        if (adshown) {
            AdvertConst.clearSplashAdStatusMsg("AdToutiaoActivity finish1");
        } else if(!allowHotAd){
            if(skipNum == 1) {
                // Leftover budget: with 3000 ms and 1200 ms elapsed, 1800 ms go to the backup ad.
                // With 3100 ms elapsed the value is −100, so the status is cleared instead.
                int mills = remainMilliSeconds - (int) (System.currentTimeMillis() - createTime);
                LogUtil.i("XBL_ADVERT", "AdToutiaoActivity onDestroy--->remainMillis(留给备选广告的请求时间，单位毫秒):"
                        + mills);
                if(mills > 0){
                    AdvertConst.toBackSplashAd(backAdType, backAppID, backPosID, backAdType2, backAppID2, backPosID2,
                            allowHotAd, skipNum, mills);
                } else {
                    AdvertConst.clearSplashAdStatusMsg("AdToutiaoActivity finish2");
                }
            } else {
                AdvertConst.clearSplashAdStatusMsg("AdToutiaoActivity finish3");
            }
        }
        // The white mask is turned off after 300 ms on every path through finish.
        Norvomex.setWhiteMask(false, 300L,
                "AdToutiaoActivity finish");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("XBL_ADVERT",  "onDestroy");
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver is not kept after the activity
        // is destroyed.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed, so they cannot dismiss the splash through this
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
