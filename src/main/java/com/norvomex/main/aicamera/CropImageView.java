/*
 * Holds one bitmap, a matrix that scales it to fit the view centred, imageRect for where the
 * picture lands on screen and frame for the crop box, all in view pixels. layoutImage recomputes
 * these whenever the bitmap, the aspect or the view size changes, and each time it also resets the
 * frame. Touch events move or resize frame inside imageRect, onDraw dims the picture outside
 * frame, and cropBitmap maps frame back to bitmap pixels through the same fit scale.
 */
package com.norvomex.main.aicamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop frame over it. Dragging inside the frame moves it, dragging near a
 * corner resizes it (keeping the aspect when one is set); crop cuts the framed part out of the
 * picture at its full resolution.
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Screen rectangle of the scaled picture; frame is kept inside it.
     */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero in either gives a free shape; both positive fix frame at aspectX:aspectY.
     */
    private int aspectX = 0, aspectY = 0;
    /**
     * -1 means no drag is under way; set on down and cleared on up or cancel.
     */
    private int dragCorner = -1; // 0..3 = corners, 4 = move
    /**
     * Previous touch point; each move uses only the step since the last event.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint.setColor(0x99000000);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /** Keeps the frame at x:y; 0 for either lets it take any shape. */
    public void setAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture and resets the frame, dropping any crop the user had made.
        layoutImage();
    }

    /** Fits the picture in the view and puts the frame in its middle at 80%. */
    private void layoutImage() {
        // Waits until both a bitmap and a laid-out size exist; onSizeChanged calls it again once
        // the view has a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Uniform scale that fits the whole picture: a 1000x500 bitmap in a 500x500 view gets
        // scale 0.5, shows at 500x250, with dx 0 and dy 125.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        imageRect.set(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        float w = imageRect.width() * 0.8f;
        float h = imageRect.height() * 0.8f;
        if (aspectX > 0 && aspectY > 0) {
            // Shrinks whichever side is too long for the aspect: 400x200 at 1:1 gives 400 > 200,
            // so w becomes 200 and the frame is 200x200.
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        // Four bands cover the picture outside the frame: top and bottom across the full width,
        // the sides only between frame.top and frame.bottom, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, maskPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the inside, so a touch near a corner resizes rather
                // than moves.
                dragCorner = hitCorner(x, y);
                if (dragCorner < 0 && frame.contains(x, y)) {
                    dragCorner = 4;
                }
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame and its corners declines the
                // gesture, so its later events are not delivered here.
                return dragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner == 4) {
                    // The step is clamped so frame stays in imageRect: with frame.left 10 px from
                    // imageRect.left, a drag of -30 moves it only -10.
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (dragCorner >= 0) {
                    resizeTo(dragCorner, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                return true;
        }
        return false;
    }

    private int hitCorner(float x, float y) {
        // The hit area is 24 dp on each side of a corner; where areas overlap on a small frame,
        // the lower index wins.
        float touch = 24 * getResources().getDisplayMetrics().density;
        // Order is 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; resizeTo relies on it
        // to find the opposite corner.
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < touch && Math.abs(y - corners[i][1]) < touch) {
                return i;
            }
        }
        return -1;
    }

    /** Moves one corner to (x, y) within the picture; the opposite corner stays. */
    private void resizeTo(int corner, float x, float y) {
        float min = 48 * getResources().getDisplayMetrics().density;
        float fixedX = (corner == 0 || corner == 2) ? frame.right : frame.left;
        float fixedY = (corner == 0 || corner == 1) ? frame.bottom : frame.top;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        // Each side is at least 48 dp; with an aspect set, h follows w alone, so vertical finger
        // motion has no effect.
        float w = Math.max(min, Math.abs(x - fixedX));
        float h = Math.max(min, Math.abs(y - fixedY));
        if (aspectX > 0 && aspectY > 0) {
            h = w * aspectY / aspectX;
        }
        // Corners 0 and 2 grow leftward from the fixed right edge, corners 0 and 1 upward from the
        // fixed bottom edge.
        float left = (corner == 0 || corner == 2) ? fixedX - w : fixedX;
        float top = (corner == 0 || corner == 1) ? fixedY - h : fixedY;
        // A frame that would leave the picture, for instance because of the 48 dp minimum or an
        // aspect-driven height, is rejected and the old frame stays.
        if (left < imageRect.left || top < imageRect.top || left + w > imageRect.right || top + h > imageRect.bottom) {
            return;
        }
        frame.set(left, top, left + w, top + h);
    }

    /**
     * Cuts the framed part out of the picture. With async the cut runs on a worker thread and
     * the listener is called on the main thread; otherwise it is called at once.
     */
    public void crop(final CropListener listener, boolean async) {
        if (listener == null) {
            return;
        }
        if (!async) {
            listener.onFinish(cropBitmap());
            return;
        }
        // Targets the main looper, so onFinish runs on the main thread whichever thread called
        // crop.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = cropBitmap();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(result);
                    }
                });
            }
        }).start();
    }

    private Bitmap cropBitmap() {
        if (bitmap == null || imageRect.width() <= 0) {
            return null;
        }
        try {
            // Maps view pixels back to bitmap pixels: a 1000 px bitmap shown 500 px wide gives 2,
            // so a frame 50 px from the picture's left starts at bitmap x 100; the fit scale is
            // uniform, so the same factor serves the height.
            float scale = bitmap.getWidth() / imageRect.width();
            int left = Math.max(0, (int) ((frame.left - imageRect.left) * scale));
            int top = Math.max(0, (int) ((frame.top - imageRect.top) * scale));
            // Clamping to what is left of the bitmap keeps float rounding from asking createBitmap
            // for pixels past the edge.
            int width = Math.min(bitmap.getWidth() - left, (int) (frame.width() * scale));
            int height = Math.min(bitmap.getHeight() - top, (int) (frame.height() * scale));
            if (width <= 0 || height <= 0) {
                return null;
            }
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
