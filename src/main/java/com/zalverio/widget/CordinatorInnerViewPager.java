/*
 * A ViewPager that decides, from dispatchTouchEvent, whether its parent may intercept touches. On
 * any page but the first it blocks parent interception from down through move. On the first page
 * it lets the parent take a move that goes right by more than four touch slops beyond its vertical
 * travel, and blocks it otherwise. Up and cancel re-allow interception, and every event still
 * reaches the pager's own dispatch.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.socks.library.KLog;

/**
 * Description 内部有横滑动的处理
 **/

public class CordinatorInnerViewPager extends ViewPager {

    /**
     * Scaled touch slop in pixels. It is set only when the pager is built with attributes and
     * stays 0 otherwise.
     */
    private int mTouchSlop;

    public CordinatorInnerViewPager(Context context) {
        super(context);
    }

    public CordinatorInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


    }

    int mLastMotionX;
    int mLastMotionY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y1 = (int) ev.getRawY();
        int x1 = (int) ev.getRawX();
        // Doing this in dispatchTouchEvent makes the request before the pager or its children
        // handle the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y1;
                mLastMotionX = x1;
                // On the first page there is no earlier page to swipe back to, so the parent
                // starts out free to intercept.
                if (getCurrentItem() == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);

                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the down position in screen pixels, not from the
                // previous move.
                if (getCurrentItem() == 0) {
                    int deltaY = y1 - mLastMotionY;
                    int deltaX = x1 - mLastMotionX;

                    KLog.e("youxin", "y______" + y1);
                    KLog.e("youxin", "x______" + x1);
                    KLog.e("youxin", "deltaY______" + deltaY);
                    KLog.e("youxin", "deleaX______" + deltaX);
                    if (deltaX > 0 && Math.abs(deltaX) - Math.abs(deltaY) > 4 * mTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }


                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
