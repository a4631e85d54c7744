/* Stand-in for the TopOn (anythink) SDK: the placement's waterfall. The custom adapters set for an
 * ad format (the dashboard's unit groups) are created by class name and loaded in turn, each load of
 * a format starting at the next unit group; when none fills, the built-in plain ad (no network)
 * fills. Results arrive on the main looper. */
package com.anythink.core.api;

import android.content.Context;

import plainad.PlainAds;

import java.util.HashMap;
import java.util.Map;

public class UnitGroupLoader {
    /** Network firm id reported for the built-in plain ad (TopOn's own ADX). */
    public static final int PLAIN_FIRM_ID = 66;
    private static final long ADAPTER_TIMEOUT_MS = 3000;
    private static final String TOPON = "com.norvomex.main.topon.";
    private static final Map<String, String[]> ADAPTERS = new HashMap<>();
    /** Loads started per format: where the next load begins in its waterfall. */
    private static final Map<String, Integer> TURNS = new HashMap<>();

    static {
        ADAPTERS.put("splash", new String[]{TOPON + "BrandSplashAdapter", TOPON + "UmengSplashAdapter"});
        ADAPTERS.put("interstitial", new String[]{TOPON + "OppoInterAdapter", TOPON + "UmengInterAdapter"});
        ADAPTERS.put("native", new String[]{TOPON + "TTNativeAdapter", TOPON + "UmengNativeAdapter"});
    }

    public interface Result {
        /** adapter and ads are null when the built-in plain ad filled. */
        void onLoaded(ATBaseAdAdapter adapter, Object[] ads);
    }

    public static void load(Context context, String format, String placementId, Map<String, Object> localExtra, Result result) {
        Integer turn = TURNS.get(format);
        int first = turn == null ? 0 : turn;
        TURNS.put(format, first + 1);
        PlainAds.MAIN.post(() -> next(context, format, placementId, localExtra, result, first, 0));
    }

    private static void next(Context context, String format, String placementId, Map<String, Object> localExtra, Result result, int first, int tried) {
        String[] names = ADAPTERS.get(format);
        if (names == null || tried >= names.length) {
            result.onLoaded(null, null);
            return;
        }
        int index = (first + tried) % names.length;
        final boolean[] done = {false};
        final ATBaseAdAdapter adapter;
        try {
            adapter = (ATBaseAdAdapter) Class.forName(names[index]).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            next(context, format, placementId, localExtra, result, first, tried + 1);
            return;
        }
        Runnable giveUp = () -> {
            if (!done[0]) {
                done[0] = true;
                adapter.destory();
                next(context, format, placementId, localExtra, result, first, tried + 1);
            }
        };
        adapter.mLoadListener = new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
            }

            @Override
            public void onAdCacheLoaded(Object... ads) {
                if (!done[0]) {
                    done[0] = true;
                    PlainAds.MAIN.removeCallbacks(giveUp);
                    PlainAds.MAIN.post(() -> result.onLoaded(adapter, ads));
                }
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                PlainAds.MAIN.removeCallbacks(giveUp);
                PlainAds.MAIN.post(giveUp);
            }
        };
        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("appid", placementId);
        serverExtra.put("slotid", placementId);
        PlainAds.MAIN.postDelayed(giveUp, ADAPTER_TIMEOUT_MS);
        try {
            adapter.loadCustomNetworkAd(context, serverExtra, localExtra != null ? localExtra : new HashMap<>());
        } catch (Throwable e) {
            PlainAds.MAIN.removeCallbacks(giveUp);
            PlainAds.MAIN.post(giveUp);
        }
    }
}
