/*
 * Sets the wheel to non-cyclic in both constructors, since LoopView starts cyclic. It turns
 * LoopView's index-based listener into one that receives this view and the selected string. With
 * setCanScroll false, touches go unhandled and the wheel cannot be turned. startAnim dips alpha to
 * 0.3 and back over 200 ms when allowed.
 */
package com.norvomex.main.view.picker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A LoopView with the date-picker names: a data list, a selection, whether it turns at all,
 * whether it wraps, and a short blink (startAnim) when its list changes.
 */
public class PickerView extends LoopView {

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    private boolean canScroll = true;
    private boolean canShowAnim = true;

    public PickerView(Context context) {
        super(context);
        setCyclic(false);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(false);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        // A null listener clears LoopView's listener, so no LoopRunnable is posted on release.
        setLoopListener(listener == null ? null : new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                listener.onSelect(PickerView.this, getCurrentItemValue());
            }
        });
    }

    public void setDataList(List<String> list) {
        setArrayList(list);
    }

    public void setSelected(int index) {
        setCurrentItem(index);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanScrollLoop(boolean canLoop) {
        setCyclic(canLoop);
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    public void startAnim() {
        if (canShowAnim) {
            ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f, 1f).setDuration(200).start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With canScroll false the super call is skipped, so drags are neither consumed nor
        // applied.
        return canScroll && super.onTouchEvent(event);
    }
}
