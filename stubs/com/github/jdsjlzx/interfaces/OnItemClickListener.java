// Stand-in for LRecyclerView (com.github.jdsjlzx) OnItemClickListener: written from the callers in this project.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
