package com.norvomex.main.getui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The push SDK's keep-alive screen (registered through PushManager.registerPushActivity): it
 * shows nothing and closes at once.
 */
public class KeepAliveActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
		overridePendingTransition(0, 0);
	}
}
