package com.norvomex.main.view;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.buymember.XblAliPay;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.net.FileUploader;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONObject;

// State fields and the broadcast receiver that handles payment, login, scan,
// download and upload events for the web view.
public class MainSceneWebView implements View.OnClickListener{

	private WeakReference<Activity> thisContext;
	private ListenScrollWebview webView;
	private int regetDataType = 0;
	private int buyErrorType = 0;
	private boolean isFromErjiPopwin = false;
	private boolean isRechargeCoin = false;//true:小伴龙币充值,false:渲染或支付
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    
	//以下为接受各种广播的变量
	private String bid = "";
	private int sdkPayType;//1:微信支付,2:商品微信支付,3:vip微信支付,5:支付宝vip支付,6:签约代扣
	private String amount = "";
	private String productName = "";
	private String productDesc = "";
	private String extReserved = "";

	private String urltag = "";
	private String xbl_pay_bdata = "";
	private String transparams = "";
	private String xbl_goods_bill = "";
	private String trade_no = "";
	private boolean weixinAppVisited = false;
	private long weixinAppLeaveTick = 0;
	private boolean isWaitPayResultActivity = false;
	private boolean needReportScanstatus = false;
	private boolean isJsRefresh = false;
	private boolean isSyncuserSuccess = false;
	private String scribeSuccurl = "";
	private String wxSuscribetag = "";
	private String nettype = "";
	private Toast toast;
	private boolean loginEventDealedBySelf = false;
	private boolean refreshAfterLoginSuccess = false;
	private ProgressDialog proDialog;
	private boolean wvTouchDisabled = false;
	private int hwContractTryTimes = 0; 
	private String startUrl = "";
	
	private boolean _isvisible = false;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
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
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				String partnerid = intent.getStringExtra("partnerid");
				bid = intent.getStringExtra("bid");
				if (TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(bid)) {
					initXuetangLogin(startUrl);
					return;
				} else {
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_PAYINFO--->bid:" + bid);
				}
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
				trade_no = sdkPayType == 2 ? intent.getStringExtra("trade_no") : "";
				if (Norvomex.instance != null) {
					Norvomex.cancelKillProcess(true);
				}
				setToast((Context) thisContext.get(), "正在支付中……");
				//支付前先调用 registerApp 将应用注册到微信
				IWXAPI msgApi = WXAPIFactory.createWXAPI((Context) thisContext.get(), Settings.WEIXIN_APPID, true);
				if (msgApi == null) return;
				msgApi.registerApp(Settings.WEIXIN_APPID);
				msgApi.sendReq(request);
				weixinAppVisited = true;
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callwxpay");
				LogUtil.i("XBL_PAY", "set weixinAppVisited=true");
			} else if (action.equals("ACTION_RECEIVE_ZFBPAYINFO")) {//收到支付宝支付信息
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {//成功
					bid = intent.getStringExtra("bid");
					if (TextUtils.isEmpty(bid)) return;
					int price = intent.getIntExtra("price", 1);
					String notify = intent.getStringExtra("notify");
					String order_string = intent.getStringExtra("order_string");
					LogUtil.i("XBL_PAY", "ACTION_RECEIVE_ZFBPAYINFO--->money:" + price/100f + ",notify url:" + notify);
					XblAliPay.pay((Activity) thisContext.get(), sdkPayType, order_string);
				} else if (result == 2 || result == 3) {
					String msg = intent.getStringExtra("msg");
					if (TextUtils.isEmpty(msg)) {
						msg = "因网络原因未获取订单信息";
					}
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", msg));
				}
			} else if (action.equals("ACTION_ZFBPAY_CALLBACK")) {//支付宝支付回调
				sdkPayType = intent.getIntExtra("sdkPayType", 5);
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					LogUtil.i("XBL_PAY", "startAliPay callback success--->");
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
					if (sdkPayType == 5) {
						showPayResult(0, 1);
					} else {
						showPayResult(0, 2);
					}
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwabnormal");
				}
			} else if (action.equals("ACTION_RECEIVE_HWPAYINFO")) {//收到华为支付信息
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
				LogUtil.i("XBL_PAY", "ACTION_PAY_SUCCESS--->set weixinAppVisited=false");
				weixinAppVisited = false;
				weixinAppLeaveTick = System.currentTimeMillis();
				if (toast != null) {
					toast.cancel();
				}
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
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", uwxpay ? "cancelByunlogwx" : "wxcancel");
			} else if (action.equals("ACTION_WXPAY_START")) {//原生发起支付
				LogUtil.i("XBL_PAY", "ACTION_WXPAY_START--->");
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
				
				if (!TextUtils.isEmpty(wxqr) && !TextUtils.isEmpty(bid)) {
					String tempurl;
					if (isRechargeCoin) {
						tempurl = XuetangWebActivity.genCoinScancodeUrl + "?bid="+bid+"&code_url="+wxqr+(isGoods?"&trade_no="+trade_no:"");
					} else {
						String baseurl = isGoods ? XuetangWebActivity.genGoodsScancodeUrl : XuetangWebActivity.genScancodeUrl;
						tempurl = baseurl +"?bid="+bid+"&code_url="+wxqr+"&wxqr="+wxqr+(isGoods?"&trade_no="+trade_no:"");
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
				boolean isScan = intent.getBooleanExtra("isScan", false);
				if (isScan) {
					isWaitPayResultActivity = false;
					needReportScanstatus = false;
				} else {
					isWaitPayResultActivity = true;
					changeLableText("订单已确认,正在为您发送学堂包……");
					mHandler.sendEmptyMessageDelayed(1, 11000);//11秒
				}
				sendStatisticsErjiRequestDelay(800);
				String bdata = intent.getStringExtra("bdata");
				LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_SUCCESS bdata:" + bdata);
				if (!paylistContains(bdata)) {
					paylistAdd(bdata);
				}
				showPayResult(1, 2);
			} else if (action.equals("ACTION_PAYPROCESS_FAILURE")) {//微信支付失败
				LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_FAILURE--->");
				boolean isScan = intent.getBooleanExtra("isScan", false);
				hideWaitingModel();
				regetDataType = 1;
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
						mHandler.removeMessages(1);
						mHandler.sendEmptyMessageDelayed(1, 11000);//11秒
					}
				} else if (result == 2 || result == 3) {
					hideWaitingModel();
					regetDataType = 2;
					buyErrorType = 1;
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
				}
			} else if ("ACTION_VIP_REFRESH".equals(action)) {
				int result = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "_CALLBACK--->result:" + result);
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
							regetDataType = 2;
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
							showPayResult(1, sdkPayType == 1 ? 2 : 1);
						}
					} else if (result == 2 || result == 3) {
						regetDataType = 2;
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
				int result = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "--->result:" + result);
				if (result == 1) {//成功
					isWaitPayResultActivity = true;
					changeLableText("订单已确认,正在为您发送学堂包……");
					mHandler.sendEmptyMessageDelayed(1, 11000);//11秒
					sendStatisticsErjiRequestDelay(800);
					String bdata = intent.getStringExtra("bdata");
					LogUtil.i("XBL_PAY", action + " bdata:" + bdata);
					if (!paylistContains(bdata)) {
						paylistAdd(bdata);
					}
					showPayResult(1, 2);
				} else if (result == 2 || result == 3) {
					hideWaitingModel();
					regetDataType = 1;
					buyErrorType = 1;
					DialogFactory.showSimplePromptDialog((Context) thisContext.get(), new DialogAdapter() {
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("closeEnabled", true).putParameter(
							"prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", action.equals("ACTION_HWPAYPROCESS_CALLBACK") ? "hwOrderfirmFail" : "oppoOrderfirmFail");
				}
			} else if (action.equals("RECEIVE_COINS_BALANCE")) {
				hideWaitingModel();
				intent.getIntExtra("RESULT", 2);
			} else if (action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")) {
				hideWaitingModel();
				int from = intent.getIntExtra("ejDataGettype", 0);
				if (from == 2) {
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
					regetDataType = 1;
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
				if (AppConst.isScribefromCocos) return;
				String subtemplateid = intent.getStringExtra("REASON");
				if (TextUtils.isEmpty(wxSuscribetag) || !wxSuscribetag.equals(subtemplateid))return;
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1 && !TextUtils.isEmpty(scribeSuccurl)) {//成功
					try{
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
						String param = "uid="+uid+"&udid="+Utils.getAndroidId((Context) thisContext.get())+"&deviceid="+Utils.getDeviceId((Context) thisContext.get())+
								"&device=1&channel="+Settings.BaiduMobAd_CHANNEL+"&skid="+Utils.getSkid((Context) thisContext.get())+
								"&havesim="+(Utils.hasSimCard((Context) thisContext.get()) ? "1": "0")+"&havewx="+ (Utils.isAppInstalled((Context) thisContext.get(), "com.tencent.mm") ? "1" : "0")+
								"&version="+AppConst.getApiVersion()+
								"&openid="+intent.getStringExtra("openid")+"&template_id="+intent.getStringExtra("template_id")+
								"&action="+intent.getStringExtra("action")+"&reserved="+intent.getStringExtra("reserved")+"&scene="+intent.getStringExtra("scene");
						setCountDown();
						wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
						webView.postUrl(scribeSuccurl, Utils.getBytes(param,"BASE64"));
						sendCheckTimeoutMessage();
					}catch(Exception ex){}
				}
			} else if (action.equals("RECEIVE_START_WXENTER")) {//开启微信绑定/登录
				LogUtil.i("XBL_PAY", "RECEIVE_START_WXENTER--->");
				if (!loginEventDealedBySelf) return;
				String presso = intent.getBooleanExtra("EXTRA", false) ? "登录" : "绑定";
				proDialog = ProgressDialog.show((Context) thisContext.get(), presso.concat("中.."), presso.concat("中..请稍候...."), true, true);
				proDialog.show();
			} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN) || action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)
					|| action.equals(AppConst.RECEIVE_LOGIN_PHONE) || action.equals(AppConst.RECEIVE_BIND_WEIXIN)) {
				LogUtil.i("XBL_PAY", "RECEIVE_LOGIN_WEIXIN--->loginEventDealedBySelf:" + loginEventDealedBySelf);
				if (!loginEventDealedBySelf)return;
				loginEventDealedBySelf = false;
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					closeProDialog();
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
					int failcode = intent.getIntExtra("FAILCODE", 0);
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
				final int mediatype = intent.getIntExtra("EXTRA", 1);
				if (result == 1) {
					final String mediaPath = intent.getStringExtra("MEDIA_PATH");
					boolean needRemove = intent.getBooleanExtra(FileUploadManger.NEED_REMOVE_FLAG, false);
					new FileUploader().filePath(mediaPath).typeName("file").url(FileUploadManger.FILE_UPLOAD_URL).needRemove(needRemove).setUploadListener(new FileUploader.UploadListener() {
						@Override
						public void onProgress(final int loadBytes, final int totalBytes) {
							webView.post(new Runnable() {
								@Override
								public void run() {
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

}
