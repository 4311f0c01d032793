/*
 * RecyclerView adapter that picks a row layout and binder per item from registered
 * ItemViewDelegate objects. getItemViewType asks the delegates in turn and returns the key of the
 * first match; onCreateViewHolder inflates that delegate's layout and wires click, long-click and
 * touch forwarding once per holder; onBindViewHolder finds the delegate again from the holder's
 * view type and lets it bind. Delegates must be registered before rows are laid out, and every
 * item needs a delegate that accepts it.
 */
package zalverio.com.baseui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的多类型Adapter: each item is shown by the first ItemViewDelegate added whose
 * isForViewType accepts it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /**
     * The caller's list is kept, not copied; the adapter reads it by position on every type lookup
     * and bind.
     */
    protected List<T> mDatas;
    /**
     * Delegates by view type, in the order they were added.
     */
    private final SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<>();
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemTouchListener mOnItemTouchListener;

    /**
     * A null list starts the adapter empty.
     */
    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /**
     * Adds a delegate under the next free view type.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Starts at the current count and walks past taken keys, e.g. with types 0 and 5 taken the
        // size is 2, key 2 is free, and the delegate gets 2.
        int viewType = mDelegates.size();
        while (mDelegates.get(viewType) != null) {
            viewType++;
        }
        mDelegates.put(viewType, delegate);
        return this;
    }

    /**
     * Adds a delegate under the given view type.
     *
     * @throws IllegalArgumentException when the view type is taken already
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // Explicit types may be any int; the no-arg overload later skips whatever is taken.
        if (mDelegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for the viewType = " + viewType);
        }
        mDelegates.put(viewType, delegate);
        return this;
    }

    /**
     * @throws IllegalArgumentException when no delegate accepts the item
     */
    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // SparseArray keeps keys in ascending order, so delegates are tried by view type, lowest
        // first; that matches the order they were added only when the types came from the no-arg
        // overload.
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates are never removed, so a type that getItemViewType returned always maps to one
        // here.
        ItemViewDelegate<T> delegate = mDelegates.get(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        // Wired once per holder, not per bind; the lambdas read the listener fields when fired, so
        // listeners set after rows exist still work.
        setListener(holder);
        return holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener(final ViewHolder viewHolder) {
        // The position is read when the event comes, so it follows moves and removals.
        viewHolder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is being
                // removed or before a pending update is laid out, so listeners should check for
                // it.
                mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                return mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
            }
            return false;
        });
        viewHolder.getConvertView().setOnTouchListener((v, event) -> {
            if (mOnItemTouchListener != null) {
                return mOnItemTouchListener.onTouchListener(v, viewHolder, viewHolder.getAdapterPosition(), event);
            }
            // Returning false leaves the event unconsumed, so the click and long-click handlers
            // still see the gesture.
            return false;
        });
    }

    /**
     * The delegates get the row's position in the RecyclerView's adapter (holder.getAdapterPosition()):
     * in a wrapping adapter (LRecyclerViewAdapter) it counts the rows before the items.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mDatas, while the delegate gets the adapter position, e.g. with one
        // header row in a wrapping adapter the first item binds with 1.
        bindDelegate(holder, mDatas.get(position), holder.getAdapterPosition());
    }

    /**
     * With payloads (from notifyItemChanged(position, payload)) the delegate's updateWithPayloads
     * runs instead of a full bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind was asked for.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindDelegate(holder, mDatas.get(position), holder.getAdapterPosition(), payloads);
        }
    }

    /**
     * The row's delegate binds it. A name of its own, so that an adapter's own convert methods
     * (which its delegates may call) do not take the place of the delegates.
     */
    private void bindDelegate(ViewHolder holder, T t, int position) {
        // The delegate comes from the holder's view type, not from calling isForViewType again, so
        // it always matches the layout the holder was inflated with.
        mDelegates.get(holder.getItemViewType()).convert(holder, t, position);
    }

    private void bindDelegate(ViewHolder holder, T t, int position, List<Object> payloads) {
        mDelegates.get(holder.getItemViewType()).updateWithPayloads(holder, t, position, payloads);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Page lifecycle, passed on by the page that shows the list; nothing to do here. Adapters
     * that play media override them.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mOnItemTouchListener = onItemTouchListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        /**
         * @return true when the long press is consumed
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemTouchListener {
        /**
         * @return true when the touch is consumed
         */
        boolean onTouchListener(View view, ViewHolder holder, int position, MotionEvent event);
    }
}
