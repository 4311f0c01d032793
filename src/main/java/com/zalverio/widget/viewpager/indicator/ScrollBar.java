/*
 * Declares the contract for a tab indicator bar: where it is placed relative to the tabs, its size
 * derived from the tab's size, the view that draws it, and a scroll callback that moves it as
 * pages change.
 */
package com.zalverio.widget.viewpager.indicator;

import android.view.View;

public interface ScrollBar {

    /**
     * 滚动条板式
     */
    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    /**
     * 获取ScrollBar布局类型
     */
    Gravity getGravity();

    /**
     * 获取ScrollBar高度
     */
    int getHeight(int tabHeight);

    /**
     * 获取ScrollBar宽度
     */
    int getWidth(int tabWidth);

    /**
     * 获取ScrollBarView
     */
    View getSlideView();

    /**
     * 页面滚动回调
     */
    void onPageScrolled(int position, float offset, int offsetPixels);
}
