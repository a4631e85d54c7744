/*
 * Lets a user set a password for the username passed in the launching intent, checks it locally,
 * sends it with ApiRequests.startSetuppwd and waits for the outcome on a local broadcast. A text
 * watcher keeps the clear button and the submit button in step with whether the field is empty.
 * The receiver, registered in onCreate and unregistered in onDestroy, saves the password and
 * closes the screen on success, or dismisses the progress dialog and shows a message on failure.
 * onDestroy also announces a login success for some guide types.
 */
package com.norvomex.main.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.InputMethodUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.view_clear_button2)
    View view_clear_button2;
    @BindView(R.id.btn_login)
    TextView btn_login;
    @BindView(R.id.pwdEdit)
    EditText pwdEdit;

    /**
     * Progress dialog shown while a set-password request is pending; closeProDialog dismisses it
     * and resets it to null, so null means nothing is showing.
     */
    private ProgressDialog proDialog;
    private String username;
    /**
     * Filled in setfinish just before the request is sent; the success branch of the receiver
     * later saves this same value, so it must not be changed while a request is pending.
     */
    private String password;
    /**
     * Taken from the "guidetype" extra with default 0 and read only in onDestroy.
     */
    private int guideType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        username = getIntent().getStringExtra("username");
        guideType = getIntent().getIntExtra("guidetype", 0);
        // Without a username no request can be built, so the activity finishes here before any
        // listener or receiver is set up.
        if(TextUtils.isEmpty(username)){
            ToastUtils.show(mContext,"参数错误，缺少用户名");
            finish();
            return;
        }
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear button and disables submit; any text shows the
                // button and enables submit.
                if (TextUtils.isEmpty(s)) {
                    view_clear_button2.setVisibility(View.GONE);
                    btn_login.setEnabled(false);
                } else {
                    view_clear_button2.setVisibility(View.VISIBLE);
                    btn_login.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        view_clear_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdEdit.setText("");
            }
        });

        // The field starts empty and onTextChanged has not fired yet, so submit begins disabled.
        btn_login.setEnabled(false);

        // Opens the soft keyboard on pwdEdit 500 ms after creation rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showOrHide(mContext, pwdEdit, true);
            }
        }, 500);

        LocalBroadcast.getLocalBroadcast().registerReceiver(AppConst.RECEIVE_SET_PASSWORD, broadcastReceiver);
    }

    private void closeProDialog(){
        if(proDialog != null){
            proDialog.dismiss();
            proDialog = null;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(AppConst.RECEIVE_SET_PASSWORD.equals(intent.getAction())){
                // A missing RESULT extra defaults to 2 and is treated as a failure; any value
                // other than 1, 2 or 3 is ignored and leaves the progress dialog open.
                int result = intent.getIntExtra("RESULT", 2);
                if(result == 1){
                    // Only the password is stored; saving the username is switched off here.
                    saveSharePreferences(false, true);
                    Toast.makeText(mContext,"设置密码成功!", Toast.LENGTH_SHORT).show();
                    closeProDialog();
                    back(null);
                } else if(result == 2 || result == 3){
                    closeProDialog();
                    String msg = intent.getStringExtra("FAILMSG");
                    // Falls back to a fixed busy message when FAILMSG is missing or empty.
                    Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "系统繁忙请稍候在试" : msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void saveSharePreferences(boolean isSaveUserName, boolean isSavePwd) {
        if (isSaveUserName) {
            Utils.setUserName(username);
        }
        if (isSavePwd) {
            Utils.setPassWord(password);
        }
    }

    public void back(View view) {
        InputMethodUtils.showOrHide(mContext, pwdEdit, false);
        finish();
    }

    /**
     * Reads the field, returns early if verify rejects it, otherwise starts the request and shows
     * a dialog that the user can cancel (last argument true).
     */
    public void setfinish(View view) {
        password = pwdEdit.getText().toString();
        if(!verify(password)){
            return;
        }
        //请求设置密码
        ApiRequests.startSetuppwd(username, password);
        proDialog = ProgressDialog.show(mContext, "设置中..", "密码设置中..请稍候....", true, true);
        proDialog.show();
    }

    /**
     * Checks run in order: Chinese characters, then length 8 to 16, then character classes. Each
     * rejection shows its own message and returns false. For example, "abcdefgh" has only letters,
     * so type stays 1 and it is rejected, while "abcd1234" reaches type 2 and passes.
     */
    private boolean verify(String password){
        if(Utils.isContainsChinese(password)){
            ToastUtils.show(mContext,"密码不能包含中文字符");
            return false;
        }
        if(TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16){
            showTiShiDialog("密码长度应该在8-16位之间哦~");
            return false;
        }
        int type = 0;
        boolean num = false, letter = false, other = false;
        // Only ASCII digits and ASCII letters count as digits or letters; anything else, including
        // spaces and non-ASCII characters, counts as a symbol.
        for (int i = 0; i < password.length(); i++){
            char c = password.charAt(i);
            if(c >= '0' && c <= '9'){
                num = true;
            } else if((c>='a' && c<='z') || (c>='A' && c<='Z')){
                letter = true;
            } else {
                other = true;
            }
        }
        if(num){
            type ++;
        }
        if(letter){
            type ++;
        }
        if(other){
            type ++;
        }
        if(type < 2){
            showTiShiDialog("密码需要包含数字、字母、符号 中的任意两种哦~");
            return false;
        }
        return true;
    }

    private void showTiShiDialog(String content) {
        DialogFactory.showSimplePromptDialog(mContext,
                new DialogAdapter()
                        .putParameter("closeEnabled", true)
                        .putParameter("hideOneButton", true)
                        .putParameter("leftCommand", "确定")
                        .putParameter("textGravity", Gravity.CENTER)
                        .putParameter("prompt",content));
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here even when onCreate finished early without registering
        // it.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();

        // Only guide types 3 to 7 send RECEIVE_LOGIN_SUCCESS, with the guide type passed on as the
        // "EXTRA" extra.
        if (guideType == 4 || guideType == 3 || guideType == 5 || guideType == 6 || guideType == 7) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_LOGIN_SUCCESS).putExtra("EXTRA",guideType));
        }
    }
}
