/* Stand-in for the Pangle (bytedance openadsdk) SDK: the SDK's manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
