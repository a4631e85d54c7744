/*
 * Shows a web page in a WebView by POSTing user and device fields to the URL passed in the intent,
 * with a progress bar over it that creeps forward on its own until the WebView reports real
 * progress. A Handler drives three timed messages: a 300 ms fake-progress ticker, a 15 s timeout
 * that loads a bundled no-network page, and a 15 or 20 s countdown that hides the bar. Both the
 * ticker and the WebChromeClient feed refreshWebviewProgress, which animates the bar and keeps one
 * pending target while an animation runs. Links containing ".apk", and the JavaScript bridge
 * registered as "XBL", start a size probe on a worker thread that may open a download dialog.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class WebViewMsgNewActivity extends BaseActivity implements View.OnClickListener
{
	private ProgressBar pb_waiting;
	private static final int MSG_CHECK_TIMEOUT = 1;
	private static final int MSG_REFRESH_PROGRESS = 2;
	private static final int MSG_COUNT_DOWN = 3;
	
	/**
	 * Target saved while an animation is running, read when that animation ends to chain the next
	 * one; -1 means nothing is pending.
	 */
	private int nextwishProgress = -1;
	/**
	 * Number of onProgressChanged callbacks since setCountDown. While it is at most 1 the ticker
	 * keeps faking progress, and below 2 at timeout the load counts as failed.
	 */
	private int progressChangeTick = 0;
	/**
	 * Highest progress the bar is known to have reached; each animation starts from it.
	 */
	private int currentProgress = 0;
	/**
	 * True while a bar animation runs; the chaining paths read and write it under the activity's
	 * monitor.
	 */
	private boolean isAnimStart = false;
	
	
	private WebView wv_youban;
	private View view_back;
	private String startUrl = "";
	private String from = "";
	/**
	 * Keeps at most one download dialog open; each of the dialog's three buttons clears it.
	 */
	private boolean dialogShowing = false;
	/**
	 * Set whenever the no-network page is loaded, so onPageFinished calls that page's setTitle
	 * function.
	 */
	private boolean isnetAbnormal = false;
	/**
	 * True only when initWechatCode is entered from the bridge's refresh, so that with no network
	 * a toast is shown instead of reloading the offline page.
	 */
	private boolean isJsRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youban);
		
		startUrl = getIntent().getStringExtra("url");
		from = getIntent().getStringExtra("from");
		// prepareViews must run first, because setupWebview and initWechatCode both use the views
		// it looks up.
		prepareViews();
		setupWebview();
		
		
		initWechatCode();
	}
	
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				// Fires 15 s after the POST unless onPageFinished or onReceivedError removed it.
				// Fewer than 2 progress callbacks or progress under 16 is taken as no
				// connectivity.
				case MSG_CHECK_TIMEOUT:
				{
					int progress = wv_youban.getProgress();
					LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:"+progress);
					mHandler.removeMessages(MSG_CHECK_TIMEOUT);
					if(progressChangeTick < 2 || progress < 16)
					{
						isnetAbnormal = true;
						wv_youban.loadUrl("file:///android_asset/nonetwork.html");
					}
				}
				break;
				
				case MSG_REFRESH_PROGRESS:
				{
					// Fake ticker: adds 5 to the bar's shown value every 300 ms until real
					// progress arrives. From 85 the step to 90 is taken and rescheduled. From 90
					// the step to 95 fails the check, so the ticker stops.
					if(progressChangeTick <= 1)
					{
						currentProgress = pb_waiting.getProgress();
						int newProgress = currentProgress + 5;
						LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
						if(newProgress <= 90)
						{
							refreshWebviewProgress(newProgress);
							sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
						}
					}
				}
				break;
				
				case MSG_COUNT_DOWN:
				{
					// Hides the bar whatever its progress, which caps how long it stays on screen.
					pb_waiting.setVisibility(View.GONE);
				}
				break;
	
				default:
				break;
			}
		};
	};
	
	private void popDownloadDialog(final String url, final String fileName, final String sizeOfMB)
	{
		// The right button opens the file-load window for the URL. The prompt shows the file name,
		// save path and size.
		if (!dialogShowing) 
		{
			dialogShowing = true;
			DialogFactory.showDownloadfileDialog(WebViewMsgNewActivity.this, new DialogAdapter() {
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
					PopwinUtil.popFileloadWin(WebViewMsgNewActivity.this, url);
					Norvomex.statisticsBaidu("shezhibtn", "yds_local_download");
				}
			}.putParameter("closeEnabled", true)
					.putParameter("rightColor", Color.parseColor("#e33e0e"))
					.putParameter("leftCommand", "取消").putParameter("rightCommand", "本地下载")
					.putParameter("prompt",
							"文件名:" + fileName + "\n保存路径:内部存储/Downloads\n大小:" + sizeOfMB));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back walks the WebView history and finishes only when there is none. The key is consumed
		// either way, and this branch never reads the event, which lets the bridge pass null.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{  
	        if (wv_youban.canGoBack()) 
	        {  
	        	wv_youban.goBack();// 返回上一页面  
	            return true;  
	        } 
	        else 
	        {  
	            finish();// 关闭当前页面  
	            return true;  
	        }  
	    } 
		return super.onKeyDown(keyCode, event);  
	}
	
	private void prepareViews() 
	{
		pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		wv_youban = (WebView)findViewById(R.id.wv_youban);
		
		Utils.scalParamFix(view_back, 6);
	}
	
	private void setCountDown()
	{
		// Resets all progress state before a new load, then starts the ticker and the countdown.
		// The countdown delay is picked at random as 15 or 20 s.
		isAnimStart = false;
		currentProgress = 0;
		nextwishProgress = -1;
		progressChangeTick = 0;
		pb_waiting.setProgress(0);
		pb_waiting.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS,300);
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN,(new Random().nextBoolean()?15:20)*1000);
	}
	
	private void setWebClient()
	{
		wv_youban.setWebChromeClient(new WebChromeClient() 
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// The first callback leaves the ticker running. From the second on, the ticker is
				// cancelled because real progress takes over.
				progressChangeTick++;
				if(progressChangeTick > 1)
				{
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				}
				if(pb_waiting.getVisibility() == View.VISIBLE)
				{
					int progress = pb_waiting.getProgress();
					// The bar only moves forward: shown 40 and WebView reports 30 gives no change;
					// a report of 60 animates to 60.
					currentProgress = currentProgress < progress ? progress : currentProgress;
					LogUtil.i("XBL_LOGIN", "onProgressChanged --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
					if(currentProgress < newProgress)
					{
						refreshWebviewProgress(newProgress);
					}
				}
	        }
		});
		
		wv_youban.setWebViewClient(new WebViewClient() 
		{
			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,	String url) 
			{
				LogUtil.i("XBL_LOGIN", "shouldInterceptRequest --->"+url);
				WebResourceResponse webResponse = null;
				try
				{
					// Utils.getWebResponse may supply the response itself. On null or an exception
					// the WebView's default loading is used.
					webResponse = Utils.getWebResponse(WebViewMsgNewActivity.this, url, true);
					if (webResponse != null)
					{
						return webResponse;
					}
				} 
				catch (Exception e)
				{
					LogUtil.i("XBL_LOGIN", "shouldInterceptRequest Exception--->" + e.getMessage());
				}
				webResponse = super.shouldInterceptRequest(view, url);
				return webResponse;
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url)
			{
				boolean result = true;
				LogUtil.i("XBL_PAY", "shouldOverrideUrlLoading --->"+url);
				// Any URL containing ".apk" is consumed (true), so the WebView never navigates to
				// it. The size probe starts only when the channel flag is off, no dialog is open
				// and the named package is not installed.
				if(url.contains(".apk"))
				{
					if(!Settings.isHwchannelAndDev && !dialogShowing && !Utils.isAppInstalled(WebViewMsgNewActivity.this, "com.youban.cloudtree"))
					{
						getRemoteFileinfo(url,".apk");
					}
				}
				else
				{
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				handler.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				LogUtil.i("XBL_LOGIN", "onPageStarted --->"+url);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onLoadResource(WebView view, String url)
			{
				LogUtil.i("XBL_LOGIN", "onLoadResource --->"+url);
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				LogUtil.i("XBL_LOGIN", "onPageFinished --->"+url);
				super.onPageFinished(view, url);
				// A finished page cancels the timeout and the countdown. The bar is left for the
				// progress animation to hide at 100.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				if(isnetAbnormal)
				{
					wv_youban.loadUrl("javascript:setTitle(\"小伴龙微信\")");
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				LogUtil.i("XBL_LOGIN", "onReceivedError--->" + errorCode + ",progress:"+view.getProgress()+",description:"+description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only errors before progress 16 swap in the offline page; later errors keep the
				// current page. The timeout is cancelled in both cases.
				if(view.getProgress() < 16)
				{
					isnetAbnormal = true;
					view.loadUrl("file:///android_asset/nonetwork.html");
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
			}
		});
	}
	
	public void getRemoteFileinfo(final String fileloadUrl, final String format) 
	{
		LogUtil.i("XBL_PAY", "getRemoteFileinfo --->" + fileloadUrl);

		// Malformed URLs and any connection exception end the thread silently. An unknown length
		// of -1 fails the 100000-byte check, so no dialog appears.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url = null;
				try {
					url = new URL(fileloadUrl);
				} catch (Exception e) {
					return;
				}

				int length = 0;
				int testLength = -100;
				HttpURLConnection httpURLConnection = null;
				try {
					Log.i("Async", " doInBackground url========" + url);
					httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setAllowUserInteraction(true);
					length = httpURLConnection.getContentLength();
					LogUtil.i("XBL_HTTPPOST", "httpURLConnection.getContentLength() " + length);
					// read the content length until two consecutive reads agree
					while (length != testLength) {
						testLength = httpURLConnection.getContentLength();
						LogUtil.i("XBL_HTTPPOST", "httpURLConnection.getContentLength()1 " + testLength);
						if (length != testLength) {
							length = testLength;
							testLength = httpURLConnection.getContentLength();
							LogUtil.i("XBL_HTTPPOST", "httpURLConnection.getContentLength()2 " + testLength);
						} else {
							break;
						}
					}
					if (length >= 100000) {
						final String fileName = Utils.resolveRemoteFilename(fileloadUrl, format);
						// Bytes to MB rounded to two decimals: 1500000 / 1048576 = 1.4305, times
						// 100 rounds to 143, giving "1.43M".
						final String sizeOfMB = Math.round(length / (1024F * 1024) * 100) / 100f + "M";
						// Dialogs must be shown from the UI thread, not this worker.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								popDownloadDialog(fileloadUrl, fileName, sizeOfMB);
							}
						});
						LogUtil.i("XBL_HTTPPOST", "getContentLength:" + length);
					}

				} catch (Exception e) {
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			}
		}).start();
	}
	
	@SuppressLint("NewApi")
	private void setupWebview() 
	{
		// The tag marks a WebView already configured, so settings, clients and the bridge are
		// applied only once.
		if (wv_youban != null && wv_youban.getTag() == null) 
		{
			wv_youban.setTag(1);
			WebSettings webSettings = wv_youban.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			String ua = webSettings.getUserAgentString();
			// Appends the app version and network type to the default user agent, each closed by
			// "_END".
			webSettings.setUserAgentString(ua + ";XBLVERSION/" + Utils.getAppVersionName(WebViewMsgNewActivity.this)
					+ "_END" + ";XBLNETTYPE/" + CheckNet.GetNetworkType(WebViewMsgNewActivity.this) + "_END");
			// Fixing text zoom at 100 keeps page text independent of the system font size.
			webSettings.setTextZoom(100);
			setWebClient();
			wv_youban.addJavascriptInterface(new Android2JsBridge(), "XBL");
		}
	}
	private void initWechatCode()
	{
		String nettype = CheckNet.GetNetworkType(this);
		// An empty network type counts as offline, and the close view is hidden.
		if(TextUtils.isEmpty(nettype))
		{
			isnetAbnormal = true;
			view_back.setVisibility(View.GONE);
			if(isJsRefresh)
			{
				Toast.makeText(this, "当前无网络,请检查网络设置!", Toast.LENGTH_SHORT).show();
				isJsRefresh = false;
			}
			else
			{
				wv_youban.loadUrl("file:///android_asset/nonetwork.html");
			}
		}
		else
		{
			 isJsRefresh = false;
			 isnetAbnormal = false;
			 view_back.setVisibility(View.VISIBLE);
			// Form body of key=value pairs joined by "&". Values are appended as returned, without
			// encoding.
			StringBuilder postData = new StringBuilder("uid=")
				.append(String.valueOf(Utils.getUserId(WebViewMsgNewActivity.this))).append("&")
				.append("udid=").append(Utils.getAndroidId(WebViewMsgNewActivity.this)).append("&")
				.append("deviceid=").append(Utils.getDeviceId(WebViewMsgNewActivity.this)).append("&")
				.append("device=").append(1).append("&")
				.append("channel=").append(Settings.BaiduMobAd_CHANNEL).append("&")
				.append("skid=").append(Utils.getSkid(WebViewMsgNewActivity.this)).append("&")
				.append("havesim=").append(Utils.hasSimCard(WebViewMsgNewActivity.this)?"1":"0").append("&")
				.append("havewx=").append(Utils.isWeixinInstalled()?"1":"0").append("&")
				.append("version=").append(Utils.getAppVersionName(WebViewMsgNewActivity.this));
			
			
			LogUtil.i("XBL_LOGIN", "url:http://login.app.example/app/weixin/qrshow.view,postData:"+postData.toString());
			// Progress state must be reset before postUrl starts firing progress callbacks. The
			// timeout is scheduled after the POST.
			setCountDown();
			wv_youban.postUrl(startUrl, EncodingUtils.getBytes(postData.toString(), "UTF-8"));
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT,15*1000);
		}
	}
	
	/**
	 * Methods the page calls through the "XBL" object. They are not called on the UI thread, so
	 * view changes are posted with runOnUiThread.
	 */
	final class Android2JsBridge
	{
		@JavascriptInterface
		public void finish()
		{
			WebViewMsgNewActivity.this.finish();
		}
		
		@JavascriptInterface
		public void back()
		{
			WebViewMsgNewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebViewMsgNewActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
		}
		@JavascriptInterface
		public void showCloseBtn()
		{
			if(view_back != null)
			{
				WebViewMsgNewActivity.this.runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						view_back.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		@JavascriptInterface
		public void copy(String wechatUsername)
		{
			Utils.copy2Clipboard(WebViewMsgNewActivity.this, wechatUsername);
		}
		
		@JavascriptInterface
		public void refresh()
		{
			WebViewMsgNewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The flag makes the offline branch show a toast instead of reloading the
					// offline page.
					isJsRefresh = true;
					initWechatCode();
				}
				
			});
		}
		
		@JavascriptInterface
		public void hideCloseBtn()
		{
			if(view_back != null)
			{
				WebViewMsgNewActivity.this.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() {
						view_back.setVisibility(View.GONE);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void openBrowser(final String url){
			LogUtil.i("XBL_PAY", "openBrowser--->1,url:"+url);
			// Below API 14 only an unsupported prompt is shown, and the return also skips the
			// statistics call at the end.
			if (Build.VERSION.SDK_INT < 14) {
				DialogFactory.showSimplePromptDialog(WebViewMsgNewActivity.this, new DialogAdapter()
						.putParameter("closeEnabled", true)
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "确定")
						.putParameter("prompt", "当前手机系统版本太低，不支持云朵树应用"));
				Norvomex.statisticsBaidu("shezhibtn", "yds_unsupport_run");
				return;
			}
			
			// If the named package is installed, the dialog offers to launch it instead of
			// downloading.
			if(Utils.isAppInstalled(WebViewMsgNewActivity.this, "com.youban.cloudtree")){
				LogUtil.i("XBL_PAY", "openBrowser--->2,url:"+url);
				DialogFactory.showSimplePromptDialog(WebViewMsgNewActivity.this, new DialogAdapter(){
					@Override
					public void onRightClick(){
						Utils.doStartAppWithPackageName(WebViewMsgNewActivity.this, "com.youban.cloudtree");
					}
				}.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开云朵树")
						.putParameter("closeEnabled", true)
						.putParameter("prompt", "云朵树已安装,是否前往云朵树?"));
			}else{
				LogUtil.i("XBL_PAY", "openBrowser--->3,url:"+url);
				// With the channel flag set, a fixed store page opens through a VIEW intent.
				// Otherwise non-apk URLs load in the WebView on the UI thread, and apk URLs go to
				// the size probe.
				if(Settings.isHwchannelAndDev){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_uri = Uri.parse("http://app.hicloud.com/app/C100003587");
					intent.setData(content_uri);
					startActivity(intent);
				}else{
					if(!url.contains(".apk")){
						WebViewMsgNewActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								wv_youban.loadUrl(url);
							}
						});
					}else{
						getRemoteFileinfo(url,".apk");
					}
				}
			}

			if (!TextUtils.isEmpty(from)) {
				Norvomex.statisticsBaidu("shezhibtn", from + "_openbrowser");
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// Dropping every pending message stops the timeout, ticker and countdown from touching the
		// WebView or bar after destroy.
		mHandler.removeCallbacksAndMessages(null);
		wv_youban.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private synchronized void startProgressAnimation(final int newProgress)
	{
		isAnimStart = true;
		nextwishProgress = -1;
		// Animates from currentProgress to the target, capped at 100, over 300 ms.
		ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress", currentProgress, newProgress >= 100 ? 100 : newProgress);
		animator.setDuration(300);

		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// At 100 or more the bar is hidden and the countdown cancelled. Otherwise a larger
				// pending target is chained. Example: animating to 40 while reports of 55 then 70
				// arrive keeps only 70, so the next animation runs 40 to 70. A smaller pending
				// target is dropped.
				currentProgress = currentProgress < newProgress ? newProgress:currentProgress;
				if (newProgress >= 100)
				{
					pb_waiting.setVisibility(View.GONE);
					mHandler.removeMessages(MSG_COUNT_DOWN);
				} 
				else
				{
					synchronized (WebViewMsgNewActivity.this)
					{
						isAnimStart = false;
						if (newProgress < nextwishProgress)
						{
							LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
							if (!isAnimStart)
							{
								startProgressAnimation(nextwishProgress);
							}
						}
					}
				}
			}
		});
		animator.start();
	}

	private void refreshWebviewProgress(int newProgress)
	{
		// ObjectAnimator needs API 11, so older versions set the bar directly. While an animation
		// runs, the newest target overwrites any earlier pending one.
		if (Build.VERSION.SDK_INT > 10)
		{
			if (!isAnimStart)
			{
				startProgressAnimation(newProgress);
			} 
			else
			{
				synchronized (WebViewMsgNewActivity.this)
				{
					nextwishProgress = newProgress;
				}
			}
		}
		else
		{
			pb_waiting.setProgress(newProgress);
		}
	}
}
