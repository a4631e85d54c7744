/*
 * Keeps a local cache of splash-screen video files under down_sd_path. start creates the
 * directory, then queues an expiry sweep on ThreadPoolUtil and requests the server's download
 * list. Each listed URL is saved as MD5.md5(url)_endTime.mp4 unless a large-enough file already
 * exists. The sweep later reads the expiry back out of that name, so the naming in stratDownVideo
 * and the parsing in checkExpiryFile must stay in step.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.network.DownloadUtil;
import com.norvomex.main.network.HttpRawConnect;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏广告的视频素材
 */
public class AdVideoUtil {
    private static String TAG = "AdVideoUtil";
    /**
     * Static and shared: both the sweep and the downloads build their paths from this directory.
     */
    public static String down_sd_path = AppConst.SD + "advideo";
    private Context mContext;

    public AdVideoUtil() {
    }

    /**
     * 入口方法
     * 判断本地videpo文件是否过期
     */
    public void start(Context context) {
        this.mContext = context;
        File downPath = new File(down_sd_path);
        // Creating the directory first matters: on a missing directory listFiles returns null, and
        // the sweep's loop would throw and end in its catch.
        if (!downPath.exists()) {
            downPath.mkdirs();
        }
        LogUtil.d(TAG, down_sd_path);
        //1.检查过期文件
        checkExpiryFile();
        //2.获取下载列表，下载视频
        downloadAdVideo();
    }


    /**
     * 1.视频过期，删除本地视频
     */
    private void checkExpiryFile() {
        // Runs on a ThreadPoolUtil thread, and start moves on to the download request without
        // waiting, so the sweep is not guaranteed to finish before downloads begin.
        ThreadPoolUtil.execute(() -> {
            try {
                File file = new File(down_sd_path);
                File[] files = file.listFiles();
                for (File tempFile : files) {
                    String tempFileName = tempFile.getName();
                    // A name like abc_500.mp4 splits into two parts; the second part up to its
                    // last dot, here 500, is the expiry in seconds.
                    String[] list = tempFileName.split("_");
                    if (list.length == 2 && !TextUtils.isEmpty(list[1])) {// 文件名格式：md5_过期时间.mp4
                        int indexOfDot = list[1].lastIndexOf(".");
                        // With no dot, lastIndexOf gives -1 and substring throws; a non-numeric
                        // part makes parseLong throw. Either way the outer catch ends the whole
                        // sweep and leaves later files unchecked.
                        long endTime = Long
                                .parseLong(list[1].substring(0, indexOfDot));
                        // Current time in seconds, the same unit as endTime in the file name.
                        // Example: expiry 500 with a current time of 600 deletes the file.
                        long thisStamp = System.currentTimeMillis() / 1000L;
                        if (endTime < thisStamp) {
                            LogUtil.w("xbl-locate-bug AdVideoUtil 1 delete filepath:" + down_sd_path);
                            LogUtil.d(TAG, "删除失效文件：" + tempFileName);
                            tempFile.delete();// 删除失效文件
                        }
                    } else { //有乱码文件
                        LogUtil.d(TAG, "删除解析失败文件：" + tempFileName);
                        LogUtil.w("xbl-locate-bug AdVideoUtil 2 delete filepath:" + down_sd_path);
                        tempFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 2.获取服务器广告列表，下载
     * 1.下载前判断大小
     */
    private void downloadAdVideo() {
        // When Utils.isTokenExpired is true the header carries device and user identifiers;
        // otherwise it carries only the auth token.
        JSONObject req = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("ver", AppConst.getApiVersion());
            header.put("channel", Settings.BaiduMobAd_CHANNEL);
            if (Utils.isTokenExpired()) {
                header.put("udid", Utils.getAndroidId(Norvomex.instance));
                header.put("deviceid", Utils.getDeviceId(Norvomex.instance));
                header.put("device", Settings.device);
                header.put("uid", String.valueOf(Utils.getUserId(Norvomex.instance)));
            } else {
                header.put("authToken", Settings.authToken);
            }
            req.put("h", header);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // LogUtil.DEBUG picks the test or the production host prefix for the same path.
        String apiUrl = LogUtil.DEBUG ? "http://test" : "https://";
        new HttpRawConnect(apiUrl.concat("api.example/openscreen/queryaddownlist"), req.toString(), new HttpRawConnect.OnHttpEnd() {
            @Override
            public void onNext(String next, String token) {
                try {
                    JSONObject json = new JSONObject(next);
                    json.put("requestUrl", "api.example/openscreen/queryaddownlist");
                    // The response is tagged with its request path and passed to
                    // Utils.refreshTokenAndServertick before rc is checked.
                    Utils.refreshTokenAndServertick(json);
                    int rc = json.optInt("rc");
                    if (rc == 0) {
                        JSONObject info = json.optJSONObject("info");
                        // A missing info object or downloadList key throws here, and the catch
                        // then ends handling with nothing downloaded.
                        JSONArray adArray = info
                                .getJSONArray("downloadList");
                        if (adArray != null && adArray.length() > 0) {
                            for (int i = 0; i < adArray.length(); i++) {
                                String resourceUrl = adArray.optJSONObject(i).optString("resourceUrl");
                                long endTime = adArray.optJSONObject(i).optLong("endTime");//s
                                long resourceSize = adArray.optJSONObject(i).optLong("resourceSize");
                                // Entries with an empty URL are skipped. optLong gives 0 for a
                                // missing endTime or size, so such a file is named with expiry 0
                                // and the next sweep deletes it.
                                if (TextUtils.isEmpty(resourceUrl)) {
                                    continue;
                                }
                                stratDownVideo(resourceUrl, endTime, resourceSize);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed list request is ignored and nothing is retried here.
            @Override
            public void onError(Throwable e, String message) {
            }
        });

    }


    /**
     * The file name encodes the expiry: URL U with endTime 500 gives MD5.md5(U)_500.mp4. The same
     * URL with a new endTime gets a new name, so the old file stays until a sweep removes it.
     */
    private void stratDownVideo(String url, long endTime, long size) {
        String fileName = MD5.md5(url) + "_" + endTime + ".mp4";
        File file = new File(down_sd_path + "/" + fileName);
        //文件已存在且大小足够（或未知大小），跳过
        if (file.exists() && (size <= 0 || file.length() >= size)) {
            LogUtil.d(TAG, fileName + "已存在，跳过下载");
        } else {
            LogUtil.d(TAG, "开始下载：" + fileName);
            DownloadUtil.get().download2(url, down_sd_path + "/" + fileName, null);
        }
    }
}
