/* Stand-in for the Taobao TAE SDK's CommonUtils: network state and reporting a failed trade. */
package com.taobao.tae.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.constant.ResultCode;

public class CommonUtils {

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        if (b_2.a == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) b_2.a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void onFailure(final CallbackContext.TradeProcessCallback callback, final ResultCode resultCode) {
        if (callback != null) {
            b_2.a(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(resultCode.code, resultCode.message);
                }
            });
        }
    }
}
