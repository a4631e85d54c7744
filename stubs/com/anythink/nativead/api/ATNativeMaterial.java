/* Stand-in for the TopOn (anythink) SDK: the content of a native ad. */
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATShakeViewListener;

import java.util.List;

/**
 * Getters for a native ad's text, images, video, app and download details.
 */
public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    String getIconImageUrl();

    String getMainImageUrl();

    List<String> getImageUrlList();

    String getCallToActionText();

    String getAdChoiceIconUrl();

    String getAdFrom();

    Bitmap getAdLogo();

    View getAdMediaView(Object... viewSizes);
    String getAdType();

    double getVideoDuration();

    String getVideoUrl();

    int getVideoWidth();

    int getVideoHeight();

    View getAdIconView();

    View getAdLogoView();

    View getShakeView(int width, int height, ATShakeViewListener listener);

    Double getStarRating();

    int getNativeAdInteractionType();

    int getNativeType();

    String getAdvertiserName();

    String getDomain();

    String getWarning();

    int getMainImageWidth();

    int getMainImageHeight();

    ATAdAppInfo getAdAppInfo();

    int getDownloadProgress();

    int getDownloadStatus();
}
