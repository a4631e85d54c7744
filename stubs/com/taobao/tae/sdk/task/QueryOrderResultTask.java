/* Stand-in for the Taobao TAE SDK's QueryOrderResultTask: asks Taobao whether the orders were paid. The Taobao
 * order service is not available here, so no order counts as paid and the trade ends with a failure. */
package com.taobao.tae.sdk.task;

import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.ui.TradeWebViewActivity;

public class QueryOrderResultTask {
    private final TradeWebViewActivity activity;

    public QueryOrderResultTask(TradeWebViewActivity activity) {
        this.activity = activity;
    }

    public void execute() {
        b_2.a(new Runnable() {
            @Override
            public void run() {
                activity.setResult(ResultCode.SYSTEM_EXCEPTION);
            }
        });
    }
}
