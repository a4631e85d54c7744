/*
 * Seeds the game's content list with two bags and writes each bag's zip, fetched from the backend,
 * into two different folders under different file names. It then runs scanZip, confirms the import
 * dialog, and runs UnzipFromPcActivity from the started intent until it finishes. The test expects
 * a toast counting two imported packs, both bags' state going from 1 to 0, and both zip files
 * removed.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.JavaUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Content zips copied onto the phone (the game's scanZip): both are found, imported, and their bags are whole. */
@RunWith(RobolectricTestRunner.class)
public class ImportZipsTest {

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void twoZipsAreFoundAndImported() throws Exception {
        Norvomex game = GameStart.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The game knows bags 23 and 24 (type 1), not yet on the phone.
        ((JavaUtil) JavaUtil.getInstance()).setAndroidMenuErjiContentInfo("{\"info\":{\"domain\":[{\"baseurl\":"
                + "\"http://www.vendor.example/phoneapi/\"}],\"bag_info\":[{\"bagid\":\"23\",\"name\":\"Bag 23\","
                + "\"url1\":\"load.php?type=1&bagid=23\"},{\"bagid\":\"24\",\"name\":\"Bag 24\",\"url1\":\"load.php?type=1&bagid=24\"}]}}", 1);
        // Waits until bag 24, the second in the list, has an entry; bag 23 is then checked for
        // state 1, its state before import.
        assertTrue(GameStart.until(() -> app.getContentVo(1, "24") != null));
        assertEquals(1, app.getContentVo(1, "23").getContentDecState());
        // Their zips, copied from a computer into the content folder and the data folder.
        File first = new File(AppConst.SDPATH + "/youban/content/gw32_23_a.zip");
        // The second zip lies in another folder with another prefix and suffix, so the scan must
        // find files in both places and under more than one name pattern.
        File second = new File(AppConst.SD + "gw50_24_b.zip");
        download("23", first);
        download("24", second);

        game.scanZip("gewu");
        GameStart.idle(500);
        // The scan's dialog must offer the import button; clicking it starts the import screen.
        assertTrue(GameStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "导入"));
        Intent toImport = shadowOf(app).getNextStartedActivity();
        UnzipFromPcActivity page = Robolectric.buildActivity(UnzipFromPcActivity.class, toImport).setup().get();
        assertTrue(GameStart.until(page::isFinishing));

        assertEquals("成功导入2个格物资源包", ShadowToast.getTextOfLatestToast());
        // State 0 for both bags is taken as imported and whole.
        assertEquals(0, app.getContentVo(1, "23").getContentDecState());
        assertEquals(0, app.getContentVo(1, "24").getContentDecState());
        // The copied zips are expected to be gone after the import.
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    private static void download(String bagId, File to) throws Exception {
        // Missing folders are created first, because Files.write does not create parent
        // directories.
        to.getParentFile().mkdirs();
        // The same load address the bag list gives, so the file holds exactly what the app would
        // download.
        try (InputStream in = new URL("http://www.vendor.example/phoneapi/load.php?type=1&bagid=" + bagId).openStream()) {
            Files.write(to.toPath(), in.readAllBytes());
        }
    }
}
