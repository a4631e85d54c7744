/*
 * Posts a gzip-compressed binary body and hands the raw reply bytes to an OnHttpEnd listener. The
 * constructor takes caller-chosen timeouts and starts the request itself through
 * ThreadPoolUtil.execute. run calls the listener directly on its own thread. Status 200 leads to
 * onNext. Status 408 goes to IRequestTimeout when one is given and to onError otherwise, and
 * exceptions also go to onError. Any other status produces no callback.
 */
package com.norvomex.main.network;

import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpProtobufConnect implements Runnable {

    private OnHttpEnd onHttpEnd;
    private String mUrl = null;
    private byte[] paramsBytes;
    private int mTimeoutSecs = 6;
    public static final String KEY_TIMEOUT = "timeoutKey";
    List<Map<String, String>> list = new ArrayList<>();
    private int connectTimeoutMilliseconds = 0;
    private int readTimeoutMilliseconds = 0;
    private String contentType = "";
    private String contentEncoding = "";
    private IRequestTimeout iRequestTimeout;

    /**
     * 构造函数
     *
     * @param url                        服务器地址
     * @param paramsBytes                参数
     * @param connectTimeoutMilliseconds 连接超时时间
     * @param readTimeoutMilliseconds    读取超时时间
     * @param onHttpEnd                  回调
     * @param iRequestTimeout            408 超时回调
     */
    public HttpProtobufConnect(final String url, byte[] paramsBytes,
                               int connectTimeoutMilliseconds, int readTimeoutMilliseconds,
                               OnHttpEnd onHttpEnd, IRequestTimeout iRequestTimeout) {
        mUrl = url;
        this.paramsBytes = paramsBytes;
        if (mTimeoutSecs <= 0) {
            mTimeoutSecs = 6;
        }
        this.connectTimeoutMilliseconds = connectTimeoutMilliseconds;
        this.readTimeoutMilliseconds = readTimeoutMilliseconds;
        this.onHttpEnd = onHttpEnd;
        this.iRequestTimeout = iRequestTimeout;
        // Called last, so every field that run reads is assigned first.
        ThreadPoolUtil.execute(this);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            if (mUrl == null || (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))) {
                return;
            }
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            // These values go straight to HttpURLConnection, where 0 means no timeout at all, so
            // callers must pass positive milliseconds to bound the wait.
            conn.setConnectTimeout(connectTimeoutMilliseconds);
            conn.setReadTimeout(readTimeoutMilliseconds);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Accept", "application/x-protobuf;charset=utf-8");
            conn.setRequestProperty("X-Yb-Client", "and-xbl");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            // The body goes through Utils.gzip, matching the Content-Encoding header declared
            // above.
            byte[] data = Utils.gzip(paramsBytes);
            os.write(data);
            os.close();
            byte[] data_read = null;
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                data_read = outputStream.toByteArray();
            } else if (code == 408) {
                if(iRequestTimeout != null){
                    iRequestTimeout.onTimeout();
                }else{
                    if (onHttpEnd != null) {
                        onHttpEnd.onError(new Exception("timeout"), mUrl);
                    }
                }
            }
            // Still null after a 408 or any other non-200 status, so only a 200 reply reaches
            // onNext.
            if (data_read != null) {
                try {
                    if (onHttpEnd != null) {
                        // Wrapped in its own try, so an exception thrown by the listener's onNext
                        // is reported through onError with the same URL.
                        onHttpEnd.onNext(data_read, mUrl);
                    }
                } catch (final Exception e) {
                    if (onHttpEnd != null) {
                        onHttpEnd.onError(e, mUrl);
                    }
                }
            }
        } catch (final Exception e) {
            // Covers failures such as a malformed URL or a socket timeout, and reports the URL as
            // the key.
            if (onHttpEnd != null) {
                onHttpEnd.onError(e, mUrl);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface IRequestTimeout {
        void onTimeout();
    }

    public interface OnHttpEnd {
        void onNext(byte[] data, String key);

        void onError(final Throwable paramThrowable, String key);

    }
}
