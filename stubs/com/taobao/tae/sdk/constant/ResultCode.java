/* Stand-in for the Taobao TAE SDK's ResultCode: outcome codes of the SDK's calls. */
package com.taobao.tae.sdk.constant;

public class ResultCode {

    public static final ResultCode SUCCESS = new ResultCode(100, "success");
    public static final ResultCode USER_CANCEL = new ResultCode(10003, "user cancelled");
    public static final ResultCode SYSTEM_EXCEPTION = new ResultCode(10010, "Taobao service not available");

    public final int code;
    public final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
