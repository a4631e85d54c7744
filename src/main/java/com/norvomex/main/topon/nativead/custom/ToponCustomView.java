/*
 * Subclass of the TopOn native ad view that adds no behavior: each constructor passes its
 * arguments straight to the parent, and onDetachedFromWindow only calls the parent's version.
 */
package com.norvomex.main.topon.nativead.custom;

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
