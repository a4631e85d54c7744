/*
 * Streams the url's body into a .tmp file beside the target and then renames it to the final name,
 * so a half-written download never sits under that name. Any failure goes to onFailed after the
 * tmp file is deleted; this includes an empty url, a status other than 200, an I/O error or a
 * failed rename. The connection is closed in every case.
 */
package com.norvomex.main.downloadmedia;

import android.app.Activity;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.activityutil.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image (fileType 1) or video (fileType 2) into AppConst.SAVING_DIRECTORY on the
 * calling thread (the activity and share flag do not change where it goes) and reports onPrepare, then onSuccess with the file path or onFailed.
 */
public class AndroidDownloadManager {

    private final String url;
    private final int fileType;
    private AndroidDownloadManagerListener listener;

    public AndroidDownloadManager(Activity activity, String url, boolean isShare, int fileType) {
        this.url = url;
        this.fileType = fileType;
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        if (listener != null) listener.onPrepare();
        HttpURLConnection conn = null;
        File tmp = null;
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("empty url");
            }
            File dir = new File(AppConst.SAVING_DIRECTORY);
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, fileName());
            // For example, a url ending in /a/clip.mp4?x=1 gives clip.mp4 and clip.mp4.tmp.
            tmp = new File(file.getPath() + ".tmp");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("http " + conn.getResponseCode() + " for " + url);
            }
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    fos.write(buf, 0, n);
                }
            } finally {
                // Both streams are closed even when a read or write throws; the outer catch then
                // removes the partial tmp file.
                fos.close();
                is.close();
            }
            // The old file is removed first, so a second download to the same name replaces the
            // earlier one.
            if (file.exists()) file.delete();
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("cannot rename " + tmp);
            }
            if (listener != null) listener.onSuccess(file.getAbsolutePath());
        } catch (Throwable e) {
            if (tmp != null) tmp.delete();
            if (listener != null) listener.onFailed(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** The last path segment of the url, or an md5 of the url with .jpg/.mp4 when it has none. */
    private String fileName() {
        String path = stripQuery(url);
        String name = path.substring(path.lastIndexOf('/') + 1);
        // For example, a url ending in /img/?a=1 strips to a path ending in /img/, which leaves an
        // empty name, so a video gets the md5 plus .mp4. The md5 is taken over the full url, query
        // included.
        if (TextUtils.isEmpty(name) || !name.contains(".")) {
            name = MD5.md5(url) + (fileType == 2 ? ".mp4" : ".jpg");
        }
        return name;
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        // Only the query is cut; a fragment after # stays in the name.
        return q >= 0 ? url.substring(0, q) : url;
    }
}
