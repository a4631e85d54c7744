/*
 * Each toast is built and shown on the main looper. A call on the main thread shows the toast at
 * once; a call from any other thread posts it to a shared handler. A null context falls back to
 * the application context, and if there is still no context, or the text is null, nothing is
 * shown.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvomex.main.BaseApplication;

/**
 * Short toasts, shown on the main thread whatever thread calls. debugShow shows only in debug
 * builds (LogUtil.DEBUG).
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posted toasts always run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, final String text) {
        final Context ctx = context != null ? context : BaseApplication.getContext();
        if (ctx == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showSuccess(Context context, String text) {
        show(context, text);
    }

    public static void debugShow(String text) {
        if (LogUtil.DEBUG) {
            show(BaseApplication.getContext(), text);
        }
    }
}
