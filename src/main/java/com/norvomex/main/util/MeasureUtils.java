/*
 * Rescales the layout of a view tree by the horizontal density factor held in static fields.
 * adaptationLayer makes sure the screen size is set up through AppConst.initScreenSize, collects
 * every descendant with getAllChildViews, and passes each one to scalParamFix with all six bits
 * set. scalParamFix multiplies margins, size, padding and TextView text size through getLength,
 * which leaves zero, MATCH_PARENT and WRAP_CONTENT unchanged. Scaling uses whatever X_DENSITY
 * holds at the time of the call.
 */
package com.norvomex.main.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;

import java.util.ArrayList;
import java.util.List;

public class MeasureUtils {
    public static int DEFAULT_SCREEN_WIDTH = 1080;
    public static int DEFAULT_SCREEN_HEIGHT = 1920;
    /**
     * Zero means the size has not been measured yet, and adaptationLayer initialises it when
     * either field is zero.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static float X_DENSITY = 0f;
    public static float Y_DENSITY = 0f;


    public static void adaptationLayer(View root) {
        LogUtil.d("music", SCREEN_WIDTH + "," + SCREEN_HEIGHT + "," + X_DENSITY + "," + Y_DENSITY);
        // Screen size is initialised on first use; without a Norvomex instance nothing is
        // scaled.
        if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
            if (Norvomex.instance == null) {
                return;
            }
            AppConst.initScreenSize(Norvomex.instance);
        }
        // The root is not in the list, so only its descendants are scaled. Scaling is not
        // idempotent: a second call on the same tree scales every value again.
        List<View> viewList = getAllChildViews(root);
        for (View view : viewList) {
            // 0x3F sets the low six bits, which selects all four margins plus width and height.
            scalParamFix(view, 0x3F);
        }
    }

    public static List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        // Children are listed depth-first in pre-order, each before its own descendants. A view
        // that is not a ViewGroup yields an empty list.
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }

    private static int getLength(int value) {
        // Zero stays zero, and the -1 and -2 markers keep their meaning instead of being
        // multiplied.
        if (value == 0 || value == ViewGroup.LayoutParams.MATCH_PARENT
                || value == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return value;
        }

        float newValue = value * X_DENSITY;
        // A result between zero and one pixel becomes 1 so it does not vanish: 3 at 0.25 gives
        // 0.75, returned as 1. Otherwise the cast truncates: 10 at 1.55 gives 15.5, returned as
        // 15.
        if (newValue < 1 && newValue > 0) {
            return 1;
        } else {
            return (int) newValue;
        }
    }

    /*
     * modeParam->位指示需要匹配的数据，1-6位依次匹配leftMargin,topMargin,rightMargin,bottomMargin,width,height；padding总是缩放
     * */
    public static void scalParamFix(View obj, int modeParam) {
        if (obj == null) {
            return;
        }
        // The cast needs the view's layout params to be MarginLayoutParams. Params that are null
        // fail at the first margin access whose bit is set.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) obj.getLayoutParams();
        if ((modeParam & 0x1) == 0x1)
            params.leftMargin = getLength(params.leftMargin);
        if ((modeParam & 0x4) == 0x4)
            params.rightMargin = getLength(params.rightMargin);
        if ((modeParam & 0x2) == 0x2)
            params.topMargin = getLength(params.topMargin);
        if ((modeParam & 0x8) == 0x8)
            params.bottomMargin = getLength(params.bottomMargin);
        // Padding is scaled on every call, whatever modeParam holds.
        obj.setPadding(getLength(obj.getPaddingLeft()), getLength(obj.getPaddingTop()), getLength(obj.getPaddingRight()), getLength(obj.getPaddingBottom()));
        if ((modeParam & 0x10) == 0x10)
            params.width = getLength(params.width);
        // Height is scaled by X_DENSITY, like every other value here.
        if ((modeParam & 0x20) == 0x20)
            params.height = getLength(params.height);
        if (obj instanceof TextView) {
            final TextView md = (TextView) obj;
            // getTextSize already returns pixels, so 30 px at a factor of 1.5 becomes 45 px.
            if (md != null)
                //以px为单位按比例缩放字号
                md.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, md.getTextSize() * X_DENSITY);
        }
    }
}
