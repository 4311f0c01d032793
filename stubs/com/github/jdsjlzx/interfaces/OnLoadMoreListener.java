// Stand-in for LRecyclerView (com.github.jdsjlzx) OnLoadMoreListener: written from the callers in this project.
package com.github.jdsjlzx.interfaces;



public interface OnLoadMoreListener {
    void onLoadMore();
}
