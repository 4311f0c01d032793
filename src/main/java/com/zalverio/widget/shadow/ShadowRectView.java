/*
 * Fills its whole area with a rectangle, or a rounded rectangle, that casts a drop shadow. Colors,
 * offsets and radii are read once from XML attributes in initConfig, which also builds the single
 * Paint used by onDraw. Nothing can change these values after construction, so the paint's shadow
 * never has to be rebuilt.
 */
package com.zalverio.widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

public class ShadowRectView extends View {

	private int mDx;
	private int mDy;
	private float mRadius;
	private int mShadowColor;
	private int mRoundColor;
	private float mRoundRadius;
	private Paint mPaint;
	private RectF mRect;

	public ShadowRectView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		initConfig(ctx, attrs);
	}

	public ShadowRectView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initConfig(ctx, attrs);
	}

	private void initConfig(Context ctx, AttributeSet attrs) {
		TypedArray ta = ctx.obtainStyledAttributes(attrs,
				R.styleable.ShadowRectView);
		// The shadow offsets are used as read, while both radii go through DimenUtils.dp2px before
		// use.
		mDx = ta.getInt(R.styleable.ShadowRectView_shadowDx2, 0);
		mDy = ta.getInt(R.styleable.ShadowRectView_shadowDy2, 0);
		mRadius = ta.getFloat(R.styleable.ShadowRectView_shadowRadius2, 0f);
		mShadowColor = ta.getColor(R.styleable.ShadowRectView_shadowColor2,
				Color.GRAY);

		mRoundRadius = ta.getFloat(R.styleable.ShadowRectView_roundRadius2, 0f);
		mRoundColor = ta.getColor(R.styleable.ShadowRectView_rectColor2,
				Color.WHITE);

		// Returns the typed array for reuse, so all the values are read into fields before this
		// call.
		ta.recycle();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRoundColor);
		System.out.println("mShadowColor==" + mShadowColor);
		// The shadow is set only here, because onDraw never touches the paint's shadow or color
		// again.
		mPaint.setShadowLayer(DimenUtils.dp2px(mRadius), mDx, mDy,
				mShadowColor);
		// 使用软件渲染
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Shadow layers on shapes are drawn only in software on hardware-accelerated views, so
			// this keeps the shadow visible.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Allocated once and reset in onDraw, so drawing creates no new objects.
		mRect = new RectF();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		super.onDraw(canvas);
		// A corner radius of exactly 0 selects the plain rectangle; any other value, even a
		// negative one, goes to drawRoundRect.
		if (mRoundRadius != 0) {
			mRect.set(0, 0, width, height);
			canvas.drawRoundRect(mRect, DimenUtils.dp2px(mRoundRadius),
					DimenUtils.dp2px(mRoundRadius), mPaint);
		} else {
			canvas.drawRect(0, 0, width, height, mPaint);
		}
	}
}
