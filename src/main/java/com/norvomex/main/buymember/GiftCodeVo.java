/*
 * Holds one parsed gift-code reply and turns its raw fields into display text. Times in seconds
 * become yyyy-MM-dd strings, the vip type code becomes a month count, and the server's msg code
 * becomes a Chinese tip.
 */
package com.norvomex.main.buymember;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GiftCodeVo {

    public String result; //res
    public String msg;
    public long uid;
    public long beginTime; //开始时间
    public long exTime;
    public int buyType;  //1/2/3/4 30 90 180 360


    /**
     * getTipInfo looks msg up by the current values of these static fields. msg must equal one of
     * them exactly, including the space inside it, to get a matching tip.
     */
    static public String SYSTEM_BUSY = "SYSTEM BUSY";
    static public String SUCCESS = "SUCCESS";

    static public String NO_MSG = "NO MSG";
    static public String LOGIN_FIRST = "LOGIN FIRST";
    static public String NO_USER = "NO USER"; // 没有该用户
    static public String NO_CODE = "NO CODE"; //输入的支付码错误
    static public String ALREADY_USED = "ALREADY USED";//支付码已经被使用过
    static public String CODE_EXPIRED = "CODE EXPIRED"; //支付码过期
    static public String MANY_ERR = "MANY ERR"; //当日尝试错误次数太多

    //时间
    public String getBeginTimeYYYYMMDD() {
        // beginTime is in seconds, so multiplying by 1000 gives the milliseconds Date expects.
        // SimpleDateFormat formats the result in the device's default time zone.
        String endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(beginTime * 1000));

        return endTime;
    }

    public String getExTimeYYYYMMDD() {
        String endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(exTime * 1000));

        return endTime;

    }

    //月份
    public String getBuyMonth() {
        // For example, buyType 2 gives 3. Any value outside 1 to 4, including the default 0, gives
        // the unknown text.
        if (buyType == 1) return "1";

        if (buyType == 2) return "3";

        if (buyType == 3) return "6";

        if (buyType == 4) return "12";

        return "未知";
    }

    public String getTipInfo() {
        // The map is rebuilt on every call. A null msg, or one not in the map, falls back to the
        // unknown-error text.
        HashMap<String, String> tip = new HashMap<>();

        tip.put(SYSTEM_BUSY, "系统繁忙 ");
        tip.put(SUCCESS, "充值成功 ");
        tip.put(NO_MSG, "没有可用充值信息 ");
        tip.put(LOGIN_FIRST, "必须要登陆 ");
        tip.put(NO_USER, "没有该用户 ");
        tip.put(NO_CODE, "输入的支付码错误 ");
        tip.put(ALREADY_USED, "支付码已经被使用过 ");
        tip.put(CODE_EXPIRED, "支付码过期 ");
        tip.put(MANY_ERR, "当日尝试错误次数太多 ");

        String info = tip.get(msg);

        if (info == null) return "未知错误";

        return info;
    }
}
