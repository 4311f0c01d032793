/*
 * Draws a circular progress bar with a full track circle and an arc that sweeps clockwise from the
 * top in proportion to progress over max. The centre shows either a text or a bitmap. onMeasure
 * sizes the view from the configured radius unless a dimension is exact. onDraw then recomputes
 * the radius from the real size. A single mPaint is shared by every element, so each step resets
 * the style, color and width it needs.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalverio.R;

/**
 * 自定义带圆圈进度条 可以在其中带文字或图片
 */
public class RoundProgressBarWithText extends ProgressBar {
	private static final String DEFAULT_TEXT = "";
	private static final int DEFAULT_TEXT_COLOR = 0xFFCCCCCC;
	private static final int DEFAULT_REACHED_COLOR = 0x000DB8FF;
	private static final int DEFAULT_UNREACHED_COLOR = 0xFFCFF1FF;
	private static final int DEFAULT_BAR_BACKGROUND = android.R.color.transparent;
	private static final int DEFAULT_TEXT_SIZE = 33;
	// 默认高度为5
	private static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 5;

	/**
	 * painter of all drawing elements
	 */
	private Paint mPaint = new Paint();
	/**
	 * color of progress number
	 */
	private int mTextColor = DEFAULT_TEXT_COLOR;
	/**
	 * size of text
	 */
	private int mTextSize = sp2px(DEFAULT_TEXT_SIZE);
	/**
	 * the unreached area bar width
	 * 默认宽度
	 */
	private int mUnReachedProgressBarWidth = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
	
	/**
	 * the reached area bar width
	 */
	private int mReachedProgressBarWidth = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
	/**
	 * the unreached area bar color
	 */
	private int mUnReachedBarColor = DEFAULT_UNREACHED_COLOR;
	/**
	 * the reached area bar color
	 */
	private int mReachedBarColor = DEFAULT_REACHED_COLOR;
	/**
	 * resource id of the bar background, also used as the image
	 */
	private int mBarBackground = DEFAULT_BAR_BACKGROUND;
	/**
	 * mBitmap data object
	 */
	private Bitmap mBitmap;
	/**
	 * the text of inner
	 */
	private String mText = DEFAULT_TEXT;
	/**
	 * if should draw text
	 */
	private boolean mIfDrawText = true;
	/**
	 * if should draw mBitmap
	 */
	private boolean mIfDrawImage;
	/**
	 * mRadius of the circle
	 * 默认圆圈半径
	 */
	private int mRadius = dp2px(30);
	
	/**
	 * invisible mode flag(text or mBitmap)
	 */
	protected static final int INVISIBLE = 1;
	/**
	 * used for adjusting draw
	 */
	private RectF mRectF;

	public RoundProgressBarWithText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBarWithText(Context context) {
		this(context, null);
	}

	public RoundProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		obtainStyledAttributes(attrs);
	}

	/**
	 * obtain attributes from xml
	 */
	private void obtainStyledAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWithText);
		// get attributes from xml
		mText = typedArray.getString(R.styleable.RoundProgressBarWithText_text);
		mTextColor = typedArray.getColor(R.styleable.RoundProgressBarWithText_text_color, DEFAULT_TEXT_COLOR);
		mTextSize = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_text_size, mTextSize);

		// The reached color falls back to the text color rather than DEFAULT_REACHED_COLOR. The
		// unreached width falls back to the reached width.
		mReachedBarColor = typedArray.getColor(R.styleable.RoundProgressBarWithText_progress_reached_color, mTextColor);
		mUnReachedBarColor = typedArray.getColor(R.styleable.RoundProgressBarWithText_progress_unreached_color, DEFAULT_UNREACHED_COLOR);
		mReachedProgressBarWidth = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_progress_reached_bar_height, mReachedProgressBarWidth);
		mUnReachedProgressBarWidth = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_progress_unreached_bar_height, mReachedProgressBarWidth);
		mRadius = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_rb_radius, mRadius);

		// Both flags default to INVISIBLE (1), so with neither attribute set, no text and no image
		// are drawn. Any other value turns the element on.
		int textVisible = typedArray.getInt(R.styleable.RoundProgressBarWithText_text_show, INVISIBLE);
		int imageVisible = typedArray.getInt(R.styleable.RoundProgressBarWithText_image_show, INVISIBLE);
		this.mBarBackground = typedArray.getResourceId(R.styleable.RoundProgressBarWithText_unreached_bar_background, DEFAULT_BAR_BACKGROUND);

		if (textVisible == INVISIBLE) {
			mIfDrawText = false;
		}

		if (imageVisible != INVISIBLE) {
			mIfDrawImage = true;
		}

		typedArray.recycle();
		// if draw mBitmap
		if (mIfDrawImage && !mIfDrawText) {
			// The bitmap is decoded only when it will be drawn, that is, image shown and text
			// hidden. It uses the same resource id as the unreached bar background.
			mBitmap = BitmapFactory.decodeResource(this.getResources(), this.mBarBackground);
		}

		mPaint.setStyle(Paint.Style.STROKE);
		// 防止边缘的锯齿
		mPaint.setAntiAlias(true);
		// 防抖动
		mPaint.setDither(true);
		// 设置画笔端点样式
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		// 设置文字大小
		mPaint.setTextSize(mTextSize);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// progress bar stroke max width
		int specialMaxStrokeWidth = Math.max(mReachedProgressBarWidth, mUnReachedProgressBarWidth);
		int width = 0;
		int height = 0;

		// Only a non-exact dimension is replaced. For example, radius 60px, maximum stroke 10px
		// and no padding give 60 * 2 + 10 = 130px, which is passed on as EXACTLY.
		if (heightMode != MeasureSpec.EXACTLY) {
			// one pieces: circle diameter + two pieces: bar strokeWidth
			height = getPaddingTop() + getPaddingBottom() + mRadius * 2 + specialMaxStrokeWidth;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		if (widthMode != MeasureSpec.EXACTLY) {
			// one pieces: circle diameter + two pieces: bar strokeWidth
			width = getPaddingLeft() + getPaddingRight() + mRadius * 2 + specialMaxStrokeWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int width = getWidth(); // 获取进度条宽度
		int height = getHeight(); // 获取进度条高度
		float centerX = width / 2;
		float centerY = height / 2;
		// 画圆圈
		if (width > height) {
			// The configured radius is overwritten on every draw. With a 200 by 130 view, no
			// padding and a 10px unreached stroke, it becomes 65 - 0 - 5 = 60.
			mRadius = height / 2 - getPaddingTop() - mUnReachedProgressBarWidth / 2;
		} else {
			mRadius = width / 2 - getPaddingLeft() - mUnReachedProgressBarWidth / 2;
		}

		// THIS IS TEXT:
		String text = TextUtils.isEmpty(mText) ? "" : mText.replace("%s", String.valueOf(getProgress() * 100 / getMax()) + "%");
		// use this to center the text exactly in the mRadius space
		float textWidth = mPaint.measureText(text);
		// Each "%s" in the text becomes the truncated percent; for example, progress 45 of max 200
		// gives 22%. Ascent is negative, so subtracting this half-height from centerY centres the
		// glyphs vertically.
		float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
		canvas.save();
		// draw unReached bar 灰色的边框
		mPaint.setStyle(Paint.Style.STROKE);
		// The track is drawn twice at the same radius, first in mBarBackground and then in
		// mUnReachedBarColor. With radius 60 and stroke 10 it sits at 55, covering 50 to 60.
		mPaint.setColor(mBarBackground);
		mPaint.setStrokeWidth(mUnReachedProgressBarWidth);
		canvas.drawCircle(centerX, centerY, mRadius - mUnReachedProgressBarWidth / 2, mPaint);

		mPaint.setColor(mUnReachedBarColor);
		canvas.drawCircle(centerX, centerY, mRadius - mUnReachedProgressBarWidth / 2, mPaint);
		mPaint.setColor(mReachedBarColor);
		// The sweep is progress / max * 360, so 45 of 200 gives 81 degrees. Starting at -90 puts
		// the arc's origin at the top.
		mPaint.setStrokeWidth(mReachedProgressBarWidth);
		// draw reached bar 内部的边的角度弧度
		float sweepAngle = getProgress() * 1.0f / getMax() * 360;
		// 宽度不小于高度
		if (width >= height) {
			// The rectangle is built on the first draw and reused afterwards. For 200 by 130 with
			// a 10px reached stroke and no padding, it runs from 45,10 to 155,120, a 110px square,
			// so the arc radius of 55 matches the track.
			if (mRectF == null) {
				mRectF = new RectF((width - height) / 2 + mReachedProgressBarWidth + getPaddingLeft(), 
									mReachedProgressBarWidth + getPaddingTop(), 
									width - (width - height) / 2 - getPaddingLeft() - mReachedProgressBarWidth, 
									height - getPaddingTop() - mReachedProgressBarWidth);
			}
			// 画弧
			canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);
		} else {
			// 高度大于宽度
			if (mRectF == null) {
				// This is the tall case, where the square is centred vertically, inset by (height
				// - width) / 2 plus padding and stroke.
				mRectF = new RectF(getPaddingLeft() + mReachedProgressBarWidth, 
									(height - width) / 2 + getPaddingTop() + mReachedProgressBarWidth, 
									width - getPaddingLeft() - mReachedProgressBarWidth,
									height - (height - width) / 2 - getPaddingTop() - mReachedProgressBarWidth);
			}
			// 画弧
			canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);
		}
		// draw text
		if (mIfDrawText) {
			mPaint.setColor(mTextColor);
			mPaint.setStyle(Paint.Style.FILL);
			// drawText takes the left edge, so half the measured width is subtracted to centre the
			// text.
			canvas.drawText(text, centerX - textWidth / 2, centerY - textHeight, mPaint);
		}

		// draw image
        if (mIfDrawImage && !mIfDrawText && mBitmap != null) {
        	float left = mBitmap.getWidth();
        	float top = mBitmap.getHeight();
            canvas.drawBitmap(mBitmap, centerX - left / 2, centerY - top / 2, mPaint);
        }
		canvas.restore();
	}

	/**
	 * sp 2 px
	 */
	private int sp2px(int spVal) {
		// The result is truncated to an int. These helpers run from field initialisers, after the
		// ProgressBar constructor, so resources are available.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
	}

	/**
	 * dp 2 px
	 */
	protected int dp2px(int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
	}

}
