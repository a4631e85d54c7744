/*
 * The first test opens XuetangWebActivity on an upload page address, calls upload on the object
 * registered as the XBL JavaScript interface, and answers the gallery pick with a small temporary
 * file. VideoCompressActivity is built from the started intent and its next button pressed. The
 * test then waits for the WebView to load the completion script, checks the success toast, and
 * fetches the address passed to that script to compare it with the file's bytes. The second test
 * builds PhotoCompressActivity on a four-byte JPEG start with no orientation data and expects the
 * photo view unrotated.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A page asks to upload a video: picked, checked by VideoCompressActivity, uploaded, and the page gets the stored file's address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XuetangWebActivityTest.ShadowPostWebView.class)
public class MediaUploadTest {

    @Test
    public void pickedVideoIsUploadedAndThePageGetsItsAddress() throws Exception {
        backend.BackendServer.start();
        XuetangWebActivity page = Robolectric.buildActivity(XuetangWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("norvomex://wview/https://app.vendor.example/app/school/upload"))).setup().get();
        WebView web = page.findViewById(R.id.wbAliPay);
        ((XuetangWebActivity) shadowOf(web).getJavascriptInterface("XBL")).upload("mp4");

        // The person picks a small video in the gallery.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The bytes need not form a real video; the test only checks that they reach the backend
        // unchanged.
        File video = File.createTempFile("clip", ".mp4");
        byte[] bytes = "a short clip".getBytes();
        Files.write(video.toPath(), bytes);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent check = shadowOf(page).getNextStartedActivity();
        VideoCompressActivity screen = Robolectric.buildActivity(VideoCompressActivity.class, check).setup().get();
        screen.findViewById(R.id.tv_next_button).performClick();

        // The whole loaded URL must be this call, and the group takes the address between the
        // quotes.
        Pattern done = Pattern.compile("javascript:onUploadComplete\\('(.+)'\\)");
        Matcher[] m = new Matcher[1];
        // String.valueOf turns a still-null URL into "null", so the matcher is never given null
        // before the first load.
        assertTrue(GameStart.until(() -> (m[0] = done.matcher(String.valueOf(shadowOf(web).getLastLoadedUrl()))).matches()));
        assertEquals("视频上传成功~", ShadowToast.getTextOfLatestToast());
        try (InputStream in = new URL(m[0].group(1)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void pickedPhotoWithoutOrientationIsShownUpright() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // Only the first bytes of a JPEG, with no EXIF block, so no orientation can be read and
        // the expected rotation is 0.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0});
        PhotoCompressActivity screen = Robolectric.buildActivity(PhotoCompressActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
        // A delta of 0 demands exactly 0 degrees.
        assertEquals(0f, screen.findViewById(R.id.iv_photo).getRotation(), 0f);
    }
}
