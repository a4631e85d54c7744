/*
 * Builds a variant of the adapter-driven prompt dialog with its own layout and fixed pixel sizes
 * for text, buttons and margins. All of these are applied in show() before
 * MeasureUtils.adaptationLayer processes the view tree. The body width comes from "dialogWidth" or
 * defaults to 788, while the button widths are fixed or derived from that width. The dialog
 * records itself in the static lastDialog, which clearLastDialog() resets from either button or
 * from the optional timed dismissal, and which dismissLastDialog() uses to close it.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.MeasureUtils;

public class SimplePromptDialogNew extends AbstractDialog {

	public SimplePromptDialogNew(Context context, DialogAdapter dialogAdapter) {
		super(context, R.layout.dialog_common_layout2,  dialogAdapter.getBoolean("KEY_HAS_SHADOW_EFFECT",true));
		if (dialogAdapter != null){
			setDialogAdapter(dialogAdapter);
		}
	}

	private static SimplePromptDialogNew lastDialog;

	public static void dismissLastDialog(){
		if (lastDialog != null && lastDialog.commonDialog != null){
			lastDialog.dismiss();
			lastDialog = null;
		}
	}

	/**
	 * Clears the static reference only when it still names this dialog, so a newer dialog stays
	 * reachable by dismissLastDialog().
	 */
	private void clearLastDialog(){
		if (lastDialog == this){
			lastDialog = null;
		}
	}

	@Override
	protected void show() {
		super.show();

		View view_dialog_body = viewHolder.findViewById(R.id.rl_dialog_content);
		ViewGroup.LayoutParams layoutParams = view_dialog_body.getLayoutParams();
		layoutParams.width = dialogAdapter.containsKey("dialogWidth")?dialogAdapter.getInt("dialogWidth"):788;
		TextView promptText = (TextView)viewHolder.findViewById(R.id.tv_prompt_info);
		View view_above_button = viewHolder.findViewById(R.id.view_above_button);
		view_above_button.setBackgroundColor(0);
		View view_below_button = viewHolder.findViewById(R.id.view_below_button);
		view_below_button.setBackgroundColor(0);
		boolean closeEnabled = dialogAdapter.getBoolean("closeEnabled");
		if (closeEnabled) {
			view_above_button.setOnClickListener(closeListener);
			view_below_button.setOnClickListener(closeListener);
		}

		TextView leftButton = (TextView)viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView)viewHolder.findViewById(R.id.tv_right_button);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46);
		if (dialogAdapter.containsKey("prompt")) {
			if (dialogAdapter.containsKey("promptIsHtml") && dialogAdapter.getBoolean("promptIsHtml")){
				promptText.setText(Html.fromHtml(dialogAdapter.getString("prompt")));
			}else{
				// Plain-text prompts have every newline removed, and a null or empty text becomes
				// an empty string; HTML prompts keep their text unchanged.
				String txt = dialogAdapter.getString("prompt");
				promptText.setText(!TextUtils.isEmpty(txt)?txt.replace("\n", ""):"");
			}
		}else{
			String txt = mContext.getString(dialogAdapter.getInt("promptRId"));
			promptText.setText(!TextUtils.isEmpty(txt)?txt.replace("\n", ""):"");
		}
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 44);
		RelativeLayout.LayoutParams promptTextParams = (RelativeLayout.LayoutParams)promptText.getLayoutParams();

		// With a title, the prompt sits 45 px below it and is always top-left aligned. Without
		// one, it starts 70 px down and uses "textGravity", defaulting to top-left.
		if (dialogAdapter.getBoolean("hasTitle")) {
			TextView promptTitle = (TextView) viewHolder.findViewById(R.id.tv_dialog_title);
			promptTitle.setVisibility(View.VISIBLE);
			promptTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54);
			if (dialogAdapter.containsKey("promptTitle")) {
				promptTitle.setText(dialogAdapter.getString("promptTitle"));
			}
			promptTextParams.addRule(RelativeLayout.BELOW, R.id.tv_dialog_title);
			promptTextParams.topMargin = 45;
			promptText.setGravity(Gravity.TOP | Gravity.LEFT);
		}else {
			promptTextParams.topMargin = 70;
			promptText.setGravity(dialogAdapter.containsKey("textGravity") ? dialogAdapter.getInt("textGravity") : Gravity.TOP | Gravity.LEFT);
		}
		promptTextParams.rightMargin = 73;
		promptTextParams.leftMargin = 73;
		promptTextParams.bottomMargin = 64;
		RelativeLayout.LayoutParams LeftBtnParams = (RelativeLayout.LayoutParams)leftButton.getLayoutParams();
		if (dialogAdapter.getBoolean("hideOneButton")){ //隐藏一个按钮，只有左键
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.coinbuy_selecter2);
			leftButton.setTextColor(Color.WHITE);
			// A single button spans the body minus two 73 px margins, so at the default width of
			// 788 it is 642 px wide and centred.
			LeftBtnParams.width = layoutParams.width - 146;
			LeftBtnParams.height = 101;
			LeftBtnParams.bottomMargin = 73;
			LeftBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}else{
			// Two buttons are 301 px each with 73 px outer margins. At width 788 that leaves 788 -
			// 146 - 602 = 40 px between them.
			LeftBtnParams.width = 301;
			LeftBtnParams.height = 101;
			LeftBtnParams.leftMargin = 73;
			LeftBtnParams.bottomMargin = 73;
			LeftBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			RelativeLayout.LayoutParams RightBtnParams = (RelativeLayout.LayoutParams)rightButton.getLayoutParams();
			RightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			RightBtnParams.width = 301;
			RightBtnParams.height = 101;
			RightBtnParams.rightMargin = 73;
			RightBtnParams.bottomMargin = 73;

			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46);
			if (dialogAdapter.containsKey("rightCommand")){
				rightButton.setText(dialogAdapter.getString("rightCommand"));
			}else{
				rightButton.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
			}
			// With leftColorAlert, the left button gets the white-on-alert style and the right the
			// light-blue style. Otherwise the left is light blue and the right has white text,
			// taking the alert background only when rightColorAlert is true.
			if (dialogAdapter.containsKey("leftColorAlert") && dialogAdapter.getBoolean("leftColorAlert")){
				leftButton.setTextColor(Color.WHITE);
				leftButton.setBackgroundResource(R.drawable.alertbtn_selecter);
				rightButton.setTextColor(0xFF5EA7EA);
				rightButton.setBackgroundResource(R.drawable.lightblue_selecter);

			}else{
				leftButton.setTextColor(0xFF5EA7EA);
				leftButton.setBackgroundResource(R.drawable.lightblue_selecter);
				rightButton.setTextColor(Color.WHITE);
				if (dialogAdapter.containsKey("rightColorAlert") && dialogAdapter.getBoolean("rightColorAlert")){
					rightButton.setBackgroundResource(R.drawable.alertbtn_selecter);
				}
			}
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogAdapter != null){
						dialogAdapter.onRightClick();
					}
					clearLastDialog();
					dismiss();
				}
			});
		}
		if(dialogAdapter.containsKey("leftCommand")){
			leftButton.setText(dialogAdapter.getString("leftCommand"));
		}else{
			leftButton.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
		}

		leftButton.setOnClickListener(new View.OnClickListener()
		{
	    	@Override
			public void onClick(View v)
	    	{
				if (dialogAdapter != null){
					dialogAdapter.onLeftClick();
				}
	    		clearLastDialog();
	    		dismiss();
	    	}
		});
		lastDialog = this;
		// Runs after every size and margin above has been set, so any new fixed values belong
		// before this call.
		MeasureUtils.adaptationLayer(viewHolder);

		// A positive KEY_STAY_DURATION dismisses the dialog that many milliseconds after show()
		// without a button click, clearing lastDialog first.
		if (dialogAdapter.containsKey("KEY_STAY_DURATION") && dialogAdapter.getInt("KEY_STAY_DURATION") > 0){
			viewHolder.postDelayed(()->{ clearLastDialog(); dismiss(); }, dialogAdapter.getInt("KEY_STAY_DURATION"));
		}
	}
}
