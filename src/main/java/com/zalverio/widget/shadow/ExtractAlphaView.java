/*
 * Draws a bitmap twice, stacked vertically, each copy over a blurred silhouette made from the
 * bitmap's alpha channel. The top silhouette is red and the lower one green, and each is shifted
 * 10 px right and down so it shows like a shadow. init builds the paint and the alpha mask once,
 * and onDraw reuses both on every pass. The silhouettes are drawn before the bitmaps so the sharp
 * copies land on top.
 */
package com.zalverio.widget.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ExtractAlphaView extends View {

	private Paint mPaint;
	private Bitmap mBitmap;
	private Bitmap mAlphaBmp;

	public ExtractAlphaView(Context context) {
		super(context);
		init();
	}

	public ExtractAlphaView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init();
	}

	public ExtractAlphaView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init();
	}

	private void init() {
		// BlurMaskFilter only takes effect when the view renders in software, so the layer type is
		// set before any draw.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPaint = new Paint();
		mAlphaBmp = mBitmap.extractAlpha();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = 200;
		// Keeps the mask's aspect ratio at a fixed width of 200; for example, a 400x300 mask gives
		// a height of 150.
		int height = mAlphaBmp.getHeight() * width / mAlphaBmp.getWidth();
		mPaint.setColor(Color.RED);
		mPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
		// An alpha-only bitmap is filled with the paint's color, so the mask comes out as a solid
		// red shape with a 10 px blur.
		canvas.drawBitmap(mAlphaBmp, null, new Rect(10, 10, width, height), mPaint);
		mPaint.setColor(Color.GREEN);
		canvas.drawBitmap(mAlphaBmp, null,
				new Rect(10, height + 10, width, 2 * height), mPaint);

		// Cleared so the real bitmaps draw sharp and not blurred.
		mPaint.setMaskFilter(null);
		canvas.drawBitmap(mBitmap, null, new Rect(0, 0, width, height), mPaint);
		canvas.drawBitmap(mBitmap, null, new Rect(0, height, width,
						2 * height), mPaint);
	}
}
