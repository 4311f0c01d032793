// Stands in for SimplifySpan's SpecialImageUnit (com.github.iwgang:simplifyspan): a bitmap drawn in
// the text at a given size (px), placed by its gravity.
package cn.iwgang.simplifyspan.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

public class SpecialImageUnit extends BaseSpecialUnit {

    private final Bitmap mBitmap;
    private final int mWidth;
    private final int mHeight;

    public SpecialImageUnit(Context context, Bitmap bitmap, int width, int height) {
        super(" ");
        mBitmap = bitmap;
        mWidth = width;
        mHeight = height;
    }

    public SpecialImageUnit setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    @Override
    public Object[] createSpans() {
        return new Object[]{new ImageSpan()};
    }

    private class ImageSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt own = paint.getFontMetricsInt();
                int textHeight = own.descent - own.ascent;
                if (mHeight > textHeight) {
                    int extra = mHeight - textHeight;
                    fm.ascent = own.ascent - extra / 2;
                    fm.descent = own.descent + extra - extra / 2;
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;
                }
            }
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            if (mBitmap == null) {
                return;
            }
            int imageTop = UnitLayout.top(mGravity, top, y, bottom, mHeight, paint);
            canvas.drawBitmap(mBitmap, null, new Rect((int) x, imageTop, (int) x + mWidth, imageTop + mHeight), paint);
        }
    }
}
