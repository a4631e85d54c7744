/*
 * Callbacks through which a download reports that it has started, the path of the saved file on
 * success, or the failure.
 */
package com.norvomex.main.downloadmedia;

public interface AndroidDownloadManagerListener {
    void onPrepare();
    
    void onSuccess(String path);
    
    void onFailed(Throwable throwable);
    
}
