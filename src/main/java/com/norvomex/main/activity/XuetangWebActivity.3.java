package com.norvomex.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.buymember.XblAliPay;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.SoundRecorder;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;
import com.norvomex.main.view.FloatView;
import com.norvomex.main.view.ListenScrollWebview;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener{

    public static String startUrlMode = ((LogUtil.DEBUG)?"test.":"") + "wxxbl";
    private boolean isBannerCallOnce = false;
    private PopupWindow commonDialog;
    private View view_close;
    private ImageView view_exit;
    private ImageView view_back;
    private RelativeLayout layout_title;
    private View view_titlebg_v2;
    private TextView tv_title_text;


    private boolean isFromErjiPopwin = false;
    private int pagetype = 1;
    private String startUrl = startUrlPrefix + "?from=xt&tabIndex=1&position=Pa_Co";

    private String bid = "";
    private int nEnterType = 0;
    private ListenScrollWebview webView;

    private int progressChangeTick = 0;
    private int currentProgress = 0;
    private String nettype = "";
    private boolean needBack2Setting = false;

    private boolean isScheme = false;
    private String scheme = "";
    private boolean isNewAd = false;
    private boolean wvTouchDisabled = false;

    //需要申明一个全局变量，用于存储真实设备宽高中长的那一边
    private int screenBigSideSize = 0;

    //需要申明一个全局变量，用于存储真实设备宽高中短的那一边
    private int screenLittleSideSize = 0;

    //记录支付是否成功
    private boolean isPaySuccess = false;

    private boolean isKeyboardShown = false;

    private long lastRecordTick = -1;

    private Runnable recordTask = null;

    Handler mHandler = new Handler(msg -> {
        try {
            switch(msg.what){
                case 1:
                    LogUtil.i("XBL_PAY","MSG_CANCEL_MODEL--->1");
                    Utils.removeMessage(this.mHandler, 1);
                    if(commonDialog!=null){
                        LogUtil.i("XBL_PAY","MSG_CANCEL_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                case 2:
                    if (wvTouchDisabled) {
                        Utils.sendEmptyMessageDelayed(this.mHandler, 6, 1000);
                    }

                    int progress = (webView != null) ? webView.getProgress() : 0;

                    LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);

                    Utils.removeMessage(this.mHandler, 2);
                    if (progressChangeTick >= 2 && progress >= 90) {
                        break;
                    }
                    loadDefaultUrl();
                    break;
                case 3:
                    if (progressChangeTick > 1) {
                        break;
                    }

                    currentProgress = this.pb_waiting_new != null ? this.pb_waiting_new.getProgress() : 0;
                    LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + (currentProgress + 5));
                    if (currentProgress + 5 > 90) {
                        break;
                    }
                    refreshWebviewProgress(currentProgress + 5);
                    Utils.sendEmptyMessageDelayed(this.mHandler, 3, 300);
                    break;
                case 4:
                    if (this.pb_waiting_new != null) {
                        this.pb_waiting_new.setVisibility(ProgressBar.GONE);
                    }
                    if (this.pb_waiting != null) {
                        this.pb_waiting.setVisibility(ProgressBar.GONE);
                    }
                    break;
                case 5:
                    LogUtil.i("XBL_PAY","MSG_CANCELSYNC_MODEL--->1");
                    if(commonDialog!=null){
                        LogUtil.i("XBL_PAY","MSG_CANCELSYNC_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                case 6:
                    wvTouchDisabled = false;
                    break;
                case 7:
                    removeTitleMsg();
                    setTitleVisibility(false);
                    break;
                case 8:
                    removeTitleMsg();
                    String title = (String) msg.obj;
                    setTitleVisibility(true);
                    if (null != tv_title_text) {
                        tv_title_text.setText(title == null ? "" : title);
                    }
                    break;
                case 9:
                    String jsonStr = (String)msg.obj;
                    if (!TextUtils.isEmpty(jsonStr)){
                        initXuetangLogin(jsonStr);
                    }
                    break;
                case 10:
                    LogUtil.i("XBL_BASE","XuetangWebActivity MSG_RECORD_TIMEOUT--->");
                    SoundRecorder.stopRecording();
                    String muJsonData = "{\"cmd\":7,\"data\":\"" + Utils.convertAudioToBase64(SoundRecorder.getOutputFilePath()) + "\"}";
                    transValueToWeb(muJsonData);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    });

    /*
     *功能说明:生命周期onCreate函数()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hailuowuwebview_v2);
        setupBroadcast();
        initData();
        initViews();
        initEvent();
        setupWebview();
        isNewAd = getIntent().getBooleanExtra("isNewAd", false);
        setCookieToYouBan();
        startBrowseUrl();
        ADManager.getInstance().pauseNativeModelBannerAd();
        ADManager.getInstance().pauseUMFloatAd();
    }

    private void setInputBoardListener(){
        //根据可见区域高度判断软键盘是否弹出，并通知网页端
        final View activityRootView = findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            LogUtil.i("XBL_PAY","XuetangWebActivity setInputBoardListener onGlobalLayout--->");
            int heightDiff = activityRootView.getRootView().getHeight() / 4;
            Rect r = new Rect();
            activityRootView.getWindowVisibleDisplayFrame(r);
            int height = r.bottom - r.top;
            if (activityRootView.getRootView().getHeight() - height > heightDiff) {
                if (!isKeyboardShown) {
                    isKeyboardShown = true;
                    String jsonStr = "{\"cmd\":3}";
                    transValueToWeb(jsonStr);
                    LogUtil.i("XBL_PAY", "XuetangWebActivity setInputBoardListener onGlobalLayout--->keyboard is shown");
                }
            } else {
                if (isKeyboardShown) {
                    isKeyboardShown = false;
                    String jsonStr = "{\"cmd\":4}";
                    transValueToWeb(jsonStr);
                    LogUtil.i("XBL_PAY", "XuetangWebActivity setInputBoardListener onGlobalLayout--->keyboard is hidden");
                }
            }
        });
    }

    private void readDeviceRealSize(){
        int realBiggerSide;
        int realSmallerSide;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        if ("seewo".equalsIgnoreCase(Utils.getDeviceManufacturer()) || "eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer())) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            realBiggerSide = Math.max(dm.widthPixels, dm.heightPixels);
            realSmallerSide = Math.min(dm.widthPixels, dm.heightPixels);
            Utils.refreshScreenRealSize(realSmallerSide, realBiggerSide);
            this.screenLittleSideSize = realSmallerSide;
            this.screenBigSideSize = realBiggerSide;
        }else{
            realBiggerSide = (Utils.getBiggerScreenSize() / 2 + Utils.getBiggerScreenVisualSize() / 2);
            realSmallerSide = Utils.getSmallerScreenVisualSize();
            this.screenBigSideSize = realBiggerSide;
            this.screenLittleSideSize = realSmallerSide;
        }
        LogUtil.i("XBL_PAY", "XuetangWebActivity readDeviceRealSize--->screenBigSideSize:" + screenBigSideSize + ",screenLittleSideSize:" + screenLittleSideSize);
    }

    private FrameLayout floatviewContainer;

    private ViewGroup bannerContainer;
    private void addBannerContainer() {
        LogUtil.i("XBL_PAY", "XuetangWebActivity topon-ad-sdk ToponDoubleNativeAdView addBannerContainer--->");
        if (!Utils.isOrientationPortrait(this) && Utils.isNeedShowAd()) {
            if (bannerContainer == null){
                bannerContainer = new RelativeLayout(this);
                bannerContainer.setVisibility(View.GONE);
                int width = (int) (204 * AppConst.X_DENSITY);
                float height = width / 6.4f;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, Math.round(height));
                params.topMargin = (int) (5 * AppConst.X_DENSITY);
                params.leftMargin = params.rightMargin = (int) (58 * AppConst.X_DENSITY);
                bannerContainer.setBackgroundColor(Color.TRANSPARENT);

                rl_container.addView(bannerContainer, params);
            }
        }
    }
    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
    private void startShowFloatAd(int menuType) {
        //友盟广告
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER","友盟浮窗广告日志()->()" + "开启广告" + " 由H5页面发起");
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                ADManager.getInstance().showUMFlaotAdAutoFactory();
            }
        });
    }

    private void stopShowFloatAd(){
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "友盟浮窗广告日志()->()" + "中断广告" + " 由H5页面发起");
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                ADManager.getInstance().stopUMFloatAD();
            }
        });
    }

    private void startShowBanner(int menuType) {
        try {
            addBannerContainer();
            if (!Utils.isOrientationPortrait(this) && Utils.isNeedShowAd()){
                isBannerCallOnce = true;
                String jsonStr = "{\"cmd\":26,\"menutype\":" + menuType + "}";
                String bannerJson = JavaUtil.transValueToCocos(jsonStr);
                LogUtil.i("XBL_PAY", "XuetangWebActivity topon-ad-sdk ToponDoubleNativeAdView startShowBanner--->bannerJson:" + bannerJson);
                if(LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("成长乐园界面从cocos端获取原生广告配置数据,并开始调startShowBanner接口请求原生广告");
                }
                ((JavaUtil)JavaUtil.getInstance()).startShowBanner(bannerJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopShowBanner() {
        try {
            if (isBannerCallOnce && Utils.isNeedShowAd()) {
                ((JavaUtil)JavaUtil.getInstance()).stopShowBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示灵珠浮窗
    public void showSpiritFloatView() {
        LogUtil.i("XBL_BASE", "XuetangWebActivity spirit-bead-log showSpiritFloatView--->");
        runOnUiThread(() -> {
            if (AppConst.lastPlaySpiritCycle>0){
                SpiritBead spiritBead = null;
                if (AppConst.spiritBeadList != null && AppConst.spiritBeadList.size() > 0){
                    spiritBead = AppConst.spiritBeadList.get(AppConst.spiritBeadList.size() - 1);
                }
                if (spiritBead != null && spiritBead.getTotal() > 0) {
                    if (floatviewContainer == null) {
                        floatviewContainer = new FrameLayout(this);
                        rl_container.addView(floatviewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    floatviewContainer.setVisibility(View.VISIBLE);
                    FloatView.getInstance(this, floatviewContainer).show(spiritBead);
                }
            }
        });
    }

    //移除灵珠浮窗
    public void stopSpiritFloatView(boolean isManual) {
        LogUtil.i("XBL_BASE", "XuetangWebActivity spirit-bead-log stopSpiritFloatView--->");
        runOnUiThread(() -> {
            if (floatviewContainer != null) {
                floatviewContainer.setVisibility(View.GONE);
            }
            if (FloatView.containsKey(this)) {
                FloatView.stop(this, isManual);
            }
        });
    }

    /*
     *功能说明:初始化数据定义()
     */
    private Intent thisIntent = null;
    private void initData() {
        readDeviceRealSize();
        thisIntent = getIntent();
        scheme = thisIntent.getData() == null ? "" : thisIntent.getData().toString();

        XblAliPay.isAliPaying = false;
        if (!TextUtils.isEmpty(scheme) && scheme.startsWith("norvomex://wview")) {
            isScheme = true;
            Utils.initBeforeDeepLink(this);
            refreshStaticUrl();
            if (Settings.uid == 0) {
                ApiRequests.startVisitLogin(true);
            }
            if (scheme.startsWith("norvomex://wview/")) {
                startUrl = (scheme.replace("norvomex://wview/", scheme.contains("http") ? "" : "https://"));
                return;
            }
        }
        isFromPushClick = thisIntent.getBooleanExtra("isFromPushClick", false);
        isFromErjiPopwin = thisIntent.getBooleanExtra("isFromErjiPopwin", false);
        nEnterType = thisIntent.getIntExtra("nEnterType", 0);
        pagetype = thisIntent.getIntExtra("pagetype", 1);
        needBack2Setting = thisIntent.getBooleanExtra("needBack2Setting", false);
        if(TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)){
            Utils.getChannelName(this);
            Settings.COMPILE_TIME = Utils.getMetaValue(this, "COMPILE_TIME");
            if(TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)){
                Settings.BaiduMobAd_CHANNEL = "xbl_default";
            }
        }

        String startUrlThis = thisIntent.getStringExtra("startUrl");
        if (TextUtils.isEmpty(startUrlThis)) {
            startUrl += "&org=" + nEnterType + "_0@113_0";
        }else{
            if (pagetype == 2 || pagetype == 3){
                startUrl = startUrlThis;
            }else{
                startUrlThis = startUrlThis.replace("\\/", "/");
                if(!(startUrlThis.startsWith("http://") || startUrlThis.startsWith("https://") || startUrlThis.startsWith("file://"))){
                    startUrlThis = "http://" + startUrlThis;
                }
                startUrl = startUrlThis;
            }
        }
        if(isScheme) {
            String s_url = scheme.substring(19);
            LogUtil.d("XBL_PAY", "s_url=" + s_url);
            if(!TextUtils.isEmpty(s_url)) {
                startUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".h5host.example" + s_url;
                LogUtil.d("XBL_PAY", "startUrl=" + LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".h5host.example" + s_url);
            }else{
                Intent iSplash = new Intent(this, SplashActivity.class);
                this.startActivity(iSplash);
            }
        }


        if(TextUtils.isEmpty(Settings.WEIXIN_APPID)){
            Settings.WEIXIN_APPID = Utils.getMetaValue(this, "WEIXIN_APPID");
        }

        nettype = CheckNet.GetNetworkType(this);

        YDSDownloadUtil.dialogShowing = false;
        getTitleHeight();
        Utils.getAppVersionName(this);

        AppConst.weixinAppPayPageVisited = false;

        if (Utils.isSupportHonorPay()) {
            Utils.obtainOwnedPurchases(this, new HonorBusinessActions() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i("XBL_PAY", "XuetangWebActivity honor-sdk initData obtainOwnedPurchases onSuccess--->");
                }

                @Override
                public void onFailure(String result) {
                    LogUtil.i("XBL_PAY", "XuetangWebActivity honor-sdk initData obtainOwnedPurchases onFailure--->");
                }
            });
        }
        LogUtil.i("XBL_PAY", "isFromPushClick:" + isFromPushClick + ",isFromErjiPopwin:" + isFromErjiPopwin + ",pagetype:" + pagetype + ",needBack2Setting:" + needBack2Setting);
    }

    /*
     *功能说明:初始化控件()
     */
    private ViewStub vs_permission_tips;
    private ViewStub vs_permission_tips_h;
    private View openapp_layout;
    private TextView openapp_text;
    private RelativeLayout rl_container;
    private ProgressBar pb_waiting;
    private TextView tv_logview;
    private ProgressBar pb_waiting_new;
    private void initViews() {
        view_close = (View)findViewById(R.id.view_close);
        view_exit = (ImageView)findViewById(R.id.view_exit);
        view_back = (ImageView)findViewById(R.id.view_back);
        layout_title  = (RelativeLayout)findViewById(R.id.layout_title);
        view_titlebg_v2 = findViewById(R.id.view_titlebg_v2);
        tv_title_text = (TextView)findViewById(R.id.tv_title_text);
        tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());

        webView = (ListenScrollWebview)findViewById(R.id.wbAliPay);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
        pb_waiting_new = (ProgressBar) findViewById(R.id.pb_waiting_new);
        rl_container = (RelativeLayout)findViewById(R.id.rl_container);
        openapp_layout = findViewById(R.id.openapp_layout);
        openapp_text = (TextView)findViewById(R.id.openapp_text);

        tv_logview = (TextView)findViewById(R.id.tv_logview);
        vs_permission_tips = (ViewStub) findViewById(R.id.vs_permission_tips);
        vs_permission_tips_h = (ViewStub) findViewById(R.id.vs_permission_tips_h);

        Utils.scalParamFix(view_exit,54);
        Utils.scalParamFix(view_close,54);
        Utils.scalParamFix(tv_title_text,5);
        Utils.scalParamFix(layout_title,48);
        Utils.scalParamFix(view_back,48);
        MeasureUtils.adaptationLayer(openapp_layout);

        tv_logview.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /*
    把支付结果通知网页端
     */
    private void showPayResult(int payResult, int payType) {
        LogUtil.i("XBL_PAY","XuetangWebActivity showPayResult--->payResult:" + payResult + ",payType:" + payType + ",webView==null:" + (webView == null) + ",bid:" + bid + ",isPaySuccess:" + isPaySuccess);
        if (webView == null || TextUtils.isEmpty(bid)) {
            return;
        }
        if (payResult != 1 || isPaySuccess) {
            LogUtil.i("XBL_PAY","XuetangWebActivity showPayResult--->call javascript:showPayResult(" + payResult + "," + payType + ")");
            webView.loadUrl("javascript:showPayResult(" + payResult + "," + payType + ")");
        }
    }

    private void changeOpenAppLayoutY() {
        if (!isNewAd) {
            return;
        }
        openapp_layout.setY(layout_title.getY() + layout_title.getHeight());
    }

    private void setUiTransparent() {
        rl_container = (RelativeLayout)findViewById(R.id.rl_container);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        rl_container.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void sendCheckTimeoutMessage() {
        Utils.sendEmptyMessageDelayed(mHandler, 2, 15 * 1000);
    }

    private void loadUrl(String url) {
        if (webView != null) {
            wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
            webView.loadUrl(url);
            sendCheckTimeoutMessage();
        }
    }

}
