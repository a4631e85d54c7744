/*
 * Shows a version-update prompt from the versionupdate layout, driven by keys read from the
 * DialogAdapter. show() sizes the content box and the button strip from the smaller screen
 * dimension. It fills the title with a fixed update-tips string, and fills the prompt and button
 * labels from either literal strings or string resource ids. The right button can be hidden with
 * hideOneButton. The left button and the strips around the buttons use the inherited
 * closeListener, while the right button reports onRightClick to the adapter and then dismisses.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

/**
 * 对话框封装
 * 
 * 
 */
public class VersionUpdateDialog extends AbstractDialog {

    /**
     * The shadow flag is true when no adapter is given; otherwise it is KEY_HAS_SHADOW_EFFECT,
     * with true passed as the fallback.
     */
    public VersionUpdateDialog(Context context, DialogAdapter listener) {
        super(context, R.layout.versionupdate, listener == null
            || listener.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
        if (listener != null)
            setDialogAdapter(listener);

    }

    @Override
    protected void show() {
        super.show();
        View rlDialogContent = viewHolder
                .findViewById(R.id.rl_dialog_content);
        // linearParams is fetched here but changed only further down, once the screen-based sizes
        // are computed.
        ViewGroup.LayoutParams linearParams = rlDialogContent.getLayoutParams();
        
        View buttonsLayout = viewHolder.findViewById(R.id.ll_buttons);

        final TextView tvConfirmTitle = (TextView) viewHolder.findViewById(R.id.tv_prompt_title);
        TextView tvConfirmPrompt = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

        View viewAboveBtn = viewHolder.findViewById(R.id.view_above_button);
        viewAboveBtn.setBackgroundColor(Color.TRANSPARENT);
        View viewBelowBtn = viewHolder.findViewById(R.id.view_below_button);
        viewBelowBtn.setBackgroundColor(Color.TRANSPARENT);
        viewAboveBtn.setOnClickListener(closeListener);
        viewBelowBtn.setOnClickListener(closeListener);

        final TextView tvLeftBtn = (TextView) viewHolder.findViewById(R.id.tv_left_button);

        // 右边按钮--以及特殊处理
        TextView tvRightBtn = (TextView) viewHolder.findViewById(R.id.tv_right_button);

        int textSize = 10;
        // Button text is 10 units multiplied by Utils.px(), applied in pixels.
        tvLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * textSize);

        // show() reads dialogAdapter here without a null check, so this dialog needs an adapter
        // even though the constructor accepts null.
        if (dialogAdapter.getBoolean("hideOneButton")) {
            tvRightBtn.setVisibility(View.GONE);
            tvLeftBtn.setBackgroundResource(R.drawable.rect_blbr_corner);
        } else {
            tvRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * textSize);
            // A literal rightCommand string takes precedence; when it is absent, rightCommandRid
            // must hold a valid string resource id.
            if (dialogAdapter.containsKey("rightCommand"))
                tvRightBtn.setText(dialogAdapter.getString("rightCommand"));
            else
                tvRightBtn.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
            // The colour is applied only when the key is given; otherwise the layout's colour
            // stays.
            if (dialogAdapter.containsKey("rightColor"))
                tvRightBtn.setTextColor(dialogAdapter.getInt("rightColor"));
            tvRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogAdapter != null)
                        dialogAdapter.onRightClick();
                    dismiss();
                }
            });
        }

        ViewGroup.LayoutParams param = buttonsLayout.getLayoutParams();
        // Example: a smaller screen side of 1080 gives a content width of (int)896.4 = 896, a
        // height of (int)(0.86 × 896) = 770, and a button strip of (int)140.4 = 140 pixels.
        linearParams.width = (int) (Utils.getSmallerScreenVisualSize() * 0.83f);
        linearParams.height = (int)(0.86f *linearParams.width);
        param.height = (int) (Utils.getSmallerScreenVisualSize() * 0.13);

        if (dialogAdapter.containsKey("leftColor"))
            tvLeftBtn.setTextColor(dialogAdapter.getInt("leftColor"));

        // Same rule as for the right button: the literal leftCommand comes first, else
        // leftCommandRid. The prompt likewise needs either prompt or promptRId.
        if (dialogAdapter.containsKey("leftCommand"))
            tvLeftBtn.setText(dialogAdapter.getString("leftCommand"));
        else
            tvLeftBtn.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
        if (dialogAdapter.containsKey("prompt"))
            tvConfirmPrompt.setText(dialogAdapter.getString("prompt"));
        else
            tvConfirmPrompt.setText(mContext.getString(dialogAdapter.getInt("promptRId")));
        //加更新标题
        tvConfirmTitle.setText(mContext.getString(R.string.updatetips));
        tvConfirmTitle.setVisibility(View.VISIBLE);
        // The title is one unit larger than the prompt (11 versus 10 times Utils.px()) and is
        // drawn fake-bold.
        tvConfirmTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11*Utils.px());
        
        tvConfirmPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10* Utils.px());
        tvConfirmTitle.getPaint().setFakeBoldText(true);
        
        tvLeftBtn.setOnClickListener(closeListener);
        // This listener is set whatever hideOneButton says and replaces the one set above. It
        // notifies the adapter when one is present, then dismisses.
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAdapter != null)
                    dialogAdapter.onRightClick();
                dismiss();
            }
        });

    }

}
