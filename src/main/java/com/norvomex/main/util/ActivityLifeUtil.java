/*
 * Tracks whether any app activity is in the foreground and uses that to decide if a hot-start
 * splash ad should run when the user comes back. A lifecycle callback, registered once on the
 * Application, counts started activities (SplashActivity excluded) and, when the count falls below
 * one, records background timestamps, pauses ads and may pre-request a TopOn splash. On the next
 * start it turns backgroundTick into elapsed seconds for Cocos, and hotStartSplashAd later reads
 * homekeyPressedTick through isAllowHotAd. Interstitial ad activities of three SDK classes are
 * captured in static fields on resume and get a skip overlay whose countdown, click and destroy
 * paths finish them and clear the shared skip state.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.haorui.sdk.activity.HRNativeInterstitialActivity;

import com.baidu.mobads.sdk.api.MobRewardVideoActivity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.XblNewAdActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.topon.BrandSplashAdapter;
import com.norvomex.main.topon.ToponInterAutoAdManager;
import com.norvomex.main.topon.ToponSplashManager;
import com.norvomex.main.topon.nativead.ADManager;

import java.lang.ref.WeakReference;

public class ActivityLifeUtil {
	
	/**
	 * Time of the last hotStartSplashAd call that passed its throttle; -1 makes the first call
	 * pass, since the current time minus -1 is far above 1000 ms.
	 */
	private static long lastCallHotStartSplashAd = -1;
	/**
	 * Replaced on every resume; the weak reference lets a finished activity be collected, after
	 * which getCurrentActivity returns null.
	 */
	private static WeakReference<Activity> currentActivityRef;
	private static boolean rewardEnabled = false;
	/**
	 * Set when the app goes to the background and Settings.hotad > 0, otherwise -1. The value -1
	 * makes isAllowHotAd return false and getStayBackDuration return 0, and hotStartSplashAd
	 * restores it to -1 after each real call.
	 */
	private static long homekeyPressedTick = -1;
	/**
	 * Time of the last background transition; the next onActivityStarted reads it once and sets it
	 * back to -1.
	 */
	private static long backgroundTick = -1;
	/**
	 * Set once by registerActivityLifecycleCallbacks; addBdInterAdSkipViews does nothing while it
	 * is null.
	 */
	private static MyActivityLifecycleCallbacks mMyActivityLifecycleCallbacks;
	/**
	 * Number of started but not yet stopped activities, SplashActivity excluded; onActivityStopped
	 * clamps it to 0 when it drops below 1.
	 */
	private static int activityForegroundAount = 0;
	
	public static Activity getCurrentActivity(){
		return currentActivityRef != null ? currentActivityRef.get() : null;
	}
	
	/**
	 * Captured by onActivityResumed only when null, so the first resumed instance is kept until it
	 * is finished or destroyed.
	 */
	private static Activity mStub_Standard_Portrait_Activity;
	/**
	 * Does nothing when no activity is captured; clearing the field makes a repeated call a no-op.
	 */
	public static void finishCsjInterAd() {
		if(mStub_Standard_Portrait_Activity != null){
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil topon-ad-sdk finishCsjInterAd--->mStub_Standard_Portrait_Activity finish!");
			mStub_Standard_Portrait_Activity.finish();
			mStub_Standard_Portrait_Activity = null;
		}
	}
	
	private static Activity mMobRewardVideoActivity;
	public static void finishBaiduInterAd() {
		if(mMobRewardVideoActivity != null){
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil topon-ad-sdk finishBaiduInterAd--->mMobRewardVideoActivity finish!");
			mMobRewardVideoActivity.finish();
			mMobRewardVideoActivity = null;
		}
	}
	
	private static Activity mHRNativeInterstitialActivity;
	public static void finishHRInterAd() {
		if(mHRNativeInterstitialActivity != null){
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil topon-ad-sdk finishHRInterAd--->mHRNativeInterstitialActivity finish!");
			mHRNativeInterstitialActivity.finish();
			mHRNativeInterstitialActivity = null;
		}
	}
	
	private static Activity mBayesInterstitialPortraitActivity;
	/**
	 * Same pattern as the other finish methods: finishes the held activity once and clears the
	 * field so the countdown and skip click do not act on it again.
	 */
	public static void finishBayesInterAd() {
		if(mBayesInterstitialPortraitActivity != null){
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil topon-ad-sdk finishHRInterAd--->mHRNativeInterstitialActivity finish!");
			try{
				if(LogUtil.LOG_DEBUG)Utils.appendToYbAdLogFile("倍业插屏广告关闭时遍历倍业自带关闭按钮view"+"失败");
			}catch(Exception e){
				e.printStackTrace();
				if(LogUtil.LOG_DEBUG)Utils.appendToYbAdLogFile("倍业插屏广告关闭时遍历倍业自带关闭按钮view发生异常");
			}
			mBayesInterstitialPortraitActivity.finish();
			mBayesInterstitialPortraitActivity = null;
		}
	}
	
	/**
	 * Only hides; passing false leaves the button as it is and never makes it visible again.
	 */
	public static void hideExitButton(boolean hide) {
		if(hide && exitbtn_tt != null){
			exitbtn_tt.setVisibility(View.GONE);
		}
	}
	
	private static View exitbtn_tt;
	private static View exitView_vivo;

    /**
     * With scroll2Left the last child of the content frame is used, otherwise the first. In
     * scroll2Left mode that child must be a ViewGroup with FrameLayout.LayoutParams or null is
     * returned; it is then made a transparent top-left square whose side is layoutParam.width.
     * getDrawable() is cast to AnimationDrawable, so point_gesture has to be an animation list.
     */
    private static View addExitPointView(Activity activity,ViewGroup.MarginLayoutParams layoutParam,boolean scroll2Left) {
		ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout frameLayout = (FrameLayout) windowDecorView.findViewById(android.R.id.content);
		// getChildAt returns null for an empty content frame, which the scroll2Left checks turn
		// into a null result.
		View childAt = frameLayout.getChildAt(scroll2Left ? frameLayout.getChildCount() -1 : 0);
		
		ImageView gesturePoint = new ImageView(activity);
		gesturePoint.setImageResource(R.drawable.point_gesture);
		
		if(scroll2Left){
			android.widget.FrameLayout.LayoutParams param = null;
			if(childAt instanceof ViewGroup){
				if(childAt.getLayoutParams() instanceof FrameLayout.LayoutParams){
					param = (FrameLayout.LayoutParams) childAt.getLayoutParams();
				}else{
					return null;
				}
			}else{
				return null;
			}
			param.gravity = Gravity.LEFT;
			//宽高都取传入参数的宽度
			param.width = param.height = layoutParam.width;
			param.topMargin = 0;
			param.leftMargin = 0;
			childAt.setBackgroundColor(Color.TRANSPARENT);
			childAt.setLayoutParams(param);
			
			gesturePoint.setBackgroundResource(R.drawable.ic_close_ttad);
		}
		AnimationDrawable drawable = (AnimationDrawable) gesturePoint.getDrawable();
		
		// For a LinearLayout or any other child type the point is returned without being attached
		// and its animation is not started.
		if(childAt instanceof LinearLayout){
			//LinearLayout 不添加手势提示
		}else if(childAt instanceof RelativeLayout){
			((RelativeLayout) childAt).addView(gesturePoint,layoutParam);
			drawable.start();
		}else if(childAt instanceof FrameLayout){
			((FrameLayout) childAt).addView(gesturePoint,layoutParam);
			drawable.start();
		}
		return gesturePoint;
    }
    
    /**
     * Sizes are AppConst.X_DENSITY times fixed units: 24 by default, 26 when atLeft with left/top
     * margins 18/16, otherwise right/top margins 64/18. With X_DENSITY 3 a left button is 78 px
     * with margins 54 and 48. The view is returned even when the child is a LinearLayout or
     * another type and nothing is attached.
     */
    private static View addExitbtnView(Activity activity,boolean atLeft) {
		ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout frameLayout = (FrameLayout) windowDecorView.findViewById(android.R.id.content);
		View childAt = frameLayout.getChildAt(0);
		ImageView imageView = new ImageView(activity);
		if(childAt instanceof LinearLayout){
		}else if(childAt instanceof RelativeLayout){
			int size = (int)(AppConst.X_DENSITY * 24);
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        		size, size);
	        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        params.addRule(atLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
	        if(atLeft){
	        	imageView.setImageResource(R.drawable.finish_withstroke_selecter);
	        	// The size changes after the params were built, so width and height are
	        	// overwritten explicitly.
	        	size = (int)(AppConst.X_DENSITY * 26);
	        	params.width = params.height = size;
	        	int leftMargin = (int)(AppConst.X_DENSITY * 18);
	        	params.leftMargin = leftMargin;
	        	int topMargin = (int)(AppConst.X_DENSITY * 16);
	        	params.topMargin = topMargin;
	        }else{
	        	imageView.setImageResource(R.drawable.finish_selecter);
	        	int rightMargin = (int)(AppConst.X_DENSITY * 64);
	        	params.rightMargin = rightMargin;
	        	int topMargin = (int)(AppConst.X_DENSITY * 18);
	        	params.topMargin = topMargin;
	        }
	        ((RelativeLayout) childAt).addView(imageView,params);
		}else if(childAt instanceof FrameLayout){
			int size = (int)(AppConst.X_DENSITY * 24);
			android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size,size);
			layoutParams.gravity = Gravity.TOP | (atLeft ? Gravity.LEFT : Gravity.RIGHT);
			if(atLeft){
	        	imageView.setImageResource(R.drawable.finish_withstroke_selecter);
	        	size = (int)(AppConst.X_DENSITY * 26);
	        	layoutParams.width = layoutParams.height = size;
	        	int leftMargin = (int)(AppConst.X_DENSITY * 18);
	        	layoutParams.leftMargin = leftMargin;
	        	int topMargin = (int)(AppConst.X_DENSITY * 16);
	        	layoutParams.topMargin = topMargin;
	        }else{
	        	imageView.setImageResource(R.drawable.finish_selecter);
	        	int rightMargin = (int)(AppConst.X_DENSITY * 64);
	        	layoutParams.rightMargin = rightMargin;
	        	int topMargin = (int)(AppConst.X_DENSITY * 18);
	        	layoutParams.topMargin = topMargin;
	        }
	        ((FrameLayout) childAt).addView(imageView,layoutParams);
		}
		return imageView;
    }
    
    /**
     * Only the left button acts: it optionally posts result code 4 with a 1000 ms delay to the GL
     * thread and then finishes the activity. The right button and close callbacks are empty here.
     */
    private static void showExitDialog(final Activity activity,final boolean needNotifyCocos) {
		DialogFactory.showSimplePromptDialog(activity, new DialogAdapter() {
			@Override
			public void onRightClick() {
				
			}

			@Override
			public void onLeftClick() {
				if(needNotifyCocos){
					//通知cocos走奖励逻辑
					JavaUtil.playDialogAdCallbackOnGLThread(4, 1000L);
				}
				if(activity != null){
					activity.finish();
				}
			}

			@Override
			public void onCloseClick() {
				
			}
		}
		.putParameter("leftCommand", "关闭广告")
		.putParameter("rightCommand", "继续观看")
		.putParameter("leftColor", Color.parseColor("#FF1D00"))
		.putParameter("rightColor", Color.parseColor("#157EFB"))
		.putParameter("fontBold", true)
		.putParameter("promptSize", 11)
		.putParameter("textGravity", Gravity.CENTER)
		.putParameter("prompt", "观看完视频可以获得奖励哦")
		);
	}

	public static void setRewardEnabled(boolean enabled) {
		rewardEnabled = enabled;
	}
	
	/**
	 * True while at least one non-splash activity is between start and stop.
	 */
	public static boolean isOnForeground(){
		return activityForegroundAount > 0;
	}
	
	public static void resetHomePressTick() {
		homekeyPressedTick = -1;
	}
	
	/**
	 * Calls within 1000 ms of the last accepted one return at once with no effect. Otherwise each
	 * path either removes the white mask or starts an ad flow, and homekeyPressedTick is reset so
	 * a second call before the next background finds -1 and is refused. The method returns false
	 * on every path.
	 */
	public static boolean hotStartSplashAd(){
		if(System.currentTimeMillis() - lastCallHotStartSplashAd < 1000){
			return false;
		}
		lastCallHotStartSplashAd = System.currentTimeMillis();
		if(isAllowHotAd()){
			// A result of 0 from checkNet is handled as no network, so the mask is dropped and no
			// ad is tried.
			if(CheckNet.checkNet(Norvomex.instance) == 0){
				/** 无网时，返回游戏时撤白板 */
				Norvomex.setWhiteMask(false,0,"ActivityLifeUtil hotStartSplashAd 1");
			}else{
				if(Utils.isOrientationPortrait(Norvomex.instance)){
					if(Utils.isNeedShowAd()){
						/** 发送移除Xiaobanlong白板，底部logo的消息 */
						Norvomex.sendRemoveWhiteBgmsg(6000L);
						if(AdvertConst.toponIsOn){
							// When no TopOn splash is ready nothing is started here and only the
							// queued removal message clears the mask. The allowHotAd extra carries
							// BaseActivity.hasActivity().
							if(ToponSplashManager.getInstance().isSplashAdReady()){
								Norvomex.instance.startActivityWithoutAnim(new Intent(Norvomex.instance,ActivityUtil.getAdToponActivityClass())
										.putExtra("allowHotAd",BaseActivity.hasActivity()));
							}
						}else{
							AdvertConst.startShowAdvert(false);
						}
					}else{
						/** 撤掉Xiaobanlong白板 */
						Norvomex.setWhiteMask(false,0,"ActivityLifeUtil hotStartSplashAd 4");
					}
				}else{
					/** 撤掉Xiaobanlong白板 */
					Norvomex.setWhiteMask(false,0,"ActivityLifeUtil hotStartSplashAd 2");
				}
			}
		}else{
			/** 撤掉Xiaobanlong白板 */
			Norvomex.setWhiteMask(false,0,"ActivityLifeUtil hotStartSplashAd 3");
		}
		resetHomePressTick();
		return false;
	}
	
	/**
	 * Milliseconds since the app went to the background, e.g. 45000 when it left 45 s ago, or 0
	 * when no tick was stored.
	 */
	public static long getStayBackDuration(){
		return ActivityLifeUtil.homekeyPressedTick == -1 ? 0 : System.currentTimeMillis() - ActivityLifeUtil.homekeyPressedTick;
	}
	
	/**
	 * Settings.hotad is in seconds and the comparison is strict: with hotad 30 the app must have
	 * stayed away more than 30000 ms. WAIT_3MIN_DEBUG skips only the time check, not the -1 check.
	 */
	public static boolean isAllowHotAd(){
		LogUtil.i("XBL_ADVERT", "ActivityLifeUtil setWhiteMask isAllowHotAd--->homekeyPressedTick:"+homekeyPressedTick);
		if(ActivityLifeUtil.homekeyPressedTick == -1){
			return false;
		}
		if(LogUtil.WAIT_3MIN_DEBUG){
			return true;
		}
		return System.currentTimeMillis() - ActivityLifeUtil.homekeyPressedTick > Settings.hotad * 1000L;
	}
	
	/**
	 * The AppConst flag keeps a second call from registering another callback, which would count
	 * every start and stop twice.
	 */
	public static void registerActivityLifecycleCallbacks(Application app){
		if(AppConst.isRegActivityLifecycleCallbacks){
			return;
		}
		AppConst.isRegActivityLifecycleCallbacks = true;
		mMyActivityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
		app.registerActivityLifecycleCallbacks(mMyActivityLifecycleCallbacks);
	}
	
	/**
	 * Lets the skip overlay be added to an already captured MobRewardVideoActivity later;
	 * addSkipViews itself returns early if the overlay exists.
	 */
	public static void addBdInterAdSkipViews() {
		if(mMyActivityLifecycleCallbacks == null || mMobRewardVideoActivity == null){
			return;
		}
		mMyActivityLifecycleCallbacks.addSkipViews(mMobRewardVideoActivity);
	}
	
	public static class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
		/**
		 * Falls back to the fixed name for a null activity so log lines never throw.
		 */
		private String getActivityName(Activity activity){
			try{
				String activtyName = activity != null ? activity.getClass().getName() : "unKnownActivity";
				return activtyName;
			}catch(Exception e){
			}
			return "unKnownActivity";
		}
		
		@Override
		public void onActivityStopped(Activity activity) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex ActivityLifeUtil "+getActivityName(activity)+":onActivityStopped");
			if(activity instanceof SplashActivity){
				return;
			}
			activityForegroundAount--;
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil "+getActivityName(activity)+":onActivityStopped activityForegroundAount:"+activityForegroundAount);		
			if(activityForegroundAount < 1){
				if(Utils.isGuangmingyuandiDevice() && Norvomex.instance != null){
					//光明源地设备直接结束进程
					Norvomex.instance.killProcessArbitrary(false);
					return;
				}
				activityForegroundAount = 0;
				// A hotad of 0 or less stores -1, which disables hot-start ads for this background
				// period.
				homekeyPressedTick = Settings.hotad>0 ? System.currentTimeMillis() : -1;
				backgroundTick = System.currentTimeMillis();
				AppConst.appStartStep5Tick = 0;
				AdvertConst.isClickSplashAd = false;
				Norvomex.onCocosTongJiOnGlThread("event_startup", "startup_background");
				Norvomex.onWriteToCocosFileOnGlThread("收到小伴龙进入后台事件--->",true,0);
				//暂停友盟浮层广告
				ADManager.getInstance().pauseUMFloatAd();
				//暂停原生模板banner广告
				ADManager.getInstance().pauseNativeModelBannerAd();
				if(Utils.isOrientationPortrait(Norvomex.instance)){
					Norvomex.setWhiteMask(true,0,"ActivityLifeUtil onActivityStopped");
				}
				if(Utils.isNeedShowAd()){
					// The request runs on the thread pool and only when no splash is ready, so
					// hotStartSplashAd can find one ready on return.
					if(AdvertConst.toponIsOn && Norvomex.instance != null && !ToponSplashManager.getInstance().isSplashAdReady()){//topon广告代码
						ThreadPoolUtil.execute(() -> ToponSplashManager.getInstance().startRequestAd(AppConst.getContext(), false));
					}
				}
				
				// API levels 26 and 27 are excluded; on those the game activity keeps its current
				// orientation.
				if(Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT > 27){
					//锁定竖屏
					Activity gameWebActivity = BaseActivity.getGameWebActivity();
					if(gameWebActivity != null){
						gameWebActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex ActivityLifeUtil "+getActivityName(activity)+":onActivityStarted");
			if(activity instanceof SplashActivity){
				return;
			}
			activityForegroundAount++;
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil "+getActivityName(activity)+":onActivityStarted activityForegroundAount:"+activityForegroundAount);
			// Runs only once after each return from the background. elapsedMs is in milliseconds
			// and seconds in whole seconds. Gaps under 1000 ms are ignored. For example,
			// 200500 ms gives 200, which is at least 180, so sendWindowFocusTask runs and the
			// message carries 200.
			if(backgroundTick > 0){
				long elapsedMs = System.currentTimeMillis() - backgroundTick;
				// Cleared before the threshold check, so only the first activity started after a
				// background period reports, even when the gap is under 1 s.
				backgroundTick = -1;
				if(elapsedMs >= 1000){//at least 1s duration
					if(LogUtil.LOG_DEBUG){
						Norvomex.onWriteToCocosFileOnGlThread("{\"cmd\":11,\"seconds\":" + elapsedMs / 1000 + "}",true,0);
					}							
					if(LogUtil.WAIT_3MIN_DEBUG){
						// Forces 181 s so the 180-second branch runs; the debug file line above
						// already wrote the real duration, while the log and Cocos message below
						// use the forced value.
						elapsedMs = 181 * 1000;
					}
					int seconds = (int) (elapsedMs/1000);
					if(seconds >= 180){
						Norvomex.sendWindowFocusTask();
					}
					LogUtil.i("XBL_ADVERT", "ActivityLifeUtil 3-minutes screen-orientation-change transValueToCocos--->json:{\"cmd\":11,\"seconds\":" + (elapsedMs / 1000) + "}");
					JavaUtil.transValueToCocosOnGlThread("{\"cmd\":11,\"seconds\":" + seconds + "}");
				}
			}
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil "+getActivityName(activity)+":onActivitySaveInstanceState");
		}
		
		@Override
		public void onActivityResumed(Activity activity) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex ActivityLifeUtil "+getActivityName(activity)+":onActivityResumed");
			// Each ad class is captured only when its field is empty, so a second resume of the
			// same ad does not add another overlay. XblNewAdActivity only reports a show to the
			// BrandSplashAdapter listener. currentActivityRef is updated for every resumed
			// activity, ad ones included.
			if(activity instanceof MobRewardVideoActivity) {
				if(mMobRewardVideoActivity == null) {
					mMobRewardVideoActivity = activity;
					addSkipViews(activity);
				}
			}else if(activity instanceof Stub_Standard_Portrait_Activity) {
				if(mStub_Standard_Portrait_Activity == null) {
					mStub_Standard_Portrait_Activity = activity;
					addSkipViews(activity);
				}
			}else if(activity instanceof HRNativeInterstitialActivity){
				if(mHRNativeInterstitialActivity == null) {
					mHRNativeInterstitialActivity = activity;
					addSkipViews(activity);
				}
			}else if(activity instanceof XblNewAdActivity && BrandSplashAdapter.showingListener != null){
				BrandSplashAdapter.showingListener.onSplashAdShow();
			}
			currentActivityRef = new WeakReference<Activity>(activity);
		}
		
		public boolean isAdActivityAddPoint_oppo = false;
		public boolean isAdActivityAddPoint_vivo = false;
		
		@Override
		public void onActivityPaused(Activity activity) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex ActivityLifeUtil "+getActivityName(activity)+":onActivityPaused");
		}
		
		@Override
		public void onActivityDestroyed(Activity activity) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex ActivityLifeUtil "+getActivityName(activity)+":onActivityDestroyed");
			// Destroying a captured ad activity stops the countdown and clears the shared skip
			// views; without this addSkipViews would keep returning early for the next ad because
			// tv_skip_count stays set.
			if(activity instanceof Stub_Standard_Portrait_Activity) {
				if(mainHandler.hasMessages(MSG_COUNT_DOWN)) {
					mainHandler.removeMessages(MSG_COUNT_DOWN);
				}
				rl_skip_bg = null;
				tv_skip_count = null;
				countdownSeconds = 0;
				mStub_Standard_Portrait_Activity = null;
			}else if(activity instanceof MobRewardVideoActivity) {
				if(mainHandler.hasMessages(MSG_COUNT_DOWN)) {
					mainHandler.removeMessages(MSG_COUNT_DOWN);
				}
				rl_skip_bg = null;
				tv_skip_count = null;
				countdownSeconds = 0;
				mMobRewardVideoActivity = null;
			}else if(activity instanceof HRNativeInterstitialActivity) {
				if(mainHandler.hasMessages(MSG_COUNT_DOWN)) {
					mainHandler.removeMessages(MSG_COUNT_DOWN);
				}
				rl_skip_bg = null;
				tv_skip_count = null;
				countdownSeconds = 0;
				mHRNativeInterstitialActivity = null;
			}else if(activity instanceof XblNewAdActivity && BrandSplashAdapter.showingListener != null) {
				// The own ad that TopOn showed has ended: a click (the ad's own flag) and the close go to TopOn.
				if(AdvertConst.isClickSplashAd) BrandSplashAdapter.showingListener.onSplashAdClicked();
				BrandSplashAdapter.showingListener.onSplashAdDismiss();
				// Cleared so a later destroy of another XblNewAdActivity does not report dismiss
				// again to the same listener.
				BrandSplashAdapter.showingListener = null;
			}
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle arg1) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex ActivityLifeUtil "+getActivityName(activity)+":onActivityCreated");
		}
		
		/**
		 * The countdown state below is shared by every ad class, so only one skip overlay and
		 * countdown exist at a time.
		 */
		public final int MSG_COUNT_DOWN = 1;
		public RelativeLayout rl_skip_bg = null;
		public TextView tv_skip_count = null;
		public int countdownSeconds = 0;
		
		/**
		 * Bound to the main looper so the label update and the activity finish run on the UI
		 * thread. With countdownSeconds 5 the label shows 4, 3, 2, 1, 0 at one-second ticks, and
		 * the tick after 0 finishes the ad, about 6 s after the overlay appeared.
		 */
		public Handler mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == MSG_COUNT_DOWN) {
					LogUtil.i("XBL_ADVERT", "ActivityLifeUtil ToponInterAutoAdManager MSG_COUNT_DOWN--->");
					if(countdownSeconds > 0) {
						countdownSeconds--;
						if(tv_skip_count != null) {
							tv_skip_count.setText("跳过 "+countdownSeconds+" ");
						}
						mainHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
					}else {
						// Captured fields are checked in a fixed order and only the first non-null
						// one is reported through sendCocosCmd18Succ and finished.
						if(mStub_Standard_Portrait_Activity != null) {
							ToponInterAutoAdManager.sendCocosCmd18Succ();
							finishCsjInterAd();
							mStub_Standard_Portrait_Activity = null;
						}else if(mMobRewardVideoActivity != null) {
							ToponInterAutoAdManager.sendCocosCmd18Succ();
							finishBaiduInterAd();
							mMobRewardVideoActivity = null;
						}else if(mHRNativeInterstitialActivity != null){
							ToponInterAutoAdManager.sendCocosCmd18Succ();
							finishHRInterAd();
							mHRNativeInterstitialActivity = null;
						}else if(mBayesInterstitialPortraitActivity != null){
							ToponInterAutoAdManager.sendCocosCmd18Succ();
							finishBayesInterAd();
							mBayesInterstitialPortraitActivity = null;
						}
						rl_skip_bg = null;
						tv_skip_count = null;
						countdownSeconds = 0;
					}
				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Returns without a view when an overlay already exists, the activity is null, or the
		 * configured countdown is 0. The overlay is scaled to the visible screen: on 1080 by 1920
		 * it is 135 by 66 px. It is added straight to the decor view at the top right, so it sits
		 * above the ad's own content.
		 */
		public void addSkipViews(Activity activity) {
			if(tv_skip_count != null) return;
			if(activity == null) return;
			LogUtil.i("XBL_ADVERT", "ActivityLifeUtil addSkipViews--->");
			countdownSeconds = ToponInterAutoAdManager.getInstance(Norvomex.instance).getConfigCountDownSeconds();
			if(countdownSeconds == 0) return;
			ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
			rl_skip_bg = new RelativeLayout(windowDecorView.getContext());
			// -2 is WRAP_CONTENT and is replaced by the computed size just below; the -1 used for
			// the label is MATCH_PARENT.
			android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2,-2);
			layoutParams.width = (int)(AppConst.SCREEN_VISUAL_WIDTH * 45.33f / 360);//跳过本身宽45.33×高22
			layoutParams.height = (int)(AppConst.SCREEN_VISUAL_HEIGHT * 22f / 640);
			layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			layoutParams.rightMargin = (int)(Utils.px() *5);
			layoutParams.topMargin = (int)(Utils.px() *25);
			rl_skip_bg.setBackgroundResource(R.drawable.inter_ad_skip_selecter);
			tv_skip_count = new TextView(windowDecorView.getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv_skip_count.setTextColor(Color.WHITE);
			tv_skip_count.setGravity(Gravity.CENTER);
			tv_skip_count.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f);
			rl_skip_bg.addView(tv_skip_count,params);
	        windowDecorView.addView(rl_skip_bg,layoutParams);
	        rl_skip_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same order as the countdown end: the first captured ad is reported and
					// closed, and a tap with nothing captured does nothing.
					if(mStub_Standard_Portrait_Activity != null) {
						ToponInterAutoAdManager.sendCocosCmd18Succ();
						finishCsjInterAd();
						mStub_Standard_Portrait_Activity = null;
					}else if(mMobRewardVideoActivity != null) {
						ToponInterAutoAdManager.sendCocosCmd18Succ();
						finishBaiduInterAd();
						mMobRewardVideoActivity = null;
					}else if(mHRNativeInterstitialActivity != null){
						ToponInterAutoAdManager.sendCocosCmd18Succ();
						//通过广告管理器模拟点击插屏的关闭按钮
						ToponInterAutoAdManager.getInstance(Norvomex.instance).performClickCloseButton();
						mHRNativeInterstitialActivity = null;
					}else if(mBayesInterstitialPortraitActivity != null){
						ToponInterAutoAdManager.sendCocosCmd18Succ();
						finishBayesInterAd();
						mBayesInterstitialPortraitActivity = null;
					}
				}
			});
	        tv_skip_count.setText("跳过 "+countdownSeconds+" ");
	        // Starts the countdown; the first tick comes after 1000 ms with the label already
	        // showing the full count.
	        mainHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
		}
	}
	
	/**
	 * Empty body; calling it has no effect.
	 */
	public static void showTTExitPointer() {
	}
	
	/**
	 * Empty body; calling it has no effect.
	 */
	public static void showGdtExitPointer() {
	}

}
