/*
 * Reports a completed purchase id to the member payment server. On an OK reply, it removes that id
 * from the application's pending VIP purchase list. uploadBuyOk stores the id in a field and posts
 * it with a signed form, and the inner OnBidUpload handler reads that field when the reply
 * arrives. A second upload started before the first reply overwrites the id, so the first reply
 * removes the newer one.
 */
package com.norvomex.main.buymember;

import android.app.Activity;
import android.util.Log;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BuyIdUpload {
    private String buyId;
    private Activity mContext;

    public BuyIdUpload(Activity activity) {
        mContext = activity;
    }

    public void uploadBuyOk(String buyId) {

        this.buyId = buyId;

        //上传url + postData
        String netUrl = "https://api.shop-service.example/phone/member/pay_alipay.php";
        HashMap<String, String> postData = new HashMap<>();
        postData.put("bid", buyId);
        postData.put("buyway", "1");
        // The sign is the MD5 of Norvomex.getMd5Pre() followed by the bid.
        postData.put("sign", MD5.md5(Norvomex.getMd5Pre() + buyId));

        NetPost netPost = new NetPost();
        netPost.start(mContext, netUrl, postData, new OnBidUpload());
    }

    //上传结果处理
    private class OnBidUpload implements NetHandler {

        @Override
        public void handle(int resultType, String data) {
            // 101: 请求成功
            if (resultType != 101) {
                // Any result type other than 101 is dropped silently, and the id stays in the
                // pending list.
                return;
            }


            long vend = 0;
            try {

                JSONObject jdata = (JSONObject)new JSONTokener(data).nextValue();
                String res =  Utils.jsTryStr("res", jdata);

                if (res.equals("OK")) {
                    // The id is removed before uinfo is read, so a reply without uinfo or vend
                    // still clears it; the exception that follows is only logged.
                    BaseApplication.INSTANCE.setRemoveVipBuyList(buyId);
                    JSONObject info = jdata.getJSONObject("uinfo");
                    vend = info.getLong("vend");
                    // vend is in seconds and is multiplied by 1000 for Date, so 1700000000 becomes
                    // 1700000000000 ms. The formatted date is used only in the log line.
                    String endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(vend * 1000));

                    Log.w("OnBidUpload","OnBidUpload"+ endTime);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.i("OnBidUpload ", "OnBidUpload error");
            }
        }

    }

}
