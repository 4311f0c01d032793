/*
 * Paints the image drawable as a disc, optionally with a transparent hole in the centre, and
 * strokes a ring border along each edge. onDraw fills an offscreen layer with the background color
 * and the drawable, keeps only the pixels inside a cached circle bitmap, and then clears the inner
 * circle. Once the layer is composited, the borders are drawn on top. Without XML attributes the
 * color, widths and radius stay zero, so no hole and no border appear.
 */
package com.zalverio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalverio.R;
import zalverio.com.utilscollection.op.DimenUtils;

public class RingImageView extends ImageView {

    private int mBorderColor;
    private int mBorderWidth;
    private int mInnerRadius;
    private int mImageBackgroundColor;
    private Bitmap image;
    private boolean useDefaultStyle = false;
    /**
     * DST_IN keeps destination pixels only where the source is opaque, so the mask disc trims the
     * drawable to a circle.
     */
    private Xfermode imageXFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * DST_OUT clears destination pixels wherever the source is drawn, which cuts the inner hole.
     */
    private Xfermode circleXFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Paint imagePaint;

    public RingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RingImageView);
            mBorderColor = ta.getColor(R.styleable.RingImageView_borderColor, 0xFFFFFFFF);
            mBorderWidth = ta.getDimensionPixelSize(R.styleable.RingImageView_borderWidth, DimenUtils.dp2px(1.0F));
            mInnerRadius = ta.getDimensionPixelSize(R.styleable.RingImageView_innerRadius, DimenUtils.dp2px(27.0F));
            mImageBackgroundColor = ta.getColor(R.styleable.RingImageView_imageBackgroundColor, Color.parseColor("#00000000"));
            ta.recycle();
        }
    }

    public RingImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (useDefaultStyle) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        // For a missing drawable or a nine-patch, nothing is drawn at all, not even the background
        // color or the borders.
        if (drawable == null || drawable instanceof NinePatchDrawable) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // The paint is created on the first draw and kept afterwards. Its DST_IN mode is what
        // makes the mask bitmap cut the image rather than paint over it.
        if (imagePaint == null) {
            imagePaint = new Paint();
            imagePaint.setFilterBitmap(true);
            imagePaint.setAntiAlias(true);
            imagePaint.setXfermode(imageXFerMode);
        }

        // The separate layer confines both transfer modes to what this view draws here. Drawn
        // straight on the canvas, they would also erase whatever lies behind the view.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawColor(mImageBackgroundColor);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // The mask is built from the current size and reused until the size changes or it is recycled.
        if (image == null || image.isRecycled() || image.getWidth() != width || image.getHeight() != height) {
            image = createOvalBitmap(width, height);
        }
        canvas.drawBitmap(image, 0, 0, imagePaint);
        if (mInnerRadius > 0) {
            drawClipCircle(canvas, width, height, mInnerRadius);
        }

        if (!isInEditMode()) { // 在编辑模式下直接绘图
            // Compositing the layer before the borders keeps the strokes out of the DST_IN and
            // DST_OUT passes, so the mask does not trim them.
            canvas.restoreToCount(saveCount);

            //draw border
            drawBorder(canvas, width, height, 0, true);
            if (mInnerRadius > 0) {
                drawBorder(canvas, width, height, mInnerRadius, false);
            }
        }
    }

    public void setUseDefaultStyle(boolean style) {
        useDefaultStyle = style;
    }

    /**
     * The outer border (isAfterClip true) uses half the shorter side minus half the stroke. For a
     * 100 by 80 view with a 3px width that is (80 - 3) / 2 = 38.5, so the stroke spans 37 to 40
     * and meets the view edge. The inner border uses clip plus half the stroke, so a 54px hole
     * gives 55.5, lying just outside the hole.
     */
    private void drawBorder(Canvas canvas, int width, int height, float clip, boolean isAfterClip) {
        if (mBorderWidth == 0)
            return;

        // A fresh Paint is used on each call, separate from imagePaint, so the stroke settings
        // never reach the mask pass.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(mBorderColor);
        paint.setStrokeWidth(mBorderWidth);

        if (isAfterClip) {
            if (width >= height) {
                canvas.drawCircle(width / 2.0f, height / 2.0f, (height - mBorderWidth) / 2.0f, paint);
            } else {
                canvas.drawCircle(width / 2.0f, height / 2.0f, (width - mBorderWidth) / 2.0f, paint);
            }
        } else {
            if (width >= height) {
                canvas.drawCircle(width / 2.0f, height / 2.0f, clip + mBorderWidth / 2.0f, paint);
            } else {
                canvas.drawCircle(width / 2.0f, height / 2.0f, clip + mBorderWidth / 2.0f, paint);
            }
        }
    }

    /**
     * Runs while the layer is still open, so the DST_OUT paint leaves a transparent disc of the
     * given radius at the view centre.
     */
    private void drawClipCircle(Canvas canvas, int width, int height, float radius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(circleXFerMode);

        if (width >= height) {
            canvas.drawCircle(width / 2.0f, height / 2.0f, radius, paint);
        } else {
            canvas.drawCircle(width / 2.0f, height / 2.0f, radius, paint);
        }
    }

    /**
     * Builds the opaque disc used as the mask, with radius (shorter side - (mBorderWidth - 2)) /
     * 2. A 100 by 80 view with a 3px border gives (80 - 1) / 2 = 39.5, centred in the bitmap.
     */
    public Bitmap createOvalBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int strokeWidth = mBorderWidth - 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (width <= height) {
            canvas.drawCircle(width / 2.0f, height / 2.0f, (width - strokeWidth) / 2.0f, paint);
        } else {
            canvas.drawCircle(width / 2.0f, height / 2.0f, (height - strokeWidth) / 2.0f, paint);
        }
        return bitmap;
    }

}
