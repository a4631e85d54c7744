/* Stand-in for the Pangle (bytedance openadsdk) SDK: the loader behind TTAdNative. Every request
 * ends on the main looper in the listener's success with plain ads built from the request (title,
 * short text, a solid-colour image as a data URL); no network. Views report the show when they are
 * attached to a window and report clicks; splash and reward views carry a skip/close label; a reward
 * video played to its end grants the reward. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import plainad.PlainAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PlainAdNative implements TTAdNative {
    private static final int INTERACTION_LANDING_PAGE = 3;
    private final Context context;

    PlainAdNative(Context context) {
        this.context = context;
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    /**
     * The timeout is not used, and no load or render failure is ever reported; both successes come
     * from one task posted to the main looper.
     */
    @Override
    public void loadSplashAd(final AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
        PlainAds.MAIN.post(() -> {
            PlainSplash ad = new PlainSplash(context, adSlot.getCodeId());
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    /**
     * Always ends in onNativeAdLoad with count(adSlot) ads, at least one even when the slot asks
     * for 0, and never calls onError.
     */
    @Override
    public void loadNativeAd(final AdSlot adSlot, final NativeAdListener listener) {
        PlainAds.MAIN.post(() -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count(adSlot); i++) {
                ads.add(new PlainNative(context, adSlot.getCodeId()));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, true);
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, false);
    }

    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener, final boolean video) {
        PlainAds.MAIN.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count(adSlot); i++) {
                ads.add(new PlainExpress(context, adSlot, video));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        // Both cached callbacks fire right after the load, in the same task, because nothing is
        // downloaded.
        PlainAds.MAIN.post(() -> {
            PlainReward ad = new PlainReward(adSlot.getCodeId());
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    static class PlainNative implements TTNativeAd {
        private final Context context;
        private final String codeId;
        private ExpressRenderListener renderListener;

        PlainNative(Context context, String codeId) {
            this.context = context;
            this.codeId = codeId;
        }

        @Override
        public String getTitle() {
            return "Sample ad";
        }

        @Override
        public String getDescription() {
            return "Code " + codeId;
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.singletonList(new TTImage(640, 360, PlainAds.imageUrl()));
        }

        /**
         * Every plain ad reports interaction type 3 whatever it shows, unlike real ads, whose type
         * follows the creative.
         */
        @Override
        public int getInteractionType() {
            return INTERACTION_LANDING_PAGE;
        }

        @Override
        public void setExpressRenderListener(ExpressRenderListener listener) {
            renderListener = listener;
        }

        /**
         * Success comes with a width and height of 0 rather than a rendered size, and nothing is
         * reported if no render listener is set yet.
         */
        @Override
        public void render() {
            PlainAds.MAIN.post(() -> {
                if (renderListener != null) {
                    renderListener.onRenderSuccess(PlainAds.titleView(context, getTitle()), 0, 0, false);
                }
            });
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            registerViewForInteraction(container, clickViews, null, null, null, listener);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> imageViews, View dislikeView, final AdInteractionListener listener) {
            if (clickViews != null) {
                for (View view : clickViews) {
                    view.setOnClickListener(v -> listener.onAdClicked(v, this));
                }
            }
            if (creativeViews != null) {
                for (View view : creativeViews) {
                    if (clickViews == null || !clickViews.contains(view)) {
                        view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
                    }
                }
            }
            PlainAds.whenShown(container, () -> listener.onAdShow(this));
        }

        /**
         * Both download hooks do nothing here, as no plain ad downloads an app.
         */
        @Override
        public void setActivityForDownloadApp(Activity activity) {
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    static class PlainExpress implements TTNativeExpressAd {
        private final Context context;
        private final AdSlot slot;
        private final boolean video;
        private View view;
        private ExpressAdInteractionListener interactionListener;
        private ExpressVideoAdListener videoListener;
        private TTAdDislike.DislikeInteractionCallback dislikeCallback;

        PlainExpress(Context context, AdSlot slot, boolean video) {
            this.context = context;
            this.slot = slot;
            this.video = video;
        }

        @Override
        public View getExpressAdView() {
            if (view == null) {
                FrameLayout frame = new FrameLayout(context);
                TextView title = PlainAds.titleView(context, "Sample ad\nCode " + slot.getCodeId());
                frame.addView(title, new FrameLayout.LayoutParams(-1, -1));
                title.setOnClickListener(v -> {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, INTERACTION_LANDING_PAGE);
                    }
                });
                // The close mark is added only if setDislikeCallback ran before the view was first
                // built, and a tap picks reason 0 at once instead of showing a dislike dialog.
                if (dislikeCallback != null) {
                    TextView close = new TextView(context);
                    close.setText("×");
                    close.setTextColor(Color.WHITE);
                    close.setPadding(20, 10, 20, 10);
                    close.setOnClickListener(v -> {
                        dislikeCallback.onShow();
                        dislikeCallback.onSelected(0, "Close", false);
                    });
                    frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                }
                PlainAds.whenShown(frame, () -> {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(frame, INTERACTION_LANDING_PAGE);
                    }
                    if (video && videoListener != null) {
                        videoListener.onVideoLoad();
                        videoListener.onVideoAdStartPlay();
                    }
                });
                view = frame;
            }
            return view;
        }

        /** Renders at the accepted size (dp; a height of 0 takes the ad's own) and reports the rendered size in dp. */
        @Override
        public void render() {
            PlainAds.MAIN.post(() -> {
                if (interactionListener != null) {
                    View ad = getExpressAdView();
                    float density = context.getResources().getDisplayMetrics().density;
                    int height = (int) (slot.getExpressViewAcceptedHeight() * density);
                    ad.measure(View.MeasureSpec.makeMeasureSpec((int) (slot.getExpressViewAcceptedWidth() * density), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
                    interactionListener.onRenderSuccess(ad, ad.getMeasuredWidth() / density, ad.getMeasuredHeight() / density);
                }
            });
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            interactionListener = listener;
        }

        @Override
        public void setVideoAdListener(ExpressVideoAdListener listener) {
            videoListener = listener;
        }

        /**
         * Ignored here.
         */
        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        /**
         * Null here, where a real express ad returns its dislike reasons.
         */
        @Override
        public DislikeInfo getDislikeInfo() {
            return null;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislikeCallback = callback;
        }

        /**
         * A custom dislike dialog is ignored here.
         */
        @Override
        public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_LANDING_PAGE;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void destroy() {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }

    static class PlainSplash implements CSJSplashAd {
        private final Context context;
        private final String codeId;
        private SplashAdListener listener;
        private View view;

        PlainSplash(Context context, String codeId) {
            this.context = context;
            this.codeId = codeId;
        }

        @Override
        public View getSplashView() {
            if (view == null) {
                view = PlainAds.splash(context, "Sample ad\nCode " + codeId, v -> {
                    if (listener != null) {
                        listener.onSplashAdClick(this);
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onSplashAdShow(this);
                    }
                }, skipped -> {
                    // closeType 1: skipped, 2: display time over.
                    if (listener != null) {
                        listener.onSplashAdClose(this, skipped ? 1 : 2);
                    }
                });
            }
            return view;
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_LANDING_PAGE;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    static class PlainReward implements TTRewardVideoAd {
        private final String codeId;
        private RewardAdInteractionListener listener;

        PlainReward(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        /** Plays the plain video over the activity; played to its end it grants the reward (1, the amount set up for the code). */
        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScene) {
            // The scenes and customScene arguments are not used.
            PlainAds.showVideo(activity, "Sample ad\nCode " + codeId, new PlainAds.VideoListener() {
                @Override
                public void shown() {
                    listener.onAdShow();
                }

                @Override
                public void clicked() {
                    listener.onAdVideoBarClick();
                }

                @Override
                public void ended() {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "reward", 0, "");
                    listener.onRewardArrived(true, 0, new Bundle());
                }

                @Override
                public void skipped() {
                    listener.onSkippedVideo();
                }

                @Override
                public void closed() {
                    listener.onAdClose();
                }
            });
        }
    }
}
