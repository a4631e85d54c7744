/* Stand-in for a Taobao TAE SDK task (l): sign-in by user name, called from a page's loginBridge. The Taobao
 * sign-in service is not available here, so the page's callback gets a failure. */
package com.taobao.tae.sdk.task;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.webview.BridgeCallbackContext;

public class l {
    private final BridgeCallbackContext context;

    public l(BridgeCallbackContext context) {
        this.context = context;
    }

    public void execute(String param) {
        context.onFailure(ResultCode.SYSTEM_EXCEPTION);
    }
}
