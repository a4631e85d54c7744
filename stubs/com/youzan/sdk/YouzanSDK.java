/* Stand-in for the Youzan shop SDK's YouzanSDK: the Youzan user service can't be reached from here, so
 * registering a user fails, on the main thread, and the caller's failure path runs. */
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {

    public static void asyncRegisterUser(final YouzanUser user, final OnRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new QueryError("有赞用户服务不可用(" + user.getUserId() + ")"));
            }
        });
    }
}
