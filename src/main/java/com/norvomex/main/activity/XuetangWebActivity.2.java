package com.norvomex.main.activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.buymember.XblAliPay;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.net.FileUploader;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ListenScrollWebview;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import org.json.JSONObject;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These static URLs are built once, when the class is initialized, from the startUrlMode value
	 * at that moment.
	 */
	public static String goodsPayResultUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/shop/order/detail";
	public static String genScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/app/weixin/qrprepare";
	public static String genGoodsScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/pay/shop/weixin/qrshow";
	public static String genCoinScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/coins/qrprepare";
	public static String coinRechargeResultUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".vendor.example/coins/rctips";
	private ProgressDialog proDialog;
	private TextView tv_logview;
	private int regetDataType = 0;
	private int buyErrorType = 0;
	private boolean isFromErjiPopwin = false;
	private boolean isRechargeCoin = false;
	private boolean iscoinExchange = false;
	/**
	 * Built once for each instance from startUrlPrefix. It is the fallback page whenever payment
	 * info is missing or invalid.
	 */
	private String startUrl = startUrlPrefix + "?from=xt&tabIndex=1&position=Pa_Co";
	private Toast toast;
	/**
	 * Pages are kept in load order. The last entry is reloaded after a repeat purchase and after a
	 * refresh-type login.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

	private String bid = "";
	private String amount = "";
	private String productName = "";
	private String productDesc = "";
	private String extReserved = "";
	private String urltag = "";
	private String xbl_pay_bdata = "";
	private String transparams = "";
	private String xbl_goods_bill = "";
	private String trade_no = "";
	/**
	 * Set by whichever payment request arrived last. Result broadcasts branch on it, so a later
	 * request changes how an earlier payment's result is handled.
	 */
	private int sdkPayType;
	private long weixinAppLeaveTick = 0;
	private boolean isWaitPayResultActivity = false;
	private boolean needReportScanstatus = false;
	private boolean isJsRefresh = false;
	private boolean isSyncuserSuccess = false;
	private String scribeSuccurl = "";
	private String wxSuscribetag = "";
	private String nettype = "";
	/**
	 * Set while this activity owns a pending login or bind. The login result branch consumes it
	 * once.
	 */
	private boolean loginEventDealedBySelf = false;
	private boolean refreshAfterLoginSuccess = false;

	private String honorProductionId = "";
	private boolean wvTouchDisabled = false;
	private ListenScrollWebview webView;

	/**
	 * Caps the VIP refresh polling for sdkPayType 6 and 9 at 5 extra queries.
	 */
	private int hwContractTryTimes = 0;//华为支付查询vip是否成功的次数
	private String payLogParam_from = "";
	private String payLogParam_seq = "";
	private boolean isPaySuccess = false;

	/**
	 * One receiver serves every pay, login, upload and download broadcast for this screen and
	 * dispatches on the action string.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("ACTION_RELOAD_XUETANG")) {
				LogUtil.i("XBL_PAY", "ACTION_RELOAD_XUETANG--->");
				reloadUrl();
			} else if (action.equals("ACTION_RECEIVE_SPIRIT_BEAD")) {
				LogUtil.i("XBL_BASE", "Norvomex spirit-bead-log ACTION_RECEIVE_SPIRIT_BEAD--->");

				int extra = intent.getIntExtra("EXTRA", 0);
				// Only bead broadcasts whose EXTRA is 2 belong to this screen. A RESULT of 2 or 3
				// queries the bead cycle again 3 s later.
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
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_PAYINFO--->1");

				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				String appId = Settings.WEIXIN_APPID;
				String partnerId = intent.getStringExtra("partnerid");
				// bid is overwritten before it is validated, so a rejected intent still replaces
				// the bid that later success or failure broadcasts will report.
				bid = intent.getStringExtra("bid");
				if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(bid)) {
					initXuetangLogin(startUrl);
					return;
				}
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_PAYINFO--->bid:" + bid);

				// The statistics codes follow the call order. 36 and 49 are logged before the
				// install check, 50 on each early exit, and 51 only after sendReq.
				ApiRequests.statPayLog(XuetangWebActivity.this, 36, payLogParam_from,
						TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "");//露出

				PayReq request = new PayReq();
				request.appId = appId;
				request.partnerId = partnerId;
				request.prepayId = intent.getStringExtra("prepayid");
				request.nonceStr = intent.getStringExtra("noncestr");
				request.timeStamp = intent.getStringExtra("timestamp");
				request.packageValue = intent.getStringExtra("package");
				request.sign = intent.getStringExtra("sign");
				request.extData = "app data"; // optional


				// trade_no is kept only for sdkPayType 2 and cleared otherwise, so a stale number
				// is not appended to goodsPayResultUrl when the result arrives.
				trade_no = sdkPayType == 2 ? intent.getStringExtra("trade_no") : "";

				if (Norvomex.instance != null) {
					Norvomex.cancelKillProcess(true);
				}
				setToast(XuetangWebActivity.this, "正在支付中……");

				ApiRequests.statPayLog(XuetangWebActivity.this, 49, payLogParam_from,
						TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "");//调用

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
				msgApi.registerApp(Settings.WEIXIN_APPID);
				msgApi.sendReq(request);
				ApiRequests.statPayLog(XuetangWebActivity.this, 51, payLogParam_from,
						TextUtils.isEmpty(bid) ? "" : bid, "weixin", payLogParam_seq, "");//调用

				// The flag is set only once the request has actually been sent.
				// ACTION_WXPAY_SUCCESS and ACTION_WXPAY_FAILURE set it back to false.
				AppConst.weixinAppPayPageVisited = true;
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "callwxpay");
				LogUtil.i("XBL_PAY", "set weixinAppVisited=true");
			} else if (action.equals("ACTION_RECEIVE_ZFBPAYINFO")) {
				sdkPayType = intent.getIntExtra("sdkPayType", 1);
				int requestRet = intent.getIntExtra("RESULT", 2);
				if (requestRet == 1) {
					bid = intent.getStringExtra("bid");
					if (TextUtils.isEmpty(bid)) {
						return;
					}
					int money = intent.getIntExtra("price", 1);
					// The price is used only for the log line. For example, 1990 is logged as
					// 19.9, and a missing price defaults to 1, which is logged as 0.01.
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
				// The default here is 5, not 1 as elsewhere, so a callback without sdkPayType
				// takes the reportZfbVipPayStatus path and the showPayResult(0, 1) path.
				sdkPayType = intent.getIntExtra("sdkPayType", 5);
				int payResult = intent.getIntExtra("RESULT", 2);
				if (payResult == 1) {
					LogUtil.i("XBL_PAY", "startAliPay callback success--->");
					isPaySuccess = true;
					// For a coin recharge, the result page and balance query need a bid. With an
					// empty bid, nothing is loaded and only the log line runs.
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
				// With this payment type unsupported, the whole broadcast is ignored and no fields
				// change.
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
					// When sdkPayType is 6, only the order fields are stored. No sign-in call,
					// process flag or toast follows.
					if (sdkPayType != 6) {
						try {
							// The class is found by name at run time, so a build without it only
							// logs the exception. The toast and statistics below still run.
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
				// This branch does not read sdkPayType, so the value from the previous payment
				// request stays in effect.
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
				
					try {
						// The reflective lookup must match the parameter list exactly: Activity,
						// three Strings, a primitive int and HonorBusinessActions. The boxed 0
						// below is unboxed by invoke.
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
											// A failure reason is shown only when the SDK supplies
											// a non-empty one.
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

					// These locals shadow the productName and productDesc fields, so this branch
					// leaves the values stored by the ACTION_RECEIVE_HWPAYINFO branch untouched. A
					// missing amount becomes 0.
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

					// These locals shadow the productName and productDesc fields, as in the branch
					// above. A missing amount or productCode is passed on as 0 or null.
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
				LogUtil.i("XBL_PAY", "ACTION_PAY_SUCCESS--->set weixinAppVisited=false");

				AppConst.weixinAppPayPageVisited = false;
				isPaySuccess = true;
				// Both success and failure record when control came back from WeChat.
				weixinAppLeaveTick = System.currentTimeMillis();
				if (toast != null) {
					toast.cancel();
				}
				// For a coin recharge, the result page and balance query need a bid.
				if (isRechargeCoin) {
					if (!TextUtils.isEmpty(bid)) {
						loadUrl(coinRechargeResultUrl + "?bid=" + bid);
						ApiRequests.queryCoinBalance(XuetangWebActivity.this, true);
					}
				} else {
					// Only sdkPayType 1, 2 and 3 get a follow-up. Any other value gets no report
					// and no waiting view.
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
				// The unloginwx flag only selects which statistics tag is sent.
				boolean isUnlogWXPay = intent.getBooleanExtra("unloginwx", false);
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", isUnlogWXPay? "cancelByunlogwx" : "wxcancel");

				String errMsg = intent.getStringExtra("EXTRA");
				ApiRequests.statPayLog(XuetangWebActivity.this, 52, payLogParam_from,
						!TextUtils.isEmpty(bid) ? bid : "", "weixin", payLogParam_seq, errMsg);//支付失败操作
			} else if (action.equals("ACTION_WXPAY_START")) {
				LogUtil.i("XBL_PAY", "ACTION_WXPAY_START--->");
				if (Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
					if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
						// The coin flag is cleared before new prepay info is requested, so a later
						// success is not taken for a recharge.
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
				LogUtil.i("XBL_PAY", "ACTION_WXSCAN_START--->");
				// Bought content is not charged again. The last loaded page is reloaded when there
				// is one, and the toast is shown either way.
				boolean containsPay = paylistContains(xbl_pay_bdata);
				if (!containsPay) {
					// The coin flag is cleared before new prepay info is requested, so a later
					// success is not taken for a recharge.
					isRechargeCoin = false;
					ApiRequests.obtainScanPrepayinfo(XuetangWebActivity.this, urltag, xbl_pay_bdata, transparams, false);
				} else {
					String lastItem = "";
					if (loadHistoryUrls.size() > 0) {
						// The most recent entry is the page the user was on before starting this
						// scan.
						lastItem = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
						initXuetangLogin(lastItem);
					}
					ToastUtils.show(XuetangWebActivity.this, "亲,您已经购买哦~");
				}
			} else if (action.equals("ACTION_RECEIVE_SCANPAYINFO")) {
				LogUtil.i("XBL_PAY", "ACTION_RECEIVE_SCANPAYINFO--->");

				String code_url = intent.getStringExtra("code_url");
				bid = intent.getStringExtra("bid");
				boolean isGoodsRequest = intent.getBooleanExtra("isGoods", false);
				trade_no = isGoodsRequest ? intent.getStringExtra("trade_no") : "";
				// Both the QR content and the bill id are required. Without either, only the
				// prompt dialog is shown and bid keeps the value just read.
				if (!TextUtils.isEmpty(code_url) && !TextUtils.isEmpty(bid)) {
					String EncodedURL1 = "";
					if (isRechargeCoin) {
						// The coin page receives code_url once. The other scan pages receive it
						// again as wxqr. trade_no is added only for goods requests.
						EncodedURL1 = genCoinScancodeUrl + "?bid=" + bid + "&code_url=" + code_url + (isGoodsRequest ? "&trade_no=" + trade_no : "");
					} else {
						String scan_url = isGoodsRequest ? genGoodsScancodeUrl : genScancodeUrl;
						EncodedURL1 = scan_url + "?bid=" + bid + "&code_url=" + code_url + "&wxqr=" + code_url +
								(isGoodsRequest ? "&trade_no=" + trade_no : "");
						// Status reporting is armed only for non-goods, non-coin scans. The scan
						// success paths in ACTION_PAYPROCESS_SUCCESS and ACTION_VIP_PAYPROCESS
						// disarm it.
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
				// The start page is reloaded first, so the dialog appears over a fresh page.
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
				LogUtil.i("XBL_PAY", "ACTION_PAYPROCESS_SUCCESS--->isFromPushClick:" + isFromPushClick);

				boolean isScan = intent.getBooleanExtra("isScan", false);
				// A result activity is awaited only for non-scan payments.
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
						Utils.sendEmptyMessageDelayed(mHandler, 1, 11000L);
					}

					sendStatisticsErjiRequestDelay(800);
					String bdata = intent.getStringExtra("bdata");
					LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_SUCCESS bdata:" + bdata);
					// The same bdata is added to the paid list at most once.
					boolean contains = paylistContains(bdata);
					if (!contains) {
						paylistAdd(bdata);
					}
				}
				// The result view is shown for both the push-click path and the normal path.
				showPayResult(1, 2);
			} else if (action.equals("ACTION_PAYPROCESS_FAILURE")) {
				LogUtil.i("XBL_PAY", "ACTION_PAYSTATUS_FAILURE--->");

				boolean isScan = intent.getBooleanExtra("isScan", false);
				hideWaitingModel();
				// The retry state pairs differ by failure: 1/1 here, 2/1 for a failed VIP process,
				// 2/2 when a VIP refresh gives up, and 1/2 for a failed erji list download.
				regetDataType = 1;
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
				int uResult = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "_CALLBACK--->result:" + uResult);

				boolean isScan = intent.getBooleanExtra("isScan", false);
				if (uResult == 1) {
					if (isScan) {
						needReportScanstatus = false;
					} else {
						changeLableText("订单已确认,正在为您开通VIP权限……");
						ApiRequests.obtainVipMemberinfo(XuetangWebActivity.this, true, false, true);
						Utils.sendEmptyMessageDelayed(mHandler, 1, 11000L);
					}
				} else if (uResult == 2 || uResult == 3) {
					hideWaitingModel();
					regetDataType = 2;
					buyErrorType = 1;
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
				}
			} else if (action.equals("ACTION_VIP_REFRESH")) {
				int refreshResult = intent.getIntExtra("RESULT", 2);
				LogUtil.i("XBL_PAY", action + "_CALLBACK--->result:" + refreshResult);
				if (sdkPayType == 6 || sdkPayType == 9) {
					boolean isScan = intent.getBooleanExtra("isScan", false);
					int tmpResult = 2;
					// In the sdkPayType 6 or 9 path, success needs both a RESULT of 1 and
					// Utils.isVip(). Anything else counts as not yet applied and is retried.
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
						// The counter goes up when the delayed task runs, not when it is
						// scheduled. Each failed refresh queues one more query 3 s later until 5
						// have run, so polling lasts about 15 s before the prompt appears.
						if (hwContractTryTimes < 5) {
							Utils.postDelayed(mHandler, () -> {
								hwContractTryTimes++;
								LogUtil.i("XBL_PAY", "start obtainVipMemberinfo--->hwContractTryTimes:" + hwContractTryTimes);
								ApiRequests.obtainVipMemberinfo(XuetangWebActivity.this, true, false, true);
							}, 3000L);
						} else {
							hideWaitingModel();
							regetDataType = 2;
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
						// The second argument is 2 for sdkPayType 1 and 1 otherwise. A scan
						// payment shows nothing here.
						showPayResult(1, sdkPayType == 1 ? 2 : 1);
					}
				} else if (refreshResult == 2 || refreshResult == 3) {
					regetDataType = 2;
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
						Utils.sendEmptyMessageDelayed(mHandler, 1, 11000L);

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
					regetDataType = 1;
					buyErrorType = 1;
					DialogAdapter dAdapter = new DialogAdapter()
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "知道了")
							.putParameter("closeEnabled", true)
							.putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
					DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, dAdapter);
					Norvomex.onCocosTongJiOnGlThread("showneedbuy", (action.equals("ACTION_HWPAYPROCESS_CALLBACK"))? "hwOrderfirmFail" : "oppoOrderfirmFail");
				}
			} else if (action.equals("RECEIVE_COINS_BALANCE")) {
				hideWaitingModel();
				intent.getIntExtra("RESULT", 2);
			} else if (action.equals("DOWNLOAD_ERJI_LIST_FAILURE")) {
				LogUtil.i("XBL_PAY", "ACTION_OBTAIN_ERJIDATA_FAILURE--->");

				int ejDataGettype = intent.getIntExtra("ejDataGettype", 0);
				if (ejDataGettype == 2) {
					regetDataType = 1;
					buyErrorType = 2;
					failedEjObtain();
				}
			} else if (action.equals("ACTION_EXCEPTION_WXPAYINFO")) {
				LogUtil.i("XBL_PAY", "ACTION_EXCEPTION_WXPAYINFO--->");

				ToastUtils.show(XuetangWebActivity.this, "系统繁忙，请稍候再试");
			} else if (action.equals("ACTION_EXCEPTION_SCANPAYINFO")) {
				LogUtil.i("XBL_PAY", "ACTION_EXCEPTION_SCANPAYINFO--->");

				ToastUtils.show(XuetangWebActivity.this, "系统繁忙，请稍候再试");
			} else if (action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")) {
				hideWaitingModel();
				int ejDataGettype = intent.getIntExtra("ejDataGettype", 0);
				if (ejDataGettype == 2) {
					// After a successful user sync, either dialog button finishes the activity,
					// and the result activity is not started.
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
								// The refresh flag is cleared before the main view is reset, so
								// the reset does not trigger another erji refresh.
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
				if (AppConst.isScribefromCocos) {
					return;
				}
				final String requestResult = intent.getStringExtra("REASON");
				// Only a subscribe result whose REASON equals the tag this activity stored is
				// handled. Results for other requesters, or arriving when no tag is set, are
				// ignored.
				if (TextUtils.isEmpty(wxSuscribetag) || !wxSuscribetag.equals(requestResult)) {
					return;
				}

				int uResult = intent.getIntExtra("RESULT", 2);
				if (uResult == 1) {
					if (!TextUtils.isEmpty(scribeSuccurl)) {
						try {
							// An empty network type is treated as offline. A page-triggered
							// refresh gets a no-network toast, and otherwise the default URL is
							// loaded.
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
							StringBuilder sb = new StringBuilder();
							// The fields are joined with "&" and the last field has no trailing
							// separator. A missing extra such as openid is appended as the text
							// "null".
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

							// The countdown is started before the POST and the timeout check is
							// queued after it, so both cover the whole request.
							setCountDown();
							String sysVersion = Utils.getDeviceOsversion();
							// Touch is disabled only when the OS version string is exactly
							// "4.4.2". Every other version resets it to false.
							wvTouchDisabled = "4.4.2".equals(sysVersion);
							webView.postUrl(scribeSuccurl, Utils.getBytes(sb.toString(), "BASE64"));
							sendCheckTimeoutMessage();
						} catch (Exception e) {
						}
					}
				}
			} else if (action.equals("RECEIVE_START_WXENTER")) {
				LogUtil.i("XBL_PAY", "RECEIVE_START_WXENTER--->");
				// Login progress is shown only when this activity started the login itself.
				if (!loginEventDealedBySelf) {
					return;
				}
				String prompt = "登录";
				// A true EXTRA labels the dialog as a login, and false labels it as a bind.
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
				LogUtil.i("XBL_PAY", action + "--->loginEventDealedBySelf:" + loginEventDealedBySelf + ",refreshAfterLoginSuccess:" + refreshAfterLoginSuccess);
				if (!loginEventDealedBySelf) {
					return;
				}
				// The flag is cleared before the result is read, so only the first login or bind
				// broadcast after this activity asked for one is handled. Later ones return at the
				// check above.
				loginEventDealedBySelf = false;
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					closeProDialog();
					if (refreshAfterLoginSuccess) {
						refreshAfterLoginSuccess = false;
						// After a refresh-type login, the last page in the history is reloaded.
						// Otherwise the current page is told the new user id through
						// AppNativeLogin.
						initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
					} else {
						webView.loadUrl("javascript:AppNativeLogin(" + Utils.getUserId(XuetangWebActivity.this) + ")");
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
					int requestResult = intent.getIntExtra("FAILCODE", 0);
					// The page is told about the failure with -1 before any message. Each FAILCODE
					// then maps to its own toast, 1284 uses a centered dialog, and unknown codes
					// fall back to a message chosen by action.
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
							// Upload callbacks are posted to the UI thread, because the WebView
							// and toasts must be touched there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Both 100 and 102 show the no-network toast. Only 101
										// parses the response, and malformed JSON is caught below.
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
									// The reported byte count is one less than received, and 0
									// stays 0. For example, 500 of 500 is sent as
									// onUploadProgress(499,500), so only onUploadComplete marks
									// the upload as finished.
									webView.loadUrl("javascript:onUploadProgress(" + (loaded > 0 ? loaded - 1 : 0) + "," + total + ")");
								}
							});
						}
					}).start();
				}
			} else if (action.equals(DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS)) {
				// Progress broadcasts are ignored unless the WebView started the erji download.
				if (!DataLoaderConst.isWebviewErjiDown) {
					return;
				}
				int contentType = intent.getIntExtra(DataLoaderConst.CONTENT_TYPE, 1);
				String contentid = intent.getStringExtra(DataLoaderConst.CONTENT_ID);
				long loadSize = intent.getLongExtra(DataLoaderConst.LOAD_SIZE, 0L);
				long totalSize = intent.getLongExtra(DataLoaderConst.TOTAL_SIZE, 0L);
				onDownloadProgress(loadSize, totalSize, contentType, contentid);// 下载进度更新
			} else if (action.equals(DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS)) {
				if (!DataLoaderConst.isWebviewErjiDown) {
					return;
				}
				int contentType = intent.getIntExtra(DataLoaderConst.CONTENT_TYPE, 1);
				String contentid = intent.getStringExtra(DataLoaderConst.CONTENT_ID);
				int unzipProgress = intent.getIntExtra(DataLoaderConst.UNZIP_PROGRESS, 0);
				onUnzipProgress(unzipProgress, contentType, contentid);// 解压进度更新
			} else if (action.equals("RECEIVE_LOGVIEW_RESULT")) {
				String extra = intent.getStringExtra("EXTRA");
				// Log keys are matched case-insensitively, and other values are ignored. For
				// yblog, the view is shown even when the file does not exist yet.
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
				// Both the progress dialog and the waiting dialog are closed, whichever one is
				// open.
				closeProDialog();
				closeWaitDialog();
			}
		}
	};

}
