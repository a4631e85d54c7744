/* Stand-in for the Taobao TAE SDK's CallbackContext: the callback of the trade in progress. */
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public class CallbackContext {

    public interface TradeProcessCallback {
        void onTradeSuccess(TradeResult result);

        void onFailure(int code, String message);
    }

    public static TradeProcessCallback tradeProcessCallback;
}
