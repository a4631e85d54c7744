/* Stand-in for the Umeng union ad SDK: the container a native ad is bound to. */
package com.umeng.union.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class UMNativeLayout extends FrameLayout {
    public UMNativeLayout(Context context) {
        super(context);
    }
}
