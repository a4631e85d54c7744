/*
 * Drives an Umeng union splash ad inside a container the caller supplies, with one cached instance
 * per Activity. show() pauses the game engine, records start events, inflates the layout and arms
 * a 3000 ms timeout on the handler. mLoadListener handles a load result: on success it attaches
 * event callbacks and shows the ad in mSplashContainer, and failure, display error, dismissal or
 * an empty ad all post MSG_GO_MAIN. Handler messages run on the looper of the thread that built
 * the object, so stop() and showAdLayout() run there. stop() drops the map entry, removes the
 * views, resets the flags and resumes the engine.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.union.UMSplashAD;
import com.umeng.union.api.UMUnionApi;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class UMSplashAdView extends BaseSplashAdView {
	
	/**
	 * stop() removes an entry only while it still maps to this instance, so a later getInstance
	 * for that Activity builds a fresh object.
	 */
	private static Map<Activity,UMSplashAdView> splashMap = new HashMap<>();
	private static final int MSG_TIMEOUT = 1;
	private static final int MSG_AD_EXPOSED = 3;
	private static final int MSG_GO_MAIN = 4;
	
	/**
	 * Bound to the looper of the constructing thread. A timeout ends the splash only while no load
	 * result has arrived, and both exposure and go-main are handled here so that view work happens
	 * on this looper.
	 */
	private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {                
                if (!mHasLoaded) {
                    // result,3 marks a timeout; the listener uses 1 for a loaded response, 2 for
                    // failure and 4 for an empty ad or a display error.
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,3|pos,101", "");
                	stop();
                }
            } else if (msg.what == MSG_AD_EXPOSED) {
                showAdLayout();
            } else if (msg.what == MSG_GO_MAIN) {
            	stop();
            }
        }
    };
    
    private Activity activity;
    private FrameLayout mSplashContainer;
    private ImageView app_logo;
    protected ViewGroup splashContainer;
    private int AD_TIME_OUT = 3000;
    private long createTime = 0L;
    /**
     * adshown keeps the exposure statistic to a single send and adend keeps the error statistic to
     * a single send; stop() resets both.
     */
    private boolean adshown = false;
    private boolean adend = false;
    private int skipNum = 0;
    private String splashPosID = "";
    
    /**
     * Set by both onSuccess and onFailure, and read only by the timeout branch.
     */
    private boolean mHasLoaded;
    private boolean mForceGoMain;
    private boolean isBreatheOut = true;
    
    private UMSplashAdView(Context context, ViewGroup container){
    	if (context instanceof Activity) {
            activity = (Activity) context;
        }
    	splashContainer = container;
        onCreate();
    }
    
    /**
     * Returns this so the call can be chained after getInstance.
     */
    public UMSplashAdView setSplashPosID(String posID){
    	splashPosID = posID;
    	return this;
    }
    
    /**
     * Same caching rule as the TopOn view: null arguments give null, and an existing instance is
     * reused with the new container ignored.
     */
    public static UMSplashAdView getInstance(Activity activity, ViewGroup container){
    	if (activity == null || container == null) {
			return null;
		}
    	if (splashMap.containsKey(activity)) {
    	    return splashMap.get(activity);
    	}
    	UMSplashAdView advert = new UMSplashAdView(activity, container);
    	splashMap.put(activity, advert);
    	return advert;
    }
    
    /**
     * The engine is paused before any view work, and it stays paused until stop() resumes it.
     */
    public void show(){
    	if (Norvomex.instance != null) {
    		Norvomex.instance.pauseCocos2dx();
		}
    	Norvomex.statisticsBaidu("screenad_um", "onAdStart");
    	StatisticsUpdateManager.statEventNew("279", "e", "adtype,6|type,1|pos,101", "");

    	createTime = System.currentTimeMillis();
		View mLayout = LayoutInflater.from(activity).inflate(R.layout.activity_ad_umeng, null);
		AdvertConst.setTypeUmeng();
		splashContainer.bringToFront();		
		Norvomex.bringStayTimeViewToFront();
		splashContainer.addView(mLayout);
		splashContainer.setBackgroundResource(R.drawable.white);
		setVisibility(splashContainer, View.VISIBLE);
		
		mSplashContainer = (FrameLayout) mLayout.findViewById(R.id.splash_container);
		app_logo = (ImageView) mLayout.findViewById(R.id.app_logo);
		// An empty listener makes the logo consume taps so they do not pass through to the views
		// beneath.
		app_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		loadSplashAd();
    }
    
    protected void setVisibility(View v, int visibility){
    	if (v != null && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
    }
    
    private boolean needInterSkip(Intent intent){
    	if (AdvertConst.adBlockFlag && Utils.isThridIntent(intent, false)) {
        	LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_COMMAND));
        	Norvomex.onCocosTongJiOnGlThread("screenad_um", "open_3rd_app");
 		    return true;
        }
    	return false;
    }
    
    private void showAdLayout(){
		try {
			LogUtil.i("XBL_ADVERT", "showAdLayout--->");
			mSplashContainer.setVisibility(View.VISIBLE);
			app_logo.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("XBL_ADVERT", "showAdLayout Exception--->msg:"+e.getMessage());
		}
	}
    
    /**
     * Only arms the timeout: after AD_TIME_OUT ms, MSG_TIMEOUT reaches the handler and stops the
     * splash unless mHasLoaded has been set by then.
     */
    private void loadSplashAd(){
        LogUtil.i("XBL_ADVERT", "loadSplashAd--->");
        Utils.sendEmptyMessageDelayed(mHandler, MSG_TIMEOUT, AD_TIME_OUT);
    }
    
    /**
     * Posting instead of calling stop() directly runs the teardown on the handler's looper,
     * outside the SDK callback's own call stack.
     */
    private void sendGoMainMsg(){
    	Utils.sendEmptyMessage(mHandler, MSG_GO_MAIN);
    }
    
    private void sendExposedMsg(){
    	Utils.sendEmptyMessage(mHandler, MSG_AD_EXPOSED);
    }
    
    public void stop() {
		try {
			LogUtil.i("XBL_ADVERT", "stop");
			// The identity check keeps a newer instance that is cached for the same Activity from
			// being removed.
			if (splashMap.get(activity) == this) {
				splashMap.remove(activity);
			}
			AdvertConst.setTypeUnknow();
			splashContainer.setBackgroundResource(R.color.transparent);
			if (mSplashContainer != null) {
				mSplashContainer.removeAllViews();
			}
			app_logo = null;
			mSplashContainer = null;
			splashContainer.removeAllViews();
			setVisibility(splashContainer, View.GONE);
			// Clearing the flags lets a later show on this instance count exposure and error
			// again.
			adshown = false;
			adend = false;
			if (Norvomex.instance != null) {
				if (ActivityLifeUtil.isOnForeground()) {
		    		Norvomex.instance.resumeCocos2dx();
		    	}
				Norvomex.instance.getBannerContainer().bringToFront();
				Norvomex.bringStayTimeViewToFront();
			}
			Norvomex.setWhiteMask(false, 0L, "UMSplashAdView stop");
			onDestroy();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
    
    private final UMUnionApi.AdLoadListener<UMSplashAD> mLoadListener = new UMUnionApi.AdLoadListener<UMSplashAD>() {
        @Override
        public void onSuccess(UMUnionApi.AdType type, UMSplashAD ad) {
            LogUtil.i("XBL_ADVERT", "onSuccess 开屏广告请求成功");
	        mHasLoaded = true;
	        // Clears the pending timeout, and any other queued message, so a slow timeout cannot
	        // stop an ad that has already loaded.
	        mHandler.removeCallbacksAndMessages(null);
	        Norvomex.statisticsBaidu("screenad_um", "onSplashAdLoad");
	        StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,1|pos,101", "");

            // A successful response with no ad is counted as loaded, then as result 4, and it
            // leaves through go-main.
            if (ad == null) {
            	Norvomex.statisticsBaidu("screenad_um", "onNoAd");
            	StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,4|pos,101", "");
                sendGoMainMsg();
                return;
            }

            ad.setAdEventListener(new UMUnionApi.SplashAdListener() {
                @Override
                public void onDismissed() {
                	LogUtil.i("XBL_ADVERT", "onDismissed");
                	Norvomex.statisticsBaidu("screenad_um", "onDismissed");
                    sendGoMainMsg();                	
                }

                @Override
                public void onExposed() {
                	LogUtil.i("XBL_ADVERT", "onExposed");
                	// Exposure cancels the timeout, and the white-background removal message is
                	// cancelled too.
                	Utils.removeMessage(mHandler, MSG_TIMEOUT);               	
                	Norvomex.cancelRemoveWhiteBgmsg();
                    if (!adshown) {
                    	adshown = true;
                    	Norvomex.statisticsBaidu("screenad_um", "onExposed");
                    }
                    StatisticsUpdateManager.statEventNew("281", "e", "adtype,6|type,1|pos,101", "");
                    sendExposedMsg();
                    onAdShow();
                }

                @Override
                public void onClicked(View view) {
                	LogUtil.i("XBL_ADVERT", "onClicked");
                    // A click marks the ad ended only after exposure; after that, a later onError
                    // skips its one-time statistic.
                    if (adshown && !adend) {
                    	adend = true;
                    }
                    Norvomex.statisticsBaidu("screenad_um", "onClicked");
                    StatisticsUpdateManager.statEventNew("281", "c", "adtype,6|type,1|pos,101", "");                    
                    onAdClicked();
                }

                @Override
                public void onError(int code, String msg) {
                	LogUtil.i("XBL_ADVERT", "onError--->code:" + code + " msg:" + msg);
                	Utils.removeMessage(mHandler, MSG_TIMEOUT);                	
                    // The error statistic is sent once, only after exposure and before any click;
                    // the result-4 event and go-main happen in every case.
                    if (adshown && !adend) {
                    	adend = true;
                    	Norvomex.statisticsBaidu("screenad_um", "onError");
                    }
                    StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,4|pos,101", "");                    
                    sendGoMainMsg();
                }
            });                    
            
            // Renders into mSplashContainer, which show() sets and stop() nulls.
            ad.show(mSplashContainer);
        }

        @Override
        public void onFailure(UMUnionApi.AdType type, String message) {
        	LogUtil.i("XBL_ADVERT", "onFailure message:" + message);
        	Utils.removeMessage(mHandler, MSG_TIMEOUT);
        	// Failure sends the error statistic once, then marks the load as finished so the
        	// timeout branch does nothing.
        	if (!adend) {
            	adend = true;
            	Norvomex.statisticsBaidu("screenad_um", "onError");
            }
            StatisticsUpdateManager.statEventNew("280", "r", "adtype,6|type,1|result,2|pos,101", "");
            mHasLoaded = true;
            sendGoMainMsg();
        }
    };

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
}
