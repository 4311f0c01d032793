/*
 * Runs a pull-to-refresh list with no paging inside an OverLayoutFragment. initData reads mType
 * from the CATEGORY_TYPE argument, builds the adapter chain, shows the refresh header after 300 ms
 * and calls initMoreData. The first lazyLoad also starts the header, and onResume calls onVisible
 * when mType is 0. A pull-down reaches onRefresh, which calls userRefresh unless the device is
 * offline or a refresh is already running, and subclasses report back through completeLoad,
 * onGetDataError or onDeleteDataSuccess. isRefresh stops refreshes from overlapping and is cleared
 * when a load ends or fails.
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

import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.OverLayoutFragment;

import java.util.ArrayList;

public abstract class BasePtrStyleFragmentWithOutPage<E extends BasePresenter> extends OverLayoutFragment<E> implements OnRefreshListener, OverLayout.OnRetryCallback, OnItemClickListener {
    /**
     * Argument key read in initData; without arguments mType stays 0.
     */
    protected static final String CATEGORY_TYPE = "CATEGORY_TYPE";
    protected int mType;
    protected MultiItemTypeAdapter mAdapter;
    public LRecyclerView mRecyclerview;
    public LRecyclerViewAdapter mRecyclerViewAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    protected int mNextPageIndex = 1;
    protected int mTotal_pages;
    protected int mTotal_count;
    protected int mCurrentPage;
    protected ArrayList<Object> mDataList = new ArrayList<>();
    protected boolean isRefresh;
    /**
     * Set by the first lazyLoad, so later calls do not start the header again.
     */
    protected boolean isLoad;
    protected boolean isCache = false;
    private boolean fromNetWorkReadyDone;
    private boolean isLoadMore;


    @Override
    public void initView() {
        super.initView();
        mRecyclerview = (LRecyclerView) mContentView.findViewById(R.id.recyclerview_frag_category);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, which onResume treats like a
            // fragment without arguments.
            mType = getArguments().getInt(CATEGORY_TYPE);
        }
        setUpRecycleView();

        mRecyclerview.postDelayed(() -> {
            if (mRecyclerview != null) {
                mRecyclerview.setRefreshing(true);
            }
        }, 300);


        initMoreData();
    }

    /**
     * 逻辑去重+加载两次问题
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // Only the first lazyLoad starts a refresh; later calls still run the parent's lazyLoad
        // above.
        if (isLoad) {
            return;
        }
        isLoad = true;
        mRecyclerview.setRefreshing(true);
    }

    private void setUpRecycleView() {
        mAdapter = setUpDataAdapter();
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerview.setAdapter(mRecyclerViewAdapter);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);

        // The footer state is only ever set to Normal, by onRefresh, completeLoad and
        // onGetDataError.
        mRecyclerview.setFootView(new CustomLoadingFooter(mContext));
        mRecyclerview.setEnableReboundDown(false);
    }

    protected View setRecycleEmptyView() {
        return null;
    }

    public abstract MultiItemTypeAdapter setUpDataAdapter();

    @Override
    public void onResume() {
        super.onResume();

        // With mType 0, from no arguments or an explicit 0, onVisible runs on every resume.
        if (mType == 0) {
            onVisible();
        }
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

    /**
     * Hook called at the end of initData; empty by default.
     */
    public void initMoreData(){

    }

    public abstract void bindMoreEvent();

    /**
     * Empty by default: this list has no pages to load.
     */
    public void onLoadMore() {

    }

    public String getCacheKey() {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRecyclerview != null) {
            mRecyclerview.stopRefreshHeadAnim();
        }
    }

    @Override
    public void onRefresh() {
        // The footer is reset first, so it shows Normal whichever branch below returns.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        if (!checkHttp()) {
            // When offline, the error overlay appears only if no items are shown, and the header
            // is stopped.
            if (mDataList.isEmpty()) {
                showOverLay("error");
            }
            mRecyclerview.refreshComplete();
            return;
        }
        // A pull while userRefresh is still pending only stops the header; completeLoad or
        // onGetDataError clears the flag.
        if (isRefresh) {
            mRecyclerview.refreshComplete();
            return;
        }
        mNextPageIndex = 1;
        isRefresh = true;
        userRefresh();
    }

    public abstract void userRefresh();

    /**
     * isRefresh is released only while mRecyclerview is non-null, together with the header and
     * footer reset; clearData empties mDataList either way.
     */
    protected void completeLoad(boolean clearData) {
        fromNetWorkReadyDone = true;

        if (mRecyclerview != null) {
            mRecyclerview.refreshComplete();
            isRefresh = false;

            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        }

        if (clearData) {
            mDataList.clear();
        }
    }

    /**
     * 保留loadmore 状态
     */
    protected void completeLoad(boolean clearData, boolean completeRefresh) {
        // With completeRefresh false, the header, footer and isRefresh are all left as they are,
        // and only clearData takes effect.
        if (mRecyclerview != null && completeRefresh) {
            mRecyclerview.refreshComplete();
            isRefresh = false;

            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        }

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


    public void onGetDataError() {

        // mNextPageIndex stays 1 unless a subclass changes it, so here isLoadMore is cleared only
        // in that case.
        if (mNextPageIndex != 1) {
            isLoadMore = false;
        }

        // Header and footer are reset only if the view exists, but isRefresh is released in every
        // case so the next pull can start.
        if (mRecyclerview != null) {
            mRecyclerview.refreshComplete();

            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        }

        mDataList.isEmpty();
        isRefresh = false;

    }


    /**
     * 删除数据成功后更新数据源
     */
    public void onDeleteDataSuccess(int position) {

        //解决RecyclerView嵌套Adapter时出现的position索引不一致的问题
        position = mRecyclerViewAdapter.getAdapterPosition(true, position);

        // The same converted index is used to remove from mDataList and to notify mAdapter, so the
        // two must line up item for item.
        mDataList.remove(position);
        mAdapter.notifyItemRemoved(position);

    }


}
