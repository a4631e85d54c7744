package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.AdToponActivity;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.ToponSplashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The hot-start splash ad: ActivityLifeUtil times the game's stay in the background; back after the span, TopOn's ad starts and goes on to the game. */
@RunWith(RobolectricTestRunner.class)
public class HotStartAdTest {
    @Test
    public void backAfterTheSpanStartsTheAdAndBackBeforeItDoesNot() throws Exception {
        Norvomex game = GameStart.start();
        ShadowApplication app = shadowOf(game.getApplication());
        // The online config's hotad: an ad for a return after more than 60 s away.
        Settings.hotad = 60;
        for (int away : new int[]{30, 61}) {
            Instrumentation phone = new Instrumentation();
            phone.callActivityOnPause(game);
            phone.callActivityOnStop(game);
            assertTrue(GameStart.until(() -> ToponSplashManager.getInstance().isSplashAdReady()));
            GameStart.idle(away * 1000L);
            app.clearNextStartedActivities();
            phone.callActivityOnRestart(game);
            phone.callActivityOnStart(game);
            phone.callActivityOnResume(game);
            Intent ad = app.getNextStartedActivity();
            if (away < 60) {
                assertNull(ad);
            } else {
                assertEquals(ActivityUtil.getAdToponActivityClass().getName(), ad.getComponent().getClassName());
                // TopOn's waterfall went on past the brand ad (no backend here) to the Umeng splash; its skip goes on to the game.
                Activity topon = Robolectric.buildActivity(AdToponActivity.class, ad).setup().get();
                View screen = topon.getWindow().getDecorView();
                assertTrue(GameStart.until(() -> GameStart.click(screen, "Sample ad\nSlot " + ToponConst.getSplashAdCode())));
                assertTrue(GameStart.click(screen, "Skip"));
                assertTrue(topon.isFinishing());
            }
        }
    }
}
