package com.norvomex.main.util;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.common.dataclond.ExtractZipUtils;
import com.norvomex.main.network.DownloadUtil;

import java.io.File;

/**
 * Invisible (no UI) download and unzip of a zip bundle: the zip at the url is downloaded into
 * AppConst.SD and extracted there (the zip carries its own folder paths, e.g. the world_tmp or
 * webview_tmp folder of the bundle), the zip is deleted, and onUnzipComplete is called on the
 * background thread. A failed download or unzip calls nothing.
 */
public class InvisDownExactHelper {

    public interface UnzipCompleteCallBack {
        void onUnzipComplete();
    }

    public static InvisDownExactHelper newInstance() {
        return new InvisDownExactHelper();
    }

    public void startLoad(final String url, final UnzipCompleteCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String zipPath = AppConst.SD + "invis_" + MD5.md5(url) + ".zip";
        DownloadUtil.get().download2(url, zipPath, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                boolean ok = new ExtractZipUtils().ectract(zipPath, AppConst.SD, null);
                new File(zipPath).delete();
                LogUtil.i("XBL_INVISTASK", "InvisDownExactHelper unzip--->" + ok + ",url:" + url);
                if (ok && callBack != null) {
                    callBack.onUnzipComplete();
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.i("XBL_INVISTASK", "InvisDownExactHelper download failed--->" + url);
            }
        });
    }
}
