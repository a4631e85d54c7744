/*
 * Fires background GET requests at report URLs and discards every response, following 301, 302 and
 * 303 redirects by hand up to a fixed limit. reportToUrl wraps one URL for reportToUrls, which
 * reads the user agent once and queues one ThreadPoolUtil task per URL.
 */
package com.norvomex.main.util;

import android.content.Context;

import com.norvomex.main.constant.AdvertConst;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetworkRequestUtil {
    /**
     * Timeout in seconds, applied to both connect and read.
     */
    private static int NETWORK_TIMEOUT = 5;
    /**
     * Maximum number of connections made per URL, counting the first one.
     */
    private static int REDIRECT_TIMES = 5;
    public static void reportToUrl(final String url,Context context) {
        LogUtil.i("XBL_ADVERT","AdJdTgActivity NetworkRequestUtil reportToUrl--->url:"+url);
        List<String> tempList = new ArrayList<>();
        tempList.add(url);
        reportToUrls(tempList,context);
    }
    public static void reportToUrls(final List<String> urls, Context context) {
        if(urls == null || urls.size() == 0) return;
        final String ua = AdvertConst.getUserAgent(context);
        for(String url : urls){
            LogUtil.i("XBL_ADVERT","AdJdTgActivity NetworkRequestUtil reportToUrls--->url:"+url);
           // One task per URL; every failure is swallowed, so callers get no result.
           ThreadPoolUtil.execute(() -> {
                String tempUrl = url;
                HttpURLConnection conn = null;
                try {
                    // Each loop pass makes one connection and a redirect decrements count, so at
                    // most 5 connections are made and a longer chain simply stops.
                    int count = REDIRECT_TIMES;
                    while (count > 0) {
                        conn = (HttpURLConnection) new URL(tempUrl).openConnection();
                        conn.setRequestProperty("User-Agent", ua);
                        conn.setConnectTimeout(NETWORK_TIMEOUT * 1000);
                        conn.setReadTimeout(NETWORK_TIMEOUT * 1000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("X-Yb-Client", "and-xbl");
                        // Automatic following is off, and the loop counts and follows 301, 302 and
                        // 303 itself.
                        conn.setInstanceFollowRedirects(false);
                        conn.connect();

                        int code = conn.getResponseCode();
                        if (302 == code || 301 == code || 303 == code) {
                            --count;
                            // A missing Location leaves tempUrl null; the next new URL(null)
                            // throws, which ends the loop in the catch.
                            String newLocation = conn.getHeaderField("Location");
                            if(newLocation == null){
                                newLocation = conn.getHeaderField("location");
                            }
                            conn.disconnect();
                            tempUrl = newLocation;
                        } else if (200 == code) {
                            // Any non-redirect status ends the loop, and the body is never read.
                            break;
                        } else {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // 上报失败忽略
                } finally {
                    // Disconnects the last connection; each redirected one was already
                    // disconnected before moving on.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            });
        }

    }
}
