/*
 * String adapter built with no data that binds nothing, so each row would show the
 * item_frag_book_rack_multi layout exactly as inflated.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;

import com.zalverio.shelf.R;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

public class BookDetailMoreAdapter extends CommonAdapter<String> {
    public BookDetailMoreAdapter(Context context) {
        super(context, R.layout.item_frag_book_rack_multi, null);
    }

    @Override
    protected void convert(ViewHolder holder, String item, final int position) {
    }
}
