/* Stand-in for the Baidu mobads SDK: its reward video screen (the project only checks for it). */
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class MobRewardVideoActivity extends Activity {
}
