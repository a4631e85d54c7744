/*
 * Shows an AnyThink splash ad inside a container the caller supplies, keeping one instance per
 * Activity in a static map. show() inflates the ad layout into the container, brings it forward on
 * a white background and sizes the ad area, then loadSplashAd() either shows an ad that is already
 * cached or requests one. This object is the SDK listener: a successful load shows the ad, while
 * timeout, no-fill and dismiss all end in stop(). stop() clears and hides the views, resumes the
 * game engine when the app is in the foreground and puts the banner back in front. firmId and
 * firmName are filled in just before each show, so later callbacks can add the network name to
 * their event ids.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.gdt.DownloadApkConfirmDialogWebView;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.WeakHandler;

import java.util.HashMap;
import java.util.Map;

public class ToponSplashAdView extends BaseSplashAdView implements ATSplashExListener, WeakHandler.IHandler {
	/**
	 * Keyed by Activity, so repeated getInstance calls for one Activity return the same object and
	 * the constructor and onCreate run only once for it.
	 */
	private static Map<Activity,ToponSplashAdView> splashMap = new HashMap<>();
	private ATSplashAd splashAd;  
	private RelativeLayout splash_ad_container;
    private ImageView xbl_logo;
    /**
     * Stays empty until an ad is about to be shown, and while it is empty the callbacks skip the
     * name-suffixed statistics event.
     */
    private String firmName = "";
    private int firmId = 0;
	
	private Activity activity;
	protected ViewGroup splashContainer;
	
	private ToponSplashAdView(Context context, ViewGroup container){
    	if (context instanceof Activity) {
            activity = (Activity) context;
        }
    	splashContainer = container;
        onCreate();
    }
    
    /**
     * Returns null if either argument is null; when an instance is already cached for the
     * activity, that instance is returned and the container passed on this call is ignored.
     */
    public static ToponSplashAdView getInstance(Activity activity, ViewGroup container){
    	if (activity == null || container == null) {
			return null;
		}
    	if (splashMap.containsKey(activity)) {
    	    return splashMap.get(activity);
    	}
    	ToponSplashAdView advert = new ToponSplashAdView(activity, container);
    	splashMap.put(activity, advert);
    	return advert;
    }
	
	/**
	 * Null-tolerant, and it only touches the view when the visibility actually changes.
	 */
	protected void setVisibility(View v, int visibility){
    	if (v != null && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
    }
	
	/**
	 * When the ad-block flag is set and the intent counts as third-party, it broadcasts the finish
	 * command, records an event and returns true; otherwise it returns false with no side effects.
	 */
	private boolean needInterSkip(Intent intent){
    	if (AdvertConst.adBlockFlag && Utils.isThridIntent(intent, false)) {
        	LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_COMMAND));
        	Norvomex.onCocosTongJiOnGlThread("screenad_topon", "open_3rd_app");
 		    return true;
        }
    	return false;
    }
	
	/**
	 * Any exception, such as a null view after stop() has cleared the fields, is swallowed.
	 */
	private void showAdLayout(){
		try {
			splash_ad_container.setVisibility(View.VISIBLE);
			xbl_logo.setVisibility(View.VISIBLE);
		} catch (Exception e) {}
	}
	
	private void loadSplashAd() {
	    Map<String, Object> localMap = new HashMap<>();
	    // The size passed to the SDK matches what show() gives splash_ad_container: full visual
	    // width, and height reduced by one fifth of the width; e.g. 1080 x 2340 gives a height of
	    // 2340 - 216 = 2124.
	    localMap.put("key_width", AppConst.SCREEN_VISUAL_WIDTH);
		localMap.put("key_height", AppConst.SCREEN_VISUAL_HEIGHT - AppConst.SCREEN_VISUAL_WIDTH / 5);
	    localMap.put("ad_click_confirm_status", true);
	    
		// The ad object is built on the application context, but show() is given the activity; the
		// last argument is the fetch timeout in milliseconds.
		splashAd = new ATSplashAd(activity.getApplicationContext(), ToponConst.getSplashAdCode(), this, 2000);
		splashAd.setLocalExtra(localMap);
	    // firmId and firmName are set on this ready path, and in onAdLoaded after loadAd().
	    if (splashAd.isAdReady()) {
	    	LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView SplashAd is ready to show.");
	    	firmId = splashAd.checkAdStatus().getATTopAdInfo().getNetworkFirmId();
	    	firmName = ToponConst.getAdFirmName(firmId);
	        splashAd.show(activity, splash_ad_container);
	    } else {
	    	LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView SplashAd isn't ready to show, start to request.");
	        splashAd.loadAd();
	    }
	}

	@Override
    protected void onCreate() {
		super.onCreate();
    }

	@Override
	protected void onAdShow() {
	    super.onAdShow();
	}

	@Override
	protected void onAdClicked() {
	    super.onAdClicked();
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
    }
    
	/**
	 * The teardown path shared by timeout, no-fill and dismiss; any exception is printed and not
	 * rethrown, so callers always return normally.
	 */
	public void stop() {
		try {
			LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView stop");
			AdvertConst.setTypeUnknow();
			splashContainer.setBackgroundResource(R.color.transparent);
			if (splash_ad_container != null) {
				splash_ad_container.removeAllViews();
			}
			// Once these are null, a later onAdShow would throw inside its own try block instead
			// of touching views that were removed.
			xbl_logo = null;
			splash_ad_container = null;
			splashContainer.removeAllViews();
			setVisibility(splashContainer, View.GONE);
			if (Norvomex.instance != null) {
				// The engine is resumed only in the foreground, so a splash that ends while the
				// app is in the background leaves it paused.
				if (ActivityLifeUtil.isOnForeground()) {
					Norvomex.instance.resumeCocos2dx();
				}
				// The container is already hidden at this point; the banner and the stay-time view
				// are brought back above the other game views.
				Norvomex.instance.getBannerContainer().bringToFront();
				Norvomex.bringStayTimeViewToFront();
			}
			Norvomex.setWhiteMask(false, 0L, "ToponSplashAdView stop");
			onDestroy();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
    
    /**
     * Must run before any SDK callback, because it sets splash_ad_container and xbl_logo, which
     * loadSplashAd and the callbacks use.
     */
    public void show(){
    	View mLayout = LayoutInflater.from(activity).inflate(R.layout.activity_ad_topon, null);
		AdvertConst.setTypeTopon();
		// The splash container comes to the front first and the stay-time view is then raised
		// above it, so it stays visible over the ad.
		splashContainer.bringToFront();
		Norvomex.bringStayTimeViewToFront();
		splashContainer.addView(mLayout);
		splashContainer.setBackgroundResource(R.drawable.white);
		setVisibility(splashContainer, View.VISIBLE);
		
		splash_ad_container = (RelativeLayout) mLayout.findViewById(R.id.splash_ad_container);
		// If the inflated view has no layout params, the layout's own size is kept.
		ViewGroup.LayoutParams layout = splash_ad_container.getLayoutParams();
		if (layout != null) {
	 		layout.width = AppConst.SCREEN_VISUAL_WIDTH;
	 		layout.height = AppConst.SCREEN_VISUAL_HEIGHT - AppConst.SCREEN_VISUAL_WIDTH / 5;
	 		splash_ad_container.setLayoutParams(layout);
		}
		xbl_logo = (ImageView) mLayout.findViewById(R.id.xbl_logo);
		// An empty listener still makes the logo clickable, so taps on it are consumed there
		// instead of reaching the views underneath.
		xbl_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		loadSplashAd();
    }
	
	/**
	 * A no-op overload with the splash-eye parameter; the dismiss handling lives in the override
	 * below that takes ATSplashAdExtraInfo.
	 */
	public void onAdDismiss(ATAdInfo adInfo, IATSplashEyeAd splashEyeAd) {}
	
	//topon callback
	
	public void onDeeplinkCallback(ATAdInfo adinfo, boolean isSuccess) {
		LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView onDeeplinkCallback:" + adinfo.toString() + "--status:" + isSuccess);
		Norvomex.statisticsBaidu("screenad_topon", "onDeeplinkCallback");
	}
	
	/**
	 * A load flagged as timed out is neither shown nor counted; otherwise the winning network is
	 * recorded before show() so that onAdShow can branch on firmId.
	 */
	@Override
	public void onAdLoaded(boolean isTimeout) {
		LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView onAdLoaded--->");
		if (isTimeout) {
			return;
		}
		firmId = splashAd.checkAdStatus().getATTopAdInfo().getNetworkFirmId();
		firmName = ToponConst.getAdFirmName(firmId);
		splashAd.show(activity, splash_ad_container);
		Norvomex.statisticsBaidu("screenad_topon", "onAdLoaded");
		if (LogUtil.LOG_DEBUG) {
			Utils.appendToYbAdLogFile("开屏广告加载成功，回调onAdLoaded接口");
		}
	}

	@Override
	public void onAdLoadTimeout() {
		// The event id appends the network name, e.g. firmName "X" gives "onAdLoadTimeoutX"; when
		// no ad was ever ready, firmName is empty and only the generic event is sent.
		String eventId = "onAdLoadTimeout" + firmName;
		LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView " + eventId + "--->");
	    Norvomex.statisticsBaidu("screenad_topon", "onAdLoadTimeout");
	    if(!TextUtils.isEmpty(firmName)){
	    	Norvomex.statisticsBaidu("screenad_topon", eventId);
	    }
	    stop();
	    if (LogUtil.LOG_DEBUG) {
	    	Utils.appendToYbAdLogFile("开屏广告加载超时，回调onAdLoadTimeout接口");
	    }
	}

	@Override
	public void onNoAdError(AdError adError) {
		String eventId = "onNoAdError" + firmName;
		LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView " + eventId + "--->" + adError.getFullErrorInfo());
	    Norvomex.statisticsBaidu("screenad_topon", "onNoAdError");
	    if(!TextUtils.isEmpty(firmName)){
	    	Norvomex.statisticsBaidu("screenad_topon", eventId);
	    }
	    stop();
	    if (LogUtil.LOG_DEBUG) {
	    	Utils.appendToYbAdLogFile("开屏广告填充失败，回调onNoAdError接口，失败原因:" + adError.getFullErrorInfo());
            Norvomex.onWriteToCocosFileOnGlThread("开屏广告填充失败，回调onNoAdError接口，失败原因:" + adError.getFullErrorInfo(), true, 0);
	    }
	}

	/**
	 * The whole body is inside try, so a call that arrives after stop() has nulled the views is
	 * only printed and not thrown.
	 */
	@Override
	public void onAdShow(ATAdInfo adInfo) {
		try {
			String eventId = "onAdShow" + firmName;
			LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView " + eventId + "--->");
			// For this network the ad area grows to full height and the logo is hidden; every
			// other network keeps the shortened area and shows the logo.
			if (firmId == ToponConst.TYPE_VIVO) {
				ViewGroup.LayoutParams layout = splash_ad_container.getLayoutParams();
				if (layout != null) {
					layout.width = AppConst.SCREEN_VISUAL_WIDTH;
					layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
					splash_ad_container.setLayoutParams(layout);
				}
				xbl_logo.setVisibility(View.GONE);
			} else {
				xbl_logo.setVisibility(View.VISIBLE);
			}
			if (firmId == ToponConst.TYPE_IFLY) {
				Norvomex.setBlackMask();
			}
			Norvomex.sendShowMainSceneMsg();
            Norvomex.statisticsBaidu("screenad_topon", "onAdShow");
            if (!TextUtils.isEmpty(firmName)) {
                Norvomex.statisticsBaidu("screenad_topon", eventId);
            }
	        // Forwards to the base class hook after the statistics have been sent.
	        onAdShow();
		    if (LogUtil.LOG_DEBUG) {
	            Utils.appendToYbAdLogFile("开屏广告展示成功，回调onAdShow接口");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}

	@Override
	public void onAdClick(ATAdInfo adInfo) {
		String eventId = "onAdClick" + firmName;
		LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView " + eventId + "--->");
		Norvomex.statisticsBaidu("screenad_topon", "onAdClick");
		if(!TextUtils.isEmpty(firmName)){
	    	Norvomex.statisticsBaidu("screenad_topon", eventId);
	    }
		onAdClicked();
		if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告点击了，回调onAdClick接口");
        }
	}

	/**
	 * Dismissal ends the splash through the same stop() path used for timeout and no-fill.
	 */
	@Override
	public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo extraInfo) {
		String eventId = "onAdDismiss" + firmName;
		LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView " + eventId + "--->");
		Norvomex.statisticsBaidu("screenad_topon", "onAdDismiss");
		if(!TextUtils.isEmpty(firmName)){
	    	Norvomex.statisticsBaidu("screenad_topon", eventId);
	    }
		stop();
		if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("开屏广告关闭了，回调onAdDismiss接口");
        }
	}

	/**
	 * Only GDT confirm info opens a dialog, built from its app-info URL and the SDK's confirm
	 * callback; for any other network nothing is opened here, but the event is counted in both
	 * cases.
	 */
	@Override
	public void onDownloadConfirm(final Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
		if (networkConfirmInfo instanceof GDTDownloadFirmInfo) {
			GDTDownloadFirmInfo gdtFirm = (GDTDownloadFirmInfo) networkConfirmInfo;
			DownloadApkConfirmDialogWebView downloadDialog = new DownloadApkConfirmDialogWebView(
			        context, gdtFirm.appInfoUrl, gdtFirm.confirmCallBack);
			downloadDialog.show();
			LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponSplashAdView nonDownloadConfirm open confirm dialog");
		}
		Norvomex.statisticsBaidu("screenad_topon", "onDownloadConfirm");
	}

	@Override
	public void handleMsg(Message message) {
	}
	
}
