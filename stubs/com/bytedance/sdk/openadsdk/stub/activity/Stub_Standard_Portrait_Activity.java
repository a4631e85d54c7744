/* Stand-in for the Pangle (bytedance openadsdk) SDK: its full-screen ad screen (the project only checks for it). */
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Portrait_Activity extends Activity {
}
