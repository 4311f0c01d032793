/*
 * A TextView whose onTouchEvent returns true for every event. Each touch it receives is consumed
 * here and is not passed on to its parents' onTouchEvent.
 */
package com.zalverio.mine.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 消费所有触摸事件的TextView
 */
public class MyCalendarViewFrameLayout extends TextView {
    public NestedScrollView mNestedScrollView;

    public MyCalendarViewFrameLayout(Context context) {
        super(context);
    }

    public MyCalendarViewFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCalendarViewFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true for ACTION_DOWN as well makes this view receive the rest of the gesture.
     * Because super is never called, TextView's own click and long-click handling does not run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;

    }
}
