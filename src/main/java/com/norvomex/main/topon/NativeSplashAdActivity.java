/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.norvomex.main.topon;

import android.app.Activity;

public class NativeSplashAdActivity extends Activity {

}
