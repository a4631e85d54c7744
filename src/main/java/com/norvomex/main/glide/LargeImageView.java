/*
 * Draws one bitmap scaled to the view's width with its aspect ratio kept. When the scaled height
 * fits, the picture is centred vertically; otherwise it is moved up by a scroll offset that
 * vertical drags change. setImage, onDraw and onTouchEvent share that offset, and both the draw
 * and touch paths work out the scaled height from the current width.
 */
package com.norvomex.main.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a large picture at the view's width; a picture taller than the view is scrolled up and
 * down by dragging. A short picture sits in the middle.
 */
public class LargeImageView extends View {

    private Bitmap bitmap;
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    /**
     * Pixels of the scaled picture hidden above the view's top; the move handler keeps it between
     * 0 and the scaled height minus the view height.
     */
    private float scrollOffset = 0f;
    private float lastY;

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new picture is always shown from its top.
        scrollOffset = 0f;
        invalidate();
    }

    /** Height of the picture drawn at the view's width. */
    private float scaledHeight() {
        // Example: a 1000x3000 bitmap in a 540-pixel-wide view gives 3000 * 540 / 1000 = 1620; the
        // float cast keeps the division from truncating.
        return bitmap.getHeight() * (float) getWidth() / bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) {
            return;
        }
        float h = scaledHeight();
        // In a 960-high view a scaled height of 600 gives top 180, while 1620 gives top
        // -scrollOffset.
        float top = h <= getHeight() ? (getHeight() - h) / 2 : -scrollOffset;
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dst.set(0, top, getWidth(), top + h);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pictures that fit need no scrolling, so their touches get the default View handling.
        if (bitmap == null || getWidth() == 0 || scaledHeight() <= getHeight()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the finger down lowers the offset and shows the upper part; the clamp
                // then bounds it, to 0 through 660 in the 1620-in-960 example.
                scrollOffset -= event.getY() - lastY;
                scrollOffset = Math.max(0, Math.min(scaledHeight() - getHeight(), scrollOffset));
                lastY = event.getY();
                invalidate();
                return true;
        }
        return true;
    }
}
