package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.common.dataclond.ExtractZipUtils;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A downloaded bag's state, as the game asks for it: whole by its checkfile.cfg ("filenum:3"). */
@RunWith(RobolectricTestRunner.class)
public class DownloadedBagTest {
    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void downloadedBagIsWholeByItsCheckfile() throws Exception {
        JavaUtil javaUtil = CatalogueTest.twoBagsIn();
        // Bag 23's zip from its url, unzipped into the data folder as the app's loader does after a download.
        File zip = File.createTempFile("bag23", ".zip");
        try (InputStream in = new URL(BaseApplication.INSTANCE.getContentVo(1, "23").getFileUrl()).openStream()) {
            Files.write(zip.toPath(), in.readAllBytes());
        }
        assertTrue(new ExtractZipUtils().ectract(zip.getPath(), AppConst.SD, null));
        assertEquals(0, javaUtil.getPathStatus(BaseApplication.INSTANCE.getContentVo(1, "23").getFolder()));
    }
}
