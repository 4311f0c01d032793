/*
 * Carousel view pager that decides interception from its own gesture tracking. It records where a
 * touch went down and, on each move, intercepts only when the movement is mostly vertical and
 * longer than the touch slop. Down coordinates persist in fields between calls, so each move is
 * judged against the latest ACTION_DOWN. The superclass interception is not consulted, so this
 * method never intercepts a mostly horizontal drag.
 */
package com.zalverio.shelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zalverio.widget.MyUltraViewPager;

/**
 * 事件分发机制解决
 * 首页滚动轮播scroll冲突
 */
public class InnerAllowVerticalScrollViewGroup extends MyUltraViewPager {

    private int interDownX;
    private int interDownY;
    /**
     * Minimum movement in pixels, from the system ViewConfiguration, before a drag counts as
     * vertical.
     */
    private int touchSlop;

    public InnerAllowVerticalScrollViewGroup(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InnerAllowVerticalScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InnerAllowVerticalScrollViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x;
        int y;
        boolean isIntercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interDownX = (int) ev.getX();
                interDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getX();
                y = (int) ev.getY();
                int xDiff = Math.abs(x - interDownX);
                int yDiff = Math.abs(y - interDownY);
                // Example with a slop of 24: moving 5 px sideways and 30 px down gives 5 < 30 and
                // 30 > 24, so it intercepts; 30 sideways and 5 down does not.
                isIntercept = xDiff < yDiff && yDiff > touchSlop;
                if (isIntercept) {
                    //将事件往轮播图外交给上一层处理
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return isIntercept;
    }


}
