/* Stand-in for the EllaBook reader SDK's IEllaReaderControl: the controls of an open book. */
package com.ellabook.saassdk;

import android.app.Activity;

public interface IEllaReaderControl {
    /** Turns to the next page; false when already on the last one. */
    boolean nextPage();

    /** Turns back one page; false when already on the first one. */
    boolean lastPage();

    int getCurrentPage();

    int getTotalPage();

    void exit();

    Activity getReaderActivity();
}
