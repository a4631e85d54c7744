/*
 * Runs the account-deletion screen. One button starts deletion and the other returns to the
 * account center. Deletion goes one of two ways: when a phone number is stored, a prompt leads to
 * identity verification; when none is stored, a list of reasons is fetched from the server and a
 * reason picker is shown whose submit sends the deletion request. The outcome does not come back
 * from the submit call. It arrives as a local broadcast, which the receiver registered in onCreate
 * handles by closing the progress dialog and then either clearing the session and opening
 * LogoutFinishActivity or showing the failure text. proDialog is shared by the fetch, the submit
 * and the receiver; closeProDialog both dismisses it and sets it to null.
 */
package com.norvomex.main.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.activity.login.dialog.CommDialogNew;
import com.norvomex.main.activity.login.dialog.LogoutSelectProblemDialog;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.network.HttpPostConnect;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LogoutActivity extends BaseActivity {
    @BindView(R.id.button1)
    View button1;
    @BindView(R.id.button2)
    View button2;
    @BindView(R.id.titleUi)
    TitleUI titleUi;
    /**
     * Built on the first logout() that finds a stored phone number, then reused, so its button
     * handler is attached only once.
     */
    private CommDialogNew commDialog = null;
    private ProgressDialog proDialog;
    private LogoutSelectProblemDialog logoutSelectProblemDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        // Binding must come after setContentView, because the fields are looked up in the window's
        // view tree.
        ButterKnife.bind(this);
        initData();
        initListener();
        // Registered for the whole life of the screen and removed in onDestroy, so deletion
        // results that arrive while the screen is open are always handled here.
        LocalBroadcast.getLocalBroadcast().registerReceivers(
                new String[]{AppConst.RECEIVE_OUTLAW_SYSTEM}, broadcastReceiver);
    }

    private void initListener() {
        getTitleUi().setOnClickBack(this::back);
        // The click action runs from the animation's end callback, so logout() starts only after
        // the press animation finishes.
        AYAnimation.setOnClickListener(button1, this::logout);
        AYAnimation.setOnClickListener(button2, new AYAnimation.OnAYAnimationCallBack() {
            @Override
            public void onAnimationEnd() {
                StatisticsUpdateManager.statEventNew("489", "c", "", "");
                back();
            }
        });
    }

    private void initData() {
        getTitleUi().setTitleText("注销帐号");
    }

    public TitleUI getTitleUi() {
        return titleUi;
    }

    /**
     * Starts the account center explicitly and finishes this screen, instead of relying on the
     * back stack to still hold it.
     */
    public void back() {
        startActivity(new Intent(mContext, AccountCenterActivity.class));
        finish();
    }

    /**
     * Sets the field to null after dismissing it, so a second close, for example from both a
     * callback and the receiver, does nothing.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * 注销结果回调
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConst.RECEIVE_OUTLAW_SYSTEM.equals(action)) {
                // A missing RESULT extra defaults to 2, which takes the failure branch and shows
                // the default network message.
                int result = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (result == 1) {//注销成功
                    ToastUtils.show(mContext, "注销成功");
                    // Read before the user info is cleared below, then passed to
                    // LogoutFinishActivity, which sends it with the request that revokes the
                    // deletion.
                    String userid = String.valueOf(Settings.uid);

                    ApiRequests.visitCallcount = 0;
                    Utils.clearUserInfo();
                    BaseApplication.INSTANCE.clearBabyInfo();
                    ApiRequests.startVisitLogin(false);

                    Intent it = new Intent(mContext, LogoutFinishActivity.class);
                    it.putExtra("userid", userid);
                    startActivity(it);
                    finish();

                } else if (result == 2 || result == 3) {
                    String msg = intent.getStringExtra("FAILMSG");
                    msg = TextUtils.isEmpty(msg) ? "网络异常，请稍后再试" : msg;
                    ToastUtils.show(mContext, msg);
                }
            }
        }
    };

    /**
     * 获取注销原因
     */
    private void getLogoutReason() {
        HashMap<String, String> requestParams = ApiRequests.createRequestMap(mContext);
        LogUtil.d("XBL_BASE", requestParams.toString());
        String url = ApiRequests.GET_LOGOUT_REASON;
        // The dialog can be cancelled with back, but the request keeps running and its callback
        // still closes the dialog field while the screen stands.
        proDialog = ProgressDialog.show(mContext, "数据获取中..", "数据获取中..请稍候....", true, true);
        proDialog.show();
        // Both callbacks post to the main looper before they touch dialogs or toasts.
        new HttpPostConnect(url, requestParams, new HttpPostConnect.OnHttpEnd() {
            @Override
            public void onNext(String rs, String requestUrl) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may be gone by now (the dialog is cancellable), and a dialog
                        // can't be shown on it then.
                        if (isDestroyed()) {
                            return;
                        }
                        closeProDialog();
                        try {
                            JSONObject rsObj = new JSONObject(rs);
                            // put adds requestUrl to rsObj and returns that same object, so the
                            // full response, tagged with its URL, goes to
                            // refreshTokenAndServertick.
                            Utils.refreshTokenAndServertick(rsObj.put("requestUrl", ApiRequests.GET_LOGOUT_REASON));
                            // Only rc 0 leads to parsing. Any other rc, or any exception, falls
                            // through to showLogoutDialog(null). For example, {"rc":0} with no
                            // logout_reasons makes optJSONArray return null, the toString call
                            // throws, the exception is caught, and the picker still opens without
                            // server reasons.
                            if (rsObj.optInt("rc") == 0) {
                                Gson gson = new Gson();
                                List<String> logoutReasonList = gson.fromJson(rsObj.optJSONArray
                                        ("logout_reasons").toString(), new TypeToken<List<String>>() {
                                }.getType());
                                showLogoutDialog(logoutReasonList);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showLogoutDialog(null);
                    }
                });
                // Runs right after the post, so this log line can appear before the posted UI work
                // has run.
                LogUtil.d("XBL_BASE", rs + ",url=" + requestUrl);

            }

            @Override
            public void onError(Throwable e, int i, String s) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // On a network error only the progress dialog is closed and a toast is
                        // shown; no picker is opened.
                        closeProDialog();
                        ToastUtils.show(mContext, "网络错误，请刷新重试");
                    }
                });
            }
        });
    }

    /**
     * 弹窗
     */
    private void showLogoutDialog(List<String> logoutReasonList) {
        // Sends the exposure statistic on every call, even when the early return below skips
        // showing the dialog.
        Norvomex.onCocosTongJiOnGlThread("User_Feedback_exposure","User_Feedback_exposure");
        // Created once; the listener refers to this same instance when it reads the selected
        // reasons.
        if (logoutSelectProblemDialog == null) {
            logoutSelectProblemDialog = new LogoutSelectProblemDialog(mContext);
            logoutSelectProblemDialog.setOnclickBut(which -> {
                logoutSelectProblemDialog.dismiss();
                // Only choice 1 submits the deletion; any other choice returns to the account
                // center. The submit result is delivered later to broadcastReceiver, which closes
                // this progress dialog.
                if (which == 1) {
                    Norvomex.onCocosTongJiOnGlThread("User_Feedback_Submit_click","User_Feedback_Submit_click");
                    proDialog = ProgressDialog.show(mContext, "注销中..", "注销中..请稍候....",
                            true, true);
                    proDialog.show();
                    // The reasons selected in the picker are passed as a map with the request.
                    ApiRequests.startAccountDelete("", "",
                            logoutSelectProblemDialog.getSelectMap(), "1");
                } else {
                    back();
                }
            });
        }
        // When the picker is already open, the new reason list is ignored rather than applied to
        // the visible dialog.
        if (logoutSelectProblemDialog.isShowing()) {
            return;
        }
        // A null or empty list leaves whatever reasons the dialog already holds.
        if (null != logoutReasonList && logoutReasonList.size() > 0) {
            logoutSelectProblemDialog.updateListReason(logoutReasonList);
        }
        logoutSelectProblemDialog.show();
    }

    public void logout() {
        StatisticsUpdateManager.statEventNew("488", "c", "", "");
        // With no stored phone number the verification prompt is skipped and the reason picker
        // flow starts directly.
        if (TextUtils.isEmpty(Settings.phone)) {
            getLogoutReason();
            return;
        }
        if (commDialog == null) {
            commDialog = new CommDialogNew(mContext, R.layout.comm_dialog);
            commDialog.setTitleText("温馨提示");
            commDialog.setMessageText("为了您的账户安全，申请注销需要进行身份验证，是否确定继续？");
            commDialog.setLeftButtonText("身份验证");
            commDialog.setRightButtonText("再想想");
            commDialog.setOnclickBut(which -> {
                commDialog.dismiss();
                if (which == 0) {
                    // Settings.phone is read again when the button is pressed, because the prompt
                    // was shown earlier. Only the verification branch finishes this screen; the
                    // phone-login branch leaves it on the stack.
                    if (TextUtils.isEmpty(Settings.phone)) {
                        Intent intent = new Intent(mContext, PhoneLoginActivity.class);
                        intent.putExtra("type", "logout");
                        intent.putExtra("phoneCodeFrom", 6);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, VerificationCodeActivity.class);
                        intent.putExtra("type", "logout");
                        intent.putExtra("phone", Settings.phone);
                        intent.putExtra("phoneCodeFrom", 6);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    back();
                }
            });
        }
        if (commDialog.isShowing()) {
            return;
        }
        commDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }
}
