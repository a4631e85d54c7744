/*
 * Loads one splash ad through UMUnionSdk for the main slot id taken from the launching intent,
 * shows it in a container, and closes when the ad is dismissed, fails, or a clamped timeout fires.
 * The load listener, the ad event listener, a local broadcast receiver and the lifecycle callbacks
 * route their outcomes as messages to handleMsg through a WeakHandler. When
 * AdvertConst.splitLoadAndShow is set, a loaded ad waits for an ACTION_DISPLAY_SPLASHAD broadcast
 * before it is shown. finish runs its cleanup at most once and, if no ad was shown, may pass the
 * remaining time budget on to the backup ad settings from the intent. Intents sent through the
 * startActivity and startActivityForResult overrides are checked first so that third-party
 * launches can be dropped.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.union.UMSplashAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.WeakHandler;

public class AdUmengActivity extends BaseSplashAdActivity implements WeakHandler.IHandler {
    /**
     * Upper bound in milliseconds for the load wait; loadSplashAd keeps the wait between 1000 and
     * this value.
     */
    private static final int AD_TIME_OUT = 2500;
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_AD_EXPOSED = 3;
    private static final int MSG_GO_MAIN = 4;

    /**
     * Delivers every message of this activity to handleMsg, so showing the ad, the timeout and
     * leaving all run from one queue.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private ImageView app_logo;
    private FrameLayout mSplashContainer;

    private long millisFinished = 0;
    private long createTime = 0;
    private boolean mForceGoMain;
    private boolean isAdLoadSucc;
    private long fetchSplashADTime = 0;
    /**
     * finish can be reached from the timeout, the go-main message and the finish broadcast, so
     * this flag keeps its cleanup and backup handoff to a single run.
     */
    private boolean finishHandled = false;

    /**
     * Set on the first exposure only, so the exposure statistics are sent once; finish also uses
     * it to decide whether a backup ad may run.
     */
    private boolean adshown = false;//是否显示过广告
    /**
     * Once set, later failure or error callbacks skip their one-time statistics.
     */
    private boolean adend = false;//是否已上报过end事件

    /*广告加载参数start*/
    //外部参数信息(外部传进来的广告配置)
    private int skipNum = 1;

    /**
     * Only mainPosID is used for the request; the type and app id of each slot are not read in
     * this class.
     */
    private int mainAdType = -1;
    private String mainAppID = "";
    private String mainPosID = "";

    /**
     * The backup slots are only forwarded by finish to AdvertConst.toBackSplashAd.
     */
    private int backAdType = -1;
    private String backAppID = "";
    private String backPosID = "";

    private int backAdType2 = -1;
    private String backAppID2 = "";
    private String backPosID2 = "";
    /*广告加载参数end*/

    private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_CHUANSHANJIA;

    /**
     * Total time budget for this ad in milliseconds; it sets the load timeout and, in finish, what
     * is left for a backup ad.
     */
    private int remainMilliSeconds = 0;//当前广告可用请求时间

    private boolean isBackupSplash = false;//备选广告
    //sdk
    private UMSplashAD splashAD = null;

    private final UMUnionApi.AdLoadListener<UMSplashAD> mLoadListener = new UMUnionApi.AdLoadListener<UMSplashAD>() {

        @Override
        public void onSuccess(UMUnionApi.AdType type, UMSplashAD ad) {
            LogUtil.i("XBL_ADVERT", "AdUmengActivity onSuccess 开屏广告请求成功");
            isAdLoadSucc = true;
            splashAD = ad;
            // Clearing every pending message also drops MSG_TIMEOUT, so once an ad has loaded the
            // timeout no longer closes the activity.
            mHandler.removeCallbacksAndMessages(null);
            // Outside split mode the ad is shown at once; the visibility check keeps it from being
            // shown a second time if the container is already visible.
            if (!AdvertConst.splitLoadAndShow && mSplashContainer.getVisibility() != View.VISIBLE) {
                diplaySplashAd();
            }

            Norvomex.statisticsBaidu("screenad_um", "onSplashAdLoad");
            StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,1|pos,100", "");
        }

        @Override
        public void onFailure(UMUnionApi.AdType type, String message) {
            LogUtil.i("XBL_ADVERT", "AdUmengActivity onFailure--->message:" + message);
            // The timeout is cancelled before leaving, so the failure path and the timeout path do
            // not both report a result.
            Utils.removeMessage(mHandler, MSG_TIMEOUT);
            if (!adend) {
                adend = true;

                Norvomex.statisticsBaidu("screenad_um", "onFailure");
                StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,2|pos,100", "");
            }
            sendGoMainMsg();
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtil.d("XBL_ADVERT", "AdUmengActivity action : " + action);
                if (action.equals(AppConst.RECEIVE_FINISH_COMMAND)) {
                    finish();
                } else if (action.equals("ACTION_DISPLAY_SPLASHAD")) {
                    // If the display broadcast arrives before the ad has loaded, split mode is
                    // turned off here so that onSuccess shows the ad by itself when it arrives.
                    if (isAdLoadSucc && splashAD != null) {
                        LogUtil.d("XBL_ADVERT", "AdUmengActivity ACTION_DISPLAY_SPLASHAD --->1");
                        if (mSplashContainer.getVisibility() != View.VISIBLE) {
                            diplaySplashAd();
                        }
                    } else {
                        LogUtil.d("XBL_ADVERT", "AdUmengActivity ACTION_DISPLAY_SPLASHAD --->2");
                        AdvertConst.splitLoadAndShow = false;
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity onCreate--->");
        super.onCreate(savedInstanceState);

        // Start time used by finish to work out how much of remainMilliseconds is still left.
        createTime = System.currentTimeMillis();
        AdvertConst.setTypeUmeng();
        setContentView(R.layout.activity_ad_umeng);

        mSplashContainer = findViewById(R.id.splash_container);

        Intent intent = getIntent();
        /*广告加载参数start*/
        skipNum = intent.getIntExtra("skipNum", 1);

        mainAdType = intent.getIntExtra("mainAdtype", -1);
        mainAppID = intent.getStringExtra("mainAppid");
        mainPosID = intent.getStringExtra("mainCodeid");

        backAdType = intent.getIntExtra("backAdtype", -1);
        backAppID = intent.getStringExtra("backAppid");
        backPosID = intent.getStringExtra("backCodeid");

        backAdType2 = intent.getIntExtra("backAdtype2", -1);
        backAppID2 = intent.getStringExtra("backAppid2");
        backPosID2 = intent.getStringExtra("backCodeid2");

        // allowHotAd is not declared in this class, so it comes from BaseSplashAdActivity; it
        // changes the background image and stops the backup handoff in finish.
        allowHotAd = intent.getBooleanExtra("allowHotAd", false);
        /*广告加载参数end*/

        isBackupSplash = intent.getBooleanExtra("backupSplash", false);

        // Defaults to 3000 ms when the caller passes no budget.
        remainMilliSeconds = intent.getIntExtra("remainMilliSeconds", 3000);//请求时间
        LogUtil.i("XBL_ADVERT", "AdUmengActivity onCreate--->remainMilliSeconds(当前广告可用请求时间，单位毫秒):" + remainMilliSeconds);

        app_logo = (ImageView) findViewById(R.id.app_logo);
        // The empty listener makes the logo clickable, so taps on it are used up there and do
        // nothing.
        app_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if (allowHotAd) {
            ((ImageView) findViewById(R.id.iv_splashbg)).setImageResource(R.drawable.white);
        }

        // The receiver is registered before the load starts so that a display or finish broadcast
        // can arrive at any time; onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{AppConst.RECEIVE_FINISH_COMMAND, "ACTION_DISPLAY_SPLASHAD"}, broadcastReceiver);
        loadSplashAd();

        Norvomex.statisticsBaidu("screenad_um", "onAdStart");
        StatisticsUpdateManager.statEventNew("279", "e", "adtype,6|type,1|pos,100", "");
    }

    private void sendGoMainMsg() {
        Utils.sendEmptyMessage(mHandler, MSG_GO_MAIN);
    }

    /**
     * Attaches the event listener and then queues MSG_AD_EXPOSED with the ad; handleMsg makes the
     * container visible and calls show.
     */
    private void diplaySplashAd() {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity diplaySplashAd--->");

        splashAD.setAdEventListener(new UMUnionApi.SplashAdListener() { // 广告状态回调
            @Override
            public void onExposed() { // 广告曝光
                LogUtil.i("XBL_ADVERT", "AdUmengActivity onExposed--->");
                Utils.removeMessage(mHandler, MSG_TIMEOUT);

                AdvertConst.isShowColdSplashAd = true;//已显示开屏广告
                if (!adshown) {
                    adshown = true;

                    Norvomex.statisticsBaidu("screenad_um", "onExposed");
                    StatisticsUpdateManager.statEventNew("281", "e", "adtype,6|type,1|pos,100", "");
                }
                String span = Long.toString(System.currentTimeMillis() - createTime);
                // Exposure is also when the main scene is told to appear, even though this
                // activity stays on top until the ad ends.
                Norvomex.sendShowMainSceneMsg();
            }

            @Override
            public void onClicked(View view) {
                LogUtil.i("XBL_ADVERT", "AdUmengActivity onClicked--->");
                AdvertConst.isClickSplashAd = true;//点击开屏广告标记
                // A click after exposure marks the ad as ended, so a later onError does not send
                // its end statistic.
                if (adshown && !adend) {
                    adend = true;
                }

                Norvomex.statisticsBaidu("screenad_um", "onClicked");
                StatisticsUpdateManager.statEventNew("281", "c", "adtype,6|type,1|pos,100", "");
            }

            @Override
            public void onDismissed() {
                LogUtil.i("XBL_ADVERT", "onDismissed");
                long timeSpan = System.currentTimeMillis() - millisFinished;

                Norvomex.statisticsBaidu("screenad_um", "onDismissed");
                sendGoMainMsg();
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.i("XBL_ADVERT", "AdUmengActivity onError--->code:" + code + " msg:" + msg);
                Utils.removeMessage(mHandler, MSG_TIMEOUT);

                // The error statistic is sent only if the ad was already exposed and no end was
                // recorded; the result-4 event and the exit happen in every case.
                if (adshown && !adend) {
                    adend = true;
                    Norvomex.statisticsBaidu("screenad_um", "onError");
                }

                StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,4|pos,100", "");
                sendGoMainMsg();
            }
        });


        // Removing any queued show first leaves at most one MSG_AD_EXPOSED waiting.
        Utils.removeMessage(mHandler, MSG_AD_EXPOSED);
        Utils.sendMessage(mHandler, splashAD, MSG_AD_EXPOSED);
    }

    /**
     * When ad blocking is on and Utils.isThridIntent classifies the intent as third-party, the
     * finish command is broadcast, which also reaches this activity's receiver, and true tells the
     * caller to drop the launch.
     */
    private boolean needInterSkip(Intent intent){
        boolean result = (AdvertConst.adBlockFlag && Utils.isThridIntent(intent, false));
        if (result) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_COMMAND));
            Norvomex.statisticsBaidu("screenad_um", "open_3rd_app");
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity startActivity--->" + (intent == null ? "" : intent.toString()));
        // The same check runs in all four start overrides, so a launch made through any of them
        // can be suppressed.
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity startActivity2--->" + (intent == null ? "" : intent.toString()));
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity startActivityForResult--->" + (intent == null ? "" : intent.toString()));
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity startActivityForResult2--->" + (intent == null ? "" : intent.toString()));
        if (needInterSkip(intent)) {
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onResume() {
        // mForceGoMain is only set in onStop, so the first resume does nothing; a resume after the
        // activity was hidden, for example by a screen opened from the ad, drops all pending work
        // and leaves.
        if (mForceGoMain) {
            mHandler.removeCallbacksAndMessages(null);
            sendGoMainMsg();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * Exceptions are caught, so a failure here does not stop the following ad.show call.
     */
    private void showAdLayout() {
        try {
            mSplashContainer.setVisibility(View.VISIBLE);
            app_logo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSplashAd() {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity loadSplashAd--->");

        // Example: a budget of 3000 becomes 2500, a budget of 500 becomes 1000, and 1800 stays
        // 1800.
        int countDownTime = this.remainMilliSeconds;//超时时间，单位毫秒，限定在1000~2500之间
        if (countDownTime > AD_TIME_OUT) {
            countDownTime = AD_TIME_OUT;
        } else if (countDownTime < 1000) {
            countDownTime = 1000;
        }
        // The local timeout and the timeout given to the SDK use the same value, so whichever
        // fires first ends the wait.
        Utils.sendEmptyMessageDelayed(mHandler, MSG_TIMEOUT, countDownTime);
        UMUnionSdk.loadSplashAd(new UMAdConfig.Builder().setSlotId(mainPosID).build(), mLoadListener, countDownTime);
    }

    private void goToMainActivity() {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity goToMainActivity--->");

        // Ad views are removed before finishing; this method does not start any other activity
        // itself.
        mSplashContainer.removeAllViews();
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_TIMEOUT) {//倒记时超时
            LogUtil.i("XBL_ADVERT", "AdUmengActivity MSG_TIMEOUT--->");
            Utils.removeMessage(mHandler, MSG_TIMEOUT);
            // A timeout reports result 3 and closes, while failure, error and success report
            // results 2, 4 and 1.
            StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,3|pos,100", "");
            finish();
        } else if (msg.what == MSG_AD_EXPOSED) {
            UMSplashAD ad = ((UMSplashAD) msg.obj);
            // An ad reference of null leaves without showing anything.
            if (ad == null) {
                goToMainActivity();
            } else {
                showAdLayout();
                ad.show(mSplashContainer);
            }
        } else if (msg.what == MSG_GO_MAIN) {
            goToMainActivity();
        }
    }

    @Override
    public void finish() {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity finish--->");
        if (finishHandled) {
            return;
        }
        finishHandled = true;
        // Closes through the base class without a transition animation before the splash state is
        // updated.
        super.finishWithoutAnim();
        AdvertConst.setTypeUnknow();
        // Only when no ad was shown, hot start is not allowed and this is the first ad in the
        // chain (skipNum 1) can a backup ad be requested; every other case clears the splash
        // state.
        if (adshown) {//是否显示过广告
            AdvertConst.clearSplashAdStatusMsg("AdUmengActivity finish1");
        } else if (!allowHotAd) {//是否允许后台开屏
            if (skipNum == 1) {//初始请求的广告
                // Example: a 3000 ms budget with 1200 ms spent leaves 1800 ms for the backup ad;
                // 3000 ms or more spent leaves nothing, so the state is cleared.
                int remainMillis = remainMilliSeconds - (int) (System.currentTimeMillis() - createTime);//当前剩余可用于请求的时间
                LogUtil.i("XBL_ADVERT", "AdUmengActivity onDestroy--->remainMillis(留给备选广告的请求时间，单位毫秒):" + remainMillis);
                if (remainMillis > 0) {
                    AdvertConst.toBackSplashAd(backAdType, backAppID, backPosID, backAdType2, backAppID2, backPosID2, allowHotAd, skipNum, remainMillis);
                } else {
                    AdvertConst.clearSplashAdStatusMsg("AdUmengActivity finish2");
                }
            } else {
                AdvertConst.clearSplashAdStatusMsg("AdUmengActivity finish3");
            }
        }
        Norvomex.setWhiteMask(false, 300, "AdUmengActivity finish");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("XBL_ADVERT", "AdUmengActivity onDestroy--->adshown:" + adshown + ",allowHotAd:" + allowHotAd + ",skipNum:" + skipNum);
        super.onDestroy();
        // Unregistered here rather than in finish, so finish broadcasts can still arrive until the
        // activity is destroyed.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    /**
     * 禁用返回桌面按钮等，必须在onKeyDown中截断。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home presses are consumed here, so they cannot close the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
