/*
 * Relays a wrapped Intent. 300 ms after creation it starts the Intent passed under KEY_INTENT, if
 * there is one, and then schedules finish() one second later.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class LandscapeEmptyActivity extends BaseActivity {

	public static final String KEY_INTENT = "KEY_INTENT";
	private Handler mainHandler = null;
	private int resumeTimes = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent selfIntent = getIntent();
		
		Intent wantIntent = selfIntent.hasExtra(KEY_INTENT) ? (Intent) selfIntent.getParcelableExtra(KEY_INTENT) : null;
		
        mainHandler = new Handler();
        mainHandler.postDelayed(() -> {

            if(wantIntent != null) {
                startActivity(wantIntent);
            }
			
			mainHandler.postDelayed(() -> finish(), 1 * 1000);

        }, 300);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first resume sees 0 and stays open; any later resume, such as returning from the
		// started activity, finishes at once.
		if(resumeTimes++ >= 1) {
			finish();
		}
	}
	
}
