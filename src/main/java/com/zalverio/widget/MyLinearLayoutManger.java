/*
 * LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and only prints the
 * stack trace, so the pass ends early instead of crashing.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that survives an adapter changed without a matching notify call: the
 * "Inconsistency detected" IndexOutOfBoundsException of a layout pass is dropped, and the next pass
 * lays out the current data.
 */
public class MyLinearLayoutManger extends LinearLayoutManager {

    public MyLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Nothing is rethrown or retried; the view keeps whatever layout the interrupted pass
            // left behind.
            e.printStackTrace();
        }
    }
}
