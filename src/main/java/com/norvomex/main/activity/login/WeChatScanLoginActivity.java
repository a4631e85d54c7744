/*
 * Shows a login page in a WebView by POSTing user and device parameters to URL_WECHAT_CODE. It
 * then watches the pages and resources that load for a URL carrying a code parameter, and hands
 * that code to ApiRequests.getuinfoBycode while a progress dialog is shown. The login result comes
 * back as a local broadcast, RECEIVE_LOGIN_WXSCAN or RECEIVE_LOGIN_WEIXIN, which the receiver
 * turns into navigation through loginSuccess, or into a toast. A failed scan login also loads a
 * fresh code page. A Handler drives a progress bar that starts simulated and then follows real
 * progress, plus a 15 second check that can swap in a bundled no-network page; onDestroy drops the
 * receiver and every pending message.
 */
package com.norvomex.main.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.MyBabyActivity;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

public class WeChatScanLoginActivity extends BaseActivity {

    /**
     * Target of the initial POST; interceptUrlRequest looks for this same address followed by
     * ?code= to detect the scan result.
     */
    public static final String URL_WECHAT_CODE = "https://login.applogin.example/app/weixin/qrshow.view";
    @BindView(R.id.titleUi)
    TitleUI titleUi;
    @BindView(R.id.wv_wechat_scan)
    WebView wv_wechat_scan;
    @BindView(R.id.pb_waiting)
    ProgressBar pb_waiting;
    @BindView(R.id.wechatLoginLayout)
    View wechatLoginLayout;

    /**
     * Handler message codes: a 15 s load check, 300 ms simulated progress steps, and a 15 or 20 s
     * timer that hides the bar.
     */
    private static final int MSG_CHECK_TIMEOUT = 0x1;
    private static final int MSG_REFRESH_PROGRESS = 0x2;
    private static final int MSG_COUNT_DOWN = 0x3;
    /**
     * Counts onProgressChanged calls since the last setCountDown. Above 1 means the WebView is
     * reporting real progress, which stops the simulated steps; below 2 when the timeout check
     * fires counts as a failed load.
     */
    private int progressChangeTick = 0;
    private int nEnterType;
    /**
     * Highest progress the bar has reached, used as the start of the next animation.
     * nextwishProgress holds a target queued while an animation runs, with -1 meaning none.
     */
    private int currentProgress = 0;
    private int nextwishProgress = -1;
    /**
     * Set whenever the bundled no-network page is loaded, so that onPageFinished runs hideHeader()
     * on it; cleared when a network type is found.
     */
    private boolean isnetAbnormal = false;
    /**
     * True while a progress animation runs; read and written under the activity's monitor together
     * with nextwishProgress.
     */
    private boolean isAnimStart = false;
    private ProgressDialog proDialog;
    private boolean isFromXuetangIntent = false;// 是否来自学糖
    private int guideType;
    private String code_from_server = "";
    /**
     * Set when page script asked for a refresh; if there is no network, initWechatCode then shows
     * a toast instead of replacing the current page.
     */
    private boolean isJsRefresh = false;
    /**
     * Only "login" makes close() reopen LoginActivity; a missing or empty extra falls back to it.
     */
    private String type = "login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_scan_login);
        ButterKnife.bind(this);

        // guidetype picks the destination in loginSuccess, and nEnterType is only forwarded to
        // SettingActivity.
        isFromXuetangIntent = getIntent().getBooleanExtra("isFromXuetangIntent",false);
        guideType = getIntent().getIntExtra("guidetype",0);
        nEnterType = getIntent().getIntExtra("nEnterType",0);;
        type = getIntent().getStringExtra("type");
        type = TextUtils.isEmpty(type) ? "login" : type;

        initData();
        initListener();

        //动态注册广播
        LocalBroadcast.getLocalBroadcast().registerReceivers(
                new String[]{AppConst.RECEIVE_LOGIN_WXSCAN, AppConst.RECEIVE_LOGIN_WEIXIN},
                broadcastReceiver);
    }

    /**
     * Routes after a confirmed login by guideType. 8 opens settings with nEnterType; 2 marks the
     * nickname guide as clicked and opens MyBabyActivity; 3 to 7 re-broadcast
     * RECEIVE_LOGIN_SUCCESS carrying the type. Any other value does nothing here, and the caller
     * finishes the activity afterwards.
     */
    private void loginSuccess() {
        LogUtil.i("XBL_LOGIN","WeChatScanLoginActivity loginSuccess--->guideType:"+guideType);
        if(guideType==8){
            startActivity( new Intent(this,SettingActivity.class)
                    .putExtra("nEnterType",nEnterType));
        }else if(guideType==2){
            if (!Utils.isNickguidepicClicked()) Utils.setNickguidepicClicked(true);
            startActivity(new Intent(this,MyBabyActivity.class)
                    .putExtra("guidefromLogin", true));
            Norvomex.onCocosTongJiOnGlThread("homeui","lv_loginEnd");
        }else if(guideType==4||guideType==3||guideType==5||
                guideType==6||guideType==7){
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_LOGIN_SUCCESS)
                    .putExtra("EXTRA", guideType));
        }
    }

    /** cancel ProgressDialog */
    private void closeProDialog() {
        // The null check lets the receiver call this for every broadcast, even when no dialog was
        // opened.
        if (null != proDialog) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    private void initData() {
        Utils.setupWebView(this, wv_wechat_scan);
        // The clients are installed before initWechatCode starts the first load, so no progress or
        // URL callback of that load is missed.
        setWebClient();
        wv_wechat_scan.setBackgroundColor(Color.TRANSPARENT);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name XBL.
        wv_wechat_scan.addJavascriptInterface(this, "XBL");
        initWechatCode();
    }

    @JavascriptInterface
    public void back() {
    }

    @JavascriptInterface
    public void showCloseBtn() {

    }

    @JavascriptInterface
    public void copy(String str) {
        // Called from page script; copies the given text through Utils.copy2Clipboard.
        Utils.copy2Clipboard(mContext, str, true);
    }

    @JavascriptInterface
    public void refresh() {
        // JavaScript interface calls arrive on a background thread, so the reload is posted to the
        // UI thread; the flag tells initWechatCode that the request came from the page.
        runOnUiThread(() -> {
            isJsRefresh = true;
            initWechatCode();
        });
    }

    /**
     * With no network type reported, this either toasts (for a page-requested refresh) or loads
     * the bundled no-network page. Otherwise it resets the progress state, POSTs the parameters
     * and arms the 15 s check. Any exception is only printed.
     */
    private void initWechatCode() {
        try{
            String network = CheckNet.GetNetworkType(this);
            if (TextUtils.isEmpty(network)) {
                isnetAbnormal = true;
                if(isJsRefresh){
                    Utils.setImageToast(this,"请检查网络设置",R.drawable.picture_nonet_image);
                    isJsRefresh = false;
                }else{
                    wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
                }
            } else {
                // Clearing the flag here keeps a later offline retry that the page did not request
                // from being treated as one.
                isJsRefresh = false;
                isnetAbnormal = false;
                StringBuilder postData = new StringBuilder();
                // The form body is key=value pairs joined by &, e.g.
                // uid=...&havesim=1&havewx=0&version=...; havewx is 1 only when package
                // com.tencent.mm is installed.
                postData.append("uid=").append(Utils.getUserId(mContext))
                        .append("&udid=").append(Utils.getAndroidId(mContext))
                        .append("&deviceid=").append(Utils.getDeviceId(mContext))
                        .append("&device=").append(1)
                        .append("&skid=").append(Utils.getSkid(mContext))
                        .append("&havesim=").append(Utils.hasSimCard(mContext) ? "1" : "0")
                        .append("&havewx=").append(Utils.isAppInstalled(mContext, "com.tencent.mm") ? "1" : "0")
                        .append("&version=").append(AppConst.getApiVersion());
                LogUtil.i("XBL_LOGIN", "url:" + URL_WECHAT_CODE + ",postData:" + postData.toString());
                // The progress bookkeeping is reset before the POST so that onProgressChanged
                // calls for this load are counted from zero.
                setCountDown();
                wv_wechat_scan.postUrl(URL_WECHAT_CODE, Utils.getBytes(postData.toString(),"BASE64"));
                // The check is armed after the load starts; onPageFinished and onReceivedError
                // cancel it.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets all progress state for a new load and shows an empty bar. It starts the simulated
     * steps and schedules hiding the bar after a randomly chosen 15 or 20 seconds.
     */
    private void setCountDown(){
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
     * Starts an animation when none is running; otherwise it stores the target for the running
     * animation's end handler to chain to. Only the latest queued target is kept.
     */
    private void refreshWebViewProgress(int nextwishProgress) {
        if (!isAnimStart) {
            startProgressAnimation(nextwishProgress);
        } else {
            synchronized (this) {
                this.nextwishProgress = nextwishProgress;
            }
        }
    }

    /**
     * Animates the bar from currentProgress to newProgress (capped at 100) over 300 ms. At the
     * end, currentProgress only moves up. Reaching 100 hides the bar and cancels the countdown;
     * otherwise a larger queued target starts the next run. Example: a 20→45 run with 70 queued
     * ends with currentProgress 45 and starts a 45→70 run.
     */
    private synchronized void startProgressAnimation(final int newProgress) {
        isAnimStart = true;
        // The queue is cleared here, so any target stored during this run is newer than the one
        // being animated.
        nextwishProgress = -1;
        ObjectAnimator anim = ObjectAnimator.ofInt(pb_waiting, "progress", currentProgress, newProgress < 100 ? newProgress : 100);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentProgress < newProgress) {
                    currentProgress = newProgress;
                }
                if (newProgress >= 100) {
                    pb_waiting.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_COUNT_DOWN);
                } else {
                    synchronized (WeChatScanLoginActivity.this) {
                        isAnimStart = false;
                        if (newProgress < nextwishProgress) {
                            LogUtil.i("XBL_PAY","self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
                            if (!isAnimStart) {
                                startProgressAnimation(nextwishProgress);
                            }
                        }
                    }
                }
            }
        });
        anim.start();
    }

    private void setWebClient() {

        wv_wechat_scan.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // From the second callback on, the simulated steps are cancelled and the reported
                // values drive the bar.
                progressChangeTick++;
                if (progressChangeTick > 1) {
                    mHandler.removeMessages(MSG_REFRESH_PROGRESS);
                }
                if (pb_waiting.getVisibility() == View.VISIBLE) {
                    // Syncs with the bar's displayed value, which a running animation may have
                    // moved past currentProgress, so new animations never start below it.
                    int uiprogress = pb_waiting.getProgress();
                    if (currentProgress < uiprogress) {
                        currentProgress = uiprogress;
                    }
                    LogUtil.i("XBL_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    // Only larger values animate. With the bar at 35, a report of 30 is ignored
                    // and a report of 60 starts or queues an animation.
                    if (currentProgress < newProgress) {
                        refreshWebViewProgress(newProgress);
                    }
                }
            }
        });

        wv_wechat_scan.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    // Utils.getWebResponse may answer the request locally; a null result or any
                    // exception falls back to the normal load.
                    WebResourceResponse res = Utils.getWebResponse(mContext, url, false);
                    if (null != res) {
                        return res;
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBL_LOGIN", "shouldOverrideUrlLoading --->" + url);
                // Returning true keeps every navigation from loading in place; http, https and
                // file URLs are only passed on for the code check.
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    interceptUrlRequest(false, url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load.
                handler.cancel();// Android默认的处理方式
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i("XBL_LOGIN", "onPageStarted --->" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.i("XBL_LOGIN", "onLoadResource --->" + url);
                // Each subresource URL is checked as well, so a code URL is caught even when it is
                // not a top-level navigation.
                interceptUrlRequest(true, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A finished page ends both the timeout check and the bar-hiding countdown.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                if (isnetAbnormal) {
                    wv_wechat_scan.loadUrl("javascript:hideHeader()");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("XBL_LOGIN", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors before the page reaches 16% count as a failed load and bring up the
                // no-network page. Later errors, such as a failing subresource at 80%, leave the
                // page in place.
                if (view.getProgress() < 16) {
                    isnetAbnormal = true;
                    view.loadUrl("file:///android_asset/nonetwork.html");
                }
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
        });

    }

    /**
     * For a URL containing the code page address with ?code=, splits the text after the last ? on
     * & and =. Each non-empty code value starts ApiRequests.getuinfoBycode, opens a cancelable
     * indeterminate dialog and records event 485. Example: ...?code=abc&state=1 gives
     * code_from_server "abc"; a value containing = is cut at its first = (code=a=b gives "a").
     */
    private void interceptUrlRequest(boolean isResource, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.indexOf("https://login.applogin.example/app/weixin/qrshow.view?code=") > -1) {
            	int pos = url.lastIndexOf("?");
                String params = url.substring(pos + 1);
                // Reset on every match, so a URL whose code has no value leaves it empty.
                code_from_server = "";
                if (!TextUtils.isEmpty(params)) {
                    String items[] = params.split("&");
                    if (null != items && items.length > 0) {
                        for (int i = 0; i < items.length; i++) {
                            String item = items[i];
                            String kv[] = item.split("=");
                            if (null != kv && kv.length >= 2) {
                                if ("code".equalsIgnoreCase(kv[0])) {
                                    code_from_server = kv[1];
                                    if (!TextUtils.isEmpty(code_from_server)) {
                                        // 执行登陆方法
                                        ApiRequests.getuinfoBycode(mContext, code_from_server);
                                        proDialog = ProgressDialog.show(mContext, "登录中..", "登录中..请稍候....", true, true);
                                        proDialog.show();
                                        StatisticsUpdateManager.statEventNew("485","c","","");
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RESULT 1 means success; a missing extra defaults to 2, which is treated as failure. The
     * dialog is closed before either action is examined.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeProDialog();
            String defaultMsg = "网络异常，请刷新重试";
            if (AppConst.RECEIVE_LOGIN_WXSCAN.equals(intent.getAction())) {// 微信登录结果
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    // On success the broadcast is sent, CVT_TYPE is reset to -1, the head image is
                    // deleted and loginSuccess routes by guideType. An account without a phone is
                    // sent to PhoneLoginActivity to bind one (phoneCodeFrom 3) before this
                    // activity finishes.
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("LOGIN_SUCCESS"));

                    if(isFromXuetangIntent){
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RELOAD_XUETANG"));// 通知学糖登录成功
                    }
                    AppConst.CVT_TYPE = -1;
                    ToastUtils.showSuccess(mContext, "登录成功");
                    Utils.delHeadImg();
                    loginSuccess();
                    if (TextUtils.isEmpty(Settings.phone)) {//以前登录的账号没绑手机
                        startActivity(new Intent(mContext, PhoneLoginActivity.class)
                                .putExtra("type","bind_phone_wechat_login")
                                .putExtra("phoneCodeFrom",3));
                    }
                    finish();
                    //百度统计-点击设置按钮
                    Norvomex.statisticsBaidu("shezhibtn","loginbyWxscan");
                } else {// 登录失败
                    String failMsg = intent.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, !TextUtils.isEmpty(failMsg) ? failMsg : defaultMsg);
                    // A failed scan login loads a fresh code page; the RECEIVE_LOGIN_WEIXIN branch
                    // only shows the message.
                    initWechatCode();
                }
            }else if(AppConst.RECEIVE_LOGIN_WEIXIN.equals(intent.getAction())){
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    // Same success steps as the scan branch, but with phoneCodeFrom 2 and a
                    // different statistics label.
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("LOGIN_SUCCESS"));
                    if(isFromXuetangIntent){
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RELOAD_XUETANG"));
                    }
                    AppConst.CVT_TYPE = -1;
                    ToastUtils.showSuccess(mContext, "登录成功");
                    Utils.delHeadImg();
                    loginSuccess();
                    if (TextUtils.isEmpty(Settings.phone)) {//以前登录的账号没绑手机
                        startActivity(new Intent(mContext, PhoneLoginActivity.class)
                                .putExtra("type","bind_phone_wechat_login")
                                .putExtra("phoneCodeFrom",2));
                    }
                    finish();
                    //百度统计-点击设置按钮
                    Norvomex.statisticsBaidu("shezhibtn","loginbyWxlogin");
                } else {// 登录失败
                    String failMsg = intent.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, !TextUtils.isEmpty(failMsg) ? failMsg : defaultMsg);
                }
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so messages are handled on the same
     * thread as the WebView callbacks and view updates.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:// 检查WAN访问的网络状态
                    int loadProgress = wv_wechat_scan.getProgress();
                    LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:" + loadProgress);
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    // Declares the load failed if the WebView reported progress fewer than two
                    // times or is below 16%. For example, a page stuck at 10% after 15 s is
                    // replaced by the no-network page.
                    if (progressChangeTick < 2 || (loadProgress < 16)) {
                        isnetAbnormal = true;
                        wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
                    }
                    break;
                case MSG_REFRESH_PROGRESS:
                    // Simulated stepping stops as soon as real progress reports arrive.
                    if (progressChangeTick > 1) {
                        break;
                    }
                    currentProgress = pb_waiting.getProgress();
                    final int newProgress = currentProgress + 5;
                    LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->" + "currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    // Simulation stops once the next step would pass 90, so from 0 in steps of 5
                    // the last simulated target is 90 and only real progress reaches 100.
                    if (newProgress > 90) {// 最终进度
                        break;
                    }
                    refreshWebViewProgress(newProgress);
                    sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
                    break;
                case MSG_COUNT_DOWN:
                    // Hides the bar regardless of the current progress when the 15 or 20 s
                    // countdown ends.
                    pb_waiting.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back goes through close(), so the login screen is reopened when type is "login".
        close();
    }

    private void initListener(){
        getTitleUi().setTitleText("扫码登录");
        getTitleUi().setOnClickBack(()->{close();});
        // Records event 484. It then starts login through Utils.startWxOrWxminiLogin when
        // com.tencent.mm is installed, and otherwise shows a toast.
        AYAnimation.setOnClickListener(wechatLoginLayout,()->{
            StatisticsUpdateManager.statEventNew("484","c","","");
            if (!Utils.isAppInstalled(mContext, "com.tencent.mm")) {
                ToastUtils.show(mContext,"未安装微信，请使用微信扫码登录");
            } else {
                Utils.startWxOrWxminiLogin(mContext,false);
            }
        });
    }

    /**
     * Finishes without a transition animation. For "login" it also starts LoginActivity with
     * isFromXuetangIntent and agreement=true; any other type simply leaves.
     */
    private void close(){
        finishWithoutAnim();
        switch (type){
            case "login":
                Intent mIntent = new Intent(mContext,LoginActivity.class);
                mIntent.putExtra("isFromXuetangIntent",isFromXuetangIntent);
                mIntent.putExtra("agreement",true);
                startActivity(mIntent);
                break;
        }
    }

    public TitleUI getTitleUi() {
        return titleUi;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and removing all pending messages keeps broadcasts and
        // delayed messages from touching views after the activity is destroyed.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }
}
