package com.norvomex.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.norvomex.main.R;
import com.norvomex.main.util.AndroidBug5497Workground;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.Utils;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainSceneWebView implements View.OnClickListener{
	private ListenScrollWebview webView;
	
	
	private View openapp_layout;
	private TextView openapp_text;
	private TextView tv_title_text;
	private JSONObject jsonObject;

	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	
	private String urltag = "";
	private String xbl_pay_bdata = "";
	private String title = "";
	private String transparams = "";
	

	private PopupWindow commonDialog;
	private ProgressBar pb_waiting;
	private ProgressBar pb_waiting_new;
	private TextView tv_prompt_info;
	private WeakReference<Activity> thisContext;
	
	private String resolvePrepayParams(String url){
		// Without a '?', lastIndexOf gives -1, so the whole URL is parsed as the query. For
		// example, "pay?urltag=7&xbl_pop_from=1" sets urltag to "7" and returns "1".
		String payparams = url.substring(url.lastIndexOf("?")+1);
		String key_jumpOut_value = "0";
		// Reset on every call so values from an earlier URL never carry over into this one.
		urltag = "";
		xbl_pay_bdata = "";
		
		title = "";
		transparams = "";
		if(!TextUtils.isEmpty(payparams)){
			String[] eachparams = payparams.split("&");
			if(eachparams != null && eachparams.length > 0){
				for(int index=0;index<eachparams.length;index++){
					// Only the text between the first and second '=' is kept as the value. "k="
					// splits to one element and is skipped, like a pair with no '='.
					String[] key_value = eachparams[index].split("=");
					if(key_value != null && key_value.length >= 2){
						if("urltag".equalsIgnoreCase(key_value[0])){
							urltag = key_value[1];
						}
						// All six keys feed the same field, so the last one present in the query
						// wins.
						if("xbl_pay_bdata".equalsIgnoreCase(key_value[0])||"xbl_huawei_bdata".equalsIgnoreCase(key_value[0])
								||"xblwxrechare".equalsIgnoreCase(key_value[0])||"xblhwrechare".equalsIgnoreCase(key_value[0])
								|| "xbl_oppo_bdata".equalsIgnoreCase(key_value[0])
								|| "xblopporechare".equalsIgnoreCase(key_value[0])){
							xbl_pay_bdata = key_value[1];
						}
						if("title".equalsIgnoreCase(key_value[0])){
							try {
								// If decoding throws, title stays empty.
								title = URLDecoder.decode(key_value[1],"utf-8");
							} catch (Exception e) {
							}
						}
						if("xbl_pop_from".equalsIgnoreCase(key_value[0])){
							key_jumpOut_value = key_value[1];
						}
						if("transparams".equalsIgnoreCase(key_value[0])){
							try {
								transparams = URLDecoder.decode(key_value[1],"utf-8");
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
		
		return key_jumpOut_value;
	}
	
	private synchronized void  startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		// Cleared so a target saved before this animation is not replayed after it.
		nextwishProgress = -1;
        // Starts from the last settled value and never animates past 100.
        ObjectAnimator animation = ObjectAnimator.ofInt(pb_waiting_new, "progress",this.currentProgress,newProgress<100?newProgress:100);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				// currentProgress only moves forward.
				if(currentProgress<newProgress){
					currentProgress = newProgress;
				}	
				if(newProgress>=100){

					mHandler.removeMessages(4);
					pb_waiting_new.setVisibility(View.GONE);
					pb_waiting.setVisibility(View.GONE);
				}else{
					// Locks the same object as refreshWebviewProgress. A target stored while this
					// animation ran is replayed now, and only the latest stored target is kept.
					synchronized (thisContext.get()) {
						isAnimStart = false;
						if(newProgress<nextwishProgress){
							LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
							if(!isAnimStart)startProgressAnimation(nextwishProgress);
						}
						
					}
				}
			}
        	
        	
        });
        animation.start();
    }
	
	
	private int nextwishProgress = -1;
	private int progressChangeTick = 0;
	private int currentProgress = 0;
	private boolean isAnimStart = false;
	private boolean wvTouchDisabled = false;
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface", "InflateParams", "HandlerLeak" })
	private void setupWebview(){
		Utils.setupWebView(thisContext.get(), webView);
		AndroidBug5497Workground.assistActivity(thisContext.get());
		webView.addJavascriptInterface(this, "XBL");
		
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
			public void onReceivedTitle(WebView view, String title){
        		super.onReceivedTitle(view, title);
        		if(tv_title_text != null){
					tv_title_text.setText(title);
				}
			
				
			}
        	@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Message 3 is removed only from the second progress callback on, not the first.
				progressChangeTick++;
				if(progressChangeTick>1){
					mHandler.removeMessages(3);
				}
				// Progress is animated only while the new bar is shown. It first catches up with
				// the bar's own value so it never animates backwards.
				if(pb_waiting_new.getVisibility() == View.VISIBLE){
					int oldProgress = pb_waiting_new.getProgress();
					if(currentProgress<oldProgress){
						currentProgress = oldProgress;
					}
					if(currentProgress<newProgress){
						refreshWebviewProgress(newProgress);
					}
				}
				
			}
        });
        webView.setWebViewClient(new WebViewClient() {
        	@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        		try {
        			// Only URLs starting with "http", in any case, go to the local response
        			// lookup. A null result or any exception falls back to normal loading.
        			if (url.toLowerCase().startsWith("http")) {
						WebResourceResponse webResponse = Utils.getWebResponse(thisContext.get(),url,true);
						if(webResponse != null){
							return webResponse;
						}
        			}
				}catch (Exception e){}
				return super.shouldInterceptRequest(view, url);
			}
        	
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
				boolean overrideignored = false;
				LogUtil.i("XBL_PAY", "shouldOverrideUrlLoading --->"+weburl);
				// Cleared so a finish event is ignored until onPageStarted runs for the new URL.
				onPageStartedExecuted = false;
				if (!weburl.startsWith("http:") && !weburl.startsWith("https:") && !weburl.startsWith("file:")) {
					// 非网页链接交给外部应用处理，不调用父类的函数
					int from = DeepLinkUtils.FROM_WEB;
					Utils.savayblog("deeplink="+weburl);
					DeepLinkUtils.jumpApp(thisContext.get(), weburl, from, new DeepLinkUtils.CallBack() {
						
						@Override
						public void onOpenBack(int state, String packagename, String appname) {
							if(!TextUtils.isEmpty(appname)){
								// States -1 and 1 hide the open-app bar. Any other state shows it
								// with the app name.
								if(state != -1 && state != 1){
									openapp_text.setText("打开\n"+appname);
									openapp_layout.setVisibility(View.VISIBLE);
								}else{
									openapp_text.setText(appname);
									openapp_layout.setVisibility(View.GONE);
								}
								openapp_text.setTag(packagename);
								try {
									// A key_jumpOut of 1 opens the app at once. Any exception here
									// is swallowed.
									int open = jsonObject.optInt("key_jumpOut", 0);
									if(open == 1){
										jumpOpenAPP();
									}
									
								}catch (Exception e){}
							}
						}
					});
					overrideignored = true;
				} else {
					overrideignored = interceptUrlRequest(false, weburl);
				}

				// True when either branch handled the URL, so the WebView does not load it itself.
				return overrideignored || super.shouldOverrideUrlLoading(view, weburl);
			}
        	@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The page with the certificate error is never loaded.
				handler.cancel();
			}
        	
        	@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBL_PAY", "onPageStarted --->"+url);
				onFinishExecuted = false;
				isOnReceivedErrorCalled = false;
				onPageStartedExecuted = true;
				super.onPageStarted(view, url, favicon);
				
			}
        	
        	@Override
        	public void onLoadResource(WebView view, String url) {
        		super.onLoadResource(view, url);
        	}
			
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		try {
        			LogUtil.i("XBL_PAY", "urllist onPageFinished --->"+url+",progress:"+webView.getProgress());
        			/*onPageFinished对iframe也会回调，
        			只有执行过onPageStarted且主页面进度到100才算真正加载完成
        			*/
        			if(!onPageStartedExecuted)return;
        			// Below 100 the main page is treated as unfinished. After a flagged error the
        			// fallback page loads after 100 ms, unless the failing URL is the fallback
        			// itself, which would loop.
        			if(webView.getProgress()<100){
        				//此处容错
        				if(isOnReceivedErrorCalled){
        					isOnReceivedErrorCalled = false;
        					String url_old = "file:///android_asset/nonetwork.html";
    						if(!url_old.equalsIgnoreCase(url)){
    							mHandler.postDelayed(new Runnable() {
    								@Override
    								public void run() {
    									loadDefaultUrl();
    								}
    							}, 100);
    						}
        				}
        				return;
        			}
        			//加载完成
        			onPageStartedExecuted = false;
        			
        			if(wvTouchDisabled){
        				// Only one message 6 is kept pending, fired 1 s after the latest finish.
        				if(mHandler.hasMessages(6)){
        					mHandler.removeMessages(6);
        				}
        				mHandler.sendEmptyMessageDelayed(6, 1000);
        			}
    				mHandler.removeMessages(2);
    				mHandler.removeMessages(4);
    				String url_new = "file:///android_asset/nonetwork.html";
    				// The fallback page returns early, so it never sets onFinishExecuted and is
    				// never added to history.
    				if(url_new.equalsIgnoreCase(url)){
    					isnetAbnormal = false;
    					if(!isScreenLandscape){
    						showTitle("网络出错啦!");
        					webView.loadUrl("javascript:hideHeader()");
    					}
    					PlayMusic.getInstrance().playAssets(thisContext.get(), "nonetAudio.mp3");
    					return;	
    				}else{
    					statXturlVisitSucc();
    				}
    				onFinishExecuted = true;
        			
    				//urllist add
    				if(isNeedAdd2List){
						visitedUrlAdd(URLDecoder.decode(url, "utf-8"));
						
					}
					isNeedAdd2List = true;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}

			@Override
			public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				if(mHandler.hasMessages(2)){
					mHandler.removeMessages(2);
				}
				isOnReceivedErrorCalled = false;
			}
		});
	}
	private boolean isNeedAdd2List = true;

	private boolean onFinishExecuted = false;
	private void goBack(){
		LogUtil.i("XBL_PAY","urllist goBack loadHistoryUrls.size():"+loadHistoryUrls.size());
		// Needs at least two entries. It drops the current top and reloads the new top through
		// initXuetangLogin rather than WebView history. Otherwise the screen closes.
		if(webView.canGoBack() && loadHistoryUrls.size()>1){

			// remove(Object) drops the first equal entry, so with duplicate URLs it may not be the
			// last position.
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
			final String postUrl = loadHistoryUrls.get(loadHistoryUrls.size()-1);
			LogUtil.i("XBL_PAY","urllist goBack postUrl:"+postUrl+",loadHistoryUrls.size():"+loadHistoryUrls.size());

			initXuetangLogin(postUrl);
        }else{
        	finish();
        }
	}
	
	/*****************界面辅助方法*********************/
	private void refreshWebviewProgress(int newProgress){
		// While an animation runs, only the newest target is stored.
		if(!isAnimStart){
			startProgressAnimation(newProgress);
		}else{
			synchronized (thisContext.get()) {
				nextwishProgress = newProgress;
			}
		}
	}
	
	private void hideWaitingModel(){
		try {
			// 1：加载提示超时隐藏消息
			if(mHandler.hasMessages(1)){
				mHandler.removeMessages(1);
			}
			if(commonDialog != null){
				commonDialog.dismiss();
				// Nulled so changeLableText does nothing once the dialog is gone.
				tv_prompt_info = null;
				commonDialog = null;
			}
		} catch (Exception e) {}
	}
	
	private void changeLableText(String text){
		if(tv_prompt_info != null)tv_prompt_info.setText(text);
	}
	
	
	@SuppressLint("InflateParams")
	private void showWaitingModel(String text) {
		try {
			// Any earlier dialog is dismissed first, so at most one exists.
			hideWaitingModel();
			View diaview = LayoutInflater.from(thisContext.get()).inflate(R.layout.dialog_background_process, null);
			
			commonDialog = new PopupWindow(diaview,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			commonDialog.setContentView(diaview);
			commonDialog.setFocusable(true);
			commonDialog.setTouchable(true);
			commonDialog.update();
			commonDialog.showAtLocation(diaview, Gravity.NO_GRAVITY, 0, 0);
			
			final View rl_dialog_content = diaview.findViewById(R.id.rl_dialog_content);
			tv_prompt_info = (TextView) diaview.findViewById(R.id.tv_prompt_info);
			// This local shadows the field, so the scaling below applies to the dialog's bar.
			final View pb_waiting = diaview.findViewById(R.id.pb_waiting);
			View view_dev = diaview.findViewById(R.id.view_above_button);
			// Color 0 is fully transparent.
			view_dev.setBackgroundColor(0);
			view_dev = diaview.findViewById(R.id.view_below_button);
			view_dev.setBackgroundColor(0);
			tv_prompt_info.getPaint().setFakeBoldText(true);
			tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
			tv_prompt_info.setText(text);
			
			Utils.scalParamFix(rl_dialog_content, 48);
			Utils.scalParamFix(pb_waiting, 50);

			// Timeout message 1 fires after 21 * 1000 = 21000 ms unless hideWaitingModel removes
			// it first.
			mHandler.sendEmptyMessageDelayed(1, 21*1000);
		} catch (Exception e) {
			
		}
	}

	private boolean isnetAbnormal = false;
	private boolean isScreenLandscape = false;
	private boolean isOnReceivedErrorCalled = false;
	private boolean onPageStartedExecuted = false;
}
