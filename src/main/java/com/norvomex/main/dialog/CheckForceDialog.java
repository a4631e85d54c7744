/*
 * Shows an update dialog from the checkforce layout whose back key does not dismiss it, with
 * update and exit buttons that forward to the adapter's onLeftClick and onRightClick.
 * showWithModel shows the dialog, fills the version label and wires both buttons. During a
 * download the caller feeds updateUIProgress, which hides the buttons, prints the percentage and
 * moves a progress marker. updateUIRestart brings the buttons back with a retry label and sets
 * isRestartTag. All three reach their views through the inherited viewHolder.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.service.update.model.UpdateModel;
import com.norvomex.main.util.LogUtil;

public class CheckForceDialog extends AbstractDialog{
	/**
	 * Set to true only by updateUIRestart and never reset in this class, so once the retry screen
	 * has been shown it stays true.
	 */
	public Boolean isRestartTag = false; //是否重新下载
	public CheckForceDialog(Context ctx, CheckForceAdapter listener) {
		// The shadow effect follows the adapter's KEY_HAS_SHADOW_EFFECT flag, defaulting to true;
		// with no adapter it is also true.
		super(ctx, R.layout.checkforce, listener == null || listener.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
		
		backPressNeedDismiss=false; //防止点返回键退出
		
		if(listener != null){
			setDialogAdapter(listener);
		}
	}

	/**
	 * 单位转换 dp -------> px
	 * @param dp
	 * @return
	 */
	private int dp2px(float dp){
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		float density = displayMetrics.density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 9dp at density 2.75 gives
		// 24.75 + 0.5 = 25.25, so 25.
		int px = (int)(dp*density + 0.5f);
		return px;
	}

	public void updateUIProgress(int percent){
		// Clamps into 0..100, so -5 becomes 0 and 130 becomes 100.
		int progress = percent <= 100 ? Math.max(percent, 0) : 100;
		try{
			LinearLayout check_buttons_layout = (LinearLayout)viewHolder.findViewById(R.id.check_force_btn_layout);
			LinearLayout check_process_layout = (LinearLayout)viewHolder.findViewById(R.id.check_force_process_layout);
			TextView check_process_textview   = (TextView)viewHolder.findViewById(R.id.check_force_process_textview);
			ImageView check_process_front     = (ImageView)viewHolder.findViewById(R.id.check_force_process_front);

			check_buttons_layout.setVisibility(View.GONE);
			check_process_layout.setVisibility(View.VISIBLE);
			check_process_textview.setText(String.format("版本更新中...%d%%",progress));

			ViewGroup container = viewHolder.findViewById(R.id.check_force_process_container);
			int containerWidth = container.getLayoutParams().width;
			FrameLayout.LayoutParams processFontLP = (FrameLayout.LayoutParams)check_process_front.getLayoutParams();
			// The marker offset is the percent share of the container's declared width: 300px at
			// 50% gives 150px. It moves only once past 9dp and while below 96%, so near both ends
			// it keeps its last position.
			int m = (int) (containerWidth*progress*0.01);
			if (m > dp2px(9.0f) && progress <  96 ){
				processFontLP.setMargins(m,processFontLP.topMargin,processFontLP.rightMargin,processFontLP.bottomMargin);
				check_process_front.setLayoutParams(processFontLP);
				check_process_front.requestLayout();
			}
		}catch (Exception ee){
			ee.printStackTrace();
			LogUtil.e("XBL_UPDATE", "updateUIRestart Exception:"+ee.getMessage());
		}
	}

	public void updateUIRestart(){
		try {
			isRestartTag = true;
			LinearLayout check_force_btn_layout = (LinearLayout)viewHolder.findViewById(R.id.check_force_btn_layout);
			LinearLayout check_process_layout   = (LinearLayout)viewHolder.findViewById(R.id.check_force_process_layout);
			TextView check_update_button  = (TextView)viewHolder.findViewById(R.id.check_force_update_button);
			check_force_btn_layout.setVisibility(View.VISIBLE);
			check_process_layout.setVisibility(View.INVISIBLE);
			check_update_button.setText("重新下载");
		}catch (Exception e){
			e.printStackTrace();
			LogUtil.e("XBL_UPDATE", "updateUIRestart Exception:"+e.getMessage());
		}
	}
	
	public void showWithModel(UpdateModel model){
		super.show();
		TextView checkforce_qipao = (TextView)viewHolder.findViewById(R.id.check_force_qipao);
		checkforce_qipao.setText("v"+model.version);

		//设置按钮监听
		TextView updateButton = (TextView)viewHolder.findViewById(R.id.check_force_update_button);
		TextView exitButton  = (TextView)viewHolder.findViewById(R.id.check_force_exit_button);
		
		updateButton.setClickable(true);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogAdapter != null){
					dialogAdapter.onLeftClick();
				}
			}
		});

		exitButton.setClickable(true);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogAdapter != null){
					dialogAdapter.onRightClick();
				}
			}
		});
	}
	
}
