/*
 * ProgressBar, horizontal style by default, that keeps a percentage label computed in setProgress
 * and draws it centred on top of the bar.
 */
package com.zalverio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes its percentage ("42%") in the middle of the bar.
 */
public class MyProgressBar extends ProgressBar {
    private String text = "0%";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes the two-argument constructor, the one
        // layout inflation uses, produce a horizontal bar.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        int max = getMax();
        // Integer percent, rounded down: progress 37 of max 80 gives 3700 / 80 = 46%. A max of 0
        // shows 0% instead of dividing by zero. The label is recomputed only here.
        text = (max > 0 ? progress * 100 / max : 0) + "%";
    }

    public String getText() {
        return text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Text bounds are measured from the baseline origin, so subtracting their centre centres
        // the glyphs themselves. A bounds centre of (14, -6) in a 200 by 20 bar draws at (86, 16).
        float x = getWidth() / 2f - bounds.centerX();
        float y = getHeight() / 2f - bounds.centerY();
        canvas.drawText(text, x, y, mPaint);
    }
}
