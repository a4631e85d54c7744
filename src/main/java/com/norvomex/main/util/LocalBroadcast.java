package com.norvomex.main.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norvomex.main.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcasts: receivers register for action names and sendBroadcast hands each intent
 * to the receivers of its action on the main thread. Nothing leaves the app.
 */
public class LocalBroadcast {

    private static final LocalBroadcast instance = new LocalBroadcast();

    private final Map<String, List<BroadcastReceiver>> receivers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LocalBroadcast getLocalBroadcast() {
        return instance;
    }

    public void registerReceiver(String action, BroadcastReceiver receiver) {
        registerReceivers(new String[]{action}, receiver);
    }

    public synchronized void registerReceivers(String[] actions, BroadcastReceiver receiver) {
        if (actions == null || receiver == null) {
            return;
        }
        for (String action : actions) {
            List<BroadcastReceiver> list = receivers.get(action);
            if (list == null) {
                list = new ArrayList<>();
                receivers.put(action, list);
            }
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (List<BroadcastReceiver> list : receivers.values()) {
            list.remove(receiver);
        }
    }

    public void sendBroadcast(final Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BroadcastReceiver> targets;
                synchronized (LocalBroadcast.this) {
                    List<BroadcastReceiver> list = receivers.get(intent.getAction());
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    targets = new ArrayList<>(list);
                }
                for (BroadcastReceiver receiver : targets) {
                    // A receiver unregistered by an earlier one in this round is skipped.
                    synchronized (LocalBroadcast.this) {
                        List<BroadcastReceiver> list = receivers.get(intent.getAction());
                        if (list == null || !list.contains(receiver)) {
                            continue;
                        }
                    }
                    receiver.onReceive(BaseApplication.getContext(), intent);
                }
            }
        });
    }
}
