/*
 * A WebView that reports scroll direction and the current vertical offset to an optional listener
 * on every scroll change.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ListenScrollWebview extends WebView {
    private int progressHeight = 10;
    public OnScrollListener listener;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Moves under 2 pixels report no direction: t=100, oldt=97 calls onScrollDown, t=100,
            // oldt=99 calls neither, yet scrollHeight still gets 100.
            if ((t-oldt) >= 2)listener.onScrollDown();
            if ((oldt-t) >= 2) listener.onScrollUp();
            listener.scrollHeight(t);
        }
    }
    public void setListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public interface OnScrollListener {
        void onScrollUp();
        void onScrollDown();
        void scrollHeight(int height);
    }

    public ListenScrollWebview(Context context) {
        super(context);
    }

    public ListenScrollWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenScrollWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
