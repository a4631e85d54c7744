/*
 * Tests the splash-ad activities and view against the backend replacement. One long test follows
 * the chain of screens that AdvertConst starts one after another, then the TopOn path to the own
 * ad screen and its count for the day. The other tests fill the static ad beans in AdvertConst
 * that an activity reads when it is built, then check its image and countdown label. Each test
 * pauses Choreographer frames, and state kept in static maps is cleared by reflection before each
 * TopOn request.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.UnitGroupLoader;
import com.anythink.splashad.api.ATSplashAd;
import com.bumptech.glide.Glide;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.model.BayesAdBean;
import com.norvomex.main.model.DjTAdBean;
import com.norvomex.main.topon.ToponSplashManager;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.view.BayesSplashAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.Map;

/** The splash-ad screens as their starters open them over the game: each shows its network's ad, whose skip goes on to the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdScreensTest {
    @Test
    public void eachSplashScreenShowsItsAdAndItsSkipGoesOnToTheGame() throws Exception {
        // The own ad's breathing animation runs until it closes: frames follow the clock.
        ShadowChoreographer.setPaused(true);
        // The game is started first so that the starts below are recorded on its application's
        // shadow.
        Norvomex game = GameStart.start();
        ShadowApplication app = shadowOf(game.getApplication());
        // The hot start opens the GDT screen; the others open as backups (1 Baidu, 3 Pangle, 4 Kuaishou, 6 Umeng).
        AdvertConst.startShowAdvert(false);
        // Each row pairs the screen expected next with the code that toBackSplashAd receives once
        // that screen has finished. The loop follows the rows in order, so each backup call has to
        // start the next row's screen.
        String[][] screensAndBackups = {{"AdGdtActivity", "1"}, {"AdBaiDuActivity", "3"}, {"AdToutiaoActivity", "4"}, {"AdKsActivity", "6"}, {"AdUmengActivity", "0"}};
        for (String[] screenAndBackup : screensAndBackups) {
            String screen = screenAndBackup[0];
            Intent intent = app.getNextStartedActivity();
            // The short class name is relative to the app package, so for example
            // .activity.AdGdtActivity becomes AdGdtActivity after the replace.
            assertEquals(screen, intent.getComponent().getShortClassName().replace(".activity.", ""));
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The screen's name is the assertion message, so a failure says which network's screen
            // did not take the Skip click or did not finish.
            assertTrue(screen, GameStart.until(() -> GameStart.click(shown.getWindow().getDecorView(), "Skip")));
            assertTrue(screen, GameStart.until(shown::isFinishing));
            // Only the backup code changes from row to row; the other arguments stay the same for
            // every screen.
            AdvertConst.toBackSplashAd(Integer.parseInt(screenAndBackup[1]), "", "2002", -1, "", "", true, 1, 3000);
        }

        // The own ad through TopOn: the splash waterfall begins at the brand-splash adapter, which asks the backend;
        // TopOn's splash screen opens the own ad screen with the backend's image, and its countdown's end closes both.
        backend.BackendServer.start();
        // These static maps in the TopOn stub classes would otherwise carry turns and cached ads
        // into the new request.
        clear(UnitGroupLoader.class, "TURNS");
        clear(ATSplashAd.class, "CACHE");
        ToponSplashManager.getInstance().startRequestAd(game, false);
        assertTrue(GameStart.until(ToponSplashManager.getInstance()::isSplashAdReady));
        // Building TopOn's splash activity is what starts the own ad screen, which is read from
        // the application's started intents.
        Activity topon = Robolectric.buildActivity(AdToponActivity.class).setup().get();
        Intent ownAd = app.getNextStartedActivity();
        assertEquals(XblNewAdActivity.class.getName(), ownAd.getComponent().getClassName());
        ActivityController<XblNewAdActivity> own = Robolectric.buildActivity(XblNewAdActivity.class, ownAd).setup();
        assertTrue(GameStart.until(() -> ((ImageView) own.get().findViewById(R.id.ad_img)).getDrawable() != null));
        // The own ad screen finishes by itself when its countdown ends, because the test never
        // taps it.
        assertTrue(GameStart.until(own.get()::isFinishing));
        assertFalse(topon.isFinishing());
        // TopOn's screen must not finish until the own ad screen has been paused, stopped and
        // destroyed; the two asserts around this line check that order.
        own.pause().stop().destroy();
        assertTrue(topon.isFinishing());

        // The shown ad counts for today: the game's cmd 9 answers 1, and the next request sends it and gets the next material.
        assertEquals("1", ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":9}"));
        // The maps are cleared again so the second request goes to the backend rather than reusing
        // the first answer.
        clear(UnitGroupLoader.class, "TURNS");
        clear(ATSplashAd.class, "CACHE");
        ToponSplashManager.getInstance().startRequestAd(game, false);
        assertTrue(GameStart.until(ToponSplashManager.getInstance()::isSplashAdReady));
        // Material id 2 shows the backend answered the request that carried the count with the
        // next material.
        assertEquals(2, AdvertConst.newAdBean.getMaterialId());
    }

    /**
     * The field is read as a static field, with null as its receiver, and cast to a Map, so this
     * throws if it is not a static Map field.
     */
    private static void clear(Class<?> stub, String map) throws Exception {
        Field field = stub.getDeclaredField(map);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    @Test
    public void djtScreenShowsItsAdImageAndReportsItsExposure() throws Exception {
        ShadowChoreographer.setPaused(true);
        backend.BackendServer.start();
        // The flag is set to false first, so seeing it true later shows the screen set it after
        // the image came.
        AdvertConst.isShowColdSplashAd = false;
        AdvertConst.djTAdBean = new DjTAdBean();
        AdvertConst.djTAdBean.getAd_info().setImage_1("http://upload.vendor.example/files/ad_5.png");
        DjTAdBean.MonitorBean monitor = new DjTAdBean.MonitorBean();
        monitor.setMonitor_url("http://api.vendor.example/monitor");
        AdvertConst.djTAdBean.getMonitor().add(monitor);
        // The screen is laid out before the image comes, as on a phone.
        Glide.with(RuntimeEnvironment.getApplication()).pauseRequests();
        Activity shown = Robolectric.buildActivity(AdDJTActivity.class).setup().get();
        GameStart.idle(100);
        Glide.with(RuntimeEnvironment.getApplication()).resumeRequests();
        assertTrue(GameStart.until(() -> AdvertConst.isShowColdSplashAd));
        assertTrue(((ImageView) shown.findViewById(R.id.ad_img)).getDrawable() != null);
    }

    @Test
    public void bayesScreenShowsItsImageAdAndCountsDown() throws Exception {
        AdBayesActivity shown = bayesImageAd("http://upload.vendor.example/files/ad_6.png").get();
        // The countdown has started once the skip label begins with its countdown prefix; the
        // image is checked after that.
        assertTrue(GameStart.until(() -> ((TextView) shown.findViewById(R.id.tv_skip_button)).getText().toString().startsWith("跳过 ")));
        assertTrue(((ImageView) shown.findViewById(R.id.ad_img)).getDrawable() != null);
    }

    /** The Bayes screen opened on an image ad (creative type 1), as the ad's answer gives it. */
    private static ActivityController<AdBayesActivity> bayesImageAd(String image) throws Exception {
        // The answer has to be in AdvertConst before the activity is built, because setup runs its
        // creation.
        bayesImageAnswer(image);
        return Robolectric.buildActivity(AdBayesActivity.class).setup();
    }

    /** Bayes' answer: an image ad (creative type 1) showing that image. */
    private static void bayesImageAnswer(String image) throws Exception {
        ShadowChoreographer.setPaused(true);
        backend.BackendServer.start();
        AdvertConst.bayesSplashAdBean = new BayesAdBean();
        // Creative type 1 selects the image ad, and the single added image is what the screen
        // shows.
        AdvertConst.bayesSplashAdBean.setCreative_type(1);
        AdvertConst.bayesSplashAdBean.addImage(image);
    }

    @Test
    public void bayesScreenSkippedLeavesNoBreathingMessageBehind() throws Exception {
        ActivityController<AdBayesActivity> bayes = bayesImageAd("http://upload.vendor.example/files/ad_8.png");
        assertTrue(GameStart.until(() -> bayes.get().findViewById(R.id.tv_skip_button).isShown()));
        // The skip is clicked before destroy so that any message the skip or the countdown left
        // behind would still be queued.
        assertTrue(bayes.get().findViewById(R.id.tv_skip_button).performClick());
        bayes.pause().stop().destroy();
        // The activity's private handler is read by reflection. Message 1000 is the one checked,
        // and none may be pending after the skip and destroy.
        Field handler = AdBayesActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(bayes.get())).hasMessages(1000));
    }

    /** Jingdong's ad answer, which the app can't fetch here: its image. */
    @Implements(AdvertConst.class)
    public static class ShadowJdAnswer {
        /**
         * This is static and shared by all instances, so a test sets it before building the
         * activity; the empty default is never loaded.
         */
        static String image = "";

        @Implementation
        protected static String getJdAdImgUrl() {
            return image;
        }
    }

    @Test
    @Config(shadows = ShadowJdAnswer.class)
    public void jdScreenShowsItsImageAdAndCountsDown() throws Exception {
        ShadowChoreographer.setPaused(true);
        backend.BackendServer.start();
        ShadowJdAnswer.image = "http://upload.vendor.example/files/ad_7.png";
        Activity shown = Robolectric.buildActivity(AdJdTgActivity.class).setup().get();
        assertTrue(GameStart.until(() -> ((TextView) shown.findViewById(R.id.tv_skip_button)).getText().toString().startsWith("跳过 ")));
        assertTrue(((ImageView) shown.findViewById(R.id.ad_img)).getDrawable() != null);
    }

    @Test
    public void bayesSplashViewShowsItsImageAdCountsDownAndItsSkipCloses() throws Exception {
        bayesImageAnswer("http://upload.vendor.example/files/ad_9.png");
        // A plain Activity hosts the view, so only BayesSplashAdView's own code fills the
        // container.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout splash = new FrameLayout(host);
        host.setContentView(splash);
        BayesSplashAdView.getInstance(host, splash).show();
        assertTrue(GameStart.until(() -> ((TextView) splash.findViewById(R.id.tv_skip_button)).getText().toString().startsWith("跳过 ")));
        assertTrue(((ImageView) splash.findViewById(R.id.ad_img)).getDrawable() != null);
        assertTrue(splash.findViewById(R.id.tv_skip_button).performClick());
        // After the skip the view has removed everything it added, leaving the container empty.
        assertEquals(0, splash.getChildCount());
    }
}
