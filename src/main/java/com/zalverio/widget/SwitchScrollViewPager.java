/*
 * Blocks swipes by having both interception and touch handling return false while paging is off;
 * setCurrentItem does not go through these methods, so it still changes pages.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (while the bookshelf is edited); pages still change
 * through setCurrentItem.
 */
public class SwitchScrollViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public SwitchScrollViewPager(Context context) {
        super(context);
    }

    public SwitchScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, the pager never intercepts, so views inside the page still get their
        // touches.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
