/*
 * Performs a GET and delivers the UTF-8 reply body to an OnHttpEnd listener, or an error when the
 * status is not 200 or something throws. The constructor starts the request by passing the object
 * to ThreadPoolUtil.execute. Unlike the other connectors here, the listener is called directly on
 * the thread running run rather than posted to a Handler. The second constructor adapts a Handler
 * to this listener.
 */
package com.norvomex.main.network;

import android.os.Handler;

import com.norvomex.main.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetConnect implements Runnable {

    private OnHttpEnd onHttpEnd;
    private String mUrl;

    public HttpGetConnect(String url, OnHttpEnd onHttpEnd) {
        mUrl = url;
        this.onHttpEnd = onHttpEnd;
        ThreadPoolUtil.execute(this);
    }

    /**
     * Older form: the reply body (null on failure) goes to the handler as a message whose what is
     * cmdType.
     */
    public HttpGetConnect(String url, final byte cmdType, final Handler handler) {
        // Delegating to the main constructor means the request starts as soon as this adapter is
        // built.
        this(url, new OnHttpEnd() {
            @Override
            public void onNext(String vo) {
                if (handler != null) handler.obtainMessage(cmdType, vo).sendToTarget();
            }

            @Override
            public void onError(Throwable paramThrowable) {
                if (handler != null) handler.obtainMessage(cmdType, null).sendToTarget();
            }
        });
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // A null or non-HTTP(S) URL returns with no callback; finally still runs, but conn is
            // still null.
            if (mUrl == null || (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))) {
                return;
            }
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(8 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("X-Yb-Client", "and-xbl");
            conn.connect();
            byte[] data = null;
            try {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    data = outputStream.toByteArray();
                    if (data != null) {
                        String rs = new String(data, "utf-8");
                        if (onHttpEnd != null) {
                            // Called inside the inner try, so an exception thrown by the listener
                            // itself is caught and also reported through onError.
                            onHttpEnd.onNext(rs);
                        }
                    }
                } else if (onHttpEnd != null) {
                    // Reads the status again to build the message, for example "HTTP 404".
                    onHttpEnd.onError(new Exception("HTTP " + conn.getResponseCode()));
                }
            } catch (Exception e) {
                if (onHttpEnd != null) {
                    onHttpEnd.onError(e);
                }
            }
        } catch (Exception e) {
            if (onHttpEnd != null) {
                onHttpEnd.onError(e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface OnHttpEnd {
        void onNext(String vo);

        void onError(final Throwable paramThrowable);

    }
}
