/*
 * Hosts a shop web page inside a YouzanBrowser, registering a per-device user with the Youzan SDK
 * before posting device and user fields to the start URL. The SDK registration callback triggers
 * initYouzan, which resets the progress state, posts the form and arms a 15 s timeout. The
 * Handler, the WebChromeClient and the WebViewClient share currentProgress, progressChangeTick,
 * isAnimStart and nextwishProgress to drive one progress bar: fake 5-point ticks until the WebView
 * reports real progress, then animated jumps to the reported values. Loads that fail early or time
 * out swap in a bundled no-network page. Page JavaScript can close, go back, copy text or re-run
 * the load through the bridge object named XBL.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.util.EncodingUtils;

public class YouzanWebActivity extends Activity implements View.OnClickListener {
    /**
     * Default page to post to; onCreate replaces it with the normalised "startUrl" intent extra
     * when one is given.
     */
    private String startUrl = "http://app.example/app/hailuowu";

    private YouzanBrowser mWebView;
    private ProgressBar pb_waiting;
    private ImageView mIvTitle_background;
    private RelativeLayout layout_title;
    private View view_back;

    private static final int MSG_CHECK_TIMEOUT = 1;
    private static final int MSG_REFRESH_PROGRESS = 2;
    // 到时隐藏进度条
    private static final int MSG_COUNT_DOWN = 3;

    private int currentProgress = 0;

    // 记录history count
    private int historyViewcount = 0;

    /**
     * Target queued while an animation is running; -1 means nothing is queued.
     */
    private int nextwishProgress = -1;

    /**
     * Number of onProgressChanged callbacks since setCountDown; 0 or 1 means the WebView has not
     * yet reported real progress, so the fake ticks keep running.
     */
    private int progressChangeTick = 0;

    /**
     * True while a progress animation runs, so refreshWebviewProgress queues a new target instead
     * of starting a second animator.
     */
    private AtomicBoolean isAnimStart = new AtomicBoolean(false);

    /**
     * True while the bundled no-network page is showing or about to be loaded.
     */
    private boolean isnetAbnormal = false;

    /**
     * Set when page JavaScript asks for a refresh, so that with no network initYouzan shows a
     * toast instead of reloading the no-network page.
     */
    private boolean isJsRefresh = false;

    private boolean showSysbar = false;

    private TextView btn_Title_value;
    private String titlename = "";

    /**
     * Runs on the thread that creates the activity, so every message touches views on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:
                    int progress = mWebView.getProgress();
                    LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:"
                            + progress);
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    // After 15 s the load counts as failed if the WebView reported progress at
                    // most once or is still under 16%.
                    if (progressChangeTick < 2 || progress < 16) {
                        isnetAbnormal = true;
                        mWebView.loadUrl("file:///android_asset/nonetwork.html");
                    }
                    break;
                case MSG_REFRESH_PROGRESS:
                    // Fake progress: every 300 ms add 5 to the bar's value until real callbacks
                    // arrive; from 0 this reaches 90 after 18 ticks, about 5.4 s, and stops there.
                    if (progressChangeTick <= 1) {
                        currentProgress = pb_waiting.getProgress();
                        int newProgress = currentProgress + 5;
                        LogUtil.i("XBL_PAY",
                                "MSG_REFRESH_PROGRESS --->currentProgress:"
                                        + currentProgress + ",newProgress:"
                                        + newProgress);
                        if (newProgress <= 90) {
                            refreshWebviewProgress(newProgress);
                            sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
                        }
                    }
                    break;
                // Hides the bar when a load runs 15 or 20 s without onPageFinished cancelling this
                // message.
                case MSG_COUNT_DOWN:
                    pb_waiting.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    private void startProgressAnimation(final int newProgress) {
        LogUtil.i("XBL_LOGIN", "start startProgressAnimation newProgress:"
                + newProgress + ",currentProgress:" + currentProgress
                + ",isAnimStart:" + isAnimStart.get());
        isAnimStart.set(true);
        LogUtil.i("XBL_LOGIN", "start startProgressAnimation isAnimStart:"
                + isAnimStart.get());
        // Clears the queue before starting, so only a target queued during this animation triggers
        // a follow-up.
        nextwishProgress = -1;
        ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress",
                currentProgress, newProgress < 100 ? newProgress : 100);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentProgress < newProgress) {
                    currentProgress = newProgress;
                }
                // Reaching 100 hides the bar but leaves isAnimStart true, so later targets are
                // only queued until setCountDown resets the flag.
                if (newProgress >= 100) {
                    pb_waiting.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_COUNT_DOWN);
                } else {
                    synchronized (YouzanWebActivity.this) {
                        LogUtil.i("XBL_LOGIN", "onAnimationEnd1:isAnimStart = " + isAnimStart.get());
                        isAnimStart.set(false);
                        LogUtil.i("XBL_LOGIN", "onAnimationEnd2:isAnimStart = " + isAnimStart.get());
                        // Chains to the newest queued target, e.g. animating to 40 while 70
                        // arrives ends with currentProgress 40 and starts 40→70.
                        if (currentProgress < nextwishProgress) {
                            LogUtil.i("XBL_LOGIN",
                                    "self call--->startProgressAnimation:"
                                            + nextwishProgress
                                            + ",currentProgress:"
                                            + currentProgress);
                            if (!isAnimStart.get()) {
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
     * ObjectAnimator needs API 11 or higher; older devices set the value without animation.
     */
    private void refreshWebviewProgress(int newProgress) {
        if (Build.VERSION.SDK_INT > 10) {
            LogUtil.i("XBL_LOGIN", "refreshWebviewProgress isAnimStart:" + isAnimStart);
            if (!isAnimStart.get()) {
                startProgressAnimation(newProgress);
            } else {
                // Shares the activity monitor with onAnimationEnd so a target isn't queued after
                // the ending animation has already checked the queue.
                synchronized (YouzanWebActivity.this) {
                    nextwishProgress = newProgress;
                }
            }
        } else {
            pb_waiting.setProgress(newProgress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        showSysbar = getIntent().getBooleanExtra("showSysbar", false);
        titlename = getIntent().getStringExtra("titleName");
        initViews();
        initListeners();
        // 处理服务端跳转链接
        String url = getIntent().getStringExtra("startUrl");
        if (!TextUtils.isEmpty(url)) {
            url = url.replace(" ", "").replace("\\/", "/");
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "http://" + url;
            }
            startUrl = url;
        }
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        setWebClient();
        // Page scripts reach Android2JsBridge as the global object XBL.
        mWebView.addJavascriptInterface(new Android2JsBridge(), "XBL");
        invokeAsyncRegister();
    }

    /**
     * Scales the title background's layout size and margins by the horizontal and vertical density
     * factors.
     */
    private void setTitleBgGeom() {
        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) mIvTitle_background.getLayoutParams();
        titleParam.width = (int) (titleParam.width * AppConst.X_DENSITY);
        titleParam.height = (int) (titleParam.height * AppConst.Y_DENSITY);
        titleParam.leftMargin = (int) (titleParam.leftMargin * AppConst.X_DENSITY);
        titleParam.topMargin = (int) (titleParam.topMargin * AppConst.Y_DENSITY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            historyViewcount--;
            if (historyViewcount < 2) {
                finish();
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        } else {
            // Other keys keep their default handling and return value.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initViews() {
        // The title views are only looked up when the bar is shown, so setTitleBgGeom must stay in
        // this branch.
        if (!showSysbar) {
            layout_title = (RelativeLayout) findViewById(R.id.layout_title);
            layout_title.setVisibility(View.GONE);
        } else {
            mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);
            btn_Title_value = (TextView)findViewById(R.id.btn_Title_value);
            btn_Title_value.setTextSize(0, 11 * Utils.px());
            btn_Title_value.setText(titlename);
            setTitleBgGeom();
        }

        mWebView = (YouzanBrowser) findViewById(R.id.webview);
        mWebView.hideTopbar(false);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
        view_back = findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_back.getLayoutParams();
        lp.width = (int) (lp.width * Utils.getMinDensity());
        lp.height = (int) (lp.height * Utils.getMinDensity());
        lp.rightMargin = (int) (lp.rightMargin * AppConst.X_DENSITY);
        // Centres the close button in a 50-unit title bar, e.g. with Y_DENSITY 2 and height 40 the
        // top margin is (100 - 40) / 2 = 30.
        lp.topMargin = (int) ((50 * AppConst.Y_DENSITY - lp.height) / 2f);
    }

    private void interceptUrlRequest(boolean isResource, String url) {
        // Any navigated or loaded URL containing "network=refresh" re-runs SDK registration, which
        // reloads the start page once it succeeds.
        if (!TextUtils.isEmpty(url) && url.indexOf("network=refresh") > -1) {
            invokeAsyncRegister();
        }
    }

    /**
     * Resets all progress state for a new load, shows an empty bar, starts fake ticks after 300 ms
     * and schedules the hide message.
     */
    private void setCountDown() {
        // 初始化进度条动画开关状态
        isAnimStart.set(false);
        LogUtil.i("XBL_LOGIN", "setCountDown isAnimStart:" + isAnimStart.get());
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting.setProgress(0);
        pb_waiting.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
        // Picks 15 or 20 seconds at random for how long the bar may stay visible.
        int maxcount = new Random().nextBoolean() ? 15 : 20;
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, maxcount * 1000);
    }

    private void setWebClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressChangeTick++;
                // From the second callback on, the WebView is reporting real progress, so the fake
                // ticks are cancelled.
                if (progressChangeTick > 1) {
                    mHandler.removeMessages(MSG_REFRESH_PROGRESS);
                }
                if (pb_waiting.getVisibility() == View.VISIBLE) {
                    int progress = pb_waiting.getProgress();
                    // The bar may be ahead of currentProgress because of fake ticks or a running
                    // animation; syncing first keeps a lower real value from moving it backwards,
                    // e.g. a bar at 35 ignores a report of 30 but animates to 60.
                    if (currentProgress < progress) {
                        currentProgress = progress;
                    }
                    LogUtil.i("XBL_LOGIN", "onProgressChanged --->currentProgress:"
                            + currentProgress + ",newProgress:"
                            + newProgress);
                    if (currentProgress < newProgress) {
                        refreshWebviewProgress(newProgress);
                    }
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                // Asks Utils for a response for this URL; a non-null one is served directly, while
                // null or any exception falls through to the default network load.
                boolean ishailuowu = true;
                WebResourceResponse webResponse;
                try {
                    webResponse = Utils.getWebResponse(YouzanWebActivity.this,
                            url, ishailuowu);
                    if (webResponse != null) {
                        return webResponse;
                    }
                } catch (Exception e) {
                }
                webResponse = super.shouldInterceptRequest(view, url);
                return webResponse;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBL_HAILUO", "shouldOverrideUrlLoading --->" + url);
                // Only web and file URLs are checked for the refresh marker.
                if (url.startsWith("http:") || url.startsWith("https:")
                        || url.startsWith("file:")) {
                    interceptUrlRequest(false, url);
                }
                // Counts each navigation, whatever its scheme, for the back-key logic; returning
                // the default lets the WebView load the URL itself.
                historyViewcount++;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop the load on any certificate error.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                interceptUrlRequest(true, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page ends both the timeout check and the bar's forced hide.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                if (isnetAbnormal) {
                    // On the no-network page, calls its setTitle script with the page title
                    // string.
                    mWebView.loadUrl("javascript:setTitle(\"海螺屋\")");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only early failures, under 16% progress, swap in the no-network page; later
                // errors leave the partial page as it is.
                if (view.getProgress() < 16) {
                    isnetAbnormal = true;
                    view.loadUrl("file:///android_asset/nonetwork.html");
                }
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
        });
    }

    /**
     * Static, so the hashed id is computed once and shared by every instance of this activity in
     * the process.
     */
    private static String md5AccoundId = "";

    /**
     * Hashes the Android id and device id joined by "_", keeping at most 50 characters; an empty
     * result is recomputed on the next call.
     */
    private String getMd5AccountId() {
        if (TextUtils.isEmpty(md5AccoundId)) {
            md5AccoundId = MD5.md5(Utils.getAndroidId(this) + "_" + Utils.getDeviceId(this));
            if (!TextUtils.isEmpty(md5AccoundId) && md5AccoundId.length() > 50) {
                md5AccoundId = md5AccoundId.substring(0, 50);
            }
        }
        return md5AccoundId;
    }

    private void initYouzan() {
        // Each fresh load restarts the navigation count used by onKeyDown.
        historyViewcount = 0;
        String nettype = CheckNet.GetNetworkType(this);
        // An empty network type means no connection; the close button is hidden and nothing is
        // posted.
        if (TextUtils.isEmpty(nettype)) {
            isnetAbnormal = true;
            view_back.setVisibility(View.GONE);
            // A refresh requested by page JavaScript keeps the current page and shows a no-network
            // toast; other callers load the bundled no-network page.
            if (isJsRefresh) {
                Toast.makeText(this, "当前无网络,请检查网络设置!", Toast.LENGTH_SHORT).show();
                isJsRefresh = false;
            } else {
                mWebView.loadUrl("file:///android_asset/nonetwork.html");
            }
            return;
        }
        isJsRefresh = false;
        isnetAbnormal = false;
        view_back.setVisibility(View.VISIBLE);
        // Builds the form body of user id, device ids, a fixed device value of 1, skid, SIM and
        // WeChat flags and app version.
        StringBuilder postData = new StringBuilder();
        postData.append("uid=").append(String.valueOf(Utils.getUserId(this)))
                .append("&").append("udid=").append(Utils.getAndroidId(this))
                .append("&").append("deviceid=").append(Utils.getDeviceId(this))
                .append("&").append("device=").append(1)
                .append("&").append("skid=").append(Utils.getSkid(this))
                .append("&").append("havesim=")
                .append(Utils.hasSimCard(this) ? "1" : "0")
                .append("&").append("havewx=")
                .append(Utils.isWeixinInstalled() ? "1" : "0")
                .append("&")
                .append("version=")
                .append(Utils.getAppVersionName(this));
        LogUtil.i("XBL_LOGIN", "url:" + startUrl + ",postData:" + postData.toString());
        // Resets the progress state before posting, so callbacks from the new load start from
        // zero.
        setCountDown();
        // Encodes the body through EncodingUtils with the charset name given here and posts it, so
        // the start page loads as a POST.
        mWebView.postUrl(startUrl,
                EncodingUtils.getBytes(postData.toString(), "BASE64"));
        // Arms the 15 s check handled in mHandler; onPageFinished and onReceivedError cancel it.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);
    }

    /**
     * Registers the hashed device id as the SDK user; the page load happens only on success, while
     * failure shows the SDK's message and loads nothing.
     */
    private void invokeAsyncRegister() {
        YouzanUser user = new YouzanUser();
        user.setUserId(getMd5AccountId());
        YouzanSDK.asyncRegisterUser(user, new OnRegister() {
            @Override
            public void onFailed(QueryError queryError) {
                Toast.makeText(YouzanWebActivity.this, queryError.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                initYouzan();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending timeout, tick and hide messages so none reaches the WebView after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes file-chooser results back to the browser; pairs with the chooser callback set in
        // initListeners.
        mWebView.isReceiveFileForWebView(requestCode, data);
    }

    private void initListeners() {
        // Turns the page's share event into a plain-text send chooser; description and link are
        // joined with no separator.
        mWebView.subscribe(new ShareDataEvent() {
            @Override
            public void call(IBridgeEnv iBridgeEnv, GoodsShareModel data) {
                String content = data.getDesc() + data.getLink();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });


        // The browser supplies the picker intent and request code; the result returns through
        // onActivityResult.
        mWebView.setOnChooseFileCallback(new YouzanBrowser.OnChooseFile() {
            @Override
            public void onWebViewChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException {
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;
        }
    }

    /**
     * Methods called by page JavaScript; these run off the UI thread, so view and WebView work is
     * posted with runOnUiThread.
     */
    final class Android2JsBridge {
        @JavascriptInterface
        public void finish() {
            YouzanWebActivity.this.finish();
        }

        @JavascriptInterface
        public void back() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes a null event; onKeyDown only reads the event for non-back keys, which
                    // this call never sends.
                    YouzanWebActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            });
        }

        @JavascriptInterface
        public void showCloseBtn() {
            // view_back is set in initViews before the bridge is added, so this check only guards
            // against a null field.
            if (view_back != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_back.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideCloseBtn() {
            if (view_back != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_back.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * Copies the page-supplied text through Utils to the clipboard.
         */
        @JavascriptInterface
        public void copy(String text) {
            Utils.copy2Clipboard(YouzanWebActivity.this, text);
        }

        @JavascriptInterface
        public void refresh() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flags the reload as script-driven so initYouzan toasts instead of replacing
                    // the page when there is no network.
                    isJsRefresh = true;
                    initYouzan();
                }
            });
        }
    }
}
