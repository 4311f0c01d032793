/*
 * Lets the parent take only clearly rightward swipes. Each ACTION_DOWN records the raw touch point
 * and allows interception. Each ACTION_MOVE compares the finger's offset from that point and
 * blocks the parent unless the move is far more horizontal than vertical and to the right. CANCEL
 * and UP allow interception again, and every event still goes through LRecyclerView's normal
 * dispatch.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.socks.library.KLog;

/**
 * 根据滑动方向决定是否允许父布局拦截触摸事件:
 * 明显向右的横向滑动交给父布局, 其余滑动由自身处理
 */

public class CordinatorInnerLRecycleView extends LRecyclerView {
    /**
     * Raw screen point of the last ACTION_DOWN; each move is measured from here, not from the
     * previous move.
     */
    int                  mLastMotionX;
    int                  mLastMotionY;
    private int mTouchSlop;

    public CordinatorInnerLRecycleView(Context context) {
        super(context);
    }

    public CordinatorInnerLRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop in pixels for this device; the horizontal test uses four times this value.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-based, so they stay steady while the list scrolls under the
        // finger.
        int y = (int)ev.getRawY();
        int x = (int)ev.getRawX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;

                getParent().requestDisallowInterceptTouchEvent(false);

                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                int deltaX = x - mLastMotionX;
                KLog.e("youxin", "y______" + y);
                KLog.e("youxin", "x______" + x);
                KLog.e("youxin", "deltaY______" + deltaY);
                KLog.e("youxin", "deleaX______" + deltaX);
                // Example: with a slop of 8 the threshold is 32; dx 50 and dy 10 give 40, so the
                // parent may intercept, while dx 30 and dy 10 give 20 and any leftward move fails,
                // keeping the gesture here.
                if (deltaX > 0 && Math.abs(deltaX)  -   Math.abs(deltaY)>mTouchSlop*4) {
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
        }
        // The flag is set before dispatch, so the parent's next interception check already sees
        // it.
        return super.dispatchTouchEvent(ev);
    }

}
