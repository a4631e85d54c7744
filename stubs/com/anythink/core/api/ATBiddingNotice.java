/* Stand-in for the TopOn (anythink) SDK: price notices the project's bidding adapters receive. */
package com.anythink.core.api;

import java.util.Map;

public interface ATBiddingNotice {
    void notifyBidWin(double secondPrice, double myPrice, Map<String, Object> requestInfo);

    void notifyBidLoss(String lossReason, double winPrice, Map<String, Object> requestInfo);

    void notifyBidDisplay(boolean winnerDisplay, double displayPrice);

    ATAdConst.CURRENCY getNoticePriceCurrency();
}
