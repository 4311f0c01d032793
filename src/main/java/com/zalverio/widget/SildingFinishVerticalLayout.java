/*
 * Moves the layout's content through its own scroll offset, so a downward pull makes getScrollY
 * negative. onTouch tracks raw screen Y, so the moving content never shifts the coordinates the
 * drag is measured in. On release it starts a Scroller toward either the bottom edge or 0, and
 * computeScroll steps that Scroller on each frame. isFinish marks an outgoing slide, so the
 * listener fires once at its end and the offset then returns to 0.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical panel that can be dragged down by its touch view (setTouchView). Released past a third
 * of its height it slides out and reports onSildingFinish; released earlier it slides back.
 */
public class SildingFinishVerticalLayout extends LinearLayout implements View.OnTouchListener {

    private View touchView;
    private OnSildingFinishListener onSildingFinishListener;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Raw screen Y of ACTION_DOWN; the slop test measures the total pull from here.
     */
    private int downY;
    /**
     * Raw Y of the previous event, so each move scrolls only by the step since that event.
     */
    private int lastY;
    private boolean isSilding;
    private boolean isFinish;

    public SildingFinishVerticalLayout(Context context) {
        this(context, null);
    }

    public SildingFinishVerticalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishVerticalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Pull in pixels a finger must pass before a move counts as a drag, so a tap that jitters
        // slightly stays a click.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    /**
     * The view whose drags move the panel.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
        if (touchView != null) {
            touchView.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = (int) event.getRawY();
                isSilding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getRawY();
                // Positive when the finger moves up; e.g. a 20 px downward move gives -20, and
                // scrollBy lowers scrollY by 20, so the content follows the finger.
                int deltaY = lastY - moveY;
                lastY = moveY;
                if (moveY - downY > mTouchSlop) {
                    isSilding = true;
                }
                // Only downward positions are followed: the panel never moves above its place.
                if (isSilding && moveY - downY >= 0) {
                    scrollBy(0, deltaY);
                    // Any offset above the rest position is pulled back to 0.
                    if (getScrollY() > 0) {
                        scrollTo(0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    // The offset is negative while pulled down, hence the negation; e.g. a height
                    // of 900 needs a pull of at least 300 px to finish.
                    if (-getScrollY() >= getHeight() / 3) {
                        isFinish = true;
                        scrollOut();
                    } else {
                        scrollOrigin();
                    }
                    return true;
                }
                break;
        }
        // A click on the touch view still reaches it when the panel did not move.
        return isSilding;
    }

    private void scrollOut() {
        // Remaining distance to the bottom edge; e.g. height 900 at scrollY -400 gives 500, and
        // the Scroller goes from -400 by -499 to -899 over 500 ms.
        int delta = getHeight() + getScrollY();
        mScroller.startScroll(0, getScrollY(), 0, -delta + 1, Math.abs(delta));
        postInvalidate();
    }

    private void scrollOrigin() {
        int delta = getScrollY();
        // The duration in milliseconds equals the distance in pixels, so short returns are quick.
        mScroller.startScroll(0, getScrollY(), 0, -delta, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            // The listener runs after the last step, and only then is the offset reset to 0.
            if (mScroller.isFinished() && isFinish) {
                isFinish = false;
                if (onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
                scrollTo(0, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
