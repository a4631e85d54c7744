/*
 * Animates an int between two widths with a ValueAnimator and reports each step to one
 * OnUpdateListener as a (value, state) pair. start builds a new animator, forwards every animated
 * value with UNDERWAY, and sends 0 with STRT when the animation starts and 0 with END when it
 * ends. cancel stops the animator from the latest start.
 */
package com.norvomex.main.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class AnimationUtil {
    private OnUpdateListener onUpdateListener;

    public static int STRT = 1;
    public static int UNDERWAY = 2;
    public static int END = 3;
    int start_width;
    int end_width;
    int time;

    public AnimationUtil(int start_width, int end_width, int time, OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        this.start_width = start_width;
        this.end_width = end_width;
        this.time = time;
    }

    ValueAnimator va;

    /**
     * When hei is true the value runs from start_width to end_width, otherwise in reverse. Each
     * call replaces va without cancelling the earlier animator, so cancel reaches only the newest
     * one.
     */
    public void start(boolean hei) {
        if (hei) {
            va = ValueAnimator.ofInt(start_width, end_width);
        } else {
            va = ValueAnimator.ofInt(end_width, start_width);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取改变后的值
                int currentValue = (Integer) animation.getAnimatedValue();
                // 输出改变后的值
                if (onUpdateListener != null) {
                    onUpdateListener.onAnimationUpdate(currentValue, UNDERWAY);
                }
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onUpdateListener != null) {
                    // STRT and END always carry 0 rather than a width, so listeners should read
                    // the value only in the UNDERWAY state.
                    onUpdateListener.onAnimationUpdate(0, END);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (onUpdateListener != null) {
                    onUpdateListener.onAnimationUpdate(0, STRT);
                }
            }
        });

        // time is the duration in milliseconds.
        va.setDuration(time);
        va.start();
    }

    public interface OnUpdateListener {
        public void onAnimationUpdate(int value, int state);
    }

    /**
     * ValueAnimator.cancel also runs onAnimationEnd, so the listener still receives END after a
     * cancel.
     */
    public void cancel() {
        try {
            if (va != null) {
                va.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
