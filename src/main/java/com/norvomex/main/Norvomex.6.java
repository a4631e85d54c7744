package com.norvomex.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.PushConst;
import com.norvomex.main.constant.WechatConst;
import com.norvomex.main.hms.DeliveryUtils;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.model.PushBean;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.ToponSplashManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SoundRecorder2;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.VersionInfoView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hosts the cocos2dx scene and handles main-thread work by message code. The static instance lets
 * the static senders below reach mainHandler; while it or its handler is null, those senders drop
 * the message without notice.
 */
public class Norvomex extends Cocos2dxActivity implements Handler.Callback, SensorEventListener, UpdateDelegate {
    private SensorManager sensorManager = null;
    private Sensor gyroSensor = null;
    public static Norvomex instance = null;
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    public Handler mainHandler;
    private boolean onlyPauseActivity = false;
    private long lastTime = 0;

    private boolean startBackupSplashAdOnce = false;

    private TextView tv_stayTime;
    private long createTick = 0;

    /*******************************************************************************************************
     * 展示兜底广点通开屏广告
     ******************************************************************************************************/
    private void startBackupSplashAd() {
        LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->启动广点通兜底开屏广告");
        // Runs at most once per activity instance. A second request, or a user who should not see
        // ads, just releases startup by setting status "3".
        if (!Utils.isNeedShowAd() || startBackupSplashAdOnce) {
            AdvertConst.setPlatformStartStatus("3");
            return;
        }
        // The flag is set before the network and time checks, so the no-network and timed-out
        // paths also count as the one attempt.
        startBackupSplashAdOnce = true;
        //首次请求topon起6.5s内剩余的时间
        long remainTime = 6500L
                - (System.currentTimeMillis() - ToponConst.firstRequestToponTick);
        // Remaining share of the 6.5 s window that starts at the first topon request. Example: a
        // request 4000 ms ago leaves 2500 ms, and one 7000 ms ago gives -500, which takes the
        // timeout branch.
        if (remainTime > 0) {
            int ynet = CheckNet.checkNet(this);
            if (ynet == 0) {//无网络
                LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->2");
                AdvertConst.setPlatformStartStatus("3");
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("请求广点通兜底开屏广告时发现无网络!");
                }
            } else {
                // Any remaining time is clamped to 1000..3000 ms. Example: 500 becomes 1000, 4500
                // becomes 3000 and 2500 stays 2500.
                LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->3");
                //剩余时间限制在1s到3s之间
                if (remainTime < 1000) {
                    remainTime = 1000;
                } else if (remainTime > 3000) {
                    remainTime = 3000;
                }
                AdvertConst.splitLoadAndShow = false;
                Intent intent = new Intent(this, ActivityUtil.getAdGdtActivityClass()).putExtra("allowHotAd", false)
                        .putExtra("mainCodeid", "GDT_SPLASH_CODE_ID").putExtra("backupSplash", true).putExtra("remainMilliSeconds", remainTime);
                // Status "2" is set before the ad activity starts, so startup already sees an ad
                // in progress when that activity appears.
                AdvertConst.setPlatformStartStatus("2");
                startActivityWithoutAnim(intent);
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("开始请求广点通兜底开屏广告!");
                }
            }
        } else {
            LogUtil.i("XBL_ADVERT", "start-check startBackupSplashAd--->4");
            AdvertConst.setPlatformStartStatus("3");
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("请求广点通兜底开屏广告时发现已经超时,所以不展示兜底开屏广告了!");
            }
        }
    }


    private void setMainSceneVisible(boolean set) {
        LogUtil.i("XBL_ADVERT", "start-check setMainSceneVisible--->visible:" + set + ",isAndroid8:" + ActivityUtil.isAndroid8());
        // Does nothing unless the app started with a video playing and the device is not Android
        // 8. setMainSceneVisibleTargetS is the same logic without this guard.
        if (!AppConst.isAppStartWithVideoPlaying || ActivityUtil.isAndroid8()) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        // Plain assignment: the window's flags become only 128 (FLAG_KEEP_SCREEN_ON), replacing
        // any flags set before.
        localLayoutParams.flags = 128;
        if (set) {
            // Alpha is written only when it is not already about 1, which skips a redundant
            // setAttributes call.
            if (localLayoutParams.alpha < 0.99f) {
                localLayoutParams.alpha = 1f;
                window.setAttributes(localLayoutParams);
            }
        } else {
            localLayoutParams.alpha = 0f;
            window.setAttributes(localLayoutParams);
        }
    }

    private void setMainSceneVisibleTargetS(boolean set) {
        LogUtil.i("XBL_ADVERT", "start-check setMainSceneVisible--->visible:" + set + ",isAndroid8:" + ActivityUtil.isAndroid8());
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.flags = 128;
        if (set) {//set为true的意思就是要展示主场景
            if (localLayoutParams.alpha < 0.99f) {
                localLayoutParams.alpha = 1f;
                window.setAttributes(localLayoutParams);
            }
        } else {//set为false的意思就是要隐藏主场景
            localLayoutParams.alpha = 0f;
            window.setAttributes(localLayoutParams);
        }
    }

    /********************************************************************************************************************
     * 冷启动开屏广告判定策略
     *******************************************************************************************************************/
    public static void checkColdSplashAd(String curecords) {
        LogUtil.i("XBL_ADVERT", "start-check checkColdSplashAd--->1 isNeedShowAd:" + Utils.isNeedShowAd() + ",toponIsOn:" + AdvertConst.toponIsOn
                + ",toponColdSplashFlag:" + AdvertConst.toponColdSplashFlag + ",firstRequestToponResult:" + ToponConst.firstRequestToponResult);
        if (Utils.isNeedShowAd()) {//非vip、非新用户且不在屏蔽广告地区才展示广告
            if (AdvertConst.toponIsOn) {//后台开启了topon走topon冷启动
                if (ToponSplashManager.getInstance().isSplashAdReady()) {
                    LogUtil.i("XBL_ADVERT", "start-check checkColdSplashAd--->2");
                    AdvertConst.setPlatformStartStatus("2");
                    sendStartToponSplashMsg(1);
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,发现topon开屏广告已经预加载成功了,所以开始展示topon开屏广告!");
                    }
                } else if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,发现topon开屏广告预加载失败或者未完成!");
                }
            } else {//后台未开启topon,则走自建广告sdk的冷启动开屏广告展示逻辑
                // The custom splash is checked 3000 ms later through message 43.
                sendStartCustomSplashMsg(3000);
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,由于发现后台ad/detail接口配置的topon=0,所以定时三秒检测自建开屏广告!");
                }
            }
        } else {//不展示开屏广告
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("小伴龙启动" + curecords + "秒后,因为当前用户为vip或者新用户或者屏蔽广告地区,所以不展示开屏广告,立即设置platformStartStatus=3!");
            }
            AdvertConst.setPlatformStartStatus("3");
        }
    }

    public static void sendMsg(int nWhat, Object objData) {
        if (null != instance) {
            if (instance.mainHandler != null) {
                Message message = Message.obtain();
                message.what = nWhat;
                message.obj = objData;
                instance.mainHandler.sendMessage(message);
            }
        }
    }

    public static void sendMsg(int nWhat, Object objData, long delay) {
        if (null != instance) {
            if (instance.mainHandler != null) {
                Message message = Message.obtain();
                message.what = nWhat;
                message.obj = objData;
                instance.mainHandler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * Removes any pending message with the same code, so only one stays queued and its delay
     * starts again from now.
     */
    public static void sendEmptyMessageDelayed(int nWhat, long delay) {
        if (instance != null) {
            if (instance.mainHandler != null) {
                if (instance.mainHandler.hasMessages(nWhat))
                    instance.mainHandler.removeMessages(nWhat);
                instance.mainHandler.sendEmptyMessageDelayed(nWhat, delay);
            }
        }
    }

    //topon开屏广告预加载完成后调用,发消息检测是否需要展示开屏广告
    public static void checkSplashAdOnAdLoaded() {
        LogUtil.i("XBL_ADVERT", "checkSplashAdCanShow--->");
        if (instance != null) {
            if (instance.mainHandler != null) {
                //避免重复的消息
                if (instance.mainHandler.hasMessages(50)) {
                    instance.mainHandler.removeMessages(50);
                }
                instance.mainHandler.sendEmptyMessage(50);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int nWhat = msg.what;
        switch (nWhat) {
            // Safety net: whatever the ad flow did, status "3" lets startup reach the main scene.
            case 39://启动10秒后,强行把platformStartStatus赋值为3,从而防止进不了主场景的问题发生
                LogUtil.i("XBL_ADVERT", "start-check handleMessage MSG_CHECK_SPLASHAD_STATUS--->");
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙开机启动计时10秒到了,强行把platformStartStatus赋值为3,从而防止进不了主场景的问题发生---结束");
                }
                AdvertConst.setPlatformStartStatus("3");
                AdvertConst.clearSplashAdStatusMsg("Norvomex MSG_ZERO_SPLASHAD_STATUS");
                onlyPauseActivity = false;
                break;
            case 32://MSG_REMOVE_WHITEBG
                setWhiteMask(false, 0, "Norvomex MSG_REMOVE_WHITEBG");
                break;
            case 33://清空微信extInfo
                WechatConst.extInfo = "";
                break;
            case 50://MSG_RECEIVE_TOPON_SPLASHAD
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_RECEIVE_TOPON_SPLASHAD--->");
                // Shows the ad only if it was missing at the earlier cmd=32 check. Clearing the
                // flag first stops a later 50 from showing it a second time.
                if (AdvertConst.cmd32UnreceivedSplashAd && ToponSplashManager.getInstance().isSplashAdReady()) {
                    LogUtil.i("XBL_ADVERT", "Norvomex topon-ad-sdk startToponActivity--->");
                    AdvertConst.cmd32UnreceivedSplashAd = false;
                    AdvertConst.setPlatformStartStatus("2");
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("由于cmd=32时机未收到topon开屏广告数据,所以这里在收到数据时需要补充展示,防止开屏广告展示过低的问题发生!");
                    }
                    sendStartToponSplashMsg(0);
                }
                break;
            case 901://语音识别成功
                SpeechRecogHelper.onRecogSuccess((String) msg.obj);
                break;
            case 900://语音识别失败
                SpeechRecogHelper.onRecogFail();
                break;
            case -801://终止语音识别
                SpeechRecogHelper.terminate();
                break;
            case 11://停止震动
                stopVibrate();
                break;
            case 10://通话中直接结束进程,在后台则定时结束进程,否则1秒后再检测
                // While the app is in the foreground and no call is active, this polls every 1000
                // ms. In the background it hands off to an alarm 180000 ms (3 minutes) later.
                if (isCalling()) {
                    killProcessArbitrary(false);
                } else if (isHome()) {
                    setKillProcessAlarm(180000);
                } else if (mainHandler != null) {
                    mainHandler.sendEmptyMessageDelayed(10, 1000);
                }
                break;
            case 14://MSG_STATISTICS_BACK
                LogUtil.i("XBL_BASE", "MSG_STATISTICS_BACK++++++++++");
                if (AppConst.mVersionData != null && !AppConst.mVersionData.getHaveversion().equals("0")) {
                    VersionInfoView dialog = new VersionInfoView(this);
                    dialog.showVersionPrompt(true);
                }
                break;
            case 43://MSG_START_CUSTOM_SPLASH
                LogUtil.i("XBL_ADVERT", "MSG_START_CUSTOM_SPLASH--->");
                if (AdvertConst.splashAdStatus == 1) {//启动过程中就可以展示开屏广告
                    AdvertConst.setPlatformStartStatus("2");
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_DISPLAY_SPLASHAD"));
                } else {
                    AdvertConst.setPlatformStartStatus("3");
                }
                break;
            case 40://MSG_START_TOPON_SPLASH
                LogUtil.i("XBL_ADVERT", "MSG_START_TOPON_SPLASH--->");
                // toponColdSplashFlag limits the cold-start topon splash to once, even if message
                // 40 arrives again.
                if (!AdvertConst.toponColdSplashFlag) {//没有展示过冷启动topon开屏广告才展示
                    AdvertConst.toponColdSplashFlag = true;
                    AdvertConst.setPlatformStartStatus("2");
                    AdvertConst.everShowAdvert = true;
                    startActivityWithoutAnim(new Intent(this, ActivityUtil.getAdToponActivityClass()));
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("开始展示topon开屏广告,同时设置platformStartStatus=2!");
                    }
                }
                break;
            case 28://MSG_DELAY_REGET_EJDATA
                LogUtil.i("XBL_BASE", "Norvomex MSG_DELAY_REGET_EJDATA--->");
                mBaseApplication.sendStatisticsErjiRequest(false, 0);
                break;
            case 29://获取vip会员信息
                ApiRequests.obtainVipMemberinfo(this, true, false, false);
                break;
            case 31://MSG_REQUEST_PARENT_INFO
                LogUtil.i("XBL_BASE", "MSG_REQUEST_PARENT_INFO--->");
                ApiRequests.refreshParentInfo();
                break;
            case 47://MSG_DELAY_EXECUTE_WEBCMD
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_DELAY_EXECUTE_WEBCMD--->");
                if (AppConst.delayExecuteCommandJsonArray != null && AppConst.delayExecuteCommandJsonArray.size() > 0) {
                    // Queued commands are sent in list order, then the list is emptied so none
                    // runs twice.
                    for (String json : AppConst.delayExecuteCommandJsonArray) {
                        JavaUtil.transValueToCocosOnGlThread(json);
                    }
                    AppConst.delayExecuteCommandJsonArray.clear();
                }
                break;
            case 48://每秒刷新停留时间显示
                if (tv_stayTime != null) {
                    tv_stayTime.setText("      " + Settings.getNowtime("yyyy-MM-dd HH:mm:ss") + " - "
                            + (System.currentTimeMillis() - createTick) / 1000 + "s");
                }
                // Reschedules itself every second even when tv_stayTime is null, so the loop never
                // stops on its own. Elapsed seconds are truncated: 5900 ms after createTick shows
                // "5s".
                Utils.sendEmptyMessageDelayed(mainHandler, 48, 1000);
                break;
            case 34://MSG_GYROSCOPE_LISTEN
                LogUtil.i("XBL_BASE", "tly MSG_GYROSCOPE_LISTEN--->");
                // The sensor manager and sensor are fetched only when needOpenGyroscope is true.
                // Registration below still runs whenever a manager exists from an earlier message.
                // The sensor requested is linear acceleration.
                if (AdvertConst.needOpenGyroscope()) {
                    sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);// 获取传感器管理服务
                    gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                }
                // lastTime is reset on every 34 message, even when no listener is registered.
                lastTime = System.currentTimeMillis();
                if (sensorManager != null) {
                    sensorManager.registerListener(this, gyroSensor,
                            SensorManager.SENSOR_DELAY_GAME);// 注册listener，第三个参数是采样频率
                }
                break;
            case 44://MSG_POP_NOTIFICATION_ONLINE
                LogUtil.i("XBL_PUSH", "handleMessage MSG_POP_NOTIFICATION_ONLINE--->");
                try {
                    // Any object other than a PushBean fails this cast, and the catch below
                    // absorbs the failure.
                    PushBean pushBean = (PushBean) msg.obj;
                    if (pushBean != null) {
                        NotifyPushUtil.popNotification(this, pushBean.getJsondata(), pushBean.getTaskid(),
                                pushBean.getMessageid(), pushBean.getIconBitmap());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 35://MSG_LOAD_BANNERAD
                LogUtil.i("XBL_PUSH", "MSG_LOAD_BANNERAD--->");
                PushConst.loadPushAd();
                break;
            case 30://激励视频播放超时
                LogUtil.i("XBL_BASE", "MSG_REWARD_BUFFER_ANIM--->");
                // videoAdType 1 reports "oppojili", 2 reports "gdtjili" and every other value
                // reports "toutiaojili".
                onCocosTongJiOnGlThread(AppConst.videoAdType == 1 ? "oppojili" : AppConst.videoAdType == 2 ? "gdtjili" : "toutiaojili", "playTimeOut");
                JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
                AppConst.videoPlayTimeout = true;
                break;
            case 36://MSG_SHOW_MAINSCENE
                LogUtil.i("XBL_ADVERT", "MSG_SHOW_MAINSCENE--->");
                // Showing the main scene cancels the pending fallback check 37.
                if (mainHandler.hasMessages(37)) {
                    mainHandler.removeMessages(37);
                }
                setMainSceneVisible(true);
                break;
            case 37://MSG_CHECK_MAINSCENE
                LogUtil.i("XBL_ADVERT", "MSG_CHECK_MAINSCENE--->");
                //兜底设置主场景可见
                setMainSceneVisible(true);
                break;
            case 38://MSG_REQUEST_BACKUP_SPLASHAD
                LogUtil.i("XBL_ADVERT", "MSG_REQUEST_BACKUP_SPLASHAD--->AdvertConst.platformStartStatus:" + AdvertConst.platformStartStatus);
                startBackupSplashAd();
                break;
            case 46://MSG_CHECK_START_SOUND
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_CHECK_START_SOUND--->");
                AppConst.isAppStartSoundPlayEnd = true;
                break;
            case 45://检测网络:无网设为3,有网且状态仍为0则设为1并检测冷启动开屏广告
                // The log and the decision each call checkNet separately, so the logged state may
                // differ from the one acted on.
                LogUtil.i("XBL_ADVERT", "start-check Norvomex handleMessage MSG_CHECK_SPLASHAD--->set platformStartStatus=1 or 3,hasNetWork:" + (CheckNet.checkNet(this) == 0 ? false : true));
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("小伴龙启动4.5秒后," + (CheckNet.checkNet(this) != 0 ? ("0".equals(AdvertConst.platformStartStatus) ? "设置platformStartStatus为1" :
                            "检测到当前platformStartStatus不为0,所以这时设置platformStartStatus为1是无法生效的") : "发现无网络,所以设置platformStartStatus为3"));
                }
                if (CheckNet.checkNet(this) == 0) {//没网,直接设置为3
                    AdvertConst.setPlatformStartStatus("3");
                } else {
                    // Status moves to "1" only from "0". A status already advanced by another path
                    // is never set back. "3.5" is only log text.
                    if ("0".equals(AdvertConst.platformStartStatus)) {
                        AdvertConst.setPlatformStartStatus("1");
                        checkColdSplashAd("3.5");
                    }
                }
                // The startup statistics step runs in every branch, with or without network.
                SplashActivity.statisticsStep2Start1();
                break;
            case 42://MSG_CHECK_UN_DELIVER
                LogUtil.i("XBL_ADVERT", "handleMessage MSG_CHECK_UN_DELIVER--->");
                // The recheck runs only while the undelivered-order flag is still set.
                if (AppConst.isHasUnDeliverOrder) {//再次检查未发货订单
                    DeliveryUtils.checkOrderLostAndMakeGood(instance);
                    DeliveryUtils.checkDeliverfailList();
                }
                break;
            case 49://录音超时,停止录音
                LogUtil.i("XBL_BASE", "start-check Norvomex MSG_RECORD_TIMEOUT--->");
                SoundRecorder2.stopRecording();
                break;
        }
        return false;
    }

}
