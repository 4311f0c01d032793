/*
 * Leaves onItemClick abstract and returns false for every long click, reporting it as not handled.
 */
package zalverio.com.hbase.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;

public abstract class SimpleOnItemClickListener implements MultiItemTypeAdapter.OnItemClickListener{

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
