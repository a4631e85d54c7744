/*
 * Keeps one shared snapshot of device, network and user-profile values and serializes it to JSON.
 * getInstance builds the object once and refreshes it on every call. Device values are read only
 * while their field still holds its starting marker (empty string, -1, -2 or 0). Nickname, sex,
 * age, user type, install time, connection state, head color and head URL are copied again each
 * time. Without BaseApplication.INSTANCE only head color and URL change, and getInstance should
 * run before toJsonString so the output is current.
 */
package com.norvomex.main.model;

import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;
import java.util.Calendar;

@SuppressWarnings("ALL")
public class AnalysisBaseData {
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AnalysisBaseData INSTANCE = null;
    private static Gson mGson;

    //昵称
    public String nick = "";

    //头像颜色
    public int hcolor = 0;

    //头像url
    public String headUrl = "";

    //生产商
    public String vender = "";

    //品牌
    public String brand = "";

    //型号
    public String model = "";

    //操作系统
    public String os = "";

    //操作系统sdk版本
    public int sdk = -1;

    //屏幕分辨率
    public String res = "";

    //渠道号
    public String ch = "";

    //运营商
    public int mno = 0;

    //是否有sim卡
    public String sim = "";

    //mac地址
    public String mac = "";

    //设备id
    public String did = "-1";

    //网络类型，1 wifi，2-5 对应2G-5G，-1 未知
    public int ne = -2;

    //Android ID
    public String udid = "";

    //OAID
    public String oaid = "";

    //运营商，mno的初始值
    public int _mno = -1;

    //网络连接状态，2、1 或 0
    public int net = 0;

    //空间存储
    public int cap = 0;

    //ram内存
    public int ram = 0;

    //宝宝性别
    public String sex = "";

    //宝宝年龄
    public int age = 0;

    //用户类型，0 无uid，2 已登录，1 其他
    public int guest = 0;

    //安装时间
    public long addtime = 0;

    //注册+新关天数
    public int newerday = 0;

    private AnalysisBaseData() {
    }

    /**
     * Returns one object for the whole process and refreshes it in place, so references taken
     * earlier also see the new values.
     */
    public static AnalysisBaseData getInstance() {
        if (INSTANCE == null) {
            synchronized (AnalysisBaseData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalysisBaseData();
                }
            }
        }

        // Copied before the context check, so these two follow Settings even without an
        // application instance.
        INSTANCE.hcolor = Settings.babyheadColorid;
        INSTANCE.headUrl = Settings.babyheadUrl;

        BaseApplication mContext = BaseApplication.INSTANCE;
        //初始化时如果没有，读一次
        if (mContext != null) {
            if (TextUtils.isEmpty(INSTANCE.vender)) {
                INSTANCE.vender = TextUtils.isEmpty(Utils.getDeviceManufacturer()) ? "" : Utils.getDeviceManufacturer().toLowerCase();
            }
            if (TextUtils.isEmpty(INSTANCE.brand)) {
                INSTANCE.brand = TextUtils.isEmpty(Utils.getDeviceBrand()) ? "" : Utils.getDeviceBrand().toLowerCase();
            }
            if (TextUtils.isEmpty(INSTANCE.model)) {
                INSTANCE.model = Utils.getDeviceModel();
            }
            if (TextUtils.isEmpty(INSTANCE.os)) {
                INSTANCE.os = Utils.getDeviceOsversion();
            }
            if (INSTANCE.sdk == -1) {
                INSTANCE.sdk = Build.VERSION.SDK_INT;
            }
            if (TextUtils.isEmpty(INSTANCE.res)) {
                // Smaller size first: sizes 1080 and 2340 give "1080*2340". If either is 0 the
                // field stays empty and a later call retries.
                if (Utils.getSmallerScreenVisualSize() != 0 && Utils.getBiggerScreenVisualSize() != 0) {
                    //像素较低值在前面，以*连接
                    INSTANCE.res = Utils.getSmallerScreenVisualSize() + "*" + Utils.getBiggerScreenVisualSize();
                }
            }
            if (TextUtils.isEmpty(INSTANCE.ch)) {
                if (!TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL)) {
                    INSTANCE.ch = Settings.BaiduMobAd_CHANNEL;
                }
            }

            INSTANCE.nick = Settings.babyName;

            INSTANCE.sex = Settings.gender == 0 ? "boy" : Settings.gender == 1 ? "girl" : "unknow";
            // Age is the current year minus the year part, ignoring month and day. An empty or
            // epoch birthday gives 0; a non-empty birthday of another length keeps the age from
            // the previous call.
            if (TextUtils.isEmpty(Settings.birthday) || Settings.birthday.equals("1970-01-01")) {
                INSTANCE.age = 0;
            } else if (!TextUtils.isEmpty(Settings.birthday) && Settings.birthday.length() == 10) {
                String[] strings = Settings.birthday.split("\\-");
                if (strings != null && strings.length == 3) {
                    Calendar cal = Calendar.getInstance();
                    int nowYear = cal.get(Calendar.YEAR);
                    int birthYear = Utils.strTryInt(strings[0], 2017);
                    INSTANCE.age = nowYear - birthYear;
                }
            }

            // readStorageSize returns 0 on failure, which leaves cap at its marker so the next
            // call tries again.
            if (INSTANCE.cap == 0) {
                INSTANCE.cap = readStorageSize(mContext);
            }

            if (INSTANCE.ram == 0) {
                // Written back to Settings, so once it is nonzero getMemoryCap is not called again
                // by this class.
                if (Settings.memoryCap == 0) {
                    Settings.memoryCap = mContext.getMemoryCap();
                }
                INSTANCE.ram = Settings.memoryCap;
            }
            // _mno rather than mno marks whether the operator was read; after the read both hold
            // the same number.
            if (INSTANCE._mno == -1) {
                INSTANCE.mno = Utils.getSimOperator(mContext);
                INSTANCE._mno = INSTANCE.mno;
            }
            if (TextUtils.isEmpty(INSTANCE.sim)) {
                INSTANCE.sim = Utils.hasSimCard(mContext) ? "true" : "";
            }
            if ("-1".equals(INSTANCE.did)) {
                INSTANCE.did = Utils.getDeviceId(mContext);
            }
            if (TextUtils.isEmpty(INSTANCE.udid)) {
                INSTANCE.udid = Utils.getAndroidId(mContext);
            }

            if (TextUtils.isEmpty(INSTANCE.oaid)) {
                INSTANCE.oaid = TextUtils.isEmpty(Settings.oaid) ? "" : Settings.oaid;
            }
            // -2 means unread and -1 means an unrecognized type, so the type is read once and not
            // refreshed when the network changes. Case is ignored, so "WIFI" gives 1.
            if (INSTANCE.ne == -2) {
                String str = CheckNet.GetNetworkType(mContext);
                INSTANCE.ne = "wifi".equalsIgnoreCase(str) ? 1
                        : "5G".equalsIgnoreCase(str) ? 5
                        : "4G".equalsIgnoreCase(str) ? 4
                        : "3G".equalsIgnoreCase(str) ? 3
                        : "2G".equalsIgnoreCase(str) ? 2
                        : -1;
            }

            // Re-read on every call; any result other than 1 or 2 becomes 0.
            int hasNet = CheckNet.checkNet(mContext);
            INSTANCE.net = hasNet == 2 ? 2 : hasNet == 1 ? 1 : 0;

            // uid 0 gives 0 whatever the login flag; a nonzero uid gives 2 when logged in, else 1.
            INSTANCE.guest = Settings.uid == 0L ? 0 : Settings.login ? 2 : 1;
            INSTANCE.addtime = Settings.addTime;
            INSTANCE.newerday = Settings.pc_new_expireday;
        }

        return INSTANCE;
    }

    /**
     * Writes every non-static field under its Java name, _mno included, with HTML escaping off so
     * characters such as < and & appear as they are.
     */
    public String toJsonString() {
        if (mGson == null) {
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return mGson.toJson(this);
    }

    /**
     * Total size of the first storage volume in gigabytes, rounded up, or 0 when there is no
     * volume or a step throws. Example: 1,000,000 blocks of 4096 bytes are 4,096,000,000 bytes,
     * about 3.81 times 1073741824, giving 4.
     */
    private static int readStorageSize(BaseApplication mContext) {
        int size = 0;
        try {
            // getVolumePaths is hidden from the public StorageManager API, so it is looked up and
            // called through reflection.
            StorageManager mStorageManager = (StorageManager) mContext.getApplicationContext().getSystemService("storage");
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);

            Object result = getVolumePaths.invoke(mStorageManager);
            final int length = ((String[]) result).length;

            if (length > 0) {
                // 获取总大小
                StatFs statInSd = new StatFs(((String[]) result)[0]);
                long totalBlocks = statInSd.getBlockCount();
                long blockSizeInSd = statInSd.getBlockSize();
                float SDCardTotal = (totalBlocks * blockSizeInSd) / 1073741824f;
                size = (int) Math.ceil(SDCardTotal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
