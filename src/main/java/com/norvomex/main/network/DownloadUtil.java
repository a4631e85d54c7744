/*
 * A lazily created singleton holds the one OkHttpClient that every download uses. download2 builds
 * the request and enqueues it. The callback then streams the body into the temporary file, renames
 * it into place and reports one final outcome.
 */
package com.norvomex.main.network;

import com.norvomex.main.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file in the background (OkHttp). The file is written under a ".tmp" name
 * and renamed when complete, so a broken download never leaves a partial file at the path.
 * The listener, if given, hears progress in percent and the outcome, on the download thread.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private static DownloadUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that two threads calling it first still share one instance.
     */
    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download2(final String url, final String savePath, final OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            LogUtil.e("DownloadUtil", "bad url " + url);
            // A URL that OkHttp rejects fails at once on the caller's thread, before any request
            // is enqueued.
            if (listener != null) listener.onDownloadFailed();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("DownloadUtil", "download failed " + url + " " + e);
                if (listener != null) listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(savePath);
                File tmp = new File(savePath + ".tmp");
                boolean ok = false;
                try {
                    // A non-2xx status writes nothing; ok stays false and a failure is reported.
                    if (response.isSuccessful() && response.body() != null) {
                        File dir = target.getParentFile();
                        if (dir != null && !dir.exists()) dir.mkdirs();
                        // contentLength is -1 when the size is unknown, which turns off progress
                        // reports but still saves the file.
                        long total = response.body().contentLength();
                        long done = 0;
                        InputStream is = response.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(tmp);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = is.read(buf)) != -1) {
                                fos.write(buf, 0, n);
                                done += n;
                                if (listener != null && total > 0) {
                                    // done is a long, so done * 100 does not overflow for large
                                    // files; 4096 of 8192 bytes reports 50.
                                    listener.onDownloading((int) (done * 100 / total));
                                }
                            }
                        } finally {
                            // Closing both streams in finally means a failed write does not leave
                            // the file or the body stream open.
                            fos.close();
                            is.close();
                        }
                        // Any existing file is removed first because File.renameTo can fail when
                        // the target exists, depending on the platform.
                        if (target.exists()) target.delete();
                        ok = tmp.renameTo(target);
                    }
                } catch (Exception e) {
                    LogUtil.e("DownloadUtil", "download failed " + url + " " + e);
                } finally {
                    response.close();
                }
                // Any failure, including a failed rename, removes the leftover temporary file.
                if (!ok) tmp.delete();
                if (listener != null) {
                    if (ok) listener.onDownloadSuccess();
                    else listener.onDownloadFailed();
                }
            }
        });
    }
}
