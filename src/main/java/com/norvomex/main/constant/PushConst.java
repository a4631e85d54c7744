/*
 * Schedules push ads and tracks a daily show limit, all through static state shared by every
 * method. setAdPushInfoJson parses a JSON config into ad entries, the delay, interval and daily
 * cap, and the allowed bag types, then calls initMaxTimes to restore or reset today's count from
 * MMKV. startShowPushAd posts UI message 35 only when the cap is not reached and the bag type is
 * allowed. loadPushAd records the request time and re-posts 35 one interval later, and
 * stopShowPushAd removes it. The class also stores the next notification-permission check time in
 * a separate MMKV store.
 */
package com.norvomex.main.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushConst {
	
	/**
	 * Keys in the startup MMKV store: the "yyyy-MM-dd" day last counted, and the number of shows
	 * on that day.
	 */
	private final static String KEY_PUSHAD_LAST_DATE = "KEY_PUSHAD_LAST_DATE";
	private final static String KEY_PUSHAD_LOCAL_SHOW_TIMES = "KEY_PUSHAD_LOCAL_SHOW_TIMES";
	protected static String appLastDate = "";
	/**
	 * Today's show count, compared against push_ad_maxtimes in startShowPushAd and loadPushAd;
	 * only increaseLocalShowTimes raises it and initMaxTimes resets it on a new day.
	 */
	protected static int pushShowTimes = 0;
	/**
	 * Defaults in milliseconds or counts until setAdPushInfoJson overwrites them: a 5 s delay, a
	 * 300 s (5 minute) gap and 5 shows per day.
	 */
	public static int push_ad_delay = 5 * 1000;
	public static int push_ad_interval = 300 * 1000;
	public static int push_ad_maxtimes = 5;
	private static List<PushConfig> mPushConfigList = new ArrayList<PushConfig>();
	
	/**
	 * -1 means not yet loaded, so readNotifyPermissionTick reads storage only then; any other
	 * value is epoch milliseconds.
	 */
	public static long notifyPermissionTick = -1;
	public static final String KEY_NOTIFY_PERMISSION_TICK = "KEY_NOTIFY_PERMISSION_TICK";
	/**
	 * 刷新下次通知权限检查时间
	 * @param context
	 * @param field
	 * @param duration
	 */
	public static void refreshNotifyPermissionTick(Context context, int field, int duration) {
		// Example: field Calendar.DAY_OF_MONTH with duration 7 gives now plus seven days, in epoch
		// milliseconds.
		Calendar alertDate = Calendar.getInstance();
		alertDate.add(field, duration);
		notifyPermissionTick = alertDate.getTimeInMillis();
		// Same MMKV id and key as readNotifyPermissionTick, so that method finds the value written
		// here.
		MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", 0);
		mmkv.edit().putLong(KEY_NOTIFY_PERMISSION_TICK, notifyPermissionTick);
		LogUtil.i("XBL_BASE", "refreshNotifyPermissionTick notifyPermissionTick:"+notifyPermissionTick);
	}
	/**
	 * 读取下次通知权限检查时间
	 * @param context
	 */
	public static void readNotifyPermissionTick(Context context) {
		// Once a value is in memory, including one set by refreshNotifyPermissionTick, storage is
		// not read again; a missing key yields 0, an epoch time earlier than any current time.
		if(notifyPermissionTick == -1) {
			MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", 0);
			notifyPermissionTick = mmkv.getLong(KEY_NOTIFY_PERMISSION_TICK, 0);
		}
		LogUtil.i("XBL_BASE", "readNotifyPermissionTick notifyPermissionTick:"+notifyPermissionTick);
	}
	
	/**
	 * One ad entry from the adList config; the JSON key "switch" fills switcher.
	 */
	private static class PushConfig {
		public int id;
		public int providerId;
		public String appid;
		public String codeid;
		public int cacheNum;
		public int switcher;
		public int federationType;
	}
	
	/**
	 * 自增推送广告展示的本地次数
	 */
	public static void increaseLocalShowTimes() {
		LogUtil.i("XBL_ADVERT", "PushConst increaseLocalShowTimes--->localSkipTimes:"+pushShowTimes);
		// The count rises in memory and under the same key initMaxTimes reads; the date key is
		// left alone, so the count belongs to the day last recorded by initMaxTimes.
		pushShowTimes++;
		MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, 0);
		SharedPreferences.Editor pushtimesEditor = mmkv.edit();
		pushtimesEditor.putInt(KEY_PUSHAD_LOCAL_SHOW_TIMES, pushShowTimes);
	}
	
	/**
	 * 初始化推送广告的最大展示次数
	 * @param maxtimes
	 */
	public static void initMaxTimes(int maxtimes) {
		LogUtil.i("XBL_BASE", "PushConst initMaxTimes--->maxtimes:"+maxtimes);
		// A cap of 0 or less leaves the count and date untouched; with a cap of 0 the checks in
		// startShowPushAd and loadPushAd always return early, since the count is never negative.
		if(maxtimes > 0) {
			MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, 0);
			SharedPreferences.Editor pushtimesEditor = mmkv.edit();
			appLastDate = mmkv.getString(KEY_PUSHAD_LAST_DATE, "");
			String formatdate = Settings.getFormatter("yyyy-MM-dd").format(new Date());
			// Any two times on the same calendar day give equal strings, so the saved count is
			// restored; on a new day the date is saved and the count is zeroed.
			if(formatdate.equals(appLastDate)) {
				// 同一天
				pushShowTimes = mmkv.getInt(KEY_PUSHAD_LOCAL_SHOW_TIMES, 0);
			} else {
				// 不同天，则清除本地存储的当天推送广告展示次数
				pushtimesEditor.putString(KEY_PUSHAD_LAST_DATE, formatdate);
				pushtimesEditor.putInt(KEY_PUSHAD_LOCAL_SHOW_TIMES, 0);
				pushShowTimes = 0;
			}
		}
	}
	
	/**
	 * 设置推送广告配置的Json信息
	 * @param pushadjson
	 */
	public static void setAdPushInfoJson(String pushadjson) {
		LogUtil.i("XBL_PUSH", "PushConst setAdPushInfoJson--->pushadjson:"
				+pushadjson);
		try {
			// Expected shape is {"adPushInfo":{"adList":[[{...}]],"attr":{...}}}; only the first
			// inner array of adList is read, and each entry is appended to mPushConfigList.
			JSONObject adPushInfoObj = new JSONObject(pushadjson);
			adPushInfoObj = Utils.jsTryJSONObject("adPushInfo", adPushInfoObj);
			JSONArray adListArray = Utils.jsTryJSONArray("adList", adPushInfoObj);
			if (adListArray != null && adListArray.length() > 0) {
				adListArray = adListArray.optJSONArray(0);
				if(adListArray != null && adListArray.length() > 0) {
					for (int i = 0; i < adListArray.length(); i++) {
						JSONObject adObj = Utils.jsTryJSONObject(i, adListArray);
						if (adObj != null) {
							PushConfig btobj = new PushConfig();
							btobj.id = Utils.jsTryInt("id", adObj);
							btobj.providerId = Utils.jsTryInt("providerId",
									adObj);
							btobj.appid = Utils.jsTryStr("appid", adObj);
							btobj.codeid = Utils.jsTryStr("codeid", adObj);
							btobj.cacheNum = Utils.jsTryInt("cacheNum", adObj);
							btobj.switcher = Utils.jsTryInt("switch", adObj);
							btobj.federationType = Utils.jsTryInt(
									"federationType", adObj);
							mPushConfigList.add(btobj);
						}
					}
				}
			}
			JSONObject attrObj = Utils.jsTryJSONObject("attr", adPushInfoObj);
			if (attrObj != null) {
				// Seconds become milliseconds for the delay, and minutes become milliseconds for
				// the gap; timeGap 10 gives 600000.
				push_ad_delay = Utils.jsTryInt("delay", attrObj)*1000;
				push_ad_maxtimes = Utils.jsTryInt("totalCount", attrObj);
				push_ad_interval = Utils.jsTryInt("timeGap", attrObj)*60*1000;
				// A delay of 0 becomes 3000 ms, and the gap has a floor of 60000 ms, so timeGap 0
				// yields one minute.
				if(push_ad_delay == 0) push_ad_delay = 3000;
				if(push_ad_interval < 1*60*1000) push_ad_interval = 1*60*1000;
				// The daily state is checked again with the new cap; a cap of 0 or less skips it.
				initMaxTimes(push_ad_maxtimes);
				String bagTypes = Utils.jsTryStr("bagTypes", attrObj);
				// "1|3|5" yields bag types 1, 3 and 5; a piece that is not an integer makes
				// parseInt throw, and the catch leaves the list cleared or partly filled.
				String[] bagTypesArray = bagTypes.split("\\|");
				if(bagTypesArray != null && bagTypesArray.length > 0) {
					if(bagtypeList != null) {
						bagtypeList.clear();
					} else {
						bagtypeList = new ArrayList<Integer>();
					}
					for (int j = 0; j < bagTypesArray.length; j++) {
						bagtypeList.add(Integer.parseInt(bagTypesArray[j]));
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the remaining steps, but values already assigned are kept.
			e.printStackTrace();
		}
	}
	
	/**
	 * Stays null until a config with "attr" is parsed; startShowPushAd does nothing while it is
	 * null or empty.
	 */
	public static List<Integer> bagtypeList = null;
	/**
	 * The bag type from the last start request that was actually scheduled; loadPushAd sends it as
	 * the statistics position.
	 */
	public static int currentBagType = 1;
	/**
	 * 告知推送广告启动阶段类型
	 * @param bagType
	 */
	public static void startShowPushAd(int bagType) {
		LogUtil.i("XBL_PUSH", "PushConst startShowPushAd--->bagType:"+bagType);
		try {
			if(pushShowTimes >= push_ad_maxtimes) {
				LogUtil.i("XBL_PUSH", "PushConst startShowPushAd--->trigger push ad max show times!");
				return;
			}
			if(bagtypeList != null && bagtypeList.size() > 0) {
				// The int is boxed, so this calls indexOf(Object) and compares values.
				int findout = bagtypeList.indexOf(bagType);
				if(findout != -1) {
					// If message 35 is already queued, the request is ignored and currentBagType
					// keeps its old value.
					if(AppConst.getUIHandler().hasMessages(35)) {
						LogUtil.i("XBL_PUSH", "PushConst startShowPushAd--->MSG_LOAD_BANNERAD command already sent!");
					} else {
						currentBagType = bagType;// 设置当前包类型
						long currenttick = System.currentTimeMillis();
						// Example: with a 300000 ms gap and a last request 100000 ms ago, the else
						// branch waits 200000 ms; if no request has happened yet (tick 0), the
						// difference is huge, so the configured delay applies.
						if(currenttick - lastRequestPushadTick > push_ad_interval) {
							// 超过两次广告请求的时间间隔，则按配置的delay延时加载
							LogUtil.i("XBL_PUSH", "PushConst startShowPushAd--->MSG_LOAD_BANNERAD push_ad_delay:"+push_ad_delay);
							AppConst.getUIHandler().sendEmptyMessageDelayed(35, push_ad_delay);
						} else {
							// 否则，等待到请求间隔结束
							long delay = (lastRequestPushadTick + push_ad_interval) - System.currentTimeMillis();
							LogUtil.i("XBL_PUSH", "PushConst startShowPushAd--->MSG_LOAD_BANNERAD delay:"+delay);
							AppConst.getUIHandler().sendEmptyMessageDelayed(35, delay);
						}
					}
				} else {
					LogUtil.i("XBL_PUSH", "PushConst startShowPushAd--->don't find in bagtype list!");
				}
			} else {
				LogUtil.i("XBL_PUSH", "PushConst startShowPushAd--->no bagtype list!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止展示推送广告
	 */
	public static void stopShowPushAd() {
		LogUtil.i("XBL_PUSH", "PushConst stopShowPushAd--->");
		try {
			// lastRequestPushadTick is not reset, so the next startShowPushAd still waits out the
			// gap.
			if (AppConst.getUIHandler().hasMessages(35)) {
				AppConst.getUIHandler().removeMessages(35);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Epoch milliseconds of the last loadPushAd call that passed the cap check; 0 means none yet.
	 */
	private static long lastRequestPushadTick = 0;
	/**
	 * 激活推送广告
	 */
	public static void loadPushAd() {
		LogUtil.i("XBL_PUSH", "PushConst loadPushAd--->currentTimeMillis:"+
				System.currentTimeMillis());
		try {
			// Loading does not raise the show count; only increaseLocalShowTimes does.
			if(pushShowTimes >= push_ad_maxtimes) {
				LogUtil.i("XBL_PUSH", "PushConst loadPushAd--->trigger push ad max show times!");
				return;
			}
			// 记录请求时间
			lastRequestPushadTick = System.currentTimeMillis();
			// Bag type 2 produces "pos,2", appended to the statistics parameters.
			String position = "pos," + currentBagType;
			StatisticsUpdateManager.statEventNew("279", "e", "adtype,6|type,4|" + position, "");
			// 启动刷新TICK 循环
			if (AppConst.getUIHandler().hasMessages(35)) {
				AppConst.getUIHandler().removeMessages(35);
			}// 移除消息
			AppConst.getUIHandler().sendEmptyMessageDelayed(35, 
					push_ad_interval);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
