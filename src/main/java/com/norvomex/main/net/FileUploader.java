/*
 * Uploads one local file or content: URI to a server as a multipart/form-data POST, reporting
 * progress and a result code through a listener. A caller sets up an instance with the chained
 * setters and then calls start, which checks connectivity and hands uploadFiles to a thread pool.
 * uploadFiles writes each shared request parameter as a text part, streams the file as a binary
 * part, reads the reply, optionally deletes the local file and finally calls onComplete. The
 * parameter map is static, so every instance in the process sends the same map, created once by
 * the first constructor call.
 */
package com.norvomex.main.net;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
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

/**
 * 文件上传管理类
 */

public class FileUploader {

    /**
     * May stay null; every callback site checks for null before calling it.
     */
    private UploadListener mUploadListener = null;

    private String mUrl;                // 服务器地址
    private String mFilePath;         // 文件本地资源路径
    private String mTypeName;       // 服务端参数等同于key
    /**
     * Static and shared by all instances, so entries put into it affect every later upload in the
     * process.
     */
    private static HashMap<String, String> mHashMapParams;              // 请求服务器的参数

    /**
     * Only assigned after an HTTP 200, so a failed run reports the value left by an earlier run on
     * the same instance, or null.
     */
    private String strResult;                   // 服务端返回结果
    /**
     * 100 means no network, 101 means HTTP 200, and 102 means another status code or an exception.
     */
    private int msgType;                        // 上传结果码
    private boolean needRemoveFlag;       // 是否需要删除本地资源文件

    public FileUploader() {

        // 要保证每次传参打开的是同一个引用
        if (mHashMapParams == null) {
            // Built only while the field is null, so "ver" is set once and later constructions
            // reuse this map as it is.
            mHashMapParams = ApiRequests.createRequestMap(BaseApplication.INSTANCE);
            mHashMapParams.put("ver", AppConst.getApiVersion() );
        }

    }


    public FileUploader setUploadListener(UploadListener listener) {
        this.mUploadListener = listener;
        return this;
    }

    /**
     * 文件路径
     */
    public FileUploader filePath(String filePath) {
        this.mFilePath = filePath;
        return this;
    }

    /**
     * 文件类型名称
     */
    public FileUploader typeName(String typeName) {
        this.mTypeName = typeName;
        return this;
    }

    /**
     * 上传链接
     */
    public FileUploader url(String url) {
        this.mUrl = url;
        return this;
    }


    /**
     * 是否执行移除本地文件
     */
    public FileUploader needRemove(boolean needRemove){
        this.needRemoveFlag = needRemove;
        return this;
    }


    public void start() {
        // A missing path or type name returns silently, without any listener callback.
        if (TextUtils.isEmpty(mFilePath) || TextUtils.isEmpty(mTypeName) ) {
            return;
        }

        // A result of 0 is treated as offline; that callback then runs synchronously on the
        // caller's thread, while upload callbacks run on a pool thread.
        int isOnline =     CheckNet.checkNet(BaseApplication.INSTANCE);
        if(isOnline==0){
            // 无网络时直接回调结果码 100
            if(mUploadListener != null)
                mUploadListener.onComplete(100,null);
        }else{
            ThreadPoolUtil.execute(new NetRunnable());
        }

    }

    private class NetRunnable implements Runnable {

        @Override
        public void run() {
            uploadFiles();
        }

    }


    private void uploadFiles() {
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        HttpURLConnection httpURLConnection = null;
        String paramsAction = mHashMapParams.get("intentAction");


        try {
            URL url = new URL(mUrl);
            boolean isSucceed = false;

            httpURLConnection = (HttpURLConnection) url
                    .openConnection();
			/* 允许Input、Output，不使用Cache */
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
			/* 设置传送的method=POST */
            httpURLConnection.setRequestMethod("POST");
			/* setRequestProperty */
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here must match the delimiters written into the body, which
            // prefix it with two dashes; the closing delimiter also adds two dashes after it.
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=*****boundary");
            httpURLConnection.setRequestProperty("X-Yb-Client", "and-xbl");

			/* 设置DataOutputStream */
            ds = new DataOutputStream(httpURLConnection.getOutputStream());

            //遍历参数
            Set<?> keys = mHashMapParams.entrySet();
            StringBuilder strBuilderStart = new StringBuilder();
            // Each map entry becomes its own text part; the "intentAction" entry stays in the map
            // but is never sent.
            for (Object key : keys) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) key;
                if("intentAction".equals(entry.getKey())){
                    continue;
                }
                strBuilderStart.append("--"); // 必须多两道线
                strBuilderStart.append("*****boundary");
                strBuilderStart.append("\r\n");
                strBuilderStart.append("Content-Disposition: form-data; name=\""+entry.getKey() + "\"" + "\r\n");
                strBuilderStart.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
                strBuilderStart.append("Content-Transfer-Encoding: 8bit" + "\r\n");
                strBuilderStart.append("\r\n");
                strBuilderStart.append(entry.getValue());
                strBuilderStart.append("\r\n");
            }
            ds.write(strBuilderStart.toString().getBytes());

			/* 设置第一次要传的数据类型 */
            String strStart = "--*****boundary" + "\r\n"
                    + "Content-Disposition: form-data; "
                    + "name=\"" + mTypeName + "\"; "
                    + "filename=\"" + mFilePath + "\"" + "\r\n"
                    + "Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n"

                    + "\r\n";

            // Opens the file part. The field name is mTypeName and the filename is the whole
            // mFilePath string, for example a full path or a content URI.
            ds.write(strStart.getBytes());

			/* 取得文件的FileInputStream */
            // content: URIs are opened through the ContentResolver; any other string is used as a
            // file system path.
            if (mFilePath.startsWith("content:")) {
                ContentResolver cr = AppConst.getContext()
                        .getContentResolver();
                Uri uri = Uri.parse(mFilePath);
                ParcelFileDescriptor parcelFileDescriptor = cr
                        .openFileDescriptor(uri, "r");
                // AutoCloseInputStream closes the descriptor when fStream is closed, so no
                // separate close of parcelFileDescriptor is needed.
                fStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
            } else {
                fStream = new FileInputStream(mFilePath);
            }

			/*  设置每次写入10KB */
            int bufferSize = 1024 * 10;
            // The file is copied in 10 KB chunks; totalSize, taken from available() just below,
            // serves as the progress maximum.
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            //总大小
            long totalSize = fStream.available();

            /*  从文件读取数据至缓冲区 */
            long offset = 0;

            while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
                offset += length;
                // Once offset reaches the size from available(), chunks fire no onProgress and
                // reading continues to end of stream; the report after the loop covers it. For 25600
                // bytes: 10240/25600, 20480/25600, then 25600/25600.
                if (offset >= totalSize) {
                    continue;
                } else if (null != mUploadListener) {
                    // The long counters are cast to int for the callback.
                    mUploadListener.onProgress((int) offset, (int) totalSize);
                }

            }

			/* close streams */
            fStream.close();
            // This CRLF ends the file data before the closing boundary line.
            ds.write("\r\n".getBytes());
            if (null != mUploadListener) {
                // Fires once the stream is fully written, including for an empty file where the
                // loop made no calls, which reports 0/0.
                mUploadListener.onProgress((int) totalSize, (int) totalSize);
            }

			/* 写入结束分隔符 */
            ds.write(("--" + "*****boundary" + "--" + "\r\n").getBytes());
            // 必须多两道线
            ds.flush();

            // Only exactly 200 counts as success; any other status yields 102 and the response
            // body is not read.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isSucceed = true;
            }

            if (isSucceed) {
                InputStream is1 = httpURLConnection.getInputStream();
                msgType = 101;
                // readStrByCode drops line breaks, so a multi-line reply arrives as one joined
                // string.
                strResult = readStrByCode(is1, "UTF-8");
            } else {
                msgType = 102;
            }

            /* 关闭DataOutputStream */
            ds.close();
            httpURLConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing file or a failed connection, sets 102, even if some
            // progress was already reported.
            msgType = 102;
        } finally {
            // On the exception path these closes are the only ones; on success the streams were
            // already closed above.
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        // 是否删除资源文件
        if (needRemoveFlag) {
            // Runs whether the upload succeeded or failed, and before onComplete.
            Utils.clear(new File(mFilePath));
        }

        if (null != mUploadListener) {
            // Called on the pool thread with the code and reply from this run.
            mUploadListener.onComplete(msgType, strResult);
        }
    }


    /**
     * Plain holder pairing a type name with a path; as a non-static inner class it can only be
     * created through an enclosing FileUploader instance.
     */
    public class FileModel {
        public String typeName;
        public String filePath;

        public FileModel(String typeName, String filePath) {
            super();
            this.typeName = typeName;
            this.filePath = filePath;
        }
    }

    /**
     * Progress and completion from an upload arrive on a pool thread, so a listener that updates
     * Android views has to switch to the main thread.
     */
    public interface UploadListener {
        /**
         * 上传进度
         */
        void onProgress(int progress, int max);

        /**
         * 上传结果
         */
        void onComplete(int msgType, String strResult);
    }

    /**
     * 用于读取文件流转化成字符串
     */
    public static String readStrByCode(InputStream is, String code) {
        // Lines are appended without separators, so "a\nb" becomes "ab"; on a read or decoding
        // error the text read so far is returned, or an empty string if nothing was read.
        StringBuilder strBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, code));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return strBuilder.toString();
    }
}
