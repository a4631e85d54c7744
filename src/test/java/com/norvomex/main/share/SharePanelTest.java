/*
 * Robolectric tests that open GameWebActivity through the cmd 46 bridge call and then send it the
 * page's own commands. cmd 13 builds the share panel, whose copy entry puts the link on the
 * clipboard; cmd 9 saves a video into the MediaStore; cmd 14 with sharePlatform 1 hands a saved
 * picture to a package the test installs. serve() writes each file under target/backend/files
 * before the page asks for it. Results are read through Robolectric shadows: the clipboard, the
 * latest toast, a MediaStore query and the recorded activity start.
 */
package com.norvomex.main.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import com.norvomex.main.GameStart;
import com.norvomex.main.activity.GameWebActivity;
import com.norvomex.main.util.JavaUtil;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share panel and media saving of the game's page (GameWebActivity), as the page calls its XBL bridge. */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {
    /**
     * Twelve bytes served as work.mp4; after saving, only the stored entry's length is compared
     * with this array's length.
     */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    @BeforeClass
    public static void backend() throws Exception {
        // Started once per class; the video and picture tests fetch their files from it.
        backend.BackendServer.start();
    }

    /** A file that the backend serves under /files/. */
    private static void serve(String file, byte[] content) throws Exception {
        // mkdirs lets the first call create the folder; a later call with the same name overwrites
        // the file.
        File served = new File("target/backend/files", file);
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), content);
    }

    /** The game opens its page (cmd 46). */
    private static GameWebActivity openGamePage() throws Exception {
        GameStart.start();
        Application app = RuntimeEnvironment.getApplication();
        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":46,\"operation\":2,\"bagFolder\":\"56\",\"bagId\":\"35\"}");
        // One second of idle time, so the activity start from cmd 46 is recorded before it is
        // read.
        GameStart.idle(1000);
        // The real activity is built from the recorded intent, so it keeps the extras that the
        // bridge call set.
        return Robolectric.buildActivity(GameWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void copyPutsTheLinkWithItsShareInfoOnTheClipboard() throws Exception {
        GameWebActivity page = openGamePage();
        // The copied text is webPageUrl with shareInfo appended: the URL ending in "?" plus "id=3"
        // gives the string checked below.
        page.transValueToPlatform("{\"cmd\":13,\"params\":{\"webPageUrl\":\"http://h5.example/p?\",\"shareInfo\":\"id=3\"}}");
        GameStart.idle(1000);
        // click looks the view up by its text, so this fails if the panel was not built.
        assertTrue(GameStart.click(page.getWindow().getDecorView(), "复制链接"));
        GameStart.idle(100); // the toast is posted to the main looper
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://h5.example/p?id=3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveVideoPutsTheVideoInTheGallery() throws Exception {
        // Storage permissions are granted beforehand, so the save goes ahead without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serve("work.mp4", MP4);
        GameWebActivity page = openGamePage();
        page.transValueToPlatform("{\"cmd\":9,\"url\":\"http://upload.vendor.example/files/work.mp4\"}");
        // The download and save finish later, so the test waits for the success toast instead of
        // sleeping for a fixed time.
        assertTrue(GameStart.until(() -> "视频已保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        // Finds the gallery row whose display name equals the served file's name.
        try (Cursor row = page.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"work.mp4"}, null)) {
            assertTrue(row.moveToFirst());
            Uri video = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getString(0));
            try (InputStream in = page.getContentResolver().openInputStream(video)) {
                // Equal lengths show that all twelve bytes reached the gallery entry.
                assertEquals(MP4.length, in.readAllBytes().length);
            }
        }
    }

    @Test
    public void douyinPictureShareHandsTheSavedPictureToDouyin() throws Exception {
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        // A bare PackageInfo with only the package name is enough for the package manager to list
        // the app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);
        // Three bytes served as pic.jpg; later only the shared Uri's file name is checked.
        serve("pic.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        GameWebActivity page = openGamePage();
        page.transValueToPlatform("{\"cmd\":14,\"params\":{\"sharePlatform\":1,\"thumbImgUrl\":\"http://upload.vendor.example/files/pic.jpg\"}}");
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        assertTrue(GameStart.until(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent send = shadowOf(page).getNextStartedActivity();
        // The share intent must target the installed package, and the first Uri in its
        // EXTRA_STREAM list must end with the picture's name.
        assertEquals("com.ss.android.ugc.aweme", send.getPackage());
        ArrayList<Uri> pictures = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(pictures.get(0).toString().endsWith("/pic.jpg"));
    }
}
