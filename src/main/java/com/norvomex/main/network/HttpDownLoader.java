/*
 * Fetches a url over HttpURLConnection, either into a file under AppConst.SDPATH written by
 * FileUtils or into a string. The two file methods skip the network when the file already exists.
 * They return its full path with a leading "0" when it was found or "1" when it was written, or
 * null when nothing was saved. getFromUrl keeps the connection and stream in fields, and
 * download(String) keeps the connection, so stop can close them; one instance therefore tracks
 * only its latest such call.
 */
package com.norvomex.main.network;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.Utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {
	/**
	 * Set by getFromUrl and download(String), together with input below, and closed by stop.
	 */
	private HttpURLConnection httpUrlConnection;
	private InputStream input;
	/**
	 * Length handed to FileUtils as the size of the stream.
	 */
	private long mContentLength;
	private URL url = null;  
  
	private HttpURLConnection getFromUrlConnection(String urlStr)throws IOException {  
		url = new URL(urlStr);  
		HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
		return httpUrlConnection;  
	}
	
	//下载素材并保存到sdcard，返回值前缀"0"表示已存在，"1"表示新下载
	public String download(String urlStr, String path, String fileName) {
		InputStream inputstream = null;
		HttpURLConnection urlConnection = null;
		int contentLen = 0;
		String car_path = null;
		FileUtils fileUtils = FileUtils.getInstance();
		// The existence check uses the path relative to the storage root, while the returned text
		// adds AppConst.SDPATH: path "/d/" and name "x.mp3" give "0" + SDPATH + "/d/x.mp3".
		if (fileUtils.isExist(path + fileName)) {
			car_path = "0"+ AppConst.SDPATH + path + fileName;
		} else {
			try {
				if(urlStr.indexOf("http://")<0)
					return null;
				urlConnection = getFromUrlConnection(urlStr);
				if(urlConnection==null)
					return null; 
				inputstream = urlConnection.getInputStream();
				// The size passed to the file write is what the stream reports as available at
				// once; the header length below only decides whether to write.
				mContentLength = inputstream.available();
				contentLen  = urlConnection.getContentLength();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An IOException leaves contentLen 0, so it ends here and null is returned; a header
			// length of -1 is not 0 and goes on to the write.
			if (contentLen == 0 || inputstream == null) {
				closeQuietly(inputstream, urlConnection);
				return car_path;
			} else {
				File file = fileUtils.writeToSDPATHFromInput(path, fileName,
						inputstream, mContentLength);
				// A null file from FileUtils keeps car_path null, so the caller sees a failed
				// download.
				if (file != null) {
					car_path = "1" + AppConst.SDPATH + path + fileName;
				}
				closeQuietly(inputstream, urlConnection);
			}
		}
		return car_path;
	}
	
	/**
	 * Reads the body line by line and joins the lines without separators; on any error the text
	 * read so far, possibly "", is returned.
	 */
	public String download(String urlStr) {  
		StringBuffer stringbuffer = new StringBuffer();
		BufferedReader bufferReader = null;
		try {  
			url = new URL(urlStr);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			bufferReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));  
			String line = "";
			while ((line = bufferReader.readLine()) != null) {
				stringbuffer.append(line);  
			}
		} catch (Exception ex) {  
			ex.printStackTrace();  
		} finally {
			closeQuietly(bufferReader, httpUrlConnection);
		}
		return stringbuffer.toString();  
	}  
	  
	//下载MP3并保存到sdcard  
	public String downloadMp3(String urlStr) {
		// The file name comes from the url and the folder is fixed; the result carries the same
		// "0" or "1" prefix as download.
		String mp3_path = null;
		String fileName = Utils.getFileNameByUrlPath(urlStr);
		String path = "/maker/.appdata/13/";
		FileUtils fileUtils = FileUtils.getInstance();
		if (fileUtils.isExist(path + fileName)) {
			mp3_path = "0"+ AppConst.SDPATH + path + fileName;
		} else {
			try { 
				// Reset first, so values left by an earlier call cannot pass the check below.
				input = null;
				mContentLength = -1;
				getFromUrl(urlStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A -1 length from the header skips the write and returns null; the stream stays in
			// input for stop to close.
			if (input != null && mContentLength != -1) {
				File file = fileUtils.writeToSDPATHFromInput(path, fileName,input, mContentLength);
				if (file != null) {
					mp3_path = "1" + AppConst.SDPATH + path + fileName;
				}
			}
		}
		return mp3_path;
	}  
	
	public void stop() {
		// Fields are nulled after closing, so a second stop does nothing.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			input = null;
		}
		if (httpUrlConnection != null) {
			httpUrlConnection.disconnect();
			httpUrlConnection = null;
		}
	}

	/**
	 * Keeps the connection and stream in the fields and returns the stream; the caller reads it,
	 * and stop closes it.
	 */
	public InputStream getFromUrl(String urlStr) throws IOException {
		url = new URL(urlStr);
		httpUrlConnection = (HttpURLConnection) url
				.openConnection();
		input = httpUrlConnection.getInputStream();
		mContentLength = httpUrlConnection.getContentLength();
		return input;
	}

	/**
	 * Either argument may be null; a close error is only printed, and the connection is
	 * disconnected regardless.
	 */
	private void closeQuietly(Closeable in, HttpURLConnection conn) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}
}
