/* Stand-in for the TopOn (anythink) SDK: Baidu privacy switches handed to the Baidu network. */
package com.anythink.network.baidu;

public class BaiduATCustomController {
    public boolean getPermissionDeviceInfo() {
        return true;
    }

    public boolean getPermissionLocation() {
        return true;
    }

    public boolean getPermissionReadDeviceID() {
        return true;
    }
}
