/*
 * Drives the path from the game to the camera screen and back. A platform command opens
 * GameWebActivity, the page's cmd 8 starts SevenColorMainlandActivity for a result, and its album
 * button starts a gallery pick. The test feeds the pick a noisy 1200x900 JPEG through a registered
 * content URI and hands the camera's result back to the page. It then reads the base64 picture out
 * of the URL the page's WebView last loaded and checks its byte size and dimensions. A second test
 * only closes the camera screen at once and tears it down.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.util.JavaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The AI camera that a game page opens (cmd 8): a picture picked from the gallery comes back to the page, at most 300 KB. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraTest {

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void pickedPictureComesBackToThePageWithinItsSize() throws Exception {
        GameStart.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        GameStart.gallery();

        // The game opens its page; the page asks for the camera.
        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":46,\"operation\":2,\"bagFolder\":\"56\",\"bagId\":\"35\"}");
        GameStart.idle(500);
        // Built from the exact intent the command started, so the page receives whatever extras
        // the app put in it.
        GameWebActivity page = Robolectric.buildActivity(GameWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page.transValueToPlatform("{\"cmd\":8}");
        GameStart.idle(500);
        // The intent is kept because receiveResult on the page matches it to the pending request
        // when the camera's answer is delivered.
        Intent toCamera = shadowOf(page).getNextStartedActivityForResult().intent;
        SevenColorMainlandActivity camera = Robolectric.buildActivity(SevenColorMainlandActivity.class, toCamera).setup().get();
        GameStart.idle(1000);

        camera.findViewById(R.id.view_album).performClick();
        Intent picking = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picking.getAction());
        // The gallery hands back a 1200x900 photo, noisy enough to be well over 300 KB as a JPEG.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise, and so the JPEG size, the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1200; x++) {
                // Each pixel gets full alpha and a random 24-bit colour; noise like this
                // compresses badly, which is what pushes the JPEG over the limit.
                photo.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // 300 * 1024 is 307200 bytes; the input must exceed it, or a passing size check at the end
        // would prove nothing.
        assertTrue(jpeg.size() > 300 * 1024);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier returns a fresh stream on each open, so the app can read the picture more
        // than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(camera).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(picked));
        // The camera screen is expected to finish on its own once the picked picture comes back.
        assertTrue(camera.isFinishing());

        // The camera screen's answer goes back to the page, which sends the picture on to the web side.
        shadowOf(page).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        GameStart.idle(500);
        WebView web = page.findViewById(R.id.wbAliPay);
        // The picture is expected as base64 after "base64," in the last loaded URL; the group
        // stops at the first character outside the base64 alphabet.
        Matcher m = Pattern.compile("base64,([A-Za-z0-9+/=]+)").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(m.find());
        byte[] sent = Base64.decode(m.group(1), Base64.DEFAULT);
        // The sent bytes must fit in 307200 while still decoding at 1200x900, so the limit has to
        // be met without shrinking the picture.
        assertTrue(sent.length + " bytes", sent.length <= 300 * 1024);
        Bitmap back = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertNotNull(back);
        assertEquals(1200, back.getWidth());
        assertEquals(900, back.getHeight());
    }

    @Test
    public void cameraClosedRightAwayDoesNotCrash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Built without an intent, as a bare camera screen with only the camera permission
        // granted.
        ActivityController<SevenColorMainlandActivity> camera = Robolectric.buildActivity(SevenColorMainlandActivity.class).setup();
        camera.get().findViewById(R.id.iv_camera_close).performClick();
        // The test passes when tearing down the closed screen and letting time run raise nothing.
        camera.pause().stop().destroy();
        GameStart.idle(1000);
    }
}
