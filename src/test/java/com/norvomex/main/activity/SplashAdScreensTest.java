package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.ImageView;

import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.topon.BrandSplashAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashMap;
import java.util.Map;

/** The splash-ad screens as their starters open them over the game: each shows its network's ad, whose skip goes on to the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdScreensTest {
    @Test
    public void eachSplashScreenShowsItsAdAndItsSkipGoesOnToTheGame() throws Exception {
        // The own ad's breathing animation runs until it closes: frames follow the clock.
        ShadowChoreographer.setPaused(true);
        backend.BackendServer.start();
        Norvomex game = GameStart.start();
        ShadowApplication app = shadowOf(game.getApplication());
        // The hot start opens the GDT screen; the others open as backups (1 Baidu, 3 Pangle, 4 Kuaishou, 6 Umeng).
        AdvertConst.startShowAdvert(false);
        String[][] screensAndBackups = {{"AdGdtActivity", "1"}, {"AdBaiDuActivity", "3"}, {"AdToutiaoActivity", "4"}, {"AdKsActivity", "6"}, {"AdUmengActivity", "0"}};
        for (String[] screenAndBackup : screensAndBackups) {
            String screen = screenAndBackup[0];
            Intent intent = app.getNextStartedActivity();
            assertEquals(screen, intent.getComponent().getShortClassName().replace(".activity.", ""));
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            assertTrue(screen, GameStart.until(() -> GameStart.click(shown.getWindow().getDecorView(), "Skip")));
            assertTrue(screen, GameStart.until(shown::isFinishing));
            AdvertConst.toBackSplashAd(Integer.parseInt(screenAndBackup[1]), "", "2002", -1, "", "", true, 1, 3000);
        }

        // The own ad screen shows the ad that TopOn's brand-splash adapter asked the backend for; its countdown finishes it.
        new BrandSplashAdapter().loadCustomNetworkAd(game, Map.of("appid", "splash", "slotid", "splash"), new HashMap<>());
        assertTrue(GameStart.until(() -> AdvertConst.newAdBean != null && AdvertConst.newAdBean.getMaterialId() > 0));
        Activity own = Robolectric.buildActivity(XblNewAdActivity.class).setup().get();
        assertTrue(GameStart.until(() -> ((ImageView) own.findViewById(R.id.ad_img)).getDrawable() != null));
        assertTrue(GameStart.until(own::isFinishing));
    }
}
