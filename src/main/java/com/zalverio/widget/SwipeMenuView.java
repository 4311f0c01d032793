/*
 * Keeps menu buttons beside the content, outside the row's bounds, and reveals them by scrolling
 * the whole row horizontally: a positive scrollX shows menus on the right, a negative one shows
 * menus on the left. onInterceptTouchEvent takes over a drag once it passes the touch slop,
 * onTouchEvent moves the offset within the menu width, and a release animates through a Scroller
 * that computeScroll steps each frame. The static sOpenView records the last expanded row for all
 * instances. onMeasure sets menuWidth, which the touch handling uses as its limit.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row with a swipe menu: the first child is the content, the other children are menu buttons
 * laid out beside it (right of it for a left swipe, left of it otherwise). A horizontal drag reveals
 * the menu; released past half its width it opens, else it closes. In iOS mode only one row is open
 * at a time: touching another row closes the open one.
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * Static so a touch in any row can find and close it; cleared on close and on detach so it
     * does not keep a removed row.
     */
    private static SwipeMenuView sOpenView;

    /**
     * In this mode, a down on another row while one is open only closes the open row.
     */
    private boolean isIos = true;
    private boolean isLeftSwipe = true;
    private boolean isSwipeEnable = true;
    /**
     * Sum of the measured widths of all visible children after the first; the farthest the row may
     * scroll.
     */
    private int menuWidth;
    private final int touchSlop;
    private final Scroller scroller;
    private float downX;
    private float lastX;
    /**
     * Set once the current gesture has moved more than touchSlop horizontally; shared by the
     * intercept and touch handlers.
     */
    private boolean isDragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public SwipeMenuView setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        isLeftSwipe = leftSwipe;
        return this;
    }

    public SwipeMenuView setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
        // Disabling also snaps an open menu shut, since touches can no longer close it.
        if (!swipeEnable) {
            quickClose();
        }
        return this;
    }

    public boolean isSwipeEnable() {
        return isSwipeEnable;
    }

    public boolean isMenuOpen() {
        // Any non-zero offset counts, including partway through a drag or an animation.
        return getScrollX() != 0;
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        if (sOpenView == this) {
            sOpenView = null;
        }
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    public void smoothClose() {
        if (sOpenView == this) {
            sOpenView = null;
        }
        // Animates from the current offset back to 0 with the Scroller's default duration.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    public void smoothExpand() {
        // Recorded before the animation starts, so a touch on another row during the expand
        // already closes this one.
        sOpenView = this;
        // The sign follows the menu's side: right-side menus need a positive scrollX.
        int target = isLeftSwipe ? menuWidth : -menuWidth;
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content is offered the whole width, even when the row came without a parent and
            // the list measures it wrap_content.
            measureChild(child, i == 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                    ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
                    : widthMeasureSpec, heightMeasureSpec);
            // The row's height is its tallest visible child; in onLayout each child keeps its own
            // measured height.
            height = Math.max(height, child.getMeasuredHeight());
            if (i == 0) {
                width = child.getMeasuredWidth();
            } else {
                menuWidth += child.getMeasuredWidth();
            }
        }
        // Only the content's width counts toward the row's size; the menus come into view only by
        // scrolling.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentRight = left;
        int menuLeft = left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (i == 0) {
                // The content is index 0 only while it is visible; if it is GONE, menus are placed
                // from the left padding.
                child.layout(left, top, left + w, top + h);
                contentRight = left + w;
                menuLeft = left;
            } else if (isLeftSwipe) {
                // Right-side menus stack from left to right, starting at the content's right edge.
                child.layout(contentRight, top, contentRight + w, top + h);
                contentRight += w;
            } else {
                // Left-side menus stack from right to left, starting at the left padding; e.g. two
                // 80 px buttons with no padding occupy -80..0 and -160..-80.
                child.layout(menuLeft - w, top, menuLeft, top + h);
                menuLeft -= w;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down closes the other open row, and returning false drops this whole gesture here,
        // so the closing tap never clicks this row.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isIos
                && sOpenView != null && sOpenView != this) {
            sOpenView.smoothClose();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downX) > touchSlop) {
                    isDragging = true;
                    // Past the slop the parent is told not to intercept, so it stops scrolling
                    // while the row moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes it instead of clicking.
                if (isMenuOpen() && ev.getX() + getScrollX() < getChildAt(0).getRight()
                        && ev.getX() + getScrollX() > getChildAt(0).getLeft()) {
                    smoothClose();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which raises scrollX; e.g. a 30 px left
                // move at scrollX 50 gives target 80.
                float dx = lastX - ev.getRawX();
                lastX = ev.getRawX();
                if (Math.abs(ev.getRawX() - downX) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    int target = (int) (getScrollX() + dx);
                    if (isLeftSwipe) {
                        // With menuWidth 160, a left swipe keeps the offset within 0..160; a right
                        // swipe keeps it within -160..0.
                        target = Math.max(0, Math.min(menuWidth, target));
                    } else {
                        target = Math.max(-menuWidth, Math.min(0, target));
                    }
                    scrollTo(target, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Half the menu width decides the outcome; e.g. with menuWidth 160, a release
                    // at 90 opens and one at 80 closes.
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                // A touch that never passed the slop is treated as an ordinary view touch, so
                // click listeners on the row still work.
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Only x is animated; the row never scrolls vertically.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the shared reference when this row leaves the window, e.g. when a list removes it.
        if (sOpenView == this) {
            sOpenView = null;
        }
        super.onDetachedFromWindow();
    }
}
