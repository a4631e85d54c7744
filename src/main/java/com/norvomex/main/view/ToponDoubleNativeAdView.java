package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.GameWebActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.dialog.ArithmeticVerifyPopupwin;
import com.norvomex.main.dialog.OnekeyFreeadPopupwin;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.model.AlterSpanConfig;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NotchUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.video.EllaBookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * handleMessage receives every message posted through mainHandler, so each delayed step below is a
 * what-code on that one queue; removeMessages on a code cancels that step, and posting a code
 * again after removing it keeps at most one pending copy.
 */
public class ToponDoubleNativeAdView extends BaseAdView implements android.os.Handler.Callback {

   protected static final int DURATION_DISPLAY_VIPOFF = 5000;//x展示时间
   /**
    * Used by initNative: the MSG_TOPON_NATIVE_TIMEOUT message fires 5000 ms after makeAdRequest
    * unless onNativeAdLoaded removes it first; when it fires, handleMessage calls
    * sendFailRestartMsg.
    */
   protected static final int DURATION_REQUEST_TIMEOUT = 5000;//请求超时时间
   /**
    * These what-codes share mainHandler with the codes from BaseAdView and with the raw 3009 used
    * to raise the close button, so each must stay distinct or one step would run or be cancelled
    * in place of another.
    */
   protected static final int MSG_TOPON_NATIVE_TIMEOUT = 3016;//topon原生广告超时
   protected static final int MSG_START_SHOW_BANNER2 = 3017;//开始展示第2条广告
   protected static final int MSG_START_SHOW_BANNER3 = 3018;//开始展示第3条广告
   protected static final int MSG_HIDE_CHECK = 3013;//隐藏检测
   protected static final int MSG_STOP_DISPLAY = 3015;//隐藏广告
   protected static final int DURATION_DISPLAY_FEED = 800;//feed展示时间
   protected static final int MSG_DISPLAY_UI = 3019;//展示广告

   /**
    * Serves both as the length of each slide-in animation and as the delay before the next step's
    * message, so each slot starts moving as the previous one stops: with banner2AnimEnabled the
    * close button appears 3 × 800 = 2400 ms after the left image is ready.
    */
   protected static final int DURATION_DISPLAY_BANNER = 800;//banner展示时长


   protected Activity activity = null;
   protected ViewGroup bannerContainer = null;

   /**
    * Delay in ms before the first show after start(); setLatime fills it.
    */
   protected int latime = 0;
   private ImageView iv_close_button = null;
   private ImageView adLogo = null;
   /**
    * Strip height in units of a 1080-pixel short screen side; initContainer scales it, e.g. 150 on
    * a 720-pixel short side gives 150 / 1080 × 720 = 100 px.
    */
   private float configBannerHeight = 150.f;

   /**
    * Design units: the strip is 1296 of a 1920-wide screen, which is the 0.675 factor
    * initContainer applies to the real screen width.
    */
   private static final float bannerStandardScreenWidth = 1920.f;
   private static final float bannerStandardBannerWidth = 1296.f;

   /**
    * The slot widths 924 + 226 + 146 add up to the 1296-unit strip, so addBannerHolders' scaled
    * slots 1, 2 and 3 fill the container width apart from rounding and the 2 extra px on slot 3.
    */
   private static final float bannerStandardBanner1Width = 924.f;//第一个广告容器展示宽度
   private static final float bannerStandardBanner1ImageWidth = 216.f;//第一个广告容器展示宽度中icon的宽度

   private static final float bannerStandardBanner2Width = 226.f;//第二个广告容器展示宽度

   private static final float bannerStandardBanner3Width = 146.f;//第三个广告容器展示宽度

   private static final float bannerStandardPadding = 5.f;//广告图片四周间距

   /**
    * Static, so it is shared by every instance and rewritten by each addBannerHolders call; at a
    * 1296 px strip it is 5 px, at 864 px it is (int)(864 × 5 / 1296) = 3 px.
    */
   private static int bannerImagePadding = (int) bannerStandardPadding;//广告图片四周间距 可能要根据标准宽度动态调节

   /**
    * Last instance handed out by getInstance; the static stop clears it only when it is the
    * instance being removed, so it can be null.
    */
   private static ToponDoubleNativeAdView currentInstance = null;

   /**
    * One controller per Activity key; the entry and its strong reference to the Activity remain
    * until stop(activity, true) removes them.
    */
   private static Map<Activity, ToponDoubleNativeAdView> bannerMap = new HashMap<Activity, ToponDoubleNativeAdView>();


   /**
    * Pixel sizes computed by initContainer and addBannerHolders: slot 1 aligns left, slot 2 sits
    * right of slot 1, slot 3 aligns right, and bannerWidth4/bannerHeight4 cover slots 1 and 2
    * together for the merged layout.
    */
   protected int wholeBannerHeight, wholeBannerWidth, bannerHeight1, bannerHeight2, bannerHeight3,
         bannerWidth1, bannerWidth2, bannerWidth3, bannerMarginLeft, bannerImageWidth1;

   protected int leftBannerWidth;
   protected int rightBannerHeight;

   /**
    * Set by showNextFeed when only one ad was available; it picks rendSameNativeAds over
    * rendDifferentNativeAds, routes MSG_START_SHOW_BANNER2 to the merged right part, and tells
    * stop() and showNextFeed not to destroy mNativeAd2, which then is the same object as
    * mNativeAd1.
    */
   private boolean isSameNativeAd = false;//两侧是否展示同一条广告

   /**
    * True only between a non-dropped onNativeAdLoaded and the next showNextFeed; showNextFeed
    * reads and clears it and initNative clears it before each request, so a refresh with no fresh
    * load issues a new request instead of pulling from the cache.
    */
   private boolean isNewAd = false;//是否是新广告

   /**
    * When true, the next successful load is thrown away: onNativeAdLoaded clears it and calls
    * sendFailRestartMsg instead of showing the ad.
    */
   private boolean dropFlag;

   /**
    * Network id and name of the left (or merged) ad, filled by checkFirmName; the id chooses the
    * self-render layout, the logo drawable and where the close button is attached. initNative
    * resets these two before each request.
    */
   private int firmId1 = 0;
   private String firmName1 = "";

   /**
    * Same for the right ad; equals the left values when isSameNativeAd, since both are read from
    * one object.
    */
   private int firmId2 = 0;
   private String firmName2 = "";

   /**
    * Close-button size and margins in px, set by initContainer and reused for title and
    * description margins in the bind methods.
    */
   private int closeBtnHeight = 0;//关闭按钮高
   private int closeBtnWidth = 0;//关闭按钮宽
   private int closeBtnMargintop = 0;//关闭按钮图片布局上边距
   private int closeBtnMarginright = 0;//关闭按钮图片布局右边距

   /**
    * Delay in ms from each slide-in step to the next MSG_CONTINUOUS_BANNER. readAlterSpanConf
    * overwrites it for every rendered ad, so a value from setCotime lasts only until the first ad
    * is shown.
    */
   protected long cotime = 10 * 1000;//广告展示间隔

   protected int netime = 60 * 1000;//无广告重试间隔

   protected int bannerHeight4;
   protected int bannerWidth4;
   /**
    * bannerHolder1 to bannerHolder3 are the three slots and bannerHolder4 the merged area; all are
    * recreated by addBannerHolders on each show() and nulled by stop().
    */
   private ViewGroup bannerHolder1, bannerHolder2, bannerHolder3;
   /**
    * Not created by addBannerHolders: bindSelfRenderView3 takes it from the merged layout's
    * rl_banner2, so it stays null until a merged ad is first rendered and then keeps pointing at
    * that layout's right part.
    */
   private RelativeLayout banner2ViewGroup;
   private ViewGroup bannerHolder4;
   /**
    * Created once by initNative and reused for every request; stop() leaves it in place, and its
    * listener delivers onNativeAdLoaded and onNativeAdLoadFail for this instance.
    */
   private ATNative atNative;
   /**
    * Ad containers: 1 and 2 hold the left and right ads, 3 holds the merged layout. initNative
    * creates them when null, the render methods attach them to their holder when detached, and
    * stop() destroys and nulls them.
    */
   private ATNativeAdView anyThinkNativeAdView1;
   private ATNativeAdView anyThinkNativeAdView2;
   private ATNativeAdView anyThinkNativeAdView3;
   /**
    * Network logo views found in the inflated layouts; the slide-in methods toggle them, and
    * MSG_DELAY_SHOW_CLOSEBTN makes both visible at the end.
    */
   private View native_self_adlogo1;
   private View native_self_adlogo2;

   /**
    * mNativeAd1 is the ad with the higher eCPM and goes to the wide left slot; both point at one
    * ad when isSameNativeAd.
    */
   private NativeAd mNativeAd1;
   private NativeAd mNativeAd2;

   /**
    * Percentage: the shake runs when nextInt(100) < shakeRate, so 100 or more shakes on every pass
    * and 0 or less never does.
    */
   private int shakeRate = 100;//广告容器抖动的概率(百分比)

   long lastClickTick = 0;

   /**
    * Kept as a field because for an isGdtAd firm rendSameNativeAds skips prepare and
    * showBanner3WithAnim calls it later with this same info.
    */
   ATNativePrepareExInfo nativePrepareExInfo3;

   /**
    * Price bands from setAlterSpanConf, each stored with startPrice at most endPrice; null when
    * none are configured.
    */
   private List<AlterSpanConfig> alterSpanConfigList;
   /**
    * When true the strip reveals slot by slot; when false slot 1's step posts
    * MSG_DELAY_SHOW_CLOSEBTN directly and slots 2 and 3 are shown at full alpha together with slot
    * 1.
    */
   private boolean banner2AnimEnabled = true;

   /**
    * Open verify popup, set by showArithmeticVerifyDialog and cleared in its onDismiss, or
    * dismissed by stop() when an H5 activity is on top.
    */
   private ArithmeticVerifyPopupwin mArithmeticVerifyPopupwin = null;

   /**
    * Reached only through getInstance. A non-Activity context leaves activity null. new
    * Handler(this) binds to the calling thread's Looper, so the instance must be created on a
    * thread that has one, normally the main thread.
    */
   private ToponDoubleNativeAdView(Context context, ViewGroup bannerContainer){
      if(context instanceof Activity){
         activity = (Activity) context;
      }
      this.bannerContainer = bannerContainer;

      mainHandler = new Handler(this);

      // Other code holding only the container can find this listener under R.id.native_ad_listener
      // and hide or re-show the strip without a reference to this class.
      this.bannerContainer.setTag(R.id.native_ad_listener, new NativeAdListener() {
         @Override
         public void onHide() {
            hide();
         }

         @Override
         public void onDisplay() {
            display();
         }
      });

   }

   /**
    * Seconds to ms: setLatime(3) gives 3000; zero or negative gives 10, which start() then uses as
    * a 10 ms delay.
    */
   public ToponDoubleNativeAdView setLatime(int value){
      this.latime = value <= 0 ? 10 : value*1000;
      return this;
   }
   /**
    * Seconds to ms with a 10 s floor: setCotime(5) and setCotime(10) give 10000, setCotime(30)
    * gives 30000.
    */
   public ToponDoubleNativeAdView setCotime(int value){
      this.cotime = value <= 10 ? 10*1000 : value * 1000;
      return this;
   }
   /**
    * Seconds to ms with a 60 s floor: setNetime(20) gives 60000, setNetime(90) gives 90000.
    */
   public ToponDoubleNativeAdView setNetime(int value){
      this.netime = value <= 60 ? 60*1000 : value * 1000;
      return this;
   }
   /**
    * Stored unchecked; see shakeRate for how values outside 0 to 100 behave.
    */
   public ToponDoubleNativeAdView setShakeRate(int rate){
      this.shakeRate = rate;
      return this;
   }

   /**
    * Takes the height in 1080-based units; it only affects layout at the next show(), when
    * initContainer reads it.
    */
   public ToponDoubleNativeAdView setConfigBannerHeight(int height){
      this.configBannerHeight = height;
      return this;
   }

   /**
    * stop() sets bannerJson back to null, so it has to be set again before a restart that needs
    * it.
    */
   public ToponDoubleNativeAdView setBannerJson(JSONObject bannerJson){
      this.bannerJson = bannerJson;
      return this;
   }

   /**
    * bagtype is reported as the pos field of the statistics events sent from this class.
    */
   public ToponDoubleNativeAdView setBagtype (int value){
      this.bagtype = value;
      return this;
   }

   public ToponDoubleNativeAdView setBagid (String value){
      this.bagid = value;
      return this;
   }

   public ToponDoubleNativeAdView setClkHideEnabled(boolean enabled){
      this.clkHideEnabled = enabled;
      return this;
   }
   /**
    * A non-empty array appends bands to any already stored instead of replacing them; a null or
    * empty array clears the list. Entries need both prices at least zero and showTime above 0 or
    * they are skipped, and reversed prices are swapped, so startPrice 50, endPrice 20, showTime 15
    * is stored as 20 to 50 with 15 s.
    */
   public ToponDoubleNativeAdView setAlterSpanConf(JSONArray alterSpanArray){
      if(alterSpanArray != null && alterSpanArray.length()>0){
         for(int i=0; i<alterSpanArray.length(); i++){
            JSONObject  alterSpanObj = Utils.jsTryJSONObject(i, alterSpanArray);
            if(alterSpanObj != null){
               float startPrice = Utils.jsTryFloat("startPrice", alterSpanObj);
               float endPrice = Utils.jsTryFloat("endPrice", alterSpanObj);
               int showTime = Utils.jsTryInt("showTime", alterSpanObj);
               // The -1e-06 bound lets a price of 0 pass while rejecting negative ones.
               if(startPrice > -1e-06F && endPrice > -1e-06F && showTime > 0){
                  if(alterSpanConfigList == null){
                     alterSpanConfigList = new ArrayList<>();
                  }
                  alterSpanConfigList.add(new AlterSpanConfig(startPrice < endPrice ? startPrice : endPrice,
                        startPrice < endPrice ? endPrice : startPrice, showTime));
               }
            }
         }
      }else {
         if(alterSpanConfigList != null){
            alterSpanConfigList.clear();
         }
         alterSpanConfigList = null;
      }
      return this;
   }

   /**
    * Bands match when ecpm is above startPrice and at most endPrice, the first match in insertion
    * order wins, and no match gives 30 s. With bands 0 to 20 at 15 s and 20 to 50 at 40 s: ecpm 20
    * gives 15000 ms, 35 gives 40000 ms, 0 gives the 30000 ms default, and a band showTime of 5 is
    * raised to 10000 ms.
    */
   private void readAlterSpanConf(double ecpm){
      int showTimeDefValue = 30;
      int showTime = showTimeDefValue;
      if(alterSpanConfigList != null && alterSpanConfigList.size()>0){
         for (AlterSpanConfig alterSpanConfig : alterSpanConfigList){
            if(ecpm > alterSpanConfig.getStartPrice() && ecpm <= alterSpanConfig.getEndPrice()){
               showTime = alterSpanConfig.getShowTime();
               break;
            }
         }
      }
      this.cotime = showTime < 10 ? 10*1000 : showTime * 1000L;
      LogUtil.i("XBL_ADVERT", getClass().getSimpleName() + " ecpm-log readAlterSpanConf--->firmName:" + firmName1 + ",ecpm:" + ecpm + ",cotime:" + this.cotime);
   }

   /**
    * Returns null for a null argument. For an Activity already in the map the stored instance is
    * returned and the bannerContainer argument is ignored, so a new container is not rebound;
    * either way currentInstance becomes the result.
    */
   public static ToponDoubleNativeAdView getInstance(Activity activity, ViewGroup bannerContainer) {
      if(activity == null || bannerContainer == null){
         return null;
      }
      if(bannerMap.containsKey(activity)){
         currentInstance = bannerMap.get(activity);
      }else {
         currentInstance = new ToponDoubleNativeAdView(activity, bannerContainer);
         bannerMap.put(activity, currentInstance);
      }
      return currentInstance;
   }

   /**
    * Can be null before the first getInstance or after the static stop removed that instance.
    */
   public static ToponDoubleNativeAdView getCurrentInstance(){
      return currentInstance;
   }

   /**
    * Stops the Activity's instance. With removeActivity it also drops the map entry, currentInstance
    * when it is that instance, and the instance's references to the Activity and container.
    */
   public static void stop(Activity activity, boolean removeActivity){
      if(activity == null){
         return;
      }
      try {
         if(bannerMap.containsKey(activity)){
            ToponDoubleNativeAdView currentInstance = bannerMap.get(activity);
            if(currentInstance != null){
               // stop() runs before the references are nulled because it still reads
               // bannerContainer to hide it and remove its children.
               currentInstance.stop();
               if(removeActivity){
                  currentInstance.activity = null;
                  currentInstance.bannerContainer = null;
                  bannerMap.remove(activity);
                  if(ToponDoubleNativeAdView.currentInstance == currentInstance){
                     ToponDoubleNativeAdView.currentInstance = null;
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Only tears down: when checkContinueShow is false the instance is stopped, otherwise nothing
    * changes and no show is started here.
    */
   public static void checkNeedShowAd(Activity activity){
      try {
         LogUtil.i("XBL_ADVERT", ToponDoubleNativeAdView.class.getSimpleName() + " checkNeedShowAd--->");
         if(activity == null){
            return;
         }
         if(bannerMap.containsKey(activity)){
            ToponDoubleNativeAdView currentInstance = bannerMap.get(activity);
            if(currentInstance != null){
               if(!currentInstance.checkContinueShow()){
                  currentInstance.stop();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }


   /**
    * Removing any pending MSG_DELAY_SHOW_BANNER first means repeated start() calls restart the
    * latime wait rather than queue several shows.
    */
   public void start(){
      if(mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)){
         mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
      }
      mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, latime);
   }

   /**
    * Hides the strip but keeps the ads and views: pending refresh and slide-in steps are
    * cancelled, and every part is reset to alpha 1 and VISIBLE with animations cleared, so a later
    * display() shows the whole strip at once without replaying the slide-in.
    */
   public void hide(){
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " hide--->");
      try {
         if(mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)){
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
         }
         if(mainHandler.hasMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN)){
            mainHandler.removeMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN);
         }
         if(mainHandler.hasMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN)){
            mainHandler.removeMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN);
         }
         if(mainHandler.hasMessages(MSG_START_SHOW_BANNER3)){
            mainHandler.removeMessages(MSG_START_SHOW_BANNER3);
         }
         if(mainHandler.hasMessages(MSG_START_SHOW_BANNER3)){
            mainHandler.removeMessages(MSG_START_SHOW_BANNER3);
         }

         if(mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)){
            mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
         }
         // Goes through the setVisibility override, which leaves the container INVISIBLE rather
         // than GONE on a XuetangWebActivity in portrait or play-window mode.
         setVisibility(bannerContainer, View.GONE);
         if(bannerContainer != null){
            bannerContainer.setAlpha(1.f);
         }
         if(bannerHolder1 != null){
            bannerHolder1.setAlpha(1.f);
         }
         if(bannerHolder2 != null){
            bannerHolder2.setAlpha(1.f);
         }
         if(bannerHolder3 != null){
            bannerHolder3.setAlpha(1.f);
         }
         if(banner2ViewGroup != null){
            banner2ViewGroup.setAlpha(1.f);
         }
         if(bannerHolder4 != null){
            bannerHolder4.setAlpha(1.f);
         }


         setVisibility(bannerHolder1, View.VISIBLE);
         setVisibility(bannerHolder2, View.VISIBLE);
         setVisibility(bannerHolder3, View.VISIBLE);
         setVisibility(bannerHolder4, View.VISIBLE);
         setVisibility(banner2ViewGroup, View.VISIBLE);
         setVisibility(native_self_adlogo1, View.VISIBLE);
         setVisibility(native_self_adlogo2, View.VISIBLE);
         setVisibility(iv_close_button, View.VISIBLE);
         if(bannerContainer != null){
            bannerContainer.clearAnimation();
         }
         if(bannerHolder1 != null){
            bannerHolder1.clearAnimation();
         }
         if(bannerHolder2 != null){
            bannerHolder2.clearAnimation();
         }
         if(bannerHolder3 != null){
            bannerHolder3.clearAnimation();
         }
         if(bannerHolder4 != null){
            bannerHolder4.clearAnimation();
         }
         if(banner2ViewGroup != null){
            banner2ViewGroup.clearAnimation();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      Norvomex.statisticsBaidu("doubleAd_topon", "onHide");
   }

   /**
    * Posts MSG_DISPLAY_UI instead of acting directly so the work runs on mainHandler's thread;
    * removing a pending one first keeps a single copy. handleMessage then shows the container and
    * restarts the cotime refresh timer.
    */
   public void display(){
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " display--->");
      if(mainHandler.hasMessages(MSG_DISPLAY_UI)){
         mainHandler.removeMessages(MSG_DISPLAY_UI);
      }
      mainHandler.sendEmptyMessage(MSG_DISPLAY_UI);
   }

   /**
    * Sizes and places the container. With a screen width of 1920, a short side of 1080 and
    * configBannerHeight 150: width (int)(0.675 × 1920) = 1296, height 150, left margin (1920 −
    * 1296) / 2 = 312. The container's layout params must be MarginLayoutParams or the cast throws;
    * when they are null the size and margins are left as they were.
    */
   private void initContainer() {
      int currentScreenWidth = Utils.getCurrentScreenWidth(activity);
      wholeBannerWidth = (int) (0.675f * currentScreenWidth);
      float configBannerSpace = configBannerHeight / 1080.f;
      wholeBannerHeight = (int) (configBannerSpace * Utils.getSmallerScreenSize());
      LogUtil.i("XBL_ADVERT", getClass().getSimpleName() + " initContainer--->configBannerHeight:" + configBannerHeight + ",wholeBannerHeight:" + wholeBannerHeight + ",smallerScreenSize:" + Utils.getSmallerScreenSize() + ",currentScreenWidth:" + currentScreenWidth);
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
      if (layoutParams != null) {
         layoutParams.width = wholeBannerWidth;
         layoutParams.height = wholeBannerHeight;
         bannerMarginLeft = (currentScreenWidth - wholeBannerWidth) / 2;
         // In landscape on a notched screen the strip shifts right by half the status bar height,
         // e.g. 312 + 80 / 2 = 352 px for an 80 px status bar; a missing status_bar_height
         // resource leaves the shift at 0.
         if (!Utils.isOrientationPortrait(activity) && NotchUtil.hasNotchScreen(activity)) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
               statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            layoutParams.leftMargin = bannerMarginLeft + statusBarHeight / 2;
         } else {
            layoutParams.leftMargin = bannerMarginLeft;
         }
         layoutParams.topMargin = (int) (5.f * AppConst.X_DENSITY);
         bannerContainer.setBackgroundColor(Color.TRANSPARENT);
      }

      float smallerScreenSize = Utils.getSmallerScreenSize();

      // 0.041666668 is 1/24, so a 1080 px short side gives a 45 × 45 px close button.
      closeBtnWidth = (int)(0.041666668f * smallerScreenSize);
      closeBtnHeight = (int)(0.041666668f * smallerScreenSize);

      // These factors are 2/1296 and 4/1296, so a 1296 px strip gets a 2 px top and a 4 px right
      // margin for the close button.
      closeBtnMargintop = (int)(wholeBannerWidth*0.0015432099f);
      closeBtnMarginright = (int)(wholeBannerWidth*0.0030864198f);
   }

   /**
    * Must run after initContainer, since every size here derives from wholeBannerWidth and
    * wholeBannerHeight. For a 1296 × 150 strip: slot 1 is 924 px with a 216 px icon and 5 px
    * padding, slot 2 is 226 px, slot 3 is 146 + 2 px, and slot 4 is 924 + 226 = 1150 px.
    */
   private void addBannerHolders() {
      bannerHeight1 = wholeBannerHeight;
      bannerWidth1 = (int) (wholeBannerWidth * bannerStandardBanner1Width / bannerStandardBannerWidth);
      bannerImagePadding = (int) (wholeBannerWidth*bannerStandardPadding / bannerStandardBannerWidth);
      bannerImageWidth1 = (int) (wholeBannerWidth*bannerStandardBanner1ImageWidth / bannerStandardBannerWidth);
      RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(bannerWidth1, bannerHeight1);
      bannerHolder1 = new RelativeLayout(activity);
      bannerHolder1.setId(R.id.banner1);
      layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

      bannerHeight2 = wholeBannerHeight;

      bannerWidth2 = (int) (wholeBannerWidth*bannerStandardBanner2Width / bannerStandardBannerWidth);
      RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bannerWidth2, bannerHeight2);
      bannerHolder2 = new RelativeLayout(activity);
      layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.banner1);

      bannerHeight3 = wholeBannerHeight;
      bannerWidth3 = (int) (wholeBannerWidth * bannerStandardBanner3Width / bannerStandardBannerWidth);
      RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(bannerWidth3+2, bannerHeight3);
      bannerHolder3 = new RelativeLayout(activity);
      View view = LayoutInflater.from(activity).inflate(R.layout.layout_freead, null);
      if(view != null){
         bannerHolder3.addView(view);
      }

      layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


      bannerHeight4 = wholeBannerHeight;
      bannerWidth4 = bannerWidth1 + bannerWidth2;
      RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(bannerWidth4, bannerHeight4);
      bannerHolder4 = new RelativeLayout(activity);
      layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

      // Later addView calls draw over earlier ones, so slot 1 covers slot 2 and both cover slot 4
      // wherever they overlap during the slide-in.
      bannerContainer.addView(bannerHolder3, layoutParams3);//始终在最底下
      bannerContainer.addView(bannerHolder4, layoutParams4);
      bannerContainer.addView(bannerHolder2, layoutParams2);
      bannerContainer.addView(bannerHolder1, layoutParams1);

      // All slots start fully transparent; showBanner1WithAnim or showBanner4_1WithAnim and the
      // later steps raise them to 1 one at a time.
      bannerHolder1.setAlpha(0.f);
      bannerHolder2.setAlpha(0.f);
      bannerHolder3.setAlpha(0.f);
      bannerHolder4.setAlpha(0.f);

      // Tapping slot 3 hides the strip and opens the remove-ads flow. The view is disabled at once
      // so a second tap during handling does nothing, and the pending refresh is removed so the
      // strip does not come back while the popup is open; the dialogs' dismiss paths call
      // display() to restore it.
      bannerHolder3.setOnClickListener(v -> {
         LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " onAdCloseButtonClick--->");

         v.setEnabled(false);

         if(mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)){
            mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
         }
         setVisibility(bannerContainer, View.GONE);
         Norvomex.statisticsBaidu("doubleAd_topon", "onVipViewClick");
         StatisticsUpdateManager.statEventNew("612", "c", "type,1|pos," + bagtype, "");

         // When EllaBookUtils reports no playback and no H5 activity is on top, the shared popup
         // is used and its callback re-displays the strip; otherwise
         // jump2PlatformCommonPopupDialog picks between the one-off popup and the verify dialog.
         if(!EllaBookUtils.getIsEllaPlaying() && !BaseActivity.isH5Activity()) {
            AppConst.answerDialogTriggerFromType = 3;
            AdvertConst.jump2CocosCommonPopupDialog(activity, BaseActivity.isH5Activity() ? "clearadvert_h_h5" : "clearadvert_h", () -> {
               display();
            });
         }else {//绘本界面
            AppConst.answerDialogTriggerFromType = 1;
            if(LogUtil.LOG_DEBUG){
               String strLog = EllaBookUtils.getIsEllaPlaying() ? "绘本" : BaseActivity.isGameWebActivityOnTop() ? "小游戏" : "成长乐园";
               strLog += "界面点击原生广告上的vip免广告按钮";
               Utils.appendToYbAdLogFile(strLog);
            }
            jump2PlatformCommonPopupDialog();
         }

          if(LogUtil.LOG_DEBUG){
             String strLog = "点击了topon原生广告上的关闭按钮,回调onAdCloseButtonClick方法";
             Utils.appendToYbAdLogFile(strLog);
          }

          Utils.resumeClickedView(v, 300);
      });


      LogUtil.i("XBL_ADVERT", getClass().getSimpleName() + " addBannerHolders--->bannerWidth1:" + bannerWidth1 + ",bannerHeight1:" + bannerHeight1
            + ",bannerWidth2:" + bannerWidth2 + ",bannerHeight2:" + bannerHeight2
            + ",bannerWidth3:" + bannerWidth3 + ",bannerHeight3:" + bannerHeight3);

   }

   /**
    * Two rules: the container inside a XuetangWebActivity in portrait or play-window mode is
    * forced to INVISIBLE whatever value is asked, so VISIBLE requests have no effect there; for
    * any other case a null view is ignored and the call is skipped when the view already has that
    * visibility.
    */
   @Override
   protected void setVisibility(View view, int visibility){
      if(view == bannerContainer && activity instanceof XuetangWebActivity){
         if(Utils.isOrientationPortrait(activity) || ((XuetangWebActivity) activity).isGrowthParkPlayWinModeCmd14()){
            if(bannerContainer != null && bannerContainer.getVisibility() != View.INVISIBLE){
               bannerContainer.setVisibility(View.INVISIBLE);
            }
            return;
         }
      }

      if(view != null && view.getVisibility() != visibility){
         view.setVisibility(visibility);
      }
   }

   /**
    * initContainer must precede addBannerHolders, which reads its sizes. The container is made
    * VISIBLE at alpha 0 so it is laid out yet unseen until a slide-in step sets alpha 1;
    * initNative then sends the request. If the gate fails nothing is built and stop() tears down.
    */
   private void show() {
      if(checkContinueShow()){
         initContainer();
         addBannerHolders();
         setVisibility(bannerContainer, View.VISIBLE);
         bannerContainer.setAlpha(0.f);
         bannerContainer.bringToFront();
         Norvomex.bringStayTimeViewToFront();
         initNative();
         Norvomex.statisticsBaidu("doubleAd_topon", "onAdStart");
      }else {
         stop();
      }
   }


   @Override
   protected void removeAllMessages(){
      super.removeAllMessages();
      if(mainHandler.hasMessages(MSG_GDT_FEED_TIMEOUT)){
         mainHandler.removeMessages(MSG_GDT_FEED_TIMEOUT);
      }
      if(mainHandler.hasMessages(MSG_CSJ_FEED_TIMEOUT)){
         mainHandler.removeMessages(MSG_CSJ_FEED_TIMEOUT);
      }
      if(mainHandler.hasMessages(MSG_KS_FEED_TIMEOUT)){
         mainHandler.removeMessages(MSG_KS_FEED_TIMEOUT);
      }
      if(mainHandler.hasMessages(MSG_START_SHOW_BANNER2)){
         mainHandler.removeMessages(MSG_START_SHOW_BANNER2);
      }
      if(mainHandler.hasMessages(MSG_START_SHOW_BANNER3)){
         mainHandler.removeMessages(MSG_START_SHOW_BANNER3);
      }
      if(mainHandler.hasMessages(MSG_HIDE_CHECK)){
         mainHandler.removeMessages(MSG_HIDE_CHECK);
      }
      if(mainHandler.hasMessages(MSG_STOP_DISPLAY)){
         mainHandler.removeMessages(MSG_STOP_DISPLAY);
      }
      if(mainHandler.hasMessages(MSG_TOPON_NATIVE_TIMEOUT)){
         mainHandler.removeMessages(MSG_TOPON_NATIVE_TIMEOUT);
      }
      if(mainHandler.hasMessages(3009)){
         mainHandler.removeMessages(3009);
      }
      if(mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)){
         mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
      }
      if(mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)){
         mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
      }
      if(mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)){
         mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
      }
      if(mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)){
         mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
      }

   }

   /**
    * Full teardown. mNativeAd2 is destroyed only when it is a different object from mNativeAd1, so
    * a shared ad is not destroyed twice. Requires bannerContainer to be non-null, which is why the
    * static stop clears it only after this returns. atNative is kept for reuse; the close button
    * is dropped and addCloseButton creates a new one at the next initNative.
    */
   public void stop() {
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " stop--->");

      if (mArithmeticVerifyPopupwin != null && BaseActivity.isH5Activity()) {
         mArithmeticVerifyPopupwin.dismiss();
         mArithmeticVerifyPopupwin = null;
      }

      if(mNativeAd1 != null){
         mNativeAd1.destory();
         mNativeAd1 = null;
      }
      if(!isSameNativeAd && mNativeAd2 != null){
         mNativeAd2.destory();
         mNativeAd2 = null;
      }
      isSameNativeAd = false;

      bannerJson = null;

      removeAllMessages();

      setVisibility(bannerContainer, View.GONE);
      adLogo = null;
      iv_close_button = null;
      if(bannerHolder1 != null){
         bannerHolder1.removeAllViews();
         bannerHolder1 = null;
      }
      if(bannerHolder2 != null){
         bannerHolder2.removeAllViews();
         bannerHolder2 = null;
      }
      if(bannerHolder4 != null){
         bannerHolder4.removeAllViews();
         bannerHolder4 = null;
      }

      if(bannerHolder3 != null){
         bannerHolder3.removeAllViews();
         bannerHolder3 = null;
      }
      if(banner2ViewGroup != null){
         banner2ViewGroup.removeAllViews();
         banner2ViewGroup = null;
      }

      if(anyThinkNativeAdView1 != null){
         anyThinkNativeAdView1.destory();
         anyThinkNativeAdView1 = null;
      }

      if(anyThinkNativeAdView2 != null){
         anyThinkNativeAdView2.destory();
         anyThinkNativeAdView2 = null;
      }

      if(anyThinkNativeAdView3 != null){
         anyThinkNativeAdView3.destory();
         anyThinkNativeAdView3 = null;
      }


      // Clearing the background and children leaves an empty container, which addBannerHolders
      // refills on the next show().
      bannerContainer.setBackgroundResource(R.color.transparent);
      bannerContainer.removeAllViews();
      bannerContainer.postInvalidate();
      BannerConst.clearNativeUnifiedADDataList();
   }

   /**
    * Creates the button once per lifetime of the field; the render methods detach it from its old
    * parent and re-attach it on each refresh.
    */
   private void addCloseButton(){
      if(iv_close_button == null){
         iv_close_button = new ImageView(activity);
         iv_close_button.setImageResource(R.drawable.icon_shut3);
      }

   }

   /**
    * True only when Utils.isNeedShowAd() holds and AppConst.bannerTypeway is 1, so changing either
    * value mid-cycle leads to stop() at the next step that checks it.
    */
   @Override
   protected boolean checkContinueShow() {
      LogUtil.i("XBL_ADVERT", getClass().getName() + " checkContinueShow--->");
      if(Utils.isNeedShowAd()){
         return AppConst.bannerTypeway == 1;
      }
      return  false;
   }

   //获取绘本对话框背景图
   private void checkEllaDialogBg(){
      // Runs only when the player or one of the web activities is on top. The file name is the
      // text after the last '/', so 'a/b/bg.png' gives 'bg.png'; the download runs on the thread
      // pool only when that file is not already under AppConst.MENU_INFO_DIRECTORY.
      try {
         if(EllaBookUtils.getIsEllaPlaying() || BaseActivity.isXuetangWebActivityOnTop()
         || BaseActivity.isGameWebActivityOnTop()){
            if(!TextUtils.isEmpty(Settings.ellaDialogBg)){
               Settings.ellaDialogBg_filename = Settings.ellaDialogBg.substring(Settings.ellaDialogBg.lastIndexOf("/") + 1);
               if(!TextUtils.isEmpty(Settings.ellaDialogBg_filename)){
                  if(!Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.ellaDialogBg_filename, false)){
                      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " checkEllaDialogBg--->ellaDialogBg_filename:" + Settings.ellaDialogBg_filename + " start download!");
                     ThreadPoolUtil.execute(() -> {
                        DataInitUtil.downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY,
                              Settings.ellaDialogBg, Settings.ellaDialogBg_filename,
                              "ellaDialogBg_url", "ellaDialogBg_filename", "ellaDialogBg", true);
                     });
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns false, so the Handler still calls its own handleMessage, which does nothing for a
    * plain Handler. Every case runs inside one try so an exception in a step is printed instead of
    * escaping into the looper.
    */
   @Override
   public boolean handleMessage(Message msg) {
      try {
         switch (msg.what) {
            // Reached latime ms after start().
            case MSG_DELAY_SHOW_BANNER://延迟开始展示
               LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_DELAY_SHOW_BANNER--->");
               checkEllaDialogBg();
               show();
               break;
            // Rotation step: posted by setRefreshTask after cotime, and by setStartDisplayTask 10
            // ms after a load.
            case MSG_CONTINUOUS_BANNER://轮播下一条广告
               LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_CONTINUOUS_BANNER--->");
               showNextFeed();
               break;
            // Last step of the slide-in chain. Raising native_self_adlogo2 keeps the right logo
            // from being drawn under its siblings in the two-ad layout.
            case MSG_DELAY_SHOW_CLOSEBTN://动画结束后显示标识和关闭按钮并抖动
               setVisibility(native_self_adlogo1, View.VISIBLE);
               setVisibility(native_self_adlogo2, View.VISIBLE);
               setVisibility(iv_close_button, View.VISIBLE);
               if(!isSameNativeAd && native_self_adlogo2 != null){
                  native_self_adlogo2.bringToFront();
                  Norvomex.bringStayTimeViewToFront();
               }

               bannerHolder3.setAlpha(1.f);

               // nextInt(100) gives 0 to 99, so the shake runs with probability shakeRate percent.
               if(Utils.getRandomInstance().nextInt(100)<shakeRate){
                  bannerContainer.startAnimation(shakeAnimation(3));
               }
               break;
            // Re-requests an ad after a failure or timeout.
            case MSG_RESTART_FOR_FAIL://重新请求广告
               initNative();
               break;
            case 3009://关闭按钮置顶
               if(iv_close_button != null) {
                  iv_close_button.bringToFront();
                  Norvomex.bringStayTimeViewToFront();
               }
               break;
            case MSG_STOP_DISPLAY:
               LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_STOP_DISPLAY--->");
               stop();
               break;
            // No load result arrived within DURATION_REQUEST_TIMEOUT.
            case MSG_TOPON_NATIVE_TIMEOUT:
               LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_TOPON_NATIVE_TIMEOUT--->");
               Norvomex.statisticsBaidu("doubleAd_topon", "timeout");
               sendFailRestartMsg();
               break;
            // The merged layout slides its right part; the two-ad layout slides slot 2.
            case MSG_START_SHOW_BANNER2:
               LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_START_SHOW_BANNER2--->");
               if(isSameNativeAd){
                  showBanner4_2WithAnim();
               }else {
                  showBanner2WithAnim();
               }
               break;
            case MSG_START_SHOW_BANNER3:
               LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_START_SHOW_BANNER3--->");
               showBanner3WithAnim();
               break;
            // Posted by display(); restarting the refresh timer here means the next ad appears
            // cotime after the strip is shown again.
            case MSG_DISPLAY_UI:
               LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_DISPLAY_UI--->");
               setVisibility(bannerContainer, View.VISIBLE);
               setRefreshTask();
               break;
            default:
               break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }

   /**
    * Rotates the whole strip between −1 and +1 degrees around its centre in px, e.g. (648, 75) for
    * 1296 × 150; CycleInterpolator(counts) makes counts full swings within 600 ms.
    */
   public Animation shakeAnimation(int counts){
      Animation translateAnimation = new RotateAnimation(-1,1, wholeBannerWidth/2, wholeBannerHeight/2);
      Interpolator interpolator = new CycleInterpolator(counts);
      translateAnimation.setInterpolator(interpolator);
      translateAnimation.setDuration(600);
      return translateAnimation;
   }

   /**
    * Attached on every render because each shown NativeAd is a fresh object. leftOrRight is
    * 'left', 'right' or 'middle' and only tags the statistics; firmId and firmName tag the
    * impression and click events.
    */
   private void setNativeEventListener(NativeAd nativeAd, int firmId, String firmName, String leftOrRight){
      nativeAd.setNativeEventListener(new ATNativeEventExListener() {
         @Override
         public void onDeeplinkCallback(ATNativeAdView anyThinkNativeAdView, ATAdInfo adInfo, boolean isSuccess) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onDeeplinkCallback--->");
            Norvomex.statisticsBaidu("doubleAd_topon", "onDeeplinkCallback");
         }

         @Override
         public void onAdImpressed(ATNativeAdView anyThinkNativeAdView1, ATAdInfo adInfo) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onAdImpressed--->" + "ecpm:" + adInfo.getEcpm()
                  + ",EcpmPrecision:" + adInfo.getEcpmPrecision() + ",EcpmLevel:" + adInfo.getEcpmLevel()
                  + ",data:" + adInfo.toString());
            Norvomex.statisticsBaidu("doubleAd_topon", "onAdImpressed");
            Norvomex.statisticsBaidu("doubleAd_topon", "onAdImpressed_" + leftOrRight);
            StatisticsUpdateManager.statEventNew("281", "e", "adtype," + ToponConst.getAdStatValue(firmId) + "|type,9|result,1|pos," + bagtype, "");

            if(!TextUtils.isEmpty(firmName)){
               Norvomex.statisticsBaidu("doubleAd_topon","onAdImpressed" + firmName);
            }
            if(LogUtil.LOG_DEBUG){
               String strLog = "topon原生广告展示成功,回调onAdImpressed方法";
               Utils.appendToYbAdLogFile(strLog);
            }
         }

         @Override
         public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onAdClicked--->");
            Norvomex.statisticsBaidu("doubleAd_topon", "onAdClicked");
            Norvomex.statisticsBaidu("doubleAd_topon", "onAdClicked_" + leftOrRight);
            StatisticsUpdateManager.statEventNew("281", "c", "adtype," + ToponConst.getAdStatValue(firmId) + "|type,9|result,1|pos," + bagtype, "");
            if(!TextUtils.isEmpty(firmName)){
               Norvomex.statisticsBaidu("doubleAd_topon","onAdClicked" + firmName);
            }
            if(LogUtil.LOG_DEBUG){
               String strLog = "点击了一次topon原生广告,回调onAdClicked方法";
               Utils.appendToYbAdLogFile(strLog);
            }
         }

         @Override
         public void onAdVideoStart(ATNativeAdView anyThinkNativeAdView) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onAdVideoStart--->");
            Norvomex.statisticsBaidu("doubleAd_topon", "onAdVideoStart");
         }

         @Override
         public void onAdVideoEnd(ATNativeAdView anyThinkNativeAdView) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onAdVideoEnd--->");
            Norvomex.statisticsBaidu("doubleAd_topon", "onAdVideoEnd");

         }

         @Override
         public void onAdVideoProgress(ATNativeAdView anyThinkNativeAdView, int i) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onAdVideoProgress--->");
         }
      });

      nativeAd.setAdDownloadListener(new ATEventInterface() {
      });

      // The SDK close callback removes the ad view from its parent before stopShow, so a later
      // render re-attaches it through the getParent() == null checks.
      nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
         @Override
         public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onAdCloseButtonClick--->");
            if (view.getParent() != null) {
               ((ViewGroup) view.getParent()).removeView(view);
            }
            stopShow();
            Norvomex.statisticsBaidu("doubleAd_topon", "onAdClose");
            if (LogUtil.LOG_DEBUG) {
               String strLog = "点击了topon原生广告上的关闭按钮,回调onAdCloseButtonClick方法";
               Utils.appendToYbAdLogFile(strLog);
            }
         }
      });

   }

   /**
    * Shows the one-off popup when Utils.isOneKeyRemoveAd() is false and a popup id above 0 is
    * configured, setting the flag before showing so every later tap goes to
    * showArithmeticVerifyDialog; the popup's dismiss re-displays the strip.
    */
   public void jump2PlatformCommonPopupDialog() {
      boolean isOneKeyRemoveAd = Utils.isOneKeyRemoveAd();
      if(!isOneKeyRemoveAd && AdvertConst.removeAdPopupId > 0){
         String elementId = String.valueOf(AdvertConst.removeAdPopupId);
         String startUrl = LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG ? "test." : "") + "web.example/v3/limitedBuy?hideTitleUi=1";
         Utils.setOneKeyRemoveAd(true);
         OnekeyFreeadPopupwin.newInstance(activity)
               .setTouchOutsideEnabled(false)
               .setStartUrl(startUrl)
               .setBgImagePath(AppConst.SD + "YunYingDiaolog/12999/" + elementId + "/imgRes/image1.png")
               .setupOnDismissListener(this::display)
               .show();
      }else {
         showArithmeticVerifyDialog();
      }
   }

   /**
    * Does nothing without an Activity. The listener records a right answer so onDismiss can tell a
    * solved dialog from a closed one.
    */
   public void showArithmeticVerifyDialog(){
      if(activity == null){
         return;
      }
      mArithmeticVerifyPopupwin = ArithmeticVerifyPopupwin.newInstance(activity)
            .setTouchOutsideEnabled(false)
            .setOnResultListener(new ArithmeticVerifyPopupwin.OnResultListener() {
               private boolean isAnswerRight = false;
               @Override
               public void onResult() {
                  try {
                     isAnswerRight = true;

                     if(LogUtil.LOG_DEBUG){
                        Norvomex.onWriteToCocosFileOnGlThread("咿啦绘本EllaBookUtils类中,即将跳转到购买页,这里需要保存未触发的下载内容包任务", 0);
                     }

                     // Inside XuetangWebActivity the page is loaded in place and the strip
                     // stopped; elsewhere a new activity of the XuetangWebActivity class is
                     // started with the url and isFromElla set.
                     if(activity instanceof XuetangWebActivity) {
                        ((XuetangWebActivity) activity).jumpUrl(LogUtil.H5_PROTOCOL + "://" + (!LogUtil.DEBUG ? "" : "test.") + "web.example/vip/intro?froms=clearadvert_h");
                        stop();
                     }else {
                        Intent intent=new Intent();
                        intent.putExtra("startUrl", LogUtil.H5_PROTOCOL + "://" + (!LogUtil.DEBUG ? "" : "test.") + "web.example/vip/intro?froms=clearadvert_h");
                        intent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                        intent.putExtra("isFromElla", true);
                        Norvomex.instance.startActivity(intent);
                     }
                     StatisticsUpdateManager.statEventNew("589",
                           "o",
                           "pos," + (BaseActivity.isH5Activity() ? "H5_ad_ba" : (EllaBookUtils.getIsEllaPlaying() ? "ej_hbad" : "ej_ad")).concat("|id,android|to,1"), "");
                     ADManager.getInstance().pauseUMFloatAd();

                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               @Override
               public void onDismiss() {
                  try {
                     // Re-displays the strip after the dialog closes, except in XuetangWebActivity
                     // after a right answer, where the page has moved on and the strip was
                     // stopped.
                     if(EllaBookUtils.getIsEllaPlaying()){
                        display();
                     }else if(activity instanceof GameWebActivity){
                        display();
                        ((GameWebActivity) activity).transValueToWeb("{\"cmd\":5}");
                     }else if(activity instanceof XuetangWebActivity){
                        if(!isAnswerRight){
                           display();
                        }
                        ((XuetangWebActivity) activity).resumeWebview();
                     }

                     if(LogUtil.LOG_DEBUG){
                        String strLog = "";
                        String pageType = EllaBookUtils.getIsEllaPlaying() ? "绘本" : BaseActivity.isGameWebActivityOnTop() ? "小游戏" : "成长乐园";
                        strLog += pageType;
                        strLog += "界面上关闭vip免广告弹窗(可能是答案回答对了的关闭,也可能是直接点击右上角关闭按钮)";
                        Utils.appendToYbAdLogFile(strLog);
                     }
                     mArithmeticVerifyPopupwin = null;
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               @Override
               public void onCloseClicked() {
                  StatisticsUpdateManager.statEventNew("591",
                        "o",
                        "pos," + (BaseActivity.isH5Activity() ? "H5_ad_ba" : "ej_hbad").concat("|id,android|to,1"), "");
               }
            })
            .show(true);
      try {
         // Tells the web page the dialog opened, cmd 4 for GameWebActivity and cmd 2 for
         // XuetangWebActivity; onDismiss answers with cmd 5 or resumeWebview.
         if(activity instanceof GameWebActivity) {
            ((GameWebActivity) activity).transValueToWeb("{\"cmd\":4}");
         }else if(activity instanceof XuetangWebActivity){
            ((XuetangWebActivity) activity).transValueToWeb("{\"cmd\":2}");

            // Pauses the webview 200 ms later on the UI thread; activity is re-checked at both
            // points because the static stop can null it in between.
            ThreadPoolUtil.executeDelay(()->{
               try {
                  if(activity != null){
                     ((XuetangWebActivity) activity).runOnUiThread(()->{
                        try {
                           if(activity != null){
                              ((XuetangWebActivity) activity).pauseWebview();
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     });
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }, 200);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      StatisticsUpdateManager.statEventNew("588",
            "e",
            "pos," + (BaseActivity.isH5Activity() ? "H5_ad_ba" : "ej_hbad").concat("|id,android|to,1"), "");
   }

   /**
    * Takes up to two ads from atNative's cache and renders them. If only one comes back it fills
    * both sides; otherwise the higher eCPM goes left. Example: first ad 12.5, second 30 gives left
    * = second, right = first and readAlterSpanConf(30); with equal eCPMs the strict > is false, so
    * the second ad goes left.
    */
   private void showNextFeed(){
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " showNextFeed--->");
      try {
         if(mainHandler.hasMessages(3009)){
            mainHandler.removeMessages(3009);
         }
         if(!checkContinueShow()){
            stop();
            return;
         }
         // Only an ad announced by onNativeAdLoaded is used; without one, initNative issues a new
         // request whose load comes back here 10 ms later via setStartDisplayTask.
         NativeAd nativeAd1 =  isNewAd ? atNative.getNativeAd() : null;
         isNewAd = false;

         if(nativeAd1 == null){
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " _nativeAd1 is null!");
            initNative();
         }else {
            // The previous ads are destroyed before being replaced; a shared one is destroyed
            // once.
            if(mNativeAd1 != null){
               mNativeAd1.destory();
            }
            if(!isSameNativeAd && mNativeAd2 != null){
               mNativeAd2.destory();
            }
            double mNativeAd1Ecpm = nativeAd1.getAdInfo().getEcpm();
            NativeAd nativeAd2 = atNative != null ? atNative.getNativeAd() : null;
            double mNativeAd2Ecpm = 0;
            if(nativeAd2 == null){
               nativeAd2 = nativeAd1;
               mNativeAd2Ecpm = mNativeAd1Ecpm;
               isSameNativeAd = true;
            }else {
               mNativeAd2Ecpm = nativeAd2.getAdInfo().getEcpm();
               isSameNativeAd = false;
            }

            // Cases: one ad gives both fields nativeAd1; a higher first eCPM gives mNativeAd1 =
            // nativeAd1 and mNativeAd2 = nativeAd2; otherwise the two swap.
            mNativeAd1 = isSameNativeAd || (mNativeAd1Ecpm > mNativeAd2Ecpm)?  nativeAd1 : nativeAd2;
            mNativeAd2 = !isSameNativeAd && (mNativeAd1Ecpm > mNativeAd2Ecpm)? nativeAd2 : nativeAd1;
            // Must run before rendering, since the bind methods choose layouts, logos and
            // close-button hosts from firmId1 and firmId2.
            checkFirmName();
            readAlterSpanConf(isSameNativeAd ? mNativeAd1Ecpm : (mNativeAd1Ecpm > mNativeAd2Ecpm ? mNativeAd1Ecpm : mNativeAd2Ecpm));


            // Relies on addCloseButton having run in an earlier initNative; the listener is set
            // again on each refresh.
            iv_close_button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onAdCloseButtonClick--->");
                  stopShow();
                  Norvomex.statisticsBaidu("doubleAd_topon", "onAdClose");
                  if (LogUtil.LOG_DEBUG) {
                     String strLog = "点击了topon原生广告上的关闭按钮,回调onClick方法";
                     Utils.appendToYbAdLogFile(strLog);
                  }
               }
            });

            LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " ecpm-log showNextFeed--->"
                  + "firmId1:" + firmId1
                  + ",firmName1:" + firmName1
                  + ",firmId2:" + firmId2
                  + ",firmName2:" + firmName2
                  + ",isSameNativeAd:" + isSameNativeAd
                  + ",ecpm1:" + mNativeAd1Ecpm
                  + ",ecpm2:" + mNativeAd2Ecpm
                  + ",mNativeAd1.hashCode:" + mNativeAd1.hashCode()
                  + ",mNativeAd2.hashCode:" + mNativeAd2.hashCode());


            if(isSameNativeAd){//只有一条广告时用合并布局,两条广告时分别展示
               rendSameNativeAds();
            }else {
               rendDifferentNativeAds();
            }

            Norvomex.statisticsBaidu("doubleAd_topon", isSameNativeAd ? "sameAd" : "differentAd");
         }
      } catch (Exception e) {
         e.printStackTrace();
         LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " showNextFeed--->exception:" + e.getMessage());

      }

   }

   /**
    * Two-ad render. For each side the old self-render content is cleared, the ad view is attached
    * to its slot if detached, listeners are set, the layout for the firm is inflated and bound,
    * the ad is rendered, and prepare runs last.
    */
   private void rendDifferentNativeAds(){

      if(anyThinkNativeAdView1 != null){
         anyThinkNativeAdView1.removeAllViews();
         if(anyThinkNativeAdView1.getParent() == null){
            bannerHolder1.addView(anyThinkNativeAdView1,new RelativeLayout.LayoutParams(bannerWidth1,bannerHeight1));
         }
      }
      if(anyThinkNativeAdView2 != null){
         anyThinkNativeAdView2.removeAllViews();
         if(anyThinkNativeAdView2.getParent() == null){
            bannerHolder2.addView(anyThinkNativeAdView2,new RelativeLayout.LayoutParams(bannerWidth2,bannerHeight2));
         }
      }

      setNativeEventListener(mNativeAd1, firmId1, firmName1, "left");
      setNativeEventListener(mNativeAd2, firmId2, firmName2, "right");

      ATNativePrepareExInfo nativePrepareExInfo1 = new ATNativePrepareExInfo();
      View selfRenderView1 = LayoutInflater.from(activity).inflate(
            ToponConst.isUmengAd(firmId1) ? R.layout.layout_nativead_umeng1 : R.layout.layout_nativead_item1
            , null);
      // A null ad or ad info gives 0; the value only feeds the debug log in the bind method.
      double ecpm1 = (mNativeAd1 == null || mNativeAd1.getAdInfo() == null) ? 0 : mNativeAd1.getAdInfo().getEcpm();
      bindSelfRenderView(activity, mNativeAd1.getAdMaterial(), selfRenderView1, nativePrepareExInfo1, wholeBannerHeight, ecpm1);
      mNativeAd1.renderAdContainer(anyThinkNativeAdView1, selfRenderView1);

      ATNativePrepareExInfo nativePrepareExInfo2 = new ATNativePrepareExInfo();
      View selfRenderView2 = LayoutInflater.from(activity).inflate(
            ToponConst.isUmengAd(firmId2)? R.layout.layout_nativead_umeng2 : R.layout.layout_nativead_item2
            , null);
      double ecpm2 = (mNativeAd2 == null || mNativeAd2.getAdInfo() == null) ? 0 : mNativeAd2.getAdInfo().getEcpm();
      bindSelfRenderView2(activity, mNativeAd2.getAdMaterial(), selfRenderView2, nativePrepareExInfo2, wholeBannerHeight, ecpm2);
      mNativeAd2.renderAdContainer(anyThinkNativeAdView2, selfRenderView2);


      // A view can have only one parent, so the close button is detached from the last refresh's
      // host before it is added again; addView would throw otherwise.
      if(iv_close_button != null && iv_close_button.getParent() != null){
         ((ViewGroup)iv_close_button.getParent()).removeView(iv_close_button);
      }

      // For isCsjAd the button goes into slot 2 itself, outside the ad view, while other firms get
      // it inside anyThinkNativeAdView2 at the top-right corner.
      if(ToponConst.isCsjAd(firmId1)){
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         layoutParams.topMargin = closeBtnMargintop;
         layoutParams.rightMargin = closeBtnMarginright;
         bannerHolder2.addView(iv_close_button, layoutParams);
      }else {
         FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeBtnWidth,closeBtnHeight);
         layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

         layoutParams.topMargin = closeBtnMargintop;
         layoutParams.rightMargin = closeBtnMarginright;
         anyThinkNativeAdView2.addView(iv_close_button, layoutParams);
      }

      // prepare comes after the close button is attached; nativePrepareExInfo1 and 2 carry the
      // click list and close view the bind methods registered.
      mNativeAd1.prepare(anyThinkNativeAdView1, nativePrepareExInfo1);
      anyThinkNativeAdView1.setVisibility(View.VISIBLE);

      mNativeAd2.prepare(anyThinkNativeAdView2, nativePrepareExInfo2);
      anyThinkNativeAdView2.setVisibility(View.VISIBLE);


   }

   /**
    * One-ad render into the merged view in slot 4. The close button goes into the merged layout's
    * right part for isCsjAd, otherwise into the ad view.
    */
   private void rendSameNativeAds(){
      if(anyThinkNativeAdView3 != null){
         anyThinkNativeAdView3.removeAllViews();
         if(anyThinkNativeAdView3.getParent() == null){
            bannerHolder4.addView(anyThinkNativeAdView3,new RelativeLayout.LayoutParams(bannerWidth4,bannerHeight4));
         }
      }

      setNativeEventListener(mNativeAd1, firmId1, firmName1, "middle");

      nativePrepareExInfo3 = new ATNativePrepareExInfo();
      View selfRenderView3 = LayoutInflater.from(activity).inflate(
            ToponConst.isUmengAd(firmId1) ? R.layout.layout_nativead_umeng3 : R.layout.layout_nativead_item3
            , null);
      double ecpm = (mNativeAd1 == null || mNativeAd1.getAdInfo() == null) ? 0 : mNativeAd1.getAdInfo().getEcpm();
      bindSelfRenderView3(activity, mNativeAd1.getAdMaterial(), selfRenderView3, nativePrepareExInfo3, wholeBannerHeight, ecpm);
      mNativeAd1.renderAdContainer(anyThinkNativeAdView3, selfRenderView3);


      if(iv_close_button != null && iv_close_button.getParent() != null){
         ((ViewGroup)iv_close_button.getParent()).removeView(iv_close_button);
      }

      if(ToponConst.isCsjAd(firmId1)){
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         layoutParams.topMargin = closeBtnMargintop;
         layoutParams.rightMargin = closeBtnMarginright;
         if(banner2ViewGroup != null){
            banner2ViewGroup.addView(iv_close_button, layoutParams);
         }

      }else {
         FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeBtnWidth,closeBtnHeight);
         layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

         layoutParams.topMargin = closeBtnMargintop;
         layoutParams.rightMargin = closeBtnMarginright;
         anyThinkNativeAdView3.addView(iv_close_button, layoutParams);
      }

      // For isGdtAd, prepare waits until the showBanner3WithAnim step, which uses the stored
      // nativePrepareExInfo3.
      if(!ToponConst.isGdtAd(firmId1)){
         mNativeAd1.prepare(anyThinkNativeAdView3, nativePrepareExInfo3);
         anyThinkNativeAdView3.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Fallback order: first entry of getImageUrlList, then getIconImageUrl, then getMainImageUrl;
    * returns an empty string when all are empty or an exception is thrown. The type checks only
    * log.
    */
   private String getImageUrl(ATNativeMaterial adMaterial){
      String url = "";
      try {
         if (adMaterial.getAdType() == "2") {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " Ad source type: Image");
         } else if (adMaterial.getAdType() == "1") {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " Ad source type: Video, video duration: " + adMaterial.getVideoDuration());
         }

         if (TextUtils.isEmpty(url)) {
            List<String> imageUrlList = adMaterial.getImageUrlList();
            if (imageUrlList != null && imageUrlList.size() != 0){
               url = imageUrlList.get(0);
            }
         }

         if (TextUtils.isEmpty(url)) {
            url = adMaterial.getIconImageUrl();
         }

         if (TextUtils.isEmpty(url)) {
            url = adMaterial.getMainImageUrl();
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
      return url;
   }

   /**
    * Binds the left slot. With a 1296 × 150 strip the icon is 216 × (150 − 2 × 5) = 216 × 140 px
    * and the media frame 226 × 150.
    */
   private void bindSelfRenderView(Context context, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo ATNativePrepareInfo, int videoHeight, double ecpm){
      String url = getImageUrl(adMaterial);
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " bindSelfRenderView--->isSameNativeAd:" + isSameNativeAd + ",imageUrl:" + url);
      List<View> clickViews = new ArrayList<>();
      TextView title = selfRenderView.findViewById(R.id.native_ad_title);
      TextView desc = selfRenderView.findViewById(R.id.native_ad_desc);
      ImageView iconImage = selfRenderView.findViewById(R.id.native_ad_image);
      // Stored in the field so the slide-in steps and the close-button step can toggle the left
      // logo.
      native_self_adlogo1= selfRenderView.findViewById(R.id.native_self_adlogo);
      View clickView = selfRenderView.findViewById(R.id.view_click_ad);
      View dislikeView = selfRenderView.findViewById(R.id.view_tt_dislike);
      View closebtnView = selfRenderView.findViewById(R.id.view_close_button);


      FrameLayout imageContainView = selfRenderView.findViewById(R.id.native_ad_content_image_area);  //视频或者banner
      FrameLayout imageContainView1 = selfRenderView.findViewById(R.id.native_ad_video);  //视频或者banner

      clickViews.add(title);
      clickViews.add(desc);
      clickViews.add(iconImage);
      clickViews.add(clickView);

      RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
      iconLp.width = bannerImageWidth1;
      iconLp.height = wholeBannerHeight-2*bannerImagePadding;
      iconLp.leftMargin = bannerImagePadding;
      iconLp.rightMargin = bannerImagePadding;
      iconLp.topMargin = bannerImagePadding;
      iconLp.bottomMargin = bannerImagePadding;

      RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) imageContainView1.getLayoutParams();
      videoLp.width = bannerImageWidth1+2*bannerImagePadding;
      videoLp.height = wholeBannerHeight;

      String titleString = adMaterial.getTitle();
      String descString = adMaterial.getDescriptionText();
      String ctaText = adMaterial.getIconImageUrl();//图标
      String callToActionText = adMaterial.getCallToActionText();//按钮文案
      View mMediaView = adMaterial.getAdMediaView(imageContainView1);//大图
      // The image area is kept at 0.001 alpha: nearly unseen while still laid out and listed among
      // the click views.
      imageContainView.setAlpha(0.001f);
      String adChoiceUrl = adMaterial.getAdChoiceIconUrl();
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " bindSelfRenderView--->"
            + "\n title:" + titleString
            + "\n descriptionText:" + descString
            + "\n iconImageUrl:" + ctaText
            + "\n callToActionText:" + callToActionText
            + "\n adChoiceIconUrl:" + adChoiceUrl
            + "\n mediaView==null:" + (mMediaView == null)
            + "\n adMaterial.getVideoUrl():" + adMaterial.getVideoUrl());

      if (LogUtil.LOG_DEBUG) {
         String strLog = "topon原生广告开始一次全新的展示，左侧广告标题:" + titleString + ",ecpm:" + ecpm + ",左侧广告图标url:" + ctaText;
         Utils.appendToYbAdLogFile(strLog);
      }

      // Cleared first so the previous ad's text is not seen while the new image loads.
      title.setText("");
      desc.setText("");
      title.setVisibility(View.VISIBLE);
      desc.setVisibility(View.VISIBLE);
      iconImage.setVisibility(View.VISIBLE);
      if(iv_close_button != null){
         iv_close_button.setVisibility(View.VISIBLE);
      }
      imageContainView1.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
      // Passes true, so this image's Glide load starts the slide-in chain; an empty url or a
      // failed load only schedules the next refresh.
      renderViewBuyUrl(url, iconImage, true);

      RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
      // Leaves room for the close button: 45 + 4 = 49 px right margin at a 1080 px short side,
      // with a top margin of (int)(45 × 0.36) = 16 px.
      if(titleLp != null){
         titleLp.leftMargin = bannerImagePadding;
         titleLp.rightMargin = closeBtnWidth+closeBtnMarginright;
         titleLp.topMargin = (int)(closeBtnHeight*0.36f);
      }

      title.getPaint().setFakeBoldText(true); // 加粗

      title.setText(titleString);

      RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) desc.getLayoutParams();
      if(descLp != null){
         descLp.leftMargin = bannerImagePadding;
         descLp.bottomMargin = (int)(closeBtnHeight*0.1f);
      }


      desc.setMaxLines(2);
      desc.setText(descString);

      // Logo sizes use integer division left to right; at a 150 px strip 164 × 56 gives
      // 150×164/7/30 = 117 by 150×56/7/30 = 40 px, 160 × 62 gives 114 × 44, and 184 × 56 gives 131
      // × 40. For isGdtAd the left logo gets a drawable only in the merged case.
      RelativeLayout.LayoutParams adLogoLp = (RelativeLayout.LayoutParams) native_self_adlogo1.getLayoutParams();
      if(ToponConst.isBdAd(firmId1)){
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo1.setBackgroundResource(R.drawable.bdlogo);
      }else if(ToponConst.isGdtAd(firmId1)){
         if(isSameNativeAd){
            adLogoLp.width = wholeBannerHeight * 184/7/30;
            adLogoLp.height = wholeBannerHeight * 56/7/30;
            native_self_adlogo1.setBackgroundResource(R.drawable.gdtlogo);
         }else {
            native_self_adlogo1.setBackgroundResource(R.color.transparent);
         }

      }else if(ToponConst.isKsAd(firmId1)){
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo1.setBackgroundResource(R.drawable.kslogo);
      }else if(ToponConst.isCsjAd(firmId1) || ToponConst.isGromoreAd(firmId1)){
         adLogoLp.width = wholeBannerHeight * 160/7/30;
         adLogoLp.height = wholeBannerHeight * 62/7/30;
         native_self_adlogo1.setBackgroundResource(
               ToponConst.isCsjAd(firmId1) ? R.drawable.csjlogo : R.drawable.gromorelogo);
      }else {
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo1.setBackgroundResource(R.drawable.umlogo);
      }

      // Media precedence: an SDK media view goes into the video frame, else a video url gets a
      // started VideoView in the image area, else an ATNativeImageView shows url. The media view
      // is detached first because a view can have only one parent.
      if (mMediaView != null) {
         if (mMediaView.getParent() != null) {
            ((ViewGroup) mMediaView.getParent()).removeView(mMediaView);
         }
         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT);
         lp.gravity = Gravity.CENTER;
         mMediaView.setLayoutParams(lp);
         imageContainView1.addView(mMediaView, lp);
         clickViews.add(mMediaView);
      }else if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
         View vp = initializePlayer(context, adMaterial.getVideoUrl());
         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, videoHeight
         );
         lp.gravity = Gravity.CENTER;
         vp.setLayoutParams(lp);
         imageContainView.addView(vp, lp);
         clickViews.add(vp);
      } else {
         ATNativeImageView mainImageView = new ATNativeImageView(context);
         mainImageView.setImage(url);

         // With a title the image is 2 × 150 = 300 by 150 px at a 150 px strip; without one it
         // fills the area.
         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               TextUtils.isEmpty(titleString) ? ViewGroup.LayoutParams.MATCH_PARENT : 2*wholeBannerHeight,
               TextUtils.isEmpty(titleString) ? ViewGroup.LayoutParams.MATCH_PARENT : wholeBannerHeight);
         mainImageView.setLayoutParams(lp);
         imageContainView.addView(mainImageView, lp);
         ATNativePrepareInfo.setMainImageView(mainImageView);
         clickViews.add(mainImageView);
      }

      clickViews.add(imageContainView);
      if(ToponConst.isCsjAd(firmId1)) {  //穿山甲广告用自带的dislike视图作为关闭视图
         if (dislikeView != null) {
            dislikeView.setVisibility(View.VISIBLE);
            ATNativePrepareInfo.setCloseView(dislikeView);
         }
      }else {
         // For other firms the layout's own view_close_button is registered as the close view.
         ATNativePrepareInfo.setCloseView(closebtnView);
      }
      ATNativePrepareInfo.setClickViewList(clickViews);
   }

   /**
    * Binds the right slot: an icon filling the slot minus padding, 226 − 10 = 216 by 140 px on a
    * 1296 × 150 strip, plus logo and media; no title or description.
    */
   private void bindSelfRenderView2(Context context, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo ATNativePrepareInfo, int videoHeight, double ecpm){
      String url = getImageUrl(adMaterial);
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " bindSelfRenderView2--->isSameNativeAd:" + isSameNativeAd + ",imageUrl:" + url);
      List<View> clickViews = new ArrayList<>();
      ImageView iconImage = selfRenderView.findViewById(R.id.native_ad_image);
      native_self_adlogo2= selfRenderView.findViewById(R.id.native_self_adlogo);
      View clickView = selfRenderView.findViewById(R.id.view_click_ad);
      View dislikeView = selfRenderView.findViewById(R.id.view_tt_dislike);
      FrameLayout imageContainView = selfRenderView.findViewById(R.id.native_ad_content_image_area);  //视频或者banner
      FrameLayout imageContainView1 = selfRenderView.findViewById(R.id.native_ad_video);  //视频或者banner

      clickViews.add(iconImage);
      clickViews.add(clickView);

      RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
      iconLp.width = bannerWidth2 - 2 * bannerImagePadding;
      iconLp.height = bannerHeight2 - 2 * bannerImagePadding;
      iconLp.leftMargin = bannerImagePadding;
      iconLp.rightMargin = bannerImagePadding;
      iconLp.topMargin = bannerImagePadding;
      iconLp.bottomMargin = bannerImagePadding;

      String titleString = adMaterial.getTitle();
      String descString = adMaterial.getDescriptionText();
      String ctaText = adMaterial.getIconImageUrl();//图标
      String callToActionText = adMaterial.getCallToActionText();//按钮文案
      View mMediaView = adMaterial.getAdMediaView(imageContainView);//大图
      imageContainView.setAlpha(0.001f);
      String adChoiceUrl = adMaterial.getAdChoiceIconUrl();
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " bindSelfRenderView2--->"
            + "\n title:" + titleString
            + "\n descriptionText:" + descString
            + "\n iconImageUrl:" + ctaText
            + "\n callToActionText:" + callToActionText
            + "\n adChoiceIconUrl:" + adChoiceUrl
            + "\n mediaView==null:" + (mMediaView == null)
            + "\n adMaterial.getVideoUrl():" + adMaterial.getVideoUrl());

      if (LogUtil.LOG_DEBUG) {
         String strLog = "topon原生广告开始一次全新的展示，右侧广告标题:" + titleString + ",ecpm:" + ecpm + ",右侧广告图标url:" + ctaText;
         Utils.appendToYbAdLogFile(strLog);
      }

      iconImage.setVisibility(View.VISIBLE);
      if(iv_close_button != null){
         iv_close_button.setVisibility(View.VISIBLE);
      }
      imageContainView1.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
      // false: the right image's load does not start the slide-in chain, which is driven by the
      // left image.
      renderViewBuyUrl(url, iconImage, false);


      RelativeLayout.LayoutParams adLogoLp = (RelativeLayout.LayoutParams) native_self_adlogo2.getLayoutParams();
      if(ToponConst.isBdAd(firmId2)){
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo2.setBackgroundResource(R.drawable.bdlogo);
      }else if(ToponConst.isGdtAd(firmId2)){
         // isGdtAd firms get no right logo drawable here, only a transparent background.
         native_self_adlogo2.setBackgroundResource(R.color.transparent);
      }else if(ToponConst.isKsAd(firmId2)){
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo2.setBackgroundResource(R.drawable.kslogo);
      }else if(ToponConst.isCsjAd(firmId2) || ToponConst.isGromoreAd(firmId2)){
         adLogoLp.width = wholeBannerHeight * 160/7/30;
         adLogoLp.height = wholeBannerHeight * 62/7/30;
         native_self_adlogo2.setBackgroundResource(
               ToponConst.isCsjAd(firmId2) ? R.drawable.csjlogo : R.drawable.gromorelogo);
      }else {
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo2.setBackgroundResource(R.drawable.umlogo);
      }


      if (mMediaView != null) {
         if (mMediaView.getParent() != null) {
            ((ViewGroup) mMediaView.getParent()).removeView(mMediaView);
         }
         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT);
         lp.gravity = Gravity.CENTER;
         mMediaView.setLayoutParams(lp);
         imageContainView1.addView(mMediaView, lp);
         clickViews.add(mMediaView);
      }else if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
         View vp = initializePlayer(context, adMaterial.getVideoUrl());
         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, videoHeight
         );
         lp.gravity = Gravity.CENTER;
         vp.setLayoutParams(lp);
         imageContainView.addView(vp, lp);
         clickViews.add(vp);
      } else {
         ATNativeImageView mainImageView = new ATNativeImageView(context);
         mainImageView.setImage(url);


         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT);
         mainImageView.setLayoutParams(lp);
         imageContainView.addView(mainImageView, lp);
         ATNativePrepareInfo.setMainImageView(mainImageView);
         clickViews.add(mainImageView);
      }
      clickViews.add(imageContainView);
      if(ToponConst.isCsjAd(firmId2)) {  //穿山甲广告用自带的dislike视图作为关闭视图
         if (dislikeView != null) {
            dislikeView.setVisibility(View.VISIBLE);
            ATNativePrepareInfo.setCloseView(dislikeView);
         }
      }else {
         // Unlike the left side, the shared iv_close_button itself is registered as the close view
         // here.
         ATNativePrepareInfo.setCloseView(iv_close_button);
      }
      ATNativePrepareInfo.setClickViewList(clickViews);
   }

   /**
    * Binds the merged layout used when one ad fills both sides. It also rebinds banner2ViewGroup
    * and native_self_adlogo2 to this layout's right part, which the merged slide-in steps and the
    * close button then use.
    */
   private void bindSelfRenderView3(Context context, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo ATNativePrepareInfo, int videoHeight, double ecpm){
      String url = getImageUrl(adMaterial);
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " bindSelfRenderView--->isSameNativeAd:" + isSameNativeAd + ",imageUrl:" + url);
      List<View> clickViews = new ArrayList<>();
      TextView title = selfRenderView.findViewById(R.id.native_ad_title);
      TextView desc = selfRenderView.findViewById(R.id.native_ad_desc);
      ImageView iconImage = selfRenderView.findViewById(R.id.native_ad_image);
      ImageView iconImage2 = selfRenderView.findViewById(R.id.native_ad_image2);
      native_self_adlogo1= selfRenderView.findViewById(R.id.native_self_adlogo);
      View clickView = selfRenderView.findViewById(R.id.view_click_ad);
      View dislikeView = selfRenderView.findViewById(R.id.view_tt_dislike);
      View closebtnView = selfRenderView.findViewById(R.id.view_close_button);


      FrameLayout imageContainView = selfRenderView.findViewById(R.id.native_ad_content_image_area);  //视频或者banner
      FrameLayout imageContainView1 = selfRenderView.findViewById(R.id.native_ad_video);  //视频或者banner
      RelativeLayout rlBanner1 = selfRenderView.findViewById(R.id.rl_banner1);  //banner布局1
      banner2ViewGroup = selfRenderView.findViewById(R.id.rl_banner2);  //banner布局2
      native_self_adlogo2 = selfRenderView.findViewById(R.id.native_self_adlogo2);


      clickViews.add(title);
      clickViews.add(desc);
      clickViews.add(iconImage);
      clickViews.add(clickView);

      // Sizes the two halves as slots 1 and 2, so the merged view lines up with the two-ad layout.
      RelativeLayout.LayoutParams banner1Layout = (RelativeLayout.LayoutParams) rlBanner1.getLayoutParams();
      banner1Layout.width = bannerWidth1;
      banner1Layout.height = wholeBannerHeight;

      RelativeLayout.LayoutParams banner2Layout = (RelativeLayout.LayoutParams) banner2ViewGroup.getLayoutParams();
      banner2Layout.width = bannerWidth2;
      banner2Layout.height = wholeBannerHeight;

      RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
      iconLp.width = bannerImageWidth1;
      iconLp.height = wholeBannerHeight-2*bannerImagePadding;
      iconLp.leftMargin = bannerImagePadding;
      iconLp.rightMargin = bannerImagePadding;
      iconLp.topMargin = bannerImagePadding;
      iconLp.bottomMargin = bannerImagePadding;

      // The right icon matches the left icon's size, 216 × 140 px on a 1296 × 150 strip.
      RelativeLayout.LayoutParams iconLp2 = (RelativeLayout.LayoutParams) iconImage2.getLayoutParams();
      iconLp2.width = bannerImageWidth1;
      iconLp2.height = wholeBannerHeight-2*bannerImagePadding;
      iconLp2.leftMargin = bannerImagePadding;
      iconLp2.rightMargin = bannerImagePadding;
      iconLp2.topMargin = bannerImagePadding;
      iconLp2.bottomMargin = bannerImagePadding;

      RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) imageContainView1.getLayoutParams();
      videoLp.width = bannerImageWidth1+2*bannerImagePadding;
      videoLp.height = wholeBannerHeight;

      String titleString = adMaterial.getTitle();
      String descString = adMaterial.getDescriptionText();
      String ctaText = adMaterial.getIconImageUrl();//图标
      String callToActionText = adMaterial.getCallToActionText();//按钮文案
      View mMediaView = adMaterial.getAdMediaView(imageContainView1);//大图
      imageContainView.setAlpha(0.001f);
      String adChoiceUrl = adMaterial.getAdChoiceIconUrl();
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " bindSelfRenderView--->"
            + "\n title:" + titleString
            + "\n descriptionText:" + descString
            + "\n iconImageUrl:" + ctaText
            + "\n callToActionText:" + callToActionText
            + "\n adChoiceIconUrl:" + adChoiceUrl
            + "\n mediaView==null:" + (mMediaView == null)
            + "\n adMaterial.getVideoUrl():" + adMaterial.getVideoUrl());

      if (LogUtil.LOG_DEBUG) {
         String strLog = "topon原生广告开始一次全新的展示，左侧广告标题:" + titleString + ",ecpm:" + ecpm + ",左侧广告图标url:" + ctaText;
         Utils.appendToYbAdLogFile(strLog);
      }

      title.setText("");
      desc.setText("");
      title.setVisibility(View.VISIBLE);
      desc.setVisibility(View.VISIBLE);
      iconImage.setVisibility(View.VISIBLE);
      if(iv_close_button != null){
         iv_close_button.setVisibility(View.VISIBLE);
      }
      imageContainView1.setPadding(bannerImagePadding, bannerImagePadding, bannerImagePadding, bannerImagePadding);
      // The same url goes to both icons; only the first load, passed true, starts the slide-in.
      renderViewBuyUrl(url, iconImage, true);
      renderViewBuyUrl(url, iconImage2, false);

      RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
      if(titleLp != null){
         titleLp.leftMargin = bannerImagePadding;
         titleLp.rightMargin = closeBtnWidth+closeBtnMarginright;
         titleLp.topMargin = (int)(closeBtnHeight*0.36f);
      }

      title.getPaint().setFakeBoldText(true); // 加粗

      title.setText(titleString);

      RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) desc.getLayoutParams();
      if(descLp != null){
         descLp.leftMargin = bannerImagePadding;
         descLp.bottomMargin = (int)(closeBtnHeight*0.1f);
      }


      desc.setMaxLines(2);
      desc.setText(descString);

      RelativeLayout.LayoutParams adLogoLp = (RelativeLayout.LayoutParams) native_self_adlogo1.getLayoutParams();
      if(ToponConst.isBdAd(firmId1)){
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo1.setBackgroundResource(R.drawable.bdlogo);
      }else if(ToponConst.isGdtAd(firmId1)){
         adLogoLp.width = wholeBannerHeight * 184/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo1.setBackgroundResource(R.drawable.gdtlogo);
      }else if(ToponConst.isKsAd(firmId1)){
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo1.setBackgroundResource(R.drawable.kslogo);
      }else if(ToponConst.isCsjAd(firmId1) || ToponConst.isGromoreAd(firmId1)){
         adLogoLp.width = wholeBannerHeight * 160/7/30;
         adLogoLp.height = wholeBannerHeight * 62/7/30;
         native_self_adlogo1.setBackgroundResource(
               ToponConst.isCsjAd(firmId1) ? R.drawable.csjlogo : R.drawable.gromorelogo);
      }else {
         adLogoLp.width = wholeBannerHeight * 164/7/30;
         adLogoLp.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo1.setBackgroundResource(R.drawable.umlogo);
      }

      // The right logo follows firmId1 because both halves show one ad; firmId2 equals firmId1 in
      // this mode.
      RelativeLayout.LayoutParams adLogoLp2 = (RelativeLayout.LayoutParams) native_self_adlogo2.getLayoutParams();
      if(ToponConst.isBdAd(firmId1)){
         adLogoLp2.width = wholeBannerHeight * 164/7/30;
         adLogoLp2.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo2.setBackgroundResource(R.drawable.bdlogo);
      }else if(ToponConst.isGdtAd(firmId1)){
         //广点通广告右侧不设置标识
      }else if(ToponConst.isKsAd(firmId1)){
         adLogoLp2.width = wholeBannerHeight * 164/7/30;
         adLogoLp2.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo2.setBackgroundResource(R.drawable.kslogo);
      }else if(ToponConst.isCsjAd(firmId1) || ToponConst.isGromoreAd(firmId1)){
         adLogoLp2.width = wholeBannerHeight * 160/7/30;
         adLogoLp2.height = wholeBannerHeight * 62/7/30;
         native_self_adlogo2.setBackgroundResource(
               ToponConst.isCsjAd(firmId2) ? R.drawable.csjlogo : R.drawable.gromorelogo);
      }else {
         adLogoLp2.width = wholeBannerHeight * 164/7/30;
         adLogoLp2.height = wholeBannerHeight * 56/7/30;
         native_self_adlogo2.setBackgroundResource(R.drawable.umlogo);
      }

      if (mMediaView != null) {
         if (mMediaView.getParent() != null) {
            ((ViewGroup) mMediaView.getParent()).removeView(mMediaView);
         }
         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT);
         lp.gravity = Gravity.CENTER;
         mMediaView.setLayoutParams(lp);
         imageContainView1.addView(mMediaView, lp);
         clickViews.add(mMediaView);
      }else if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
         View vp = initializePlayer(context, adMaterial.getVideoUrl());
         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, videoHeight
         );
         lp.gravity = Gravity.CENTER;
         vp.setLayoutParams(lp);
         imageContainView.addView(vp, lp);
         clickViews.add(vp);
      } else {
         ATNativeImageView mainImageView = new ATNativeImageView(context);
         mainImageView.setImage(url);

         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               TextUtils.isEmpty(titleString) ? ViewGroup.LayoutParams.MATCH_PARENT : 2*wholeBannerHeight,
               TextUtils.isEmpty(titleString) ? ViewGroup.LayoutParams.MATCH_PARENT : wholeBannerHeight);
         mainImageView.setLayoutParams(lp);
         imageContainView.addView(mainImageView, lp);
         ATNativePrepareInfo.setMainImageView(mainImageView);
         clickViews.add(mainImageView);
      }

      clickViews.add(imageContainView);
      if(ToponConst.isCsjAd(firmId1)) {  //穿山甲广告用自带的dislike视图作为关闭视图
         if (dislikeView != null) {
            dislikeView.setVisibility(View.VISIBLE);
            ATNativePrepareInfo.setCloseView(dislikeView);
         }
      }else {
         ATNativePrepareInfo.setCloseView(closebtnView);
      }
      ATNativePrepareInfo.setClickViewList(clickViews);
   }

   /**
    * Returns a VideoView already started on the url; the caller sizes it and adds it to the click
    * list.
    */
   private static View initializePlayer(Context context, String  url) {
      VideoView videoView = new VideoView(context);
      videoView.setVideoURI(Uri.parse(url));
      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
         @Override
         public void onPrepared(MediaPlayer mp) {
         }
      });
      videoView.start();

      return videoView;
   }

   /**
    * Loads url with Glide, center-cropped, into iconImage. When showMiddleEnabled, a ready bitmap
    * starts slot 1's slide-in, merged or two-ad; a failure or a throw in the ready handler only
    * schedules the next refresh so the strip tries again later.
    */
   private void renderViewBuyUrl(String url, ImageView iconImage, boolean showMiddleEnabled) {
      // With an empty url nothing is loaded and no slide-in starts from here; only the next
      // refresh is scheduled.
      if(!TextUtils.isEmpty(url)) {
         RequestOptions options = new RequestOptions().centerCrop();

         Glide.with(activity)
               .asBitmap()
               .load(url)
               .apply(options)
               .listener(new RequestListener<Bitmap>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                     LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onLoadFailed--->" + (e == null ? "null" : e.getMessage()));
                     setRefreshTask();
                     if(LogUtil.LOG_DEBUG){
                        String strLog = "topon原生广告展示展示失败，回调Glide-onLoadFailed方法，广告图片url:" + url;
                        Utils.appendToYbAdLogFile(strLog);
                        Norvomex.onWriteToCocosFileOnGlThread("原生广告展示展示失败，回调Glide-onLoadFailed方法，广告图片url:" + url, true, 0);
                     }
                     // Returning false lets Glide carry on with its default handling, as does the
                     // false in onResourceReady, which still sets the bitmap into iconImage.
                     return false;
                  }

                  @Override
                  public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                     try {
                        float delta = resource.getWidth() / (float) resource.getHeight();
                        if(showMiddleEnabled){
                           if (isSameNativeAd) {
                              showBanner4_1WithAnim();
                           } else {
                              showBanner1WithAnim();
                           }
                        }
                        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onResourceReady--->delta:" + delta + ",url:" + url);
                     } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onResourceReady Exception--->" + e.getMessage());
                        setRefreshTask();
                     }
                     return false;
                  }
               })
               .into(iconImage);
      }else {
         setRefreshTask();
      }
   }

   /**
    * First slide-in step for two ads: the whole container drops in from one own height above over
    * 800 ms, slots 2 and 3 are held back, and the next step is posted for when this animation
    * ends. Like every step, it calls setRefreshTask.
    */
   private void showBanner1WithAnim() {
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " showBanner1WithAnim--->");
      if(checkContinueShow()){
         bannerContainer.setAlpha(1.f);
         bannerHolder1.setAlpha(1.f);
         setVisibility(bannerHolder1, View.VISIBLE);
         setVisibility(bannerContainer, View.VISIBLE);

         bannerHolder2.setAlpha(banner2AnimEnabled ? 0.f : 1.f);
         bannerHolder3.setAlpha(banner2AnimEnabled ? 0.f : 1.f);


         setVisibility(bannerHolder2, banner2AnimEnabled ? View.GONE : View.VISIBLE);
         setVisibility(bannerHolder3, banner2AnimEnabled ? View.GONE : View.VISIBLE);
         setVisibility(iv_close_button, View.GONE);
         TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,
               0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
         translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
         bannerContainer.startAnimation(translateAnimation);
         if(mainHandler.hasMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN)){
            mainHandler.removeMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN);
         }
         mainHandler.sendEmptyMessageDelayed(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN, DURATION_DISPLAY_BANNER);
         setRefreshTask();
      }else {
         stop();
      }
   }

   /**
    * Same first step for the merged layout, holding back its right part instead of slot 2.
    */
   private void showBanner4_1WithAnim() {
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " showBanner4_1WithAnim--->");
      if(checkContinueShow()){
         bannerContainer.setAlpha(1.f);
         bannerHolder4.setAlpha(1.f);
         setVisibility(bannerHolder4, View.VISIBLE);
         setVisibility(bannerContainer, View.VISIBLE);


         banner2ViewGroup.setAlpha(banner2AnimEnabled ? 0.f : 1.f);
         bannerHolder3.setAlpha(banner2AnimEnabled ? 0.f : 1.f);

         setVisibility(banner2ViewGroup, banner2AnimEnabled ? View.GONE : View.VISIBLE);
         setVisibility(bannerHolder3, banner2AnimEnabled ? View.GONE : View.VISIBLE);
         setVisibility(iv_close_button, View.GONE);
         TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,
               0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
         translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
         bannerContainer.startAnimation(translateAnimation);
         if(mainHandler.hasMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN)){
            mainHandler.removeMessages(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN);
         }
         mainHandler.sendEmptyMessageDelayed(banner2AnimEnabled ? MSG_START_SHOW_BANNER2 : MSG_DELAY_SHOW_CLOSEBTN, DURATION_DISPLAY_BANNER);
         setRefreshTask();
      }else {
         stop();
      }
   }

   /**
    * Slot 2 slides in from one own width to the left over 800 ms while slot 3 and the close button
    * stay hidden, then MSG_START_SHOW_BANNER3 follows.
    */
   private void showBanner2WithAnim() {
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " showBanner2WithAnim--->");
      if(checkContinueShow()){
         bannerHolder2.setAlpha(1.f);
         setVisibility(native_self_adlogo1, View.VISIBLE);
         setVisibility(bannerHolder2, View.VISIBLE);
         setVisibility(bannerContainer, View.VISIBLE);
         setVisibility(bannerHolder3, View.GONE);
         setVisibility(iv_close_button, View.GONE);
         TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,
               0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
         translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
         bannerHolder2.startAnimation(translateAnimation);
         if(mainHandler.hasMessages(MSG_START_SHOW_BANNER3)){
            mainHandler.removeMessages(MSG_START_SHOW_BANNER3);
         }
         mainHandler.sendEmptyMessageDelayed(MSG_START_SHOW_BANNER3, DURATION_DISPLAY_BANNER);
         setRefreshTask();
      }else {
         stop();
      }
   }

   /**
    * Merged counterpart of showBanner2WithAnim, sliding banner2ViewGroup instead of slot 2.
    */
   private void showBanner4_2WithAnim() {
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " showBanner4_2WithAnim--->");
      try {
         if(checkContinueShow()){
            banner2ViewGroup.setAlpha(1.f);
            setVisibility(native_self_adlogo1, View.VISIBLE);
            setVisibility(banner2ViewGroup, View.VISIBLE);
            setVisibility(bannerContainer, View.VISIBLE);
            setVisibility(bannerHolder3, View.GONE);
            setVisibility(iv_close_button, View.GONE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,
                  0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
            translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
            banner2ViewGroup.startAnimation(translateAnimation);
            if(mainHandler.hasMessages(MSG_START_SHOW_BANNER3)){
               mainHandler.removeMessages(MSG_START_SHOW_BANNER3);
            }
            mainHandler.sendEmptyMessageDelayed(MSG_START_SHOW_BANNER3, DURATION_DISPLAY_BANNER);
            setRefreshTask();
         }else {
            stop();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Slot 3 slides in from the left; the close button stays hidden until MSG_DELAY_SHOW_CLOSEBTN
    * 800 ms later. The deferred prepare for an isGdtAd merged ad runs here.
    */
   private void showBanner3WithAnim() {
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " showBanner3WithAnim--->");
      if(checkContinueShow()){
         bannerHolder3.setAlpha(1.f);
         setVisibility(native_self_adlogo2, View.VISIBLE);
         setVisibility(iv_close_button, View.VISIBLE);
         setVisibility(bannerHolder3, View.VISIBLE);
         setVisibility(bannerContainer, View.VISIBLE);
         setVisibility(iv_close_button, View.GONE);
         TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,
               0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
         translateAnimation.setDuration(DURATION_DISPLAY_BANNER);
         bannerHolder3.startAnimation(translateAnimation);
         if(mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)){
            mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
         }
         mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_CLOSEBTN,DURATION_DISPLAY_BANNER);
         if(isSameNativeAd && ToponConst.isGdtAd(firmId1)){ //渲染同一条广告右侧原生广告
            mNativeAd1.prepare(anyThinkNativeAdView3, nativePrepareExInfo3);
            anyThinkNativeAdView3.setVisibility(View.VISIBLE);
         }
         StatisticsUpdateManager.statEventNew("611", "e", "type,1|pos," + bagtype, "");
         setRefreshTask();
      }else {
         stop();
      }

   }

   /**
    * Keeps one pending rotation, restarted from now. Since slots 1, 2 and 3 each call it, the next
    * showNextFeed comes about 1600 ms + cotime after the left image is ready, e.g. 31.6 s with
    * cotime 30000.
    */
   private void setRefreshTask(){
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " setRefreshTask--->");
      if(mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)){
         mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
      }
      mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, cotime);
   }

   /**
    * Replaces any pending rotation with one 10 ms away, so a fresh load is shown almost at once.
    */
   private void setStartDisplayTask(){
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " setStartDisplayTask--->");
      if(mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)){
         mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
      }
      mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER, 10);
   }

   /**
    * Posts stop() rather than calling it, so it runs from mainHandler after the current load
    * callback returns.
    */
   private void setStopDisplayTask(){
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " MSG_STOP_DISPLAY--->");
      if(mainHandler.hasMessages(MSG_STOP_DISPLAY)){
         mainHandler.removeMessages(MSG_STOP_DISPLAY);
      }
      mainHandler.sendEmptyMessage(MSG_STOP_DISPLAY);
   }

   /**
    * Starts a request. A failed gate leads to stop(); otherwise everything is hidden while
    * loading, the timeout is armed, the three ad views are created if needed, and the strip size
    * is passed as key_width and key_height.
    */
   private void initNative(){
      LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " initNative--->");


      if(!checkContinueShow()){
         stop();
         return;
      }
      try {
         firmId1 = 0;
         firmName1 = "";

         bannerContainer.setAlpha(0.f);

         setVisibility(bannerHolder1, View.GONE);
         setVisibility(bannerHolder2, View.GONE);
         setVisibility(bannerHolder3, View.GONE);
         setVisibility(bannerHolder4, View.GONE);
         setVisibility(bannerContainer, View.GONE);
         setVisibility(iv_close_button, View.GONE);

         // The listener is bound once with the first ATNative and serves every later request of
         // this instance.
         if(atNative == null){
            atNative = new ATNative(activity, "YOUR_TOPON_PLACEMENT_ID", new ATNativeNetworkListener() {
               @Override
               public void onNativeAdLoaded() {
                  LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onNativeAdLoaded--->");
                  if(mainHandler.hasMessages(MSG_TOPON_NATIVE_TIMEOUT)){
                     mainHandler.removeMessages(MSG_TOPON_NATIVE_TIMEOUT);
                  }
                  Norvomex.statisticsBaidu("doubleAd_topon", "onNativeAdLoaded");
                  StatisticsUpdateManager.statEventNew("280", "r", "type,9|result,1|pos," + bagtype, "");
                  // If showing is no longer allowed when the load arrives, stop is posted instead
                  // of showing.
                  if(!checkContinueShow()){
                     setStopDisplayTask();
                  }else {
                     try {
                        if(dropFlag){
                           dropFlag = false;
                           LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView topon onSuccess drop--->");
                           Norvomex.statisticsBaidu("doubleAd_topon", "onNativeAdLoaded_drop");
                           sendFailRestartMsg();
                           return;
                        }else {
                           // Marks the cache as holding a fresh ad so showNextFeed uses it, 10 ms
                           // later.
                           isNewAd = true;
                           setStartDisplayTask();
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
                  if(LogUtil.LOG_DEBUG){
                     String strLog = "topon原生广告加载成功,回调onNativeAdLoaded方法";
                     Utils.appendToYbAdLogFile(strLog);
                  }
               }

               @Override
               public void onNativeAdLoadFail(AdError adError) {
                  LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView onNativeAdLoadFail, " + adError.getFullErrorInfo());
                  // A failed load goes down the same restart path as a timeout.
                  sendFailRestartMsg();
                  Norvomex.statisticsBaidu("doubleAd_topon", "onNativeAdLoadFail");
                  StatisticsUpdateManager.statEventNew("280", "r", "type,9|result,0|pos," + bagtype, "");
                  if(LogUtil.LOG_DEBUG){
                     String strLog = "topon原生广告加载失败,回调onNativeAdLoadFail方法,失败原因:" + adError.getFullErrorInfo();
                     Utils.appendToYbAdLogFile(strLog);
                     Norvomex.onWriteToCocosFileOnGlThread(strLog, true, 0);
                  }
               }
            });
         }



         // Ensures iv_close_button exists before showNextFeed sets its listener.
         addCloseButton();

         // obj carries this instance; handleMessage only reads what.
         Message obtain = new Message();
         obtain.what = MSG_TOPON_NATIVE_TIMEOUT;
         obtain.obj = this;
         mainHandler.sendMessageDelayed(obtain, DURATION_REQUEST_TIMEOUT);

         if(anyThinkNativeAdView1 == null){
            anyThinkNativeAdView1 = new ToponCustomView(activity);
            anyThinkNativeAdView1.setPadding(0, 0, 0, 0);
         }



         if(anyThinkNativeAdView2 == null){
            anyThinkNativeAdView2 = new ToponCustomView(activity);
            anyThinkNativeAdView2.setPadding(0, 0, 0, 0);
         }

         if(anyThinkNativeAdView3 == null){
            anyThinkNativeAdView3 = new ToponCustomView(activity);
            anyThinkNativeAdView3.setPadding(0, 0, 0, 0);
         }
         // Size hints in px sent with the request: with a 1296 × 150 strip, key_width is 1296 and
         // key_height 150.
         Map<String, Object> localExtra = new HashMap<>();
         localExtra.put("key_width", wholeBannerWidth);            //本次请求要渲染的广告素材的宽（单位：px）
         localExtra.put("key_height", wholeBannerHeight);

         atNative.setLocalExtra(localExtra);

         // Cleared before the request so only this request's onNativeAdLoaded can mark a fresh ad.
         isNewAd = false;
         StatisticsUpdateManager.statEventNew("279", "e", "type,9|result,1|pos," + bagtype, "");
         atNative.makeAdRequest();
         if(LogUtil.LOG_DEBUG){
            String strLog = "开始请求topon原生广告!";
            Utils.appendToYbAdLogFile(strLog);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Overload for CustomNativeAd with the same fallback order and empty-string result.
    */
   private String getImageUrl(CustomNativeAd ad){
      String url = "";
      try {
         if (ad.getAdType() == "2") {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " Ad source type: Image");
         } else if (ad.getAdType() == "1") {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " Ad source type: Video, video duration: " + ad.getVideoDuration());
         }

         if (TextUtils.isEmpty(url)) {
            List<String> imageUrlList = ad.getImageUrlList();
            if (imageUrlList != null && imageUrlList.size() != 0){
               url = imageUrlList.get(0);
            }
         }

         if (TextUtils.isEmpty(url)) {
            url = ad.getIconImageUrl();
         }

         if (TextUtils.isEmpty(url)) {
            url = ad.getMainImageUrl();
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
      return url;
   }


   //   ======================获取广告平台id与广告平台名==========================
   private void checkFirmName(){
      // Reads the network ids after mNativeAd1 and mNativeAd2 are chosen; on an exception the ids
      // keep their earlier values.
      try {
         LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " checkFirmName--->");
         firmId1 = mNativeAd1.getAdInfo().getNetworkFirmId();
         firmName1 = ToponConst.getAdFirmName(firmId1);
         firmId2 = mNativeAd2.getAdInfo().getNetworkFirmId();
         firmName2 = ToponConst.getAdFirmName(firmId2);
         LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " checkFirmName--->firmName1:" + firmName1 + ",firmName2:" + firmName2);
      } catch (Exception e) {
         e.printStackTrace();
         LogUtil.i("XBL_ADVERT", "topon-ad-sdk " + getClass().getSimpleName() + " checkFirmName--->Exception:" + e.getMessage());
      }
   }

   private void dealFailResult(){
   }

   /**
    * Stored on the container's tag by the constructor: onHide maps to hide() and onDisplay to
    * display().
    */
   public interface NativeAdListener {
      void onDisplay();
      void onHide();
   }
}
