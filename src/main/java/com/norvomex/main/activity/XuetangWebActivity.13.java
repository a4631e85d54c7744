package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MultiMediaUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;
import com.norvomex.main.view.ListenScrollWebview;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Web activity: JavaScript bridge handlers for login, payment and app launching,
 * plus the shared H5 URLs and the routine that rebuilds them.
 */
public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {

	private ListenScrollWebview webView;

	private boolean loginEventDealedBySelf = false;

	public static String startUrlMode = (LogUtil.DEBUG ? "test." : "") + "app";

	public static String startUrlPrefixBase = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/vip/intro";
	private static String startUrlPrefix = startUrlPrefixBase;

	public static String startejUrl = startUrlPrefix + "?from=ej";

	public static String startfmUrl = startUrlPrefix + "?from=fm";

	public static String prepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/weixin/prepare.app";
	public static String hwPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/huawei/prepare.app";
	public static String scanPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/weixin/qrprepare.app";
	public static String goodsScanPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/shop/weixin/qrprepare.app";
	public static String goodsPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/shop/weixin/prepare.app";
	public static String oppoPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/oppo/prepare.app";
	public static String goodsPayResultUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/shop/order/detail";

	public static String paystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/weixin/status.app";
	public static String hwPaystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/huawei/status.app";
	public static String oppoPaystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/oppo/status.app";

	public static String genScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/app/weixin/qrprepare";
	public static String genGoodsScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/shop/weixin/qrshow";

	public static String oneKeyPurchaseUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/app/school/series";

	public static String xuetIntroduceUrl = startUrlPrefixBase + "/introduction";

	public static String zfbPrepayinfoUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/alipay/prepare.app";

	public static String zfbPaystatusUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/pay/alipay/status.app";

	public static String coinBalanceUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/coins/balance";
	public static String genCoinScancodeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/coins/qrprepare";
	public static String coinRechargeResultUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/coins/rctips";
	public static String coinBalanceQueryUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/coins/balance.app";
	public static String coinExchangeUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/coins/exchange/school.app";
	public static String coinExchangeSuccUrl = LogUtil.H5_PROTOCOL + "://" + startUrlMode
			+ ".vendor.example/coins/buytips?f=coins";

	private String apkPackageName = "com.youban.cloudtree";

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
					Utils.sendEmptyMessageDelayed(mHandler, 1, 11000L);
				} else if (signal == 2) {
					isPaySuccess = true;
					if (paramsJson != null) {
						if (Utils.jsTryInt("showdialog", paramsJson) == 1) {
							showWaitingModel("支付完成,正在确认订单……", 10);
							Utils.postDelayed(mHandler, () -> changeLableText("订单已确认,正在为您发送学堂包……"),
									350L);
						}
					}
					Utils.sendEmptyMessageDelayed(mHandler, 1, 11000L);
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
	private boolean isPaySuccess = false;
	private void startOppoPay(final String prepayUrl, final String package_name, final int type) {
	}
	private ProgressDialog proDialog;

}
