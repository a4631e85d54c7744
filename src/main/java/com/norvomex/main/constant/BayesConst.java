/*
 * Constants for ad creative types and tracking actions, plus report. report sends install tracking
 * for the splash ad when a newly seen package matches the package the ad installs.
 */
package com.norvomex.main.constant;

import android.content.Context;
import android.text.TextUtils;

import com.norvomex.main.Norvomex;
import com.norvomex.main.util.DownloadApkUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkRequestUtil;

public class BayesConst {
    // 广告创意类型：1文字，2图片，3单图，4三图，5组图，6组合，7gif，8激励视频，9插屏，10Banner，11开屏，12视频，13模板，14原生

    public static final int CREATIVE_TYPE_1 = 1;
    public static final int CREATIVE_TYPE_2 = 2;
    public static final int CREATIVE_TYPE_3 = 3;
    public static final int CREATIVE_TYPE_4 = 4;
    public static final int CREATIVE_TYPE_5 = 5;
    public static final int CREATIVE_TYPE_6 = 6;
    public static final int CREATIVE_TYPE_7 = 7;
    public static final int CREATIVE_TYPE_8 = 8;
    public static final int CREATIVE_TYPE_9 = 9;
    public static final int CREATIVE_TYPE_10 = 10;
    public static final int CREATIVE_TYPE_11 = 11;
    public static final int CREATIVE_TYPE_12 = 12;
    public static final int CREATIVE_TYPE_13 = 13;
    public static final int CREATIVE_TYPE_14 = 14;

    public static final int CREATIVE_TYPE_101 = 101; // 自定义广告
    public static final int CREATIVE_TYPE_102 = 102; // 贝叶斯本地开屏
    public static final int CREATIVE_TYPE_103 = 103; // 贝叶斯定向外链
    public static final int CREATIVE_TYPE_104 = 104; // 贝叶斯独立开发类游戏推广

    // 动作：1曝光，2点击，3下载，4安装
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;

    /**
     * The app's own package is skipped. The expected package comes from the splash bean, or, if
     * that is blank, from the APK file downloaded for the ad's link; if neither gives a name,
     * nothing is reported. On a match, the bean's installed-tracking URLs are requested. Any
     * Throwable, such as one from a null packageName or bean, is printed and swallowed.
     */
    public static void report(final Context mContext, String packageName) {
        try{
            LogUtil.i("XBL_ADVERT", "DownloadUtil report--->packageName:" + packageName);
            if(packageName.equals(mContext.getApplicationContext().getPackageName())){
                return;
            }
            String introspectApkPkg = AdvertConst.bayesSplashAdBean.getApkPackagename();
            if(TextUtils.isEmpty(introspectApkPkg)) {
                introspectApkPkg = DownloadApkUtil.getApkPackageName(mContext, DownloadApkUtil.getDownloadFilePath(mContext, AdvertConst.bayesSplashAdBean.getLink()));
            }
            LogUtil.i("XBL_ADVERT", "report--->intent-packageName:" + packageName + ",file-apkPkg:" + introspectApkPkg);
            if(TextUtils.isEmpty(introspectApkPkg)) {
                return;
            }
            if(packageName.equals(introspectApkPkg)){
                NetworkRequestUtil.reportToUrls(AdvertConst.bayesSplashAdBean.getInstalledtk(), Norvomex.instance);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
