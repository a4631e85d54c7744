/*
 * Connects the mediation SDK's custom interstitial contract to OppoAdService, which it reaches
 * only through reflection. It supports two load paths. In client-side bidding, startBiddingRequest
 * loads an ad and the ready callback stores the ad object in the static interAdMap under a
 * generated cacheId, then reports its price. A later loadCustomNetworkAd receives that cacheId as
 * "payload" and takes the ad from the map. In the non-bidding path, loadCustomNetworkAd loads
 * directly and reports through mLoadListener. show records the showing instance so that ad events
 * reach its listener, and destory releases the ad and clears per-instance state.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.norvomex.main.Norvomex;
import com.norvomex.main.basiclibrary.OppoAdActions;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class OppoInterAdapter extends CustomInterstitialAdapter
{
    /**
     * Shared by every instance: a successful bidding load puts its ad object here under a cacheId,
     * and a later bidding loadCustomNetworkAd removes it by the same key. The map is created only
     * on the first bidding success.
     */
    private static Map<String, Object> interAdMap;

    private Activity activity = null;
    private String appId = "";
    private String slotId = "";

    private boolean _isAdReady = false;
    private ATBiddingListener biddingListener = null;
    /**
     * Holds the object returned by OppoAdService.loadInterstitialAd. It is passed back to the
     * service to show, price and destroy the ad, and isAdReady also requires it to be non-null.
     */
    private Object mInterstitialAd;

    private boolean isBiddingAd = false;

    /** The instance that last called show; ad events are forwarded to its listener. */
    private static OppoInterAdapter showingAdapter = null;

    /**
     * The ad's callbacks belong to the instance that loaded it, but with bidding the ad can be
     * shown through another instance. Events therefore go to the last instance that called show,
     * or to this one if none has.
     */
    private OppoInterAdapter eventTarget() {
        return showingAdapter != null ? showingAdapter : this;
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener bidListener) {
        LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log startBiddingRequest--->obj-"+hashCode());

        Activity activity = (Activity) context;
        if (activity == null) {
            activity = Norvomex.instance;
        }

        this.biddingListener = bidListener;
        isBiddingAd = true;

        this._isAdReady = false;
        // Only the presence of the keys is checked. If either key is missing, a failed bid is
        // reported at once and no load starts.
        boolean canbid = serverExtra.containsKey("appid")
                && serverExtra.containsKey("slotid");
        if (canbid) {
            this.appId = (String) serverExtra.get("appid");
            this.slotId = (String) serverExtra.get("slotid");
            LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log startBiddingRequest--->appId:" + appId
                    + ",slotId:" + slotId);
            // The bid result arrives later through the OppoAdActions callbacks, where a non-null
            // biddingListener selects the bidding branch.
            loadInterstitialAd(Norvomex.instance);
        } else {
            if (bidListener != null) {
                String msg = "appid or slotid is empty!obj-" + hashCode();
                bidListener.onC2SBidResult(ATBiddingResult.fail(msg));
            }
        }
        if(LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开始预加载oppo插屏广告，bidding");
        }
        // Returns true on both paths, and a missing configuration is reported through
        // onC2SBidResult instead.
        return true;
    }

    /**
     * Calls the static OppoAdService.loadInterstitialAd(Activity, String, OppoAdActions) with
     * slotId and keeps the returned object in mInterstitialAd. Any lookup or invocation exception
     * is printed and swallowed, and no listener is told.
     */
    public void loadInterstitialAd(Activity activity) {
        this._isAdReady = false;
        try{
            mInterstitialAd = Class.forName("com.norvomex.main.sdklibrary.oppoad.OppoAdService").getMethod("loadInterstitialAd", Activity.class, String.class, OppoAdActions.class).invoke(null, activity, slotId, new OppoAdActions() {
                @Override
                public void onInterstitialAdClick() {
                    LogUtil.d("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdClick--->");
                    // A click is forwarded as both clicked and closed to the showing adapter's
                    // listener, and then this instance's ad is destroyed.
                    if (eventTarget().mImpressListener != null) {
                        eventTarget().mImpressListener.onInterstitialAdClicked();
                    }
                    if (eventTarget().mImpressListener != null) {
                        eventTarget().mImpressListener.onInterstitialAdClose();
                    }
                    OppoInterAdapter.this.destory();

                    if(LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("点击oppo插屏广告，回调onInterstitialAdClicked方法");
                    }
                }

                @Override
                public void onInterstitialAdFailed(int code, String msg) {
                    LogUtil.d("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdFailed--->code:" + code
                            + ", msg:" + msg);
                    try {
                        // Failures are routed in order: to biddingListener if it is set, otherwise
                        // to this instance's mLoadListener, otherwise to the static listener saved
                        // by an earlier bidding loadCustomNetworkAd.
                        _isAdReady = false;
                        if (biddingListener != null) {
                            biddingListener.onC2SBidResult(ATBiddingResult.fail("oppo interstitial ad load fail!"));
                        } else {
                            if (mLoadListener == null) {
                                if (OppoInterAdapter.mATCustomLoadListener != null) {
                                    OppoInterAdapter.mATCustomLoadListener.onAdLoadError(code + "", msg);
                                }
                            } else {
                                mLoadListener.onAdLoadError(code + "", msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("oppo插屏广告预加载失败,回调onInterstitialAdFailed方法,"+(biddingListener == null ? "非bidding" : "bidding"));
                        Norvomex.onWriteToCocosFileOnGlThread("oppo插屏广告预加载失败,回调onInterstitialAdFailed方法,失败原因:"+code + " " + msg , true, 0);
                    }
                }

                // This message-only failure overload only logs, and no listener is notified.
                @Override
                public void onInterstitialAdFailed(String errMsg) {
                    LogUtil.d("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdFailed--->errMsg:" + errMsg);
                }

                @Override
                public void onInterstitialAdShow() {
                    LogUtil.d("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdShow--->");
                    if (eventTarget().mImpressListener != null) {
                        eventTarget().mImpressListener.onInterstitialAdShow();
                    }

                    if(LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("oppo插屏广告展示成功,回调onInterstitialAdShow方法");
                    }
                }

                @Override
                public void onInterstitialAdClose() {
                    LogUtil.d("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdClose--->");
                    // destory runs before the close is forwarded. It does not reset
                    // showingAdapter, so eventTarget still finds the showing instance.
                    OppoInterAdapter.this.destory();
                    if (eventTarget().mImpressListener != null) {
                        eventTarget().mImpressListener.onInterstitialAdClose();
                    }
                }

                @Override
                public void onInterstitialAdReady() {
                    LogUtil.d("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdReady--->obj-" + OppoInterAdapter.this.hashCode()
                            +",mInterstitialAd.hashCode:"+mInterstitialAd.hashCode());
                    // In the non-bidding case, data-loaded and then cache-loaded are signalled. In
                    // the bidding case, the ad is cached under "oppo_interad_" plus the current
                    // milliseconds (for example "oppo_interad_1700"), and that key is sent as the
                    // bid's cacheId. The price is in RMB cents, so 150 means 1.50.
                    _isAdReady = true;
                    int price = getEcpm();
                    if (biddingListener == null) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdDataLoaded();
                            mLoadListener.onAdCacheLoaded();
                        }
                        LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdReady--->biddingListener == null,ecpm:"+price);
                    } else {
                        if (interAdMap == null) {
                            interAdMap = new HashMap<>();
                        }
                        String cacheId = "oppo_interad_" + System.currentTimeMillis();
                        interAdMap.put(cacheId, mInterstitialAd);
                        LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log onInterstitialAdReady--->cacheId:"+cacheId+",ecpm:"+price);
                        biddingListener.onC2SBiddingResultWithCache(
                                ATBiddingResult.success(
                                        price,
                                        cacheId,
                                        new OppoATBiddingNotice(slotId, cacheId, mInterstitialAd),
                                        ATAdConst.CURRENCY.RMB_CENT),
                                null);
                    }
                    if(LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("oppo插屏广告预加载成功,回调onInterstitialAdReady方法,"+(biddingListener == null ? "非bidding" : "bidding"));
                    }
                }
            });
        } catch(ClassNotFoundException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getEcpm() {
        int ecpm = 0;
        try{
            // Returns 0 when the class or method cannot be reached, so a failed lookup bids a
            // price of 0. The cast assumes the service returns an Integer.
            ecpm = (int) Class.forName("com.norvomex.main.sdklibrary.oppoad.OppoAdService").getMethod("getInterstitialAdECPM", Object.class).invoke(null, mInterstitialAd);
        } catch(ClassNotFoundException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        return ecpm;
    }

    @Override
    public void show(Activity activity) {
        // Set before the show call, so callbacks fired during showing already resolve to this
        // instance.
        showingAdapter = this;
        try{
            Class.forName("com.norvomex.main.sdklibrary.oppoad.OppoAdService").getMethod("showInterstitialAd", Object.class).invoke(null, mInterstitialAd);

            LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log show--->obj-"+hashCode()
                    +",mInterstitialAd.hashCode:"+mInterstitialAd.hashCode());

        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set by a bidding loadCustomNetworkAd, read by failure callbacks of instances that have no
     * mLoadListener of their own, and cleared by any instance's destory.
     */
    private static ATCustomLoadListener mATCustomLoadListener = null;
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log loadCustomNetworkAd--->obj-"+hashCode()
                +",mImpressListener==null:"+(mImpressListener==null)+",mLoadListener==null:"+(mLoadListener==null));

        this.activity = (Activity) context;
        if (activity == null) {
            activity = Norvomex.instance;
        }

        // A non-empty payload marks a won bid whose ad was cached by startBiddingRequest. A
        // missing or empty payload means a normal direct load.
        String cacheId = "";
        if (serverExtra != null && serverExtra.containsKey("payload")) {
            cacheId = (String) serverExtra.get("payload");
        }
        LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log loadCustomNetworkAd--->cacheId:"+cacheId+",obj-"+hashCode());
        boolean isBidding = !TextUtils.isEmpty(cacheId);
        if (!isBidding) {
            boolean canshow = serverExtra.containsKey("appid") && serverExtra.containsKey("slotid");
            if (canshow) {
                appId = (String) serverExtra.get("appid");
                slotId = (String) serverExtra.get("slotid");
                LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log loadCustomNetworkAd--->appId:" + appId
                        + ",slotId:" + slotId);
                loadInterstitialAd(Norvomex.instance);
            } else {
                if (mLoadListener != null)
                    mLoadListener.onAdLoadError("", "appid or slotid is empty!");
                return;
            }
        } else {
            isBiddingAd = true;

            // Removing the entry hands each cached ad out once. A second lookup with the same key,
            // or an unknown key, yields null and error 4001.
            mInterstitialAd = interAdMap.remove(cacheId);
            _isAdReady = mInterstitialAd != null;
            if (mLoadListener != null) {
                if (mInterstitialAd == null) {
                    LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log loadCustomNetworkAd--->splashAD is null,obj-"+hashCode());
                    mLoadListener.onAdLoadError(String.valueOf(4001), "ifly: Bidding Cache is empty.");
                } else {
                    LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log loadCustomNetworkAd--->splashAD is not null,obj-"+hashCode());
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }
            }
            if (mLoadListener != null) {
                // Saved statically so that a later failure callback from the instance that ran the
                // bidding load still has a listener to report to.
                OppoInterAdapter.mATCustomLoadListener = mLoadListener;
            }
        }

        if(LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开始预加载oppo插屏广告，非bidding");
        }
    }

    /**
     * Passes the current ad object to OppoAdService.destroyInterstitialAd. Exceptions are printed
     * and swallowed.
     */
    private void destoryInterstitialAd(){
        try{
            Class.forName("com.norvomex.main.sdklibrary.oppoad.OppoAdService").getMethod("destroyInterstitialAd", Object.class).invoke(null, mInterstitialAd);
            LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log destoryInterstitialAd--->obj-"+hashCode()
                    +",mInterstitialAd.hashCode:"+mInterstitialAd.hashCode());
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {
        try {
            LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log destory--->obj-"+hashCode()
                    +",mInterstitialAd.hashCode:"+(mInterstitialAd == null ? "null" : mInterstitialAd.hashCode()));

            // The ad is released through the service before its reference is nulled, because
            // destoryInterstitialAd passes mInterstitialAd to the service.
            this.destoryInterstitialAd();
            _isAdReady = false;

            this.biddingListener = null;

            mInterstitialAd = null;
            appId = "";
            activity = null;
            slotId = "";
            OppoInterAdapter.mATCustomLoadListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        // This is empty after destory or before any configuration has been read.
        return slotId;
    }

    @Override
    public boolean isAdReady() {
        LogUtil.i("XBL_ADVERT", "OppoInterAdapter topon-ad-sdk oppo-ad-log isAdReady--->obj-"+hashCode()
                +",mInterstitialAd.hashCode:"+(mInterstitialAd == null ? "null" : mInterstitialAd.hashCode()));
        // Both conditions are needed: the object exists as soon as a load is issued, but
        // _isAdReady becomes true only in the ready callback.
        return mInterstitialAd != null && _isAdReady;
    }

    @Override
    public String getNetworkName() {
        return "oppo";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "mobad_normal_pub_520004_2023_04_24";
    }
}
