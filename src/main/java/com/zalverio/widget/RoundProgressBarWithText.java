/*
 * Draws a circular progress bar: a full ring, then an arc starting at the top that grows clockwise
 * by progress over max of 360 degrees, with either centred text or a centred bitmap. XML
 * attributes read once at construction set the colours, stroke widths, radius, text template and
 * the visibility of text and image. onMeasure turns any non-exact size into the ring's diameter
 * plus stroke and padding. onDraw recomputes the radius from the real size on every draw. The
 * image is only decoded and drawn when it is visible and the text is not.
 */
package com.zalverio.widget;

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

public class RoundProgressBarWithText extends ProgressBar {
    private static final int DEFAULT_TEXT_COLOR = 0xFFCCCCCC;
    private static final int DEFAULT_TEXT_SIZE = 33;
    private static final int DEFAULT_UNREACHED_COLOR = 0xFFCFF1FF;
    private static final int DEFAULT_REACHED_COLOR = 0x0DB8FF;
    private static final String DEFAULT_TEXT = "";
    private static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 5;
    private static final int DEFAULT_BAR_BACKGROUND = android.R.color.transparent;

    /**
     * Default for both visibility attributes; it hides View.INVISIBLE inside this class. With
     * neither attribute set, the text flag ends false and the image flag stays false, so nothing
     * is drawn in the centre.
     */
    protected final static int INVISIBLE = 1;

    /**
     * painter of all drawing things
     */
    private Paint mPaint = new Paint();

    /**
     * color of progress number
     */
    private int mTextColor = DEFAULT_TEXT_COLOR;

    /**
     * size of text, unit : px
     */
    private int mTextSize = sp2px(DEFAULT_TEXT_SIZE);

    /**
     * mWidth of unreached progress bar,unit : px
     */
    private int mUnReachedProgressBarWidth = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);

    /**
     * mWidth of reached progress bar,unit : px
     */
    private int mReachedProgressBarWidth = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);

    /**
     * color of unreached progress bar
     */
    private int mUnReachedBarColor = DEFAULT_UNREACHED_COLOR;

    /**
     * color of reached progress bar
     */
    private int mReachedBarColor = DEFAULT_REACHED_COLOR;

    /**
     * background drawable of progress bar
     */
    private int mBarBackground = DEFAULT_BAR_BACKGROUND;

    /**
     * the progress text
     */
    private String mText = DEFAULT_TEXT;

    /**
     * mIfDrawText show progress number or not, default is true
     */
    private boolean mIfDrawText = true;

    /**
     * mIfDrawImage show progress mDrawImage or not, default is false
     */
    private boolean mIfDrawImage;

    /**
     * Bitmap object of mDrawImage
     */
    private Bitmap mBitmap;

    /**
     * bounds of the reached arc
     */
    private RectF mRectF;

    /**
     * radius of circle,unit : px, 30dp by default
     */
    private int mRadius = dp2px(30);

    /**
     * The one- and two-argument constructors end here; attributes are read only after the
     * ProgressBar constructor returns.
     */
    public RoundProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        obtainStyledAttributes(attrs);
    }

    public RoundProgressBarWithText(Context context) {
        this(context, null);
    }

    public RoundProgressBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * obtain attributes from xml init the variables
     *
     * @param attrs
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBarWithText);

        // mText may be null when the attribute is absent.
        mText = typedArray.getString(R.styleable.RoundProgressBarWithText_progress_text);
        // These defaults only apply when the attribute is absent from XML or the style.
        mTextColor = typedArray.getColor(R.styleable.RoundProgressBarWithText_progress_text_color, DEFAULT_TEXT_COLOR);
        mTextSize = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_progress_text_size, mTextSize);

        // When unset, the reached colour falls back to the text colour, not to
        // DEFAULT_REACHED_COLOR.
        mReachedBarColor = typedArray.getColor(R.styleable.RoundProgressBarWithText_progress_reached_color, mTextColor);
        mUnReachedBarColor = typedArray.getColor(R.styleable.RoundProgressBarWithText_progress_unreached_color, DEFAULT_UNREACHED_COLOR);
        mReachedProgressBarWidth = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_progress_reached_bar_height, mReachedProgressBarWidth);
        // Falls back to the already resolved reached width, so setting only the reached height in
        // XML sets both strokes.
        mUnReachedProgressBarWidth = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_progress_unreached_bar_height, mReachedProgressBarWidth);

        // Used only by onMeasure; onDraw overwrites mRadius from the actual size.
        mRadius = (int) typedArray.getDimension(R.styleable.RoundProgressBarWithText_back_img_radius, mRadius);

        int textVisibility = typedArray.getInt(R.styleable.RoundProgressBarWithText_progress_text_visibility, INVISIBLE);
        int imageVisibility = typedArray.getInt(R.styleable.RoundProgressBarWithText_progress_image_visibility, INVISIBLE);

        // A resource id, not a colour; it is the source of the decoded bitmap.
        mBarBackground = typedArray.getResourceId(R.styleable.RoundProgressBarWithText_back_img, DEFAULT_BAR_BACKGROUND);
        if (textVisibility == INVISIBLE)
            mIfDrawText = false;
        if (imageVisibility != INVISIBLE)
            mIfDrawImage = true;

        // Every attribute is read before recycle, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        // The bitmap is decoded only under the same condition onDraw checks; it stays null when
        // the resource cannot be decoded as a bitmap, and is then not drawn.
        if (mIfDrawImage && !mIfDrawText) {
            mBitmap = BitmapFactory.decodeResource(getResources(), mBarBackground);
        }

        // One Paint serves the ring, the arc, the text and the bitmap; onDraw switches style,
        // colour and stroke width before each, while the text size is set only here.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);// not be serrated
        mPaint.setDither(true);// extension algorithm such as smooth
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // The wider stroke is added once to the diameter: radius 90 px and stroke 15 px with no
        // padding give 195 px on each side.
        int radiusMax = Math.max(mReachedProgressBarWidth, mUnReachedProgressBarWidth);

        int iDesiredHeight = getPaddingTop() + getPaddingBottom() + mRadius * 2 + radiusMax;
        // AT_MOST and UNSPECIFIED are both replaced by an exact desired size, even when it exceeds
        // an AT_MOST limit.
        if (heightMode != MeasureSpec.EXACTLY) {// like wrap_content
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(iDesiredHeight,
                    MeasureSpec.EXACTLY);
        }
        int iDesiredWidth = getPaddingLeft() + getPaddingRight() + mRadius * 2 + radiusMax;
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(iDesiredWidth,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Integer division runs before the float conversion, so a width of 195 gives cx 97.0.
        float cx = width / 2;
        float cy = height / 2;
        float sweepAngle;

        // The shorter side sets the radius, with only the top or left padding subtracted: 195 by
        // 195 with no padding and stroke 15 gives 97 − 0 − 7 = 90.
        if (width > height) {
            mRadius = height / 2 - getPaddingTop() - mUnReachedProgressBarWidth / 2;
        } else {
            mRadius = width / 2 - getPaddingLeft() - mUnReachedProgressBarWidth / 2;
        }

//------------------------------------ (common, both currentProgressText and LoadedImage use this line)-------------------------------------------------------------
        String text;
        if (TextUtils.isEmpty(mText)) {
            text = "";
        } else {
            // Every "%s" in the template becomes the integer percent: progress 37 of max 200 gives
            // 3700 / 200 = 18, so "Loaded %s" draws "Loaded 18%".
            text = mText.replace("%s", (String.valueOf(getProgress() * 100 / getMax()) + "%"));
        }
        float textWidth = mPaint.measureText(text);
        // ascent is negative, so this value is negative too, and subtracting it below moves the
        // baseline down to centre the text vertically.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;

        // Balanced by restore at the end; nothing between them changes the canvas matrix or clip.
        canvas.save();

        // unreached bar
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBarBackground);
        mPaint.setStrokeWidth(mUnReachedProgressBarWidth);
        canvas.drawCircle(cx, cy, mRadius - mUnReachedProgressBarWidth / 2, mPaint);
        // Same circle and stroke as the line above, drawn over it in the unreached colour.
        mPaint.setColor(mUnReachedBarColor);
        canvas.drawCircle(cx, cy, mRadius - mUnReachedProgressBarWidth / 2, mPaint);
        // reached bar
        mPaint.setColor(mReachedBarColor);
        mPaint.setStrokeWidth(mReachedProgressBarWidth);
        // Float math avoids truncation: 37 of 200 sweeps 66.6 degrees.
        sweepAngle = getProgress() * 1.0f / getMax() * 360;
        if (width >= height) {
            // The arc bounds are built on the first draw and reused, so they keep the size from
            // that draw.
            if (mRectF == null) {
                // A centred square inset by the reached stroke and padding: 300 by 195 with no
                // padding and stroke 15 gives left 52 + 15 = 67, top 15, right 233 and bottom 180.
                mRectF = new RectF((width - height) / 2 + mReachedProgressBarWidth + getPaddingLeft(), mReachedProgressBarWidth + getPaddingTop(), width - (width - height) / 2 - getPaddingLeft() - mReachedProgressBarWidth, height - getPaddingTop() - mReachedProgressBarWidth);
            }
            // −90 degrees starts the arc at twelve o'clock, and useCenter false draws an open
            // stroke rather than a wedge.
            canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);
        } else {// height > width
            if (mRectF == null) {
                mRectF = new RectF(getPaddingLeft() + mReachedProgressBarWidth, (height - width) / 2 + getPaddingTop() + mReachedProgressBarWidth, width - getPaddingLeft() - mReachedProgressBarWidth, height - (height - width) / 2 - getPaddingTop() - mReachedProgressBarWidth);
            }
            canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);
        }

        if (mIfDrawText) {
            mPaint.setColor(mTextColor);
            mPaint.setStyle(Paint.Style.FILL);
            // x centres the text by its measured width.
            canvas.drawText(text, width / 2 - textWidth / 2, height / 2 - textHeight, mPaint);
        }

        if (mIfDrawImage && !mIfDrawText && mBitmap != null) {
            float imageWidth = mBitmap.getWidth();
            float imageHeight = mBitmap.getHeight();
            // The bitmap is drawn at its own pixel size, centred and not scaled to the ring.
            canvas.drawBitmap(mBitmap, width / 2 - imageWidth / 2, height / 2 - imageHeight / 2, mPaint);
        }

        canvas.restore();

    }

    /**
     * Field initializers call this during construction; that works because they run after the
     * ProgressBar constructor has set up the resources. The result truncates, so 5 dp at density
     * 2.625 gives 13 px.
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    private int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }
}
