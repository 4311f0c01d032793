/*
 * Runs a pull-to-refresh list with no paging: the footer is a blank View and the load-more
 * listener does nothing. initData builds the adapter chain, shows the refresh header after 300 ms
 * and calls initMoreData. A pull-down reaches onRefresh, which calls userRefresh unless the device
 * is offline or a refresh is already running. Subclasses report back through completeLoad,
 * showEmpty or onGetDataError, and the first and last of these clear isRefresh so the next pull
 * can start. mDataList holds items as plain Objects for the raw MultiItemTypeAdapter.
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
import com.zalverio.widget.OverLayout;

import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;

import java.util.ArrayList;

public abstract class BasePtrStyleActivityWithOutPage<E extends BasePresenter> extends HBaseActivity<E> implements OnRefreshListener, OverLayout.OnRetryCallback, OnItemClickListener {
    /**
     * 加载更多的数据
     * 或者实现更新首页，主要是与网络请求有关的更新
     */
    public abstract void initMoreData();

    /**
     * 是否需要cache功能
     */
    protected boolean isCacheEnable() {
        return false;
    }

    protected MultiItemTypeAdapter mAdapter;
    public LRecyclerView mRecyclerview;
    public LRecyclerViewAdapter mRecyclerViewAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    protected int mNextPageIndex = 1;
    protected int mTotal_pages;
    protected int mTotal_count;
    protected int mCurrentPage;
    /**
     * Items behind the list; onRefresh and showEmpty check whether it is empty to choose an
     * overlay.
     */
    protected ArrayList<Object> mDataList = new ArrayList<>();
    protected boolean isRefresh;
    protected boolean isCache = false;


    private String mDefaultCacheKey = getClass().getSimpleName() + BaseApplication.getUserId();

    /**
     * 获取缓存得key,防止意外情况；因为不同的userid可能有缓存的dashdao数据
     */
    public String getCacheKey() {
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

        setUpRecycleView();

        // The header is turned on 300 ms later through the view's queue, while initMoreData below
        // runs at once.
        mRecyclerview.postDelayed(() -> {
            if (mRecyclerview != null) {
                mRecyclerview.setRefreshing(true);
            }
        }, 300);


        initMoreData();
    }

    public abstract MultiItemTypeAdapter setUpDataAdapter();

    public void setUpRecycleView() {
        mAdapter = setUpDataAdapter();
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerview.setAdapter(mRecyclerViewAdapter);


        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);
        // A blank View as footer, so no loading footer is ever visible.
        mRecyclerview.setFootView(new View(mContext));
        mRecyclerview.setEnableReboundDown(true);

    }

    @Override
    public void bindEvent() {
        mRecyclerview.setOnRefreshListener(this);
        // The list has no further pages, so reaching the end does nothing.
        mRecyclerview.setOnLoadMoreListener(() -> {

        });


        mRecyclerViewAdapter.setOnItemClickListener(this);

        setOnRetryCallback(this);

        bindMoreEvent();

    }

    public abstract void bindMoreEvent();

    /**
     * Subclasses may override it; the list is never paged, so nothing calls it here.
     */
    public void onLoadMore() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRecyclerview != null) {
            mRecyclerview.stopRefreshHeadAnim();
        }
    }

    @Override
    public void onRefresh() {
        if (!checkHttp()) {
            // When offline, the error overlay appears only if no items are shown, and the header
            // is stopped so it does not spin.
            if (mDataList.isEmpty()) {
                showOverLay("error");
            }
            mRecyclerview.refreshComplete();
            return;
        }
        // Stops a second pull while userRefresh is still pending; either completeLoad or
        // onGetDataError clears the flag.
        if (isRefresh && mRecyclerview != null) {
            mRecyclerview.refreshComplete();
            return;
        }
        mNextPageIndex = 1;
        isRefresh = true;
        userRefresh();
    }

    public abstract void userRefresh();

    /**
     * Always releases isRefresh, whatever clearData is.
     */
    protected void completeLoad(boolean clearData) {
        if (mRecyclerview != null) {
            mRecyclerview.refreshComplete();
        }
        isRefresh = false;
        if (clearData) {
            mDataList.clear();
        }
    }

    /**
     * With completeRefresh false the header keeps spinning, but isRefresh is still released and
     * clearData is still applied.
     */
    protected void completeLoad(boolean clearData, boolean completeRefresh) {
        if (mRecyclerview != null && completeRefresh) {
            mRecyclerview.refreshComplete();
        }
        isRefresh = false;
        if (clearData) {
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

    public void showEmpty() {
        // The empty overlay appears only when no items are held, so a reload that fails keeps the
        // old items on screen.
        if (mDataList.isEmpty()) {
            showOverLay("empty");
        }

    }

    public void resetRequestParameters() {
        showOverLay("content");
        completeLoad(true);
        mNextPageIndex = 1;
        mCurrentPage = 1;
        mDataList.clear();
        // Both the inner adapter and its header/footer wrapper are notified after the list is
        // emptied.
        mAdapter.notifyDataSetChanged();
        mRecyclerViewAdapter.notifyDataSetChanged();
    }


    public void onGetDataError() {

        // Stops the header, resets the footer and releases isRefresh, leaving the shown items as
        // they are.
        mRecyclerview.refreshComplete();


        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        mDataList.isEmpty();
        isRefresh = false;

    }


}
