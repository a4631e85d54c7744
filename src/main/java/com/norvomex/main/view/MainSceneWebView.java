package com.norvomex.main.view;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.hms.ProductItem;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import org.json.JSONObject;

// Holds web view, dialog, payment and page-loading state.
public class MainSceneWebView implements View.OnClickListener {
    private RelativeLayout layout_title;
    private TextView tv_title_text;
    private ImageView view_back;
    private ImageView view_exit;
    private View view_hide;
    private View view_close;
    private ProgressBar pb_waiting;
    private ProgressBar pb_waiting_new;
    private RelativeLayout rl_container;
    private RelativeLayout rl_webview;
    private ListenScrollWebview webView;
    private PopupWindow commonDialog;
    private boolean isOnPause;
    private View view_titlebg_v2;
    private ProgressDialog proDialog;
    private Toast toast;
    private View openapp_layout;
    private TextView openapp_text;
    private TextView tv_prompt_info;
    private InputMethodManager mInputMethodManager;
    private boolean isScreenLandscape = false; // 标识是否是横屏,true为横屏,false为竖屏

    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener listener;
    /**
     * Callback for the older single-file chooser form. A pending callback should be answered once,
     * even with null, or the page's file input may not open again.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the multi-file form used by WebChromeClient.onShowFileChooser. It holds only
     * one pending request at a time.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private int sdkPayType;

    /**
     * Request codes for picking files. The two values must stay distinct so that a returned result
     * can be matched to its request.
     */
    public static final int REQUEST_SELECT_FILE = 201;
    private final static int FILECHOOSER_RESULTCODE = 202;
    /**
     * Read once when the instance is created. A later change to BaseApplication.INSTANCE is not
     * seen here.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    private static MainSceneWebView mainSceneWebView;

    private int regetDataType = 0;//第一次按钮点击重试  1--再次请求EJ数据 2--再次请求VIP功能键数据
    private JSONObject jsonObject;
    private FutureTask<String> statusTask;

    /**
     * These must keep the values 1 and 2 described beside regetDataType. The value 0 is reserved
     * for the first retry click.
     */
    private static final int TYPE_REGET_EJDATA = 1;
    private static final int TYPE_REGET_VIPDATA = 2;

    private int buyErrorType = 0;
    private static final int MSG_CANCEL_MODEL = 1;
    private static final int MSG_CHECK_TIMEOUT = 2;
    private static final int MSG_REFRESH_PROGRESS = 3;
    private static final int MSG_COUNT_DOWN = 4;
    private static final int MSG_CANCELSYNC_MODEL = 5;
    private static final int MSG_DELAY_RECOVER_WVSLIP = 6;

    private boolean isFromErjiPopwin = false; // 是否从二级页弹窗销售

    private boolean isWebfolderGood = false;

    private boolean isRechargeCoin = false;  // 是否充值金币
    private boolean iscoinExchange = false;  // 是否金币兑换
    private int pagetype = 1;
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();//记录前进后退的URL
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
    private List<String> alreadyPayList = new ArrayList<String>();
    private boolean weixinAppVisited = false;
    private long weixinAppLeaveTick = 0;
    private boolean isWaitPayResultActivity = false;
    private boolean needReportScanstatus = false;
    private int nEnterType = 0;

    private boolean isOnReceivedErrorCalled = false;

    /**
     * -1 lies outside the WebView progress range of 0 to 100, so it can mark that no target
     * progress is pending.
     */
    private int nextwishProgress = -1; // 记录即将前往的进度
    private int progressChangeTick = 0;
    private int currentProgress = 0;
    private boolean isAnimStart = false;
    private boolean isJsRefresh = false;
    private boolean isSyncuserSuccess = false;
    private boolean isStartSyncuser = false;
    private boolean isPageLoadsuccOnce = false;  // 页面加载是否已执行过一次,一次后设置为true
    private boolean isPageLoadfailOnce = false;  // 页面加载失败是否已执行过一次,一次后设置为true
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
    private String nettype="";

    private boolean needBack2Setting = false; //是否返回到设置页

    private boolean loginEventDealedBySelf = false;
    private boolean refreshAfterLoginSuccess = false;
    private int payResultShowstep = 0;
    private int oppoPayShowstep=0;
    private boolean isBdconnectSucc = false;
    private boolean isSetXmPay = false;
    private int titleHeight = 0; //界面title高度

    private boolean everPlayAudioByUrl = false; // 存放在web播放过音频的标记

    private String nGoodId = "";

    private boolean wvTouchDisabled = false; // 默认使能WV的touch

    private boolean isnetAbnormal = false;

    private int hwContractTryTimes = 0;

    private long lastStartHwPayTick = 0;

    private String startUrl = "";
    /**
     * Static, so this flag is shared by every instance rather than kept per page.
     */
    private static boolean isYblogUploading = false;

    private int animTicks = 250;

    private boolean isNeedAdd2List = true; //防止url重复连续放入列表

    private boolean onFinishExecuted = false; // 防止OnFinish重复执行

    private boolean onPageStartedExecuted = false;

    private int wvHeight = 0;

    private ProductItem productItem;//请求产品返回结果
}
