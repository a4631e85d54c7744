package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the alarm that AlarmPushUtil sets: fetches the push configuration when due, tries to
 * pop the message while in its window, then sets the next alarm.
 */
public class AlarmMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra("interval_state", AlarmPushUtil.NoGetTodayState);
        AlarmPushUtil util = AlarmPushUtil.getInstance();
        util.tryGetPushInfoByNet(context, state);
        if (state == AlarmPushUtil.TryPopState) {
            util.tryPopNotification(context);
        }
        util.tryStartPushMsgAlarm(context);
    }
}
