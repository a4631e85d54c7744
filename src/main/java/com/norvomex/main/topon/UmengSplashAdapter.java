/*
 * Brings Umeng splash ads into TopOn as a custom splash adapter. loadCustomNetworkAd asks
 * UMUnionSdk for a splash ad by slot id. The shared mUmengLoadListener then either stores the
 * returned UMSplashAD and reports it loaded, or reports the failure with a code cut from the
 * message. show attaches a listener that maps Umeng exposure, click, dismiss and error events to
 * TopOn impression callbacks, then draws the ad into the given container. destory drops the ad and
 * the ids, so isAdReady turns false.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.umeng.union.UMSplashAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.norvomex.main.util.LogUtil;

import java.util.Map;

/**
 * 加载闪屏广告
 */
public class UmengSplashAdapter extends CustomSplashAdapter {

	/**
	 * Assigned only in onSuccess. isAdReady checks only that this is non-null.
	 */
	private UMSplashAD splashAD = null;

	private String appId = "";
	private String slotId = "";

	private boolean isAdLoadSucc;
	
	@Override
	public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
	    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter loadCustomNetworkAd--->");
		if (serviceExtras.containsKey("appid")&&serviceExtras.containsKey("slotid")) {
			appId = (String) serviceExtras.get("appid");
			slotId = (String) serviceExtras.get("slotid");
			// The slot id is the only field put into the Umeng config. 3000 is the load timeout in
			// milliseconds.
			UMUnionSdk.loadSplashAd(new UMAdConfig.Builder().setSlotId(slotId).build(), mUmengLoadListener, 3000);
		}else{
			if (mLoadListener != null) {
	        	mLoadListener.onAdLoadError("", "appid or slotid is empty!");
			}
		}
	}

	@Override
	public void destory() {
	    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter destory--->");
	    
		// Only the reference is dropped here; no Umeng destroy call is made.
		splashAD = null;
        
        appId = "";
        slotId = "";
	}

	@Override
	public String getNetworkPlacementId() {
		return slotId;
	}

	@Override
	public boolean isAdReady() {
		return splashAD != null;
	}
	
	@Override
	public void show(Activity activity, ViewGroup container) {
	    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter show--->");

	    // With no loaded ad, show does nothing and no TopOn callback fires.
	    if(splashAD != null){
            splashAD.setAdEventListener(new UMUnionApi.SplashAdListener() {
                @Override
                public void onDismissed() {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter onDismissed--->");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
                @Override
                public void onExposed() {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter onExposed--->");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }
                @Override
                public void onClicked(View view) {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter onClicked--->");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }

                // A show error is reported as a dismiss, so TopOn treats the splash as closed.
                @Override
                public void onError(int code, String msg) {
                    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter onError--->code:" + code + " msg:" + msg);
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });
            splashAD.show(container);
        }
	}

	@Override
	public String getNetworkName() {
		return "友盟";
	}

	@Override
	public String getNetworkSDKVersion() {
		return "1.3.0";
	}
	
	private final UMUnionApi.AdLoadListener<UMSplashAD> mUmengLoadListener = new UMUnionApi.AdLoadListener<UMSplashAD>() {
		@Override
		public void onSuccess(UMUnionApi.AdType adType, UMSplashAD splashAd) {
		    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter onSuccess--->");
		    // Both the data loaded and cache loaded callbacks are sent to TopOn in one step.
		    if (mLoadListener != null) {
		    	mLoadListener.onAdDataLoaded();
        		mLoadListener.onAdCacheLoaded();
        	}
			isAdLoadSucc = true;
			splashAD = splashAd;
		}

		@Override
		public void onFailure(UMUnionApi.AdType adType, String errorCode) {
		    LogUtil.i("XBL_ADVERT", "topon-ad-sdk UmengSplashAdapter onFailure--->message:" + errorCode);
		    if (mLoadListener != null) {
		    	try{
			    	// The code is the text after the last "/": "load failed/40001" gives "40001".
			    	// With no "/", lastIndexOf returns -1 and the whole message becomes the code.
			    	int index = errorCode.lastIndexOf("/");
			    	String numStr = errorCode.substring(index + 1);
	            	mLoadListener.onAdLoadError( numStr, errorCode);
		    	}catch(Exception e){
		    		e.printStackTrace();
		    		// Reached when the message is null, so the error is reported with code "-1".
		    		mLoadListener.onAdLoadError( "-1", errorCode);
		    	}
        	}
		}
	};
}
