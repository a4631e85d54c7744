/* Stand-in for the UnionPay plugin's UPPayAssistEx: starts the stand-in pay screen (com.unionpay.uppay.PayActivity),
 * which ends unpaid; the result comes back to the caller's onActivityResult as pay_result. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvide,
                                     String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
