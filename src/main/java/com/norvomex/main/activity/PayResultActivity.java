/*
 * Shows a purchase-result screen: it reads title, bid, entry type and an optional url from the
 * launching Intent, fills the tip text views, then POSTs user and device fields to the start URL
 * inside a WebView. The loaded page controls the activity through methods exposed to JavaScript as
 * "XBL", such as showing or hiding the close button, going back and starting a subscription
 * request. Each posted load runs with a 15-second MSG_CHECK_TIMEOUT message. A page finish, a load
 * error or the timeout hides the progress bar and cancels that message. A local broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, waits for the subscription
 * result and posts it to the URL the page supplied.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class PayResultActivity extends Activity implements View.OnClickListener {

	/**
	 * Fallback page loaded in three cases: when no network type is reported, and when a load error
	 * or the timeout happens while progress is still below 16.
	 */
	private final static String payresult = "";

	private String title = "";
	/**
	 * Read from the "nEnterType" extra with default 0; only 1 selects the fixed second tip line,
	 * and any other value formats the title instead.
	 */
	private int nEnterType = 0;
	private String bid = "";
	private RelativeLayout rl_container;
	private View view_title_bg, view_title_back;
	private TextView tv_title_text, tv_buysucess_tiptext, tv_buysucess_tiptext2;
	private WebView wv_result;
	/**
	 * The scheme comes from LogUtil.H5_PROTOCOL and the host gets a "test." prefix when
	 * LogUtil.DEBUG is set; onCreate replaces it with a non-empty "url" extra.
	 */
	private String startUrl = LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG ? "test." : "")
			+ "pay.example/app/school/buytip";
	private ProgressBar pb_waiting;
	private View view_buysucess_tipicon;
	private View view_buysucess_tipmemo;
	private String versionName = "";
	private boolean hasSimCard = false;
	/**
	 * Both fields are set by openWxSubscribe; the receiver only posts when the broadcast's REASON
	 * equals the tag and the URL is non-empty.
	 */
	private String scribeSuccurl = "";// 微信订阅成功回调URL
	private String wxSuscribetag = "";// 微信订阅成功 tag标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		Intent in = getIntent();
		title = in.getStringExtra("title");
		bid = in.getStringExtra("bid");
		nEnterType = in.getIntExtra("nEnterType", 0);
		// A missing bid becomes "", so the post body never carries the literal text "null", which
		// StringBuilder.append would write for a null String.
		bid = TextUtils.isEmpty(bid) ? "" : bid;
		String sUrl = in.getStringExtra("url");
		if(!TextUtils.isEmpty(sUrl)){
			startUrl = sUrl;
		}
		// prepareViews must run before setRowGeom, which sizes the views it looks up; prepareViews
		// also starts the first page load.
		prepareViews();
		setRowGeom();
		setupBroadcast();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending timeout so handleMessage cannot touch the WebView after the activity is
		// gone.
		mHandler.removeMessages(MSG_CHECK_TIMEOUT);
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void setupBroadcast() {
		String[] actions = new String[] { "RECEIVE_WEIXIN_SUBSCRIBE" };
		LocalBroadcast.getLocalBroadcast().registerReceivers(actions, broadcastReceiver);
	}

	private void prepareViews() {
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		view_title_bg = findViewById(R.id.view_title_bg);
		view_title_back = findViewById(R.id.view_title_back);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.getTitleTextsize());
		wv_result = (WebView) findViewById(R.id.wv_result);
		pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
		view_buysucess_tipicon = findViewById(R.id.view_buysucess_tipicon);
		tv_buysucess_tiptext = (TextView) findViewById(R.id.tv_buysucess_tiptext);
		// Text size is 16 scaled units when there is no title and 12 otherwise, each multiplied by
		// Utils.px().
		tv_buysucess_tiptext.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(TextUtils.isEmpty(title) ? 16 : 12) * Utils.px());
		if (nEnterType == 1) {
			tv_buysucess_tiptext2 = (TextView) findViewById(R.id.tv_buysucess_tiptext2);
			tv_buysucess_tiptext2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					Utils.getMainTextsize());
			tv_buysucess_tiptext2
					.setText("小伴龙睡醒后，就可以在【学堂】\n看到为宝宝购买的内容啦");

		} else {
			// Only a single title without commas gets the red purchase prefix; comma-separated
			// titles go to the second text view instead.
			if (!TextUtils.isEmpty(title) && !title.contains(",")) {
				tv_buysucess_tiptext
						.setText(Html
								.fromHtml("<font color='red'>成功购买</font>&nbsp&nbsp&nbsp<font color='black'>"
										+ title + "</font>"));
			}
			// 逗号分隔的标题，第四段起换行显示
			if (!TextUtils.isEmpty(title)) {
				// Items after the third start a new line in place of their comma. For example,
				// "a,b,c,d,e" becomes "a,b,c" and "d,e" on the next line. A title with one item
				// skips this branch.
				String[] arr = title.split("\\,");
				if (arr != null&& arr.length > 1) {
					int len = arr.length;
					StringBuilder sb = new StringBuilder(arr[0]);
					for (int i = 1; i < len; i++) {
						if (i == 3) {
							sb.append("\n"+arr[i]);
						} else
							sb.append("," + arr[i]);
					}
					tv_buysucess_tiptext2 = (TextView) findViewById(R.id.tv_buysucess_tiptext2);
					tv_buysucess_tiptext2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Utils.getMainTextsize());
					tv_buysucess_tiptext2.setText(sb.toString());
				}
			}

		}
		view_buysucess_tipmemo = findViewById(R.id.view_buysucess_tipmemo);

		view_title_back.setOnClickListener(this);
		Utils.setupWebView(this, wv_result);
		setWebClient();
		// The interface is added before initPayResultLogin loads the page, so the first page can
		// already call the XBL methods.
		wv_result.addJavascriptInterface(this, "XBL");
		hasSimCard = Utils.hasSimCard(this);
		initPayResultLogin();
	}

	@Override
	@JavascriptInterface
	public void finish() {
		super.finish();
	}

	@JavascriptInterface
	public void showCloseBtn() {
		if (view_title_back != null) {
			// JavaScript interface calls arrive off the UI thread, so the visibility change is
			// posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_title_back.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@JavascriptInterface
	public void copy(String s) {
		Utils.copy2Clipboard(this, s, true);
	}

	@JavascriptInterface
	public void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public String getGpsData() {
		// The page always receives "0".
		return "0";
	}

	@JavascriptInterface
	public void hideCloseBtn() {
		if (view_title_back != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_title_back.setVisibility(View.GONE);
				}
			});
		}
	}

	@JavascriptInterface
	public void back() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reuses the back-key logic, going back in the WebView history or finishing.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	}

	@JavascriptInterface
	public void TouchEvent(String btn) {
		Norvomex.vipBuyOpenStatOnGlThread();
	}

	@JavascriptInterface
	public void playSound() {
		SoundPool.play(Norvomex.transValueToCocos(1003, "xbl"));
	}
	@JavascriptInterface
	public void openWxSubscribe(String sSuccurl,String sOpt){
		// The tag and URL are stored before the install checks, so they stay set even when the
		// subscription is not started.
		wxSuscribetag = sOpt;
		scribeSuccurl = sSuccurl;
		if (Utils.isAppInstalled(this, "com.tencent.mm")) {
			if(Utils.isWXAppSupportSubscribe(this)){
				// The flag is cleared here because the receiver ignores every subscription result
				// while it is true.
				AppConst.isScribefromCocos = false;
				AppConst.wx_subscribe_transaction = sOpt;
				Utils.startWxonceSubscribe(this, Utils.strTryInt(sOpt, 1));
				Norvomex.onCocosTongJiOnGlThread("wxdaofen","fromPayresult");
			}else{
				Toast.makeText(PayResultActivity.this, "当前微信版本过低", Toast.LENGTH_SHORT).show();
			}
			
		} else {
			Toast.makeText(PayResultActivity.this, "未安装微信",
					Toast.LENGTH_SHORT).show();
		}
	}
	private void initPayResultLogin() {
		try {
			// With no network type, the fallback page is loaded and neither the post nor the
			// waiting view happens.
			if (TextUtils.isEmpty(CheckNet.GetNetworkType(this))) {
				wv_result.loadUrl(payresult);
				return;
			}
			// Builds a form body such as
			// "uid=…&udid=…&deviceid=…&device=1&skid=…&havesim=1&havewx=0&version=…&bid=…", then
			// passes it through Utils.getBytes with "BASE64".
			StringBuilder sbPostData = new StringBuilder();
			sbPostData.append("uid=").append(String.valueOf(Utils.getUserId(this)));
			sbPostData.append("&udid=").append(Utils.getAndroidId(this));
			sbPostData.append("&deviceid=").append(Utils.getDeviceId(this));
			sbPostData.append("&device=1");
			sbPostData.append("&skid=").append(Utils.getSkid(this));
			sbPostData.append("&havesim=").append(hasSimCard ? "1" : "0");
			sbPostData.append("&havewx=").append(Utils.isAppInstalled(this, "com.tencent.mm") ? "1" : "0");
			sbPostData.append("&version=").append(AppConst.getApiVersion());
			sbPostData.append("&bid=").append(bid);
			LogUtil.i("XBL_PAY", "url:"+startUrl +",postData:"+sbPostData.toString());
			wv_result.postUrl(startUrl, Utils.getBytes(sbPostData.toString(), "BASE64"));
			// Started after postUrl so the 15-second timeout covers this load.
			showWaitingView();
		} catch (Exception e) {
		}
	}

	private void setWebClient() {
		wv_result.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				try {
					// Only URLs starting with "http" in any case are offered to
					// Utils.getWebResponse; a null result or an exception falls back to default
					// loading.
					if (url.toLowerCase().startsWith("http")) {
						WebResourceResponse res = Utils.getWebResponse(PayResultActivity.this, url, true);
						if (res != null) {
							return res;
						}
					}
					return super.shouldInterceptRequest(view, url);
				} catch (Exception e) {
					return super.shouldInterceptRequest(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load instead of proceeding.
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
				hideWaitingView();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.i("XBL_PAY", "onReceivedError--->"+errorCode+",progress:"+view.getProgress()+",description:"+description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Progress below 16 is taken as nothing useful having loaded, so the fallback page
				// replaces it; a further-loaded page is kept.
				if (view.getProgress() < 16) {
					view.loadUrl(payresult);
				}
				hideWaitingView();
			}

		});
	}

	/**
	 * 显示加载中的view
	 */
	private void showWaitingView() {
		if (pb_waiting != null)
			pb_waiting.setVisibility(View.VISIBLE);
		// 15 * 1000 gives a delay of 15000 ms before MSG_CHECK_TIMEOUT fires.
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);
	}

	/**
	 * 隐藏加载中的view
	 */
	private void hideWaitingView() {
		if (pb_waiting != null)
			pb_waiting.setVisibility(View.GONE);
		mHandler.removeMessages(MSG_CHECK_TIMEOUT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While finishing, the default handling is used so finish is not called again.
			if (isFinishing())
				return super.onKeyDown(keyCode, event);
			// Back walks the WebView history first and finishes only when there is none; returning
			// true consumes the key.
			if (wv_result.canGoBack()) {
				wv_result.goBack();
			} else {
				finish();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static final int MSG_CHECK_TIMEOUT = 1;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgid = msg.what;
			switch (msgid) {
			case MSG_CHECK_TIMEOUT:
				LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->");
				hideWaitingView();
				// Uses the same progress threshold of 16 as onReceivedError.
				if (wv_result.getProgress() < 16) {
					wv_result.loadUrl(payresult);
				}
				break;
			default:
				break;
			}
		}
	};
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RECEIVE_WEIXIN_SUBSCRIBE")) {
				if (AppConst.isScribefromCocos) {
					return;
				}
				String tag = intent.getStringExtra("REASON");
				if (!TextUtils.isEmpty(wxSuscribetag) && wxSuscribetag.equals(tag)) {
					// RESULT defaults to 2, so only an explicit 1 counts as success.
					if (intent.getIntExtra("RESULT", 2) == 1) {
						if (!TextUtils.isEmpty(scribeSuccurl)) {
							try {
								if (TextUtils.isEmpty(CheckNet.GetNetworkType(PayResultActivity.this))) {
									return;
								}
								StringBuilder sbPostData = new StringBuilder();
								sbPostData.append("uid=").append(String.valueOf(Utils.getUserId(PayResultActivity.this)));
								sbPostData.append("&udid=").append(Utils.getAndroidId(PayResultActivity.this));
								sbPostData.append("&deviceid=").append(Utils.getDeviceId(PayResultActivity.this));
								sbPostData.append("&device=1");
								// Unlike the first post, this body adds channel and the
								// subscription extras and omits bid; a missing extra is appended
								// as the text "null".
								sbPostData.append("&channel=").append(Settings.BaiduMobAd_CHANNEL);
								sbPostData.append("&skid=").append(Utils.getSkid(PayResultActivity.this));
								sbPostData.append("&havesim=").append(hasSimCard ? "1" : "0");
								sbPostData.append("&havewx=").append(Utils.isAppInstalled(PayResultActivity.this, "com.tencent.mm") ? "1" : "0");
								sbPostData.append("&version=").append(AppConst.getApiVersion());
								sbPostData.append("&openid=").append(intent.getStringExtra("openid"));
								sbPostData.append("&template_id=").append(intent.getStringExtra("template_id"));
								sbPostData.append("&action=").append(intent.getStringExtra("action"));
								sbPostData.append("&reserved=").append(intent.getStringExtra("reserved"));
								sbPostData.append("&scene=").append(intent.getStringExtra("scene"));
								wv_result.postUrl(scribeSuccurl, Utils.getBytes(sbPostData.toString(), "BASE64"));
								// Only the timeout is scheduled here; the progress bar is not
								// shown for this post.
								mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15*1000);
							} catch (Exception e) {
							}
						} else {
							return;
						}
					}
				}
			}
		}
	};

	private void setRowGeom() {
		Utils.scalParamFix(view_title_bg, 48);
		Utils.scalParamFix(view_title_back, 48);
		Utils.scalParamFix(view_buysucess_tipicon, 50);
		Utils.scalParamFix(tv_buysucess_tiptext, 3);
		Utils.scalParamFix(view_buysucess_tipmemo, 58);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_title_back:
			// Unlike the back key, the title back view closes the screen without walking the
			// WebView history.
			finish();
			break;
		default:
			break;
		}

	}
	@JavascriptInterface
	public void startScanCode() {
		
	}
}
