/*
 * Drives a pull-to-refresh list screen that pages by offset. initData builds the RecyclerView, may
 * show a cached first page, runs the initMoreData hook and then starts the refresh header.
 * onRefresh resets mNextOffset to 0 and calls userRefresh, while scrolling to the bottom calls
 * onLoadMore. Subclasses report results through onGetDataSuccess or onGetDataError, and
 * notifyItems replaces the list for offset 0 and appends otherwise. The isRefresh and isLoadMore
 * flags keep requests from overlapping. fromNetWorkReadyDone stops a late cache result from being
 * added after network data.
 */
package zalverio.com.hbase;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.OverLayout;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.cache.CacheManageFactoryPtr;
import zalverio.com.baseui.cache.DefaultCacheManagerImpl;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * T is the item type and F the response type; F's items fill the list and its next value becomes
 * mNextOffset. E is only passed on to HBaseActivity.
 */
public abstract class BasePtrStyleOffsetLoadActivity<T, E extends BasePresenter, F extends BaseOffsetResponse<T>> extends HBaseActivity<E> implements OnRefreshListener, OverLayout.OnRetryCallback, OnItemClickListener {
    protected static final String CATEGORY_TYPE = "CATEGORY_TYPE";
    public LRecyclerView mRecyclerview;
    protected MultiItemTypeAdapter<T> mAdapter;
    public LRecyclerViewAdapter mRecyclerViewAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    protected boolean isLoad;
    protected boolean isRefresh;
    /**
     * A next offset equal to -1 means there are no more pages, so the load-more listener stops
     * requesting.
     */
    protected static final Integer INDEXT = -1;
    /**
     * Set right after onLoadMore is issued. Cleared by a success or error callback that arrives
     * while mNextOffset is not 0. While set, it also makes onRefresh end at once.
     */
    private boolean isLoadMore;
    /**
     * 是否从网络节点全部请求完毕
     */
    private boolean fromNetWorkReadyDone;

    protected CustomLoadingFooter mCustomLoadingFooter;
    /**
     * 缓存Factory
     */
    protected CacheManageFactoryPtr<T, List<T>> mCacheManageFactory;
    /**
     * 下个请求的偏移量
     */
    protected int mNextOffset = 0;
    /**
     * 数据源
     */
    protected ArrayList<T> mDataList = new ArrayList<>();
    /**
     * 是否支持缓存
     */
    protected boolean isCache = false;

    /**
     * Only gates the empty overlay in notifyItems; a null response in onGetDataSuccess shows it
     * regardless.
     */
    private boolean isShowEmpty = true;

    @Override
    public void initView() {
        super.initView();
        mRecyclerview = (LRecyclerView) findViewById(R.id.recyclerview_frag_category);
    }

    @Override
    public void initData() {
        // The adapter must exist before initCache, because the cache callback calls
        // mAdapter.notifyDataSetChanged.
        isCache = isCacheEnable();//是否支持缓存
        setUpRecycleView();//初始化RecyclerView
        if (isCache) {
            mCacheManageFactory = setUpCacheManager();
            initCache();
        }
        initMoreData();
        // The refresh header starts 300 ms after setup; the null check runs again when the delayed
        // task fires.
        mRecyclerview.postDelayed(() -> {
            if (mRecyclerview != null) {
                mRecyclerview.setRefreshing(true);
            }
        }, 300);
    }

    private String mDefaultCacheKey;

    private void initCache() {
        // A null key from getCacheKey falls back to mDefaultCacheKey; notifyItems uses the same
        // rule, so reads and writes share a key.
        String cacheKey = getCacheKey();
        if (cacheKey == null) {
            cacheKey = mDefaultCacheKey;
        }



        mCacheManageFactory.getCacheObservableList(cacheKey).subscribe(new Action1<List<T>>() {
            @Override
            public void call(List<T> tList) {
                // Cached items are appended only while no network result has arrived; a null
                // cached list is skipped.
                if (!fromNetWorkReadyDone) {
                    if (tList == null) return;
                    mDataList.addAll(tList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public CacheManageFactoryPtr<T, List<T>> setUpCacheManager() {
        // Default cache manager with a fixed namespace string; override to supply another.
        return new DefaultCacheManagerImpl<T, List<T>>(mContext, "com.zalverio.zalverio");
    }

    /**
     * 初始化RecyclerView
     */
    public void setUpRecycleView() {
        mAdapter = setUpDataAdapter();

        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerview.setAdapter(mRecyclerViewAdapter);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);

        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);

        mCustomLoadingFooter = new CustomLoadingFooter(mContext);
        mRecyclerview.setFootView(mCustomLoadingFooter);
        mRecyclerview.setEnableReboundDown(false);
    }

    /**
     * 设置Adapter 数据
     */
    public abstract MultiItemTypeAdapter<T> setUpDataAdapter();

    @Override
    protected void onStop() {
        super.onStop();
        if (mRecyclerview != null) {
            mRecyclerview.stopRefreshHeadAnim();
        }
    }

    @Override
    public void bindEvent() {
        mRecyclerview.setOnRefreshListener(this);

        mRecyclerview.setOnLoadMoreListener(() -> {
            // A load-more is skipped while the footer already shows Loading, so repeated scroll
            // events do not queue requests.
            if (RecyclerViewStateUtils.getFooterViewState(mRecyclerview) == LoadingFooter.State.Loading) {
                KLog.d("the state is Loading, just wait..");
                return;
            }
            if (mNextOffset == INDEXT) {
                // With no next page, a short list of fewer than 20 items gets the Normal footer
                // instead of the "end" footer. For example, 12 items show Normal and 40 show
                // TheEnd.
                if (mAdapter.getDatas().size() < 20) {
                    //最低数据不划底
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                } else {
                    //划底
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.TheEnd, null);

                }
                return;
            }
            // The footer switches to Loading before the connectivity check and goes back to Normal
            // when offline.
            RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.Loading, null);
            if (!checkHttp()) {
                RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                return;
            }
            if (!isLoadMore) {
                onLoadMore();
                isLoadMore = true;
            }
        });

        mRecyclerViewAdapter.setOnItemClickListener(this);
        setOnRetryCallback(this);

        bindMoreEvent();

    }

    @Override
    public void onRefresh() {
        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        // When offline, the error overlay appears only if nothing is shown yet; existing rows stay
        // visible.
        if (!checkHttp()) {
            if (mDataList.isEmpty()) {
                showOverLay("error");
            }

            mRecyclerview.refreshComplete();
            return;
        }
        // A refresh or load-more is already in flight, so this one just ends its animation.
        if (isRefresh || isLoadMore) {
            mRecyclerview.refreshComplete();
            return;
        }
        // Offset 0 makes the next notifyItems clear the list and store the page in the cache.
        mNextOffset = 0;
        isRefresh = true;
        userRefresh();
    }

    /**
     * Shared by every success path. isClear is true only for the first page. The list is cleared
     * here and refilled by the caller.
     */
    protected void completeLoad(boolean isClear) {
        fromNetWorkReadyDone = true;
        if (mRecyclerview != null) {
            mRecyclerview.refreshComplete();
            isRefresh = false;
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }
        if (isClear) {
            mDataList.clear();
        }
    }

    @Override
    public void OnRetry() {
        showOverLay("content");
        mRecyclerview.post(() -> {
            if (mRecyclerview != null) {
                mRecyclerview.setRefreshing(true);
            }
        });

    }

    public abstract void userRefresh();

    public void onGetDataSuccess(F response) {
        if (mNextOffset != 0) {
            isLoadMore = false;
        }
        showOverLay("content");

        if (response == null) {
            completeLoad(false);
            if (mDataList.isEmpty()) {
                showOverLay("empty");
            }
            return;
        }
        // notifyItems reads the old mNextOffset to decide whether to clear, so the offset must be
        // updated only afterwards.
        notifyItems(response.items);

        // The server's next offset is stored; a value of -1 ends paging in the load-more listener.
        mNextOffset = response.next;
    }

    public void setIsShowEmpty(boolean isShowEmpty) {
        this.isShowEmpty = isShowEmpty;
    }

    public void notifyItems(List<T> ts) {
        // For example, mNextOffset 0 (a refresh) clears the list before the new items are added,
        // and mNextOffset 20 appends.
        completeLoad(mNextOffset == 0);
        if (ts == null || ts.isEmpty()) {
            if (mDataList.isEmpty()&&isShowEmpty) {
                showOverLay("empty");

            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Only a non-empty first page is written to the cache, so the cache holds the latest first
        // page.
        if (isCache && mNextOffset == 0) {
            String cacheKey = getCacheKey();
            if (cacheKey == null) {
                cacheKey = mDefaultCacheKey;
            }

            mCacheManageFactory.putCache(cacheKey, ts);
        }

        mDataList.addAll(ts);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Ends the animations and resets the flags but leaves the list and overlay as they are.
     */
    public void onGetDataError() {
        if (mNextOffset != 0) {
            isLoadMore = false;
        }
        if (mRecyclerview != null) {
            mRecyclerview.refreshComplete();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }
        if (mDataList.isEmpty()) {
        }
        isRefresh = false;
    }

    public void onDeleteDataSuccess(int positioon) {
        // Maps the position through the wrapping LRecyclerViewAdapter; the result indexes both
        // mDataList and mAdapter's removal notice.
        int adapterPosition = mRecyclerViewAdapter.getAdapterPosition(true, positioon);


        mDataList.remove(adapterPosition);
        mAdapter.notifyItemRemoved(adapterPosition);
    }

    /**
     * 绑定其他的事件
     */
    public abstract void bindMoreEvent();

    /**
     * 向服务器请求更多数据
     */
    public abstract void onLoadMore();

    /**
     * 初始化更多的数据
     */
    public void initMoreData() {

    }

    /**
     * 是否允许缓存
     */
    protected boolean isCacheEnable() {
        // Caching is off unless a subclass overrides this; initData reads it once.
        return false;
    }

    public String getCacheKey() {
        return null;
    }

    protected View setRecycleEmptyView() {
        return null;
    }
}
