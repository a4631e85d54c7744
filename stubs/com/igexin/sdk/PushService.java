/* Stand-in for the Getui push SDK's PushService: the push connection service. No push service can be reached
 * here, so it binds nothing. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
