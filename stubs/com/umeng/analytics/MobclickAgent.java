/* Stand-in for Umeng analytics (MobclickAgent): takes the calls; nothing is sent, events go to the log. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "profile sign-off");
    }

    /** Nothing is kept that would need saving before the process ends. */
    public static void onKillProcess(Context context) {
    }
}
