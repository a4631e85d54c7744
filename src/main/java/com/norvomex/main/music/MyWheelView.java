/*
 * Lays out a string list as fixed-height rows around the view's centre, with the selected row
 * black between two grey lines and the rest grey. Vertical drags build a pixel offset that shifts
 * every row. Each time the offset passes half a row, the selection steps to the neighbouring row,
 * the offset is corrected by a full row and the listener is told. Release snaps the offset back to
 * zero.
 */
package com.norvomex.main.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: a vertical list of texts with the selected one in the middle. Dragging moves the selection
 * one row per row height and tells the IWheelViewSelectedListener.
 */
public class MyWheelView extends View {
    /**
     * The measured height asks for this many row heights.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private float lastY;
    private float dragOffset;
    private IWheelViewSelectedListener listener;

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        // Rows are twice the text size: 18sp at density 2 is 36px text and 72px rows, so the
        // preferred height is 360px.
        rowHeight = paint.getTextSize() * 2;
    }

    public void setDataWithSelectedItemIndex(List<String> items, int index) {
        this.items = items == null ? new ArrayList<String>() : items;
        // An empty list gives min(index, -1) = -1, then max(0, -1) = 0, so selectedIndex is 0 even
        // with no items.
        selectedIndex = Math.max(0, Math.min(index, this.items.size() - 1));
        // Layout is requested because the measured width depends on the widest item.
        requestLayout();
        invalidate();
    }

    public void setWheelViewSelectedListener(IWheelViewSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item));
        }
        // The width is the widest text plus one row height of room on each side; resolveSize lets
        // the parent's spec override both sizes.
        setMeasuredDimension(resolveSize((int) (widest + rowHeight * 2), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selectedIndex) * rowHeight + dragOffset;
            // Rows more than one row height beyond the top or bottom edge are skipped.
            if (y < -rowHeight || y > getHeight() + rowHeight) continue;
            paint.setColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyphs on y instead of putting
            // the baseline there.
            canvas.drawText(items.get(i), centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each full row dragged moves the selection by one, within the list.
                while (dragOffset >= rowHeight / 2 && selectedIndex > 0) {
                    dragOffset -= rowHeight;
                    select(selectedIndex - 1);
                }
                while (dragOffset <= -rowHeight / 2 && selectedIndex < items.size() - 1) {
                    dragOffset += rowHeight;
                    select(selectedIndex + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel drops any partial drag, so the selected row sits back on the
                // centre.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int index) {
        selectedIndex = index;
        if (listener != null) {
            // Called once per row crossed, so a move event that crosses several rows fires several
            // callbacks.
            listener.wheelViewSelectedChanged(this, items, index);
        }
    }
}
