/*
 * Ties an order detail view to a presenter offering five order operations: load order info, load
 * shipping info, close, delete, and update with a request body. Each presenter operation answers
 * through its own pair of success and failure callbacks on the view. Only the info, shipping and
 * update successes carry data.
 */
package com.zalverio.mine.order.contract;

import zalverio.com.api.data.param.order.PutOrdersOrderIdRequestParam;
import zalverio.com.api.data.response.order.OrderInfo;
import zalverio.com.api.data.response.order.PutOrdersOrderIdResponse;
import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 类名 OrderDetailContract
 */
public interface OrderDetailContract {
    interface View extends BaseView {
        void GetOrderInfo_Success(OrderInfo orderInfo);

        void GetOrderInfo_Fail();

        void GetShipInfo_Success(ShipInfoResponse response);

        void onGetShipInfo_Fail();

        void PutOrderStatusClosed_Success();

        void PutOrderStatusClosed_Fail();

        void DeleteOrdersOrderId_Success();

        void DeleteOrdersOrderId_Fail();

        void PutOrdersOrderId_Success(PutOrdersOrderIdResponse data);

        void PutOrdersOrderId_Fail();

    }


    interface Presenter extends BasePresenter {
        void getOrderInfoById(String orderId);
        void getShipInfoByOrderId(String orderId);
        void putOrderStatusClosed(String orderId);
        void DeleteOrdersOrderId(String orderId);
        void PutOrdersOrderId(String Id, PutOrdersOrderIdRequestParam data);
    }
}
