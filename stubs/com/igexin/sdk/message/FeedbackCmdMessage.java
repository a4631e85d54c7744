/* Stand-in for the Getui push SDK's FeedbackCmdMessage: the result of a message feedback. */
package com.igexin.sdk.message;

/**
 * Nothing here sets these fields; Getui's class has setters for them.
 */
public class FeedbackCmdMessage extends GTCmdMessage {
    protected String appid;
    protected String taskId;
    protected String actionId;
    protected String result;
    protected long timeStamp;
    protected String clientId;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }
}
