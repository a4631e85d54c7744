/*
 * Turns a banner configuration JSON string into a running banner ad view and gives banner view
 * subclasses shared sizing, animation, message and waterfall helpers. startShowBanner records the
 * config and either hands it to ADManager or passes it to startShowBannerDirect, which calls
 * concatBannerAdCode to fill missing appid/codeid values from bannerInfoMap. startShowBannerDirect
 * then calls stopBannerAdView and sets the AppConst flags that pick which view class is started.
 * stopBannerAdView and checkNeedShowAd read those same AppConst flags, so they must still hold the
 * values the running view was started with. Static state shared by all views covers per-bagtype
 * click counters, mirrored between concurrent maps and MMKV, and daily close counters that can
 * open a purchase dialog.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.topon.nativead.model.AdBannerModel;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.video.EllaBookUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance members assume a subclass has set mainHandler and bannerContainer: removeAllMessages,
 * sendFailRestartMsg and moveButterfly use mainHandler with no null check. Static fields are
 * shared by every subclass and instance.
 */
public class BaseAdView {
	//消息值不可随便修改，以免与子类的消息值冲突。
	protected static final int MSG_DELAY_SHOW_BANNER = 3001;
	protected static final int MSG_CONTINUOUS_BANNER = 3002;
	protected static final int MSG_RESTART_SHOW_BANNER = 3003;
	protected static final int MSG_DELAY_SHOW_CLOSEBTN = 3004;
	protected static final int MSG_BUTTERFLY_SETUP = 3005;
	protected static final int MSG_BUTTERFLY_MOVE = 3006;
	protected static final int MSG_START_INIT_BANNER2 = 3007;
	protected static final int MSG_RESTART_FOR_FAIL = 3008;
	protected static final int MSG_SHOW_VIP_OFFAD = 3009;
	/**
	 * removeAllMessages clears codes 3001 to 3009 only, so these four timeout codes stay queued
	 * unless whoever posts them also removes them.
	 */
	protected static final int MSG_GDT_FEED_TIMEOUT = 3010;
	protected static final int MSG_CSJ_FEED_TIMEOUT = 3011;
	protected static final int MSG_KS_FEED_TIMEOUT = 3012;
	protected static final int MSG_UMENG_FEED_TIMEOUT = 3013;

	protected static final int DURATION_DISPLAY_ANIM = 1500;
	protected static final int CSJ_PERCENT = 98;//百度banner失败时切换到穿山甲的百分比，其余切换到广点通
	
	/**
	 * In this class only ANIM_TYPE_BUTTERFLY changes behaviour: setButterflyAnimation and
	 * destroyButterfly do nothing for the other two values.
	 */
	protected static final int ANIM_TYPE_NONE = 0;
	protected static final int ANIM_TYPE_BUTTERFLY = 1;
	protected static final int ANIM_TYPE_APERTURE = 2;
	
	protected static final int butterflySize = 20;//蝴蝶的尺寸，单位：dp
	/**
	 * moveButterfly multiplies this by 10, so each tick moves the view 10 pixels, with no scaling
	 * by screen density.
	 */
	protected static final int butterflyMoveDisUnit = 1;//蝴蝶每跳一步移动距离的单位
	
	//bannerInfo中“广告位号”与banner位置信息的key
	public static final String KEY_LIST = "list";
	
	/**
	 * concatBannerAdCode fills these three keys for the first ad slot; the keys ending in 2 and 3
	 * hold the second and third slots in the same way.
	 */
	public static final String KEY_ADTYPE = "adtype";
	public static final String KEY_APPID = "appid";
	public static final String KEY_CODEID = "codeid";
	
	public static final String KEY_LIST2 = "list2";
	public static final String KEY_LIST3 = "list3";
	
	public static final String KEY_ADTYPE2 = "adtype2";
	public static final String KEY_ADTYPE3 = "adtype3";	
	public static final String KEY_APPID2 = "appid2";
	public static final String KEY_APPID3 = "appid3";	
	public static final String KEY_CODEID2 = "codeid2";	
	public static final String KEY_CODEID3 = "codeid3";

	/**
	 * concatBannerAdCode sets these to the list entries it used, such as "5" and "6". If the
	 * lookup fails, it sets them to the numbers 20000 and 20001 instead.
	 */
	public static final String KEY_ORDERONE = "orderone";
	public static final String KEY_ORDERTWO = "ordertwo";
	public static final String KEY_ORDERTHREE = "orderthree";
	
	/**
	 * erjitype chooses a branch (1 to 5) in concatBannerAdCode and a view family in
	 * startShowBannerDirect. Under erjitype 4, fatype 1 selects one waterfall list and fatype 2
	 * selects two.
	 */
	public static final String KEY_ERJITYPE = "erjitype";
	public static final String KEY_FATYPE = "fatype";
	
	//瀑布流所用key
	//一级瀑布流的广告位后台id
	public static final String KEY_LISTID = "listid";
	//配置的广告位个数
	public static final String KEY_LISTCNT = "listcnt";
	//配置的广告位个数
	public static final String KEY_LISTCNT2 = "listcnt2";
	//展示“广告位列表”KEY_LIST的哪个位置，默认为0
	public static final String KEY_SHOWPOS = "showpos";	
	//展示“广告位列表”KEY_LIST2的哪个位置，默认为0
	public static final String KEY_SHOWPOS2 = "showpos2";	
	
	public static final String KEY_ALTERNATE = "alternate";
	/**
	 * Read only on the erjitype 5 path, where its value is passed to the group views through
	 * setCotime.
	 */
	public static final String KEY_ALTERSPAN = "alterspan";
	
	/**
	 * On the typeway 1 path, portrait orientation reads heightPixes and landscape reads
	 * adHeightPixesAndroidH. Either one defaults to 150 when absent.
	 */
	public static final String KEY_HEIGHTPIXES = "heightPixes";
	public static final String KEY_HEIGHTPIXES_H = "adHeightPixesAndroidH";

	/**
	 * Passed as the shake rate to the typeway 1 views and to both erjitype 5 group views.
	 */
	public static final String KEY_SHAKERATE = "shake";
	//群加载，多平台，多广告位
	public static final String KEY_ADLIST = "adList";
	/**
	 * In erjitype 5 with more than one list, concatBannerAdCode writes one JSONArray under each of
	 * these keys. startShowBannerDirect then reads them back as strings for GroupFeedAdViewNew.
	 */
	public static final String KEY_LEFT_LIST = "leftList";
	public static final String KEY_CENTER_LIST = "centerList";
	public static final String KEY_RIGHT_LIST = "rightList";
	// adList子项Key
	public static final String KEY_ID = "id";
	/**
	 * concatBannerAdCode sets orderIndex to the bannerInfoMap key an entry came from. It sets
	 * cacheNum to 3 only in single-list erjitype 5 mode.
	 */
	public static final String KEY_ORDER_INDEX = "orderIndex";
	public static final String KEY_CACHE_NUM = "cacheNum";

	//删除广告弹出项
	public static final String KEY_REMOVE_AD_POPUPID = "removeAdPopupId";

	/**
	 * On the typeway 1 path this key is read as a JSONArray and passed to the view through
	 * setAlterSpanConf.
	 */
	public static final String KEY_ALTER_SPAN_CONF = "alterSpanConf";
	
	/**
	 * Read by hasBanner and hasBanner2; no code in this class writes them.
	 */
	protected static boolean _hasBanner = false;
	protected static boolean _hasBanner2 = false;
	
	protected Activity activity;
		
	/**
	 * Starting values for each instance. The setCotime and setNetime chains in
	 * startShowBannerDirect pass the config values on.
	 */
	protected int cotime = 10000;
	protected int netime = 60000;
	//每个广告条的基准高度
	protected int bannerHeight;
	//（高）=（宽）*scaleY*“容器宽高比”	
	protected int bannerWidth;
	/**
	 * Set to the side margin by the non-decorated sizing paths. The second initContainerPosition
	 * passes it as the first region value, and in full-window mode the butterfly view takes it as
	 * its left margin.
	 */
	protected int bannerMarginLeft;
	protected int latime;
	//（高）=（宽）*“容器宽高比”，然后高*scaleY
	protected float scaleY = 1;
	//是否展示装饰
	protected boolean decorateEnabled = false;
	/**
	 * Compared against ANIM_TYPE_BUTTERFLY before any butterfly work is done.
	 */
	protected int animationType = ANIM_TYPE_NONE;
	//是否设置容器高度
	protected boolean isEverSetContainerY = false;
	//点击是否隐藏广告，默认不隐藏
	protected boolean clkHideEnabled = false;
	
	//广告容器，用于显示广告条。
	protected ViewGroup bannerContainer;
	/**
	 * Carries every MSG_* code. Delayed sends on it drive the butterfly loop and the restart after
	 * a failure.
	 */
	protected Handler mainHandler;
	/**
	 * startWaterfall and resetWaterfall change showpos in this object directly. restartBanner
	 * serialises it, so a restart uses the position in effect at that moment.
	 */
	protected JSONObject bannerJson;
	
	protected String bannerPosID = "";//广告位号
	protected String bannerAppID = "";//应用号
	
	/**
	 * Part of the keys for the click-switch counters. Different bagtype values therefore count
	 * clicks separately, and checkBannerClkIndex uses this field as its bagtype.
	 */
	protected int bagtype;
	
	//交换广告平台类型的方式，1表示百度banner点击次数达到上限后切换为穿山甲
	protected int altway;
	protected String bagid;
	
	//记录所有广告名值对的json串
	private static String allBannerInfoJson = "";
	/**
	 * Filled by setBannerinfoJson and read by concatBannerAdCode. While it is null, every lookup
	 * branch falls back to the fixed default ids.
	 */
	protected static Map<String, String> bannerInfoMap;
	
	//以下为蝴蝶滑翔相关变量
	protected View butterfly_view = null;
	protected AnimationDrawable butterfly_anim;
	protected TranslateAnimation butterfly_translate_anim;
	/**
	 * Translation offsets in pixels, relative to the view's layout position. setButterflyAnimation
	 * resets all four to 0 before each flight, so the 30 here is only the value before the first
	 * flight.
	 */
	protected float butterfly_curX = 0;
	protected float butterfly_curY = 30;
	protected float butterfly_nextX = 0;
	protected float butterfly_nextY = 0;
	protected int butterfly_windowW = 0;
	protected int butterfly_windowH = 0;
	/**
	 * Computed in setButterflyAnimation as half the dp-scaled butterflySize. For example, with
	 * X_DENSITY 2 it is (int)(2*20/2) = 20.
	 */
	protected int bfHalfSize;//蝴蝶长宽的一半
	
	/**
	 * In-memory copies of values stored in MMKV. Each key is a prefix plus the bagtype; for
	 * bagtype 5 the max-click key is KEY_BANNER_MAXCLKNUM_BAGTYPE_5. The getters read MMKV only
	 * when a key is missing here, then cache the result.
	 */
	protected static final Map<String, Long> alterTickMap = new ConcurrentHashMap<String, Long>();
	protected static final Map<String, Integer> maxClkNumMap = new ConcurrentHashMap<String, Integer>();
	protected static final Map<String, Integer> clkIndexMap = new ConcurrentHashMap<String, Integer>();
	
	//以下是按banner点击次数切换平台相关
	private static final String KEY_BANNER_ALTER_TICK_BAGTYPE = "KEY_BANNER_ALTER_TICK_BAGTYPE_";
	private static final String KEY_BANNER_MAXCLKNUM_BAGTYPE = "KEY_BANNER_MAXCLKNUM_BAGTYPE_";
	private static final String KEY_BANNER_CLKINDEX_BAGTYPE = "KEY_BANNER_CLKINDEX_BAGTYPE_";
	
	/**
	 * handleClkIntent starts this intent and then sets the field back to null, so each intent
	 * stored here starts at most once.
	 */
	public static Intent clkIntentCache = null;

	public static boolean hasBanner() {
		return _hasBanner;
	}
	
	public static boolean hasBanner2() {
		return _hasBanner2;
	}
	
	/**
	 * The intent is started through the application instance, not an activity.
	 */
	protected static void handleClkIntent() {
		if (clkIntentCache != null) {
			BaseApplication.INSTANCE.startActivity(clkIntentCache);
			clkIntentCache = null;
		}
	}

	/**
	 * Applies only when altway is 1. The counters are reset when the configured alternum differs
	 * from the stored maximum, or when more than 259200000 ms (3 × 86400000, three days) have
	 * passed since the stored time. The two getters also load the stored values into the cache
	 * when first called.
	 */
	public static void initAlterWayAndNum(int bagtype, int altway, int alternum) {
		LogUtil.i("XBL_ADVERT", "BaseAdView initAlterWayAndNum--->bagtype:" + bagtype + ",alterway:" + altway + ",alternum:" + alternum);
		//如果上次保存的数据与本次传来不一致，或者相同但距离上次记录时间超过3天，则重新保存
		if (altway == 1 && (alternum != getBannerMaxClkNum(bagtype) || System.currentTimeMillis() - getBannerAlterTick(bagtype) > 259200000L)) {
			LogUtil.i("XBL_ADVERT", "BaseAdView initAlterWayAndNum--->");
			SharedPreferences.Editor bannerEditor = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE).edit();
			// Example: stored max 5 saved at time T. With alternum 5 at T plus 2 days, nothing
			// happens. With alternum 5 just after T plus 3 days, or with alternum 8 at any time,
			// the tick becomes now, the max becomes the new value and the click index goes back to
			// 0.
			long tick = System.currentTimeMillis();
			alterTickMap.put(KEY_BANNER_ALTER_TICK_BAGTYPE + bagtype, tick);
			maxClkNumMap.put(KEY_BANNER_MAXCLKNUM_BAGTYPE + bagtype, alternum);
			// A click index of 0 means startShowBannerDirect switches away from adtype 1 only
			// after the max number of clicks is reached. With alternum 0, the check 0 >= 0 is
			// already true.
			clkIndexMap.put(KEY_BANNER_CLKINDEX_BAGTYPE + bagtype, 0);
			bannerEditor.putLong(KEY_BANNER_ALTER_TICK_BAGTYPE + bagtype, tick);
			bannerEditor.putInt(KEY_BANNER_MAXCLKNUM_BAGTYPE + bagtype, alternum);
			bannerEditor.putInt(KEY_BANNER_CLKINDEX_BAGTYPE + bagtype, 0);
		}
	}
	
	/**
	 * Returns the cached value if present. Otherwise it reads MMKV with default 0 and caches the
	 * result. A result of 0 always passes the three-day check in initAlterWayAndNum, because the
	 * current time minus 0 is far larger than three days.
	 */
	public static long getBannerAlterTick(int bagtype) {
		String alterTickKey = KEY_BANNER_ALTER_TICK_BAGTYPE + bagtype;
		long result = 0;
		if (alterTickMap.containsKey(alterTickKey)) {
			result = alterTickMap.get(alterTickKey);
		}
		else {
			result = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE).getLong(alterTickKey, 0);
			alterTickMap.put(alterTickKey, result);
			LogUtil.i("XBL_ADVERT", "BaseAdView getBannerAlterTick--->tick:" + result);
		}
		return result;
	}

	/**
	 * Same cache-then-MMKV lookup as getBannerAlterTick. The default is 0 when nothing was ever
	 * stored.
	 */
	public static int getBannerMaxClkNum(int bagtype) {
		String maxClkNumKey = KEY_BANNER_MAXCLKNUM_BAGTYPE + bagtype;
		int result = 0;
		if (maxClkNumMap.containsKey(maxClkNumKey)) {
			result = maxClkNumMap.get(maxClkNumKey);
		}
		else {
			result = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE).getInt(maxClkNumKey, 0);
			maxClkNumMap.put(maxClkNumKey, result);
			LogUtil.i("XBL_ADVERT", "BaseAdView getBannerMaxClkNum--->num:" + result);
		}
		return result;
	}

	/**
	 * Same lookup again. startShowBannerDirect compares the result with getBannerMaxClkNum to
	 * decide whether to leave adtype 1.
	 */
	public static int getBannerClkIndex(int bagtype) {
		String clkIndexKey = KEY_BANNER_CLKINDEX_BAGTYPE + bagtype;
		int result = 0;
		if (clkIndexMap.containsKey(clkIndexKey)) {
			result = clkIndexMap.get(clkIndexKey);
		}
		else {
			result = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE).getInt(clkIndexKey, 0);
			clkIndexMap.put(clkIndexKey, result);
			LogUtil.i("XBL_ADVERT", "BaseAdView getBannerClkIndex--->index:" + result);
		}
		return result;
	}
	
	/**
	 * When altway is 1, adds one to this instance's bagtype counter, for example from 2 to 3. The
	 * base comes from the cached map when present, otherwise from MMKV. The new value goes to both
	 * the map and the MMKV editor.
	 */
	public void checkBannerClkIndex() {
		if (altway == 1) {
			MMKV configPreference = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
			String clkIndexKey = KEY_BANNER_CLKINDEX_BAGTYPE + bagtype;
			int clkIndex = 0;
			if (clkIndexMap.containsKey(clkIndexKey)) {
				clkIndex = clkIndexMap.get(clkIndexKey) + 1;
			}
			else {
				clkIndex = configPreference.getInt(clkIndexKey, 0) + 1;
			}
			clkIndexMap.put(clkIndexKey, clkIndex);
			configPreference.edit().putInt(clkIndexKey, clkIndex);
		}
	}
	
	//以下为关闭banner次数与弹出购买页相关的变量
	private static final String KEY_BANNER_LOCAL_SKIP_TIMES = "KEY_BANNER_LOCAL_SKIP_TIMES";
	/**
	 * The remote values come from the banner config, the local ones count closes for the current
	 * date, and KEY_BANNER_LAST_DATE holds the yyyy-MM-dd date the local counts belong to.
	 */
	private static final String KEY_BANNER_REMOTE_SKIP_TIMES = "KEY_BANNER_REMOTE_SKIP_TIMES";
	private static final String KEY_BANNER_LAST_DATE = "KEY_BANNER_LAST_DATE";
	
	/**
	 * appLastDate stays empty until initCloseIndexAndTimes runs, and an empty value never equals
	 * today's date.
	 */
	protected static String appLastDate = "";
	protected static int remoteSkipTimes = 0;
	protected static int localSkipTimes = 0;
	
	private static final String KEY_BANNER_LOCAL_CLOSE_INDEX = "KEY_BANNER_LOCAL_CLOSE_INDEX";
	private static final String KEY_BANNER_REMOTE_CLOSE_INDEX = "KEY_BANNER_REMOTE_CLOSE_INDEX";
	
	protected static int remoteCloseIndex = 0;
	protected static int localCloseIndex = 0;
	
	public static int getRemoteSkipTimes() {
		return remoteSkipTimes;
	}
	
	public static int getRemoteCloseIndex() {
		return remoteCloseIndex;
	}

	public static int getLocalSkipTimes() {
		return localSkipTimes;
	}

	public static int getLocalCloseIndex() {
		return localCloseIndex;
	}

	/**
	 * Only runs when both remote limits are positive. Example with remoteCloseIndex 2 and
	 * remoteSkipTimes 3: the first close makes localCloseIndex 1 and nothing is shown. Closes 2, 3
	 * and 4 each raise localSkipTimes and show the dialog. From close 5 on, localSkipTimes is 3,
	 * which is not below 3, so nothing is shown.
	 */
	protected void checkShowBuyview() {
		if (remoteCloseIndex > 0 && remoteSkipTimes > 0) {
			increaseCloseIndex();
			if (localCloseIndex >= remoteCloseIndex && localSkipTimes < remoteSkipTimes) {
				increaseSkipTimes();
				// The URL's host gets a debug prefix when LogUtil.DEBUG is set, and the dialog is
				// requested on the GL thread.
				JavaUtil.showDialogForUrlOnGlThread("12777", "1", LogUtil.H5_PROTOCOL + "://" + (LogUtil.DEBUG ? "test." : "") + "app.example/vip/intro?froms=clearadvert");
			}
		}
	}

	/**
	 * Zeroes only the four stored values; the static fields keep their current numbers.
	 */
	public static void cleanCloseIndexAndTimes() {
		LogUtil.i("XBL_ADVERT", "BaseAdView cleanCloseIndexAndTimes--->");
		SharedPreferences.Editor bannerEditor = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE).edit();
		bannerEditor.putInt(KEY_BANNER_LOCAL_SKIP_TIMES, 0);
		bannerEditor.putInt(KEY_BANNER_LOCAL_CLOSE_INDEX, 0);
		bannerEditor.putInt(KEY_BANNER_REMOTE_CLOSE_INDEX, 0);
		bannerEditor.putInt(KEY_BANNER_REMOTE_SKIP_TIMES, 0);
	}
	
	/**
	 * Raises the static count first, then puts the new value into the MMKV editor, so memory and
	 * storage hold the same number.
	 */
	public static void increaseCloseIndex() {
		LogUtil.i("XBL_ADVERT", "BaseAdView increaseCloseIndex--->localCloseIndex:" + localCloseIndex + ",localSkipTimes:" + localSkipTimes);
		localCloseIndex++;
		SharedPreferences prefs = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_BANNER_LOCAL_CLOSE_INDEX, localCloseIndex);
	}

	/**
	 * Same pattern as increaseCloseIndex, for the count of dialogs shown.
	 */
	public static void increaseSkipTimes() {
		LogUtil.i("XBL_ADVERT", "BaseAdView increaseCloseIndex--->localCloseIndex:" + localCloseIndex + ",localSkipTimes:" + localSkipTimes);
		localSkipTimes++;
		SharedPreferences prefs = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_BANNER_LOCAL_SKIP_TIMES, localSkipTimes);
	}
	
	public static void initCloseIndexAndTimes(int index, int times) {
		LogUtil.i("XBL_ADVERT", "BaseAdView initCloseIndexAndTimes--->index:" + index + ",times:" + times);
		// Nothing changes unless both values are positive and at least one differs from what is
		// held, or the calendar day differs from the last recorded one.
		if (index > 0 && times > 0 && ((remoteCloseIndex != index) || (remoteSkipTimes != times)
				|| !Settings.getFormatter("yyyy-MM-dd").format(new Date()).equals(appLastDate))) {
			// The stored date is read before any comparison. This means a process restarted on the
			// same day gets its stored local counts back instead of starting from 0.
			LogUtil.i("XBL_ADVERT", "BaseAdView setCloseIndexAndTimes--->");
			remoteCloseIndex = index;
			remoteSkipTimes = times;
			MMKV configPreference = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor bannerEditor = configPreference.edit();
			appLastDate = configPreference.getString(KEY_BANNER_LAST_DATE, "");
			String dateString = Settings.getFormatter("yyyy-MM-dd").format(new Date());
			// Example: on the first call of a new day with (2, 100), the stored date is
			// yesterday's. The else branch writes today's date and zeroes both local counts. A
			// later same-day call with (2, 100) fails the outer condition and changes nothing.
			if (dateString.equals(appLastDate)) {
				localCloseIndex = configPreference.getInt(KEY_BANNER_LOCAL_CLOSE_INDEX, 0);
				localSkipTimes = configPreference.getInt(KEY_BANNER_LOCAL_SKIP_TIMES, 0);
			}
			else {
				//日期已经改变，则将localCloseIndex和localSkipTimes清零
				bannerEditor.putString(KEY_BANNER_LAST_DATE, dateString);
				appLastDate = dateString;
				bannerEditor.putInt(KEY_BANNER_LOCAL_SKIP_TIMES, 0);
				bannerEditor.putInt(KEY_BANNER_LOCAL_CLOSE_INDEX, 0);
				localCloseIndex = 0;
				localSkipTimes = 0;
			}		
			// The remote limits are stored on both branches, whether or not the date changed.
			bannerEditor.putInt(KEY_BANNER_REMOTE_CLOSE_INDEX, remoteCloseIndex);
			bannerEditor.putInt(KEY_BANNER_REMOTE_SKIP_TIMES, remoteSkipTimes);
		}
	}
	
	/**
	 * Removes the nine codes 3001 to 3009 from mainHandler. Call it before stopping or restarting
	 * a view so that stale delayed messages do not fire against the old state.
	 */
	protected void removeAllMessages() {
		LogUtil.i("XBL_ADVERT", this.getClass().getName() + " removeAllMessages--->");
		if (mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) {
			mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
		}
		if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) {
			mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
		}
		if (mainHandler.hasMessages(MSG_RESTART_SHOW_BANNER)) {
			mainHandler.removeMessages(MSG_RESTART_SHOW_BANNER);
		}
		if (mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)) {
			mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
		}
		if (mainHandler.hasMessages(MSG_BUTTERFLY_SETUP)) {
			mainHandler.removeMessages(MSG_BUTTERFLY_SETUP);
		}
		if (mainHandler.hasMessages(MSG_BUTTERFLY_MOVE)) {
			mainHandler.removeMessages(MSG_BUTTERFLY_MOVE);
		}
		if (mainHandler.hasMessages(MSG_START_INIT_BANNER2)) {
			mainHandler.removeMessages(MSG_START_INIT_BANNER2);
		}
		if (mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)) {
			mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
		}
		if (mainHandler.hasMessages(MSG_SHOW_VIP_OFFAD)) {
			mainHandler.removeMessages(MSG_SHOW_VIP_OFFAD);
		}
	}

	/**
	 * Any pending restart is removed before a new one is queued, so only one stays pending. It
	 * fires 30000 ms after the most recent failure.
	 */
	protected void sendFailRestartMsg() {
		if (mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)) {
			mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
		}
		mainHandler.sendEmptyMessageDelayed(MSG_RESTART_FOR_FAIL, 30000);
	}
	
	/**
	 * True only when the global erjiAdType is 4 and this instance's config has fatype 1. A null
	 * bannerJson gives false.
	 */
	protected boolean isWaterfall() {
		return (bannerJson != null && AppConst.erjiAdType == 4 && Utils.jsTryInt(KEY_FATYPE, bannerJson) == 1);
	}
	
	/**
	 * Steps one place down a fatype 1 list. Example: with listcnt 3 and showpos 0, showpos becomes
	 * 1 and startShowBanner runs again. concatBannerAdCode then overwrites adtype, appid and
	 * codeid from list[1]. At showpos 2 the next value, 3, is not below 3, so nothing restarts.
	 */
	protected void startWaterfall() {
		LogUtil.i("XBL_ADVERT", this.getClass().getName() + " startWaterfall--->");
		Norvomex.onWriteToCocosFileOnGlThread("单banner进入瀑布流--->", true, 0);
		try {
			// Both keys must be non-null. concatBannerAdCode sets showpos for erjitype 4, so
			// configs that did not go through that branch are skipped here.
			if (bannerJson != null && !bannerJson.isNull(KEY_FATYPE) && !bannerJson.isNull(KEY_SHOWPOS)) {
				int totalCount = Utils.jsTryInt(KEY_LISTCNT, bannerJson);
				int currShowPos = Utils.jsTryInt(KEY_SHOWPOS, bannerJson);
				if ((++currShowPos) < totalCount) {
					bannerJson.put(KEY_SHOWPOS, currShowPos);
					startShowBanner(bannerJson.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the position back to the first list entry without restarting. The next startShowBanner
	 * with this JSON picks list[0].
	 */
	protected void resetWaterfall() {
		LogUtil.i("XBL_ADVERT", this.getClass().getName() + " resetWaterfall--->");
		try {
			if (bannerJson != null && !bannerJson.isNull(KEY_FATYPE) && !bannerJson.isNull(KEY_SHOWPOS)) {
				bannerJson.put(KEY_SHOWPOS, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//设置广告容器的高度和位置值
	protected void initContainerPosition(float widthOfHeight) {
		// Runs only once: the flag is set even when the layout params were null, so later calls
		// return immediately. Decorated example with X_DENSITY 2 and scaleY 1: width 456 and
		// height (int)(2*228*1*160/760) = 96.
		if (isEverSetContainerY || bannerContainer == null) {
			return;
		}
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bannerContainer
				.getLayoutParams();// 取容器当前的布局参数
		if (lp != null) {
			bannerWidth = (int) (AppConst.X_DENSITY * 204);
			if (decorateEnabled) {
				int width = (int) (AppConst.X_DENSITY * 228);
				int height = (int) (AppConst.X_DENSITY * 228 * scaleY * 160 / 760);
				
				lp.width = width;
				lp.height = height;
				
				lp.topMargin = 0;
				int sideMargin = (Utils.getSmallerScreenVisualSize() - width) / 2;
				lp.leftMargin = sideMargin;
				lp.rightMargin = sideMargin;
				
				bannerContainer.setBackgroundResource(R.drawable.picture_banner_decoratebg);
			}
			else {
				// Example: X_DENSITY 2 gives width 408. With scaleY 1 and widthOfHeight 0.15625
				// the height is round(63.75) = 64. On a 720 px smaller screen side, the margins
				// are (720 - 408) / 2 = 156.
				lp.width = bannerWidth;
				lp.height = Math.round(bannerWidth * scaleY * widthOfHeight);
				int sideMargin = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
				bannerMarginLeft = sideMargin;
				lp.rightMargin = sideMargin;
				lp.leftMargin = sideMargin;
				lp.topMargin = (int) (AppConst.X_DENSITY * 5);
				bannerContainer.setBackgroundColor(Color.TRANSPARENT);
			}
		
			// These region values are fixed dp numbers, not the computed size. Each term is scaled
			// and cast on its own; with X_DENSITY 2 they are 116, 10, 524 and 10 + 1224/20 = 71.
			BannerConst.setBannerRegion((int) (AppConst.X_DENSITY * 58), (int) (AppConst.X_DENSITY * 5), (int) (AppConst.X_DENSITY * 262), 
					(int) (AppConst.X_DENSITY * 5) + (int) (AppConst.X_DENSITY * 612) / 20);
		}
	
		isEverSetContainerY = true;
	}
	
	//设置广告容器的高度和位置值
	protected void initContainerPosition(boolean isFullWindow, float widthOfHeight) {
		// Base height is 72 dp in full-window mode and 36 dp otherwise, and the width ratio is
		// halved in full window. Example with X_DENSITY 2 and widthOfHeight 6.4: non-full gives
		// width round(72*6.4) = 461, and full gives round(144*6.4*0.5) = 461. Both give the same
		// width with double the height.
		if (!isEverSetContainerY && bannerContainer != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();// 取容器当前的布局参数
			if (lp != null) {
				bannerHeight = (int) ((isFullWindow ? 72 : 36) * AppConst.X_DENSITY);
				// Only the container height is multiplied by scaleY; the width and the stored
				// bannerHeight use the unscaled height.
				lp.height = (int) (bannerHeight * scaleY);
				bannerWidth = Math.round(bannerHeight * widthOfHeight * (isFullWindow ? 0.5f : 1));
				lp.width = bannerWidth;
				int sideMargin = (Utils.getSmallerScreenVisualSize() - bannerWidth) / 2;
				bannerMarginLeft = sideMargin;
				lp.rightMargin = sideMargin;
				lp.leftMargin = sideMargin;
				lp.topMargin = (int) (AppConst.X_DENSITY * 5);
				bannerContainer.setBackgroundColor(Color.TRANSPARENT);
				
				// Unlike the first overload, the left edge of the region follows the computed
				// margin. The other three values are fixed dp numbers.
				BannerConst.setBannerRegion(bannerMarginLeft, (int) (AppConst.X_DENSITY * 5), (int) (AppConst.X_DENSITY * 262), (int) (AppConst.X_DENSITY * 41));
			}
			isEverSetContainerY = true;
		}
		LogUtil.i("XBL_ADVERT", this.getClass().getName() + " initContainerPosition2 bannerWidth:" + bannerWidth + ",bannerHeight:" + bannerHeight + ",widthOfHeight:" + widthOfHeight);
	}
	
	/**
	 * The gap kept from the bottom edge: half the butterfly size when decorated, the full size
	 * otherwise.
	 */
	private int getHalfSizeH() {
		return (decorateEnabled ? bfHalfSize : bfHalfSize * 2);
	}

	/**
	 * The gap kept from the right edge: half size in full-window mode, 0 when decorated, otherwise
	 * the full size.
	 */
	private int getHalfSizeW(boolean isFullWindow) {
		return (isFullWindow ? bfHalfSize : (decorateEnabled ? 0 : bfHalfSize * 2));
	}
	
	/**
	 * Each tick takes one 10 px step. The butterfly first drops until nextY reaches windowH -
	 * getHalfSizeH(), then turns and moves right until windowW - getHalfSizeW. Example with
	 * windowH 64 and a limit gap of 40: Y goes 0, 10, 20, then 30 is clamped to 24. The next tick
	 * starts the horizontal phase.
	 */
	protected void moveButterfly(boolean isFullWindow) {
		try {
			boolean inFlySide = false;
			if (butterfly_nextY < butterfly_windowH - getHalfSizeH()) {//当前在腾空
				butterfly_nextY += butterflyMoveDisUnit * 10;
				if (butterfly_nextY > butterfly_windowH - getHalfSizeH()) {//飞过了高度最大值，从腾空变为飞行
					butterfly_nextY = butterfly_windowH - getHalfSizeH();
					butterfly_curY = butterfly_nextY;
				}
			}
			else {
				// Rotation is set only at the start of the horizontal phase, turning the view from
				// the 165 degrees set at creation to 75.
				if (butterfly_view.getRotation() != 75) {
					butterfly_view.setRotation(75);
				}
				butterfly_nextX += butterflyMoveDisUnit * 10;
				if (butterfly_nextX > butterfly_windowW - getHalfSizeW(isFullWindow)) {//已经飞到了最右侧
					butterfly_nextX = butterfly_windowW - getHalfSizeW(isFullWindow);
					inFlySide = true;
				}
			}
			// Each animation starts at the previous end point, and setFillAfter keeps the view
			// there, so successive short animations form one continuous path.
			butterfly_translate_anim = new TranslateAnimation(butterfly_curX, butterfly_nextX, butterfly_curY, butterfly_nextY);//位移动画，从飞前位置到飞后位置
			butterfly_translate_anim.setFillAfter(true);//动画完成后就停在此页面，不再返回
			
			butterfly_curX = butterfly_nextX;
			butterfly_curY = butterfly_nextY;

			// A normal step lasts 200 ms, the same as the delay before the next message. The step
			// that reaches the right edge lasts 200*100 = 20000 ms.
			butterfly_translate_anim.setDuration(200 * (inFlySide ? 100 : 1));
			butterfly_view.startAnimation(butterfly_translate_anim);
			// Clearing before sending means at most one move message is pending, even if
			// moveButterfly is called from somewhere other than the handler.
			if (mainHandler.hasMessages(MSG_BUTTERFLY_MOVE)) {
				mainHandler.removeMessages(MSG_BUTTERFLY_MOVE);
			}
			// Reaching the right edge ends the loop: no further move message is sent, and the view
			// is left at 345 degrees.
			if (inFlySide) {
				butterfly_view.setRotation(345);
			}
			else {
				mainHandler.sendEmptyMessageDelayed(MSG_BUTTERFLY_MOVE, 200);
			}
		}
		catch (Exception e) {
			LogUtil.e("XBL_ADVERT", e.getMessage());
		}
	}
	
	/**
	 * Needs bannerWidth from initContainerPosition, because the flight area is derived from it.
	 * Example: bannerWidth 408, scaleY 1 and widthOfHeight 0.15625 give windowH 63. The view is
	 * created and added to the container only once. Any exception, such as the background not
	 * being an AnimationDrawable, is printed and the rest is skipped.
	 */
	protected void setButterflyAnimation(boolean isFullWindow, float widthOfHeight) {
		try {
			if (animationType == ANIM_TYPE_BUTTERFLY) {
				if (butterfly_view == null) {
					butterfly_windowW = bannerWidth;
					butterfly_windowH = (int) (butterfly_windowW * scaleY * widthOfHeight);
					bfHalfSize = (int) ((double) (AppConst.X_DENSITY * butterflySize / 2));
					RelativeLayout.LayoutParams lp_butterfly = new RelativeLayout.LayoutParams((int)  (AppConst.X_DENSITY * butterflySize), (int)  (AppConst.X_DENSITY * butterflySize));
					butterfly_view = new View(activity);
					butterfly_view.setRotation(165);
					lp_butterfly.topMargin = 0;
					lp_butterfly.leftMargin = isFullWindow ? bannerMarginLeft : 0;
					lp_butterfly.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					bannerContainer.addView(butterfly_view, lp_butterfly);
					butterfly_anim = (AnimationDrawable) butterfly_view.getBackground();
					butterfly_anim.setOneShot(false);
					butterfly_anim.start();
				}
				butterfly_view.setVisibility(View.VISIBLE);
				
				// Every call restarts the flight from the top-left corner and schedules the first
				// step 100 ms later. An existing view is reused.
				butterfly_nextY = 0;
				butterfly_curY = 0;
				butterfly_nextX = 0;
				butterfly_curX = 0;
				LogUtil.i("XBL_ADVERT", "onAnimationEnd--->butterfly_windowW:" + butterfly_windowW + ",butterfly_windowH:" + butterfly_windowH + ",bfHalfSize:" + bfHalfSize);
				mainHandler.sendEmptyMessageDelayed(MSG_BUTTERFLY_MOVE, 100);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null-safe, and it changes visibility only when the value actually differs.
	 */
	protected void setVisibility(View view, int visibility) {
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * For the butterfly type, stops the frame animation, cancels the translation, removes the view
	 * and sets it to null so setButterflyAnimation builds a new one. A pending MSG_BUTTERFLY_MOVE
	 * is not removed here; removeAllMessages does that. Exceptions are ignored.
	 */
	protected void destroyButterfly() {
		try {
			LogUtil.i("XBL_ADVERT", "destroyButterfly--->");
			if (animationType == ANIM_TYPE_BUTTERFLY) {
				if (butterfly_view != null) {
					butterfly_view.setVisibility(View.GONE);
				}
				if (butterfly_anim != null) {
					butterfly_anim.stop();
					butterfly_anim = null;
				}
				if (butterfly_translate_anim != null) {
					butterfly_translate_anim.cancel();
					butterfly_translate_anim = null;
				}
				butterfly_view.setBackgroundColor(Color.TRANSPARENT);
				bannerContainer.removeView(butterfly_view);
				bannerContainer.postInvalidate();
				butterfly_view = null;
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Returns false when Utils.isNeedShowAd() is false, or when typeway is not 1 and erjiAdType is
	 * 0 or less. After stopBannerAdView zeroes both flags, this is always false.
	 */
	protected boolean checkContinueShow() {
		LogUtil.i("XBL_ADVERT", this.getClass().getName() + " checkContinueShow--->");
		if (!Utils.isNeedShowAd() || (AppConst.bannerTypeway != 1 && AppConst.erjiAdType <= 0)) {
			return false;
		}
		return true;
	}
	
	protected void stopShow() {
		LogUtil.i("XBL_ADVERT", this.getClass().getName() + " stopShow--->");
		((JavaUtil)JavaUtil.getInstance()).stopShowBanner();
	}
	
	/**
	 * Does nothing once erjiAdType is 0. The JSON is serialised before stopShow so the new start
	 * uses this instance's current config, including any waterfall position. With a null config,
	 * the banner is stopped and not restarted.
	 */
	protected void restartBanner() {
		LogUtil.i("XBL_ADVERT", this.getClass().getName() + " restartBanner--->");
		if (AppConst.erjiAdType == 0) {
			return;
		}
		String json = this.bannerJson == null ? "" : this.bannerJson.toString();
		stopShow();
		if (!TextUtils.isEmpty(json)) {
			((JavaUtil)JavaUtil.getInstance()).startShowBanner(json);
		}
	}
	
	/**
	 * Runs only when AppConst.hwBdbannerFailed is set and adtype is 1. nextInt(100) gives 0 to 99:
	 * values 0 to 97 (98 of 100) switch to adtype 2, and 98 or 99 switch to adtype 3. Only
	 * AppConst.bannerAdType changes, not the JSON.
	 */
	public static void checkBDBannerState() {
		if (AppConst.hwBdbannerFailed && AppConst.bannerAdType == 1) {
			//随机一个数，如果小于CSJ_PERCENT，则执行穿山甲，否则执行腾讯。
			if (Utils.getRandomInstance().nextInt(100) < CSJ_PERCENT) {
				LogUtil.i("XBL_ADVERT", "BaseAdView checkBDBannerState--->start_change2csj");
				AppConst.bannerAdType = 2; 
				Norvomex.onCocosTongJiOnGlThread("baidubanner", "start_change2csj");
			}
			else {
				LogUtil.i("XBL_ADVERT", "BaseAdView checkBDBannerState--->start_change2gdt");
				AppConst.bannerAdType = 3;
				Norvomex.onCocosTongJiOnGlThread("baidubanner", "start_change2gdt");
			}
		}
	}


	/**
	 * Shared counter for testAllBanners. It keeps counting for the life of the process.
	 */
	private static int testStep = 0;
	/**
	 * The counter is raised before the switch, so the first call runs case 1 and case 0 comes up
	 * on the 36th call. Each case passes a fixed config to startShowBanner. Cases 32 to 35 use
	 * erjitype 2 with two slots.
	 */
	public static void testAllBanners() {
		testStep++;
		switch (testStep % 36) {
			case 0:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 1:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 2:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 3:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 4:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 5:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 6:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 7:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 8:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 9:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 10:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 11:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 12:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 13:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 14:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 15:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":1,\"appid\":\"BAIDU_BANNER_APP_ID\",\"codeid\":\"BAIDU_BANNER_CODE_ID\"}");
				break;
			case 16:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 17:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 18:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 19:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 20:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 21:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 22:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 23:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":3,\"appid\":\"GDT_APP_ID\",\"codeid\":\"GDT_BANNER_CODE_ID\"}");
				break;
			case 24:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 25:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 26:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 27:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":1,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 28:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 29:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 30:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":0,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 31:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"4\",\"closebuycnt\":100,\"closebuyidx\":2,\"scaleY\":2.0,\"erjitype\":1,\"animation\":1,\"clkhide\":0,\"decorate\":1,\"list\":\"1\",\"adtype\":4,\"appid\":\"OPPO_APP_ID\",\"codeid\":\"OPPO_BANNER_CODE_ID\"}");
				break;
			case 32:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":5,\"bagid\":\"245\",\"closebuycnt\":0,\"closebuyidx\":0,\"scaleY\":1,\"erjitype\":2,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"5,6\",\"alternate\":0,\"altnum\":0,\"altway\":0,\"closeposition\":1,\"widthone\":15,\"widthtwo\":4,\"adtype\":1,\"appid\":\"BAIDU_DOUBLE_APP_ID\",\"codeid\":\"BAIDU_DOUBLE_CODE_ID_1\",\"adtype2\":1,\"appid2\":\"BAIDU_DOUBLE_APP_ID\",\"codeid2\":\"BAIDU_DOUBLE_CODE_ID_2\",\"orderone\":\"5\",\"ordertwo\":\"6\"}");
				break;
			case 33:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":5,\"bagid\":\"245\",\"closebuycnt\":0,\"closebuyidx\":0,\"scaleY\":1,\"erjitype\":2,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"5,6\",\"alternate\":0,\"altnum\":0,\"altway\":0,\"closeposition\":1,\"widthone\":3,\"widthtwo\":16,\"adtype\":1,\"appid\":\"BAIDU_DOUBLE_APP_ID\",\"codeid\":\"BAIDU_DOUBLE_CODE_ID_1\",\"adtype2\":1,\"appid2\":\"BAIDU_DOUBLE_APP_ID\",\"codeid2\":\"BAIDU_DOUBLE_CODE_ID_2\",\"orderone\":\"5\",\"ordertwo\":\"6\"}");
				break;
			case 34:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":5,\"bagid\":\"245\",\"closebuycnt\":0,\"closebuyidx\":0,\"scaleY\":1,\"erjitype\":2,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"5,6\",\"alternate\":0,\"altnum\":0,\"altway\":0,\"closeposition\":1,\"widthone\":10,\"widthtwo\":6,\"adtype\":1,\"appid\":\"BAIDU_DOUBLE_APP_ID\",\"codeid\":\"BAIDU_DOUBLE_CODE_ID_1\",\"adtype2\":2,\"appid2\":\"CSJ_APP_ID\",\"codeid2\":\"CSJ_DOUBLE_CODE_ID\",\"orderone\":\"5\",\"ordertwo\":\"6\"}");
				break;
			case 35:
				((JavaUtil)JavaUtil.getInstance()).startShowBanner("{\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":5,\"bagid\":\"245\",\"closebuycnt\":0,\"closebuyidx\":0,\"scaleY\":1,\"erjitype\":2,\"animation\":0,\"clkhide\":0,\"decorate\":0,\"list\":\"5,6\",\"alternate\":0,\"altnum\":0,\"altway\":0,\"closeposition\":1,\"widthone\":6,\"widthtwo\":6,\"adtype\":2,\"appid\":\"CSJ_APP_ID\",\"codeid\":\"CSJ_BANNER_CODE_ID_2\",\"adtype2\":2,\"appid2\":\"CSJ_APP_ID\",\"codeid2\":\"CSJ_DOUBLE_CODE_ID\",\"orderone\":\"5\",\"ordertwo\":\"6\"}");
				break;
			default:
			break;
		}
	}

	/**
	 * The ADManager stop is always posted to the UI thread. The view family stopped afterwards
	 * depends on the current AppConst flags, which are zeroed at the end, so callers must read or
	 * use those flags before calling this. For typeway 1 the main instance is always stopped, and
	 * the other screens only when their utility reports them active.
	 */
	public static void stopBannerAdView() {
		Norvomex.execOnUiThread(new Runnable() {
			@Override
			public void run() {
				ADManager.getInstance().stopNativieModelBannerAd();
			}
		});
		if (AppConst.bannerTypeway == 1) {
			LogUtil.i("XBL_ADVERT", "BaseAdView banner-type-ad stopBannerAdView--->");
			if (LogUtil.LOG_DEBUG) {
				Utils.appendToYbAdLogFile("cocos调平台端关闭原生广告接口");
			}
			ToponImageTextAdView.stop(Norvomex.instance, false);
			ToponDoubleNativeAdView.stop(Norvomex.instance, false);
			if (EllaBookUtils.getIsEllaPlaying()) {
				ToponImageTextAdView.stop(EllaBookUtils.getContext(), true);
				ToponDoubleNativeAdView.stop(EllaBookUtils.getContext(), true);
			}
			if (BaseActivity.isGameWebActivityOnTop()) {
				ToponImageTextAdView.stop(BaseActivity.getGameWebActivity(), true);
				ToponDoubleNativeAdView.stop(BaseActivity.getGameWebActivity(), true);
			}
			if (BaseActivity.isXuetangWebActivityOnTop()) {
				ToponImageTextAdView.stop(BaseActivity.getXuetangWebActivity(), true);
				ToponDoubleNativeAdView.stop(BaseActivity.getXuetangWebActivity(), true);
			}
		}
		else if (AppConst.erjiAdType == 1 || AppConst.erjiAdType == 3
				|| (AppConst.erjiAdType == 4 && AppConst.waterFallType == 1)) {
			if (AppConst.bannerAdType == 2) {
				TTBannerAdView.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer()).stop();
			}
			else if (AppConst.bannerAdType == 3) {
				BannerAdView.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer()).stop();
			}
		}
		else if (AppConst.erjiAdType == 5) {
			if (AppConst.nativeAdType == 1) {
				GroupImageTextAdView.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer()).stop();
			}
			else if (AppConst.nativeAdType == 3) {
				GroupFeedAdViewNew.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer()).stop();				
			}
		}
		// All five flags become 0. checkContinueShow then returns false, and restartBanner and the
		// dispatch here do nothing until the next start.
		AppConst.bannerTypeway = 0;
		AppConst.nativeAdType = 0;
		AppConst.erjiAdType = 0;
		AppConst.waterFallType = 0;
		AppConst.bannerAdType = 0;
	}

	//恢复广告显示
	public static void checkNeedShowAd(Activity activity) {
		LogUtil.i("XBL_ADVERT", "BaseAdView checkNeedShowAd--->");
		// Uses the same dispatch as stopBannerAdView but resumes instead of stopping. It depends
		// on the flags still holding the values from the last start.
		if (AppConst.bannerTypeway == 1) {
			ToponImageTextAdView.checkNeedShowAd(activity);
			ToponDoubleNativeAdView.checkNeedShowAd(activity);
		}
		else if (AppConst.erjiAdType == 1 || AppConst.erjiAdType == 3
		|| (AppConst.erjiAdType == 4 && AppConst.waterFallType == 1)) {
			if (AppConst.bannerAdType == 2) {
				TTBannerAdView.checkNeedShowAd(activity);
			}
			else if (AppConst.bannerAdType == 3) {
				BannerAdView.checkNeedShowAd(activity);
			}
		}
		else if (AppConst.erjiAdType == 5) {
			if (AppConst.nativeAdType == 1) {
				GroupImageTextAdView.checkNeedShowAd(activity);
			}
			else if (AppConst.nativeAdType == 3) {
				GroupFeedAdViewNew.checkNeedShowAd(activity);				
			}
		}
	}

	/**
	 * Example: {"allinfo":{"5":"{\"adtype\":2,...}"}} maps key "5" to that string. Values must be
	 * JSON object text, because concatBannerAdCode parses them with new JSONObject. The map is
	 * cleared first, so if parsing fails the map stays empty and every lookup falls back to the
	 * defaults.
	 */
	public static void setBannerinfoJson(String infoJson) {
		allBannerInfoJson = infoJson;
		if (bannerInfoMap == null) {
			bannerInfoMap = new HashMap<String, String>();
		}
		bannerInfoMap.clear();
		try {
			JSONObject json = Utils.jsTryJSONObject("allinfo", new JSONObject(infoJson));
			Iterator<String> ite_keys = json.keys();
			String key = "";
			while (ite_keys.hasNext()) {
				key = ite_keys.next();
				bannerInfoMap.put(key, Utils.jsTryStr(key, json));
			}
		} catch (Exception e) {}
	}

	/**
	 * Returns null for empty input or for any exception, including JSON parsing. Otherwise it
	 * returns the parsed object with fields added in place, chosen by erjitype.
	 */
	public static JSONObject concatBannerAdCode(String json) {
		JSONObject jsonObject = null;
		try {
			if (TextUtils.isEmpty(json)) {
				return jsonObject;
			}
			jsonObject = new JSONObject(json);
			// A missing erjitype reads as 0; no branch matches, and the parsed object is returned
			// unchanged.
			int erjiType = Utils.jsTryInt(KEY_ERJITYPE, jsonObject, 0);
			//逻辑：优先使用“广告位号”，如果没有此关键字，则在bannerInfoMap中获取，如果再没有，则使用百度的默认值。
			//一级轮换（单个广告位）
			if (erjiType == 1) {
				// Runs only when appid or codeid is missing. The whole list string, with spaces
				// removed (" 5 " becomes "5"), must be one key in bannerInfoMap. A list such as
				// "5,6" is not a key, so it falls back to the defaults.
				if (jsonObject.isNull(KEY_APPID) || jsonObject.isNull(KEY_CODEID)) {
					boolean hasEnoughParas = true;
					String listStr = Utils.jsTryStr(KEY_LIST, jsonObject);
					if (listStr.contains(" ")) {
						listStr = listStr.replace(" ", "");
					}
					if (TextUtils.isEmpty(listStr) || bannerInfoMap == null || !bannerInfoMap.containsKey(listStr)) {
						hasEnoughParas = false;
					}
					if (hasEnoughParas) {
						String bannerInfoJson = bannerInfoMap.get(listStr);
						JSONObject jo = TextUtils.isEmpty(bannerInfoJson) ? null : new JSONObject(bannerInfoJson);
						if (jo == null) {
							hasEnoughParas = false;
						}
						else {
							String appid = Utils.jsTryStr(KEY_APPID, jo);
							if (appid.contains(" ")) {
								appid = appid.replace(" ", "");
							}
							String codeid = Utils.jsTryStr(KEY_CODEID, jo);
							if (codeid.contains(" ")) {
								codeid = codeid.replace(" ", "");
							}
							
							// The slot's adtype is used only when both ids are non-empty. Example:
							// a slot with adtype 2, appid "x" and empty codeid gives adtype 1,
							// appid "x" and the default codeid.
							jsonObject.put(KEY_ADTYPE, TextUtils.isEmpty(appid) || TextUtils.isEmpty(codeid) ? 
									1 : Utils.jsTryInt(KEY_ADTYPE, jo));
							jsonObject.put(KEY_APPID, TextUtils.isEmpty(appid) ? "BAIDU_BANNER_APP_ID" : appid);
							jsonObject.put(KEY_CODEID, TextUtils.isEmpty(codeid) ? "BAIDU_BANNER_CODE_ID" : codeid);
						}
					}
					// The fallback also runs when the slot text parses to an object; only an empty
					// stored string or a missing key leads here.
					if (!hasEnoughParas) {
						jsonObject.put(KEY_ADTYPE, 1);
						jsonObject.put(KEY_APPID, "BAIDU_BANNER_APP_ID");
						jsonObject.put(KEY_CODEID, "BAIDU_BANNER_CODE_ID");
					}
				}
			}
			//二级轮换（两个广告位）
			else if (erjiType == 2) {
				// Runs when any of the four ids is missing. The list needs a comma and at least
				// two entries, and only the first two are used: "5,6,7" reads slots "5" and "6"
				// and sets orderone "5" and ordertwo "6".
				if (jsonObject.isNull(KEY_APPID) || jsonObject.isNull(KEY_CODEID) 
						|| jsonObject.isNull(KEY_APPID2) || jsonObject.isNull(KEY_CODEID2)) {
					boolean hasEnoughParas = true;
					String listStr = Utils.jsTryStr(KEY_LIST, jsonObject);
					if (listStr.contains(" ")) {
						listStr = listStr.replace(" ", "");
					}
					if (TextUtils.isEmpty(listStr) || !listStr.contains(",") || bannerInfoMap == null) {
						hasEnoughParas = false;
					}
					String[] listArray = listStr.split(",");
					if (listArray == null || listArray.length < 2) {
						hasEnoughParas = false;
					}
					if (hasEnoughParas) {
						String bannerInfoJson1 = bannerInfoMap.get(listArray[0]);
						String bannerInfoJson2 = bannerInfoMap.get(listArray[1]);
						JSONObject jo1 = TextUtils.isEmpty(bannerInfoJson1) ? null : new JSONObject(bannerInfoJson1);
						JSONObject jo2 = TextUtils.isEmpty(bannerInfoJson2) ? null : new JSONObject(bannerInfoJson2);
						if (jo1 == null || jo2 == null) {
							hasEnoughParas = false;
						}
						else {
							String appid = Utils.jsTryStr(KEY_APPID, jo1);
							if (appid.contains(" ")) {
								appid = appid.replace(" ", "");
							}
							String codeid = Utils.jsTryStr(KEY_CODEID, jo1);
							if (codeid.contains(" ")) {
								codeid = codeid.replace(" ", "");
							}
							
							jsonObject.put(KEY_ADTYPE, TextUtils.isEmpty(appid) || TextUtils.isEmpty(codeid) ? 
									1 : Utils.jsTryInt(KEY_ADTYPE, jo1));
							jsonObject.put(KEY_APPID, TextUtils.isEmpty(appid) ? "BAIDU_DOUBLE_APP_ID" : appid);
							jsonObject.put(KEY_CODEID, TextUtils.isEmpty(codeid) ? "BAIDU_DOUBLE_CODE_ID_1" : codeid);
							
							String appid2 = Utils.jsTryStr(KEY_APPID, jo2);
							if (appid2.contains(" ")) {
								appid2 = appid2.replace(" ", "");
							}
							String codeid2 = Utils.jsTryStr(KEY_CODEID, jo2);
							if (codeid2.contains(" ")) {
								codeid2 = codeid2.replace(" ", "");
							}

							jsonObject.put(KEY_ADTYPE2, TextUtils.isEmpty(appid2) || TextUtils.isEmpty(codeid2) ? 
									1 : Utils.jsTryInt(KEY_ADTYPE, jo2));
							jsonObject.put(KEY_APPID2, TextUtils.isEmpty(appid2) ? "BAIDU_DOUBLE_APP_ID" : appid2);
							jsonObject.put(KEY_CODEID2, TextUtils.isEmpty(codeid2) ? "BAIDU_DOUBLE_CODE_ID_2" : codeid2);
							
							jsonObject.put(KEY_ORDERONE, listArray[0]);
							jsonObject.put(KEY_ORDERTWO, listArray[1]);
						}
					}
					if (!hasEnoughParas) {
						jsonObject.put(KEY_ADTYPE, 1);
						jsonObject.put(KEY_APPID, "BAIDU_DOUBLE_APP_ID");
						jsonObject.put(KEY_CODEID, "BAIDU_DOUBLE_CODE_ID_1");

						jsonObject.put(KEY_ADTYPE2, 1);
						jsonObject.put(KEY_APPID2, "BAIDU_DOUBLE_APP_ID");
						jsonObject.put(KEY_CODEID2, "BAIDU_DOUBLE_CODE_ID_2");
												
						// The fallback order values are the numbers 20000 and 20001; the normal
						// path stores strings taken from the list.
						jsonObject.put(KEY_ORDERONE, 20000);
						jsonObject.put(KEY_ORDERTWO, 20001);
					}
				}
			}
			//一级瀑布流
			else if (erjiType == 3) {
				// Unlike erjitype 1, this branch reads the listid key and always overwrites
				// adtype, appid and codeid, even when they are already set.
				String listIdStr = Utils.jsTryStr(KEY_LISTID, jsonObject);
				if (listIdStr.contains(" ")) {
					listIdStr = listIdStr.replace(" ", "");
				}
				boolean hasEnoughParas = true;
				if (TextUtils.isEmpty(listIdStr) || bannerInfoMap == null || !bannerInfoMap.containsKey(listIdStr)) {
					hasEnoughParas = false;
				}
				if (hasEnoughParas) {
					String bannerInfoJson = bannerInfoMap.get(listIdStr);
					JSONObject jo = TextUtils.isEmpty(bannerInfoJson) ? null : new JSONObject(bannerInfoJson);
					if (jo == null) {
						hasEnoughParas = false;
					}
					else {
						String appid = Utils.jsTryStr(KEY_APPID, jo);
						if (appid.contains(" ")) {
							appid = appid.replace(" ", "");
						}
						String codeid = Utils.jsTryStr(KEY_CODEID, jo);
						if (codeid.contains(" ")) {
							codeid = codeid.replace(" ", "");
						}
						
						jsonObject.put(KEY_ADTYPE, TextUtils.isEmpty(appid) || TextUtils.isEmpty(codeid) ? 
								1 : Utils.jsTryInt(KEY_ADTYPE, jo));
						jsonObject.put(KEY_APPID, TextUtils.isEmpty(appid) ? "BAIDU_BANNER_APP_ID" : appid);
						jsonObject.put(KEY_CODEID, TextUtils.isEmpty(codeid) ? "BAIDU_BANNER_CODE_ID" : codeid);
					}
				}
				if (!hasEnoughParas) {
					jsonObject.put(KEY_ADTYPE, 1);
					jsonObject.put(KEY_APPID, "BAIDU_BANNER_APP_ID");
					jsonObject.put(KEY_CODEID, "BAIDU_BANNER_CODE_ID");
				}
			}
			//二级瀑布流
			else if (erjiType == 4) {
				// Always overwrites the first slot from list[showpos], which is what lets
				// startWaterfall step through the list. Example: list "5,6,7" with showpos 1 uses
				// slot "6". listcnt is set to 3 only if it was absent. The list must contain a
				// comma and have at least showpos + 1 entries.
				if (Utils.jsTryInt(KEY_FATYPE, jsonObject) == 1) {
					if (jsonObject.isNull(KEY_SHOWPOS)) {
						jsonObject.put(KEY_SHOWPOS, 0);
					}
					int showPos = Utils.jsTryInt(KEY_SHOWPOS, jsonObject);
					String listStr = Utils.jsTryStr(KEY_LIST, jsonObject);
					if (listStr.contains(" ")) {
						listStr = listStr.replace(" ", "");
					}
					boolean hasEnoughParas = true;
					if (TextUtils.isEmpty(listStr) || !listStr.contains(",") || bannerInfoMap == null) {
						hasEnoughParas = false;
					}
					String[] listArray = listStr.split(",");
					if (listArray == null || listArray.length < showPos + 1) {
						hasEnoughParas = false;
					}
					if (jsonObject.isNull(KEY_LISTCNT)) {
						jsonObject.put(KEY_LISTCNT, listArray == null ? 0 : listArray.length);
					}

					if (hasEnoughParas) {
						String bannerInfoJson1 = bannerInfoMap.get(listArray[showPos]);
						JSONObject jo1 = TextUtils.isEmpty(bannerInfoJson1) ? null : new JSONObject(bannerInfoJson1);
						if (jo1 == null) {
							hasEnoughParas = false;
						}
						else {
							String appid = Utils.jsTryStr(KEY_APPID, jo1);
							if (appid.contains(" ")) {
								appid = appid.replace(" ", "");
							}
							String codeid = Utils.jsTryStr(KEY_CODEID, jo1);
							if (codeid.contains(" ")) {
								codeid = codeid.replace(" ", "");
							}
							
							jsonObject.put(KEY_ADTYPE, TextUtils.isEmpty(appid) || TextUtils.isEmpty(codeid) ? 
									1 : Utils.jsTryInt(KEY_ADTYPE, jo1));
							jsonObject.put(KEY_APPID, TextUtils.isEmpty(appid) ? "BAIDU_DOUBLE_APP_ID" : appid);
							jsonObject.put(KEY_CODEID, TextUtils.isEmpty(codeid) ? "BAIDU_DOUBLE_CODE_ID_1" : codeid);
						}
					}
					if (!hasEnoughParas) {
						jsonObject.put(KEY_ADTYPE, 1);
						jsonObject.put(KEY_APPID, "BAIDU_DOUBLE_APP_ID");
						jsonObject.put(KEY_CODEID, "BAIDU_DOUBLE_CODE_ID_1");
					}
				}
				else if (Utils.jsTryInt(KEY_FATYPE, jsonObject) == 2) {
					// Two waterfall lists, each with its own position that defaults to 0, and
					// listcnt/listcnt2 set once from the entry counts. A position past the end of
					// either list throws when indexed, and the outer catch then makes the whole
					// method return null.
					if (jsonObject.isNull(KEY_SHOWPOS)) {
						jsonObject.put(KEY_SHOWPOS, 0);
					}
					if (jsonObject.isNull(KEY_SHOWPOS2)) {
						jsonObject.put(KEY_SHOWPOS2, 0);
					}
					int showPos1 = Utils.jsTryInt(KEY_SHOWPOS, jsonObject);
					int showPos2 = Utils.jsTryInt(KEY_SHOWPOS2, jsonObject);
					String listStr = Utils.jsTryStr(KEY_LIST, jsonObject);
					if (listStr.contains(" ")) {
						listStr = listStr.replace(" ", "");
					}
					String listStr2 = Utils.jsTryStr(KEY_LIST2, jsonObject);
					if (listStr2.contains(" ")) {
						listStr2 = listStr2.replace(" ", "");
					}
					boolean hasEnoughParas = true;
					if (bannerInfoMap == null) {
						hasEnoughParas = false;
					}
					String[] listArray = listStr.split(",");
					if (listArray == null || listArray.length < 1) {
						hasEnoughParas = false;
					}
					String[] listArray2 = listStr2.split(",");
					if (listArray2 == null || listArray2.length < 1) {
						hasEnoughParas = false;
					}
					if (jsonObject.isNull(KEY_LISTCNT)) {
						jsonObject.put(KEY_LISTCNT, listArray == null ? 0 : listArray.length);
					}
					if (jsonObject.isNull(KEY_LISTCNT2)) {
						jsonObject.put(KEY_LISTCNT2, listArray2 == null ? 0 : listArray2.length);
					}

					if (hasEnoughParas) {
						String bannerInfoJson1 = bannerInfoMap.get(listArray[showPos1]);
						String bannerInfoJson2 = bannerInfoMap.get(listArray2[showPos2]);
						JSONObject jo1 = TextUtils.isEmpty(bannerInfoJson1) ? null : new JSONObject(bannerInfoJson1);
						JSONObject jo2 = TextUtils.isEmpty(bannerInfoJson2) ? null : new JSONObject(bannerInfoJson2);
						if (jo1 == null || jo2 == null) {
							hasEnoughParas = false;
						}
						else {
							String appid = Utils.jsTryStr(KEY_APPID, jo1);
							if (appid.contains(" ")) {
								appid = appid.replace(" ", "");
							}
							String codeid = Utils.jsTryStr(KEY_CODEID, jo1);
							if (codeid.contains(" ")) {
								codeid = codeid.replace(" ", "");
							}
							
							jsonObject.put(KEY_ADTYPE, TextUtils.isEmpty(appid) || TextUtils.isEmpty(codeid) ? 
									1 : Utils.jsTryInt(KEY_ADTYPE, jo1));
							jsonObject.put(KEY_APPID, TextUtils.isEmpty(appid) ? "BAIDU_DOUBLE_APP_ID" : appid);
							jsonObject.put(KEY_CODEID, TextUtils.isEmpty(codeid) ? "BAIDU_DOUBLE_CODE_ID_1" : codeid);
							
							String appid2 = Utils.jsTryStr(KEY_APPID, jo2);
							if (appid2.contains(" ")) {
								appid2 = appid2.replace(" ", "");
							}
							String codeid2 = Utils.jsTryStr(KEY_CODEID, jo2);
							if (codeid2.contains(" ")) {
								codeid2 = codeid2.replace(" ", "");
							}

							jsonObject.put(KEY_ADTYPE2, TextUtils.isEmpty(appid2) || TextUtils.isEmpty(codeid2) ? 
									1 : Utils.jsTryInt(KEY_ADTYPE, jo2));
							jsonObject.put(KEY_APPID2, TextUtils.isEmpty(appid2) ? "BAIDU_DOUBLE_APP_ID" : appid2);
							jsonObject.put(KEY_CODEID2, TextUtils.isEmpty(codeid2) ? "BAIDU_DOUBLE_CODE_ID_2" : codeid2);
							
							// The order keys record the list entries actually used, for example
							// "5" from list and "8" from list2.
							jsonObject.put(KEY_ORDERONE, listArray[showPos1]);
							jsonObject.put(KEY_ORDERTWO, listArray2[showPos2]);
						}
					}
					if (!hasEnoughParas) {
						jsonObject.put(KEY_ADTYPE, 1);
						jsonObject.put(KEY_APPID, "BAIDU_DOUBLE_APP_ID");
						jsonObject.put(KEY_CODEID, "BAIDU_DOUBLE_CODE_ID_1");

						jsonObject.put(KEY_ADTYPE2, 1);
						jsonObject.put(KEY_APPID2, "BAIDU_DOUBLE_APP_ID");
						jsonObject.put(KEY_CODEID2, "BAIDU_DOUBLE_CODE_ID_2");
												
						jsonObject.put(KEY_ORDERONE, 20000);
						jsonObject.put(KEY_ORDERTWO, 20001);
					}
				}
			}
			else if (erjiType == 5) {
				//群加载
                if (jsonObject.isNull(KEY_APPID) || jsonObject.isNull(KEY_CODEID) || jsonObject.isNull(KEY_APPID2) || jsonObject.isNull(KEY_CODEID2)
						|| jsonObject.isNull(KEY_APPID3) || jsonObject.isNull(KEY_CODEID3)) {
                    // 兼容老模式
                    boolean isOldMode = !jsonObject.isNull(KEY_ADLIST);
                    // Runs only when any of the six id fields is missing. A config that already
                    // has adList is returned unchanged.
                    if (isOldMode) {
                        return jsonObject;
                    }
                    String listStr = Utils.jsTryStr(KEY_LIST, jsonObject);
                    String listStr2 = Utils.jsTryStr(KEY_LIST2, jsonObject);
                    String listStr3 = Utils.jsTryStr(KEY_LIST3, jsonObject);
                    if (listStr.contains(" ")) {
                        listStr = listStr.replace(" ", "");
                    }
                    if (listStr2.contains(" ")) {
                        listStr2 = listStr2.replace(" ", "");
                    }
                    if (listStr3.contains(" ")) {
                        listStr3 = listStr3.replace(" ", "");
                    }
                    //只有一个广告列表时，合成adList
                    if (TextUtils.isEmpty(listStr2) && TextUtils.isEmpty(listStr3)) {
                        // Single-list mode, used when list2 and list3 are both empty. Each key
                        // found in bannerInfoMap becomes an entry with orderIndex set to that key
                        // and cacheNum set to 3. Keys not in the map, or whose text does not
                        // parse, are skipped. Example: list "5,9" with only "5" in the map gives
                        // one entry.
                        boolean hasEnoughParas = true;
                        if (bannerInfoMap == null) {
                            hasEnoughParas = false;
                        }
                        String listKey[] = listStr.split(",");
                        JSONArray jsonArray = new JSONArray();
                        if (hasEnoughParas && listKey != null && listKey.length > 0) {
                            for (String s : listKey) {
                                if (bannerInfoMap.containsKey(s)) {
                                    try {
                                        JSONObject obj = new JSONObject(bannerInfoMap.get(s));
                                        obj.put(KEY_ORDER_INDEX, s);
                                        obj.put(KEY_CACHE_NUM, 3);
                                        jsonArray.put(obj);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // If nothing matched, or the map is null, three default entries are added
                        // with int ids 1001, 1002 and 1003 and adtypes 1, 2 and 6.
                        if (jsonArray.length() == 0) {
                            JSONObject obj = createImageTextFeedJsonObject(1, "BAIDU_FEED_APP_ID", "BAIDU_FEED_CODE_ID_1", 1001);
                            JSONObject object1 = createImageTextFeedJsonObject(2, "CSJ_APP_ID", "CSJ_FEED_CODE_ID", 1002);
                            JSONObject object2 = createImageTextFeedJsonObject(6, "FEED_APP_ID_6", "FEED_CODE_ID_6", 1003);
                            if (null != obj) {
                                jsonArray.put(obj);
                                jsonArray.put(object1);
                                jsonArray.put(object2);
                            }
                        }
                        jsonObject.put(KEY_ADLIST, jsonArray);
                        return jsonObject;
                    }
                    // Multi-list mode. A non-empty list3 with an empty list2 also lands here; the
                    // empty center list then matches nothing and gets its default entry.
                    boolean hasEnoughParas = true;
                    if (bannerInfoMap == null) {
                        hasEnoughParas = false;
                    }
                    String leftKey[] = listStr.split(",");
                    String centerKey[] = listStr2.split(",");
                    String rightKey[] = listStr3.split(",");

                    String bannerInfo = "";
                    JSONArray jsonArray;
                    JSONObject obj;
                    if (hasEnoughParas) {
                        jsonArray = new JSONArray();
                        if (leftKey != null && leftKey.length > 0) {
                            for (String s : leftKey) {
                                if (bannerInfoMap.containsKey(s)) {
                                    try {
                                        bannerInfo = bannerInfoMap.get(s);
                                        obj = new JSONObject(bannerInfo);
                                        obj.put(KEY_ORDER_INDEX, s);
                                        jsonArray.put(obj);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Each side that ends up empty gets one default entry, with orderIndex
                        // "1001", "1002" or "1003" as a string. This differs from the int id used
                        // in single-list mode.
                        if (jsonArray.length() == 0) {
                            obj = createFeedJsonObject(1, "BAIDU_FEED_APP_ID", "BAIDU_FEED_CODE_ID_1", "1001");
                            if (obj != null) {
                                jsonArray.put(obj);
                            }
                        }
                        jsonObject.put(KEY_LEFT_LIST, jsonArray);

                        jsonArray = new JSONArray();
                        if (centerKey != null && centerKey.length > 0) {
                            for (String s : centerKey) {
                                if (bannerInfoMap.containsKey(s)) {
                                    try {
                                        bannerInfo = bannerInfoMap.get(s);
                                        obj = new JSONObject(bannerInfo);
                                        obj.put(KEY_ORDER_INDEX, s);
                                        jsonArray.put(obj);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (jsonArray.length() == 0) {
                            obj = createFeedJsonObject(1, "BAIDU_FEED_APP_ID", "BAIDU_FEED_CODE_ID_2", "1002");
                            if (obj != null) {
                                jsonArray.put(obj);
                            }
                        }
                        jsonObject.put(KEY_CENTER_LIST, jsonArray);

                        jsonArray = new JSONArray();
                        if (rightKey != null && rightKey.length > 0) {
                            for (String s : rightKey) {
                                if (bannerInfoMap.containsKey(s)) {
                                    try {
                                        bannerInfo = bannerInfoMap.get(s);
                                        obj = new JSONObject(bannerInfo);
                                        obj.put(KEY_ORDER_INDEX, s);
                                        jsonArray.put(obj);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (jsonArray.length() == 0) {
                            obj = createFeedJsonObject(1, "BAIDU_FEED_APP_ID", "BAIDU_FEED_CODE_ID_3", "1003");
                            if (obj != null) {
                                jsonArray.put(obj);
                            }
                        }
                        jsonObject.put(KEY_RIGHT_LIST, jsonArray);
                    }

                    // With bannerInfoMap null, all three sides get only their default entry,
                    // exactly as if no key had matched.
                    if (!hasEnoughParas) {
                        jsonArray = new JSONArray();
                        obj = createFeedJsonObject(1, "BAIDU_FEED_APP_ID", "BAIDU_FEED_CODE_ID_1", "1001");
                        if (obj != null) {
                            jsonArray.put(obj);
                        }
                        jsonObject.put(KEY_LEFT_LIST, jsonArray);

                        jsonArray = new JSONArray();
                        obj = createFeedJsonObject(1, "BAIDU_FEED_APP_ID", "BAIDU_FEED_CODE_ID_2", "1002");
                        if (obj != null) {
                            jsonArray.put(obj);
                        }
                        jsonObject.put(KEY_CENTER_LIST, jsonArray);

                        jsonArray = new JSONArray();
                        obj = createFeedJsonObject(1, "BAIDU_FEED_APP_ID", "BAIDU_FEED_CODE_ID_3", "1003");
                        if (obj != null) {
                            jsonArray.put(obj);
                        }
                        jsonObject.put(KEY_RIGHT_LIST, jsonArray);
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * Builds an entry keyed by orderIndex (a string) for the left, center and right lists. Returns
	 * null if building it throws.
	 */
	private static JSONObject createFeedJsonObject(int adType, String appId, String posId, String index) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(KEY_ADTYPE, adType);
			obj.put(KEY_APPID, appId);
			obj.put(KEY_CODEID, posId);
			obj.put(KEY_ORDER_INDEX, index);
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	/**
	 * Same as createFeedJsonObject, but stores an int under id instead of orderIndex, matching the
	 * single-list adList format.
	 */
	private static JSONObject createImageTextFeedJsonObject(int adType, String appId, String posId, int id) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(KEY_ADTYPE, adType);
			obj.put(KEY_APPID, appId);
			obj.put(KEY_CODEID, posId);
			obj.put(KEY_ID, id);
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	//adtype: 1 百度，2 穿山甲 3 广点通
	public static void startShowBanner(final String json) {
		// Empty input is ignored. Otherwise the raw JSON is kept in AdvertConst.lastBannerAdJson
		// and parsed into an AdBannerModel for ADManager. A model adType of 1 goes to ADManager's
		// native path; any other value goes to startShowBannerDirect.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		AdvertConst.lastBannerAdJson = json;
		AdBannerModel model = new AdBannerModel();
		model.parseJson(json);
		ADManager.getInstance().setAdBannerModel(model);
		final int finalAdType = model.adType;
		//正在看绘本、游戏界面时直接执行，否则切到UI线程执行
		if (EllaBookUtils.getIsEllaPlaying() || BaseActivity.isGameWebActivityOnTop() || BaseActivity.isXuetangWebActivityOnTop()) {
			if (finalAdType == 1) {
				ToastUtils.debugShow("新的 adType=" + finalAdType);
				ADManager.getInstance().showNativeModelBannerAutoFactory();
			} else {
				ToastUtils.debugShow("老的 adType=" + finalAdType);
				startShowBannerDirect(json);
			}
		} else {
			Norvomex.execOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (finalAdType == 1) {
						ToastUtils.debugShow("新的 adType=" + finalAdType);
						ADManager.getInstance().showNativeModelBannerAutoFactory();
					} else {
						ToastUtils.debugShow("老的 adType=" + finalAdType);
						startShowBannerDirect(json);
					}
				}
			});
		}
	}

	/**
	 * Order matters here. The code first builds the config, then stops the running view while the
	 * old AppConst flags still identify it, then stores the new flags and starts the matching
	 * view. Any exception is printed and leaves whatever state was reached.
	 */
	private static void startShowBannerDirect(final String json) {
		try {
			JSONObject jsonObject = concatBannerAdCode(json);
			LogUtil.i("XBL_ADVERT", "BaseAdView banner-type-ad concatBannerAdCode--->" + jsonObject);
			if (jsonObject != null) {
				Norvomex.onWriteToCocosFileOnGlThread("startShowBanner json--->" + jsonObject.toString(), true, 0);
				stopBannerAdView();
				AppConst.erjiAdType = Utils.jsTryInt(KEY_ERJITYPE, jsonObject);
				AppConst.waterFallType = Utils.jsTryInt(KEY_FATYPE, jsonObject, 0);
				AdvertConst.removeAdPopupId = Utils.jsTryInt(KEY_REMOVE_AD_POPUPID, jsonObject, 0);
				int latime = Utils.jsTryInt("latime", jsonObject);
				int cotime = Utils.jsTryInt("cotime", jsonObject);
				int netime = Utils.jsTryInt("netime", jsonObject);
				int bagtype = Utils.jsTryInt("bagtype", jsonObject);
				float scaleY = Utils.jsTryFloat("scaleY", jsonObject);
				// typeway is read only after stopBannerAdView has zeroed it. An absent key gives
				// the value Utils.jsTryInt returns when the key is missing.
				AppConst.bannerTypeway = Utils.jsTryInt("typeway", jsonObject);
				String bagid = Utils.jsTryStr("bagid", jsonObject);
				boolean clkhide = Utils.jsTryInt("clkhide", jsonObject, 0) == 1;
				boolean decorate = Utils.jsTryInt("decorate", jsonObject, 0) == 1;
				int animation = Utils.jsTryInt("animation", jsonObject, 0);
				int closebuycnt = Utils.jsTryInt("closebuycnt", jsonObject, 0);
				int closebuyidx = Utils.jsTryInt("closebuyidx", jsonObject, 0);
				// closebuyidx becomes the close-count threshold and closebuycnt the dialog limit.
				// For example, closebuyidx 2 and closebuycnt 100 prompt from the second close on,
				// up to 100 times a day.
				initCloseIndexAndTimes(closebuyidx, closebuycnt);
				BannerConst.setBitSwitch(Utils.jsTryStr("jumpoff", jsonObject));
				if (AppConst.bannerTypeway == 1) {
					int shakeRate = Utils.jsTryInt(KEY_SHAKERATE, jsonObject);
					Activity activity;
					// The activity and the container use the same priority: EllaBookUtils screen,
					// then game web activity, then xuetang web activity, then the main Norvomex
					// instance.
					if (EllaBookUtils.getIsEllaPlaying()) {
						activity = EllaBookUtils.getContext();
					}
					else if (BaseActivity.isGameWebActivityOnTop()) {
						activity = BaseActivity.getGameWebActivity();
					}
					else if (BaseActivity.isXuetangWebActivityOnTop()) {
						activity = BaseActivity.getXuetangWebActivity();
					}
					else {
						activity = Norvomex.instance;
					}
					boolean isPortrait = Utils.isOrientationPortrait(activity);
					int configBannerHeight = Utils.jsTryInt(isPortrait ? KEY_HEIGHTPIXES : KEY_HEIGHTPIXES_H, jsonObject, 150);
					JSONArray alterSpanConf = Utils.jsTryJSONArray(KEY_ALTER_SPAN_CONF ,jsonObject);
					//原生模板相关
					ToponConst.init(false);
					//原生模板容器选择
					ViewGroup container;
					if (EllaBookUtils.getIsEllaPlaying() ){
						container = EllaBookUtils.getBannerContainer();
					} else if (BaseActivity.isGameWebActivityOnTop()) {
						container = BaseActivity.getGameWebActivity().getBannerContainer();
					} else if (BaseActivity.isXuetangWebActivityOnTop()) {
						container = BaseActivity.getXuetangWebActivity().getBannerContainer();
					}
					else {
						container = Norvomex.instance.getBannerContainer();
					}
					// Portrait orientation starts ToponImageTextAdView; landscape starts
					// ToponDoubleNativeAdView. Both get the same settings.
					if (Utils.isOrientationPortrait(activity)) {
						ToponImageTextAdView.getInstance(activity,container).setLatime(latime).setNetime(netime).setBagtype(bagtype)
								.setBagid(bagid).setClkHideEnabled(clkhide).setShakeRate(shakeRate)
								.setConfigBannerHeight(configBannerHeight).setBannerJson(jsonObject).setAlterSpanConf(alterSpanConf)
								.start();
					}else {
						ToponDoubleNativeAdView.getInstance(activity,container).setLatime(latime).setNetime(netime).setBagtype(bagtype)
								.setBagid(bagid).setClkHideEnabled(clkhide).setShakeRate(shakeRate)
								.setConfigBannerHeight(configBannerHeight).setBannerJson(jsonObject).setAlterSpanConf(alterSpanConf)
								.start();
					}
				}
				//一级瀑布流或者本来就是一级轮播
				else if (AppConst.erjiAdType == 1 || AppConst.erjiAdType == 3
						|| (AppConst.erjiAdType == 4 && AppConst.waterFallType == 1)) {
					// Single-slot path. It covers erjitype 1 and 3, and erjitype 4 only with
					// fatype 1, matching the condition in stopBannerAdView.
					String appid = Utils.jsTryStr(KEY_APPID, jsonObject);
					String posID = Utils.jsTryStr(KEY_CODEID, jsonObject);
					AppConst.bannerAdType = Utils.jsTryInt(KEY_ADTYPE, jsonObject);
					//adtype为4时只有oppo机型可用，其他机型切换为百度
					if (AppConst.bannerAdType == 4 && !Utils.isOppoDevice()) {
						// Only AppConst and the local ids change here; the JSON still holds adtype
						// 4 and the original ids.
						AppConst.bannerAdType = 1;
						appid = "BAIDU_BANNER_APP_ID";
						posID = "BAIDU_BANNER_CODE_ID";
						LogUtil.i("XBL_ADVERT", "other mobile install oppo channel apk,so change to banner pos 1--->");
					}
					// checkBDBannerState may change adtype 1 to 2 or 3 first. Only when it stays 1
					// does the click-count switch below run.
					checkBDBannerState();
					int altway = Utils.jsTryInt("altway", jsonObject, 0);
					//判断是否合理，不合理的话将AppConst.bannerAdType改为穿山甲
					if (AppConst.bannerAdType == 1) {
						int alternum = Utils.jsTryInt("altnum", jsonObject, 0);
						initAlterWayAndNum(bagtype, altway, alternum);
						LogUtil.i("XBL_ADVERT", "start show baidu single banner 1--->:" + bagtype + ",altway:" + altway + ",altnum:" + alternum);
						//点击次数达到上限时切换平台
						if (altway == 1 && getBannerClkIndex(bagtype) >= getBannerMaxClkNum(bagtype)) {
							//切换平台时改用穿山甲的adtype、appid、codeid
							AppConst.bannerAdType = 2;
							// Example: with max 3 and a stored click index of 3, 3 >= 3, so adtype
							// 2 and its ids are written into the JSON and used. With max 3 and
							// index 2 the config stays at adtype 1.
							jsonObject.put(KEY_ADTYPE, 2);
							jsonObject.put(KEY_APPID, "CSJ_APP_ID");
							jsonObject.put(KEY_CODEID, "CSJ_BANNER_CODE_ID");
							Norvomex.onCocosTongJiOnGlThread("baidubanner", "start_alter2csj");
							LogUtil.i("XBL_ADVERT", "start show baidu single banner 2--->:" + bagtype + ",altway:" + 0 + ",altnum:" + alternum);
							appid = "CSJ_APP_ID";
							posID = "CSJ_BANNER_CODE_ID";
						}
					}
					// Only adtype 2 and 3 start a view on this path. Any other value leaves the
					// flags set without starting one. The adtype 2 view is given altway 0.
					if (AppConst.bannerAdType == 2) {
						TTBannerAdView.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer()).setLatime(latime).setCotime(cotime).setNetime(netime)
							.setScaleY(scaleY).setBagtype(bagtype).setBagid(bagid).setBannerPosID(posID)
							.setClkHideEnabled(clkhide).setDecorateEnabled(decorate).setAnimationType(animation)
							.setAltway(0).setBannerJson(jsonObject).start();
					}
					else if (AppConst.bannerAdType == 3) {
						BannerAdView.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer()).setLatime(latime).setCotime(cotime).setNetime(netime)
							.setScaleY(scaleY).setBagtype(bagtype).setBagid(bagid).setBannerAppID(appid)
							.setBannerPosID(posID).setClkHideEnabled(clkhide).setDecorateEnabled(decorate)
							.setAnimationType(animation).setBannerJson(jsonObject).start();
					}
				}
				else if (AppConst.erjiAdType == 5) {
					// The adList string decides the mode. Empty means left, center and right lists
					// and nativeAdType 3. Present means nativeAdType 1. stopBannerAdView and
					// checkNeedShowAd use these same values to find the view.
					Utils.initBaiduMobAdSdk();
					int shakeRate = Utils.jsTryInt(KEY_SHAKERATE, jsonObject);
					int alterSpan = Utils.jsTryInt(KEY_ALTERSPAN, jsonObject);
                    String adListStr = Utils.jsTryStr(KEY_ADLIST, jsonObject);
					if (TextUtils.isEmpty(adListStr)) {
						String leftListStr = Utils.jsTryStr(KEY_LEFT_LIST, jsonObject);
						String centerListStr = Utils.jsTryStr(KEY_CENTER_LIST, jsonObject);
						String rightListStr = Utils.jsTryStr(KEY_RIGHT_LIST, jsonObject);
						// 多平台多广告位
						AppConst.nativeAdType = 3;
						GroupFeedAdViewNew
							.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer())
							.setLatime(latime).setCotime(alterSpan).setNetime(netime).setScaleY(scaleY)
							.setBagtype(bagtype).setBagid(bagid).setLeftFeedList(leftListStr).setCenterFeedList(centerListStr)
							.setRightFeedList(rightListStr).setClkHideEnabled(clkhide).setDecorateEnabled(decorate)
							.setAnimationType(animation).setShakeRate(shakeRate).setBannerJson(jsonObject)
							.start();
                    } else {
                    	AppConst.nativeAdType = 1;
						GroupImageTextAdView.getInstance(Norvomex.instance, Norvomex.instance.getBannerContainer())
								.setLatime(latime).setCotime(alterSpan).setNetime(netime).setBagtype(bagtype).setBagid(bagid)
								.setClkHideEnabled(clkhide).setShakeRate(shakeRate).setBannerJson(jsonObject)
								.start();
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
