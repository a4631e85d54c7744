/*
 * An EditText that scales its text size to the screen and passes the Back key to a listener before
 * the input method sees it. The two-argument constructor reads a base font size and base screen
 * width from XML attributes and sets a pixel size through getFontSize, which caches one scale
 * factor for all instances. onKeyPreIme intercepts Back and calls the listener on release.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

/**
 * 描述: 用来处理直接软键盘消失的事件的
 */
public class BackEditText extends EditText {

    private BackListener listener;
    private int baseScreenWidth;
    /**
     * Shared by every instance and below 0.01 until a scale is computed, so the first screen
     * measurement, made with the first view's base width, applies to all later views.
     */
    public static float fontScaleDelta = -1;


    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleFontTextView);
        // styleable indices: 2 = base font size, 1 = base screen width
        int fontSize = typedArray.getInteger(R.styleable.ScaleFontTextView_baseFontSize, 25);
        baseScreenWidth = typedArray.getInteger(R.styleable.ScaleFontTextView_baseScreenWidth, 750);
        typedArray.recycle();
        // Must run after baseScreenWidth is read, because getFontSize divides by it.
        float saledFontSize = getFontSize(fontSize);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, saledFontSize);
    }

    /**
     * Uses the shorter screen side, so orientation doesn't matter: 1080 over a base of 750 gives
     * 1.44, turning 25 into 36 px. Without an application context the metrics stay zero, the scale
     * is 0, and the next call computes it again.
     */
    private int getFontSize(int xmlFontSizePx) {

        if (fontScaleDelta < 0.01f) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            Context applicationContext = Utils.getApplicationContext(getContext());
            if (applicationContext != null) {
                WindowManager wm = (WindowManager) applicationContext
                        .getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            }
            int screenWidth = mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
            fontScaleDelta = ((float) screenWidth) / baseScreenWidth;
        }
        LogUtil.d("XBL_BASE", "baseScreenWidth" + baseScreenWidth);

        return (int) (xmlFontSizePx * fontScaleDelta);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    public interface BackListener {
        void back(TextView view);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With a listener, Back is consumed on both press and release but reported only on
        // release; without one, returning false passes the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.back(this);
            }
            return true;
        }
        return false;
    }
}
