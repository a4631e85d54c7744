/* Stand-in for the Getui push SDK's GTServiceManager: hosts the SDK's work in the app's own service. There is
 * no push service here, so there is nothing to host. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onServiceCreate(Context service, Intent intent) {
    }
}
