/* Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): QQ is not available here, so every share ends in
 * onError and the project's own failure path runs; there is never a QQ result to hand back. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** UiError code: QQ is not available. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The user's consent to the QQ SDK's data use; there is no QQ SDK here to be granted it. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(params, listener);
    }

    /** No QQ screen was ever started, so no result belongs to QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void notAvailable(Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ not available",
                    "app " + appId + ", share of " + (params == null ? null : params.getString("targetUrl"))));
        }
    }
}
