/* Stand-in for a Taobao TAE SDK internal (b_2): the SDK's application context (a) and running work on the UI
 * thread (a(Runnable)). */
package com.taobao.tae.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    /** The application context; set when the first TAE screen opens. */
    public static Context a;

    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
