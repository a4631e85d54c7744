/*
 * Hosts a web game page in a Tencent X5 WebView and bridges it to native features. onCreate
 * registers local broadcasts, reads intent extras into the start URL, binds views, configures the
 * WebView and loads the page; pages on the own domain are POSTed a device and user query string,
 * and other URLs are loaded plainly. The page calls in through the "XBL" JavaScript interface,
 * mainly transValueToPlatform, which dispatches on a "cmd" field. Native results go back through
 * transValueToWeb, which evaluates window.NativeAPI.transValueToWeb on the UI thread. Share,
 * download, token and upload results arrive as local broadcasts and chain the Douyin share steps.
 * mHandler runs the progress, title, waiting-timeout and recording-timeout messages on the main
 * thread.
 */
package com.norvomex.main.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.open.aweme.base.ImageAlbumObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.downloadmedia.MediaUtil;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.net.FileUploader;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.service.MyNanoHttpService;
import com.norvomex.main.service.MyNanoHttpdServer;
import com.norvomex.main.share.DouyinThumbUploader;
import com.norvomex.main.share.ShareHelper;
import com.norvomex.main.util.AndroidBug5497Workground;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.FileServer;
import com.norvomex.main.util.IpAddressUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.MultiMediaUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.SoundRecorder;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;
import com.norvomex.main.widgit.NetRequestDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Popup that hideWaitingModel dismisses and clears; the two cancel messages in mHandler only
     * log when it is set.
     */
    private PopupWindow commonDialog;
    private RelativeLayout rl_container, layout_title;
    private WebView webView;
    private ImageView view_exit;
    private ImageView view_back;
    private TextView tv_title_text;
    private View view_close, openapp_layout;
    private View view_titlebg_v2;
    private TextView openapp_text;
    private ProgressBar pb_waiting, pb_waiting_new;
    /**
     * Multi-file chooser callback; onActivityResult delivers the parsed REQUEST_SELECT_FILE result
     * to it once and then clears it, so a second result is dropped.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Single-Uri chooser callback for FILECHOOSER_RESULTCODE; it receives null when the result is
     * not RESULT_OK or carries no data.
     */
    private ValueCallback<Uri> mUploadMessage;
    public static final int REQUEST_SELECT_FILE = 201;
    private final static int FILECHOOSER_RESULTCODE = 202;
    /**
     * What codes mHandler's callback handles; any other code falls through the switch and is
     * consumed without effect.
     */
    private final static int MSG_CANCEL_MODEL = 1, MSG_COUNT_DOWN = 4, MSG_CANCELSYNC_MODEL = 5, MSG_REFRESH_PROGRESS = 3, MSG_HIDE_TITLE = 7,
            MSG_SHOW_TITLE = 8, MSG_WAITING_TIMEOUT = 9, MSG_RECORD_TIMEOUT = 10;
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Page mode from the intent, defaulting to 1: modes 2 and 3 take a custom start URL verbatim,
     * and mode 6 adds type and sId to the query string.
     */
    private int pagetype = 1;
    /**
     * Default start URL; initData either appends an org parameter to it or replaces it with the
     * intent's startUrl extra.
     */
    private String startUrl = startUrlPrefix + "?from=xt&tabIndex=1&position=Pa_Co";
    /**
     * Back stack of page URLs, kept here rather than read from the WebView: onPageStarted appends,
     * skipping a URL equal to the last entry, goBack pops it, and cmd 7 reads its last entry as
     * the current page.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    private boolean weixinAppVisited = false;
    private long weixinAppLeaveTick = 0;
    private int nEnterType = 0;
    /**
     * Progress target queued while an animation runs; -1 means none is queued, and
     * startProgressAnimation resets it on every start.
     */
    private int nextwishProgress = -1;
    /**
     * Once above 1, MSG_REFRESH_PROGRESS stops rescheduling itself.
     */
    private int progressChangeTick = 0;

    /**
     * Progress value the next animation starts from; onAnimationEnd only ever raises it.
     */
    private int currentProgress = 0;
    /**
     * True while a progress animation runs; refreshWebviewProgress queues the target into
     * nextwishProgress instead of starting a second animation.
     */
    private boolean isAnimStart = false;
    private InputMethodManager mInputMethodManager;
    private Intent thisIntent;

    /**
     * Only set for pagetype 6, where startBrowseUrl reads them from the intent before getQueryStr
     * appends them.
     */
    private int type = 0;
    private String sId = "";

    /**
     * Set by pauseWebview, so resumeWebview calls webView.onResume only after a pause and only
     * once per pause.
     */
    private boolean isOnPause;
    private String nettype = "";
    private ImageView iv_gamebg;
    private ConstraintLayout cs_prompt_maskbg, cl_prompt_bg;
    private TextView tv_prompt_title, tv_prompt_memo;
    private TextView tv_prompt_title_v, tv_prompt_memo_v;
    private TextView tv_prompt_title_h, tv_prompt_memo_h;
    private ViewStub vs_permission_tips;
    private ViewStub vs_permission_tips_h;
    private View permissionTipsContainer;
    private View permissionTipsContainer_h;

    /**
     * Static, so the value is shared by every instance; onResume reapplies it with
     * setRequestedOrientation.
     */
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    /**
     * Set while audio started by playAudioByUrl (or a loop play) is active, so onPause, onResume
     * and onDestroy pause, resume or stop it only then.
     */
    private boolean everPlayAudioByUrl = false, everPlayLoopAudioByUrl = false;
    private ProgressDialog proDialog;

    /**
     * Filled by readDeviceRealSize; getQueryStr swaps them by orientation to report the page's
     * width and height.
     */
    private int screenBigSideSize = 0, screenLittleSideSize = 0;
    private int opacity = 0;

    /**
     * Last share command JSON, its thumbnail URL, and the saved thumbnail path that the
     * access-token broadcast uploads.
     */
    private String shareJsonData = "", thumbImgUrl = "", thumbImgFilePath = "";
    /**
     * The page's fromType; selects the statistics event codes in getShareFromClickType and
     * getShareFromExposureType.
     */
    private int shareFromType = 1;
    /**
     * Starts at -1 so the first share tap passes the 3-second repeat check.
     */
    private long lastDownloadVideoTick = -1;
    private TextView tv_share_item1title, tv_share_item2title, tv_share_item3title;
    private TextView tv_share_item4title, tv_share_item5title, tv_share_item6title;
    private TextView tv_share_cancel;
    private View view_share_item1logo, view_share_item2logo, view_share_item3logo;
    private View view_share_item4logo, view_share_item5logo, view_share_item6logo;
    private View view_mask_clickaction;
    private ConstraintLayout cl_share_panel;

    /**
     * The host label depends on LogUtil.DEBUG, taking a "test." prefix in debug builds.
     */
    public static String startUrlMode = (LogUtil.DEBUG ? "test." : "") + "wxxbl", startUrlPrefixBase;
    /**
     * Static initializers run in textual order, so startUrlMode is already set here; the chained
     * assignment gives startUrlPrefix and startUrlPrefixBase the same value.
     */
    private static String startUrlPrefix = startUrlPrefixBase = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".app-vendor.example/vip/intro";

    /**
     * Lets the lambdas and inner classes below pass this activity as an Activity.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * The order matters: receivers are registered first, initData builds startUrl and the screen
     * sizes, initViews finds the WebView that setupWebview configures, and the page loads only
     * after setup; the banner starts last because initViews adds its container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i("XBL_SHARE", "GameWebActivity onCreate--->orientation:" + orientation);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameweb);

        setupBroadcast();
        initData();
        initViews();
        initEvent();
        setupWebview();
        startBrowseUrl();
        startShowBanner();
    }

    private ViewGroup bannerContainer;

    /**
     * Adds a hidden, transparent banner container only when ads are shown. Example with X_DENSITY
     * 2: width 408 px, height round(408 / 6.4) = 64 px, side margins 116 px and top margin 10 px.
     */
    private void addBannerContainer() {
        if (!Utils.isNeedShowAd()) {
            return;
        }

        RelativeLayout layout = new RelativeLayout(this);
        layout.setVisibility(View.GONE);
        bannerContainer = layout;
        int surroundMargin = (int) (58f * AppConst.X_DENSITY);
        int containerW = (int) (204f * AppConst.X_DENSITY);
        int containerH = Math.round(containerW / 6.4f);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerW, containerH);
        containerParams.topMargin = (int) (5f * AppConst.X_DENSITY);
        containerParams.leftMargin = containerParams.rightMargin = surroundMargin;
        layout.setBackgroundColor(Color.TRANSPARENT);
        rl_container.addView(layout, containerParams);
    }

    /**
     * Gives the ad code the container; it is null when ads are off or before initViews runs.
     */
    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Any exception from the banner call is caught and printed, so a banner failure cannot stop
     * onCreate.
     */
    private void startShowBanner() {
        try {
            if (Utils.isNeedShowAd()) {
                ((JavaUtil) JavaUtil.getInstance()).startShowBanner(AdvertConst.lastBannerAdJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from finish before the activity closes; errors are caught and printed like
     * startShowBanner's.
     */
    private void stopShowBanner() {
        try {
            if (Utils.isNeedShowAd()) {
                ((JavaUtil) JavaUtil.getInstance()).stopShowBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUiTransparent() {
        // Android 8.0/8.1 get a background image instead of a transparent window
        if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
            if (iv_gamebg != null) {
                iv_gamebg.setImageResource(R.drawable.picture_gamebg);
                iv_gamebg.setVisibility(View.VISIBLE);
            }
        } else {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            rl_container.setBackgroundColor(Color.TRANSPARENT);
        }
        // The WebView itself stays white in both branches; only the window and container behind it
        // are made transparent.
        webView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Fills the two screen-side sizes. For most makers the long side averages two Utils readings,
     * e.g. 2400 and 2260 give 1200 + 1130 = 2330; for the two named makers it takes max and min of
     * the real display metrics and writes them back with Utils.refreshScreenRealSize.
     */
    private void readDeviceRealSize() {
        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        if (!"seewo".equalsIgnoreCase(Utils.getDeviceManufacturer())
                && !"eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer())) {
            screenBigSideSize = Utils.getBiggerScreenSize() / 2 + Utils.getBiggerScreenVisualSize() / 2;
            screenLittleSideSize = Utils.getSmallerScreenVisualSize();
        } else {
            getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
            screenBigSideSize = Math.max(realMetrics.widthPixels, realMetrics.heightPixels);
            screenLittleSideSize = Math.min(realMetrics.widthPixels, realMetrics.heightPixels);
            Utils.refreshScreenRealSize(screenLittleSideSize, screenBigSideSize);
        }
        LogUtil.i("XBL_PAY", "XuetangWebActivity readDeviceRealSize--->screenBigSideSize:" + screenBigSideSize
                + ",screenLittleSideSize:" + screenLittleSideSize);
    }

    private void initData() {
        readDeviceRealSize();

        thisIntent = getIntent();
        isFromPushClick = thisIntent.getBooleanExtra("isFromPushClick", false);
        nEnterType = thisIntent.getIntExtra("nEnterType", 0);
        pagetype = thisIntent.getIntExtra("pagetype", 1);

        // The channel name falls back to "xbl_default" when neither the global setting nor
        // Utils.getChannelName yields one.
        if (TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
            Utils.getChannelName(this);
            Settings.COMPILE_TIME = Utils.getMetaValue(this, "COMPILE_TIME");
            if (TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
                Settings.BaiduMobAd_CHANNEL="xbl_default";
            }
        }
        // use the default url when none is passed
        String customStartUrl = thisIntent.getStringExtra("startUrl");
        opacity = thisIntent.getIntExtra("opacity", 0);
        if (TextUtils.isEmpty(customStartUrl)) {
            startUrl += "&org=" + nEnterType + "_0@113_0";
        } else {
            if (pagetype == 2 || pagetype == 3) {
                startUrl = customStartUrl;
            } else {
                customStartUrl = customStartUrl.replace("\\/", "/");
                if (!customStartUrl.startsWith("http://") && !customStartUrl.startsWith("https://")&&!customStartUrl.startsWith("file://")) {
                    customStartUrl = "http://" + customStartUrl;
                }
                startUrl = customStartUrl;
            }
        }
        if (TextUtils.isEmpty(Settings.WEIXIN_APPID)) {
            Settings.WEIXIN_APPID = Utils.getMetaValue(this, "WEIXIN_APPID");
        }

        nettype = CheckNet.GetNetworkType(this);

        // Clears the download dialog flag left by an earlier screen.
        YDSDownloadUtil.dialogShowing = false;

        Utils.getAppVersionName(this);

    }

    /**
     * Binds views and sizes the title bar; setUiTransparent needs webView and rl_container found
     * first, and addBannerContainer needs rl_container.
     */
    private void initViews() {
        view_close = findViewById(R.id.view_close);
        view_exit = (ImageView) findViewById(R.id.view_exit);
        view_back = (ImageView) findViewById(R.id.view_back);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        view_titlebg_v2 = findViewById(R.id.view_titlebg_v2);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
        webView = (WebView) findViewById(R.id.wbAliPay);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
        pb_waiting_new = (ProgressBar) findViewById(R.id.pb_waiting_new);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);

        openapp_layout = findViewById(R.id.openapp_layout);
        openapp_text = (TextView) findViewById(R.id.openapp_text);
        iv_gamebg = (ImageView) findViewById(R.id.iv_gamebg);
        cs_prompt_maskbg = (ConstraintLayout)findViewById(R.id.cs_prompt_maskbg);
        tv_prompt_title = (TextView)findViewById(R.id.tv_prompt_title);
        tv_prompt_memo = (TextView)findViewById(R.id.tv_prompt_memo);
        cl_prompt_bg = (ConstraintLayout)findViewById(R.id.cl_prompt_bg);
        vs_permission_tips = (ViewStub)findViewById(R.id.vs_permission_tips);
        vs_permission_tips_h = (ViewStub) findViewById(R.id.vs_permission_tips_h);

        Utils.scalParamFix(view_exit, 54);
        Utils.scalParamFix(view_close, 54);
        Utils.scalParamFix(tv_title_text, 5);
        Utils.scalParamFix(layout_title, 48);
        Utils.scalParamFix(view_back, 48);
        MeasureUtils.adaptationLayer(openapp_layout);

        setUiTransparent();

        addBannerContainer();
    }

    /**
     * Shows the share panel, inflating it on first use (portrait only).
     */
    private void addShareContainer() {
        try {
            if (!Utils.isOrientationPortrait(this)) {
                return;
            }
            // The panel height is the smaller screen side times about 0.6587, e.g. 1080 px gives
            // 711 px. The panel starts shifted down by that much and animates up by the same
            // amount over 300 ms to rest at zero.
            int shareContainerHeight = (int) (Utils.getSmallerScreenVisualSize() * 0.6586666666666666f);
            // The panel is inflated and wired once; later calls only make it visible and replay
            // the slide-in animation.
            if (cs_share_container == null) {
                View shareRoot = LayoutInflater.from(this).inflate(R.layout.layout_share_panel, null);
                RelativeLayout.LayoutParams shareRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rl_container.addView(shareRoot, shareRootParams);
                cs_share_container = shareRoot;
                cl_share_panel = (ConstraintLayout) shareRoot.findViewById(R.id.cl_share_panel);
                view_mask_clickaction = shareRoot.findViewById(R.id.view_mask_clickaction);
                view_share_item1logo = shareRoot.findViewById(R.id.view_share_item1logo);
                tv_share_item1title = (TextView) shareRoot.findViewById(R.id.tv_share_item1title);
                view_share_item2logo = shareRoot.findViewById(R.id.view_share_item2logo);
                tv_share_item2title = (TextView) shareRoot.findViewById(R.id.tv_share_item2title);
                view_share_item3logo = shareRoot.findViewById(R.id.view_share_item3logo);
                tv_share_item3title = (TextView) shareRoot.findViewById(R.id.tv_share_item3title);
                view_share_item4logo = shareRoot.findViewById(R.id.view_share_item4logo);
                tv_share_item4title = (TextView) shareRoot.findViewById(R.id.tv_share_item4title);
                view_share_item5logo = shareRoot.findViewById(R.id.view_share_item5logo);
                tv_share_item5title = (TextView) shareRoot.findViewById(R.id.tv_share_item5title);
                view_share_item6logo = shareRoot.findViewById(R.id.view_share_item6logo);
                tv_share_item6title = (TextView) shareRoot.findViewById(R.id.tv_share_item6title);
                tv_share_cancel = (TextView) shareRoot.findViewById(R.id.tv_share_cancel);
                view_share_item1logo.setOnClickListener(this);
                tv_share_item1title.setOnClickListener(this);
                view_share_item2logo.setOnClickListener(this);
                tv_share_item2title.setOnClickListener(this);
                view_share_item3logo.setOnClickListener(this);
                tv_share_item3title.setOnClickListener(this);
                view_share_item4logo.setOnClickListener(this);
                tv_share_item4title.setOnClickListener(this);
                view_share_item5logo.setOnClickListener(this);
                tv_share_item5title.setOnClickListener(this);
                view_share_item6logo.setOnClickListener(this);
                tv_share_item6title.setOnClickListener(this);
                view_share_item1logo.setOnTouchListener(this);
                tv_share_item1title.setOnTouchListener(this);
                view_share_item2logo.setOnTouchListener(this);
                tv_share_item2title.setOnTouchListener(this);
                view_share_item3logo.setOnTouchListener(this);
                tv_share_item3title.setOnTouchListener(this);
                view_share_item4logo.setOnTouchListener(this);
                tv_share_item4title.setOnTouchListener(this);
                view_share_item5logo.setOnTouchListener(this);
                tv_share_item5title.setOnTouchListener(this);
                view_share_item6logo.setOnTouchListener(this);
                tv_share_item6title.setOnTouchListener(this);
                // An empty listener makes the panel consume taps on its own area, so they are not
                // handled as taps outside it.
                cl_share_panel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_share_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slides the panel down by its measured height in 250 ms and hides the
                        // container after the same delay; hideSharePanel reuses this by calling
                        // performClick.
                        cl_share_panel.animate().translationYBy(cl_share_panel.getMeasuredHeight()).setDuration(250).start();
                        Utils.postDelayed(mHandler, () -> cs_share_container.setVisibility(View.GONE), 250);
                    }
                });
                // A tap on the mask behaves like the cancel button.
                view_mask_clickaction.setOnClickListener((view) -> tv_share_cancel.performClick());
                cl_share_panel.setTranslationY(shareContainerHeight);
                cl_share_panel.animate().translationYBy(-shareContainerHeight).setDuration(300).start();
            } else {
                cs_share_container.setVisibility(View.VISIBLE);
                cl_share_panel.setTranslationY(shareContainerHeight);
                cl_share_panel.animate().translationYBy(-shareContainerHeight).setDuration(300).start();
            }

            // Logs an exposure event every time the panel is shown, using the code for the current
            // shareFromType.
            StatisticsUpdateManager.statEventNew(getShareFromExposureType(), "e", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View cs_share_container;

    /**
     * Each assignment replaces mediaContent's media object, so the request finally carries a
     * VideoObject holding the single path, or a MixObject when isAppSupportMixShare is true.
     */
    private void share2DouyinEditPage(String imgPath) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(this);

        Share.Request request = new Share.Request();
        ArrayList<String> localImages = new ArrayList<>();
        localImages.add(imgPath);

        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = localImages;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;

        // Set localImages to mImagePaths, if you want to share multiple images, add multiple local path here
        mediaContent.mMediaObject = new ImageAlbumObject(localImages, false);
        request.mMediaContent = mediaContent;

        // Set videoPath to mVideoPaths, if you want to share multiple videos, add multiple local path here
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = localImages;
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;

        // Set mImagePaths to mMediaPaths, if you want to share multiple images, add multiple local path here
        // set mVideoPaths to mMediaPaths, if you want to share multiple videos, add multiple local path here
        if (douYinOpenApi.isAppSupportMixShare()) {
            MixObject mixObject = new MixObject();
            mixObject.mMediaPaths = localImages;
            mediaContent.mMediaObject = mixObject;
            request.mMediaContent = mediaContent;
        }

        douYinOpenApi.share(request);
    }

    /**
     * Shares one local video file and asks for the publish page when the installed Douyin app
     * supports it.
     */
    private void share2DouyinReleasePage(String videoPath) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(this);

        Share.Request request = new Share.Request();
        ArrayList<String> localVideo = new ArrayList<>();
        localVideo.add(videoPath);
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = localVideo;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        if (douYinOpenApi.isAppSupportShareToPublish()) {
            request.shareToPublish = true;
        }
        douYinOpenApi.share(request);
    }

    /**
     * Does nothing once destroyWebview has nulled the WebView.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Mode 6 must read type (default 5) and id before initXuetangLogin, because getQueryStr
     * appends them to the POST data.
     */
    private void startBrowseUrl() {
        if (pagetype == 6) {
            type = thisIntent.getIntExtra("type", 5);
            sId = thisIntent.getStringExtra("id");
        }
        Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
        initXuetangLogin(startUrl);
    }

    private void initEvent() {
        view_exit.setOnClickListener(this);
        view_close.setOnClickListener(this);
        view_back.setOnClickListener(this);
        tv_title_text.setOnClickListener(this);
        openapp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Norvomex.onYouBanTongJiOnGlThread("BrandScreenad", "clickopenbtn");
                GameWebActivity.this.jumpOpenAPP();
            }
        });
    }

    /**
     * The target package name is held as the tag of openapp_text; if DeepLinkUtils.forwardapp
     * returns false a toast is shown, and any exception is ignored.
     */
    private void jumpOpenAPP() {
        try {
            String packagename = (String) openapp_text.getTag();
            if (!TextUtils.isEmpty(packagename)) {
                if (!DeepLinkUtils.forwardapp(mContext, packagename)) {
                    ToastUtils.show(mContext, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u5b89\u88c5\u5bf9\u5e94APP\u54e6~");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes all twelve share views to resumeViewsEnabled so every item can be tapped again.
     */
    private void resumeShareViewsEnabled() {
        resumeViewsEnabled(view_share_item1logo, tv_share_item1title,
                view_share_item2logo, tv_share_item2title, view_share_item3logo, tv_share_item3title,
                view_share_item4logo, tv_share_item4title,
                view_share_item5logo, tv_share_item5title, view_share_item6logo, tv_share_item6title);
    }

    /**
     * Click event codes: fromType 1 gives 620, 2 gives 622, and any other value gives 624.
     */
    private String getShareFromClickType() {
        return shareFromType == 1 ? "620" : (shareFromType == 2 ? "622" : "624");
    }

    /**
     * Exposure codes follow the same mapping, one lower: 619, 621 and 623.
     */
    private String getShareFromExposureType() {
        return shareFromType == 1 ? "619" : (shareFromType == 2 ? "621" : "623");
    }

    /**
     * Exit and close set RESULT_OK and go through the overridden finish. Each share item first
     * checks that the target app is installed by package name, hides the panel only when a share
     * starts, and records its click event in both cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_exit:
            case R.id.view_close:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.view_back:
                goBack();
                PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
                break;
            case R.id.tv_title_text:
                try {
                    // Only in LOG_DEBUG builds, and only when the title equals a fixed string,
                    // does a title tap open the log viewer; the IP address is read first if it is
                    // not known yet.
                    if (LogUtil.LOG_DEBUG && "\u5e2e\u52a9\u4e2d\u5fc3".equals(tv_title_text.getText().toString())) {
                        if (TextUtils.isEmpty(Settings.ipaddress)) {
                            IpAddressUtil.readIpAddress(this);
                        }
                        PopwinUtil.showLogViewDialog(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_share_item1logo:
            case R.id.tv_share_item1title:// Douyin
                resumeShareViewsEnabled();
                resumeViewsEnabled(view_share_item1logo, tv_share_item1title,
                        view_share_item2logo, tv_share_item2title, view_share_item3logo, tv_share_item3title,
                        view_share_item4logo, tv_share_item4title,
                        view_share_item5logo, tv_share_item5title, view_share_item6logo, tv_share_item6title);
                if (Utils.isAppInstalled(this, "com.ss.android.ugc.aweme")) {
                    // ignore repeated taps within 3 seconds
                    if ((System.currentTimeMillis() - lastDownloadVideoTick) < 3000) {
                        return;
                    }
                    lastDownloadVideoTick = System.currentTimeMillis();
                    try {
                        JSONObject shareData = new JSONObject(shareJsonData);
                        JSONObject paramsObj = Utils.jsTryJSONObject("params", shareData);
                        String videoUrl = Utils.jsTryStr("videoUrl", paramsObj);
                        // A video URL is downloaded with the share flag set and a waiting dialog
                        // is shown; the receiver's ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS branch
                        // shares a saved file when its isSahre extra is true. Without a video, the
                        // thumbnail image is downloaded instead.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            MediaUtil.downLoadVideo(this, videoUrl, true);
                            runOnUiThread(() -> showWaitingDialog("\u6b63\u5728\u5904\u7406\u89c6\u9891~"));
                        } else {
                            thumbImgUrl = Utils.jsTryStr("thumbImgUrl", paramsObj);
                            if (!TextUtils.isEmpty(thumbImgUrl)) {
                                MediaUtil.downLoadImage(this, thumbImgUrl, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideSharePanel();
                } else {
                    ToastUtils.show(mContext, "\u5f53\u524d\u8bbe\u5907\u672a\u5b89\u88c5\u6296\u97f3~");
                }
                StatisticsUpdateManager.statEventNew(getShareFromClickType(), "c", "chn1,1", "");
                break;
            case R.id.view_share_item2logo:
            case R.id.tv_share_item2title:
                resumeShareViewsEnabled();
                if (Utils.isAppInstalled(this, "com.tencent.mm")) {
                    if (TextUtils.isEmpty(thumbImgUrl)) {
                        ShareHelper.shareByWechat(this, shareJsonData, null, 0);
                    } else {
                        // The thumbnail bytes are fetched and decoded inside
                        // ThreadPoolUtil.execute rather than in the click handler, and
                        // shareByWechat is called from there with the bitmap; the panel is hidden
                        // right away, without waiting for it.
                        ThreadPoolUtil.execute(() -> {
                            try {
                                byte[] bytes = FileServer.getServerFilebytes(thumbImgUrl);
                                ShareHelper.shareByWechat(this, shareJsonData,
                                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    hideSharePanel();
                } else {
                    ToastUtils.show(mContext, "\u5f53\u524d\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1~");
                }
                StatisticsUpdateManager.statEventNew(getShareFromClickType(), "c", "chn1,3", "");
                break;
            case R.id.view_share_item3logo:
            case R.id.tv_share_item3title:
                resumeShareViewsEnabled();
                if (Utils.isAppInstalled(this, "com.tencent.mm")) {
                    if (TextUtils.isEmpty(thumbImgUrl)) {
                        // Same as the previous item but with scene argument 1 instead of 0.
                        ShareHelper.shareByWechat(this, shareJsonData, null, 1);
                    } else {
                        ThreadPoolUtil.execute(() -> {
                            try {
                                byte[] bytes = FileServer.getServerFilebytes(thumbImgUrl);
                                ShareHelper.shareByWechat(this, shareJsonData,
                                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    hideSharePanel();
                } else {
                    ToastUtils.show(mContext, "\u5f53\u524d\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1~");
                }
                StatisticsUpdateManager.statEventNew(getShareFromClickType(), "c", "chn1,4", "");
                break;
            case R.id.view_share_item4logo:
            case R.id.tv_share_item4title://QQ
                resumeShareViewsEnabled();
                if (Utils.isAppInstalled(this, "com.tencent.mobileqq")) {
                    // QQ shares report their outcome through mIUiListener, which shows toasts;
                    // item 5 passes 1 instead of 0.
                    ShareHelper.shareByQQ(this, shareJsonData, 0, mIUiListener);
                    hideSharePanel();
                } else {
                    ToastUtils.show(mContext, "\u5f53\u524d\u8bbe\u5907\u672a\u5b89\u88c5QQ~");
                }
                StatisticsUpdateManager.statEventNew(getShareFromClickType(), "c", "chn1,5", "");
                break;
            case R.id.view_share_item5logo:
            case R.id.tv_share_item5title:
                resumeShareViewsEnabled();
                if (Utils.isAppInstalled(this, "com.tencent.mobileqq")) {
                    ShareHelper.shareByQQ(this, shareJsonData, 1, mIUiListener);
                    hideSharePanel();
                } else {
                    ToastUtils.show(mContext, "\u5f53\u524d\u8bbe\u5907\u672a\u5b89\u88c5QQ~");
                }
                StatisticsUpdateManager.statEventNew(getShareFromClickType(), "c", "chn1,6", "");
                break;
            case R.id.view_share_item6logo:
            case R.id.tv_share_item6title:
                resumeShareViewsEnabled();
                // Copying needs no installed app, so this item has no install check.
                ShareHelper.shareByCopy(this, shareJsonData);
                hideSharePanel();
                StatisticsUpdateManager.statEventNew(getShareFromClickType(), "c", "chn1,7", "");
                break;
        }
    }

    /**
     * Pauses the WebView and any URL audio this page started; onResume undoes both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseWebview();
        if (everPlayAudioByUrl) {
            PlayMusic.getInstrance().pausePlay();
        }
        if (everPlayLoopAudioByUrl) {
            PlayMusic.getInstrance().pauseLoopPlay();
        }
    }

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * On the first pause it requests transient audio focus with a no-op listener, asking other
     * players to yield. onResume abandons the focus and nulls audioManager, so the next pause
     * requests it again.
     */
    public void pauseWebview() {
        try {
            if (webView != null) {
                if (audioManager == null) {
                    audioManager = (AudioManager) Utils.getApplicationContext(this).getSystemService(Context.AUDIO_SERVICE);
                    listener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                        }
                    };
                    audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                webView.onPause();
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by isOnPause, so a resume without an earlier pause, such as the first onResume, does
     * not call webView.onResume.
     */
    public void resumeWebview() {
        try {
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

    /**
     * Sets HIDE_NAVIGATION through the window attributes; any exception is ignored.
     */
    public void hideNavigation() {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    /**
     * Focus is released before super.onResume. The local HTTP service is started on every resume,
     * and the static orientation is reapplied because another instance may have changed it.
     */
    @Override
    protected void onResume() {
        LogUtil.i("XBL_SHARE", "GameWebActivity onResume--->orientation:" + orientation);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        super.onResume();

        hideNavigation();

        MyNanoHttpService.startService();

        setRequestedOrientation(orientation);

        resumeWebview();
        if (everPlayAudioByUrl) {
            PlayMusic.getInstrance().resumePlay();
        }
        if (everPlayLoopAudioByUrl) {
            PlayMusic.getInstrance().resumeLoopPlay();
        }
    }

    /**
     * Builds the query sent to own-domain pages. With an authToken only the token is sent,
     * otherwise uid, udid and deviceid. In portrait with sides 1080 and 2330 this gives
     * screeWidth=1080 and screeHeight=2330; landscape swaps them. channelPay is huawei if
     * isSupportHwpay, else xiaomi if isSupportXiaomipay, else normal.
     */
    private String getQueryStr() {
        LogUtil.i("XBL_SHARE", "GameWebActivity Settings.isSupportHwpay:" + Settings.isSupportHwpay + ",Settings.isSupportOppopay:" + Settings.isSupportOppopay);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("appname=xbl");
        urlBuilder.append(TextUtils.isEmpty(Settings.authToken) ? ("&uid=" + Utils.getUserId(this) + "&udid=" + Utils.getAndroidId(this) + "&deviceid=" + Utils.getDeviceId(this) + "&device=1") : ("&authToken=" + Settings.authToken));
        urlBuilder.append("&channel=").append(Settings.BaiduMobAd_CHANNEL)
                .append("&skid=").append(Utils.getSkid(this))
                .append("&havesim=").append(Utils.hasSimCard(this) ? 1 : 0)
                .append("&havewx=").append(Utils.isAppInstalled(this, "com.tencent.mm") ? 1 : 0)
                .append("&screeWidth=").append(Utils.isOrientationPortrait(this) ? screenLittleSideSize : screenBigSideSize)
                .append("&screeHeight=").append(Utils.isOrientationPortrait(this) ? screenBigSideSize : screenLittleSideSize)
                .append("&version=").append(AppConst.getApiVersion())
                .append("&os=").append(Utils.getDeviceOsversion())
                .append("&maker=").append(Utils.getDeviceManufacturer())
                .append("&model=").append(Utils.getDeviceModel())
                .append("&netenv=").append(TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(this) : nettype)
                .append("&mno=").append(Utils.getSimOperator(this))
                .append("&hd=").append(Settings.isHd)
                .append(pagetype == 6 ? ("&type=" + type + "&sId=" + sId) : "")
                .append("&channelPay=").append(Settings.isSupportHwpay ? "huawei" : (Settings.isSupportXiaomipay ? "xiaomi" : "normal"));
        return urlBuilder.toString();
    }

    /**
     * Opens the url; own-domain pages are loaded by POST with the device/user query data.
     */
    public void initXuetangLogin(String url) {
        try {
            LogUtil.d("XBL_SHARE", "GameWebActivity urllist initXuetangLogin--->url:" + url);
            // A plain substring test on the whole URL decides between POST and GET. The query
            // string is turned into bytes by Utils.getBytes with "BASE64" as its second argument.
            if(url.contains("app-vendor.example")) {
                String postData = getQueryStr();
                LogUtil.i("XBL_SHARE", "GameWebActivity url:"+url+",postData:"+postData);
                webView.postUrl(url, Utils.getBytes(postData, "BASE64"));
            }else {
                loadUrl(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the seven actions handled by broadcastReceiver; onDestroy unregisters it.
     */
    private void setupBroadcast() {
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
                "ACTION_COCOSXYX_BRINGTOFRONT",
                "ACTION_COCOSXYX_ACCESSTOKEN",
                "ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS",
                "RECEIVE_UPLOAD_DOUYIN_THUMB",
                "ACTION_COCOSXYX_RESULT",
                "RECEIVE_WXSHARE_RESULT",
                "ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS",
        }, broadcastReceiver);
    }

    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Clears cache and history, hides the WebView and resumes its timers before destroy, then
     * nulls the field so loadUrl and later calls become no-ops; isOnPause is reset so
     * resumeWebview does nothing afterwards.
     */
    private void destroyWebview() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.resumeTimers();
            webView.destroy();
            webView = null;
        }
        isOnPause = false;
    }

    /**
     * Runs teardown inside one try block, so the first exception skips every later step.
     */
    @Override
    protected void onDestroy() {
        try {
            LogUtil.i("XBL_SHARE", "GameWebActivity onDestroy-->everPlayAudioByUrl:" + everPlayAudioByUrl);
            super.onDestroy();
            // writeSdCardTask is static and its lambda captures this activity, so it is cleared
            // here.
            writeSdCardTask = null;
            webView.loadUrl("about:blank");
            if (DataLoaderConst.isWebviewErjiDown) {
                DataLoaderConst.isWebviewErjiDown = false;
            }
            hideWaitingModel();
            LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
            if (everPlayAudioByUrl) {
                PlayMusic.getInstrance().stop();
            }
            if (everPlayLoopAudioByUrl) {
                everPlayLoopAudioByUrl = false;
                PlayMusic.getInstrance().stopLoopPlay();
            }
            YDSDownloadUtil.cleanDownList();
            destroyWebview();
            audioManager.abandonAudioFocus(listener);
            SoundRecorder.stopRecording();
            // Removes every pending message and runnable, such as progress, title, waiting and
            // recording timeouts, so none runs after teardown.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mBaseApplication = null;
            audioManager = null;
            listener = null;
            AdvertConst.lastGameCmdObject = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTitleVisibility(boolean visible) {
        LogUtil.i("XBL_SHARE", "GameWebActivity title-visible-set setTitleVisibility --->visible:" + visible);
        if (layout_title != null) {
            layout_title.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts to the UI thread because callers include the receiver and JavaScript bridge threads.
     * Example: "{\"cmd\":2}" becomes javascript:window.NativeAPI.transValueToWeb('{"cmd":2}'). A
     * null value is concatenated as the text null. Nothing is sent once the activity is finishing
     * or destroyed.
     */
    public void transValueToWeb(String value) {
        LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx transValueToWeb--->" + value);
        if (!isFinishing() && !isDestroyed()) {
            // escape the value so it stays inside the single-quoted JS string
            String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            runOnUiThread(() -> {
                if (webView != null) {
                    webView.loadUrl("javascript:window.NativeAPI.transValueToWeb('" + escaped + "')");
                }
            });
        }
    }

    /**
     * RESULT defaults to 2 in every branch. The Douyin image share runs as a chain: the
     * image-saved action stores the path and requests an auth code, the access-token action
     * uploads that file, and the upload action shares using the returned image_id.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_COCOSXYX_RESULT")) {
                LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx onReceive--->ACTION_COCOSXYX_RESULT");
                int result = intent.getIntExtra("RESULT", 2);
                // Result 1 forwards EXTRA to the page as is; results 2 and 3 wrap EXTRA as the
                // requestUrl of a {"cmd":3,...} message.
                if (result == 1) {
                    String value = intent.getStringExtra("EXTRA");
                    if (!TextUtils.isEmpty(value)) {
                        transValueToWeb(value);
                    }
                } else {
                    if (result == 2 || result == 3) {
                        String url = intent.getStringExtra("EXTRA");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("cmd", 3);
                            jsonObject.put("requestUrl", url);
                            transValueToWeb(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (action.equals("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")) {
                LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx onReceive--->ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS");
                int result = intent.getIntExtra("RESULT", 2);
                // File types 1 and 2 take the same path, sharing the saved file in mode 0 only
                // when isSahre is true; the waiting dialog is dismissed for results 1, 2 and 3.
                if (result == 1) {
                    int fileType = intent.getIntExtra("fileType", 1);
                    if(fileType == 1) {
                        boolean isSahre = intent.getBooleanExtra("isSahre", false);
                        if(isSahre) {
                            String filePath = intent.getStringExtra("filePath");
                            if (!TextUtils.isEmpty(filePath)) {
                                ShareHelper.shareByDouyin(GameWebActivity.this, shareJsonData, 0, fileType, filePath, "");
                            }
                        }
                    }else if(fileType == 2){
                        boolean isSahre = intent.getBooleanExtra("isSahre", false);
                        if(isSahre) {
                            String filePath = intent.getStringExtra("filePath");
                            if (!TextUtils.isEmpty(filePath)) {
                                ShareHelper.shareByDouyin(GameWebActivity.this, shareJsonData, 0, fileType, filePath, "");
                            }
                        }
                    }
                    dismissWaitingDialog();
                } else if (result == 3 || result == 2) {
                    dismissWaitingDialog();
                }
            } else if (action.equals("RECEIVE_WXSHARE_RESULT")) {
                LogUtil.i("XBL_SHARE", "RECEIVE_WXSHARE_RESULT--->");
                intent.getIntExtra("RESULT", 2);
            } else if (action.equals("ACTION_COCOSXYX_BRINGTOFRONT")) {
                LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx onReceive--->ACTION_COCOSXYX_BRINGTOFRONT");
                // Starts EmptyActivity, then resumes the WebView 100 ms later through mHandler.
                Intent empty = new Intent(GameWebActivity.this, EmptyActivity.class);
                GameWebActivity.this.startActivity(empty);
                Utils.postDelayed(mHandler, () -> resumeWebview(), 100);
            } else if (action.equals("ACTION_COCOSXYX_ACCESSTOKEN")) {
                LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx onReceive--->ACTION_COCOSXYX_ACCESSTOKEN");
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    String token = intent.getStringExtra("access_token");
                    if (!TextUtils.isEmpty(token)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("access-token", token);
                        // Sends the stored thumbnail path with the token under the "access-token"
                        // key to the Douyin image upload endpoint.
                        new DouyinThumbUploader().start(mBaseApplication,
                                "https://open.douyin.com/tool/imagex/client_upload/", thumbImgFilePath, params);
                    }
                }
            } else if (action.equals("ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS")) {
                LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx onReceive--->ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS");
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    thumbImgFilePath = intent.getStringExtra("filePath");
                    // The auth-code request starts only when the saved file exists; the path is
                    // kept for the access-token branch.
                    if(!TextUtils.isEmpty(thumbImgFilePath) && Utils.isFileExist(thumbImgFilePath, false)) {
                        ApiRequests.startReqDouyinAuthCode();
                    }
                }
            } else if (action.equals("RECEIVE_UPLOAD_DOUYIN_THUMB")) {
                LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx onReceive--->RECEIVE_UPLOAD_DOUYIN_THUMB");
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    String repsoseDataJson = intent.getStringExtra("EXTRA");
                    try {
                        JSONObject responseObj = new JSONObject(repsoseDataJson);
                        String imageId = Utils.jsTryStr("image_id", responseObj);
                        if (!TextUtils.isEmpty(imageId)) {
                            // Mode 1 and type 1 share by the uploaded image id with no local path.
                            ShareHelper.shareByDouyin(GameWebActivity.this, shareJsonData, 1, 1, "", imageId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Start time of the last recording, used for the one-second repeat check in startRecord; -1
     * lets the first call pass.
     */
    private long lastRecordTick = -1;
    /**
     * Recording to start once the record permission is granted; cmd 15 clears it, and
     * onRequestPermissionsResult runs it.
     */
    private Runnable recordTask = null;

    /**
     * The field initializer runs on the main thread while the activity is created, so the handler
     * uses the main looper. The callback returns true, and every exception is caught so one bad
     * message cannot crash the app.
     */
    Handler mHandler = new Handler(message -> {
        try {
            switch (message.what) {
                case MSG_CANCEL_MODEL:
                    LogUtil.i("XBL_SHARE", "GameWebActivity MSG_CANCEL_MODEL--->1");
                    Utils.removeMessage(this.mHandler, MSG_CANCEL_MODEL);
                    if (commonDialog != null) {
                        LogUtil.i("XBL_SHARE", "GameWebActivity MSG_CANCEL_MODEL--->2");
                    }
                    return true;
                case MSG_CANCELSYNC_MODEL:
                    LogUtil.i("XBL_SHARE", "GameWebActivity MSG_CANCELSYNC_MODEL--->1");
                    Utils.removeMessage(this.mHandler, MSG_CANCELSYNC_MODEL);
                    if (commonDialog != null) {
                        LogUtil.i("XBL_SHARE", "GameWebActivity MSG_CANCELSYNC_MODEL--->2");
                    }
                    return true;
                // Steps the bar by 5 every 300 ms, capped at 90. From 80 it animates to 85, then
                // 90; the next step gives 95, which is above 90, so rescheduling stops.
                // Rescheduling also stops once progressChangeTick exceeds 1.
                case MSG_REFRESH_PROGRESS:
                    if (progressChangeTick > 1) {
                        return true;
                    }
                    if (pb_waiting_new != null) {
                        currentProgress = pb_waiting_new.getProgress();
                    } else {
                        currentProgress = 0;
                    }
                    int newProgress = currentProgress + 5;
                    LogUtil.i("XBL_SHARE", "GameWebActivity MSG_REFRESH_PROGRESS --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
                    if (newProgress > 90) {
                        return true;
                    }
                    refreshWebviewProgress(newProgress);
                    Utils.sendEmptyMessageDelayed(this.mHandler, MSG_REFRESH_PROGRESS, 300);
                    break;
                // Hides both progress bars.
                case MSG_COUNT_DOWN:
                    if (pb_waiting_new != null) {
                        pb_waiting_new.setVisibility(View.GONE);
                    }
                    if (pb_waiting != null) {
                        pb_waiting.setVisibility(View.GONE);
                    }
                    break;
                // Both title messages first cancel pending title messages, so only the newest
                // request takes effect.
                case MSG_HIDE_TITLE:
                    removeTitleMsg();
                    setTitleVisibility(false);
                    break;
                case MSG_SHOW_TITLE:
                    removeTitleMsg();
                    if (message.obj != null && tv_title_text != null) {
                        tv_title_text.setText(String.valueOf(message.obj));
                    }
                    setTitleVisibility(true);
                    break;
                // Sent 10 seconds after showWaitingDialog so the dialog cannot stay up forever.
                case MSG_WAITING_TIMEOUT:
                    LogUtil.i("XBL_SHARE", "GameWebActivity MSG_WAITING_TIMEOUT--->");
                    dismissWaitingDialog();
                    break;
                // Sent 60 seconds after a start; it stops recording and sends the audio as base64
                // in a cmd 7 message, the same reply cmd 16 sends.
                case MSG_RECORD_TIMEOUT:
                    LogUtil.i("XBL_BASE", "GameWebActivity MSG_RECORD_TIMEOUT--->");
                    SoundRecorder.stopRecording();
                    transValueToWeb("{\"cmd\":7,\"data\":\""+Utils.convertAudioToBase64(SoundRecorder.getOutputFilePath())+"\"}");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    });

    /**
     * Receives QQ share outcomes from shareByQQ and from Tencent.onActivityResultData, and shows a
     * toast for complete, error and cancel.
     */
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ onComplete--->");
            ToastUtils.show(GameWebActivity.this, "\u5206\u4eab\u6210\u529f~");
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ onError--->errorCode:" + uiError.errorCode + ",errorMessage:" + uiError.errorMessage + ",errorDetail:" + uiError.errorDetail);
            ToastUtils.show(GameWebActivity.this, "\u5206\u4eab\u5931\u8d25~");
        }

        @Override
        public void onCancel() {
            LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ onCancel--->");
            ToastUtils.show(GameWebActivity.this, "\u53d6\u6d88\u5206\u4eab~");
        }

        @Override
        public void onWarning(int warningCode) {
            LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ onWarning--->");
        }
    };

    /**
     * Animates the bar from currentProgress to newProgress, capped at 100, over 300 ms. The method
     * and the end listener lock the same activity monitor. Example: while 40 runs,
     * refreshWebviewProgress(70) queues 70; at the end 40 < 70, so 40→70 starts next. Reaching 100
     * hides both bars and cancels MSG_COUNT_DOWN.
     */
    private synchronized void startProgressAnimation(final int newProgress) {
        isAnimStart = true;
        nextwishProgress = -1;
        ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting_new, "progress",
                currentProgress, (newProgress < 100 ? newProgress : 100));
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentProgress < newProgress) {
                    currentProgress = newProgress;
                }
                if (newProgress >= 100) {
                    Utils.removeMessage(mHandler, MSG_COUNT_DOWN);
                    pb_waiting_new.setVisibility(View.GONE);
                    pb_waiting.setVisibility(View.GONE);
                } else {
                    synchronized (GameWebActivity.this) {
                        isAnimStart = false;
                        if (newProgress < nextwishProgress) {
                            LogUtil.i("XBL_SHARE", "GameWebActivity self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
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

    private void setupWebview() {
        Utils.setupWebView(this, webView);
        AndroidBug5497Workground.assistActivity(this);
        webView.addJavascriptInterface(this, "XBL");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (tv_title_text != null) {
                    tv_title_text.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBL_SHARE", "GameWebActivity houldOverrideUrlLoading --->" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the load, so a page with an invalid certificate does
                // not load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i("XBL_SHARE", "GameWebActivity onPageStarted --->" + url);
                // Consecutive starts of the same URL add one entry: with [A, B], starting B leaves
                // the list unchanged and starting C gives [A, B, C].
                if (loadHistoryUrls.isEmpty() || !url.equals(loadHistoryUrls.get(loadHistoryUrls.size() - 1))) {
                    loadHistoryUrls.add(url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("XBL_SHARE", "GameWebActivity onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description + ",failingUrl:" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Pops the current URL and reloads the previous one through initXuetangLogin, so own-domain
     * pages are POSTed their query again. With [A, B, C] the list becomes [A, B] and B loads;
     * onPageStarted then skips B as a duplicate. With one entry or no WebView history it finishes
     * with RESULT_OK.
     */
    private void goBack() {
        try {
            LogUtil.i("XBL_SHARE", "GameWebActivity urllist goBack loadHistoryUrls.size():" + loadHistoryUrls.size());
            if (webView != null && webView.canGoBack() && loadHistoryUrls.size() > 1) {
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                String postUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 1);

                LogUtil.i("XBL_SHARE", "GameWebActivity urllist goBack postUrl:" + postUrl + ",loadHistoryUrls.size():" + loadHistoryUrls.size() + ",all url:" + loadHistoryUrls.toString());
                initXuetangLogin(postUrl);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key is consumed and passed to the page as {"cmd":2}; the page decides what happens
     * next, for example via back() or cmd 4. Only when the activity is already finishing does the
     * default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFinishing()){
                return super.onKeyDown(keyCode, event);
            }
            // let the page handle the back key
            transValueToWeb("{\"cmd\":2}");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the pending timeout first. The dialog is kept for reuse, so its text is the one
     * given when showWaitingDialog first created it.
     */
    private void dismissWaitingDialog() {
        Utils.removeMessage(mHandler, MSG_WAITING_TIMEOUT);
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Starts an animation or, if one is running, queues the value as the next target; a later
     * queued value overwrites an earlier one.
     */
    private void refreshWebviewProgress(int progress) {
        if (!isAnimStart) {
            startProgressAnimation(progress);
        } else {
            synchronized (this) {
                nextwishProgress = progress;
            }
        }
    }

    /**
     * Cancels MSG_CANCEL_MODEL and dismisses the popup; exceptions are ignored.
     */
    private void hideWaitingModel() {
        try {
            Utils.removeMessage(mHandler, MSG_CANCEL_MODEL);
            if (commonDialog != null) {
                commonDialog.dismiss();
                commonDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only while the panel is visible and reuses the cancel button's slide-out and hide.
     */
    private void hideSharePanel() {
        if (cs_share_container != null && cs_share_container.getVisibility() == View.VISIBLE) {
            if (tv_share_cancel != null) {
                tv_share_cancel.performClick();
            }
        }
    }

    /**
     * Dispatches activity results by request code; startScanCode uses 0 and the media pickers use
     * MultiMediaUtil's codes, all of which reach the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 30001:
                break;
            case REQUEST_SELECT_FILE:
                if (uploadMessage == null)
                    return;
                // parseResult turns the result into an array of Uris, or null when cancelled.
                uploadMessage.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
                break;
            case FILECHOOSER_RESULTCODE:
                if (null == mUploadMessage)
                    return;
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                break;
            case 2001:
            case 4005:
                try {
                    // HuaweiService is looked up by reflection, so a build without that class
                    // throws ClassNotFoundException, which is caught and printed. Only a
                    // successful login check goes on to signInNewWay.
                    Class.forName("com.norvomex.main.sdklibrary.HuaweiService")
                            .getMethod("checkHuaweiLoginResult", Intent.class, HuaweiBusinessActions.class)
                            .invoke(null, data, new HuaweiBusinessActions() {
                                @Override
                                public void onCheckHuaweiLoginResult(boolean success) {
                                    if (success) {
                                        try {
                                            Class.forName("com.norvomex.main.sdklibrary.HuaweiService")
                                                    .getMethod("signInNewWay", Activity.class)
                                                    .invoke(null, GameWebActivity.this);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        LogUtil.i("XBL_SHARE", "GameWebActivity onActivityResult cancel--->");
                                    }
                                }
                            });
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 17 returns an image path; an existing file is sent to the page as a PNG data
            // URL in a cmd 6 message.
            case 17:
                if (data != null) {
                    String filePath = data.getStringExtra("image_path");
                    LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx onActivityResult--->filePath:" + filePath);
                    if(!TextUtils.isEmpty(filePath) && Utils.isFileExist(filePath, false)) {
                        String imgBase64 = Utils.imagePath2Base64(getActivity(), filePath);
                        transValueToWeb("{\"cmd\":6,\"data\":\"data:image/png;base64," + imgBase64+"\"}");
                    }
                }
                break;
            case 2:
                if (resultCode == 2) {
                    ToastUtils.show(this, "\u5206\u4eab\u6210\u529f~");
                } else {
                    ToastUtils.show(this, "\u5206\u4eab\u5931\u8d25~");
                }
                break;
            case 10103: {
                // Hands the result to the Tencent SDK, which reports through mIUiListener.
                Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
                break;
            }
            default:
                // A picked photo or video opens its compress screen and returns; a video without
                // data is ignored.
                if(resultCode == RESULT_OK){
                    if(requestCode == MultiMediaUtil.REQUEST_SELECT_PHOTO){
                        startActivity(new Intent(this, PhotoCompressActivity.class).setData(data.getData()));
                        return;
                    }else if(requestCode == MultiMediaUtil.REQUEST_SELECT_VIDEO){
                        if(data != null && data.getData()!=null) {
                            startActivity(new Intent(this, VideoCompressActivity.class).setData(data.getData()));
                        }
                        return;
                    }
                    // scan result: five fields plus the first 6 chars of their md5 checksum
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null && !TextUtils.isEmpty(bundle.getString("result"))) {
                            String scanResult = bundle.getString("result");
                            String[] results = scanResult.split("\\|");
                            if (results != null && results.length == 6) {
                                String code = "" + results[0] + results[1] + results[2] + results[3] + results[4];
                                String key = "kcehc";
                                String md5 = MD5.md5(code + key);
                                if (results[5].equals(md5.substring(0, 6))) {
                                    if (results[0].equals("" + Utils.getUserId(this))
                                            || "0".equals(results[0])) {
                                        Toast.makeText(this, "\u5df2\u7ecf\u540c\u6b65!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        ApiRequests.getSyncUserInfo(this, results[0]);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Entry point for the page's commands; dispatches on the "cmd" field of the JSON value.
     */
    @JavascriptInterface
    public String transValueToPlatform(String jsonValue) {
        try {
            LogUtil.i("XBL_SHARE", "GameWebActivity cocosxyx transValueToPlatform--->jsonValue:" + jsonValue);
            JSONObject jsonObject = new JSONObject(jsonValue);
            int cmd = Utils.jsTryInt("cmd", jsonObject);
            // cmd 1 plays the stored mp3 and answers {"cmd":1} when it completes, or at once when
            // the file name is empty or the file is missing.
            if (cmd == 1) {
                String musicPath = AppConst.SD + "13/" + Settings.nameMp3;
                if (!TextUtils.isEmpty(Settings.nameMp3) && Utils.isFileExist(musicPath, false)) {
                    PlayMusic.getInstrance().play(musicPath,
                            mp -> transValueToWeb("{\"cmd\":1}"));
                } else {
                    transValueToWeb("{\"cmd\":1}");
                }
            } else if (cmd == 2) {
                // cmd 2 is a key-value store in the CONFIG_GAME_METEDATA MMKV instance: operation
                // 1 writes, 2 returns the stored string, 3 removes. An empty key does nothing, and
                // MMKV is initialized before each access.
                int operation = Utils.jsTryInt("operation", jsonObject);
                String key = Utils.jsTryStr("key", jsonObject);
                if(!TextUtils.isEmpty(key)) {
                    if (operation == 1) {
                        Utils.initMMKV(this);
                        String value = Utils.jsTryStr("value", jsonObject);
                        com.tencent.mmkv.MMKV.mmkvWithID(AppConst.CONFIG_GAME_METEDATA).encode(key, value);
                    } else if (operation == 2) {
                        Utils.initMMKV(this);
                        return com.tencent.mmkv.MMKV.mmkvWithID(AppConst.CONFIG_GAME_METEDATA).decodeString(key);
                    } else if (operation == 3) {
                        Utils.initMMKV(this);
                        com.tencent.mmkv.MMKV.mmkvWithID(AppConst.CONFIG_GAME_METEDATA).remove(key);
                    }
                }
            } else if (cmd == 3) {
                int operation = Utils.jsTryInt("operation", jsonObject);
                String filename = Utils.jsTryStr("filename", jsonObject);
                if(!TextUtils.isEmpty(filename)) {
                    // The name is suffixed with the user id, so each user has separate data:
                    // "save" with uid 42 becomes "save_42".
                    filename += "_" + Settings.uid;
                    if (operation == 1) {
                        Utils.initMMKV(this);
                        String jsondata = Utils.jsTryStr("jsondata", jsonObject);
                        com.tencent.mmkv.MMKV.mmkvWithID(AppConst.CONFIG_GAME_METEDATA_WITHUID).encode(filename, jsondata);
                    } else if (operation == 2) {
                        Utils.initMMKV(this);
                        return com.tencent.mmkv.MMKV.mmkvWithID(AppConst.CONFIG_GAME_METEDATA_WITHUID).decodeString(filename);
                    } else if (operation == 3) {
                        Utils.initMMKV(this);
                        com.tencent.mmkv.MMKV.mmkvWithID(AppConst.CONFIG_GAME_METEDATA_WITHUID).remove(filename);
                    }
                }
            } else if (cmd == 4) {
                // cmd 4 closes the game: it sets the next GL signal type to 3, stops the local
                // HTTP service and finishes.
                AppConst.nextGlSignalType = 3;
                MyNanoHttpService.stopService();
                finish();
            } else if (cmd == 5) {
                String pid = Utils.jsTryStr("pid", jsonObject);
                String en = Utils.jsTryStr("en", jsonObject);
                String attrStr = Utils.jsTryStr("attrStr", jsonObject);
                StatisticsUpdateManager.statEventNew(pid, en, attrStr, "");
            } else if (cmd == 6) {
                String requestUrl = Utils.jsTryStr("requestUrl", jsonObject);
                if(!TextUtils.isEmpty(requestUrl)) {
                    // Each params entry is read as a string before ApiRequests.sendGameData posts
                    // it to requestUrl; without params an empty map is sent.
                    Map<String, String> params = new HashMap<>();
                    JSONObject paramsObj = Utils.jsTryJSONObject("params", jsonObject);
                    if (paramsObj != null) {
                        Iterator<String> keys = paramsObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = Utils.jsTryStr(key, paramsObj);
                            params.put(key, value);
                        }
                    }
                    ApiRequests.sendGameData(requestUrl, params);
                }
           } else if (cmd == 7) {
                // the token goes only to the game's page on the local server and to the own pages
                String pageUrl = loadHistoryUrls.isEmpty() ? "" : loadHistoryUrls.get(loadHistoryUrls.size() - 1);
                String pageHost = Uri.parse(pageUrl).getHost();
                // The host must equal the own domain or end with a dot plus it, so a subdomain
                // passes but a host that merely ends with the same letters does not. Any other
                // page gets "".
                if (pageUrl.startsWith("http://" + MyNanoHttpdServer.HTTP_IP + ":" + MyNanoHttpdServer.HTTP_PORT + "/")
                        || (pageHost != null && (pageHost.equals("app-vendor.example") || pageHost.endsWith(".app-vendor.example")))) {
                    return Settings.authToken;
                }
            } else if (cmd == 8) {
                // cmd 8: with camera permission it opens the camera screen. A flag other than -1
                // or 1 means the system dialog cannot be shown, so the settings guide appears.
                // Otherwise the mask prompt appears and request 104 is sent, handled in
                // onRequestPermissionsResult.
                runOnUiThread(() -> {
                    if (PermissionUtil.hasCameraPermission(GameWebActivity.this)) {
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("cmd=8,\u5df2\u7ecf\u7533\u8bf7\u62cd\u7167\u6743\u9650,\u76f4\u63a5\u4ece\u5c0f\u6e38\u620f\u754c\u9762\u8fdb\u5165\u62cd\u7167\u754c\u9762");
                        }
                        SevenColorMainlandActivity.toCameraActivity(getActivity());
                    } else if (AppConst.applyCameraShouldShow != -1 && AppConst.applyCameraShouldShow != 1) {
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("cmd=8,\u8df3\u8f6c\u5230\u5e94\u7528\u8bbe\u7f6e\u754c\u9762\u53ef\u4ee5\u6253\u5f00\u6444\u50cf\u5934\u6743\u9650!");
                        }
                        showCameraPermissionGuide();
                    } else {
                        if(cs_prompt_maskbg != null) {
                            cs_prompt_maskbg.setVisibility(View.VISIBLE);
                            tv_prompt_title.setText("\u6444\u50cf\u5934\u6743\u9650");
                            tv_prompt_memo.setText("\u7528\u4e8e\u901a\u8fc7\u62cd\u7167\u65b9\u5f0f\u6765\u4e0a\u4f20\u5934\u50cf\u3001\u753b\u4f5c\u6216\u626b\u63cf\u4e8c\u7ef4\u7801");
                        }
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("cmd=8,\u9700\u8981\u5148\u7533\u8bf7\u6444\u50cf\u5934\u6743\u9650,\u5f00\u59cb\u7533\u8bf7\u6444\u50cf\u5934\u6743\u9650");
                        }
                        PermissionUtil.sendApplyCamera(GameWebActivity.this, 104);
                    }
                });
            } else if (cmd == 9) {
                runOnUiThread(() -> {
                    if (PermissionUtil.hasSdRWPermission(this)) {
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("cmd=9,\u5df2\u7ecf\u7533\u8bf7\u5b58\u50a8\u6743\u9650,\u5f00\u59cb\u4e0b\u8f7d\u4e2a\u4eba\u4f5c\u54c1");
                        }
                        showWaitingDialog("\u6b63\u5728\u4fdd\u5b58\u89c6\u9891~");
                        MediaUtil.downLoadVideo(this, Utils.jsTryStr("url", jsonObject), false);
                    } else {
                        // run after the storage permission is granted
                        writeSdCardTask = () -> {
                            if (PermissionUtil.hasSdRWPermission(this)) {
                                if (LogUtil.LOG_DEBUG) {
                                    Utils.appendToYbAdLogFile("cmd=9,\u5df2\u7ecf\u7533\u8bf7\u5b58\u50a8\u6743\u9650,\u5f00\u59cb\u4e0b\u8f7d\u4e2a\u4eba\u4f5c\u54c1");
                                }
                                showWaitingDialog("\u6b63\u5728\u4fdd\u5b58\u89c6\u9891~");
                                MediaUtil.downLoadVideo(this, Utils.jsTryStr("url", jsonObject), false);
                            }
                        };
                        // -1 or 1 means the system dialog may be shown, so request 105 is sent;
                        // any other value opens the settings guide instead.
                        if (AppConst.applySdShouldShow == -1 || AppConst.applySdShouldShow == 1) {
                                if(cs_prompt_maskbg != null) {
                                    cs_prompt_maskbg.setVisibility(View.VISIBLE);
                                    tv_prompt_title.setText("\u5b58\u50a8\u6743\u9650");
                                    tv_prompt_memo.setText("\u7528\u6237\u4fdd\u5b58\u4e2a\u4eba\u4f5c\u54c1\u81f3\u672c\u5730\u76f8\u518c");
                                }
                                if (LogUtil.LOG_DEBUG) {
                                    Utils.appendToYbAdLogFile("cmd=9,\u9700\u8981\u5148\u7533\u8bf7\u5b58\u50a8\u6743\u9650,\u5f00\u59cb\u7533\u8bf7\u5b58\u50a8\u6743\u9650");
                                }
                                PermissionUtil.sendApplyRWSDPermission(this, 105);
                        } else {
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("cmd=9,\u8df3\u8f6c\u5230\u5e94\u7528\u8bbe\u7f6e\u754c\u9762\u53ef\u4ee5\u6253\u5f00\u5b58\u50a8\u6743\u9650!");
                            }
                            showStoragePermissionGuide();
                        }
                    }
                });
            } else if (cmd == 10) {
                if (LogUtil.LOG_DEBUG) {
                    LogUtil.i("XBL_SHARE", "ApiRequests ImageUploader GameWebActivity cocosxyx transValueToPlatform--->{\"babyName\":\""+(TextUtils.isEmpty(Settings.babyName) ? "" : Settings.babyName) + "\",\"headUrl\":\""+(TextUtils.isEmpty(Settings.babyheadUrl) ? "" : Settings.babyheadUrl)+"\"}");
                }
                // cmd 10 returns the child's name and avatar URL as JSON, using empty strings when
                // unset.
                return "{\"babyName\":\"" + (TextUtils.isEmpty(Settings.babyName) ? "" : Settings.babyName)
                        + "\",\"headUrl\":\"" + (TextUtils.isEmpty(Settings.babyheadUrl) ? "" : Settings.babyheadUrl) + "\"}";
            } else if (cmd == 11) {
                return "1";
            } else if (cmd == 12) {
                // cmd 12 returns 1 or 0 per app, e.g.
                // {"wxIsInstall":1,"dyIsInstall":0,"qqIsInstall":1}.
                return "{\"wxIsInstall\":" + (Utils.isAppInstalled(this, "com.tencent.mm") ? 1 : 0)
                        + ",\"dyIsInstall\":" + (Utils.isAppInstalled(this, "com.ss.android.ugc.aweme") ? 1 : 0)
                        + ",\"qqIsInstall\":" + (Utils.isAppInstalled(this, "com.tencent.mobileqq") ? 1 : 0) + "}";
            } else if (cmd == 13) {
                // cmd 13 keeps the whole command as the share data for the panel's items and opens
                // the panel through mHandler on the main thread.
                shareJsonData = jsonValue;
                JSONObject paramsObj = Utils.jsTryJSONObject("params", jsonObject);
                thumbImgUrl = Utils.jsTryStr("thumbImgUrl", paramsObj);
                shareFromType = Utils.jsTryInt("fromType", paramsObj);
                Utils.post(mHandler, () -> addShareContainer());
            } else if (cmd == 14) {
                // cmd 14 shares straight to one platform without the panel: 1 follows the panel's
                // video-or-thumbnail download path with the same 3-second check, 2 calls
                // shareByWechat with scene 0, and 3 calls shareByQQ.
                int shareType = Utils.jsTryInt("sharePlatform", Utils.jsTryJSONObject("params", jsonObject));
                shareFromType = Utils.jsTryInt("fromType", Utils.jsTryJSONObject("params", jsonObject));
                if (shareType == 1) {
                    // A repeat within 3 seconds returns "" before any work.
                    if ((System.currentTimeMillis() - lastDownloadVideoTick) < 3000) {
                        return "";
                    }
                    lastDownloadVideoTick = System.currentTimeMillis();
                    JSONObject paramsObj = Utils.jsTryJSONObject("params", jsonObject);
                    String videoUrl = Utils.jsTryStr("videoUrl", paramsObj);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        shareJsonData = jsonValue;
                        MediaUtil.downLoadVideo(this, videoUrl, true);
                        runOnUiThread(() -> showWaitingDialog("\u6b63\u5728\u5904\u7406\u89c6\u9891~"));
                    } else {
                        thumbImgUrl = Utils.jsTryStr("thumbImgUrl", paramsObj);
                        if (!TextUtils.isEmpty(thumbImgUrl)) {
                            shareJsonData = jsonValue;
                            MediaUtil.downLoadImage(this, thumbImgUrl, true);
                        }
                    }
                } else if (shareType == 2) {
                    thumbImgUrl = Utils.jsTryStr("thumbImgUrl", Utils.jsTryJSONObject("params", jsonObject));
                    if (TextUtils.isEmpty(thumbImgUrl)) {
                        ShareHelper.shareByWechat(this, jsonValue, null, 0);
                    } else {
                        ThreadPoolUtil.execute(() -> {
                            try {
                                byte[] bytes = FileServer.getServerFilebytes(thumbImgUrl);
                                ShareHelper.shareByWechat(this, jsonValue,
                                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else if (shareType == 3) {
                    ShareHelper.shareByQQ(this, jsonValue, 0, mIUiListener);
                }
            } else if (cmd == 15) {
                // cmd 15 clears any earlier pending task, then checks the permission on the UI
                // thread: granted starts recording, otherwise the task is stored to run after the
                // grant.
                recordTask = null;
                runOnUiThread(() -> checkRecordPermissionWithTask(() -> startRecord(), () -> createAbnormalRecordTask()));
            } else if (cmd == 16) {
                // cmd 16 cancels the 60-second timeout, stops recording and sends the audio back
                // in a cmd 7 message.
                Utils.removeMessage(mHandler, MSG_RECORD_TIMEOUT);
                SoundRecorder.stopRecording();
                runOnUiThread(() -> transValueToWeb("{\"cmd\":7,\"data\":\""+Utils.convertAudioToBase64(SoundRecorder.getOutputFilePath())+"\"}"));
            }else if (cmd == 17) {
                // cmd 17 asks the game side for its status with cmd 27 and closes like cmd 4 only
                // when the answer is "1".
                String xblStatus = JavaUtil.transValueToCocos("{\"cmd\":27}");
                LogUtil.i("XBL_BASE", "GameWebActivity cocosxyx transValueToPlatform--->cmd==17 xblstatus:"+xblStatus);
                if("1".equals(xblStatus)){
                    AppConst.nextGlSignalType = 3;
                    MyNanoHttpService.stopService();
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Inflates the portrait tips stub once and only in portrait; a ViewStub can be inflated only
     * once, so the field guard prevents a second inflate. The view starts hidden.
     */
    private void addPermissionTipsContainer() {
        if (!Utils.isOrientationPortrait(this)) {
            return;
        }
        if (permissionTipsContainer != null) {
            return;
        }
        try {
            permissionTipsContainer = vs_permission_tips.inflate();
            permissionTipsContainer.setVisibility(View.GONE);
            permissionTipsContainer.setBackgroundColor(Color.TRANSPARENT);
            tv_prompt_title_v = (TextView) permissionTipsContainer.findViewById(R.id.tv_prompt_title);
            tv_prompt_memo_v = (TextView) permissionTipsContainer.findViewById(R.id.tv_prompt_memo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape twin of addPermissionTipsContainer; it also sizes the inflated view to the larger
     * by the smaller screen side.
     */
    private void addPermissionTipsContainerH() {
        if (Utils.isOrientationPortrait(this)) {
            return;
        }
        if (permissionTipsContainer_h != null) {
            return;
        }
        try {
            permissionTipsContainer_h = vs_permission_tips_h.inflate();
            permissionTipsContainer_h.setVisibility(View.GONE);
            permissionTipsContainer_h.setBackgroundColor(Color.TRANSPARENT);
            tv_prompt_title_h = (TextView) permissionTipsContainer_h.findViewById(R.id.tv_prompt_title);
            tv_prompt_memo_h = (TextView) permissionTipsContainer_h.findViewById(R.id.tv_prompt_memo);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) permissionTipsContainer_h.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = Utils.getBiggerScreenSize();
                layoutParams.height = Utils.getSmallerScreenSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both tip views, then shows the one for the current orientation; if that one was never
     * inflated, nothing shows.
     */
    private void showPermissionTipsContainer(String title, String memo) {
        hidePermissionTipsContainer();
        if (Utils.isOrientationPortrait(this)) {
            if (permissionTipsContainer != null) {
                permissionTipsContainer.setVisibility(View.VISIBLE);
                tv_prompt_title_v.setText(title);
                tv_prompt_memo_v.setText(memo);
            }
            if (permissionTipsContainer_h != null) {
                permissionTipsContainer_h.setVisibility(View.GONE);
            }
        } else {
            if (permissionTipsContainer != null) {
                permissionTipsContainer.setVisibility(View.GONE);
            }

            if (permissionTipsContainer_h != null) {
                permissionTipsContainer_h.setVisibility(View.VISIBLE);
                tv_prompt_title_h.setText(title);
                tv_prompt_memo_h.setText(memo);
            }
        }
    }

    private void hidePermissionTipsContainer() {
        if (permissionTipsContainer != null) {
            permissionTipsContainer.setVisibility(View.GONE);
        }
        if (permissionTipsContainer_h != null) {
            permissionTipsContainer_h.setVisibility(View.GONE);
        }
    }

    /**
     * When permission is missing the ungranted task runs first, so recordTask is set before the
     * request can return. Flag -1 or 1 asks the system; any other value goes to the settings
     * guide. Exceptions are ignored.
     */
    private void checkRecordPermissionWithTask(Runnable grantedTask, Runnable ungrantedTask) {
        try {
            if (PermissionUtil.hasRecordPermission(this)) {
                if (grantedTask != null) {
                    grantedTask.run();
                }
            } else {
                if (ungrantedTask != null) {
                    ungrantedTask.run();
                }

                addPermissionTipsContainer();
                addPermissionTipsContainerH();

                if (AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1) {
                    Norvomex.onWriteToCocosFileOnGlThread("webview\u5f00\u59cb\u7533\u8bf7\u3010\u9ea6\u514b\u98ce\u3011\u6743\u96501", 0);
                    showPermissionTipsContainer("\u9ea6\u514b\u98ce\u6743\u9650", "\u7528\u6237\u5c0f\u4f34\u9f99\u4f7f\u7528\u8fc7\u7a0b\u4e2d\u7684\u8bed\u97f3\u8bc6\u522b\u73af\u8282");
                    PermissionUtil.applyRecordPermission(this);
                } else {
                    Norvomex.onWriteToCocosFileOnGlThread("webview\u8df3\u8f6c\u624b\u52a8\u6253\u5f00\u3010\u9ea6\u514b\u98ce\u3011\u6743\u9650\u754c\u97622", 0);
                    showRecordPermissionGuide();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the microphone tips and a dialog whose right button opens this app's system settings
     * page; dismissing the dialog hides the tips.
     */
    private void showRecordPermissionGuide() {
        LogUtil.i("XBL_SOUND_RECOG", "XuetangWebActivity acceptedVoiceOnGlThread-showRecordPermissionGuide--->");
        addPermissionTipsContainer();
        addPermissionTipsContainerH();

        showPermissionTipsContainer("\u9ea6\u514b\u98ce\u6743\u9650", "\u7528\u6237\u5c0f\u4f34\u9f99\u4f7f\u7528\u8fc7\u7a0b\u4e2d\u7684\u8bed\u97f3\u8bc6\u522b\u73af\u8282");
        DialogAdapter dialogAdapter = new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

            @Override
            public void onLeftClick() {
                if (!PermissionUtil.hasRecordPermission(GameWebActivity.this)) {
                    mHandler.postDelayed(() -> {
                    }, 3000);
                }
            }

            @Override
            public void onDismissDialog() {
                hidePermissionTipsContainer();
            }

        };

        dialogAdapter.putParameter("leftCommandRid", R.string.cancel);
        dialogAdapter.putParameter("rightCommand", "\u8bbe\u7f6e");
        dialogAdapter.putParameter("rightColor", Color.parseColor("#ff0000"));
        dialogAdapter.putParameter("leftColor", Color.parseColor("#000000"));
        dialogAdapter.putParameter("fontBold", true);
        dialogAdapter.putParameter("promptSize", 11);
        dialogAdapter.putParameter("textGravity", Gravity.CENTER);
        dialogAdapter.putParameter("KEY_HAS_SHADOW_EFFECT", false);
        dialogAdapter.putParameter("prompt", "\u9700\u8981\u9ea6\u514b\u98ce\u6743\u9650\u624d\u80fd\u5f55\u97f3\uff0c\n\u662f\u5426\u524d\u5f80\u8bbe\u7f6e?");
        DialogFactory.showSimplePromptDialog(this, dialogAdapter);
    }

    /**
     * Keeps a pending recording task to run once the record permission is granted.
     */
    private void createAbnormalRecordTask() {
        // onRequestPermissionsResult hands this task to ThreadPoolUtil when the permission is
        // granted.
        recordTask = () -> startRecord();
    }

    /**
     * Calls within one second of the last start are ignored. Any earlier recording and its timeout
     * are stopped first, and each file name gets a timestamp so recordings do not overwrite each
     * other.
     */
    private void startRecord() {
        if ((System.currentTimeMillis() - lastRecordTick) < 1000) {
            return;
        }
        lastRecordTick = System.currentTimeMillis();

        Utils.removeMessage(mHandler, MSG_RECORD_TIMEOUT);
        SoundRecorder.stopRecording();

        // stop the recording automatically after 60 seconds
        mHandler.sendEmptyMessageDelayed(MSG_RECORD_TIMEOUT, 60000);
        SoundRecorder.startRecording(AppConst.MENU_INFO_DIRECTORY, "webview_record_" + System.currentTimeMillis());
    }


    /**
     * Created on first use and reused; dismissWaitingDialog only dismisses it.
     */
    NetRequestDialog waitingDialog;

    /**
     * Keeps the dialog from closing on outside touches and queues MSG_WAITING_TIMEOUT for 10
     * seconds later; only the first call's msg is used, since later calls reuse the dialog.
     */
    public void showWaitingDialog(String msg) {
        LogUtil.i("XBL_SHARE", "showWaitingDialog--->");
        if (waitingDialog == null) {
            waitingDialog = NetRequestDialog.createDialogWithMsg(this, msg);
        }
        waitingDialog.setDismissEnabled(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
        Utils.sendEmptyMessageDelayed(mHandler, MSG_WAITING_TIMEOUT, 10000);
    }

    /**
     * Shows the camera mask and a settings dialog; dismissing the dialog hides the mask again.
     */
    private void showCameraPermissionGuide() {
        LogUtil.i("XBL_SHARE", "Norvomex showAlbumPermissionGuide--->");
        if(cs_prompt_maskbg != null) {
            cs_prompt_maskbg.setVisibility(View.VISIBLE);
            tv_prompt_title.setText("\u6444\u50cf\u5934\u6743\u9650");
            tv_prompt_memo.setText("\u7528\u4e8e\u901a\u8fc7\u62cd\u7167\u65b9\u5f0f\u6765\u4e0a\u4f20\u5934\u50cf\u3001\u753b\u4f5c\u6216\u626b\u63cf\u4e8c\u7ef4\u7801");
        }
        DialogAdapter dialogAdapter = new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

            @Override
            public void onDismissDialog() {
                if(cs_prompt_maskbg != null) {
                    cs_prompt_maskbg.setVisibility(View.GONE);
                }
            }

        };

        dialogAdapter.putParameter("leftCommandRid", R.string.cancel);
        dialogAdapter.putParameter("rightCommand", "\u8bbe\u7f6e");
        dialogAdapter.putParameter("rightColor", Color.parseColor("#ff0000"));
        dialogAdapter.putParameter("leftColor", Color.parseColor("#000000"));
        dialogAdapter.putParameter("fontBold", true);
        dialogAdapter.putParameter("promptSize", 11);
        dialogAdapter.putParameter("textGravity", Gravity.CENTER);
        dialogAdapter.putParameter("KEY_HAS_SHADOW_EFFECT", false);
        dialogAdapter.putParameter("prompt", "\u9700\u8981\u6444\u50cf\u5934\u6743\u9650\u624d\u80fd\u901a\u8fc7\u62cd\u7167\u65b9\u5f0f\u6765\u4e0a\u4f20\u5934\u50cf\u3001\u753b\u4f5c\u6216\u626b\u63cf\u4e8c\u7ef4\u7801\uff0c\n\u662f\u5426\u524d\u5f80\u8bbe\u7f6e?");
        DialogFactory.showSimplePromptDialog(this, dialogAdapter);
    }

    /**
     * Storage version of the same settings dialog; dismissing it hides the mask.
     */
    private void showStoragePermissionGuide() {
        LogUtil.i("XBL_SHARE", "Norvomex showAlbumPermissionGuide--->");
        if(cs_prompt_maskbg != null) {
            cs_prompt_maskbg.setVisibility(View.VISIBLE);
            tv_prompt_title.setText("\u5b58\u50a8\u6743\u9650");
            tv_prompt_memo.setText("\u7528\u6237\u4fdd\u5b58\u4e2a\u4eba\u4f5c\u54c1\u81f3\u672c\u5730\u76f8\u518c");
        }
        DialogAdapter dialogAdapter = new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

            @Override
            public void onDismissDialog() {
                if (cs_prompt_maskbg != null) {
                    cs_prompt_maskbg.setVisibility(View.GONE);
                }
            }

        };

        dialogAdapter.putParameter("leftCommandRid", R.string.cancel);
        dialogAdapter.putParameter("rightCommand", "\u8bbe\u7f6e");
        dialogAdapter.putParameter("rightColor", Color.parseColor("#ff0000"));
        dialogAdapter.putParameter("leftColor", Color.parseColor("#000000"));
        dialogAdapter.putParameter("fontBold", true);
        dialogAdapter.putParameter("promptSize", 11);
        dialogAdapter.putParameter("textGravity", Gravity.CENTER);
        dialogAdapter.putParameter("KEY_HAS_SHADOW_EFFECT", false);
        dialogAdapter.putParameter("prompt", "\u9700\u8981\u5b58\u50a8\u6743\u9650\u624d\u80fd\u4fdd\u5b58\u4e2a\u4eba\u4f5c\u54c1\u81f3\u672c\u5730\u76f8\u518c\uff0c\n\u662f\u5426\u524d\u5f80\u8bbe\u7f6e?");
        DialogFactory.showSimplePromptDialog(this, dialogAdapter);
    }

    /**
     * Static, so it outlives the instance that set it until onDestroy clears it.
     */
    private static Runnable writeSdCardTask = null;

    /**
     * For each permission, a denial stores 0 when it is granted meanwhile or no rationale may be
     * shown, otherwise 1. Example: denied with "don't ask again" gives rationale false, so 0, and
     * the next request skips the system dialog and opens the guide.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The record branch does not return, so the camera and storage checks below still run for
        // this code.
        if (requestCode == PermissionUtil.REQUEST_CODE_RECORD) {
            hidePermissionTipsContainer();
            // Only a result with exactly one entry that is granted runs the pending recording.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (recordTask != null) {
                    ThreadPoolUtil.execute(recordTask);
                }
            } else {
                AppConst.applyRecordShouldShow = ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                        || (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))) ? 0 : 1;
                showRecordPermissionGuide();
            }
        }

        if (requestCode == 104) {
            if(cs_prompt_maskbg != null) {
                cs_prompt_maskbg.setVisibility(View.GONE);
            }
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SevenColorMainlandActivity.toCameraActivity(getActivity());
            } else {
                AppConst.applyCameraShouldShow = ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        || (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))) ? 0 : 1;
                showCameraPermissionGuide();
            }
            return;
        }

        // Matches code 105 or any result whose first permission is write storage. It acts only on
        // API 23–28; on 29 and later it only hides the mask.
        if((requestCode == 105 || (permissions != null && permissions.length > 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]))) && grantResults != null  && grantResults.length > 0) {
            if(cs_prompt_maskbg != null) {
                cs_prompt_maskbg.setVisibility(View.GONE);
            }
            if(Build.VERSION.SDK_INT >= 23&&Build.VERSION.SDK_INT < 29){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (writeSdCardTask != null) {
                        runOnUiThread(writeSdCardTask);
                    }
                } else {
                    AppConst.applySdShouldShow = ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            || (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) ? 0 : 1;
                    showStoragePermissionGuide();
                }
            }
        }
    }

    /**
     * Only logs the new orientation; the title is not changed here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i("XBL_SHARE", "GameWebActivity title-visible-set screen-orientation-change onConfigurationChanged ORIENTATION_LANDSCAPE hide title--->");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.i("XBL_SHARE", "GameWebActivity title-visible-set screen-orientation-change onConfigurationChanged ORIENTATION_PORTRAIT show title--->");
        }
    }

    /**
     * Callable by the page and from native code; it posts to the UI thread and stops the banner
     * and closes both dialogs before the real finish.
     */
    @Override
    @JavascriptInterface
    public void finish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopShowBanner();
                closeProDialog();
                closeWaitDialog();
                GameWebActivity.super.finish();
            }
        });
    }

    /**
     * Finishes without the banner and dialog cleanup done by finish.
     */
    public void finishSelf() {
        super.finish();
    }

    /**
     * Copies on the UI thread; the true argument is passed through to Utils.copy2Clipboard.
     */
    @JavascriptInterface
    public void copy(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.copy2Clipboard(GameWebActivity.this, content, true);
            }
        });

    }

    /**
     * Reads the clipboard directly on the calling thread.
     */
    @JavascriptInterface
    public String readClipboard() {
        return Utils.readClipboard(this);
    }

    /**
     * Request code 0 reaches onActivityResult's default branch, which checks and parses the scan
     * result.
     */
    @JavascriptInterface
    public void startScanCode() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(GameWebActivity.this, CaptureActivity.class);
                startActivityForResult(i, 0);
            }
        });

    }

    /**
     * Reloads the start URL through initXuetangLogin, so own-domain pages get a fresh POST.
     */
    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
                initXuetangLogin(startUrl);
            }
        });

    }

    /**
     * This and the five methods below let the page show or hide the close, exit and back buttons
     * on the UI thread, skipping views that are missing.
     */
    @JavascriptInterface
    public void showCloseBtn(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(view_close!=null) {
                    view_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCloseBtn(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(view_close!=null) {
                    view_close.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleCloseBtn(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(view_exit!=null) {
                    view_exit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleCloseBtn(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(view_exit!=null) {
                    view_exit.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleBackBtn(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(view_back!=null) {
                    view_back.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBackBtn(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(view_back!=null) {
                    view_back.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Cancels pending show and hide title messages.
     */
    private void removeTitleMsg() {
        Utils.removeMessages(mHandler, MSG_HIDE_TITLE, MSG_SHOW_TITLE);
    }

    /**
     * Goes through mHandler so the title changes on the main thread and only the latest request
     * takes effect; changeTitle takes the same path.
     */
    @JavascriptInterface
    public void showTitle(String title){
        LogUtil.i("XBL_SHARE", "GameWebActivity title-visible-set showTitle --->title:"+title);
        removeTitleMsg();
        Utils.sendMessage(mHandler, title, MSG_SHOW_TITLE);
    }

    @JavascriptInterface
    public void hideTitle(){
        LogUtil.i("XBL_SHARE", "GameWebActivity title-visible-set hideTitle --->");
        removeTitleMsg();
        Utils.sendEmptyMessage(mHandler, MSG_HIDE_TITLE);
    }

    @JavascriptInterface
    public void changeTitle(String title){
        LogUtil.i("XBL_SHARE", "GameWebActivity title-visible-set changeTitle --->title:"+title);
        removeTitleMsg();
        Utils.sendMessage(mHandler, title, MSG_SHOW_TITLE);
    }

    /**
     * The flag is set before playback and cleared by the completion listener; each call replaces
     * the previous completion listener.
     */
    @JavascriptInterface
    public void playAudioByUrl(String soundUrl){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                everPlayAudioByUrl = true;
                PlayMusic.getInstrance().setOnCompletionListener(new PlayMusic.OnPlayerMusicCallBack() {
                    @Override
                    public void onFinish() {
                        everPlayAudioByUrl = false;
                    }
                });
                PlayMusic.getInstrance().playUrl(soundUrl);
            }
        });

    }

    /**
     * Stops only audio that playAudioByUrl started and that has not finished.
     */
    @JavascriptInterface
    public void cancelPlayAudio(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (everPlayAudioByUrl) {
                    PlayMusic.getInstrance().stop();
                }
            }
        });

    }

    /**
     * Static guard shared by all instances so only one log upload runs at a time.
     */
    private static boolean isYblogUploading = false;

    /**
     * Skips while an upload runs or when the log file is missing. The completion callback clears
     * the guard, and only code 101 deletes the log file; codes 100 and 102 keep it.
     */
    @JavascriptInterface
    public void uploadLog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isYblogUploading) {
                    return;
                }
                if (!Utils.isFileExist(AppConst.YBLOG_PATH, false)) {
                    return;
                }
                isYblogUploading = true;

                new FileUploader().filePath(AppConst.YBLOG_PATH).typeName("log").url(ApiRequests.URL_UPLOAD_LOG).setUploadListener(new FileUploader.UploadListener() {
                    public void onComplete(int code, String msg) {
                        isYblogUploading = false;
                        if (code == 100 || code == 102) {

                        } else {
                            if (code == 101) {
                                Utils.clear(new File(AppConst.YBLOG_PATH));
                            }
                        }
                    }

                    @Override
                    public void onProgress(int present, int all) {

                    }
                }).start();
                Norvomex.onCocosTongJiOnGlThread("shezhibtn", "uploadYblog");
            }
        });

    }

    /**
     * Runs goBack on the UI thread, so the page can pop its own history.
     */
    @JavascriptInterface
    public void back(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });

    }

    @JavascriptInterface
    public int isAppInstalled(String packagename) {
        return Utils.isAppInstalled(this, packagename) ? 1 : 0;
    }

    /**
     * Starts the app through Norvomex.execOnUiThread.
     */
    @JavascriptInterface
    public void startAppByPackage(final String packagename) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startAppWithPackageName(packagename);
            }
        });

    }

    /**
     * Gets the input method manager once from the application context and hides the keyboard for
     * the WebView's window; errors are printed.
     */
    private void cancelInputboard() {
        try {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) Utils.getApplicationContext(this).getSystemService(INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hideInputboard(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelInputboard();
            }
        });

    }

    @JavascriptInterface
    public void saveImagefile(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopwinUtil.showSaveimgDialog(GameWebActivity.this, url);
            }
        });

    }

    /**
     * Calls Norvomex.instance.killProcessArbitrary(true) on the UI thread.
     */
    @JavascriptInterface
    public void resetXBL() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Norvomex.instance.killProcessArbitrary(true);
            }
        });

    }

    /**
     * Matching is case-insensitive: "IMG" opens the photo picker and "Mp4" the video picker; other
     * values do nothing. Picks come back in onActivityResult's default branch.
     */
    @JavascriptInterface
    public void upload(final String opstr) {
        LogUtil.i("XBL_SHARE", "GameWebActivity upload--->opstr:"+opstr);
        switch (opstr.toLowerCase()) {
            case "img":
                MultiMediaUtil.selectPhoto(GameWebActivity.this);
                break;
            case "mp4":
                MultiMediaUtil.selectVideo(GameWebActivity.this);
                break;
        }
    }

    /**
     * Scales each view in both axes; null entries and an empty array are skipped.
     */
    private void scale(View[] views, float scale) {
        if(views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if(view != null) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    /**
     * Pressing a share logo or title shrinks both views of that item to 90% and releasing or
     * cancelling restores them; returning false lets the click listener still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 0
                switch (v.getId()) {
                    case R.id.view_share_item1logo:
                    case R.id.tv_share_item1title:
                        scale(new View[]{view_share_item1logo, tv_share_item1title}, 0.9f);
                        break;
                    case R.id.view_share_item2logo:
                    case R.id.tv_share_item2title:
                        scale(new View[]{view_share_item2logo, tv_share_item2title}, 0.9f);
                        break;
                    case R.id.view_share_item3logo:
                    case R.id.tv_share_item3title:
                        scale(new View[]{view_share_item3logo, tv_share_item3title}, 0.9f);
                        break;
                    case R.id.view_share_item4logo:
                    case R.id.tv_share_item4title:
                        scale(new View[]{view_share_item4logo, tv_share_item4title}, 0.9f);
                        break;
                    case R.id.view_share_item5logo:
                    case R.id.tv_share_item5title:
                        scale(new View[]{view_share_item5logo, tv_share_item5title}, 0.9f);
                        break;
                    case R.id.view_share_item6logo:
                    case R.id.tv_share_item6title:
                        scale(new View[]{view_share_item6logo, tv_share_item6title}, 0.9f);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP: // 1
            case MotionEvent.ACTION_CANCEL: // 3
                switch (v.getId()) {
                    case R.id.view_share_item1logo:
                    case R.id.tv_share_item1title:
                        scale(new View[]{view_share_item1logo, tv_share_item1title}, 1f);
                        break;
                    case R.id.view_share_item2logo:
                    case R.id.tv_share_item2title:
                        scale(new View[]{view_share_item2logo, tv_share_item2title}, 1f);
                        break;
                    case R.id.view_share_item3logo:
                    case R.id.tv_share_item3title:
                        scale(new View[]{view_share_item3logo, tv_share_item3title}, 1f);
                        break;
                    case R.id.view_share_item4logo:
                    case R.id.tv_share_item4title:
                        scale(new View[]{view_share_item4logo, tv_share_item4title}, 1f);
                        break;
                    case R.id.view_share_item5logo:
                    case R.id.tv_share_item5title:
                        scale(new View[]{view_share_item5logo, tv_share_item5title}, 1f);
                        break;
                    case R.id.view_share_item6logo:
                    case R.id.tv_share_item6title:
                        scale(new View[]{view_share_item6logo, tv_share_item6title}, 1f);
                        break;
                }
                break;
        }
        return false;
    }
}
