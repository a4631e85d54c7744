/*
 * Extends CustomSplashAdapter with overrides that load nothing, show nothing and release nothing.
 * isAdReady reports false, and the SDK version, placement id and network name all come back as
 * null.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

public class VivoSplashAdapter extends CustomSplashAdapter {

    /**
     * 加载广告
     * @param context
     * @param serviceExtras
     * @param localExtras
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {

    }

    /**
     * @return 当前广告源是否有缓存
     */
    @Override
    public boolean isAdReady() {
        return false;
    }

    /**
     * 展示广告
     *
     * @param activity
     * @param container
     */
    @Override
    public void show(Activity activity, ViewGroup container) {

    }

    /**
     * 释放资源
     */
    @Override
    public void destory() {

    }

    /**
     * 此广告源的SDK版本
     */
    @Override
    public String getNetworkSDKVersion() {
        return null;
    }

    /**
     * 此广告源的PlacementId
     */
    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    /**
     * 此广告源的广告网络名称
     */
    @Override
    public String getNetworkName() {
        return null;
    }

}
