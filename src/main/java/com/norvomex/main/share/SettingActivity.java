/*
 * Activity subclass that adds nothing to the platform Activity behaviour.
 */
package com.norvomex.main.share;

import android.app.Activity;

public class SettingActivity extends Activity {

	

}
