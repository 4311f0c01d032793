/*
 * RelativeLayout that can be dragged downward and then either slides away or snaps back.
 * Interception takes over once a downward move from the touch-down point exceeds the touch slop.
 * onTouchEvent then scrolls the content with the finger, keeping scrollY at 0 or below so the
 * content only moves down. On release a Scroller animates to the end position, and computeScroll
 * steps it each frame, calling the listener and resetting the scroll once a slide-out ends.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Panel that follows downward drags made anywhere on it (when sliding is enabled). Released past a
 * third of its height it slides out and reports onSildingFinish; released earlier it slides back.
 */
public class PullDoorView extends RelativeLayout {

    private OnSildingFinishListener onSildingFinishListener;
    private boolean slideEnabled = true;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Raw screen Y of the touch-down point; moves are measured from it to start the drag and to
     * allow downward drags only.
     */
    private int downY;
    /**
     * Raw Y of the previous event; its difference from the current one is the scroll step.
     */
    private int lastY;
    /**
     * True while a drag is in progress; shared by intercept and touch handling.
     */
    private boolean isSilding;
    /**
     * Set when a release starts a slide-out, so computeScroll notifies after that animation and
     * not after a snap back.
     */
    private boolean isFinish;

    public PullDoorView(Context context) {
        this(context, null);
    }

    public PullDoorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDoorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    /**
     * @param slideEnabled false keeps the panel in place, so a list inside it can scroll freely
     */
    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener, boolean slideEnabled) {
        this.onSildingFinishListener = onSildingFinishListener;
        this.slideEnabled = slideEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = (int) ev.getRawY();
                isSilding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop takes the gesture from the children; upward
                // or short moves stay with them, e.g. a list inside.
                if ((int) ev.getRawY() - downY > mTouchSlop) {
                    isSilding = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = (int) event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getRawY();
                // A finger moving down 10 px gives deltaY -10, and scrollBy with a negative Y
                // moves the content down.
                int deltaY = lastY - moveY;
                lastY = moveY;
                if (moveY - downY > mTouchSlop) {
                    isSilding = true;
                }
                // The content moves only while the finger is below the down point; above it, the
                // content stays put.
                if (isSilding && moveY - downY >= 0) {
                    scrollBy(0, deltaY);
                    // Clamps so the content never scrolls above its resting place.
                    if (getScrollY() > 0) {
                        scrollTo(0, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    int scrollY = getScrollY();
                    // Past a third of the height the panel slides out. With height 900 and scrollY
                    // -350, 350 ≥ 300, so delta = 550 and the scroll runs from -350 to -899 over
                    // 550 ms. Otherwise it returns to 0 over |scrollY| ms.
                    if (-scrollY >= getHeight() / 3) {
                        isFinish = true;
                        int delta = getHeight() + scrollY;
                        mScroller.startScroll(0, scrollY, 0, -delta + 1, Math.abs(delta));
                    } else {
                        mScroller.startScroll(0, scrollY, 0, -scrollY, Math.abs(scrollY));
                    }
                    // Requests a draw, which calls computeScroll and so starts stepping the
                    // animation.
                    postInvalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            // After the listener runs, the content goes back to 0, so the panel is in place again.
            if (mScroller.isFinished() && isFinish) {
                isFinish = false;
                if (onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
                scrollTo(0, 0);
            }
        }
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
