/*
 * Shown after an account deletion request succeeds. While the screen is open, a
 * "logout_account_identification" flag in the "login" preferences is set to true, and onDestroy
 * sets it back to false. One button goes to the login screen. The other revokes the deletion for
 * the userid passed in by LogoutActivity; the revoke result returns as a "CANCEL_LOGOUT" local
 * broadcast, which closes the progress dialog and then either returns to login on success or shows
 * the failure text.
 */
package com.norvomex.main.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.SharedPreferencesMMKV;
import com.norvomex.main.util.ToastUtils;

public class LogoutFinishActivity extends BaseActivity {
    @BindView(R.id.button1)
    View button1;
    @BindView(R.id.button2)
    View button2;
    @BindView(R.id.titleUi)
    TitleUI titleUi;
    private ProgressDialog proDialog;
    /**
     * Taken from the "userid" intent extra; if the extra is missing it stays null and is sent
     * unchanged with the revoke request.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_fanish);
        ButterKnife.bind(this);
        initData();
        setListener();
        // Registered before any revoke can be sent, so the result broadcast is not missed.
        LocalBroadcast.getLocalBroadcast().registerReceiver("CANCEL_LOGOUT", broadcastReceiver);
        StatisticsUpdateManager.statEventNew("490", "e", "", "");
    }

    private void setListener() {
        AYAnimation.setOnClickListener(button1, () -> {
            Norvomex.onCocosTongJiOnGlThread("Application_Cancel_Completion_Logout_click","Application_Cancel_Completion_Logout_click");
            back();
        });
        AYAnimation.setOnClickListener(button2, () -> {
            Norvomex.onCocosTongJiOnGlThread("Application_Cancel_Completion_Revoke_click","Application_Cancel_Completion_Revoke_click");
            // The dialog can be cancelled with back, but the revoke request still runs and the
            // receiver still closes the field.
            proDialog = ProgressDialog.show(mContext, "数据获取中..", "数据获取中..请稍候....", true, true);
            proDialog.show();
            ApiRequests.cancelDelete(userid);
        });
    }

    private void initData() {
        SharedPreferencesMMKV.getInstance(mContext, "login")
                .putBoolean("logout_account_identification", true);
        userid = getIntent().getStringExtra("userid");
        getTitleUi().setTitleText("注销帐号");
        getTitleUi().setOnClickBack(this::back);
    }

    public void back() {
        // Always goes to a fresh login screen and finishes this one, both after a successful
        // revoke and from the back controls.
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    public TitleUI getTitleUi() {
        return titleUi;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the progress dialog is not left attached to a window
        // that is going away.
        closeProDialog();
        super.onDestroy();
        SharedPreferencesMMKV.getInstance(mContext, "login")
                .putBoolean("logout_account_identification", false);
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    /**
     * 撤销注销结果回调
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("CANCEL_LOGOUT".equals(action)) {
                closeProDialog();
                // A missing RESULT defaults to 2 and shows the default failure message; results
                // other than 1, 2 or 3 only close the dialog.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {//撤销成功
                    ToastUtils.showSuccess(mContext, "撤销成功，请重新登录");
                    back();
                } else if (result == 2 || result == 3) {
                    String msg = intent.getStringExtra("FAILMSG");
                    msg = TextUtils.isEmpty(msg) ? "网络异常，请刷新重试" : msg;
                    ToastUtils.show(mContext, msg);
                }
            }
        }
    };

    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }
}
