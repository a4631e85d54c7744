package com.norvomex.main;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.buymember.XblAliPay;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.dialog.OnekeyFreeadPopupwin;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.manager.UpdateManager;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SoundUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.video.EllaBookUtils;
import com.norvomex.main.view.BaseAdView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * Main Cocos2d-x activity. It routes push intents into the Cocos layer and handles permission
 * results, update checks, the kill-process alarm and motion sampling.
 */
public class Norvomex extends Cocos2dxActivity implements Handler.Callback, SensorEventListener, UpdateDelegate {
    private UpdateManager updateManager = new UpdateManager();
    private static int _fromType;
    private static int _subgroupId;
    private static boolean _needRunOnUiThread;
    private static boolean killProcessCanceled;
    private static Runnable recordTask;
    private static Runnable cameraTask;
    public Cocos2dxGLSurfaceView glSurfaceView;

    /**
     * Runs after a sound finishes: reports the tag to SoundUtil, then may pause Cocos.
     */
    private class SoundEndRunnable implements Runnable {
        private String myTag;

        public SoundEndRunnable(String sTag) {
            myTag = sTag;
        }

        @Override
        public void run() {
            SoundUtil.getInstance().playSoundFinish(myTag);

            // The flag is cleared before pausing, so a later sound end does not pause again.
            if (isAutoRecoverBySound && onlyPauseActivity) {
                onlyPauseActivity = false;
                pauseCocos2dx();
            }
        }
    }

    public Handler mainHandler;
    private SensorManager sensorManager = null;

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    public static Norvomex instance;
    private boolean onlyResumeActivity = false;
    private boolean hasSetKillProcessAlarm = false;
    private boolean screenOnOrOff = true;
    private long miliSecondsToKillProcess = -1L;
    private long dealGetuiPushIntentTick = -1L;
    private String xblpushid = "";
    private long lastTime = 0L;

    private static Context mContext;
    private AlarmManager killProcessAlarm;
    private PendingIntent killProcessPi = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 录音权限
            case 1000: {
                // The tips panel is hidden whatever the outcome, before a task runs or the guide
                // is shown.
                hidePermissionTipsContainer();
                // A grant counts only when exactly one result comes back. The pending task then
                // runs on the thread pool and Cocos is told with cmd 20.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Runnable recordTask = Norvomex.recordTask;
                    if(recordTask != null) {
                        ThreadPoolUtil.execute(recordTask);
                    }
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":20,\"action\":\"android.permission.RECORD_AUDIO\"}");
                } else {
                    // 判断用户是否勾选了禁止访问,returns true，代表用户没有选择禁止访问，还有回旋的余地
                    // if return false，代表用户选择禁止访问. 当权限申请弹窗上有不再询问选项时，用户点击了不再询问。此时返回false
                    int isHasPer = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                    // applyRecordShouldShow ends as 1 only while the permission is still denied
                    // and the system would still show the rationale. It is 0 once granted, or
                    // after the user chose not to be asked again.
                    if (isHasPer == PackageManager.PERMISSION_GRANTED) {
                        AppConst.applyRecordShouldShow = 0;
                    } else {
                        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                        AppConst.applyRecordShouldShow = shouldShow ? 1 : 0;
                    }

                    showRecordPermissionGuide();
                }
                break;
            }

            // 相机权限
            case 104: {
                hidePermissionTipsContainer();
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Runnable cameraTask = Norvomex.cameraTask;
                    if(cameraTask != null) {
                        ThreadPoolUtil.execute(cameraTask);
                    }
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":20,\"action\":\"android.permission.CAMERA\"}");
                } else {
                    // 判断用户是否勾选了禁止访问,returns true，代表用户没有选择禁止访问，还有回旋的余地
                    // if return false，代表用户选择禁止访问. 当权限申请弹窗上有不再询问选项时，用户点击了不再询问。此时返回false
                    int isHasPer = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    // Same rule as for recording, applied to applyCameraShouldShow.
                    if (isHasPer == PackageManager.PERMISSION_GRANTED) {
                        AppConst.applyCameraShouldShow = 0;
                    } else {
                        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                        AppConst.applyCameraShouldShow = shouldShow ? 1 : 0;
                    }

                    showCameraPermissionGuide();
                }
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.i("XBL_PUSH", "Norvomex onNewIntent--->");

        startDealPushInfo(intent, true, false);
    }

    private void startDealPushInfo(Intent intent, boolean pushClicked, boolean setPushMsg) {
        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->");
        // Drops any push intent that arrives within 1000 ms of the previous one. The tick starts
        // at -1, so the first call always passes. The tick is updated before parsing, so a call
        // that then fails still blocks retries for that second.
        if(System.currentTimeMillis() - dealGetuiPushIntentTick < 1000) {
            return;
        } else {
            dealGetuiPushIntentTick = System.currentTimeMillis();
        }

        try {
            Bundle bundle = intent.getExtras();
            // An intent counts as a push only with at least three extras and a network (checkNet
            // not 0). Anything else is logged as an ordinary start.
            if (bundle != null && bundle.keySet() != null && bundle.keySet().size() >= 3 && CheckNet.checkNet(this) != 0) {
                LogUtil.i("XBL_PUSH", "start-check Norvomex start-intent startDealPushInfo--->"
                        + "uid:" + Settings.uid + ",bundle.keySet.size:" + bundle.keySet().size() + ",start-entry:push");

                // pushClicked is true when coming from onNewIntent; only a non-click start records
                // the start source.
                if (!pushClicked) {
                    AppConst.startSource = "push";
                    statisticsUmeng("start_source", AppConst.startSource);
                }

                // With uid 0 the payload is neither read nor forwarded. At most the activity is
                // brought forward, when setPushMsg is set and the app is not in the foreground.
                if (Settings.uid == 0) {
                    if(setPushMsg && !ActivityLifeUtil.isOnForeground()) {
                        displayXblActivity();

                        if(LogUtil.LOG_DEBUG) {
                            onWriteToCocosFileOnGlThread("检测到属于在线推送,但是进程不在前台:Norvomex startDealPushInfo--->", 0);
                        }
                    }
                } else {
                    String action = bundle.getString("action");
                    String targetUrl = bundle.getString("url");
                    boolean isOnlinePush = bundle.getBoolean("isonline");
                    xblpushid = bundle.getString("pushId");
                    String bagType = bundle.getString("bagType");
                    String bagId = bundle.getString("bagId");

                    String pushSdkCompany = bundle.getString("sdkcompany");
                    if(NotifyPushUtil.isJgpush(pushSdkCompany)) {
                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->"
                                + "action:" + action + ",url:" + targetUrl + ",isonline:" + isOnlinePush +",xblpushid:" + xblpushid
                                + ",bagtype:" + bagType + ",bagid:" + bagId);

                        statisticsBaidu("push", "jg_offline_click");
                    }

                    if (!TextUtils.isEmpty(xblpushid)) {
                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->"
                                + "onCocosTongJiOnGlThread pushid:" + xblpushid);

                        onCocosTongJiOnGlThread("pushid", xblpushid);
                    }
                    if ("webview".equalsIgnoreCase(action)) {
                        // 网页动作: url不以http开头时补上https://
                        if (!TextUtils.isEmpty(targetUrl) && !targetUrl.startsWith("http")) {
                            targetUrl = "https://" + targetUrl;
                        }
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("action", action);
                        jsonParams.put("url", targetUrl);
                        jsonParams.put("pushId", xblpushid);
                        jsonParams.put("bagType", bagType);
                        jsonParams.put("bagId", bagId);
                        jsonParams.put("cmd", 25);

                        // In the webview branch the activity is shown only for a clicked push. The
                        // other branch shows it whenever setPushMsg is set and the app is in the
                        // background, and does so after sending.
                        if(setPushMsg && !ActivityLifeUtil.isOnForeground() && pushClicked) {
                            displayXblActivity();
                        }
                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->1 transValueToCocosOnGlThread,jsonParams:"
                                + jsonParams.toString());

                        // A clicked push is sent to Cocos at once; otherwise the JSON is stored
                        // through NotifyPushUtil for later. In this branch cmd 25 is set before
                        // the split, so the stored JSON also carries it.
                        if(pushClicked) {
                            JavaUtil.transValueToCocosOnGlThread(jsonParams.toString());
                            Utils.pushClick(intent, this);
                        } else {
                            NotifyPushUtil.setPushMsgJson(jsonParams.toString());
                        }
                    } else {
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("action", action);
                        jsonParams.put("url", targetUrl);
                        jsonParams.put("pushId", xblpushid);
                        jsonParams.put("bagType", bagType);
                        jsonParams.put("bagId", bagId);

                        // Here cmd 25 is added only on the click path, so the stored JSON has no
                        // cmd field.
                        if(pushClicked) {
                            jsonParams.put("cmd", 25);
                            JavaUtil.transValueToCocosOnGlThread(jsonParams.toString());
                            Utils.pushClick(intent, this);
                        } else {
                            NotifyPushUtil.setPushMsgJson(jsonParams.toString());
                        }

                        LogUtil.i("XBL_PUSH", "start-check Norvomex startDealPushInfo--->2 transValueToCocosOnGlThread,jsonParams:"
                                + jsonParams.toString());

                        if(setPushMsg && !ActivityLifeUtil.isOnForeground()) {
                            displayXblActivity();
                        }
                    }
                }
            } else {
                LogUtil.i("XBL_PUSH", "start-check Norvomex start-intent startDealPushInfo--->" + "push data is null!bundle:" +
                        (bundle == null ? "null,start-entry:other" : (bundle.toString() + ",start-entry:" +
                                ((bundle.keySet() == null || bundle.keySet().size() == 0 ||
                                        (!"shortcut".equalsIgnoreCase(bundle.getString("startFromLauncher")))) ? "other" : "icon"))));
                if(!pushClicked) {
                    AppConst.startSource = "other";
                    statisticsUmeng("start_source", AppConst.startSource);

                }

                if(LogUtil.LOG_DEBUG) {
                    onWriteToCocosFileOnGlThread("启动消息不符合推送格式或者无网络:Norvomex startDealPushInfo--->", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从最近运行的任务中找到本应用的task，并切换到前台
     */
    public void bringToFront() {
        ActivityManager mActivityManager = (ActivityManager) Utils.getApplicationContext(this).
                getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(3);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            // 找到本应用的 task，并将它切换到前台
            if (getPackageName().equals(taskInfo.topActivity.getPackageName())) {
                mActivityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    private void startSatellite() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", SettingActivity.URL_APP_MOREXBL);
        startActivity(intent);
    }

    @Override
    public void changeSplashBg(boolean passed) {
        SplashActivity.changeSplashBg(passed);
    }

    @Override
    protected void onRestart() {
        LogUtil.i("XBL_ADVERT", "start-check Norvomex onRestart--->");
        super.onRestart();

    }

    public static void sendWindowFocusTask() {
        LogUtil.i("XBL_DRAWVIDEO", "start-check Norvomex sendWindowFocusTask--->1 isAliPaying:" + XblAliPay.isAliPaying);
        if (instance != null) {
            // Only one focus task is pending at a time; a later call replaces it. Nothing is
            // scheduled when no instance exists. It runs once, on the next focus gain.
            AppConst.windowFocusTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("XBL_DRAWVIDEO", "start-check Norvomex sendWindowFocusTask--->2 execute task!isAliPaying:" + XblAliPay.isAliPaying);
                    // During an Alipay payment the process is killed instead of tidying the UI.
                    if(XblAliPay.isAliPaying) {
                        instance.killProcessArbitrary(true);
                    } else {
                        if(Utils.isNeedShowAd()) {
                            OnekeyFreeadPopupwin.close();
                            BaseAdView.stopBannerAdView();
                        }
                        closeNickSetDialog(true);
                        EllaBookUtils.exit();
                        if (BaseActivity.hasActivity()) {
                            // nextGlSignalType is set to 1 before the other activities are
                            // finished.
                            AppConst.nextGlSignalType = 1;
                            BaseActivity.finishAllWithoutSplashAd();
                        }
                        dismissCoinBuyView();
                        dismissUpdateDialog();
                    }
                }
            };
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("XBL_STARTUP", "start-check Norvomex onWindowFocusChanged--->" + "hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
            if (LogUtil.DEBUG && LogUtil.XBL_MAINUI_DEBUG) {
                LogUtil.XBL_MAINUI_DEBUG = false;
                // Shows the seconds since app start with two decimals, e.g. 1500 ms gives "1.50".
                // The flag is cleared first, so this shows only once.
                ToastUtils.show(this, "onWindowFocusChanged-" + String.format("%.2f", (System.currentTimeMillis() - BaseApplication.appStartTick) / 1000f) + "秒");
            }
            if (AppConst.windowFocusTask != null) {
                // The task is cleared after it runs, so it fires at most once per
                // sendWindowFocusTask call.
                AppConst.windowFocusTask.run();
                AppConst.windowFocusTask = null;
            }
        }

    }

    private void hideSystemUI() {
        LogUtil.i("XBL_STARTUP", "start-check Norvomex hideSystemUI--->");
        // 隐藏状态栏和导航栏,沉浸式全屏
        if (TextUtils.isEmpty(Settings.factory)) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        LogUtil.i("XBL_ADVERT", "start-check Norvomex onCreateView--->");
        this.glSurfaceView = new Cocos2dxGLSurfaceView(this);
        hideSystemUI();
        // RGB565, 无alpha, 16位深度, 8位模板
        this.glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return this.glSurfaceView;
    }

    public boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) Utils.getApplicationContext(this).getSystemService(Context.ACTIVITY_SERVICE);
        // True only when the top task belongs to another package; an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("XBL_STARTUP", "Norvomex onStart--->"
                + "hasSetKillProcessAlarm:" + hasSetKillProcessAlarm + ",screenOnOrOff:" + screenOnOrOff);

        onStartEvent();

        long stayDuration = ActivityLifeUtil.getStayBackDuration();
        // Background time is reported only when it is positive.
        if(stayDuration > 0) {
            LogUtil.i("XBL_BASE", "Norvomex onStart--->stayDuration:" + stayDuration);
            statisticsBaiduDuration("event_startup", "startup_foreground", (int)stayDuration);
            onYouBanTongJiOnGlThread("event_startup", "startup_foreground");
        }

        LogUtil.i("XBL_ADVERT", "Norvomex setWhiteMask onStart--->call hotStartSplashAd!");
        // The result of hotStartSplashAd decides onlyResumeActivity for this start.
        onlyResumeActivity = ActivityLifeUtil.hotStartSplashAd();
    }

    public void onStartEvent() {
        // 回到前台时取消已设置的杀进程闹钟
        if (hasSetKillProcessAlarm && screenOnOrOff) {
            LogUtil.i("XBL_MAINUI", "onStartEvent cancel  killProcessAlarm--->1");
            killProcessAlarm.cancel(killProcessPi);
            hasSetKillProcessAlarm = false;
            miliSecondsToKillProcess = -1;
        }
    }

    public void callBackSound(String sTag) {
        // Sound-end handling runs on the GL thread, not on the caller's thread.
        runOnGLThread(new SoundEndRunnable(sTag));
    }

    public int getHaHaOther2() {
        int haha = -1;
        try {
            PackageInfo packageInfo;
            // The package lookup is done under the class lock. The method returns the hashCode of
            // the first signature, or -1 on any failure, including a null mContext.
            synchronized (Norvomex.class) {
                packageInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            }
            Object object = packageInfo.signatures[0].hashCode();
            if (object != null) {
                haha = (Integer) (object);
            }
        } catch (Exception e) {
        }
        return haha;
    }

    public static void cancelKillProcess(boolean cancel) {
        killProcessCanceled = cancel;
    }

    public static String checkAllUpdateTaskOnUiThread(int fromType, int subgroupId, boolean needRunOnUiThread) {
        if (instance != null) {
            if (instance.updateManager != null) {
                // The arguments are kept so that invokeUpdate can repeat the same check. "0" comes
                // back when there is no instance or no manager.
                _fromType = fromType;
                _subgroupId = subgroupId;
                _needRunOnUiThread = needRunOnUiThread;
                return instance.updateManager.checkAllUpdateTask(instance, fromType, subgroupId, needRunOnUiThread);
            }
        }
        return "0";
    }

    @Override
    public String invokeUpdate() {
        if (instance != null) {
            if (instance.updateManager != null) {
                // Uses the arguments from the last checkAllUpdateTaskOnUiThread call; before any
                // such call they are 0, 0 and false.
                return instance.updateManager.checkAllUpdateTask(instance, _fromType, _subgroupId, _needRunOnUiThread);
            }
        }
        return "0";
    }

    public boolean isNewDay() {
        // Compares dates as "yyyy-MM-dd" strings in the device time zone. A null or empty stored
        // date counts as new. A new day is stored, so later calls on the same day return false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String nowDateTime = format.format(new Date());
        if (Settings.dateTime == null || Settings.dateTime.length() < 1) {
            mBaseApplication.setDateTime(nowDateTime);
            return true;
        } else if (!nowDateTime.equals(Settings.dateTime)) {
            mBaseApplication.setDateTime(nowDateTime);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            // The first event only starts a 2000 ms window; until the window ends, each event adds
            // its magnitude.
            if(lastTime == 0L) {
                lastTime = System.currentTimeMillis();
            } else if(System.currentTimeMillis() - lastTime > 2000L) {
                // After the window, the variance decides whether to stop the sensor, or to
                // unregister and send message 34 after 10 s.
                AdvertConst.caculateVariance();
                if (AdvertConst.needStopGyroscope()) {
                    destroySensorManager();
                    LogUtil.i("XBL_BASE", "tly onSensorChanged destroySensorManager--->");
                } else {
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(this);
                    }
                    mainHandler.sendEmptyMessageDelayed(34, 10000);
                    LogUtil.i("XBL_BASE", "tly onSensorChanged sendEmptyMessageDelayed--->");
                }

                return;
            }

            // 三个方向值的合成大小
            double sqrt = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                    + event.values[2] * event.values[2]);
            AdvertConst.addAccs(sqrt);
            // The log truncates to four decimals, e.g. 1.234567 shows as 1.2345.
            LogUtil.i("XBL_BASE", "tly： x:" + event.values[0] + " y:" + event.values[1]
                    + " z:" + event.values[2] + ",√￣:" + (int)(sqrt * 10000) / 10000f
                    + ",max:" + Settings.accsMax);
        }
    }
}
