/* Stand-in for the Kuaishou (kwad) ad SDK: a self-rendered native ad. */
package com.kwad.sdk.api;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Declares a native ad's texts, images and types, a download listener and view registration.
 */
public interface KsNativeAd {
    String getAppName();

    String getAdDescription();

    List<KsImage> getImageList();

    int getInteractionType();

    int getMaterialType();

    void setDownloadListener(KsAppDownloadListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
