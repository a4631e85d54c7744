/* Stand-in for the TopOn (anythink) SDK: native ad loader. makeAdRequest fills from the
 * placement's waterfall (custom adapters such as the app's own, then a plain built-in ad with a
 * title, a short text and a solid-colour image; a template request gets it as a template ad);
 * getNativeAd hands out the loaded ads one by one. */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.UnitGroupLoader;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import plainad.PlainAds;

import java.util.LinkedList;
import java.util.Map;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private final LinkedList<NativeAd> cache = new LinkedList<>();
    private Map<String, Object> localExtra;
    private boolean loading;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        loading = true;
        // A request that gives the networks' template height (gdtad_height) is for a template placement:
        // it has no self-render unit groups, and the plain ad comes as a template the SDK renders itself.
        final boolean template = localExtra != null && localExtra.containsKey("gdtad_height");
        UnitGroupLoader.load(context, template ? "native_template" : "native", placementId, localExtra, new UnitGroupLoader.Result() {
            @Override
            public void onLoaded(ATBaseAdAdapter adapter, Object[] ads) {
                loading = false;
                if (adapter == null) {
                    CustomNativeAd plain = new CustomNativeAd() {
                        @Override
                        public boolean isNativeExpress() {
                            return template;
                        }
                    };
                    plain.setTitle("Sample ad");
                    plain.setDescriptionText("Placement " + placementId);
                    plain.setMainImageUrl(PlainAds.imageUrl());
                    plain.setIconImageUrl(PlainAds.imageUrl());
                    plain.setCallToActionText("Open");
                    ads = new Object[]{plain};
                }
                int firmId = adapter == null ? UnitGroupLoader.PLAIN_FIRM_ID : 0;
                for (Object ad : ads) {
                    cache.add(new NativeAd((CustomNativeAd) ad, new ATAdInfo(firmId, placementId, 0)));
                }
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    public NativeAd getNativeAd() {
        return cache.poll();
    }

    public ATAdStatusInfo checkAdStatus() {
        NativeAd top = cache.peek();
        return new ATAdStatusInfo(loading, top != null, top != null ? top.getAdInfo() : null);
    }
}
