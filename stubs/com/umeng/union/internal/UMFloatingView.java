/* Stand-in for the Umeng union ad SDK: the floating banner's window view (the SDK adds it to the activity's
 * window manager; callers find it there by its package): the plain ad's image and title, and a small square
 * close button. */
package com.umeng.union.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import plainad.PlainAds;

public class UMFloatingView extends FrameLayout {
    public UMFloatingView(Context context, String title, View.OnClickListener onAd, View.OnClickListener onClose) {
        super(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(PlainAds.image());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setOnClickListener(onAd);
        addView(image, new LayoutParams(-1, -1));
        addView(PlainAds.titleView(context, title), new LayoutParams(-2, -2, Gravity.CENTER));
        ImageView close = new ImageView(context);
        close.setBackgroundColor(Color.DKGRAY);
        close.setContentDescription("Close");
        close.setOnClickListener(onClose);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }
}
