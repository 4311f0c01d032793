// Stand-in for LRecyclerView (com.github.jdsjlzx) OnItemLongClickListener: written from the callers in this project.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
