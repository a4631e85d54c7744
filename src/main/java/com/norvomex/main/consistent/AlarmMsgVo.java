package com.norvomex.main.consistent;

import org.json.JSONObject;

/**
 * The day's local push message from /lpush/getNotifyMsg.php: its id, title, text, the window
 * (epoch seconds) in which it may pop, and the tag info handed on when it is opened.
 */
public class AlarmMsgVo {
    public int msgId = -1;
    public String title = "";
    public String content = "";
    public int startTimeInSecond;
    public int endTimeInSecond;
    public String tagInfo = "";

    /**
     * Returns false when the text is not a JSON object.
     */
    public boolean parse(String jsData) {
        try {
            JSONObject obj = new JSONObject(jsData);
            msgId = obj.optInt("msg_id", -1);
            title = obj.optString("title");
            content = obj.optString("content");
            startTimeInSecond = obj.optInt("start_time");
            endTimeInSecond = obj.optInt("end_time");
            tagInfo = obj.optString("tag_info");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
