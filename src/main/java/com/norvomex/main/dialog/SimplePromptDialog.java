/*
 * Builds a prompt dialog whose texts, sizes, colours and button layout all come from keys in the
 * DialogAdapter, applied in show() after the base dialog is shown. Each string falls back to a
 * resource-id key when its text key is absent: "rightCommand" to "rightCommandRid", "leftCommand"
 * to "leftCommandRid", and "prompt" to "promptRId". The static lastDialog tracks the most recently
 * shown dialog so dismissLastDialog() can close it. Each button clears lastDialog only if it still
 * points at this dialog.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class SimplePromptDialog extends AbstractDialog {

	public SimplePromptDialog(Context context, DialogAdapter dialogAdapter) {
		super(context, R.layout.dialog_common_layout,  dialogAdapter.getBoolean("KEY_HAS_SHADOW_EFFECT",true));
		if (dialogAdapter != null){
			setDialogAdapter(dialogAdapter);
		}
	}

	/**
	 * Set at the end of every show(), and cleared by dismissLastDialog() or by a button click on
	 * this same dialog.
	 */
	private static SimplePromptDialog lastDialog;

	public static void dismissLastDialog(){
		if (lastDialog != null&& lastDialog.commonDialog != null){
			lastDialog.dismiss();
			lastDialog = null;
		}
	}

	@Override
	protected void show() {
		super.show();

		View view_dialog_body = viewHolder.findViewById(R.id.rl_dialog_content);
		ViewGroup.LayoutParams layoutParams = view_dialog_body.getLayoutParams();

		View showBtns = viewHolder.findViewById(R.id.ll_buttons);
		TextView promptText = (TextView)viewHolder.findViewById(R.id.tv_prompt_info);
		View view_above_button = viewHolder.findViewById(R.id.view_above_button);
		view_above_button.setBackgroundColor(0);
		View view_below_button = viewHolder.findViewById(R.id.view_below_button);
		view_below_button.setBackgroundColor(0);
		// With closeEnabled, the transparent strips above and below the buttons dismiss the dialog
		// through the inherited closeListener.
		boolean closeEnabled = dialogAdapter.getBoolean("closeEnabled");
 		if (closeEnabled) {
			view_above_button.setOnClickListener(closeListener);
			view_below_button.setOnClickListener(closeListener);
		}

		TextView leftButton = (TextView)viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView)viewHolder.findViewById(R.id.tv_right_button);
		// The body's height-to-width ratio is 0.52 by default and 0.62 with a title. "hwScale"
		// overrides either value when it is above zero, because it is read after the title branch.
		float heightWidthScale = 0.52f; //默认高宽比为0.52
		final float MAX_WIDTH_SCALE = 0.8f;
		// Each text size is the adapter value, or a default of 10 (12 for the title), multiplied
		// by Utils.px().
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dialogAdapter.containsKey("leftButtonSize")?dialogAdapter.getInt("leftButtonSize"):10)*Utils.px());
		if (dialogAdapter.getBoolean("hasTitle")){ //高宽比为0.62
			heightWidthScale = 0.62f;
			TextView promptTitle = (TextView)viewHolder.findViewById(R.id.tv_dialog_title);
			promptTitle.setVisibility(View.VISIBLE);
			promptTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(dialogAdapter.containsKey("promptTitleSize")?dialogAdapter.getInt("promptTitleSize"):12)*Utils.px());
			if (dialogAdapter.containsKey("promptTitle")){
				promptTitle.setText(dialogAdapter.getString("promptTitle"));
			}
		}

		if (dialogAdapter.containsKey("hwScale")){
			float wh = dialogAdapter.getFloat("hwScale");
			if (wh > 0){
				heightWidthScale = wh;
			}
		}

		// With hideOneButton the right button is gone, gets no listener, and its text and colour
		// keys are never read.
		if (dialogAdapter.getBoolean("hideOneButton")){ //隐藏一个按钮，只有左键
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.rect_blbr_corner);
		}else{
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dialogAdapter.containsKey("rightButtonSize")?dialogAdapter.getInt("rightButtonSize"):10)*Utils.px());
			if (dialogAdapter.containsKey("rightCommand")){
				rightButton.setText(dialogAdapter.getString("rightCommand"));
			}else{
				rightButton.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
			}
			if (dialogAdapter.containsKey("rightColor")){
				rightButton.setTextColor(dialogAdapter.getInt("rightColor"));
			}
			rightButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
				public void onClick(View v) {
		    		if (dialogAdapter != null){
		    			dialogAdapter.onRightClick();
					}
		    		dismiss();
		    		if (lastDialog == SimplePromptDialog.this){
		    			lastDialog = null;
		    		}
		    	}
			});
		}

		ViewGroup.LayoutParams showBtnsParams = showBtns.getLayoutParams();
		// The body width is 80% of the smaller visible screen side, and the height follows the
		// ratio. For a 1080 side with a title, the width is 864 and the height 864 × 0.62 = 535,
		// and the button row is 1080 × 0.13 = 140.
		layoutParams.width = (int)(Utils.getSmallerScreenVisualSize() * MAX_WIDTH_SCALE);
		layoutParams.height = (int)(layoutParams.width * heightWidthScale);
		showBtnsParams.height = (int)(Utils.getSmallerScreenVisualSize() * 0.13);

		if (dialogAdapter.containsKey("leftColor")){
			leftButton.setTextColor(dialogAdapter.getInt("leftColor"));
		}
		if (dialogAdapter.containsKey("leftCommand")) {
			leftButton.setText(dialogAdapter.getString("leftCommand"));
		}else{
			leftButton.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
		}
		if (dialogAdapter.containsKey("prompt")) {
			// The prompt is parsed as HTML only when promptIsHtml is both present and true.
			if (dialogAdapter.containsKey("promptIsHtml") && dialogAdapter.getBoolean("promptIsHtml")){
				promptText.setText(Html.fromHtml(dialogAdapter.getString("prompt")));
			}else{
				promptText.setText(dialogAdapter.getString("prompt"));
			}
		}else{
			promptText.setText(mContext.getString(dialogAdapter.getInt("promptRId")));
		}
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dialogAdapter.containsKey("promptSize")?dialogAdapter.getInt("promptSize"):10)*Utils.px());
		promptText.setGravity(dialogAdapter.containsKey("textGravity")?dialogAdapter.getInt("textGravity"):Gravity.CENTER);
		if (dialogAdapter.containsKey("fontBold") && dialogAdapter.getBoolean("fontBold")){
			promptText.getPaint().setFakeBoldText(true);
			leftButton.getPaint().setFakeBoldText(true);
			rightButton.getPaint().setFakeBoldText(true);
		}

		leftButton.setOnClickListener(new View.OnClickListener()
		{
	    	@Override
			public void onClick(View v)
	    	{
				// Runs the adapter callback before dismissing, then clears lastDialog only if it
				// still refers to this dialog.
				if (dialogAdapter != null){
					dialogAdapter.onLeftClick();
				}
	    		dismiss();
	    		if (lastDialog == SimplePromptDialog.this){
	    			lastDialog = null;
	    		}
	    	}
		});
		lastDialog = this;
	}
}
