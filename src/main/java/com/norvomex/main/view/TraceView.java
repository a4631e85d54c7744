package com.norvomex.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the finger glow that follows a swipe on a SlideView. SlideView sets the position
 * (currentX/currentY, in this view's parent coordinates), the picture (bm) and its visibility
 * (tracePaint alpha) and invalidates the newest TraceView (SlideView.vTrace).
 */
public class TraceView extends View {
    public static Paint tracePaint = new Paint();
    public static Bitmap bm;
    public static int currentX;
    public static int currentY;

    public TraceView(Context context) {
        super(context);
        SlideView.vTrace = this;
    }

    public TraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SlideView.vTrace = this;
    }

    public TraceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SlideView.vTrace = this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bm != null && !bm.isRecycled()) {
            canvas.drawBitmap(bm, currentX - getLeft() - bm.getWidth() / 2f, currentY - getTop() - bm.getHeight() / 2f, tracePaint);
        }
    }
}
