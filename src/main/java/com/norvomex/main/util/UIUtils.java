/*
 * Every value is read fresh from the context's display metrics, so the context must not be null; a
 * dp value is the px value divided by density.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels and dp, and dp/px conversion, for sizing ad views.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    /** The screen height in dp. */
    public static float getHeight(Context context) {
        return px2dip(context, getScreenHeight(context));
    }

    public static float px2dip(Context context, int px) {
        // Uses float division without rounding; for example, 1080 px at density 3 gives 360 dp.
        return px / metrics(context).density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values half up; for example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }
}
