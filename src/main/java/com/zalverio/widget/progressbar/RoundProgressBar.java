/*
 * A circular progress view that draws a full ring in the background colour, then an arc in the
 * progress colour over it. Both use the same radius and stroke width and are centred in the view.
 * Appearance comes from XML attributes read once in the constructor. The setters change single
 * fields and request a redraw, and onDraw recomputes the arc from progress and max each time.
 */
package com.zalverio.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {
	private Paint mPaint;
	private int backgroudColor;
	private int progressColor;
	private int mRadius = DimenUtils.dp2px(30f);
	private int progressBorderWidth;
	private int max;
	private int progress;
	private int mInnerRadius;
	private RectF mOval;
	private int mMaxPaintWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		// When an attribute is absent the defaults are a black track, a white arc, progress 0 and
		// max 100. The array is recycled once all values are read.
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mInnerRadius = (int) mTypedArray.getDimension(R.styleable.RoundProgressBar_progress_inner_radius, DimenUtils.dp2px(30f));// 默认为30dp
		progressBorderWidth = (int) mTypedArray.getDimension(R.styleable.RoundProgressBar_progress_border_width, DimenUtils.dp2px(2f));// 默认为2dp
		backgroudColor = mTypedArray.getColor(R.styleable.RoundProgressBar_progress_background_color, Color.BLACK);
		progressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_progress_color, Color.WHITE);
		progress = mTypedArray.getInt(R.styleable.RoundProgressBar_progress, 0);
		max = mTypedArray.getInt(R.styleable.RoundProgressBar_max, 100);
		mTypedArray.recycle();

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true); // 消除锯齿
		mPaint.setDither(true);
		// 设置样式
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// A single RectF is kept and reset on each draw instead of being allocated there.
		mOval = new RectF(0, 0, 0, 0);

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int top = getTop();
		int bottom = getBottom();
		int left = getLeft();
		int right = getRight();

		/**
		 * 画背景圆环
		 */
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(backgroudColor);
		mPaint.setStrokeWidth(progressBorderWidth);
		// The track and the arc's oval are both centred in the view.
		canvas.drawCircle((right - left) / 2, (bottom - top) / 2, mInnerRadius, mPaint);

		/**
		 * 以圆弧画出进度条
		 */
		mPaint.setColor(progressColor);
		mPaint.setStrokeWidth(progressBorderWidth);
		// The arc spans progress/max of a full turn, so progress 30 with max 120 gives 90 degrees.
		// Starting at 90 degrees, it begins at the bottom of the ring and grows clockwise.
		float sweepAngle = getProgress() * (1.00f) / (getMax() * 1.00f) * 360f;
		int centreX = (right - left) / 2;
		int centreY = (bottom - top) / 2;
		// The stroke is centred on this oval, so half of progressBorderWidth lies outside
		// mInnerRadius.
		mOval.set(centreX - mInnerRadius, centreY - mInnerRadius, centreX + mInnerRadius, centreY + mInnerRadius);
		canvas.drawArc(mOval, 90f, sweepAngle, false, mPaint);
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * postInvalidate lets progress be updated from a non-UI thread, whereas the other setters use
	 * invalidate.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setInnerRadius(int innerRadius) {
		this.mInnerRadius = innerRadius;
		invalidate();
	}

	public void setProgressBorderWidth(int progressBorderWidth) {
		this.progressBorderWidth = progressBorderWidth;
		invalidate();
	}

	public void setBackgroudColor(int backgroudColor) {
		this.backgroudColor = backgroudColor;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}

	public void setRadius(int radius) {
		this.mRadius = radius;
		invalidate();
	}

}
