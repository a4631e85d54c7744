/*
 * Runs an Android service that starts and stops the shared local HTTP server from
 * MyNanoHttpdServer. The static startService and stopService methods check a static flag so that
 * repeated calls do not send duplicate start or stop intents. Both methods use Norvomex.instance
 * as the context when it exists and fall back to BaseApplication.INSTANCE otherwise. The server
 * itself is started in onCreate and stopped in onDestroy or in stopService.
 */
package com.norvomex.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;

public class MyNanoHttpService extends Service {

    /**
     * Obtained when the class is loaded, so the port probe and server construction happen before
     * the first onCreate; the server is only built here, not started.
     */
    private static MyNanoHttpdServer httpServer = MyNanoHttpdServer.getInstance(MyNanoHttpdServer.HTTP_IP);

    private static boolean isCurrentServiceStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            httpServer.start();
        } catch (Exception e) {
            e.printStackTrace();
            startService(new Intent(this, MyNanoHttpService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        httpServer.stop();
        // Cleared so that a later startService call sends a new start intent.
        isCurrentServiceStarted = false;
    }

    public static void startService() {

        try {
            LogUtil.i("XBL_UPDATE", "MyNanoHttpService cocosxyx startService--->");

            if (!isCurrentServiceStarted) {
                Context appActivity = null;
                if (Norvomex.instance == null) {
                    appActivity = BaseApplication.INSTANCE;
                } else {
                    appActivity = Norvomex.instance;
                }

                appActivity.startService(new Intent(appActivity, MyNanoHttpService.class));
                isCurrentServiceStarted = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void stopService() {

        try {
            LogUtil.i("XBL_UPDATE", "MyNanoHttpService cocosxyx stopService--->");

            if (isCurrentServiceStarted) {
                // Stops the server directly as well, so it goes down before the service's
                // onDestroy runs.
                httpServer.stop();

                Context appActivity = null;
                if (Norvomex.instance == null) {
                    appActivity = BaseApplication.INSTANCE;
                } else {
                    appActivity = Norvomex.instance;
                }

                appActivity.stopService(new Intent(appActivity, MyNanoHttpService.class));
                isCurrentServiceStarted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
