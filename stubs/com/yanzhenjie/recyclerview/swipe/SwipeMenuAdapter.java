// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): written from the callers in this project.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * An adapter whose rows get the swipe menus of the SwipeMenuRecyclerView's creator. Subclasses
 * make the row's content in onCreateContentView and the holder in onCompatCreateViewHolder.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        mSwipeMenuCreator = menuCreator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (mSwipeMenuCreator != null) {
            SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            SwipeMenu leftMenu = new SwipeMenu(layout, viewType);
            SwipeMenu rightMenu = new SwipeMenu(layout, viewType);
            mSwipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            if (!leftMenu.getMenuItems().isEmpty() || !rightMenu.getMenuItems().isEmpty()) {
                if (!leftMenu.getMenuItems().isEmpty()) {
                    layout.addView(menuView(layout, leftMenu, 1));
                }
                FrameLayout content = new FrameLayout(parent.getContext());
                content.addView(contentView);
                layout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                if (!rightMenu.getMenuItems().isEmpty()) {
                    layout.addView(menuView(layout, rightMenu, -1));
                }
                contentView = layout;
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    private SwipeMenuView menuView(SwipeMenuLayout layout, SwipeMenu menu, int direction) {
        SwipeMenuView view = new SwipeMenuView(layout.getContext());
        view.setOrientation(menu.getOrientation() == LinearLayoutManager.VERTICAL ? SwipeMenuView.VERTICAL : SwipeMenuView.HORIZONTAL);
        view.bindMenu(menu, direction);
        view.bindMenuItemClickListener(mSwipeMenuItemClickListener, layout);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof SwipeMenuView) {
                    ((SwipeMenuView) layout.getChildAt(i)).bindAdapterViewHolder(holder);
                }
            }
        }
        onBindViewHolder(holder, position);
    }
}
