/*
 * Shows a locally stored splash advert page in a WebView, counts down a skip timer over it and
 * finishes when the ad is skipped, clicked, times out, fails or runs out. onCreate reads the ad
 * package path and duration, builds the views, installs the WebView clients and the "XBL"
 * JavaScript bridge, registers pause and resume broadcasts and then posts the start URL with a
 * query body. One Handler drives four timers: the load timeout, the per-second skip countdown, a
 * simulated progress bar and the progress bar's hide timer. The adshown and adend flags are shared
 * by every exit path so each activity reports at most one terminal ad statistic.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.network.HttpGetConnect;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AdScreenActivity extends BaseSplashAdActivity implements View.OnClickListener {
	private static final boolean showProgressBar = false;

	/**
	 * LogUtil.DEBUG adds a "test." host prefix, so debug builds point the default URL at the test
	 * host.
	 */
	private static String startUrlMode = ( LogUtil.DEBUG ? "test." : "" ) + "wxxbl";

	private static String startUrlPrefixBase = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".kidsapp.example/app/school";

	private static String startUrlPrefix = startUrlPrefixBase + "/index";

	private RelativeLayout layout_title, rl_container;
	private TextView tv_title_text, tv_skip_button, tv_ad_label;
	private View view_back, view_close;


	private WebView webView;
	private ProgressBar pb_waiting, pb_waiting_new;
	private String startUrl = startUrlPrefix + "?from=xt&froms=xt";
	/**
	 * Ordered, duplicate-free stack of loaded URLs that goBack pops; its last entry is the page on
	 * screen.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

	private Intent thisIntent;

	/**
	 * nextwishProgress holds a target queued while an animation runs, with -1 meaning none;
	 * progressChangeTick counts real WebView progress callbacks since the last load.
	 */
	private int nextwishProgress = -1, progressChangeTick=0;
	private int currentProgress = 0;//webview开始加载的进度
	private boolean isAnimStart=false, isJsRefresh = false, isPageLoadsuccOnce=false,
			isPageLoadfailOnce=false;
	private String nettype="";
	private boolean isnetAbnormal=false, isBdconnectSucc=false, isActivityDestroyed=false;

	/**
	 * Remaining skip seconds; initData overwrites it from the advert package's duration.cfg.
	 */
	private int seconds = 5;

	/**
	 * adshown is set on the first onPageFinished, adend once a terminal statistic has been sent,
	 * and pauseCountdown freezes the skip countdown without stopping the tick.
	 */
	private boolean adshown = false, adend = false, pauseCountdown = false;

	private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_ADSCREEN;
	//图标控制
	private ImageView iv_ad_bottom;

	/**
	 * Lets other components pause and resume the skip countdown through local broadcasts
	 * registered in registerBroadcast.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("ACTION_PAUSE_COUNTDOWN")) {
				// A 30 second MSG_PAUSE_TIMOUT clears the pause if no resume broadcast arrives, so
				// the ad cannot stay on screen forever.
				pauseCountdown = true;
				//增加宕机保护机制
				mHandler.sendEmptyMessageDelayed(MSG_PAUSE_TIMOUT, 30000);	//30秒
			} else if(action.equals("ACTION_RESUME_COUNTDOWN")) {
				pauseCountdown = false;
				mHandler.removeMessages(MSG_PAUSE_TIMOUT);
			}
		}
	};

	/**
	 * The order matters: initData must set startUrl and seconds before startBrowseUrl, and
	 * setupWebview must install the clients before the first post.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adscreen);
		initData();
		initViews();
		initEvent();
		setupWebview();
		registerBroadcast();
		startBrowseUrl();
	}

	private void initData() {
		thisIntent = getIntent();
		isFromPushClick = thisIntent.getBooleanExtra("isFromPushClick", false);
		// If the channel is still empty after Utils.getChannelName, it falls back to "xbl_default"
		// so the query always has a channel value.
		if (TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
			Utils.getChannelName(this);
			Settings.COMPILE_TIME = Utils.getMetaValue(this, "COMPILE_TIME");
			if(TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
				Settings.BaiduMobAd_CHANNEL = "xbl_default";
			}
		}
		// The page path is the advert directory plus the bag_id from AppConst.advertJsonObject
		// plus "/index.html".
		String j_map_url = "file://" + AppConst.ADVERT_DIRECTORY + Utils.jsTryStr("bag_id", AppConst.advertJsonObject) + "/index.html";

		int adTime = (int)Utils.getCfgValue(AppConst.ADVERT_DIRECTORY + Utils.jsTryStr("bag_id", AppConst.advertJsonObject), "duration.cfg");
		// Out-of-range durations fall back to 5 seconds: 0 or 90 give 5, 30 stays 30, and both 1
		// and 60 are kept.
		seconds = adTime < 1 || adTime > 60 ? 5 : adTime;
		if (!TextUtils.isEmpty(j_map_url)) {
			j_map_url = j_map_url.replace("\\/", "/");
			if(!j_map_url.startsWith("http://") && !j_map_url.startsWith("https://") && !j_map_url.startsWith("file://")) {
				j_map_url = "http://" + j_map_url;//缺少协议前缀时补上http://
			}
			startUrl = j_map_url;
		}
		if(TextUtils.isEmpty(Settings.WEIXIN_APPID)) {
			Settings.WEIXIN_APPID = Utils.getMetaValue(this, "WEIXIN_APPID");
		}
		// Cached network type, reused by getQueryStr when it is not empty.
		nettype = CheckNet.GetNetworkType(this);
		YDSDownloadUtil.dialogShowing = false;
	}

	/**
	 * @description	初始化view
	 */
	private void initViews() {
		view_close = findViewById(R.id.view_close);
		view_back = findViewById(R.id.view_back);
		layout_title = (RelativeLayout)findViewById(R.id.layout_title);
		tv_title_text = (TextView)findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());

		webView = (WebView)findViewById(R.id.wbAliPay);
		pb_waiting = (ProgressBar)findViewById(R.id.pb_waiting);
		pb_waiting_new = (ProgressBar)findViewById(R.id.pb_waiting_new);
		// Both progress bars start hidden; the progress animation logic only drives the
		// real-progress path while pb_waiting_new is visible.
		pb_waiting.setVisibility(View.GONE);
		pb_waiting_new.setVisibility(View.GONE);

		tv_skip_button = (TextView) findViewById(R.id.tv_skip_button);
		tv_skip_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		tv_ad_label = (TextView) findViewById(R.id.tv_ad_label);
		iv_ad_bottom = (ImageView) findViewById(R.id.iv_ad_bottom);
		iv_ad_bottom.setOnClickListener(this);

		tv_skip_button.setOnClickListener(this);
		//按比例缩放view
		Utils.scalParamFix(view_close, 54);
		Utils.scalParamFix(layout_title, 48);
		Utils.scalParamFix(view_back, 48);
		Utils.scalParamFix(tv_skip_button, 60);
		Utils.scalParamFix(iv_ad_bottom, 32);

		Utils.scalParamFix(tv_ad_label, 51);
	}

	/**
	 * The back key is always consumed unless the activity is already finishing; with no history to
	 * pop, goBack(false) does nothing, so hardware back does not dismiss the ad.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (isFinishing()) {
					return super.onKeyDown(keyCode, event);
				}
				goBack(false);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private void startBrowseUrl() {
		initXuetangLogin(startUrl, false);
	}

	/**
	 * Probes the public search site and sets isBdconnectSucc only if the response body mentions
	 * its domain; any error leaves the flag false.
	 */
	private void statBdstate() {
		isBdconnectSucc = false;
		new HttpGetConnect("https://www.baidu.com", new HttpGetConnect.OnHttpEnd() {
			@Override
			public void onNext(String html) {
				if(html.contains("baidu.com")) {
					isBdconnectSucc = true;
				}
			}

			@Override
			public void onError(Throwable e) {
				isBdconnectSucc = false;
			}
		});
	}

	private void initEvent() {
		view_close.setOnClickListener(this);
		view_back.setOnClickListener(this);
	}

	/**
	 * Close, the bottom icon and the skip text all count as a skip: the "ownadskip" statistic is
	 * sent once, and only if the ad was shown and not already ended.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.view_close :
			case R.id.iv_ad_bottom :
			case R.id.tv_skip_button :
				if(adshown && !adend) {
					adend = true;
					Norvomex.statisticsBaidu("screenad", "ownadskip");
				}
				finish();
				break;
			case R.id.view_back :
				goBack(true);
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guarded by instance so the call is skipped before the app object exists.
		if (Norvomex.instance != null) Norvomex.cancelKillProcess(false);
	}

	/**
	 * 重置进度条，启动模拟进度动画，并在15s或20s后收起进度条
	 */
	private void setCountDown() {
		isAnimStart=false;
		currentProgress = 0;
		nextwishProgress = -1;
		progressChangeTick=0;
		pb_waiting_new.setProgress(0);
		// Starts the simulated progress steps after 300 ms; they stop once WebView reports real
		// progress more than once.
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		//启动动画的同时，启动计时器，随机15s或20s后收起进度条
		boolean is15or20=Utils.getRandomInstance().nextBoolean();
		// Whichever duration is picked, MSG_COUNT_DOWN hides the bars unless onPageFinished or a
		// 100 percent animation cancels it first.
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, is15or20 ? 15 * 1000 : 20 * 1000);
	}

	//拼接请求参数
	private String getQueryStr() {
		// Without an authToken the body carries user and device identifiers, otherwise the token
		// replaces them; the channel, system, network and SIM fields follow in both cases.
		StringBuffer sb = new StringBuffer();
		if(TextUtils.isEmpty(Settings.authToken)) {
			sb.append("uid=").append(Utils.getUserId(this)).append("&udid=").append(Utils.getAndroidId(this))
					.append("&deviceid=").append(Utils.getDeviceId(this)).append("&device=1");
		} else {
			sb.append("authToken=").append(Settings.authToken);//上传设备标识
		}
		sb.append("&channel=").append(Settings.BaiduMobAd_CHANNEL).append("&skid=").append(Utils.getSkid(this))
				.append("&havesim=").append(Utils.hasSimCard(this) ? "1" : "0").append("&havewx=")
				.append(Utils.isAppInstalled(this, "com.tencent.mm") ? "1" : "0")
				.append("&version=").append(AppConst.getApiVersion())
				.append("&os=").append(Utils.getDeviceOsversion()).append("&maker=")
				.append(Utils.getDeviceManufacturer()).append("&model=").append(Utils.getDeviceModel()).append("&netenv=")
				.append(TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(this) : nettype)
				.append("&mno=").append(Utils.getSimOperator(this))
				.append("&channelPay=")
				.append(Settings.isSupportHwpay ? "huawei" : (Settings.isSupportOppopay ? "oppo" : (Settings.isSupportXiaomipay ? "xiaomi" : "normal")));
		return sb.toString();
	}

	/**存储已经访问的url功能，用于返回导航
	 *
	 * @param url	请求的子url
	 * @param needclearflag	是否需要清空历史url
	 * @return	传入的url
	 */
	private String visitedUrlAdd(String url, boolean needclearflag) {
		LogUtil.i("XBL_PAY", "vistedUrlAdd url:"+url+",needclearflag:"+needclearflag);
		// Example: with history [A, B], adding A leaves [A, B]; adding A with needclearflag gives
		// [A]; adding C gives [A, B, C].
		if(needclearflag) {
			loadHistoryUrls.clear();
		}
		if(loadHistoryUrls.indexOf(url) == -1) {
			loadHistoryUrls.add(url);
		}
		return url;
	}

	/**
	 * Loads a URL as a POST with the query body, records it in the history, restarts simulated
	 * progress and arms a 3 second load timeout; any exception is only printed.
	 */
	private void initXuetangLogin(String requestUrl, boolean needclearflag) {
		try {
			nettype = CheckNet.GetNetworkType(this);
			// An empty network type means no connection, so the activity finishes at once instead
			// of showing an empty ad.
			if(TextUtils.isEmpty(nettype)) {
				isnetAbnormal = true;
				view_close.setVisibility(View.GONE);
				finish();
				return ;
			} else {
				isJsRefresh = false;
				isnetAbnormal = false;
			}
			String postData = getQueryStr();
			LogUtil.i("XBL_PAY", "url:"+requestUrl+",postData:"+postData);
			String url = visitedUrlAdd(requestUrl, needclearflag);
			setCountDown();
			// The body is converted by Utils.getBytes with the "BASE64" argument before being
			// posted.
			webView.postUrl(url, Utils.getBytes(postData, "BASE64"));
			// Cleared by onPageFinished or onReceivedError; if neither arrives within 3 seconds,
			// MSG_CHECK_TIMEOUT reports "ownadfail" and finishes.
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 3000);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void registerBroadcast() {
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
				"ACTION_PAUSE_COUNTDOWN",
				"ACTION_RESUME_COUNTDOWN"
		}, broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		try {
			// Pending ticks and timeouts are dropped first so none can call finish or touch views
			// during teardown.
			mHandler.removeCallbacksAndMessages(null);
			webView.loadUrl("about:blank");
			isActivityDestroyed = true;
			if (webView != null) {
				webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
				webView.clearHistory();
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.destroy();
				webView = null;
			}

			LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
			AdvertConst.clearSplashAdStatusMsg("AdScreenActivity onDestroy");
			YDSDownloadUtil.cleanDownList();
			super.onDestroy();
		} catch (Exception e) {
			// super.onDestroy must still run when teardown throws, because Android requires the
			// superclass call.
			super.onDestroy();
		}
	}

	//js回调广告处理
	@JavascriptInterface
	public void adcall(String str) {
		// JavaScript passes a JSON string; a non-empty ADlink opens it in the app's web activity
		// and counts as a click that also closes this screen, and parse errors are ignored.
		try {
			if (!TextUtils.isEmpty(str)) {
				JSONTokener jsonParser = new JSONTokener(str);
				JSONObject advertJsonObject = (JSONObject) jsonParser.nextValue();
				if (null != advertJsonObject) {
					Utils.jsTryStr("advert_id", advertJsonObject);
					String adlink = Utils.jsTryStr("ADlink", advertJsonObject);
					if (!TextUtils.isEmpty(adlink)) {
						Intent intent = new Intent();
						intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
						intent.putExtra("startUrl", adlink);
						startActivity(intent);
						adclick(true);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	private void adclick(boolean isFinish) {
		// The click flag is set on every call, while the "ownadclick" statistic is sent only once
		// and only after the ad was shown.
		AdvertConst.isClickSplashAd = true;
		if(adshown && !adend) {
			adend = true;
			Norvomex.statisticsBaidu("screenad", "ownadclick");
		}
		if(isFinish) finish();
	}
	//跳转小程序
	@JavascriptInterface
	public void launchMiniProgram(final String miniProgramId, final String param, final String inputParam, final int trytime){
		// Bridge methods run off the UI thread, so the call is posted to it; 3 is passed as the
		// final argument.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.startMiniProgram(AdScreenActivity.this, miniProgramId, param, inputParam, trytime, 3);
			}
		});
	}

	/**
	 * Exposed so the page script can close the ad screen directly; it sends no statistic.
	 */
	@Override
	@JavascriptInterface
	public void finish() {
		super.finish();
	}


	/**
	 * @description	显示返回按钮
	 */
    @JavascriptInterface
    public void showCloseBtn() {
        // The visibility change is posted to the UI thread because bridge calls arrive on a
        // WebView background thread.
        if (view_close != null) {
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_close.setVisibility(View.VISIBLE);
				}
			});
        }
    }
	
	@JavascriptInterface
	public void copy(final String message){
		Utils.copy2Clipboard(this, message, true);
	}
	
	//启动扫描
	@JavascriptInterface
	public void startScanCode(){
		// The scanner is started with request code 0.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(AdScreenActivity.this, CaptureActivity.class);
				AdScreenActivity.this.startActivityForResult(intent, 0);
			}
		});
	}
	/**
	 * @description	消息通知到刷新
	 */
	@JavascriptInterface
	public void refresh() {
		// Clears both load-result flags, records the statistic and reposts startUrl with the
		// history cleared, so back navigation starts over.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isJsRefresh =true;
				isPageLoadsuccOnce =false;
				isPageLoadfailOnce =false;
				statRequestxuetangweb();
				initXuetangLogin(startUrl, true);
			}
		});
	}

	//统计jsrefresh访问次数
	private void statRequestxuetangweb() {
		Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
	}

	/**
	 * @description	隐藏返回按钮
	 */
    @JavascriptInterface
    public void hideCloseBtn() {
        if (view_close != null) {
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_close.setVisibility(View.GONE);
				}
			});
        }
    }

	/**
	 * @description	webview返回
	 */
	@JavascriptInterface
	public void back() {
		// Goes through onKeyDown, so it pops history like the hardware back key and never finishes
		// the activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdScreenActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	}

	@JavascriptInterface
	public void TouchEvent(String msg) {
		Norvomex.vipBuyOpenStatOnGlThread();
	}
	/**
	 * @description	cocos播放声音
	 */
	@JavascriptInterface
	public void playSound() {
		SoundPool.play(Norvomex.transValueToCocos(1003, "xbl"));
	}

	//获取gps地址信息
	@JavascriptInterface
	public String getGpsData() {
		// The in-memory GPS string wins; the stored "KEY_GPS_LOCATIOIN" value is the fallback.
		return TextUtils.isEmpty(AppConst.locationGps) ? Utils.getAppStringinfo("KEY_GPS_LOCATIOIN") : AppConst.locationGps;
	}

	//判断是否安装指定package应用
	@JavascriptInterface
	public int isAppInstalled(String packageName) {
		// Returns 1 or 0 rather than a boolean for the JavaScript caller.
		return Utils.isAppInstalled(this, packageName) ? 1 : 0;
	}

	//启动指定包名的应用
	@JavascriptInterface
	public void startAppByPackage(final String packageName) {
		Norvomex.execOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.startAppWithPackageName(packageName);
			}
		});
	}
	//微信一次性订阅消息
	private String wxSuscribetag = "", scribeSuccurl = "";
	/**
	 * Stores the success URL and transaction tag, then starts the subscription only if
	 * com.tencent.mm is installed and supports it; otherwise a short toast explains which check
	 * failed.
	 */
	@JavascriptInterface
	public void openWxSubscribe(final String successurl, final String wx_subscribe_transaction) {
		wxSuscribetag = wx_subscribe_transaction;
		scribeSuccurl = successurl;
		if(Utils.isAppInstalled(this, "com.tencent.mm")) {
			if(Utils.isWXAppSupportSubscribe(this)) {
				AppConst.isScribefromCocos = false;
				AppConst.wx_subscribe_transaction = wx_subscribe_transaction;
				Utils.startWxonceSubscribe(this, Utils.strTryInt(wx_subscribe_transaction, 1));
				Norvomex.onCocosTongJiOnGlThread("wxdaofen", "fromXuetweb");
			} else {
				Toast.makeText(this, "当前微信版本过低", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @description	登录
	 */
    @JavascriptInterface
    public void login() {
        // Opens login with isFromXuetangIntent set so the login screen can tell where it was
        // started from.
        runOnUiThread(new Runnable(){
			@Override
			public void run(){
				 Intent loginIntent = new Intent(AdScreenActivity.this, LoginActivity.class);
				 loginIntent.putExtra("isFromXuetangIntent", true);
				 startActivity(loginIntent);
			}
        });
    }
	/**
	 * @description	显示标题
	 * @param title	需要显示的标题
	 */
    @JavascriptInterface
    public void showTitle(String title) {
		// Same effect as changeTitle; both make the title bar visible before setting the text.
		setTitleVisibility(View.VISIBLE);
		setTitleText(title);
   }

	/**
	 * @description	隐藏标题
	 */
    @JavascriptInterface
    public void hideTitle() {
		setTitleVisibility(View.GONE);
    }

	/**
	 * @description	修改标题
	 * @param title	需要修改的标题
	 */
    @JavascriptInterface
    public void changeTitle(String title) {
		setTitleVisibility(View.VISIBLE);
		setTitleText(title);
    }
	/**
	 * @description	刷新未读消息数量红点状态
	 */
	@JavascriptInterface
	public void refreshRedpoint() {
		// Delegates the unread-count refresh to ApiRequests; nothing on this screen changes.
		ApiRequests.refreshUnreadMsgnum();
	}

	/**
	 * @description	保存图片到本地
	 * @param imgUrl	保存图片地址
	 */
	@JavascriptInterface
	public void saveImagefile(final String imgUrl) {
		// The save dialog is shown on the UI thread with the image URL as given.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopwinUtil.showSaveimgDialog(AdScreenActivity.this, imgUrl);
			}
		});
	}

	//打开自带浏览器
	@JavascriptInterface
	public void openBrowser(String actUrl) {
		// Hands the URL to whichever app handles ACTION_VIEW.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(actUrl));
		startActivity(intent);
	}
	//打开自定义app连接
	@JavascriptInterface
	public void openAppLink(String apklink, String appName, int adId,
							String channel, String appPackageName, int needTip) {
		// Six-argument form passes needTip and two true flags; both forms count as an ad click but
		// keep this screen open.
		YDSDownloadUtil.openApkbrowser(this, webView, apklink, appName, adId,
				channel, appPackageName, needTip, true, true);
		adclick(false);
	}

	//打开自定义app连接
	@JavascriptInterface
	public void openAppLink(String apklink, String appName, int adId,
							String channel, String appPackageName) {
        YDSDownloadUtil.openApkbrowser(this, webView, apklink, appName, adId,
        		channel, appPackageName, true);
		adclick(false);
	}


	/**
	 * Both title helpers skip silently when the view is not bound yet and post the change to the
	 * UI thread.
	 */
	private void setTitleVisibility(final int visibility) {
		if (layout_title != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdScreenActivity.this.layout_title.setVisibility(visibility);
				}
			});
		}
	}
	
	private void setTitleText(final String title) {
		if (tv_title_text != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdScreenActivity.this.tv_title_text.setText(title);
				}
			});
		}
	}

	/**
	 * Unlike initXuetangLogin this is a plain GET with no query body and no 3 second load timeout.
	 */
	private void loadCustomUrl(String url) {
		String visitedUrl = visitedUrlAdd(url, false);
		setCountDown();
		webView.loadUrl(visitedUrl);
	}

	/**
	 * Query flags control the chrome: a URL containing "hideTitleUi=1" hides the title bar, one
	 * with "hideCloseBtnUi=1" hides close, and anything else shows both; errors are swallowed.
	 */
	private void refreshTopviewVisible(String url) {
		try {
			if(url.contains("hideTitleUi=1")) {
				layout_title.setVisibility(View.GONE);
			} else {
				layout_title.setVisibility(View.VISIBLE);
			}
			if(url.contains("hideCloseBtnUi=1")) {
				view_close.setVisibility(View.GONE);
			} else {
				view_close.setVisibility(View.VISIBLE);
			}
		} catch(Exception e) {}
	}

	/**
	 * Returns true for every URL; a "natsrcreload" marker reposts startUrl if the URL contains it
	 * or loads the URL otherwise, and an .apk link may start a download when the listed conditions
	 * hold.
	 */
	private boolean interceptUrlRequest(boolean useJavascript, String url) {
		if(TextUtils.isEmpty(url)) {
			return true;
		}
		if(url.indexOf("natsrcreload") > -1) {//重新加载原始url
			if(url.contains(startUrl)) {
				initXuetangLogin(startUrl, true);
			} else {
				loadCustomUrl(url);
			}
		} else if(url.contains(".apk") && !Settings.isSupportHwpay && !YDSDownloadUtil.dialogShowing &&
				!Utils.isAppInstalled(this, apkPackageName)) {
			YDSDownloadUtil.getRemoteFileinfo(this, url, ".apk", true, true);
		}
		return true;
	}

	/**
	 * Package checked before offering an .apk download in interceptUrlRequest.
	 */
	private String apkPackageName = "com.youban.cloudtree";
	/**
	 * Animates the bar from currentProgress to the target, capped at 100, over 300 ms;
	 * synchronized with refreshWebviewProgress so a queued target is not lost between calls.
	 */
	private synchronized void startProgressAnimation(final int newProgress){
		isAnimStart = true;
		// Clearing the queue here means only targets queued during this animation are chained
		// afterwards.
		nextwishProgress = -1;
		ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting_new, "progress", currentProgress, newProgress < 100 ? newProgress : 100);
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(currentProgress < newProgress) {
					// currentProgress only moves forward, so a late animation can never lower it.
					currentProgress = newProgress;
				}
				if(newProgress >= 100) {
					// Reaching 100 finishes the bar: the hide timer is cancelled and both bars are
					// hidden.
					mHandler.removeMessages(MSG_COUNT_DOWN);
					pb_waiting_new.setVisibility(View.GONE);
					pb_waiting.setVisibility(View.GONE);
				} else {
					synchronized (AdScreenActivity.this){
						isAnimStart = false;
						// Example: animating to 40 while onProgressChanged queues 70; at the end
						// 40 is less than 70, so a new animation runs from 40 to 70.
						if(newProgress < nextwishProgress) {
							LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
							if(!isAnimStart) {
								startProgressAnimation(nextwishProgress);
							}
						}
					}
				}
			}
		});
		animator.start();
	}

	private void setupWebview() {
		Utils.setupWebView(this, webView);
		// Exposes every @JavascriptInterface method of this activity to page script under the name
		// "XBL".
		webView.addJavascriptInterface(this, "XBL");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first callback is ignored for stopping simulation; from the second on, real
				// progress replaces the simulated steps.
				progressChangeTick++;
				if(progressChangeTick > 1) {
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);//不需要这个动画
				}
				if(pb_waiting_new.getVisibility() == View.VISIBLE) {
					// The bar's animated value may be ahead of currentProgress, so the larger one
					// is used before comparing.
					int realProgress = pb_waiting_new.getProgress();
					if(currentProgress < realProgress) {
						currentProgress = realProgress;
					}
					LogUtil.i("XBL_PAY", "onProgressChanged --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
					if(currentProgress < newProgress) {
						refreshWebviewProgress(newProgress);
					}
				}
			}

			// These overloads are not annotated @Override; each stores the callback in
			// mUploadMessage and opens an image picker with FILECHOOSER_RESULTCODE.
			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),FILECHOOSER_RESULTCODE);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				try {
					//对http请求拦截处理
					if(url.toLowerCase().startsWith("http")) {
						WebResourceResponse response = Utils.getWebResponse(AdScreenActivity.this, url, true);
						if (null != response) {
							return response;
						}
					}
				} catch (Exception e) {
					return super.shouldInterceptRequest(view, url);
				}
				return super.shouldInterceptRequest(view, url);
			}
		
			 @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
	    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling means a page with a certificate error is not loaded.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//加载完成后，取消超时检测和收起进度条的计时
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				if(webView != null) {
					// Asks the page to start its video; skipped once the WebView has been
					// destroyed.
					webView.loadUrl("javascript:playVideo()");
				}
				tv_skip_button.setVisibility(View.VISIBLE);
				tv_ad_label.setVisibility(View.VISIBLE);
				AdvertConst.isShowColdSplashAd = true;
				// Only the first finished load starts the countdown, so reloads or navigation
				// inside the page do not restart or speed up the timer.
				if(!adshown) {
					adshown = true;
				tv_skip_button.setText("跳过 " + seconds + "s");
				mHandler.sendEmptyMessageDelayed(MSG_AD_TICK, 1000);
					Norvomex.statisticsBaidu("screenad", "ownadshown");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				// Only errors before 16 percent progress end the ad; later errors, such as a
				// failed subresource, leave it on screen.
				if(view.getProgress() < 16) {
					isnetAbnormal = true;
					if(!adend) {
						adend = true;
						Norvomex.statisticsBaidu("screenad", "ownadfail");
					}
					mHandler.removeMessages(MSG_AD_TICK);
					finish();
				}
			}
		});
	}

	/**
	 * Pops the current URL and reposts the previous one with a fresh query body rather than using
	 * WebView history; with one entry or less, only a button click finishes the activity.
	 */
	private void goBack(boolean isClickBack) {
		if(webView.canGoBack() && loadHistoryUrls.size() > 1) {
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size() - 1), false);
		}else if(isClickBack) {
			if(adshown && !adend) {
				adend= true;
				Norvomex.statisticsBaidu("screenad", "ownadskip");
			}
			finish();
		}
	}

	/**动画进行中时只记录期望进度，否则立即启动进度动画
	 */
	private void refreshWebviewProgress(int nextProgress){
			if(!isAnimStart){
			startProgressAnimation(nextProgress);
		} else {
				synchronized (this) {
				// Only the newest target is kept while an animation runs; an older one is
				// overwritten.
				nextwishProgress = nextProgress;
			}
		}
	}

	/**
	 * Message ids for mHandler; each one is removed or re-sent independently, so the values must
	 * stay distinct.
	 */
	private static final int MSG_AD_TICK = 1;

	private static final int MSG_CHECK_TIMEOUT = 2;

	private static final int MSG_REFRESH_PROGRESS = 3;

	private static final int MSG_COUNT_DOWN = 4;

	private static final int MSG_PAUSE_TIMOUT = 5;

	/**
	 * Created while the activity is constructed on the main thread, so every message runs on the
	 * UI thread and may touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Fires only if the 3 second timer was not cleared by onPageFinished or
				// onReceivedError.
				case MSG_CHECK_TIMEOUT:
					if(!adend) {
						adend= true;
						Norvomex.statisticsBaidu("screenad", "ownadfail");
					}
					finish();
					break;
				// Trace with seconds 5: the label shows 5, then ticks show 4, 3, 2, 1 and 0, and
				// the tick after 0 gives -1, sends "ownadout" and finishes, about 5.3 seconds in
				// total.
				case MSG_AD_TICK:
					if(pauseCountdown) {
						//暂停广告跳过时间
					} else {
						seconds -= 1;
					}
					if (seconds < 0) {
						if(adshown && !adend) {
							adend = true;
							Norvomex.statisticsBaidu("screenad", "ownadout");
						}
						finish();
					} else {
						tv_skip_button.setText("跳过 " + seconds + "s");
						// While paused the value stays put and the tick keeps polling; the last
						// step after 0 waits only 300 ms.
						mHandler.sendEmptyMessageDelayed(MSG_AD_TICK, seconds != 0 ? 1000 : 300);
					}
					break;
				case MSG_REFRESH_PROGRESS:
					// Real progress has taken over, so the simulation stops without rescheduling.
					if(progressChangeTick > 1) return;
					currentProgress = pb_waiting_new != null ? pb_waiting_new.getProgress() : 0;
					int newProgress = currentProgress+5;
					LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
					// Simulation adds 5 every 300 ms and stops before passing 90, so only a real
					// load can reach 100.
					if(newProgress > 90){
						return;
					}
					refreshWebviewProgress(newProgress);
					mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
					break;
				case MSG_COUNT_DOWN:
					//模拟进度最多走到90%，计时结束后收起loadBar
					if(pb_waiting_new != null) {
						pb_waiting_new.setVisibility(View.GONE);
					}
					if(pb_waiting != null) {
						pb_waiting.setVisibility(View.GONE);
					}
					break;
				case MSG_PAUSE_TIMOUT:
					//恢复广告跳过时间
					pauseCountdown = false;
					break;
			}
		}
	};

	//////////////////////////////////////////////////////////////////////////////////////////
	//上传图片相关
	public static final int REQUEST_SELECT_FILE = 201;
	/**
	 * Array-form upload callback with its request code REQUEST_SELECT_FILE.
	 */
	public ValueCallback<Uri[]> uploadMessage;


	/**
	 * Single-URI upload callback set by the openFileChooser overloads.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 202;
}
