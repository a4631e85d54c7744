/* Stand-in for the Umeng union ad SDK: init and the loader. A splash request ends in onSuccess with a
 * plain UMSplashAD. The floating banner request ends on
 * the main looper in onSuccess with a plain ad; shown, it floats in a window of its own at the bottom of
 * the activity (a UMFloatingView), reports exposure once laid out and clicks, and reports closed when its
 * close button closes it. */
package com.umeng.union;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.internal.UMFloatingView;

public class UMUnionSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static UMUnionApi.AdCallback adCallback;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAdCallback(UMUnionApi.AdCallback callback) {
        adCallback = callback;
    }

    /**
     * The timeout is not used and onFailure is never called: every request gets a splash ad on the
     * main looper, whereas the SDK can report a failed load.
     */
    public static void loadSplashAd(final UMAdConfig config, final UMUnionApi.AdLoadListener<UMSplashAD> listener, int timeout) {
        MAIN.post(() -> listener.onSuccess(UMUnionApi.AdType.SPLASH, new UMSplashAD(config.getSlotId())));
    }

    public static UMUnionApi getApi() {
        return API;
    }

    private static final UMUnionApi API = new UMUnionApi() {
        @Override
        public void loadFloatingBannerAd(Activity activity, final UMAdConfig config, final AdLoadListener<AdDisplay> listener) {
            // As with the splash, this load never fails, unlike the SDK's.
            MAIN.post(() -> listener.onSuccess(AdType.FLOATING_BANNER, new FloatingBanner(config.getSlotId())));
        }
    };

    private static class FloatingBanner implements UMUnionApi.AdDisplay {
        private final String slotId;
        private UMUnionApi.AdEventListener eventListener;
        private UMUnionApi.AdCloseListener closeListener;
        private boolean valid = true;
        private UMFloatingView view;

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
            final WindowManager windowManager = activity.getWindowManager();
            view = new UMFloatingView(activity, "Sample ad  " + slotId, v -> {
                if (eventListener != null) {
                    eventListener.onClicked(v);
                }
                if (adCallback != null) {
                    adCallback.onClicked(UMUnionApi.AdType.FLOATING_BANNER);
                }
            }, v -> {
                destroy();
                if (closeListener != null) {
                    closeListener.onClosed(UMUnionApi.AdType.FLOATING_BANNER);
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, 200, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            windowManager.addView(view, params);
            // Exposed once laid out, as the SDK reports it.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (eventListener != null) {
                        eventListener.onExposed();
                    }
                    if (adCallback != null) {
                        adCallback.onShow(UMUnionApi.AdType.FLOATING_BANNER);
                    }
                }
            });
        }

        @Override
        public void destroy() {
            valid = false;
            if (view != null && view.isAttachedToWindow()) {
                ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            }
        }
    }
}
