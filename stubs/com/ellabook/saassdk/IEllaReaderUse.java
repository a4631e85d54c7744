/* Stand-in for the EllaBook reader SDK's IEllaReaderUse: the callbacks the reader reports to its user. */
package com.ellabook.saassdk;

import android.content.Context;
import android.view.View;

public interface IEllaReaderUse {
    View genControlView(Context context);

    View genLoadingView(Context context);

    void loadingBook();

    void loadingErr(int errCode);

    void loadingSuccess();

    int logoRightMargin();

    int logoTopMargin();

    void onControllerReady(IEllaReaderControl controller);

    void onLoadComplete(View controlView);

    void onReaderModeChanged(int mode);

    void onPause();

    void onProgressChanged(String bookCode, int currentPage, int totalPage);

    void onResume();

    void onStart();

    void onStop();

    void onExit();

    void onSuccess();

    void onReaderSuccess();

    void onError(int code, String message);

    void onBookEnd();

    void onTryEnd();

    void onViewerReady(boolean isViewerReady);
}
