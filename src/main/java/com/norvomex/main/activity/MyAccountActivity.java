/*
 * Shows the signed-in account's linked phone, linked weixin account and uid, and lets the user
 * link either one, copy the uid, sign out, or delete the account after SMS verification. Each
 * network step is started through ApiRequests, and its outcome comes back as a local broadcast
 * handled by broadcastReceiver, which closes the shared progress dialog and updates the screen.
 * The deletion flow goes in order: open the lazily inflated code panel, request a code with the
 * verify button, confirm the phone and code, then accept a final warning dialog that sends the
 * delete request. currentPenelType, isWaitRetrySendsms and the MyCount countdown together decide
 * what the back key, the panel's mask views and reopening the panel do. Sign-out is also guarded
 * by a 10 second Handler timeout that the result broadcast cancels.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BackEditText;

/**
 * Acts as the click listener for every clickable view on the base screen and in the code panel,
 * dispatching on view id in onClick.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registered in onCreate together with the other action strings; when received, the screen
     * closes and SettingActivity opens.
     */
    public static final String LOGOUT_INTENT_COMMAND = "LOGOUT_INTENT_COMMAND";
	public static final String ACTION_START_BIND_BY_WEIXIN = "ACTION_START_BIND_BY_WEIXIN";
	public static final String LOGIN_START_DOWNLOAD_WEIXIN = "LOGIN_START_DOWNLOAD_WEIXIN";
	public static final String BIND_CG_BY_WEIXIN = "BIND_CG_BY_WEIXIN";
    /**
     * What values for mHandler: the logout timeout is posted when sign-out starts, and each code
     * is removed by its result broadcast.
     */
    private static final int MSG_LOGON_TIMEOUT = 1;
    private static final int MSG_OUTLAW_TIMEOUT = 4;
    @BindView(R.id.back_btn)
    View back_btn;
    @BindView(R.id.btn_Title_value)
    TextView btn_Title_value;
    @BindView(R.id.view_mobile_logo)
    View view_mobile_logo;
    @BindView(R.id.tv_mobile_text)
    TextView tv_mobile_text;
    @BindView(R.id.tv_mobile_memo)
    TextView tv_mobile_memo;
    @BindView(R.id.view_mobile_arrow)
    View view_mobile_arrow;
    @BindView(R.id.view_mobile_split)
    View view_mobile_split;
    @BindView(R.id.view_mobile_bg)
    View view_mobile_bg;
    @BindView(R.id.view_weixin_logo)
    View view_weixin_logo;
    @BindView(R.id.tv_weixin_text)
    TextView tv_weixin_text;
    @BindView(R.id.tv_weixin_memo)
    TextView tv_weixin_memo;
    @BindView(R.id.view_weixin_arrow)
    View view_weixin_arrow;
    @BindView(R.id.view_weixin_split)
    View view_weixin_split;
    @BindView(R.id.view_weixin_bg)
    View view_weixin_bg;
    @BindView(R.id.tv_banbanhao_text)
    TextView tv_banbanhao_text;
    @BindView(R.id.tv_banbanhao_memo)
    TextView tv_banbanhao_memo;
    @BindView(R.id.view_banbanhao_copybtn)
    View view_banbanhao_copybtn;
    @BindView(R.id.view_banbanhao_split)
    View view_banbanhao_split;
    @BindView(R.id.view_banbanhao_bg)
    View view_banbanhao_bg;
    @BindView(R.id.tv_logout_text)
    TextView tv_logout_text;
    @BindView(R.id.tv_outlaw_text)
    TextView tv_outlaw_text;

    /**
     * Used only when an account deletion succeeds, to clear the stored baby info as well as the
     * user info.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Shared by the sign-out, code-request, deletion and weixin flows; each result branch of the
     * receiver dismisses it through closeProDialog.
     */
    private ProgressDialog proDialog;
    private InputMethodManager imm;
    @BindView(R.id.vs_valicode)
    ViewStub vs_valicode;
    /**
     * Null until the first "delete account" tap inflates vs_valicode, so a non-null value means
     * the panel views and imm are ready.
     */
    View view_valicode_panel;
    private View view_mask, view_mask1, view_mask2, view_mask3, view_mask4,
            view_clear_button, view_confirm_button;
    private RelativeLayout rl_dialog_content, rl_mobile_bg, rl_valicode_bg;
    private TextView tv_outlaw_title, tv_outlaw_alert, tv_mobile_text2, tv_verify_button;
    private BackEditText et_mobile_text, et_valicode_text;
    /**
     * TYPE_VALICODE_PANEL while the code panel is showing; onBackPressed and the mask clicks use
     * it to close the panel instead of leaving the screen.
     */
    private int currentPenelType = TYPE_BASE_PANEL;
    private static final int TYPE_BASE_PANEL = 1;
    private static final int TYPE_VALICODE_PANEL = 2;
    /**
     * Runs on the main thread, so a timeout message can safely dismiss the dialog and show a
     * toast. If the message was not removed by a result broadcast first, the user sees a failure
     * toast.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGON_TIMEOUT:
                    closeProDialog();
                    Toast.makeText(MyAccountActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_OUTLAW_TIMEOUT:
                    closeProDialog();
                    Toast.makeText(MyAccountActivity.this, "注销帐号失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_v2);
        ButterKnife.bind(this);
        // Asks the input method to hide any soft keyboard left over, using the decor view's window
        // token.
        InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // Runs after ButterKnife.bind, because both methods use the bound views.
        prepareViews();
        initListeners();
        // Every action listed here is handled in broadcastReceiver and stays registered until
        // onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
                AppConst.RECEIVE_BIND_PHONE,
                AppConst.RECEIVE_BIND_WEIXIN,
                LOGOUT_INTENT_COMMAND,
				"RECEIVE_START_WXENTER",
                BIND_CG_BY_WEIXIN,
				LOGIN_START_DOWNLOAD_WEIXIN,
				ACTION_START_BIND_BY_WEIXIN,
                AppConst.RECEIVE_BIND_WXSCAN,
                AppConst.RECEIVE_LOGON_SYSTEM,
                AppConst.RECEIVE_OUTLAW_SYSTEM,
                AppConst.RECEIVE_GET_DELETE_SMSCODE
        }, broadcastReceiver);
        // Fills in the phone and weixin rows from Settings once the views are bound.
        setLoginState();

    }

    /**
     * With the code panel open, back only hides the panel and resets the state, keeping typed text
     * and any running countdown; a second back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (currentPenelType == TYPE_BASE_PANEL) {
            super.onBackPressed();
        } else {
            currentPenelType = TYPE_BASE_PANEL;
            view_valicode_panel.setVisibility(View.GONE);
        }

    }

    private void setupTextWatcher() {
        et_mobile_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed before checking, so a field holding only spaces hides the
                // clear button.
                if (s.toString().replace(" ", "").length() > 0) {
                    if (view_clear_button.getVisibility() == View.GONE) {
                        view_clear_button.setVisibility(View.VISIBLE);
                    }

                } else {
                    view_clear_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only the confirm button's background changes here; it stays clickable, and the real
        // check is Utils.verifyUser in onClick.
        et_valicode_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String mobile = et_mobile_text.getText().toString();
                    if (TextUtils.isEmpty(mobile)) {
                        mobile = "";
                    }
                    mobile = mobile.replace(" ", "");
                    String smscode = s.toString();
                    smscode = smscode.replace(" ", "");
                    if (TextUtils.isEmpty(smscode)) {
                        smscode = "";
                    }
                    // Example: a phone entered as "138 0013 8000" becomes 11 digits and a code
                    // "1234" has 4, so the active background is shown; a 3-digit code keeps the
                    // pressed-look background.
                    if (mobile.length() >= 11 && smscode.length() >= 4) {
                        view_confirm_button.setBackgroundResource(R.drawable.nextbtn_selecter);
                    } else {
                        view_confirm_button.setBackgroundResource(R.drawable.picture_next_pressbg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called once, from the first tap on tv_outlaw_text; a ViewStub can be inflated only once, so
     * later taps just make view_valicode_panel visible again. Any exception here is swallowed,
     * leaving later fields unset.
     */
    private void initValicodePanel() {
        try {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Looks the stub up again rather than trusting the ButterKnife field, and the inflated
            // root replaces the stub in the layout.
            vs_valicode = (ViewStub) findViewById(R.id.vs_valicode);
            view_valicode_panel = vs_valicode.inflate();
            view_mask = view_valicode_panel.findViewById(R.id.view_mask);
            view_mask1 = view_valicode_panel.findViewById(R.id.view_mask1);
            view_mask2 = view_valicode_panel.findViewById(R.id.view_mask2);
            view_mask3 = view_valicode_panel.findViewById(R.id.view_mask3);
            view_mask4 = view_valicode_panel.findViewById(R.id.view_mask4);
            rl_dialog_content = (RelativeLayout) view_valicode_panel.findViewById(R.id.rl_dialog_content);
            rl_mobile_bg = (RelativeLayout) view_valicode_panel.findViewById(R.id.rl_mobile_bg);
            tv_outlaw_title = (TextView) view_valicode_panel.findViewById(R.id.tv_outlaw_title);
            tv_outlaw_alert = (TextView) view_valicode_panel.findViewById(R.id.tv_outlaw_alert);
            tv_mobile_text2 = (TextView) view_valicode_panel.findViewById(R.id.tv_mobile_text);
            et_mobile_text = (BackEditText) view_valicode_panel.findViewById(R.id.et_mobile_text);
            view_clear_button = view_valicode_panel.findViewById(R.id.view_clear_button);
            rl_valicode_bg = (RelativeLayout) view_valicode_panel.findViewById(R.id.rl_valicode_bg);
            tv_verify_button = (TextView) view_valicode_panel.findViewById(R.id.tv_verify_button);
            et_valicode_text = (BackEditText) view_valicode_panel.findViewById(R.id.et_valicode_text);
            view_confirm_button = view_valicode_panel.findViewById(R.id.view_confirm_button);
            view_mask.setOnClickListener(this);
            view_mask1.setOnClickListener(this);
            view_mask2.setOnClickListener(this);
            view_mask3.setOnClickListener(this);
            view_mask4.setOnClickListener(this);
            view_clear_button.setOnClickListener(this);
            tv_verify_button.setOnClickListener(this);
            view_confirm_button.setOnClickListener(this);
            // Text sizes are set in raw pixels; the alert line scales 12 by AppConst.X_DENSITY
            // while the others use the sizes from Utils.
            tv_outlaw_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
            tv_outlaw_alert.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * AppConst.X_DENSITY);
            tv_mobile_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
            tv_verify_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
            et_mobile_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
            et_valicode_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
            View[] views = new View[]{rl_dialog_content, rl_mobile_bg, tv_outlaw_title, tv_outlaw_alert, tv_mobile_text2,
                    et_mobile_text, view_clear_button, tv_verify_button, et_valicode_text, view_confirm_button, rl_valicode_bg};
            // Each panel view is passed through Utils.scalParamFix with the same argument, 63.
            for (View v : views) {
                Utils.scalParamFix(v, 63);
            }
            // Returning false means the touch is not consumed, so the mask's click handling still
            // runs after the keyboard is hidden.
            View.OnTouchListener listener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            };
            view_mask1.setOnTouchListener(listener);
            view_mask2.setOnTouchListener(listener);
            view_mask3.setOnTouchListener(listener);
            view_mask4.setOnTouchListener(listener);
            rl_dialog_content.setOnTouchListener(listener);
            // The back listeners on both edit texts hide the keyboard, so with the keyboard up the
            // first back press closes it.
            et_mobile_text.setBackListener(new BackEditText.BackListener() {

                @Override
                public void back(TextView tv) {
                    hideKeyboard();
                }
            });
            et_valicode_text.setBackListener(new BackEditText.BackListener() {

                @Override
                public void back(TextView tv) {
                    hideKeyboard();
                }
            });

            // Watchers are attached only after both edit texts and the buttons they change have
            // been found.
            setupTextWatcher();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when one of the two panel edit texts held the input method. It uses imm,
     * which is set only in initValicodePanel, so it must be called only after the panel exists.
     */
    private boolean hideKeyboard() {
        boolean res = false;
        BackEditText et = null;
        // The phone field is checked first; if both report active, only the phone field is hidden.
        if (imm.isActive(et_mobile_text)) {
            et = et_mobile_text;
        } else if (imm.isActive(et_valicode_text)) {
            et = et_valicode_text;
        }
        if (et != null) {
            res = true;
            LogUtil.d("XBL_BASE", "hideKeyboard true--->");

            // Focus moves to view_mask1 before and after hiding, and restartInput resets the
            // field's input connection, so focus stays off the edit text once the keyboard closes.
            view_mask1.requestFocus();
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.restartInput(et);
            view_mask1.requestFocus();

        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The countdown is cancelled so its onTick and onFinish stop updating tv_verify_button after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called from onCreate and again when a bind broadcast reports RESULT 1. Once a phone or
     * unionid is present, its row is disabled and its arrow hidden, so tapping it no longer starts
     * a binding.
     */
    private void setLoginState() {
        if (TextUtils.isEmpty(Settings.phone)) {
            tv_mobile_memo.setText("未关联");
            view_mobile_bg.setEnabled(true);
            view_mobile_logo.setBackgroundResource(R.drawable.picture_mobile_gray_v2);
        } else {
            tv_mobile_memo.setTextColor(0xFF72632F);
            tv_mobile_memo.setText(Settings.phone);
            view_mobile_bg.setEnabled(false);
            view_mobile_arrow.setVisibility(View.GONE);
            view_mobile_bg.setBackgroundResource(R.drawable.click_btn_selecter);
            view_mobile_logo.setBackgroundResource(R.drawable.picture_mobile_v2);
        }
        // The unionid from Settings is used first, and Utils.getBangdingWeixinUnionid() is used
        // only when it is empty; the row then shows Utils.getBangdingWeixin() as its text.
        String unionid = TextUtils.isEmpty(Settings.unionid) ? Utils.getBangdingWeixinUnionid() : Settings.unionid;

        if (TextUtils.isEmpty(unionid)) {
            tv_weixin_memo.setText("未关联");
            view_weixin_bg.setEnabled(true);
            view_weixin_logo.setBackgroundResource(R.drawable.picture_wechat_gray_v2);
        } else {
            tv_weixin_memo.setTextColor(0xFF72632F);
            tv_weixin_memo.setText(Utils.getBangdingWeixin());
            view_weixin_bg.setEnabled(false);
            view_weixin_arrow.setVisibility(View.GONE);
            view_weixin_bg.setBackgroundResource(R.drawable.click_btn_selecter);

            view_weixin_logo.setBackgroundResource(R.drawable.picture_wechat_v2);
        }
    }

    /**
     *  ui点击事件绑定
     */
    private void initListeners() {
        // Only the base-screen views are wired here; the code panel's views get the same listener
        // in initValicodePanel when it is inflated.
        back_btn.setOnClickListener(this);
        view_mobile_bg.setOnClickListener(this);
        tv_logout_text.setOnClickListener(this);
        view_weixin_bg.setOnClickListener(this);
        view_banbanhao_copybtn.setOnClickListener(this);
        tv_outlaw_text.setOnClickListener(this);
    }

    /**
     * ui初始化
     */
    private void prepareViews() {
        // The uid shown here is the same value the copy button puts on the clipboard.
        tv_banbanhao_memo.setText(String.valueOf(Settings.uid));

    }

    /**
     * 返回键监听事件事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here and handled by onBackPressed, which closes an open code
        // panel before finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The code panel ids (masks, clear, confirm, verify) can only arrive after initValicodePanel
     * has set this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                goBack();
                PlayMusic.getInstrance().playAssets(MyAccountActivity.this, "allaudios/animationSound/ui002.mp3");
                break;
            case R.id.view_mobile_bg:
                // The row is disabled before the activity is started, which blocks a second tap
                // from opening it twice, and is then passed to resumeClickedView.
                v.setEnabled(false);
                Intent intent_g = new Intent();
                intent_g.setClass(MyAccountActivity.this, VerificationshoujiActivity.class);
                startActivity(intent_g);
                StatisticsUpdateManager.statEventNew("234", "c", "", "");
                resumeClickedView(v);
                break;
            case R.id.view_weixin_bg:
                v.setEnabled(false);
                // If the package is not installed, the user goes to WxscanBindActivity. Otherwise
                // a prompt is shown first, and only its right button starts the login. Either
                // outcome comes back through the bind branches of broadcastReceiver.
                if (!Utils.isAppInstalled(this, "com.tencent.mm")) {
                    startActivity(new Intent(MyAccountActivity.this, WxscanBindActivity.class));
                } else {
                    DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
                        @Override
                        public void onRightClick() {
                            Utils.startWeixinLogin(MyAccountActivity.this, false);
                        }
                    }.putParameter("leftCommand", "取消")
                            .putParameter("rightCommand", "打开")
                            .putParameter("textGravity", Gravity.CENTER)
                            .putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
                }
                StatisticsUpdateManager.statEventNew("233", "c", "", "");
                resumeClickedView(v);
                break;
            // In this dialog the left button is the "continue" action and the right one cancels,
            // so the sign-out work is in onLeftClick.
            case R.id.tv_logout_text:
                StatisticsUpdateManager.statEventNew("236", "c", "", "");
                DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
                    @Override
                    public void onLeftClick() {
                        proDialog = ProgressDialog.show(MyAccountActivity.this, "退出登录中..", "退出登录中..请稍候....", true, true);
                        proDialog.show();
                        // The timeout is posted before the request starts; the
                        // RECEIVE_LOGON_SYSTEM branch removes it, and if no answer comes within 10
                        // seconds the handler closes the dialog and shows a failure toast.
                        mHandler.sendEmptyMessageDelayed(MSG_LOGON_TIMEOUT, 10 * 1000);
                        ApiRequests.startLogout();
                        Norvomex.onCocosTongJiOnGlThread("shezhibtn", "ParCtr_acct_lgin_signoutp_click");
                    }
                }.putParameter("leftCommand", "继续退出").putParameter("rightCommand", "取消").putParameter("leftColorAlert", true)
                        .putParameter("closeEnabled", true).putParameter("prompt", "退出后将无法再记录孩子的学习进度，您确定要退出吗?"));
                break;
            case R.id.view_banbanhao_copybtn:
                // Uses the android.text ClipboardManager type, which the clipboard service object
                // also implements.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(String.valueOf(Settings.uid));
                Utils.setToast(this, "复制成功", R.drawable.ic_gou);
                break;
            case R.id.tv_outlaw_text:
                // A repeat tap while the panel is open does nothing, so the statistics event is
                // counted once per opening.
                if (currentPenelType != TYPE_VALICODE_PANEL) {
                    currentPenelType = TYPE_VALICODE_PANEL;
                    if (view_valicode_panel == null) {
                        initValicodePanel();
                    } else {
                        view_valicode_panel.setVisibility(View.VISIBLE);
                        // While a countdown is running, the fields and the greyed "resend in Ns"
                        // button are left as they are, so reopening the panel cannot reset the
                        // wait.
                        if (!isWaitRetrySendsms) {
                            et_mobile_text.setText("");
                            et_valicode_text.setText("");
                            tv_verify_button.setEnabled(true);
                            tv_verify_button.setTextColor(Color.parseColor("#74c5f6"));
                            tv_verify_button.setText("获取验证码");
                        }
                    }
                    // Focus goes to a mask view so neither edit text grabs focus and brings up the
                    // keyboard when the panel appears.
                    view_mask1.requestFocus();
                    StatisticsUpdateManager.statEventNew("237", "c", "", "");
                }
                break;
            // The surrounding mask views close the panel, but the entered text and any countdown
            // are kept.
            case R.id.view_mask1:
            case R.id.view_mask2:
            case R.id.view_mask3:
            case R.id.view_mask4:
                if (currentPenelType != TYPE_BASE_PANEL) {
                    currentPenelType = TYPE_BASE_PANEL;
                    view_valicode_panel.setVisibility(View.GONE);
                }
                break;
            case R.id.view_clear_button:
                if (et_mobile_text != null) {
                    et_mobile_text.setText("");
                    et_valicode_text.setText("");
                }
                break;
            case R.id.view_confirm_button:
                hideKeyboard();
                // The cleaned phone and code are stored in fields because the final confirmation
                // dialog sends them later from its own callback. Example: " 138 0013 8000 " is
                // trimmed and stripped to "13800138000".
                outlaw_mobile = et_mobile_text.getText().toString().trim();
                if (!TextUtils.isEmpty(outlaw_mobile)) {
                    outlaw_mobile = outlaw_mobile.replace(" ", "");
                }
                outlaw_smscode = et_valicode_text.getText().toString().trim();
                if (!TextUtils.isEmpty(outlaw_smscode)) {
                    outlaw_smscode = outlaw_smscode.replace(" ", "");
                }
                // When validation fails, any progress dialog is closed and nothing else changes;
                // the panel stays open for correction.
                if (!Utils.verifyUser(this, false, outlaw_mobile, outlaw_smscode)) {
                    closeProDialog();
                    return;
                }
                // A result of 0 counts as no network: the panel stays open and a dialog offers to
                // open the system settings.
                int netwrokType = CheckNet.checkNet(this);
                if (netwrokType == 0) {
                    DialogFactory.showSimplePromptDialog(MyAccountActivity.this, new DialogAdapter() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(intent, 0);
                            if ("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL)) {
                                Norvomex.instance.killProcessArbitrary(false);
                            }
                        }
                        @Override
                        public void onLeftClick() {
                        }
                    }.putParameter("leftCommand", "取消")
                            .putParameter("rightCommand", "设置网络")
                            .putParameter("closeEnabled", true)
                            .putParameter("prompt", "网络不给力，是否检查网络?"));
                    return;
                }
                // On success the panel is hidden and the countdown stopped and cleared, so the
                // next opening starts with empty fields.
                currentPenelType = TYPE_BASE_PANEL;
                if (view_valicode_panel != null) {
                    view_valicode_panel.setVisibility(View.GONE);
                }
                if (myCount != null) {
                    myCount.cancel();
                }
                isWaitRetrySendsms = false;
                showAccountDeleteAlert();
                break;
            case R.id.tv_verify_button:
                hideKeyboard();
                String mobile = et_mobile_text.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    mobile = mobile.replace(" ", "");
                }
                // Only digit strings of 10 to 20 characters after space removal are accepted; "138
                // 0013 8000" becomes 11 digits and passes.
                if (!Utils.isNumeric(mobile) || mobile.length() > 20
                        || mobile.length() < 10) {
                    String alert = "请先输入正确的手机号";
                    DialogFactory.showSimplePromptDialog(MyAccountActivity.this,
                            new DialogAdapter()
                                    .putParameter("closeEnabled", true)
                                    .putParameter("hideOneButton", true)
                                    .putParameter("leftCommand", "确定")
                                    .putParameter("textGravity", Gravity.CENTER)
                                    .putParameter("prompt", alert));

                    return;
                }
                // The dialog stays up until the RECEIVE_GET_DELETE_SMSCODE branch closes it; no
                // Handler timeout is posted for this request.
                proDialog = ProgressDialog.show(MyAccountActivity.this, "获取中..", "获取中..请稍候....", true, true);
                proDialog.show();
                ApiRequests.startReqDeleteCode(mobile);
                Norvomex.onCocosTongJiOnGlThread("shezhibtn", "deluid_code");
                break;
            default:
                break;
        }

    }

    /**
     * Last step of deletion: the left button sends outlaw_mobile and outlaw_smscode saved by the
     * confirm click, while the right button and the close button do nothing. The prompt is HTML,
     * with the part saying deletion cannot be undone in red.
     */
    private void showAccountDeleteAlert() {
        String title = "注销帐号";
        String alert = "<font color='#73797E'>注销帐号不同于退出登录，该操作将清除当前帐号中以下信息：宝宝信息、已购内容包、充值龙币、内容包学习进度，</font>"
                + "<font color='#ff0000'>注销后不可恢复</font>"
                + "<font color='#73797E'>，请谨慎操作！是否确定？</font>";
        String btn_text1 = "确定";
        String btn_text2 = "取消";
        DialogFactory.showSimplePromptDialog(MyAccountActivity.this, new DialogAdapter() {
            @Override
            public void onCloseClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                // The request is sent before the progress dialog is shown; the dialog is dismissed
                // in the RECEIVE_OUTLAW_SYSTEM branch.
                ApiRequests.startAccountDelete(outlaw_mobile, outlaw_smscode, "", "0");
                String[] titleAndMessage = new String[]{"验证中..", "验证并处理中..请稍候...."};
                proDialog = ProgressDialog.show(MyAccountActivity.this, titleAndMessage[0], titleAndMessage[1], true, true);
                proDialog.show();
                Norvomex.onCocosTongJiOnGlThread("shezhibtn", "deluid_confirm");
            }
        }.putParameter("leftCommand", btn_text1).putParameter("rightCommand", btn_text2)
                .putParameter("leftColor", Color.parseColor("#0675d7")).putParameter("fontBold", false)
                .putParameter("rightColor", Color.parseColor("#0675d7"))
                .putParameter("fontBold", false).putParameter("promptTitleSize", 11)
                .putParameter("promptSize", 9).putParameter("hasTitle", true).putParameter("hwScale", 0.76f)
                .putParameter("promptTitle", title).putParameter("promptIsHtml", true)
                .putParameter("prompt", alert));
    }

    private void goBack() {
        this.finish();
    }

    /**
     * Clearing the field after dismissing means repeated calls do nothing, and every flow can call
     * it without checking whether it opened a dialog.
     */
    private void closeProDialog() {
        if (proDialog != null) {

            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Each branch matches one registered action. RESULT defaults to 2 when the extra is missing,
     * so branches that check "2 or 3" treat a missing result as a failure.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i("MyAccountActivity action", "action : " + action);
            // Clears the login flag, copies the stored modify-userinfo date into AppConst, then
            // resets the stored date to 0.
            if (action.equals(LOGOUT_INTENT_COMMAND)) {
                MyAccountActivity.this.finish();
                Intent intent_setting = new Intent();
                intent_setting.setClass(MyAccountActivity.this, SettingActivity.class);
                startActivity(intent_setting);
                MyAccountActivity.this.overridePendingTransition(0, R.anim.anim_left_out);
                Settings.login = false;
                AppConst.modifyUserinfoDate = Utils.getModifyUserInfoDate();
                Utils.setModifyUserInfoDate(0L);
            } else if (action.equals("RECEIVE_START_WXENTER")) {
                proDialog = ProgressDialog.show(MyAccountActivity.this, "登录中..", "登录中..请稍候....", true, true);
                proDialog.show();
            } else if (action.equals(AppConst.RECEIVE_BIND_WXSCAN)) {
                // Only success (1) refreshes the rows; any other value just closes the dialog
                // without a message.
                int re = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (re == 1) {
                    setLoginState();
                }
            } else if (action.equals(AppConst.RECEIVE_BIND_WEIXIN)) {
                int re = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (re == 1) {
                    setLoginState();
                    Norvomex.statisticsBaidu("shezhibtn", "bindbyWxlogin");
                } else if (re == 2 || re == 3) {
                    String msg = intent.getStringExtra("FAILMSG");
                    int errorCode = intent.getIntExtra("FAILCODE", 0);
                    if (errorCode == 1285) {
                        ToastUtils.show(MyAccountActivity.this, "系统繁忙请稍候在试");
                    } else if (errorCode == 1289) {
                        ToastUtils.show(MyAccountActivity.this, "该微信已绑定其他帐号");
                    } else if (errorCode == 1296) {
                        ToastUtils.show(MyAccountActivity.this, "帐号已存在");
                    } else if (errorCode == 1297) {
                        ToastUtils.show(MyAccountActivity.this, "没有该用户");
                    } else if (errorCode == 1298) {
                        ToastUtils.show(MyAccountActivity.this, "已存在微信绑定关系，请解绑再关联");
                    } else {
                        msg = TextUtils.isEmpty(msg) ? "网络连接超时" : msg;
                        ToastUtils.show(MyAccountActivity.this, msg);
                    }
                }

            } else if (action.equals(AppConst.RECEIVE_BIND_PHONE)) {
                int re = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (re == 1) {
                    setLoginState();
                }
            } else if (action.equals(ACTION_START_BIND_BY_WEIXIN)) {
                proDialog = ProgressDialog.show(MyAccountActivity.this, "登录中..", "登录中..请稍候....", true, true);
                proDialog.show();
            } else if (action.equals(LOGIN_START_DOWNLOAD_WEIXIN)) {
                Utils.startWxDownload(MyAccountActivity.this);
            } else if (action.equals(AppConst.RECEIVE_LOGON_SYSTEM)) {
                // Removing the timeout first keeps the handler from showing a second, false
                // failure toast after the real answer has arrived.
                int re = intent.getIntExtra("RESULT", 2);
                mHandler.removeMessages(MSG_LOGON_TIMEOUT);
                closeProDialog();

                if (re == 1) {
                    // After signing out, the user info is cleared, a visitor login is started with
                    // the call counter reset to 0, and the login screen opens.
                    ApiRequests.visitCallcount = 0;
                    Utils.clearUserInfo();
                    ApiRequests.startVisitLogin(false);
                    Intent loginIntent = new Intent(context,
                            LoginActivity.class);
                    startActivity(loginIntent);
                    MyAccountActivity.this.finish();
                } else if (re == 2 || re == 3) {
                    String msg = intent.getStringExtra("FAILMSG");
                    int errorCode = intent.getIntExtra("FAILCODE", 0);
                    // For code 1301 a fixed failure text is shown even if the server sent a
                    // message.
                    if(errorCode == 1301){
                        Toast.makeText(MyAccountActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(MyAccountActivity.this, TextUtils.isEmpty(msg) ? "退出登录失败" : msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (action.equals(AppConst.RECEIVE_OUTLAW_SYSTEM)) {
                // Only MSG_OUTLAW_TIMEOUT is removed here, and the dialog opened in
                // showAccountDeleteAlert is closed.
                int re = intent.getIntExtra("RESULT", 2);
                mHandler.removeMessages(MSG_OUTLAW_TIMEOUT);
                closeProDialog();
                if (re == 1) {
                    LogUtil.i("XBL_BASE", "RECEIVE_OUTLAW_SYSTEM--->SUCCESS");
                    ApiRequests.visitCallcount = 0;
                    Utils.clearUserInfo();
                    // A deletion clears the baby info as well as the user info, which sign-out
                    // does not, and then finishes without opening the login screen.
                    mBaseApplication.clearBabyInfo();
                    ApiRequests.startVisitLogin(false);
                    MyAccountActivity.this.finish();
                } else if (re == 2 || re == 3) {
                    LogUtil.i("XBL_BASE", "RECEIVE_OUTLAW_SYSTEM--->FAILED");
                    String msg = intent.getStringExtra("FAILMSG");
                    int errorCode = intent.getIntExtra("FAILCODE", 0);
                    // The failure toast is always the same fixed text, whatever FAILMSG or
                    // FAILCODE say.
                    ToastUtils.show(MyAccountActivity.this, "注销失败");
                }
            } else if (action.equals(AppConst.RECEIVE_GET_DELETE_SMSCODE) && tv_verify_button != null) {
                // Without tv_verify_button (inflated with the code panel) this screen did not ask for
                // the code: VerificationCodeActivity asks through the same request.
                // On success the resend button is greyed out and the countdown starts. The
                // application is also flagged as needing a phone verify code.
                int re = intent.getIntExtra("RESULT", 2);
                // While the countdown runs the button stays disabled; MyCount.onFinish enables it
                // again.
                if (re == 1) {
                    LogUtil.i("XBL_BASE", "RECEIVE_GET_DELETE_SMSCODE--->SUCCESS");
                    tv_verify_button.setEnabled(false);
                    tv_verify_button.setTextColor(Color.parseColor("#999999"));//灰色
                    //倒计时
                    if (myCount == null) {
                        // The timer is created once with a 120 s length and a 1 s tick, then
                        // reused; start() begins a new 120 s count each time.
                        myCount = new MyCount(120 * 1000, 1000);
                    }
                    // Set before starting so that reopening the panel during the wait keeps its
                    // state; cleared by onFinish or by a successful confirm.
                    isWaitRetrySendsms = true;
                    myCount.start();

                    Utils.setToast(MyAccountActivity.this, "验证码已发送，请查收短信", R.drawable.ic_gou);
                    closeProDialog();

                    // Sets the application-wide need-phone-verify-code flag after a code has been
                    // sent.
                    BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);

                } else if (re == 2 || re == 3) {
                    LogUtil.i("XBL_BASE", "RECEIVE_GET_DELETE_SMSCODE--->FAILED");
                    closeProDialog();
                    String msg = intent.getStringExtra("FAILMSG");
                    int errorCode = intent.getIntExtra("FAILCODE", 0);
                    msg = TextUtils.isEmpty(msg) ? "获取验证码失败" : msg;
                    ToastUtils.show(MyAccountActivity.this, msg);
                }
            }
        }
    };
    /**
     * Filled by the confirm click and read later by showAccountDeleteAlert's confirm callback, so
     * the confirm click must come first.
     */
    private String outlaw_mobile = "";
    private String outlaw_smscode = "";
    /**
     * True from a successful code request until the countdown ends or a confirm succeeds.
     */
    private boolean isWaitRetrySendsms = false;
    /**
     * Created lazily on the first successful code request and cancelled in onDestroy and on a
     * successful confirm.
     */
    private MyCount myCount;

    /**
     * Updates tv_verify_button each second. It can only run after the panel is inflated, because
     * it is started from the code-request success branch, which requires tv_verify_button.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the blue colour and enabled state that opening the panel sets, but labels
            // the button "get again" instead of the first-time text.
            tv_verify_button.setTextColor(Color.parseColor("#74c5f6"));
            tv_verify_button.setText("重新获取");
            tv_verify_button.setEnabled(true);
            isWaitRetrySendsms = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so a tick at 118990 ms shows "118s后重发", and
            // 119000 ms shows "119s后重发".
            tv_verify_button.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }
}
