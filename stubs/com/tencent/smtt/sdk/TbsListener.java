/* Stand-in for the X5 (tbs) TbsListener: the core download/install callbacks that the project implements. */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
