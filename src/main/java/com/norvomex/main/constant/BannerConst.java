/*
 * Decides whether activity launches triggered from banner ads may go ahead, and hooks the process
 * so that every launch gets checked. blockIllegalIntent registers MyActivityMonitor on the process
 * Instrumentation, and its onStartActivity runs on each activity start. isValidIntent makes the
 * decision from the current banner type, the per-type block flags from setBitSwitch and the time
 * since lastTouchDownTick. This shared static state must be up to date before a launch for the
 * check to reflect the banner on screen. A list of native ad objects is also kept so they can all
 * be resumed together.
 */
package com.norvomex.main.constant;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BaseAdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerConst {
    private static final String TAG = "XBL_BANNER";

    /**
     * Read by isValidIntent. The initial -1 makes the elapsed time far larger than
     * VALID_CLK_DURATION, so until a touch is recorded a blockable launch counts as untouched.
     */
    public static long lastTouchDownTick = -1;
    //banner左上角的坐标位置
    public static int leftTopX = 0;
    public static int leftTopY = 0;
    //banner右下角的坐标位置
    public static int rightBottomX = 0;
    public static int rightBottomY = 0;

    private static final int TYPE_UNKNOW_BANNER = 0;
    private static final int TYPE_GDT_BANNER = 1;
    private static final int TYPE_TOUTIAO_BANNER = 2;
    private static final int TYPE_BAIDU_BANNER = 3;
    private static final int TYPE_DOUBLE_BANNER = 4;
    /**
     * Selects which flag needPreventJump consults; starts as TYPE_UNKNOW_BANNER.
     */
    private static int currentBannerType = 0;

    public static final String FROM_ACTIVITY = "fromact";
    public static final String FROM_MONITOR = "frommonitor";
    public static final String FROM_APPLICATION = "fromapp";
    public static final String FROM_HOOK = "fromhook";
    /**
     * Milliseconds after a touch-down within which a launch still counts as user-initiated.
     */
    private static final int VALID_CLK_DURATION = 1500;

    public static final int TYPE_WX_MINI = 2;
    public static final int TYPE_RECOMMEND_ID = 12;
    public static final int TYPE_RECOMMEND_MODULE = 14;
    public static final int TYPE_XIAOLUOHAO = 15;

    /**
     * One-shot guard: once a non-empty switch string has been accepted, later setBitSwitch calls
     * are ignored for the life of the process.
     */
    private static boolean bitSwithSetflag = false;
    private static boolean bitSwithBaidu;
    private static boolean bitSwithToutiao;
    private static boolean bitSwithGdt;

    private static List<NativeUnifiedADData> mNativeUnifiedADDataList;

    public static void setTypeUnknow(){
        currentBannerType = TYPE_UNKNOW_BANNER;
    }

    public static void setTypeGdt(){
        currentBannerType = TYPE_GDT_BANNER;
    }

    public static void setTypeToutiao(){
        currentBannerType = TYPE_TOUTIAO_BANNER;
    }

    public static void setTypeBaidu(){
        currentBannerType = TYPE_BAIDU_BANNER;
    }

    public static void setTypeDouble(){
        currentBannerType = TYPE_DOUBLE_BANNER;
    }

    //设置banner左上角的坐标位置和banner右下角的坐标位置
    public static void setBannerRegion(int lt_x, int lt_y, int rb_x, int rb_y){
        leftTopX = lt_x;
        leftTopY = lt_y;
        rightBottomX = rb_x;
        rightBottomY = rb_y;
        LogUtil.i(TAG, "leftTop_x:"+lt_x+",leftTop_y:"+lt_y+",rightBottom_x:"+rb_x+",rightBottom_y:"+rb_y);
    }

    /**
     * Parses a comma-separated list of codes after stripping spaces. Code 1 sets bitSwithBaidu, 2
     * sets bitSwithToutiao, 3 sets bitSwithGdt, and other numbers are ignored. For example " 1, 3"
     * becomes "1,3" and sets the first and third flags. Null or empty input leaves the guard
     * unset, so a later call can still apply.
     */
    public static void setBitSwitch(String bitSwitch){
        try {
            // 设置bitSwitch广告点击屏蔽标志,限制一次setting
            if(!bitSwithSetflag){
                String bitString = TextUtils.isEmpty(bitSwitch) ? "" : bitSwitch.replace(" ", "");
                if(!TextUtils.isEmpty(bitString)){
                    // The guard is set before parsing. For "1,x,3" the flag for 1 is set, parsing
                    // stops at x with a NumberFormatException, the third flag is never set, and no
                    // later call can retry.
                    bitSwithSetflag = true;
                    String[] split = bitString.split("\\,");
                    for (String str : split) {
                        int i= Integer.parseInt(str);
                        if(i == 1){
                            bitSwithBaidu = true;
                        } else if(i == 2){
                            bitSwithToutiao = true;
                        } else if(i == 3){
                            bitSwithGdt = true;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要干预广告的Banner类型
     * @param adTag 统计标签后缀
     * @return 当前Banner类型是否需要拦截跳转
     */
    public static boolean needPreventJump(String adTag){
        boolean needPrevent = false;
        // Each known type logs an allow or prevent event suffixed with adTag and returns its own
        // flag. For example, with TYPE_GDT_BANNER, bitSwithGdt true and adTag "frommonitor", it
        // logs "prevent_gdt_frommonitor" and returns true.
        if(currentBannerType == TYPE_GDT_BANNER){
            Norvomex.onCocosTongJiOnGlThread("bannerJump", (bitSwithGdt ? "prevent_gdt_" : "allow_gdt_")+adTag);
            if(bitSwithGdt){
                needPrevent = true;
            }
        } else if(currentBannerType == TYPE_TOUTIAO_BANNER){
            Norvomex.onCocosTongJiOnGlThread("bannerJump", (bitSwithToutiao ? "prevent_csj_" : "allow_csj_")+adTag);
            if(bitSwithToutiao){
                needPrevent = true;
            }
        } else if(currentBannerType == TYPE_BAIDU_BANNER){
            Norvomex.onCocosTongJiOnGlThread("bannerJump", (bitSwithBaidu ? "prevent_bd_" : "allow_bd_")+adTag);
            if(bitSwithBaidu){
                needPrevent = true;
            }
        } else if(currentBannerType == TYPE_DOUBLE_BANNER){
            // The double type is blocked if either bitSwithBaidu or bitSwithToutiao is set;
            // bitSwithGdt plays no part here.
            Norvomex.onCocosTongJiOnGlThread("bannerJump", (!bitSwithBaidu && !bitSwithToutiao ? "allow_double_" : "prevent_double_")+adTag);
            if(bitSwithBaidu || bitSwithToutiao){
                needPrevent = true;
            }
        } else {
            // An unknown type is logged but never blocked.
            Norvomex.onCocosTongJiOnGlThread("bannerJump", "unknown_"+adTag);
        }
        return needPrevent;
    }

    //有效意图的过滤
    public static boolean isValidIntent(Intent intent, String adTag){
        // Blocks (returns false) only when all of these hold: the main instance exists and is in
        // the foreground, Utils.isThridIntent accepts the intent, a banner is showing,
        // needPreventJump says the type is blocked, and more than 1500 ms have passed since the
        // last touch-down. A touch at 10000 and a launch at 12000 give 2000 > 1500, so it blocks;
        // a launch at 10800 gives 800 and passes. Every other case returns true.
        if(Norvomex.instance != null && Norvomex.instance.isForeground()
                && Utils.isThridIntent(intent, true) && BaseAdView.hasBanner()) {
            if(needPreventJump(adTag)) {
                if(System.currentTimeMillis() - BannerConst.lastTouchDownTick > BannerConst.VALID_CLK_DURATION) {
                    Norvomex.onCocosTongJiOnGlThread("bannerJump", "blocksucc");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Activity monitor registered by blockIllegalIntent; Instrumentation consults it on each
     * activity start in the process.
     */
    public static class MyActivityMonitor extends Instrumentation.ActivityMonitor {
        public MyActivityMonitor(IntentFilter which, Instrumentation.ActivityResult result, boolean block) {
            super(which, result, block);
        }

        public MyActivityMonitor(String cls, Instrumentation.ActivityResult result, boolean block) {
            super(cls, result, block);
        }

        public MyActivityMonitor() {
            super();
        }

        @Override
        public Instrumentation.ActivityResult onStartActivity(Intent intent) {
            // For one specific Settings.factory value, VIEW intents get extra flags before the
            // other checks run; the flags go on the same Intent object that continues to launch.
            if("xiaotiancai".equalsIgnoreCase(Settings.factory) &&
                    Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(32768);
            }
            if(BannerConst.isJpushIntent(intent)) {
                dealJpushWithOnline(intent);
                Norvomex.statisticsBaidu("push", "jg_online_click");
                return new Instrumentation.ActivityResult(1, null);
            } else if(AdvertConst.needInterAdvert(intent)) {
                return new Instrumentation.ActivityResult(1, null);
            }

            if(BannerConst.isValidIntent(intent, FROM_MONITOR)){
                return super.onStartActivity(intent);
            }
            return new Instrumentation.ActivityResult(1, null);
        }
    }

    public static boolean isJpushIntent(Intent intent) {
        return false;
    }

    // registers a monitor on the app's Instrumentation so every activity start passes through MyActivityMonitor
    public static void blockIllegalIntent(){
        try {
            // ActivityThread and its methods are hidden platform APIs and are reached by
            // reflection. Any failure is logged and leaves launches unchecked by the monitor.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method tCurrentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object tInstance = tCurrentActivityThread.invoke(null);
            Method tInstrumentation = activityThreadClass.getDeclaredMethod("getInstrumentation");
            Instrumentation mInstr = (Instrumentation)tInstrumentation.invoke(tInstance);
            mInstr.addMonitor(new BannerConst.MyActivityMonitor());
            LogUtil.i("try tInstrumentation ", "tInstrumentation " + mInstr);
        } catch (Exception e) {
            LogUtil.e("XBL_BASE", e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Turns a push intent into a local "RECEIVE_PUSH_ONLINE" broadcast. The payload comes from the
     * intent's data URI string, or from the "JMessageExtra" extra when the data is empty. Nothing
     * is sent unless the JSON has both rom_type and n_extras; if n_extras yields no JSONObject,
     * the broadcast still goes out without the bundle. A JSONException is swallowed and nothing is
     * sent.
     */
    public static void dealJpushWithOnline(Intent service) {
        Intent intent = new Intent("RECEIVE_PUSH_ONLINE");
        try {
            String json = service.getData() != null ? service.getData().toString() : null;
            if (TextUtils.isEmpty(json) && service.getExtras() != null) {
                json = service.getExtras().getString("JMessageExtra");
            }

            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull(NotifyPushUtil.KEY_WHICH_PUSH_SDK)) {
                jsonObject.optString(NotifyPushUtil.KEY_MSGID);
                jsonObject.optInt(NotifyPushUtil.KEY_WHICH_PUSH_SDK);
                if (!jsonObject.isNull(NotifyPushUtil.KEY_EXTRAS)) {
                    JSONObject extrasJSON = Utils.jsTryJSONObject(NotifyPushUtil.KEY_EXTRAS, jsonObject);
                    if (extrasJSON != null) {
                        Bundle bundle = new Bundle();
                        String action = Utils.jsTryStr(NotifyPushUtil.key_action, extrasJSON);
                        String url = Utils.jsTryStr(NotifyPushUtil.key_url, extrasJSON);
                        String isonline = Utils.jsTryStr(NotifyPushUtil.key_isonline, extrasJSON);
                        String pushId = Utils.jsTryStr(NotifyPushUtil.key_pushid, extrasJSON);
                        String bagType = Utils.jsTryStr(NotifyPushUtil.key_bagtype, extrasJSON);
                        String bagId = Utils.jsTryStr(NotifyPushUtil.key_bagid, extrasJSON);
                        bundle.putString(NotifyPushUtil.key_action, action);
                        bundle.putString(NotifyPushUtil.key_url, url);
                        bundle.putString(NotifyPushUtil.key_isonline, isonline);
                        bundle.putString(NotifyPushUtil.key_pushid, pushId);
                        bundle.putString(NotifyPushUtil.key_bagtype, bagType);
                        bundle.putString(NotifyPushUtil.key_bagid, bagId);
                        // This sdkcompany value is one of the spellings accepted by
                        // NotifyPushUtil.isJgpush.
                        bundle.putString(NotifyPushUtil.key_sdkcompany, "jiguang");
                        intent.putExtras(bundle);
                    }
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                }

            }

        } catch (JSONException e) {
            return;
        }
    }

    /**
     * The list is created on first add and can hold duplicates and nulls;
     * clearNativeUnifiedADDataList empties it without discarding it.
     */
    public static void addNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData){
        if(mNativeUnifiedADDataList == null){
            mNativeUnifiedADDataList = new ArrayList<>();
        }
        mNativeUnifiedADDataList.add(nativeUnifiedADData);
    }

    public static void clearNativeUnifiedADDataList(){
        if(mNativeUnifiedADDataList != null) {
            mNativeUnifiedADDataList.clear();
        }
    }

    /**
     * Calls resume on each stored ad object, skipping null entries; an empty or never-created list
     * does nothing.
     */
    public static void resumeNativeUnifiedADData(){
        if(mNativeUnifiedADDataList != null && mNativeUnifiedADDataList.size() > 0){
            for (NativeUnifiedADData nativeUnifiedADData: mNativeUnifiedADDataList) {
                if(nativeUnifiedADData != null){
                    nativeUnifiedADData.resume();
                }
            }
        }
    }
}
