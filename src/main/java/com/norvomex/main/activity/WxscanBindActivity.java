/*
 * Shows a web page inside a WebView that asks for a scan code, then binds the account with the
 * code it finds in the page's URLs. initWechatCode posts user and device parameters to the page
 * and starts two timers: a load timeout and a random auto-hide for the progress bar. Every
 * navigation and resource URL is scanned for a code parameter, which is sent to the server through
 * ApiRequests while a dialog waits. The result comes back as a local broadcast; success closes the
 * screen, failure shows a message and reloads the page. Until the WebView reports real progress, a
 * simulated progress bar advances, and animations are queued.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class WxscanBindActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Posted 15000 ms after each postUrl and removed when the page finishes or fails, so it fires
	 * only for a load that neither finished nor failed.
	 */
	private static final int MSG_CHECK_TIMEOUT=1;//请求超时
	private static final int MSG_REFRESH_PROGRESS=2;//刷新进度
	/**
	 * setCountDown picks 15 or 20 seconds at random; the bar is hidden then unless onPageFinished
	 * removed this message first.
	 */
	private static final int MSG_COUNT_DOWN=3;//15-20秒后隐藏进度
	public static final String URL_CODE_CALLBACK="http://wx.appvendor.example/app/weixin/login/qrbind.app";
	private ProgressBar pb_waiting;
	private WebView wv_wechat_scan;
	private String code_from_server="";
	private TextView tv_title_text;
	private View back_btn;
	/**
	 * Latest target asked for while an animation is running; -1 means nothing is queued, and
	 * onAnimationEnd consumes it.
	 */
	private int nextwishProgress=-1;
	/**
	 * Counts onProgressChanged calls since the last setCountDown; above 1 means real progress has
	 * arrived, and the timeout treats fewer than 2 as a failed load.
	 */
	private int progressChangeTick;
	private int currentProgress=0;
	
	private boolean isAnimStart=false;
	/**
	 * Set once the offline page is shown or the network is missing; onPageFinished then calls the
	 * page's hideHeader() script.
	 */
	private boolean isnetAbnormal=false;
	/**
	 * Set by the page's refresh(); when there is no network, a toast is shown instead of reloading
	 * the offline page over the current one.
	 */
	private boolean isJsRefresh=false;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxscanbind_v2);
		prepareViews();
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{AppConst.RECEIVE_BIND_WXSCAN}, broadcastReceiver);
		// Must run before initWechatCode so the clients and the script interface are in place
		// before the first post.
		setupWebview();
		initWechatCode();
	}
	
	private void prepareViews() {
		tv_title_text=(TextView)findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
		pb_waiting=(ProgressBar)findViewById(R.id.pb_waiting);
		back_btn=findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		wv_wechat_scan=(WebView)findViewById(R.id.wv_wechat_scan);		
		Utils.scalParamFix(back_btn, Gravity.TOP | Gravity.LEFT);
	}

	//进度动画计时器
	private void setCountDown(){
		// Clears all progress state per load so ticks or queued targets from an earlier load
		// cannot stop the new simulation.
		isAnimStart=false;
		currentProgress=0;
		nextwishProgress=-1;
		progressChangeTick=0;		
		pb_waiting.setProgress(0);
		pb_waiting.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, (Utils.getRandomInstance().nextBoolean()?15:20)*1000);
	}
	
	private void setWebClient(){
		wv_wechat_scan.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first callback is ignored: at tick 1 the simulation continues, and from tick
				// 2 the pending MSG_REFRESH_PROGRESS is removed.
				progressChangeTick++;
				if(progressChangeTick>1)//收到真实进度后，停止模拟进度
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				if(pb_waiting.getVisibility()==View.VISIBLE){
					int oldProgress=pb_waiting.getProgress();
					// The animator moves the bar ahead of currentProgress, so it is synced first
					// and progress never moves backwards.
					if(currentProgress<oldProgress)
						currentProgress=oldProgress;
					LogUtil.i("XBL_LOGIN", "onProgressChanged --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
					if(currentProgress<newProgress){						
						refreshWebviewProgress(newProgress);
					}	
				}				
			}
		});
		wv_wechat_scan.setWebViewClient(new WebViewClient(){
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				LogUtil.i("XBL_LOGIN", "shouldInterceptRequest --->"+url);
				try{ 
					// Serves a local response when Utils supplies one for this URL; a null result
					// or an exception falls back to normal loading.
					WebResourceResponse webRes=Utils.getWebResponse(WxscanBindActivity.this,url,false);
					if(webRes!=null)
						return webRes;
				}catch(Exception e){
					LogUtil.i("XBL_LOGIN", "shouldInterceptRequest Exception--->"+e.getMessage());
				}
		         return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("XBL_LOGIN", "shouldOverrideUrlLoading --->"+url);
				if(url.startsWith("http:")||url.startsWith("https:")
						||url.startsWith("file:")){
					interceptUrlRequest(false, url);
				}
				// Always returns true, so the WebView never navigates on its own; http, https and
				// file URLs are only scanned for a code, and all others are dropped.
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load rather than proceeding.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBL_LOGIN", "onPageStarted --->"+url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.i("XBL_LOGIN", "onLoadResource --->"+url);
				// Resource URLs are scanned too, so the code is found whether it appears in a
				// navigation or a subresource request.
				interceptUrlRequest(true, url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i("XBL_LOGIN", "onPageFinished --->"+url);
				super.onPageFinished(view, url);			
				// A finished page cancels the offline timeout and the auto-hide; the bar then
				// hides only when an animation reaches 100.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				if(isnetAbnormal)
					wv_wechat_scan.loadUrl("javascript:hideHeader()");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.i("XBL_LOGIN", "onReceivedError--->"+errorCode+",progress:"+view.getProgress()+",description:"+description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only errors before progress 16 replace the page with the offline asset; later
				// errors leave the page as it is.
				if(view.getProgress()<16){
					isnetAbnormal=true;
					view.loadUrl("file:///android_asset/nonetwork.html");					
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
			}					
		});
	}
	
	private void interceptUrlRequest(boolean isResource,String url){
		if(TextUtils.isEmpty(url))
			return;	
		if(url.indexOf("https://login.appvendor.example/app/weixin/qrshow.view?code=")>-1){
			// Takes the text after the last '?': for "...?code=ab12&x=1" the pairs are "code=ab12"
			// and "x=1", and the case-insensitive key "code" yields "ab12".
			String requestStr=url.substring(url.lastIndexOf("?")+1);
			code_from_server = "";
			if(!TextUtils.isEmpty(requestStr)){
				String[] requests=requestStr.split("&");
				if(requests!=null && requests.length>0){
					String t_str[]=null;
					for(int i=0;i<requests.length;i++){
						t_str=requests[i].split("=");
						if( t_str!=null && t_str.length>=2){
							if("code".equalsIgnoreCase(t_str[0])){
								code_from_server=t_str[1];
								if(!TextUtils.isEmpty(code_from_server)){
									// The server's answer arrives as the RECEIVE_BIND_WXSCAN
									// broadcast handled by broadcastReceiver.
									ApiRequests.startWxscanBind(WxscanBindActivity.this, code_from_server);
									proDialog = ProgressDialog.show(WxscanBindActivity.this, "登录中..", "登录中..请稍候....", true, true);
									proDialog.show();
								}
							}
						}
					}
				}			
			}
		}
	}
	
	/**
	 * Exposed to page scripts through the "XBL" interface so the page can close this screen.
	 */
	@Override
	@JavascriptInterface
	public void finish() {
		super.finish();
	}
	
	@JavascriptInterface
	public void back(){
	}
	
	@JavascriptInterface
	public void copy(String info){
		Utils.copy2Clipboard(this, info, true);
	}
	
	@JavascriptInterface
	public void showCloseBtn(){
	}
	
	@JavascriptInterface
	public void hideCloseBtn(){
	}
	
	@JavascriptInterface
	public void refresh(){
		// Script interface calls arrive on a WebView background thread, and initWechatCode touches
		// the WebView, so the work is posted to the UI thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				isJsRefresh=true;
				initWechatCode();
			}
			
		});
	}
	
	private void setupWebview() {
		// The tag marks the WebView as configured, so a repeated call adds no second set of
		// clients or interface.
		if(wv_wechat_scan!=null && wv_wechat_scan.getTag()==null){				
			wv_wechat_scan.setTag(1);
			Utils.setupWebView(this, wv_wechat_scan);
			setWebClient();
			wv_wechat_scan.addJavascriptInterface(this, "XBL");	
		}
	}		
	private void initWechatCode(){
		try{
			// An empty network type is treated as offline.
			if (TextUtils.isEmpty(CheckNet.GetNetworkType(WxscanBindActivity.this))) {
				isnetAbnormal=true;
				if(isJsRefresh){
					Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
					isJsRefresh=false;
				}else
					wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
				return;
			}else{
				isJsRefresh=false;
				isnetAbnormal=false;
			}
			// Form body: user id, two device ids, device=1, a SIM-present flag, a flag for whether
			// package com.tencent.mm is installed, and the API version.
			StringBuilder builder=new StringBuilder("uid=");
			builder.append(String.valueOf(Utils.getUserId(this)));
			builder.append("&udid=");
			builder.append(Utils.getAndroidId(this));
			builder.append("&deviceid=");
			builder.append(Utils.getDeviceId(this));
			builder.append("&device=");
			builder.append("1");
			builder.append("&skid=");
			builder.append(Utils.getSkid(this));
			/**增加检查手机有无sim卡*/
			builder.append("&havesim=");
			builder.append(Utils.hasSimCard(this)?"1":"0");
			/**检查是否安装微信end**/
			builder.append("&havewx=");
			builder.append(Utils.isAppInstalled(this, "com.tencent.mm")?"1":"0");
			builder.append("&version=");
			builder.append(AppConst.getApiVersion());
			LogUtil.i("XBL_LOGIN", "url:https://login.appvendor.example/app/weixin/qrshow.view,postData:"+builder.toString());
			// Resets the bar before postUrl so the first progress callbacks count from zero.
			setCountDown();
			wv_wechat_scan.postUrl("https://login.appvendor.example/app/weixin/qrshow.view",Utils.getBytes(builder.toString(), "BASE64"));
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT,15000);
		}catch(Exception e){
			LogUtil.i("XBL_LOGIN", "initWechatCode Exception--->"+e.getMessage());
			mHandler.removeMessages(MSG_CHECK_TIMEOUT);
			isnetAbnormal=true;
			wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
		}
	}
	@Override
	protected void onDestroy() {
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		// Drops every pending timer so none touches the WebView after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if(wv_wechat_scan!=null)
			wv_wechat_scan.destroy();
		super.onDestroy();
	}
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_TIMEOUT:
				int progress=wv_wechat_scan.getProgress();
				LogUtil.i("XBL_LOGIN", "MSG_CHECK_TIMEOUT--->progress:"+progress);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				// After 15 s, fewer than 2 progress callbacks or progress below 16 count as a
				// failed load.
				if(progressChangeTick<2 || progress<16){
					isnetAbnormal=true;
					wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");	
				}
				break;
			case MSG_COUNT_DOWN:
				pb_waiting.setVisibility(View.GONE);
				break;
			case MSG_REFRESH_PROGRESS:				
				//simulate the progress
				if(progressChangeTick>1)
					return;
				currentProgress=pb_waiting.getProgress();					
				// Steps of 5 every 300 ms starting from the bar's value; from 85 it animates to
				// 90, then 95 exceeds 90 and the simulation stops.
				int newProgress=currentProgress+5;
				LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
				if(newProgress>90)
					return;
				refreshWebviewProgress(newProgress);
				sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300l);
				break;
			
			default:
				break;
			}
		}		
	};	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_btn)
			finish();
	}
	
	private ProgressDialog proDialog;	
	private void closeProDialog(){
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
	
	private void wxLoginCG(){
		AppConst.CVT_TYPE=-1;//重置cvttype
		Utils.setToast(WxscanBindActivity.this, "登录成功", R.drawable.ic_gou);
		closeProDialog();
		finish();
	}
	
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			LogUtil.i("action", "action : "+action);
			if(action.equals(AppConst.RECEIVE_BIND_WXSCAN)){
				// A missing RESULT defaults to 2 and is handled as a failure.
				int callbackCode=intent.getIntExtra("RESULT", 2);
				if(callbackCode==1){
					  // 1:绑定成功
					Norvomex.statisticsBaidu("shezhibtn", "bindbyWxscan");
					wxLoginCG();
					// Tells other local receivers that the bind succeeded, after this screen has
					// begun finishing.
					LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("BIND_CG_BY_WEIXIN"));
				}else if(callbackCode==2 || callbackCode==3){
					
					String bindFailMsg=intent.getStringExtra("FAILMSG");
					int failcode=intent.getIntExtra("FAILCODE", 0);
					closeProDialog();
					// Known fail codes get fixed messages; any other code shows the server's
					// FAILMSG or a default text.
					if(failcode==1285){
						Toast.makeText(WxscanBindActivity.this, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
					}else if(failcode==1289){
						Toast.makeText(WxscanBindActivity.this, "该微信已绑定其他帐号", Toast.LENGTH_SHORT).show();
					}else if(failcode==1296){
						Toast.makeText(WxscanBindActivity.this, "帐号已存在", Toast.LENGTH_SHORT).show();
					}else if(failcode==1297){
						Toast.makeText(WxscanBindActivity.this, "没有该用户", Toast.LENGTH_SHORT).show();
					}else if(failcode==1298){
						Toast.makeText(WxscanBindActivity.this, "已存在微信绑定关系，请解绑再关联", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(WxscanBindActivity.this, TextUtils.isEmpty(bindFailMsg)?"绑定失败，请重新扫码~":bindFailMsg, Toast.LENGTH_SHORT).show();
					}
					// 失败后重新获取二维码
					initWechatCode();
				}
 
			}
		}
	};
	/**
	 * Synchronized with refreshWebviewProgress so starting an animation and queuing a target
	 * cannot interleave; it animates from currentProgress to newProgress capped at 100 over 300
	 * ms.
	 */
	private synchronized void startProgressAnimation(final int newProgress){
		isAnimStart=true;
		nextwishProgress=-1;
		final ObjectAnimator progressAnimator = ObjectAnimator.ofInt(pb_waiting, "progress", currentProgress,newProgress<100?newProgress:100);  
		progressAnimator.setDuration(300);  
		progressAnimator.setInterpolator(new DecelerateInterpolator());
		progressAnimator.addListener(new AnimatorListenerAdapter() {  
			@Override  
			public void onAnimationEnd(Animator animation) {  
				if(currentProgress<newProgress)
					currentProgress=newProgress;
				// Reaching 100 hides the bar and cancels the random auto-hide.
				if(newProgress>=100){
					pb_waiting.setVisibility(View.GONE);
					mHandler.removeMessages(MSG_COUNT_DOWN);
				}
				else{
					synchronized(WxscanBindActivity.this){
					isAnimStart=false;
					// Chains to a queued higher target: while animating to 40, requests for 55 and
					// then 70 leave 70 queued, so the next animation runs 40→70; lower or equal
					// targets are dropped.
					if(newProgress<nextwishProgress){
						LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
						if(!isAnimStart)
							startProgressAnimation(nextwishProgress);
						}
					}
				}
				
			}
		});
		progressAnimator.start();
	}
	
	//刷新进度
	private void refreshWebviewProgress(int newProgress){
			// Starts an animation when none is running; otherwise only the latest target is kept
			// for onAnimationEnd.
			if(!isAnimStart)
				startProgressAnimation(newProgress);
			else{
				synchronized(this){
					nextwishProgress=newProgress;
				}
			}
	}
	
}
