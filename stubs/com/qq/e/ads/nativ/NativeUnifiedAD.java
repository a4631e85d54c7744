/* Stand-in for the GDT (com.qq.e) ad SDK: native ad loader. loadData ends on the main looper in
 * onADLoaded with plain image ads (title, short text, a solid-colour image); binding wires the
 * app's views: clicks report onADClicked, the container reaching the window reports onADExposed. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import plainad.PlainAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * loadData answers on the main looper after it returns; each PlainData reads its event listener
 * only when a click or exposure fires, so a listener set after binding still gets events.
 */
public class NativeUnifiedAD {
    /** The plain ads are "two images, two texts" ads. */
    private static final int PATTERN_2IMAGE_2TEXT = 1;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Video duration limits and the VAST class are ignored here, while the GDT loader applies them
     * to its requests.
     */
    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setVastClassName(String className) {
    }

    public void loadData(final int count) {
        PlainAds.MAIN.post(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new PlainData(posId));
            }
            listener.onADLoaded(ads);
        });
    }

    static class PlainData implements NativeUnifiedADData {
        private final String posId;
        private NativeADEventListener eventListener;

        PlainData(String posId) {
            this.posId = posId;
        }

        @Override
        public String getTitle() {
            return "Sample ad";
        }

        @Override
        public String getDesc() {
            return "Position " + posId;
        }

        @Override
        public String getIconUrl() {
            return PlainAds.imageUrl();
        }

        @Override
        public String getImgUrl() {
            return PlainAds.imageUrl();
        }

        @Override
        public List<String> getImgList() {
            return Arrays.asList(PlainAds.imageUrl(), PlainAds.imageUrl(), PlainAds.imageUrl());
        }

        @Override
        public String getCTAText() {
            return "Open";
        }

        @Override
        public int getAdPatternType() {
            return PATTERN_2IMAGE_2TEXT;
        }

        @Override
        public int getPictureWidth() {
            return PlainAds.image().getWidth();
        }

        @Override
        public int getPictureHeight() {
            return PlainAds.image().getHeight();
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public boolean isWeChatCanvasAd() {
            return false;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
            return null;
        }

        @Override
        public int getECPM() {
            return -1;
        }

        @Override
        public String getECPMLevel() {
            return "";
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            return new HashMap<>();
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams, List<View> clickViews) {
            bindAdToView(context, container, adLogoParams, clickViews, null);
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams, List<View> clickViews, List<View> customClickViews) {
            List<View> all = new ArrayList<>();
            if (clickViews != null) {
                all.addAll(clickViews);
            }
            if (customClickViews != null) {
                all.addAll(customClickViews);
            }
            for (View view : all) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    });
                }
            }
            PlainAds.whenShown(container, () -> {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            });
        }

        /**
         * defaultImageRes is ignored: every view gets the same generated image at once, with no
         * download.
         */
        @Override
        public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
            for (ImageView imageView : imageViews) {
                if (imageView != null) {
                    imageView.setImageBitmap(PlainAds.image());
                }
            }
        }

        @Override
        public void bindCTAViews(List<View> ctaViews) {
            for (View view : ctaViews) {
                view.setOnClickListener(v -> {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                });
            }
        }

        /**
         * Empty: no video plays and the media listener gets no events, since the plain ads carry
         * no video.
         */
        @Override
        public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        }

        @Override
        public void startVideo() {
        }

        @Override
        public void pauseVideo() {
        }

        @Override
        public void resumeVideo() {
        }

        @Override
        public void pauseAppDownload() {
        }

        @Override
        public void resumeAppDownload() {
        }

        @Override
        public void resume() {
        }

        /**
         * Only drops the event listener; the bound click handlers stay on the views but then
         * report nothing.
         */
        @Override
        public void destroy() {
            eventListener = null;
        }

        /**
         * Win and loss notices are dropped here, where the GDT SDK reports them.
         */
        @Override
        public void sendWinNotification(int price) {
        }

        @Override
        public void sendLossNotification(int price, int reason, String adnId) {
        }
    }
}
