// Stand-in for LRecyclerView (com.github.jdsjlzx) OnRefreshListener: written from the callers in this project.
package com.github.jdsjlzx.interfaces;



public interface OnRefreshListener {
    void onRefresh();
}
