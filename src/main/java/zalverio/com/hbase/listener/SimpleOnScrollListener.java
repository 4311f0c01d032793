/*
 * Implements both list scroll callbacks as empty methods, so subclasses override only the
 * scroll-state or scroll-position callback they need.
 */
package zalverio.com.hbase.listener;

import android.widget.AbsListView;

public class SimpleOnScrollListener implements AbsListView.OnScrollListener{
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
