/*
 * Shows the login consent row: a checkbox icon that the user taps to toggle, beside a text whose
 * agreement titles are clickable links. Construction inflates the layout, binds both views, builds
 * the text with no custom agreement and wires the icon toggle. setCustomColor and addPrivacy
 * rebuild the text later. A tapped link logs a statistics event for the fixed titles, then opens
 * its address in a browser or in PrivacyActivity depending on Settings.factory. The checked state
 * lives only in checkPrivacy, and each change through the icon or setCheckPrivacy swaps the icon
 * image.
 */
package com.norvomex.main.activity.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.util.Utils;

public class PrivacyAgreementUI extends LinearLayout {
    @BindView(R.id.privacyText)
    TextView privacyText;
    @BindView(R.id.checkPrivacyAgreementIcon)
    ImageView checkPrivacyAgreementIcon;
    /**
     * Starts unchecked, and init never calls refreshCheck, so the icon shows whatever image the
     * layout gives it until the first tap or setCheckPrivacy.
     */
    private boolean checkPrivacy = false;
    /**
     * Both colors are hex strings for Color.parseColor; customColor tints the plain text, while
     * clickColor is read by Clickable.updateDrawState each time a link is drawn, so a new value
     * only shows once the text is rebuilt or redrawn.
     */
    String customColor = "#66758A";
    String clickColor = "#387CF6";

    public PrivacyAgreementUI(Context context) {
        super(context);
        init();
    }

    public PrivacyAgreementUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrivacyAgreementUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflate must come before bind because ButterKnife looks the children up inside this view,
     * and bind must come before initUI and initListener because both use the bound fields.
     */
    private void init() {
        inflate(getContext(), R.layout.privacy_agreement_ui, this);
        ButterKnife.bind(this);
        initUI("", "");
        initListener();
    }

    /**
     * An unparsable color makes Color.parseColor throw before the text is rebuilt. The rebuild
     * passes empty arguments, so any custom agreement added through addPrivacy is dropped.
     */
    public void setCustomColor(String customColor, String clickColor) {
        this.customColor = customColor;
        this.clickColor = clickColor;
        privacyText.setTextColor(Color.parseColor(customColor));
        initUI("", "");
    }

    /**
     * With an empty xAgreement the text holds only the three fixed titles. Otherwise the title is
     * wrapped in 《》, for example "X" becomes "《X》", and appended after a connector so it can get
     * its own span. url is captured by the custom link's listener.
     */
    private void initUI(String xAgreement, final String url) {
        try {
            String customContent = "";
            String privacyString = "登录表示同意《隐私保护协议》《用户服务协议》\n《会员服务协议》 ";

            if (!TextUtils.isEmpty(xAgreement)) {
                customContent = "《" + xAgreement + "》";
                privacyString = "登录表示同意《隐私保护协议》《用户服务协议》\n《会员服务协议》 和 " + customContent;
            }
            SpannableString privacySpannableString = new SpannableString(privacyString);
            String privacyContent = "《隐私保护协议》";
            // indexOf returns the first occurrence, and the span covers [pindex, pindex + length).
            // A title that isn't found gives -1, which makes setSpan throw into the catch below.
            int pindex = privacyString.indexOf(privacyContent);
            privacySpannableString.setSpan(new Clickable(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_privacyProtocol");
                    // The factory string is compared ignoring case; only that value opens the
                    // address through Utils.jumpToBrowser, and every other value starts
                    // PrivacyActivity with the address in the "startUrl" extra.
                    if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                        Utils.jumpToBrowser(getContext(), Utils.getPrivacyXieyi(), true);
                    } else {
                        Intent intent = new Intent(getContext(), PrivacyActivity.class);
                        intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                        getContext().startActivity(intent);
                    }
                }
            }), pindex, pindex + privacyContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String userContent = "《用户服务协议》";
            int pindex2 = privacyString.indexOf(userContent);
            privacySpannableString.setSpan(new Clickable(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_serviceProtocol");
                    if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                        Utils.jumpToBrowser(getContext(), Utils.getUserXieyi(), true);
                    } else {
                        Intent intent = new Intent(getContext(), PrivacyActivity.class);
                        intent.putExtra("startUrl", Utils.getUserXieyi());
                        getContext().startActivity(intent);
                    }
                }
            }), pindex2, pindex2 + userContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String memberContent = "《会员服务协议》";
            int memberPIndex = privacyString.indexOf(memberContent);
            privacySpannableString.setSpan(new Clickable(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_userProtocol");
                    if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                        Utils.jumpToBrowser(getContext(), Utils.getMemberXieyi(), true);
                    } else {
                        Intent intent = new Intent(getContext(), PrivacyActivity.class);
                        intent.putExtra("startUrl", Utils.getMemberXieyi());
                        getContext().startActivity(intent);
                    }
                }
            }), memberPIndex, memberPIndex + memberContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A custom span exists only when addPrivacy supplied a title. Unlike the three fixed
            // links, its click sends no statistics event and opens the caller's url.
            if (!TextUtils.isEmpty(customContent)) {
                int cpindex = privacyString.indexOf(customContent);
                privacySpannableString.setSpan(new Clickable(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
                            Utils.jumpToBrowser(getContext(), url, true);
                        } else {
                            Intent intent = new Intent(getContext(), PrivacyActivity.class);
                            intent.putExtra("startUrl", url);
                            getContext().startActivity(intent);
                        }
                    }
                }), cpindex, cpindex + customContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            privacyText.setText(privacySpannableString);
            privacyText.setHighlightColor(Color.parseColor("#00000000"));//去掉点击后的背景色
            // Without LinkMovementMethod the TextView doesn't pass taps to the ClickableSpans, so
            // none of the links would respond.
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());//必须要加

            ViewGroup.LayoutParams iconLayoutParams = checkPrivacyAgreementIcon.getLayoutParams();
            if (iconLayoutParams != null) {
                // Icon side is 36/750 of the screen's visual width; for a width of 1080 that is
                // 1080 * 36 / 750 = 51.84, truncated to 51.
                int iconSize = (int) (AppConst.SCREEN_VISUAL_WIDTH * 1f * 36 / 750);
                iconLayoutParams.width = iconSize;
                iconLayoutParams.height = iconSize;
                // The cast needs privacyText to sit in a ConstraintLayout; anything else throws
                // ClassCastException, the catch swallows it and the padding below is never set.
                ConstraintLayout.LayoutParams privacyTextLayoutParams = (ConstraintLayout.LayoutParams) privacyText.getLayoutParams();
                if (privacyTextLayoutParams != null) {
                    Paint.FontMetrics fontMetrics = privacyText.getPaint().getFontMetrics();
                    // ascent is negative, so descent - ascent is the line height and the margin
                    // centers the first text line against the icon: with iconSize 51, ascent -28
                    // and descent 7 it gives (51 - 7 - 28) / 2 = 8.
                    int margintop = (int) (iconSize - fontMetrics.descent + fontMetrics.ascent) / 2;
                    privacyTextLayoutParams.topMargin = margintop;
                }
            }

            // Left padding is 9/750 of the visual width, for example 1080 * 9 / 750 = 12.96,
            // truncated to 12.
            privacyText.setPadding((int) (AppConst.SCREEN_VISUAL_WIDTH * 1f * 9 / 750), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView getCheckPrivacyAgreementIcon() {
        return checkPrivacyAgreementIcon;
    }

    private void initListener() {
        checkPrivacyAgreementIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state; the statistics event is sent only when the box becomes
                // checked, never on uncheck.
                checkPrivacy = !checkPrivacy;
                if (isCheckPrivacy()) {
                    Norvomex.onCocosTongJiOnGlThread("account_signin", "account_signin_agreeProtocol");
                }
                refreshCheck();
            }
        });
    }

    private void refreshCheck() {
        if (isCheckPrivacy()) {
            checkPrivacyAgreementIcon.setImageResource(R.drawable.gui_login_bg_xz);
        } else {
            checkPrivacyAgreementIcon.setImageResource(R.drawable.gui_login_bg_wxz);
        }
    }

    /**
     * Rebuilds the whole text including the three fixed links; a later setCustomColor rebuilds
     * without the custom title.
     */
    public void addPrivacy(String xAgreement, String url) {
        initUI(xAgreement, url);
    }

    /**
     * Implementing both ClickableSpan and View.OnClickListener lets one onClick(View) satisfy
     * both, and it forwards to the wrapped listener that LinkMovementMethod ends up calling.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去除下划线
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor(clickColor));
        }
    }

    public boolean isCheckPrivacy() {
        return checkPrivacy;
    }

    /**
     * Unlike a tap on the icon, setting the state here sends no statistics event, though the image
     * is still refreshed.
     */
    public void setCheckPrivacy(boolean checkPrivacy) {
        this.checkPrivacy = checkPrivacy;
        refreshCheck();
    }
}
