/*
 * Sends parameters as a URL-encoded form POST and posts the UTF-8 reply to an OnHttpEnd listener
 * on the main looper. The constructor stores the URL, map and listener and passes the object to
 * ThreadPoolUtil.execute, so run begins without a further call. Exceptions during the request
 * reach onError with the last status read, or -1 if none was read, and a reply that cannot be
 * decoded yields -2. A status other than 200 throws nothing, so rData stays null and neither
 * callback fires.
 */
package com.norvomex.main.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvomex.main.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description: 请求数据，POST 表单传递数据
 */
public class HttpPostConnect implements Runnable {

    private OnHttpEnd onHttpEnd;
    public String mUrl = null;
    private Map<String, String> mParams;
    private int mTimeoutSecs = 6;
    public static final String KEY_TIMEOUT = "timeoutKey";
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * Main-looper handler, so callbacks run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public HttpPostConnect(String url, Map<String, String> params, OnHttpEnd onHttpEnd) {
        mUrl = url;
        mParams = params;
        this.onHttpEnd = onHttpEnd;
        ThreadPoolUtil.execute(this);
    }

    @Override
    public void run() {
        // A null or non-HTTP(S) URL returns before any connection is opened and without a
        // callback.
        if (mUrl == null || (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))) {
            return;
        }
        HttpURLConnection conn = null;
        int code = -1;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(8 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setRequestProperty("X-Yb-Client", "and-xbl");
            conn.setDoOutput(true);
            StringBuffer sb = new StringBuffer();
            if (mParams != null && mParams.size() > 0) {
                Iterator iterator = mParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Keys and values are UTF-8 percent-encoded, with spaces becoming '+'; {q="a
                    // b", n=1} gives "q=a+b&n=1" in iteration order. String.valueOf turns a null
                    // key or value into the text "null" instead of failing.
                    sb.append((TextUtils.isEmpty(sb.toString()) ? "" : "&") + URLEncoder.encode(String.valueOf(key), "utf-8") + "=" + URLEncoder.encode(String.valueOf(value), "utf-8"));
                }
            }
            OutputStream os = conn.getOutputStream();
            // After encoding the body is pure ASCII, so the default charset used by getBytes
            // yields the same bytes as UTF-8.
            final byte data[] = sb.toString().getBytes();
            os.write(data);
            os.close();
            // Blocks until the status arrives; code keeps it so the catch below can report it.
            code = conn.getResponseCode();
            byte[] rData = null;
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                rData = outputStream.toByteArray();
            }
            // Null here means the status was not 200.
            if (rData != null) {
                try {
                    final String rs = new String(rData, "utf-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onHttpEnd != null) {
                                onHttpEnd.onNext(rs, mUrl);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onHttpEnd != null) {
                                // -2 marks a decoding failure, distinct from any HTTP status and
                                // from the -1 default.
                                onHttpEnd.onError(e, -2, mUrl);
                            }
                        }
                    });
                }
            }
        } catch (final Exception e) {
            // A final copy is needed so the anonymous Runnable can capture it.
            final int responseCode = code;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onHttpEnd != null) {
                        onHttpEnd.onError(e, responseCode, mUrl);
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface OnHttpEnd {
        void onNext(String vo, String key);

        void onError(final Throwable paramThrowable, int code, String key);

    }
}
