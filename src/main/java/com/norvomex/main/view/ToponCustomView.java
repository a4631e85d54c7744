/*
 * Gives the AnyThink native ad view its own type in this package, with each of the three standard
 * view constructors passing straight to the parent and the detach hook only calling through.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.anythink.nativead.api.ATNativeAdView;

public class ToponCustomView extends ATNativeAdView {

    public ToponCustomView(Context context) {
        super(context);
    }

    public ToponCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToponCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
