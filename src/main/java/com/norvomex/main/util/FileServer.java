/*
 * Fetches resources with HTTP GET over HttpURLConnection. getImage decodes the response body into
 * a Bitmap. getServerFilebytes reads the body into a byte array through readStream and keeps it
 * only when its length equals the Content-Length header. Both methods return null on a non-200
 * status or on a caught exception, so the caller cannot tell a network failure from a rejected
 * response.
 */
package com.norvomex.main.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileServer
{
    
    /**
     * Only a 200 reply is decoded. The result is also null when BitmapFactory cannot decode the
     * stream. Only a 5 second connect timeout is set here, no read timeout.
     */
    public static Bitmap getImage(String path){
       Bitmap bm = null;
        try {
            URL url;
            url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();  //网络连接
            conn.setConnectTimeout(5000); 
            conn.setRequestMethod("GET");
            
            
            if(200==conn.getResponseCode()) //相应码是否正确，  
            {   
                InputStream inputStream= conn.getInputStream();  //获取返回的数据  
                try
                {
                    bm = BitmapFactory.decodeStream(inputStream);   
                }
                finally
                {
                    inputStream.close();
                    conn.disconnect();
                }
                return bm;
            }
            
        }  
       catch(MalformedURLException e) 
       { 
       e.printStackTrace(); 
       } 
       catch(IOException e)   
       { 
      e.printStackTrace(); 
       } 
        
        return null;
    }
    
    
    
    public static byte[] getServerFilebytes(String path)
    {
        // An empty or null path returns null before any connection is opened.
        if(TextUtils.isEmpty(path))
            return null;
        try
        {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(8 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("X-Yb-Client", "and-xbl");
            
            conn.setDoInput(true); // 允许输入流，即允许下载

            int scode = conn.getResponseCode(); // 看看接口是否调通
            if (HttpURLConnection.HTTP_OK == scode)
            {
                // getContentLength is -1 when the header is absent, for example with chunked
                // replies, so such bodies never match and null is returned. Likewise a header of
                // 1024 with 1000 bytes read gives null.
                int contentLength=conn.getContentLength();
                InputStream is = conn.getInputStream();
                byte[] result = readStream(is);
                conn.disconnect();
                if (result != null)
                {
                    boolean isrightlength = (contentLength == result.length);
                    if (isrightlength)
                        return result;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads to the end in 1 KB chunks. If an IOException interrupts the read, the bytes buffered
     * so far are returned, and the length check in getServerFilebytes rejects them when short. The
     * input stream is closed in finally whether or not reading succeeded.
     */
    private static byte[] readStream(InputStream inStream)
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try
        {
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
        }
        catch (IOException e)
        {
            // 读取失败时返回已读取的部分
        }
        finally
        {
            try
            {
                inStream.close();
            }
            catch (IOException e)
            {
            }
        }
        
        return outStream.toByteArray();
    }
    
    
   
}
