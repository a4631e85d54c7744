/* Stand-in for the Pangle (bytedance openadsdk) SDK: base of an app's own dislike dialog. */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
