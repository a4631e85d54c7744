/* Stand-in for a Taobao TAE SDK internal (util.j): a Result as the JSON a page's bridge callback receives. */
package com.taobao.tae.sdk.util;

import com.taobao.tae.sdk.model.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    public static String a(Result<?> result) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", result.code);
            o.put("message", result.message);
            o.put("data", result.data == null ? JSONObject.NULL : String.valueOf(result.data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
