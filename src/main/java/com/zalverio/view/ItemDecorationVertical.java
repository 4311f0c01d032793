/*
 * Adds a top gap of space pixels to every RecyclerView item except the one at position 0, so the
 * gaps fall only between items.
 */
package com.zalverio.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecorationVertical extends RecyclerView.ItemDecoration {

    private int space;

    public ItemDecorationVertical(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildPosition(view)==0){
           return;
        }
        outRect.top=space;
    }
}
