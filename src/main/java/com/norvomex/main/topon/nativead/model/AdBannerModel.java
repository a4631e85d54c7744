/*
 * Holds banner ad settings parsed from a JSON string and picks a display time in seconds from a
 * price. parseJson overwrites the scalar fields, appends price-range entries to alterSpanConfList
 * and copies removeAdPopupId into the static AdvertConst field. getShowTime then scans that list
 * in order. An exception anywhere in parsing stops it silently, so fields assigned before the
 * failure keep their new values and the rest keep their previous ones.
 */
package com.norvomex.main.topon.nativead.model;

import android.text.TextUtils;

import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdBannerModel {
    public ArrayList<AlterSpanConf> alterSpanConfList = new ArrayList<>();
    public int bagtype=1;
    public int typeway=1;
    public int shake=100;
    public int adType=0;
    public int adHeightPixesAndroidH=0;
    public int cotime=30;//闪屏默认显示时间
    public int removeAdPopupId = 0;//解除广告图id
    public String bagid="";

    public AdBannerModel(){
    }

    /**
     * Empty or null input returns at once, keeping the defaults and skipping the log. Repeated
     * calls append to alterSpanConfList without clearing it, so ranges from earlier calls stay
     * first and win in getShowTime.
     */
    public void parseJson(String json){
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject res = new JSONObject(json);
            adType = Utils.jsTryInt("adType", res);
            shake = Utils.jsTryInt("shake", res);
            adHeightPixesAndroidH = Utils.jsTryInt("adHeightPixesAndroidH", res);
            typeway = Utils.jsTryInt("typeway", res);
            bagtype = Utils.jsTryInt("bagtype", res);
            cotime = Utils.jsTryInt("cotime", res);
            bagid = Utils.jsTryStr("bagid", res);
            removeAdPopupId=Utils.jsTryInt("removeAdPopupId", res,0);
            // Written to the shared static field on every parse that reaches this line, so the
            // value from the most recently parsed model is the one other code sees.
            AdvertConst.removeAdPopupId=removeAdPopupId;
            JSONArray array=Utils.jsTryJSONArray("alterSpanConf",res);

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    AlterSpanConf alterSpanConf = new AlterSpanConf();
                    alterSpanConf.showTime = Utils.jsTryInt("showTime", object);
                    alterSpanConf.startPrice = Utils.jsTryFloat("startPrice", object);
                    alterSpanConf.endPrice = Utils.jsTryFloat("endPrice", object);
                    alterSpanConfList.add(alterSpanConf);
                }
            }
        } catch (Exception ignored) { }
        // Runs even after a caught exception, logging whatever state parsing reached.
        LogUtil.i("TOPONADMANAGER", toString());
    }

    @Override
    public String toString() {
        return "AdBannerModel{" +
                "alterSpanConfList=" + alterSpanConfList +
                ", bagtype=" + bagtype +
                ", typeway=" + typeway +
                ", shake=" + shake +
                ", adType=" + adType +
                ", adHeightPixesAndroidH=" + adHeightPixesAndroidH +
                ", cotime=" + cotime +
                '}';
    }



    /**
     * Inner non-static class, so each entry holds a reference to its AdBannerModel; in getShowTime
     * both range ends are inclusive.
     */
    public class AlterSpanConf{
        public double startPrice = 0;//起始价格
        public double endPrice = 0;//结束价格
        public int showTime = 0;//显示时间


        @Override
        public String toString() {
            return "AlterSpanConf{" +
                    "startPrice=" + startPrice +
                    ", endPrice=" + endPrice +
                    ", showTime=" + showTime +
                    '}';
        }
    }

    /**
     * Returns the showTime of the first entry whose range contains price, else 30. Example:
     * entries [0,1] to 10 and [1,5] to 20 with price 1.0 give 10, because the first match breaks
     * the loop; price 6 matches neither and gives 30.
     */
    public int getShowTime(double price) {
        int showTime =  30;
        if (alterSpanConfList != null && alterSpanConfList.size() > 0) {
            for (AlterSpanConf conf : alterSpanConfList) {
                if (conf == null) continue;
                if (price >= conf.startPrice && price <= conf.endPrice) {
                    showTime = conf.showTime;
                    break;
                }
            }
        }
        // Shows the price and the chosen time through ToastUtils.debugShow on every call.
        ToastUtils.debugShow("价格:" + price + " 时间:" + showTime + " 秒");
        return showTime;
    }


}
