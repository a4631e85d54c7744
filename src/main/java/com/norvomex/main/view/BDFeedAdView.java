/*
 * Shows a strip of three native feed ads from the Baidu SDK inside a container given per Activity,
 * and refreshes it on a timer. start() posts a delayed message that leads to show(), and
 * initBdBanner then requests slot 1. Each slot's success or failure callback requests the next
 * slot, and slot 3 ends in showNextFeed(). showNextFeed picks the next ad from each slot's growing
 * list, pads the group to three images, and has Glide decode the first one so display() can size
 * the banner from its aspect ratio. display builds the views and uses the one main Handler to
 * schedule the staggered slide-ins, overlay flags and next refresh, while stop() clears all of
 * this state.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every timed step runs as a message on mainHandler, handled by handleMessage below, so removing a
 * message code cancels that step.
 */
public class BDFeedAdView extends BaseAdView implements Handler.Callback{
	 /**
	  * Both durations are in milliseconds: the container's slide-down in display() and each feed
	  * image's slide-in in handleMessage.
	  */
	 protected static final int DURATION_DISPLAY_BANNER = 800;
	 protected static final int DURATION_DISPLAY_FEED = 800;
	 /**
	  * Delay in milliseconds between the close button appearing and the vip hint sliding in.
	  */
	 protected static final int DURATION_DISPLAY_VIPOFF = 5000;
	 /**
	  * Message codes for the staggered reveal of the middle and right images; removeAllMessages
	  * cancels both together with the base class codes.
	  */
	 protected static final int MSG_SHOW_FEED2 = 4001;
	 protected static final int MSG_SHOW_FEED3 = 4002;
	 
	 private BaiduNativeManager mBaiduNativeManager1;
	 private BaiduNativeManager mBaiduNativeManager2;
	 private BaiduNativeManager mBaiduNativeManager3;
     /**
      * One list of ads per slot. Each request round appends with addAll, and only stop() clears
      * them, so a list keeps ads from earlier rounds.
      */
     private List<NativeResponse> nrAdList1 = new ArrayList<NativeResponse>();
     private List<NativeResponse> nrAdList2 = new ArrayList<NativeResponse>();
     private List<NativeResponse> nrAdList3 = new ArrayList<NativeResponse>();
     private int mAdPatternType = NATIVE_BIG_PIC;
     private final static int NATIVE_BIG_PIC = 1;
     private final static int NATIVE_SANTU = 2;
     private final static int NATIVE_SMART_OPT = 5;
     
     private final static String BIG_PIC_AD_PLACE_ID = "7369273";
     private final static String FEED_SMART_OPT_AD_PLACE_ID = "7369129";
     private final static String SANTU_AD_PLACE_ID = "7369131";
     private final static String H5_LISTVIEW_AD_PLACE_ID = "7369131";   //h5---listView--广告
     private final static String H5_LUNBO_AD_PLACE_ID = "7369130";   	//h5---轮播--广告
     
     private String bannerPosID2 = "";
     private String bannerAppID2 = "";
     private String bannerPosID3 = "";
     private String bannerAppID3 = "";
     
     /**
      * Passed as bannerCodeIndex in loadFeedAd, where it only shapes statistics event names, and
      * copied into each FeedObject.
      */
     private int bannerPosIndex1 = 1;
     private int bannerPosIndex2 = 1;
     private int bannerPosIndex3 = 1;
     
     private ImageView iv_feed1;
     private ImageView iv_feed2;
     private ImageView iv_feed3;
     
     private ImageView adFontLogo;
     private ImageView baiduLogo;
     
     private TextView tv_vip_offad;
     
     /**关闭广告按钮，用来关闭百度 **/
 	 private View mGoToVipPay = null;
     
     /**
      * Position of the ad currently shown from each slot's list. showNextFeed adds one before
      * reading, so -1 means the next read is index 0.
      */
     private int currentFeedIndex1 = -1;
     private int currentFeedIndex2 = -1;
     private int currentFeedIndex3 = -1;
     /**
      * True once a slot's request in the current round got onNativeLoad, even with an empty list.
      * It is reset at the start of each round and on failure.
      */
     private boolean feedRequestSucc1 = false;
     private boolean feedRequestSucc2 = false;
     private boolean feedRequestSucc3 = false;
     /**
      * Created once by display() with the ids rl_feed1..3, which the flag and close-button layout
      * rules refer to. They are reused on later refreshes until stop() nulls them.
      */
     private RelativeLayout feedHolder1;
     private RelativeLayout feedHolder2;
     private RelativeLayout feedHolder3;
     
     private String baiduLogoUrl = "";
     private String adFontLogoUrl = "";
     
     /**
      * Chance in percent that the container shakes when the close button appears: 100 always
      * shakes, 0 never, 30 shakes when nextInt(100) returns 0..29.
      */
     private int shakeRate = 100;
     
     /**
      * The three images for the current refresh, in the order of the left, middle and right views.
      * showNextFeed rebuilds it each time, and display reads indexes 0 to 2.
      */
     private List<FeedObject> mFeedGroup = new ArrayList<FeedObject>();
     
     long lastClickTick = 0L;
     
     /**
      * One image to show together with the ad that owns it; several entries may share one ad when
      * a slot has to fill more than one view.
      */
     private class FeedObject{
    	 
    	 public String imageUrl;
    	 public NativeResponse nrAd;
    	 public int bannerPosIndex;
    	 /**
    	  * The slot the ad came from. display uses it to report each slot once, even when the
    	  * image sits in another view.
    	  */
    	 public int bannerIndex;	//1-3
    	 
    	 public FeedObject(String imageUrl, NativeResponse nrAd, int bannerPosIndex, int bannerIndex) {
    		super();
    		this.imageUrl = imageUrl;
    		this.nrAd = nrAd;
    		this.bannerPosIndex = bannerPosIndex;
    		this.bannerIndex = bannerIndex;
    	}	 
     }
	
	/**
	 * Reached only through getInstance. activity stays unset if the context is not an Activity.
	 */
	private BDFeedAdView(Context context, ViewGroup viewRoot){
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		bannerContainer = viewRoot;
		// Handler(Callback) binds to the constructing thread's Looper, so all the timed steps
		// below run on that thread.
		mainHandler = new Handler(this);
	}
	
	private static Map<Activity, BDFeedAdView> bannerMap = new HashMap<Activity, BDFeedAdView>();
	
	public BDFeedAdView setBagtype(int bagtype){
		this.bagtype = bagtype;
		return this;
	}
	
	public BDFeedAdView setBagid(String bagid){
		this.bagid = bagid;
		return this;
	}
	
	public BDFeedAdView setBannerAppID(String bannerAppID){
		this.bannerAppID = bannerAppID;
		return this;
	}
	
	public BDFeedAdView setBannerPosID(String bannerPosID){
		this.bannerPosID = bannerPosID;
		return this;
	}
	
	public BDFeedAdView setBannerAppID2(String bannerAppID2){
		this.bannerAppID2 = bannerAppID2;
		return this;
	}
	
	public BDFeedAdView setBannerPosID2(String bannerPosID2){
		this.bannerPosID2 = bannerPosID2;
		return this;
	}
	
	public BDFeedAdView setBannerAppID3(String bannerAppID3){
		this.bannerAppID3 = bannerAppID3;
		return this;
	}
	
	public BDFeedAdView setBannerPosID3(String bannerPosID3){
		this.bannerPosID3 = bannerPosID3;
		return this;
	}
	
	public BDFeedAdView setBannerPosIndex1(int bannerPosIndex1){
		this.bannerPosIndex1 = bannerPosIndex1;
		return this;
	}
	
	public BDFeedAdView setBannerPosIndex2(int bannerPosIndex2){
		this.bannerPosIndex2 = bannerPosIndex2;
		return this;
	}
	
	public BDFeedAdView setBannerPosIndex3(int bannerPosIndex3){
		this.bannerPosIndex3 = bannerPosIndex3;
		return this;
	}
	
	public BDFeedAdView setLatime(int latime){
		// Seconds to milliseconds for the first-show delay; zero or less gives 10 ms, and 3 gives
		// 3000 ms.
		this.latime = latime <= 0 ? 10 : 1000 * latime;
		return this;
	}
	
	public BDFeedAdView setCotime(int cotime){
		// Refresh and retry interval in milliseconds, at least 10 s: 5 gives 10000, 15 gives
		// 15000.
		this.cotime = cotime <= 10 ? 10000 : 1000 * cotime;
		return this;
	}
	
	public BDFeedAdView setNetime(int netime){
		// Seconds to milliseconds with a 60 s floor: 30 gives 60000 and 90 gives 90000.
		this.netime = netime <= 60 ? 60000 : 1000 * netime;
		return this;
	}
	
	public BDFeedAdView setScaleY(float scaleY){
		// Clamped to at least 1; it stretches the undecorated container height and the flag top
		// margins.
		this.scaleY = scaleY < 1 ? 1 : scaleY;
		return this;
	}
	
	public BDFeedAdView setClkHideEnabled(boolean clkHideEnabled){
		this.clkHideEnabled = clkHideEnabled;
		return this;
	}
	
	public BDFeedAdView setDecorateEnabled(boolean decorateEnabled){
		this.decorateEnabled = decorateEnabled;
		return this;
	}
	
	public BDFeedAdView setAnimationType(int animationType){
		this.animationType = animationType;
		return this;
	}
	
	public BDFeedAdView setShakeRate(int shakeRate){
		this.shakeRate = shakeRate;
		return this;
	}
	
	public BDFeedAdView setAltway(int altway){
		this.altway = altway;
		return this;
	}
	
	public BDFeedAdView setBannerJson(JSONObject bannerJson){
		this.bannerJson = bannerJson;
		return this;
	}
	
	/**
	 * One view per Activity, kept in bannerMap; the views of other Activities that have finished
	 * are dropped from it first. Returns null if either argument is null. A cached view keeps the
	 * root it was first built with, whatever viewRoot is passed later.
	 */
	public static BDFeedAdView getInstance(Activity activity, ViewGroup viewRoot){
		if(activity == null || viewRoot == null){
			return null;
		}
		Utils.removeFinishedActivities(bannerMap, activity);
		if(bannerMap.containsKey(activity)){
			return bannerMap.get(activity);
		}else{
			BDFeedAdView bannerAdView = new BDFeedAdView(activity, viewRoot);
			bannerMap.put(activity, bannerAdView);
			return bannerAdView;
		}
	}

	/**
	 * Removing the pending message first means repeated calls restart the delay rather than
	 * stacking several first shows.
	 */
	public void start(){
		if(mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)){
			mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
		}
		mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);	
	}

	/**
	 * Runs from MSG_DELAY_SHOW_BANNER and begins a request round; the banner only becomes visible
	 * once display() raises alpha.
	 */
	private void show() {
		setVisibility(bannerContainer, View.VISIBLE);
		// The container is VISIBLE so it already holds its place, but alpha 0 hides it until
		// display() sets alpha to 1.
		bannerContainer.setAlpha(0.0f);
		
		AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_NAVYBLUE_THEME);
        // Slot 1 starts the chain; slots 2 and 3 are requested from its callbacks, and slot 3 then
        // calls showNextFeed.
        initBdBanner(1);
        Norvomex.statisticsBaidu("bdfeed", "request_feeds");
        BannerConst.setTypeBaidu();
	}

	/**
	 * Adds the two feed-reveal codes to the base set so stop() and the failure paths cancel a
	 * half-finished reveal.
	 */
	@Override
	protected void removeAllMessages() {
		super.removeAllMessages();
		if(mainHandler.hasMessages(MSG_SHOW_FEED2)){
			mainHandler.removeMessages(MSG_SHOW_FEED2);
		}
		if(mainHandler.hasMessages(MSG_SHOW_FEED3)){
			mainHandler.removeMessages(MSG_SHOW_FEED3);
		}
	}
	
	/**
	 * Returns the view to its unstarted state: ids, lists, managers, flags and view references are
	 * cleared, so the next round builds new SDK managers and views.
	 */
	public void stop(){
		LogUtil.i("XBL_ADVERT", "BDBannerAdView stop--->");
		currentFeedIndex1 = -1;
		currentFeedIndex2 = -1;
		currentFeedIndex3 = -1;
		feedRequestSucc1 = false;
		feedRequestSucc2 = false;
		feedRequestSucc3 = false;
		isEverSetContainerY = false;
		bannerAppID = "";
		bannerPosID = "";
		bannerPosID2 = "";
		bannerAppID2 = "";
		bannerPosID3 = "";
		bannerAppID3 = "";
		nrAdList1.clear();
		nrAdList2.clear();
		nrAdList3.clear();
		mBaiduNativeManager1 = null;
		mBaiduNativeManager2 = null;
		mBaiduNativeManager3 = null;
		mFeedGroup.clear();
		bannerJson = null;
		clkIntentCache = null;
		destroyButterfly();
		// Pending messages are removed here; handleMessage null-checks iv_feed2 and iv_feed3,
		// which are nulled just below.
		removeAllMessages();
		
		setVisibility(bannerContainer, View.GONE);
		// removeAllViews below detaches these views, so the references are nulled and display()
		// and the add* methods build new ones next time.
		feedHolder1 = null;
		feedHolder2 = null;
		feedHolder3 = null;
		
		adFontLogo = null;
		baiduLogo = null;
		tv_vip_offad = null;
		mBaiduNativeManager1 = null;
		mGoToVipPay = null;
		iv_feed1 = null;
		iv_feed2 = null;
		iv_feed3 = null;
		
		bannerContainer.setBackgroundResource(R.color.transparent);
		bannerContainer.removeAllViews();
		bannerContainer.postInvalidate();
		BannerConst.setTypeUnknow();
		_hasBanner = false;
	}
	
	/**
	 * 支持vip用户免广告
	 */
	private void addVipOffFlags() {
		// Built once and reused on later refreshes, placed at the top and aligned to the close
		// button's right edge.
		if (null == tv_vip_offad) {
			tv_vip_offad = new TextView(activity);
			tv_vip_offad.setBackgroundResource(R.drawable.picture_vip_offadbg);
			tv_vip_offad.setText("vip免广告");
			tv_vip_offad.setTextColor(0xFFFFC438);
			tv_vip_offad.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					4.0f * Utils.px());
			tv_vip_offad.setGravity(11);
			tv_vip_offad.setPadding(bannerHeight / 6, 0, 0, 0);
			setVisibility(tv_vip_offad, View.INVISIBLE);
			// The hint is four thirds of bannerHeight wide and one third high; with bannerHeight
			// 99 px that is 132 x 33 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					bannerHeight * 4 / 3, bannerHeight / 3);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.closead);
			layoutParams.topMargin = decorateEnabled ? (int) (2.5 * scaleY * AppConst.X_DENSITY)
					: 0;
			bannerContainer.addView(tv_vip_offad, layoutParams);
		}
		// Starts one third of bannerHeight above its slot and slides down to 0 over 400 ms.
		tv_vip_offad.setY(-bannerHeight / 3);
		setVisibility(tv_vip_offad, View.VISIBLE);
		// The close button is brought back to the front so the hint never covers it.
		if (null != mGoToVipPay) {
			mGoToVipPay.bringToFront();
			Norvomex.bringStayTimeViewToFront();
		}
		tv_vip_offad.animate().translationY(0).setDuration(400);
	}
	
	/**
	 * Both logos sit at the bottom right of the three feed holders, so this needs display() to
	 * have created the rl_feed1 and rl_feed3 holders first.
	 */
	private void addAdFlags(){
		if(adFontLogo == null){
			adFontLogo = new ImageView(activity);
			adFontLogo.setId(R.id.adfontlogo);
			// Integer math from left to right: with bannerHeight 105, the width is 105*104=10920,
			// /7=1560, /30=52 px, and the height is 105*56=5880, /7=840, /30=28 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerHeight * 104 / 7 / 30, bannerHeight * 56 / 7 / 30);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_feed3);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_feed1);
			bannerContainer.addView(adFontLogo, layoutParams);
			adFontLogo.setBackgroundResource(R.drawable.ic_bdfont);
		}
		if(baiduLogo == null){
			baiduLogo = new ImageView(activity);
			// Width is two sevenths of bannerHeight (30 px at 105); placed to the left of the
			// ad-font logo through its id.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerHeight * 2 / 7, bannerHeight * 56 / 7 / 30);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.adfontlogo);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_feed1);
			bannerContainer.addView(baiduLogo, layoutParams);
			baiduLogo.setBackgroundResource(R.drawable.ic_bdlogo);
		}
		setVisibility(adFontLogo, View.VISIBLE);
		setVisibility(baiduLogo, View.VISIBLE);
		// Each logo is brought above the feed holders, and the stay-time view is then brought back
		// above it.
		baiduLogo.bringToFront();
		Norvomex.bringStayTimeViewToFront();
		adFontLogo.bringToFront();
		Norvomex.bringStayTimeViewToFront();
	}

	/**
	 * 添加关闭广告按钮
	 */
	private void addCloseButton(){
		// Created once, square with a side of one third of bannerHeight, at the top right of the
		// right-hand holder; its id is what the vip hint aligns to.
		if (null == mGoToVipPay) {
			mGoToVipPay = new View(activity);
			mGoToVipPay.setId(R.id.closead);
			mGoToVipPay.setBackgroundResource(R.drawable.icon_shut2);
			mGoToVipPay.setClickable(true);
			mGoToVipPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing stops the banner and then records the close for the right position.
					stopShow();
					Norvomex.statisticsBaidu("bdfeed", "clickClose");
					checkShowBuyview();
					statisticsBaidu("ad_close", "right");
				}
			});
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					bannerHeight / 3, bannerHeight / 3);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_feed3);
			layoutParams.topMargin = decorateEnabled ? (int) (2.5 * scaleY * AppConst.X_DENSITY)
					: 0;
			layoutParams.rightMargin = decorateEnabled ? (int) (12 * AppConst.X_DENSITY)
					: 0;
			bannerContainer.addView(mGoToVipPay, layoutParams);
		}
		setVisibility(mGoToVipPay, View.VISIBLE);
	}
	
	/**
	 * Display timeline from display(): 800 ms butterfly setup, 1000 ms middle image, +800 ms right
	 * image, +1000 ms flags and close button, +5000 ms vip hint.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CONTINUOUS_BANNER:	// refresh to the next group of feeds
			LogUtil.i("XBL_ADVERT", "BannerAdView MSG_CONTINUOUS_BANNER--->");
			destroyButterfly();
			showNextFeed();
			break;
		case MSG_DELAY_SHOW_BANNER:	// delayed first show
			LogUtil.i("XBL_ADVERT", "BDBannerAdView MSG_DELAY_SHOW_BANNER--->");
			show();
			break;
		case MSG_RESTART_FOR_FAIL:	// retry after failure
			restartBanner();
			break;
		case MSG_BUTTERFLY_MOVE:
			moveButterfly(false);
			break;
		case MSG_DELAY_SHOW_CLOSEBTN:	// ad flags, close button and shake
			addAdFlags();
			addCloseButton();
			// With shakeRate 100, nextInt(100) returns 0..99, which is always below 100, so the
			// banner always shakes.
			if(Utils.getRandomInstance().nextInt(100) < shakeRate){
				bannerContainer.startAnimation(shakeAnimation(3));
			}
			// The vip hint follows the close button because it aligns to the button's id.
			mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIP_OFFAD, DURATION_DISPLAY_VIPOFF);
			break;
		case MSG_BUTTERFLY_SETUP:
			setButterflyAnimation(false, (float) bannerHeight / bannerWidth);
			break;
		case MSG_SHOW_VIP_OFFAD:	// vip ad-free hint
			addVipOffFlags();
			break;
		case MSG_SHOW_FEED2:
			if (iv_feed2 != null) {
				iv_feed2.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
			}
			mainHandler.sendEmptyMessageDelayed(MSG_SHOW_FEED3, DURATION_DISPLAY_FEED);
			break;		
		case MSG_SHOW_FEED3:
			if (iv_feed3 != null) {
				// Display left the right image two thirds of the width to the left; it is moved to
				// one third before sliding in, so it travels the same distance as the middle one.
				iv_feed3.setX(-bannerWidth / 3);
				iv_feed3.animate().translationX(0).setDuration(DURATION_DISPLAY_FEED);
			}
			mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN, 1000);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	/**
	 * Rotates between -1 and 1 degree about the banner centre. The CycleInterpolator repeats that
	 * swing counts times within the 600 ms.
	 */
	public Animation shakeAnimation(int counts){
        Animation translateAnimation = new RotateAnimation(-1, 1, bannerWidth / 2, bannerHeight / 2);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(600);
        return translateAnimation;
    }
	
	/**
	 * Runs after each request round and on each refresh. It moves every slot to its next ad,
	 * starts a new round once a successful slot has run out, and otherwise builds mFeedGroup and
	 * decodes its first image.
	 */
	private void showNextFeed(){
		LogUtil.i("XBL_ADVERT", "BDFeedAdView showNextFeed--->");
		try{
			// All three move together. initBdBanner(1) set them to size-1, so after a round that
			// appended to a list of 2, the index goes from 1 to 2, the first new ad.
			currentFeedIndex1 ++;
			currentFeedIndex2 ++;
			currentFeedIndex3 ++;
			// With all slots failed this schedules a retry but does not return. The group then
			// stays empty, and the size check below calls dealFailure again, which replaces the
			// same single retry message.
			if(!feedRequestSucc1 && !feedRequestSucc2 && !feedRequestSucc3){
				dealFailure();
			}else if(feedRequestSucc1 && currentFeedIndex1 >= nrAdList1.size()
				|| feedRequestSucc2 && currentFeedIndex2 >= nrAdList2.size()
				|| feedRequestSucc3 && currentFeedIndex3 >= nrAdList3.size()){
				// A successful slot with no unshown ad starts a new round; the new ads are
				// appended, and the indices are reset to point just before them.
				initBdBanner(1);
				return;
			}
			// Slots that failed can still run past their list; clamping keeps the index in range,
			// and a failed slot's ad is not read anyway.
			if(currentFeedIndex1 >= nrAdList1.size()){
				currentFeedIndex1 = nrAdList1.size() - 1;
			}
			if(currentFeedIndex2 >= nrAdList2.size()){
				currentFeedIndex2 = nrAdList2.size() - 1;
			}
			if(currentFeedIndex3 >= nrAdList3.size()){
				currentFeedIndex3 = nrAdList3.size() - 1;
			}
			NativeResponse nrAd1 = feedRequestSucc1 ? nrAdList1.get(currentFeedIndex1) : null;
			NativeResponse nrAd2 = feedRequestSucc2 ? nrAdList2.get(currentFeedIndex2) : null;
			NativeResponse nrAd3 = feedRequestSucc3 ? nrAdList3.get(currentFeedIndex3) : null;
			String imageUrl1 = "";
			String imageUrl2 = "";
			String imageUrl3 = "";
			// The main image is preferred; otherwise the first multi-picture URL is used, and a
			// slot with neither stays empty and adds nothing to the group.
			if(nrAd1 != null){
				if(!TextUtils.isEmpty(nrAd1.getImageUrl())){
					imageUrl1 = nrAd1.getImageUrl();
				}else if(nrAd1.getMultiPicUrls() != null && nrAd1.getMultiPicUrls().size() > 0){
					imageUrl1 = nrAd1.getMultiPicUrls().get(0);
				}
			}
			if(nrAd2 != null){
				if(!TextUtils.isEmpty(nrAd2.getImageUrl())){
					imageUrl2 = nrAd2.getImageUrl();
				}else if(nrAd2.getMultiPicUrls() != null && nrAd2.getMultiPicUrls().size() > 0){
					imageUrl2 = nrAd2.getMultiPicUrls().get(0);
				}
			}
			if(nrAd3 != null){
				if(!TextUtils.isEmpty(nrAd3.getImageUrl())){
					imageUrl3 = nrAd3.getImageUrl();
				}else if(nrAd3.getMultiPicUrls() != null && nrAd3.getMultiPicUrls().size() > 0){
					imageUrl3 = nrAd3.getMultiPicUrls().get(0);
				}
			}
			// Slots with an image are added in slot order, so the group can hold 0 to 3 entries
			// before padding.
			mFeedGroup.clear();
			if(!TextUtils.isEmpty(imageUrl1)){
				mFeedGroup.add(new FeedObject(imageUrl1, nrAd1, bannerPosIndex1, 1));	//左
			}
			if(!TextUtils.isEmpty(imageUrl2)){
				mFeedGroup.add(new FeedObject(imageUrl2, nrAd2, bannerPosIndex2, 2));	//中
			}
			if(!TextUtils.isEmpty(imageUrl3)){
				mFeedGroup.add(new FeedObject(imageUrl3, nrAd3, bannerPosIndex3, 3));	//右
			}
			// With one image, its ad's 2nd and 3rd multi-pictures fill the other views, or its
			// main image repeats. For example, slot 2 with pictures [a, b] and no main image gives
			// [a, b, a].
			if(mFeedGroup.size() == 1){
				if(!TextUtils.isEmpty(imageUrl1)){
					String feedImageUrl1 = nrAd1.getMultiPicUrls() != null && nrAd1.getMultiPicUrls().size() > 1 ? nrAd1.getMultiPicUrls().get(1) : "";
					String feedImageUrl2 = nrAd1.getMultiPicUrls() != null && nrAd1.getMultiPicUrls().size() > 2 ? nrAd1.getMultiPicUrls().get(2) : "";
					mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl1) ? imageUrl1 : feedImageUrl1, nrAd1, bannerPosIndex1, 1));
					mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl2) ? imageUrl1 : feedImageUrl2, nrAd1, bannerPosIndex1, 1));
				}else if(!TextUtils.isEmpty(imageUrl2)){
					String feedImageUrl1 = nrAd2.getMultiPicUrls() != null && nrAd2.getMultiPicUrls().size() > 1 ? nrAd2.getMultiPicUrls().get(1) : "";
					String feedImageUrl2 = nrAd2.getMultiPicUrls() != null && nrAd2.getMultiPicUrls().size() > 2 ? nrAd2.getMultiPicUrls().get(2) : "";
					mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl1) ? imageUrl2 : feedImageUrl1, nrAd2, bannerPosIndex2, 2));
					mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl2) ? imageUrl2 : feedImageUrl2, nrAd2, bannerPosIndex2, 2));
				}else if(!TextUtils.isEmpty(imageUrl3)){
					String feedImageUrl1 = nrAd3.getMultiPicUrls() != null && nrAd3.getMultiPicUrls().size() > 1 ? nrAd3.getMultiPicUrls().get(1) : "";
					String feedImageUrl2 = nrAd3.getMultiPicUrls() != null && nrAd3.getMultiPicUrls().size() > 2 ? nrAd3.getMultiPicUrls().get(2) : "";
					mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl1) ? imageUrl3 : feedImageUrl1, nrAd3, bannerPosIndex3, 3));
					mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl2) ? imageUrl3 : feedImageUrl2, nrAd3, bannerPosIndex3, 3));
				}
			}else if(mFeedGroup.size() == 2){
				if(TextUtils.isEmpty(imageUrl1)){
					String feedImageUrl = nrAd2.getMultiPicUrls() != null && nrAd2.getMultiPicUrls().size() > 1 ? nrAd2.getMultiPicUrls().get(1) : "";
					if(TextUtils.isEmpty(feedImageUrl)){
						feedImageUrl = nrAd3.getMultiPicUrls() != null && nrAd3.getMultiPicUrls().size() > 1 ? nrAd3.getMultiPicUrls().get(1) : "";
						if(TextUtils.isEmpty(feedImageUrl)){
							mFeedGroup.add(new FeedObject(imageUrl2, nrAd2, bannerPosIndex2, 2));
						}else{
							mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl) ? imageUrl3 : feedImageUrl, nrAd3, bannerPosIndex3, 3));
						}
					}else{
						mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl) ? imageUrl2 : feedImageUrl, nrAd2, bannerPosIndex2, 2));						
					}
				}else if(TextUtils.isEmpty(imageUrl2)){
					String feedImageUrl = nrAd1.getMultiPicUrls() != null && nrAd1.getMultiPicUrls().size() > 1 ? nrAd1.getMultiPicUrls().get(1) : "";
					if(TextUtils.isEmpty(feedImageUrl)){
						feedImageUrl = nrAd3.getMultiPicUrls() != null && nrAd3.getMultiPicUrls().size() > 1 ? nrAd3.getMultiPicUrls().get(1) : "";
						if(TextUtils.isEmpty(feedImageUrl)){
							mFeedGroup.add(new FeedObject(imageUrl1, nrAd1, bannerPosIndex1, 1));
						}else{
							mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl) ? imageUrl3 : feedImageUrl, nrAd3, bannerPosIndex3, 3));
						}
					}else{
						mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl) ? imageUrl1 : feedImageUrl, nrAd1, bannerPosIndex1, 1));						
					}
				}else if(TextUtils.isEmpty(imageUrl3)){
					String feedImageUrl = nrAd1.getMultiPicUrls() != null && nrAd1.getMultiPicUrls().size() > 1 ? nrAd1.getMultiPicUrls().get(1) : "";
					if(TextUtils.isEmpty(feedImageUrl)){
						feedImageUrl = nrAd2.getMultiPicUrls() != null && nrAd2.getMultiPicUrls().size() > 1 ? nrAd2.getMultiPicUrls().get(1) : "";
						if(TextUtils.isEmpty(feedImageUrl)){							
							mFeedGroup.add(new FeedObject(imageUrl1, nrAd1, bannerPosIndex1, 1));
						}else{
							mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl) ? imageUrl2 : feedImageUrl, nrAd2, bannerPosIndex2, 2));
						}
					}else{
						mFeedGroup.add(new FeedObject(TextUtils.isEmpty(feedImageUrl) ? imageUrl1 : feedImageUrl, nrAd1, bannerPosIndex1, 1));						
					}
				}
			}
			// Fewer than three entries means no slot produced an image, so a retry is scheduled
			// and nothing is shown.
			if(mFeedGroup == null || mFeedGroup.size() < 3){
				dealFailure();
				return;
			}
			// Nulled so that a feed-reveal message still pending cannot move the old images;
			// display() then creates new ones.
			iv_feed1 = null;
			iv_feed2 = null;
			iv_feed3 = null;
			
			// Flags and the close button are hidden until MSG_DELAY_SHOW_CLOSEBTN shows them again
			// for the new group; the container is kept transparent until display().
			setVisibility(tv_vip_offad, View.INVISIBLE);
			setVisibility(mGoToVipPay, View.INVISIBLE);
			setVisibility(adFontLogo, View.INVISIBLE);
			setVisibility(baiduLogo, View.INVISIBLE);
			setVisibility(bannerContainer, View.VISIBLE);
			bannerContainer.setAlpha(0.0f);
			
			// Only the old images are removed; the holders stay in the container so the id-based
			// layout rules keep working.
			if(feedHolder1 != null){
				feedHolder1.removeAllViews();
			}
			if(feedHolder2 != null){
				feedHolder2.removeAllViews();
			}
			if(feedHolder3 != null){
				feedHolder3.removeAllViews();
			}
			// Only the first image is fetched here, as a bitmap, to read its aspect ratio;
			// display() then loads all three into their views. A failed decode logs, reports and
			// schedules the next refresh instead of calling display().
			Glide.with(activity).asBitmap().load(mFeedGroup.get(0).imageUrl).listener(new RequestListener<Bitmap>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
						boolean isFirstResource) {
					String msg = e == null ? "null" : e.getMessage();
					LogUtil.i("XBL_ADVERT", "BDFeedAdView onLoadFailed--->" + msg);
					Norvomex.onCocosTongJiOnGlThread("bdfeed", "resolve_fail");
					if (LogUtil.LOG_DEBUG) {
						Norvomex.onWriteToCocosFileOnGlThread(
								"BDFeedAdView onLoadFailed--->resolve banner-picture size happen error", true, 0);
					}
					setRefreshTask();
					return false;
				}
				
				@Override
				public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
						DataSource dataSource, boolean isFirstResource) {
					// submit() answers on a Glide worker thread. display() builds and shows views,
					// so this runs on the main thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								Norvomex.onCocosTongJiOnGlThread("bdfeed", "resolve_succ");
								float delta = (float) resource.getWidth() / resource.getHeight();
								FeedObject object = mFeedGroup != null && mFeedGroup.size() > 0 ? mFeedGroup.get(0) : null;
								LogUtil.i("XBL_ADVERT", "BDFeedAdView onResourceReady--->delta:" + delta + ",url:" + (object == null ? "mFeedGroup is empty" : object.imageUrl));
								if (LogUtil.LOG_DEBUG) {
									Norvomex.onWriteToCocosFileOnGlThread(
											"BDFeedAdView onResourceReady--->delta:" + delta + ",url:" + (object == null ? "mFeedGroup is empty" : object.imageUrl),
											true, 0);
								}
								display(delta);
							}catch(Exception e){
								e.printStackTrace();
								setRefreshTask();
							}
						}
					});
					return false;
				}
			}).submit();
		}catch(Exception e){
			// An exception here is only printed, and this method then schedules no refresh or
			// retry.
			e.printStackTrace();
		}
	}
	
	/**
	 * A retry is scheduled only when the network check returns 0; any other result schedules
	 * nothing from here.
	 */
	private void dealFailure(){
		if (CheckNet.checkNet(Norvomex.instance) == 0) {
			sendFailRestartMsg();
		}
	}
	
	@Override
	protected void sendFailRestartMsg(){
		if(mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)){
			mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
		}
		mainHandler.sendEmptyMessageDelayed(MSG_RESTART_FOR_FAIL, cotime);	
	}
	
	/**
	 * Does nothing for a null ad. Otherwise it registers the container and the given views with
	 * the SDK, and the callbacks only log.
	 */
	private void setListener(final NativeResponse nrAd, List<View> clickViews){
		if(nrAd == null){return;}
		// The click list holds only the ad's own image view, and the third argument is an empty
		// list.
		nrAd.registerViewForInteraction(bannerContainer, clickViews, new ArrayList<View>(), new NativeResponse.AdInteractionListener() {
			
			@Override
			public void onAdClick() {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onAdClick--->" + nrAd.getTitle());
			}
			
			@Override
			public void onADExposureFailed(int errorCode) {
			}
			
			@Override
			public void onADExposed() {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onADExposed--->" + nrAd.getTitle());
			}
			
			@Override
			public void onADStatusChanged() {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onADStatusChanged--->");
			}

			@Override
			public void onAdUnionClick() {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onAdUnionClick--->");
			}
		});
		
		nrAd.setAdPrivacyListener(new NativeResponse.AdPrivacyListener() {
		@Override
		public void onADPermissionShow() {
			LogUtil.i("XBL_ADVERT", "BDFeedAdView onADPermissionShow--->");
		}
		@Override
		public void onADPermissionClose() {
			LogUtil.i("XBL_ADVERT", "BDFeedAdView onADPermissionClose--->");
		}
		@Override
		public void onADPrivacyClick() {
			LogUtil.i("XBL_ADVERT", "BDFeedAdView onADPrivacyClick--->");
		}
		@Override
		public void onADFunctionClick() {
			LogUtil.i("XBL_ADVERT", "BDFeedAdView onADFunctionClick--->");
		}
		});
	}
	
	/**
	 * Runs on the main thread after the first image is decoded. delta is that image's width
	 * divided by height and picks between two banner sizes.
	 */
	private void display(float delta){
		if(!checkContinueShow()){
			stopShow();
			return;
		}
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
		// Images wider than 1.6:1 get the wider strip; for example 640x360 gives 1.78 and 300x200
		// gives 1.5.
		if(delta > 1.6f){
			bannerHeight = (int) (33 * AppConst.X_DENSITY);
			// With X_DENSITY 3, bannerHeight is 99 px, bannerWidth 594 px, and each third 198 px.
			bannerWidth = 6 * bannerHeight;
			if(layoutParams != null){
				if(decorateEnabled){
					// Decoration adds 12 dp on each side and 2.5 dp above plus 13 dp below the
					// images, matching the holders' left and top margins.
					int bannerWidthReal = (int) (24 * AppConst.X_DENSITY) + bannerWidth;
					int bannerHeightReal = (int) (2.5 * AppConst.X_DENSITY + bannerHeight + 13 * AppConst.X_DENSITY);
					layoutParams.width = bannerWidthReal;
					layoutParams.height = bannerHeightReal;
					layoutParams.topMargin = 0;
					// Centred on the smaller screen side; with 1080 px and 594 px, each margin is
					// (1080-594)/2 = 243 px.
					layoutParams.leftMargin = layoutParams.rightMargin = (Utils.getSmallerScreenVisualSize() - bannerWidthReal) / 2;
					bannerContainer.setBackgroundResource(R.drawable.picture_banner_decoratebg);
				}else{
					layoutParams.width = bannerWidth;
					layoutParams.height = Math.round(scaleY * bannerHeight);
					bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
					layoutParams.leftMargin = layoutParams.rightMargin = bannerMarginLeft;
					layoutParams.topMargin = (int) (5 * AppConst.X_DENSITY);
					bannerContainer.setBackgroundColor(0);
				}
			}
		}else{
			bannerHeight = (int) (36 * AppConst.X_DENSITY);
			// The narrower strip is 4.5 times its height; with X_DENSITY 3 that is 108 px by 486
			// px.
			bannerWidth = (int) (bannerHeight * 450.0f / 100);
			if(decorateEnabled){
				int bannerWidthReal = (int) (24 * AppConst.X_DENSITY) + bannerWidth;
				int bannerHeightReal = (int) (2.5 * AppConst.X_DENSITY + bannerHeight + 13 * AppConst.X_DENSITY);
				layoutParams.width = bannerWidthReal;
				layoutParams.height = bannerHeightReal;
				layoutParams.topMargin = 0;
				layoutParams.leftMargin = layoutParams.rightMargin = (Utils.getSmallerScreenVisualSize() - bannerWidthReal) / 2;
				bannerContainer.setBackgroundResource(R.drawable.picture_banner_decoratebg);
			}else{
				layoutParams.width = bannerWidth;
				layoutParams.height = Math.round(scaleY * bannerHeight);
				bannerMarginLeft = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
				layoutParams.leftMargin = layoutParams.rightMargin = bannerMarginLeft;
				layoutParams.topMargin = (int) (5 * AppConst.X_DENSITY);
				bannerContainer.setBackgroundColor(0);
			}
		}
		// The first display creates the holder; later ones only resize it, because the width can
		// change between the two banner sizes.
		if(feedHolder1 == null){
			feedHolder1 = new RelativeLayout(activity);
			feedHolder1.setId(R.id.rl_feed1);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
			layoutParams1.leftMargin = decorateEnabled ? (int) (12 * AppConst.X_DENSITY) : 0;
			layoutParams1.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
			bannerContainer.addView(feedHolder1, layoutParams1);
		}else{
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) feedHolder1.getLayoutParams();
			layoutParams1.width = bannerWidth / 3;
			layoutParams1.height = bannerHeight;
			layoutParams1.leftMargin = decorateEnabled ? (int) (12 * AppConst.X_DENSITY) : 0;
			layoutParams1.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
		}
		// A new image view on every refresh; showNextFeed emptied the holder beforehand.
		iv_feed1 = new ImageView(activity);
		iv_feed1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams feedlayoutParams1 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
		feedHolder1.addView(iv_feed1, feedlayoutParams1);
		
		if(feedHolder2 == null){
			feedHolder2 = new RelativeLayout(activity);
			feedHolder2.setId(R.id.rl_feed2);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
			layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed1);
			layoutParams1.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
			bannerContainer.addView(feedHolder2, layoutParams1);
		}else{
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) feedHolder2.getLayoutParams();
			layoutParams1.width = bannerWidth / 3;
			layoutParams1.height = bannerHeight;
			layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed1);
			layoutParams1.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
		}
		iv_feed2 = new ImageView(activity);
		iv_feed2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams feedlayoutParams2 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
		feedHolder2.addView(iv_feed2, feedlayoutParams2);
		// Starts one third of the width to the left and is slid back to 0 by MSG_SHOW_FEED2.
		iv_feed2.setX(-bannerWidth / 3);
		
		if(feedHolder3 == null){
			feedHolder3 = new RelativeLayout(activity);
			feedHolder3.setId(R.id.rl_feed3);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
			layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed2);
			layoutParams1.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
			bannerContainer.addView(feedHolder3, layoutParams1);
		}else{
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) feedHolder3.getLayoutParams();
			layoutParams1.width = bannerWidth / 3;
			layoutParams1.height = bannerHeight;
			layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.rl_feed2);
			layoutParams1.topMargin = decorateEnabled ? (int) (2.5 * AppConst.X_DENSITY) : 0;
		}
		iv_feed3 = new ImageView(activity);
		iv_feed3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams feedlayoutParams3 = new RelativeLayout.LayoutParams(bannerWidth / 3, bannerHeight);
		feedHolder3.addView(iv_feed3, feedlayoutParams3);
		// Starts two thirds to the left; MSG_SHOW_FEED3 moves it to one third before animating it
		// in.
		iv_feed3.setX(-bannerWidth 	* 2 / 3);
		
		// Group entries 0, 1 and 2 go into the left, middle and right views in that order; the
		// first image is loaded again here into its view.
		RequestOptions requestOptions = new RequestOptions().centerCrop();
		Glide.with(activity).load(mFeedGroup.get(0).imageUrl).apply(requestOptions).into(iv_feed1);
		Glide.with(activity).load(mFeedGroup.get(1).imageUrl).apply(requestOptions).into(iv_feed2);
		Glide.with(activity).load(mFeedGroup.get(2).imageUrl).apply(requestOptions).into(iv_feed3);
			
		// A new list for each ad, so each ad's clicks come from its own image view only.
		List<View> clickViewList = new ArrayList<View>();
		clickViewList.add(iv_feed1);
		setListener(mFeedGroup.get(0).nrAd, clickViewList);
		clickViewList = new ArrayList<View>();
		clickViewList.add(iv_feed2);
		setListener(mFeedGroup.get(1).nrAd, clickViewList);
		clickViewList = new ArrayList<View>();
		clickViewList.add(iv_feed3);
		setListener(mFeedGroup.get(2).nrAd, clickViewList);
		
		bannerContainer.setAlpha(1.0f);
		setVisibility(bannerContainer, View.VISIBLE);
		// The whole container slides down from one full height above its place to its place over
		// 800 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
        bannerContainer.startAnimation(translateAnimation);
        
        Norvomex.statisticsBaidu("bdfeed", "onAdShow");
        mainHandler.sendEmptyMessageDelayed(MSG_BUTTERFLY_SETUP, DURATION_DISPLAY_BANNER);
        // The middle image starts 1000 ms after display, after the 800 ms container slide-down has
        // ended.
        mainHandler.sendEmptyMessageDelayed(MSG_SHOW_FEED2, 1000);
        
        boolean hasLeft = false;
		boolean hasMiddle = false;
		boolean hasRight = false;
		// A slot used for two or three views is still reported once; with only slot 2, only
		// "middle" is sent.
		for(FeedObject object : mFeedGroup){
			if(object.bannerIndex == 1){
				hasLeft = true;
			}else if(object.bannerIndex == 2){
				hasMiddle = true;
			}else if(object.bannerIndex == 3){
				hasRight = true;
			}
		}
		if(hasLeft){
			statisticsBaidu("ad_show", "left");
		}
		if(hasMiddle){
			statisticsBaidu("ad_show", "middle");
		}
		if(hasRight){
			statisticsBaidu("ad_show", "right");
		}
        
        // The next refresh is queued as soon as this group is shown.
        setRefreshTask();
		if(isWaterfall()){
			resetWaterfall();
		}
	}

	/**
	 * Replaces any pending refresh, so exactly one MSG_CONTINUOUS_BANNER is queued, firing after
	 * cotime.
	 */
	private void setRefreshTask() {
		LogUtil.i("XBL_ADVERT", "BDFeedAdView setRefreshTask--->");
		if(mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)){
			mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
		}
		mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);	
	}
	
	/**
	 * A failed slot (no ad or a load failure) still moves the chain on, so one failure doesn't
	 * block the other slots.
	 */
	private void onSlotFailed(int bannerIndex){
		if(bannerIndex == 1){
			feedRequestSucc1 = false;
			initBdBanner(2);
		}else if(bannerIndex == 2){
			feedRequestSucc2 = false;
			initBdBanner(3);
		}else if(bannerIndex == 3){
			feedRequestSucc3 = false;
			showNextFeed();
		}
	}

	/**
	 * bannerCodeIndex only shapes statistics names; bannerIndex decides which list the ads join
	 * and which step the chain takes next.
	 */
	private void loadFeedAd(final BaiduNativeManager mBaiduManager, final int bannerCodeIndex, final int bannerIndex){
		mBaiduManager.loadFeedAd(new RequestParameters.Builder()
 				.downloadAppConfirmPolicy(1).addExtra("sex", "0")
 				.addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")  //感兴趣的书名
 				.addExtra("page_title", "测试书名")           					 		//页面标题
 				.addExtra("page_content_id", "10930484090")       //页面内容ID
 				.addExtra("page_content_category", "一级分类/二级分类")  //页面内容分类
 				.addExtra("page_content_label", "标签1/标签2/标签3")
 				.build(), new BaiduNativeManager.FeedAdListener() {
			
			@Override
			public void onNativeLoad(List<NativeResponse> list) {
				// A null list is logged as null rather than 0.
				Integer size = list == null ? null : Integer.valueOf(list.size());
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onNativeLoad--->size:" + size);
				if(LogUtil.LOG_DEBUG){
					Norvomex.onWriteToCocosFileOnGlThread("BDFeedAdView onNativeLoad--->size:" + size, true, 0);
				}
				statisticsBaidu("ad_request_success", bannerIndex == 1 ? "left" : (bannerIndex == 2 ? "middle" : "right"));
				Norvomex.statisticsBaidu("bdfeed", "onNativeLoad");
				Norvomex.statisticsBaidu("bdfeed", "onNativeLoad_" + bannerCodeIndex + "_" + bagtype);
				
				// Only non-empty results are appended, but the slot below is marked successful
				// either way.
				if(list != null && list.size() != 0){
					if(bannerIndex == 1){
						nrAdList1.addAll(list);
					}else if(bannerIndex == 2){
						nrAdList2.addAll(list);
					}else if(bannerIndex == 3){
						nrAdList3.addAll(list);
					}
				}
				// Success moves the chain on just as failure does: slot 1 to slot 2, slot 2 to
				// slot 3, and slot 3 to showNextFeed.
				if(bannerIndex == 1){
					feedRequestSucc1 = true;
					initBdBanner(2);
				}else if(bannerIndex == 2){
					feedRequestSucc2 = true;
					initBdBanner(3);
				}else if(bannerIndex == 3){
					feedRequestSucc3 = true;
					showNextFeed();
				}
			}
			
			@Override
			public void onNoAd(int reason, String msg, NativeResponse response) {
				// Unlike onNativeFail, this path sends no per-slot ad_request_fail event before
				// moving the chain on.
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onNativeFail--->onNativeFail reason:" + reason);
				if(LogUtil.LOG_DEBUG){
					Norvomex.onWriteToCocosFileOnGlThread("BDFeedAdView onNativeFail--->reason:errorCode:" + reason, true, 0);
				}
				Norvomex.statisticsBaidu("bdfeed", "onLoadFail");
				Norvomex.statisticsBaidu("bdfeed", "onLoadFail_" + bannerCodeIndex + "_" + bagtype);
				onSlotFailed(bannerIndex);
			}
			
			@Override
			public void onNativeFail(int reason, String msg, NativeResponse response) {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onLoadFail--->onLoadFail reason:" + msg + "errorCode:" + reason);
				if(LogUtil.LOG_DEBUG){
					Norvomex.onWriteToCocosFileOnGlThread("BDFeedAdView onLoadFail--->reason:" + msg + "errorCode:" + reason, true, 0);
				}
				statisticsBaidu("ad_request_fail", bannerIndex == 1 ? "left" : (bannerIndex == 2 ? "middle" : "right"));
				Norvomex.statisticsBaidu("bdfeed", "onLoadFail");
				Norvomex.statisticsBaidu("bdfeed", "onLoadFail_" + bannerCodeIndex + "_" + bagtype);
				
				onSlotFailed(bannerIndex);
			}
			
			@Override
			public void onVideoDownloadSuccess() {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onVideoDownloadSuccess--->");
				Norvomex.statisticsBaidu("bdfeed", "onVideoDownloadSuccess");
			}
			
			@Override
			public void onVideoDownloadFailed() {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onVideoDownloadFailed--->");
				Norvomex.statisticsBaidu("bdfeed", "onVideoDownloadFailed");
			}
			
			@Override
			public void onLpClosed() {
				LogUtil.i("XBL_ADVERT", "BDFeedAdView onLpClosed--->");
				Norvomex.statisticsBaidu("bdfeed", "onLpClosed");
				Norvomex.statisticsBaidu("bdfeed", "onLpClosed_" + bannerCodeIndex + "_" + bagtype);
			}
			
		});
	}
	
	/**
	 * Looks up the view with logoId inside root and makes a click on it call the ad's union-logo
	 * handler.
	 */
	private void setUnionLogoClick(View root, int logoId, final NativeResponse nrAd){
		View unionLogo = root.findViewById(logoId);
		unionLogo.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				nrAd.unionLogoClick();
			}
		});
	}
	
	private void hideDownloadInfo(View root){
	}
	
	/**
	 * 判断是不是下载类广告
	 * @return true：下载类广告，false：其他广告
	 */
	private boolean isDownloadAd(NativeResponse nrAd){
		// True only when the app version, publisher, privacy link and permission link are all
		// non-empty.
		return !(TextUtils.isEmpty(nrAd.getAppVersion()) || TextUtils.isEmpty(nrAd.getPublisher()) || TextUtils.isEmpty(nrAd.getAppPrivacyLink()) 
				|| TextUtils.isEmpty(nrAd.getAppPermissionLink()));
	}
	
	/**
	 * Maps the bagtype codes to module names for statistics; any other code falls back to its
	 * number, so 7 gives "7".
	 */
	private String getModuleName(){
		if(bagtype == 1){
			return "dance";
		}else if(bagtype == 2){
			return "go_where";
		}else if(bagtype == 4){
			return "magic_box";
		}else if(bagtype == 5){
			return "study";
		}else if(bagtype == 11){
			return "play_box";
		}else if(bagtype == 12){
			return "music";
		}else if(bagtype == 12345){
			return "rest";
		}else if(bagtype == 17){
			return "funny";
		}else{
			return String.valueOf(bagtype);
		}
	}
	
	/**
	 * Every value is prefixed with the event; for example, event "ad_show", position "left" and
	 * bagtype 1 give "ad_show_baidu", "ad_show_left" and "ad_show_dance".
	 */
	private void statisticsBaidu(String event, String position){
		Map<String, String> events = new HashMap<String, String>();
        events.clear();
        events.put("ad_channelid", event + "_baidu");
        events.put("ad_positon", event + "_" + position);
        events.put("ad_from", event + "_" + getModuleName());
        Norvomex.statisticsBaidu("feed_ad", event, events);
	}
	
    /**
     * Sends one slot's request. Slot 1 also opens a new round; slots 2 and 3 are called from the
     * previous slot's callback.
     */
    private void initBdBanner(int currentBannerIndex) {
    	if(currentBannerIndex == 1){
    		LogUtil.i("XBL_ADVERT", "BDFeedAdView initBdBanner1 bannerAppID:" + bannerAppID + ",bannerPosID:" + bannerPosID);
    		feedRequestSucc1 = false;
    		feedRequestSucc2 = false;
    		feedRequestSucc3 = false;
    		// Each index is set to the last index of its list, so the next showNextFeed lands on
    		// the first ad this round appends.
    		currentFeedIndex1 = nrAdList1 == null ? -1 : nrAdList1.size() - 1;
    		currentFeedIndex2 = nrAdList2 == null ? -1 : nrAdList2.size() - 1;
    		currentFeedIndex3 = nrAdList3 == null ? -1 : nrAdList3.size() - 1;
    		// The manager is built once per view until stop(), so the place ID is read only here;
    		// a changed bannerPosID takes effect only after stop().
    		if(mBaiduNativeManager1 == null){
    			mBaiduNativeManager1 = new BaiduNativeManager(activity, TextUtils.isEmpty(bannerPosID) ? FEED_SMART_OPT_AD_PLACE_ID : bannerPosID);
    			mAdPatternType = NATIVE_SMART_OPT;
    		}
    		statisticsBaidu("ad_request", "left");
    		// The app SID, unlike the place ID, is applied again before every request.
    		mBaiduNativeManager1.setAppSid(TextUtils.isEmpty(bannerAppID) ? "YOUR_BAIDU_APP_SID" : bannerAppID);
    		loadFeedAd(mBaiduNativeManager1, bannerPosIndex1, 1);
    	}else if(currentBannerIndex == 2){
    		LogUtil.i("XBL_ADVERT", "BDFeedAdView initBdBanner2 bannerAppID2:" + bannerAppID2 + ",bannerPosID2:" + bannerPosID2);
    		// Slot 2 has its own default place ID and manager and follows the same build-once rule
    		// as slot 1.
    		if(mBaiduNativeManager2 == null){
    			mBaiduNativeManager2 = new BaiduNativeManager(activity, TextUtils.isEmpty(bannerPosID2) ? "7372228" : bannerPosID2);
    			mAdPatternType = NATIVE_SMART_OPT;
    		}
    		statisticsBaidu("ad_request", "middle");
    		mBaiduNativeManager2.setAppSid(TextUtils.isEmpty(bannerAppID2) ? "YOUR_BAIDU_APP_SID" : bannerAppID2);
    		loadFeedAd(mBaiduNativeManager2, bannerPosIndex2, 2);
    	}else if(currentBannerIndex == 3){
    		LogUtil.i("XBL_ADVERT", "BDFeedAdView initBdBanner3 bannerAppID3:" + bannerAppID3 + ",bannerPosID3:" + bannerPosID3);
    		if(mBaiduNativeManager3 == null){
    			mBaiduNativeManager3 = new BaiduNativeManager(activity, TextUtils.isEmpty(bannerPosID3) ? "7372229" : bannerPosID3);
    			mAdPatternType = NATIVE_SMART_OPT;
    		}
    		statisticsBaidu("ad_request", "right");
    		mBaiduNativeManager3.setAppSid(TextUtils.isEmpty(bannerAppID3) ? "YOUR_BAIDU_APP_SID" : bannerAppID3);
    		loadFeedAd(mBaiduNativeManager3, bannerPosIndex3, 3);
    	}
    }
}
