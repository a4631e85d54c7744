/* Stand-in for the Douyin open SDK's BaseResp: a response Douyin sends back; 0 is success. */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
