/*
 * Encodes query values and reads an HttpURLConnection's body: getResponseString checks the status,
 * drains the stream with getInputStreamContent and decodes the bytes as UTF-8.
 */
package com.norvomex.main.restapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Small HTTP helpers for the speech REST calls.
 */
public class ConnUtil {

    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so in practice this fallback to the unencoded text is not
            // reached.
            return str;
        }
    }

    /** The response body as UTF-8 text; a status other than 200 throws SoundRecogException. */
    public static String getResponseString(HttpURLConnection conn) throws IOException, SoundRecogException {
        // Reading the status sends the request if it has not been sent yet.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new SoundRecogException("http response code is " + code + ": " + conn.getURL());
        }
        InputStream is = conn.getInputStream();
        try {
            return new String(getInputStreamContent(is), "UTF-8");
        } finally {
            is.close();
        }
    }

    public static byte[] getInputStreamContent(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream and holds the whole body in memory; the caller owns the stream
        // and closes it.
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
