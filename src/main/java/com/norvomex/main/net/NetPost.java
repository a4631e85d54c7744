/*
 * Sends a URL-encoded form POST on a worker thread and passes the outcome to a NetHandler on the
 * thread that created the NetPost. The worker writes msgType and strResult into fields, then posts
 * a message. The Handler callback reads those fields back rather than the message contents. Codes
 * are 100 for no network, 101 with the body for status 200, and 102 for any other status or an
 * exception.
 */
package com.norvomex.main.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class NetPost {

	private NetHandler mNetHandler;
	private String mUrl;
	private Map<String, String> postParams;
	private String strResult;
	private int msgType;

	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so the NetPost has to be
	 * built on a thread that has one; msg.what is read, but the reported values come from the
	 * fields.
	 */
	private Handler handler = new Handler(msg -> {
		int what = msg.what;
		if (mNetHandler != null) {
			mNetHandler.handle(msgType, strResult);
		}
		return true;
	});

	public void start(final Context context, final String url, final HashMap<String, String> params, NetHandler handler) {
		this.postParams = params;
		this.mNetHandler = handler;
		this.mUrl = url;

		// The 100 report runs synchronously on the caller's thread; it and the early return happen
		// only when a handler is set.
		if (CheckNet.checkNet(context) == 0) {
			if (mNetHandler != null) {
				mNetHandler.handle(100, null);
				return;
			}
		}
		ThreadPoolUtil.execute(new NetRunnable());
	}

	/**
	 * The same post with the form given as name/value pairs, as the older pay pages build it.
	 */
	public void start(final Context context, final String url, final List<BasicNameValuePair> params, NetHandler handler) {
		// Pairs go into a HashMap before the common start runs, so a repeated name keeps only its
		// last value.
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasicNameValuePair pair : params) {
			map.put(pair.getName(), pair.getValue());
		}
		start(context, url, map, handler);
	}

	private class NetRunnable implements Runnable {

		@Override
		public void run() {
			// A null or non-http(s) URL ends the run without sending any message, so the handler
			// is never called.
			if (mUrl == null || (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))) {
				return;
			}
			HttpURLConnection conn = null;
			try {
				URL url = new URL(mUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(8000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				conn.setRequestProperty("X-Yb-Client", "and-xbl");

				conn.setDoOutput(true);
				StringBuffer s = new StringBuffer();
				Set<Map.Entry<String, String>> entry = postParams.entrySet();
				for (Map.Entry<String, String> mapParams : entry) {
					// Pairs are URL-encoded and joined in HashMap order. For example, {a=1, b=2} gives
					// "a=1&b=2".
					s.append((TextUtils.isEmpty(s.toString()) ? "" : "&")
							+ URLEncoder.encode(String.valueOf(mapParams.getKey()), "UTF-8") + "="
							+ URLEncoder.encode(String.valueOf(mapParams.getValue()), "UTF-8"));
				}
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(s.toString().getBytes());
				outputStream.close();
				// Any status other than 200 is reported as 102 without reading the body;
				// connecting and reading time out after 5 and 8 seconds, and those timeouts also
				// end in 102.
				if (conn.getResponseCode() == 200) {
					// 得到服务器返回的响应
					InputStream inputStream = conn.getInputStream();
					// 将服务器返回的数据存放到ByteArrayOutputStream
					byte[] data = new byte[1024];
					int length = 0;
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					while ((length = inputStream.read(data)) != -1) {
						byteArrayOutputStream.write(data, 0, length);
					}
					data = byteArrayOutputStream.toByteArray();

					msgType = 101;
					try {
						strResult = new String(data, "utf-8");
					} catch (Exception ex) {
					}
				} else {
					msgType = 102;
				}
			} catch (Exception e) {
				msgType = 102;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			Message msg = new Message();
			msg.what = msgType;
			handler.sendMessage(msg);
		}

	}
}
