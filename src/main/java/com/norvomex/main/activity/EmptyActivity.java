package com.norvomex.main.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Transparent screen that closes at once. HookUtil points push, ad and unknown launches here so
 * that they open nothing, and GameWebActivity starts it to bring the app back to the front.
 */
public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
		overridePendingTransition(0, 0);
	}
}
