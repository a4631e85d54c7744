/* Stand-in for Baidu mobstat (StatService): takes the calls; nothing is sent, events go to the log. The
 * settings (channel, version, strategy, consent, oaid) have no sender to act on. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";

    /**
     * Does nothing in this stub; Baidu mobstat starts collecting and sending statistics here.
     */
    public static void start(Context context) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void enableDeviceMac(Context context, boolean enable) {
    }

    public static void setOaid(Context context, String oaid) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalHours, boolean wifiOnly) {
    }

    public static void setAppVersionName(Context context, String versionName) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    /**
     * Events are only logged here; Baidu mobstat records and uploads them.
     */
    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d(TAG, "event " + eventId + " " + label + " x" + count);
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + label + " x" + count + " " + attributes);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.d(TAG, "event start " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.d(TAG, "event end " + eventId + " " + label);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        Log.d(TAG, "event " + eventId + " " + label + " " + milliseconds + " ms");
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + label + " " + milliseconds + " ms " + attributes);
    }
}
