/* Stand-in for the Huawei (HMS account and in-app purchase) wrapper that the app reaches by reflection: HMS
 * Core is not on this device. Sign-in never starts and no auth result is ever parsed; every payment, pay
 * check, query and delivery answers unpaid (on the main thread). */
package com.norvomex.main.sdklibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.basiclibrary.SdkConst;

public class HuaweiService {

    private static final String NOT_AVAILABLE = "HMS Core not available";

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** No sign-in screen can be shown without HMS. */
    public static void signInNewWay(Activity activity) {
    }

    /** HMS sign-in can't start, so no login result ever comes back. */
    public static void startHuaweiLogin(Activity activity, HuaweiBusinessActions actions) {
    }

    /** No HMS sign-in happened, so there is no auth result to parse. */
    public static void parseAuthResult(Intent data, HuaweiBusinessActions actions) {
    }

    public static void parseAuthResult(Integer resultCode, Intent data, HonorBusinessActions actions) {
    }

    public static void checkHuaweiLoginResult(Intent data, final HuaweiBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onCheckHuaweiLoginResult(false);
            }
        });
    }

    public static void getPayResult(Intent data, final HuaweiBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onGetPayResult(false);
            }
        });
    }

    public static void checkHuaweiPayResult(Activity activity, Intent data, final HuaweiBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onCheckHuaweiPayResult(SdkConst.ORDER_STATE_CANCEL, null, null);
            }
        });
    }

    public static void startHuaweiPay(Activity activity, String bid, String productName, String amount,
                                      String productDesc, String extReserved, final HuaweiBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onHuaweiPayComplete(false, NOT_AVAILABLE);
            }
        });
    }

    public static void queryPurchases(Activity activity, String continuationToken, final HuaweiBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onQueryPurchasesFail(NOT_AVAILABLE);
            }
        });
    }

    /** No purchase can have been made, so there is nothing to deliver. */
    public static void deliverProduct(String purchaseData, String signature, final HuaweiBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onStartDeliverProduct(false, null, null);
            }
        });
    }
}
