/*
 * Sends analytics events to the Cocos layer. Ad events go through staRequest, which fills a
 * StaUpdateClickItem and serializes it with Gson. Generic events are wrapped in a JSON command
 * object. Every entry point swallows its exceptions, so a failure in reporting never reaches the
 * caller.
 */
package com.norvomex.main.manager;

import com.google.gson.Gson;
import com.norvomex.main.Norvomex;
import com.norvomex.main.manager.item.StaUpdateClickItem;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;

import org.json.JSONObject;

//统计上游渠道
public class StatisticsUpdateManager {

    public static void staADSuccessRequest(StaUpdateType type, String requesttime)
    {
        staRequest(type, "event_ad_ad_request_success", requesttime, "");
    }

    public static void staADFailRequest(StaUpdateType type, String errorMsg)
    {
        staRequest(type, "event_ad_ad_request_fail", "", errorMsg);
    }

    public static void staADRequest(StaUpdateType type)
    {
        staRequest(type, "event_ad_ad_request", "", "");
    }

    public static void staADSkipClick(StaUpdateType type)
    {
        staRequest(type, "event_ad_ad_skip", "", "");
    }

    public static void staADClick(StaUpdateType type)
    {
        staRequest(type, "event_ad_ad_click","", "");
    }

    public static void staADShow(StaUpdateType type)
    {
        staRequest(type, "event_ad_ad_show","","");
    }

    /**
     * The channel id is the enum ordinal, e.g. TYPE_SELF sends 4, so reordering or inserting
     * constants changes the reported ids; the position is always "startup", and fields that do not
     * apply are sent as empty strings.
     */
    private static void staRequest(StaUpdateType type, String eventName, String requesttime, String errorMsg) {
        try {
            StaUpdateClickItem itemAdd = new StaUpdateClickItem();
            itemAdd.ad_channelid = type.ordinal(); //渠道ID
            itemAdd.ad_positon = "startup"; //广告位置
            itemAdd.requesttime = requesttime; //请求广告时间
            itemAdd.errorMsg = errorMsg; //失败消息
            Norvomex.onCocosTongJiOnGlThread(eventName, new Gson().toJson(itemAdd));
        } catch (Exception err) {
        }
    }

    /**
     * Packs the values into a fixed JSON command, with attr stored under the key attrStr, and
     * passes the string to JavaUtil; JSON errors are ignored.
     */
    public static void statEventNew(String pid, String en, String attr, String rootKey) {
        try {
            LogUtil.i("XBL_SHARE", "StatisticsUpdateManager statEventNew--->pid:" + pid +",en:" + en + ",attr:" + attr );
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("cmd", 17);
            jsonObj.put("pid", pid);
            jsonObj.put("en", en);
            jsonObj.put("attrStr", attr);
            jsonObj.put("rootKey", rootKey);
            JavaUtil.transValueToCocosOnGlThread(jsonObj.toString());
        } catch (Exception ex) {

        }
    }

    /**
     * Only the ordinal is reported, so new constants belong at the end to keep existing ids.
     */
    public enum StaUpdateType {
        TYPE_BAIDU, //百度
        TYPE_CHUANSHANJIA, //穿山甲
        TYPE_XIAOMI, //小米
        TYPE_GDT, //广点通
        TYPE_SELF,
        TYPE_MOREN,
        TYPE_DJT, //点金桶
        TYPE_ADSCREEN, //adscreen
        TYPE_OPPO, //OPPO
        TYPE_BAYES, //贝叶斯
        TYPE_KS, //快手
        TYPE_JDTG,
    }
}
