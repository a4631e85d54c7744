/*
 * Custom splash adapter for the AnyThink SDK in which each method is empty or returns a default.
 * Loading starts no request and calls no listener, and show displays nothing. isAdReady is always
 * false, and the name, placement and version getters return null.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

public class IFlySplashAdapter extends CustomSplashAdapter {
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkName() {
        return null;
    }

    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {

    }

}
