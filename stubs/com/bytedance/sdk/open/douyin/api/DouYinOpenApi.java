/* Stand-in for the Douyin open SDK's DouYinOpenApi. */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;

public interface DouYinOpenApi {
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean isAppSupportShareToPublish();

    boolean isAppSupportShareToContacts();

    boolean isAppSupportMixShare();

    boolean share(Share.Request request);

    boolean shareToContacts(ShareToContact.Request request);
}
