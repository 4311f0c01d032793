/*
 * UltraViewPager that reports touch state to an optional listener before normal dispatch: true on
 * each down and move, false on up or cancel. Because this happens in dispatchTouchEvent, the
 * listener sees every event of a gesture, even when a page or the pager consumes it.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tmall.ultraviewpager.UltraViewPager;

/**
 * UltraViewPager that tells a listener whether a finger is on it (true from down to up or cancel),
 * so a surrounding pull-to-refresh can stay still during horizontal swipes.
 */
public class MyUltraViewPager extends UltraViewPager {

    private MyTouchListenter mListenter;

    public MyUltraViewPager(Context context) {
        super(context);
    }

    public MyUltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyUltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListenter(MyTouchListenter listenter) {
        mListenter = listenter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener, events go straight to UltraViewPager.
        if (mListenter != null) {
            int action = ev.getActionMasked();
            // Move repeats true on every event, so the listener is called many times per gesture.
            // Extra fingers going down or up are not reported.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                mListenter.onTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mListenter.onTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyTouchListenter {
        void onTouchEvent(boolean isTouch);
    }
}
