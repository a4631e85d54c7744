/* Stand-in for the Umeng union ad SDK: a splash ad (UMUnionSdk.loadSplashAd serves it; show puts a
 * plain splash with a skip label into the container, reports the exposure and clicks, and is
 * dismissed on skip or after 5 seconds). */
package com.umeng.union;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.union.api.UMUnionApi;

import plainad.PlainAds;

public class UMSplashAD {
    private final String slotId;
    private UMUnionApi.SplashAdListener listener;

    UMSplashAD(String slotId) {
        this.slotId = slotId;
    }

    public void setAdEventListener(UMUnionApi.SplashAdListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        FrameLayout view = PlainAds.splash(container.getContext(), "Sample ad\nSlot " + slotId, v -> {
            if (listener != null) {
                listener.onClicked(v);
            }
        }, () -> {
            if (listener != null) {
                listener.onExposed();
            }
        }, skipped -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }
}
