/*
 * Tells ItemTouchHelper which gestures each item allows, and hands finished moves and swipes to an
 * OnItemTouchCallbackListener by adapter position. Long-press drag and swipe are both off until
 * setDragEnable or setSwipeEnable turns them on. Locking the first or last item works in two
 * places: getMovementFlags keeps the locked item from being picked up, and onMove refuses to drop
 * another item on its position.
 */
package com.zalverio.widget.recyclerView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder (and optional swipe) for a RecyclerView. Moves and swipes are handed to the
 * listener; the first and the last item can be kept in place with setFirstDrag/setLastDrag(false).
 */
public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener onItemTouchCallbackListener;
    private boolean isCanDrag = false;
    private boolean isCanSwipe = false;
    private boolean isFirstDrag = true;
    private boolean isLastDrag = true;

    public DefaultItemTouchHelpCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }

    public void setOnItemTouchCallbackListener(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }

    public void setDragEnable(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public void setSwipeEnable(boolean canSwipe) {
        isCanSwipe = canSwipe;
    }

    /** false keeps the first item from being dragged. */
    public void setFirstDrag(boolean firstDrag) {
        isFirstDrag = firstDrag;
    }

    /** false keeps the last item from being dragged. */
    public void setLastDrag(boolean lastDrag) {
        isLastDrag = lastDrag;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isCanDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isCanSwipe;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // Returning 0 gives the item no movement at all. With no adapter the count is 0, so count
        // - 1 is -1 and only the first-item lock can match.
        if ((!isFirstDrag && position == 0) || (!isLastDrag && position == count - 1)) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        int swipeFlags;
        // In a grid an item can be dragged in all four directions and can't be swiped, since left
        // and right are taken by dragging. A list drags vertically and swipes horizontally.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder,
                          RecyclerView.ViewHolder targetViewHolder) {
        int targetPosition = targetViewHolder.getAdapterPosition();
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // The target is checked, not the source, so a movable item can't take a locked item's
        // place.
        if ((!isFirstDrag && targetPosition == 0) || (!isLastDrag && targetPosition == count - 1)) {
            return false;
        }
        // The listener is expected to move the item in its data and adapter; its true tells
        // ItemTouchHelper that the move happened. Without a listener nothing moves.
        if (onItemTouchCallbackListener != null) {
            return onItemTouchCallbackListener.onMove(srcViewHolder.getAdapterPosition(),
                    targetViewHolder.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (onItemTouchCallbackListener != null) {
            // Only the position is passed on; the swipe direction is dropped.
            onItemTouchCallbackListener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    public interface OnItemTouchCallbackListener {
        /**
         * @return true when the item was moved
         */
        boolean onMove(int srcPosition, int targetPosition);

        void onSwiped(int position);
    }
}
