/*
 * Draws a circular progress ring: a background bitmap, a gradient arc swept clockwise from 12
 * o'clock, an overlay bitmap, and a thumb bitmap at the arc's end. Every size comes from
 * FloatView.floatViewWidth. The view is meant to be that many pixels square, because the gradient
 * centre and arc rectangle are placed from that width rather than from the view's measured size.
 * setProgress stores the value and triggers a redraw.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.norvomex.main.R;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class RingProgressBar extends View {

	private Paint mPaint;
	private Rect mRectArcDest;
	private Paint colorRingPaint;
	private RectF mColorRectF;
	private RectF mThumbRectDest;
	private int mProgress;
	private int mMaxProgress;
	/**
	 * These sizes are static, so every new instance recomputes them and all instances share them.
	 */
	private static int strokeWidth;
	private static int thumbWidth;
	private static int shadeRadius;
	private Bitmap innerArcbgBitmap;
	private Bitmap outerArcbgBitmap;
	private Bitmap thumbBitmap;

	public RingProgressBar(Context context) {
		this(context, null);
	}

	public RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Sets FloatView's shared width from the smaller screen dimension when nothing has set it
		// yet.
		if(FloatView.floatViewWidth == 0){
			FloatView.floatViewWidth = (int) (Utils.getSmallerScreenVisualSize() * 0.22962964F);
		}
		// For a width of 248 these give strokeWidth 15, thumbWidth 44 and shadeRadius 95.
		strokeWidth=(int)(FloatView.floatViewWidth*0.06048387F);
		thumbWidth=(int)(FloatView.floatViewWidth*0.17741935F);
		shadeRadius=(int)(FloatView.floatViewWidth*0.3830645F);
		LogUtil.i("XBL_BASE", "RingProgressBar strokeWidth:"+strokeWidth+",thumbWidth:"+thumbWidth+",shadeRadius:"+shadeRadius);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);

		colorRingPaint = new Paint();
		colorRingPaint.setStyle(Paint.Style.STROKE);
		colorRingPaint.setStrokeWidth(strokeWidth);
		int[] colors = { Color.parseColor("#faed1d"),
				Color.parseColor("#48cf36"), Color.parseColor("#faed1d"),
				Color.parseColor("#00ff9c"), Color.parseColor("#faed1d") };
		float[] positions = { 0.0f, 0.25f, 0.50f, 0.75f, 1.0f };
		SweepGradient sweepGradient = new SweepGradient(FloatView.floatViewWidth/2,FloatView.floatViewWidth/2, colors,
				positions);
		colorRingPaint.setShader(sweepGradient);

		mColorRectF = new RectF();
		
		mThumbRectDest = new RectF();
		mRectArcDest = new Rect();
		
		mProgress = 0;
		mMaxProgress = 100;
		
		thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.picture_drag_arcthumb);
		innerArcbgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.picture_drag_innerarcbg);
		outerArcbgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.picture_drag_outerarcbg);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		int radius = shadeRadius + strokeWidth / 2;
		
		mRectArcDest.set(0, 0, getWidth(), getHeight());
		// For a width of 248 this rectangle spans 22 to 226, a radius of 102. That equals
		// shadeRadius plus half the stroke, so the thumb centre lies on the arc's centre line.
		mColorRectF.set((int)(FloatView.floatViewWidth*0.088709675F), (int)(FloatView.floatViewWidth*0.088709675F), (int)(FloatView.floatViewWidth*0.91129035F), (int)(FloatView.floatViewWidth*0.91129035F));

		canvas.drawBitmap(innerArcbgBitmap, null, mRectArcDest, mPaint);
		// Integer arithmetic multiplies before dividing. Progress 25 of 100 sweeps 90 degrees, and
		// progress 1 of 300 sweeps 1 degree.
		canvas.drawArc(mColorRectF, -90, 360 * mProgress / mMaxProgress, false, colorRingPaint);
		canvas.drawBitmap(outerArcbgBitmap, null, mRectArcDest, mPaint);
		

		// Uses sin for x and minus cos for y, so angle 0 is at the top and angles grow clockwise
		// like the arc. At 90 degrees the thumb sits at (centerX + radius, centerY).
		int x = centerX
				+ (int) (radius * Math.sin((360 * mProgress / mMaxProgress)
						* (Math.PI / 180)));
		int y = centerY
				- (int) (radius * Math.cos((360 * mProgress / mMaxProgress)
						* (Math.PI / 180)));
				
		mThumbRectDest.set(x - thumbWidth / 2, y - thumbWidth / 2, x + thumbWidth / 2, y + thumbWidth / 2);
		canvas.drawBitmap(thumbBitmap, null, mThumbRectDest, mPaint);
	}

	public void setProgress(int progress) {
		// The value is not clamped, so progress above the maximum sweeps past a full turn.
		mProgress = progress;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	/**
	 * Any maximum below 100 is raised to 100. Unlike setProgress, this does not redraw the view.
	 */
	public void setMaxProgress(int maxProgress) {
		mMaxProgress = maxProgress;
		if (maxProgress < 100) {
			mMaxProgress = 100;
		}
	}
}
