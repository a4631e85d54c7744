/*
 * Lets the user replace the child's head image, either by taking a photo with the camera app or by
 * picking one from the gallery, and then uploads the new image. The capture path is stored in
 * dcimJpgpath by takePhoto and read back in onActivityResult, which straightens sideways shots and
 * hands the path or gallery URI to Clipimage for a square clip. A local RECEIVE_CLIP_HEADIMG
 * broadcast makes setBabyHead(true) redraw the image from babyhead.jpg and start the upload,
 * guarded by a 15-second timeout message and a progress dialog. The upload ends when either a
 * RECEIVE_UPLOAD_HEADIMG broadcast or the timeout message arrives, and both close the dialog.
 * Camera permission uses request code REQUEST_CAMERA_HEAD and gallery permission uses code 100,
 * both routed through onRequestPermissionsResult.
 */
package com.norvomex.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks. onClick dispatches by view id for the back, take-photo and select-photo
 * views, which initViews registers.
 */
public class SetHeadActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.view_title_back)
    View view_title_back;
    @BindView(R.id.tv_title_text)
    TextView tv_title_text;

    @BindView(R.id.view_takephoto)
    View view_takephoto;
    @BindView(R.id.view_selectphoto)
    View view_selectphoto;
    /**
     * Shows one of three things: the circular head bitmap drawn as its background, or the last
     * character of the baby's name as text, or a default bitmap chosen by gender.
     */
    @BindView(R.id.tv_head_image)
    TextView tv_head_image;

    @BindView(R.id.cl_prompt_bg)
    ConstraintLayout cl_prompt_bg;
    /**
     * Made visible while a camera permission request or the camera guide dialog is up, and hidden
     * on the permission result or on dialog dismissal. Every use checks it for null first.
     */
    @BindView(R.id.cs_prompt_maskbg)
    ConstraintLayout cs_prompt_maskbg;

    /**
     * These request codes only need to be distinct from each other, because onActivityResult
     * switches on them. Sharing a value with MSG_CHECK_TIMEOUT does no harm, since handler
     * messages are a separate namespace.
     */
    private static final int CODE_FOR_TAKE_PIC = 1;
    private static final int CODE_FOR_PICK_PIC = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Set by takePhoto before the camera is launched and read back for CODE_FOR_TAKE_PIC. While it
     * is still empty, that result is skipped.
     */
    private String dcimJpgpath = "";
    /**
     * Non-null only while an upload is pending. closeProDialog dismisses it and nulls it, so a
     * second close from the timeout and the broadcast does nothing.
     */
    private ProgressDialog proDialog;
    /**
     * Static, so all instances share it. takePhoto creates it lazily the first time it runs.
     */
    private static SimpleDateFormat mSimpleDateFormat = null;

    private static final int MSG_CHECK_TIMEOUT = 1;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if (msg.what == MSG_CHECK_TIMEOUT) {
                    // Drops any further queued timeout so that at most one failure toast is shown
                    // for this wait.
                    Utils.removeMessage(mHandler, MSG_CHECK_TIMEOUT);
                    closeProDialog();

                    Toast.makeText(SetHeadActivity.this, "上传头像失败!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sethead);
        ButterKnife.bind(this);

        // Hides any soft keyboard still showing for this window before the layout is used.
        InputMethodManager inputMethodManager = (InputMethodManager) Utils.getApplicationContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        initViews();
        // Passing false draws the current head without starting an upload.
        setBabyHead(false);

        String[] actionType = new String[]{"RECEIVE_CLIP_HEADIMG", "RECEIVE_UPLOAD_HEADIMG"};
        // Both actions share one receiver. onDestroy unregisters it, and that pairing must be
        // kept, or broadcasts would reach a finished activity.
        LocalBroadcast.getLocalBroadcast().registerReceivers(actionType, broadcastReceiver);

        StatisticsUpdateManager.statEventNew("387", "io", "enter,0", "");

        PlayMusic.getInstrance().playAssets(SetHeadActivity.this, "zjmui012.mp3");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops an upload result from touching views or the handler after
        // teardown starts.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();

        // Clears the pending timeout so its toast cannot appear after the activity is gone. The
        // field is nulled afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void initViews() {
        // The size is in raw pixels, scaled by the factor from Utils.px(). For example, a factor
        // of 2 gives 48px.
        tv_head_image.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 24f);
        view_title_back.setOnClickListener(this);
        view_takephoto.setOnClickListener(this);
        view_selectphoto.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the title back view, through finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Prepares an empty JPEG at a timestamped path under the DCIM directory and passes its URI as
     * EXTRA_OUTPUT, so the camera app writes the full-size image there instead of returning a
     * thumbnail. With no SD card it returns silently. Any exception is printed and no camera is
     * launched.
     */
    private void takePhoto() {
        if (!Utils.hasSdcard()) {
            return;
        }

        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = Settings.getFormatter("yyyyMMddHHmmss");
        }

        try {
            PackageManager pm = getPackageManager();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Both checks must pass: a camera activity must resolve and the device must have a
            // camera. Otherwise a toast is shown and no file is created.
            if ((takePictureIntent.resolveActivity(pm) == null) || (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))) {
                Toast.makeText(this, "当前设备不支持拍照", Toast.LENGTH_SHORT).show();
                return;
            }

            // The pattern yields a 14-digit stamp at one-second resolution. Two shots within the
            // same second therefore get the same name.
            dcimJpgpath = AppConst.DIRECTORY_DCIM + File.separator + mSimpleDateFormat.format(new Date()) + ".jpg";

            // A file already at this path, such as one from a shot in the same second, is removed
            // so the camera receives a fresh empty file.
            if (new File(dcimJpgpath).exists()) {
                LogUtil.w("xbl-locate-bug SetHeadActivity 1 delete filepath:" + dcimJpgpath);
                new File(dcimJpgpath).delete();
            }

            File tempFile = new File(dcimJpgpath);

            if (tempFile.exists()) {
                LogUtil.w("xbl-locate-bug SetHeadActivity 2 delete filepath:" + dcimJpgpath);
                tempFile.delete();
            }

            // The directory is created before createNewFile, because that call throws when the
            // parent is missing. The outer catch would then skip the launch.
            if (!(new File(AppConst.DIRECTORY_DCIM).exists())) {
                new File(AppConst.DIRECTORY_DCIM).mkdirs();
            }

            tempFile.createNewFile();

            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProvider.getUriForFile(this, "com.norvomex.main.fileprovider", tempFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }

            startActivityForResult(takePictureIntent, CODE_FOR_TAKE_PIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects only the storage permissions not yet granted and requests them under code 100,
     * which onRequestPermissionsResult handles. When both are already granted, nothing is
     * requested.
     */
    private void applySdPermission() {
        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
        }
    }

    /**
     * Android 13 media permission set, requested under code 100. The result handler re-checks only
     * READ_MEDIA_IMAGES before it opens the gallery.
     */
    private void applySdPermissionForAndroid13() {
        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
        }
    }

    /**
     * Guide dialog whose right button opens this app's system details page, where permissions can
     * be granted by hand. The left button uses the cancel string.
     */
    private void showSdPermissionGuide() {
        DialogAdapter dialogFragment = new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", SetHeadActivity.this.getPackageName(), null));
                SetHeadActivity.this.startActivity(localIntent);
            }
        };

        dialogFragment
            .putParameter("leftCommandRid", R.string.cancel)
            .putParameter("rightCommand", "设置")
            .putParameter("rightColor", Color.parseColor("#ff0000"))
            .putParameter("leftColor", Color.parseColor("#000000"))
            .putParameter("fontBold", true)
            .putParameter("promptSize", 11)
            .putParameter("textGravity", Gravity.CENTER)
            .putParameter("promptRId", R.string.sdguidetip);

        DialogFactory.showSimplePromptDialog(this, dialogFragment);
    }

    /**
     * On API 33 and above, and only when the target SDK is also 33 or higher, the gallery opens
     * only if READ_MEDIA_IMAGES is held. Otherwise the permission is requested and
     * onRequestPermissionsResult continues the flow. Older setups open the gallery directly.
     * Exceptions are swallowed.
     */
    private void selectPhoto() {
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                boolean hasSdCardAccess = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);

                if (hasSdCardAccess) {
                    openPhotoGallery();
                } else {
                    applySdPermissionForAndroid13();
                }
            } else {
                openPhotoGallery();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks a system crop activity for a 1:1, 300x300 JPEG written to babyhead.jpg in
     * MENU_INFO_DIRECTORY. Because return-data is false, the result comes back as that file, not
     * as a bitmap inside the result Intent. The grant flags let the crop app read and write the
     * given URI.
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg")));

        // Announces the source URI to the media scanner before the crop is started.
        Intent imageIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        imageIntent.setData(uri);
        sendBroadcast(imageIntent);

        // The result comes back as REQUEST_CROP, which announces the new head through a local
        // broadcast.
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Uri imgUri;

            switch (requestCode) {
                case CODE_FOR_TAKE_PIC:
                    try {
                        if (TextUtils.isEmpty(dcimJpgpath)) {
                            break;
                        }

                        // Only 90 and 270 degrees trigger the rewrite below. A 0 or 180 reading
                        // passes the file to the clip unchanged.
                        int degree = Utils.readPictureDegree(dcimJpgpath);

                        // Rewrite sideways photos upright before clipping
                        if (degree == 90 || degree == 270) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A sample size of 2 decodes at half width and half height. For
                                // example, a 4000x3000 shot decodes to 2000x1500, then rotates by
                                // 90 degrees to 1500x2000.
                                options.inSampleSize = 2;
                                Bitmap photo = BitmapFactory.decodeFile(dcimJpgpath, options);
                                Matrix mat = new Matrix();
                                int width = photo.getWidth();
                                int height = photo.getHeight();
                                mat.setRotate(degree);
                                // Rotating by the matrix swaps width and height for 90 or 270
                                // degrees. Passing true filters the pixels while they are
                                // resampled.
                                Bitmap newBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, mat, true);

                                // The original is renamed aside and then deleted, so a new file
                                // can be written at the same path the clip step reads.
                                if (new File(dcimJpgpath).renameTo(new File(dcimJpgpath + AppConst.deleteFileEndFix))) {
                                    LogUtil.w("xbl-locate-bug SetHeadActivity 3 delete filepath:" + dcimJpgpath + AppConst.deleteFileEndFix);
                                    new File(dcimJpgpath + AppConst.deleteFileEndFix).delete();
                                }

                                File tempFile = new File(dcimJpgpath);

                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                                // Quality 100 keeps as much detail as JPEG allows before the image
                                // is clipped again.
                                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();
                                newBitmap.recycle();
                            } catch (Exception e) {
                            }
                        }

                        // This one File supplies both the MediaStore data column and the URI given
                        // to the media scanner.
                        File tempFile = new File(dcimJpgpath);

                        // On API 29 and above the shot is also added to MediaStore and announced
                        // to the media scanner. Within this branch the SDK is always at least 24,
                        // so the FileProvider URI is the one used. MediaStore refuses the _data
                        // column to apps on scoped storage; that refusal must not stop the clip.
                        if (Build.VERSION.SDK_INT >= 29) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, tempFile.toString());
                            values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            try {
                                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (Build.VERSION.SDK_INT >= 24) {
                                imgUri = FileProvider.getUriForFile(this, "com.norvomex.main.fileprovider", tempFile);
                            } else {
                                imgUri = Uri.fromFile(tempFile);
                            }

                            Intent imageIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri);
                            sendBroadcast(imageIntent);
                        }

                        // Here the input is a filesystem path, and the take-photo flag is true. In
                        // the pick case the input is a content URI string, and the flag is false.
                        Clipimage.prepare().aspectX(1).aspectY(1).setIsTakePhoto(true).inputPath(dcimJpgpath).start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_FOR_PICK_PIC:
                    try {
                        if (data != null) {
                            // The URI the gallery returns. Its string form goes to Clipimage with
                            // the same 1:1 aspect.
                            imgUri = data.getData();
                            Clipimage.prepare().aspectX(1).aspectY(1).setIsTakePhoto(false).inputPath(imgUri.toString()).start(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CROP:
                    try {
                        // Sent locally. This activity's own receiver handles it by redrawing and
                        // uploading through setBabyHead(true).
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CLIP_HEADIMG"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Opens the default camera and writes its parameters back. Any exception along the way counts
     * as unusable. The camera is released whenever open succeeded, so the check does not keep it
     * open. Returns true only if every step succeeded.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;

        try {
            mCamera = Camera.open();
            Camera.Parameters params = mCamera.getParameters();
            mCamera.setParameters(params);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isCanUse;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_takephoto:
                // Without the permission, the applyCameraShouldShow flag decides what happens. A
                // value of -1 or 1 shows the mask and requests the permission. Any other value,
                // such as the 0 stored when the system will not prompt, opens the settings guide
                // instead.
                if (PermissionUtil.hasCameraPermission(this)) {
                    takePhoto();
                } else {
                    if (AppConst.applyCameraShouldShow == -1 || AppConst.applyCameraShouldShow == 1) {
                        if (cs_prompt_maskbg != null) {
                            cs_prompt_maskbg.setVisibility(View.VISIBLE);
                        }

                        PermissionUtil.sendApplyCamera(SetHeadActivity.this, AppConst.REQUEST_CAMERA_HEAD);
                    } else {
                        showCameraPermissionGuide();
                    }
                }

                // The statistics event is recorded on every take-photo click, whichever branch
                // ran.
                StatisticsUpdateManager.statEventNew("388", "c", "", "");
                break;
            case R.id.view_selectphoto:
                selectPhoto();
                StatisticsUpdateManager.statEventNew("389", "c", "", "");
                break;
            case R.id.view_title_back:
                finish();
                break;
        }
    }

    /**
     * Shows the mask behind the dialog. The dismiss override hides the mask again, so it cannot
     * stay visible after either button.
     */
    private void showCameraPermissionGuide() {
        if (cs_prompt_maskbg != null) {
            cs_prompt_maskbg.setVisibility(View.VISIBLE);
        }

        DialogAdapter dialogFragment = new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", SetHeadActivity.this.getPackageName(), null));
                SetHeadActivity.this.startActivity(localIntent);
            }

            @Override
            public void onDismissDialog() {
                super.onDismissDialog();

                if (cs_prompt_maskbg != null) {
                    cs_prompt_maskbg.setVisibility(View.GONE);
                }
            }
        };

        dialogFragment
            .putParameter("leftCommandRid", R.string.cancel)
            .putParameter("rightCommand", "设置")
            .putParameter("rightColor", Color.parseColor("#ff0000"))
            .putParameter("leftColor", Color.parseColor("#000000"))
            .putParameter("fontBold", true)
            .putParameter("promptSize", 11)
            .putParameter("textGravity", Gravity.CENTER)
            .putParameter("KEY_HAS_SHADOW_EFFECT", false)
            .putParameter("promptRId", R.string.cameraguidetip);

        DialogFactory.showSimplePromptDialog(this, dialogFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 follows the gallery flow. On API 33 and above with target 33 or higher, it
        // re-checks READ_MEDIA_IMAGES. On API 23 to 28 it looks at the first result. Other API
        // levels take no action for this code.
        switch (requestCode) {
            case 100:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    boolean hasSdCardAccess = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);

                    if (hasSdCardAccess) {
                        openPhotoGallery();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openPhotoGallery();
                    } else {
                        // Remember whether the system would still show the permission prompt
                        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // 0 is stored when the permission is held or the system will not show
                            // its prompt again. 1 is stored when it would.
                            AppConst.applySdShouldShow = 0;
                        } else {
                            AppConst.applySdShouldShow = 1;
                        }

                        showSdPermissionGuide();
                    }
                }
                break;
            case AppConst.REQUEST_CAMERA_HEAD:
                // Hidden before either outcome, because the request that showed it has now ended.
                if (cs_prompt_maskbg != null) {
                    cs_prompt_maskbg.setVisibility(View.GONE);
                }

                // The length check covers an interrupted request, which delivers empty result
                // arrays.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) ||
                            !ActivityCompat.shouldShowRequestPermissionRationale(SetHeadActivity.this, Manifest.permission.CAMERA)) {
                        AppConst.applyCameraShouldShow = 0;
                    } else {
                        AppConst.applyCameraShouldShow = 1;
                    }

                    showCameraPermissionGuide();
                }
                break;
        }
    }

    /**
     * Picks from external images with ACTION_PICK. If no app resolves the Intent, the storage
     * guide is shown instead and nothing is launched.
     */
    private void openPhotoGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (getPackageManager().resolveActivity(pickIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            showSdPermissionGuide();
            return;
        }

        startActivityForResult(pickIntent, CODE_FOR_PICK_PIC);
    }

    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * The stream is closed in finally, even when decoding throws. BitmapFactory returns null for
     * data it cannot decode.
     */
    private static Bitmap decodeAndClose(InputStream is) throws IOException {
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * The saved babyhead.jpg takes priority. Next comes the name's last character on a colored
     * background, then a gender default: 0 is the boy image, 1 the girl image, -1 the baby image,
     * and any other value the boy image. The circle size is 3/5 of the smaller screen size, so
     * 1080 gives 648. With bUpload true, the upload also starts. Any exception leaves the view as
     * it was.
     */
    @SuppressWarnings("deprecation")
    private void setBabyHead(boolean bUpload) {
        try {
            if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) {
                tv_head_image.setText("");

                String filePath = AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg";
                File productFile = new File(filePath);
                Bitmap bitmap = decodeAndClose(new FileInputStream(productFile));

                tv_head_image.setBackgroundDrawable(new CircleImageDrawable(bitmap, 3 * Utils.getSmallerScreenVisualSize() / 5, 3 * Utils.getSmallerScreenVisualSize() / 5));

                if (bUpload) {
                    // Stored before the network check, as 3 in debug builds and 10 otherwise.
                    Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", LogUtil.DEBUG ? 3 : 10);

                    // A result of 0 here means no network. The method returns before any timeout
                    // or dialog is created, so there is nothing to clean up.
                    if (CheckNet.checkNet(this) == 0) {
                        Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
                        return;
                    }

                    String[] uploadDate = new String[]{"上传中..", "上传宝宝头像中..请稍候...."};

                    // The timeout is queued before the request, so a missing result broadcast
                    // still closes the dialog after 15 * 1000 = 15000 ms.
                    Utils.sendEmptyMessageDelayed(mHandler, MSG_CHECK_TIMEOUT, 15 * 1000L);

                    // ProgressDialog.show already displays the dialog. It is indeterminate, and
                    // the user can cancel it.
                    proDialog = ProgressDialog.show(this, uploadDate[0], uploadDate[1], true, true);
                    proDialog.show();

                    ApiRequests.saveBabyHead(false, true);
                }
            } else {
                if (!TextUtils.isEmpty(Settings.babyName) && !"null".equals(Settings.babyName)) {
                    String babyname = Settings.babyName;
                    // Takes the last character only. A three-character name shows just its third
                    // character.
                    tv_head_image.setText(babyname.substring(babyname.length() - 1, babyname.length()));
                    int id = Utils.getHeadColorDrawable();
                    tv_head_image.setBackgroundResource(id);
                } else {
                    tv_head_image.setText("");
                    int id = Settings.gender;
                    Bitmap bitmap = null;
                    switch (id) {
                        case 0:
                            bitmap = decodeAndClose(getResources().openRawResource(R.drawable.picture_boy_v2));
                            break;
                        case 1:
                            bitmap = decodeAndClose(getResources().openRawResource(R.drawable.picture_girl_v2));
                            break;
                        case -1:
                            bitmap = decodeAndClose(getResources().openRawResource(R.drawable.picture_baby_head_v2));
                            break;
                        default:
                            bitmap = decodeAndClose(getResources().openRawResource(R.drawable.picture_boy_v2));
                            break;
                    }
                    tv_head_image.setBackgroundDrawable(new CircleImageDrawable(bitmap, 3 * Utils.getSmallerScreenVisualSize() / 5, 3 * Utils.getSmallerScreenVisualSize() / 5));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * RECEIVE_UPLOAD_HEADIMG first cancels the timeout and the dialog. RESULT 1 finishes the
     * activity. RESULT 2 or 3 shows a toast, and a missing extra defaults to 2, so it counts as
     * failure. Any other value only clears the wait.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("RECEIVE_UPLOAD_HEADIMG")) {
                int nResult = intent.getIntExtra("RESULT", 2);

                Utils.removeMessage(mHandler, MSG_CHECK_TIMEOUT);

                closeProDialog();

                if (nResult == 1) {
                    finish();
                } else if (nResult == 2 || nResult == 3) {
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    String failmsg = "上传头像失败!";

                    // For this code, the toast text comes from FAILMSG and the head is redrawn
                    // without uploading. An empty message falls back to the default text below.
                    if (failCode == 1793) {
                        failmsg = intent.getStringExtra("FAILMSG");

                        setBabyHead(false);
                    }

                    if (TextUtils.isEmpty(failmsg)) {
                        failmsg = "上传头像失败!";
                    }

                    Toast.makeText(SetHeadActivity.this, failmsg, Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("RECEIVE_CLIP_HEADIMG")) {
                // Redraws from the clipped file and starts the upload. Then it passes the command
                // string to JavaUtil.transValueToCocosOnGlThread.
                setBabyHead(true);
                JavaUtil.transValueToCocosOnGlThread("{\"cmd\":16}");
            }
        }
    };
}
