/*
 * Keeps one banner controller per Activity in a static map, configured through chained setters,
 * and runs a cycle of ad loads with messages sent to its own Handler. start() posts a delayed show
 * after latime. show() makes the container visible but fully transparent, creates or reuses the
 * banner view, loads an ad and schedules a refresh after cotime. That refresh runs
 * destroyButterfly and shows again. The ad listener fades the container in with a slide on
 * exposure, retries or starts the waterfall when there is no ad, and stop() drops all messages,
 * destroys the banner and hides the container.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerAdView extends BaseAdView implements Handler.Callback {

	/**
	 * Created lazily by getBanner and reused by every refresh until stop() destroys and nulls it,
	 * so the next show builds and adds a new one.
	 */
	private UnifiedBannerView bv;
	/**
	 * Entries whose activity has finished are pruned on each getInstance call, and only the static
	 * stop removes an entry.
	 */
	private static Map<Activity, BannerAdView> bannerMap = new HashMap<Activity, BannerAdView>();
	/**
	 * Set only when getInstance creates a new instance; returning an existing one or stopping
	 * leaves it unchanged.
	 */
	private static BannerAdView currentInstance = null;//当前使用的实例

	/**
	 * Makes the error-code statistic in onNoAD go out once per instance, while the per-bagtype
	 * onNoAD count is sent every time.
	 */
	private boolean ever_stat_noad = false;//是否曾经统计了noad

	/**
	 * Handler(this) delivers every message to handleMessage below, on the looper of the thread
	 * that constructs the instance.
	 */
	private BannerAdView(Context context, ViewGroup bannerContainer) {
		super();
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		this.bannerContainer = bannerContainer;
		mainHandler = new Handler(this);
		this.bannerContainer.setBackgroundColor(0);

		Utils.initGdtMobAdSdk();
	}
	
	/**
	 * Full display width, with height = width / 6.4 rounded, e.g. 1080 px wide gives 168.75,
	 * rounded to 169.
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point outPoint = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(outPoint);
		
		return new FrameLayout.LayoutParams(outPoint.x, Math.round(outPoint.x / 6.4f));
	}
	
	public BannerAdView setBagtype(int bagtype) {
		this.bagtype = bagtype;
		return this;
	}

	public BannerAdView setBagid(String bagid) {
		this.bagid = bagid;
		return this;
	}
	
	//设置第三方广告app id
	public BannerAdView setBannerAppID(String bannerAppID) {
		this.bannerAppID = bannerAppID;
		return this;
	}

	//设置第三方广告pos id
	public BannerAdView setBannerPosID(String bannerPosID) {
		this.bannerPosID = bannerPosID;
		return this;
	}

	/**
	 * Positive values are seconds turned into milliseconds, e.g. 3 gives 3000; zero or negative
	 * stores 10.
	 */
	public BannerAdView setLatime(int latime) {
		if (latime <= 0) {
			this.latime = 10;
		} else {
			this.latime = latime * 1000;
		}
		return this;
	}
	
	/**
	 * Seconds are raised to at least 10 before conversion: 5 gives 10000 ms, 30 gives 30000 ms.
	 */
	public BannerAdView setCotime(int cotime) {
		if (cotime <= 10) {
			cotime = 10;
		}
		this.cotime = cotime * 1000;
		return this;
	}
	
	/**
	 * Seconds are raised to at least 60: 20 gives 60000 ms, 90 gives 90000 ms.
	 */
	public BannerAdView setNetime(int netime) {
		if (netime <= 60) {
			netime = 60;
		}
		this.netime = netime * 1000;
		return this;
	}
	
	/**
	 * Values under 1 become 1, and getBanner only calls setScaleY on the view when the value
	 * differs from 1.
	 */
	public BannerAdView setScaleY(float scaleY) {
		if (scaleY < 1.00f) {
			scaleY = 1.00f;
		}
		this.scaleY = scaleY;
		return this;
	}
	
	public BannerAdView setClkHideEnabled(boolean clkHideEnabled) {
		this.clkHideEnabled = clkHideEnabled;
		return this;
	}
	
	public BannerAdView setDecorateEnabled(boolean decorateEnabled) {
		this.decorateEnabled = decorateEnabled;
		return this;
	}
	
	public BannerAdView setAnimationType(int animationType) {
		this.animationType = animationType;
		return this;
	}
	
	public BannerAdView setAltway(int altway) {
		this.altway = altway;
		return this;
	}
	
	public BannerAdView setBannerJson(JSONObject bannerJson) {
		this.bannerJson = bannerJson;
		return this;
	}

	/**
	 * Returns null on null arguments. If the activity already has an instance, that instance is
	 * returned and the given container is ignored.
	 */
	public static BannerAdView getInstance(Activity activity, ViewGroup bannerContainer) {
		if (activity == null || bannerContainer == null) {
			return null;
		}
		Utils.removeFinishedActivities(bannerMap, activity);
		if (bannerMap.containsKey(activity)) {
			return bannerMap.get(activity);
		}
		
		BannerAdView bav = new BannerAdView(activity, bannerContainer);
		bannerMap.put(activity, bav);
		currentInstance = bav;
		return bav;
	}

	public static BannerAdView getCurrentInstance() {
		return currentInstance;
	}

	/**
	 * Removes the entry before stopping, so a later getInstance for the same activity builds a
	 * fresh instance. Exceptions are printed and swallowed.
	 */
	public static void stop(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			if (bannerMap.containsKey(activity)) {
				BannerAdView bav = bannerMap.remove(activity);
				if (bav != null) {
					bav.stop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the static stop, this keeps the map entry, so the same instance can be started again.
	 */
	public static void checkNeedShowAd(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			if (bannerMap.containsKey(activity)) {
				BannerAdView bav = bannerMap.get(activity);
				if (bav != null && !bav.checkContinueShow()) {
					bav.stop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DELAY_SHOW_BANNER://延迟显示banner
			LogUtil.i("XBL_ADVERT", "BannerAdView MSG_DELAY_SHOW_BANNER--->");
			show();
			break;
		case MSG_CONTINUOUS_BANNER://连续刷新banner
			LogUtil.i("XBL_ADVERT", "BannerAdView MSG_CONTINUOUS_BANNER--->");
			// Runs the same destroyButterfly step that stop() uses, before each refresh load.
			destroyButterfly();
			show();
			break;
		case MSG_RESTART_SHOW_BANNER://重新显示banner
			LogUtil.i("XBL_ADVERT", "BannerAdView MSG_RESTART_SHOW_BANNER--->");
			show();
			break;
		case MSG_BUTTERFLY_SETUP:
			// Posted DURATION_DISPLAY_ANIM after exposure, so this runs once the slide-in ends. It
			// uses the same 5/32 factor passed to initContainerPosition.
			setButterflyAnimation(false, 5.0f/32);
			break;
		case MSG_BUTTERFLY_MOVE:
			moveButterfly(false);
			break;
		case MSG_RESTART_FOR_FAIL:
			restartBanner();
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Clearing a pending show first means repeated calls restart the latime countdown instead of
	 * queuing several shows.
	 */
	public void start() {
		if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
			mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
		}
		mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
	}
	
	private void show() {
		if (checkContinueShow()) {//需要继续显示
			_hasBanner = true;
			_hasBanner2 = true;
			if (bannerContainer.getVisibility() != View.VISIBLE) {
				bannerContainer.setVisibility(View.VISIBLE);
			}
			// Alpha 0 keeps the container in place but invisible until onADExposure sets it to 1,
			// so an empty frame is never shown.
			bannerContainer.setAlpha(0f);
			bannerContainer.bringToFront();
			Norvomex.bringStayTimeViewToFront();

			UnifiedBannerView banner = getBanner();
			banner.loadAD();
			// Scheduled whether or not the load succeeds, so the cycle keeps reloading every
			// cotime.
			setRefreshTask();

			Norvomex.onCocosTongJiOnGlThread("gdtbanner", "request_bannerads");

			BannerConst.setTypeGdt();
		} else {//不需要继续显示
			stopShow();
		}
	}
	
	//开启下次刷新
    private void setRefreshTask() {
		LogUtil.i("XBL_ADVERT", "BannerAdView setRefreshTask--->");
    	if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
			mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
		}
    	mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);
	}

	public void stop() {
		LogUtil.i("XBL_ADVERT", "BannerAdView stop--->");

		isEverSetContainerY = false;
		bannerJson = null;
		clkIntentCache = null;
		
		destroyButterfly();
		// Messages go before the view is destroyed; a queued show left behind would call getBanner
		// and add a new banner to the hidden container.
		removeAllMessages();

		if (this.bv != null) {
			this.bv.destroy();
			this.bv = null;
		}
		setVisibility(bannerContainer, View.GONE);
		bannerContainer.setBackgroundResource(R.color.transparent);
		// Removing the views together with nulling bv lets the next getBanner add exactly one
		// banner view.
		bannerContainer.removeAllViews();
		bannerContainer.postInvalidate();
		
		BannerConst.setTypeUnknow();

		_hasBanner = false;
		_hasBanner2 = false;
	}
	
	//创建banner
	private UnifiedBannerView getBanner() {
		if (this.bv != null) {
			return this.bv;
		}
		LogUtil.i("XBL_ADVERT", "BannerAdView bannerAppID:" + bannerAppID + ",bannerPosID:" + bannerPosID);
		// An empty bannerPosID falls back to the built-in position id.
		this.bv = new UnifiedBannerView(activity, TextUtils.isEmpty(bannerPosID) ? "1020873450936214" : bannerPosID, new UnifiedBannerADListener() {

			// Kept per listener, so per banner view. With clicks at 0 ms, 500 ms and 1200 ms, the
			// first counts (lastClickTick starts at 0), 500 is ignored and 1200 counts.
			long lastClickTick = 0;
			@Override
			public void onNoAD(AdError adError) {
				LogUtil.i("XBL_ADVERT", "BannerAdView onNoAD--->" + String.format("Banner onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(),
						adError.getErrorMsg()));
				Norvomex.onWriteToCocosFileOnGlThread("广点通banner发生onNoAD--->" + String.format("eCode = %d, eMsg = %s", adError.getErrorCode(),
						adError.getErrorMsg()), true, 0);
				Norvomex.onCocosTongJiOnGlThread("gdtbanner", "onNoAD_" + bagtype);
				if (!ever_stat_noad) {
					ever_stat_noad = true;
					Norvomex.onYouBanTongJiOnGlThread("gdtbanner", "onNoAD_errcode_" + adError.getErrorCode());
				}
				// checkNet returning 0 means no network, so a delayed retry is sent. With a
				// network, the waterfall is used when enabled, else the same retry.
				if(CheckNet.checkNet(Norvomex.instance) == 0){//如果无网络,稍后重新获取banner广告
					sendFailRestartMsg();
				}else {//有网络
					if (isWaterfall()) {//使用瀑布流
						startWaterfall();
					} else {//稍后重新获取广告
						sendFailRestartMsg();
					}
				}
			}

			@Override
			public void onADReceive() {
				LogUtil.i("XBL_ADVERT", "BannerAdView onADReceive--->");
				Norvomex.onCocosTongJiOnGlThread("gdtbanner", "onADReceive_" + bagtype);
			}

			@Override
			public void onADExposure() {
				LogUtil.i("XBL_ADVERT", "BannerAdView onADExposure--->");
				BaseAdView._hasBanner2 = true;
				if (checkContinueShow()) {//需要继续显示
					bannerContainer.setAlpha(1f);
					// Slides from one own-height above its place (-1.0) down to its resting
					// position.
					TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
					ta.setDuration(DURATION_DISPLAY_ANIM);
					bannerContainer.startAnimation(ta);
					Norvomex.onCocosTongJiOnGlThread("gdtbanner", "onADExposure_" + bagtype);
					mainHandler.sendEmptyMessageDelayed(MSG_BUTTERFLY_SETUP, DURATION_DISPLAY_ANIM);
					
					if (isWaterfall()) {//重置瀑布流
						// A shown ad resets the waterfall so the next failure starts it over.
						resetWaterfall();
					}
				} else {//不需要继续显示
					stopShow();
				}
			}

			@Override
			public void onADClosed() {
				stopShow();
				Norvomex.onCocosTongJiOnGlThread("gdtbanner", "onADClosed_" + bagtype);
				checkShowBuyview();
			}

			@Override
			public void onADClicked() {
				LogUtil.i("XBL_ADVERT", "BannerAdView onADClicked--->");
				if (System.currentTimeMillis() - lastClickTick <= 1000) {
					return;
				}
				lastClickTick = System.currentTimeMillis();
				Norvomex.onCocosTongJiOnGlThread("gdtbanner", "onADClicked_" + bagtype);

				Norvomex.onCocosTongJiOnGlThread("bannerJump", "banner_gdt_clk");
				if (clkHideEnabled) {
					stopShow();
				}
				checkBannerClkIndex();//检查bannerclkindex
			}

			@Override
			public void onADLeftApplication() {
				LogUtil.i("XBL_ADVERT", "BannerAdView onADLeftApplication--->");
				//点开banner详情页后停止自动刷新
				removeAllMessages();
				Norvomex.onCocosTongJiOnGlThread("gdtbanner", "onADLeftApplication_" + bagtype);
			}

		});

		//add position rules and size to bannerAdView
		initContainerPosition(5.0f/32);
		// A refresh interval of 0 stops the SDK from rotating ads itself, so reloads come only
		// from the MSG_CONTINUOUS_BANNER cycle.
		bv.setRefresh(0);
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Replaces the MATCH_PARENT/WRAP_CONTENT size. With X_DENSITY 3 the view is 612 wide and
		// (int)(612 / 6.4) = 95 high.
		rl1.width = (int)(204 * AppConst.X_DENSITY);
		rl1.height = (int)(204 * AppConst.X_DENSITY / 6.4f);
		// A top-centre pivot makes scaleY stretch the banner downward under the decoration. The
		// top margin with scaleY 1.2 and X_DENSITY 3 is (int)9.0 = 9.
		if (decorateEnabled) {// 开启顶部装饰
			bv.setPivotX(rl1.width / 2);
			bv.setPivotY(0);
			rl1.topMargin = (int)(2.5 * scaleY * AppConst.X_DENSITY);
			rl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {// 不需要顶部装饰
			// A centre pivot stretches the banner both ways, and it is centred in the container.
			bv.setPivotX(rl1.width / 2);
			bv.setPivotY(rl1.height / 2);
			rl1.topMargin = 0;
			rl1.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		if (scaleY != 1) {
			bv.setScaleY(scaleY);
		}
		bannerContainer.addView(bv, rl1);

		return this.bv;
	}

}
