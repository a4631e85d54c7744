/* Stand-in for the Getui push SDK's UnBindAliasCmdMessage: the result of unbinding an alias. */
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    protected String sn;
    protected String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
