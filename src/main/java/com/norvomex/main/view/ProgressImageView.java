/*
 * Shows its drawable spinning without stopping while attached to a window. A Handler reposts the
 * same task every mSleep ms, and each run adds mRotate degrees and redraws. With 3 degrees every
 * 10 ms, a full turn takes about 1.2 s. The loop starts in onAttachedToWindow and is removed in
 * onDetachedFromWindow.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImageView extends ImageView {
	private int mAngle = 10;
	private boolean mIsRunning = false;
	private int mRotate = 3;
	private int mSleep = 10;
	private Runnable mAnimationTask = new Runnable() {
		private float mPassedTime = 0.0F;

		public void run() {
			if (mIsRunning) {
				mPassedTime += mRotate;
				// mPassedTime keeps growing as a float, and only its value mod 360 is used as the
				// angle.
				mAngle = (int) (mPassedTime % 360.0F);
				ProgressImageView.this.invalidate();

				mHandler.postDelayed(this, mSleep);
			}
		}
	};

	private Handler mHandler = new Handler();

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// mIsRunning is still false here, so this call does nothing; the loop only starts once the
		// view is attached.
		mAnimationTask.run();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAnimationTask.run();
	}

	public ProgressImageView(Context context) {
		super(context);
		mAnimationTask.run();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsRunning = true;
		mAnimationTask.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsRunning = false;
		mHandler.removeCallbacks(mAnimationTask);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Computes the bounding box of the rotated drawable. For a 100x50 drawable at 90 degrees
		// this gives 50x100. A drawable must be set, or getDrawable() is null here.
		int Width = this.getDrawable().getIntrinsicWidth();
		int Height = this.getDrawable().getIntrinsicHeight();
		double rad = Math.toRadians(mAngle);
		double m1 = Math.abs(Width * Math.cos(rad));
		double m2 = Math.abs(Height * Math.sin(rad));
		double m3 = Math.abs(Width * Math.sin(rad));
		double m4 = Math.abs(Height * Math.cos(rad));
		this.setMeasuredDimension((int) (m1 + m2), (int) (m3 + m4));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Draws the drawable directly onto a canvas rotated about the view centre, skipping
		// ImageView's own image matrix.
		canvas.rotate(mAngle, this.getWidth() / 2, this.getHeight() / 2);
		this.getDrawable().draw(canvas);
		canvas.restore();
	}
}
