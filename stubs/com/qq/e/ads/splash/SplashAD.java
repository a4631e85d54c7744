/* Stand-in for the GDT (com.qq.e) ad SDK: splash ad. fetchAdOnly ends in onADLoaded; showAd puts a
 * plain splash (title and a skip label) into the container, ticks each second and closes on skip or
 * after 5 seconds. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.constants.LoadAdParams;
import plainad.PlainAds;

public class SplashAD {
    private static final long SHOW_MS = 5000;
    private static final long EXPIRE_MS = 30 * 60 * 1000;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The params are ignored in this stub, unlike the GDT SDK, which sends them with its ad
     * request.
     */
    public void setLoadAdParams(LoadAdParams params) {
    }

    /**
     * Loading always succeeds in this stub and never reports onNoAD, unlike the GDT SDK, which can
     * fail to fill a request.
     */
    public void fetchAdOnly() {
        PlainAds.MAIN.post(() -> {
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
        });
    }

    public void showAd(final ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        final boolean[] closed = {false};
        final long end = SystemClock.elapsedRealtime() + SHOW_MS;
        final FrameLayout[] frame = new FrameLayout[1];
        final Runnable[] tick = new Runnable[1];
        final Runnable close = () -> {
            if (!closed[0]) {
                closed[0] = true;
                PlainAds.MAIN.removeCallbacks(tick[0]);
                container.removeView(frame[0]);
                listener.onADDismissed();
            }
        };
        tick[0] = () -> {
            long left = end - SystemClock.elapsedRealtime();
            if (left <= 0) {
                close.run();
            } else {
                listener.onADTick(left);
                PlainAds.MAIN.postDelayed(tick[0], Math.min(1000, left));
            }
        };
        frame[0] = PlainAds.frame(context, "Sample ad\nPosition " + posId, "Skip", v -> listener.onADClicked(), v -> close.run());
        container.addView(frame[0], new ViewGroup.LayoutParams(-1, -1));
        PlainAds.whenShown(frame[0], () -> {
            listener.onADPresent();
            listener.onADExposure();
            tick[0].run();
        });
    }
}
