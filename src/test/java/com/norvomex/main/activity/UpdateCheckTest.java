/*
 * Exercises MySetupActivity's update entry against a local backend started once per class, which
 * serves version 9.0.0. openSetup writes the installed version and empties UpdateService's static
 * update list before building the screen, and closeSetup destroys that screen after each test.
 * waitFor polls a condition while advancing the main looper, since backend answers arrive from
 * other threads. The tests cover an older install seeing the offer and its dialog, the offered
 * file being downloaded through DownloadService and then handed to the installer, and an install
 * at 9.0.0 being told it is current.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.manager.DownloadService;
import com.norvomex.main.service.update.UpdateService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check of MySetupActivity against the backend replacement, which holds version 9.0.0. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend must be listening before any screen is built, because newerVersionIsOffered
        // sees the offer without clicking, so the check runs during setup.
        backend.BackendServer.start();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 100 rounds advances the main looper's clock by 100 ms and sleeps 100 ms
        // for background threads, so the wait ends within about 10 seconds of real time; the final
        // assert fails with "timed out" if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean shows(View v, String text) {
        // Only a shown TextView counts, so a hidden view with the same text does not match; the
        // text must be equal, not merely contained.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Held as a field so closeSetup can run the screen through pause, stop and destroy after each
     * test.
     */
    private ActivityController<MySetupActivity> controller;

    /** Opens the settings screen of an app installed at the given version, with no update list held yet. */
    private MySetupActivity openSetup(String installedVersion) {
        // The static version is written before the screen is built, so its check compares the
        // given version with the backend's.
        AppConst.CURRENT_VERSION_API = installedVersion;
        // The update list is static and outlives a test, so it is emptied before each screen is
        // built.
        UpdateService.updateModelList.clear();
        controller = Robolectric.buildActivity(MySetupActivity.class).setup();
        return controller.get();
    }

    @After
    public void closeSetup() {
        controller.pause().stop().destroy();
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        MySetupActivity setup = openSetup("8.1.0");
        TextView memo = setup.findViewById(R.id.tv_update_memo);
        // The memo reads "v" plus the backend's version once the check has returned; here 8.1.0 is
        // installed against 9.0.0 served.
        waitFor(() -> "v9.0.0".equals(memo.getText().toString()));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tv_update_new_text).getVisibility());

        // The entry click opens the offer dialog; idling the main looper lets it show before
        // getLatestDialog is read.
        setup.findViewById(R.id.view_update_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "发现新版本 9.0.0"));
        assertTrue(shows(dialog.getWindow().getDecorView(), "立即更新"));
    }

    @Test
    public void offeredUpdateIsDownloadedThenInstalled() throws Exception {
        GameStart.start(); // the app's start lays out its storage folders
        Application app = RuntimeEnvironment.getApplication();
        // The system's part: binding CheckUpdateView's download connects it to the DownloadService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        // The download binding is registered before the screen opens so that the download started
        // from its dialog can reach the service.
        MySetupActivity setup = openSetup("8.1.0");
        // The name carries the served version 9.0.0, so this is where the download is expected to
        // write the apk.
        File apk = new File(AppConst.SD_DOWNLOAD_PATH, "norvomex_v9.0.0.apk");
        TextView memo = setup.findViewById(R.id.tv_update_memo);
        waitFor(() -> "v9.0.0".equals(memo.getText().toString()));
        setup.findViewById(R.id.view_update_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's left button starts the download; the wait ends only when the file exists
        // and DownloadService's static flag no longer reports a download running.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_left_button).performClick();
        waitFor(() -> apk.isFile() && !DownloadService.isDownloading);

        // Back at the update entry, the downloaded file is offered for install.
        setup.findViewById(R.id.view_update_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the file now present, the same left button leads to an install, read as the next
        // activity the application started.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_left_button).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The Android package MIME type is what makes this view intent an install request.
        assertEquals("application/vnd.android.package-archive", install.getType());
        apk.delete(); // the folder outlives this test: the others start without a download
    }

    @Test
    public void upToDateIsSaid() throws Exception {
        // Installed at the served version, so the check finds nothing newer.
        MySetupActivity setup = openSetup("9.0.0");
        setup.findViewById(R.id.view_update_bg).performClick();
        // String.valueOf turns a missing toast into "null", so endsWith can run before any toast
        // exists.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已是最新版本"));
        TextView memo = setup.findViewById(R.id.tv_update_memo);
        // With nothing newer, the memo shows the app's own version name and the new-version badge
        // is gone.
        assertEquals(setup.receiveCurrentVersionName(), memo.getText().toString());
        assertEquals(View.GONE, setup.findViewById(R.id.tv_update_new_text).getVisibility());
    }
}
