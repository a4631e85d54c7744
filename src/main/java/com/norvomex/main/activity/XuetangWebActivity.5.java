package com.norvomex.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.basiclibrary.PayListener;
import com.norvomex.main.basiclibrary.XmLoginListener;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.SoundRecorder;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;
import com.norvomex.main.view.ListenScrollWebview;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once when the class loads. Later changes to the protocol or host parts do not update
     * it. Callers append "?bid=" plus the product id.
     */
    public static String coinRechargeResultUrl = LogUtil.H5_PROTOCOL+"://"+XuetangWebActivity.startUrlMode+".apphost.example/coins/rctips";


    private AudioManager audioManager;
    private ListenScrollWebview webView;

    private boolean isOnPause;
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private int regetDataType = 0; // 销毁时的数据刷新（0:不处理;1:重获取二级;2:重获取会员信息）
    private int buyErrorType = 0;
    private boolean isFromErjiPopwin = false; // 是否从二级页面弹出网页
    private boolean isRechargeCoin = false; // 是否为金币充值
    private int pagetype = 1;//页面类型
    private String bid = "";
    private String xbl_pay_bdata = ""; // 存bdata
    private int sdkPayType;
    private List<String> alreadyPayList = new ArrayList<>(); // 已经付款过的产品id(即bid)
    private boolean isWaitPayResultActivity = false;
    private boolean needReportScanstatus = false;

    private boolean isSyncuserSuccess = false;
    private boolean isStartSyncuser = false;

    private int payResultShowstep = 0;

    private boolean isActivityDestroyed = false; // 是否已销毁

    private boolean isSetXmPay = false; // 是否设置过小米支付
    private boolean everPlayAudioByUrl = false; // 标记曾通过url播放过音频,退出界面时为了停止播放
    private boolean everPlayLoopAudioByUrl = false; // 标记曾通过url循环播放过音频,退出界面时要停止循环播放
    private String payLogParam_from = "";
    private String payLogParam_seq = "";

    private boolean isPaySuccess = false;//是否支付成功


    /**
     * 判断是否要强行修改屏幕方向；
     */
    private void checkScreenOrientation(String url){
        // The match is case-sensitive and anywhere in the url. Every other url forces portrait,
        // and Settings.isNeedShowHorizen is changed globally to match.
        if (url.contains("Horizontalscreen")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Settings.isNeedShowHorizen = true;
            LogUtil.i("TOPONADMANAGER", "屏幕旋转了-H5页面-checkScreenOrientation--isNeedShowHorizen:"+Settings.isNeedShowHorizen);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Settings.isNeedShowHorizen = false;
            LogUtil.i("TOPONADMANAGER", "屏幕旋转了-H5页面-checkScreenOrientation--isNeedShowHorizen:"+Settings.isNeedShowHorizen);
        }
    }

    /**
     * 设置需要监听的广播
     */
    private void setupBroadcast() {

        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_RELOAD_XUETANG"
                , "ACTION_RECEIVE_WXPAYINFO"
                , "ACTION_RECEIVE_WXPAYINFO_ERROR"
                , "ACTION_RECEIVE_HWPAYINFO"
                , "ACTION_RECEIVE_HONORPAYINFO"
                , "ACTION_RECEIVE_OPPOPAYINFO"
                , "ACTION_EXCEPTION_WXPAYINFO"
                , "ACTION_RECEIVE_SCANPAYINFO"
                , "ACTION_EXCEPTION_SCANPAYINFO"
                , "ACTION_RECEIVE_SCANPAYINFO_ERROR"
                , "ACTION_WXPAY_SUCCESS"
                , "ACTION_WXPAY_FAILURE"
                , "ACTION_WXPAY_START"
                , "ACTION_WXSCAN_START"
                , "RECEIVE_COINS_BALANCE"
                , "ACTION_PAYPROCESS_SUCCESS"
                , "ACTION_PAYPROCESS_FAILURE"
                , "ACTION_HWPAYPROCESS_CALLBACK"
                , "ACTION_OPPOPAYPROCESS_CALLBACK"
                , "DOWNLOAD_ERJI_LIST_SUCCESS"
                , "RECEIVE_GETSYNC_INFO"
                , "RECEIVE_WEIXIN_SUBSCRIBE"
                , "ACTION_VIP_PAYPROCESS"
                , "ACTION_VIP_REFRESH"
                , "RECEIVE_START_WXENTER"
                , AppConst.RECEIVE_LOGIN_WEIXIN
                , AppConst.RECEIVE_BIND_WEIXIN
                , AppConst.RECEIVE_LOGIN_WXSCAN
                , AppConst.RECEIVE_LOGIN_PHONE
                , "ACTION_RECEIVE_ZFBPAYINFO"
                , "ACTION_ZFBPAY_CALLBACK"
                , "ACTION_ZFBPAYPROCESS_CALLBACK"
                , "ACTION_RECEIVE_XIAOMIPAYINFO"
                , "ACTION_XIAOMIPAYPROCESS_CALLBACK"
                , "RECEIVE_WXSHARE_RESULT"
                , "ACTION_COMPRESS_RESULT"
                , DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS
                , DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS
                , "RECEIVE_LOGVIEW_RESULT"
                , "ACTION_CLOSE_WAITING_DIALOG"
                , "ACTION_RECEIVE_SPIRIT_BEAD"
        }, broadcastReceiver);
    }

    /**
     * 判断支付列表是否包含当前支付id
     */
    private boolean paylistContains(String bid){
        // Returns false for a null list or an empty bid. Lookup uses equals, so any earlier add of
        // the same id counts.
        return null!=alreadyPayList&&!TextUtils.isEmpty(bid)&&alreadyPayList.indexOf(bid)>-1;
    }

    /**
     * 往已支付id列表中增加一条支付id
     * @param id 支付id
     */
    private void paylistAdd(String id){
        // The list is created lazily. Empty ids are ignored, and duplicates are added again
        // without a check.
        if(null==alreadyPayList){
            alreadyPayList = new ArrayList<>();
        }
        if(!TextUtils.isEmpty(id)){
            alreadyPayList.add(id);
        }
    }

    /**
     * 未登录时先进行厂商登录，登录成功后再发起小米支付
     */
    private void loginByXiaomiAndPay(final String productName, final String productDesc, final String productCode, final int amount){
        if(Settings.login){
            xiaomiPay(productName,productDesc,productCode,amount);
        }else{
            // The callback checks Settings.login again. Only when it is set is the payment posted
            // to the UI thread; otherwise only a failure toast is shown.
            ApiRequests.startManufacturerLogin(this, AppConst.xiaomiUUID, "", new Runnable() {
                @Override
                public void run() {
                    if (Settings.login){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xiaomiPay(productName, productDesc, productCode, amount);
                            }
                        });
                    }else{
                        ToastUtils.show(XuetangWebActivity.this,"小米支付失败,请稍后再试~");
                    }
                }
            });

        } // if
    }

    private void startXiaomiPay(final String productName,final String productDesc,final String productCode,final int amount) {
        try{
            // isSetXmPay makes stat code 49 and setOnAlertListener run once per activity instance,
            // however many times payment is started.
            if(!isSetXmPay) {
                isSetXmPay = true;
                ApiRequests.statPayLog(XuetangWebActivity.this,49,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");

                try {
                    // The SDK class is looked up by name. If it is absent, the exception is only
                    // printed and payment still goes on to the login step.
                    Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                    Method method = refClass.getMethod("setOnAlertListener");
                    method.invoke(null);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (AppConst.isXiaomiLoginSucc) { // 小米账号已登录，直接进入登录并支付流程
                loginByXiaomiAndPay(productName, productDesc, productCode, amount);
            } else {
                try {
                    Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                    Method method = refClass.getMethod("startLogin", Activity.class, XmLoginListener.class);

                    // The login callback closes the progress dialog shown just below. On success
                    // it stores the openid as xiaomiUUID, then runs the login-and-pay step.
                    method.invoke(null, this, new XmLoginListener() {

                        @Override
                        public void loginResult(boolean isSuccess, String nickName, String openid, String avatarUser) {
                            closeProDialog();
                            if (isSuccess) {
                                AppConst.isXiaomiLoginSucc = true;
                                AppConst.xiaomiUUID = openid;
                                loginByXiaomiAndPay(productName, productDesc, productCode, amount);
                            } else {
                                ToastUtils.show(XuetangWebActivity.this, "小米支付失败,请稍后再试~");
                            }
                        }
                    });

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is cancelable, so the user can dismiss it while the login screen is
                // pending.
                proDialog = ProgressDialog.show(this, "支付准备中..", "正在调起小米支付..请稍候....", true, true);
                proDialog.show();
            }

        }catch (Exception e){
            LogUtil.d("XBL_PAY",e.getMessage());
        }

    }//startXiaomiPay

    /**
     * 调起小米支付
     */
    private void xiaomiPay(String productName,String productDesc,String productCode,int amount){
        // sdkPayType 9 uses auto pay and never reaches the manual branch below.
        if(sdkPayType==9){// 调起小米自动支付：
            try {
                Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                Method method = refClass.getMethod("startXiaomiAutoPay", Activity.class, String.class, String.class, String.class, PayListener.class);

                method.invoke(null, this, bid, productDesc, productCode, new PayListener() {

                    @Override
                    public void payResult(boolean isSuccess, String reason) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity BUY_TYPE_XIAOMI_MEMBER_AUTO xiaomiPay payResult--->result:" + isSuccess);
                        if (isSuccess) {

                            isPaySuccess = true;
                            showWaitingModel("支付完成,正在确认订单……", 1);

                            // 通知服务器确认支付
                            ApiRequests.reportXiaomiVipPayStatus(XuetangWebActivity.this, bid, false);

                            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomicomplete");

                            ApiRequests.statPayLog(XuetangWebActivity.this,53,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
                        } else {
                            showPayResult(0, 1);

                            if (!TextUtils.isEmpty(reason)) {
                                Toast.makeText(XuetangWebActivity.this, reason, Toast.LENGTH_SHORT).show();
                            }
                            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomiabnormal");
                            ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,TextUtils.isEmpty(reason)?"未知原因":reason);

                        }

                    }
                });
                // Logged once invoke returns, before any payResult arrives. It is skipped if the
                // reflective call throws.
                ApiRequests.statPayLog(XuetangWebActivity.this,51,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{ // 调起小米手动支付
            try {
                Class<?> refClass = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
                Method method = refClass.getMethod("startXiaomiManualPay", Activity.class, String.class, String.class, String.class, int.class, PayListener.class);

                method.invoke(null, this, bid, productDesc, productName, amount, new PayListener() {

                    @Override
                    public void payResult(boolean isSuccess, String reason) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity xiaomiPay payResult--->result:" + isSuccess);
                        if (isSuccess) {

                            isPaySuccess = true;

                            // Only 8 can match here, since 9 always takes the auto-pay branch.
                            if(sdkPayType==8||sdkPayType==9){
                                showWaitingModel("支付完成,正在确认订单……", 2);
                                // 通知服务器确认支付
                                ApiRequests.reportXiaomiVipPayStatus(XuetangWebActivity.this, bid, false);

                            }else if (isRechargeCoin) { // 金币充值
                                // The result page is loaded only when bid is set. For bid "abc"
                                // the URL is coinRechargeResultUrl + "?bid=abc", and the coin
                                // balance is queried again.
                                if (!TextUtils.isEmpty(bid)) {
                                    loadUrl(coinRechargeResultUrl + "?bid=" + bid);
                                    ApiRequests.queryCoinBalance(XuetangWebActivity.this,true);
                                }
                                LogUtil.i("XBL_PAY", "xbl_rechage3 url:"+coinRechargeResultUrl + "?bid=" + bid);

                            }else{
                                // Non-VIP, non-coin purchases report status with xbl_pay_bdata
                                // instead of the VIP report.
                                showWaitingModel("支付完成,正在确认订单……", 3);
                                // 用xbl_pay_bdata向服务器报告支付状态
                                ApiRequests.reportXiaomiPayStatus(XuetangWebActivity.this, bid, xbl_pay_bdata);
                            }

                            Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomicomplete");

                            ApiRequests.statPayLog(XuetangWebActivity.this,53,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
                        } else {
                            if(TextUtils.isEmpty(reason)){
                                LogUtil.i("XBL_PAY", "startXmPay callback fail 2");
                                if(sdkPayType==8||sdkPayType==9){
                                    showPayResult(0,1);
                                }else{
                                    // In this branch sdkPayType is neither 8 nor 9, so the second
                                    // argument is always 2.
                                    showPayResult(0,sdkPayType==8||sdkPayType==9?1:2);
                                }

                                Norvomex.onCocosTongJiOnGlThread("showneedbuy", "xiaomiabnormal");
                            }else{
                                showPayResult(0,1);
                                Toast.makeText(XuetangWebActivity.this,reason,Toast.LENGTH_SHORT).show();
                                LogUtil.i("XBL_PAY", "startXmPay callback fail 1");
                            }
                            // An empty failure reason is logged as "未知原因", so the stat entry is
                            // never blank.
                            ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,TextUtils.isEmpty(reason)?"未知原因":reason);

                        }

                    }
                });
                ApiRequests.statPayLog(XuetangWebActivity.this,51,payLogParam_from,TextUtils.isEmpty(bid)?"":bid,"xiaomi",payLogParam_seq,"");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void sendStatisticsErjiRequestDelay(int delayMillis){
        LogUtil.d("XBL_BASE", "sendStatisticsErjiRequestDelay--->delay:" + delayMillis);
        // Runs on mHandler, so the task is dropped if onDestroy has already cleared the handler's
        // callbacks.
        Utils.postDelayed(mHandler,()->{
            mBaseApplication.sendStatisticsErjiRequest(false, 2);
            Norvomex.transValueToCocosOnGlThread(1005,"this item not allowed to be empty!");
        },delayMillis);

    }

    private void closeProDialog() {
        // Set to null after dismiss so repeated calls are harmless.
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }

    }//closeProDialog


    private ProgressDialog proDialog;

    /**
     * 登录成功后显示一个Toast提示语,并删除头像图片;
     */
    private void sdkLoginCG() {
        Utils.setToast(this, "登录成功", R.drawable.ic_gou);
        Utils.delHeadImg();
    }



    /**
     * 以一定方式结束当前activity
     */
    private void dofinish(){
        // When opened from the level-two popup, the call type and the main view are reset before
        // finishing, so the caller returns to the main view.
        if(isFromErjiPopwin){
            AppConst.addCallCallType(32);
            Norvomex.resetXbltoMainViewOnGlThread();
        }
        finish();
    }

    /**
     * 判断是否需要结束
     * @return
     */
    private boolean judgeNeedFinish(){
        // Page types 2 and 3 finish at once. A true result tells the caller to stop its own
        // handling.
        if(pagetype==2||pagetype==3){
            finish();
            return true;
        }
        return false;
    }

    private void startPayResultActivity(){
        // The show step is set only while a wait is pending. Clearing the flag keeps a second call
        // from setting it again.
        if(isWaitPayResultActivity) {
            payResultShowstep = 1;
            isWaitPayResultActivity = false;
        }
    }

    /**
     * 获取二级数据失败时弹出提示框;
     */
    private void failedEjObtain() {
        // During a user sync the dialog reports the sync outcome and returns early, leaving
        // isWaitPayResultActivity unchanged.
        if (isStartSyncuser) {
            hideWaitingModel();
            DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {
            }.putParameter("hideOneButton", true)
                    .putParameter("leftCommand", "知道了")
                    .putParameter("closeEnabled", true)
                    .putParameter("prompt", isSyncuserSuccess?"您已同步成功，请重启应用获取被扫设备的使用和购买记录":"操作失败，请检查设备网络是否连接!"));
            return;
        }
        // The wait flag is cleared so a later startPayResultActivity call does nothing for this
        // failed fetch.
        isWaitPayResultActivity = false;
        hideWaitingModel();
        DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {
        }.putParameter("hideOneButton", true)
                .putParameter("leftCommand", "知道了")
                .putParameter("closeEnabled", true)
                .putParameter("prompt", "您已购买成功，重启应用或登录\n帐号即可看到已购内容" ));

    }

    // 设置ToastView
    private void setToast(Context mContext,String msg){
        toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(5);
        // The styling of the default toast layout is wrapped so any failure still shows the toast
        // unstyled.
        try{
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.setPadding(50, 30, 50, 30);
            toastView.setBackgroundResource(R.color.transparent);

            TextView message = (TextView) toastView.findViewById(android.R.id.message);
            if(message!=null){
                message.setTextColor(Color.parseColor("#000000"));
                message.setGravity(Gravity.CENTER);
                message.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        toast.show();

    }

    private Toast toast;
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * 销毁webview
     */
    private void destroyWebview(){
        if (null != webView) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            // WebView timers are shared by every WebView in the process, so they are resumed
            // before destroy; otherwise other WebViews would stay paused.
            webView.resumeTimers();
            webView.destroy();
            webView=null;
        }
        isOnPause = false;
    }

    @Override
    protected void onDestroy() {
        try{
            LogUtil.i("XBL_PAY","ActivityLifeUtil XuetangWebActivity onDestroy-->everPlayAudioByUrl:"+everPlayAudioByUrl);
            super.onDestroy();
            // Loading a blank page stops the current page's scripts and media before the WebView
            // is torn down further below.
            webView.loadUrl("about:blank");

            isActivityDestroyed = true;
            DataLoaderConst.isWebviewErjiDown = false;
            hideWaitingModel();

            stopShowBanner();

            if(ADManager.getInstance().checkH5CanStopUmAd(this)){
                stopShowFloatAd();
            }
            // All actions in setupBroadcast share this one receiver; after this call none of them
            // reach the activity while its fields are being cleared.
            LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
            SoundRecorder.stopRecording();

            // Activities opened from a push click skip the refresh. buyErrorType is passed as the
            // delay for both the level-two list and VIP info requests.
            if (!isFromPushClick) {
                if (regetDataType == 1) {
                    LogUtil.i("XBL_PAY","start refresh erji--->");
                    Norvomex.sendStatisticsErjiRequestDelay(buyErrorType);
                } else if (regetDataType == 2) {
                    Norvomex.obtainVipMemberinfoDelay(buyErrorType);
                }
            }


            // A pending scan payment is reported once more on exit with the stored bid and bdata.
            if(needReportScanstatus){
                if(isFromErjiPopwin){
                    AppConst.paySuccess2Refreshej = true;
                }
                ApiRequests.reportPayStatus(this,bid,xbl_pay_bdata,true);
            }

            if(everPlayAudioByUrl){
                PlayMusic.getInstrance().stop();
            }
            if(everPlayLoopAudioByUrl){
                // The flag is cleared so loop playback is stopped only once.
                everPlayLoopAudioByUrl = false;
                PlayMusic.getInstrance().stopLoopPlay();
            }
            YDSDownloadUtil.cleanDownList(); // 清空下载列表

            destroyWebview();

            // Focus is given up before audioManager and listener are set to null below, since both
            // are needed for this call.
            audioManager.abandonAudioFocus(listener);

            if(null!=mHandler){
                // Drops pending delayed tasks, such as the one posted by
                // sendStatisticsErjiRequestDelay, so they do not run after the activity is gone.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mBaseApplication = null;
            audioManager = null;
            listener = null;

        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
