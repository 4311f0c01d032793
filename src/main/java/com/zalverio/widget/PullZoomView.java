/*
 * ScrollView that, at the top of its content, turns downward drags into zooming a tagged view
 * instead of scrolling. onFinishInflate finds the tagged views and onLayout records the header's
 * first height. onTouchEvent feeds the pull to setZoom, which scales the zoom view and can also
 * grow the header. On release, reset animates the pull back to zero. onScrollChanged applies
 * parallax and forwards positions to an optional listener.
 */
package com.zalverio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView with a zooming header. Inside its content, the view tagged "header" is the header and
 * the view tagged "zoom" (inside the header) grows when the page is pulled down at the top, then
 * shrinks back over the zoom time on release. With parallax the header scrolls at half speed.
 */
public class PullZoomView extends ScrollView {

    private View headerView;
    private View zoomView;
    private int headerHeight;
    private boolean isParallax = true;
    private boolean isZoomEnable = true;
    /**
     * True scales the zoom view from its top and grows the header with the pull; false scales from
     * its bottom edge and leaves the header's height unchanged.
     */
    private boolean isMove = true;
    /**
     * Divisor for the finger distance: at 1.5, a 150 px drag becomes a 100 px pull.
     */
    private float sensitive = 1.5f;
    private long zoomTime = 500;
    /**
     * Y where the pull is measured from: the last down, or the last move made while scrolled away
     * from the top.
     */
    private float downY;
    private boolean isZooming;
    private OnScrollListener onScrollListener;

    public PullZoomView(Context context) {
        super(context);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (getChildCount() > 0) {
            // findViewWithTag searches this view and its descendants. A missing tag leaves the
            // field null, and a null zoom view turns zooming off.
            headerView = findViewWithTag("header");
            zoomView = findViewWithTag("zoom");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first non-zero height is kept, because setZoom later enlarges the header's
        // layout height and re-reading it would compound the growth.
        if (headerView != null && headerHeight == 0) {
            headerHeight = headerView.getHeight();
        }
    }

    public void setIsParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setIsZoomEnable(boolean isZoomEnable) {
        this.isZoomEnable = isZoomEnable;
    }

    /**
     * @param isMove false keeps the header from moving while it zooms
     */
    public void setIsMove(boolean isMove) {
        this.isMove = isMove;
    }

    /** Higher values need a longer pull for the same zoom. */
    public void setSensitive(float sensitive) {
        this.sensitive = sensitive;
    }

    public void setZoomTime(long zoomTime) {
        this.zoomTime = zoomTime;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here too, because when a child takes the down event this view's
            // onTouchEvent never sees it.
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isZoomEnable || zoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    // A 75 px drag at sensitivity 1.5 gives a 50 px pull.
                    float dy = (ev.getY() - downY) / sensitive;
                    if (dy > 0) {
                        isZooming = true;
                        setZoom(dy);
                        return true;
                    }
                } else {
                    // While scrolled, the start point follows the finger, so the pull counts from
                    // where the top is reached.
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isZooming) {
                    isZooming = false;
                    reset();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoom(float pull) {
        int height = zoomView.getHeight();
        // Before layout the height is 0; returning here avoids dividing by zero.
        if (height <= 0) {
            return;
        }
        // Scale grows by the pull relative to the view's own height: height 200 and pull 50 give
        // 1.25.
        float scale = (height + pull) / height;
        zoomView.setPivotY(isMove ? 0 : height);
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
        if (headerView != null && isMove) {
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            // Header height is the recorded base plus the pull: base 300 and pull 50 give 350.
            lp.height = (int) (headerHeight + pull);
            headerView.setLayoutParams(lp);
        }
    }

    private void reset() {
        final float start = zoomView.getScaleX();
        // Animates a factor from 1 to 0 and turns the starting scale back into a pull. Scale 1.25
        // on a 200 px view starts at pull 50 and falls to 0, restoring scale 1 and the header's
        // base height.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(zoomTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                setZoom((start - 1) * zoomView.getHeight() * f);
            }
        });
        animator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The header moves down by half the scroll within its own range, e.g. a scroll of 120
        // gives a translation of 60, so it appears to scroll at half speed.
        if (isParallax && headerView != null && t >= 0 && t <= headerHeight) {
            headerView.setTranslationY(t / 2f);
        }
        if (onScrollListener != null) {
            onScrollListener.onContentScroll(l, t, oldl, oldt);
            // The header callback fires only while the scroll is within the header and the
            // header's height is known.
            if (headerHeight > 0 && t <= headerHeight) {
                onScrollListener.onHeaderScroll(t, headerHeight);
            }
        }
    }

    public interface OnScrollListener {
        /**
         * @param currentY how far the header has scrolled
         * @param maxY     the header height
         */
        void onHeaderScroll(int currentY, int maxY);

        void onContentScroll(int x, int y, int oldX, int oldY);
    }
}
