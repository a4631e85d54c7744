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
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.CaptureActivity;
import com.norvomex.main.activity.PhotoCompressActivity;
import com.norvomex.main.activity.VideoCompressActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.activity.login.WeChatScanLoginActivity;
import com.norvomex.main.activityutil.MD5;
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
import com.norvomex.main.net.FileUploader;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.network.HttpGetConnect;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.AndroidBug5497Workground;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.FileServer;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.MultiMediaUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

// Holds web view, dialog, payment and page-loading state.
// State fields and the broadcast receiver that handles payment, login, scan,
// download and upload events for the web view.
/*
 * MainScene的WebView视图
 */
@SuppressWarnings("deprecation")
public class MainSceneWebView implements View.OnClickListener {
    /**
     * View references looked up once by initViews from the inflated layout; the click listeners in
     * initEvent and the layout changes in init assume they are already set, so the constructor
     * calls initViews first.
     */
    private RelativeLayout layout_title;
    private TextView tv_title_text;
    private ImageView view_back;
    private ImageView view_exit;
    private View view_hide;
    private View view_close;
    /**
     * pb_waiting only has its visibility switched, while pb_waiting_new carries the numeric
     * progress that the simulated increments and the real page progress both animate.
     */
    private ProgressBar pb_waiting;
    private ProgressBar pb_waiting_new;
    private RelativeLayout rl_container;
    private RelativeLayout rl_webview;
    /**
     * The WebView that setupWebview configures and attaches this object to; several helpers still
     * null-check it before calling into it.
     */
    private ListenScrollWebview webView;
    /**
     * The full-screen waiting popup created by showWaitingModel; MSG_CANCEL_MODEL and
     * MSG_CANCELSYNC_MODEL only report a failure while this is non-null, so hideWaitingModel nulls
     * it when it dismisses the popup.
     */
    private PopupWindow commonDialog;
    //webview暂停标志
    private boolean isOnPause;
    private View view_titlebg_v2;
    /**
     * Spinner dialog for login and vendor-pay preparation; each new ProgressDialog.show overwrites
     * this reference, and closeProDialog dismisses it and sets it back to null so a second close
     * does nothing.
     */
    private ProgressDialog proDialog;
    /**
     * The styled toast from setToast, kept so the WeChat success and failure branches can cancel
     * the still-visible "paying" message.
     */
    private Toast toast;
    private View openapp_layout;
    private TextView openapp_text;
    private TextView tv_prompt_info;
    /**
     * Fetched lazily on the first cancelInputboard call and reused afterwards.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Starts false; onPageFinished reads it to decide whether the offline page gets a title and a
     * hideHeader call.
     */
    private boolean isScreenLandscape = false; // 标识是否是横屏,true为横屏,false为竖屏

    //音频管理
    AudioManager audioManager;
    /**
     * Empty listener: the transient focus request itself is what silences page audio, and onResume
     * must abandon focus with this same instance for the request to be released.
     */
    AudioManager.OnAudioFocusChangeListener listener;
    /**
     * Single-Uri file chooser callback; onActivityResult delivers the picked Uri, or null when
     * cancelled or when no data came back, and clears the field so it fires once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri file chooser callback, public so it can be set from outside this class; it is
     * answered through FileChooserParams.parseResult and then cleared.
     */
    public ValueCallback<Uri[]> uploadMessage;
    // 支付sdk的类型
    private int sdkPayType;//1:微信支付,2:商品微信支付,3:vip微信支付,5:支付宝vip支付,6:签约代扣

    /**
     * Request code matched in onActivityResult for the Uri[] callback, while
     * FILECHOOSER_RESULTCODE selects the single-Uri callback.
     */
    public static final int REQUEST_SELECT_FILE = 201;
    private final static int FILECHOOSER_RESULTCODE = 202;
    /**
     * Application object used for erji statistics requests and for per-item content state in
     * searchBagStatus.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    /**
     * Shared instance built lazily by getInstance; later calls return it unchanged, so fields such
     * as startUrl, loadHistoryUrls and alreadyPayList carry over between uses of the view.
     */
    private static MainSceneWebView mainSceneWebView;

    //0什么都不做1重新刷新二级列表2重新获取大会员信息
    private int regetDataType = 0;//第一次按钮点击重试  1--再次请求EJ数据 2--再次请求VIP功能键数据
    /**
     * The init parameters; besides init, startBrowseUrl and the deep-link callback read further
     * keys from it, so init must run before either of them.
     */
    private JSONObject jsonObject;
    /**
     * The pending content-status lookup from searchBagStatus; the worker checks isCancelled
     * between ids, and onDestroy cancels it if it is still set.
     */
    private FutureTask<String> statusTask;

    /**
     * Values for regetDataType: onDestroy asks for a delayed erji-list refresh for
     * TYPE_REGET_EJDATA and a delayed VIP-info fetch for TYPE_REGET_VIPDATA, passing buyErrorType
     * along.
     */
    private static final int TYPE_REGET_EJDATA = 1;
    private static final int TYPE_REGET_VIPDATA = 2;

    /**
     * 1 when the order confirmation itself failed, 2 when confirmation passed but the follow-up
     * list or VIP refresh failed; handed to the delayed retry that onDestroy starts.
     */
    private int buyErrorType = 0;
    /**
     * Message codes handled by mHandler below; each delayed send is usually preceded by a remove
     * of the same code so only one copy stays pending.
     */
    private static final int MSG_CANCEL_MODEL = 1;
    private static final int MSG_CHECK_TIMEOUT = 2;
    private static final int MSG_REFRESH_PROGRESS = 3;
    private static final int MSG_COUNT_DOWN = 4;
    private static final int MSG_CANCELSYNC_MODEL = 5;
    private static final int MSG_DELAY_RECOVER_WVSLIP = 6;

    //是否由二级弹框进入wbeview的标记
    // 调起该webview 是否来自于同步后的弹框
    private boolean isFromErjiPopwin = false; // 是否从二级页弹窗销售

    //webfolder是否可用标志
    private boolean isWebfolderGood = false;

    //true:小伴龙币充值,false:渲染或支付
    //是否是充值星币的页面
    private boolean isRechargeCoin = false;  // 是否充值金币
    private boolean iscoinExchange = false;  // 是否金币兑换
    //页面类型参数
    private int pagetype = 1;
    /**
     * Stack of finished page URLs with no duplicates; visitedUrlAdd pushes, and goBack, the
     * qrcodeback URL and JS cmd 1 pop. The last entry is what the reload paths open again, e.g.
     * with [A, B] goBack drops B and reloads A.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();//记录前进后退的URL
    //以下为接受各种广播的变量
    //isRechargeCoin=true后，记录订单号
    private String bid = ""; // 调用webview后，支付时产生的id
    private String amount = "";
    private String productName = "";
    private String productDesc = "";
    private String extReserved = "";
    private String urltag = "";
    private String xbl_pay_bdata = ""; // 支付时传的参数，需要再次发送给server
    private String title = "";
    private String transparams = "";
    private String xbl_goods_bill = "";
    private String trade_no = "";
    /**
     * bdata values confirmed as paid during this object's life; paylistContains checks it so the
     * page cannot place a second order for the same content.
     */
    private List<String> alreadyPayList = new ArrayList<String>();
    //是否跳转过微信app，在onResume中检查
    private boolean weixinAppVisited = false;
    //离开去微信app的时间
    private long weixinAppLeaveTick = 0;
    /**
     * Set when a payment is confirmed and the erji list refresh is pending; startPayResultActivity
     * turns it into payResultShowstep 1, and failedEjObtain clears it.
     */
    private boolean isWaitPayResultActivity = false;
    /**
     * True once a QR payment page has been shown for a non-goods order; until a result clears it,
     * starting another order or onDestroy re-reports that order with the stored bid and
     * xbl_pay_bdata.
     */
    private boolean needReportScanstatus = false;
    //进入类型
    private int nEnterType = 0;

    /**
     * Set by onReceivedError and consumed by onPageFinished, which swaps in the offline page when
     * the main page stopped below 100 percent.
     */
    private boolean isOnReceivedErrorCalled = false;

    /**
     * -1 lies outside the WebView progress range of 0 to 100, so it can mark that no target
     * progress is pending.
     */
    //预期进度
    private int nextwishProgress = -1; // 记录即将前往的进度
    //进度条变化次数
    private int progressChangeTick = 0;
    //当前显示进度
    private int currentProgress = 0;
    /**
     * True while a progress animation runs; refreshWebviewProgress then only records the new
     * target in nextwishProgress, and the animation's end handler starts the next run from it.
     */
    private boolean isAnimStart = false;
    /**
     * Set only by the JS refresh call; when that reload finds no network, initXuetangLogin shows a
     * toast instead of replacing the page with the offline one.
     */
    private boolean isJsRefresh = false;
    /**
     * Outcome of the sync started from a scanned code; it picks the prompt text in failedEjObtain
     * and whether DOWNLOAD_ERJI_LIST_SUCCESS shows the sync-complete dialog.
     */
    private boolean isSyncuserSuccess = false;// 页面同步是否完成
    /**
     * Set when a valid scanned code starts a user sync and cleared by every intercepted URL;
     * failedEjObtain uses it to choose between the sync and the purchase message.
     */
    private boolean isStartSyncuser = false;// 页面同步是否开启成功
    // 页面只上传一次
    private boolean isPageLoadsuccOnce = false;  // 页面加载是否已执行过一次,一次后设置为true
    // 页面只上传一次
    private boolean isPageLoadfailOnce = false;  // 页面加载失败是否已执行过一次,一次后设置为true
    //专辑标识id
    private String cid = "";
    //动画标识id
    private String gid = "";
    /**
     * Id lists copied from the init JSON for pagetypes 2 and 3 and appended to the start URL as
     * cids and paidcids.
     */
    private String gids = "";
    private String allIdslist = "";
    private String paidIdslist = "";
    //拼接的入参字符串
    private String queryString = "";
    /**
     * Only filled and sent as type and sId when pagetype is 6; type defaults to 5 when the JSON
     * lacks it.
     */
    private int type = 0;
    private String sId = "";
    /**
     * Set by openWxSubscribe; RECEIVE_WEIXIN_SUBSCRIBE POSTs the subscribe result to this URL, but
     * only when a success result arrives and the URL is non-empty.
     */
    private String scribeSuccurl = "";
    private int choose = 0;
    /**
     * Subscription tag from openWxSubscribe; the subscribe broadcast is ignored unless its REASON
     * extra equals this value.
     */
    private String wxSuscribetag = "";
    //网络状态参数
    private String nettype=""; // 网络环境,如无网络,则用此

    //是否需要返回到前一级弹窗
    private boolean needBack2Setting = false; //是否返回到设置页

    /**
     * Marks that a login or bind was started from this view. The login broadcast branch returns
     * early unless it is set and clears it before acting, so a result is handled at most once.
     */
    private boolean loginEventDealedBySelf = false;
    /**
     * Set by login(1) or login(2); on a self-handled login success the last history URL is
     * reloaded instead of calling AppNativeLogin on the current page.
     */
    private boolean refreshAfterLoginSuccess = false;
    //支付结果展示步骤：1 待pause；2 pause之后
    private int payResultShowstep = 0;
    //oppo支付展示步骤
    private int oppoPayShowstep=0;
    //百度是否可以连通
    private boolean isBdconnectSucc = false;
    /**
     * Ensures the alert-listener registration in startXiaomiPay runs once per object, whatever its
     * outcome.
     */
    private boolean isSetXmPay = false;
    /**
     * Cache for getTitleHeight; 0 means not computed yet.
     */
    private int titleHeight = 0; //界面title高度

    //是否通过url地址播放过音频
    private boolean everPlayAudioByUrl = false; // 存放在web播放过音频的标记

    private String nGoodId = "";

    //WebView是否禁止滑动，4.4.2手机上加载过程中暂时禁止
    private boolean wvTouchDisabled = false; // 默认使能WV的touch

    private boolean isnetAbnormal = false;

    /**
     * Counts VIP-info polls after a contract payment. onActivityResult resets it to 0 and polls
     * after 1 s; each unconfirmed ACTION_VIP_REFRESH polls again after 3 s, and once the count
     * reaches 5 the next unconfirmed refresh shows the wait-for-sync prompt.
     */
    private int hwContractTryTimes = 0;

    /**
     * Time of the last startHwPay launch; launches within 5000 ms of it are dropped, and
     * completion, cancellation or a null result resets it to 0 so a retry can start at once.
     */
    private long lastStartHwPayTick = 0;

    //链接地址
    private String startUrl = "";
    /**
     * Static so one log upload at a time is allowed across instances; uploadLog sets it and the
     * upload's onComplete clears it.
     */
    private static boolean isYblogUploading = false;

    //webview划入动画时长
    //webview 滑入滑出动画持续时间,默认250
    private int animTicks = 250;

    /**
     * Cleared by JS cmd 1 before the current page has finished, which makes onPageFinished skip
     * adding that one URL to the history; onPageFinished sets it back to true afterwards.
     */
    private boolean isNeedAdd2List = true; //防止url重复连续放入列表

    /**
     * True once the current main page finished loading; JS cmd 1 uses it to choose between popping
     * the history top and suppressing the next push.
     */
    private boolean onFinishExecuted = false; // 防止OnFinish重复执行

    /**
     * onPageFinished ignores callbacks unless onPageStarted ran since the last load request, which
     * filters out iframe finishes; new loads and overridden URLs reset it.
     */
    private boolean onPageStartedExecuted = false;

    //webview总高
    private int wvHeight = 0;

    private ProductItem productItem;//请求产品返回结果

	/**
	 * get() may return null once the activity is collected, and callers pass that null on.
	 *
	 * Held weakly so this object does not keep the Activity alive. get() returns null once the
	 * Activity has been collected, and that null is passed on to every helper below.
	 */
	private WeakReference<Activity> thisContext;
	
	//parentView是否展示状态
	private boolean _isvisible = false;

	/**
	 * Dispatches on the intent action through one long if-else chain; it only sees the actions
	 * registered in setupBroadcast, and each branch reads its own extras and updates the shared
	 * order fields.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Events that arrive after finish() has cleared _isvisible are dropped here even if
			// the receiver is still registered.
			if (!_isvisible)return;
			String action = intent.getAction();
			if (action.equals("ACTION_RELOAD_XUETANG")) {//重新加载href页面
				if (loadHistoryUrls != null && loadHistoryUrls.size() > 0) {
					int index = loadHistoryUrls.size() - 1;//只加载最后一次
					String lasturl = loadHistoryUrls.get(index);
					initXuetangLogin(lasturl);
				}
			} else if (action.equals("ACTION_RECEIVE_WXPAYINFO")) {//收到微信支付信息
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_PAYINFO--->1");
				// A missing sdkPayType extra means 1, the plain content payment; the later WeChat
				// success and failure branches route on this stored value.
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				String partnerid = intent.getStringExtra("partnerid");
				bid = intent.getStringExtra("bid");
				// Without a partner id or order id no payment request can be built, so the start
				// page is reloaded instead.
				if (TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(bid)) {
					initXuetangLogin(startUrl);
					return;
				} else {
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_PAYINFO--->bid:" + bid);
				}
				// All request fields except appId and extData are copied unchanged from the prepay
				// extras that the server request placed in the intent.
				PayReq request = new PayReq();
				//设置参数
				request.appId = Settings.WEIXIN_APPID;
				request.partnerId = partnerid;
				request.prepayId = intent.getStringExtra("prepayid");
				request.nonceStr = intent.getStringExtra("noncestr");
				request.timeStamp = intent.getStringExtra("timestamp");
				request.packageValue = intent.getStringExtra("package");
				request.sign = intent.getStringExtra("sign");
				request.extData = "app data"; // optional
				// trade_no is kept only for goods payments (type 2) because the success and
				// failure branches build the goods result URL from it.
				trade_no = sdkPayType == 2 ? intent.getStringExtra("trade_no") : "";
				if (Norvomex.instance != null) {
					Norvomex.cancelKillProcess(true);
				}
				setToast((Context) thisContext.get(), "正在支付中……");
				//支付前先调用 registerApp 将应用注册到微信
				IWXAPI msgApi = WXAPIFactory.createWXAPI((Context) thisContext.get(), Settings.WEIXIN_APPID, true);
				// createWXAPI may return null; in that case no request is sent and
				// weixinAppVisited stays unchanged.
				if (msgApi == null) return;
				msgApi.registerApp(Settings.WEIXIN_APPID);
				msgApi.sendReq(request);
				// Lets onResume notice a return from WeChat with no result broadcast;
				// ACTION_WXPAY_SUCCESS and ACTION_WXPAY_FAILURE clear it again.
				weixinAppVisited = true;
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callwxpay");
				LogUtil.i("XBL_PAY", "set weixinAppVisited=true");
			} else if (action.equals("ACTION_RECEIVE_ZFBPAYINFO")) {//收到支付宝支付信息
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				// RESULT 1 means the order info arrived, 2 or 3 a failure; the default 2 treats a
				// missing extra as a failure.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {//成功
					bid = intent.getStringExtra("bid");
					if (TextUtils.isEmpty(bid)) return;
					int price = intent.getIntExtra("price", 1);
					String notify = intent.getStringExtra("notify");
					String order_string = intent.getStringExtra("order_string");
					// price is logged divided by 100, e.g. 990 logs as 9.9; only order_string and
					// sdkPayType reach XblAliPay.pay.
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_ZFBPAYINFO--->money:" + price/100f + ",notify url:" + notify);
					XblAliPay.pay(thisContext.get(), sdkPayType, order_string);
				} else if (result == 2 || result == 3) {
					String msg = intent.getStringExtra("msg");
					if (TextUtils.isEmpty(msg)) {
						msg = "因网络原因未获取订单信息";
					}
					// An empty DialogAdapter subclass, so all buttons use its default behavior;
					// the chained parameters give a single "know" button and a closable dialog
					// with the failure text.
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", msg));
				}
			} else if (action.equals("ACTION_ZFBPAY_CALLBACK")) {//支付宝支付回调
				// This callback defaults sdkPayType to 5, the VIP path, unlike the order-info
				// branch which defaults to 1.
				sdkPayType = intent.getIntExtra("sdkPayType", 5);
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					LogUtil.i("XBL_PAY", "startAliPay callback success--->");
					// A coin recharge opens the recharge result page and refreshes the balance;
					// other payments show the waiting dialog and report the order, with type 5
					// using the VIP report.
					if (isRechargeCoin) {//充值
						if (!TextUtils.isEmpty(bid)) {
							loadUrl(XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
							ApiRequests.queryCoinBalance((Context) thisContext.get(), true);
						}
						LogUtil.i("XBL_PAY", "xbl_rechage3 url:" + XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
					} else {//支付或渲染
						showWaitingModel("支付完成,正在确认订单……");
						if (sdkPayType == 5) {//支付宝vip支付
							ApiRequests.reportZfbVipPayStatus((Context) thisContext.get(), bid, false);
						} else {
							ApiRequests.reportZfbPayStatus((Context) thisContext.get(), bid, xbl_pay_bdata);
						}
					}
				} else if (result == 2 || result == 3) {
					LogUtil.i("XBL_PAY", "startAliPay callback fail--->");
					// The second showPayResult argument is 1 on the VIP paths and 2 on content
					// paths throughout this class.
					if (sdkPayType == 5) {
						showPayResult(0, 1);
					} else {
						showPayResult(0, 2);
					}
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwabnormal");
				}
			} else if (action.equals("ACTION_RECEIVE_HWPAYINFO")) {//收到华为支付信息
				// Each vendor branch is gated by its Settings flag so a build without that vendor
				// ignores the broadcast entirely.
				if (!Settings.isSupportHwpay) {
					return;
				}
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {//成功
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_HWPAYINFO--->1");
					String merchantId = intent.getStringExtra("merchantId");
					bid = intent.getStringExtra("requestId");
					if (TextUtils.isEmpty(bid)) {
						initXuetangLogin(startUrl);
						return;
					}
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_HWPAYINFO--->bid:" + bid + ",merchantId:" + merchantId);
					// Types other than 6 store amount, names and extReserved in fields before
					// startHwPay, which reads them from the fields rather than taking parameters.
					if (sdkPayType != 6) {//签约代扣不在此发起支付
						amount = intent.getStringExtra("amount");
						productName = intent.getStringExtra("productName");
						productDesc = intent.getStringExtra("productDesc");
						extReserved = intent.getStringExtra("extReserved");
						startHwPay();
						if (Norvomex.instance != null) {
							Norvomex.cancelKillProcess(true);
						}
						setToast((Context) thisContext.get(), "正在支付中……");
						Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callhwpay");
					}
				} else if (result == 2 || result == 3) {
					String msg = intent.getStringExtra("msg");
					if (TextUtils.isEmpty(msg)) {
						msg = "因网络原因未获取订单信息";
					}
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", msg));
				}
			} else if (action.equals("ACTION_RECEIVE_OPPOPAYINFO")) {//收到OPPO支付信息
				if (!Settings.isSupportOppopay) {
					return;
				}
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {//成功
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->1");
					bid = intent.getStringExtra("requestId");
					if (TextUtils.isEmpty(bid)) {
						initXuetangLogin(startUrl);
						return;
					}
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->bid:" + bid);
					// A missing amount extra becomes 0 and is passed on unchanged.
					int price = intent.getIntExtra("amount", 0);
					String name = intent.getStringExtra("productName");
					String desc = intent.getStringExtra("productDesc");
					startOppoPay(name, desc, price);
					if (Norvomex.instance != null) {
						Norvomex.cancelKillProcess(true);
					}
					setToast((Context) thisContext.get(), "正在支付中……");
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "calloppopay");
				} else if (result == 2 || result == 3) {
					String msg = intent.getStringExtra("msg");
					if (TextUtils.isEmpty(msg)) {
						msg = "因网络原因未获取订单信息";
					}
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", msg));
				}
			} else if (action.equals("ACTION_RECEIVE_XIAOMIPAYINFO")) {//收到小米支付信息
				if (!Settings.isSupportXiaomipay) {
					return;
				}
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {//成功
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->1");
					bid = intent.getStringExtra("requestId");
					if (TextUtils.isEmpty(bid)) {
						initXuetangLogin(startUrl);
						return;
					}
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_OPPOPAYINFO--->bid:" + bid);
					int price = intent.getIntExtra("amount", 0);
					String name = intent.getStringExtra("productName");
					String desc = intent.getStringExtra("productDesc");
					String productCode = intent.getStringExtra("productCode");
					startXiaomiPay(name, desc, productCode, price);
					if (Norvomex.instance != null) {
						Norvomex.cancelKillProcess(true);
					}
					setToast((Context) thisContext.get(), "正在支付中……");
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callxiaomipay");
				} else if (result == 2 || result == 3) {
					String msg = intent.getStringExtra("msg");
					if (TextUtils.isEmpty(msg)) {
						msg = "因网络原因未获取订单信息";
					}
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", msg));
				}
			} else if (action.equals("ACTION_RECEIVE_WXPAYINFO_ERROR")) {//微信获取订单信息错误
				String msg = intent.getStringExtra("msg");
				DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
				}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter("prompt",
						(TextUtils.isEmpty(msg) ? "因网络原因未获取订单信息" : msg)));
			} else if (action.equals("ACTION_WXPAY_SUCCESS")) {//微信支付成功
				// Clearing weixinAppVisited before anything else stops the onResume check from
				// also reporting a failure for this payment.
				LogUtil.i("XBL_PAY", "ACTION_PAY_SUCCESS--->set weixinAppVisited=false");
				weixinAppVisited = false;
				weixinAppLeaveTick = System.currentTimeMillis();
				if (toast != null) {
					toast.cancel();
				}
				// Coin recharge takes precedence; otherwise type 1 reports the content order and
				// waits, type 2 opens the goods result page, and type 3 reports the VIP order.
				if (isRechargeCoin) {
					if (!TextUtils.isEmpty(bid)) {
						loadUrl(XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
						ApiRequests.queryCoinBalance((Context) thisContext.get(), true);
					}
				} else if (sdkPayType == 1) {
					ApiRequests.reportPayStatus((Context) thisContext.get(), bid, xbl_pay_bdata, false);
					showWaitingModel("支付完成,正在确认订单……");
				} else if (sdkPayType == 2) {
					String urlstr = XuetangWebActivity.goodsPayResultUrl + "?billid=" + xbl_goods_bill + "&trade_no=" + trade_no;
					loadUrl(urlstr);
				} else if (sdkPayType == 3) {
					ApiRequests.reportVipPayStatus((Context) thisContext.get(), bid, false);
					showWaitingModel("支付完成,正在确认订单……");
				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxcomplete");
			} else if (action.equals("ACTION_WXPAY_FAILURE")) {//微信取消或失败
				LogUtil.i("XBL_PAY", "ACTION_PAY_FAILURE--->set weixinAppVisited=false");
				weixinAppVisited = false;
				weixinAppLeaveTick = System.currentTimeMillis();
				// Failure mirrors the success routing: content and VIP types tell the page through
				// showPayResult, while goods failures still open the goods result page, which
				// shows the outcome.
				if (sdkPayType == 1) {
					showPayResult(0, 2);
				} else if (sdkPayType == 2) {
					String urlstr = XuetangWebActivity.goodsPayResultUrl + "?billid=" + xbl_goods_bill + "&trade_no=" + trade_no;
					loadUrl(urlstr);
				} else if (sdkPayType == 3) {
					showPayResult(0, 1);
				}
				if (toast != null) {
					toast.cancel();
				}
				//区分是否认证微信
				boolean uwxpay = intent.getBooleanExtra("unloginwx", false);
				// The stat label depends on the unloginwx extra, so an unverified-WeChat failure
				// is counted separately from a plain cancel.
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", uwxpay ? "cancelByunlogwx" : "wxcancel");
			} else if (action.equals("ACTION_WXPAY_START")) {//原生发起支付
				LogUtil.i("XBL_PAY", "ACTION_WXPAY_START--->");
				// Reuses urltag, xbl_pay_bdata and transparams left by the last resolvePrepayJson
				// or resolvePrepayParams call, so one of those must have run for this order first.
				if (Utils.isAppInstalled((Context) thisContext.get(), "com.tencent.mm")) {
					if (Utils.isWXAppSupportPay((Context) thisContext.get())) {
						isRechargeCoin = false;
						ApiRequests.obtainPrepayinfo((Context) thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
					} else {
						ToastUtils.show((Context) thisContext.get(), "当前版本微信不支持支付功能");
					}
				} else {
					ToastUtils.show((Context) thisContext.get(), "支付失败,请先检查是否安装微信");
				}
			} else if (action.equals("ACTION_WXSCAN_START")) {//扫码支付
				LogUtil.i("XBL_PAY", "ACTION_WXSCAN_START--->");
				// Only requests a QR code for content not yet in alreadyPayList; for paid content
				// it reloads the last page and tells the user it is already bought.
				if (!paylistContains(xbl_pay_bdata)) {
					isRechargeCoin = false;
					ApiRequests.obtainScanPrepayinfo((Context) thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
				} else {//已购买
					if (loadHistoryUrls.size() > 0) {
						int index = loadHistoryUrls.size() - 1;//只加载最后一次
						String lasturl = loadHistoryUrls.get(index);
						initXuetangLogin(lasturl);
					}
					ToastUtils.show((Context) thisContext.get(), "亲,您已经购买哦~");
				}
			} else if (action.equals("ACTION_RECEIVE_SCANPAYINFO")) { // 收到二维码返回
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_SCANPAYINFO--->");
				String wxqr = intent.getStringExtra("code_url");
				bid = intent.getStringExtra("bid");
				boolean isGoods = intent.getBooleanExtra("isGoods", false);
				
				trade_no = isGoods ? intent.getStringExtra("trade_no") : "";
				
				// Builds the QR page URL with unencoded values, e.g. bid B1 and code Q give
				// genScancodeUrl?bid=B1&code_url=Q&wxqr=Q; goods orders use the goods page plus
				// trade_no, and coin recharges use the coin page.
				if (!TextUtils.isEmpty(wxqr) && !TextUtils.isEmpty(bid)) {
					String tempurl;
					if (isRechargeCoin) {
						tempurl = XuetangWebActivity.genCoinScancodeUrl + "?bid="+bid+"&code_url="+wxqr+(isGoods?"&trade_no="+trade_no:"");
					} else {
						String baseurl = isGoods ? XuetangWebActivity.genGoodsScancodeUrl : XuetangWebActivity.genScancodeUrl;
						tempurl = baseurl +"?bid="+bid+"&code_url="+wxqr+"&wxqr="+wxqr+(isGoods?"&trade_no="+trade_no:"");
						// Only non-goods QR orders are marked for a status report when the user
						// leaves without a confirmed result.
						needReportScanstatus = !isGoods;
					}
					
					initXuetangLogin(tempurl);
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callwxscanpay");
				} else {
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", "因网络原因未能生成二维码"));
				}
			} else if (action.equals("ACTION_RECEIVE_SCANPAYINFO_ERROR")) { // 收到二维码错误信息
				initXuetangLogin(startUrl);
				String msg = intent.getStringExtra("msg");
				DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
				}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter("prompt",
						(TextUtils.isEmpty(msg) ? "因网络原因未能生成二维码" : msg)));
			} else if (action.equals("ACTION_PAYPROCESS_SUCCESS")) {//微信支付成功,向Web端同步数据
				LogUtil.i("XBL_PAY", "ACTION_PAYPROCESS_SUCCESS--->");
				// Scan payments need no waiting follow-up; app payments switch the dialog text and
				// arm an 11 s MSG_CANCEL_MODEL fallback in case the list refresh never reports
				// back.
				boolean isScan = intent.getBooleanExtra("isScan", false);
				if (isScan) {
					isWaitPayResultActivity = false;
					needReportScanstatus = false;
				} else {
					isWaitPayResultActivity = true;
					changeLableText("订单已确认,正在为您发送学堂包……");
					mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 11000);//11秒
				}
				// Requests the erji list 800 ms later; its outcome comes back as
				// DOWNLOAD_ERJI_LIST_SUCCESS or _FAILURE, which act only when the ejDataGettype
				// extra is 2.
				sendStatisticsErjiRequestDelay(800);
				String bdata = intent.getStringExtra("bdata");
				LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_SUCCESS bdata:" + bdata);
				// Adds the confirmed bdata once so later orders for the same content are refused.
				if (!paylistContains(bdata)) {
					paylistAdd(bdata);
				}
				showPayResult(1, 2);
			} else if (action.equals("ACTION_PAYPROCESS_FAILURE")) {//微信支付失败
				LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_FAILURE--->");
				boolean isScan = intent.getBooleanExtra("isScan", false);
				hideWaitingModel();
				// A failed confirmation is not retried here; onDestroy schedules a delayed erji
				// refresh with buyErrorType 1 when the view closes.
				regetDataType = TYPE_REGET_EJDATA;
				buyErrorType = 1;
				if (!isScan) {
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxOrderfirmFail");//统计
			} else if ("ACTION_VIP_PAYPROCESS".equals(action)) {
				int result = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "_CALLBACK--->result:" + result);
				boolean isScan = intent.getBooleanExtra("isScan", false);
				if (result == 1) {//成功
					if (isScan) {
						needReportScanstatus = false;
					} else {
						changeLableText("订单已确认,正在为您开通VIP权限……");
						ApiRequests.obtainVipMemberinfo((Context) thisContext.get(), true, false, true);
						// Removing before resending restarts the 11 s fallback, so only one
						// MSG_CANCEL_MODEL is pending.
						mHandler.removeMessages(MSG_CANCEL_MODEL);
						mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 11000);//11秒
					}
				} else if (result == 2 || result == 3) {
					hideWaitingModel();
					regetDataType = TYPE_REGET_VIPDATA;
					buyErrorType = 1;
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
				}
			} else if ("ACTION_VIP_REFRESH".equals(action)) {
				int result = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "_CALLBACK--->result:" + result);
				// For contract types 6 and 9 success needs both RESULT 1 and Utils.isVip();
				// otherwise VIP info is polled again every 3 s until hwContractTryTimes reaches 5.
				if (sdkPayType == 6 || sdkPayType == 9) {//签约代扣
					boolean isScan = intent.getBooleanExtra("isScan", false);
					if (result == 1 && Utils.isVip()) {//成功
						hideWaitingModel();
						if (!isScan) {
							showPayResult(1, 1);
						}
						LogUtil.i("XBL_PAY", action + " isScan--->" + isScan);
					} else {
						if (hwContractTryTimes < 5) {
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									hwContractTryTimes ++;
									LogUtil.i("XBL_PAY", "start obtainVipMemberinfo--->hwContractTryTimes:" + hwContractTryTimes);
									ApiRequests.obtainVipMemberinfo((Context) thisContext.get(), true, false, true);
								}
							}, 3000);
						} else {
							hideWaitingModel();
							regetDataType = TYPE_REGET_VIPDATA;
							buyErrorType = 2;
							DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
							}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
									"prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
						}
					}
				} else {
					hideWaitingModel();
					boolean isScan = intent.getBooleanExtra("isScan", false);
					if (result == 1) {//成功
						if (!isScan) {
							// Type 1 is a content payment and reports payType 2; every other type
							// reports 1.
							showPayResult(1, sdkPayType == 1 ? 2 : 1);
						}
					} else if (result == 2 || result == 3) {
						regetDataType = TYPE_REGET_VIPDATA;
						buyErrorType = 2;
						DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
						}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
								"prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
					}
				}

			} else if (action.equals("ACTION_HWPAYPROCESS_CALLBACK")
					|| action.equals("ACTION_OPPOPAYPROCESS_CALLBACK")
					|| action.equals("ACTION_ZFBPAYPROCESS_CALLBACK") 
					|| action.equals("ACTION_XIAOMIPAYPROCESS_CALLBACK")) {//第三方支付处理回调
				// Shared confirmation handling for the vendor and Alipay processing callbacks,
				// including the one onHwpayComplete broadcasts; success mirrors
				// ACTION_PAYPROCESS_SUCCESS for app payments.
				int result = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "--->result:" + result);
				if (result == 1) {//成功
					isWaitPayResultActivity = true;
					changeLableText("订单已确认,正在为您发送学堂包……");
					mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 11000);//11秒
					sendStatisticsErjiRequestDelay(800);
					String bdata = intent.getStringExtra("bdata");
					LogUtil.i("XBL_PAY", action + " bdata:" + bdata);
					if (!paylistContains(bdata)) {
						paylistAdd(bdata);
					}
					showPayResult(1, 2);
				} else if (result == 2 || result == 3) {
					hideWaitingModel();
					regetDataType = TYPE_REGET_EJDATA;
					buyErrorType = 1;
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", action.equals("ACTION_HWPAYPROCESS_CALLBACK") ? "hwOrderfirmFail" : "oppoOrderfirmFail");
				}
			} else if (action.equals("RECEIVE_COINS_BALANCE")) {
				// The balance reply only closes the waiting dialog; the result extra has no effect
				// here.
				hideWaitingModel();
				intent.getIntExtra("RESULT", 2);
			} else if (action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")) {
				hideWaitingModel();
				// Only list downloads tagged with ejDataGettype 2 finish the purchase or sync flow
				// here.
				int from = intent.getIntExtra("ejDataGettype", 0);
				if (from == 2) {
					// After a device sync the prompt closes the view on either button through
					// dofinish; otherwise a popup-entered view resets the main scene, then the
					// pending result step is set and pagetypes 2 and 3 close.
					if (isSyncuserSuccess) {
						DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
							@Override
							public void onCloseClick() {
								dofinish();
							}
							@Override
							public void onLeftClick() {
								dofinish();
							}
						}.putParameter("closeEnabled", true).putParameter("hideOneButton", true).putParameter("leftCommand", "确定").putParameter(
								"prompt", "您已成功获取被扫设备的使用和购买记录"));
					} else {
						if (isFromErjiPopwin) {
							if (AppConst.paySuccess2Refreshej) {
								AppConst.paySuccess2Refreshej = false;
							}
							AppConst.addCallCallType(32);
							Norvomex.resetXbltoMainViewOnGlThread();
						}
						//支付成功界面
						startPayResultActivity();
						judgeNeedFinish();
					}
				}
			} else if (action.equals("DOWNLOAD_ERJI_LIST_FAILURE")) {
				LogUtil.i("XBL_PAY", "ACTION_OBTAIN_ERJIDATA_FAILURE--->");
				int from = intent.getIntExtra("ejDataGettype", 0);
				if (from == 2) {
					regetDataType = TYPE_REGET_EJDATA;
					buyErrorType = 2;
					failedEjObtain();
				}
			} else if (action.equals("ACTION_EXCEPTION_WXPAYINFO")) {//微信支付参数获取异常
				LogUtil.i("XBL_PAY", "ACTION_EXCEPTION_WXPAYINFO--->");
				ToastUtils.show((Context) thisContext.get(), "系统繁忙，请稍候再试");
			} else if (action.equals("ACTION_EXCEPTION_SCANPAYINFO")) {//扫码支付参数获取异常
				LogUtil.i("XBL_PAY", "ACTION_EXCEPTION_SCANPAYINFO--->");
				ToastUtils.show((Context) thisContext.get(), "系统繁忙，请稍候再试");
			} else if (action.equals("RECEIVE_GETSYNC_INFO")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {//成功
					isSyncuserSuccess = true;
					sendStatisticsErjiRequestDelay(800);
				} else if (result == 2 || result == 3) {
					isSyncuserSuccess = false;
					String reason = intent.getStringExtra("REASON");
					if (TextUtils.isEmpty(reason)) reason = "操作失败，请检查设备网络是否连接!";
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter().putParameter("closeEnabled",
							true).putParameter("hideOneButton", true).putParameter("leftCommand", "确定").putParameter("prompt", reason));
				}
			} else if (action.equals("RECEIVE_WEIXIN_SUBSCRIBE")) {
				// A subscription started from the scene side is handled there, so this view
				// ignores its result.
				if (AppConst.isScribefromCocos) return;
				String subtemplateid = intent.getStringExtra("REASON");
				// The REASON extra carries the template id; results for another subscription are
				// ignored.
				if (TextUtils.isEmpty(wxSuscribetag) || !wxSuscribetag.equals(subtemplateid))return;
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1 && !TextUtils.isEmpty(scribeSuccurl)) {//成功
					try{
						// Same offline handling as initXuetangLogin: toast after a JS refresh,
						// otherwise the offline page.
						nettype = CheckNet.GetNetworkType((Context) thisContext.get());
						if (TextUtils.isEmpty(nettype)) {
							if (isJsRefresh) {
								Utils.setImageToast((Context) thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
								isJsRefresh = false;
							} else {
								loadDefaultUrl();
							}
							return;
						}
						isJsRefresh = false;
						String uid = String.valueOf(Utils.getUserId((Context) thisContext.get()));
						// Form body built with unencoded values from device info and the subscribe
						// extras, then converted by Utils.getBytes with the "BASE64" mode before
						// postUrl sends it to scribeSuccurl.
						String param = "uid="+uid+"&udid="+Utils.getAndroidId((Context) thisContext.get())+"&deviceid="+Utils.getDeviceId((Context) thisContext.get())+
								"&device=1&channel="+Settings.BaiduMobAd_CHANNEL+"&skid="+Utils.getSkid((Context) thisContext.get())+
								"&havesim="+(Utils.hasSimCard((Context) thisContext.get()) ? "1": "0")+"&havewx="+ (Utils.isAppInstalled((Context) thisContext.get(), "com.tencent.mm") ? "1" : "0")+
								"&version="+AppConst.getApiVersion()+
								"&openid="+intent.getStringExtra("openid")+"&template_id="+intent.getStringExtra("template_id")+
								"&action="+intent.getStringExtra("action")+"&reserved="+intent.getStringExtra("reserved")+"&scene="+intent.getStringExtra("scene");
						// Starts the progress bar, blocks touch drags on OS 4.4.2 until the page
						// finishes, and arms the 15 s timeout, matching what initXuetangLogin does
						// for a POST load.
						setCountDown();
						wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
						webView.postUrl(scribeSuccurl, Utils.getBytes(param,"BASE64"));
						sendCheckTimeoutMessage();
					}catch(Exception ex){}
				}
			} else if (action.equals("RECEIVE_START_WXENTER")) {//开启微信绑定/登录
				LogUtil.i("XBL_PAY", "RECEIVE_START_WXENTER--->");
				if (!loginEventDealedBySelf) return;
				// EXTRA true means a login, false a bind; the word is used for both the dialog
				// title and message.
				String presso = intent.getBooleanExtra("EXTRA", false) ? "登录" : "绑定";
				// Indeterminate and cancelable; closeProDialog dismisses it when the login result
				// arrives.
				proDialog = ProgressDialog.show((Context) thisContext.get(), presso.concat("中.."), presso.concat("中..请稍候...."), true, true);
				proDialog.show();
			} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN) || action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)
					|| action.equals(AppConst.RECEIVE_LOGIN_PHONE) || action.equals(AppConst.RECEIVE_BIND_WEIXIN)) {
				LogUtil.i("XBL_PAY", "RECEIVE_LOGIN_WEIXIN--->loginEventDealedBySelf:" + loginEventDealedBySelf);
				if (!loginEventDealedBySelf)return;
				// Cleared before the result is read so a duplicate broadcast for the same attempt
				// is dropped.
				loginEventDealedBySelf = false;
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					closeProDialog();
					// With refreshAfterLoginSuccess the last history URL is reloaded, which
					// re-sends the account parameters; otherwise the page is told the new user id
					// through AppNativeLogin.
					if (refreshAfterLoginSuccess) {
						refreshAfterLoginSuccess = false;
						initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
					} else {
						webView.loadUrl("javascript:AppNativeLogin(" + Utils.getUserId((Context) thisContext.get()) + ")");
					}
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
					// Known fail codes map to specific messages (wrong or expired code, bad
					// credentials, device limit and so on); unknown codes fall back to a message
					// chosen by the login action.
					int failcode = intent.getIntExtra("FAILCODE", 0);
					// The page always learns of the failure through AppNativeLogin(-1) before any
					// message is shown.
					webView.loadUrl("javascript:AppNativeLogin(-1)");
					closeProDialog();
					if (failcode == 1282) {
						ToastUtils.show((Context) thisContext.get(), "验证码错误");
					} else if (failcode == 1283) {
						ToastUtils.show((Context) thisContext.get(), "验证码过期");
					} else if (failcode == 1284) {
						DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter().putParameter("closeEnabled",
								true).putParameter("hideOneButton", true).putParameter("leftCommand", "确定").putParameter("textGravity", Gravity.CENTER).putParameter("prompt", "帐号或密码有误，请重新填写"));
					} else if (failcode == 1285) {
						ToastUtils.show((Context) thisContext.get(), "帐号已登录超过5个设备");
					} else if (failcode == 1287) {
						ToastUtils.show((Context) thisContext.get(), "登录失败,当前帐号没有设置过密码");
					} else if (failcode == 1288) {
						ToastUtils.show((Context) thisContext.get(), "密码错误，请重新输入");
					} else if (failcode == 1297) {
						ToastUtils.show((Context) thisContext.get(), "没有该用户");
					} else if (failcode == 1298) {
						ToastUtils.show((Context) thisContext.get(), "此微信号已经绑定了其他小伴龙帐号，暂不可绑定，请先去其他帐号解绑");
					} else {
						if (action.equals(AppConst.RECEIVE_LOGIN_PHONE)) {
							ToastUtils.show((Context) thisContext.get(), "登录失败，请重新登录~");
						} else if (action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
							ToastUtils.show((Context) thisContext.get(), "微信登录失败，请重新扫码~");
						} else if (action.equals(AppConst.RECEIVE_BIND_WEIXIN)) {
							ToastUtils.show((Context) thisContext.get(), "微信绑定失败，请重新绑定~");
						} else {
							ToastUtils.show((Context) thisContext.get(), "登录失败，请重新登录~");
						}
					}
				}
			} else if (action.equals("RECEIVE_WXSHARE_RESULT")) {
				LogUtil.i("XBL_PAY", "RECEIVE_WXSHARE_RESULT--->");
				intent.getIntExtra("RESULT", 2);
			} else if (action.equals("ACTION_COMPRESS_RESULT")) {//图片压缩
				LogUtil.i("XBL_PAY", "ACTION_COMPRESS_RESULT--->");
				int result = intent.getIntExtra("RESULT", 2);
				// EXTRA 1 means a photo, anything else a video; it only changes the success toast
				// text.
				final int mediatype = intent.getIntExtra("EXTRA", 1);
				if (result == 1) {
					final String mediaPath = intent.getStringExtra("MEDIA_PATH");
					boolean needRemove = intent.getBooleanExtra(FileUploadManger.NEED_REMOVE_FLAG, false);
					// Uploads the compressed file and mirrors progress and completion into page
					// functions. needRemove is forwarded from the broadcast, and nothing is
					// uploaded when RESULT is not 1.
					new FileUploader().filePath(mediaPath).typeName("file").url(FileUploadManger.FILE_UPLOAD_URL).needRemove(needRemove).setUploadListener(new FileUploader.UploadListener() {
						@Override
						public void onProgress(final int loadBytes, final int totalBytes) {
							webView.post(new Runnable() {
								@Override
								public void run() {
									// Reports one byte less than loaded, so the page never sees
									// completion through progress alone, e.g. 500 of 500 bytes
									// reports 499,500; completion comes only through
									// onUploadComplete.
									webView.loadUrl("javascript:onUploadProgress("+(loadBytes > 0 ? loadBytes-1:0)+","+ totalBytes +")");
								}
							});
						}
						@Override
						public void onComplete(final int netState, final String ret) {
							LogUtil.i("XBL_PAY", "FileUploader onComplete--->mediapath:"+mediaPath+",ret:"+ret);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Net states 100 and 102 both show the network toast; only
										// 101 parses the response JSON for the uploaded file's
										// url.
										if (netState == 100) {
											Utils.setImageToast((Context) thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
										} else if (netState == 102) {
											Utils.setImageToast((Context) thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
										} else if (netState == 101) {
											JSONObject json = new JSONObject(ret);
											String url = Utils.jsTryStr("url", json);
											if (TextUtils.isEmpty(url)) {
												Toast.makeText((Context) thisContext.get(), "上传失败,请稍后再试~", 0).show();
											} else {
												// The url is placed inside a single-quoted
												// JavaScript string literal.
												webView.loadUrl("javascript:onUploadComplete('" + url + "')");
												Toast.makeText((Context) thisContext.get(), mediatype == 1 ? "照片上传成功~" : "视频上传成功~", 0).show();
											}
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							});
						}
					}).start();
				}
			} else if (action.equals(DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS)) {
				// isWebviewErjiDown is set by downSchoolBag and cleared in onDestroy, so download
				// progress is forwarded only for downloads this page started.
				if (!DataLoaderConst.isWebviewErjiDown) return;
				int contentType = intent.getIntExtra(DataLoaderConst.CONTENT_TYPE, 1);
				String contentId = intent.getStringExtra(DataLoaderConst.CONTENT_ID);
				long current = intent.getLongExtra(DataLoaderConst.LOAD_SIZE, 0);
				long total = intent.getLongExtra(DataLoaderConst.TOTAL_SIZE, 0);
				onDownloadProgress(current, total, contentType, contentId);
			} else if (action.equals(DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS)) {
				if (!DataLoaderConst.isWebviewErjiDown) return;
				int contentType = intent.getIntExtra(DataLoaderConst.CONTENT_TYPE, 1);
				String contentId = intent.getStringExtra(DataLoaderConst.CONTENT_ID);
				int progress = intent.getIntExtra(DataLoaderConst.UNZIP_PROGRESS, 0);
				onUnzipProgress(progress, contentType, contentId);
			} else if ("ACTION_CLOSE_WAITING_DIALOG".equals(action)) {//关闭加载弹框提示
				closeProDialog();
			}
		}
	};
    private View parentView;

    /**
     * Created during construction, so it is bound to the looper of the thread that first calls
     * getInstance; every delayed callback in this class runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CANCEL_MODEL: {
                    LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->1");
                    // The case removes its own pending duplicates, so whichever of the 21 s or 11
                    // s timers fires first ends the wait and the other cannot fire again.
                    if (mHandler.hasMessages(MSG_CANCEL_MODEL)) {
                        mHandler.removeMessages(MSG_CANCEL_MODEL);
                    }
                    // If hideWaitingModel already ran, commonDialog is null and the timeout does
                    // nothing.
                    if (commonDialog != null) {
                        LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                }
                case MSG_CHECK_TIMEOUT: {
                    // The timeout also lifts the 4.4.2 drag block one second later, in case the
                    // page never finishes.
                    if (wvTouchDisabled) {
                        if (mHandler.hasMessages(MSG_DELAY_RECOVER_WVSLIP)) {
                            mHandler.removeMessages(MSG_DELAY_RECOVER_WVSLIP);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_DELAY_RECOVER_WVSLIP, 1 * 1000);
                    }
                    //web资源加载超时，改为加载默认地址
                    int progress = 0;
                    // webView can be null here, in which case progress stays 0 and the offline
                    // page is chosen.
                    if (webView != null) {
                        progress = webView.getProgress();
                    }
                    LogUtil.i("XBL_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);

                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    // Falls back unless the page reported progress at least twice and reached 16,
                    // e.g. tick 5 with progress 12 loads the offline page, while tick 3 with
                    // progress 40 keeps the page.
                    if (progressChangeTick < 2 || progress < 16) {
                        loadDefaultUrl();
                    }
                    break;
                }
                case MSG_REFRESH_PROGRESS: {//模拟进度条递增
                    // Simulation stops once real progress has been reported more than once;
                    // onProgressChanged also removes the pending message.
                    if (progressChangeTick > 1) {
                        return;
                    }

                    currentProgress = pb_waiting_new != null ? pb_waiting_new.getProgress() : 0;
                    // Adds 5 every 300 ms from the bar's current value and stops before passing
                    // 90, e.g. from 0 it climbs 5, 10, … 90 over about 5.4 s and then the next
                    // step, 95, ends the chain.
                    int newProgress = currentProgress + 5;
                    LogUtil.i("XBL_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress +
                            ",newProgress:" + newProgress);
                    if (newProgress > 90) {
                        return;
                    }

                    refreshWebviewProgress(newProgress);
                    sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
                    break;
                }
                // Fired 15 or 20 s after setCountDown unless a finished load or a 100 percent
                // animation removed it first.
                case MSG_COUNT_DOWN: {//隐藏进度条
                    if (pb_waiting_new != null) {
                        pb_waiting_new.setVisibility(View.GONE);
                    }
                    if (pb_waiting != null) {
                        pb_waiting.setVisibility(View.GONE);
                    }
                    break;
                }
                case MSG_CANCELSYNC_MODEL: {
                    LogUtil.i("XBL_PAY", "MSG_CANCELSYNC_MODEL--->1");
                    mHandler.removeMessages(MSG_CANCELSYNC_MODEL);

                    if (commonDialog != null) {
                        LogUtil.i("XBL_PAY", "MSG_CANCELSYNC_MODEL--->2");
                        failedEjObtain();
                    }
                    break;
                }
                case MSG_DELAY_RECOVER_WVSLIP: {//恢复webview触摸
                    wvTouchDisabled = false;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Private so instances come only from getInstance. Order matters: initEvent and setupWebview
     * use the views that initViews looks up, and all three need the weak Activity reference set
     * first.
     */
    private MainSceneWebView(Activity context) {
        if(this.parentView == null) {
            this.parentView = LayoutInflater.from(context).inflate(R.layout.layout_webview, null);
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
     * Lazy creation without locking; the Activity argument only matters on the first call, and
     * later calls keep the first Activity's reference.
     */
    public static MainSceneWebView getInstance(Activity context) {
        if(mainSceneWebView == null){
            mainSceneWebView = new MainSceneWebView(context);
        }

        return mainSceneWebView;
    }

    //初始化
    public void init(JSONObject json){
        // The JSON is kept for later reads by startBrowseUrl and the deep-link callback, not only
        // for the values taken here.
        jsonObject = json;
        //是否由二级弹框进入wbeview的标记
        isFromErjiPopwin = jsonObject.optBoolean("isFromErjiPopwin");
        // nEnterType ends up in the org parameter appended to the start URL when no startUrl is
        // passed.
        nEnterType = jsonObject.optInt("nEnterType", 0);
        //页面类型
        pagetype = jsonObject.optInt("pagetype", 1);
        //是否需要返回到前一级弹窗
        needBack2Setting = jsonObject.optBoolean("needBack2Setting", false);
        // Falls back to a fixed channel name so query strings never carry an empty channel.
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
            // With no startUrl the source parameter is appended to the URL from an earlier init,
            // or to an empty string on first use, e.g. nEnterType 3 adds "&org=3_0@113_0".
            startUrl += "&org=" + nEnterType + "_0@113_0";
        } else {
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
        // Network type is cached here and reused by startBrowseUrl and getQueryStr;
        // initXuetangLogin refreshes it before each load.
        nettype = CheckNet.GetNetworkType(thisContext.get());

        getTitleHeight();
        Utils.getAppVersionName(thisContext.get());
        // A webHeight ratio above 0.99 gives a full-height view under the visible title bar.
        // Smaller ratios give a bottom-aligned panel with no title and the tap-to-close view_hide
        // above it, e.g. 0.6 of a 2000 px screen gives 1200 px.
        float wvHeightRatio = Utils.jsTryFloat("webHeight", jsonObject);
        RelativeLayout.LayoutParams rv_reallp = (RelativeLayout.LayoutParams)rl_webview.getLayoutParams();
        RelativeLayout.LayoutParams rv_loadlp = (RelativeLayout.LayoutParams)pb_waiting_new.getLayoutParams();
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
            // wvHeight is also the slide distance used by startBrowseUrl and finish and the
            // screeHeight sent in the query string.
            wvHeight = AppConst.SCREEN_VISUAL_HEIGHT;
        } else {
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
        // Must be set before setupBroadcast and onResume because the receiver and onResume both do
        // nothing while it is false.
        _isvisible = true;

        // Registered on every init and unregistered in onDestroy, so each open and close of the
        // view is paired.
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
        // The page is only told about a result after an order id exists; with an empty bid nothing
        // is sent.
        if (webView != null && !TextUtils.isEmpty(bid)) {
            webView.loadUrl("javascript:showPayResult(" + payResult + "," + payType + ")");
        }
    }

    /**
     * Keeps the open-app button just under the title bar; it is called after the title visibility
     * or history changes.
     */
    private void changeOpenAppLayoutY(){
        //设置开放app按钮位置
        openapp_layout.setY(layout_title.getY() +
                layout_title.getHeight());
    }

    /**
     * Pagetypes 2, 3 and 5 show the web content over the scene behind it, so the window, container
     * and WebView backgrounds are all cleared.
     */
    private void setUiTransparent(){
        thisContext.get().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        rl_container = (RelativeLayout)parentView.findViewById(R.id.rl_container);
        rl_container.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Restarts the 15 s load timeout, so only one MSG_CHECK_TIMEOUT is pending at a time.
     */
    private void sendCheckTimeoutMessage() {
        if(mHandler.hasMessages(MSG_CHECK_TIMEOUT)){
            mHandler.removeMessages(MSG_CHECK_TIMEOUT);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15*1000);
    }

    /**
     * Common GET path: blocks drags on OS 4.4.2 until the page finishes and arms the timeout; it
     * does nothing when webView is null.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
            webView.loadUrl(url);
            sendCheckTimeoutMessage();
        }
    }

    /**
     * Starts the view wvHeight pixels down and slides it to 0 over ticks ms; the same duration is
     * reused by finish, and init must have run first so wvHeight and jsonObject are set.
     */
    public void startBrowseUrl(int ticks) {
        animTicks = ticks;
        rl_webview.setY(wvHeight);
        rl_webview.setVisibility(View.VISIBLE);
        rl_webview.animate().translationY(0f).setDuration(animTicks).start();
        startBrowseUrl();
    }

    private void startBrowseUrl() {
        // Pagetypes 2 and 3 get a transparent background and a start URL extended with content
        // ids; a bad content folder loads the offline page instead.
        if (pagetype == 2 || pagetype == 3) {
            isWebfolderGood = jsonObject.optBoolean("isWebfolderGood", false);
            cid = jsonObject.optString("cid");
            allIdslist = jsonObject.optString("allIdslist");
            paidIdslist = jsonObject.optString("paidIdslist");
            LogUtil.i("XBL_PAY", "isWebfolderGood:" + isWebfolderGood + ",cid:" + cid
                    + ",allIdslist:" + allIdslist  + ",paidIdslist:" + paidIdslist );
            //背景透明
            setUiTransparent();
            // Result looks like
            // "?appname=xbl&…&nettype=wifi&cid=…&cids=…&paidcids=…&sdkInt=…&showscanbtn=1", with
            // "none" as nettype when no network type was found.
            queryString = getQueryStr();
            String netwk = !TextUtils.isEmpty(nettype) ? nettype : "none";
            queryString = "?" + queryString  + "&nettype=" + netwk;
            // Without a cid the gids list is sent as cid together with gid and choose; with a cid
            // only that id is sent.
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
            // The query string is appended to startUrl itself, so later reloads of startUrl keep
            // these parameters.
            startUrl = startUrl + queryString;

            if (isWebfolderGood) {//webfolder可用时加载其地址
                loadUrl(startUrl);
            } else {
                loadDefaultUrl();
            }
        } else if (pagetype == 5) {
            // Pagetype 5 hides the numeric progress bar and always loads its URL without the
            // offline fallback check.
            pb_waiting_new.setVisibility(View.GONE);
            //把extParams中的参数拼接到url中
            String params = jsonObject.optString("extParams");
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsobj = new JSONObject(params);
                    Iterator<String> keys = jsobj.keys();
                    String key = null, value = null;
                    if (keys != null) {
                        while (keys.hasNext()) {
                            key = keys.next();
                            sb.append("&").append(key).append("=");
                            value = jsobj.optString(key);
                            // Every extParams key is appended as &key=value, and the img value
                            // gets the fixed prefix written here, e.g. {"a":"1","img":"p.png"}
                            // adds "&a=1&img=" plus the prefix and "p.png"; a malformed extParams
                            // adds nothing.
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
            // type and sId are set before initXuetangLogin because getQueryStr reads them when the
            // start URL is POSTed.
            if (pagetype == 6) {
                type = jsonObject.optInt("type", 5);
                sId = jsonObject.optString("id");
            }
            Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
            // Starts the connectivity probe whose outcome labels the success or failure statistic
            // for this load.
            statBdstate();

            initXuetangLogin(startUrl);
        }
        LogUtil.i("XBL_PAY", "startUrl:" + startUrl);
    }

    /**
     * Clears the flag and then fetches a fixed external page asynchronously; the flag becomes true
     * only if the response contains the host string, so a statistic sent before the reply arrives
     * is labelled as a failed probe.
     */
    private void statBdstate() {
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

        // Consumes only MOVE events while wvTouchDisabled, so taps still reach the page during a
        // blocked load.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
            // The tag holds the package name stored by the deep-link callback; nothing happens
            // when it is empty, and a toast appears when forwardapp reports no matching app.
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
        // The back arrow steps back through loadHistoryUrls and plays a click sound; the three
        // close views all run finish().
        case R.id.view_back:
            goBack();
            PlayMusic.getInstrance().playAssets(thisContext.get(),"allaudios/animationSound/ui002.mp3");
            break;
        case R.id.view_exit:
        case R.id.view_hide:
        case R.id.view_close:
            finish();
            break;
        }
    }

    /**
     * Does nothing while hidden; onPause and onResume are expected to be forwarded by the host
     * Activity.
     */
    public void onPause() {
        if(_isvisible) {
            // Advances the result step from 1 to 2 so the next onResume can close a popup-entered
            // view after the user returns.
            if (payResultShowstep == 1) {
                payResultShowstep = 2;
            }

            // oppoPayShowstep 1 is turned into the global AppConst flag on pause; onResume clears
            // that flag again.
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
        // Requests audio focus only when none is held yet, so repeated pauses do not stack
        // requests; WebView.onPause then stops page timers and media.
        try {
            //抢占音频焦点，使webview中的声音暂停
            if (webView != null) {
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
            // webView.onResume is only called after a matching pauseWebview.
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
            // Releases the focus taken in pauseWebview with the same listener and drops the
            // manager so the next pause requests it again.
            if (audioManager != null) {
                audioManager.abandonAudioFocus(listener);
                audioManager = null;
            }

            // Clears the flag that onPause may have set for the OPPO result window.
            AppConst.isOppopayWinCreated = false;
            //从微信app返回超过2秒仍未有结果时，通知微信支付失败
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("XBL_PAY", "weixinAppVisited:" + weixinAppVisited +
                            ",weixinAppLeaveTick:" + weixinAppLeaveTick + ",currentTick:" +
                            System.currentTimeMillis());
                    // One second after returning, an unanswered WeChat payment is treated as a
                    // failure: the flag is cleared and ACTION_WXPAY_FAILURE is broadcast when more
                    // than 2 s passed since weixinAppLeaveTick; a result broadcast in that second
                    // clears the flag first and nothing is sent.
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

            // A popup-entered purchase closes once the user returns after the result step reached
            // 2.
            if (isFromErjiPopwin && payResultShowstep == 2) {
                finish();
            }

            if (everPlayAudioByUrl) {
                PlayMusic.getInstrance().resumePlay();
            }
        }
    }

    /**
     * Resets the progress state and shows both bars, then starts the 300 ms simulated increments
     * and a hide timer of 15 or 20 s picked at random.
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
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
        //15或20秒后隐藏进度条
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, (Utils.getRandomInstance().nextBoolean() ? 15 : 20) * 1000);
    }
	
	/**
	 * Builds the account and device query string; values are appended unencoded.
	 */
	private String getQueryStr() {
		LogUtil.i("XBL_PAY","Settings.isSupportHwpay:"+Settings.isSupportHwpay+",Settings.isSupportOppopay:"+Settings.isSupportOppopay);
		StringBuilder strbulder = new StringBuilder();
		strbulder.append("appname=").append("xbl");
		// A stored authToken replaces the uid, udid, deviceid and device=1 fields; otherwise those
		// four are sent.
		strbulder.append(TextUtils.isEmpty(Settings.authToken) ? ("&uid=" + Utils.getUserId(thisContext.get())
				+ "&udid=" + Utils.getAndroidId(thisContext.get()) + "&deviceid="
				+ Utils.getDeviceId(thisContext.get()) + "&device=1")
				: ("&authToken=" + Settings.authToken));
		strbulder.append("&channel=").append(Settings.BaiduMobAd_CHANNEL).append("&skid=")
				.append(Utils.getSkid(thisContext.get()));
		strbulder.append("&havesim=")
				.append(Utils.hasSimCard(thisContext.get()) ? "1" : "0");// 是否有sim卡 0：没有 1：有
		strbulder.append("&havewx=").append(
				Utils.isAppInstalled(thisContext.get(), "com.tencent.mm") ? "1" : "0");
		// getTitleHeight also fills the titleHeight cache on first use.
		strbulder.append("&titleHeight=").append(getTitleHeight());// 标题栏高度
		strbulder.append("&screeWidth=").append(AppConst.SCREEN_VISUAL_WIDTH);// 屏幕宽
		strbulder.append("&screeHeight=").append(wvHeight);// webview 高度
		strbulder.append("&version=").append(AppConst.getApiVersion());
		strbulder.append("&os=").append(Utils.getDeviceOsversion());
		strbulder.append("&maker=").append(Utils.getDeviceManufacturer());
		strbulder.append("&model=").append(Utils.getDeviceModel());
		// Falls back to a fresh network lookup when nettype is empty.
		strbulder.append("&netenv=").append(TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(thisContext.get())
				: nettype);
		strbulder.append("&mno=").append(Utils.getSimOperator(thisContext.get()));
		strbulder.append("&hd=").append(Settings.isHd);
		
		// type and sId are only added for pagetype 6, so they must be set before this runs.
		if (pagetype == 6) {
			strbulder.append("&type=").append(type);
			strbulder.append("&sId=").append(sId);
		}
		// Reports the first supported vendor in a fixed order (huawei, oppo, xiaomi), or normal
		// when none is enabled.
		strbulder.append("&channelPay=").append(Settings.isSupportHwpay?"huawei":Settings.isSupportOppopay?"oppo":Settings.isSupportXiaomipay?"xiaomi":"normal");

		return strbulder.toString();
	}

	/**
	 * 处理加载网页出现异常的情况，加载APP自带 的错误页面
	 */
	private void loadDefaultUrl() {
		// The bundled asset page stands in for any page that failed or timed out; the constant
		// path means the isEmpty check always passes.
		String webviewbakfile = "file:///android_asset/nonetwork.html";
		isnetAbnormal = true;
		if (!TextUtils.isEmpty(webviewbakfile) && webView != null) {
			webView.loadUrl(webviewbakfile);
		}
		// Records the failure statistic (at most once per load cycle) and hides the title bar
		// before the offline page takes over.
		statXturlVisitFail();
		setTitleVisibility(false);
	}

	/**
	 * Success and failure statistics exclude each other: whichever is recorded first blocks the
	 * other until refresh() resets both flags.
	 */
	private void statXturlVisitFail() {
		if (!isPageLoadfailOnce && !isPageLoadsuccOnce) {
			isPageLoadfailOnce = true;
			Norvomex.onCocosTongJiOnGlThread("showneedbuy", isBdconnectSucc ? "bSurlF" : "bFurlF");
			Norvomex.statisticsBaidu("showneedbuy", "xturlfail");
		}
	}

	private void statXturlVisitSucc() {
		if (!isPageLoadsuccOnce && !isPageLoadfailOnce) {
			isPageLoadsuccOnce = true;
			Norvomex.onCocosTongJiOnGlThread("showneedbuy", isBdconnectSucc ? "bSurlS" : "bFurlS");
			Norvomex.statisticsBaidu("showneedbuy", "xturlscuess");
		}
	}

	/**
	 * Central loader for most page loads. It checks the network, resets per-load flags, then loads
	 * by GET or POST and starts the progress bar, close-button state and 15 s timeout; any
	 * exception is swallowed.
	 */
	public void initXuetangLogin(String url) {
		try {
			LogUtil.i("XBL_PAY", "initXuetangLogin--->url:" + url);
			// Pagetype 8 skips the network check and always loads.
			if (pagetype != 8) {
				nettype = CheckNet.GetNetworkType(thisContext.get());
				if (TextUtils.isEmpty(nettype)) {
					// After a JS refresh the current page stays and only a toast appears; other
					// loads switch to the offline page.
					if (isJsRefresh) {
						Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
						isJsRefresh = false;
					} else {
						loadDefaultUrl();
					}
					return;
				}
			}
			
			isJsRefresh = false;
			// Clears per-load flags so a stale error or start from the previous page does not
			// affect this one.
			onPageStartedExecuted = false;
	        isOnReceivedErrorCalled = false;

			// URLs containing the host fragment in this check are POSTed with the getQueryStr
			// body; all others use GET through loadUrl.
			if (!url.contains("youban.com")) {
				loadUrl(url);
			} else {
				// The body is converted by Utils.getBytes with the "BASE64" mode before postUrl;
				// loadUrl is not used, so the touch block is set here separately.
				String postData = getQueryStr();
				LogUtil.i("XBL_PAY", "url:" + url + ",postData:" + postData);
				wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
				webView.postUrl(url, Utils.getBytes(postData, "BASE64"));
			}
			// These three run for both GET and POST loads and after the network check, so an
			// offline attempt never starts the bar or the timeout.
			setCountDown();
			refreshTopviewVisible(url);
			sendCheckTimeoutMessage();
		} catch (Exception e) {
		}
	}

	/**
	 * The receiver only sees the actions listed here; a branch in onReceive for an action missing
	 * from this list is not reached through this registration.
	 */
	private void setupBroadcast() {
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] { "ACTION_RELOAD_XUETANG",
				"ACTION_RECEIVE_WXPAYINFO", "ACTION_RECEIVE_WXPAYINFO_ERROR",
				"ACTION_RECEIVE_HWPAYINFO", "ACTION_RECEIVE_OPPOPAYINFO",
				"ACTION_EXCEPTION_WXPAYINFO", "ACTION_RECEIVE_SCANPAYINFO",
				"ACTION_EXCEPTION_SCANPAYINFO", "ACTION_RECEIVE_SCANPAYINFO_ERROR",
				"ACTION_WXPAY_SUCCESS", "ACTION_WXPAY_FAILURE", "ACTION_WXPAY_START",
				"ACTION_WXSCAN_START", "RECEIVE_COINS_BALANCE", "ACTION_PAYPROCESS_SUCCESS",
				"ACTION_PAYPROCESS_FAILURE", "ACTION_HWPAYPROCESS_CALLBACK",
				"ACTION_OPPOPAYPROCESS_CALLBACK", "DOWNLOAD_ERJI_LIST_SUCCESS",
				"RECEIVE_GETSYNC_INFO", "RECEIVE_WEIXIN_SUBSCRIBE",
				"ACTION_VIP_PAYPROCESS", "ACTION_VIP_REFRESH", "RECEIVE_START_WXENTER",
				AppConst.RECEIVE_LOGIN_WEIXIN, AppConst.RECEIVE_BIND_WEIXIN, AppConst.RECEIVE_LOGIN_WXSCAN,
				AppConst.RECEIVE_LOGIN_PHONE, "ACTION_RECEIVE_ZFBPAYINFO", "ACTION_ZFBPAY_CALLBACK",
				"ACTION_ZFBPAYPROCESS_CALLBACK",

				"ACTION_RECEIVE_XIAOMIPAYINFO", "ACTION_XIAOMIPAYPROCESS_CALLBACK",
				"RECEIVE_WXSHARE_RESULT", "ACTION_COMPRESS_RESULT",
				DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS,DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS,"ACTION_CLOSE_WAITING_DIALOG"

		}, broadcastReceiver);
	}

	/**
	 * Empty ids are never reported as paid, so an order with no bdata is never blocked.
	 */
	private boolean paylistContains(String bid) {
		return alreadyPayList != null && !TextUtils.isEmpty(bid) && alreadyPayList.indexOf(bid) > -1;
	}

	/**
	 * Ignores empty ids; callers check paylistContains first to avoid duplicates.
	 */
	private void paylistAdd(String bid) {
		if (alreadyPayList == null) {
			alreadyPayList = new ArrayList<String>();
		}
		if (!TextUtils.isEmpty(bid)) {
			alreadyPayList.add(bid);
		}
	}

	/**
	 * Vendor pay flow through a service class loaded by name. The alert listener is registered
	 * once; a cached vendor login goes straight to loginByXiaomiAndPay, otherwise a vendor login
	 * starts and a progress dialog is shown until loginResult closes it.
	 */
	private void startXiaomiPay(final String productName,
			final String productDesc, final String productCode,final int amount) {
		try {
			// The flag is set before the reflective call, so a missing class or method is not
			// retried on later payments.
			if (!isSetXmPay) {
				isSetXmPay = true;
				try {
					Method setOnAlertListener = Class.forName(
							"com.norvomex.main.sdklibrary.XiaomiService")
							.getMethod("setOnAlertListener");
					setOnAlertListener.invoke(null);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (AppConst.isXiaomiLoginSucc) {
				loginByXiaomiAndPay(productName, productDesc, productCode, amount);
			} else {
				// On vendor login success the UUID is stored globally and used by
				// loginByXiaomiAndPay for the app account login.
				try {
					Method xiaomiLogin = Class.forName(
							"com.norvomex.main.sdklibrary.XiaomiService")
							.getMethod("startLogin", Activity.class,
									XmLoginListener.class);
					xiaomiLogin.invoke(null, thisContext.get(),
							new XmLoginListener() {
								@Override
								public void loginResult(boolean isSucc,
										String code, String UUID, String msg) {
									closeProDialog();
									if (isSucc) {
										AppConst.isXiaomiLoginSucc = true;
										AppConst.xiaomiUUID = UUID;
										loginByXiaomiAndPay(productName, productDesc, productCode, amount);
									} else {
										ToastUtils.show(thisContext.get(),"小米支付失败,请稍后再试~");
									}
								}
							});
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				proDialog = ProgressDialog.show(thisContext.get(), "支付准备中..",
						"正在调起小米支付..请稍候....", true, true);
				proDialog.show();
			}
		} catch (Exception e) {
			LogUtil.d("XBL_PAY", e.getMessage());
		}
	}


	/**
	 * Pays at once when the app account is logged in; otherwise logs in with the vendor UUID and
	 * re-checks Settings.login in the callback before paying on the UI thread.
	 */
	private void loginByXiaomiAndPay(final String productName,
			final String productDesc, final String productCode, final int amount) {
		if (Settings.login) {
			xiaomiPay(productName, productDesc, productCode, amount);
		} else {
			ApiRequests.startManufacturerLogin(thisContext.get(),
					AppConst.xiaomiUUID, "", new Runnable() {
						@Override
						public void run() {
							if (Settings.login) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										xiaomiPay(productName, productDesc, productCode, amount);
									}
								});
							} else {
								ToastUtils.show(thisContext.get(),"小米支付失败,请稍后再试~");
							}
						}
					});
		}
	}

	private void xiaomiPay(final String productName, final String productDesc, final String productCode, int amount) {
		// Type 9 is the auto-pay contract path with no amount; other types use the manual path,
		// which also passes the name and the amount.
		if (sdkPayType == 9) {
			try {
				Method xiaomiPay = Class.forName("com.norvomex.main.sdklibrary.XiaomiService").getMethod(
						"startXiaomiAutoPay", Activity.class,String.class, String.class, String.class,
						PayListener.class);
				xiaomiPay.invoke(null, thisContext.get(),bid, productDesc, productCode, new PayListener() {

					@Override
					public void payResult(boolean isSucc, String msg) {
						if (isSucc) {
							showWaitingModel("支付完成,正在确认订单……");
							ApiRequests.reportXiaomiVipPayStatus(thisContext.get(), bid, false);
							Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomicomplete");
						} else {
							if (TextUtils.isEmpty(msg)) {
								// 支付失败
								showPayResult(0, 1);
							} else {
								Toast.makeText(thisContext.get(), msg, Toast.LENGTH_SHORT).show();
							}
							Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomiabnormal");
						}
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Method xiaomiPay = Class.forName("com.norvomex.main.sdklibrary.XiaomiService").getMethod(
						"startXiaomiManualPay", Activity.class,String.class, String.class, String.class,
						int.class,PayListener.class);
				xiaomiPay.invoke(null, thisContext.get(),bid, productDesc, productName, amount,
						new PayListener() {

							@Override
							public void payResult(boolean isSucc, String msg) {
								if (isSucc) {
									// Manual success for types 8 and 9 reports a VIP order;
									// otherwise a coin recharge opens the recharge result page,
									// and a content order shows the waiting dialog and reports its
									// status.
									if (sdkPayType == 9
									|| sdkPayType == 8) {
										showWaitingModel("支付完成,正在确认订单……");
										ApiRequests.reportXiaomiVipPayStatus(thisContext.get(), bid, false);
									} else {
										if (isRechargeCoin) {
											if (!TextUtils.isEmpty(bid)) {
												loadUrl(XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
												ApiRequests.queryCoinBalance(thisContext.get(), true);
											}
											LogUtil.i("XBL_PAY", "xbl_rechage3 url:"+XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
										} else {
											showWaitingModel("支付完成,正在确认订单……");
											ApiRequests.reportXiaomiPayStatus(thisContext.get(), bid, 
													xbl_pay_bdata);
										}
									}
									Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomicomplete");
								} else {
									// An empty msg means a real failure reported to the page; a
									// non-empty msg only triggers the fixed "too fast" toast and
									// no page update.
									if (TextUtils.isEmpty(msg)) {
										// 支付失败
										LogUtil.i("XBL_PAY","startXmPay callback fail 2");
										showPayResult(0, (sdkPayType == 9 || sdkPayType == 8 ? 1 : 2));
										Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomiabnormal");
									} else {
										Toast.makeText(thisContext.get(), "点太快了,请休息一下", Toast.LENGTH_SHORT)
												.show();
										LogUtil.i("XBL_PAY","startXmPay callback fail 1");
									}
								}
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
	 * Posts the erji list request after delayMillis on mHandler's thread and also sends command
	 * 1005 to the scene with a fixed placeholder string.
	 */
	private void sendStatisticsErjiRequestDelay(int delayMillis) {
		LogUtil.d("XBL_BASE", "sendStatisticsErjiRequestDelay--->delay:"+delayMillis);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBaseApplication.sendStatisticsErjiRequest(false, 2);
				Norvomex.transValueToCocosOnGlThread(1005, "this item not allowed to be empty!");
			}
		}, delayMillis);
	}

	/**
	 * Safe to call repeatedly; the field is nulled after dismissing.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	private void sdkLoginCG() {
		Utils.setToast(thisContext.get(), "登录成功", R.drawable.ic_gou);
		Utils.delHeadImg();
	}

	/**
	 * A popup-entered view first queues call type 32 and resets the scene to its main view, then
	 * closes like any other.
	 */
	private void dofinish() {
		if (isFromErjiPopwin) {
			AppConst.addCallCallType(32);
			Norvomex.resetXbltoMainViewOnGlThread();
		}
		finish();
	}

	/**
	 * Pagetypes 2 and 3 close at once; the boolean tells the qrcodeback branch whether it still
	 * needs to step back itself.
	 */
	private boolean judgeNeedFinish() {
		if (pagetype == 2 || pagetype == 3) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * No activity is started here: a pending confirmation only becomes result step 1, which
	 * onPause advances and onResume acts on.
	 */
	private void startPayResultActivity() {
		if (isWaitPayResultActivity) {
			payResultShowstep = 1;
			isWaitPayResultActivity = false;
		}
	}

	private void failedEjObtain() {
		// A sync in progress gets a sync-specific message chosen by isSyncuserSuccess; otherwise
		// the purchase is treated as paid but not yet visible and the waiting flag is cleared.
		if (isStartSyncuser) {
			hideWaitingModel();
			DialogFactory.showSimplePromptDialog(thisContext.get(), new DialogAdapter(){}
					.putParameter("hideOneButton", true)
					.putParameter("leftCommand", "知道了")
					.putParameter("closeEnabled", true)
					.putParameter("prompt", isSyncuserSuccess?"您已同步成功，请重启应用获取被扫设备的使用和购买记录":"操作失败，请检查设备网络是否连接!"));
		} else {
			isWaitPayResultActivity = false;
			hideWaitingModel();
			DialogFactory.showSimplePromptDialog(thisContext.get(), new DialogAdapter(){}
					.putParameter("hideOneButton", true)
					.putParameter("leftCommand", "知道了")
					.putParameter("closeEnabled", true)
					.putParameter("prompt", "您已购买成功，重启应用或登录\n帐号即可看到已购内容"));
		}
	}

	private void setToast(Context context, String text) {
		toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		// If the toast has no LinearLayout view the cast or lookup throws, the exception is caught
		// and the toast is still shown unstyled.
		try {
			LinearLayout layout = (LinearLayout) toast.getView();
			layout.setPadding(50, 30, 50, 30);
			layout.setBackgroundResource(R.color.transparent);
			TextView v = (TextView) layout.findViewById(android.R.id.message);
			if (v != null) {
				v.setTextColor(Color.parseColor("#000000"));
				v.setGravity(Gravity.CENTER);
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		toast.show();
	}

	/**
	 * Tears the WebView down in order: clears cache and history, detaches children, hides it,
	 * resumes global timers, then destroys it and drops the reference.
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
	 * Callable from page JavaScript as well as native code; a second call while hidden is ignored
	 * because _isvisible is already false.
	 */
	@JavascriptInterface
	public void finish() {
		if(_isvisible) {
			// onPause runs before _isvisible is cleared because it does nothing once the view is
			// hidden.
			onPause();
			_isvisible = false;
			rl_webview.animate().translationY(wvHeight).setDuration(animTicks).start();
			// Waits for the slide-out animation to finish before hiding the container and
			// releasing resources.
			rl_webview.postDelayed(new Runnable() {
				@Override
				public void run() {
					rl_container.setVisibility(View.INVISIBLE);
					onDestroy();
				}
			}, animTicks);
		}
	}

	/**
	 * Stops the pending status lookup, blanks the page, stops download forwarding, closes the
	 * waiting dialog and unregisters the receiver, then schedules any retry recorded during the
	 * session.
	 */
	protected void onDestroy(){
		try{
			if(statusTask!=null){
				statusTask.cancel(true);
				statusTask = null;
			}

			webView.loadUrl("about:blank");
			DataLoaderConst.isWebviewErjiDown = false;
			hideWaitingModel();
			LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);

			// Delayed retries let data settle after a failed confirmation; buyErrorType tells the
			// scene which step failed.
			if(regetDataType==TYPE_REGET_EJDATA){
				LogUtil.i("XBL_PAY","start refresh erji--->");
				Norvomex.sendStatisticsErjiRequestDelay(buyErrorType);
			}else if(regetDataType==TYPE_REGET_VIPDATA){
				Norvomex.obtainVipMemberinfoDelay(buyErrorType);
			}
			// An unresolved QR order is reported on close; for a popup entry the scene is also
			// told to refresh its list after payment.
			if(needReportScanstatus){
				if(isFromErjiPopwin){
					AppConst.paySuccess2Refreshej = true;
				}
				ApiRequests.reportPayStatus(thisContext.get(),bid, xbl_pay_bdata,true);
			}
			cancelPlayAudio();
		}catch(Exception e){}
	}

	/**
	 * Re-anchors the open-app button whenever the title bar appears or disappears.
	 */
	private void setTitleVisibility(boolean visible){
		LogUtil.i("XBL_PAY","setTitleVisibility --->visible:"+visible);
		if(layout_title!=null){
			layout_title.setVisibility(visible?View.VISIBLE:View.GONE);
			changeOpenAppLayoutY();
		}
	}
	/**
	 * Posts to the UI thread because it is also reached from bridge calls.
	 */
	private void setTitleText(final String title){
		if(tv_title_text!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					tv_title_text.setText(title);
				}
			});
		}
	}

	private void visitedUrlAdd(String url){
		try{
			LogUtil.i("XBL_PAY","urllist visitedUrlAdd before add loadHistoryUrls.size():"+loadHistoryUrls.size()+",url:"+url);
			// Duplicates are not pushed, so revisiting a page does not grow the stack, e.g. [A, B]
			// plus A stays [A, B].
			if(loadHistoryUrls.indexOf(url)==-1){
				loadHistoryUrls.add(url);
			}
			LogUtil.i("XBL_PAY","urllist visitedUrlAdd after add loadHistoryUrls.size():"+loadHistoryUrls.size());

			if(view_exit!=null){
				// The exit button only appears once there is more than one page to go back
				// through.
				if(loadHistoryUrls.size()<=1){
					view_exit.setVisibility(View.GONE);
				}else{
					view_exit.setVisibility(View.VISIBLE);
				}
			}
			changeOpenAppLayoutY();
		}catch(Exception e){}
	}

	/**
	 * The close button shows only for URLs carrying showCloseBtnUi=1; any other URL hides it.
	 */
	private void refreshTopviewVisible(String url){
		try{
			if(url.contains("showCloseBtnUi=1")){
				view_close.setVisibility(View.VISIBLE);
			}else{
				view_close.setVisibility(View.GONE);
			}
		}catch(Exception e){}
	}

	private void resolvePrepayJson(JSONObject jsonobj){
		// Clears all four order fields first so a key missing from this JSON does not leave a
		// value from an earlier order.
		urltag = xbl_pay_bdata = title = transparams = "";
		urltag = Utils.jsTryStr("urltag",jsonobj);
		xbl_pay_bdata = Utils.jsTryStr("bdata",jsonobj);
		transparams = Utils.jsTryStr("transparams",jsonobj);
		title = Utils.jsTryStr("title",jsonobj);
	}
	public void onDownloadProgress(long downloadLength, long totalLength, int type, String id) {
		try{
			// Download maps onto 0–80 of the combined progress, e.g. 300 of 1000 bytes gives
			// totalprogress 24 and downprogress 30.
			int currentProgress = (int)(80*downloadLength/totalLength);
			if(currentProgress<=80){
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("totalprogress",currentProgress);
				jsonobj.put("downprogress",(int)(100*downloadLength/totalLength));
				jsonobj.put("unzipprogress",0);
				jsonobj.put("type",type);
				jsonobj.put("id",id);
				resSchoolBagload(jsonobj.toString());
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onUnzipProgress(int progress, int type, String id) {
		try{
			// Unzipping fills the remaining 80–100, e.g. unzip 50 gives 90 and unzip 100 gives
			// 100.
			int currentProgress = 80 + (20*progress/100);
			if(currentProgress<=100){
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("totalprogress",currentProgress);
				jsonobj.put("downprogress",100);
				jsonobj.put("unzipprogress",progress);
				jsonobj.put("type",type);
				jsonobj.put("id",id);
				resSchoolBagload(jsonobj.toString());
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void schoolBagStatus(String string) {
		LogUtil.i("XBL_PAY","schoolBagStatus--->"+string);
		if(webView!=null){
			// The status JSON is inserted as a raw script argument; null or empty input passes the
			// bare word error instead.
			webView.loadUrl("javascript:schoolBagStatus(" + (TextUtils.isEmpty(string)?"error":string) + ")" );
		}
	}

	public void resSchoolBagload(String string) {
		LogUtil.i("XBL_PAY","resSchoolBagload--->"+string);
		if(webView!=null){
			// The progress JSON is inserted as a raw script argument to the page's
			// resSchoolBagload.
			webView.loadUrl("javascript:resSchoolBagload(" + string + ")" );
		}
	}

	@JavascriptInterface
	public void downSchoolBag(final String commandJson) {
		LogUtil.i("XBL_PAY","downSchoolBag--->"+commandJson);
		// Enables forwarding of download and unzip progress broadcasts to this page, then hands
		// the command to the scene.
		DataLoaderConst.isWebviewErjiDown = true;
		JavaUtil.transValueToCocosOnGlThread(commandJson);
	}
	
	@JavascriptInterface
	public void intoSchoolBag(final String commandJson) {
		LogUtil.i("XBL_PAY","intoSchoolBag--->"+commandJson);
		// Status "0" opens the main activity and forwards the command; "1" and "2" only show
		// toasts; any other status does nothing.
		switch (JavaUtil.getXblStatus()) {
			case "0":
				startActivity(new Intent(thisContext.get(), ActivityUtil.getNorvomexClass()));
				JavaUtil.transValueToCocosOnGlThread(commandJson);
				break;
			case "1":
				ToastUtils.show(thisContext.get(), "小伴龙正在休息~");
				break;
			case "2":
				ToastUtils.show(thisContext.get(), "小伴龙正在睡觉~");
				break;
		}
	}

	@JavascriptInterface
	public void searchBagStatus(final String commandJson) {
		LogUtil.i("XBL_PAY","searchBagStatus--->"+commandJson);
		// Bridge methods run on a WebView background thread, so this blocks that thread for up to
		// 10 s while a pool thread looks up each id's state.
		statusTask = new FutureTask<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				try{
					JSONObject jsonobj = new JSONObject(commandJson);
					int type = jsonobj.optInt("type");
					String ids = jsonobj.optString("ids");
					// Ids are split on a literal "|"; an empty ids string yields one entry with an
					// empty id.
					String[] iids = ids.split("\\|");
					if(iids!=null&&iids.length>0){
						JSONObject root = new JSONObject();
						// The reply always uses type 5 regardless of the requested type, e.g. ids
						// "3|7" gives
						// {"type":5,"list":[{"id":"3","status":…},{"id":"7","status":…}]}.
						root.put("type", 5);
						JSONArray array = new JSONArray();
						for(String strId:iids){
							// Cancellation from a timeout or onDestroy stops the loop between ids.
							if(statusTask.isCancelled()){
								break;
							}
							JSONObject item = new JSONObject();
							item.put("id", strId);
							item.put("status", mBaseApplication.getContentDecState(type, strId));//获取当前状态码
							array.put(item);
						}
						root.put("list", array);
						return root.toString();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
		});
		ThreadPoolUtil.execute(statusTask);
		try {
			// A null result, from a parse failure, still reaches schoolBagStatus, which turns it
			// into the error argument.
			final String result = statusTask.get(10, TimeUnit.SECONDS);
			runOnUiThread(new Runnable() {
				public void run() {
					schoolBagStatus(result);
				}
			});
			statusTask = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			// On timeout the lookup is cancelled and the user is told instead of the page.
			if(statusTask!=null){
				statusTask.cancel(true);
				statusTask = null;
			}
			ToastUtils.show(thisContext.get(), "查询包状态超时了~");
			e.printStackTrace();
		}
	}


	@JavascriptInterface
	public String readMeteData(String key) {
		// Each bridge call initializes MMKV and opens the same named store, so page metadata
		// persists across sessions and views.
		Utils.initMMKV(thisContext.get());
		MMKV kv = MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA);
		return kv.decodeString(key);
	}
	@JavascriptInterface
	public void writeMeteData(String key,String value){
		Utils.initMMKV(thisContext.get());
		MMKV kv = MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA);
		kv.encode(key,value);
	}
	@JavascriptInterface
	public void deleteMeteData(String key){
		Utils.initMMKV(thisContext.get());
		MMKV kv = MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA);
		kv.remove(key);
	}

	@JavascriptInterface
	public String transValueToPlatform(final String commandJson) {
		try{
			JSONObject jsonobj =  new JSONObject(commandJson);
			int cmd = Utils.jsTryInt("cmd",jsonobj);
			// cmd 1 asks to drop the current page from history: before it finishes, the next push
			// is skipped; after it finishes, the top entry is removed.
			if(cmd==1){
				LogUtil.i("XBL_PAY","urllist remove last url,find loadHistoryUrls.size():"+loadHistoryUrls.size());
				if(!onFinishExecuted){
					isNeedAdd2List = false;
				}else if(loadHistoryUrls.size()>0){
					LogUtil.i("XBL_PAY","urllist remove last url:"+loadHistoryUrls.get(loadHistoryUrls.size()-1));
					loadHistoryUrls.remove(loadHistoryUrls.size()-1);//删去历史堆栈顶部的url
				}
			}else if(cmd==2){
				// cmd 2 starts a WeChat bind: without WeChat installed it opens the QR bind
				// screen, otherwise it asks for confirmation first; either way
				// loginEventDealedBySelf is set so the bind result is handled here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						boolean isMobileInstalled = Utils.isAppInstalled(thisContext.get(),"com.tencent.mm");
						if(!isMobileInstalled){
							loginEventDealedBySelf = true;
							Intent intent = new Intent(thisContext.get(), WeChatScanLoginActivity.class);
							intent.putExtra("type","bind_account");
							startActivity(intent);
						}else{
							DialogFactory.showSimplePromptDialog(thisContext.get(), new DialogAdapter() {
								@Override
								public void onRightClick() {
									loginEventDealedBySelf = true;
									Utils.startWeixinLogin(thisContext.get(),false);
								}
							}.putParameter("leftCommand", "取消")
									.putParameter("rightCommand", "打开")
									.putParameter("textGravity",Gravity.CENTER)
									.putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
						}
					}
				});
			}else if(cmd==7){
				// cmd 7 and 12 are passed to the scene unchanged; any other cmd is ignored, and
				// the return value is always an empty string.
				JavaUtil.transValueToCocosOnGlThread(commandJson);
			} else if(cmd==12){
				JavaUtil.transValueToCocosOnGlThread(commandJson);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return "";
	}
	public void transValueToWeb(final String commandJson){
		LogUtil.i("XBL_PAY","transValueToWeb--->"+commandJson);
		// The JSON is inserted as a raw script argument.
		webView.loadUrl("javascript:transValueToWeb(" + commandJson + ")" );
	}

    @JavascriptInterface
    public void call(String jsonData) {
        final String jsondataString = jsonData;
        // The body runs on the UI thread because bridge calls arrive on a WebView background
        // thread; any exception is swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset on every call so an earlier coin recharge cannot send this payment's
                    // result to the coin result page.
                    isRechargeCoin = false;//重置
                    JSONObject jsondata = null;
                    if (!TextUtils.isEmpty(jsondataString)) {
                        jsondata = new JSONObject(jsondataString);
                    }
                    if (null != jsondata) {
                        // No network stops every action, including unknown ones, before the action
                        // name is read.
                        if(CheckNet.checkNet(thisContext.get()) == 0){
                            ToastUtils.show(thisContext.get(), "当前网络异常，请检查网络");
                            return;
                        }

                        String action = jsondata.optString("action");
                        // Each action starts a different order request; the numeric arguments 4,
                        // 6, 8 and 9 are the same values the result handlers compare sdkPayType
                        // against.
                        if ("buyvip".equalsIgnoreCase(action)) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            if( Utils.isAppInstalled(thisContext.get(),"com.tencent.mm") ){
                                if( Utils.isWXAppSupportPay(thisContext.get()) ) {
                                    ApiRequests.obtainVipPrepayinfo(thisContext.get(), nGoodId, jsondata);
                                }else{
                                    Toast.makeText(thisContext.get(),"当前版本微信不支持支付功能，请使用扫码支付",Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(thisContext.get(),"您没有安装微信，请使用扫码支付",Toast.LENGTH_SHORT).show();
                            }
                        } else if ("oppo_buyvip".equalsIgnoreCase(action)) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            ApiRequests.obtainOppoVipPrepayinfo(thisContext.get(), nGoodId, 7, jsondata);
                        } else if ("xiaomi_buyvip".equalsIgnoreCase(action)) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            ApiRequests.obtainXiaomiVipPrepayinfo(thisContext.get(), nGoodId, 8, jsondata);
                        } else if("xiaomi_contract".equalsIgnoreCase(action)){
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            ApiRequests.obtainXiaomiVipPrepayinfo(thisContext.get(), nGoodId, 9, jsondata);
                        } else if( "huawei_buyvip".equalsIgnoreCase(action) ) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            if(AppConst.hmsInitSucc) {
                                ApiRequests.obtainHwVipPrepayinfo(thisContext.get(), nGoodId, 4, jsondata);
                            }else{
                                ToastUtils.show(thisContext.get(), "华为支付出现问题~");
                            }
                        } else if( "huawei_contract".equalsIgnoreCase(action) ) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            if(AppConst.hmsInitSucc) {
                                ApiRequests.obtainHwVipPrepayinfo(thisContext.get(), nGoodId, 6, jsondata);
                            }else{
                                ToastUtils.show(thisContext.get(), "华为支付出现问题~");
                            }
                        } else if( "alipaybuyschool".equalsIgnoreCase(action) ){
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            // Before a new order, an unresolved QR order is reported so its status
                            // is not lost.
                            if(needReportScanstatus) {
                                ApiRequests.reportPayStatus(thisContext.get(), bid, xbl_pay_bdata,true);
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            // Orders need both urltag and bdata, and already-paid content is
                            // refused with a toast before any request.
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                isRechargeCoin = false;
                                ApiRequests.obtainZfbPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                            }
                        } else if ("alipaybuycoin".equalsIgnoreCase(action)) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            if(needReportScanstatus) {
                                ApiRequests.reportPayStatus(thisContext.get(), bid, xbl_pay_bdata,true);
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                isRechargeCoin = true;
                                ApiRequests.obtainZfbPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                            }
                        } else if( "alipaybuyvip".equalsIgnoreCase(action) ){
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            ApiRequests.obtainZfbVipPrepayinfo(thisContext.get(), nGoodId, jsondata);
                        } else if ("wxpaybuyschool".equalsIgnoreCase(action)) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            if(needReportScanstatus) {
                                ApiRequests.reportPayStatus(thisContext.get(), bid, xbl_pay_bdata,true);
                            }
                            resolvePrepayJson(jsondata);
                            // xbl_pop_from "1" needs both a SIM and WeChat and otherwise opens the
                            // payment options dialog; other values only need WeChat and suggest
                            // scan payment.
                            String xbl_pop_from = Utils.jsTryStr("xbl_pop_from",jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if("1".equals(xbl_pop_from)) {
                                    if( Utils.hasSimCard(thisContext.get()) && Utils.isAppInstalled(thisContext.get(),"com.tencent.mm") ){
                                        if( Utils.isWXAppSupportPay(thisContext.get()) ) {
                                            isRechargeCoin = false;
                                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                                        }else{
                                            Toast.makeText(thisContext.get(),"当前版本微信不支持支付功能",Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        PopwinUtil.showPayoptionsDialog(thisContext.get());
                                    }
                                }else{
                                    if( Utils.isAppInstalled(thisContext.get(),"com.tencent.mm") ){
                                        if( Utils.isWXAppSupportPay(thisContext.get()) ) {
                                            isRechargeCoin = false;
                                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                                        }else{
                                            Toast.makeText(thisContext.get(),"当前版本微信不支持支付功能，请使用扫码支付",Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        Toast.makeText(thisContext.get(),"您没有安装微信，请使用扫码支付",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else if( "hwpaybuyschool".equalsIgnoreCase(action) ) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if(AppConst.hmsInitSucc) {
                                    isRechargeCoin = false;
                                    ApiRequests.obtainHwPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                                }else{
                                    Toast.makeText(thisContext.get(),"华为支付出现问题~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if( "oppopaybuyschool".equalsIgnoreCase(action) ) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                isRechargeCoin = false;
                                ApiRequests.obtainOppoPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                            }
                        } else if( "xmpaybuyschool".equalsIgnoreCase(action) ) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                isRechargeCoin = false;
                                ApiRequests.obtainXiaomiPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                            }
                        } else if ("qrpaybuyschool".equalsIgnoreCase(action)) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            if(needReportScanstatus) {
                                ApiRequests.reportPayStatus(thisContext.get(), bid, xbl_pay_bdata,true);
                            }
                            // The fields are cleared here and again inside resolvePrepayJson, so a
                            // missing key cannot reuse a previous order's value.
                            urltag = "";
                            xbl_pay_bdata = "";
                            title = "";
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                LogUtil.i("XBL_PAY", "ACTION_WXSCAN_START--->");
                                if(!paylistContains(xbl_pay_bdata)) {
                                    isRechargeCoin = false;
                                    ApiRequests.obtainScanPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                                }else{
                                    if(loadHistoryUrls.size() > 0) {
                                        String tempUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
                                        initXuetangLogin(tempUrl);
                                    }
                                    Toast.makeText(thisContext.get(),"亲,您已经购买哦~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if ("xblwxrechare".equalsIgnoreCase(action)) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            if(needReportScanstatus) {
                                ApiRequests.reportPayStatus(thisContext.get(), bid, xbl_pay_bdata,true);
                            }
                            resolvePrepayJson(jsondata);
                            String xbl_pop_from = Utils.jsTryStr("xbl_pop_from",jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if("1".equals(xbl_pop_from)) {
                                    if( Utils.hasSimCard(thisContext.get()) && Utils.isAppInstalled(thisContext.get(),"com.tencent.mm") ){
                                        if( Utils.isWXAppSupportPay(thisContext.get()) ) {
                                            isRechargeCoin = true;
                                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                                        }else{
                                            Toast.makeText(thisContext.get(),"当前版本微信不支持支付功能",Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        PopwinUtil.showPayoptionsDialog(thisContext.get());
                                    }
                                }else{
                                    if( Utils.isAppInstalled(thisContext.get(),"com.tencent.mm") ){
                                        if( Utils.isWXAppSupportPay(thisContext.get()) ) {
                                            isRechargeCoin = true;
                                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                                        }else{
                                            Toast.makeText(thisContext.get(),"当前版本微信不支持支付功能，请使用扫码支付",Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        Toast.makeText(thisContext.get(),"您没有安装微信，请使用扫码支付",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else if ("xblqrrechare".equalsIgnoreCase(action)) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            if(needReportScanstatus) {
                                ApiRequests.reportPayStatus(thisContext.get(), bid, xbl_pay_bdata,true);
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                // QR recharge marks a coin order before requesting the QR code so
                                // the scan result is routed to the coin result page.
                                isRechargeCoin = true;
                                ApiRequests.obtainScanPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                            }
                        } else if ("xblhwrechare".equalsIgnoreCase(action)) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(AppConst.hmsInitSucc) {
                                    isRechargeCoin = true;
                                    ApiRequests.obtainHwPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                                }else{
                                    Toast.makeText(thisContext.get(),"华为支付出现问题~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if ("xblopporechare".equalsIgnoreCase(action)) {
                            if(CheckNet.checkNet(thisContext.get()) == 0){
                                Utils.setImageToast(thisContext.get(),"请检查网络设置",R.drawable.picture_nonet_image);
                                return;
                            }
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                isRechargeCoin = true;
                                ApiRequests.obtainOppoPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Returns true when the URL was handled natively and the WebView must not load it, false to
     * let it load. Markers are matched by substring in this order, so the first matching branch
     * wins, e.g. a URL with xblwxrechare is handled there even if it also contains xbl_pay_bdata.
     */
    private boolean interceptUrlRequest(boolean isStartUrl, String url) {
        // An empty URL is swallowed.
        if (TextUtils.isEmpty(url)){
            return true;
        }

        // Any intercepted URL ends the scan-sync state used by failedEjObtain.
        isStartSyncuser=false;

        // A reload request marks an erji retry for onDestroy; it reloads the start page only when
        // the URL contains startUrl and otherwise lets the WebView load it.
        if (url.indexOf("natsrcreload")>-1){//刷新
            regetDataType=TYPE_REGET_EJDATA;
            if (!url.contains(startUrl)) return false;
            initXuetangLogin(startUrl);
        }else if (url.indexOf("natdologin")>-1){
            // The login screen result is not tied back to this view; loginEventDealedBySelf is
            // left unchanged.
            Intent intent = new Intent(thisContext.get(), LoginActivity.class);
            intent.putExtra("isFromXuetangIntent",true);
            thisContext.get().startActivity(intent);
        }else if (url.indexOf("xblwxrechare")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }
            if (needReportScanstatus){
                ApiRequests.reportPayStatus(thisContext.get(),bid,xbl_pay_bdata,true);
            }

            // Fills urltag, xbl_pay_bdata, title and transparams and returns xbl_pop_from,
            // defaulting to "0".
            String payType = this.resolvePrepayParams(url);

            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                if ("1".equals(payType)){   //立即打开微信支付
                    if (!Utils.hasSimCard(thisContext.get()) || !Utils.isAppInstalled(thisContext.get(),"com.tencent.mm")){
                        PopwinUtil.showPayoptionsDialog(thisContext.get());
                    }else {
                        if (Utils.isWXAppSupportPay(thisContext.get())) {
                            isRechargeCoin = true;
                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                        } else {
                            Toast.makeText(thisContext.get(), "当前版本微信不支持支付功能",  Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{  //直接下单购买
                    if (Utils.isAppInstalled(thisContext.get(),"com.tencent.mm")){
                        if (Utils.isWXAppSupportPay(thisContext.get())) {
                            isRechargeCoin = true;
                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, true);
                        } else {
                            Toast.makeText(thisContext.get(), "当前版本微信不支持支付功能，请使用扫码支付",  Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(thisContext.get(), "您没有安装微信，请使用扫码支付",  Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else if (url.indexOf("xblqrrechare")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }
            if (needReportScanstatus){
                ApiRequests.reportPayStatus(thisContext.get(),bid,xbl_pay_bdata,true);
            }

            // Parses everything after the last "?" by splitting on & and =, so a value that itself
            // contains "=" is cut, e.g. "title=a=b" yields "a".
            String tmpstr = url.substring(url.lastIndexOf("?") + 1);
            urltag="";
            xbl_pay_bdata="";
            title="";
            if (!TextUtils.isEmpty(tmpstr)) {
                String[] parms = tmpstr.split("&");
                if (parms != null && parms.length > 0) {
                    for (int i = 0; i < parms.length; i++) {
                        String[] values = parms[i].split("=");
                        if (values != null && values.length >= 2) {
                            if ("urltag".equalsIgnoreCase(values[0])) {
                                urltag = values[1];
                            }
                            if ("xblqrrechare".equalsIgnoreCase(values[0])) {
                                xbl_pay_bdata = values[1];
                            }
                            if ("title".equalsIgnoreCase(values[0])) {
                                try {
                                    title = URLDecoder.decode(values[1], "utf-8");
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }

            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                isRechargeCoin=true;
                ApiRequests.obtainScanPrepayinfo(thisContext.get(),urltag,xbl_pay_bdata,transparams,true);
            }
        }else if (url.indexOf("xblhwrechare")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }

            this.resolvePrepayParams(url);

            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                if (AppConst.hmsInitSucc){
                    isRechargeCoin=true;
                    ApiRequests.obtainHwPrepayinfo(thisContext.get(),urltag,xbl_pay_bdata,transparams,true);
                }else {
                    Toast toast = Toast.makeText(thisContext.get(), "华为支付出现问题~", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }else if (url.indexOf("xblopporechare")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }

            this.resolvePrepayParams(url);

            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                isRechargeCoin=true;
                ApiRequests.obtainOppoPrepayinfo(thisContext.get(),urltag,xbl_pay_bdata,transparams,true);
            }
        }else if (url.indexOf("xbl_pay_bdata")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }
            if (needReportScanstatus){
                ApiRequests.reportPayStatus(thisContext.get(),bid,xbl_pay_bdata,true);
            }
            String payType = this.resolvePrepayParams(url);
            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                // Returning true after the toast stops the page from navigating to the order URL.
                if (this.paylistContains(xbl_pay_bdata)){
                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                    return true;
                }
                if ("1".equals(payType)){   //立即打开微信支付
                    if (!Utils.hasSimCard(thisContext.get()) || !Utils.isAppInstalled(thisContext.get(),"com.tencent.mm")){
                        PopwinUtil.showPayoptionsDialog(thisContext.get());
                    }else {
                        if (Utils.isWXAppSupportPay(thisContext.get())) {
                            isRechargeCoin = false;
                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                        } else {
                            Toast.makeText(thisContext.get(), "当前版本微信不支持支付功能",  Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{  //直接下单购买
                    if (Utils.isAppInstalled(thisContext.get(),"com.tencent.mm")){
                        if (Utils.isWXAppSupportPay(thisContext.get())) {
                            isRechargeCoin = false;
                            ApiRequests.obtainPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                        } else {
                            Toast.makeText(thisContext.get(), "当前版本微信不支持支付功能，请使用扫码支付",  Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(thisContext.get(), "您没有安装微信，请使用扫码支付",  Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else if (url.indexOf("xbl_huawei_bdata")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }

            this.resolvePrepayParams(url);

            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                if (this.paylistContains(xbl_pay_bdata)){
                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                    return true;
                }
                if (AppConst.hmsInitSucc){
                    isRechargeCoin = false;
                    ApiRequests.obtainHwPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                }else {
                    Toast toast = Toast.makeText(thisContext.get(), "华为支付出现问题~", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }else if (url.indexOf("xbl_oppo_bdata")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }

            this.resolvePrepayParams(url);

            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                if (this.paylistContains(xbl_pay_bdata)){
                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                    return true;
                }
                isRechargeCoin = false;
                ApiRequests.obtainOppoPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
            }
        }else if (url.indexOf("pay_qrcode")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }
            if (needReportScanstatus){
                ApiRequests.reportPayStatus(thisContext.get(),bid,xbl_pay_bdata,true);
            }

            // Same manual parse as above, reading the bdata from the pay_qrcode key.
            String tmpstr = url.substring(url.lastIndexOf("?") + 1);

            urltag="";
            xbl_pay_bdata="";
            title="";
            if (!TextUtils.isEmpty(tmpstr)){
                String[] parms = tmpstr.split("&");
                if (parms!=null && parms.length>0){
                    for (int i=0;i<parms.length;i++){
                        String[] values=parms[i].split("=");
                        if (values!=null && values.length>=2){
                            if ("urltag".equalsIgnoreCase(values[0])){
                                urltag=values[1];
                            }
                            if ("pay_qrcode".equalsIgnoreCase(values[0])){
                                xbl_pay_bdata=values[1];
                            }
                            if ("title".equalsIgnoreCase(values[0])){
                                try {
                                    title = URLDecoder.decode(values[1], "utf-8");
                                }catch (Exception e){
                                }
                            }
                        }
                    }
                }
            }
            LogUtil.i("XBL_PAY","urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                if (this.paylistContains(xbl_pay_bdata)){
                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                    return true;
                }
                LogUtil.i("XBL_PAY","ACTION_WXSCAN_START--->");
                if (!this.paylistContains(xbl_pay_bdata)){
                    isRechargeCoin = false;
                    ApiRequests.obtainScanPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                }else {
                    if (loadHistoryUrls.size()>0){
                        initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size()-1));
                    }
                    Toast toast = Toast.makeText(thisContext.get(), "亲,您已经购买哦~", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }else if (url.indexOf("payresult=1")>-1){
            // Scan payment finished. A coin recharge opens its result page; otherwise the start
            // page reloads, the scan report is cancelled, and the confirmed bdata is recorded
            // while the list refresh and 11 s fallback run.
            LogUtil.i("XBL_PAY","payresult=1--->");
            if (isRechargeCoin){
                if (!TextUtils.isEmpty(bid)) {
                    loadUrl(XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
                    ApiRequests.queryCoinBalance(thisContext.get(),true);
                }
            }else{
                initXuetangLogin(startUrl);
                needReportScanstatus=false;
                isWaitPayResultActivity=true;
                sendStatisticsErjiRequestDelay(800);
                this.showWaitingModel("支付完成,正在确认订单……");
                mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL,11000);
                if (!this.paylistContains(xbl_pay_bdata)){
                    this.paylistAdd(xbl_pay_bdata);
                }
            }
            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxscancomplete");
        }
        else if (url.indexOf("coin_pay_result=1")>-1){
            // Coin exchange is treated as a paid content delivery: reload, wait for the list
            // refresh, and the 11 s fallback.
            initXuetangLogin(startUrl);
            isWaitPayResultActivity=true;
            iscoinExchange=true;
            title="";
            sendStatisticsErjiRequestDelay(800);
            this.showWaitingModel("支付完成,正在为您发送学堂包……");
            mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL,11000);
        }else if (url.indexOf("xbl_goods_bill")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }
            if (needReportScanstatus){
                ApiRequests.reportPayStatus(thisContext.get(),bid,xbl_pay_bdata,true);
            }

            String tmpstr = url.substring(url.lastIndexOf("?") + 1);

            xbl_goods_bill = "";
            transparams = "";
            // payType keeps "0" unless xbl_pop_from is present; the goods bill and transparams are
            // reset first so stale values are not reused.
            String payType="0";
            if (!TextUtils.isEmpty(tmpstr)){
                String[] parms = tmpstr.split("&");
                if (parms!=null && parms.length>0){
                    for (int i=0;i<parms.length;i++){
                        String[] values=parms[i].split("=");
                        if (values!=null && values.length>=2){
                            if ("xbl_goods_bill".equalsIgnoreCase(values[0])){
                                xbl_goods_bill = values[1];
                            }
                            if ("xbl_pop_from".equalsIgnoreCase(values[0])){
                                payType = values[1];
                            }
                            if ("transparams".equalsIgnoreCase(values[0])){
                                try{
                                    transparams=URLDecoder.decode(values[1],"utf-8");
                                }catch (Exception e){}
                            }
                        }
                    }
                }
            }

            LogUtil.i("XBL_PAY","xbl_goods_bill:"+xbl_goods_bill+",transparams:"+transparams);

            if (!TextUtils.isEmpty(xbl_goods_bill)){
                if ("1".equals(payType)){   //立即打开微信支付
                    if (!Utils.hasSimCard(thisContext.get()) || !Utils.isAppInstalled(thisContext.get(),"com.tencent.mm")){
                        PopwinUtil.showPayoptionsDialog(thisContext.get());
                    }else {
                        if (Utils.isWXAppSupportPay(thisContext.get())) {
                            ApiRequests.obtainGoodsPrepayinfo(thisContext.get(),xbl_goods_bill,transparams);
                        } else {
                            Toast.makeText(thisContext.get(), "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{  //直接下单购买
                    if (Utils.isAppInstalled(thisContext.get(),"com.tencent.mm")){
                        if (Utils.isWXAppSupportPay(thisContext.get())) {
                            ApiRequests.obtainGoodsPrepayinfo(thisContext.get(),xbl_goods_bill,transparams);
                        } else {
                            Toast.makeText(thisContext.get(), "当前版本微信不支持支付功能，请使用扫码支付",  Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(thisContext.get(), "您没有安装微信，请使用扫码支付",  Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        else if (url.indexOf("qrcode_goods_bill")>-1){
            if(0 == CheckNet.checkNet(thisContext.get())){
                Utils.setImageToast(thisContext.get(), "请检查网络设置", R.drawable.picture_nonet_image);
                return true;
            }
            if (needReportScanstatus){
                ApiRequests.reportPayStatus(thisContext.get(),bid,xbl_pay_bdata,true);
            }

            String tmpstr = url.substring(url.lastIndexOf("?") + 1);

            xbl_goods_bill = "";
            transparams = "";
            if (!TextUtils.isEmpty(tmpstr)){
                String[] parms = tmpstr.split("&");
                if (parms!=null && parms.length>0){
                    for (int i=0;i<parms.length;i++){
                        String[] values=parms[i].split("=");
                        if (values!=null && values.length>=2){
                            if ("qrcode_goods_bill".equalsIgnoreCase(values[0])){
                                xbl_goods_bill = values[1];
                            }
                            if ("xbl_pop_from".equalsIgnoreCase(values[0])){
                                String payType=values[1];
                            }
                            if ("transparams".equalsIgnoreCase(values[0])){
                                try{
                                    transparams=URLDecoder.decode(values[1],"utf-8");
                                }catch (Exception e){}

                            }
                        }
                    }
                }
            }

            LogUtil.i("XBL_PAY","xbl_goods_bill:"+xbl_goods_bill+",transparams:"+transparams);
            // With no bill id the last history page is reloaded instead.
            if (!TextUtils.isEmpty(xbl_goods_bill)){
                ApiRequests.obtainGoodsScanPrepayinfo(thisContext.get(),xbl_goods_bill,transparams);
            }else{
                if (loadHistoryUrls.size()>0){
                    initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size()-1));
                }
            }
        }else if (url.indexOf("goods_payresult=")>-1){
            // Opens the goods result page with the bill and trade number stored by earlier goods
            // branches.
            loadUrl(XuetangWebActivity.goodsPayResultUrl + "?billid=" + xbl_goods_bill + "&trade_no=" + trade_no);
        }else if (url.indexOf("payresult=0")>-1){
            // payment failed or cancelled: nothing to do
        }else if (url.indexOf("qrcodeback=1")>-1){
            // Pagetypes 2 and 3 simply close; otherwise with history [A, B, C] it drops C and
            // reloads B.
            if (!this.judgeNeedFinish() && loadHistoryUrls.size()>1){
                int lastIndex=loadHistoryUrls.size()-1;
                loadHistoryUrls.remove(lastIndex);
                lastIndex=loadHistoryUrls.size()-1;
                initXuetangLogin(loadHistoryUrls.get(lastIndex));
            }
        }else if (url.indexOf("xbl_jump_url=")>-1){
            int index=url.indexOf("xbl_jump_url=");
            String tmp=url.substring(index+1);
            String[] tmpValues=tmp.split("=", 2);
            if (tmpValues!=null && tmpValues.length>1){
                initXuetangLogin(tmpValues[1]);
            }
        }else if (url.indexOf("network=refresh")>-1){
            initXuetangLogin(startUrl);
        }else if (url.indexOf("https://login.vendor.example/app/weixin/qrshow.view?code=")>-1){
            // The code query value from the fixed login page URL is exchanged for user info; a
            // progress dialog stays up until the login broadcast arrives.
            String tmpstr = url.substring(url.lastIndexOf("?") + 1);
            if (!TextUtils.isEmpty(tmpstr)){
                String[] parms = tmpstr.split("&");
                if (parms!=null && parms.length>0){
                    for (int i=0;i<parms.length;i++){
                        String[] values=parms[i].split("=");
                        if (values!=null && values.length>=2){
                            if ("code".equalsIgnoreCase(values[0])){
                                String code=values[1];
                                if (!TextUtils.isEmpty(code)){
                                    loginEventDealedBySelf=true;
                                    ApiRequests.getuinfoBycode(thisContext.get(),code);
                                    proDialog = ProgressDialog.show(thisContext.get(), "登录中..", "登录中..请稍候....", true, true);
                                    proDialog.show();
                                }
                            }
                        }
                    }

                }
            }
        }else if (!isStartUrl){
            // An ordinary link is let through to the WebView (false) after the same progress,
            // touch-block and timeout setup as initXuetangLogin.
            String andVersion=Utils.getDeviceOsversion();
            wvTouchDisabled = "4.4.2".equals(andVersion);
            this.refreshTopviewVisible(url);
            setCountDown();
            sendCheckTimeoutMessage();
            return false;
        }

        // Every branch that handled the URL falls through to true, blocking the WebView's own
        // navigation.
        return true;
    }
	
	private String resolvePrepayParams(String url){
		// Only the text after the last "?" is parsed; a URL without "?" is parsed whole.
		String payparams = url.substring(url.lastIndexOf("?")+1);
		String key_jumpOut_value = "0";
		urltag = "";
		xbl_pay_bdata = "";
		
		title = "";
		transparams = "";
		if(!TextUtils.isEmpty(payparams)){
			String[] eachparams = payparams.split("&");
			if(eachparams != null && eachparams.length > 0){
				for(int index=0;index<eachparams.length;index++){
					String[] key_value = eachparams[index].split("=");
					if(key_value != null && key_value.length >= 2){
						if("urltag".equalsIgnoreCase(key_value[0])){
							urltag = key_value[1];
						}
						// Any of six bdata-style keys fills xbl_pay_bdata, so one parser serves
						// the content, vendor and recharge markers.
						if("xbl_pay_bdata".equalsIgnoreCase(key_value[0])||"xbl_huawei_bdata".equalsIgnoreCase(key_value[0])
								||"xblwxrechare".equalsIgnoreCase(key_value[0])||"xblhwrechare".equalsIgnoreCase(key_value[0])
								|| "xbl_oppo_bdata".equalsIgnoreCase(key_value[0])
								|| "xblopporechare".equalsIgnoreCase(key_value[0])){
							xbl_pay_bdata = key_value[1];
						}
						if("title".equalsIgnoreCase(key_value[0])){
							try {
								// title and transparams are URL-decoded as UTF-8, e.g. "A%20B"
								// becomes "A B"; decode errors leave them empty.
								title = URLDecoder.decode(key_value[1],"utf-8");
							} catch (Exception e) {
							}
						}
						if("xbl_pop_from".equalsIgnoreCase(key_value[0])){
							key_jumpOut_value = key_value[1];
						}
						if("transparams".equalsIgnoreCase(key_value[0])){
							try {
								transparams = URLDecoder.decode(key_value[1],"utf-8");
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
		
		return key_jumpOut_value;
	}
	
	/**
	 * Animates pb_waiting_new from currentProgress to the target capped at 100 over 300 ms, with a
	 * decelerating curve.
	 */
	private synchronized void  startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		nextwishProgress = -1;
        ObjectAnimator animation = ObjectAnimator.ofInt(pb_waiting_new, "progress",this.currentProgress,newProgress<100?newProgress:100);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				// currentProgress only moves forward, so a late small target cannot pull the bar
				// back.
				if(currentProgress<newProgress){
					currentProgress = newProgress;
				}	
				// Reaching 100 hides both bars at once and cancels the 15–20 s hide timer.
				if(newProgress>=100){

					mHandler.removeMessages(MSG_COUNT_DOWN);
					pb_waiting_new.setVisibility(View.GONE);
					pb_waiting.setVisibility(View.GONE);
				}else{
					synchronized (thisContext.get()) {
						isAnimStart = false;
						// A higher target queued during the run starts the next animation, e.g.
						// finishing at 40 with 70 queued animates 40 to 70.
						if(newProgress<nextwishProgress){
							LogUtil.i("XBL_PAY", "self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
							if(!isAnimStart)startProgressAnimation(nextwishProgress);
						}
						
					}
				}
			}
        	
        	
        });
        animation.start();
    }
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface", "InflateParams", "HandlerLeak" })
	private void setupWebview(){
		Utils.setupWebView(thisContext.get(), webView);
		AndroidBug5497Workground.assistActivity(thisContext.get());
		// Every @JavascriptInterface method of this object becomes callable from page scripts as
		// XBL.<name>.
		webView.addJavascriptInterface(this, "XBL");
		
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
			public void onReceivedTitle(WebView view, String title){
        		super.onReceivedTitle(view, title);
        		if(tv_title_text != null){
					tv_title_text.setText(title);
				}
			
				
			}
        	@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first progress callback leaves the simulated increments running; from the
				// second on they stop and real progress drives the bar.
				progressChangeTick++;
				if(progressChangeTick>1){
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				}
				if(pb_waiting_new.getVisibility() == View.VISIBLE){
					int oldProgress = pb_waiting_new.getProgress();
					if(currentProgress<oldProgress){
						currentProgress = oldProgress;
					}
					// The bar only advances, and only while visible.
					if(currentProgress<newProgress){
						refreshWebviewProgress(newProgress);
					}
				}
				
			}
        });
        webView.setWebViewClient(new WebViewClient() {
        	@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        		try {
        			// http and https requests may be answered from Utils.getWebResponse; a null
        			// answer or an exception falls back to the normal network load.
        			if (url.toLowerCase().startsWith("http")) {
						WebResourceResponse webResponse = Utils.getWebResponse(thisContext.get(),url,true);
						if(webResponse != null){
							return webResponse;
						}
        			}
				}catch (Exception e){}
				return super.shouldInterceptRequest(view, url);
			}
        	
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
				boolean overrideignored = false;
				LogUtil.i("XBL_PAY", "shouldOverrideUrlLoading --->"+weburl);
				onPageStartedExecuted = false;
				// Non-web schemes go to DeepLinkUtils; the callback shows an "open" button unless
				// the state is -1 or 1, stores the package name in the tag, and opens the app
				// directly when the init JSON has key_jumpOut 1.
				if (!weburl.startsWith("http:") && !weburl.startsWith("https:") && !weburl.startsWith("file:")) {
					// 非网页链接交给外部应用处理，不调用父类的函数
					int from = DeepLinkUtils.FROM_WEB;
					Utils.savayblog("deeplink="+weburl);
					DeepLinkUtils.jumpApp(thisContext.get(), weburl, from, new DeepLinkUtils.CallBack() {
						
						@Override
						public void onOpenBack(int state, String packagename, String appname) {
							if(!TextUtils.isEmpty(appname)){
								if(state != -1 && state != 1){
									openapp_text.setText("打开\n"+appname);
									openapp_layout.setVisibility(View.VISIBLE);
								}else{
									openapp_text.setText(appname);
									openapp_layout.setVisibility(View.GONE);
								}
								openapp_text.setTag(packagename);
								try {
									int open = jsonObject.optInt("key_jumpOut", 0);
									if(open == 1){
										jumpOpenAPP();
									}
									
								}catch (Exception e){}
							}
						}
					});
					overrideignored = true;
				} else {
					// Web URLs go through interceptUrlRequest, which decides whether the WebView
					// loads them.
					overrideignored = interceptUrlRequest(false, weburl);
				}

				return overrideignored || super.shouldOverrideUrlLoading(view, weburl);
			}
        	@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The load over a certificate error is cancelled, so nothing from that connection
				// is shown.
				handler.cancel();
			}
        	
        	@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBL_PAY", "onPageStarted --->"+url);
				// A new main-frame load resets the finish and error flags and marks that a start
				// was seen for onPageFinished.
				onFinishExecuted = false;
				isOnReceivedErrorCalled = false;
				onPageStartedExecuted = true;
				super.onPageStarted(view, url, favicon);
				
			}
        	
        	@Override
        	public void onLoadResource(WebView view, String url) {
        		super.onLoadResource(view, url);
        	}
			
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		try {
        			LogUtil.i("XBL_PAY", "urllist onPageFinished --->"+url+",progress:"+webView.getProgress());
        			/*onPageFinished对iframe也会回调，
        			只有执行过onPageStarted且主页面进度到100才算真正加载完成
        			*/
        			if(!onPageStartedExecuted)return;
        			// Below 100 percent the finish is not complete; after a reported error the
        			// offline page is loaded 100 ms later, except when the failing page is the
        			// offline page itself, which avoids a reload loop.
        			if(webView.getProgress()<100){
        				//此处容错
        				if(isOnReceivedErrorCalled){
        					isOnReceivedErrorCalled = false;
        					String url_old = "file:///android_asset/nonetwork.html";
    						if(!url_old.equalsIgnoreCase(url)){
    							mHandler.postDelayed(new Runnable() {
    								@Override
    								public void run() {
    									loadDefaultUrl();
    								}
    							}, 100);
    						}
        				}
        				return;
        			}
        			//加载完成
        			onPageStartedExecuted = false;
        			
        			// The 4.4.2 drag block is lifted one second after the page finishes.
        			if(wvTouchDisabled){
        				if(mHandler.hasMessages(MSG_DELAY_RECOVER_WVSLIP)){
        					mHandler.removeMessages(MSG_DELAY_RECOVER_WVSLIP);
        				}
        				mHandler.sendEmptyMessageDelayed(MSG_DELAY_RECOVER_WVSLIP, 1000);
        			}
    				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
    				mHandler.removeMessages(MSG_COUNT_DOWN);
    				String url_new = "file:///android_asset/nonetwork.html";
    				// The offline page gets its own title and header hiding (portrait only) plus a
    				// sound, and is not added to history.
    				if(url_new.equalsIgnoreCase(url)){
    					isnetAbnormal = false;
    					if(!isScreenLandscape){
    						showTitle("网络出错啦!");
        					webView.loadUrl("javascript:hideHeader()");
    					}
    					PlayMusic.getInstrance().playAssets(thisContext.get(), "nonetAudio.mp3");
    					return;	
    				}else{
    					// Records the success statistic, at most once per load cycle.
    					statXturlVisitSucc();
    				}
    				onFinishExecuted = true;
        			
    				//urllist add
    				if(isNeedAdd2List){
						// The finished URL joins the history unless JS cmd 1 asked to skip it; the
						// skip applies to this one finish only.
						visitedUrlAdd(url);
						
					}
					isNeedAdd2List = true;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}

			@Override
			public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// The timeout is no longer needed because onPageFinished will replace the page
				// after this error.
				if(mHandler.hasMessages(MSG_CHECK_TIMEOUT)){
					mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				}
				isOnReceivedErrorCalled = true;
			}
		});
	}
	private void goBack(){
		LogUtil.i("XBL_PAY","urllist goBack loadHistoryUrls.size():"+loadHistoryUrls.size());
		// Steps back only when the WebView has history and the stack has more than one page;
		// otherwise the view closes.
		if(webView.canGoBack() && loadHistoryUrls.size()>1){

			// The stack holds no duplicates, so removing by value removes the top entry.
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
			final String postUrl = loadHistoryUrls.get(loadHistoryUrls.size()-1);
			LogUtil.i("XBL_PAY","urllist goBack postUrl:"+postUrl+",loadHistoryUrls.size():"+loadHistoryUrls.size());

			// The previous page is reloaded through initXuetangLogin, re-sending its account
			// parameters, rather than through WebView history.
			initXuetangLogin(postUrl);
        }else{
        	finish();
        }
	}
	
	/*****************界面辅助方法*********************/
	private void refreshWebviewProgress(int newProgress){
		// Only one animation runs at a time; later targets overwrite the queued one, so only the
		// newest is animated next.
		if(!isAnimStart){
			startProgressAnimation(newProgress);
		}else{
			synchronized (thisContext.get()) {
				nextwishProgress = newProgress;
			}
		}
	}
	
	private void hideWaitingModel(){
		try {
			// 1：加载提示超时隐藏消息
			if(mHandler.hasMessages(MSG_CANCEL_MODEL)){
				// Cancels the dialog timeout so a closed dialog cannot report a failure later.
				mHandler.removeMessages(MSG_CANCEL_MODEL);
			}
			if(commonDialog != null){
				commonDialog.dismiss();
				tv_prompt_info = null;
				commonDialog = null;
			}
		} catch (Exception e) {}
	}
	
	private void changeLableText(String text){
		// Does nothing once the dialog has been closed.
		if(tv_prompt_info != null)tv_prompt_info.setText(text);
	}
	
	
	@SuppressLint("InflateParams")
	private void showWaitingModel(String text) {
		try {
			// Closes any previous waiting dialog so only one is shown and its timeout is reset.
			hideWaitingModel();
			View diaview = LayoutInflater.from(thisContext.get()).inflate(R.layout.dialog_background_process, null);
			
			commonDialog = new PopupWindow(diaview,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			commonDialog.setContentView(diaview);
			// Focusable and full screen, so touches cannot reach the page while an order is
			// confirmed.
			commonDialog.setFocusable(true);
			commonDialog.setTouchable(true);
			commonDialog.update();
			commonDialog.showAtLocation(diaview, Gravity.NO_GRAVITY, 0, 0);
			
			final View rl_dialog_content = diaview.findViewById(R.id.rl_dialog_content);
			tv_prompt_info = (TextView) diaview.findViewById(R.id.tv_prompt_info);
			final View pb_waiting = diaview.findViewById(R.id.pb_waiting);
			View view_dev = diaview.findViewById(R.id.view_above_button);
			view_dev.setBackgroundColor(0);
			view_dev = diaview.findViewById(R.id.view_below_button);
			view_dev.setBackgroundColor(0);
			tv_prompt_info.getPaint().setFakeBoldText(true);
			tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
			tv_prompt_info.setText(text);
			
			Utils.scalParamFix(rl_dialog_content, 48);
			Utils.scalParamFix(pb_waiting, 50);

			// Sets a 21 s fallback; callers that add an 11 s one leave both pending, and whichever
			// fires first removes the other.
			mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 21*1000);
		} catch (Exception e) {
			
		}
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The contract sign-in result shows the waiting dialog, resets the poll counter, polls VIP
        // info after 1 s and resets the fallback to 20 s; a failure reports the contract as
        // failed.
        if (30001 == requestCode) {
            try {
                Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                Method method = huaweiService.getMethod("getPayResult", Intent.class, HuaweiBusinessActions.class);
                method.invoke(null, data, new HuaweiBusinessActions() {
                    @Override
                    public void onGetPayResult(boolean isSucc) {
                        if (isSucc) {
                            LogUtil.i("XBL_PAY", "onActivityResult REQ_CODE_WITHHOLDING 1--->");
                            showWaitingModel("签约成功,正在为您开通VIP权限……");
                            hwContractTryTimes = 0;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hwContractTryTimes++;
                                    LogUtil.i("XBL_PAY", "start obtainVipMemberinfo--->hwContractTryTimes:" + hwContractTryTimes);
                                    ApiRequests.obtainVipMemberinfo(thisContext.get(), true, false, true);
                                }
                            }, 1000);
                            mHandler.removeMessages(MSG_CANCEL_MODEL);
                            mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 20000);
                        } else {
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
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // Only answers a file chooser that is waiting; the callback is cleared after one
            // delivery.
            if (null == mUploadMessage) {
                return;
            }
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE) {
            if (null == uploadMessage) {
                return;
            }
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        } else if (requestCode == 2001 || requestCode == 4005) {
            // 华为登录结果，成功后拉起支付
            try {
                Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                Method method = huaweiService.getMethod("checkHuaweiLoginResult", Intent.class, HuaweiBusinessActions.class);
                method.invoke(null, data, new HuaweiBusinessActions() {
                    @Override
                    public void onCheckHuaweiLoginResult(boolean isSucc) {
                        if (isSucc) {
                            // A successful vendor login relaunches the pending payment with the
                            // stored order fields.
                            startHwPay();
                        } else {
                            LogUtil.i("XBL_PAY", "onActivityResult cancel--->");
                        }
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4002 || requestCode == 4001) {
            // No result data is treated as an abnormal payment, and the launch guard is reset so
            // the user can retry at once.
            if (null == data) {
                lastStartHwPayTick = 0;
                LogUtil.i("XBL_PAY", "onActivityResult data is null--->");
                onHwpayAbnormal();
                return;
            }

            try {
                Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                Method method = huaweiService.getMethod("checkHuaweiPayResult", Activity.class, Intent.class, HuaweiBusinessActions.class);
                method.invoke(null, this.thisContext.get(), data, new HuaweiBusinessActions() {
                    @Override
                    public void onCheckHuaweiPayResult(int returnCode, String purchaseData, String purchaseDataSignature) {
                        // 0 支付成功；-1、1、60051 查询待发货订单；60000 用户取消
                        switch (returnCode) {
                            // A paid result is delivered at once; the query codes look up
                            // unfinished purchases and deliver those instead.
                            case 0:
                                deliverProduct(purchaseData, purchaseDataSignature);
                                break;
                            case -1:
                            case 1:
                            case 60051:
                                queryPurchases(null);
                                break;
                            case 60000:
                                lastStartHwPayTick = 0;
                                LogUtil.i("XBL_PAY", "onActivityResult ORDER_STATE_CANCEL--->");
                                onHwpayCancel();
                                break;
                        }
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Remaining request codes only act on RESULT_OK: 6002 opens photo compression, 6004
            // video compression, and any other code, including startScanCode's 0, is parsed as a
            // scan result.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 6002) {
                    startActivity(new Intent(thisContext.get(), PhotoCompressActivity.class).setData(data.getData()));
                } else if (requestCode == 6004) {
                    if (null != data && data.getData() != null)
                        startActivity(new Intent(thisContext.get(), VideoCompressActivity.class).setData(data.getData()));
                } else {
                    // 扫一扫结果：五段数据加一段校验码，以"|"分隔
                    try {
                        String result = data.getExtras().getString("result");
                        if (!TextUtils.isEmpty(result)) {
                            // A valid code has six "|"-separated fields whose sixth equals the
                            // first six hex characters of the MD5 of the first five joined with
                            // the fixed suffix in the code; anything else is ignored.
                            String[] results = result.split("\\|");
                            if (results != null && results.length == 6) {
                                String line0 = "";
                                line0 += results[0];
                                line0 += results[1];
                                line0 += results[2];
                                line0 += results[3];
                                line0 += results[4];
                                if (results[5].equals(MD5.md5(line0 + "kcehc").substring(0, 6))) {
                                    // Sync starts only for a different, non-zero user id in the
                                    // first field; scanning one's own code just shows a toast.
                                    if (!results[0].equals("" + Utils.getUserId(thisContext.get())) && !"0".equals(results[0])) {
                                        isStartSyncuser = true;
                                        ApiRequests.getSyncUserInfo(thisContext.get(), results[0]);

                                        showWaitingModel("扫描成功,正在同步数据……");
                                    } else
                                        Toast.makeText(thisContext.get(), "已经同步!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 华为服务器支付成功后，进行发货。
     */
    private void deliverProduct(String inAppPurchaseDataStr, String inAppPurchaseDataSignature) {
        LogUtil.i("XBL_PAY", "deliverProduct--->inAppPurchaseDataStr:" + inAppPurchaseDataStr
                + ",inAppPurchaseDataSignature:" + inAppPurchaseDataSignature);
        try {
            Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            Method method = huaweiService.getMethod("deliverProduct", String.class, String.class, HuaweiBusinessActions.class);
            method.invoke(null, inAppPurchaseDataStr, inAppPurchaseDataSignature, new HuaweiBusinessActions() {
                @Override
                public void onStartDeliverProduct(boolean purchaseState, String purchaseToken, String tmpProductId) {
                    // An unpaid purchase state only writes a diagnostic line; a paid one shows the
                    // waiting dialog and completes delivery.
                    if (purchaseState)//订单支付成功
                    {
                        showWaitingModel("支付完成,正在确认订单……");
                        // A purchase token already delivered is completed without contacting the
                        // server again.
                        if (DeliveryUtils.isDelivered(thisContext.get(), purchaseToken)) {
                            LogUtil.i("XBL_PAY", "deliverProduct has been delivered");
                            //已发货 代表 1、华为服务器认为支付成功  2、小班龙服务器认为支付成功
                            onHwpayComplete();
                        } else {
                            ApiRequests.startDeliverProduct(thisContext.get(), tmpProductId, inAppPurchaseDataStr, inAppPurchaseDataSignature, new IDeliverListener() {
                                @Override
                                public void beforeDeliver(String params) {
                                    LogUtil.i("XBL_PAY", "beforeDeliver--->params:" + params);
                                    // The order is saved to the fail list before the server call
                                    // so an interrupted delivery can be found later, and removed
                                    // after a successful delivery.
                                    if (!DeliveryUtils.isInDeliveredFailList(tmpProductId))
                                        DeliveryUtils.saveDeliverFailOrder(tmpProductId, params);
                                }

                                @Override
                                public void deliverSuccess() {
                                    // Server success still needs the local delivery record to be
                                    // written; if that fails the payment is reported as abnormal.
                                    if (DeliveryUtils.deliverProduct(thisContext.get(), tmpProductId, purchaseToken)) {
                                        LogUtil.i("XBL_PAY", "deliverProduct deliverSuccess");
                                        onHwpayComplete();
                                    } else {
                                        LogUtil.i("XBL_PAY", "deliverProduct deliverSuccess happen fail");
                                        onHwpayAbnormal();
                                    }
                                    if (DeliveryUtils.isInDeliveredFailList(tmpProductId))
                                        DeliveryUtils.deleteDeliverFailOrder(tmpProductId);
                                }

                                @Override
                                public void deliverFail() {
                                    LogUtil.i("XBL_PAY", "deliverProduct deliverFail--->");
                                    onHwpayAbnormal();
                                }
                            });
                        }
                    } else {
                        LogUtil.i("XBL_PAY", "DeliveryUtils startDeliverProduct inAppPurchaseDataBean.getPurchaseState() != InAppPurchaseData.PurchaseState.PURCHASED");
                        Norvomex.onWriteToCocosFileOnGlThread("hms_pay startDeliverProduct--->purchaseState!=PurchaseState.PURCHASED", true, 0);
                    }
                }

                @Override
                public void onStartDeliverProductException(String exceptionStr) {
                    LogUtil.i("XBL_PAY", "deliverProduct exception--->" + exceptionStr);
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

    private void onHwpayComplete() {
        LogUtil.i("XBL_PAY", "onHwpayComplete--->isRechargeCoin:" + isRechargeCoin + ",bid:" + bid);
        // Runs on the UI thread because it is reached from vendor callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A coin recharge with no order id only closes the waiting dialog.
                if (isRechargeCoin) {
                    if (!TextUtils.isEmpty(bid)) {
                        loadUrl(XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
                        ApiRequests.queryCoinBalance(thisContext.get(), true);
                    } else {
                        hideWaitingModel();
                    }
                } else {
                    LogUtil.i("XBL_PAY", "onHwpayComplete--->1");
                    // VIP types 4 and 6 report a VIP order; other types are confirmed by
                    // broadcasting ACTION_HWPAYPROCESS_CALLBACK with RESULT 1, which the receiver
                    // handles like the other vendor confirmations.
                    if (sdkPayType == 4 || sdkPayType == 6)//开通vip
                        ApiRequests.reportHwVipPayStatus(thisContext.get(), bid, false);
                    else {
                        LogUtil.i("XBL_PAY", "onHwpayComplete--->2");
                        Intent intent = new Intent("ACTION_HWPAYPROCESS_CALLBACK");
                        intent.putExtra("bdata", xbl_pay_bdata);
                        intent.putExtra("RESULT", 1);
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                    }
                }
                Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwcomplete");
            }
        });
    }

    private void onHwpayCancel() {
        // VIP types 4 and 6 report payType 1, others 2.
        if (sdkPayType == 4 || sdkPayType == 6)//开通vip
            showPayResult(0, 1);
        else
            showPayResult(0, 2);
        Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwcancel");
    }

    private void onHwpayAbnormal() {
        LogUtil.i("XBL_PAY", "hwpayAbnormal--->");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdkPayType == 4 || sdkPayType == 6)//开通vip
                    showPayResult(0, 1);
                else
                    showPayResult(0, 2);
                Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwabnormal");
            }
        });
    }

    /**
     * 拉起华为支付，5秒内不重复拉起
     */
    private void startHwPay() {
        // Drops launches within 5 s of the last one, e.g. calls at 0 and 3000 ms launch once; the
        // completion callback resets the guard.
        if (System.currentTimeMillis() - lastStartHwPayTick < 5000)
            return;

        lastStartHwPayTick = System.currentTimeMillis();
        try {
            Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            Method method = huaweiService.getMethod("startHuaweiPay", Activity.class, String.class, String.class, String.class, String.class, String.class, HuaweiBusinessActions.class);
            // Reads the order fields stored by the HWPAYINFO branch rather than taking parameters.
            method.invoke(null, this.thisContext.get(), bid, productName, amount, productDesc, extReserved, new HuaweiBusinessActions() {
                @Override
                public void onHuaweiPayComplete(boolean success, String message) {
                    lastStartHwPayTick = 0;
                }

                @Override
                public void onHuaweiPayCompleteFailOwned() {
                    // An already-owned product is delivered through the purchase query instead of
                    // paying again.
                    queryPurchases(null);
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从华为支付服务器获取用户待发货的商品信息，并进行发货。
     */
    private void queryPurchases(String extReserved) {
        try {
            Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            Method method = huaweiService.getMethod("queryPurchases", Activity.class, String.class, HuaweiBusinessActions.class);
            method.invoke(null, this.thisContext.get(), extReserved, new HuaweiBusinessActions() {
                @Override
                public void onQueryPurchases(String purchaseData, String purchaseSignature) {
                    // Each unfinished purchase found goes through the same delivery path as a
                    // fresh payment.
                    deliverProduct(purchaseData, purchaseSignature);
                }

                @Override
                public void onQueryPurchasesFail(String message) {
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 6 and type 4 report payType 1, every other type 2.
     */
    private void addHwPlanFailed() {
        if (sdkPayType == 6)
            showPayResult(0, 1);
        else
            showPayResult(0, sdkPayType == 4 || sdkPayType == 6 ? 1 : 2);
        Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwautovipfail");
    }

    @JavascriptInterface
    public void weixinShare(int lod, int inMood, String title, String desc, String urlpath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // inMood 0 shares an image; any other value uses the generic share call with no
                // icon, both through Norvomex.instance rather than the weak reference.
                if (inMood == 0) {
                    Utils.wxImageShare(Norvomex.instance, lod, title, desc, urlpath, true);
                } else {
                    Utils.wechatShare(Norvomex.instance, lod, title, desc, null, urlpath);
                }
            }
        });
    }

    //微信分享
    //lod :0表示分享给会话 1表示分享给朋友圈
    //title:分享标题
    //desc:分享描述
    //iconUrl:图片数据
    @JavascriptInterface
    public void wechatShare(final int lod, final String title, final String desc, final byte[] iconUrl) {
        // Checks for WeChat on the UI thread, then builds the share on a pool thread so image work
        // stays off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAppInstalled(thisContext.get(), "com.tencent.mm")) {
                    ToastUtils.show(thisContext.get(), "分享失败，请先安装微信客户端");
                    return;
                }
                ThreadPoolUtil.execute(() -> Utils.wxImageShare(thisContext.get(), lod, title, desc, iconUrl));
            }
        });
    }


    //微信分享
    //lod :0表示分享给会话 1表示分享给朋友圈
    //title:分享标题
    //desc:分享描述
    //iconUrl:图片地址
    //urlpath:网页地址
    @JavascriptInterface
    public void wechatShare(final int lod, final int inMood, final String title, final String desc, final String iconUrl, final String urlpath) {
        // inMood 0 shares a locally cached image, 1 a web page with an optional thumbnail, 2 an
        // image by its URL; the icon is cached in MENU_INFO_DIRECTORY before sharing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAppInstalled(thisContext.get(), "com.tencent.mm")) {
                    ToastUtils.show(thisContext.get(), "分享失败，请先安装微信客户端");
                    return;
                }
                ThreadPoolUtil.execute(() -> {
                    //inMood 0分享图片 1分享网页 2分享图片的url
                    String iconUrl2 = "";
                    boolean hasIconFile = false;
                    if (inMood != 2 && !TextUtils.isEmpty(iconUrl)) {
                        // The cache name is derived from the icon URL, and both it and its .tmp
                        // name must resolve inside the cache directory, otherwise the page is
                        // shared without a thumbnail.
                        iconUrl2 = Utils.resolveWebfileName(iconUrl);
                        if (!isInsideMenuInfoDirectory(iconUrl2) || !isInsideMenuInfoDirectory(iconUrl2 + ".tmp")) {
                            iconUrl2 = "";
                            Utils.webpageShare(thisContext.get(), lod, title, desc, "", urlpath, false);
                            return;
                        }
                        hasIconFile = new File(AppConst.MENU_INFO_DIRECTORY + iconUrl2).exists();
                        if (!hasIconFile) {
                            // Downloads to a .tmp name and renames it over any old file, so a
                            // partial download never replaces the cached icon; a failed download
                            // stops without sharing.
                            final String saveIconName = iconUrl2 + ".tmp";
                            byte[] bytes = FileServer.getServerFilebytes(iconUrl);
                            if (bytes == null) return;
                            FileUtils.saveFile(bytes, AppConst.MENU_INFO_DIRECTORY, saveIconName);
                            File saveIconFile = new File(AppConst.MENU_INFO_DIRECTORY + saveIconName);
                            if (saveIconFile.exists()) {
                                File existFile = new File(AppConst.MENU_INFO_DIRECTORY + iconUrl2);
                                if (existFile.exists()) {
                                    LogUtil.w("xbl-locate-bug MainSceneWebView delete filepath:" + AppConst.MENU_INFO_DIRECTORY + iconUrl2);
                                    existFile.delete();
                                }
                                if (saveIconFile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + iconUrl2))) {
                                    hasIconFile = true;
                                }
                            }
                        }
                    }
                    // A missing icon falls back to a web page share without thumbnail for inMood 0
                    // and 1.
                    if (inMood == 1)
                        Utils.webpageShare(thisContext.get(), lod, title, desc, hasIconFile ? AppConst.MENU_INFO_DIRECTORY + iconUrl2 : "", urlpath, hasIconFile);
                    else if (inMood == 2)
                        Utils.wxImageShare(thisContext.get(), lod, title, desc, iconUrl);
                    else {
                        if (hasIconFile)
                            Utils.wxImageShare(thisContext.get(), lod, title, desc, AppConst.MENU_INFO_DIRECTORY + iconUrl2, true);
                        else {
                            Utils.webpageShare(thisContext.get(), lod, title, desc, "", urlpath, false);
                        }
                    }
                });
            }
        });
    }

    private static boolean isInsideMenuInfoDirectory(String name) {
        try {
            // Canonical paths resolve "..", so "a.png" stays inside but "../x.png" resolves
            // outside and returns false; an IOException also returns false.
            String basePath = new File(AppConst.MENU_INFO_DIRECTORY).getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            String targetPath = new File(AppConst.MENU_INFO_DIRECTORY + name).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    //打开小程序
    @JavascriptInterface
    public void launchMiniProgram(String programId, String path, String params, int type) {
        // The fixed 3 is passed through as the source tag of this launch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startMiniProgram(thisContext.get(), programId, path, params, type, 3);
            }
        });
    }

    public boolean isVisible() {
        return _isvisible;
    }

    // JS调用java:复制文本文字到剪切板
    @JavascriptInterface
    public void copy(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The true flag is passed through to Utils.copy2Clipboard unchanged.
                Utils.copy2Clipboard(thisContext.get(), text, true);
            }
        });
    }

    @JavascriptInterface
    public String readClipboard() {
        return Utils.readClipboard(thisContext.get());
    }

    //JS调用java：打开扫一扫
    @JavascriptInterface
    public void startScanCode() {
        // Request code 0 reaches the scan-result parser in onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(thisContext.get(), CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A JS refresh resets both load statistics and the probe, then reloads the start
                // page with offline errors shown as a toast.
                isJsRefresh = true;
                isPageLoadsuccOnce = false;
                isPageLoadfailOnce = false;
                Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
                statBdstate();
                initXuetangLogin(startUrl);
            }
        });
    }

    /**
     * The show/hide button methods post to the UI thread because bridge calls arrive on a
     * background thread.
     */
    @JavascriptInterface
    public void showCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_close != null)
                {
                    view_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_close != null)
                {
                    view_close.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_exit != null)
                {
                    view_exit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_exit != null)
                {
                    view_exit.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleBackBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_back != null)
                {
                    view_back.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBackBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_back != null)
                {
                    view_back.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitle(final String title)
    {
        LogUtil.i("XBL_PAY", "showTitle --->title:" + title);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only changes the text; an empty title is ignored and the title bar's visibility
                // is not touched.
                if (!TextUtils.isEmpty(title))
                {
                    setTitleText(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitle()
    {
        LogUtil.i("XBL_PAY", "hideTitle --->");
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setTitleVisibility(false);
            }
        });
    }

    @JavascriptInterface
    public void changeTitle(final String title)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!TextUtils.isEmpty(title))
                {
                    setTitleText(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void playAudioByUrl(final String audioUrl)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                // The flag lets onPause, onResume and cancelPlayAudio control this audio and is
                // cleared when playback completes.
                everPlayAudioByUrl = true;
                PlayMusic.getInstrance().setOnCompletionListener(
                    new PlayMusic.OnPlayerMusicCallBack()
                    {
                        @Override
                        public void onFinish()
                        {
                            everPlayAudioByUrl = false;
                        }
                    });
                PlayMusic.getInstrance().playUrl(audioUrl);
            }
        });

    }

    @JavascriptInterface
    public void cancelPlayAudio()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (everPlayAudioByUrl)
                {
                    PlayMusic.getInstrance().stop();
                }
            }
        });
    }


    @JavascriptInterface
    public void uploadLog()
    {

        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                // Skips when an upload is already running or there is no log file.
                if (isYblogUploading)
                {
                    return;
                }
                if (!Utils.isFileExist(AppConst.YBLOG_PATH, false))
                {
                    return;
                }

                isYblogUploading = true;
                new FileUploader().filePath(AppConst.YBLOG_PATH).typeName("log")
                        .url(ApiRequests.URL_UPLOAD_LOG)
                        .setUploadListener(new FileUploader.UploadListener()
                        {
                            @Override public void onProgress(int count, int total)
                            {
                            }

                            @Override
                            public void onComplete(int ret, String e)
                            {
                                isYblogUploading = false;
                                // status 101 clears the local log file
                                if (ret == 101)
                                {
                                    Utils.clear(new File(AppConst.YBLOG_PATH));
                                }
                            }
                        }).start();

                Norvomex.onCocosTongJiOnGlThread("shezhibtn", "uploadYblog");
            }
        });

    }

    @JavascriptInterface
    public void back()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                goBack();
            }
        });

    }

    @JavascriptInterface
    public void queueUrl(final String url)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                visitedUrlAdd(url);
            }
        });
    }

    /**
     * Computed from a 55-unit height scaled by X_DENSITY and converted by Utils.px2dip, then
     * cached; any exception caches 50.
     */
    @JavascriptInterface
    public int getTitleHeight()
    {
        try
        {
            if (titleHeight == 0)
            {
                titleHeight = Utils.px2dip(thisContext.get(), 55 * AppConst.X_DENSITY);
            }
            return titleHeight;
        }
        catch (Exception e)
        {
            titleHeight = 50;
            return titleHeight;
        }
    }

    @JavascriptInterface
    public void TouchEvent(final String eventData)
    {
        // The event data is not used; only the statistic is sent.
        Norvomex.vipBuyOpenStatOnGlThread();
    }

    @JavascriptInterface
    public void playSound()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SoundPool.play(Norvomex.transValueToCocos(1003, "xbl"));
            }
        });

    }

    @JavascriptInterface
    public String getGpsData()
    {

        // Falls back to the stored location when no live GPS value is set.
        return TextUtils.isEmpty(AppConst.locationGps) ? Utils.getAppStringinfo(
                "KEY_GPS_LOCATIOIN") : AppConst.locationGps;

    }

    @JavascriptInterface public int isAppInstalled(String pkgName)
    {
        // Returns 1 or 0 rather than a boolean to the page.
        return Utils.isAppInstalled(thisContext.get(), pkgName) ? 1 : 0;
    }

    @JavascriptInterface
    public void startAppByPackage(final String packageName)
    {
        Norvomex.execOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.startAppWithPackageName(packageName);
            }
        });
    }

    @JavascriptInterface public void openWxSubscribe(final String scribeUrl, final String s)
    {
        // An empty URL is ignored before the UI thread is involved.
        if (TextUtils.isEmpty(scribeUrl))
        {
            return;
        }

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The tag and URL are stored before WeChat opens so the subscribe broadcast can
                // match its result; the tag is parsed as an int with 1 as default.
                wxSuscribetag = s;
                scribeSuccurl = scribeUrl;
                if (Utils.isAppInstalled(thisContext.get(), "com.tencent.mm"))
                {
                    if (Utils.isWXAppSupportSubscribe(thisContext.get()))
                    {
                        AppConst.isScribefromCocos = false;
                        AppConst.wx_subscribe_transaction = s;
                        Utils.startWxonceSubscribe(thisContext.get(),
                                Utils.strTryInt(s, 1));
                        Norvomex.onCocosTongJiOnGlThread("wxdaofen", "fromXuetweb");
                    }
                    else
                    {
                        Toast.makeText(thisContext.get(), "当前微信版本过低", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(thisContext.get(), "未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelInputboard()
    {
        try
        {
            // The manager is looked up once from the application context and cached.
            if (mInputMethodManager == null)
            {
                mInputMethodManager = (InputMethodManager) Utils.getApplicationContext(
                        thisContext.get()).getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(
                    webView.getWindowToken(), 0
            );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hideInputboard()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                cancelInputboard();
            }
        });
    }


    @JavascriptInterface public void login()
    {
        // Plain login without a page reload afterwards.
        login(0);
    }

    @JavascriptInterface public void login(final int type)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Types 1 and 2 ask for the last page to reload after login; type 2 also opens the
                // login screen with guide type 3.
                refreshAfterLoginSuccess = (type == 1 || type == 2);
                // Clears loginEventDealedBySelf, so the login broadcast branch returns early for
                // logins started from here, and refreshAfterLoginSuccess is only read inside that
                // branch.
                loginEventDealedBySelf = false;
                if (type == 2)
                {
                    startActivity(new Intent(thisContext.get(), LoginActivity.class).putExtra(
                            "isFromXuetangIntent", true).putExtra("guidetype", 3)
                    );
                }
                else
                {
                    Intent intent = new Intent(thisContext.get(), LoginActivity.class);
                    intent.putExtra("isFromXuetangIntent", true);
                    thisContext.get().startActivity(intent);

                }
            }
        });

    }

    /**
     * These wrappers use the weakly held Activity; every bridge method that touches views goes
     * through runOnUiThread here.
     */
    private void startActivityForResult(Intent intent, int requestCode)
    {
        thisContext.get().startActivityForResult(intent, requestCode);
    }

    private void startActivity(Intent intent)
    {
        thisContext.get().startActivity(intent);
    }

    private void runOnUiThread(Runnable runnable)
    {
        thisContext.get().runOnUiThread(runnable);
    }

    @JavascriptInterface public void wxlogin()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (Utils.isAppInstalled(thisContext.get(), "com.tencent.mm"))
                {
                    // The flag is set before the WeChat login starts so its result broadcast is
                    // handled here.
                    loginEventDealedBySelf = true;
                    Utils.startWxOrWxminiLogin(thisContext.get(), false);
                }
                else
                {
                    Toast.makeText(thisContext.get(), "未安装微信，请使用微信扫码登录",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });
    }

    @JavascriptInterface public void getPhoneCode(final String phone)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                LogUtil.i("XBL_PAY", "getPhoneCode--->phone:" + phone);
                ApiRequests.startReqLoginCode(phone);
            }
        });
    }


    @JavascriptInterface public void tellLoginInfo(final String json)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    LogUtil.i("XBL_PAY", "tellLoginInfo--->");
                    JSONObject obj = null;
                    if (!TextUtils.isEmpty(json))
                    {
                        JSONTokener jsonTokener = new JSONTokener(json);
                        obj = (JSONObject) jsonTokener.nextValue();
                    }
                    if (obj != null)
                    {
                        // codelogin sends phone and code, pwdlogin phone and password; any other
                        // type sends empty strings for Utils.verifyUser to check.
                        String logintype = obj.optString("logintype");
                        boolean isPasswordLogin = false;
                        String u = "";
                        String p = "";
                        if ("codelogin".equalsIgnoreCase(logintype))
                        {
                            isPasswordLogin = false;
                            u = obj.optString("phone");
                            p = obj.optString("code");
                        }
                        else if ("pwdlogin".equalsIgnoreCase(logintype))
                        {
                            isPasswordLogin = true;
                            u = obj.optString("phone");
                            p = obj.optString("pwd");
                        }
                        // A failed local check just closes any spinner and stops.
                        if (!Utils.verifyUser(thisContext.get(), isPasswordLogin, u, p))
                        {
                            closeProDialog();
                            return;
                        }

                        // Offline: offers a shortcut to the system settings screen instead of
                        // sending the login.
                        if(CheckNet.checkNet(thisContext.get()) == 0){
                            DialogFactory.showSimplePromptDialog(thisContext.get(), new DialogAdapter() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {

                                    // 进入手机设置界面
                                    Intent intent = new Intent("android.settings.SETTINGS");
                                    thisContext.get().startActivityForResult(intent, 0);
                                    if("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL)){
                                        Norvomex.instance.killProcessArbitrary(false);
                                    }
                                }
                            }.putParameter("leftCommand", "取消")
                                    .putParameter("rightCommand", "设置网络")
                                    .putParameter("closeEnabled", true)
                                    .putParameter("prompt", "网络不给力，是否检查网络?"));
                            return;
                        }
                        // Set before the request so the login result broadcast is accepted by this
                        // view.
                        loginEventDealedBySelf = true;
                        if (isPasswordLogin)
                        {
                            ApiRequests.startLogin(thisContext.get(), u, p, "1");
                        }
                        else
                        {
                            ApiRequests.startCodeLogin(thisContext.get(), u, p);
                        }

                        proDialog = ProgressDialog.show(thisContext.get(), "登录中..",
                                "登录中..请稍候....", true, true);
                        proDialog.show();

                    }
                }
                catch (final Exception e)
                {
                }
            }
        });
    }



    @JavascriptInterface public void refreshRedpoint()
    {
        LogUtil.i("XBL_PAY", "refreshRedpoint---");
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                ApiRequests.refreshUnreadMsgnum();
            }
        });

    }

    @JavascriptInterface public void saveImagefile(final String url)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                PopwinUtil.showSaveimgDialog(thisContext.get(), url);
            }
        });
    }

    @JavascriptInterface public void openapp(final String signal, final String datauri,
            final String clipboard)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.i("XBL_PAY", "openapp--->signal:" + signal + ",datauri:" + datauri + ",clipboard:" + clipboard);
                // Each signal opens its target app with datauri; shopping-app signals use deep
                // links, and for one signal a datauri of "1" or an OS below SDK 24 copies
                // clipboard text first and starts the app by package.
                if ("weixin".equals(signal))
                {
                    Utils.startAppWithPackageName(thisContext.get(), "com.tencent.mm",
                            datauri);
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_wx");
                }
                else if ("taobao".equals(signal))
                {
                    if (Utils.isAppInstalled(thisContext.get(), "com.taobao.taobao"))
                    {
                        if ("1".equals(datauri))
                        {
                            Utils.copy2Clipboard(thisContext.get(), clipboard, false);
                            Utils.startAppWithPackageName(thisContext.get(),
                                    "com.taobao.taobao",
                                    datauri
                            );
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT >= 24)
                            {
                                DeepLinkUtils.jumpApp(thisContext.get(), datauri,
                                        DeepLinkUtils.FROM_JS);
                            }
                            else
                            {
                                Utils.copy2Clipboard(thisContext.get(), clipboard, false);
                                Utils.startAppWithPackageName(thisContext.get(),
                                        "com.taobao.taobao",
                                        datauri
                                );
                            }
                        }

                        Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_taobao");
                    }
                    else
                    {
                        ToastUtils.show(thisContext.get(), "亲,当前设备没有安装淘宝哦~");
                    }
                }
                else if ("tmall".equals(signal) || "jingdong".equals(signal)
                        || "pinduoduo".equals(signal))
                {

                    DeepLinkUtils.jumpApp(thisContext.get(), datauri, DeepLinkUtils.FROM_JS);
                }
            }
        });
    }

    @JavascriptInterface public void openBrowser(final String browseUrl)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                // Opens the URL with a plain VIEW intent so the system picks the handler.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(browseUrl);
                intent.setData(content_url);
                thisContext.get().startActivity(intent);
            }
        });
    }

    @JavascriptInterface public void resetXBL()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                Norvomex.instance.killProcessArbitrary(true);
            }
        });
    }

    @JavascriptInterface public void fixedTitleStyle(final int style)
    {
    }

    /**
     * Returns false so the host handles every key itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @JavascriptInterface public void openAppLink(String url, String title, int adorder,
            String alink, String type)
    {
    }

    @JavascriptInterface
    public void openAppLink(String url, String title, int adorder, String alink, String type,
            int param)
    {
    }

    @JavascriptInterface
    public void notify(final int signal, final String jsonParams)
    {
        LogUtil.i("XBL_PAY", "notify--->signal:" + signal);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // jsonParams may be unparsable; a null JSON counts as showdialog 1.
                final JSONObject jsonObject = Utils.strTryJSONObject(jsonParams);

                // Signal 1 confirms a VIP purchase, 2 a content purchase, 3 refreshes the coin
                // balance; other signals do nothing.
                if (signal == 1)
                {
                    if (jsonObject == null ||
                            Utils.jsTryInt("showdialog",jsonObject ) == 1)
                    {
                        showWaitingModel("支付完成,正在为您开通VIP权限……");
                    }
                    ApiRequests.obtainVipMemberinfo(thisContext.get(), true,
                            true, true);

                    if (mHandler.hasMessages(MSG_CANCEL_MODEL))
                    {
                        mHandler.removeMessages(MSG_CANCEL_MODEL);
                    }
                    // The VIP path restarts the 11 s fallback, while the content path adds another
                    // without removing the first.
                    mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 11L * 1000);

                }
                else if (signal == 2)
                {
                    if (jsonObject == null ||
                            Utils.jsTryInt("showdialog",jsonObject) == 1)
                    {
                        showWaitingModel("支付完成,正在确认订单……");
                        // The label switches 350 ms later to the delivery text, once the dialog
                        // exists.
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override public void run()
                            {
                                changeLableText("订单已确认,正在为您发送学堂包……");
                            }
                        }, 350L);
                    }

                    mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 11L * 1000);
                    sendStatisticsErjiRequestDelay(800);

                }
                else if (signal == 3)
                {
                    ApiRequests.queryCoinBalance(thisContext.get(), true);
                }

            }
        });

    }

    @JavascriptInterface
    public void upload(String opstr)
    {
        LogUtil.i("XBL_PAY", "upload--->opstr:" + opstr);
        // Lowercased, so "IMG" and "img" both open the photo picker and "mp4" the video picker;
        // other values are ignored.
        String op = opstr.toLowerCase();
        switch(op)
        {
            case "img":
                MultiMediaUtil.selectPhoto(thisContext.get());
                break;
            case "mp4":
                MultiMediaUtil.selectVideo(thisContext.get());
                break;
            default:
                break;
        }
    }

    private void startAddWithHoldingPlan()
    {

    }

    private void startAddWithHoldingPlan(String str)
    {

    }

    private void startOppoPay(String params, String callbackId, int i)
    {
    }
}
