/*
 * A RecyclerView that asks its parent not to intercept touches for the whole of a gesture, so its
 * own scrolling keeps the events. The request is made on down and repeated on each move, then
 * lifted on up or cancel. Every event is then passed on to the normal dispatch.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.socks.library.KLog;

public class InnerRecycleView  extends RecyclerView{

    public InnerRecycleView(Context context) {
        super(context);
    }

    public InnerRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so pointer down and up events from extra fingers match
        // none of these cases.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                KLog.e("ACTION_DOWN","ACTION_DOWN");

                // Requesting this at down, before any move, keeps the parent from taking the
                // gesture once scrolling starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                KLog.e("ACTION_CANCEL","ACTION_CANCEL");

                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                KLog.e("ACTION_MOVE","ACTION_MOVE");

                // Repeating the request on every move keeps it in place even if it was cleared
                // during the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                KLog.e("ACTION_UP","ACTION_UP");
                KLog.e("ACTION_CANCEL","ACTION_CANCEL");
                // Releasing it on up and cancel lets the next gesture start with the parent free
                // to intercept.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
}
