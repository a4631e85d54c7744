/* Stand-in for the China Mobile MM billing SDK (mm.purchasesdk.Purchase): MM billing is not available here, so
 * init and every order report NOT_AVAILABLE, on the main thread; nothing is ever paid. */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {

    public static final int NOT_AVAILABLE = 999;

    private static final Purchase INSTANCE = new Purchase();

    public static Purchase getInstance() {
        return INSTANCE;
    }

    public static String getReason(int code) {
        return code == NOT_AVAILABLE ? "移动MM计费不可用" : "未知结果(" + code + ")";
    }

    /** The app's MM id and key: there is no MM service here to sign in to. */
    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, final OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(NOT_AVAILABLE);
            }
        });
    }

    public void order(Context context, String paycode, int count, String tradeId, boolean needInput,
                      final OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingFinish(NOT_AVAILABLE, null);
            }
        });
    }
}
