/* Stand-in for the GDT (com.qq.e) ad SDK: banner view. loadAD fills it with a plain banner (title
 * and a close label) and reports onADReceive; onADExposure when it is in a window; clicks and the
 * close label report onADClicked and onADClosed. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import plainad.PlainAds;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        PlainAds.MAIN.post(() -> {
            removeAllViews();
            View banner = PlainAds.frame(getContext(), "Sample ad  " + posId, "×", v -> listener.onADClicked(), v -> {
                removeAllViews();
                listener.onADClosed();
            });
            addView(banner, new LayoutParams(-1, -1));
            listener.onADReceive();
            PlainAds.whenShown(this, listener::onADExposure);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
