/*
 * Receives bidding results from the TopOn mediation SDK for one ad object and forwards them by
 * reflection to a static service class looked up by name at runtime. The win and loss handlers
 * pass the held ad object plus a callback to that service. When the service reports the send
 * result, the callback drops the ad object reference.
 */
package com.norvomex.main.topon;

import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATSDK;
import com.norvomex.main.basiclibrary.OppoAdActions;
import com.norvomex.main.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class OppoATBiddingNotice implements ATBiddingNotice{

    /**
     * Ad object to report on; set in the constructor and cleared to null by either result
     * callback, so a later notice passes null.
     */
    Object adObject;
    String posId;
    String cacheId;

    protected OppoATBiddingNotice(String posId,String cacheId, Object adObj) {
        this.adObject = adObj;
        this.posId = posId;
        this.cacheId = cacheId;
    }

    @Override
    synchronized public void notifyBidWin(double secondPrice, double myPrice, Map<String, Object> requestInfo) {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk OppoATBiddingNotice notifyBidWin--->secondPrice:"+secondPrice);
        if (ATSDK.isNetworkLogDebug()) {
            LogUtil.i("XBL_ADVERT", (adObject != null ? adObject.getClass().getSimpleName() : "") + ": notifyBidWin : second price:" + secondPrice);
        }
        try {
            Class<?> usercls = Class.forName("com.norvomex.main.sdklibrary.oppoad.OppoAdService");
            // The lookup matches only a static method taking (Object, OppoAdActions); invoke uses
            // a null receiver for that reason.
            Method method = usercls.getMethod("notifyBidWin",Object.class,OppoAdActions.class);
            // The anonymous callback writes this instance's adObject field, so clearing it here
            // affects any notice sent afterwards.
            method.invoke(null,adObject,new OppoAdActions() {
                @Override
                public void notifyBidResult(boolean sent) {
                    Log.w("XBL_ADVERT","OppoATBiddingNotice oppo-ad-log notifyBidResult--->result:"+sent);
                    adObject = null;
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyBidLoss(String lossReason, double winPrice, Map<String, Object> requestInfo) {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk OppoATBiddingNotice notifyBidLoss--->winPrice:"+winPrice);
        if (ATSDK.isNetworkLogDebug()) {
            LogUtil.i("XBL_ADVERT", (adObject != null ? adObject.getClass().getSimpleName() : "") + ": notifyBidLoss lossCode:" + lossReason + ",winPrice:"+winPrice);
        }
        try {
            Class<?> usercls = Class.forName("com.norvomex.main.sdklibrary.oppoad.OppoAdService");
            // Same reflective path as notifyBidWin, but for the loss method; no lock is taken
            // here.
            Method method = usercls.getMethod("notifyBidLoss",Object.class,OppoAdActions.class);
            method.invoke(null,adObject,new OppoAdActions() {
                @Override
                public void notifyBidResult(boolean sent) {
                    Log.w("XBL_ADVERT","OppoATBiddingNotice oppo-ad-log notifyBidResult--->result:"+sent);
                    adObject = null;
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyBidDisplay(boolean winnerDisplay, double displayPrice) {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk OppoATBiddingNotice notifyBidDisplay--->displayPrice:"+displayPrice);
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        LogUtil.i("XBL_ADVERT", "topon-ad-sdk OppoATBiddingNotice getNoticePriceCurrency--->");
        return ATAdConst.CURRENCY.RMB;
    }
}
