/*
 * A round progress view that stacks three full-size ring bitmaps, clears and then darkens the arc
 * not yet reached, and draws a thumb image on the ring at the progress angle. All sizes scale from
 * FloatView.floatViewWidth, which the constructor fills from the smaller screen side when it is
 * zero, and which onDraw reads again for the arc bounds. setProgress stores the value and redraws,
 * while setMaxProgress takes effect on the next draw.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class CircleProgressBar extends View {

	private Paint mPaint, eraserPaint, transGrayPaint;
	/**
	 * These sizes are static, so every new instance recomputes them for all instances from the
	 * shared width.
	 */
	private static int strokeWidth, thumbWidth,eraserWidth,shadeRadius;

	private RectF mEraserRectF,mThumbRectDest;
	private Rect mRectArcDest;

	private int mProgress, mMaxProgress;

	private Bitmap thumbBitmap,innerArcbgBitmap,middleCircleBitmap,outerArcbgBitmap;
	
	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Only the first view to find the width still zero sets it, so later views reuse that
		// value.
		if (FloatView.floatViewWidth==0){
			FloatView.floatViewWidth = (int) (Utils.getSmallerScreenSize() * 0.22962962962963F);
		}
		
		strokeWidth = (int) (FloatView.floatViewWidth * 0.06048387096774F);
		thumbWidth = (int) (FloatView.floatViewWidth * 0.17741935483871F);
		eraserWidth = FloatView.floatViewWidth/2;
		
		shadeRadius = (int) (FloatView.floatViewWidth * 0.3830645161292F);

		mPaint = new Paint(); //画笔
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);

		eraserPaint = new Paint(); //橡皮擦笔
		eraserPaint.setAntiAlias(true);
		eraserPaint.setStrokeWidth((int)(FloatView.floatViewWidth * 0.07258064516129F));
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setColor(Color.TRANSPARENT);
		// SRC mode with a transparent colour writes transparent pixels, clearing the bitmaps
		// already drawn under the stroke.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		transGrayPaint = new Paint(); //50%透明的黑
		transGrayPaint.setAntiAlias(true);
		transGrayPaint.setStrokeWidth((int)(FloatView.floatViewWidth * 0.07258064516129F));
		transGrayPaint.setStyle(Paint.Style.STROKE);
		// Integer.MIN_VALUE is 0x80000000, which is alpha 0x80 with black RGB.
		transGrayPaint.setColor(Integer.MIN_VALUE); //50%透明的黑
		transGrayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		mEraserRectF = new RectF(); //橡皮擦的矩形
		mThumbRectDest = new RectF(); //设置缩略图的矩形
		mRectArcDest = new Rect(); //设置圆弧的矩形

		mProgress = 0;
		mMaxProgress = 100; //设置最大进度值
		
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_drag_arcthumb);//设置锚点图片
		innerArcbgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_drag_innerarcbg);//内圆弧
		middleCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_drag_middlecircle);//中圆
		outerArcbgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_drag_outerarcbg);//外圆弧背景
		
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;

		// The thumb travels on a circle at the outer edge of the stroke.
		int shadeView = shadeRadius + strokeWidth / 2;

		mRectArcDest.set(0, 0, getWidth(), getHeight());
		mEraserRectF.set((int)(FloatView.floatViewWidth * 0.088709677419355F), (int)(FloatView.floatViewWidth * 0.088709677419355F), (int)(FloatView.floatViewWidth * 0.91129032258065F),
				(int)(FloatView.floatViewWidth * 0.91129032258065F));
		
		canvas.drawBitmap(innerArcbgBitmap, null, mRectArcDest, mPaint);
		canvas.drawBitmap(middleCircleBitmap, null, mRectArcDest, mPaint);

		//计算出橡皮擦的角度
		canvas.drawArc(mEraserRectF, -90, -360 + mProgress * 360 / mMaxProgress, false, eraserPaint);
		// Repainting the just-cleared arc in half-transparent black shades the unreached part in
		// place of the bitmaps.
		canvas.drawArc(mEraserRectF, -90, -360 + mProgress * 360 / mMaxProgress, false, transGrayPaint);
		canvas.drawBitmap(outerArcbgBitmap, null, mRectArcDest, mPaint);
		
		//计算图片的x，y坐标
		int x = cx + (int) (shadeView * Math.sin(mProgress * 360 / mMaxProgress * (Math.PI / 180)));
		int y = cy - (int) (shadeView * Math.cos(mProgress * 360 / mMaxProgress * (Math.PI / 180)));

		mThumbRectDest.set(x - thumbWidth / 2, y - thumbWidth / 2, x + thumbWidth / 2, y + thumbWidth / 2);
		canvas.drawBitmap(thumbBitmap, null, mThumbRectDest, mPaint);
	}

	public void setProgress(int progress) {
		// The value is stored as given, and invalidate makes onDraw recompute the arc and thumb.
		mProgress = progress;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setMaxProgress(int maxProgress) {
		mMaxProgress = maxProgress;
		// Values below 100 become 100, and nothing is redrawn here.
		if (mMaxProgress < 100) {
			mMaxProgress = 100;
		}
	}
}
