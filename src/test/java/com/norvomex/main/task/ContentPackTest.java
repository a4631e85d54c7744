/*
 * Robolectric tests of content bags that go from the test backend into the data folder. The game's
 * side is played through JavaUtil: a menu list registers bags, and startLoad, startDownloadWithdId
 * and startDownloadUrl fetch them. Each successful unpack is seen as one
 * AppConst.UNZIP_FROM_PHONE_OK broadcast, counted in unzipOk. Both tests end by writing half of a
 * real zip where the code reads it and checking that no further broadcast follows. So each
 * expected count equals the number of good bags unpacked before that point.
 */
package com.norvomex.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.activity.UnzipFromPhoneActivity;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game asks for a content bag: download from the backend, unzip into the data folder, unzipok. */
@RunWith(RobolectricTestRunner.class)
public class ContentPackTest {
    /**
     * Set by start() from the Robolectric application, so it is null until start() runs.
     */
    private BaseApplication app;
    /**
     * Counts UNZIP_FROM_PHONE_OK broadcasts; JUnit makes a new instance for each test, so every
     * test counts from zero.
     */
    private final AtomicInteger unzipOk = new AtomicInteger();

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    /** The game is running; unzipok is listened for as the game's side does. */
    private void start() throws Exception {
        GameStart.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Registered after GameStart.start, so a broadcast sent during the start itself is not
        // counted.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{AppConst.UNZIP_FROM_PHONE_OK}, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unzipOk.incrementAndGet();
            }
        });
    }

    @Test
    public void bagIsDownloadedAndUnzippedWhereTheBagIsRead_bagByIdToo_brokenZipIsNot() throws Exception {
        start();
        // The game hands over its menu list (song-and-dance bags, type 1), then asks for bag 23.
        ((JavaUtil) JavaUtil.getInstance()).setAndroidMenuErjiContentInfo("{\"info\":{\"domain\":[{\"baseurl\":"
                + "\"http://www.vendor.example/phoneapi/\"}],\"bag_info\":[{\"bagid\":\"23\",\"name\":\"Bag 23\","
                + "\"url1\":\"load.php?type=1&bagid=23\"},{\"bagid\":\"24\",\"name\":\"Bag 24\","
                + "\"url1\":\"load.php?type=1&bagid=24\"}]}}", 1);
        // Polls until bag 23's ContentVo has been built from the handed-over list.
        assertTrue(GameStart.until(() -> app.getContentVo(1, "23") != null));
        ContentVo bag = app.getContentVo(1, "23");
        // Reads 1 before any download; the same object must read 0 once the bag is unpacked.
        assertEquals(1, bag.getContentDecState());
        ((JavaUtil) JavaUtil.getInstance()).startLoad(1, "23");
        // Half a second of idle time, so the prompt dialog exists before it is looked up.
        idle(0.5);
        // Not on wifi: the prompt asks first; the parent goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();

        // A one-element array lets the lambda store the intent it polls for.
        Intent[] unzip = new Intent[1];
        assertTrue(GameStart.until(() -> (unzip[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(UnzipFromPhoneActivity.class.getName(), unzip[0].getComponent().getClassName());
        // Robolectric does not launch the recorded activity, so building it here is what runs the
        // unzip.
        Robolectric.buildActivity(UnzipFromPhoneActivity.class, unzip[0]).setup();
        assertTrue(GameStart.until(() -> unzipOk.get() == 1));
        assertTrue(new File(bag.getFolder(), "task/scene/scene_cc/index.html").isFile());
        // The zip saved at AppConst.SD plus UNZIP_FILENAME must be gone after a successful unpack.
        assertFalse(new File(AppConst.SD + AppConst.UNZIP_FILENAME).exists());
        assertEquals(0, bag.getContentDecState());

        // The game's other way: bag 24 by id, downloaded from its load.php address and unzipped whole.
        ((JavaUtil) JavaUtil.getInstance()).startDownloadWithdId(7, 1, "24", AppConst.SD, AppConst.SD);
        assertTrue(GameStart.until(() -> unzipOk.get() == 2));
        ContentVo bag24 = app.getContentVo(1, "24");
        assertTrue(new File(bag24.getFolder(), "task/scene/scene_cc/index.html").isFile());
        assertEquals(0, bag24.getContentDecState());

        // A bag whose download broke off: the zip ends halfway.
        byte[] zip;
        // A real bag zip is fetched only to be cut; its first half keeps the leading entries but
        // loses the central directory that a zip keeps at its end.
        try (InputStream in = new URL("http://www.vendor.example/phoneapi/load.php?type=4&bagid=35").openStream()) {
            zip = in.readAllBytes();
        }
        // The same path that the successful unpack above emptied.
        File file = new File(AppConst.SD + AppConst.UNZIP_FILENAME);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // zip.length / 2 keeps the first half, rounding down for an odd length.
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        // Started directly with a type 0 extra instead of from a recorded intent.
        ActivityController<UnzipFromPhoneActivity> page = Robolectric.buildActivity(UnzipFromPhoneActivity.class,
                new Intent(app, UnzipFromPhoneActivity.class).putExtra("type", 0)).setup();
        // Real time for any work on other threads, then looper time for what it posted, before the
        // checks.
        Thread.sleep(1000);
        idle(1);
        // Extraction fails: no unzipok, the page stays and the zip is kept.
        assertEquals(2, unzipOk.get());
        assertFalse(page.get().isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void bagByUrlReplacesALeftoverPartDownload_brokenSavedZipIsNot() throws Exception {
        start();
        // The file part of this address is load.php, which names both the part file and the saved
        // zip below.
        String url = "http://www.vendor.example/phoneapi/load.php?type=1&bagid=26&name=bag.zip";
        // A part download left over from before; the server sends the whole zip again.
        File part = new File(AppConst.SAVING_DIRECTORY + "load.php.tmp");
        part.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[5000]);
        }
        ((JavaUtil) JavaUtil.getInstance()).startDownloadUrl(8, url, AppConst.SD + "43/26/", AppConst.SD);
        assertTrue(GameStart.until(() -> unzipOk.get() == 1));
        assertTrue(new File(AppConst.SD + "43/26/task/scene/scene_cc/index.html").isFile());

        // A saved zip that ends halfway: extraction fails, so no unzipok.
        byte[] zip;
        // "26" occurs once in the URL, in bagid, so the replace gives bag 27's address.
        try (InputStream in = new URL(url.replace("26", "27")).openStream()) {
            zip = in.readAllBytes();
        }
        // Written under the download's final name, so the code meets an already saved but broken
        // zip for this address.
        try (FileOutputStream out = new FileOutputStream(AppConst.SAVING_DIRECTORY + "load.php")) {
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        ((JavaUtil) JavaUtil.getInstance()).startDownloadUrl(9, url.replace("26", "27"), AppConst.SD + "43/27/", AppConst.SD);
        // Real time for off-thread work, then looper time, before checking that the count stayed
        // at 1.
        Thread.sleep(2000);
        idle(1);
        assertEquals(1, unzipOk.get());
    }

    /**
     * Seconds as a double, so half-second waits can be written; the cast truncates, e.g. 0.5 gives
     * 500 ms.
     */
    private static void idle(double seconds) {
        GameStart.idle((long) (seconds * 1000));
    }
}
