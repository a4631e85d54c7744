/*
 * Downloads an APK through DownloadApkService by binding to it from Norvomex.instance and relaying
 * the service's callbacks to the caller. One ServiceConnection is kept in a static field, so only
 * one binding is live at a time. Starting a new download unbinds the previous one, and completion
 * or failure unbinds again. The file name is derived from the URL's MD5, so downloadAPK and
 * getDownloadFilePath agree on the path. A file already at that path is reported as complete
 * without downloading.
 */
package com.norvomex.main.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.manager.DownloadApkService;

import java.io.File;

public class DownloadApkUtil {

    /**
     * Connection of the current binding, or null when there is none; unBindDownloadService always
     * leaves it null.
     */
    private static ServiceConnection downloadConn;

    public static void unBindDownloadService() {
        try {
            if (Norvomex.instance != null && downloadConn != null) {
                Norvomex.instance.unbindService(downloadConn);
            }
        } catch (Exception e) {
            LogUtil.e("CheckUpdateView", e.getLocalizedMessage());
        }
        // Cleared even if unbinding threw, so a stale connection is never reused.
        downloadConn = null;
    }

    public static void downloadAPK(final String downloadUrl, final String notifyTitle,
                                   final DownloadApkService.DownloadCallback callback) {
        final String savePath = AppConst.SD_DOWNLOAD_PATH;
        // The same URL always gives the same name: the path is SD_DOWNLOAD_PATH + "byad_" +
        // MD5(url) + ".apk", matching getDownloadFilePath.
        final String saveName = "byad_" + MD5.md5(downloadUrl);
        if (downloadConn != null) {
            // Drops any earlier binding before a new connection is created; only the newest
            // connection is kept.
            unBindDownloadService();
            downloadConn = null;
        }
        if (downloadConn == null) {
            downloadConn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    DownloadApkService.DownloadBinder downloadBinder =
                            (DownloadApkService.DownloadBinder) binder;
                    DownloadApkService service = downloadBinder.getService();
                    // A file already at the target path counts as a finished download. The
                    // callback gets it at once, and the binding is released without calling the
                    // service.
                    boolean existflag =
                            Utils.isFileExist(savePath + saveName + ".apk", false);
                    LogUtil.i("XBL_ADVERT", "DownloadUtil onServiceConnected--->filepath:" +
                            savePath + saveName + ".apk" + ",existflag:" + existflag);
                    if (existflag) {
                        if (callback != null) {
                            callback.onComplete(new File(savePath + saveName + ".apk"));
                        }
                        DownloadApkUtil.unBindDownloadService();
                        return;
                    }
                    // Passes the directory, base name and extension separately. onStart,
                    // onComplete and onFailToast are relayed to the caller, while progress and
                    // browser-fallback events are dropped.
                    service.downloadApk(downloadUrl, savePath, saveName
                            , ".apk", notifyTitle, "", new DownloadApkService.DownloadCallback() {

                        @Override
                        public void onStart() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onProgress(int totalProgress) {

                        }

                        @Override
                        public void onComplete(File file) {
                            LogUtil.i("XBL_ADVERT", "DownloadUtil onComplete--->file" +
                                    " exist:" + file.exists() + ",path:" + file.getAbsolutePath());
                            if (callback != null) {
                                callback.onComplete(file);
                            }
                            DownloadApkUtil.unBindDownloadService();
                        }

                        @Override
                        public void onFailToast(String error) {
                            // The toast is shown only if Norvomex.instance is still set, and the
                            // binding is released before the caller's onFailToast runs.
                            if (Norvomex.instance != null) {
                                Toast.makeText(Norvomex.instance, error, Toast.LENGTH_SHORT).show();
                            }
                            DownloadApkUtil.unBindDownloadService();
                            if (callback != null) {
                                callback.onFailToast(error);
                            }
                        }

                        @Override
                        public void onFailNeedOpenBrowser(String openUrl) {

                        }
                    });
                }
            };
        } else {
            LogUtil.e("CheckUpdateView", "downloadConn is not null");
        }
        try {
            Intent intent = new Intent(Norvomex.instance, DownloadApkService.class);
            // BIND_AUTO_CREATE creates the service if needed. Any exception here, including one
            // from a null Norvomex.instance, is only logged, and no callback fires.
            Norvomex.instance.bindService(intent, downloadConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.e("CheckUpdateView", e.getLocalizedMessage());
        }
    }

    /**
     * 根据APK文件获取包名
     */
    public static String getApkPackageName(Context context, String apkFilePath) {
        try {
            // Returns null when the archive cannot be parsed and an empty string when an exception
            // is thrown, so callers must treat both as failure.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES);
            if (null != info) {
                return info.applicationInfo.packageName;
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Computes the path downloadAPK saves to without checking whether the file exists; returns an
     * empty string if building it throws.
     */
    public static String getDownloadFilePath(Context context, String downloadUrl) {
        try {
            final String savePath = AppConst.SD_DOWNLOAD_PATH;
            final String saveName = "byad_" + MD5.md5(downloadUrl);
            return savePath + saveName + ".apk";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
