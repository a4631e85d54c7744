package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.network.HttpGetConnect;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import org.json.JSONObject;

public class MainSceneWebView implements View.OnClickListener {
    private static MainSceneWebView mainSceneWebView;
    private JSONObject jsonObject;
    private WeakReference<Activity> thisContext;
    private View parentView;
    private RelativeLayout rl_container;
    private RelativeLayout rl_webview;
    private View view_hide;
    private View view_close;
    private ImageView view_back;
    private ImageView view_exit;
    private View view_titlebg_v2;
    private ListenScrollWebview webView;
    private ProgressBar pb_waiting;
    private ProgressBar pb_waiting_new;
    private PopupWindow commonDialog;
    private View openapp_layout;
    private TextView openapp_text;
    private RelativeLayout layout_title;
    //是否由二级弹框进入wbeview的标记
    private boolean isFromErjiPopwin = false;
    //webfolder是否可用标志
    private boolean isWebfolderGood = false;
    //页面类型参数
    private int pagetype = 1;
    private String bid = "";
    //是否跳转过微信app，在onResume中检查
    private boolean weixinAppVisited = false;
    //离开去微信app的时间
    private long weixinAppLeaveTick = 0;
    //进入类型
    private int nEnterType = 0;
    //预期进度
    private int nextwishProgress = -1;
    //进度条变化次数
    private int progressChangeTick = 0;
    //当前显示进度
    private int currentProgress = 0;
    private boolean isAnimStart = false;
    //专辑标识id
    private String cid = "";
    //动画标识id
    private String gid = "";
    private String gids = "";
    private String allIdslist = "";
    private String paidIdslist = "";
    //拼接的入参字符串
    private String queryString = "";
    private int type = 0;
    private String sId = "";
    private int choose = 0;
    //网络状态参数
    private String nettype = "";
    //是否需要返回到前一级弹窗
    private boolean needBack2Setting = false;
    //支付结果展示步骤：1 待pause；2 pause之后
    private int payResultShowstep = 0;
    //oppo支付展示步骤
    private int oppoPayShowstep = 0;
    //百度是否可以连通
    private boolean isBdconnectSucc = false;
    //是否通过url地址播放过音频
    private boolean everPlayAudioByUrl = false;
    //WebView是否禁止滑动，4.4.2手机上加载过程中暂时禁止
    private boolean wvTouchDisabled = false;
    //链接地址
    private String startUrl = "";
    //webview划入动画时长
    private int animTicks = 250;
    //webview总高
    private int wvHeight = 0;

    /**
     * Message codes: 1 and 5 cancel a pending dialog through failedEjObtain, 2 is the load
     * timeout, 3 is a simulated progress step, 4 hides both progress bars and 6 re-enables touch.
     * The Handler binds to the thread that builds the instance, so build it on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->1");
                    if (mHandler.hasMessages(1)) {
                        mHandler.removeMessages(1);
                    }
                    if (commonDialog != null) {
                        LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                }
                case 2: {
                    // While touch is blocked, re-enabling is rescheduled one second out, so
                    // scrolling is blocked at most about a second past the timeout.
                    if (wvTouchDisabled) {
                        if (mHandler.hasMessages(6)) {
                            mHandler.removeMessages(6);
                        }
                        mHandler.sendEmptyMessageDelayed(6, 1 * 1000);
                    }
                    //web资源加载超时，改为加载默认地址
                    int progress = 0;
                    if (webView != null) {
                        progress = webView.getProgress();
                    }
                    LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);

                    mHandler.removeMessages(2);
                    // This falls back to the default page when the real progress changed fewer
                    // than twice or is still under 16. Because of the OR, a page at 40 after only
                    // one change still falls back.
                    if (progressChangeTick < 2 || progress < 16) {
                        loadDefaultUrl();
                    }
                    break;
                }
                case 3: {//模拟进度条递增
                    // Simulation stops once the real progress has changed twice.
                    if (progressChangeTick > 1) {
                        return;
                    }

                    currentProgress = pb_waiting_new != null ? pb_waiting_new.getProgress() : 0;
                    int newProgress = currentProgress + 5;
                    LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress +
                            ",newProgress:" + newProgress);
                    // The bar is capped at 90. From 0, steps of 5 every 300 ms reach 90 after 18
                    // steps, about 5.4 s. The step that would give 95 returns without
                    // rescheduling, so the bar rests at 90 until the real load moves it.
                    if (newProgress > 90) {
                        return;
                    }

                    refreshWebviewProgress(newProgress);
                    sendEmptyMessageDelayed(3, 300);
                    break;
                }
                case 4: {//隐藏进度条
                    if (pb_waiting_new != null) {
                        pb_waiting_new.setVisibility(View.GONE);
                    }
                    if (pb_waiting != null) {
                        pb_waiting.setVisibility(View.GONE);
                    }
                    break;
                }
                case 5: {
                    LogUtil.i("XBL_PAY", "MSG_CANCELSYNC_MODEL--->1");
                    mHandler.removeMessages(5);

                    if (commonDialog != null) {
                        LogUtil.i("XBL_PAY", "MSG_CANCELSYNC_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                }
                case 6: {//恢复webview触摸
                    wvTouchDisabled = false;
                    break;
                }
                default:
                    break;
            }
        }
    };
    AudioManager.OnAudioFocusChangeListener listener;
    //音频管理
    AudioManager audioManager;
    //webview暂停标志
    private boolean isOnPause;
    //parentView是否展示状态
    private boolean _isvisible = false;

    private MainSceneWebView(Activity context) {
        if(this.parentView == null) {
            this.parentView = LayoutInflater.from(context).inflate(R.layout.layout_webview, null);
            // Held weakly so the singleton does not keep the Activity alive. Every
            // thisContext.get() here assumes the Activity still exists.
            this.thisContext = new WeakReference<>(context);
            initViews();
            initEvent();
            setupWebview();
        }
    }

    public View getParentView(){
        return this.parentView;
    }

    /**
     * This is a lazy singleton. Later calls ignore their Activity argument, so the first Activity
     * stays in use. Call from the main thread only.
     */
    public static MainSceneWebView getInstance(Activity context) {
        if(mainSceneWebView == null){
            mainSceneWebView = new MainSceneWebView(context);
        }

        return mainSceneWebView;
    }

    //初始化
    public void init(JSONObject json){
        jsonObject = json;
        //是否由二级弹框进入wbeview的标记
        isFromErjiPopwin = jsonObject.optBoolean("isFromErjiPopwin");
        nEnterType = jsonObject.optInt("nEnterType", 0);
        //页面类型
        pagetype = jsonObject.optInt("pagetype", 1);
        //是否需要返回到前一级弹窗
        needBack2Setting = jsonObject.optBoolean("needBack2Setting", false);
        if (TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
            Utils.getChannelName(thisContext.get());
            Settings.COMPILE_TIME = Utils.getMetaValue(thisContext.get(), "COMPILE_TIME");
            //防止Settings.BaiduMobAd_CHANNEL仍为空
            if (TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
                Settings.BaiduMobAd_CHANNEL = "xbl_default";
            }
        }
        //启动时使用的url地址参数
        String webUrl = jsonObject.optString("startUrl");
        //url为空时在已有地址后追加来源参数
        if(TextUtils.isEmpty(webUrl)){
            // With no startUrl given, the previous startUrl is kept and the source tag is
            // appended. For example, nEnterType 3 appends &org=3_0@113_0.
            startUrl += "&org=" + nEnterType + "_0@113_0";
        } else {
            // URLs for pagetype 2 and 3 are used exactly as given. Others get JSON-escaped slashes
            // undone and default to http.
            if(pagetype != 2 && pagetype != 3){
                webUrl = webUrl.replace("\\/", "/");
                //缺少协议头时补全为http
                if(!webUrl.startsWith("http://") && !webUrl.startsWith("https://") && !webUrl.startsWith("file://")){
                    webUrl = "http://" + webUrl;
                }
            }
            startUrl = webUrl;
        }
        if(TextUtils.isEmpty(Settings.WEIXIN_APPID)) {
            Settings.WEIXIN_APPID = Utils.getMetaValue(thisContext.get(), "WEIXIN_APPID");
        }
        nettype = CheckNet.GetNetworkType(thisContext.get());

        getTitleHeight();
        Utils.getAppVersionName(thisContext.get());
        float wvHeightRatio = Utils.jsTryFloat("webHeight", jsonObject);
        RelativeLayout.LayoutParams rv_reallp = (RelativeLayout.LayoutParams)rl_webview.getLayoutParams();
        RelativeLayout.LayoutParams rv_loadlp = (RelativeLayout.LayoutParams)pb_waiting_new.getLayoutParams();
        // A ratio above 0.99 means full screen: the web area sits below the visible title bar and
        // the tap-to-close area is hidden.
        if (wvHeightRatio > 0.99f) {
            if (rv_reallp != null) {
                rv_reallp.addRule(RelativeLayout.BELOW, R.id.layout_title);
                rv_reallp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            if (rv_loadlp != null) {
                rv_loadlp.removeRule(RelativeLayout.ALIGN_TOP);
                rv_loadlp.addRule(RelativeLayout.BELOW, R.id.layout_title);
            }
            layout_title.setVisibility(View.VISIBLE);
            view_hide.setVisibility(View.GONE);
            // wvHeight is the starting offset of the slide-in in startBrowseUrl(int).
            wvHeight = AppConst.SCREEN_VISUAL_HEIGHT;
        } else {
            // A partial height is anchored to the bottom. For example, ratio 0.6 on a 1000 px
            // visual height gives 600 px, with view_hide above it closing on tap.
            if (rv_reallp != null) {
                rv_reallp.removeRule(RelativeLayout.BELOW);
                rv_reallp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rv_reallp.height = (int) (AppConst.SCREEN_VISUAL_HEIGHT * wvHeightRatio);
            }
            if (rv_loadlp != null) {
                rv_loadlp.removeRule(RelativeLayout.BELOW);
                rv_loadlp.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_webview);
            }
            layout_title.setVisibility(View.GONE);
            view_hide.setVisibility(View.VISIBLE);
            wvHeight = (int) (AppConst.SCREEN_VISUAL_HEIGHT * wvHeightRatio);
        }
        rl_container.setVisibility(View.VISIBLE);
        rl_container.bringToFront();
        Norvomex.bringStayTimeViewToFront();
        _isvisible = true;

        setupBroadcast();
        onResume();
        LogUtil.i("XBL_PAY", "isFromErjiPopwin:" + isFromErjiPopwin +  ",pagetype:" + pagetype
                + ",needBack2Setting:" + needBack2Setting);
    }

    private void initViews() {
        view_close = parentView.findViewById(R.id.view_close);
        view_hide = parentView.findViewById(R.id.view_hide);
        view_exit = (ImageView) parentView.findViewById(R.id.view_exit);
        view_back = (ImageView)parentView.findViewById(R.id.view_back);
        layout_title = (RelativeLayout)parentView.findViewById(R.id.layout_title);
        view_titlebg_v2 = parentView.findViewById(R.id.view_titlebg_v2);
        tv_title_text = (TextView)parentView.findViewById(R.id.tv_title_text);
        tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
        webView = (ListenScrollWebview)parentView.findViewById(R.id.webview);
        pb_waiting = (ProgressBar)parentView.findViewById(R.id.pb_waiting);
        pb_waiting_new = (ProgressBar)parentView.findViewById(R.id.pb_waiting_new);
        rl_container = (RelativeLayout)parentView.findViewById(R.id.rl_container);
        rl_webview = (RelativeLayout)parentView.findViewById(R.id.rl_webview);
        //openapp_layout
        openapp_layout = parentView.findViewById(R.id.openapp_layout);
        openapp_text = parentView.findViewById(R.id.openapp_text);

        Utils.scalParamFix(view_exit, 54);
        Utils.scalParamFix(view_close, 54);
        Utils.scalParamFix(tv_title_text, 5);
        Utils.scalParamFix(layout_title, 48);
        Utils.scalParamFix(view_back, 48);

        MeasureUtils.adaptationLayer(openapp_layout);
    }

    //通知页面支付结果
    private void showPayResult(int payResult, int payType){
        LogUtil.i("XBL_PAY", "showPayResult--->payResult:" + payResult + ",payType:" + payType);
        // Pushed to the page only when bid is set. The JS call receives both codes as integers.
        if (webView != null && !TextUtils.isEmpty(bid)) {
            int finalPayResult = payResult;
            int finalPayType = payType;
            webView.loadUrl("javascript:showPayResult(" + finalPayResult + "," + finalPayType + ")");
        }
    }

    /**
     * Puts the open-app button right under the title bar. It needs layout to have run, or
     * getHeight is 0.
     */
    private void changeOpenAppLayoutY(){
        //设置开放app按钮位置
        openapp_layout.setY(layout_title.getY() +
                layout_title.getHeight());
    }

    private void setUiTransparent(){
        // The window background is cleared too, so what lies behind the container shows through
        // the transparent page.
        thisContext.get().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        rl_container = (RelativeLayout)parentView.findViewById(R.id.rl_container);
        rl_container.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void sendCheckTimeoutMessage() {
        if(mHandler.hasMessages(2)){
            mHandler.removeMessages(2);
        }
        // There is a 15 s timeout per load. Removing the old message first means only the latest
        // load is timed.
        mHandler.sendEmptyMessageDelayed(2, 15*1000);
    }

    private void loadUrl(String url) {
        if (webView != null) {
            // Re-evaluated on every load. Only an OS version string of exactly "4.4.2" blocks
            // scrolling, and message 6 clears it again.
            wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
            webView.loadUrl(url);
            sendCheckTimeoutMessage();
        }
    }

    /**
     * The web area is placed wvHeight below its final spot and slides up over ticks ms, while the
     * URL is built and loaded at once.
     */
    public void startBrowseUrl(int ticks) {
        animTicks = ticks;
        rl_webview.setY(wvHeight);
        rl_webview.setVisibility(View.VISIBLE);
        rl_webview.animate().translationY(0f).setDuration(animTicks).start();
        startBrowseUrl();
    }

    private void startBrowseUrl() {
        // Pagetypes 2 and 3 build the query from jsonObject. When cid is empty, gids is sent as
        // cid together with gid and choose.
        if (pagetype == 2 || pagetype == 3) {
            isWebfolderGood = jsonObject.optBoolean("isWebfolderGood", false);
            cid = jsonObject.optString("cid");
            allIdslist = jsonObject.optString("allIdslist");
            paidIdslist = jsonObject.optString("paidIdslist");
            LogUtil.i("XBL_PAY", "isWebfolderGood:" + isWebfolderGood + ",cid:" + cid
                    + ",allIdslist:" + allIdslist  + ",paidIdslist:" + paidIdslist );
            //背景透明
            setUiTransparent();
            queryString = getQueryStr();
            String netwk = !TextUtils.isEmpty(nettype) ? nettype : "none";
            queryString = "?" + queryString  + "&nettype=" + netwk;
            if (TextUtils.isEmpty(cid)) {
                gid = jsonObject.optString("gid");
                gids = jsonObject.optString("gids");
                choose = jsonObject.optInt("choose", 0);
                queryString += "&cid=" + (TextUtils.isEmpty(gids) ? "" : gids);
                queryString += "&gid=" + (TextUtils.isEmpty(gid) ? "" : gid);
                queryString += "&choose=" + choose;
                LogUtil.i("XBL_PAY", "gid:" + gid + ",choose:" + choose);
            } else {
                queryString += "&cid=" + (TextUtils.isEmpty(cid) ? "" : cid);
            }
            queryString += "&cids=" + (TextUtils.isEmpty(allIdslist) ? "" : allIdslist);
            queryString += "&paidcids=" + (TextUtils.isEmpty(paidIdslist) ? "" : paidIdslist);
            queryString += "&sdkInt=" + Build.VERSION.SDK_INT;
            int showscanbtn = Settings.sync_switch ? 1 : 0;
            queryString += "&showscanbtn=" + showscanbtn;
            // The query is appended to the existing startUrl, so each call adds another query.
            startUrl = startUrl + queryString;

            // Without a usable webfolder the built URL is not loaded and the default page is used
            // instead.
            if (isWebfolderGood) {//webfolder可用时加载其地址
                loadUrl(startUrl);
            } else {
                loadDefaultUrl();
            }
        } else if (pagetype == 5) {
            pb_waiting_new.setVisibility(View.GONE);
            //把extParams中的参数拼接到url中
            String params = jsonObject.optString("extParams");
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(params)) {
                // Malformed extParams are ignored, and the URL then carries no extra parameters.
                // Values for an "img" key get a fixed prefix.
                try {
                    JSONObject jsobj = new JSONObject(params);
                    Iterator<String> keys = jsobj.keys();
                    String key = null, value = null;
                    if (keys != null) {
                        while (keys.hasNext()) {
                            key = keys.next();
                            sb.append("&").append(key).append("=");
                            value = jsobj.optString(key);
                            sb.append("img".equalsIgnoreCase(key) ? "http://com.youban" : "").append(value);
                        }
                    }
                } catch (Exception e) {
                }
            }
            queryString = getQueryStr();
            String netwk = !TextUtils.isEmpty(nettype) ? nettype : "none";
            queryString = "?" + queryString + sb.toString() + "&coins=" + Settings.coins + "&nettype=" + netwk;
            startUrl += queryString;

            setUiTransparent();

            loadUrl(startUrl);
        } else {
            // Only pagetype 6 reads type (default 5) and id. All pagetypes other than 2, 3 and 5
            // go through initXuetangLogin.
            if (pagetype == 6) {
                type = jsonObject.optInt("type", 5);
                sId = jsonObject.optString("id");
            }
            Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
            statBdstate();

            initXuetangLogin(startUrl);
        }
        LogUtil.i("XBL_PAY", "startUrl:" + startUrl);
    }

    private void statBdstate() {
        // Reset before each probe. It becomes true only when the response body contains the host
        // name, and any error leaves it false.
        isBdconnectSucc = false;
        new HttpGetConnect("https://www.baidu.com", new HttpGetConnect.OnHttpEnd() {

            @Override
            public void onNext(String responseInfo) {
                if (responseInfo.contains("baidu.com")) {
                    isBdconnectSucc = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                isBdconnectSucc = false;
            }
        });
    }

    private void initEvent(){
        view_exit.setOnClickListener(this);
        view_hide.setOnClickListener(this);
        view_close.setOnClickListener(this);
        view_back.setOnClickListener(this);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only MOVE events are swallowed while blocked, so taps still reach the page.
                if (wvTouchDisabled && event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        //开放app按钮
        openapp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Norvomex.onYouBanTongJiOnGlThread("BrandScreenad", "clickopenbtn");
                jumpOpenAPP();
            }
        });

    }

    private void jumpOpenAPP() {
        try {
            // The target comes from openapp_text's tag. An empty tag does nothing, and any
            // exception is swallowed.
            String url = (String) openapp_text.getTag();
            if (!TextUtils.isEmpty(url)) {
                if (!DeepLinkUtils.forwardapp(thisContext.get(), url))
                    ToastUtils.show(thisContext.get(), "当前设备没有安装对应APP哦~");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_back:
            goBack();
            // The click sound plays after goBack.
            PlayMusic.getInstrance().playAssets(thisContext.get(),"allaudios/animationSound/ui002.mp3");
            break;
        case R.id.view_exit:
        case R.id.view_hide:
        case R.id.view_close:
            finish();
            break;
        }
    }

    public void onPause() {
        if(_isvisible) {
            // Step 1 becomes 2 once the app is paused during payment. onResume then closes the
            // page if it was opened from the second-level popup.
            if (payResultShowstep == 1) {
                payResultShowstep = 2;
            }

            if (Settings.isSupportOppopay) {
                if (oppoPayShowstep == 1) {
                    oppoPayShowstep = 0;
                    AppConst.isOppopayWinCreated = true;
                }
            }

            pauseWebview();

            if (everPlayAudioByUrl) {
                PlayMusic.getInstrance().pausePlay();
            }
        }
    }

    /**
     * 暂停页面内动画和声音
     */
    private void pauseWebview () {
        try {
            //抢占音频焦点，使webview中的声音暂停
            if (webView != null) {
                // Audio focus is requested once per pause. A non-null audioManager means focus is
                // held. onResume abandons it and clears the field so the next pause asks again.
                // The listener ignores focus changes.
                if (audioManager == null) {
                    audioManager = ((AudioManager) Utils.getApplicationContext(thisContext.get()).getSystemService(Context.AUDIO_SERVICE));
                    listener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                        }
                    };

                    audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager
                            .AUDIOFOCUS_GAIN_TRANSIENT);
                }


                webView.onPause();
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resume webview
     */
    private void resumeWebview() {
        try {
            // isOnPause makes webView.onResume run only after a matching onPause.
            if (isOnPause) {
                if (webView != null) {
                    webView.onResume();
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        if(_isvisible) {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(listener);
                audioManager = null;
            }

            // This clears the flag that onPause sets when an oppo pay window was pending.
            AppConst.isOppopayWinCreated = false;
            //从微信app返回超过2秒仍未有结果时，通知微信支付失败
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("XBL_PAY", "weixinAppVisited:" + weixinAppVisited +
                            ",weixinAppLeaveTick:" + weixinAppLeaveTick + ",currentTick:" +
                            System.currentTimeMillis());
                    if (weixinAppVisited) {
                        weixinAppVisited = false;
                        if (System.currentTimeMillis() -
                                weixinAppLeaveTick > 2 * 1000) {
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent
                                    ("ACTION_WXPAY_FAILURE").putExtra
                                    ("wxunlogin", true));
                        }
                    }
                }
            }, 1*1000);

            resumeWebview();

            // Closing happens only after the pay flow has paused and resumed once.
            if (isFromErjiPopwin && payResultShowstep == 2) {
                finish();
            }

            if (everPlayAudioByUrl) {
                PlayMusic.getInstrance().resumePlay();
            }
        }
    }

    /**
     * Resets all progress state. Message 3 is scheduled every 300 ms, and message 4 at a random 15
     * or 20 s.
     */
    private void setCountDown() {
        isAnimStart = false;
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting_new.setProgress(0);
        pb_waiting_new.setVisibility(View.VISIBLE);
        pb_waiting.setVisibility(View.VISIBLE);
        //每300毫秒刷新一次进度条
        mHandler.sendEmptyMessageDelayed(3, 300);
        //15或20秒后隐藏进度条
        mHandler.sendEmptyMessageDelayed(4, (Utils.getRandomInstance().nextBoolean() ? 15 : 20) * 1000);
    }

	private TextView tv_title_text;

}
