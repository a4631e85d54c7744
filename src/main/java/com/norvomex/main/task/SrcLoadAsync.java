/*
 * As a Runnable, run fetches the pack url into a temporary file beside the target and gives it the
 * final name only once the whole body has arrived. It then calls onEnd with the result, which
 * subclasses replace to change what follows a download. close may be called from another thread to
 * abort. An aborted run deletes the partial file and never reaches onEnd, so neither the unzip
 * page nor the net state is touched.
 */
package com.norvomex.main.task;

import android.content.Context;
import android.content.Intent;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.UnzipFromPhoneActivity;
import com.norvomex.main.common.dataclond.SrcLoadProgress;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a content pack zip to AppConst.SD + AppConst.UNZIP_FILENAME, reporting progress, then
 * starts UnzipFromPhoneActivity, which extracts it into AppConst.SD and broadcasts unzipok. A
 * failed download reports net state 1 (no network).
 */
public class SrcLoadAsync implements Runnable {
    private static final String TAG = "SrcLoadAsync";
    private final String url;
    private final SrcLoadProgress progress;
    /**
     * Set by close and read by the download thread in its read loop, so it is volatile.
     */
    private volatile boolean closed = false;
    private HttpURLConnection conn;

    public SrcLoadAsync(ContentVo contentVo, SrcLoadProgress progress) {
        this(contentVo.getFileUrl(), progress);
    }

    SrcLoadAsync(String url, SrcLoadProgress progress) {
        this.url = url;
        this.progress = progress;
    }

    public void close() {
        closed = true;
        // The local copy keeps the null check and the disconnect on one value, since run sets the
        // field to null when it ends.
        HttpURLConnection c = conn;
        if (c != null) c.disconnect();
    }

    @Override
    public void run() {
        // The partial file never takes the final name, so an interrupted download cannot be
        // mistaken for a finished zip.
        File tmp = new File(AppConst.SD + AppConst.UNZIP_FILENAME + ".tmp");
        boolean ok = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("X-Yb-Client", "and-xbl");
            // Any status other than 200 leaves ok false, which ends in onEnd(false).
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength is -1 when the server sends no length; progress then receives
                // total -1.
                long total = conn.getContentLength();
                long loaded = 0;
                tmp.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                try {
                    FileOutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[1024 * 10];
                        int n;
                        while (!closed && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            loaded += n;
                            if (progress != null) progress.handle(loaded, total);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // The download counts only if it was not aborted, the byte count matches the
                // length (or no length was sent), and the rename succeeded. For example, 50000 of
                // 80000 bytes gives false.
                ok = !closed && (total < 0 || loaded == total)
                        && tmp.renameTo(new File(AppConst.SD + AppConst.UNZIP_FILENAME));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed " + url + " " + e);
        } finally {
            if (conn != null) conn.disconnect();
            conn = null;
        }
        // An aborted run returns before onEnd, so close alone stops the chain.
        if (closed) {
            tmp.delete();
            return;
        }
        onEnd(ok);
    }

    /**
     * Success starts the unzip page; failure reports net state 1 to the game.
     */
    protected void onEnd(boolean ok) {
        if (ok) {
            startUnzip(Norvomex.instance);
        } else {
            // setNetState is called on the GL thread.
            Norvomex.execOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Norvomex.setNetState(1);
                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    static void startUnzip(Context context) {
        context.startActivity(new Intent(context, UnzipFromPhoneActivity.class)
                .putExtra("type", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
