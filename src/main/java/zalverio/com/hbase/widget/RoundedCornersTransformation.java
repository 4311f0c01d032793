/*
 * Picasso transformation that redraws the source into a new ARGB_8888 bitmap of the same size.
 * Only a rounded rectangle inset by margin is filled, with the radius on the corners CornerType
 * picks, and everything outside stays transparent. key() must change whenever any parameter does,
 * because Picasso caches transformed images under it.
 */
package zalverio.com.hbase.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso变换: 把图片的指定角裁成圆角, margin为四周留白(px)
 */
public class RoundedCornersTransformation implements Transformation {

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, RIGHT, BOTTOM
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints the source at its own coordinates, so the margin trims the image's
        // edges rather than shrinking it.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        // Combined types turn on two corners: LEFT gives top-left and bottom-left, RIGHT gives
        // top-right and bottom-right, and BOTTOM gives both bottom corners.
        boolean topLeft = mCornerType == CornerType.ALL || mCornerType == CornerType.TOP_LEFT || mCornerType == CornerType.LEFT;
        boolean topRight = mCornerType == CornerType.ALL || mCornerType == CornerType.TOP_RIGHT || mCornerType == CornerType.RIGHT;
        boolean bottomRight = mCornerType == CornerType.ALL || mCornerType == CornerType.BOTTOM_RIGHT
                || mCornerType == CornerType.RIGHT || mCornerType == CornerType.BOTTOM;
        boolean bottomLeft = mCornerType == CornerType.ALL || mCornerType == CornerType.BOTTOM_LEFT
                || mCornerType == CornerType.LEFT || mCornerType == CornerType.BOTTOM;
        float r = mRadius;
        // addRoundRect reads x and y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        float[] radii = {
                topLeft ? r : 0, topLeft ? r : 0,
                topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0,
                bottomLeft ? r : 0, bottomLeft ? r : 0
        };
        Path path = new Path();
        path.addRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Picasso expects the source to be recycled when a transformation returns a different
        // bitmap.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
    }
}
