/*
 * Supplies a swipe-menu list adapter in which each row's view type picks a layout and a
 * RecyclerViewHolder class, both registered up front through addItemType. Binding looks in a
 * per-type cache of holder objects keyed by the subclass's getItemKey, creates a holder by
 * reflection on a miss, and hands the row to that holder's convert. onRemove drops the cached
 * entry for the removed item. Subclasses supply getViewType and getItemKey, and every type they
 * return must be registered first.
 */
package com.netease.nim.demo.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.demo.R;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多列表适配器
 */
public abstract class BaseMenuMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseMenuQuickAdapter<T, K> {

    private SparseArray<Integer> layouts;
    private SparseArray<Class<? extends RecyclerViewHolder>> holderClasses;

    protected OnItemClickListener mOnItemClickListener;

    /**
     * Two-level cache from view type, then item key, to the holder object that binds that item;
     * the inner maps are created only in addItemType.
     */
    private Map<Integer, Map<String, RecyclerViewHolder>> multiTypeViewHolders;

    public BaseMenuMultiItemQuickAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    /**
     * Registering a type again replaces its layout and class and discards every holder cached for
     * it. This must run before rows of that type are created or bound, because lookups on an
     * unknown type fail.
     */
    protected void addItemType(int type, @LayoutRes int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(type, layoutResId);

        if (holderClasses == null) {
            holderClasses = new SparseArray<>();
        }
        holderClasses.put(type, holderClass);

        if (multiTypeViewHolders == null) {
            multiTypeViewHolders = new HashMap<>();
        }
        multiTypeViewHolders.put(type, new HashMap<String, RecyclerViewHolder>());
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return getViewType(item);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent);
    }

    @Override
    protected void convert(K holder, T data, int position, boolean isScrolling) {
        String key = getItemKey(data);
        int viewType = holder.getItemViewType();
        // The same holder object is reused for every bind of an item with the same key, so keys
        // must stay stable and distinct per item.
        RecyclerViewHolder viewHolder = multiTypeViewHolders.get(viewType).get(key);
        if (viewHolder == null) {
            try {
                // Takes the first declared constructor and passes this adapter as its only
                // argument, so a holder class should declare one constructor taking the adapter.
                // If construction fails, the trace is printed and the row is left unbound.
                Constructor<?> constructor = holderClasses.get(viewType).getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                viewHolder = (RecyclerViewHolder) constructor.newInstance(this);
                multiTypeViewHolders.get(viewType).put(key, viewHolder);
                viewHolder.convert(holder, data, position, isScrolling);
                setOnItemClick(holder, position, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (viewHolder != null) {
            viewHolder.convert(holder, data, position, isScrolling);
            setOnItemClick(holder, position, data);
        }
    }

    private void setOnItemClick(final K holder, final int position, final T data) {
        // Clicks are wired only for rows wrapped in a SwipeMenuLayout, on their swipe_content
        // child. The listener field is read at click time, but the position is the one captured
        // when the row was bound.
        if (holder.itemView instanceof SwipeMenuLayout) {
            holder.getView(R.id.swipe_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(holder, position, data);
                    }
                }
            });
        }
    }

    @Override
    protected void onRemove(T data) {
        super.onRemove(data);
        String key = getItemKey(data);
        int viewType = getViewType(data);
        // getViewType must return the same type it gave when the item was bound, otherwise the
        // cached holder stays behind.
        multiTypeViewHolders.get(viewType).remove(key);
    }

    protected abstract String getItemKey(T data);

    protected abstract int getViewType(T data);

    private int getLayoutId(int viewType) {
        // Unboxes the registered layout id, so an unregistered type fails here.
        return layouts.get(viewType);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // 4097: empty view type
        return viewType == 4097 ? new View(mHeaderLayout.getContext()) : getItemView(getLayoutId(viewType), parent);
    }

    public void setOnItemClickListener(final OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener<T>{
        void onItemClick(BaseViewHolder baseViewHolder, int position, T data);
    }
}
