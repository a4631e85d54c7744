/*
 * Sends Android logcat output only while the static LOG_DEBUG switch is on, and copies each
 * message to an app log file through Utils.appendToYbAppLogFile. The class also holds many mutable
 * static debug flags and settings, plus fixed tag strings that callers pass as the tag. The tagged
 * w variant also queues the message onto the Norvomex GL thread for Norvomex.onWriteToCocosFile.
 * eAll splits long text into chunks for logcat. isAllowYBLog decides from Settings.logv and
 * Settings.logc whether logging is allowed, and isTestDebug compares the clock with a formatted
 * date string.
 */
package com.norvomex.main.util;

import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    /**
     * This is the master switch: while it is false, every output method returns at once. LogSave
     * writes this flag and DEBUG into each new file's header.
     */
    public static boolean LOG_DEBUG = false;
    public static boolean DEBUG = false;
    public static int APP_UNINSTALL_FLAG = 0;
    public static boolean RESTINTERVAL_DEBUG = false;
    public static boolean RESTDURATION_DEBUG = false;
    public static boolean BD_STAT_SWITCH = false;
    /**
     * This field has no initialiser, so it starts at the default of false.
     */
    public static boolean POPWIN_PCENTER_SWITCH;
    public static float AUDIO_SPEED = 1.0f;
    public static int ADVERT_DEBUG = 0;
    public static boolean COCOS_DIALOG_DEBUG = false;
    public static boolean COCOS_PROCESS_DEBUG = false;
    public static boolean SPLASH_VIDEO_DEBUG = false;
    public static boolean MARKET_DEBUG = false;
    public static boolean WAIT_3MIN_DEBUG = false;
    public static boolean SANDBOX_DEBUG = false;
    public static boolean WECHAT_DEBUG = false;
    public static boolean VIDEO_PLAY_DEBUG = false;
    public static int WXMINI_DEBUG_VALUE = 1;
    public static boolean XBL_MAINUI_DEBUG = false;
    public static boolean UPGRADE_DEBUG = false;

    public static String H5_PROTOCOL = "https";

    public static final String XBLTEST = "XBL_TEST";

    public static final String SOUND_RECOG = "XBL_SOUND_RECOG";
    public static final String YOUBAN = "youban_log";

    public static final String MENUINFO = "XBL_MENUINFO";
    public static final String CONTENTVO = "XBL_CONTENTVO";
    public static final String VIDEOPLAYER = "XBL_VIDEOPLAYER";
    public static final String BASE = "XBL_BASE";
    public static final String ADVERT = "XBL_ADVERT";
    public static final String UPDATELIST = "XBL_UPDATELIST";
    public static final String RADIO = "XBL_RADIO";
    public static final String SETTING = "XBL_SETTING";
    public static final String STARTUP = "XBL_STARTUP";
    public static final String MAINUI = "XBL_MAINUI";
    public static final String STARTSHOW = "XBL_STARTSHOW";
    public static final String FILEUPLOAD = "XBL_FILEUPLOAD";
    public static final String DRAWVIDEO = "XBL_DRAWVIDEO";
    public static final String RUBBISH = "XBL_RUBBISH";
    public static final String BANNER = "XBL_BANNER";
    public static final String UPDATE = "XBL_UPDATE";
    public static final String LOGIN = "XBL_LOGIN";
    public static final String DATACLOND = "XBL_DATACLOND";
    public static final String PAY = "XBL_PAY";
    public static final String JNI = "XBL_JNI";
    public static final String DATABUS = "XBL_DATABUS";
    public static final String SHARE = "XBL_SHARE";
    public static final String HTTPPOST = "XBL_HTTPPOST";
    public static final String HAILUO = "XBL_HAILUO";
    public static final String PUSH = "XBL_PUSH";

    public static final String INVISTASK = "XBL_INVISTASK";
    public static final String ADTAG = "TOPONADMANAGER";

    public static void i(String tag, String msg) {
        // The switch is tested first, so disabled logging costs only this check. A null or empty
        // tag drops the message from logcat and the file alike.
        if (!LOG_DEBUG) return;
        if (tag == null || tag.length() < 1)
            return;
        Log.i(tag, msg);
        Utils.appendToYbAppLogFile(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!LOG_DEBUG) return;
        if (tag == null || tag.length() < 1)
            return;
        Log.d(tag, msg);
        Utils.appendToYbAppLogFile(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!LOG_DEBUG) return;
        if (tag == null || tag.length() < 1)
            return;
        Log.e(tag, msg);
        Utils.appendToYbAppLogFile(tag, msg);
    }

    public static void w(String tag, final String message) {
        if (!LOG_DEBUG) return;
        if (tag == null || tag.length() < 1)
            return;
        Log.w(tag, message);
        Utils.appendToYbAppLogFile(tag, message);
        // The message is captured as final for the Runnable, which runs later on the GL thread
        // rather than inline.
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                Norvomex.onWriteToCocosFile(message, 0);
            }
        });
    }

    /**
     * This overload always uses the BASE tag, so it needs no tag check. Unlike the tagged w, it
     * does not forward to the GL thread.
     */
    public static void w(String message) {
        if (!LOG_DEBUG) return;
        Log.w(BASE, message);
        Utils.appendToYbAppLogFile(BASE, message);
    }

    /**
     * 长文本日志分段输出
     */
    public static void eAll(String TAG, String key, String content) {
        if (!LOG_DEBUG) return;
        // Each logcat line carries at most 1024 characters.
        int p = 1024;//分段大小
        // This is ceiling division. 2500 characters gives 2500 / 1024 = 2 with a remainder, so
        // count is 3. An empty string gives 0 and logs nothing. content must not be null.
        int count = content.length() % p == 0 ? content.length() / p : content.length() / p + 1;

        for (int i = 0; i < count; i++) {//循环分段
            String str = null;
            // With 2500 characters and i = 2, 3 * 1024 = 3072 exceeds 2500, so the last chunk is
            // 2048..2500. Earlier chunks are full 1024-character slices.
            if ((i + 1) * p > content.length()) {//最后一段
                str = content.substring(i * p, content.length());
            } else {//未到最后一段
                str = content.substring(i * p, p * (i + 1));
            }
            // Chunks go only to logcat at error level, each prefixed with key and its index, and
            // never to the file.
            Log.e(TAG, key + i + ": " + str);
        }
    }

    public static boolean isAllowYBLog() {
        // LOG_DEBUG alone allows logging, whatever the remote settings say.
        if (LOG_DEBUG) {
            return true;
        }

        // logv must equal "all" or AppConst.VERSION_AVOID_NULL, ignoring case. Any other logv,
        // including null, returns false whatever logc holds.
        if ("all".equalsIgnoreCase(Settings.logv) || AppConst.VERSION_AVOID_NULL.equalsIgnoreCase(Settings.logv)) {

            if (TextUtils.isEmpty(Settings.logc)) { //为空情况下需要全部上报,或打印
                return true;
            }

            if ("all".equalsIgnoreCase(Settings.logc)) {
                return true;
            }

            // Otherwise logc has to match the channel value in Settings, ignoring case.
            if (Settings.BaiduMobAd_CHANNEL.equalsIgnoreCase(Settings.logc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only while the current time is before targetTime, parsed as yyyy-MM-dd
     * HH:mm:ss. A null or unparsable string is printed and gives false.
     */
    private static boolean isTestDebug(String targetTime) {
        try {
            SimpleDateFormat f = Settings.getFormatter("yyyy-MM-dd HH:mm:ss");
            Date date = f.parse(targetTime);
            long dateToTimeStamp = date.getTime();
            return System.currentTimeMillis() < dateToTimeStamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
