package com.norvomex.main.util;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvomex.main.AppConst;

import java.io.File;

/**
 * 解压完成后执行的任务
 *
 */
class OnUnzipEnd implements Runnable {

    final ProgressBar progressBar;
    final TextView percentText;
    final PopupWindow aboutPopupWindow;

    OnUnzipEnd(ProgressBar progressBar, TextView percentText, PopupWindow aboutPopupWindow) {
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.aboutPopupWindow = aboutPopupWindow;
    }

    @Override
    public void run() {
        LogUtil.e("UnzipActivity OnUnzipEnd", "OnUnzipEnd0");
        // Any exception skips the rest of these steps, so progress, broadcast and dismiss all
        // depend on the copy succeeding.
        try {
            ((JavaUtil) JavaUtil.getInstance()).copyStoryEndMapInOtherThread(AppConst.downLoadingContentVo.type, AppConst.downLoadingContentVo.getId());

            // These view updates require the main thread.
            progressBar.setProgress(100);
            percentText.setText("100%");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("com.norvomex.main.unzipok"));

            aboutPopupWindow.dismiss();

            // Folder info is set only when the folder exists on disk.
            if (AppConst.downLoadingContentVo != null && new File(AppConst.downLoadingContentVo.getFolder()).exists()) {
                AppConst.downLoadingContentVo.setFolderInfo(new long[]{AppConst.downLoadingContentVo.getCheckFileNum(), 0});
            }
        } catch (Exception e) {

        }
    }
}
