/*
 * Shows a payment web page in a WebView and turns the page's script callbacks or the back key into
 * app-wide broadcasts. onCreate reads the url extra, shows a progress dialog, installs the
 * WebViewClient, enables JavaScript, loads the page and registers three bridge objects named
 * onPaySuccess, onPayFail and onPayCancel. The dialog goes away 300 ms after a page finishes
 * loading. The success and fail callbacks post their broadcast and finish() to the main-thread
 * Handler, while cancel does both directly on the calling thread.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;

public class WapPayViewActivity extends BaseActivity
{
	private ProgressDialog proDialog;
	private WebView webView;
	/**
	 * Created during construction on the main thread, so everything posted to it runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wappayview);
		webView = (WebView) findViewById(R.id.wbAliPay);
		String url = this.getIntent().getExtras().getString("url");

		// The last two arguments make the dialog indeterminate and closable with the back key;
		// outside taps are blocked just below.
		proDialog = ProgressDialog.show(this, "获取数据中..", "获取数据中请稍候....",
				true, true);

		proDialog.show();
		proDialog.setCanceledOnTouchOutside(false);

		WebSettings webSettings = webView.getSettings();
		setWebClient();

		webSettings.setJavaScriptEnabled(true);

		webView.loadUrl(url);
		// These names become global objects in the page, so page script calls, for example,
		// onPaySuccess.onSuccess().
		webView.addJavascriptInterface(new OnPaySuccess(), "onPaySuccess");
		webView.addJavascriptInterface(new OnPayFail(), "onPayFail");
		webView.addJavascriptInterface(new OnPayCancel(), "onPayCancel");
	}

	// 设置页面加载的回调方法
	private void setWebClient()
	{
		webView.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation, including redirects, stays inside this WebView instead of
				// going to another app.
				view.loadUrl(url);
				return true;
			} // 证书有误时不继续加载

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error)
			{
				// Cancelling the handler stops loading any page whose certificate check fails.
				handler.cancel();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				Log.w("onPageStarted ", "onPageStarted " + url);
			}

			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				Log.w("onPageFinished ", "onPageFinished " + url);

				// Runs after every finished page, but only the first run has an effect, because
				// cancelProgressDialog clears the field.
				mHandler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						cancelProgressDialog();
					}
				}, 300);
			}
		});
	}

	private void cancelProgressDialog()
	{
		if (proDialog != null)
		{
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The key event is not consumed: the cancel broadcast goes out and default back handling
		// still closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			BaseApplication.INSTANCE.sendBroadcast(new Intent(
					"VIP_WAP_PAY_CANCEL"));
		}

		return super.onKeyDown(keyCode, event);
	}

	public class OnPaySuccess
	{
		public void onSuccess()
		{
			// Bridge methods are called off the UI thread, so the broadcast and finish() are
			// posted to the main-thread Handler.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.w("OnPaySuccess ", "OnPaySuccess ");
					BaseApplication.INSTANCE.sendBroadcast(new Intent(
							"VIP_WAP_PAY_SUCCESS"));
					finish();
				}
			});
		}
	}

	public class OnPayFail
	{
		public void onFail()
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.w("OnPayFail ", "OnPayFail ");
					BaseApplication.INSTANCE.sendBroadcast(new Intent(
							"VIP_WAP_PAY_FAIL"));
					finish();
				}
			});
		}
	}

	public class OnPayCancel
	{
		public void onCancel()
		{
			Log.w("OnPayCancel ", "OnPayCancel ");
			BaseApplication.INSTANCE.sendBroadcast(new Intent(
					"VIP_WAP_PAY_CANCEL"));
			finish();
		}
	}

}
