/* Stand-in for the Honor (account and pay) wrapper that the app reaches by reflection: Honor services are not
 * on this device, so sign-in fails and every payment ends unpaid (on the main thread). */
package com.norvomex.main.sdklibrary.hihonor;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norvomex.main.basiclibrary.HonorBusinessActions;

public class HonorService {

    private static final String NOT_AVAILABLE = "荣耀服务不可用";

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void startHonorLogin(Activity activity, final HonorBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onLoginResult(false, NOT_AVAILABLE);
            }
        });
    }

    public static void createProductOrderIntent(Activity activity, String productId, String bid, String developerPayload,
                                                int productType, final HonorBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onFailure(NOT_AVAILABLE);
            }
        });
    }

    public static void dealWithPaymentResult(Activity activity, Intent data, final HonorBusinessActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onPayFailure(NOT_AVAILABLE);
            }
        });
    }
}
