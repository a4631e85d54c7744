/*
 * Robolectric tests that download an advertised app's APK from the test backend. Before each test,
 * a 200 KB file of seeded random bytes is written under target/backend/files and the game is
 * started. Each test then compares the stored file byte for byte with that array. One path goes
 * through XuetangWebActivity.openAppLink and a dialog tap and ends in an install intent. The other
 * goes through DownloadApkUtil.downloadAPK with DownloadApkService bound by hand, once from
 * scratch and once over a 50 KB leftover temp file.
 */
package com.norvomex.main.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.manager.DownloadApkService;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An advertised app's APK downloaded into the Downloads folder of a fresh install, from the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AdApkDownloadTest {
    /**
     * The served adapp.apk; its MD5 also builds the file names prepared in the
     * interrupted-download test.
     */
    private static final String URL = "http://www.vendor.example/files/adapp.apk";
    /**
     * Filled in serveApkAndStart before every test.
     */
    private final byte[] apk = new byte[200 * 1024];
    private Application app;

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Before
    public void serveApkAndStart() throws Exception {
        // Seed 3 gives the same bytes in every run, so a failing comparison can be repeated.
        new Random(3).nextBytes(apk);
        File served = new File("target/backend/files/adapp.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);
        GameStart.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appLinkOnAPageDownloadsAfterTheTapAndStartsTheInstall() throws Exception {
        XuetangWebActivity page = Robolectric.buildActivity(XuetangWebActivity.class,
                new Intent(app, XuetangWebActivity.class).putExtra("startUrl", "https://app.vendor.example/vip/intro")).setup().get();
        page.openAppLink("com.example.adapp", "Ad app", 1, URL, "", apk.length);
        // Half a second of idle time, so the dialog exists before it is looked up.
        GameStart.idle(500);
        // Not on wifi: the dialog asks first; the parent taps the local download.
        assertTrue(GameStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地下载"));

        Intent[] install = new Intent[1];
        // The finished download shows up as the activity it starts; the array lets the lambda keep
        // that intent.
        assertTrue(GameStart.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The MIME type of an Android package archive marks this start as the install.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file must be stored in SD_DOWNLOAD_PATH under the URL's file name, holding all of
        // the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(AppConst.SD_DOWNLOAD_PATH + "adapp.apk").toPath()));
    }

    @Test
    public void splashAdDownloadInTheAppCompletesTheFile() throws Exception {
        // With no leftover, the service's file must hold all 204800 bytes.
        assertArrayEquals(apk, Files.readAllBytes(downloadThroughTheService().toPath()));
    }

    @Test
    public void downloadAfterAnInterruptedOneGivesTheWholeFile() throws Exception {
        // An earlier download stopped after 50 KB; the server sends the whole file again.
        String name = "byad_" + MD5.md5(URL);
        // Removes a finished file left by an earlier test, so it can't pass the comparison in
        // place of this download.
        new File(AppConst.SD_DOWNLOAD_PATH, name + ".apk").delete();
        new File(AppConst.SD_DOWNLOAD_PATH).mkdirs();
        // The first 51200 bytes of the same content; the result must still be the whole 204800
        // bytes.
        Files.write(new File(AppConst.SD_DOWNLOAD_PATH, name + ".temp").toPath(), Arrays.copyOf(apk, 50 * 1024));
        assertArrayEquals(apk, Files.readAllBytes(downloadThroughTheService().toPath()));
    }

    /** Downloads URL as the Bayes splash ad's download action does, through the bound service. */
    private File downloadThroughTheService() throws Exception {
        // The system's part: binding gives the service's binder.
        DownloadApkService service = Robolectric.setupService(DownloadApkService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadApkService.class),
                service.onBind(new Intent(app, DownloadApkService.class)));
        // Set by onComplete; the array lets the anonymous callback write it.
        File[] done = new File[1];
        // The other callbacks do nothing, so only completion ends the wait, and a failure shows up
        // as GameStart.until returning false.
        DownloadApkUtil.downloadAPK(URL, "正在下载Ad app", new DownloadApkService.DownloadCallback() {
            public void onStart() {
            }

            public void onFailToast(String msg) {
            }

            public void onFailNeedOpenBrowser(String msg) {
            }

            public void onProgress(int progress) {
            }

            public void onComplete(File saveFile) {
                done[0] = saveFile;
            }
        });
        assertTrue(GameStart.until(() -> done[0] != null));
        return done[0];
    }
}
