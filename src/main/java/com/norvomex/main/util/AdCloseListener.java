/*
 * Closes an ad popup when its close button is clicked. The content view's tag marks the popup as
 * still open. The click clears the tag, replays the close animation and calls
 * Norvomex.instance.resetXbltoMainViewOnGlThread. It then dismisses the window after the animation
 * has had time to run.
 */
package com.norvomex.main.util;

import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.norvomex.main.Norvomex;

/**
 * 广告弹出页的关闭按钮监听器
 */
class AdCloseListener implements View.OnClickListener {

	private final PopupWindow adPopupWindow;
	private final View contentView;
	private final Animation closeAnimation;

	AdCloseListener(View contentView, Animation closeAnimation, PopupWindow adPopupWindow) {
		this.contentView = contentView;
		this.closeAnimation = closeAnimation;
		this.adPopupWindow = adPopupWindow;
	}

	@Override
	public void onClick(View v) {
		// A non-null tag means this close has not yet run. Clearing it first makes later clicks do
		// nothing, so the animation does not restart and no second dismiss is scheduled.
		if (contentView.getTag() != null) {
			contentView.setTag(null);
			contentView.clearAnimation();
			contentView.startAnimation(closeAnimation);
			Norvomex.instance.resetXbltoMainViewOnGlThread();

			// The 500 ms delay leaves the close animation visible before the window disappears.
			contentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					adPopupWindow.dismiss();
				}
			}, 500);
		}
	}
}
