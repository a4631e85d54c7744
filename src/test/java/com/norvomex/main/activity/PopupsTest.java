/*
 * Tests popups and dialogs shown by the settings, about and game screens of the running app. Each
 * test fetches the latest PopupWindow or Dialog from Robolectric's shadows instead of holding a
 * reference. The update check fixes the current version and clears UpdateService's list, then
 * polls for the offer dialog. The nickname guide test checks that a second call shows a new
 * dialog. The about rows are reached by real touch dispatch through touch(), and the last test
 * gives the unzip popup a truncated archive.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.service.update.UpdateService;
import com.norvomex.main.util.PopwinUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Popups: the about popup that the settings screen opens, its version button, the game's
 * nickname guide, and the about screen's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest extends Screens {
    @Test
    public void aboutPopupChecksForUpdates() throws Exception {
        // The current version is fixed and the update list cleared first, so the offer text
        // compares a known version and no model left by an earlier test can take part.
        AppConst.CURRENT_VERSION_API = "8.1.0";
        UpdateService.updateModelList.clear();
        MySetupActivity setup = Robolectric.buildActivity(MySetupActivity.class).setup().get();
        setup.findViewById(R.id.view_aboutus_bg).performClick();
        PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(about.isShowing());
        String version = setup.getPackageManager().getPackageInfo(setup.getPackageName(), 0).versionName;
        // The check button's label is the installed package's version name, not
        // CURRENT_VERSION_API.
        assertEquals(version, ((TextView) about.getContentView().findViewById(R.id.btn_check)).getText().toString());

        about.getContentView().findViewById(R.id.btn_check).performClick();
        // Each poll reads the latest dialog again, because the offer dialog only exists once the
        // answer has come back.
        assertTrue(GameStart.until(() -> {
            Dialog offer = ShadowDialog.getLatestDialog();
            return offer != null && offer.isShowing() && find(offer.getWindow().getDecorView(), "新版本 9.0.0（当前 8.1.0）") != null;
        }));
    }

    @Test
    public void nicknameGuideClosesAndShowsAgain() throws Exception {
        game.showFirstSetNameView();
        GameStart.idle(500);
        // Looper time must pass after the call before the latest dialog is the guide.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btn_close).performClick();
        GameStart.idle(500);
        assertFalse(guide.isShowing());

        game.showFirstSetNameView();
        GameStart.idle(500);
        // A new dialog instance must be showing, which shows the closed one is not reused.
        assertTrue(ShadowDialog.getLatestDialog() != guide && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutScreenRowsOpenFromTheirLabels() throws Exception {
        Activity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        // touch() dispatches through the window rather than calling performClick, so the label or
        // a row around it must really take the touch.
        touch(about, R.id.tv_function_text);
        assertEquals(FunctionIntroductionActivity.class, follow(about).getClass());
        // The about-the-app row opens a popup window, and the check button in its content
        // identifies the about popup.
        touch(about, R.id.tv_aboutxbl_text);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getContentView().findViewById(R.id.btn_check) != null);
    }

    /** Scrolls the label into sight and puts a finger on its middle, through the window as the phone delivers it. */
    private static void touch(Activity screen, int labelId) {
        View label = screen.findViewById(labelId);
        // Immediate scrolling brings the label into its scrolling parent's view, so its window
        // location is inside the screen before the touch.
        label.requestRectangleOnScreen(new Rect(0, 0, label.getWidth(), label.getHeight()), true);
        GameStart.idle(100);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // This is the label's centre in window coordinates. For example, a label at (20, 300) that
        // is 100 by 40 is touched at (70, 320).
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes a tap rather than a
        // move.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        GameStart.idle(500);
    }

    /** The update archive ends halfway: the restore popup closes without showing 100%, and the archive stays. */
    @Test
    public void brokenUpdateArchiveIsNotShownAsRestored() throws Exception {
        File archive = new File(AppConst.SD + AppConst.UNZIP_FILENAME);
        archive.getParentFile().mkdirs();
        // Seeded random bytes give the same data on every run and barely compress, so the entry
        // stays large in the archive.
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("43/23/data.bin"));
            out.write(data);
        }
        // Only the first half of the zip bytes is written, so the entry's data is cut off and the
        // end of the archive is missing.
        Files.write(archive.toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
        PopwinUtil.popUZipWin(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView percent = popup.getContentView().findViewById(R.id.tv_percent);
        // The poll ends when the popup closes or the label reaches 100%, whichever comes first.
        // The further 1000 ms then lets a late 100% or a reopening show up before the checks.
        assertTrue(GameStart.until(() -> !popup.isShowing() || "100%".equals(percent.getText().toString())));
        GameStart.idle(1000);
        assertFalse(popup.isShowing());
        assertFalse("100%".equals(percent.getText().toString()));
        // The truncated archive must still be on disk after the failed restore.
        assertTrue(archive.exists());
    }
}
