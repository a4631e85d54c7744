package com.norvomex.main.view;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

public class MainSceneWebView implements View.OnClickListener {
    private WeakReference<Activity> thisContext;

    private int regetDataType=0;

    private boolean isRechargeCoin=false;
    private boolean iscoinExchange=false;

    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    private String bid = "";

    private String urltag="";
    private String xbl_pay_bdata="";
    private String title="";
    private String transparams = "";
    private String xbl_goods_bill = "";
    private String trade_no="";

    private boolean isWaitPayResultActivity=false;
    private boolean needReportScanstatus=false;
    private boolean isStartSyncuser=false;
    private boolean loginEventDealedBySelf=false;
    private boolean wvTouchDisabled=false;

    private ProgressDialog proDialog;

    private String startUrl = "";


    private boolean interceptUrlRequest(boolean isStartUrl, String url) {
        if (TextUtils.isEmpty(url)){
            return true;
        }

        isStartSyncuser=false;

        if (url.indexOf("natsrcreload")>-1){//刷新
            regetDataType=1;
            if (!url.contains(startUrl)) return false;
            initXuetangLogin(startUrl);
        }else if (url.indexOf("natdologin")>-1){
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
                mHandler.sendEmptyMessageDelayed(1,11000);
                if (!this.paylistContains(xbl_pay_bdata)){
                    this.paylistAdd(xbl_pay_bdata);
                }
            }
            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxscancomplete");
        }
        else if (url.indexOf("coin_pay_result=1")>-1){
            initXuetangLogin(startUrl);
            isWaitPayResultActivity=true;
            iscoinExchange=true;
            title="";
            sendStatisticsErjiRequestDelay(800);
            this.showWaitingModel("支付完成,正在为您发送学堂包……");
            mHandler.sendEmptyMessageDelayed(1,11000);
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
            if (!TextUtils.isEmpty(xbl_goods_bill)){
                ApiRequests.obtainGoodsScanPrepayinfo(thisContext.get(),xbl_goods_bill,transparams);
            }else{
                if (loadHistoryUrls.size()>0){
                    initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size()-1));
                }
            }
        }else if (url.indexOf("goods_payresult=")>-1){
            loadUrl(XuetangWebActivity.goodsPayResultUrl + "?billid=" + xbl_goods_bill + "&trade_no=" + trade_no);
        }else if (url.indexOf("payresult=0")>-1){
            // payment failed or cancelled: nothing to do
        }else if (url.indexOf("qrcodeback=1")>-1){
            if (!this.judgeNeedFinish() && loadHistoryUrls.size()>1){
                int lastIndex=loadHistoryUrls.size()-1;
                loadHistoryUrls.remove(lastIndex);
                lastIndex=loadHistoryUrls.size()-1;
                initXuetangLogin(loadHistoryUrls.get(lastIndex));
            }
        }else if (url.indexOf("xbl_jump_url=")>-1){
            int index=url.indexOf("xbl_jump_url=");
            String tmp=url.substring(index+1);
            String[] tmpValues=tmp.split("=");
            if (tmpValues!=null && tmpValues.length>1){
                initXuetangLogin(tmpValues[1]);
            }
        }else if (url.indexOf("network=refresh")>-1){
            initXuetangLogin(startUrl);
        }else if (url.indexOf("https://login.vendor.example/app/weixin/qrshow.view?code=")>-1){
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
            String andVersion=Utils.getDeviceOsversion();
            wvTouchDisabled = "4.4.2".equals(andVersion);
            this.refreshTopviewVisible(url);
            setCountDown();
            sendCheckTimeoutMessage();
            return false;
        }

        return true;
    }
}
