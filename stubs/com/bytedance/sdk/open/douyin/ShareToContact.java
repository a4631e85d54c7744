/* Stand-in for the Douyin open SDK's ShareToContact: sharing to a Douyin chat. */
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;

public class ShareToContact {
    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public String mState;
    }
}
