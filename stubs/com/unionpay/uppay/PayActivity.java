/* Stand-in for the UnionPay plugin's pay screen: the UnionPay service is not available here, so it returns at
 * once with pay_result "fail"; nothing is ever paid. (Registered in the manifest like the plugin's screen.) */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
