/*
 * Bridges the Cocos script layer and the Android side. The script calls the public instance
 * methods on the single object from getInstance, and Java calls back through the static native
 * methods and their OnGlThread wrappers, which queue each native call through
 * Norvomex.execOnGLThread. Most answers are read straight from BaseApplication.INSTANCE, Settings,
 * AppConst and AdvertConst, which hold the state both sides share. Work on views, dialogs and
 * activities goes to Norvomex.execOnUiThread, and file work goes to ThreadPoolUtil.
 * transValueToPlatform is one JSON entry point that dispatches on cmd to downloads, ads,
 * statistics, login, web pages and storage cleanup. Logo files and theme patch folders are written
 * under a temporary name first and moved to the live name only when complete.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;

import com.tencent.bugly.crashreport.CrashReport;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.CustomScanActivity;
import com.norvomex.main.activity.GameWebActivity;
import com.norvomex.main.activity.SetHeadActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.common.dataclond.DataLoaderHelper;
import com.norvomex.main.common.dataclond.LocalDataLoader;
import com.norvomex.main.common.dataclond.RemoteDataLoader;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BrandAdConst;
import com.norvomex.main.constant.WechatConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.dialog.OnekeyFreeadPopupwin;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.model.AnalysisBaseData;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.GameCmdObject;
import com.norvomex.main.model.ShortVideoBean;
import com.norvomex.main.model.ZhutiPatch;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.service.MyNanoHttpService;
import com.norvomex.main.service.MyNanoHttpdServer;
import com.norvomex.main.taisdk.TaiSpeech;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.ToponDrawAdManager;
import com.norvomex.main.topon.ToponInterAutoAdManager;
import com.norvomex.main.topon.ToponSplashManager;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.topon.nativead.listener.ToponADListener;
import com.norvomex.main.topon.nativead.model.UMFloatModel;
import com.norvomex.main.video.EllaBookUtils;
import com.norvomex.main.videoPlayer.QNXMediaCtrl;
import com.norvomex.main.videoPlayer.QNXMediaPlayer;
import com.norvomex.main.view.BaseAdView;
import com.norvomex.main.view.GDTVideoAdView;
import com.norvomex.main.view.GroupDrawVideoAdView;
import com.norvomex.main.view.MainSceneWebView;
import com.norvomex.main.view.TTInterAdView;
import com.norvomex.main.view.TTVideoAdView;
import com.norvomex.main.view.ToponDoubleNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Cocos层js脚本与Java(Android)层方法交互接口类
 *
 */

public class JavaUtil {
    /**
     * Single shared object, built on the first getInstance call. Instance fields such as handler,
     * interAdRequestFlag and patchOpLocker therefore exist once for every caller that goes through
     * getInstance.
     */
    private static JavaUtil instance = null;

    //主场景加载完成的处理只执行一次
    private static boolean statHomeLoadOnce;

    /**
     * Declared to return Object, so a Java caller must cast the result to JavaUtil before calling
     * instance methods. The first call creates the object and every later call returns that same
     * object.
     */
    public static Object getInstance() {
        if (instance == null) {
            instance = new JavaUtil();
        }
        return instance;
    }

    /**
     * 获得目前栏目内的内容包个数
     *
     * @param sType  栏目类型
     * @return
     */
    public int getContentSize(final int sType) {
        return BaseApplication.INSTANCE.getContentSize(sType);
    }

    /**
     * 根据不同栏目，更新不同的数据前后排序
     *
     * @param sType
     */
    public void refreshListData(final int sType) {
        // Re-sorts one shared column list in place by its natural order, and sType picks the list.
        // For example, 1 sorts mGewuList and 7 sorts mZhutiPatchlist, while any code without a
        // branch does nothing. Any exception from the sort, including a ClassCastException or a
        // ConcurrentModificationException, is swallowed, so the script call returns normally
        // either way.
        try {
            if (sType == 4) {
                Collections.sort(BaseApplication.INSTANCE.mBaoxianglist);
            } else if (sType == 1) {
                Collections.sort(BaseApplication.INSTANCE.mGewuList);
            } else if (sType == 2) {
                Collections.sort(BaseApplication.INSTANCE.mGushilist);
            } else if (sType == 5) {
                Collections.sort(BaseApplication.INSTANCE.mXuetangList);
            } else if (sType == 9) {
                Collections.sort(BaseApplication.INSTANCE.mJingdianList);
            } else if (sType == 11) {
                Collections.sort(BaseApplication.INSTANCE.mToyboxList);
            } else if (sType == 13) {
                Collections.sort(BaseApplication.INSTANCE.mSummerCampList);
            } else if (sType == 6) {
                Collections.sort(BaseApplication.INSTANCE.mZhutilist);
            } else if (sType == 7) {
                Collections.sort(BaseApplication.INSTANCE.mZhutiPatchlist);
            } else if (sType == 17) {
                Collections.sort(BaseApplication.INSTANCE.mFunnyList);
            }
        } catch (Exception e) {
        }
    }

    public int getMinSortTime(final int sType) {
        // Converts the stored millisecond minimum of the column into whole seconds for the script.
        // For example, Settings.minGushiSt of 90,000 ms gives 90 for sType 2, and the int cast
        // truncates, so 1,999 ms gives 1. Codes with no branch here, such as 6, 7, 11 or any
        // unknown value, return 0.
        int min_time = 0;
        if (sType == 4) {
            min_time = (int) (Settings.minBaoxiangSt / 1000L);
        } else if (sType == 1) {
            min_time = (int) (Settings.minGewuSt / 1000L);
        } else if (sType == 2) {
            min_time = (int) (Settings.minGushiSt / 1000L);
        } else if (sType == 5) {
            min_time = (int) (Settings.minXuetangSt / 1000L);
        } else if (sType == 9) {
            min_time = (int) (Settings.minJingdianSt / 1000L);
        } else if (sType == 13) {
            min_time = (int) (Settings.minSummerCampSt / 1000L);
        } else if (sType == 17) {
            min_time = (int) (Settings.minFunnySt / 1000L);
        }
        LogUtil.i("XBL_TEST", "getMinSortTime---> type:" + sType + ",minTime:" + min_time);
        return min_time;
    }

    /**
     * 得到对应的内容包的独立配置项
     *
     * @param sType
     * @param nIndex
     * @return 内容包不存在时返回0
     */
    public int getMenuOpt(final int sType, final int nIndex) {
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, nIndex);
        return null == vo ? 0 : vo.opt;
    }

    /**
     * 获得对应内容包的内容分类
     *
     * @param sType
     * @param nIndex
     * @return 内容包不存在时返回0
     */
    public int getMenuItemType(final int sType, final int nIndex) {
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, nIndex);
        return null == vo ? 0 : vo.typeid;
    }

    /**
     * 获得内容包的banner资源类型
     *
     * @param sType
     * @param nIndex
     * @return 内容包不存在时返回0
     */
    public int getBannerType(final int sType, final int nIndex) {
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, nIndex);
        return null == vo ? 0 : vo.bannerType;
    }

    /**
     * 获得对应类型的内容包的VIP角标状态
     *
     * @param sType
     * @param nIndex
     * @return 内容包不存在时返回0
     */
    public int getVipMark(final int sType, final int nIndex) {
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, nIndex);
        return null == vo ? 0 : vo.vipMark;
    }

    /**
     * 获得启动图片路径
     *
     * @param sType
     * @return
     */
    public String getContentPopbgPath(final int sType, final String sId) {
        // The cached logo file name is stored under a key made from type and id, so sType 4 with
        // sId "abc" reads key "4_abc". An empty value returns "". So does a file missing under
        // AppConst.MENU_LOGO. The script therefore only receives a path that existed when it was
        // checked.
        String logoFileName = Utils.getAppStringinfo(sType + "_" + sId);
        if (TextUtils.isEmpty(logoFileName)) {
            return "";
        }
        String path = AppConst.MENU_LOGO + logoFileName;
        File file = new File(path);
        return file.exists() ? path : "";
    }

    public String getContentLogoPath(final int sType, final int nIndex) {
        String path = "";
        try {
            // Any exception from the lookup returns "" instead of reaching the script. An empty
            // resolved path keeps the default "".
            String fiexedPath = BaseApplication.INSTANCE.getContentLogoPath(sType, nIndex);
            LogUtil.i("XBL_TEST", "getContentLogoPath type:" + sType + ",index:" + nIndex + ", path:" + fiexedPath);
            if (!TextUtils.isEmpty(fiexedPath)) {
                path = fiexedPath;
            }
        } catch (Exception e) {
            return "";
        }
        return path;
    }

    public String getContentLogoPathById(final int sType, final String sId) {
        try {
            // Looks the package up by id, where getContentLogoPath uses a list position. A missing
            // package logs and returns the empty path, and an exception returns "" as well.
            ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, sId);
            String fiexedPath = "";
            if (vo != null) {
                fiexedPath = vo.getLocalLogoPath();
            }
            LogUtil.i("XBL_TEST", "getContentLogoPathById type:" + sType + ",sId:" + sId + ", path:" + fiexedPath);
            return fiexedPath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //本地logo不存在时下载网络logo
    public void checkContentLogoDownload(final int sType, final String sId) {
        try {
            ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, sId);
            if (vo == null) {
                return;
            }
            // A download starts only when the local logo path is empty or its file no longer
            // exists. Both a network URL and a target file name must also be known. In every other
            // case the method returns without any download or callback.
            String fixedLogoPath = vo.getLocalLogoPath();
            if (TextUtils.isEmpty(fixedLogoPath) || !Utils.isFileExist(fixedLogoPath, false)) {
                // The netLogoName field wins when it is set; getNetLogoName() is the fallback when
                // it is empty.
                String pngName = TextUtils.isEmpty(vo.netLogoName) ? vo.getNetLogoName() : vo.netLogoName;
                LogUtil.i("XBL_TEST", "checkContentLogoDownload type:" + sType + ",sId:" + sId + ", path:" + fixedLogoPath + ",logoUrl:" + vo.getNetLogoUrl() + ",pngName:" + pngName);
                if (!TextUtils.isEmpty(vo.getNetLogoUrl())
                        && !TextUtils.isEmpty(pngName)) {
                    startDownloadContentLogo(sType, sId, vo.getNetLogoUrl(), pngName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载内容包logo图
     *
     * @param sType
     * @param sId
     * @param sUrl
     * @param sPngName
     */
    private void startDownloadContentLogo(final int sType, final String sId, final String sUrl, final String sPngName) {
        // Runs on the thread pool and writes the downloaded bytes to a ".tmp" file first. Only
        // after that file exists is a current logo renamed aside with AppConst.deleteFileEndFix.
        // The tmp file then takes the final name, and setContentVoLogoPath records that name for
        // the package. When the download returns null, nothing on disk or in the package record
        // changes.
        ThreadPoolUtil.execute(() -> {
            byte[] bytes = FileServer.getServerFilebytes(sUrl);
            if (null != bytes) {
                String tmpFileName = sPngName + ".tmp";
                FileUtils.saveFile(bytes, AppConst.MENU_INFO_DIRECTORY, tmpFileName);
                File tmpFile = new File(AppConst.MENU_INFO_DIRECTORY + tmpFileName);
                if (tmpFile.exists()) {
                    final String dstPath = AppConst.MENU_INFO_DIRECTORY + sPngName;
                    File dstFile = new File(dstPath);
                    if (dstFile.exists()) {
                        File oldFile = new File(dstPath + AppConst.deleteFileEndFix);
                        if (dstFile.renameTo(oldFile)) {
                            // Deleting the renamed old logo is a separate pool task, so the swap
                            // does not wait on the delete. It is queued only when the rename aside
                            // succeeded.
                            ThreadPoolUtil.execute(() -> FileUtils.delete(oldFile));
                        }
                    }
                    File newFinald = new File(AppConst.MENU_INFO_DIRECTORY + sPngName);
                    tmpFile.renameTo(newFinald);
                    BaseApplication.INSTANCE.setContentVoLogoPath(sType, sId, sPngName);
                }
            }
        });
    }

    /**
     * 获得内容包的状态值
     *
     * @param sType
     * @param lIndex
     * @return
     */
    public int getContentDecState(final int sType, final int lIndex) {
        return BaseApplication.INSTANCE.getContentDecState(sType, lIndex);
    }

    /**
     * 获得内容包的状态值
     *
     * @param sType
     * @param sId
     * @return
     */
    public int getContentDecState(final int sType, final String sId) {
        return BaseApplication.INSTANCE.getContentDecState(sType, sId);
    }

    public int getContentForcetime(final int sType, final String sId) {
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, sId);
        return (vo == null) ? 0 : vo.forcetime;
    }

    public String getContentBagname(final int sType, final int lIndex) {
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, lIndex);
        // Returns "" both for a missing package and for an empty name, so the script never
        // receives null here.
        return (vo != null && !TextUtils.isEmpty(vo.name)) ? vo.name : "";
    }

    /**
     * 设置对应主题是否开放补丁的自动下载
     *
     * @param sThemeId
     * @param enable 是否开启自动下载（true:打开；false：关闭）
     * @return
     */
    public void setThemePatchAutoDownload(final String sThemeId, boolean enable) {
        LogUtil.i("XBL_JNI", "setThemePatchAutoDownload(" + sThemeId + "," + enable + ")--->");
        // Only enable=true does anything; with false the method logs and returns.
        if (enable) {
            // A type 7 lookup is cast to ZhutiPatch. The patch load starts only for decode states
            // 1, 2 or 3. A missing patch, or any other state, leaves the patch as it is.
            ZhutiPatch vo = (ZhutiPatch) BaseApplication.INSTANCE.getContentVo(7, sThemeId);
            if (vo == null) {
                return;
            }
            int decState = vo.getContentDecState();
            LogUtil.i("XBL_JNI", "url--->" + vo.getFileUrl() + ",decState:" + decState);
            if (decState == 1
                    || decState == 2
                    || decState == 3
            ) {
                PatchLoadHelper.getInstance().startLoadOnUiThread(7, sThemeId);
            }
        }
    }

    //单独的补丁覆盖，needCallBack为true时覆盖不执行也回调cocos
    private boolean coverThemePatch(final String sThemeId, final boolean needCallBack) {
        // Starts a PatchCoverThread only when the patch exists and its decode state is 5, and
        // returns whether it started one. When nothing starts and needCallBack is true,
        // coverThemePatchEndOnGlThread is sent at once, so the script is not left waiting. When a
        // thread does start, that thread sends the end callback from its run method.
        ZhutiPatch vo = (ZhutiPatch) BaseApplication.INSTANCE.getContentVo(7, sThemeId);
        boolean need_thread = false;
        if (vo == null) {
            if (needCallBack) {
                Norvomex.coverThemePatchEndOnGlThread(sThemeId);
            }
        } else {
            int decState = vo.getContentDecState();
            if (decState == 5) {
                need_thread = true;
            }
        }
        if (need_thread) {
            LogUtil.i("XBL_JNI", "start PatchCoverThread--->");
            PatchCoverThread thread = new PatchCoverThread(vo);
            ThreadPoolUtil.execute(thread);
        } else {
            if (needCallBack) {
                Norvomex.coverThemePatchEndOnGlThread(sThemeId);
            }
        }
        return need_thread;
    }

    /**
     * 获得对应主题是否需要进行补丁覆盖(需要覆盖则执行覆盖并返回true，否则返回false)
     *
     * @param sThemeId
     * @return
     */
    public boolean getCheckThemePatchCover(final String sThemeId) {
        LogUtil.i("XBL_JNI", "getCheckThemePatchCover--->themeID:" + sThemeId);
        // Until patches have been resolved once, the check goes to the thread pool with a one
        // second wait, and true is returned at once. The delayed call passes needCallBack=true.
        // The script then gets the end callback from coverThemePatch, from PatchCoverThread, or
        // from the catch block if the sleep fails.
        if (!AppConst.isEverResolvePatchOnce) {//补丁尚未解析过，延时1秒后再进行覆盖检测
            ThreadPoolUtil.execute(() -> {
                try {
                    Thread.sleep(1000l);
                    LogUtil.i("XBL_JNI", "getCheckThemePatchCover coverThemePatch delay 1 second--->");
                    coverThemePatch(sThemeId, true);
                } catch (Exception e) {
                    Norvomex.coverThemePatchEndOnGlThread(sThemeId);
                }
            });
            return true;
        }
        // After patches have been resolved, the check runs now with needCallBack=false. A false
        // return means no cover runs and no end callback follows.
        return coverThemePatch(sThemeId, false);
    }

    /**
     * 得到Settings中的ztoper
     * @return
     */
    public String getZtoper() {
        return Settings.ztoper;
    }

    /**
     * 获得服务器时间
     */
    public long getSvrtime() {
        return AppConst.lastServerTick;
    }

    public void setLastzt(String sZt) {
        BaseApplication.INSTANCE.setLastzt(sZt);
    }

    /**
     * 获得对应类型下标的内容包Id
     *
     * @param sType
     * @param nIndex
     * @return
     */
    public String getContentId(final int sType, final int nIndex) {
        return BaseApplication.INSTANCE.getContentId(sType, nIndex);
    }

    /**
     * 根据内容包id，下载对应的内容包
     *
     * @param sType
     * @param sContentId
     */
    public void startLoad(final int sType, final String sContentId) {
        // The helper is called inside execOnUiThread, so this method returns before the download
        // has begun. stopLoad is queued the same way, so a stop sent after a start reaches
        // SrcLoadHelper in that order.
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                //根据不同类型的内容包启动对应的下载模块进行资源（zip）的下载
                SrcLoadHelper.getInstance().startLoadOnUiThread(sType,
                        sContentId);
            }
        });
    }

    /**
     * 强制暂停正在下载的任务
     */
    public void stopLoad() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                SrcLoadHelper.getInstance().stopLoad();
            }
        });
    }

    /**
     * 检测是否有网络，无网络则弹出设置界面
     *
     * @return
     */
    public int getNetState() {
        // A checkNet result of 0 counts as no network. In that case a network-settings dialog is
        // queued and 0 is returned. Any non-zero state, whether 1 or 2, becomes 1.
        int netstate = CheckNet.checkNet(Norvomex.instance);
        if (netstate == 0) {
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Common.getInstance().showNetSettingDialog(Norvomex.instance,
                            R.string.guanwangtips);
                }
            });
        }
        return netstate != 0 ? 1 : 0;
    }

    public void updateLastTouchBagId(int type, String bagId) {
        LogUtil.i("XBL_PUSH", "updateLastTouchBagId type:" + type + ",bagId:" + bagId);
        BaseApplication.INSTANCE.updateLastTouchBagId(type, bagId);
    }

    public void updateLastTouchBagIdByTime(int type, String bagId, int timeInSecond) {
        LogUtil.i("XBL_PUSH", "updateLastTouchBagIdByTime type:" + type + ",bagId:" + bagId + ",timeInSecond:" + timeInSecond);
        BaseApplication.INSTANCE.updateLastTouchBagIdByTime(type, bagId, timeInSecond);
    }

    public String getLocationPOIInfo() {
        return AppConst.locationInfo;
    }

    public String getLastTouchBagId(int nType) {
        return String.valueOf(BaseApplication.INSTANCE.getLastTouchBagId(nType));
    }

    /**
     * 删除对应类型的ID对应的内容包
     *
     * @param sType
     * @param sId
     */
    public void longPressDelete(final int sType, final String sId) {
        // Passes false as the last FileUtils.deleteFile argument, while onLongPressDelete with the
        // same arguments passes true. Both return before the delete runs.
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(sType, sId, false);
            }
        });
    }

    /**
     * 获取内容包类型
     *
     * @param sType
     * @param lIndex
     * @return
     */
    public int getContentBagType(final int sType, final int lIndex) {
        // Returns 0 when BaseApplication.INSTANCE is still null, so an early script call gets a
        // value instead of an exception. The next two getters use the same guard.
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, lIndex);
        return vo == null ? 0 : vo.bagType;
    }

    /**
     * 获得内容包期号
     *
     * @param sType 内容包类型
     * @param lIndex 下标
     * @return
     */
    public int getContentOrderNum(final int sType, final int lIndex) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, lIndex);
        return vo == null ? 0 : vo.bagNum;
    }

    /**
     * 获得内容包发布时间戳
     *
     * @param sType
     * @param lIndex
     * @return
     */
    public int getContentPubtime(final int sType, final int lIndex) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, lIndex);
        if (vo == null) {
            return 0;
        }
        // A non-zero sortTime, in milliseconds, is used instead of pubTime and converted to
        // seconds. For example, sortTime 1,500,000 gives 1500, while sortTime 0 returns pubTime
        // unchanged.
        final int retSortTime = vo.sortTime == 0 ? vo.pubTime : (int) (vo.sortTime / 1000L);
        LogUtil.i("XBL_TEST", "getContentPubtime type:" + sType + ",bagId:" + vo.getId() + ",sorttime:" + retSortTime);
        return retSortTime;
    }

    public int getContentUpdateTime(final int sType, final String sId) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, sId);
        if (vo == null) {
            return 0;
        }
        // The long from getUpdatetime(false) is narrowed to int by the cast before it reaches the
        // script.
        return (int) vo.getUpdatetime(false);
    }

    //用户Id
    public long getUserId() {
        return Utils.getUserId(AppConst.getContext());
    }

    /**
     * 返回Settings中的udid
     *
     * @return
     */
    public String getAndroidId() {
        return Settings.udid;
    }

    //获得机器码
    public String getDeviceId() {
        return Settings.deviceid;
    }

    //歌舞最大发布时间
    public int getMaxPubTimeGW() {
        return Settings.maxGewuPt;
    }

    //故事最大发布时间
    public int getMaxPubTimeGS() {
        return Settings.maxGushiPt;
    }

    //唐诗最大发布时间
    public int getMaxPubTimeTS() {
        return Settings.maxTangshiPt;
    }

    //学堂最大发布时间
    public int getMaxPubTimeXT() {
        return Settings.maxXuetangPt;
    }

    //宝箱最大发布时间
    public int getMaxPubTimeXG() {
        return Settings.maxBaoxiangPt;
    }

    //主题最大发布时间
    public int getMaxPubTimeTM() {
        return Settings.maxZhutiPt;
    }

    //景点最大发布时间
    public int getMaxPubTimeJD() {
        return Settings.maxJingdianPt;
    }

    //百宝箱最大发布时间
    public int getMaxPubTimeTB() {
        return Settings.maxToyboxPt;
    }


    /**
     * 获得列表刷新状态
     */
    public int getListUpateStatus(final int sType) {
        // Reads the global AppConst.updateListState and does not consult sType, so every column
        // sees the same value.
        return AppConst.updateListState;
    }

    /**
     * 重新请求二级列表
     *
     * @param sType 对应栏目的类型
     */
    public void startReloadMenuList(final int sType) {
        LogUtil.i("XBL_BASE", "JavaUtil startReloadMenuList--->");
        // sType is accepted but not read; the reload always goes through
        // sendStatisticsErjiRequest(false, 0), whichever column asked.
        BaseApplication.INSTANCE.sendStatisticsErjiRequest(false, 0);
    }

    /**
     * 获得歌舞项目下一个内容包的id
     *
     * @param sGewuId
     * @return
     */
    public String getNextGewuId(final String sGewuId) {
        return BaseApplication.INSTANCE.getNextGewuId(sGewuId);
    }

    /**
     * @param sTangshiId 唐诗的内容包ID
     * @return
     * @描述：根据传进来的唐诗包ID返回下一个内容包ID（按学堂查找）
     */
    public String getNextTangshiId(final String sTangshiId) {
        return BaseApplication.INSTANCE.getNextXuetangId(sTangshiId);
    }

    public String getNextXuetangId(final String sXuetangId) {
        return BaseApplication.INSTANCE.getNextXuetangId(sXuetangId);
    }

    /**
     * 统计目录下文件的总个数
     *
     * @return
     */
    public int countFilesTotal(String checkPath) {
        return Utils.countFilesTotal(checkPath);
    }

    /**
     * 将内容包中storyendmap地图信息文件夹下的数据同步到SD卡的storyendmap目录中
     * （在调用线程中直接执行）
     *
     * @param sType
     * @param sId
     * @return
     */
    public void copyStoryEndMapInOtherThread(int sType, String sId) {
        // run() is called directly instead of starting a thread. The method therefore returns only
        // after every map folder of both qualities has been handled.
        CopyStoryEndMapThread thread = new CopyStoryEndMapThread(sType, sId);
        thread.run();
    }

    //true:new>old
    private boolean isNewVersionMap(String newPath, String oldPath) {
        // Compares the integer before the first comma in each mapinfo.cfg. For example, new "12,a"
        // against old "9,b" gives 12 > 9, so true. A null read of the new file returns false and
        // keeps the old map, while a null read of the old file returns true. A non-numeric first
        // field on either side is caught and returns false.
        String tmp_new = FileUtils.getString(newPath);
        if (tmp_new == null) {
            return false;
        }
        String tmp_old = FileUtils.getString(oldPath);
        if (tmp_old == null) {
            return true;
        }
        try {
            String[] new_str = tmp_new.split(",");
            int n = Integer.parseInt(new_str[0]);
            LogUtil.i("isNewVersionMap", "isNewVersionMap " + new_str[0] + " n: " + n);

            String[] old_str = tmp_old.split(",");
            int o = Integer.parseInt(old_str[0]);

            return n > o;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("isNewVersionMap ", "isNewVersionMap error");
            return false;
        }

    }

    /**
     * 获得内存限制设置状态
     *
     * @return
     */
    public int getMemory() {
        return Settings.memoryCap;
    }

    /**
     * 检测是否关注微信公众号
     * 0：安装微信未关注
     * 1：安装微信已关注
     * 2：没有安装微信
     *
     * @return
     */
    public int getIsHadGuanZhuWX() {
        int retValue = 0;
        // With the com.tencent.mm package installed, the result is 1 when Settings.isSubscribeOnce
        // is set or hasWeixinNewsflag() is false, and 0 otherwise. Without that package the result
        // is 2 whatever the flags say.
        if (Utils.isAppInstalled(AppConst.getActivity(), "com.tencent.mm")) {//已安装微信
            retValue = (Settings.isSubscribeOnce || !BaseApplication.INSTANCE.hasWeixinNewsflag()) ? 1 : 0;
        } else {//未安装微信
            retValue = 2;
        }
        return retValue;
    }


    /**
     * 获取基础统计数据JSONObject字符串
     */
    public String getStatisticalAnalysisBaseData() {
        return AnalysisBaseData.getInstance().toJsonString();
    }


    /**
     * 根据内容包id下载对应的zip，并解压到指定目录
     *
     * @param sType
     * @param sId
     * @param filesDir
     */
    public void startDownloadWithdId(int mid, final int sType, final String sId, String filesDir, String unzipPath) {
        LogUtil.i("XBL_DATACLOND", "startDownloadWithdId type:" + sType + ",contentId:" + sId + ",destDir:" + filesDir + ",unzipPath:" + unzipPath);
        // A task saved by cmd 44 holds back the matching request. When its bagType and bagId equal
        // this call's, the method returns with no download and no error callback. Unparsable saved
        // JSON is only logged, and the normal path continues.
        if (!TextUtils.isEmpty(AppConst.nextDownloadTaskJson)) {//检测是否拥有下载任务
            try {
                JSONObject json = new JSONObject(AppConst.nextDownloadTaskJson);
                int bagType = Utils.jsTryInt("bagType", json);
                String bagId = Utils.jsTryStr("bagId", json);
                if (sType == bagType
                        && sId.equals(bagId)) {
                    LogUtil.i("XBL_BASE", "Utils ella-sdk startDownloadWithdId--->handup bagType:" + bagType + ",bagId:" + bagId);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(sType, sId);
        // A missing package, or one with an empty zip URL, is reported through onDownLoadEror with
        // an empty url. Otherwise the request is logged to the script file and a loader is queued.
        if (vo == null || TextUtils.isEmpty(vo.getFileUrl())) {
            Norvomex.onDownLoadEror(mid, "", sType, sId);
        } else {
            Norvomex.onWriteToCocosFileOnGlThread("startDownloadWithdId mid:" + mid + ",type:" + sType + ",contentId:" + sId
                    + ",destDir:" + filesDir + ",unzipPath:" + unzipPath + ",zipUrl:" + vo.getFileUrl(), false, 0);
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String zipUrl = vo.getFileUrl();
                    LogUtil.i("XBL_DATACLOND", "startDownloadWithdId--->zip url:" + zipUrl);
                    // The remote loader fetches this package's zip. The local loader is built from
                    // the same builder and targets unzipPath. It is attached with setLocalLoader
                    // before enqueueing, so DataLoaderHelper receives both as one task.
                    RemoteDataLoader loader = new RemoteDataLoader.Builder()
                            .asDownWithid()
                            .setContentVo(vo)
                            .setDataurl(zipUrl)
                            .setMid(mid)
                            .build();
                    LocalDataLoader local = new LocalDataLoader.Builder(loader.getBuilder())
                            .setFinaldirectory(unzipPath)
                            .build();
                    loader.setLocalLoader(local);
                    DataLoaderHelper.enqueueDataLoader(loader);
                }
            });
        }
    }

    /**
     * 停止下载内容包
     */
    public void stopDownloadId(final int sType, final String sId) {
        LogUtil.i("XBL_DATACLOND", "stopDownloadId--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataLoaderHelper.dequeueDataLoader(sType, sId);
            }
        });
    }

    /**
     * 根据指定url下载zip，并解压到unzippath目录下
     */
    public void startDownloadUrl(final int mid, final String zipurl, final String oldpath, final String unzippath) {
        // Uses the same remote-plus-local pairing as startDownloadWithdId, but the task is keyed
        // only by URL. oldpath goes to setInitdirectory, and unzippath becomes the local loader's
        // final directory. An empty URL is reported to onDownLoadEror with type -1 and an empty
        // id.
        LogUtil.i("XBL_INVISTASK", "startDownloadUrl 1 zipurl:" + zipurl + ",oldpath:" + oldpath + ",newpath:" + unzippath);
        if (TextUtils.isEmpty(zipurl)) {
            Norvomex.onDownLoadEror(mid, zipurl, -1, "");
        } else {
            Norvomex.onWriteToCocosFileOnGlThread("startDownloadUrl 1 mid:" + mid + ",url:" + zipurl + ",oldpath:" + oldpath + ",newpath:" + unzippath, false, 0);
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RemoteDataLoader loader = new RemoteDataLoader.Builder()
                            .setDataurl(zipurl)
                            .setInitdirectory(oldpath)
                            .setMid(mid)
                            .build();
                    LocalDataLoader local = new LocalDataLoader.Builder(loader.getBuilder())
                            .setFinaldirectory(unzippath)
                            .build();
                    loader.setLocalLoader(local);
                    DataLoaderHelper.enqueueDataLoader(loader);
                }
            });
        }
    }

    /**
     * 根据url下载对应地址的文件，到目标地址路径
     */
    public void startDownloadUrl(final int mid, final String url, final String downloadDestpath) {
        // A single loader marked asDirectDownfile writes to downloadDestpath. No local loader is
        // attached, so nothing is unpacked. An empty URL gets the same -1 error callback as the
        // four-argument version.
        LogUtil.i("XBL_INVISTASK", "startDownloadUrl 2 url:" + url + ",downloadDestpath:" + downloadDestpath);
        if (TextUtils.isEmpty(url)) {
            Norvomex.onDownLoadEror(mid, url, -1, "");
        } else {
            Norvomex.onWriteToCocosFileOnGlThread("startDownloadUrl 2 mid:" + mid + ",url:" + url + ",downloadDestpath:" + downloadDestpath, false, 0);
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RemoteDataLoader loader = new RemoteDataLoader.Builder()
                            .asDirectDownfile()
                            .setDataurl(url)
                            .setInitFilepath(downloadDestpath)
                            .setMid(mid)
                            .build();
                    DataLoaderHelper.enqueueDataLoader(loader);
                }
            });
        }
    }

    /**
     * 停止通过url下载的文件任务
     */
    public void stopDownloadUrl(final String url) {
        LogUtil.i("XBL_INVISTASK", "stopDownloadUrl--->url:" + url);
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataLoaderHelper.dequeueDataLoader(url);
            }
        });
    }

    /**
     * 返回当前网络的下载状态
     * 0：当前无网络
     * 1：允许下载
     * 2：移动网络且未允许移动网络下载
     */
    public int getMyNetState() {
        // Maps the checkNet codes as follows: 2 becomes 1, meaning download allowed. 1 becomes 1
        // only when Settings.isAllow4gDownload is set, and 2 otherwise. Every other code,
        // including 0, stays 0. cmd 1 of transValueToPlatform calls setAllow4gDownload(true).
        int currentNetState = CheckNet.checkNet(Norvomex.instance);
        LogUtil.i("XBL_DATACLOND", "getMyNetState--->currentNetState:" + currentNetState);
        int returnStatus = 0;
        if (currentNetState == 2) {
            returnStatus = 1;
        } else if (currentNetState == 1) {//检测移动网络是否允许下载
            returnStatus = Settings.isAllow4gDownload ? 1 : 2;
        }
        return returnStatus;
    }

    public void showNoNetView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.setImageToast(Norvomex.instance, "请检查网络设置", R.drawable.picture_nonet_image);
            }
        });
    }

    public void showTips(final String text) {
        // Null or empty text is dropped before anything is queued, so no blank toast appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(Norvomex.instance, text);
            }
        });
    }

    /**
     * 当内容包获取不到资源时候调用
     */
    public void showNetErrorView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * cocos层向平台端传递命令的统一入口，按cmd分发
     *
     * @param jsonValue
     * @return
     */
    public String transValueToPlatform(String jsonValue) {
        // Parses jsonValue once into obj and dispatches on cmd, and an unmatched cmd falls through
        // to the final return of "". Only JSONException is caught here, and it also ends in "". A
        // caller therefore cannot tell a parse failure from a command that has no reply.
        try {
            LogUtil.i("XBL_BASE", "transValueToPlatform--->jsonValue:" + jsonValue);
            JSONObject obj = new JSONObject(jsonValue);
            final int cmd = Utils.jsTryInt("cmd", obj);
            if (cmd == 50) {//获取语音媒体的播放进度:50
                int operation = Utils.jsTryInt("operation", obj);
                if (operation == 1) {//获取播放进度
                    // operation 1 returns the player progress as text. Any other operation pauses
                    // all media through QNXMediaCtrl and returns "".
                    return String.valueOf(QNXMediaPlayer.getProgress());
                } else {
                    QNXMediaCtrl.GetInstance().setPauseAll();
                    return "";
                }
            } else if (cmd == 52) {//录音操作命令:52
                int operation = Utils.jsTryInt("operation", obj);
                int bagType = Utils.jsTryInt("bagType", obj);
                String bagId = Utils.jsTryStr("bagId", obj);
                String tipAudio = Utils.jsTryStr("tipAudio", obj);
                // bagType, bagId and tipAudio are read for both operations, but only the start
                // call uses them. Any operation other than 1 stops the recording.
                if (operation == 1) {//开始录音操作
                    Norvomex.startSoundRecord(bagType, bagId, tipAudio);
                } else {//终止录音操作
                    Norvomex.stopSoundRecord();
                }
                return "";
            } else if (cmd == 1) {//允许任何网络下载的命令：1
                BaseApplication.INSTANCE.setAllow4gDownload(true);
                return "";
            } else if (cmd == 2) {//删除内容包:2
                // This command uses the lower-case keys bagtype and bagid, while cmds 45, 47 and
                // 52 read bagType and bagId.
                int bagType = Utils.jsTryInt("bagtype", obj);
                String bagId = Utils.jsTryStr("bagid", obj);
                FileUtils.deleteFileWithoutDialog(bagType, bagId, true);
                return "";
            } else if (cmd == 3) {//删除文件或文件夹的命令:3
                String path = Utils.jsTryStr("path", obj);
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.deleteFileWithoutDialog(path);
                }
                return "";
            } else if (cmd == 4) {//获取推送消息内容命令:4
                // The log line calls getPushMsgJson(false), while the reply comes from
                // getPushMsgJson(true), so the logged text and the returned text can differ.
                LogUtil.i("XBL_DATACLOND", "transValueToPlatform--->return json:" + NotifyPushUtil.getPushMsgJson(false));
                return NotifyPushUtil.getPushMsgJson(true);
            } else if (cmd == 5) {//设置banner信息命令:5
                // The whole command JSON, including its cmd field, is handed to BaseAdView as the
                // banner info.
                BaseAdView.setBannerinfoJson(jsonValue);
                return "";
            } else if (cmd == 6) {//判断是否是重新安装软件命令:6
                return AppConst.isReinstallXbl ? "1" : "0";
            } else if (cmd == 7) {//品牌广告设置信息:7
                // Brand parameters are reset before the new id is applied. The id is read as an
                // int and passed on as its decimal string, so 42 becomes "42". urls is then sent
                // for statistics.
                BrandAdConst.initParams();
                String sId = String.valueOf(Utils.jsTryInt("id", obj));
                BrandAdConst.refreshId(sId);
                String urls = Utils.jsTryStr("urls", obj);
                BrandAdConst.sendStatistics(urls);
                return "";
            } else if (cmd == 8) {//主场景已经进入通知命令:8
                Norvomex.execOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The broadcast is sent from the queued UI task, so the command returns
                        // before it goes out.
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("COCOS_ENTER_MAINSCENE"));
                    }
                });
                return "";
            } else if (cmd == 9) {//获得广告展示次数命令:9
                return String.valueOf(AdvertConst.getNewAdShowNum());
            } else if (cmd == 10) {//取出微信ExtInfo命令:10
                LogUtil.i("XBL_DATACLOND", "transValueToPlatform--->return WechatConst.extInfo:" + WechatConst.extInfo);
                return WechatConst.getExtInfo(true);
            } else if (cmd == 11) {//提示信息命令:11
                final String msg = Utils.jsTryStr("msg", obj);
                if (!TextUtils.isEmpty(msg)) {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.setImageToast(Norvomex.instance, msg, R.drawable.picture_nonet_image);
                        }
                    });
                }
                return "";
            } else if (cmd == 12) {//删除短视频缓存的命令:12
                // Deletion runs on the thread pool, and the command returns "" at once. A keepnum
                // below 0 is raised to 0. A path that does not start with AppConst.SD is prefixed
                // with it.
                Norvomex.onWriteToCocosFileOnGlThread("delete-short-video:" + jsonValue, false, 0);
                ThreadPoolUtil.execute(() -> {
                    try {
                        int keepnum = Utils.jsTryInt("keepnum", obj);
                        if (keepnum < 0) {
                            keepnum = 0;
                        }
                        String filedir = Utils.jsTryStr("path", obj);
                        if (!filedir.startsWith(AppConst.SD)) {
                            filedir = AppConst.SD + filedir;
                        }
                        Norvomex.onWriteToCocosFileOnGlThread("delete-short-video path:" + filedir, false, 0);
                        long start_r = System.currentTimeMillis();
                        File dir = new File(filedir);
                        if (dir.exists() && dir.isDirectory()) {//文件夹
                            File[] files = dir.listFiles();
                            if (files != null && files.length > 0) {
                                List<ShortVideoBean> prepareDeleteList = new ArrayList<>();
                                for (int i = 0; i < files.length; i++) {
                                    File file = files[i];
                                    // Only files whose names end in ".mp4", in any letter case,
                                    // become candidates; other files in the folder are left in
                                    // place.
                                    if (file != null && file.getName().toLowerCase().endsWith(".mp4")) {
                                        ShortVideoBean item = new ShortVideoBean(filedir, file.getAbsolutePath(), file.getName(), file.lastModified());
                                        prepareDeleteList.add(item);
                                    }
                                }
                                int filenum = prepareDeleteList.size();
                                // Nothing is deleted unless there are more candidates than
                                // keepnum. After sorting in ShortVideoBean's own order, the first
                                // keepnum entries stay and the rest are deleted. For example, 5
                                // videos with keepnum 2 lose the 3 that sort last.
                                if (filenum > keepnum) {
                                    Collections.sort(prepareDeleteList);
                                    for (int j = keepnum; j < filenum; j++) {
                                        ShortVideoBean mp4 = prepareDeleteList.get(j);
                                        mp4.delete();
                                    }
                                    Norvomex.onWriteToCocosFileOnGlThread("delete-short-video delete " + (filenum - keepnum) + " files in total!", true, 0);
                                }
                            }
                        }
                        Norvomex.onWriteToCocosFileOnGlThread("delete-short-video cost " + (System.currentTimeMillis() - start_r) + " ms in total!", true, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                return "";
            } else if (cmd == 13) {//命令13,只记录日志
                LogUtil.i("XBL_DRAWVIDEO", "start-check Norvomex JavaUtil transValueToPlatform--->cmd=13");
                return "";
            } else if (cmd == 14) {//打开WebView页面命令:14
                final String url = Utils.jsTryStr("url", obj);
                final String extParams = Utils.jsTryStr("params", obj);
                final int refreshType = Utils.jsTryInt("refresh", obj, 1);
                // refresh is read with 1 as fallback and maps 1 to 1 and 2 to 2. Any other value
                // maps to 0 in AppConst.nextGlSignalType, which is set before the web activity
                // starts.
                AppConst.nextGlSignalType = refreshType == 1 ? 1 : refreshType == 2 ? 2 : 0;
                Intent tempIntent = new Intent();
                tempIntent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                tempIntent.putExtra("startUrl", url);
                tempIntent.putExtra("isFromErjiPopwin", true);
                tempIntent.putExtra("extParams", extParams);
                Norvomex.instance.startActivity(tempIntent);
                return "";
            } else if (cmd == 15) {//信息流广告初始化命令:15
                // Nothing happens when Utils.isNeedShowAd() is false. removeAdPopupId is fetched
                // synchronously from the script through transValueToCocos, using cmd 26 with
                // menutype 98. toponFirst 0 hands the raw JSON to GroupDrawVideoAdView, and
                // toponFirst 1 initialises ToponConst. The stored AdvertConst.drawTypeway then
                // decides which class cmds 16 to 23 talk to.
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                JSONObject cfgJson = Utils.jsTryJSONObject("cfg", obj);
                AdvertConst.removeAdPopupId = Utils.jsstrTryInt("removeAdPopupId", transValueToCocos("{\"cmd\":26,\"menutype\":98}"), 0);
                AdvertConst.drawTypeway = Utils.jsTryInt("toponFirst", cfgJson, 0);
                if (AdvertConst.drawTypeway == 0) {
                    GroupDrawVideoAdView.setDrawVideoJson(jsonValue);
                } else if (AdvertConst.drawTypeway == 1) {
                    ToponConst.init(false);
                }
                return "";
            } else if (cmd == 16) {//预加载信息流广告命令:16
                LogUtil.i("XBL_DRAWVIDEO", "JavaUtil ToponDrawAdManager transValueToPlatform--->cmd=16,op-desc:preLoad drawvideo ad!");
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                if (AdvertConst.drawTypeway == 1) {
                    // drawTypeway 1 preloads through ToponDrawAdManager, and any other value
                    // preloads through GroupDrawVideoAdView. Both get the draw video container
                    // from Norvomex.instance.
                    ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).preLoad();
                } else {
                    GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).preLoad();
                }
            } else if (cmd == 17) {//设置信息流已经开始播放的标志位命令:17
                LogUtil.i("XBL_DRAWVIDEO", "JavaUtil ToponDrawAdManager transValueToPlatform--->cmd=17,op-desc:setAlreadyPlayFlag!");
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                if (AdvertConst.drawTypeway == 1) {
                    ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).setAlreadyPlayFlag();
                } else {
                    GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).setAlreadyPlayFlag();
                }
                return "";
            } else if (cmd == 18) {//信息流广告移动命令:18
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                // The y coordinate from the script is sent to the selected ad class as a message.
                // The branch is skipped when no ad is needed.
                float locationY = Utils.jsTryFloat("y", obj);
                if (AdvertConst.drawTypeway == 1) {
                    ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendMessage(locationY);
                } else {
                    GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendMessage(locationY);
                }
                return "";
            } else if (cmd == 19) {//停止信息流广告命令:19
                LogUtil.i("XBL_DRAWVIDEO", "JavaUtil ToponDrawAdManager transValueToPlatform--->cmd=19,op-desc:stop drawvideo ad!");
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                if (AdvertConst.drawTypeway == 1) {
                    // Stop, play and cache-clear reach the selected class as empty messages. Each
                    // uses that class's own MSG_ constant, so the two classes keep separate
                    // constant sets.
                    ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(ToponDrawAdManager.MSG_STOP_PLAYAD);
                } else {
                    GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(GroupDrawVideoAdView.MSG_STOP_PLAYAD);
                }
                return "";
            } else if (cmd == 20) {//播放信息流广告命令:20
                LogUtil.i("XBL_DRAWVIDEO", "JavaUtil ToponDrawAdManager transValueToPlatform--->cmd=20,op-desc:start play drawvideo ad!");
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                if (AdvertConst.drawTypeway == 1) {
                    ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(ToponDrawAdManager.MSG_PRE_PLAYAD);
                } else {
                    GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(GroupDrawVideoAdView.MSG_PRE_PLAYAD);
                }
                return "";
            } else if (cmd == 21) {//信息流广告是否就绪命令:21
                LogUtil.i("XBL_DRAWVIDEO", "JavaUtil ToponDrawAdManager transValueToPlatform--->cmd=21,op-desc:get is has drawvideo ad!");
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                // Ad readiness comes from whichever class drawTypeway selects, and the reply is
                // "1" or "0".
                boolean isDrawVideoReady = AdvertConst.drawTypeway == 1 ? ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).hasDrawVideo() : GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).hasDrawVideo();
                return isDrawVideoReady ? "1" : "0";
            } else if (cmd == 22) {//清理信息流广告缓存命令:22
                LogUtil.i("XBL_DRAWVIDEO", "JavaUtil ToponDrawAdManager transValueToPlatform--->cmd=22,op-desc:press home key,and clean drawvideo ad cache!");
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                if (AdvertConst.drawTypeway == 1) {
                    ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(ToponDrawAdManager.MSG_CLEAR_CACHE);
                } else {
                    GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(GroupDrawVideoAdView.MSG_CLEAR_CACHE);
                }
                return "";
            } else if (cmd == 23) {//答题弹窗关闭后恢复广告命令:23
                LogUtil.i("XBL_DRAWVIDEO", "JavaUtil ToponDrawAdManager transValueToPlatform--->cmd=23");
                if (!Utils.isNeedShowAd()) {
                    return "";
                }
                // answerDialogTriggerFromType picks what resumes. With 1, and only while
                // isDrawADBuyingVip() holds, et 0 sends confirm and any other et sends shut. 2
                // does nothing. 3 redisplays the current ToponDoubleNativeAdView if one exists. 4
                // resumes the float and banner ads on the current activity. Any other value just
                // returns "".
                if (AppConst.answerDialogTriggerFromType == 1) {
                    if (Norvomex.isDrawADBuyingVip()) {
                        int errorTimes = Utils.jsTryInt("et", obj);
                        if (AdvertConst.drawTypeway == 1) {
                            ToponDrawAdManager.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(errorTimes == 0 ? ToponDrawAdManager.MSG_CLICK_CONFIRM : ToponDrawAdManager.MSG_CLICK_SHUT);
                        } else {
                            GroupDrawVideoAdView.getInstance(Norvomex.instance, Norvomex.instance.getDrawVideoAdContainer()).sendEmptyMessage(errorTimes == 0 ? GroupDrawVideoAdView.MSG_CLICK_CONFIRM : GroupDrawVideoAdView.MSG_CLICK_SHUT);
                        }
                    }
                    return "";
                } else if (AppConst.answerDialogTriggerFromType == 2) {
                    return "";
                } else if (AppConst.answerDialogTriggerFromType == 3) {
                    final ToponDoubleNativeAdView realView = ToponDoubleNativeAdView.getCurrentInstance();
                    if (realView != null) {
                        realView.display();
                    }
                    return "";
                } else if (AppConst.answerDialogTriggerFromType == 4) {
                    Norvomex.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ADManager.getInstance().resumeUMFloatAd(ActivityLifeUtil.getCurrentActivity());
                            ADManager.getInstance().resumeNativeModelBannerAd(ActivityLifeUtil.getCurrentActivity());
                        }
                    });
                }
                return "";
            } else if (cmd == 24) {//友盟浮窗广告配置命令:24
                // A missing adPushInfo keeps the current float model. Otherwise a new UMFloatModel
                // is parsed from it, and the request is marked successful before the model is
                // replaced.
                JSONObject adPushInfoJson = Utils.jsTryJSONObject("adPushInfo", obj);
                if (adPushInfoJson == null) {
                    return "";
                }
                LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志()->CMD=24 友盟控制请求由cocos发送,此处cmd=24进行数据接收和解析--->json:" + obj);
                UMFloatModel umFloatModel = new UMFloatModel();
                umFloatModel.parseJson(adPushInfoJson.toString());
                ADManager.getInstance().setUmFloatAdApiRequestSuccess(true);
                ADManager.getInstance().setUmFloatModel(umFloatModel);
                return "";
            } else if (cmd == 25) {//显示友盟浮窗广告命令:25
                LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志()->CMD=25 开始显示友盟浮窗广告 json:" + obj);
                // The float ad is shown after 1500 ms. If EllaBookUtils.onEllarun is set when that
                // fires, another 2000 ms is added, so display comes about 3500 ms after the
                // command.
                Norvomex.execOnGLThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (EllaBookUtils.onEllarun) {
                            Norvomex.execOnGLThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    ADManager.getInstance().showUMFlaotAdAutoFactory();
                                }
                            }, 2000);
                        } else {
                            ADManager.getInstance().showUMFlaotAdAutoFactory();
                        }
                    }
                }, 1500);
                return "";
            } else if (cmd == 26) {//关闭友盟浮窗广告命令:26
                LogUtil.i("TOPONADMANAGER", "友盟浮窗广告日志()->CMD=26 关闭友盟浮窗广告 json:" + obj);
                Norvomex.execOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ADManager.getInstance().stopUMFloatAD();
                    }
                });
                return "";
            } else if (cmd == 27) {//快速登录命令:27
                final String from = Utils.jsTryStr("from", obj);
                // from values "funny" and "tclpop" are matched case-insensitively. Both open
                // LoginActivity and differ only in the isFromFunny extra and the statistics label.
                // Any other value does nothing.
                if ("funny".equalsIgnoreCase(from)) {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Norvomex.instance, LoginActivity.class);
                            intent.putExtra("isFromFunny", true);
                            Norvomex.instance.startActivity(intent);
                            Norvomex.onCocosTongJiOnGlThread("shezhibtn", "funny_login_click");
                        }
                    });
                } else if ("tclpop".equalsIgnoreCase(from)) {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Norvomex.instance, LoginActivity.class);
                            intent.putExtra("isFromFunny", false);
                            Norvomex.instance.startActivity(intent);
                            Norvomex.onCocosTongJiOnGlThread("shezhibtn", "tclpop_login_click");
                        }
                    });
                }
                return "";
            } else if (cmd == 28) {//设置头像命令:28
                Norvomex.execOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // nextGlSignalType is set to 1 before SetHeadActivity starts, the same
                        // value the web-page launchers set.
                        AppConst.nextGlSignalType = 1;
                        Norvomex.instance.startActivity(new Intent(Norvomex.instance, SetHeadActivity.class));
                        Norvomex.onCocosTongJiOnGlThread("touxiang", "touxiangview2");
                    }
                });
                return "";
            } else if (cmd == 29) {//主场景内显示WebView命令:29
                Norvomex.execOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Asks for the container with true inside the UI task. params falls
                            // back to an empty object, and url and webHeight are merged into it
                            // before init. Browsing then starts with 250 as the argument.
                            MainSceneWebView webviewContainer = Norvomex.instance.getWebviewContainer(true);
                            JSONObject extParams = Utils.jsTryJSONObject("params", obj);
                            extParams = extParams == null ? new JSONObject() : extParams;
                            final String startUrl = Utils.jsTryStr("url", obj);
                            extParams.put("startUrl", startUrl);
                            extParams.put("webHeight", Utils.jsTryFloat("webHeight", obj));
                            webviewContainer.init(extParams);
                            webviewContainer.startBrowseUrl(250);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return "";
            } else if (cmd == 30) {//关闭主场景内WebView命令:30
                // Asks with false and checks for null and visibility first, so the command does
                // nothing when no main-scene web view is showing.
                final MainSceneWebView mainSceneWebView = Norvomex.instance.getWebviewContainer(false);
                if (mainSceneWebView != null && mainSceneWebView.isVisible()) {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainSceneWebView.finish();
                        }
                    });
                }
                return "";
            } else if (cmd == 31) {//读取平台端开屏状态CMD=31
                if (LogUtil.LOG_DEBUG) {
                    LogUtil.i("XBL_ADVERT", "start-check transValueToPlatform---> cmd=31,platformStartStatus:" + AdvertConst.platformStartStatus + ",isAppStartSoundPlayEnd:" + AppConst.isAppStartSoundPlayEnd + ",threadNum:" + Thread.activeCount());
                }
                // Status "3" is reported as "2" while the start video is not playing and the start
                // sound has not finished. In every other case the stored
                // AdvertConst.platformStartStatus is returned unchanged.
                return ("3".equals(AdvertConst.platformStartStatus) && !AppConst.isAppStartWithVideoPlaying && !AppConst.isAppStartSoundPlayEnd) ? "2" : AdvertConst.platformStartStatus;
            } else if (cmd == 32) {//显示开屏广告CMD=32
                LogUtil.i("XBL_ADVERT", "transValueToPlatform--->cmd=32:cocos notify platform start show splashad!");
                // splitLoadAndShow is cleared before any branch runs. With ads needed, toponIsOn
                // set and toponColdSplashFlag clear, a ready splash ad sets status "2" and sends
                // the start message, and an unready one sets cmd32UnreceivedSplashAd. Without
                // toponIsOn the custom splash message is sent instead. sendCheckMainSceneMsg(10)
                // follows on every path.
                AdvertConst.splitLoadAndShow = false;//取消分开加载和展示开屏广告
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("cocos通知平台端开始显示开屏广告cmd=32,参数:" + jsonValue + ",toponIsOn:" + AdvertConst.toponIsOn);
                }
                if (!Utils.isNeedShowAd()) {
                    //不需要展示广告
                } else if (AdvertConst.toponIsOn) {
                    if (!AdvertConst.toponColdSplashFlag) {
                        LogUtil.i("XBL_ADVERT", "JavaUtil topon-ad-sdk transValueToPlatform--->cmd=32 isSplashAdReady:" + ToponSplashManager.getInstance().isSplashAdReady());
                        if (ToponSplashManager.getInstance().isSplashAdReady()) {
                            LogUtil.i("XBL_ADVERT", "JavaUtil startToponActivity--->");
                            AdvertConst.setPlatformStartStatus("2");
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("cocos通知平台端开始显示开屏广告cmd=32,检测到topon开屏广告已经加载成功!");
                            }
                            Norvomex.sendStartToponSplashMsg(10);
                        } else {
                            AdvertConst.cmd32UnreceivedSplashAd = true;//开屏广告尚未加载完成
                        }
                    }
                } else {
                    Norvomex.sendStartCustomSplashMsg(10);
                }
                Norvomex.sendCheckMainSceneMsg(10);
                return "";
            } else if (cmd == 33) {//强制更新vip字段CMD=33
                // vipLevel 1 and vipTime 86400 are written locally before the server sync starts,
                // so getUserVipTime returns 86400 right after this command.
                Settings.vipLevel = 1;
                Settings.vipTime = 86400;
                ApiRequests.syncUserinfoByuid(Norvomex.instance, false);
                return "";
            } else if (cmd == 34) {//主场景加载完毕,移除开屏白屏CMD=34
                // statHomeLoadOnce is static. The splash removal, broadcast and initUserBaseInfo
                // therefore run only for the first cmd 34 in the process, and later ones just
                // return "".
                if (!statHomeLoadOnce) {
                    statHomeLoadOnce = true;
                    LogUtil.d("XBL_ADVERT", "start-check set-splash-white setMainSceneVisible send ACTION_CHANGE_SPLASH--->");
                    Norvomex.sendCheckMainSceneMsg(0);
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.ACTION_CHANGE_SPLASH));
                    if (Utils.isDushulangDevice() || Utils.isGuangmingyuandiDevice()) {
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SplashActivity splashActivity = SplashActivity.instance;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    Utils.initUserBaseInfo();
                }
                return "";
            } else if (cmd == 35) {//插屏广告配置命令CMD=35
                LogUtil.i("XBL_ADVERT", "JavaUtil ToponInterAutoAdManager transValueToPlatform--->cmd=35,isNeedShowAd:" + Utils.isNeedShowAd() + ",参数:" + jsonValue);
                if (!Utils.isNeedShowAd()) {
                    //不需要展示广告
                } else {
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("cocos发送插屏广告命令cmd=35，参数:" + jsonValue);
                    }
                    // The raw JSON is stored before parsing, so it is kept even when adInfo is
                    // missing.
                    AdvertConst.interAdJson = jsonValue;
                    JSONObject adInfoObj = Utils.jsTryJSONObject("adInfo", obj);
                    if (adInfoObj != null) {
                        AdvertConst.interAdType = Utils.jsTryInt("typeway", adInfoObj);
                        AdvertConst.interOpSwitch = Utils.jsTryInt("opSwitch", adInfoObj);
                        // opSwitch 0 reads one alterSpan for all modules and raises a negative
                        // value to 0. Any other value builds a new moduleData_interad keyed by bag
                        // type string. A module whose bagTypes is "3|7" maps both "3" and "7" to
                        // its object. A later module wins for a repeated type. An empty or missing
                        // moduleData keeps the previous map.
                        if (AdvertConst.interOpSwitch == 0) {//opSwitch为0:读取统一的alterSpan
                            AdvertConst.interAdDuration = Utils.jsTryInt("alterSpan", adInfoObj);
                            AdvertConst.interAdDuration = AdvertConst.interAdDuration < 0 ? 0 : AdvertConst.interAdDuration;
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("cocos发送插屏广告命令cmd=35，发现opSwitch=0为老二级,读到alterSpan=" + AdvertConst.interAdDuration);
                            }
                        } else {//按bagTypes保存各模块的配置
                            JSONArray moduleData = Utils.jsTryJSONArray("moduleData", adInfoObj);
                            if (moduleData != null && moduleData.length() > 0) {
                                AdvertConst.moduleData_interad = new HashMap<>();
                                for (int n = 0; n < moduleData.length(); n++) {
                                    JSONObject tempObj = Utils.jsTryJSONObject(n, moduleData);
                                    if (tempObj != null) {
                                        String bagTypesStr = Utils.jsTryStr("bagTypes", tempObj);
                                        if (!TextUtils.isEmpty(bagTypesStr)) {
                                            String[] bagTypes = bagTypesStr.split("\\|");
                                            if (bagTypes != null && bagTypes.length > 0) {
                                                for (String bagType : bagTypes) {
                                                    if (!TextUtils.isEmpty(bagType)) {
                                                        AdvertConst.moduleData_interad.put(bagType, tempObj);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (AdvertConst.interAdType == 1) {//1:topon
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFile("由于插屏广告接口返回的typeway=" + AdvertConst.interAdType + ",为1(topon),平台端开始调用全自动加载接口,from cmd=35");
                            }
                            // The auto ad manager's init(true) is queued on the UI side, while
                            // ToponConst.testModeDeviceInfo runs at once on the calling thread.
                            Norvomex.execOnUiThread(() -> ToponInterAutoAdManager.getInstance(Norvomex.instance).init(true));
                            ToponConst.testModeDeviceInfo();
                        }
                    }
                }
            } else if (cmd == 36) {//插屏广告是否已经准备好CMD=36
                LogUtil.i("XBL_ADVERT", "JavaUtil ToponInterAutoAdManager transValueToPlatform--->cmd=36,interAdType:" + AdvertConst.interAdType + ",params:" + jsonValue);
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("cocos发送插屏广告命令cmd=36，参数:" + jsonValue);
                }
                // On four paths cmd 18 with result 2 is sent and "1" returned, so the script can
                // go in without waiting: no ad needed, no network, typeway 0, or an unknown
                // typeway. The no-network path sends through the GL-thread wrapper, while the
                // other three call transValueToCocos directly. For typeway 1, ready status 1 or 2
                // returns "1" with no cmd 18, and any other status starts init(false) and returns
                // "0".
                if (!Utils.isNeedShowAd()) {
                    transValueToCocos("{\"cmd\":18,\"result\":2}");
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("由于当前用户不是非会员老用户,平台端直接发送cocos进包命令cmd=18,result=2,无需调用插屏广告全自动加载接口");
                    }
                    return "1";
                } else if (CheckNet.checkNet(BaseApplication.INSTANCE) == 0) {
                    transValueToCocosOnGlThread("{\"cmd\":18,\"result\":2}");
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("由于当前无网络,平台端直接发送cocos进包命令cmd=18,result=2,不用等待插屏广告加载完成");
                    }
                    return "1";
                } else if (AdvertConst.interAdType == 0) {			//0:无广告
                    transValueToCocos("{\"cmd\":18,\"result\":2}");
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("由于插屏广告接口返回的typeway=" + AdvertConst.interAdType + ",不为1(topon),平台端直接发送cocos进包命令cmd=18,result=2,无需调用插屏广告全自动加载接口");
                    }
                    return "1";
                } else if (AdvertConst.interAdType == 1) {//1:topon
                    int retValue = ToponInterAutoAdManager.getInstance(Norvomex.instance).getAdReadyStatus();
                    if (retValue == 1 || retValue == 2) {
                        return "1";
                    } else {
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("由于插屏广告接口返回的typeway=" + AdvertConst.interAdType + ",为1(topon),平台端开始调用全自动加载接口,from cmd=36");
                        }
                        Norvomex.execOnUiThread(() -> ToponInterAutoAdManager.getInstance(Norvomex.instance).init(false));
                        ToponConst.testModeDeviceInfo();
                        return "0";
                    }
                } else {	//其它类型不加载广告
                    transValueToCocos("{\"cmd\":18,\"result\":2}");
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("由于插屏广告接口返回的typeway=" + AdvertConst.interAdType + ",不为1(topon),平台端直接发送cocos进包命令cmd=18,result=2,无需调用插屏广告全自动加载接口");
                    }
                    return "1";
                }
            } else if (cmd == 37) {//进包广告命令CMD=37
                Utils.appendToYbAdLogFileDebug("cocos发送插屏广告命令cmd=37，参数:" + jsonValue);
                // type and alterSpan are stored first, so they persist even when the ad is
                // refused. Type 0 refuses at once. Types 1 and 2 refuse when no ad is needed or
                // there is no network, and type 2 also refuses in landscape (orientation 2). Each
                // refusal sends cmd 18 with result 0 and returns "0". A type other than 0, 1 or 2
                // returns "" with no cmd 18.
                AdvertConst.interAdNativeType = Utils.jsTryInt("type", obj);
                AdvertConst.interAdNativeDuration = Utils.jsTryInt("alterSpan", obj);
                LogUtil.i("XBL_ADVERT", "JavaUtil ToponInterAutoAdManager transValueToPlatform--->cmd=37,interAdNativeType:" + AdvertConst.interAdNativeType);
                if (AdvertConst.interAdNativeType == 0) {//不展示广告
                    transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                    Utils.appendToYbAdLogFileDebug("进包广告日志->由于平台端发送 type为0 不需要展示广告");
                    return "0";
                } else if (AdvertConst.interAdNativeType == 1) {//原生进包广告
                    if (!Utils.isNeedShowAd()) {
                        transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                        Utils.appendToYbAdLogFileDebug("进包广告日志->由于当前用户不是非会员老用户,平台端直接发送cocos进包命令cmd=18,result=0,无需调用展示插屏广告接口");
                        return "0";
                    }
                    if (CheckNet.checkNet(BaseApplication.INSTANCE) == 0) {
                        transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                        Utils.appendToYbAdLogFileDebug("进包广告日志->由于当前无网络,平台端直接发送cocos进包命令cmd=18,result=0,无需调用展示插屏广告接口");
                        return "0";
                    }
                    // Input step 1 marks a show that is still pending, and cmd 53 reads it to
                    // delay its stop. The native view is built 400 ms later inside a UI task, and
                    // "1" is returned at once.
                    ADManager.getInstance().setCurrentInputStep(1);
                    Utils.appendToYbAdLogFileDebug("进包广告日志->开始展开进包广告 展开延迟计时前 (1/9)");
                    Norvomex.postTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            Utils.appendToYbAdLogFileDebug("进包广告日志->开始展开进包广告 展开延迟计时后 (2/9)");
                            Norvomex.execOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ADManager.getInstance().setInAlterSpan(AdvertConst.interAdNativeDuration);
                                    // On error the script gets result 0 and the ad closes at once.
                                    // On dismiss the script gets result 1 first, and closing plus
                                    // preloading the next ad wait another 200 ms.
                                    ADManager.getInstance().setEnterPackageNatvieOutListener(new ToponADListener() {
                                        @Override
                                        public void onShowError() {
                                            Utils.appendToYbAdLogFileDebug("进包广告日志->广告展示异常(加载失败/展示失败/其他)(8/9)--回收广告界面");
                                            transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                                            ADManager.getInstance().closeNativeAD();
                                        }

                                        @Override
                                        public void onDismiss() {
                                            Utils.appendToYbAdLogFileDebug("进包广告日志->广告结束(跳过或计时结束或点击广告)(7/9) 触发onDismiss:1/2 启动200ms倒计时 ");
                                            transValueToCocosOnGlThread("{\"cmd\":18,\"result\":1}");
                                            //延迟200ms回收广告并预加载下一次
                                            Norvomex.postTaskDelay(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Utils.appendToYbAdLogFileDebug("进包广告日志->广告结束(跳过或计时结束或点击广告)(8/9) 触发onDismiss:2/2 倒计时结束回收广告");
                                                    ADManager.getInstance().closeNativeAD();
                                                    ADManager.getInstance().preLoadNativeADData();
                                                }
                                            }, 200L);
                                        }
                                    });
                                    ADManager.getInstance().showNativeViewAutoFactory(Norvomex.instance,
                                            Utils.getRootView(Norvomex.instance), Settings.isNeedShowHorizen);
                                }
                            });
                        }
                    }, 400L);
                    return "1";
                } else if (AdvertConst.interAdNativeType == 2) {//topon插屏广告
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFile("cocos发送插屏广告命令cmd=37，参数:" + jsonValue);
                    }
                    if (!Utils.isNeedShowAd()) {
                        transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("由于当前用户不是非会员老用户,平台端直接发送cocos进包命令cmd=18,result=0,无需调用展示插屏广告接口");
                        }
                        return "0";
                    }
                    if (CheckNet.checkNet(BaseApplication.INSTANCE) == 0) {
                        transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("由于当前无网络,平台端直接发送cocos进包命令cmd=18,result=0,无需调用展示插屏广告接口");
                        }
                        return "0";
                    }
                    if (Norvomex.instance.getResources().getConfiguration().orientation == 2) {//横屏
                        transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                        if (LogUtil.LOG_DEBUG) {
                            Utils.appendToYbAdLogFile("由于当前处于横屏状态,平台端直接发送cocos进包命令cmd=18,result=0,无需调用展示插屏广告接口");
                        }
                        return "0";
                    }
                    // Only ready status 1 shows the ad. It passes type and bagtype, each read with
                    // fallback 2, pauses the float ad and returns "1". Any other status sends
                    // result 0 and returns "2".
                    if (ToponInterAutoAdManager.getInstance(Norvomex.instance).getAdReadyStatus() == 1) {
                        final int showType = Utils.jsTryInt("type", obj, 2);
                        final int showBagType = Utils.jsTryInt("bagtype", obj, 2);
                        Norvomex.execOnUiThread(() -> ToponInterAutoAdManager.getInstance(Norvomex.instance).startShowAd(showType, showBagType));
                        ADManager.getInstance().pauseUMFloatAd();
                        return "1";
                    }
                    transValueToCocosOnGlThread("{\"cmd\":18,\"result\":0}");
                    return "2";
                }
                return "";
            } else if (cmd == 38) {//杀死进程的命令CMD=38
                Norvomex.execOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes true to killProcessArbitrary, where exitAPP passes false.
                        Norvomex.instance.killProcessArbitrary(true);
                    }
                });
                return "";
            } else if (cmd == 39) {//检测升级任务的命令CMD=39
                LogUtil.i("XBL_UPDATE", "transValueToPlatform--->cmd=39");
                final int fromType = Utils.jsTryInt("fromType", obj);
                final int subgroupId = Utils.jsTryInt("subgroupId", obj);
                boolean needForce = true;
                // needForce is fixed at true here. The reply from checkAllUpdateTaskOnUiThread is
                // both written to the script log file and returned.
                String stringResult = Norvomex.checkAllUpdateTaskOnUiThread(fromType, subgroupId, needForce);
                Norvomex.onWriteToCocosFileOnGlThread("transValueToPlatform cmd=39 是否显示升级弹窗:" + stringResult, true, 0);
                return stringResult;
            } else if (cmd == 40) {//527统计补充CMD=40
                // vipType is 2 for svip, else 1 for vip, else 0, and it is recomputed before the
                // second event. Step 2's csm is AppConst.appStartStep2Tick minus
                // BaseApplication.appStartTick, so ticks 1200 apart give csm 1200.
                int vipType = Utils.isSvip() ? 2 : Utils.isVip() ? 1 : 0;
                StatisticsUpdateManager.statEventNew("527", "o",
                        "step,1|csm,0|new," + Settings.addTime + "|vip," + vipType + "|start,1", "");
                vipType = Utils.isSvip() ? 2 : Utils.isVip() ? 1 : 0;
                StatisticsUpdateManager.statEventNew("527", "o",
                        "step,2|csm," + (AppConst.appStartStep2Tick - BaseApplication.appStartTick) + "|new," + Settings.addTime
                                + "|vip," + vipType + "|start,1", "");
                // startSource is sent as its own 598 event and then cleared, so a repeated cmd 40
                // does not send it again.
                if (!TextUtils.isEmpty(AppConst.startSource)) {//启动来源作为单独的事件发出
                    StatisticsUpdateManager.statEventNew("598", "o", "referer," + AppConst.startSource, "");
                    AppConst.startSource = "";
                }
                // statisticPrivacy is set to 1 before the replay, so the stored counts of events
                // 558, 559 and 561 are replayed only while the flag reads 0. A stored count of 3
                // for 558 sends three 558 events. A count of 0 or less sends none.
                int privacy_mode_switch = Utils.getAppIntinfo("statisticPrivacy", 0);//只补发一次
                if (privacy_mode_switch == 0) {
                    Utils.setAppIntinfo("statisticPrivacy", 1);
                    int event558_times = BaseApplication.INSTANCE.getIntValueInSP("event558");
                    int event559_times = BaseApplication.INSTANCE.getIntValueInSP("event559");
                    int event561_times = BaseApplication.INSTANCE.getIntValueInSP("event561");
                    LogUtil.i("XBL_STARTUP", "JavaUtil transValueToPlatform--->statisticPrivacy event558_times:" + event558_times + ",event559_times:" + event559_times + ",event561_times:" + event561_times);
                    if (event558_times > 0) {
                        do {
                            LogUtil.i("XBL_STARTUP", "JavaUtil transValueToPlatform--->statisticPrivacy 558 times-" + event558_times);
                            event558_times--;
                            StatisticsUpdateManager.statEventNew("558", "e", "", "");
                        } while (event558_times > 0);
                    }
                    if (event559_times > 0) {
                        do {
                            LogUtil.i("XBL_STARTUP", "JavaUtil transValueToPlatform--->statisticPrivacy 559 times-" + event559_times);
                            event559_times--;
                            StatisticsUpdateManager.statEventNew("559", "c", "", "");
                        } while (event559_times > 0);
                    }
                    if (event561_times > 0) {
                        do {
                            LogUtil.i("XBL_STARTUP", "JavaUtil transValueToPlatform--->statisticPrivacy 561 times-" + event561_times);
                            event561_times--;
                            StatisticsUpdateManager.statEventNew("561", "c", "", "");
                        } while (event561_times > 0);
                    }
                }
                Utils.initUserBaseInfo();
                return "";
            } else if (cmd == 41) {//友盟事件统计CMD=41
                String eventType = Utils.jsTryStr("eventType", obj);
                String eventName = Utils.jsTryStr("eventName", obj);
                // Until AppConst.splashOnResumed is set, every event is queued as a pair in
                // beforeSplashOnResumeEvents. Afterwards, an eventType containing "527" plus
                // _step3_start1, _step4_start1 or _step7_start1 first replays the earlier 527
                // steps through SplashActivity. It then sends the matching stored event name once,
                // clears it, and returns without sending eventType itself. Any other event is sent
                // as given.
                if (AppConst.splashOnResumed) {
                    if (!TextUtils.isEmpty(eventType) && eventType.contains("527") && eventType.contains("_step3_start1")) {
                        SplashActivity.check527Step1Statistics();
                        if (!TextUtils.isEmpty(AppConst.step3_527_eventname)) {
                            Norvomex.statisticsUmeng(AppConst.step3_527_eventname, "o");
                            AppConst.step3_527_eventname = "";
                        }
                        return "";
                    }
                    if (!TextUtils.isEmpty(eventType) && eventType.contains("527") && eventType.contains("_step4_start1")) {
                        SplashActivity.check527Step1Statistics();
                        SplashActivity.check527Step2Statistics();
                        if (!TextUtils.isEmpty(AppConst.step4_527_eventname)) {
                            Norvomex.statisticsUmeng(AppConst.step4_527_eventname, "o");
                            AppConst.step4_527_eventname = "";
                        }
                        return "";
                    }
                    if (!TextUtils.isEmpty(eventType) && eventType.contains("527") && eventType.contains("_step7_start1")) {
                        LogUtil.i("XBL_BASE", "JavaUtil oaid-sdk transValueToPlatform--->cmd=41,touchEvent:" + eventType + ",oaid:" + Settings.oaid);
                        SplashActivity.check527Step1Statistics();
                        SplashActivity.check527Step2Statistics();
                        ApiRequests.statStartLog(Norvomex.instance, 7, eventType);
                        if (!TextUtils.isEmpty(AppConst.step7_527_eventname)) {
                            Norvomex.statisticsUmeng(AppConst.step7_527_eventname, "o");
                            AppConst.step7_527_eventname = "";
                        }
                        return "";
                    }
                    Norvomex.statisticsUmeng(eventType, eventName);
                } else {//开屏页onResume之前,先存入缓存
                    Pair<String, String> attr = Pair.create(eventType, eventName);
                    AppConst.beforeSplashOnResumeEvents.add(attr);
                }
                return "";
            } else if (cmd == 42) {//主场景曝光CMD=42
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("cocos发送主场景曝光命令cmd=42，参数:" + jsonValue);
                }
                // Start cost is the elapsed time since BaseApplication.appStartTick, so 2350 is
                // shown as "2.35" seconds. checkStatStartLog runs now and once more 15000 later
                // through postTaskDelay.
                AppConst.appStartCostTicks = System.currentTimeMillis() - BaseApplication.appStartTick;
                Log.i("XBL_ADVERT", "start-check 527 JavaUtil transValueToPlatform--->cmd=42,start cost time:" + AppConst.appStartCostTicks + "ms,AdverConst.platformStartStatus=" + AdvertConst.platformStartStatus);
                Norvomex.onWriteToCocosFileOnGlThread("app启动耗时:" + String.format("%.2f", AppConst.appStartCostTicks / 1000f) + "秒,当前线程数:" + Thread.activeCount() + "个", false, 0);
                if (LogUtil.DEBUG || LogUtil.LOG_DEBUG) {
                    Norvomex.execOnUiThread(() ->{
                        ToastUtils.show(Norvomex.instance, "app启动耗时:" + String.format("%.2f", AppConst.appStartCostTicks / 1000f) + "秒" + "\n当前线程数:" + Thread.activeCount() + "个");
                    });
                }
                ApiRequests.checkStatStartLog();
                Norvomex.postTaskDelay(() -> {
                    ApiRequests.checkStatStartLog();
                }, 15000);
                Norvomex.statisticsUmeng("oaid_stat", TextUtils.isEmpty(Settings.oaid) ? "mainview_no_oaid" : "mainview_has_oaid");
                return "";
            } else if (cmd == 43) {//检查手机剩余存储空间,决定是否删除老包资源CMD=43
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("cocos发送检查手机剩余存储空间决定是否删除老包资源的命令cmd=43，参数:" + jsonValue);
                }
                File dataDir = Environment.getDataDirectory();//data目录
                StatFs state = new StatFs(dataDir.getPath());
                // Free space is block size times available blocks on the data partition, compared
                // as a float against 3.2212255E9, about 3 GiB. For example, 4096-byte blocks with
                // 500,000 free give 2,048,000,000, which is below the limit and starts the cleanup
                // on the thread pool.
                if (state.getBlockSizeLong() * state.getAvailableBlocksLong() < 3.2212255E09F) {//剩余空间小于3GB
                    Norvomex.onWriteToCocosFileOnGlThread("检测到当前手机剩余存储空间不足3GB,自动删除10天以前玩过内容包!", false, 0);
                    ThreadPoolUtil.execute(() ->{
                        ContentVoHelper.cleanRubbishWithDetail(Utils.getSpecifiedDate(6, 10));
                    });
                }
                return "";
            } else if (cmd == 44) {//保存之后需要下载的内容包任务CMD=44
                if (LogUtil.LOG_DEBUG) {
                    Norvomex.onWriteToCocosFileOnGlThread("cocos通知安卓平台端进入咿啦绘本玩过若干秒之后需要下载的内容包命令cmd=44，参数:" + jsonValue, 0);
                }
                // The whole command JSON is kept as it is, and startDownloadWithdId later reads
                // its bagType and bagId. The next cmd 44 replaces it; this branch never clears it.
                AppConst.nextDownloadTaskJson = jsonValue;
                return "";
            } else if (cmd == 45) {//获取自动下载任务是否已经开始执行CMD=45
                if (LogUtil.LOG_DEBUG) {
                    Norvomex.onWriteToCocosFileOnGlThread("cocos从平台端获取咿啦绘本内自动下载任务是否已经开始执行的命令cmd=45", 0);
                }
                int bagType = Utils.jsTryInt("bagType", obj);
                String bagId = Utils.jsTryStr("bagId", obj);
                if (LogUtil.LOG_DEBUG) {
                    LogUtil.i("XBL_BASE", "JavaUtil ella-sdk transValueToPlatform--->cmd=45,bagType:" + bagType + ",bagId:" + bagId + (AppConst.autoDownloadBagTaskListByElla != null && AppConst.autoDownloadBagTaskListByElla.indexOf(bagType + "_" + bagId) != -1 ? " is already start download!return 1" : " isn't start download!return 0"));
                }
                // Looks for the text bagType + "_" + bagId, such as "3_abc", in
                // autoDownloadBagTaskListByElla. A null list answers "0".
                return AppConst.autoDownloadBagTaskListByElla != null && AppConst.autoDownloadBagTaskListByElla.indexOf(bagType + "_" + bagId) != -1 ? "1" : "0" ;
            } else if (cmd == 46) {//启动本地http服务或打开游戏页面CMD=46
                int operation = Utils.jsTryInt("operation", obj);
                LogUtil.i("XBL_UPDATE", "MyNanoHttpService cocosxyx cmd=46--->json:" + jsonValue);
                // operation 1 starts the local HTTP service and keeps the command as
                // lastGameCmdObject, which cmd 47 compares against. Any other operation prepares
                // the server for bagFolder and bagId and opens index.html at
                // MyNanoHttpdServer.HTTP_IP and HTTP_PORT. orientation 1 selects
                // getGameWebActivityVClass and sets GameWebActivity.orientation to 1. Any other
                // value sets it to 0.
                if (operation == 1) {//开启服务操作
                    MyNanoHttpService.startService();
                    AdvertConst.lastGameCmdObject = GameCmdObject.createNewInstance(jsonValue);
                } else {//开启Web操作
                    MyNanoHttpdServer.prepare(Utils.jsTryStr("bagFolder", obj), Utils.jsTryStr("bagId", obj));
                    final int orientation = Utils.jsTryInt("orientation", obj, 0);
                    GameWebActivity.orientation = orientation == 1 ? 1 : 0;
                    Norvomex.execOnUiThread(() -> {
                        final String startUrl = "http://" + MyNanoHttpdServer.HTTP_IP + ":" + MyNanoHttpdServer.HTTP_PORT + "/index.html";
                        AppConst.nextGlSignalType = 3;
                        Intent tempIntent = new Intent();
                        tempIntent.setAction(Intent.ACTION_VIEW);
                        tempIntent.setClass(Norvomex.instance, orientation == 1 ? ActivityUtil.getGameWebActivityVClass() : ActivityUtil.getGameWebActivityClass());
                        tempIntent.putExtra("startUrl", startUrl);
                        Norvomex.instance.startActivityWithoutAnim(tempIntent);
                    });
                }
                return "";
            } else if (cmd == 47) {//启动精灵珠任务CMD=47
                int bagType = Utils.jsTryInt("bagType", obj);
                String bagId = Utils.jsTryStr("bagId", obj);
                LogUtil.i("XBL_UPDATE", "JavaUtil spirit-bead-log transValueToPlatform cmd=47--->bagType:" + bagType + ",bagId:" + bagId);
                // The check joins type and id as text, so 3 and "15" give "315". It returns early
                // when that equals the same join from lastGameCmdObject. Otherwise the played bag
                // is recorded, the bead list cleared, the cycle set to 1 and the last time to 0,
                // and then the cycle is queried.
                if (AdvertConst.lastGameCmdObject != null && (bagType + bagId).equals(AdvertConst.lastGameCmdObject.getBagType() + AdvertConst.lastGameCmdObject.getBagId())) {
                    return "";
                }
                AppConst.lastPlayBagType = bagType;
                AppConst.lastPlayBagId = bagId;
                Utils.clearSpiritBeadList();
                AppConst.lastPlaySpiritCycle = 1;
                AppConst.lastGetSpiritTm = 0;
                ApiRequests.queryLinzhuBeadCycle(Norvomex.instance, bagType, bagId);
                return "";
            } else if (cmd == 48) {//获得在内容包内最后领取精灵珠的时间CMD=48
                LogUtil.i("XBL_UPDATE", "JavaUtil spirit-bead-log transValueToPlatform--->cmd=48,lastGetSpiritTm:" + AppConst.lastGetSpiritTm);
                return String.valueOf(AppConst.lastGetSpiritTm);
            } else if (cmd == 49) {//停止精灵珠任务CMD=49
                LogUtil.i("XBL_UPDATE", "JavaUtil spirit-bead-log transValueToPlatform--->cmd=49");
                // Resets to type 0, an empty id and cycle -1, where cmd 47 starts at cycle 1.
                AppConst.lastPlayBagType = 0;
                AppConst.lastPlayBagId = "";
                AppConst.lastPlaySpiritCycle = -1;
                Norvomex.stopSpiritFloatView();
                return "";
            } else if (cmd == 53) {//中断进包广告CMD=53
                // Step 1 is set by cmd 37 type 1 before its 400 ms delayed show, so the stop here
                // waits the same 400 ms. At any other step the native ad stops at once.
                if (ADManager.getInstance().getCurrentInputStep() == 1) {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->cmd=53,中断广告->延迟中断1/2");
                    Norvomex.postTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            ADManager.getInstance().stopNativeAd();
                            Utils.appendToYbAdLogFileDebug("进包广告日志->cmd=53,中断广告->延迟中断2/2");
                        }
                    }, 400);
                } else {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->cmd=53,中断广告->立即中断");
                    ADManager.getInstance().stopNativeAd();
                }
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i("XBL_ADVERT", "transValueToPlatform exception--->jsonValue:" + jsonValue);
        }
        return "";
    }

    /**
     * 在GL线程调用transValueToCocos
     *
     * @param jsonvalue
     */
    public static String transValueToCocosOnGlThread(final String jsonvalue) {
        // Queues the native call and returns "" at once, so the script's reply is lost.
        // getXblStatus calls transValueToCocos directly because it needs that reply.
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_BASE", "transValueToCocos--->jsonvalue:" + jsonvalue);
                JavaUtil.transValueToCocos(jsonvalue);
            }
        });
        return "";
    }

    /**
     * Sends {"cmd":6} synchronously over the native bridge and returns the reply. The "0" default
     * remains only if building the JSON throws.
     */
    public static String getXblStatus() {
        String xbl_status = "0";
        try {
            JSONObject object = new JSONObject();
            object.put("cmd", 6);
            xbl_status = transValueToCocos(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return xbl_status;
    }

    /**
     * Native call into the script layer, taking a JSON command and returning a string reply; it
     * runs on whichever thread calls it.
     */
    public static native String transValueToCocos(String jsonvalue);

    /**
     * 显示没WiFi网络提示弹窗
     *
     * @param tagId
     */
    public void showNetNotWifiView(final int tagId) {
        LogUtil.i("TOPONADMANAGER", "没WiFi弹窗 Norvomex.execOnUiThread(new Runnable()");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Close and the left button both report 1 for tagId, and the right button,
                // labelled continue download, reports 0. Each report is queued through
                // execOnGLThread. showUpdateView and showRepairView use the same 1, 1, 0 scheme
                // with other labels.
                DialogFactory.showSimplePromptDialog(Norvomex.instance,
                        new DialogAdapter() {

                            @Override
                            public void onCloseClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 1);
                                    }
                                });
                            }

                            @Override
                            public void onLeftClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 1);
                                    }
                                });
                            }

                            @Override
                            public void onRightClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 0);
                                    }
                                });
                            }

                        }.putParameter("leftCommandRid", R.string.cancel)
                                .putParameter("rightCommandRid",
                                        R.string.continuedownload)
                                .putParameter("leftColor",
                                        Color.parseColor("#000000"))
                                .putParameter("fontBold", true)
                                .putParameter("promptSize", 11)
                                .putParameter("promptRId",
                                        R.string.nowifipromptnew));
            }
        });
    }

    /**
     * 显示有新内容包更新提示框
     *
     * @param tagId
     */
    public void showUpdateView(final int tagId) {
        LogUtil.i("XBL_DATACLOND", "showUpdateView--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Here the left button is "next update" and the right button is OK, the only
                // choice that reports 0.
                DialogFactory.showSimplePromptDialog(Norvomex.instance,
                        new DialogAdapter() {

                            @Override
                            public void onCloseClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 1);
                                    }
                                });
                            }

                            @Override
                            public void onLeftClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 1);
                                    }
                                });
                            }

                            @Override
                            public void onRightClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 0);
                                    }
                                });
                            }

                        }.putParameter("leftCommandRid", R.string.nextupdate)
                                .putParameter("rightCommandRid", R.string.ok)
                                .putParameter("leftColor",
                                        Color.parseColor("#000000"))
                                .putParameter("fontBold", true)
                                .putParameter("promptSize", 11)
                                .putParameter("promptRId",
                                        R.string.updateprompt));
            }
        });
    }

    /***
     * 显示修复提示框
     *
     * @param tagId
     */
    public void showRepairView(final int tagId) {
        LogUtil.i("XBL_DATACLOND", "showRepairView--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showSimplePromptDialog(Norvomex.instance,
                        new DialogAdapter() {

                            @Override
                            public void onCloseClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 1);
                                    }
                                });
                            }

                            @Override
                            public void onLeftClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 1);
                                    }
                                });
                            }

                            @Override
                            public void onRightClick() {
                                Norvomex.execOnGLThread(new Runnable() {
                                    public void run() {
                                        Norvomex.onClickViewCallBack(
                                                tagId, 0);
                                    }
                                });
                            }

                        }.putParameter("leftCommandRid", R.string.cancel)
                                .putParameter("rightCommandRid",
                                        R.string.continuerepair)
                                .putParameter("leftColor",
                                        Color.parseColor("#000000"))
                                .putParameter("fontBold", true)
                                .putParameter("promptSize", 11)
                                .putParameter("promptRId", R.string.repairpromt));
            }
        });
    }

    public void onLongPressDelete(final int type,
                                  final String targetName) {
        // Passes true as the last FileUtils.deleteFile argument, where longPressDelete passes
        // false.
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(type,
                        targetName, true);
            }
        });
    }

    public void onLongPressDelete(final String path) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(path);
            }
        });
    }

    /**
     * 获得内容包或者直接操作目录的存在状态
     *
     * @param checkPath
     * @return
     */
    public int getPathStatus(String checkPath) {
        return DataLoaderHelper.getPathStatus(checkPath);
    }

    /**
     * 获得内容包或者直接操作目录的存在状态
     *
     * @param checkPath
     * @return
     */
    public int getPathStatus(String checkPath, int bagType) {
        return DataLoaderHelper.getPathStatus(checkPath, bagType);
    }

    /**
     * 复制目录
     *
     * @param srcPath 源目录
     * @param dstPath 目标目录
     * @return
     */
    public boolean copyDirectory(String srcPath, String dstPath) {
        return DataLoaderHelper.copyDirectory(srcPath, dstPath);
    }

    /**
     * cocos层设置的二级菜单内容信息
     *
     * @param nMenuType
     * @param content
     */
    public void setAndroidMenuErjiContentInfo(String content, int nMenuType) {
        LogUtil.i("XBL_DATABUS", "setAndroidMenuErjiContentInfo--->nMenuType:" + nMenuType + ",sInfo:" + content);
        // Passes the menu type first and the content second, the reverse of this method's
        // parameter order, with false as the last flag.
        DataBus.resolveMenuListJsonFromcocos(nMenuType, content, false);
    }

    /**
     * 关闭提示弹窗
     */
    public void dismissFloatView() {
        Norvomex.execOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogFactory.dismissSimplePromptDialog();
            }
        });
    }

    /**
     * 判断是否安装了手机应用
     *
     * @return
     */
    public int isAppInstalled(final String strpackageName) {
        boolean installflag = DeepLinkUtils.isAppInstalled(strpackageName);
        return installflag ? 1 : 0;
    }

    /**
     * 安装第三方APK
     *
     * @return
     */
    public void startAppInstall(final String apkfilepath) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // nextGlSignalType is set before leaving for the installer. Install and the web
                // launchers use 1, while app launch, mini programs and the cmd 46 game page use 3.
                AppConst.nextGlSignalType = 1;
                Utils.startAppInstall(apkfilepath);
            }
        });
    }

    /**
     * 通过包名启动app
     *
     * @return
     */
    public void startAppByPackage(final String strpackageName) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConst.nextGlSignalType = 3;
                DeepLinkUtils.startAppWithPackageName(strpackageName);
            }
        });
    }

    /**
     * 弹出无线网络设置界面
     */
    public void showNetSetView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                Norvomex.instance.startActivity(wifiSettingsIntent);
            }
        });
    }

    /**
     * 弹出系统设置界面
     */
    public void showVoiceSetView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mediavolume = new Intent(android.provider.Settings.ACTION_SETTINGS);
                Norvomex.instance.startActivity(mediavolume);
            }
        });
    }


    /**
     * 关闭
     */
    public void closeDialog() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.dismissSimplePromptDialog();
            }
        });
    }

    /**
     * 显示
     *
     * @param content
     * @param left_btn_name
     * @param right_btn_name
     */
    public void showDialog(String title, String content, String left_btn_name, String right_btn_name) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty right button name gives a two-button dialog, and its close fires the
                // left callback. Otherwise a one-button dialog appears. Its button fires
                // executeDialogCallBack, and its close does nothing. A null or empty title hides
                // the title row.
                if (!TextUtils.isEmpty(right_btn_name)) {
                    DialogFactory.showSimplePromptDialog(Norvomex.instance,
                            new DialogAdapter() {

                                @Override
                                public void onLeftClick() {
                                    Norvomex.execOnGLThread(new Runnable() {
                                        public void run() {
                                            Norvomex.executeDialogLeftCallBack();
                                        }
                                    });
                                }

                                @Override
                                public void onRightClick() {
                                    Norvomex.execOnGLThread(new Runnable() {
                                        public void run() {
                                            Norvomex.executeDialogRightCallBack();
                                        }
                                    });
                                }

                                @Override
                                public void onCloseClick() {
                                    Norvomex.execOnGLThread(new Runnable() {
                                        public void run() {
                                            Norvomex.executeDialogLeftCallBack();
                                        }
                                    });
                                }
                            }.putParameter("leftCommand", left_btn_name)
                                    .putParameter("rightCommand", right_btn_name)
                                    .putParameter("leftColor", Color.parseColor("#000000"))
                                    .putParameter("fontBold", false)
                                    .putParameter("promptSize", 11)
                                    .putParameter("hasTitle", !TextUtils.isEmpty(title))
                                    .putParameter("promptTitle", !TextUtils.isEmpty(title) ? title : "")
                                    .putParameter("prompt", content));
                } else {
                    DialogFactory.showSimplePromptDialog(Norvomex.instance,
                            new DialogAdapter() {
                                @Override
                                public void onLeftClick() {
                                    Norvomex.execOnGLThread(new Runnable() {
                                        public void run() {
                                            Norvomex.executeDialogCallBack();
                                        }
                                    });
                                }

                                @Override
                                public void onCloseClick() {
                                }
                            }.putParameter("leftCommand", left_btn_name)
                                    .putParameter("leftColor", Color.parseColor("#000000"))
                                    .putParameter("fontBold", false)
                                    .putParameter("promptSize", 11)
                                    .putParameter("hideOneButton", true)
                                    .putParameter("hasTitle", !TextUtils.isEmpty(title))
                                    .putParameter("promptTitle", !TextUtils.isEmpty(title) ? title : "")
                                    .putParameter("prompt", content));
                }
            }
        });
    }

    /**
     * 检测微信是否可以打开小程序
     *
     * @return
     */
    public int isSupportMiniProgram() {
        return Utils.isWxAppSupportMiniProgram(AppConst.getActivity()) ? 1 : 0;
    }

    /**
     * 打开微信小程序
     *
     * @param programId 打开的微信小程序id
     * @param path      打开的微信小程序的path
     * @param type
     */
    public void startMiniProgram(final String programId, final String path, final String extParams, final int type) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // programId and path must both be non-empty; otherwise only a failure toast
                // appears. extParams and type pass through unchanged, with 2 as the last argument.
                if (!TextUtils.isEmpty(programId) && !TextUtils.isEmpty(path)) {
                    AppConst.nextGlSignalType = 3;
                    Utils.startMiniProgram(Norvomex.instance, programId, path, extParams, type, 2);
                } else {
                    ToastUtils.show(Norvomex.instance, "跳转失败~");
                }
            }
        });
    }

    public static void qrCodeScanResultCallBackOnGlThread(final int isSuccess, final String result) {
        // This wrapper and the similar static OnGlThread ones below let Java code on any thread
        // hand a native callback to the GL queue instead of calling it directly.
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                qrCodeScanResultCallBack(isSuccess, result);
            }
        });
    }

    public static void closeQRCodeScanCallBackOnGlThread() {
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                closeQRCodeScanCallBack();
            }
        });
    }
    public static native void qrCodeScanResultCallBack(int result, String url);

    public static native void closeQRCodeScanCallBack();

    public static native void onWxMiniProgramCallBack(int result, String channel);

    public static native String buglyLuaError();




    /**
     * Bound to the main looper when the object is built, so postBuglyException work runs on the
     * main thread whatever thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds text3 of the most recent postBuglyException call, written from the main-thread task.
     */
    public static String static_text3 = "";

    public void postBuglyException(final int type, final String text1, final String text2, final String text3) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("bugly", "type=" + type
                        + ",text1=" + text1
                        + ",text2=" + text2
                        + ",text3=" + text3);
                Utils.savayblog("\n time=" + System.currentTimeMillis() +
                        ",type=" + type
                        + ",text1=" + text1
                        + ",text2=" + text2
                        + ",text3=" + text3);
                static_text3 = text3;
                // Type 6 is posted with category 6, and every other type with 5. text2 fills the
                // name suffix, the message and the detail, while text1 and text3 only reach the
                // logs.
                if (type == 6) {
                    CrashReport.postException(6, "zdy-" + text2, text2, text2, null);
                } else {
                    CrashReport.postException(5, "zdy-" + text2, text2, text2, null);
                }
            }
        });
    }


    /**
     * 显示bannerWebView
     *
     * @param startUrl
     */
    @Deprecated
    public void startShowWebview(final String startUrl) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_BASE", "startShowWebview--->TYPE_GLSIGNAL_RESETMAINVIEW");
                AppConst.nextGlSignalType = 1;
                Intent tempIntent = new Intent();
                tempIntent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                tempIntent.putExtra("startUrl", startUrl);
                tempIntent.putExtra("isFromErjiPopwin", true);
                Norvomex.instance.startActivity(tempIntent);
            }
        });
    }

    public void startShowWebview(final String startUrl, final String deeplinkpath) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "startShowWebview--->TYPE_GLSIGNAL_RESETMAINVIEW");
                AppConst.nextGlSignalType = 1;
                // A non-empty deeplinkpath is tried first, and when jumpApp reports success no web
                // page opens. nextGlSignalType is set to 1 in both cases.
                if (!TextUtils.isEmpty(deeplinkpath) &&
                        DeepLinkUtils.jumpApp(Norvomex.instance, deeplinkpath, DeepLinkUtils.FROM_APP)) {
                    return;
                }
                Intent tempIntent = new Intent();
                tempIntent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                tempIntent.putExtra("startUrl", startUrl);
                tempIntent.putExtra("isFromErjiPopwin", true);
                tempIntent.putExtra("isNewAd", true);
                Norvomex.instance.startActivity(tempIntent);
            }
        });
    }

    /**
     * 显示bannerWebView但不是重置主场景
     *
     * @param startUrl
     */
    public void startShowWebviewIgnoreReset(final String startUrl) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "startShowWebviewIgnoreReset--->TYPE_GLSIGNAL_REFRESHLUAVIEW");
                // Launches the same page as startShowWebview, but sets nextGlSignalType to 2
                // instead of 1.
                AppConst.nextGlSignalType = 2;
                Intent tempIntent = new Intent();
                tempIntent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                tempIntent.putExtra("startUrl", startUrl);
                tempIntent.putExtra("isFromErjiPopwin", true);
                Norvomex.instance.startActivity(tempIntent);
            }
        });
    }

    /**
     * 显示WebView，返回时回到设置
     *
     * @param startUrl
     */
    public void startShowWebviewForSetting(final String startUrl, final int isNeedBack2Setting) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "startShowWebviewForSetting--->TYPE_GLSIGNAL_REFRESHLUAVIEW");
                AppConst.nextGlSignalType = 1;
                Intent tempIntent = new Intent();
                tempIntent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                tempIntent.putExtra("startUrl", startUrl);
                tempIntent.putExtra("needBack2Setting", true);
                Norvomex.instance.startActivity(tempIntent);
            }
        });
    }

    /**
     * 打开学堂支付界面
     *
     * @param startUrl
     * @param json
     */
    public void startShowNew3jBuyview(final String startUrl, final String json) {
        LogUtil.i("XBL_PAY", "startShowNew3jBuyview--->json:" + json);
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "startShowNew3jBuyview--->TYPE_GLSIGNAL_REFRESHLUAVIEW");
                AppConst.nextGlSignalType = 2;
                Intent tempIntent = new Intent();
                tempIntent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                tempIntent.putExtra("isFromErjiPopwin", true);
                // An empty startUrl opens a bundled asset page: the new one when json has isnew
                // equal to "1", the old one otherwise. The json is then passed as extParams with
                // pagetype 5. A given startUrl is opened without either extra.
                if (TextUtils.isEmpty(startUrl)) {
                    tempIntent.putExtra("startUrl", Utils.jsKeyValueExist("isnew", "1", json) ?
                            "file:///android_asset/new3jSchoolPay.html" :
                            "file:///android_asset/new3jSchoolPayOld.html");
                    tempIntent.putExtra("pagetype", 5);
                    tempIntent.putExtra("extParams", json);
                } else {
                    tempIntent.putExtra("startUrl", startUrl);
                }
                Norvomex.instance.startActivity(tempIntent);
            }
        });
    }

    /**
     * 是否安装微信客户端
     *
     * @return
     */
    public int isWeixinInstalled() {
        return Utils.isAppInstalled(AppConst.getActivity(), "com.tencent.mm") ? 1 : 0;
    }

    /**
     * 检测微信是否可以关注公众号
     *
     * @return
     */
    public int isSupportWxSubscribe() {
        return Utils.isWXAppSupportSubscribe(AppConst.getActivity()) ? 1 : 0;
    }

    /**
     * 用户是否绑定过微信号
     *
     * @return
     */
    public int isUserHasWxinfo() {
        // Settings.unionid wins when set, and only an empty one falls back to the bound id from
        // Utils. The result is 1 when either source gives a non-empty id.
        String unionid = TextUtils.isEmpty(Settings.unionid) ? Utils.getBangdingWeixinUnionid() : Settings.unionid;
        return TextUtils.isEmpty(unionid) ? 0 : 1;
    }

    public void startWeixinLogin() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startWxOrWxminiLogin(Norvomex.instance, true);
            }
        });
    }

    public void startWeixinBind() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showSimplePromptDialog(Norvomex.instance,
                        new DialogAdapter() {
                            // Only the right button starts the login, with nextGlSignalType 1 set
                            // first; the left button has no override here.
                            @Override
                            public void onRightClick() {
                                AppConst.nextGlSignalType = 1;
                                Utils.startWeixinLogin(Norvomex.instance, false);
                            }
                        }.putParameter("leftCommand", "取消")
                                .putParameter("rightCommand", "打开")
                                .putParameter("textGravity", Gravity.CENTER)
                                .putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
            }
        });
    }

    /**
     * 开启系统震动
     */
    public void startVibrateIncomingCall(int time) {
        Norvomex.startVibrate(time, true);
    }

    public void startVibrate(int time) {
        Norvomex.startVibrate(time, false);
    }

    /**
     * 关闭系统震动
     */
    public void stopVibrate() {
        Norvomex.stopVibrate();
    }


    //是否由本类发起了微信分享，用于分享结果回调
    private static boolean wxshareFlag = false;

    /**
     * 微信分享
     *
     * @param channel
     * @param title
     * @param description
     * @param imagepath
     * @param url
     */
    public void wechatShare(final int channel, final String title, final String description,
                            final String imagepath, final String url) {

        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                wxshareFlag = true;
                Utils.wechatShare(Norvomex.instance,
                        channel, title, description, imagepath, url);
            }
        });
    }

    /**
     * @param channel  分享渠道
     * @param type     分享类型 0图片 其它为网页
     * @param title
     * @param descrip  描述
     * @param urlimage 图片/链接
     */
    public void weixinShare(final int channel, final int type, final String title, final String descrip, final String urlimage) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                wxshareFlag = true;
                // Type 0 shares urlimage as an image. Any other type passes it as the web URL with
                // a null image path.
                if (type == 0) {
                    //微信分享图片类型
                    Utils.wxImageShare(Norvomex.instance, channel, title, descrip, urlimage, true);
                } else {
                    Utils.wechatShare(Norvomex.instance,
                            channel, title, descrip, null, urlimage);
                }
            }
        });
    }

    public static native void weixinShareCallBack(final int status);

    /**
     * 网页分享到微信
     *
     * @param channel
     * @param title
     * @param descrip
     * @param imagepath
     * @param weburl
     */
    public void weixinShareInner(final int channel, final String title, final String descrip, final String imagepath, final String weburl) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without the com.tencent.mm package only a toast appears, and wxshareFlag is left
                // unchanged.
                if (!Utils.isAppInstalled(AppConst.getActivity(), "com.tencent.mm")) {
                    ToastUtils.show(Norvomex.instance, "分享失败，请先安装微信客户端");
                } else {
                    wxshareFlag = true;
                    Utils.webpageShare(Norvomex.instance, channel, title, descrip, imagepath, weburl, false);
                }

            }
        });
    }

    public static void weixinShareCallBackOnGlThread(final int status) {
        // The three share methods set wxshareFlag, and this method clears it. So only a share
        // started from this class reports back, and only once. A result that arrives while the
        // flag is clear is dropped.
        if (!wxshareFlag) {
            return;
        }
        wxshareFlag = false;
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                weixinShareCallBack(status);
            }
        });
    }

    /*二维码扫描*/
    public void createQRCodeScanDialog() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without camera permission only the request with code 102 is sent, and the scan
                // activity is not started in that call.
                if (!PermissionUtil.hasCameraPermission(Norvomex.instance)) {
                    PermissionUtil.sendApplyCamera(Norvomex.instance, 102);

                    return;
                }
                Norvomex.instance.startActivity(
                        new Intent(Norvomex.instance, CustomScanActivity.class));

            }
        });
    }

    /**
     * 弹出url对应的提示弹窗
     *
     * @param bagType
     * @param bagId
     * @param startUrl
     */
    public static void showDialogForUrlOnGlThread(final String bagType, final String bagId, final String startUrl) {
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_BASE", "showDialogForUrlOnGlThread--->bagType:" + bagType + ",bagId:" + bagId + ",startUrl:" + startUrl);
                showDialogForUrl(bagType, bagId, startUrl);
            }
        });
    }

    public static native void noviceGuideCallBack(int code);

    public static void noviceGuideCallBackOnGlThread(final int code) {
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_BASE", "noviceGuideCallBackOnGlThread--->type:" + code);
                noviceGuideCallBack(code);
            }
        });
    }

    public native static void playDialogAdCallBack(int videoState);

    public native static void showInterAdCallBack(int showState);

    public static void showInterAdCallBackOnGLThread(final int showState) {
        LogUtil.i("XBL_BASE", "showInterAdCallBackOnGLThread--->showState:" + showState);
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                showInterAdCallBack(showState);
                Norvomex.onWriteToCocosFile("TTInterAdView showInterAdCallBackOnGLThread--->showState:" + showState, 0);
            }
        });
    }

    public native static void showDialogForUrl(String bagType, String bagId, String startUrl);

    /**
     * 评测结果回调cocos
     *
     * @param resultJson
     */
    public static native void noticeEvaluateCallBack(final String resultJson);

    public static void noticeEvaluateCallBackOnGlThread(final String resultJson) {
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                noticeEvaluateCallBack(resultJson);
            }
        });
    }

    public boolean hasRecordPermission() {
        LogUtil.i("XBL_SOUND_RECOG", "hasRecordPermission--->");
        // The permission helper runs first. The returned value is the permission state as it
        // stands once that helper returns.
        Norvomex.applyRecordPermissionWithDialog();
        return PermissionUtil.hasRecordPermission(Norvomex.instance);

    }

    /**
     * @param bagType
     * @param bagId
     * @param voiceFilename 提示音频，为空时使用"A"
     * @param inputText     标准评测文本
     * @param inputType
     * @param refer
     */
    public void startEvaluate(final int bagType, final String bagId, final String voiceFilename,
                              final String inputText, final int inputType, final int refer) {
        LogUtil.i("XBL_SOUND_RECOG", "startEvaluate--->inputText:" + inputText + ",contentType:" + bagType + ",contentId:" + bagId + ",tipAudio:" + voiceFilename);
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty voice file name becomes "A", and this overload passes "" as the sound
                // id. The evaluation starts before the record-start callback is queued.
                TaiSpeech.getInstance().startEvaluate(bagType, bagId,
                        TextUtils.isEmpty(voiceFilename) ? "A" : voiceFilename, inputText, inputType, refer,
                        "");
                //录音相关的都在UI线程进行
                Norvomex.startRecordCallBackOnGlThread();
            }
        });
    }

    public void startEvaluate(final int bagType, final String bagId, final String voiceFilename,
                              final String inputText, final int inputType, final int refer, final String soundid) {
        LogUtil.i("XBL_SOUND_RECOG", "startEvaluate--->inputText:" + inputText + ",contentType:" + bagType + ",contentId:" + bagId + ",tipAudio:" + voiceFilename);
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaiSpeech.getInstance().startEvaluate(bagType, bagId,
                        TextUtils.isEmpty(voiceFilename) ? "A" : voiceFilename, inputText, inputType, refer, soundid);
                //录音相关的都在UI线程进行
                Norvomex.startRecordCallBackOnGlThread();
            }
        });
    }

    public void stopEvaluate() {
        LogUtil.i("XBL_SOUND_RECOG", "stopEvaluate--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The evaluator stops before the record-stop callback is queued, the same order
                // startEvaluate uses for starting.
                TaiSpeech.getInstance().stopEvaluate();
                Norvomex.stopRecordCallBackOnGlThread();
            }
        });
    }

    public void uploadAfterEvaluate() {
        LogUtil.i("XBL_SOUND_RECOG", "uploadAfterEvaluate--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaiSpeech.getInstance().uploadAfterEvaluate();
            }
        });
    }

    public void prepareEvaluateStorage() {
        LogUtil.i("XBL_SOUND_RECOG", "prepareEvaluateStorage--->");
        // Storage is prepared on the calling thread, and only then is the record permission dialog
        // requested.
        TaiSpeech.getInstance().prepareEvaluateStorage();
        Norvomex.applyRecordPermissionWithDialog();
    }

    /**
     * @param activityType 新手引导类型
     */
    public void startNoviceguide(int activityType) {
        Norvomex.instance.startNoviceguideOnUiThread(activityType);
    }

    public void exitAPP() {
        LogUtil.i("XBL_TEST", "exitApp--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes false to killProcessArbitrary, where cmd 38 passes true.
                Norvomex.instance.killProcessArbitrary(false);
            }
        });
    }

    /**
     * 开始展示banner广告
     *
     * @param bnnerJson
     */
    public void startShowBanner(String bnnerJson) {
        if (!Utils.isNeedShowAd()) {
            //不需要展示广告
            return;
        }
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "cocos发送开始展示原生广告指令，开始调startShowBanner方法,参数:" + bnnerJson);
        }
        BaseAdView.startShowBanner(bnnerJson);
    }

    /**
     * 停止展示banner广告
     */
    public void stopShowBanner() {
        LogUtil.i("XBL_ADVERT", "JavaUtil banner-type-ad stopShowBanner--->");
        if (!Utils.isNeedShowAd()) {
            //不需要展示广告
            return;
        }
        if (LogUtil.LOG_DEBUG) {
            Utils.appendToYbAdLogFile("cocos发送停止展示原生广告指令，开始调stopShowBanner方法");
        }
        // While EllaBookUtils reports Ella playing, or either web activity is on top, the banner
        // is stopped on the calling thread; otherwise the stop goes through execOnUiThread. The
        // forced close of OnekeyFreeadPopupwin follows in both cases.
        if (EllaBookUtils.getIsEllaPlaying() || BaseActivity.isGameWebActivityOnTop() || BaseActivity.isXuetangWebActivityOnTop()) {
            BaseAdView.stopBannerAdView();
        } else {
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseAdView.stopBannerAdView();
                }
            });
        }
        OnekeyFreeadPopupwin.closeForceOnUiThread();
    }

    /**
     * 不再使用
     *
     * @param json
     */
    public void startShowAdvert(int bagtype, String json) {
    }

    /**
     * 播放视频广告
     */
    public void startPlayDialogAd(String json) {
        LogUtil.i("XBL_BASE", "startPlayDialogAd bannerJson:" + json);
        // Both flags are reset before the UI task is queued, so values from an earlier play do not
        // carry over.
        AppConst.videoPlayTimeout = false;
        AppConst.isVideoNeedExitbtn = false;
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(json);
                    // Type 1 becomes 3 when Utils.isOppoDevice() is false. Type 2 shows the
                    // loading dialog and starts GDTVideoAdView, and type 3 does the same with
                    // TTVideoAdView. Both use bagtype, read with fallback 1. Other types start
                    // nothing.
                    AppConst.videoAdType = Utils.jsTryInt("type", obj);
                    int sType = Utils.jsTryInt("bagtype", obj, 1);
                    String sId = Utils.jsTryStr("bagid", obj);
                    AppConst.isVideoNeedExitbtn = Utils.jsTryInt("exitbtn", obj, 0) == 1;
                    //非oppo设备上类型1改为头条视频广告
                    if (AppConst.videoAdType == 1 && !Utils.isOppoDevice()) {
                        AppConst.videoAdType = 3;
                        LogUtil.i("XBL_BASE", "other mobile install oppo channel apk,so change to ttvideo--->");
                    }

                    if (AppConst.videoAdType == 2) {
                        Norvomex.showLoadingDialog();
                        GDTVideoAdView.getInstance(Norvomex.instance).setBagtype(sType).start();
                    } else if (AppConst.videoAdType == 3) {
                        Norvomex.showLoadingDialog();
                        TTVideoAdView.getInstance(Norvomex.instance).setBagtype(sType).start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 视频广告状态回调cocos，videoState为4且已超时时不回调
     */
    public static void playDialogAdCallbackOnGLThread(final int videoState, long delayTime) {
        LogUtil.i("XBL_BASE", "playDialogAdCallbackOnGLThread--->videoState:" + videoState + ",AppConst.videoPlayTimeout:" + AppConst.videoPlayTimeout);
        // State 4 is dropped after a timeout. Every state that passes first dismisses the loading
        // dialog and then runs the native callback on the GL queue after delayTime.
        if (videoState == 4) {
            if (AppConst.videoPlayTimeout) {
                return;
            }
        }
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Norvomex.dismissLoadingDialog();
            }
        });
        Norvomex.execOnGLThreadDelay(new Runnable() {
            @Override
            public void run() {
                playDialogAdCallBack(videoState);
            }
        }, delayTime);
    }

    /**
     * @param json 插屏广告展示json参数
     */
    public void startShowInterAd(String json) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Displays only while AppConst.interAdType is 2, the value startRequestInterAd
                // sets for this view; json is not read.
                if (AppConst.interAdType == 2) {
                    TTInterAdView.getInstance(Norvomex.instance, Norvomex.instance.getInterAdContainer()).display();
                }
            }
        });
    }

    /**
     * 请求插屏广告
     *
     * @param json
     * @Desc:这里只是请求拉取广告
     */
    public void startRequestInterAd(final String json) {
        LogUtil.i("XBL_BASE", "startRequestInterAd interJson:" + json);
        // interAdRequestFlag is cleared before the network check, so with no network the method
        // returns with the flag false, nothing queued and no callback. Inside the UI task the
        // previous ad is stopped first, which resets interAdType to 0, and only then is adtype
        // read.
        interAdRequestFlag = false;
        if (CheckNet.checkNet(Norvomex.instance) == 0) {
            LogUtil.i("XBL_BASE", "startShowInterAd showInterAdCallBackOnGLThread--->");
            return;
        }
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(json);
                    stopShowInterAd();
                    AppConst.interAdType = Utils.jsTryInt("adtype", obj);
                    int latime = Utils.jsTryInt("latime", obj);
                    int bagType = Utils.jsTryInt("bagtype", obj);
                    String bagId = Utils.jsTryStr("bagid", obj);
                    boolean clkHideFlag = Utils.jsTryInt("clkhide", obj, 0) == 1;//点击时是否隐藏广告:0 否(默认) 1是
                    boolean parentClkFlag = Utils.jsTryInt("parentclk", obj, 0) == 1;//是否监听父视图的点击事件:0 否(默认) 1是
                    boolean separateFlag = Utils.jsTryInt("separate", obj, 1) == 1;//是否分开加载再显示:0 否 1是(默认)
                    int closeBuyIdx = Utils.jsTryInt("closebuyidx", obj, 0);
                    int closeBuyCnt = Utils.jsTryInt("closebuycnt", obj, 0);
                    // Only adtype 2 configures TTInterAdView. It sets the close-buy index and
                    // count, then runs Utils.initToutiaoMobAdSdk(), then starts the view. Any
                    // other adtype leaves the flag false and no view running, because
                    // stopShowInterAd already stopped the previous one.
                    if (AppConst.interAdType == 2) {//2头条
                        interAdRequestFlag = true;
                        TTInterAdView.initCloseIndexAndTimes(closeBuyIdx, closeBuyCnt);
                        boolean smallDisplay = Utils.jsTryInt("smdialog", obj, 1) == 1;
                        Utils.initToutiaoMobAdSdk();
                        TTInterAdView.getInstance(Norvomex.instance, Norvomex.instance.getInterAdContainer())
                                .setLatime(latime)
                                .setBagtype(bagType)
                                .setBagid(bagId)
                                .setAppID("TT_APP_ID_PLACEHOLDER")
                                .setPosID("TT_POS_ID_PLACEHOLDER")
                                .setClkHideEnabled(clkHideFlag)
                                .setParentClkEnabled(parentClkFlag)
                                .setSeparateEnabled(separateFlag)
                                .setSmallDisplayEnabled(smallDisplay)//展示缩小的插屏
                                .start();
                    }
                } catch (Exception e) {
                    interAdRequestFlag = false;
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only after startRequestInterAd has started an adtype 2 request. It is cleared at the
     * start of each request and on any parse error.
     */
    private boolean interAdRequestFlag = false;

    public void stopShowInterAd() {
        // interAdType is reset to 0 first, so startShowInterAd shows nothing until the next adtype
        // 2 request. The current view is then stopped.
        AppConst.interAdType = 0;
        TTInterAdView interAd = TTInterAdView.getInstance(Norvomex.instance, Norvomex.instance.getInterAdContainer());
        if (interAd != null) {
            interAd.stop();
        }
    }

    /**
     * 增加权限检测的方法
     */
    public boolean hasNecessaryPermission() {
        return Utils.hasNecessaryPMSGranted();
    }

    public boolean isSmallVipById(final String sId) {
        return MemberUtil.isOtherInfoExist("drawing_info", sId);
    }

    public boolean isOtherVip(String sectionName, String idKey) {
        return MemberUtil.isOtherInfoExist(sectionName, idKey);
    }

    /**
     * 复制通用文本进入Clipboard
     *
     * @param text
     */
    public void writeClipboard(final String text) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.copy2Clipboard(Norvomex.instance, text, true);
            }
        });
    }

    /**
     * 读取剪切板内容
     */
    public String readClipboard() {
        return Utils.readClipboard(Norvomex.instance);
    }

    /**
     * 获取cocos层需要的环境变量，测试环境返回"test"，否则返回空串
     */
    public String getEnvSymbol() {
        return LogUtil.DEBUG ? "test" : "";
    }

    //判断debug模式开启cocos测试弹窗的信息
    public boolean hasCocosTestDialog() {
        return LogUtil.COCOS_DIALOG_DEBUG;
    }


    /**
     * 获取播放时语速的方法
     * @return
     */
    public float getSpeed(){
        return LogUtil.AUDIO_SPEED;
    }

    /**
     *设置播放时语速的方法
     * @param speed
     * @return
     */
    public void setSpeed(float speed){
        // 1.0, and any value at or below 0, store 1.0; for example, 1.5 is kept and -2 becomes
        // 1.0. getSpeed reads the value back from LogUtil.AUDIO_SPEED.
        if (speed == 1.0f || speed <= 0) {
            LogUtil.AUDIO_SPEED = 1.0f;
            return;
        }
        LogUtil.AUDIO_SPEED = speed;
    }

    public String[] getAllFilesPath(final String folder) {
        return FileUtils.getAllFilesPath(folder);
    }

    /**
     * 尝试获取音频焦点
     */
    public void requestSystemMusicFouis() {
        LogUtil.d("xbl_log", "requestSystemMusicFouis");
        Norvomex.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = Utils.getApplicationContext(Norvomex.instance);
                if (context != null) {
                    // Each call creates a new listener that ignores focus changes and asks for
                    // permanent focus on the music stream. A null application context skips the
                    // request.
                    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                        public void onAudioFocusChange(int focusChange) {
                        }
                    };
                    // Request audio focus for playback
                    mAudioManager.requestAudioFocus(afChangeListener,
                            // Use the music stream.
                            AudioManager.STREAM_MUSIC,
                            // Request permanent focus.
                            AudioManager.AUDIOFOCUS_GAIN);
                }
            }
        });
    }

    /**
     * 实现屏幕旋转:1.重置setRequestedOrientation, 2.cocos发送消息{"cmd":22}
     */
    public void setRequestedOrientation(final int requestedOrientation) {
          // Settings.isNeedShowHorizen becomes true only for 0, which is
          // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. It is set at once on the calling thread,
          // before the UI task, and cmd 37 type 1 passes it to the native ad view. The UI task
          // then changes the activity orientation and sends the script ori 2 for landscape or ori
          // 1 otherwise. Finally it clears EllaBookUtils state.
          Settings.isNeedShowHorizen = requestedOrientation == 0;
          LogUtil.i("TOPONADMANAGER", "JavaUtil->setRequestedOrientation current->isNeedShowHorizen:" + Settings.isNeedShowHorizen);
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.i("XBL_BASE", "start-check Norvomex JavaUtil screen-orientation-change setRequestedOrientation--->2 requestedOrientation:" + (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
                    Norvomex.instance.setRequestedOrientation(requestedOrientation);
                    if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横
                        transValueToCocosOnGlThread("{\"cmd\":22,\"ori\":2}");
                    } else {
                        transValueToCocosOnGlThread("{\"cmd\":22,\"ori\":1}");
                    }
                    //屏幕方向改变,清除状态值
                    EllaBookUtils.cleanData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getUserVipLevel() {
        return Utils.isVip() ? 1 : 0;
    }

    public native static void showAnimDialogXueTang(String json);


    public int getUserVipTime() {
        return Settings.vipTime;
    }

    public int getUserSvipLevel() {
        return Utils.isSvip() ? 1 : 0;
    }

    public int getUserSvipTime() {
        return Settings.svipTime;
    }

    public int getUserVipFrm() {
        return Settings.vipFrm;
    }

    public int getUserSvipFrm() {
        return Settings.svipFrm;
    }

    public boolean hasBenefitsTag(String sType) {
        return MemberUtil.hasBenefitsTag(sType);
    }

    /**
     * 空实现
     *
     * @param id
     */
    public void checkVipResLeftTime(int type, String id) {
    }

    /**
     * 固定返回0
     *
     * @return
     */
    public int getVipResLeftTime(int type, int index) {
        return 0;
    }

    public String getContentTuiGuangListInfo(int type, int index) {
        return "";
    }

    /**
     * @return 固定返回true
     */
    public boolean getCheckWorldMapFolder(int type, String id) {
        return true;
    }

    /**
     * 是否可读写sd卡
     * return：true
     */
    public boolean canRwSdcard() {
        return true;
    }

    /**
     * Replaces a theme's live folder with its tmp folder. The live folder is renamed aside with
     * AppConst.deleteFileEndFix and deleted in the background. The tmp content is then copied into
     * the live path, and the tmp folder is renamed aside and deleted too. The script gets
     * coverThemePatchEndOnGlThread when the tmp folder is missing and after the copy.
     */
    class PatchCoverThread implements Runnable {

        ZhutiPatch vo;

        public PatchCoverThread(ZhutiPatch vo) {
            this.vo = vo;
        }

        @Override
        public void run() {
            // coverThemePatch builds this runnable only with a non-null patch, so on that path
            // this early return does not skip the end callback.
            if (vo == null) {
                return;
            }
            // The lock belongs to this JavaUtil object, so covers queued through the shared
            // instance run one after another rather than interleaving renames and copies.
            synchronized (patchOpLocker) {
                String dstFolder = vo.getFolder();
                File dstFile = new File(dstFolder);
                String tmpFolder = vo.getTmpFolder();
                File srcTmpFile = new File(tmpFolder);
                // When the tmp folder is missing, the live folder is left alone and cocos still
                // gets the end callback.
                if (!srcTmpFile.exists()) {
                    Norvomex.coverThemePatchEndOnGlThread(vo.getId());
                    return;
                }
                if (dstFile.exists()) {
                    File oldFile = new File(dstFolder + AppConst.deleteFileEndFix);
                    if (dstFile.renameTo(oldFile)) {//改名成功再执行删除动作
                        ThreadPoolUtil.execute(() -> FileUtils.delete(oldFile));
                    }
                }
                if (srcTmpFile.exists()) {
                    // The ContentVo.fileNumMap entry under type_id, such as "7_abc", is set to -1
                    // before the copy starts.
                    String fixedKey = vo.type + "_" + vo.getId();
                    ContentVo.fileNumMap.put(fixedKey, -1);
                    FileUtils.copyFolder(tmpFolder, dstFolder);
                    File tmpOldFile = new File(srcTmpFile + AppConst.deleteFileEndFix);
                    // The tmp folder is renamed aside before deletion, so the original tmp name is
                    // free at once while the background delete still runs.
                    if (srcTmpFile.renameTo(tmpOldFile)) {//改名成功再删除tmp文件夹
                        ThreadPoolUtil.execute(() -> FileUtils.delete(tmpOldFile));
                    }
                    // The end callback is sent after the copy returns, while the background
                    // deletes may still be running.
                    Norvomex.coverThemePatchEndOnGlThread(vo.getId());
                }
            }
        }
    }

    private Object patchOpLocker = new Object();

    /**
     * Copies each story-end map folder of a package into shared storage under AppConst.SD. A map
     * already there is replaced only by a newer version.
     */
    private class CopyStoryEndMapThread implements Runnable {

        private int type;
        private String bagId;

        public CopyStoryEndMapThread(int sType, String sId) {
            type = sType;
            bagId = sId;
        }

        @Override
        public void run() {
            ContentVo vo = BaseApplication.INSTANCE.getContentVo(this.type, this.bagId);
            if (vo == null) {
                return;
            }
            // Both quality folders, hd then low, are handled the same way, and a quality missing
            // from the package is skipped.
            String storagedb = "/storyendmap";
            String qualitys[] = {"hd", "low"};
            for (int m = 0; m < qualitys.length; m++) {
                String quality = qualitys[m];
                final String srcPath = vo.getFolder() + storagedb + "/" + quality;
                File srcFile = new File(srcPath);
                if (srcFile.exists()) {
                    String[] sourceFolders = srcFile.list();
                    for (int i = 0; i < sourceFolders.length; i++) {
                        String sourceFolderPath = srcPath + "/" + sourceFolders[i];
                        String destFolderPath = AppConst.SD + storagedb + "/" + quality + "/" + sourceFolders[i];
                        File destFile = new File(destFolderPath);
                        // An existing map is replaced only when isNewVersionMap finds the package
                        // copy newer. The new copy goes to _tmpnew, the old folder is renamed to
                        // _tmpold, _tmpnew takes the real name, and _tmpold is deleted. The live
                        // name is therefore absent only between the two renames.
                        if (destFile.exists()) {
                            if (isNewVersionMap(sourceFolderPath + "/mapinfo.cfg", destFolderPath + "/mapinfo.cfg")) {
                                //新地图先拷贝到_tmpnew，再替换旧地图
                                FileUtils.copyFolder(sourceFolderPath, destFolderPath + "_tmpnew");
                                File destTmpFile = new File(destFolderPath + "_tmpold");
                                destFile.renameTo(destTmpFile);
                                File newFile = new File(destFolderPath + "_tmpnew");
                                newFile.renameTo(new File(destFolderPath));
                                //删除老的地图文档
                                FileUtils.delete(destTmpFile);
                            }
                        } else {
                            // A map not yet in storage is copied straight in, with no version
                            // check.
                            FileUtils.copyFolder(sourceFolderPath, destFolderPath);
                        }
                    }
                }
            }
        }
    }
}
