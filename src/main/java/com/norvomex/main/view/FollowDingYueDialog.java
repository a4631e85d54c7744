/*
 * Full-screen dialog built from follow_dialog whose completion button closes it. show(boolean)
 * records whether closing should notify the game. While that flag is set, every dismiss call sends
 * noviceGuideCallBackOnGlThread(7) and a stats event on the GL thread.
 */
package com.norvomex.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.MeasureUtils;

public class FollowDingYueDialog extends Dialog {
	private boolean istzcocose = false;

	public FollowDingYueDialog(Context context) {
		super(context, R.style.comm_dialog);
		init(context);
	}

	private void init(Context context) {
		View v = View.inflate(context, R.layout.follow_dialog, null);
		MeasureUtils.adaptationLayer(v);
		setContentView(v);
		setCanceledOnTouchOutside(false);
		v.findViewById(R.id.tv_complete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Stretches the window to MeasureUtils' screen size so the dialog covers the whole screen.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = MeasureUtils.SCREEN_WIDTH;
		p.height = MeasureUtils.SCREEN_HEIGHT;
		getWindow().setAttributes(p);
	}

	public void show(boolean istzcocose) {
		this.istzcocose = istzcocose;
		// Calling again while showing only updates the flag.
		if (!isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (istzcocose) {
			JavaUtil.noviceGuideCallBackOnGlThread(7);
			Norvomex.onCocosTongJiOnGlThread("daofen", "follow_into_main");
		}
	}
}
