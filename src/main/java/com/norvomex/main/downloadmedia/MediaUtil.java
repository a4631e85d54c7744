/*
 * Downloads images and videos on a worker thread, registers each finished file with the device
 * media store so the gallery shows it, and reports the outcome as a local broadcast. Each public
 * download method builds an AndroidDownloadManager with a type number (1 for images, 2 for videos,
 * matching the fileType extra) and a listener. On success the listener calls saveImage or
 * saveVideo, which fill ContentValues and pass them to insert. Success and failure both end in a
 * broadcast whose RESULT is 1 or 2. When the calling activity is gone, Norvomex.instance is used
 * as the context. Every callback that reaches its end sets the shared static flag to true.
 */
package com.norvomex.main.downloadmedia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MediaUtil {

    /**
     * Set back to true by every download callback that finishes without an exception.
     */
    private static boolean flag = true;

    /**
     * 保存图片，然后更新数据库
     */
    public static void saveImage(Context context, File file) throws IOException {
        // The context supplies both the resolver and the scan broadcast. The download callbacks
        // pass Norvomex.instance here when their activity is null, destroyed or finishing.
        ContentResolver contentResolver = context.getContentResolver();
        // The current time in milliseconds is used for the taken, modified and added dates alike.
        ContentValues values = getImageContentValues(context, file, System.currentTimeMillis());
        // Any IOException from insert (a failed copy on Android 10 and later) propagates before
        // the scan broadcast is sent. The URI that insert returns is not used here.
        insert(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, file, Environment.DIRECTORY_PICTURES);
        //通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan intent points at the downloaded file's own path, not at the new media store
        // row.
        scannerIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scannerIntent);
    }

    /**
     * Builds one image row: the file name as both title and display name, a fixed image/jpeg MIME
     * type whatever the file holds, one timestamp for all three dates, orientation 0, the absolute
     * path in DATA and the byte length as size.
     */
    public static ContentValues getImageContentValues(Context paramContext, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.MediaColumns.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        localContentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, paramLong);
        localContentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, paramLong);
        localContentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, paramLong);
        localContentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, Integer.valueOf(0));
        // On Android 10 and later, insert removes this column again before writing the row.
        localContentValues.put(MediaStore.MediaColumns.DATA, paramFile.getAbsolutePath());
        // File.length() returns 0 for a file that does not exist, so a missing file yields a size
        // of 0 and no exception here.
        localContentValues.put(MediaStore.MediaColumns.SIZE, paramFile.length());
        return localContentValues;
    }

    /**
     * 保存后更新数据库
     */
    public static void saveVideo(Context context, File file, long duration, String url) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        // The duration comes from readVideoInfoByUrl and is 0 when that read failed.
        ContentValues values = getVideoContentValues(context, file, System.currentTimeMillis(), duration, url);
        // Returns the new row's URI. On Android 10 and later the file's bytes have already been
        // copied into the Movies folder by this point.
        Uri uri = insert(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, file, Environment.DIRECTORY_MOVIES);
        // Unlike saveImage, the scan intent carries the media store URI returned by insert, not
        // the file path.
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scannerIntent);
    }

    /**
     * Before Android 10 the row references the file through DATA, and the file stays where the
     * download left it. From Android 10 on the media store refuses DATA: the row gets the gallery
     * folder instead and the file's bytes are copied into it.
     */
    private static Uri insert(ContentResolver resolver, Uri collection, ContentValues values, File file, String folder) throws IOException {
        // Before Android 10 the row is inserted as built, and the file itself stays where it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return resolver.insert(collection, values);
        }
        values.remove(MediaStore.MediaColumns.DATA);
        // folder is Environment.DIRECTORY_PICTURES or DIRECTORY_MOVIES, so the row lands in that
        // top-level folder of shared storage.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        // ContentResolver.insert can return null. Opening a stream on a null URI then throws, the
        // catch below sees uri == null, and it skips the delete.
        Uri uri = resolver.insert(collection, values);
        // Try-with-resources closes the stream before the URI is returned, so the copied bytes are
        // written out first.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        } catch (IOException | RuntimeException e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            // The exception is rethrown so the caller's catch block broadcasts RESULT 2.
            throw e;
        }
        return uri;
    }

    /**
     * Returns the video length in milliseconds read from metadata. It returns 0 for null or empty
     * input and on any failure, because every exception is caught and printed.
     */
    private static long readVideoInfoByUrl(String videofile) {
        long currentVideoDuration_byResolve = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Null or empty input skips the retriever entirely, and the method returns 0.
            if (!TextUtils.isEmpty(videofile)) {
                //网络视频带请求头读取
                if (videofile.startsWith("http")) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 4.2.1; AMOI N828 Build/JOP40D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.59 Mobile Safari/537.36");
                    retriever.setDataSource(videofile, headers);
                } else {
                    retriever.setDataSource(videofile);
                }
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // extractMetadata can return null, and Long.parseLong then throws
                // NumberFormatException. The catch handles it, and the duration stays 0.
                currentVideoDuration_byResolve = Long.parseLong(time);
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // On Android 10 and later the retriever is also closed here. This happens only on
                // the success path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The finally block releases the retriever on every path, with its own catch so an
                // error from release cannot escape.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx readVideoInfoByUrl--->currentVideoDuration_byResolve:" + currentVideoDuration_byResolve);
        return currentVideoDuration_byResolve;
    }

    /**
     * Same layout as the image row, but with MIME type video/mp4 and no orientation. The URL and
     * context arguments are not read.
     */
    public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong, long paramDuration, String paramUrl) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.MediaColumns.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, paramLong);
        localContentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, paramLong);
        // String.valueOf of a String constant returns the same key, so this puts DATE_ADDED like
        // the image version does.
        localContentValues.put(java.lang.String.valueOf(MediaStore.Images.ImageColumns.DATE_ADDED), paramLong);
        localContentValues.put(MediaStore.MediaColumns.DATA, paramFile.getAbsolutePath());
        localContentValues.put(MediaStore.MediaColumns.SIZE, paramFile.length());
        // A duration of 0 (for example, from a failed metadata read) leaves the column unset. A
        // value of 15000 is stored as 15000 ms.
        if (paramDuration > 0) {
            localContentValues.put(MediaStore.Video.VideoColumns.DURATION, paramDuration);
        }
        return localContentValues;
    }

    /**
     * 下载图片的调用
     */
    public static void downLoadImage(Activity mActivity, String url, boolean isShare) {
        // The whole download runs as a task on ThreadPoolUtil, so this method returns at once and
        // results arrive only by broadcast.
        ThreadPoolUtil.execute(() -> {
            // Type 1 matches the fileType 1 put into every broadcast below. isShare is passed to
            // the manager and echoed in the broadcasts.
            new AndroidDownloadManager(mActivity, url, isShare, 1)
                    .setListener(new AndroidDownloadManagerListener() {
                        @Override
                        public void onPrepare() {
                            Log.d("downloadVideo", "onPrepare");
                        }

                        @Override
                        public void onSuccess(String path) {
                            try {
                                Activity _mActivity = mActivity;
                                // If the fallback Norvomex.instance is null too, saveImage throws
                                // a NullPointerException, and the catch then broadcasts RESULT 2.
                                if (mActivity == null || mActivity.isDestroyed()
                                        || mActivity.isFinishing()) {
                                    _mActivity = Norvomex.instance;
                                }
                                //这里下载完图片了，然后将图片保存至相册
                                File file = new File(path);
                                // Saving comes before the success broadcast. If it throws, the
                                // catch sends RESULT 2 instead, and flag is not reset.
                                saveImage(_mActivity, file);
                                // Receivers must read the extras under these exact keys, including
                                // "isSahre". RESULT 1 is the only broadcast that carries filePath.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 1)
                                        .putExtra("filePath", path)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 1)
                                );
                                // Share downloads stay silent. Only plain saves tell the user the
                                // image is in the album.
                                if (!isShare) {
                                    Activity finalExeActivity = _mActivity;
                                    // The toast is posted through runOnUiThread, so it runs on the
                                    // UI thread whatever thread this callback runs on.
                                    _mActivity.runOnUiThread(() -> {
                                        ToastUtils.show(finalExeActivity, "图片已保存到相册");
                                    });
                                }
                                // Reached only after the save, the broadcast and the optional
                                // toast have all completed.
                                flag = true;
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadImage onSuccess--->path:" + path);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadImage onSuccess--->Exception:" + ex.getMessage());
                                // This failure broadcast has no filePath, and the flag stays as it
                                // was.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 1)
                                );
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            //图片下载失败
                            try {
                                // Same fallback as onSuccess. Here a null fallback fails at
                                // runOnUiThread, and the catch below still sends RESULT 2.
                                Activity _mActivity = mActivity;
                                if (mActivity == null || mActivity.isDestroyed()
                                        || mActivity.isFinishing()) {
                                    _mActivity = Norvomex.instance;
                                }
                                Activity finalExeActivity = _mActivity;
                                _mActivity.runOnUiThread(() -> {
                                    // The text depends on isShare: shares report a processing
                                    // failure, plain saves ask the user to download again.
                                    ToastUtils.show(finalExeActivity, isShare ? "图片处理失败~" : "图片下载失败，请重新下载!");
                                });
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadImage onFailed--->throwable:" + throwable);
                                // Sent after the toast is queued, so receivers learn of the
                                // failure even though the toast shows later.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 1)
                                );
                                flag = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadImage onFailed--->Exception:" + ex.getMessage());
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 1)
                                );
                            }
                        }
                    })
                    .download();
        });
    }


    /**
     * 下载缩略图的调用
     */
    public static void downLoadThumbImage(Activity mActivity, String url) {
        // Always passes isShare as true. The broadcasts use ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS
        // without an isSahre extra, and neither outcome shows a toast.
        ThreadPoolUtil.execute(() -> {
            new AndroidDownloadManager(mActivity, url, true, 1)
                    .setListener(new AndroidDownloadManagerListener() {
                        @Override
                        public void onPrepare() {
                            Log.d("downloadVideo", "onPrepare");
                        }

                        @Override
                        public void onSuccess(String path) {
                            try {
                                Activity _mActivity = mActivity;
                                if (mActivity == null || mActivity.isDestroyed()
                                        || mActivity.isFinishing()) {
                                    _mActivity = Norvomex.instance;
                                }
                                //这里下载完图片了，然后将图片保存至相册
                                File file = new File(path);
                                // The thumbnail is saved to the gallery like any other image,
                                // through the same insert path.
                                saveImage(_mActivity, file);
                                // Success carries the path so receivers can locate the saved
                                // thumbnail.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS")
                                        .putExtra("RESULT", 1)
                                        .putExtra("filePath", path)
                                        .putExtra("fileType", 1)
                                );
                                // Reset only when the save and the broadcast both succeeded.
                                flag = true;
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadThumbImage onSuccess--->path:" + path);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadThumbImage onSuccess--->Exception:" + ex.getMessage());
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("fileType", 1)
                                );
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            //图片下载失败
                            try {
                                Activity _mActivity = mActivity;
                                if (mActivity == null || mActivity.isDestroyed()
                                        || mActivity.isFinishing()) {
                                    _mActivity = Norvomex.instance;
                                }
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadThumbImage onFailed--->throwable:" + throwable);
                                // Failure is reported by broadcast alone. The activity chosen
                                // above is not used on this path.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("fileType", 1)
                                );
                                flag = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadThumbImage onFailed--->Exception:" + ex.getMessage());
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIIMAGE_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("fileType", 1)
                                );
                            }
                        }
                    })
                    .download();
        });
    }


    /**
     * 下载视频的调用
     */
    public static void downLoadVideo(Activity mActivity, String mp4Url, boolean isShare) {
        // Logged on the calling thread, before the background task starts.
        LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadVideo--->mp4Url:" + mp4Url);
        ThreadPoolUtil.execute(() -> {
            // The duration is read from mp4Url before the download begins, which for an http URL
            // is a separate network read. It is 0 on failure and is captured by the listener for
            // saveVideo.
            long durationTime = readVideoInfoByUrl(mp4Url);
            // Type 2 matches the fileType 2 in the broadcasts below.
            new AndroidDownloadManager(mActivity, mp4Url, isShare, 2)
                    .setListener(new AndroidDownloadManagerListener() {
                        @Override
                        public void onPrepare() {
                            Log.d("downloadVideo", "onPrepare");
                        }

                        @Override
                        public void onSuccess(String path) {
                            try {
                                Activity _mActivity = mActivity;
                                if (mActivity == null || mActivity.isDestroyed()
                                        || mActivity.isFinishing()) {
                                    _mActivity = Norvomex.instance;
                                }
                                //这里下载完视频了，然后将视频保存至相册
                                File file = new File(path);
                                // A duration of 0 leaves the DURATION column unset, and mp4Url is
                                // passed but not stored.
                                saveVideo(_mActivity, file, durationTime, mp4Url);//这里再把URL传过去
                                // Same action as image downloads. Receivers tell videos apart by
                                // fileType 2.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 1)
                                        .putExtra("filePath", path)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 2)
                                );
                                // As with images, only non-share downloads confirm the save with a
                                // toast.
                                if (!isShare) {
                                    Activity finalExeActivity = _mActivity;
                                    _mActivity.runOnUiThread(() -> {
                                        ToastUtils.show(finalExeActivity, "视频已保存到相册");
                                    });
                                }
                                // The flag is reset only after every step above has succeeded.
                                flag = true;
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadVideo onSuccess--->path:" + path);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadVideo onSuccess--->Exception:" + ex.getMessage());
                                // Any exception from saveVideo, including a failed copy into
                                // Movies, ends here as RESULT 2 with no filePath.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 2)
                                );
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            //视频下载失败
                            try {
                                Activity _mActivity = mActivity;
                                if (mActivity == null || mActivity.isDestroyed()
                                        || mActivity.isFinishing()) {
                                    _mActivity = Norvomex.instance;
                                }
                                Activity finalExeActivity = _mActivity;
                                // A null fallback activity throws here, and the catch below still
                                // sends the RESULT 2 broadcast.
                                _mActivity.runOnUiThread(() -> {
                                    ToastUtils.show(finalExeActivity, isShare ? "视频处理失败~" : "视频下载失败，请重新下载!");
                                });
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadVideo onFailed--->throwable:" + throwable);
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 2)
                                );
                                // Reached only if the toast posting, the log and the broadcast all
                                // succeeded.
                                flag = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LogUtil.i("XBL_DATACLOND", "MediaUtils cocosxyx downLoadVideo onFailed--->Exception:" + ex.getMessage());
                                // The failure is reported even when the first failure report
                                // threw, so receivers always get a RESULT 2 broadcast.
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_AIVIDEO_SAVESUCCESS")
                                        .putExtra("RESULT", 2)
                                        .putExtra("isSahre", isShare)
                                        .putExtra("fileType", 2)
                                );
                            }
                        }
                    })
                    .download();
        });
    }
}
