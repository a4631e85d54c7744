package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Bridge between the page's JavaScript and the native payment requests. The page sends JSON
 * messages, and each message's "action" picks a payment channel and a product type.
 */
public class MainSceneWebView implements View.OnClickListener {

    /**
     * Held weakly so this object does not keep the Activity alive. get() returns null once the
     * Activity has been collected, and that null is passed on to every helper below.
     */
    private WeakReference<Activity> thisContext;

    /**
     * The last entry is treated as the most recently loaded URL.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    private String bid = "";

    /**
     * True only after a coin-recharge branch has started its request. Every call to call() sets it
     * back to false first.
     */
    private boolean isRechargeCoin = false;
    /**
     * Set from "goods_setid" by the VIP actions only. The school and recharge actions leave it
     * holding the previous value.
     */
    private String nGoodId = "";

    private String urltag = "";
    private String xbl_pay_bdata = "";
    private String title = "";
    private String transparams = "";

    /**
     * When true, the pay branches report status before the new message is parsed. That report uses
     * bid and xbl_pay_bdata as they were left by the earlier request.
     */
    private boolean needReportScanstatus = false;

    /**
     * Exposed to the page's JavaScript. WebView calls this on a background thread, so all the work
     * is posted to the UI thread, where the toasts and dialogs must run.
     */
    @JavascriptInterface
    public void call(String jsonData) {
        final String jsondataString = jsonData;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset before any branch runs, so an action that starts no coin request
                    // always ends with the flag false.
                    isRechargeCoin = false;//重置
                    JSONObject jsondata = null;
                    // A null or empty message leaves jsondata null, and the call does nothing.
                    // Malformed JSON throws, and the catch below ends the call without any message
                    // to the user.
                    if (!TextUtils.isEmpty(jsondataString)) {
                        jsondata = new JSONObject(jsondataString);
                    }
                    if (null != jsondata) {
                        // This general network check runs before the action is read, so no branch
                        // starts while the device is offline.
                        if(CheckNet.checkNet(thisContext.get()) == 0){
                            ToastUtils.show(thisContext.get(), "当前网络异常，请检查网络");
                            return;
                        }

                        // optString gives "" for a missing action, and "" matches no branch.
                        // Actions are compared ignoring case, so "BuyVip" takes the same path as
                        // "buyvip".
                        String action = jsondata.optString("action");
                        if ("buyvip".equalsIgnoreCase(action)) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            // WeChat VIP purchase needs the WeChat app installed and a version
                            // that supports payment. Otherwise the user is told to pay by scan
                            // code instead.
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
                            // The OPPO, Xiaomi and Huawei VIP requests differ only in the number
                            // passed with them. Xiaomi uses 8 for a purchase and 9 for a contract,
                            // and Huawei uses 4 and 6.
                            ApiRequests.obtainOppoVipPrepayinfo(thisContext.get(), nGoodId, 7, jsondata);
                        } else if ("xiaomi_buyvip".equalsIgnoreCase(action)) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            ApiRequests.obtainXiaomiVipPrepayinfo(thisContext.get(), nGoodId, 8, jsondata);
                        } else if("xiaomi_contract".equalsIgnoreCase(action)){
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            ApiRequests.obtainXiaomiVipPrepayinfo(thisContext.get(), nGoodId, 9, jsondata);
                        } else if( "huawei_buyvip".equalsIgnoreCase(action) ) {
                            nGoodId = Utils.jsTryStr("goods_setid",jsondata);
                            // Huawei payment is started only after HMS has initialised. Otherwise
                            // the user just sees a toast and no request is made.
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
                            // This runs before resolvePrepayJson, so the report carries the
                            // xbl_pay_bdata from the previous message, not this one.
                            if(needReportScanstatus) {
                                ApiRequests.reportPayStatus(thisContext.get(), bid, xbl_pay_bdata,true);
                            }
                            // The urltag, xbl_pay_bdata and title checked below are read after
                            // this call. Apart from the qrpaybuyschool branch, nothing clears them
                            // first, so they hold whatever is left after it runs.
                            resolvePrepayJson(jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            // Both urltag and xbl_pay_bdata must be non-empty. If either is empty,
                            // the branch ends with nothing sent and no message shown.
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                // Content already in the paid list is never ordered again. The
                                // user gets a long toast instead.
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                isRechargeCoin = false;
                                ApiRequests.obtainZfbPrepayinfo(thisContext.get(), urltag, xbl_pay_bdata, transparams, false);
                            }
                        } else if ("alipaybuycoin".equalsIgnoreCase(action)) {
                            // Coin recharges have no already-bought check, so the same
                            // xbl_pay_bdata can be ordered any number of times.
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
                                // The flag and the last request argument agree. Both are true for
                                // coin recharges and false for school purchases.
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
                            // "1" selects the stricter path below. There a SIM card is also
                            // required, and a failed check opens the pay-options dialog instead of
                            // a toast.
                            String xbl_pop_from = Utils.jsTryStr("xbl_pop_from",jsondata);
                            LogUtil.i("XBL_PAY", "urltag:" + urltag + ",xbl_pay_bdata:" + xbl_pay_bdata + ",title:" + title);
                            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
                                if(paylistContains(xbl_pay_bdata)){
                                    Toast.makeText(thisContext.get(),"您已购买该内容，请不要重复下单哦~",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // With xbl_pop_from "1", missing WeChat or a missing SIM card
                                // falls back to the pay-options dialog. An unsupported WeChat
                                // version only gets a short toast.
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
                            // The Huawei, OPPO and Xiaomi school branches skip the scan-status
                            // report that the WeChat, Alipay and QR branches make.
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
                            // Unlike the other branches, these fields are cleared first. This way,
                            // only values taken from this message can pass the non-empty check
                            // below.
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
                                // By this point paylistContains has already returned false,
                                // because the branch above would have returned.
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
                            // Same split as the school purchase. "1" also requires a SIM card and
                            // falls back to the pay-options dialog.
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
                                isRechargeCoin = true;
                                // The QR recharge uses the same scan request as the QR school
                                // purchase, with true marking it as a coin recharge.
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
                                // As with the Huawei VIP actions, nothing is requested until HMS
                                // has initialised.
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
}
