/*
 * Sends files and text fields to a URL as one multipart/form-data POST on a background thread,
 * then reports the outcome to a NetHandler. start stores the URL, parameters and handler, then
 * either starts the worker or reports code 100 at once. The worker writes one part per file, one
 * part per parameter and the closing delimiter, then reads the response. It posts the result
 * through an Android Handler, whose handleMessage passes the shared msgType and strResult fields
 * to the callback. isBusy tells callers whether a worker is still running.
 */
package com.norvomex.main.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvomex.main.util.CheckNet;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 上传文件工具类
 *
 */
public class NetUploader {
	private static final String TAG = "NetUploader";
	private NetHandler mNetHandler;
	private Thread mThread;
    private ArrayList<String> mFilePaths;
    private String mUrl;
    private HashMap<String, String> mHashMapParams;
    private int msgType;//返回的消息类型
    private String strResult;//服务器返回的数据
    
    public void start(Context context, String url, ArrayList<String> filePaths, HashMap<String, String> hashMapParams, NetHandler netHandler){
    	mNetHandler = netHandler;
    	mUrl = url;
    	mHashMapParams = hashMapParams;
    	// The upload proceeds when the check returns nonzero, or when there is no handler to
    	// receive code 100.
    	if((CheckNet.checkNet(context) != 0) || mNetHandler == null){
    		//对数据进行发送
    		mFilePaths = filePaths;
    		mThread = new Thread(new NetRunnable());
    		mThread.start();
    	}
    	else{
    		mNetHandler.handle(100, null);
    	}
    }
    
    public boolean isBusy(){
    	return mThread != null && mThread.isAlive();
    }
	private class NetRunnable implements Runnable{

		public void run() {
			uploadFiles();
		}
	}
	
    private void uploadFiles() {
        String end = "\r\n";
        String twoHyphens = "--";
        // Every part opens with "--*****boundary" plus CRLF, and this value must match the one
        // declared in the Content-Type header.
        String boundary = "*****" + "boundary";
        DataOutputStream dos = null;
        
        try {

            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            dos = new DataOutputStream(conn.getOutputStream());
            //文件部分
            for(int i = 0; i < mFilePaths.size(); i++){
            	String filePath = mFilePaths.get(i);
                // The name is the text after the last '/', e.g. "/sdcard/a/b.png" gives "b.png". A
                // path with no slash keeps the whole path, because lastIndexOf returns -1.
                String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
                
                Log.e(TAG, "NetUploader mult filename= " + fileName);
                StringBuilder sb = new StringBuilder();
                sb.append(twoHyphens);
                sb.append(boundary);
                sb.append(end);
                sb.append("Content-Disposition: form-data; ");
                // File fields are named data0, data1 and so on, in list order.
                sb.append("name=\"" + "data" + i + "\"");
                sb.append(";filename=");
                sb.append("\"" + fileName + "\"");
                sb.append(end);
            	sb.append("Content-Type: ");
            	sb.append("multipart/form-data");
            	sb.append(end);
            	sb.append(end);
            	dos.writeBytes(sb.toString());
            	
            	// A file that cannot be opened throws, which aborts the whole upload and ends with
            	// code 102.
            	FileInputStream fis = new FileInputStream(filePath);
                try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, length);
                }
                } finally {
                fis.close();
                }
                // Each file's bytes are followed by one CRLF before the next delimiter.
                dos.writeBytes(end);
            }

        	//其他参数部分
            StringBuilder sb = new StringBuilder();
            if(mHashMapParams != null && !mHashMapParams.isEmpty()){
                Set<String> keys = mHashMapParams.keySet();
                // HashMap iteration order is unspecified, so the parameter parts may appear in any
                // order.
                for(String key : keys){
                	String value = mHashMapParams.get(key);
                	Log.e(TAG, "NetUploader paramso = " + key + " " +value);
                	sb.append(twoHyphens);
                	sb.append(boundary);
                	sb.append(end);
                	sb.append("Content-Disposition: form-data; ");
                	sb.append("name=\"");
                	sb.append(key + "\"");
                	sb.append(end);
                	sb.append(end);
                	sb.append(value);
                	sb.append(end);
                }
            }
            
            // This writes "--*****boundary--\r\n".
            sb.append(twoHyphens + boundary + twoHyphens + end);
            dos.writeBytes(sb.toString());
            dos.flush();
            dos.close();

            int res = conn.getResponseCode();
            if(res==200) {
                msgType = 101;
            }else{
            	// HttpURLConnection throws from getInputStream for statuses of 400 and above, so
            	// those responses also reach the catch block.
            	msgType = 102;
            }
            
            InputStream input = conn.getInputStream();
            StringBuffer sbResult = new StringBuffer();
            int ss;
            InputStreamReader reader = new InputStreamReader(input, "UTF-8");
            while ((ss = reader.read()) != -1) {
                sbResult.append((char) ss);
            }
            strResult = sbResult.toString();
        } catch (Exception e) {
        	Log.e(TAG, "Exception: " + e);
            e.printStackTrace();
            msgType = 102;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception: " + e);
                }
            }
        }
        
        // handleMessage reads the msgType field rather than msg.what, so the field must be set
        // before the message is sent.
        Message message = new Message();
        message.what = msgType;
        handler.sendMessage(message);
    }
    
    /**
     * A Handler built with no Looper binds to the creating thread's Looper. The uploader must
     * therefore be constructed on a thread that has one, and the callback runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;

            if (mNetHandler != null) {
                mNetHandler.handle(msgType, strResult);
            }
        }
    };

}
