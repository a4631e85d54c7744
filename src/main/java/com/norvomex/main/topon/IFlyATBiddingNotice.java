/*
 * Bidding notice for the AnyThink SDK whose win, loss and display callbacks do nothing, and whose
 * getNoticePriceCurrency returns null, so no currency is given with any notice.
 */
package com.norvomex.main.topon;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;

import java.util.Map;

public class IFlyATBiddingNotice implements ATBiddingNotice {
    @Override
    public void notifyBidLoss(String lossReason, double winPrice, Map<String, Object> requestInfo) {

    }

    @Override
    public void notifyBidWin(double secondPrice, double myPrice, Map<String, Object> requestInfo) {

    }

    @Override
    public void notifyBidDisplay(boolean winnerDisplay, double displayPrice) {

    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return null;
    }
}
