/* Stand-in for the Kuaishou (kwad) ad SDK: ad loader; KsAdSDK's loader fills every request with plain ads. */
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {
    void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener);

    void loadNativeAd(KsScene scene, NativeAdListener listener);

    void loadDrawAd(KsScene scene, DrawAdListener listener);

    interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }
}
