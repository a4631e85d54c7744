/*
 * Requests a splash ad through the SDK's SplashAD with fetchAdOnly and shows it either as soon as
 * onADLoaded arrives or, when AdvertConst.splitLoadAndShow is set, only after an
 * ACTION_DISPLAY_SPLASHAD local broadcast. A MSG_TIMEOUT message posted remainMilliSeconds after
 * onCreate closes the screen unless a load, exposure or no-ad callback removes it first. The SDK
 * callbacks and onPause/onResume share the adshown, adend and canJump flags: adend lets only one
 * end-of-ad statistic through, and canJump delays closing while a landing page is in front. finish
 * decides what follows, either clearing the shared splash status or passing the remaining time to
 * the backup ads named in the intent. Single-intent activity starts are screened so that flagged
 * third-party intents can be dropped.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * <h2>广点通开屏广告Activity</h2>
 *
 */
public class AdGdtActivity extends BaseSplashAdActivity implements SplashADListener {

  private ViewGroup splash_container;
  private TextView skipView;
  private ImageView splashHolder;
  private ImageView app_logo;
  private RelativeLayout rl_container;
  /**
   * Set by onADLoaded; the display broadcast shows the ad only when this is true.
   */
  private boolean isAdLoadSucc;
  /**
   * Time of the first onADPresent; finish subtracts it from the close time to tell a full view
   * from a skip.
   */
  private long millisFinished = 0;
  private SplashAD splashAD;

  private static final String SKIP_TEXT = "跳过 %d";

  private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_GDT;

  private long createTime = 0;

  /**
   * Changed by onPause, onResume and next; see next for how it keeps the screen open while a
   * landing page is in front.
   */
  public boolean canJump = false;

  private static final int MSG_TIMEOUT = 1;
  private int minSplashTimeWhenNoAD = 2000;
  /**
   * 广告请求超时后关闭开屏页
   */
  private Handler handler = new Handler(message -> {
    // Reached only if none of onADLoaded, onADExposure or onNoAD removed the message first.
    if (message.what == MSG_TIMEOUT) {
      LogUtil.i("XBL_ADVERT","AdGdtActivity MSG_TIMEOUT--->");
      StatisticsUpdateManager.statEventNew("280", "r", "adtype,2|type,1|result,3|pos,100","");  //广告超时未返回
      finish();
    }
    return true;
  });

  /**
   * Becomes true on the first onADPresent and selects which branch finish takes.
   */
  private boolean adshown = false;
  /**
   * Claimed by whichever of click, exposure, no-ad or finish reports first; later paths see it and
   * skip their own end statistic.
   */
  private boolean adend = false;//广告时间是否已上报

  /**
   * Only the value 1 lets finish hand the remaining time to the backup ads.
   */
  private int skipNum = 1;
  private int mainAdType = -1;
  private String mainAppID = "";
  private String mainPosID = "";
  private int backAdType = -1;
  private String backAppID = "";
  private String backPosID = "";
  private int backAdType2 = -1;
  private String backAppID2 = "";
  private String backPosID2 = "";
  /**
   * Request budget in milliseconds, 3000 when the intent has none; finish subtracts the elapsed
   * time from it.
   */
  private int remainMilliSeconds = 0;
  /**
   * When true, onKeyDown no longer swallows back and home.
   */
  private boolean isBackupSplash = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    createTime = System.currentTimeMillis();

    // Paired with AdvertConst.setTypeUnknow in finish.
    AdvertConst.setTypeGdt();

    try {
      setContentView(R.layout.activity_adgdt);
      //初始化广点通SDK
      Utils.initGdtMobAdSdk();
      rl_container = findViewById(R.id.rl_container);
      splash_container = findViewById(R.id.splash_container);
      skipView = findViewById(R.id.skip_view);
      splashHolder = findViewById(R.id.splash_holder);

      Intent intent = getIntent();
      // The back* values are read here only to be handed to AdvertConst.toBackSplashAd when finish
      // runs without a shown ad.
      skipNum = intent.getIntExtra("skipNum", 1);
      mainAdType = intent.getIntExtra("mainAdtype", -1);
      mainAppID = intent.getStringExtra("mainAppid");
      mainPosID = intent.getStringExtra("mainCodeid");
      backAdType = intent.getIntExtra("backAdtype", -1);
      backAppID = intent.getStringExtra("backAppid");
      backPosID = intent.getStringExtra("backCodeid");
      backAdType2 = intent.getIntExtra("backAdtype2", -1);
      backAppID2 = intent.getStringExtra("backAppid2");
      backPosID2 = intent.getStringExtra("backCodeid2");
      allowHotAd = intent.getBooleanExtra("allowHotAd", false);
      isBackupSplash = intent.getBooleanExtra("backupSplash", false);
      remainMilliSeconds = intent.getIntExtra("remainMilliSeconds", 3000);
      LogUtil.i("XBL_ADVERT","AdGdtActivity onCreate--->remainMilliSeconds(当前广告可用请求时间，单位毫秒):"+remainMilliSeconds);

      // The logo is shown by default; the extra set to false removes it from the layout.
      if (getIntent().getBooleanExtra("need_logo", true)) {
        app_logo = findViewById(R.id.app_logo);
        app_logo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
        });
      } else {
        findViewById(R.id.app_logo).setVisibility(View.GONE);
      }

      // allowHotAd also stops finish from handing off to backup ads or clearing the status when no
      // ad was shown.
      if (allowHotAd) {
        ImageView iv_splashbg = findViewById(R.id.iv_splashbg);
        iv_splashbg.setImageResource(R.drawable.white);
      }

      // Unregistered in onDestroy.
      LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_DISPLAY_SPLASHAD"}, broadcastReceiver);

      // Posted before the fetch: with the default 3000 ms, a load at 1200 ms removes it, while
      // silence until 3000 ms closes the screen.
      Utils.sendEmptyMessageDelayed(handler,MSG_TIMEOUT,remainMilliSeconds);

      Norvomex.statisticsBaidu("screenad_gdt","onAdStart");

      // An empty or missing mainCodeid extra falls back to the fixed position ID.
      fetchSplashAD(this, splash_container, skipView, "YOUR_GDT_APP_ID", TextUtils.isEmpty(mainPosID)?"YOUR_GDT_POS_ID":mainPosID, this, 0);
      StatisticsUpdateManager.statEventNew("279", "e", "adtype,2|type,1|pos,100","");//广告请求展示
    } catch (Exception e) {
      // Any setup exception closes the screen; finish then sees adshown false and may hand over to
      // the backup ads.
      finish();
    }
  }

  /**
   * Blocks an intent only when AdvertConst.adBlockFlag is set and Utils.isThridIntent accepts it;
   * it then broadcasts RECEIVE_FINISH_COMMAND, and each caller drops the start.
   */
  private boolean needInterSkip(Intent intent){
    if (AdvertConst.adBlockFlag && Utils.isThridIntent(intent,false)){
      LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_COMMAND));
      Norvomex.statisticsBaidu("screenad_gdt", "open_3rd_app");
      return true;
    }
    return false;
  }

  @Override
  public void startActivity(Intent intent){
    LogUtil.i("XBL_ADVERT","AdGdtActivity startActivity--->"+(intent==null?"":intent.toString()));
    if (needInterSkip(intent)){
      return;
    }
    super.startActivity(intent);
  }

  @Override
  public void startActivity(Intent intent, Bundle options){
    LogUtil.i("XBL_ADVERT","AdGdtActivity startActivity2--->"+(intent==null?"":intent.toString()));
    if (needInterSkip(intent)){
      return;
    }
    super.startActivity(intent, options);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode){
    LogUtil.i("XBL_ADVERT","AdGdtActivity startActivityForResult--->"+(intent==null?"":intent.toString()));
    if (needInterSkip(intent)){
      return;
    }
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options){
    LogUtil.i("XBL_ADVERT","AdGdtActivity startActivityForResult2--->"+(intent==null?"":intent.toString()));
    if (needInterSkip(intent)){
      return;
    }
    super.startActivityForResult(intent, requestCode, options);
  }

  /**
   * Intent arrays are only logged and passed on, without the needInterSkip check.
   */
  @Override
  public void startActivities(Intent[] intents){
    LogUtil.i("XBL_ADVERT","AdGdtActivity startActivities--->");
    super.startActivities(intents);
  }

  @Override
  public void startActivities(Intent[] intents, Bundle options){
    LogUtil.i("XBL_ADVERT","AdGdtActivity startActivities2--->");
    super.startActivities(intents, options);
  }

  private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                             String appId, String posId, SplashADListener adListener, int fetchDelay) {
    Map<String, String> extraInfo = new HashMap<>();
    extraInfo.put("tag_s1", "value_s1");
    extraInfo.put("tag_s2", "value_s2");
    splashAD = new SplashAD(activity, posId, adListener);

    LoadAdParams loadAdParams = new LoadAdParams();
    loadAdParams.setLoginAppId("testAppId");
    loadAdParams.setLoginOpenid("testOpenId");
    loadAdParams.setUin("testUin");
    //关键目标是设置LoadAdParams，这样可以在拉取广告阶段，供流量分配模块识别。
    splashAD.setLoadAdParams(loadAdParams);
    // Loads without showing; the ad appears only once showAd is called from onADLoaded or the
    // broadcast receiver.
    splashAD.fetchAdOnly();
  }

  @Override
  public void onADPresent() {
    LogUtil.i("XBL_ADVERT","onADPresent");
    // Keeps the first present time, so a repeated callback does not shorten the duration measured
    // in finish.
    if (millisFinished == 0){
      millisFinished = System.currentTimeMillis();
    }
    long loadTime = System.currentTimeMillis() - createTime;
    showAdLayout();
    if (!adshown){
      adshown = true;
    }
    Norvomex.sendShowMainSceneMsg();//开屏结束前广告已展示，立即掀开主页面
  }

  /**
   * Making splash_container VISIBLE is what the visibility checks before showAd rely on to avoid
   * showing the ad twice; any exception here is swallowed.
   */
  private void showAdLayout(){
    try{
      rl_container.setVisibility(View.VISIBLE);
      splash_container.setVisibility(View.VISIBLE);
      if (app_logo != null) {
        app_logo.setVisibility(View.VISIBLE);
      }
      splashHolder.setVisibility(View.INVISIBLE);
    }catch (Exception e){

    }
  }

  @Override
  public void onADClicked() {
    LogUtil.i("XBL_ADVERT","onADClicked");
    AdvertConst.isClickSplashAd = true;
    // A click after the ad is shown claims adend, so finish later reports neither sdkadout nor
    // sdkadskip.
    if (adshown && !adend){
      adend = true;
    }
    Norvomex.statisticsBaidu("screenad_gdt","onADClicked");
    StatisticsUpdateManager.statEventNew("281", "c", "adtype,2|type,1|pos,100","");//广告点击
  }

  /**
   * 倒计时回调，返回广告还将被关闭的剩余时间。
   * 通过这个倒计时，开发者可以自行决定何时跳过开屏广告。
   */
  @Override
  public void onADTick(long millisUntilFinished) {
    LogUtil.i("XBL_ADVERT","millisUntilFinished:" + millisUntilFinished + "ms");
  }

  @Override
  public void onADExposure() {
    LogUtil.i("XBL_ADVERT","onADExposure");
    // Removes the timeout too, since the ad has reached the screen.
    Utils.removeMessage(handler,MSG_TIMEOUT);
    AdvertConst.isShowColdSplashAd = true;

    // The Baidu exposure event is sent only if the ad was presented and no click has claimed
    // adend.
    if (adshown && !adend){
      adend = true;
      Norvomex.statisticsBaidu("screenad_gdt", "onADExposure");
    }
    StatisticsUpdateManager.statEventNew("281", "e", "adtype,2|type,1|pos,100","");//广告成功展示
  }

  @Override
  public void onADLoaded(long expireTimestamp) {
    LogUtil.i("XBL_ADVERT","onADLoaded--->splitLoadAndShow:"+ AdvertConst.splitLoadAndShow);
    Utils.removeMessage(handler,MSG_TIMEOUT);
    isAdLoadSucc = true;
    // With splitting off the ad is shown at once, unless a VISIBLE container shows the broadcast
    // already did it; with splitting on it waits for ACTION_DISPLAY_SPLASHAD.
    if(!AdvertConst.splitLoadAndShow){
      if (splash_container.getVisibility() != View.VISIBLE){
        showAdLayout();
        //展示开屏广告
        splashAD.showAd(splash_container);
      }
    }
    StatisticsUpdateManager.statEventNew("280", "r", "adtype,2|type,1|result,1|pos,100","");//广告返回
  }

  @Override
  public void onADDismissed() {
    LogUtil.i("XBL_ADVERT","onADDismissed--->");
    Norvomex.statisticsBaidu("screenad_gdt","onADDismissed");
    next();
  }

  @Override
  public void onNoAD(AdError error) {
    LogUtil.i("XBL_ADVERT",
            "onNoAD:" + String.format("eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
    Utils.removeMessage(handler,MSG_TIMEOUT);
    StatisticsUpdateManager.statEventNew("280", "r", "adtype,2|type,1|result,2|pos,100","");//广告返回

    // Sends the failure statistic only once, even if finish later runs its own no-ad branch.
    if (!adend){
      adend = true;
      Norvomex.statisticsBaidu("screenad_gdt", "sdkadfail");
      StatisticsUpdateManager.statEventNew("280", "r", "adtype,2|type,1|result,3|pos,100","");
    }
    finish();
  }

  /**
   * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会打开一个广告落地页，此时开发者还不能关闭开屏页面。
   * 当从广告落地页返回以后， 动态设置此变量为true。
   */
  private void next() {
    // If dismissed while a landing page is open, onPause has set canJump false, so this only sets
    // it true and onResume then calls next again to finish; if dismissed while visible, onResume
    // already set it true and this finishes at once.
    if (canJump) {
      finish();
    } else {
      canJump = true;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Any pause, such as opening a landing page, blocks the next dismissal from closing the
    // screen.
    canJump = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (canJump) {
      next();
    }
    // Set after the check so that, once visible, a dismissal closes the screen straight away.
    canJump = true;
  }

  @Override
  public void finish() {
    super.finishWithoutAnim();
    // Resets the type set by setTypeGdt in onCreate.
    AdvertConst.setTypeUnknow();
    if(adshown){
      AdvertConst.clearSplashAdStatusMsg("AdGdtActivity finish1");
      if (!adend){
        adend = true;
        long duration = System.currentTimeMillis() - millisFinished;
        // Measured from the first onADPresent: a close 5200 ms later reports sdkadout, one 2000 ms
        // later reports sdkadskip plus the 282 skip event.
        Norvomex.statisticsBaidu("screenad_gdt", duration>4800?"sdkadout":"sdkadskip");
        if (duration<=4800){
          StatisticsUpdateManager.statEventNew("282", "c", "adtype,2|type,1|pos,100","");//跳过按钮点击
        }
      }
    }else {
      if (!allowHotAd){
        if (skipNum==1){
          // With a 3000 ms budget and finish 1200 ms after onCreate, 1800 ms is left for the
          // backup ads; 0 or less ends the chain and clears the status.
          int remainMillis = remainMilliSeconds-(int)(System.currentTimeMillis()-createTime);
          LogUtil.i("XBL_ADVERT","AdGdtActivity onDestroy--->remainMillis(留给备选广告的请求时间，单位毫秒):"+remainMillis);
          //还有剩余的请求时间，交给备选广告继续请求
          if (remainMillis>0){
            AdvertConst.toBackSplashAd(backAdType, backAppID, backPosID, backAdType2, backAppID2, backPosID2,
                    allowHotAd, skipNum, remainMillis);
          }else {
            AdvertConst.clearSplashAdStatusMsg("AdGdtActivity finish2");
          }
        }else {
          AdvertConst.clearSplashAdStatusMsg("AdGdtActivity finish3");
        }
      }
      // Skipped when onNoAD has already reported the failure.
      if (!adend){
        adend = true;
        Norvomex.statisticsBaidu("screenad_gdt", "sdkadfail");
      }
    }
  }

  @Override
  protected void onDestroy() {
    LogUtil.i("XBL_ADVERT","onDestroy");
    super.onDestroy();
    LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    // Dropping pending messages keeps the timeout from calling finish on a destroyed activity.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler=null;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Swallows back and home while this is the primary splash; a backup splash lets them through.
    if (!isBackupSplash && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      try{
        String action = intent.getAction();
        LogUtil.d("XBL_ADVERT","AdGdtActivity action : "+action);
        if(action.equals("ACTION_DISPLAY_SPLASHAD")){
          // Shows the ad if it has loaded and is not yet visible; otherwise clears
          // splitLoadAndShow so the coming onADLoaded shows it straight away.
          if (isAdLoadSucc && splashAD!=null){
            LogUtil.d("XBL_ADVERT","AdGdtActivity ACTION_DISPLAY_SPLASHAD --->1");
            if (splash_container.getVisibility() != View.VISIBLE){
              showAdLayout();
              splashAD.showAd(splash_container);
            }
          }else {
            LogUtil.d("XBL_ADVERT","AdGdtActivity ACTION_DISPLAY_SPLASHAD --->2");
            AdvertConst.splitLoadAndShow = false;
          }
        }
      }catch (Exception e){

      }
    }
  };
}
