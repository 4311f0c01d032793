// Stand-in for LRecyclerView's LRecyclerView (com.github.jdsjlzx.recyclerview): a RecyclerView
// with pull-down refresh (drag down at the top and release), load-more when the last item shows,
// and a footer view added to its LRecyclerViewAdapter.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.view.ArrowRefreshHeader;

import java.util.ArrayList;

public class LRecyclerView extends RecyclerView {

    /** Drag distance, in px, past which releasing starts a refresh. */
    private static final int REFRESH_DISTANCE = 150;

    public OnLoadMoreListener mLoadMoreListener;
    private OnRefreshListener mRefreshListener;
    private LScrollListener mLScrollListener;
    private OnScrollHeaderListener mOnScrollHeaderListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mRefreshing;
    private View mFootView;
    private final ArrowRefreshHeader mRefreshHeader;
    private float mLastY = -1;
    private float mDragDistance;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
                if (mLScrollListener != null) {
                    mLScrollListener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLScrollListener != null) {
                    mLScrollListener.onScrolled(dx, dy);
                    if (dy > 0) {
                        mLScrollListener.onScrollUp();
                    } else if (dy < 0) {
                        mLScrollListener.onScrollDown();
                    }
                }
            }
        });
    }

    public interface LScrollListener {
        void onScrolled(int distanceX, int distanceY);

        default void onScrollStateChanged(int state) {
        }

        /** The list moved towards its top (finger down). */
        default void onScrollDown() {
        }

        /** The list moved towards its end (finger up). */
        default void onScrollUp() {
        }
    }

    public interface OnScrollHeaderListener {
        /** Called while the list is dragged down at its top; dy is the drag step in px. */
        boolean onScrollHeaderMove(boolean fromTop, ArrayList<View> headers, float dy);

        /** Called when such a drag ends. */
        void onScrollHeaderReset(boolean fromTop, ArrayList<View> headers);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(mRefreshHeader);
        }
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter && mFootView != null) {
            ((LRecyclerViewAdapter) adapter).addFooterView(mFootView);
        }
    }

    public void setFootView(View view) {
        Adapter adapter = getAdapter();
        if (adapter instanceof LRecyclerViewAdapter && mFootView != null) {
            ((LRecyclerViewAdapter) adapter).removeFooterView(mFootView);
        }
        mFootView = view;
        if (adapter instanceof LRecyclerViewAdapter && view != null) {
            ((LRecyclerViewAdapter) adapter).addFooterView(view);
        }
    }

    public View getFootView() {
        return mFootView;
    }

    public ArrowRefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    public void setOnScrollHeaderListener(OnScrollHeaderListener listener) {
        mOnScrollHeaderListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /** The header here has one look, so the style, arrow and rebound settings are kept only. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setRefreshProgressStyle(int style, int color) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setArrowTextVisible(boolean visible) {
    }

    public void setEnableReboundDown(boolean enable) {
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** true starts a refresh (the refresh listener is called) unless one is running. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && mPullRefreshEnabled && !mRefreshing) {
            mRefreshing = true;
            mRefreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else if (!refreshing) {
            refreshComplete();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        mRefreshHeader.setState(ArrowRefreshHeader.STATE_DONE);
    }

    public void stopRefreshHeadAnim() {
        if (!mRefreshing) {
            mRefreshHeader.setState(ArrowRefreshHeader.STATE_NORMAL);
        }
    }

    private boolean isOnTop() {
        return !canScrollVertically(-1);
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int last = -1;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (mLoadMoreListener == null || mRefreshing || adapter == null) {
            return;
        }
        int total = adapter.getItemCount();
        int headers = adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).getHeaderViewsCount() : 0;
        int footers = adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).getFooterViewsCount() : 0;
        if (total - 1 - headers - footers <= 0) {
            return;
        }
        if (lastVisiblePosition() >= total - 1 - footers) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private ArrayList<View> headerViews() {
        Adapter adapter = getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) {
            return new ArrayList<>(((LRecyclerViewAdapter) adapter).getHeaderViews());
        }
        return new ArrayList<>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDragDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && (dy > 0 || mDragDistance > 0)) {
                    // The header height follows the finger one to one, and release is measured
                    // against a fixed 150 px. LRecyclerView divides each move by a drag rate and
                    // compares the header's visible height with its measured height.
                    mDragDistance = Math.max(0, mDragDistance + dy);
                    if (!mRefreshing) {
                        mRefreshHeader.setVisibleHeight((int) mDragDistance);
                        mRefreshHeader.setState(mDragDistance > REFRESH_DISTANCE
                                ? ArrowRefreshHeader.STATE_RELEASE_TO_REFRESH : ArrowRefreshHeader.STATE_NORMAL);
                    }
                    if (mOnScrollHeaderListener != null
                            && mOnScrollHeaderListener.onScrollHeaderMove(true, headerViews(), dy)) {
                        return true;
                    }
                    if (mDragDistance > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mDragDistance > 0 && mOnScrollHeaderListener != null) {
                    mOnScrollHeaderListener.onScrollHeaderReset(true, headerViews());
                }
                if (mDragDistance > REFRESH_DISTANCE && mPullRefreshEnabled && !mRefreshing
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDragDistance = 0;
                    setRefreshing(true);
                    return true;
                }
                if (!mRefreshing) {
                    mRefreshHeader.setState(ArrowRefreshHeader.STATE_NORMAL);
                }
                mDragDistance = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
