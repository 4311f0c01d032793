// Stands in for SimplifySpan's SpecialLabelUnit (com.github.iwgang:simplifyspan): a text label drawn
// on a rounded coloured background, with its own text colour, size (px) and padding (px).
package cn.iwgang.simplifyspan.unit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class SpecialLabelUnit extends BaseSpecialUnit {

    private final int mTextColor;
    private final float mTextSizePx;
    private final int mBgColor;
    private float mRadius;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPadding;

    public SpecialLabelUnit(String text, int textColor, float textSizePx, int bgColor) {
        super(text);
        mTextColor = textColor;
        mTextSizePx = textSizePx;
        mBgColor = bgColor;
    }

    public SpecialLabelUnit setLabelBgRadius(float radius) {
        mRadius = radius;
        return this;
    }

    public SpecialLabelUnit setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
        return this;
    }

    public SpecialLabelUnit setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
        return this;
    }

    /**
     * Space between the label and the text before it.
     */
    public SpecialLabelUnit setPadding(int padding) {
        mPadding = padding;
        return this;
    }

    public SpecialLabelUnit setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    @Override
    public Object[] createSpans() {
        return new Object[]{new LabelSpan()};
    }

    private class LabelSpan extends ReplacementSpan {
        private Paint labelPaint(Paint base) {
            Paint paint = new Paint(base);
            paint.setTextSize(mTextSizePx);
            return paint;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint label = labelPaint(paint);
            return Math.round(mPadding + mPaddingLeft + label.measureText(mText) + mPaddingRight);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint label = labelPaint(paint);
            Paint.FontMetricsInt lfm = label.getFontMetricsInt();
            int height = lfm.descent - lfm.ascent;
            int boxTop = UnitLayout.top(mGravity, top, y, bottom, height, paint);
            float left = x + mPadding;
            float width = mPaddingLeft + label.measureText(mText) + mPaddingRight;
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(mBgColor);
            canvas.drawRoundRect(new RectF(left, boxTop, left + width, boxTop + height), mRadius, mRadius, bg);
            label.setColor(mTextColor);
            canvas.drawText(mText, left + mPaddingLeft, boxTop - lfm.ascent, label);
        }
    }
}
