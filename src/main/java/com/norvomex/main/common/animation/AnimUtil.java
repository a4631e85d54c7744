/*
 * Loads text and bitmaps either from the app's assets or, when the path contains AppConst.SDPATH,
 * from the file system, and maps rectangles given in logical game units onto screen pixels.
 * getStrFromFile reads at most 4096 bytes, byteToString guesses their charset from a byte-order
 * mark through codetype and decodes them, and parseDataByUrl splits that text on commas.
 * createStateListDrawable builds pressed, focused and enabled images with createBitMap. The
 * genRealRect variants scale by AppConst.X_DENSITY and Y_DENSITY, and the add*ToParent helpers and
 * isInside reuse them for view sizes, margins and hit tests.
 */
package com.norvomex.main.common.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class AnimUtil {

    /**
     * Taken once when the class loads, so BaseApplication.INSTANCE must already be set before any
     * AnimUtil member is first used.
     */
    public static Resources resources = BaseApplication.INSTANCE.getResources();

    /**
     * 从文件里读出字符串
     */
    public static String getStrFromFile(String url) {
        int n = -1;

        // indexOf returns -1 when SDPATH is absent, so such paths are read as asset names; any
        // path containing SDPATH is opened as a file.
        if (url.indexOf(AppConst.SDPATH) <= n) {
            try {
                InputStream inputStream = resources.getAssets().open(url);
                byte b[] = new byte[4096];

                // A single read, so only the first chunk (at most 4096 bytes) is decoded; an empty
                // asset gives len -1, which makes byteToString fail on a negative array size,
                // caught below as null.
                int len = inputStream.read(b);

                inputStream.close();

                // 解决中文字符串乱码
                return byteToString(b, len);
            } catch (Exception e) {
                return null;
            }
        } else {
            File ff = new File(url);
            if (ff.exists() == false)
                return null;

            try {
                FileInputStream is = new FileInputStream(ff);
                byte b[] = new byte[4096];
                try {
                    int len = is.read(b);
                    // An empty file returns an empty string here, while an empty asset returns
                    // null.
                    if (len == -1) {
                        return byteToString(b, 0);
                    }
                    is.close();

                    // 解决中文字符串乱码
                    return byteToString(b, len);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        // Runs on every exit from the inner try, including the early empty-file
                        // return.
                        is.close();
                    } catch (IOException e) {
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Reached only when FileNotFoundException is caught; every other path returns earlier.
        return null;
    }


    /**
     * 读取文件内容并按逗号拆分为数组
     */
    public static Vector<String> parseDataByUrl(String url) {
        Vector<String> firstData = new Vector<String>();

        String lines = getStrFromFile(url);

        if (lines != null) {
            // String.split drops trailing empty fields, so "a,b,," gives [a, b], while "a,,b"
            // keeps the empty middle entry.
            String[] arylines = lines.split(",");
            for (int start = 0; start < arylines.length; start++) {
                firstData.add(arylines[start]);
            }
        }

        // Returns null rather than an empty vector when the text could not be read, so callers
        // must check for null.
        if (lines == null) {
            Log.w("parseDataByUrl", "parseDataByUrl fail " + url);
            return null;
        }
        return firstData;
    }

    /**
     * 创建图片
     */
    public static Bitmap createBitMap(String relativeUrl) {
        Bitmap bMap = null;

        if (relativeUrl == null) {
            LogUtil.e("AnimUtil", "createBitMap relativeUrl is null");
            return null;
        }

        // Same SDPATH rule as getStrFromFile; a file that exists but cannot be decoded also gives
        // null from decodeFile.
        if (relativeUrl.indexOf(AppConst.SDPATH) > -1) {
            File file = new File(relativeUrl);
            if (file.exists()) {
                return BitmapFactory.decodeFile(relativeUrl);
            } else {
                return null;
            }
        } else {
            try {
                InputStream inputStream = resources.getAssets().open(relativeUrl);
                // An asset that fails to open leaves bMap null, so null is the only failure
                // signal.
                bMap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {

            }
        }

        return bMap;
    }
    
    /**
     * 创建图片
     */
    public static Bitmap createBitMap(Context context, int res, Bitmap.Config preferredConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The caller picks the pixel format, e.g. RGB_565 uses 2 bytes per pixel against 4 for
        // ARGB_8888.
        options.inPreferredConfig = preferredConfig;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(res);
        Bitmap bmpBack = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
        }

        return bmpBack;
    }

    /**
     * 创建图片更改
     */
    public static StateListDrawable createStateListDrawable(String enabledUrl, String pressedUrl, String focusedUrl) {
        BitmapDrawable bitmapDrawable_enabled = null;
        BitmapDrawable bitmapDrawable_pressed = null;
        BitmapDrawable bitmapDrawable_focused = null;
        // A null URL leaves that state's drawable null; a URL that fails to load still wraps a
        // null bitmap in a BitmapDrawable.
        if (enabledUrl != null) {
            Bitmap b = createBitMap(enabledUrl);
            bitmapDrawable_enabled = new BitmapDrawable(b);
        }
        if (pressedUrl != null) {
            Bitmap b = createBitMap(pressedUrl);
            bitmapDrawable_pressed = new BitmapDrawable(b);
        }
        if (focusedUrl != null) {
            Bitmap b = createBitMap(focusedUrl);
            bitmapDrawable_focused = new BitmapDrawable(b);
        }

        // 创建状态图
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set the view's state matches, so the two-state
        // entries come first: an enabled view that is both focused and pressed shows the focused
        // image, and the empty set at the end is the catch-all default.
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
                bitmapDrawable_focused);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                bitmapDrawable_pressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, bitmapDrawable_focused);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, bitmapDrawable_pressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, bitmapDrawable_enabled);
        stateListDrawable.addState(new int[] {}, bitmapDrawable_enabled);
        return stateListDrawable;
    }

    private static String byteToString(byte[] b, int alen) {
        if (b == null)
            return null;

        // Copies only the bytes actually read, so the unused tail of the 4096-byte buffer is not
        // decoded.
        byte[] buff = new byte[alen];
        for (int i = 0; i < alen; i++) {
            buff[i] = b[i];
        }

        String type;
        try {
            type = codetype(buff);
            String ss = new String(buff, type);
            // Java's UTF-8 decoder keeps a leading byte-order mark as U+FEFF, so it is removed
            // here by hand.
            if ("UTF-8".equals(type) && ss.startsWith("\uFEFF")) {
                ss = ss.substring(1);
            }

            return ss;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 判断文件的编码格式
    private static String codetype(byte[] fileHead) {
        int len = fileHead.length;
        byte[] first3Bytes = new byte[3];

        // Only a byte-order mark is checked: FF FE maps to UTF-16, FE FF to UNICODE, EF BB BF to
        // UTF-8, and anything else, including input under 3 bytes, is decoded as GB2312.
        if (len < 3)
            return "GB2312";

        System.arraycopy(fileHead, 0, first3Bytes, 0, 3);
        if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
            return "UTF-16";
        } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
            return "UNICODE";
        } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                && first3Bytes[2] == (byte) 0xBF) {
            return "UTF-8";
        }

        return "GB2312";
    }

    // 生成真实的屏幕位置
    public static Rect genRealRect(Rect rect) {
        Rect realRect = new Rect();
        // Example with X_DENSITY 1.5: x 100 and width 50 give left 150 and right (int)(150 + 75) =
        // 225; right is built from the already truncated left, so width() is the scaled width
        // rounded down.
        realRect.left = (int) (rect.left * AppConst.X_DENSITY);
        realRect.top = (int) (rect.top * AppConst.Y_DENSITY);
        realRect.right = (int) (realRect.left + rect.width() * AppConst.X_DENSITY);
        realRect.bottom = (int) (realRect.top + rect.height() * AppConst.Y_DENSITY);
        return realRect;
    }

    // 生成真实的屏幕位置
    public static Rect genRealRect(int x, int y, int width, int height) {
        Rect realRect = new Rect();
        realRect.left = (int) (x * AppConst.X_DENSITY);
        realRect.top = (int) (y * AppConst.Y_DENSITY);
        realRect.right = (int) (realRect.left + width * AppConst.X_DENSITY);
        realRect.bottom = (int) (realRect.top + height * AppConst.Y_DENSITY);
        return realRect;
    }
     
    // 生成真实的屏幕位置
    public static Rect genRealRectdjx(int x, int y, int width, int height) {
        Rect realRect = new Rect();
        realRect.left = (int) (x * AppConst.X_DENSITY);
        // Both axes use X_DENSITY, so the shape keeps its aspect ratio: with X_DENSITY 2 and
        // Y_DENSITY 1.5 a 40x40 square becomes 80x80, where genRealRect would give 80x60.
        realRect.top = (int) (y * AppConst.X_DENSITY);
        realRect.right = (int) (realRect.left + width * AppConst.X_DENSITY);
        realRect.bottom = (int) (realRect.top + height * AppConst.X_DENSITY);
        return realRect;
    }

    // 创建资源为游戏逻辑点的位置
    public static Rect createRect(int left, int top, int width, int height) {
        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = left + width;
        rect.bottom = top + height;
        return rect;
    }

    public static void addChildToParent(ViewGroup parent, View child, int x, int y, int width, int height) {
        Rect realrect = genRealRect(x, y, width, height);
        // The scaled width and height become the view size and the scaled left and top become
        // margins in RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realrect.width(), realrect.height());
        layoutParams.leftMargin = realrect.left;
        layoutParams.topMargin = realrect.top;
        parent.addView(child, layoutParams);
    }

    public static void addImageViewToParent(ViewGroup parent, ImageView child, int x, int y, int width, int height) {
        Rect realrect = genRealRect(x, y, width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realrect.width(), realrect.height());
        layoutParams.leftMargin = realrect.left;
        layoutParams.topMargin = realrect.top;
        
        parent.addView(child, layoutParams);
    }
    
    public static void addImageViewToParentNotFixXy(ViewGroup parent, ImageView child, int x, int y, int width, int height) {
        // Uses the uniformly scaled rect with CENTER_CROP, so the image fills the box without
        // distortion and any overflow is cropped.
        Rect realrect = genRealRectdjx(x, y, width, height);
        child.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realrect.width(), realrect.height());
        layoutParams.leftMargin = realrect.left;
        layoutParams.topMargin = realrect.top;
        
        parent.addView(child, layoutParams);
    }
    
    /** 按照适合手机的方式填充 */
    public static void addFitMovieClipToParent(ViewGroup parent, View mPlayMc, int x, int y) {
        // Width and height 0 serve only to scale the offset; the view itself fills the parent,
        // shifted by those margins.
        Rect realrect = AnimUtil.genRealRect(x, y, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = realrect.left;
        layoutParams.topMargin = realrect.top;
        parent.addView(mPlayMc, layoutParams);
    }
    
    public static void addMovieClipToParent(ViewGroup parent, MovieClip mPlayMc) {
        // FIT_XY stretches the clip to the parent's full size, ignoring its aspect ratio.
        mPlayMc.setScaleType(ImageView.ScaleType.FIT_XY);
        parent.addView(mPlayMc, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    } 

    public static boolean isInside(int x, int y, int left, int top, int width, int height) {
        // x and y are compared as screen pixels against the scaled rect, edges included: with
        // X_DENSITY 2, left 10 and width 5, any x from 20 to 30 counts as inside.
        Rect realrect = AnimUtil.genRealRect(left, top, width, height);
        if (x >= realrect.left && x <= realrect.right && y >= realrect.top
                && y <= realrect.bottom)
            return true;

        return false;
    }
}
