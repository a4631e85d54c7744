/*
 * Runs a first-launch guide in a two-page ViewPager: page 0 offers sign-in by the Weixin app, by
 * scanning a QR code shown in a WebView, or by a vendor account, and page 1 is a follow-up screen
 * reached after login. Every login button is gated by a privacy checkbox whose checked state is
 * kept in a view tag. Login outcomes arrive as local broadcasts that show toasts, dismiss the
 * shared progress dialog and move the pager. The QR WebView drives a progress bar that mixes
 * simulated steps from mHandler with real load progress, chaining animations so the bar only moves
 * forward.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.basiclibrary.XmLoginListener;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.manager.UpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick handles every button on both pages by
 * view id.
 */
public class NewerGuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * What codes for mHandler; MSG_REFRESH_PROGRESS repeats itself, and the others fire once per
	 * send.
	 */
	private static final int MSG_CHECK_TIMEOUT = 1;
	private static final int MSG_REFRESH_PROGRESS = 2;
	private static final int MSG_COUNT_DOWN = 3;
	private static final int MSG_HIDE_PRIVACY_PROMPT = 4;
	
	private ViewPager vp_nickguide;
	/**
	 * Holds the pages in pager order: index 0 is the login page and index 1 is the follow-up page,
	 * which setCurrentItem(1) targets.
	 */
	private List<View> viewList=new ArrayList<View>();
	private View view_weixin_login,view_wxscan_login,dialog_nickguide_wxentry,view_back;
	private View view_huawei_login,view_privacy_clause,view_enternow,view_xiaomi_login;
	private WebView wv_wechat_scan;
	private ImageView iv_newer_guide;
	private UpdateManager updateManager=new UpdateManager();
	/**
	 * The code parsed from the last intercepted QR page URL; it is reset to empty before each
	 * parse.
	 */
	private String code_from_server="";
	private TextView tv_head_title,tv_privacy_prompt,tv_privacy_clause;
	/**
	 * Page modes for switchLoginPanel: button choice, or the QR WebView with a back control.
	 */
	private final static int LOGIN_MODE_CHOICE = 1, LOGIN_BY_WXSCAN = 2;
	private int login_page_type = LOGIN_MODE_CHOICE;
	private ProgressDialog proDialog;
	private ProgressBar pb_waiting;
	private boolean isWeixinInstalled=false;
	/**
	 * Target queued while an animation runs; -1 means nothing is queued.
	 */
	private int nextwishProgress = -1;
	/**
	 * Counts real WebView progress callbacks since the last page start; once it passes 1, the
	 * simulated progress steps stop.
	 */
	private int progressChangeTick = 0;
	private int currentProgress = 0;
	/**
	 * isnetAbnormal marks that the offline asset is shown, isJsRefresh marks a reload requested
	 * from page script, and isDetachedFromwin blocks dialog dismissal after the window is gone.
	 */
	private boolean isAnimStart = false, isnetAbnormal = false, isJsRefresh = false, isDetachedFromwin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup finishes the activity instead of leaving a half-built guide
		// on screen.
		try {
			setContentView(R.layout.dialog_nickguide_main);
			vp_nickguide = (ViewPager) findViewById(R.id.vp_nickguide);
			// Disables state saving so the pager is always rebuilt from initPages rather than
			// restored.
			vp_nickguide.setSaveEnabled(false);
			isWeixinInstalled = Utils.isAppInstalled(this, "com.tencent.mm");
			initPages();
			vp_nickguide.setAdapter(new MyAdapter());
			setupReceiver();
			// Records call type 2 when the package com.tencent.mm is absent.
			if (!isWeixinInstalled) AppConst.addCallCallType(2);
			updateManager.checkAllUpdateTask(this, 4, 0, false);
		}catch(Exception e){
			finish();
		}
	}
	
	/**
	 * Serves the views from viewList directly; isViewFromObject compares by identity because
	 * instantiateItem returns the view itself.
	 */
	class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		/**
		 * Leaves pages attached when they scroll away, so each view is created once and reused.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		
		@Override
        public Object instantiateItem(View container, int position) {
			// addView throws if the view already has a parent, so re-instantiating a kept page is
			// silently skipped and the same view is still returned.
			try{
				((ViewPager)container).addView(viewList.get(position%viewList.size()),0);
			}catch(Exception ex){}
            return viewList.get(position%viewList.size());
        }
	}
	
	/**
	 * Handles login broadcasts registered in setupReceiver; any exception, such as a null action,
	 * is swallowed.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Forwards the received code only while a login started from this screen is
				// pending, as set by the login flows here; the progress dialog is shown in either
				// case.
				if(action.equals("RECEIVE_START_WXENTER")){	
					if (AppConst.isNewuserGuidelogin) {
						String code = intent.getStringExtra("code");
						ApiRequests.startWeChatLogin(NewerGuideActivity.this, code);
					}
					proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true,true);
					proDialog.show();
				} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)
						|| action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)
						|| action.equals(AppConst.RECEIVE_LOGIN_HW_XM)) {
					// RESULT defaults to 2, so a broadcast without it is treated as a failure. 1
					// means success and 2 or 3 mean failure; other values do nothing.
					int result = intent.getIntExtra("RESULT", 2);
					if (result == 1) {
						wxLoginCG();
						if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)) {
							AppConst.addCallCallType(4);
							Norvomex.statisticsBaidu("shezhibtn", "loginbyWxlogin");
						} else if (action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
							AppConst.addCallCallType(64);
							Norvomex.statisticsBaidu("shezhibtn", "loginbyWxscan");
						} else if (action.equals(AppConst.RECEIVE_LOGIN_HW_XM)) {
							Norvomex.statisticsBaidu("shezhibtn",Settings.BaiduMobAd_CHANNEL.contains("huawei")?"loginbyHwlogin":"loginbyXmlogin");
						}
					} else if (result == 2 || result == 3) {
						intent.getStringExtra("FAILMSG");
						int failCode = intent.getIntExtra("FAILCODE", 0);
						// Fail code 1285 gets its own message about too many signed-in devices,
						// and the QR code is not reloaded.
						if (failCode == 1285) {
							Toast.makeText(NewerGuideActivity.this,"帐号已登录超过5个设备",0).show();
							closeProDialog();
						} else {
							// A failed scan reloads a fresh QR code through initWechatCode, while
							// other failures only show a toast.
							if (action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
								Toast.makeText(NewerGuideActivity.this,"微信登录失败，请重新扫码~", 0).show();
								closeProDialog();
								initWechatCode();
							} else {
								closeProDialog();
								Toast.makeText(NewerGuideActivity.this,"登录失败，请重新登录~",0).show();
							}
						}
					}
				}
			} catch (Exception e) {}
		}
	};

	/**
	 * Registers all four actions on one receiver, which is unregistered in onDestroy.
	 */
	private void setupReceiver() {
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] {
				"RECEIVE_START_WXENTER",
				AppConst.RECEIVE_LOGIN_WEIXIN,
				AppConst.RECEIVE_LOGIN_WXSCAN,
				AppConst.RECEIVE_LOGIN_HW_XM}, broadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the pending-login flag before unregistering so a late broadcast cannot start a
		// login for this screen.
		AppConst.isNewuserGuidelogin = false;
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean re = false;
		// Swallows the back key, so the guide can only be left through its buttons, a completed
		// login or finish called from page script.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			re = true;
			break;
		}
		if (re) return true;
		else return super.onKeyDown(keyCode, event);
	}

	private void initPages(){
		//登陆界面
		dialog_nickguide_wxentry = View.inflate(this, R.layout.dialog_newerguide_wxentry, null);
		// Builds page 0: header, privacy checkbox and prompt, clickable agreement text, login
		// buttons and the QR WebView with its progress bar.
		if (dialog_nickguide_wxentry != null) {
			viewList.add(dialog_nickguide_wxentry);
			View rl_head_bg= dialog_nickguide_wxentry.findViewById(R.id.rl_head_bg);
			tv_head_title = (TextView) dialog_nickguide_wxentry.findViewById(R.id.tv_head_title);
			tv_head_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
			iv_newer_guide= (ImageView) dialog_nickguide_wxentry.findViewById(R.id.iv_newer_guide);
			view_enternow= dialog_nickguide_wxentry.findViewById(R.id.view_enternow);
			view_wxscan_login= dialog_nickguide_wxentry.findViewById(R.id.view_wxscan_login);
			view_back= dialog_nickguide_wxentry.findViewById(R.id.view_back);
			tv_privacy_prompt = (TextView) dialog_nickguide_wxentry.findViewById(R.id.tv_privacy_prompt);
			tv_privacy_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,  9 * Utils.px());
			view_privacy_clause = dialog_nickguide_wxentry.findViewById(R.id.view_privacy_clause);
			tv_privacy_clause=  (TextView) dialog_nickguide_wxentry.findViewById(R.id.tv_privacy_clause);
			tv_privacy_clause.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
			view_privacy_clause.setOnClickListener(this);
			view_wxscan_login.setOnClickListener(this);
			view_enternow.setOnClickListener(this);
			view_back.setOnClickListener(this);
			Utils.scalParamFix(rl_head_bg,48);
			Utils.scalParamFix(iv_newer_guide,8);
			Utils.scalParamFix(view_enternow,57);
			Utils.scalParamFix(view_wxscan_login,57);
			Utils.scalParamFix(view_back,51);
			Utils.scalParamFix(tv_privacy_prompt,48);
			Utils.scalParamFix(view_privacy_clause,57);
			Utils.scalParamFix(tv_privacy_clause,55);
			try {
				// Span ranges are end-exclusive offsets into this literal: 7 to 20, 21 to 31 and
				// 32 to 43 each cover one bracketed agreement title, brackets included, in this
				// 43-character text. Editing the text requires moving them.
				final SpannableString spannableString = new SpannableString("我已阅读并同意《小伴龙用户隐私保护协议》、《用户服务使用协议》和《小伴龙会员服务协议》");
				class Clickable extends ClickableSpan implements View.OnClickListener {
					private final View.OnClickListener mListener;
					public Clickable(View.OnClickListener mListener) {
						this.mListener = mListener;
					}

					/**
					 * 重写父类点击事件
					 */
					@Override
					public void onClick(View v) {
						mListener.onClick(v);
					}

					/**
					 * 重写父类updateDrawState方法，设置链接文字样式：无下划线、无阴影、蓝色
					 */
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
						ds.clearShadowLayer();
						ds.setColor(Color.parseColor("#74bbf7"));
					}

				}
				// Each span opens PrivacyActivity with the matching agreement URL, then reapplies
				// the text and movement method.
				spannableString.setSpan(new Clickable(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						in.putExtra("startUrl", Utils.getPrivacyXieyi());
						in.setClass(NewerGuideActivity.this, PrivacyActivity.class);
						startActivity(in);
						tv_privacy_clause.setText(spannableString);
						tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}), 7, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new Clickable(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						in.putExtra("startUrl", Utils.getUserXieyi());
						in.setClass(NewerGuideActivity.this, PrivacyActivity.class);
						startActivity(in);
						tv_privacy_clause.setText(spannableString);
						tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}), 21, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new Clickable(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						in.putExtra("startUrl", Utils.getMemberXieyi());
						in.setClass(NewerGuideActivity.this, PrivacyActivity.class);
						startActivity(in);
						tv_privacy_clause.setText(spannableString);
						tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}), 32, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_privacy_clause.setText(spannableString);
				tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());
			}catch(Exception ex){}
			view_weixin_login = dialog_nickguide_wxentry.findViewById(R.id.view_weixin_login);
			Utils.scalParamFix(view_weixin_login,57);
			view_weixin_login.setOnClickListener(this);
			// Only one vendor button can appear because of the else-if. It is placed left of the
			// Weixin button, which is moved right of it and resized to 125 by 38 with a 20 margin,
			// all scaled by X_DENSITY.
			if (Settings.isSupportHwpay){
				view_huawei_login = dialog_nickguide_wxentry.findViewById(R.id.view_huawei_login);
				RelativeLayout.LayoutParams wxentry_params = (RelativeLayout.LayoutParams) view_weixin_login.getLayoutParams();
				if (wxentry_params != null){
					view_huawei_login.setVisibility(View.VISIBLE);
					Utils.scalParamFix(view_huawei_login,57);
					view_huawei_login.setOnClickListener(this);
					wxentry_params.addRule(RelativeLayout.RIGHT_OF,R.id.view_huawei_login);
					wxentry_params.leftMargin = (int) (AppConst.X_DENSITY * 20);
					wxentry_params.width = (int) (AppConst.X_DENSITY * 125);
					wxentry_params.height = (int) (AppConst.X_DENSITY * 38);
					view_weixin_login.setBackgroundResource(R.drawable.wxlogin_selecter7);
				}
			}else if (Settings.isSupportXiaomipay){
				view_xiaomi_login = dialog_nickguide_wxentry.findViewById(R.id.view_xiaomi_login);
				RelativeLayout.LayoutParams wxentry_params = (RelativeLayout.LayoutParams) view_weixin_login.getLayoutParams();
				if (wxentry_params != null){
					view_xiaomi_login.setVisibility(View.VISIBLE);
					Utils.scalParamFix(view_xiaomi_login,57);
					view_xiaomi_login.setOnClickListener(this);
					wxentry_params.addRule(RelativeLayout.RIGHT_OF,R.id.view_xiaomi_login);
					wxentry_params.leftMargin = (int) (AppConst.X_DENSITY * 20);
					wxentry_params.width = (int) (AppConst.X_DENSITY * 125);
					wxentry_params.height = (int) (AppConst.X_DENSITY * 38);
					view_weixin_login.setBackgroundResource(R.drawable.wxlogin_selecter7);
				}
			}
			wv_wechat_scan = (WebView) dialog_nickguide_wxentry.findViewById(R.id.wv_wechat_scan);
			pb_waiting = (ProgressBar)dialog_nickguide_wxentry.findViewById(R.id.pb_waiting);
			// Applies the initial LOGIN_MODE_CHOICE visibility before the first layout.
			switchLoginPanel();
			iv_newer_guide.setImageDrawable(new BitmapDrawable(Utils.readBitMap(this,R.drawable.picture_newer_guide)));
		}
		
		//提示关注界面
		View dialog_nickguide_wxattention = View.inflate(this, R.layout.dialog_nickguide_wxattention, null);
		// Builds page 1, whose single button leaves the guide through the same onClick case as
		// view_enternow.
		if (dialog_nickguide_wxattention != null) {
			viewList.add(dialog_nickguide_wxattention);
			TextView tv_entermain_button = (TextView) dialog_nickguide_wxattention.findViewById(R.id.tv_entermain_button);
			tv_entermain_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			Utils.scalParamFix(tv_entermain_button,57);
			tv_entermain_button.setOnClickListener(this);
			tv_entermain_button.getPaint().setFakeBoldText(true);
		}
	}
	
	/**
	 * When Settings.login is already set, it shows the dialog for one second, reports failure and
	 * finishes. Otherwise it marks the login as started here and sends the scanned code to
	 * ApiRequests.getuinfoBycode.
	 */
	private void loginWxscanProcess(){
		if (Settings.login) {
			proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeProDialog();
					Toast.makeText(NewerGuideActivity.this, "数据异常，登录失败~", 0).show();
					finish();
				}
			}, 1000);
        } else {
			AppConst.isNewuserGuidelogin = true;
             ApiRequests.getuinfoBycode(this, code_from_server);
		}
	}

	//拦截请求
	private void interceptUrlRequest(boolean isResources, String url){
		// The do-while(false) lets each check break out early. Example: a QR page URL ending in
		// ?code=abc&x=1 is cut after the last '?' to code=abc&x=1, split into code=abc and x=1,
		// and code_from_server becomes abc.
		do {
			if (TextUtils.isEmpty(url)) break;
			String interceptStr = "https://login.example/app/weixin/qrshow.view?code=";
			if (url.indexOf(interceptStr) > -1) {
				// Every parameter named code, compared case-insensitively, with a non-empty value
				// triggers loginWxscanProcess, so duplicates trigger it more than once. A value
				// containing '=' keeps only its part before the second '='.
				url = url.substring(url.lastIndexOf("?") + 1);
				code_from_server = "";
				if (TextUtils.isEmpty(url)) break;
				String[] params = url.split("&");
				if (params == null || params.length <= 0) break;
				int len = params.length;
				for (int i = 0; i < len; i++) {
					String[] param = params[i].split("=");
					if (param != null && param.length >= 2 && "code".equalsIgnoreCase(param[0])) {
						if (!TextUtils.isEmpty(code_from_server = param[1])) {
							loginWxscanProcess();
						}
					}
				}
			}
		} while (false);
	}
	
	/**
	 * Installs the progress listener and the navigation client; setupWebview's tag guard makes
	 * this run once per WebView.
	 */
	private void setWebClient() {
		wv_wechat_scan.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first real callback leaves the simulated steps running; from the second one
				// on they are cancelled.
				progressChangeTick++;
				if (progressChangeTick > 1) mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				if (pb_waiting.getVisibility() == View.VISIBLE) {
					int originalProgress = pb_waiting.getProgress();
					// Takes the larger of the stored and displayed progress so a real value below
					// an earlier simulated step never moves the bar backward.
					if (currentProgress < originalProgress) currentProgress = originalProgress;
					LogUtil.i("XBL_LOGIN","onProgressChanged --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
					if (currentProgress < newProgress) refreshWebviewProgress(newProgress);
				}
			}
		});
		wv_wechat_scan.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				LogUtil.i("XBL_PAY","shouldInterceptRequest --->" + url);
				try {
					WebResourceResponse webResponse = Utils.getWebResponse(NewerGuideActivity.this, url, false);
					if (webResponse != null) return webResponse;
				}catch (Exception ex){
					LogUtil.i("XBL_PAY","shouldInterceptRequest Exception--->" + ex.getMessage());
				}
				return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("XBL_PAY","shouldOverrideUrlLoading --->" + url);
				// Returns true for every URL, so the WebView never navigates by itself. Only http,
				// https and file URLs are checked for a scan code.
				if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")){
					interceptUrlRequest(false, url);
				}
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the load on any certificate error instead of proceeding.
				handler.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBL_PAY","onPageStarted --->" + url);
				super.onPageStarted(view, url, favicon);
				// Each page start resets the bar and restarts the simulated progress and the hide
				// timer.
				setCountDown();
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.i("XBL_PAY","onLoadResource --->" + url);
				interceptUrlRequest(true, url);
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished page cancels the timeout check and the hide timer; the bar is then
				// hidden only by an animation reaching 100.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				if (isnetAbnormal) {
					wv_wechat_scan.loadUrl("javascript:hideHeader()");
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				LogUtil.i("XBL_PAY","onReceivedError--->" + errorCode + ",progress:"+view.getProgress()+",description:" + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// An error before 16 percent progress is treated as no network, and the bundled
				// offline page replaces the content.
				if (view.getProgress() < 16) {
					isnetAbnormal = true;
					view.loadUrl("file:///android_asset/nonetwork.html");
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
			}
		});
	}

	@JavascriptInterface
	public void showCloseBtn(){
		
	}
	
	@JavascriptInterface
	public void hideCloseBtn(){
		
	}
	
	@JavascriptInterface
	public void back(){
		
	}

	/**
	 * Also exposed to page script through the XBL bridge; clears the pending-login flag on every
	 * exit path.
	 */
	@Override
	@JavascriptInterface
	public void finish(){
		AppConst.isNewuserGuidelogin = false;
		super.finish();
	}
	
	@JavascriptInterface
	public void copy(String content){
		Utils.copy2Clipboard(NewerGuideActivity.this, content, true);
	}
	
	/**
	 * Bridge calls run off the UI thread, so the reload is posted to it. isJsRefresh makes an
	 * offline check show a toast instead of reloading the offline page the user is already on.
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
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebview(){
		// The tag marks the WebView as configured, so switching panels repeatedly does not add
		// clients or the XBL bridge again.
		if (wv_wechat_scan != null && wv_wechat_scan.getTag() == null) {
			wv_wechat_scan.setTag(1);
			Utils.setupWebView(this, wv_wechat_scan);
			setWebClient();
            wv_wechat_scan.addJavascriptInterface(this, "XBL");
		}
	}
	
	/**
	 * Runs on the thread that created the activity and serves timeout, simulated progress, bar
	 * hiding and privacy prompt hiding.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_CHECK_TIMEOUT:
				int progress = wv_wechat_scan.getProgress();
				LogUtil.i("XBL_PAY","MSG_CHECK_TIMEOUT--->progress:"+progress);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				// Falls back to the offline page if fewer than two real progress callbacks arrived
				// or progress is still under 16.
				if (progressChangeTick < 2 || progress < 16) {
					isnetAbnormal = true;
					wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
				}
				break;
			case MSG_REFRESH_PROGRESS:
				// Simulated steps add 5 every 300 ms. From 0 they go 5, 10 and so on up to 90;
				// when the bar reads 90, the next target of 95 exceeds 90 and stepping stops.
				if (progressChangeTick > 1) return;
				currentProgress = pb_waiting.getProgress();
				int newProgress = currentProgress + 5;
				LogUtil.i("XBL_PAY","MSG_REFRESH_PROGRESS --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
				if (newProgress > 90) return;
				refreshWebviewProgress(newProgress);
				sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
				break;
			case MSG_COUNT_DOWN:
				pb_waiting.setVisibility(View.GONE);
				break;
			case MSG_HIDE_PRIVACY_PROMPT:
				tv_privacy_prompt.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Both branches hide and show complete sets, so either mode can follow the other in any order.
	 */
	private void switchLoginPanel() {
		switch (login_page_type) {
		case LOGIN_MODE_CHOICE:
			if(Settings.isSupportHwpay){
				if (view_huawei_login!= null) view_huawei_login.setVisibility(View.VISIBLE);
			}else if (Settings.isSupportXiaomipay){
				if (view_xiaomi_login!= null) view_xiaomi_login.setVisibility(View.VISIBLE);
			}
			// The vendor buttons are left out of the gone list here, so only the branch above can
			// show them.
			setViewVisibility(new View[] {iv_newer_guide, view_weixin_login,view_enternow, view_wxscan_login }, new View[] { view_back,tv_head_title, pb_waiting, wv_wechat_scan });
			dialog_nickguide_wxentry.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case LOGIN_BY_WXSCAN:
			// Entering scan mode configures the WebView once and loads a new QR code each time.
			setViewVisibility(new View[] { view_back,tv_head_title, pb_waiting, wv_wechat_scan }, 
					new View[] { iv_newer_guide, view_weixin_login,view_huawei_login, view_xiaomi_login,view_enternow, view_wxscan_login });
			setupWebview();
			initWechatCode();
			dialog_nickguide_wxentry.setBackgroundColor(getResources().getColor(R.color.titlebg_v665));
			break;
		}
	}

	/**
	 * Null entries are skipped because vendor views exist only when their option is enabled.
	 */
	private void setViewVisibility(View[] visables, View[] gones) {
		for (View view : visables) {
			if (view != null) view.setVisibility(View.VISIBLE);
		}
		for (View view : gones) {
			if (view != null) view.setVisibility(View.GONE);
		}
	}
	
	private boolean checkReadPrivacy(){
		// A null tag means unchecked. The prompt shows for 3 seconds, and a repeated attempt
		// restarts the full 3 seconds.
		if(view_privacy_clause.getTag() == null){
			tv_privacy_prompt.setVisibility(View.VISIBLE);
			if(mHandler.hasMessages(MSG_HIDE_PRIVACY_PROMPT)){
				mHandler.removeMessages(MSG_HIDE_PRIVACY_PROMPT);
			}
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_PRIVACY_PROMPT, 3000);
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		try{
		switch (v.getId()) {
		// Any exception in a click handler is swallowed by the surrounding try.
		case R.id.view_enternow:
		case R.id.tv_entermain_button:
			AppConst.addCallCallType(256);
			finish();
			break;
		case R.id.view_back:
			login_page_type = LOGIN_MODE_CHOICE;
			switchLoginPanel();
			break;
		case R.id.view_wxscan_login:
			if (!checkReadPrivacy()) break;
			login_page_type = LOGIN_BY_WXSCAN;
			switchLoginPanel();
			break;
		case R.id.view_privacy_clause:
			// The background is chosen before the tag flips, since both read the old tag; swapping
			// the lines would invert the icon.
			view_privacy_clause.setBackgroundResource(view_privacy_clause.getTag() == null ? R.drawable.ic_checked : R.drawable.ic_unchecked);
			view_privacy_clause.setTag(view_privacy_clause.getTag() == null ? 1 : null);
			break;
		case R.id.view_weixin_login:
		case R.id.tv_next_button:
			if (!checkReadPrivacy()) break;
			// Acts only on page 0; if the app is absent, it only suggests scanning instead.
			if(vp_nickguide.getCurrentItem() == 0) {
				if (isWeixinInstalled) {
					DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {//提示打开微信
						@Override
						public void onRightClick() {
							// With no uid yet, the dialog waits 2 seconds and checks again. If
							// still 0, the pager moves to page 1 with a failure toast; otherwise
							// login continues.
							if (Settings.uid == 0) {
								proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
								proDialog.show();
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										closeProDialog();
										if (Settings.uid == 0) {
											vp_nickguide.setCurrentItem(1, true);
											Toast.makeText(NewerGuideActivity.this, "登录失败~", 0).show();
										}else {
											loginWeixinProcess();
										}
									}
								}, 2000);
							}else {
								loginWeixinProcess();
							}
						}
					}.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开").putParameter("textGravity", Gravity.CENTER).putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
				}else{
					Toast.makeText(this,"未安装微信，请使用微信扫码登录",0).show();
				}
			}
			break;
		case R.id.view_huawei_login:
			if (!checkReadPrivacy()) break;
			// Same uid wait as the Weixin button, then loginHuaweiProcess.
			if (Settings.uid == 0) {
				proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
				proDialog.show();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProDialog();
						if (Settings.uid == 0) {
							vp_nickguide.setCurrentItem(1, true);
							Toast.makeText(NewerGuideActivity.this, "登录失败~", 0).show();
						}else {
							loginHuaweiProcess();
						}
					}
				}, 2000);
			}else {
				loginHuaweiProcess();
			}
			break;
		case R.id.view_xiaomi_login:
			if (!checkReadPrivacy()) break;
			if (Settings.uid == 0) {
				proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
				proDialog.show();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProDialog();
						if (Settings.uid == 0) {
							vp_nickguide.setCurrentItem(1, true);
							Toast.makeText(NewerGuideActivity.this, "登录失败~", 0).show();
						}else {
							loginXiaomiProcess();
						}
					}
				}, 2000);
			}else {
				loginXiaomiProcess();
			}
			break;
		}
		}catch(Exception ex){}
	}

	/**微信登录流程 */
	private void loginWeixinProcess() {
		// An existing login still starts the app login after a one-second dialog; otherwise the
		// pending flag is set first so RECEIVE_START_WXENTER forwards the code.
		if (Settings.login) {
			proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeProDialog();
					Utils.startWeixinLogin(NewerGuideActivity.this, true);
				}
			}, 1000);
		} else {
			AppConst.isNewuserGuidelogin = true;
			Utils.startWeixinLogin(NewerGuideActivity.this, true);
		}
	}

	/**华为登录流程 */
	private void loginHuaweiProcess() {
		// When already logged in, this only shows the dialog and finishes after one second.
		if (Settings.login) {
			proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeProDialog();
					finish();
				}
			}, 1000);
		} else {
			AppConst.isNewuserGuidelogin = true;
			Utils.startHuaweiLogin(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1002 is handled by reflection, so when the service class is absent the exception
		// is printed and nothing else happens.
		if (requestCode == 1002) {
			try {
				Class c = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
				Method m = c.getMethod("parseAuthResult", Intent.class, HuaweiBusinessActions.class);
				m.invoke(null, data,new HuaweiBusinessActions() {
					@Override
					public void onParseAuthResult(String str) {
						// The parsed auth string is MD5-hashed and sent as the account with an
						// empty token.
						ApiRequests.startManufacturerLogin(NewerGuideActivity.this, MD5.md5(str), "", null);
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**小米登录流程 */
	private void loginXiaomiProcess() {
		if (Settings.login) {
			proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeProDialog();
					finish();
				}
			}, 1000);
		} else {
			AppConst.isNewuserGuidelogin = true;
			try {
				// Uses reflection like the onActivityResult flow. A failure result closes the
				// dialog and shows the returned error text.
				Class c = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
				Method m = c.getMethod("startLogin", Activity.class, XmLoginListener.class);
				m.invoke(null, this, new XmLoginListener() {
					@Override
					public void loginResult(boolean success, String err, String acct, String token) {
						if (success) {
							ApiRequests.startManufacturerLogin(NewerGuideActivity.this, acct, token, null);
							AppConst.isXiaomiLoginSucc = true;
						} else {
							closeProDialog();
							ToastUtils.show(NewerGuideActivity.this, err);
						}
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			proDialog = ProgressDialog.show(NewerGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isDetachedFromwin = true;
	}
	
	private void closeProDialog() {
		// Skips dismissal once the window is detached or the activity is finishing, so a delayed
		// runnable cannot dismiss against a dead window.
		if (!isDetachedFromwin && !isFinishing()) {
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
		}
	}

	@SuppressLint("NewApi")
	private void initWechatCode() {
		try{
		String netType = CheckNet.GetNetworkType(this);
		// An empty network type means offline; the offline page loads unless the request came from
		// page script.
		if (TextUtils.isEmpty(netType)) {
			isnetAbnormal = true;
			if (isJsRefresh) {
				Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
				isJsRefresh = false;
			} else {
				wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
			}
			return;
		}
		isJsRefresh = false;
		isnetAbnormal = false;
		// The form fields are joined as key=value pairs with '&', then converted by Utils.getBytes
		// with "BASE64" and posted to the QR page.
		StringBuilder postData = new StringBuilder();
		postData.append("uid=").append(String.valueOf(Utils.getUserId(this)));
		postData.append("&udid=").append(Utils.getAndroidId(this));
		postData.append("&deviceid=").append(Utils.getDeviceId(this));
		postData.append("&device=").append("1");
		postData.append("&skid=").append(Utils.getSkid(this));
		postData.append("&havesim=").append(Utils.hasSimCard(this)?"1":"0");
		postData.append("&havewx=").append(!Utils.isAppInstalled(this,"com.tencent.mm")?"0":"1");
		postData.append("&version=").append(AppConst.getApiVersion());
		LogUtil.i("XBL_PAY","url:https://login.example/app/weixin/qrshow.view,postData:"+postData.toString());
            wv_wechat_scan.postUrl("https://login.example/app/weixin/qrshow.view", Utils.getBytes(postData.toString(), "BASE64"));
        } catch (Exception e) {}
	}
	
	private void wxLoginCG() {
		// Resets AppConst.CVT_TYPE to -1, confirms with a toast, dismisses the dialog and moves to
		// page 1.
		AppConst.CVT_TYPE = -1;
		Utils.setToast(NewerGuideActivity.this, "登录成功", R.drawable.ic_gou);
		closeProDialog();
		vp_nickguide.setCurrentItem(1, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Resets all progress state so a new page starts from 0 with no queued target or animation
	 * flag.
	 */
	private void setCountDown(){
		isAnimStart = false;
		currentProgress = 0;nextwishProgress = -1;progressChangeTick = 0;
		pb_waiting.setProgress(0);
		pb_waiting.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		// Hides the bar after 15 or 20 seconds, chosen at random, even if loading never reports
		// completion.
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN,  (Utils.getRandomInstance().nextBoolean() ? 15 : 20) * 1000);
	}
	
	/**
	 * Animates from currentProgress to the target, capped at 100, over 300 ms. A target that
	 * arrives meanwhile is queued in nextwishProgress by refreshWebviewProgress.
	 */
	private synchronized void startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		nextwishProgress = -1;
		ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress",new int[] { currentProgress, newProgress < 100 ? newProgress : 100 });
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Reaching 100 hides the bar and cancels the hide timer, ending this chain of
				// animations.
				if (currentProgress < newProgress) currentProgress = newProgress;
				if (newProgress >= 100) {
					pb_waiting.setVisibility(View.GONE);
					mHandler.removeMessages(MSG_COUNT_DOWN);
				} else {
					synchronized (NewerGuideActivity.this) {
						isAnimStart = false;
						// Chains to the queued target only if it is higher. Example: animating to
						// 40 with 70 queued starts 40 to 70 next, while a queued 30 is dropped.
						if (newProgress < nextwishProgress) {
							LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:" + nextwishProgress+",currentProgress:"+currentProgress);
							if (!isAnimStart)startProgressAnimation(nextwishProgress);
						}
					}
				}
			}

		});
		animator.start();
	}
	
	/**
	 * Starts an animation when none runs; otherwise it overwrites the queued target, so only the
	 * latest request is kept.
	 */
	private void refreshWebviewProgress(int newProgress) {
		if (!isAnimStart) startProgressAnimation(newProgress);
		else {
			synchronized (NewerGuideActivity.this) {
				nextwishProgress = newProgress;
			}
		}
	}
}
