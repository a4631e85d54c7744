/*
 * Rotates a small native-ad banner for one Activity, pulling ads from several ad SDKs in the order
 * given by the "adList" array of a JSON configuration. show() turns that array into InterConfig
 * entries and initFeed asks one entry to load. A success fills nrAdList and posts
 * MSG_START_DISPLAY. A failure, or for most SDK types a 5-second timeout, moves to the next entry.
 * showNextFeed and display then build a view for the current ad, renderViewBuyUrl loads its image
 * and slides the banner in, and timed handler messages add the logo, close button and VIP tag and
 * step to the next ad.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.umeng.union.UMNativeAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is tied to one Activity and one container, and instances come only from
 * getInstance because the constructor is private. The class is its own Handler.Callback, so every
 * delayed step of the display cycle arrives in handleMessage.
 */
public class GroupInterAdView extends BaseAdView implements Handler.Callback {

	/**
	 * Milliseconds an InterConfig waits for its SDK before handleMessage marks it dropped and
	 * moves on to the next config. init posts it for every handled adtype except 1.
	 */
	protected static final int DURATION_REQUEST_TIMEOUT = 5000;
	/**
	 * Milliseconds after the close button appears before the VIP tag slides in. With the 800 ms
	 * slide-in before it, the tag shows 5.8 s after the banner starts moving.
	 */
	protected static final int DURATION_DISPLAY_VIPOFF = 5000;
	protected static final int DURATION_DISPLAY_FEED = 800;
	/**
	 * Length in milliseconds of the slide-in animation. The same value delays
	 * MSG_DELAY_SHOW_CLOSEBTN, so the logo and close button appear once the slide has finished.
	 */
	protected static final int DURATION_DISPLAY_BANNER = 800;
	/**
	 * Number of ads asked for per request. It is also the bound on the image index used by
	 * getImageUrlByIndex for multi-image ads.
	 */
	private static final int AD_COUNT = 3;

	/**
	 * Percentage chance, compared against nextInt(100), that the banner shakes when the close
	 * button appears. 100 shakes every time, 30 about three times in ten, and 0 or below never.
	 */
	private int shakeRate = 100;
	private ImageView adLogo;
	/**
	 * Ordered fallback chain built from bannerJson. It is static, so it is shared by every
	 * GroupInterAdView, and each call to setInterList or clearFeedList replaces it for all of
	 * them.
	 */
	private static List<InterConfig> mInterConfigList = new ArrayList<GroupInterAdView.InterConfig>();
	protected Activity activity;
	protected ViewGroup bannerContainer;
	private View mGoToVipPay = null;// 关闭按钮
	private TextView tv_vip_offad;
	/**
	 * Ads returned by the config currently in use, of mixed SDK types stored as Object. display,
	 * addAdFlags and getImageUrlByIndex choose their branch with instanceof on each entry.
	 */
	private List<Object> nrAdList = new ArrayList<Object>();
	/**
	 * Position in nrAdList of the ad on screen. -1 means none yet, so the next showNextFeed starts
	 * at 0.
	 */
	private int currentFeedIndex = -1;
	private ImageView iv_feed;
	private static final int bannerImagePadding = 5;

	/**
	 * Handled by calling stop(). setStopDisplayTask posts it and removeAllMessages cancels it.
	 */
	protected static final int MSG_STOP_DISPLAY = 3015;
	/**
	 * Posted by setStartDisplayTask when a load succeeds. It is handled like
	 * MSG_CONTINUOUS_BANNER, by showing the next ad.
	 */
	protected static final int MSG_START_DISPLAY = 3014;

	private String baiduLogoUrl = "";
	private String adFontLogoUrl = "";

	/**
	 * Ad being displayed, together with its first image URL. showNextFeed replaces it before each
	 * display(), and the logo, statistics and image-loading code read it.
	 */
	private InterObject currentInterObject = null;

	/**
	 * Time of the last counted NativeUnifiedADData click, used so that at most one click per
	 * second is counted.
	 */
	long lastClickTick = 0;
	/**
	 * Rotation interval in milliseconds between ads, set in seconds through setCotime.
	 */
	protected int cotime = 10 * 1000;// 10s
	protected int netime = 60 * 1000;
	/**
	 * Delay in milliseconds between start() and the first show(). It stays zero until setLatime is
	 * called.
	 */
	protected int latime;

	/**
	 * One view per Activity. getInstance returns the stored view for a repeat Activity even when a
	 * different container is passed.
	 */
	private static Map<Activity, GroupInterAdView> bannerMap = new HashMap<Activity, GroupInterAdView>();

	/**
	 * The Handler is built here with this object as its callback, so every message runs on the
	 * looper of the thread that calls getInstance. A context that is not an Activity leaves
	 * activity null.
	 */
	private GroupInterAdView(Context context, ViewGroup bannerContainer) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		this.bannerContainer = bannerContainer;
		mainHandler = new Handler(this);
	}

	/**
	 * Key for the SDK selector. InterConfig.init acts on the values 1, 2, 3, 6 and 9 and starts
	 * nothing for any other value.
	 */
	private static String KEY_ADTYPE = "adtype";// int 广告类型，1 百度，2 穿山甲，3 广点通
	private static String KEY_APPID = "appid"; //广告sdk appid
	private static String KEY_CODEID = "codeid"; // 广告位id
	private static String KEY_CACHENUM = "cacheNum";
	private static String KEY_SWITCH = "switch";

	/**
	 * Rebuilds the static config list from the adList array in bannerJson. An entry is kept only
	 * when adtype is present and appid and codeid are non-empty. cacheNum and switch default to
	 * -1, and id defaults to 1001. Any exception stops the loop and keeps the entries added so
	 * far.
	 */
	private void setInterList() {
		LogUtil.d("XBL_ADVERT", "GroupInterAdView setFeedList--->");
		try {
			// mInterConfigList is static, so clearFeedList empties it before the configs are
			// appended again.
			clearFeedList();
			JSONArray adList = Utils.jsTryJSONArray("adList", bannerJson);
			if (adList != null && adList.length() > 0) {
				int size = adList.length();
				// j counts only accepted entries, so each InterConfig's index equals its position
				// in mInterConfigList even when invalid entries are skipped. dealFailResult relies
				// on this to find the next config. Example: entries that are valid, invalid, valid
				// get indexes 0 and 1.
				int j = 0;
				for (int i = 0; i < size; i++) {
					JSONObject adObject = Utils.jsTryJSONObject(i, adList);
					if (adObject != null) {
						int adtype = Utils.jsTryInt(KEY_ADTYPE, adObject, -1);
						String appid = Utils.jsTryStr(KEY_APPID, adObject);
						String codeid = Utils.jsTryStr(KEY_CODEID, adObject);
						int cacheNum = Utils.jsTryInt(KEY_CACHENUM, adObject, -1);
						int aswitch = Utils.jsTryInt(KEY_SWITCH, adObject, -1);
						int aid = Utils.jsTryInt("id", adObject, 1001);
						if (adtype != -1 && !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(codeid)) {
							// The last constructor argument records where this entry will sit in
							// the list, before it is appended.
							mInterConfigList.add(new InterConfig(adtype, appid, codeid, cacheNum, aswitch, aid, j));
							j++;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes seconds and stores milliseconds, so 3 becomes 3000. It returns this so setup calls can
	 * be chained.
	 */
	public GroupInterAdView setLatime(int latime) {
		this.latime = latime <= 0 ? 10 : latime * 1000;
		return this; //设置启动间隔
	}

	/**
	 * Takes seconds with a floor of 10. Passing 5 or 10 gives 10000 ms, and passing 15 gives 15000
	 * ms.
	 */
	public GroupInterAdView setCotime(int cotime) {
		this.cotime = cotime <= 10 ? 10 * 1000 : cotime * 1000;
		return this; //设置刷新间隔，默认10s
	}

	/**
	 * Takes seconds with a floor of 60. Passing 30 gives 60000 ms, and passing 90 gives 90000 ms.
	 */
	public GroupInterAdView setNetime(int netime) {
		this.netime = netime <= 60 ? 60 * 1000 : netime * 1000;
		return this; //信息流间隔，默认60s
	}

	/**
	 * Stored as given; shakeRate describes how it is compared.
	 */
	public GroupInterAdView setShakeRate(int rate) {
		shakeRate = rate;
		return this;
	}

	/**
	 * Must be set before show() runs, because setInterList reads adList from it. stop() clears it
	 * back to null.
	 */
	public GroupInterAdView setBannerJson(JSONObject mBannerJson) {
		this.bannerJson = mBannerJson;//聚合数据的json
		return this;
	}

	public GroupInterAdView setBagtype(int bagtype) {
		this.bagtype = bagtype;//统计中的位置
		return this;
	}

	public GroupInterAdView setBagid(String bagid) {
		this.bagid = bagid;
		return this;
	}

	public GroupInterAdView setClkHideEnabled(boolean enabled) {
		clkHideEnabled = enabled; //广告点击后，隐藏是否可用
		return this;
	}

	/**
	 * Returns null for a null Activity or container. The map lookup comes first, so a later call
	 * for the same Activity gets the first view and its original container.
	 */
	public static GroupInterAdView getInstance(Activity activity, ViewGroup container) {
		if (activity == null || container == null) {
			return null;
		}
		if (bannerMap.containsKey(activity)) {
			return bannerMap.get(activity);
		}
		GroupInterAdView bannerAdView = new GroupInterAdView(activity, container);
		bannerMap.put(activity, bannerAdView);
		return bannerAdView;
	}

	/**
	 * Any pending delayed show is replaced. Calling start() twice within latime therefore shows
	 * the banner only once, latime after the last call.
	 */
	public void start() {
		// 3001: 延迟显示
		if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
			mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
		}

		mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
	}

	protected int bannerWidth;
	protected int bannerHeight;
	protected int bannerMarginLeft;
	protected int bfHalfSize;

	/**
	 * Sizes the container as a 6:1 strip 33 density units high, centred horizontally. Example:
	 * X_DENSITY 3 gives height 99 and width 594, and on a 1080-pixel short side each side margin
	 * is (1080 - 594) / 2 = 243. When the container has no layout params, nothing is sized and
	 * bannerMarginLeft keeps its old value.
	 */
	private void initContainer() {
		int heightPixel = (int) (33 * AppConst.X_DENSITY);
		bannerHeight = heightPixel;
		bannerWidth = bannerHeight * 6;
		ViewGroup.MarginLayoutParams lp =
				(ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
		if (lp != null) {
			lp.width = bannerWidth;
			lp.height = bannerHeight;
			// The same value goes to both sides, so the strip is centred on the smaller screen
			// dimension.
			bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
			lp.rightMargin = bannerMarginLeft;
			lp.leftMargin = bannerMarginLeft;
			lp.topMargin = (int) (AppConst.X_DENSITY * 5);
			bannerContainer.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void setVisibility(View view, int visible) {
		if (view != null && view.getVisibility() != visible) {
			view.setVisibility(visible);
		}
	}

	/**
	 * Run by MSG_DELAY_SHOW_BANNER. Sizing, config parsing and the first request all happen here.
	 * The container is made visible but transparent, so nothing is seen until display() sets alpha
	 * to 1. If checkContinueShow fails, the whole view is torn down instead.
	 */
	private void show() {
		if (checkContinueShow()) {
			initContainer();
			setInterList();
			setVisibility(bannerContainer, View.VISIBLE);
			bannerContainer.setAlpha(0);
			// Raising the container and then the stay-time view keeps the banner above other
			// content while leaving that view on top.
			bannerContainer.bringToFront();
			Norvomex.bringStayTimeViewToFront();
			// Requests from the first config. Later configs are reached only through failures and
			// timeouts.
			initFeed(0);
		} else {
			stop();
		}
	}

	@Override
	protected void removeAllMessages() {
		super.removeAllMessages();
		// 3010/3011/3012: 广点通/穿山甲/快手请求超时
		if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
			mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
		}
		if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
			mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
		}
		if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
			mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
		}
		if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
			mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
		}
		if (mainHandler.hasMessages(MSG_START_DISPLAY)) {
			mainHandler.removeMessages(MSG_START_DISPLAY);
		}
		if (mainHandler.hasMessages(MSG_STOP_DISPLAY)) {
			mainHandler.removeMessages(MSG_STOP_DISPLAY);
		}
	}

	/**
	 * Releases per-config SDK objects before emptying the list. BaiduNativeManager references are
	 * dropped and NativeUnifiedADData is destroyed.
	 */
	private void clearFeedList() {
		try {
			for (InterConfig interConfig : mInterConfigList) {
				if (interConfig.adtype == 1) {
					interConfig.mBaiduNativeManager = null;
				} else if (interConfig.adtype == 3 && interConfig.mAdData != null) {
					interConfig.mAdData.destroy();
					interConfig.mAdData = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Done in finally so the list is emptied even if a destroy call throws.
			mInterConfigList.clear();
		}
	}

	/**
	 * Full teardown. It resets the rotation index, empties ads and configs, drops bannerJson,
	 * cancels every handler message, hides and empties the container, and nulls the cached overlay
	 * views so they are rebuilt next time. After this, show() needs a new setBannerJson before it
	 * can find any configs.
	 */
	public void stop() {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView stop--->");
		currentFeedIndex = -1;
		nrAdList.clear();
		clearFeedList();
		bannerJson = null;
		removeAllMessages();
		setVisibility(bannerContainer, View.GONE);
		adLogo = null;
		tv_vip_offad = null;
		mGoToVipPay = null;
		iv_feed = null;
		bannerContainer.setBackgroundResource(R.color.transparent);
		bannerContainer.removeAllViews();
		bannerContainer.postInvalidate();
		// Pairs with InterObject's constructor, which registers each displayed NativeUnifiedADData
		// in this list.
		BannerConst.clearNativeUnifiedADDataList();//非竞价广告，记得执行，
	}

	/**
	 * Builds the label once per displayed ad, because showNextFeed nulls tv_vip_offad. The label
	 * sits at the top, right-aligned with the close button, then slides down into place over 400
	 * ms.
	 */
	private void addVipOffFlags() {
		if (tv_vip_offad == null) {
			tv_vip_offad = new TextView(activity);
			tv_vip_offad.setBackgroundResource(R.drawable.picture_vip_offadbg);
			tv_vip_offad.setText("vip免广告");
			tv_vip_offad.setTextColor(0xFFFFC438);
			tv_vip_offad.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * Utils.px());
			tv_vip_offad.setGravity(Gravity.LEFT | Gravity.CLIP_HORIZONTAL);
			tv_vip_offad.setPadding(bannerHeight / 6, 0, 0, 0);
			setVisibility(tv_vip_offad, View.INVISIBLE);
			// Example: bannerHeight 99 gives a label 132 wide and 33 high.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bannerHeight * 4 / 3, bannerHeight / 3);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.closead);
			rlp.topMargin = 0;
			bannerContainer.addView(tv_vip_offad, rlp);
		}
		// Moving the label up by its own height before animating translation to 0 makes it drop
		// into place from above.
		tv_vip_offad.setY(-bannerHeight / 3);
		setVisibility(tv_vip_offad, View.VISIBLE);
		//关闭按钮要显示在    VIP免广告 标础下面
		if (mGoToVipPay != null) {
			mGoToVipPay.bringToFront();
			Norvomex.bringStayTimeViewToFront();
		}
		tv_vip_offad.animate().translationY(0).setDuration(400);
	}

	/**
	 * Shows a bottom-right source logo whose size depends on the SDK type and is derived from
	 * bannerHeight. Any exception is swallowed. With a null currentInterObject, for example, the
	 * logo is added at zero size and nothing visible shows.
	 */
	private void addAdFlags() {
		try {
			if (adLogo == null) {
				adLogo = new ImageView(activity);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bannerContainer.addView(adLogo, layoutParams);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adLogo.getLayoutParams();
			if (currentInterObject.nrAd instanceof NativeResponse) {
				// Integer division truncates at each step. Example with bannerHeight 99: (99 × 164
				// / 7) / 30 = 2319 / 30 = 77 wide, and (99 × 56 / 7) / 30 = 792 / 30 = 26 high.
				lp.width = ((bannerHeight * 164 / 7) / 30);
				lp.height = ((bannerHeight * 56 / 7) / 30);
				adLogo.setBackgroundResource(R.drawable.bdlogo);
			} else if (currentInterObject.nrAd instanceof NativeUnifiedADData) {
				lp.height = ((bannerHeight * 56 / 7) / 30);
				// The width follows from the height. Example: height 26 gives 26 × 142 / 38 = 97.
				lp.width = (lp.height * 142 / 38);
				adLogo.setBackgroundResource(R.drawable.gdtlogo);
			} else if (currentInterObject.nrAd instanceof KsNativeAd) {
				lp.width = ((bannerHeight * 164 / 7) / 30);
				lp.height = ((bannerHeight * 56 / 7) / 30);
				adLogo.setBackgroundResource(R.drawable.kslogo);
			} else if (currentInterObject.nrAd instanceof TTNativeAd) {
				// Example with bannerHeight 99: 2262 / 30 = 75 wide and 876 / 30 = 29 high.
				lp.width = ((bannerHeight * 160 / 7) / 30);
				lp.height = ((bannerHeight * 62 / 7) / 30);
				adLogo.setBackgroundResource(R.drawable.csjlogo);
			} else if (currentInterObject.nrAd instanceof UMNativeAD) {
				lp.width = ((bannerHeight * 164 / 7) / 30);
				lp.height = ((bannerHeight * 56 / 7) / 30);
				adLogo.setBackgroundResource(R.drawable.umlogo);
			}
			setVisibility(adLogo, View.VISIBLE);
			adLogo.bringToFront();
			Norvomex.bringStayTimeViewToFront();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the current ad to the adtype code sent in statistics: NativeResponse gives 1,
	 * NativeUnifiedADData and TTNativeAd give 2, KsNativeAd gives 4 and UMNativeAD gives 6. These
	 * codes differ from the config adtype values. Any other object, or an exception from a null
	 * currentInterObject, yields 1.
	 */
	private int getAdtype() {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView getAdtype--->");
		int adType = 1;
		try {
			if (currentInterObject.nrAd instanceof NativeResponse) {
				adType = 1;
			} else if (currentInterObject.nrAd instanceof NativeUnifiedADData
					|| currentInterObject.nrAd instanceof TTNativeAd) {
				adType = 2;
			} else if (currentInterObject.nrAd instanceof KsNativeAd) {
				adType = 4;
			} else if (currentInterObject.nrAd instanceof UMNativeAD) {
				adType = 6;
			}
		} catch (Exception e) {
			LogUtil.i("XBL_ADVERT", "GroupInterAdView getAdtype--->exception:" + e.getMessage());
		}
		return adType;
	}

	/**
	 * Builds the top-right close view once per displayed ad, as a square with side bannerHeight /
	 * 3. Its R.id.closead id lets the VIP label align to it. A click ends the display, records
	 * statistic 282 with the current adtype and position, and opens the VIP page through JavaUtil.
	 */
	private void addCloseButton() {
		if (mGoToVipPay == null) {
			mGoToVipPay = new View(activity);
			mGoToVipPay.setId(R.id.closead);
			mGoToVipPay.setBackgroundResource(R.drawable.icon_shut);
			mGoToVipPay.setClickable(true);
			mGoToVipPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdtype is evaluated after stopShow. If currentInterObject is null by
					// then, the statistic reports 1.
					stopShow();
					StatisticsUpdateManager.statEventNew("282", "c",
							"adtype," + getAdtype() + "|type,2" + "|pos," + bagtype,
							"");
					JavaUtil.showDialogForUrlOnGlThread(
							"12777", "1",
							LogUtil.H5_PROTOCOL + "://"
									+ (LogUtil.DEBUG ? "test." : "") + "www.kidsapp.example/vip/intro?froms=clearadvert");
				}
			});
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bannerHeight / 3, bannerHeight / 3);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bannerContainer.addView(mGoToVipPay, rlp);
		}
		setVisibility(mGoToVipPay, View.VISIBLE);
	}

	@Override
	protected void restartBanner() {
		LogUtil.i("XBL_ADVERT", getClass().getName() + " restartBanner--->");
		if (AppConst.erjiAdType == 0) {
			return;
		}
		// The text is taken before stopShow runs. A null or empty configuration means no new
		// banner is started.
		String bannerJsonString = bannerJson == null ? "" : bannerJson.toString();
		stopShow();
		if (!TextUtils.isEmpty(bannerJsonString)) {
			((JavaUtil) JavaUtil.getInstance()).startShowBanner(bannerJsonString);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_STOP_DISPLAY:
				LogUtil.i("XBL_ADVERT", "GroupInterAdView " + "MSG_STOP_DISPLAY" + "--->");
				stop();
				break;
			// Order matters here. addAdFlags and addCloseButton need the views built by display(),
			// and the VIP tag is scheduled only from this point, 5000 ms later.
			case MSG_DELAY_SHOW_CLOSEBTN:// 入场动画结束，显示广告标识和关闭按钮
				addAdFlags();
				addCloseButton();
				if (Utils.getRandomInstance().nextInt(100) < shakeRate) {
					bannerContainer.startAnimation(shakeAnimation(3)); //晃动动画
				}
				mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIP_OFFAD, DURATION_DISPLAY_VIPOFF);
				break;
			case MSG_RESTART_FOR_FAIL:// 重启广告
				restartBanner();
				break;
			// A timeout carries its InterConfig in msg.obj. Setting dropFlag makes that SDK's late
			// callback discard its result, and dealFailResult moves on to the next config or,
			// after the last one, asks for a restart. A null obj is ignored.
			case MSG_GDT_FEED_TIMEOUT:// 广点通请求超时
			case MSG_CSJ_FEED_TIMEOUT:// 穿山甲请求超时
			case MSG_KS_FEED_TIMEOUT:// 快手请求超时
			case MSG_UMENG_FEED_TIMEOUT:
				LogUtil.i("XBL_ADVERT", "GroupInterAdView "
						+ (msg.what == MSG_CSJ_FEED_TIMEOUT ? "MSG_CSJ_FEED_TIMEOUT" : (msg.what == MSG_GDT_FEED_TIMEOUT ? "MSG_GDT_FEED_TIMEOUT" : "MSG_KS_FEED_TIMEOUT")) + "--->");
				InterConfig interConfig = (InterConfig) msg.obj;
				if (interConfig != null) {
					interConfig.dropFlag = true;
					dealFailResult(interConfig);
				}
				break;
			case MSG_SHOW_VIP_OFFAD:// 显示 vip免广告 标识
				addVipOffFlags();
				break;
			case MSG_START_DISPLAY:
			// Both the first display after a load and each timed rotation step go through
			// showNextFeed.
			case MSG_CONTINUOUS_BANNER:// 轮播下一条
				LogUtil.i("XBL_ADVERT", "GroupInterAdView "
						+ (msg.what == MSG_START_DISPLAY ? "MSG_START_DISPLAY" : "MSG_CONTINUOUS_BANNER") + "--->");
				showNextFeed();
				break;
			case MSG_DELAY_SHOW_BANNER:// 延迟显示
				LogUtil.i("XBL_ADVERT", "GroupInterAdView " + "MSG_DELAY_SHOW_BANNER" + "--->");
				show();
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, per the
		// Handler.Callback contract.
		return false;
	}

	/**
	 * Rocks the banner between -1 and 1 degrees around its centre, given in pixels from
	 * bannerWidth and bannerHeight. CycleInterpolator repeats the swing cycleTimes times within
	 * 600 ms, so 3 gives about 200 ms per swing.
	 */
	public Animation shakeAnimation(int cycleTimes) {
		Animation shakeAnimation = new RotateAnimation(-1, 1, bannerWidth / 2, bannerHeight / 2);
		CycleInterpolator cycleInterpolator = new CycleInterpolator(cycleTimes);
		shakeAnimation.setInterpolator(cycleInterpolator);
		shakeAnimation.setDuration(600);
		return shakeAnimation;
	}

	/**
	 * Picks one image URL of an ad by SDK type and index. It returns an empty string when nothing
	 * fits or any call throws. Only index 0 is passed within this class.
	 */
	private String getImageUrlByIndex(Object nrAd, int index) {
		String imageUrl = "";
		try {
			if (nrAd instanceof NativeResponse) {
				NativeResponse nativeResponse = (NativeResponse) nrAd;
				// Index 0 prefers getImageUrl and falls back to the first multi-picture URL.
				// Indexes 1 and 2 read only the multi-picture list, and a list too short gives an
				// empty string.
				if (index == 0) {
					imageUrl = TextUtils.isEmpty(nativeResponse.getImageUrl()) ?
							(nativeResponse.getMultiPicUrls() == null || nativeResponse.getMultiPicUrls().size() <= 0
									? "" : nativeResponse.getMultiPicUrls().get(0))
							: nativeResponse.getImageUrl();
				} else if (index == 1) {
					imageUrl = nativeResponse.getMultiPicUrls() == null || nativeResponse.getMultiPicUrls().size() <= 1
							? "" : nativeResponse.getMultiPicUrls().get(1);
				} else if (index == 2) {
					imageUrl = nativeResponse.getMultiPicUrls() == null || nativeResponse.getMultiPicUrls().size() <= 2
							? "" : nativeResponse.getMultiPicUrls().get(2);
				}
				LogUtil.i("XBL_ADVERT", "GroupInterAdView getBDImageUrlByIndex --->imgurl: " + imageUrl + ",index:" + index);
			} else if (nrAd instanceof NativeUnifiedADData) {
				NativeUnifiedADData ad = (NativeUnifiedADData) nrAd;
				int patternType = ad.getAdPatternType();
				// Pattern types 1 and 2 use the single image URL or else the first list entry, and
				// type 4 uses getImgUrl directly. Any other pattern type gives an empty string.
				if (patternType == 1 || patternType == 2) {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView getGdtImageUrlByIndex NATIVE_2IMAGE_2TEXT--->ad.getImgUrl: " + ad.getImgUrl() + ",ad.getImgList().get(0):" + (ad.getImgList() == null || ad.getImgList().size() == 0 ? "" : ad.getImgList().get(0)));
					imageUrl = TextUtils.isEmpty(ad.getImgUrl())
							? (ad.getImgList() == null || ad.getImgList().size() == 0 ? "" : ad.getImgList().get(0)) : ad.getImgUrl();
				} else if (patternType == 3) {
					// Indexes of AD_COUNT or more fall back to entry 0. An index past a shorter
					// list throws, is caught, and gives an empty string.
					imageUrl = index < AD_COUNT ? ad.getImgList().get(index) : ad.getImgList().get(0);
					LogUtil.i("XBL_ADVERT", "GroupInterAdView getGdtImageUrlByIndex NATIVE_3IMAGE--->imgurl: " + imageUrl + ",index:" + index);
				} else if (patternType == 4) {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView getGdtImageUrlByIndex NATIVE_1IMAGE_2TEXT--->pictureUrl: " + ad.getImgUrl());
					imageUrl = ad.getImgUrl();
				}
			} else if (nrAd instanceof KsNativeAd) {
				KsNativeAd ksNativeAd = (KsNativeAd) nrAd;
				int materialType = ksNativeAd.getMaterialType();
				// Material type 3 reads the indexed image from the list, and type 2 takes the
				// first image only if it reports itself valid. Any other material type gives an
				// empty string.
				if (materialType == 3) {
					List<KsImage> ksImages = ksNativeAd.getImageList();
					if (ksImages != null && !ksImages.isEmpty()) {
						KsImage ksImage = index < AD_COUNT ? (KsImage) ksNativeAd.getImageList().get(index) : ksNativeAd.getImageList().get(0);
						imageUrl = ksImage.getImageUrl();
					}
					LogUtil.i("XBL_ADVERT", "GroupInterAdView getKsImageUrlByIndex GROUP_IMG--->imgurl: " + imageUrl + ",index:" + index);
				} else if (materialType == 2) {
					if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
						KsImage ksImage = (KsImage) ksNativeAd.getImageList().get(0);
						if (ksImage != null && ksImage.isValid()) {
							imageUrl = ksImage.getImageUrl();
						}
					}
					LogUtil.i("XBL_ADVERT", "GroupInterAdView getKsImageUrlByIndex SINGLE_IMG--->imgurl: " + imageUrl);
				}
			} else if (nrAd instanceof TTNativeAd) {
				TTNativeAd ttNativeAd = (TTNativeAd) nrAd;
				LogUtil.i("XBL_ADVERT", "GroupInterAdView getCsjImageUrlByIndex --->imageList.size: " + (ttNativeAd == null ? "null" : (ttNativeAd.getImageList() == null ? 0 : ttNativeAd.getImageList().size())));
				// Only the first image is used for TTNativeAd, and only if it is valid. UMNativeAD
				// likewise has a single URL, whatever index is passed.
				if (ttNativeAd.getImageList() != null && !ttNativeAd.getImageList().isEmpty()) {
					TTImage image = (TTImage) ttNativeAd.getImageList().get(0);
					if (image != null && image.isValid()) {
						imageUrl = image.getImageUrl();
					}
				}
				LogUtil.i("XBL_ADVERT", "GroupInterAdView getCsjImageUrlByIndex --->imgurl: " + imageUrl + ",index:" + index);
			} else if (nrAd instanceof UMNativeAD) {
				UMNativeAD umNativeAd = (UMNativeAD) nrAd;
				LogUtil.i("XBL_ADVERT", "GroupInterAdView getUmengImageUrlByIndex --->imageList.size: " + (umNativeAd == null ? "null" : umNativeAd.getImageUrl()));
				imageUrl = umNativeAd.getImageUrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * Advances to the next ad in nrAdList and rebuilds the banner for it. A pending VIP tag from
	 * the previous ad is cancelled first. When the index passes the end, the list is requested
	 * again from the first config instead.
	 */
	private void showNextFeed() {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView showNextFeed--->");
		try {
			if (mainHandler.hasMessages(MSG_SHOW_VIP_OFFAD)) {
				mainHandler.removeMessages(MSG_SHOW_VIP_OFFAD);
			}
			// Example: with three ads, successive calls show indexes 0, 1 and 2. The fourth call
			// makes the index 3 and restarts loading with initFeed(0). With an empty list, the
			// very first call takes this path.
			if (++currentFeedIndex >= nrAdList.size()) {
				initFeed(0);
				return;
			}
			if (currentFeedIndex >= nrAdList.size()) {
				currentFeedIndex = nrAdList.size() - 1;
			}
			Object nrAd = nrAdList.get(currentFeedIndex);
			String firstImageUrl = getImageUrlByIndex(nrAd, 0);
			currentInterObject = null;
			// The last constructor argument is always 1 here.
			currentInterObject = new InterObject(firstImageUrl, nrAd, 1);
			// Every overlay view is hidden, removed and nulled, so display() and the later handler
			// steps build fresh ones for the new ad.
			iv_feed = null;
			setVisibility(tv_vip_offad, View.INVISIBLE);
			setVisibility(mGoToVipPay, View.INVISIBLE);
			setVisibility(adLogo, View.INVISIBLE);
			setVisibility(bannerContainer, View.VISIBLE);
			// Alpha 0 hides the cleared container until display() confirms it may continue and
			// sets alpha back to 1.
			bannerContainer.setAlpha(0);
			bannerContainer.removeAllViews();
			mGoToVipPay = null;
			adLogo = null;
			tv_vip_offad = null;
			bannerContainer.setBackgroundResource(R.color.transparent);
			display();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the image and starts the slide-in first. It then registers the whole container as the
	 * NativeResponse's view, with empty click-view lists. The callbacks record statistic 281 for
	 * exposure and click, and 280 with result 5 for a failed exposure.
	 */
	private void setBdAdEventListener(final NativeResponse nrAd, ArrayList<View> arrayList) {
		if (nrAd == null) {
			return;
		}
		renderViewBuyUrl();
		nrAd.registerViewForInteraction(bannerContainer, arrayList, new ArrayList<View>(), new NativeResponse.AdInteractionListener() {
			@Override
			public void onAdClick() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onAdClick--->" + nrAd.getTitle());
				String title = "twNativeAd_bd";
				Norvomex.statisticsBaidu(title, "onAdClick");
				StatisticsUpdateManager.statEventNew("281",  "c", "adtype," + 1 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public void onADExposed() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onADExposed--->" + nrAd.getTitle());
				String title = "twNativeAd_bd";
				Norvomex.statisticsBaidu(title, "onADExposed");
				StatisticsUpdateManager.statEventNew("281",  "e", "adtype," + 1 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public void onADExposureFailed(int reason) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onADExposureFailed--->");
				StatisticsUpdateManager.statEventNew("280",  "c", "adtype," + 1 + "|type,2" + "|result," + 5 + "|pos," + bagtype, "");
			}

			@Override
			public void onADStatusChanged() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onADStatusChanged--->");
			}

			@Override
			public void onAdUnionClick() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onAdUnionClick--->");
			}
		});
	}

	/**
	 * Builds the banner for currentInterObject. Each layout has an image two banner-heights wide
	 * at the left, a bold title to its right and a description below the title, all in one
	 * RelativeLayout. NativeUnifiedADData and UMNativeAD wrap that layout in their SDK's
	 * container, and TTNativeAd adds a 1 × 1 view used as its creative view. Each branch ends in
	 * the matching listener setup, which loads the image and starts the animation. If
	 * checkContinueShow fails, everything is torn down instead.
	 */
	private void display() {
		if (checkContinueShow()) {
			LogUtil.i("XBL_ADVERT", "GroupInterAdView display--->bannerContainer.setAlpha(1) and setVISIBLE!");
			bannerContainer.setAlpha(1);
			setVisibility(bannerContainer, View.VISIBLE);
			if (currentInterObject.nrAd instanceof NativeResponse) {//百度
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
				iv_feed = new ImageView(activity);
				iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
				// The ids let the title and description rules refer to the image. They resolve
				// only among children of the same RelativeLayout, which is why all three views are
				// added to one.
				iv_feed.setId(R.id.banner_ad_image);
				iv_feed.setScaleType(ScaleType.CENTER_CROP);
				RelativeLayout relativeLayout = new RelativeLayout(activity);
				// Example: bannerHeight 99 gives a 198 × 99 image slot inside a 594-wide banner,
				// leaving the rest of the width for text.
				relativeLayout.addView(iv_feed, new RelativeLayout.LayoutParams(2 * bannerHeight, bannerHeight));

				NativeResponse nrAd = (NativeResponse) currentInterObject.nrAd;
				TextView tvtitile = new TextView(activity);
				tvtitile.setTextColor(Color.BLACK);
				tvtitile.setId(R.id.banner_ad_title);
				tvtitile.setText(nrAd == null ? "" : nrAd.getTitle());
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
				titleParams.topMargin = 0;
				titleParams.leftMargin = 5;
				tvtitile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5f * Utils.px());
				tvtitile.getPaint().setFakeBoldText(true);
				relativeLayout.addView(tvtitile, titleParams);

				TextView contex = new TextView(activity);
				contex.setMaxLines(2);
				contex.setTextColor(Color.BLACK);
				contex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				contex.setText(nrAd == null ? "" : nrAd.getDesc());
				RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				content.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				content.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
				content.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
				content.leftMargin = 5;
				contex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * Utils.px());
				relativeLayout.addView(contex, content);

				bannerContainer.addView(relativeLayout, layoutParams);
				ArrayList<View> arrayList = new ArrayList<View>();
				setBdAdEventListener((NativeResponse) currentInterObject.nrAd, arrayList);
			} else if (currentInterObject.nrAd instanceof NativeUnifiedADData) {//广点通
				// The NativeAdContainer is stored on currentInterObject and is what bindAdToView
				// binds to. The content layout sits inside it at full banner size.
				currentInterObject.nativeAdContainer = new NativeAdContainer(activity);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
				iv_feed = new ImageView(activity);
				iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
				iv_feed.setId(R.id.banner_ad_image);
				iv_feed.setScaleType(ScaleType.CENTER_CROP);
				FrameLayout.LayoutParams containrLayout = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
				RelativeLayout relativeLayout = new RelativeLayout(activity);
				currentInterObject.nativeAdContainer.addView(relativeLayout, containrLayout);
				RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(2 * bannerHeight, bannerHeight);
				relativeLayout.addView(iv_feed, imgLp);

				NativeUnifiedADData nrAd = (NativeUnifiedADData) currentInterObject.nrAd;
				TextView tvtitile = new TextView(activity);
				tvtitile.setTextColor(Color.BLACK);
				tvtitile.setId(R.id.banner_ad_title);
				tvtitile.setText(nrAd == null ? "" : nrAd.getTitle());
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
				titleParams.topMargin = 0;
				titleParams.leftMargin = 5;
				tvtitile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5f * Utils.px());
				tvtitile.getPaint().setFakeBoldText(true);
				relativeLayout.addView(tvtitile, titleParams);

				TextView contex = new TextView(activity);
				contex.setMaxLines(2);
				contex.setTextColor(Color.BLACK);
				contex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				contex.setText(nrAd == null ? "" : nrAd.getDesc());
				RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				content.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				content.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
				content.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
				content.leftMargin = 5;
				contex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * Utils.px());
				relativeLayout.addView(contex, content);

				bannerContainer.addView(currentInterObject.nativeAdContainer, layoutParams);
				// The content layout is passed as the only clickable view.
				setGdtAdEventListener(currentInterObject.nativeAdContainer, (NativeUnifiedADData) currentInterObject.nrAd, relativeLayout);//广点通增加点击事件
			} else if (currentInterObject.nrAd instanceof KsNativeAd) {//快手
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
				iv_feed = new ImageView(activity);
				iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
				iv_feed.setId(R.id.banner_ad_image);
				iv_feed.setScaleType(ScaleType.CENTER_CROP);
				RelativeLayout relativeLayout = new RelativeLayout(activity);
				relativeLayout.addView(iv_feed, new RelativeLayout.LayoutParams(2 * bannerHeight, bannerHeight));

				KsNativeAd nrAd = (KsNativeAd) currentInterObject.nrAd;

				// Without an app name, the description alone fills the text area, up to three
				// lines and centred vertically. With an app name, the name becomes the title and
				// the description below it is limited to two lines.
				String appName = nrAd == null ? "" : nrAd.getAppName();
				if (TextUtils.isEmpty(appName)) {
					TextView contex = new TextView(activity);
					contex.setMaxLines(3);
					contex.setTextColor(Color.BLACK);
					contex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					contex.setText(nrAd == null ? "" : nrAd.getAdDescription());
					RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					content.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
					content.addRule(RelativeLayout.CENTER_VERTICAL);
					content.leftMargin = 5;
					contex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5f * Utils.px());
					relativeLayout.addView(contex, content);
				} else {
					TextView tvtitile = new TextView(activity);
					tvtitile.setTextColor(Color.BLACK);
					tvtitile.setId(R.id.banner_ad_title);
					tvtitile.setText(nrAd == null ? "" : appName);
					RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
					titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
					titleParams.topMargin = 0;
					titleParams.leftMargin = 5;
					tvtitile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5f * Utils.px());
					tvtitile.getPaint().setFakeBoldText(true);
					relativeLayout.addView(tvtitile, titleParams);

					TextView contex = new TextView(activity);
					contex.setMaxLines(2);
					contex.setTextColor(Color.BLACK);
					contex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					contex.setText(nrAd == null ? "" : nrAd.getAdDescription());
					RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					content.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
					content.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
					content.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
					content.leftMargin = 5;
					contex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * Utils.px());
					relativeLayout.addView(contex, content);
				}
				bannerContainer.addView(relativeLayout, layoutParams);
				setKsAdEventListener(relativeLayout, (KsNativeAd) currentInterObject.nrAd);
			} else if (currentInterObject.nrAd instanceof TTNativeAd) {//穿山甲
				// This 1 × 1 view is added to the container and later passed to
				// registerViewForInteraction as the creative view.
				View view = new View(activity);
				RelativeLayout.LayoutParams vl = new RelativeLayout.LayoutParams(1, 1);
				bannerContainer.addView(view, vl);

				TTNativeAd nrAd = (TTNativeAd) currentInterObject.nrAd;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
				iv_feed = new ImageView(activity);
				iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
				iv_feed.setId(R.id.banner_ad_image);
				iv_feed.setScaleType(ScaleType.CENTER_CROP);
				RelativeLayout relativeLayout = new RelativeLayout(activity);
				relativeLayout.addView(iv_feed, new RelativeLayout.LayoutParams(2 * bannerHeight, bannerHeight));

				TextView tvtitile = new TextView(activity);
				tvtitile.setTextColor(Color.BLACK);
				tvtitile.setId(R.id.banner_ad_title);
				tvtitile.setText(nrAd == null ? "" : nrAd.getTitle());
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
				titleParams.topMargin = 0;
				titleParams.leftMargin = 5;
				tvtitile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5f * Utils.px());
				tvtitile.getPaint().setFakeBoldText(true);
				relativeLayout.addView(tvtitile, titleParams);

				TextView contex = new TextView(activity);
				contex.setTextColor(Color.BLACK);
				contex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				contex.setText(nrAd == null ? "" : nrAd.getDescription());
				RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				content.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				content.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
				content.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
				content.leftMargin = 5;
				contex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * Utils.px());
				relativeLayout.addView(contex, content);

				bannerContainer.addView(relativeLayout, layoutParams);
				// The container itself is the root view registered with TTNativeAd, and the
				// content layout is the clickable view.
				setCsjAdEventListener(bannerContainer, (TTNativeAd) currentInterObject.nrAd, relativeLayout, view);//穿山甲增加点击事件
			} else if (currentInterObject.nrAd instanceof UMNativeAD) {//友盟
				// This UMNativeLayout is later passed to bindView and is also the only clickable
				// view.
				UMNativeLayout container = new UMNativeLayout(activity);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
				iv_feed = new ImageView(activity);
				iv_feed.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
				iv_feed.setId(R.id.banner_ad_image);
				iv_feed.setScaleType(ScaleType.CENTER_CROP);
				FrameLayout.LayoutParams containrLayout = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
				RelativeLayout relativeLayout = new RelativeLayout(activity);
				container.addView(relativeLayout, containrLayout);
				relativeLayout.addView(iv_feed, new RelativeLayout.LayoutParams(2 * bannerHeight, bannerHeight));
				UMNativeAD nrAd = (UMNativeAD) currentInterObject.nrAd;
				TextView tvtitile = new TextView(activity);
				tvtitile.setTextColor(Color.BLACK);
				tvtitile.setId(R.id.banner_ad_title);
				tvtitile.setText(nrAd == null ? "" : nrAd.getTitle());
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.banner_ad_image);
				titleParams.topMargin = 0;
				titleParams.leftMargin = 5;
				tvtitile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5f * Utils.px());
				tvtitile.getPaint().setFakeBoldText(true);
				relativeLayout.addView(tvtitile, titleParams);

				TextView contex = new TextView(activity);
				contex.setMaxLines(2);
				contex.setTextColor(Color.BLACK);
				contex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				contex.setText(nrAd == null ? "" : nrAd.getContent());
				RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				content.addRule(RelativeLayout.RIGHT_OF, R.id.banner_ad_image);
				content.addRule(RelativeLayout.BELOW, R.id.banner_ad_title);
				content.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.banner_ad_image);
				content.leftMargin = 5;
				contex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * Utils.px());
				relativeLayout.addView(contex, content);

				bannerContainer.addView(container, layoutParams);

				setUmengAdEventListener(nrAd, container);
			}
		} else {
			stop();
		}
	}

	/**
	 * Starts a Glide load of currentInterObject.imageUrl into iv_feed, then always starts the
	 * slide-in. The banner therefore animates even before the image arrives or when the URL is
	 * empty. The listener only logs the aspect ratio or the failure. Returning false in both
	 * callbacks lets Glide go on with its normal handling.
	 */
	private void renderViewBuyUrl() {
		// iv_feed must already exist. Each listener setup calls this only after display() has
		// created the image view.
		if (!TextUtils.isEmpty(currentInterObject.imageUrl)) {
			RequestOptions options = new RequestOptions().centerCrop();
			Glide.with(activity).asBitmap().load(currentInterObject.imageUrl).apply(options).listener(new RequestListener<Bitmap>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView onLoadFailed--->" + (e == null ? "null" : e.getMessage()));
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
					try {
						int firstW = resource.getWidth();
						int firstH = resource.getHeight();
						float delta = (float) firstW / (float) firstH;    //实际的图片长宽比
						LogUtil.i("XBL_ADVERT", "GroupInterAdView onResourceReady--->delta:" + delta + ",url:" + (currentInterObject == null ? "currentFeedObject is empty" : currentInterObject.imageUrl));
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.i("XBL_ADVERT", "GroupInterAdView onResourceReady Exception--->" + e.getMessage());
					}
					return false;
				}
			}).into(iv_feed);
		}
		// Called outside the URL check, so the banner still slides in with a blank image slot when
		// no URL was found.
		showBannerWithAnim();
	}

	/**
	 * Paints the container white and slides it down from one full height above its place over 800
	 * ms. It then schedules the logo and close button for when the slide ends, and the switch to
	 * the next ad after cotime. Each message is removed before being posted, so only one of each
	 * is pending.
	 */
	private void showBannerWithAnim() {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView showBannerWithAnim--->");
		bannerContainer.setBackgroundResource(R.color.white);
		// RELATIVE_TO_SELF with a start of -1.0 means the slide begins one banner height above the
		// final position. Example: for a 99 px banner, it starts 99 px higher.
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(DURATION_DISPLAY_BANNER);
		bannerContainer.startAnimation(mHiddenAction);
		if (mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)) {
			mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
		}
		mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN, DURATION_DISPLAY_BANNER);
		// Example: with cotime 10000, the next ad replaces this one 10 s after the slide-in
		// begins.
		setRefreshTask();//启动切换队列消息
	}

	private void setRefreshTask() {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView setRefreshTask--->");
		if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
			mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
		}
		mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);
	}

	/**
	 * Sent without delay, but through the handler, so showNextFeed runs on the handler's thread
	 * rather than inside the SDK callback. A pending copy is removed first, so back-to-back
	 * successes lead to a single display step.
	 */
	private void setStartDisplayTask() {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView setStartDisplayTask--->");
		if (mainHandler.hasMessages(MSG_START_DISPLAY)) {
			mainHandler.removeMessages(MSG_START_DISPLAY);
		}
		mainHandler.sendEmptyMessage(MSG_START_DISPLAY);
	}

	/**
	 * Sends MSG_STOP_DISPLAY in place of any pending one, so stop() runs on the handler's thread.
	 */
	private void setStopDisplayTask() {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView " + "MSG_STOP_DISPLAY" + "--->");
		if (mainHandler.hasMessages(MSG_STOP_DISPLAY)) {
			mainHandler.removeMessages(MSG_STOP_DISPLAY);
		}
		mainHandler.sendEmptyMessage(MSG_STOP_DISPLAY);
	}

	/**
	 * Requests feed ads through BaiduNativeManager with fixed extra request parameters. No timeout
	 * is posted for this type, so the chain waits for one of the callbacks. On failure or no ad it
	 * tries the next config or, at the end of the list, posts MSG_START_DISPLAY. On success the
	 * responses are added to nrAdList and displayed.
	 */
	private void loadBDFeedAd(BaiduNativeManager mBaiduNativeManager, final int locationIndex) {
		//百度开发者账户 用户自定义数据
		RequestParameters requestParameters = new RequestParameters.Builder()
				.downloadAppConfirmPolicy(1)
				.addExtra("sex", "0")
				.addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
				.addExtra("page_title", "测试书名")
				.addExtra("page_content_id", "10930484090")
				.addExtra("page_content_category", "一级分类/二级分类")
				.addExtra("page_content_label", "标签1/标签2/标签3")
				.build();
		mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
			@Override
			public void onNativeFail(int errorCode, String reason, NativeResponse response) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onLoadFail--->onLoadFail reason:" + reason + "errorCode:" + errorCode);
				boolean hasSucc = LogUtil.LOG_DEBUG;
				String title = "twNativeAd_bd";
				Norvomex.statisticsBaidu(title, "onLoadFail");
				StatisticsUpdateManager.statEventNew("280",  "r",
						"adtype," + 1 + "|type,2" + "|result," + 2 + "|pos," + bagtype, "");
				// Trace at the end of the list: initFeed had reset the index to -1 and emptied
				// nrAdList. showNextFeed then moves the index to 0, finds it not below size 0 and
				// calls initFeed(0), restarting the chain from the first config.
				if (mInterConfigList.size() > locationIndex + 1) {
					initFeed(locationIndex + 1);
				} else {
					setStartDisplayTask();
				}
			}

			@Override
			public void onNoAd(int errorCode, String reason, NativeResponse response) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onLoadFail--->onLoadFail reason:" + reason + "errorCode:" + errorCode);
				boolean hasSucc = LogUtil.LOG_DEBUG;
				String title = "twNativeAd_bd";
				Norvomex.statisticsBaidu(title, "onLoadFail");
				StatisticsUpdateManager.statEventNew("280",  "r",
						"adtype," + 1 + "|type,2" + "|result," + 2 + "|pos," + bagtype, "");
				if (mInterConfigList.size() > locationIndex + 1) {
					initFeed(locationIndex + 1);
				} else {
					setStartDisplayTask();
				}
			}

			@Override
			public void onNativeLoad(List<NativeResponse> list) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onNativeLoad--->size:" + (list == null ? null : list.size()));
				// If the view may no longer show, a late success tears everything down instead of
				// displaying.
				if (checkContinueShow()) {
					try {
						boolean hasSucc = LogUtil.LOG_DEBUG;
						String title = "twNativeAd_bd";
						Norvomex.statisticsBaidu(title, "onNativeLoad");
						StatisticsUpdateManager.statEventNew("280",  "r",
								"adtype," + 1 + "|type,2" + "|result," + 1 + "|pos," + bagtype, "");

						// Responses are appended and display is requested. A null or empty list
						// adds nothing and requests no display.
						if (list != null && list.size() != 0) {
							nrAdList.addAll(list);
							setStartDisplayTask();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					stop();
				}
			}

			@Override
			public void onVideoDownloadSuccess() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onVideoDownloadSuccess--->");
				String title = "twNativeAd_bd";
				Norvomex.statisticsBaidu(title, "onVideoDownloadSuccess");
			}

			@Override
			public void onVideoDownloadFailed() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onVideoDownloadFailed--->");
				String title = "twNativeAd_bd";
				Norvomex.statisticsBaidu(title, "onVideoDownloadFailed");
			}
			
			@Override
			public void onLpClosed() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onLpClosed--->");
				String title = "twNativeAd_bd";
				Norvomex.statisticsBaidu(title, "onLpClosed");
			}
		});
		// Statistic 279 is recorded right after the request is issued, before any callback
		// arrives.
		StatisticsUpdateManager.statEventNew("279",  "e", "adtype," + 1 + "|type,2" + "|pos," + bagtype, "");
	}

	/**
	 * Starts a request with the config at the given position. The rotation index, ad list and
	 * registered NativeUnifiedADData list are reset only once a config is found. An out-of-range
	 * position throws IndexOutOfBoundsException, which is caught, so the current ads stay in place
	 * and nothing further is scheduled here. When checkContinueShow fails, the view is torn down
	 * instead.
	 */
	private void initFeed(int currentRequestFeedIndex) {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView initFeed currentRequestFeedIndex:" + currentRequestFeedIndex);
		if (checkContinueShow()) {
			try {
				InterConfig interConfig = mInterConfigList.get(currentRequestFeedIndex);
				if (interConfig != null) {
					currentFeedIndex = -1;
					nrAdList.clear();
					BannerConst.clearNativeUnifiedADDataList();//非竞价广告，记得执行，
					// init dispatches on adtype and, for most types, also posts the request
					// timeout.
					interConfig.init();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			stop();
		}
	}

	/**
	 * Advances to the config after the failing one, using the index stored when the list was
	 * parsed. After the last config it calls sendFailRestartMsg. Example: with three configs, a
	 * failure at index 1 tries index 2, and a failure at index 2 asks for the restart.
	 */
	private void dealFailResult(InterConfig interConfig) {
		if (mInterConfigList.size() > interConfig.currentRequestInterIndex + 1) {
			initFeed(interConfig.currentRequestInterIndex + 1);
		} else {
			sendFailRestartMsg();
		}
	}

	/**
	 * Destroys the given NativeUnifiedADData, if any, and asks the manager for AD_COUNT ads.
	 * Results arrive in InterConfig.onADLoaded or onNoAD. When the manager is null, nothing is
	 * requested and no statistic is recorded.
	 */
	private void loadGdtFeedAd(NativeUnifiedADData mAdData, final NativeUnifiedAD mAdManager) {
		if (mAdData != null) {
			mAdData.destroy();
		}
		if (mAdManager != null) {
			int adCount = AD_COUNT;// 单次拉回的广告个数
			mAdManager.loadData(adCount);
			StatisticsUpdateManager.statEventNew("279",  "e", "adtype," + 2 + "|type,2" + "|pos," + bagtype, "");
		}
	}

	/**
	 * Loads the image and starts the slide-in, then binds the ad to its NativeAdContainer with the
	 * content layout as the only clickable view. The callbacks record statistic 281 for exposure
	 * and click, and 280 with result 5 for an error.
	 */
	private void setGdtAdEventListener(NativeAdContainer nativeAdContainer, final NativeUnifiedADData ad, View view) {
		renderViewBuyUrl();
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(view);
		int customLogoHeight = (bannerHeight * 56 / 7) / 30;
		// Zero-sized layout params go in the logo position of bindAdToView. The source logo the
		// user sees is the one addAdFlags adds.
		FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);
		ad.bindAdToView(activity, nativeAdContainer, adLogoParams, clickableViews);//广点通
		ad.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADExposed() {//广告曝光
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onADExposed--->");
				String title = "twNativeAd_gdt";
				Norvomex.statisticsBaidu(title, "onADExposed");
				StatisticsUpdateManager.statEventNew("281",  "e", "adtype," + 2 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public void onADClicked() {//广点通有时点一次广告会响应多次，取第一次
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onADClicked--->" + " clickUrl: " + ad.getExtraInfo().get("clickUrl"));
				// A click less than one second after the last counted one is logged but not
				// counted. The window restarts only at each counted click.
				if ((System.currentTimeMillis() - lastClickTick) > 1 * 1000) {
					lastClickTick = System.currentTimeMillis();
					String title = "twNativeAd_gdt";
					Norvomex.statisticsBaidu(title, "onADClicked");
					StatisticsUpdateManager.statEventNew("281",  "c", "adtype," + 2 + "|type,2" + "|pos," + bagtype, "");
				}
			}

			@Override
			public void onADError(AdError error) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onADError--->" + "onADError error code :"
						+ error.getErrorCode()
						+ "  error msg: "
						+ error.getErrorMsg());
				String title = "twNativeAd_gdt";
				Norvomex.statisticsBaidu(title, "onADError");
				StatisticsUpdateManager.statEventNew("280",  "r", "adtype," + 2 + "|type,2" + "|result," + 5 + "|pos," + bagtype, "");
			}

			@Override
			public void onADStatusChanged() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView onADStatusChanged--->");
				String title = "twNativeAd_gdt";
				Norvomex.statisticsBaidu(title, "onADStatusChanged");
			}
		});
	}

	/**
	 * Requests KsNativeAd objects for the numeric codeId. A non-numeric codeId throws
	 * NumberFormatException into the catch in initFeed, and the timeout already posted by init
	 * then moves the chain on.
	 */
	private void loadKSNativeAd(final InterConfig interConfig) {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView loadKSNativeAd--->codeId:" + interConfig.codeId + ",locationIndex:" + interConfig.currentRequestInterIndex);
		KsScene scene = new KsScene.Builder(Long.parseLong(interConfig.codeId)).adNum(1).build();
		// Overrides the count given to the builder, so AD_COUNT ads are requested.
		scene.setAdNum(AD_COUNT);
		KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
			@Override
			public void onError(int code, String msg) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onError--->error code: " + code + ", error msg: " + msg);
				if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
				}
				boolean BANNER_BUILD_DEBUG = LogUtil.LOG_DEBUG;
				String title = "twNativeAd_ks";
				Norvomex.statisticsBaidu(title, "onError");
				StatisticsUpdateManager.statEventNew("280",  "r",
						"adtype," + 4 + "|type,2" + "|result," + 2 + "|pos," + bagtype, "");
				// If the timeout has already advanced the chain, the error only clears the flag.
				// Calling dealFailResult here too would start the next config a second time.
				if (interConfig.dropFlag) {
					interConfig.dropFlag = false;
					LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onError drop--->");
					String titleKS = "twNativeAd_ks";
					Norvomex.statisticsBaidu(titleKS, "onError_drop");
					return;
				}
				dealFailResult(interConfig);
			}

			@Override
			public void onNativeAdLoad(final List<KsNativeAd> ads) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onNativeAdLoad--->ads.size: " + (ads == null ? 0 : ads.size()));
				if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
				}
				// A late success after the view may no longer show tears everything down.
				if (checkContinueShow()) {
					try {
						boolean BANNER_BUILD_DEBUG = LogUtil.LOG_DEBUG;
						String title = "twNativeAd_ks";
						Norvomex.statisticsBaidu(title, "onNativeAdLoad");
						StatisticsUpdateManager.statEventNew("280",  "r",
								"adtype," + 4 + "|type,2" + "|result," + 1 + "|pos," + bagtype, "");

						// A result for a dropped config is discarded, because nrAdList may already
						// belong to the config the timeout moved on to.
						if (interConfig.dropFlag) {
							interConfig.dropFlag = false;
							LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onNativeAdLoad drop--->");
							String titleKS = "twNativeAd_ks";
							Norvomex.statisticsBaidu(titleKS, "onNativeAdLoad_drop");
						} else {
							if (ads != null && ads.size() != 0) {
								nrAdList.addAll(ads);
								setStartDisplayTask();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					stop();
				}
			}
		});
		StatisticsUpdateManager.statEventNew("279",  "e", "adtype," + 4 + "|type,2" + "|pos," + bagtype, "");
	}

	/**
	 * Loads the image and starts the slide-in, then registers the content layout as both the ad's
	 * view and its only clickable view. Show and click record statistic 281. The download dialog
	 * callbacks only log and record.
	 */
	private void setKsAdEventListener(ViewGroup view, final KsNativeAd ksNativeAd) {
		renderViewBuyUrl();
		List<View> clickViews = new ArrayList<>();
		clickViews.add(view);
		ksNativeAd.registerViewForInteraction(view, clickViews, new KsNativeAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, KsNativeAd ad) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onAdClicked--->" + (ad != null ? ("广告" + ad.getAppName() + "被点击") : "null error!"));
				String title = "twNativeAd_ks";
				Norvomex.statisticsBaidu(title, "onAdClicked");
				StatisticsUpdateManager.statEventNew("281",  "c", "adtype," + 4 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public void onAdShow(KsNativeAd ad) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onAdShow--->" + (ad != null ? ("广告" + ad.getAppName() + "展示") : "null error!"));
				String title = "twNativeAd_ks";
				Norvomex.statisticsBaidu(title, "onAdShow");
				StatisticsUpdateManager.statEventNew("281",  "e", "adtype," + 4 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView KS handleDownloadDialog--->");
				String title = "twNativeAd_ks";
				Norvomex.statisticsBaidu(title, "handleDownloadDialog");
				return false;
			}

			@Override
			public void onDownloadTipsDialogShow() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onDownloadTipsDialogShow--->");
				String title = "twNativeAd_ks";
				Norvomex.statisticsBaidu(title, "onDownloadTipsDialogShow");
			}


			@Override
			public void onDownloadTipsDialogDismiss() {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onDownloadTipsDialogDismiss--->");
				String title = "twNativeAd_ks";
				Norvomex.statisticsBaidu(title, "onDownloadTipsDialogDismiss");
			}
		});
		// For interaction type 1, a download listener is attached. It only logs and records
		// download and install milestones, and ignores progress.
		if (ksNativeAd.getInteractionType() == 1) { // 下载类广告
			ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
				@Override
				public void onIdle() {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onIdle--->");
				}

				@Override
				public void onDownloadStarted() {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onDownloadStarted--->");
					String title = "twNativeAd_ks";
					Norvomex.statisticsBaidu(title, "onDownloadStarted");
				}

				@Override
				public void onProgressUpdate(int percent) {
				}

				@Override
				public void onDownloadFinished() {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onDownloadFinished--->立即安装");
					String title = "twNativeAd_ks";
					Norvomex.statisticsBaidu(title, "onDownloadFinished");
				}

				@Override
				public void onDownloadFailed() {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onDownloadFailed--->");
					String title = "twNativeAd_ks";
					Norvomex.statisticsBaidu(title, "onDownloadFailed");
				}

				@Override
				public void onInstalled() {
					LogUtil.i("XBL_ADVERT", "GroupInterAdView KS onInstalled--->立即打开");
					String title = "twNativeAd_ks";
					Norvomex.statisticsBaidu(title, "onInstalled");
				}
			});
		}
	}

	/**
	 * Only records the request statistic. The timeout posted by init is what later marks this
	 * config dropped and moves the chain on.
	 */
	private void loadUmengBannerAd(final InterConfig interConfig) {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView loadUmengBannerAd--->");
		StatisticsUpdateManager.statEventNew("279",  "e", "adtype," + 6 + "|type,2" + "|pos," + bagtype, "");
	}

	//穿山甲
	private void loadToutiaoBannerAd(final InterConfig interConfig) {
		LogUtil.i("XBL_ADVERT", "GroupInterAdView loadToutiaoBannerAd--->codeId : " + interConfig.codeId);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(interConfig.codeId) //广告位id
				.setImageAcceptedSize(600, 257)
				.supportRenderControl()
				.setExpressViewAcceptedSize(350, 300)
				.setNativeAdType(5)
				.setAdCount(AD_COUNT)
				.build();
		// mTTAdNative is created by init before this call, so it is non-null here.
		interConfig.mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
			@Override
			public void onError(int code, String message) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onError--->load error : " + code + ", " + message);
				if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
				}
				boolean BANNER_BUILD_DEBUG = LogUtil.LOG_DEBUG;
				String title = "twNativeAd_csj";
				Norvomex.statisticsBaidu(title, "onLoadFail");
				StatisticsUpdateManager.statEventNew("280",  "r",
						"adtype," + 3 + "|type,2" + "|result," + 2 + "|pos," + bagtype, "");
				// As with the other SDKs, a dropped config only clears its flag on error, so the
				// chain is not advanced twice.
				if (interConfig.dropFlag) {
					interConfig.dropFlag = false;
					LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onError drop--->");
					String anothertitle = "twNativeAd_csj";
					Norvomex.statisticsBaidu(anothertitle, "onLoadFail_drop");
					return;
				}
				dealFailResult(interConfig);
			}

			@Override
			public void onNativeAdLoad(List<TTNativeAd> ads) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onNativeAdLoad--->");
				if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
				}
				if (checkContinueShow()) {
					try {
						boolean BANNER_BUILD_DEBUG = LogUtil.LOG_DEBUG;
						String title = "twNativeAd_csj";
						Norvomex.statisticsBaidu(title, "onNativeLoad");
						StatisticsUpdateManager.statEventNew("280",  "r",
								"adtype," + 3 + "|type,2" + "|result," + 1 + "|pos," + bagtype, "");

						if (interConfig.dropFlag) {
							interConfig.dropFlag = false;
							LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onNativeAdLoad drop--->");
							String anothertitle = "twNativeAd_csj";
							Norvomex.statisticsBaidu(anothertitle, "onNativeLoad_drop");
						} else {
							LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onNativeAdLoad--->ads.size: " + (ads == null ? 0 : ads.size()));
							if (ads != null && ads.size() != 0) {
								// Each non-null ad is rendered and joins nrAdList only from
								// onRenderSuccess, so an ad that fails to render is never shown.
								for (int i = 0; i < ads.size(); i++) {//渲染成功的广告才加入展示列表
									TTNativeAd ad = ads.get(i);
									if (ad != null) {
										ad.setExpressRenderListener(new TTNativeAd.ExpressRenderListener() {
											@Override
											public void onRenderSuccess(View view, float v, float v1, boolean b) {
												nrAdList.add(ad);
											}
										});
										ad.render();
									}
								}
								// Display is requested once, after render has been called on every
								// ad.
								setStartDisplayTask();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					stop();
				}
			}
		});
		StatisticsUpdateManager.statEventNew("279",  "e", "adtype," + 3 + "|type,2" + "|pos," + bagtype, "");
	}

	/**
	 * Loads the image and starts the slide-in, sets the event listener, then binds the ad to its
	 * UMNativeLayout with that layout as the only clickable view. Exposure and click record
	 * statistic 281, and an error records 280 with result 5.
	 */
	private void setUmengAdEventListener(UMNativeAD umNativeAd, UMNativeLayout container) {
		renderViewBuyUrl();
		List<View> clickViews = new ArrayList<>();
		clickViews.add(container);
		umNativeAd.setAdEventListener(new UMUnionApi.AdEventListener() {
			@Override
			public void onExposed() {
				//广告曝光
				LogUtil.i("XBL_ADVERT", "GroupInterAdView umeng onExposed--->");
				String title = "twNativeAd_um";
				Norvomex.statisticsBaidu(title, "onExposed");
				StatisticsUpdateManager.statEventNew("281",  "e", "adtype," + 6 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public void onClicked(View view) {
				//广告点击
				LogUtil.i("XBL_ADVERT", "GroupInterAdView umeng onClicked--->");
				String title = "twNativeAd_um";
				Norvomex.statisticsBaidu(title, "onClicked");
				StatisticsUpdateManager.statEventNew("281",  "c", "adtype," + 6 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public void onError(int i, final String s) {
				//广告出错
				LogUtil.i("XBL_ADVERT", "GroupInterAdView umeng onClicked--->");
				String title = "twNativeAd_um";
				Norvomex.statisticsBaidu(title, "onError");
				StatisticsUpdateManager.statEventNew("280",  "r",
						"adtype," + 6 + "|type,2" + "|result," + 5 + "|pos," + bagtype, "");
			}
		});
		umNativeAd.bindView(activity, container, clickViews);
	}

	/**
	 * Loads the image and starts the slide-in. It then registers the container with the content
	 * layout in both the click and creative lists, no image views, and the 1 × 1 view as the
	 * creative view. Show and click record statistic 281, while a creative click is only logged.
	 */
	private void setCsjAdEventListener(ViewGroup view, final TTNativeAd ttNativeAd, View clickView, View creativeView) {
		renderViewBuyUrl();
		List<View> listMoreView = new ArrayList<>();
		listMoreView.add(clickView);
		ttNativeAd.registerViewForInteraction(view, listMoreView, listMoreView, new ArrayList<View>(), creativeView, new TTNativeAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, TTNativeAd ad) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onAdClicked--->" + (ad == null ? "null" : ("广告" + ad.getTitle() + "被点击")));
				String title = "twNativeAd_csj";
				Norvomex.statisticsBaidu(title, "onAdClicked");
				StatisticsUpdateManager.statEventNew("281",  "c", "adtype," + 3 + "|type,2" + "|pos," + bagtype, "");
			}

			@Override
			public void onAdCreativeClick(View view, TTNativeAd ad) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onAdCreativeClick--->" + (ad == null ? "null" : ("广告" + ad.getTitle() + "被创意按钮被点击")));
				String title = "twNativeAd_csj";
				Norvomex.statisticsBaidu(title, "onAdCreativeClick");
			}

			@Override
			public void onAdShow(TTNativeAd ad) {
				LogUtil.i("XBL_ADVERT", "GroupInterAdView CSJ onAdShow--->" + (ad == null ? "null" : ("广告" + ad.getTitle() + "展示")));
				String title = "twNativeAd_csj";
				Norvomex.statisticsBaidu(title, "onAdShow");
				StatisticsUpdateManager.statEventNew("281",  "e", "adtype," + 3 + "|type,2" + "|pos," + bagtype, "");
			}
		});
	}

	/**
	 * One entry of the fallback chain: the SDK type and ids read from JSON, plus SDK objects
	 * created on first use and reused while the entry stays in mInterConfigList. As an inner class
	 * it reaches the outer view's handler and ad list. It is also the NativeUnifiedAD listener for
	 * its own requests.
	 */
	private class InterConfig implements NativeADUnifiedListener {

		public BaiduNativeManager mBaiduNativeManager;
		private NativeUnifiedAD mAdManager;// 广点通
		private NativeUnifiedADData mAdData;// 广点通广告数据对象
		private TTAdNative mTTAdNative;// 穿山甲
		public int adtype;
		public String appId;
		public String codeId;
		public int cacheNum;
		public int switcher;
		public int id;
		/**
		 * Position of this entry in mInterConfigList. dealFailResult and the first-type callbacks
		 * use it to find the next config.
		 */
		private int currentRequestInterIndex;
		/**
		 * Set by the timeout handler, and cleared by init and by the first SDK callback that sees
		 * it. While it is set, that callback discards its result.
		 */
		public boolean dropFlag;

		public InterConfig(int type, String appId, String codeId, int cacheNum, int switcher, int id, int currentRequestInterIndex) {
			this.adtype = type;
			this.appId = appId;
			this.codeId = codeId;
			this.cacheNum = cacheNum;
			this.switcher = switcher;
			dropFlag = false;
			this.id = id;
			this.currentRequestInterIndex = currentRequestInterIndex;
		}

		/**
		 * Starts one request for this entry. Types 2, 3, 6 and 9 first post a
		 * DURATION_REQUEST_TIMEOUT message carrying this object, after removing any earlier one of
		 * the same kind, and type 1 posts none. Any other adtype starts no request and posts no
		 * timeout.
		 */
		public void init() {
			// Cleared first so a flag left by an earlier timeout cannot discard this new request's
			// result.
			dropFlag = false;
			if (adtype == 1) {//百度
				Utils.initBaiduMobAdSdk();
				AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_NAVYBLUE_THEME);
				if (mBaiduNativeManager == null) {
					// The placeholder ids apply only to empty ids. setInterList never adds a
					// config with an empty appid or codeid, so list entries always pass their own
					// values.
					mBaiduNativeManager = new BaiduNativeManager(activity, TextUtils.isEmpty(codeId) ? "YOUR_BAIDU_AD_PLACE_ID" : codeId);
				}
				mBaiduNativeManager.setAppSid(TextUtils.isEmpty(appId) ? "YOUR_BAIDU_APP_SID" : appId);
				loadBDFeedAd(mBaiduNativeManager, currentRequestInterIndex);
			} else if (adtype == 3) {//广点通
				Utils.initGdtMobAdSdk();
				if (mAdManager == null) {
					mAdManager = new NativeUnifiedAD(activity,
							TextUtils.isEmpty(codeId) ? "YOUR_GDT_POS_ID" : codeId,
							this);
					String adapterClassName = "com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter";
					mAdManager.setVastClassName(adapterClassName);
				}
				// Removing first keeps only one timeout of this kind pending. message.obj lets
				// handleMessage find the entry to drop.
				if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
				}
				Message message = new Message();
				message.what = MSG_GDT_FEED_TIMEOUT;
				message.obj = this;
				mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
				LogUtil.i("XBL_ADVERT", "GroupInterAdView loadGdtFeedAd--->appid:" + appId + ",codeId:" + codeId);
				loadGdtFeedAd(mAdData, mAdManager);
			} else if (adtype == 6) {//快手
				// The SDK is initialised with this entry's appId before each request.
				Utils.initKsSDK(activity, appId);
				if (mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
				}
				Message message = new Message();
				message.what = MSG_KS_FEED_TIMEOUT;
				message.obj = this;
				mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
				loadKSNativeAd(this);
			} else if (adtype == 2) {//穿山甲
				Utils.initToutiaoMobAdSdk();
				// The TTAdNative instance and the permission request are made once per entry and
				// reused on later inits.
				if (mTTAdNative == null) {
					mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
					TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
				}
				if (mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
				}
				Message message = new Message();
				message.what = MSG_CSJ_FEED_TIMEOUT;
				message.obj = this;
				mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
				loadToutiaoBannerAd(this);
			} else if (adtype == 9) {//友盟
				if (mainHandler.hasMessages(MSG_UMENG_FEED_TIMEOUT)) {
					mainHandler.removeMessages(MSG_UMENG_FEED_TIMEOUT);
				}
				Message message = new Message();
				message.what = MSG_UMENG_FEED_TIMEOUT;
				message.obj = this;
				mainHandler.sendMessageDelayed(message, DURATION_REQUEST_TIMEOUT);
				loadUmengBannerAd(this);
			}
		}

		@Override
		public void onNoAD(AdError error) {
			LogUtil.i("XBL_ADVERT", "GroupInterAdView onNoAD--->error code: " + error.getErrorCode() + ", error msg: " + error.getErrorMsg());
			if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
				mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
			}
			boolean BANNER_BUILD_DEBUG = LogUtil.LOG_DEBUG;
			String title = "twNative_gdt";
			Norvomex.statisticsBaidu(title, "onLoadFail");
			StatisticsUpdateManager.statEventNew("280",  "r",
					"adtype," + 2 + "|type,2" + "|result," + 2 + "|pos," + bagtype, "");
			if (dropFlag) {
				dropFlag = false;
				LogUtil.i("XBL_ADVERT", "GroupInterAdView GDT onNoAD drop--->");
				String anothertitle = "twNative_gdt";
				Norvomex.statisticsBaidu(anothertitle, "onLoadFail_drop");
				return;
			}
			dealFailResult(this);
		}

		// 广点通返回广告数据成功的回调
		@Override
		public void onADLoaded(final List<NativeUnifiedADData> ads) {
			LogUtil.i("XBL_ADVERT", "GroupInterAdView onADLoaded--->ads.size: " + (ads == null ? 0 : ads.size()));
			// Cancelling the timeout first keeps it from dropping this entry after a successful
			// load.
			if (mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)) {
				mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
			}
			if (checkContinueShow()) {
				try {
					boolean BANNER_BUILD_DEBUG = LogUtil.LOG_DEBUG;
					String title = "twNativeAd_gdt";
					Norvomex.statisticsBaidu(title, "onADLoaded");
					StatisticsUpdateManager.statEventNew("280",  "r",
							"adtype," + 2 + "|type,2" + "|result," + 1 + "|pos," + bagtype, "");

					// A result for a dropped entry is discarded, because the chain has already
					// moved to another config.
					if (dropFlag) {
						dropFlag = false;
						LogUtil.i("XBL_ADVERT", "GroupInterAdView GDT onADLoaded drop--->");
						String anothertitle = "twNativeAd_gdt";
						Norvomex.statisticsBaidu(anothertitle, "onADLoaded_drop");
					} else {
						if (ads != null && ads.size() != 0) {
							nrAdList.addAll(ads);
							setStartDisplayTask();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				stop();
			}
		}
	}

	/**
	 * The ad on screen with its first image URL. For NativeUnifiedADData it also holds the
	 * NativeAdContainer that display() creates and binds.
	 */
	private class InterObject {

		public int bannerIndex;
		public String imageUrl;
		public Object nrAd;
		public NativeAdContainer nativeAdContainer;

		public InterObject(String imageUrl, Object nrAd, int index) {

			this.imageUrl = imageUrl;
			this.nrAd = nrAd;
			this.bannerIndex = index;
			// Each NativeUnifiedADData that is shown is registered with BannerConst here. stop()
			// and initFeed clear that list.
			if (nrAd instanceof NativeUnifiedADData) {
				BannerConst.addNativeUnifiedADData((NativeUnifiedADData) nrAd);
			}
		}
	}
}
