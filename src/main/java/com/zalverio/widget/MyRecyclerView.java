/*
 * RecyclerView that reports touch state to an optional listener before normal dispatch: true on
 * each down and move, false on up or cancel. Because this happens in dispatchTouchEvent, the
 * listener sees every event of a gesture, even when a child or the list consumes it.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that tells a listener whether a finger is on it (true from down to up or cancel),
 * so a surrounding pull-to-refresh can stay still during horizontal swipes.
 */
public class MyRecyclerView extends RecyclerView {

    private MyTouchListenter mListenter;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListenter(MyTouchListenter listenter) {
        mListenter = listenter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener, events go straight to RecyclerView.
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
