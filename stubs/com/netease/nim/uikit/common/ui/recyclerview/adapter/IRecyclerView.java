/* Stand-in for NIM UIKit's IRecyclerView (com.netease.nim.uikit, not served by Maven Central): an adapter with header rows before its items. */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

public interface IRecyclerView {

    int getHeaderLayoutCount();

    int getItemViewType(int position);
}
