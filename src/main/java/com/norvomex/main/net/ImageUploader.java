/*
 * Uploads one head image as a multipart POST on a worker thread and, from the server's JSON reply,
 * either records the new image URL or rolls the local image back. start checks the network and
 * stores the URL and form fields in fields. It then hands a NetRunnable to the thread pool, which
 * calls uploadFiles. When needBroadcase is set, uploadFiles reports through a
 * RECEIVE_UPLOAD_HEADIMG local broadcast whose RESULT is 1 for success, 2 for a reply that is not
 * a success, or 3 for an exception. revertBabyhead is the shared rollback that puts the backed-up
 * image back in place.
 */
package com.norvomex.main.net;

import android.content.Context;
import android.content.Intent;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ImageUploader {
	private String mUrl;
	private String filePath;
	/**
	 * When true, uploadFiles sends the result broadcasts; the no-argument constructor leaves it
	 * false, so that caller gets no result notice.
	 */
	public boolean needBroadcase = false;
	/**
	 * Form fields for the upload; the intentAction entry is read but is not sent as a form field.
	 */
	private HashMap<String, String> mHashMapParams;

	public ImageUploader() {

	}

	public ImageUploader(boolean needBroadcase) {
		this.needBroadcase = needBroadcase;
	}

	public void start(final Context context, final String url, final String filePath, final HashMap<String, String> hashMapParams) {
		LogUtil.i("XBL_HTTPPOST", "ApiRequests ImageUploader start--->");
		this.mUrl = url;
		this.mHashMapParams = hashMapParams;
		// With no network no request is made: if the stored upload count is zero or less the image
		// is rolled back at once, otherwise the files stay as they are. filePath is stored only
		// past this check.
		if (CheckNet.checkNet(context) == 0) {
			int times = Utils.getAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 0);
			// 未成功上传
			if (times <= 0) {
				revertBabyhead();
			}
			return;
		}
		this.filePath = filePath;
		ThreadPoolUtil.execute(new NetRunnable());
	}


	/**
	 * Resets the upload count, deletes babyhead.jpg and renames the backup copy (the same name
	 * plus AppConst.deleteFileEndFix) back to babyhead.jpg. The delete runs first so the backup
	 * can take the freed name; with no backup the image is simply gone.
	 */
	private void revertBabyhead() {
		Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 0);
		// 恢复有效照片
		File bl = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
		if (bl.exists()) {
			LogUtil.w("xbl-locate-bug ApiRequests "+ this.getClass().getSimpleName() +" 1 delete filepath:" + bl.getAbsolutePath());
			bl.delete(); // 立即删除这个失效的图片
			LogUtil.i("XBL_HTTPPOST", "ApiRequests ImageUploader revertBabyhead--->delete invalid image");
		}
		File deleteFile = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg" + AppConst.deleteFileEndFix);
		if (deleteFile.exists()) {
			deleteFile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"));
			LogUtil.i("XBL_HTTPPOST", "ApiRequests ImageUploader revertBabyhead--->restore valid image");
		}

	}

	private void uploadFiles() {
		String intentAction = mHashMapParams.get("intentAction");

		HttpURLConnection connection = null;
		try {
			URL url = new URL(mUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");

			String BOUNDARY = "*****boundary";
			String CHARSET = "UTF-8";

			// Each part below must open with this same boundary; the file part's opening line
			// spells it out literally, so the two have to change together.
			connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
			connection.setRequestProperty("X-Yb-Client", "and-xbl");

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			StringBuilder sb = new StringBuilder();
			Set<Map.Entry<String, String>> entry = mHashMapParams.entrySet();
			for (Map.Entry<String, String> mapParams : entry) {
				if ("intentAction".equals(mapParams.getKey())) {
					continue;
				}
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + mapParams.getKey() + "\"\r\n");
				sb.append("Content-Type: text/plain; charset=" + CHARSET + "\r\n");
				sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
				sb.append("\r\n");
				sb.append(mapParams.getValue());
				sb.append("\r\n");
			}
			out.write(sb.toString().getBytes());
			// 发送文件数据
			StringBuilder sb1 = new StringBuilder();
			// The file part is named headimg, and its filename is the whole local path as given,
			// not just the last segment.
			sb1.append("Content-Disposition: form-data; name=\"headimg\"; filename=\"" + filePath + "\"\r\n");
			sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + "\r\n");
			sb1.append("\r\n");
			out.write(("--*****boundary\r\n" + sb1.toString()).getBytes());
			InputStream is = new FileInputStream(filePath);
			try {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			out.write("\r\n".getBytes());
			// 结束标志
			out.write(("--" + BOUNDARY + "--" + "\r\n").getBytes());
			out.flush();
			// 读取服务器响应
			int res = connection.getResponseCode();
			String resultStr = "";
			// For any status other than 200 the body is not read and resultStr stays empty;
			// parsing an empty string then throws JSONException, which sends RESULT 3 without a
			// rollback.
			if (res == 200) {
				InputStream input = connection.getInputStream();
				resultStr = readStrByCode(input, CHARSET);
			}
			out.close();
			connection.disconnect();
			try {
				if (LogUtil.LOG_DEBUG) {
					Utils.appendToYbApiLogFile("上传接口调用成功,返回数据:" + resultStr);
				}
				JSONTokener jsonTokener = new JSONTokener(resultStr);
				// A reply that is valid JSON but not an object makes this cast throw
				// ClassCastException, which is not a JSONException and so reaches the outer catch:
				// rollback plus RESULT 3.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				LogUtil.i("XBL_HTTPPOST", "ApiRequests ImageUploader 返回信息=========" + jsonObject);
				int code = -1;
				if (jsonObject != null) {
					// ++ 保存服务器返回校验串
					Utils.refreshTokenAndServertick(jsonObject.put("requestUrl", mUrl));// 保存token

					// rc is -1 when absent; only 0 and 1793 are handled specially, and every other
					// value falls through to the RESULT 2 broadcast.
					code = Utils.jsTryInt("rc", jsonObject, -1);
					if (code == 0) {
						JSONObject js_list = Utils.jsTryJSONObject("list", jsonObject);
						if (js_list != null && !js_list.isNull("msg")) {
							String msg = js_list.getString("msg");
							LogUtil.i("XBL_HTTPPOST", "ApiRequests ImageUploader parseLogininfo " + msg);
							if ("SUCCESS".equalsIgnoreCase(msg)) {
								JSONObject js_uinfo = Utils.jsTryJSONObject("uinfo", js_list);
								if (js_uinfo != null) {
									File bl = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
									// The URL, file time and reset count are saved only while
									// babyhead.jpg still exists; the backup copy is deleted either
									// way.
									if (bl.exists()) {
										Settings.babyheadUrl = Utils.jsTryStr("headimg", js_uinfo);
										LogUtil.i("XBL_HTTPPOST", "ApiRequests ImageUploader babyheadUrl:" + Settings.babyheadUrl);
										// 更新头像缓存文件 与app设置babyhead_url
										Utils.setAppStringinfo("baby_head_LOGO", Settings.babyheadUrl);
										// 记录已上传的图片的最后修改时间
										Utils.setAppLonginfo("baby_head_TICK", bl.lastModified());
										// 成功上传
										Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 0);
									}
									File deleteFile = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg" + AppConst.deleteFileEndFix);
									if (deleteFile.exists()) {
										LogUtil.w("xbl-locate-bug ApiRequests "+ this.getClass().getSimpleName() +" 2 delete filepath:" + deleteFile.getAbsolutePath());
										deleteFile.delete(); // 立即删除这个遗留失效的图片
									}
									if (needBroadcase) {
										LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_HEADIMG").putExtra("RESULT", 1));
									}
									return;
								}
							}
						}
					} else if (code == 1793) {
						LogUtil.i("XBL_HTTPPOST", "1793--->");
						// 删除失效照片,恢复有效照片
						revertBabyhead();
						if (needBroadcase) {
							LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_HEADIMG").putExtra("RESULT", 2).putExtra("FAILCODE", 1793).putExtra("FAILMSG", Utils.jsTryStr("msg", jsonObject)));
						}
						return;
					}
				}
				if (needBroadcase) {
					LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_HEADIMG").putExtra("RESULT", 2));
				}
			} catch (JSONException e) {
				if (needBroadcase) {
					LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_HEADIMG").putExtra("RESULT", 3));
				}
				LogUtil.e("XBL_HTTPPOST", "Imageuploader JSONException--->" + e.getMessage());
			}
		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}
			//上传失败
			revertBabyhead();
			if (needBroadcase) {
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_HEADIMG").putExtra("RESULT", 3));
			}
			LogUtil.i("XBL_HTTPPOST", "Imageuploader Exception--->" + e.getMessage());
		}
	}

	private class NetRunnable implements Runnable {

		@Override
		public void run() {
			uploadFiles();
		}
	}

	/**
	 * 根据编码从流里面取的字符串
	 */
	public static String readStrByCode(InputStream is, String charset) {
		// Lines are joined with their breaks removed, so a multi-line reply becomes one string. A
		// read error is printed and the text read so far is returned; closing the reader also
		// closes the given stream.
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, charset));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
