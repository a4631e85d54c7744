/*
 * Holds one TopOn splash ad for the app, creates and preloads it in startRequestAd, and receives
 * every SDK callback for it as the ATSplashExListener. Callbacks send event statistics through
 * Norvomex and write debug log lines. When the load was started at app startup (isStartApp), they
 * broadcast ACTION_TOPON_RETURN locally on load, timeout or failure. The first load result is
 * written once into ToponConst.firstRequestToponResult, and a failure at that point asks Norvomex
 * to start the backup splash ad. isSplashAdReady and destroy act on whichever ad the last
 * startRequestAd created.
 */
package com.norvomex.main.topon;

import android.content.Context;
import android.content.Intent;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.gdt.DownloadApkConfirmDialogWebView;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ToponSplashManager implements ATSplashExListener{

    /**
     * The ad made by the most recent startRequestAd. Each call replaces it, and destroy sets it to
     * null, which onNoAdError also triggers.
     */
    private ATSplashAd splashAd;
    
    /**
     * Copied from startRequestAd's isForStart, and read by the load, timeout and no-ad callbacks
     * to decide whether to send ACTION_TOPON_RETURN.
     */
    private boolean isStartApp = false;  //是否在开机时启动的ad预加载
    
    private static ToponSplashManager instance;
    private Context thisContext;
    
    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ToponSplashManager getInstance(){
        if(instance == null)
            instance = new ToponSplashManager();
        return instance;
    }
    
    /**
     * Starts with the application context, so the callbacks' thisContext checks pass even before
     * startRequestAd. A later non-null context passed to startRequestAd replaces it.
     */
    private ToponSplashManager(){
        thisContext = BaseApplication.getContext().getApplicationContext();
    }
    
    /**
     * Releases the SDK ad and drops the reference, so isSplashAdReady returns false until
     * startRequestAd runs again. Calling it with no ad does nothing.
     */
    public void destroy(){
        if (splashAd != null) {
            splashAd.onDestory();
            splashAd = null;
        }
    }
    
    /**
     * Returns false when no ad was created or it has been destroyed.
     */
    public boolean isSplashAdReady(){
        if (splashAd != null) {
            return splashAd.isAdReady();
        }
        return false;
    }
    
    //创建开屏广告并开始预加载
    public void startRequestAd(Context context, boolean isForStart) {  
        // Any exception during setup is only printed, and the caller gets no signal.
        try{
            if(context != null)
                thisContext = context;

            // Set before loadAd so the callbacks of this load see the right value.
            isStartApp = isForStart;
            
            // ToponConst is prepared before its splash ad code is read for the new ad.
            ToponConst.init(false);
            // This manager is passed as the listener, so all callbacks below come here; 5000 is
            // the fetch timeout in milliseconds.
            splashAd = new ATSplashAd(thisContext, ToponConst.getSplashAdCode(), this, 5000, "");
            
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("key_width", AppConst.SCREEN_VISUAL_WIDTH); //设置广告布局宽度
            // The height leaves a fifth of the width off the screen height. For example, width
            // 1080 and height 2340 give 2340 - 216 = 2124.
            localExtra.put("key_height", AppConst.SCREEN_VISUAL_HEIGHT - AppConst.SCREEN_VISUAL_WIDTH / 5); //设置广告布局高度
            localExtra.put("ad_click_confirm_status", true);
            splashAd.setLocalExtra(localExtra);
            // If the SDK already holds a ready ad for this placement, no load starts and no
            // onAdStart statistic is sent. The request statistic below is still sent.
            boolean isReady = splashAd.isAdReady();
            if (!isReady) {
                LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager startRequestAd--->ad_width:" + AppConst.SCREEN_VISUAL_WIDTH +",ad_height:"+ (AppConst.SCREEN_VISUAL_HEIGHT - AppConst.SCREEN_VISUAL_WIDTH / 5) + ",threadNum:" + Thread.activeCount());
                splashAd.loadAd();
                ToponConst.testModeDeviceInfo();  //test mode
                Norvomex.statisticsBaidu("screenad_topon", "onAdStart");
            }

            Norvomex.statisticsUmeng("topon_request", "topon_request");
            if (LogUtil.LOG_DEBUG)
                Utils.appendToYbAdLogFile("开始请求 预加载 topon 开屏广告!");
		} catch (Exception e) {
			e.printStackTrace();
	    }
    }
    
    @Override 
    public void onDeeplinkCallback(ATAdInfo atAdInfo,boolean status){
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + status);
        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onDeeplinkCallback");
        }
    }
    
    @Override 
    public void onAdLoaded(boolean isTimeout){
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onAdLoaded--->threadNum:" + Thread.activeCount());
        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onAdLoaded");
            // isTimeout true means the ad arrived after the timeout, which gets its own extra
            // event.
            if(isTimeout){
                Norvomex.statisticsBaidu("screenad_topon", "onAdLoaded_timeout");
            }
        }

        // Only the first result counts. A value of -1 becomes 1 here or 0 in onNoAdError, and
        // later loads leave it as it is.
        if(ToponConst.firstRequestToponResult == -1){
            ToponConst.firstRequestToponResult = 1;
        }

        if(isStartApp){
            LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onAdLoaded--->send ACTION_TOPON_RETURN");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_TOPON_RETURN"));
        }
        
        if (LogUtil.LOG_DEBUG)
            Utils.appendToYbAdLogFile("topon开屏广告预加载成功，回调onAdLoaded接口");

        // Norvomex.checkSplashAdOnAdLoaded runs only while AdvertConst.cmd32UnreceivedSplashAd is
        // true.
        if(AdvertConst.cmd32UnreceivedSplashAd)
            Norvomex.checkSplashAdOnAdLoaded();
    }

    /**
     * 广告加载超时
     * */ 
    @Override 
    public void onAdLoadTimeout(){
        // Unlike onNoAdError, a timeout neither touches firstRequestToponResult nor destroys the
        // ad, so a later onAdLoaded can still set the result to 1.
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onAdLoadTimeout--->threadNum:" + Thread.activeCount());
        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onAdLoadTimeout");
        }
        
        if(isStartApp){
            LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onAdLoadTimeout--->send ACTION_TOPON_RETURN");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_TOPON_RETURN"));
        }

        if (LogUtil.LOG_DEBUG)
            Utils.appendToYbAdLogFile("topon开屏广告预加载超时，回调onAdLoadTimeout接口");
    }
    @Override 
    public void onNoAdError(AdError adError){
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onNoAdError--->" + adError.getFullErrorInfo() + ",threadNum:" + Thread.activeCount());
        // Overwrites AppConst.toponNoAdError with the full error text of the latest failure.
        AppConst.toponNoAdError = adError.getFullErrorInfo();
        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onNoAdError");
        }

        // When the first request fails, the result is marked 0 and the backup splash ad is
        // requested. Failures after the first result has been set do neither.
        if(ToponConst.firstRequestToponResult == -1){
            ToponConst.firstRequestToponResult = 0;
            Norvomex.sendStartBackupSplashAdMsg();
        }
        
        if(isStartApp){
            LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onNoAdError--->send ACTION_TOPON_RETURN");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_TOPON_RETURN"));
        }

        // Drops the failed ad, so isSplashAdReady returns false afterward and a new startRequestAd
        // is needed.
        destroy();
        
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("topon开屏广告预加载失败，回调onNoAdError接口，失败原因:" + adError.getFullErrorInfo());
            Norvomex.onWriteToCocosFileOnGlThread("topon开屏广告预加载失败，回调onNoAdError接口，失败原因:" + adError.getFullErrorInfo(), true, 0);
        }
    }
    @Override 
    public void onAdShow(ATAdInfo atAdInfo){
        // The firm name from the ad's network firm id is appended, so statistics record both the
        // generic event and one per network.
        String event = "onAdShow" + ToponConst.getAdFirmName(atAdInfo.getNetworkFirmId());
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashAdView " + event + "--->");
        Norvomex.sendShowMainSceneMsg();
        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onAdShow");
            Norvomex.statisticsBaidu("screenad_topon", event);
        }
        if (LogUtil.LOG_DEBUG)
            Utils.appendToYbAdLogFile("topon开屏广告展示成功，回调onAdShow接口");
    }
    @Override 
    public void onAdClick(ATAdInfo atAdInfo){
        String event = "onAdClick" + ToponConst.getAdFirmName(atAdInfo.getNetworkFirmId());
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager " + event + "--->");
        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onAdClick");
            Norvomex.statisticsBaidu("screenad_topon", event);
        }

        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("topon开屏广告点击了，回调onAdClick接口");
        }
    }
    /**
     * 关闭开屏广告回调接口 
     * */ 
    @Override 
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo splashAdExtraInfo){
        LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager onAdDismiss--->");
        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onAdDismiss");
        }

        if (LogUtil.LOG_DEBUG)
            Utils.appendToYbAdLogFile("topon开屏广告关闭了，回调onAdDismiss接口");
    }

    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd){
        
    }
    
    @Override 
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo){
        // Only GDT confirm info opens the app info WebView dialog, which carries the SDK's confirm
        // callback. Other networks get no dialog here, only the statistic. The dialog uses the
        // context passed in, not thisContext.
        if(atNetworkConfirmInfo instanceof GDTDownloadFirmInfo) {
            GDTDownloadFirmInfo gdtDownloadFirmInfo = (GDTDownloadFirmInfo) atNetworkConfirmInfo;
            DownloadApkConfirmDialogWebView downloadApkConfirmDialogWebView = new DownloadApkConfirmDialogWebView(context, gdtDownloadFirmInfo.appInfoUrl, gdtDownloadFirmInfo.confirmCallBack);
            downloadApkConfirmDialogWebView.show();
            LogUtil.i("XBL_ADVERT", "start-check topon-ad-sdk ToponSplashManager nonDownloadConfirm open confirm dialog");
        }

        if(thisContext != null){
            Norvomex.statisticsBaidu("screenad_topon", "onDownloadConfirm");
        }
    }
}
