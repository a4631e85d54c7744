/* Stand-in for the Douyin open SDK's BaseReq: a request Douyin sends to the app. */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
