/*
 * Adapter base that reports every long click as not consumed by returning false, and leaves the
 * rest of the interface to subclasses.
 */
package com.zalverio.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.basesdk.module.adapter.recyclerview.MultiItemTypeAdapter;

public abstract class SimpleOnItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {


    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
