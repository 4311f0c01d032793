/*
 * Draws the view's drawable into an offscreen layer, then draws a rounded-rectangle mask bitmap
 * over it with DST_IN so that only pixels inside the rounded shape remain visible. The corner
 * radii are read once from XML attributes in the three-argument constructor, which the other
 * constructors delegate to. onDraw scales bitmap drawables to cover the view, stretches color
 * drawables to fill it, and caches the mask between frames, rebuilding it through createOvalBitmap
 * only when needed.
 */
package com.zalverio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalverio.R;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * ImageView masked to a rounded rectangle. By default the top corners are 8dp and the bottom
 * corners are square.
 */
public class RoundRectImageView extends ImageView {

    /**
     * Created lazily on the first draw and then reused, so the mask compositing mode is set up
     * only once.
     */
    private Paint imagePaint;
    /**
     * Mask bitmap cached between frames; onDraw replaces it when it is missing, recycled or the
     * wrong size.
     */
    private Bitmap image;
    private float radius;
    //用于控制4个角
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private int mImageBackgroundColor = Color.parseColor("#00000000");
    /**
     * DST_IN keeps the already drawn pixels only where the mask is opaque, so everything outside
     * the rounded shape is erased.
     */
    private Xfermode imageXFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
        // A radius > 0 applies to all four corners and the per-corner values are ignored.
        radius = ta.getDimensionPixelSize(R.styleable.RoundRectImageView_rri_radius, 0);
        topLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundRectImageView_rri_top_left_radius, DimenUtils.dp2px(8.0F));
        topRightRadius = ta.getDimensionPixelSize(R.styleable.RoundRectImageView_rri_top_right_radius, DimenUtils.dp2px(8.0F));
        bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundRectImageView_rri_bottom_left_radius, 0);
        bottomRightRadius = ta.getDimensionPixelSize(R.styleable.RoundRectImageView_rri_bottom_right_radius, 0);

        ta.recycle();
    }

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // For these cases neither the image nor the super implementation draws anything, so the
        // view stays blank.
        if (drawable == null || drawable instanceof NinePatchDrawable) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        if (imagePaint == null) {
            imagePaint = new Paint();
            // Unlike RingImageView, the mask is drawn without bitmap filtering.
            imagePaint.setFilterBitmap(false);
            imagePaint.setAntiAlias(true);
            imagePaint.setXfermode(imageXFerMode);
        }

        // The layer confines DST_IN to the image drawn in it, instead of also erasing whatever
        // lies beneath the view.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawColor(mImageBackgroundColor);

        //1.得到图片原始宽和高
        int d_w = drawable.getIntrinsicWidth();
        int d_h = drawable.getIntrinsicHeight();
        //2.计算控制的view宽高与图片宽高的比例
        float d_w_scale = width * 1.0f / d_w;
        float d_h_scale = height * 1.0f / d_h;
        //3.以谁为标准。 如果是BitmapDrawable是以宽高比例，根据比例大者为缩放标准，如果是ColorDrawable是直接拉伸至控制的view的宽度。
        if (drawable instanceof BitmapDrawable) {
            // The larger scale is chosen so the image covers the view. For example, a 200x100 view
            // with a 100x100 image gives scales 2 and 1, so the bounds become 200x200. Bounds
            // start at the top-left corner, so the excess is cropped from the right or bottom.
            if (d_w_scale >= d_h_scale) {
                drawable.setBounds(0, 0, (int) (d_w * d_w_scale), (int) (d_h * d_w_scale));
            } else {
                drawable.setBounds(0, 0, (int) (d_w * d_h_scale), (int) (d_h * d_h_scale));
            }
        } else if (drawable instanceof ColorDrawable) {
            // Other drawable types keep whatever bounds they already have.
            drawable.setBounds(0, 0, width, height);
        }

        drawable.draw(canvas);

        // The mask is built from the current size and reused until the size changes or it is recycled.
        if (image == null || image.isRecycled() || image.getWidth() != width || image.getHeight() != height) {
            image = createOvalBitmap(width, height);
        }
        // The mask is drawn at the origin and has the view's size, so it covers the layer exactly.
        canvas.drawBitmap(image, 0, 0, imagePaint);
        // In edit mode the layer is left unrestored.
        if (!isInEditMode()) { // 在编辑模式下直接绘图
            canvas.restoreToCount(saveCount);
        }
    }

    public Bitmap createOvalBitmap(int width, int height) {
        // ARGB_8888 provides the alpha channel that DST_IN reads; pixels never painted remain
        // fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, width * 1.0f, height * 1.0f);
        Path path = new Path();
        // Per-corner values apply only when the uniform radius is zero or negative.
        if (radius <= 0) {
            //设置4个角的弧度，必须按顺时针
            float[] radii = new float[]{
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius};
            path.addRoundRect(rectF, radii, Path.Direction.CW);
        } else {
            path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        }
        // Only the alpha of the filled path matters to the mask; its color has no effect under
        // DST_IN.
        canvas.drawPath(path, paint);
        return bitmap;
    }

}
