/*
 * Robolectric tests of JavaUtil's clipboard and orientation calls on a running game, and of
 * WebViewActivity's copy from a thread other than the main one. JavaUtilAdTest's ShadowJavaUtil
 * replaces the calls back into the game, so their messages land in that class's static toGame
 * list, which the orientation test clears and then reads.
 */
package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.WebViewActivity;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The game's device calls into JavaUtil (clipboard, screen orientation), and a web page's copy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JavaUtilAdTest.ShadowJavaUtil.class)
public class DeviceCallsTest {
    /**
     * One instance from getInstance, used by every test in the class.
     */
    private final JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();

    @Test
    public void textWrittenToTheClipboardIsReadBack() throws Exception {
        GameStart.start();
        javaUtil.writeClipboard("bag 23");
        // The toast appears through the main looper, so 100 ms of idle time comes before it is
        // read.
        GameStart.idle(100);
        assertEquals("bag 23", javaUtil.readClipboard());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orientationTurnsTheScreenAndTellsTheGame() throws Exception {
        Norvomex norvomex = GameStart.start();
        // The list is static and shared with JavaUtilAdTest; clearing it after the start leaves
        // only the two orientation messages.
        JavaUtilAdTest.toGame.clear();
        javaUtil.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GameStart.idle(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, norvomex.getRequestedOrientation());
        javaUtil.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        GameStart.idle(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, norvomex.getRequestedOrientation());
        // Portrait is reported as ori 1 and landscape as ori 2, in call order.
        assertEquals("[{\"cmd\":22,\"ori\":1}, {\"cmd\":22,\"ori\":2}]", JavaUtilAdTest.toGame.toString());
    }

    @Test
    public void webPageCopyFromItsBridgeThreadShowsTheToast() throws Exception {
        // The landing page that a clicked ad opens; the page's XBL.copy runs on the WebView's bridge thread.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("startUrl",
                "http://www.vendor.example/landing").putExtra("djttj", true)).setup().get();
        // FutureTask with a null result wraps the void call; get() waits for the thread and
        // rethrows anything that copy threw.
        FutureTask<Void> copy = new FutureTask<>(() -> page.copy("code 123"), null);
        new Thread(copy).start();
        copy.get();
        // The toast and clipboard work reach the main looper, so it is run for 100 ms before the
        // checks.
        GameStart.idle(100);
        assertEquals("code 123", Utils.readClipboard(page));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
