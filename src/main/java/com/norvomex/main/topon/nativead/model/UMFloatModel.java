/*
 * Holds floating-ad settings parsed from JSON: alterSpan, dayShowNum, interval, id, plus ignoreMap
 * from a module number to a list of strings. parseJson fills these and logs the result, and
 * getShowTime just returns alterSpan.
 */
package com.norvomex.main.topon.nativead.model;

import android.text.TextUtils;

import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UMFloatModel {
    public int alterSpan=3;
    public int dayShowNum=99;
    public int interval=30;
    public int id=0;
    public Map<Integer, ArrayList<String>> ignoreMap = new HashMap<Integer, ArrayList<String>>();

    public UMFloatModel(){
    }

    /**
     * Each outer bagList entry that has its own inner bagList array maps its module to that list.
     * Entries without one are skipped, and a repeated module replaces the earlier list. Errors end
     * parsing silently, keeping the fields already set.
     */
    public void parseJson(String json){
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject res = new JSONObject(json);
            alterSpan = Utils.jsTryInt("alterSpan", res);
            dayShowNum = Utils.jsTryInt("dayShowNum", res);
            interval = Utils.jsTryInt("interval", res);
            id = Utils.jsTryInt("id", res);
            JSONArray array=Utils.jsTryJSONArray("bagList",res);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    JSONArray innerArray = Utils.jsTryJSONArray("bagList", object);
                    if (innerArray == null) continue;
                    // The inner array is converted through its JSON text into a list of strings.
                    ArrayList<String> bagList = (ArrayList<String>) Utils.jsonArrayToList(innerArray.toString(),String.class);
                    int module = Utils.jsTryInt("module", object);
                    ignoreMap.put(module, bagList);
                }
            }
        } catch (Exception ignored) { }
        LogUtil.i("TOPONADMANAGER", toString());
    }

    @Override
    public String toString() {
        return "UMFloatModel{" +
                "alterSpan=" + alterSpan +
                ", dayShowNum=" + dayShowNum +
                ", interval=" + interval +
                ", id=" + id +
                ", ignoreMap=" + ignoreMap +
                '}';
    }


    /**
     * Returns alterSpan unchanged, with no per-price lookup like the one in the banner model.
     */
    public int getShowTime() {
        return alterSpan;
    }


}
