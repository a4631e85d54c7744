/* Stand-in for the TopOn (anythink) SDK: a native ad as a network (or the stand-in's built-in
 * plain ad) supplies it. prepare makes the given views report clicks and reports the impression. */
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATShakeViewListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;

import plainad.PlainAds;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomNativeAd implements ATNativeMaterial {
    /** Where impressions and clicks go (set by the NativeAd that wraps this ad). */
    public interface Tracker {
        void onImpression();

        void onClick();
    }

    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String mainImageUrl;
    private List<String> imageUrlList = new ArrayList<>();
    private String callToActionText;
    private Tracker tracker;

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public final void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public final void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public final void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public final void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescriptionText() {
        return descriptionText;
    }

    @Override
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    @Override
    public String getMainImageUrl() {
        return mainImageUrl;
    }

    @Override
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    @Override
    public String getCallToActionText() {
        return callToActionText;
    }

    /**
     * Fixed null in this stub, and getAdFrom, getStarRating and getVideoUrl likewise give fixed
     * values; TopOn's class returns what the network adapter set through its setters.
     */
    @Override
    public String getAdChoiceIconUrl() {
        return null;
    }

    @Override
    public String getAdFrom() {
        return null;
    }

    public void notifyAdClicked() {
        if (tracker != null) {
            tracker.onClick();
        }
    }

    public void notifyAdImpression() {
        if (tracker != null) {
            tracker.onImpression();
        }
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        List<View> clickViews = nativePrepareInfo != null ? nativePrepareInfo.getClickViewList() : null;
        if (clickViews == null || clickViews.isEmpty()) {
            clickViews = new ArrayList<>();
            clickViews.add(view);
        }
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyAdClicked();
                }
            });
        }
        PlainAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                notifyAdImpression();
            }
        });
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public View getAdMediaView(Object... viewSizes) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }
    /** "1" video, "2" image; the plain ad is an image ad. */
    @Override
    public String getAdType() {
        return "2";
    }

    @Override
    public double getVideoDuration() {
        return 0;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public View getAdIconView() {
        return null;
    }

    @Override
    public View getAdLogoView() {
        return null;
    }

    @Override
    public View getShakeView(int width, int height, ATShakeViewListener listener) {
        return null;
    }

    @Override
    public Double getStarRating() {
        return 0.0;
    }

    @Override
    public int getNativeAdInteractionType() {
        return 0;
    }

    @Override
    public int getNativeType() {
        return 0;
    }

    @Override
    public String getAdvertiserName() {
        return null;
    }

    @Override
    public String getDomain() {
        return null;
    }

    @Override
    public String getWarning() {
        return null;
    }

    @Override
    public int getMainImageWidth() {
        return 0;
    }

    @Override
    public int getMainImageHeight() {
        return 0;
    }

    @Override
    public ATAdAppInfo getAdAppInfo() {
        return null;
    }

    @Override
    public int getDownloadProgress() {
        return 0;
    }

    @Override
    public int getDownloadStatus() {
        return 0;
    }
}
