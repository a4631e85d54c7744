/* Stand-in for the TopOn (anythink) SDK: what a custom interstitial adapter reports while showing. */
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
