/* Stand-in for the GDT (com.qq.e) ad SDK: answer to a download confirmation. */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
