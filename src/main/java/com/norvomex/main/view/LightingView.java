/*
 * Draws nothing until attached. Attaching starts a 0-to-1 animator whose value moves a diagonal
 * gradient band from left of the view to past its right edge, SWEEPS times after a short delay.
 * Detaching cancels the animator and resets progress, so a reattached view starts hidden and
 * sweeps again.
 */
package com.norvomex.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A band of light that sweeps across the member card a few times when the card is shown. The
 * default light is white; otherwise it is gold.
 */
public class LightingView extends View {
    private static final int SWEEPS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean useDefaultColor = true;
    /**
     * A value below 0 means no sweep is running. onDraw also skips drawing once the final value 1
     * is reached.
     */
    private float progress = -1f;
    private ValueAnimator animator;

    public LightingView(Context context) {
        super(context);
    }

    public LightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseDefaultColor(boolean useDefaultColor) {
        this.useDefaultColor = useDefaultColor;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setStartDelay(500);
        // A repeat count of SWEEPS - 1 gives SWEEPS runs in all: 3 runs of 1500 ms each.
        animator.setRepeatCount(SWEEPS - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (progress < 0f || progress >= 1f || w == 0 || h == 0) {
            return;
        }
        int light = useDefaultColor ? 0x80ffffff : 0x80ffe3a0;
        float band = w / 4f;
        // The band centre travels from -band to w + band. With w = 400, band = 100 and progress
        // 0.5, x = -100 + 600 * 0.5 = 200, so the gradient spans 150 to 250; at both ends the band
        // lies fully off screen.
        float x = -band + (w + 2 * band) * progress;
        paint.setShader(new LinearGradient(x - band / 2, 0, x + band / 2, h * 0.3f,
                new int[] { 0x00ffffff & light, light, 0x00ffffff & light }, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
    }
}
