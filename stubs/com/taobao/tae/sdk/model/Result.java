/* Stand-in for the Taobao TAE SDK's Result: a code, its message and the data of a call. */
package com.taobao.tae.sdk.model;

import com.taobao.tae.sdk.constant.ResultCode;

public class Result<T> {
    public int code;
    public String message;
    public T data;

    public static <T> Result<T> result(ResultCode resultCode) {
        Result<T> r = new Result<>();
        r.code = resultCode.code;
        r.message = resultCode.message;
        return r;
    }
}
