/*
 * Consumes a one-shot JSON string left in extInfo and acts on its "type": it opens the settings
 * screen, a web page for a bag id, or the VIP purchase page. For a numeric type it keeps the
 * string for 20 seconds, using UI message 33 to clear it, and sends a statistics request. The
 * clean flag decides whether activities start through execOnUiThread and whether a numeric payload
 * is returned instead of kept.
 */
package com.norvomex.main.constant;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;

public class WechatConst {

    public static final String TYPE_PARENT = "parent";
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_WEBVIEW = "webview";

    /**
     * Filled outside this class; getExtInfo empties it as soon as it finds data.
     */
    public static String extInfo = "";

    /**
     * Milliseconds before message 33 is sent, which clears a kept numeric payload.
     */
    public static final int DURATION_CLEAR_EXTINFO = 20000;// 20秒

    /*
    {"type":"parent"}
    {"type":"vip"}
    {"type":"webview","bagid":"..."}
    {"type":"2"}
    */
    public static String getExtInfo(boolean clean){
        try {
            // With nothing pending, the method returns "" and starts nothing.
            if (TextUtils.isEmpty(extInfo)) {
                return "";
            }
            String tmpinfo = extInfo;
            // Cleared before parsing, so a bad string is still consumed and repeated calls do not
            // reopen the same screen.
            extInfo = "";
            LogUtil.i("XBL_BASE", "WechatConst getExtInfo discover WechatConst.extInfo has data!tmpinfo:"+ tmpinfo
                    + ",WechatConst.extInfo:"+(TextUtils.isEmpty(WechatConst.extInfo)? "is clean":WechatConst.extInfo));
            JSONObject jsoninfo = new JSONObject(tmpinfo);
            String typeString = Utils.jsTryStr("type", jsoninfo);
            // Matching ignores case, so "Parent" also matches; a null type matches none of these
            // branches.
            if(TYPE_PARENT.equalsIgnoreCase(typeString)){
                // When clean is true, the start is posted through execOnUiThread; otherwise it
                // runs on the calling thread.
                if(clean){
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.instance.startActivity(new Intent(Norvomex.instance, SettingActivity.class).putExtra("nEnterType",0));
                        }
                    });
                }else {
                    Norvomex.instance.startActivity(new Intent(Norvomex.instance, SettingActivity.class).putExtra("nEnterType",0));
                }
            }else if(TYPE_WEBVIEW.equalsIgnoreCase(typeString)){
                // The "bagid" value is passed on as the startUrl extra; if it is empty, nothing
                // starts.
                String starturl = Utils.jsTryStr("bagid", jsoninfo);
                if (!TextUtils.isEmpty(starturl))
                {
                    Intent getintent = new Intent();
                    getintent.putExtra("startUrl", starturl);
                    getintent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                    if(clean){
                        final Intent finalIntent = getintent;
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.instance.startActivity(finalIntent);
                            }
                        });
                    }else {
                        Norvomex.instance.startActivity(getintent);
                    }
                }
            }else if(TYPE_VIP.equalsIgnoreCase(typeString)){
                Intent buyvaip = new Intent();
                // A fixed query string is appended to the purchase URL.
                buyvaip.putExtra("startUrl", XuetangWebActivity.buyvipUrl + "?froms=parent&position=Pa_Card");
                buyvaip.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                if(clean){
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.instance.startActivity(buyvaip);
                        }
                    });
                }else {
                    Norvomex.instance.startActivity(buyvaip);
                }
            }else if(Utils.isNumeric(typeString)){
                if(clean){
                    // When clean is true, the raw string goes back to the caller and extInfo stays
                    // empty.
                    return tmpinfo;
                }
                // The string is put back so other code can read it until message 33 clears it;
                // with no handler, no timed clear is scheduled.
                WechatConst.extInfo = tmpinfo;
                Handler handler = AppConst.getUIHandler();
                if(handler != null)
                {
                    // Dropping a pending 33 restarts the full 20 second window.
                    if(handler.hasMessages(33))
                    {
                        handler.removeMessages(33);
                    }
                    // 延时清除extInfo
                    handler.sendEmptyMessageDelayed(33, DURATION_CLEAR_EXTINFO);
                }
                // 发送命令
                BaseApplication.INSTANCE.sendStatisticsErjiRequest(false, 0);
            }
        }catch (Exception e){
            // A parse or start failure ends in "" with extInfo already empty.
            e.printStackTrace();
        }
        // Only a numeric type with clean set returns anything but "".
        return "";
    }

}
