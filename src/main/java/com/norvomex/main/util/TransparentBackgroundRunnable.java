/*
 * Sets the overlay container's background to R.color.transl2. The change is posted to the
 * activity's UI thread, so this runnable can be run from any thread.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.view.View;

import com.norvomex.main.R;

/**
 * 在UI线程上设置遮盖层背景色
 */
class TransparentBackgroundRunnable implements Runnable {

	private final Activity activity;
	private final View container;

	TransparentBackgroundRunnable(Activity activity, View container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					container.setBackgroundResource(R.color.transl2);
				}
			});
	}
}
