/* Stand-in for the TopOn (anythink) SDK: auto-loading interstitial; keeps one ATInterstitial per
 * placement loaded and loads the next one after each show. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one ATInterstitial per placement in static maps. init skips placements it already holds.
 * show does nothing unless that placement is ready. Each close removes the show's event listener
 * and starts the next load for that placement.
 */
public class ATInterstitialAutoAd {
    private static final Map<String, ATInterstitial> ADS = new HashMap<>();
    private static final Map<String, ATInterstitialAutoEventListener> EVENTS = new HashMap<>();

    public static void init(Context context, String[] placementIds, final ATInterstitialAutoLoadListener loadListener) {
        for (final String placementId : placementIds) {
            if (ADS.containsKey(placementId)) {
                continue;
            }
            ATInterstitial ad = new ATInterstitial(context, placementId);
            ad.setAdListener(new ATInterstitialExListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    if (loadListener != null) {
                        loadListener.onInterstitialAutoLoaded(placementId);
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    if (loadListener != null) {
                        loadListener.onInterstitialAutoLoadFail(placementId, adError);
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo adInfo) {
                    ATInterstitialAutoEventListener events = EVENTS.get(placementId);
                    if (events != null) {
                        events.onInterstitialAdClicked(adInfo);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo adInfo) {
                    ATInterstitialAutoEventListener events = EVENTS.get(placementId);
                    if (events != null) {
                        events.onInterstitialAdShow(adInfo);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo adInfo) {
                    ATInterstitialAutoEventListener events = EVENTS.remove(placementId);
                    if (events != null) {
                        events.onInterstitialAdClose(adInfo);
                    }
                    ADS.get(placementId).load();
                }

                // Video, deeplink and download events are never forwarded to the auto listeners
                // here, unlike the SDK, which forwards them.
                @Override
                public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                }

                @Override
                public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                }
            });
            ADS.put(placementId, ad);
            ad.load();
        }
    }

    public static boolean isAdReady(String placementId) {
        ATInterstitial ad = ADS.get(placementId);
        return ad != null && ad.isAdReady();
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        ATInterstitial ad = ADS.get(placementId);
        return ad != null ? ad.checkAdStatus() : new ATAdStatusInfo(false, false, null);
    }

    public static void show(Activity activity, String placementId, ATInterstitialAutoEventListener listener) {
        ATInterstitial ad = ADS.get(placementId);
        if (ad != null && ad.isAdReady()) {
            EVENTS.put(placementId, listener);
            ad.show(activity);
        }
    }
}
