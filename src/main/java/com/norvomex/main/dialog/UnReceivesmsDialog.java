/*
 * Shows a fixed dialog that explains what to do when a verification code does not arrive, with one
 * confirm button. Part of the message is a tappable link. Tapping it copies the quoted account
 * name to the clipboard, records a statistics event, opens a follow-up prompt dialog and closes
 * this one. The layout comes from the shared common dialog layout, and show() resizes and restyles
 * those shared views.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.Utils;

public class UnReceivesmsDialog extends AbstractDialog {

    public UnReceivesmsDialog(Context context, DialogAdapter dialogAdapter) {
        // A missing adapter, or one without KEY_HAS_SHADOW_EFFECT, defaults to showing the shadow
        // effect.
        super(context, R.layout.dialog_common_layout, dialogAdapter == null || dialogAdapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));

        if (dialogAdapter != null) {
            setDialogAdapter(dialogAdapter);
        }
    }

    @Override
    protected void show() {
        super.show();
        ViewGroup.LayoutParams rl_dialog_content_layoutParams = viewHolder.findViewById(R.id.rl_dialog_content).getLayoutParams();
        ViewGroup.LayoutParams ll_buttons_layoutParams = viewHolder.findViewById(R.id.ll_buttons).getLayoutParams();

        final TextView tv_prompt_info = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
        View view_above_button = viewHolder.findViewById(R.id.view_above_button);
        // The transparent areas above and below the button row close the dialog through
        // closeListener, as does the single button.
        view_above_button.setBackgroundColor(Color.TRANSPARENT);
        View view_below_button = viewHolder.findViewById(R.id.view_below_button);
        view_below_button.setBackgroundColor(Color.TRANSPARENT);
        view_above_button.setOnClickListener(closeListener);
        view_below_button.setOnClickListener(closeListener);

        TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
        TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);

        tv_left_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);
        // The right button is hidden, so the left button is the only action.
        tv_right_button.setVisibility(View.GONE);

        tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);

        // Sizes derive from the smaller visual screen side. At 1080 px the content is 864 px wide
        // and 449 px high (864 × 0.52), and the button row is 140 px high.
        rl_dialog_content_layoutParams.width = (int) (Utils.getSmallerScreenVisualSize() * 0.8f);
        rl_dialog_content_layoutParams.height = (int) (rl_dialog_content_layoutParams.width * 0.52f);

        ll_buttons_layoutParams.height = (int) (Utils.getSmallerScreenVisualSize() * 0.13);

        tv_left_button.setText("好");

        SpannableString sp = new SpannableString("如果您长时间收不到验证码，请微信添加公众号\"小伴龙\"联系我们。");
        // The span covers characters 22 to 24, the three characters between the quotes, which is
        // the same text the handler copies to the clipboard.
        sp.setSpan(new Clickable(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The handler first records the statistics event, then shows the confirmation
                // prompt, and only then dismisses this dialog.
                ClipboardManager cmb = (ClipboardManager) Utils.getApplicationContext(mContext).getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("小伴龙");

                Norvomex.statisticsBaidu("shezhibtn", "copy2clipboard");

                DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter()
                        .putParameter("closeEnabled", true)
                        .putParameter("hideOneButton", true).putParameter("leftCommand", "知道了").putParameter("prompt", "已复制“小伴龙”到剪切板\n打开微信，粘贴搜索公众号可完成关注"));
                dismiss();
            }
        }), 22, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_prompt_info.setText(sp);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
        // highlight hides the tap highlight on the link.
        tv_prompt_info.setMovementMethod(LinkMovementMethod.getInstance());
        tv_prompt_info.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
        tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);

        tv_left_button.setOnClickListener(closeListener);
    }

    /**
     * A span that hands taps to the wrapped listener and draws its text without an underline or
     * shadow, in a fixed teal colour.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); //去除超链接的下划线
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#0085a6")); //设置超链接文字颜色
        }
    }
}
