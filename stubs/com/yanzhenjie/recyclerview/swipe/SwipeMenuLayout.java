// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): written from the callers in this project.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row with a content view and a menu on either side (SwipeMenuView children before and after
 * the content). Dragging sideways shows a menu; releasing past half its width keeps it open.
 */
public class SwipeMenuLayout extends FrameLayout implements Closeable {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int contentIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof SwipeMenuView)) {
                return i;
            }
        }
        return -1;
    }

    private View leftMenu() {
        int content = contentIndex();
        return content > 0 ? getChildAt(content - 1) : null;
    }

    private View rightMenu() {
        int content = contentIndex();
        return content >= 0 && content + 1 < getChildCount() ? getChildAt(content + 1) : null;
    }

    private int leftWidth() {
        View menu = leftMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    private int rightWidth() {
        View menu = rightMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int content = contentIndex();
        if (content < 0) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        getChildAt(content).layout(0, 0, width, height);
        View leftMenu = leftMenu();
        if (leftMenu != null) {
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        }
        View rightMenu = rightMenu();
        if (rightMenu != null) {
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        }
    }

    public boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMenuOpen() && ev.getX() < getWidth() - getScrollX() && ev.getX() > -getScrollX()) {
                    smoothCloseMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = (int) (getScrollX() + mLastX - ev.getX());
                mLastX = ev.getX();
                scrollTo(Math.max(-leftWidth(), Math.min(rightWidth(), target)), 0);
                mDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int x = getScrollX();
                    if (x > 0 && x > rightWidth() / 2) {
                        smoothScrollTo(rightWidth());
                    } else if (x < 0 && -x > leftWidth() / 2) {
                        smoothScrollTo(-leftWidth());
                    } else {
                        smoothScrollTo(0);
                    }
                    mDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int x) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    public void smoothOpenRightMenu() {
        smoothScrollTo(rightWidth());
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }
}
