/*
 * Receives Getui SDK callbacks and turns them into app actions and logs. A transmission payload is
 * decoded to a string, counted with NotifyPushUtil.saveGetuiOnlineTj and passed to
 * NotifyPushUtil.prePopNotification with its task and message ids. A new client id is stored
 * through Utils.setPushcid before ApiRequests.uploadPushLog is called. Command results are routed
 * by action code to helpers that map the returned code to a string resource and log it.
 * Notification arrival and clicks, online state and the service pid are only logged.
 */
package com.norvomex.main.getui;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class YBIntentService extends GTIntentService {
    /**
     * Running suffix for payloads equal to the push_transmission_data string. It is static, so it
     * counts across callbacks for the life of the process and is never reset.
     */
    private static int cnt = 0;
    /**
     * Read here only for logging; this class never changes it.
     */
    public static boolean needUploadPushid = false;
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    	LogUtil.i("XBL_PUSH", "onReceiveServicePid -> " + pid);
    }

    /**
     * Runs for each transmission message. Only a non-null payload is counted and shown as a
     * notification; a null payload is only logged.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        LogUtil.i("XBL_PUSH", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = "
                + cid);

        if (payload == null) {
        	LogUtil.i("XBL_PUSH", "receiver payload = null");
        } else {
            // new String(payload) decodes with the platform default charset.
            String data = new String(payload);
            LogUtil.i("XBL_PUSH", "receiver payload = " + data);
            NotifyPushUtil.saveGetuiOnlineTj(context);
            // identical transmission payloads get a running suffix so each one is shown
            if(data.equals(getResources().getString(R.string.push_transmission_data))){
            	// For example, if the resource text is X, three such payloads in a row become X-0,
            	// X-1 and X-2.
            	data += "-" + cnt;
            	cnt++;
            }
            NotifyPushUtil.prePopNotification(context,data,taskid,messageid);
        }
        
        // Debug builds also write the callback details through
        // Norvomex.onWriteToCocosFileOnGlThread. The payload is decoded again here, and a null
        // payload is written as the text "null".
        if (LogUtil.LOG_DEBUG) {
            Norvomex.onWriteToCocosFileOnGlThread("收到个推线上推送:YBIntentService onReceiveMessageData--->appid:" + appid + ",taskid:" + taskid + ",messageid:" + messageid + ",pkg:" + pkg
                    + ",cid:" + cid + ",pushContent:" + (payload == null ? "null" : new String(payload)), 0);
        }
        
        LogUtil.i("XBL_PUSH", "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
    	LogUtil.i("XBL_PUSH", "onReceiveClientId -> " + "clientid = " + clientid + ",needUploadPushid:" + needUploadPushid);
    	// Only a non-empty id that differs from Settings.pushcid is stored. A repeated id is not
    	// written again, and an empty id leaves the old value in place.
    	if (!TextUtils.isEmpty(clientid) && !clientid.equals(Settings.pushcid)) {
			Utils.setPushcid(clientid);
    	}
		sendMessage(clientid,1);
		LogUtil.i("XBL_BASE", "YBIntentService onReceiveClientId uploadPushLog--->Settings.pushcid:" + Settings.pushcid);
    	// uploadPushLog is called on every client id callback, whether or not the stored id
    	// changed.
    	ApiRequests.uploadPushLog(context);
    	
    	if (LogUtil.LOG_DEBUG) {
            Norvomex.onWriteToCocosFileOnGlThread("收到个推cid:YBIntentService onReceiveClientId--->" + clientid, 0);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    	LogUtil.i("XBL_PUSH", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    	LogUtil.i("XBL_PUSH", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // The action code picks the subtype to cast to: 10009 set tag, 10006 feedback, 10010 bind
        // alias and 10011 unbind alias. Any other action is only logged above.
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        } else if (action == 10010) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        }
    }

    /**
     * Only logs the message fields; no further action is taken.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    	LogUtil.i("XBL_PUSH", "onNotificationMessageArrived -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    /**
     * Only logs the clicked message fields; no activity is opened here.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    	LogUtil.i("XBL_PUSH", "onNotificationMessageClicked -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    /**
     * Maps a set-tag result code to a string resource and logs it with the sequence number. Codes
     * not listed fall back to add_tag_unknown_exception, which is also what 20005 maps to.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String seq = setTagCmdMsg.getSn();
        String text;
        String code = setTagCmdMsg.getCode();

        int textId = R.string.add_tag_unknown_exception;
        // Integer.valueOf throws NumberFormatException when the code is null or not numeric, which
        // ends the callback before anything is logged.
        switch (Integer.valueOf(code)) {
            case 0:
                textId = R.string.add_tag_success;
                break;

            case 20001:
                textId = R.string.add_tag_error_count;
                break;

            case 20002:
                textId = R.string.add_tag_error_frequency;
                break;

            case 20003:
                textId = R.string.add_tag_error_repeat;
                break;

            case 20004:
                textId = R.string.add_tag_error_unbind;
                break;

            case 20005:
                textId = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                textId = R.string.add_tag_error_null;
                break;

            case 20008:
                textId = R.string.add_tag_error_not_online;
                break;

            case 20009:
                textId = R.string.add_tag_error_black_list;
                break;

            case 20010:
                textId = R.string.add_tag_error_exceed;
                break;
        }

        text = getResources().getString(textId);
        
        LogUtil.i("XBL_PUSH", "settag result sn = " + seq + ", code = " + code + ", text = " + text);
    }

    /**
     * Uses the same mapping pattern for bind-alias results. A code outside the listed set, such as
     * 30004, keeps bind_alias_unknown_exception.
     */
    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        String text;
        int textId = R.string.bind_alias_unknown_exception;
        // As in setTagResult, a null or non-numeric code throws here before the log line.
        switch (Integer.valueOf(code)) {

            case 0:
                textId = R.string.bind_alias_success;
                break;
            case 30001:
                textId = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                textId = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                textId = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                textId = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                textId = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                textId = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                textId = R.string.bind_alias_error_sn_invalid;
                break;
        }

        text = getResources().getString(textId);
    	LogUtil.i("XBL_PUSH", "bindAlias result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Mirrors bindAliasResult with the same code values but the unbind_alias strings. A change to
     * one set of codes has to be repeated in the other switch.
     */
    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        String text;
        int textId = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                textId = R.string.unbind_alias_success;
                break;
            case 30001:
                textId = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                textId = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                textId = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                textId = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                textId = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                textId = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                textId = R.string.unbind_alias_error_sn_invalid;
                break;
        }

        text = getResources().getString(textId);
    	LogUtil.i("XBL_PUSH", "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only logs the feedback fields under the onReceiveCommandResult tag; nothing is stored or
     * forwarded.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        LogUtil.i("XBL_PUSH", "onReceiveCommandResult -> " + "appid = " + appid
                + "\ntaskid = " + taskid
                + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = "
                + cid + "\ntimestamp = " + timestamp);
    }
    private void sendMessage(String msg,int what) {
    	Message message = Message.obtain();
    	message.what = what;
    	message.obj = msg;
    }
}
