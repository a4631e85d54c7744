package com.norvomex.main.buymember;

/**
 * The text that the old Alipay PayTask.pay call returns, of the form
 * resultStatus={9000};memo={...};result={...}. resultKey is the resultStatus ("9000" paid,
 * "6001" cancelled). No Alipay public key is held here, so the sign is not verified and isSignOk
 * stays false.
 */
public class Result {
    public String resultKey = "";
    public String memo = "";
    public String result = "";
    public boolean isSignOk = false;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("resultStatus")) {
                resultKey = value;
            } else if (key.equals("memo")) {
                memo = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }
}
