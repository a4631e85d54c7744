/* Stand-in for the Kuaishou (kwad) ad SDK: init and the loader. Every request ends on the main
 * looper in the listener's success with plain ads built from the request (title, short text, a
 * solid-colour image as a data URL); no network. Views report the show when they reach a window and
 * report clicks; the splash view carries a skip label and ends after 5 seconds. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import plainad.PlainAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsAdSDK {
    private static SdkConfig config;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        if (sdkConfig.initCallback != null) {
            PlainAds.MAIN.post(sdkConfig.initCallback::onSuccess);
        }
    }

    public static KsLoadManager getLoadManager() {
        return LOADER;
    }

    private static final KsImage IMAGE = new KsImage() {
        @Override
        public String getImageUrl() {
            return PlainAds.imageUrl();
        }

        @Override
        public int getWidth() {
            // The image has this fixed size in this stub, unlike the SDK, which reports the size
            // of each ad's own image.
            return 64;
        }

        @Override
        public int getHeight() {
            return 36;
        }

        @Override
        public boolean isValid() {
            return true;
        }
    };

    private static final KsLoadManager LOADER = new KsLoadManager() {
        @Override
        public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
            PlainAds.MAIN.post(() -> {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad((context, events) -> splashView(context, scene, events));
            });
        }

        @Override
        public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
            PlainAds.MAIN.post(() -> {
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                    ads.add(new PlainNative(scene));
                }
                listener.onNativeAdLoad(ads);
            });
        }

        @Override
        public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
            PlainAds.MAIN.post(() -> {
                List<KsDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                    ads.add(new PlainDraw(scene));
                }
                listener.onDrawAdLoad(ads);
            });
        }
    };

    private static View splashView(Context context, KsScene scene, final KsSplashScreenAd.SplashScreenAdInteractionListener events) {
        return PlainAds.splash(context, "Sample ad\nPosition " + scene.getPosId(), v -> events.onAdClicked(), events::onAdShowStart, skipped -> {
            if (skipped) {
                events.onSkippedAd();
            } else {
                events.onAdShowEnd();
            }
        });
    }

    private static class PlainNative implements KsNativeAd {
        /** 2: single image; interaction 2: landing page (no app download). */
        private static final int MATERIAL_SINGLE_IMAGE = 2;
        private static final int INTERACTION_H5 = 2;
        private final KsScene scene;

        PlainNative(KsScene scene) {
            this.scene = scene;
        }

        @Override
        public String getAppName() {
            return "Sample ad";
        }

        @Override
        public String getAdDescription() {
            return "Position " + scene.getPosId();
        }

        @Override
        public List<KsImage> getImageList() {
            return Collections.singletonList(IMAGE);
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_H5;
        }

        @Override
        public int getMaterialType() {
            return MATERIAL_SINGLE_IMAGE;
        }

        /**
         * The listener is dropped: these ads are landing-page ads with no app to download, whereas
         * the SDK reports an app ad's download progress to it.
         */
        @Override
        public void setDownloadListener(KsAppDownloadListener listener) {
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
            PlainAds.whenShown(container, () -> listener.onAdShow(this));
        }
    }

    private static class PlainDraw implements KsDrawAd {
        private final KsScene scene;
        private AdInteractionListener listener;

        PlainDraw(KsScene scene) {
            this.scene = scene;
        }

        @Override
        public View getDrawView(Context context) {
            TextView view = PlainAds.titleView(context, "Sample ad\nPosition " + scene.getPosId());
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            PlainAds.whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow();
                    // No video plays here, so play start is reported together with the show and no
                    // later video event follows, whereas the SDK's draw ad reports these events as
                    // its video plays.
                    listener.onVideoPlayStart();
                }
            });
            return view;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }
}
