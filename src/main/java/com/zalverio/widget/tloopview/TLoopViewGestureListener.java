/*
 * Passes gestures to the owning TLoopView: a touch-down cancels the view's current timer, and a
 * fling hands the vertical velocity to the view's onFling, which starts a new timer.
 */
package com.zalverio.widget.tloopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TLoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TLoopView loopView;

    TLoopViewGestureListener(TLoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // 按下自己停止自己的计时器
        if (loopView.mTimer != null) {
            loopView.mTimer.cancel();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        loopView.onFling(velocityY);
        return true;
    }
}
