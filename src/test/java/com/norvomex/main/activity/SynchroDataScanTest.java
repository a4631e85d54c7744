/*
 * Drives a QR-code data sync end to end under Robolectric. startScan grants the camera permission,
 * clicks the sync entry and captures the scan request, and signed builds a code carrying its
 * checksum. scan starts CaptureActivity with that request, feeds a rendered QR frame to its camera
 * preview and returns the result intent. The first test hands that result back to
 * SynchroDataActivity and expects a toast and the screen finishing. The second passes a code with
 * a fixed six-zero checksum and expects neither. find walks the view tree depth first to reach the
 * preview SurfaceView.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norvomex.main.R;
import com.norvomex.main.zxing.encoding.EncodingUtils;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Data sync by QR code: SynchroDataActivity scans with CaptureActivity and checks the code's checksum. */
@RunWith(RobolectricTestRunner.class)
public class SynchroDataScanTest {

    @Test
    public void scannedCodeWithValidChecksumSyncsThisDevice() throws Exception {
        SynchroDataActivity sync = Robolectric.buildActivity(SynchroDataActivity.class).setup().get();
        // The scan request is captured before any result is delivered, because receiveResult
        // matches the result to the intent of a started request for result.
        ShadowActivity.IntentForResult scan = startScan(sync);

        String code = signed("0|a|b|c|d");
        Intent result = scan(scan.intent, code);
        // The capture screen returns the decoded text under the extra "result"; equality with code
        // shows the rendered QR frame decoded back to exactly the signed string.
        assertEquals(code, result.getStringExtra("result"));

        shadowOf(sync).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sync.isFinishing());
    }

    @Test
    public void codeWithWrongChecksumIsIgnored() {
        SynchroDataActivity sync = Robolectric.buildActivity(SynchroDataActivity.class).setup().get();
        // The sixth field is six zeros rather than the digest of these fields, so the activity is
        // expected to drop the code with no toast and stay open.
        Intent result = new Intent().putExtra("result", "0|a|b|c|d|000000");
        shadowOf(sync).receiveResult(startScan(sync).intent, Activity.RESULT_OK, result);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(sync.isFinishing());
    }

    private static ShadowActivity.IntentForResult startScan(SynchroDataActivity sync) {
        // The permission is granted on the shadow application before the click, so the scan entry
        // runs with camera access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sync.findViewById(R.id.rl_obtain2local_bg).performClick();
        // The click's request is read with its request code, which the caller later passes back
        // through receiveResult.
        ShadowActivity.IntentForResult scan = shadowOf(sync).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        return scan;
    }

    /** The sync code format: five fields and the first six hex digits of md5(fields + "kcehc"). */
    private static String signed(String fields) throws Exception {
        // Pipes are removed before hashing, so for "0|a|b|c|d" the UTF-8 bytes of "0abcd" followed
        // by the fixed suffix are digested.
        byte[] digest = MessageDigest.getInstance("MD5").digest((fields.replace("|", "") + "kcehc").getBytes("UTF-8"));
        // BigInteger with signum 1 reads the 16 digest bytes as a non-negative number, and %032x
        // pads it to 32 hex digits, keeping leading zeros; the first six digits become the sixth
        // field.
        return fields + "|" + String.format("%032x", new BigInteger(1, digest)).substring(0, 6);
    }

    /** Shows the QR code of text to the camera of the scan screen and returns the screen's result. */
    private static Intent scan(Intent intent, String text) throws Exception {
        // Building with the captured intent gives CaptureActivity the same extras
        // SynchroDataActivity put in its request.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView surface = find(capture.getWindow().getDecorView());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // surfaceCreated is called by hand because the fake holder never creates a surface itself;
        // the callbacks are copied to an array first so the loop does not iterate the holder's
        // live collection.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        // The preview size is read only after the surface callbacks, once the camera manager has
        // been used by the screen.
        int width = capture.getCameraManager().getPreviewWidth();
        int height = capture.getCameraManager().getPreviewHeight();
        Bitmap qr = EncodingUtils.createQRCode(text, 200, 200, null);
        // NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane,
        // so width*height*3/2 bytes, e.g. 640x480 needs 460800. Filling with 255 makes the whole
        // luminance plane white.
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Writes the 200x200 QR image centered in the luminance plane at row offset
                // (height-200)/2 and column offset (width-200)/2. The low byte of each ARGB pixel,
                // its blue channel, is thresholded at 128 to pure black or white. The preview must
                // be at least 200 pixels each way.
                nv21[((height - 200) / 2 + y) * width + (width - 200) / 2 + x] = (byte) ((qr.getPixel(x, y) & 0xff) > 128 ? 255 : 0);
            }
        }
        // The camera field of the camera manager is private, so reflection reads the Camera whose
        // shadow can deliver a preview frame.
        Field camera = capture.getCameraManager().getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        // The frame goes to the preview callback the capture screen registered on that camera,
        // which starts decoding.
        shadowOf((Camera) camera.get(capture.getCameraManager())).invokePreviewCallback(nv21);
        // Decoding can finish off the main thread, so up to 100 rounds of a 50 ms sleep and a
        // main-looper drain, about 5 seconds, wait for the screen to finish.
        for (int i = 0; i < 100 && !capture.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // RESULT_OK confirms the scan ended with a decoded code rather than a cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    private static SurfaceView find(View view) {
        // Returns the first SurfaceView met in depth-first order, or null when the tree has none.
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
