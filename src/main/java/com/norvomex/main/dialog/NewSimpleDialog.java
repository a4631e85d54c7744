/*
 * Shows a configurable one- or two-button prompt on the dialog_newcommon_layout layout, driven by
 * DialogAdapter keys. show() runs the inherited display step, sizes the panel and button row from
 * the smaller screen side, and fills texts from literal keys or string resource ids. It then wires
 * each button to its adapter callback followed by dismiss(). Closing by a tap on the transparent
 * strips is opt-in through closeEnabled, and the prompt size and bold style can be adjusted.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class NewSimpleDialog extends AbstractDialog {
	
	public NewSimpleDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.dialog_newcommon_layout, 
			  adapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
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
		// The transparent strips get the close listener only when closeEnabled is set; otherwise
		// no listener is attached here.
		if (dialogAdapter.getBoolean("closeEnabled")) {
			topHiddenBtn.setOnClickListener(closeListener);
			bottomHiddenBtn.setOnClickListener(closeListener);
		}

		TextView titleView = (TextView)viewHolder.findViewById(R.id.tv_prompt_title);
		titleView.setTextSize(0, 10 * Utils.px());

		TextView leftButton = (TextView)viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView)viewHolder.findViewById(R.id.tv_right_button);
		leftButton.setTextSize(0, 9 * Utils.px());
		ViewGroup.LayoutParams bValueLayout = buttonView.getLayoutParams();
		// The button row is 0.23 of the smaller screen side wide with one button and 0.46 with
		// two, and 0.12 tall either way. For a 1080 side that is 248 or 496 pixels wide by 129
		// tall.
		if (dialogAdapter.getBoolean("hideOneButton")) {
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.rect_blbr_corner);
			bValueLayout.width = (int)(0.23 * Utils.getSmallerScreenVisualSize());
			bValueLayout.height = (int)(0.12 * Utils.getSmallerScreenVisualSize());
		} else {
			bValueLayout.width = (int)(0.46 * Utils.getSmallerScreenVisualSize());
			bValueLayout.height = (int)(0.12 * Utils.getSmallerScreenVisualSize());
			rightButton.setTextSize(0, 9 * Utils.px());
			
			if (dialogAdapter.containsKey("rightCommand")) {
				rightButton.setText(dialogAdapter.getString("rightCommand"));
			} else {
				rightButton.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
			} 
			if (dialogAdapter.containsKey("rightColor")) {
				rightButton.setTextColor(dialogAdapter.getInt("rightColor"));
			} 
			rightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (dialogAdapter != null) {
						dialogAdapter.onRightClick();
					}
					NewSimpleDialog.this.dismiss();
				}
			});
		}

		// The panel is 0.8 of the smaller side wide and half that width tall, which is 864 by 432
		// pixels for a 1080 side.
		cValueLayout.width = (int)(0.8F * Utils.getSmallerScreenVisualSize());
		cValueLayout.height = (int)(0.5F * cValueLayout.width);
		Utils.scalParamFix(titleView, 3);
        Utils.scalParamFix(contentTips, 1);
		if (dialogAdapter.containsKey("leftColor")) {
			leftButton.setTextColor(dialogAdapter.getInt("leftColor"));
		}
		if (dialogAdapter.containsKey("leftCommand")) {
			leftButton.setText(dialogAdapter.getString("leftCommand"));
		} else {
			leftButton.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
		} 
		
		if (dialogAdapter.containsKey("prompt")) {
			contentTips.setText(dialogAdapter.getString("prompt"));
		} else {
			contentTips.setText(mContext.getString(dialogAdapter.getInt("promptRId")));
		} 
		// The prompt size defaults to 9 when promptSize is absent, then is multiplied by
		// Utils.px() and applied as raw pixels (unit 0).
		contentTips.setTextSize(0, (dialogAdapter.containsKey("promptSize") ? 
				dialogAdapter.getInt("promptSize") : 9) * Utils.px());

		// Only the presence of fontBold counts; its value is never read.
		if (dialogAdapter.containsKey("fontBold")) {
			contentTips.getPaint().setFakeBoldText(true);
			leftButton.getPaint().setFakeBoldText(true);
			rightButton.getPaint().setFakeBoldText(true);
		}
		// The left button is wired last. Each button calls its adapter callback, when an adapter
		// is set, before dismissing.
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (dialogAdapter != null) {
					dialogAdapter.onLeftClick();
				} 
				NewSimpleDialog.this.dismiss();
			}
		});

	}
}
