/*
 * Uploads one or more files plus optional text fields as a single multipart POST on a worker
 * thread and reports back through a NetHandler. start stores the handler, URL, parameters and file
 * list, and when there are files it runs uploadFiles on the thread pool. uploadFiles writes all
 * file parts first, then the text parts, then the closing boundary. The result goes into msgType
 * and strResult, and a Handler message on the creating thread passes those fields to the
 * NetHandler: 101 for status 200, 102 otherwise.
 */
package com.norvomex.main.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NetTransfer {

	private NetHandler mNetHandler;
	private String mUrl;
	private ArrayList<String> mFilePaths;
	private HashMap<String, String> mHashMapParams;
	private String strResult;
	private int msgType;

	/**
	 * The no-argument Handler uses the Looper of the thread that builds the NetTransfer, so that
	 * thread needs one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (mNetHandler != null) {
				mNetHandler.handle(msgType, strResult);
			}
		};
	};

	public void start(final Context context, final String url, final ArrayList<String> filePaths, final HashMap<String, String> hashMapParams, NetHandler handler) {
		this.mNetHandler = handler;
		this.mUrl = url;
		this.mHashMapParams = hashMapParams;

		if (CheckNet.checkNet(context) == 0) {
			if (mNetHandler != null) {
				mNetHandler.handle(100, null);
				return;
			}
		}
		this.mFilePaths = filePaths;
		// A null or empty list sends nothing, not even the parameters, and reports 101 with a null
		// result at once on the caller's thread.
		if (mFilePaths != null && mFilePaths.size() > 0) {
			LogUtil.i("XBL_TEST", "NetUploader mFilePaths.size:" + mFilePaths.size());
			ThreadPoolUtil.execute(new NetRunnable());
		} else {
			LogUtil.i("XBL_TEST", "NetUploader mFilePaths.size:null");
			if (mNetHandler != null) {
				mNetHandler.handle(101, null);
			}
		}

	}

	private void uploadFiles() {
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		try {
			URL url = new URL(mUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);//允许输入
			connection.setDoOutput(true);//运行输出
			connection.setUseCaches(false);//不使用缓存
			connection.setRequestMethod("POST");//提交类型
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			String BOUNDARY = "*****boundary";
			connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
			connection.setRequestProperty("X-Yb-Client", "and-xbl");
			dos = new DataOutputStream(connection.getOutputStream());
			for (int i = 0; i < mFilePaths.size(); i++) {
				String selectedFileName = mFilePaths.get(i);
				// Only the text after the last slash is sent as the filename; for /sdcard/a/b.jpg
				// it is "b.jpg" in quotes. Every file goes under the same field name file[].
				String filename = selectedFileName.substring(selectedFileName.lastIndexOf("/") + 1);
				LogUtil.i("XBL_TEST", "NetTransfer mult filename= " + filename);
				filename = "\"" + filename + "\"";
				// writeBytes keeps only the low byte of each char, so header text and, further on,
				// parameter values pass through unchanged only when they are Latin-1.
				dos.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file[]\";filename=" + filename + "\r\nContent-Type: multipart/form-data" + "\r\n\r\n");
				FileInputStream fis = new FileInputStream(selectedFileName);
				try {
					byte[] buffer = new byte[1024];  //1K
					int count = 0;
					while ((count = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, count);
					}
					dos.writeBytes("\r\n");
				} finally {
					//关闭文件输入流
					fis.close();
				}
			}
			StringBuilder sb = new StringBuilder();
			if (mHashMapParams != null && !mHashMapParams.isEmpty()) {
				Set<String> keys = mHashMapParams.keySet();
				for (String key : keys) {
					String value = mHashMapParams.get(key);
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; ");

					sb.append("name=\"");
					sb.append(key + "\"");
					sb.append("\r\n");
					sb.append("\r\n");
					sb.append(value);
					sb.append("\r\n");
				}
			}
			// The closing boundary is written even when there are no parameters, so the body ends
			// with --*****boundary-- in either case.
			dos.writeBytes(sb.toString() + "--" + BOUNDARY + "--\r\n");
			dos.flush();
			// 关闭流
			dos.close();
			// 获取响应码
			int serverCode = connection.getResponseCode();
			// For status 400 and above getInputStream throws, so the catch sets 102 and strResult
			// keeps its earlier value; other non-200 codes still read the body but report 102.
			if (serverCode == 200) {
				msgType = 101;
			} else {
				msgType = 102;
			}
			InputStream is = connection.getInputStream();
			StringBuffer result = new StringBuffer();
			//读取返回
			int ch;
			// The body is decoded as UTF-8.
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			while ((ch = reader.read()) != -1) {
				result.append((char) ch);
			}
			strResult = result.toString();
		} catch (Exception e) {
			LogUtil.i("XBL_TEST", "Exception: " + e);
			e.printStackTrace();
			msgType = 102;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		Message msg = new Message();
		msg.what = msgType;
		handler.sendMessage(msg);
	}

	private class NetRunnable implements Runnable {

		@Override
		public void run() {
			uploadFiles();
		}

	}

}
