package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.AndroidBug5497Workground;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ListenScrollWebview;
import java.net.URLDecoder;
import java.util.ArrayList;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener{

	private ProgressBar pb_waiting = null;
	private ProgressBar pb_waiting_new = null;

	// 显示网页内容的控件
	private ListenScrollWebview webView = null;
	private PopupWindow commonDialog = null;
	private TextView tv_prompt_info = null; // 等待提示信息
	// 标题
	private TextView tv_title_text = null;

	//历史URL
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	private String urltag = "";

	private String xbl_pay_bdata = "";
	private String title = "";
	private String transparams = "";

	//webview加载进度
	private int nextwishProgress = -1;
	private int progressChangeTick = 0;
	private int currentProgress = 0;
	private boolean isAnimStart = false;

	private boolean everPlayAudioByUrl = false;//是否播放过当页音乐
	private boolean isScheme = false;//从系统跳转的URL加载
	private boolean isNewAd = false;
	private boolean wvTouchDisabled = false;

	//1.判断是否发生webview网络异常
	private boolean isnetAbnormal = false;
	private boolean isNeedAdd2List = true;
	private boolean onFinishExecuted = false;
	private boolean isScreenLandscape = false;//屏幕是否横屏，默认为false
	private boolean isOnReceivedErrorCalled = false;
	private boolean onPageStartedExecuted = false;

	private View openapp_layout;
	private TextView openapp_text;
	private Intent thisIntent;


	private Runnable recordTask = null;

	/**
	 * 解析需要的加载URL参数
	 * @param postUrl
	 */
	private String resolvePrepayParams(String postUrl) {
		// With no '?' in the URL, lastIndexOf gives -1, so the whole URL is parsed as parameters.
		// For example, "a.html?urltag=x&title=y" yields "urltag=x&title=y".
		String params = postUrl.substring(postUrl.lastIndexOf("?") + 1);
		// 还原所有标识
		urltag = "";
		xbl_pay_bdata = "";
		title = "";
		transparams = "";

		// Returned as "0" when xbl_pop_from is absent or has no value.
		String popFrom = "0";

		// 参数以urltag=xxx&title=xxx格式传递
		if (!TextUtils.isEmpty(params)) {
			String[] paramList = params.split("&");
			if (paramList != null && paramList.length > 0) {
				String[] temp = null;
				for (int i = 0; i < paramList.length; i++) {
					temp = paramList[i].split("=");
					// A pair with no value, such as "urltag=", splits to one element and is
					// skipped, so its field stays "". For "k=a=b", only "a" is kept.
					if(temp == null || temp.length < 2) { continue;}

					if ("urltag".equalsIgnoreCase(temp[0])) {
						urltag = temp[1];
					}
					// Any of these six keys fills the same field. When several appear, the last
					// one in the URL wins.
					if ("xbl_pay_bdata".equalsIgnoreCase(temp[0]) ||
							"xbl_huawei_bdata".equalsIgnoreCase(temp[0]) ||
							"xblwxrechare".equalsIgnoreCase(temp[0]) ||
							"xblhwrechare".equalsIgnoreCase(temp[0]) ||
							"xbl_oppo_bdata".equalsIgnoreCase(temp[0]) ||
							"xblopporechare".equalsIgnoreCase(temp[0])) {
						xbl_pay_bdata = temp[1];
					}
					if ("title".equalsIgnoreCase(temp[0])) {
						try {
							// If decoding fails, title stays "" from the reset above.
							title = URLDecoder.decode(temp[1], "utf-8");
						} catch (Exception e) {
						}
					}

					if ("xbl_pop_from".equalsIgnoreCase(temp[0])) {
						popFrom = temp[1];
					}

					if ("transparams".equalsIgnoreCase(temp[0])) {
						try {
							transparams = URLDecoder.decode(temp[1], "utf-8");
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return popFrom;
	}

	//进度条动画
	private synchronized void startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		// This call uses the latest wished value, so any pending one is cleared.
		nextwishProgress = -1;

		// Starts from currentProgress and is capped at 100. For example, with currentProgress 40
		// and newProgress 120, it animates 40 to 100.
		ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting_new, "progress", new int[]{currentProgress, newProgress<100?newProgress:100});
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// currentProgress only moves forward, never back.
				if(currentProgress < newProgress){
					currentProgress = newProgress;
				}
				if(newProgress >= 100){
					Utils.removeMessage(mHandler, 4);
					pb_waiting_new.setVisibility(View.GONE);
					pb_waiting.setVisibility(View.GONE);
				}else{
					// Same lock that refreshWebviewProgress holds while writing nextwishProgress.
					// A higher value that arrived during this animation starts a follow-up
					// animation.
					synchronized (XuetangWebActivity.this) {
						isAnimStart = false;
						if(newProgress < nextwishProgress){
							LogUtil.i("XBL_PAY","self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
							if(!isAnimStart){
								startProgressAnimation(nextwishProgress);
							}
						}
					}
				}
			}
		});
		animator.start();
	}

	//初始化Webview
	private void setupWebview() {

		Utils.setupWebView(this, webView);

		AndroidBug5497Workground.assistActivity(this);// 否则键盘挡住输入框

		webView.addJavascriptInterface(this, "XBL");//Android调用JS所需

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String _title) {
				super.onReceivedTitle(view, _title);
				if (tv_title_text != null) {
					tv_title_text.setText(_title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Message 3 is removed only from the second progress callback on.
				progressChangeTick ++;
				if(progressChangeTick > 1){
					Utils.removeMessage(mHandler, 3);
				}

				if(pb_waiting_new.getVisibility() == View.VISIBLE){
					int progress = pb_waiting_new.getProgress();
					// Sync with the bar's real value first, so a lower or equal newProgress never
					// starts an animation.
					if(currentProgress < progress){
						currentProgress = progress;
					}
					if(currentProgress < newProgress){
						refreshWebviewProgress(newProgress);
					}
				}
			}

			//申请获取录音权限
			@Override
			public void onPermissionRequest(PermissionRequest request) {
				try{
					// Cleared so a grant from an earlier request is never run for this one.
					recordTask = null;
					if(PermissionUtil.hasRecordPermission(XuetangWebActivity.this)){
						LogUtil.i("XBL_PAY","XuetangWebActivity onPermissionRequest--->1 call request.grant!");
						request.grant(request.getResources());
					}else{
						addPermissionTipsContainer();
						addPermissionTipsContainerH();

						// Only -1 or 1 asks the system for the permission. Any other value leads
						// to the manual settings guide.
						if(AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1){
							Norvomex.onWriteToCocosFileOnGlThread("webview开始申请【麦克风】权限1", 0);
							showPermissionTipsContainer("麦克风权限", "用户小伴龙使用过程中的语音识别环节");
							recordTask = () -> XuetangWebActivity.this.runOnUiThread(() -> {
								LogUtil.i("XBL_PAY","XuetangWebActivity onPermissionRequest--->2 call request.grant!");
								request.grant(request.getResources());
							});
							PermissionUtil.applyRecordPermission(XuetangWebActivity.this);
						}else{
							Norvomex.onWriteToCocosFileOnGlThread("webview跳转手动打开【麦克风】权限界面2", 0);
							showRecordPermissionGuide(() -> {
								LogUtil.i("XBL_PAY","XuetangWebActivity onPermissionRequest--->3 call request.grant!");
								request.grant(request.getResources());
							});
						}

					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		});

		//1.根据加载的html，处理URL 拦截 （跳转，关闭，加载）
		//2.记录URL，用于返回
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				try{
					// Only URLs starting with "http", in any case, may be served by
					// Utils.getWebResponse. A null result or an exception falls back to the normal
					// load.
					if (url.toLowerCase().startsWith("http")){
						WebResourceResponse data = Utils.getWebResponse(XuetangWebActivity.this, url, true);
						if (data != null) return data;
					}
					return super.shouldInterceptRequest(view, url);
				}catch (Exception e){
					return super.shouldInterceptRequest(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String postUrl) {
				LogUtil.i("XBL_PAY", "shouldOverrideUrlLoading --->" + postUrl);
				checkScreenOrientation(postUrl);
				// Cleared so an onPageFinished that has no matching onPageStarted is ignored.
				onPageStartedExecuted = false;
				boolean urlHasIntercepted = false;
				// http, https and file URLs stay in the WebView. Any other scheme goes to
				// DeepLinkUtils and is always consumed.
				if (postUrl.startsWith("http:") || postUrl.startsWith("https:") || postUrl.startsWith("file:")) {
					urlHasIntercepted = interceptUrlRequest(false, postUrl);
				}else{
					int from = isNewAd ? DeepLinkUtils.FROM_WEB_AD : DeepLinkUtils.FROM_WEB;
					Utils.savayblog("deeplink="+postUrl);
					DeepLinkUtils.jumpApp(mContext, postUrl, from, new DeepLinkUtils.CallBack() {
						@Override
						public void onOpenBack(int status, String packagename, String appName) {
							if(isNewAd && !TextUtils.isEmpty(appName)){
								// Status -1 or 1 hides the open button. Any other status shows it
								// with the app name.
								if (status != -1 && status != 1 ) {
									openapp_text.setText("打开\n"+appName);
									openapp_layout.setVisibility(View.VISIBLE);
								} else {
									openapp_text.setText(appName);
									openapp_layout.setVisibility(View.GONE);
								}
								openapp_text.setTag(packagename);

								try{
									int jumpOut = thisIntent.getIntExtra("key_jumpOut",0);
									if(jumpOut == 1){
										jumpOpenAPP();
									}
								}catch (Exception e){}

							}
						}
					});
					urlHasIntercepted = true;
				}
				// 返回true，不需要调用系统默认的web view 打开
				return urlHasIntercepted || super.shouldOverrideUrlLoading(view, postUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				// Any certificate error cancels the load.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String postUrl,
									  Bitmap favicon) {
				LogUtil.i("XBL_PAY", "onPageStarted --->" + postUrl);

				onFinishExecuted = false;
				isOnReceivedErrorCalled = false;
				onPageStartedExecuted = true;

				super.onPageStarted(view, postUrl, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String postUrl) {
				super.onPageFinished(view, postUrl);

				try {
					LogUtil.i("XBL_PAY", "urllist onPageFinished --->" + postUrl + ",progress:" + XuetangWebActivity.this.webView.getProgress());

					//未经过onPageStarted则不处理
					if (!onPageStartedExecuted) return;

					//1.如果网络异常导致的OnPageFinish，则屏蔽该次onPageFinish
					if (isOnReceivedErrorCalled) {
						isOnReceivedErrorCalled = false;

						// After an error, the default URL is reloaded after 100 ms, unless the
						// failing page is the no-network page itself, which would otherwise loop.
						if(!"file:///android_asset/nonetwork.html".equalsIgnoreCase(postUrl)){
							Utils.postDelayed(mHandler, () -> loadDefaultUrl(), 100);
						}

						return;
					}
					// Cleared only on a real finish. On the error path above it stays set.
					onPageStartedExecuted = false;

					//2.禁点事件限制网页加载完成
					if (wvTouchDisabled) {
						Utils.sendEmptyMessageDelayed(mHandler, 6, 1000);
					}
					Utils.removeMessages(mHandler, 2, 4);


					//3.无网络页面提示，否则保存加载过的URL
					if ("file:///android_asset/nonetwork.html".equalsIgnoreCase(postUrl)) {
						isnetAbnormal = false;

						if (!isScreenLandscape) {
							showTitle("网络出错啦!");
							webView.loadUrl("javascript:hideHeader()");
						}
						everPlayAudioByUrl = true;
						PlayMusic.getInstrance().playAssets(mContext,"nonetAudio.mp3");
					}else{
						onFinishExecuted = true;
						// isNeedAdd2List skips recording for one finish only, then is set back to
						// true.
						if (isNeedAdd2List) {
							// The URL is stored decoded. A decode failure is caught below and the
							// URL is not recorded.
							visitedUrlAdd(URLDecoder.decode(postUrl, "utf-8"));
						}
						isNeedAdd2List = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.i("XBL_PAY", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description + ",failingUrl:" + failingUrl);

				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.removeMessage(mHandler, 2);
				isOnReceivedErrorCalled = true;
			}

		});
	}

	//返回上一页，没有可返回的页面则关闭
	private void goBack() {
		try {
			LogUtil.i("XBL_PAY", "urllist goBack loadHistoryUrls.size():"+loadHistoryUrls.size());
			// Needs at least two entries. The current URL is dropped and the previous one is
			// reloaded. For example, [A,B,C] becomes [A,B] and B is loaded.
			if (webView != null && webView.canGoBack() && loadHistoryUrls.size() > 1) {
				loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
				String postUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
				LogUtil.i("XBL_PAY", "urllist goBack postUrl:"+postUrl+",loadHistoryUrls.size():"+loadHistoryUrls.size()+",all url:"+ loadHistoryUrls.toString());

				initXuetangLogin(postUrl);
			}else{

				// When opened from a scheme URL, the activity returns to SplashActivity instead of
				// its caller.
				if (isScheme) {//直接跳转到Splash页面
					startActivity(new Intent(XuetangWebActivity.this, SplashActivity.class));
				}else{
					setResult(RESULT_OK);
				}
				XuetangWebActivity.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Once finishing, the back key gets its default handling.
			if(isFinishing()){
				return super.onKeyDown(keyCode, event);
			}else{
				goBack();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	public void jumpUrl(String url) {
		// Message 9 carries the URL to the handler, so the load happens on the handler's thread.
		Utils.sendMessage(mHandler, url, 9);
	}

	private void refreshWebviewProgress(int progress){
		// While an animation is running, only the newest value is kept. The animation's end picks
		// it up.
		if (!isAnimStart){
			startProgressAnimation(progress);
		}else {
			synchronized (XuetangWebActivity.this) {
				nextwishProgress = progress;
			}
		}
	}

	private void hideWaitingModel() {
		try {
			Utils.removeMessage(mHandler, 1);
			if (null != commonDialog) {
				commonDialog.dismiss();
				// Cleared so changeLableText does nothing once the dialog is gone.
				tv_prompt_info = null;
				commonDialog = null;
			}
		} catch (Exception e) {}
	}

	private void changeLableText(String lable) {
		if(tv_prompt_info!=null){
			tv_prompt_info.setText(lable);
		}
	}

	private void showWaitingModel(String info, int showSeconds) {
		try {
			LogUtil.i("XBL_PAY", "XuetangWebActivity showWaitingModel--->"+showSeconds);
			// Any earlier dialog is closed first, so at most one exists.
			hideWaitingModel();
			LayoutInflater inflater = LayoutInflater.from(XuetangWebActivity.this);
			View layout = inflater.inflate(R.layout.dialog_background_process, null);
			// -1 is MATCH_PARENT, so the popup covers the whole window.
			commonDialog = new PopupWindow(layout, -1, -1);
			commonDialog.setContentView(layout);
			commonDialog.setFocusable(true);
			commonDialog.setTouchable(true);
			commonDialog.update();
			commonDialog.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
			View rl_dialog_content = layout.findViewById(R.id.rl_dialog_content);
			tv_prompt_info = (TextView) layout.findViewById(R.id.tv_prompt_info);
			View pb_waiting = layout.findViewById(R.id.pb_waiting);
			// 上下按钮区域背景透明
			View view_above_button = layout.findViewById(R.id.view_above_button);
			View view_below_button = layout.findViewById(R.id.view_below_button);
			view_above_button.setBackgroundColor(Color.TRANSPARENT);
			view_below_button.setBackgroundColor(Color.TRANSPARENT);
			// 适配字体大小及加粗
			tv_prompt_info.getPaint().setFakeBoldText(true);
			tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
			tv_prompt_info.setText(info);
			Utils.scalParamFix(rl_dialog_content, 48);
			Utils.scalParamFix(pb_waiting, 50);
			// Message 1 fires after 21 s. hideWaitingModel removes it.
			Utils.sendEmptyMessageDelayed(mHandler, 1, 21000);
		} catch (Exception e) {
		}
	}

}
