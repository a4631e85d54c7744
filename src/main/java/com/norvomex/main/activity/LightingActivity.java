package com.norvomex.main.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Transparent screen that closes at once. The draw-video ad views start it so that the host
 * activity passes through pause and resume while the ad is shown.
 */
public class LightingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
		overridePendingTransition(0, 0);
	}
}
