/*
 * Plays full-screen native draw-video ads from the ATNative SDK inside a host container, and keeps
 * a queue of loaded ads that every manager instance shares. Loads go through startLoadNextAds and
 * loadAd, and each loaded NativeAd is added as an Item to the static mainAdList. hasDrawVideo
 * removes expired items, and getAdItem picks the next one for startPlay. startPlay builds the ad
 * view and its overlay buttons, then renderAd binds either a template or the self-rendered layout.
 * Timed checks, the drag position, button animation and show or hide all run as messages on
 * mainHandler, which uses the main looper. setAlreadyPlayFlag moves a played item to secondAdList
 * so it can be reused, and stop resets every per-play field before the next startPlay.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.LightingActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.GroupDrawVideoAdView;
import com.norvomex.main.view.ToponCustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance exists per Activity, held in bannerMap. The ad queues are static and shared by all
 * instances, while views, timers and the handler belong to each instance.
 */
public class ToponDrawAdManager {
	/**
	 * Private code, unlike the public codes below that callers post through sendEmptyMessage or
	 * sendMessage; removeAllMessages clears it together with the others.
	 */
	private static final int MSG_VIDEO_START = 1;

	/**
	 * Carries a Float in Message.obj, and mainHandler casts obj back to float. Only
	 * sendMessage(float) builds this message correctly.
	 */
	public static final int MSG_PLAYER_YLOCATION = 3001;
	public static final int MSG_PRE_PLAYAD = 3002;
	public static final int MSG_STOP_PLAYAD = 3003;
	public static final int MSG_BREATHE = 3004;
	public static final int MSG_CLEAR_CACHE = 3005;
	public static final int MSG_CLICK_SHUT = 3006;
	public static final int MSG_CLICK_CONFIRM = 3007;
	public static final int MSG_ACTIVATE_BY_EMPTYACTIVITY = 3008;
	public static final int MSG_CHECK_VIDEO_START = 3009;
	public static final int MSG_ADD_FINGER = 3010;
	public static final int MSG_CHECK_VIDEO_PLAYSUCC = 3011;

	/**
	 * Keyed by Activity and static, so entries stay until Utils.removeFinishedActivities drops
	 * finished Activities during getInstance.
	 */
	private static Map<Activity, ToponDrawAdManager> bannerMap = new HashMap<>();
	/**
	 * Ads not yet played, in load order. Items are added on load and removed by
	 * setAlreadyPlayFlag, by expiry in hasDrawVideo, or by clearCache. Most mutations lock on
	 * ToponDrawAdManager.class.
	 */
	private static List<Item> mainAdList = new ArrayList<>();
	/**
	 * Ads already shown once. getAdItem reuses them in random order once mainAdList is empty.
	 */
	private static List<Item> secondAdList = new ArrayList<>();
	/**
	 * The item now shown in drawVideoContainer. Expiry removes it from a list but does not destroy
	 * its ad, because the view may still be using it.
	 */
	private Item currentAdItem = null;
	/**
	 * Static, so initDrawAd runs at most once per process, whichever instance calls it first.
	 */
	private static boolean isAlreadyInitSdk = false;
	protected Activity activity;
	private ATNative mATNative;
	private View adView;
	private RelativeLayout contentArea;
	private View mediaView;
	private MediaView mMediaView;
	private ImageView mImagePoster;
	private ImageView img_logo;
	private View view_drawad_button;
	private View view_exit_button;
	private View view_close_button;
	private View view_member_freead;
	private View view_drawad_finger;
	private View view_mask_dragclk;

	/**
	 * Direction of the next MSG_BREATHE step: true means the button grows next, false means it
	 * shrinks.
	 */
	private boolean isBreatheOut = true;

	/**
	 * Set from the ad's network firm id in checkFirmName and left at 0 until then. getStatAdtype
	 * and addFingerAnim branch on it.
	 */
	private int firmId = 0;
	private String firmName = "";

	private boolean isFingerAdded = false; // 动画手指是否添加
	private long lastStartPlayTick = -1L; // 上次播放时间
	private long remainTick = -1l;  // 剩余时间
	/**
	 * Set by onAdImpressed or onAdVideoStart. While false, the 4-second play watchdog and the
	 * media-view reattach check can still act.
	 */
	private boolean isAdVideoStart = false;
	protected ViewGroup drawVideoContainer;
	protected int bagtype;
	/**
	 * Blocks a second request while one is in flight. Only the SDK's load success or failure
	 * callback clears it.
	 */
	private boolean isLoadingAd;
	protected String bagid;

	/**
	 * Private: instances come only from getInstance. A non-Activity context leaves activity null,
	 * and bagtype starts at 16 until setBagtype changes it.
	 */
	private ToponDrawAdManager(Context context, ViewGroup drawVideoContainer) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		this.drawVideoContainer = drawVideoContainer;
		this.bagtype = 16;
	}

	/**
	 * Copies the firm id from the ad's info into the fields before rendering. If getAdInfo fails,
	 * the exception is only logged and firmId and firmName keep the values from the previous ad.
	 */
	private void checkFirmName(NativeAd nativeAd) {
		try {
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager checkFirmName--->");
			int firmId = nativeAd.getAdInfo().getNetworkFirmId();
			this.firmId = firmId;
			firmName = ToponConst.getAdFirmName(firmId);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager checkFirmName--->Exception:" + e.getMessage());
		}
	}

	/**
	 * Returns this so calls can be chained after getInstance. bagtype is reported as the pos value
	 * in every statistics event.
	 */
	public ToponDrawAdManager setBagtype(int bagtype) {
		this.bagtype = bagtype;
		return this;
	}

	public ToponDrawAdManager setBagid(String bagid) {
		this.bagid = bagid;
		return this;
	}

	/**
	 * Only sets the static flag; no SDK call is made here.
	 */
	private void initDrawAd() {
		LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager initDrawAd--->");
		isAlreadyInitSdk = true;
	}

	/**
	 * Returns null if either argument is null. The managers of other Activities that have finished
	 * are dropped from the map first.
	 */
	public static ToponDrawAdManager getInstance(Activity activity, ViewGroup drawVideoContainer) {
		if(activity == null || drawVideoContainer == null) {
			return null;
		}
		Utils.removeFinishedActivities(bannerMap, activity);

		ToponDrawAdManager ad;
		// An existing manager is returned as it is, still bound to the container it was created
		// with; the drawVideoContainer argument is used only when a new manager is made.
		if(bannerMap.containsKey(activity)) {
			ad = bannerMap.get(activity);
			if(!isAlreadyInitSdk) {
				ad.initDrawAd();
			}
		}else{
			ad = new ToponDrawAdManager(activity, drawVideoContainer);
			if(!isAlreadyInitSdk) {
				ad.initDrawAd();
			}
			bannerMap.put(activity, ad);
		}
		return ad;
	}

	/**
	 * VIP users always get false. Otherwise, expired items are removed from mainAdList, and
	 * secondAdList is checked only when mainAdList ends up empty. The result is true when the list
	 * checked last still holds an item.
	 */
	public boolean hasDrawVideo() {
		boolean result = false;
		try {
			if(Utils.isVip()){
				return false;
			}
			if(mainAdList != null && mainAdList.size() > 0) {
				synchronized (ToponDrawAdManager.class) {
					Iterator<Item> itr = mainAdList.iterator();
					while (itr.hasNext()) {
						Item item = itr.next();
						long span = System.currentTimeMillis() - item.addtime;
						// Items older than 3,300,000 ms are dropped. For example, an item added at
						// t=0 and checked at t=3,400,000 has a span of 3,400,000, so it is
						// removed.
						if (span > 3300000L) {
							if (item != currentAdItem && item.ad != null) {
								item.ad.destory();
							}
							itr.remove();
						}
					}
					result = mainAdList.size() > 0;
				}
			}
			List<Item> list = mainAdList;
			int size = list != null ? list.size() : 0;
			// Played ads are a fallback, so this list is only pruned and counted when no unplayed
			// ad is left.
			if(!result && secondAdList != null && secondAdList.size() > 0){
				synchronized (ToponDrawAdManager.class){
					Iterator<Item> itr = secondAdList.iterator();
					while(itr.hasNext()){
						Item item = itr.next();
						long span = System.currentTimeMillis() - item.addtime;
						if(span > 3300000L){
							if(item != currentAdItem && item.ad != null){
								item.ad.destory();
							}
							itr.remove();
						}
					}
					result = secondAdList.size() > 0;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager hasDrawVideo--->result:" + result);
		return result;
	}

	/**
	 * Does nothing while an unplayed ad is queued, so repeated calls do not pile up requests.
	 */
	public void preLoad() {
		LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager preLoad--->");
		if (mainAdList.size() < 1) {
			startLoadNextAds();
		}
	}

	/**
	 * Skips the call while a request is in flight. If there is no ATNative yet, or it has no
	 * cached ad, a network request starts. If getNativeAd returns an ad, that ad is queued at once
	 * without a new request.
	 */
	private void startLoadNextAds() {
		LogUtil.e("XBL_DRAWVIDEO", "ToponDrawAdManager startLoadNextAds--->");
		if(isLoadingAd) {
			return ;
		}
		if (mATNative == null) {
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startLoadNextAds: no draw video ad, need to load ad");
			loadAd();
		} else {
			NativeAd nativeAd = mATNative.getNativeAd();
			if (nativeAd == null) {
				LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startLoadNextAds: no cache, need to load ad");
				loadAd();
			} else {
				synchronized (ToponDrawAdManager.class) {
					mainAdList.add(new Item(nativeAd, -1, -1, System.currentTimeMillis()));
					LogUtil.e("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startLoadNextAds additem--->hashCode:" + nativeAd.hashCode());
				}
			}
		}
	}


	/**
	 * The ATNative and its listener are created on the first call only. Every call then sets the
	 * size extras again and starts a new request. The listener adds successful loads to
	 * mainAdList.
	 */
	private void loadAd() {
		if (mATNative == null) {
			mATNative = new ATNative(activity, "TOPON_DRAW_PLACEMENT_ID", new ATNativeNetworkListener() {
				/**
				 * 广告加载成功回调
				 */
				@Override
				public void onNativeAdLoaded() {
					// Cleared first, so the next startLoadNextAds can issue a request whatever the
					// result of this one.
					isLoadingAd = false;
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager onNativeAdLoaded: onNativeAdLoaded------------- ");
					// A load callback that still yields no ad is reported with result 2, the same
					// value as a failed load.
					NativeAd nativeAd = mATNative.getNativeAd();
					if(nativeAd != null) {
						Norvomex.statisticsBaidu("drawad", "onDrawAdLoad_1");
						StatisticsUpdateManager.statEventNew("280", "r", "adtype,"+getStatAdtype()+"|type,7|result,1|pos,"+ bagtype, "");
						synchronized (ToponDrawAdManager.class) {
							mainAdList.add(new Item(nativeAd, -1, -1, System.currentTimeMillis()));
							LogUtil.e("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager onNativeAdLoaded additem--->hashCode:" + nativeAd.hashCode());
						}
					}else{
						Norvomex.statisticsBaidu("drawad", "onDrawAdLoad_0");
						StatisticsUpdateManager.statEventNew("280", "r", "adtype,"+getStatAdtype()+"|type,7|result,2|pos,"+ bagtype, "");
					}
					if(LogUtil.LOG_DEBUG) {
						String advertInfo = "Draw视频广告加载成功，回调onNativeAdLoaded方法";
						Utils.appendToYbAdLogFile(advertInfo);
					}
				}

				/**
				 * 广告加载失败回调
				 * @param adError 广告加载失败的错误信息
				 */
				@Override
				public void onNativeAdLoadFail(AdError adError) {
					isLoadingAd = false;
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager onNativeAdLoadFail:onNativeAdLoadFail------------- " + adError.getFullErrorInfo());
					Norvomex.statisticsBaidu("drawad", "onNativeAdLoadFail");
					StatisticsUpdateManager.statEventNew("280", "r", "adtype,"+getStatAdtype()+"|type,7|result,2|pos,"+ bagtype, "");
					if(LogUtil.LOG_DEBUG) {
						String err = "Draw视频广告加载失败，回调onNativeAdLoadFail方法，失败原因:" + adError.getFullErrorInfo();
						Utils.appendToYbAdLogFile(err);
						Norvomex.onWriteToCocosFileOnGlThread(err, true, 0);
					}
				}

			});
		}

		// Asks for an ad sized to the visible screen in pixels.
		Map<String, Object> localExtra = new HashMap<>();
		localExtra.put("key_width", AppConst.SCREEN_VISUAL_WIDTH);//广告宽度px值
		localExtra.put("key_height", AppConst.SCREEN_VISUAL_HEIGHT);//广告高度px值
		mATNative.setLocalExtra(localExtra);
		mATNative.makeAdRequest();//调用接口开始请求广告数据
		// Set after the request call. A callback that ran inside makeAdRequest would be
		// overwritten by this line.
		isLoadingAd = true;
		StatisticsUpdateManager.statEventNew("279", "e", "adtype,"+ 0 +"|type,3|pos,"+bagtype, "");
		LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager loadAd--->");

	}

	/**
	 * Scale factor for the finger. At a visual width of 1080 the finger is 136×1.2=163 px wide and
	 * 194×1.2=232 px tall, with a right margin of 270 px.
	 */
	private float finger_delta = 1.2f; // 手指尺寸系数
	/**
	 * Called through MSG_ADD_FINGER after an impression or a video start, and runs once per play
	 * because startPlay and stop reset isFingerAdded. Nothing is added, and the flag stays false,
	 * when ToponConst.isGdtAd(firmId) is true.
	 */
	private void addFingerAnim() {
		if(!isFingerAdded) {
			if(ToponConst.isGdtAd(firmId)) { // 广点通广告不添加手指引导
				return;
			}else{
				isFingerAdded = true;
			}
			view_drawad_finger = new View(activity);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.height = (int) (AppConst.SCREEN_VISUAL_WIDTH * 194.f / 1080.f * finger_delta);
			params.width = (int) (AppConst.SCREEN_VISUAL_WIDTH * 136.f / 1080.f * finger_delta);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.rightMargin = (int) (AppConst.SCREEN_VISUAL_WIDTH * 0.25f);
			view_drawad_finger.setBackgroundResource(R.drawable.drawad_finger_anim);
			drawVideoContainer.addView(view_drawad_finger, params);
			view_drawad_finger.setRotation(135);
			// Requires the drawable resource to be an AnimationDrawable, otherwise the cast
			// throws. setOneShot(false) makes the frames loop.
			AnimationDrawable animationDrawable = (AnimationDrawable) view_drawad_finger.getBackground();
			animationDrawable.setOneShot(false);
			animationDrawable.start();

			// Only when ToponConst.isBdAd(firmId) holds, an extra image is placed at the bottom
			// right. At a width of 1080 it is 123×42 px with an 10 px right margin.
			if(ToponConst.isBdAd(firmId)) {
				View bdLogoView = new View(activity);
				RelativeLayout.LayoutParams bdLogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bdLogoParams.height = (int) (AppConst.SCREEN_VISUAL_WIDTH * 1.5 * 28.0 / 1080.0);
				bdLogoParams.width = (int) (AppConst.SCREEN_VISUAL_WIDTH * 1.5 * 82.0 / 1080.0);
				bdLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				bdLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bdLogoParams.rightMargin = (int) (AppConst.SCREEN_VISUAL_WIDTH * 0.01f);
				bdLogoView.setBackgroundResource(R.drawable.bdlogo);
				drawVideoContainer.addView(bdLogoView, bdLogoParams);
			}
		}
	}

	/**
	 * Attaches the event and dislike listeners before rendering so that no callback is missed. A
	 * template ad renders with no custom view and is prepared with a null info. A self-rendered ad
	 * inflates the layout, is bound by bindSelfRenderView, and is prepared with the filled info.
	 */
	private void renderAd(NativeAd ad, ATNativeAdView view) {
		ad.setNativeEventListener(new ATNativeEventListener() {
			@Override
			public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
				LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager onAdImpressed--->" + entity.toString());
				// An impression counts as a started video. Removing both watchdogs keeps the
				// 4-second fallback from closing an ad that is playing.
				if(mainHandler.hasMessages(MSG_CHECK_VIDEO_START)) {
					mainHandler.removeMessages(MSG_CHECK_VIDEO_START);
				}
				if(mainHandler.hasMessages(MSG_CHECK_VIDEO_PLAYSUCC)) {
					mainHandler.removeMessages(MSG_CHECK_VIDEO_PLAYSUCC);
				}
				isAdVideoStart = true;
				if(mainHandler.hasMessages(MSG_ADD_FINGER)) {
					mainHandler.removeMessages(MSG_ADD_FINGER);
				}
				// Sent to mainHandler so that addFingerAnim changes views on the main thread, even
				// if the SDK calls back on another thread.
				mainHandler.sendEmptyMessage(MSG_ADD_FINGER);
				Norvomex.statisticsBaidu("drawad", "onAdShow");
				StatisticsUpdateManager.statEventNew("281", "e", "adtype,"+getStatAdtype()+"|type,7|pos,"+ bagtype, "");
				if(LogUtil.LOG_DEBUG) {
					String advertInfo = "Draw视频广告展示成功,回调onAdImpressed方法";
					Utils.appendToYbAdLogFile(advertInfo);
				}
			}

			@Override
			public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
				LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager native ad onAdClicked--->" + entity.toString());
				Norvomex.statisticsBaidu("drawad", "onAdClicked");
				StatisticsUpdateManager.statEventNew("281", "c", "adtype,"+getStatAdtype()+"|type,7|pos,"+ bagtype, "");
				if(LogUtil.LOG_DEBUG) {
					String advertInfo = "Draw视频广告点击了,回调onAdClicked方法";
					Utils.appendToYbAdLogFile(advertInfo);
				}
			}

			/**
			 * 视频开始播放时回调
			 */
			@Override
			public void onAdVideoStart(ATNativeAdView view) {
				LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager native ad onAdVideoStart--->");
				// Does the same as onAdImpressed. If both fire, the finger is still added only
				// once, because addFingerAnim checks isFingerAdded.
				if(mainHandler.hasMessages(MSG_CHECK_VIDEO_START)) {
					mainHandler.removeMessages(MSG_CHECK_VIDEO_START);
				}
				if(mainHandler.hasMessages(MSG_CHECK_VIDEO_PLAYSUCC)) {
					mainHandler.removeMessages(MSG_CHECK_VIDEO_PLAYSUCC);
				}
				isAdVideoStart = true;
				if(mainHandler.hasMessages(MSG_ADD_FINGER)) {
					mainHandler.removeMessages(MSG_ADD_FINGER);
				}
				mainHandler.sendEmptyMessage(MSG_ADD_FINGER);
			}

			/**
			 * 视频播放结束时回调
			 */
			@Override
			public void onAdVideoEnd(ATNativeAdView view) {
				LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager native ad onAdVideoEnd--->");
			}

			/**
			 * 视频播放进度更新时回调
			 * @param progress 当前的视频播放进度
			 */
			@Override
			public void onAdVideoProgress(ATNativeAdView view, int progress) {

			}
		});
		ad.setDislikeCallbackListener(new ATNativeDislikeListener() {
			@Override
			public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {

			}
		});



		//将广告数据渲染到传入的adView中
		try {
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager renderAd--->");
			ATNativePrepareInfo nativePrepareInfo = null;
			if(ad.isNativeExpress()) {
				//模版渲染
				ad.renderAdContainer(view, null);
			} else {
				//自渲染
				nativePrepareInfo = new ATNativePrepareInfo();
				View selfRenderView = LayoutInflater.from(activity).inflate(R.layout.layout_topondraw_gdt, null);
				bindSelfRenderView(activity, ad.getAdMaterial(), selfRenderView, nativePrepareInfo, AppConst.SCREEN_VISUAL_HEIGHT);
				ad.renderAdContainer(view, selfRenderView);
			}
			// Registers the rendered views, including the click list from the self-render path,
			// with the SDK. Exceptions while rendering are only logged, and the container is left
			// holding an empty ad view.
			ad.prepare(view, nativePrepareInfo);
		} catch (Exception e) {
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager renderAd Exception------------- ");
			e.printStackTrace();
		}
	}

	/**
	 * 将自渲染广告的素材绑定到布局中的各个控件上
	 */
	public void bindSelfRenderView(Context context, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo nativePrepareInfo, int mHeight) {
		try {

			TextView titleView, descView;
			RelativeLayout mainImage;
			titleView = selfRenderView.findViewById(R.id.native_ad_title);
			descView = selfRenderView.findViewById(R.id.native_ad_desc);
			mainImage = selfRenderView.findViewById(R.id.native_ad_image);
			contentArea = selfRenderView.findViewById(R.id.native_ad_content_image_area);
			RelativeLayout ad_layout = selfRenderView.findViewById(R.id.ad_info_container);
			img_logo = selfRenderView.findViewById(R.id.img_logo);
			view_drawad_button = selfRenderView.findViewById(R.id.view_drawad_button);
			View view_drawad_finger = selfRenderView.findViewById(R.id.view_drawad_finger);
			titleView.setText("");
			descView.setText("");
			titleView.setText("");
			// Clears anything left in the reused areas before new media is added.
			contentArea.removeAllViews();
			mainImage.removeAllViews();
			titleView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			mainImage.setVisibility(View.VISIBLE);
			ad_layout.setVisibility(View.VISIBLE);

			if (nativePrepareInfo == null) {
				nativePrepareInfo = new ATNativePrepareInfo();
			}
			List<View> clickViewList = new ArrayList<>();


			String title = adMaterial.getTitle();
			String descriptionText = adMaterial.getDescriptionText();
			View adIconView = adMaterial.getAdIconView();
			String iconImageUrl = adMaterial.getIconImageUrl();
			String callToActionText = adMaterial.getCallToActionText();
			// Stored in the field so that MSG_CHECK_VIDEO_START can attach it again if the video
			// has not started.
			this.mediaView = adMaterial.getAdMediaView(contentArea);
			String adChoiceIconUrl = adMaterial.getAdChoiceIconUrl();
			String adFrom = adMaterial.getAdFrom();
			View adLogoView = adMaterial.getAdLogoView();
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager bindSelfRenderView--->"
					+"\ntitle:"+title
					+"\ndescriptionText:"+descriptionText
					+"\niconImageUrl:"+iconImageUrl
					+"\nadChoiceIconUrl:"+adChoiceIconUrl
					+"\ncallToActionText:"+callToActionText
					+"\nadFrom:"+adFrom);

			titleView.setText(title);
			nativePrepareInfo.setTitleView(titleView);
			descView.setText(descriptionText);
			nativePrepareInfo.setDescView(descView);
			// 设置图标
			if(!TextUtils.isEmpty(iconImageUrl)) {
				RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				Glide.with(activity).load(iconImageUrl).apply(requestOptions).into(img_logo);
			}

			// The whole info block counts as a click target in every case. The media branch below
			// may add one more view.
			clickViewList.add(ad_layout);

			// Media is chosen in this order: the SDK's own media view, then a plain VideoView for
			// a non-empty video URL, then a static main image.
			if (mediaView != null) {
				LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager bindSelfRenderView add mediaView--->");
				// A View can have only one parent, and addView throws IllegalStateException
				// otherwise, so the view is detached from any earlier container first.
				if(mediaView.getParent() != null) {
					((ViewGroup)mediaView.getParent()).removeView(mediaView);
				}
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				mediaView.setLayoutParams(layoutParams);
				contentArea.addView(mediaView,layoutParams);

				if(mainHandler.hasMessages(MSG_CHECK_VIDEO_START)) {
					mainHandler.removeMessages(MSG_CHECK_VIDEO_START);
				}
				// If no start callback has come within 2 s, the media view is attached again to
				// contentArea.
				mainHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_START, 2000L);
			} else {
				LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager bindSelfRenderView add playerView or imageView--->adMaterial.getVideoUrl():"+adMaterial.getVideoUrl());
				if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
					View videoView = initializePlayer(context, adMaterial.getVideoUrl());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					videoView.setLayoutParams(layoutParams);
					contentArea.addView(videoView,layoutParams);
					clickViewList.add(videoView);
				} else {
					ATNativeImageView imageView = new ATNativeImageView(context);
					imageView.setImage(adMaterial.getMainImageUrl());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(layoutParams);
					contentArea.addView(imageView, layoutParams);
					nativePrepareInfo.setMainImageView(imageView);
					clickViewList.add(imageView);
				}
			}

			nativePrepareInfo.setClickViewList(clickViewList);

			boolean isPrepareExInfo = nativePrepareInfo instanceof ATNativePrepareExInfo;

			// The button starts at 1.05 scale and shrinks to 1.0 over 600 ms. MSG_BREATHE then
			// takes over after 600 ms.
			view_drawad_button.setScaleX(1.05f);
			view_drawad_button.setScaleY(1.05f);
			view_drawad_button.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600).start();
			mainHandler.removeMessages(MSG_BREATHE);
			mainHandler.sendEmptyMessageDelayed(MSG_BREATHE, 600);
			// This finger is the one in the inflated layout, a local separate from the field of
			// the same name. It is sized with the same formula as addFingerAnim.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_drawad_finger.getLayoutParams();
			if(params != null) {
				params.width = (int) (AppConst.SCREEN_VISUAL_WIDTH * 136/1080f * finger_delta);
				params.height = (int) (AppConst.SCREEN_VISUAL_WIDTH * 194/1080f * finger_delta);
				params.rightMargin = (int) (AppConst.SCREEN_VISUAL_WIDTH * 0.25f);
			}
			view_drawad_finger.setRotation(135);
			// If the layout's finger background is not an AnimationDrawable, the cast throws, and
			// the catch below ends the binding here.
			AnimationDrawable animationDrawable = (AnimationDrawable) view_drawad_finger.getBackground();
			animationDrawable.setOneShot(false);
			animationDrawable.start();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager bindSelfRenderView--->exeption:" + e.getMessage());
		}
	}

	/**
	 * Starts playback at once. The prepared listener does nothing, so no sizing or looping is set
	 * on the player.
	 */
	private static View initializePlayer(Context context, String videoUrl) {
		VideoView videoView = new VideoView(context);
		Uri uri = Uri.parse(videoUrl);
		videoView.setVideoURI(uri);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});
		videoView.start();
		return videoView;
	}

    /**
     * Rounds to the nearest pixel. At density 3.0, 56 dp gives 56×3+0.5=168.5, cut to 168.
     */
    private static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

	/**
	 * One loaded ad plus its load time for expiry. isAlreadyPlay tells which list it belongs to,
	 * and the callers shown always pass -1 for both ids.
	 */
	private static class Item {

		public boolean isAlreadyPlay;
		public ViewGroup ksDrawContainer;
		public boolean showLightFlag;
		public NativeAd ad;
		public int videoId;
		public int ImgId;
		public long addtime;

		public Item(NativeAd ad, int videoId, int imgId, long addtime) {
			this.ad = ad;
			this.videoId = videoId;
			this.ImgId = imgId;
			this.addtime = addtime;
			this.isAlreadyPlay = false;
		}

	}

	/**
	 * Null-safe, and it skips the call when the view already has that visibility.
	 */
	protected void setVisibility(View view, int visibility) {
		if(view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Does not remove anything from a list. An unplayed current item wins so that a repeated
	 * startPlay keeps the same ad. Otherwise it takes the head of mainAdList, or a random played
	 * ad, or returns null when both lists are empty.
	 */
	private Item getAdItem() {
		LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager getAdItem--->mainAdList.size:"+(mainAdList == null?0:mainAdList.size()));
		if(currentAdItem != null && !currentAdItem.isAlreadyPlay) {
			return currentAdItem;
		}

		if (mainAdList != null && mainAdList.size() > 0) {
			// 未播放过的广告按列表顺序播放
			Item adItem = mainAdList.get(0);
			return adItem;
		}else if(secondAdList != null && secondAdList.size() > 0){
			// 已播放过的广告随机播放
			int random = Utils.getRandomInstance().nextInt(secondAdList.size());
			Item adItem = secondAdList.get(random);
			return adItem;
		}
		return null;
	}

	/**
	 * Maps the firm to the adtype code used in statistics. Any firm not matched falls back to 2,
	 * the same value as ToponConst.isGdtAd.
	 */
	private int getStatAdtype() {
		if(ToponConst.isGdtAd(firmId)) {
			return 2;
		}else if (ToponConst.isCsjAd(firmId)) {
			return 3;
		}else if (ToponConst.isKsAd(firmId)) {
			return 4;
		}else{
			return 2;
		}
	}

	/**
	 * Synchronized on the instance together with stop, so building and tearing down the container
	 * cannot interleave on one manager.
	 */
	public synchronized void startPlay() {
		try {
			LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startPlay--->");
			setVisibility(drawVideoContainer, View.VISIBLE);
			Item adItem = getAdItem();
			if (adItem != null) {
				// When the chosen item is already shown and the container has children, the call
				// returns without rendering again.
				if(currentAdItem == adItem && drawVideoContainer.getChildCount() > 0) {
					return ;
				}
				currentAdItem = adItem;
				NativeAd ad = adItem.ad;
				if(ad != null) {
					checkFirmName(ad);
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startPlay--->ad.hashCode:" + ad.hashCode() + ",firmName:"+firmName);


					// Clears the previous ad and its buttons, then raises the container and the
					// stay-time view above sibling views.
					drawVideoContainer.removeAllViews();
					drawVideoContainer.bringToFront();
					Norvomex.bringStayTimeViewToFront();
					ATNativeAdView adView = new ToponCustomView(activity);
					adView.setLayoutParams(new FrameLayout.LayoutParams(AppConst.SCREEN_VISUAL_WIDTH, AppConst.SCREEN_VISUAL_HEIGHT));
					this.adView = adView;

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.width = AppConst.SCREEN_VISUAL_WIDTH;
					params.height = AppConst.SCREEN_VISUAL_HEIGHT;
					drawVideoContainer.addView(adView, params);

					// 渲染广告，并延迟检查视频是否已开始播放
					{
						// Resets the per-play state before renderAd so that callbacks from the new
						// ad start clean.
						lastStartPlayTick = -1;
						remainTick = -1l;
                        view_member_freead = null;
						view_drawad_finger = null;
						isAdVideoStart = false;
						isFingerAdded = false;
						this.mediaView = null;
						this.contentArea = null;
						renderAd(ad, adView);
						if(mainHandler.hasMessages(MSG_CHECK_VIDEO_PLAYSUCC)) {
							mainHandler.removeMessages(MSG_CHECK_VIDEO_PLAYSUCC);
						}
						// Play watchdog. If neither onAdImpressed nor onAdVideoStart cancels it
						// within 4 s, mainHandler sends cmd 13 with ori 1, the same command as the
						// close button.
						mainHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_PLAYSUCC, 4000L);
						// Used with the 4,000 ms watchdog to work out remainTick when the free-ad
						// button pauses the ad.
						lastStartPlayTick = System.currentTimeMillis();
					}

					// Hidden until MSG_PLAYER_YLOCATION puts the container at top margin 0.
					view_exit_button = new View(activity);
					view_exit_button.setBackgroundResource(R.drawable.home_selecter);
					// Sizes scale with the smaller screen side. At 1080 the button is 159 px
					// square, 26 px from the left and 48 px from the top.
					int btn_home_WH = (int) (Utils.getSmallerScreenVisualSize() * 0.1481389f * 1.0f);
					RelativeLayout.LayoutParams back_btn_params = new RelativeLayout.LayoutParams(btn_home_WH, btn_home_WH);
					back_btn_params.leftMargin = (int) (Utils.getSmallerScreenVisualSize() * .036111113f * .69f);
					back_btn_params.topMargin = (int) (Utils.getSmallerScreenVisualSize() * .04536111f * .99f);
					drawVideoContainer.addView(view_exit_button, back_btn_params);
					drawVideoContainer.setBackgroundResource(R.color.black);
					view_exit_button.setVisibility(View.GONE);
					view_exit_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startPlay click exit to home button--->");
							// stop clears the views and messages before the home command is sent,
							// so a pending watchdog cannot fire after leaving.
							stop();
							JavaUtil.transValueToCocosOnGlThread("{\"cmd\":14}");
							Norvomex.statisticsBaidu("drawad", "click_home");
							StatisticsUpdateManager.statEventNew("282", "c", "adtype,"+getStatAdtype()+"|type,7|pos,"+ bagtype, "");
						}
					});

					view_close_button = new View(activity);
					view_close_button.setBackgroundResource(R.drawable.close_drawad_selecter);
					// At a smaller side of 1080 this is 111 px square, with margins of 59 px right
					// and 51 px top.
					int btn_close_WH = (int) (Utils.getSmallerScreenVisualSize() * .10369445f);
					RelativeLayout.LayoutParams close_btn_params = new RelativeLayout.LayoutParams(btn_close_WH, btn_close_WH);
					close_btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					close_btn_params.rightMargin = (int) (Utils.getSmallerScreenVisualSize() * .05463889f);
					close_btn_params.topMargin = (int) (Utils.getSmallerScreenVisualSize() * .047222223f);
					drawVideoContainer.addView(view_close_button, close_btn_params);
					view_close_button.setVisibility(View.GONE);
					view_close_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager startPlay click close to home button--->");
							stop();
							JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":1}");
							Norvomex.statisticsBaidu("drawad", "click_close");
						}
					});

					// A 56 dp square button centred on the right edge.
					view_member_freead = new View(activity);
					view_member_freead.setBackgroundResource(R.drawable.member_freead_selecter);
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.dip2px(activity, 56), Utils.dip2px(activity, 56));
					params1.addRule(RelativeLayout.CENTER_VERTICAL);
					params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					drawVideoContainer.addView(view_member_freead, params1);

					// Added after the other overlay views, so it sits above them and takes clicks
					// through its empty listener. It is removed from view only when
					// MSG_PLAYER_YLOCATION reaches top margin 0.
					view_mask_dragclk = new View(activity);
					RelativeLayout.LayoutParams mask_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					drawVideoContainer.addView(view_mask_dragclk, mask_params);
					view_mask_dragclk.setOnClickListener(v -> {

					});
					view_mask_dragclk.setVisibility(View.VISIBLE);

					LogUtil.i("XBL_DRAWVIDEO", "ToponDrawAdManager startPlay drawVideoContainer isVisible:--->" + (drawVideoContainer.getVisibility() == View.VISIBLE));
					view_member_freead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.i("XBL_DRAWVIDEO", "GroupDrawVideoAdView startPlay click view_member_freead to open vip--->");
							// Pauses the play watchdog while the popup is open. Example: play
							// started at t=1,000 and the click came at t=2,500, so
							// remainTick=4,000−1,500=2,500, which showDrawAD later schedules
							// again.
							if (!isAdVideoStart) {
								if (mainHandler.hasMessages(MSG_CHECK_VIDEO_PLAYSUCC)) {
									mainHandler.removeMessages(MSG_CHECK_VIDEO_PLAYSUCC);
								}
								remainTick = 4000L - (System.currentTimeMillis() - lastStartPlayTick);
							}
							hideDrawAD();
							AppConst.answerDialogTriggerFromType = 1;
							// hideDrawAD runs first so that the ad and its buttons are hidden
							// beneath the popup.
							AdvertConst.jump2CocosCommonPopupDialog(activity, "clearadvert_draw", null);
							Norvomex.statisticsBaidu("drawad", "click_freead");
						}
					});
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 这里把Item中的广告改为"已播放"的flag
	 */
	public void setAlreadyPlayFlag(){
		LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager setAlreadyPlayFlag--->currentItem==null:"+(currentAdItem == null));
		try {
			if (currentAdItem != null) {
				if (currentAdItem.isAlreadyPlay == false) {
					synchronized (ToponDrawAdManager.class) {
						mainAdList.remove(currentAdItem);
						currentAdItem.isAlreadyPlay = true;
						secondAdList.add(currentAdItem);
					}
				}
				//广告播放更新flag
				AdvertConst.isDrawVideoPlaying = true;
				AdvertConst.isVipBuying = false;
				LogUtil.i("XBL_DRAWVIDEO", "ToponDrawAdManager startPlay--->set AdvertConst.isDrawVideoPlaying=true");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Replaces any position update still pending, so only the latest y value is applied.
	 */
	public void sendMessage(float ylocation) {
		if(mainHandler.hasMessages(MSG_PLAYER_YLOCATION)) {
			mainHandler.removeMessages(MSG_PLAYER_YLOCATION);
		}
		Message msg = new Message();
		msg.what = MSG_PLAYER_YLOCATION;
		msg.obj = ylocation;
		mainHandler.sendMessage(msg);
	}

	/**
	 * Clears every code the handler knows, which also ends the self-repeating MSG_BREATHE loop.
	 * stop relies on this.
	 */
	protected void removeAllMessages(){
		LogUtil.i("XBL_BASE", getClass().getName()+" removeAllMessages--->");
		if (mainHandler.hasMessages(MSG_PRE_PLAYAD)) {
			mainHandler.removeMessages(MSG_PRE_PLAYAD);
		}
		if (mainHandler.hasMessages(MSG_PLAYER_YLOCATION)) {
			mainHandler.removeMessages(MSG_PLAYER_YLOCATION);
		}
		if (mainHandler.hasMessages(MSG_STOP_PLAYAD)) {
			mainHandler.removeMessages(MSG_STOP_PLAYAD);
		}
		if (mainHandler.hasMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY)) {
			mainHandler.removeMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY);
		}
		if (mainHandler.hasMessages(MSG_BREATHE)) {
			mainHandler.removeMessages(MSG_BREATHE);
		}
		if (mainHandler.hasMessages(MSG_VIDEO_START)) {
			mainHandler.removeMessages(MSG_VIDEO_START);
		}
		if (mainHandler.hasMessages(MSG_CLEAR_CACHE)) {
			mainHandler.removeMessages(MSG_CLEAR_CACHE);
		}
		if (mainHandler.hasMessages(MSG_CLICK_SHUT)) {
			mainHandler.removeMessages(MSG_CLICK_SHUT);
		}
		if (mainHandler.hasMessages(MSG_CLICK_CONFIRM)) {
			mainHandler.removeMessages(MSG_CLICK_CONFIRM);
		}
		if(mainHandler.hasMessages(MSG_CHECK_VIDEO_START)) {
			mainHandler.removeMessages(MSG_CHECK_VIDEO_START);
		}
		if(mainHandler.hasMessages(MSG_ADD_FINGER)) {
			mainHandler.removeMessages(MSG_ADD_FINGER);
		}
		if(mainHandler.hasMessages(MSG_CHECK_VIDEO_PLAYSUCC)) {
			mainHandler.removeMessages(MSG_CHECK_VIDEO_PLAYSUCC);
		}
	}

	/**
	 * Removes any pending copy of the same code, so several calls in a row queue a single message.
	 */
	public void sendEmptyMessage(int msgCode) {
		if (mainHandler.hasMessages(msgCode)) {
			mainHandler.removeMessages(msgCode);
		}
		mainHandler.sendEmptyMessage(msgCode);
	}

	/**
	 * Bound to the main looper, so every case that changes views runs on the UI thread. Each
	 * manager has its own handler.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PRE_PLAYAD:
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager MSG_START_PLAYAD startPlay--->");
					startPlay();
					break;
				case MSG_PLAYER_YLOCATION: {
					try {
						drawVideoContainer.bringToFront();
						Norvomex.bringStayTimeViewToFront();
						setVisibility(drawVideoContainer, View.VISIBLE);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawVideoContainer.getLayoutParams();
						float ylocation = (float) msg.obj;
						// The top margin is −SCREEN_HEIGHT×ylocation. For example, a height of
						// 2,000 and ylocation 0.5 give −1,000, shifting the container up by half a
						// screen. Exactly 0 makes it fill its parent, shows the exit and close
						// buttons, and hides the drag mask.
						if ((params.topMargin = -(int) (AppConst.SCREEN_HEIGHT * ylocation)) == 0) {
							params.width = FrameLayout.LayoutParams.MATCH_PARENT;
							params.height = FrameLayout.LayoutParams.MATCH_PARENT;
							if(view_exit_button != null) {
								view_exit_button.setVisibility(View.VISIBLE);
							}
							if(view_close_button != null) {
								view_close_button.setVisibility(View.VISIBLE);
							}
							if(view_mask_dragclk != null) {
								view_mask_dragclk.setVisibility(View.GONE);
							}
						} else {
							// Any other position keeps a fixed portrait size while the container
							// slides.
							params.width = Utils.getSmallerScreenVisualSize();
							params.height = Utils.getBiggerScreenVisualSize();
						}
						drawVideoContainer.setLayoutParams(params);
						drawVideoContainer.postInvalidate();
					}catch(Exception e){

					}
					break;
				}
				case MSG_STOP_PLAYAD:
					stop();
					break;
				case MSG_ACTIVATE_BY_EMPTYACTIVITY:
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager MSG_ACTIVATE_BY_EMPTYACTIVITY start LightingActivity--->");
					// Needs a non-null activity. A manager built from a non-Activity context would
					// throw here.
					Intent intent = new Intent(activity, LightingActivity.class);
					activity.startActivity(intent);
					break;
				// Alternates between grow and shrink every 600 ms, each with a 1,150 ms animation.
				// It reschedules itself until removeAllMessages or stop removes it.
				case MSG_BREATHE: {
					if(isBreatheOut) {
						isBreatheOut = false;
						view_drawad_button.setScaleX(1.0f);
						view_drawad_button.setScaleY(1.0f);
						view_drawad_button.animate().scaleX(1.05f).scaleY(1.05f).setDuration(1150).start();
					}else {
						isBreatheOut = true;
						view_drawad_button.setScaleX(1.05f);
						view_drawad_button.setScaleY(1.05f);
						view_drawad_button.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1150).start();
					}
					mainHandler.sendEmptyMessageDelayed(MSG_BREATHE, 600);
					break;
				}
				case MSG_CLEAR_CACHE:
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager MSG_CLEAR_CACHE--->");
					clearCache();
					break;
				case MSG_CLICK_SHUT:
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager MSG_CLICK_SHUT--->");
					showDrawAD();
					break;
				case MSG_CLICK_CONFIRM:
					LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager MSG_CLICK_CONFIRM--->");
					hideDrawAD();
					break;
				case MSG_VIDEO_START:
					mImagePoster.setVisibility(View.GONE);
					mMediaView.setVisibility(View.VISIBLE);
					break;
				// Nothing cancelled the watchdog, so the game layer is told to close the ad, just
				// as the close button does.
				case MSG_CHECK_VIDEO_PLAYSUCC:
					JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":1}");
					break;
				case MSG_ADD_FINGER:
					addFingerAnim();
					break;
				case MSG_CHECK_VIDEO_START:
					try {
						LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager MSG_CHECK_VIDEO_START--->"
								+ "isAdVideoStart:" + isAdVideoStart
								+ ",mediaView==null:" + (mediaView == null)
								+ ",contentArea==null:" + (contentArea == null));
						// The reattach is done only while the video has not started and both views
						// from bindSelfRenderView still exist; stop sets them to null.
						if (!isAdVideoStart && mediaView != null && contentArea != null) {
							if (mediaView.getParent() != null) {
								((ViewGroup) mediaView.getParent()).removeView(mediaView);
							}
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							mediaView.setLayoutParams(layoutParams);
							contentArea.addView(mediaView, layoutParams);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * stop runs first and clears currentAdItem, so every queued ad, including the one just shown,
	 * is destroyed. Both lists are static, so the cache is emptied for every manager.
	 */
	private void clearCache() {
		try {
			stop();
			if(mainAdList != null && mainAdList.size() > 0){
				for(Item itemKkb: mainAdList){
					if(itemKkb.ad != null) {
						itemKkb.ad.destory();
					}
				}
			}
			if(secondAdList != null && secondAdList.size() > 0){
				for(Item itemKkb: secondAdList){
					if(itemKkb.ad != null) {
						itemKkb.ad.destory();
					}
				}
			}
			mainAdList.clear();
			secondAdList.clear();
		} catch (Exception e) {
		}
	}

	public synchronized void stop() {
		LogUtil.i("XBL_DRAWVIDEO", "topon-ad-sdk ToponDrawAdManager stop--->"+"set AdvertConst.isDrawVideoPlaying=false");
		try {
			isAdVideoStart = false;
			lastStartPlayTick = -1L;
			remainTick = -1l;
			isFingerAdded = false;
			mediaView = null;
			contentArea = null;
			mMediaView = null;
			mImagePoster = null;
			img_logo = null;
			view_drawad_button = null;
			view_member_freead = null;
			view_drawad_finger = null;
			view_exit_button = null;
			view_close_button = null;
			view_mask_dragclk = null;
			// Empties and drops the container stored on the current item before the item is
			// released.
			if (currentAdItem != null && currentAdItem.ksDrawContainer != null) {
				currentAdItem.ksDrawContainer.removeAllViews();
				currentAdItem.ksDrawContainer = null;
			}
			currentAdItem = null;
			removeAllMessages();
			setVisibility(drawVideoContainer, View.GONE);
			drawVideoContainer.setBackgroundResource(R.color.transparent);
			drawVideoContainer.removeAllViews();
			AdvertConst.isDrawVideoPlaying = false;
			AdvertConst.isVipBuying = false;
			// Returns the container to top margin 0 at the fixed portrait size. The cast expects
			// FrameLayout params, and a failure here is swallowed silently.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawVideoContainer.getLayoutParams();
			params.topMargin = 0;
			params.width = Utils.getSmallerScreenVisualSize();
			params.height = Utils.getBiggerScreenVisualSize();
			drawVideoContainer.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	/**
	 * Child 0 is the ad view, because startPlay adds it first. The overlay views are hidden one by
	 * one, and the background is made transparent so the popup can show through.
	 */
	private void hideDrawAD() {
		AdvertConst.isVipBuying = true;
		setVisibility(drawVideoContainer.getChildAt(0), View.GONE);
		setVisibility(view_member_freead, View.GONE);
		setVisibility(view_drawad_finger, View.GONE);
		setVisibility(view_exit_button, View.GONE);
		setVisibility(view_close_button, View.GONE);
		drawVideoContainer.setBackgroundResource(R.color.transparent);
	}

	/**
	 * Undoes hideDrawAD. If the video never started, the play watchdog is restarted with the time
	 * that was left.
	 */
	private void showDrawAD() {
		AdvertConst.isVipBuying = false;
		setVisibility(drawVideoContainer.getChildAt(0), View.VISIBLE);
		setVisibility(view_member_freead, View.VISIBLE);
		setVisibility(view_drawad_finger, View.VISIBLE);
		setVisibility(view_exit_button, View.VISIBLE);
		setVisibility(view_close_button, View.VISIBLE);
		drawVideoContainer.setBackgroundResource(R.color.black);
		if (!isAdVideoStart) {
            if (mainHandler.hasMessages(MSG_CHECK_VIDEO_PLAYSUCC)) {
                mainHandler.removeMessages(MSG_CHECK_VIDEO_PLAYSUCC);
            }
            // A value of −1 (after stop or startPlay) or a non-positive remainder means no
            // watchdog is scheduled.
            if (remainTick > 0) {
                mainHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_PLAYSUCC, remainTick);
            }
        }
	}

	/**
	 * This acts only when Norvomex.isDrawADBuyingVip() is true. A new VIP gets the cache
	 * cleared and Cocos is sent cmd 13 with ori -2. Anyone else gets the ad restored.
	 */
	public static void resumeNativeUnifiedADData(Activity activity) {
		LogUtil.e("XBL_DRAWVIDEO", "ToponDrawAdManager resumeNativeUnifiedADData 1--->vipLevel:"+ Settings.vipLevel);
		try {
			if (Norvomex.isDrawADBuyingVip()) {
				LogUtil.e("XBL_DRAWVIDEO", "ToponDrawAdManager resumeNativeUnifiedADData 2--->");
				// Finds the manager for this Activity. If the Activity has none, nothing happens.
				ToponDrawAdManager ad = bannerMap.get(activity);
				if(ad != null) {
					if (Utils.isVip()) {
						ad.clearCache();
						JavaUtil.transValueToCocosOnGlThread("{\"cmd\":13,\"ori\":-2}");
					} else {
						ad.showDrawAD();
						ad.setVisibility(ad.view_member_freead, View.VISIBLE);
						ad.setVisibility(ad.view_drawad_finger, View.VISIBLE);
						ad.setVisibility(ad.view_exit_button, View.VISIBLE);
						ad.setVisibility(ad.view_close_button, View.VISIBLE);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
