/* Stand-in for the X5 (tbs) QbSdk: the X5 core is not here, so the environment comes up on the system
 * WebView (android.webkit) and reports that the X5 core did not load. */
package com.tencent.smtt.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    // The X5 core is never downloaded or installed here, so its settings and listener have nothing to act on.
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void setCoreMinVersion(int version) {
    }

    public static void setTbsListener(TbsListener listener) {
    }

    /** Reports on the main thread: the core is ready (the system one) and the X5 view did not load. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }

    /** Always true here: every page uses the system WebView. */
    public static boolean getIsSysWebViewForcedByOuter() {
        return true;
    }

    /** No X5 SDK is present. */
    public static int getTbsSdkVersion() {
        return 0;
    }
}
