/* Stand-in for the X5 (tbs) TbsDownloader: no X5 core can be had here (pages use android.webkit), so
 * there is nothing to download. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {
    public static void startDownload(Context context) {
    }
}
