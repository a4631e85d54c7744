/*
 * Runs a login screen with several modes: a mode-choice page, password login, phone registration,
 * password recovery, SMS quick login, an embedded QR-scan page, and logins through another app or
 * a vendor SDK. The integer login_page_type holds the current mode. Click handlers and goBack
 * change it and then call switchLoginPanel, which shows and hides view groups to match. Requests
 * go out through ApiRequests, and their replies come back as local broadcasts. broadcastReceiver
 * turns each reply into success handling, an error toast or a password lockout. The QR page lives
 * in a WebView whose fake progress bar and stall timeout run on mHandler messages, and most login
 * paths first require the agreement tick checked by checkReadPrivacy.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.SetPasswordActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.basiclibrary.XmLoginListener;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.SharedPreferencesMMKV;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;

public class Login extends BaseActivity implements OnClickListener, OnEditorActionListener {
    /**
     * Page that initWechatCode posts to. interceptUrlRequest looks for this same path followed by
     * a code query parameter to tell that a scan has completed.
     */
    public static final String URL_WECHAT_CODE = "https://login.app.example/app/weixin/qrshow.view";
    public static String HUODONG_LAST_TICK = "HUODONG_LAST_TICK";
    public static String WEIXIN_LAST_TICK = "WEIXIN_LAST_TICK";
    public static String IF_ACCESS_LOGIN = "IF_ACCESS_LOGIN";
    public static String EVER_LOGOUT = "MAP_LOGOUT_ZHUANGTAI";
    public static String SHARE_LOGIN_USERNAME = "MAP_LOGIN_USERNAME";
    public static String SHARE_LOGIN_PASSWORD = "MAP_LOGIN_PASSWORD";
    public static String VIPPAY_SUCCESSANDNOTLOGIN = "VIPPAY_SUCCESSANDNOTLOGIN";
    public static String SHARE_LOGIN_BANGDINGYOUXIANGHAO = "MAP_LOGIN_BANGDINGYOUXIANGHAO_YX";
    public static String INFO_SETTTING_ZT = "MAP_INFO_SETTTING_ZT";

    /**
     * 登录方式选择
     */
    private static final int LOGIN_MODE_CHOICE = 0x00000001;

    /**
     * 已有账号
     */
    private static final int LOGIN_HAS_ACCOUNT = 0x00000002;

    /**
     * 手机注册
     */
    private static final int LOGIN_WITH_REGISTER = 0x00000003;

    /**
     * 忘记密码
     */
    private static final int LOGIN_FIND_PASSWORD = 0x00000004;

    /**
     * 手机快捷登录
     */
    private static final int LOGIN_MOBILE_SHORTCUT = 0x00000005;

    /**
     * 设置密码
     */
    private static final int LOGIN_SETUP_PASSWORD = 0x00000006;

    /**
     * 登录成功
     */
    private static final int LOGIN_FEE_MEMBER = 0x00000007;

    /**
     * 微信扫码登录
     */
    private static final int LOGIN_BY_WXSCAN = 0x00000008;

    /**
     * Also registered with broadcastReceiver; when this action arrives, the receiver starts the
     * download through Utils.startWxDownload.
     */
    public static final String LOGIN_START_DOWNLOAD_WEIXIN = "LOGIN_START_DOWNLOAD_WEIXIN";//通过广播的方式是否进入自动下载

    private View lay_login;
    private RelativeLayout layout_title;
    private Button mBackBtn;
    private TextView tv_title_text;

    private TextView tv_login_success;

    private RelativeLayout rl_user_bg;
    private TextView tv_user_text;
    private EditText et_user_text;
    private View view_clear_button;
    private View view_user_split;

    private RelativeLayout rl_pwd_bg;
    private TextView tv_pwd_text;
    private EditText et_pwd_text;
    private Button btn_login;
    private TextView tv_login_mask;
    private TextView tv_privacy_prompt;

    private RelativeLayout rl_setpwd_bg;
    private EditText et_setpwd_text;
    private TextView tv_setpwd_text;
    private View view_clear_button2;
    private Button btn_setpwd_complete;

    private TextView tv_leftdown_button;
    private TextView tv_rightdown_button;

    private View view_read_privacy;//是否阅读
    private TextView tv_read_privacy;

    /**
     * The tag of this view stores the agreement state: null means unticked and 1 means ticked.
     * checkReadPrivacy reads only this tag, and the tag is kept when the view is hidden by a page
     * switch.
     */
    private View view_privacy_clause;//同意协议勾选
    private TextView tv_privacy_clause;

    private TextView tv_skip_button;

    private TextView tv_verify_button;//验证码

    private View view_weixin_login;//微信登录
    private View view_huawei_login;
    private View view_xiaomi_login;

    private View view_mobile_login;//手机登录

    private View view_wxscan_login;//微信扫码登录
    private TextView tv_mobile_register;//手机注册

    private ImageView iv_login_illustrator;//插图
    private View view_mask_illustrator;//插图颜色

    private WebView wv_wechat_scan;//扫码webview
    private ProgressBar pb_waiting;//加载进度

    private Button btn_golook;
    private TextView tv_xuetang_guide;

    private View view_weixin_login2;
    private RelativeLayout rl_scantip_bg;//扫码提示
    private TextView tv_scantip_text;

    /**
     * A single shared progress dialog. Each request path assigns a new one, and closeProDialog
     * dismisses it and clears the reference.
     */
    private ProgressDialog proDialog;
    /**
     * userName and password are captured from the inputs when the login button is pressed. They
     * are used again after the asynchronous reply arrives: for saving credentials, as the lockout
     * key prefix, and as the number handed to SetPasswordActivity.
     */
    private String userName;
    private String password;
    private boolean isFromNickset = false;
    /**
     * Set by onSuccessResponse and sdkLoginCG; finish reads it to choose the result and broadcasts
     * it emits.
     */
    private boolean isLoginSuccess = false;
    /**
     * Lockout countdown started by dongjieDJS and stopped by cancelDJS; it is separate from
     * myCount.
     */
    private CountDownTimer countDownTimer;
    /**
     * Resend countdown for the verification-code button. It is created on the first successful
     * code request and restarted on later ones.
     */
    private MyCount myCount;
    /**
     * The current page; it starts on the mode-choice page.
     */
    private int login_page_type = LOGIN_MODE_CHOICE;
    private boolean isFromXuetangIntent = false;
    /**
     * Taken from the guidetype extra, defaulting to 0. Type 2 and types 3 to 7 change what finish
     * and switchLoginPanel do, and type 3 also changes the illustration.
     */
    private int guideType = 0;

    private String code_from_server = "";//保存微信扫码后的code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_v2);
        // The extras are read before prepareViews because it chooses the illustration from
        // guideType.
        Intent intent = getIntent();
        if (intent != null) {
            isFromXuetangIntent = intent.getBooleanExtra("isFromXuetangIntent", false);
            isFromNickset = intent.getBooleanExtra("isFromNickset", false);
            guideType = intent.getIntExtra("guidetype", 0);//引导类型 默认0
        }

        /**
         * 开始加载UI界面
         */
        prepareViews();

        // One receiver handles every action listed: login replies for each channel, password
        // setup, verification-code sending, start of the app login, the download trigger and
        // closing waiting dialogs. onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{AppConst.RECEIVE_LOGIN_PHONE,
                        AppConst.RECEIVE_LOGIN_WEIXIN, AppConst.RECEIVE_LOGIN_WXSCAN, AppConst.RECEIVE_SET_PASSWORD,
                        "RECEIVE_START_WXENTER", LOGIN_START_DOWNLOAD_WEIXIN, AppConst.RECEIVE_VERIFY_CODE,
                        AppConst.RECEIVE_LOGIN_HW_XM, AppConst.RECEIVE_GET_USERINFO,
                        "ACTION_CLOSE_WAITING_DIALOG"},
                broadcastReceiver);
    }

    /**
     * Configures the scan WebView only once. The tag set to 1 marks it as done, so entering the
     * scan page again does not add the clients and the XBL script bridge a second time.
     */
    private void setupWebview() {
        if (wv_wechat_scan == null)
            return;
        if (wv_wechat_scan.getTag() != null) {
            return;
        }
        wv_wechat_scan.setTag(1);
        Utils.setupWebView(this, wv_wechat_scan);
        setWebClient();
        wv_wechat_scan.addJavascriptInterface(this, "XBL");
    }

    private boolean isnetAbnormal = false;

    /**
     * Loads the QR page with a form POST. When CheckNet reports no network type, it shows the
     * offline state instead.
     */
    private void initWechatCode() {
        try {
            String netAvail = CheckNet.GetNetworkType(this);
            // With no network, isnetAbnormal is set so that onPageFinished calls the page's
            // hideHeader script. A refresh requested by page script only shows a toast and leaves
            // the current page in place; a normal entry loads the bundled nonetwork page.
            if (TextUtils.isEmpty(netAvail)) {
                isnetAbnormal = true;
                if (isJsRefresh) {
                    Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
                    isJsRefresh = false;
                } else {
                    wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
                }
                return;
            }
            // Both flags are cleared only once a network type is present, so a later failure
            // starts from a clean state.
            isJsRefresh = false;
            isnetAbnormal = false;

            // The form body holds device and app identifiers. havesim and havewx are 1 or 0, so a
            // device with no SIM but with the app package installed sends havesim=0&havewx=1.
            StringBuilder stringbuffer = new StringBuilder();
            stringbuffer.append("uid=").append(Utils.getUserId(this));
            stringbuffer.append("&udid=").append(Utils.getAndroidId(this));
            stringbuffer.append("&deviceid=").append(Utils.getDeviceId(this));
            stringbuffer.append("&device=").append("1");
            stringbuffer.append("&skid=").append(Utils.getSkid(this));
            stringbuffer.append("&havesim=").append((Utils.hasSimCard(this) ? "1" : "0"));
            stringbuffer.append("&havewx=").append((Utils.isAppInstalled(this, "com.tencent.mm") ? "1" : "0"));
            stringbuffer.append("&version=").append(AppConst.getApiVersion());
            String postData = stringbuffer.toString();
            LogUtil.i("XBL_LOGIN", "url:" + URL_WECHAT_CODE + ",postData:" + postData);
            // Resets the progress state and queues the fake progress ticks before the request
            // starts, so the bar moves even before the page reports any progress.
            setCountDown();
            // The body goes through Utils.getBytes with the BASE64 argument before it is posted.
            wv_wechat_scan.postUrl(URL_WECHAT_CODE, Utils.getBytes(postData, "BASE64"));

            // If the page has not finished within 15 seconds, MSG_CHECK_TIMEOUT decides whether to
            // switch to the offline page. onPageFinished and onReceivedError remove this message.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);
        } catch (Exception e) {
        }
    }

    /**
     * True only between a refresh() call from page script and the next initWechatCode run, which
     * clears it.
     */
    private boolean isJsRefresh = false;

    @JavascriptInterface
    public void showCloseBtn() {
    }

    /**
     * js代码函数名
     */
    @JavascriptInterface
    public void hideCloseBtn() {
    }

    @JavascriptInterface
    public void back() {
    }

    /**
     * Callable from page script through the XBL bridge; it copies the given text to the clipboard
     * with Utils.copy2Clipboard.
     */
    @JavascriptInterface
    public void copy(String link) {
        Utils.copy2Clipboard(this, link, true);
    }

    /**
     * Bridge methods run off the UI thread, so the reload is posted to the UI thread before
     * WebView and view state are touched.
     */
    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isJsRefresh = true;
                initWechatCode();
            }
        });
    }

    /**
     * Detects a URL that carries a login code. It takes the text after the last '?', splits it on
     * '&' and then on '='. For a code pair with a value, it requests user info and shows the
     * progress dialog. For example, ...qrshow.view?code=abc&x=1 gives the pairs code=abc and x=1,
     * so code_from_server becomes abc. A pair with no '=' is skipped, and a value containing '='
     * is cut at the first one. code_from_server is emptied first on each match, so no earlier code
     * carries over.
     */
    private void interceptUrlRequest(boolean isLoadResource, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int index = url.indexOf("https://login.app.example/app/weixin/qrshow.view?code=");
        if (index > -1) {
            url = url.substring(url.lastIndexOf("?") + 1);
            code_from_server = "";
            if (!TextUtils.isEmpty(url)) {
                String[] array = url.split("&");
                if (array != null && array.length > 0) {
                    for (int i = 0; i < array.length; i++) {
                        String resStr = array[i];
                        String[] kv = resStr.split("=");
                        if (kv == null || kv.length < 2) {
                            continue;
                        }
                        if ("code".equalsIgnoreCase(kv[0])) {
                            code_from_server = kv[1];
                            if (!TextUtils.isEmpty(code_from_server)) {
                                ApiRequests.getuinfoBycode(this, code_from_server);
                                proDialog = ProgressDialog.show(this, "登录中..", "登录中..请稍候....", true, true);
                                proDialog.show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Installs the progress tracking and the URL handling that the scan page depends on;
     * setupWebview calls it once.
     */
    private void setWebClient() {
        wv_wechat_scan.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progressChangeTick counts the real progress callbacks. From the second one on,
                // the fake MSG_REFRESH_PROGRESS ticks are removed and also stop themselves,
                // because the page is now reporting its own progress.
                progressChangeTick++;
                if (progressChangeTick > 1) {
                    mHandler.removeMessages(MSG_REFRESH_PROGRESS);
                }
                if (pb_waiting.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The bar only moves forward. currentProgress is raised to the bar's real value,
                // and a reported value at or below it is ignored. With the bar at 40, a report of
                // 30 does nothing and a report of 70 animates to 70.
                int pro = pb_waiting.getProgress();
                if (currentProgress < pro) {
                    currentProgress = pro;
                }
                LogUtil.i("XBL_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress
                        + ",newProgress:" + progress);
                if (currentProgress < progress) {
                    refreshWebviewProgress(progress);
                }
            }
        });
        wv_wechat_scan.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    WebResourceResponse webResourceResponse = Utils.getWebResponse(Login.this, url, false);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }
                    return super.shouldInterceptRequest(view, url);
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBL_LOGIN", "shouldOverrideUrlLoading --->" + url);
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    interceptUrlRequest(false, url);
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                LogUtil.i("XBL_LOGIN", "onPageStarted --->" + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.i("XBL_LOGIN", "onLoadResource --->" + url);
                interceptUrlRequest(true, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                if (isnetAbnormal) {
                    wv_wechat_scan.loadUrl("javascript:hideHeader()");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("XBL_LOGIN",
                        "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (view.getProgress() < 16) {
                    isnetAbnormal = true;
                    view.loadUrl("file:///android_asset/nonetwork.html");
                }
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
        });
    }

    /**
     * Countdown for the verification-code button. Each tick shows whole seconds left; for example,
     * 119500 ms shows 119. onFinish turns the button back to dark text and enables it again after
     * the success broadcast disabled it.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_verify_button.setText(millisUntilFinished / 1000 + "s后重新发送");
        }

        @Override
        public void onFinish() {
            tv_verify_button.setTextColor(Color.parseColor("#333333"));
            tv_verify_button.setText("重新获取");
            tv_verify_button.setEnabled(true);
        }
    }

    /**
     * Binds every view field, sets text sizes through Utils, scales layouts through
     * Utils.scalParamFix, wires click and editor listeners, and builds the clickable agreement
     * text. It must run before any other method touches these fields, since they are null until
     * then.
     */
    private void prepareViews() {
        lay_login = findViewById(R.id.lay_login);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);

        tv_login_success = (TextView) findViewById(R.id.tv_login_success);
        tv_login_success.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

        rl_user_bg = findViewById(R.id.rl_user_bg);
        tv_user_text = (TextView) findViewById(R.id.tv_user_text);
        et_user_text = (EditText) findViewById(R.id.et_user_text);
        view_clear_button = findViewById(R.id.view_clear_button);
        view_clear_button.setOnClickListener(this);
        view_user_split = findViewById(R.id.view_user_split);


        et_user_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        tv_user_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        tv_user_text.getPaint().setFakeBoldText(true);
        et_user_text.setOnEditorActionListener(this);

        rl_pwd_bg = findViewById(R.id.rl_pwd_bg);
        tv_pwd_text = (TextView) findViewById(R.id.tv_pwd_text);
        et_pwd_text = (EditText) findViewById(R.id.et_pwd_text);
        // The password field is masked and limited to 20 characters. The 6 to 16 rule for a new
        // password is checked separately on submit.
        et_pwd_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd_text.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        et_pwd_text.setOnEditorActionListener(this);
        et_pwd_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        tv_pwd_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        tv_pwd_text.getPaint().setFakeBoldText(true);

        btn_login = (Button) findViewById(R.id.btn_login);
        tv_login_mask = (TextView) findViewById(R.id.tv_login_mask);
        tv_privacy_prompt = (TextView) findViewById(R.id.tv_privacy_prompt);

        btn_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);
        tv_login_mask.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9);
        tv_privacy_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9);
        btn_login.setOnClickListener(this);

        btn_setpwd_complete = (Button) findViewById(R.id.btn_setpwd_complete);
        btn_setpwd_complete.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        btn_setpwd_complete.setOnClickListener(this);
        mBackBtn = (Button) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        btn_setpwd_complete.getPaint().setFakeBoldText(true);

        tv_leftdown_button = (TextView) findViewById(R.id.tv_leftdown_button);
        tv_leftdown_button.setOnClickListener(this);
        tv_leftdown_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

        tv_rightdown_button = (TextView) findViewById(R.id.tv_rightdown_button);
        tv_rightdown_button.setOnClickListener(this);
        tv_rightdown_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

        tv_leftdown_button.getPaint().setFakeBoldText(true);
        tv_rightdown_button.getPaint().setFakeBoldText(true);


        view_read_privacy = findViewById(R.id.view_read_privacy);
        tv_read_privacy = (TextView) findViewById(R.id.tv_read_privacy);
        tv_read_privacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
        view_read_privacy.setOnClickListener(this);

        view_privacy_clause = findViewById(R.id.view_privacy_clause);
        tv_privacy_clause = (TextView) findViewById(R.id.tv_privacy_clause);
        tv_privacy_clause.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
        view_privacy_clause.setOnClickListener(this);

        tv_skip_button = (TextView) findViewById(R.id.tv_skip_button);
        tv_skip_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

        tv_verify_button = (TextView) findViewById(R.id.tv_verify_button);
        tv_verify_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
        tv_verify_button.setOnClickListener(this);

        rl_setpwd_bg = findViewById(R.id.rl_setpwd_bg);
        et_setpwd_text = (EditText) findViewById(R.id.et_setpwd_text);
        et_setpwd_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

        tv_setpwd_text = (TextView) findViewById(R.id.tv_setpwd_text);
        tv_setpwd_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        view_clear_button2 = findViewById(R.id.view_clear_button2);
        view_clear_button2.setOnClickListener(this);

        tv_setpwd_text.getPaint().setFakeBoldText(true);

        et_setpwd_text.setOnEditorActionListener(this);

        view_weixin_login = findViewById(R.id.view_weixin_login);
        view_huawei_login = findViewById(R.id.view_huawei_login);
        view_xiaomi_login = findViewById(R.id.view_xiaomi_login);

        view_mobile_login = findViewById(R.id.view_mobile_login);

        view_wxscan_login = findViewById(R.id.view_wxscan_login);
        tv_mobile_register = (TextView) findViewById(R.id.tv_mobile_register);
        tv_mobile_register.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

        iv_login_illustrator = (ImageView) findViewById(R.id.iv_login_illustrator);
        view_mask_illustrator = findViewById(R.id.view_mask_illustrator);

        wv_wechat_scan = (WebView) findViewById(R.id.wv_wechat_scan);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);

        // Each vendor login button is visible only when its Settings flag is set.
        view_huawei_login.setVisibility(Settings.isSupportHwpay ? View.VISIBLE : View.GONE);
        view_xiaomi_login.setVisibility(Settings.isSupportXiaomipay ? View.VISIBLE : View.GONE);

        btn_golook = (Button) findViewById(R.id.btn_golook);
        btn_golook.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        tv_xuetang_guide = (TextView) findViewById(R.id.tv_xuetang_guide);
        tv_xuetang_guide.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());

        view_weixin_login2 = findViewById(R.id.view_weixin_login2);
        rl_scantip_bg = findViewById(R.id.rl_scantip_bg);
        tv_scantip_text = (TextView) findViewById(R.id.tv_scantip_text);
        tv_scantip_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
        view_weixin_login2.setOnClickListener(this);

        Utils.scalParamFix(layout_title, 48);
        Utils.scalParamFix(mBackBtn, 48);
        Utils.scalParamFix(et_user_text, 51);
        Utils.scalParamFix(et_pwd_text, 51);
        Utils.scalParamFix(tv_user_text, 51);
        Utils.scalParamFix(view_user_split, 16);
        Utils.scalParamFix(tv_pwd_text, 51);
        Utils.scalParamFix(tv_setpwd_text, 51);
        Utils.scalParamFix(et_setpwd_text, 51);

        Utils.scalParamFix(view_clear_button, 52);
        Utils.scalParamFix(view_clear_button2, 52);
        Utils.scalParamFix(view_weixin_login2, 57);
        Utils.scalParamFix(rl_scantip_bg, 16);
        Utils.scalParamFix(tv_scantip_text, 5);
        {
            View[] viewArray = {rl_user_bg, rl_pwd_bg, rl_setpwd_bg,
                    btn_login, tv_login_mask, tv_privacy_prompt,
                    tv_leftdown_button, tv_rightdown_button,
                    tv_skip_button, btn_setpwd_complete};
            for (int i = 0; i < viewArray.length; i++) {
                Utils.scalParamFix(viewArray[i], 51);
                viewArray[i].setVisibility(View.GONE);
            }
        }

        Utils.scalParamFix(tv_verify_button, 52);
        Utils.scalParamFix(view_mobile_login, 57);
        Utils.scalParamFix(iv_login_illustrator, 59);
        Utils.scalParamFix(view_mask_illustrator, 48);
        Utils.scalParamFix(view_weixin_login, 57);
        Utils.scalParamFix(wv_wechat_scan, 10);
        Utils.scalParamFix(view_wxscan_login, 57);
        Utils.scalParamFix(tv_mobile_register, 4);
        Utils.scalParamFix(tv_xuetang_guide, 51);
        Utils.scalParamFix(btn_golook, 57);
        Utils.scalParamFix(view_read_privacy, 51);
        Utils.scalParamFix(tv_read_privacy, 7);
        Utils.scalParamFix(view_privacy_clause, 57);
        Utils.scalParamFix(tv_privacy_clause, 55);

        view_weixin_login.setOnClickListener(this);
        view_huawei_login.setOnClickListener(this);
        view_xiaomi_login.setOnClickListener(this);
        view_wxscan_login.setOnClickListener(this);
        view_mobile_login.setOnClickListener(this);
        tv_mobile_register.setOnClickListener(this);
        btn_golook.setOnClickListener(this);

        // Hides the keyboard after a 100 ms delay posted on the user field. The field's window
        // token is used, so the field must be attached by then.
        et_user_text.postDelayed(new Runnable() {
            public void run() {
                Login.this.hideInputboard();
            }
        }, 100);
        setupTextWatcher();

        // When a vendor button is shown, the main app-login button is placed to its right, with
        // density-scaled margin 20, width 125 and height 38, and a different background.
        // isSupportHwpay is checked first, so it wins when both flags are set.
        if (Settings.isSupportHwpay) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view_weixin_login.getLayoutParams();
            if (rlp != null) {
                view_huawei_login.setVisibility(View.VISIBLE);
                Utils.scalParamFix(view_huawei_login, 57);
                view_huawei_login.setOnClickListener(this);
                rlp.addRule(RelativeLayout.RIGHT_OF, R.id.view_huawei_login);
                rlp.leftMargin = (int) (AppConst.X_DENSITY * 20f);
                rlp.width = (int) (AppConst.X_DENSITY * 125f);
                rlp.height = (int) (AppConst.X_DENSITY * 38f);
                view_weixin_login.setBackgroundResource(R.drawable.wxlogin_selecter7);
            }
        } else if (Settings.isSupportXiaomipay) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view_weixin_login.getLayoutParams();
            if (rlp != null) {
                view_xiaomi_login.setVisibility(View.VISIBLE);
                Utils.scalParamFix(view_xiaomi_login, 57);
                view_xiaomi_login.setOnClickListener(this);
                rlp.addRule(RelativeLayout.RIGHT_OF, R.id.view_xiaomi_login);
                rlp.leftMargin = (int) (AppConst.X_DENSITY * 20f);
                rlp.width = (int) (AppConst.X_DENSITY * 125f);
                rlp.height = (int) (AppConst.X_DENSITY * 38f);
                view_weixin_login.setBackgroundResource(R.drawable.wxlogin_selecter7);
            }
        }

        // Guide type 3 gets its own illustration with a transparent mask. Every other type uses
        // the default illustration over the layout's mask.
        if (guideType == 3) {
            view_mask_illustrator.setBackgroundResource(R.color.transparent);
            iv_login_illustrator.setImageDrawable(new BitmapDrawable(Utils.readBitMap(this, R.drawable.picture_invite_loginbg)));
        } else {
            iv_login_illustrator.setImageDrawable(new BitmapDrawable(Utils.readBitMap(this, R.drawable.picture_newer_guide)));
        }

        try {
            // The three spans below must cover the three bracketed titles in this sentence. Their
            // end indices are exclusive. Changing the wording means recomputing every range,
            // otherwise taps land on the wrong text.
            final SpannableString spannableString = new SpannableString("我已阅读并同意《小伴龙用户隐私保护协议》、《用户服务使用协议》和《小伴龙会员服务协议》");
            spannableString.setSpan(new Clickable(new OnClickListener() {//跳转到协议界面
                @Override
                public void onClick(View v) {
                    // One factory value opens the agreement page in an external browser. All other
                    // builds open PrivacyActivity with the page's URL as startUrl.
                    if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                        Utils.jumpToBrowser(Login.this, Utils.getPrivacyXieyi(), true);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                        intent.setClass(Login.this, PrivacyActivity.class);
                        startActivity(intent);//开启Activity
                    }
                    // After opening the page, the text and LinkMovementMethod are applied again,
                    // so the links stay tappable.
                    tv_privacy_clause.setText(spannableString);
                    tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());//处理点击超链接事件
                }
            }), 7, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//开始和结束字符的下标

            spannableString.setSpan(new Clickable(new OnClickListener() {//跳转到协议界面
                @Override
                public void onClick(View v) {
                    if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                        Utils.jumpToBrowser(Login.this, Utils.getUserXieyi(), true);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("startUrl", Utils.getUserXieyi());
                        intent.setClass(Login.this, PrivacyActivity.class);
                        startActivity(intent);//开启Activity
                    }
                    tv_privacy_clause.setText(spannableString);
                    tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());//处理点击超链接事件
                }
            }), 21, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//开始和结束字符的下标

            spannableString.setSpan(new Clickable(new OnClickListener() {//跳转到协议界面
                @Override
                public void onClick(View v) {
                    if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                        Utils.jumpToBrowser(Login.this, Utils.getMemberXieyi(), true);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("startUrl", Utils.getMemberXieyi());
                        intent.setClass(Login.this, PrivacyActivity.class);
                        startActivity(intent);//开启Activity
                    }
                    tv_privacy_clause.setText(spannableString);
                    tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());//处理点击超链接事件
                }
            }), 32, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//开始和结束字符的下标
            // LinkMovementMethod is what sends taps inside the TextView to the spans; without it,
            // the Clickable handlers never run.
            tv_privacy_clause.setText(spannableString);
            tv_privacy_clause.setMovementMethod(LinkMovementMethod.getInstance());//处理点击超链接事件
        } catch (Exception e) {
        }
    }

    /**
     * Updates the login button for a possible lockout of the typed number. Only the password-login
     * page applies the lockout; other pages just re-enable the button. The saved remaining seconds
     * under userName+"r_t" are reduced by the seconds elapsed since the time stored under
     * userName+"r_t_tims". Both keys are then rewritten with a fresh time, so repeated calls keep
     * counting down correctly. For example, 600 saved seconds after 130 elapsed leave 470, which
     * shows as 8 minutes. When nothing is left, both keys are reset to 0.
     */
    private void verifyUserStutis(String userName) {
        if (login_page_type != LOGIN_HAS_ACCOUNT) {
            btn_login.setBackgroundResource(R.drawable.rect_all_orange_selecter);
            btn_login.setEnabled(true);
            btn_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
            cancelDJS();
            return;
        }

        int sortTime = SharedPreferencesMMKV.getInstance(mContext, "user_center")
                .getInt(userName + "r_t");
        if (sortTime > 0) {
            long leftTime = SharedPreferencesMMKV.getInstance(mContext, "user_center")
                    .getLong(userName + "r_t_tims");
            // Elapsed time is truncated to whole seconds before it is subtracted from the saved
            // value.
            long leftintervalmillis = (System.currentTimeMillis() - leftTime) / 1000;
            sortTime -= (int) leftintervalmillis;
            if (sortTime > 0) {
                // Minutes round up: 60 seconds gives 1 minute and 61 seconds gives 2 minutes.
                int minsleft = sortTime / 60 + ((sortTime % 60 > 0) ? 1 : 0);
                if (minsleft > 0) {
                    SharedPreferencesMMKV.getInstance(mContext, "user_center").putInt(userName + "r_t", sortTime);
                    SharedPreferencesMMKV.getInstance(mContext, "user_center").putLong(userName + "r_t_tims", System.currentTimeMillis());

                    btn_login.setBackgroundResource(R.drawable.disable_button_style);
                    btn_login.setText(String.format("已输入5次错误密码，请在%s分钟后重试", minsleft));
                    btn_login.setEnabled(false);
                    btn_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
                    // The timer takes over from here, updating the text every second and
                    // re-enabling the button when it ends.
                    dongjieDJS(sortTime);
                    return;
                }
            } else {
                SharedPreferencesMMKV.getInstance(mContext, "user_center").putInt(userName + "r_t", 0);
                SharedPreferencesMMKV.getInstance(mContext, "user_center").putLong(userName + "r_t_tims", 0);
            }
        }
        // Reached when there is no lockout or it has expired. The button is reset to its normal
        // login state, and any running lockout timer is cancelled.
        btn_login.setBackgroundResource(R.drawable.rect_all_orange_selecter);
        btn_login.setText("登录");
        btn_login.setEnabled(true);
        btn_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
        cancelDJS();
    }

    /**
     * Replaces any running lockout timer with one of sortTime seconds that ticks every second.
     * Each tick recomputes the rounded-up minutes from the remaining milliseconds, and onFinish
     * restores the enabled login button.
     */
    private void dongjieDJS(int sortTime) {
        cancelDJS();
        countDownTimer = new CountDownTimer(sortTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long sortTime = (millisUntilFinished / 1000);
                long minsleft = sortTime / 60 + ((sortTime % 60 > 0) ? 1 : 0);
                btn_login.setText(String.format("已输入5次错误密码，请在%s分钟后重试", minsleft));
            }

            @Override
            public void onFinish() {
                btn_login.setBackgroundResource(R.drawable.rect_all_orange_selecter);
                btn_login.setText("登录");
                btn_login.setEnabled(true);
                btn_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
            }
        }.start();
    }

    /**
     * Stops the lockout timer if one was ever created. The reference is kept, and cancelling it
     * again does no harm.
     */
    private void cancelDJS() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The user-field watcher strips spaces, shows or hides the clear button, and runs the lockout
     * check for the stripped number on every change. So typing a locked number disables login at
     * once, and changing it re-enables login. The set-password watcher only toggles its own clear
     * button.
     */
    private void setupTextWatcher() {
        et_user_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String num = s.toString().replace(" ", "");
                if (num.length() > 0) {
                    if (view_clear_button.getVisibility() == View.GONE) {
                        view_clear_button.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_clear_button.setVisibility(View.GONE);
                }
                verifyUserStutis(num);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_setpwd_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String num = s.toString().replace(" ", "");
                if (num.length() > 0) {
                    if (view_clear_button2.getVisibility() == View.GONE) {
                        view_clear_button2.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_clear_button2.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Turns the asynchronous replies into UI changes. Login replies are decoded first, then
     * password setup, app-login start, download, verification code and dialog closing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag;
            String action = intent.getAction();
            LogUtil.i("action", "action : " + action);
            if (action.equals(AppConst.RECEIVE_LOGIN_PHONE) || action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)
                    || action.equals(AppConst.RECEIVE_LOGIN_WXSCAN) || action.equals(AppConst.RECEIVE_GET_USERINFO)
                    || action.equals(AppConst.RECEIVE_LOGIN_HW_XM)) {
                // RESULT defaults to 2, so a reply without it counts as a failure. The value 1
                // means success, 2 or 3 means failure, and any other value only closes the dialog.
                flag = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (flag == 1) {
                    // A phone login saves both the username and the password, then passes the hpwd
                    // flag to onSuccessResponse to choose the next step.
                    if (action.equals(AppConst.RECEIVE_LOGIN_PHONE)) {
                        if (isFromXuetangIntent) {
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RELOAD_XUETANG"));
                        }
                        AppConst.CVT_TYPE = -1;
                        saveSharePreferences(true, true);
                        boolean hpwd = intent.getBooleanExtra("hpwd", false);
                        onSuccessResponse(hpwd);
                    } else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)) {
                        sdkLoginCG();
                        // Each success path records a statistics event that names its login
                        // channel.
                        Norvomex.statisticsBaidu("shezhibtn", "loginbyWxlogin");
                    } else if (action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
                        sdkLoginCG();
                        Norvomex.statisticsBaidu("shezhibtn", "loginbyWxscan");
                    } else if (action.equals(AppConst.RECEIVE_LOGIN_HW_XM)) {
                        sdkLoginCG();
                        Norvomex.statisticsBaidu("shezhibtn", Settings.BaiduMobAd_CHANNEL.contains("huawei") ? "loginbyHwlogin" : "loginbyXmlogin");
                    } else if (action.equals(AppConst.RECEIVE_GET_USERINFO)) {
                        // A user-info reply counts as a login only when isuidSureChanged is true;
                        // otherwise the receiver does nothing beyond closing the dialog.
                        boolean isuidSureChanged = intent.getBooleanExtra("isuidSureChanged", false);
                        if (isuidSureChanged) {
                            sdkLoginCG();
                            Norvomex.statisticsBaidu("shezhibtn", "loginbyWxmini");
                        }
                    }
                } else if (flag == 2 || flag == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    // FAILCODE is matched first, whatever the action. Only codes that match none
                    // of these fall through to the messages for each action.
                    if (failCode == 1282) {//验证码错误
                        ToastUtils.show(mContext, "验证码错误");
                        clearUserPassword(false, true);
                    } else if (failCode == 1283) {//验证码过期
                        ToastUtils.show(mContext, "验证码过期");
                        clearUserPassword(false, true);
                    } else if (failCode == 1284) {//密码有误
                        clearUserPassword(false, true);
                        DialogFactory.showSimplePromptDialog(Login.this, new DialogAdapter()
                                .putParameter("closeEnabled", true)
                                .putParameter("hideOneButton", true)
                                .putParameter("leftCommand", "确定")
                                .putParameter("textGravity", Gravity.CENTER)
                                .putParameter("prompt", "帐号或密码有误，请重新填写"));
                    } else if (failCode == 1285) {
                        ToastUtils.show(mContext, "帐号已登录超过5个设备");
                        // This code also clears the typed number, unlike the other failure codes.
                        clearUserPassword(true, true);
                    } else if (failCode == 1287) {
                        ToastUtils.show(mContext, "登录失败,当前帐号没有设置过密码");
                        clearUserPassword(false, true);
                    } else if (failCode == 1288) {//密码错误
                        ToastUtils.show(mContext, "密码错误");
                        clearUserPassword(false, true);
                    } else if (failCode == 1303) {//密码错误
                        ToastUtils.show(mContext, "密码错误\n若再次输入错误，将锁定账号30分钟");
                        clearUserPassword(false, true);
                    } else if (failCode == 1302) {//密码错误次数过多，锁定
                        ToastUtils.show(mContext, failMsg);
                        int sortTime = intent.getIntExtra("remain_time", 0);
                        if (sortTime > 0) {
                            SharedPreferencesMMKV.getInstance(mContext, "user_center").putInt(userName + "r_t", sortTime);
                            SharedPreferencesMMKV.getInstance(mContext, "user_center").putLong(userName + "r_t_tims", System.currentTimeMillis());
                            verifyUserStutis(userName);
                        }
                        clearUserPassword(false, true);
                    } else if (action.equals(AppConst.RECEIVE_LOGIN_PHONE)) {
                        clearUserPassword(false, true);
                        ToastUtils.show(mContext, "登录失败，请重新登录~");
                    } else if (action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
                        ToastUtils.show(mContext, "微信登录失败，请重新扫码~");
                        initWechatCode();
                    } else if (action.equals(AppConst.RECEIVE_GET_USERINFO)) {
                        boolean isuidSureChanged = intent.getBooleanExtra("isuidSureChanged", false);
                        if (isuidSureChanged) {
                            ToastUtils.show(mContext, "登录失败，请重新登录~");
                        }
                    } else {
                        ToastUtils.show(mContext, "登录失败，请重新登录~");
                    }
                }
            } else if (action.equals(AppConst.RECEIVE_SET_PASSWORD)) {
                flag = intent.getIntExtra("RESULT", 2);
                if (flag == 1) {
                    // Only the password is saved here; the username was saved earlier by the phone
                    // login.
                    saveSharePreferences(false, true);
                    ToastUtils.show(mContext, "设置密码成功!");
                    closeProDialog();
                    Login.this.finish();
                } else if (flag == 2 || flag == 3) {
                    closeProDialog();
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    Toast.makeText(Login.this, TextUtils.isEmpty(failMsg) ? "系统繁忙请稍候在试" : failMsg, Toast.LENGTH_SHORT).show();
                }

            } else if (action.equals("RECEIVE_START_WXENTER")) {
                // Shows the waiting dialog when the app login signals that it has started.
                proDialog = ProgressDialog.show(Login.this, "登录中..", "登录中..请稍候....", true, true);
                proDialog.show();
            } else if (action.equals(LOGIN_START_DOWNLOAD_WEIXIN)) {
                Utils.startWxDownload(Login.this);
            } else if (action.equals(AppConst.RECEIVE_VERIFY_CODE)) {
                flag = intent.getIntExtra("RESULT", 2);
                // On success the button is disabled and greyed, and the 120-second MyCount starts;
                // the same MyCount instance is restarted on later successes. The send time is
                // recorded through Utils.refreshLastObtainSmsTick and the application's flag.
                if (flag == 1) {
                    tv_verify_button.setEnabled(false);
                    tv_verify_button.setTextColor(Color.parseColor("#999999"));
                    if (myCount == null) {
                        myCount = new MyCount(120 * 1000, 1000);
                    }
                    myCount.start();
                    Utils.setToast(Login.this, "验证码已发送，请查收短信", R.drawable.ic_gou);
                    closeProDialog();
                    BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);
                    Utils.refreshLastObtainSmsTick();
                } else if (flag == 2 || flag == 3) {
                    closeProDialog();
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    Toast.makeText(Login.this, TextUtils.isEmpty(failMsg) ? "获取验证码失败" : failMsg, Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("ACTION_CLOSE_WAITING_DIALOG")) {
                // Closes both this class's dialog and the base class's waiting dialog.
                closeProDialog();
                closeWaitDialog();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        cancelDJS();
        if (myCount != null) {
            myCount.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Saves credentials through Utils only for the flags set. The values come from the fields
     * captured at submit time.
     */
    private void saveSharePreferences(boolean isSaveUserName, boolean isSavePassword) {
        if (isSaveUserName) {
            Utils.setUserName(userName);
        }
        if (isSavePassword) {
            Utils.setPassWord(password);
        }
    }

    @Override
    public void finish() {
        closeProDialog();
        closeWaitDialog();
        if (isFromNickset) {
            if (isLoginSuccess) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_NICKSET_GUIDE_LOGIN"));
            }
            setResultForNickset(isLoginSuccess);
        } else if (isLoginSuccess) {
            if (guideType == 2) {//昵称引导登录进入
                if (!Utils.isNickguidepicClicked()) {
                    Utils.setNickguidepicClicked(true);
                }
                startActivity(new Intent(this, MyBabyActivity.class).putExtra("guidefromLogin", true));
                Norvomex.onCocosTongJiOnGlThread("homeui", "lv_loginEnd");

            } else if (guideType == 4 || guideType == 3 || guideType == 5 || guideType == 6 || guideType == 7) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_LOGIN_SUCCESS).putExtra("EXTRA", guideType));
            }
        }
        super.finish();
    }


    /**
     * 手机登录成功处理
     */
    private void onSuccessResponse(boolean isHasPwd) {
        isLoginSuccess = true;
        Utils.delHeadImg();
        if (login_page_type == LOGIN_HAS_ACCOUNT || (isHasPwd && login_page_type == LOGIN_WITH_REGISTER)) {
            Utils.setToast(this, "登录成功", R.drawable.ic_gou);
            finish();
        } else if (login_page_type == LOGIN_WITH_REGISTER) {
            login_page_type = LOGIN_SETUP_PASSWORD;
            Utils.setToast(this, "手机验证成功", R.drawable.ic_gou);
            switchLoginPanel();
            tv_skip_button.setVisibility(View.VISIBLE);
        } else if (login_page_type == LOGIN_FIND_PASSWORD) {
            login_page_type = LOGIN_SETUP_PASSWORD;
            Utils.setToast(this, "手机验证成功", R.drawable.ic_gou);
            switchLoginPanel();
            tv_skip_button.setVisibility(View.GONE);
        } else if (login_page_type == LOGIN_MOBILE_SHORTCUT) {
            Utils.setToast(this, "手机验证成功", R.drawable.ic_gou);
            if (Utils.getHaveSettedpwd()) {
                Login.this.finish();
            } else {
                login_page_type = LOGIN_SETUP_PASSWORD;
                switchLoginPanel();
                tv_skip_button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * sdk登录成功通用
     */
    private void sdkLoginCG() {
        isLoginSuccess = true;
        if (isFromXuetangIntent) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RELOAD_XUETANG"));
        }
        AppConst.CVT_TYPE = -1;
        Utils.setToast(this, "登录成功", R.drawable.ic_gou);
        Utils.delHeadImg();
        finish();
    }

    /**
     * The result code is RESULT_CANCELED whether or not the login succeeded; only the extra
     * carries the outcome.
     */
    private void setResultForNickset(boolean isLoginSuccess) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("loginSuccess", isLoginSuccess);
        setResult(RESULT_CANCELED, dataIntent);
    }

    /**
     * Clearing the reference makes repeated calls do nothing.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Clears the visible fields along with the saved copies. Emptying et_user_text fires its
     * watcher, which runs the lockout check again for an empty number.
     */
    private void clearUserPassword(boolean isClearUser, boolean isClearPassword) {
        if (isClearUser) {
            et_user_text.setText("");
            userName = "";
        }
        if (isClearPassword) {
            et_pwd_text.setText("");
            password = "";
        }
    }

    /**
     * Shows or hides whichever vendor button is enabled, with the same precedence as prepareViews:
     * isSupportHwpay first.
     */
    private void refreshHwloginView(boolean isVisible) {
        if (Settings.isSupportHwpay) {
            view_huawei_login.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (Settings.isSupportXiaomipay) {
            view_xiaomi_login.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies the layout for login_page_type. It first stops any lockout timer and empties both
     * inputs, and emptying the user field fires its watcher. Each case lists views to show and
     * views to hide; a view in neither list keeps its previous visibility. So a new view must be
     * added to the hide list of every page where it must not appear. LOGIN_SETUP_PASSWORD leaves
     * this screen instead of changing views.
     */
    private void switchLoginPanel() {
        cancelDJS();
        et_user_text.setText("");
        et_pwd_text.setText("");
        et_user_text.requestFocus();
        switch (login_page_type) {
            case LOGIN_MODE_CHOICE:
                setViewVisibility(new View[]{iv_login_illustrator, view_mask_illustrator,
                                view_weixin_login, view_wxscan_login, view_mobile_login, tv_mobile_register,
                                view_privacy_clause, tv_privacy_clause},
                        new View[]{wv_wechat_scan, pb_waiting,
                                view_weixin_login2, rl_scantip_bg,
                                rl_user_bg, rl_pwd_bg, btn_login, tv_verify_button,
                                tv_leftdown_button, tv_rightdown_button, tv_skip_button,
                                rl_setpwd_bg, btn_setpwd_complete});
                refreshHwloginView(true);

                tv_title_text.setText("我的帐号");
                lay_login.setBackgroundResource(R.color.white);
                break;
            case LOGIN_HAS_ACCOUNT:
                setViewVisibility(new View[]{btn_login, tv_leftdown_button,
                                tv_rightdown_button, rl_user_bg, rl_pwd_bg},
                        new View[]{iv_login_illustrator, view_mask_illustrator,
                                view_weixin_login, wv_wechat_scan, pb_waiting,
                                view_weixin_login2, rl_scantip_bg,
                                view_wxscan_login, view_mobile_login, tv_mobile_register,
                                tv_verify_button, btn_setpwd_complete,
                                rl_setpwd_bg, view_privacy_clause, tv_privacy_clause});

                // The password page takes a phone number and a masked password, and its links lead
                // to quick login and recovery.
                et_user_text.setHint("请输入手机号码");
                et_user_text.setInputType(InputType.TYPE_CLASS_PHONE);
                tv_pwd_text.setText("密   码");
                et_pwd_text.setHint("请输入密码");
                et_pwd_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                btn_login.setText("登录");
                tv_title_text.setText("手机登录");
                tv_leftdown_button.setText("手机快捷登录");
                tv_rightdown_button.setText("忘记密码");

                refreshHwloginView(false);
                lay_login.setBackgroundResource(R.color.modulebg);
                break;
            case LOGIN_WITH_REGISTER:
                // The registration page shows the code button and reuses the password field for a
                // numeric verification code.
                setViewVisibility(new View[]{btn_login, tv_leftdown_button, tv_rightdown_button, tv_verify_button, rl_user_bg, rl_pwd_bg},
                        new View[]{iv_login_illustrator, view_mask_illustrator,
                                view_weixin_login, wv_wechat_scan, pb_waiting,
                                view_weixin_login2, rl_scantip_bg,
                                view_wxscan_login, view_mobile_login, tv_mobile_register,
                                view_privacy_clause, tv_privacy_clause});

                et_user_text.setHint("请输入手机号");
                et_user_text.setInputType(InputType.TYPE_CLASS_PHONE);
                tv_pwd_text.setText("验证码");
                et_pwd_text.setHint("请输入验证码");
                et_pwd_text.setInputType(InputType.TYPE_CLASS_NUMBER);

                btn_login.setText("验证并注册");
                tv_title_text.setText("手机注册");
                tv_leftdown_button.setText("已有帐号登录");
                tv_rightdown_button.setText("收不到验证码?");
                tv_rightdown_button.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                refreshHwloginView(false);
                lay_login.setBackgroundResource(R.color.modulebg);
                break;
            case LOGIN_FIND_PASSWORD:
                // The hide list is empty because this page is reached only from the password-login
                // page, which has already hidden the mode-choice and scan views.
                setViewVisibility(new View[]{btn_login, tv_leftdown_button,
                                tv_rightdown_button, tv_verify_button,
                                rl_user_bg, rl_pwd_bg},
                        new View[]{});

                et_user_text.setHint("请输入手机号");
                et_user_text.setInputType(InputType.TYPE_CLASS_PHONE);
                tv_pwd_text.setText("验证码");
                et_pwd_text.setHint("请输入验证码");
                et_pwd_text.setInputType(InputType.TYPE_CLASS_NUMBER);

                btn_login.setText("验证");
                tv_title_text.setText("找回密码");
                tv_leftdown_button.setText("手机快捷登录");
                tv_rightdown_button.setText("收不到验证码?");
                tv_rightdown_button.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                refreshHwloginView(false);
                lay_login.setBackgroundResource(R.color.modulebg);
                break;
            case LOGIN_MOBILE_SHORTCUT:
                // Reached only from the password-login and recovery pages, so hiding the agreement
                // row is enough.
                setViewVisibility(new View[]{btn_login, tv_leftdown_button, tv_rightdown_button, tv_verify_button, rl_user_bg, rl_pwd_bg},
                        new View[]{view_privacy_clause, tv_privacy_clause});

                et_user_text.setHint("请输入手机号");
                et_user_text.setInputType(InputType.TYPE_CLASS_PHONE);
                tv_pwd_text.setText("验证码");
                et_pwd_text.setHint("请输入验证码");
                et_pwd_text.setInputType(InputType.TYPE_CLASS_NUMBER);

                btn_login.setText("验证并登录");
                tv_title_text.setText("手机快捷登录");
                tv_leftdown_button.setText("已有帐号登录");
                tv_rightdown_button.setText("收不到验证码?");
                tv_rightdown_button.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                refreshHwloginView(false);
                lay_login.setBackgroundResource(R.color.modulebg);
                break;
            case LOGIN_SETUP_PASSWORD:
                // Passes the number and guide type to SetPasswordActivity and finishes. Guide
                // types 3 to 7 are reset to 0 first, so finish skips its success broadcast here.
                // The return also skips the focus requests after the switch.
                Intent intent = new Intent(mContext, SetPasswordActivity.class);
                intent.putExtra("username", userName);
                intent.putExtra("guidetype", guideType);
                mContext.startActivity(intent);
                if (guideType == 4 || guideType == 3 || guideType == 5 || guideType == 6 || guideType == 7) {
                    guideType = 0;
                }
                finish();
                return;
            case LOGIN_FEE_MEMBER:
                // The success page shows only the message and the login button relabelled.
                // Pressing that button then finishes the screen through the btn_login branch.
                setViewVisibility(new View[]{tv_login_success, btn_login},
                        new View[]{tv_leftdown_button, tv_rightdown_button, tv_verify_button,
                                et_user_text, et_pwd_text, rl_user_bg, rl_pwd_bg,
                                btn_setpwd_complete, rl_setpwd_bg, tv_skip_button});

                btn_login.setText("我知道了");
                tv_title_text.setText("登录成功");

                refreshHwloginView(false);
                Utils.scalParamFix(tv_login_success, 51);
                Utils.scalParamFix(btn_login, 2);
                btn_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
                break;
            case LOGIN_BY_WXSCAN:
                // The WebView must be configured before initWechatCode, so that its clients see
                // the very first load.
                setViewVisibility(new View[]{
                                wv_wechat_scan, pb_waiting, view_weixin_login2, rl_scantip_bg},
                        new View[]{iv_login_illustrator, view_mask_illustrator,
                                view_weixin_login, view_mobile_login,
                                view_wxscan_login, tv_mobile_register,
                                btn_login, tv_leftdown_button,
                                tv_rightdown_button, tv_verify_button, rl_user_bg, rl_pwd_bg,
                                view_privacy_clause, tv_privacy_clause});
                refreshHwloginView(false);
                setupWebview();
                initWechatCode();
                lay_login.setBackgroundResource(R.color.modulebg);
                break;
            default:
                break;
        }
        et_pwd_text.requestFocus();
        et_user_text.requestFocus();
    }

    /**
     * Shows views first and hides them second, so a view listed in both arrays ends up hidden.
     */
    private void setViewVisibility(View[] showViewArray, View[] hideViewArray) {
        for (int i = 0; i < showViewArray.length; i++) {
            showViewArray[i].setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < hideViewArray.length; i++) {
            hideViewArray[i].setVisibility(View.GONE);
        }
    }

    /**
     * When the app package is absent, the user only sees a toast pointing to scan login.
     */
    private void startWeixinLogin() {
        if (!Utils.isAppInstalled(this, "com.tencent.mm")) {
            ToastUtils.show(this, "未安装微信，请使用微信扫码登录");
        } else {
            Utils.startWxOrWxminiLogin(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                hideInputboard();
                goBack();
                // Plays the button sound after navigating back.
                PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
                break;
            case R.id.view_weixin_login:
            case R.id.view_weixin_login2:
                // Each third-party and mode-entry action is gated on the agreement tick; an
                // unticked box shows the prompt and stops here.
                if (!checkReadPrivacy()) return;
                startWeixinLogin();
                break;
            case R.id.view_wxscan_login:
                if (!checkReadPrivacy()) return;
                login_page_type = LOGIN_BY_WXSCAN;
                switchLoginPanel();
                break;
            case R.id.view_huawei_login:
                if (!checkReadPrivacy()) return;
                Utils.startHuaweiLogin(this);
                break;
            case R.id.view_xiaomi_login:
                if (!checkReadPrivacy()) return;
                // The vendor service is found by name at run time. If the class or method is
                // missing, the exception is only printed. On a successful callback the session and
                // uid go to ApiRequests.startManufacturerLogin, and AppConst.isXiaomiLoginSucc is
                // set.
                proDialog = ProgressDialog.show(this, "登录中..", "登录中..请稍候....", true, true);
                proDialog.show();
                try {
                    Class<?> xiaomiService = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                    Method method = xiaomiService.getMethod("startLogin", Activity.class, XmLoginListener.class);
                    method.invoke(null, this, new XmLoginListener() {

                        @Override
                        public void loginResult(boolean isSuccess, String msg, String session, String uid) {
                            if (isSuccess) {
                                ApiRequests.startManufacturerLogin(Login.this, session, uid, null);
                                AppConst.isXiaomiLoginSucc = true;
                            } else {
                                ToastUtils.show(Login.this, msg);
                            }
                        }
                    });
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_read_privacy:
                // Toggles the tag between null and 1 and swaps the icon to match.
                view_read_privacy.setBackgroundResource(view_read_privacy.getTag() == null ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                view_read_privacy.setTag(view_read_privacy.getTag() == null ? 1 : null);
                break;
            case R.id.view_privacy_clause:
                view_privacy_clause.setBackgroundResource(view_privacy_clause.getTag() == null ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                view_privacy_clause.setTag(view_privacy_clause.getTag() == null ? 1 : null);
                break;
            case R.id.view_clear_button:
                et_user_text.setText("");
                et_user_text.requestFocus();
                break;
            case R.id.view_clear_button2:
                et_setpwd_text.setText("");
                break;
            // The left link moves between pages: password to quick login, registration to
            // password, recovery to quick login, and quick login to password. Any other page is
            // only re-rendered.
            case R.id.tv_leftdown_button:
                if (login_page_type == LOGIN_HAS_ACCOUNT) {
                    login_page_type = LOGIN_MOBILE_SHORTCUT;
                } else if (login_page_type == LOGIN_WITH_REGISTER) {
                    login_page_type = LOGIN_HAS_ACCOUNT;
                } else if (login_page_type == LOGIN_FIND_PASSWORD) {
                    login_page_type = LOGIN_MOBILE_SHORTCUT;
                } else if (login_page_type == LOGIN_MOBILE_SHORTCUT) {
                    login_page_type = LOGIN_HAS_ACCOUNT;
                }
                switchLoginPanel();
                break;
            case R.id.tv_rightdown_button:
                // On the password page the right link opens recovery. On the code pages it shows
                // the dialog for codes that did not arrive.
                if (login_page_type == LOGIN_HAS_ACCOUNT) {
                    login_page_type = LOGIN_FIND_PASSWORD;
                    switchLoginPanel();
                } else if (login_page_type == LOGIN_FIND_PASSWORD || login_page_type == LOGIN_WITH_REGISTER
                        || login_page_type == LOGIN_MOBILE_SHORTCUT) {
                    DialogFactory.showUnreceiveSmsDialog(this, null);
                }
                break;
            case R.id.tv_verify_button:
                hideInputboard();
                // The number must pass Utils.isNumeric after spaces are removed and have 10 to 20
                // characters. An empty field fails the length test, and a 9-digit entry is
                // refused.
                String num = et_user_text.getText().toString();
                if (!TextUtils.isEmpty(num)) {
                    num = num.replace(" ", "");
                }
                if (!Utils.isNumeric(num) || num.length() > 20 || num.length() < 10) {
                    DialogFactory.showSimplePromptDialog(Login.this, new DialogAdapter()
                            .putParameter("closeEnabled", true)
                            .putParameter("hideOneButton", true)
                            .putParameter("leftCommand", "确定")
                            .putParameter("textGravity", Gravity.CENTER)
                            .putParameter("prompt", "请先输入正确的手机号"));
                    return;
                }
                proDialog = ProgressDialog.show(this, "获取中..", "获取中..请稍候....", true, true);
                proDialog.show();
                ApiRequests.startReqLoginCode(num);
                break;
            case R.id.tv_skip_button:
                hideInputboard();
                closeProDialog();
                finish();
                break;
            case R.id.view_mobile_login:
                if (!checkReadPrivacy()) return;
                login_page_type = LOGIN_HAS_ACCOUNT;
                switchLoginPanel();
                break;
            case R.id.tv_mobile_register:
                if (!checkReadPrivacy()) return;
                login_page_type = LOGIN_WITH_REGISTER;
                switchLoginPanel();
                break;
            // Delegates to the login button, so the set-password submit follows the same path.
            case R.id.btn_setpwd_complete:
                btn_login.performClick();
                break;
            case R.id.btn_login:
                if (login_page_type == LOGIN_FEE_MEMBER) {
                    this.finish();
                    return;
                }
                hideInputboard();

                // On the set-password page userName keeps the number from the earlier step, and
                // only the new password is read.
                if (login_page_type != LOGIN_SETUP_PASSWORD) {
                    userName = et_user_text.getText().toString().trim();
                    if (!TextUtils.isEmpty(userName)) {
                        userName = userName.replace(" ", "");
                    }
                    password = et_pwd_text.getText().toString();
                } else {
                    password = et_setpwd_text.getText().toString();
                }
                // Utils.verifyUser is told whether the page expects a real password: the
                // password-login and set-password pages pass true. When it fails, the method
                // returns before the network check.
                if (!Utils.verifyUser(this, login_page_type == LOGIN_HAS_ACCOUNT || login_page_type == LOGIN_SETUP_PASSWORD, userName, password)) {
                    closeProDialog();
                    return;
                }
                // With no connection, a dialog offers the system settings, and no request is sent.
                if (CheckNet.checkNet(this) == 0) {
                    DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(intent, 0);
                            if ("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL)) {
                                Norvomex.instance.killProcessArbitrary(false);
                            }
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    }
                            .putParameter("leftCommand", "取消")
                            .putParameter("rightCommand", "设置网络")
                            .putParameter("closeEnabled", true)
                            .putParameter("prompt", "网络不给力，是否检查网络?"));
                    return;
                }

                String title;
                String content;
                // Each sending page except password setup checks the agreement again here, after
                // the input and network checks.
                if (login_page_type == LOGIN_HAS_ACCOUNT) {
                    if (!checkReadPrivacy()) return;
                    ApiRequests.startLogin(this, userName, password, "1");
                    title = "登录中..";
                    content = "登录中..请稍候....";
                } else if (login_page_type == LOGIN_WITH_REGISTER) {
                    if (!checkReadPrivacy()) return;
                    ApiRequests.startCodeLogin(this, userName, password);
                    title = "注册中..";
                    content = "验证并注册中..请稍候....";
                } else if (login_page_type == LOGIN_FIND_PASSWORD) {
                    if (!checkReadPrivacy()) return;
                    ApiRequests.startCodeLogin(this, userName, password);
                    title = "注册中..";
                    content = "验证并注册中..请稍候....";
                } else if (login_page_type == LOGIN_MOBILE_SHORTCUT) {
                    if (!checkReadPrivacy()) return;
                    ApiRequests.startCodeLogin(this, userName, password);
                    title = "注册中..";
                    content = "验证并注册中..请稍候....";
                } else if (login_page_type == LOGIN_SETUP_PASSWORD) {
                    // A new password must be 6 to 16 characters: 5 characters are refused and 16
                    // are accepted.
                    if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
                        Toast.makeText(this, "请输入6-16位数密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ApiRequests.startSetuppwd(userName, password);
                    title = "设置中..";
                    content = "密码设置中..请稍候....";
                } else {
                    title = null;
                    content = null;
                }

                // The dialog opens after the request has been sent; the reply broadcast closes it.
                proDialog = ProgressDialog.show(this, title, content, true, true);
                proDialog.show();
                break;
        }
    }

    /**
     * Gate on the agreement tick, where a non-null tag means ticked. When unticked, it shows the
     * prompt and schedules MSG_HIDE_PRIVACY_PROMPT again for 3 seconds, so repeated taps keep the
     * prompt up until 3 seconds after the last tap.
     */
    private boolean checkReadPrivacy() {
        if (view_privacy_clause.getTag() == null) {
            tv_privacy_prompt.setVisibility(View.VISIBLE);

            if (mHandler.hasMessages(MSG_HIDE_PRIVACY_PROMPT)) {
                mHandler.removeMessages(MSG_HIDE_PRIVACY_PROMPT);
            }
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_PRIVACY_PROMPT, 3000);
            return false;
        }
        return true;
    }

    /**
     * Back from mode choice closes the screen. The password, success and scan pages, and
     * registration, return to mode choice, while recovery and quick login return to the password
     * page.
     */
    private void goBack() {
        if (login_page_type == LOGIN_MODE_CHOICE) {
            finish();
        } else if (login_page_type == LOGIN_HAS_ACCOUNT || login_page_type == LOGIN_FEE_MEMBER
                || login_page_type == LOGIN_BY_WXSCAN) {
            login_page_type = LOGIN_MODE_CHOICE;
            switchLoginPanel();
        } else if (login_page_type == LOGIN_WITH_REGISTER) {
            login_page_type = LOGIN_MODE_CHOICE;
            switchLoginPanel();
        } else if (login_page_type == LOGIN_FIND_PASSWORD) {
            login_page_type = LOGIN_HAS_ACCOUNT;
            switchLoginPanel();
        } else if (login_page_type == LOGIN_MOBILE_SHORTCUT) {
            login_page_type = LOGIN_HAS_ACCOUNT;
            switchLoginPanel();
        } else if (login_page_type == LOGIN_SETUP_PASSWORD) {
            // When the skip button is visible, back behaves like skip. Otherwise it finishes, and
            // for guide type 2 it also opens SettingActivity, clears Settings.login and resets the
            // modify date to 0.
            if (tv_skip_button.getVisibility() == View.VISIBLE) {
                tv_skip_button.performClick();
            } else {
                finish();
                if (guideType == 2) {//设置
                    Intent intent = new Intent();
                    intent.setClass(this, SettingActivity.class);
                    startActivity(intent);
                    Settings.login = false;
                    Utils.setModifyUserInfoDate(0L);
                }
            }
        }
    }

    /**
     * Uses the user field's window token to close the keyboard for the window.
     */
    private void hideInputboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_user_text.getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v.getId() == R.id.et_user_text) {
                String num = et_user_text.getText().toString();
                num = (num == null ? num : num.replaceAll("[\n|\r| ]", ""));
                if (TextUtils.isEmpty(num)) {
                    if (login_page_type == LOGIN_HAS_ACCOUNT) {
                        Toast.makeText(Login.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Login.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    et_pwd_text.requestFocus();
                }
            } else if (v.getId() == R.id.et_pwd_text) {
                btn_login.performClick();
            } else if (v.getId() == R.id.et_setpwd_text) {
                btn_login.performClick();
            }
            return true;
        }
        return false;
    }

    /**
     * Message codes for mHandler. Each one is removed or sent by name, so they must stay distinct.
     */
    private static final int MSG_CHECK_TIMEOUT = 1;
    private static final int MSG_REFRESH_PROGRESS = 2;
    private static final int MSG_COUNT_DOWN = 3;
    private static final int MSG_HIDE_PRIVACY_PROMPT = 4;
    /**
     * Created with no Looper argument during activity construction, so messages are handled on the
     * main thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            // Switches to the offline page when fewer than two real progress callbacks have
            // arrived or progress is below 16; otherwise it only logs.
            if (msgType == MSG_CHECK_TIMEOUT) {
                int progress = wv_wechat_scan.getProgress();
                LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                if ((progressChangeTick < 2 || progress < 16)) {
                    isnetAbnormal = true;
                    wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
                }
            } else if (msgType == MSG_REFRESH_PROGRESS) {
                if (progressChangeTick > 1) {
                    return;
                }
                currentProgress = pb_waiting.getProgress();
                int newProgress = currentProgress + 5;
                LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                if (newProgress > 90) {
                    return;
                }
                refreshWebviewProgress(newProgress);
                sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
            } else if (msgType == MSG_COUNT_DOWN) {
                // The bar is hidden 15 or 20 seconds after loading starts, unless a finished page
                // or a reached 100 removed this message first.
                pb_waiting.setVisibility(View.GONE);
            } else if (msgType == MSG_HIDE_PRIVACY_PROMPT) {
                tv_privacy_prompt.setVisibility(View.GONE);
            }
        }
    };

    /**
     * State shared by the progress animation. isAnimStart marks an animation in flight, and
     * nextwishProgress holds the latest target requested meanwhile, with -1 meaning none.
     */
    private boolean isAnimStart = false;
    private int nextwishProgress = -1;
    /**
     * Real progress callbacks since the last reset, compared against 1 and 2 by the tick and
     * timeout handlers.
     */
    private int progressChangeTick = 0;
    private int currentProgress = 0;

    /**
     * Resets all progress state, shows the bar at 0, and schedules the first fake tick and the
     * hide message, which randomly fires after 15 or 20 seconds.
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
     * Animates the bar from currentProgress to newProgress, capped at 100, over 300 ms. When it
     * ends, reaching 100 hides the bar and cancels the hide message. Otherwise a parked target
     * larger than newProgress starts a follow-up animation, so a burst of updates collapses into
     * its latest value.
     */
    private synchronized void startProgressAnimation(final int newProgress) {
        isAnimStart = true;
        nextwishProgress = -1;
        ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress", currentProgress,
                (newProgress < 100) ? newProgress : 100);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // currentProgress only rises, so an animation that ends late cannot move the
                // baseline backwards.
                if (currentProgress < newProgress) {
                    currentProgress = newProgress;
                }
                if (newProgress >= 100) {
                    pb_waiting.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_COUNT_DOWN);
                } else {
                    synchronized (Login.this) {
                        isAnimStart = false;
                        if (newProgress < nextwishProgress) {
                            LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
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
     * Starts an animation when none is running. Otherwise it only records the target, and the
     * running animation picks it up when it ends.
     */
    private void refreshWebviewProgress(int newProgress) {
        if (!isAnimStart) {
            startProgressAnimation(newProgress);
        } else {
            synchronized (this) {
                this.nextwishProgress = newProgress;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002) {
            try {
                Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                Method method = huaweiService.getMethod("parseAuthResult", Intent.class, HuaweiBusinessActions.class);
                method.invoke(null, data, new HuaweiBusinessActions() {

                    @Override
                    public void onParseAuthResult(String authCode) {
                        ApiRequests.startManufacturerLogin(Login.this, MD5.md5(authCode), "", null);
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A span that forwards taps to the wrapped listener. It draws its text in a fixed colour with
     * no underline and no shadow.
     */
    class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public Clickable(OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#74bbf7"));
        }
    }
}
