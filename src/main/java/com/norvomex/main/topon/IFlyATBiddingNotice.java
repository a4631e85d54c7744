package com.norvomex.main.topon;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;

import java.util.Map;

/**
 * All three bid notifications return without acting, and the currency getter returns null.
 */
public class IFlyATBiddingNotice implements ATBiddingNotice {
    @Override
    public void notifyBidLoss(String s, double v, Map<String, Object> map) {

    }

    @Override
    public void notifyBidWin(double v, double v1, Map<String, Object> map) {

    }

    @Override
    public void notifyBidDisplay(boolean b, double v) {

    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return null;
    }
}
