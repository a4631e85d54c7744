/* Stand-in for the Getui push SDK's PushManager: the Getui push service can't be reached from here, so
 * initializing registers nothing and no client id or message ever arrives; the project's push code simply
 * stays idle. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** The SDK has nothing to log here. */
    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
    }

    // Looked up by reflection (BaseApplication): the activity and service the SDK would keep alive. Without a
    // push service nothing is started.
    private void registerPushActivity(Context context, Class<?> activityClass) {
    }

    private void registerUserService(Context context, Class<?> serviceClass) {
    }
}
