/* Stand-in for the Getui push SDK's GTCmdMessage: the result of a command (tag, alias, feedback). */
package com.igexin.sdk.message;

public class GTCmdMessage {
    protected int action;

    public int getAction() {
        return action;
    }
}
