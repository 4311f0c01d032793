/*
 * Scroller whose two startScroll overloads both ignore the requested duration and use mDuration
 * instead, so every scroll started through it takes the same time. setmDuration changes that time
 * for scrolls started afterward.
 */
package com.zalverio.mine.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that turns ViewPager pages in a fixed time (ms) instead of the time ViewPager asks for.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * 500 ms until setmDuration is called.
     */
    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller passes is discarded here.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }
}
