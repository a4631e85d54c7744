/*
 * Drives the SMS-code screen for the flow named by the "type" extra: plain login (the default),
 * three phone-binding variants, changing the bound phone, account deletion ("logout") and identity
 * check ("phone_verification"). On start it either resumes the 120-second resend countdown from
 * the stored time of the last code request or requests a new code, then registers one local
 * broadcast receiver. Submitting dispatches on type to an ApiRequests call, and each result comes
 * back as a local broadcast that the receiver handles by closing the wait dialog, showing a toast
 * and navigating. The "logout" flow has two steps: verify the code, then fetch deletion reasons
 * over HTTP and show a reason dialog whose confirm button requests the deletion.
 */
package com.norvomex.main.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.MyBabyActivity;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.login.dialog.LogoutSelectProblemDialog;
import com.norvomex.main.activity.login.view.PrivacyAgreementUI;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.activity.login.view.VerificationInputUI;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.network.HttpPostConnect;
import com.norvomex.main.util.InputMethodUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SpannableUtils;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VerificationCodeActivity extends BaseActivity {
    /**
     * Number from the "phone" extra; it is sent with every code, login and bind request and is
     * stored as the bound phone after a bind or change-bind success.
     */
    private String phone = null;
    /**
     * When true, a successful login also broadcasts "ACTION_RELOAD_XUETANG"; it is forwarded to
     * PhoneLoginActivity on back.
     */
    private boolean isFromXuetangIntent = false;
    /**
     * Sets the privacy checkbox only in the default login flow; every other type forces it
     * checked. It is also forwarded on back.
     */
    private boolean agreement = false;
    /**
     * Chooses what loginSuccess opens or broadcasts after a phone login.
     */
    private int guideType;
    /**
     * Flow selector used by the switches in initData, submitButton and back; onCreate replaces it
     * with the extra and falls back to "login" when that is null or empty, so the string switches
     * never receive null.
     */
    private String type = "login";
    /**
     * Progress dialog for the deletion-reason fetch and the deletion request, kept apart from the
     * base class wait dialog; closeWaitDialog dismisses both.
     */
    private ProgressDialog proDialog;
    private CountDownTimer countDownTimer;
    /**
     * Created on first use in showLogoutDialog and reused, so its button callback is attached only
     * once.
     */
    private LogoutSelectProblemDialog logoutSelectProblemDialog;
    /**
     * Read from "phoneCodeFrom"; a positive value adds a "way,<value>" statistics event on submit
     * and on the skip button.
     */
    private int fromType = 0;
    /**
     * Passed to SettingActivity only when guideType is 8.
     */
    private int nEnterType;
    /**
     * For "change_phone" it holds the code verified on the old number (from the extra); for
     * "logout" and "phone_verification" submitButton stores the entered code here, so a successful
     * verification can forward it to PhoneLoginActivity.
     */
    private String oldPhoneCode = "";
    /**
     * Each branch matches one action and reads "RESULT", which defaults to 2, so a broadcast
     * without that extra is treated as a failure.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Result of a code request. On success it starts the full 120-second countdown and
            // stores the request time that onCreate later uses to resume the countdown.
            if (AppConst.RECEIVE_VERIFY_CODE.equals(intent.getAction())) {
                LogUtil.i("XBL_BASE", "VerificationCodeActivity ApiRequests broadcastReceiver onReceive--->RECEIVE_VERIFY_CODE");
                int result = intent.getIntExtra("RESULT", 2); // 1、成功 2、失败
                if (result == 1) {
                    startCountDownTimer(120);
                    ToastUtils.showSuccess(mContext, "验证码已发送，请查收短信");
                    closeWaitDialog();
                    BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);
                    Utils.refreshLastObtainSmsTick();
                } else if (result == 2 || result == 3) { //2、失败 3、确认失败
                    closeWaitDialog();
                    String errorMessage = intent.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, !TextUtils.isEmpty(errorMessage) ? errorMessage : "网络异常，请刷新重试");
                }
            } else if (AppConst.RECEIVE_LOGIN_PHONE.equals(intent.getAction())) {
                LogUtil.i("XBL_BASE", "VerificationCodeActivity ApiRequests broadcastReceiver onReceive--->RECEIVE_LOGIN_PHONE");
                closeWaitDialog();
                int result = intent.getIntExtra("RESULT", 2); // 1、成功 2、失败
                if (result == 1) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("LOGIN_SUCCESS")); //记录登录成功
                    if (isFromXuetangIntent) {
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RELOAD_XUETANG"));
                    }
                    AppConst.CVT_TYPE = -1;
                    loginSuccess();
                    ToastUtils.showSuccess(mContext, "登录成功");
                    finish();
                } else {
                    String errorMessage = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    // Some fail codes get their own toast; code 1315 also records the tick that
                    // tryLoginByCode checks for its 30-minute block. Any other code shows the
                    // server message, or the generic network text when that is empty.
                    if (failCode == 1282) {
                        ToastUtils.show(mContext, "验证码错误");
                    } else if (failCode == 1283) {
                        ToastUtils.show(mContext, "验证码过期");
                    } else if (failCode == 1285) {
                        ToastUtils.show(mContext, "帐号已登录超过5个设备");
                    } else {
                        if (failCode == 1315) {
                            Utils.refreshSmsTry5TimesTick();
                        }
                        ToastUtils.show(mContext, !TextUtils.isEmpty(errorMessage) ? errorMessage : "网络异常，请刷新重试");
                    }
                }
            } else if (AppConst.RECEIVE_BIND_PHONE.equals(intent.getAction())) {
                LogUtil.i("XBL_BASE", "VerificationCodeActivity ApiRequests broadcastReceiver onReceive--->RECEIVE_BIND_PHONE");
                closeWaitDialog();
                int result = intent.getIntExtra("RESULT", 2); // 1、成功 2、失败 3、确认失败
                if (result == 1) {
                    ToastUtils.showSuccess(mContext, "绑定成功");
                    Utils.setBangdingShouji(phone);
                    finish();
                } else if (result == 2 || result == 3) {
                    String errorMessage = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    if (failCode == 1282) {
                        ToastUtils.show(mContext, "验证码错误");
                    } else if (failCode == 1283) {
                        ToastUtils.show(mContext, "验证码过期");
                    } else if (failCode == 1285) {
                        ToastUtils.show(mContext, "系统繁忙请稍候在试");
                    } else if (failCode == 1289) {
                        ToastUtils.show(mContext, "该手机号码已被其他帐号占用\n如想继续绑定请联系客服处理");
                    } else if (failCode == 1296) {
                        ToastUtils.show(mContext, "帐号已存在");
                    } else if (failCode == 1297) {
                        ToastUtils.show(mContext, "没有该用户");
                    } else {
                        ToastUtils.show(mContext, !TextUtils.isEmpty(errorMessage) ? errorMessage : "网络异常，请刷新重试");
                    }
                }
            } else if (AppConst.RECEIVE_OUTLAW_SYSTEM.equals(intent.getAction())) {
                LogUtil.i("XBL_BASE", "VerificationCodeActivity ApiRequests broadcastReceiver onReceive--->RECEIVE_OUTLAW_SYSTEM");
                int result = intent.getIntExtra("RESULT", 2); // 1、成功 2、失败
                closeWaitDialog();
                if (result == 1) {
                    ToastUtils.show(mContext, "验证成功");
                    String uid = String.valueOf(Settings.uid);
                    //注销成功
                    ApiRequests.visitCallcount = 0;
                    Utils.clearUserInfo();
                    BaseApplication.INSTANCE.clearBabyInfo();
                    ApiRequests.startVisitLogin(false);
                    Intent logoutFinishIntent = new Intent(mContext, LogoutFinishActivity.class);
                    logoutFinishIntent.putExtra("userid", uid);
                    startActivity(logoutFinishIntent);
                    finish();
                } else if (result == 2 || result == 3) {
                    String errorMessage = intent.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, !TextUtils.isEmpty(errorMessage) ? errorMessage : "网络异常，请刷新重试");
                }
            } else if ("CHANGE_PHONE_VERIFY_CODE".equals(intent.getAction())) {
                LogUtil.i("XBL_BASE", "VerificationCodeActivity ApiRequests broadcastReceiver onReceive--->CHANGE_PHONE_VERIFY_CODE");
                int result = intent.getIntExtra("RESULT", 2); // 1、成功 2、失败
                closeWaitDialog();
                String failmsg = "网络异常，请刷新重试";
                if (result == 1) {
                    ToastUtils.show(mContext, "验证成功");
                    if ("logout".equals(type)) {
                        getLogoutReason();
                    } else {
                        Utils.refreshLastObtainSmsTick();
                        Intent phoneLoginIntent = new Intent(mContext, PhoneLoginActivity.class);
                        phoneLoginIntent.putExtra("type", "change_phone");
                        phoneLoginIntent.putExtra("oldPhoneCode", oldPhoneCode);
                        phoneLoginIntent.putExtra("phoneCodeFrom", 5);
                        startActivity(phoneLoginIntent);
                        finish();
                    }
                } else if (result == 2 || result == 3) { //2、登录失败 3、确认失败
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    if (failCode == 1315) {
                        Utils.refreshSmsTry5TimesTick();
                    }
                    // Replaces the default text with the server message; an empty or missing
                    // message falls back to the generic text at the toast.
                    failmsg = intent.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, !TextUtils.isEmpty(failmsg) ? failmsg : "网络异常，请刷新重试");
                }
            } else if ("CHANGE_BIND_PHONE".equals(intent.getAction())) {
                LogUtil.i("XBL_BASE", "VerificationCodeActivity ApiRequests broadcastReceiver onReceive--->CHANGE_BIND_PHONE");
                closeWaitDialog();
                int result = intent.getIntExtra("RESULT", 2); // 1、成功 2、失败 3、确认失败
                if (result == 1) {
                    ToastUtils.showSuccess(mContext, "换绑成功");
                    Utils.setBangdingShouji(phone);
                    finish();
                } else if (result == 2 || result == 3) {
                    String errorMessage = intent.getStringExtra("FAILMSG");
                    ToastUtils.show(mContext, !TextUtils.isEmpty(errorMessage) ? errorMessage : "网络异常，请刷新重试");
                }
            } else if ("ACTION_CLOSE_WAITING_DIALOG".equals(intent.getAction())) {
                closeWaitDialog();
            }
        }
    };
    @BindView(R.id.titleUi)
    TitleUI titleUi;
    @BindView(R.id.privacyLayout)
    PrivacyAgreementUI privacyLayout;
    @BindView(R.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R.id.verificationInputUI)
    VerificationInputUI verificationInputUI;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.verificationDown)
    TextView verificationDown;
    @BindView(R.id.regainPhoneCode)
    TextView regainPhoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        // Views must be bound before the countdown or initData touch verificationDown,
        // phoneTextView and the other bound views.
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        isFromXuetangIntent = getIntent().getBooleanExtra("isFromXuetangIntent", false);
        agreement = getIntent().getBooleanExtra("agreement", false);
        guideType = getIntent().getIntExtra("guidetype", 0);
        nEnterType = getIntent().getIntExtra("nEnterType", 0);
        fromType = getIntent().getIntExtra("phoneCodeFrom", 0);
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "login";
        }
        // When the "use9527" extra is true, no code is requested and no countdown starts, so the
        // resend button keeps its layout state.
        if (!getIntent().getBooleanExtra("use9527", false)) {
            // Seconds left of the 120-second resend window, using integer division. Example: last
            // request 45.9 s ago gives 120 - 45 = 75, so the timer resumes at 75. If it was 130 s
            // ago, the result is -10 and a new code is requested.
            int remainingSeconds = 120 - (int) ((System.currentTimeMillis() - Utils.getLastObtainSmsTick()) / 1000L);
            if (remainingSeconds > 0) {
                startCountDownTimer(remainingSeconds);
            } else {
                sendPhoneCode();
            }
        }

        initData();
        setListener();
        // Covers every action handled in the receiver; onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
                AppConst.RECEIVE_VERIFY_CODE,
                AppConst.RECEIVE_LOGIN_PHONE,
                AppConst.RECEIVE_BIND_PHONE,
                AppConst.RECEIVE_OUTLAW_SYSTEM,
                "CHANGE_PHONE_VERIFY_CODE",
                "CHANGE_BIND_PHONE",
                "ACTION_CLOSE_WAITING_DIALOG"}, broadcastReceiver);
    }

    /**
     * guideType 8 opens settings, and 2 marks the nickname guide clicked, then opens
     * MyBabyActivity and logs a stat. Values 3 to 7 broadcast RECEIVE_LOGIN_SUCCESS with the
     * guideType as "EXTRA", and any other value adds nothing before the caller finishes the
     * screen.
     */
    private void loginSuccess() {
        LogUtil.i("XBL_LOGIN", "VerificationCodeActivity loginSuccess--->guideType:" + guideType);
        if (guideType == 8) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("nEnterType", nEnterType);
            startActivity(intent);
        } else if (guideType == 2) {
            if (!Utils.isNickguidepicClicked()) {
                Utils.setNickguidepicClicked(true);
            }
            Intent intent = new Intent(this, MyBabyActivity.class);
            intent.putExtra("guidefromLogin", true);
            startActivity(intent);
            Norvomex.onCocosTongJiOnGlThread("homeui", "lv_loginEnd");
        } else if (guideType == 4 || guideType == 3 || guideType == 5 || guideType == 6 || guideType == 7) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_LOGIN_SUCCESS).putExtra("EXTRA", guideType));
        }
    }

    /**
     * Also dismisses and clears proDialog, so repeated calls from several broadcast branches are
     * harmless.
     */
    @Override
    protected void closeWaitDialog() {
        super.closeWaitDialog();
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    //获取注销原因
    private void getLogoutReason() {
        HashMap<String, String> params = ApiRequests.createRequestMap(mContext);
        LogUtil.d("XBL_BASE", params.toString());
        proDialog = ProgressDialog.show(mContext, "数据获取中..", "数据获取中..请稍候....", true, true);
        proDialog.show();
        new HttpPostConnect(ApiRequests.GET_LOGOUT_REASON, params,
                new HttpPostConnect.OnHttpEnd() {
                    @Override
                    public void onNext(String response, String url) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                closeWaitDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // put returns the same JSONObject, so the token refresh sees
                                    // the response with "requestUrl" added and the rc read below
                                    // uses that same object.
                                    Utils.refreshTokenAndServertick(jsonObject.put("requestUrl", ApiRequests.GET_LOGOUT_REASON));
                                    int rc = jsonObject.optInt("rc");
                                    // Only rc 0 with a parsable "logout_reasons" array returns
                                    // early. Any other rc, and any exception, including a missing
                                    // array making optJSONArray return null, falls through to show
                                    // the dialog without a new reason list.
                                    if (rc == 0) {
                                        Gson gson = new Gson();
                                        List<String> list = gson.fromJson(jsonObject.optJSONArray("logout_reasons").toString(), new TypeToken<List<String>>() {
                                        }.getType());
                                        showLogoutDialog(list);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                showLogoutDialog(null);
                            }
                        });
                        LogUtil.d("XBL_BASE", response + ",url=" + url);
                    }

                    @Override
                    public void onError(Throwable throwable, int responseCode,
                                        String responseMessage) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                closeWaitDialog();
                                ToastUtils.show(mContext, "网络错误，请刷新重试");
                            }
                        });
                    }
                });
    }

    /**
     * Logs an exposure stat on every call, even when the dialog is already showing. Confirm closes
     * any wait dialog, shows the deletion progress dialog and sends the phone, the current input
     * code, the selected reasons and "0". Cancel returns to AccountCenterActivity.
     */
    private void showLogoutDialog(List<String> list) {
        Norvomex.onCocosTongJiOnGlThread("User_Feedback_exposure", "User_Feedback_exposure");
        if (null == logoutSelectProblemDialog) {
            logoutSelectProblemDialog = new LogoutSelectProblemDialog(mContext);
            logoutSelectProblemDialog.setOnclickBut(select -> {
                if (logoutSelectProblemDialog != null) logoutSelectProblemDialog.dismiss();
                if (select == 1) { // 确定
                    Norvomex.onCocosTongJiOnGlThread("User_Feedback_Submit_click", "User_Feedback_Submit_click");
                    closeWaitDialog();
                    proDialog = ProgressDialog.show(mContext, "注销中..", "注销中..请稍候....", true, true);
                    proDialog.show();
                    ApiRequests.startAccountDelete(phone, verificationInputUI.getVerificationCode(), logoutSelectProblemDialog.getSelectMap(), "0");
                } else { // 取消
                    Norvomex.onCocosTongJiOnGlThread("User_Feedback_Cancel_click", "User_Feedback_Cancel_click");
                    startActivity(new Intent(this, AccountCenterActivity.class));
                    finish();
                }
            });
        }
        if (logoutSelectProblemDialog.isShowing()) {
            return;
        }
        // A null or empty list leaves the dialog's existing reasons unchanged.
        if (list != null && list.size() > 0) {
            logoutSelectProblemDialog.updateListReason(list);
        }
        logoutSelectProblemDialog.show();
    }

    /**
     * The wait dialog stays open until the RECEIVE_VERIFY_CODE branch closes it. Only "logout"
     * requests a deletion code; every other type, including the bind and change flows, requests a
     * login code.
     */
    private void sendPhoneCode() {
        showWaitDialog("验证码发送中...");
        if ("logout".equals(type)) {
            ApiRequests.startReqDeleteCode(phone);
        } else {
            ApiRequests.startReqLoginCode(phone);
        }
    }

    private void submitButton() {
        // The three bind types make the same bind call with the current uid and differ only in the
        // stat event they log.
        switch (type) {
            case "bind_phone":
                Norvomex.onCocosTongJiOnGlThread("Confirm_Button4_click", "Confirm_Button4_click");
                showWaitDialog("验证中...请勿退出");
                ApiRequests.startMobileBind(String.valueOf(Settings.uid), phone, verificationInputUI.getVerificationCode());
                break;
            case "bind_phone_channel_login":
                Norvomex.onCocosTongJiOnGlThread("Confirm_Button3_click", "Confirm_Button3_click");
                showWaitDialog("验证中...请勿退出");
                ApiRequests.startMobileBind(String.valueOf(Settings.uid), phone, verificationInputUI.getVerificationCode());
                break;
            case "bind_phone_wechat_login":
                Norvomex.onCocosTongJiOnGlThread("Confirm_Button2_click", "Confirm_Button2_click");
                showWaitDialog("验证中...请勿退出");
                ApiRequests.startMobileBind(String.valueOf(Settings.uid), phone, verificationInputUI.getVerificationCode());
                break;
            case "change_phone":
                Norvomex.onCocosTongJiOnGlThread("Confirm_Button52_click", "Confirm_Button52_click");
                // TextUtils.isEmpty also catches null, which occurs when "change_phone" was opened
                // without an "oldPhoneCode" extra; nothing is sent in that case.
                if (TextUtils.isEmpty(oldPhoneCode)) {
                    ToastUtils.show(mContext, "旧手机验证码错误，请返回重试");
                    return;
                }
                showWaitDialog("验证中...请勿退出");
                ApiRequests.changeBindPhone(phone, verificationInputUI.getVerificationCode(), oldPhoneCode);
                break;
            case "logout":
                Norvomex.onCocosTongJiOnGlThread("Confirm_Button6_click", "Confirm_Button6_click");
                showWaitDialog("验证中...请勿退出");
                // Saved before verification so the CHANGE_PHONE_VERIFY_CODE success branch can
                // forward it or reuse it.
                oldPhoneCode = verificationInputUI.getVerificationCode();
                ApiRequests.startVerifyCode(phone, oldPhoneCode);
                break;
            case "phone_verification":
                Norvomex.onCocosTongJiOnGlThread("Confirm_Button5_click", "Confirm_Button5_click");
                showWaitDialog("验证中...请勿退出");
                oldPhoneCode = verificationInputUI.getVerificationCode();
                ApiRequests.startVerifyCode(phone, oldPhoneCode);
                break;
            // Handles "login" and any unrecognised type as a code login.
            default:
                showWaitDialog("验证中...请勿退出");
                ApiRequests.startCodeLogin(this, phone, verificationInputUI.getVerificationCode());
                Norvomex.onCocosTongJiOnGlThread("Confirm_Button_click", "Confirm_Button_click");
        }
    }

    /**
     * Seconds become milliseconds with a one-second tick. Each tick writes "<n>s 后重新获取" with the
     * number colored, and because integer division rounds down, a timer started at 75 can show 74
     * on its first tick. The resend label and button swap visibility right after start and again
     * in onFinish.
     */
    private void startCountDownTimer(int initialDuration) {
        countDownTimer = new CountDownTimer(initialDuration * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String millisUntilFinishedStr = (millisUntilFinished / 1000L) + "s";
                SpannableUtils.setSpannableString(verificationDown, String.format("%s 后重新获取", millisUntilFinishedStr), millisUntilFinishedStr, "#FF262B", null);
            }

            @Override
            public void onFinish() {
                verificationDown.setVisibility(View.GONE);
                regainPhoneCode.setVisibility(View.VISIBLE);
            }
        }.start();
        verificationDown.setVisibility(View.VISIBLE);
        regainPhoneCode.setVisibility(View.GONE);
    }

    private void initData() {
        // The number is masked by hidePhoneCenter before display.
        phoneTextView.setText(String.format("验证码已发送至%s, ", Utils.hidePhoneCenter(phone)));
        //设置协议区域文字颜色
        getPrivacyLayout().setCustomColor("#66758A", "#387CF6");
        // Every non-login type forces the privacy box checked and hides it; only the default login
        // flow uses the agreement extra.
        switch (type) {
            case "bind_phone":
                getTitleUI().setTitleText("手机号绑定");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
                login.setText("确认绑定");
                break;
            case "bind_phone_channel_login":
                // Lets the user skip binding and close the screen, logging event 482 when fromType
                // is positive.
                getTitleUI().showRightButton("直接进入", () -> {
                    if (fromType > 0) {
                        StatisticsUpdateManager.statEventNew("482", "c", "way," + fromType, "");
                    }
                    finish();
                });
                getTitleUI().setTitleText("手机号绑定");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
                login.setText("确认绑定");
                break;
            case "bind_phone_wechat_login":
                getTitleUI().showRightButton("直接进入", () -> {
                    if (fromType > 0) {
                        StatisticsUpdateManager.statEventNew("482", "c", "way," + fromType, "");
                    }
                    finish();
                });
                getTitleUI().setTitleText("手机号绑定");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
                login.setText("确认绑定");
                break;
            case "change_phone":
                getTitleUI().setTitleText("更换手机号");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
                login.setText("确认绑定");
                // Only "change_phone" loads the old-number code at startup; for the other types it
                // stays empty until submitButton sets it.
                oldPhoneCode = getIntent().getStringExtra("oldPhoneCode");
                break;
            case "logout":
            case "phone_verification":
                getTitleUI().setTitleText("身份验证");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
                login.setText("确认");
                break;
            default:
                getTitleUI().setTitleText("手机验证码登录");
                getPrivacyLayout().setCheckPrivacy(agreement);
        }
        getTitleUI().setOnClickBack(this::back);
        // Focus goes to the first code box, and after 500 ms the keyboard is shown only if not
        // already visible, because showOrHide toggles it (tryLoginByCode uses the same call to
        // hide it).
        getVerificationInputUI().getCodeEditText1().requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!InputMethodUtils.isShowing(VerificationCodeActivity.this)) {
                    InputMethodUtils.showOrHide(VerificationCodeActivity.this);
                }
            }
        }, 500);
    }

    private void setListener() {
        // The submit button is enabled only while every code box is filled, so a partial code can
        // never be submitted.
        getVerificationInputUI().setVerificationInputStatisListener((length, isAllFinish) -> {
            if (isAllFinish) {
                login.setEnabled(true);
            } else {
                login.setEnabled(false);
            }
        });
        // Requests another code; the countdown restarts only when the success broadcast arrives.
        regainPhoneCode.setOnClickListener(v -> {
            sendPhoneCode();
        });
        login.setOnClickListener(v -> {
            tryLoginByCode();
        });
    }

    /**
     * Hides the keyboard, then blocks submission for 1800 s after the five-failure tick. Example:
     * 600 s elapsed leaves 1200, and a debug build appends ",还需等待20分0秒". With 5 s left it shows
     * "05秒". Release builds show only the base message.
     */
    private void tryLoginByCode() {
        if (InputMethodUtils.isShowing(this)) {
            InputMethodUtils.showOrHide(mContext);
        }
        String thirtyMinuteLimit = "";
        int durationSeconds = (int) ((System.currentTimeMillis() - Utils.getSmsTry5TimesTick()) / 1000);
        if ((1800 - durationSeconds) > 0) {
            if (LogUtil.DEBUG) {
                if ((1800 - durationSeconds) > 60) {
                    thirtyMinuteLimit = ",还需等待" + ((1800 - durationSeconds) / 60) + "分" + ((1800 - durationSeconds) % 60 + "秒");
                } else {
                    thirtyMinuteLimit = ",还需等待" + String.format("%02d", (1800 - durationSeconds)) + "秒";
                }
            }
            ToastUtils.show(mContext, "错误输入达到5次，请30分钟后再试" + thirtyMinuteLimit);
            return;
        }
        submitButton();
        // Event 481 is logged after the request has been dispatched, and only for a positive
        // fromType.
        if (fromType > 0) {
            StatisticsUpdateManager.statEventNew("481", "c", "way," + fromType, "");
        }
    }

    /**
     * Each type logs its own back stat. "logout" returns to AccountCenterActivity,
     * "phone_verification" just finishes, and every other type, including unknown ones, reopens
     * PhoneLoginActivity with the flow's extras so the previous screen restores the same mode.
     */
    private void back() {
        Intent intent;
        switch (type) {
            case "bind_phone_channel_login":
                Norvomex.onCocosTongJiOnGlThread("Top_Left3_click", "Top_Left3_click");
                break;
            case "bind_phone":
                Norvomex.onCocosTongJiOnGlThread("Top_Left4_click", "Top_Left4_click");
                break;
            case "change_phone":
                Norvomex.onCocosTongJiOnGlThread("Top_Left5_click", "Top_Left5_click");
                break;
            case "logout":
                Norvomex.onCocosTongJiOnGlThread("Top_Left6_click", "Top_Left6_click");
                intent = new Intent(mContext, AccountCenterActivity.class);
                startActivity(intent);
                finish();
                return;
            case "bind_phone_wechat_login":
                Norvomex.onCocosTongJiOnGlThread("Top_Left2_click", "Top_Left2_click");
                break;
            case "phone_verification":
                finish();
                return;
            case "login":
                Norvomex.onCocosTongJiOnGlThread("Top_Left_click", "Top_Left_click");
                break;
            default:
                break;
        }
        intent = new Intent(mContext, PhoneLoginActivity.class);
        intent.putExtra("isFromXuetangIntent", isFromXuetangIntent);
        intent.putExtra("agreement", agreement);
        intent.putExtra("guidetype", guideType);
        intent.putExtra("type", type);
        intent.putExtra("oldPhoneCode", oldPhoneCode);
        intent.putExtra("phoneCodeFrom", fromType);
        startActivity(intent);
        finish();
    }

    /**
     * System back follows the same routing and skips super, so the screen is never just popped.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Returns the bound view; these getters return null before ButterKnife.bind runs in onCreate.
     */
    public TitleUI getTitleUI() {
        return titleUi;
    }

    public PrivacyAgreementUI getPrivacyLayout() {
        return privacyLayout;
    }

    public VerificationInputUI getVerificationInputUI() {
        return verificationInputUI;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is gone; the
        // receiver is removed so later results are not delivered to this finished screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }
}
