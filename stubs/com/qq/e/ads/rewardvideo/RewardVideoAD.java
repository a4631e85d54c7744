/* Stand-in for the GDT (com.qq.e) ad SDK: reward video. loadAD ends in onADLoad/onVideoCached;
 * showAD plays a plain video over the activity given at creation: played to its end it grants the
 * reward; its close label closes it. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import plainad.PlainAds;

import java.util.Collections;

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
        PlainAds.showVideo((Activity) context, "Sample ad\nPosition " + posId, new PlainAds.VideoListener() {
            @Override
            public void shown() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void clicked() {
                listener.onADClick();
            }

            @Override
            public void ended() {
                listener.onVideoComplete();
                listener.onReward(Collections.singletonMap("transId", posId + "-" + System.currentTimeMillis()));
            }

            @Override
            public void skipped() {
            }

            @Override
            public void closed() {
                listener.onADClose();
            }
        });
    }
}
