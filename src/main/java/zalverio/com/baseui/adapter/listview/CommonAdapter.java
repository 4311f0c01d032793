/*
 * Base ListView and GridView adapter over a list of items with one row layout. getView gets a
 * reused or newly inflated ViewHolder, hands it with the item to the subclass's convert, and
 * returns its row view; the update methods change the list in place and then call
 * notifyDataSetChanged.
 */
package zalverio.com.baseui.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView的通用Adapter: every item uses the layout layoutId and is bound by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    /**
     * A null list starts the adapter empty.
     */
    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        // The caller's list is kept, not copied, so the update methods change that same list.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * Binds the item at position to the row.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    public List<T> getData() {
        return mDatas;
    }

    /**
     * Shows these items in place of the current ones and refreshes.
     */
    public void updataAndClear(List<T> datas) {
        // Passing the adapter's own list would empty it before addAll reads it, so that case only
        // refreshes; null leaves the list empty.
        if (datas != mDatas) {
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items to the end and refreshes.
     */
    public void addItems(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
