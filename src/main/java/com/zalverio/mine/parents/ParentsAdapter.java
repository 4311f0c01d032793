/*
 * Passes the context and the String list straight to MultiItemTypeAdapter; it registers no item
 * view delegates and adds no behaviour of its own.
 */
package com.zalverio.mine.parents;

import android.content.Context;

import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * List adapter of the Mine tab. Every entry of the tab sits in the list's header view, so the list
 * itself holds no rows of its own.
 */
public class ParentsAdapter extends MultiItemTypeAdapter<String> {

    public ParentsAdapter(Context context, List<String> datas) {
        super(context, datas);
    }
}
