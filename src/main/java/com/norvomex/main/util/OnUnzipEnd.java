/*
 * Runs once unzipping finishes: it copies the story end map for the content in
 * AppConst.downLoadingContentVo, fills the progress bar and text to 100%, sends the
 * "com.norvomex.main.unzipok" local broadcast, closes the popup, and then records folder info on
 * that same shared content object.
 */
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

    /**
     * run updates these views and dismisses the popup, which Android allows only on the thread
     * that created them.
     */
    OnUnzipEnd(ProgressBar progressBar, TextView percentText, PopupWindow aboutPopupWindow) {
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.aboutPopupWindow = aboutPopupWindow;
    }

    @Override
    public void run() {
        LogUtil.e("UnzipActivity OnUnzipEnd", "OnUnzipEnd0");
        // A failed copy is logged, and progress, broadcast and dismiss still run.
        try {
            try {
                ((JavaUtil) JavaUtil.getInstance()).copyStoryEndMapInOtherThread(AppConst.downLoadingContentVo.type, AppConst.downLoadingContentVo.getId());
            } catch (Exception e) {
                LogUtil.e("UnzipActivity OnUnzipEnd", String.valueOf(e));
            }

            progressBar.setProgress(100);
            percentText.setText("100%");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("com.norvomex.main.unzipok"));

            aboutPopupWindow.dismiss();

            // Folder info is written only when the folder exists on disk; a check file count of 12
            // gives {12, 0}.
            if (AppConst.downLoadingContentVo != null && new File(AppConst.downLoadingContentVo.getFolder()).exists()) {
                AppConst.downLoadingContentVo.setFolderInfo(new long[]{AppConst.downLoadingContentVo.getCheckFileNum(), 0});
            }
        } catch (Exception e) {
            LogUtil.e("UnzipActivity OnUnzipEnd", String.valueOf(e));
        }
    }
}
