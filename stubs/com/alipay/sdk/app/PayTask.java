/* Stand-in for the Alipay SDK's PayTask: the Alipay cashier is not available here, so every payment ends
 * unpaid with resultStatus 6001 (the user left the cashier without paying); nothing is ever paid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_NOT_PAID = "6001";
    private static final String MEMO = "支付宝收银台不可用";

    public PayTask(Activity activity) {
    }

    /** Old form: "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={" + MEMO + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
