/*
 * Shows the signed-in user's account page and handles binding a phone number, a WeChat account and
 * one vendor account (Huawei, Honor or Xiaomi), as well as logout. onCreate binds the views, wires
 * the fixed button listeners and registers broadcastReceiver for three actions. onResume calls
 * initData, which repaints every row from the shared Settings fields and the Utils helpers. Bind
 * and logout requests are started through ApiRequests or other activities. The receiver reacts to
 * logout, WeChat-bind and uuid-bind result broadcasts by closing the wait dialog and then
 * refreshing the page, opening the login screen, or showing a toast or dialog.
 */
package com.norvomex.main.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.activity.login.dialog.CommDialogNew;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.basiclibrary.XmLoginListener;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.UtilsBase;

public class AccountCenterActivity extends BaseActivity {

    @BindView(R.id.titleUi)
    TitleUI titleUi;

    @BindView(R.id.banbanNumber)
    TextView banbanNumber;

    @BindView(R.id.bindPhoneButton)
    ImageView bindPhoneButton;

    @BindView(R.id.wechatBindButton)
    ImageView wechatBindButton;

    @BindView(R.id.huaweiBindButton)
    ImageView huaweiBindButton;

    @BindView(R.id.xiaomiBindButton)
    ImageView xiaomiBindButton;

    @BindView(R.id.logoutButton)
    View logoutButton;

    @BindView(R.id.huaweiLayout)
    View huaweiLayout;

    @BindView(R.id.xiaomiLayout)
    View xiaomiLayout;

    @BindView(R.id.copyBanBanNumber)
    View copyBanBanNumber;

    @BindView(R.id.phoneNumber)
    TextView phoneNumber;

    @BindView(R.id.wechatUnionid)
    TextView wechatUnionid;

    @BindView(R.id.huaweiUnionid)
    TextView huaweiUnionid;

    @BindView(R.id.iv_huawei_logo)
    ImageView iv_huawei_logo;

    @BindView(R.id.tv_huawei_title)
    TextView tv_huawei_title;

    @BindView(R.id.xiaomiUnionid)
    TextView xiaomiUnionid;

    private ProgressDialog proDialog;

    /**
     * One dialog, created lazily and shared by the phone-rebinding prompt and the logout prompt.
     * Each path sets its own texts and button callback before showing it, and returns early while
     * it is already showing, so a visible prompt is never rewritten.
     */
    private CommDialogNew commDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center_acticvity);
        // Must run after setContentView and before initListener, because the listeners are
        // attached to the bound view fields, which are null until this call.
        ButterKnife.bind(this);
        setNavigationBarColor("#FBFBFB");
        // Only buttons whose behaviour never changes get listeners here; the vendor-account
        // listeners and the title back action are set in initData on every resume. The receiver
        // registered next stays registered until onDestroy, so results that arrive while another
        // screen is in front are still handled.
        initListener();
        // 注册广播
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] {
                AppConst.RECEIVE_BIND_WEIXIN, AppConst.RECEIVE_LOGON_SYSTEM, "BIND_UUID"}, broadcastReceiver);

        Norvomex.onCocosTongJiOnGlThread("My_Account_exposure", "My_Account_exposure");
    }

    /**
     * Dismisses and drops the progress dialog; a second call does nothing because the field has
     * been nulled.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }


    /**
     * Dispatches on intent.getAction(). Each branch reads RESULT with a default of 2, so a
     * broadcast without that extra is handled as a failure, and a RESULT other than 1, 2 or 3 only
     * closes the wait dialog.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConst.RECEIVE_LOGON_SYSTEM.equals(intent.getAction())) { // 登陆系统
                // Example: RESULT 1 means the logout went through and the user is sent to
                // LoginActivity. RESULT 2 with FAILCODE 1301 shows the fixed logout-failed toast
                // even when FAILMSG is set.
                int result = intent.getIntExtra("RESULT", 2);
                closeWaitDialog();
                if (result == 1) {
                    // 清除本地信息
                    ApiRequests.visitCallcount = 0;
                    // The visit counter and stored user info are reset before
                    // startVisitLogin(false) runs and LoginActivity opens. finish() then removes
                    // this page, so back cannot return to the signed-out account screen.
                    Utils.clearUserInfo();

                    // The Umeng profile sign-off runs only when Settings.uid is still non-zero
                    // here, that is, after Utils.clearUserInfo has already run.
                    if (Settings.uid != 0) {
                        MobclickAgent.onProfileSignOff();
                    }
                    ApiRequests.startVisitLogin(false);
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                } else if (result == 2 || result == 3) {
                    String errorMessage = intent.getStringExtra("FAILMSG");
                    // FAILCODE defaults to 0, which matches no special code and falls through to
                    // FAILMSG or the generic failure text.
                    int bindFail = intent.getIntExtra("FAILCODE", 0);

                    if (bindFail == 1301){
                        ToastUtils.show(AccountCenterActivity.this.mContext, "退出登录失败");
                    }else {
                        ToastUtils.show(AccountCenterActivity.this.mContext, TextUtils.isEmpty(errorMessage) ? "退出登录失败" : errorMessage);
                    }

                }
            } else if (AppConst.RECEIVE_BIND_WEIXIN.equals(intent.getAction())) {
                int weixinResult = intent.getIntExtra("RESULT", 2);
                closeWaitDialog();
                if (weixinResult == 1) {//如果绑定成功
                    // A successful WeChat bind repaints the page via initData, which hides the
                    // WeChat bind button once a unionid is found.
                    initData();
                    Norvomex.statisticsBaidu("shezhibtn","bindbyWxlogin");
                } else if (weixinResult == 2 || weixinResult == 3) {
                    String errorMessage = intent.getStringExtra("FAILMSG");
                    int bindFail = intent.getIntExtra("FAILCODE", 0);
                    // Codes 1285, 1296 and 1297 map to fixed toasts, and 1298 opens a dialog
                    // instead of a toast. Any other code, including a missing FAILCODE read as 0,
                    // shows FAILMSG, or a network-error toast when FAILMSG is empty.
                    if (bindFail == 1285){//系统繁忙，请稍后再试
                        ToastUtils.show(AccountCenterActivity.this.mContext, "系统繁忙请稍候在试");
                    }else if (bindFail == 1296) {//帐号已经存在
                        ToastUtils.show(AccountCenterActivity.this.mContext, "帐号已存在");
                    } else if (bindFail == 1297) {//没有该用户
                        ToastUtils.show(AccountCenterActivity.this.mContext, "没有该用户");
                    }else if (bindFail == 1298) {//微信号已绑定其他帐号
                        showBindThirdErrorDialog("此微信号已经绑定了其他小伴龙帐号，暂不可绑定，请先去其他帐号解绑", AppConst.RECEIVE_BIND_WEIXIN);
                    } else {
                        ToastUtils.show(AccountCenterActivity.this.mContext, TextUtils.isEmpty(errorMessage) ? "网络异常，请刷新重试" : errorMessage);
                    }
                }
            } else if ("BIND_UUID".equals(intent.getAction())) {
                int result = intent.getIntExtra("RESULT", 2);
                closeWaitDialog();
                if (result == 1) {
                    // initData repaints the rows before the success toast is shown.
                    initData();
                    ToastUtils.show(AccountCenterActivity.this.mContext, "绑定成功");
                } else if (result == 2 || result == 3) {
                    String errorMsg = intent.getStringExtra("FAILMSG");
                    // Unlike the WeChat branch, a non-empty FAILMSG here opens the one-button
                    // dialog rather than a toast; only an empty message produces the network-error
                    // toast.
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(AccountCenterActivity.this.mContext, "网络异常，请刷新重试");
                    } else {
                        showBindThirdErrorDialog(errorMsg, "BIND_UUID");
                    }
                }
            }
        }
    };

    /**
     * Builds a new one-button dialog on each call, separate from the shared commDialog. The action
     * argument only chooses the analytics event recorded on the button: the WeChat action gives
     * one event, and any other action, such as BIND_UUID, gives the channel event.
     */
    private void showBindThirdErrorDialog(String errorMsg, String action) {
        CommDialogNew	cdn = new CommDialogNew(mContext, R.layout.comm_dialog);
        cdn.setOneButton("知道了");
        cdn.setOnclickBut(i->{
            if (AppConst.RECEIVE_BIND_WEIXIN.equals(action)){
                Norvomex.onCocosTongJiOnGlThread("WeChat_Bound_pop-ups_Know_click", "WeChat_Bound_pop-ups_Know_click");
            }else {
                Norvomex.onCocosTongJiOnGlThread("Channel_Bound_Pop-ups_Know_click", "Channel_Bound_Pop-ups_Know_click");
            }
            cdn.dismiss();
        });
        cdn.setMessageText(errorMsg);
        cdn.show();
    }

    /**
     * Runs once from onCreate and attaches click handling for copy, phone binding, WeChat binding
     * and logout.
     */
    private void initListener(){
        copyBanBanNumber.setOnClickListener(v -> {
            Norvomex.onCocosTongJiOnGlThread("Copy_Banban_Number_click", "Copy_Banban_Number_click");
            // Copies Settings.uid as text, the same value initData shows in banbanNumber.
            UtilsBase.copyToClipboard(mContext, String.valueOf(Settings.uid));
            ToastUtils.show(mContext, "复制成功");
        });


        // 绑定手机号
        AYAnimation.setOnClickListener(bindPhoneButton, () ->{
            // An empty Settings.phone means no phone is bound, so the tap opens PhoneLoginActivity
            // in bind mode. Otherwise the tap asks for identity verification before rebinding.
            if (TextUtils.isEmpty(Settings.phone)) {
                Intent intent = new Intent(mContext, PhoneLoginActivity.class);
                intent.putExtra("type", "bind_phone");
                // Example: no bound WeChat unionid gives phoneCodeFrom 2, and a bound one gives 4;
                // the verification path below always sends 5.
                intent.putExtra("phoneCodeFrom", TextUtils.isEmpty(Utils.getBangdingWeixinUnionid())?2:4);// 手机登录的类型
                startActivity(intent);
            }else {
                if (commDialog == null) {
                    commDialog = new CommDialogNew(mContext,  R.layout.comm_dialog);
                }
                if (commDialog.isShowing()){
                    return;
                }
                commDialog.setLeftButtonText("身份验证");
                commDialog.setRightButtonText("再想想");
                commDialog.setMessageText("为了您的账户安全，申请换绑需要进行身份验证，是否确定继续？");
                commDialog.setOnclickBut(i -> {
                    // The dialog is dismissed first for either button. Index 0 is the left
                    // verification button, and any other index only closes the prompt.
                    commDialog.dismiss();
                    if (i == 0) { // 点击确认
                        // 验证码
                        Intent intent = new Intent(mContext, VerificationCodeActivity.class);
                        intent.putExtra("type", "phone_verification");
                        intent.putExtra("phone", Settings.phone);
                        intent.putExtra("phoneCodeFrom", 5);// 手机登录的类型
                        startActivity(intent);
                    }
                });
                commDialog.show();
                StatisticsUpdateManager.statEventNew("487", "c", "", "");
            }
        });


        // 绑定微信
        AYAnimation.setOnClickListener(wechatBindButton, this::bindWeChat);

        // 退出登录
        logoutButton.setOnClickListener( v -> {
            // The event is recorded before the isShowing check, so taps made while the prompt is
            // already up are still counted.
            StatisticsUpdateManager.statEventNew("236", "c", "", "");

            if (commDialog == null) {
                commDialog = new CommDialogNew(mContext, R.layout.comm_dialog);
            }
            if (commDialog.isShowing()){
                return;
            }
            commDialog.setTitleText("温馨提示");
            commDialog.setLeftButtonText("继续退出");
            commDialog.setLeftButtonTextColor(0xFF6CC2F6);
            commDialog.setRightButtonText("考虑一下");
            commDialog.setMessageText("退出后将无法再记录孩子的学习进度，您确定要退出吗?");
            commDialog.setOnclickBut(new CommDialogNew.OnclickBut(){
                @Override
                public void onClick(int i) {
                    commDialog.dismiss();
                    // Index 0 is the left continue button. It shows the wait dialog, passes the
                    // JSON command through JavaUtil and starts the logout request. The
                    // RECEIVE_LOGON_SYSTEM branch of broadcastReceiver is what closes that wait
                    // dialog and acts on the result.
                    if (i == 0) { // 点击确认
                        showWaitDialog("退出登录中...请稍候");
                        JavaUtil.transValueToCocosOnGlThread("{\"cmd\":15}");
                        ApiRequests.startLogout();
                        Norvomex.onCocosTongJiOnGlThread("Exit_Pop-up_Continue_click", "Exit_Pop-up_Continue_click");
                    }else {
                        Norvomex.onCocosTongJiOnGlThread("Exit_Pop-up_Consider_click", "Exit_Pop-up_Consider_click");
                    }
                }
            });
            commDialog.show();
        });
    }

    private void bindWeChat() {
        Norvomex.onCocosTongJiOnGlThread("Bind_WeChat_click", "Bind_WeChat_click");
        // Tests for the WeChat app by its package name.
        boolean isWXInstalled = Utils.isAppInstalled(this, "com.tencent.mm");// 微信是否安装
        if (isWXInstalled){
            DialogAdapter dialogAdapter = new DialogAdapter(){
                @Override
                public void onRightClick() {
                    // Only the right button starts the WeChat login, with false as its flag; the
                    // left button just closes the prompt.
                    Utils.startWeixinLogin(AccountCenterActivity.this.mContext, false);
                }
            }.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开")
                    .putParameter("textGravity", Gravity.CENTER).putParameter("prompt", "\"小伴龙\"想要打开\"微信\"");

            DialogFactory.showSimplePromptDialog(this, dialogAdapter);

        }else {
            // Without the app installed, binding goes through WeChatScanLoginActivity in
            // bind_account mode.
            Intent intent = new Intent(this, WeChatScanLoginActivity.class);
            intent.putExtra("type", "bind_account");
            startActivity(intent);
        }
        // Recorded after the branch, so both the prompt path and the scan path count the tap.
        StatisticsUpdateManager.statEventNew("233", "c" ,"", "" );

    }

    /**
     * Re-reads Settings on every call. It runs from onResume and after each successful bind
     * broadcast.
     */
    private void initData() {
        getTitleUi().setTitleText("我的帐号");
        getTitleUi().setOnClickBack(() -> {
            Norvomex.onCocosTongJiOnGlThread("Account_Page_Back_click", "Account_Page_Back_click");
            finish();
        });

        banbanNumber.setText(String.valueOf(Settings.uid));
        // 设置手机号
        if (TextUtils.isEmpty(Settings.phone)) {
            bindPhoneButton.setImageResource(R.drawable.gui_jzzx_bd_btn);
        } else {
            bindPhoneButton.setImageResource(R.drawable.gui_jzzx_gh_btn);
            phoneNumber.setText(Utils.hidePhoneCenter(Settings.phone));
        }
        // 设置微信状态
        String weixinUnionid = TextUtils.isEmpty(Settings.unionid) ? Utils.getBangdingWeixinUnionid() : Settings.unionid;
        LogUtil.d("youban_log", "微信昵称:" + Utils.getBangdingWeixin());
        if (!TextUtils.isEmpty(weixinUnionid)) {
            wechatUnionid.setText(Utils.getBangdingWeixin());
            wechatUnionid.setVisibility(View.VISIBLE);
            wechatBindButton.setVisibility(View.GONE);
        }
        // 设置扩展信息
        if (Settings.isSupportHwpay) {
            // 初始化华为登陆
            huaweiLayout.setVisibility(View.VISIBLE);
            // The vendor branches are exclusive and checked in the order Huawei, Honor, Xiaomi.
            // Huawei and Honor reuse the same huaweiLayout row, retitled and given their own logo.
            tv_huawei_title.setText("华为账号");
            iv_huawei_logo.setImageResource(R.drawable.gui_login_qd_huawei);
            // With a non-empty Settings.uuid, user type 13 marks that uuid as this row's binding,
            // which is shown in place of the bind button; any other type hides the whole row. An
            // empty uuid leaves the bind button visible.
            if (!TextUtils.isEmpty(Settings.uuid)) {
                if (Utils.getUserType() != 13) {
                    huaweiLayout.setVisibility(View.GONE);
                } else {
                    huaweiBindButton.setVisibility(View.GONE);
                    huaweiUnionid.setText(Settings.uuid);
                    huaweiUnionid.setVisibility(View.VISIBLE);
                }
            }
            // The listener is set again on every initData call, replacing the previous one.
            huaweiBindButton.setOnClickListener((v)->startHuaweiBind());
        } else if(AppConst.honorInitSucc){
            huaweiLayout.setVisibility(View.VISIBLE);
            tv_huawei_title.setText("荣耀账号");
            iv_huawei_logo.setImageResource(R.drawable.ic_honor_login);
            if (!TextUtils.isEmpty(Settings.uuid)) {
                if (Utils.getUserType() != 16) {
                    huaweiLayout.setVisibility(View.GONE);
                } else {
                    huaweiBindButton.setVisibility(View.GONE);
                    huaweiUnionid.setText(Settings.uuid);
                    huaweiUnionid.setVisibility(View.VISIBLE);
                }
            }
            huaweiBindButton.setOnClickListener((v)-> startHonorBind());
        } else if (Settings.isSupportXiaomipay) {
            // Xiaomi has its own layout row and expects user type 15 for a non-empty uuid.
            xiaomiLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Settings.uuid)) {
                LogUtil.d("XBL_BASE", "usertype=" + Utils.getUserType());
                if (Utils.getUserType() != 15) {
                    xiaomiLayout.setVisibility(View.GONE);
                } else {
                    xiaomiBindButton.setVisibility(View.GONE);
                    xiaomiUnionid.setText(Settings.uuid);
                    xiaomiUnionid.setVisibility(View.VISIBLE);
                }
            }
            xiaomiBindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     startXiaomiBind();
                }
            });
        }
    }

    /**
     * 启动华为账号绑定
     */
    private void startHuaweiBind() {
        // Looks up the Huawei service class by name at run time and invokes its static
        // startHuaweiLogin with a null receiver. A missing class or method, or any exception from
        // the call, is only printed, and the screen is left unchanged.
        StatisticsUpdateManager.statEventNew("235", "c", "", "");
        try {
            Class<?> clazz = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            clazz.getMethod("startHuaweiLogin", Activity.class, HuaweiBusinessActions.class)
                    .invoke(null, this, new HuaweiBusinessActions() {
                        @Override
                        public void onLoginResult(boolean result, String openid) {
                            //登录成功后获取到用户ID，使用ID作为登录身份
                            LogUtil.i("XBL_LOGIN", "AccountCenterActivity startHuaweiBind onLoginResult--->result"+result+",openid:" + openid);
                            // The MD5 digest of openid, not the raw value, is sent as the uuid
                            // with an empty second argument. The BIND_UUID branch of
                            // broadcastReceiver is where this class reacts to a uuid bind result.
                            String myUuid = MD5.md5(openid);
                            ApiRequests.bindUuid(myUuid, "");
                        }
                    });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 启动荣耀账号绑定
     */
    private void startHonorBind() {
        StatisticsUpdateManager.statEventNew("235", "c", "", "");
        try {
            Class<?> clazz = Class.forName("com.norvomex.main.sdklibrary.hihonor.HonorService");
            clazz.getMethod("startHonorLogin", Activity.class, HonorBusinessActions.class)
                    .invoke(null, this, new HonorBusinessActions() {
                        @Override
                        public void onLoginResult(boolean result, String openid) {
                            //登录成功后获取到用户ID，使用ID作为登录身份
                            LogUtil.i("XBL_LOGIN", "AccountCenterActivity startHonorBind onLoginResult--->result"+result+",openid:" + openid);
                            // Only a true result leads to binding; a false result is logged and
                            // otherwise ignored.
                            if (result){
                                String myUuid = MD5.md5(openid);
                                ApiRequests.bindUuid(myUuid, "");
                            }
                        }
                    });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 is handled. It passes the returned Intent to the Huawei service's
        // parseAuthResult, whose callback shows the wait dialog and binds the MD5 of the parsed
        // openid. Other codes do nothing beyond the super call.
        switch (requestCode) {
            case 1002:
                try {
                    Class<?> clazz = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                    clazz.getMethod("parseAuthResult", Intent.class, HuaweiBusinessActions.class)
                            .invoke(null, data, new HuaweiBusinessActions() {
                                @Override
                                public void onParseAuthResult(String openid) {
                                    showWaitDialog("绑定中...请稍候");
                                    String myUuid=MD5.md5(openid);
                                    LogUtil.d("XBL_BASE", "华为ID:"+myUuid);
                                    ApiRequests.bindUuid(myUuid, "");
                                }
                            });
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动小米账号绑定
     */
    private void startXiaomiBind() {
        Norvomex.onCocosTongJiOnGlThread("Bind_Channel_click", "Bind_Channel_click");
        StatisticsUpdateManager.statEventNew("235", "c", "", "");
        try {
            // Same reflective pattern as the Huawei and Honor binds, but with the Xiaomi service's
            // startLogin and its own listener type.
            Class<?> clazz = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
            clazz.getMethod("startLogin", Activity.class, XmLoginListener.class)
                    .invoke(null, AccountCenterActivity.this, new XmLoginListener() {
                        @Override
                        public void loginResult(boolean flag,String msg, String openId, String session) {

                            if (flag) {
                                showWaitDialog("绑定中...请稍候");
                                LogUtil.d("XBL_BASE", "小米ID:"+openId);
                                // Unlike the Huawei and Honor paths, the raw openId and the
                                // session are passed to bindUuid without hashing, after the wait
                                // dialog is shown.
                                ApiRequests.bindUuid(openId, session);
                                // Set right after the request starts, whatever that request's
                                // later outcome; on failure the SDK's msg is shown as a toast
                                // instead.
                                AppConst.isXiaomiLoginSucc = true;
                            }else {
                                ToastUtils.show(AccountCenterActivity.this, msg);
                            }
                        }
                    });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain accessor for the bound title view, used by initData.
     */
    private TitleUI getTitleUi() {
        return titleUi;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints on each resume, so changes to Settings made while another screen was in front
        // show when this page returns.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this, no further result broadcasts reach
        // this instance.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Public and taking a View, the signature of a click handler. It records an event, opens
     * LogoutActivity and finishes this page, separately from the confirm-then-request logout flow
     * in initListener.
     */
    public void logoutAccount(View view){
        StatisticsUpdateManager.statEventNew("237", "c", "", "");
        startActivity(new Intent(mContext, LogoutActivity.class));
        finish();
    }
}
