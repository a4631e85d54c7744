/*
 * Implements ATBiddingNotice by returning a null price currency and ignoring every bid win, bid
 * loss and display notice, so none of them has any effect here.
 */
package com.norvomex.main.topon;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;

import java.util.Map;

public class VivoATBiddingNotice implements ATBiddingNotice {
    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return null;
    }

    @Override
    public void notifyBidWin(double price, double secondPrice, Map<String, Object> extra) {

    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra) {

    }

    @Override
    public void notifyBidDisplay(boolean isWinner, double displayPrice) {

    }
}
