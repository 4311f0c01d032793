/*
 * Shows the user's orders as a paged, pull-to-refresh list built on a lazy-loading base fragment.
 * Refresh, retry and load-more all go through the presenter's GetOrders(index, 10). The presenter
 * answers through GetOrderSuccessful or GetOrderFail, and the base class takes the result from
 * there. The fragment registers with EventBus in initMoreData and unregisters in onDestroy.
 * Order-list, payment-result and order-refresh events all reload the list. Tapping a row opens the
 * order detail screen.
 */
package com.zalverio.mine.order;

import android.os.Bundle;
import android.view.View;

import com.zalverio.mine.R;
import com.zalverio.mine.order.adapter.OrderAdapter;
import com.zalverio.mine.order.contract.OderContract;
import com.zalverio.mine.order.presenter.OrderPresenterImpl;

import zalverio.com.api.data.response.order.GetOrdersResponse;
import zalverio.com.api.data.response.order.OrderBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.OrderListEvent;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.com.hbase.eventbusbean.RefreshOrderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends
		BasePtrStyleLazyLoadFragment<OrderBean, OderContract.Presenter, GetOrdersResponse>
		implements OderContract.View {
	public OrderFragment() {}

	public static OrderFragment newInstance() {
		Bundle args = new Bundle();
		OrderFragment fragment = new OrderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String setMobClickPagerName() {
		return null;
	}

	@Override
	public int onSetLayoutId() {
		return R.layout.frag_order;
	}

	@Override
	public OderContract.Presenter onSetPresent() {
		return new OrderPresenterImpl(this);
	}


	@Override
	public CommonAdapter<OrderBean> setUpDataAdapter() {
		return new OrderAdapter(mContext,mDataList);
	}


	@Override
	protected View setRecycleEmptyView() {
		return null;
	}


	@Override
	public void initMoreData() {

		// greenrobot EventBus rejects a second registration of the same subscriber, so this must
		// run once per instance. It is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

		isCache = true;
		setEmptyView(R.mipmap.order_empty, "暂无订单");

		// A retry reloads the first page, index 0 with size 10, the same request as userRefresh.
		setOnRetryCallback(() -> presenter.GetOrders(0, 10));
	}

	@Override
	public void bindMoreEvent() {
	}

	@Override
	public void userRefresh() {
		presenter.GetOrders(0, 10);
	}

	@Override
	public void onLoadMore() {
		// mNextPageIndex is kept by the base class. The page size stays 10 so that pages line up
		// with the first request.
		presenter.GetOrders(mNextPageIndex, 10);
	}

	@Override
	public void onItemClick(View view, int position) {
		Bundle bundle = new Bundle();
		// Concatenating with "" turns order_id into a string whatever its field type is, and it is
		// passed under the key "order_id".
		bundle.putString("order_id", "" + mDataList.get(position).order_id);
		mContext.turnToAct(OrderDetailActivity.class, bundle);

	}


	@Override
	public void GetOrderSuccessful(GetOrdersResponse response) {
		// Presenter callback that hands the response to the base class's success handling.
		super.onGetDataSuccess(response);

	}

	@Override
	public void GetOrderFail() {
		super.onGetDataError();
	}

	/**
	 * All three subscribers run on the main thread because onRefresh touches the list UI.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrderListEvent event){
		//刷新订单列表
		onRefresh();
	}

	//支付成功刷新订单列表
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(PayResultEvent payResultEvent) {
		onRefresh();
	}

	//跳转订单详情页刷新重新该页面订单状态
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(RefreshOrderEvent refreshOrderEvent) {
		onRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here stops the bus from holding this fragment and delivering events to it
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

}
