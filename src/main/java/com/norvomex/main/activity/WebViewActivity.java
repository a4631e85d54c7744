/*
 * Hosts a WebView that either loads the start URL directly or posts an encoded parameter string to
 * it, while running a simulated progress bar and a timeout that can swap in a bundled no-network
 * page. onCreate reads the intent extras, setupWebview installs the clients and exposes this
 * activity to page scripts as "XBL", and initWechatCode (also reused for script-triggered retries)
 * starts the post, the fake progress ticker and a 15-second check. The Handler, the
 * WebChromeClient and the animator share progressChangeTick, currentProgress, isAnimStart and
 * nextwishProgress: fake 5-point steps run until real progress callbacks arrive, and targets that
 * arrive mid-animation are chained through refreshWebviewProgress.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar pb_waiting;
	private WebView wv_youban;
	/**
	 * Latest progress target that arrived while an animation was running; -1 means nothing queued,
	 * and a queued value is only used when it exceeds the target just animated.
	 */
	private int nextwishProgress = -1;
	/**
	 * Counts real onProgressChanged calls since setCountDown; above 1 the fake ticker stops, and
	 * below 2 at timeout the load is treated as stalled.
	 */
	private int progressChangeTick = 0;
	private int currentProgress = 0;
	private boolean isAnimStart = false;
	private View view_back = null;
	private String startUrl = "";
	private String from = "";
	private boolean dialogShowing = false;
	/**
	 * When true the start URL is loaded with a plain GET and .apk links are sent to an external
	 * browser; when false the parameter string is posted instead.
	 */
	private boolean djttj = false;
	/**
	 * Set whenever the no-network page is shown, so onPageFinished knows to call that page's
	 * setTitle script.
	 */
	private boolean isnetAbnormal = false;
	/**
	 * Marks a retry requested by page script, so an offline retry shows a toast rather than
	 * reloading the offline page again.
	 */
	private boolean isJsRefresh = false;

	private static final int MSG_CHECK_TIMEOUT = 1;
	private static final int MSG_REFRESH_PROGRESS = 2;
	private static final int MSG_COUNT_DOWN = 3;
	/**
	 * 消息处理
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Runs 15 s after the post unless onPageFinished or onReceivedError removed it
				// first; fewer than two real progress callbacks or WebView progress under 16
				// counts as a stalled load.
				case MSG_CHECK_TIMEOUT: {
					int progress = wv_youban.getProgress();
					LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);
					mHandler.removeMessages(MSG_CHECK_TIMEOUT);
					if(progressChangeTick < 2 || progress < 16){
						isnetAbnormal = true;
						wv_youban.loadUrl("file:///android_asset/nonetwork.html");
					}
					break;
				}
				// Fake progress: each 300 ms tick adds 5 to the bar, e.g. 0, 5, 10 up to 90, and
				// stops once the next step would pass 90 or real callbacks have taken over.
				case MSG_REFRESH_PROGRESS: {
					if(progressChangeTick > 1) {
						return;
					}
					currentProgress = pb_waiting.getProgress();
					int newProgress = currentProgress + 5;
					LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress+",newProgress:"+newProgress);
					if(newProgress>90){
						return ;
					}
					refreshWebviewProgress(newProgress);
					sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
					break;
				}
				// Hides the bar after the 15 or 20 s countdown, unless a page finish or a
				// completed 100% animation removed this message.
				case MSG_COUNT_DOWN: {
					pb_waiting.setVisibility(View.GONE);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youban);
		startUrl = getIntent().getStringExtra("startUrl");
		djttj = getIntent().getBooleanExtra("djttj", false);
		from = getIntent().getStringExtra("from");
		prepareViews();
		setupWebview();
		if(djttj){
			wv_youban.loadUrl(startUrl);
		}else{
			initWechatCode();
		}
	}

	/**
	 * Annotated so page scripts can close the activity directly.
	 */
	@Override
	@JavascriptInterface
	public void finish() {
		super.finish();
	}

	/**
	 * Script interface calls arrive off the UI thread, so navigation is posted to it; the null
	 * event is never read by the back branch of onKeyDown.
	 */
	@JavascriptInterface
	public void back(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	}

	@JavascriptInterface
	public void showCloseBtn(){
		if (view_back != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_back.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@JavascriptInterface
	public void copy(String keyword){
		Utils.copy2Clipboard(this, keyword, true);
	}

	/**
	 * Retry from page script; isJsRefresh makes an offline retry show a toast instead of reloading
	 * the offline page.
	 */
	@JavascriptInterface
	public void refresh(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isJsRefresh = true;
				initWechatCode();
			}
		});
	}

	@JavascriptInterface
	public void hideCloseBtn(){
		if (view_back != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_back.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * If one specific package is installed, offers a dialog to launch it; otherwise, with
	 * Settings.isSupportHwpay set, opens a fixed store page, else loads non-.apk URLs in this
	 * WebView and checks the size of .apk URLs before prompting a download. The analytics event is
	 * sent in every branch when from is non-empty.
	 */
	@JavascriptInterface
	public void openBrowser(final String url) {

		LogUtil.i("XBL_PAY","openBrowser--->1,url:"+url);
		if (Utils.isAppInstalled(this, "com.youban.cloudtree")) {
			LogUtil.i("XBL_PAY","openBrowser--->2,url:"+url);
			DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
				@Override
				public void onRightClick() {
					Utils.startAppWithPackageName(WebViewActivity.this, "com.youban.cloudtree");
				}
			}.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开云朵树")
					.putParameter("closeEnabled", true)
					.putParameter("prompt", "云朵树已安装,是否前往云朵树?"));
		} else {
			LogUtil.i("XBL_PAY","openBrowser--->3,url:"+url);
			if(Settings.isSupportHwpay){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://app.hicloud.com/app/C100003587");
				intent.setData(content_url);
				startActivity(intent);
			}else {
				if (!url.contains(".apk")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							wv_youban.loadUrl(url);
						}
					});
				} else {
					getRemoteFileinfo(url, ".apk");
				}
			}
		}
		if(!TextUtils.isEmpty(from)) {
			Norvomex.onCocosTongJiOnGlThread("shezhibtn", from + "_openbrowser");
		}
	}

	/**
	 * dialogShowing keeps repeated requests from stacking dialogs; each button clears it, and only
	 * the right button starts the download and records an event.
	 */
	private void popDownloadDialog(final String url, final String fileName, String fileSize) {
		if(dialogShowing){
			return;
		}
		dialogShowing = true;
		DialogFactory.showDownloadfileDialog(this, new DialogAdapter() {
			@Override
			public void onCloseClick() {
				LogUtil.i("XBL_PAY", "dialogShowing=false --->");
				dialogShowing = false;
			}

			@Override
			public void onLeftClick() {
				dialogShowing = false;
			}

			@Override
			public void onRightClick() {
				dialogShowing = false;
				PopwinUtil.popFileloadWin(WebViewActivity.this, url);
				Norvomex.onCocosTongJiOnGlThread("shezhibtn", "yds_local_download");
			}
		}.putParameter("closeEnabled", true).putParameter("rightColor", Color.parseColor("#e33e0e"))
				.putParameter("leftCommand", "取消").putParameter("rightCommand", "本地下载")
				.putParameter("prompt", "文件名:" + fileName + "\n保存路径:内部存储/Downloads\n大小:" + fileSize));
	}

	/**
	 * Back walks the WebView history first and closes the activity at the first page; the back key
	 * is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_youban.canGoBack()) {
				wv_youban.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void prepareViews() {
		pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		wv_youban = (WebView) findViewById(R.id.wv_youban);
		Utils.scalParamFix(view_back, 6);
	}

	/**
	 * Resets all animation state for a new load, starts the fake ticker after 300 ms and schedules
	 * the bar to hide after 15 or 20 s, chosen at random.
	 */
	private void setCountDown(){
		isAnimStart = false;
		currentProgress = 0;
		nextwishProgress = -1;
		progressChangeTick = 0;
		pb_waiting.setProgress(0);
		pb_waiting.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		int countDown = (Utils.getRandomInstance().nextBoolean())?15:20;
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, countDown*1000);
	}

	private void setWebClient() {

		wv_youban.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// From the second real callback on, the fake ticker is removed so the two sources
				// don't compete.
				progressChangeTick++;
				if(progressChangeTick > 1) {
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				}
				if (pb_waiting.getVisibility() == View.VISIBLE) {
					int progress = pb_waiting.getProgress();
					// currentProgress is raised to what the bar shows, so progress only moves
					// forward: with the bar at 35, a callback of 30 changes nothing, while 60
					// animates 35 to 60.
					if (currentProgress < progress) {
						currentProgress = progress;
					}
					LogUtil.i("XBL_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
					if (currentProgress < newProgress) {
						refreshWebviewProgress(newProgress);
					}
				}
			}
		});

		wv_youban.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				try {
					WebResourceResponse response = Utils.getWebResponse(WebViewActivity.this, url, true);
					if (response != null) {
						return response;
					}
					return super.shouldInterceptRequest(view, url);
				} catch (Exception e) {
					return super.shouldInterceptRequest(view, url);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("XBL_PAY", "shouldOverrideUrlLoading --->" + url);
				boolean result = false;
				// Among http, https and file URLs only .apk links in djttj mode are diverted to
				// the external browser; the pay-scheme URL is handed to another app through
				// ACTION_VIEW; anything else gets the default handling.
				if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
					if (url.contains(".apk") && djttj) {
						result = true;
						Utils.jumpToBrowser(WebViewActivity.this, url, true);
					}
				} else if(url.startsWith("weixin://wap/pay?")){
					result = true;
					Intent i = new Intent();
					i.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					i.setData(content_url);
					startActivity(i);
				}
				return (result == false) ? super.shouldOverrideUrlLoading(view, url) : true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // Android默认的处理方式
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBL_LOGIN", "onPageStarted --->" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.i("XBL_LOGIN", "onLoadResource --->" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i("XBL_LOGIN", "onPageFinished --->" + url);
				super.onPageFinished(view, url);
				// A finished page cancels both the stall check and the bar countdown.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				if(isnetAbnormal){
					wv_youban.loadUrl("javascript:setTitle(\"小伴龙微信\")");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.i("XBL_LOGIN", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The offline page is only swapped in when progress is under 16, so an error
				// reported for a mostly loaded page leaves it showing.
				if (view.getProgress() < 16) {
					isnetAbnormal = true;
					view.loadUrl("file:///android_asset/nonetwork.html");
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
			}
		});
	}

	/**
	 * Runs on a pool thread, reads Content-Length until two successive reads agree, and ignores
	 * files under 100000 bytes, which includes an unknown length of -1. Exceptions are swallowed
	 * and the connection is always disconnected.
	 */
	public void getRemoteFileinfo(final String fileloadUrl, final String extension){

		LogUtil.i("XBL_PAY", "getRemoteFileinfo --->" + fileloadUrl);
		ThreadPoolUtil.execute(() -> {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(fileloadUrl);
                Log.i("Async", " doInBackground url========" + url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setAllowUserInteraction(true);
                int contentLength = httpURLConnection.getContentLength();
                LogUtil.i("XBL_HTTPPOST", "httpURLConnection.getContentLength() " + contentLength);
                int contentLength2 = -100;
                // read the length until two successive reads agree
                while (contentLength != contentLength2) {
                    contentLength2 = httpURLConnection.getContentLength();
                    LogUtil.i("XBL_HTTPPOST", "httpURLConnection.getContentLength()1 " + contentLength2);
                    if (contentLength != contentLength2) {
                        contentLength = contentLength2;
                        contentLength2 = httpURLConnection.getContentLength();
                        LogUtil.i("XBL_HTTPPOST", "httpURLConnection.getContentLength()2 " + contentLength2);
                    }
                }
                if (contentLength < 100000) {
                    return;
                }
                final String fileName = Utils.resolveRemoteFilename(fileloadUrl, extension);
                // Megabytes rounded to two decimals: 1,500,000 bytes is 1.4305 MB, times 100
                // rounds to 143, giving "1.43M".
                final float size = Math.round((float) contentLength / (1024f * 1024f) * 100f) / 100f;
                final String fileSize = size + "M";
                // The dialog touches views, so it is posted back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popDownloadDialog(fileloadUrl, fileName, fileSize);
                    }
                });
                LogUtil.i("XBL_HTTPPOST", "getContentLength:" + contentLength);
            } catch (Exception e) {
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        });
	}
	private void setupWebview() {
		// The tag marks the WebView as configured, so repeated calls don't add clients or the
		// script interface twice.
		if(wv_youban != null && wv_youban.getTag()==null) {
			wv_youban.setTag(1);
			Utils.setupWebView(this, wv_youban);
			setWebClient();
			wv_youban.addJavascriptInterface(this, "XBL");
		}
	}

	/**
	 * An empty network type counts as offline and hides the close view. Otherwise builds the
	 * parameter string, resets the progress state, posts the string as bytes from Utils.getBytes
	 * in "BASE64" mode, and arms the 15 s stall check; any exception shows the offline page.
	 */
	private void initWechatCode() {
		try {
			if (TextUtils.isEmpty(CheckNet.GetNetworkType(this))) {
				isnetAbnormal = true;
				view_back.setVisibility(View.GONE);
				if(isJsRefresh) {
					Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
					isJsRefresh = false;
				}else{
					wv_youban.loadUrl("file:///android_asset/nonetwork.html");
				}
				return;
			}
			isJsRefresh = false;
			isnetAbnormal = false;
			view_back.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			builder.append("uid=").append(String.valueOf(Utils.getUserId(this)));
			builder.append("&udid=").append(Utils.getAndroidId(this));
			builder.append("&deviceid=").append(Utils.getDeviceId(this));
			builder.append("&device=").append(1);
			builder.append("&channel=").append(Settings.BaiduMobAd_CHANNEL);
			builder.append("&skid=").append(Utils.getSkid(this));
			builder.append("&havesim=").append(Utils.hasSimCard(this)?"1":"0");
			builder.append("&havewx=").append(Utils.isAppInstalled(this,"com.tencent.mm")?"1":"0");
			builder.append("&version=").append(AppConst.getApiVersion());
			LogUtil.i("XBL_LOGIN", "url:https://login.site.example/app/weixin/qrshow.view,postData:"+builder.toString());
			// Must come before postUrl so counters are reset before the first real progress
			// callback arrives.
			setCountDown();
			wv_youban.postUrl(startUrl, Utils.getBytes(builder.toString(), "BASE64"));
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
		} catch (Exception e) {
			Log.e("XBL_LOGIN", "initWechatCode failed", e);
			isnetAbnormal = true;
			wv_youban.loadUrl("file:///android_asset/nonetwork.html");
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing all messages first keeps queued ticks and the stall check from touching the
		// destroyed WebView or the bar.
		mHandler.removeCallbacksAndMessages(null);
		if (wv_youban != null) {
			wv_youban.stopLoading();
			wv_youban.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_back) {
			finish();
		}
	}

	/**
	 * Animates the bar from currentProgress to the target, capped at 100, over 300 ms. On end it
	 * records the target, and at 100 or more hides the bar and cancels the countdown; otherwise it
	 * clears isAnimStart and chains to a larger queued target, e.g. animating to 40 while 55
	 * arrives ends with a second animation from 40 to 55.
	 */
	private synchronized void startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		nextwishProgress = -1;
		ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress", currentProgress, (newProgress < 100) ? newProgress : 100);
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (currentProgress < newProgress) {
					currentProgress = newProgress;
				}
				if (newProgress >= 100) {
					pb_waiting.setVisibility(View.GONE);
					mHandler.removeMessages(MSG_COUNT_DOWN);
				} else {
					synchronized (WebViewActivity.this) {
						isAnimStart = false;

						if (newProgress < nextwishProgress) {
							LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
							if (!isAnimStart) {
								startProgressAnimation(nextwishProgress);
							}
						}
					}
				}
			}
		});
		animator.start();
	}

	/**
	 * While an animation runs, a new target overwrites the queued one, so only the latest is
	 * animated next.
	 */
	private void refreshWebviewProgress(int newProgress) {
		if (!isAnimStart) {
			startProgressAnimation(newProgress);
		} else {
			synchronized (WebViewActivity.this) {
				nextwishProgress = newProgress;
			}
		}
	}
}
