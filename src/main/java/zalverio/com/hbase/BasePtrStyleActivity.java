/*
 * Runs a pull-to-refresh, paged list on an LRecyclerView. initData builds the adapter chain,
 * optionally loads cached first-page items, shows the refresh header after 300 ms and calls
 * initMoreData. A pull-down reaches onRefresh, which resets mNextPageIndex to 1 and calls
 * userRefresh, while reaching the list end calls onLoadMore. Subclasses report results through
 * onGetDataSuccess or onGetDataError, which update the page fields, clear the list for page 1
 * through completeLoad and append items. isRefresh and isLoadMore stop requests from overlapping,
 * and fromNetWorkReadyDone drops cached items that arrive after network data.
 */
package zalverio.com.hbase;

import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.OverLayout;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.cache.CacheManageFactoryPtr;
import zalverio.com.baseui.cache.DefaultCacheManagerImpl;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public abstract class BasePtrStyleActivity<RESPONSE_BEAN, PRESENTER extends BasePresenter, DIRECT_RESPONSE extends BasePageResponse<RESPONSE_BEAN>> extends HBaseActivity<PRESENTER> implements OnRefreshListener, OverLayout.OnRetryCallback, OnItemClickListener {
    /**
     * 加载更多的数据
     * 或者实现更新首页，主要是与网络请求有关的更新
     */
    public abstract void initMoreData();

    /**
     * 是否需要cache功能
     */
    protected boolean isCacheEnable() {
        // Subclasses return true to make initData read the cache and putCache write the first
        // page.
        return false;
    }

    /**
     * Called only when caching is enabled, from initData, just before initCache reads through the
     * returned manager.
     */
    public CacheManageFactoryPtr<RESPONSE_BEAN, List<RESPONSE_BEAN>> setUpCacheManager() {
        return new DefaultCacheManagerImpl<>(mContext, "com.zalverio.zalverio");
    }

    protected MultiItemTypeAdapter<RESPONSE_BEAN> mAdapter;
    public LRecyclerView mRecyclerview;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Page the next request asks for. Each success replaces it with the response's next_page, so a
     * value equal to mCurrentPage or above mTotal_pages marks the last page.
     */
    protected int mNextPageIndex = 1;
    protected int mTotal_pages;
    protected int mTotal_count;
    /**
     * Page whose items were applied last; when it is 1, completeLoad clears mDataList before new
     * items are added.
     */
    protected int mCurrentPage;
    protected ArrayList<RESPONSE_BEAN> mDataList = new ArrayList<>();
    /**
     * Set once onLoadMore has started, and cleared by a success or error whose request was not for
     * page 1, so only one load-more runs at a time.
     */
    protected boolean isLoadMore;
    protected boolean isRefresh;
    protected boolean isCache = false;
    /**
     * When false, onRefresh calls userRefresh even if checkHttp fails.
     */
    protected boolean needShowError = true;
    /**
     * Set by completeLoad; once true, a cache read that finishes later is ignored so the list is
     * not filled twice.
     */
    private boolean fromNetWorkReadyDone;
    protected CustomLoadingFooter mCustomLoadingFooter;
    protected CacheManageFactoryPtr<RESPONSE_BEAN, List<RESPONSE_BEAN>> mCacheManageFactory;

    /**
     * Class name plus user id, so each screen and user gets a separate cache entry; used whenever
     * getCacheKey returns null.
     */
    private String mDefaultCacheKey = getClass().getSimpleName() + BaseApplication.getUserId();

    /**
     * 获取缓存得key,防止意外情况；因为不同的userid可能有缓存的dashdao数据
     */
    public String getCacheKey() {
        // Override to give a custom cache key; null falls back to mDefaultCacheKey.
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerview = (LRecyclerView) findViewById(R.id.recyclerview_frag_category);
    }

    @Override
    public void initData() {


        isCache = isCacheEnable();

        // The adapter must exist before initCache, because its callback calls
        // mAdapter.notifyDataSetChanged.
        setUpRecycleView();


        if (isCache) {
            mCacheManageFactory = setUpCacheManager();
            initCache();
        }

        // The header is turned on 300 ms later through the view's message queue, while
        // initMoreData below runs at once.
        mRecyclerview.postDelayed(() -> {
            if (mRecyclerview != null) {
                mRecyclerview.setRefreshing(true);
            }
        }, 300);

        initMoreData();
    }

    /**
     * 缓存文件完成后去加载
     */
    protected void initCache() {
        String cacheKey = getCacheKey();
        cacheKey = (cacheKey == null) ? mDefaultCacheKey : cacheKey;
        // Cached items are appended without clearing mDataList. A null result, or one that arrives
        // after a network load has completed, changes nothing.
        mCacheManageFactory.getCacheObservableList(cacheKey).subscribe(new Action1<List<RESPONSE_BEAN>>() {
            @Override
            public void call(List<RESPONSE_BEAN> responseBeans) {

                /**
                 * 在网络请求过程中，依然有可能执行缓存读取操作，防止出现重新刷两次
                 */
                if (fromNetWorkReadyDone) {
                    return;
                }

                if (responseBeans == null) {
                    return;
                }

                mDataList.addAll(responseBeans);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void setUpRecycleView() {
        mAdapter = setUpDataAdapter();
        // The wrapper adds the header and footer around mAdapter; data changes are signalled on
        // mAdapter, and item clicks are taken from the wrapper.
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerview.setAdapter(mRecyclerViewAdapter);


        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);
        mCustomLoadingFooter = new CustomLoadingFooter(mContext);
        // Keep the footer reference: the load-more listener switches its state between Loading,
        // Normal and TheEnd.
        mRecyclerview.setFootView(mCustomLoadingFooter);
        mRecyclerview.setEnableReboundDown(false);

    }

    public abstract MultiItemTypeAdapter<RESPONSE_BEAN> setUpDataAdapter();

    /**
     * Overriding subclasses must call super, since this sets the refresh, load-more, click and
     * retry listeners before bindMoreEvent.
     */
    @CallSuper
    @Override
    public void bindEvent() {
        mRecyclerview.setOnRefreshListener(this);
        mRecyclerview.setOnLoadMoreListener(() -> {
            // While the footer shows Loading, a request is already running, so further scroll-end
            // events are ignored.
            if (RecyclerViewStateUtils.getFooterViewState(mRecyclerview) == LoadingFooter.State.Loading) {
                KLog.d("the state is Loading, just wait..");
                return;
            }

            // No more pages. For example, after page 3 of 3 with next_page 4, 4 > 3 stops here.
            // Lists under 20 items return to Normal instead of showing TheEnd, so a short
            // single-page list gets no end marker.
            if (mNextPageIndex == mCurrentPage || mNextPageIndex > mTotal_pages) {
                if (mAdapter.getDatas().size() < 20) {
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.TheEnd, null);
                }
                return;
            }

            // The footer shows Loading before the connection check, and the check below puts it
            // back to Normal when offline.
            RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.Loading, null);

            if (!checkHttp()) {
                RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                return;
            }
            // isLoadMore is set only after onLoadMore starts, and a later scroll-end event cannot
            // start a second one until a response clears it.
            if (!isLoadMore) {
                onLoadMore();
                isLoadMore = true;
            }
        });


        setOnRecycleViewItem();

        setOnRetryCallback(this);

        // bindMoreEvent runs last, so subclass listeners are added after the base ones.
        bindMoreEvent();

    }

    protected void setOnRecycleViewItem() {
        mRecyclerViewAdapter.setOnItemClickListener(this);
    }

    public abstract void bindMoreEvent();

    @Override
    protected void onStop() {
        super.onStop();
        if (mRecyclerview != null) {
            mRecyclerview.stopRefreshHeadAnim();
        }
    }

    @Override
    public void onRefresh() {
        // Reset the footer so a TheEnd state left by the old list does not stay after the reload.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        if (!checkHttp() && needShowError) {

            // When offline, the error overlay appears only if nothing is shown; existing items
            // stay visible.
            if (mDataList.isEmpty()) {
                showOverLay("error");
            }
            mRecyclerview.refreshComplete();
            return;
        }
        // isRefresh blocks overlapping refreshes. Only completeLoad(true), a null response and
        // onGetDataError reset it.
        if (isRefresh && mRecyclerview != null) {
            mRecyclerview.refreshComplete();
            return;
        }
        // Requesting page 1 makes onGetDataSuccess set mCurrentPage to 1, so completeLoad replaces
        // the list instead of appending to it.
        mNextPageIndex = 1;
        isRefresh = true;
        userRefresh();
    }

    public abstract void userRefresh();

    public abstract void onLoadMore();


    /**
     * Stops the header, resets the footer and marks network data as arrived. Only with clearData
     * is mDataList emptied and isRefresh released; a later page leaves isRefresh as it was.
     */
    protected void completeLoad(boolean clearData) {
        fromNetWorkReadyDone = true;
        if (mRecyclerview != null) {
            mRecyclerview.refreshComplete();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }
        if (clearData) {
            mDataList.clear();
            isRefresh = false;
        }
    }

    @Override
    public void OnRetry() {
        showOverLay("content");
        // The refresh header is started on the next pass of the view's queue, after the content
        // overlay is shown.
        mRecyclerview.post(() -> {
            if (mRecyclerview != null) {
                mRecyclerview.setRefreshing(true);
            }
        });
    }

    public void resetRequestParameters() {
        showOverLay("content");
        // completeLoad(true) also sets fromNetWorkReadyDone, so a pending cache read cannot refill
        // the emptied list.
        completeLoad(true);
        mNextPageIndex = 1;
        mCurrentPage = 1;
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * data数据返回成功
     */
    public void onGetDataSuccess(DIRECT_RESPONSE responseList) {
        // mNextPageIndex still holds the page this response answers, so only a load-more response
        // clears isLoadMore.
        if (mNextPageIndex != 1) {
            isLoadMore = false;
        }

        // A null response stops the indicators without clearing items and releases isRefresh; the
        // empty hook runs only when nothing is shown.
        if (responseList == null) {
            completeLoad(false);
            isRefresh = false;
            if (mDataList.isEmpty()) {
                showEmpty();
            }
            return;
        }


        showOverLay("content");

        // Example: a request for page 2 answered with next_page 3 and total_pages 5 sets
        // mCurrentPage to 2 and mNextPageIndex to 3.
        mCurrentPage = mNextPageIndex;
        mNextPageIndex = responseList.getNext_page();
        mTotal_pages = responseList.getTotal_pages();
        mTotal_count = responseList.getTotal_count();

        List<RESPONSE_BEAN> items = responseList.getItems();
        notifyItems(items);
    }

    public void notifyItems(List<RESPONSE_BEAN> items) {
        // Page 1 replaces the list and later pages append to it.
        completeLoad(mCurrentPage == 1);

        // For an empty page 1 the list has just been cleared, so notifying makes the view match
        // before showEmpty runs.
        if (items == null || items.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            showEmpty();
            return;
        }

        putCache(items);

        mDataList.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 有的需要缓存数据，有的需要做一些额外的数据处理
     */
    public void putCache(List<RESPONSE_BEAN> responseBeans) {

        // Only the first page is cached, so the cache holds what a fresh refresh would show first.
        if (isCache && mCurrentPage == 1) {
            /**只有第一次刷新和下拉加载的时候才需要处理缓存**/
            String cacheKey = getCacheKey();
            cacheKey = (cacheKey == null) ? mDefaultCacheKey : cacheKey;
            mCacheManageFactory.putCache(cacheKey, responseBeans);
        }
    }

    /**
     * Hook for an empty result, called on a null response or an empty page; it does nothing here.
     */
    public void showEmpty() {

    }


    public void onGetDataError() {
        // As in onGetDataSuccess, only a load-more failure clears isLoadMore. The header is
        // stopped and the footer reset, and the shown items are kept.
        if (mNextPageIndex != 1) {
            isLoadMore = false;
        }
        mRecyclerview.refreshComplete();

        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        mDataList.isEmpty();
        isRefresh = false;

    }


}
