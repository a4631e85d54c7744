/*
 * Holds the app's shared state as mutable public static fields, each starting at the default
 * written here until loading or a server answer replaces it. The fields sit in one global
 * namespace that any class can read or write without synchronisation, so the latest assignment
 * wins. Alongside the state are a few helpers: two fixed JSON strings used before real data
 * exists, time formatting in the device's default locale, and a check of the current channel
 * against a server-sent list.
 */
package com.norvomex.main;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide settings and user state. BaseApplication loads the persisted values from MMKV
 * (DEFAULT_APP_METE, MAP_SHARE_LOGIN_TAG, CONFIG_PARENT_INFO) into these fields and writes them
 * back; the server statistics (parseStatistics) and the member info (MemberUtil) fill in the rest.
 */
public class Settings {

    // MMKV keys
    public static final String KEY_XUETANG_LAST_TICK = "KEY_XUETANG_LAST_TICK";
    /**
     * Each key's string equals its constant's name, so an entry stored under a key can be found by
     * searching for that name.
     */
    public static final String KEY_HAILUO_LAST_TICK = "KEY_HAILUO_LAST_TICK";
    public static final String KEY_WEIXIN_LAST_TICK = "KEY_WEIXIN_LAST_TICK";
    public static final String KEY_FULI_LAST_TICK = "KEY_FULI_LAST_TICK";
    public static final String KEY_PCWXDF_LAST_TICK = "KEY_PCWXDF_LAST_TICK";
    public static final String KEY_PCMINI_LAST_TICK = "KEY_PCMINI_LAST_TICK";
    public static final String KEY_PCWEB_LAST_TICK = "KEY_PCWEB_LAST_TICK";
    public static final String KEY_COUPON_LAST_TICK = "KEY_COUPON_LAST_TICK";
    public static final String KEY_RECOMMEND_LAST_TICK = "KEY_RECOMMEND_LAST_TICK";
    public static final String KEY_ERJIPANEL_LAST_TICK = "KEY_ERJIPANEL_LAST_TICK";
    public static final String KEY_STUDYREPORT_LAST_TICK = "KEY_STUDYREPORT_LAST_TICK";
    public static final String KEY_NEWVERSION_LAST = "KEY_NEWVERSION_LAST";
    public static final String KEY_MIIT_MSA_OAID = "KEY_MIIT_MSA_OAID";
    public static final String KEY_MIIT_MSA_SUPPORT = "KEY_MIIT_MSA_SUPPORT";
    public static final String KEY_GETUI_PUSHCID = "KEY_GETUI_PUSHCID";
    public static final String KEY_UM_DEVICE_TOKEN = "KEY_UM_DEVICE_TOKEN";
    /**
     * Login and binding keys follow the same name-equals-value rule as the tick keys above.
     */
    public static final String USER_LOGIN_USERID = "USER_LOGIN_USERID";
    public static final String USER_LOGIN_PASSPORT = "USER_LOGIN_PASSPORT";
    public static final String LOGIN_BANGDING_SHOUJI = "LOGIN_BANGDING_SHOUJI";
    public static final String LOGIN_BANGDING_WEIXIN = "LOGIN_BANGDING_WEIXIN";
    public static final String LOGIN_BANGDING_WEIXIN_CITY = "LOGIN_BANGDING_WEIXIN_CITY";
    public static final String LOGIN_BANGDING_WEIXIN_HIMG = "LOGIN_BANGDING_WEIXIN_HIMG";
    public static final String LOGIN_BANGDING_WEIXIN_UNIONID = "LOGIN_BANGDING_WEIXIN_UNIONID";

    // debug switches (only read together with LogUtil.LOG_DEBUG)
    public static boolean DebugToponBannerADMustShow = false;
    public static boolean DebugUMFloatADTestMustShow = false;

    // manifest meta-data and channel
    public static String BaiduMobAd_CHANNEL = "";
    /**
     * String fields mostly start as empty strings, not null, so a value not yet loaded reads as
     * empty; isAnimDialogNoPChsChannel treats an empty channel as no match.
     */
    public static String COMPILE_TIME = "";
    public static String WEIXIN_APPID = "";
    public static String WEIXIN_APPSECRET = "";
    public static String WEIXIN_TEMPLET_ID = "";
    public static String env_secret = "";
    public static String factory = "";
    /**
     * Channel and payment flags start false and stay false unless some loader sets them.
     */
    public static boolean isForBuildIn = false;
    public static boolean isHwchannel = false;
    public static boolean isHwchannelAndDev = false;
    public static boolean isHonorChannel = false;
    public static boolean isSupportHwpay = false;
    public static boolean isSupportOppopay = false;
    public static boolean isSupportXiaomipay = false;
    public static String honorInitFailMessage = "";

    // device
    public static String udid = "";
    public static String deviceid = "";
    public static String device = "";
    public static String deviceBrand = "";
    public static String deviceManufacturer = "";
    public static String oaid = "";
    public static boolean supportMiit = false;
    public static String ipaddress = "";
    public static int memoryCap = 0;
    public static int isHd = 2;
    public static boolean isNeedShowHorizen = false;

    // user
    public static long uid = 0;
    public static long passport_id = 0;
    public static boolean login = false;
    public static boolean isUserReged = false;
    public static long addTime = 0;
    public static String authToken = "";
    public static String phone = "";
    public static String uuid = "";
    public static String unionid = "";
    public static String pushcid = "";
    public static String umDeviceToken = "";
    public static String babyName = "";
    /**
     * Unlike most string fields, nameMp3, pinyin and blid start as null, so check them for null
     * before calling methods on them.
     */
    public static String nameMp3 = null;
    public static String pinyin = null;
    public static String birthday = "";
    public static int gender = -1;
    public static String babyheadUrl = "";
    public static int babyheadColorid = 0;
    public static String blid = null;
    public static int nameState = 0;
    public static boolean isupload_babyinfo = false;
    public static boolean upload_state = false;
    public static int coins = 0;

    // member (filled by MemberUtil from the server's member info)
    public static int vipLevel = 0;
    public static int vipTime = 0;
    public static int vipFrm = -1;
    public static int vipType = 0;
    public static int svipLevel = 0;
    public static int svipTime = 0;
    public static int svipFrm = -1;
    public static int lbVip = 0;
    /**
     * Starts as null, not empty, like nameMp3 above.
     */
    public static String needUploadVipBuyList = null;

    // rest and sleep
    public static int sleepHour = 23;
    public static int sleepMinute = 0;
    public static int getupHour = 6;
    public static int getupMinute = 0;
    // literals, not AppConst's constants: loading AppConst from here could come before
    // BaseApplication.INSTANCE is set (see AppConst.mBaseApplication)
    public static int interval = 30;
    /**
     * relax_interval starts at -1, unlike the positive interval and screentime defaults beside it.
     */
    public static int relax_interval = -1;
    public static int screentime = 120;
    public static int anti_addiction = 0;

    // app state
    public static boolean isFirstStart = true;
    public static int startCount = 0;
    /**
     * dateTime starts as null, while accsDate below starts as an empty string.
     */
    public static String dateTime = null;
    public static String ulog = "";
    public static boolean initdatabase = false;
    public static int gewuIndex = 0;
    public static int tangshiIndex = 0;
    public static int unreadMsgnum = 0;
    public static boolean isSubscribeOnce = false;
    public static boolean isAllow4gDownload = false;
    public static boolean isAllowIndividuation = false;
    public static int accsMax = 0;
    public static int accsDays = 0;
    public static String accsDate = "";

    // server statistics
    public static String statics = "";
    public static String msginfo = "";
    public static String uclist = "";
    public static String ztoper = "";
    /**
     * lastzt, logv and logc are strings, not numbers, so compare them with equals rather than
     * numerically.
     */
    public static String lastzt = "1";
    public static long lastContentTime = 0;
    public static boolean sync_switch = false;
    public static int yuyin1908 = 0;
    public static int yuyinqxtk = 0;
    public static int allowBannerClickJump = 0;
    public static int usedevtime = 0;
    public static int hotad = 0;
    public static String logv = "0";
    public static String logc = "all";
    public static String AnimDialogNoPChs = "";
    public static String ellaDialogBg = "";
    public static String ellaDialogBg_filename = "";
    public static String splashVideo = "";
    public static String splashVideo_filename = "";
    public static int newUserDuration = 0;

    public static String startshow = "";
    public static String startshowUrl = "";
    public static long startshowLength = 0;
    public static long startshowLastModified = 0;

    /**
     * The max...Pt fields are int while the min...St fields below are long; a long parsed into a
     * max...Pt field needs a narrowing cast.
     */
    public static int maxGewuPt = 0;
    public static int maxGushiPt = 0;
    public static int maxTangshiPt = 0;
    public static int maxBaoxiangPt = 0;
    public static int maxXuetangPt = 0;
    public static int maxJingdianPt = 0;
    public static int maxToyboxPt = 0;
    public static int maxSummerCampPt = 0;
    public static int maxZhutiPt = 0;
    public static int maxFunnyPt = 0;

    public static long minGewuSt = 0;
    public static long minGushiSt = 0;
    public static long minBaoxiangSt = 0;
    public static long minXuetangSt = 0;
    public static long minJingdianSt = 0;
    public static long minSummerCampSt = 0;
    public static long minFunnySt = 0;

    // message entries (desc, img, url, start tick, end tick)
    public static String hlmsg_desc = "", hlmsg_img = "", hlmsg_url = "";
    public static long hlmsg_tm = 0, hlmsg_et = 0;
    public static String xtmsg_desc = "", xtmsg_img = "", xtmsg_url = "";
    public static long xtmsg_tm = 0, xtmsg_et = 0;
    public static String wxmsg_desc = "", wxmsg_img = "", wxmsg_url = "";
    public static long wxmsg_tm = 0, wxmsg_et = 0;
    public static String ydsmsg_desc = "", ydsmsg_img = "", ydsmsg_url = "";
    public static long ydsmsg_tm = 0, ydsmsg_et = 0;
    public static String skmsg_desc = "", skmsg_img = "", skmsg_url = "";
    public static long skmsg_tm = 0, skmsg_et = 0;
    public static String flmsg_desc = "", flmsg_img = "", flmsg_url = "";
    public static long flmsg_tm = 0, flmsg_et = 0;

    /**
     * These ticks are long, so they can hold millisecond values such as
     * System.currentTimeMillis().
     */
    public static long lastHailuoPt = 0;
    public static long lastXuetangPt = 0;
    public static long lastWeixinPt = 0;
    public static long lastFuliPt = 0;
    public static long lastStudyReport = 0;
    public static long localStudyReport = 0;
    /**
     * Both versions are kept as strings, so they compare as text rather than by number.
     */
    public static String lastServerVersion = "";
    public static String localCacheVersion = "";

    // parents' centre pictures
    public static String pc_not_vip_url = "", pc_not_vip_filename = "";
    public static String pc_vip_url = "", pc_vip_filename = "";
    public static String pc_not_svip_url = "", pc_not_svip_filename = "";
    public static String pc_svip_url = "", pc_svip_filename = "";
    public static String pc_new_url = "", pc_new_filename = "";
    public static String pc_snew_url = "", pc_snew_filename = "";
    public static int pc_new_expireday = 0;
    public static long pc_downtimes_vip = 0;
    public static long pc_downtimes_svip = 0;
    /**
     * All three counters are long and start at 0.
     */
    public static long pc_downtimes_currenttick = 0;
    public static boolean coupon_show_reddot = false;
    public static int coupon_count = 0;
    public static String invite_img_url = "", invite_img_filename = "", invite_click_url = "";
    public static boolean invite_req_login = false;
    public static String mars_img_url = "", mars_img_filename = "", mars_click_url = "";
    public static String event_icon_url = "", event_icon_filename = "", eventUrl = "";
    public static long eventRemain = 0;

    /**
     * The statistics used before the server has answered once: a base url and no lists.
     */
    public static String getFirstJoson() {
        // Only baseurl is present, so a parser reading other keys from this string finds them
        // absent and must treat them as empty.
        return "{\"baseurl\":\"\"}";
    }

    /**
     * The built-in logo table read by ContentVo.getNetLogoName: a base url and no lists.
     */
    public static String getFirstJoson2() {
        // Returns the same content as getFirstJoson.
        return "{\"baseurl\":\"\"}";
    }

    /**
     * A new SimpleDateFormat is built on every call, since one instance is not safe to share
     * between threads; month and day names follow the device's default locale.
     */
    public static SimpleDateFormat getFormatter(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String getNowtime(String pattern) {
        // Formats the current time; for example, the pattern "HH:mm" at 9:05 local time gives
        // "09:05".
        return getNowtime(pattern, System.currentTimeMillis());
    }

    public static String getNowtime(String pattern, long tick) {
        // The tick is in milliseconds since the epoch and is shown in the default time zone, so
        // getNowtime("HH:mm", 0) gives "00:00" only where that zone is UTC.
        return getFormatter(pattern).format(new Date(tick));
    }

    /**
     * AnimDialogNoPChs comes from the server's extra params: the channels (comma separated) whose
     * parent-check dialog uses the variant without purchase hints.
     */
    public static boolean isAnimDialogNoPChsChannel() {
        // With no list or no known channel, there is nothing to match.
        if (TextUtils.isEmpty(AnimDialogNoPChs) || TextUtils.isEmpty(BaiduMobAd_CHANNEL)) {
            return false;
        }
        // Entries are trimmed and compared without regard to case: for the list "a, B" and the
        // channel "b", the second entry matches; empty entries from "a,,b" never match, because
        // the channel is non-empty here.
        for (String ch : AnimDialogNoPChs.split(",")) {
            if (BaiduMobAd_CHANNEL.equalsIgnoreCase(ch.trim())) {
                return true;
            }
        }
        return false;
    }
}
