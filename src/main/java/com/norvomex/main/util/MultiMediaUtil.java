package com.norvomex.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.task.FileUploadManger;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picking and preparing a photo or video for upload from the web pages (XBL upload "img"/"mp4"):
 * selectPhoto/selectVideo open the system picker (request codes 6002/6004, which the web
 * activities turn into PhotoCompressActivity/VideoCompressActivity); the compress calls run in the
 * background and report on the local broadcasts ACTION_SELECTED_PHOTO / ACTION_SELECTED_VIDEO
 * (RESULT 1 with MEDIA_PATH, or 2 with FAILMSG).
 */
public class MultiMediaUtil {

    public static final int REQUEST_SELECT_PHOTO = 6002;
    public static final int REQUEST_SELECT_VIDEO = 6004;

    /** Longest side of a compressed photo, in pixels. */
    private static final int PHOTO_MAX_SIDE = 1920;

    private static volatile boolean photoCancelled;
    private static volatile boolean videoCancelled;

    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    public static void selectVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_VIDEO);
    }

    /** The file path of a picked image: the file of a file: uri, else the media store's path, else a copy in the app's folder. */
    public static String getPhotoPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryString(context, uri, MediaStore.Images.Media.DATA);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // No readable path: the content is copied so that it can be read as a file.
        InputStream in = null;
        FileOutputStream out = null;
        File copy = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            copy = new File(AppConst.SAVING_DIRECTORY, "pick_" + System.currentTimeMillis());
            copy.getParentFile().mkdirs();
            out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (copy != null) {
                copy.delete();
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** From the file's first bytes: 1 png, 2 jpeg, 3 gif, 4 any other. */
    public static int resolveImageType(Context context, String path) {
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            if (in.read(head) < 4) {
                return 4;
            }
        } catch (Exception e) {
            return 4;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') return 1;
        if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) return 2;
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') return 3;
        return 4;
    }

    /**
     * In the background: scales the photo down to at most PHOTO_MAX_SIDE on its longer side,
     * turns it upright by rotation degrees and writes it as JPEG; the result goes out on
     * ACTION_SELECTED_PHOTO (the new file is marked for removal after upload).
     */
    public static void compressPhoto(final Context context, final String uriStr, final String photopath, final int rotation) {
        photoCancelled = false;
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                File output = new File(AppConst.SAVING_DIRECTORY, "compress_" + System.currentTimeMillis() + ".jpg");
                boolean ok = false;
                try {
                    Bitmap bitmap = decodeScaled(context, uriStr, photopath);
                    if (bitmap != null) {
                        if (rotation > 0) {
                            Matrix m = new Matrix();
                            m.postRotate(rotation);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                        }
                        output.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(output);
                        ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (photoCancelled) {
                    output.delete();
                    return;
                }
                Intent intent = new Intent("ACTION_SELECTED_PHOTO");
                if (ok) {
                    intent.putExtra("RESULT", 1).putExtra("MEDIA_PATH", output.getAbsolutePath())
                            .putExtra(FileUploadManger.NEED_REMOVE_FLAG, true);
                } else {
                    output.delete();
                    intent.putExtra("RESULT", 2).putExtra("FAILMSG", "照片压缩失败~");
                }
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }
        });
    }

    private static Bitmap decodeScaled(Context context, String uriStr, String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uriStr, path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= PHOTO_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, uriStr, path, options);
        if (bitmap == null) {
            return null;
        }
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > PHOTO_MAX_SIDE) {
            float scale = PHOTO_MAX_SIDE / (float) longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, String uriStr, String path, BitmapFactory.Options options) throws Exception {
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return BitmapFactory.decodeFile(path, options);
        }
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(uriStr));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /** Stops a running photo compression: its result is dropped and no broadcast is sent. */
    public static void cancelCompressPhoto() {
        photoCancelled = true;
    }

    /**
     * The picked video's details from the media store: videopath, videosize, videoduration,
     * videowidth, videoheight, videodate and minetype; null when the uri gives nothing.
     */
    public static JSONObject getVideoPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            JSONObject json = new JSONObject();
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                json.put("videopath", file.getAbsolutePath());
                json.put("videosize", file.length());
                return json;
            }
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            putColumn(json, cursor, "videopath", MediaStore.Video.Media.DATA);
            putColumn(json, cursor, "videosize", MediaStore.Video.Media.SIZE);
            putColumn(json, cursor, "videoduration", MediaStore.Video.Media.DURATION);
            putColumn(json, cursor, "videowidth", MediaStore.Video.Media.WIDTH);
            putColumn(json, cursor, "videoheight", MediaStore.Video.Media.HEIGHT);
            putColumn(json, cursor, "videodate", MediaStore.Video.Media.DATE_ADDED);
            putColumn(json, cursor, "minetype", MediaStore.Video.Media.MIME_TYPE);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static void putColumn(JSONObject json, Cursor cursor, String key, String column) throws Exception {
        int index = cursor.getColumnIndex(column);
        if (index >= 0 && !cursor.isNull(index)) {
            json.put(key, cursor.getString(index));
        }
    }

    /**
     * Prepares a large video for upload in the background and reports on ACTION_SELECTED_VIDEO.
     * This build has no video encoder, so the video is not re-encoded: the source file is handed
     * on unchanged (not marked for removal), and VideoCompressActivity's 50 MB limit on the result
     * decides whether it can be sent.
     */
    public static void compressVideoLow(final String videopath) {
        videoCancelled = false;
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCancelled) {
                    return;
                }
                boolean exists = !TextUtils.isEmpty(videopath) && new File(videopath).canRead();
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COMPRESS_PERCENT").putExtra("EXTRA", 100f));
                Intent intent = new Intent("ACTION_SELECTED_VIDEO");
                if (exists) {
                    intent.putExtra("RESULT", 1).putExtra("MEDIA_PATH", videopath)
                            .putExtra(FileUploadManger.NEED_REMOVE_FLAG, false);
                } else {
                    intent.putExtra("RESULT", 2).putExtra("FAILMSG", "视频压缩失败~");
                }
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }
        });
    }

    public static void cancelCompressVideo() {
        videoCancelled = true;
    }

    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
