// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): written from the callers in this project.
package com.yanzhenjie.recyclerview.swipe;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The items of one side's menu for one view type. */
public class SwipeMenu {

    private final SwipeMenuLayout mMenuLayout;
    private final int mViewType;
    private int mOrientation = LinearLayout.HORIZONTAL;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(SwipeMenuLayout menuLayout, int viewType) {
        mMenuLayout = menuLayout;
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getViewType() {
        return mViewType;
    }

    public SwipeMenuLayout getMenuLayout() {
        return mMenuLayout;
    }
}
