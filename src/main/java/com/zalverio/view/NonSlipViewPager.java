/*
 * A ViewPager whose swiping can be turned off. Swiping starts off, and setNonScroll(false)
 * restores normal paging.
 */
package com.zalverio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @description ViewPager
 * @usage 可以设置是否滑动，默认不可滑动
 */
public class NonSlipViewPager extends ViewPager {
    // true 不可滑动
    private boolean nonScroll = true;

    public NonSlipViewPager(Context context) {
        super(context);
    }

    public NonSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNonScroll(boolean nonScroll) {
        this.nonScroll = nonScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!nonScroll) {
            return super.onTouchEvent(ev);
        }

        // Not consuming the touch means pages change only from code, such as setCurrentItem.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!nonScroll) {
            return super.onInterceptTouchEvent(event);
        }

        // Not intercepting lets child views still receive their own touches while paging is off.
        return false;
    }

}
