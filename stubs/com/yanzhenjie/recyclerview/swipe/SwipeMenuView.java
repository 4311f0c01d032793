// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): written from the callers in this project.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Holds the buttons of one side's menu and reports clicks on them. */
public class SwipeMenuView extends LinearLayout {

    private int mDirection;
    private OnSwipeMenuItemClickListener mItemClickListener;
    private SwipeMenuLayout mMenuLayout;
    private RecyclerView.ViewHolder mViewHolder;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void bindMenu(SwipeMenu menu, int direction) {
        removeAllViews();
        mDirection = direction;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            // Each menu item becomes a bare ImageView that shows only its image and background
            // colour. The library's SwipeMenuView also shows the item's title text.
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackgroundColor(item.getBackgroundColor());
            if (item.getImage() != 0) {
                button.setImageResource(item.getImage());
            }
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null && mMenuLayout != null && mMenuLayout.isMenuOpen()) {
                        int position = mViewHolder == null ? RecyclerView.NO_POSITION : mViewHolder.getAdapterPosition();
                        mItemClickListener.onItemClick(mMenuLayout, position, menuPosition, mDirection);
                    }
                }
            });
            addView(button, new LayoutParams(item.getWidth(), item.getHeight()));
        }
    }

    public void bindMenuItemClickListener(OnSwipeMenuItemClickListener listener, SwipeMenuLayout menuLayout) {
        mItemClickListener = listener;
        mMenuLayout = menuLayout;
    }

    public void bindAdapterViewHolder(RecyclerView.ViewHolder holder) {
        mViewHolder = holder;
    }
}
