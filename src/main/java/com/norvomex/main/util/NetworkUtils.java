package com.norvomex.main.util;

import android.content.Context;

/**
 * The kind of connection the device has now, as an enum.
 */
public class NetworkUtils {

    public enum NetworkType {
        NONE, WIFI, MOBILE
    }

    public static NetworkType getNetworkType(Context context) {
        int state = CheckNet.checkNet(context);
        return state == 0 ? NetworkType.NONE : (state == 2 ? NetworkType.WIFI : NetworkType.MOBILE);
    }
}
