package com.norvomex.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Activity that hosts a web page and runs the payment actions that page requests through its
 * JavaScript bridge. Each action sends one prepay request and one statPayLog entry.
 */
public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    private String bid = "";
    /**
     * Set to true only by the coin top-up branches, and cleared at the start of every bridge call.
     */
    private boolean isRechargeCoin = false;
    /**
     * When true, the WeChat, scan and Alipay branches report pay status before they parse the new
     * payload.
     */
    private boolean needReportScanstatus = false;
    private String title = "";
    private String urltag = "";
    private String transparams = "";
    private String xbl_pay_bdata = "";
    private String nGoodId = "";//商品套装id
    private String honorProductionId="";
    private String payLogParam_from="";
    /**
     * Replaced only when a payload carries a non-null seq. Otherwise the value from an earlier
     * call is logged again.
     */
    private String payLogParam_seq="";

    // Handles the payment requests the web page sends through the JavaScript bridge,
    // dispatching each action to the matching prepay and statistics calls.
    @JavascriptInterface
    public void call(final String jsonData) {
        // Bridge methods are invoked off the main thread. The toasts, dialogs and requests below
        // run after being posted to the UI thread, so two calls never interleave.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset on every call so a top-up flag from an earlier request cannot carry
                    // over to a purchase.
                    isRechargeCoin=false;
                    JSONObject jsb = null;
                    // A null or empty payload leaves jsb null, and the whole call does nothing.
                    if (!TextUtils.isEmpty(jsonData)) {
                        // Malformed JSON throws here and is caught at the end, so the call does
                        // nothing and shows no toast.
                        jsb = new JSONObject(jsonData);
                    }
                    if (jsb != null) {
                        // This check runs before any field is touched. With no network, the call
                        // only shows a toast and returns.
                        int networkStatus = CheckNet.checkNet(XuetangWebActivity.this);
                        if (networkStatus == 0) {
                            ToastUtils.show(XuetangWebActivity.this, "当前网络异常，请检查网络");
                            return;
                        }
                        // A missing action yields an empty string, which matches no branch below.
                        String action = jsb.optString("action");
                        // isNull is true both for an absent key and for an explicit JSON null.
                        // Either way the earlier seq is kept.
                        if (!jsb.isNull("seq")){
                            payLogParam_seq=Utils.jsTryStr("seq",jsb);
                            LogUtil.i("XBL_PAY","XuetangWebActivity call--->jsonData:"+jsonData+",seq:"
                                    +payLogParam_seq);
                        }
                        // Actions are matched case-insensitively and only the first match runs. An
                        // unknown action falls through and does nothing.
                        if ("buyvip".equalsIgnoreCase(action)) {
                            //微信购买VIP=============
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //检测微信是否安装并且符合版本要求
                            if (Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                                // The support check is reached only once the com.tencent.mm
                                // package is known to be installed.
                                if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
                                    //获取微信支付prepayid
                                    ApiRequests.obtainVipPrepayinfo(XuetangWebActivity.this, nGoodId, jsb);
                                    // Logged after the prepay request is sent, with code 33. An
                                    // empty bid is sent as an empty string.
                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                            (!TextUtils.isEmpty(bid))?bid:"","weixin",payLogParam_seq,"");
                                } else {
                                    Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
                                    // This failure path sends no prepay request. It logs code 50
                                    // together with a reason string.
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
                            // The numeric argument is the only thing that sets this call apart
                            // from the other VIP prepay calls.
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                   ((!TextUtils.isEmpty(bid))?bid:""),"Oppo",payLogParam_seq,"");
                        } else if ("xiaomi_buyvip".equalsIgnoreCase(action)) {
                            //Xiaomi购买VIP====
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取xiaomi支付prepayid
                            ApiRequests.obtainXiaomiVipPrepayinfo(XuetangWebActivity.this, nGoodId,8, jsb);
                            // Xiaomi purchase and Xiaomi contract call the same method. They
                            // differ only in 8 versus 9.
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                    ((!TextUtils.isEmpty(bid))?bid:""),"xiaomi",payLogParam_seq,"");
                        } else if ("xiaomi_contract".equalsIgnoreCase(action)) {
                            //Xiaomi签约=======
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取xiaomi支付prepayid
                            ApiRequests.obtainXiaomiVipPrepayinfo(XuetangWebActivity.this, nGoodId,9, jsb);
                            // Same request as xiaomi_buyvip except for the numeric argument 9.
                            ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                    ((!TextUtils.isEmpty(bid))?bid:""),"xiaomi",payLogParam_seq,"");
                        } else if ("huawei_buyvip".equalsIgnoreCase(action)) {
                            //华为购买VIP===================================
                            nGoodId = Utils.jsTryStr("goods_setid", jsb);//套装id
                            //获取huawei支付prepayid
                            ApiRequests.obtainHwVipPrepayinfo(XuetangWebActivity.this, nGoodId,4, jsb);
                            // Huawei purchase and Huawei contract differ only in 4 versus 6.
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
                            // jsb is assigned twice, so it is not effectively final and the
                            // anonymous class below cannot capture it. This final copy can be
                            // captured.
                            final  JSONObject jsObj=jsb;
                            // The prepay request and its log entry are sent only after the
                            // owned-purchases query reports success.
                            Utils.obtainOwnedPurchases(XuetangWebActivity.this, new HonorBusinessActions() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.i("XBL_PAY","XuetangWebActivity honor-sdk call honor_buyvip obtainOwnedPurchases onSuccess--->");
                                    //获取荣耀支付prepayid
                                    ApiRequests.obtainHonorVipPrepayinfo(XuetangWebActivity.this, nGoodId,10, jsObj);
                                    // nGoodId, bid and payLogParam_seq are fields, so the values
                                    // used here are read when the callback fires, not when the
                                    // action arrived.
                                    ApiRequests.statPayLog(XuetangWebActivity.this,33,payLogParam_from,
                                            ((!TextUtils.isEmpty(bid))?bid:""),"honor",payLogParam_seq,"");
                                }

                                @Override
                                public void onFailure(String result) {
                                    // On failure nothing is requested and nothing goes to
                                    // statPayLog. The only trace is this log line.
                                    LogUtil.i("XBL_PAY","XuetangWebActivity honor-sdk call honor_buyvip obtainOwnedPurchases onFailure--->");
                                }
                            });
                        } else if ("alipaybuyschool".equalsIgnoreCase(action)) {
                            //支付宝购买内容
                            if (CheckNet.checkNet(XuetangWebActivity.this) == 0) {
                                Utils.setImageToast(XuetangWebActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
                            } else {
                                if (needReportScanstatus) {
                                    // Runs before resolvePrepayJson, so it reports the
                                    // xbl_pay_bdata left from the previous request. Moving it
                                    // below would report the new one.
                                    ApiRequests.reportPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata, true);
                                }
                                // Must run before the check below, which reads urltag and
                                // xbl_pay_bdata after this call.
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                // Both values must be non-empty. If either is empty, the branch
                                // ends with no toast and no request.
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    // Content already in the pay list gets a toast and no new
                                    // order.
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
                                // Top-ups skip the pay-list check, so each request for the same
                                // data sends a new prepay.
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    // The flag and the final true argument both mark this as a
                                    // top-up, not a content purchase.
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
                            // No app or network check here beyond the one at the top of the call.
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
                                // Read after resolvePrepayJson, from the same payload. Only the
                                // exact string "1" selects the stricter path below.
                                String xbl_pop_from = Utils.jsTryStr("xbl_pop_from", jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                        if ("1".equals(xbl_pop_from)) {
                                            // On this path a SIM card and the com.tencent.mm
                                            // package are both required. If either is missing, the
                                            // pay-options dialog is shown instead of a toast.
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
                                            // The default path checks only that the package is
                                            // installed and supports pay. It then points the user
                                            // to scan payment on failure.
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
                                                // Unlike buyvip, these failures show a toast but
                                                // write nothing to statPayLog.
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
                                // The Huawei, Oppo and Xiaomi branches never report pay status,
                                // whatever needReportScanstatus holds.
                                resolvePrepayJson(jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if (!paylistContains(xbl_pay_bdata)) {
                                        // With hmsInitSucc false, no Huawei prepay is requested
                                        // and only a toast is shown.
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
                                // Cleared before parsing, so the check below cannot pass on values
                                // left from an earlier request.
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
                                // Same rule as in wxpaybuyschool: only "1" selects the
                                // SIM-and-install path.
                                String xbl_pop_from = Utils.jsTryStr("xbl_pop_from", jsb);
                                LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                                if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                    if ("1".equals(xbl_pop_from)) {
                                        // As in the content purchase, a missing SIM or package
                                        // leads to the pay-options dialog.
                                        if (Utils.hasSimCard(mContext) && Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                                            if (Utils.isWXAppSupportPay(XuetangWebActivity.this)) {
                                                // The flag is set just before the prepay request,
                                                // and only on the path that actually sends it.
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
                                        // Without the pop-from flag, only installation and pay
                                        // support are checked.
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
                                    // Scan top-ups skip the pay-list check as well, so repeated
                                    // requests each start a new order.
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
                                    // Huawei top-up is gated by the same init flag as Huawei
                                    // content purchase.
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
                                    // The Oppo top-up has no init check and no pay-list check.
                                    // Non-empty urltag and xbl_pay_bdata are enough to send the
                                    // request.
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

}
