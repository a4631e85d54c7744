package com.norvomex.main.util;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.common.dataclond.ExtractZipUtils;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.ZhutiPatch;
import com.norvomex.main.network.DownloadUtil;

import java.io.File;

/**
 * Automatic, silent download of a theme patch (content type 7): its zip is downloaded and
 * extracted into the patch's tmp folder, from which JavaUtil's PatchCoverThread later copies it
 * over the theme. Unlike SrcLoadHelper it shows no prompt and reports no progress; with no
 * network, or while the same patch is loading, the call does nothing.
 */
public class PatchLoadHelper {

    private static PatchLoadHelper instance;

    public static synchronized PatchLoadHelper getInstance() {
        if (instance == null) {
            instance = new PatchLoadHelper();
        }
        return instance;
    }

    private final java.util.Set<String> loading = new java.util.HashSet<>();

    public void startLoadOnUiThread(int type, final String id) {
        ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
        if (!(vo instanceof ZhutiPatch) || TextUtils.isEmpty(vo.getFileUrl())
                || CheckNet.checkNet(BaseApplication.getContext()) == 0) {
            return;
        }
        final ZhutiPatch patch = (ZhutiPatch) vo;
        final String key = type + "_" + id;
        synchronized (loading) {
            if (!loading.add(key)) {
                return;
            }
        }
        final String zipPath = AppConst.SD + "patch_" + id + ".zip";
        DownloadUtil.get().download2(patch.getFileUrl(), zipPath, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                String tmpFolder = patch.getTmpFolder();
                new File(tmpFolder).mkdirs();
                boolean ok = new ExtractZipUtils().ectract(zipPath, tmpFolder + File.separator, null);
                new File(zipPath).delete();
                LogUtil.i("XBL_JNI", "PatchLoadHelper unzip--->" + ok + ",id:" + id);
                done();
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.i("XBL_JNI", "PatchLoadHelper download failed--->id:" + id);
                done();
            }

            private void done() {
                synchronized (loading) {
                    loading.remove(key);
                }
            }
        });
    }
}
