/*
 * A TopOn custom interstitial adapter for Umeng. It reads appid and slotid from the server extras,
 * keeps the slot id as the placement id, and reports "appid or slotid is empty!" to the load
 * listener when either key is missing. Readiness, showing and destroy all go through the adDisplay
 * field.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.umeng.union.api.UMUnionApi;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;

import java.util.Map;

public class UmengInterAdapter extends CustomInterstitialAdapter {

	private UMUnionApi.AdDisplay adDisplay = null;
	private String appId = "";
	private String slotId = "";

	@Override
	public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
		LogUtil.i("XBL_ADVERT","topon-ad-sdk UmengInterAdapter loadCustomNetworkAd--->");
		// Only the presence of each key is checked. A key mapped to null still passes and leaves
		// the field null.
		if (serviceExtras.containsKey("appid") && serviceExtras.containsKey("slotid")) {
            appId = (String) serviceExtras.get("appid");
            slotId = (String) serviceExtras.get("slotid");
			
            Activity act = null;
            // A null context falls back to Norvomex.instance. A non-null context must be an
            // Activity, or the cast throws.
            if(context != null)
                act = (Activity)context;
            else
                act = Norvomex.instance;
            loadInterstitialAd(act);
		}else{
			if (mLoadListener != null) {
	        	mLoadListener.onAdLoadError("", "appid or slotid is empty!");
			}
		}
	}
	
    @Override
	public void destory() {
	    // The close listener is cleared before destroy, and the field is nulled so isAdReady
	    // returns false afterward.
	    if(adDisplay != null){
	        adDisplay.setAdCloseListener(null);
	        adDisplay.destroy();
	        adDisplay = null;
	    }
	}

	@Override
	public String getNetworkPlacementId() {
		return slotId;
	}

	@Override
	public boolean isAdReady() {
		// Readiness needs both an object and a true result from adDisplay.isValid().
		return adDisplay != null && adDisplay.isValid();
	}
	
	@Override
	public void show(Activity activity) {
	    // With no adDisplay, show does nothing.
	    if(adDisplay != null){
	        adDisplay.show(activity);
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
	
	public void loadInterstitialAd(Activity activity){
	}
}
