/*
 * Pull-to-refresh container whose refreshable view is an ObservableScrollView. Once inflation
 * ends, the single child declared in the layout is moved into that scroll view. isReadyForPullUp
 * reports true only when the scroll view cannot scroll further down.
 */
package com.zalverio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalverio.widget.ObservableScrollView;

/**
 * 可上拉加载的 ScrollView: the layout's child goes into the scroll view.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ObservableScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ObservableScrollView(context);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    protected void onFinishInflate() {
        // The child is detached first because a view can have only one parent.
        View content = getChildAt(0);
        if (content != null) {
            removeView(content);
            refreshableView.addView(content);
        }
        super.onFinishInflate();
    }
}
