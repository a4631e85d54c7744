/* Stand-in for the TopOn (anythink) SDK: receives a custom adapter's bid. */
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBidResult(ATBiddingResult result);

    void onC2SBiddingResultWithCache(ATBiddingResult result, Object baseAd);
}
