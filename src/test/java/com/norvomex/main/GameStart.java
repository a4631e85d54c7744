package com.norvomex.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * For the tests that run inside the game: the app's start after consent, on a new
 * process (the statics that the start path reads are reset, as StartTest does), with storage
 * mounted: SplashActivity, then the Norvomex activity that it opens.
 */
public final class GameStart {
    private GameStart() {
    }

    public static Norvomex start() throws Exception {
        Norvomex.instance = null;
        SplashActivity.instance = null;
        Field startXbl = SplashActivity.class.getDeclaredField("isStartXBL");
        startXbl.setAccessible(true);
        startXbl.set(null, false);
        AppConst.splashOnResumed = false;
        AppConst.isXblRunning = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setAcceptPrivacy(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(3000);
        Intent game = shadowOf(app).getNextStartedActivity();
        Norvomex norvomex = Robolectric.buildActivity(Norvomex.class, game).setup().get();
        idle(3000);
        shadowOf(app).clearNextStartedActivities();
        return norvomex;
    }

    /** The phone has a gallery app that answers a pick of pictures. */
    public static void gallery() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "com.android.gallery.Pick";
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
    }

    /** Waits up to 10 s (real time, for the app's background threads) until the condition holds, idling the main looper meanwhile. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
            idle(100);
        }
        return false;
    }

    /** Clicks the text view showing the text, as a person's tap would. */
    public static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
