/* Stand-in for JVerification's PreLoginListener: result of preLogin. */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String message, String operator, String securityNum, JSONObject jsonData);
}
