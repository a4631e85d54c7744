/*
 * Wraps a rewarded-video ad from the com.qq.e SDK and reports its lifecycle to the game on the GL
 * thread. getInstance keeps one object per Activity in a static map and prunes finished activities
 * first. start() checks permissions, then show() resets the reward flag and loads an ad. The SDK
 * calls back onADLoad and then onVideoCached, and playback starts from the cached callback. Load
 * errors, an unready or already shown ad, and a close without reward each report code 4 through
 * playDialogAdCallbackOnGLThread; hide() drops the ad so the next request builds a new one.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GDTVideoAdView implements RewardVideoADListener {

	private static final String TAG = "XBL_BASE";

	private boolean videoCached;
	private float scaleY = 1.0f;
	private int bagtype;
	private String bagid;

	private long lastClickTick = 0;

	/**
	 * Keyed by Activity so each screen reuses its own ad object; entries for finished activities
	 * are removed on each getInstance call.
	 */
	private static Map<Activity, GDTVideoAdView> videoMap = new HashMap<>();

	/**
	 * 用于标识广告是否加载成功
	 */
	private boolean adLoaded;

	private RewardVideoAD rewardVideoAD;

	private Activity activity;

	/**
	 * activity stays null for a non-Activity context, but getInstance only passes an Activity.
	 */
	private GDTVideoAdView(Context context) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		ActivityLifeUtil.setRewardEnabled(true);
		Utils.initGdtMobAdSdk();
		initData();

	}

	private void playVideo() {
		// Shows only after onADLoad has fired and while this ad object has not been shown;
		// otherwise the game is told the ad cannot play.
		if (adLoaded && rewardVideoAD != null) {
			if (!rewardVideoAD.hasShown()) {
				rewardVideoAD.showAD();
			} else {
				LogUtil.i(TAG, "GDTVideoAdView " + "此条广告已经展示过，请再次请求广告后进行广告展示！");
				Norvomex.onCocosTongJiOnGlThread("gdtjili", "onADAlreadyExpose");
				JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
			}
		} else {
			LogUtil.i(TAG, "GDTVideoAdView " + "成功加载广告后再进行广告展示！");
			Norvomex.onCocosTongJiOnGlThread("gdtjili", "onADUnReady");
			JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
		}
	}

	public GDTVideoAdView setBagtype(int bagtype) {
		this.bagtype = bagtype;
		return this;
	}

	public GDTVideoAdView setBagid(String bagid) {
		this.bagid = bagid;
		return this;
	}

	@Override
	public void onADLoad() {
		adLoaded = true;
		LogUtil.i(TAG, "GDTVideoAdView " + "onADLoad--->");
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onADLoad");
	}

	@Override
	public void onVideoCached() {
		videoCached = true;
		LogUtil.i(TAG, "GDTVideoAdView " + "onVideoCached--->");
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onVideoCached");

		// play as soon as the video has been cached
		playVideo();
	}

	@Override
	public void onADShow() {
		LogUtil.i(TAG, "GDTVideoAdView " + "onADShow--->");
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onADShow");
		JavaUtil.playDialogAdCallbackOnGLThread(5, 1000);
	}

	@Override
	public void onADExpose() {
		LogUtil.i(TAG, "GDTVideoAdView " + "onADExpose--->");
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onADExpose");
	}

	@Override
	public void onReward(Map<String, Object> map) {
		LogUtil.i(TAG, "GDTVideoAdView " + "onReward--->");
		AppConst.isEverGetVideoReward = true;
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onReward");
	}

	@Override
	public void onADClick() {
		LogUtil.i(TAG, "GDTVideoAdView " + "onADClick--->");
		// Debounces clicks: after a click at 5000 ms, one at 5600 ms is dropped (600 ≤ 1000) while
		// one at 6100 ms is reported. The first click always passes because lastClickTick starts
		// at 0.
		if (System.currentTimeMillis() - lastClickTick > 1000) {
			lastClickTick = System.currentTimeMillis();
			Norvomex.onCocosTongJiOnGlThread("gdtjili", "onADClick");
			JavaUtil.playDialogAdCallbackOnGLThread(2, 1000);
		}

	}

	@Override
	public void onVideoComplete() {
		LogUtil.i(TAG, "GDTVideoAdView " + "onVideoComplete--->");
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onVideoComplete");
		ActivityLifeUtil.showGdtExitPointer();
	}

	@Override
	public void onADClose() {
		LogUtil.i(TAG, "GDTVideoAdView " + "onADClose--->");
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onADClose");
		// onReward sets this flag, so a close after a granted reward sends nothing; show() and
		// hide() reset it.
		if (!AppConst.isEverGetVideoReward) {
			JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
		}
	}

	@Override
	public void onError(AdError adError) {
		String s = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
				adError.getErrorCode(), adError.getErrorMsg());
		LogUtil.i(TAG, "GDTVideoAdView " + "onError--->" + "msg:" + s);
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onError");
		JavaUtil.playDialogAdCallbackOnGLThread(4, 1000);
	}

	public static GDTVideoAdView getInstance(Activity act) {
		if (act == null) {
			return null;
		}
		Utils.removeFinishedActivities(videoMap, act);
		if (videoMap.containsKey(act)) {
			return videoMap.get(act);
		}
		GDTVideoAdView instance = new GDTVideoAdView(act);
		videoMap.put(act, instance);
		return instance;
	}

	public void start() {
		// Without the required permissions no ad is requested and code 0 goes back after 100 ms.
		if (Utils.hasNecessaryPMSGranted()) {
			show();
		} else {
			JavaUtil.playDialogAdCallbackOnGLThread(0, 100);
		}
	}

	private void removeAllMessages() {
		LogUtil.i(TAG, "GDTVideoAdView " + "removeAllMessages--->");
	}

	private void show() {
		AppConst.isEverGetVideoReward = false;
		loadVideo();
		Norvomex.onCocosTongJiOnGlThread("gdtjili", "onAdRequest");
	}

	public void hide() {
		LogUtil.i(TAG, "GDTVideoAdView " + "hide--->");
		AppConst.isEverGetVideoReward = false;
		removeAllMessages();
		destroyVideo();
	}

	private void setVisibility(View v, int visible) {
		if (v != null && v.getVisibility() != visible) {
			v.setVisibility(visible);
		}
	}


	private void initData() {
		rewardVideoAD = new RewardVideoAD(activity, "9050187261156054", this);
	}

	private void loadVideo() {
		// Clearing adLoaded makes playVideo refuse until this load's onADLoad fires.
		adLoaded = false;
		videoCached = false;
		// the ad object is released in hide(), create it again for a new request
		if (rewardVideoAD == null) {
			initData();
		}
		rewardVideoAD.loadAD();
	}

	private void destroyVideo() {
		rewardVideoAD = null;
	}

}
