/*
 * Builds a one- or two-button prompt on the downloadfile layout. Its title, message, button labels
 * and colors come from DialogAdapter key lookups. The constructor passes the adapter to
 * AbstractDialog. show() first runs the inherited display step, then reads views through
 * viewHolder, sizes the panel from the smaller screen side and wires each button to call the
 * adapter's onLeftClick or onRightClick before dismissing. Taps on the transparent strips above
 * and below the buttons go to the inherited closeListener.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class DownloadFileDialog extends AbstractDialog {

	public DownloadFileDialog(Context context, DialogAdapter dialogAdapter) {
		// The shadow flag is read from the adapter under KEY_HAS_SHADOW_EFFECT and defaults to
		// true when the key is absent.
		super(context, R.layout.downloadfile, 
			  dialogAdapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
		if (dialogAdapter != null) {
			setDialogAdapter(dialogAdapter);
		}
	}
	
	protected void show() {
		// The inherited display step runs before any view lookup, and every view below is read
		// through the inherited viewHolder.
		super.show();

		View contentView = viewHolder.findViewById(R.id.rl_dialog_content);
		ViewGroup.LayoutParams cValueLayout = contentView.getLayoutParams();

		View buttonView = viewHolder.findViewById(R.id.ll_buttons);
		ViewGroup.LayoutParams bValueLayout = buttonView.getLayoutParams();

		TextView titleView = (TextView)viewHolder.findViewById(R.id.tv_prompt_title);
		TextView contentTips = (TextView)viewHolder.findViewById(R.id.tv_prompt_info);

		View topHiddenBtn = viewHolder.findViewById(R.id.view_above_button);
		topHiddenBtn.setBackgroundColor(Color.TRANSPARENT);
		View bottomHiddenBtn = viewHolder.findViewById(R.id.view_below_button);
		bottomHiddenBtn.setBackgroundColor(Color.TRANSPARENT);
		topHiddenBtn.setOnClickListener(closeListener);
		bottomHiddenBtn.setOnClickListener(closeListener);

		TextView leftButton = (TextView)viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView)viewHolder.findViewById(R.id.tv_right_button);

		// Text sizes use unit 0, which is raw pixels, scaled by Utils.px().
		leftButton.setTextSize(0, 9 * Utils.px());
		// With hideOneButton set, the right button is removed from layout and the left one takes
		// the rect_blbr_corner background. Otherwise the right label comes from rightCommand,
		// falling back to the string resource id under rightCommandRid.
		if (dialogAdapter.getBoolean("hideOneButton")) {
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.rect_blbr_corner);
		} else {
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
					DownloadFileDialog.this.dismiss();
				}
			});
		}

		// The panel is 0.83 of the smaller screen side wide and 0.67 of that width tall. For a
		// 1080 side that gives 896 by 600 pixels, plus a 129-pixel button row (0.12 × 1080,
		// truncated).
		cValueLayout.width = (int) (0.83F * Utils.getSmallerScreenVisualSize());
		cValueLayout.height = (int) (0.67F * cValueLayout.width);
		bValueLayout.height = (int) (0.12 * Utils.getSmallerScreenVisualSize());
		if (dialogAdapter.containsKey("leftColor")) {
			leftButton.setTextColor(dialogAdapter.getInt("leftColor"));
		} 
		// Each text follows the same rule: a literal string key wins, otherwise the int under the
		// matching Rid key is resolved through mContext.getString.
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

		if (dialogAdapter.containsKey("promptTitle")) {
			titleView.setText(dialogAdapter.getString("promptTitle"));
		} 
		// The title is made visible even when promptTitle is absent, keeping whatever text the
		// layout supplies.
		titleView.setVisibility(View.VISIBLE);
		titleView.setTextSize(0, 10 * Utils.px());
		contentTips.setTextSize(0, 8 * Utils.px());
		titleView.getPaint().setFakeBoldText(true);
		// Both buttons notify the adapter, when one is set, before dismissing the dialog.
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (dialogAdapter != null) {
					dialogAdapter.onLeftClick();
				}
				DownloadFileDialog.this.dismiss();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (dialogAdapter != null) {
					dialogAdapter.onRightClick();
				}
				DownloadFileDialog.this.dismiss();
			}
		});

	}
}
