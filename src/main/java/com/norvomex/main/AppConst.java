/*
 * Keeps the app's process-wide shared state in static fields: on-disk paths, screen sizes and
 * scale factors, startup, login, ad and download flags, handler message codes, broadcast-style
 * names, preference keys and many small integer enumerations. The path fields stay null until
 * initBasePath fills them from the app's external files directory, and that method returns at once
 * on every later call. initialize binds one Norvomex activity, its mainHandler and an
 * AudioPlayerController; until it has run, getContext, getActivity, getUIHandler and
 * getAudioPlayerController return null and sendChangeDate posts nothing. initScreenSize measures
 * the display once and derives densities from a 320 by 480 base, and getRelativeWidth and
 * getRelativeHeight pick a side of that measurement depending on Settings.isNeedShowHorizen. No
 * member is synchronized, so every field is shared without locking by whatever thread touches it.
 */
package com.norvomex.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;

import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.model.UnZip;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppConst {

    /**
     * Copies the BaseApplication.INSTANCE reference once, when AppConst is first loaded; if
     * INSTANCE is still null then or is reassigned later, this field does not follow it, while
     * initBasePath reads BaseApplication.INSTANCE directly.
     */
    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    public final static String UNZIP_FROM_PHONE_OK = "com.norvomex.main.unzipok";
    public final static String ACTION_UNZIP_TIMEOUT = "com.norvomex.main.unziptimeout";
    public static boolean isXblRunning = false;//点击Icon第一次进入xbl
    public static boolean isAcceptMessage = false;
    public static boolean isShowSystemBusy = false;
    public static boolean isVideoNeedExitbtn = false;//视频播放时显示退出按钮
    public static boolean isAppStartWithVideoPlaying = false; //是否在开机视频播放中时启动app
    public static boolean isAppStartSoundPlayEnd = false; //启动声音是否播放结束
    /**
     * These init flags all start false and nothing in this class changes them.
     */
    public static boolean isGdtModAdInit = false;//监测广点通sdk是否初始化
    public static boolean isOppoModAdInit = false;//监测oppo_sdk是否初始化
    public static boolean isToutiaoModAdInit = false;//监测头条sdk是否初始化
    public static boolean isBaiduModAdInit = false;//监测百度sdk是否初始化
    public static boolean isKsModAdInit = false;//监测快手sdk是否初始化
    public static boolean isMeishuModAdInit = false;//监测美数sdk是否初始化
    public static boolean isBeiziModAdInit = false;//监测倍子星球是否初始化
    public static boolean isGromoreModAdInit = false;//监测Gromore是否初始化
    public static boolean isMMKVInit = false;//监测MMKV是否初始化
    public static boolean isDouyinSdkInit = false;
    public static boolean isX5SdkInitSuccess = false;
    public final static String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static boolean isLastServertickSaved = false;
    public static boolean isRegActivityLifecycleCallbacks = false;
    public static boolean isEverGetVideoReward = false;
    public static boolean isNewInstallFirstStart = false; //是否是重装后第一次启动 包括第一次安装
    public static boolean isShowNotifyPermissionView = false; //是否开启消息通知提示
    public static boolean isPlayFirstInstall = false; //播放第一句重装提示
    public static boolean isCpuArchitecture64 = false; //cpu架构判定：true（64位）,false(32位)
    public static int adSdkInitTimes = 0;

    public static Runnable windowFocusTask = null; //Splash消失后设置,onResume时触发

    public static boolean weixinAppPayPageVisited = false; //是否浏览过微信支付页面

    public static int answerDialogTriggerFromType = 1;
    public static String KEY_FROM_VALUE = "FROM_VALUE";
    public static String KEY_POSITION_VALUE = "POSITION_VALUE";

    public static String step1_527_eventname = "";
    public static String step2_527_eventname = "";
    public static String step3_527_eventname = "";
    public static String step4_527_eventname = "";
    public static String step7_527_eventname = "";
    public static long appStartStep2Tick = 0;
    public static long appStartStep5Tick = 0;
    public static long appStartStep6Tick = 0;
    public static long appStartCostTicks = 0;


    /**
     * SAVE_DIRECTROY equals YOUBAN followed by NORVOMEX, but initBasePath writes the same segments
     * as its own literal, so editing these constants does not move SD.
     */
    public final static String SAVE_DIRECTROY = "/youban/.norvomex/";
    public final static String NORVOMEX = "/.norvomex/";
    public final static String YOUBAN = "/youban";

    /**
     * Null until initBasePath runs, and it doubles as that method's run-once flag.
     */
    public static String SDPATH;
    public static String SD;//有效地址
    public static String SAVING_DIRECTORY; // 录音、reflexapk解压后存放目录
    public static String FAKE_LOGO; // 云营图片目录
    public static String MENU_LOGO;
    public static String MENU_INFO_DIRECTORY; // 麦克风音频存储目录
    public static String LAST_MIC_AUDIO;
    public static String LAST_MIC_AUDIO2;
    public static String LOADING_IMAGE_DIRECTORY;
    public static String WORLD_DIRECTORY;
    public static String WORLD_TEMP_DIRECTORY;
    public static String XUETANG_WORLD_DIRECTORY;
    public static String XUETANG_WORLD_TEMP_DIRECTORY;
    public static String WEB_PRIVATE_DIRECTORY;
    public static String WEBVIEW_DIRECTORY;
    public static String WEBVIEW_TEMP_DIRECTORY;
    public static String SD_DOWNLOAD_PATH;
    public static String USER_FILES_FOLDER; // 卡通形象大图存放目录
    public static String USER_DIRS_FOLDER; // 卡通驱动目录
    public static String BABYINFO; // 小朋友语音名存放文件
    public static String ENV_FILE_DIRECTORY;
    public static String ENV_FILE_PATH;
    public static String ADVERT_DIRECTORY;
    public static String YBLOG_PATH;
    public static String ADLOG_PATH;
    public static String APILOG_PATH;
    public static String APPLOG_PATH;
    public static String AUDIO_CFG_PATH;
    public static String TBS_CORE_FILEPATH;
    public static String DIRECTORY_DCIM;
    public static String LINGZHU_DIRECTORY;
    public static String UNZIP_FILENAME;


    /**
     * Only assigns strings; it creates no directories or files, so a folder must be created before
     * anything is written into it. Every path field other than SDPATH depends on this having run
     * and is null before then.
     */
    public static void initBasePath()
    {
        // Once SDPATH holds a value every later call returns here, so the paths are computed at
        // most once per process; rebuilding them requires clearing SDPATH first.
        if(!TextUtils.isEmpty(SDPATH)) return;

        // The "" + turns the File returned by getExternalFilesDir into its path text.
        SDPATH = "" + BaseApplication.INSTANCE.getExternalFilesDir("");
        // Every directory below except SD_DOWNLOAD_PATH hangs off SD, and all of them end in "/"
        // so file names can be appended directly. For example, if SDPATH is "/data/x/files", SD is
        // "/data/x/files/youban/.norvomex/" and WORLD_DIRECTORY is
        // "/data/x/files/youban/.norvomex/world/".
        SD = SDPATH + "/youban/.norvomex/";
        FAKE_LOGO = SD + "fakelogoes/";
        MENU_LOGO = SD + "menulogo/";
        LOADING_IMAGE_DIRECTORY = SD + "loading/";
        MENU_INFO_DIRECTORY = SD + "menuinfo/";
        // Both mic-audio paths are built from MENU_INFO_DIRECTORY, so they must stay below its
        // assignment; with the example root they become
        // ".../youban/.norvomex/menuinfo/lastmicaudio.wav" and ".../menuinfo/lastmicaudio.mp4".
        LAST_MIC_AUDIO = MENU_INFO_DIRECTORY + "lastmicaudio.wav";
        LAST_MIC_AUDIO2 = MENU_INFO_DIRECTORY + "lastmicaudio.mp4";
        WORLD_DIRECTORY = SD + "world/";
        WORLD_TEMP_DIRECTORY = SD + "world_tmp/";
        XUETANG_WORLD_DIRECTORY = SD + "xuetangWorld/";
        XUETANG_WORLD_TEMP_DIRECTORY = SD + "xuetangWorld_tmp/";
        WEB_PRIVATE_DIRECTORY = SD + "webprivate/";
        WEBVIEW_DIRECTORY = SD + "webview/";
        WEBVIEW_TEMP_DIRECTORY = SD + "webview_tmp/";
        // Sits beside youban rather than inside it: with SDPATH "/data/x/files" this is
        // "/data/x/files/Downloads/".
        SD_DOWNLOAD_PATH = SDPATH + "/Downloads/";
        USER_FILES_FOLDER = SD + "userfiles/";
        USER_DIRS_FOLDER = SD + "userdirs/";
        // Spells out the same prefix as SD, so it equals SD + "babyinfo"; having no trailing
        // slash, it names a single file.
        BABYINFO = SDPATH + "/youban/.norvomex/babyinfo";
        // Unlike the folders around it this value has no trailing slash, which is why
        // ENV_FILE_PATH puts "/" before config.data.
        ENV_FILE_DIRECTORY = SD + ".envsswitch";
        ENV_FILE_PATH = ENV_FILE_DIRECTORY + "/config.data";
        ADVERT_DIRECTORY = SD + "advert/";
        YBLOG_PATH = SD + "ybLog.txt";
        ADLOG_PATH = SD + "ybAdLog.txt";
        APILOG_PATH = SD + "ybApiLog.txt";
        APPLOG_PATH = SD + "ybAppLog.txt";
        // Points two folder levels below SD, inside yunying/temp, and nothing in this method
        // creates those folders.
        AUDIO_CFG_PATH = SD + "yunying/temp/audio_cfg.info";
        SAVING_DIRECTORY = SD + "savefiles/";
        // Also written without a trailing slash, so a file name appended to it needs "/" in front.
        DIRECTORY_DCIM = SD + "dcim";
        // Built from SAVING_DIRECTORY, so it must stay after that assignment; placed above it,
        // Java would concatenate a null SAVING_DIRECTORY as the text null.
        TBS_CORE_FILEPATH = SAVING_DIRECTORY + "tbs_core_046514_20230612114949_nolog_fs_obfs_armeabi_release.apk";
        LINGZHU_DIRECTORY = SD + "lingzhu/";

    }

    /**
     * 播放无限循环
     */
    public  final static int PLAY_INFINITE = -1;

    /**
     * 下载成功
     */
    public final static int SUCCESS = 1;

    /**
     * 下载失败
     */
    public final static int FAILED = 2;

    /**
     * 返回值是字符串 int 的时候
     */
    public final static int DOWNLOADSTRING = 0;

    /**
     * DOWNLOADSTRING and RESTORESTRING take 0 and 1, and 1 is also SUCCESS's value, so compare
     * these two only with each other.
     */
    public final static int RESTORESTRING = 1;

    public final static String FACTORY_XIAOTIANCAI = "xiaotiancai"; // 小天才厂商码
    /**
     * 返回值是个错误码和错误原因 键值
     */
    public final static String FAILCODE = "FAILCODE";
    /**
     * Like FAILCODE above, these keys are strings whose text equals the constant's own name.
     */
    public final static String FAILMSG = "FAILMSG";
    public final static String FAILUNIQID = "FAILUNIQID";
    public final static String REASON = "REASON";
    public final static String EXTRA = "EXTRA";
    public final static String RESULT = "RESULT";
    /**
     * EXCEPTION (3) and PROCESS (4) continue the numbering of SUCCESS (1) and FAILED (2), so the
     * four status values stay distinct.
     */
    public final static int EXCEPTION = 3;
    public final static int PROCESS = 4;

    /**
     * Request codes 100 to 104 and 1000, together with REQUEST_RWSD_FROMSEVENCOLOR (0x69, which is
     * 105), are all different, so a result callback can tell each request apart by its code alone.
     */
    public static final int REQUEST_RWSD_SPLASH = 100; //读写SD卡权限
    public static final int REQUEST_CAMERA_HEAD = 101;
    public static final int REQUEST_CAMERA_SCANSYNC = 102;
    public static final int REQUEST_CAMERA_SCANGRASS = 103;
    public static final int REQUEST_CAMERA_FROMSEVENCOLOR = 104;
    public static final int REQUEST_RECORD_PERMISSION = 1000;

    public static ContentVo downLoadingContentVo = null; // 正在下载中的布袋绘本

    public static boolean mIsNeedShowBabyNameTips = false;
    public static boolean mIsNeedShowColdSplashAd;
    public static String tempBabyName;

    // WeChat OAuth (sns/oauth2) tokens used by ApiRequests' wx_* requests
    public static String access_token;
    public static String openid;
    public static String refresh_token;
    /**
     * Starts as an empty list rather than null, like advertisinglist and the other eagerly built
     * collections here, so it can be iterated without a null check; the task and spirit-bead lists
     * further down start as null instead.
     */
    public static List<Map<String, String>> actCenterList = new ArrayList<>(); // 活动中心消息
    public static List<Map<String, String>> advertisinglist = new ArrayList<>(); // 会员页广告

    /**
     * Read through getApiVersion, which substitutes VERSION_AVOID_NULL while this is null or
     * empty.
     */
    public static String CURRENT_VERSION_API;
    public static String CURRENT_VERSION_BUGLY;
    public static String CURRENT_VERSION_FAKE;
    public static String VERSION_AVOID_NULL = "10.3.0"; //防止空版本号出现

    /**
     * Zero means not measured yet: initScreenSize and getRealScreenSize fill these only while
     * either one is still 0, so once set they are never refreshed, not even after a rotation.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static int SCREEN_VISUAL_WIDTH = 0;//实际可视化宽度
    public static int SCREEN_VISUAL_HEIGHT = 0; //实际可视化高度
    /**
     * Base design size; X_DENSITY and Y_DENSITY are the visible size divided by these, e.g. 1080 /
     * 320 = 3.375.
     */
    public static int DEFAULT_SCREEN_WIDTH = 320;
    public static int DEFAULT_SCREEN_HEIGHT = 480;
    /**
     * Stays 0.0 until initScreenSize runs, so a size scaled by it before then comes out as 0.
     */
    public static float X_DENSITY;
    public static float Y_DENSITY;
    public static VersionData mVersionData;
    /**
     * lastVersionCode starts at 0, below any real version code, until a saved value is loaded into
     * it.
     */
    public static int CURRENT_VERSION_CODE;// 当前版本号
    public static int lastVersionCode = 0;// 保存最后一次启动的版本号

    public static boolean isEverResolvePatchOnce = false;//是否解析过patch_date.info
    public static boolean isEverReadPcinfo = false;//是否读取过接口返回的pcinfo内容

    public static boolean hmsInitSucc = false;
    public static boolean honorInitSucc = false;
    public static boolean isXiaomiLoginSucc = false;
    public static String xiaomiUUID = "";


    public static int recordPermissionHappened = -1; //申请录音权限产生的结果
    /**
     * Created and configured by initialize and null before that call.
     */
    public static BitmapFactory.Options mOptions; // 缩放加载图片

    /**
     * initialize sets this to -1.
     */
    public static int mCurrFreeAnimationIndex; //逗逗在MainView中的动作

    /**
     * Assigned once by initialize and never cleared in this class; every accessor below hands out
     * this same reference.
     */
    private static Norvomex mActivity = null;
    /**
     * Taken from the activity's mainHandler in initialize; sendChangeDate posts through it.
     */
    private static Handler mUIHanler = null;
    private static AudioPlayerController mPlayerController = null;

    public static String nextDownloadTaskJson = ""; //下一个要立即下载的json
    /**
     * Starts as null, as do allDownloadBagTaskList, spiritBeadList and spiritBeadSuccList, so
     * readers must check for null before use.
     */
    public static List<String> autoDownloadBagTaskListByElla = null; //依据Ella接口自动下载的布袋绘本

    public static List<String> allDownloadBagTaskList = null; //本地已下载完成(已解压完毕)的布袋和自选汇本汇总列表

    public static int lastPlayBagType = 0; //上一次播放的bag类型，1是布袋，2是自选汇本
    public static String lastPlayBagId = ""; //上一次播放的bagId对应的xbl_pid/bid
    /**
     * Starts at 1, counting passes from one rather than zero.
     */
    public static int lastPlaySpiritCycle = 1; //记录当前需要播放第几遍label

    public static int spiritBeadTotal = 0; //灵珠总数

    public static boolean spiritBeadApiStatus = true; //标识小精灵灵气查询接口能否访问，能true，不能false

    public static long lastGetSpiritTm = 0;


    //存储灵珠接口记录的对象
    public static List<SpiritBead> spiritBeadList = null;
    public static List<SpiritBead> spiritBeadSuccList = null;

    /**
     * -1 is the starting value shared by these three fields, set before any permission outcome is
     * stored.
     */
    public static int applyCameraShouldShow = -1; // 权限
    public static int applySdShouldShow = -1;
    public static int applyRecordShouldShow = -1;

    /**
     * 300_000 milliseconds is five minutes; the underscore is only a digit separator.
     */
    public static long loop_interval_millis = 300_000; //周期闪烁毫秒数，服务器接口下发后，会根据该值进行图片切换显示
    public static int loop_interval_status = -1; //闪烁状态标识，-1:默认，1：闪烁的第一张，2：闪烁的第二张

    public static boolean isGuideLoginUiOnTop = false; // 是否游客登录引导页可见
    public static boolean isCorverFirstInstall = false; // 是否重装后第一次启动
    public static boolean isNewuserGuidelogin = false; // 新用户且老版本，游客登录过，或者小程序授权过的新增用户

    public static boolean wxMiniSwitch = false; // 小程序开关，true就是允许通过小程序登录

    public static boolean isLogonState = false; // 是否游客登录状态

    public static boolean isOppopayWinCreated = false; // 标识oppo的支付bar是否已创建 ，创建了就直接显示，不再创建

    public static String startSource = "icon"; //app启动来源，icon 小程序 本地启动

    public static int wxMiniStartType = 1; // 1、微信授权登录，2、cocos嵌webview，3、h5合成页

    public static boolean isReinstallXbl = false; // 从旧版本覆盖安装过来的用户

    /**
     * The download states are not numbered in flow order, since OK is 1 and DOWNLOADING is 2, so
     * compare against these names and never against a numeric range. BAG_DOWNLOAD_STATE starts at
     * BAG_NOTDOWNLOAD (0), and none of these fields is final.
     */
    public static int BAG_NOTDOWNLOAD = 0; //未下载
    public static int BAG_DOWNLOADING = 2; //下载中
    public static int BAG_DOWNLOAD_OK = 1; //下载完成
    public static int BAG_DOWNLOAD_FAIL = 3; //下载失败
    public static int BAG_DOWNLOAD_STATE = BAG_NOTDOWNLOAD;

    /**
     * The unzip states reuse 0, 1 and 2 with other meanings than the download states above (2 is
     * DOWNLOADING there and NOTUNZIP here), so a stored number only makes sense together with the
     * family it came from.
     */
    public static int BAG_NOTUNZIP = 2;
    public static int BAG_UNZIP_OK = 1;
    public static int BAG_UNZIP_FAIL = 0;

    public static int REST_INTERVAL_15 = 15;
    public static int REST_INTERVAL_30 = 30;
    public static int REST_INTERVAL_60 = 60;
    public static int SCREEN_TIME_60 = 60;
    public static int SCREEN_TIME_90 = 90;
    public static int SCREEN_TIME_120 = 120;
    public static int SCREEN_TIME_150 = 150;
    public static int SCREEN_TIME_180 = 180;

    public static boolean isEverShowCaictprotocol = false; //是否弹出过联创新版协议框


    /**
     * A plain ArrayList; this class adds no locking around it.
     */
    public static List<UnZip> TaskFileLists = new ArrayList<>();//用于记录解压进度

    public static int baoType = 0; //用于存储点击布袋历史记录 0：无 1：布袋；2：自选汇本；



    /**
     * Suffix text with its leading dot, so it is appended straight onto a file or folder name.
     */
    public static String deleteFileEndFix = ".laji"; //删除文件时切到此文件夹下


    public static List<String> delayExecuteCommandJsonArray = new ArrayList<>();

    public static boolean isHasUnDeliverOrder = false;//是否有未投递订单

    /**
     * initialize appends "infosound.mp3" here, and its run-once guard keeps that entry from being
     * added twice.
     */
    public static List<String> PAOPAO_SOUND_URL = new ArrayList<>(); // 泡泡提示语

    /**
     * Each value here is text equal to the field's own name, and the fields are not final;
     * anything comparing them sees only the string, so renaming a field does not change what it
     * matches.
     */
    public static String RECEIVE_LOGIN_WEIXIN = "RECEIVE_LOGIN_WEIXIN"; // 微信授权登录
    public static String RECEIVE_LOGIN_HW_XM = "RECEIVE_LOGIN_HW_XM"; // 华为小米授权登录
    public static String RECEIVE_BIND_WEIXIN = "RECEIVE_BIND_WEIXIN"; // 微信授权绑定
    public static String RECEIVE_BIND_WXSCAN = "RECEIVE_BIND_WXSCAN"; // 微信二维码绑定
    public static String RECEIVE_LOGIN_WXSCAN = "RECEIVE_LOGIN_WXSCAN"; // 微信二维码登录
    public static String RECEIVE_VERIFY_CODE = "RECEIVE_VERIFY_CODE";
    public static String RECEIVE_LOGIN_VISITOR = "RECEIVE_LOGIN_VISITOR";// 游客登录
    public static String RECEIVE_LOGON_SYSTEM = "RECEIVE_LOGON_SYSTEM";
    public static String RECEIVE_GET_DELETE_SMSCODE = "RECEIVE_GET_DELETE_SMSCODE";//删除账号的验证码
    public static String RECEIVE_OUTLAW_SYSTEM = "RECEIVE_OUTLAW_SYSTEM";
    public static String RECEIVE_LOGIN_PHONE = "RECEIVE_LOGIN_PHONE";// 手机登录
    public static String RECEIVE_BIND_PHONE = "RECEIVE_BIND_PHONE"; // 手机号码绑定
    public static String RECEIVE_SET_PASSWORD = "RECEIVE_SET_PASSWORD";
    public static String RECEIVE_GET_USERINFO = "RECEIVE_GET_USERINFO";
    public static String RECEIVE_LOGIN_SUCCESS = "RECEIVE_LOGIN_SUCCESS";
    public static String LOCAL_DIRECT_LOGIN = "LOCAL_DIRECT_LOGIN"; //“游客登录”或“自动登录”
    public static String ACTION_CHANGE_SPLASH = "ACTION_CHANGE_SPLASH";
    public static String ACTION_ON_MAIN_WINDOW_FOCUS = "ACTION_ON_MAIN_WINDOW_FOCUS"; // 主进程的mainActivity回到前台
    public static String RECEIVE_FINISH_COMMAND = "RECEIVE_FINISH_COMMAND";

    //是否需要在返回MainVew时调用LuaView刷新
    public final static int xblBackMainView_startNick = 0x1;//选择昵称
    public final static int xblBackMainView_startNotWeiXin = 0x2;//选择没有微信
    public final static int xblBackMainView_startLogin = 0x4;//手机登录
    public final static int xblBackMainView_startKnowEnd = 0x8;//选择认知部分结束
    public final static int xblBackMainView_startCodeLogin = 0x10;//验证码登录
    public final static int xblBackMainView_erjiMenuChange = 0x20;//二级菜单变更
    public final static int xblBackMainView_startWxscanLogin = 0x40;//微信二维码登录
    public final static int xblBackMainView_syncDataChange = 0x80;//从我要同步页面回到主视图
    public final static int xblBackMainView_H5CloseContent   = 0x200;//隐藏H5UI“立即使用”页面回到主
    public final static int xblBackMainView_enterNow = 0x100;//开心蛋通知进入设备后发起

    public static boolean isPortraitBeforEnterOtherPage = true;

    /**
     * 0 matches TYPE_GLSIGNAL_NONE, one of the TYPE_GLSIGNAL_ values 0 to 3 declared further down.
     */
    public static int nextGlSignalType = 0;





    /**
     * refreshServerTick sets this together with currentCompareTick, so after that call the two
     * describe the same moment: the server's value and the local clock when it was recorded.
     */
    public static long lastServerTick = 0; //上一次服务器返回的值
    public static long currentCompareTick = 0; //上一次成功获取时间的当前系统值
    public static long tokenExpireTick = 0; //统一打补丁等主动请求记录的tick
    public static long startVideoPlayTick = 0; //视频开始播放的Tick
    public static long startVideoMinPlayDuration = 4500; //视频至少要播放的最短时长
    public static long startRequestColdAdTimeout = 5000; //开机广告拉取超时时长

    public static int nativeAdType = 0;
    public static int bannerTypeway = 2;//banner广告显示在什么位置，默认为2
    public static int videoAdType = 0;
    public static int interAdType = 0;
    public static int bannerAdType = 0;
    public static int InterstitialAdTick = 0;
    public static int erjiAdType = 0;
    /**
     * false 没有失败；true,failed
     */
    public static boolean hwBdbannerFailed = false;
    public static boolean videoPlayTimeout = false;

    public static int waterFallType = 0;

    public static String toponNoAdError;

    /**
     * Bit set kept by resetCallType, addCallCallType and removeCallCallType; 0 means no bits are
     * set.
     */
    public static int m_nToMainViewCallType = 0;




    public static String locationGps = "";
    public static String locationInfo = "";

    /**
     * Handler message codes; as bytes they widen to int when stored in Message.what, as in
     * sendChangeDate. Every value in this group, from 0x09 to 0x32, differs from the others, so a
     * handler can tell them apart, and a new code must take an unused value.
     */
    public final static byte MSG_APP_EXIT = 0x0F;
    public final static byte MSG_STATISTICS_BACK = 0x0E;//主view返回到按钮view做数据统计
    public final static byte MSG_BACK_HOME = 0x0A;
    public final static byte MSG_DATE_CHANGE = 0x09;
    public final static byte MSG_PHONE_VIBRATE = 0x0B;

    public final static byte MSG_DELAY_EXECUTE_WEBCMD = 0x2F;

    public final static byte MSG_UNZIP_TIMEOUT = 0x1B;

    public final static byte MSG_DELAY_REGET_EJDATA = 0x1C;
    public final static byte MSG_DELAY_REGET_VIPDATA = 0x1D;
    public final static byte MSG_REWARD_BUFFER_ANIM = 0x1E;
    public final static byte MSG_REQUEST_PARENT_INFO = 0x1F;
    public final static byte MSG_REMOVE_WHITEBG = 0x20;
    public final static byte MSG_CLEAN_EXTINFO = 0x21;
    public final static byte MSG_GYROSCOPE_LISTEN = 0x22;
    public final static byte MSG_LOAD_PUSHAD = 0x23;
    public final static byte MSG_SHOW_MAINSCENE = 0x24;
    public final static byte MSG_CHECK_MAINSCENE = 0x25;
    public final static byte MSG_REQUEST_BACKUP_SPLASHAD = 0x26;
    public final static byte MSG_CHECK_SPLASHAD_STATUS = 0x27;
    public final static byte MSG_START_TOPON_SPLASH = 0x28;
    public final static byte MSG_SHOW_LOGINUI = 0x29;
    public final static byte MSG_START_CUSTOM_SPLASH = 0x2B;
    public final static byte MSG_CHECK_UN_DELIVER = 0x2A;
    public final static byte MSG_POP_NOTIFICATION_ONLINE = 0x2C;
    public final static byte MSG_CHECK_SPLASHAD = 0x2D;
    public final static byte MSG_CHECK_START_SOUND = 0x2E;

    public static final byte MSG_MAIN_HEART_TICK = 0x30;

    public static final byte MSG_RECORD_TIMEOUT = 0x31;
    
    public static final byte MSG_RECEIVE_TOPON_SPLASHAD = 0x32;


    public static final String xizao = "xizao";
    public static final String chifan = "chifan";
    public static final String shuaya = "shuaya";
    public static final String shuijiao = "shuijiao";
    public static final String gewu = "gewu";
    public static final String tanghsi = "tanghsi";
    public static final String gushi = "gushi";


    /**
     * Three states numbered 0, 1 and 2.
     */
    public final static int XBL_NORMAL = 0;
    public final static int XBL_SLEEP = 1;
    public final static int XBL_REST = 2;


    /**
     * 0x69 is 105, one past REQUEST_CAMERA_FROMSEVENCOLOR, so it does not collide with the other
     * request codes.
     */
    public static final int REQUEST_RWSD_FROMSEVENCOLOR = 0x69;

    public static final String CHECK_VERSION_ONLY = "https://api.vendor.example/phonexbl/getLatestVersion.php";
    public static final String CHECK_VERSION_ONLY_TEST = "https://testapi.vendor.example/phonexbl/getLatestVersion.php";

    public final static String REQUEST_VERSION = "http://www.vendor.example/phoneapi/version.php?";
    public final static String VIP_AFTER_BUY_URL = "https://api.vendor.example/phonexbl/member/pay_alipay.php";

    /**
     * Points at a page packaged in the APK's assets folder, so it loads without a network
     * connection.
     */
    public static final String nonetworkUrl = "file:///android_asset/nonetwork.html";
    public static final int loadurlTimeout = 16;

    public static final String DES_KEY = "CHANGEME";


    /**
     * Runs its body once per process: the first call wins and later calls return at the guard.
     * mActivity is assigned before every other step, and any exception is caught and dropped, so
     * after a failure partway through the guard still blocks a second attempt and the fields after
     * the failing step keep their earlier values.
     */
    public static void initialize(Norvomex activity) {
        if (AppConst.mActivity != null) return;
        try {
            AppConst.mActivity = activity;
            mBaseApplication.checkEnvsChanged();

            // The returned version name is not kept here.
            Utils.getAppVersionName(AppConst.mActivity);

            // getUIHandler returns null and sendChangeDate posts nothing until this assignment has
            // run.
            mUIHanler = activity.mainHandler;
            // The controller is built on the first pass only; getAudioPlayerController returns
            // this same instance afterwards.
            mPlayerController = new AudioPlayerController(0);
            // The null check keeps an instance already assigned. ARGB_8888 stores 4 bytes per
            // pixel, so a 1080 by 1920 image decoded with these options takes 8,294,400 bytes,
            // about 7.9 MiB; inJustDecodeBounds false means full pixels are decoded, not just the
            // size.
            if (mOptions == null) {
                mOptions = new BitmapFactory.Options();
                mOptions.inJustDecodeBounds = false;
                mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                mOptions.inPurgeable = true;
                mOptions.inInputShareable = true;
            }
            // Resets these per-process values on first initialization: no baby-name tip pending
            // and -1 for the free animation index.
            mIsNeedShowBabyNameTips = false;
            AppConst.mCurrFreeAnimationIndex = -1;
            AppConst.PAOPAO_SOUND_URL.add("infosound.mp3");

            LogUtil.i("XBL_BASE", "appconst initialize--->");


        } catch (Exception e) {
        }
    }

    /**
     * For example, a null or "" CURRENT_VERSION_API yields "10.3.0", while any other value is
     * returned as it is.
     */
    public static String getApiVersion() {
        return TextUtils.isEmpty(CURRENT_VERSION_API) ? VERSION_AVOID_NULL : CURRENT_VERSION_API;
    }

    /**
     * Measures once and caches: real size first through getRealScreenSize, then the app-usable
     * size for the visible fields, then densities against 320 by 480. The densities are recomputed
     * on every call from the cached visible size, so they change only if SCREEN_VISUAL_WIDTH or
     * SCREEN_VISUAL_HEIGHT are reset to 0.
     */
    public static void initScreenSize(Activity activity) {
        getRealScreenSize(activity);
        // Only reached when getRealMetrics left a zero; the display's getWidth and getHeight then
        // fill both AppConst and MeasureUtils.
        if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            SCREEN_WIDTH = width;
            SCREEN_HEIGHT = height;
            MeasureUtils.SCREEN_WIDTH = width;
            MeasureUtils.SCREEN_HEIGHT = height;
            MeasureUtils.X_DENSITY = (float) MeasureUtils.SCREEN_WIDTH
                    / MeasureUtils.DEFAULT_SCREEN_WIDTH;
            MeasureUtils.Y_DENSITY = (float) MeasureUtils.SCREEN_HEIGHT
                    / MeasureUtils.DEFAULT_SCREEN_HEIGHT;
        }
        // 得到可视区域大小
        if (SCREEN_VISUAL_WIDTH == 0 || SCREEN_VISUAL_HEIGHT == 0) {
            // getWidth and getHeight report the area available to the app, which can be smaller
            // than the real size when system bars take room, e.g. 1080 by 2160 against a real 1080
            // by 2340.
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            SCREEN_VISUAL_WIDTH = width;
            SCREEN_VISUAL_HEIGHT = height;
        }
        // For a visible 1080 by 2160 display, X_DENSITY is 1080 / 320 = 3.375 and Y_DENSITY is
        // 2160 / 480 = 4.5; the float cast keeps the fraction that int division would drop.
        X_DENSITY = (float) SCREEN_VISUAL_WIDTH / DEFAULT_SCREEN_WIDTH;
        Y_DENSITY = (float) SCREEN_VISUAL_HEIGHT / DEFAULT_SCREEN_HEIGHT;
    }

    /**
     * Fills the real sizes from getRealMetrics, which counts the whole panel including system
     * bars, and mirrors them into MeasureUtils with densities against MeasureUtils' own defaults;
     * once both sizes are non-zero it does nothing.
     */
    private static void getRealScreenSize(Activity activity) {
        if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
            MeasureUtils.SCREEN_WIDTH = dm.widthPixels;
            MeasureUtils.SCREEN_HEIGHT = dm.heightPixels;
            MeasureUtils.X_DENSITY = (float) MeasureUtils.SCREEN_WIDTH
                    / MeasureUtils.DEFAULT_SCREEN_WIDTH;
            MeasureUtils.Y_DENSITY = (float) MeasureUtils.SCREEN_HEIGHT
                    / MeasureUtils.DEFAULT_SCREEN_HEIGHT;
        }
    }

    /**
     * No instances; every member is static.
     */
    private AppConst() {
    }

    /**
     * 获取这个App的Context
     */
    public static Context getContext() {
        // Returns the activity stored by initialize, typed as Context, or null before initialize.
        return mActivity;
    }

    public static Norvomex getActivity() {
        return mActivity;
    }

    public static Handler getUIHandler() {
        return mUIHanler;
    }

    public static AudioPlayerController getAudioPlayerController() {
        return mPlayerController;
    }


    /**
     * Clears every bit set through addCallCallType.
     */
    public static void resetCallType() {
        m_nToMainViewCallType = 0;
    }

    /**
     * ORs the bits in, so adding a bit already present changes nothing: 0x21 | 0x1 is still 0x21.
     */
    public static void addCallCallType(int type) {
        m_nToMainViewCallType |= (type);
    }

    /**
     * Clears only the given bits: from 0x21, removeCallCallType(0x20) leaves 0x1, and removing a
     * bit that is not set leaves the value unchanged.
     */
    public static void removeCallCallType(int type) {
        m_nToMainViewCallType &= (~type);
    }


    /**
     * Formats the date with Utils.comboDate and hands it to the UI handler as a MSG_DATE_CHANGE
     * message whose obj is the resulting StringBuffer; the handler then deals with it on its own
     * thread.
     */
    public static void sendChangeDate(int year, int month, int day) {
        try {
            StringBuffer datestr = Utils.comboDate(year, month, day, null);
            Message msg = new Message();
            msg.what = MSG_DATE_CHANGE;
            msg.obj = datestr;
            // Before initialize has stored the handler, mUIHanler is null; the exception this
            // raises is caught below and the date change is dropped without notice.
            mUIHanler.sendMessage(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Records the server value and the local wall-clock time of the same moment; if the server
     * counts milliseconds too, a server value of 1,000,000 recorded when the local clock read
     * 5,000 corresponds to about 1,003,000 when the local clock reads 8,000.
     */
    public static void refreshServerTick(long serverTick) {
        lastServerTick = serverTick;
        currentCompareTick = System.currentTimeMillis();
    }

    //获取相对横竖屏的页面宽度
    public static int getRelativeWidth() {
        // Starts from the cross-assigned sizes and swaps so width holds the shorter side: with
        // SCREEN_WIDTH 1080 and SCREEN_HEIGHT 2340, width is 2340 and height 1080, the test below
        // swaps them, and the method returns 2340 in horizontal mode and 1080 otherwise. Before
        // initScreenSize both sizes are 0 and the result is 0.
        int width = SCREEN_HEIGHT;
        int height = SCREEN_WIDTH;

        if (width > height) {
            int tempWidth = height;
            height = width;
            width = tempWidth;
        }

        // In horizontal mode the page width is the long side, otherwise the short side; the result
        // depends only on the cached sizes, not on the current orientation.
        if (Settings.isNeedShowHorizen) {
            return height;
        }else {
            return width;
        }
    }

    /**
     * Mirror of getRelativeWidth, where the swap below leaves width as the longer side: with
     * SCREEN_WIDTH 1080 and SCREEN_HEIGHT 2340, width is 2340 and height 1080, no swap happens,
     * and the method returns 1080 in horizontal mode and 2340 otherwise.
     */
    public static int getRelativeHeight() {
        int width = SCREEN_HEIGHT;
        int height = SCREEN_WIDTH;

        // Uses <= so a square screen also swaps, which for equal sides changes nothing.
        if (width <= height) {
            int tempWidth = height;
            height = width;
            width = tempWidth;
        }

        if (Settings.isNeedShowHorizen) {
            return height;
        }else {
            return width;
        }
    }



    public static JSONObject advertJsonObject = null;
    
    /**
     * 0 is the same value as UPDATE_LIST_SCUESS, so the state reads as that constant before any
     * update has run.
     */
    public static int updateListState = 0 ; //桌面的播放列表更新状态
    public static boolean paySuccess2Refreshej = false;

    public final static int UPDATE_LIST_SCUESS = 0;
    public final static int UPDATE_LIST_UPDATING = 1;
    public final static int UPDATE_LIST_FAILED = 2;
    /**
     * UPDATE_LIST_ALREADY is -1, outside the 0 to 2 range of the other three states.
     */
    public final static int UPDATE_LIST_ALREADY = -1;

    public static List<String> appErrList = new ArrayList<>();

    public static String ybAdLog = "";
    public static String ybApiLog = "";
    public static String ybAppLog = "";
    public static Map<String, String> apiErrList = new HashMap<>();

    public final static String KEY_GPS_LOCATIOIN ="KEY_GPS_LOCATIOIN";
    public final static String KEY_BABYHEAD_UPLOADTIMES ="KEY_BABYHEAD_UPLOADTIMES"; //上传头像的次数
    public final static String KEY_SP_DEVICE_HD = "KEY_SP_DEVICE_HD";//当前设备的设备ID

    public static String userBaseInfo = ""; //跟第三方系统握手，获取得到的用户基本信息

    public static Map<String, String> ejpInfoMap = new HashMap<String, String>(); //非学堂模式下，记录从同步组件返回的第三方专用参数

    public static boolean isScribefromCocos = false;
    public static long modifyUserinfoDate = -1;

    /**
     * These preference keys hold text equal to their own names and are not final.
     */
    public static String CONFIG_STARTUP_PREFERENCE = "CONFIG_STARTUP_PREFERENCE";
    public static String KEY_RECORD_PERMISSION_HAPPENED = "KEY_RECORD_PERMISSION_HAPPENED";
    public static String KEY_NICK_GUIDEPIC = "KEY_NICK_GUIDEPIC";
    public static String KEY_WXATTENTION_PCCTICK = "KEY_WXATTENTION_PCCTICK";
    public static String KEY_WXSUBSCRIBE_ONCE = "KEY_WXSUBSCRIBE_ONCE";
    public static String KEY_ALLOW4G_DOWNLOAD = "KEY_ALLOW4G_DOWNLOAD";
    public static String KEY_ALLOW_INDIVIDUATION = "KEY_ALLOW_INDIVIDUATION";
    public static String KEY_ENV_SETTING = "KEY_ENV_SETTING";
    public static String KEY_SERVER_VIDEO_SAVEPATH = "KEY_SERVER_VIDEO_SAVEPATH";
    public static String KEY_FINAL_VIDEO_SAVEPATH = "KEY_FINAL_VIDEO_SAVEPATH";

    /**
     * Content-type text in MIME form.
     */
    public static String KEY_CONTENT_TYPE_ENCRYPT = "application/encrypt";

    public static String wx_subscribe_transaction = "-1";

    public static String CONFIG_PARENT_INFO = "CONFIG_PARENT_INFO";
    public static String CONFIG_XTIMG_INFO = "CONFIG_XTIMG_INFO";
    public static String CONFIG_EJPACKAGE_INFO = "CONFIG_EJPACKAGE_INFO";
    public static String CONFIG_H5_METEDATA = "CONFIG_H5_METEDATA";
    public static String CONFIG_GAME_METEDATA = "CONFIG_GAME_METEDATA"; //上传无用户数据的游戏用户数据
    public static String CONFIG_GAME_METEDATA_WITHUID = "CONFIG_GAME_METEDATA_WITHUID"; //如果是已注册关联的用户，这里存储有用用户数据



    public static final int CHAT_ACTION = 2;
    public static final int CLOCK_ACTION = 10;
    public static final int SAYHI_ACTION = 10000;

    /**
     * Begins and ends with "/", so it fits between a base path and a name without extra
     * separators.
     */
    public static final String CONTENT = "/content/";
    public static final String PREFIX_TGURL = "tgurl_";


    /**
     * Android's media scanner skips a folder holding a file named .nomedia, so files kept beside
     * it stay out of gallery and music apps.
     */
    public static final String HIDEFILE = ".nomedia";
    /**
     * Starts with "/" and has none at the end, so it goes directly after a directory path that
     * lacks a trailing slash.
     */
    public static final String WEB_CACAHE_DIRNAME = "/webcache";

    /**
     * Relative folder with a trailing slash, which fits after a path ending in "/" such as SD.
     */
    public static final String COMPATIBLE_FOLDER = "compatiblelogo/";
    public static final String CHECK_CFG = "checkfile.cfg";
    public static final String PUBTIME_CFG = "pubtime.cfg";
    public static final String INFO_CFG = "info.cfg";

    public static final String DURATION_CFG = "duration.cfg";


    public static final String BACKGROUND = "background";

    public static final String INFO_TXT = "info.txt";

    public static final String LOGO = "logo.png";

    public static final String BABY_HEAD_NAME = "babyhead.jpg";

    public static final String LOADING_IMAGE_NAME = "loading.jpg";
    public static final String LOADING_INFO_NAME = "loading.info";

    public final static String LAST_USE_TIME = "LAST_USE_TIME";

    public final static String PASSPORT_NAME = "usercert.dat";
    public final static String PASSPORT_NAME1 = "streamio.png";
    public final static String PASSPORT_NAME2 = "netload.cfg";
    public final static String PASSPORT_NAME3 = "saveinfo.bin";
    public final static String PASSPORT_NAME4 = "version.info";
    /**
     * These four begin and end with "/", so they fit between a root path and one of the
     * PASSPORT_NAME file names.
     */
    public final static String PASSPORT_BAK1 = "/Pictures/";
    public final static String PASSPORT_BAK2 = "/Download/";
    public final static String PASSPORT_BAK3 = "/storage/";
    public final static String PASSPORT_BAK4 = "/tencent/";

    public final static String IMSI_MOBILECOM = "IMSI_MOBILECOM";
    public final static String IMSI_UNICOM = "IMSI_UNICOM";
    public final static String IMSI_TELCOM = "IMSI_TELCOM";

    public final static String BIND_UUID = "BIND_UUID";
    public static final String COCOS_ENTER_MAINSCENE = "COCOS_ENTER_MAINSCENE";
    public final static String CHANGE_BIND_PHONE = "CHANGE_BIND_PHONE";
    public final static String CHANGE_PHONE_VERIFY_CODE = "CHANGE_PHONE_VERIFY_CODE";
    public final static String NEED_PHONE_VERIFY_CODE = "NEED_PHONE_VERIFY_CODE";
    public final static String CANCEL_LOGOUT = "CANCEL_LOGOUT";
    public final static String CLOCK_TO_KILL_PROCESS = "CLOCK_TO_KILL_PROCESS";
    public final static String CHECK_FILE_ALTER_TAG = "CHECK_FILE_ALTER_TAG";
    public final static String LOCAL_VERSION_NAME_FOR_VALID = "LOCAL_VERSION_NAME_FOR_VALID";
    public final static String MIN_DB_TO_LEARN = "MIN_DB_TO_LEARN";
    public final static String STORAGE_FILE_OUTDATE_DAY = "STORAGE_FILE_OUTDATE_DAY";
    public final static String DOWNLOAD_ERJI_LIST_SUCCESS = "DOWNLOAD_ERJI_LIST_SUCCESS";
    public final static String DOWNLOAD_ERJI_LIST_FAILURE = "DOWNLOAD_ERJI_LIST_FAILURE";

    public final static String RECEIVE_START_WXENTER = "RECEIVE_START_WXENTER";
    public final static String RECEIVE_COINS_BALANCE = "RECEIVE_COINS_BALANCE";
    public final static String RECEIVE_COINS_EXCHANGE = "RECEIVE_COINS_EXCHANGE";
    public static final String key_phoneCodeFrom = "phoneCodeFrom";
    public static final String key_jumpOut = "key_jumpOut";

    /**
     * Values 1 to 6 are distinct, with 0 left as the default noted here.
     */
    public final static int PHONE_CODE_LOGIN = 1;//0是默认
    public final static int PHONE_CODE_WECHAT_BIND = 2;
    public final static int PHONE_CODE_WXSCAN_BIND = 3;
    public final static int PHONE_CODE_CHANNEL_BIND = 4;
    public final static int PHONE_CODE_CHANGE_BIND = 5;
    public final static int PHONE_CODE_DELETE_ACCOUNT = 6;


    public final static String RECEIVE_PUSH_ONLINE = "RECEIVE_PUSH_ONLINE";
    public final static String RECEIVE_MSGBOX_RESULT = "RECEIVE_MSGBOX_RESULT";
    public final static String RECEIVE_LOGVIEW_RESULT = "RECEIVE_LOGVIEW_RESULT";
    public final static String RECEIVE_REFRESH_MSGINFO = "RECEIVE_REFRESH_MSGINFO";
    public final static String RECEIVE_WEIXIN_SUBSCRIBE = "RECEIVE_WEIXIN_SUBSCRIBE";

    public final static String RECEIVE_GETSYNC_INFO = "RECEIVE_GETSYNC_INFO";
    public final static String RECEIVE_CHANGE_HEAD = "RECEIVE_CHANGE_HEAD";
    public final static String RECEIVE_UPLOAD_HEADIMG = "RECEIVE_UPLOAD_HEADIMG";
    public final static String RECEIVE_UPLOAD_DOUYIN_THUMB = "RECEIVE_UPLOAD_DOUYIN_THUMB";
    public final static String RECEIVE_CLIP_HEADIMG = "RECEIVE_CLIP_HEADIMG";
    public final static String RECEIVE_WXSHARE_RESULT = "RECEIVE_WXSHARE_RESULT"; //微信分享结果


    public final static String UITYPE = "UITYPE";
    public final static String key_type = "type";

    public static String key_envsetting = "envsetting";
    public final static String key_id = "id";
    public final static String key_gid = "gid";
    public final static String key_gids = "gids";
    public final static String key_cid = "cid";
    public final static String key_choose = "choose";
    public final static String key_isSahre = "isSahre";
    public final static String key_titleName = "titleName";
    public final static String key_allIdslist = "allIdslist";
    public final static String key_paidIdslist = "paidIdslist";
    public final static String key_access_token = "access_token";
    public final static String key_coinExchangeErrcode = "coinExchangeErrcode";
    public final static String key_ejDataGettype = "ejDataGettype";
    public final static String key_fromXuetangIntent = "isFromXuetangIntent";
    public final static String key_isFromElla = "isFromElla";
    public final static String key_isFromErjiPopwin = "isFromErjiPopwin";
    public final static String key_isFromFunny = "isFromFunny";
    public final static String key_isFromPushClick = "isFromPushClick";
    public final static String key_nEnterType = "nEnterType";
    public final static String key_needBack2Setting = "needBack2Setting";
    public final static String key_opacity = "opacity";
    public final static String key_orientation = "orientation";
    public final static String key_pagetype = "pagetype";
    public final static String key_showSysbar = "showSysbar";
    public final static String key_startUrl = "startUrl";


    public final static String key_guidetype = "guidetype";


    public static final int GUIDE_WXATTENTION_PC = 0x1;
    public static final int GUIDE_WXATTENTION_XT = 0x2;
    public static final int GUIDE_HAILUOWU = 0x2;
    public static final int GUIDE_SETTING = 0x1;
    public static final int GUIDE_NICK_SETTING = 0x3;
    public static final int GUIDE_VIP_BUY = 0x4;
    public static final int GUIDE_ONEKEY_PURCHASE = 0x5;
    public static final int GUIDE_BUYXT = 0x6;
    public static final int GUIDE_VIEWXT = 0x7;
    public static final int GUIDE_XT_INTRODUCE= 0x8;
    public static final int GUIDE_YOUZAN_HLW= 0x9;

    public final static int PAGETYPE_DEFAULT = 1;
    public final static int PAGETYPE_ERJI_FIRSTTRANS = 2;
    public final static int PAGETYPE_ERJI_TANGSHI = 3;
    public final static int PAGETYPE_ERJI_INTRODUCE = 4;
    public final static int PAGETYPE_NEW3J_AB = 5;
    public final static int PAGETYPE_ERJI_SHOP = 6;
    public final static int PAGETYPE_SCANNER_HELP = 8;

    public final static String key_fileType = "fileType";
    public final static String key_filePath = "filePath";

    public final static String key_videoPath = "videoPath";

    public final static String key_sdkPayType = "sdkPayType";  //0:支付宝；1:微信

    public final static String key_extParams = "extParams";

    /**
     * Purchase types 1 to 10, one value each.
     */
    public final static int BUY_TYPE_XUETANG = 1;
    public final static int BUY_TYPE_GOODS = 2;
    public final static int BUY_TYPE_MEMBER = 3;
    public final static int BUY_TYPE_HW_MEMBER = 4;
    public final static int BUY_TYPE_ZFB_MEMBER = 5;
    public final static int BUY_TYPE_HW_MEMBER_AUTO = 6;
    public final static int BUY_TYPE_OPPO_MEMBER = 7;
    public final static int BUY_TYPE_XIAOMI_MEMBER = 8;
    public final static int BUY_TYPE_XIAOMI_MEMBER_AUTO = 9;
    public final static int BUY_TYPE_HONOR_MEMBER = 10;

    /**
     * Each value equals the number in its name.
     */
    public final static int MINUTE1_RELAX_INTERVAL = 1;
    public final static int MINUTE3_RELAX_INTERVAL = 3;
    public final static int MINUTE5_RELAX_INTERVAL = 5;
    public final static int MINUTE10_RELAX_INTERVAL = 10;
    public final static int MINUTE15_RELAX_INTERVAL = 15;

    public final static String key_isWebfolderGood = "isWebfolderGood";

    public static final String RECEIVE_REFRESH_YUNYINGPIC = "RECEIVE_REFRESH_YUNYINGPIC";
    public final static String RECEIVE_RESET_GLMAINVIEW = "RECEIVE_RESET_GLMAINVIEW";
    public final static int NICKNAMEID = 2;
    public final static int GUSHI = 4;

    public static final int BAOXIANG = 5;
    public static final int TANGSHI = 3;

    public static final int JINGDIAN = 6;
    public static final int TOYBOX = 7;

    public static final int GEWU = 2;
    /**
     * XUETANG through FUNNY use 1 to 9 once each.
     */
    public static final int XUETANG = 1;

    public static final int SUMMERCAMP = 8;
    public static final int FUNNY = 9;
    /**
     * Folder names are strings, some digits and some words, and the theme entries contain an inner
     * slash for a nested path; compare them with equals, never as numbers.
     */
    public static final String CHAT_FOLDER = "40";
    public static final String TOPIC_FOLDER = "41";
    public static final String XIGUAN_FOLDER = "42";
    public static final String GEWU_FOLDER = "43";
    public static final String TANGSHI_FOLDER = "44";
    public static final String GUSHI_FOLDER = "45";
    public static final String GUSHI_V4_FOLDER = "55";
    public static final String BAOXIANG_V4_FOLDER = "56";
    public final static String XUETANG_FOLDER = "57";
    public static final String JINGDIAN_FOLDER = "59";
    public static final String TOYBOX_FOLDER = "toybox";
    public static final String SUMMERCAMP_FOLDER = "xialingying";
    public static final String FUNNY_FOLDER = "funnyErJi";
    public static final String ZHUTI_FOLDER = "theme/list";
    public static final String ZHUTI_PATCH_FOLDER = "theme/patch";
    public static final String ZHUTI_PATCHTMP_FOLDER = "theme/patch_tmp";
    public static final String MSOURCE_FOLDER = "msource";

    public final static String AwardTypesKey = "AwardTypesKey";

    public static final String IS_CLICK_WANT_BUY = "IS_CLICK_WANT_BUY";

    /**
     * Three states numbered 0, 1 and 2.
     */
    public final static int NAME_DINGZHI_NO = 0;
    public final static int NAME_DINGZHI_ING = 1;
    public final static int NAME_DINGZHI_OK = 2;

    public static final String REWARD = "pos2";



    public static final String ACTION_COCOSXYX_ACCESSTOKEN = "ACTION_COCOSXYX_ACCESSTOKEN";
    public static final String ACTION_COCOSXYX_BRINGTOFRONT = "ACTION_COCOSXYX_BRINGTOFRONT";
    public static final String ACTION_COCOSXYX_RESULT = "ACTION_COCOSXYX_RESULT";

    public static final String ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS = "ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS";
    public static final String ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS = "ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS";

    public final static String ACTION_CLOSE_WAITING_DIALOG = "ACTION_CLOSE_WAITING_DIALOG";
    public final static String ACTION_PAUSE_COUNTDOWN = "ACTION_PAUSE_COUNTDOWN";
    public final static String ACTION_RESUME_COUNTDOWN = "ACTION_RESUME_COUNTDOWN";
    public final static String ACTION_RECEIVE_DOWNPCPIC_COMPLETE = "ACTION_RECEIVE_DOWNPCPIC_COMPLETE";
    public final static String ACTION_RECEIVE_SPIRIT_BEAD = "ACTION_RECEIVE_SPIRIT_BEAD";
    //支付按钮：微信
    public final static String ACTION_RECEIVE_WXPAYINFO = "ACTION_RECEIVE_WXPAYINFO";
    public final static String ACTION_WXPAY_FAILURE = "ACTION_WXPAY_FAILURE";
    public final static String ACTION_WXPAY_START = "ACTION_WXPAY_START";
    public final static String ACTION_WXPAY_SUCCESS = "ACTION_WXPAY_SUCCESS";
    public final static String ACTION_EXCEPTION_WXPAYINFO = "ACTION_EXCEPTION_WXPAYINFO";
    public final static String ACTION_RECEIVE_WXPAYINFO_ERROR = "ACTION_RECEIVE_WXPAYINFO_ERROR";

    //支付按钮：支付宝
    public final static String ACTION_RECEIVE_ZFBPAYINFO = "ACTION_RECEIVE_ZFBPAYINFO";
    public final static String ACTION_ZFBPAY_CALLBACK = "ACTION_ZFBPAY_CALLBACK";
    public final static String ACTION_ZFBPAYPROCESS_CALLBACK = "ACTION_ZFBPAYPROCESS_CALLBACK";
    public final static String ACTION_PAYPROCESS_SUCCESS = "ACTION_PAYPROCESS_SUCCESS";
    public final static String ACTION_PAYPROCESS_FAILURE = "ACTION_PAYPROCESS_FAILURE";

    //支付按钮：微信二维码
    public final static String ACTION_RECEIVE_SCANPAYINFO = "ACTION_RECEIVE_SCANPAYINFO";
    public static final String ACTION_WXSCAN_START = "ACTION_WXSCAN_START";
    public final static String ACTION_EXCEPTION_SCANPAYINFO = "ACTION_EXCEPTION_SCANPAYINFO";
    public final static String ACTION_RECEIVE_SCANPAYINFO_ERROR = "ACTION_RECEIVE_SCANPAYINFO_ERROR";

    //支付：华为、荣耀、oppo、小米
    public final static String ACTION_RECEIVE_HWPAYINFO = "ACTION_RECEIVE_HWPAYINFO";
    public final static String ACTION_HWPAYPROCESS_CALLBACK = "ACTION_HWPAYPROCESS_CALLBACK";
    public final static String ACTION_RECEIVE_HONORPAYINFO = "ACTION_RECEIVE_HONORPAYINFO";
    public final static String ACTION_RECEIVE_OPPOPAYINFO = "ACTION_RECEIVE_OPPOPAYINFO";
    public final static String ACTION_OPPOPAYPROCESS_CALLBACK = "ACTION_OPPOPAYPROCESS_CALLBACK";
    public final static String ACTION_RECEIVE_XIAOMIPAYINFO = "ACTION_RECEIVE_XIAOMIPAYINFO";
    public final static String ACTION_XIAOMIPAYPROCESS_CALLBACK = "ACTION_XIAOMIPAYPROCESS_CALLBACK";


    public final static String ACTION_VIP_PAYPROCESS = "ACTION_VIP_PAYPROCESS";


    public final static String ACTION_RELOAD_XUETANG = "ACTION_RELOAD_XUETANG";
    public final static String ACTION_VIP_REFRESH = "ACTION_VIP_REFRESH";
    public final static String ACTION_VIP_REFRESH2 = "ACTION_VIP_REFRESH2";


    public static final String GET_BAOBAONAMEMP3_URL = "http://media.vendor.example/gsmp3/bnamemp3/";
    public static final int BAOBAONAME_MP3_URL_ID = 13;

    public static final int TYPE_RECORD_PERMISSION = 0x02;
    public static final int TYPE_WEIXIN_LOGIN = 0x01;


    //登录类型
    public final static int TYPE_LOGIN_DEFAULT = 0;
    public final static int TYPE_LOGIN_SYNCHRO = 1;
    public final static int TYPE_LOGIN_BABYINFO = 2;
    public final static int TYPE_LOGIN_INVITE = 3;
    public final static int TYPE_LOGIN_POPWIN = 4;
    public final static int TYPE_LOGIN_COUPON = 5;
    public final static int TYPE_LOGIN_BALANCE = 6;
    public final static int TYPE_LOGIN_REDEEM_CODE = 7;
    public final static int TYPE_LOGIN_SETTING = 8;

    public final static int TYPE_NICKSET_SUCCESS = 0x03;

    /**
     * Values for nextGlSignalType, where 0 means none.
     */
    public final static int TYPE_GLSIGNAL_NONE = 0;
    public final static int TYPE_GLSIGNAL_RESETMAINVIEW = 1;
    public final static int TYPE_GLSIGNAL_REFRESHLUAVIEW = 2;
    public final static int TYPE_GLSIGNAL_RESETMAINVIEW_GAME = 3;

    /**
     * wxMiniStartType starts at 1, the same value as TYPE_WXMINI_LOGIN.
     */
    public final static int TYPE_WXMINI_LOGIN = 1;
    public final static int TYPE_WXMINI_COCOS = 2;
    public final static int TYPE_WXMINI_WEBVIEW = 3;
    public final static int TYPE_WXMINI_PARENT = 4;
    public final static int TYPE_WXMINI_BANNER = 5;


    public static boolean isStartVideoPlaySuccess = false; //标记开机视频是否播放成功了

    /**
     * Four data-fetch types numbered 0 to 3, one value each.
     */
    public final static int TYPE_EJDATA_DEFAULT = 0;
    public final static int TYPE_EJDATA_LOGIN = 1;
    public final static int TYPE_EJDATA_FROMH5UI = 2;
    public final static int TYPE_EJDATA_FROMCOIN = 3;

    public static String KEY_LOGIN_VERIFICATION = "KEY_LOGIN_VERIFICATION";

    public static final String TT_APPID = "YOUR_TT_APPID";       //正式id
    public static final String TT_SPLASH_POSID = "YOUR_TT_SPLASH_POSID";
    public static final String TT_SPLASH_POSID_FOR_233 = "YOUR_TT_SPLASH_POSID_FOR_233";
    public static final String TT_SPLASH_POSID_FOR_ZTE = "YOUR_TT_SPLASH_POSID_FOR_ZTE";
    public static final String TT_SPLASH_POSID_FOR_HOTSTART = "YOUR_TT_SPLASH_POSID_FOR_HOTSTART";
    public static final String TT_BANNER_POSID = "YOUR_TT_BANNER_POSID";
    public static final String TT_BANNER_POSID_63 = "YOUR_TT_BANNER_POSID_63";
    public static final String TT_BANNER_POSID_63_2 = "YOUR_TT_BANNER_POSID_63_2";
    public static final String TT_BANNER_POSID_FOR_233S = "YOUR_TT_BANNER_POSID_FOR_233S";
    public static final String TT_BANNER_POSID_FOR_ZTES = "YOUR_TT_BANNER_POSID_FOR_ZTES";
    public static final String TT_FEED_POSID = "YOUR_TT_FEED_POSID";
    public static final String TT_INTERSTITIAL_POSID = "YOUR_TT_INTERSTITIAL_POSID";
    public static final String TT_INTERSTITIAL_POSID_FOR_233 = "YOUR_TT_INTERSTITIAL_POSID_FOR_233";
    public static final String TT_REWARD_POSID = "YOUR_TT_REWARD_POSID";

    public static final String GDT_APPID1 = "YOUR_GDT_APPID1";
    public static final String GDT_APPID2 = "YOUR_GDT_APPID2";
    public static final String GDT_APPID3 = "YOUR_GDT_APPID3";
    public static final String GDT_SPLASH_POSID1 = "YOUR_GDT_SPLASH_POSID1";
    public static final String GDT_SPLASH_POSID_FOR_233 = "YOUR_GDT_SPLASH_POSID_FOR_233";
    public static final String GDT_SPLASH_POSID_FOR_ZTE = "YOUR_GDT_SPLASH_POSID_FOR_ZTE";
    public static final String GDT_BANNER_POSID1 = "YOUR_GDT_BANNER_POSID1";
    public static final String GDT_BANNER_POSID2 = "YOUR_GDT_BANNER_POSID2";
    public static final String GDT_BANNER_POSID3 = "YOUR_GDT_BANNER_POSID3";
    public static final String GDT_FEED_POSID1 = "YOUR_GDT_FEED_POSID1";
    public static final String GDT_REWARD_POSID1 = "YOUR_GDT_REWARD_POSID1";
    public static final String GDT_REWARD_POSID2 = "YOUR_GDT_REWARD_POSID2";

    public static final String BD_APPID1 = "YOUR_BD_APPID1";
    public static final String BD_APPID2 = "YOUR_BD_APPID2";
    public static final String BD_APPID3 = "YOUR_BD_APPID3";
    public static final String BD_APPID4 = "YOUR_BD_APPID4";
    public static final String BD_APPID5 = "YOUR_BD_APPID5";
    public static final String BD_APPID6 = "YOUR_BD_APPID6";
    public static final String BD_BANNER_POSID1 = "YOUR_BD_BANNER_POSID1";
    public static final String BD_BANNER_POSID2 = "YOUR_BD_BANNER_POSID2";
    public static final String BD_BANNER_POSID3 = "YOUR_BD_BANNER_POSID3";
    public static final String BD_BANNER_POSID3_63 = "YOUR_BD_BANNER_POSID3_63";
    public static final String BD_BANNER_POSID3_73 = "YOUR_BD_BANNER_POSID3_73";
    public static final String BD_BANNER_POSID4 = "YOUR_BD_BANNER_POSID4";
    public static final String BD_BANNER_POSID4_63 = "YOUR_BD_BANNER_POSID4_63";
    public static final String BD_BANNER_POSID4_73 = "YOUR_BD_BANNER_POSID4_73";
    public static final String BD_BANNER_APPID1_POSID5 = "YOUR_BD_BANNER_APPID1_POSID5";
    public static final String BD_BANNER_APPID3_POSID3 = "YOUR_BD_BANNER_APPID3_POSID3";
    public static final String BD_BANNER_APPID4_POSID4 = "YOUR_BD_BANNER_APPID4_POSID4";
    public static final String BD_BANNER_POSID_FOR_233S = "YOUR_BD_BANNER_POSID_FOR_233S";
    public static final String BD_BANNER_POSID_FOR_233D1 = "YOUR_BD_BANNER_POSID_FOR_233D1";
    public static final String BD_BANNER_POSID_FOR_233D2 = "YOUR_BD_BANNER_POSID_FOR_233D2";
    public static final String BD_BANNER_POSID_FOR_ZTES = "YOUR_BD_BANNER_POSID_FOR_ZTES";
    public static final String BD_BANNER_POSID_FOR_ZTED1 = "YOUR_BD_BANNER_POSID_FOR_ZTED1";
    public static final String BD_BANNER_POSID_FOR_ZTED2 = "YOUR_BD_BANNER_POSID_FOR_ZTED2";
    public static final String BD_FEED_POSID1 = "YOUR_BD_FEED_POSID1";
    public static final String BD_FEED_POSID2 = "YOUR_BD_FEED_POSID2";
    public static final String BD_FEED_POSID3 = "YOUR_BD_FEED_POSID3";
    public static final String BD_INTERSTITIAL_POSID2 = "YOUR_BD_INTERSTITIAL_POSID";
    public static final String BD_INTERSTITIAL_POSID_FOR_233 = "YOUR_BD_INTERSTITIAL_POSID";
    public static final String BD_SPREAD_POSID1 = "YOUR_BD_SPREAD_POSID1";
    public static final String BD_SPREAD_POSID2 = "YOUR_BD_SPREAD_POSID2";
    public static final String BD_SPREAD_POSID_FOR_HOTSTART = "YOUR_BD_SPREAD_POSID2";
    public static final String BD_SPREAD_POSID_FOR_233 = "YOUR_BD_SPREAD_POSID_FOR_233";
    public static final String BD_SPREAD_POSID_FOR_ZTE = "YOUR_BD_SPREAD_POSID_FOR_ZTE";

    public static final String KS_APPID = "YOUR_KS_APPID";
    public static final long KS_SPREAD_POSID1 = 0L;
    public static final long KS_SPREAD_POSID2 = 0L;
    public static final long KS_FEED_POSID = 0L;

    public static final String OPPO_APPID = "YOUR_OPPO_APPID";
    public static final String OPPO_SPLASH_POSID = "YOUR_OPPO_SPLASH_POSID";
    public static final String OPPO_BANNER_POSID = "YOUR_OPPO_BANNER_POSID";
    public static final String OPPO_REWARD_POSID = "YOUR_OPPO_REWARD_POSID";

    public static final String MEISHU_APPID = "YOUR_MEISHU_APPID";
    public static final String BEIZI_APPID = "YOUR_BEIZI_APPID";
    public static final String BEIZI_APPID_DEBUG = "YOUR_BEIZI_APPID_DEBUG";



    public final static String FILE_UPLOAD_URL = "https://upload.vendor.example/upload_audio_file.php";


    public static boolean splashOnResumed = false; //splash完成OnResume
    public static List<Pair<String, String>> beforeSplashOnResumeEvents = new ArrayList<>(); //设置开屏状态前推送过来的事情

    public static String JVerification_Phone = ""; // 为用户预填自动填充的电话号码
    public static String JVerification_Operator = ""; // 当前的运营商

    public static boolean lastRequestMsgboxflag = false; //收到服务器的主动拉取信息，则为true。进入loginUI时不要主动去拉取服务器
    public static boolean lastRequestMsginfoflag = false;
    public static boolean lastRequestPopupinfoflag = false;

    public static int CVT_TYPE = -1;//默认-1

}
