package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norvomex.main.activity.AdToponActivity;
import com.norvomex.main.activity.PrivacyWebActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.HookUtil;
import com.norvomex.main.util.Utils;
import com.tencent.mmkv.MMKV;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowProcess;

/**
 * The program's start: SplashActivity's privacy consent page (assets/caictprotocol.html and its XBL bridge),
 * then Norvomex with the visitor login at the backend replacement, and the TopOn splash ad on a later start.
 * Activities are started as soon as the app asks for them, as a phone does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    /**
     * Each test is a new start of the app's process: the statics that the start path reads begin as a new
     * process has them (and are left so for the tests after it).
     */
    @Before
    @After
    public void newProcess() throws Exception {
        Norvomex.instance = null;
        SplashActivity.instance = null;
        Field startXbl = SplashActivity.class.getDeclaredField("isStartXBL");
        startXbl.setAccessible(true);
        startXbl.set(null, false);
        AppConst.splashOnResumed = false;
        AppConst.isXblRunning = false;
        AppConst.isMMKVInit = false;
        Settings.uid = 0;
        ApiRequests.visitCallcount = 0;
    }

    @Test
    public void firstStartAsksConsentThenGoesOnToNorvomexAndLogsTheVisitorIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        WebView page = consentPage(splash);
        assertNotNull("consent page shown", page);
        assertNull("nothing goes on before consent", nextStarted());

        // The page's links open the agreements.
        clickOnPage(page, "《隐私政策》");
        Intent privacy = nextStarted();
        assertEquals(PrivacyWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(Utils.getPrivacyXieyi(), privacy.getStringExtra("startUrl"));

        clickOnPage(page, "同意并继续");
        Norvomex game = (Norvomex) follow(Norvomex.class, 2000);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("KEY_ACCEPT_PRIVACY", false));
        assertEquals(game, Norvomex.instance);

        // The visitor login runs 0.5 s after Norvomex starts; the uid that the backend gives is kept.
        for (int i = 0; i < 100 && Utils.getUserId(game) == 0; i++) {
            idle(100);
        }
        long uid = Utils.getUserId(game);
        assertTrue("visitor uid from the backend", uid > 0);
        assertEquals(uid, MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getLong(Settings.USER_LOGIN_USERID, 0));
    }

    @Test
    public void refusingConsentEndsTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        // The app ends its process with System.exit(0): here that is stopped (and the app's catch takes it).
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            clickOnPage(consentPage(splash), "不同意");
        } finally {
            System.setSecurityManager(none);
        }
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(BaseApplication.INSTANCE.isAcceptPrivacy());
        assertNull(nextStarted());
    }

    @Test
    public void laterStartSkipsConsentAndShowsTheSplashAdOverNorvomex() throws Exception {
        // Consent was given on an earlier start; the application starts with it stored.
        BaseApplication.INSTANCE.setAcceptPrivacy(true);
        BaseApplication.INSTANCE.onCreate();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(consentPage(splash));
        follow(Norvomex.class, 1000);
        Activity ad = follow(AdToponActivity.class, 6000);
        for (int i = 0; i < 80 && !ad.isFinishing(); i++) {
            idle(100);
        }
        assertTrue("splash ad closes by itself", ad.isFinishing());
        assertEquals("3", AdvertConst.platformStartStatus);
    }

    // ------------------------------------------------------------------ helpers

    /** Refuses System.exit and allows everything else; not instrumented, so its checks don't run shadow code. */
    @DoNotInstrument
    static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits up to maxMillis for the app to start the next activity, which must be of the given class, and starts it. */
    private static Activity follow(Class<? extends Activity> expected, long maxMillis) throws Exception {
        Intent next = null;
        for (long t = 0; t <= maxMillis && next == null; t += 100) {
            idle(100);
            next = nextStarted();
        }
        assertNotNull(expected.getSimpleName() + " started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static WebView consentPage(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does what the page's element with that text does on a tap: its onclick calls XBL.method(args) on the
     * object the app gave the page as XBL, from the WebView's bridge thread.
     */
    private static void clickOnPage(WebView page, String label) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        String html;
        try (InputStream in = page.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("onclick=\"XBL\\.(\\w+)\\((\\d*)\\)\"[^>]*>" + Pattern.quote(label) + "<").matcher(html);
        assertTrue("page element " + label, m.find());
        Object xbl = shadowOf(page).getJavascriptInterface("XBL");
        Method method = m.group(2).isEmpty() ? xbl.getClass().getMethod(m.group(1)) : xbl.getClass().getMethod(m.group(1), int.class);
        assertTrue(method + " open to the page", method.isAnnotationPresent(JavascriptInterface.class));
        Object[] args = m.group(2).isEmpty() ? new Object[0] : new Object[]{Integer.parseInt(m.group(2))};
        Exception[] failure = new Exception[1];
        Thread bridge = new Thread(() -> {
            try {
                method.invoke(xbl, args);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        idle(100);
    }

    /** Older Androids' launch hook on the framework's handler: a message that the framework fails on still fails, as without the hook. */
    @Test
    public void launchHookLetsTheFrameworksFailureThrough() throws Exception {
        // The phone's current ActivityThread, which the hook looks up.
        Field current = Class.forName("android.app.ActivityThread").getDeclaredField("sCurrentActivityThread");
        current.setAccessible(true);
        current.set(null, RuntimeEnvironment.getActivityThread());
        new HookUtil().hookHandlerCallback(RuntimeEnvironment.getApplication());
        Field mH = Class.forName("android.app.ActivityThread").getDeclaredField("mH");
        mH.setAccessible(true);
        Handler framework = (Handler) mH.get(RuntimeEnvironment.getActivityThread());
        // A transaction message that carries no transaction.
        Message broken = Message.obtain(framework, 159);
        assertThrows(RuntimeException.class, () -> framework.dispatchMessage(broken));
        current.set(null, null);
    }
}
