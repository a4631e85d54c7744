/*
 * Keeps a copy of the list, the settled index selectedItem, and a float position that follows the
 * finger between items. onDraw centres the row at round(position) between two lines and fills the
 * height with rows above and below, fading them with distance. Touches move position; release
 * snaps it to a whole index through setCurrentItem and posts a LoopRunnable when a listener is
 * set. selectedItem changes only in setCurrentItem, which wraps the index on cyclic wheels and
 * clamps it otherwise.
 */
package com.norvomex.main.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items. Dragging turns it; on release it settles on the nearest item and tells
 * the loopListener (through LoopRunnable). Cyclic wheels wrap around at the ends. Rows are
 * 15 layout units plus 10 px high, as the pickers' selection background.
 */
public class LoopView extends View {

    public interface LoopListener {
        void onItemSelect(int item);
    }

    LoopListener loopListener;
    private List<String> items = new ArrayList<>();
    private boolean cyclic = true;
    private int selectedItem = 0;
    /** Scroll position in items: the item at the centre is round(position). */
    private float position = 0f;
    private float lastY;
    private final float itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = Utils.px() * 15 + 10;
        textPaint.setTextSize(Utils.px() * 12);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffdddddd);
    }

    /**
     * Package-level static read of selectedItem, the same value getCurrentItem returns.
     */
    static int getSelectItem(LoopView loopView) {
        return loopView.selectedItem;
    }

    public void setLoopListener(LoopListener listener) {
        loopListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setArrayList(List<String> list) {
        items = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        // Reapplies the old index to the new list, so a shorter list wraps or clamps it instead of
        // pointing past the end.
        setCurrentItem(selectedItem);
    }

    public void setCurrentItem(int item) {
        int n = items.size();
        if (n == 0) {
            selectedItem = 0;
        } else if (cyclic) {
            // The double modulo handles negatives: with 12 items, -1 becomes 11 and 13 becomes 1.
            selectedItem = ((item % n) + n) % n;
        } else {
            selectedItem = Math.max(0, Math.min(n - 1, item));
        }
        // Drops any drag offset so the wheel rests exactly on the chosen row.
        position = selectedItem;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public String getCurrentItemValue() {
        return items.isEmpty() ? "" : items.get(selectedItem);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Five rows tall unless the parent's spec fixes or limits the height.
        int height = resolveSize((int) (itemHeight * 5), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        if (n == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // The number of rows that fit in half the height, plus one, so partly visible rows at the
        // edges are drawn too.
        int half = (int) (getHeight() / itemHeight / 2) + 1;
        int base = Math.round(position);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the text so its glyphs are centred on y instead of resting on it.
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int k = -half; k <= half; k++) {
            int index = base + k;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            // Offset by the fractional drag: position 3.3 gives base 3 and puts row 3 at 0.3 row
            // heights above the centre.
            float y = centerY + (base + k - position) * itemHeight;
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            // The dark colour marks only the settled centre row. setAlpha then overrides the
            // colour's alpha, fading rows from 255 at the centre to 102 at the edge (255 * 0.4).
            textPaint.setColor(k == 0 && Math.abs(base - position) < 0.5f ? 0xff333333 : 0xffaaaaaa);
            textPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            canvas.drawText(items.get(index), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down by one row height lowers position by 1, which brings the previous
                // item to the centre.
                position -= (event.getY() - lastY) / itemHeight;
                lastY = event.getY();
                if (!cyclic) {
                    position = Math.max(0, Math.min(items.size() - 1, position));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(Math.round(position));
                if (loopListener != null) {
                    // The LoopRunnable is posted to run after this event is handled, by which time
                    // selectedItem already holds the snapped index.
                    post(new LoopRunnable(this));
                }
                return true;
        }
        return false;
    }
}
