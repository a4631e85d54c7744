package com.norvomex.main.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.CaptureActivity;
import com.norvomex.main.activity.PhotoCompressActivity;
import com.norvomex.main.activity.VideoCompressActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.hms.DeliveryUtils;
import com.norvomex.main.hms.IDeliverListener;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.FileServer;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/*
 * MainScene的WebView视图
 */
public class MainSceneWebView implements View.OnClickListener {

    public ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri> mUploadMessage;
    private int sdkPayType;

    private boolean isRechargeCoin = false;
    private String bid = "";//isRechargeCoin=true后，记录订单号
    private String amount = "";
    private String productName = "";
    private String productDesc = "";
    private String extReserved = "";
    private String xbl_pay_bdata = "";
    private boolean isJsRefresh = false;

    private String startUrl = "";
    private boolean isStartSyncuser = false;
    private boolean isPageLoadsuccOnce = false, isPageLoadfailOnce = false;
    private int hwContractTryTimes = 0;
    private WeakReference<Activity> thisContext;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
                            mHandler.removeMessages(1);
                            mHandler.sendEmptyMessageDelayed(1, 20000);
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
        } else if (requestCode == 202) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 201) {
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
                            String[] results = result.split("\\|");
                            if (results != null && results.length == 6) {
                                String line0 = "";
                                line0 += results[0];
                                line0 += results[1];
                                line0 += results[2];
                                line0 += results[3];
                                line0 += results[4];
                                if (results[5].equals(MD5.md5(line0 + "kcehc").substring(0, 6))) {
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
                    if (purchaseState)//订单支付成功
                    {
                        showWaitingModel("支付完成,正在确认订单……");
                        if (DeliveryUtils.isDelivered(thisContext.get(), purchaseToken)) {
                            LogUtil.i("XBL_PAY", "deliverProduct has been delivered");
                            //已发货 代表 1、华为服务器认为支付成功  2、小班龙服务器认为支付成功
                            onHwpayComplete();
                        } else {
                            ApiRequests.startDeliverProduct(thisContext.get(), tmpProductId, inAppPurchaseDataStr, inAppPurchaseDataSignature, new IDeliverListener() {
                                @Override
                                public void beforeDeliver(String params) {
                                    LogUtil.i("XBL_PAY", "beforeDeliver--->params:" + params);
                                    if (!DeliveryUtils.isInDeliveredFailList(tmpProductId))
                                        DeliveryUtils.saveDeliverFailOrder(tmpProductId, params);
                                }

                                @Override
                                public void deliverSuccess() {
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRechargeCoin) {
                    if (!TextUtils.isEmpty(bid)) {
                        loadUrl(XuetangWebActivity.coinRechargeResultUrl + "?bid=" + bid);
                        ApiRequests.queryCoinBalance(thisContext.get(), true);
                    } else {
                        hideWaitingModel();
                    }
                } else {
                    LogUtil.i("XBL_PAY", "onHwpayComplete--->1");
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

    private long lastStartHwPayTick = 0L;

    /**
     * 拉起华为支付，5秒内不重复拉起
     */
    private void startHwPay() {
        if (System.currentTimeMillis() - lastStartHwPayTick < 5000)
            return;

        lastStartHwPayTick = System.currentTimeMillis();
        try {
            Class<?> huaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            Method method = huaweiService.getMethod("startHuaweiPay", Activity.class, String.class, String.class, String.class, String.class, String.class, HuaweiBusinessActions.class);
            method.invoke(null, this.thisContext.get(), bid, productName, amount, productDesc, extReserved, new HuaweiBusinessActions() {
                @Override
                public void onHuaweiPayComplete(boolean success, String message) {
                    lastStartHwPayTick = 0;
                }

                @Override
                public void onHuaweiPayCompleteFailOwned() {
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
                        iconUrl2 = Utils.resolveWebfileName(iconUrl);
                        if (!isInsideMenuInfoDirectory(iconUrl2) || !isInsideMenuInfoDirectory(iconUrl2 + ".tmp")) {
                            iconUrl2 = "";
                            Utils.webpageShare(thisContext.get(), lod, title, desc, "", urlpath, false);
                            return;
                        }
                        hasIconFile = new File(AppConst.MENU_INFO_DIRECTORY + iconUrl2).exists();
                        if (!hasIconFile) {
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startMiniProgram(thisContext.get(), programId, path, params, type, 3);
            }
        });
    }

    private boolean _isvisible = false;

    public boolean isVisible() {
        return _isvisible;
    }

    // JS调用java:复制文本文字到剪切板
    @JavascriptInterface
    public void copy(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
                isJsRefresh = true;
                isPageLoadsuccOnce = false;
                isPageLoadfailOnce = false;
                Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
                statBdstate();
                initXuetangLogin(startUrl);
            }
        });
    }
}
