/*
 * Vertical layout that stacks a subclass-made view above a load-more footer. On each scroll it
 * checks that pull-load is on, no load is running and a listener is set, then asks
 * isReadyForPullUp. At the end of the content it sets loading, shows the refreshing label and
 * calls onPullUpToRefresh. The loading flag blocks further calls until the page calls
 * onPullUpRefreshComplete or onPullDownRefreshComplete.
 */
package com.zalverio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载: the refreshable view over a footer; reaching its end with pull-load enabled
 * asks the listener for more, until the page reports the load complete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private final LoadingLayout footer;
    private OnRefreshListener<T> listener;
    private boolean pullLoadEnabled;
    private boolean pullRefreshEnabled;
    /**
     * Stops the load-more request from firing again while scroll events keep arriving at the end
     * of the content.
     */
    private boolean loading;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This is called from the constructor, so a subclass's own field initializers have not run
        // yet when createRefreshableView executes.
        refreshableView = createRefreshableView(context, attrs);
        footer = new LoadingLayout(context);
        footer.setVisibility(GONE);
        refreshableView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (pullLoadEnabled && !loading && listener != null && isReadyForPullUp()) {
                    loading = true;
                    footer.showRefreshing(true);
                    listener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The refreshable view shows its end. */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A height of 0 with weight 1 makes the refreshable view take all the height the footer
        // leaves.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Children are added only in onFinishInflate, which runs after XML inflation, so an
        // instance built in code does not add them.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footer;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
        // Turning pull-load off hides the footer but does not clear the loading flag.
        footer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void onPullDownRefreshComplete() {
        // Clears loading but leaves the footer label as it was.
        loading = false;
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        // The footer goes back to the pull label, ready for the next load.
        footer.showRefreshing(false);
    }
}
