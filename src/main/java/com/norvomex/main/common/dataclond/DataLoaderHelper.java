/*
 * Keeps a static registry of running RemoteDataLoader jobs and a shared task-id list in AppConst,
 * plus a per-directory file-count cache used to judge whether an unpacked directory is complete.
 * enqueueDataLoader registers a finish listener that removes the loader, records it in both lists
 * and starts it; the dequeue methods stop a matching loader instead. updatePathfileNum and
 * resetPathfileNum write fileNumMap, and getPathStatus compares those cached totals with
 * Utils.getCheckFileNum. copyDirectory moves a directory into place, renaming old copies aside and
 * deleting them on the thread pool.
 */
package com.norvomex.main.common.dataclond;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务帮助类, 主要维护了一个关系列表
 */
public class DataLoaderHelper {

    /**
     * Copy-on-write iteration works on a snapshot, so a finish listener can remove a loader while
     * a dequeue loop is still running over the list.
     */
    private static final List<RemoteDataLoader> mRemoteLoaders = new CopyOnWriteArrayList<>();

    /**
     * 存放对应的文件夹路径对应文件的总数
     */
    public static final Map<String, Integer> fileNumMap = new ConcurrentHashMap<>();

    /**
     * 加入远程的加载的队列中
     *
     * @param loader
     */
    public static void enqueueDataLoader(RemoteDataLoader loader) {
        // The listener is attached before start so that a finished loader always removes itself
        // from the registry; the task-id list is not touched here.
        loader.setFinishLoadListener(new RemoteDataLoader.FinishLoadListener() {
            @Override
            public void finish(RemoteDataLoader loader) {
                mRemoteLoaders.remove(loader);
            }
        });
        mRemoteLoaders.add(loader);
        // Only loaders flagged isDownWithid reach the shared task list; the others are tracked in
        // mRemoteLoaders alone.
        addIntoDownloadList(loader); // 加入下载的任务列表中
        loader.start();
    }

    /**
     * 停止某个下载任务
     *
     * @param id
     */
    public static void dequeueDataLoader(int bagType, String id) {
        // The first matching loader is stopped and the method returns, skipping
        // deleteFromDownloadList; id must not be null, since equals is called on it.
        if (mRemoteLoaders != null && mRemoteLoaders.size() > 0) {
            for (RemoteDataLoader loader : mRemoteLoaders) { // 如果真是从远端下载的话，则直接停止
                if (loader.isDownWithid && loader.mContentVo != null && loader.mContentVo.type == bagType && id.equals(loader.mContentVo.getId())) {
                    loader.stop();
                    return;
                }
            }
        }
        // Reached only when no running loader matched, so the task-list entry is removed directly.
        deleteFromDownloadList(bagType, id);
    }

    /**
     * 停止某个下载任务
     *
     * @param url
     */
    public static void dequeueDataLoader(String url) {
        // Stops only the first loader with this exact URL and never touches the task-id list; a
        // null url throws on equals.
        if (mRemoteLoaders != null && mRemoteLoaders.size() > 0) {
            for (RemoteDataLoader loader : mRemoteLoaders) { // 如果真是从远端下载的话，则直接停止
                if (url.equals(loader.dataUrl)) {
                    loader.stop();
                    return;
                }
            }
        }

    }

    /**
     * 将消息加入到下载列表中
     *
     * @param loader
     */
    private static void addIntoDownloadList(RemoteDataLoader loader) {
        try {
            if (loader != null && loader.isDownWithid) {
                if (AppConst.allDownloadBagTaskList == null) {
                    AppConst.allDownloadBagTaskList = new ArrayList<>();
                }
                // Keys have the form bagType + "_" + id, e.g. bagType 3 and id "42" give "3_42";
                // the indexOf check stops duplicates from being added.
                String id = loader.mContentVo.bagType + "_" + loader.mContentVo.getId();
                int index = AppConst.allDownloadBagTaskList.indexOf(id);
                if (index == -1) {
                    AppConst.allDownloadBagTaskList.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将消息从下载列表中删除
     *
     * @param bagType
     * @param id
     */
    private static void deleteFromDownloadList(int bagType, String id) {
        try {
            if (AppConst.allDownloadBagTaskList != null && AppConst.allDownloadBagTaskList.size() > 0) {
                // Built the same way as the key in addIntoDownloadList, so removal needs both the
                // same bag type and the same id.
                String sid = bagType + "_" + id;
                int downStatus = AppConst.allDownloadBagTaskList.indexOf(sid);
                if (downStatus != -1) {
                    AppConst.allDownloadBagTaskList.remove(sid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压完成之后统计下目录下面的总文件数量
     *
     * @param filepath
     */
    public static void updatePathfileNum(String filepath) {
        // Empty paths and the ".norvomex/" root are not counted.
        if (!TextUtils.isEmpty(filepath) && !filepath.endsWith("/.norvomex/")) {
            int filenum = Utils.countFilesTotal(filepath);
            LogUtil.i("XBL_INVISTASK", "updatePathfileNum--->path:" + filepath + ",filenum:" + filenum);
            fileNumMap.put(filepath, filenum);
        }
    }

    /**
     * Storing 0 forces getPathStatus to recount this path on its next call, because a cached 0
     * counts as unknown.
     */
    public static void resetPathfileNum(String filepath) {
        int filenum = 0;
        fileNumMap.put(filepath, filenum);
    }

    /**
     * 检测路径文件的完整性,忽略掉的文件不再检查
     *
     * @param filepath
     * @return 0代表文件不完整或者下载不全;1代表文件完全丢失;3代表文件为空
     */
    public static int getPathStatus(String filepath) {
        boolean bNeedDownload = false;
        // 代表文件完全丢失
        if (!Utils.isPathExist(filepath)) {
            return 1;
        } else {
            // From here on, 3 is returned both for an empty directory and for a check count above
            // the cached total.
            int nFileNum = Utils.getCheckFileNum(filepath);
            // 代表文件为空
            if (nFileNum == 0) {
                return 3;
            } else {
                int num = 0;
                if (fileNumMap.containsKey(filepath)) {
                    num = fileNumMap.get(filepath);
                }

                // A missing or zero cache entry triggers a full count that is stored for later
                // calls.
                if (num == 0) {
                    num = Utils.countFilesTotal(filepath);
                    fileNumMap.put(filepath, num);
                }

                // Example: a cached total of 10 with 7 checked files gives 0, while 12 checked
                // files gives 3.
                if (nFileNum <= num && num > 0) {
                    bNeedDownload = true;
                }
            }
        }

        if (bNeedDownload) {
            return 0;
        } else {
            return 3;
        }
    }

    /**
     * 检测路径文件的完整性,忽略掉的文件不再检查
     *
     * @param filepath
     * @return 0代表文件不完整或者下载不全;1代表文件完全丢失;2代表文件过期;3代表文件为空
     */
    public static int getPathStatus(String filepath, long mctime) {
        boolean bNeedDownload = false;
        // 代表文件完全丢失
        if (!Utils.isPathExist(filepath)) {
            return 1;
        } else {
            int nFileNum = Utils.getCheckFileNum(filepath);
            // 代表文件为空
            if (nFileNum == 0) {
                return 3;
            } else {
                int num = 0;
                if (fileNumMap.containsKey(filepath)) {
                    num = fileNumMap.get(filepath);
                }

                if (num == 0) {
                    num = Utils.countFilesTotal(filepath);
                    fileNumMap.put(filepath, num);
                }

                // 代表文件不完整或者下载不全;
                if (nFileNum <= num && num > 0) {
                    bNeedDownload = true;
                }

                // 文件过期，需要检测相应的cfg文件然后判断时间,拿到本地的cfg文件进行比较
                if (bNeedDownload) {
                    // Staleness is tested only when the count check passed: a pubtime.cfg value of
                    // 100 against mctime 200 returns 2.
                    long cretime = Utils.getCfgValue(filepath, "pubtime.cfg");
                    if (cretime < mctime) {
                        return 2;
                    }
                }
            }
        }

        if (bNeedDownload) {
            return 0;
        }
        return 3;
    }

    /**
     * 拷贝文件夹：先删除目标文件夹，再拷贝，最后删除源文件夹
     *
     * @param copyFrom
     * @param copyTo
     */
    public static boolean copyDirectory(String copyFrom, String copyTo) {

        // Renaming the old target aside first frees copyTo at once, while the slow recursive
        // delete runs on the thread pool.
        File destFile = new File(copyTo);
        if (destFile.exists()) {
            File newFileName = new File(copyTo + AppConst.deleteFileEndFix);
            //开始删除旧文件夹
            boolean b = destFile.renameTo(newFileName);
            if (b) {
                //重命名后，再删除干净
                ThreadPoolUtil.execute(() -> {
                    LogUtil.i("XBL_INVISTASK", "delete old folder--->" + copyTo);
                    FileUtils.delete(newFileName);
                });
            }
        }

        //然后再开始拷贝新文件
        File sourceFile = new File(copyFrom);
        if (sourceFile.exists()) {
            LogUtil.i("XBL_INVISTASK", "copy folder--->" + copyFrom + " to:" + copyTo);
            // After copying, the source is renamed aside and deleted in the background, so the
            // copy acts as a move.
            FileUtils.copyFolder(copyFrom, copyTo);
            File newFileName = new File(copyFrom + AppConst.deleteFileEndFix);
            //开始删除旧文件夹
            boolean b = sourceFile.renameTo(newFileName);
            if (b) {
                //重命名后，再删除干净
                ThreadPoolUtil.execute(() -> {
                    LogUtil.i("XBL_INVISTASK", "delete old folder--->" + copyTo);
                    FileUtils.delete(newFileName);
                });
            }
        }

        // Returns true whatever the renames and copy did.
        return true;
    }
}
