package com.norvomex.main.gdt;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * The app's own confirm dialog before a GDT ad downloads an apk: the listener opens
 * DownloadApkConfirmDialogWebView with the app info page and the SDK's callback.
 */
public class DownloadConfirmHelper {
    public static final boolean USE_CUSTOM_DIALOG = true;

    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
            new DownloadApkConfirmDialogWebView(activity, infoUrl, callBack).show();
        }
    };
}
