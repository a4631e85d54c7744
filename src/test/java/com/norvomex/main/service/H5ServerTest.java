/*
 * Robolectric tests of the game's cmd 46 bridge calls: operation 1 asks for MyNanoHttpService, and
 * operation 2 with a bag folder and id starts a page whose startUrl extra points into that bag.
 * The first test unzips a pack fetched from the test backend into AppConst.SD. It then starts the
 * service by hand and reads two URLs over HTTP. The second test drives GameWebActivity's
 * WebViewClient to check that cmd 7 gives the sign-in token only while the started page is the
 * game's own.
 */
package com.norvomex.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.GameWebActivity;
import com.norvomex.main.util.ExtractZipUtils;
import com.norvomex.main.util.JavaUtil;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's local H5 server (cmd 46): started as the game starts it, it serves the bag's scene folder. */
@RunWith(RobolectricTestRunner.class)
public class H5ServerTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before both tests; the first test downloads its bag zip from this backend.
        backend.BackendServer.start();
    }

    @Test
    public void servesTheBagSceneAndAnswers404ForMissingFiles() throws Exception {
        GameStart.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Bag 56/35 as a downloaded pack is unzipped into the data folder.
        File zip = new File(AppConst.SD, "bag.zip");
        // The zip is read whole into memory and written to bag.zip; try-with-resources closes the
        // stream before ectract opens the file.
        try (InputStream in = new URL("http://www.vendor.example/phoneapi/load.php?type=4&bagid=35").openStream()) {
            Files.write(zip.toPath(), in.readAllBytes());
        }
        // Unpacks into AppConst.SD itself, so the paths inside the zip decide the bag folder that
        // the server later serves.
        new ExtractZipUtils().ectract(zip.getPath(), AppConst.SD, null);

        JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();
        javaUtil.transValueToPlatform("{\"cmd\":46,\"operation\":1}");
        // Robolectric only records a started service, so the test checks the intent's target and
        // then creates and starts the service itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyNanoHttpService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, the values of a first start.
        Robolectric.buildService(MyNanoHttpService.class, service).create().startCommand(0, 1);
        javaUtil.transValueToPlatform("{\"cmd\":46,\"operation\":2,\"bagFolder\":\"56\",\"bagId\":\"35\"}");
        // Gives operation 2 up to 3000 ms of idle time, so its activity start has been recorded
        // before it is read.
        idle();
        // The page address comes from the started activity's startUrl extra, so the test follows
        // whatever port and path the code chose.
        String startUrl = shadowOf(app).getNextStartedActivity().getStringExtra("startUrl");

        HttpURLConnection page = (HttpURLConnection) new URL(startUrl).openConnection();
        assertEquals("text/html", page.getContentType());
        assertEquals("<html><body>bag 4_35</body></html>", read(page));
        // A file the bag doesn't hold: the server's "404" page.
        assertEquals("404", read((HttpURLConnection) new URL(startUrl.replace("index.html", "missing.js")).openConnection()));
    }

    /**
     * Reads the whole body as UTF-8; HttpURLConnection.getInputStream throws on an HTTP error
     * status, so the "404" assertion can pass only if that body comes with a non-error status.
     */
    private static String read(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The shared 3000 ms wait used after each operation 2 call.
     */
    private static void idle() {
        GameStart.idle(3000);
    }

    @Test
    public void theSignInTokenGoesToTheGamesPageButNotToAnotherSite() throws Exception {
        GameStart.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Waits for a non-empty token, so the equality below can't pass on two empty strings.
        assertTrue(GameStart.until(() -> !Settings.authToken.isEmpty())); // the start signs in a visitor
        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":46,\"operation\":2,\"bagFolder\":\"56\",\"bagId\":\"35\"}");
        idle();
        // setup() takes the activity through create, start and resume, so its layout and WebView
        // exist.
        GameWebActivity page = Robolectric.buildActivity(GameWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.wbAliPay);
        // The WebView's part: the game's page starts, and later a link of it opens another site's page.
        shadowOf(web).getWebViewClient().onPageStarted(web, page.getIntent().getStringExtra("startUrl"), null);
        assertEquals(Settings.authToken, page.transValueToPlatform("{\"cmd\":7}"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://h5.example/intro", null);
        // After another site's page has started, cmd 7 gives an empty string instead of the token.
        assertEquals("", page.transValueToPlatform("{\"cmd\":7}"));
    }
}
