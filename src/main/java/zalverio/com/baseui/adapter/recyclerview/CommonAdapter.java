/*
 * Single-layout RecyclerView adapter on top of MultiItemTypeAdapter: the constructor registers one
 * delegate that accepts every item, inflates mLayoutId and forwards binding to this class's
 * convert methods. The list helpers change mDatas in place and refresh with notifyDataSetChanged,
 * except clearItems, which leaves notifying to the caller.
 */
package zalverio.com.baseui.adapter.recyclerview;

import android.content.Context;

import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView的单类型Adapter: every item uses the layout layoutId and is bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    /**
     * A null list starts the adapter empty.
     */
    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        // Added when no delegate exists yet, so it gets view type 0; because it accepts every
        // item, a delegate a subclass adds later with a higher type is never chosen.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                // Read each time a holder is created, so changing mLayoutId later affects only
                // rows created afterwards.
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public void updateWithPayloads(ViewHolder holder, T t, int position, List<Object> payloads) {
                CommonAdapter.this.convert(holder, t, position, payloads);
            }
        });
    }

    /**
     * Binds the item at position to the row.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * The bind of notifyItemChanged(position, payload); by default a full bind. Override it for
     * a partial one.
     */
    protected void convert(ViewHolder holder, T t, int position, List<Object> payloads) {
        convert(holder, t, position);
    }

    public List<T> getData() {
        return mDatas;
    }

    /**
     * Shows these items in place of the current ones and refreshes.
     */
    public void updata(List<T> datas) {
        // Clearing the adapter's own list before addAll would lose every item, so passing mDatas
        // only refreshes; null leaves the list empty.
        if (datas != mDatas) {
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same as updata: clears the list, takes the new items and refreshes.
     */
    public void updataAndClear(List<T> datas) {
        updata(datas);
    }

    /**
     * Appends the items to the end and refreshes.
     */
    public void addItems(List<T> datas) {
        addAllItem(datas);
    }

    /**
     * Appends the items to the end and refreshes.
     */
    public void addAllItem(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list without refreshing; the caller notifies.
     */
    public void clearItems() {
        // Until the caller notifies, RecyclerView still works from the old item count.
        mDatas.clear();
    }
}
