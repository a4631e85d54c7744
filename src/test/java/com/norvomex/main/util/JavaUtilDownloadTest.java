package com.norvomex.main.util;

import static org.junit.Assert.assertTrue;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.model.ContentVo;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's download calls on a fresh install: a bag by id and a zip by url, downloaded and unzipped,
 * and a feed logo fetched; the files are served by the backend replacement under /files/.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaUtilDownloadTest {
    private static final File SERVED = new File("target/backend/files");

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    /** A zip holding one page under the folder, padded past 10 KB: the loader takes a smaller download for a broken one. */
    private static void serveZip(String name, String folder) throws Exception {
        SERVED.mkdirs();
        byte[] pad = new byte[12 * 1024];
        new Random(1).nextBytes(pad);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(SERVED, name)))) {
            zip.putNextEntry(new ZipEntry(folder + "index.html"));
            zip.write("<html></html>".getBytes());
            zip.putNextEntry(new ZipEntry(folder + "pad.bin"));
            zip.write(pad);
        }
    }

    @Test
    public void bagByIdAndZipByUrlAreUnzipped_feedLogoIsFetched() throws Exception {
        GameStart.start();
        JavaUtil game = (JavaUtil) JavaUtil.getInstance();
        serveZip("bag23.zip", "43/23/");
        serveZip("extra.zip", "extra/");
        Files.write(new File(SERVED, "gw23.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        game.setAndroidMenuErjiContentInfo("{\"info\":{\"domain\":[{\"baseurl\":\"http://www.vendor.example/files/\"}],"
                + "\"bag_info\":[{\"bagid\":\"23\",\"name\":\"Bag 23\",\"image\":\"gw23.png\",\"url1\":\"bag23.zip\"}]}}", 1);
        assertTrue(GameStart.until(() -> BaseApplication.INSTANCE.getContentVo(1, "23") != null));
        ContentVo bag = BaseApplication.INSTANCE.getContentVo(1, "23");

        game.startDownloadWithdId(1, 1, "23", AppConst.SD, AppConst.SD);
        game.startDownloadUrl(2, "http://www.vendor.example/files/extra.zip", AppConst.SD + "extra/", AppConst.SD);
        game.checkContentLogoDownload(1, "23");
        assertTrue(GameStart.until(() -> new File(bag.getFolder(), "index.html").isFile()));
        assertTrue(GameStart.until(() -> new File(AppConst.SD + "extra/index.html").isFile()));
        assertTrue(GameStart.until(() -> new File(AppConst.MENU_INFO_DIRECTORY + "gw23.png").isFile()));
    }
}
