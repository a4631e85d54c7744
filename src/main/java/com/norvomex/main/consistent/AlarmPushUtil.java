/*
 * Fetches a daily message configuration from a server, keeps it as an AlarmMsgVo in the msgVo
 * field, and shows it as a notification inside the message's own time window. startPushMsgAlarm
 * sets one alarm aimed at AlarmMsgReceiver, and puts the chosen state in the intent as
 * "interval_state" so tryGetPushInfoByNet can decide whether to fetch again. The delay is 18
 * seconds while a message is inside its window, 60 minutes once today's config is stored, and 10
 * minutes otherwise. msgVo is loaded from stored JSON by resetMsgVo or replaced by
 * OnGetPushInfoOK, which also stores the JSON and the day, may pop the notification, and sets the
 * next alarm. The id of the last message shown is stored, so the same message does not pop twice.
 */
package com.norvomex.main.consistent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class AlarmPushUtil {
	private static final int NoGetTodayInterval = 10; // 没获取到当天的消息配置，获取的时间间隔（分钟）
	private static final int AfterGetTodayInterval = 60; // 获取到当天的消息配置，获取的时间间隔（分钟）
	private static final float TryPopInterval = 0.3f; // 在可弹窗状态下的检查间隔（分钟）

	/**
	 * These are the values sent as the "interval_state" extra, and startPushMsgAlarm picks one
	 * each time it sets the alarm.
	 */
	public static final int NoGetTodayState = 1; // 没获取到当天的消息配置状态
	public static final int TryPopState = 2; // 在可弹窗的状态
	public static final int AfterGetTodayState = 3; // 已经拿到当天的配置的状态

	private static AlarmPushUtil _instance;

	public static String MsgComeAction = "com.norvomex.main.PUSH_MSG_COME";

	/**
	 * Stays null until resetMsgVo or a successful fetch sets it, and no shown code sets it back to
	 * null.
	 */
	private AlarmMsgVo msgVo = null;

	private AlarmPushUtil(){}

	public static AlarmPushUtil getInstance(){
		if(_instance==null){
			_instance = new AlarmPushUtil();
		}
		return _instance;
	}

	/**
	 * No fetch happens when CheckNet reports 0. In TryPopState the server is asked only if today's
	 * config is not yet stored, so the 18-second checks do not post a request every time once the
	 * config is known.
	 */
	public void tryGetPushInfoByNet(Context context,int interval_state){
		try {
			if(CheckNet.checkNet(context)==0){
				return;
			}
			if(interval_state!=TryPopState||(!hasGetInfoToday(context))){//不是在试弹时间区间，或是当天还没有拿到配置，可以获取
				getPushInfoByNet(context);
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.e("tryGetPushInfoByNet ","xiaobanlongalarm tryGetPushInfoByNet error");
		}
	}

	/**
	 * The response arrives later in OnGetPushInfoOK, which keeps the given context for storing the
	 * data and setting the alarm.
	 */
	public void getPushInfoByNet(Context context){
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("deviceid", Utils.getDeviceId(context));
		postParams.put("udid", Utils.getAndroidId(context));
		postParams.put("version", getVersionName(context));
		postParams.put("device", "1");
		new NetPost().start(context, "http://api.example/lpush/getNotifyMsg.php", postParams, new OnGetPushInfoOK(context));
	}

	/**
	 * Reports the last stored message id, and passes no handler, so the reply is ignored.
	 */
	public void sendStatics(Context context){
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("deviceid", Utils.getDeviceId(context));
		postParams.put("udid", Utils.getAndroidId(context));
		postParams.put("version", getVersionName(context));
		postParams.put("device", "1");
		postParams.put("msg_id", String.valueOf(Utils.getLastOpenedPushMsgId(context)));
		new NetPost().start(context, "http://api.example/lpush/openMsg.php", postParams, null);
	}

	public void tryPopNotification(Context context){
		try {
			popNotification(context);
		}catch (Exception e){
			e.printStackTrace();
			Log.e("tryPopNotification ","xiaobanlongalarm tryPopNotification error");
		}
	}

	/**
	 * The msgId is stored before the notification is posted, so the next needPop call returns
	 * false for this message.
	 */
	private void popNotification(Context context){
		if(canPop(context)){
			Log.e("xiaobanlongalarm ","xiaobanlongalarm come2 "+msgVo.msgId);
			Utils.setLastOpenedPushMsgId(context,msgVo.msgId);
			Log.e("AlarmMsgReceiver", "AlarmMsgReceiver for xiaobanlongalarm");
			NotificationManager notifyMng = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.ic_launcher;
			long when = System.currentTimeMillis()+2000;
			Notification notification = new Notification(icon, msgVo.title, when);
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent openintent = new Intent(context,YoubanPushMsgReceiver.class);
			openintent.setAction(MsgComeAction);
			// Random request code from 0 to 99.
			int requestCode = (int) (Math.random() * 100);
			PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, openintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.setLatestEventInfo(context, msgVo.title,msgVo.content, pi);
			// Random id from 100 to 599, so a new notification usually does not replace one still
			// shown.
			int notifyId = (int) (100 + Math.random() * 500);
			notifyMng.notify(notifyId, notification);
		}
	}

	/**
	 * True only when a message can be loaded, its id is neither -1 nor 0, and it differs from the
	 * last id shown.
	 */
	private boolean needPop(Context context){
		Log.e("xiaobanlongalarm ","xiaobanlongalarm needPop1 ");
		return resetMsgVo(context)&&msgVo!=null&&msgVo.msgId!=-1&&msgVo.msgId!=0&&msgVo.msgId!=Utils.getLastOpenedPushMsgId(context);
	}

	/**
	 * Uses strict bounds, while canPop includes both ends of the window.
	 */
	private boolean needCheckPop(Context context){
		if(needPop(context)) {
			int curSecond = (int) (System.currentTimeMillis() / 1000);
			if (curSecond > msgVo.startTimeInSecond && curSecond < msgVo.endTimeInSecond) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If 20 minutes or less remain, it pops no matter the network, app or screen state; for
	 * example, with the end at 10000 s and now at 9000 s, 1000 ≤ 1200 gives true. Otherwise it
	 * needs a network, AppConst.isXblRunning false and the screen on.
	 */
	private boolean canPop(Context context){
		if(needPop(context)) {
			Log.e("xiaobanlongalarm ", "xiaobanlongalarm canPop1 ");
			int curSecond = (int) (System.currentTimeMillis() / 1000);
			if (curSecond >= msgVo.startTimeInSecond && curSecond <= msgVo.endTimeInSecond) {
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm canPop2 ");
				if(msgVo.endTimeInSecond-curSecond<=1200){
					Log.e("xiaobanlongalarm ", "xiaobanlongalarm canPop3 ");
					return true;
				}
				if(CheckNet.checkNet(context)==0){
					return false;
				}
				if(AppConst.isXblRunning){
					Log.e("xiaobanlongalarm ", "xiaobanlongalarm isXblRunning ");
					return false;
				}
				if(!isScreenOn(context)){
					return false;
				}
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm canPop3 ");
				return true;
			}
		}
		return false;
	}

	private boolean isScreenOn(Context context){
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		return isScreenOn;
	}

	/**
	 * Returns true at once when msgVo is cached. Otherwise it parses the stored JSON, and returns
	 * false when that JSON is null, empty, "null" or fails to parse.
	 */
	private boolean resetMsgVo(Context context){
		if(msgVo==null){
			String jsData = Utils.getLastPushJsData(context);
			if(jsData!=null&&!jsData.equals("")&&!jsData.equals("null")){
				AlarmMsgVo tmpMsgVo = new AlarmMsgVo();
				boolean parseSuccess = tmpMsgVo.parse(jsData);
				if(parseSuccess){
					msgVo = tmpMsgVo;
					return true;
				}
			}
		}else {
			return true;
		}
		return false;
	}

	/**
	 * Falls back to "0" when the package lookup throws NameNotFoundException.
	 */
	private String getVersionName(Context context) {
		String curVersionCode;
		try {
			PackageInfo pi;
			// Locks on Norvomex.class so this query is serialized with other code holding the
			// same lock.
			synchronized (Norvomex.class) {
				pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			}
			curVersionCode = pi.versionName;
		}catch (PackageManager.NameNotFoundException ne){
			ne.printStackTrace();
			curVersionCode = "0";
		}
		return curVersionCode;
	}

	public void tryStartPushMsgAlarm(Context context){
		try {
			startPushMsgAlarm(context);
		}catch (Exception e){
			e.printStackTrace();
			Log.e("tryStartPushMsgAlarm ","xiaobanlongalarm tryStartPushMsgAlarm error");
		}
	}

	/**
	 * Nothing is scheduled unless Utils.getNeedLocalPush is true, so the alarm chain stops there.
	 */
	private void startPushMsgAlarm(Context context){
		if(Utils.getNeedLocalPush(context)) {
			AlarmManager pushMsgAlarm;
			int checkInterval;
			int interval_state;
			pushMsgAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent openintent = new Intent(context, AlarmMsgReceiver.class);
			// The minute is used only in the log line below.
			int minute = Calendar.getInstance().getTime().getMinutes();
			Log.e("AlarmMsgReceiver", "xiaobanlongalarm mainxiaobanlong start sendtime " + minute);
			if (needCheckPop(context)) {
				interval_state = TryPopState;
				// 18000 ms is 18 seconds, the same as 0.3 minutes.
				checkInterval = 18000;
			} else if (hasGetInfoToday(context)) {
				interval_state = AfterGetTodayState;
				// 60 * 60 * 1000 = 3,600,000 ms.
				checkInterval = AfterGetTodayInterval * 60 * 1000;
				Log.e("AlarmMsgReceiver", "xiaobanlongalarm mainxiaobanlong checkInterval1 " + checkInterval);
			} else {
				interval_state = NoGetTodayState;
				checkInterval = NoGetTodayInterval * 60 * 1000;
				Log.e("AlarmMsgReceiver", "xiaobanlongalarm mainxiaobanlong checkInterval2 " + checkInterval);
			}
			openintent.putExtra("interval_state", interval_state);
			// Request code 1 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent, so only
			// one check alarm is pending at a time.
			PendingIntent pi = PendingIntent.getBroadcast(context, 1, openintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			pushMsgAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + checkInterval, pi);
		}
	}

	/**
	 * Compares the stored fetch day with the current day count since 1970.
	 */
	private boolean hasGetInfoToday(Context context){
		return Utils.getLastPushInfoDay(context)==Utils.getDayFrom1970();
	}

	/**
	 * Does nothing when no message can be loaded; otherwise it sends the open statistics and
	 * passes the message's tagInfo on.
	 */
	public void handleNotificationClicked(Context context){
		if(resetMsgVo(context)) {
			sendStatics(context);
			Utils.handleNotifyOpen(context, msgVo.tagInfo, true);
		}
	}

	private class OnGetPushInfoOK implements NetHandler {
		Context mcontext;
		public OnGetPushInfoOK(Context context){
			mcontext = context;
		}
		@Override
		public void handle(int netState, String jsData) {
			Log.e("xiaobanlongalarm ", "xiaobanlongalarm nethandle ");
			// Accepts only netState 101 with a body that is non-null, non-empty, and not "null" or
			// "err".
			if(netState==101&&jsData!=null&&!jsData.equals("")&&!jsData.equals("null")&&!jsData.equals("err")){
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm nethandle jsData "+jsData);
				AlarmMsgVo tmpMsgVo = new AlarmMsgVo();
				boolean parseSuccess = tmpMsgVo.parse(jsData);
				if(parseSuccess) {
					msgVo = tmpMsgVo;
					Utils.setLastPushJsData(mcontext, jsData);
					// Storing today's day makes hasGetInfoToday true, so the next alarm uses the
					// 60-minute or 18-second delay, not 10 minutes.
					Utils.setLastPushInfoDay(mcontext, Utils.getDayFrom1970());
					if(needPop(mcontext)) {
						AlarmPushUtil.getInstance().tryPopNotification(mcontext);
					}
					// The alarm is set again whether or not a notification popped.
					AlarmPushUtil.getInstance().tryStartPushMsgAlarm(mcontext);
				}
			}
		}
	}
}
