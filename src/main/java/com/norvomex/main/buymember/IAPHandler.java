package com.norvomex.main.buymember;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norvomex.main.activity.MobilePayActivity;

/**
 * Receives IAPListener's messages on the main thread. 10000 (init finished, obj is the reason
 * text) starts the order on MobilePayActivity.
 */
public class IAPHandler extends Handler {
    public static final int INIT_FINISH = 10000;

    private final MobilePayActivity activity;

    public IAPHandler(Context context) {
        super(Looper.getMainLooper());
        this.activity = (MobilePayActivity) context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == INIT_FINISH) {
            Log.d("IAPHandler", String.valueOf(msg.obj));
            activity.buy();
        }
    }
}
