/*
 * Shared base for paged pull-to-refresh list fragments: it wires the recycler view and a cache
 * key, handles load-more and refresh, and calls hooks such as setUpDataAdapter, setUpCacheManager,
 * userRefresh and onLoadMore for the actual data. Paging runs by offset when isOffsetWay is set,
 * where an mNextOffset of -1 means no more data; otherwise it runs by page index against
 * mCurrentPage and mTotal_pages. A refresh that goes ahead resets to the first page, offset 0 and
 * page-index mode.
 */
package com.zalverio.mine.growing;

import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.widget.CustomLoadingFooter;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.R;

/**
 * 列表页面的基类抽取
 * 1. 提取其中共用代码
 * 2. 细化不同的模块差异化update
 */
public abstract class MissionsBaseFragment<T, E extends BasePresenter, F extends BasePageResponse<T>>
        extends BasePtrStyleLazyLoadFragment<T, E, F> {
    protected int mNextOffset = 0;
    public boolean isOffsetWay = false;

    @Override
    public void initData() {
        if (getArguments() != null) {
            // Without arguments, mType keeps its current value.
            mType = getArguments().getInt("CATEGORY_TYPE");
        }
        setUpRecycleView();
        // Example: a subclass named X with mType 2 gets the key X2 followed by the user id, so
        // each subclass, category and user keeps a separate cache.
        mDefaultCacheKey = getClass().getSimpleName() + mType + BaseApplication.getUserId();
        mCacheManageFactory = setUpCacheManager();

        initMoreData();
    }

    @Override
    public void setUpRecycleView() {
        mAdapter = setUpDataAdapter();
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerview.setAdapter(mRecyclerViewAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);
        mRecyclerview.setFootView(new CustomLoadingFooter(mContext));
        mRecyclerview.setEnableReboundDown(false);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        mRecyclerview.setOnLoadMoreListener(() -> {
            // A footer already in Loading means a request is in flight, so this scroll is ignored.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerview);
            if (state == LoadingFooter.State.Loading) {
                KLog.d("the state is Loading, just wait..");
                return;
            }
            if (isOffsetWay) {
                if (mNextOffset == -1) {
                    // Fewer than 20 rows put the footer back to Normal with no end marker, while
                    // 20 or more show TheEnd; so 12 rows end silently and 25 show it.
                    if (mAdapter.getDatas().size() < 20) {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    // The footer goes to Loading first and back to Normal when there is no
                    // network, so it is not left in Loading without a request.
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.Loading, null);
                    if (!checkHttp()) {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                        return;
                    }
                    // start loading more
                    if (!isLoadMore) {
                        // Once isLoadMore is true, further scrolls only set the footer to Loading
                        // and start no second request.
                        onLoadMore();
                        isLoadMore = true;
                    }
                }
            } else {
                // Example: with mTotal_pages 3, an mNextPageIndex of 4 ends paging, and so does a
                // next index that still equals the current page.
                if (mNextPageIndex == mCurrentPage || mNextPageIndex > mTotal_pages) {
                    if (mAdapter.getDatas().size() < 20) {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.Loading, null);
                    if (!checkHttp()) {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                        return;
                    }
                    // start loading more
                    if (!isLoadMore) {
                        onLoadMore();
                        isLoadMore = true;
                    }
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        /**
         * 在一个请求的过程中走第二个请求后者不作操作
         */
        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        // The error overlay replaces only an empty list, so rows already shown stay visible; the
        // spinner is stopped either way.
        if (!checkHttp()) {
            if (mDataList.isEmpty()) {
                showOverLay("error");
            }
            mRecyclerview.refreshComplete();
            return;
        }
        if (isRefresh) {
            mRecyclerview.refreshComplete();
            return;
        }
        mNextPageIndex = 1;
        isRefresh = true;
        mNextOffset = 0;
        isOffsetWay = false;
        userRefresh();
    }


    @Override
    public void onDeleteDataSuccess(int position) {
        // The mapped position serves both as the mDataList index and for notifyItemRemoved on the
        // inner adapter.
        position = mRecyclerViewAdapter.getAdapterPosition(true, position);
        mDataList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

}
