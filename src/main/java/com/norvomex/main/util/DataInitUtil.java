/*
 * Builds the app's in-memory content lists and keeps several downloaded images and a splash video
 * cached on local storage. Each init method rebuilds a display list held by BaseApplication from
 * the matching net list that a setNet method filled, adds built-in asset entries and entries for
 * folders found under AppConst.SD, then sorts the list; a setNet call for a kind therefore has to
 * come before its init. Most image caching follows one pattern: compare the local file with values
 * saved in key-value storage (existence, size, modification time or source URL), fetch the bytes
 * when they differ, write a .tmp file, delete the old file, rename the .tmp over it, and only then
 * record the new values. Background work runs through ThreadPoolUtil, and other components learn
 * of changed files through LocalBroadcast intents.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Baoxiang;
import com.norvomex.main.model.Funny;
import com.norvomex.main.model.Gewu;
import com.norvomex.main.model.Gushi;
import com.norvomex.main.model.Jingdian;
import com.norvomex.main.model.SummerCamp;
import com.norvomex.main.model.Toybox;
import com.norvomex.main.model.Xuetang;
import com.norvomex.main.model.YunyingPic;
import com.norvomex.main.model.Zhuti;
import com.norvomex.main.model.ZhutiPatch;
import com.norvomex.main.network.DownloadUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only. Every list they read or write lives on the shared application object, so
 * concurrent calls on different threads touch the same lists without any locking here.
 */
public class DataInitUtil {
    /**
     * Read once, when the class is initialized. Every method after that works through this
     * reference, so it holds whatever BaseApplication.INSTANCE was at first use of the class.
     */
    private static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Refreshes the cached image whose URL is stored under "ctmsg_img", on a pool thread. The
     * cache counts as valid only when the file exists and both its length and its lastModified
     * match the values saved under "ctmsg_size" and "ctmsg_tick". Any change to the file on disk
     * therefore triggers a new fetch.
     */
    public static void initOtherData() {
        ThreadPoolUtil.execute(() -> {
            try {
                // An empty or missing URL ends the task without touching any cached file or stored
                // value.
                String url = Utils.getAppStringinfo("ctmsg_img");
                if (!TextUtils.isEmpty(url)) {
                    // The local name keeps only the text after the last slash. For example,
                    // ".../img/a1.png" gives index at that slash and filename "ctmsg_a1.png". A
                    // URL with no slash gives index -1, so the whole URL follows the prefix.
                    int index = url.lastIndexOf("/");
                    String filename = "ctmsg_" + url.substring(index + 1);
                    File receivedFile = new File(AppConst.MENU_LOGO + filename);
                    boolean exist = receivedFile.exists();
                    boolean sizeMatches = Utils.getAppLonginfo("ctmsg_size") == receivedFile.length();
                    boolean tickMatches = Utils.getAppLonginfo("ctmsg_tick") == receivedFile.lastModified();
                    // On a first run the file does not exist, so the download always happens.
                    // Stored size and tick from an earlier run only spare a download when the
                    // exact file they were taken from is still in place.
                    boolean needObtain = !exist || !sizeMatches || !tickMatches;
                    if (needObtain) {
                        // A null result from the server leaves the old file and all stored values
                        // in place, so the next call tries again.
                        byte[] bytes = FileServer.getServerFilebytes(url);
                        if (bytes == null) {
                            return;
                        } else {
                            // The bytes go to a .tmp sibling first. The real name is replaced only
                            // after a complete file is on disk, so a failed save never leaves a
                            // truncated image under the name readers use.
                            String tempname = filename + ".tmp";
                            FileUtils.saveFile(bytes, AppConst.MENU_LOGO, tempname);
                            File saveTempFile = new File(AppConst.MENU_LOGO + tempname);
                            if (saveTempFile.exists()) {
                                // The target is removed before the rename so that the rename lands
                                // on a free name.
                                File oldFile = new File(AppConst.MENU_LOGO + filename);
                                if (oldFile.exists()) {
                                    LogUtil.w("xbl-locate-bug DataInitUtil 1 delete filepath:" + (AppConst.MENU_LOGO + filename));
                                    LogUtil.i("XBL_MENUINFO", "delete cache old file,filename:--->" + filename);
                                    oldFile.delete();
                                }
                                // If the rename fails, nothing is recorded. The stored size and
                                // tick then no longer match the file that readers look for, so the
                                // next run fetches it again.
                                boolean isSuccess = saveTempFile.renameTo(new File(AppConst.MENU_LOGO + filename));
                                if (isSuccess) {
                                    File savedFile = new File(AppConst.MENU_LOGO + filename);
                                    if (savedFile.exists()) {
                                        // Size and tick are read back from the renamed file, not
                                        // from the byte array, because these exact values are what
                                        // the next call compares.
                                        long savedSize = savedFile.length();
                                        Utils.setAppLonginfo("ctmsg_size", savedSize);
                                        long savedTick = savedFile.lastModified();
                                        Utils.setAppLonginfo("ctmsg_tick", savedTick);
                                        // "ctmsg" remembers the name of the file saved last time.
                                        // When the URL's last segment changes, the file saved
                                        // under the old name is deleted, so one cached image
                                        // remains rather than one per URL.
                                        String lastFilename = Utils.getAppStringinfo("ctmsg");
                                        if (!TextUtils.isEmpty(lastFilename) && !lastFilename.equals(filename)) {
                                            File lastFile = new File(AppConst.MENU_LOGO + lastFilename);
                                            if (lastFile.exists()) {
                                                LogUtil.w("xbl-locate-bug DataInitUtil 2 delete filepath:" + (AppConst.MENU_LOGO + lastFilename));
                                                LogUtil.i("XBL_MENUINFO", "delete last old file,filename:--->" + filename);
                                                lastFile.delete();
                                            }
                                        }
                                        Utils.setAppStringinfo("ctmsg", filename);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                
            }
        });
    }

    /**
     * Rebuilds mXuetangList from mNetXuetangList, built-in assets and SD folders, then sorts it.
     * No try wraps the asset and SD steps, so an exception there reaches the caller with the list
     * only partly rebuilt.
     */
    public static void initXuetang() {
        mBaseApplication.mXuetangList.clear();
        for (int i = 0; i < mBaseApplication.mNetXuetangList.size(); i++) {
            try {
                // Net entries whose isFileExist() is true are skipped here. The SD scan below adds
                // an entry for each downloaded folder and copies fields from the net entry with
                // the same id, so a downloaded item appears once.
                if (!mBaseApplication.mNetXuetangList.get(i).isFileExist()) {
                    mBaseApplication.mXuetangList.add(mBaseApplication.mNetXuetangList.get(i));
                }
            } catch (Exception e) {
                
            }
        }
        if (Settings.isForBuildIn) {
            // The loop bound is exclusive, so ids "1" through "18" are added: 18 asset entries.
            for (int i = 1; i < 19; i++) {
                String id = String.valueOf(i);
                addAssetsXuetang(id);
            }
        }
        addSdcardXuetang();
        // Final order comes from the element type's compareTo. The order in which entries were
        // added above, and the unspecified order of listFiles, do not survive the sort.
        Collections.sort(mBaseApplication.mXuetangList);
        // The code passed here matches the one this kind's entries receive in initData and
        // initBasicinfo.
        ContentVoHelper.readContentInfo(5, true);
    }

    /**
     * Same rebuild as the other kinds but with no built-in assets. Entries come only from
     * mNetFunnyList and the funnyErJi folder, and content info is read with the code that
     * addSdcardFunny passes to initBasicinfo.
     */
    public static void initFunny() {
        mBaseApplication.mFunnyList.clear();
        for (int i = 0; i < mBaseApplication.mNetFunnyList.size(); i++) {
            try {
                if (!mBaseApplication.mNetFunnyList.get(i).isFileExist()) {
                    mBaseApplication.mFunnyList.add(mBaseApplication.mNetFunnyList.get(i));
                }
            } catch (Exception e) {
                
            }
        }
        addSdcardFunny();
        Collections.sort(mBaseApplication.mFunnyList);
        ContentVoHelper.readContentInfo(17, true);
    }
    /**
     * Rebuilds mBaoxianglist; on built-in builds it adds asset ids "2" and "3" with an empty name,
     * then SD folders under "56".
     */
    public static void initBaoxiang() {
        mBaseApplication.mBaoxianglist.clear();
        for (int i = 0; i < mBaseApplication.mNetBaoxianglist.size(); i++) {
            try {
                if (!mBaseApplication.mNetBaoxianglist.get(i).isFileExist()) {
                    mBaseApplication.mBaoxianglist.add(mBaseApplication.mNetBaoxianglist.get(i));
                }
            } catch (Exception e) {
                
            }
        }
        if (Settings.isForBuildIn) {
            String id = "2";
            // The second argument becomes the entry's name field, so both asset entries get "" as
            // their name.
            addAssetsBaoxiang(id, "");
            id = "3";
            addAssetsBaoxiang(id, "");
        }
        addSdcardBaoxiang();
        Collections.sort(mBaseApplication.mBaoxianglist);
        ContentVoHelper.readContentInfo(4, true);
    }

    /**
     * The whole rebuild sits inside one try. A failure after clear() stops the rebuild silently,
     * leaving whatever entries were added so far, and readContentInfo is not reached.
     */
    public static void initGewu() {
        try {
            mBaseApplication.mGewuList.clear();
            for (int i = 0; i < mBaseApplication.mNetGewuList.size(); i++) {
                try {
                    if (!mBaseApplication.mNetGewuList.get(i).isFileExist()) {
                        mBaseApplication.mGewuList.add(mBaseApplication.mNetGewuList.get(i));
                    }
                } catch (Exception e) {
                    
                }
            }
            if (Settings.isForBuildIn) {
                // Exclusive bound of 30, so ids "1" through "29" are added: 29 asset entries, each
                // with bagNum 29 set by addAssetsGewu.
                for (int i = 1; i < 30; i++) {
                    String id = String.valueOf(i);
                    addAssetsGewu(id);
                }
            }
            addSdcardGewu();
            Collections.sort(mBaseApplication.mGewuList);
            ContentVoHelper.readContentInfo(1, true);
        } catch (Exception e) {
            
        }
    }

    /**
     * Rebuilds mJingdianList from net entries and the "59" folder only; no asset entries are added
     * here.
     */
    public static void initJingdian() {
        try {
            mBaseApplication.mJingdianList.clear();
            for (int i = 0; i < mBaseApplication.mNetJingdianList.size(); i++) {
                try {
                    if (!mBaseApplication.mNetJingdianList.get(i).isFileExist()) {
                        mBaseApplication.mJingdianList.add(mBaseApplication.mNetJingdianList.get(i));
                    }
                } catch (Exception e) {
                    
                }
            }

            addSdcardJingdian();
            Collections.sort(mBaseApplication.mJingdianList);
            ContentVoHelper.readContentInfo(9, true);
        } catch (Exception e) {
            
        }
    }
    /**
     * Unlike the Xuetang, Baoxiang, Gewu and Gushi rebuilds, this kind's asset entry is added when
     * Settings.isForBuildIn is false.
     */
    public static void initToybox() {
        try {
            mBaseApplication.mToyboxList.clear();
            for (int i = 0; i < mBaseApplication.mNetToyboxList.size(); i++) {
                try {
                    if (!mBaseApplication.mNetToyboxList.get(i).isFileExist()) {
                        mBaseApplication.mToyboxList.add(mBaseApplication.mNetToyboxList.get(i));
                    }
                } catch (Exception e) {
                    
                }
            }
            if (!Settings.isForBuildIn) {
                String id = "1";
                // Asset id "1" gets bagNum 10. addSdcardToybox skips a folder named "1", so this
                // entry is not listed twice when that folder exists.
                addAssetsToybox(id, 10);
            }

            addSdcardToybox();
            Collections.sort(mBaseApplication.mToyboxList);
            ContentVoHelper.readContentInfo(11, true);
        } catch (Exception e) {
            
        }
    }

    /**
     * Rebuilds mSummerCampList from net entries and the xialingying folder, with no asset entries,
     * then reads content info with code 13.
     */
    public static void initSummerCamp() {
        try {
            mBaseApplication.mSummerCampList.clear();
            for (int i = 0; i < mBaseApplication.mNetSummerCampList.size(); i++) {
                try {
                    if (!mBaseApplication.mNetSummerCampList.get(i).isFileExist()) {
                        mBaseApplication.mSummerCampList.add(mBaseApplication.mNetSummerCampList.get(i));
                    }
                } catch (Exception e) {
                    
                }
            }

            addSdcardSummerCamp();
            Collections.sort(mBaseApplication.mSummerCampList);
            ContentVoHelper.readContentInfo(13, true);
        } catch (Exception e) {
            
        }
    }

    /**
     * Rebuilds mGushilist; on built-in builds it adds two runs of asset ids, then scans SD folders
     * "45" and "55".
     */
    public static void initGushi() {
        mBaseApplication.mGushilist.clear();
        for (int i = 0; i < mBaseApplication.mNetGushilist.size(); i++) {
            try {
                if (!mBaseApplication.mNetGushilist.get(i).isFileExist()) {
                    mBaseApplication.mGushilist.add(mBaseApplication.mNetGushilist.get(i));
                }
            } catch (Exception e) {
                
            }
        }
        if (Settings.isForBuildIn) {
            // Ids "5" to "16" (12 entries) and then "117" to "120" (4 entries), 16 asset entries
            // in total, each with bagNum 26.
            for (int i = 5; i < 17; i++) {
                String id = String.valueOf(i);
                addAssetsGushi(id);
            }
            for (int i = 117; i < 121; i++) {
                String id = String.valueOf(i);
                addAssetsGushi(id);
            }
        }

        addSdcardGushi();
        Collections.sort(mBaseApplication.mGushilist);
        ContentVoHelper.readContentInfo(2, true);
    }

    /**
     * Replaces the net list's contents rather than the list object, so code holding a reference to
     * mNetGewuList sees the new items. clear() runs first, so if addAll throws, the list is left
     * empty and the error is dropped. The matching init must run afterwards for the display list
     * to change.
     */
    public static void setNetGewuList(List<Gewu> list) {
        try {
            mBaseApplication.mNetGewuList.clear();
            mBaseApplication.mNetGewuList.addAll(list);
        } catch (Exception e) {
            
        }
    }

    public static void setNetJingdianList(List<Jingdian> list) {
        try {
            mBaseApplication.mNetJingdianList.clear();
            mBaseApplication.mNetJingdianList.addAll(list);
        } catch (Exception e) {
            
        }
    }

    public static void setNetSummerList(List<SummerCamp> list) {
        try {
            mBaseApplication.mNetSummerCampList.clear();
            mBaseApplication.mNetSummerCampList.addAll(list);
        } catch (Exception e) {
            
        }
    }

    public static void setNetXuetangList(List<Xuetang> list) {
        try {
            mBaseApplication.mNetXuetangList.clear();
            mBaseApplication.mNetXuetangList.addAll(list);
        } catch (Exception e) {
            
        }
    }

    public static void setNetGushiList(List<Gushi> list) {
        try {
            mBaseApplication.mNetGushilist.clear();
            mBaseApplication.mNetGushilist.addAll(list);
        } catch (Exception e) {
            
        }
    }

    public static void setNetToyboxList(List<Toybox> list) {
        try {
            mBaseApplication.mNetToyboxList.clear();
            mBaseApplication.mNetToyboxList.addAll(list);
        } catch (Exception e) {
            
        }
    }

    public static void setNetBaoxiangList(List<Baoxiang> list) {
        try {
            mBaseApplication.mNetBaoxianglist.clear();
            mBaseApplication.mNetBaoxianglist.addAll(list);
        } catch (Exception e) {
            
        }
    }

    /**
     * Holds the source list that initZhuti and addSdcardZhuti read. The same clear-then-addAll
     * rule applies.
     */
    public static void setNetZhutiList(List<Zhuti> list) {
        try {
            mBaseApplication.mNetZhutilist.clear();
            mBaseApplication.mNetZhutilist.addAll(list);
        } catch (Exception e) {
            
        }
    }

    /**
     * Holds the source list that initZhutiPatch and addSdcardZhutiPatch read. The same
     * clear-then-addAll rule applies.
     */
    public static void setNetZhutiPatchList(List<ZhutiPatch> list) {
        try {
            mBaseApplication.mNetZhutiPatchlist.clear();
            mBaseApplication.mNetZhutiPatchlist.addAll(list);
        } catch (Exception e) {
            
        }
    }

    public static void setNetFunnyList(List<Funny> list) {
        try {
            mBaseApplication.mNetFunnyList.clear();
            mBaseApplication.mNetFunnyList.addAll(list);
        } catch (Exception e) {
            
        }
    }


    /**
     * Decides whether the loading image must be downloaded or only its description file rewritten.
     * The image URL comes from info.img when present. A new non-empty URL forces a download;
     * otherwise loading.jpg is fetched again when it is missing or its length differs from
     * Settings.startshowLength. Only JSONException is caught, so other exceptions, such as a null
     * msgjson, reach the caller.
     */
    public static void queueLoadimgDownloadTask(JSONObject msgjson) {
        try {
            String json = msgjson.toString();
            String url = "";
            // isNull is true for a missing key as well as a JSON null, so the URL stays empty when
            // "info" or "img" is absent. An empty URL never counts as a change.
            if (!msgjson.isNull("info")) {
                JSONObject infoJson = msgjson.getJSONObject("info");
                if (!infoJson.isNull("img")) {
                    url = Utils.jsTryStr("img", infoJson);
                }
            }
            boolean jsonChanged = !json.equals(Settings.startshow);
            // Settings.startshow is updated in memory before any download. GetLoadingImageRunnable
            // writes this value into loading.info after saving the image, so the new JSON is the
            // one stored.
            if (jsonChanged) Settings.startshow = json;
            boolean urlChanged = !TextUtils.isEmpty(url) && !url.equals(Settings.startshowUrl);
            boolean needObtain;
            if (urlChanged) {
                // The new URL is only held in memory here. It is persisted through setStartShowUrl
                // inside the runnable, and only after the image and info file are both saved.
                Settings.startshowUrl = url;
                needObtain = true;
            } else {
                File file = new File(AppConst.LOADING_IMAGE_DIRECTORY + "loading.jpg");
                boolean noexist = !file.exists();
                // For example, a stored length of 20480 and a file of 20480 bytes means nothing is
                // fetched. A file replaced by a 19000-byte one is fetched again.
                boolean sizeUnchanged = Settings.startshowLength == file.length();
                needObtain = noexist || !sizeUnchanged;
            }
            if (needObtain) {
                // The runnable receives the URL as it is now. When this call's URL was empty, that
                // is the previously stored one.
                ThreadPoolUtil.execute(new GetLoadingImageRunnable(Settings.startshowUrl));
            } else {
                File jsonFile = new File(AppConst.LOADING_IMAGE_DIRECTORY + "loading.info");
                boolean infoNoexist = !jsonFile.exists();
                // A lastModified different from the stored one means the info file was written by
                // something else or lost, so it is written again even when the JSON is unchanged.
                boolean lastModifiedChanged = Settings.startshowLastModified != jsonFile.lastModified();
                boolean needSaveJSON = infoNoexist || lastModifiedChanged;
                if (jsonChanged || needSaveJSON) {
                    // Only after a successful write are the start-show values persisted through
                    // the application, so a failed write is retried on the next call.
                    boolean isSuccess = FileUtils.savefile(AppConst.LOADING_IMAGE_DIRECTORY + "loading.info", Settings.startshow);
                    if (isSuccess) {
                        mBaseApplication.setStartShow();
                        mBaseApplication.setStartShowLastmodified();
                    }
                }
            }
        } catch (JSONException e) {
            
        }
    }

    /**
     * Returns the splash video path to play, or "" when there is none. A path saved for the server
     * video wins over the path saved for the fixed debug video; the chosen path is returned only
     * if Utils.isPathExist accepts it, and any exception also yields "". initMMKV runs first so
     * the MMKV store can be opened.
     */
    public static String getSplashVideoPath() {
        try {
            Utils.initMMKV(mBaseApplication);
            MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
            String serverSavePath = mmkv.getString(AppConst.KEY_SERVER_VIDEO_SAVEPATH, "");
            String finalSavePath = TextUtils.isEmpty(serverSavePath) ? mmkv.getString(AppConst.KEY_FINAL_VIDEO_SAVEPATH, "") : serverSavePath;
            return Utils.isPathExist(finalSavePath) ? finalSavePath : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps the splash video paths in the MMKV startup store in step with Settings. With a server
     * video set, the server path key is written once the file is present, at once or after a
     * download. Otherwise, when LogUtil.SPLASH_VIDEO_DEBUG is on, the same is done for a fixed
     * video under the final path key. Otherwise the keys are cleared.
     */
    public static void checkSplashVideoFile() {
        if (!TextUtils.isEmpty(Settings.splashVideo)) {
            // The local file is looked up by splashVideo_filename alone, so a new video URL with
            // the same file name reuses the existing file.
            boolean existVideo = Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename, false);
            if (existVideo){
                Utils.initMMKV(BaseApplication.INSTANCE);
                MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
                // Records the file under the server key that getSplashVideoPath checks first.
                mmkv.edit().putString(AppConst.KEY_SERVER_VIDEO_SAVEPATH, AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename);
            } else {
                //下载视频
                DownloadUtil.get().download2(Settings.splashVideo, AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename, new DownloadUtil.OnDownloadListener() {
                    // The path is recorded only when the download succeeds; a failed download
                    // records nothing, so the next call checks for the file again.
                    @Override
                    public void onDownloadSuccess() {
                        Utils.initMMKV(BaseApplication.INSTANCE);
                        MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
                        mmkv.edit().putString(AppConst.KEY_SERVER_VIDEO_SAVEPATH, AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename);
                    }
                    @Override
                    public void onDownloading(int progress) {

                    }
                    @Override
                    public void onDownloadFailed() {

                    }
                });
            }
        } else if (LogUtil.SPLASH_VIDEO_DEBUG && !TextUtils.isEmpty("https://cdn-data.example/webimg/54d73e92-9bdb-4a9c-929c-ea26cf90a6e9.mp4")) {
            // the first 32 characters are the host and directory part of the url
            Settings.splashVideo_filename = "https://cdn-data.example/webimg/54d73e92-9bdb-4a9c-929c-ea26cf90a6e9.mp4".substring(32);
            // The same check as the server branch, but the result is recorded under the final path
            // key, which getSplashVideoPath uses only when the server key is empty.
            boolean existVideo = Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename, false);
            if (existVideo) {
                Utils.initMMKV(BaseApplication.INSTANCE);
                MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
                mmkv.edit().putString(AppConst.KEY_FINAL_VIDEO_SAVEPATH, AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename);
            } else {
                DownloadUtil.get().download2("https://cdn-data.example/webimg/54d73e92-9bdb-4a9c-929c-ea26cf90a6e9.mp4", AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        Utils.initMMKV(BaseApplication.INSTANCE);
                        MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
                        mmkv.edit().putString(AppConst.KEY_FINAL_VIDEO_SAVEPATH, AppConst.MENU_INFO_DIRECTORY + Settings.splashVideo_filename);
                    }
                    @Override
                    public void onDownloading(int progress) {

                    }
                    @Override
                    public void onDownloadFailed() {

                    }
                });
            }
        } else {
            // Settings.splashVideo is empty whenever this branch runs, so the server key is
            // cleared here and getSplashVideoPath falls back to the final key.
            if (TextUtils.isEmpty(Settings.splashVideo)) {
                MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
                mmkv.edit().putString(AppConst.KEY_SERVER_VIDEO_SAVEPATH, "");
            }
            // With the debug flag off, the final key is also cleared, so getSplashVideoPath
            // returns "" until a later call records a path.
            if (!LogUtil.SPLASH_VIDEO_DEBUG) {
            	 MMKV mmkv = MMKV.mmkvWithID(AppConst.CONFIG_STARTUP_PREFERENCE, Context.MODE_PRIVATE);
                 mmkv.edit().putString(AppConst.KEY_FINAL_VIDEO_SAVEPATH, "");
            }
        }
    }

    /**
     * Each of these entry points only queues its task on ThreadPoolUtil and returns; the work and
     * any broadcast happen later on a pool thread.
     */
    public static void initBabyHead() {
        GetBabyheadTask.execTask();
    }

    public static void initYunyingPic() {
        GetYunyingPicTask.execTask();
    }

    public static void initPcInfoPicture() {
        GetPcInfoPictureTask.execTask();
    }

    // ===========================get baby head pic start===========================
    private static class GetBabyheadTask implements Runnable {

        /**
         * Keeps babyhead.jpg in step with Settings.babyheadUrl. An empty URL removes the file. A
         * URL is fetched again when the file is missing, when the URL differs from the one saved
         * under "baby_head_LOGO", or when the file's lastModified differs from "baby_head_TICK".
         */
        @Override
        public void run() {
            String oldurl = Utils.getAppStringinfo("baby_head_LOGO");// 原图片url
            if (TextUtils.isEmpty(Settings.babyheadUrl)) {
                File oldfile = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
                if (oldfile.exists()) {
                    // execOnGLThread returns whether the runnable was accepted. When it was not,
                    // the deletion runs right here on the pool thread, so the file is removed
                    // either way.
                    boolean post = Norvomex.execOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteHeadfile();
                        }
                    });
                    if (!post) {
                        deleteHeadfile();
                    }
                }
            } else {
                // URLs not starting with "http" are ignored and the current file is kept; the
                // prefix test lets https URLs through.
                if (!Settings.babyheadUrl.startsWith("http")) return;
                File receivedFile = new File(AppConst.MENU_INFO_DIRECTORY
                        + "babyhead.jpg");
                boolean exist = receivedFile.exists();
                boolean needObtain = !exist || !Settings.babyheadUrl.equals(oldurl)
                        || !(Utils.getAppLonginfo("baby_head_TICK") == receivedFile.lastModified());
                if (needObtain) {
                    byte[] bytes = null;
                    // Up to two fetch attempts; the loop stops at the first non-null result.
                    for (int i = 0; i < 2; i++) {
                        bytes = FileServer.getServerFilebytes(Settings.babyheadUrl);
                        if (bytes != null) {
                            break;
                        }
                    }
                    if (bytes == null) {
                        return;
                    } else {
                        // Only the .tmp file is written on this thread; replacing babyhead.jpg and
                        // recording the values happen in saveHeadfile, on the GL thread when it
                        // accepts the runnable.
                        FileUtils.saveFile(bytes, AppConst.MENU_INFO_DIRECTORY, "babyhead.jpg.tmp");
                        boolean post = Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                saveHeadfile("babyhead.jpg.tmp");
                            }
                        });
                        if (!post) {
                            saveHeadfile("babyhead.jpg.tmp");
                        }
                    }
                }
            }
        }

        /**
         * Deletes the head image and broadcasts RECEIVE_CHANGE_HEAD so listeners drop it. The
         * saved URL and tick are left as they are.
         */
        private void deleteHeadfile() {
            LogUtil.w("xbl-locate-bug DataInitUtil 4 delete filepath:" + (AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"));
            new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg").delete();
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHANGE_HEAD"));
        }

        /**
         * Swaps the .tmp file into place. The URL and tick are recorded only after a successful
         * rename; otherwise the saved URL stays old, so the next run sees a changed URL and
         * fetches again.
         */
        private void saveHeadfile(String tempname) {
            File saveTempFile = new File(AppConst.MENU_INFO_DIRECTORY + tempname);
            if (saveTempFile.exists()) {
                File oldFile = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
                if (oldFile.exists()) {
                    LogUtil.w("xbl-locate-bug DataInitUtil 5 delete filepath:" + (AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"));
                    oldFile.delete();
                }
                boolean isSuccess = saveTempFile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"));
                if (isSuccess) {
                    File f = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
                    if (f.exists()) {
                        // Settings.babyheadUrl is read when the swap runs, which on the GL thread
                        // may be later than the fetch.
                        Utils.setAppStringinfo("baby_head_LOGO", Settings.babyheadUrl);
                        long tick = f.lastModified();
                        Utils.setAppLonginfo("baby_head_TICK", tick);
                        // The broadcast is sent only when the new file exists under its final
                        // name.
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHANGE_HEAD"));
                    }
                }
            }
        }

        public static void execTask() {
            ThreadPoolUtil.execute(new GetBabyheadTask());
        }
    }
    // ===========================get baby head pic end===========================

    // ===========================get yunying picture start===========================
    private static class GetYunyingPicTask implements Runnable {

        /**
         * Walks mYunyingpiclist and makes sure each item's picture exists under its getPicName()
         * name. Here the cache check is existence alone: a present file is never compared with its
         * URL, size or time. Any exception stops the walk, skipping the remaining items.
         */
        @Override
        public void run() {
            try {
                LogUtil.i("XBL_TEST", "GetYunyingPicTask mYunyingpiclist size:" + mBaseApplication.mYunyingpiclist.size());
                if (mBaseApplication.mYunyingpiclist != null && mBaseApplication.mYunyingpiclist.size() > 0) {
                    for (int i = 0; i < mBaseApplication.mYunyingpiclist.size(); i++) {
                        YunyingPic yyp = mBaseApplication.mYunyingpiclist.get(i);
                        // Items with open type 12 also fetch a bag image. hasSuffix false derives
                        // the keys from the name before the first dot: bag image "pop1.png" uses
                        // "bannerpop_img_url_pop1", "bannerpop_img_filename_pop1",
                        // "bannerpop_img_pop1_size" and "bannerpop_img_pop1_tick".
                        if (yyp.getOpentype() == 12) {
                            String bagImg = yyp.getBagImg();
                            String bagImgName = yyp.getBagImgName();
                            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, bagImg, bagImgName, "bannerpop_img_url", "bannerpop_img_filename", "bannerpop_img", false);
                        }
                        File receivedFile = new File(AppConst.MENU_INFO_DIRECTORY + yyp.getPicName());
                        boolean needObtainhead = !receivedFile.exists();
                        LogUtil.i("XBL_TEST", "GetYunyingPicTask yyp:" + yyp.toString() + ",needObtainhead:" + needObtainhead);
                        if (needObtainhead) {
                            String copyOfPicName = yyp.getPicName() + ".tmp";
                            byte[] bytes = null;
                            // Two fetch attempts. When both return null, the loop moves on to the
                            // next item without a broadcast for this one.
                            for (int j = 0; j < 2; j++) {
                                bytes = FileServer.getServerFilebytes(yyp.getPicUrl());
                                if (bytes != null) {
                                    break;
                                }
                            }
                            if (bytes == null) {
                                continue;
                            } else {
                                FileUtils.saveFile(bytes, AppConst.MENU_INFO_DIRECTORY, copyOfPicName);
                                File savedFilecopy = new File(AppConst.MENU_INFO_DIRECTORY + copyOfPicName);
                                if (savedFilecopy.exists()) {
                                    File savedFile = new File(AppConst.MENU_INFO_DIRECTORY + yyp.getPicName());
                                    if (savedFile.exists()) {
                                        LogUtil.w("xbl-locate-bug DataInitUtil 6 delete filepath:" + (AppConst.MENU_INFO_DIRECTORY + yyp.getPicName()));
                                        savedFile.delete();
                                    }
                                    // The rename result and a fresh existence check must both pass
                                    // before listeners are told to refresh.
                                    boolean isSuccess = savedFilecopy.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + yyp.getPicName()));
                                    File savedFileAfterRename = new File(AppConst.MENU_INFO_DIRECTORY + yyp.getPicName());
                                    if (isSuccess && savedFileAfterRename.exists()) {
                                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_REFRESH_YUNYINGPIC"));
                                    }
                                }
                            }
                        } else {
                            // An already present picture also triggers a refresh broadcast, so one
                            // broadcast is sent for each item whose picture is present.
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_REFRESH_YUNYINGPIC"));
                        }
                    }
                }
            } catch (Exception e) {
                
            }
        }

        public static void execTask() {
            ThreadPoolUtil.execute(new GetYunyingPicTask());
        }
    }
    // ===========================get yunying picture end===========================
    // ===========================get pc info picture start===========================
    private static class GetPcInfoPictureTask implements Runnable {
        /**
         * Refreshes nine pictures one after another, each under its own key set, with hasSuffix
         * true so the keys are used exactly as passed. The completion broadcast follows the last
         * call whether or not any download succeeded.
         */
        @Override
        public void run() {
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.pc_not_vip_url, Settings.pc_not_vip_filename, "pc_not_vip_url", "pc_not_vip_filename", "pc_not_vip", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.pc_vip_url, Settings.pc_vip_filename, "pc_vip_url", "pc_vip_filename", "pc_vip", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.pc_not_svip_url, Settings.pc_not_svip_filename, "pc_not_svip_url", "pc_not_svip_filename", "pc_not_svip", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.pc_svip_url, Settings.pc_svip_filename, "pc_svip_url", "pc_svip_filename", "pc_svip", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.pc_new_url, Settings.pc_new_filename, "pc_new_url", "pc_new_filename", "pc_new", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.pc_snew_url, Settings.pc_snew_filename, "pc_snew_url", "pc_snew_filename", "pc_snew", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.invite_img_url, Settings.invite_img_filename, "invite_img_url", "invite_img_filename", "invite_img", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.mars_img_url, Settings.mars_img_filename, "mars_img_url", "mars_img_filename", "mars_img", true);
            downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.event_icon_url, Settings.event_icon_filename, "event_icon_url", "event_icon_filename", "event_icon", true);
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RECEIVE_DOWNPCPIC_COMPLETE"));
        }

        public static void execTask() {
            ThreadPoolUtil.execute(new GetPcInfoPictureTask());
        }
    }
    // ===========================get pc info picture end===========================

    // ===========================download picture start===========================
    public static void downloadPicturePrecise(String filedir, String urls, String fileName, String urlkeyPreNoSuffix, String filenamekeyPreNoSuffix, String keyPreNoSuffix, boolean hasSuffix) {
        try {
            String fileNameSuffix = "";// 文件后缀
            if (!hasSuffix) {
                // fileName must contain a dot here. Without one, indexOf gives -1, substring
                // throws, and the catch ends the call with nothing changed.
                fileNameSuffix = fileName.substring(0, fileName.indexOf("."));
            }
            String datakeypreUrl = "";// 原图片url
            if (hasSuffix) {
                datakeypreUrl = urlkeyPreNoSuffix;
            } else {
                datakeypreUrl = urlkeyPreNoSuffix + "_" + fileNameSuffix;
            }
            String datakeypreFilename = "";// 原图片name
            if (hasSuffix) {
                datakeypreFilename = filenamekeyPreNoSuffix;
            } else {
                datakeypreFilename = filenamekeyPreNoSuffix + "_" + fileNameSuffix;
            }
            String keyPrefix = "";
            if (hasSuffix) {
                keyPrefix = keyPreNoSuffix;
            } else {
                keyPrefix = keyPreNoSuffix + "_" + fileNameSuffix;
            }
            String datakeypreSize = keyPrefix + "_size";
            String datakeypreLasttime = keyPrefix + "_tick";

            boolean needObtain = false;
            // An empty URL undoes the cache: the file recorded under the file-name key is deleted,
            // the URL and file name are reset to "", and size and tick to 0.
            if (TextUtils.isEmpty(urls)) {// 无图片,将逻辑重置初始值
                String logoStr = ParentShareUtil.getAppStringinfo(datakeypreFilename);// 原图片name
                if (!TextUtils.isEmpty(logoStr)) {
                    File oldfile = new File(filedir + logoStr);
                    if (oldfile.exists()) {
                        LogUtil.w("xbl-locate-bug DataInitUtil 7 delete filepath:" + (filedir + logoStr));
                        oldfile.delete();
                    }
                }
                ParentShareUtil.setAppStringinfo(datakeypreUrl, "");
                ParentShareUtil.setAppLonginfo(datakeypreSize, 0);
                ParentShareUtil.setAppLonginfo(datakeypreLasttime, 0);
                ParentShareUtil.setAppStringinfo(datakeypreFilename, "");
            } else {
                String datakeyUrl = ParentShareUtil.getAppStringinfo(datakeypreUrl);// 原图片url
                // A URL different from the stored one forces a fetch without looking at the file.
                // The first call for a key finds nothing stored, so it always fetches.
                boolean isUrlChanged = !urls.equals(datakeyUrl);
                if (isUrlChanged) {
                    needObtain = true;
                }
                LogUtil.i("XBL_BASE", keyPrefix + "_picture needObtainNew1--->" + needObtain);
                if (!needObtain) {
                    File receivedFile = new File(filedir + fileName);
                    boolean exist = receivedFile.exists();
                    // Both the size and the tick must match the stored values. For example, stored
                    // size 5120 and a file of 4096 bytes gives size false, so the picture is
                    // fetched again.
                    boolean size = ParentShareUtil.getAppLonginfo(datakeypreSize) == receivedFile.length();
                    boolean tick = ParentShareUtil.getAppLonginfo(datakeypreLasttime) == receivedFile.lastModified();
                    needObtain = !exist || !size || !tick;
                }
                LogUtil.i("XBL_BASE", keyPrefix + "_picture needObtainNew2--->" + needObtain);
                if (needObtain) {
                    String copyOfPicName = fileName + ".tmp";
                    byte[] bytes = null;
                    // Two fetch attempts. If both fail, the method returns with every stored value
                    // unchanged, so the next call decides the same way and tries again.
                    for (int i = 0; i < 2; i++) {
                        bytes = FileServer.getServerFilebytes(urls);
                        if (bytes != null) break;
                    }
                    if (bytes == null) {
                        return;
                    } else {
                        FileUtils.saveFile(bytes, filedir, copyOfPicName);
                        File savedFilecopy = new File(filedir + copyOfPicName);
                        if (savedFilecopy.exists()) {
                            File savedFile = new File(filedir + fileName);
                            if (savedFile.exists()) {
                                LogUtil.w("xbl-locate-bug DataInitUtil 8 delete filepath:" + (filedir + fileName));
                                LogUtil.i("XBL_MENUINFO", keyPrefix + "_picture delete cache old file,filename:--->" + fileName);
                                savedFile.delete();
                            }
                            // All keys are written only after the rename succeeds and the file
                            // exists, so a failed swap keeps the old URL and the picture is
                            // fetched again next time.
                            boolean isSuccess = savedFilecopy.renameTo(new File(filedir + fileName));
                            if (isSuccess) {
                                File savedFileAfterRename = new File(filedir + fileName);
                                if (savedFileAfterRename.exists()) {
                                    ParentShareUtil.setAppStringinfo(datakeypreUrl, urls);
                                    long size = savedFileAfterRename.length();
                                    ParentShareUtil.setAppLonginfo(datakeypreSize, size);
                                    long tick = savedFileAfterRename.lastModified();
                                    ParentShareUtil.setAppLonginfo(datakeypreLasttime, tick);
                                    // When the file name changes between calls, for example
                                    // "a.png" then "b.png", the earlier file is deleted so that
                                    // one copy per key set remains.
                                    String lastFilename = ParentShareUtil.getAppStringinfo(datakeypreFilename);
                                    if (!TextUtils.isEmpty(lastFilename) && !lastFilename.equals(fileName)) {
                                        File oldFile = new File(filedir + lastFilename);
                                        if (oldFile.exists()) {
                                            LogUtil.w("xbl-locate-bug DataInitUtil 9 delete filepath:" + (filedir + fileName));
                                            LogUtil.i("XBL_MENUINFO", keyPrefix + "_picture delete last old file,filename:--->" + fileName);
                                            oldFile.delete();
                                        }
                                    }
                                    ParentShareUtil.setAppStringinfo(datakeypreFilename, fileName);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            
        }
    }
    // ===========================download picture end===========================

    static class GetLoadingImageRunnable implements Runnable {
        /**
         * Fixed at construction, so later changes to Settings.startshowUrl do not affect a queued
         * download.
         */
        private String imgUrl;

        public GetLoadingImageRunnable(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Downloads the loading image with up to three attempts, then swaps loading.tmp into
         * loading.jpg. When every attempt fails, nothing on disk or in Settings changes.
         */
        public void run() {
            // 下载图片
            byte[] bytes = null;
            for (int i = 0; i < 3; i++) {
                bytes = FileServer.getServerFilebytes(imgUrl);
                if (bytes != null) {
                    break;
                }
            }
            if (bytes != null) {
                FileUtils.saveFile(bytes, AppConst.LOADING_IMAGE_DIRECTORY, "loading.tmp");
                File saveTempFile = new File(AppConst.LOADING_IMAGE_DIRECTORY + "loading.tmp");
                if (saveTempFile.exists()) {
                    File oldFile = new File(AppConst.LOADING_IMAGE_DIRECTORY
                            + "loading.jpg");
                    if (oldFile.exists()) {
                        LogUtil.w("xbl-locate-bug DataInitUtil 3 delete filepath:" + (AppConst.LOADING_IMAGE_DIRECTORY + "loading.jpg"));
                        oldFile.delete();
                    }
                    // The length is taken from the temp file before the rename; the rename keeps
                    // the content, so this equals loading.jpg's length, the value
                    // queueLoadimgDownloadTask compares later.
                    Settings.startshowLength = saveTempFile.length();
                    boolean isSuccess = saveTempFile.renameTo(new File(AppConst.LOADING_IMAGE_DIRECTORY + "loading.jpg"));
                    if (isSuccess) {
                        // The info file is written only after the image is in place. The four
                        // values, including the URL, are persisted only when this write succeeds.
                        boolean infoSaved = FileUtils.savefile(AppConst.LOADING_IMAGE_DIRECTORY + "loading.info", Settings.startshow);
                        if (infoSaved) {
                            mBaseApplication.setStartShow();
                            mBaseApplication.setStartShowUrl();
                            mBaseApplication.setStartShowLength();
                            mBaseApplication.setStartShowLastmodified();
                        }
                    }
                }
            }
        }
    }

    // 插入一行数据
    private static void addAssetsSummerCamp(String bagid, int num) {
        SummerCamp rsc = new SummerCamp();
        rsc.initData(13, bagid, false);
        rsc.bagNum = num;
        mBaseApplication.mSummerCampList.add(rsc);
    }

    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardSummerCamp() {
        if (!Utils.hasSdcard()) {
            return;
        }
        File f = new File(AppConst.SD + "xialingying");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件
            int index = 0;
            boolean findinfo = false;
            SummerCamp targetNetBean = null;
            // Linear search for the first net entry whose getId() equals the folder name; the cost
            // is folders times net entries.
            int sizfile = mBaseApplication.mNetSummerCampList.size();
            for (int j = 0; j < sizfile; j++) {
                SummerCamp frc = null;
                try {
                    frc = mBaseApplication.mNetSummerCampList.get(j);
                } catch (Exception e) {
                    
                }
                if (frc == null) continue;
                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            SummerCamp summercamp = new SummerCamp();
            if (findinfo) {
                try {
                    targetNetBean = mBaseApplication.mNetSummerCampList.get(index);
                } catch (Exception e) {
                    
                }
                // Fields are copied before initBasicinfo runs, so any field that call also sets
                // ends up with the value initBasicinfo gives it.
                if (targetNetBean != null) {
                    summercamp.name = targetNetBean.name;
                    summercamp.bagType = targetNetBean.bagType;
                    summercamp.bagNum = targetNetBean.bagNum;
                    summercamp.pubTime = targetNetBean.pubTime;
                    summercamp.netLogoName = targetNetBean.netLogoName;
                    summercamp.forcetime = targetNetBean.forcetime;
                    summercamp.bannerType = targetNetBean.bannerType;
                    summercamp.vipMark = targetNetBean.vipMark;
                    summercamp.sortTime = targetNetBean.sortTime;
                    summercamp.setFileUrl(targetNetBean.getFileUrl());
                }
            }
            // Folders with no matching net entry still produce an entry, built only from the
            // folder name through initBasicinfo.
            summercamp.initBasicinfo(13, filename, true);
            mBaseApplication.mSummerCampList.add(summercamp);
        }
    }

    // 插入一行数据
    private static void addAssetsXuetang(String bagid) {
        // Built-in entries of this kind use code 5 in initData and bagNum 1.
        Xuetang sinfo = new Xuetang();
        sinfo.initData(5, bagid, false);
        sinfo.bagNum = 1;
        mBaseApplication.mXuetangList.add(sinfo);
    }

    /**
     * Public, unlike most asset helpers; it appends straight to mZhutilist without sorting, so a
     * caller outside initZhuti has to sort the list itself.
     */
    public static void addAssetsZhuti(String bagid) {
        Zhuti sinfo = new Zhuti();
        sinfo.initData(6, bagid, false);
        sinfo.bagNum = 1;
        mBaseApplication.mZhutilist.add(sinfo);
    }

    /**
     * Rebuilds mZhutilist. Asset id "1" is added whatever Settings.isForBuildIn says. Unlike the
     * other rebuilds, no readContentInfo call follows the sort.
     */
    public static void initZhuti() {
        mBaseApplication.mZhutilist.clear();
        for (int i = 0; i < mBaseApplication.mNetZhutilist.size(); i++) {
            try {
                if (!mBaseApplication.mNetZhutilist.get(i).isFileExist()) {
                    mBaseApplication.mZhutilist.add(mBaseApplication.mNetZhutilist.get(i));
                }
            } catch (Exception e) {
                
            }
        }

        String id = "1";
        addAssetsZhuti(id);
        addSdcardZhuti();
        Collections.sort(mBaseApplication.mZhutilist);
    }

    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardZhuti() {
        if (!Utils.hasSdcard()) {
            return;
        }
        File f = new File(AppConst.SD + "theme/list");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Zhuti targetNetBean = null;
            int sizfile = mBaseApplication.mNetZhutilist.size();
            for (int j = 0; j < sizfile; j++) {
                Zhuti frc = mBaseApplication.mNetZhutilist.get(j);
                // The lookup has no try around it, so an exception here leaves this method and,
                // through initZhuti, reaches the caller.
                if (frc == null) continue;
                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            Zhuti lib_res = new Zhuti();
            if (findinfo) {
                targetNetBean = mBaseApplication.mNetZhutilist.get(index);
                if (targetNetBean != null) {
                    lib_res.name = targetNetBean.name;
                    lib_res.bagType = targetNetBean.bagType;
                    lib_res.bagNum = targetNetBean.bagNum;
                    lib_res.pubTime = targetNetBean.pubTime;
                    lib_res.netLogoName = targetNetBean.netLogoName;
                    lib_res.forcetime = targetNetBean.forcetime;
                    lib_res.bannerType = targetNetBean.bannerType;
                    lib_res.vipMark = targetNetBean.vipMark;
                    lib_res.sortTime = targetNetBean.sortTime;
                    lib_res.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            lib_res.initBasicinfo(6, filename, true);
            mBaseApplication.mZhutilist.add(lib_res);
        }
    }

    /**
     * Rebuilds mZhutiPatchlist from net entries and the "theme/patch" folder only. No asset entry
     * and no readContentInfo.
     */
    public static void initZhutiPatch() {
        mBaseApplication.mZhutiPatchlist.clear();
        for (int i = 0; i < mBaseApplication.mNetZhutiPatchlist.size(); i++) {
            try {
                if (!mBaseApplication.mNetZhutiPatchlist.get(i).isFileExist()) {
                    mBaseApplication.mZhutiPatchlist.add(mBaseApplication.mNetZhutiPatchlist.get(i));
                }
            } catch (Exception e) {
                
            }
        }

        addSdcardZhutiPatch();
        Collections.sort(mBaseApplication.mZhutiPatchlist);
    }

    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardZhutiPatch() {
        if (!Utils.hasSdcard()) {
            return;
        }
        File f = new File(AppConst.SD + "theme/patch");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            ZhutiPatch targetNetBean = null;
            int sizfile = mBaseApplication.mNetZhutiPatchlist.size();
            for (int j = 0; j < sizfile; j++) {
                ZhutiPatch frc = mBaseApplication.mNetZhutiPatchlist.get(j);
                if (frc == null) continue;
                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            ZhutiPatch lib_res = new ZhutiPatch();
            if (findinfo) {
                targetNetBean = mBaseApplication.mNetZhutiPatchlist.get(index);
                if (targetNetBean != null) {
                    lib_res.name = targetNetBean.name;
                    lib_res.bagType = targetNetBean.bagType;
                    lib_res.bagNum = targetNetBean.bagNum;
                    lib_res.pubTime = targetNetBean.pubTime;
                    lib_res.forcetime = targetNetBean.forcetime;
                    lib_res.bannerType = targetNetBean.bannerType;
                    lib_res.vipMark = targetNetBean.vipMark;
                    lib_res.sortTime = targetNetBean.sortTime;
                    lib_res.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            lib_res.initBasicinfo(7, filename, true);
            mBaseApplication.mZhutiPatchlist.add(lib_res);
        }
    }

    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardXuetang() {
        if (!Utils.hasSdcard()) {
            return;
        }
        File f = new File(AppConst.SD + "57");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Xuetang targetNetBean = null;
            int sizfile = mBaseApplication.mNetXuetangList.size();
            for (int j = 0; j < sizfile; j++) {
                Xuetang frc = mBaseApplication.mNetXuetangList.get(j);
                if (frc == null) continue;
                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            Xuetang lib_res = new Xuetang();
            if (findinfo) {
                targetNetBean = mBaseApplication.mNetXuetangList.get(index);
                if (targetNetBean != null) {
                    lib_res.name = targetNetBean.name;
                    lib_res.bagType = targetNetBean.bagType;
                    lib_res.bagNum = targetNetBean.bagNum;
                    lib_res.pubTime = targetNetBean.pubTime;
                    lib_res.sortTime = targetNetBean.sortTime;
                    lib_res.opt = targetNetBean.opt;
                    lib_res.webview_url = targetNetBean.webview_url;
                    lib_res.netLogoName = targetNetBean.netLogoName;
                    lib_res.forcetime = targetNetBean.forcetime;
                    lib_res.bannerType = targetNetBean.bannerType;
                    lib_res.vipMark = targetNetBean.vipMark;
                    lib_res.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            lib_res.initBasicinfo(5, filename, true);
            mBaseApplication.mXuetangList.add(lib_res);
        }
    }


    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardFunny() {
        if (!Utils.hasSdcard()) {
            return;
        }
        File f = new File(AppConst.SD + "funnyErJi");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Funny targetNetBean = null;
            int sizfile = mBaseApplication.mNetFunnyList.size();
            for (int j = 0; j < sizfile; j++) {
                Funny frc = mBaseApplication.mNetFunnyList.get(j);
                if (frc == null) continue;
                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            Funny lib_res = new Funny();
            if (findinfo) {
                targetNetBean = mBaseApplication.mNetFunnyList.get(index);
                if (targetNetBean != null) {
                    lib_res.name = targetNetBean.name;
                    lib_res.bagType = targetNetBean.bagType;
                    lib_res.bagNum = targetNetBean.bagNum;
                    lib_res.pubTime = targetNetBean.pubTime;
                    lib_res.sortTime = targetNetBean.sortTime;
                    lib_res.opt = targetNetBean.opt;
                    lib_res.webview_url = targetNetBean.webview_url;
                    lib_res.netLogoName = targetNetBean.netLogoName;
                    lib_res.forcetime = targetNetBean.forcetime;
                    lib_res.bannerType = targetNetBean.bannerType;
                    lib_res.vipMark = targetNetBean.vipMark;
                    lib_res.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            lib_res.initBasicinfo(17, filename, true);
            mBaseApplication.mFunnyList.add(lib_res);
        }
    }

    /**
     * Built-in entries of this kind get code 2 and bagNum 26.
     */
    private static void addAssetsGushi(String bagid) {
        Gushi rsc = new Gushi();
        rsc.initData(2, bagid, false);
        rsc.bagNum = 26;
        mBaseApplication.mGushilist.add(rsc);
    }

    /**
     * Shared by both story folders. filePath is relative to AppConst.SD, and each subfolder
     * becomes an entry with code 2, so matching net entries are looked up in one list for both
     * folders.
     */
    private static void addSdcardGushiByFolder(String filePath) {
        File f = new File(AppConst.SD + filePath);
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listfile = f.listFiles();
        if (listfile == null || listfile.length == 0) {
            return;
        }

        for (int i = 0; i < listfile.length; i++) {
            File file = listfile[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Gushi targetNetBean = null;
            int sizfile = mBaseApplication.mNetGushilist.size();
            for (int j = 0; j < sizfile; j++) {
                Gushi frc = mBaseApplication.mNetGushilist.get(j);
                if (frc == null) continue;
                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            Gushi gushi = new Gushi();
            if (findinfo) {
                targetNetBean = mBaseApplication.mNetGushilist.get(index);
                if (targetNetBean != null) {
                    gushi.name = targetNetBean.name;
                    gushi.bagType = targetNetBean.bagType;
                    gushi.bagNum = targetNetBean.bagNum;
                    gushi.pubTime = targetNetBean.pubTime;
                    gushi.netLogoName = targetNetBean.netLogoName;
                    gushi.forcetime = targetNetBean.forcetime;
                    gushi.bannerType = targetNetBean.bannerType;
                    gushi.vipMark = targetNetBean.vipMark;
                    gushi.sortTime = targetNetBean.sortTime;
                    gushi.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            gushi.initBasicinfo(2, filename, true);
            mBaseApplication.mGushilist.add(gushi);
        }
    }

    /**
     * With no SD card neither folder is scanned. Folder "45" is scanned before "55", so when both
     * hold the same name two entries are added.
     */
    public static void addSdcardGushi() {
        if (Utils.hasSdcard() == false) return;

        String id = "45";
        addSdcardGushiByFolder(id);

        String id2 = "55";
        addSdcardGushiByFolder(id2);
    }

    // 插入一行数据
    private static void addAssetsGewu(String bagid) {
        Gewu vlrec = new Gewu();
        vlrec.initData(1, bagid, false);
        vlrec.bagNum = 29;
        mBaseApplication.mGewuList.add(vlrec);
    }

    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardGewu() {
        if (Utils.hasSdcard() == false) {
            return;
        }
        File f = new File(AppConst.SD + "43");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.equals("0")) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Gewu targetNetBean = null;
            int sizfile = mBaseApplication.mNetGewuList.size();
            for (int j = 0; j < sizfile; j++) {
                Gewu frc = null;
                try {
                    frc = mBaseApplication.mNetGewuList.get(j);
                } catch (Exception e) {
                    
                }
                if (frc == null) continue;

                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            Gewu vlrec = new Gewu();
            if (findinfo) {
                try {
                    targetNetBean = mBaseApplication.mNetGewuList.get(index);
                } catch (Exception e) {

                }
                if (targetNetBean != null) {
                    vlrec.name = targetNetBean.name;
                    vlrec.bagType = targetNetBean.bagType;
                    vlrec.bagNum = targetNetBean.bagNum;
                    vlrec.pubTime = targetNetBean.pubTime;
                    vlrec.netLogoName = targetNetBean.netLogoName;
                    vlrec.forcetime = targetNetBean.forcetime;
                    vlrec.bannerType = targetNetBean.bannerType;
                    vlrec.vipMark = targetNetBean.vipMark;
                    vlrec.sortTime = targetNetBean.sortTime;
                    vlrec.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            vlrec.initBasicinfo(1, filename, true);
            mBaseApplication.mGewuList.add(vlrec);
        }
    }

    // 插入一行数据
    private static void addAssetsJingdian(String bagid) {
        Jingdian jd = new Jingdian();
        jd.initData(9, bagid, false);
        jd.bagNum = 29;
        mBaseApplication.mJingdianList.add(jd);
    }

    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardJingdian() {
        if (Utils.hasSdcard() == false) {
            return;
        }
        File f = new File(AppConst.SD + "59");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Jingdian targetNetBean = null;
            int sizfile = mBaseApplication.mNetJingdianList.size();
            for (int j = 0; j < sizfile; j++) {
                Jingdian frc = null;
                try {
                    frc = mBaseApplication.mNetJingdianList.get(j);
                } catch (Exception e) {
                    
                }
                if (frc == null) continue;

                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            Jingdian jd = new Jingdian();
            if (findinfo) {
                try {
                    targetNetBean = mBaseApplication.mNetJingdianList.get(index);
                } catch (Exception e) {

                }
                if (targetNetBean != null) {
                    jd.name = targetNetBean.name;
                    jd.bagType = targetNetBean.bagType;
                    jd.bagNum = targetNetBean.bagNum;
                    jd.pubTime = targetNetBean.pubTime;
                    jd.netLogoName = targetNetBean.netLogoName;
                    jd.forcetime = targetNetBean.forcetime;
                    jd.bannerType = targetNetBean.bannerType;
                    jd.vipMark = targetNetBean.vipMark;
                    jd.sortTime = targetNetBean.sortTime;
                    jd.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            jd.initBasicinfo(9, filename, true);
            mBaseApplication.mJingdianList.add(jd);
        }
    }

    /**
     * Public. bagNum is fixed at 4, and the date argument is stored as the entry's name.
     */
    public static void addAssetsBaoxiang(String bagid, String date) {
        Baoxiang bb = new Baoxiang();
        bb.initData(4, bagid, false);
        int bagNum = 4;
        bb.bagNum = bagNum;
        bb.name = date;
        mBaseApplication.mBaoxianglist.add(bb);
    }

    // 遍历SD卡下视听列表的文件夹
    public static void addSdcardBaoxiang() {
        if (Utils.hasSdcard() == false) {
            return;
        }
        File f = new File(AppConst.SD + "56");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Baoxiang targetNetBean = null;
            try {
                int sizfile = mBaseApplication.mNetBaoxianglist.size();
                for (int j = 0; j < sizfile; j++) {
                    Baoxiang frc = mBaseApplication.mNetBaoxianglist.get(j);
                    if (frc == null) continue;

                    if (filename.equals(frc.getId())) {
                        findinfo = true;
                        index = j;
                        break;
                    }
                }

                Baoxiang bb = new Baoxiang();
                if (findinfo) {
                    targetNetBean = mBaseApplication.mNetBaoxianglist.get(index);
                    if (targetNetBean != null) {
                        bb.name = targetNetBean.name;
                        bb.bagType = targetNetBean.bagType;
                        bb.bagNum = targetNetBean.bagNum;
                        bb.pubTime = targetNetBean.pubTime;
                        bb.netLogoName = targetNetBean.netLogoName;
                        bb.forcetime = targetNetBean.forcetime;
                        bb.bannerType = targetNetBean.bannerType;
                        bb.vipMark = targetNetBean.vipMark;
                        bb.sortTime = targetNetBean.sortTime;
                        bb.setFileUrl(targetNetBean.getFileUrl());
                    }
                }

                bb.initBasicinfo(4, filename, true);
                mBaseApplication.mBaoxianglist.add(bb);
            } catch (Exception e) {
                
            }
        }
    }

    // 遍历SD卡下视听列表的文件夹
    private static void addSdcardToybox() {
        if (Utils.hasSdcard() == false) {
            return;
        }
        File f = new File(AppConst.SD + "toybox");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] listf = f.listFiles();
        if (listf == null || listf.length == 0) {
            return;
        }
        for (int i = 0; i < listf.length; i++) {
            File file = listf[i];
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            if (TextUtils.isEmpty(filename) || file.isDirectory() == false) continue;
            if (filename.equals("1")) continue;
            if (filename.endsWith(AppConst.deleteFileEndFix)) continue;// 忽略删除文件

            int index = 0;
            boolean findinfo = false;
            Toybox targetNetBean = null;
            int sizfile = mBaseApplication.mNetToyboxList.size();
            for (int j = 0; j < sizfile; j++) {
                Toybox frc = null;
                try {
                    frc = mBaseApplication.mNetToyboxList.get(j);
                } catch (Exception e) {
                    
                }
                if (frc == null) continue;

                if (filename.equals(frc.getId())) {
                    findinfo = true;
                    index = j;
                    break;
                }
            }

            Toybox bb = new Toybox();
            if (findinfo) {
                try {
                    targetNetBean = mBaseApplication.mNetToyboxList.get(index);
                } catch (Exception e) {

                }
                if (targetNetBean != null) {
                    bb.name = targetNetBean.name;
                    bb.bagType = targetNetBean.bagType;
                    bb.bagNum = targetNetBean.bagNum;
                    bb.pubTime = targetNetBean.pubTime;
                    bb.netLogoName = targetNetBean.netLogoName;
                    bb.forcetime = targetNetBean.forcetime;
                    bb.bannerType = targetNetBean.bannerType;
                    bb.vipMark = targetNetBean.vipMark;
                    bb.sortTime = targetNetBean.sortTime;
                    bb.setFileUrl(targetNetBean.getFileUrl());
                }
            }

            bb.initBasicinfo(11, filename, true);
            mBaseApplication.mToyboxList.add(bb);
        }
    }

    // 插入一行数据
    private static void addAssetsToybox(String bagid, int num) {
        Toybox bb = new Toybox();
        bb.initData(11, bagid, false);
        bb.bagNum = num;
        mBaseApplication.mToyboxList.add(bb);
    }

}
