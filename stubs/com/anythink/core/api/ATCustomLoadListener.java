/* Stand-in for the TopOn (anythink) SDK: what a custom adapter reports while loading. */
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdDataLoaded();

    void onAdCacheLoaded(Object... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
