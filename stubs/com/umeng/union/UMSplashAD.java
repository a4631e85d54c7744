/* Stand-in for the Umeng union ad SDK: a splash ad (UMUnionSdk.loadSplashAd serves it; show puts a
 * plain splash with a skip label into the container, reports the exposure and clicks, and is
 * dismissed on skip or after 5 seconds). */
package com.umeng.union;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.union.api.UMUnionApi;

import plainad.PlainAds;

public class UMSplashAD {
    private static final long SHOW_MS = 5000;
    private final String slotId;
    private UMUnionApi.SplashAdListener listener;

    UMSplashAD(String slotId) {
        this.slotId = slotId;
    }

    public void setAdEventListener(UMUnionApi.SplashAdListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        final boolean[] dismissed = {false};
        final Runnable dismiss = () -> {
            if (!dismissed[0] && listener != null) {
                dismissed[0] = true;
                listener.onDismissed();
            }
        };
        FrameLayout view = PlainAds.frame(container.getContext(), "Sample ad\nSlot " + slotId, "Skip", v -> {
            if (listener != null) {
                listener.onClicked(v);
            }
        }, v -> {
            PlainAds.MAIN.removeCallbacks(dismiss);
            dismiss.run();
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        PlainAds.whenShown(view, () -> {
            if (listener != null) {
                listener.onExposed();
            }
            PlainAds.MAIN.postDelayed(dismiss, SHOW_MS);
        });
    }
}
