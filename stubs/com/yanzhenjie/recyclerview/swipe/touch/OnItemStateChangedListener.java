// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): written from the callers in this project.
package com.yanzhenjie.recyclerview.swipe.touch;

import android.support.v7.widget.RecyclerView;

public interface OnItemStateChangedListener {
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
