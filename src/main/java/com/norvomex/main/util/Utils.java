/*
 * Static helpers shared by the app's screens. The class holds little state of its own: a shared
 * SecureRandom, a single background thread that runs downloads, picture shares from a url and
 * background deletes in the order they are submitted, and a cached IWXAPI. Values that must
 * survive a restart go to MMKV stores opened by id, each after initMMKV. Setters usually write
 * both the in-memory copy in Settings or AppConst and the store, so callers read the fast copy.
 * Membership and new-user checks compare expiry times with a clock corrected by the last server
 * time that refreshServerTick received. JSON, file and intent helpers return empty values or
 * defaults instead of throwing, so callers must check for "", 0 or null.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.HelpActivity;
import com.norvomex.main.activity.MembershipPackageActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.login.AccountCenterActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Static helpers of the shell: JSON reading, handler messages, screen sizes, device and user
 * state (kept in MMKV beside BaseApplication's keys), membership checks, WeChat opensdk calls,
 * files, web views and the app's log files.
 */
public class Utils {

    /**
     * MMKV id of the login store. It holds the account fields, the auth token, the server tick
     * pair and the generated device id. clearUserInfo resets the account keys but leaves the
     * device id in place.
     */
    private static final String SHARE_LOGIN = "MAP_SHARE_LOGIN_TAG";
    /**
     * MMKV id of the app store, which holds app-wide flags: one-key ad removal, activity click
     * counts, update records and local push state.
     */
    private static final String APP_METE = "DEFAULT_APP_METE";
    /**
     * One SecureRandom for the whole app, handed out by getRandomInstance, so callers do not each
     * create and seed their own.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * A single worker thread. Picture shares from a url, startDownloadFile and renameAndDeleteFile
     * all queue here and run one after another, so a slow download delays a later share or delete.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Built lazily by getWxApi and rebuilt when Settings.WEIXIN_APPID no longer matches
     * wxApiAppId.
     */
    private static IWXAPI wxApi;

    // ================================ JSON ================================

    public static String jsTryStr(String key, JSONObject obj) {
        // isNull is true both for a missing key and for an explicit JSON null. Checking it first
        // makes a null value give "" instead of the text "null" that optString would produce for
        // it.
        if (obj == null || key == null || obj.isNull(key)) {
            return "";
        }
        // A value that is not a string comes back as its text, so a number 5 gives "5".
        return obj.optString(key, "");
    }

    public static int jsTryInt(String key, JSONObject obj) {
        // Missing key, JSON null, a null object and an unconvertible value all give 0.
        return jsTryInt(key, obj, 0);
    }

    public static int jsTryInt(String key, JSONObject obj, int def) {
        // Checked before optInt so an explicit JSON null also yields def.
        if (obj == null || key == null || obj.isNull(key)) {
            return def;
        }
        // optInt coerces numbers and numeric strings: "12" gives 12 and 3.9 gives 3. Any other
        // value yields def.
        return obj.optInt(key, def);
    }

    public static int jsTryInt(String key, String json) {
        // The text is parsed again on every call. Empty or malformed JSON gives a null object, and
        // so 0.
        return jsTryInt(key, strTryJSONObject(json), 0);
    }

    public static int jsstrTryInt(String key, String json, int def) {
        // Same as the overload above, but a malformed text or missing key gives the caller's
        // default.
        return jsTryInt(key, strTryJSONObject(json), def);
    }

    public static long jsTryLong(String key, JSONObject obj) {
        return jsTryLong(key, obj, 0L);
    }

    public static long jsTryLong(String key, JSONObject obj, long def) {
        // Same null rules as jsTryInt, with optLong coercing numeric strings and numbers.
        if (obj == null || key == null || obj.isNull(key)) {
            return def;
        }
        return obj.optLong(key, def);
    }

    public static float jsTryFloat(String key, JSONObject obj) {
        // A missing key, JSON null or non-numeric value gives 0f.
        if (obj == null || key == null || obj.isNull(key)) {
            return 0f;
        }
        // optDouble is narrowed to float, so very precise values lose digits.
        return (float) obj.optDouble(key, 0);
    }

    public static JSONObject jsTryJSONObject(String key, JSONObject obj) {
        // A key whose value is not an object also gives null, so callers need only one null check.
        if (obj == null || key == null || obj.isNull(key)) {
            return null;
        }
        return obj.optJSONObject(key);
    }

    public static JSONObject jsTryJSONObject(int index, JSONArray array) {
        // The bounds are checked first, so a negative or too large index gives null rather than
        // throwing.
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        return array.optJSONObject(index);
    }

    public static JSONArray jsTryJSONArray(String key, JSONObject obj) {
        // A value that is not an array gives null, as a missing key does.
        if (obj == null || key == null || obj.isNull(key)) {
            return null;
        }
        return obj.optJSONArray(key);
    }

    public static JSONObject strTryJSONObject(String json) {
        // Empty or null text gives null without trying to parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Any parse failure is swallowed and gives null. Every caller must handle a null result.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static int strTryInt(String str, int def) {
        // Empty or null text gives def.
        if (TextUtils.isEmpty(str)) {
            return def;
        }
        try {
            // trim lets " 42 " parse as 42. "4.2", letters or values beyond int range throw and
            // give def.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean jsKeyValueExist(String key, String value, String json) {
        // Malformed JSON makes obj null, so the result is false.
        JSONObject obj = strTryJSONObject(json);
        // A missing key or JSON null gives false. Otherwise the value's text form is compared
        // exactly, so {"a":1} matches the value "1".
        return obj != null && !obj.isNull(key) && TextUtils.equals(obj.optString(key), value);
    }

    public static <T> List<T> jsonArrayToList(String json, Class<T> cls) {
        // The list is always returned, never null. On malformed input it is empty, or holds the
        // elements converted before the failure.
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // parseString throws when the text is not JSON; getAsJsonArray throws when the top
            // level is not an array. Both are caught below.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                // Each element is converted on its own, so one bad element stops the loop but
                // keeps the earlier ones.
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // ================================ Handler ================================

    public static void sendEmptyMessage(Handler handler, int what) {
        // A null handler is ignored, so callers may pass a handler that is already released.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void sendEmptyMessageDelayed(Handler handler, int what, long delay) {
        if (handler != null) {
            // delay is in milliseconds, counted from now.
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public static void sendMessage(Handler handler, Object obj, int what) {
        if (handler != null) {
            // obtainMessage takes a Message from the shared pool with what and obj already set.
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    public static void removeMessage(Handler handler, int what) {
        // Only messages with this what code are dropped. Posted runnables and other codes stay
        // queued.
        if (handler != null && handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
    }

    public static void removeMessages(Handler handler, int... whats) {
        // Each listed code is removed. A null or empty list does nothing.
        if (handler != null && whats != null) {
            for (int what : whats) {
                handler.removeMessages(what);
            }
        }
    }

    public static void post(Handler handler, Runnable runnable) {
        // Both arguments must be non-null; otherwise nothing is posted.
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delay) {
        // The runnable runs on the handler's thread after delay milliseconds.
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Drops the entries of a per-Activity map whose Activity is finishing or destroyed, except
     * keep (the Activity being asked for), so the map holds no Activity that has gone.
     */
    public static void removeFinishedActivities(Map<Activity, ?> map, Activity keep) {
        // removeIf on keySet removes the entries from the backing map itself. keep stays even when
        // it is finishing, and entries whose Activity is still alive are untouched.
        map.keySet().removeIf(a -> a != keep && (a.isFinishing() || a.isDestroyed()));
    }

    // ================================ Log files ================================

    private static void appendToFile(String path, String text) {
        // An empty path or null text writes nothing.
        if (TextUtils.isEmpty(path) || text == null) {
            return;
        }
        // A single class-wide lock is shared by all log files. Lines written from different
        // threads therefore never interleave, but writers to different files also wait for each
        // other.
        synchronized (Utils.class) {
            try {
                File file = new File(path);
                File parent = file.getParentFile();
                // The folder is created on demand. If mkdirs fails, opening the stream below
                // throws, and that is caught.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // true opens the file in append mode. The file is opened and closed on every call,
                // so nothing stays open between lines.
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    // Each line is the current time to the millisecond, a space, the text and a
                    // newline, encoded as UTF-8.
                    out.write((Settings.getNowtime("yyyy-MM-dd HH:mm:ss.SSS") + " " + text + "\n").getBytes("UTF-8"));
                }
            } catch (Exception e) {
                // Write failures are only printed, so logging never throws into the caller.
                e.printStackTrace();
            }
        }
    }

    public static void appendToYbAdLogFile(String msg) {
        // Written whatever LogUtil.LOG_DEBUG says; the Debug variants check that flag.
        appendToFile(AppConst.ADLOG_PATH, msg);
    }

    public static void appendToYbAdLogFileDebug(String msg) {
        if (LogUtil.LOG_DEBUG) {
            appendToFile(AppConst.ADLOG_PATH, msg);
        }
    }

    public static void appendToYbAdLogFileDebug(String tag, String msg) {
        // The logcat line is always written. The file line is written only when LogUtil.LOG_DEBUG
        // is on.
        LogUtil.i(tag, msg);
        appendToYbAdLogFileDebug(msg);
    }

    public static void appendToYbApiLogFile(String msg) {
        appendToFile(AppConst.APILOG_PATH, msg);
    }

    public static void appendToYbAppLogFile(String tag, String msg) {
        // The tag and the message are joined by a single space on one line.
        appendToFile(AppConst.APPLOG_PATH, tag + " " + msg);
    }

    public static void savayblog(String msg) {
        // Goes to AppConst.YBLOG_PATH, a file of its own separate from the ad, API and app logs.
        appendToFile(AppConst.YBLOG_PATH, msg);
    }

    // ================================ Screen ================================

    public static int getSmallerScreenSize() {
        // The shorter side regardless of orientation, so a 1080x2340 screen gives 1080 in portrait
        // and in landscape.
        return Math.min(AppConst.SCREEN_WIDTH, AppConst.SCREEN_HEIGHT);
    }

    public static int getBiggerScreenSize() {
        return Math.max(AppConst.SCREEN_WIDTH, AppConst.SCREEN_HEIGHT);
    }

    public static int getSmallerScreenVisualSize() {
        // The visual sizes are the ones refreshScreenRealSize stores from a measured layout.
        return Math.min(AppConst.SCREEN_VISUAL_WIDTH, AppConst.SCREEN_VISUAL_HEIGHT);
    }

    public static int getBiggerScreenVisualSize() {
        return Math.max(AppConst.SCREEN_VISUAL_WIDTH, AppConst.SCREEN_VISUAL_HEIGHT);
    }

    /**
     * The measured visible size (short side, long side) replaces the one from the display, and the
     * density factors follow it.
     */
    public static void refreshScreenRealSize(int smallerSide, int biggerSide) {
        // A zero or negative measurement is ignored, which keeps the previous sizes and density
        // factors.
        if (smallerSide <= 0 || biggerSide <= 0) {
            return;
        }
        AppConst.SCREEN_VISUAL_WIDTH = smallerSide;
        AppConst.SCREEN_VISUAL_HEIGHT = biggerSide;
        // Each factor is the measured side over the layout baseline. If DEFAULT_SCREEN_WIDTH is
        // 320, a short side of 1080 gives X_DENSITY 3.375.
        AppConst.X_DENSITY = (float) smallerSide / AppConst.DEFAULT_SCREEN_WIDTH;
        AppConst.Y_DENSITY = (float) biggerSide / AppConst.DEFAULT_SCREEN_HEIGHT;
    }

    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The smaller of the two factors against the 320x480 layout baseline. */
    public static float getMinDensity() {
        // Uses the smaller factor so scaled content fits both axes. For example, X 3.375 and Y
        // 4.875 give 3.375.
        float d = Math.min(AppConst.X_DENSITY, AppConst.Y_DENSITY);
        // Before any factor is set both are 0, and 1 is returned so sizes are never scaled to
        // nothing.
        return d > 0 ? d : 1f;
    }

    /** One layout unit in pixels. */
    public static float px() {
        return getMinDensity();
    }

    /** The swipe distance (pixels) that counts as a move. */
    public static float densityX() {
        // For example, 30 units at factor 3.375 give 101.25 pixels.
        return 30 * getMinDensity();
    }

    public static float getTitleTextsize() {
        // The result is in pixels, not sp, so it must be applied with a pixel unit.
        return 18 * getMinDensity();
    }

    public static float getMainTextsize() {
        return 15 * getMinDensity();
    }

    public static float getSecondTextsize() {
        return 13 * getMinDensity();
    }

    public static float getThirdTextsize() {
        return 12 * getMinDensity();
    }

    public static float getFourthTextsize() {
        return 11 * getMinDensity();
    }

    private static int scale(int value, float factor) {
        // Zero and negative values pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) keep their meaning after scaling.
        if (value <= 0) {
            return value;
        }
        // The cast truncates: 10 at factor 1.5 gives 15, and 7 at 1.5 gives 10.
        int v = (int) (value * factor);
        // A positive size never drops to 0. For example, 1 at factor 0.5 truncates to 0 and is
        // raised to 1.
        return v < 1 ? 1 : v;
    }

    /**
     * Scales a view laid out in 320x480 units. modeParam bits 1-6 pick leftMargin, topMargin,
     * rightMargin, bottomMargin, width and height; padding and text size are always scaled.
     */
    public static void scalParamFix(View view, int modeParam) {
        // Both axes use the smaller factor, so the view keeps its proportions on long screens.
        scal(view, modeParam, getMinDensity(), getMinDensity());
    }

    /** Like scalParamFix, with horizontal values scaled by the width factor and vertical ones by the height factor. */
    public static void scalParamFixXy(View view, int modeParam) {
        // Horizontal values use the width factor and vertical ones the height factor. An unset
        // factor of 0 is replaced by 1.
        scal(view, modeParam, AppConst.X_DENSITY > 0 ? AppConst.X_DENSITY : 1f, AppConst.Y_DENSITY > 0 ? AppConst.Y_DENSITY : 1f);
    }

    public static void scalParam(View view) {
        // 0x3F sets all six bits: the four margins, the width and the height.
        scal(view, 0x3F, getMinDensity(), getMinDensity());
    }

    /** Width and height only, both by the same factor, so the view keeps its shape. */
    public static void scalParamFixed(View view) {
        // 0x30 sets only the width and height bits, and scal skips padding and text size for
        // exactly this value.
        scal(view, 0x30, getMinDensity(), getMinDensity());
    }

    /**
     * The params, padding and text size are changed in place. Calling this twice on the same view
     * scales twice.
     */
    private static void scal(View view, int mode, float fx, float fy) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only MarginLayoutParams have margins. For other params, bits 0x1 to 0x8 have no effect.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
            if ((mode & 0x1) != 0) mp.leftMargin = scale(mp.leftMargin, fx);
            if ((mode & 0x2) != 0) mp.topMargin = scale(mp.topMargin, fy);
            if ((mode & 0x4) != 0) mp.rightMargin = scale(mp.rightMargin, fx);
            if ((mode & 0x8) != 0) mp.bottomMargin = scale(mp.bottomMargin, fy);
        }
        if ((mode & 0x10) != 0) lp.width = scale(lp.width, fx);
        if ((mode & 0x20) != 0) lp.height = scale(lp.height, fy);
        // The params are set again so the view requests a new layout with the scaled values.
        view.setLayoutParams(lp);
        // Only the exact value 0x30 skips padding and text. Any other mode, even 0x10 alone, also
        // scales the padding and the text size.
        if (mode != 0x30) {
            view.setPadding(scale(view.getPaddingLeft(), fx), scale(view.getPaddingTop(), fy),
                    scale(view.getPaddingRight(), fx), scale(view.getPaddingBottom(), fy));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // The current pixel size is multiplied by the smaller factor. For example, 15 px
                // at factor 2 becomes 30 px, and a second call would give 60.
                tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * Math.min(fx, fy));
            }
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // The inverse of dip2px, with the same rounding to the nearest integer.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        // Uses the application's resources through BaseApplication.INSTANCE, so that instance must
        // already be set.
        return dip2px(BaseApplication.INSTANCE, dp);
    }

    public static boolean isXxxHdpi() {
        // DENSITY_XXXHIGH is 640 dpi. Only screens at or above it count.
        return BaseApplication.INSTANCE.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXXHIGH;
    }

    public static String getScreenDpiType(Activity activity) {
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        // The thresholds are checked from the highest down, so a 420 dpi screen is below xxhdpi
        // (480) and reports "xhdpi".
        if (dpi >= DisplayMetrics.DENSITY_XXXHIGH) return "xxxhdpi";
        if (dpi >= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        if (dpi >= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi >= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi >= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        return "ldpi";
    }

    public static int getDevicePPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isPad(Context context) {
        // The masked size bucket is compared numerically, so both the large and xlarge buckets
        // count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isOrientationPortrait(Activity activity) {
        // A null activity gives false here, and so true from isHorizen. Undefined or square
        // orientations count as portrait.
        return activity != null && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isHorizen(Activity activity) {
        return !isOrientationPortrait(activity);
    }

    public static ViewGroup getRootView(Activity activity) {
        // android.R.id.content is the frame holding the layout given to setContentView.
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Layout params of the parent's own kind, so that they can be added to it directly. */
    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(ViewGroup parent, int width, int height) {
        // Params of the parent's own class keep the parent's layout rules usable, such as
        // RelativeLayout rules or LinearLayout weights.
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        }
        // Any other parent gets FrameLayout params.
        return new FrameLayout.LayoutParams(width, height);
    }

    /** Moves the image to the touch point, kept inside the screen. */
    public static void picMove(float x, float y, int screenX, int screenY, int width, int height, ImageView view) {
        if (view == null) {
            return;
        }
        // Centres the view on the touch point. For example, x 100 and width 60 give left 70.
        int left = (int) x - width / 2;
        int top = (int) y - height / 2;
        // Clamped to the screen. If the view is wider than screenX, the upper bound is negative
        // and max raises it to 0.
        left = Math.max(0, Math.min(left, screenX - width));
        top = Math.max(0, Math.min(top, screenY - height));
        // layout sets the bounds directly without changing the layout params.
        view.layout(left, top, left + width, top + height);
    }

    /** Lets a clicked view take clicks again after the given time. */
    public static void resumeClickedView(final View view, int delay) {
        if (view == null) {
            return;
        }
        // The view is disabled at once, which blocks double taps until the posted runnable enables
        // it again after delay milliseconds.
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), delay);
    }

    /** Draws the notch area in full-screen splash pages. */
    public static void setNotChView(Activity activity) {
        // Cutout modes exist from API 28 (Android 9). Older systems are left unchanged.
        if (activity != null && Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window draw into the cutout on the short edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    // ================================ Device ================================

    public static Context getApplicationContext(Context context) {
        if (context == null) {
            // With no context, the application instance stands in.
            return BaseApplication.INSTANCE;
        }
        Context app = context.getApplicationContext();
        // If getApplicationContext gives null, the given context is used as it is.
        return app != null ? app : context;
    }

    public static synchronized void initMMKV(Context context) {
        // synchronized together with the flag makes MMKV initialise only once, even when several
        // threads reach the first store access together.
        if (!AppConst.isMMKVInit) {
            MMKV.initialize(getApplicationContext(context));
            AppConst.isMMKVInit = true;
        }
    }

    private static MMKV loginStore() {
        // Every store accessor initialises MMKV first, so the stores work even when called before
        // the application's own start-up code.
        initMMKV(BaseApplication.INSTANCE);
        // The store id selects a separate MMKV file. MODE_PRIVATE keeps it single-process.
        return MMKV.mmkvWithID(SHARE_LOGIN, Context.MODE_PRIVATE);
    }

    private static MMKV appStore() {
        initMMKV(BaseApplication.INSTANCE);
        return MMKV.mmkvWithID(APP_METE, Context.MODE_PRIVATE);
    }

    public static String getAndroidId(Context context) {
        // A non-empty Settings.udid takes priority over the system ANDROID_ID.
        if (!TextUtils.isEmpty(Settings.udid)) {
            return Settings.udid;
        }
        try {
            String id = Secure.getString(getApplicationContext(context).getContentResolver(), Secure.ANDROID_ID);
            // A null id or a failing resolver gives "", so callers never see null.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device id: made once, kept in MMKV and in Settings.deviceid (the phone's IMEI is not
     * readable by apps any more).
     */
    public static String getDeviceId(Context context) {
        // The in-memory value is checked first, then the store, and only then is a new id made.
        if (TextUtils.isEmpty(Settings.deviceid)) {
            MMKV mmkv = loginStore();
            String id = mmkv.getString("KEY_DEVICE_ID", "");
            if (TextUtils.isEmpty(id)) {
                // A random UUID without dashes: 32 hex characters. It stays the same across
                // launches until the login store is deleted.
                id = UUID.randomUUID().toString().replace("-", "");
                mmkv.putString("KEY_DEVICE_ID", id);
            }
            // Cached in Settings so later calls skip the store.
            Settings.deviceid = id;
        }
        return Settings.deviceid;
    }

    /** The account key of this install: MD5 of the android id and the device id. */
    public static String getSkid(Context context) {
        // Joined with an underscore before hashing. The key changes when either part changes, for
        // example when a new device id is made after the app's data is cleared.
        return MD5.md5(getAndroidId(context) + "_" + getDeviceId(context));
    }

    public static String getVerificationKey() {
        return getSkid(BaseApplication.INSTANCE);
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        // Read from Build once and cached in Settings. A device reporting null keeps "", which is
        // read again on each call.
        if (TextUtils.isEmpty(Settings.deviceManufacturer)) {
            Settings.deviceManufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        }
        return Settings.deviceManufacturer;
    }

    public static String getDeviceBrand() {
        if (TextUtils.isEmpty(Settings.deviceBrand)) {
            Settings.deviceBrand = Build.BRAND == null ? "" : Build.BRAND;
        }
        return Settings.deviceBrand;
    }

    public static String getDeviceOsversion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** EMUI version number, e.g. "10.1", or "0" when the device has none. */
    public static String getEmuiVersion() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Reflection on the hidden SystemProperties.get(key, default). Any failure, including
            // a missing method, ends in "0".
            String v = (String) c.getMethod("get", String.class, String.class).invoke(null, "ro.build.version.emui", "");
            // Takes the first number with an optional single decimal part, so a value like
            // "EmotionUI_10.1.0" gives "10.1".
            java.util.regex.Matcher m = Pattern.compile("(\\d+(\\.\\d+)?)").matcher(v == null ? "" : v);
            if (m.find()) {
                return m.group(1);
            }
        } catch (Exception e) {
        }
        return "0";
    }

    private static boolean manufacturerIs(String name) {
        // Matches a substring of the lowercased manufacturer or brand, so a brand "HONOR" matches
        // "honor" even when the manufacturer differs.
        return getDeviceManufacturer().toLowerCase(Locale.ROOT).contains(name) || getDeviceBrand().toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isHuaweiDevice() {
        return manufacturerIs("huawei");
    }

    public static boolean isHonorDevice() {
        return manufacturerIs("honor");
    }

    public static boolean isXiaomiDevice() {
        return manufacturerIs("xiaomi");
    }

    public static boolean isOppoDevice() {
        return manufacturerIs("oppo");
    }

    public static boolean isDushulangDevice() {
        // Compared with Settings.factory ignoring case. A null factory gives false.
        return "dushulang".equalsIgnoreCase(Settings.factory);
    }

    public static boolean isGuangmingyuandiDevice() {
        return "guangmingyuandi".equalsIgnoreCase(Settings.factory);
    }

    public static boolean hasSimCard(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext(context).getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts. An absent or locked SIM, a missing service or an
            // exception all give false.
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            return false;
        }
    }

    /** The SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other. */
    public static int getSimOperator(Context context) {
        String op = null;
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext(context).getSystemService(Context.TELEPHONY_SERVICE);
            // op stays null when the service is missing or throws, which gives 0 below.
            op = tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(op)) {
            return 0;
        }
        // The operator code is matched as a whole string against the listed values; any other code
        // falls to the default.
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts. A storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasNecessaryPMSGranted() {
        Context context = BaseApplication.INSTANCE;
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23, permissions are granted at install, so they are treated as held.
            return true;
        }
        // Phone state is always required. Write access to storage is only required below API 29
        // (Android 10).
        return context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT >= 29 || context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean areNotificationsEnabled(Context context) {
        // Reflects the app-wide notification switch in system settings, not single channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: uri for this app opens its own details page, where the user can change
        // permissions.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK is added even though an Activity starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static String getMetaValue(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it metaData is null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                // String.valueOf because meta-data values may be numbers; an integer channel 123
                // becomes "123".
                return String.valueOf(ai.metaData.get(key));
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** The channel from the manifest meta-data, kept in Settings.BaiduMobAd_CHANNEL. */
    public static String getChannelName(Context context) {
        // Read once and cached. If the meta-data is missing, the cache stays "" and is read again
        // on every call.
        if (TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
            Settings.BaiduMobAd_CHANNEL = getMetaValue(context, "BaiduMobAd_CHANNEL");
        }
        return Settings.BaiduMobAd_CHANNEL;
    }

    /** The version name; also fills AppConst's version fields the first time. */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null or empty versionName is replaced by AppConst.VERSION_AVOID_NULL so the fields
            // below are never empty.
            String name = TextUtils.isEmpty(pi.versionName) ? AppConst.VERSION_AVOID_NULL : pi.versionName;
            // The three version fields are only filled while empty, so values set elsewhere first
            // are kept. The version code is overwritten on every call.
            if (TextUtils.isEmpty(AppConst.CURRENT_VERSION_API)) {
                AppConst.CURRENT_VERSION_API = name;
            }
            if (TextUtils.isEmpty(AppConst.CURRENT_VERSION_BUGLY)) {
                AppConst.CURRENT_VERSION_BUGLY = name;
            }
            if (TextUtils.isEmpty(AppConst.CURRENT_VERSION_FAKE)) {
                AppConst.CURRENT_VERSION_FAKE = name;
            }
            AppConst.CURRENT_VERSION_CODE = pi.versionCode;
            return name;
        } catch (Exception e) {
            // If the package lookup fails, the API version already known to AppConst is returned
            // instead.
            return AppConst.getApiVersion();
        }
    }

    public static String getUserAgent(Context context) {
        try {
            // getDefaultUserAgent can throw when the WebView package is missing or updating. The
            // fallback is the JVM's http.agent property, then "".
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is unknown. On Android 11 and later, a
            // package hidden by package-visibility rules also gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAvilible(Context context, String packageName) {
        // Same result as isAppInstalled.
        return isAppInstalled(context, packageName);
    }

    public static SecureRandom getRandomInstance() {
        return RANDOM;
    }

    // ================================ App key-value store ================================

    private static MMKV xtimgStore() {
        initMMKV(BaseApplication.INSTANCE);
        // The store named by AppConst.CONFIG_XTIMG_INFO, used for the generic int, long and string
        // values below.
        return MMKV.mmkvWithID(AppConst.CONFIG_XTIMG_INFO, Context.MODE_PRIVATE);
    }

    private static MMKV ejpackageStore() {
        initMMKV(BaseApplication.INSTANCE);
        // A separate store, named by AppConst.CONFIG_EJPACKAGE_INFO. Its ints and longs default to
        // 0.
        return MMKV.mmkvWithID(AppConst.CONFIG_EJPACKAGE_INFO, Context.MODE_PRIVATE);
    }

    public static int getAppIntinfo(String key, int def) {
        // The caller chooses the default; the long and string getters default to 0 and "".
        return xtimgStore().getInt(key, def);
    }

    public static void setAppIntinfo(String key, int value) {
        xtimgStore().putInt(key, value);
    }

    public static long getAppLonginfo(String key) {
        return xtimgStore().getLong(key, 0);
    }

    public static void setAppLonginfo(String key, long value) {
        xtimgStore().putLong(key, value);
    }

    public static String getAppStringinfo(String key) {
        return xtimgStore().getString(key, "");
    }

    public static void setAppStringinfo(String key, String value) {
        xtimgStore().putString(key, value);
    }

    public static int getEjpackageIntinfo(String key) {
        return ejpackageStore().getInt(key, 0);
    }

    public static void setEjpackageIntinfo(String key, int value) {
        ejpackageStore().putInt(key, value);
    }

    public static long getEjpackageLonginfo(String key) {
        return ejpackageStore().getLong(key, 0);
    }

    public static void setEjpackageLonginfo(String key, long value) {
        ejpackageStore().putLong(key, value);
    }

    public static void setAdSdkInitTimes(int times) {
        // Kept in AppConst for this run and in the login store under KEY_AD_SDK_INITONCE, so it
        // survives a restart.
        AppConst.adSdkInitTimes = times;
        loginStore().putInt("KEY_AD_SDK_INITONCE", times);
    }

    public static boolean isOneKeyRemoveAd() {
        // false until setOneKeyRemoveAd stores true.
        return appStore().getBoolean("KEY_ONEKEY_REMOVEAD", false);
    }

    public static void setOneKeyRemoveAd(boolean value) {
        appStore().putBoolean("KEY_ONEKEY_REMOVEAD", value);
    }

    public static boolean isNickguidepicClicked() {
        initMMKV(BaseApplication.INSTANCE);
        return MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE).getBoolean(AppConst.KEY_NICK_GUIDEPIC, false);
    }

    public static void setNickguidepicClicked(boolean clicked) {
        initMMKV(BaseApplication.INSTANCE);
        MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE).putBoolean(AppConst.KEY_NICK_GUIDEPIC, clicked);
    }

    public static int getHuoDongItemClick(String id) {
        // One key per id, made by concatenation: id "7" uses KEY_HUODONG_CLICK_7, and a null id
        // uses KEY_HUODONG_CLICK_null.
        return appStore().getInt("KEY_HUODONG_CLICK_" + id, 0);
    }

    public static void setHuoDongItemClick(String id, int value) {
        appStore().putInt("KEY_HUODONG_CLICK_" + id, value);
    }

    public static boolean hasHuoDongNewsflag() {
        // false when never written. removeHuoDongNewsflag writes false rather than deleting the
        // key.
        return appStore().getBoolean("KEY_HUODONG_NEWSFLAG", false);
    }

    public static void removeHuoDongNewsflag() {
        appStore().putBoolean("KEY_HUODONG_NEWSFLAG", false);
    }

    public static String getLastPopNormalUpdateRecord() {
        return appStore().getString("KEY_LAST_POP_NORMAL_UPDATE", "");
    }

    public static void setLastPopNormalUpdateRecord(String json) {
        appStore().putString("KEY_LAST_POP_NORMAL_UPDATE", json);
    }

    public static String getCheckUpdateAutoDelete() {
        return appStore().getString("KEY_CHECKUPDATE_AUTODELETE", "");
    }

    public static void setCheckUpdateAutoDelete(String json) {
        appStore().putString("KEY_CHECKUPDATE_AUTODELETE", json);
    }

    public static boolean getNeedLocalPush(Context context) {
        // Defaults to true, so local push is on until something stores false.
        return appStore().getBoolean("KEY_NEED_LOCAL_PUSH", true);
    }

    public static int getLastOpenedPushMsgId(Context context) {
        // 0 when no push message has been recorded.
        return appStore().getInt("KEY_LAST_OPENED_PUSH_MSGID", 0);
    }

    public static void setLastOpenedPushMsgId(Context context, int msgId) {
        appStore().putInt("KEY_LAST_OPENED_PUSH_MSGID", msgId);
    }

    public static int getLastPushInfoDay(Context context) {
        // The day number stored by setLastPushInfoDay, 0 when never set.
        return appStore().getInt("KEY_LAST_PUSH_INFO_DAY", 0);
    }

    public static void setLastPushInfoDay(Context context, int day) {
        appStore().putInt("KEY_LAST_PUSH_INFO_DAY", day);
    }

    public static String getLastPushJsData(Context context) {
        return appStore().getString("KEY_LAST_PUSH_JSDATA", "");
    }

    public static void setLastPushJsData(Context context, String jsData) {
        appStore().putString("KEY_LAST_PUSH_JSDATA", jsData);
    }

    // ================================ User ================================

    public static long getUserId(Context context) {
        // A uid of 0 in memory means not loaded yet, so the store is read. A logged-out user reads
        // the store on every call and still gets 0.
        if (Settings.uid == 0) {
            Settings.uid = loginStore().getLong(Settings.USER_LOGIN_USERID, 0);
        }
        return Settings.uid;
    }

    public static void setUserId(long uid) {
        Settings.uid = uid;
        loginStore().putLong(Settings.USER_LOGIN_USERID, uid);
        // Logged in needs both a positive uid and registration. setUserReged computes the same, so
        // the order of the two setters does not matter.
        Settings.login = Settings.uid > 0 && Settings.isUserReged;
    }

    public static void setUserReged(boolean reged) {
        Settings.isUserReged = reged;
        loginStore().putBoolean("KEY_USER_ISREG", reged);
        // Recomputed from the in-memory uid, so a uid that was never loaded or set keeps login
        // false.
        Settings.login = Settings.uid > 0 && Settings.isUserReged;
    }

    public static boolean isTourist() {
        // A visitor is anyone not logged in, including a user with a uid whose registration flag
        // is false.
        return !Settings.login;
    }

    public static void setUnionId(String unionid) {
        // null is stored as "" both in Settings and in the store.
        Settings.unionid = unionid == null ? "" : unionid;
        loginStore().putString("KEY_USER_UNIONID", Settings.unionid);
    }

    public static void setHuaweiUuid(String uuid) {
        Settings.uuid = uuid == null ? "" : uuid;
        loginStore().putString("", Settings.uuid);
    }

    public static void setPushcid(String cid) {
        // Stored under Settings.KEY_GETUI_PUSHCID, with null turned into "".
        Settings.pushcid = cid == null ? "" : cid;
        loginStore().putString(Settings.KEY_GETUI_PUSHCID, Settings.pushcid);
    }

    public static void setLoginAddtime(long addtime) {
        // A zero or negative time is ignored and the previous join time kept. isNewUser treats a
        // missing join time as not new.
        if (addtime > 0) {
            Settings.addTime = addtime;
            loginStore().putLong("LOGIN_ADD_TIME", addtime);
        }
    }

    public static int getUserType() {
        // 0 when never set, and after clearUserInfo.
        return loginStore().getInt("KEY_USER_TYPE", 0);
    }

    public static void setUserType(int type) {
        loginStore().putInt("KEY_USER_TYPE", type);
    }

    public static String getUesrName() {
        return loginStore().getString("KEY_USER_NAME", "");
    }

    public static void setUserName(String name) {
        loginStore().putString("KEY_USER_NAME", name == null ? "" : name);
    }

    public static void setPassWord(String password) {
        // null is stored as "". clearUserInfo empties the same key.
        loginStore().putString("KEY_USER_PASSWORD", password == null ? "" : password);
    }

    public static boolean getHaveSettedpwd() {
        return loginStore().getBoolean("LOGIN_HAVE_PWD", false);
    }

    public static void setHaveSettedpwd(boolean have) {
        loginStore().putBoolean("LOGIN_HAVE_PWD", have);
    }

    public static void setBangdingShouji(String phone) {
        // Kept in memory and in the store. clearUserInfo empties both.
        Settings.phone = phone == null ? "" : phone;
        loginStore().putString(Settings.LOGIN_BANGDING_SHOUJI, Settings.phone);
    }

    public static String getBangdingWeixin() {
        return loginStore().getString(Settings.LOGIN_BANGDING_WEIXIN, "");
    }

    public static void setBangdingWeixin(String nickname) {
        loginStore().putString(Settings.LOGIN_BANGDING_WEIXIN, nickname == null ? "" : nickname);
    }

    public static void setBangdingWeixinCity(String city) {
        loginStore().putString(Settings.LOGIN_BANGDING_WEIXIN_CITY, city == null ? "" : city);
    }

    public static void setBangdingWeixinHimg(String himg) {
        loginStore().putString(Settings.LOGIN_BANGDING_WEIXIN_HIMG, himg == null ? "" : himg);
    }

    public static void setBangdingWeixinSex(int sex) {
        // Stored as given. clearUserInfo does not reset this key.
        loginStore().putInt("LOGIN_BANGDING_WEIXIN_SEX", sex);
    }

    public static String getBangdingWeixinUnionid() {
        return loginStore().getString(Settings.LOGIN_BANGDING_WEIXIN_UNIONID, "");
    }

    public static void setBangdingWeixinUnionid(String unionid) {
        loginStore().putString(Settings.LOGIN_BANGDING_WEIXIN_UNIONID, unionid == null ? "" : unionid);
    }

    public static void setPhoneActive(int active) {
        loginStore().putInt("KEY_PHONE_ACTIVE", active);
    }

    public static void setLoginHihtGuide(int value) {
        appStore().putInt("KEY_LOGIN_HINT_GUIDE", value);
    }

    public static void setHuiYuanInfoHihtGuide(int value) {
        appStore().putInt("KEY_HUIYUAN_HINT_GUIDE", value);
    }

    public static void setEverCompleteLogin(int value) {
        loginStore().putInt("KEY_EVER_COMPLETE_LOGIN", value);
    }

    public static long getModifyUserInfoDate() {
        return loginStore().getLong("KEY_MODIFY_USERINFO_DATE", 0);
    }

    public static void setModifyUserInfoDate(long value) {
        loginStore().putLong("KEY_MODIFY_USERINFO_DATE", value);
    }

    public static long getLastObtainSmsTick() {
        // The wall-clock time in milliseconds of the last SMS code request, 0 before any. Callers
        // compare it with currentTimeMillis.
        return loginStore().getLong("KEY_LAST_OBTAIN_SMS_TICK", 0);
    }

    public static void refreshLastObtainSmsTick() {
        // Writes the current wall-clock time, not the server-corrected one.
        loginStore().putLong("KEY_LAST_OBTAIN_SMS_TICK", System.currentTimeMillis());
    }

    public static long getSmsTry5TimesTick() {
        // Same pattern as the SMS tick, under its own key KEY_SMS_TRY5TIMES_TICK.
        return loginStore().getLong("KEY_SMS_TRY5TIMES_TICK", 0);
    }

    public static void refreshSmsTry5TimesTick() {
        loginStore().putLong("KEY_SMS_TRY5TIMES_TICK", System.currentTimeMillis());
    }

    /**
     * Logout: the account is forgotten (uid, token, bound phone and WeChat, registration), so the
     * next start signs in as a visitor.
     */
    public static void clearUserInfo() {
        // The store is opened once for all the writes below.
        MMKV mmkv = loginStore();
        // The in-memory fields are reset first, so isTourist and isVip report the logged-out state
        // immediately.
        Settings.uid = 0;
        Settings.login = false;
        Settings.isUserReged = false;
        Settings.authToken = "";
        Settings.phone = "";
        Settings.unionid = "";
        // The VIP and SVIP fields are reset in memory only; no store key for them is written here.
        Settings.vipLevel = 0;
        Settings.vipTime = 0;
        Settings.svipLevel = 0;
        Settings.svipTime = 0;
        mmkv.putLong(Settings.USER_LOGIN_USERID, 0);
        mmkv.putBoolean("KEY_USER_ISREG", false);
        mmkv.putString("KEY_AUTH_TOKEN", "");
        // The token arrival tick is cleared in the store and in AppConst together, matching how
        // refreshTokenAndServertick writes them.
        mmkv.putLong("KEY_TOKENEXPIRE_TICK", 0);
        AppConst.tokenExpireTick = 0;
        mmkv.putString(Settings.LOGIN_BANGDING_SHOUJI, "");
        mmkv.putString("KEY_USER_UNIONID", "");
        mmkv.putString(Settings.LOGIN_BANGDING_WEIXIN, "");
        mmkv.putString(Settings.LOGIN_BANGDING_WEIXIN_CITY, "");
        mmkv.putString(Settings.LOGIN_BANGDING_WEIXIN_HIMG, "");
        mmkv.putString(Settings.LOGIN_BANGDING_WEIXIN_UNIONID, "");
        mmkv.putBoolean("LOGIN_HAVE_PWD", false);
        mmkv.putString("KEY_USER_NAME", "");
        mmkv.putString("KEY_USER_PASSWORD", "");
        // The device id, the server tick pair, KEY_VIP_EXPIRE_DATE and the app-store flags are
        // kept, so the device keeps the same identity after logout.
        mmkv.putInt("KEY_USER_TYPE", 0);
    }

    /**
     * Checks the login form: a phone number (10 to 20 digits) and, when a password is needed, a
     * password of 6 to 20 characters, or else the sms code. Shows what is wrong.
     */
    public static boolean verifyUser(Context context, boolean needPassword, String user, String password) {
        // The first failing check wins: empty phone, then format and length, then an empty
        // password or code, then the password length.
        String msg = null;
        if (TextUtils.isEmpty(user)) {
            msg = "请输入手机号";
        } else if (!isNumeric(user) || user.length() < 10 || user.length() > 20) {
            msg = "请输入正确的手机号";
        } else if (TextUtils.isEmpty(password)) {
            msg = needPassword ? "请输入密码" : "请输入验证码";
        } else if (needPassword && (password.length() < 6 || password.length() > 20)) {
            msg = "密码长度为6-20位";
        }
        if (msg != null) {
            // The message is shown as a short toast and false is returned, so callers need not
            // show anything themselves.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** The user's base info handed to third-party parts (AppConst.userBaseInfo). */
    public static void initUserBaseInfo() {
        try {
            // A snapshot of the current in-memory state. It goes stale after login, logout or
            // membership changes until this is called again.
            JSONObject obj = new JSONObject();
            obj.put("uid", Settings.uid);
            obj.put("udid", getAndroidId(BaseApplication.INSTANCE));
            obj.put("deviceid", getDeviceId(BaseApplication.INSTANCE));
            obj.put("channel", Settings.BaiduMobAd_CHANNEL);
            obj.put("version", AppConst.getApiVersion());
            // Both flags come from the server-corrected clock, as in isVip and isSvip.
            obj.put("vip", isVip() ? 1 : 0);
            obj.put("svip", isSvip() ? 1 : 0);
            obj.put("nick", Settings.babyName);
            AppConst.userBaseInfo = obj.toString();
        } catch (Exception e) {
            // On failure the stack trace is printed and AppConst.userBaseInfo keeps its previous
            // value.
            e.printStackTrace();
        }
    }

    public static int getHeadColorDrawable() {
        // The modulo maps a non-negative id to 1 through 10: id 23 gives oval_color4.
        int index = Settings.babyheadColorid % 10 + 1;
        Context context = BaseApplication.INSTANCE;
        // getIdentifier looks the drawable up by name at run time and returns 0 when no drawable
        // of that name exists.
        return context.getResources().getIdentifier("oval_color" + index, "drawable", context.getPackageName());
    }

    /** The baby's age from "yyyy-MM-dd", e.g. "3岁2个月". */
    public static String getOld(String birthday) {
        try {
            // A malformed or null birthday throws and gives "".
            Date birth = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday);
            Calendar b = Calendar.getInstance();
            b.setTime(birth);
            Calendar now = Calendar.getInstance();
            // Whole calendar months apart, counting years and months only. For example, 14
            // calendar months apart with today's day before the birth day gives 13 after the next
            // step.
            int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
            if (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
                // The current month is not counted until its day of month reaches the birth day.
                months--;
            }
            if (months < 0) {
                // A birthday in the future gives "".
                return "";
            }
            // 0 months gives "0个月", 5 gives "5个月", 12 gives "1岁" with no month part, and 25 gives
            // "2岁1个月".
            return (months / 12 > 0 ? (months / 12) + "岁" : "") + (months % 12 > 0 ? (months % 12) + "个月" : (months < 12 ? "0个月" : ""));
        } catch (Exception e) {
            return "";
        }
    }

    public static void delHeadImg() {
        File file = new File(AppConst.MENU_INFO_DIRECTORY + AppConst.BABY_HEAD_NAME);
        // The result of delete is ignored, so a file that cannot be deleted stays silently.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The baby head picture needs uploading when it exists, changed since the last upload, and
     * upload attempts are left.
     */
    public static boolean needUploadBabyhead() {
        File file = new File(AppConst.MENU_INFO_DIRECTORY + AppConst.BABY_HEAD_NAME);
        // Any difference from the long stored under baby_head_TICK counts as changed, including
        // when none is stored (0). The attempts under KEY_BABYHEAD_UPLOADTIMES must also be above
        // 0.
        return file.exists() && file.length() > 0 && file.lastModified() != getAppLonginfo("baby_head_TICK")
                && getAppIntinfo(AppConst.KEY_BABYHEAD_UPLOADTIMES, 0) > 0;
    }

    /** Removes the recorded name sounds in the "13" folder, keeping the current one when there is a nickname. */
    public static void deleteNickMp3s(boolean hasNickName, String keepMp3) {
        File dir = new File(AppConst.SD + "13/");
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only .mp3 names are touched. keepMp3 is compared with the bare file name, not a
            // path. With hasNickName false, every mp3 is deleted.
            if (f.getName().endsWith(".mp3") && !(hasNickName && f.getName().equals(keepMp3))) {
                f.delete();
            }
        }
    }

    public static void clearSpiritBeadList() {
        // Each list is null-checked, since either may not exist yet.
        if (AppConst.spiritBeadList != null) {
            AppConst.spiritBeadList.clear();
        }
        if (AppConst.spiritBeadSuccList != null) {
            AppConst.spiritBeadSuccList.clear();
        }
    }

    /** The third-party id the sync part handed over for this key (AppConst.ejpInfoMap). */
    public static String findExtId(String key) {
        String value = AppConst.ejpInfoMap.get(key);
        // A missing key gives "" rather than null.
        return value == null ? "" : value;
    }

    // ================================ Server time, token, membership ================================

    public static void refreshServerTick(long serverTick) {
        // A zero or negative server time is ignored, keeping the last good pair.
        if (serverTick <= 0) {
            return;
        }
        // AppConst.refreshServerTick updates the pair in AppConst; that pair is then persisted
        // below so it survives a restart.
        AppConst.refreshServerTick(serverTick);
        MMKV mmkv = loginStore();
        mmkv.putLong("KEY_REMOTESERVER_TICK", AppConst.lastServerTick);
        mmkv.putLong("KEY_LOCALCOMPARE_TICK", AppConst.currentCompareTick);
    }

    /** Now, in server seconds: the last server time plus the time passed since it came. */
    private static long serverNowSeconds() {
        // Both values must be set. Otherwise the device clock is used as it is.
        if (AppConst.lastServerTick > 0 && AppConst.currentCompareTick > 0) {
            // svrtime in milliseconds is taken down to seconds
            long last = AppConst.lastServerTick > 100000000000L ? AppConst.lastServerTick / 1000 : AppConst.lastServerTick;
            // Adds the whole seconds elapsed since the server time arrived. For example, a server
            // time of 5000 s received 90,500 ms ago gives 5090.
            return last + (System.currentTimeMillis() - AppConst.currentCompareTick) / 1000;
        }
        // Without a server time, the device clock in seconds is used, so a wrong device clock
        // affects the membership checks.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Takes the server time and a new auth token from an answer of the backend; the tick of the
     * token's arrival is kept in AppConst.tokenExpireTick.
     */
    public static void refreshTokenAndServertick(JSONObject result) {
        if (result == null) {
            return;
        }
        // Only read when svrtime is present and not null. A non-numeric value becomes 0, which
        // refreshServerTick ignores.
        if (!result.isNull("svrtime")) {
            refreshServerTick(jsTryLong("svrtime", result));
        }
        String token = jsTryStr("authToken", result);
        // A missing or empty token leaves the current one in place.
        if (!TextUtils.isEmpty(token)) {
            Settings.authToken = token;
            loginStore().putString("KEY_AUTH_TOKEN", token);
            // The tick records when the token arrived, in wall-clock milliseconds; it is not an
            // expiry sent by the server.
            AppConst.tokenExpireTick = System.currentTimeMillis();
            loginStore().putLong("KEY_TOKENEXPIRE_TICK", AppConst.tokenExpireTick);
        }
    }

    /** Without a token the requests identify the user by device ids instead. */
    public static boolean isTokenExpired() {
        // The result depends only on whether a token is held; the arrival tick is not consulted.
        return TextUtils.isEmpty(Settings.authToken);
    }

    /** VIP as the server's member info says (Settings.vipLevel, vipTime), until it expires. */
    public static boolean isVip() {
        // Needs vipLevel exactly 1 and an expiry, in seconds, after server-now. For example,
        // vipTime 5100 with now 5090 is VIP; ten seconds later it is not.
        return Settings.vipLevel == 1 && Settings.vipTime > serverNowSeconds();
    }

    public static boolean isSvip() {
        // Same rule as isVip, using the SVIP fields.
        return Settings.svipLevel == 1 && Settings.svipTime > serverNowSeconds();
    }

    public static int getIsVipLocal() {
        return isVip() ? 1 : 0;
    }

    private static boolean countDownLeft(long seconds) {
        // The countdown started at pc_downtimes_currenttick (ms). For example, 60 s with 45,000 ms
        // elapsed leaves 15,000 ms, so it is still running.
        return seconds > 0 && seconds * 1000L - (System.currentTimeMillis() - Settings.pc_downtimes_currenttick) > 0;
    }

    /** The parents' centre VIP card shows the offer countdown while it runs and the user is not VIP. */
    public static boolean isVipCardNeedShowCountDown() {
        // The countdown is shown only to non-VIP users and only while time remains.
        return !isVip() && countDownLeft(Settings.pc_downtimes_vip);
    }

    public static boolean isSvipCardNeedShowCountDown() {
        return !isSvip() && countDownLeft(Settings.pc_downtimes_svip);
    }

    /** The last VIP expiry the app recorded after a purchase (display only; VIP itself comes from the server). */
    public static long getVipExpireDate() {
        return loginStore().getLong("KEY_VIP_EXPIRE_DATE", 0);
    }

    public static void setVipExpireDate(long seconds) {
        loginStore().putLong("KEY_VIP_EXPIRE_DATE", seconds);
    }

    public static String getVipExireDateYYMMDD() {
        long seconds = getVipExpireDate();
        // Seconds are turned into milliseconds and formatted in the device's time zone. A value of
        // 0 or below gives "".
        return seconds <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static boolean isNewUser() {
        return isNewUser(Settings.newUserDuration);
    }

    /** A user who joined (Settings.addTime) less than the given number of days ago. */
    public static boolean isNewUser(int days) {
        // Zero or negative days, or an unknown join time, means not new.
        if (days <= 0 || Settings.addTime <= 0) {
            return false;
        }
        // Join time and now are both in seconds. For example, 7 days is 604,800 s, so a user who
        // joined 600,000 s ago is still new.
        return serverNowSeconds() - Settings.addTime < days * 24L * 3600L;
    }

    /** Ads are shown to users who are neither VIP nor new. */
    public static boolean isNeedShowAd() {
        // Being VIP or being a new user is each enough to hide ads.
        return !isVip() && !isNewUser();
    }

    // ================================ WeChat (opensdk) ================================

    private static String wxApiAppId;

    private static IWXAPI getWxApi(Context context) {
        // Rebuilt only when no api exists or the app id changed. TextUtils.equals treats two nulls
        // as equal.
        if (wxApi == null || !TextUtils.equals(wxApiAppId, Settings.WEIXIN_APPID)) {
            wxApiAppId = Settings.WEIXIN_APPID;
            // Built with the application context so no Activity is held by the static field. The
            // true argument asks the opensdk to check signatures.
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(context), Settings.WEIXIN_APPID, true);
            // registerApp runs once per build, so the WeChat app knows this app id before any
            // request is sent.
            wxApi.registerApp(Settings.WEIXIN_APPID);
        }
        return wxApi;
    }

    public static boolean isWeixinInstalled() {
        return getWxApi(BaseApplication.INSTANCE).isWXAppInstalled();
    }

    public static boolean isWXAppSupportPay(Context context) {
        IWXAPI api = getWxApi(context);
        // Needs WeChat installed and an API level at least the opensdk's constant for payment. The
        // two checks below follow the same pattern for subscribe messages and mini programs.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    public static boolean isWXAppSupportSubscribe(Context context) {
        IWXAPI api = getWxApi(context);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUBSCRIBE_MESSAGE_SUPPORTED_SDK_INT;
    }

    public static boolean isWxAppSupportMiniProgram(Context context) {
        IWXAPI api = getWxApi(context);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT;
    }

    /**
     * WeChat authorisation; the code comes back to WXEntryActivity, which logs in (loginNotBind)
     * or binds with it.
     */
    public static void startWeixinLogin(Context context, boolean loginNotBind) {
        IWXAPI api = getWxApi(context);
        // When WeChat is missing, a toast is shown and nothing is changed or sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before sendReq so it is in place when the answer arrives. A second request before
        // the answer overwrites it.
        WXEntryActivity.loginNotBind = loginNotBind;
        SendAuth.Req req = new SendAuth.Req();
        // The user-info scope. state carries "login" or "bind" with the request.
        req.scope = "snsapi_userinfo";
        req.state = loginNotBind ? "login" : "bind";
        api.sendReq(req);
    }

    /**
     * WeChat sign-in for login (every caller logs in). The mini-program way needs the program's
     * id, which the app does not hold, so the WeChat app's authorisation is used.
     */
    public static void startWxOrWxminiLogin(Context context, boolean fromCocos) {
        // The fromCocos flag makes no difference here.
        startWeixinLogin(context, true);
    }

    public static void startWxonceSubscribe(Context context, int scene) {
        // Unlike startWeixinLogin, there is no installed check here, and the result of sendReq is
        // not used.
        IWXAPI api = getWxApi(context);
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = Settings.WEIXIN_TEMPLET_ID;
        req.reserved = AppConst.wx_subscribe_transaction;
        api.sendReq(req);
    }

    /**
     * Opens a WeChat mini program. startType tells WXEntryActivity what the answer is for
     * (AppConst.wxMiniStartType).
     */
    public static void startMiniProgram(Context context, String miniId, String path, String param, int miniType, int startType) {
        IWXAPI api = getWxApi(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId;
        String fullPath = path == null ? "" : path;
        // param is joined with '?' or '&' depending on whether the path already has a query.
        // "pages/a" with "x=1" gives "pages/a?x=1"; "pages/a?y=2" gives "pages/a?y=2&x=1".
        if (!TextUtils.isEmpty(param)) {
            fullPath += (fullPath.contains("?") ? "&" : "?") + param;
        }
        req.path = fullPath;
        // Values 0 to 2 are the opensdk's program types and pass through. Any other value becomes
        // the release type.
        req.miniprogramType = (miniType >= 0 && miniType <= 2) ? miniType : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // Stored before sending so the answer handler can read it when WeChat returns.
        AppConst.wxMiniStartType = startType;
        api.sendReq(req);
    }

    public static void startWechat(Activity activity) {
        // openWXApp gives false when WeChat cannot be opened. The package launcher is then tried,
        // and if that also fails nothing happens.
        if (!getWxApi(activity).openWXApp()) {
            startAppWithPackageName(activity, "com.tencent.mm");
        }
    }

    /** WeChat is missing: its page in the phone's app store. */
    public static void startWxDownload(Context context) {
        // An empty market package lets any installed store handle the link.
        launchAppDetail(context, "com.tencent.mm", "");
    }

    private static int wxScene(int channel) {
        // Channel 1 posts to Moments (the timeline). Every other value sends to a chat.
        return channel == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    private static byte[] thumbBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The thumbnail is 120 px wide and keeps the aspect ratio: a 600x900 picture gives
        // 120x180. max(1, width) avoids dividing by 0.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, (int) (120f * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the thumbnail small.
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static void sendWx(Context context, WXMediaMessage msg, String type, int channel) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type followed by the current milliseconds, such as "img" then the
        // time, so answers can be told apart by kind.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // wxScene maps the caller's channel to the opensdk scene.
        req.scene = wxScene(channel);
        getWxApi(context).sendReq(req);
    }

    /** Shares a web page; imagePath (a local file, may be null) gives the thumbnail. */
    public static void wechatShare(Context context, int channel, String title, String desc, String imagePath, String url) {
        // A thumbnail is only attempted when a path is given.
        webpageShare(context, channel, title, desc, imagePath, url, !TextUtils.isEmpty(imagePath));
    }

    public static void webpageShare(Context context, int channel, String title, String desc, String imagePath, String webUrl, boolean hasThumb) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        // Both hasThumb and a non-empty file are required. Otherwise the page is shared without
        // thumbData.
        if (hasThumb && isFileExist(imagePath, true)) {
            msg.thumbData = thumbBytes(BitmapFactory.decodeFile(imagePath));
        }
        sendWx(context, msg, "webpage", channel);
    }

    /** Shares a picture from a url (loaded in the background). */
    public static void wxImageShare(final Context context, final int channel, final String title, final String desc, final String url) {
        // Runs on EXECUTOR because returnBitMap does network I/O. sendReq is then called from that
        // background thread, and a failed download drops the share without any notice.
        EXECUTOR.execute(() -> {
            Bitmap bitmap = returnBitMap(url);
            if (bitmap != null) {
                shareBitmap(context, channel, title, desc, bitmap);
            }
        });
    }

    /** Shares a picture; isLocalFile tells whether path is a file here or a url. */
    public static void wxImageShare(Context context, int channel, String title, String desc, String path, boolean isLocalFile) {
        // A path that is not local is treated as a url and shared asynchronously.
        if (!isLocalFile) {
            wxImageShare(context, channel, title, desc, path);
            return;
        }
        // Decoded on the caller's thread. An unreadable file gives null and nothing is shared.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            shareBitmap(context, channel, title, desc, bitmap);
        }
    }

    /** Shares a picture given as image data. */
    public static void wxImageShare(Context context, int channel, String title, String desc, byte[] imageData) {
        // Null or empty data is ignored.
        if (imageData == null || imageData.length == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (bitmap != null) {
            shareBitmap(context, channel, title, desc, bitmap);
        }
    }

    private static void shareBitmap(Context context, int channel, String title, String desc, Bitmap bitmap) {
        // The full picture goes in the image object and a smaller copy in thumbData.
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumbBytes(bitmap);
        sendWx(context, msg, "img", channel);
    }

    // ================================ Vendor SDKs ================================

    private static boolean hasClass(String name) {
        // Catching Throwable also covers linkage errors such as NoClassDefFoundError, not just
        // ClassNotFoundException.
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Huawei pay needs the Huawei channel, a Huawei phone and the Huawei service module. */
    public static void initSupportHwpay() {
        // isHwchannelAndDev needs both the channel flag and the device check (isHuaweiDevice). Pay
        // also needs the service class to be present in the build.
        Settings.isHwchannelAndDev = Settings.isHwchannel && isHuaweiDevice();
        Settings.isSupportHwpay = Settings.isHwchannelAndDev && hasClass("com.norvomex.main.sdklibrary.HuaweiService");
    }

    public static void initHmsSdk(Activity activity) {
        // Copies what initSupportHwpay decided, so that method must run first; otherwise this
        // reads its earlier value.
        AppConst.hmsInitSucc = Settings.isSupportHwpay;
    }

    public static void initHonorApplication(Application application) {
        // Reset to false; initHonorSdk decides the real value later.
        AppConst.honorInitSucc = false;
    }

    public static void initHonorSdk(Activity activity) {
        // Success needs the channel flag and the service class.
        AppConst.honorInitSucc = Settings.isHonorChannel && hasClass("com.norvomex.main.sdklibrary.hihonor.HonorService");
        // The failure message is only set when the channel is on but the class is missing.
        if (Settings.isHonorChannel && !AppConst.honorInitSucc) {
            Settings.honorInitFailMessage = "honor service not available";
        }
    }

    public static boolean isSupportHonorPay() {
        // Both the channel flag and a successful initHonorSdk are required.
        return Settings.isHonorChannel && AppConst.honorInitSucc;
    }

    /** Asks the Honor service for the purchases it holds; without it the query fails. */
    public static void obtainOwnedPurchases(Activity activity, HonorBusinessActions actions) {
        try {
            // The class is looked up by name, so the build can leave the module out. invoke with a
            // null receiver requires the method to be static.
            Class.forName("com.norvomex.main.sdklibrary.hihonor.HonorService")
                    .getMethod("obtainOwnedPurchases", Activity.class, HonorBusinessActions.class).invoke(null, activity, actions);
        } catch (Throwable e) {
            // Any failure reports through the callback: a missing class or method, or an exception
            // thrown inside the service call.
            actions.onQueryPurchasesFail("honor service not available");
        }
    }

    /** Huawei account sign-in; the answer comes back in the caller's onActivityResult (1002). */
    public static void startHuaweiLogin(Activity activity) {
        try {
            // Same reflective pattern as the purchase query, passing a new HuaweiBusinessActions.
            Class.forName("com.norvomex.main.sdklibrary.HuaweiService")
                    .getMethod("startHuaweiLogin", Activity.class, com.norvomex.main.basiclibrary.HuaweiBusinessActions.class)
                    .invoke(null, activity, new com.norvomex.main.basiclibrary.HuaweiBusinessActions());
        } catch (Throwable e) {
            // The toast also appears when the service call itself throws, since invoke wraps that
            // exception.
            Toast.makeText(activity, "华为帐号登录不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startHonorLogin(Activity activity) {
        try {
            // Reflective call to the static startHonorLogin, with a new HonorBusinessActions.
            Class.forName("com.norvomex.main.sdklibrary.hihonor.HonorService")
                    .getMethod("startHonorLogin", Activity.class, HonorBusinessActions.class)
                    .invoke(null, activity, new HonorBusinessActions());
        } catch (Throwable e) {
            Toast.makeText(activity, "荣耀帐号登录不可用", Toast.LENGTH_SHORT).show();
        }
    }

    // The ad networks' stand-ins need no start-up work; these record that the network is ready.
    public static void initGdtMobAdSdk() {
        AppConst.isGdtModAdInit = true;
    }

    public static void initToutiaoMobAdSdk() {
        AppConst.isToutiaoModAdInit = true;
    }

    public static void initBaiduMobAdSdk() {
        AppConst.isBaiduModAdInit = true;
    }

    public static void destroyBaiduModAdSdk() {
        // Clears the flag so the next initBaiduMobAdSdk marks the network ready again.
        AppConst.isBaiduModAdInit = false;
    }

    public static void initKsSDK(Context context, String appId) {
        AppConst.isKsModAdInit = true;
    }

    public static void initMeishuMobAdSdk() {
        AppConst.isMeishuModAdInit = true;
    }

    public static void initBeiziMobAdSdk() {
        AppConst.isBeiziModAdInit = true;
    }

    public static void initOppoAdSdk(Context context) {
        AppConst.isOppoModAdInit = true;
    }

    public static void initDouyinSdk(Activity activity) {
        AppConst.isDouyinSdkInit = true;
    }

    // ================================ Files ================================

    /** requireContent: an empty file does not count. */
    public static boolean isFileExist(String path, boolean requireContent) {
        if (TextUtils.isEmpty(path)) {
            // An empty or null path never exists.
            return false;
        }
        File file = new File(path);
        // Directories never count. With requireContent, a 0-byte file does not count either.
        return file.exists() && file.isFile() && (!requireContent || file.length() > 0);
    }

    public static boolean isPathExist(String path) {
        // Unlike isFileExist, folders count as well.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes a file or a folder with everything in it. */
    public static void clear(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Depth-first, because a folder can only be deleted once it is empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when listing fails. The folder's own delete then fails quietly.
            if (children != null) {
                for (File child : children) {
                    clear(child);
                }
            }
        }
        // The result of delete is ignored, so leftovers are possible.
        file.delete();
    }

    public static int countFilesTotal(String path) {
        // Only the file count, cast to int. Folders themselves are not counted, so a folder tree
        // holding 3 files gives 3.
        return TextUtils.isEmpty(path) ? 0 : (int) countFilesTotal(new File(path))[0];
    }

    /** {number of files, total bytes} under the file or folder. */
    public static long[] countFilesTotal(File file) {
        // Index 0 is the file count and index 1 the total bytes. A null or missing path gives {0,
        // 0}.
        long[] total = new long[2];
        if (file == null || !file.exists()) {
            return total;
        }
        if (file.isFile()) {
            total[0] = 1;
            total[1] = file.length();
            return total;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                long[] sub = countFilesTotal(child);
                total[0] += sub[0];
                total[1] += sub[1];
            }
        }
        return total;
    }

    public static boolean renameFile(String from, String to) {
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(to);
        // An existing target is deleted first, recursively, so the rename has a free name.
        if (dst.exists()) {
            clear(dst);
        }
        // false when the rename fails, for example across file systems.
        return src.renameTo(dst);
    }

    /** Moves the file or folder aside at once and deletes it in the background. */
    public static void renameAndDeleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A trailing slash is dropped so the suffix is added to the name: "/a/b/" becomes "/a/b"
        // plus AppConst.deleteFileEndFix plus the current milliseconds.
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        final File target = new File(trimmed + AppConst.deleteFileEndFix + System.currentTimeMillis());
        // When the rename fails, the original path itself is deleted in the background instead.
        final File file = renameFile(trimmed, target.getPath()) ? target : new File(trimmed);
        // Queued on EXECUTOR behind any downloads and shares, so the delete may start late.
        EXECUTOR.execute(() -> clear(file));
    }

    public static String file2MD5(File file) {
        // A null argument, a folder or a missing file gives "".
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Streamed in 8 KB blocks so a large file is never held in memory whole.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte as two lowercase hex digits, giving 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Trimmed so a trailing newline does not break number parsing.
            return new String(readStream(in), "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The number after the colon in a content folder's config file (checkfile.cfg "filenum:4", pubtime.cfg, ...), 0 when missing. */
    public static long getCfgValue(String dir, String cfgName) {
        // A missing file reads as "", which fails to parse and gives 0.
        String text = readText(new File(dir, cfgName));
        try {
            // Takes the text after the first colon. With no colon, indexOf gives -1 and the whole
            // text is parsed, so "4" also gives 4.
            return Long.parseLong(text.substring(text.indexOf(':') + 1).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number of files a content folder should hold, from its checkfile.cfg. */
    public static int getCheckFileNum(String dir) {
        // The long is cast to int.
        return (int) getCfgValue(dir, AppConst.CHECK_CFG);
    }

    public static byte[] readStream(InputStream in) {
        // The stream is not closed here; the caller owns it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // On a read error, the bytes read so far are returned.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream, which writes the gzip trailer before
        // toByteArray is called.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure, whatever was written before it is returned.
        return out.toByteArray();
    }

    /** The file name of a url: the last path part, without query. */
    public static String resolveWebfileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        // The query is cut first, then the fragment: "dir/a.png?v=2#t" gives "a.png".
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        // A url ending in '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameByUrlPath(String url) {
        return resolveWebfileName(url);
    }

    /** The file name to save a download under, given the extension to end with. */
    public static String resolveRemoteFilename(String url, String extension) {
        String name = resolveWebfileName(url);
        if (TextUtils.isEmpty(name)) {
            // With no usable name, the MD5 of the url (32 hex characters) becomes the name.
            name = MD5.md5(url == null ? "" : url);
        }
        if (!TextUtils.isEmpty(extension)) {
            // The extension is given a leading dot, and the check ignores case: "A.MP3" with "mp3"
            // stays "A.MP3", while "a" with ".mp3" becomes "a.mp3".
            String ext = extension.startsWith(".") ? extension : "." + extension;
            if (!name.toLowerCase(Locale.ROOT).endsWith(ext.toLowerCase(Locale.ROOT))) {
                name += ext;
            }
        }
        return name;
    }

    /** Whether the file starts like a png, jpeg, gif, bmp or webp. */
    public static boolean isImageType(String path) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            // Fewer than 4 bytes cannot match any signature. A missing file also gives false.
            if (in.read(head) < 4) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return (head[0] == (byte) 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G')
                || (head[0] == (byte) 0xFF && head[1] == (byte) 0xD8)
                || (head[0] == 'G' && head[1] == 'I' && head[2] == 'F')
                || (head[0] == 'B' && head[1] == 'M')
                || (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'W' && head[9] == 'E');
    }

    public static int readPictureDegree(String path) {
        try {
            // A missing tag gives ORIENTATION_NORMAL and so 0. Mirrored orientations also give 0.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream is = context.getResources().openRawResource(resId)) {
            return BitmapFactory.decodeStream(is, null, opt);
        } catch (java.io.IOException e) {
            // On an I/O error, null is returned. decodeStream may also give null for unreadable
            // data.
            return null;
        }
    }

    /** A picture from a file, or from the assets when the path is not a file. */
    public static Bitmap readBitMap(Context context, String path) {
        try {
            // A real non-empty file is preferred; otherwise path is tried as an asset name. Any
            // failure, including a missing asset, gives null.
            if (isFileExist(path, true)) {
                return BitmapFactory.decodeFile(path);
            }
            try (InputStream in = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads a picture; call off the main thread. */
    public static Bitmap returnBitMap(String url) {
        // An empty url gives null without a connection.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read time out after 10 seconds each. Any failure gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // The connection is always released, whether decoding succeeded or not.
                conn.disconnect();
            }
        }
    }

    /** Downloads url into dir/fileName in the background (skipped when the file is there). */
    public static void startDownloadFile(final String url, final String fileName, final String dir) {
        // All three arguments must be non-empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dir)) {
            return;
        }
        EXECUTOR.execute(() -> {
            File target = new File(dir, fileName);
            // A non-empty existing file is never fetched again, so a changed remote file stays
            // stale.
            if (target.exists() && target.length() > 0) {
                return;
            }
            // Written to a .tmp file and then renamed, so the target name never holds a
            // half-written file.
            File tmp = new File(dir, fileName + ".tmp");
            HttpURLConnection conn = null;
            try {
                // The result of mkdirs is ignored. If the folder cannot be made, opening the tmp
                // file throws.
                new File(dir).mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                // Connect times out after 10 s and each read after 20 s.
                conn.setReadTimeout(20000);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                // The rename result is ignored. An HTTP error status makes getInputStream throw
                // earlier, so nothing is saved in that case.
                tmp.renameTo(target);
            } catch (Exception e) {
                // A failed download deletes the partial tmp file.
                tmp.delete();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    public static String imagePath2Base64(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            // NO_WRAP gives one line without newlines. The whole file is held in memory.
            return Base64.encodeToString(readStream(in), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertAudioToBase64(String path) {
        // A missing or empty file gives "".
        if (!isFileExist(path, true)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            return Base64.encodeToString(readStream(in), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static void showImageFromAssets(Context context, View view, String assetPath) {
        if (view == null) {
            return;
        }
        Bitmap bitmap = readBitMap(context, assetPath);
        if (bitmap != null) {
            // When no picture can be read, the current background is kept.
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    public static void setBackground(View view, Context context, int resId) {
        if (view != null) {
            // The resource is decoded in RGB_565 by readBitMap.
            view.setBackground(new BitmapDrawable(context.getResources(), readBitMap(context, resId)));
        }
    }

    // ================================ Dates and strings ================================

    public static StringBuffer comboDate(int year, int month, int day, String separator) {
        String sep = separator == null ? "-" : separator;
        StringBuffer sb = new StringBuffer();
        // Month and day are zero-padded to two digits (3 becomes "03", 12 stays "12"); the year is
        // not padded. The month is written as passed, with no +1 for Calendar's zero-based months.
        sb.append(year).append(sep).append(month < 10 ? "0" : "").append(month).append(sep).append(day < 10 ? "0" : "").append(day);
        return sb;
    }

    /** The time that many units (a Calendar field) ago, in milliseconds. */
    public static long getSpecifiedDate(int calendarField, int amount) {
        Calendar c = Calendar.getInstance();
        // amount is subtracted, so a negative amount moves forward in time.
        c.add(calendarField, -amount);
        return c.getTimeInMillis();
    }

    public static int getDayFrom1970() {
        Calendar c = Calendar.getInstance();
        // The zone and DST offsets are added so the day number changes at local midnight. At 01:00
        // in UTC+8 the UTC day is still the previous one, but this gives today's number.
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return (int) (local / (24L * 3600L * 1000L));
    }

    /** "yyyy-MM-dd" of today plus the given days. */
    public static String getCurrDateStr(int addDays) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over months and years, so adding days across a month end works.
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    public static String currentDayString() {
        return getCurrDateStr(0);
    }

    public static boolean exceedDays(long tick, int days) {
        // The long factors avoid int overflow for large day counts. The time must be strictly more
        // than the days.
        return System.currentTimeMillis() - tick > days * 24L * 3600L * 1000L;
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") to milliseconds; a plain number is taken as it is. */
    public static long getTimeLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A plain number is returned before any date pattern is tried.
            return Long.parseLong(time.trim());
        } catch (Exception e) {
        }
        // The full pattern must come first: parsing reads from the start and ignores trailing
        // text, so the date-only pattern would drop the time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.getDefault()).parse(time.trim()).getTime();
            } catch (Exception e) {
            }
        }
        // Nothing matched, so 0.
        return 0;
    }

    public static boolean isNumeric(String str) {
        // ASCII digits only. A sign, spaces or a decimal point give false.
        return !TextUtils.isEmpty(str) && Pattern.matches("[0-9]+", str);
    }

    public static boolean isValidPhoneNumber(String phone) {
        // Exactly 11 digits: a 1, then 3 to 9, then nine more.
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1[3-9][0-9]{9}$", phone);
    }

    public static boolean isContainsChinese(String str) {
        // One character in the basic CJK ideograph range is enough here. isAllChinese below needs
        // every character in it, so punctuation or spaces make it false.
        return !TextUtils.isEmpty(str) && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    public static boolean isAllChinese(String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches("[\u4e00-\u9fa5]+", str);
    }

    public static String hidePhoneCenter(String phone) {
        // Shorter text comes back unchanged, with null as "".
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        // Characters 4 to 7 are masked: "abcdefghijk" gives "abc****hijk".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Keeps emoji out of the text field. */
    public static void setEmojiFilter(EditText editText) {
        // If any inserted character is a surrogate (half of an emoji pair) or another symbol, the
        // whole inserted text is dropped, not just the emoji. Returning null keeps the input as
        // typed.
        InputFilter emoji = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        };
        // Existing filters, such as a length limit, are kept and this one is appended. Calling
        // this twice adds two filters.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emoji;
        editText.setFilters(filters);
    }

    /** The value after key (e.g. "froms=") in a url, up to the next '&'. */
    public static String getUrlValueByKey(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        // A plain substring search for the first match. A key inside a longer one also matches:
        // "id=" in "uid=1&id=2" gives "1".
        int i = url.indexOf(key);
        if (i < 0) {
            return "";
        }
        String value = url.substring(i + key.length());
        int end = value.indexOf('&');
        // The value is not URL-decoded.
        return end >= 0 ? value.substring(0, end) : value;
    }

    private static String desKey(String key) throws Exception {
        // A 16-byte MD5 digest of the key text, with null taken as "".
        byte[] md5 = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
        byte[] key24 = new byte[24];
        // A 24-byte 3DES key: the 16 digest bytes, then its first 8 bytes again. It is passed to
        // Des3 as Base64.
        System.arraycopy(md5, 0, key24, 0, 16);
        System.arraycopy(md5, 0, key24, 16, 8);
        return Base64.encodeToString(key24, Base64.NO_WRAP);
    }

    /** 3DES with a key made from the given text; "" when it fails. */
    public static String encrypt(String content, String key) {
        try {
            // Any failure, in key making or in Des3, gives "".
            return Des3.desEncode(desKey(key), content);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String content, String key) {
        try {
            return Des3.desDecode(desKey(key), content);
        } catch (Exception e) {
            return "";
        }
    }

    /** The bytes of the text in the given charset; an unknown charset gives the default encoding. */
    public static byte[] getBytes(String data, String charset) {
        if (data == null) {
            return new byte[0];
        }
        try {
            // An unsupported charset falls back to the platform default encoding.
            return data.getBytes(charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    // ================================ Clipboard and toasts ================================

    public static void copy2Clipboard(Context context, String text) {
        copy2Clipboard(context, text, false);
    }

    public static void copy2Clipboard(Context context, String text, boolean showToast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Replaces the whole clipboard content with one plain-text item labelled "text".
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            if (showToast) {
                // The toast is posted to the main looper, so this may be called from any thread.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show());
            }
        }
    }

    public static String readClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // No clip, or a clip without items, gives "".
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns uri or intent items into text.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /** A toast with a picture above the text. */
    public static void setImageToast(Context context, String text, int imageRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = dip2px(context, 12);
        layout.setPadding(pad, pad, pad, pad);
        // 0xCC000000 is black at about 80% opacity.
        layout.setBackgroundColor(0xCC000000);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        layout.addView(image);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFFFFFFFF);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
        // The toast uses the application context so it holds no Activity; the views inside use the
        // given context.
        Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /** A plain toast with the text at the given size (sp). */
    public static void setToast(Context context, String text, float textSize) {
        // makeText creates the toast, then setView replaces its default view with the styled
        // TextView.
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
        TextView tv = new TextView(context);
        tv.setText(text);
        // setTextSize(float) takes sp.
        tv.setTextSize(textSize);
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundColor(0xCC000000);
        int pad = dip2px(context, 10);
        tv.setPadding(pad, pad, pad, pad);
        toast.setView(tv);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A toast with a small icon before the text. */
    public static void setToast(Context context, String text, int iconRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dip2px(context, 10);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFFFFFFFF);
        // Half the padding on the left separates the text from the icon.
        tv.setPadding(pad / 2, 0, 0, 0);
        layout.addView(tv);
        Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // ================================ Pages, apps and stores ================================

    private static final String URL_AGREEMENT = LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG ? "test." : "") + "h5.company.example/app/agreement/";
    /**
     * The base url is built once from LogUtil.H5_PROTOCOL, with the test host prefix in debug
     * builds. Each agreement page name is appended to it.
     */
    private static final String URL_PRIVACY = URL_AGREEMENT + "privacy";
    private static final String URL_USER_AGREEMENT = URL_AGREEMENT + "user";
    private static final String URL_MEMBER_AGREEMENT = URL_AGREEMENT + "member";
    private static final String URL_PRIVACY_MANAGEMENT = URL_AGREEMENT + "management";

    public static String getPrivacyXieyi() {
        return URL_PRIVACY;
    }

    public static String getUserXieyi() {
        return URL_USER_AGREEMENT;
    }

    public static String getMemberXieyi() {
        return URL_MEMBER_AGREEMENT;
    }

    public static String getUrPrivacyManagement() {
        return URL_PRIVACY_MANAGEMENT;
    }

    /** The content base url the server gave in its statistics. */
    public static String getBaseUrl() {
        // null becomes "", so callers can concatenate safely.
        return ContentVo.baseUrl1 == null ? "" : ContentVo.baseUrl1;
    }

    /** The query that identifies this user and device to the app's H5 pages. */
    public static String linkurlParameters(Context context) {
        // Starts with '?'. Values are not URL-encoded. getUserId may read the store, and the VIP
        // flags use the server-corrected clock.
        return "?uid=" + getUserId(context) + "&udid=" + getAndroidId(context) + "&deviceid=" + getDeviceId(context)
                + "&skid=" + getSkid(context) + "&channel=" + Settings.BaiduMobAd_CHANNEL + "&version=" + AppConst.getApiVersion()
                + "&vip=" + (isVip() ? 1 : 0) + "&svip=" + (isSvip() ? 1 : 0);
    }

    /** The VIP page url for froms (path) and position (parentPath) with the user's base parameters. */
    public static String changeVipWebUrlBaseParams(String path, String parentPath) {
        // substring(1) drops the leading '?' so the base parameters join the froms and position
        // ones with '&'. path and parentPath are inserted unencoded.
        return XuetangWebActivity.buyvipUrl + "?froms=" + path + "&position=" + parentPath + "&" + linkurlParameters(BaseApplication.INSTANCE).substring(1);
    }

    public static void openWebView(String url, Activity activity, int type) {
        openWebView(url, activity, false, type);
    }

    /** Opens the url in the app's web page; finishCurrent closes the calling page. */
    public static void openWebView(String url, Activity activity, boolean finishCurrent, int type) {
        // A null activity or empty url does nothing.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, ActivityUtil.getXuetangWebActivityClass());
        // The url and type are passed as the extras "startUrl" and "type".
        intent.putExtra("startUrl", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        // finish is called after startActivity, so the new page is already launching when the
        // current one closes.
        if (finishCurrent) {
            activity.finish();
        }
    }

    public static boolean jumpToBrowser(Context context, String url, boolean newTask) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that is not an Activity needs NEW_TASK to start an activity.
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // When nothing can open the url, the exception is caught and false returned.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void startAppWithPackageName(String packageName) {
        startAppWithPackageName(BaseApplication.INSTANCE, packageName);
    }

    public static boolean startAppWithPackageName(Context context, String packageName) {
        // An empty name or a package without a launcher activity gives false.
        Intent intent = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets any context, including the application, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Opens the app; a data uri (containing ':') is handed to it as a view. */
    public static boolean startAppWithPackageName(Context context, String packageName, String dataUri) {
        if (!TextUtils.isEmpty(dataUri) && dataUri.contains(":")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataUri));
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }
        return startAppWithPackageName(context, packageName);
    }

    public static void doStartAppWithPackageName(Context context, String packageName) {
        startAppWithPackageName(context, packageName);
    }

    /** The app's page in a store (marketPackage, or any store when empty). */
    public static boolean launchAppDetail(Context context, String appPackage, String marketPackage) {
        try {
            // A market: link. false when no store handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean launchDushulangAppDetail(Context context, String appPackage) {
        // The same market link, restricted to one fixed store package.
        return launchAppDetail(context, appPackage, "cn.dream.android.appstore");
    }

    public static boolean goToSamsungappsMarket(Context context, String appPackage) {
        try {
            // That store's own scheme. false when nothing handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + appPackage));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void startAppInstall(String apkPath) {
        // Only an existing, non-empty file is handed to the installer.
        if (isFileExist(apkPath, true)) {
            startInstallApk(new File(apkPath));
        }
    }

    public static void startInstallApk(File apk) {
        try {
            Context context = BaseApplication.INSTANCE;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From API 24 (Android 7), file uris cannot be shared with other apps, so a
            // FileProvider content uri with a read grant is used. The authority must match the
            // app's provider.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, "com.norvomex.main.fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            // The package-archive type routes the intent to the system installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures are only printed; the caller gets no result.
            e.printStackTrace();
        }
    }

    public static void startShowPrivacy(Activity activity) {
        openWebView(getPrivacyXieyi(), activity, 1);
    }

    /** A deep link may open a page before the app started: make sure the base state is loaded. */
    public static void initBeforeDeepLink(Activity activity) {
        // initMMKV's flag makes a repeat call harmless when the app has already started.
        initMMKV(activity);
        AppConst.initBasePath();
        BaseApplication app = BaseApplication.INSTANCE;
        app.initChannelAndFactory();
        app.readConfigFile();
    }

    public static void handleLoginClick(Activity activity) {
        // Logged-in users go to the account centre; everyone else goes to the login page.
        activity.startActivity(new Intent(activity, Settings.login ? AccountCenterActivity.class : LoginActivity.class));
    }

    public static void handleFeedbackClick(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    public static void goPurchaseMemberActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MembershipPackageActivity.class));
    }

    /** Whether there is a network; tells the user when not. */
    public static boolean isCheckNet(Activity activity) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        boolean ok = info != null && info.isConnected();
        if (!ok) {
            Toast.makeText(activity, "请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    public static void showNetWork(Activity activity) {
        try {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        } catch (Exception e) {
            // Falls back to the general settings screen when the wireless one is missing. A second
            // failure is not caught.
            activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }

    /** A push was opened: counted for Cocos' statistics. */
    public static void pushClick(Intent intent, Activity activity) {
        String pushId = intent == null ? null : intent.getStringExtra("pushId");
        LogUtil.i("XBL_PUSH", "Utils pushClick--->pushId:" + pushId);
        // An empty or missing pushId is recorded as "click".
        Norvomex.onCocosTongJiOnGlThread("push", TextUtils.isEmpty(pushId) ? "click" : pushId);
    }

    /** A local notification was opened: a web address opens in the app's web page, else the app comes up. */
    public static void handleNotifyOpen(Context context, String tagInfo, boolean newTask) {
        Intent intent;
        // startsWith("http") covers both http and https.
        if (!TextUtils.isEmpty(tagInfo) && tagInfo.startsWith("http")) {
            intent = new Intent(context, ActivityUtil.getXuetangWebActivityClass()).putExtra("startUrl", tagInfo);
        } else {
            intent = new Intent(context, ActivityUtil.getNorvomexClass());
        }
        // A context that is not an Activity always gets NEW_TASK.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ================================ Intents out of the app ================================

    /**
     * Whether the intent leaves this app: another app's component or package, or a view of a
     * link (other schemes always; http(s) only when withWeb).
     */
    public static boolean isThridIntent(Intent intent, boolean withWeb) {
        if (intent == null) {
            return false;
        }
        String own = BaseApplication.INSTANCE.getPackageName();
        ComponentName cn = intent.getComponent();
        // An explicit component decides first, then an explicit package, then the data scheme of a
        // view intent.
        if (cn != null) {
            return !own.equals(cn.getPackageName());
        }
        if (!TextUtils.isEmpty(intent.getPackage())) {
            return !own.equals(intent.getPackage());
        }
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && data.getScheme() != null) {
            String scheme = data.getScheme().toLowerCase(Locale.ROOT);
            // File and content uris are treated as staying in the app.
            if ("file".equals(scheme) || "content".equals(scheme)) {
                return false;
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                // Web links count as leaving only when withWeb is true.
                return withWeb;
            }
            // Any other scheme counts as leaving except the app's own "norvomex"; "tel" gives
            // true.
            return !"norvomex".equals(scheme);
        }
        // Implicit intents that are not views, such as a send, give false.
        return false;
    }

    public static Intent getThridIntent(Intent[] intents) {
        if (intents == null) {
            return null;
        }
        for (Intent intent : intents) {
            // withWeb is true here, so a web link counts as leaving.
            if (isThridIntent(intent, true)) {
                return intent;
            }
        }
        // When no intent leaves the app, the last one is returned. An empty array gives null.
        return intents.length > 0 ? intents[intents.length - 1] : null;
    }

    // ================================ Web views ================================

    public static void setupWebView(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings s = webView.getSettings();
        // Script, DOM storage and database are on so the H5 pages can run.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        // Media may play without a tap, so page audio can start on its own.
        s.setMediaPlaybackRequiresUserGesture(false);
        // LOAD_DEFAULT follows the usual HTTP cache rules.
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A fixed 100% zoom ignores the system font scale, so page layouts are not enlarged.
        s.setTextZoom(100);
        s.setDefaultTextEncodingName("UTF-8");
        // Compatibility mode lets an https page load some http content such as images.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Extensions are compared in lower case. html is not listed, so pages themselves always come
     * from the network.
     */
    private static final String[] WEB_CACHE_TYPES = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "mp3", "ttf", "woff", "woff2"};

    /**
     * Static web files (scripts, styles, pictures, sounds, fonts) are kept in the flat webprivate/
     * folder. A request that it holds is answered from there; with saveToCache a missing one is
     * fetched into it in the background for the next time. null lets the web view load the url
     * itself.
     */
    public static WebResourceResponse getWebResponse(Context context, String url, boolean saveToCache) {
        try {
            // Without a cache folder nothing is served or saved.
            if (TextUtils.isEmpty(AppConst.WEB_PRIVATE_DIRECTORY)) {
                return null;
            }
            String name = resolveWebfileName(url);
            // The extension is read from the bare file name. A name without one gives "", which is
            // never cacheable.
            String ext = MimeTypeMap.getFileExtensionFromUrl(name).toLowerCase(Locale.ROOT);
            boolean cacheable = false;
            for (String type : WEB_CACHE_TYPES) {
                if (type.equals(ext)) {
                    cacheable = true;
                    break;
                }
            }
            if (!cacheable) {
                return null;
            }
            Uri uri = Uri.parse(url);
            // The first 8 hex characters of MD5(host + path), an underscore and the name, so equal
            // names on different paths do not collide. The query is ignored, so "a.js?v=1" and
            // "a.js?v=2" share one file.
            String cacheName = MD5.md5(uri.getHost() + uri.getPath()).substring(0, 8) + "_" + name;
            File file = new File(AppConst.WEB_PRIVATE_DIRECTORY, cacheName);
            // Only a non-empty cached file is served. The stream is opened here and handed to the
            // web view.
            if (file.isFile() && file.length() > 0) {
                // The mime type comes from the extension, with application/octet-stream when it is
                // unknown.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
            }
            if (saveToCache) {
                // The file is fetched in the background. This request still returns null and goes
                // to the network; only later requests read the cache.
                startDownloadFile(url, cacheName, AppConst.WEB_PRIVATE_DIRECTORY);
            }
        } catch (Exception e) {
            // Any failure gives null, and the web view loads the url itself.
            e.printStackTrace();
        }
        return null;
    }
}
