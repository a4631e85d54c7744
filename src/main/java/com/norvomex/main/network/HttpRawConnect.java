/*
 * Sends one HTTP POST with a preset string body on a pool thread and reports the result through
 * callbacks. Every constructor stores its arguments and then passes the object to
 * ThreadPoolUtil.execute, so the request starts as soon as the object is built and run executes on
 * a pool thread, not the caller's. run opens the connection and writes the body. It reads a 200
 * response fully into memory and hands it to OnHttpEnd.onNext as UTF-8 text. Failures go to
 * onError, and a 408 status goes to IRequestTimeout when one was given.
 */
package com.norvomex.main.network;

import android.text.TextUtils;

import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpRawConnect implements Runnable {

    public static final String KEY_TIMEOUT = "timeoutKey";

    private String mUrl = null;
    private String mParamsString;
    private String mContentType;
    private int mTimeoutSecs = 6;
    private OnHttpEnd onHttpEnd;
    private IRequestTimeout iRequestTimeout;
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    /**
     * Zero or negative values make run fall back to a 5000 ms connect timeout and an 8000 ms read
     * timeout; the constructors without timeout arguments leave both at zero.
     */
    private int connectTimeoutMilliseconds = 0, readTimeoutMilliseconds = 0;

    /**
     * All assignments must come before the execute call, because run may start on another thread
     * as soon as the object is submitted.
     */
    public HttpRawConnect(String url, String paramstring,
                          int connectTimeoutMilliseconds, int readTimeoutMilliseconds,
                          OnHttpEnd onHttpEnd) {
        mUrl = url;
        mParamsString = paramstring;
        if (mTimeoutSecs <= 0) {
            mTimeoutSecs = 6;
        }
        this.connectTimeoutMilliseconds = connectTimeoutMilliseconds;
        this.readTimeoutMilliseconds = readTimeoutMilliseconds;
        this.onHttpEnd = onHttpEnd;

        ThreadPoolUtil.execute(this);
    }

    /**
     * Optional handler for a 408 response; when it is set, it is called instead of
     * OnHttpEnd.onError.
     */
    public interface IRequestTimeout {
        void onTimeout();
    }

    public HttpRawConnect(String url, String paramstring,
                          int connectTimeoutMilliseconds, int readTimeoutMilliseconds,
                          OnHttpEnd onHttpEnd, IRequestTimeout iRequestTimeout) {
        mUrl = url;
        mParamsString = paramstring;
        if (mTimeoutSecs <= 0) {
            mTimeoutSecs = 6;
        }
        this.connectTimeoutMilliseconds = connectTimeoutMilliseconds;
        this.readTimeoutMilliseconds = readTimeoutMilliseconds;
        this.onHttpEnd = onHttpEnd;
        this.iRequestTimeout = iRequestTimeout;
        ThreadPoolUtil.execute(this);
    }

    /**
     * Leaves both timeouts at zero, so run uses the 5 s and 8 s defaults and the JSON content
     * type.
     */
    public HttpRawConnect(String url, String paramstring, OnHttpEnd onHttpEnd) {
        mUrl = url;
        mParamsString = paramstring;
        if (mTimeoutSecs <= 0) {
            mTimeoutSecs = 6;
        }
        this.onHttpEnd = onHttpEnd;
        ThreadPoolUtil.execute(this);
    }

    /**
     * This is the only constructor that sets the content type; a null or empty ContentType still
     * yields the JSON default in run.
     */
    public HttpRawConnect(String url, String paramstring,
                          String ContentType, OnHttpEnd onHttpEnd) {
        mUrl = url;
        mParamsString = paramstring;
        if (mTimeoutSecs <= 0) {
            mTimeoutSecs = 6;
        }
        this.onHttpEnd = onHttpEnd;
        this.mContentType = ContentType;
        ThreadPoolUtil.execute(this);
    }

    @Override
    public void run() {
        if (mUrl != null
                && (mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {
            HttpURLConnection httpURLConnection = null;
            byte[] byteArray = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(mUrl).openConnection();
                // Example: a connectTimeoutMilliseconds of 0 or -1 gives 5000 ms, while 3000 is
                // used as is.
                httpURLConnection.setConnectTimeout(connectTimeoutMilliseconds <= 0 ? 5 * 1000
                        : connectTimeoutMilliseconds);
                httpURLConnection.setReadTimeout(readTimeoutMilliseconds <= 0 ? 8 * 1000
                        : readTimeoutMilliseconds);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", TextUtils.isEmpty(this.mContentType)?"application/json; charset=utf-8":mContentType);
                httpURLConnection.setRequestProperty("X-Yb-Client", "and-xbl");
                httpURLConnection.setDoOutput(true);
                if (LogUtil.LOG_DEBUG) {
                    LogUtil.i("XBL_BASE", "网络请求 URL:" + this.mUrl + " mParamsString:" + mParamsString);
                }
                // Writing to the output stream sends the body; getResponseCode then waits for the
                // status line within the read timeout.
                OutputStream out = httpURLConnection.getOutputStream();
                out.write(mParamsString.getBytes());
                out.close();
                int responseCode = httpURLConnection.getResponseCode();
                // Only status 200 produces a body; a status other than 200 or 408 ends without any
                // callback.
                if (responseCode == 200) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // 得到输入流数据
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int len;
                    // Copies the response in 1024-byte chunks until end of stream, so the whole
                    // response is held in memory before it is decoded.
                    while ((len = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    byteArray = bos.toByteArray();
                } else if (responseCode == 408) {

                    // A 408 leaves byteArray null, so this path never reaches onNext below.
                    if (null != iRequestTimeout) {
                        iRequestTimeout.onTimeout();
                    } else if (null != onHttpEnd) {
                        onHttpEnd.onError(new Exception("timeout"), mUrl);
                    }
                }

                if (null != byteArray) {
                    // Exceptions thrown by decoding or by the onNext callback itself are caught
                    // here and passed to onError.
                    try {
                        String content = new String(byteArray, "utf-8");
                        if (null != onHttpEnd) {
                            onHttpEnd.onNext(content, mUrl);
                        }
                    } catch (Exception e) {
                        if (null != onHttpEnd) {
                            onHttpEnd.onError(e, mUrl);
                        }
                    }
                }
            } catch (Exception e) {
                // Covers malformed URLs, connect and read timeouts, and stream errors from any
                // step above.
                if (null != onHttpEnd) {
                    onHttpEnd.onError(e, mUrl);
                }
            } finally {
                // Releases the connection whether the request succeeded or failed.
                if (null != httpURLConnection) {
                    httpURLConnection.disconnect();
                }
            }
        }
    }

    /**
     * Both methods run on the pool thread that made the request; url is the one given to the
     * constructor.
     */
    public interface OnHttpEnd {
        void onError(Throwable e, String url);

        void onNext(String content, String url);
    }
}
