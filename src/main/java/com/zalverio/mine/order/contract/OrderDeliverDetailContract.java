/*
 * Lets a shipment detail view ask its presenter for an order's shipping info by id, then receive
 * either the response or an error callback.
 */
package com.zalverio.mine.order.contract;

import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 类名 OrderDeliverDetailContract
 */
public interface OrderDeliverDetailContract {
    interface View extends BaseView {
        void onGetShipInfoSuccess(ShipInfoResponse data);
        void onGetShipInfoError();
    }

    interface Presenter extends BasePresenter {
        void getShipInfoByOrderId(String orderId);
    }
}
