package com.norvomex.main.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Started by BaseApplication in the main process only: brings up the X5 (tbs) web environment in
 * the process this service runs in, so the first web page opens without that wait.
 */
public class X5ProcessInitService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.i("XBL_ADVERT", "X5ProcessInitService onCoreInitFinished--->");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.i("XBL_ADVERT", "X5ProcessInitService onViewInitFinished--->isX5Core:" + isX5Core);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
