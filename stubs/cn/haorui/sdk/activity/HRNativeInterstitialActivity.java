/* Stand-in for the HaoRui ad SDK: its interstitial screen (the project only checks for it). */
package cn.haorui.sdk.activity;

import android.app.Activity;

public class HRNativeInterstitialActivity extends Activity {
}
