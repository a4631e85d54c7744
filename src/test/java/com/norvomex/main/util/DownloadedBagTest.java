package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.common.dataclond.ExtractZipUtils;
import com.norvomex.main.model.ZhutiPatch;
import java.io.File;
import java.lang.reflect.Field;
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

    @Test
    public void themePatchAskedTwiceStaysCovered() throws Exception {
        GameStart.start();
        JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();
        // Theme 31's live folder, and its downloaded patch waiting in patch_tmp (state 5).
        new File(AppConst.SD + "theme/patch/31").mkdirs();
        File tmp = new File(AppConst.SD + "theme/patch_tmp/31");
        tmp.mkdirs();
        Files.writeString(new File(tmp, "checkfile.cfg").toPath(), "filenum:2");
        Files.writeString(new File(tmp, "new.png").toPath(), "png");
        // The app's list of theme patches holds 31, as DataInitUtil.initZhutiPatch finds it on the card.
        ZhutiPatch patch = new ZhutiPatch();
        patch.initBasicinfo(7, "31", true);
        BaseApplication.INSTANCE.mZhutiPatchlist.add(patch);
        AppConst.isEverResolvePatchOnce = true;
        // The game asks twice while the first cover is still busy (it holds the cover lock).
        Field lock = JavaUtil.class.getDeclaredField("patchOpLocker");
        lock.setAccessible(true);
        synchronized (lock.get(javaUtil)) {
            assertTrue(javaUtil.getCheckThemePatchCover("31"));
            assertTrue(javaUtil.getCheckThemePatchCover("31"));
        }
        Thread.sleep(1000);
        assertTrue(new File(AppConst.SD + "theme/patch/31/new.png").isFile());
    }
}
