/* Stand-in for the China Mobile MM billing SDK's OnPurchaseListener. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap result);

    void onQueryFinish(int code, HashMap result);

    void onUnsubscribeFinish(int code);
}
