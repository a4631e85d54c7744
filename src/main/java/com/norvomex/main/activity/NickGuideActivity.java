/*
 * Runs a two-page new-user guide. The first page offers login choices above a swipeable image
 * pager with a moving red dot: the installed-app login, a QR-scan page in a WebView, an optional
 * vendor login when Settings.isSupportHwpay is set, or skipping. The second page only has a button
 * that closes the activity. Login results come back as local broadcasts to broadcastReceiver,
 * which moves the outer pager to page 2 on success and shows a toast on failure. The scan page
 * reports its "code" query value through watched URLs. mHandler, the WebView clients and the "XBL"
 * JavaScript bridge share the progress and network-state fields.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 新用户引导的子界面
 * 
 */
public class NickGuideActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Outer pager over viewList; page 0 is the login entry page and page 1 the attention page, and
	 * the login paths jump to index 1.
	 */
	private ViewPager vp_nickguide;
	private ViewPager vp_guide;
	private LinearLayout ll_container;
	private RelativeLayout rl_container;
	private WebView wv_wechat_scan;
	private View view_weixin_login;
	private TextView tv_wxscan_login;
	private TextView tv_enternow;
	
	/**
	 * One inflated image page per mImageIds entry, built in initData and read by GuideAdapter.
	 */
	private ArrayList<View> mImageViewList;
	private ProgressBar pb_waiting;
	private TextView tv_head_title;
	private View view_back;
	private ProgressDialog proDialog;
	/**
	 * Filled by initPages with the entry page first and the attention page second; MyAdapter and
	 * every setCurrentItem(1) rely on that order.
	 */
	private List<View> viewList = new ArrayList<View>();
	private View iv_red_point;

	/**
	 * Values of login_page_type; switchLoginPanel picks which group of views to show from them.
	 */
	private final static int LOGIN_MODE_CHOICE = 1;
	private final static int LOGIN_BY_WXSCAN = 2;
	
	/**
	 * Its length sets both the image page count and the gray dot count; the dot spacing measured
	 * in onGlobalLayout needs at least two entries.
	 */
	private int[] mImageIds = new int[] {
			R.drawable.picture_newer_guide,
			R.drawable.picture_newer_guide,
			R.drawable.picture_newer_guide,
	};
	/**
	 * Cleared on every matching URL in interceptUrlRequest, then set to the last non-empty "code"
	 * value found in that URL.
	 */
	private String code_from_server = "";
	private int login_page_type = LOGIN_MODE_CHOICE;//1:choice 2:wxscan
	/**
	 * Read once in onCreate for the onClick check; initWechatCode checks the package again for its
	 * own havewx parameter.
	 */
	private boolean isWeixinInstalled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while building the pages finishes the activity instead of leaving a
		// half-built screen.
		try {
			setContentView(R.layout.dialog_nickguide_main);
			vp_nickguide = (ViewPager) findViewById(R.id.vp_nickguide);
			isWeixinInstalled = Utils.isAppInstalled(this,"com.tencent.mm");

			// Must run before the adapter is set, because MyAdapter.getCount reads viewList.
			initPages();
			vp_nickguide.setAdapter(new MyAdapter());

			// Registered only after the pages exist, because the handlers touch vp_nickguide;
			// unregistered in onDestroy.
			setupReceiver();
			
			// 如果没有安装微信
			if (!isWeixinInstalled) {
				AppConst.addCallCallType(2);
			}
		} catch (Exception e) {
			finish();
		}
	}

	private void setupReceiver() {
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_START_WXENTER",AppConst.RECEIVE_LOGIN_WEIXIN,AppConst.RECEIVE_LOGIN_WXSCAN,AppConst.RECEIVE_LOGIN_HW_XM}, broadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag stops RECEIVE_START_WXENTER from starting a login after this screen is
		// gone. Removing handler messages drops the pending 1 s and 2 s runnables, so they never
		// touch a destroyed activity.
		AppConst.isNewuserGuidelogin = false;
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed. The guide is left only through tv_enternow,
		// tv_entermain_button or a login path that calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles the start signal and the result broadcasts of the three login kinds. Exceptions,
	 * including a null action, are swallowed.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();

				if (action.equals("RECEIVE_START_WXENTER")) {
					// The login request is sent only when this screen started the login, but the
					// progress dialog is shown either way.
					if (AppConst.isNewuserGuidelogin) {
						String code = intent.getStringExtra("code");
						ApiRequests.startWeChatLogin(NickGuideActivity.this, code);
					}
					proDialog = ProgressDialog.show(NickGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
					proDialog.show();
				} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)|| action.equals(AppConst.RECEIVE_LOGIN_WXSCAN) || action.equals(AppConst.RECEIVE_LOGIN_HW_XM)) {
					int result;
					// A missing RESULT defaults to 2 and so is treated as a failure.
					result = intent.getIntExtra("RESULT", 2);
					// On result 1, wxLoginCG closes the dialog and moves to page 2; the per-action
					// branches below only record call types and statistics.
					if(result==1){
						wxLoginCG();
						if(action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)){
							AppConst.addCallCallType(4);
							Norvomex.statisticsBaidu("shezhibtn", "loginbyWxlogin");
						}else if(action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)){
							AppConst.addCallCallType(64);
							Norvomex.statisticsBaidu("shezhibtn", "loginbyWxscan");
						}else if(action.equals(AppConst.RECEIVE_LOGIN_HW_XM)){
							wxLoginCG();
							Norvomex.statisticsBaidu("shezhibtn",Settings.BaiduMobAd_CHANNEL.contains("huawei")?"loginbyHwlogin":"loginbyXmlogin");
						}
					}else if(result==2 || result ==3){
						int errorcode = 0;
						intent.getStringExtra("FAILMSG");
						errorcode =   intent.getIntExtra("FAILCODE", 0);
						// FAILCODE 1285 gets the device-limit toast for all three actions; a
						// missing FAILCODE reads as 0 and falls to the generic branch.
						if(errorcode == 1285){
							Toast.makeText(NickGuideActivity.this, "帐号已登录超过5个设备",Toast.LENGTH_SHORT).show();
							closeProDialog();
						}else{
							// Only the scan mode reloads its page, so the user gets a fresh code
							// to scan.
							if(action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)){
								Toast.makeText(NickGuideActivity.this, "微信登录失败，请重新扫码~",Toast.LENGTH_SHORT).show();
								closeProDialog();
								initWechatCode();
							}else{
								closeProDialog();
								Toast.makeText(NickGuideActivity.this, "登录失败，请重新登录~",Toast.LENGTH_SHORT).show();
							}
						}
					}
				} 
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Distance between two gray dots, set in onGlobalLayout; it stays 0 until the first layout, so
	 * scrolling before then leaves the red dot at margin 0.
	 */
	private int mPointDis;

	/**
	 * Builds one image page and one gray dot per mImageIds entry. ll_container must already be
	 * found, which initPages does before calling this.
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		
		mImageViewList = new ArrayList<View>();

		for(int i = 0; i < mImageIds.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_nickguide_ad, null);
			ImageView v = (ImageView) view.findViewById(R.id.iv);
			Utils.scalParamFix(v, 48);
			try {
				v.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, mImageIds[i])));
				android.widget.RelativeLayout.LayoutParams lparams = (android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();
				if(lparams!=null){
					// Centers the image vertically: half of the height above 480 density units
					// becomes the top margin. For example, X_DENSITY 2 and a visual size of 1200
					// give remainH 240 and topMargin 120; shorter screens keep the layout margin.
					float remainH = Utils.getBiggerScreenVisualSize()-AppConst.X_DENSITY*480.0f;
					if(remainH>0){
						lparams.topMargin = (int)(remainH/2.0f);
					}
				}
			} catch (Exception e) {
			}

			// 把图片添加到集合中
			mImageViewList.add(view);

			// 初始化小圆点
			View point = new View(this);
			point.setBackgroundResource(R.drawable.guide_point_gray);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The dot is 6 units square, and each dot after the first has a left margin of one dot
			// size, so the pitch is twice the size. For example, px() of 2 gives size 12 and pitch
			// 24, which onGlobalLayout later measures as mPointDis.
			int size = (int) (6 * Utils.px());
			params.width = size;
			params.height = size;
			if (i > 0) {

				params.leftMargin = size;
			}
			point.setLayoutParams(params);
			// 添加到容器中
			ll_container.addView(point);
		}
	}

	/**
	 * Inflates both outer pages into viewList and wires the entry page: views, text sizes,
	 * listeners, the red dot, the optional vendor button, the initial panel, the image pages and
	 * the dot tracking.
	 */
	private void initPages() {
		View wxEntryPage;
		
		wxEntryPage = View.inflate(this, R.layout.dialog_nickguide_wxentry, null);
		if (wxEntryPage != null) {
			viewList.add(wxEntryPage);
			View rl_head_bg = wxEntryPage.findViewById(R.id.rl_head_bg);
			tv_head_title = (TextView) wxEntryPage.findViewById(R.id.tv_head_title);
			tv_head_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
			tv_enternow = (TextView) wxEntryPage.findViewById(R.id.tv_enternow);
			tv_enternow.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			tv_wxscan_login = (TextView) wxEntryPage.findViewById(R.id.tv_wxscan_login);
			tv_wxscan_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			view_back = wxEntryPage.findViewById(R.id.view_back);
			
			
			tv_wxscan_login.getPaint().setFakeBoldText(true);
			tv_enternow.getPaint().setFakeBoldText(true);
			tv_wxscan_login.setOnClickListener(this);
			tv_enternow.setOnClickListener(this);
			view_back.setOnClickListener(this);
			rl_container = (RelativeLayout) wxEntryPage.findViewById(R.id.rl_container);
			
			vp_guide = (ViewPager) wxEntryPage.findViewById(R.id.vp_guide);
			ll_container = (LinearLayout) wxEntryPage.findViewById(R.id.ll_container);
			iv_red_point = wxEntryPage.findViewById(R.id.iv_red_point); 
			
			// The red dot gets the same 6-unit size as the gray dots so it covers one exactly.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_red_point.getLayoutParams();
			params.width = params.height =(int) (6 * Utils.px());
			
			Utils.scalParamFix(rl_head_bg,48);
			Utils.scalParamFix(tv_enternow,57);
			Utils.scalParamFix(tv_wxscan_login,57);
			Utils.scalParamFix(view_back,51);
			Utils.scalParamFix(rl_container,8);
			view_weixin_login = wxEntryPage.findViewById(R.id.view_weixin_login);
			Utils.scalParamFix(view_weixin_login,57);
			view_weixin_login.setOnClickListener(this);
			// On this channel, the vendor button is shown and the weixin button moves to its right
			// with a fixed 130-unit width. Elsewhere view_huawei_login stays null, which
			// setViewVisibility tolerates.
			if(Settings.isSupportHwpay){//华为渠道
				view_huawei_login = wxEntryPage.findViewById(R.id.view_huawei_login);
				RelativeLayout.LayoutParams weixinparams = (android.widget.RelativeLayout.LayoutParams)view_weixin_login.getLayoutParams();
				if(weixinparams!=null){
					view_huawei_login.setVisibility(View.VISIBLE);
					Utils.scalParamFix(view_huawei_login,57);
					view_huawei_login.setOnClickListener(this);
					weixinparams.addRule(RelativeLayout.RIGHT_OF, R.id.view_huawei_login);
					weixinparams.leftMargin = (int) (AppConst.X_DENSITY*10);
					weixinparams.width = (int) (AppConst.X_DENSITY*130);
					view_weixin_login.setBackgroundResource(R.drawable.wxlogin_selecter5);//更改背景
				}
			}
			
			wv_wechat_scan = (WebView) wxEntryPage.findViewById(R.id.wv_wechat_scan);
			pb_waiting = (ProgressBar) wxEntryPage.findViewById(R.id.pb_waiting);
			// login_page_type is still LOGIN_MODE_CHOICE here, so the WebView is not configured or
			// loaded until scan mode is chosen.
			switchLoginPanel();
			initData();

			// Set after initData so mImageViewList is already filled when GuideAdapter reads it.
			vp_guide.setAdapter(new GuideAdapter());
			// 注册页面滑动监听的事件，监听页面的变化
			vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// 页面滚动过程回调的方法
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

					// 计算小红点移动的距离
					// 计算滑动百分比 乘 以小圆点的间距
					int leftMargin = (int) (positionOffset * mPointDis) + position
							* mPointDis;

					// 通过修改小红点布局参数修改坐标
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_red_point
							.getLayoutParams();
					params.leftMargin = leftMargin;

					iv_red_point.setLayoutParams(params);
				}

				// 某个页面被选中
				@Override
				public void onPageSelected(int position) {
					mImageViewList.size();
				}

				// 页面滑动状态发生变化
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// 获取视图树 ,对layout结束事件进行监听
			iv_red_point.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						// 当layout方法执行结束后 ,就会调用此方法
						@Override
						public void onGlobalLayout() {
							// The listener is removed at its first call, so the spacing is
							// measured once; it reads child 1 and so needs at least two dots.
							iv_red_point.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);

							// 计算两个圆点间距
							mPointDis = ll_container.getChildAt(1).getLeft()
									- ll_container.getChildAt(0).getLeft();
						}
					});
		}
		View wxAttentionPage = View.inflate(this, R.layout.dialog_nickguide_wxattention, null);
		if (wxAttentionPage != null) {
			viewList.add(wxAttentionPage);
			TextView tv_entermain_button = (TextView) wxAttentionPage
					.findViewById(R.id.tv_entermain_button);
			tv_entermain_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			
			Utils.scalParamFix(tv_entermain_button, 57);
			tv_entermain_button.setOnClickListener(this);
			tv_entermain_button.getPaint().setFakeBoldText(true);
		}
	}

	private final int MSG_CHECK_TIMEOUT = 1;
	private final int MSG_REFRESH_PROGRESS = 2;
	private final int MSG_COUNT_DOWN = 3;
	/**
	 * Created on the activity's thread and drives pb_waiting and the scan-page fallback. It is
	 * cleared in onDestroy.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by setCountDown 15 or 20 seconds after a page starts; it hides the bar if the
			// page has not finished by then.
			case MSG_COUNT_DOWN:
				// 进度条倒计时结束
				pb_waiting.setVisibility(View.GONE);
				break;
			case MSG_CHECK_TIMEOUT:
				int progress = wv_wechat_scan.getProgress();
				LogUtil.i("XBL_PAY",
						"MSG_CHECK_TIMEOUT--->progress:" + progress);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				// Falls back to the local no-network page when the WebView reported progress fewer
				// than two times or is still below 16.
				if (progressChangeTick < 2 || progress < 16) {
					isnetAbnormal = true;
					
					wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
				}
				break;
			case MSG_REFRESH_PROGRESS:
				// Fake steps stop once the WebView has reported real progress more than once.
				if (progressChangeTick > 1) {
					return;
				}
				currentProgress = pb_waiting.getProgress();
				// Adds 5 every 300 ms and stops past 90. For example, from 85 the bar animates to
				// 90, then 95 exceeds 90 and no further message is sent.
				int newProgress = currentProgress + 5;// 递增的步长
				LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
				if ( newProgress > 90) {
					return;
				}
				refreshWebviewProgress(newProgress);
				sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);// 每间隔300毫秒更新一次
				break;
			}
		};
	};
	/**
	 * Target queued while an animation runs, or -1 for none.
	 */
	private int nextwishProgress = -1;
	/**
	 * Number of onProgressChanged calls since the last setCountDown.
	 */
	private int progressChangeTick = 0;
	/**
	 * Highest progress reached so far, kept in step with pb_waiting.
	 */
	private int currentProgress = 0;
	/**
	 * True while startProgressAnimation's animator is running; refreshWebviewProgress queues
	 * instead of starting a second one.
	 */
	private boolean isAnimStart = false;
	/**
	 * True once the local no-network page is, or is about to be, shown; onPageFinished then calls
	 * its hideHeader script.
	 */
	private boolean isnetAbnormal = false;
	private View view_huawei_login;
	/**
	 * Set by the JS refresh call so that, when offline, initWechatCode shows a toast instead of
	 * loading the no-network page again.
	 */
	private boolean isJsRefresh = false;
	private boolean isDetachedFromwin = false;
	
	/**
	 * If already logged in, it shows a dialog for 1 second, then an error toast, and finishes.
	 * Otherwise it marks the login as started here and asks the server for user info with the
	 * scanned code.
	 */
	private void loginWxscanProcess() {
		if (Settings.login) {
			proDialog = ProgressDialog.show(this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeProDialog();
					Toast.makeText(NickGuideActivity.this, "数据异常，登录失败~", Toast.LENGTH_SHORT).show();
					finish();
				}
			}, 1000);

		} else {
			AppConst.isNewuserGuidelogin = true;
			ApiRequests.getuinfoBycode(this, code_from_server);
		}
	}

	/**
	 * Reads the query after the last '?', splits it on '&' and '=', and matches the key "code"
	 * without regard to case. For example, "...qrshow.view?code=abc&x=1" yields "abc". Each
	 * non-empty code value starts loginWxscanProcess, so a URL with two code pairs starts it
	 * twice.
	 */
	private void interceptUrlRequest(boolean isResource,String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.indexOf("https://login.vendor.example/app/weixin/qrshow.view?code=") > -1) {
			String arg = url.substring(url.lastIndexOf("?") + 1);
			code_from_server ="";
			if (!TextUtils.isEmpty(arg)) {
				String[] kv_array = arg.split("&");
				if (kv_array != null && kv_array.length > 0) {
					for (int i = 0; i < kv_array.length; i++) {
						String[] code_kv = kv_array[i].split("=");
						if (code_kv != null && code_kv.length >= 2) {
							if ("code".equalsIgnoreCase(code_kv[0])) {
								code_from_server = code_kv[1];
								if (!TextUtils.isEmpty(code_from_server)) {
									loginWxscanProcess();
								}
							}
						}
					}
				}
			}
		}
		
	}
	
	private void setWebClient() {
		wv_wechat_scan.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// After the second callback, the handler's fake steps are cancelled and only real
				// progress moves the bar.
				progressChangeTick++;
				
				if (progressChangeTick > 1) {
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				}
				if (pb_waiting.getVisibility() == View.VISIBLE) {
					// Takes the larger of the stored and displayed progress, so the bar never
					// animates backwards.
					final int realTimeP = pb_waiting.getProgress();
					if (currentProgress < realTimeP) {
						currentProgress = realTimeP;
					}
					LogUtil.i("XBL_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
					if (currentProgress < newProgress) {
						refreshWebviewProgress(newProgress);
					}

				}

			}
		});

		wv_wechat_scan.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				LogUtil.i("XBL_PAY", "shouldInterceptRequest --->" + url);
				try {
					// A non-null response from Utils.getWebResponse is served in place of the
					// network load.
					WebResourceResponse wresponse = Utils.getWebResponse(NickGuideActivity.this,url, false);
					if (wresponse != null) {
						return wresponse;
					}
				} catch (Exception e) {
					LogUtil.i("XBL_PAY", "shouldInterceptRequest Exception--->" + e.getMessage());
				}
				return super.shouldInterceptRequest(view, url);
			}
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("XBL_PAY", "shouldOverrideUrlLoading --->" + url);
				// 只检查http/https/file类型的链接，不交给webview加载
				if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
					interceptUrlRequest(false, url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The request is cancelled rather than continued when the certificate check fails.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBL_PAY", "onPageStarted --->" + url);
				super.onPageStarted(view, url, favicon);
				
				// Every page start, including the no-network page, restarts the fake progress and
				// the countdown.
				setCountDown();
				
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.i("XBL_PAY", "onLoadResource --->" + url);
				interceptUrlRequest(true, url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished page needs neither the timeout check nor the countdown hide.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				
				if (isnetAbnormal) {
					wv_wechat_scan.loadUrl("javascript:hideHeader()");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.i("XBL_PAY", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Only failures early in the load, with progress under 16, replace the page with
				// the local fallback.
				if (view.getProgress() < 16) {
					isnetAbnormal = true;
					view.loadUrl("file:///android_asset/nonetwork.html");
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				
			}
		});
	}
	
	/**
	 * Also reachable from page script through the "XBL" bridge; the guide-login flag is cleared on
	 * every exit.
	 */
	@Override
	@JavascriptInterface
	public void finish() {
		AppConst.isNewuserGuidelogin = false;
		super.finish();
	}

	@JavascriptInterface
	public void back() {
	}

	@JavascriptInterface
	public void copy(String text) {
		
		Utils.copy2Clipboard(NickGuideActivity.this, text, true);
	}

	/**
	 * Bridge calls arrive off the main thread, so the WebView work is posted to the UI thread.
	 */
	@JavascriptInterface
	public void refresh() {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				isJsRefresh = true;
				initWechatCode();
			}
		});
	}

	@JavascriptInterface
	public void showCloseBtn(){}
	
	@JavascriptInterface
	public void hideCloseBtn(){}
	
	/**
	 * The tag marks the WebView as configured, so the clients and the bridge are added only once,
	 * even though every switch to scan mode calls this.
	 */
	private void setupWebview() {
		if (wv_wechat_scan != null) {
			if (wv_wechat_scan.getTag() == null) {
				wv_wechat_scan.setTag(1);
				Utils.setupWebView(this, wv_wechat_scan);
				setWebClient();
				wv_wechat_scan.addJavascriptInterface(this, "XBL");
			}
		}
	}
	
	/**
	 * Swaps the two view groups; scan mode also posts the QR page request again on each switch.
	 */
	private void switchLoginPanel() {
		switch (login_page_type) {
		case LOGIN_MODE_CHOICE:
			setViewVisibility(new View[] { rl_container, vp_guide, view_weixin_login, view_huawei_login, tv_enternow,
					tv_wxscan_login }, new View[] { view_back, tv_head_title, pb_waiting, wv_wechat_scan });
			break;
		case LOGIN_BY_WXSCAN:
			setViewVisibility(new View[] { view_back, tv_head_title, pb_waiting, wv_wechat_scan },
					new View[] {rl_container, vp_guide, view_weixin_login, view_huawei_login, tv_enternow,
							tv_wxscan_login });
			setupWebview();
			initWechatCode();
			break;
		}
	}


	
	/**
	 * Null entries are skipped, which covers view_huawei_login when the vendor button was never
	 * looked up.
	 */
	private void setViewVisibility(View[] vIview, View[] gONEview) {
		for (View view : vIview) {
			if (view != null)
				view.setVisibility(View.VISIBLE);
		}
		for (View view : gONEview) {
			if (view != null)
				view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Exceptions from any branch are swallowed, so a failed click does nothing.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.tv_next_button:
				if (vp_nickguide.getCurrentItem() == 0)
					vp_nickguide.setCurrentItem(1, true);
				break;
			case R.id.tv_wxscan_login:
				login_page_type = LOGIN_BY_WXSCAN;
				switchLoginPanel();
				break;
			case R.id.view_back:
				login_page_type = LOGIN_MODE_CHOICE;
				switchLoginPanel();
				break;
			case R.id.tv_entermain_button:
			case R.id.tv_enternow:
				finish();
				break;
			case R.id.view_weixin_login:
				// This button only acts while the outer pager is on the entry page.
				if (vp_nickguide.getCurrentItem() == 0) {
					if (!isWeixinInstalled) {
						Toast.makeText(this, "未安装微信，请使用微信扫码登录", Toast.LENGTH_SHORT).show();
						return;
					} else {
						//是否打开微信对话框
						DialogAdapter clickAdapter = new DialogAdapter() {
							@Override
							public void onRightClick() {

								// With Settings.uid at 0, it waits 2 seconds for a uid. If there
								// is still none, it fails to page 2 with a toast; otherwise it
								// continues the login.
								if (Settings.uid == 0) {
									proDialog = ProgressDialog.show(NickGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
									proDialog.show();

									// 2秒后仍未获取到uid则视为登录失败
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											closeProDialog();
											if (Settings.uid == 0) {
												vp_nickguide.setCurrentItem(1, true);
												Toast.makeText(NickGuideActivity.this, "登录失败~", Toast.LENGTH_SHORT).show();
											} else {
												loginWeixinProcess();
											}
										}
									}, 2000);
								} else {
									loginWeixinProcess();
								}
							}
						};
						DialogFactory.showSimplePromptDialog(this, clickAdapter.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开").putParameter("textGravity", Gravity.CENTER)
								.putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
					}
				}
				break;
			case R.id.view_huawei_login:
				
				if (Settings.uid == 0) {
					proDialog = ProgressDialog.show(NickGuideActivity.this, "登录中..", "登录中..请稍候....", true, true);
					proDialog.show();

					// 2秒后仍未获取到uid则视为登录失败
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProDialog();
							if (Settings.uid == 0) {
								vp_nickguide.setCurrentItem(1, true);
								Toast.makeText(NickGuideActivity.this, "登录失败~", Toast.LENGTH_SHORT).show();
							} else {
								loginHuaweiProcess();
							}
						}
					}, 2000);
				} else {
					loginHuaweiProcess();
				}
				
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * If already logged in, it shows the dialog for 1 second and then still starts the login.
	 * Otherwise it sets the flag that lets RECEIVE_START_WXENTER call
	 * ApiRequests.startWeChatLogin.
	 */
	private void loginWeixinProcess() {
		if (Settings.login) {
			proDialog = ProgressDialog.show(this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeProDialog();
					Utils.startWeixinLogin(NickGuideActivity.this, true);
				}
			}, 1000);
		} else {
			AppConst.isNewuserGuidelogin = true;
			Utils.startWeixinLogin(NickGuideActivity.this, true);
		}
	}
	/**
	 * Same logged-in guard as loginWxscanProcess; otherwise it marks the login as started here and
	 * hands off to Utils.startHuaweiLogin.
	 */
	private void loginHuaweiProcess() {
		
		if (Settings.login) {
			proDialog = ProgressDialog.show(this, "登录中..", "登录中..请稍候....", true, true);
			proDialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeProDialog();
					Toast.makeText(NickGuideActivity.this, "数据异常，登录失败~", Toast.LENGTH_SHORT).show();
					finish();
				}
			}, 1000);
			
		} else {
			AppConst.isNewuserGuidelogin = true;
			Utils.startHuaweiLogin(NickGuideActivity.this);
		}
	}
	
	/**
	 * Serves viewList by position modulo its size; isViewFromObject works because instantiateItem
	 * returns the page view itself.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(viewList.get(position
						% viewList.size()), 0);
			} catch (Exception e) {

			}
			return viewList.get(position % viewList.size());
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002){
			try {
				// Loaded by reflection, so a build without this class only prints the exception.
				// parseAuthResult is called as a static method, and its callback logs in with the
				// MD5 hash of the returned uid.
				Class cls = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
				Method method = cls.getMethod("parseAuthResult", new Class[] { Intent.class, HuaweiBusinessActions.class });
				method.invoke(null, data, new HuaweiBusinessActions() {
					@Override
					public void onParseAuthResult(String uid) {
						ApiRequests.startManufacturerLogin(NickGuideActivity.this, MD5.md5(uid), "", null);
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isDetachedFromwin = true;
	}
	
	/**
	 * Skips dismissing once the window is detached or the activity is finishing. Nulling the field
	 * makes repeat calls do nothing.
	 */
	private void closeProDialog() {
		if(!isDetachedFromwin&&!isFinishing()){
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
		}
	}
	
	private void initWechatCode() {
		try {
			String network = CheckNet.GetNetworkType(this);
			// An empty network type is treated as offline; then no request is posted.
			if (TextUtils.isEmpty(network)) {//do not have network
				isnetAbnormal = true;
				if (isJsRefresh) {
					Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
					isJsRefresh = false;
				} else {
					wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
				}
				return;
			}
			// Reset before posting so a later offline check starts from a clean state.
			isJsRefresh = false;
			isnetAbnormal = false;
			
			StringBuilder urlPostParams = new StringBuilder();
			// uid=1212&udid=2sxx&deviceid=xxxx&device=1&skid=12&havesim=xx&havewx=1&version=xx
			urlPostParams.append("uid=");
			urlPostParams.append(String.valueOf(Utils.getUserId(this)));
			urlPostParams.append("&udid=");
			urlPostParams.append(Utils.getAndroidId(this));
			urlPostParams.append("&deviceid=");
			urlPostParams.append(Utils.getDeviceId(this));
			urlPostParams.append("&device=1&skid=");
			urlPostParams.append(Utils.getSkid(this));
			urlPostParams.append("&havesim=");
			urlPostParams.append(Utils.hasSimCard(this) ? "1":"0");
			urlPostParams.append("&havewx=");
			urlPostParams.append(Utils.isAppInstalled(this, "com.tencent.mm")?"1":"0");
			urlPostParams.append("&version=");
			urlPostParams.append(AppConst.getApiVersion());
			
			LogUtil.i("XBL_PAY", "url:https://login.vendor.example/app/weixin/qrshow.view,postData:"
					+ urlPostParams.toString());
			// Posts the query-style parameters as the request body, with the bytes produced by
			// Utils.getBytes for the given name.
			wv_wechat_scan.postUrl("https://login.vendor.example/app/weixin/qrshow.view", Utils.getBytes((urlPostParams.toString()),"BASE64"));
		} catch (Exception e) {

		}
	}
	/**
	 * Shared success path: resets CVT_TYPE, shows the toast, closes the dialog and moves to page
	 * 2.
	 */
	private void wxLoginCG(){
		AppConst.CVT_TYPE = -1;
		Utils.setToast(this, "登录成功", R.drawable.ic_gou);
		closeProDialog();
		vp_nickguide.setCurrentItem(1, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Standard add-and-remove adapter over mImageViewList, which initData must fill before this is
	 * set.
	 */
	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mImageViewList.get(position);
			// 注意 对view添加到viewpager
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	/**
	 * Resets all shared progress state for a new page load. It then schedules the first fake step
	 * in 300 ms and the hide either 15 or 20 seconds later, chosen at random.
	 */
	private void setCountDown() {
		isAnimStart = false;
		currentProgress = 0;
		nextwishProgress = -1;
		progressChangeTick = 0;
		pb_waiting.setProgress(0);
		pb_waiting.setVisibility(View.VISIBLE);

		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, (Utils.getRandomInstance().nextBoolean() ? 15 : 20) * 1000);
	}
	/**
	 * Animates for 300 ms from currentProgress to the target, capped at 100. At the end it raises
	 * currentProgress; at 100 or more it hides the bar and cancels the countdown. Otherwise it
	 * clears isAnimStart and chains to a higher queued target. For example, with an animation to
	 * 40 running and 55 queued, it next animates from 40 to 55.
	 */
	private synchronized void startProgressAnimation(int newProgressi) {
		isAnimStart = true;
		nextwishProgress = -1;
		final int newProgress = newProgressi;
		ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting,"progress", currentProgress,newProgressi < 100 ? newProgressi : 100);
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
					synchronized (NickGuideActivity.this) {
						isAnimStart = false;
						if (newProgress < nextwishProgress) {
							LogUtil.i("XBL_PAY",
									"self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:"
											+ currentProgress);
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
	 * Starts an animation when none is running, otherwise only queues the target; a later call
	 * overwrites an earlier queued value.
	 */
	private void refreshWebviewProgress(final int newProgress) {
		if (!isAnimStart) {
			startProgressAnimation(newProgress);
		} else {
			synchronized (NickGuideActivity.this) {
				nextwishProgress = newProgress;
			}
			return;
		}
	}
}
