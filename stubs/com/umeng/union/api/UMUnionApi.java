/* Stand-in for the Umeng union ad SDK: the loader interface and its listeners. */
package com.umeng.union.api;

import android.app.Activity;
import android.view.View;

public interface UMUnionApi {
    void loadFloatingBannerAd(Activity activity, UMAdConfig config, AdLoadListener<AdDisplay> listener);

    enum AdType {
        FLOATING_BANNER, SPLASH
    }

    interface AdLoadListener<T> {
        void onSuccess(AdType type, T ad);

        void onFailure(AdType type, String message);
    }

    interface AdEventListener {
        void onExposed();

        void onClicked(View view);

        void onError(int code, String message);
    }

    interface SplashAdListener extends AdEventListener {
        void onDismissed();
    }

    interface AdCloseListener {
        void onClosed(AdType type);
    }

    interface AdCallback {
        void onShow(AdType type);

        void onClicked(AdType type);
    }

    interface AdDisplay {
        void setAdEventListener(AdEventListener listener);

        void setAdCloseListener(AdCloseListener listener);

        boolean isValid();

        void show(Activity activity);

        void destroy();
    }
}
