/*
 * Collects a phone number, requires it to be 11 characters long and to have privacy consent, then
 * hands off to VerificationCodeActivity with the launch extras passed along. onCreate reads the
 * extras into fields. setListener then uses the type string to pick the title, whether the privacy
 * row shows, and which analytics event names each click reports. The get-code button runs
 * clockGetCodeButton, which validates the input, may open the privacy dialog, and ends in
 * startVerificationCodeActivity. A shared countdown flag, set by MyCount, stops the text watcher
 * from re-enabling the button while the resend wait from an earlier request is still running.
 */
package com.norvomex.main.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.activity.login.dialog.CommDialogNew;
import com.norvomex.main.activity.login.view.PrivacyAgreementUI;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.InputMethodUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

public class PhoneLoginActivity extends BaseActivity {
    private static final Integer COUNTRY_CODE = 86;
    @BindView(R.id.titleUi)
    TitleUI titleUI;
    @BindView(R.id.privacyLayout)
    PrivacyAgreementUI privacyLayout;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.cleanInput)
    View cleanInput;
    @BindView(R.id.login)
    TextView getCodeTextView;
    @BindView(R.id.loginTest)
    TextView skipCodeTextView;

    /**
     * Launch flags and counters are read from the intent in onCreate and passed on unchanged to
     * VerificationCodeActivity or, on back, to LoginActivity.
     */
    private boolean isFromXuetangIntent = false;
    private boolean agreement = false;
    /**
     * Selects the screen mode. Any value other than the bind, change and logout modes falls to the
     * default login behaviour in setListener and back, and an empty or absent extra becomes login.
     */
    private String type = "login";
    /**
     * Filled only in change_phone mode. getStringExtra yields null when the extra is absent, and
     * that null is forwarded as is.
     */
    private String oldPhoneCode = "";
    private int guideType;
    private int nEnterType;
    private int fromType = 0;
    /**
     * True from MyCount construction until its onFinish. While it is set, the text watcher leaves
     * the get-code button's enabled state alone, so typing cannot cut the countdown short.
     */
    private boolean getCodeTextViewIsCountdownStatus = false;
    private MyCount myCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
        this.isFromXuetangIntent = getIntent().getBooleanExtra("isFromXuetangIntent", false);
        this.agreement = getIntent().getBooleanExtra("agreement", false);
        this.guideType = getIntent().getIntExtra("guidetype", 0);
        this.nEnterType = getIntent().getIntExtra("nEnterType", 0);
        this.fromType = getIntent().getIntExtra("phoneCodeFrom", 0);
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "login";
        }
        setNavigationBarColor("#FFFFFF");
        setListener();
        // fromType defaults to 0, so the entry event is logged only when the caller supplied a
        // positive source.
        if (fromType > 0) {
            StatisticsUpdateManager.statEventNew("479", "e", "way," + fromType, "");
        }
        LogUtil.i("XBL_LOGIN", "PhoneLoginActivity onCreate--->guideType:" + guideType + ",nEnterType:" + nEnterType);
    }

    /**
     * Link colours for the privacy row. Clickable also reads clickColor to paint the dialog's
     * agreement links.
     */
    private String customColor = "#66758A";
    private String clickColor = "#387CF6";

    private void setListener() {
        // Every non-login mode forces the privacy checkbox on and hides it, so clockGetCodeButton
        // never shows the consent dialog there. Only the default mode uses the agreement extra.
        switch (type) {
            case "bind_phone": {
                Norvomex.onCocosTongJiOnGlThread("Verification_Code_Page4_exposure", "Verification_Code_Page4_exposure");
                getTitleUI().setTitleText("手机号绑定");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
            }
            break;
            case "bind_phone_wechat_login": {
                // The right button leaves through back, which in these modes only finishes and
                // does not reopen LoginActivity.
                getTitleUI().showRightButton("直接进入", () -> {
                    if (fromType > 0) {
                        StatisticsUpdateManager.statEventNew("482", "c", "way," + fromType, "");
                    }
                    back();
                });
                Norvomex.onCocosTongJiOnGlThread("Verification_Code_Page2_exposure", "Verification_Code_Page2_exposure");
                getTitleUI().setTitleText("手机号绑定");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
            }
            break;
            case "bind_phone_channel_login": {
                getTitleUI().showRightButton("直接进入", () -> {
                    if (fromType > 0) {
                        StatisticsUpdateManager.statEventNew("482", "c", "way," + fromType, "");
                    }
                    back();
                });
                Norvomex.onCocosTongJiOnGlThread("Verification_Code_Page3_exposure", "Verification_Code_Page3_exposure");
                getTitleUI().setTitleText("手机号绑定");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
            }
            break;
            case "change_phone": {
                Norvomex.onCocosTongJiOnGlThread("Verification_Code_Page5_exposure", "Verification_Code_Page5_exposure");
                getTitleUI().setTitleText("更换手机号");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
                oldPhoneCode = getIntent().getStringExtra("oldPhoneCode");
            }
            break;
            case "logout": {
                Norvomex.onCocosTongJiOnGlThread("Verification_Code_Page6_exposure", "Verification_Code_Page6_exposure");
                getTitleUI().setTitleText("身份验证");
                getPrivacyLayout().setCheckPrivacy(true);
                getPrivacyLayout().setVisibility(View.GONE);
            }
            break;
            default: {
                getTitleUI().setTitleText("手机验证码登录");
                getPrivacyLayout().setCheckPrivacy(agreement);
                Norvomex.onCocosTongJiOnGlThread("Verification_Code_Page_exposure", "Verification_Code_Page_exposure");
            }
            break;
        }
        getTitleUI().setOnClickBack(this::back);
        getPrivacyLayout().setCustomColor(customColor, clickColor);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cleanInput.setVisibility(View.GONE);
                } else {
                    cleanInput.setVisibility(View.VISIBLE);
                }
                // Exactly 11 characters enables the buttons, and the full format check waits for
                // clockGetCodeButton. For example, 10 digits disables the button, 11 enables it,
                // and 12 disables it again.
                if (s != null && s.length() == 11) {
                    if (!getCodeTextViewIsCountdownStatus) {
                        getCodeTextView.setEnabled(true);
                    }
                    if (LogUtil.DEBUG) {
                        skipCodeTextView.setEnabled(true);
                    }
                } else {
                    if (!getCodeTextViewIsCountdownStatus) {
                        getCodeTextView.setEnabled(false);
                    }
                    if (LogUtil.DEBUG) {
                        skipCodeTextView.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneEditText.setOnClickListener(v -> {
            // There is no default case, so a mode outside the six listed reports no click event.
            switch (type) {
                case "bind_phone": {
                    Norvomex.onCocosTongJiOnGlThread("Input_Box4_click", "Input_Box4_click");
                }
                break;
                case "bind_phone_wechat_login": {
                    Norvomex.onCocosTongJiOnGlThread("Input_Box2_click", "Input_Box2_click");
                }
                break;
                case "bind_phone_channel_login": {
                    Norvomex.onCocosTongJiOnGlThread("Input_Box3_click", "Input_Box3_click");
                }
                break;
                case "change_phone": {
                    Norvomex.onCocosTongJiOnGlThread("Input_Box5_click", "Input_Box5_click");
                }
                break;
                case "logout": {
                    Norvomex.onCocosTongJiOnGlThread("Input_Box6_click", "Input_Box6_click");
                }
                break;
                case "login": {
                    Norvomex.onCocosTongJiOnGlThread("Input_Box_click", "Input_Box_click");
                }
                break;
            }
        });
        cleanInput.setOnClickListener(v -> {
            switch (type) {
                case "bind_phone": {
                    Norvomex.onCocosTongJiOnGlThread("Clear_button4_click", "Clear_button4_click");
                }
                break;
                case "bind_phone_wechat_login": {
                    Norvomex.onCocosTongJiOnGlThread("Clear_button2_click", "Clear_button2_click");
                }
                break;
                case "bind_phone_channel_login": {
                    Norvomex.onCocosTongJiOnGlThread("Clear_button3_click", "Clear_button3_click");
                }
                break;
                case "change_phone": {
                    Norvomex.onCocosTongJiOnGlThread("Clear_button5_click", "Clear_button5_click");
                }
                break;
                case "logout": {
                    Norvomex.onCocosTongJiOnGlThread("Clear_button6_click", "Clear_button6_click");
                }
                break;
                case "login": {
                    Norvomex.onCocosTongJiOnGlThread("Clear_button_click", "Clear_button_click");
                }
                break;
            }
            // Clearing fires onTextChanged with empty text, which hides this clear button and
            // disables the get-code button unless a countdown is running.
            phoneEditText.setText("");
        });
        getCodeTextView.setOnClickListener(v -> clockGetCodeButton());
        // resume the 120 s SMS resend countdown if the last request was recent
        int lastSurplusTime = 120 - (int) ((System.currentTimeMillis() - Utils.getLastObtainSmsTick()) / 1000);
        // Worked example: a request 30 s ago gives 120 - 30 = 90, so a 90000 ms timer ticks each
        // second. At 120 s or more the result is zero or negative and no timer starts.
        if (lastSurplusTime > 0) {
            myCount = new MyCount(lastSurplusTime * 1000, 1000);
            myCount.start();
        }
        if (LogUtil.DEBUG) {
            skipCodeTextView.setVisibility(View.VISIBLE);
            // The tag acts as a flag only for the duration of this synchronous call.
            // startVerificationCodeActivity turns a non-null tag into the use9527 extra, and
            // clearing it afterwards keeps it off later normal clicks. If the privacy dialog
            // interrupts, the tag is already null by the time the user agrees.
            AYAnimation.setOnClickListener(skipCodeTextView, () -> {
                skipCodeTextView.setTag(1);
                clockGetCodeButton();
                skipCodeTextView.setTag(null);
            });
        }
    }

    /**
     * Finishes first and hides the soft keyboard if it is open. Only the default login mode then
     * reopens LoginActivity, carrying the current checkbox state so consent given here survives
     * the return.
     */
    private void back() {
        finishWithoutAnim();
        if (InputMethodUtils.isShowing(this)) {
            InputMethodUtils.showOrHide(mContext);
        }
        switch (type) {
            case "bind_phone":
            case "bind_phone_wechat_login":
            case "bind_phone_channel_login":
            case "change_phone":
            case "logout":
                break;
            default: {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("isFromXuetangIntent", this.isFromXuetangIntent);
                intent.putExtra("agreement", getPrivacyLayout().isCheckPrivacy());
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        super.onDestroy();
    }

    public TitleUI getTitleUI() {
        return titleUI;
    }

    public PrivacyAgreementUI getPrivacyLayout() {
        return privacyLayout;
    }

    /**
     * Builds a consent dialog whose three links open agreement pages. Agreeing checks the privacy
     * box and goes straight to the verification screen, so on this path the per-mode and 480
     * events from clockGetCodeButton are never sent.
     */
    private void showPrivacyAgreenmentDialog(String curPhone) {
        CommDialogNew cdn = new CommDialogNew(mContext, R.layout.comm_dialog_vertical_buttons);
        cdn.setTitle("请阅读并同意以下条款");
        cdn.setButton1Text("同意并继续");
        cdn.setButton2Text("取消");

        TextView txtDialogContent = cdn.getMessageView();
        try {
            // The span offsets count characters of this text. Each bracketed title is 8
            // characters, giving 0-8 and 8-16, index 16 is the newline, and the third title spans
            // 17-25. Any change to the text needs matching offsets.
            SpannableString ss = new SpannableString("《隐私保护协议》《用户服务协议》\n《会员服务协议》 ");
            ss.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_" + "privacyProtocol");
                // One factory value opens the page in a browser. Every other value loads it in the
                // in-app web activity through the startUrl extra.
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(this, Utils.getPrivacyXieyi(), true);
                } else {
                    Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                    this.startActivity(intent);
                }
            }), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_" + "serviceProtocol");
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(this, Utils.getUserXieyi(), true);
                } else {
                    Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getUserXieyi());
                    this.startActivity(intent);
                }
            }), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_" + "userProtocol");
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(this, Utils.getMemberXieyi(), true);
                } else {
                    Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getMemberXieyi());
                    this.startActivity(intent);
                }
            }), 17, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtDialogContent.setText(ss);
            // A transparent highlight avoids a coloured box when a link is tapped.
            // LinkMovementMethod is what routes touches to the spans' onClick.
            txtDialogContent.setHighlightColor(Color.parseColor("#00000000"));
            txtDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cdn.setOnclickBut(index -> {
            cdn.dismiss();
            // Index 0 accepts. Any other index only records a decline event and leaves the
            // checkbox as it was.
            if (index == 0) {
                getPrivacyLayout().setCheckPrivacy(true);
                startVerificationCodeActivity(curPhone);
                StatisticsUpdateManager.statEventNew("492", "c", "", "");
            } else {
                StatisticsUpdateManager.statEventNew("493", "c", "", "");
            }
        });
        if (cdn.isShowing()) {
            return;
        }
        cdn.setMessageTextGravity(Gravity.CENTER);
        cdn.show();
        StatisticsUpdateManager.statEventNew("491", "e", "", "");
    }

    /**
     * Drives the resend wait shown on the get-code button. The constructor sets the shared
     * countdown flag as soon as the timer is created, even before start is called.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            getCodeTextViewIsCountdownStatus = true;
        }

        @Override
        public void onFinish() {
            try {
                getCodeTextViewIsCountdownStatus = false;
                // The watcher skipped updates during the countdown, so the enabled state is worked
                // out again from the current text length.
                getCodeTextView.setEnabled(phoneEditText.getText() != null
                        && !TextUtils.isEmpty(phoneEditText.getText().toString())
                        && phoneEditText.getText().toString().length() == 11);
                getCodeTextView.setText("获取验证码");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left. Integer division truncates, so 89999 ms shows 89.
            getCodeTextView.setText((millisUntilFinished / 1000) + "秒后获取验证码");
        }
    }

    /**
     * Wraps a click listener as a span so each agreement link runs its own action. updateDrawState
     * removes the default underline and shadow and paints the link with clickColor.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            this.mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor(clickColor));
        }
    }

    /**
     * Checks run in order: empty input, format through Utils.isValidPhoneNumber, then consent. The
     * keyboard is hidden before the consent check so it does not cover the dialog. The per-mode
     * and 480 events are sent only when consent was already given.
     */
    public void clockGetCodeButton() {
        final String curPhone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(curPhone)) {
            ToastUtils.show(mContext, "手机号输入不能为空");
            return;
        }
        if (!Utils.isValidPhoneNumber(curPhone)) {
            ToastUtils.show(mContext, "手机号格式错误");
            return;
        }
        if (InputMethodUtils.isShowing(this)) {
            InputMethodUtils.showOrHide(mContext);
        }
        if (!getPrivacyLayout().isCheckPrivacy()) {
            showPrivacyAgreenmentDialog(curPhone);
            return;
        }
        switch (type) {
            case "bind_phone": {
                Norvomex.onCocosTongJiOnGlThread("Get_Verification_Code4_click", "Get_Verification_Code4_click");
            }
            break;
            case "bind_phone_wechat_login": {
                Norvomex.onCocosTongJiOnGlThread("Get_Verification_Code2_click", "Get_Verification_Code2_click");
            }
            break;
            case "bind_phone_channel_login": {
                Norvomex.onCocosTongJiOnGlThread("Get_Verification_Code3_click", "Get_Verification_Code3_click");
            }
            break;
            case "change_phone": {
                Norvomex.onCocosTongJiOnGlThread("Get_Verification_Code5_click", "Get_Verification_Code5_click");
            }
            break;
            case "logout": {
                Norvomex.onCocosTongJiOnGlThread("Get_Verification_Code6_click", "Get_Verification_Code6_click");
            }
            break;
            case "login": {
                Norvomex.onCocosTongJiOnGlThread("Get_Verification_Code_click", "Get_Verification_Code_click");
            }
            break;
        }
        if (fromType > 0) {
            StatisticsUpdateManager.statEventNew("480", "c", "way," + fromType, "");
        }
        startVerificationCodeActivity(curPhone);
    }

    /**
     * Finishes this screen before launching the next one, so going back from the verification
     * screen does not return here. The phone number and all launch extras are forwarded.
     */
    private void startVerificationCodeActivity(String curPhone) {
        finishWithoutAnim();
        Intent intent = new Intent(mContext, VerificationCodeActivity.class);
        intent.putExtra("phone", curPhone);
        intent.putExtra("isFromXuetangIntent", isFromXuetangIntent);
        intent.putExtra("type", type);
        intent.putExtra("oldPhoneCode", oldPhoneCode);
        intent.putExtra("guidetype", guideType);
        intent.putExtra("nEnterType", nEnterType);
        intent.putExtra("phoneCodeFrom", fromType);
        intent.putExtra("use9527", skipCodeTextView.getTag() != null);
        mContext.startActivity(intent);
    }
}
