/*
 * Runs both push paths against the test backend. A Getui transmitted message is handed to
 * YBIntentService and must become notification 257, with its title, text and the large icon from
 * the message's URL. Tapping it must start Norvomex, and the game must then receive the message's
 * fields as JSON, which ShadowJavaUtil records in toGame. The alarm path schedules a fetch 10
 * minutes out and shows the held message when the alarm fires; tapping it opens the web page. A
 * message whose time window has passed is not shown, and the alarm moves to its after-today
 * interval. Before each test, the app's statics are reset so that each test starts like a new
 * process.
 */
package com.norvomex.main.consistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.getui.YBIntentService;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.JavaUtil;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/**
 * Push: a Getui message becomes the app's notification and its tap hands the named content to the game; the
 * local alarm push fetches the backend's message and shows it when the alarm fires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushNotificationTest.ShadowJavaUtil.class)
public class PushNotificationTest {
    /** What Java sent to the game (the engine's native side is not here). */
    static final List<String> toGame = new ArrayList<>();

    /**
     * Replaces the static transValueToCocos for every test in this class, so whatever Java sends
     * toward the engine is kept here and an empty string is returned to the caller.
     */
    @Implements(JavaUtil.class)
    public static class ShadowJavaUtil {
        @Implementation
        protected static String transValueToCocos(String json) {
            // toGame is static and outlives a single test, so a test reading it clears it first.
            toGame.add(json);
            return "";
        }
    }

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
        // The icon the push names, on the backend's file host.
        Path icon = Paths.get("target/backend/files/push_icon.png");
        Files.createDirectories(icon.getParent());
        // REPLACE_EXISTING lets the copy succeed when the icon is already there from an earlier
        // run.
        Files.copy(Paths.get("src/main/res/drawable/icon.png"), icon, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Each test is a new start of the app's process: the statics it reads begin as a new process has them. */
    @Before
    public void newProcess() throws Exception {
        // These statics would keep their values from the previous test in the same JVM; the cached
        // singletons are private, so reflection with setAccessible is needed, and set(null, null)
        // clears a static field.
        Norvomex.instance = null;
        AppConst.isMMKVInit = false;
        Settings.uid = 0;
        ApiRequests.visitCallcount = 0;
        for (Field f : new Field[] {AlarmPushUtil.class.getDeclaredField("_instance"),
                NotifyPushUtil.class.getDeclaredField("mNotificationManager")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * JUnit builds a new instance for each test, so these are looked up again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    private final AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);

    @Test
    public void getuiPushIsNotifiedAndItsTapOpensTheNamedBagInTheGame() throws Exception {
        toGame.clear();
        ActivityController<Norvomex> game = Robolectric.buildActivity(Norvomex.class).setup();
        assertTrue("visitor login", until(() -> Settings.uid > 0));

        // Getui hands the transmitted message to the app's intent service.
        YBIntentService service = Robolectric.setupService(YBIntentService.class);
        // Double-brace initialisation: an anonymous subclass whose initializer fills the message's
        // fields, with the payload as the UTF-8 bytes of the push JSON.
        service.onReceiveMessageData(service, new GTTransmitMessage() {{
            taskId = "GT_task_7";
            messageId = "m7";
            payload = ("{\"title\":\"New picture book\",\"content\":\"Tap to read it\",\"action\":\"bag\",\"pushId\":\"P7\","
                    + "\"bagType\":\"1\",\"bagId\":\"18\",\"icon\":\"http://upload.vendor.example/files/push_icon.png\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }});
        assertTrue("notification shown", until(() -> shadowOf(notifications).getNotification(257) != null));
        Notification n = shadowOf(notifications).getNotification(257);
        assertEquals("New picture book", shadowOf(n).getContentTitle().toString());
        assertEquals("Tap to read it", shadowOf(n).getContentText().toString());
        // The large icon can only come from the payload's icon URL, which the backend serves from
        // the file copied in backend().
        assertNotNull("icon from the message", n.getLargeIcon());

        // The tap: the notification's intent reaches NotifyClickReceiver, which brings the game forward.
        n.contentIntent.send();
        idle(100);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Norvomex.class.getName(), open.getComponent().getClassName());
        idle(1000);
        // Waits a second before handing the started intent to the running game as a new intent,
        // the way a tap reaches an activity that is already open.
        game.newIntent(open);
        idle(100);
        assertTrue(toGame.toString(), toGame.contains(
                "{\"action\":\"bag\",\"url\":\"\",\"pushId\":\"P7\",\"bagType\":\"1\",\"bagId\":\"18\",\"cmd\":25}"));
    }

    @Test
    public void alarmFetchesTheBackendMessageAndShowsItWhenItFiresAndItsTapOpensThePage() throws Exception {
        // With auto-schedule on, an alarm fires by itself once the main looper's clock passes its
        // trigger time, so idling is enough to fire it.
        ShadowAlarmManager.setAutoSchedule(true);
        long now = ShadowSystem.currentTimeMillis() / 1000; // the device clock as the app reads it
        // The window is from 300 to 1500 seconds after now, in seconds like now, so an alarm
        // firing at now + 600 falls inside it.
        backend.BackendServer.holdNotifyMsg("Bedtime story", "A new story is waiting", now + 300, now + 1500,
                "https://app.example/app/school/index?from=lpush");

        AlarmPushUtil.getInstance().tryStartPushMsgAlarm(app);
        // Nothing fetched today: the first alarm is 10 minutes away.
        assertEquals(now * 1000 + 600_000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime, 1000);
        // Moves the looper clock the full 10 minutes, which fires the alarm and starts the fetch.
        idle(600_000);
        assertTrue("local notification shown", until(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bedtime story", shadowOf(n).getContentTitle().toString());
        assertEquals("A new story is waiting", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        idle(100);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(XuetangWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://app.example/app/school/index?from=lpush", open.getStringExtra("startUrl"));
    }

    @Test
    public void anExpiredMessageIsNotShownAndTheAlarmWaitsAnHour() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        long now = ShadowSystem.currentTimeMillis() / 1000;
        // The window ended an hour ago (from 7200 to 3600 seconds before now), so the fetched
        // message is already out of date.
        backend.BackendServer.holdNotifyMsg("Yesterday", "Too late", now - 7200, now - 3600, "");

        AlarmPushUtil.getInstance().tryStartPushMsgAlarm(app);
        idle(600_000);
        // Today's message is fetched: the next alarm is the hourly one (state 3), and nothing is shown.
        assertTrue("fetched", until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent()
                        .getIntExtra("interval_state", 0) == AlarmPushUtil.AfterGetTodayState));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** Waits up to 10 s (real time, for the app's background threads), idling the main looper meanwhile. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 100 ms of real sleep plus 100 ms of looper time, so both real and
        // simulated time advance about 10 s before giving up.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
            idle(100);
        }
        return false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
