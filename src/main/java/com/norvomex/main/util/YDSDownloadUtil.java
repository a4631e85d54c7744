/*
 * Decides how an app package is obtained (opening an installed app, handing off to a device app
 * store, loading a page in a WebView, or downloading the APK itself) and runs the downloads one at
 * a time. The openApkbrowser and openYdsbrowser entry points check the install state and the app
 * stores, then fall back to getRemoteFileinfo. That method gets the file size, either passed in or
 * read from the server, and then installs an already complete file, starts the download at once,
 * or asks first through a dialog. Downloads go through a static queue whose head is the running
 * transfer: enqueueDownload tells the caller whether to start it, and each transfer, when it
 * closes, removes its entry and starts the next one. Progress is shared through a static volatile
 * percentage, and a static flag stops the confirmation dialog from being shown twice.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the queue, the progress value and the dialog flag are shared by every
 * caller in the process.
 */
public class YDSDownloadUtil {

    /**
     * Returns the percentage last written by the download thread. It stays at 99 even when all
     * bytes have arrived and drops back to 0 when the transfer closes or fails.
     */
    public static int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Clears only the shared value; a running transfer overwrites it again on its next chunk.
     */
    public static void resetCurrentProgress() {
        YDSDownloadUtil.currentProgress = 0;
    }

    /**
     * Takes the same class lock as enqueueDownload and the queue update in closeInnner. Emptying
     * the queue does not stop a transfer that is already running; when that transfer closes, it
     * finds nothing left to start.
     */
    public static synchronized void cleanDownList() {
        if (downUrlList != null && downUrlList.size() > 0) {
            downUrlList.clear();
        }
    }

    /**
     * Returns true only when the new entry is the only one in the queue, meaning nothing was
     * downloading, so the caller must call startApkLoad itself. Otherwise the entry waits and is
     * started by the previous transfer when it closes. No duplicate check is made here, so the
     * same URL added twice becomes two entries.
     */
    private static synchronized boolean enqueueDownload(String url, int totalBytes) {
        if (downUrlList == null) {
            // The queue is created on first use, so every reader elsewhere checks it for null.
            downUrlList = Collections.synchronizedList(new ArrayList<RemoteFile>());
        }
        downUrlList.add(new RemoteFile(url, totalBytes));
        return downUrlList.size() == 1;
    }

    /**
     * needfinish only takes effect on the right-hand download button. Closing or cancelling leaves
     * the activity open and queues nothing.
     */
    private static void popDownloadDialog(final Activity cxt, final String httpurl, String fileName,
            String fileSize, final int fileSizeInbytes, final boolean isfromad,
            boolean needfinish) {

        // A second call while a dialog is open returns without showing anything or queuing the
        // download. Each button callback clears the flag again.
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;

        DialogFactory.showDownloadfileDialog(cxt, new DialogAdapter() {
            @Override
            public void onCloseClick() {
                LogUtil.i("XBL_PAY", "dialogShowing=false --->");
                dialogShowing = false;
            }

            @Override
            public void onLeftClick() {
                dialogShowing = false;
            }

            @Override
            public void onRightClick() {
                dialogShowing = false;
                // Same start rule as the other callers: a transfer is started here only when this
                // entry became the head of an empty queue.
                if (enqueueDownload(httpurl, fileSizeInbytes)) {
                    startApkLoad(httpurl, isfromad);
                }
                Norvomex
                        .statisticsBaidu(isfromad ? "appinstallbyad"
                                        : "appinstallbypc", "apk_local_download");
                if (needfinish) {
                    cxt.finish();
                }
            }

            @Override
            public void onDismissDialog() {
                // Pairs with the pause broadcast sent after the dialog is requested, so the
                // countdown resumes however the dialog is dismissed.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(
                        new Intent("ACTION_RESUME_COUNTDOWN"));
            }
        }.putParameter("closeEnabled", true).putParameter("rightColor", Color.parseColor("#e33e0e"))
                .putParameter("leftCommand", "取消").putParameter("rightCommand", "本地下载")
                .putParameter(
                        "prompt",
                        "文件名:" + fileName + "\n" + "保存路径:" + "内部存储/Downloads" + "\n" + "大小:"
                                + fileSize));

        LocalBroadcast.getLocalBroadcast().sendBroadcast(
                new Intent("ACTION_PAUSE_COUNTDOWN"));
    }

    /**
     * If the checked package is installed, offers to open it. Otherwise it opens a fixed store
     * page, loads the URL as a page, or probes the URL as an APK download.
     */
    public static void openYdsbrowser(final BaseActivity cxt, final WebView view, final String url) {
        LogUtil.i("XBL_PAY", "openBrowser--->1,url:" + url);
        if (Utils.isAppInstalled(cxt, "com.youban.cloudtree")) {
            LogUtil.i("XBL_PAY", "openBrowser--->2,url:" + url);
            DialogFactory.showSimplePromptDialog(cxt, new DialogAdapter() {
                @Override
                public void onRightClick() {
                    Utils.startAppWithPackageName(cxt, "com.youban.cloudtree");
                }
            }.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开云朵树")
                    .putParameter("closeEnabled", true).putParameter("prompt", "云朵树已安装,是否前往云朵树?"));
        } else {
            LogUtil.i("XBL_PAY", "openBrowser--->3,url:" + url);
            // When Settings.isSupportHwpay is set, the download is replaced by opening a fixed
            // store page through an ACTION_VIEW intent, and url is ignored.
            if (Settings.isSupportHwpay) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://app.hicloud.com/app/C100003587");
                intent.setData(content_url);
                cxt.startActivity(intent);
            } else if (!url.contains(".apk")) {
                view.loadUrl(url);
            } else {
                getRemoteFileinfo(cxt, url, ".apk", false, false);
            }
        }

        // Reported on every call, whichever branch ran.
        Norvomex.statisticsBaidu("appinstallbypc", "xt_openbrowser");

    }

    /**
     * Overload for callers that already know the size. It does no network work and does all of its
     * work on the UI thread, so a wrong fileSizeInbytes affects both the size text and the
     * existing-file check.
     */
    public static void getRemoteFileinfo(final BaseActivity cxt, final String fileloadUrl,
            final String format, final int fileSizeInbytes, final boolean isfromad,
            final boolean needfinish) {
        LogUtil.i("XBL_PAY", "getRemoteFileinfo --->" + fileloadUrl);
        cxt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The name is resolved twice: once with the caller's format for the dialog text,
                // and once with ".apk" for the file on disk.
                String filename = Utils.resolveRemoteFilename(fileloadUrl, format);
                float x = 0;
                // Bytes to megabytes rounded to two decimals, e.g. 3,000,000 / 1,048,576 = 2.861,
                // times 100 rounds to 286, giving "2.86M". An exact 5,242,880 gives "5.0M".
                float fileSize = (float) fileSizeInbytes / (1024 * 1024);
                x = (float) Math.round(fileSize * 100) / 100;
                String fileSizeText = String.valueOf(x) + "M";
                String apkFileName = Utils.resolveRemoteFilename(fileloadUrl, ".apk");
                boolean isExist = false;

                if (!TextUtils.isEmpty(apkFileName)) {
                    File file = new File(AppConst.SD_DOWNLOAD_PATH + apkFileName);
                    // Only a file whose length equals the expected size counts as finished. A
                    // partial or differently sized file falls through to a new download.
                    if (file.exists() && fileSizeInbytes == file.length()) {
                        isExist = true;
                    }
                }

                if (isExist) {
                    // The installer is started straight from the saved file; nothing is queued.
                    Utils.startAppInstall(AppConst.SD_DOWNLOAD_PATH + apkFileName);
                    Norvomex
                            .statisticsBaidu(isfromad ? "appinstallbyad"
                                            : "appinstallbypc",
                                    "apk_exist_install");

                    // 需要时关闭当前界面
                    if(needfinish){
                        cxt.finish();
                    }

                } else if (CheckNet.checkNet(cxt) == 2) {
                    if (enqueueDownload(fileloadUrl, fileSizeInbytes)) {
                        startApkLoad(fileloadUrl, isfromad);
                    }
                    Norvomex
                            .statisticsBaidu(isfromad ? "appinstallbyad"
                                            : "appinstallbypc", "apk_wifi_download");
                    // 需要时关闭当前界面
                    if(needfinish){
                        cxt.finish();
                    }
                } else {
                    Activity showCxt;
                    // If the calling activity is flagged as destroyed, the dialog is shown on the
                    // application-wide instance instead.
                    if (cxt.getDestroyFlag()) {
                        showCxt = Norvomex.instance;
                    } else {
                        showCxt = cxt;
                    }

                    // needfinish is dropped when the dialog moved to the application instance, so
                    // the fallback context is never finished by the dialog.
                    popDownloadDialog(showCxt, fileloadUrl, filename, fileSizeText, fileSizeInbytes,
                            isfromad, needfinish && showCxt == cxt);
                }
            }
        });
    }

    /**
     * Overload that learns the size from the server first. The request runs on the thread pool,
     * because Android does not allow network calls on the main thread, and the decision is posted
     * back to the UI thread.
     */
    public static void getRemoteFileinfo(final BaseActivity cxt, final String fileloadUrl,
            final String format, final boolean isfromad, final boolean needfinish) {
        LogUtil.i("XBL_PAY", "getRemoteFileinfo --->" + fileloadUrl);

        ThreadPoolUtil.execute(() -> {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(fileloadUrl);
                Log.i("Async", " doInBackground url========" + url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setAllowUserInteraction(true);
                // Asking for identity encoding stops the server from compressing the body, so the
                // Content-Length read below is the size of the file itself.
                httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                httpURLConnection
                        .setRequestProperty("User-Agent",
                                "\u00a0Mozilla/5.0\u00a0(Windows\u00a0NT\u00a06.1;\u00a0WOW64)\u00a0AppleWebKit/537.36\u00a0(KHTML,\u00a0like\u00a0Gecko)\u00a0Chrome/37.0.2062.120\u00a0Safari/537.36");
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setRequestProperty("X-Yb-Client", "and-xbl");
                httpURLConnection.setDoInput(true);

                // getContentLength connects and sends the request; it gives -1 when the server
                // reports no length.
                final int remotesize = httpURLConnection.getContentLength();
                LogUtil.i("XBL_HTTPPOST", "httpURLConnection.getContentLength() "
                        + remotesize);
                // Lengths under 100000 bytes, including -1, end the probe silently: no dialog, no
                // download, no analytics event.
                if (remotesize < 100000) {// url not match
                    return;
                }
                final String filename = Utils.resolveRemoteFilename(fileloadUrl, format);
                float x = 0;
                float fileSize = (float) remotesize / (1024 * 1024);
                x = (float) Math.round(fileSize * 100) / 100;
                final String fileSizeText = String.valueOf(x) + "M";
                // The UI-thread task uses only the captured name, size text and remotesize, so it
                // does not depend on the connection that is closed in the finally block.
                cxt.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String apkFileName = Utils.resolveRemoteFilename(fileloadUrl, ".apk");
                        boolean isExist = false;

                        if (!TextUtils.isEmpty(apkFileName)) {
                            File file = new File(AppConst.SD_DOWNLOAD_PATH + apkFileName);
                            // Uses the server's length as the expected size, so a previously saved
                            // file of exactly that length is installed instead of downloaded
                            // again.
                            if (file.exists() && remotesize == file.length()) {
                                isExist = true;
                            }
                        }

                        if (isExist) {
                            Utils.startAppInstall(AppConst.SD_DOWNLOAD_PATH + apkFileName);
                            Norvomex.statisticsBaidu(
                                    isfromad ? "appinstallbyad"
                                            : "appinstallbypc",
                                    "apk_exist_install");

                            // 需要时关闭当前界面
                            if (needfinish) {
                                cxt.finish();
                            }

                        } else if (CheckNet.checkNet(cxt) == 2) {
                            // Queued with the server length; only the first entry in an empty
                            // queue starts a transfer.
                            if (enqueueDownload(fileloadUrl, remotesize)) {
                                startApkLoad(fileloadUrl, isfromad);
                            }
                            Norvomex
                                    .statisticsBaidu(isfromad ? "appinstallbyad"
                                            : "appinstallbypc", "apk_wifi_download");
                            // 需要时关闭当前界面
                            if (needfinish){
                                cxt.finish();
                            }
                        } else {
                            Activity showCxt;
                            // Same fallback as the known-size overload, for an activity that was
                            // destroyed while the request was in flight.
                            if (cxt.getDestroyFlag()) {
                                showCxt = Norvomex.instance;
                            } else {
                                showCxt = cxt;
                            }

                            popDownloadDialog(showCxt, fileloadUrl, filename, fileSizeText,
                                    remotesize,
                                    isfromad, needfinish && showCxt == cxt);
                        }
                    }
                });

                LogUtil.i("XBL_HTTPPOST", "getContentLength:" + remotesize);
            } catch (Exception e) {
                // Any failure (bad URL, network error, unsupported scheme) is only logged; the
                // caller gets no callback.
                Log.e("Async", "getRemoteFileinfo error", e);
            } finally {
                // Runs whether the probe returned early, posted its task or failed, so the
                // connection is always released.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        });
    }

    /**
     * 尝试通过设备上的应用市场打开指定包名的详情页，成功时上报所用的市场
     */
    private static boolean judgeDownBymarket(BaseActivity activity, String URL, boolean isAd) {
        // Branches are tried in a fixed order and only the first whose condition holds runs. If
        // its launch returns false, no later store is tried and the method returns false. Callers
        // pass a package name as URL.
        boolean result = false;
        String marketName = "";
        // With no manufacturer string, no store is tried at all, even the ones checked later by
        // installation alone.
        if (TextUtils.isEmpty(Utils.getDeviceManufacturer())) {
            return result;
        } else if (Utils.isOppoDevice() && (Utils.isAppInstalled(activity, "com.oppo.market") || Utils.isAppInstalled(activity, "com.heytap.market"))) {
            marketName = "oppo";
            if (Utils.isAppInstalled(activity, "com.oppo.market")) {
                result = Utils.launchAppDetail(activity, URL, "com.oppo.market");
            } else {
                result = Utils.launchAppDetail(activity, URL, "com.heytap.market");
            }
        } // 华为
        else if (Utils.isHuaweiDevice() && Utils.isAppInstalled(activity, "com.huawei.appmarket")) {
            marketName = "huawei";
            result = Utils.launchAppDetail(activity, URL, "com.huawei.appmarket");
        } else if (Utils.isHonorDevice() && Utils.isAppInstalled(activity, "com.hihonor.appmarket")) {
            marketName = "honor";
            result = Utils.launchAppDetail(activity, URL, "com.hihonor.appmarket");
        } // VIVO
        else if ("vivo".equalsIgnoreCase(Utils.getDeviceManufacturer())
                && Utils.isAppInstalled(activity, "com.bbk.appstore")) {
            marketName = "vivo";
            result = Utils.launchAppDetail(activity, URL, "com.bbk.appstore");
        } else if (Utils.isXiaomiDevice() && Utils.isAppInstalled(activity, "com.xiaomi.market")) {
            marketName = "xiaomi";
            result = Utils.launchAppDetail(activity, URL, "com.xiaomi.market");
        } // 三星
        else if ("samsung".equalsIgnoreCase(Utils.getDeviceManufacturer())
                && Utils.isAppInstalled(activity, "com.sec.android.app.samsungapps")) {
            marketName = "samsung";
            // This store is opened through its own helper rather than launchAppDetail.
            result = Utils.goToSamsungappsMarket(activity, URL);
        } // 魅族
        else if ("meizu".equalsIgnoreCase(Utils.getDeviceManufacturer())
                && Utils.isAppInstalled(activity, "com.meizu.mstore")) {
            marketName = "meizu";
            result = Utils.launchAppDetail(activity, URL, "com.meizu.mstore");
        } else if ("eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer())
                && Utils.isAppInstalled(activity, "com.eebbk.bbkmiddlemarket")) {
            marketName = "eebbk";
            result = Utils.launchAppDetail(activity, URL, "com.eebbk.bbkmiddlemarket");
        } else if (Settings.BaiduMobAd_CHANNEL.contains("dushulang")
                && Utils.isAppInstalled(activity, "cn.dream.android.appstore")) {
            // This branch is picked by the build's channel setting rather than by the
            // manufacturer, and it uses its own launch helper.
            marketName = "dushulang";
            result = Utils.launchDushulangAppDetail(activity, URL);
        } // 应用宝
        else if (Utils.isAppInstalled(activity, "com.tencent.android.qqdownloader")) {
            // From here on, stores are chosen only by being installed, for any manufacturer that
            // reached this point.
            marketName = "yingyongbao";
            result = Utils.launchAppDetail(activity, URL, "com.tencent.android.qqdownloader");
        } // 360
        else if (Utils.isAppInstalled(activity, "com.qihoo.secstore")) {
            marketName = "360";
            result = Utils.launchAppDetail(activity, URL, "com.qihoo.secstore");
        } // 豌豆荚
        else if (Utils.isAppInstalled(activity, "com.wandoujia.phoenix2")) {
            marketName = "wandoujia";
            result = Utils.launchAppDetail(activity, URL, "com.wandoujia.phoenix2");
        } // 百度
        else if (Utils.isAppInstalled(activity, "com.baidu.appsearch")) {
            marketName = "baidu";
            result = Utils.launchAppDetail(activity, URL, "com.baidu.appsearch");
        }

        // The event is sent only when a launch succeeded, with the chosen store name as its
        // "market" parameter.
        if (result) {
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("market", marketName);
            Norvomex
                    .statisticsBaidu(isAd ? "appinstallbyad"
                            : "appinstallbypc", "down_by_market",
                            parameter);
        }

        return result;
    }

    /**
     * Entry point for a listed app with a known size and an ad flag. The flag selects the
     * analytics category and whether the countdown is paused.
     */
    public static void openApkbrowser(final BaseActivity activity, final WebView view,
            final String packageName, final String appName, final int androidapi, final String url,
            final String appurl, int appSize, final boolean isAd, final boolean needFinish) {
        LogUtil.i("XBL_PAY", "openBrowser--->1,url:" + url);
        // For this application's own package, the SDK check and the installed check are skipped,
        // and an app store is tried first.
        if ("com.norvomex.main".equalsIgnoreCase(packageName)) {// 下载本应用时，先判断是否可以通过应用市场下载
            if (!judgeDownBymarket(activity, packageName, isAd)) {
                LogUtil.i("XBL_PAY", "openBrowser--->a,url:" + url);
                // Skips everything if this URL is already queued. RemoteFile equality looks only
                // at the URL, so appSize plays no part in the lookup.
                if (downUrlList == null || downUrlList.size() == 0
                        || downUrlList.indexOf(new RemoteFile(url, appSize)) == -1) {
                    if (!url.contains(".apk")) {
                        view.loadUrl(url);
                    } else {
                        // The size is passed in, so this path makes no request to the server
                        // before deciding.
                        getRemoteFileinfo(activity, url, ".apk", appSize, isAd, needFinish);
                    }
                }
            }
        } else {
            // androidapi is the lowest SDK level the app supports. Below it, the user only gets a
            // notice and nothing is downloaded.
            if (Build.VERSION.SDK_INT < androidapi) {
                DialogFactory.showSimplePromptDialog(
                        activity,
                        new DialogAdapter().putParameter("closeEnabled", true)
                                .putParameter("hideOneButton", true)
                                .putParameter("leftCommand", "确定")
                                .putParameter("prompt", "当前手机系统版本太低，不支持下载安装" + appName));

                Norvomex.statisticsBaidu(isAd ? "appinstallbyad"
                                : "appinstallbypc", "app_unsupport_run");

                return;
            }
            if (Utils.isAppInstalled(activity, packageName)) {
                LogUtil.i("XBL_PAY", "openBrowser--->2,url:" + url);
                // The right button text size is 10 when the name is empty or at most four
                // characters long, otherwise 8. For example, a five-character name gets 8.
                DialogFactory.showSimplePromptDialog(activity,
                        new DialogAdapter() {
                            @Override
                            public void onRightClick() {
                                Utils.startAppWithPackageName(packageName);
                            }

                            @Override
                            public void onDismissDialog() {
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                        new Intent("ACTION_RESUME_COUNTDOWN"));
                            }
                        }.putParameter("leftCommand", "取消")
                                .putParameter("rightCommand", "打开该应用")
                                .putParameter(
                                        "rightButtonSize",
                                        (TextUtils.isEmpty(appName) || appName.length() <= 4) ? 10
                                                : 8)
                                .putParameter("closeEnabled", true)
                                .putParameter("prompt", appName + "已安装,是否前往" + appName + "?"));

                // The countdown is paused only for ad-originated calls; the dismiss callback sends
                // a resume in both cases.
                if (isAd) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(
                            new Intent("ACTION_PAUSE_COUNTDOWN"));
                }
                Norvomex.statisticsBaidu(isAd ? "appinstallbyad"
                                : "appinstallbypc", "app_already_install");
            } else {
                // Not installed: an app store is tried first, and only when none opens does the
                // code fall back to the WebView or a direct download.
                if (!judgeDownBymarket(activity, packageName, isAd)) {
                    LogUtil.i("XBL_PAY", "openBrowser--->3,url:" + url);
                    if (downUrlList == null || downUrlList.size() == 0
                            || downUrlList.indexOf(new RemoteFile(url, appSize)) == -1) {
                        if (!url.contains(".apk")) {
                            view.loadUrl(url);
                        } else {
                            getRemoteFileinfo(activity, url, ".apk", appSize, isAd, needFinish);
                        }
                    }
                }

            }

        }
    }

    /**
     * Overload with no size and no ad flag. It reports everything in the non-ad category and
     * always pauses the countdown.
     */
    public static void openApkbrowser(final BaseActivity activity, final WebView view,
            final String packageName, final String appName, final int androidapi, final String url,
            final String appurl, final boolean needFinish) {
        LogUtil.i("XBL_PAY", "openBrowser--->1,url:" + url);
        if ("com.norvomex.main".equalsIgnoreCase(packageName)) {// 下载本应用时，先判断是否可以通过应用市场下载
            if (!judgeDownBymarket(activity, packageName, false)) {
                LogUtil.i("XBL_PAY", "openBrowser--->b,url:" + url);
                // A size of 0 is enough for the lookup because equality compares URLs only.
                if (downUrlList == null || downUrlList.size() == 0
                        || downUrlList.indexOf(new RemoteFile(url, 0)) == -1) {
                    if (!url.contains(".apk")) {
                        view.loadUrl(url);
                    } else {
                        // No size is known, so this calls the overload that asks the server for
                        // the length.
                        getRemoteFileinfo(activity, url, ".apk", false, needFinish);
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < androidapi) {
                DialogFactory.showSimplePromptDialog(
                        activity,
                        new DialogAdapter().putParameter("closeEnabled", true)
                                .putParameter("hideOneButton", true)
                                .putParameter("leftCommand", "确定")
                                .putParameter("prompt", "当前手机系统版本太低，不支持下载安装" + appName));

                Norvomex.statisticsBaidu("appinstallbypc", "app_unsupport_run");

                return;
            }

            if (Utils.isAppInstalled(activity, packageName)) {
                LogUtil.i("XBL_PAY", "openBrowser--->2,url:" + url);
                // Names longer than six characters are cut to their first six, e.g. "ABCDEFGHI"
                // becomes "ABCDEF". That six-character result then gets button size 8 from the
                // rule below.
                String showName = (TextUtils.isEmpty(appName) || appName.length() <= 6) ? appName
                        : appName.substring(0,
                                6);
                // Here the button size is 10 when the shown name is empty or at most five
                // characters long.
                DialogFactory.showSimplePromptDialog(activity,
                        new DialogAdapter() {
                            @Override
                            public void onRightClick() {
                                Utils.startAppWithPackageName(packageName);
                            }

                            @Override
                            public void onDismissDialog() {
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                        new Intent("ACTION_RESUME_COUNTDOWN"));
                            }
                        }.putParameter("leftCommand", "取消")
                                .putParameter("rightCommand", "打开" + showName)
                                .putParameter(
                                        "rightButtonSize",
                                        (TextUtils.isEmpty(showName) || showName
                                                .length() <= 5) ? 10 : 8)
                                .putParameter("closeEnabled", true)
                                .putParameter("prompt", showName + "已安装,是否前往" + showName + "?"));

                // Unlike the other overload, the pause is sent for every call.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(
                        new Intent("ACTION_PAUSE_COUNTDOWN"));

                Norvomex.statisticsBaidu("appinstallbypc", "app_already_install");
            } else {
                if (!judgeDownBymarket(activity, packageName, false)) {
                    LogUtil.i("XBL_PAY", "openBrowser--->3,url:" + url);
                    if (downUrlList == null || downUrlList.size() == 0
                            || downUrlList.indexOf(new RemoteFile(url, 0)) == -1) {
                        if (!url.contains(".apk")) {
                            view.loadUrl(url);
                        } else {
                            getRemoteFileinfo(activity, url, ".apk", false, needFinish);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queue entry. totalBytes is stored but plays no part in equality, so lookups and removals can
     * use any size.
     */
    static class RemoteFile {
        public String remoteUrl;
        public int totalBytes;

        public RemoteFile(String remoteUrl, int totalBytes) {
            this.remoteUrl = remoteUrl;
            this.totalBytes = totalBytes;
        }

        @Override
        public boolean equals(Object obj) {
            // A null argument fails the instanceof check and returns false. This entry's own
            // remoteUrl must not be null, or equals throws.
            if (obj instanceof RemoteFile) {
                RemoteFile remoteF = (RemoteFile) obj;
                if (remoteF != null) {
                    return remoteUrl.equals(remoteF.remoteUrl);
                }
            }
            return false;
        }
    }

    /**
     * Starts one transfer on the thread pool. Callers use it only for the queue head, and the
     * transfer starts the next head itself when it closes.
     */
    private static void startApkLoad(final String fileloadUrl, boolean isad) {
        LogUtil.d("XBL_HTTPPOST", "fileloadUrl:" + fileloadUrl);

        // A new instance is made for each call, so every field below belongs to a single transfer.
        class FileLoadAsync implements Runnable {

            /**
             * Milliseconds to wait after each chunk, which slows the transfer down.
             */
            private static final int sleepTime = 2;
            /**
             * Set by closeInnner or close; checked only at the top of each loop pass, so a stop
             * takes effect after the current chunk.
             */
            private boolean finished = false;
            private boolean paused = false;
            /**
             * Makes closeInnner run once even though it is called both on the normal path and in
             * the finally block.
             */
            private boolean closed = false;
            private int curSize;
            private File outFile;
            private int length;
            private String mFilename;
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            RandomAccessFile outputStream = null;

            public boolean isPaused() {
                return paused;
            }

            @Override
            public void run() {
                doInBackground();
            }

            private void doInBackground() {
                length = 0;
                try {
                    URL url = new URL(fileloadUrl);
                    Log.i("Async", " doInBackground url========" + url);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setAllowUserInteraction(true);
                    // Reading the length connects to the server; a missing length comes back as
                    // -1.
                    length = httpURLConnection.getContentLength();
                    LogUtil.d("XBL_HTTPPOST", "httpURLConnection.getContentLength() " + length);
                    // A missing or short length ends the transfer through closeInnner, which
                    // removes this URL from the queue and starts the next one; nothing is
                    // installed.
                    if (length < 10000) {// url not match
                        closeInnner();
                        return;
                    }
                    LogUtil.d("XBL_HTTPPOST", "getContentLength:" + length);

                    inputStream = httpURLConnection.getInputStream();
                    // Used when no APK name can be resolved from the URL, so such downloads all
                    // share this name.
                    mFilename = "downfile";
                    String apkFileName = Utils.resolveRemoteFilename(fileloadUrl, ".apk");
                    if (!TextUtils.isEmpty(apkFileName)) {
                        mFilename = apkFileName;
                    }
                    // Bytes go to a ".tmp" file, and the final name appears only after a complete
                    // download.
                    outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
                    // A leftover temp file is renamed away and then deleted. If the rename fails,
                    // the old file is kept and is opened and written from offset 0.
                    if (outFile.exists()) {
                        File deleteTemp = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + AppConst.deleteFileEndFix);
                        if (outFile.renameTo(deleteTemp)) {
                            if (deleteTemp.exists()) {
                                LogUtil.w("xbl-locate-bug YDSDownloadUtil delete filepath:" + AppConst.SD_DOWNLOAD_PATH + mFilename + AppConst.deleteFileEndFix);
                                deleteTemp.delete();
                            }

                            outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
                        }
                    }

                    LogUtil.d("XBL_HTTPPOST", "outFile:" + AppConst.SD_DOWNLOAD_PATH + mFilename);

                    // Creates the download directory on first use.
                    outFile.getParentFile().mkdirs();
                    outputStream = new RandomAccessFile(outFile, "rw");
                    outputStream.seek(0);

                    // 创建缓冲区 buf
                    byte[] buf = new byte[1024 * 10];
                    curSize = 0;
                    LogUtil.d("XBL_HTTPPOST", "buf：" + buf.length);
                    // Ends on end of stream, on reaching the reported length, or when finished is
                    // set by closeInnner or close.
                    while (!finished) {
                        // While paused is set, the loop waits in 500 ms steps without reading.
                        while (this.paused) {
                            Thread.sleep(500);
                        }
                        // 开始写入数据
                        int len = inputStream.read(buf);
                        // End of stream before the full length leaves a short file; onPostExecute
                        // then refuses to install it.
                        if (len == -1) {
                            break;
                        }

                        outputStream.write(buf, 0, len);

                        curSize += len;
                        // For example, with length 2,000,000 and curSize 1,990,000 the value is
                        // 99.5, cut to 99. At the full 2,000,000 it would be 100 and is capped to
                        // 99.
                        float fValue = curSize * 100.0F / length;
                        int percent = (int) fValue;
                        if (percent > 99) {
                            percent = 99;
                        }

                        currentProgress = percent;
                        // Stops as soon as the reported length is reached, without waiting for a
                        // final -1 read.
                        if (curSize == length) {
                            break;
                        }
                        Thread.sleep(sleepTime);
                    }
                    // Closing first releases the file handle before the rename in onPostExecute.
                    // It also resets progress to 0 and starts the next queued transfer before this
                    // install begins.
                    closeInnner();
                    onPostExecute();

                } catch (Exception e) {
                    // The catch runs before the finally block, so deleteDumpFile empties the whole
                    // queue first. The closeInnner that follows then finds nothing to start, and a
                    // failure drops every queued download.
                    currentProgress = 0;
                    deleteDumpFile();
                    e.printStackTrace();
                } finally {
                    closeInnner();
                }
            }

            /**
             * The temp file is cleared on another pool thread. Clearing the list affects every
             * pending download, not just this one.
             */
            private void deleteDumpFile() {
                if (outFile != null && outFile.exists()) {
                    ThreadPoolUtil.execute(() -> {
                        Utils.clear(outFile);
                    });
                }
                YDSDownloadUtil.cleanDownList();
            }

            /**
             * Runs only after closeInnner. It installs only a file at least as long as the
             * reported length.
             */
            private void onPostExecute() {
                File finaleFile = null;
                try {
                    if (outFile == null) {
                        return;
                    }

                    // For example, length 2,000,000 and a temp file of 1,500,000 bytes leave
                    // 500,000, so the method returns and the temp file stays on disk.
                    int leftSize = length - (int) (outFile.length());
                    if (leftSize > 0) {
                        return;
                    }

                    if (outFile != null && outFile.exists()) {
                        finaleFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename);
                        // An older file with the final name is cleared first so the rename can
                        // take its place.
                        if (finaleFile.exists()) {
                            Utils.clear(finaleFile);
                        }
                        if (outFile.renameTo(new File(AppConst.SD_DOWNLOAD_PATH + mFilename))) {
                            LogUtil.d("XBL_HTTPPOST", "重命名成功----------------------->");
                        } else {
                            LogUtil.d("XBL_HTTPPOST", "重命名失败----------------------->");
                        }
                    }

                    // The installer is started with the final path even when the rename reported
                    // failure.
                    Utils.startAppInstall(AppConst.SD_DOWNLOAD_PATH + mFilename);

                    Norvomex.statisticsBaidu(isad ? "appinstallbyad"
                                    : "appinstallbypc",
                            "apk_start_install");

                    LogUtil.d("XBL_HTTPPOST", "onPostExecute:");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Releases streams and the connection, resets progress and advances the queue. The
             * closed flag makes repeated calls do nothing.
             */
            private void closeInnner() {
                if (closed) {
                    return;
                }
                closed = true;
                finished = true;
                // The output file and connection are closed in this block only when an input
                // stream was opened; the check below also disconnects when it was not.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }

                        inputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

                // Progress returns to 0 on every close, including a successful one.
                currentProgress = 0;
                // 移除已完成的任务，并继续下载队列中的下一个
                synchronized (YDSDownloadUtil.class) {
                    // Holds the class lock so this update cannot interleave with enqueueDownload
                    // or cleanDownList. Removal matches by URL and takes the first match, which is
                    // this transfer's head entry. If entries remain, the new head is only
                    // submitted to the pool; the current thread goes on to onPostExecute.
                    if (downUrlList != null) {
                        downUrlList.remove(new RemoteFile(fileloadUrl, 0));
                        if (downUrlList.size() > 0) {
                            startApkLoad(downUrlList.get(0).remoteUrl, isad);
                        }
                    }
                }
            }

            /**
             * Only requests a stop; streams are released when the loop exits and closeInnner runs.
             */
            public void close() {
                finished = true;
            }
        }
        ThreadPoolUtil.execute(new FileLoadAsync());
    }

    /**
     * Written by the download thread and read from other threads, so it is volatile.
     */
    private static volatile int currentProgress;// 0-99, 0 means no download in progress
    /**
     * The queue of pending downloads. Its first entry is the running transfer. It is wrapped as a
     * synchronized list, and compound updates also hold the class lock.
     */
    private static volatile List<RemoteFile> downUrlList;
    /**
     * Public and written from dialog callbacks. It is cleared only by the dialog's buttons, not by
     * onDismissDialog.
     */
    public static boolean dialogShowing = false;
}
