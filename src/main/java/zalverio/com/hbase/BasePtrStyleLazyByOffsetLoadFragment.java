/*
 * Drives a pull-to-refresh list fragment that pages by a server offset. initData builds the
 * RecyclerView wrapper and the cache manager, and lazyLoad can show cached items before it starts
 * a refresh. The refresh and load-more listeners hand off to the subclass's userRefresh and
 * onLoadMore, and the subclass reports back through onGetDataSuccess or onGetDataError, which
 * store the next offset, clear the list on a refresh and append new items. isRefresh, isLoadMore
 * and fromNetWorkReadyDone are shared by the listeners and these callbacks to drop repeated
 * requests and to keep late cache results out of network data.
 */
package zalverio.com.hbase;

import android.os.Bundle;
import android.support.annotation.CallSuper;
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
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.cache.CacheManageFactoryPtr;
import zalverio.com.baseui.cache.DefaultCacheManagerImpl;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public abstract class BasePtrStyleLazyByOffsetLoadFragment<T, E extends BasePresenter, F extends BaseOffsetResponse<T>>
		extends OverLayoutFragment<E> implements OnRefreshListener, OverLayout.OnRetryCallback, OnItemClickListener {

	public LRecyclerView mRecyclerview;
	protected LinearLayoutManager mLinearLayoutManager;
	protected CustomLoadingFooter mCustomLoadingFooter;
	protected CacheManageFactoryPtr<T, List<T>> mCacheManageFactory;
	protected MultiItemTypeAdapter<T> mAdapter;
	/**
	 * Offset the subclass should request next: 0 asks for the first page, and a value of -1 copied
	 * from response.next tells the load-more listener there is nothing further.
	 */
	protected int mNextOffset = 0;
	protected boolean isRefresh;//是否正在下拉刷新
	/**
	 * Set when onLoadMore starts and cleared by onGetDataSuccess or onGetDataError, so reaching
	 * the bottom again cannot fire a second request in the meantime.
	 */
	public boolean isLoadMore;
	public boolean fromNetWorkReadyDone;//标示网络请求是否完毕，在缓存返回不能更新UI的情况下使用。

	public LRecyclerViewAdapter mRecyclerViewAdapter;
	protected ArrayList<T> mDataList = new ArrayList<>();

	/**
	 * Read from the CATEGORY_TYPE argument and left at 0 without one; it forms part of the default
	 * cache key, and onResume checks it.
	 */
	protected int mType;
	protected static final String CATEGORY_TYPE = "CATEGORY_TYPE";
	protected boolean isLoad;//标示是否已经加载过


	/* 默认缓存key */
	private String mDefaultCacheKey;
	/* 标示是否缓存数据，默认是关闭状态 */
	protected boolean isCache = false;

	@Override
	public void initView() {
		super.initView();
		mRecyclerview = (LRecyclerView) mContentView.findViewById(R.id.recyclerview_frag_category);
	}

	@CallSuper
	@Override
	public void initData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			mType = arguments.getInt(CATEGORY_TYPE);
		}

		// recycle instance
		setUpRecycleView();
		// The key needs mType, so it is built only after the arguments are read; for a subclass
		// named NewsFragment with type 2 it starts with "NewsFragment2", followed by the user id.
		mDefaultCacheKey = this.getClass().getSimpleName() + mType + BaseApplication.getUserId(); //加载默认缓存key,优先加载子类实现的key

		// cache factory
		mCacheManageFactory = setUpCacheManager();
		initMoreData();
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		/*已经加载过就不加载缓存，走网络。*/
		if (isLoad) {
			return;
		}
		isLoad = true;
		/*初始化缓存*/
		if (isCache) {
			initCache();
		}
		// 加载网络
		mRecyclerview.setRefreshing(true);
	}

	/**
	 * 加载缓存
	 */
	private void initCache() {

		String cacheKey = getCacheKey();
		if (cacheKey == null) {
			cacheKey = mDefaultCacheKey;
		}

		mCacheManageFactory.getCacheObservableList(cacheKey).subscribe(new Action1<List<T>>() {
			@Override
			public void call(List<T> cacheList) {
				// completeLoad sets this flag as soon as a network answer arrives, so a cache list
				// that comes back later is dropped instead of being appended after fresh items.
				if (!fromNetWorkReadyDone) { //网络请求未完成时才显示缓存
					//有数据加载缓存
					if (cacheList == null) return;
					mDataList.addAll(cacheList);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/*初始化缓存,子类覆写此方法返回具体的子类，默认是缓存设备内部.*/
	public CacheManageFactoryPtr<T, List<T>> setUpCacheManager() {
		return new DefaultCacheManagerImpl<>(mContext, "com.zalverio.zalverio");
	}


	public void setUpRecycleView() {
		mAdapter = setUpDataAdapter();
		mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
		mRecyclerview.setAdapter(mRecyclerViewAdapter);

		mLinearLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerview.setLayoutManager(mLinearLayoutManager);

		mRecyclerview.setRefreshProgressStyle(23);

		mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
		mRecyclerview.setArrowTextVisible(false);//hide loading text and date update
		mCustomLoadingFooter = new CustomLoadingFooter(mContext);

		mRecyclerview.setFootView(mCustomLoadingFooter);
		mRecyclerview.setEnableReboundDown(false);//关闭上拉反弹效果
	}

	@CallSuper
	@Override
	public void onResume() {
		super.onResume();
		if (mType == 0) { // 当可见时，触发refresh
			onVisible();
		}
	}

	@CallSuper
	@Override
	public void bindEvent() {
		mRecyclerview.setOnRefreshListener(this);
		mRecyclerview.setOnLoadMoreListener(() -> {

			// A footer already in the Loading state means a request is out, so repeated
			// bottom-reached events are ignored.
			if (RecyclerViewStateUtils.getFooterViewState(mRecyclerview) == LoadingFooter.State.Loading) {
				KLog.d("the state is Loading, just wait..");
				return;
			}
			if (mNextOffset == -1) {
				// With no further offset, a list shorter than 20 items keeps the normal footer and
				// only a longer one shows the end state; for example, 12 items show no end marker,
				// while 40 items do.
				if (mAdapter.getDatas().size() < 20) {
					RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
				} else {
					RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.TheEnd, null);
				}
			} else {
				RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.Loading, null);
				// The footer is switched to Loading first and put back to Normal when checkHttp
				// fails, so the user can trigger loading again by scrolling.
				if (!checkHttp()) {
					RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
					return;
				}
				if (!isLoadMore) {
					onLoadMore();
					isLoadMore = true;
				}
			}

		});
		mRecyclerViewAdapter.setOnItemClickListener(this);
		this.setOnRetryCallback(this);
		bindMoreEvent();
	}

	/*切换fragment时停止刷新头动画*/
	@Override
	public void onStop() {
		super.onStop();
		if (mRecyclerview != null)
			mRecyclerview.stopRefreshHeadAnim();
	}

	@Override
	public void onRefresh() {
		RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
		if (!checkHttp()) {
			if (mDataList.isEmpty()) {
				showOverLay("error");
			}
			mRecyclerview.refreshComplete();
			return;
		}
		// A refresh that is already running swallows this one, but the header is still completed
		// so that it stops.
		if (isRefresh) {
			mRecyclerview.refreshComplete();
			return;
		}
		// Resetting the offset before userRefresh makes the subclass ask for the first page.
		mNextOffset = 0;
		isRefresh = true;
		userRefresh();
	}

	protected void completeLoad(boolean needdeleteAll) {
		fromNetWorkReadyDone = true; //在网络请求返回的情况下，设置为true。
		if (mRecyclerview != null) {
			mRecyclerview.refreshComplete();
			isRefresh = false;
			RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
		}
		// A refresh replaces the whole list, which also removes any cached items shown earlier.
		if (needdeleteAll) {
			mDataList.clear();
			mAdapter.notifyDataSetChanged();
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


	public void onGetDataSuccess(F response) {
		// mNextOffset still holds the offset that was just requested, so a non-zero value marks a
		// load-more answer and releases the load-more guard.
		if (mNextOffset != 0)
			isLoadMore = false;
		showOverLay("content");
		if (response == null) {
			completeLoad(false);
			if (mDataList.isEmpty()) {
				showOverLay("empty");
				mHasLoadedOnce = false;
			}
			return;
		}
		mHasLoadedOnce = true;
		// Stored before notifyItems so the load-more listener sees the new offset.
		mNextOffset = response.next;
		notifyItems(response.items);
	}

	/*对返回的数据进行添加。加入缓存支持。*/
	public void notifyItems(List<T> list) {
		// Captured before completeLoad because completeLoad resets isRefresh; this value decides
		// both whether the list is cleared and whether the items are cached.
		boolean refreshing = isRefresh;
		completeLoad(refreshing);
		if (list == null || list.isEmpty()) {
			if (mDataList.isEmpty()) {
				showOverLay("empty");
				mHasLoadedOnce = false;
			}
			return;
		}

		/* 保存缓存 */
		if (isCache) { //判断是否需要缓存数据
			// Only the page returned by a refresh is cached, so the cache holds that single page
			// under the key.
			if (refreshing) {//只缓存刷新时的数据
				String cacheKey = getCacheKey();
				if (cacheKey == null) {
					cacheKey = mDefaultCacheKey;
				}
				mCacheManageFactory.putCache(cacheKey, list);
			}
		}

		mDataList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	public void onGetDataError() {
		if (mNextOffset != 0)
			isLoadMore = false;
		if (mRecyclerview != null) {
			mRecyclerview.refreshComplete();
			RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
		}
		mDataList.isEmpty();
		isRefresh = false;
	}

	public void onDeleteDataSuccess(int position) {
		// The wrapping adapter converts the position before it is used as an index into mDataList;
		// ArrayList.remove throws if the result is out of range.
		position = mRecyclerViewAdapter.getAdapterPosition(true, position);

		mDataList.remove(position);
		mAdapter.notifyItemRemoved(position);
	}


	public abstract void userRefresh();

	public abstract void onLoadMore();

	public abstract void bindMoreEvent();

	public abstract MultiItemTypeAdapter<T> setUpDataAdapter();

	public void initMoreData() {

	}

	protected View setRecycleEmptyView() {
		return null;
	}

	/**
	 * 获取缓存key
	 */
	public String getCacheKey() {
		return null;
	}

}
