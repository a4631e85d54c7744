package com.norvomex.main.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.hms.ProductItem;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.view.ListenScrollWebview;
import java.util.ArrayList;
import java.util.List;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.activity.login.WeChatScanLoginActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.basiclibrary.PayListener;
import com.norvomex.main.basiclibrary.XmLoginListener;
import com.norvomex.main.buymember.XblAliPay;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.hms.DeliveryUtils;
import com.norvomex.main.hms.IDeliverListener;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.net.FileUploader;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.AndroidBug5497Workground;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.FileServer;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.IpAddressUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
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
import com.norvomex.main.view.FloatView;
import com.norvomex.main.view.ToponDoubleNativeAdView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity that hosts a web page and runs the payment actions that page requests through its
 * JavaScript bridge. Each action sends one prepay request and one statPayLog entry.
 *
 * Hosts the Xuetang web pages and exposes bridge methods to their JavaScript:
 * sharing, title and button visibility controls, audio playback, log upload and login entry points.
 *
 * Web activity: JavaScript bridge handlers for login, payment and app launching,
 * plus the shared H5 URLs and the routine that rebuilds them.
 */
public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 退到后台标志
     */
    private boolean isOnPause;

    /**
     * Set by whichever payment request arrived last. Result broadcasts branch on it, so a later
     * request changes how an earlier payment's result is handled.
     *
     * sdk_type
     * 4、6 华为
     * 10 荣耀
     */
    private int sdkPayType;
    private static final int PAY_SUCCESS = 1;
    private static final int PAY_FAIL = 0;

    /**
     * Values for regetDataType. onDestroy turns TYPE_REGET_EJDATA into a delayed erji data refresh
     * and TYPE_REGET_VIPDATA into a delayed VIP info request, both through Norvomex and both
     * skipped when the page was opened from a push click; buyErrorType is passed along with either
     * request.
     */
    private static final int TYPE_REGET_EJDATA = 1;
    private static final int TYPE_REGET_VIPDATA = 2;

    // 显示网页内容的控件
    private ListenScrollWebview webView;
    /**
     * What codes for mHandler, all handled in its callback. MSG_CHECK_TIMEOUT is the 15-second
     * load watchdog, MSG_REFRESH_PROGRESS the 300 ms simulated progress step, MSG_COUNT_DOWN hides
     * the progress bars, MSG_HIDE_TITLE and MSG_SHOW_TITLE toggle the title bar, and
     * MSG_RECORD_TIMEOUT ends a recording after 60 seconds. The values must stay distinct because
     * messages are removed by code.
     */
    private static final int MSG_CANCEL_MODEL = 1;
    private static final int MSG_CHECK_TIMEOUT = 2;
    private static final int MSG_REFRESH_PROGRESS = 3;
    private static final int MSG_COUNT_DOWN = 4;
    private static final int MSG_CANCELSYNC_MODEL = 5;
    private static final int MSG_DELAY_RECOVER_WVSLIP = 6;
    private static final int MSG_HIDE_TITLE = 7;
    private static final int MSG_SHOW_TITLE = 8;
    private static final int MSG_JUMP_URL = 9;
    private static final int MSG_RECORD_TIMEOUT = 10;

    private ImageView view_back, view_exit;
    private View view_titlebg_v2;
    private View view_close;
    // 标题
    private TextView tv_title_text;
    /**
     * Open-app button for ad pages, shown after a deep link; the tag on openapp_text holds the
     * target that jumpOpenAPP opens.
     */
    private View openapp_layout;
    private TextView openapp_text;

    /**
     * 顶部布局
     */
    private RelativeLayout layout_title, rl_container;
    /**
     * Progress dialog for a login, bind or vendor login that this page started; closeProDialog()
     * dismisses it and sets the field back to null.
     */
    private ProgressDialog proDialog;
    /**
     * Both bars are shown by setCountDown and hidden by MSG_COUNT_DOWN or by a finished 100%
     * animation; only pb_waiting_new carries the animated progress value.
     */
    private ProgressBar pb_waiting;
    private ProgressBar pb_waiting_new;
    /**
     * Full-screen waiting popup from showWaitingModel. A non-null value means the popup is up:
     * MSG_CANCEL_MODEL and MSG_CANCELSYNC_MODEL show the failure prompt only then, and
     * hideWaitingModel nulls it together with tv_prompt_info.
     */
    private PopupWindow commonDialog;
    private FrameLayout floatviewContainer;
    private InputMethodManager mInputMethodManager;
    /**
     * Last toast built by setToast. The payment success and failure broadcasts cancel it so the
     * long "paying" toast does not stay on screen over the result.
     */
    private Toast toast;
    /**
     * Launch intent captured in initData; startBrowseUrl and the deep-link callback read more
     * extras from it later.
     */
    private Intent thisIntent;
    private ProductItem productItem;

    /**
     * Debug text view that RECEIVE_LOGVIEW_RESULT fills with one of the log sources; it scrolls
     * through the movement method set in initViews.
     */
    private TextView tv_logview;

    // 等待提示信息 (tv_prompt_info)
    private TextView tv_prompt_title, tv_prompt_memo, tv_prompt_info, tv_prompt_title_h, tv_prompt_memo_h;
    //权限提示
    /**
     * permission tips
     */
    private ViewStub vs_permission_tips, vs_permission_tips_h;
    /**
     * Inflated lazily from the view stubs by addPermissionTipsContainer and
     * addPermissionTipsContainerH; null until first needed, and inflation is skipped once set.
     */
    private View permissionTipsContainer;
    private View permissionTipsContainer_h;


    private boolean isBannerCallOnce = false;
    private int regetDataType = 0; // 销毁时的数据刷新（0:不处理;1:重获取二级;2:重获取会员信息）
    /**
     * Sent with the deferred refresh in onDestroy: set to 1 when order confirmation failed and to
     * 2 when a VIP or erji data refresh failed.
     */
    private int buyErrorType = 0;
    private boolean isFromErjiPopwin = false; // 是否从二级页面弹出网页
    /**
     * For pagetype 2 or 3, decides whether startBrowseUrl loads the built start URL or the offline
     * page.
     */
    private boolean isWebfolderGood = false;
    private boolean isRechargeCoin = false; // 是否为金币充值
    private boolean iscoinExchange = false;
    /**
     * Page mode from the launch intent. 2 and 3 use a transparent window, add cid data to the
     * query and close after the erji list arrives; 5 appends extParams and coins; 6 adds type and
     * sId to the query and cookies; 8 skips the network check in initXuetangLogin.
     */
    private int pagetype = 1;//页面类型
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * Request codes for file choosing. onActivityResult hands the chosen Uri, or Uri array, to the
     * waiting callback once and then nulls it, so a second result cannot reach the same callback.
     */
    public static final int REQUEST_SELECT_FILE = 201;
    private final static int FILECHOOSER_RESULTCODE = 202;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    public static final String zoneUrl = "http://zone.vendor.example/app.php";
    /**
     * Host label for all URLs below; debug builds prepend "test.". These static initializers run
     * once at class load and so use "wxxbl"; refreshStaticUrl() later switches the label to "app"
     * and rebuilds most of the URLs from it.
     */
    public static String startUrlMode = (LogUtil.DEBUG?"test.":"") + "wxxbl";
    public static String startUrlPrefixBase = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/vip/intro";
    /**
     * Read when each instance is constructed to build its startUrl, so a refreshStaticUrl() call
     * made inside initData changes later instances and the URL constants but not the startUrl this
     * instance already holds.
     */
    private static String startUrlPrefix = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/vip/intro";

    public static String startejUrl = startUrlPrefix +"?from=ej";
    public static final String yunduoshuUrl = "http://wxxbl.vendor.example/app/yunduo";

    public static String startfmUrl = startUrlPrefix+"?from=fm";    //fm入口
    /**
     * Public endpoint URLs. refreshStaticUrl() rewrites most of them; xiaomiPrepayinfoUrl,
     * xiaomiPaystatusUrl, buyvipUrl, buyvipUrl_forParent and the two final URLs keep the hosts
     * they were given here.
     */
    public static String prepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/weixin/prepare.app";
    public static String hwPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/huawei/prepare.app";
    public static String scanPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/weixin/qrprepare.app";
    public static String goodsScanPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/shop/weixin/qrprepare.app";
    public static String goodsPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/shop/weixin/prepare.app";
    public static String oppoPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/oppo/prepare.app";
    public static String xiaomiPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/xiaomi/prepare.json";
    public static String goodsPayResultUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/shop/order/detail";
    public static String paystatusUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/weixin/status.app";

    public static String hwPaystatusUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/huawei/status.app";
    public static String oppoPaystatusUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/oppo/status.app";
    public static String xiaomiPaystatusUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/xiaomi/status.json";
    public static String genScancodeUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/app/weixin/qrprepare";
    public static String genGoodsScancodeUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/shop/weixin/qrshow";
    public static String oneKeyPurchaseUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/app/school/series";
    public static String xuetIntroduceUrl = startUrlPrefixBase+"/introduction";
    public static String zfbPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/alipay/prepare.app";
    public static String zfbPaystatusUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/alipay/status.app";
    public static String coinBalanceUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/coins/balance";
    public static String genCoinScancodeUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/coins/qrprepare";
    public static String coinRechargeResultUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/coins/rctips";
    public static String coinBalanceQueryUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/coins/balance.app";
    public static String coinExchangeUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/coins/exchange/school.app";
    public static String coinExchangeSuccUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/coins/buytips?f=coins";
    public static String oppoCallbackNotifyUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/pay/oppo/notify.json";
    public static String msgboxUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/app/message/list";

    public static String buyvipUrl = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/vip/intro"; //购买vip页入口
    public static String buyvipUrl_forParent = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/vip/intro?froms="+AppConst.KEY_FROM_VALUE+"&position="+AppConst.KEY_POSITION_VALUE; //购买vip页入口


    private ViewGroup bannerContainer;
    /**
     * Application singleton captured at construction; used for erji statistics requests and
     * content state lookups, and set to null in onDestroy.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    /**
     * In a non-debug build this reads
     * "<H5_PROTOCOL>://wxxbl.vendor.example/vip/intro?from=xt&tabIndex=1&position=Pa_Co". It is an
     * instance field, so one activity can replace it without touching the static prefix.
     *
     * Built once for each instance from startUrlPrefix. It is the fallback page whenever payment
     * info is missing or invalid.
     */
    private String startUrl = startUrlPrefix + "?from=xt&tabIndex=1&position=Pa_Co";
    /**
     * Pages are kept in load order. The last entry is reloaded after a repeat purchase and after a
     * refresh-type login.
     */
    //历史URL
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

    /**
     * Order id of the payment in progress. Each prepay broadcast overwrites it, from "bid" or
     * "requestId"; showPayResult sends nothing while it is empty, and statPayLog receives "" in
     * its place.
     */
    private String bid = "";
    /**
     * Order fields from the ACTION_RECEIVE_HWPAYINFO broadcast, kept until startHwPay passes them
     * to the payment call.
     */
    private String amount = "";
    private String productName = "";
    private String productDesc = "";
    private String extReserved = "";
    /**
     * urltag, xbl_pay_bdata, title and transparams describe the content order being bought.
     * resolvePrepayJson and resolvePrepayParams reset them before each parse, and
     * ACTION_WXPAY_START and ACTION_WXSCAN_START reuse them to request prepay data again.
     */
    private String urltag = "";
    private String xbl_pay_bdata = ""; // 存bdata
    private String title = "";
    // url传递的参数
    private String transparams = "";
    /**
     * Goods bill id and trade number; after a goods payment (sdkPayType 2) both go into the
     * goodsPayResultUrl query as billid and trade_no.
     */
    private String xbl_goods_bill = "";
    private String trade_no = "";

    // 已经付款过的产品id(即bid)
    private List<String> alreadyPayList = new ArrayList<>(); //已完成支付订单集合

    private long weixinAppLeaveTick = 0; //记录最近一次启动微信支付(跳转微信)的系统时间
    /**
     * Set when a confirmed payment should be marked for the result step; startPayResultActivity
     * consumes it, and failedEjObtain clears it.
     */
    private boolean isWaitPayResultActivity = false;
    /**
     * True after a content QR code page was shown and not yet confirmed. While set, the next
     * purchase action and onDestroy first call reportPayStatus with true for the stored bid and
     * bdata; a confirmed scan or a payresult=1 URL clears it.
     */
    private boolean needReportScanstatus = false;
    private int nEnterType = 0;

    //webview加载进度
    private int nextwishProgress = -1;
    private int progressChangeTick = 0;
    private int currentProgress = 0;
    private boolean isAnimStart = false;

    /**
     * Set by the page's refresh(); with no network initXuetangLogin then shows a toast instead of
     * the offline page, and clears the flag.
     */
    private boolean isJsRefresh = false;// js调用刷新

    /**
     * Sync flow state: isSyncuserSuccess records the result of a user sync for the erji list
     * prompt and failedEjObtain, while isStartSyncuser is set when a scanned code starts a sync
     * and cleared at the start of every intercepted URL.
     */
    private boolean isSyncuserSuccess = false;
    //是否正在同步用户数据
    private boolean isStartSyncuser = false;
    private boolean isPageLoadsuccOnce = false;
    private boolean isPageLoadfailOnce = false;
    private String cid = "";
    private String gid = "";
    private String gids = "";
    private String allIdslist = "";
    private String paidIdslist = "";
    private String queryString = "";
    private int type = 0;
    private String sId = "";
    private String scribeSuccurl = "";
    private int choose = 0;
    private String wxSuscribetag = "";

    /**
     * Network type from CheckNet; an empty string means offline to initXuetangLogin and the
     * subscribe branch. It is refreshed on every page load and sent in the query strings.
     */
    private String nettype = "";

    /**
     * When set, the overridden finish() opens SettingActivity before closing.
     */
    private boolean needBack2Setting = false;
    /**
     * True only while this page started a login or bind. The login result broadcasts are ignored
     * unless it is set, and the first result clears it, so one login is handled once and logins
     * started elsewhere are left alone.
     */
    private boolean loginEventDealedBySelf = false;
    /**
     * Set by login type 1 or 2 and by the bind flow; a successful login then reloads the newest
     * page in loadHistoryUrls instead of calling the page's AppNativeLogin.
     */
    private boolean refreshAfterLoginSuccess = false;


    /**
     * 0 at rest, 1 after startPayResultActivity marked a confirmed payment, 2 after the next
     * onPause. onResume finishes an erji-popup launch once it sees 2.
     */
    private int payResultShowstep = 0;
    private int oppoPayShowstep = 0;
    private boolean isActivityDestroyed = false; // 是否已销毁

    private boolean fixTitleStyle = false;
    /**
     * Makes the first startXiaomiPay call in this activity log event 49 and register the alert
     * listener; later calls skip both.
     */
    private boolean isSetXmPay = false; // 是否设置过小米支付

    /**
     * Package checked before an .apk URL triggers a download offer; openAppLink replaces it with
     * the package the page names.
     */
    private String apkPackageName = "com.youban.cloudtree";
    /**
     * Cached title height in dip from getTitleHeight; 0 means not computed yet.
     */
    private int titleHeight = 0; //标题栏高度
    //是否播放过当页音乐
    private boolean everPlayAudioByUrl = false; // 标记曾通过url播放过音频,退出界面时为了停止播放
    private boolean everPlayLoopAudioByUrl = false; // 标记曾通过url循环播放过音频,退出界面时要停止循环播放

    /**
     * goods_setid of the last VIP purchase action; the honor flow reads it again inside its
     * callback when it finally requests prepay data.
     */
    private String nGoodId = "";//商品套装id
    /**
     * Product id from the last honor_buyvip call, passed to HonorService when the honor prepay
     * broadcast arrives.
     */
    private String honorProductionId = "";
    private boolean isScheme = false;//从系统跳转的URL加载
    private String scheme = "";
    private boolean isNewAd = false;
    /**
     * While true, the web view's touch listener swallows ACTION_MOVE events. It is set on loads
     * when the OS version string is exactly 4.4.2 and cleared 1000 ms after the page finishes or
     * the watchdog fires.
     */
    private boolean wvTouchDisabled = false;

    //1.判断是否发生webview网络异常
    private boolean isnetAbnormal = false;
    /**
     * Number of delayed obtainVipMemberinfo retries in the contract flow. ACTION_VIP_REFRESH
     * retries every 3 seconds while it is below 5, so the failure prompt appears once it reaches
     * 5; a successful signing result resets it to 0.
     */
    private int hwContractTryTimes = 0;//华为支付查询vip是否成功的次数
    /**
     * Start time of the last startHwPay; calls within 5000 ms of it are ignored. Cancel,
     * completion and a result without data reset it to 0 so the next attempt is allowed at once.
     */
    private long lastStartHwPayTick = 0;
    /**
     * Cleared by bridge cmd 1 when it arrives before the current page finished; onPageFinished
     * then skips recording that page once and sets the flag back to true.
     */
    private boolean isNeedAdd2List = true;
    /**
     * True once a page other than the offline page finished, false again from the next
     * onPageStarted; bridge cmd 1 uses it to choose between removing the newest history entry and
     * skipping the next one.
     */
    private boolean onFinishExecuted = false;
    private boolean isScreenLandscape = false;//屏幕是否横屏，默认为false
    private boolean isNeedChangeLandscape = false;
    /**
     * Load bookkeeping: onPageStartedExecuted is set by onPageStarted and must be true for
     * onPageFinished to act, and isOnReceivedErrorCalled marks an error in the current load so its
     * finish becomes a switch to the offline page.
     */
    private boolean isOnReceivedErrorCalled = false;
    private boolean onPageStartedExecuted = false;
    //需要申明一个全局变量，用于存储真实设备宽高中长的那一边
    private int screenBigSideSize = 0;
    //需要申明一个全局变量，用于存储真实设备宽高中短的那一边
    private int screenLittleSideSize = 0;
    //日志统计
    private String payLogParam_from = "";   //是从哪里跳转的支付（专门用来统计日志）
    /**
     * Sequence value from the page's seq field in call(); sent with every statPayLog event
     * together with payLogParam_from, which startBrowseUrl reads from the start URL's froms=
     * parameter.
     */
    private String payLogParam_seq = "";
    //记录支付是否成功
    /**
     * 标记当前支付状态：是否支付成功
     */
    private boolean isPaySuccess = false;//是否支付成功

    /**
     * Static, so it is shared by all instances and only one log upload runs at a time; cleared
     * when the upload completes.
     */
    private static boolean isYblogUploading = false; //yblog日志上传标记

    /**
     * Last banner mode command from the page, 13 to show and 14 to stop; starts at 14.
     */
    private int growthParkPlayWinModeCmd = 14;
    /**
     * Last keyboard state sent to the page; only a change sends cmd 3 or cmd 4.
     */
    private boolean isKeyboardShown = false;

	/**
	 * Handles every local broadcast registered in setupBroadcast. The branches read and overwrite
	 * the shared order fields (bid, sdkPayType, trade_no, isRechargeCoin), so a result is
	 * interpreted against whatever order was set up last. Most RESULT extras follow one
	 * convention: 1 is success, 2 or 3 is failure, and an absent extra reads as 2.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("ACTION_RELOAD_XUETANG")) {
				// Reloads the newest page in loadHistoryUrls; with an empty history nothing
				// happens.
				LogUtil.i("XBL_PAY", "ACTION_RELOAD_XUETANG--->");
				reloadUrl();
			} else if (action.equals("ACTION_RECEIVE_SPIRIT_BEAD")) {
				// Only EXTRA 2 is handled. RESULT 1 shows the bead float view; 2 or 3 queries the
				// bead cycle again after 3 seconds, using the bag type and id of the last played
				// bag held in AppConst.
				LogUtil.i("XBL_BASE", "Norvomex spirit-bead-log ACTION_RECEIVE_SPIRIT_BEAD--->");

				int extra = intent.getIntExtra("EXTRA", 0);
				if (extra != 2) {
					return;
				}
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					showSpiritFloatView();
				} else if (result == 2 || result == 3) {
					Utils.postDelayed(mHandler, () -> ApiRequests.queryLinzhuBeadCycle(XuetangWebActivity.this,
					AppConst.lastPlayBagType, AppConst.lastPlayBagId), 3000L);
				}
			} else if (action.equals("ACTION_RECEIVE_WXPAYINFO")) {
				// Launches the WeChat payment with the prepay fields from the server. Event 36 is
				// logged once bid is known, 49 before launching, 50 with a reason when launching
				// is impossible, and 51 after the request is sent.
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_PAYINFO--->1");

				// sdkPayType decides how ACTION_WXPAY_SUCCESS and ACTION_WXPAY_FAILURE treat the
				// result: 1 reports content status, 2 loads the goods result page, 3 reports VIP
				// status. An absent extra gives 1.
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				String appId = Settings.WEIXIN_APPID;
				String partnerId = intent.getStringExtra("partnerid");
				bid = intent.getStringExtra("bid");
				// Without partner id or bid no payment starts; the default start page is loaded
				// instead.
				if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(bid)) {
					initXuetangLogin(startUrl);
					return;
				}
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_PAYINFO--->bid:" + bid);

				ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
						TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "");//露出

				// appId always comes from Settings; the other signed fields are copied from the
				// broadcast unchanged.
				PayReq request = new PayReq();
				request.appId = appId;
				request.partnerId = partnerId;
				request.prepayId = intent.getStringExtra("prepayid");
				request.nonceStr = intent.getStringExtra("noncestr");
				request.timeStamp = intent.getStringExtra("timestamp");
				request.packageValue = intent.getStringExtra("package");
				request.sign = intent.getStringExtra("sign");
				request.extData = "app data"; // optional


				// trade_no is kept only for goods orders (sdkPayType 2), where the result page
				// needs it; other types clear it.
				trade_no = sdkPayType == 2 ? intent.getStringExtra("trade_no") : "";

				// cancelKillProcess(true) is called before leaving for the other app; onResume
				// calls it with false on return.
				if (Norvomex.instance != null) {
					Norvomex.cancelKillProcess(true);
				}
				setToast(XuetangWebActivity.this, "正在支付中……");

				ApiRequests.statPayLog(XuetangWebActivity.this, 49, payLogParam_from,
						TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "");//调用

				// With no WeChat app installed, or no API object below, event 50 is logged with
				// the reason and the method returns before weixinAppPayPageVisited is set, so
				// onResume raises no synthetic failure.
				if (!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
					ApiRequests.statPayLog(XuetangWebActivity.this, 50, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "当前设备没有安装微信");
					return;
				}
				// 通过WXAPIFactory工厂，获取IWXAPI的实例
				IWXAPI msgApi = WXAPIFactory.createWXAPI(XuetangWebActivity.this, Settings.WEIXIN_APPID, true);
				if (msgApi == null) {
					ApiRequests.statPayLog(XuetangWebActivity.this, 50, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "微信api出现异常,导致调起微信失败");
					return;
				}
				// The app id is registered on this API object before the request is sent.
				msgApi.registerApp(Settings.WEIXIN_APPID);
				msgApi.sendReq(request);
				ApiRequests.statPayLog(XuetangWebActivity.this, 51, payLogParam_from,
						TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "");//调用

				// The flag stays true until a result broadcast clears it. One second after the
				// next onResume a still-set flag becomes ACTION_WXPAY_FAILURE when more than 2000
				// ms passed since weixinAppLeaveTick; with no result at all the tick is 0 or from
				// an older payment, so the difference is large and the failure path runs.
				AppConst.weixinAppPayPageVisited = true;
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callwxpay");
				LogUtil.i("XBL_PAY", "set weixinAppVisited=true");
			} else if (action.equals("ACTION_RECEIVE_ZFBPAYINFO")) {
				// Alipay prepay reply. sdkPayType defaults to 1 here; ACTION_ZFBPAY_CALLBACK later
				// overwrites it with its own extra, which defaults to 5.
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int requestRet = intent.getIntExtra("RESULT", 2);
				if (requestRet == 1) {
					bid = intent.getStringExtra("bid");
					if (TextUtils.isEmpty(bid)) {
						return;
					}
					// price is in cents and only converted for the log line: 990 becomes 9.9. The
					// order string goes to XblAliPay.pay unchanged, with events 36 and 49 before
					// and 51 after the call; an empty bid returns before any event.
					int money = intent.getIntExtra("price", 1);
					float m = (float) money / 100;
					String notifyUrl = intent.getStringExtra("notify");
					String orderInfo = intent.getStringExtra("order_string");
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_ZFBPAYINFO--->money:" + m + ",notify url:" + notifyUrl);

					ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "Ali", payLogParam_seq, "");// 露出

					ApiRequests.statPayLog(XuetangWebActivity.this, 49, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "Ali", payLogParam_seq, "");// 调用

					XblAliPay.pay(XuetangWebActivity.this, sdkPayType, orderInfo);
					ApiRequests.statPayLog(XuetangWebActivity.this, 51, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "Ali", payLogParam_seq, "");// 调用
				} else if (requestRet == 2 || requestRet == 3) {
					// A server-supplied message replaces the default network text. The same
					// one-button prompt pattern is repeated in the other prepay failure branches.
					String errMsg = intent.getStringExtra("msg");
					String errorMsg = "因网络原因未获取订单信息";
					if (!TextUtils.isEmpty(errMsg)) {
						errorMsg = errMsg;
					}
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", errorMsg);
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_ZFBPAY_CALLBACK")) {
				// Alipay SDK result. sdkPayType defaults to 5 here, and 5 is treated as the VIP
				// flow in both the success and the failure branch.
				sdkPayType = intent.getIntExtra("sdkPayType", 5);
				int payResult = intent.getIntExtra("RESULT", 2);
				if (payResult == 1) {
					LogUtil.i("XBL_PAY", "startAliPay callback success--->");
					isPaySuccess = true;
					// Coin recharge loads the recharge result page and refreshes the balance
					// without the waiting popup, but only when bid is known; other payments show
					// the popup and report status, VIP for sdkPayType 5 and content with
					// xbl_pay_bdata otherwise.
					if (isRechargeCoin) {
						if (!TextUtils.isEmpty(bid)) {
							loadUrl(coinRechargeResultUrl + "?bid=" + bid);
							ApiRequests.queryCoinBalance(XuetangWebActivity.this, true);
						}
						LogUtil.i("XBL_PAY", "xbl_rechage3 url:" + coinRechargeResultUrl + "?bid=" + bid);
					} else {
						showWaitingModel("支付完成,正在确认订单……", 4);
						if (sdkPayType == 5) {
							ApiRequests.reportZfbVipPayStatus(XuetangWebActivity.this, bid, false);
						} else {
							ApiRequests.reportZfbPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata);
						}
					}

					ApiRequests.statPayLog(XuetangWebActivity.this, 53, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "Ali", payLogParam_seq, "");//支付成功操作
				} else if (payResult == 2 || payResult == 3) {
					String errMsg = intent.getStringExtra("EXTRA");
					LogUtil.i("XBL_PAY", "startAliPay callback fail--->errMsg:" + (TextUtils.isEmpty(errMsg) ? "" : errMsg));

					// Failures tell the page payType 1 for the VIP flow and 2 otherwise, then log
					// event 52 with the SDK's message.
					if (sdkPayType == 5) {
						showPayResult(0, 1);
					} else {
						showPayResult(0, 2);
					}
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwabnormal");

					ApiRequests.statPayLog(XuetangWebActivity.this, 52, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "Ali", payLogParam_seq, (TextUtils.isEmpty(errMsg) ? "" : errMsg));//支付失败操作
				}
			} else if (action.equals("ACTION_RECEIVE_HWPAYINFO")) {
				// Ignored on builds without this pay channel. requestId becomes bid, and the order
				// fields stored below are the ones startHwPay later sends.
				if (!Settings.isSupportHwpay) {
					return;
				}
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int requestRet = intent.getIntExtra("RESULT", 2);
				if (requestRet == 1) {
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_HWPAYINFO--->1");

					String merchantId = intent.getStringExtra("merchantId");
					bid = intent.getStringExtra("requestId");
					if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(bid)) {
						initXuetangLogin(startUrl);
						return;
					}
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_HWPAYINFO--->bid:" + bid + ",merchantId:" + merchantId);

					ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "huawei", payLogParam_seq, "");// 露出

					amount = intent.getStringExtra("amount");
					productName = intent.getStringExtra("productName");
					productDesc = intent.getStringExtra("productDesc");
					extReserved = intent.getStringExtra("extReserved");
					// sdkPayType 6 stops after storing the fields and logging event 36. Other
					// values call HuaweiService.signInNewWay through reflection; a
					// ClassNotFoundException or other reflection error is only printed, and the
					// paying toast and statistics still follow.
					if (sdkPayType != 6) {
						try {
							Method method = Class.forName("com.norvomex.main.sdklibrary.HuaweiService").getMethod("signInNewWay",
								Activity.class);
							method.invoke(null, XuetangWebActivity.this);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							  e.printStackTrace();
						}

						if (Norvomex.instance != null) {
							Norvomex.cancelKillProcess(true);
						}
						setToast(XuetangWebActivity.this, "正在支付中……");
						Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callhwpay");
					}
				} else if (requestRet == 2 || requestRet == 3) {
					String errMsg = intent.getStringExtra("msg");
					String errorMsg = "因网络原因未获取订单信息";
					if (!TextUtils.isEmpty(errMsg)) {
						errorMsg = errMsg;
					}
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", errorMsg);
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_RECEIVE_HONORPAYINFO")) {
				// Prepay reply for the honor channel. Unlike the other prepay branches it leaves
				// sdkPayType unchanged, and it uses the honorProductionId stored by the last
				// honor_buyvip call.
				int requestRet = intent.getIntExtra("RESULT", 2);
				if (requestRet == 1) {
					LogUtil.i("XBL_PAY", "XuetangWebActivity honor-sdk ACTION_RECEIVE_HONORPAYINFO--->1");
					bid = intent.getStringExtra("requestId");
					if (TextUtils.isEmpty(bid)) {
						initXuetangLogin(startUrl);
						return;
					}
					LogUtil.i("XBL_PAY", "XuetangWebActivity honor-sdk ACTION_RECEIVE_HONORPAYINFO--->bid:" + bid);
					ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "honor", payLogParam_seq, "");// 露出
				
					// createProductOrderIntent is looked up by its exact parameter list; any
					// lookup or invoke error lands in the catch, which shows the launch-failed
					// toast instead of the paying toast. The fourth argument is "test" in debug
					// builds and empty otherwise.
					try {
						Method method = Class.forName("com.norvomex.main.sdklibrary.hihonor.HonorService").
							getMethod("createProductOrderIntent",
								new Class[] {Activity.class,
											String.class,
											String.class,
											String.class,
											int.class,
											HonorBusinessActions.class});
						method.invoke(null, new Object[] {XuetangWebActivity.this,
													honorProductionId,
													bid,
													LogUtil.DEBUG ? "test" : "",
													0,
													new HonorBusinessActions() {
										@Override
										public void onSuccess(String result) {
											super.onSuccess(result);
										}
					
										@Override
										public void onFailure(String reson) {
											super.onFailure(reson);
											if (!TextUtils.isEmpty(reson)) {
												setToast(XuetangWebActivity.this, reson);
											}
										}
									}
								});
					
						setToast(XuetangWebActivity.this, "正在支付中……");
					} catch (Exception e) {
						e.printStackTrace();
						setToast(XuetangWebActivity.this, "调起支付失败~");
					}
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callhonorpay");
				} else if (requestRet == 2 || requestRet == 3) {
					String errMsg = intent.getStringExtra("msg");
					String errorMsg = "因网络原因未获取订单信息";
					if (!TextUtils.isEmpty(errMsg)) {
						errorMsg = errMsg;
					}
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", errorMsg);
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_RECEIVE_OPPOPAYINFO")) {
				// Prepay reply for the oppo channel, ignored when Settings.isSupportOppopay is
				// off. amount is an int extra defaulting to 0 and goes with name and description
				// to startOppoPay after event 49 is logged.
				if (!Settings.isSupportOppopay) {
					return;
				}
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int requestRet = intent.getIntExtra("RESULT", 2);
				if (requestRet == 1) {
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->1");

					bid = intent.getStringExtra("requestId");
					if (TextUtils.isEmpty(bid)) {
						initXuetangLogin(startUrl);
						return;
					}
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->bid:" + bid);

					ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "Oppo", payLogParam_seq, "");// 露出

					int pamount = intent.getIntExtra("amount", 0);
					String productName = intent.getStringExtra("productName");
					String productDesc = intent.getStringExtra("productDesc");
					ApiRequests.statPayLog(XuetangWebActivity.this, 49, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "Oppo", payLogParam_seq, "");// 调用
					startOppoPay(productName, productDesc, pamount);

					if (Norvomex.instance != null) {
						Norvomex.cancelKillProcess(true);
					}
					setToast(XuetangWebActivity.this, "正在支付中……");
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "calloppopay");
				} else if (requestRet == 2 || requestRet == 3) {
					String errMsg = intent.getStringExtra("msg");
					String errorMsg = "因网络原因未获取订单信息";
					if (!TextUtils.isEmpty(errMsg)) {
						errorMsg = errMsg;
					}
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", errorMsg);
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_RECEIVE_XIAOMIPAYINFO")) {
				// Prepay reply for the XiaomiService channel, ignored when that channel is off.
				// requestId becomes bid; name, description, product code and amount go to
				// startXiaomiPay, which logs event 49 itself on its first call in this activity.
				if (!Settings.isSupportXiaomipay) {
					return;
				}
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int requestRet = intent.getIntExtra("RESULT", 2);
				if (requestRet == 1) {
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->1");

					bid = intent.getStringExtra("requestId");
					if (TextUtils.isEmpty(bid)) {
						initXuetangLogin(startUrl);
						return;
					}
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->bid:" + bid);

					ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "xiaomi", payLogParam_seq, "");// 露出

					int pamount = intent.getIntExtra("amount", 0);
					String productName = intent.getStringExtra("productName");
					String productDesc = intent.getStringExtra("productDesc");
					String xmProductCode = intent.getStringExtra("productCode");
					startXiaomiPay(productName, productDesc, xmProductCode, pamount);

					if (Norvomex.instance != null) {
						Norvomex.cancelKillProcess(true);
					}
					setToast(XuetangWebActivity.this, "正在支付中……");
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callxiaomipay");
				} else if (requestRet == 2 || requestRet == 3) {
					String errMsg = intent.getStringExtra("msg");
					String errorMsg = "因网络原因未获取订单信息";
					if (!TextUtils.isEmpty(errMsg)) {
						errorMsg = errMsg;
					}
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", errorMsg);
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_RECEIVE_WXPAYINFO_ERROR")) {
				// Prepay failure for the WeChat content path: no field changes, only the prompt is
				// shown.
				String errMsg = intent.getStringExtra("msg");
				String errorMsg = "因网络原因未获取订单信息";
				if (!TextUtils.isEmpty(errMsg)) {
					errorMsg = errMsg;
				}
				DialogAdapter dAdapter = new DialogAdapter()
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "知道了")
						.putParameter("closeEnabled", true)
						.putParameter("prompt", errorMsg);
				DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
			} else if (action.equals("ACTION_WXPAY_SUCCESS")) {
				// WeChat payment succeeded. Clearing weixinAppPayPageVisited and stamping
				// weixinAppLeaveTick stop onResume from raising a synthetic failure, and
				// isPaySuccess lets a later confirmation reach the page through showPayResult.
				LogUtil.i("XBL_PAY", "ACTION_PAY_SUCCESS--->set weixinAppVisited=false");

				AppConst.weixinAppPayPageVisited = false;
				isPaySuccess = true;
				weixinAppLeaveTick = System.currentTimeMillis();
				if (toast != null) {
					toast.cancel();
				}
				if (isRechargeCoin) {
					if (!TextUtils.isEmpty(bid)) {
						loadUrl(coinRechargeResultUrl + "?bid=" + bid);
						ApiRequests.queryCoinBalance(XuetangWebActivity.this, true);
					}
				} else {
					// Non-recharge results branch on the sdkPayType of the last prepay reply: 1
					// reports content status and shows the waiting popup, 2 loads the goods result
					// page, 3 reports VIP status; any other value only produces the statistics.
					if (sdkPayType == 1) {
						ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, false);
						showWaitingModel("支付完成,正在确认订单……", 5);
					} else if (sdkPayType == 2) {
						loadUrl(goodsPayResultUrl + "?billid=" + xbl_goods_bill + "&trade_no=" + trade_no);
					} else if (sdkPayType == 3) {
						ApiRequests.reportVipPayStatus(XuetangWebActivity.this, bid, false);
						showWaitingModel("支付完成,正在确认订单……", 6);
					}
				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxcomplete");

				ApiRequests.statPayLog(XuetangWebActivity.this, 53, payLogParam_from,
						TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "");//支付成功操作
			} else if (action.equals("ACTION_WXPAY_FAILURE")) {
				// WeChat payment failed or was cancelled. The page is told per sdkPayType: payType
				// 2 for content (1), the goods result page for goods (2), payType 1 for VIP (3). A
				// failure reaches the page even when isPaySuccess is false.
				LogUtil.i("XBL_PAY", "ACTION_PAY_FAILURE--->set weixinAppVisited=false");
				AppConst.weixinAppPayPageVisited = false;
				weixinAppLeaveTick = System.currentTimeMillis();
				if (sdkPayType == 1) {
					showPayResult(0, 2);
				} else if (sdkPayType == 2) {
					loadUrl(goodsPayResultUrl + "?billid=" + xbl_goods_bill + "&trade_no=" + trade_no);
				} else if (sdkPayType == 3) {
					showPayResult(0, 1);
				}

				if (toast != null) {
					toast.cancel();
				}
				// The unloginwx extra only changes the statistics label.
				boolean isUnlogWXPay = intent.getBooleanExtra("unloginwx", false);
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", isUnlogWXPay? "cancelByunlogwx" : "wxcancel");

				String errMsg = intent.getStringExtra("EXTRA");
				ApiRequests.statPayLog(XuetangWebActivity.this, 52, payLogParam_from,
						!TextUtils.isEmpty(bid) ? bid : "", "weixin", payLogParam_seq, errMsg);//支付失败操作
			} else if (action.equals("ACTION_WXPAY_START")) {
				// Requests content prepay data again with the stored urltag, xbl_pay_bdata and
				// transparams, after checking that the WeChat app is installed and able to pay;
				// otherwise a toast is shown and event 52 logged.
				LogUtil.i("XBL_PAY", "ACTION_WXPAY_START--->");
				if (Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
					if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
						isRechargeCoin = false;
						ApiRequests.obtainPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, false);
					} else {
						ToastUtils.show(XuetangWebActivity.this, "当前版本微信不支持支付功能");
						ApiRequests.statPayLog(XuetangWebActivity.this, 52, payLogParam_from,
								!TextUtils.isEmpty(bid) ? bid : "", "huawei", payLogParam_seq, "当前版本微信不支持支付功能");//支付失败操作
					}
				} else {
					ToastUtils.show(XuetangWebActivity.this, "支付失败,请先检查是否安装微信");
					ApiRequests.statPayLog(XuetangWebActivity.this, 52, payLogParam_from,
							!TextUtils.isEmpty(bid) ? bid : "", "huawei", payLogParam_seq, "支付失败,请先检查是否安装微信");//支付失败操作
				}
			} else if (action.equals("ACTION_WXSCAN_START")) {
				// QR payment for the stored content order. Content already in alreadyPayList
				// reloads the newest history page and shows an already-bought toast instead of
				// requesting a code.
				LogUtil.i("XBL_PAY", "ACTION_WXSCAN_START--->");
				boolean containsPay = paylistContains(xbl_pay_bdata);
				if (!containsPay) {
					isRechargeCoin = false;
					ApiRequests.obtainScanPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, false);
				} else {
					String lastItem = "";
					if (loadHistoryUrls.size() > 0) {
						lastItem = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
						initXuetangLogin(lastItem);
					}
					ToastUtils.show(XuetangWebActivity.this, "亲,您已经购买哦~");
				}
			} else if (action.equals("ACTION_RECEIVE_SCANPAYINFO")) {
				// Builds the QR code page URL from the scan prepay reply and opens it with
				// initXuetangLogin. Example for content: bid B1 and code_url C give
				// genScancodeUrl?bid=B1&code_url=C&wxqr=C; goods orders use genGoodsScancodeUrl
				// and add &trade_no.
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_SCANPAYINFO--->");

				String code_url = intent.getStringExtra("code_url");
				bid = intent.getStringExtra("bid");
				boolean isGoodsRequest = intent.getBooleanExtra("isGoods", false);
				trade_no = isGoodsRequest ? intent.getStringExtra("trade_no") : "";
				if (!TextUtils.isEmpty(code_url) && !TextUtils.isEmpty(bid)) {
					String EncodedURL1 = "";
					// Coin recharge uses genCoinScancodeUrl and leaves needReportScanstatus
					// unchanged.
					if (isRechargeCoin) {
						EncodedURL1 = genCoinScancodeUrl + "?bid=" + bid + "&code_url=" + code_url + (isGoodsRequest ? "&trade_no=" + trade_no : "");
					} else {
						String scan_url = isGoodsRequest ? genGoodsScancodeUrl : genScancodeUrl;
						EncodedURL1 = scan_url + "?bid=" + bid + "&code_url=" + code_url + "&wxqr=" + code_url +
								(isGoodsRequest ? "&trade_no=" + trade_no : "");
						// Set only for content codes: until a confirmation clears it, the next
						// purchase action or onDestroy reports this QR order's status.
						needReportScanstatus = !isGoodsRequest;
					}

					ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
							TextUtils.isEmpty(bid) ? "" : bid, "WXQRCode", payLogParam_seq, "");//露出
					initXuetangLogin(EncodedURL1);
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callwxscanpay");
				} else {
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", "因网络原因未能生成二维码");
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_RECEIVE_SCANPAYINFO_ERROR")) {
				// QR code generation failed: the start page reloads first, then the prompt is
				// shown over it.
				initXuetangLogin(startUrl);
				String errMsg = intent.getStringExtra("msg");
				String errorMsg = "因网络原因未能生成二维码";
				if (!TextUtils.isEmpty(errMsg)) {
					errorMsg = errMsg;
				}
				DialogAdapter dAdapter = new DialogAdapter()
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "知道了")
						.putParameter("closeEnabled", true)
						.putParameter("prompt", errorMsg);
				DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
			} else if (action.equals("ACTION_PAYPROCESS_SUCCESS")) {
				// Content payment confirmed by the server. From a push click the popup closes and
				// the result marker is set at once. Otherwise the label changes, MSG_CANCEL_MODEL
				// shows the failure prompt after 11 seconds unless the erji list arrives first and
				// closes the popup, erji data is refreshed after 800 ms and bdata is recorded as
				// bought.
				LogUtil.i("XBL_PAY", "ACTION_PAYPROCESS_SUCCESS--->isFromPushClick:" + isFromPushClick);

				boolean isScan = intent.getBooleanExtra("isScan", false);
				// Only non-scan confirmations mark that a result step is awaited.
				isWaitPayResultActivity = isScan ? false : true;
				if (isFromPushClick) {
					hideWaitingModel();
					iscoinExchange = false;
					startPayResultActivity();
				} else {
					if (isScan) {
						needReportScanstatus = false;
					} else {
						changeLableText("订单已确认,正在为您发送学堂包……");
						Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 11000L);
					}

					sendStatisticsErjiRequestDelay(800);
					String bdata = intent.getStringExtra("bdata");
					LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_SUCCESS bdata:" + bdata);
					boolean contains = paylistContains(bdata);
					if (!contains) {
						paylistAdd(bdata);
					}
				}
				// Reaches the page only if this activity saw the payment succeed (isPaySuccess).
				showPayResult(1, 2);
			} else if (action.equals("ACTION_PAYPROCESS_FAILURE")) {
				// Confirmation failed. regetDataType and buyErrorType make onDestroy request a
				// delayed erji refresh; non-scan payments also get a prompt saying the content
				// opens once data syncs.
				LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_FAILURE--->");

				boolean isScan = intent.getBooleanExtra("isScan", false);
				hideWaitingModel();
				regetDataType = TYPE_REGET_EJDATA;
				buyErrorType = 1;
				if (!isScan) {
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxOrderfirmFail");
			} else if (action.equals("ACTION_VIP_PAYPROCESS")) {
				// VIP order confirmation. Success updates the label, fetches VIP info and arms the
				// 11-second popup timeout; scan payments only clear needReportScanstatus. Failure
				// closes the popup, schedules a VIP refresh on destroy and shows the prompt.
				int uResult = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "_CALLBACK--->result:" + uResult);

				boolean isScan = intent.getBooleanExtra("isScan", false);
				if (uResult == 1) {
					if (isScan) {
						needReportScanstatus = false;
					} else {
						changeLableText("订单已确认,正在为您开通VIP权限……");
						ApiRequests.obtainVipMemberinfo(XuetangWebActivity.this, true, false, true);
						Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 11000L);
					}
				} else if (uResult == 2 || uResult == 3) {
					hideWaitingModel();
					regetDataType = TYPE_REGET_VIPDATA;
					buyErrorType = 1;
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_VIP_REFRESH")) {
				// VIP info answer. For sdkPayType 6 or 9, success also needs Utils.isVip(); until
				// then it retries every 3 seconds up to five times before showing the prompt, and
				// non-scan success tells the page payType 1. Other types close the popup at once
				// and on success send payType 2 for sdkPayType 1 and 1 otherwise.
				int refreshResult = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "_CALLBACK--->result:" + refreshResult);
				if (sdkPayType == 6 || sdkPayType == 9) {
					boolean isScan = intent.getBooleanExtra("isScan", false);
					int tmpResult = 2;
					if (refreshResult == 1 && Utils.isVip()) {
						tmpResult = 1;
					} else {
						tmpResult = 2;
					}

					if (tmpResult == 1) {
						hideWaitingModel();
						if (!isScan) {
							showPayResult(1, 1);
						}

						LogUtil.i("XBL_PAY", action + " isScan--->" + isScan);
						return;
					}
					
					if (tmpResult == 2 || tmpResult == 3) {
						if (hwContractTryTimes < 5) {
							Utils.postDelayed(mHandler, () -> {
								hwContractTryTimes++;
								LogUtil.i("XBL_PAY", "start obtainVipMemberinfo--->hwContractTryTimes:" + hwContractTryTimes);
								ApiRequests.obtainVipMemberinfo(XuetangWebActivity.this, true, false, true);
							}, 3000L);
						} else {
							hideWaitingModel();
							regetDataType = TYPE_REGET_VIPDATA;
							buyErrorType = 2;
							DialogAdapter dAdapter = new DialogAdapter()
									.putParameter("hideOneButton", true)
									.putParameter("leftCommand", "知道了")
									.putParameter("closeEnabled", true)
									.putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
							DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
						}
					}
					return;
				}
				hideWaitingModel();

				boolean isScan = intent.getBooleanExtra("isScan", false);
				if (refreshResult == 1) {
					if (!isScan) {
						showPayResult(1, sdkPayType == 1 ? 2 : 1);
					}
				} else if (refreshResult == 2 || refreshResult == 3) {
					regetDataType = TYPE_REGET_VIPDATA;
					buyErrorType = 2;
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_HWPAYPROCESS_CALLBACK") ||
					action.equals("ACTION_OPPOPAYPROCESS_CALLBACK") ||
					action.equals("ACTION_ZFBPAYPROCESS_CALLBACK") ||
					action.equals("ACTION_XIAOMIPAYPROCESS_CALLBACK")) {
				// Server confirmation for the four vendor SDK flows, handled like
				// ACTION_PAYPROCESS_SUCCESS except that scan payments are not distinguished and
				// the result marker is always set.
				int result = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "--->result:" + result);
				if (result == 1) {
					isWaitPayResultActivity = true;
					if (isFromPushClick) {
						hideWaitingModel();
						iscoinExchange = false;
						startPayResultActivity();
					} else {
						changeLableText("订单已确认,正在为您发送学堂包……");
						Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 11000L);

						sendStatisticsErjiRequestDelay(800);
						String bdata = intent.getStringExtra("bdata");
						LogUtil.i("XBL_PAY", action + " bdata:" + bdata);
						boolean contains = paylistContains(bdata);
						if (!contains) {
							paylistAdd(bdata);
						}
					}
					showPayResult(1, 2);
				} else if (result == 2 || result == 3) {
					hideWaitingModel();
					regetDataType = TYPE_REGET_EJDATA;
					buyErrorType = 1;
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
					// The failure statistics label is hwOrderfirmFail only for the first action
					// and oppoOrderfirmFail for the other three.
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", (action.equals("ACTION_HWPAYPROCESS_CALLBACK"))? "hwOrderfirmFail" : "oppoOrderfirmFail");
				}
			} else if (action.equals("RECEIVE_COINS_BALANCE")) {
				// The balance answer only closes the waiting popup.
				hideWaitingModel();
				intent.getIntExtra("RESULT", 2);
			} else if (action.equals("DOWNLOAD_ERJI_LIST_FAILURE")) {
				// Only ejDataGettype 2 counts as a post-payment failure: it schedules an erji
				// refresh on destroy and shows the purchase or sync failure prompt.
				LogUtil.i("XBL_PAY", "ACTION_OBTAIN_ERJIDATA_FAILURE--->");

				int ejDataGettype = intent.getIntExtra("ejDataGettype", 0);
				if (ejDataGettype == 2) {
					regetDataType = TYPE_REGET_EJDATA;
					buyErrorType = 2;
					failedEjObtain();
				}
			} else if (action.equals("ACTION_EXCEPTION_WXPAYINFO")) {
				// Server errors while requesting prepay data only produce a toast.
				LogUtil.i("XBL_PAY", "ACTION_EXCEPTION_WXPAYINFO--->");

				ToastUtils.show(XuetangWebActivity.this, "系统繁忙，请稍候再试");
			} else if (action.equals("ACTION_EXCEPTION_SCANPAYINFO")) {
				LogUtil.i("XBL_PAY", "ACTION_EXCEPTION_SCANPAYINFO--->");

				ToastUtils.show(XuetangWebActivity.this, "系统繁忙，请稍候再试");
			} else if (action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")) {
				// Erji list received; the popup closes for any type, but only ejDataGettype 2
				// continues. After a user sync the prompt's buttons finish the activity; otherwise
				// an erji-popup launch resets the main view, the result marker is set and pagetype
				// 2 or 3 closes.
				hideWaitingModel();
				int ejDataGettype = intent.getIntExtra("ejDataGettype", 0);
				if (ejDataGettype == 2) {
					if (isSyncuserSuccess) {
						DialogAdapter dAdapter = new DialogAdapter() {
							@Override
							public void onLeftClick() {
								dofinish();
							}

							@Override
							public void onCloseClick() {
								dofinish();
							}
						}.putParameter("closeEnabled", true)
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "确定")
						.putParameter("prompt", "您已成功获取被扫设备的使用和购买记录");
						DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
						return;
					} else {
						if (isFromErjiPopwin) {
							if (AppConst.paySuccess2Refreshej) {
								AppConst.paySuccess2Refreshej = false;
							}
							AppConst.addCallCallType(32);
							Norvomex.resetXbltoMainViewOnGlThread();
						}
					}
					startPayResultActivity();
					judgeNeedFinish();
				}
			} else if (action.equals("RECEIVE_GETSYNC_INFO")) {
				// Sync answer. Success refreshes erji data after 800 ms, and the list broadcast
				// then shows the sync success prompt because isSyncuserSuccess is set; failure
				// shows REASON or a default network message.
				int uResult = intent.getIntExtra("RESULT", 2);
				if (uResult == 1) {
					isSyncuserSuccess = true;
					sendStatisticsErjiRequestDelay(800);
				} else if (uResult == 2 || uResult == 3) {
					isSyncuserSuccess = false;
					String requestResult = intent.getStringExtra("REASON");
					String prompt = "操作失败，请检查设备网络是否连接!";
					if (!TextUtils.isEmpty(requestResult)) {
						prompt = requestResult;
					}
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("closeEnabled", true)
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "确定")
							.putParameter("prompt", prompt);
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("RECEIVE_WEIXIN_SUBSCRIBE")) {
				// Subscribe result. It is ignored when the subscription was started from Cocos or
				// when REASON differs from the tag stored by openWxSubscribe, so only this page's
				// request is answered.
				if (AppConst.isScribefromCocos) {
					return;
				}
				final String requestResult = intent.getStringExtra("REASON");
				if (TextUtils.isEmpty(wxSuscribetag) || !wxSuscribetag.equals(requestResult)) {
					return;
				}

				int uResult = intent.getIntExtra("RESULT", 2);
				if (uResult == 1) {
					if (!TextUtils.isEmpty(scribeSuccurl)) {
						try {
							nettype = CheckNet.GetNetworkType(XuetangWebActivity.this);
							if (TextUtils.isEmpty(nettype)) {
								if (isJsRefresh) {
									Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
									isJsRefresh = false;
								} else {
									loadDefaultUrl();
								}
								return;
							}
							isJsRefresh = false;
							// The form body joins key=value pairs with '&', values appended as
							// received, is encoded by Utils.getBytes with "BASE64" and POSTed to
							// scribeSuccurl with the usual progress bar and watchdog.
							StringBuilder sb = new StringBuilder();
							sb.append("uid=").append(String.valueOf(Utils.getUserId(XuetangWebActivity.this))).append("&");
							sb.append("udid=").append(Utils.getAndroidId(XuetangWebActivity.this)).append("&");
							sb.append("deviceid=").append(Utils.getDeviceId(XuetangWebActivity.this)).append("&");
							sb.append("device=1").append("&");
							sb.append("channel=").append(Settings.BaiduMobAd_CHANNEL).append("&");
							sb.append("skid=").append(Utils.getSkid(XuetangWebActivity.this)).append("&");
							sb.append("havesim=").append(Utils.hasSimCard(XuetangWebActivity.this)? "1" : "0").append("&");
							sb.append("havewx=").append(Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")? "1" : "0").append("&");
							sb.append("version=").append(AppConst.getApiVersion()).append("&");
							String openid = intent.getStringExtra("openid");
							sb.append("openid=").append(openid).append("&");
							sb.append("template_id=").append(intent.getStringExtra("template_id")).append("&");
							sb.append("action=").append(intent.getStringExtra("action")).append("&");
							sb.append("reserved=").append(intent.getStringExtra("reserved")).append("&");
							sb.append("scene=").append(intent.getStringExtra("scene"));

							setCountDown();
							String sysVersion = Utils.getDeviceOsversion();
							wvTouchDisabled = "4.4.2".equals(sysVersion);
							webView.postUrl(scribeSuccurl, Utils.getBytes(sb.toString(), "BASE64"));
							sendCheckTimeoutMessage();
						} catch (Exception e) {
						}
					}
				}
			} else if (action.equals("RECEIVE_START_WXENTER")) {
				// Shows a progress dialog while a login or bind started by this page runs; EXTRA
				// false selects the bind wording.
				LogUtil.i("XBL_PAY", "RECEIVE_START_WXENTER--->");
				if (!loginEventDealedBySelf) {
					return;
				}
				String prompt = "登录";
				boolean isSyncuserDeal = intent.getBooleanExtra("EXTRA", false);
				if (!isSyncuserDeal) {
					prompt = "绑定";
				}
				proDialog = ProgressDialog.show(XuetangWebActivity.this, prompt.concat("中.."), prompt.concat("中..请稍候...."), true, true);
				proDialog.show();
			} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN) ||
					action.equals(AppConst.RECEIVE_LOGIN_WXSCAN) ||
					action.equals(AppConst.RECEIVE_LOGIN_PHONE) ||
					action.equals(AppConst.RECEIVE_BIND_WEIXIN)) {// 登录&绑定回调
				// Login or bind result, handled once per login this page started. Success either
				// reloads the newest history page (refreshAfterLoginSuccess) or calls the page's
				// AppNativeLogin with the user id; failure calls AppNativeLogin(-1) and maps
				// FAILCODE to a toast or dialog, falling back to a message chosen by the action.
				LogUtil.i("XBL_PAY", action + "--->loginEventDealedBySelf:" + loginEventDealedBySelf + ",refreshAfterLoginSuccess:" + refreshAfterLoginSuccess);
				if (!loginEventDealedBySelf) {
					return;
				}
				loginEventDealedBySelf = false;
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					closeProDialog();
					if (refreshAfterLoginSuccess) {
						refreshAfterLoginSuccess = false;
						// Expects at least one finished page in loadHistoryUrls, since the newest
						// entry is read at index size - 1.
						initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
					} else {
						webView.loadUrl("javascript:AppNativeLogin(" + Utils.getUserId(XuetangWebActivity.this) + ")");
					}
					// The bind action gets no success toast or statistics; the three login actions
					// get both.
					if (action.equals(AppConst.RECEIVE_LOGIN_PHONE)) {
						sdkLoginCG();
						Norvomex.statisticsBaidu("shezhibtn", "h5phoneLogin");
					} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)) {
						sdkLoginCG();
						Norvomex.statisticsBaidu("shezhibtn", "h5WxLogin");
					} else if (action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
						sdkLoginCG();
						Norvomex.statisticsBaidu("shezhibtn", "h5WxscanLogin");
					}
				} else if (result == 2 || result == 3) {
					int requestResult = intent.getIntExtra("FAILCODE", 0);
					webView.loadUrl("javascript:AppNativeLogin(-1)");
					closeProDialog();
					if (requestResult == 1282) {
						ToastUtils.show(XuetangWebActivity.this, "验证码错误");
					} else if (requestResult == 1283) {
						ToastUtils.show(XuetangWebActivity.this, "验证码过期");
					} else if (requestResult == 1284) {
						DialogAdapter dAdapter = new DialogAdapter()
								.putParameter("closeEnabled", true)
								.putParameter("hideOneButton", true)
								.putParameter("leftCommand", "确定")
								.putParameter("textGravity", Gravity.CENTER)
								.putParameter("prompt", "帐号或密码有误，请重新填写");
						DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
					} else if (requestResult == 1285) {
						ToastUtils.show(XuetangWebActivity.this, "帐号已登录超过5个设备");
					} else if (requestResult == 1287) {
						ToastUtils.show(XuetangWebActivity.this, "登录失败,当前帐号没有设置过密码");
					} else if (requestResult == 1288) {
						ToastUtils.show(XuetangWebActivity.this, "密码错误，请重新输入");
					} else if (requestResult == 1297) {
						ToastUtils.show(XuetangWebActivity.this, "没有该用户");
					} else if (requestResult == 1298) {
						ToastUtils.show(XuetangWebActivity.this, "此微信号已经绑定了其他小伴龙帐号，暂不可绑定，请先去其他帐号解绑");
					} else {
						if (action.equals(AppConst.RECEIVE_LOGIN_PHONE)) {
							ToastUtils.show(XuetangWebActivity.this, "登录失败，请重新登录~");
						} else if (action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
							ToastUtils.show(XuetangWebActivity.this, "微信登录失败，请重新扫码~");
						} else if (action.equals(AppConst.RECEIVE_BIND_WEIXIN)) {
							ToastUtils.show(XuetangWebActivity.this, "微信绑定失败，请重新绑定~");
						} else {
							ToastUtils.show(XuetangWebActivity.this, "登录失败，请重新登录~");
						}
					}
				}
			} else if (action.equals("RECEIVE_WXSHARE_RESULT")) {
				LogUtil.i("XBL_PAY", "RECEIVE_WXSHARE_RESULT--->");
				intent.getIntExtra("RESULT", 2);
			} else if (action.equals("ACTION_COMPRESS_RESULT")) {
				// Upload of a compressed photo or video. Only RESULT 1 uploads; EXTRA 1 means
				// photo and anything else video in the final toast, and the needRemove flag is
				// forwarded to the uploader.
				LogUtil.i("XBL_PAY", "ACTION_COMPRESS_RESULT--->");
				int requestRet = intent.getIntExtra("RESULT", 2);
				int mediatype = intent.getIntExtra("EXTRA", 1);
				if (requestRet == 1) {
					final String mediaPath = intent.getStringExtra("MEDIA_PATH");
					boolean needRemove = intent.getBooleanExtra(FileUploadManger.NEED_REMOVE_FLAG, false);
					new FileUploader()
					.filePath(mediaPath)
					.typeName("file")
					.url(FileUploadManger.FILE_UPLOAD_URL)
					.needRemove(needRemove)
					.setUploadListener(new FileUploader.UploadListener() {
						@Override
						public void onComplete(int netState, String ret) {
							LogUtil.i("XBL_PAY", "FileUploader onComplete--->mediapath:" + mediaPath + ",ret:" + ret);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// The upload callback switches to the UI thread. netState
										// 100 and 102 show the no-network toast; 101 reads url
										// from the JSON reply and passes it to the page's
										// onUploadComplete, and an empty url shows the failure
										// toast.
										if (netState == 100) {
											Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
										} else if (netState == 102) {
											Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
										} else if (netState == 101) {
					
											JSONObject retjson = new JSONObject(ret);
											String url = Utils.jsTryStr("url", retjson);
											if (TextUtils.isEmpty(url)) {
												Toast.makeText(XuetangWebActivity.this, "上传失败,请稍后再试~", Toast.LENGTH_SHORT).show();
											} else {
												webView.loadUrl("javascript:onUploadComplete('" + url + "')");
												Toast.makeText(XuetangWebActivity.this, (mediatype == 1 ? "照片上传成功~" : "视频上传成功~"), Toast.LENGTH_SHORT).show();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					
						@Override
						public void onProgress(int loadBytes, int totalBytes) {
							final int loaded = loadBytes;
							final int total = totalBytes;
							webView.post(new Runnable() {
					
								@Override
								public void run() {
									// loaded is lowered by one and floored at 0 before being sent:
									// 500 of 500 bytes reaches the page as 499 of 500, and 0 stays
									// 0.
									webView.loadUrl("javascript:onUploadProgress(" + (loaded > 0 ? loaded - 1 : 0) + "," + total + ")");
								}
							});
						}
					}).start();
				}
			} else if (action.equals(DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS)) {
				// Download progress is forwarded only while a download started by downSchoolBag is
				// active; onDestroy clears that flag.
				if (!DataLoaderConst.isWebviewErjiDown) {
					return;
				}
				int contentType = intent.getIntExtra(DataLoaderConst.CONTENT_TYPE, 1);
				String contentid = intent.getStringExtra(DataLoaderConst.CONTENT_ID);
				long loadSize = intent.getLongExtra(DataLoaderConst.LOAD_SIZE, 0L);
				long totalSize = intent.getLongExtra(DataLoaderConst.TOTAL_SIZE, 0L);
				onDownloadProgress(loadSize, totalSize, contentType, contentid);// 下载进度更新
			} else if (action.equals(DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS)) {
				// Unzip progress, with the same gate as download progress.
				if (!DataLoaderConst.isWebviewErjiDown) {
					return;
				}
				int contentType = intent.getIntExtra(DataLoaderConst.CONTENT_TYPE, 1);
				String contentid = intent.getStringExtra(DataLoaderConst.CONTENT_ID);
				int unzipProgress = intent.getIntExtra(DataLoaderConst.UNZIP_PROGRESS, 0);
				onUnzipProgress(unzipProgress, contentType, contentid);// 解压进度更新
			} else if (action.equals("RECEIVE_LOGVIEW_RESULT")) {
				// EXTRA selects the log shown and copied to the clipboard; the yblog file is read
				// only when it exists, the other logs are AppConst strings.
				String extra = intent.getStringExtra("EXTRA");
				if ("yblog".equalsIgnoreCase(extra)) {
					tv_logview.setVisibility(View.VISIBLE);
					if (Utils.isFileExist(AppConst.YBLOG_PATH, false)) {
						String res = FileUtils.readTxtFile(new File(AppConst.YBLOG_PATH));
						tv_logview.setText(res);
						Utils.copy2Clipboard(XuetangWebActivity.this, res, true);
					}
				} else if ("ybadlog".equalsIgnoreCase(extra)) {
					tv_logview.setVisibility(View.VISIBLE);
					tv_logview.setText(AppConst.ybAdLog);
					Utils.copy2Clipboard(XuetangWebActivity.this, AppConst.ybAdLog, true);
				} else if ("ybapilog".equalsIgnoreCase(extra)) {
					tv_logview.setVisibility(View.VISIBLE);
					tv_logview.setText(AppConst.ybApiLog);
					Utils.copy2Clipboard(XuetangWebActivity.this, AppConst.ybApiLog, true);
				} else if ("ybapplog".equalsIgnoreCase(extra)) {
					tv_logview.setVisibility(View.VISIBLE);
					tv_logview.setText(AppConst.ybAppLog);
					Utils.copy2Clipboard(XuetangWebActivity.this, AppConst.ybAppLog, true);
				}
			} else if (action.equals("ACTION_CLOSE_WAITING_DIALOG")) {
				// Closes the progress dialog and the base activity's wait dialog.
				closeProDialog();
				closeWaitDialog();
			}
		}
	};

    /**
     * Start time of the last recording; -1 means none, so the first start is never debounced.
     */
    private long lastRecordTick = -1;

    /**
     * Deferred action run once the record permission is granted: startRecord for bridge cmd 15, or
     * the WebView grant from onPermissionRequest. Each new request resets it to null first.
     */
    private Runnable recordTask = null;

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so every
     * case runs on the UI thread. Exceptions are printed, and the callback always reports the
     * message as handled.
     */
    Handler mHandler = new Handler(msg -> {
        try {
            switch(msg.what){
                // Waiting popup timed out. The failure prompt appears only if the popup is still
                // up, meaning nothing closed it in time.
                case MSG_CANCEL_MODEL:
                    LogUtil.i("XBL_PAY","MSG_CANCEL_MODEL--->1");
                    Utils.removeMessage(this.mHandler, MSG_CANCEL_MODEL);
                    if(commonDialog!=null){
                        LogUtil.i("XBL_PAY","MSG_CANCEL_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                // Load watchdog, 15 s after a load. The page is kept when onProgressChanged ran at
                // least twice and progress reached 90; otherwise the offline page replaces it.
                // Example: progress 95 after three callbacks stays, progress 60 loads
                // nonetwork.html.
                case MSG_CHECK_TIMEOUT:
                    if (wvTouchDisabled) {
                        // A touch-blocked load is released one second after the watchdog fires.
                        Utils.sendEmptyMessageDelayed(this.mHandler, MSG_DELAY_RECOVER_WVSLIP, 1000);
                    }

                    int progress = (webView != null) ? webView.getProgress() : 0;

                    LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);

                    Utils.removeMessage(this.mHandler, MSG_CHECK_TIMEOUT);
                    if (progressChangeTick >= 2 && progress >= 90) {
                        break;
                    }
                    loadDefaultUrl();
                    break;
                // Simulated progress: every 300 ms adds 5 until real progress callbacks take over
                // (tick above 1) or the next step would pass 90. Starting from 0 it shows 5, 10
                // and so on up to 90, then stops.
                case MSG_REFRESH_PROGRESS:
                    if (progressChangeTick > 1) {
                        break;
                    }

                    currentProgress = this.pb_waiting_new != null ? this.pb_waiting_new.getProgress() : 0;
                    LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + (currentProgress + 5));
                    if (currentProgress + 5 > 90) {
                        break;
                    }
                    refreshWebviewProgress(currentProgress + 5);
                    Utils.sendEmptyMessageDelayed(this.mHandler, MSG_REFRESH_PROGRESS, 300);
                    break;
                // Hides both bars 15 or 20 seconds after setCountDown, even when the page is still
                // loading.
                case MSG_COUNT_DOWN:
                    if (this.pb_waiting_new != null) {
                        this.pb_waiting_new.setVisibility(ProgressBar.GONE);
                    }
                    if (this.pb_waiting != null) {
                        this.pb_waiting.setVisibility(ProgressBar.GONE);
                    }
                    break;
                // Same check as MSG_CANCEL_MODEL, without removing other queued messages.
                case MSG_CANCELSYNC_MODEL:
                    LogUtil.i("XBL_PAY","MSG_CANCELSYNC_MODEL--->1");
                    if(commonDialog!=null){
                        LogUtil.i("XBL_PAY","MSG_CANCELSYNC_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                // Ends the touch block for the 4.4.2 OS version; posted one second after a load
                // finishes or times out.
                case MSG_DELAY_RECOVER_WVSLIP:
                    wvTouchDisabled = false;
                    break;
                // Pending title messages are removed first so an older show or hide cannot
                // override this one.
                case MSG_HIDE_TITLE:
                    removeTitleMsg();
                    setTitleVisibility(false);
                    break;
                // msg.obj carries the title text; null becomes an empty title.
                case MSG_SHOW_TITLE:
                    removeTitleMsg();
                    String title = (String) msg.obj;
                    setTitleVisibility(true);
                    if (null != tv_title_text) {
                        tv_title_text.setText(title == null ? "" : title);
                    }
                    break;
                // Loads the URL posted by jumpUrl on the UI thread; an empty string is ignored.
                case MSG_JUMP_URL:
                    String jsonStr = (String)msg.obj;
                    if (!TextUtils.isEmpty(jsonStr)){
                        initXuetangLogin(jsonStr);
                    }
                    break;
                // Recording reached 60 seconds: it is stopped and the file is sent to the page as
                // base64 in a cmd 7 JSON message.
                case MSG_RECORD_TIMEOUT:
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
        // Order matters: setupBroadcast runs first so replies to requests made later in onCreate
        // are received, initData sets startUrl and pagetype before startBrowseUrl reads them, and
        // setupWebview installs the clients and the XBL bridge before the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hailuowuwebview_v2);
        setupBroadcast();
        initData();
        initViews();
        initEvent();
        setupWebview();
        // Read before the first load because shouldOverrideUrlLoading uses it to decide whether to
        // show the open-app button.
        isNewAd = getIntent().getBooleanExtra("isNewAd", false);
        setCookieToYouBan();
        startBrowseUrl();
        // The ads paused here are resumed in onStop.
        ADManager.getInstance().pauseNativeModelBannerAd();
        ADManager.getInstance().pauseUMFloatAd();
    }

    /**
     * Treats the keyboard as shown when the root view is taller than the visible frame by more
     * than a quarter of its height. Example: root 2000 px and visible 1400 px give 600 > 500, so
     * shown. Only a change is sent to the page: cmd 3 on show, cmd 4 on hide.
     */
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

    /**
     * Fills screenBigSideSize and screenLittleSideSize, which getQueryStr and the landscape layout
     * read. For two listed manufacturers it uses the display's real metrics; elsewhere the long
     * side is the mean of Utils' full and visual long sizes and the short side the visual short
     * size. Example: 2400 and 2200 give 2300.
     */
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
    /**
     * Created once, only in landscape with ads enabled, and hidden until a banner is shown. Width
     * is 204 × X_DENSITY and height that width divided by 6.4, rounded: with X_DENSITY 2 that is
     * 408 × 64 px, with a top margin of 5 and side margins of 58 scaled the same way.
     */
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
    /**
     * Container the banner code draws into; null in portrait or with ads off.
     */
    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
    /**
     * Starts the floating ad on the GL thread through Norvomex; the log line records that the page
     * requested it.
     */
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

    /**
     * Stops the floating ad on the GL thread; onDestroy also calls it when ADManager allows.
     */
    private void stopShowFloatAd(){
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "友盟浮窗广告日志()->()" + "中断广告" + " 由H5页面发起");
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                ADManager.getInstance().stopUMFloatAD();
            }
        });
    }

    /**
     * Requests a native banner in landscape with ads enabled. isBannerCallOnce tells
     * stopShowBanner and the portrait branch of onConfigurationChanged that a banner was
     * requested; the menu type goes to Cocos as cmd 26 JSON and the answer is passed to
     * JavaUtil.startShowBanner.
     */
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

    /**
     * Stops only when a banner was requested earlier and ads are still enabled; errors are
     * printed.
     */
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
        // Shows the newest bead in AppConst.spiritBeadList, but only when the last cycle count is
        // positive and that bead's total is above 0. The full-screen container is added to
        // rl_container once and reused.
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
        // Hides the container without removing it, so showSpiritFloatView can reuse it, and stops
        // the float view only when one is registered for this activity.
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
    private void initData() {
        // Reads the launch intent into fields. A deep-link launch whose target URL is accepted
        // returns early, skipping the intent extras, the WeChat app id lookup, the network type
        // and the title height.
        readDeviceRealSize();
        thisIntent = getIntent();
        // Launch Uri as text, or "" when the intent has none.
        scheme = thisIntent.getData() == null ? "" : thisIntent.getData().toString();

        // Any earlier Alipay-in-progress flag is cleared for the new page.
        XblAliPay.isAliPaying = false;
        if (!TextUtils.isEmpty(scheme) && scheme.startsWith("norvomex://wview")) {
            isScheme = true;
            Utils.initBeforeDeepLink(this);
            refreshStaticUrl();
            if (Settings.uid == 0) {
                ApiRequests.startVisitLogin(true);
            }
            if (scheme.startsWith("norvomex://wview/")) {
                String deepUrl = (scheme.replace("norvomex://wview/", scheme.contains("http") ? "" : "https://"));
                if (isHostUnder(deepUrl, "vendor.example") || isHostUnder(deepUrl, "h5host.example")) {
                    startUrl = deepUrl;
                    return;
                }
            }
        }
        // Launch mode and return behaviour come from extras with defaults: not from a push, not
        // from the erji popup, enter type 0, pagetype 1.
        isFromPushClick = thisIntent.getBooleanExtra("isFromPushClick", false);
        isFromErjiPopwin = thisIntent.getBooleanExtra("isFromErjiPopwin", false);
        nEnterType = thisIntent.getIntExtra("nEnterType", 0);
        pagetype = thisIntent.getIntExtra("pagetype", 1);
        needBack2Setting = thisIntent.getBooleanExtra("needBack2Setting", false);
        // Channel and compile time are read from manifest metadata when not yet known;
        // "xbl_default" is the last fallback for the channel.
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
            String s_url = scheme.substring("norvomex://wview".length());
            LogUtil.d("XBL_PAY", "s_url=" + s_url);
            if(!TextUtils.isEmpty(s_url)) {
                startUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".h5host.example" + s_url;
                LogUtil.d("XBL_PAY", "startUrl=" + LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".h5host.example" + s_url);
            }else{
                Intent iSplash = new Intent(this, SplashActivity.class);
                this.startActivity(iSplash);
            }
        }


        // The WeChat app id falls back to manifest metadata; the WeChat pay branch reads
        // Settings.WEIXIN_APPID.
        if(TextUtils.isEmpty(Settings.WEIXIN_APPID)){
            Settings.WEIXIN_APPID = Utils.getMetaValue(this, "WEIXIN_APPID");
        }

        // Network type sent in the query strings that startBrowseUrl builds for pagetype 2, 3 and
        // 5.
        nettype = CheckNet.GetNetworkType(this);

        YDSDownloadUtil.dialogShowing = false;
        getTitleHeight();
        Utils.getAppVersionName(this);

        // Clears a flag left by an earlier payment, so the first onResume does not raise a
        // synthetic WeChat payment failure.
        AppConst.weixinAppPayPageVisited = false;

        // When honor pay is supported, owned purchases are queried at launch; both callbacks only
        // log.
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
    private void initViews() {
        // Looks up the views of hailuowuwebview_v2 and scales the title bar parts with
        // scalParamFix; the log view is made scrollable.
        view_close = findViewById(R.id.view_close);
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
        // Tells the page the outcome through its showPayResult(result, type). Nothing is sent
        // without a web view or a bid. Success (1) is sent only after isPaySuccess was set by an
        // SDK or page callback, so a server confirmation alone cannot report success; failures (0)
        // are always sent.
        LogUtil.i("XBL_PAY","XuetangWebActivity showPayResult--->payResult:" + payResult + ",payType:" + payType + ",webView==null:" + (webView == null) + ",bid:" + bid + ",isPaySuccess:" + isPaySuccess);
        if (webView == null || TextUtils.isEmpty(bid)) {
            return;
        }
        if (payResult != 1 || isPaySuccess) {
            LogUtil.i("XBL_PAY","XuetangWebActivity showPayResult--->call javascript:showPayResult(" + payResult + "," + payType + ")");
            webView.loadUrl("javascript:showPayResult(" + payResult + "," + payType + ")");
        }
    }

    /**
     * Moves the open-app button just below the title bar; only ad pages use it, and it runs
     * whenever title visibility or history changes.
     */
    private void changeOpenAppLayoutY() {
        if (!isNewAd) {
            return;
        }
        openapp_layout.setY(layout_title.getY() + layout_title.getHeight());
    }

    /**
     * Transparent window, container and web view, used by pagetype 2, 3 and 5.
     */
    private void setUiTransparent() {
        rl_container = (RelativeLayout)findViewById(R.id.rl_container);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        rl_container.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Arms the 15-second watchdog; onPageFinished and onReceivedError remove it, and
     * MSG_CHECK_TIMEOUT handles a load that never finished.
     */
    private void sendCheckTimeoutMessage() {
        Utils.sendEmptyMessageDelayed(mHandler, MSG_CHECK_TIMEOUT, 15 * 1000);
    }

    /**
     * Plain GET load used for result pages; it re-evaluates the 4.4.2 touch block and arms the
     * watchdog. Skipped once destroyWebview nulled the view.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
            webView.loadUrl(url);
            sendCheckTimeoutMessage();
        }
    }

    /**
     * Builds and loads the first page for the launch mode. Pagetype 2 and 3 append the query
     * string and cid data and load only when isWebfolderGood, otherwise the offline page; pagetype
     * 5 appends extParams and coins; all others go through initXuetangLogin. payLogParam_from is
     * read from the froms= parameter of the final URL in every case.
     */
    private void startBrowseUrl() {
        if (pagetype == 2 || pagetype == 3) {
            isWebfolderGood = thisIntent.getBooleanExtra("isWebfolderGood", false);
            cid = thisIntent.getStringExtra("cid");
            allIdslist = thisIntent.getStringExtra("allIdslist");
            paidIdslist = thisIntent.getStringExtra("paidIdslist");
            LogUtil.i("XBL_PAY", ("isWebfolderGood:" + isWebfolderGood + ",cid:" + cid
                    + ",allIdslist:" + allIdslist + ",paidIdslist:" + paidIdslist));
            setUiTransparent();
            queryString = getQueryStr();
            queryString = "?" + queryString + "&nettype=" + (!TextUtils.isEmpty(nettype) ? nettype : "none");
            // Without cid, the cid slot carries gids and gid and choose are added: gids "1,2", gid
            // "7" and choose 1 give &cid=1,2&gid=7&choose=1.
            if (TextUtils.isEmpty(cid)) {
                gid = thisIntent.getStringExtra("gid");
                gids = thisIntent.getStringExtra("gids");
                choose = thisIntent.getIntExtra("choose", 0);
                queryString = queryString + "&cid=" + (TextUtils.isEmpty(gids) ? "" : gids);
                queryString = queryString + "&gid=" + (TextUtils.isEmpty(gid) ? "" : gid);
                queryString = queryString + "&choose=" + choose;
                LogUtil.i("XBL_PAY", ("gid:" + gid + ",choose:" + choose));
            } else {
                queryString = queryString + "&cid=" + (TextUtils.isEmpty(cid) ? "" : cid);
            }
            // cids and paidcids list all and paid ids, empty when the extras are absent.
            queryString = queryString + "&cids=" + (TextUtils.isEmpty(allIdslist) ? "" : allIdslist);
            queryString = queryString + "&paidcids=" + (TextUtils.isEmpty(paidIdslist) ? "" : paidIdslist);
            queryString = queryString + "&sdkInt=" + Build.VERSION.SDK_INT;
            queryString = queryString + "&showscanbtn=" + (Settings.sync_switch ? 1 : 0);
            startUrl = startUrl + queryString;
            payLogParam_from = Utils.getUrlValueByKey(startUrl, "froms=");
            if (isWebfolderGood) {
                loadUrl(startUrl);
            } else {
                loadDefaultUrl();
            }
        } else if (pagetype == 5) {
            // Pagetype 5 hides the progress bar and builds extra parameters from the extParams
            // JSON.
            pb_waiting_new.setVisibility(View.GONE);
            String extParams = thisIntent.getStringExtra("extParams");
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(extParams)) {
                try {
                    JSONObject object = new JSONObject(extParams);
                    Iterator<String> keys = object.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            sb.append("&").append(key).append("=")
                                    .append("img".equalsIgnoreCase(key) ? "http://vendor.example" : "").append(object.optString(key));
                        }
                    }
                } catch (Exception ex) {
                }
            }
            queryString = getQueryStr();
            queryString = "?" + queryString + sb.toString() + "&coins=" + Settings.coins + "&nettype=" + (!TextUtils.isEmpty(nettype) ? nettype : "none");
            startUrl = startUrl + queryString;
            setUiTransparent();
            payLogParam_from = Utils.getUrlValueByKey(startUrl, "froms=");
            loadUrl(startUrl);
        } else {
            // Pagetype 6 reads type (default 5) and id; getQueryStr and getQueryJsonObject then
            // add them as type and sId.
            if (pagetype == 6) {
                type = thisIntent.getIntExtra("type", 5);
                sId = thisIntent.getStringExtra("id");
            }
            Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
            payLogParam_from = Utils.getUrlValueByKey(startUrl, "froms=");
            initXuetangLogin(startUrl);
        }
        LogUtil.i("XBL_PAY", ("startUrl:" + startUrl + ",from=" + payLogParam_from));
    }

    /**
     * Wires the title buttons to onClick, adds the touch block and the keyboard listener, and
     * routes the open-app button through jumpOpenAPP.
     */
    private void initEvent() {
        view_exit.setOnClickListener(this);
        view_close.setOnClickListener(this);
        view_back.setOnClickListener(this);
        tv_title_text.setOnClickListener(this);
        // Consumes only ACTION_MOVE while wvTouchDisabled; taps still reach the page.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return wvTouchDisabled && motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        openapp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Norvomex.onYouBanTongJiOnGlThread("BrandScreenad", "clickopenbtn");
                jumpOpenAPP();
            }
        });
        setInputBoardListener();
    }

    /**
     * Opens the app named by the tag that the deep-link callback in shouldOverrideUrlLoading
     * stored on openapp_text; a false result shows a not-installed toast, and errors are ignored.
     */
    private void jumpOpenAPP() {
        try {
            String backhomeurl = (String) openapp_text.getTag();
            if (!TextUtils.isEmpty(backhomeurl)) {
                boolean result = DeepLinkUtils.forwardapp(mContext, backhomeurl);
                if (!result) {
                    ToastUtils.show(mContext, "当前设备没有安装对应APP哦~");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * In debug builds, tapping a title showing the help-centre text opens the log view dialog,
     * reading the IP address first when unknown. Back goes through goBack with a click sound;
     * close and exit both finish with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_text:
                try {
                    if (LogUtil.LOG_DEBUG && "帮助中心".equals(tv_title_text.getText().toString())) {
                        if (TextUtils.isEmpty(Settings.ipaddress)) {
                            IpAddressUtil.readIpAddress(this);
                        }
                        PopwinUtil.showLogViewDialog(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_back:
                goBack();
                PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
                break;
            case R.id.view_close:
            case R.id.view_exit:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Resumes the banner and floating ads paused in onCreate once this page is no longer visible.
     */
    @Override
    protected void onStop() {
        LogUtil.i("XBL_PAY", "ActivityLifeUtil XuetangWebActivity onStop-->");
        super.onStop();
        LogUtil.i("XBL_ADVERT", "HorModelBanner Xuetang onStop");
        ADManager.getInstance().resumeNativeModelBannerAd(XuetangWebActivity.this);
        ADManager.getInstance().resumeUMFloatAd(XuetangWebActivity.this);
    }

    /**
     * On devices that Utils.isXiaomiDevice reports, landscape is switched to portrait before
     * pausing and isNeedChangeLandscape makes onResume restore landscape.
     */
    @Override
    protected void onPause() {
        LogUtil.i("XBL_PAY", "ActivityLifeUtil XuetangWebActivity onPause-->");
        if (Utils.isXiaomiDevice() && !Utils.isOrientationPortrait(this)) {
            isNeedChangeLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onPause();
        // A marked result step advances to 2 here, which lets onResume close an erji-popup launch.
        if (payResultShowstep == 1) {
            payResultShowstep = 2;
        }
        // With that pay channel on, a pending step marks AppConst.isOppopayWinCreated; onResume
        // clears it again.
        if (Settings.isSupportOppopay && oppoPayShowstep == 1) {
            oppoPayShowstep = 0;
            AppConst.isOppopayWinCreated = true;
        }
        // Pauses the web view, then the URL players whose flags are set; onResume resumes the same
        // ones.
        pauseWebview();
        if (everPlayAudioByUrl) {
            PlayMusic.getInstrance().pausePlay();
        }
        if (everPlayLoopAudioByUrl) {
            PlayMusic.getInstrance().pauseLoopPlay();
        }
    }

    /**
     * Pauses the web view and, on the first pause since the last resume, requests transient audio
     * focus with an empty listener; onResume abandons it and clears audioManager. isOnPause lets
     * resumeWebview resume only a view that was paused.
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
     * Resumes the web view only after pauseWebview paused it.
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
     * Sets the hide-navigation flag through window attributes; any failure is ignored.
     */
    public void hideNavigation() {
        try {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(attr);
        } catch (Exception ex) {
        }
    }

    /**
     * Audio focus is released and a landscape that onPause turned off is restored before
     * super.onResume; then the navigation bar is hidden and the kill-process cancel is undone.
     */
    @Override
    protected void onResume() {
        LogUtil.i("XBL_PAY", "ActivityLifeUtil XuetangWebActivity onResume-->");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        if (isNeedChangeLandscape) {
            isNeedChangeLandscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        hideNavigation();
        if (Norvomex.instance != null) {
            Norvomex.cancelKillProcess(false);
        }
        AppConst.isOppopayWinCreated = false;
        // One second after resuming, a still-set WeChat payment flag is turned into a failure
        // broadcast when the last result is more than 2000 ms old.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "weixinAppVisited:" + AppConst.weixinAppPayPageVisited
                        + ",weixinAppLeaveTick:" + weixinAppLeaveTick
                        + ",currentTick:" + System.currentTimeMillis());
                if (AppConst.weixinAppPayPageVisited) {
                    AppConst.weixinAppPayPageVisited = false;
                    if (System.currentTimeMillis() - weixinAppLeaveTick > 2000) {
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_WXPAY_FAILURE").putExtra("wxunlogin", true)
                                .putExtra("EXTRA", "回到h5页面时,没有收到微信支付成功或支付失败的通知,这种情况发生的原因有可能是微信未登录或者出现异常情况"));
                    }
                }
            }
        }, 1000);
        // For the listed channel, orientation is applied again from startUrl now and once more one
        // second later.
        if (Settings.BaiduMobAd_CHANNEL.contains("seewo")) {
            checkScreenOrientation(startUrl);
            String furl = startUrl;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkScreenOrientation(furl);
                }
            }, 1000);
        }
        resumeWebview();
        // An erji-popup launch closes here after a confirmed payment was followed by a pause and
        // this resume.
        if (isFromErjiPopwin && payResultShowstep == 2) {
            finish();
        }
        if (everPlayAudioByUrl) {
            PlayMusic.getInstrance().resumePlay();
        }
        if (everPlayLoopAudioByUrl) {
            PlayMusic.getInstrance().resumeLoopPlay();
        }
    }

    /**
     * Resets the progress state and shows both bars: simulated steps start after 300 ms, and the
     * bars hide after a randomly chosen 15 or 20 seconds unless a 100% animation hides them first.
     */
    private void setCountDown() {
        isAnimStart = false;
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting_new.setProgress(0);
        pb_waiting_new.setVisibility(View.VISIBLE);
        pb_waiting.setVisibility(View.VISIBLE);
        Utils.sendEmptyMessageDelayed(mHandler, MSG_REFRESH_PROGRESS, 300);
        Utils.sendEmptyMessageDelayed(mHandler, MSG_COUNT_DOWN, (Utils.getRandomInstance().nextBoolean() ? 15 : 20) * 1000);
    }

    /**
     * Builds the device and user query string sent to the H5 pages. Without authToken it sends
     * uid, udid, deviceid and device=1, with one only authToken. Width and height follow the
     * orientation, so portrait sends the short side as screeWidth. channelPay is the first
     * supported of huawei, honor and xiaomi, else normal. The string begins like
     * appname=xbl&authToken=T&channel=C&skid=...
     */
    private String getQueryStr() {
        LogUtil.i("XBL_PAY", "Settings.isSupportHwpay:" + Settings.isSupportHwpay + ",Settings.isSupportOppopay:" + Settings.isSupportOppopay);
        StringBuilder queryParams = new StringBuilder();
        queryParams.append("appname=xbl").append((TextUtils.isEmpty(Settings.authToken)
                ? ("&uid=" + Utils.getUserId(this) + "&udid=" + Utils.getAndroidId(this)
                + "&deviceid=" + Utils.getDeviceId(this) + "&device=1") :
                "&authToken=" + Settings.authToken) + "&channel=" + Settings.BaiduMobAd_CHANNEL
                + "&skid=" + Utils.getSkid(this) + "&havesim=" + (Utils.hasSimCard(this) ? "1" : "0")
                + "&havewx=" + (Utils.isAppInstalled(this, "com.tencent.mm") ? "1" : "0")
                + "&titleHeight=" + getTitleHeight()
                + "&screeWidth=" + (Utils.isOrientationPortrait(this) ? screenLittleSideSize : screenBigSideSize)
                + "&screeHeight=" + (Utils.isOrientationPortrait(this) ? screenBigSideSize : screenLittleSideSize)
                + "&version=" + AppConst.getApiVersion()
                + "&os=" + Utils.getDeviceOsversion() + "&maker=" + Utils.getDeviceManufacturer()
                + "&model=" + Utils.getDeviceModel() + "&netenv=" + (TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(this) : nettype)
                + "&mno=" + Utils.getSimOperator(this) + "&hd=" + Settings.isHd
                + (pagetype == 6 ? "&type=" + type + "&sId=" + sId : "")
                + "&channelPay=" + (Settings.isSupportHwpay ? "huawei" :
                Utils.isSupportHonorPay() ? "honor" : Settings.isSupportXiaomipay ? "xiaomi" : "normal"));
        return queryParams.toString();
    }

    /**
     * Shows the bundled offline page and hides the title bar; onPageFinished then shows the error
     * title and plays the offline sound.
     */
    private void loadDefaultUrl() {
        LogUtil.i("XBL_PAY", "title-visible-set loadDefaultUrl--->");
        if (!TextUtils.isEmpty("file:///android_asset/nonetwork.html") && webView != null) {
            webView.loadUrl("file:///android_asset/nonetwork.html");
        }
        removeTitleMsg();
        Utils.sendEmptyMessage(mHandler, MSG_HIDE_TITLE);
    }

    /**
     * Main entry for opening a page: refreshes nettype, sets orientation from the URL, loads it,
     * then restarts the progress bar, updates the title bar for the URL and arms the watchdog. Any
     * exception is swallowed and the current page stays.
     */
    public void initXuetangLogin(String url) {
        try {
            LogUtil.i("XBL_PAY", "urllist initXuetangLogin--->url:" + url);
            // Pagetype 8 skips the network check. Offline, a page-requested refresh shows a toast
            // and keeps the current page, any other call shows the offline page, and url is not
            // loaded either way.
            if (pagetype != 8 && TextUtils.isEmpty(nettype = CheckNet.GetNetworkType(this))) {
                if (isJsRefresh) {
                    Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
                    isJsRefresh = false;
                } else {
                    loadDefaultUrl();
                }
                return;
            }
            isJsRefresh = false;
            // Cleared so a finish event arriving before this load's onPageStarted is ignored.
            onPageStartedExecuted = false;
            checkScreenOrientation(url);
            isOnReceivedErrorCalled = false;
            // URLs on this host are POSTed with the query string as the request body, so
            // the parameters never appear in the URL. Every other URL is loaded with a plain GET
            // and no added parameters.
            if (isHostUnder(url, "vendor.example")) {
                String postData = getQueryStr();
                LogUtil.i("XBL_PAY", "url:" + url + ",postData:" + postData);
                wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
                webView.postUrl(url, Utils.getBytes(postData, "BASE64"));
            } else {
                loadUrl(url);
            }
            setCountDown();
            refreshTopviewVisible(url);
            sendCheckTimeoutMessage();
        } catch (Exception e) {
        }
    }

    private static boolean isHostUnder(String url, String domain) {
        if (TextUtils.isEmpty(url) || url.contains("\\")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String uriScheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(uriScheme) || "https".equalsIgnoreCase(uriScheme))) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Runs only when the honor pay channel is supported and the channelPay=honor cookie is not
     * already set for the domain; then every field of getQueryJsonObject is written as a cookie.
     */
    private void setCookieToYouBan() {
        if (Utils.isSupportHonorPay() && !isCookieKeyValueMatch("https://.vendor.example", "channelPay", "honor")) {
            setCookie(webView, "https://.vendor.example");
        }
    }

    /**
     * Enables JavaScript and third-party cookies, removes session cookies, then writes each field
     * as key=value and flushes after each one. A JSONException becomes a RuntimeException.
     */
    private void setCookie(WebView webView, String domain) {
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.removeSessionCookie();
        JSONObject jsonObject = getQueryJsonObject();
        if (LogUtil.LOG_DEBUG) {
            LogUtil.i("XBL_PAY", domain + " 写入cookie :" + jsonObject.toString());
        }
        // 遍历JSONObject并设置cookie
        Iterator<String> keys = jsonObject.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                String cookie = key + "=" + value;
                cookieManager.setCookie(domain, cookie);
                cookieManager.flush();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The device fields of getQueryStr as a JSON object, plus env (1 in debug builds) and tourist,
     * used for cookies. A JSONException becomes a RuntimeException.
     */
    private JSONObject getQueryJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.isEmpty(Settings.authToken)) {
                jsonObject.put("uid", Utils.getUserId(this));
                jsonObject.put("udid", Utils.getAndroidId(this));
                jsonObject.put("deviceid", Utils.getDeviceId(this));
                jsonObject.put("device", "1");
            } else {
                jsonObject.put("authToken", Settings.authToken);
            }
            jsonObject.put("appname", "xbl");
            jsonObject.put("channel", Settings.BaiduMobAd_CHANNEL);
            jsonObject.put("env", LogUtil.DEBUG ? "1" : "0");
            jsonObject.put("skid", Utils.getSkid(this));
            jsonObject.put("havesim", Utils.hasSimCard(this) ? "1" : "0");
            jsonObject.put("havewx", Utils.isAppInstalled(this, "com.tencent.mm") ? "1" : "0");
            jsonObject.put("titleHeight", getTitleHeight());
            jsonObject.put("screeWidth", Utils.isOrientationPortrait(this) ? screenLittleSideSize : screenBigSideSize);
            jsonObject.put("screeHeight", Utils.isOrientationPortrait(this) ? screenBigSideSize : screenLittleSideSize);
            jsonObject.put("os", Utils.getDeviceOsversion());
            jsonObject.put("maker", Utils.getDeviceManufacturer());
            jsonObject.put("model", Utils.getDeviceModel());
            jsonObject.put("netenv", TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(this) : nettype);
            jsonObject.put("mno", Utils.getSimOperator(this));
            jsonObject.put("hd", Settings.isHd);
            if (pagetype == 6) {
                jsonObject.put("type", type);
                jsonObject.put("sId", sId);
            }
            jsonObject.put("tourist", Utils.isTourist());
            jsonObject.put("channelPay", Settings.isSupportHwpay ? "huawei" :
                    Utils.isSupportHonorPay() ? "honor" :
                            Settings.isSupportXiaomipay ? "xiaomi" : "normal");
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isCookieKeyValueMatch(String domain, String key, String value) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.flush();
            String cookies = cookieManager.getCookie(domain);
            if (TextUtils.isEmpty(cookies)) {
                return false;
            }
            String[] pairs = cookies.split("; ");
            for (String pair : pairs) {
                String[] entry = pair.split("=", 2);
                if (entry.length >= 2) {
                    String cookieKey = entry[0];
                    String cookieValue = entry[1];
                    if (key.equals(cookieKey) && value.equals(cookieValue)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断是否要强行修改屏幕方向；
     */
    private void checkScreenOrientation(String url){
        if (url.contains("Horizontalscreen")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Settings.isNeedShowHorizen = true;
            LogUtil.i("TOPONADMANAGER", "屏幕旋转了-H5页面-checkScreenOrientation--isNeedShowHorizen:"+Settings.isNeedShowHorizen);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Settings.isNeedShowHorizen = false;
            LogUtil.i("TOPONADMANAGER", "屏幕旋转了-H5页面-checkScreenOrientation--isNeedShowHorizen:"+Settings.isNeedShowHorizen);
        }
    }

    /**
     * 设置需要监听的广播
     */
    private void setupBroadcast() {

        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_RELOAD_XUETANG"
                , "ACTION_RECEIVE_WXPAYINFO"
                , "ACTION_RECEIVE_WXPAYINFO_ERROR"
                , "ACTION_RECEIVE_HWPAYINFO"
                , "ACTION_RECEIVE_HONORPAYINFO"
                , "ACTION_RECEIVE_OPPOPAYINFO"
                , "ACTION_EXCEPTION_WXPAYINFO"
                , "ACTION_RECEIVE_SCANPAYINFO"
                , "ACTION_EXCEPTION_SCANPAYINFO"
                , "ACTION_RECEIVE_SCANPAYINFO_ERROR"
                , "ACTION_WXPAY_SUCCESS"
                , "ACTION_WXPAY_FAILURE"
                , "ACTION_WXPAY_START"
                , "ACTION_WXSCAN_START"
                , "RECEIVE_COINS_BALANCE"
                , "ACTION_PAYPROCESS_SUCCESS"
                , "ACTION_PAYPROCESS_FAILURE"
                , "ACTION_HWPAYPROCESS_CALLBACK"
                , "ACTION_OPPOPAYPROCESS_CALLBACK"
                , "DOWNLOAD_ERJI_LIST_SUCCESS"
                , "DOWNLOAD_ERJI_LIST_FAILURE"
                , "RECEIVE_GETSYNC_INFO"
                , "RECEIVE_WEIXIN_SUBSCRIBE"
                , "ACTION_VIP_PAYPROCESS"
                , "ACTION_VIP_REFRESH"
                , "RECEIVE_START_WXENTER"
                , AppConst.RECEIVE_LOGIN_WEIXIN
                , AppConst.RECEIVE_BIND_WEIXIN
                , AppConst.RECEIVE_LOGIN_WXSCAN
                , AppConst.RECEIVE_LOGIN_PHONE
                , "ACTION_RECEIVE_ZFBPAYINFO"
                , "ACTION_ZFBPAY_CALLBACK"
                , "ACTION_ZFBPAYPROCESS_CALLBACK"
                , "ACTION_RECEIVE_XIAOMIPAYINFO"
                , "ACTION_XIAOMIPAYPROCESS_CALLBACK"
                , "RECEIVE_WXSHARE_RESULT"
                , "ACTION_COMPRESS_RESULT"
                , DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS
                , DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS
                , "RECEIVE_LOGVIEW_RESULT"
                , "ACTION_CLOSE_WAITING_DIALOG"
                , "ACTION_RECEIVE_SPIRIT_BEAD"
        }, broadcastReceiver);
    }

    /**
     * 判断支付列表是否包含当前支付id
     */
    private boolean paylistContains(String bid){
        return null!=alreadyPayList&&!TextUtils.isEmpty(bid)&&alreadyPayList.indexOf(bid)>-1;
    }

    /**
     * 往已支付id列表中增加一条支付id
     * @param id 支付id
     */
    private void paylistAdd(String id){
        if(null==alreadyPayList){
            alreadyPayList = new ArrayList<>();
        }
        if(!TextUtils.isEmpty(id)){
            alreadyPayList.add(id);
        }
    }

    /**
     * 未登录时先进行厂商登录，登录成功后再发起小米支付
     */
    private void loginByXiaomiAndPay(final String productName, final String productDesc, final String productCode, final int amount){
        if(Settings.login){
            xiaomiPay(productName,productDesc,productCode,amount);
        }else{
            ApiRequests.startManufacturerLogin(this, AppConst.xiaomiUUID, "", new Runnable() {
                @Override
                public void run() {
                    if (Settings.login){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xiaomiPay(productName, productDesc, productCode, amount);
                            }
                        });
                    }else{
                        ToastUtils.show(XuetangWebActivity.this,"小米支付失败,请稍后再试~");
                    }
                }
            });

        } // if
    }

    private void startXiaomiPay(final String productName,final String productDesc,final String productCode,final int amount) {
        try{
            if(!isSetXmPay) {
                isSetXmPay = true;
                ApiRequests.statPayLog(XuetangWebActivity.this,49,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");

                try {
                    Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                    Method method = refClass.getMethod("setOnAlertListener");
                    method.invoke(null);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (AppConst.isXiaomiLoginSucc) { // 小米账号已登录，直接进入登录并支付流程
                loginByXiaomiAndPay(productName, productDesc, productCode, amount);
            } else {
                try {
                    Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                    Method method = refClass.getMethod("startLogin", Activity.class, XmLoginListener.class);

                    method.invoke(null, this, new XmLoginListener() {

                        @Override
                        public void loginResult(boolean isSuccess, String nickName, String openid, String avatarUser) {
                            closeProDialog();
                            if (isSuccess) {
                                AppConst.isXiaomiLoginSucc = true;
                                AppConst.xiaomiUUID = openid;
                                loginByXiaomiAndPay(productName, productDesc, productCode, amount);
                            } else {
                                ToastUtils.show(XuetangWebActivity.this, "小米支付失败,请稍后再试~");
                            }
                        }
                    });

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                proDialog = ProgressDialog.show(this, "支付准备中..", "正在调起小米支付..请稍候....", true, true);
                proDialog.show();
            }

        }catch (Exception e){
            LogUtil.d("XBL_PAY",e.getMessage());
        }

    }//startXiaomiPay

    /**
     * 调起小米支付
     */
    private void xiaomiPay(String productName,String productDesc,String productCode,int amount){
        if(sdkPayType==9){// 调起小米自动支付：
            try {
                Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                Method method = refClass.getMethod("startXiaomiAutoPay", Activity.class, String.class, String.class, String.class, PayListener.class);

                method.invoke(null, this, bid, productDesc, productCode, new PayListener() {

                    @Override
                    public void payResult(boolean isSuccess, String reason) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity BUY_TYPE_XIAOMI_MEMBER_AUTO xiaomiPay payResult--->result:" + isSuccess);
                        if (isSuccess) {

                            isPaySuccess = true;
                            showWaitingModel("支付完成,正在确认订单……", 1);

                            // 通知服务器确认支付
                            ApiRequests.reportXiaomiVipPayStatus(XuetangWebActivity.this, bid, false);

                            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomicomplete");

                            ApiRequests.statPayLog(XuetangWebActivity.this,53,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
                        } else {
                            showPayResult(0, 1);

                            if (!TextUtils.isEmpty(reason)) {
                                Toast.makeText(XuetangWebActivity.this, reason, Toast.LENGTH_SHORT).show();
                            }
                            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomiabnormal");
                            ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,TextUtils.isEmpty(reason)?"未知原因":reason);

                        }

                    }
                });
                ApiRequests.statPayLog(XuetangWebActivity.this,51,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{ // 调起小米手动支付
            try {
                Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                Method method = refClass.getMethod("startXiaomiManualPay", Activity.class, String.class, String.class, String.class, int.class, PayListener.class);

                method.invoke(null, this, bid, productDesc, productName, amount, new PayListener() {

                    @Override
                    public void payResult(boolean isSuccess, String reason) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity xiaomiPay payResult--->result:" + isSuccess);
                        if (isSuccess) {

                            isPaySuccess = true;

                            if(sdkPayType==8||sdkPayType==9){
                                showWaitingModel("支付完成,正在确认订单……", 2);
                                // 通知服务器确认支付
                                ApiRequests.reportXiaomiVipPayStatus(XuetangWebActivity.this, bid, false);

                            }else if (isRechargeCoin) { // 金币充值
                                if (!TextUtils.isEmpty(bid)) {
                                    loadUrl(coinRechargeResultUrl + "?bid=" + bid);
                                    ApiRequests.queryCoinBalance(XuetangWebActivity.this,true);
                                }
                                LogUtil.i("XBL_PAY", "xbl_rechage3 url:"+coinRechargeResultUrl + "?bid=" + bid);

                            }else{
                                showWaitingModel("支付完成,正在确认订单……", 3);
                                // 用xbl_pay_bdata向服务器报告支付状态
                                ApiRequests.reportXiaomiPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata);
                            }

                            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomicomplete");

                            ApiRequests.statPayLog(XuetangWebActivity.this,53,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
                        } else {
                            if(TextUtils.isEmpty(reason)){
                                LogUtil.i("XBL_PAY", "startXmPay callback fail 2");
                                if(sdkPayType==8||sdkPayType==9){
                                    showPayResult(0,1);
                                }else{
                                    showPayResult(0,sdkPayType==8||sdkPayType==9?1:2);
                                }

                                Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomiabnormal");
                            }else{
                                showPayResult(0,1);
                                Toast.makeText(XuetangWebActivity.this,reason,Toast.LENGTH_SHORT).show();
                                LogUtil.i("XBL_PAY", "startXmPay callback fail 1");
                            }
                            ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,TextUtils.isEmpty(reason)?"未知原因":reason);

                        }

                    }
                });
                ApiRequests.statPayLog(XuetangWebActivity.this,51,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void sendStatisticsErjiRequestDelay(int delayMillis){
        LogUtil.d("XBL_BASE", "sendStatisticsErjiRequestDelay--->delay:" + delayMillis);
        Utils.postDelayed(mHandler,()->{
            mBaseApplication.sendStatisticsErjiRequest(false, 2);
            Norvomex.transValueToCocosOnGlThread(1005,"this item not allowed to be empty!");
        },delayMillis);

    }

    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }

    }//closeProDialog

    /**
     * 登录成功后显示一个Toast提示语,并删除头像图片;
     */
    private void sdkLoginCG() {
        Utils.setToast(this, "登录成功", R.drawable.ic_gou);
        Utils.delHeadImg();
    }



    /**
     * 以一定方式结束当前activity
     */
    private void dofinish(){
        if(isFromErjiPopwin){
            AppConst.addCallCallType(32);
            Norvomex.resetXbltoMainViewOnGlThread();
        }
        finish();
    }

    /**
     * 判断是否需要结束
     * @return
     */
    private boolean judgeNeedFinish(){
        if(pagetype==2||pagetype==3){
            finish();
            return true;
        }
        return false;
    }

    private void startPayResultActivity(){
        if(isWaitPayResultActivity) {
            payResultShowstep = 1;
            isWaitPayResultActivity = false;
        }
    }

    /**
     * 获取二级数据失败时弹出提示框;
     */
    private void failedEjObtain() {
        if (isStartSyncuser) {
            hideWaitingModel();
            DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {
            }.putParameter("hideOneButton", true)
                    .putParameter("leftCommand", "知道了")
                    .putParameter("closeEnabled", true)
                    .putParameter("prompt", isSyncuserSuccess?"您已同步成功，请重启应用获取被扫设备的使用和购买记录":"操作失败，请检查设备网络是否连接!"));
            return;
        }
        isWaitPayResultActivity = false;
        hideWaitingModel();
        DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {
        }.putParameter("hideOneButton", true)
                .putParameter("leftCommand", "知道了")
                .putParameter("closeEnabled", true)
                .putParameter("prompt", "您已购买成功，重启应用或登录\n帐号即可看到已购内容" ));

    }

    // 设置ToastView
    private void setToast(Context mContext,String msg){
        toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        try{
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.setPadding(50, 30, 50, 30);
            toastView.setBackgroundResource(R.color.transparent);

            TextView message = (TextView) toastView.findViewById(android.R.id.message);
            if(message!=null){
                message.setTextColor(Color.parseColor("#000000"));
                message.setGravity(Gravity.CENTER);
                message.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        toast.show();

    }

    /**
     * 销毁webview
     */
    private void destroyWebview(){
        if (null != webView) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.resumeTimers();
            webView.destroy();
            webView=null;
        }
        isOnPause = false;
    }

    @Override
    protected void onDestroy() {
        try{
            LogUtil.i("XBL_PAY","ActivityLifeUtil XuetangWebActivity onDestroy-->everPlayAudioByUrl:"+everPlayAudioByUrl);
            super.onDestroy();
            webView.loadUrl("about:blank");

            isActivityDestroyed = true;
            DataLoaderConst.isWebviewErjiDown = false;
            hideWaitingModel();

            stopShowBanner();

            if(ADManager.getInstance().checkH5CanStopUmAd(this)){
                stopShowFloatAd();
            }
            LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
            SoundRecorder.stopRecording();

            if (!isFromPushClick) {
                if (regetDataType == TYPE_REGET_EJDATA) {
                    LogUtil.i("XBL_PAY","start refresh erji--->");
                    Norvomex.sendStatisticsErjiRequestDelay(buyErrorType);
                } else if (regetDataType == TYPE_REGET_VIPDATA) {
                    Norvomex.obtainVipMemberinfoDelay(buyErrorType);
                }
            }


            if(needReportScanstatus){
                if(isFromErjiPopwin){
                    AppConst.paySuccess2Refreshej = true;
                }
                ApiRequests.reportPayStatus(this,bid,xbl_pay_bdata,true);
            }

            if(everPlayAudioByUrl){
                PlayMusic.getInstrance().stop();
            }
            if(everPlayLoopAudioByUrl){
                everPlayLoopAudioByUrl = false;
                PlayMusic.getInstrance().stopLoopPlay();
            }
            YDSDownloadUtil.cleanDownList(); // 清空下载列表

            destroyWebview();

            audioManager.abandonAudioFocus(listener);

            if(null!=mHandler){
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mBaseApplication = null;
            audioManager = null;
            listener = null;

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void setTitleVisibility(final boolean visible) {
        LogUtil.i("XBL_PAY", "title-visible-set setTitleVisibility --->visible:" + visible);
        if (layout_title != null) {
            layout_title.setVisibility(visible ? View.VISIBLE : View.GONE);
            changeOpenAppLayoutY();
        }
    }

    private void visitedUrlAdd(final String url) {
        try {
            LogUtil.i("XBL_PAY",
                    "urllist visitedUrlAdd before add" + " loadHistoryUrls.size():" + loadHistoryUrls.size() + ",url:" + url);

            if (loadHistoryUrls.size() == 0 || !url.equalsIgnoreCase(loadHistoryUrls.get(loadHistoryUrls.size() - 1))) {
                loadHistoryUrls.add(url);
            }

            LogUtil.i("XBL_PAY", "urllist visitedUrlAdd after add loadHistoryUrls.size():" + loadHistoryUrls.size() +
                    ",all url:" + loadHistoryUrls.toString());

            if (view_exit != null) {
                if (loadHistoryUrls.size() <= 1) {
                    view_exit.setVisibility(View.GONE);
                } else {
                    view_exit.setVisibility(View.VISIBLE);
                }
            }
            changeOpenAppLayoutY();

        } catch (Exception e) {
        }
    }

    private void refreshTopviewVisible(final String url) {
        try {
            if (!url.contains("hideTitleUi=1") && Utils.isOrientationPortrait(this)) {
                LogUtil.i("XBL_PAY", "title-visible-set refreshTopviewVisible show title --->");
                removeTitleMsg();
                Utils.sendMessage(mHandler, "", MSG_SHOW_TITLE);
                view_back.setVisibility(View.VISIBLE);
            } else {
                LogUtil.i("XBL_PAY", "title-visible-set refreshTopviewVisible hide title --->");
                removeTitleMsg();
                Utils.sendEmptyMessage(mHandler, MSG_HIDE_TITLE);
            }

            if (url.contains("showCloseBtnUi=1")) {
                view_close.setVisibility(View.VISIBLE);
            } else {
                view_close.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理prepayinfo数据
     *
     * @param json
     */
    private void resolvePrepayJson(JSONObject json) {
        urltag = "";
        xbl_pay_bdata = "";
        title = "";
        transparams = "";

        urltag = Utils.jsTryStr("urltag", json);
        xbl_pay_bdata = Utils.jsTryStr("bdata", json);
        // url传递的参数
        transparams = Utils.jsTryStr("transparams", json);

        title = Utils.jsTryStr("title", json);
    }

    public void onDownloadProgress(long currentSize, long totalSize, int bagType, String id) {
        try {
            // 下载进度占80%，解压进度占20%
            int totalprogress = (int) ((80 * currentSize) / totalSize);
            if (totalprogress <= 80) {
                JSONObject json = new JSONObject();
                // 总进度
                json.put("totalprogress", totalprogress);
                // 下载进度
                json.put("downprogress", (int) ((100 * currentSize) / totalSize));
                // 解压进度
                json.put("unzipprogress", 0);
                json.put("type", bagType);
                json.put("id", id);

                resSchoolBagload(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onUnzipProgress(int unzipProgress, int bagType, String id) {
        try {
            // 下载进度占80%，解压进度占20%
            int totalprogress = 80 + (20 * unzipProgress) / 100;
            if (totalprogress <= 100) {
                JSONObject json = new JSONObject();
                // 总进度
                json.put("totalprogress", totalprogress);
                // 下载进度
                json.put("downprogress", 100);
                // 解压进度
                json.put("unzipprogress", unzipProgress);
                json.put("type", bagType);
                json.put("id", id);

                resSchoolBagload(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void schoolBagStatus(final String ret) {
        if (LogUtil.LOG_DEBUG) {
            LogUtil.i("XBL_PAY", "XuetangWebActivity schoolBagStatus" +
                    "--->json:" + ret + ",thread-num:" + Thread.activeCount());
        }

        if (webView != null) {
            webView.loadUrl("javascript:schoolBagStatus(" + (TextUtils.isEmpty(ret) ? "error" : ret) + ")");
        }
    }

    public void resSchoolBagload(final String ret) {
        if (webView != null) {
            webView.loadUrl("javascript:resSchoolBagload(" + ret + ")");
        }
    }

    @JavascriptInterface
    public void downSchoolBag(final String json) {
        LogUtil.i("XBL_PAY", "downSchoolBag--->" + json);

        DataLoaderConst.isWebviewErjiDown = true;

        if (((JavaUtil) JavaUtil.getInstance()).getMyNetState() == 2) {
            runOnUiThread(new Runnable() {
                public void run() {
                    DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {

                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // 设置可以在4G情况下下载
                            BaseApplication.INSTANCE.setAllow4gDownload(true);
                            JavaUtil.transValueToCocosOnGlThread(json);
                        }

                        @Override
                        public void onCloseClick() {

                        }
                    }.putParameter("leftCommandRid", R.string.cancel)
                            .putParameter("rightCommandRid", R.string.continuedownload)
                            .putParameter("leftColor", Color.parseColor("#000000"))
                            .putParameter("fontBold", true)
                            .putParameter("promptSize", 11)
                            .putParameter("promptRId", R.string.nowifipromptnew));
                }
            });
        } else {
            // 放到coco线程中运行
            JavaUtil.transValueToCocosOnGlThread(json);
        }
    }

    @JavascriptInterface
    public void intoSchoolBag(final String json) {
        LogUtil.i("XBL_PAY", "intoSchoolBag--->" + json);

        switch (JavaUtil.getXblStatus()) {
            case "0": {
                startActivity(new Intent(this, ActivityUtil.getNorvomexClass()));
                // 放到coco线程中运行
                JavaUtil.transValueToCocosOnGlThread(json);
                break;
            }
            case "1":
                ToastUtils.show(mContext, "小伴龙正在休息~");
                break;
            case "2":
                ToastUtils.show(mContext, "小伴龙正在睡觉~");
                break;
        }
    }

    @JavascriptInterface
    public void searchBagStatus(final String commandJson) {
        if (LogUtil.LOG_DEBUG) {
            LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->1" +
                    " commandJson:" + commandJson + ",thread-num:" + Thread.activeCount());
        }

        ThreadPoolUtil.execute(() -> {
            try {
                JSONObject json = new JSONObject(commandJson);
                int bagType = json.optInt("type");
                String idStr = json.optString("ids");
                String[] idsArr = idStr.split("\\|");

                if (idsArr != null && idsArr.length > 0) {
                    if (LogUtil.LOG_DEBUG) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->2" +
                                " loop-count(idsArr.length):" + idsArr.length + ",thread-num:" + Thread.activeCount());
                    }

                    final JSONObject parent = new JSONObject();
                    // 包类型
                    parent.put("type", bagType);
                    JSONArray list = new JSONArray();

                    for (String id : idsArr) {
                        JSONObject child = new JSONObject();
                        // id
                        child.put("id", id);
                        // 状态
                        child.put("status", mBaseApplication.getContentDecState(bagType, id));
                        list.put(child);
                    }
                    parent.put("list", list);

                    if (LogUtil.LOG_DEBUG) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->3" +
                                " loop complete" + ",thread-num:" + Thread.activeCount());
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LogUtil.LOG_DEBUG) {
                                LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->4" +
                                        " result:" + parent.toString() + ",thread-num:" + Thread.activeCount());
                            }
                            schoolBagStatus(parent.toString());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public String readMeteData(String key) {
        Utils.initMMKV(this);
        return MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA).decodeString(key);
    }

    @JavascriptInterface
    public void writeMeteData(String key, String value) {
        Utils.initMMKV(this);
        MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA).encode(key, value);
    }

    @JavascriptInterface
    public void deleteMeteData(String key) {
        Utils.initMMKV(this);
        MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA).remove(key);
    }

    public boolean isGrowthParkPlayWinModeCmd14() {
        return growthParkPlayWinModeCmd == 14;
    }

    /**
     * 实现js与java交互的接口
     */
    @JavascriptInterface
    public String transValueToPlatform(final String jsonValue) {
        try {
            LogUtil.i("XBL_DATACLOND", "transValueToPlatform--->" + "jsonValue:" + jsonValue);
            final JSONObject json = new JSONObject(jsonValue);
            final int cmd = Utils.jsTryInt("cmd", json);

            if (cmd == 1) {
                LogUtil.i("XBL_PAY", "urllist remove last url," + "find loadHistoryUrls.size():" + loadHistoryUrls.size());

                if (!onFinishExecuted) {
                    isNeedAdd2List = false;

                } else {
                    runOnUiThread(() -> {
                        if (loadHistoryUrls.size() > 0) {
                            LogUtil.i("XBL_PAY", "urllist remove last url:" + loadHistoryUrls.get(loadHistoryUrls.size() - 1));
                            loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                        }
                    });
                }

            } else if (cmd == 2) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                            loginEventDealedBySelf = true;
                            refreshAfterLoginSuccess = true;

                            Intent intent = new Intent(XuetangWebActivity.this, WeChatScanLoginActivity.class);
                            intent.putExtra("type", "bind_account");
                            XuetangWebActivity.this.startActivity(intent);

                        } else {
                            DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {

                                @Override
                                public void onRightClick() {
                                    loginEventDealedBySelf = true;
                                    refreshAfterLoginSuccess = true;

                                    Utils.startWeixinLogin(XuetangWebActivity.this, false);
                                }
                            }.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开")
                                    .putParameter("textGravity", 17)
                                    .putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
                        }
                    }
                });

            } else if (cmd == 3) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.i("XBL_PAY", "transValueToPlatform--->" + "ORIENTATION_LANDSCAPE");
                        setRequestedOrientation(0);
                    }
                });

            } else if (cmd == 4) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.i("XBL_PAY", "transValueToPlatform--->" + "SCREEN_ORIENTATION_PORTRAIT");
                        setRequestedOrientation(1);
                    }
                });

            } else if (cmd == 5) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.i("XBL_PAY", "transValueToPlatform--->" + "setTitleBgcolor");

                        try {
                            String bgColor;
                            if (json.isNull("bgcolor")) {
                                bgColor = "default";
                            } else {
                                final JSONObject bgColors = Utils.jsTryJSONObject("bgcolor", json);
                                bgColor = "#" + Utils.jsTryStr("a", bgColors) + Utils.jsTryStr("r", bgColors) + Utils.jsTryStr("g", bgColors) +
                                        Utils.jsTryStr("b", bgColors);
                            }

                            String textColor;
                            if (json.isNull("textcolor")) {
                                textColor = "default";
                            } else {
                                final JSONObject textColors = Utils.jsTryJSONObject("textcolor", json);
                                textColor = "#" + Utils.jsTryStr("a", textColors) + Utils.jsTryStr("r", textColors) + Utils.jsTryStr("g", textColors) +
                                        Utils.jsTryStr("b", textColors);
                            }

                            // 设置标题栏背景颜色
                            if (!TextUtils.isEmpty(bgColor)) {
                                if ("default".equalsIgnoreCase(bgColor)) {
                                    view_titlebg_v2.setBackgroundResource(R.drawable.picture_common_titlebg_v2);
                                } else {
                                    view_titlebg_v2.setBackgroundColor(Color.parseColor(bgColor));
                                }
                            }

                            // 设置标题栏字体颜色
                            if (!TextUtils.isEmpty(textColor)) {
                                if ("default".equalsIgnoreCase(textColor)) {
                                    tv_title_text.setTextColor(getResources().getColor(R.color.title_text_color));
                                } else {
                                    tv_title_text.setTextColor(Color.parseColor(textColor));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (cmd == 6) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String value = JavaUtil.getXblStatus();
                        transValueToWeb("{\"cmd\":1,\"state\":\"" + value + "\"}");

                        Norvomex.onWriteToCocosFileOnGlThread("webview 查询到的小伴龙状态:" + ((value.equals("1") ? "休息状态" :
                                (value.equals("2") ? "睡觉状态" : "正常状态"))), true, 0);
                    }
                });

            } else if (cmd == 8) {
                final String url = Utils.jsTryStr("url", json);
                final int repeat = Utils.jsTryInt("loop", json, 1);

                if (repeat == 1) {
                    everPlayLoopAudioByUrl = true;
                    PlayMusic.getInstrance().playUrlForLoop(url);
                } else {
                    everPlayAudioByUrl = true;
                    PlayMusic.getInstrance().setOnCompletionListener(new PlayMusic.OnPlayerMusicCallBack() {
                        @Override
                        public void onFinish() {
                            everPlayAudioByUrl = false;
                        }
                    });
                    PlayMusic.getInstrance().playUrl(url);
                }

            } else if (cmd == 9) {
                final int repeat = Utils.jsTryInt("loop", json, 1);
                if (repeat == 1) {
                    if (everPlayLoopAudioByUrl) {
                        everPlayLoopAudioByUrl = false;
                        PlayMusic.getInstrance().stopLoopPlay();
                    }

                } else {
                    if (everPlayAudioByUrl) {
                        PlayMusic.getInstrance().stop();
                    }
                }

            } else if (cmd == 7) {
                JavaUtil.transValueToCocosOnGlThread(jsonValue);

            } else if (cmd == 12) {
                JavaUtil.transValueToCocosOnGlThread(jsonValue);

            } else if (cmd == 15) {
                recordTask = null;
                runOnUiThread(() -> {
                    checkRecordPermissionWithTask((() -> {
                        startRecord();
                    }), () -> {
                        createAbnormalRecordTask();
                    });
                });

            } else if (cmd == 16) {
                Utils.removeMessage(mHandler, MSG_RECORD_TIMEOUT);
                SoundRecorder.stopRecording();
                runOnUiThread(() -> {
                    transValueToWeb("{\"cmd\":7,\"data\":\"" +
                            Utils.convertAudioToBase64(SoundRecorder.getOutputFilePath()) + "\"}");
                });

            } else if (cmd == 400) {
                runOnUiThread(() -> {
                    loadDefaultUrl();
                });

            } else if (cmd == 13 || cmd == 14) {
                growthParkPlayWinModeCmd = cmd;

                runOnUiThread(() -> {
                    if (bannerContainer != null) {
                        if (cmd == 14) {
                            stopShowBanner();
                            stopShowFloatAd();

                        } else if (cmd == 13) {
                            final int bagType = Utils.jsTryInt("bagtype", json, 98);
                            startShowBanner(bagType);
                            startShowFloatAd(bagType);
                        }
                    }
                });

            } else if (cmd == 19) {
                int subCmd = Utils.jsTryInt("subCmd", json);

                if (subCmd >= 100) {
                    if (subCmd != 202) {
                        String value = JavaUtil.getXblStatus();
                        LogUtil.i("XBL_DATACLOND", "XuetangWebActivity transValueToPlatform--->XblStatus:" + value);

                        if (value.equals("1")) {
                            // 休息状态时
                            ToastUtils.show(mContext, "小伴龙正在休息~");
                            return "";
                        }

                        if (value.equals("2")) {
                            // 睡眠状态时
                            ToastUtils.show(mContext, "小伴龙正在睡觉~");
                            return "";
                        }

                        if (!value.equals("0")) {
                            return "";
                        }
                    }

                    if (subCmd != 102) {
                        AppConst.addCallCallType(512);
                        // 关闭当前界面
                        finishSelf();
                        // 关闭所有界面
                        finishAll();
                    }
                }

                LogUtil.i("XBL_DATACLOND",
                        "XuetangWebActivity transValueToPlatform--->" + "sendMsg MSG_DELAY_EXECUTE_WEBCMD jsonValue:" + jsonValue);
                AppConst.delayExecuteCommandJsonArray.add(jsonValue);
                Norvomex.sendEmptyMessageDelayed(47, 2000L);

            } else if (cmd == 21) {
                JavaUtil.transValueToCocosOnGlThread(jsonValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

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

            tv_prompt_title = (TextView) permissionTipsContainer.findViewById(R.id.tv_prompt_title);
            tv_prompt_memo = (TextView) permissionTipsContainer.findViewById(R.id.tv_prompt_memo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode == PermissionUtil.REQUEST_CODE_RECORD){
            hidePermissionTipsContainer();
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(recordTask != null){
                    ThreadPoolUtil.execute(recordTask);
                }
            }else{
                AppConst.applyRecordShouldShow = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO) ) ? 0 : 1;
                showRecordPermissionGuide(recordTask);

            }
        }
    }
    private void addPermissionTipsContainerH(){
        if(Utils.isOrientationPortrait(this)){
            return;
        }
        if(permissionTipsContainer_h != null){
            return;
        }
        try{

            permissionTipsContainer_h = vs_permission_tips_h.inflate();
            permissionTipsContainer_h.setVisibility(View.GONE);
            permissionTipsContainer_h.setBackgroundColor(Color.TRANSPARENT);
            tv_prompt_title_h = (TextView)permissionTipsContainer_h.findViewById(R.id.tv_prompt_title);
            tv_prompt_memo_h = (TextView)permissionTipsContainer_h.findViewById(R.id.tv_prompt_memo);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)permissionTipsContainer_h.getLayoutParams();
            if(containerParams != null){
                containerParams.width = Utils.getBiggerScreenSize();
                containerParams.height = Utils.getSmallerScreenSize();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showPermissionTipsContainer(String title,String content){
        hidePermissionTipsContainer();
        if(Utils.isOrientationPortrait(this)){
            if(permissionTipsContainer != null){
                permissionTipsContainer.setVisibility(View.VISIBLE);
                tv_prompt_title.setText(title);
                tv_prompt_memo.setText(content);
            }
            if(permissionTipsContainer_h != null){
                permissionTipsContainer_h.setVisibility(View.GONE);
            }
        }else{
            if(permissionTipsContainer != null){
                permissionTipsContainer.setVisibility(View.GONE);
            }
            if(permissionTipsContainer_h != null){
                permissionTipsContainer_h.setVisibility(View.VISIBLE);
                tv_prompt_title_h.setText(title);
                tv_prompt_memo_h.setText(content);
            }
        }
    }
    private void hidePermissionTipsContainer(){
        if(permissionTipsContainer != null){
            permissionTipsContainer.setVisibility(View.GONE);
        }
        if(permissionTipsContainer_h != null){
            permissionTipsContainer_h.setVisibility(View.GONE);
        }
    }
    private void checkRecordPermissionWithTask(Runnable grantedTask,Runnable unGrantedTask){
        try{
            boolean hasPermission = PermissionUtil.hasRecordPermission(this);
            if(hasPermission){
                if(grantedTask != null){
                    grantedTask.run();
                }
            }else{
                if(unGrantedTask != null){
                    unGrantedTask.run();
                }
                addPermissionTipsContainer();
                addPermissionTipsContainerH();
                if(AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1){
                    Norvomex.onWriteToCocosFileOnGlThread("webview"+"开始申请【麦克风】权限1",0);
                    showPermissionTipsContainer("麦克风权限","用户乐学宝使用过程中的语音识别环节");
                    PermissionUtil.applyRecordPermission(this);
                }else{
                    Norvomex.onWriteToCocosFileOnGlThread("webview"+"跳转手动打开【麦克风】权限界面2",0);
                    showRecordPermissionGuide(null);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showRecordPermissionGuide(Runnable doneDismissTask){
        LogUtil.i("XBL_SOUND_RECOG","XuetangWebActivity acceptedVoiceOnGlThread-showRecordPermissionGuide--->");
        addPermissionTipsContainer();
        addPermissionTipsContainerH();
        showPermissionTipsContainer("麦克风权限","用户乐学宝使用过程中的语音识别环节");
        DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                XuetangWebActivity.this.startActivity(intent);
            }
            @Override
            public void onLeftClick() {
                boolean hasPermission = PermissionUtil.hasRecordPermission(XuetangWebActivity.this);
                if(!hasPermission){
                    mHandler.postDelayed(() -> {}, 3000);
                }
            }
            @Override
            public void onDismissDialog() {
                hidePermissionTipsContainer();
                if(doneDismissTask != null){
                    doneDismissTask.run();
                }

            }
        }.putParameter("leftCommandRid", R.string.cancel)
                .putParameter("rightCommand", "设置")
                .putParameter("rightColor",Color.parseColor("#ff0000"))
                .putParameter("leftColor",Color.parseColor("#000000"))
                .putParameter("fontBold",true)
                .putParameter("promptSize",11)
                .putParameter("textGravity",Gravity.CENTER)
                .putParameter("KEY_HAS_SHADOW_EFFECT",false)
                .putParameter("prompt", "需要麦克风权限才能录音，\n是否前往设置?"));
    }
    private void createAbnormalRecordTask(){
        recordTask = () -> {
            startRecord();
        };

    }
    private void startRecord(){
        if(System.currentTimeMillis() - lastRecordTick < 1000){//防抖动1000毫秒
            return;
        }
        lastRecordTick = System.currentTimeMillis();
        Utils.removeMessage(mHandler,MSG_RECORD_TIMEOUT);
        SoundRecorder.stopRecording();
        Utils.sendEmptyMessageDelayed(mHandler,MSG_RECORD_TIMEOUT,60000);
        SoundRecorder.startRecording(AppConst.MENU_INFO_DIRECTORY,"webview_record" + "_" + System.currentTimeMillis());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        readDeviceRealSize();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i("XBL_PAY","title-visible-set onConfigurationChanged ORIENTATION_LANDSCAPE hide title--->");
            isScreenLandscape = true;

            ViewGroup.LayoutParams containerParams = rl_container.getLayoutParams();
            containerParams.width = screenBigSideSize;
            containerParams.height = screenLittleSideSize;
            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
            webViewParams.width = screenBigSideSize;
            webViewParams.height = screenLittleSideSize;

            removeTitleMsg();
            Utils.sendEmptyMessage(mHandler,MSG_HIDE_TITLE);
            addBannerContainer();
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            LogUtil.i("XBL_PAY","title-visible-set onConfigurationChanged ORIENTATION_PORTRAIT show title--->");
            isScreenLandscape = false;
            removeTitleMsg();
            Utils.sendMessage(mHandler, "", MSG_SHOW_TITLE);

            ViewGroup.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            rl_container.setLayoutParams(containerParams);

            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
            webViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            webViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            if(isBannerCallOnce && bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE){
                Object listenerObj = bannerContainer.getTag(R.id.native_ad_listener);
                if(listenerObj != null && listenerObj instanceof ToponDoubleNativeAdView.NativeAdListener){
                    ToponDoubleNativeAdView.NativeAdListener nativeAdListener = (ToponDoubleNativeAdView.NativeAdListener)listenerObj;
                    if(nativeAdListener != null){
                        nativeAdListener.onHide();
                        if(LogUtil.LOG_DEBUG){
                            Utils.appendToYbAdLogFile("成长乐园切到竖屏状态,调原生广告隐藏接口");
                        }
                    }
                }
            }

            ADManager.getInstance().pauseUMFloatAd();
            ADManager.getInstance().pauseNativeModelBannerAd();
        }

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            Settings.isNeedShowHorizen = true;
        }else{
            Settings.isNeedShowHorizen = false;
        }
        LogUtil.i("TOPONADMANAGER","屏幕旋转了-H5页面-回调触发点-onConfigurationChanged--isNeedShowHorizen:"+Settings.isNeedShowHorizen);

    }

    public void transValueToWeb(String value) {
        try {
            LogUtil.i("XBL_PAY", "transValueToWeb--->"+value);
            // escape the value so it stays inside the JavaScript string literal
            String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            webView.loadUrl("javascript:transValueToWeb('"+escaped+"')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handles the payment requests the web page sends through the JavaScript bridge,
    // dispatching each action to the matching prepay and statistics calls.
    @JavascriptInterface
    public void call(final String jsonData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isRechargeCoin=false;
                    JSONObject jsb = null;
                    if (!TextUtils.isEmpty(jsonData)) {
                        jsb = new JSONObject(jsonData);
                    }
                    if (jsb != null) {
                        int networkStatus = CheckNet.checkNet(XuetangWebActivity.this);
                        if (networkStatus == 0) {
                            ToastUtils.show(XuetangWebActivity.this, "当前网络异常，请检查网络");
                            return;
                        }
                        String action = jsb.optString("action");
                        if (!jsb.isNull("seq")){
                            payLogParam_seq=Utils.jsTryStr("seq",jsb);
                            LogUtil.i("XBL_PAY","XuetangWebActivity call--->jsonData:"+jsonData+",seq:"
                                    +payLogParam_seq);
                        }
                        if ("buyvip".equalsIgnoreCase(action)) {
                            //微信购买VIP=============
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //检测微信是否安装并且符合版本要求
                            if (Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                                if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
                                    //获取微信支付prepayid
                                    ApiRequests.obtainVipPrepayinfo(XuetangWebActivity.this, nGoodId, jsb);
                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                            (!TextUtils.isEmpty(bid))?bid:"","weixin",payLogParam_seq,"");
                                } else {
                                    Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
                                    ApiRequests.statPayLog(XuetangWebActivity.this,50,payLogParam_from,
                                           "","weixin",payLogParam_seq,"当前微信版本过低，不支持微信支付");
                                }
                            } else {
                                Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
                                ApiRequests.statPayLog(XuetangWebActivity.this,50,payLogParam_from,
                                        "","weixin",payLogParam_seq,"没有安装微信");
                            }
                        } else if ("oppo_buyvip".equalsIgnoreCase(action)) {
                            //Oppo购买VIP=====
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取Oppo支付prepayid
                            ApiRequests.obtainOppoVipPrepayinfo(XuetangWebActivity.this, nGoodId,7, jsb);
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                   ((!TextUtils.isEmpty(bid))?bid:""),"Oppo",payLogParam_seq,"");
                        } else if ("xiaomi_buyvip".equalsIgnoreCase(action)) {
                            //Xiaomi购买VIP====
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取xiaomi支付prepayid
                            ApiRequests.obtainXiaomiVipPrepayinfo(XuetangWebActivity.this, nGoodId,8, jsb);
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                    ((!TextUtils.isEmpty(bid))?bid:""),"xiaomi",payLogParam_seq,"");
                        } else if ("xiaomi_contract".equalsIgnoreCase(action)) {
                            //Xiaomi签约=======
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取xiaomi支付prepayid
                            ApiRequests.obtainXiaomiVipPrepayinfo(XuetangWebActivity.this, nGoodId,9, jsb);
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                    ((!TextUtils.isEmpty(bid))?bid:""),"xiaomi",payLogParam_seq,"");
                        } else if ("huawei_buyvip".equalsIgnoreCase(action)) {
                            //华为购买VIP===================================
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取huawei支付prepayid
                            ApiRequests.obtainHwVipPrepayinfo(XuetangWebActivity.this, nGoodId,4, jsb);
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                    ((!TextUtils.isEmpty(bid))?bid:""),"huawei",payLogParam_seq,"");
                        } else if ("huawei_contract".equalsIgnoreCase(action)) {
                            //华为签约=========
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取华为支付prepayid
                            ApiRequests.obtainHwVipPrepayinfo(XuetangWebActivity.this, nGoodId,6, jsb);
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                    ((!TextUtils.isEmpty(bid))?bid:""),"huawei",payLogParam_seq,"");
                        } else if ("honor_buyvip".equalsIgnoreCase(action)) {
                            //荣耀购买vip，先调用荣耀obtainOwnedPurchases接口============
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            honorProductionId=Utils.jsTryStr("honorProductionId",jsb);
                            final  JSONObject jsObj=jsb;
                            Utils.obtainOwnedPurchases(XuetangWebActivity.this, new HonorBusinessActions() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.i("XBL_PAY","XuetangWebActivity honor-sdk call honor_buyvip obtainOwnedPurchases onSuccess--->");
                                    //获取荣耀支付prepayid
                                    ApiRequests.obtainHonorVipPrepayinfo(XuetangWebActivity.this, nGoodId,10, jsObj);
                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                            ((!TextUtils.isEmpty(bid))?bid:""),"honor",payLogParam_seq,"");
                                }

                                @Override
                                public void onFailure(String result) {
                                    LogUtil.i("XBL_PAY","XuetangWebActivity honor-sdk call honor_buyvip obtainOwnedPurchases onFailure--->");
                                }
                            });
                        } else if ("alipaybuyschool".equalsIgnoreCase(action)) {
                            //支付宝购买内容
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                if (needReportScanstatus) {
                                    ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, true);
                                }
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                        isRechargeCoin = false;
                                        //去支付宝购买
                                        ApiRequests.obtainZfbPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, false);
                                        ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                ((!TextUtils.isEmpty(bid))?bid:""),"Ali",payLogParam_seq,"");
                                    } else {
                                        Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if ("alipaybuycoin".equalsIgnoreCase(action)) {
                            //支付宝充值
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                if (needReportScanstatus) {
                                    ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, true);
                                }
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    isRechargeCoin = true;
                                    //去支付宝充值
                                    ApiRequests.obtainZfbPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, true);
                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                            ((!TextUtils.isEmpty(bid))?bid:""),"Ali",payLogParam_seq,"");
                                }
                            }
                        } else if ("alipaybuyvip".equalsIgnoreCase(action)) {
                            //支付宝购买VIP
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            ApiRequests.obtainZfbVipPrepayinfo(XuetangWebActivity.this, nGoodId, jsb);
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                    ((!TextUtils.isEmpty(bid))?bid:""),"Ali",payLogParam_seq,"");
                        } else if ("wxpaybuyschool".equalsIgnoreCase(action)) {
                            //微信购买内容
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                if (needReportScanstatus) {
                                    ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, true);
                                }
                                resolvePrepayJson(jsb);
                                String xbl_pop_from = Utils.jsTryStr("xbl_pop_from", jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                        if ("1".equals(xbl_pop_from)) {
                                            if (Utils.hasSimCard(mContext) && Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                                                if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
                                                    isRechargeCoin = false;
                                                    //去微信支付
                                                    ApiRequests.obtainPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, false);
                                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                            ((!TextUtils.isEmpty(bid))?bid:""),"weixin",payLogParam_seq,"");
                                                } else {
                                                    Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                                            }
                                        } else {
                                            if (Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                                                if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
                                                    isRechargeCoin = false;
                                                    //去微信支付
                                                    ApiRequests.obtainPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, false);
                                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                            ((!TextUtils.isEmpty(bid))?bid:""),"weixin",payLogParam_seq,"");
                                                } else {
                                                    Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if ("hwpaybuyschool".equalsIgnoreCase(action)) {
                            //华为购买内容
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                        if(AppConst.hmsInitSucc){
                                            isRechargeCoin = false;
                                            //去华为购买
                                            ApiRequests.obtainHwPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams,false);
                                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                    ((!TextUtils.isEmpty(bid))?bid:""),"huawei",payLogParam_seq,"");
                                        } else {
                                            Toast.makeText(XuetangWebActivity.this, "华为支付出现问题~", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if ("oppopaybuyschool".equalsIgnoreCase(action)) {
                            //Oppo购买内容
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                            isRechargeCoin = false;
                                            //去Oppo购买
                                            ApiRequests.obtainOppoPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams,false);
                                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                    ((!TextUtils.isEmpty(bid))?bid:""),"Oppo",payLogParam_seq,"");
                                    } else {
                                        Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if ("xmpaybuyschool".equalsIgnoreCase(action)) {
                            //Xiaomi购买内容
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                        isRechargeCoin = false;
                                        //去Xiaomi购买
                                        ApiRequests.obtainXiaomiPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams,false);
                                        ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                ((!TextUtils.isEmpty(bid))?bid:""),"xiaomi",payLogParam_seq,"");
                                    } else {
                                        Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if ("qrpaybuyschool".equalsIgnoreCase(action)) {
                            //微信扫码购买内容
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                if (needReportScanstatus) {
                                    ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, true);
                                }
                                urltag = "";
                                xbl_pay_bdata = "";
                                title = "";
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                        LogUtil.i("XBL_PAY", "ACTION_WXSCAN_START--->");
                                        if (!paylistContains(xbl_pay_bdata)) {
                                            isRechargeCoin = false;
                                            //去微信扫码支付
                                            ApiRequests.obtainScanPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams,false);
                                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                    ((!TextUtils.isEmpty(bid))?bid:""),"WXQRCode",payLogParam_seq,"");
                                        } else {
                                            if (loadHistoryUrls.size() > 0) {
                                                String url = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
                                                initXuetangLogin(url);
                                            }
                                            Toast.makeText(XuetangWebActivity.this, "亲,您已经购买哦~", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if ("xblwxrechare".equalsIgnoreCase(action)) {
                            //微信支付充值学币
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                if (needReportScanstatus) {
                                    ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, true);
                                }
                                resolvePrepayJson(jsb);
                                String xbl_pop_from = Utils.jsTryStr("xbl_pop_from", jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if ("1".equals(xbl_pop_from)) {
                                        if (Utils.hasSimCard(mContext) && Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                                            if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
                                                isRechargeCoin = true;
                                                //去微信支付
                                                ApiRequests.obtainPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, true);
                                                ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                        ((!TextUtils.isEmpty(bid))?bid:""),"weixin",payLogParam_seq,"");
                                            } else {
                                                Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                                        }
                                    } else {
                                        if (Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                                            if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
                                                isRechargeCoin = true;
                                                //去微信支付
                                                ApiRequests.obtainPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, true);
                                                ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                        ((!TextUtils.isEmpty(bid))?bid:""),"weixin",payLogParam_seq,"");
                                            } else {
                                                Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else if ("xblqrrechare".equalsIgnoreCase(action)) {
                            //微信扫码充值学币
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                if (needReportScanstatus) {
                                    ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, true);
                                }
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    isRechargeCoin = true;
                                    //去微信扫码支付
                                    ApiRequests.obtainScanPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, true);
                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                            ((!TextUtils.isEmpty(bid))?bid:""),"WXQRCode",payLogParam_seq,"");
                                }
                            }
                        } else if ("xblhwrechare".equalsIgnoreCase(action)) {
                            //华为充值学币
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if(AppConst.hmsInitSucc){
                                        isRechargeCoin = true;
                                        //去华为充值
                                        ApiRequests.obtainHwPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams,true);
                                        ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                                ((!TextUtils.isEmpty(bid))?bid:""),"huawei",payLogParam_seq,"");
                                    } else {
                                        Toast.makeText(XuetangWebActivity.this, "华为支付出现问题~", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else if ("xblopporechare".equalsIgnoreCase(action)) {
                            //Oppo充值学币
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    isRechargeCoin = true;
                                    //去Oppo充值
                                    ApiRequests.obtainOppoPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams,true);
                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                            ((!TextUtils.isEmpty(bid))?bid:""),"oppo",payLogParam_seq,"");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Routes an intercepted web view URL to payment, login and navigation actions;
    // returns false when the web view should load the URL itself.
    private boolean interceptUrlRequest(boolean isNewIntent, String url){
		if(TextUtils.isEmpty(url)) {
			return true;
		}
    	
		isStartSyncuser = false;
        if((url.indexOf("natsrcreload")>-1)) {
        	regetDataType = TYPE_REGET_EJDATA;
        	if(!url.contains(startUrl)) {
        		return false;
        	}
        	initXuetangLogin(startUrl);       	
        }else if((url.indexOf("natdologin")>-1)) {		
        	Intent intent = new Intent(this, LoginActivity.class);
        	intent.putExtra("isFromXuetangIntent", true);
        	startActivity(intent);
        } else if ((url.indexOf("xblwxrechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }
            
    		String from = resolvePrepayParams(url);
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	if("1".equals(from)) {
                	if(Utils.hasSimCard(XuetangWebActivity.this) && Utils.isAppInstalled(this, "com.tencent.mm")) {
                		if (Utils.isWXAppSupportPay(this)) {
                			isRechargeCoin = true;
                			ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
        				}
                	}else {
                        PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                	}
            	}else {
            		if (Utils.isAppInstalled(this, "com.tencent.mm")) {
        				if (Utils.isWXAppSupportPay(this)) {
        					isRechargeCoin = true;
        					ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
        				}
        			}else {
        				Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
        			}
            	}
            }
        } else if ((url.indexOf("xblqrrechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }

            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			urltag = "";
			xbl_pay_bdata = "";
			title = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("urltag".equalsIgnoreCase(ttt[0])) {
                				urltag = ttt[1];
                			}
            				if("xblqrrechare".equalsIgnoreCase(ttt[0])) {
                				xbl_pay_bdata = ttt[1];
                			}
            				if("title".equalsIgnoreCase(ttt[0])) {
            					try {
            						title = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	isRechargeCoin = true;
    			ApiRequests.obtainScanPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
            }
        }else if ((url.indexOf("xblhwrechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            resolvePrepayParams(url);
            
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
        		if(AppConst.hmsInitSucc){ 
					isRechargeCoin = true;
                    ApiRequests.obtainHwPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
        		}else {
        			Toast.makeText(XuetangWebActivity.this, "华为支付出现问题~", Toast.LENGTH_SHORT).show();
        		}
            }
        }else if ((url.indexOf("xblopporechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            resolvePrepayParams(url);
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	isRechargeCoin = true;
                ApiRequests.obtainOppoPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
            }
        } else if ((url.indexOf("xbl_pay_bdata") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }
            
    		String from = resolvePrepayParams(url);
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
            	
            	if("1".equals(from)) {
                	if(Utils.hasSimCard(XuetangWebActivity.this) && Utils.isAppInstalled(this, "com.tencent.mm")) {
                		if (Utils.isWXAppSupportPay(this)) {
        					isRechargeCoin = false;
                			ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
        				}
                	}else {
                        PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                	}
            	}else {
            		if (Utils.isAppInstalled(this, "com.tencent.mm")) {
        				if (Utils.isWXAppSupportPay(this)) {
        					isRechargeCoin = false;
        					ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
        				}
        			}else {
        				Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
        			}
            	}
            }
        }else if ((url.indexOf("xbl_huawei_bdata") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            
            resolvePrepayParams(url);
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
	    		if(AppConst.hmsInitSucc){ 
					isRechargeCoin = false;
                    ApiRequests.obtainHwPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
	    		}else {
	    			Toast.makeText(XuetangWebActivity.this, "华为支付出现问题~", Toast.LENGTH_SHORT).show();
	    		}
            }
        }else if ((url.indexOf("xbl_oppo_bdata") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            
            resolvePrepayParams(url);			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
				isRechargeCoin = false;
                ApiRequests.obtainOppoPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
            }
        } else if ((url.indexOf("pay_qrcode") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }

            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			urltag = "";
			xbl_pay_bdata = "";
			title = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("urltag".equalsIgnoreCase(ttt[0])) {
                				urltag = ttt[1];
                			}
            				if("pay_qrcode".equalsIgnoreCase(ttt[0])) {
                				xbl_pay_bdata = ttt[1];
                			}
            				if("title".equalsIgnoreCase(ttt[0])) {
            					try {
            						title = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
            	
				LogUtil.i("XBL_PAY", "ACTION_WXSCAN_START--->");
				if(!paylistContains(xbl_pay_bdata)){
		            isRechargeCoin = false;
	    			ApiRequests.obtainScanPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
				}else {
					if(loadHistoryUrls.size()>0){
						int cnt = loadHistoryUrls.size();
						initXuetangLogin(loadHistoryUrls.get(cnt-1));
					}
					Toast.makeText(this, "亲,您已经购买哦~", Toast.LENGTH_SHORT).show();
				}
            }
        } else if((url.indexOf("payresult=1")>-1)) {
        	LogUtil.i("XBL_PAY", "payresult=1--->");
        	if(isRechargeCoin){
        		if(!TextUtils.isEmpty(bid)) {
                	loadUrl(coinRechargeResultUrl+"?bid="+bid);
                	ApiRequests.queryCoinBalance(this, true);
        		}
        	}else {
            	initXuetangLogin(startUrl);
            	needReportScanstatus = false;
	    		isWaitPayResultActivity = true;
        		if(!isFromPushClick) {	    		
	    			sendStatisticsErjiRequestDelay(800);
	    			showWaitingModel("支付完成,正在确认订单……", 7);
	    			Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 11000L);
	    			
				if(!paylistContains(xbl_pay_bdata)){
					paylistAdd(xbl_pay_bdata);
				}

        		}else {
        			hideWaitingModel();
	            	iscoinExchange = false;
					startPayResultActivity();
        		}
        	}
        	Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxscancomplete");
        } else if((url.indexOf("coin_pay_result=1")>-1)) {
    		initXuetangLogin(startUrl);
    		isWaitPayResultActivity = true;
    		iscoinExchange = true;
    		title = "";
    		if(!isFromPushClick) {
    			sendStatisticsErjiRequestDelay(800);
    			showWaitingModel("支付完成,正在为您发送学堂包……", 11);
    			Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 11000L);
    		}else {
    			hideWaitingModel();
    			startPayResultActivity();
    		}
        }else if ((url.indexOf("xbl_goods_bill") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }
            
            String from = "0";
            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			xbl_goods_bill = "";
			transparams = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("xbl_goods_bill".equalsIgnoreCase(ttt[0])) {
            					xbl_goods_bill = ttt[1];
                			}
            				if("xbl_pop_from".equalsIgnoreCase(ttt[0])) {
            					from = ttt[1];
                			}
            				if("transparams".equalsIgnoreCase(ttt[0])) {
            					try {
            						transparams = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "xbl_goods_bill:"+xbl_goods_bill+",transparams:"+transparams);
            if (!TextUtils.isEmpty(xbl_goods_bill)) {
            	if("1".equals(from)) {
                	if(Utils.hasSimCard(XuetangWebActivity.this) && Utils.isAppInstalled(this, "com.tencent.mm")) {
                		if (Utils.isWXAppSupportPay(this)) {
                			ApiRequests.obtainGoodsPrepayinfo(this, xbl_goods_bill, transparams);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
        				}
                	}else {
                        PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                	}
            	}else {
            		if (Utils.isAppInstalled(this, "com.tencent.mm")) {
        				if (Utils.isWXAppSupportPay(this)) {
	                		ApiRequests.obtainGoodsPrepayinfo(this, xbl_goods_bill, transparams);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
        				}
        			}else {
        				Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
        			}
            	}
            }
        }else if ((url.indexOf("qrcode_goods_bill") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }

            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			xbl_goods_bill = "";
			transparams = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("qrcode_goods_bill".equalsIgnoreCase(ttt[0])) {
            					xbl_goods_bill = ttt[1];
                			}
            				if("xbl_pop_from".equalsIgnoreCase(ttt[0])) {
            					String from = ttt[1];
                			}
            				if("transparams".equalsIgnoreCase(ttt[0])) {
            					try {
            						transparams = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "xbl_goods_bill:"+xbl_goods_bill+",transparams:"+transparams);
            if (!TextUtils.isEmpty(xbl_goods_bill)) {
	    		ApiRequests.obtainGoodsScanPrepayinfo(this, xbl_goods_bill, transparams);
            }else {
            	if(loadHistoryUrls.size()>0){
    				int cnt = loadHistoryUrls.size();
    				initXuetangLogin(loadHistoryUrls.get(cnt-1));
            	}
            }
        }else if((url.indexOf("goods_payresult=")>-1)) {
        	loadUrl(goodsPayResultUrl+"?billid="+xbl_goods_bill+"&trade_no="+trade_no);
        }else if((url.indexOf("payresult=0")>-1)) {
        }else if((url.indexOf("qrcodeback=1")>-1)) {	
			if (!judgeNeedFinish()) {
				if (loadHistoryUrls.size() > 1) {
					int cnt = loadHistoryUrls.size();
					loadHistoryUrls.remove(cnt - 1);
					initXuetangLogin(loadHistoryUrls.get(cnt - 2));
				}
			}
            
        }else if((url.indexOf("xbl_jump_url=")>-1)) {
        	String[] split = url.substring(url.indexOf("xbl_jump_url=")+1).split("=", 2);
        	if(split != null && split.length > 1) {
            	initXuetangLogin(split[1]);
        	}
        }else if(url.contains(".apk")) {
			if(!Settings.isSupportHwpay&&!YDSDownloadUtil.dialogShowing && !Utils.isAppInstalled(this, apkPackageName)) {
				YDSDownloadUtil.getRemoteFileinfo(this, url, ".apk", false, false);
			}
        }else if(url.equals("http://wx.vendor.example/app/yunduo") || url.equals("http://zone.vendor.example/app.php")) {
			if(loadHistoryUrls.indexOf(url) == -1) {
				loadHistoryUrls.add(url);
			}
			refreshTopviewVisible(url);
        	return false;
        }else if(url.indexOf("network=refresh") > -1) {
			initXuetangLogin(startUrl);
		}else if(url.indexOf("https://login.vendor.example/app/weixin/qrshow.view?code=")>-1) {
			String tempStr = url.substring(url.lastIndexOf("?") + 1);
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2 && "code".equalsIgnoreCase(ttt[0])) {
							String code = ttt[1];
				        	if(!TextUtils.isEmpty(code)) {
				        		loginEventDealedBySelf = true;
				        		ApiRequests.getuinfoBycode(this, code);
				                proDialog = ProgressDialog.show(this,"登录中..", "登录中..请稍候....", true, true);
				                proDialog.show();
				        	}
						}
					}
				}
			}
		}else if(!isNewIntent){

			wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
			refreshTopviewVisible(url);

			setCountDown();
			sendCheckTimeoutMessage();

			return false;
		}
		
    	return true;
    }

	/**
	 * 解析需要的加载URL参数
	 * @param postUrl
	 */
	private String resolvePrepayParams(String postUrl) {
		String params = postUrl.substring(postUrl.lastIndexOf("?") + 1);
		// 还原所有标识
		urltag = "";
		xbl_pay_bdata = "";
		title = "";
		transparams = "";

		String popFrom = "0";

		// 参数以urltag=xxx&title=xxx格式传递
		if (!TextUtils.isEmpty(params)) {
			String[] paramList = params.split("&");
			if (paramList != null && paramList.length > 0) {
				String[] temp = null;
				for (int i = 0; i < paramList.length; i++) {
					temp = paramList[i].split("=");
					if(temp == null || temp.length < 2) { continue;}

					if ("urltag".equalsIgnoreCase(temp[0])) {
						urltag = temp[1];
					}
					if ("xbl_pay_bdata".equalsIgnoreCase(temp[0]) ||
							"xbl_huawei_bdata".equalsIgnoreCase(temp[0]) ||
							"xblwxrechare".equalsIgnoreCase(temp[0]) ||
							"xblhwrechare".equalsIgnoreCase(temp[0]) ||
							"xbl_oppo_bdata".equalsIgnoreCase(temp[0]) ||
							"xblopporechare".equalsIgnoreCase(temp[0])) {
						xbl_pay_bdata = temp[1];
					}
					if ("title".equalsIgnoreCase(temp[0])) {
						try {
							title = URLDecoder.decode(temp[1], "utf-8");
						} catch (Exception e) {
						}
					}

					if ("xbl_pop_from".equalsIgnoreCase(temp[0])) {
						popFrom = temp[1];
					}

					if ("transparams".equalsIgnoreCase(temp[0])) {
						try {
							transparams = URLDecoder.decode(temp[1], "utf-8");
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return popFrom;
	}

	//进度条动画
	private synchronized void startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		nextwishProgress = -1;

		ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting_new, "progress", new int[]{currentProgress, newProgress<100?newProgress:100});
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(currentProgress < newProgress){
					currentProgress = newProgress;
				}
				if(newProgress >= 100){
					Utils.removeMessage(mHandler, MSG_COUNT_DOWN);
					pb_waiting_new.setVisibility(View.GONE);
					pb_waiting.setVisibility(View.GONE);
				}else{
					synchronized (XuetangWebActivity.this) {
						isAnimStart = false;
						if(newProgress < nextwishProgress){
							LogUtil.i("XBL_PAY","self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
							if(!isAnimStart){
								startProgressAnimation(nextwishProgress);
							}
						}
					}
				}
			}
		});
		animator.start();
	}

	//初始化Webview
	private void setupWebview() {

		Utils.setupWebView(this, webView);

		AndroidBug5497Workground.assistActivity(this);// 否则键盘挡住输入框

		webView.addJavascriptInterface(this, "XBL");//Android调用JS所需

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String _title) {
				super.onReceivedTitle(view, _title);
				if (tv_title_text != null) {
					tv_title_text.setText(_title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressChangeTick ++;
				if(progressChangeTick > 1){
					Utils.removeMessage(mHandler, MSG_REFRESH_PROGRESS);
				}

				if(pb_waiting_new.getVisibility() == View.VISIBLE){
					int progress = pb_waiting_new.getProgress();
					if(currentProgress < progress){
						currentProgress = progress;
					}
					if(currentProgress < newProgress){
						refreshWebviewProgress(newProgress);
					}
				}
			}

			//申请获取录音权限
			@Override
			public void onPermissionRequest(PermissionRequest request) {
				try{
					recordTask = null;
					if(PermissionUtil.hasRecordPermission(XuetangWebActivity.this)){
						LogUtil.i("XBL_PAY","XuetangWebActivity onPermissionRequest--->1 call request.grant!");
						request.grant(request.getResources());
					}else{
						addPermissionTipsContainer();
						addPermissionTipsContainerH();

						if(AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1){
							Norvomex.onWriteToCocosFileOnGlThread("webview开始申请【麦克风】权限1", 0);
							showPermissionTipsContainer("麦克风权限", "用户小伴龙使用过程中的语音识别环节");
							recordTask = () -> XuetangWebActivity.this.runOnUiThread(() -> {
								LogUtil.i("XBL_PAY","XuetangWebActivity onPermissionRequest--->2 call request.grant!");
								request.grant(request.getResources());
							});
							PermissionUtil.applyRecordPermission(XuetangWebActivity.this);
						}else{
							Norvomex.onWriteToCocosFileOnGlThread("webview跳转手动打开【麦克风】权限界面2", 0);
							showRecordPermissionGuide(() -> {
								LogUtil.i("XBL_PAY","XuetangWebActivity onPermissionRequest--->3 call request.grant!");
								request.grant(request.getResources());
							});
						}

					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		});

		//1.根据加载的html，处理URL 拦截 （跳转，关闭，加载）
		//2.记录URL，用于返回
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				try{
					if (url.toLowerCase().startsWith("http")){
						WebResourceResponse data = Utils.getWebResponse(XuetangWebActivity.this, url, true);
						if (data != null) return data;
					}
					return super.shouldInterceptRequest(view, url);
				}catch (Exception e){
					return super.shouldInterceptRequest(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String postUrl) {
				LogUtil.i("XBL_PAY", "shouldOverrideUrlLoading --->" + postUrl);
				checkScreenOrientation(postUrl);
				onPageStartedExecuted = false;
				boolean urlHasIntercepted = false;
				if (postUrl.startsWith("http:") || postUrl.startsWith("https:") || postUrl.startsWith("file:")) {
					urlHasIntercepted = interceptUrlRequest(false, postUrl);
				}else{
					int from = isNewAd ? DeepLinkUtils.FROM_WEB_AD : DeepLinkUtils.FROM_WEB;
					Utils.savayblog("deeplink="+postUrl);
					DeepLinkUtils.jumpApp(mContext, postUrl, from, new DeepLinkUtils.CallBack() {
						@Override
						public void onOpenBack(int status, String packagename, String appName) {
							if(isNewAd && !TextUtils.isEmpty(appName)){
								if (status != -1 && status != 1 ) {
									openapp_text.setText("打开\n"+appName);
									openapp_layout.setVisibility(View.VISIBLE);
								} else {
									openapp_text.setText(appName);
									openapp_layout.setVisibility(View.GONE);
								}
								openapp_text.setTag(packagename);

								try{
									int jumpOut = thisIntent.getIntExtra("key_jumpOut",0);
									if(jumpOut == 1){
										jumpOpenAPP();
									}
								}catch (Exception e){}

							}
						}
					});
					urlHasIntercepted = true;
				}
				// 返回true，不需要调用系统默认的web view 打开
				return urlHasIntercepted || super.shouldOverrideUrlLoading(view, postUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String postUrl,
									  Bitmap favicon) {
				LogUtil.i("XBL_PAY", "onPageStarted --->" + postUrl);

				onFinishExecuted = false;
				isOnReceivedErrorCalled = false;
				onPageStartedExecuted = true;

				super.onPageStarted(view, postUrl, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String postUrl) {
				super.onPageFinished(view, postUrl);

				try {
					LogUtil.i("XBL_PAY", "urllist onPageFinished --->" + postUrl + ",progress:" + XuetangWebActivity.this.webView.getProgress());

					//未经过onPageStarted则不处理
					if (!onPageStartedExecuted) return;

					//1.如果网络异常导致的OnPageFinish，则屏蔽该次onPageFinish
					if (isOnReceivedErrorCalled) {
						isOnReceivedErrorCalled = false;

						if(!"file:///android_asset/nonetwork.html".equalsIgnoreCase(postUrl)){
							Utils.postDelayed(mHandler, () -> loadDefaultUrl(), 100);
						}

						return;
					}
					onPageStartedExecuted = false;

					//2.禁点事件限制网页加载完成
					if (wvTouchDisabled) {
						Utils.sendEmptyMessageDelayed(mHandler, MSG_DELAY_RECOVER_WVSLIP, 1000);
					}
					Utils.removeMessages(mHandler, MSG_CHECK_TIMEOUT, MSG_COUNT_DOWN);


					//3.无网络页面提示，否则保存加载过的URL
					if ("file:///android_asset/nonetwork.html".equalsIgnoreCase(postUrl)) {
						isnetAbnormal = false;

						if (!isScreenLandscape) {
							showTitle("网络出错啦!");
							webView.loadUrl("javascript:hideHeader()");
						}
						everPlayAudioByUrl = true;
						PlayMusic.getInstrance().playAssets(mContext,"nonetAudio.mp3");
					}else{
						onFinishExecuted = true;
						if (isNeedAdd2List) {
							visitedUrlAdd(postUrl);
						}
						isNeedAdd2List = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.i("XBL_PAY", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description + ",failingUrl:" + failingUrl);

				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.removeMessage(mHandler, MSG_CHECK_TIMEOUT);
				isOnReceivedErrorCalled = true;
			}

		});
	}

	//返回上一页，没有可返回的页面则关闭
	private void goBack() {
		try {
			LogUtil.i("XBL_PAY", "urllist goBack loadHistoryUrls.size():"+loadHistoryUrls.size());
			if (webView != null && webView.canGoBack() && loadHistoryUrls.size() > 1) {
				loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
				String postUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
				LogUtil.i("XBL_PAY", "urllist goBack postUrl:"+postUrl+",loadHistoryUrls.size():"+loadHistoryUrls.size()+",all url:"+ loadHistoryUrls.toString());

				initXuetangLogin(postUrl);
			}else{

				if (isScheme) {//直接跳转到Splash页面
					startActivity(new Intent(XuetangWebActivity.this, SplashActivity.class));
				}else{
					setResult(RESULT_OK);
				}
				XuetangWebActivity.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isFinishing()){
				return super.onKeyDown(keyCode, event);
			}else{
				goBack();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	public void jumpUrl(String url) {
		Utils.sendMessage(mHandler, url, MSG_JUMP_URL);
	}

	private void refreshWebviewProgress(int progress){
		if (!isAnimStart){
			startProgressAnimation(progress);
		}else {
			synchronized (XuetangWebActivity.this) {
				nextwishProgress = progress;
			}
		}
	}

	private void hideWaitingModel() {
		try {
			Utils.removeMessage(mHandler, MSG_CANCEL_MODEL);
			if (null != commonDialog) {
				commonDialog.dismiss();
				tv_prompt_info = null;
				commonDialog = null;
			}
		} catch (Exception e) {}
	}

	private void changeLableText(String lable) {
		if(tv_prompt_info!=null){
			tv_prompt_info.setText(lable);
		}
	}

	private void showWaitingModel(String info, int showSeconds) {
		try {
			LogUtil.i("XBL_PAY", "XuetangWebActivity showWaitingModel--->"+showSeconds);
			hideWaitingModel();
			LayoutInflater inflater = LayoutInflater.from(XuetangWebActivity.this);
			View layout = inflater.inflate(R.layout.dialog_background_process, null);
			commonDialog = new PopupWindow(layout, -1, -1);
			commonDialog.setContentView(layout);
			commonDialog.setFocusable(true);
			commonDialog.setTouchable(true);
			commonDialog.update();
			commonDialog.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
			View rl_dialog_content = layout.findViewById(R.id.rl_dialog_content);
			tv_prompt_info = (TextView) layout.findViewById(R.id.tv_prompt_info);
			View pb_waiting = layout.findViewById(R.id.pb_waiting);
			// 上下按钮区域背景透明
			View view_above_button = layout.findViewById(R.id.view_above_button);
			View view_below_button = layout.findViewById(R.id.view_below_button);
			view_above_button.setBackgroundColor(Color.TRANSPARENT);
			view_below_button.setBackgroundColor(Color.TRANSPARENT);
			// 适配字体大小及加粗
			tv_prompt_info.getPaint().setFakeBoldText(true);
			tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
			tv_prompt_info.setText(info);
			Utils.scalParamFix(rl_dialog_content, 48);
			Utils.scalParamFix(pb_waiting, 50);
			Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 21000);
		} catch (Exception e) {
		}
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (30001 == requestCode) {//华为支付会员签约结果
			try {
				Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
				Method getPayResult = actionHuaweiService.getMethod("getPayResult", Intent.class, HuaweiBusinessActions.class);
    			getPayResult.invoke(null, intent, new HuaweiBusinessActions() {
        			@Override
        			public void onGetPayResult(boolean success) {
        				if(success){
        					LogUtil.i("XBL_PAY", "onActivityResult REQ_CODE_WITHHOLDING 1--->");
        					showWaitingModel("签约成功,正在为您开通VIP权限……", 12);
        					hwContractTryTimes = 0;
        					Utils.postDelayed(mHandler, new Runnable() {
        						public void run() {
        							hwContractTryTimes++;
        							LogUtil.i("XBL_PAY", "start obtainVipMemberinfo--->hwContractTryTimes:" + hwContractTryTimes);
        							ApiRequests.obtainVipMemberinfo(XuetangWebActivity.this, true, false, true);
        						}
        					}, 20000);
        					Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 20000);
        				}else{
        					LogUtil.i("XBL_PAY", "onActivityResult REQ_CODE_WITHHOLDING 2--->");
        					addHwPlanFailed();
        				}
        			}
        		});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else if (100001 == requestCode) {//荣耀支付回调
        	if (resultCode == RESULT_OK) {
		        try {
	            	LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 1--->");
		            Class honorService = Class.forName("com.norvomex.main.sdklibrary.hihonor.HonorService");
		            Method dealWithPaymentResult = honorService.getMethod("dealWithPaymentResult", Activity.class, Intent.class, HonorBusinessActions.class);
		            dealWithPaymentResult.invoke(null, this, intent, new HonorBusinessActions() {
		            	@Override
		            	public void onPaySuccess(String payMessage) {
		            		LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 2--->");
		            		isPaySuccess = true;
		                	ApiRequests.reportHonorVipPayStatus(XuetangWebActivity.this, bid);
		            	}
		            	@Override
		                public void onPayFailure(String payMessage) {
		            		super.onPayFailure(payMessage);
		            		LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 3--->");
		            		addHwPlanFailed();
		                }
		            	@Override
		            	public void onPayCancel(String payMessage) {
		            		super.onPayCancel(payMessage);
		            		LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 4--->");
		            		addHwPlanFailed();
		            	}
		            });
		        } catch (ClassNotFoundException e) {
			            e.printStackTrace();
		        } catch (Exception e) {
			            e.printStackTrace();
		        }
		    } else {
		    	LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 5--->");
		    	showPayResult(0, 1);
		    	ApiRequests.statPayLog(this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
		    			"honor",payLogParam_seq,"取消支付");
		    }
        } else if (requestCode == FILECHOOSER_RESULTCODE) { // 文件选择(旧版)
            if (mUploadMessage == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE) { // 文件选择
            if (uploadMessage == null) {
                return;
            }
		uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
		uploadMessage = null;
        } else if (requestCode == 2001 || 4005 == requestCode) {//华为帐号登录结果
		try {
			Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
			Method getPayResult = actionHuaweiService.getMethod("checkHuaweiLoginResult", Intent.class, HuaweiBusinessActions.class);
			getPayResult.invoke(null, intent, new HuaweiBusinessActions() {
				@Override
	        	public void onCheckHuaweiLoginResult(boolean success) {
					if(success){
						try {
							Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
							Method getPayResult = actionHuaweiService.getMethod("signInNewWay", Activity.class);
			    			getPayResult.invoke(null, XuetangWebActivity.this);
			    		} catch (ClassNotFoundException e) {
			    			e.printStackTrace();
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}
					}else{
						LogUtil.i("XBL_PAY", "onActivityResult cancel--->");
					}
	        	}
	        });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        } else if (requestCode == 1000){
        	this.startHwPay(this.productItem);
        } else {
		if (4002 == requestCode || 4001 == requestCode) {//华为支付
			if(intent == null){
				lastStartHwPayTick = 0;
				LogUtil.i("XBL_PAY", "onActivityResult data is null--->");
				Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",data==null:true", true, 0);
				this.onHwpayAbnormal();

				ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
						"huawei",payLogParam_seq,"未知原因:data is null!");

				return;
			}
			try {
				Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
				Method getPayResult = actionHuaweiService.getMethod("checkHuaweiPayResult", Activity.class, Intent.class, HuaweiBusinessActions.class);
				getPayResult.invoke(null, this, intent, new HuaweiBusinessActions() {
					@Override
					public void onCheckHuaweiPayResult(int returnCode, String purchaseData, String dataSignature) {

						switch (returnCode) {
							case 0: // ORDER_STATE_SUCCESS
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_SUCCESS", true, 0);
								AppConst.isHasUnDeliverOrder = true;
								AppConst.getUIHandler().sendEmptyMessageDelayed(42, 25000);
								deliverProduct(purchaseData, dataSignature);

								ApiRequests.statPayLog(XuetangWebActivity.this,53,payLogParam_from,   TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"");

								break;
							case 60000: // ORDER_STATE_CANCEL
								lastStartHwPayTick = 0;
								LogUtil.i("XBL_PAY", "onActivityResult ORDER_STATE_CANCEL--->");
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_CANCEL", true, 0);
								onHwpayCancel();

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_CANCEL:取消支付!");
							break;
							case -1: // ORDER_STATE_FAILED
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_FAILED", true, 0);


								queryPurchases(null);

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_FAILED:支付失败!");

							break;
							case 1: // ORDER_STATE_DEFAULT_CODE
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_DEFAULT_CODE", true, 0);

								queryPurchases(null);

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,
										TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_DEFAULT_CODE:支付失败!");

							break;
							case 60051: // ORDER_PRODUCT_OWNED
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_PRODUCT_OWNED", true, 0);


								queryPurchases(null);

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,
										TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_DEFAULT_CODE:支付失败!");
								break;

							default:
							break;
						}
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK){
		    if (requestCode == 6002) {
		        if (intent != null) {
		            startActivity(new Intent(this, PhotoCompressActivity.class).setData(intent.getData()));
		        }
		    } else if (requestCode == 6004) {
		        if (intent != null && intent.getData() != null) {
		            startActivity(new Intent(this, VideoCompressActivity.class).setData(intent.getData()));
		        }
		    } else {
		        try {
		            //响应扫码结果
		            String result = intent.getExtras().getString("result");
		            if (TextUtils.isEmpty(result)) {
		                return;
		            }
		            String[] arr = result.split("\\|");
		            if (arr == null || arr.length != 6) {
		                return;
		            }
		            String info = "";
		            info += arr[0];
		            info += arr[1];
		            info += arr[2];
		            info += arr[3];
		            info += arr[4];
		            String sign = MD5.md5(info + "kcehc").substring(0, 6);
		            if (sign.equals(arr[5])) {
		                if (arr[0].equals("" + Utils.getUserId(XuetangWebActivity.this))
		                        || "0".equals(arr[0])) {
		                    Toast.makeText(this,"已经同步!",Toast.LENGTH_SHORT).show();
		                } else {
		                    isStartSyncuser = true;
		                    ApiRequests.getSyncUserInfo(this, arr[0]);
		                    showWaitingModel("扫描成功,正在同步数据……", 13);
		                }
		            }
		        } catch (Exception e) {
		        }
		    }
		}
        }


    }
	
	
	private void deliverProduct(final String inAppPurchaseDataStr, final String inAppPurchaseDataSignature) {
		LogUtil.i("XBL_PAY", "deliverProduct--->hasPurchaseData:" + !TextUtils.isEmpty(inAppPurchaseDataStr) + ",hasSignature:" + !TextUtils.isEmpty(inAppPurchaseDataSignature));
		try {
			Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
			Method getPayResult = actionHuaweiService.getMethod("deliverProduct", String.class, String.class, HuaweiBusinessActions.class);
			getPayResult.invoke(null, inAppPurchaseDataStr, inAppPurchaseDataSignature, new HuaweiBusinessActions() {
				@Override
				public void onStartDeliverProduct(boolean startDeliverProduct, final String purchaseToken, final String tmpProductId) {
					if(startDeliverProduct){
						showWaitingModel("支付完成,正在确认订单……", 8);
						if (DeliveryUtils.isDelivered(XuetangWebActivity.this, purchaseToken)) {
							LogUtil.i("XBL_PAY", "deliverProduct has been delivered");
							onHwpayComplete();
						} else {
							ApiRequests.startDeliverProduct(XuetangWebActivity.this, tmpProductId, inAppPurchaseDataStr, inAppPurchaseDataSignature, new IDeliverListener() {
								@Override
								public void beforeDeliver(String param) {
									LogUtil.i("XBL_PAY", "beforeDeliver--->params:" + param);
									if (!DeliveryUtils.isInDeliveredFailList(tmpProductId)) {
										DeliveryUtils.saveDeliverFailOrder(tmpProductId, param);
									}
								}

								@Override
								public void deliverSuccess() {
									boolean deliverSuc = DeliveryUtils.deliverProduct(XuetangWebActivity.this, tmpProductId, purchaseToken);
									if (deliverSuc) {
										LogUtil.i("XBL_PAY", "deliverProduct deliverSuccess");
										onHwpayComplete();
									} else {
										LogUtil.i("XBL_PAY", "deliverProduct deliverSuccess happen fail");
										onHwpayAbnormal();
									}

									if (DeliveryUtils.isInDeliveredFailList(tmpProductId)) {
										DeliveryUtils.deleteDeliverFailOrder(tmpProductId);
									}
								}

								@Override
								public void deliverFail() {
									LogUtil.i("XBL_PAY", "deliverProduct deliverFail--->");
									onHwpayAbnormal();
								}
							});
						}
					}else {
						LogUtil.i("XBL_PAY", "DeliveryUtils startDeliverProduct inAppPurchaseDataBean.getPurchaseState() != InAppPurchaseData.PurchaseState.PURCHASED");
						Norvomex.onWriteToCocosFileOnGlThread("hms_pay startDeliverProduct--->purchaseState!=PurchaseState.PURCHASED", true, 0);
					}
				}
				@Override
				public void onStartDeliverProductException(String tip) {
					LogUtil.i("XBL_PAY", "deliverProduct exception--->" + tip);
				}
				@Override
				public void onStartDeliverProductDoCheckFail() {
					LogUtil.i("XBL_PAY", "deliverProduct verify_signature_fail--->");
				}
			});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	private void onHwpayComplete(){
		LogUtil.i("XBL_PAY", "onHwpayComplete--->isRechargeCoin:"+ isRechargeCoin +",bid:"+bid);
		runOnUiThread(new Runnable() {
			public void run() {
				if(isRechargeCoin){//虚拟币充值
					if(!TextUtils.isEmpty(bid)){
						loadUrl(coinRechargeResultUrl+"?bid="+bid);
						ApiRequests.queryCoinBalance(XuetangWebActivity.this, true);
					}else{
						hideWaitingModel();
					}
				}else{
					LogUtil.i("XBL_PAY", "onHwpayComplete--->1");
					if (sdkPayType == 4 || sdkPayType == 6) {// 华为
						ApiRequests.reportHwVipPayStatus(XuetangWebActivity.this, bid, false);
					} else if (sdkPayType == 10) {// 荣耀
						ApiRequests.reportHonorVipPayStatus(XuetangWebActivity.this, bid);
					} else {
						LogUtil.i("XBL_PAY", "onHwpayComplete--->2");
						Intent intent = new Intent("ACTION_HWPAYPROCESS_CALLBACK");
						intent.putExtra("bdata",xbl_pay_bdata);
						intent.putExtra("RESULT",1); //1表示成功
						LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
					}

				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwcomplete");
			}
		});
	}

	
	
	
	
	private void onHwpayCancel(){
		if (sdkPayType == 4 || sdkPayType == 6||sdkPayType == 10) {
			showPayResult(0,1);
		} else {
			showPayResult(0,2);
		}
		Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwcancel");
	}
	
	private void onHwpayAbnormal(){
		LogUtil.i("XBL_PAY", "hwpayAbnormal--->");
		runOnUiThread(new Runnable() {
			public void run() {
				if (sdkPayType == 4 || sdkPayType == 6||sdkPayType == 10) {
					showPayResult(0,1);
				} else {
					showPayResult(0,2);
				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwabnormal");
			}
		});
	}
	
	
	

	private void startHwPay(final ProductItem productItemObj) {
		Norvomex.onWriteToCocosFileOnGlThread("hms_pay startHwPay--->", true, 0);

		if ((System.currentTimeMillis() - lastStartHwPayTick) < 5000) {//5秒内不重复启动华为支付
			return;
		}
		lastStartHwPayTick = System.currentTimeMillis();

		//华为支付埋点
		ApiRequests.statPayLog(XuetangWebActivity.this,49,payLogParam_from,
				TextUtils.isEmpty(bid) ? "" : bid,
				"huawei",payLogParam_seq,"");

		try {
			Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
			Method startHuaweiPay = actionHuaweiService.getMethod("startHuaweiPay", Activity.class, String.class, String.class, String.class,
					String.class, String.class, HuaweiBusinessActions.class);
			startHuaweiPay.invoke(null, XuetangWebActivity.this, bid, productName, amount, productDesc, extReserved, new HuaweiBusinessActions() {
				@Override
				public void onHuaweiPayComplete(boolean checked, String tipMsg) {
					lastStartHwPayTick = 0;
					isPaySuccess = true;
					if(!TextUtils.isEmpty(tipMsg)){
						Norvomex.onWriteToCocosFileOnGlThread(tipMsg, true, 0);
					}
				}
				@Override
				public void onHuaweiPayCompleteFailOwned() {
					queryPurchases(null);
				}

			});

			ApiRequests.statPayLog(XuetangWebActivity.this,51,payLogParam_from,
					TextUtils.isEmpty(bid) ? "" : bid,
					"huawei",payLogParam_seq,"");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void queryPurchases(String continuationToken) {
        Norvomex.onWriteToCocosFileOnGlThread("hms_pay queryPurchases--->continuationToken:" + continuationToken, true, 0);
        try {
            // The Huawei SDK module is optional, so it is reached through reflection
            Class<?> mHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            Method mqueryPurchases = mHuaweiService.getMethod("queryPurchases", Activity.class, String.class, HuaweiBusinessActions.class);
            mqueryPurchases.invoke(null, XuetangWebActivity.this,continuationToken, new HuaweiBusinessActions(){

                @Override
                public void onQueryPurchases(String inAppPurchaseDataStr, String inAppPurchaseDataSignature) {
                    deliverProduct(inAppPurchaseDataStr,inAppPurchaseDataSignature);
                }
                @Override
                public void onQueryPurchasesWritelog(String content) {
                    Norvomex.onWriteToCocosFileOnGlThread(content, true, 0);
                }
                @Override
                public void onQueryPurchasesFail(String content) {
                    Norvomex.onWriteToCocosFileOnGlThread(content, true, 0);

                }

            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void addHwPlanFailed() {
        if(sdkPayType == 6) {
            showPayResult(0, 1);
        }else{
            showPayResult(0, (sdkPayType == 4 || sdkPayType == 6
                    || sdkPayType == 10)? 1: 2);
        }
        Norvomex.onCocosTongJiOnGlThread("showneedbuy","hwautovipfail");

    }

    @JavascriptInterface
    public void weixinShare(int doneheight,int type,String sharetitle, String message,String urlpath){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(type==0){
                    Utils.wxImageShare(Norvomex.instance,doneheight,sharetitle,message,urlpath,true);
                }else{
                    Utils.wechatShare(Norvomex.instance, doneheight,sharetitle, message, null,urlpath);
                }
            }
        });
    }

    @JavascriptInterface
    public void wechatShare(int doneHeight,String title, String desc,final byte[] thumb){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")){
                    ToastUtils.show(mContext,"分享失败，请先安装微信客户端");
                    return;
                }
                ThreadPoolUtil.execute(()->{
                    Utils.wxImageShare(XuetangWebActivity.this,doneHeight,title,desc,thumb);
                });
            }
        });
    }

    @JavascriptInterface
    public void wechatShare(int doneHeight, int type, String title, String desc,String targetUrl,String weburl){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")){
                    ToastUtils.show(mContext,"分享失败，请先安装微信客户端");
                    return;
                }
                ThreadPoolUtil.execute(()->{
                    String filename = "";
                    boolean isFileExist = false;
                    if(type != 2 && !TextUtils.isEmpty(targetUrl)) {
                        filename = Utils.resolveWebfileName(targetUrl);
                        boolean inMenuDir = isInMenuInfoDirectory(filename);
                        File filewktmp = new File(AppConst.MENU_INFO_DIRECTORY + filename);
                        isFileExist = inMenuDir && filewktmp.exists();

                        if(inMenuDir && !isFileExist) {
                            // Download to a temp file first, then rename it into place
                            String filenamewktmp = filename + ".tmp";
                            byte[] filebytes = FileServer.getServerFilebytes(targetUrl);
                            if(filebytes == null) {
                                return;
                            }
                            FileUtils.saveFile(filebytes, AppConst.MENU_INFO_DIRECTORY, filenamewktmp);
                            filewktmp = new File(AppConst.MENU_INFO_DIRECTORY+filenamewktmp);
                            if(filewktmp.exists()) {
                                File file = new File(AppConst.MENU_INFO_DIRECTORY + filename);
                                if(file.exists()) {
                                    LogUtil.w("xbl-locate-bug XuetangWebActivity delete filepath:" + AppConst.MENU_INFO_DIRECTORY + filename);
                                    file.delete();
                                }
                                if(filewktmp.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + filename))) {
                                    isFileExist = true;
                                }
                            }
                        }
                    }
                    if(type == 1) {
                        Utils.webpageShare(XuetangWebActivity.this, doneHeight, title, desc, isFileExist ? (AppConst.MENU_INFO_DIRECTORY + filename):"", weburl, isFileExist);
                    }else if(type == 2) {
                        Utils.wxImageShare(XuetangWebActivity.this, doneHeight, title, desc, targetUrl);
                    }else {
                        if(isFileExist) {
                            Utils.wxImageShare(XuetangWebActivity.this, doneHeight, title, desc, AppConst.MENU_INFO_DIRECTORY + filename, true);
                        }else {
                            Utils.webpageShare(XuetangWebActivity.this, doneHeight, title, desc, "", weburl, false);
                        }
                    }
                });
            }
        });
    }

    private static boolean isInMenuInfoDirectory(String filename) {
        if(filename == null) {
            return false;
        }
        try {
            String base = new File(AppConst.MENU_INFO_DIRECTORY).getCanonicalPath() + File.separator;
            String target = new File(AppConst.MENU_INFO_DIRECTORY + filename).getCanonicalPath();
            String tmp = new File(AppConst.MENU_INFO_DIRECTORY + filename + ".tmp").getCanonicalPath();
            return target.startsWith(base) && tmp.startsWith(base);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void launchMiniProgram(String pageid, String constypename,String conid, int isvip){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Utils.startMiniProgram(XuetangWebActivity.this,pageid,constypename,conid,isvip,3);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void finish(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                closeProDialog();
                closeWaitDialog();
                cancelInputboard();
                if(needBack2Setting) {
                    startActivity(new Intent(XuetangWebActivity.this, SettingActivity.class));
                }
                XuetangWebActivity.super.finish();
            }
        });
    }

    public void finishSelf(){
        super.finish();
    }

    @JavascriptInterface
    public void copy(final String copyText){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Utils.copy2Clipboard(XuetangWebActivity.this,copyText, true);
            }
        });
    }

    @JavascriptInterface
    public String readClipboard(){
        return Utils.readClipboard(this);
    }

    @JavascriptInterface
    public void startScanCode(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent(XuetangWebActivity.this,CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @JavascriptInterface
    public void refresh(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "XuetangWebActivity refresh--->startUrl:" + startUrl);
                isJsRefresh = true;
                isPageLoadsuccOnce = false;
                isPageLoadfailOnce = false;
                Norvomex.statisticsBaidu("showneedbuy","xturlopen");
                initXuetangLogin(startUrl);
            }
        });
    }

    @JavascriptInterface
    public void showCloseBtn(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_close!=null){
                    view_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCloseBtn() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_close!=null){
                    view_close.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleCloseBtn(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_exit!=null){
                    view_exit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleCloseBtn() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_exit!=null){
                    view_exit.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleBackBtn(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_back != null){
                    view_back.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBackBtn() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_back != null){
                    view_back.setVisibility(View.GONE);
                }
            }
        });
    }

    // 7: hide the title bar, 8: show it
    private void removeTitleMsg() {
        Utils.removeMessages(mHandler,MSG_HIDE_TITLE,MSG_SHOW_TITLE);

    }

    @JavascriptInterface
    public void showTitle(String hexString4RGB){
        LogUtil.i("XBL_PAY", "title-visible-set showTitle --->title:"+hexString4RGB);
        removeTitleMsg();
        Utils.sendMessage(mHandler,hexString4RGB,MSG_SHOW_TITLE);
    }

    @JavascriptInterface
    public void hideTitle() {
        LogUtil.i("XBL_PAY", "title-visible-set hideTitle --->");
        removeTitleMsg();
        Utils.sendEmptyMessage(mHandler,MSG_HIDE_TITLE);
    }

    @JavascriptInterface
    public void changeTitle(String hexString4RGB) {
        LogUtil.i("XBL_PAY", "title-visible-set changeTitle --->title:"+hexString4RGB);
        removeTitleMsg();
        Utils.sendMessage(mHandler,hexString4RGB,MSG_SHOW_TITLE);
    }

    @JavascriptInterface
    public void playAudioByUrl(String url){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                everPlayAudioByUrl = true;
                PlayMusic.getInstrance().setOnCompletionListener(new PlayMusic.OnPlayerMusicCallBack() {
                    @Override
                    public void onFinish() {
                        everPlayAudioByUrl = false;
                    }
                });
                PlayMusic.getInstrance().playUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void cancelPlayAudio(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(everPlayAudioByUrl) {
                    PlayMusic.getInstrance().stop();
                }
            }
        });
    }
    @JavascriptInterface
    public void uploadLog(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(isYblogUploading){
                    return;
                }
                if(!Utils.isFileExist(AppConst.YBLOG_PATH,false)){
                    return;
                }
                isYblogUploading = true;
                FileUploader uploader = new FileUploader();
                uploader.filePath(AppConst.YBLOG_PATH).typeName("log").url(ApiRequests.URL_UPLOAD_LOG).setUploadListener(new FileUploader.UploadListener(){
                    @Override
                    public void onComplete(int res, String content) {
                        isYblogUploading = false;
                        if(res == 101) {
                            Utils.clear(new File(AppConst.YBLOG_PATH));
                        }
                    }

                    @Override
                    public void onProgress(int uploadedSize, int totalSize) {
                    }
                }).start();
                Norvomex.onCocosTongJiOnGlThread("shezhibtn","uploadYblog");
            }
        });
    }

    @JavascriptInterface
    public void back(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                goBack();
            }
        });
    }

    private void reloadUrl() {
        if(loadHistoryUrls!=null && loadHistoryUrls.size()>0){
            initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size()-1));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("XBL_DRAWVIDEO","start-check Norvomex onStart--->isAliPaying:"+XblAliPay.isAliPaying +",AppConst.windowFocusTask==null:"+(AppConst.windowFocusTask==null));
        if(AppConst.windowFocusTask==null){
            XblAliPay.isAliPaying = false;
        }
    }

    @JavascriptInterface
    public void queueUrl(final String curUrl){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                visitedUrlAdd(curUrl);
            }
        });
    }

    @JavascriptInterface
    public int getTitleHeight(){
        try {
            if (titleHeight == 0) {
                titleHeight = Utils.px2dip(this,AppConst.X_DENSITY * 55.0F);
            }
            return titleHeight;
        }catch(Exception ex){
            titleHeight = 50;
            return 50;
        }

    }

    @JavascriptInterface
    public void TouchEvent(String title) {
        Norvomex.vipBuyOpenStatOnGlThread();
    }

    @JavascriptInterface
    public void playSound() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                String clickId = Norvomex.transValueToCocos(1003,"xbl");
                SoundPool.play(clickId);
            }
        });
    }

    @JavascriptInterface
    public String getGpsData() {
        return TextUtils.isEmpty(AppConst.locationGps)? Utils.getAppStringinfo("KEY_GPS_LOCATIOIN"):AppConst.locationGps;
    }

    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        return Utils.isAppInstalled(this,packageName)?1:0;
    }

    @JavascriptInterface
    public void startAppByPackage(String packageName) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startAppWithPackageName(packageName);
            }
        });

    }

    @JavascriptInterface
    public void openWxSubscribe(String url, String type) {
        if(TextUtils.isEmpty(url)) {
            return ;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wxSuscribetag = type;
                scribeSuccurl = url;
                if(Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                    if(Utils.isWXAppSupportSubscribe(XuetangWebActivity.this)){
                        AppConst.isScribefromCocos = false;
                        AppConst.wx_subscribe_transaction = type;
                        Utils.startWxonceSubscribe(XuetangWebActivity.this,Utils.strTryInt(type,1));
                        Norvomex.onCocosTongJiOnGlThread("wxdaofen","fromXuetweb");
                    }else{
                        Toast.makeText(XuetangWebActivity.this,"当前微信版本过低",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(XuetangWebActivity.this,"未安装微信",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelInputboard() {
        try {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager)Utils.getApplicationContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hideInputboard() {
        this.runOnUiThread(new Runnable(){
            public void run() {
                cancelInputboard();
            }
        });
    }

    @JavascriptInterface
    public void login() {
        login(0);
    }

    @JavascriptInterface
    public void login(final int type) {
        LogUtil.i("XBL_PAY", "XuetangWebActivity login--->type:" + type);
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                refreshAfterLoginSuccess = ((type == 1) || (type == 2));
                loginEventDealedBySelf = true;
                if (type == 2) {
                    startActivity(new Intent(XuetangWebActivity.this, LoginActivity.class).putExtra("isFromXuetangIntent",true).putExtra("guidetype",3));
                } else {
                    Intent intent = new Intent(XuetangWebActivity.this, LoginActivity.class);
                    intent.putExtra("isFromXuetangIntent",true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @JavascriptInterface
    public void wxlogin() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                    Toast.makeText(XuetangWebActivity.this, "未安装微信，请使用微信扫码登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                loginEventDealedBySelf = true;
                Utils.startWxOrWxminiLogin(XuetangWebActivity.this,false);
            }
        });
    }

    @JavascriptInterface
    public void getPhoneCode(String phonenum) {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "getPhoneCode--->phone:" + phonenum);
                ApiRequests.startReqLoginCode(phonenum);
            }
        });
    }

	@JavascriptInterface
	public void tellLoginInfo(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.i("XBL_PAY", "tellLoginInfo--->json:" + json);
					JSONObject jsonObj = null;
					if (!TextUtils.isEmpty(json)) {
						jsonObj = (JSONObject) new JSONTokener(json).nextValue();
					}
					if (jsonObj != null) {
						String logintype = jsonObj.optString("logintype");
						String phone = "";
						String pwd = "";
						boolean pwdType = false;
						if ("codelogin".equalsIgnoreCase(logintype)) {
							phone = jsonObj.optString("phone");
							pwd = jsonObj.optString("code");
						} else if ("pwdlogin".equalsIgnoreCase(logintype)) {
							phone = jsonObj.optString("phone");
							pwd = jsonObj.optString("pwd");
							pwdType = true;
						}

						boolean isVerifyAvailable = Utils
								.verifyUser(XuetangWebActivity.this, pwdType, phone, pwd);
						if (!isVerifyAvailable) {
							closeProDialog();
							return;
						}

						int isNetAvailable = CheckNet.checkNet(XuetangWebActivity.this);
						if (isNetAvailable == 0) {
							DialogFactory.showSimplePromptDialog(XuetangWebActivity.this,
									new DialogAdapter() {
										@Override
										public void onRightClick() {
											Intent i = new Intent("android.settings.SETTINGS");
											XuetangWebActivity.this.startActivityForResult(i, 0);
											if ("xbl_xiaotiancai"
													.equals(Settings.BaiduMobAd_CHANNEL)) {
												Norvomex.instance.killProcessArbitrary(false);
											}
										}

										@Override
										public void onLeftClick() {
										}
									}.putParameter("leftCommand", "取消")
											.putParameter("rightCommand", "设置网络")
											.putParameter("closeEnabled", true)
											.putParameter("prompt", "网络不给力，是否检查网络?"));
						} else {
							loginEventDealedBySelf = true;
							if (pwdType) {
								ApiRequests.startLogin(XuetangWebActivity.this, phone, pwd, "1");
							} else {
								ApiRequests.startCodeLogin(XuetangWebActivity.this, phone, pwd);
							}
							proDialog = ProgressDialog.show(XuetangWebActivity.this, "登录中..",
									"登录中..请稍候....", true, true);
							proDialog.show();
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void refreshRedpoint() {
		LogUtil.i("XBL_PAY", "refreshRedpoint---");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ApiRequests.refreshUnreadMsgnum();
			}
		});
	}

	@JavascriptInterface
	public void saveImagefile(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopwinUtil.showSaveimgDialog(XuetangWebActivity.this, url);
			}
		});
	}

	@JavascriptInterface
	public void openapp(final String signal, final String datauri, final String clipboard) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.i("XBL_PAY", "openapp--->signal:" + signal + ",datauri:" + datauri
						+ ",clipboard:" + clipboard);
				if ("weixin".equals(signal)) {
					Utils.startAppWithPackageName(XuetangWebActivity.this, "com.tencent.mm",
							datauri);
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_wx");
				} else if ("taobao".equals(signal)) {
					if (Utils.isAppInstalled(XuetangWebActivity.this, "com.taobao.taobao")) {
						if ("1".equals(datauri)) {
							Utils.copy2Clipboard(XuetangWebActivity.this, clipboard, false);
							Utils.startAppWithPackageName(XuetangWebActivity.this,
									"com.taobao.taobao", datauri);
						} else {
							if (Build.VERSION.SDK_INT >= 24) {
								DeepLinkUtils.jumpApp(mContext, datauri, DeepLinkUtils.FROM_JS);
							} else {
								Utils.copy2Clipboard(XuetangWebActivity.this, clipboard, false);
								Utils.startAppWithPackageName(XuetangWebActivity.this,
										"com.taobao.taobao", datauri);
							}
						}
						Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_taobao");
					} else {
						ToastUtils.show(XuetangWebActivity.this, "亲,当前设备没有安装淘宝哦~");
					}
				} else if ("tmall".equals(signal) || "jingdong".equals(signal)
						|| "pinduoduo".equals(signal)) {
					DeepLinkUtils.jumpApp(mContext, datauri, DeepLinkUtils.FROM_JS);
				}
			}
		});
	}

	@JavascriptInterface
	public void openBrowser(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void openAppLink(final String packageName, final String appName, final int min_sdk,
			final String bkurl, final String hwurl, final int size) {
		apkPackageName = packageName;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YDSDownloadUtil.openApkbrowser(XuetangWebActivity.this, webView, packageName,
						appName, min_sdk, bkurl, hwurl, size, false, false);
			}
		});
	}

	@JavascriptInterface
	public void openAppLink(final String packageName, final String appName, final int min_sdk,
			final String bkurl, final String hwurl) {
		apkPackageName = packageName;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YDSDownloadUtil.openApkbrowser(XuetangWebActivity.this, webView, packageName,
						appName, min_sdk, bkurl, hwurl, false);
			}
		});
	}

	@JavascriptInterface
	public void resetXBL() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Norvomex.instance.killProcessArbitrary(true);
			}
		});
	}

	@JavascriptInterface
	public void notify(final int signal, final String jsonparams) {
		LogUtil.i("XBL_PAY", "notify--->signal:" + signal);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject paramsJson = Utils.strTryJSONObject(jsonparams);
				if (signal == 1) {
					isPaySuccess = true;
					if (paramsJson == null) {
						showWaitingModel("支付完成,正在为您开通VIP权限……", 9);
					} else {
						if (Utils.jsTryInt("showdialog", paramsJson) == 1) {
							showWaitingModel("支付完成,正在为您开通VIP权限……", 9);
						}
					}
					ApiRequests.obtainVipMemberinfo(XuetangWebActivity.this, true, true, true);
					Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 11000L);
				} else if (signal == 2) {
					isPaySuccess = true;
					if (paramsJson != null) {
						if (Utils.jsTryInt("showdialog", paramsJson) == 1) {
							showWaitingModel("支付完成,正在确认订单……", 10);
							Utils.postDelayed(mHandler, () -> changeLableText("订单已确认,正在为您发送学堂包……"),
									350L);
						}
					}
					Utils.sendEmptyMessageDelayed(mHandler, MSG_CANCEL_MODEL, 11000L);
					sendStatisticsErjiRequestDelay(800);
				} else if (signal == 3) {
					isPaySuccess = true;
					ApiRequests.queryCoinBalance(XuetangWebActivity.this, true);
				}
			}
		});
	}

	@JavascriptInterface
	public void upload(String opstr) {
		LogUtil.i("XBL_PAY", "upload--->opstr:" + opstr);
		switch (opstr.toLowerCase()) {
			case "img":
				MultiMediaUtil.selectPhoto(this);
				break;
			case "mp4":
				MultiMediaUtil.selectVideo(this);
				break;
			default:
				break;
		}
	}

	public static void refreshStaticUrl(){
		startUrlMode = (LogUtil.DEBUG ? "test." : "") + "app";

		startUrlPrefixBase = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/app/school";
		startUrlPrefix = startUrlPrefixBase + "/index";

		startejUrl = startUrlPrefix + "?from=ej";

		startfmUrl = startUrlPrefix + "?from=fm";

		prepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/weixin/prepare.app";
		hwPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/huawei/prepare.app";

		scanPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/weixin/qrprepare.app";
		goodsScanPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/pay/shop/weixin/qrprepare.app";
		goodsPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/pay/shop/weixin/prepare.app";
		oppoPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/oppo/prepare.app";
		goodsPayResultUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/shop/order/detail";

		paystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/weixin/status.app";
		hwPaystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/huawei/status.app";
		oppoPaystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/oppo/status";

		genScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/app/weixin/qrprepare";
		genGoodsScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/pay/shop/weixin/qrshow";

		oneKeyPurchaseUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/app/school/series";

		xuetIntroduceUrl = startUrlPrefixBase + "/introduction";

		coinBalanceUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/coins/balance";
		genCoinScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/coins/qrprepare";
		coinRechargeResultUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/coins/rctips";
		coinBalanceQueryUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/coins/balance.app";
		coinExchangeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/coins/exchange/school.app";
		coinExchangeSuccUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/coins/buytips?f=coins";

		oppoCallbackNotifyUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/pay/oppo/notify.json";

		msgboxUrl = LogUtil.H5_PROTOCOL + "://app.vendor.example/app/message/list";

		zfbPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/pay/alipay/prepare.app";
		zfbPaystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
				+ ".vendor.example/pay/alipay/status.app";
	}

	@JavascriptInterface
	public void fixedTitleStyle(int style) {
	}
	private void startOppoPay(final String prepayUrl, final String package_name, final int type) {
	}
}
