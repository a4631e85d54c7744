/* Stand-in for the GDT (com.qq.e) ad SDK: reward video. loadAD ends in onADLoad/onVideoCached;
 * showAD lays a plain ad over the activity given at creation; its close label closes it (no video
 * was watched, so no reward). */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import plainad.PlainAds;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlainAds.MAIN.post(() -> {
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        if (shown || !(context instanceof Activity)) {
            return;
        }
        shown = true;
        final ViewGroup content = PlainAds.content((Activity) context);
        final FrameLayout[] frame = new FrameLayout[1];
        frame[0] = PlainAds.frame(context, "Sample ad\nPosition " + posId, "Close", v -> listener.onADClick(), v -> {
            content.removeView(frame[0]);
            listener.onADClose();
        });
        content.addView(frame[0], new ViewGroup.LayoutParams(-1, -1));
        PlainAds.whenShown(frame[0], () -> {
            listener.onADShow();
            listener.onADExpose();
        });
    }
}
