/*
 * Builds and shows push notifications from a JSON payload and keeps a little push state for the
 * rest of the app. prePopNotification parses the payload. It either calls popNotification directly
 * or, when an icon URL is present, downloads the icon on a pool thread with getURLimage and passes
 * the result on through Norvomex.sendMsg. popNotification copies the payload fields into a
 * broadcast Intent aimed at NotifyClickReceiver, builds the notification and bumps a show counter
 * in MMKV. The notification manager and builder are static and shared across calls, and
 * setPushMsgJson/getPushMsgJson hold one pending payload string for later pickup.
 */
package com.norvomex.main.consistent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.R;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.getui.NotifyClickReceiver;
import com.norvomex.main.model.PushBean;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyPushUtil {
    public static final String TAG = "NotifyPushUtil";

    /**
     * Single slot holding the last payload. A new set overwrites any value not yet read, and ""
     * means nothing is pending.
     */
    private static String pushMsgJson = "";
    public static void setPushMsgJson(String json){
        LogUtil.i("XBL_PUSH", "start-check NotifyPushUtil setPushMsgJson--->json:"+json);
        pushMsgJson = json;
        if(LogUtil.LOG_DEBUG) {
            Norvomex.onWriteToCocosFileOnGlThread("设置推送信息,可能是进入某个内容包:NotifyPushUtil setPushMsgJson--->json:" + json, 0);
        }
    }

    /**
     * Returns the stored payload. When isNeedClear is true it also empties the slot, so the next
     * call returns "" until setPushMsgJson runs again; passing false lets several readers see the
     * same value.
     */
    public static String getPushMsgJson(boolean isNeedClear){
        String tmpJson = pushMsgJson;
        if(isNeedClear){
            pushMsgJson = "";
        }
        LogUtil.i("XBL_PUSH", "start-check NotifyPushUtil getPushMsgJson--->tmpJson:"+tmpJson);
        return tmpJson;
    }

    public static final int TYPE_NOTIFY_ALARM = 100;      //个推通知栏弹窗
    public static final int TYPE_REQUEST_ALARM = 101;     //请求消息界面弹窗
    public static final int TYPE_NOTIFY_CLICK = 102;      //通知点击
    public static final int TYPE_REDPOT_ALARM = 103;      //红点显示
    public static final int TYPE_REDPOT_CLICK = 104;      //红点点击

    /**
     * Keys read from a push SDK's raw message envelope (used by BannerConst.dealJpushWithOnline),
     * as opposed to the lower-case keys below.
     */
    public static final String KEY_WHICH_PUSH_SDK = "rom_type";
    public static final String KEY_MSGID = "msg_id";
    public static final String KEY_EXTRAS = "n_extras";
    public static final String KEY_CONTENT = "n_content";
    public static final String KEY_TITLE = "n_title";

    /**
     * These names serve both as JSON field names in the payload and as extra keys on the click
     * Intent, so the receiver reads back the same strings popNotification writes.
     */
    public static final String key_action = "action";
    public static final String webviewKey = "webview";
    public static final String webKey = "web";
    public static final String key_url = "url";
    public static final String key_isonline = "isonline";
    public static final String key_gttask = "gttask";
    public static final String key_gtaction = "gtaction";
    public static final String key_sdkcompany = "sdkcompany";
    public static final String key_iconurl = "icon";
    public static final String key_title = "title";
    public static final String key_content = "content";
    public static final String key_templet = "templet";
    public static final String key_pushid = "pushId";
    public static final String key_bagtype = "bagType";
    public static final String key_bagid = "bagId";
    public static final String key_messageid = "messageid";

    public static final String xuetangKey = "xuetang";

    /**
     * MMKV store ID and the counter keys used by the save methods below.
     */
    public static final String SHARE_NOTIFY_SETTING = "SHARE_NOTIFY_SETTING";
    public static final String KEY_GETUE_ONLINE = "KEY_GETUE_ONLINE";
    public static final String KEY_NOTIFY_SHOW = "KEY_NOTIFY_SHOW";
    public static final String KEY_NOTIFY_CLICK = "KEY_NOTIFY_CLICK";
    public static final String KEY_JPUSH_ARRIVED = "KEY_JPUSH_ARRIVED";

    /**
     * Read-modify-write of a running counter in the SHARE_NOTIFY_SETTING store; a missing key
     * reads as 0, so the first call stores 1. Utils.initMMKV runs first because MMKV must be
     * initialised before mmkvWithID is used. The three save methods differ only in the key.
     */
    public static void saveGetuiOnlineTj(Context context){
        Utils.initMMKV(context);
        MMKV kv = MMKV.mmkvWithID(SHARE_NOTIFY_SETTING, 0);
        int count = kv.getInt(KEY_GETUE_ONLINE, 0);
        kv.edit().putInt(KEY_GETUE_ONLINE, count + 1);
    }

    /**
     * Same counter pattern keyed by KEY_NOTIFY_SHOW; popNotification calls it after each
     * successful notify.
     */
    public static void saveNotifyShowTj(Context context){
        Utils.initMMKV(context);
        MMKV kv = MMKV.mmkvWithID(SHARE_NOTIFY_SETTING, 0);
        int count = kv.getInt(KEY_NOTIFY_SHOW, 0);
        kv.edit().putInt(KEY_NOTIFY_SHOW, count + 1);
    }

    /**
     * Same counter pattern keyed by KEY_NOTIFY_CLICK.
     */
    public static void saveNotifyClickTj(Context context){
        Utils.initMMKV(context);
        MMKV kv = MMKV.mmkvWithID(SHARE_NOTIFY_SETTING, 0);
        int count = kv.getInt(KEY_NOTIFY_CLICK, 0);
        kv.edit().putInt(KEY_NOTIFY_CLICK, count + 1);
    }

    /**
     * Notification channel ID used on Android O and later; the same ID is passed to both the
     * channel and the builder.
     */
    public static String CHANNEL = "notification_id";
    /**
     * The manager is fetched on the first popNotification and then reused, while the builder is
     * replaced on every call.
     */
    private static NotificationManager mNotificationManager = null;
    private static Notification.Builder builder = null;

    /**
     * Blocking download that decodes the response body into a Bitmap. It returns null when the URL
     * is malformed, the connection fails or times out after 6000 ms, or the bytes are not an
     * image. Android forbids network I/O on the main thread, which is why prePopNotification calls
     * it from a pool thread.
     */
    public static Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myfileurl = new URL(url);
            conn = (HttpURLConnection) myfileurl
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and connection are released in finally, so a failed read or decode still
            // frees them.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bmp;
    }

    /**
     * Entry point for an incoming payload. With no "icon" field the notification is shown at once
     * without a large icon; otherwise the download runs off the calling thread. Malformed JSON is
     * printed and nothing is shown.
     */
    public static void prePopNotification(final Context context, final String msgJson, final String taskId, final String messageId){
        try {
            LogUtil.i("XBL_PUSH", "NotifyPushUtil prePopNotification--->1" + msgJson);
            JSONObject jsonObject = new JSONObject(msgJson);
            final String iconUrl = jsonObject.optString(key_iconurl);
            if(TextUtils.isEmpty(iconUrl)) {
                popNotification(context, msgJson, taskId, messageId, null);
            } else {
                // load the icon off the main thread, then hand the notification data back via message 44
                ThreadPoolUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getURLimage(iconUrl);
                        // The payload, task ID, message ID and the possibly null bitmap travel
                        // together, so the receiver of the message has every argument
                        // popNotification takes.
                        PushBean pushBean = new PushBean(msgJson, taskId, messageId, bitmap);
                        LogUtil.i("XBL_PUSH", "NotifyPushUtil prePopNotification--->2" + msgJson);
                        Norvomex.sendMsg(44, pushBean);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a notification built from the payload, with missing fields becoming "" through
     * optString. Any exception, including one from a bad payload, is caught and swallowed, so a
     * failure shows nothing and does not bump the show counter.
     */
    public static void popNotification(Context context, String msgJson, String taskId, String messageId, Bitmap bitmap){
        try{
            LogUtil.i("XBL_PUSH", "NotifyPushUtil popNotification--->1:" + msgJson);
            if (mNotificationManager == null)
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            JSONObject json = new JSONObject(msgJson);
            String url = json.optString(key_url);
            String action = json.optString(key_action);
            String title = json.optString(key_title);
            String content = json.optString(key_content);
            String pushId = json.optString(key_pushid);
            String bagType = json.optString(key_bagtype);
            String bagId = json.optString(key_bagid);
            String isonline = json.optString(key_isonline);
            String templet = json.optString(key_templet);
            json.optString(key_iconurl);
            if((webviewKey.equalsIgnoreCase(action) || webKey.equalsIgnoreCase(action)) && !TextUtils.isEmpty(url) && !url.startsWith("http")){
                url = "https://" + url;
            }

            // A tap goes to a broadcast receiver rather than an activity; the taskId and messageId
            // arguments ride along with the payload fields.
            Intent intent = new Intent(context, NotifyClickReceiver.class);
            intent.putExtra(key_action, action);
            intent.putExtra(key_url, url);
            intent.putExtra(key_isonline, isonline);
            intent.putExtra(key_gttask, taskId);
            intent.putExtra(key_gtaction, 60002);
            intent.putExtra(key_pushid, pushId);
            intent.putExtra(key_bagtype, bagType);
            intent.putExtra(key_bagid, bagId);
            intent.putExtra(key_messageid, messageId);
            intent.putExtra(key_templet, templet);
            // Every notification uses the same request code, and FLAG_CANCEL_CURRENT cancels the
            // earlier PendingIntent with that code, so only the newest notification's extras stay
            // live. FLAG_IMMUTABLE is required when targeting Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TYPE_REDPOT_CLICK, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // From Android O a notification must be posted to a channel. Sound is cleared on the
            // channel here and on the builder in the older branch, so both paths stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL, "APP_NAME", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(null, null);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
                builder = new Notification.Builder(context, CHANNEL);
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setSmallIcon(R.drawable.icon);
                builder.setOnlyAlertOnce(true);
            } else {
                builder = new Notification.Builder(context);
                builder.setSound(null, null);
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setSmallIcon(R.drawable.icon);
                builder.setDefaults(4);
                builder.setOnlyAlertOnce(true);
            }
            // The large icon is optional; a skipped or failed download leaves only the small app
            // icon.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // Both setAutoCancel and the FLAG_AUTO_CANCEL bit make a tap dismiss the notification.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // A fixed notification ID means each new push replaces the one already shown instead
            // of stacking.
            mNotificationManager.notify(257, notification);
            saveNotifyShowTj(context);
            LogUtil.i("XBL_PUSH", "NotifyPushUtil popNotification--->2");
        }catch (Exception e){
        }
    }

    /**
     * Case-insensitive match against four accepted spellings of the sdkcompany value; null or any
     * other string gives false.
     */
    public static boolean isJgpush(String sdkcompany){
        return "jpush".equalsIgnoreCase(sdkcompany) ||
                "jg".equalsIgnoreCase(sdkcompany) ||
                "jiguang".equalsIgnoreCase(sdkcompany) ||
                "jgpush".equalsIgnoreCase(sdkcompany);
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. When
     * Norvomex.instance is null, the launch goes through SplashActivity instead.
     */
    public static Intent getIntent(Context context){
        Intent intent = new Intent();
        if(Norvomex.instance == null){
            intent.setClass(context.getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context.getApplicationContext(), ActivityUtil.getNorvomexClass());
        }
        return intent;
    }
}
