/* Stand-in for a Taobao TAE SDK task (s): takes the sign-in result the Taobao app hands back and turns it into
 * a web session. The Taobao session service is not available here, so the trade ends with a failure. */
package com.taobao.tae.sdk.task;

import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.ui.TradeWebViewActivity;
import com.taobao.tae.sdk.webview.TaeWebView;

public class s {
    private final TradeWebViewActivity activity;

    public s(TradeWebViewActivity activity, TaeWebView webView) {
        this.activity = activity;
    }

    public void execute(String taobaoResult) {
        b_2.a(new Runnable() {
            @Override
            public void run() {
                activity.setResult(ResultCode.SYSTEM_EXCEPTION);
            }
        });
    }
}
