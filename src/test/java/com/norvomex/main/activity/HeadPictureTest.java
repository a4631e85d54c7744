/*
 * Covers two ways SetHeadActivity gets a head picture. In the first, a platform command with cmd
 * 28 starts SetHeadActivity, its photo button starts a gallery pick, the picked 400x300 red JPEG
 * goes to Clipimage, and the crop click writes babyhead.jpg. The screen must then finish, show the
 * picture through a CircleImageDrawable, and store Settings.babyheadUrl with the same value under
 * baby_head_LOGO, and that URL must serve the cropped file byte for byte. In the second, the user
 * settings are cleared, a camera shot takes the same crop route, and the refusal must appear as a
 * toast while the screen stays open.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.Utils;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's "set head" command (cmd 28): a gallery picture is picked, cropped in Clipimage, uploaded to
 * the backend replacement, and SetHeadActivity shows it as the head.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadPictureTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class; both tests reach the same server.
        backend.BackendServer.start();
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
        GameStart.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // A positive user id is needed first, because the backend refuses the upload for an
        // unknown user, as the second test shows.
        assertTrue("visitor uid", GameStart.until(() -> Utils.getUserId(app) > 0));
        // Deleted first, so the isFile check after cropping can only pass on a file written by
        // this run.
        new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg").delete();

        // The phone has a gallery, and the user has let the app read pictures.
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "com.android.gallery.Pick";
        // Registers a gallery activity that resolves this pick intent, so a lookup for the intent
        // finds a handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":28}");
        GameStart.idle(500);
        Intent toSetHead = shadowOf(app).getNextStartedActivity();
        // The command must start SetHeadActivity; its intent is reused to build the screen.
        assertEquals(SetHeadActivity.class.getName(), toSetHead.getComponent().getClassName());
        SetHeadActivity setHead = Robolectric.buildActivity(SetHeadActivity.class, toSetHead).setup().get();
        GameStart.idle(500);

        setHead.findViewById(R.id.view_selectphoto).performClick();
        Intent picking = shadowOf(setHead).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picking.getAction());

        // The gallery hands back a content URI of a 400x300 picture.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier gives a new stream on every open of the URI.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(setHead).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(picked));

        Intent toClip = shadowOf(setHead).getNextStartedActivity();
        assertEquals(Clipimage.class.getName(), toClip.getComponent().getClassName());
        Clipimage clip = Robolectric.buildActivity(Clipimage.class, toClip).setup().get();
        // GameStart.click must report that it found and clicked the view showing the crop text.
        assertTrue(GameStart.click(clip.getWindow().getDecorView(), "裁剪"));
        // Clipimage is expected to close right after the crop.
        assertTrue(clip.isFinishing());
        File head = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
        assertTrue(head.isFile());

        // The head shows the picked picture; the upload succeeds, the screen closes and the head's url
        // is the backend's copy of the file.
        assertTrue("upload answered", GameStart.until(setHead::isFinishing));
        Drawable shown = setHead.findViewById(R.id.tv_head_image).getBackground();
        assertTrue(shown instanceof CircleImageDrawable);
        // The drawable is drawn into a bitmap of its intrinsic size so its pixels can be
        // inspected.
        Bitmap drawn = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(drawn));
        int centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        // The centre pixel must be mostly red (red above 150, green and blue below 100), matching
        // the rgb(200, 40, 40) fill despite JPEG loss.
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 150 && Color.green(centre) < 100 && Color.blue(centre) < 100);
        assertNotNull(Settings.babyheadUrl);
        // The URL in Settings must also be the one stored under baby_head_LOGO.
        assertEquals(Settings.babyheadUrl, Utils.getAppStringinfo("baby_head_LOGO"));
        try (InputStream in = new URL(Settings.babyheadUrl).openStream()) {
            // The backend's copy must equal the local cropped file, not the original 400x300 JPEG.
            assertArrayEquals(Files.readAllBytes(head.toPath()), in.readAllBytes());
        }
    }

    /**
     * A photo from the camera while the backend knows no such user (the visitor login has not happened
     * yet): the upload is refused, the failure is shown and the screen stays for another try.
     */
    @Test
    public void takenPhotoRefusedByBackendShowsFailure() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Uid 0 and an empty token mean the upload carries no user the backend knows.
        Settings.uid = 0;
        Settings.authToken = "";
        // This test skips GameStart.start, so it initializes MMKV itself; MMKV cannot be used
        // before initialize.
        MMKV.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConst.initBasePath(); // as the app's start does (BaseApplication.initEnvs)

        // The phone has a camera app, and the user has let the app use the camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Both a resolver entry for the capture intent and the camera feature are set, so a check
        // of either kind finds a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SetHeadActivity setHead = Robolectric.buildActivity(SetHeadActivity.class).setup().get();
        setHead.findViewById(R.id.view_takephoto).performClick();
        // The capture intent carries, in EXTRA_OUTPUT, the URI the shot must be written to.
        Intent capture = shadowOf(setHead).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera writes the shot where it was asked to and answers OK with no data.
        Bitmap photo = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        // Plays the camera's part: the JPEG is written through the content resolver to the URI
        // from EXTRA_OUTPUT.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data, as a camera that wrote to EXTRA_OUTPUT returns, so the screen has to read the
        // shot from that URI.
        shadowOf(setHead).receiveResult(capture, Activity.RESULT_OK, null);

        Intent toClip = shadowOf(setHead).getNextStartedActivity();
        assertEquals(Clipimage.class.getName(), toClip.getComponent().getClassName());
        Clipimage clip = Robolectric.buildActivity(Clipimage.class, toClip).setup().get();
        assertTrue(GameStart.click(clip.getWindow().getDecorView(), "裁剪"));

        // The refusal counts as answered only when the latest toast equals the failure text.
        assertTrue("refusal answered", GameStart.until(() -> "上传头像失败!".equals(ShadowToast.getTextOfLatestToast())));
        // The screen must stay open after the refusal so the user can try again.
        assertFalse(setHead.isFinishing());
    }
}
