/* Stand-in for the Baidu mobads SDK: splash ad. load ends in onADLoaded/onAdCacheSuccess; show puts
 * a plain splash (title and a skip label) into the container; it closes on skip or after 5
 * seconds. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import plainad.PlainAds;

public class SplashAd {
    private static final long SHOW_MS = 5000;
    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private String appSid;
    private boolean loaded;
    private FrameLayout view;
    private Runnable timeUp;

    /**
     * The request parameters are ignored in this stub, while Baidu's SDK sends them with the ad
     * request.
     */
    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    /**
     * Every load succeeds here with no request; Baidu's SDK fetches over the network and may call
     * onAdFailed or onAdCacheFailed.
     */
    public void load() {
        PlainAds.MAIN.post(() -> {
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(final ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        final boolean[] closed = {false};
        view = new FrameLayout(context);
        view.setBackgroundColor(PlainAds.COLOR);
        TextView title = new TextView(context);
        title.setText("Sample ad\nPlace " + adPlaceId);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(v -> listener.onAdClick());
        view.addView(title, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(30, 20, 30, 20);
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        timeUp = () -> {
            if (!closed[0]) {
                closed[0] = true;
                listener.onAdDismissed();
            }
        };
        skip.setOnClickListener(v -> {
            PlainAds.MAIN.removeCallbacks(timeUp);
            if (!closed[0]) {
                closed[0] = true;
                listener.onAdSkip();
                listener.onAdDismissed();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        PlainAds.whenShown(view, () -> {
            listener.onAdPresent();
            listener.onAdExposed();
            PlainAds.MAIN.postDelayed(timeUp, SHOW_MS);
        });
    }

    public void destroy() {
        if (timeUp != null) {
            PlainAds.MAIN.removeCallbacks(timeUp);
        }
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
