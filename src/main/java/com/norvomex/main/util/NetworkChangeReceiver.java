/*
 * Turns connectivity broadcasts into one of three listener callbacks: no connection, mobile or
 * Wi-Fi. A listener must be set through setListener first. On each connectivity action the
 * receiver asks the system for the active network and picks a callback from its availability and
 * type.
 */
package com.norvomex.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Listens for changes in Internet connectivity
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private ConnectivityManager mConnectivityManager;
    private OnNetworkChangeListener mListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts arriving before a listener is set are dropped, not queued.
        if (mListener == null) {
            return;
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = mConnectivityManager
                    .getActiveNetworkInfo();

            // No active network and an unavailable one both count as no connection.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                mListener.onNoConnection();
            } else {
                // Every type other than Wi-Fi, Ethernet included, is reported as mobile.
                if(networkInfo.getType() != ConnectivityManager.TYPE_WIFI){
                    mListener.onMobile();
                }else{
                    // Here the type is Wi-Fi, which differs from the mobile type, so this test
                    // holds.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE){
                        mListener.onWifi();
                    }
                }
            }
        }
    }

    /**
     * Sets the listener.
     *
     * @param listener
     *            the new on network change listener
     */
    public void setListener(final OnNetworkChangeListener listener) {
        mListener = listener;
    }

    public interface OnNetworkChangeListener {
        public void onWifi();

        public void onMobile();

        public void onNoConnection();
    }
}
