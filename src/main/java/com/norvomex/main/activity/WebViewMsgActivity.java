package com.norvomex.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class WebViewMsgActivity extends BaseActivity {
    private ProgressBar pb_waiting;
    private WebView webView;
    private Handler mHandler;

    /**
     * The Handler is created on the thread that constructs the activity and is used only to delay
     * hiding the spinner.
     */
    public WebViewMsgActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wappayview);
        webView = (WebView) findViewById(R.id.wbAliPay);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
        Intent it = getIntent();
        isFromPushClick = it.getBooleanExtra("isFromPushClick", false);
        String url = it.getExtras().getString("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        url = url.replace("\\/", "/");
        url = (url.startsWith("http://") || url.startsWith("https://")) ? url : ("http://" + url);
        pb_waiting.setVisibility(View.VISIBLE);
        Utils.setupWebView(this, webView);
        setWebClient();
        webView.loadUrl(url);
    }

    private void setWebClient() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every URL here and returning true keeps all navigation inside this
                // WebView, whatever the scheme.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // Android默认的处理方式
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.w("onPageStarted ", "onPageStarted " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.w("onPageFinished ", "onPageFinished " + url);
                // Delayed by 300 ms so the spinner doesn't vanish the instant a page reports
                // finished.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pb_waiting.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history left, back navigates and is consumed; at the first page RESULT_OK is set
        // before finishing, and the key still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
