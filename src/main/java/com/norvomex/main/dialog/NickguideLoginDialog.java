/*
 * Shows a fixed two-button login prompt on dialog_common_layout. Text, sizes and colors are
 * hard-coded here; the adapter supplies only the shadow flag and the right-button callback.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class NickguideLoginDialog extends AbstractDialog {
	
	public NickguideLoginDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.dialog_common_layout, 
			  adapter == null || adapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
		if (adapter != null) {
			setDialogAdapter(adapter);
		}
	}

	protected void show() {
		super.show();

		View contentView = viewHolder.findViewById(R.id.rl_dialog_content);
		ViewGroup.LayoutParams cValueLayout = contentView.getLayoutParams();

		View buttonView = viewHolder.findViewById(R.id.ll_buttons);

		TextView contentTips = (TextView)viewHolder.findViewById(R.id.tv_prompt_info);

		View topHiddenBtn = viewHolder.findViewById(R.id.view_above_button);
		topHiddenBtn.setBackgroundColor(Color.TRANSPARENT);
		View bottomHiddenBtn = viewHolder.findViewById(R.id.view_below_button);
		bottomHiddenBtn.setBackgroundColor(Color.TRANSPARENT);

		TextView leftButton = (TextView)viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView)viewHolder.findViewById(R.id.tv_right_button);
		leftButton.setTextSize(0, 10 * Utils.px());
		rightButton.setTextSize(0, 10 * Utils.px());

		ViewGroup.LayoutParams bValueLayout = buttonView.getLayoutParams();
		// The panel is 0.8 of the smaller screen side wide and 0.52 of that width tall, with a
		// button row 0.13 of the side. For a 1080 side that is 864 by 449 pixels and a 140-pixel
		// row.
		cValueLayout.width = (int)(0.8F * Utils.getSmallerScreenVisualSize());
		cValueLayout.height = (int)(0.52F * cValueLayout.width);
		bValueLayout.height = (int)(0.13 * Utils.getSmallerScreenVisualSize());
		
		leftButton.setText(mContext.getString(R.string.cancel));
        leftButton.setTextColor(Color.parseColor("#000000"));

        String btnCon = "登录";
        // The right label switches to its longer text when Utils.isAppInstalled finds the checked
        // package.
        if (Utils.isAppInstalled(mContext, "com.tencent.mm")) {
            btnCon = "微信登录";
        }

        rightButton.setText(btnCon);
        String txt = "小名设置完成\n登录帐号，永久保存宝宝小名";
        TextView tv = contentTips;
        SpannableString spanStr = new SpannableString(txt);
        // Span 0–7 covers the first line and its newline, bold at 13 × Utils.px(). Span 7–20
        // covers the 13-character second line at 11 × Utils.px(). Changing the text means
        // recomputing these indices.
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan((int)(13 * Utils.px()), false), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan((int)(11 * Utils.px()), false), 7, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanStr, TextView.BufferType.SPANNABLE);
        tv.setGravity(Gravity.CENTER);

        leftButton.getPaint().setFakeBoldText(true);
        rightButton.getPaint().setFakeBoldText(true);

		// Cancel uses the inherited closeListener and never calls the adapter; only the right
		// button reports onRightClick before dismissing.
		leftButton.setOnClickListener(closeListener);
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (dialogAdapter != null) {
					dialogAdapter.onRightClick();
				} 
				NickguideLoginDialog.this.dismiss();
			}
		});
	}
}
