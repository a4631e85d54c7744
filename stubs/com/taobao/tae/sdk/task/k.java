/* Stand-in for a Taobao TAE SDK task (k): sign-in by QR code, called from a page's loginBridge. The Taobao
 * sign-in service is not available here, so the page's callback gets a failure. */
package com.taobao.tae.sdk.task;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.webview.BridgeCallbackContext;

public class k {
    private final BridgeCallbackContext context;

    public k(BridgeCallbackContext context) {
        this.context = context;
    }

    public void execute(String param) {
        context.onFailure(ResultCode.SYSTEM_EXCEPTION);
    }
}
