/*
 * Checks under Robolectric how the running game reacts to system broadcasts. Each test sends a
 * sticky connectivity broadcast, starts the game through GameStart, then sends network,
 * screen-off, home-key, time-tick or alarm events. A shadow replaces the game's static network
 * callback so that the states it reports land in a list. endsTheApp turns the app's System.exit
 * into a SecurityException that the test can catch, then checks the finished activity, the killed
 * process and the cleared instance.
 */
package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;

/** The receivers of the running game: network changes reach the game; screen off arms the idle exit, which ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiversTest.ShadowNorvomex.class)
public class ReceiversTest {
    /** The network states that reached the game's native side (not here). */
    static final List<Integer> netStates = new ArrayList<>();

    @Implements(Norvomex.class)
    public static class ShadowNorvomex extends ShadowActivity {
        @Implementation
        protected static void onNetStateHadChangeListener(int state) {
            // The list is static, so states from earlier starts can still be in it. The network
            // test therefore clears it before sending its own broadcasts.
            netStates.add(state);
        }
    }

    private Application app;
    private Norvomex game;

    @Before
    public void startGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phone hands the current state to a new connectivity receiver at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        game = GameStart.start();
    }

    private void network(int type) {
        // A negative type stands for no network: the active NetworkInfo is set to null.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, so the broadcast reaches it only once the looper
        // idles.
        GameStart.idle(100);
    }

    @Test
    public void networkChangesReachTheGame() {
        // Only the process's first report is skipped; a test before may have had it.
        netStates.clear();
        network(ConnectivityManager.TYPE_WIFI);
        network(ConnectivityManager.TYPE_MOBILE);
        network(-1);
        // The game's codes differ from the ConnectivityManager constants: TYPE_WIFI (1) arrives as
        // 1, TYPE_MOBILE (0) as 2, and no network as 0, in broadcast order.
        assertEquals(List.of(1, 2, 0), netStates);
    }

    /** Screen off arms the kill alarm 3 minutes ahead (the app's clock is Robolectric's); gives it. */
    private ScheduledAlarm screenOff() {
        // The time is read before the broadcast; the 1000 ms tolerance below absorbs the 100 ms
        // idle in between.
        long now = ShadowSystem.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        GameStart.idle(100);
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(now + 180000, alarm.getTriggerAtMs(), 1000);
        // The alarm is identified by the action of the intent saved in its PendingIntent.
        assertEquals("CLOCK_TO_KILL_PROCESS", shadowOf(alarm.operation).getSavedIntent().getAction());
        return alarm;
    }

    /** The app ends its process with System.exit(0): here that is refused and comes out of the receiver. */
    private void endsTheApp(ThrowingRunnable r) {
        // The current manager is put back in finally, so later tests can still exit normally.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new StartTest.NoExit());
        try {
            // The app's exit call happens inside the runnable, while the looper runs the receiver,
            // so that is where the exception surfaces.
            assertThrows(SecurityException.class, r);
        } finally {
            System.setSecurityManager(none);
        }
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(Norvomex.instance);
    }

    @Test
    public void screenOffThenThreeMinutesOfTicksEndTheApp() {
        screenOff();
        for (int minute = 1; minute < 3; minute++) {
            // After the loop, 2 × (60000 + 100) = 120200 ms have passed since screen off, and the
            // game is still running. The next minute brings the total to about 180200 ms, past the
            // 180000 ms alarm.
            GameStart.idle(60000);
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            GameStart.idle(100);
            assertFalse(game.isFinishing());
        }
        GameStart.idle(60000);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The tick is only delivered during this idle, so the idle itself is what ends the app.
        endsTheApp(() -> GameStart.idle(100));
    }

    @Test
    public void killAlarmEndsTheAppAndStartsItAgainWhenItWasInFront() throws Exception {
        ScheduledAlarm alarm = screenOff();
        // Sending the PendingIntent directly fires the alarm without advancing the clock three
        // minutes.
        alarm.operation.send();
        endsTheApp(() -> GameStart.idle(100));
        // Because the game was in front, ending it queues a fresh SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeKeyArmsTheIdleExit() {
        long now = ShadowSystem.currentTimeMillis();
        // The home key arrives as a close-system-dialogs broadcast whose reason extra is homekey.
        // It arms the same three-minute alarm as screen off.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        GameStart.idle(100);
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(now + 180000, alarm.getTriggerAtMs(), 1000);
        assertEquals("CLOCK_TO_KILL_PROCESS", shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
