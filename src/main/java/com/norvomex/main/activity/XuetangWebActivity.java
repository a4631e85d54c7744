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

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {
    private boolean isOnPause;

    private int sdkPayType;
    /**
     * These share the values 0 and 1 with the TYPE_ and MSG_ constants. They are separate code
     * spaces, so values from different groups must not be compared with each other.
     */
    private static final int PAY_SUCCESS = 1;
    private static final int PAY_FAIL = 0;

    private static final int TYPE_REGET_EJDATA = 1;
    private static final int TYPE_REGET_VIPDATA = 2;

    private ListenScrollWebview webView;
    /**
     * Message codes run 1 to 10 with no repeats; a new message needs an unused value.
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
    private TextView tv_title_text;
    private View openapp_layout;
    private TextView openapp_text;

    private RelativeLayout layout_title, rl_container;
    private ProgressDialog proDialog;
    private ProgressBar pb_waiting;
    private ProgressBar pb_waiting_new;
    private PopupWindow commonDialog;
    private FrameLayout floatviewContainer;
    private InputMethodManager mInputMethodManager;
    private Toast toast;
    private Intent thisIntent;
    private ProductItem productItem;

    private TextView tv_logview;

    private TextView tv_prompt_title, tv_prompt_memo, tv_prompt_info, tv_prompt_title_h, tv_prompt_memo_h;
    //权限提示
    private ViewStub vs_permission_tips, vs_permission_tips_h;
    private View permissionTipsContainer;
    private View permissionTipsContainer_h;


    private boolean isBannerCallOnce = false;
    /**
     * 0 matches neither TYPE_REGET_EJDATA nor TYPE_REGET_VIPDATA, so no refetch kind is selected
     * by default.
     */
    private int regetDataType = 0;
    private int buyErrorType = 0;
    private boolean isFromErjiPopwin = false;
    private boolean isWebfolderGood = false;
    private boolean isRechargeCoin = false;
    private boolean iscoinExchange = false;
    private int pagetype = 1;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * 201 and 202 differ so an activity result can tell the two file-chooser paths apart.
     */
    public static final int REQUEST_SELECT_FILE = 201;
    private final static int FILECHOOSER_RESULTCODE = 202;
    /**
     * Two callback shapes: a single Uri for the older chooser callback, and Uri[] as
     * WebChromeClient.onShowFileChooser hands it over. The WebView expects whichever one is
     * pending to be answered once, with a result or null.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Fixed http host: unlike the URLs built from H5_PROTOCOL and startUrlMode, this one and
     * yunduoshuUrl ignore the debug switch.
     */
    public static final String zoneUrl = "http://zone.vendor.example/app.php";
    /**
     * Evaluated once at class load. Debug builds get "test.wxxbl" and others get "wxxbl", so hosts
     * below read e.g. "test.wxxbl.vendor.example" or "wxxbl.vendor.example".
     */
    public static String startUrlMode = (LogUtil.DEBUG?"test.":"") + "wxxbl";
    /**
     * All URL fields below are concatenated once at class load, so assigning startUrlMode
     * afterwards does not change them. startUrlMode must stay declared above them, since Java
     * rejects a forward reference by simple name in a static initializer.
     */
    public static String startUrlPrefixBase = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/vip/intro";
    /**
     * Holds the same value as startUrlPrefixBase. startejUrl, startfmUrl and startUrl derive from
     * this field, and xuetIntroduceUrl derives from the base.
     */
    private static String startUrlPrefix = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/vip/intro";

    public static String startejUrl = startUrlPrefix +"?from=ej";
    public static final String yunduoshuUrl = "http://wxxbl.vendor.example/app/yunduo";

    public static String startfmUrl = startUrlPrefix+"?from=fm";    //fm入口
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
    /**
     * Same page as buyvipUrl, with the froms and position query values taken from AppConst.
     */
    public static String buyvipUrl_forParent = LogUtil.H5_PROTOCOL + "://"+startUrlMode+".vendor.example/vip/intro?froms="+AppConst.KEY_FROM_VALUE+"&position="+AppConst.KEY_POSITION_VALUE; //购买vip页入口


    private ViewGroup bannerContainer;
    /**
     * Read once when the activity object is constructed, before onCreate runs.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    /**
     * In a non-debug build this reads
     * "<H5_PROTOCOL>://wxxbl.vendor.example/vip/intro?from=xt&tabIndex=1&position=Pa_Co". It is an
     * instance field, so one activity can replace it without touching the static prefix.
     */
    private String startUrl = startUrlPrefix + "?from=xt&tabIndex=1&position=Pa_Co";
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

    private String bid = "";
    private String amount = "";
    private String productName = "";
    private String productDesc = "";
    private String extReserved = "";
    private String urltag = "";
    private String xbl_pay_bdata = "";
    private String title = "";
    private String transparams = "";
    private String xbl_goods_bill = "";
    private String trade_no = "";

    private List<String> alreadyPayList = new ArrayList<>(); //已完成支付订单集合

    private long weixinAppLeaveTick = 0; //记录最近一次启动微信支付(跳转微信)的系统时间
    private boolean isWaitPayResultActivity = false;
    private boolean needReportScanstatus = false;
    private int nEnterType = 0;

    private int nextwishProgress = -1;
    private int progressChangeTick = 0;
    private int currentProgress = 0;
    private boolean isAnimStart = false;

    private boolean isJsRefresh = false;// js调用刷新

    private boolean isSyncuserSuccess = false;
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

    private String nettype = "";

    private boolean needBack2Setting = false;
    private boolean loginEventDealedBySelf = false;
    private boolean refreshAfterLoginSuccess = false;


    private int payResultShowstep = 0;
    private int oppoPayShowstep = 0;
    private boolean isActivityDestroyed = false;

    private boolean fixTitleStyle = false;
    private boolean isSetXmPay = false;

    private String apkPackageName = "com.youban.cloudtree";
    private int titleHeight = 0; //标题栏高度
    private boolean everPlayAudioByUrl = false;
    private boolean everPlayLoopAudioByUrl = false;

    private String nGoodId = "";
    private String honorProductionId = "";
    private boolean isScheme = false;
    private String scheme = "";
    private boolean isNewAd = false;
    private boolean wvTouchDisabled = false;

    private boolean isnetAbnormal = false;
    private int hwContractTryTimes = 0;
    private long lastStartHwPayTick = 0;
    private boolean isNeedAdd2List = true;
    private boolean onFinishExecuted = false;
    private boolean isScreenLandscape = false;
    private boolean isNeedChangeLandscape = false;
    private boolean isOnReceivedErrorCalled = false;
    private boolean onPageStartedExecuted = false;
    private int screenBigSideSize = 0;
    private int screenLittleSideSize = 0;
    private String payLogParam_from = "";
    private String payLogParam_seq = "";
    private boolean isPaySuccess = false;

    /**
     * Static, so this flag is shared by every instance of the activity and outlives a single
     * activity being recreated within the same process.
     */
    private static boolean isYblogUploading = false; //yblog日志上传标记

    private int growthParkPlayWinModeCmd = 14;
    private boolean isKeyboardShown = false;
}
