/*
 * Shows a picked image and, when the user taps next, either passes the original on or has
 * MultiMediaUtil compress it, then reports the outcome as an ACTION_COMPRESS_RESULT local
 * broadcast and closes. onCreate runs initData to get the file path, type code and rotation from
 * the incoming URI, registers the receiver, then draws the image. Compression runs in the
 * background and answers with an ACTION_SELECTED_PHOTO broadcast, which the receiver turns into an
 * output path and a redraw of the result. While it runs, a Handler moves a simulated progress bar
 * forward. outputPhotoPath, needRemoveFlag and completeAllFlag are shared by the receiver, the
 * click handler and onDestroy, which deletes the output file when both flags are set.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.glide.LargeImageView;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MultiMediaUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.InputStream;

public class PhotoCompressActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private LargeImageView iv_photo;
    private ImageView iv_photo_gif;
    private TextView tv_cancel_button;
    private TextView tv_next_button;
    private TextView tv_compress_memo;
    private ProgressBar pb_waiting_new;
    /**
     * Source URI from the launching intent; it is set to null once compression succeeds, so later
     * drawing reads the output file path instead.
     */
    private Uri dataUri = null;
    private String photopath = "";
    /**
     * Type code from MultiMediaUtil.resolveImageType; the log in onClick reads 2 as jpeg, 1 as png
     * and 3 as gif. Codes 1 and 2 are decoded into the LargeImageView, while 3 and 4 go through
     * Glide.
     */
    private int phototype = 2;
    /**
     * Rotation in degrees, read from the media store orientation column; it stays 0 when the
     * column is empty or the lookup throws.
     */
    private int rotation = 0;
    /**
     * Empty until a result exists. Once set, the next button skips compression and forwards this
     * value directly.
     */
    private String outputPhotoPath = "";
    /**
     * Set only from the compression result broadcast; the branches that pass the original URI on
     * force it to false.
     */
    private boolean needRemoveFlag = false;
    private Handler mainHandler = null;
    private static final int ACTION_COMPRESS_PROGRESS = 1;
    /**
     * Set when a result has been produced or forwarded. onDestroy deletes the output file only
     * when this flag and needRemoveFlag are both true.
     */
    private boolean completeAllFlag = false;
    /**
     * Handles the compression outcome. RESULT 1 means success, 2 and 3 mean failure, and a missing
     * extra defaults to 2. The spinner and memo are hidden for every outcome.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_SELECTED_PHOTO")) {
                LogUtil.i("XBL_PAY", "ACTION_SELECTED_VIDEO--->");
                int result = intent.getIntExtra("RESULT", 2);
                pb_waiting_new.setVisibility(View.GONE);
                tv_compress_memo.setVisibility(View.GONE);
                if (result == 1) {
                    // The path is copied into photopath, and dataUri is cleared, so that
                    // initPhotoView and renderImage load the new file rather than the original
                    // URI.
                    outputPhotoPath = intent.getStringExtra("MEDIA_PATH");
                    needRemoveFlag = intent.getBooleanExtra(FileUploadManger.NEED_REMOVE_FLAG, false);
                    completeAllFlag = true;
                    dataUri = null;
                    photopath = outputPhotoPath;
                    if (Utils.isFileExist(outputPhotoPath, false)) {
                        initPhotoView(true);
                    }
                    // Jumps past the simulated progress, which stops at 95 in handleMessage.
                    pb_waiting_new.setProgress(100);
                    Toast.makeText(PhotoCompressActivity.this, "照片压缩完成~", Toast.LENGTH_LONG).show();
                } else if (result == 2 || result == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    if (TextUtils.isEmpty(failMsg)) failMsg = "照片压缩失败~";
                    Toast.makeText(PhotoCompressActivity.this, failMsg, Toast.LENGTH_LONG).show();
                }
                // Re-enables the button that onClick disabled, for every result code, including
                // any code other than 1, 2 or 3.
                tv_next_button.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_compress);
        iv_photo = (LargeImageView) findViewById(R.id.iv_photo);
        iv_photo_gif = (ImageView) findViewById(R.id.iv_photo_gif);
        tv_cancel_button = (TextView) findViewById(R.id.tv_cancel_button);
        tv_next_button = (TextView) findViewById(R.id.tv_next_button);
        tv_compress_memo = (TextView) findViewById(R.id.tv_compress_memo);
        pb_waiting_new = (ProgressBar) findViewById(R.id.pb_waiting_new);
        dataUri = getIntent().getData();
        initData();
        setupBroadcast();
        // The click listeners are attached only when the file exists; otherwise the activity stays
        // open with a toast and both buttons do nothing.
        if (Utils.isFileExist(photopath, false)) {
            initPhotoView(false);
            tv_cancel_button.setOnClickListener(this);
            tv_next_button.setOnClickListener(this);
        } else {
            Toast.makeText(this, "照片不存在!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes the image in two passes. The first reads only the bounds, and the second decodes a
     * downsampled RGB_565 bitmap. A content URI is read through the ContentResolver, and anything
     * else is read from photopath. Any exception is printed and the view is left without a bitmap.
     */
    private void renderImage() {
        try {
            // For 90 or 270 degrees the picture appears turned on its side, so its stored height
            // becomes the width on screen.
            int degree = rotation != 90 && rotation != 270 ? 0 : 1;
            BitmapFactory.Options decodeOpions = new BitmapFactory.Options();
            decodeOpions.inJustDecodeBounds = true;
            if (null != dataUri && dataUri.toString().startsWith("content:")) {
                InputStream buffert = getContentResolver().openInputStream(dataUri);
                decodeOpions.inJustDecodeBounds = true;
                decodeOpions.inDither = true;
                decodeOpions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory.decodeStream(buffert, null, decodeOpions);
                buffert.close();
            } else {
                BitmapFactory.decodeFile(photopath, decodeOpions);
            }
            // Example: a 3000x4000 photo rotated 90 degrees is sized by its height of 4000 instead
            // of its width of 3000.
            int imagesize = degree != 0 ? decodeOpions.outHeight : decodeOpions.outWidth;
            int sampleSize = findBestSample(imagesize, AppConst.SCREEN_VISUAL_WIDTH);
            decodeOpions.inJustDecodeBounds = false;
            decodeOpions.inSampleSize = sampleSize;
            // Two bytes per pixel instead of ARGB_8888's four, which halves the memory for the
            // displayed preview.
            decodeOpions.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap;
            InputStream stream = null;
            try {
                bitmap = (null != dataUri && dataUri.toString().startsWith("content:")) ?
                        BitmapFactory.decodeStream(stream = getContentResolver().openInputStream(dataUri), null, decodeOpions) :
                        BitmapFactory.decodeFile(photopath, decodeOpions);
            } finally {
                // Only the content-URI branch opens a stream, so stream stays null on the file
                // path.
                if (null != stream) stream.close();
            }
            iv_photo.setImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest power of two that keeps width/size/2 at or under destWidth. Example:
     * width 4000 and destWidth 1080 give 2000, which halves to 1000 with size 2, so 2 is returned
     * and the decoded width is 2000. Widths up to 2*destWidth, and 0, return 1.
     */
    private static int findBestSample(int width, int destWidth) {
        int size = 1;
        int sample2 = width / 2;
        while (sample2 > destWidth) {
            sample2 /= 2;
            size *= 2;
        }
        return size;
    }

    /**
     * 初始化图片显示
     *
     * @param flag 为 true 时表示显示的是压缩后的图片，不再旋转
     */
    private void initPhotoView(boolean flag) {
        // Codes other than 1 to 4 draw nothing.
        if (phototype == 2 || phototype == 1) {
            if (0 != rotation) {
                iv_photo.setRotation(flag ? 0 : rotation);
            }
            renderImage();
        } else if (phototype == 3 || phototype == 4) {
            // The LargeImageView is hidden so that only the Glide-driven ImageView shows. Glide
            // loads the URI while it is set and falls back to the file path after compression has
            // cleared it.
            iv_photo.setVisibility(View.GONE);
            iv_photo_gif.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(this).load(dataUri == null ? photopath : dataUri).apply(options).into(iv_photo_gif);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_button: {
                MultiMediaUtil.cancelCompressPhoto(); //取消异步压缩任务
                finish();
            }
            break;
            case R.id.tv_next_button: {
                // Disabled to block repeat taps. Only the result receiver enables it again, so on
                // the compression path it stays off until a result arrives.
                tv_next_button.setEnabled(false);
                if (!TextUtils.isEmpty(outputPhotoPath)) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COMPRESS_RESULT").putExtra("RESULT", 1).putExtra("EXTRA", 1).putExtra("MEDIA_PATH", outputPhotoPath).putExtra(FileUploadManger.NEED_REMOVE_FLAG, needRemoveFlag));
                    finish();
                } else {
                    if (TextUtils.isEmpty(photopath)) {
                        Toast.makeText(this, "照片不存在~", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    // File.length() returns 0 for a missing file, so such a file falls under every
                    // size limit below.
                    float filesize = (float) new File(photopath).length();
                    LogUtil.i("XBL_PAY", "compressPhoto--->init fileLength:" + filesize + ",size:" + (filesize / (float) 1024 / (float) 1024) + "M");
                    // Types other than 2 and 4 are never compressed. Example: a 25 MB file exceeds
                    // the 20971520-byte limit and is rejected.
                    if (phototype != 2 && phototype != 4) {
                        // 非压缩类型的图片不超过 20M 时直接使用原图
                        if (filesize > 20 * 1024 * 1024) {
                            Toast.makeText(this, "选取的照片大小太大了~", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            outputPhotoPath = dataUri.toString();
                            needRemoveFlag = false;
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COMPRESS_RESULT").putExtra("RESULT", 1).putExtra("EXTRA", 1).putExtra("MEDIA_PATH", outputPhotoPath).putExtra(FileUploadManger.NEED_REMOVE_FLAG, needRemoveFlag));
                            completeAllFlag = true;
                            finish();
                        }
                        break;
                    }
                    // Files of type 2 or 4 over 104857600 bytes (100 MB) are refused outright.
                    if (filesize > 100 * 1024 * 1024) {
                        Toast.makeText(this, "选取的照片大小太大了~", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    LogUtil.i("XBL_PAY", "resolveImageType--->image type:" + (phototype == 2 ? "jpeg" : phototype == 1 ? "png" : phototype == 3 ? "gif" : "unknown"));
                    // Below 1572864 bytes (1.5 MB), compression is skipped and the original URI is
                    // forwarded with needRemoveFlag false, so onDestroy never deletes it.
                    if (filesize < 1.5 * 1024 * 1024) {
                        outputPhotoPath = dataUri.toString();
                        needRemoveFlag = false;
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COMPRESS_RESULT").putExtra("RESULT", 1).putExtra("EXTRA", 1).putExtra("MEDIA_PATH", outputPhotoPath).putExtra(FileUploadManger.NEED_REMOVE_FLAG, needRemoveFlag));
                        completeAllFlag = true;
                        finish();
                        break;
                    }
                    // The spinner is brought to front so it draws over the image views.
                    pb_waiting_new.setVisibility(View.VISIBLE);
                    tv_compress_memo.setVisibility(View.VISIBLE);
                    pb_waiting_new.bringToFront();
                    if (null == mainHandler) mainHandler = new Handler(this);
                    // Starts the fake progress loop. handleMessage adds 1 every 20 ms until 95,
                    // which takes about 1.9 s from 0.
                    mainHandler.sendEmptyMessageDelayed(ACTION_COMPRESS_PROGRESS, 20);
                    // The URI string is null when dataUri is null. The result arrives later
                    // through the ACTION_SELECTED_PHOTO broadcast.
                    MultiMediaUtil.compressPhoto(this, null == dataUri ? null : dataUri.toString(), photopath, rotation);
                }
            }
            break;
        }
    }

    /**
     * 注册广播监听
     */
    private void setupBroadcast() {
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_SELECTED_PHOTO"}, broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so that a late result cannot update views of a
        // destroyed activity.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        // Deletes the output only when a result was completed and marked removable. Forwarded
        // originals always carry needRemoveFlag false, so they are kept.
        if (completeAllFlag && needRemoveFlag && !TextUtils.isEmpty(outputPhotoPath)) {
            Utils.clear(new File(outputPhotoPath));
        }
    }

    /**
     * 初始化图片路径
     */
    private void initData() {
        // Everything here shares one try block. If an early step throws, the later fields keep
        // their defaults: an empty path, type 2 and rotation 0.
        try {
            photopath = MultiMediaUtil.getPhotoPath(this, dataUri);
            phototype = MultiMediaUtil.resolveImageType(this, photopath);
            // Queries the same URI directly and reads its orientation column from the first row.
            Cursor cursor = getContentResolver().query(dataUri, null, null, null, null);
            String orientation = "";
            if (null != cursor) {
                try {
                    cursor.moveToFirst();
                    orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                } finally {
                    cursor.close();
                }
            }
            // An empty value leaves rotation at 0. A non-numeric value makes parseInt throw, which
            // the catch below swallows.
            if (!TextUtils.isEmpty(orientation)) {
                rotation = Integer.parseInt(orientation);
            }
            LogUtil.i("XBL_PAY", "initData--->rotation:" + rotation + ",photopath:" + photopath + ",phototype:" + phototype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Stops rescheduling once the bar reaches 95, leaving the last step to the success
        // broadcast.
        if (msg.what == ACTION_COMPRESS_PROGRESS && pb_waiting_new.getProgress() < 95) {
            pb_waiting_new.setProgress(pb_waiting_new.getProgress() + 1);
            mainHandler.sendEmptyMessageDelayed(ACTION_COMPRESS_PROGRESS, 20);
        }
        // Returning false signals that the message was not fully handled.
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
