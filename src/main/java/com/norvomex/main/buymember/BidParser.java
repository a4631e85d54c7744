/*
 * Parses a bid server reply in JSON into a BidVo. It returns null when the res field is ERR or
 * when parsing throws. As a side effect, any uinfo object is saved through UserInfoParser.
 */
package com.norvomex.main.buymember;

import android.util.Log;

import com.norvomex.main.network.UserInfoParser;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BidParser {



    //json解析
    public static BidVo parse(String jsDate) {

        BidVo bidVo = null;

        try {


            // A top-level value that is not an object, such as an array or a bare string, fails
            // this cast and lands in the catch, which gives null.
            JSONObject data = (JSONObject)new JSONTokener(jsDate).nextValue();


            String res =  Utils.jsTryStr("res", data);
            if(res.equals("ERR"))
            {
                return bidVo;

            }

            bidVo = new BidVo();

            bidVo.res = res;
            bidVo.msg = Utils.jsTryStr("msg", data);

            bidVo.bid = Utils.jsTryLong("bid", data);
            bidVo.buytype = Utils.jsTryInt("buytype", data);
            // uinfo is saved only when the key is present and not JSON null. An exception thrown
            // while saving also discards the whole bid and returns null.
            if (!data.isNull("uinfo")) {
                //保存用户信息
               UserInfoParser.parse(data.getJSONObject("uinfo"), false);
            }


        } catch (Exception e)
        {
            Log.w("BidParser ", "BidParser error");
            return null;
        }

        return bidVo;

    }
}
