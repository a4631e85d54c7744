/*
 * Uploads one local image as a multipart POST on a thread-pool worker and reports the outcome
 * through a local broadcast with action RECEIVE_UPLOAD_DOUYIN_THUMB. start stores the URL, header
 * map and file path in instance fields, then queues NetRunnable, which calls uploadFiles. The
 * worker reads those fields, so calling start again on the same object before the upload runs can
 * replace them. The RESULT extra is 1, with the raw response body in EXTRA, when the body parses
 * as a JSON object, and 3 when parsing or any network or file step throws.
 */
package com.norvomex.main.share;

import android.content.Context;
import android.content.Intent;

import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DouyinThumbUploader {
private HashMap<String, String> mHashMapParams;
private String mUrl;

public void start(Context c, String url, String filePath, HashMap<String, String> pars){
	LogUtil.i("XBL_HTTPPOST", "ApiRequests DouyinThumbUploader start--->");
	mUrl = url;
	mHashMapParams = pars;
	
	 // With no network, signalled by CheckNet returning 0, it returns without queuing work or
	 // sending any broadcast, so listeners hear nothing.
	 if(CheckNet.checkNet(c)==0){
			
			return;
		}
	this.filePath = filePath;
	ThreadPoolUtil.execute(new NetRunnable());
}

/**
  * 上传图片 
  */ 
 private void uploadFiles() { 
  
     HttpURLConnection conn = null; 
     String result = "";
     DataOutputStream ds = null;
     InputStream is = null;
     try{
         URL url = new URL(mUrl); 
         conn = (HttpURLConnection) url.openConnection(); 
   
         conn.setDoInput(true); 
         conn.setDoOutput(true); 
         conn.setUseCaches(false); 
   
         //设置请求方式 
         conn.setRequestMethod("POST"); 
         //设置请求属性 
         conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY); 
         conn.setRequestProperty("X-Yb-Client", "and-xbl");
         // Each entry of the map passed to start becomes an HTTP request header, not a form field.
         Iterator<Entry<String, String>> it = mHashMapParams.entrySet().iterator();
         while(it.hasNext()){
        	 Entry<String, String> pairs = it.next();
        	 conn.setRequestProperty(pairs.getKey(), pairs.getValue());
         }
         //写数据 
         ds = new DataOutputStream(conn.getOutputStream()); 
         StringBuilder sb = new StringBuilder();
         sb.append("--"+BOUNDARY+"\r\n");
         // The single part is named "image", and its filename is the full filePath with the
         // directory included; no Content-Type line is written for the part.
         sb.append("Content-Disposition: form-data;name=\"" + "image" +"\";filename=\"" +filePath+"\"\r\n\r\n");
         ds.write(sb.toString().getBytes()); 
         
         InputStream fis = new FileInputStream(filePath); 
         try {

         byte[] buffer = new byte[1024]; 
         int len = 0; 
         while ((len = fis.read(buffer)) != -1) { 
             ds.write(buffer, 0, len); 
         } 
         } finally {
             fis.close(); 
         }
         // The CRLF ends the file data, and the closing boundary carries the trailing "--" that
         // marks the end of the multipart body.
         ds.write("\r\n".getBytes()); 
          sb = new StringBuilder();
         sb.append("--"+BOUNDARY+"--"+"\r\n");
         ds.write(sb.toString().getBytes());
         ds.flush(); 
         //获取响应 
         int res = conn.getResponseCode(); 
         // Any status other than 200 leaves result as the empty string, and the body is not read.
         if (res == 200) { 
             is = conn.getInputStream(); 
        	 result = readStrByCode(is, "UTF-8");
         }
         ds.close(); 
         conn.disconnect(); 
         try{
        	 if (LogUtil.LOG_DEBUG == true) {
        		 Utils.appendToYbApiLogFile("上传接口调用成功,返回数据:"+result);
        	 }
        	 // A body that is valid JSON but not an object, such as an array, fails the cast with
        	 // ClassCastException, which the outer catch turns into RESULT 3.
        	 JSONObject jsonObj = (JSONObject) new JSONTokener(result).nextValue();
        	 LogUtil.i("XBL_HTTPPOST", "ApiRequests DouyinThumbUploader 返回信息========="+jsonObj);
	        	if(jsonObj == null) {
		        	LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_DOUYIN_THUMB")
	                .putExtra("RESULT", 2));
		        }
		        else{
		        	LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_DOUYIN_THUMB")
	                .putExtra("RESULT", 1).putExtra("EXTRA", result));
		        }
         }catch (JSONException e) {
	        	LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_DOUYIN_THUMB")
	             .putExtra("RESULT", 3));
	        	 LogUtil.e("XBL_HTTPPOST", "DouyinThumbUploader JSONException--->"+e.getMessage());
         }
     }catch (Exception e) {
    	LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_DOUYIN_THUMB")
          .putExtra("RESULT", 3));
    	 LogUtil.i("XBL_HTTPPOST", "DouyinThumbUploader Exception--->" +e.getMessage());
     } finally {
         if (ds != null) {
             try {
                 ds.close();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         }
         if (conn != null) {
             conn.disconnect();
         }
     }
 } 
 
 /**
  * Joins all lines of the stream and drops their line terminators, so "a\nb" comes back as "ab". A
  * read error is printed, and the text read up to that point is returned.
  */
 public static String readStrByCode(InputStream in, String charSet) { 
	        StringBuilder sb = new StringBuilder(); 
	        BufferedReader r = null; 
	        try { 
	            r = new BufferedReader(new InputStreamReader(in, charSet)); 
	            for (String line = r.readLine(); line != null; line = r.readLine()) { 
	                sb.append(line); 
	            } 
	        } catch (Exception e) { 
	            e.printStackTrace(); 
	        } finally { 
	            try { 
	                r.close(); 
	            } catch (IOException e) { 
	                e.printStackTrace(); 
	            } 
	        } 
	        return sb.toString(); 
}
	        
	  /**
	   * Runs the upload on the pool thread so the network I/O stays off the caller's thread.
	   */
	  private class NetRunnable implements Runnable{
			public void run() {
				uploadFiles();
			}
				
		}       

	 private static final String BOUNDARY = "*****boundary"; 
	 private String filePath;
}
