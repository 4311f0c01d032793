/*
 * Draws a filled circle with a drop shadow at the center of the view. initConfig reads the colors,
 * the shadow offsets and both radii from XML attributes and builds the Paint. The public setters
 * only store a field and invalidate, and onDraw copies the current fields back into the paint on
 * every pass, so changes made at run time show up on the next draw.
 */
package com.zalverio.widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

public class ShadowRoundView extends View {

	private int mDx;
	private int mDy;
	private float mRadius;
	private int mShadowColor;
	private int mRoundColor;
	private float mRoundRadius;
	private Paint mPaint;

	public ShadowRoundView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		initConfig(ctx, attrs);
	}

	public ShadowRoundView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initConfig(ctx, attrs);
	}

	private void initConfig(Context ctx, AttributeSet attrs) {
		TypedArray ta = ctx.obtainStyledAttributes(attrs,
				R.styleable.ShadowRoundView);
		// The offsets are passed to setShadowLayer as read, while the shadow radius and circle
		// radius go through DimenUtils.dp2px.
		mDx = ta.getInt(R.styleable.ShadowRoundView_shadowDx1, 0);
		mDy = ta.getInt(R.styleable.ShadowRoundView_shadowDy1, 0);
		mRadius = ta.getFloat(R.styleable.ShadowRoundView_shadowRadius1, 0f);
		mRoundColor = ta.getColor(R.styleable.ShadowRoundView_roundColor1,
				Color.WHITE);
		mShadowColor = ta.getColor(R.styleable.ShadowRoundView_shadowColor1,
				Color.GRAY);

		mRoundRadius = ta.getFloat(R.styleable.ShadowRoundView_roundRadius1, 0f);

		// All the attributes are copied into fields first, because the typed array must not be
		// used after it is recycled.
		ta.recycle();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// 画笔风格改为填充
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRoundColor);
		System.out.println("mShadowColor==" + mShadowColor);
		// The shadow layer is built here from the attribute values and rebuilt on every draw. The
		// software layer below is needed for it to render.
		mPaint.setShadowLayer(DimenUtils.dp2px(mRadius), mDx, mDy,
				mShadowColor);
		// 使用软件渲染
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// These are the edges relative to the parent, and only their differences are used, so the
		// center comes out in the view's own coordinates.
		int top = getTop();
		int bottom = getBottom();
		int left = getLeft();
		int right = getRight();
		super.onDraw(canvas);
		// The paint must be refreshed here, because the setters leave it untouched and only change
		// the fields.
		mPaint.setColor(mRoundColor);
		mPaint.setShadowLayer(DimenUtils.dp2px(mRadius), mDx, mDy,
				mShadowColor);

		// For example, a 200x100 view centers the circle at (100, 50); the radius does not depend
		// on the view's size, so a large value can spill past the edges.
		canvas.drawCircle((right - left) / 2.0F, (bottom - top) / 2.0F,
				DimenUtils.dp2px(mRoundRadius), mPaint);

	}

	public int getDx() {
		return mDx;
	}

	/**
	 * Each setter stores its value and invalidates; the value reaches the paint in the next
	 * onDraw.
	 */
	public void setDx(int mDx) {
		this.mDx = mDx;
		this.invalidate();
	}

	public int getDy() {
		return mDy;
	}

	public void setDy(int mDy) {
		this.mDy = mDy;
		this.invalidate();
	}

	public float getRadius() {
		return mRadius;
	}

	/**
	 * Takes the same units as the shadowRadius1 attribute, because onDraw passes it through dp2px.
	 */
	public void setRadius(float mRadius) {
		this.mRadius = mRadius;
		this.invalidate();
	}

	public int getRoundColor() {
		return mRoundColor;
	}

	public void setRoundColor(int mRoundColor) {
		this.mRoundColor = mRoundColor;
		this.invalidate();
	}

	public int getShadowColor() {
		return mShadowColor;
	}

	public void setShadowColor(int mShadowColor) {
		this.mShadowColor = mShadowColor;
		this.invalidate();
	}

	public float getRoundRadius() {
		return mRoundRadius;
	}

	/**
	 * Takes the same units as the roundRadius1 attribute; onDraw converts it with dp2px when it
	 * draws the circle.
	 */
	public void setRoundRadius(float mRoundRadius) {
		this.mRoundRadius = mRoundRadius;
		this.invalidate();
	}

}
