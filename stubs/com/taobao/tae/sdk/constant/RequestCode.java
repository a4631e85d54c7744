/* Stand-in for the Taobao TAE SDK's RequestCode: request codes of the screens the trade page starts. */
package com.taobao.tae.sdk.constant;

public class RequestCode {
    public static final int OPEN_PAY = 0x1001;
    public static final int OPEN_H5_LOGIN = 0x1002;
    public static final int OPEN_TAOBAO = 0x1003;
}
