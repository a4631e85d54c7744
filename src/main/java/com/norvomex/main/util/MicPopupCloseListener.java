/*
 * Closes the microphone guide popup. The click clears the container's background at once, and 100
 * ms later it dismisses the popup and finishes the hosting activity.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 麦克风引导弹出页的关闭按钮监听器
 */
class MicPopupCloseListener implements View.OnClickListener {

	private final PopupWindow micPopupWindow;
	private final View container;
	private final Activity activity;

	MicPopupCloseListener(View container, PopupWindow popup, Activity activity) {
		this.container = container;
		this.micPopupWindow = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// There is no guard here, so each click schedules its own dismiss-and-finish.
		this.container.setBackgroundColor(Color.TRANSPARENT);
		this.container.postDelayed(new Runnable() {
			@Override
			public void run() {
				micPopupWindow.dismiss();
				activity.finish();
			}
		}, 100);
	}
}
