/*
 * Receives callbacks from the WeChat Open SDK for launches, login, sharing, mini-program and
 * subscription results. onCreate first checks the intent extras for ext info and stores it in the
 * shared static WechatConst.extInfo. If the app's main instance is not running, it restarts
 * through SplashActivity; if ext info is present, it hands that off and closes all activities.
 * Otherwise it registers an IWXAPI that routes the intent to onReq or onResp. onResp branches on
 * error code and then on response type, and relays outcomes through local broadcasts, ApiRequests
 * calls and GL-thread callbacks. Which branch runs depends on static flags (loginNotBind and
 * several AppConst fields) that must be set before the SDK request starts.
 */
package com.norvomex.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.constant.PopupWinConst;
import com.norvomex.main.constant.WechatConst;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {
    /**
     * Static reference captured when the class loads; the subscribe branch uses it to record
     * setWxsubscribeOnce.
     */
    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private View idleView;
    /**
     * The auth response carries only a code, so this static flag has to be set before the auth
     * request is sent. It picks startWeChatLogin or startWeChatBind and is also forwarded as the
     * EXTRA of the broadcast.
     */
    public static boolean loginNotBind = true;//微信授权登录(true),微信授权绑定(false)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate for it to apply; on Android 8 a platform
        // full-screen theme replaces trans_style.
        setTheme(ActivityUtil.isAndroid8() ? android.R.style.Theme_Light_NoTitleBar_Fullscreen : R.style.trans_style);
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getIntent().getExtras();
            // Every extra is logged. If both ext keys are non-empty, the message ext wins because
            // it is assigned second.
            if (bundle.size() > 0) {
                for (String key : bundle.keySet()) {
                    Log.i("WechatConst", "onCreate Key=" + key + ", value=" + bundle.get(key));
                }
                String extobj_extInfo = bundle.getString("_wxappextendobject_extInfo");
                String msgobj_extInfo = bundle.getString("_wxobject_message_ext");
                if (!TextUtils.isEmpty(extobj_extInfo)) WechatConst.extInfo = extobj_extInfo;
                if (!TextUtils.isEmpty(msgobj_extInfo)) WechatConst.extInfo = msgobj_extInfo;
            }
            Log.i("WechatConst", "onCreate extobj.extInfo:" + WechatConst.extInfo);
            // With no main instance, this activity finishes and the splash screen starts in a new
            // task, while WechatConst.extInfo is left set.
            if (Norvomex.instance == null) {
                Log.i("WechatConst", "onCreate discover Norvomex.instance is null!");
                WXEntryActivity.this.finish();
                Intent splashintent = new Intent();
                splashintent.setClass(WXEntryActivity.this, SplashActivity.class);
                splashintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(splashintent);
                return;
            } else {
                // With the instance alive and ext info present, the info goes to
                // WechatConst.getExtInfo(false), then this activity and every activity closed by
                // BaseActivity.finishAll are finished before SDK handling.
                if (!TextUtils.isEmpty(WechatConst.extInfo)) {
                    WechatConst.getExtInfo(false);
                    WXEntryActivity.this.finish();
                    BaseActivity.finishAll();
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception in the extras check is only printed, and execution falls through to
            // normal SDK handling below.
            e.printStackTrace();
        }
        // A blank view serves as content; tapping it calls onClick, which finishes the activity.
        idleView = new View(this);
        setContentView(idleView);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Settings.WEIXIN_APPID);
        api.registerApp(Settings.WEIXIN_APPID);
        // handleIntent routes the incoming intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        idleView.setOnClickListener(this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The outer switch is on the error code and the inner one on response type; whatever
        // branch runs, finish() is called after the switch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                int resptype = resp.getType();
                switch (resptype) {
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        LogUtil.e("XBL_BASE", "COMMAND_LAUNCH_WX_MINIPROGRAM--->");
                        WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                        try {
                            // extMsg is URL-decoded as UTF-8 first; how the text is then read
                            // depends on AppConst.wxMiniStartType, which the code that launched
                            // the mini program sets.
                            final String extraData = URLDecoder.decode(launchMiniProgramResp.extMsg, "UTF-8");
                            if (AppConst.wxMiniStartType == 1) {//登录流程
                                // Type 1 treats the payload as a user id, and strTryInt yields -1
                                // when parsing fails. Examples: "1234" gives 1234 and logs in, "0"
                                // shows the cancel toast, and "abc" gives -1 and shows the failure
                                // toast.
                                int uidint = Utils.strTryInt(extraData, -1);
                                if (uidint > 0) {
                                    // The order is: store the id, reset the modify date to 0,
                                    // clear the synced flag, notify listeners, then sync user info
                                    // for that uid.
                                    Utils.setUserId(uidint);
                                    Utils.setModifyUserInfoDate(0L);
                                    ApiRequests.syncedUserinfo = false;
                                    LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                            new Intent("RECEIVE_START_WXENTER"));
                                    ApiRequests.syncUserinfoByuid(this, true);
                                } else if (uidint == 0) {
                                    Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(this, "返回失败", Toast.LENGTH_SHORT).show();
                                }
                            } else if (AppConst.wxMiniStartType == 2) {
                                // Type 2 posts the raw payload to the GL-thread callback with 0
                                // and then parses it as JSON. A non-JSON payload throws only after
                                // the callback is posted and is caught below.
                                Norvomex.execOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JavaUtil.onWxMiniProgramCallBack(0, extraData);
                                    }
                                });
                                JSONObject jsonObject = new JSONObject(extraData);
                                // The refresh runs only when the "con" key exists and equals
                                // "reget2ji", ignoring case.
                                if (!jsonObject.isNull("con") && "reget2ji".equalsIgnoreCase(jsonObject.optString("con"))) {
                                    ApiRequests.refreshAccountBaseinfo();
                                }
                            } else if (AppConst.wxMiniStartType == 3) {//仅用于刷新基础信息
                                JSONObject jsonObject = new JSONObject(extraData);
                                if (!jsonObject.isNull("con") && "reget2ji".equalsIgnoreCase(jsonObject.optString("con"))) {
                                    ApiRequests.refreshAccountBaseinfo();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Finishes inside this case; the finish after the outer switch runs as
                        // well.
                        WXEntryActivity.this.finish();
                        break;
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        LogUtil.e("XBL_BASE", "COMMAND_SENDAUTH--->");
                        // Auth code from the login screen. When isNewuserGuidelogin is set, login
                        // is skipped and the code travels only in the broadcast's "code" extra;
                        // binding does not depend on that flag.
                        String code = ((SendAuth.Resp) resp).code;
                        if (loginNotBind) {
                            if (!AppConst.isNewuserGuidelogin) {
                                ApiRequests.startWeChatLogin(this, code);
                            }
                        } else {
                            ApiRequests.startWeChatBind(this, code);
                        }
                        Intent intent = new Intent("RECEIVE_START_WXENTER");
                        if (AppConst.isNewuserGuidelogin) {
                            intent.putExtra("code", code);
                        }
                        intent.putExtra("EXTRA", loginNotBind);
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                        break;
                    // Share success sends RESULT 1 and GL callback 1; the cancel path below uses
                    // RESULT 2 and callback 0.
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        LogUtil.e("XBL_BASE", "COMMAND_SENDMESSAGE_TO_WX--->");
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                new Intent("RECEIVE_WXSHARE_RESULT").putExtra("RESULT", 1));
                        JavaUtil.weixinShareCallBackOnGlThread(1);//通知cocos2dx微信界面返回
                        break;
                    case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE://订阅一条消息(18)
                        LogUtil.e("XBL_BASE", "COMMAND_SUBSCRIBE_MESSAGE--->");
                        SubscribeMessage.Resp subscribe_resp = (SubscribeMessage.Resp) resp;
                        // Confirmed subscription. Scene 110 uses reportSubscribeResp2 and then
                        // starts novice guide step 4 when the transaction is "0", otherwise it
                        // broadcasts follow_action.
                        if ("confirm".equalsIgnoreCase(subscribe_resp.action)) {
                            if ((subscribe_resp.scene) == 110) {
                                ApiRequests.reportSubscribeResp2(this, subscribe_resp);
                                if (AppConst.wx_subscribe_transaction != null && AppConst.wx_subscribe_transaction.equals("0"))
                                    Norvomex.instance.startNoviceguideOnUiThread(4);
                                else {
                                    LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                            new Intent("follow_action"));
                                }
                            } else {
                                // Any other confirmed scene marks the one-time subscription and
                                // reports through the Cocos path when the request came from Cocos
                                // or the scene equals PopupWinConst.pc_nSceneId, otherwise through
                                // the generic path. It then logs a stats event.
                                mBaseApplication.setWxsubscribeOnce(true);
                                if (AppConst.isScribefromCocos || subscribe_resp.scene == PopupWinConst.pc_nSceneId) {
                                    ApiRequests.reportSubscribeCocos(this, subscribe_resp);
                                } else {
                                    ApiRequests.reportSubscribeResp(this, subscribe_resp);
                                }
                                Norvomex.onCocosTongJiOnGlThread("shezhibtn",
                                        "WxDaoFenDlgSendOk");
                            }
                        } else {
                            // Not confirmed: scene 110 starts guide step 5 only when the
                            // transaction is "0" and otherwise does nothing. Other scenes
                            // broadcast RESULT 2 with the transaction as REASON and FAILCODE 0.
                            if ((subscribe_resp.scene) == 110) {
                                if (AppConst.wx_subscribe_transaction != null && AppConst.wx_subscribe_transaction.equals("0"))
                                    Norvomex.instance.startNoviceguideOnUiThread(5);
                            } else {
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WEIXIN_SUBSCRIBE")
                                        .putExtra("RESULT", 2).putExtra("REASON", AppConst.wx_subscribe_transaction).putExtra("FAILCODE", 0));
                            }
                        }
                        break;
                }
                break;
            // The denial toast shows for every type; only sharing also broadcasts RESULT 2, with
            // no GL callback on this path.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    LogUtil.e("XBL_BASE", "COMMAND_SENDMESSAGE_TO_WX--->");
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(
                            new Intent("RECEIVE_WXSHARE_RESULT").putExtra("RESULT", 2));
                }
                break;
            // On cancel, sharing sends both the RESULT 2 broadcast and GL callback 0, and auth
            // shows a toast; other types do nothing here.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        LogUtil.e("XBL_BASE", "COMMAND_SENDMESSAGE_TO_WX--->");
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                new Intent("RECEIVE_WXSHARE_RESULT").putExtra("RESULT", 2));
                        JavaUtil.weixinShareCallBackOnGlThread(0);//通知cocos2dx微信界面返回
                        break;
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Toast.makeText(this, "取消微信登录", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            default:
                // Any other error code only shows a toast before the activity finishes.
                Toast.makeText(this, "返回", Toast.LENGTH_LONG).show();
                break;
        }
        WXEntryActivity.this.finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged, and the activity is not finished here.
        LogUtil.e("XBL_BASE", "WXEntryActivity onReq--->transaction:" + req.transaction + ",toString:" + req.toString());
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                LogUtil.i("XBL_BASE", "COMMAND_SHOWMESSAGE_FROM_WX--->" + ((ShowMessageFromWX.Req) req).message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Reached by tapping the blank content view set in onCreate.
        finish();
    }
}
