/* Stand-in for the Taobao TAE SDK's TradeResult: the orders of a finished trade. */
package com.taobao.tae.sdk.model;

import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders;
    public List<Long> payFailedOrders;
}
