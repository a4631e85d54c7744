/* Stand-in for the Getui push SDK's BindAliasCmdMessage: the result of binding an alias. */
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    protected String sn;
    protected String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
