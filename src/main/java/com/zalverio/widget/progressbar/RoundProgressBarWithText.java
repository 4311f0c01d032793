/*
 * A ProgressBar subclass that draws a circular track with a clockwise progress arc starting at the
 * top, plus optional centred text showing the percentage or a centred bitmap. Styling is read from
 * XML in the constructor through obtainStyledAttributes. onMeasure supplies a square size from the
 * radius when a dimension is not exact. onDraw recomputes the radius from the real size, then
 * draws the track, the arc, and the text or image, in that order.
 */
package com.zalverio.widget.progressbar;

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

import zalverio.com.widget.R;

public class RoundProgressBarWithText extends ProgressBar {

    private static final int DEFAULT_TEXT_SIZE = 33;
    private static final int DEFAULT_TEXT_COLOR = 0XFFCCCCCC;
    private static final int DEFAULT_REACHED_COLOR = 0x000DB8FF;
    private static final int DEFAULT_UNREACHED_COLOR = 0xFFCFF1FF;
    // Default progress
    private static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 5;
    /**
     * This is the value of the visibility attributes that hides the text or image; any other value
     * shows it.
     */
    protected static final int INVISIBLE = 1;

    private static final String DEFAULT_TEXT = "";

    private Paint mPaint = new Paint();

    private int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * These initializers call sp2px and dp2px, which read display metrics through getResources(),
     * so they run after the View constructor. Values read from XML afterwards replace them.
     */
    private int mTextSize = sp2px(DEFAULT_TEXT_SIZE);
    private int mUnReachedProgressBarWidth = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    private int mReachedProgressBarWidth = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    private int mUnReachedBarColor = DEFAULT_UNREACHED_COLOR;
    private int mReachedBarColor = DEFAULT_REACHED_COLOR;
    private int mBarBackground = android.R.color.transparent;

    private boolean mIfDrawText = true;
    private String mText = DEFAULT_TEXT;
    private int mRadius = dp2px(30);

    private Bitmap mBitmap;

    private boolean mIfDrawImage;
    private RectF mRectF;

    public RoundProgressBarWithText(Context context) {
        this(context, null, 0);
    }

    public RoundProgressBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(attrs);
    }

    private void obtainStyledAttributes(AttributeSet attrs) {

        TypedArray mTypedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWithText);


        // getString returns null when the attribute is absent, and onDraw treats null like an
        // empty string through TextUtils.isEmpty.
        mText = mTypedArray.getString(R.styleable.RoundProgressBarWithText_progress_text);
        mTextColor = mTypedArray.getColor(R.styleable.RoundProgressBarWithText_progress_text_color,
                DEFAULT_TEXT_COLOR);
        mTextSize = (int) mTypedArray.getDimension(
                R.styleable.RoundProgressBarWithText_progress_text_size, mTextSize);

        // Without its own attribute, the reached colour falls back to the text colour just
        // resolved, not to DEFAULT_REACHED_COLOR.
        mReachedBarColor =
                mTypedArray.getColor(R.styleable.RoundProgressBarWithText_progress_reached_color,
                        mTextColor);
        mUnReachedBarColor = mTypedArray.getColor(
                R.styleable.RoundProgressBarWithText_progress_unreached_color,
                DEFAULT_UNREACHED_COLOR);
        mReachedProgressBarWidth =
                (int) mTypedArray.getDimension(
                        R.styleable.RoundProgressBarWithText_progress_reached_bar_height,
                        mReachedProgressBarWidth);
        // The unreached width falls back to the reached width resolved above, so setting only the
        // reached height sizes both strokes.
        mUnReachedProgressBarWidth = (int) mTypedArray.getDimension(
                R.styleable.RoundProgressBarWithText_progress_unreached_bar_height,
                mReachedProgressBarWidth);
        mRadius = (int) mTypedArray.getDimension(
                R.styleable.RoundProgressBarWithText_back_img_radius, mRadius);

        int textVisible = mTypedArray.getInt(
                R.styleable.RoundProgressBarWithText_progress_text_visibility, INVISIBLE);

        int imageVisible = mTypedArray.getInt(
                R.styleable.RoundProgressBarWithText_progress_image_visibility, INVISIBLE);


        mBarBackground = mTypedArray.getResourceId(R.styleable.RoundProgressBarWithText_back_img
                , android.R.color.transparent);

        // With the default INVISIBLE for both attributes, neither text nor image is drawn; each
        // must be set to another value to appear.
        if (textVisible == INVISIBLE) {
            mIfDrawText = false;
        }

        if (imageVisible != INVISIBLE) {
            mIfDrawImage = true;
        }


        mTypedArray.recycle();

        // The bitmap is decoded only when the image is visible and the text is hidden, the same
        // test onDraw uses, along with a null check, before touching mBitmap.
        if (mIfDrawImage && !mIfDrawText) {
            mBitmap = BitmapFactory.decodeResource(getResources(), mBarBackground);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setDither(true);
        // 设置样式
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        // One Paint is shared by every drawing step, and onDraw resets its style, colour and
        // stroke width before each use.
        mPaint.setTextSize(mTextSize);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The thicker of the two strokes is added to the diameter and padding.
        int w = Math.max(mReachedProgressBarWidth, mUnReachedProgressBarWidth);
        // The local names are crossed: width holds the height spec and height holds the width
        // spec, so super.onMeasure receives them as (height, width). A non-exact dimension becomes
        // exactly padding + 2 * mRadius + stroke. For example, radius 60, stroke 10 and padding 8
        // on each side give 146.
        int width = heightMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(
                getPaddingTop() + getPaddingBottom() + mRadius * 2 + w, MeasureSpec.EXACTLY) :
                heightMeasureSpec;
        int height = widthMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(
                getPaddingLeft() + getPaddingRight() + mRadius * 2 + w, MeasureSpec.EXACTLY) :
                widthMeasureSpec;
        super.onMeasure(height, width);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float center_x = width / 2;
        float center_y = height / 2;

        if (width > height) {
            // The radius is recomputed from the smaller side on every draw, replacing the XML
            // value. Width 200, height 150, top padding 10 and unreached width 10 give 75 - 10 - 5
            // = 60.
            mRadius = height / 2 - getPaddingTop() - mUnReachedProgressBarWidth / 2;
        } else {
            mRadius = width / 2 - getPaddingLeft() - mUnReachedProgressBarWidth / 2;
        }

        String text = "";
        if (!TextUtils.isEmpty(mText)) {
            // The percentage is an integer and truncated: progress 45 of max 200 gives 4500 / 200
            // = 22, and each %s in mText becomes 22%.
            int progress = getProgress() * 100 / getMax();
            text = mText.replace("%s", progress + "%");
        }
        float textWidth = mPaint.measureText(text); // 测试给定字符串的宽度
        // ascent is negative, so subtracting this value lowers the baseline. An ascent of -30 and
        // a descent of 8 give -11, which places the baseline 11 px below the centre.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2; // 文字垂直居中的偏移

        canvas.save();


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBarBackground);
        mPaint.setStrokeWidth(mUnReachedProgressBarWidth);
        // The circle's radius is reduced by half the stroke so its outer edge stays at mRadius; in
        // the example above that is 60 - 5 = 55.
        canvas.drawCircle(center_x, center_y,
                mRadius - mUnReachedProgressBarWidth / 2, mPaint);
        mPaint.setColor(mUnReachedBarColor);
        canvas.drawCircle(center_x, center_y, mRadius - mUnReachedProgressBarWidth / 2, mPaint);
        mPaint.setColor(mReachedBarColor);
        mPaint.setStrokeWidth(mReachedProgressBarWidth);


        // This is the fraction of a full turn: progress 25 of max 100 sweeps 90 degrees, drawn
        // clockwise from -90, the top of the ring.
        float sweepAngle = getProgress() * (1.00f) / (getMax() * 1.00f) * 360F;

        if (width >= height) {
            // The arc's square is built on the first draw and reused afterwards. For width 200,
            // height 150, padding 10 and reached width 10 it spans 45 to 155 by 20 to 130, a
            // 110-pixel square centred at (100, 75).
            if (null == mRectF) {
                mRectF =
                        new RectF((width - height) / 2 + mReachedProgressBarWidth + getPaddingLeft(), mReachedProgressBarWidth
                                + getPaddingTop(), width - (width - height) / 2 - getPaddingLeft() - mReachedProgressBarWidth,
                                height - getPaddingTop() - mReachedProgressBarWidth);
            }
            canvas.drawArc(mRectF, -90f, sweepAngle, false, mPaint);
        } else {
            if (null == mRectF) {
                // The portrait case mirrors the landscape one: half the extra height is added to
                // the top and removed from the bottom to keep the square centred.
                int ten = (height - width);
                mRectF =
                        new RectF(getPaddingLeft()
                                + mReachedProgressBarWidth, (ten / 2) + getPaddingTop() + mReachedProgressBarWidth, width
                                - getPaddingLeft() - mReachedProgressBarWidth, height - (ten / 2) - getPaddingTop()
                                - mReachedProgressBarWidth);
            }
            canvas.drawArc(mRectF, -90f, sweepAngle, false, mPaint);
        }


        if (mIfDrawText) {
            mPaint.setColor(mTextColor);
            mPaint.setStyle(Paint.Style.FILL);
            // The vertical position uses height / 2, so the text is centred in the view.
            canvas.drawText(text, width / 2 - textWidth / 2, height / 2 - textHeight, mPaint);
        }

        // The image is drawn only when the text is hidden and the bitmap was decoded, centred on
        // the view.
        if (mIfDrawImage && !mIfDrawText && mBitmap != null) {
            float bitmapWidth = mBitmap.getWidth();
            float bitmapHeight = mBitmap.getHeight();
            canvas.drawBitmap(mBitmap, width / 2 - bitmapWidth / 2, height / 2 - bitmapHeight / 2,
                    mPaint);
        }

        canvas.restore();

    }


    /**
     * dp 2 px
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources()
                .getDisplayMetrics());
    }

    /**
     * sp 2 px
     */
    private int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources()
                .getDisplayMetrics());
    }

}
