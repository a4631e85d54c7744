/*
 * Models one downloadable content bag: its type and id, remote download URL, logo location, sort
 * time and on-disk state. Instances are filled by initData, initBasicinfo or one of two
 * parseFromJs feed parsers. Each parser stores the update time under a key built from type and id,
 * then calls setDefaultSortTime, which merges last-use, update and publish times into sortTime;
 * compareTo orders bags newest first by that value. Subclasses supply the folder, the existence
 * check and a fallback file count, and isFileGood, needUpdate and getContentDecState read
 * checkfile.cfg and pubtime.cfg from that folder. Static state (baseUrl2, fileNumMap and the
 * built-in logo table) is shared by all instances, so the order in which feeds are parsed matters.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ContentVo implements Comparable<ContentVo> {
    public static final int TYPE_GEWU = 1;
    public static final int TYPE_GUSHI = 2;
    public static final int TYPE_TANGSHI = 3;
    public static final int TYPE_BAOXIANG = 4;
    public static final int TYPE_XUETANG = 5;
    public static final int TYPE_ZHUTI = 6;
    public static final int TYPE_ZHUTI_PATCH = 7;
    public static final int TYPE_JINGDIAN = 9;
    public static final int TYPE_MUSIC = 12;
    public static final int TYPE_TOYBOX = 11;
    public static final int TYPE_SUMMERCAMP = 13;
    public static final int TYPE_FUNNY = 17;
    public static final int TYPE_XIAOLUOHAO = 16;
    public static final int TYPE_GROWTH_PARK = 98;
    public static final int TYPE_REST = 12345;

    /**
     * Captured once when the class initializes, so BaseApplication.INSTANCE must already be
     * assigned by then; every download-time, update-time and last-use read or write below goes
     * through it.
     */
    private static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    public static String baseUrl1;
    /**
     * Shared by all instances: the first parseFromJs overwrites it, the second prefixes relative
     * "fn" names with it, and getNetLogoUrl prefixes feed logo names with it, so the last feed
     * parsed sets the base for every bag.
     */
    public static String baseUrl2;

    public static int[] oldGewuFileNums = new int[]{-1,
            15,18,20,18,17,18,17,17,16,17,18,-1,
            17,18,20,17,18,18,17,19,18,17,16};
    public static int[] oldTangshiFileNums = new int[]{-1,
            57,57,-1,66,57,58,54,56,55,55,54,56,58,55,54,56,55,58};
    public static int[] oldGushiFileNums = new int[]{-1,
            -1,-1,-1,-1,236,210,195,201,199,259,255,342,306,281,238,266,318,301,303};
    public static int[] oldPlayBoxNums = new int[]{-1,
            119, 96};
    /**
     * Expected file counts keyed "type_id". isFileGood fails a bag whose checkfile.cfg count
     * exceeds its entry; the value -1 set by clearFileCheckNum turns that comparison off.
     */
    public static Map<String, Integer> fileNumMap = new ConcurrentHashMap<>();

    public int type;
    protected String id;
    public String name;
    public int bagNum = 1;
    public String netLogoName;
    private String localLogoPath;
    private boolean _isSdcard;
    public int pubTime;
    public int forcetime;
    public int filesNum = 0;
    public long filesBytes = 0;
    public String filesize;
    private String remoteUrl;
    /**
     * Milliseconds; stays -1 until setDefaultSortTime, setLastUseTime or refreshLastUseTime runs,
     * and compareTo orders bags by it.
     */
    public long sortTime = -1;
    public int bannerType;
    public int vipMark;
    public int opt;
    public String webview_url;
    public int bagType;
    public String banbagdesc;
    public int typeid = 0;
    private int ck;
    public boolean countFlag = false;

    private static final String SOURCE_DOWNLOAD_TIME = "SOURCE_DOWNLOAD_TIME";
    private static final String SOURCE_UPDATE_TIME = "SOURCE_UPDATE_TIME";

    /**
     * Bytes; a local logo smaller than this is kept only if Utils.isImageType also accepts it.
     */
    private static final int MIN_IMAGE_SIZE = 4096;

    public void setPubtime(int pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * Seconds until this bag opens (its pubTime), against the server time last received; 0 or
     * less means it is open.
     */
    public int getVipResLeftTimeSecond() {
        // Server seconds plus the local milliseconds elapsed since AppConst.currentCompareTick, in
        // whole seconds; e.g. lastServerTick 1000 and 5000 ms elapsed give now 1005, so pubTime
        // 1065 returns 60. Without a server tick the local clock is used.
        long now = AppConst.lastServerTick > 0
                ? AppConst.lastServerTick + (System.currentTimeMillis() - AppConst.currentCompareTick) / 1000
                : System.currentTimeMillis() / 1000;
        return (int) (pubTime - now);
    }

    public static void clearFileCheckNum(int type, String id) {
        fileNumMap.put(type + "_" + id, -1);
    }

    /** 初始化基本信息 */
    public void initBasicinfo(int type, String id, boolean sdcard) {
        this.type = type;
        this._isSdcard = sdcard;
        this.id = id;
    }

    /**
     * Sets identity, then derives the download URL and the logo path; for non-sdcard bags it also
     * computes the sort time.
     */
    public void initData(int type, String id, boolean sdcard) {
        this.type = type;
        this._isSdcard = sdcard;
        this.id = id;
        // Patch bags stop here, with no URL, logo path or sort time.
        if (type == ContentVo.TYPE_ZHUTI_PATCH)
            return;
        // Theme bags keep whatever URL was set earlier, e.g. through setFileUrl.
        if (type != ContentVo.TYPE_ZHUTI)
            setFileUrlByTypeId(type);
        if (sdcard) {
            String logoName = TextUtils.isEmpty(netLogoName) ? getNetLogoName() : netLogoName;
            if (!TextUtils.isEmpty(logoName)) {
                localLogoPath = AppConst.MENU_INFO_DIRECTORY + logoName;
                File logoFile = new File(localLogoPath);
                // A missing file is always bad; e.g. a 3000-byte file is kept only if isImageType
                // accepts it, while any existing file of 4096 bytes or more is kept.
                boolean badLogo = (!logoFile.exists() || (logoFile.length() < MIN_IMAGE_SIZE && !Utils.isImageType(localLogoPath)));
                //检查logo异常，则清空本地logo路径
                if (badLogo) {
                    LogUtil.i("XBL_MENUINFO", "LogoLoadAsync add type:" + type + ",id:" + id + ",logoName:" + logoName);
                    localLogoPath = "";
                }
            }
        } else {
            // Non-sdcard bags use the logo inside their own folder and get a sort time at once;
            // passing true seeds the last-use time with now when none is stored.
            localLogoPath = getFolder() + File.separator + "background" + File.separator + "logo.png";
            setDefaultSortTime(true);
        }
    }

    /**
     * Parses a feed entry keyed bagid, image, url1 and so on; "name" and "url1" are read with
     * getString, which throws JSONException when absent. The type field is not set here, so it
     * must be set before this call because the stored update-time key uses it.
     */
    public void parseFromJs(JSONObject json, boolean clearTime, String baseUrl,
                            HashMap<String, Integer> publishMap) throws JSONException {
        id = Utils.jsTryStr("bagid", json);
        netLogoName = Utils.jsTryStr("image", json);
        // Overwrites the shared base for every instance, not just this one.
        baseUrl2 = baseUrl;
        _isSdcard = true;
        name = json.getString("name");
        String fileName = json.getString("url1");
        // Names starting with "http" are taken as full URLs; anything else, including an empty
        // name, is appended to baseUrl.
        if (!TextUtils.isEmpty(fileName) && fileName.startsWith("http")) {
            setFileUrl(fileName);
        } else {
            setFileUrl(baseUrl + fileName);
        }

        // Stored under SOURCE_UPDATE_TIME_type_id, which needs id (set above) and type; clearTime
        // stores 0.
        setUpdatetime(clearTime ? 0 : Utils.jsTryInt("uptime", json), false);
        pubTime = Utils.jsTryInt("opertime", json);
        forcetime = Utils.jsTryInt("forcetime", json);
        bannerType = Utils.jsTryInt("ft", json);
        vipMark = Utils.jsTryInt("vip", json);
        // 与预发布时间取较大值
        if (publishMap != null && publishMap.containsKey(id)) {
            int cfgTime = publishMap.get(id);
            // The later of the two times wins; e.g. opertime 100 and a configured 200 give pubTime
            // 200.
            pubTime = pubTime > cfgTime ? pubTime : cfgTime;
        }
        setDefaultSortTime(false);
    }

    /**
     * Parses the compact feed format (bid, fn, ut and so on). The type field must already be set:
     * it chooses the logo key, "bl" for themes and "bl_7_2_0" otherwise, and it forms every
     * storage key.
     */
    public void parseFromJs(JSONObject json, boolean clearTime,
                            HashMap<String, Integer> publishMap) throws JSONException {
        id = Utils.jsTryStr("bid", json);
        netLogoName = Utils.jsTryStr(type == ContentVo.TYPE_ZHUTI ? "bl" : "bl_7_2_0", json);
        // initData reads the netLogoName just read to validate the local logo. For non-theme types
        // it also builds a typed URL, which setFileUrl below replaces.
        initData(type, id, true);
        LogUtil.i("XBL_CONTENTVO", "banbag:banbagid = " + id);
        String fileName = json.getString("fn");
        if (!TextUtils.isEmpty(fileName) && fileName.startsWith("http")) {
            setFileUrl(fileName);
        } else {
            setFileUrl(baseUrl2 + fileName);
        }

        LogUtil.i("XBL_CONTENTVO", "banbag:filename = " + fileName);
        long updateTime = clearTime ? 0 : Utils.jsTryInt("ut", json);
        setUpdatetime(updateTime, false);
        LogUtil.i("XBL_CONTENTVO", "banbag:updatetime = " + updateTime);
        name = Utils.jsTryStr("bn", json);
        bagNum = Utils.jsTryInt("nu", json);
        bagType = Utils.jsTryInt("tp", json);
        pubTime = Utils.jsTryInt("pt", json);
        forcetime = Utils.jsTryInt("forcetime", json);
        bannerType = Utils.jsTryInt("ft", json);
        vipMark = Utils.jsTryInt("vip", json);
        // 与预发布时间取较大值
        if (publishMap != null && publishMap.containsKey(id)) {
            int cfgTime = publishMap.get(id);
            pubTime = pubTime > cfgTime ? pubTime : cfgTime;
        }
        typeid = Utils.jsTryInt("typeid", json);
        // opt and webview_url are assigned only when present and non-null, so absent keys leave
        // earlier values in place; url is read only together with opt.
        if (!json.isNull("opt")) {
            opt = Utils.jsTryInt("opt", json);
            if (!json.isNull("url"))
                webview_url = Utils.jsTryStr("url", json);
        }
        // Runs last so the merge sees the final pubTime and the update time stored above.
        setDefaultSortTime(false);
    }

    /**
     * File count and byte total are cached in storage under "type_id_filesNum" and
     * "type_id_filesBytes".
     */
    private void getFolderDetail() {
        filesBytes = Utils.getEjpackageLonginfo(type + "_" + id + "_filesBytes");
        filesNum = Utils.getEjpackageIntinfo(type + "_" + id + "_filesNum");
    }

    private void setFolderDetail() {
        Utils.setEjpackageLonginfo(type + "_" + id + "_filesBytes", filesBytes);
        Utils.setEjpackageIntinfo(type + "_" + id + "_filesNum", filesNum);
    }

    private void clearFolderDetail() {
        filesBytes = 0;
        filesNum = 0;
        Utils.setEjpackageLonginfo(type + "_" + id + "_filesBytes", 0);
        Utils.setEjpackageIntinfo(type + "_" + id + "_filesNum", 0);
    }

    /**
     * Only sdcard bags: a zero cached value triggers a recount when the folder exists; nonzero
     * cached values are kept when the folder exists and wiped when it is gone. Zero values with no
     * folder change nothing.
     */
    public void readFolderInfo() {
        if (_isSdcard) {
            getFolderDetail();
            File folder = new File(getFolder());
            boolean exist = folder.exists();
            if (filesBytes == 0 || filesNum == 0) {
                if (exist)
                    setFolderInfo(Utils.countFilesTotal(folder));
            } else {
                if (exist)
                    logToList();
                else
                    clearFolderDetail();
            }
        }
    }

    public void clearFolderInfo() {
        clearFolderDetail();
        AppConst.ejpInfoMap.remove(type + "_" + id);
    }

    /**
     * Expects {count, bytes}; a null array or any other length is ignored. The fields are updated
     * either way, but they are persisted only when both are positive, e.g. {0, 500} is not stored.
     */
    public void setFolderInfo(long[] nums) {
        if (nums != null && nums.length == 2) {
            filesNum = (int) nums[0];
            filesBytes = nums[1];
            if (filesNum > 0 && filesBytes > 0) {
                logToList();
                setFolderDetail();
            }
        }
    }

    private void logToList() {
        if (LogUtil.DEBUG) {
            Date date = new Date();
            date.setTime(getSortWeight());
            // Size in MB rounded to one decimal: 1,572,864 bytes gives 1.5 and 15 after scaling,
            // so "1.5M".
            AppConst.ejpInfoMap.put(type + "_" + id, getTypeName() + ",id:" + id + ",文件数:" + filesNum + ",大小:"
                    + Math.round(filesBytes / (1024 * 1024f) * 10f) / 10f + "M,时间:" + date.toLocaleString());
        }
    }

    /**
     * Label for the debug line; types without a case, such as TYPE_TANGSHI or TYPE_ZHUTI, get the
     * default.
     */
    private String getTypeName() {
        switch (type) {
            case TYPE_GEWU:
                return "歌舞";
            case TYPE_GUSHI:
                return "去哪";
            case TYPE_XUETANG:
                return "学堂";
            case TYPE_BAOXIANG:
                return "宝箱";
            case TYPE_JINGDIAN:
                return "经典";
            case TYPE_TOYBOX:
                return "玩具";
            case TYPE_FUNNY:
                return "直播";
            case TYPE_SUMMERCAMP:
                return "夏令营";
            default:
                return "其他";
        }
    }

    /**
     * 获取下载时间
     */
    public long getDowntime() {
        // A readable pubtime.cfg in the folder takes priority; only when it yields -1 is the
        // stored SOURCE_DOWNLOAD_TIME_type_id value used.
        long time = getCfgReleaseTime();
        if (time == -1)
            time = mBaseApplication
                    .getSourceDownLoadTime(SOURCE_DOWNLOAD_TIME + "_" + type + "_" + getId());
        LogUtil.i("getDowntime ", "getDowntime " + time);
        return time;
    }

    /**
     * 设置下载时间
     */
    public void setDowntime(long downT) {
        // Writes only the stored value, so getDowntime does not return it while pubtime.cfg
        // parses.
        mBaseApplication.saveDownLoadTime(SOURCE_DOWNLOAD_TIME + "_" + type + "_" + getId(), downT);
    }

    /**
     * 获取更新时间
     */
    public long getUpdatetime(boolean useCfgT) {
        // Reads the value saved by setUpdatetime; setDefaultSortTime multiplies it by 1000, so it
        // is treated as seconds.
        return mBaseApplication.getUpdatetimeTime(SOURCE_UPDATE_TIME + "_" + type + "_" + getId());
    }

    /**
     * 设置更新时间
     */
    public void setUpdatetime(long updateTime, boolean useCfgT) {
        mBaseApplication.saveUpdateTime(SOURCE_UPDATE_TIME + "_" + type + "_" + getId(),
                updateTime);
    }

    public String getId() {
        return id;
    }

    /**
     * 是否为sdcard的包
     */
    public boolean isSdcard() {
        return _isSdcard;
    }

    /**
     * 获取文件下载的链接，主要对从网络加载的内容
     */
    public String getFileUrl() {
        return remoteUrl;
    }

    /**
     * 设置文件下载的链接，主要对从网络加载的内容
     */
    public void setFileUrlByTypeId(int type) {
        // Uses the parameter, not the field, for the type query value, and the current id for
        // bagid, so id must be set first, as initData does.
        remoteUrl = ApiRequests.LOAD_URL + "?udid="
                + Utils.getAndroidId(mBaseApplication) + "&device="
                + Settings.device + "&version=" + AppConst.getApiVersion() + "&type="
                + type
                + "&hdtype=" + Settings.isHd
                + "&bagid=" + id;
    }

    /**
     * 直接用url设置下载链接
     */
    public void setFileUrl(String url) {
        remoteUrl = url;
    }

    /**
     * 获取排序权重
     */
    public long getSortWeight() {
        return sortTime;
    }

    /**
     * 取最后使用时间、更新时间与发布时间中的最大值，最多为当前时间后30天
     */
    public void setDefaultSortTime(boolean clearSPtime) {
        // Last-use time is keyed by folder path. Non-sdcard bags with none recorded start at now.
        // E.g. an update time of 1,700,000,000 s becomes 1.7e12 ms and wins over a last-use of 0.
        // The result is written back, so the stored last-use time only moves forward.
        sortTime = mBaseApplication.getContentLastUseTime(getFolder());
        long curTime = System.currentTimeMillis();
        if (!isSdcard() && sortTime == 0) {
            sortTime = curTime;
            setLastUseTime(curTime, clearSPtime);
        }
        long updateT = getUpdatetime(true) * 1000;
        // Multiplying by 1000L in long arithmetic; current epoch seconds times an int 1000 would
        // overflow int.
        long pubF = pubTime * 1000L;
        sortTime = Math.max(sortTime, Math.max(updateT, pubF));
        // 30 days is 2,592,000,000 ms, above the int maximum, so the long factor is needed; a
        // publish time 60 days ahead is cut to now plus 30 days.
        long maxTime = System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L;
        if (sortTime > maxTime)
            sortTime = maxTime;
        setLastUseTime(sortTime, clearSPtime);
    }

    /**
     * 刷新最后使用时间
     */
    public void refreshLastUseTime() {
        // Stored under the folder path, so bags sharing a folder share this time.
        sortTime = System.currentTimeMillis();
        mBaseApplication.setContentLastUseTime(getFolder(), sortTime);
    }

    /**
     * 设置最后使用时间
     */
    public void setLastUseTime(long time, boolean clearSPtime) {
        sortTime = time;
        mBaseApplication.setContentLastUseTime(getFolder(), sortTime);
    }

    public abstract String getFolder();

    public abstract String getCompitableLogo();

    public abstract int getOldFileNum();

    public String getNetLogoUrl() {
        // A feed logo name is prefixed with baseUrl2; otherwise builtin_baseUrl is joined with the
        // built-in table's name, looked up first because the lookup also sets builtin_baseUrl.
        if (TextUtils.isEmpty(netLogoName)) {
            String builtinLogoName = getNetLogoName();
            return builtin_baseUrl + builtinLogoName;
        }
        return baseUrl2 + netLogoName;
    }

    public String getLocalLogoPath() {
        return localLogoPath;
    }

    public void setLocalLogoPath(String path) {
        localLogoPath = path;
    }

    /**
     * 判断文件是否完好
     */
    public boolean isFileGood() {
        // Non-sdcard bags always pass. Sdcard bags need both checkfile.cfg and pubtime.cfg, and
        // pass when fileNumMap has no entry for them. Exceptions are logged and give true.
        boolean result = true;
        try {
            if (!isSdcard())
                return true;
            boolean fileCheckExist = Utils.isPathExist(getFolder() + "/checkfile.cfg");
            if (!fileCheckExist)
                return false;
            boolean pubTimeExist = Utils.isPathExist(getFolder() + "/pubtime.cfg");
            if (!pubTimeExist)
                return false;

            String key = type + "_" + getId();
            if (!fileNumMap.containsKey(key))
                return true;
            int fileNum = fileNumMap.get(key);
            // E.g. an expected 200 against a checkfile.cfg count of 236 fails, while 180 passes;
            // -1 skips the check.
            if (fileNum != -1) {
                int curFileNum = getCheckFileNum();
                if (curFileNum > fileNum) {
                    result = false;
                    return result;
                }
            }
        } catch (Exception e) {
            LogUtil.e("XBL_CONTENTVO", "isFileGood exception:" + e.getMessage());
        }
        return result;
    }

    public int getCheckFileNum() {
        // Without checkfile.cfg the subclass's getOldFileNum supplies the count.
        String str = AnimUtil.getStrFromFile(getFolder() + "/checkfile.cfg");
        if (str == null)
            return getOldFileNum();
        String[] ss = str.split(":");
        int fileNum = 0;
        try {
            // The text after the first ':' is stripped of line breaks and ASCII letters, e.g.
            // "count:12ab\n" gives 12. A missing colon or a non-numeric rest is caught and returns
            // 0.
            ss[1] = ss[1].replace("\n", "").replace("\r", "");
            ss[1] = ss[1].replaceAll("[a-zA-Z]", "");
            fileNum = Integer.parseInt(ss[1].trim());
        } catch (Exception e) {
            LogUtil.e("XBL_CONTENTVO", "checkNewGood wrong num format");
            e.printStackTrace();
        }
        return fileNum;
    }

    /** 获取配置中的修改时间，无则返回-1 */
    public long getCfgReleaseTime() {
        String str = AnimUtil.getStrFromFile(getFolder() + "/pubtime.cfg");
        if (str == null)
            return -1;
        String[] ss = str.split(":");
        try {
            // The text after the first ':' is parsed untrimmed, so any surrounding whitespace
            // makes parsing fail and gives -1.
            return Long.parseLong(ss[1]);
        } catch (Exception e) {
            LogUtil.e("XBL_CONTENTVO", "getCfgPubTime wrong num format");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 判断是否需要更新
     */
    public boolean needUpdate() {
        String str = AnimUtil.getStrFromFile(getFolder() + "/checkfile.cfg");
        boolean result = false;
        // Sdcard bags without checkfile.cfg need an update, as does any bag whose stored update
        // time is later than getDowntime, e.g. 1,700,000,500 against 1,700,000,000; either way the
        // files must also exist.
        if ((isSdcard() && str == null) || getUpdatetime(false) > getDowntime())
            result = true;
        return result && isFileExist();
    }

    /**
     * 0=正常,1=不存在,2=需更新,3=文件不全
     */
    public int getContentDecState() {
        int state = 0;
        // The order sets precedence: a missing bag reports 1 before isFileGood is tried, and an
        // incomplete one reports 3 even if it would also need an update.
        if (!isFileExist()) {
            state = 1;
        } else if (!isFileGood()) {
            state = 3;
        } else if (needUpdate()) {
            state = 2;
        }
        return state;
    }

    /**
     * 获取内置logo720的名称
     */
    private static String builtin_baseUrl = null;
    // key: 类型_包id
    public static Map<String, String> builtin_bl720Logos = null;

    /**
     * Lazily fills the shared table from Settings.getFirstJoson2 on the first call that finds it
     * empty. Keys are "type_bid" for the gushi, xuet and zt sections, mapped to TYPE_GUSHI,
     * TYPE_XUETANG and TYPE_ZHUTI; the first two read "bl_7_2_0" and zt reads "bl". It also sets
     * builtin_baseUrl, which getNetLogoUrl uses.
     */
    public String getNetLogoName() {
        try {
            if (builtin_bl720Logos == null) {
                builtin_bl720Logos = new HashMap<>();
            }
            // Once any entry exists the JSON is never parsed again, even if a failure stopped the
            // fill partway.
            if (builtin_bl720Logos.size() > 0)
                return builtin_bl720Logos.get(type + "_" + id);
            String firstJoson2Str = Settings.getFirstJoson2();
            JSONTokener jsonParse = new JSONTokener(firstJoson2Str);
            JSONObject json = (JSONObject) jsonParse.nextValue();
            // A missing "baseurl" throws; the catch returns "" and the table stays empty, so the
            // next call parses again.
            builtin_baseUrl = json.getString("baseurl");

            JSONObject gushiJson = null;
            JSONArray bl720LogoArray = null;
            if (!json.isNull("gushi")) {
                gushiJson = Utils.jsTryJSONObject("gushi", json);
                if (gushiJson != null) {
                    Utils.jsTryInt("eid", gushiJson);
                    if (!gushiJson.isNull("list")) {
                        bl720LogoArray = gushiJson.getJSONArray("list");
                        int logosNum = bl720LogoArray.length();
                        for (int i = 0; i < logosNum; i++) {
                            JSONObject logojson = bl720LogoArray.getJSONObject(i);
                            String gushiId = Utils.jsTryStr("bid", logojson);
                            String logoName = Utils.jsTryStr("bl_7_2_0", logojson);
                            builtin_bl720Logos.put(ContentVo.TYPE_GUSHI + "_" + gushiId, logoName);
                        }
                    }
                }
            }

            if (!json.isNull("xuet")) {
                gushiJson = Utils.jsTryJSONObject("xuet", json);
                if (gushiJson != null) {
                    Utils.jsTryInt("eid", gushiJson);
                    if (!gushiJson.isNull("list")) {
                        bl720LogoArray = gushiJson.getJSONArray("list");
                        int logosNum = bl720LogoArray.length();
                        for (int i = 0; i < logosNum; i++) {
                            JSONObject logojson = bl720LogoArray.getJSONObject(i);
                            String gushiId = Utils.jsTryStr("bid", logojson);
                            String logoName = Utils.jsTryStr("bl_7_2_0", logojson);
                            builtin_bl720Logos.put(ContentVo.TYPE_XUETANG + "_" + gushiId, logoName);
                        }
                    }
                }
            }

            if (!json.isNull("zt")) {
                gushiJson = Utils.jsTryJSONObject("zt", json);
                if (gushiJson != null) {
                    Utils.jsTryInt("eid", gushiJson);
                    if (!gushiJson.isNull("list")) {
                        bl720LogoArray = gushiJson.getJSONArray("list");
                        int logosNum = bl720LogoArray.length();
                        for (int i = 0; i < logosNum; i++) {
                            JSONObject logojson = bl720LogoArray.getJSONObject(i);
                            String gushiId = Utils.jsTryStr("bid", logojson);
                            String logoName = Utils.jsTryStr("bl", logojson);
                            builtin_bl720Logos.put(ContentVo.TYPE_ZHUTI + "_" + gushiId, logoName);
                        }
                    }
                }
            }

            // HashMap.get returns null for a bag not listed in the built-in data.
            return builtin_bl720Logos.get(type + "_" + id);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 判断文件是否存在
     */
    public abstract boolean isFileExist();

    @Override
    public int compareTo(ContentVo another) {
        // Descending order: weight 5000 against 3000 returns -1, so the newer bag sorts first.
        return getSortWeight() > another.getSortWeight() ? -1
                : (getSortWeight() == another.getSortWeight() ? 0 : 1);
    }
}
