/*
 * A pull-to-refresh frame layout that, on each touch event it handles, tells its parent whether
 * the parent may intercept the gesture. Down, up and cancel let the parent intercept again. A move
 * blocks interception unless the finger has gone right from the down point by clearly more than it
 * went vertically. The event is always passed on to the superclass afterwards.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.socks.library.KLog;

import in.srain.cube.views.ptr.haibao.MyPtrClassicFrameLayout;

/**
 * Description 内部有横滑动的处理
 **/

public class CordinatorInnerMyPtrClassicFrameLayout extends MyPtrClassicFrameLayout {

    /**
     * Scaled touch slop in pixels. Only the attribute constructor sets it, so it stays 0 when the
     * view is built from code.
     */
    private int mTouchSlop;


    public CordinatorInnerMyPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public CordinatorInnerMyPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    int mLastMotionX;
    int mLastMotionY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, so the deltas do not depend on the view's
        // own position.
        int y1 = (int) ev.getRawY();
        int x1 = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y1;
                mLastMotionX = x1;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);

                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);

                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y1 - mLastMotionY;
                int deltaX = x1 - mLastMotionX;

                KLog.e("youxin", "y______" + y1);
                KLog.e("youxin", "x______" + x1);
                KLog.e("youxin", "deltaY______" + deltaY);
                KLog.e("youxin", "deleaX______" + deltaX);
                // Example: with a slop of 8 px, a move of deltaX 50 and deltaY 10 gives 40 > 32,
                // so the parent may intercept. Any leftward move (deltaX < 0) keeps it blocked.
                if (deltaX > 0 && Math.abs(deltaX) - Math.abs(deltaY) > 4 * mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

}
