/*
 * Sends a recorded audio file to a remote speech recognition endpoint on a pool thread and reports
 * the outcome to the UI handler as a Message. Callers set format, rate and file path through
 * chained setters, then call startRecog. The worker loads the API and secret keys from app
 * metadata, checks the network, gets an access token from a TokenHolder, and posts the file.
 * Depending on methodRaw it posts raw bytes or base64 inside JSON, then parses the reply. The keys
 * are static and so shared by all instances.
 */
package com.norvomex.main.restapi;

import android.os.Message;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AsrRecognizer {
	
	/**
	 * Shared by every instance and filled from app metadata on the next startRecog while empty.
	 */
	private static String appKey = "";
	private static String secretKey = "";
	
	
	/**
	 * Volatile because setFilePath writes it on the caller's thread and the post methods read it
	 * on the pool thread.
	 */
	private volatile String filename = "";// 待识别的文件
	private String format = "amr";
	private final int dev_pid = 1537;
	private String cuid = "1234567JAVA";
	private int rate = 8000;
	
	/**
	 * When true the audio is the raw request body with the parameters in the query string;
	 * otherwise it is sent as base64 inside a JSON body.
	 */
	public boolean methodRaw = false; 

	private final String url = "https://vop.baidu.com/server_api";
	
	/**
	 * Created on the first recognition and kept, so a token fetched once is reused by later runs
	 * while it stays non-empty.
	 */
	private TokenHolder holder;
	
	
	public AsrRecognizer setFormat(String format){
		this.format = format;
		return this;
	}
	
	public AsrRecognizer setSampleRate(int sampleRate){
		this.rate = sampleRate;
		return this;
	}
	

	/**
	 * 设置识别的文件路径（.wav 替换为 .amr）
	 */
	public AsrRecognizer setFilePath(String filepath){
		// Example: "/rec/a.wav" becomes "/rec/a.amr"; every ".wav" occurrence is replaced, and
		// format is not changed to match.
		this.filename = filepath.replace(".wav", ".amr");
		return this;
	}

	
	/**
	 * Afterwards startRecog reloads both keys from metadata; holder and its token are left as they
	 * are.
	 */
	public void destroy(){
		filename = "";
		appKey = "";
		secretKey = "";
	}
	
	/**
	 * obj carries the transcript on success and an empty string otherwise.
	 */
	private void sendMessage(int what, String msg) {
		Message m = new Message();
		m.what = what;
		m.obj = msg;
		AppConst.getUIHandler().sendMessage(m);
		LogUtil.i("XBL_SOUND_RECOG", "sendMessage recog msg:"+what);
	}
	
	
	/**
	 * Returns at once and reports only through sendMessage: 901 with the first transcript, -801
	 * for no network or no token, and 900 for missing keys, a caught exception or a reply without
	 * results.
	 */
	public void startRecog(){
		ThreadPoolUtil.execute(() ->{
				try {
					LogUtil.i("XBL_SOUND_RECOG", "AsrRecognizer run--->1");
					
					if(TextUtils.isEmpty(appKey)){
						appKey = Utils.getMetaValue(Norvomex.instance, 
							"com.baidu.speech.API_KEY");
					}
					
					if(TextUtils.isEmpty(secretKey)){
						secretKey = Utils.getMetaValue(Norvomex.instance, 
							"com.baidu.speech.SECRET_KEY");
					}
					
					if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey)){
						LogUtil.i("XBL_SOUND_RECOG", "as startRecog:appKey or secretKey is null--->");
						sendMessage(900, "");
						return;
					}
					
					if(CheckNet.checkNet(Norvomex.instance) == 0){
						LogUtil.i("XBL_SOUND_RECOG", "as startRecog:NO_NETWORK--->");
						sendMessage(-801, "");
						return;
					}
					
					
					LogUtil.i("XBL_SOUND_RECOG", "AsrRecognizer run--->2");
					long t0 = System.currentTimeMillis();
		
					String result = null;
					
					if(null == holder) {
						holder = new TokenHolder(appKey, secretKey, "audio_voice_assistant_get");
					}

					// A missing token triggers one refresh; if it is still empty the run stops
					// with -801 instead of posting without a token.
					if(TextUtils.isEmpty(holder.getToken())){
						holder.resfresh();
						if(TextUtils.isEmpty(holder.getToken())){
							LogUtil.i("XBL_SOUND_RECOG", "as startRecog:token is null--->");
							sendMessage(-801, "");
							return;
						}
					}
					
					LogUtil.i("XBL_SOUND_RECOG", "AsrRecognizer run--->token ready");
					
					if (methodRaw) {
						result = runRawPostMethod(holder.getToken());
					} else {
						result = runJsonPostMethod(holder.getToken());
					}
		
					long t1 = System.currentTimeMillis();
					LogUtil.i("XBL_SOUND_RECOG", "result:" + result + ",\ncost time:" + (t1 - t0));
					JSONTokener tokener = new JSONTokener(result);
					Object value = tokener.nextValue();
					// A reply that parses to anything but an object, such as an array or a bare
					// string, is treated as having no result and ends in 900.
					JSONObject jObj = value instanceof JSONObject ? (JSONObject) value : null;
					if(null != jObj && !jObj.isNull("result")){
						JSONArray jArray = jObj.optJSONArray("result");
						// Only the first entry of the result array is delivered; an empty array or
						// missing key falls through to 900.
						if(null != jArray && jArray.length() > 0){
							LogUtil.i("XBL_SOUND_RECOG", "AsrRecognizer run--->3");
							sendMessage(901, jArray.optString(0));
							return;
						}
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.i("XBL_SOUND_RECOG", "IOException:" + e.getMessage());
				} catch (SoundRecogException e) {
					e.printStackTrace();
					LogUtil.i("XBL_SOUND_RECOG", "SoundRecogException:" + e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.i("XBL_SOUND_RECOG", "JSONException:" + e.getMessage());
				}
				
				// Reached after any caught exception and when the reply held no usable result.
				LogUtil.i("XBL_SOUND_RECOG", "AsrRecognizer run--->4");
				sendMessage(900, "");

		});
	}
	
	
	/**
	 * 直接post二进制音频数据<br>
	 */
	private String runRawPostMethod(String token) throws IOException, SoundRecogException {
		// Only cuid is URL-encoded; dev_pid and the token are appended as they are.
		URL url = new URL(this.url + "?cuid=" + ConnUtil.urlEncode(cuid) + "&dev_pid=" + dev_pid 
				+ "&token=" + token);
		byte[] bytes = getFileContent(filename);
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(8000);
		// With the settings SpeechRecogHelper uses this yields "audio/pcm; rate=8000".
		conn.setRequestProperty("Content-Type", "audio/" + format + "; rate=" + rate);
		conn.setRequestProperty("X-Yb-Client", "and-xbl");
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The whole file is held in memory and written in a single call.
		conn.getOutputStream().write(bytes);
		conn.getOutputStream().close();
		
		return ConnUtil.getResponseString(conn);
	}
	
	/**
	 * 以json格式，post本地录音数据，json中包括了本地录音数据base64后的文本<br>
	 */
	public String runJsonPostMethod(String token) throws SoundRecogException, IOException {
		byte[] bytes = getFileContent(filename);
		
		String speech = base64Encode(bytes);
		
		JSONObject params = new JSONObject();
		try {
			params.put("dev_pid", dev_pid);
			params.put("format", format);
			params.put("rate", rate);
			params.put("token", token);
			params.put("cuid", this.cuid);
			params.put("channel", "1");
			// len is the raw byte count of the file, not the length of the base64 text.
			params.put("len", bytes.length);
			params.put("speech", speech);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		URL url = new URL(this.url);
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(8000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		conn.setRequestProperty("X-Yb-Client", "and-xbl");
		conn.setDoOutput(true);
		
		conn.getOutputStream().write(params.toString().getBytes());
		conn.getOutputStream().close();
		
		return ConnUtil.getResponseString(conn);
	}
	
	
	/** 
	 * 读取文件内容，作为字节数组返回 
	 * @throws IOException 
	 * @throws SoundRecogException 
	 */
	private byte[] getFileContent(String filePath) throws SoundRecogException, IOException {
		File file = new File(filePath);
		// A missing file also fails canRead; the SoundRecogException thrown here makes startRecog
		// send 900.
		if (!file.canRead()) {
			System.err.println("文件不存在或者不可读: " + file.getAbsolutePath());
			throw new SoundRecogException("file cannot read: "+ file.getAbsolutePath());
		}
		FileInputStream is = null;
		try { 
			is = new FileInputStream(file);
			return ConnUtil.getInputStreamContent(is);
		} finally {
			// The stream is closed whether or not reading succeeded; a close error is only
			// printed, so it cannot replace the returned content.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 
	 * 进行base64编码
	 */
	private String base64Encode(byte[] bytes) {
		// Base64Util.encode yields a char array, which is wrapped into a String for the JSON
		// field.
		char[] base64CharArray = Base64Util.encode(bytes);
		String base64String = new String(base64CharArray);
		return base64String;
	}
	
}
