/* Stand-in for the Umeng union ad SDK: init and the loader. A splash request ends in onSuccess with a
 * plain UMSplashAD. The floating banner request ends on
 * the main looper in onSuccess with a plain ad; shown, it floats at the bottom of the activity with
 * its title and a close label, reports exposure and clicks, and reports closed when closed. */
package com.umeng.union;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UMUnionSdk {
    static final int COLOR = Color.rgb(0x8e, 0x44, 0xad);
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static UMUnionApi.AdCallback adCallback;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAdCallback(UMUnionApi.AdCallback callback) {
        adCallback = callback;
    }

    public static void loadSplashAd(final UMAdConfig config, final UMUnionApi.AdLoadListener<UMSplashAD> listener, int timeout) {
        MAIN.post(() -> listener.onSuccess(UMUnionApi.AdType.SPLASH, new UMSplashAD(config.getSlotId())));
    }

    public static UMUnionApi getApi() {
        return API;
    }

    private static final UMUnionApi API = new UMUnionApi() {
        @Override
        public void loadFloatingBannerAd(Activity activity, final UMAdConfig config, final AdLoadListener<AdDisplay> listener) {
            MAIN.post(() -> listener.onSuccess(AdType.FLOATING_BANNER, new FloatingBanner(config.getSlotId())));
        }
    };

    private static class FloatingBanner implements UMUnionApi.AdDisplay {
        private final String slotId;
        private UMUnionApi.AdEventListener eventListener;
        private UMUnionApi.AdCloseListener closeListener;
        private boolean valid = true;
        private FrameLayout view;

        FloatingBanner(String slotId) {
            this.slotId = slotId;
        }

        @Override
        public void setAdEventListener(UMUnionApi.AdEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void setAdCloseListener(UMUnionApi.AdCloseListener listener) {
            closeListener = listener;
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public void show(Activity activity) {
            if (!valid) {
                return;
            }
            valid = false;
            final ViewGroup content = activity.findViewById(android.R.id.content);
            view = new FrameLayout(activity);
            TextView title = new TextView(activity);
            title.setText("Sample ad  " + slotId);
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            title.setBackgroundColor(COLOR);
            title.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onClicked(v);
                }
                if (adCallback != null) {
                    adCallback.onClicked(UMUnionApi.AdType.FLOATING_BANNER);
                }
            });
            view.addView(title, new FrameLayout.LayoutParams(-1, -1));
            TextView close = new TextView(activity);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setPadding(20, 10, 20, 10);
            close.setOnClickListener(v -> {
                content.removeView(view);
                if (closeListener != null) {
                    closeListener.onClosed(UMUnionApi.AdType.FLOATING_BANNER);
                }
            });
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            content.addView(view, new FrameLayout.LayoutParams(-1, 200, Gravity.BOTTOM));
            MAIN.post(() -> {
                if (eventListener != null) {
                    eventListener.onExposed();
                }
                if (adCallback != null) {
                    adCallback.onShow(UMUnionApi.AdType.FLOATING_BANNER);
                }
            });
        }

        @Override
        public void destroy() {
            valid = false;
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
