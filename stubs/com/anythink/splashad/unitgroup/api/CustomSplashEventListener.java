/* Stand-in for the TopOn (anythink) SDK: what a custom splash adapter reports while showing. */
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
