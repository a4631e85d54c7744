/* Stand-in for the TopOn (anythink) SDK: one loaded native ad. renderAdContainer puts the app's
 * self-render view (or a plain title view) into the ATNativeAdView; prepare wires clicks, the close
 * view and the impression to the listeners. */
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private final CustomNativeAd customAd;
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeAdView adView;

    NativeAd(CustomNativeAd customAd, ATAdInfo adInfo) {
        this.customAd = customAd;
        this.adInfo = adInfo;
        customAd.setTracker(new CustomNativeAd.Tracker() {
            @Override
            public void onImpression() {
                if (eventListener != null) {
                    eventListener.onAdImpressed(adView, NativeAd.this.adInfo);
                }
            }

            @Override
            public void onClick() {
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, NativeAd.this.adInfo);
                }
            }
        });
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public ATNativeMaterial getAdMaterial() {
        return customAd;
    }

    public boolean isNativeExpress() {
        return customAd.isNativeExpress();
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    /**
     * The listener is dropped in this stub, unlike the TopOn SDK, which passes download events of
     * download-type ads to it.
     */
    public void setAdDownloadListener(ATEventInterface listener) {
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        adView = view;
        view.removeAllViews();
        if (selfRenderView == null) {
            TextView title = new TextView(view.getContext());
            title.setText(customAd.getTitle());
            title.setBackgroundColor(Color.rgb(0x4a, 0x90, 0xd9));
            title.setTextColor(Color.WHITE);
            selfRenderView = title;
        }
        if (selfRenderView.getParent() != null) {
            ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
        }
        view.addView(selfRenderView, new ViewGroup.LayoutParams(-1, -1));
    }

    public void prepare(final ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        adView = view;
        customAd.prepare(view, prepareInfo);
        if (prepareInfo != null && prepareInfo.getCloseView() != null) {
            prepareInfo.getCloseView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(view, adInfo);
                    }
                }
            });
        }
    }

    public void destory() {
        customAd.destroy();
    }
}
