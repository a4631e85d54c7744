/*
 * Turns WeChat Pay results into local broadcasts. onCreate builds and registers one IWXAPI and
 * keeps it in a field, and onNewIntent feeds later intents to the same object, so results
 * delivered to a running instance still reach onResp. onResp acts only on pay responses: it clears
 * AppConst.weixinAppPayPageVisited, broadcasts success or failure, and finishes. Requests from
 * WeChat are ignored.
 */
package com.norvomex.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LocalBroadcast;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which therefore relies on onCreate having
     * run.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ActivityUtil.isAndroid8() ? android.R.style.Theme_Light_NoTitleBar_Fullscreen : R.style.trans_style);
        super.onCreate(savedInstanceState);
        View view = new View(this);
        setContentView(view);
        api = WXAPIFactory.createWXAPI(this, Settings.WEIXIN_APPID);
        api.registerApp(Settings.WEIXIN_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXPAY", "errCode--->" + resp.errCode);
        // Responses of other types leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AppConst.weixinAppPayPageVisited = false;
            // errCode 0 counts as success. -2 puts the cancel text in EXTRA, and any other code,
            // e.g. -1, puts the generic failure text.
            if (resp.errCode == 0) {//ok
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_WXPAY_SUCCESS"));
            } else {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_WXPAY_FAILURE")
                        .putExtra("EXTRA", resp.errCode == -2 ? "取消支付" : "支付失败"));
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
