/* Stand-in for NIM UIKit's BaseViewHolder (com.netease.nim.uikit, not served by Maven Central): a row holder with the ids of its child views that take clicks and long clicks (none are registered here). */
package com.netease.nim.uikit.common.ui.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    private final Set<Integer> itemChildLongClickViewIds = new LinkedHashSet<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    public Set<Integer> getItemChildLongClickViewIds() {
        return itemChildLongClickViewIds;
    }
}
