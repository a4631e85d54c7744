/* Stand-in for the TopOn (anythink) SDK: splash ad. loadAd fills from the placement's waterfall
 * (custom adapters, then a plain built-in ad) into the placement's cache, which every ATSplashAd of
 * that placement shares; show takes it and puts it into the given container. The plain
 * splash shows its title and a skip label and closes on skip or after 5 seconds. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.api.UnitGroupLoader;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import plainad.PlainAds;

import java.util.HashMap;
import java.util.Map;

public class ATSplashAd {
    private final Context context;
    private final String placementId;
    private final ATSplashExListener listener;
    private final int fetchTimeout;
    private Map<String, Object> localExtra;
    /** Loaded ads by placement: the custom adapter that filled, or null for the plain ad. */
    private static final Map<String, CustomSplashAdapter[]> CACHE = new HashMap<>();
    private boolean loading;
    private boolean timedOut;
    private CustomSplashAdapter adapter;
    private ATAdInfo adInfo;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (loading) {
                timedOut = true;
                listener.onAdLoadTimeout();
            }
        }
    };

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout) {
        this(context, placementId, listener, fetchAdTimeout, null);
    }

    /**
     * defaultAdSourceConfig is ignored in this stub; the TopOn SDK uses it to set up a fallback ad
     * source for the first load.
     */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.fetchTimeout = fetchAdTimeout;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean isAdReady() {
        return CACHE.containsKey(placementId);
    }

    public ATAdStatusInfo checkAdStatus() {
        boolean ready = isAdReady();
        return new ATAdStatusInfo(loading, ready, ready ? plainInfo() : null);
    }

    private ATAdInfo plainInfo() {
        return new ATAdInfo(UnitGroupLoader.PLAIN_FIRM_ID, placementId, 0);
    }

    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        timedOut = false;
        PlainAds.MAIN.postDelayed(timeout, fetchTimeout);
        // No request goes to TopOn's servers and onNoAdError is never called in this stub, unlike
        // the TopOn SDK, which loads through the server-side placement setup and reports failures
        // there.
        UnitGroupLoader.load(context, "splash", placementId, localExtra, new UnitGroupLoader.Result() {
            @Override
            public void onLoaded(ATBaseAdAdapter loaded, Object[] ads) {
                if (!loading) {
                    return;
                }
                loading = false;
                PlainAds.MAIN.removeCallbacks(timeout);
                CACHE.put(placementId, new CustomSplashAdapter[]{(CustomSplashAdapter) loaded});
                listener.onAdLoaded(timedOut);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        CustomSplashAdapter[] cached = CACHE.remove(placementId);
        if (cached == null) {
            return;
        }
        adapter = cached[0];
        // adInfo always describes the plain ad here, even when a custom adapter filled, unlike the
        // SDK, which reports the network that served.
        adInfo = plainInfo();
        if (adapter != null) {
            adapter.internalShow(activity, container, new CustomSplashEventListener() {
                @Override
                public void onSplashAdShow() {
                    listener.onAdShow(adInfo);
                }

                @Override
                public void onSplashAdClicked() {
                    listener.onAdClick(adInfo);
                }

                @Override
                public void onSplashAdDismiss() {
                    listener.onAdDismiss(adInfo, new ATSplashAdExtraInfo());
                }
            });
            return;
        }
        final ATAdInfo info = adInfo;
        final FrameLayout[] view = new FrameLayout[1];
        view[0] = PlainAds.splash(activity, "Sample ad\n" + placementId, v -> listener.onAdClick(info),
                () -> listener.onAdShow(info), skipped -> {
                    if (view[0].getParent() != null) {
                        ((ViewGroup) view[0].getParent()).removeView(view[0]);
                    }
                    listener.onAdDismiss(info, new ATSplashAdExtraInfo());
                });
        view[0].getChildAt(0).setBackgroundColor(Color.rgb(0x4a, 0x90, 0xd9));
        container.addView(view[0], new ViewGroup.LayoutParams(-1, -1));
    }

    public void onDestory() {
        loading = false;
        PlainAds.MAIN.removeCallbacks(timeout);
        if (adapter != null) {
            adapter.destory();
            adapter = null;
        }
    }
}
