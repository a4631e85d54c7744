/*
 * Static helper that puts a string on the Android clipboard as the primary clip, replacing the one
 * there before.
 */
package com.norvomex.main.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UtilsBase {

    /** Puts the text on the system clipboard. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When no clipboard service is returned, the copy is silently skipped.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
