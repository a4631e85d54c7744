/* Stand-in for the Pangle (bytedance openadsdk) SDK: privacy switches. */
package com.bytedance.sdk.openadsdk;

public class TTCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }
}
