/*
 * Holds a list of strings and passes it, with the item_act_search_result row layout, to the
 * CommonAdapter base, which inflates one row per entry.
 */
package com.zalverio.shelf.search.adapter;

import android.content.Context;

import com.zalverio.shelf.R;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 结果
 */

public class BookshelfSearchResultAdapter extends CommonAdapter<String> {
    public BookshelfSearchResultAdapter(Context context, List<String> dataList) {
        super(context, R.layout.item_act_search_result, dataList);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {

    }
}
