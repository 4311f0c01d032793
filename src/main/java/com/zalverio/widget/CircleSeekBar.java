/*
 * Draws a full background ring and, over it, an arc whose sweep is curProcess / maxProcess of 360
 * degrees, starting at the top. setCurProcess clamps into [0, max] and invalidates. setMaxProcess
 * only stores the max and invalidates, so set the max before the process, because clamping uses
 * the max in force at that moment.
 */
package com.zalverio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as its process goes from 0 to its max (100 by default),
 * used for playback progress and the recording volume.
 */
public class CircleSeekBar extends View {

    private int maxProcess = 100;
    private int curProcess;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint processPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both rings use a 3 dp stroke converted to pixels by screen density, e.g. 9 px at density
        // 3.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        processPaint.setStyle(Paint.Style.STROKE);
        processPaint.setStrokeWidth(stroke);
        processPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
    }

    /**
     * Values below 0 count as 0 and values above the max as the max.
     */
    public void setCurProcess(int curProcess) {
        this.curProcess = Math.max(0, Math.min(curProcess, maxProcess));
        invalidate();
    }

    public int getCurProcess() {
        return curProcess;
    }

    public void setMaxProcess(int maxProcess) {
        this.maxProcess = maxProcess;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke, which is centred on the oval, stays
        // inside the padded area.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (maxProcess > 0) {
            // Angle 0 is at 3 o'clock, so -90 starts at the top; 25 of 100 sweeps 90 degrees
            // clockwise. The float multiply avoids integer truncation, and a max of 0 or less
            // skips the arc instead of dividing by zero.
            canvas.drawArc(oval, -90, 360f * curProcess / maxProcess, false, processPaint);
        }
    }
}
