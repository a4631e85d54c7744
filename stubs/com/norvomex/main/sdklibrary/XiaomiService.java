/* Stand-in for the Xiaomi (account and pay) wrapper that the app reaches by reflection: Xiaomi services are not
 * on this device, so login fails and every payment ends unpaid (on the main thread). */
package com.norvomex.main.sdklibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.norvomex.main.basiclibrary.PayListener;
import com.norvomex.main.basiclibrary.XmLoginListener;

public class XiaomiService {

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** There is no Xiaomi SDK to hand the application to. */
    public static void setApplication(Application application) {
    }

    /** The Xiaomi SDK's alerts never come: nothing to listen for. */
    public static void setOnAlertListener() {
    }

    public static void startLogin(Activity activity, final XmLoginListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.loginResult(false, "小米账号服务不可用", null, null);
            }
        });
    }

    public static void startXiaomiAutoPay(Activity activity, String bid, String productDesc, String productCode,
                                          final PayListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.payResult(false, "小米支付不可用");
            }
        });
    }

    public static void startXiaomiManualPay(Activity activity, String bid, String productDesc, String productName,
                                            int amount, final PayListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.payResult(false, "小米支付不可用");
            }
        });
    }
}
