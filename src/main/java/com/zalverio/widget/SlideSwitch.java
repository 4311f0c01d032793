/*
 * Draws the whole switch in onDraw from isOpen, so every state change needs only an invalidate.
 * onTouchEvent compares the finger's horizontal travel between down and up to choose the new
 * state. setState is the common path for both the touch handler and outside callers; only the
 * touch handler calls the listener afterwards.
 */
package com.zalverio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track with a knob at the left (off) or right (on). While slideable and
 * enabled, a tap or slide toggles it and tells the SlideListener; otherwise touches go to the
 * ordinary click listener. setState changes the state without telling the listener.
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = Color.rgb(0x4C, 0xC3, 0x7A);
    private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

    private boolean isOpen;
    /**
     * When false, or when the view is disabled, onTouchEvent defers to View's own handling, so a
     * click listener set on the switch receives the tap.
     */
    private boolean slideable = true;
    private SlideListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private float downX;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public boolean isSlideable() {
        return slideable;
    }

    /**
     * Redraws the switch for its enabled state: a disabled switch is drawn faded.
     */
    public void setEnableState() {
        setAlpha(isEnabled() ? 1f : 0.5f);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size of 50 by 30 dp, converted to pixels; resolveSize takes the given size under
        // EXACTLY and caps the default under AT_MOST. E.g. density 2 gives 100 by 60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height turns the track's ends into semicircles.
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        // The knob is inset a tenth of the height on each side; e.g. height 60 gives inset 6,
        // radius 24, and a centre at x 30 when off or width minus 30 when on.
        float inset = height / 10;
        float radius = height / 2 - inset;
        float cx = isOpen ? getWidth() - inset - radius : inset + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, height / 2, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                boolean open;
                // Travel shorter than a quarter of the width counts as a tap and flips the state;
                // longer travel sets it by direction, right for open and left for closed. E.g. at
                // width 100, dx 10 toggles and dx -40 closes.
                if (Math.abs(dx) < getWidth() / 4f) {
                    open = !isOpen;
                } else {
                    open = dx > 0;
                }
                // The listener hears only real changes: sliding right on a switch that is already
                // open does nothing.
                if (open != isOpen) {
                    setState(open);
                    if (listener != null) {
                        if (open) {
                            listener.open();
                        } else {
                            listener.close();
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
