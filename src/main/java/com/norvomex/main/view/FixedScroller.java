/*
 * Forces every scroll started through it to run for mDuration ms, whatever duration the caller
 * passes, so each page change moves at the same pace.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose page moves always take mDuration ms (set into ViewPager's mScroller by
 * reflection).
 */
public class FixedScroller extends Scroller {
    private int mDuration = 500;

    public FixedScroller(Context context) {
        super(context);
    }

    public FixedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped: a request for 600 ms still runs for mDuration, which
        // is 500 unless setmDuration changed it.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
