/*
 * Runs the login screen and its login paths. These are a one-tap phone-number login through
 * JVerificationInterface, a hand-off to PhoneLoginActivity for SMS-code login, manufacturer SDK
 * results that return through onActivityResult, and the extra methods hosted by MoreLoginMethodUI.
 * onCreate reads the intent extras, sets up the banner and login methods, attaches click handlers
 * and registers broadcastReceiver for login-result actions. onResume then runs a pre-login that
 * decides whether the one-tap number is offered. Outcomes arrive as local broadcasts, which the
 * receiver turns into toasts, follow-up screens and finish(). The caller's guideType decides where
 * loginSuccess sends the user.
 */
package com.norvomex.main.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.MyBabyActivity;
import com.norvomex.main.activity.MySetupActivity;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.activity.login.dialog.CommDialogNew;
import com.norvomex.main.activity.login.view.LoginBannerUI;
import com.norvomex.main.activity.login.view.MoreLoginMethodUI;
import com.norvomex.main.activity.login.view.PrivacyAgreementUI;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.manager.UpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;

// app的登录界面
public class LoginActivity extends BaseActivity implements UpdateDelegate {
    /**
     * isFunnyToastShown limits the "login needed" toast to one showing per activity instance,
     * because onResume runs on every return to this screen.
     */
    private boolean isFromXuetangIntent = false, isFromFunny = false, isFunnyToastShown = false;
    /**
     * onCreate overwrites this from the "type" extra and falls back to "login" when it is missing,
     * so the later type.equals calls in initData and onDestroy never see null.
     */
    private String type = "login";
    /**
     * Created only for "first_login" entries; while it stays null, invokeUpdate answers "0".
     */
    private UpdateManager updateManager = null;
    /**
     * Routing value read by loginSuccess: 8 opens SettingActivity, 2 opens MyBabyActivity, 3 to 7
     * send RECEIVE_LOGIN_SUCCESS, and any other value (0 by default) adds nothing before the
     * screen closes.
     */
    private int guideType = 0;
    /**
     * Passed on unchanged to SettingActivity and to every PhoneLoginActivity intent built here.
     */
    private int nEnterType = 0;
    /**
     * Gates the visitor-login toasts and the finish on failure; the receiver sets it back to false
     * after it handles a failed attempt.
     */
    private boolean isRetryVisitorLogin = false;
    /**
     * Set whenever the user picks a login route on this screen; the visitor-login broadcast is
     * ignored until it is true.
     */
    private boolean clickLoginFlag = false; // 是否点了登录按钮
    /**
     * Spinner for the one-tap login; closeProDialog dismisses it and nulls the field, so the
     * receiver, the failure path and finish can each close it without a double dismiss.
     */
    private ProgressDialog proDialog;

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.privacyLayout)
    PrivacyAgreementUI privacyAgreementUI;
    @BindView(R.id.moreLoginMethodLayout)
    MoreLoginMethodUI moreLoginMethodLayout;
    @BindView(R.id.loginBannerUI)
    LoginBannerUI loginBannerUI;
    @BindView(R.id.help)
    View help;
    @BindView(R.id.iv_setting_logo)
    View iv_setting_logo;
    @BindView(R.id.close)
    View close;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.phoneLogin)
    TextView phoneLogin;
    @BindView(R.id.localPhoneButton)
    TextView localPhoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because bind looks up the annotated
        // ids in the inflated layout.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        isFromXuetangIntent = getIntent().getBooleanExtra("isFromXuetangIntent", false);
        type = getIntent().getStringExtra("type");
        isFromFunny = getIntent().getBooleanExtra("isFromFunny", false);
        guideType = getIntent().getIntExtra("guidetype", 0);
        nEnterType = getIntent().getIntExtra("nEnterType", 0);
        // getStringExtra returns null when the extra is absent, so this restores the default for
        // callers that pass no type.
        if (TextUtils.isEmpty(type)) {
            type = "login";
        }
        loginBannerUI.initBanner(isFromFunny ? R.drawable.picture_funny_login : R.drawable.gui_login_topbanner_img);
        // initData configures moreLoginMethodLayout and the privacy view before setListener
        // attaches handlers to them.
        initData();
        setListener();
        // Registered before any login request is started from this screen, so no result broadcast
        // is missed; onDestroy unregisters the same receiver.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{AppConst.LOCAL_DIRECT_LOGIN, AppConst.RECEIVE_LOGIN_WEIXIN, AppConst.RECEIVE_LOGIN_HW_XM, AppConst.RECEIVE_LOGIN_VISITOR, "ACTION_CLOSE_WAITING_DIALOG"}, broadcastReceiver);
        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.ACTION_CHANGE_SPLASH));

        StatisticsUpdateManager.statEventNew("469", "e", "ref,1", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown at most once, even though onResume repeats on every return to the screen.
        if (isFromFunny && !isFunnyToastShown) {
            isFunnyToastShown = true;
            ToastUtils.show(mContext, "需要登录后才能连麦哦！");
        }
        // Pre-login runs on every resume, so the one-tap number and button label follow the
        // current SIM and network state.
        jgPreLogin();
    }

    // 华为、荣耀sdk登录回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the manufacturer SDK screens: 1002 goes to the
        // HuaweiBusinessActions overload and 1001 to the HonorBusinessActions one, and any other
        // request code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) { // for hw
            try {
                // The service is loaded by reflection, so this code compiles without it; when the
                // class is absent, ClassNotFoundException is only printed and the screen stays as
                // it was.
                Class clazz = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                Method m = clazz.getMethod("parseAuthResult", Intent.class, HuaweiBusinessActions.class);
                // invoke receives a null target, so parseAuthResult must be static; the auth code
                // it returns is MD5-hashed before it goes to startManufacturerLogin.
                m.invoke(null, data, new HuaweiBusinessActions() {
                    @Override
                    public void onParseAuthResult(String authCode) {
                        ApiRequests.startManufacturerLogin(LoginActivity.this, MD5.md5(authCode), "", null);
                    }
                });
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == 1001) {
            try {
                Class clazz = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
                // getMethod matches parameter types exactly, so this lookup only finds an overload
                // declared with a boxed Integer; resultCode is autoboxed when it is passed.
                Method m = clazz.getMethod("parseAuthResult", Integer.class, Intent.class, HonorBusinessActions.class);
                m.invoke(null, resultCode, data, new HonorBusinessActions() {
                    @Override
                    public void onParseAuthResult(String authCode) {
                        ApiRequests.startManufacturerLogin(LoginActivity.this, MD5.md5(authCode), "", null);
                    }
                });
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 登录成功后跳转
    private void loginSuccess() {
        // Routes the user after a successful login; it starts the next screen or broadcasts, and
        // the caller finishes this activity afterwards.
        LogUtil.i("XBL_LOGIN", "LoginActivity loginSuccess--->guideType:" + guideType);
        if (guideType == 8) {// 设置 登录返回到设置页
            startActivity(new Intent(LoginActivity.this, SettingActivity.class).putExtra("nEnterType", nEnterType));
        } else if (guideType == 2) {
            // Marks the nickname guide as seen before MyBabyActivity opens with guidefromLogin.
            if (!Utils.isNickguidepicClicked()) {
                Utils.setNickguidepicClicked(true);
            }
            startActivity(new Intent(LoginActivity.this, MyBabyActivity.class).putExtra("guidefromLogin", true));
            Norvomex.onCocosTongJiOnGlThread("homeui", "lv_loginEnd");
        } else if (guideType == 4 || guideType == 3 || guideType == 5 || guideType == 6 || guideType == 7) {
            // The guideType travels in EXTRA, so whoever opened the login can tell which of the
            // five flows finished.
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_LOGIN_SUCCESS).putExtra("EXTRA", guideType));
        }
    }

    // 登录sdk调取后台登录接口成功后的回调处理
    private void sdkLoginCG() {
        // Shared success path for the SDK login broadcasts. The LOCAL_DIRECT_LOGIN branch repeats
        // these steps except Utils.delHeadImg.
        if (isFromXuetangIntent) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RELOAD_XUETANG"));
        }
        // CVT_TYPE is reset to -1 on every successful login path in this class.
        AppConst.CVT_TYPE = -1;
        ToastUtils.showSuccess(mContext, "登录成功");
        Utils.delHeadImg();
        loginSuccess();
        // loginSuccess has already started the next screen or broadcast, so closing here does not
        // strand the user.
        finish();
    }

    @Override
    public void finish() {
        // Both dialogs are dismissed before the window goes away; every path that leaves this
        // screen runs through here.
        closeProDialog();
        closeWaitDialog();
        super.finish();
    }

    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Created lazily by showVisitorLoginDialog and reused, so its click handler is attached only
     * once.
     */
    private CommDialogNew commDialog;

    // 初始化登录方式
    private void initData() {
        // At most one manufacturer button is shown: either of the first two flags picks the first
        // button, and the Xiaomi pay flag is checked only when both are false.
        if (Settings.isSupportHwpay || AppConst.honorInitSucc) {
            getMoreLoginMethodLayout().showHuaweiLogin();
        } else if (Settings.isSupportXiaomipay) {
            getMoreLoginMethodLayout().showXiaomiLogin();
        }

        getMoreLoginMethodLayout().setFromXueTang(isFromXuetangIntent);
        // The helper lambda hands the layout this activity as its parent.
        getMoreLoginMethodLayout().setParentClassHelper(() -> LoginActivity.this);
        getMoreLoginMethodLayout().setPrivacyAgreementUI(getPrivacyAgreementUI());
        getMoreLoginMethodLayout().setGuideType(guideType);
        getMoreLoginMethodLayout().setEnterType(nEnterType);
        // The "agreement" extra pre-ticks the privacy box, so tryOnekeyLogin skips the consent
        // dialog.
        if (getIntent().getBooleanExtra("agreement", false)) {
            getPrivacyAgreementUI().setCheckPrivacy(true);
        }
        // The update parameters (fromType 4, subgroup 0, no UI-thread hop) are kept in fields so
        // invokeUpdate can rerun the same check later.
        if (type.equals("first_login")) {// 首次进入app，需要更新
            updateManager = new UpdateManager();
            _fromType = 4;
            _subgroupId = 0;
            _needRunOnUiThread = false;
            // 首次登陆进入界面的同时开始后台更新
            updateManager.checkAllUpdateTask(mContext, _fromType, _subgroupId, _needRunOnUiThread);
        }
    }

    /**
     * Defaults used by invokeUpdate if initData did not take the first_login branch.
     */
    private int _fromType = 0;
    private int _subgroupId = 0;
    private boolean _needRunOnUiThread = false;

    @Override
    public String invokeUpdate() {
        if (updateManager != null) {
            return updateManager.checkAllUpdateTask(this, _fromType, _subgroupId, _needRunOnUiThread);
        }
        return "0";
    }

    private String customColor = "#66758A";

    /**
     * Shows the pre-login number and adds a terms link that matches the operator code "CM", "CU"
     * or "CT"; any other code adds no operator link.
     */
    private void refreshJVerificationView() {
        phone.setText(AppConst.JVerification_Phone);
        phone.setVisibility(View.VISIBLE);
        if ("CM".equals(AppConst.JVerification_Operator)) {
            getPrivacyAgreementUI().addPrivacy("中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html");
        } else if ("CU".equals(AppConst.JVerification_Operator)) {
            getPrivacyAgreementUI().addPrivacy("联通统⼀认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
        } else if ("CT".equals(AppConst.JVerification_Operator)) {
            getPrivacyAgreementUI().addPrivacy("天翼账号服务与隐私协议", "https://ctaccount.21cn.com/agreementList.html?hidetop=true&appKey=YOUR_APP_KEY");
        }
    }

    private void jgPreLogin() {
        // Pre-login is tried only with a SIM present; without one the screen falls back at once to
        // SMS-code login.
        if (Utils.hasSimCard(this)) {
            // The 5000 ms timeout bounds the wait; the callback can arrive after the activity is
            // gone, which is why isDestroyed is checked before any view is touched.
            JVerificationInterface.preLogin(this, 5000, (code, s, operator, securityNum, jsonData) -> {
                LogUtil.i("XBL_BASE", "LoginActivity JVerificationInterface preLogin onResult--->code:" + code
                        + ",s:" + s
                        + ",operator:" + operator
                        + ",securityNum:" + securityNum
                        + ",jsonData:" + jsonData);
                if (isDestroyed()) {
                    return;
                }
                if (code == 7000) {
                    // Number and operator go into static AppConst fields, where
                    // refreshJVerificationView and showPrivacyAgreenmentDialog read them later.
                    AppConst.JVerification_Phone = securityNum;
                    AppConst.JVerification_Operator = operator;
                    refreshJVerificationView();
                } else {
                    // Any result other than 7000 hides one-tap login.
                    hideOneAutoPhoneLogin();
                }
            });
        } else {
            hideOneAutoPhoneLogin();
            LogUtil.i("XBL_LOGIN", "当前网络环境不支持认证");
        }
    }

    private void hideOneAutoPhoneLogin() {
        // INVISIBLE rather than GONE keeps the layout space. The new button label is the marker
        // tryOnekeyLogin checks to choose the SMS path.
        phone.setVisibility(View.INVISIBLE);
        phoneLogin.setVisibility(View.INVISIBLE);
        localPhoneButton.setText("手机验证码登录");
    }


    private void setListener() {
        // Picking any method in MoreLoginMethodUI marks a user-started login, which the visitor
        // broadcast check depends on.
        getMoreLoginMethodLayout().setMoreLoginListener((loginType, isFromFunny1) -> {
            clickLoginFlag = true;
        });
        AYAnimation.setOnClickListener(phoneLogin, () -> {
            Norvomex.onCocosTongJiOnGlThread("Verification_Code_click", "Verification_Code_click");
            clickLoginFlag = true;
            // This screen closes without animation before PhoneLoginActivity starts, and the login
            // continues there with the same extras.
            finishWithoutAnim();
            Intent intent = new Intent(mContext, PhoneLoginActivity.class);
            intent.putExtra("isFromXuetangIntent", isFromXuetangIntent);
            intent.putExtra("agreement", false);
            intent.putExtra("type", "login");
            intent.putExtra("nEnterType", nEnterType);
            intent.putExtra("guidetype", guideType);
            // phoneCodeFrom 1 is also what tryOnekeyLogin's fallback passes; the manufacturer
            // bind-phone path uses 4.
            intent.putExtra("phoneCodeFrom", 1);
            mContext.startActivity(intent);

            StatisticsUpdateManager.statEventNew("471", "c", "", "");
        });

        AYAnimation.setOnClickListener(help, () -> {
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityUtil.getXuetangWebActivityClass());
            intent.putExtra("startUrl", URL_APP_FEEDBACK);
            startActivity(intent);

            StatisticsUpdateManager.statEventNew("244", "c", "", "");
        });

        AYAnimation.setOnClickListener(iv_setting_logo, () -> {
            startActivity(new Intent(mContext, MySetupActivity.class));

            StatisticsUpdateManager.statEventNew("495", "c", "", "");
        });

        // A plain click listener, since tryOnekeyLogin can re-enter itself through the consent
        // dialog callback.
        localPhoneButton.setOnClickListener(v -> tryOnekeyLogin());

        // The close button and the back key both open the visitor-login dialog instead of leaving
        // directly.
        AYAnimation.setOnClickListener(close, this::showVisitorLoginDialog);
    }

    private void tryOnekeyLogin() {
        // The label decides the branch. If hasSimCard is false, onResume sets the SMS label, so a
        // tap goes to PhoneLoginActivity and never reaches loginAuth.
        if (localPhoneButton.getText().toString().equals("手机验证码登录")) {
            clickLoginFlag = true;
            finishWithoutAnim();
            Intent intent = new Intent(mContext, PhoneLoginActivity.class);
            intent.putExtra("isFromXuetangIntent", isFromXuetangIntent);
            intent.putExtra("agreement", false);
            intent.putExtra("type", "login");
            intent.putExtra("nEnterType", nEnterType);
            intent.putExtra("guidetype", guideType);
            intent.putExtra("phoneCodeFrom", 1);
            mContext.startActivity(intent);

            StatisticsUpdateManager.statEventNew("471", "c", "", "");
            return;
        }
        // Logs whether consent was already given: result 1 means ticked and 2 means not ticked.
        StatisticsUpdateManager.statEventNew("470", "c", "result," + (getPrivacyAgreementUI().isCheckPrivacy() ? 1 : 2), "");
        if (!getPrivacyAgreementUI().isCheckPrivacy()) {
            // The callback reruns this method once the user agrees; by then the box is ticked, so
            // the second pass goes straight to loginAuth.
            showPrivacyAgreenmentDialog(() -> tryOnekeyLogin());
        } else {
            // The dialog is cancelable, and loginAuth gets 10000 ms to answer.
            proDialog = ProgressDialog.show(mContext, "登录中..", "登录中..请稍候....", true, true);
            proDialog.show();
            JVerificationInterface.loginAuth(mContext, 10000, (code, content, operator, jsonData) -> {
                LogUtil.i("XBL_LOGIN", "LoginActivity JVerificationInterface loginAuth onResult--->code:" + code
                        + ",operator:" + operator
                        + ",jsonData:" + jsonData);
                // Result 6000 means the token in content goes to localDirectLogin, and the
                // pre-login cache is cleared afterwards. The spinner stays open until a close path
                // such as the LOCAL_DIRECT_LOGIN receiver dismisses it.
                if (code == 6000) {// 认证成功,deviceToken作为参数传递给服务器进⾏校验，返回登录结果
                    ApiRequests.localDirectLogin(LoginActivity.this, content);
                    JVerificationInterface.clearPreLoginCache(mContext);
                } else {
                    // Debug builds add the error code to the toast; release builds show only the
                    // generic text.
                    ToastUtils.show(mContext, (LogUtil.DEBUG || LogUtil.LOG_DEBUG) ? "一键登录失败,错误码:" + code : "一键登录失败");
                    closeProDialog();
                }
            });
        }
    }

    /**
     * Builds the consent dialog whose message holds one tappable span per agreement; agreeing
     * ticks the privacy box and runs callBack.
     */
    private void showPrivacyAgreenmentDialog(AYAnimation.OnAYAnimationCallBack callBack) {
        CommDialogNew pDialog = new CommDialogNew(this, R.layout.comm_dialog_vertical_buttons);
        pDialog.setTitle("请阅读并同意以下条款");
        pDialog.setButton1Text("同意并继续");
        pDialog.setButton2Text("取消");

        TextView messageView = pDialog.getMessageView();
        try {
            String operatorName;
            String operatorUrl;
            // The operator name and link come from the stored pre-login operator; a null or
            // unknown operator leaves both empty.
            if ("CM".equals(AppConst.JVerification_Operator)) {
                operatorName = "中国移动认证服务条款";
                operatorUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            } else if ("CU".equals(AppConst.JVerification_Operator)) {
                operatorName = "联通统⼀认证服务条款";
                operatorUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            } else if ("CT".equals(AppConst.JVerification_Operator)) {
                operatorName = "天翼账号服务与隐私协议";
                operatorUrl = "https://ctaccount.21cn.com/agreementList.html?hidetop=true&appKey=YOUR_APP_KEY";
            } else {
                operatorName = "";
                operatorUrl = "";
            }

            boolean empty = TextUtils.isEmpty(operatorName);
            // With no operator the message has three titles. With "CM" the operator title is
            // appended in the same brackets after the member agreement, giving a fourth span.
            String message = empty ? "《隐私保护协议》《用户服务协议》\n《会员服务协议》" : "《隐私保护协议》《用户服务协议》\n《会员服务协议》" + ("《" + operatorName + "》");
            SpannableString spannableString = new SpannableString(message);

            // 隐私保护协议
            int startIndex1 = message.indexOf("《隐私保护协议》");
            spannableString.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_privacyProtocol");
                // For the "xiaotiancai" factory value the page opens through Utils.jumpToBrowser;
                // otherwise it opens in the in-app web activity.
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(LoginActivity.this, Utils.getPrivacyXieyi(), true);
                } else {
                    Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                    startActivity(intent);
                }
            }), startIndex1, startIndex1 + "《隐私保护协议》".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 用户服务协议
            int startIndex2 = message.indexOf("《用户服务协议》");
            spannableString.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_serviceProtocol");
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(LoginActivity.this, Utils.getUserXieyi(), true);
                } else {
                    Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getUserXieyi());
                    startActivity(intent);
                }
            }), startIndex2, startIndex2 + "《用户服务协议》".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 会员服务协议
            int startIndex3 = message.indexOf("《会员服务协议》");
            spannableString.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_userProtocol");
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(LoginActivity.this, Utils.getMemberXieyi(), true);
                } else {
                    Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getMemberXieyi());
                    startActivity(intent);
                }
            }), startIndex3, startIndex3 + "《会员服务协议》".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(operatorName)) {
                // 运营商认证协议
                String operatorTitle = "《" + operatorName + "》";
                int startIndex4 = message.indexOf(operatorTitle);
                spannableString.setSpan(new Clickable(v -> {
                    Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", operatorUrl);
                    startActivity(intent);
                }), startIndex4, startIndex4 + operatorTitle.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageView.setText(spannableString);
            // A transparent highlight stops the tapped span from being tinted; LinkMovementMethod
            // is needed for ClickableSpan taps to reach onClick.
            messageView.setHighlightColor(Color.parseColor("#00000000"));
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // If building the spans fails, the error is only printed and the dialog still opens
            // with whatever message it had.
            e.printStackTrace();
        }
        pDialog.setOnclickBut((buttonIndex) -> {
            pDialog.dismiss();
            // Button index 0 is "agree and continue"; any other index just logs the cancel event.
            if (buttonIndex == 0) {
                getPrivacyAgreementUI().setCheckPrivacy(true);
                if (callBack != null) {
                    callBack.onAnimationEnd();
                }

                StatisticsUpdateManager.statEventNew("492", "c", "", "");
            } else {
                StatisticsUpdateManager.statEventNew("493", "c", "", "");
            }
        });

        // A guard against a second show of the same dialog.
        if (pDialog.isShowing()) {
            return;
        }
        // 文本居中
        pDialog.setMessageTextGravity(Gravity.CENTER);
        pDialog.show();

        StatisticsUpdateManager.statEventNew("491", "e", "", "");
    }

    private void showVisitorLoginDialog() {
        // Button 0 keeps the user on the login screen; any other button closes it through finish.
        if (commDialog == null) {
            commDialog = new CommDialogNew(mContext, R.layout.comm_dialog_vertical_buttons);
            commDialog.setOnclickBut((buttonIndex) -> {
                commDialog.dismiss();
                if (buttonIndex == 0) {
                    StatisticsUpdateManager.statEventNew("477", "c", "", "");
                } else {
                    StatisticsUpdateManager.statEventNew("476", "c", "", "");
                    finish();
                }
            });
        }
        if (commDialog.isShowing()) {
            return;
        }

        commDialog.show();
        StatisticsUpdateManager.statEventNew("475", "e", "", "");
    }

    /**
     * Handles login-result broadcasts. RESULT defaults to 2, so a missing extra counts as failure,
     * and failures show FAILMSG or the default network text.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("XBL_LOGIN", "LoginActivity onReceive--->action:" + intent.getAction());
            String failMsgDef = "网络异常,请刷新重试";
            if (AppConst.RECEIVE_LOGIN_WEIXIN.equals(intent.getAction())) {// 微信登录结果回调
                Intent rint = intent;
                int result = rint.getIntExtra("RESULT", 2); // 1 成功 2 失败
                if (result == 1) { // 微信登录成功
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("LOGIN_SUCCESS"));
                    Norvomex.statisticsBaidu("shezhibtn", "loginbyWxlogin");
                    // finish() inside sdkLoginCG only schedules the close, so the bind-phone
                    // screen can still be started afterwards when no phone is on file.
                    sdkLoginCG();
                    if (TextUtils.isEmpty(Settings.phone)) {
                        Intent mintent = new Intent(mContext, PhoneLoginActivity.class);
                        mintent.putExtra("type", "bind_phone_wechat_login");
                        mintent.putExtra("nEnterType", nEnterType);
                        mintent.putExtra("guidetype", guideType);
                        mintent.putExtra("phoneCodeFrom", 1);
                        startActivity(mintent);
                    }
                } else { // 微信登录失败
                    String failMsg = rint.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, TextUtils.isEmpty(failMsg) ? failMsgDef : failMsg);
                }
            } else if (AppConst.LOCAL_DIRECT_LOGIN.equals(intent.getAction())) { // 本机号认证
                // The spinner is closed for both outcomes; on failure pre-login runs again so the
                // one-tap view is rebuilt.
                closeProDialog();
                Intent rint = intent;
                int result = rint.getIntExtra("RESULT", 2); // 1 成功 2 失败
                if (result == 1) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("LOGIN_SUCCESS"));
                    if (isFromXuetangIntent) {
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RELOAD_XUETANG"));
                    }
                    AppConst.CVT_TYPE = -1;
                    ToastUtils.showSuccess(mContext, "登录成功");
                    loginSuccess();
                    finish();
                } else {
                    String failMsg = rint.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, TextUtils.isEmpty(failMsg) ? failMsgDef : failMsg);
                    jgPreLogin();
                }
            } else if (AppConst.RECEIVE_LOGIN_HW_XM.equals(intent.getAction())) {// 华为or小米登录结果回调
                Intent rint = intent;
                int result = rint.getIntExtra("RESULT", 2); // 1 成功 2 失败
                if (result == 1) { // 华为or小米登录成功
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("LOGIN_SUCCESS"));
                    // The statistics label depends on whether the channel string contains
                    // "huawei".
                    Norvomex.statisticsBaidu("shezhibtn", Settings.BaiduMobAd_CHANNEL.contains("huawei") ? "loginbyHwlogin" : "loginbyXmlogin");
                    sdkLoginCG();
                    if (TextUtils.isEmpty(Settings.phone)) {
                        Intent mintent = new Intent(mContext, PhoneLoginActivity.class);
                        mintent.putExtra("type", "bind_phone_channel_login");
                        mintent.putExtra("nEnterType", nEnterType);
                        mintent.putExtra("guidetype", guideType);
                        // phoneCodeFrom 4 marks a phone bind after a manufacturer login, where the
                        // WeChat branch passes 1.
                        mintent.putExtra("phoneCodeFrom", 4);
                        startActivity(mintent);
                    }
                } else { // 华为or小米登录失败
                    String failMsg = rint.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, TextUtils.isEmpty(failMsg) ? failMsgDef : failMsg);
                }
            } else if (AppConst.RECEIVE_LOGIN_VISITOR.equals(intent.getAction())) {// 游客登录
                // Visitor results are ignored unless the user started a login from this screen.
                if (!clickLoginFlag) {
                    return;
                }
                closeProDialog();
                int result = intent.getIntExtra("RESULT", 2); // 1 成功 2 失败
                if (result == 1) { // 游客登录成功
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("LOGIN_SUCCESS"));
                    if (isRetryVisitorLogin) {
                        ToastUtils.show(mContext, "游客登录成功");
                    }
                    finish();
                } else {// 游客登录失败
                    // A failed visitor login is surfaced and closes the screen only while the
                    // retry flag is set; otherwise the screen stays open silently.
                    if (isRetryVisitorLogin) {
                        isRetryVisitorLogin = false;
                        String failMsg = intent.getStringExtra("FAILMSG");
                        ToastUtils.show(mContext, TextUtils.isEmpty(failMsg) ? failMsgDef : failMsg);
                        finish();
                    }
                }
            } else if ("ACTION_CLOSE_WAITING_DIALOG".equals(intent.getAction())) {// 收到通知后关闭等待框
                // Lets other components close both waiting dialogs without finishing this screen.
                closeProDialog();
                closeWaitDialog();
            }
        }
    };

    /**
     * Link colour that Clickable.updateDrawState applies to every agreement span.
     */
    private String clickColor = "#387CF6";

    /**
     * Forwards span taps to the given listener and draws the link text without underline or
     * shadow, in clickColor.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 设置链接文字样式
            ds.setUnderlineText(false); // 去除下划线
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor(clickColor));
        }
    }

    /**
     * Accessor used by initData and setListener instead of the bound field.
     */
    public MoreLoginMethodUI getMoreLoginMethodLayout() {
        return moreLoginMethodLayout;
    }

    public PrivacyAgreementUI getPrivacyAgreementUI() {
        return privacyAgreementUI;
    }

    /**
     * DEBUG builds put a "test." prefix in front of the host; the scheme comes from
     * LogUtil.H5_PROTOCOL.
     */
    public static final String URL_APP_FEEDBACK = LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG ? "test." : "") + "app.example/v3/help";

    @Override
    protected void onDestroy() {
        // The receiver is unregistered so no more login broadcasts reach a destroyed activity;
        // first_login entries also record platform start status "3" on the way out.
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        if (type.equals("first_login")) {
            LogUtil.i("XBL_LOGIN", "LoginActivity onDestroy--->");
            AdvertConst.setPlatformStartStatus("3");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly: it opens the visitor-login dialog, whose second
        // button calls finish.
        showVisitorLoginDialog();
    }
}
