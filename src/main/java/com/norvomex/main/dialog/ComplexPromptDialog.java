/*
 * Shows a dialog with one or two buttons whose backgrounds, sizes and margins come from a
 * DialogAdapter. Sizes are given in units of a 1080-wide design and scaled to the device's smaller
 * screen dimension. The base AbstractDialog supplies the view holder, the close listener and
 * dismissal; show() calls it first and then lays out the views. Each shown dialog is kept in a
 * static field so dismissLastDialog can close the most recent one.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class ComplexPromptDialog extends AbstractDialog {

    /**
     * Set at the end of every show() and cleared only by dismissLastDialog, so it can still refer
     * to a dialog that was dismissed another way.
     */
    private static ComplexPromptDialog lastDialog;

    public ComplexPromptDialog(Context context, DialogAdapter dialogAdapter) {
        // The shadow effect defaults to on when the adapter holds no value for it.
        super(context, R.layout.dialog_complex_layout, dialogAdapter.getBoolean(DialogAdapter.KEY_HAS_SHADOW_EFFECT, true));
        if (dialogAdapter != null) {
            setDialogAdapter(dialogAdapter);
        }
    }

    /**
     * Does nothing unless the last dialog's commonDialog still exists.
     */
    public static void dismissLastDialog() {
        if (lastDialog != null && lastDialog.commonDialog != null) {
            lastDialog.dismiss();
            lastDialog = null;
        }
    }

    @Override
    protected void show() {
        super.show();
        final View bgView = viewHolder.findViewById(R.id.rl_dialog_content);
        ViewGroup.LayoutParams bgLayoutParams = bgView.getLayoutParams();

        // Both regions are made transparent; with KEY_CLOSE_ENABLED set, tapping them closes the
        // dialog through the base close listener.
        View viewAboveBtn =	viewHolder.findViewById(R.id.view_above_button);
		viewAboveBtn.setBackgroundColor(0x00000000);
		View viewBelowBtn =	viewHolder.findViewById(R.id.view_below_button);
		viewBelowBtn.setBackgroundColor(0x00000000);


        if(dialogAdapter.getBoolean(DialogAdapter.KEY_CLOSE_ENABLED)){
			viewAboveBtn.setOnClickListener(closeListener);
			viewBelowBtn.setOnClickListener(closeListener);
		}
        
        // The background is built from a bitmap that Utils reads for the resource id in the
        // adapter.
        if(dialogAdapter.containsKey(DialogAdapter.KEY_DIALOG_BG_RID)){
			bgView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, dialogAdapter.getInt(DialogAdapter.KEY_DIALOG_BG_RID))));
		}

        TextView leftButton = (TextView)viewHolder.findViewById(R.id.tv_left_button);
        TextView rightButton = (TextView)viewHolder.findViewById(R.id.tv_right_button);
        if(dialogAdapter.containsKey(DialogAdapter.KEY_LEFTBUTTON_BG_RID)){
        	leftButton.setBackgroundResource(dialogAdapter.getInt(DialogAdapter.KEY_LEFTBUTTON_BG_RID));
		}
		if(dialogAdapter.containsKey(DialogAdapter.KEY_RIGHTBUTTON_BG_RID)){
			rightButton.setBackgroundResource(dialogAdapter.getInt(DialogAdapter.KEY_RIGHTBUTTON_BG_RID));
		}

        // Sizes scale by the smaller screen side over 1080: on a 720-pixel side the default width
        // 788 becomes 788*720/1080 = 525 and the default height 500 becomes 333.
        if(dialogAdapter.containsKey(DialogAdapter.KEY_DIALOG_WIDTH)){
        	bgLayoutParams.width = (int)(dialogAdapter.getInt(DialogAdapter.KEY_DIALOG_WIDTH) / 1080f * Utils.getSmallerScreenVisualSize());
        }else{
        	bgLayoutParams.width = (int)(Utils.getSmallerScreenVisualSize() * (788f/1080f));
        }

		if(dialogAdapter.containsKey(DialogAdapter.KEY_DIALOG_HEIGHT)){
        	bgLayoutParams.height = (int)(dialogAdapter.getInt(DialogAdapter.KEY_DIALOG_HEIGHT) / 1080f * Utils.getSmallerScreenVisualSize());
        }else{
        	bgLayoutParams.height = (int)(Utils.getSmallerScreenVisualSize() * (500f/1080f));
        }
        
        ViewGroup.MarginLayoutParams leftButtonParams = (ViewGroup.MarginLayoutParams)leftButton.getLayoutParams();
        ViewGroup.MarginLayoutParams rightButtonParams = (ViewGroup.MarginLayoutParams)rightButton.getLayoutParams();
        
        // One-button mode hides the right button and centres the left one: with the defaults on a
        // 720 side, width 480 becomes 320 and leftMargin = (525-320)/2 = 102.
        if(dialogAdapter.getBoolean(DialogAdapter.KEY_HIDE_ONEBUTTON)){
            rightButton.setVisibility(View.GONE);
            if(dialogAdapter.containsKey(DialogAdapter.KEY_LEFTBUTTON_WIDTH)){
            	leftButtonParams.width = (int)(dialogAdapter.getInt(DialogAdapter.KEY_LEFTBUTTON_WIDTH)  / 1080f * Utils.getSmallerScreenVisualSize());
            }else{
            	leftButtonParams.width = (int) (Utils.getSmallerScreenVisualSize() * (480f / 1080f));
            }
            if(dialogAdapter.containsKey(DialogAdapter.KEY_LEFTBUTTON_HEIGHT)){
            	leftButtonParams.height = (int)(dialogAdapter.getInt(DialogAdapter.KEY_LEFTBUTTON_HEIGHT)  / 1080f * Utils.getSmallerScreenVisualSize());
            }else{
            	leftButtonParams.height = (int) (Utils.getSmallerScreenVisualSize() * (99f / 1080f));
            }
            leftButtonParams.leftMargin = (bgLayoutParams.width - leftButtonParams.width) / 2;
        }else{
            if(dialogAdapter.containsKey(DialogAdapter.KEY_LEFTBUTTON_WIDTH)){
            	leftButtonParams.width = (int)(dialogAdapter.getInt(DialogAdapter.KEY_LEFTBUTTON_WIDTH)  / 1080f * Utils.getSmallerScreenVisualSize());
            }else{
            	leftButtonParams.width = (int) (Utils.getSmallerScreenVisualSize() * (320f / 1080f));
            }
            if(dialogAdapter.containsKey(DialogAdapter.KEY_LEFTBUTTON_HEIGHT)){
            	leftButtonParams.height = (int)(dialogAdapter.getInt(DialogAdapter.KEY_LEFTBUTTON_HEIGHT)  / 1080f * Utils.getSmallerScreenVisualSize());
            }else{
            	leftButtonParams.height = (int) (Utils.getSmallerScreenVisualSize() * (99f / 1080f));
            }
            if(dialogAdapter.containsKey(DialogAdapter.KEY_RIGHTTBUTTON_WIDTH)){
            	rightButtonParams.width = (int)(dialogAdapter.getInt(DialogAdapter.KEY_RIGHTTBUTTON_WIDTH)  / 1080f * Utils.getSmallerScreenVisualSize());
            }else{
            	rightButtonParams.width = (int) (Utils.getSmallerScreenVisualSize() * (320f / 1080f));
            }
            if(dialogAdapter.containsKey(DialogAdapter.KEY_RIGHTTBUTTON_HEIGHT)){
            	rightButtonParams.height = (int)(dialogAdapter.getInt(DialogAdapter.KEY_RIGHTTBUTTON_HEIGHT)  / 1080f * Utils.getSmallerScreenVisualSize());
            }else{
            	rightButtonParams.height = (int) (Utils.getSmallerScreenVisualSize() * (99f / 1080f));
            }
            // The space left beside the two buttons gives 58/148 to each outer margin and leaves
            // 32/148 between them: with default 213-pixel buttons in a 525-pixel dialog,
            // (525-213-213)*58/148 = 38.
            leftButtonParams.leftMargin = rightButtonParams.rightMargin
            		= (int)((bgLayoutParams.width - leftButtonParams.width - rightButtonParams.width) * 58 / 148f);

            // The right button gets a listener only in two-button mode; both buttons call their
            // adapter hook before dismissing.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogAdapter != null) {
                        dialogAdapter.onRightClick();
                    }
                    dismiss();
                }
            });
        }
        // The default bottom margin of 70 becomes 46 on a 720-pixel side.
        if(dialogAdapter.containsKey(DialogAdapter.KEY_BUTTON_MARGIN_BOTTOM)){
			leftButtonParams.bottomMargin = rightButtonParams.bottomMargin = (int) (dialogAdapter.getInt(DialogAdapter.KEY_BUTTON_MARGIN_BOTTOM) / 1080f * Utils.getSmallerScreenVisualSize());
		}else{
			leftButtonParams.bottomMargin = rightButtonParams.bottomMargin = (int) (Utils.getSmallerScreenVisualSize() * (70f / 1080f));
		}

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogAdapter != null) {
					dialogAdapter.onLeftClick();
				}
				dismiss();
			}
		});

		// Recorded after the views are set up, replacing any earlier dialog.
		lastDialog = this;
    }
}
