/*
 * Turns a gift-code redemption reply in JSON into a GiftCodeVo. It copies res, msg and uid, saves
 * any uinfo through UserInfoParser, and reads start time, expiry and vip type from codeinfo when
 * that is present. Unlike BidParser, it builds a result for every res value, errors included, and
 * returns null only when parsing throws.
 */
package com.norvomex.main.buymember;

import com.norvomex.main.network.UserInfoParser;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GiftCodeParser {


    public static GiftCodeVo parse(String jsDate) {


        try {


            JSONObject data = (JSONObject)new JSONTokener(jsDate).nextValue();


            String res =  Utils.jsTryStr("res", data);

            //填充vo
            GiftCodeVo giftCodeVo = new GiftCodeVo();

            giftCodeVo.result = res;
            giftCodeVo.msg = Utils.jsTryStr("msg", data);
            giftCodeVo.uid = Utils.jsTryLong("uid", data);
            if (!data.isNull("uinfo")) {
                //保存用户信息
                UserInfoParser.parse(data.getJSONObject("uinfo"), false);
            }


            // Without codeinfo, beginTime, exTime and buyType stay 0. GiftCodeVo then formats 0 as
            // the epoch date and buyType 0 as an unknown month.
            if (!data.isNull("codeinfo")) {
                JSONObject info = data.getJSONObject("codeinfo");
                giftCodeVo.beginTime = Utils.jsTryLong("btime", info);
                giftCodeVo.exTime = Utils.jsTryLong("exptime", info);
                giftCodeVo.buyType = Utils.jsTryInt("vtype", info);
            }

            return giftCodeVo;

        } catch (Exception e)
        {
            LogUtil.i("GiftCodeParser ", "GiftCodeParser error");
        }


        return null;

    }
}
