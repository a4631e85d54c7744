/*
 * Holds package names of app stores and other apps, and picks an installed store to open this
 * app's detail page, recording which store succeeded. A close-click counter and an expiry
 * timestamp are cached in static fields and persisted in the MMKV store with id
 * MAP_SHARE_LOGIN_TAG. A value of -1 in either field means it has not been loaded yet.
 * canJump2Market reports whether some store is reachable, and jump2MarketDetail tries the stores
 * in a nearly identical priority order.
 */
package com.norvomex.main.constant;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.Calendar;

public final class MarketConst {
	public static final String PKG_WECHAT = "com.tencent.mm";
	public static final String PKG_QQ = "com.tencent.mobileqq";
	public static final String PKG_YINGYONGBAO = "com.tencent.android.qqdownloader";
	public static final String PKG_QIHOO360 = "com.qihoo.secstore";
	public static final String PKG_WANDOUJIA = "com.wandoujia.phoenix2";
	public static final String PKG_XIAOTIANCAI = "com.eebbk.bbkmiddlemarket";
	/**
	 * Holds the same package string as PKG_XIAOTIANCAI.
	 */
	public static final String PKG_EEBBK = "com.eebbk.bbkmiddlemarket";
	public static final String PKG_DOUYIN = "com.ss.android.ugc.aweme";
	public static final String PKG_BAIDU = "com.baidu.appsearch";
	public static final String PKG_DUSHULANG = "cn.dream.android.appstore";
	public static final String PKG_XIAOMI = "com.xiaomi.market";
	public static final String PKG_OPPO = "com.oppo.market";
	public static final String PKG_OPPO_NEW = "com.heytap.market";
	public static final String PKG_HUAWEI = "com.huawei.appmarket";
	public static final String PKG_VIVO = "com.bbk.appstore";
	public static final String PKG_MEIZU = "com.meizu.mstore";
	public static final String PKG_SAMSUNG = "com.sec.android.app.samsungapps";
	public static final String PKG_HONOR = "com.hihonor.appmarket";
	/**
	 * -1 means not yet read. readCommentExpireTick or readAndRefreshClosetimes fill it from
	 * storage.
	 */
	public static int commentCloseClktimes = -1;
	public final static String KEY_COMMENT_CLOSE_CLKTIMES = "KEY_COMMENT_CLOSE_CLKTIMES";
	public final static String KEY_COMMENT_EXPIRE_TICK = "KEY_COMMENT_EXPIRE_TICK";
	/**
	 * Epoch milliseconds. -1 also serves as the not-loaded marker that readCommentExpireTick
	 * checks.
	 */
	public static long commentExpireTick = -1;
	/**
	 * Adds one to the stored close count on each call. Returns the count read before the addition
	 * and keeps the cached field at it.
	 */
	public static int readAndRefreshClosetimes(Context context) {
		MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		int times = mmkv.getInt(KEY_COMMENT_CLOSE_CLKTIMES, 0);
		LogUtil.i("XBL_BASE", "refreshCloseClktimes times:" + times);
		commentCloseClktimes = times;
		// On a fresh store, the first call returns 0 and stores 1, and the second returns 1 and
		// stores 2. The cached field therefore stays one behind storage.
		mmkv.edit().putInt(KEY_COMMENT_CLOSE_CLKTIMES, times + 1);
		return commentCloseClktimes;
	}
	
	/**
	 * field and value are passed straight to Calendar.add. For example, Calendar.DAY_OF_MONTH with
	 * 7 sets the expiry to now plus seven days.
	 */
	public static void refreshCommentExpireTick(Context context, int field, int value) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(field, value);
		commentExpireTick = calendar.getTimeInMillis();
		MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putLong(KEY_COMMENT_EXPIRE_TICK, commentExpireTick);
		LogUtil.i("XBL_BASE", "refreshCommentExpireTick commentExpireTick:" + commentExpireTick);
	}
	
	public static void readCommentExpireTick(Context context) {
		// Storage is read only while the tick is -1. Once it is loaded, later calls also keep the
		// cached counter, even if storage has changed since.
		if (commentExpireTick == -1) {
			MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
			commentExpireTick = mmkv.getLong(KEY_COMMENT_EXPIRE_TICK, 0);
			commentCloseClktimes = mmkv.getInt(KEY_COMMENT_CLOSE_CLKTIMES, 0);
		}
		LogUtil.i("XBL_BASE", "readCommentExpireTick commentExpireTick:" + commentExpireTick + ",commentCloseClktimes:" + commentCloseClktimes);
	}
	
	public static boolean canJump2Market(Context context) {
		// An empty manufacturer string makes this method and jump2MarketDetail give up at once.
		if (TextUtils.isEmpty(Utils.getDeviceManufacturer())) {
			return false;
		}
		// Manufacturer-specific stores count only on matching devices. The reader-channel store
		// counts only when the ad channel contains dushulang, and the trailing general stores
		// count on any device.
		return (Utils.isOppoDevice() && (Utils.isAppInstalled(context, PKG_OPPO) || Utils.isAppInstalled(context, PKG_OPPO_NEW)))
				|| (Utils.isHuaweiDevice() && Utils.isAppInstalled(context, PKG_HUAWEI))
				|| (Utils.isHonorDevice() && Utils.isAppInstalled(context, PKG_HONOR))
				|| ("vivo".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_VIVO)) 
				|| (Utils.isXiaomiDevice() && Utils.isAppInstalled(context, PKG_XIAOMI))
				|| ("samsung".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_SAMSUNG))
				|| ("meizu".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_MEIZU))
				|| ("eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_XIAOTIANCAI)) 
				|| (Settings.BaiduMobAd_CHANNEL.contains("dushulang") && Utils.isAppInstalled(context, PKG_DUSHULANG)) 
				|| Utils.isAppInstalled(context, PKG_YINGYONGBAO) 
				|| Utils.isAppInstalled(context, PKG_QIHOO360) 
				|| Utils.isAppInstalled(context, PKG_WANDOUJIA) 
				|| Utils.isAppInstalled(context, PKG_XIAOTIANCAI)
				|| Utils.isAppInstalled(context, PKG_BAIDU);
	}
	
	public static boolean jump2MarketDetail(Context context) {
		String packageName = context.getPackageName();
		String channel = "";
		boolean result = false;
		
		if (!TextUtils.isEmpty(Utils.getDeviceManufacturer())) {
			// Either package selects this branch on a matching device, and the newer package alone
			// is enough on any device. When both packages exist, the older one is preferred.
			if ((Utils.isOppoDevice() && Utils.isAppInstalled(context, PKG_OPPO)) || Utils.isAppInstalled(context, PKG_OPPO_NEW)) {
				if (Utils.isAppInstalled(context, PKG_OPPO)) {
					result = Utils.launchAppDetail(context, packageName, PKG_OPPO);
				} else {
					result = Utils.launchAppDetail(context, packageName, PKG_OPPO_NEW);
				}
				channel = "oppo";
			} else if (Utils.isHuaweiDevice() && Utils.isAppInstalled(context, PKG_HUAWEI)) {
				result = Utils.launchAppDetail(context, packageName, PKG_HUAWEI);
				channel = "huawei";
			} else if (Utils.isHonorDevice() && Utils.isAppInstalled(context, PKG_HONOR)) {
				result = Utils.launchAppDetail(context, packageName, PKG_HONOR);
				channel = "honor";
			} else if ("vivo".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_VIVO)) {
				result = Utils.launchAppDetail(context, packageName, PKG_VIVO);
				channel = "vivo";
			} else if (Utils.isXiaomiDevice() && Utils.isAppInstalled(context, PKG_XIAOMI)) {
				result = Utils.launchAppDetail(context, packageName, PKG_XIAOMI);
				channel = "xiaomi";
			} else if ("samsung".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_SAMSUNG)) {
				// This store goes through its own helper instead of launchAppDetail.
				result = Utils.goToSamsungappsMarket(context, packageName);
				channel = "samsung";
			} else if ("meizu".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_MEIZU)) {
				result = Utils.launchAppDetail(context, packageName, PKG_MEIZU);
				channel = "meizu";
			} else if ("eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(context, PKG_EEBBK)) {
				result = Utils.launchAppDetail(context, packageName, PKG_EEBBK);
				channel = "eebbk";
			} else if (Settings.BaiduMobAd_CHANNEL.contains("dushulang") && Utils.isAppInstalled(context, PKG_DUSHULANG)) {
				result = Utils.launchDushulangAppDetail(context, packageName);
				channel = "dushulang";
			} else if (Utils.isAppInstalled(context, PKG_YINGYONGBAO)) {
				result = Utils.launchAppDetail(context, packageName, PKG_YINGYONGBAO);
				channel = "yingyongbao";
			} else if (Utils.isAppInstalled(context, PKG_QIHOO360)) {
				result = Utils.launchAppDetail(context, packageName, PKG_QIHOO360);
				channel = "360";
			} else if (Utils.isAppInstalled(context, PKG_WANDOUJIA)) {
				result = Utils.launchAppDetail(context, packageName, PKG_WANDOUJIA);
				channel = "wandoujia";
			} else if (Utils.isAppInstalled(context, PKG_EEBBK)) {
				result = Utils.launchAppDetail(context, packageName, PKG_EEBBK);
				channel = "xiaotiancai";
			} else if (Utils.isAppInstalled(context, PKG_BAIDU)) {
				result = Utils.launchAppDetail(context, packageName, PKG_BAIDU);
				channel = "baidu";
			}
			
			// The analytics event fires only when a launch reports success, tagged with the chosen
			// store's label. If no store matched, result stays false and nothing is sent.
			if (result) {
				Norvomex.onCocosTongJiOnGlThread("commentxbl", channel);
			}
		}
		return result;
	}
}
