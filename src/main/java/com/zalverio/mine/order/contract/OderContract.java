/*
 * Pairs an order-list view with a presenter that fetches orders by status and page, and reports
 * either the response or a failure back to the view.
 */
package com.zalverio.mine.order.contract;

import zalverio.com.api.data.response.order.GetOrdersResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 类名 OderContract
 */

public interface OderContract {

    interface View extends BaseView {
        void GetOrderFail();

        void GetOrderSuccessful(GetOrdersResponse data);
    }


    interface Presenter extends BasePresenter {
        void GetOrders(Integer status, Integer page);
    }
}
