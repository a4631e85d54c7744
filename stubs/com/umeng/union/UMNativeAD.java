/* Stand-in for the Umeng union ad SDK: a native ad (the stand-in's loader serves none); bindView
 * makes the given views report clicks and reports the exposure. */
package com.umeng.union;

import android.content.Context;
import android.view.View;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;

import java.util.List;

public class UMNativeAD {
    private final String slotId;
    private UMUnionApi.AdEventListener listener;

    UMNativeAD(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "Sample ad";
    }

    public String getContent() {
        return "Slot " + slotId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void setAdEventListener(UMUnionApi.AdEventListener listener) {
        this.listener = listener;
    }

    public void bindView(Context context, UMNativeLayout layout, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClicked(v);
                }
            });
        }
        UMUnionSdk.MAIN.post(() -> {
            if (listener != null) {
                listener.onExposed();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
