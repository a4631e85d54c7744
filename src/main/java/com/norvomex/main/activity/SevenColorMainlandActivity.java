/*
 * Runs a portrait camera screen that hands one JPEG file path back to its caller, taken either
 * from the camera or from the system photo picker. A caller starts it with toCameraActivity, which
 * uses REQUEST_CODE, and reads the path with getImagePath from a result that carries RESULT_CODE.
 * onCreate waits for camera permission, then init builds the views and opens a help overlay.
 * Camera shots and album picks both go to dealPhoto, which shrinks the JPEG, writes it to disk,
 * sets the result and finishes. confirm offers a second path that saves a cropped bitmap instead,
 * and mainHandler holds the delayed UI steps until onDestroy clears it.
 */
package com.norvomex.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.aicamera.CameraPreview;
import com.norvomex.main.aicamera.Constant;
import com.norvomex.main.aicamera.CropImageView;
import com.norvomex.main.aicamera.CropListener;
import com.norvomex.main.aicamera.FileUtils;
import com.norvomex.main.aicamera.ImageUtils;
import com.norvomex.main.aicamera.PermissionUtils;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * AI扫描
 */
@SuppressLint("SourceLockedOrientationActivity")
public class SevenColorMainlandActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request code for the ACTION_PICK intent; onActivityResult acts on this code only.
     */
    private static final int CODE_FOR_PICK_PIC = 2;// 来自相册
    private CameraPreview mCameraPreview;
    private ImageView mIvCameraCrop;
    private ImageView mIvCameraFlash;
    private View mLlCameraCropContainer;
    private View mCsCameraOption;
    private View mLlCameraResult;
    private CropImageView mCropImageView;
    private TextView mViewCameraCropBottom;
    private Bitmap mCropBitmap;
    /**
     * Lets the manual-permission toast appear at most once per permission callback; it is set back
     * to true after each pass.
     */
    private boolean isToast = true;
    private View iv_camera_close;
    public final static int REQUEST_CODE = 0x11;

    private View iv_camera_help;
    private View cs_camera_take;
    private View view_album;
    private TextView tv_album_name;
    /**
     * The overlay is shown and hidden through its visibility and its click listener absorbs taps,
     * while the helpdialogbg view inside it is the part that is animated.
     */
    private View cs_sevencolor_helpdialog;
    private View cs_sevencolor_helpdialogbg;
    private TextView tv_sevencolor_helpdialogknown;

    public static Activity mActivity;

    /**
     * from where enter
     */
    public static final String TAKE_TYPE = "take_type";
    /**
     * Read from the launch intent in init and 0 when the extra is absent. Being static, it keeps
     * the value from the most recent init across instances.
     */
    public static int mType;

    /**
     * Sent with the image path. It is not RESULT_OK, so callers must compare against this value.
     */
    public static final int RESULT_CODE = 0x12;

    public static final int PERMISSION_CODE_FIRST = 0x13;
    public static final String IMAGE_PATH = "image_path";
    /**
     * Created in onCreate before the permission check, because initView posts to it; onDestroy
     * empties it and sets it to null.
     */
    private Handler mainHandler;

    /**
     * 从上一个Activity跳转至此界面
     */
    public static void toCameraActivity(Activity activity) {
        // No TAKE_TYPE extra is added, so init reads mType as 0 for screens opened this way.
        Intent intent = new Intent(activity, SevenColorMainlandActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A null intent gives ""; an intent without the extra gives null from getStringExtra, so
     * callers should check for both.
     */
    public static String getImagePath(Intent data) {
        if (data != null) {
            return data.getStringExtra(IMAGE_PATH);
        }
        return "";
    }

    /**
     * init sets this true just before initView, which opens the help overlay when it is true.
     */
    private boolean isFirstEnter = false;

    /**
     * If the camera permission check passes right away, the views are built at once. Otherwise no
     * layout is set until onRequestPermissionsResult gets PERMISSION_CODE_FIRST with every
     * permission granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler();
        if (PermissionUtils.checkPermissionFirst(this, PERMISSION_CODE_FIRST, new String[]{Manifest.permission.CAMERA})) {
            init();
        }
    }

    /**
     * Removing every pending callback stops the delayed preview reveal, and anything else posted
     * to mainHandler, from touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        mCameraPreview = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * 权限回调
     *
     * @param requestCode  the request code that we use
     * @param permissions  the permissions that you apply for
     * @param grantResults the result of the permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request (PERMISSION_CODE_FIRST) is handled here; the media request
        // (code 100) is ignored. If everything is granted, init() runs; any denial closes the screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_CODE_FIRST) {
            return;
        }
        // Each denied permission clears allGranted. The toast pointing to manual settings appears
        // only for a denial where shouldShowRequestPermissionRationale returns false.
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    if (isToast) {
                        Toast.makeText(this, "请手动打开该应用需要的权限", Toast.LENGTH_SHORT).show();
                        isToast = false;
                    }
                }
                allGranted = false;
            }
        }
        // Reset so the next permission callback can show the toast once again.
        isToast = true;
        if (allGranted) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 允许所有权限");
            init();
        } else {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 有权限不允许");
            finish();
        }
    }

    /**
     * The layout must be set before initView looks up views. init runs only after
     * checkPermissionFirst returns true or after the callback finds every permission granted.
     */
    private void init() {
        setContentView(R.layout.activity_sevencolor_mainland);
        mType = getIntent().getIntExtra(TAKE_TYPE, 0);
        isFirstEnter = true;

        initView();
        initListener();
    }

    /**
     * Looks up all views, then sizes the preview and the crop frame from the display metrics
     * before the delayed reveal and the help overlay.
     */
    private void initView() {

        mCameraPreview = (CameraPreview) findViewById(R.id.camera_preview);

        mLlCameraCropContainer = findViewById(R.id.ll_camera_crop_container);
        mIvCameraCrop = (ImageView) findViewById(R.id.iv_camera_crop);
        mIvCameraFlash = (ImageView) findViewById(R.id.iv_camera_flash);
        mCsCameraOption = findViewById(R.id.cs_camera_option);
        mLlCameraResult = findViewById(R.id.ll_camera_result);

        mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        mViewCameraCropBottom = (TextView) findViewById(R.id.view_camera_crop_bottom);
        iv_camera_close = findViewById(R.id.iv_camera_close);

        iv_camera_help = findViewById(R.id.iv_camera_help);
        cs_camera_take = findViewById(R.id.cs_camera_take);
        view_album = findViewById(R.id.view_album);
        tv_album_name = (TextView) findViewById(R.id.tv_album_name);
        cs_sevencolor_helpdialog = findViewById(R.id.cs_sevencolor_helpdialog);
        cs_sevencolor_helpdialogbg = findViewById(R.id.cs_sevencolor_helpdialogbg);
        tv_sevencolor_helpdialogknown = (TextView) findViewById(R.id.tv_sevencolor_helpdialogknown);

        //获取屏幕宽高，强制将 CameraPreview 设置为全屏
        int min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCameraPreview.getLayoutParams();
        params.width = min;
        params.height = max;

        // The crop frame is sized from the shorter side with a fixed 75:47 width to height ratio;
        // for min = 1080, cropH = 810 and cropW = (int)(60750 / 47) = 1292.
        int cropH = (int) (0.75 * min);
        int cropW = (int) (75f * cropH / 47);

        // The container fills the parent height at the crop width, and the frame image gets the
        // exact crop size.
        LinearLayout.LayoutParams cropParam = new LinearLayout.LayoutParams(cropW, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams cropImgParam = new LinearLayout.LayoutParams(cropW, cropH);
        mLlCameraCropContainer.setLayoutParams(cropParam);
        mIvCameraCrop.setLayoutParams(cropImgParam);
        // The preview becomes visible only 500 ms after layout. It is posted on mainHandler, so
        // onDestroy removes this callback.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SevenColorMainlandActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCameraPreview.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 500);

        // Always true here, because init sets the flag right before calling initView, so the help
        // overlay opens on every init.
        if (isFirstEnter) {
            cs_sevencolor_helpdialog.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Buttons get a click listener for their action and a touch listener for the press-scale
     * effect. The preview gets clicks only, and each click triggers a focus.
     */
    private void initListener() {
        mCameraPreview.setOnClickListener(this);
        mIvCameraFlash.setOnClickListener(this);
        iv_camera_close.setOnClickListener(this);

        iv_camera_help.setOnClickListener(this);
        cs_camera_take.setOnClickListener(this);
        view_album.setOnClickListener(this);
        tv_album_name.setOnClickListener(this);
        tv_sevencolor_helpdialogknown.setOnClickListener(this);
        cs_sevencolor_helpdialog.setOnClickListener(this);//拦截"帮助界面"里面的所有事件


        iv_camera_close.setOnTouchListener(this);
        iv_camera_help.setOnTouchListener(this);
        cs_camera_take.setOnTouchListener(this);
        view_album.setOnTouchListener(this);
        tv_album_name.setOnTouchListener(this);
        tv_sevencolor_helpdialogknown.setOnTouchListener(this);

    }

    /**
     * When no installed app can handle an image pick, the settings guide dialog is shown instead
     * of launching the picker.
     */
    private void openPhotoGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            showSdPermissionGuide();
        } else {
            startActivityForResult(intent, CODE_FOR_PICK_PIC);
        }
    }

    private void showSdPermissionGuide() {
        // Only the right button has an action: it opens this app's details page in system settings
        // so permissions can be changed by hand. The left button is labelled with the cancel
        // string.
        DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }.putParameter("leftCommandRid", R.string.cancel)
                .putParameter("rightCommand", "设置")
                .putParameter("rightColor", Color.parseColor("#ff0000"))
                .putParameter("leftColor", Color.parseColor("#000000"))
                .putParameter("fontBold", true)
                .putParameter("promptSize", 11)
                .putParameter("textGravity", Gravity.CENTER)
                .putParameter("promptRId", R.string.sdguidetip)
        );
    }

    private void selectPhoto() {
        try {
            // The media permission gate applies only when both the device and the app's target SDK
            // are Android 13 or newer; any other combination goes straight to the picker. Any
            // exception on the way is caught and dropped, and the screen stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    Norvomex.onWriteToCocosFileOnGlThread("跳转【相册选择】界面1", 0);
                    openPhotoGallery();
                } else {
                    Norvomex.onWriteToCocosFileOnGlThread("申请【安卓13.0相册权限】", 0);
                    applySdPermissionForAndroid13();
                }
            } else {
                Norvomex.onWriteToCocosFileOnGlThread("跳转【相册选择】界面3", 0);
                openPhotoGallery();
            }
        } catch (Exception e) {

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void applySdPermissionForAndroid13() {
        // Only permissions not yet granted are requested, and nothing is requested if all three
        // are held. After granting, the picker opens only on a later album tap, once selectPhoto
        // finds READ_MEDIA_IMAGES held.
        List<String> applyPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            applyPermissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
            applyPermissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            applyPermissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
        }
        if (!applyPermissionList.isEmpty()) {
            String[] permission = applyPermissionList.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, permission, 100);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view.
        int i = v.getId();
        if (i == R.id.camera_preview) {
            mCameraPreview.focus();

        } else if (i == R.id.iv_camera_close) {
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("点击了AI拍照界面左上角的关闭按钮");
            }
            finish();

        } else if (i == R.id.iv_camera_help) {
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("点击了AI拍照界面右上角的帮助按钮");
            }
            // The help panel grows from a point on its top edge, placed at a fixed fraction of the
            // shorter screen side. It starts invisible, at zero scale and raised by a fraction of
            // the longer side. Over 250 ms it returns to full size, full opacity and zero offset,
            // because translationYBy adds back the same distance.
            cs_sevencolor_helpdialogbg.setPivotX(Utils.getSmallerScreenVisualSize() * 0.8106667f);
            cs_sevencolor_helpdialogbg.setPivotY(0);
            cs_sevencolor_helpdialogbg.setAlpha(0f);
            cs_sevencolor_helpdialogbg.setScaleX(0f);
            cs_sevencolor_helpdialogbg.setScaleY(0f);
            cs_sevencolor_helpdialogbg.setTranslationY(-1 * Utils.getBiggerScreenVisualSize() * 0.15892054f);
            cs_sevencolor_helpdialogbg.animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .translationYBy(Utils.getBiggerScreenVisualSize() * 0.15892054f).setDuration(250);
            cs_sevencolor_helpdialog.setVisibility(View.VISIBLE);

        } else if (i == R.id.tv_sevencolor_helpdialogknown) {
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("点击了AI帮助弹窗上的\"知道了\"按钮");
            }
            // Plays the opening animation in reverse over 200 ms. The overlay is hidden only after
            // the same 200 ms delay, so the shrink can be seen first.
            cs_sevencolor_helpdialogbg.setPivotX(Utils.getSmallerScreenVisualSize() * 0.8106667f);
            cs_sevencolor_helpdialogbg.setPivotY(0);
            cs_sevencolor_helpdialogbg.setAlpha(1f);
            cs_sevencolor_helpdialogbg.setScaleX(1f);
            cs_sevencolor_helpdialogbg.setScaleY(1f);
            cs_sevencolor_helpdialogbg.setTranslationY(0f);
            cs_sevencolor_helpdialogbg.animate().scaleX(0f).scaleY(0f).alpha(0f)
                    .translationYBy(-1 * Utils.getBiggerScreenVisualSize() * 0.15892054f).setDuration(200);
            Utils.postDelayed(mainHandler, () -> {
                cs_sevencolor_helpdialog.setVisibility(View.GONE);
            }, 200);

        } else if (i == R.id.cs_sevencolor_helpdialog) {
            //拦截"帮助界面"里面的所有事件

        } else if (i == R.id.cs_camera_take) {
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("点击了AI拍照界面上的\"拍照\"按钮");
            }
            takePhoto();

        } else if (i == R.id.view_album || i == R.id.tv_album_name) {
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFile("点击了AI拍照界面上的\"相册\"按钮");
            }
            selectPhoto();

        } else if (i == R.id.iv_camera_flash) {
            // switchFlashLight returns the new flash state, and that state picks the icon.
            boolean isOpen = mCameraPreview.switchFlashLight();
            mIvCameraFlash.setImageResource(isOpen ? R.drawable.camera_flash_on : R.drawable.camera_flash_off);

        } else if (i == R.id.iv_camera_result_ok) {
            confirm();

        } else if (i == R.id.iv_camera_result_cancel) {
            // Restores camera mode after a result is rejected: input is re-enabled, the preview
            // restarted, the flash icon set back to off and the crop views hidden.
            mCameraPreview.setEnabled(true);
            mCameraPreview.startPreview();
            mIvCameraFlash.setImageResource(R.drawable.camera_flash_off);
            setTakePhotoLayout();

        }
    }

    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering. A 90 degree turn swaps
     * the sides, so 4000 x 3000 becomes 3000 x 4000.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotationAngleDegree);
        Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        return rotatedBMP;
    }


    /**
     * 处理拍摄后(或从相册选择)的照片
     *
     * @param originalBitmap 照片bitmap
     */
    private void dealPhoto(Bitmap originalBitmap, boolean isSaveToGray, boolean hasAd) {
        // If the output directory cannot be made, the method returns with no result and the screen
        // stays open.
        if (!FileUtils.createOrExistsDir(AppConst.MENU_INFO_DIRECTORY)) {
            return;
        }

        // Each name carries the save time to the second.
        String imagePath = AppConst.MENU_INFO_DIRECTORY + "sevencolor_" + Settings.getNowtime("yyyy-MM-dd HHmmss") + ".jpg";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Each pass clears the buffer and re-encodes the whole bitmap, lowering quality by 5
            // until the output is at most 300 KB (307200 bytes). For example, if quality 100 gives
            // 500 KB and 95 gives 280 KB, the loop ends with options at 90 and compressQuality at
            // 95.
            int options = 100;
            do {
                baos.reset();
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 5;
                if (baos.size() <= 300 * 1024) {
                    break;
                }
            } while (true);
            int compressQuality = options + 5;//循环末尾已多减了5，这里还原为最后一次使用的质量
            // A gallery copy is made only for camera shots, where isSaveToGray is true. Since both
            // callers pass hasAd false, the copy is made only when LogUtil.LOG_DEBUG is on, and
            // album picks never get one.
            if (isSaveToGray && (hasAd || LogUtil.LOG_DEBUG)) {
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("保存AI界面拍照到系统相册");
                }
                save2SystemGallery(originalBitmap, compressQuality);
            }
            // The file is encoded again at the quality that met the limit; the buffer only served
            // to measure the size.
            FileOutputStream fos = new FileOutputStream(imagePath);
            boolean result = originalBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, fos);
            fos.close();
            // Only a successful encode sets RESULT_CODE with the path and finishes. If compress
            // returns false or anything throws, the screen stays open with no result.
            if (result) {
                Intent intent = new Intent();
                intent.putExtra(IMAGE_PATH, imagePath);
                setResult(RESULT_CODE, intent);
                LogUtil.i("XBL_DATACLOND", "SevenColorMainlandActivity cocosxyx dealPhoto--->imagePath:" + imagePath);
                if (LogUtil.LOG_DEBUG) {
                    Utils.appendToYbAdLogFile("返回压缩后的照片路径:" + imagePath);
                }
                finish();
            }

        } catch (Exception ex) {
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Disabling the preview blocks further taps while the capture runs; only the cancel branch
     * enables it again.
     */
    private void takePhoto() {
        mCameraPreview.setEnabled(false);
        mCameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, final Camera camera) {

                // The preview stops in the callback, and decoding, rotation and saving move to a
                // pool thread. dealPhoto therefore sets the result and finishes from that thread.
                camera.stopPreview();

                ThreadPoolUtil.execute(() -> {

                    Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Landscape frames are turned 90 degrees so the saved image is portrait; a
                    // square or portrait frame is used as it is.
                    Bitmap bitmap = originalBitmap.getHeight() < originalBitmap.getWidth() ? rotateBitmap(originalBitmap, 90) : originalBitmap;
                    dealPhoto(bitmap, true, false);
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any result other than RESULT_OK, is ignored and the camera screen
        // stays open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 处理结果
        switch (requestCode) {
            case CODE_FOR_PICK_PIC:// 从相册中选择
                try {
                    if (data != null) {
                        try {
                            // The picked image is decoded at full size and passed to dealPhoto
                            // unrotated and without a gallery copy. An exception here is printed
                            // and the screen stays open.
                            Uri uri = data.getData();
                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            dealPhoto(originalBitmap, false, false);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 插入到相册中
     */
    public void save2SystemGallery(Bitmap bmp, int compressQuality) {

        // Runs on a pool thread so this second JPEG encode does not block the caller. An empty
        // ContentValues row is inserted into the external images table, and its URI receives the
        // JPEG at the same quality as the saved file.
        ThreadPoolUtil.execute(() -> {
            try {
                ContentValues values = new ContentValues();

                final Uri url = getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                if (TextUtils.isEmpty(url.toString())) {
                    return;
                }
                final OutputStream imageOut = getContentResolver().openOutputStream(url);
                try {
                    if (bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, imageOut)) {
                        imageOut.flush();
                        imageOut.close();

                        // After a successful write, a media scanner broadcast for the new URI is
                        // sent from the UI thread.
                        runOnUiThread(() -> sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", url)));
                    }
                } finally {
                    imageOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Switches from camera mode to crop mode: the preview, frame and option bar are hidden, the
     * crop view and result buttons are shown, and the hint text is cleared.
     */
    private void setCropLayout() {
        mIvCameraCrop.setVisibility(View.GONE);
        mCameraPreview.setVisibility(View.GONE);
        mCsCameraOption.setVisibility(View.GONE);
        mCropImageView.setVisibility(View.VISIBLE);
        mLlCameraResult.setVisibility(View.VISIBLE);
        mViewCameraCropBottom.setText("");
    }

    /**
     * Reverses setCropLayout: it restores the camera views and the touch-to-focus hint, then asks
     * the preview to focus again.
     */
    private void setTakePhotoLayout() {
        mIvCameraCrop.setVisibility(View.VISIBLE);
        mCameraPreview.setVisibility(View.VISIBLE);
        mCsCameraOption.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.GONE);
        mLlCameraResult.setVisibility(View.GONE);
        mViewCameraCropBottom.setText(getString(R.string.touch_to_focus));
        mCameraPreview.focus();
    }

    /**
     * 确认裁剪图片
     */
    private void confirm() {

        // Crops through CropImageView and saves the result under Constant.DIR_ROOT with a fixed
        // file name, so each crop replaces the last one. On a successful save the path goes back
        // with RESULT_CODE, and a null crop shows a failure toast and finishes.
        mCropImageView.crop(new CropListener() {
            @Override
            public void onFinish(Bitmap bitmap) {
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), SevenColorMainlandActivity.this.getString(R.string.crop_fail), Toast.LENGTH_SHORT).show();
                    finish();
                }
                // 保存该帧数据到文件
                if (!FileUtils.createOrExistsDir(Constant.DIR_ROOT)) {
                    return;
                }

                String imagePath = new StringBuffer().append(Constant.DIR_ROOT)
                        .append("WildmaIDCardCamera.idCardFrontCrop.jpg")
                        .toString();
                if (ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.JPEG)) {
                    Intent intent = new Intent();
                    intent.putExtra(IMAGE_PATH, imagePath);
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            }
        }, true);

    }

    /**
     * Lifecycle calls reach the preview only after init has created it; while camera permission is
     * pending the field is still null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mCameraPreview != null) {
            mCameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraPreview != null) {
            mCameraPreview.onStop();
        }
    }

    /**
     * Sets the same scale on both axes for each non-null view; a null or empty array does nothing.
     */
    private void scale(View[] view, float scale) {
        if (view == null || view.length == 0) {
            return;
        }
        for (View v : view) {
            if (v != null) {
                v.setScaleX(scale);
                v.setScaleY(scale);
            }
        }
    }

    /**
     * A press shrinks the touched control to 90 percent, and a release or cancel returns it to
     * full size; the album icon and its label always scale together. Returning false leaves the
     * event unconsumed, so the click listener still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float bigSize = 1f;
        float smallSize = 0.9f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.iv_camera_close:
                        scale(new View[]{iv_camera_close}, smallSize);
                        break;
                    case R.id.cs_camera_take:
                        scale(new View[]{cs_camera_take}, smallSize);
                        break;
                    case R.id.view_album:
                    case R.id.tv_album_name:
                        scale(new View[]{view_album, tv_album_name}, smallSize);
                        break;
                    case R.id.iv_camera_help:
                        scale(new View[]{iv_camera_help}, smallSize);
                        break;
                    case R.id.tv_sevencolor_helpdialogknown:
                        scale(new View[]{tv_sevencolor_helpdialogknown}, smallSize);
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.iv_camera_close:
                        scale(new View[]{iv_camera_close}, bigSize);
                        break;
                    case R.id.cs_camera_take:
                        scale(new View[]{cs_camera_take}, bigSize);
                        break;
                    case R.id.view_album:
                    case R.id.tv_album_name:
                        scale(new View[]{view_album, tv_album_name}, bigSize);
                        break;
                    case R.id.iv_camera_help:
                        scale(new View[]{iv_camera_help}, bigSize);
                        break;
                    case R.id.tv_sevencolor_helpdialogknown:
                        scale(new View[]{tv_sevencolor_helpdialogknown}, bigSize);
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
