/* Stand-in for the Baidu mobads SDK: feed ad loader. loadFeedAd ends on the main looper in
 * onNativeLoad with one plain ad (title, short text, a solid-colour image as a data URL); the views
 * the app registers report clicks, and the exposure when the container reaches a window. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int COLOR = Color.rgb(0x2f, 0x6b, 0xe0);
    private static String imageUrl;
    private final String adPlaceId;
    private String appSid;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        MAIN.post(() -> listener.onNativeLoad(Collections.singletonList(new PlainResponse(adPlaceId))));
    }

    static String imageUrl() {
        if (imageUrl == null) {
            Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOR);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageUrl = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        return imageUrl;
    }

    /** Runs the action once the view is in a window (at once if it already is). */
    static void whenShown(View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            MAIN.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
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
            return imageUrl();
        }

        @Override
        public List<String> getMultiPicUrls() {
            return Arrays.asList(imageUrl(), imageUrl(), imageUrl());
        }

        @Override
        public String getIconUrl() {
            return imageUrl();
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
            whenShown(container, listener::onADExposed);
        }
    }
}
