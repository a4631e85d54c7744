package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.view.BDFeedAdView;
import com.norvomex.main.view.GroupDrawVideoAdView;
import com.norvomex.main.view.GroupFeedAdView;
import com.norvomex.main.topon.UmengInterAdapter;
import com.norvomex.main.topon.UmengNativeAdapter;
import com.norvomex.main.topon.nativead.custom.PausableCountDownTimer;
import com.anythink.core.api.UnitGroupLoader;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.umeng.union.internal.UMFloatingView;
import plainad.PlainAds;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The game's ad calls into JavaUtil on a running Norvomex: a TopOn banner and a draw video, shown and closed; reward videos; the Umeng float. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JavaUtilAdTest.ShadowJavaUtil.class, JavaUtilAdTest.ShadowUmengInterAdapter.class, JavaUtilAdTest.ShadowUmengNativeAdapter.class})
public class JavaUtilAdTest {
    /** What Java sent back to the game (the engine's native side is not here). */
    static final List<String> toGame = new ArrayList<>();

    @Implements(JavaUtil.class)
    public static class ShadowJavaUtil {
        @Implementation
        protected static String transValueToCocos(String json) {
            toGame.add(json);
            return "";
        }

        @Implementation
        protected static void playDialogAdCallBack(int videoState) {
            toGame.add("playDialogAdCallBack " + videoState);
        }

        @Implementation
        protected static void showInterAdCallBack(int showState) {
            toGame.add("showInterAdCallBack " + showState);
        }

        @Implementation
        protected static void showDialogForUrl(String bagType, String bagId, String startUrl) {
            toGame.add("showDialogForUrl " + startUrl);
        }
    }

    /** The formats whose Umeng adapter TopOn's waterfall asked for an ad (the project's Umeng loaders are empty). */
    static final List<String> umengLoads = new ArrayList<>();

    @Implements(UmengInterAdapter.class)
    public static class ShadowUmengInterAdapter {
        @Implementation
        protected void loadInterstitialAd(Activity activity) {
            umengLoads.add("interstitial");
        }
    }

    @Implements(UmengNativeAdapter.class)
    public static class ShadowUmengNativeAdapter {
        @Implementation
        protected void loadUmengNativeAd() {
            umengLoads.add("native");
        }
    }

    /** Baidu answers its first feed request with no fill, and the later ones as usual. */
    @Implements(BaiduNativeManager.class)
    public static class ShadowBaiduFirstNoAd {
        static int requests;
        @RealObject BaiduNativeManager real;

        @Implementation
        protected void loadFeedAd(RequestParameters parameters, BaiduNativeManager.FeedAdListener listener) {
            if (requests++ == 0) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onNoAd(403, "no fill", null));
            } else {
                reflector(BaiduFeeds.class, real).loadFeedAd(parameters, listener);
            }
        }
    }

    @ForType(BaiduNativeManager.class)
    interface BaiduFeeds {
        @Direct
        void loadFeedAd(RequestParameters parameters, BaiduNativeManager.FeedAdListener listener);
    }

    /** GDT never answers its first feed request, so that request times out; the later ones load as usual. */
    @Implements(NativeUnifiedAD.class)
    public static class ShadowGdtFirstSilent {
        static int requests;
        @RealObject NativeUnifiedAD real;

        @Implementation
        protected void loadData(int count) {
            if (requests++ > 0) {
                reflector(GdtFeeds.class, real).loadData(count);
            }
        }
    }

    @ForType(NativeUnifiedAD.class)
    interface GdtFeeds {
        @Direct
        void loadData(int count);
    }

    /** The first Baidu ad's picture can't be fetched: its host refuses the connection. */
    @Implements(className = "com.baidu.mobads.sdk.api.BaiduNativeManager$PlainResponse")
    public static class ShadowFirstPictureFails {
        static int ads;
        private final boolean broken = ads++ == 0;

        @Implementation
        protected String getImageUrl() {
            return broken ? "http://127.0.0.1:9/ad.png" : PlainAds.imageUrl();
        }
    }

    private Norvomex norvomex;
    private final JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();

    @Before
    public void startGame() {
        toGame.clear();
        // The ads' breathing and shaking animations run until the ad closes: frames follow the clock.
        ShadowChoreographer.setPaused(true);
        norvomex = Robolectric.buildActivity(Norvomex.class).setup().get();
        idleUntil(() -> false, 2);
    }

    @Test
    public void bannerIsShownInNorvomexAndClosedByItsCloseButton() {
        javaUtil.startShowBanner("{\"typeway\":1,\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1,\"bagid\":\"22\"}");
        ViewGroup banner = norvomex.getBannerContainer();
        idleUntil(() -> banner.isShown() && banner.getAlpha() == 1f && find(banner, "Sample ad") != null, 10);

        View close = find(banner, R.drawable.icon_shut2);
        assertNotNull(close);
        assertTrue(close.performClick());
        idleUntil(() -> false, 1);
        assertEquals(0, banner.getChildCount());
        assertFalse(banner.isShown());
        assertTrue(toGame.toString(), toGame.stream().anyMatch(s -> s.contains("froms=clearadvert")));
    }

    @Test
    public void bannerOfTheWebPageStaysHiddenWhenThePageTurnsToPortrait() throws Exception {
        // The page makes its banner container in landscape, and its cmd 13 asks for the game's banner there.
        ActivityController<XuetangWebActivity> page = Robolectric.buildActivity(XuetangWebActivity.class,
                new Intent().putExtra("startUrl", "https://web.example/park")).setup();
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        page.get().transValueToPlatform("{\"cmd\":13,\"bagtype\":98}");
        idleUntil(() -> false, 1);
        javaUtil.startShowBanner("{\"typeway\":1,\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":98}");
        RuntimeEnvironment.setQualifiers("+port");
        page.configurationChange();
        ViewGroup banner = page.get().getBannerContainer();
        // The ad's parts slide in once its icon has loaded (on Glide's threads); none of the steps shows it.
        assertTrue(GameStart.until(() -> find(banner, "Sample ad") != null && banner.getAlpha() == 1f));
        idleUntil(() -> banner.getVisibility() == View.VISIBLE, 3);
        assertNotEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void pangleBannerIsVisibleOnceShown() {
        // erjitype 1 with adtype 2: Pangle's express banner (TTBannerAdView), hidden until the SDK reports it shown.
        javaUtil.startShowBanner("{\"erjitype\":1,\"adtype\":2,\"appid\":\"1\",\"codeid\":\"123\",\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1}");
        ViewGroup banner = norvomex.getBannerContainer();
        idleUntil(() -> banner.findViewById(R.id.banner) != null && banner.getAlpha() == 1f, 5);
        assertNotNull(banner.findViewById(R.id.banner));
        assertTrue(banner.isShown());
        assertEquals(1f, banner.getAlpha(), 0f);
    }

    @Test
    public void pangleBannerIsClosedByItsCloseButton() {
        javaUtil.startShowBanner("{\"erjitype\":1,\"adtype\":2,\"appid\":\"1\",\"codeid\":\"123\",\"latime\":0,\"cotime\":30,\"netime\":0,\"bagtype\":1}");
        ViewGroup banner = norvomex.getBannerContainer();
        // The close button shows after the banner's slide-in.
        idleUntil(() -> find(banner, R.drawable.icon_shut) != null && find(banner, R.drawable.icon_shut).isShown(), 5);
        View close = find(banner, R.drawable.icon_shut);
        assertNotNull(close);
        assertTrue(close.isShown());
        assertTrue(close.performClick());
        idleUntil(() -> false, 1);
        assertEquals(0, banner.getChildCount());
        assertFalse(banner.isShown());
    }

    @Test
    public void imageTextBannerMovesPastAnUmengSourceThatNeverAnswers() {
        // erjitype 5 with an adList: GroupImageTextAdView's waterfall, Umeng (adtype 9, which never answers) then GDT.
        javaUtil.startShowBanner("{\"erjitype\":5,\"latime\":0,\"netime\":0,\"bagtype\":1,\"adList\":["
                + "{\"adtype\":9,\"appid\":\"1\",\"codeid\":\"1\"},{\"adtype\":3,\"appid\":\"1\",\"codeid\":\"123\"}]}");
        ViewGroup banner = norvomex.getBannerContainer();
        try {
            // After Umeng's 5 s request timeout GDT is asked, and its ad is shown.
            idleUntil(() -> banner.isShown() && find(banner, "Sample ad") != null, 7);
            assertNotNull(find(banner, "Sample ad"));
            assertTrue(banner.isShown());
        } finally {
            // No image-text banner is left for the next test's Norvomex to resume.
            javaUtil.stopShowBanner();
            idleUntil(() -> false, 1);
        }
    }

    @Test
    public void templateBannerIsShownAtTheTopAndClosedByItsCloseButton() {
        // adType 1: TopOn's template banner, laid over the window's top edge.
        javaUtil.startShowBanner("{\"adType\":1,\"typeway\":1,\"bagtype\":1,\"shake\":100}");
        View window = norvomex.getWindow().getDecorView();
        idleUntil(() -> {
            View close = window.findViewById(R.id.fl_ad_native_model_banner_vertical_close);
            return close != null && close.isShown();
        }, 10);
        assertNotNull(find(window, "Sample ad"));

        View close = window.findViewById(R.id.fl_ad_native_model_banner_vertical_close);
        assertTrue(close.isShown());
        assertTrue(close.performClick());
        idleUntil(() -> false, 1);
        assertNull(find(window, "Sample ad"));
    }

    @Test
    public void drawVideoCommandsShowTheAdAndItsCloseButtonTellsTheGame() {
        // cmd 15 picks the TopOn draw manager (toponFirst 1) or the app's own waterfall (here Pangle).
        for (String cfg : new String[]{"{\"toponFirst\":1}",
                "{\"toponFirst\":0,\"adList\":[[{\"id\":1,\"providerId\":2,\"appid\":\"1\",\"codeid\":\"123\",\"cacheNum\":1,\"switch\":1}]]}"}) {
            toGame.clear();
            assertEquals("", javaUtil.transValueToPlatform("{\"cmd\":15,\"cfg\":" + cfg + "}"));
            javaUtil.transValueToPlatform("{\"cmd\":16}");
            idleUntil(() -> "1".equals(javaUtil.transValueToPlatform("{\"cmd\":21}")), 10);

            javaUtil.transValueToPlatform("{\"cmd\":20}");
            javaUtil.transValueToPlatform("{\"cmd\":17}");
            ViewGroup draw = norvomex.getDrawVideoAdContainer();
            idleUntil(() -> draw.isShown() && find(draw, "Sample ad") != null, 5);
            assertNotNull(cfg, find(draw, "Sample ad"));
            // The game slides the page in: at y 0 it fills the screen and shows the close button.
            javaUtil.transValueToPlatform("{\"cmd\":18,\"y\":0}");
            idleUntil(() -> false, 5);
            assertFalse("no play-failure report once shown", toGame.contains("{\"cmd\":13,\"ori\":1}"));

            View close = find(draw, R.drawable.close_drawad_selecter);
            assertTrue(cfg, close.isShown());
            close.performClick();
            idleUntil(() -> false, 1);
            assertFalse(draw.isShown());
            assertEquals(0, draw.getChildCount());
            assertTrue(toGame.toString(), toGame.contains("{\"cmd\":13,\"ori\":1}"));
        }
    }

    @Test
    public void drawVideoLoadsInANewNorvomexAndAPlayStoppedAtOnceLeavesItClosed() {
        javaUtil.transValueToPlatform("{\"cmd\":15,\"cfg\":{\"toponFirst\":0,\"adList\":[[{\"id\":1,\"providerId\":2,\"appid\":\"1\",\"codeid\":\"123\",\"cacheNum\":1,\"switch\":1}]]}}");
        // Home key: the draw videos loaded so far are dropped.
        javaUtil.transValueToPlatform("{\"cmd\":22}");
        idleUntil(() -> false, 1);
        // The game comes back in a new Norvomex and asks for the draw video there.
        norvomex.finish();
        Norvomex again = Robolectric.buildActivity(Norvomex.class).setup().get();
        javaUtil.transValueToPlatform("{\"cmd\":16}");
        idleUntil(() -> "1".equals(javaUtil.transValueToPlatform("{\"cmd\":21}")), 10);
        assertEquals("1", javaUtil.transValueToPlatform("{\"cmd\":21}"));

        // The page is left as soon as it is played: the ad reports itself shown after the stop.
        javaUtil.transValueToPlatform("{\"cmd\":20}");
        javaUtil.transValueToPlatform("{\"cmd\":19}");
        idleUntil(() -> false, 1);
        assertFalse(again.getDrawVideoAdContainer().isShown());
    }

    @Test
    public void drawVideoOfAFinishedNorvomexIsNotKeptOnceANewOneAsksForIt() {
        javaUtil.transValueToPlatform("{\"cmd\":15,\"cfg\":{\"toponFirst\":0,\"adList\":[[{\"id\":1,\"providerId\":2,\"appid\":\"1\",\"codeid\":\"123\",\"cacheNum\":1,\"switch\":1}]]}}");
        javaUtil.transValueToPlatform("{\"cmd\":16}");
        GroupDrawVideoAdView first = GroupDrawVideoAdView.getInstance(norvomex, norvomex.getDrawVideoAdContainer());
        // The game comes back in a new Norvomex and asks for the draw video there.
        norvomex.finish();
        Robolectric.buildActivity(Norvomex.class).setup();
        javaUtil.transValueToPlatform("{\"cmd\":16}");
        // The finished Norvomex's view is no longer held: asking for it builds another one.
        assertNotSame("the finished Norvomex's draw view is still held", first, GroupDrawVideoAdView.getInstance(norvomex, norvomex.getDrawVideoAdContainer()));
    }

    @Test
    public void rewardVideoPlayedToItsEndGrantsTheReward() {
        // type 2 is GDT's reward video, 3 Pangle's.
        shadowOf(norvomex.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String type : new String[]{"2", "3"}) {
            toGame.clear();
            javaUtil.startPlayDialogAd("{\"type\":" + type + ",\"bagtype\":1}");
            View window = norvomex.getWindow().getDecorView();
            idleUntil(() -> toGame.contains("playDialogAdCallBack 5"), 5);
            idleUntil(() -> false, 16);
            assertTrue(type, GameStart.click(window, "Close"));
            idleUntil(() -> toGame.contains("playDialogAdCallBack 1"), 2);
            assertNull(find(window, "Sample ad"));
            assertEquals(type, "[playDialogAdCallBack 5, playDialogAdCallBack 1]", toGame.toString());
        }
    }

    @Test
    public void interstitialLoadedApartIsShownOnTheGamesCallAndItsCloseButtonTellsTheGame() throws Exception {
        javaUtil.startRequestInterAd("{\"adtype\":2,\"latime\":0,\"bagtype\":1,\"bagid\":\"22\"}");
        ViewGroup inter = norvomex.getInterAdContainer();
        // Loaded apart (separate defaults to 1): the ad waits hidden for the game's call.
        assertTrue(GameStart.until(() -> find(inter, R.drawable.picture_interad_normalclose) != null));
        assertFalse(inter.isShown());

        javaUtil.startShowInterAd("{}");
        idleUntil(() -> inter.isShown() && inter.getAlpha() == 1f, 5);
        assertTrue(inter.isShown());
        assertTrue(find(inter, R.drawable.picture_interad_normalclose).performClick());
        idleUntil(() -> false, 1);
        assertFalse(inter.isShown());
        assertEquals(0, inter.getChildCount());
        assertTrue(toGame.toString(), toGame.contains("showInterAdCallBack 1"));
    }

    @Test
    public void interstitialWhoseImageDoesNotComeInTimeTellsTheGame() {
        // The ad's image doesn't load within the 10 s timeout: loaded apart (separate 1) or shown at once (0).
        Glide.with(norvomex).pauseAllRequests();
        try {
            for (String separate : new String[]{"1", "0"}) {
                toGame.clear();
                javaUtil.startRequestInterAd("{\"adtype\":2,\"latime\":0,\"bagtype\":1,\"separate\":" + separate + "}");
                idleUntil(() -> false, 11);
                assertEquals(separate, "[showInterAdCallBack 4]", toGame.toString());
                assertFalse(norvomex.getInterAdContainer().isShown());
            }
        } finally {
            Glide.with(norvomex).resumeRequests();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gamesInterstitialAndNativeCallsGoDownTopOnsWaterfallToUmeng() throws Exception {
        // A known start: the interstitial waterfall at Oppo, the native one at Umeng (then Pangle).
        Field turns = UnitGroupLoader.class.getDeclaredField("TURNS");
        turns.setAccessible(true);
        ((Map<String, Integer>) turns.get(null)).put("interstitial", 0);
        ((Map<String, Integer>) turns.get(null)).put("native", 1);
        umengLoads.clear();
        // cmd 35 with typeway 1 loads TopOn's interstitial; the banner's typeway 1 is TopOn's native ad.
        javaUtil.transValueToPlatform("{\"cmd\":35,\"adInfo\":{\"typeway\":1}}");
        javaUtil.startShowBanner("{\"typeway\":1,\"latime\":0,\"netime\":0,\"bagtype\":1}");
        // Oppo's wrapper answers no ad at once, so Umeng is asked next.
        idleUntil(() -> umengLoads.size() == 2, 1);
        assertTrue(umengLoads.toString(), umengLoads.containsAll(Arrays.asList("interstitial", "native")));

        // Umeng answers nothing: after its time the waterfall goes on, and the game's calls get their ads.
        ViewGroup banner = norvomex.getBannerContainer();
        idleUntil(() -> find(banner, "Sample ad") != null, 5);
        assertNotNull(find(banner, "Sample ad"));
        assertEquals("1", javaUtil.transValueToPlatform("{\"cmd\":37,\"type\":2}"));
        idleUntil(() -> false, 1);
        assertTrue(GameStart.click(norvomex.getWindow().getDecorView(), "Close"));
        idleUntil(() -> toGame.contains("{\"cmd\":18,\"result\":1}"), 1);
        assertTrue(toGame.toString(), toGame.contains("{\"cmd\":18,\"result\":1}"));
    }

    @Test
    public void umengFloatIsShownByCmd25ReshownAfterAClickOnItAndClosedByCmd26() {
        // cmd 24: the float is on (id != 0), shown 30 s, again 5 s after it goes, up to 99 times a day.
        javaUtil.transValueToPlatform("{\"cmd\":24,\"adPushInfo\":{\"id\":1,\"alterSpan\":30,\"interval\":5,\"dayShowNum\":99}}");
        javaUtil.transValueToPlatform("{\"cmd\":25}");
        Supplier<View> floating = () -> WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(v -> v instanceof UMFloatingView).findFirst().orElse(null);
        // Laid out, it is exposed: the project's code then finds it among the window views.
        idleUntil(() -> floating.get() != null && floating.get().isLaidOut(), 5);
        View shown = floating.get();
        assertNotNull("the float's own window", shown);

        // A click on the ad: the project's code closes the float and shows a new one after the interval.
        assertTrue(((ViewGroup) shown).getChildAt(0).performClick());
        idleUntil(() -> false, 1);
        assertNull(floating.get());
        idleUntil(() -> floating.get() != null && floating.get().isLaidOut(), 6);
        assertNotNull("shown again", floating.get());
        assertNotSame(shown, floating.get());

        javaUtil.transValueToPlatform("{\"cmd\":26}");
        idleUntil(() -> false, 7);
        assertNull("closed, and not shown again", floating.get());
    }

    @Test
    public void vipUserGetsNoBannerAndNoDrawVideo() {
        Settings.vipLevel = 1;
        Settings.vipTime = Integer.MAX_VALUE;
        try {
            javaUtil.startShowBanner("{\"typeway\":1,\"latime\":0,\"netime\":0,\"bagtype\":1}");
            javaUtil.transValueToPlatform("{\"cmd\":15,\"cfg\":{\"toponFirst\":1}}");
            javaUtil.transValueToPlatform("{\"cmd\":16}");
            idleUntil(() -> false, 5);
            assertEquals("", javaUtil.transValueToPlatform("{\"cmd\":21}"));
            assertEquals(0, norvomex.getBannerContainer().getChildCount());
        } finally {
            Settings.vipLevel = 0;
            Settings.vipTime = 0;
        }
    }

    private static void idleUntil(BooleanSupplier done, int seconds) {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean drawnFrom(Drawable drawable, int resId) {
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == resId;
    }

    private static View find(View view, Object textOrBackground) {
        if (textOrBackground instanceof String && view instanceof TextView
                && ((TextView) view).getText().toString().startsWith((String) textOrBackground)) {
            return view;
        }
        if (textOrBackground instanceof Integer && (drawnFrom(view.getBackground(), (Integer) textOrBackground)
                || view instanceof ImageView && drawnFrom(((ImageView) view).getDrawable(), (Integer) textOrBackground))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrBackground);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A native ad's countdown paused for a while goes on with the time that it had left. */
    @Test
    public void pausedCountdownResumesWithTheTimeItHadLeft() {
        boolean[] finished = {false};
        PausableCountDownTimer countdown = new PausableCountDownTimer(10000, 1000) {
            @Override
            public void onFinish() {
                finished[0] = true;
            }
        };
        countdown.start();
        idleUntil(() -> false, 6);
        countdown.pause();
        idleUntil(() -> false, 3);
        countdown.resume();
        idleUntil(() -> finished[0], 5);
        assertTrue(finished[0]);
    }

    @Test
    public void feedBannerIsShownOnceItsFirstPictureHasLoaded() throws Throwable {
        // Three Baidu feeds (each slot's default); the first picture, fetched anew, sizes the banner.
        Glide.get(norvomex).clearMemory();
        whileFeedRuns("[]", () -> assertTrue(GameStart.until(this::bannerShown)));
    }

    @Test
    @Config(shadows = ShadowBaiduFirstNoAd.class)
    public void feedBannerIsShownWhenBaiduHasNoFillForItsLeftSlot() throws Throwable {
        ShadowBaiduFirstNoAd.requests = 0;
        // The middle and right slots' ads fill the banner.
        whileFeedRuns("[]", () -> assertTrue(GameStart.until(this::bannerShown)));
    }

    @Test
    @Config(shadows = ShadowGdtFirstSilent.class)
    public void feedBannerShowsGdtsAdOnTheRoundAfterItsRequestTimedOut() throws Throwable {
        ShadowGdtFirstSilent.requests = 0;
        whileFeedRuns("[{\"adtype\":3,\"appid\":\"1\",\"codeid\":\"123\"}]", () -> {
            // After GDT's 5 s timeout the middle and right slots fill the banner; its next round (cotime 10 s) asks GDT again.
            assertTrue(GameStart.until(this::bannerShown));
            idleUntil(() -> false, 5);
            assertTrue(GameStart.until(() -> ((ViewGroup) norvomex.getBannerContainer().findViewById(R.id.rl_feed1)).getChildAt(0) instanceof NativeAdContainer));
        });
    }

    @Test
    @Config(shadows = ShadowFirstPictureFails.class)
    public void feedBannerWhoseFirstPictureFailsIsShownOnItsNextRound() throws Throwable {
        ShadowFirstPictureFails.ads = 0;
        whileFeedRuns("[]", () -> {
            assertFalse(GameStart.until(this::bannerShown));
            // After cotime (10 s) a new round brings ads whose pictures load.
            assertTrue(GameStart.until(this::bannerShown));
        });
    }

    /** GroupFeedAdView runs in Norvomex with this left list (the other slots' Baidu defaults) while the check runs. */
    private void whileFeedRuns(String leftList, ThrowingRunnable check) throws Throwable {
        AppConst.erjiAdType = 1;
        GroupFeedAdView feed = GroupFeedAdView.getInstance(norvomex, norvomex.getBannerContainer())
                .setLeftFeedList(leftList).setCenterFeedList("[]").setRightFeedList("[]");
        try {
            feed.start();
            check.run();
        } finally {
            feed.stop();
            AppConst.erjiAdType = 0;
        }
    }

    private boolean bannerShown() {
        ViewGroup banner = norvomex.getBannerContainer();
        return banner.getAlpha() == 1f && banner.getChildCount() > 0;
    }

    @Test
    public void threeListFeedBannerIsShownOnceItsFirstPictureHasLoaded() throws Exception {
        // erjitype 5 with three lists: GroupFeedAdViewNew, each slot's Baidu default; its first picture is fetched anew.
        Glide.get(norvomex).clearMemory();
        javaUtil.startShowBanner("{\"erjitype\":5,\"list\":\"1\",\"list2\":\"2\",\"list3\":\"3\",\"latime\":0,\"netime\":0,\"bagtype\":1}");
        try {
            assertTrue(GameStart.until(this::bannerShown));
        } finally {
            javaUtil.stopShowBanner();
            idleUntil(() -> false, 1);
        }
    }

    @Test
    @Config(shadows = ShadowFirstPictureFails.class)
    public void threeListFeedBannerWhoseFirstPictureFailsIsShownOnItsNextRound() throws Exception {
        ShadowFirstPictureFails.ads = 0;
        javaUtil.startShowBanner("{\"erjitype\":5,\"list\":\"1\",\"list2\":\"2\",\"list3\":\"3\",\"latime\":0,\"netime\":0,\"bagtype\":1}");
        try {
            assertFalse(GameStart.until(this::bannerShown));
            assertTrue(GameStart.until(this::bannerShown));
        } finally {
            javaUtil.stopShowBanner();
            idleUntil(() -> false, 1);
        }
    }

    @Test
    public void baiduFeedBannerIsShownOnceItsFirstPictureHasLoaded() throws Exception {
        // Baidu's three slots (each slot's default place id); the first picture, fetched anew, sizes the banner.
        Glide.get(norvomex).clearMemory();
        AppConst.erjiAdType = 1;
        ViewGroup banner = norvomex.getBannerContainer();
        BDFeedAdView feed = BDFeedAdView.getInstance(norvomex, banner);
        try {
            feed.start();
            assertTrue(GameStart.until(this::bannerShown));
        } finally {
            feed.stop();
            AppConst.erjiAdType = 0;
        }
    }
}
