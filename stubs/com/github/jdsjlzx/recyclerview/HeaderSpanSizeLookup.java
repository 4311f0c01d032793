// Stand-in for LRecyclerView's HeaderSpanSizeLookup (com.github.jdsjlzx.recyclerview): the
// refresh header, headers and footers span the whole row of a grid.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final LRecyclerViewAdapter mAdapter;
    private final int mSpanSize;

    public HeaderSpanSizeLookup(LRecyclerViewAdapter adapter, int spanSize) {
        mAdapter = adapter;
        mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean full = mAdapter != null && (mAdapter.isRefreshHeader(position)
                || mAdapter.isHeader(position) || mAdapter.isFooter(position));
        return full ? mSpanSize : 1;
    }
}
