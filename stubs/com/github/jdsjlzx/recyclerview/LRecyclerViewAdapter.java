// Stand-in for LRecyclerView's LRecyclerViewAdapter (com.github.jdsjlzx.recyclerview): wraps an
// adapter; as in the library, position 0 is the list's refresh header, then come the header views,
// the items and the footer views. Item click listeners get the item's own index.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_HEADER_BASE = 10002;
    private static final int TYPE_FOOTER_BASE = 20002;

    private final RecyclerView.Adapter mInnerAdapter;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrayList<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount() + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount() + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount() + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount() + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mObserver);
    }

    /** The refresh header of the LRecyclerView this adapter is set on, shown at position 0. */
    public void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View view) {
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public List<View> getHeaderViews() {
        return mHeaderViews;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isRefreshHeader(int position) {
        return position == 0;
    }

    public boolean isHeader(int position) {
        return position >= 1 && position < mHeaderViews.size() + 1;
    }

    public boolean isFooter(int position) {
        return position >= mHeaderViews.size() + 1 + mInnerAdapter.getItemCount();
    }

    /**
     * isCallback true: a position in this adapter to the inner adapter's position (-1 on a header
     * or footer); false: an inner position to the position in this adapter.
     */
    public int getAdapterPosition(boolean isCallback, int position) {
        if (isCallback) {
            int inner = position - getHeaderViewsCount() - 1;
            return inner >= 0 && inner < mInnerAdapter.getItemCount() ? inner : -1;
        }
        return position + getHeaderViewsCount() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return 1 + mHeaderViews.size() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isHeader(position)) {
            return TYPE_HEADER_BASE + position - 1;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER_BASE + position - 1 - mHeaderViews.size() - mInnerAdapter.getItemCount();
        }
        // This stub passes inner view types through unchecked, whereas LRecyclerView's adapter
        // throws an IllegalStateException when an inner type is one of its reserved header types.
        return mInnerAdapter.getItemViewType(position - 1 - mHeaderViews.size());
    }

    @Override
    public long getItemId(int position) {
        int inner = getAdapterPosition(true, position);
        return inner >= 0 ? mInnerAdapter.getItemId(inner) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new ViewHolder(wrap(mRefreshHeader != null ? mRefreshHeader : new View(parent.getContext())));
        }
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
            return new ViewHolder(wrap(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            return new ViewHolder(wrap(mFooterViews.get(viewType - TYPE_FOOTER_BASE)));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /** A header or footer view sits in its own holder frame, so it can be re-bound after a reset. */
    private View wrap(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view);
        return frame;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int inner = getAdapterPosition(true, position);
        if (inner < 0) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, inner);
        bindClicks(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int inner = getAdapterPosition(true, position);
        if (inner < 0) {
            return;
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            mInnerAdapter.onBindViewHolder(holder, inner, payloads);
            bindClicks(holder);
        }
    }

    private void bindClicks(final RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int inner = getAdapterPosition(true, holder.getAdapterPosition());
                    if (inner >= 0 && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView, inner);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int inner = getAdapterPosition(true, holder.getAdapterPosition());
                    if (inner >= 0 && mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, inner);
                    }
                    return true;
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isRefreshHeader(position) || isHeader(position) || isFooter(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) {
                ((android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getLayoutPosition();
        if (!isRefreshHeader(position) && !isHeader(position) && !isFooter(position)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            if (!(grid.getSpanSizeLookup() instanceof HeaderSpanSizeLookup)) {
                grid.setSpanSizeLookup(new HeaderSpanSizeLookup(this, grid.getSpanCount()));
            }
        }
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
