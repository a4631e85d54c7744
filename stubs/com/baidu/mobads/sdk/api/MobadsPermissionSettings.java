/* Stand-in for the Baidu mobads SDK: privacy switches. */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    /**
     * Only stored; Baidu's SDK obeys them when collecting data.
     */
    static boolean readDeviceId = true, appList = true, location = true, storage = true;

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceId = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        appList = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        storage = allow;
    }
}
