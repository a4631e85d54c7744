package com.norvomex.main.view;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.basiclibrary.PayListener;
import com.norvomex.main.basiclibrary.XmLoginListener;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainSceneWebView implements View.OnClickListener{

	/**
	 * get() may return null once the activity is collected, and callers pass that null on.
	 */
	private WeakReference<Activity> thisContext;

	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    private boolean onPageStartedExecuted = false;
    private boolean isOnPause;

    private RelativeLayout rl_container;
    private RelativeLayout rl_webview;
	private ListenScrollWebview webView;
	private ProgressDialog proDialog;

	private boolean isFromErjiPopwin = false; // 调起该webview 是否来自于同步后的弹框
	private boolean isRechargeCoin = false; //是否是充值星币的页面
	private int pagetype = 1;
	private String bid = ""; // 调用webview后，支付时产生的id
	private int sdkPayType; // 支付sdk的类型
	private String xbl_pay_bdata = ""; // 支付时传的参数，需要再次发送给server

	private List<String> alreadyPayList = new ArrayList<String>();
	private boolean isWaitPayResultActivity = false;
	private boolean isJsRefresh = false;

	private boolean isSyncuserSuccess = false;// 页面同步是否完成
	private boolean isStartSyncuser = false;// 页面同步是否开启成功
	private boolean isPageLoadsuccOnce = false; // 页面只上传一次
	private boolean isPageLoadfailOnce = false; // 页面只上传一次

	private int type = 0;
	private String sId = "";
	private String nettype = ""; // 网络环境,如无网络,则用此

	private int payResultShowstep = 0;

	private boolean isBdconnectSucc = false;

	private Toast toast;

	private boolean isSetXmPay = false;

	private boolean wvTouchDisabled = false;
	
	private boolean isnetAbnormal = false;

	//webview 滑入滑出动画持续时间,默认250
	private int animTicks = 250;
	
	private boolean isOnReceivedErrorCalled = false;
	
	private int wvHeight = 0;
	
	private boolean _isvisible = false;
	
	private String getQueryStr() {
		LogUtil.i("XBL_PAY","Settings.isSupportHwpay:"+Settings.isSupportHwpay+",Settings.isSupportOppopay:"+Settings.isSupportOppopay);
		StringBuilder strbulder = new StringBuilder();
		strbulder.append("appname=").append("xbl");
		// Without an authToken the device identity fields are sent instead. With one, only the
		// token identifies the user.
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
		strbulder.append("&titleHeight=").append(getTitleHeight());// 标题栏高度
		strbulder.append("&screeWidth=").append(AppConst.SCREEN_VISUAL_WIDTH);// 屏幕宽
		// Stays 0 until wvHeight is assigned.
		strbulder.append("&screeHeight=").append(wvHeight);// webview 高度
		strbulder.append("&version=").append(AppConst.getApiVersion());
		strbulder.append("&os=").append(Utils.getDeviceOsversion());
		strbulder.append("&maker=").append(Utils.getDeviceManufacturer());
		strbulder.append("&model=").append(Utils.getDeviceModel());
		strbulder.append("&netenv=").append(TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(thisContext.get())
				: nettype);
		strbulder.append("&mno=").append(Utils.getSimOperator(thisContext.get()));
		strbulder.append("&hd=").append(Settings.isHd);
		
		// type and sId are part of the query only for pagetype 6.
		if (pagetype == 6) {
			strbulder.append("&type=").append(type);
			strbulder.append("&sId=").append(sId);
		}
		// Checked in order huawei, oppo, xiaomi. If several flags are set the first wins, and none
		// gives "normal".
		strbulder.append("&channelPay=").append(Settings.isSupportHwpay?"huawei":Settings.isSupportOppopay?"oppo":Settings.isSupportXiaomipay?"xiaomi":"normal");

		return strbulder.toString();
	}

	/**
	 * 处理加载网页出现异常的情况，加载APP自带 的错误页面
	 */
	private void loadDefaultUrl() {
		String webviewbakfile = "file:///android_asset/nonetwork.html";
		// Set even when webView is null, and the statistic and title update still run.
		isnetAbnormal = true;
		if (!TextUtils.isEmpty(webviewbakfile) && webView != null) {
			webView.loadUrl(webviewbakfile);
		}
		statXturlVisitFail();
		setTitleVisibility(false);
	}

	private void statXturlVisitFail() {
		// Success and failure share one gate. Whichever reports first blocks both, so each
		// instance sends at most one load statistic.
		if (!isPageLoadfailOnce && !isPageLoadsuccOnce) {
			isPageLoadfailOnce = true;
			Norvomex.onCocosTongJiOnGlThread("showneedbuy", isBdconnectSucc ? "bSurlF" : "bFurlF");
			Norvomex.statisticsBaidu("showneedbuy", "xturlfail");
		}
	}

	private void statXturlVisitSucc() {
		// Blocked once either the success or the failure statistic has been sent.
		if (!isPageLoadsuccOnce && !isPageLoadfailOnce) {
			isPageLoadsuccOnce = true;
			Norvomex.onCocosTongJiOnGlThread("showneedbuy", isBdconnectSucc ? "bSurlS" : "bFurlS");
			Norvomex.statisticsBaidu("showneedbuy", "xturlscuess");
		}
	}

	public void initXuetangLogin(String url) {
		// Any exception ends the method silently, so the countdown, title update and timeout check
		// after it are skipped.
		try {
			LogUtil.i("XBL_PAY", "initXuetangLogin--->url:" + url);
			// Pagetype 8 skips the network check and always tries to load.
			if (pagetype != 8) {
				nettype = CheckNet.GetNetworkType(thisContext.get());
				if (TextUtils.isEmpty(nettype)) {
					// A script-triggered refresh with no network keeps the current page and shows
					// a toast. Otherwise the bundled error page is loaded.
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
			// Reset before each load so page-start and error tracking reflect only this load.
			onPageStartedExecuted = false;
	        isOnReceivedErrorCalled = false;

			// Only youban.com URLs get the query string, sent as a POST body. Other URLs are
			// loaded without it.
			if (!url.contains("youban.com")) {
				loadUrl(url);
			} else {
				String postData = getQueryStr();
				LogUtil.i("XBL_PAY", "url:" + url + ",postData:" + postData);
				// Set only when the OS version string is exactly "4.4.2", and only on the POST
				// branch.
				wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
				webView.postUrl(url, Utils.getBytes(postData, "BASE64"));
			}
			setCountDown();
			refreshTopviewVisible(url);
			sendCheckTimeoutMessage();
		} catch (Exception e) {
		}
	}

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
	 * False for a null list or an empty bid.
	 */
	private boolean paylistContains(String bid) {
		return alreadyPayList != null && !TextUtils.isEmpty(bid) && alreadyPayList.indexOf(bid) > -1;
	}

	/**
	 * Recreates the list if null and ignores empty bids. Duplicates are not filtered here.
	 */
	private void paylistAdd(String bid) {
		if (alreadyPayList == null) {
			alreadyPayList = new ArrayList<String>();
		}
		if (!TextUtils.isEmpty(bid)) {
			alreadyPayList.add(bid);
		}
	}

	private void startXiaomiPay(final String productName,
			final String productDesc, final String productCode,final int amount) {
		try {
			// The flag is set before the call, so a failed reflective setup is not retried for
			// this instance.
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
			// A cached Xiaomi login skips the SDK login step.
			if (AppConst.isXiaomiLoginSucc) {
				loginByXiaomiAndPay(productName, productDesc, productCode, amount);
			} else {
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
				// The dialog is cancelable. The login callback dismisses it.
				proDialog = ProgressDialog.show(thisContext.get(), "支付准备中..",
						"正在调起小米支付..请稍候....", true, true);
				proDialog.show();
			}
		} catch (Exception e) {
			LogUtil.d("XBL_PAY", e.getMessage());
		}
	}


	private void loginByXiaomiAndPay(final String productName,
			final String productDesc, final String productCode, final int amount) {
		// Already logged in pays at once. Otherwise the app logs in with the Xiaomi UUID first,
		// and on success payment is started on the UI thread.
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
		// Type 9 uses auto pay with productCode. Other types use manual pay with productName and
		// amount.
		if (sdkPayType == 9) {
			try {
				Method xiaomiPay = Class.forName("com.norvomex.main.sdklibrary.XiaomiService").getMethod(
						"startXiaomiAutoPay", Activity.class,String.class, String.class, String.class,
						PayListener.class);
				// The callbacks read the bid field when they run, not when payment started.
				xiaomiPay.invoke(null, thisContext.get(),bid, productDesc, productCode, new PayListener() {

					@Override
					public void payResult(boolean isSucc, String msg) {
						if (isSucc) {
							showWaitingModel("支付完成,正在确认订单……");
							ApiRequests.reportXiaomiVipPayStatus(thisContext.get(), bid, false);
							Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomicomplete");
						} else {
							// An empty message means a plain failure and shows the result dialog.
							// Otherwise the SDK message is toasted.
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
									// Types 8 and 9 report as VIP payments. Others go to the coin
									// result page or report with xbl_pay_bdata.
									if (sdkPayType == 9
									|| sdkPayType == 8) {
										showWaitingModel("支付完成,正在确认订单……");
										ApiRequests.reportXiaomiVipPayStatus(thisContext.get(), bid, false);
									} else {
										if (isRechargeCoin) {
											// With an empty bid no result page is loaded and no
											// balance is queried. Only the log line runs.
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
									if (TextUtils.isEmpty(msg)) {
										// 支付失败
										LogUtil.i("XBL_PAY","startXmPay callback fail 2");
										// The second argument is 1 for types 8 and 9 and 2 for the
										// rest.
										showPayResult(0, (sdkPayType == 9 || sdkPayType == 8 ? 1 : 2));
										Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomiabnormal");
									} else {
										// A non-empty message is replaced by this fixed text.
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

	private void sendStatisticsErjiRequestDelay(int delayMillis) {
		LogUtil.d("XBL_BASE", "sendStatisticsErjiRequestDelay--->delay:"+delayMillis);
		// Runs once after delayMillis. It sends the erji statistic and passes value 1005 to the
		// game side.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBaseApplication.sendStatisticsErjiRequest(false, 2);
				Norvomex.transValueToCocosOnGlThread(1005, "this item not allowed to be empty!");
			}
		}, delayMillis);
	}

	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			// Nulled so later calls are no-ops.
			proDialog = null;
		}
	}

	private void sdkLoginCG() {
		Utils.setToast(thisContext.get(), "登录成功", R.drawable.ic_gou);
		Utils.delHeadImg();
	}

	private void dofinish() {
		// Only when opened from the erji popup does it record call type 32 and reset the main view
		// before closing.
		if (isFromErjiPopwin) {
			AppConst.addCallCallType(32);
			Norvomex.resetXbltoMainViewOnGlThread();
		}
		finish();
	}

	private boolean judgeNeedFinish() {
		// Pagetypes 2 and 3 close immediately, and true tells the caller to stop.
		if (pagetype == 2 || pagetype == 3) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	private void startPayResultActivity() {
		// Acts once per wait. The flag is cleared so a second call does nothing.
		if (isWaitPayResultActivity) {
			payResultShowstep = 1;
			isWaitPayResultActivity = false;
		}
	}

	private void failedEjObtain() {
		// After a sync attempt the prompt depends on sync success. Otherwise the purchase prompt
		// is shown and the pay-result wait is dropped.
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
		toast.setDuration(5);
		try {
			// The cast fails if the toast view is not a LinearLayout or is null. The catch lets it
			// show with default styling.
			LinearLayout layout = (LinearLayout) toast.getView();
			layout.setPadding(50, 30, 50, 30);
			layout.setBackgroundResource(R.color.transparent);
			TextView v = (TextView) layout.findViewById(android.R.id.message);
			if (v != null) {
				v.setTextColor(Color.parseColor("#000000"));
				v.setGravity(Gravity.CENTER);
				// The size is in raw pixels.
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		toast.show();
	}

	private void destroyWebview() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.removeAllViews();
			webView.setVisibility(View.GONE);
			// WebView timers are shared by the whole process. Resuming them before destroy keeps
			// them from staying paused for other webviews after a prior onPause.
			webView.resumeTimers();
			webView.destroy();
			webView = null;
		}
		isOnPause = false;
	}

	/**
	 * Callable from page script. The _isvisible guard makes repeated calls do nothing until the
	 * view is shown again. The view slides down by wvHeight over animTicks ms, and the container
	 * is hidden and torn down only after that same delay, so the animation is not cut off.
	 */
	@JavascriptInterface
	public void finish() {
		if(_isvisible) {
			onPause();
			_isvisible = false;
			// A translation of wvHeight moves the panel a full webview height below its resting
			// place.
			rl_webview.animate().translationY(wvHeight).setDuration(animTicks).start();
			rl_webview.postDelayed(new Runnable() {
				@Override
				public void run() {
					rl_container.setVisibility(View.INVISIBLE);
					onDestroy();
				}
			}, animTicks);
		}
	}
}
