/*
 * Checks the broadcast's action and hands matching ones to the AlarmPushUtil singleton.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the click on a local push notification (AlarmPushUtil.MsgComeAction).
 */
public class YoubanPushMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Equals is called on the constant, so a broadcast with no action fails the check rather
        // than throwing.
        if (AlarmPushUtil.MsgComeAction.equals(intent.getAction())) {
            AlarmPushUtil.getInstance().handleNotificationClicked(context);
        }
    }
}
