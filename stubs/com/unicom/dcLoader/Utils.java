/* Stand-in for the Unicom SMS billing SDK (com.unicom.dcLoader.Utils): SMS billing is not available here, so
 * every payment reports flag 2 (failed), on the main thread; nothing is ever paid. */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

    public static final int PAY_FAILED = 2;

    public enum MonthType {
        Other
    }

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);

        /** Result of a data-package order; the stand-in never makes one. */
        void FlowPackageResult(int code, String arg1, String arg2, String arg3, String arg4);
    }

    private static final Utils INSTANCE = new Utils();

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void pay(Context context, final String paycode, MonthType monthType, String orderId,
                    final UnipayPayResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.PayResult(paycode, PAY_FAILED, 0, "联通短信支付不可用");
            }
        });
    }
}
