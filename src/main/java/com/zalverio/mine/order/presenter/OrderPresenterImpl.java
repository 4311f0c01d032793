/*
 * Loads one page of orders for a status through the order API wrapper. It reports the response to
 * the list view via GetOrderSuccessful, or calls GetOrderFail on error.
 */
package com.zalverio.mine.order.presenter;

import com.zalverio.mine.order.contract.OderContract;

import zalverio.com.api.data.response.order.GetOrdersResponse;
import zalverio.com.api.service.OrderApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * 类名 OrderPresenterImpl
 */

public class OrderPresenterImpl extends BaseCommonPresenter<OderContract.View> implements OderContract.Presenter {

    public OrderPresenterImpl(OderContract.View view) {
        super(view);
    }

    @Override
    public void GetOrders(Integer status, Integer page) {
        // Status and page are passed through unchanged as boxed Integers; the subscription is kept
        // in mCompositeSubscription, which the callback also receives.
        Subscription subscription = OrderApiApiWrapper.getInstance().GetOrders(status, page)
                .subscribe(new SimpleCommonCallBack<GetOrdersResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetOrderFail();
                    }

                    @Override
                    public void onCallNext(GetOrdersResponse data) {
                        view.GetOrderSuccessful(data);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
