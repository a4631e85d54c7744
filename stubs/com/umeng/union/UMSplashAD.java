/* Stand-in for the Umeng union ad SDK: a splash ad (the stand-in's loader serves none; show puts a
 * plain title view into the container, reports the exposure and clicks). */
package com.umeng.union;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.union.api.UMUnionApi;

public class UMSplashAD {
    private final String slotId;
    private UMUnionApi.SplashAdListener listener;

    UMSplashAD(String slotId) {
        this.slotId = slotId;
    }

    public void setAdEventListener(UMUnionApi.SplashAdListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Sample ad\nSlot " + slotId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(UMUnionSdk.COLOR);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(v);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        UMUnionSdk.MAIN.post(() -> {
            if (listener != null) {
                listener.onExposed();
            }
        });
    }
}
