/*
 * Fetches shipping info for one order and forwards the result to the shipment detail view: success
 * goes to onGetShipInfoSuccess, errors to onGetShipInfoError.
 */
package com.zalverio.mine.order.presenter;

import com.zalverio.mine.order.contract.OrderDeliverDetailContract;

import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.api.service.OrderApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * 类名 OrderDeliverDetailPresenterImpl
 */
public class OrderDeliverDetailPresenterImpl extends BaseCommonPresenter<OrderDeliverDetailContract.View> implements OrderDeliverDetailContract.Presenter {
    public OrderDeliverDetailPresenterImpl(OrderDeliverDetailContract.View view) {
        super(view);
    }

    @Override
    public void getShipInfoByOrderId(String orderId) {
        // The subscription is added to mCompositeSubscription, which the callback also receives.
        // No loading dialog is shown for this read.
        Subscription subscription = OrderApiApiWrapper.getInstance().getShipInfoByOrderId(orderId)
                .subscribe(new SimpleCommonCallBack<ShipInfoResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetShipInfoError();
                    }

                    @Override
                    public void onCallNext(ShipInfoResponse data) {
                        view.onGetShipInfoSuccess(data);
                    }

                });
        mCompositeSubscription.add(subscription);

    }
}
