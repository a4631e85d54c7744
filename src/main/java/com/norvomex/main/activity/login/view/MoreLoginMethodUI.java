/*
 * A row of alternative sign-in buttons, each gated behind a privacy-agreement checkbox owned by a
 * separate PrivacyAgreementUI. A click logs a statistic; if the box is unchecked, it opens a
 * dialog whose agree button ticks the box and re-runs the same try method, which then proceeds.
 * Before the user clicks, the host must inject the PrivacyAgreementUI and a ParentClassHelper that
 * supplies the activity, and set the intent extras; an IMoreLoginListener is optional. Each path
 * either calls a Utils helper, launches a scan-login activity, or reaches a sign-in service class
 * by reflection.
 */
package com.norvomex.main.activity.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.login.WeChatScanLoginActivity;
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.activity.login.dialog.CommDialogNew;
import com.norvomex.main.basiclibrary.XmLoginListener;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;

public class MoreLoginMethodUI extends LinearLayout {

    @BindView(R.id.huaweiLogin)
    View huaweiLogin;
    @BindView(R.id.tv_hwlogin_name)
    TextView tv_hwlogin_name;
    @BindView(R.id.space1)
    View space1;
    @BindView(R.id.xiaomiLogin)
    View xiaomiLogin;
    @BindView(R.id.space2)
    View space2;
    @BindView(R.id.wechatLogin)
    View wechatLogin;
    @BindView(R.id.wechatScanLogin)
    View wechatScanLogin;
    @BindView(R.id.iv_huawei_logo)
    ImageView iv_huawei_logo;

    /**
     * These three values are forwarded as intent extras by tryWechatScanLogin. They are set
     * through setFromXueTang, setGuideType and setEnterType.
     */
    private boolean isFromXuetangIntent = false;
    private int guideType = 0;
    private int nEnterType = 0;

    //链接颜色
    private String customColor = "#66758A";
    /**
     * Colour applied to every agreement link by Clickable.updateDrawState.
     */
    private String clickColor = "#387CF6";

    /**
     * Optional. Each path calls it with its numeric type just before starting sign-in, and skips
     * the call when it is null.
     */
    private IMoreLoginListener mIMoreLoginListener;
    /**
     * Read by every try method and written when the user agrees in the dialog, so it must be set
     * before any button can be clicked.
     */
    private PrivacyAgreementUI privacyAgreementUI;
    /**
     * Supplies the activity that the sign-in helpers receive and that tryWechatScanLogin finishes.
     * Paths that need it show a toast and stop when it is null.
     */
    private ParentClassHelper parentClassHelper;

    public MoreLoginMethodUI(Context context) {
        super(context);
        init();
    }

    public MoreLoginMethodUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreLoginMethodUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMoreLoginListener(IMoreLoginListener loginListener) {
        mIMoreLoginListener = loginListener;
    }

    /**
     * Views must be bound before initListener attaches click handlers to them.
     */
    private void init() {
        inflate(getContext(), R.layout.more_login_method_ui, this);
        ButterKnife.bind(this);

        initListener();
    }

    /**
     * 隐私协议弹窗
     */
    private void showPrivacyAgreenmentDialog(AYAnimation.OnAYAnimationCallBack onAYAnimationCallBack) {
        // A fresh dialog is built on each call. onAYAnimationCallBack is the action to resume once
        // the user agrees, and it may be null.
        CommDialogNew dialog = new CommDialogNew(getContext(), R.layout.comm_dialog_vertical_buttons);
        dialog.setTitle("请阅读并同意以下条款");

        dialog.setButton1Text("同意并继续");

        dialog.setButton2Text("取消");

        //设置富文本
        TextView textView = dialog.getMessageView();
        try {
            // Each bracketed title is 8 characters long. The spans therefore cover 0–8 and 8–16,
            // the newline sits at index 16, and the third title runs from 17 to 25. Editing this
            // text means recomputing all three ranges.
            String editorContent = "《隐私保护协议》《用户服务协议》\n《会员服务协议》 ";
            SpannableString colorSpanned = new SpannableString(editorContent);


            //《隐私保护协议》,开始位置为0，结束位置为8
            colorSpanned.setSpan(new Clickable(v -> {
                // All three links follow one pattern: log an event, then open the agreement URL.
                // When Settings.factory equals "xiaotiancai" (ignoring case), the URL opens in the
                // browser; otherwise it opens in the activity class from ActivityUtil, passed as
                // the startUrl extra.
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_privacyProtocol");
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(getContext(),   Utils.getPrivacyXieyi(), true);
                } else {
                    Intent intent = new Intent(getContext(), ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                    getContext().startActivity(intent);
                }
            }), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            //《用户服务协议》，开始位置为8，结束位置为16，下同
            colorSpanned.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_serviceProtocol");
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(getContext(),  Utils.getUserXieyi(), true);
                } else {
                    Intent intent = new Intent(getContext(), ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getUserXieyi());
                    getContext().startActivity(intent);
                }
            }), 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //《会员服务协议》
            colorSpanned.setSpan(new Clickable(v -> {
                Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_userProtocol");
                if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                    Utils.jumpToBrowser(getContext(), Utils.getMemberXieyi(), true);
                } else {
                    Intent intent = new Intent(getContext(), ActivityUtil.getXuetangWebActivityClass());
                    intent.putExtra("startUrl", Utils.getMemberXieyi());
                    getContext().startActivity(intent);
                }
            }), 17, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Set only after all spans are attached, so the view receives the text together with
            // its links.
            textView.setText(colorSpanned);

            //设置字体点击效果
            textView.setHighlightColor(Color.parseColor("#00000000"));
            //点击使用链接要加上这个语句，否则标签点击不动的
            textView.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            // A failure while building the rich text is only logged. The dialog still shows,
            // possibly without clickable links.
            e.printStackTrace();
        }

        // Index 0 is the agree button, set as button 1 text; any other index is treated as cancel.
        // The dialog is dismissed before either branch runs, so a resumed action starts with the
        // dialog already closed.
        dialog.setOnclickBut(index -> {
            dialog.dismiss();
            if (index == 0) {
                //直接同意，继续跳转
                privacyAgreementUI.setCheckPrivacy(true);
                // The box is ticked first, so the re-run try method passes its check instead of
                // reopening this dialog.
                if (onAYAnimationCallBack != null) {
                    onAYAnimationCallBack.onAnimationEnd();
                }
                StatisticsUpdateManager.statEventNew("492", "c", "", "");

            } else {
                //取消，不跳转
                StatisticsUpdateManager.statEventNew("493", "c", "", "");
            }
        });

        if (dialog.isShowing()) {
            return;
        }
        dialog.setMessageTextGravity(Gravity.CENTER);
        dialog.show();
        // This event is logged only on the path that actually shows the dialog.
        StatisticsUpdateManager.statEventNew("491", "e", "", "");
    }

    /**
     * 链接
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * Wraps a plain click listener so that a lambda can act as a text link; the span's onClick
         * delegates to it.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawing with no underline or shadow and in clickColor replaces the default link look
            // for every span.
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor(clickColor));
        }
    }

    /**
     * 直接调用小米登录
     */
    private void tryXiaomiLogin() {
        // The third argument records result 1 when the box is already checked and 2 when it is
        // not. It is logged before the check decides anything, so every click counts once per
        // attempt.
        StatisticsUpdateManager.statEventNew("474", "c", "result,"+( privacyAgreementUI.isCheckPrivacy() ? 1 : 2), "");
        if (!privacyAgreementUI.isCheckPrivacy()) {
            //显示弹框
            showPrivacyAgreenmentDialog(this::tryXiaomiLogin);
            return;
        }
        // Reached only once the box is checked.
        startXiaomiLogin();
    }
    /**
     * 微信登录
     */
    private void tryWechatLogin() {
        StatisticsUpdateManager.statEventNew("472", "c", "result,"+( privacyAgreementUI.isCheckPrivacy() ? 1 : 2), "");
        if (!privacyAgreementUI.isCheckPrivacy()) {
            //显示弹框
            showPrivacyAgreenmentDialog(this::tryWechatLogin);
            return;
        }

        //判断微信是否安装
        if (!Utils.isAppInstalled(getContext(), "com.tencent.mm")) {
            ToastUtils.show(getContext(), "未安装微信，请使用微信扫码登录");
            return;
        }
        // The listener hears of the attempt only after the install check passes, so a missing app
        // reports nothing to it.
        if (mIMoreLoginListener != null) {
            mIMoreLoginListener.onClick(1, "wechat");
        }
        Utils.startWxOrWxminiLogin(getContext(), false);
    }

    /**
     * 微信扫码登录
     */
    private void tryWechatScanLogin() {
        StatisticsUpdateManager.statEventNew("473", "c", "result,"+( privacyAgreementUI.isCheckPrivacy() ? 1 : 2), "");
        if (!privacyAgreementUI.isCheckPrivacy()) {
            //显示弹框
            showPrivacyAgreenmentDialog(this::tryWechatScanLogin);
            return;
        }
        // Checked after the privacy gate, so a missing helper is reported only once the box is
        // ticked.
        if (parentClassHelper == null) {
            ToastUtils.show(getContext(), "请设置parentClassHelper回调");
            return;
        }

        if (mIMoreLoginListener != null) {
            mIMoreLoginListener.onClick(2, "wechatScan");
        }

        // The host activity is finished before the scan activity starts; a BaseActivity closes
        // without its exit animation.
        if (parentClassHelper.getActivity() instanceof BaseActivity) {
            ((BaseActivity) parentClassHelper.getActivity()).finishWithoutAnim();
        } else {
            parentClassHelper.getActivity().finish();
        }
        // The extras carry the values from setFromXueTang, setGuideType and setEnterType as they
        // stand at click time, plus a fixed type of "login".
        Intent intent = new Intent(getContext(), WeChatScanLoginActivity.class);
        intent.putExtra("isFromXuetangIntent", isFromXuetangIntent);
        intent.putExtra("guidetype", guideType);
        intent.putExtra("nEnterType", nEnterType);
        intent.putExtra("type", "login");//登录类型
        getContext().startActivity(intent);
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        //华为/荣耀登录
        AYAnimation.setOnClickListener(huaweiLogin, Settings.isSupportHwpay ? this::tryHuaweiLogin : this::tryHonorLogin);
        // The huaweiLogin handler above is chosen once, at construction, from
        // Settings.isSupportHwpay. showHuaweiLogin reads the same flag later to pick its label and
        // logo.
        AYAnimation.setOnClickListener(xiaomiLogin, this::tryXiaomiLogin);
        AYAnimation.setOnClickListener(wechatLogin, this::tryWechatLogin);
        AYAnimation.setOnClickListener(wechatScanLogin, this::tryWechatScanLogin);
    }

    /**
     * 静默登录
     */
    private void startXiaomiLogin() {
        // Reached only through tryXiaomiLogin, which has already applied the privacy gate.
        if (parentClassHelper == null) {
            ToastUtils.show(getContext(), "请设置parentClassHelper回调");
            return;
        }

        try {
            if (mIMoreLoginListener != null) {
                mIMoreLoginListener.onClick(4, "xiaomi");
            }

            // The sign-in service class is looked up by name, and its static startLogin(Activity,
            // XmLoginListener) is invoked, so this view compiles without that class. If the class
            // is absent, the call fails, or the context is not an Activity, the exception is only
            // printed and nothing else happens.
            Class cls = Class.forName("com.norvomex.main.sdklibrary.XiaomiService");
            // 创建Method对象
            Method method = cls.getMethod("startLogin", Activity.class, XmLoginListener.class);

            // 调用静态方法:第一个参数为null，后面跟方法参数
            method.invoke(null, (Activity) getContext(), new XmLoginListener() {
                @Override
                public void loginResult(boolean isSucc, String mErrorMessage, String openId, String session) {
                    // On success, openId and session go to ApiRequests.startManufacturerLogin and
                    // AppConst.isXiaomiLoginSucc is raised. On failure, the service's message is
                    // shown as a toast.
                    if (isSucc) {
                        ApiRequests.startManufacturerLogin(getContext(), openId, session, null);
                        AppConst.isXiaomiLoginSucc = true;
                    } else {
                        // 登录失败
                        ToastUtils.show(getContext(), mErrorMessage);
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
     * 显示华为渠道登录并显示
     */
    public void showHuaweiLogin() {
        // Reveals the button and its spacer, and labels it from Settings.isSupportHwpay to match
        // the handler chosen in initListener.
        huaweiLogin.setVisibility(View.VISIBLE);
        space1.setVisibility(View.VISIBLE);
        tv_hwlogin_name.setText(Settings.isSupportHwpay?"华为":"荣耀");
        iv_huawei_logo.setImageResource(Settings.isSupportHwpay?R.drawable.gui_login_qd_huawei:R.drawable.ic_honor_login);
    }

    /**
     * 显示小米渠道登录并显示
     */
    public void showXiaomiLogin() {
        // Reveals the button together with space2.
        xiaomiLogin.setVisibility(View.VISIBLE);
        space2.setVisibility(View.VISIBLE);
    }

    public void setParentClassHelper(ParentClassHelper parentClassHelper) {
        this.parentClassHelper = parentClassHelper;
    }

    public void setPrivacyAgreementUI(PrivacyAgreementUI privacyAgreementUI) {
        this.privacyAgreementUI = privacyAgreementUI;
    }

    /**
     * 是否从学唐跳转过来
     */
    public void setFromXueTang(boolean isFromIntent) {
        this.isFromXuetangIntent = isFromIntent;
    }

    /**
     * 设置引导类型
     */
    public void setGuideType(int type) {
        this.guideType = type;
    }

    /**
     * 进入类型
     */
    public void setEnterType(int enterType) {
        this.nEnterType = enterType;
    }

    private void tryHuaweiLogin() {
        // Same statistic pattern as the other try methods: result 1 if the box is checked, 2 if
        // not.
        StatisticsUpdateManager.statEventNew("474", "c", "result,"+( privacyAgreementUI.isCheckPrivacy() ? 1 : 2), "");
        if (!privacyAgreementUI.isCheckPrivacy()) {
            //显示弹框
            showPrivacyAgreenmentDialog(this::tryHuaweiLogin);
            return;
        }

        if (parentClassHelper == null) {
            ToastUtils.show(getContext(), "请设置parentClassHelper回调");
            return;
        }

        if (mIMoreLoginListener != null) {
            mIMoreLoginListener.onClick(3, "huawei");
        }

        // Receives the helper's activity rather than this view's context.
        Utils.startHuaweiLogin(parentClassHelper.getActivity());
    }

    private void tryHonorLogin() {
        //判断是否勾选了协议
        if (!privacyAgreementUI.isCheckPrivacy()) {
            //显示弹框
            showPrivacyAgreenmentDialog(this::tryHonorLogin);
            return;
        }
        if (parentClassHelper == null) {
            ToastUtils.show(getContext(), "请设置parentClassHelper回调");
            return;
        }

        if (mIMoreLoginListener != null) {
            mIMoreLoginListener.onClick(5, "honor");
        }

        // Like tryHuaweiLogin, this hands the helper's activity to the Utils sign-in call after
        // notifying the listener with type 5.
        Utils.startHonorLogin(parentClassHelper.getActivity());
    }

    /**
     * Lets the host supply the activity that this view finishes or passes to the sign-in helpers,
     * independent of the view's own context.
     */
    public interface ParentClassHelper {
        Activity getActivity();
    }

    public interface IMoreLoginListener {
        /**
         * @param loginType 1:微信登录 2:微信扫码登录 3:华为登录 4:小米登录 5:荣耀
         * @param loginName 登录方式名称
         */
        void onClick(int loginType, String loginName);
    }
}
