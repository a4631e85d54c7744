/* Stand-in for the TopOn (anythink) SDK: interstitial ad. load fills from the placement's
 * waterfall (custom adapters, then a plain built-in ad); show lays the plain ad over the activity's
 * content: its title, a short text and a close label. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.UnitGroupLoader;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

import plainad.PlainAds;

/**
 * Fills each load from the stub's waterfall and never calls onInterstitialAdLoadFail, so a load
 * always ends ready, unlike the SDK, which reports failed loads. It never calls the video,
 * deeplink or download callbacks. When no custom adapter filled, show draws a plain overlay.
 */
public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATInterstitialExListener listener;
    private boolean loading;
    private boolean ready;
    private CustomInterstitialAdapter adapter;
    private ATAdInfo adInfo;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Empty here; the SDK records the scenario entry for its statistics.
     */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    /**
     * The download listener is ignored here; the SDK passes download events to it.
     */
    public void setAdDownloadListener(ATEventInterface downloadListener) {
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready, adInfo);
    }

    public void load() {
        if (loading || ready) {
            return;
        }
        loading = true;
        UnitGroupLoader.load(context, "interstitial", placementId, null, new UnitGroupLoader.Result() {
            @Override
            public void onLoaded(ATBaseAdAdapter loaded, Object[] ads) {
                loading = false;
                adapter = (CustomInterstitialAdapter) loaded;
                adInfo = new ATAdInfo(UnitGroupLoader.PLAIN_FIRM_ID, placementId, 0);
                ready = true;
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final ATAdInfo info = adInfo;
        CustomInterstitialEventListener events = new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                if (listener != null) {
                    listener.onInterstitialAdShow(info);
                }
            }

            @Override
            public void onInterstitialAdClicked() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(info);
                }
            }

            @Override
            public void onInterstitialAdClose() {
                if (listener != null) {
                    listener.onInterstitialAdClose(info);
                }
            }
        };
        if (adapter != null) {
            adapter.internalShow(activity, events);
        } else {
            showPlain(activity, placementId, events);
        }
    }

    /** Lays the plain interstitial over the activity and reports show, click and close. */
    static void showPlain(Activity activity, String placementId, final CustomInterstitialEventListener events) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.argb(0xb0, 0, 0, 0));
        TextView title = new TextView(activity);
        title.setText("Sample ad\n" + placementId);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.rgb(0x4a, 0x90, 0xd9));
        view.addView(title, new FrameLayout.LayoutParams(-1, 600, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setPadding(30, 20, 30, 20);
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onInterstitialAdClicked();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(view);
                events.onInterstitialAdClose();
            }
        });
        content.addView(view, new ViewGroup.LayoutParams(-1, -1));
        PlainAds.whenShown(view, new Runnable() {
            @Override
            public void run() {
                events.onInterstitialAdShow();
            }
        });
    }

    public void onDestory() {
        ready = false;
        if (adapter != null) {
            adapter.destory();
            adapter = null;
        }
    }
}
