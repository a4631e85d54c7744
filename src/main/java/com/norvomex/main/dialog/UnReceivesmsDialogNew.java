/*
 * Builds a one-button notice for when verification codes do not arrive. show() resizes the shared
 * dialog_common_layout2 content using fixed pixel values, hides the right button, and fills the
 * prompt with text in which the quoted account name is a tappable span. Tapping the name copies it
 * to the clipboard, logs a statistics event, opens a simple prompt dialog through DialogFactory
 * and dismisses this dialog. The left button and the strips above and below the buttons use the
 * inherited closeListener. Clickable adapts a View.OnClickListener to ClickableSpan and draws the
 * span without underline or shadow, in a fixed colour.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.Utils;

/**
 * 对话框封装
 * 
 * 
 */
public class UnReceivesmsDialogNew extends AbstractDialog {

    /**
     * The shadow flag passed to AbstractDialog is true when no adapter is given; otherwise it is
     * the adapter's KEY_HAS_SHADOW_EFFECT value, with true passed as the fallback.
     */
    public UnReceivesmsDialogNew(Context context, DialogAdapter listener) {
        super(context, R.layout.dialog_common_layout2, listener == null
            || listener.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
        // Only a non-null adapter is stored, and show() here never reads it, so this dialog works
        // without one.
        if (listener != null)
            setDialogAdapter(listener);

    }

    @Override
    protected void show() {
        super.show();
        // Every view below is found through viewHolder after the parent show() has run.
        View rlDialogContent = viewHolder
                .findViewById(R.id.rl_dialog_content);
        android.view.ViewGroup.LayoutParams linearParams = rlDialogContent.getLayoutParams();
        // Width is a raw 788 pixels; this method sets it and every text size and margin below as
        // fixed pixel values.
        linearParams.width = 788;

        TextView tvConfirmPrompt = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

        View viewAboveBtn = viewHolder.findViewById(R.id.view_above_button);
        // The strips above and below the buttons are made transparent but still close the dialog
        // when tapped.
        viewAboveBtn.setBackgroundColor(Color.TRANSPARENT);
        View viewBelowBtn = viewHolder.findViewById(R.id.view_below_button);
        viewBelowBtn.setBackgroundColor(Color.TRANSPARENT);
        viewAboveBtn.setOnClickListener(closeListener);
        viewBelowBtn.setOnClickListener(closeListener);

        final TextView tvLeftBtn = (TextView) viewHolder.findViewById(R.id.tv_left_button);

        TextView tvRightBtn = (TextView) viewHolder.findViewById(R.id.tv_right_button);

        // Sizes are in raw pixels (COMPLEX_UNIT_PX): 44 for the prompt and 46 for the buttons.
        int textSize = 44;
        int textSizeLittle = 46;
        tvConfirmPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLittle);
        tvRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLittle);

        // Only the left button stays, restyled with a filled background and white text.
        tvRightBtn.setVisibility(View.GONE);
        tvLeftBtn.setBackgroundResource(R.drawable.coinbuy_selecter2);
        tvLeftBtn.setTextColor(Color.WHITE);

        // These casts assume the prompt's parent is a RelativeLayout; any other parent type throws
        // ClassCastException here.
        android.view.ViewGroup.LayoutParams param1 = tvConfirmPrompt.getLayoutParams();
        ((RelativeLayout.LayoutParams) param1).topMargin = 70;
        ((RelativeLayout.LayoutParams) param1).bottomMargin = 66;
        ((RelativeLayout.LayoutParams) param1).rightMargin = 76;
        ((RelativeLayout.LayoutParams) param1).leftMargin = 76;

        tvConfirmPrompt
                .setGravity(Gravity.LEFT);

        // The single remaining button becomes 636 by 101 pixels and is centred horizontally with
        // the CENTER_HORIZONTAL rule.
        android.view.ViewGroup.LayoutParams param2 = tvLeftBtn.getLayoutParams();
        ((RelativeLayout.LayoutParams) param2).width = 636;
        ((RelativeLayout.LayoutParams) param2).height = 101;
        ((RelativeLayout.LayoutParams) param2).bottomMargin = 76;
        ((RelativeLayout.LayoutParams) param2).addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvLeftBtn.setText("好");


        // The span offsets 22 to 25 (end exclusive) cover the three characters between the quote
        // marks: the 21-character lead-in takes indices 0–20 and the opening quote is index 21.
        // Changing any wording before the name means moving both offsets.
        SpannableString spannableString = new SpannableString("如果您长时间收不到验证码，请微信添加公众号"+"\""+"小伴龙"+"\""+"联系我们。");

        // 公众号名称部分可点击，点击后复制到剪切板
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the older android.text.ClipboardManager, taken from the application
                // context; its setText stores plain text.
                ClipboardManager clipboard = (ClipboardManager) Utils.getApplicationContext(mContext).getSystemService(Context.CLIPBOARD_SERVICE); 
                clipboard.setText("小伴龙"); 
                Norvomex.statisticsBaidu("shezhibtn", "copy2clipboard");
                // A one-button confirmation is opened first, then this dialog dismisses itself, so
                // only the confirmation remains on screen.
                DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter()
                    .putParameter("closeEnabled", true).putParameter("hideOneButton",
                        true).putParameter("leftCommand", "知道了")
                        .putParameter("prompt", "已复制“小伴龙”到剪切板。打开微信，粘贴搜索公众号可完成关注"));
                dismiss();

            }

        }), 22, 25,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvConfirmPrompt.setText(spannableString);
        // LinkMovementMethod is what routes taps to a ClickableSpan; without it the name would
        // still be drawn in colour but would not respond to taps.
        tvConfirmPrompt.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the pressed span from showing a selection background.
        tvConfirmPrompt.setHighlightColor(mContext.getResources().getColor(R.color.transparent));

        tvLeftBtn.setOnClickListener(closeListener);
        // Called last, after every size and margin above has been set.
        MeasureUtils.adaptationLayer(viewHolder);

    }

    /**
     * A non-static inner class that lets any View.OnClickListener act as a span click handler,
     * forwarding the clicked view unchanged.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色等等...
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default link look: no underline, no shadow, and a fixed
            // colour instead of the paint's link colour.
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#ffa943"));
        }

    }

}
