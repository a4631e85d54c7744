/* Stand-in for the TopOn (anythink) SDK: base of the app's custom splash adapters. */
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);

    public void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }
}
