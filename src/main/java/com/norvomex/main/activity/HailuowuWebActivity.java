/*
 * Shows a web page in a WebView, starting from the "url" extra or a default banner address.
 * onCreate cleans up the URL and starts a 15-second countdown that keeps a progress spinner
 * visible. It then sets up the WebView and its client, exposes this activity to page script as
 * "HlwWebView", loads the page and schedules a 15-second timeout check on mHandler. The client
 * cancels that check when a page finishes or fails, loads a bundled offline page when little
 * progress was made, and reloads the first URL when a page follows a "network=refresh" link. The
 * back key walks the WebView history before finishing with RESULT_OK.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvomex.main.R;
import com.norvomex.main.buymember.Result;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class HailuowuWebActivity extends BaseActivity {

    private String firstLoadUrl;
    private WebView webView;
    private ProgressBar pb_waiting;

    /**
     * The current spinner countdown; setCountDown replaces it and onDestroy cancels it.
     */
    private MyCount myCount;

    /**
     * The what code of the delayed timeout message, and the only code the handler acts on.
     */
    private static final int MSG_CHECK_TIMEOUT = 3;
    private View btnHailuowuClose;
    /**
     * Filled once in onCreate from Utils.isAvilible and handed to page script by checkTaobaoApk.
     */
    private boolean hasTaobaoApkInstall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hailuowuwebview);


        hasTaobaoApkInstall = Utils.isAvilible(this, "com.taobao.taobao");

        webView = (WebView) findViewById(R.id.wbAliPay);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);

        Intent callerIntent = getIntent();
        isFromPushClick = callerIntent.getBooleanExtra("isFromPushClick", false);
        webView.setWebChromeClient(new WebChromeClient());
        btnHailuowuClose = findViewById(R.id.view_back);
        btnHailuowuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports RESULT_OK before finishing, just as the back key does
                // once there is no page history left.
                setResult(Activity.RESULT_OK);

                goBack();
            }
        });
        Bundle extras = getIntent().getExtras();
        // Stays the address to load when there are no extras or the "url" extra is null or empty.
        firstLoadUrl = "http://www.banner-host.example/banner";
        if (extras != null)  {
            String inputUrl = callerIntent.getExtras().getString("url");

            if (!TextUtils.isEmpty(inputUrl)) {
                inputUrl = inputUrl.replace("\\/", "/");
                if (!inputUrl.startsWith("http://") && !inputUrl.startsWith("https://")) {
                    inputUrl = "http://" + inputUrl;
                }
                firstLoadUrl = inputUrl;
            }
        }


        // Keeps the spinner up for 15 s unless onPageFinished hides it sooner.
        setCountDown(15);
        Utils.setupWebView(this, webView);

        setWebClient();
        // Page script can call the activity's @JavascriptInterface methods, here only
        // checkTaobaoApk, through the object named HlwWebView.
        webView.addJavascriptInterface(this, "HlwWebView");
        initWebView();
        initHailuowu();
    }

    private void initHailuowu() {
        loadCustomUrl(webView, firstLoadUrl);

        // The refresh path reuses this, so each reload gets a fresh 15000 ms timeout check.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
    }

    private void setCountDown(int shouldWaitSec) {
        if (myCount != null)
            myCount.cancel();
        // Seconds become milliseconds, with a one-second tick; onTick does nothing, so only
        // onFinish matters.
        myCount = new MyCount(shouldWaitSec * 1000, 1000);
        myCount.start();
    }

    // On load timeout, shows the offline page if the page has barely started loading
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("XBL_PAY", "msg:" + (String) msg.obj);
            new Result((String) msg.obj);

            if (msg.what == MSG_CHECK_TIMEOUT) {
                LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->");
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                // Progress runs from 0 to 100. If it is 10 after 15 s, the offline page is shown;
                // at 40 the slow page is left to go on loading.
                if (webView.getProgress() < 16) {
                    webView.loadUrl("file:///android_asset/nonetwork.html");
                }
            }
        }
    };

    private void initWebView() {
        // Network images stay blocked until onPageFinished turns them back on.
        webView.getSettings().setBlockNetworkImage(true);
        Utils.setupWebView(this, webView);
    }

    @Override
    protected void onDestroy() {
        if (myCount != null)
            myCount.cancel();
        // Drops the pending timeout check so the handler does not run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public  class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The spinner is shown when the timer is built, not when it starts, so each
            // setCountDown call shows it again.
            pb_waiting.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            pb_waiting.setVisibility(View.GONE);
        }
    }

    @JavascriptInterface
    public boolean checkTaobaoApk() {
        return hasTaobaoApkInstall;
    }

    private void loadCustomUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    private void setWebClient() {
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         //处理跳转
                                         if ((url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
                                             if (url.indexOf("network=refresh") > -1) {
                                                 // A link containing "network=refresh" shows the
                                                 // spinner for 6 s, reloads firstLoadUrl and
                                                 // schedules a new timeout. Returning true stops the
                                                 // WebView loading the link itself.
                                                 setCountDown(6); // REFRESH PAGE
                                                 initHailuowu();
                                             } else {
                                                 return false;
                                             }
                                         }

                                         return true;
                                    }


                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         // Cancelling makes any page with a certificate error fail
                                         // to load.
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
                                         webView.getSettings().setBlockNetworkImage(false);
                                         // Hides the spinner 300 ms after the page finishes. The
                                         // countdown's onFinish may hide it again later, which has
                                         // no further effect.
                                         webView.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 pb_waiting.setVisibility(View.GONE);
                                             }
                                         }, 300);
                                         mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                         super.onReceivedError(view, errorCode, description, failingUrl);

                                         // Uses the same under-16 progress threshold as the
                                         // timeout handler, so an early failure shows the offline
                                         // page.
                                         if (view.getProgress() < 16) {
                                             view.loadUrl("file:///android_asset/nonetwork.html"); // 不要轻易调用stopLoading();
                                         }
                                         mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                                     }
                                 }
        );
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onPause() {
        // The current page reloads every time the activity is paused.
        webView.reload();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            // While the activity is finishing, the back key gets default handling.
            if (isFinishing()) {
                return super.onKeyDown(keyCode, event);
            }

            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                setResult(Activity.RESULT_OK);
                goBack();
            }
            // The back event is consumed whether it moved back in history or closed the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
