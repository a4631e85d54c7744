/*
 * Both public methods read the active network through getActiveInfo. They treat its null, returned
 * for a null context or any failure, as no connection.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device. checkNet gives 0 with no connection, 1 on a mobile network and 2
 * on wifi; GetNetworkType gives "" with no connection, "wifi", or "2G".."5G" for mobile.
 */
public class CheckNet {

    public static int checkNet(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than wifi gives 1, not only mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public static String GetNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any mobile subtype not listed above, including unknown ones, is reported as "3G".
            default:
                return "3G";
        }
    }

    static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The application context is used to look up the service.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
