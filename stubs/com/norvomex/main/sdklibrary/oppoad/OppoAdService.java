/* Stand-in for the Oppo ad wrapper that the app reaches by reflection: the Oppo ad SDK is not on this device, so
 * an interstitial never loads (onInterstitialAdFailed, on the main thread) and the app's ad code falls back to
 * its other networks; bid notices report that nothing was sent. */
package com.norvomex.main.sdklibrary.oppoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norvomex.main.basiclibrary.OppoAdActions;

public class OppoAdService {

    public static final int ERROR_NOT_AVAILABLE = -1;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Returns the ad's handle: none, as nothing loads. */
    public static Object loadInterstitialAd(Activity activity, final String slotId, final OppoAdActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.onInterstitialAdFailed(ERROR_NOT_AVAILABLE, "Oppo ad SDK not available (slot " + slotId + ")");
            }
        });
        return null;
    }

    /** No ad, no price. */
    public static int getInterstitialAdECPM(Object ad) {
        return 0;
    }

    /** Nothing loaded, nothing to show or destroy. */
    public static void showInterstitialAd(Object ad) {
    }

    public static void destroyInterstitialAd(Object ad) {
    }

    public static void notifyBidWin(Object ad, final OppoAdActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.notifyBidResult(false);
            }
        });
    }

    public static void notifyBidLoss(Object ad, final OppoAdActions actions) {
        post(new Runnable() {
            @Override
            public void run() {
                actions.notifyBidResult(false);
            }
        });
    }
}
