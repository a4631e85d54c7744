/*
 * Receives the outcome of a Douyin share through the SDK and reports it. onCreate builds the API
 * object and hands it the launching intent, and the SDK then calls back onReq, onResp or
 * onErrorIntent on this activity. onReq only logs. onResp and onErrorIntent both send the
 * bring-to-front local broadcast and then close the activity.
 */
package com.norvomex.main.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
     /**
      * Created in onCreate before handleIntent is called, so it is set before any callback
      * arrives.
      */
     DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(DouYinEntryActivity.this);
        douYinOpenApi.handleIntent(getIntent(), DouYinEntryActivity.this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.i("XBL_SHARE", "DouYinEntryActivity onReq--->");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i("XBL_SHARE", "DouYinEntryActivity onResp--->");
        // Only responses of type 4 are cast to Share.Response and checked. Responses of any other
        // type skip straight to the broadcast.
        if (resp.getType() == 4){
            Share.Response ShareResp = (Share.Response)resp;
            // A zero error code shows the success toast. Any other code is only logged with its
            // sub-code and message, and the user sees nothing.
            if (ShareResp.errorCode == 0){
                Toast.makeText(this , "分享成功~", Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.i("XBL_SHARE", "DouYinEntryActivity onResp--->分享失败" + ",errorCode:" + ShareResp.errorCode +
                        "subcode"+ShareResp.subErrorCode
                        +" Error Msg : " + ShareResp.errorMsg);
            }
        }
        // This runs for every response, whatever its type or error code, and it runs before
        // finish.
        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_BRINGTOFRONT"));
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        LogUtil.i("XBL_SHARE", "DouYinEntryActivity onErrorIntent--->");
        // Like onResp, this path sends the bring-to-front broadcast and finishes the activity.
        Toast.makeText(DouYinEntryActivity.this, "Intent出错", Toast.LENGTH_LONG).show();
        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_BRINGTOFRONT"));
        finish();
    }
}
