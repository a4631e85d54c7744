/* Stand-in for the Baidu mobads SDK: feed ad loader. loadFeedAd ends on the main looper in
 * onNativeLoad with one plain ad (title, short text, a solid-colour image as a data URL); the views
 * the app registers report clicks, and the exposure when the container reaches a window. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import plainad.PlainAds;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final String adPlaceId;
    private String appSid;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    /**
     * In this stub every load succeeds with one plain ad and the parameters are ignored; Baidu's
     * SDK requests ads over the network and can end in onNoAd or onNativeFail.
     */
    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        PlainAds.MAIN.post(() -> listener.onNativeLoad(Collections.singletonList(new PlainResponse(adPlaceId))));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNoAd(int code, String message, NativeResponse response);

        void onNativeFail(int code, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private static class PlainResponse implements NativeResponse {
        private final String adPlaceId;

        PlainResponse(String adPlaceId) {
            this.adPlaceId = adPlaceId;
        }

        @Override
        public String getTitle() {
            return "Sample ad";
        }

        @Override
        public String getDesc() {
            return "Place " + adPlaceId;
        }

        @Override
        public String getImageUrl() {
            return PlainAds.imageUrl();
        }

        @Override
        public List<String> getMultiPicUrls() {
            return Arrays.asList(PlainAds.imageUrl(), PlainAds.imageUrl(), PlainAds.imageUrl());
        }

        @Override
        public String getIconUrl() {
            return PlainAds.imageUrl();
        }

        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public String getAppVersion() {
            return null;
        }

        @Override
        public String getPublisher() {
            return null;
        }

        @Override
        public String getAppPermissionLink() {
            return null;
        }

        @Override
        public String getAppPrivacyLink() {
            return null;
        }

        @Override
        public String getECPMLevel() {
            return "";
        }

        @Override
        public void unionLogoClick() {
        }

        @Override
        public void setAdPrivacyListener(AdPrivacyListener listener) {
        }

        @Override
        public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
            for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
                if (views != null) {
                    for (View view : views) {
                        view.setOnClickListener(v -> listener.onAdClick());
                    }
                }
            }
            PlainAds.whenShown(container, listener::onADExposed);
        }
    }
}
